package com.jd.wxsq.app.utils;

public class ParseJsonUtil {

	/**
	 * Returns the text between the first '[' and the last ']', after twice replacing the outermost
	 * pair. For example, {"d":[[1,2]]} gives [1,2]. Input without '[' throws.
	 */
	public static String parseJson(String jsonstring)
	{
		String result;
		int indexA = jsonstring.indexOf("[");        
        int indexAA = jsonstring.lastIndexOf("]");
        String news = jsonstring.substring(indexA+1,indexAA);
        for(int i=1;i<=2;i++){
        	System.out.println(i+news);
            int index = news.indexOf("[");        
            int indexB = news.lastIndexOf("]");
            news = news.substring(index+1,indexB < 0 ? news.length() : indexB);
            news = "["+news+"]";
        }
        result = news;
        return result;
	}
}
