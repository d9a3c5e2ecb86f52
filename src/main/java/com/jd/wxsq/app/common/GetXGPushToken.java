package com.jd.wxsq.app.common;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;

/** 
 * @ClassName: GetXGPushToken * @Description:  信鸽push token帮助类 */
public class GetXGPushToken {
    public static String getToken(Context context)
    {
        String token = "";
        // A missing token becomes "" so callers never receive null.
        token =  XGPushConfig.getToken(context) != null? XGPushConfig.getToken(context): "";
        return token;
    }
}
