/*
 * A read-only shop record filled only by Gson from the vender id, shop name, logo url, shop url
 * and outfit list keys. It has no setters.
 */
package com.jd.wxsq.jzcircle.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Vendor {


    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getLogoSrc() {
        return mLogoSrc;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns the list Gson built, not a copy. It is null if the JSON had no vecSqDapeiList.
     */
    public ArrayList<Style> getStyles() {
        return mStyles;
    }

    @SerializedName("ddwVenderId")
    private long mId;

    @SerializedName("sShopName")
    private String mName;

    @SerializedName("sShopLogoUrl")
    private String mLogoSrc;

    @SerializedName("sShopUrl")
    private String mUrl;

    @SerializedName("vecSqDapeiList")
    private ArrayList<Style> mStyles;

}
