/*
 * Fetches a page of Daren entries for a watcher: the request carries a cursor ddwScore and a
 * count, and the response returns the list with ddwNextScore and dwHasMore for paging. Each Daren
 * holds one entry's profile, scores and its relation to the watcher.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;

public final class CircleGetDarenList {
    
    public static final String url = "http://wq.jd.com/appcircle/CircleGetDarenList";
    
    public static class Req {
    	//观察者用户ID
    	public long ddwWatcherId = 0L;
    	//用户id
    	public long ddwUserId = 0L;
    	//操作类型：0下拉1下拉
    	public int dwOption = 0;
    	//排序值，此值由前一次返回的ddwNextScore
    	public long ddwScore = 0L;
    	//达人list中取的个数，注意最大值有限制，超过按照最大值处理即可
    	public int dwCounts = 0;
    	//触发源
    	public String dwSource = "";
    	//服务器上流量标记
    	public int dwScrollFlag = 0;
    }
    
    public static class Resp {
    	//返回码，0表示成功，非0参考CLompException.h 中定义
    	public int result = 0;
    	//下一页的分页游标值
    	public long ddwNextScore = 0L;
    	//0表示无更多，1表示有更多
    	public int dwHasMore = 0;
    	//达人信息队列个数0为没有
    	public ArrayList<Daren> vecDarenInfo =
    			new ArrayList<Daren>();
    }
    
    public static class Daren {
       	//昵称
    	public String sNickName = "";
       	//头像
    	public String sHeadPic = "";
       	//签名
    	public String sSignature = "";
    	//用户id
    	public long ddwUserId = 0L;
    	//达人分数
    	public int dwDarenScore = 0;
    	//会员等级
    	public int dwVipRank = 0;
    	//与观察者的关系:0:自己 1:已关注 2:未关注 3:信息不全
    	public int dwRelation = 0;
    	//达人等级
    	public int wDarenLevel = 0;
    }

}
