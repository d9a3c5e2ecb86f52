/*
 * Static entry point for HTTP timing logs: add stamps each item with NET_WORK_TYPE and passes it
 * to one shared ReportNetFile, which buffers and stores it. getNetLog returns what is already
 * stored in the file, then empties the file.
 */
package com.jd.wxsq.frameworks.jzaop;

import com.jd.wxsq.frameworks.jzaop.bean.HttpLogItem;
import com.jd.wxsq.frameworks.jzaop.dao.ReportNetFile;

import java.util.List;

public class AopLogUtil {

    public static int NET_WORK_TYPE = 1;
    private static ReportNetFile mReportNetFile = new ReportNetFile();

    /**
     * 获取网络统计日志，并清空本地文件
     */
    public static List<HttpLogItem> getNetLog() {
        // Locking the shared file object makes the read and the clear happen together with respect
        // to other getNetLog callers. Items still held in ReportNetFile's in-memory buffer are not
        // in the returned list.
        synchronized (mReportNetFile) {
            List<HttpLogItem> data = mReportNetFile.queryAll();
            mReportNetFile.clear();
            return data;
        }
    }

    /**
     * 记录网络日志
     *
     */
    public static void add(HttpLogItem httpLogItem) {
    	httpLogItem.setNetwork(NET_WORK_TYPE);
        mReportNetFile.add(httpLogItem);
    }
}
