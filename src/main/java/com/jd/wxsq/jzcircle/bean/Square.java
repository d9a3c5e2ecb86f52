/*
 * Square entry filled by Gson: the keys id, userid, type, islike, pic, desc and sku map onto the
 * private fields, with userid stored as mOwnId. It offers only getters and setters, with no
 * parceling, cloning or equality rules.
 */
package com.jd.wxsq.jzcircle.bean;

import com.google.gson.annotations.SerializedName;

public class Square {
    @SerializedName("id")
    private long mId;
    /**
     * The JSON key userid lands here and is exposed as getOwnId and setOwnId.
     */
    @SerializedName("userid")
    private long mOwnId;
    @SerializedName("type")
    private int mType;
    @SerializedName("islike")
    private int mIsLike;
    @SerializedName("pic")
    private String mPic;

    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public long getSku() {
        return sku;
    }

    public void setSku(long sku) {
        this.sku = sku;
    }

    /**
     * Declared after its accessors; Gson matches it by the key desc, not by position.
     */
    @SerializedName("desc")
    private String mDesc;
    @SerializedName("sku")
    private long sku;


    public Square() {

    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getOwnId() {
        return mOwnId;
    }

    public void setOwnId(long ownId) {
        mOwnId = ownId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getIsLike() {
        return mIsLike;
    }

    public void setIsLike(int isLike) {
        mIsLike = isLike;
    }

    public String getPic() {
        return mPic;
    }

    public void setPic(String pic) {
        mPic = pic;
    }

}
