/*
 * String identifiers for header layouts, where each comment lists the left, middle and right
 * elements of that header.
 */
package com.jd.wxsq.jzui;

public class HeaderStyles {
    /**
     * The style numbers count down from style13 to style1, and callers match on these strings.
     */
    public final static String STYLE_BACK_KEYWORD_FILTER = "style13";//返回，关键词，过滤条件
    public final static String STYLE_BACK_SEARCH_BUTTON = "style12";//返回，搜索框，搜索按钮
    public final static String STYLE_BACK_TITLE_SHARE = "style11";//返回，标题，分享
    public final static String STYLE_NULL_NULL_NULL = "style10";//空，空，空
    public final static String STYLE_NULL_TITLE_NULL = "style9";//空，标题，空
    public final static String STYLE_BACK_SEARCH_NULL = "style8";//返回，搜索框，空
    public final static String STYLE_SETTINGS_TITLE_MESSAGE = "style7";//设置，标题，消息
    public final static String STYLE_BACK_TITLE_CONTINUE = "style6";//返回，标题，继续
    public final static String STYLE_BACK_TITLE_PHOTO = "style5";//返回，标题，相机
    public final static String STYLE_NULL_FASHIONFOLLOW_NULL = "style4";//空，潮流关注，空
    public final static String STYLE_NULL_CLOTHMATCH_PHOTO = "style3";// 空，穿衣搭配，相机
    public final static String STYLE_BACK_TITLE_NULL = "style2";//返回，标题，空
    public final static String STYLE_CATEGORY_SEARCH_MESSAGE = "style1";//分类，搜索框，消息
}
