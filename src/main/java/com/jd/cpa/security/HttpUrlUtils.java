/*
 * Builds a signed request URL for the SDK. It adds fixed client fields, device fields and a native
 * signature to the host URL.
 */
package com.jd.cpa.security;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUrlUtils {

    /**
     * actionString is used only as input to the native signature and is never put into the URL
     * itself. The signature string is appended last as a raw query fragment, without encoding.
     */
    public static String makeUrl(Context context,String hostUrl, String functionId, String actionString) {

        String signString = EncryptUtil.getSignFromJni(context,functionId, actionString,
                CpaHelper.JDUID(context), CpaConfig.SDK_CLIENT, CpaConfig.SDK_VERSION);
        // A fixed value; it does not come from the installed app's version.
        int versionCode = 40001;

        final StringBuilder url = new StringBuilder();
        url.append(hostUrl).append('?');
        url.append("functionId=").append(functionId);
        url.append("&uuid=").append(CpaHelper.JDUID(context));
        url.append("&clientVersion=").append(CpaConfig.SDK_VERSION);
        url.append("&build=").append(versionCode);
        url.append("&client=").append(CpaConfig.SDK_CLIENT);

        // Cuts the value to 12 characters first, then removes spaces. For example, "ABCD EFGH
        // IJKLM" becomes "ABCD EFGH IJ" and then "ABCDEFGHIJ", so the result can be shorter than
        // 12.
        url.append("&d_brand=").append(encodeParam(truncate(Build.MANUFACTURER, 12).replaceAll(" ", "")));
        url.append("&d_model=").append(encodeParam(truncate(Build.MODEL, 12).replaceAll(" ", "")));
        url.append("&osVersion=").append(encodeParam(Build.VERSION.RELEASE));

        url.append("&screen=").append(CpaDeviceUtil.getScreenSize());
        url.append("&partner=").append(encodeParam(CpaHelper.CpaExecutor.partner));
        url.append("&networkType=").append(CpaDeviceUtil.getNetworkTypeName());

        url.append("&").append(signString);
        return url.toString();
    }
    
    /**
     * A null value returns null, which StringBuilder.append writes as the text "null".
     */
    private static String encodeParam(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * A null or short string is returned as it is. Only strings longer than strLength are cut.
     */
    private static String truncate(String content, int strLength) {
    	try{
    		if (content != null && content.length() > strLength) {
    		content = content.substring(0, strLength);
	    	}
    	}catch(Exception e) {
    		if (CpaConfig.Logable) {
    			e.printStackTrace();
    		}
    	}
        return content;
    }
    
}
