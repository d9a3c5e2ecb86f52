/*
 * Shapes the call that publishes a feed: the request carries collocation, message, topic, label
 * and detail fields, and the response returns the new feed id with a result and error text.
 */
package com.jd.wxsq.jzcircle.http;

public final class CircleFeedAdd {
    
    public static final String url = "http://wq.jd.com/appcircle/CircleFeedAdd";
    
    public static class Req {
    	//搭配id
    	public String ddwCollocationId = "";
    	//搭配图片
    	public String sCollocationPic = "";
    	//说说内容
    	public String sMsg = "";
    	//相关单列的话题id
    	public String dwTopicId = "";
    	//相关单列的话题文字
    	public String sTopicName = "";
    	//相关商品id，逗号分割
    	public String sLabelIds = "";
    	//用户id
    	public String ddwUserId = "";
    	//会员等级
    	public int dwProperty = 0;
    	//用户类型
    	public int dwUserType = 0;
        //详情类型
    	public int dwDetailType = 0;
    	//详情内容
        public String sDetailContent = "";
    }
    
    public static class Resp {
    	/**
    	 * Unlike the int result codes in the sibling responses, result here is a string, so a
    	 * success check compares text rather than an int.
    	 */
    	public String result = "";
    	
    	public String sErrMsg = "";
    	
    	public long ddwFeedId = 0L;
    }

}
