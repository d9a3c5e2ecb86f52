/*
 * Collects HttpLogItems in a static in-memory Vector. Once 10 have built up, it hands them as one
 * batch to the inherited asynchronous write into report_net.txt and empties the buffer.
 */
package com.jd.wxsq.frameworks.jzaop.dao;

import com.jd.wxsq.frameworks.jzaop.bean.HttpLogItem;
import com.jd.wxsq.frameworks.jzaop.dao.internal.ReportIoFile;

import java.util.Vector;

public class ReportNetFile extends ReportIoFile<HttpLogItem> {

    private static final String FILE_REPORT_NET = "report_net.txt";
    private static final int MAX_NUM = 10;
    /**
     * The buffer is static, so every ReportNetFile instance shares one buffer and one batch count.
     */
    private static Vector<HttpLogItem> mHttpLogItemList = new Vector<HttpLogItem>();

    public ReportNetFile() {
        super(FILE_REPORT_NET);
    }

    @Override
    public void add(HttpLogItem model) {
        synchronized (mHttpLogItemList) {
            mHttpLogItemList.add(model);
            // write copies the list before its background task runs, so clearing the buffer right
            // after does not empty the pending batch.
            if (mHttpLogItemList.size() >= MAX_NUM) {
                write(mHttpLogItemList);
                mHttpLogItemList.clear();
            }
        }
    }

}
