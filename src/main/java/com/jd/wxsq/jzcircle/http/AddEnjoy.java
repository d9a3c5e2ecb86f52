/*
 * Holds one endpoint constant with a request carrying a lovpic string and a response returning
 * retcode and errmsg, all defaulting to empty or zero.
 */
package com.jd.wxsq.jzcircle.http;

public final class AddEnjoy {
    
    public static final String url = "http://wq.jd.com/mcoss/clomatch/AddEnjoy";
    
    public static class Req {
    	
        public String lovpic = "";
        
    }
    
    public static class Resp {
    	
    	public int retcode = 0;
    	
    	public String errmsg = "";
    	
    }
    
}
