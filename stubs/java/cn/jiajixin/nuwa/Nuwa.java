// Stand-in for the Nuwa hot-patch loader (not served by any registry). The hot-patch engine is
// not rebuilt: init and loadPatch do nothing, so the app runs its installed code.
package cn.jiajixin.nuwa;

import android.content.Context;

public class Nuwa {

    public static void init(Context context) {
    }

    public static void loadPatch(Context context, String dexPath) {
    }
}
