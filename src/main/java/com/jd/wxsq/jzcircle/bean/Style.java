/*
 * Style entry filled by Gson from the keys ddwDapeiId, ddwDarenId, strMainLogo and strTitle, held
 * in mId, mDarenId, mImgSrc and mTitle, with getters and no setters.
 */
package com.jd.wxsq.jzcircle.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 达人风格
 */
public class Style {
    @SerializedName("ddwDapeiId")
    private long mId;
    @SerializedName("ddwDarenId")
    private long mDarenId;
    @SerializedName("strMainLogo")
    private String mImgSrc;
    @SerializedName("strTitle")
    private String mTitle;

    public Style(){
    }

    public long getId(){
        return mId;
    }

    public long getDarenId(){
        return mDarenId;
    }

    public String getImgSrc(){
        return mImgSrc;
    }

    public String getTitle(){
        return mTitle;
    }

}
