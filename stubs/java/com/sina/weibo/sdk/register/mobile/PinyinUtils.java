// Stand-in for the Weibo SDK's pinyin helper (com.sina.weibo.sdk, not in the tree), used to sort
// names by letter. It hands on to pinyin4j: each Chinese character becomes its first reading in
// lower case without tone, other characters stay as they are.
package com.sina.weibo.sdk.register.mobile;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    private static PinyinUtils sInstance;

    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private PinyinUtils() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PinyinUtils();
        }
        return sInstance;
    }

    /**
     * Returns "" for null.
     */
    public String getPinyin(String source) {
        if (source == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : source.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
