package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The gift skus that come with one product.
 */
public class Gifts implements Parcelable {

    public ArrayList<GiftSku> skus = new ArrayList<GiftSku>();

    public Gifts() {

    }

    public Gifts(Parcel source) {
        skus = source.readArrayList(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(skus);
    }

    public static final Creator<Gifts> CREATOR = new Creator<Gifts>() {
        @Override
        public Gifts createFromParcel(Parcel source) {
            return new Gifts(source);
        }

        @Override
        public Gifts[] newArray(int size) {
            return new Gifts[size];
        }
    };
}
