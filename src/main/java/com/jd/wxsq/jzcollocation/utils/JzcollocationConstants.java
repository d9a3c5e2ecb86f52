/*
 * Shared string constants: action names that all start with "com.jd.wxsq.app." and one HTTP
 * endpoint used by the collocation module.
 */
package com.jd.wxsq.jzcollocation.utils;

public class JzcollocationConstants {
    /**
     * The constant names say FOVORITE while their values say FAVORITE; code refers to the name,
     * and any matching is done on the value.
     */
    public static final String ACTION_ADD_FOVORITE_LISTS = "com.jd.wxsq.app.ACTION_ADD_FAVORITE_LISTS";
    public static final String ACTION_REMOVE_FOVORITE_LISTS = "com.jd.wxsq.app.ACTION_REMOVE_FAVORITE_LISTS";

    public static final String ACTION_EDIT_PHOTO_FINISH = "com.jd.wxsq.app.ACTION_EDIT_PHOTO_FINISH";


    /**
     * Holds a full URL rather than an action name, unlike the other constants here.
     */
    public static final String DRAFT_WHITE_DAREN_ULR = "http://shop.example/bases/daren/getdaren";

    /* 搭配页面相关特殊 Action */
    public static final String ACTION_ADD_CLOTH_MATCH_SUCCESS = "com.jd.wxsq.app.ACTION_ADD_CLOTH_MATCH_SUCCESS";
    public static final String ACTION_ADD_GOODS_MATCH_SUCCESS = "com.jd.wxsq.app.ACTION_ADD_GOODS_MATCH_SUCCESS";
    public static final String ACTION_EDIT_MATCH_PHOTO_FINISH = "com.jd.wxsq.app.ACTION_EDIT_MATCH_PHOTO_FINISH";
    public static final String ACTION_EDIT_MATCH_PHOTO_REPLACE = "com.jd.wxsq.app.ACTION_EDIT_MATCH_PHOTO_REPLACE";
    public static final String ACTION_PICKED_GOODS_POOL_ITEM = "com.jd.wxsq.app.ACTION_PICKED_GOODS_POOL_ITEM";
}
