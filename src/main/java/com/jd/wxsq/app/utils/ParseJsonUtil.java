/*
 * Strips the outermost brackets, then twice keeps the text between the first "[" and last "]",
 * wrapping it in brackets again. Prints each step.
 */
package com.jd.wxsq.app.utils;

public class ParseJsonUtil {

	public static String parseJson(String jsonstring)
	{
		int firstOpen = jsonstring.indexOf("[");        
        int lastClose = jsonstring.lastIndexOf("]");
        String inner = jsonstring.substring(firstOpen+1,lastClose);
        for(int i=1;i<=2;i++){
        	System.out.println(i+inner);
            int open = inner.indexOf("[");        
            int close = inner.lastIndexOf("]");
            inner = inner.substring(open+1,close < 0 ? inner.length() : close);
            inner = "["+inner+"]";
        }
        return inner;
	}
}
