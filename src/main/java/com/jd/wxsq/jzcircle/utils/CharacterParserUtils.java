package com.jd.wxsq.jzcircle.utils;

import com.sina.weibo.sdk.register.mobile.PinyinUtils;

/**
 * 汉字转拼音（小写、不带声调，多音字取第一个读音），用于按首字母排序；其它字符原样保留。
 * 与好友列表、品牌列表所用的 PinyinUtils 同一转换
 */
public class CharacterParserUtils {

    public static String getSelling(String chs) {
        return PinyinUtils.getInstance(null).getPinyin(chs);
    }
}
