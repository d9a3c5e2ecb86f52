/*
 * Defines an endpoint constant and a request whose only field is a long t defaulting to zero.
 */
package com.jd.wxsq.jzcircle.http;

public final class AppImgGroup {
    
    public static final String url = "http://wqs.jd.com/sinclude/update/wx/201507/app_img_group.shtml";
    
    public static class Req {
    	
    	public long t = 0;
    }
    
}
