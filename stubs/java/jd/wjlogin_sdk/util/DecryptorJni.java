// Stand-in for the login SDK's native cipher (the SDK and its native library are not in the tree).
// The login SDK's crypto is hidden on purpose: this only declares the natives its callers name and
// loads no library, so nothing here encrypts or decrypts.
package jd.wjlogin_sdk.util;

import android.content.Context;

public class DecryptorJni {
    public static native String jniDeviceKey(Context context);

    public static native byte[] jniEncrypt(byte[] data, int length, String key);

    public static native byte[] jniDecrypt(byte[] data, int length, String key);

    public static native byte[] jniEncryptMsg(byte[] data, int length, String key);

    public static native byte[] jniDecryptMsg(byte[] data, int length, String key);

    public static native String jniRandomKey();
}
