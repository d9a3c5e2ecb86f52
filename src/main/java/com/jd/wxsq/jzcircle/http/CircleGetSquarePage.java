/*
 * Pages the square feed with three cursors at once: ddwScore, dwStartTime and dwPageNo go out in
 * the request, and the response returns their next values as ddwNextScore, dwNextStartTime and
 * dwNextPageNo together with feeds and a more flag. All three are copied forward for each later
 * page.
 */
package com.jd.wxsq.jzcircle.http;

import com.jd.wxsq.jzcircle.bean.Feed;

import java.util.ArrayList;

public final class CircleGetSquarePage {
    
    public static final String url = "http://wq.jd.com/appcircle/CircleGetSquarePage";
    
    public static class Req {
    	//用户id
    	public long ddwUserId = 0L;
    	//观察者用户Id
    	public long ddwWatcherId = 0L;
    	//操作类型：0常规1下拉
    	public int dwOption = 0;
    	//排序值，首次调用此值为0，再次调用时此值为前一次返回的ddwNextScore
    	public long ddwScore = 0L;
    	//数据起始时间
    	public long dwStartTime = 0L;
    	//广场第N次查看的时间,例如在300秒内N=1,500秒内N=2，以此类推，如果大于最大天数则N=最大天数
    	public long dwFlagTime = 0L;
    	//亮秀条数，注意最大值有限制，超过按照最大值处理即可。一页显示的是dwCounts条说说，而不是是feed条数
    	public int dwCounts = 0;
    	//触发源：android ios h5
    	public String dwSource = "";
    	//期望请求的页面索引，第一次请求为1，第N次为N
    	public int dwPageNo = 0;
    	//页面数量
    	public int dwPageCount = 0;
    }
    
    public static class Resp {
    	//返回码，0表示成功，非0参考CLompException.h 中定义
    	public int result = 0;
    	//说说信息
    	public ArrayList<Feed> vecFeedInfo =
    			new ArrayList<Feed>();
    	//下一页的分页游标值
    	public long ddwNextScore = 0L;
    	//下一页的数据起始时间
    	public long dwNextStartTime = 0L;
    	//期望下一页的索引号
    	public int dwNextPageNo = 0;
    	//0表示无更多，1表示有更多
    	public int dwHasMore = 0;
    }

    public static class Topic {
    	//话题内容
    	public String sTopicExplain = "";
    	//话题名称
    	public String sTopicName = "";
    	//话题id
    	public long dwTopicId = 0L;
    	//小封面图
    	public String sTopicMiniPic = "";
    }

}
