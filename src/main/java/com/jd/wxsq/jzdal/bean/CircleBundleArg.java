/*
 * Carries a topic id, an action entry string and a topic name between Android components as a
 * Parcelable. The parcel constructor reads the values back in exactly the order writeToParcel
 * writes them (long, string, string), so the two must change together or every later read shifts.
 */
package com.jd.wxsq.jzdal.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleBundleArg implements Parcelable {
    public static final String ACTION_ENTRY_JS_ZIPAI = "com.jd.wxsq.jsapi.event.createZipai";

    public CircleBundleArg() {
    }

    protected CircleBundleArg(Parcel in) {
        topicId = in.readLong();
        actionEntry = in.readString();
        topicName = in.readString();
    }

    public static final Creator<CircleBundleArg> CREATOR = new Creator<CircleBundleArg>() {
        @Override
        public CircleBundleArg createFromParcel(Parcel in) {
            return new CircleBundleArg(in);
        }

        @Override
        public CircleBundleArg[] newArray(int size) {
            return new CircleBundleArg[size];
        }
    };

    /**
     * These defaults (-1 and empty strings) hold after the no-argument constructor; the parcel
     * constructor overwrites them with what was written.
     */
    public long topicId = -1L;
    public String actionEntry = "";
    public String topicName = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(topicId);
        dest.writeString(actionEntry);
        dest.writeString(topicName);
    }
}
