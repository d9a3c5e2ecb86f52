// Stand-in for the app's native cipher library (com.jd.wxsq.jzjni, its .so is not in the
// project). No cipher is done: cipher() hands back the input text unchanged as UTF-8 bytes, so
// callers run and the replacement server reads the parameters as sent.
package com.jd.wxsq.jzjni;

import android.content.Context;

import java.nio.charset.Charset;

public class JniInterface {
    private static JniInterface sInstance;

    public static synchronized JniInterface getInstance() {
        if (sInstance == null) {
            sInstance = new JniInterface();
        }
        return sInstance;
    }

    public byte[] cipher(Context context, String text, String version) {
        return text.getBytes(Charset.forName("UTF-8"));
    }
}
