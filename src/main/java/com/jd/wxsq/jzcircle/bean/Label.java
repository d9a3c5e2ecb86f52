package com.jd.wxsq.jzcircle.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 搭配所属的标签（Feed的vecLabelInfo）
 */
public class Label implements Parcelable {

    @SerializedName("ddwLabelId")
    private long mLabelId;

    @SerializedName("sLabelName")
    private String mLabelName = "";

    public Label() {
    }

    protected Label(Parcel in) {
        mLabelId = in.readLong();
        mLabelName = in.readString();
    }

    public long getLabelId() {
        return mLabelId;
    }

    public String getLabelName() {
        return mLabelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mLabelId);
        dest.writeString(mLabelName);
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel source) {
            return new Label(source);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
