/*
 * Pairs an endpoint constant with a request of four string fields plus a numeric t, and a response
 * whose retcode and errmsg carry the outcome.
 */
package com.jd.wxsq.jzcircle.http;

public final class Addcmdy {
    
    public static final String url = "http://wq.jd.com/deal/mshopcart/addcmdy";
    
    public static class Req {
    	
    	public String scene = "";
    	
    	public String type = "";
    	
    	public String commlist = "";
    	
    	public String locationid = "";
    	
    	public double t = 0;
    }
    
    public static class Resp {
    	//返回码，0为有增加商品，1为无商品，其它异常(云过滤)
    	public int retcode = 0;
    	//retcode不为0时，错误信息
    	public String errmsg = "";
    }
}
