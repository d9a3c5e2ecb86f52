/*
 * Returns the Tencent XG push token for the given context, with an empty string in place of null.
 */
package com.jd.wxsq.jztool;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;

/** 
 * @ClassName: XGTokenUtil * @Description:  信鸽push token帮助类 */
public class XGTokenUtil {
    public static String getToken(Context context)
    {
        String token = "";
        token =  XGPushConfig.getToken(context) != null? XGPushConfig.getToken(context): "";
        return token;
    }
}
