/*
 * Lists topics page by page with a cursor and count. Two responses share the same paging fields:
 * Resp holds the nested Topic type, while RespSquare holds the bean package's Topic type, so the
 * caller picks the class matching the data it expects.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;

public final class CircleGetTopicList {
    
  public static final String url = "http://wq.jd.com/appcircle/CircleGetTopicList";
  
  public static class Req {
  	//操作类型：0下拉1上拉
  	public int dwOption = 0;
  	//排序值，此值由前一次返回的ddwNextScore
  	public long ddwScore = 0L;
  	//话题条数
  	public int dwCounts = 0;
  	//服务器上流量标记
  	public int dwScrollFlag = 0;
  	//用户id（可选）
    public long ddwUserId = 0L;
  }
  
  public static class Resp {
  	//返回码，0表示成功，非0参考CLompException.h 中定义
  	public int result = 0;
  	//下一页的分页游标值
  	public long ddwNextScore = 0L;
  	//0表示无更多，1表示有更多
  	public int dwHasMore = 0;
  	//话题信息
  	public ArrayList<Topic> vecTopicInfo =
  			new ArrayList<Topic>();
  }
  
  public static class Topic {
  	//话题内容
  	public String sTopicExplain = "";
  	//话题名称
  	public String sTopicName = "";
  	//话题id
  	public long dwTopicId = 0L;
  	//封面小图
  	public String sTopicMiniPic = "";
  }

  public static class RespSquare {
  	//返回码，0表示成功，非0参考CLompException.h 中定义
  	public int result = 0;
  	//下一页的分页游标值
  	public long ddwNextScore = 0L;
  	//0表示无更多，1表示有更多
  	public int dwHasMore = 0;
  	//话题信息
  	public ArrayList<com.jd.wxsq.jzcircle.bean.Topic> vecTopicInfo =
  			new ArrayList<com.jd.wxsq.jzcircle.bean.Topic>();
  }
    
}
