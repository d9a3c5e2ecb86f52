/*
 * Holds an image id and a path and can be passed either by Java serialization or by Android
 * Parcel.
 */
package com.jd.wxsq.frameworks.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhotoInfo implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    private int mImageId;
    private String mImagePath;

    /**
     * Parcelable requires this static CREATOR so the platform can rebuild objects and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel source) {
            return new PhotoInfo(source);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    public PhotoInfo() {
        super();
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, the int first and then the
     * string. Changing one order without the other mixes up the fields.
     */
    public PhotoInfo(Parcel source) {
        mImageId = source.readInt();
        mImagePath = source.readString();
    }

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int imageId) {
        this.mImageId = imageId;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String pathAbsolute) {
        this.mImagePath = pathAbsolute;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
       dest.writeInt(mImageId);
        dest.writeString(mImagePath);
    }
}
