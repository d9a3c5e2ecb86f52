package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A suit bought num times. Each product's mainSku.num is its count within one suit.
 * Read order mirrors writeToParcel: num, products, promotion.
 */
public class Suit implements Parcelable {

    public int num = 0;

    public ArrayList<Product> products = new ArrayList<Product>();

    public Promotion promotion = new Promotion();

    public static class Promotion implements Parcelable {

        public String pid = "";

        public Promotion() {

        }

        public Promotion(Parcel source) {
            pid = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pid);
        }

        public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
            @Override
            public Promotion createFromParcel(Parcel source) {
                return new Promotion(source);
            }

            @Override
            public Promotion[] newArray(int size) {
                return new Promotion[size];
            }
        };
    }

    public Suit() {

    }

    public Suit(Parcel source) {
        num = source.readInt();
        products = source.readArrayList(getClass().getClassLoader());
        promotion = source.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(num);
        dest.writeList(products);
        dest.writeParcelable(promotion, flags);
    }

    public static final Creator<Suit> CREATOR = new Creator<Suit>() {
        @Override
        public Suit createFromParcel(Parcel source) {
            return new Suit(source);
        }

        @Override
        public Suit[] newArray(int size) {
            return new Suit[size];
        }
    };
}
