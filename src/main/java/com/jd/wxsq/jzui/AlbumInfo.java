/*
 * Carries one album entry (id, image path, name, photo count) between components, either through
 * Java serialization or as an Android Parcel. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, and CREATOR lets the platform rebuild single objects and
 * arrays from a Parcel.
 */
package com.jd.wxsq.jzui;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * ownerAlbum封装
 *
 */
public class AlbumInfo implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    private int mItemId;
    private String mImagePath;
    private String mAlbumName;
    private int mPhotoCount;

    public AlbumInfo() {
    }

    /**
     * The read order int, String, String, int must match writeToParcel. Reordering either side
     * would put values into the wrong fields.
     */
    public AlbumInfo(Parcel source) {
        mItemId = source.readInt();
        mImagePath = source.readString();
        mAlbumName = source.readString();
        mPhotoCount = source.readInt();
    }

    /**
     * The image-id getter and setter read and write mItemId.
     */
    public int getImageId() {
        return mItemId;
    }

    public void setImageId(int itemId) {
        mItemId = itemId;
    }

    public String getImagePath() {
        return mImagePath;
    }



    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public void setAlbumName(String nameAlbum) {
        mAlbumName = nameAlbum;
    }

    public int getPhotoCount() {
        return mPhotoCount;
    }

    public void setPhotoCount(int mPhotoCount) {
        this.mPhotoCount = mPhotoCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mItemId);
        dest.writeString(mImagePath);
        dest.writeString(mAlbumName);
        dest.writeInt(mPhotoCount);
    }

    /**
     * Parcelable implementations expose this static CREATOR so the framework can rebuild instances
     * from a Parcel.
     */
    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel source) {
            return new AlbumInfo(source);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };
}
