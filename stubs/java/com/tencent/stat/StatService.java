// Stand-in for Tencent MTA statistics (com.tencent.stat, not served by any registry). The stats
// service is not rebuilt: events are dropped.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }
}
