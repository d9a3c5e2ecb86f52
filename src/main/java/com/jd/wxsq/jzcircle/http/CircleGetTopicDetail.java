package com.jd.wxsq.jzcircle.http;

public final class CircleGetTopicDetail {
    
    public static final String url = "http://wq.jd.com/appcircle/CircleGetTopicDetail";
    
    public static class Req {
    	//话题id
    	public long dwTopicId = 0L;
    	//操作类型
    	public int dwOption = 0;
    }
    
    /**
     * The counts are long values and start at 0 when absent.
     */
    public static class Resp {
    	//返回码，0表示成功，非0参考CLompException.h 中定义
    	public int result = 0;
    	//参与话题人数
    	public long dwParticipatorCount = 0L;
    	//话题标题
    	public String sTopicName = "";
    	//话题摘要
    	public String sTopicExplain = "";
    	//详情页的大背景图
    	public String sBackgroundPic = "";
    	//话题下的说说数
    	public long dwFeedCount = 0L;
    	//话题下热门说说数
    	public long dwHotFeedCount = 0L;
        //话题活动的状态 0话题正在征集 
        //1等待上选单列 
        //2已上选单列
    	public long dwReleaseState = 0L;
        //话题模版 
        //0文字话题 
        //1直播话题  
    	public int dwTopicTemplate = 0;
    }

}
