package com.jd.wxsq.jzcircle.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * 汉字转拼音（不带声调），用于按首字母排序；其它字符原样保留
 */
public class CharacterParserUtils {

    private static Transliterator sTransliterator;

    public static String getSelling(String chs) {
        if (TextUtils.isEmpty(chs)) {
            return "";
        }
        try {
            if (sTransliterator == null) {
                sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return sTransliterator.transliterate(chs);
        } catch (Exception e) {
            return chs;
        }
    }
}
