/*
 * Request and response for deleting one comment, identified by user, feed and comment ids plus an
 * option code; the response reports only a result code.
 */
package com.jd.wxsq.jzcircle.http;

public final class CircleCommentDel {
    public static final String url = "http://wq.jd.com/appcircle/CircleCommentDel";

    public static class Req {
    	//用户id
        public long ddwUserId = 0L;
        //说说id
        public long ddwFeedId = 0L;
        //评论id
        public long ddwCommentId = 0L;
        //删除评论操作类型
        public long dwOption = 0;
    }
    
    public static class Resp {
        //0成功,其它参照各平台的错误码
    	public int result = 0;
    }
}
