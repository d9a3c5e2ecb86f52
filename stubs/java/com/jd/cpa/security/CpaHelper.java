// Stand-in for the CPA (install attribution) SDK entry, com.jd.cpa.security.CpaHelper, whose core
// is not in the project. The attribution service is not rebuilt: registerCpa only keeps the ids
// it is given and reports nothing, so no callback is made.
package com.jd.cpa.security;

import android.content.Context;

public class CpaHelper {
    static Context sContext;
    private static String sUuid = "";

    public static void registerCpa(Context context, OnDevRepCallback callback, String uuid, String channel,
            String unionId, String subUnionId) {
        sContext = context.getApplicationContext();
        sUuid = uuid;
        CpaExecutor.partner = channel;
    }

    public static String JDUID(Context context) {
        return sUuid;
    }

    public static class CpaExecutor {
        public static String partner = "";
    }
}
