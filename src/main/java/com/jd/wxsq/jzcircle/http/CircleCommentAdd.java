/*
 * Request and response shapes for adding a comment to a feed; the request names commenter, feed,
 * feed owner and reply target, and the response returns the new comment's id.
 */
package com.jd.wxsq.jzcircle.http;

public final class CircleCommentAdd {
    public static final String url = "http://wq.jd.com/appcircle/CircleCommentAdd";

    /**
     * Every id defaults to 0L and every string to empty, so unset fields hold those values rather
     * than null.
     */
    public static class Req {
    	//用户id
        public long ddwUserId = 0L;
        //说说id
        public long ddwFeedId = 0L;
        //说说发布者id
        public long ddwUserId_oSponsor = 0L;
        //回复所针对的用户id
        public long ddwUserId_oReceiver = 0L;
        //操作属性：1=discuss g=gift
        public int dwProperty = 0;
        //评论内容，最大54字
        public String sMsg = "";
        //评论来源 android ios h5
        public String dwSource = "";
    }
    
    public static class Resp {
    	//0成功，其它参照各平台的错误码
    	public int result = 0;
    	//评论id
    	public long ddwCommentId = 0L;
    }

}
