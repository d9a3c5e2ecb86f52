/*
 * Request and response for deleting a feed by user and feed id; the response adds error text
 * beside the numeric result.
 */
package com.jd.wxsq.jzcircle.http;

public final class CircleFeedDel {
    public static final String url = "http://wq.jd.com/appcircle/CircleFeedDel";

    public static class Req {
    	//删除人id
        public long ddwUserId = 0L;
        //说说id
        public long ddwFeedId = 0L;
        //操作
        public String dwOption = "";
    }
    
    public static class Resp {
        //0成功，其它参照各平台的错误码
    	public int result = 0;
    	
    	public String sErrMsg = "";
    }
}
