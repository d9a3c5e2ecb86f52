// Stand-in for the login SDK's MD5 helper (the SDK is not in the tree): the lower-case hex MD5 of
// a string's UTF-8 bytes, whole (32 characters) or its middle 16 characters.
package jd.wjlogin_sdk.util;

import java.security.MessageDigest;

public class MD5 {
    public static String encrypt32(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt16(String plain) {
        return encrypt32(plain).substring(8, 24);
    }
}
