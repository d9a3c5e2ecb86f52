/*
 * Gift item mapped from JSON by Gson, with ints for prices, quantities and state, a long id, and a
 * getter and setter for each field. equals compares ids only. The group and item positions at the
 * end are set by callers through their setters rather than tied to a JSON key.
 */
package com.jd.wxsq.jztrade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 赠品
 */

public class Gift {

    @SerializedName("id")
    private long mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("image")
    private String mImageSrc;

    @SerializedName("price")
    private int mPrice;

    @SerializedName("discountPrice")
    private int mDiscountPrice;

    @SerializedName("giftNeedMoney")
    private int mGiftNeedMoney;

    @SerializedName("giftAddMoney")
    private int mGiftAddMoney;

    @SerializedName("giftSelectState")
    private int mGiftSelectState;

    @SerializedName("num")
    private int mNum;

    /**
     * The JSON key is "feeShipping" while the field and its accessors use FreeShipping; the
     * annotation is what links the two, so it must keep this key.
     */
    @SerializedName("feeShipping")
    private int mFreeShipping;


    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getImageSrc() {
        return mImageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.mImageSrc = imageSrc;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int price) {
        this.mPrice = price;
    }

    public int getDiscountPrice() {
        return mDiscountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.mDiscountPrice = discountPrice;
    }

    public int getGiftNeedMoney() {
        return mGiftNeedMoney;
    }

    public void setGiftNeedMoney(int giftNeedMoney) {
        this.mGiftNeedMoney = giftNeedMoney;
    }

    public int getGiftAddMoney() {
        return mGiftAddMoney;
    }

    public void setGiftAddMoney(int giftAddMoney) {
        this.mGiftAddMoney = giftAddMoney;
    }

    public int getGiftSelectState() {
        return mGiftSelectState;
    }

    public void setGiftSelectState(int giftSelectState) {
        this.mGiftSelectState = giftSelectState;
    }

    public int getNum() {
        return mNum;
    }

    public void setNum(int num) {
        this.mNum = num;
    }

    public int getFreeShipping() {
        return mFreeShipping;
    }

    public void setFreeShipping(int freeShipping) {
        this.mFreeShipping = freeShipping;
    }

    /**
     * Two gifts are equal when their long ids match, whatever their other fields hold; anything
     * that is not a Gift falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Gift) {
            return ((Gift) o).getId() == this.mId;
        }
        return super.equals(o);
    }

    private int mGroupIndex;

    public void setGroupIndex(int index) {
        mGroupIndex = index;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    private int mIndex;

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }
}
