/*
 * Buffers HttpLogItems in memory and hands them to the inherited background file write in batches
 * of MAX_NUM (10). The buffer is static, so all instances share one batch.
 */
package com.jd.wxsq.jzaop.dao;

import com.jd.wxsq.jzaop.bean.HttpLogItem;
import com.jd.wxsq.jzaop.dao.internal.ReportIoFile;

import java.util.Vector;

public class ReportNetFile extends ReportIoFile<HttpLogItem> {

	private static final String FILE_REPORT_NET = "report_net.txt";
	private static final int MAX_NUM = 10;
	
    private static Vector<HttpLogItem> mHttpLogItemList = new Vector<HttpLogItem>();	
	
	

	public ReportNetFile() {
		super(FILE_REPORT_NET);
	}

	@Override
	public void add(HttpLogItem item) {
        synchronized (mHttpLogItemList) {
        mHttpLogItemList.add(item);

        if (mHttpLogItemList.size() >= MAX_NUM) {
            write(mHttpLogItemList);
            // write copies the list before queuing its task, so clearing here leaves the pending
            // batch intact.
            mHttpLogItemList.clear();
        }
        }
	}
}
