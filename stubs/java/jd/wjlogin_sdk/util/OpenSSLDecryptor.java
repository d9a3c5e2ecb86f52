// Stand-in for the login SDK's native OpenSSL cipher (the SDK and its native library are not in the
// tree). The login SDK's crypto is hidden on purpose: this only declares the natives AES128 names
// and loads no library, so nothing here encrypts or decrypts.
package jd.wjlogin_sdk.util;

public class OpenSSLDecryptor {
    public static native byte[] encrypt(byte[] data, String key);

    public static native byte[] decrypt(byte[] data, String key);
}
