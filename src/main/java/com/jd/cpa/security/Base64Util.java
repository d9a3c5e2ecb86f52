/*
 * Static helpers that convert between text or bytes and Base64 through the package's Base64 class,
 * each passing a fixed flag value. The two String helpers print any exception and return null. The
 * byte helpers let exceptions propagate to the caller.
 */
package com.jd.cpa.security;

public class Base64Util {

    /**
     * The string is turned into bytes with the platform default charset, so the result can differ
     * between devices for non-ASCII text.
     */
    public static String encodeBase64String(String string) {
        String result = null;
        try {
            result = Base64.encodeToString(string.getBytes(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decoderBase64String(String base64Code) {
        String result = null;
        try {
            byte[] decodeBase64 = Base64.decode(base64Code, 0);
            result = new String(decodeBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The same flag value is used as in encode, so output from encode can be given back here.
     */
    public static byte[] decode(String base64) throws Exception {
        return Base64.decode(base64.getBytes(), 2);
    }

    public static String encode(byte[] bytes) throws Exception {
        return new String(Base64.encode(bytes, 2));
    }

    /**
     * Uses the same flag value as encodeUrl, so the two form a matching pair.
     */
    public static byte[] decodeUrl(String base64) throws Exception {
        return Base64.decode(base64.getBytes(), 11);
    }

    public static String encodeUrl(byte[] bytes) throws Exception {
        return new String(Base64.encode(bytes, 11));
    }
}
