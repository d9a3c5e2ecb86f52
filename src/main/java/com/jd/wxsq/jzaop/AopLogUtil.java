/*
 * Static entry point for the network log. add stamps each HttpLogItem with the current
 * NET_WORK_TYPE and passes it to one shared ReportNetFile. getNetLog returns everything already
 * persisted and then empties the file.
 */
package com.jd.wxsq.jzaop;

import com.jd.wxsq.jzaop.bean.HttpLogItem;
import com.jd.wxsq.jzaop.dao.ReportNetFile;

import java.util.List;

public class AopLogUtil {
    public static int NET_WORK_TYPE=1; // 网络类型
    private static ReportNetFile mReportNetFile = new ReportNetFile();//检测网络配置耗时


    public static List<HttpLogItem> getNetLog(){
        // Holding this lock keeps two getNetLog calls from running their read and clear steps
        // interleaved.
        synchronized (mReportNetFile) {
            List<HttpLogItem> list =mReportNetFile.queryAll();
            mReportNetFile.clear();
            return list;
        }
    }

    public static void add(HttpLogItem data){
        data.setNetwork(NET_WORK_TYPE);
        mReportNetFile.add(data);
    }
}
