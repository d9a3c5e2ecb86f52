/*
 * Coupon record mapped from JSON by Gson, with a plain accessor pair for each field plus a local
 * usability flag. Equality and hashing depend on the id alone. As a result, two coupons with the
 * same id count as the same entry in lists and hash-based collections even when their other fields
 * differ.
 */
package com.jd.wxsq.jztrade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 优惠券实体结构
 */
public class Coupon {

    @SerializedName("id")
    private String mId; // 优惠券id
    @SerializedName("key")
    private String mKey;// 优惠券钥匙
    @SerializedName("type")
    private int mType; // 类型
    @SerializedName("quota")
    private int mQuota; // 门槛
    @SerializedName("discount")
    private int mDiscount; // 优惠额度
    @SerializedName("beginTime")
    private String mBeginTime; // 生效时间
    @SerializedName("endTime")
    private String mEndTime; // 失效时间
    @SerializedName("selected")
    private int mSelected; // 选中标识
    @SerializedName("limitType")
    private int mLimitType; // 限制类型
    @SerializedName("limitInfo")
    private String mLimitInfo;
    @SerializedName("limitDesc")
    private String mLimitDesc; // 限制描述
    @SerializedName("platform")
    private int mPlatform; // 平台
    @SerializedName("readOnly")
    private int mReadOnly; // 只读标识
    private boolean mUsable = true; // 是否可用（默认可使用）

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getQuota() {
        return mQuota;
    }

    public void setQuota(int quota) {
        this.mQuota = quota;
    }

    public int getDiscount() {
        return mDiscount;
    }

    public void setDiscount(int discount) {
        this.mDiscount = discount;
    }

    public String getBeginTime() {
        return mBeginTime;
    }

    public void setBeginTime(String beginTime) {
        this.mBeginTime = beginTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public int getSelected() {
        return mSelected;
    }

    public void setSelected(int selected) {
        this.mSelected = selected;
    }

    public int getLimitType() {
        return mLimitType;
    }

    public void setLimitType(int limitType) {
        this.mLimitType = limitType;
    }

    public String getLimitInfo() {
        return mLimitInfo;
    }

    public void setLimitInfo(String limitInfo) {
        this.mLimitInfo = limitInfo;
    }

    public String getLimitDesc() {
        return mLimitDesc;
    }

    public void setLimitDesc(String desc) {
        this.mLimitDesc = desc;
    }

    public int getPlatform() {
        return mPlatform;
    }

    public void setPlatform(int mPlatform) {
        this.mPlatform = mPlatform;
    }

    public int getReadOnly() {
        return mReadOnly;
    }

    public void setReadOnly(int mReadOnly) {
        this.mReadOnly = mReadOnly;
    }

    public boolean isUsable() {
        return mUsable;
    }

    public void setUsable(boolean usable) {
        this.mUsable = usable;
    }

    /**
     * Compares any Coupon by id alone, so contains or indexOf on a coupon list finds the entry
     * with the same id. An object that is not a Coupon falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Coupon) {
            return ((Coupon) o).getId().equals(mId);
        }
        return super.equals(o);
    }

    /**
     * Hashes the same id that equals compares, with a null id hashing to 0, so coupons that are
     * equal land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }
}
