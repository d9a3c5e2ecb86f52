/*
 * Product entry read from JSON by Gson and passed between Android components as a Parcelable.
 * Identity rests on the sku number alone: equals and hashCode both use mSku, so entries with
 * different ids, prices or pictures still match when their sku is the same. clone gives a shallow
 * field copy.
 */
package com.jd.wxsq.jzcircle.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class Sku implements Parcelable, Cloneable{

    public Sku() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (id, msg, isLike, picUrl, price,
     * sku); changing one side without the other mixes up the values.
     */
    protected Sku(Parcel in) {
        mId = in.readLong();
        mMsg = in.readString();
        mIsLike = in.readInt();
        mPicUrl = in.readString();
        mPrice = in.readString();
        mSku = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mId);
        parcel.writeString(mMsg);
        parcel.writeInt(mIsLike);
        parcel.writeString(mPicUrl);
        parcel.writeString(mPrice);
        parcel.writeLong(mSku);
    }

    public static final Creator<Sku> CREATOR = new Creator<Sku>() {
        @Override
        public Sku createFromParcel(Parcel in) {
            return new Sku(in);
        }

        @Override
        public Sku[] newArray(int size) {
            return new Sku[size];
        }
    };

    public long getId() {
        return mId;
    }

    public void setId(long aid) {
        mId = aid;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String amsg) {
        mMsg = amsg;
    }

    public int getIsLike() {
        return mIsLike;
    }

    public void setIsLike(int aisLike) {
        mIsLike = aisLike;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String apicUrl) {
        mPicUrl = apicUrl;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String aprice) {
        mPrice = aprice;
    }

    public long getSku() {
        return mSku;
    }

    public void setSku(long sku) {
        mSku = sku;
    }

    @SerializedName("id")
    private long mId;

    @SerializedName("desc")
    private String mMsg;

    @SerializedName("islike")
    private int mIsLike;

    @SerializedName("pic")
    private String mPicUrl;

    @SerializedName("price")
    private String mPrice;

    @SerializedName("sku")
    private long mSku;

    @Override
    public boolean equals(Object object){
        boolean isEqual;
        if(object instanceof Sku){
            Sku tmpSku = (Sku) object;
            isEqual = tmpSku.getSku() == mSku;
        } else{
            // Objects that are not a Sku fall back to Object's identity comparison.
            isEqual = super.equals(object);
        }
        return isEqual;
    }

    @Override
    public int hashCode(){
        // Folds the 64-bit sku into an int by XOR of its high and low halves, in line with equals;
        // for example sku 0x100000002 gives 1 ^ 2 = 3.
        return (int) (mSku ^ (mSku >>> 32));
    }

    @Override
    public Object clone(){
        Sku newOne = null;
        try {
            // Object.clone copies each field, so the String fields are shared with the original.
            newOne = (Sku) super.clone();
        } catch (CloneNotSupportedException e){
            // On failure the error is logged and null is returned.
            Log.e(Sku.class.getSimpleName(), e.toString());
        }
        return newOne;
    }
}
