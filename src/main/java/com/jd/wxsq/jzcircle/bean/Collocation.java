/*
 * A feed item parsed from JSON keys through Gson annotations and passed between Android components
 * as a Parcelable. The constructor that takes a Parcel reads fields in the same order
 * writeToParcel writes them. Equality and hashing depend on the id alone.
 */
package com.jd.wxsq.jzcircle.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class Collocation implements Parcelable, Cloneable {

    /**
     * The Gson keys are "id", "islike" and "pic"; the Java field names do not matter for JSON.
     */
    @SerializedName("id")
    private long mFeedId;
    @SerializedName("islike")
    private int mIsLike;
    @SerializedName("pic")
    private String mPicUrl;

    public Collocation() {
    }

    /**
     * The read order (long, int, String) must match writeToParcel exactly, or the fields get
     * swapped values.
     */
    protected Collocation(Parcel in) {
        mFeedId = in.readLong();
        mIsLike = in.readInt();
        mPicUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mFeedId);
        parcel.writeInt(mIsLike);
        parcel.writeString(mPicUrl);
    }

    public long getId() {
        return mFeedId;
    }

    public void setId(long id) {
        this.mFeedId = id;
    }

    public int getIsLike() {
        return mIsLike;
    }

    public void setIsLike(int isLike) {
        this.mIsLike = isLike;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Two items with the same id are equal even if their picture or like flag differ; anything
        // that is not a Collocation falls back to identity equality.
        if (o instanceof Collocation) {
            Collocation feed = (Collocation) o;
            return feed.getId() == mFeedId;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, so equal ids always
        // give equal hashes, as equals requires.
        return (int) (mFeedId ^ (mFeedId >>> 32));
    }

    @Override
    public Object clone() {
        Collocation feed = null;
        try {
            // The copy is shallow; since the class implements Cloneable, super.clone does not
            // throw here.
            feed = (Collocation) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.e(Collocation.class.getSimpleName(), e.toString());
        }
        return feed;
    }

    /**
     * Android looks up this CREATOR field by name to rebuild objects from a Parcel.
     */
    public static final Parcelable.Creator<Collocation> CREATOR = new Parcelable.Creator<Collocation>() {
        @Override
        public Collocation createFromParcel(Parcel in) {
            return new Collocation(in);
        }

        @Override
        public Collocation[] newArray(int size) {
            return new Collocation[size];
        }
    };
}
