/*
 * Snapshot picture entry with a type, a message and a picture URL, filled by Gson from the keys
 * type, msg and pic and passed between components as a Parcelable. Two snapshots count as equal
 * when their picture URLs match, whatever their type or message. clone makes a shallow field copy.
 */
package com.jd.wxsq.jzcircle.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class Snapshots implements Parcelable, Cloneable {
    /**
     * Field order type, msg, pic must stay in step with writeToParcel.
     */
    protected Snapshots(Parcel in) {
        mType = in.readInt();
        mMsg = in.readString();
        mPicUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mType);
        parcel.writeString(mMsg);
        parcel.writeString(mPicUrl);
    }

    public static final Creator<Snapshots> CREATOR = new Creator<Snapshots>() {
        @Override
        public Snapshots createFromParcel(Parcel in) {
            return new Snapshots(in);
        }

        @Override
        public Snapshots[] newArray(int size) {
            return new Snapshots[size];
        }
    };

    public Snapshots() {
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    @SerializedName("type")
    private int mType;

    @SerializedName("msg")
    private String mMsg;

    @SerializedName("pic")
    private String mPicUrl;

    @Override
    public boolean equals(Object object){
        boolean isEqual;
        if(object instanceof Snapshots){
            Snapshots tmpSnap = (Snapshots) object;
            // equals is called on the other snapshot's URL, so that URL must be non-null.
            isEqual = tmpSnap.getPicUrl().equals(mPicUrl);
        } else{
            isEqual = super.equals(object);
        }
        return isEqual;
    }

    @Override
    public Object clone(){
        Snapshots newOne = null;
        try {
            // Shallow copy; on failure the error is logged and null is returned.
            newOne = (Snapshots) super.clone();
        } catch (CloneNotSupportedException e){
            Log.e(Snapshots.class.getSimpleName(), e.toString());
        }
        return newOne;
    }
}
