/*
 * Adds a detail-content block, read from the JSON key sDetailContent, to the Feed fields it
 * inherits, and is Parcelable through the superclass's read and write.
 */
package com.jd.wxsq.jzcircle.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 描述：官方活动模板
 */
public class OfficialFeed extends Feed {
    @SerializedName(value = "sDetailContent")
    public DetailContent mDetailContent;

    public OfficialFeed() {
    }

    /**
     * Returns null when the block itself is absent, otherwise its list, which may also be null.
     */
    public ArrayList<Square> getDetailContent() {
        return mDetailContent != null ? mDetailContent.getSquares() : null;
    }

    public void setDetailContent(DetailContent detailContent) {
        mDetailContent = detailContent;
    }

    /**
     * 描述：详情内容
     */
    public class DetailContent {
        @SerializedName(value = "desc")
        public ArrayList<Square> mSquares;

        @SerializedName(value = "version")
        private int mVersion;

        public ArrayList<Square> getSquares() {
            return mSquares;
        }
    }

    /* Parcelable */
    protected OfficialFeed(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the Feed fields are written, so a copy rebuilt from a Parcel has null detail content
     * and getDetailContent returns null for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<OfficialFeed> CREATOR = new Parcelable.Creator<OfficialFeed>() {
        public OfficialFeed createFromParcel(Parcel source) {
            return new OfficialFeed(source);
        }

        public OfficialFeed[] newArray(int size) {
            return new OfficialFeed[size];
        }
    };


    /**
     * Two OfficialFeed objects are equal when their ids match; any other object is compared by
     * Feed's equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof OfficialFeed) {
            OfficialFeed feed = (OfficialFeed) o;
            return feed.getId() == mId;
        } else {
            return super.equals(o);
        }
    }
}
