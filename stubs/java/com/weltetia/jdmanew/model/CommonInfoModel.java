// Stand-in for the missing part of the JDMa statistics SDK (com.weltetia.jdmanew.model). The SDK's
// pin encryption is not written: getEncryptLoginUserName hands the name back unchanged.
package com.weltetia.jdmanew.model;

public class CommonInfoModel {

    public static String getEncryptLoginUserName(String pin) {
        return pin;
    }

    /** At most the first max characters of text ("" for null). */
    public static String spilitSubString(String text, int max) {
        if (text == null) {
            return "";
        }
        return text.length() > max ? text.substring(0, max) : text;
    }
}
