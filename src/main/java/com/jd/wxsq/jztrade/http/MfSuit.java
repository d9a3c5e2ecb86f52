/*
 * Holds a promotion group with two int flags, a product list and a nested Promotion, flattened
 * into a Parcel in a fixed order that the Parcel constructor repeats. The product list travels by
 * writeList and readArrayList, which pass each element through writeValue and readValue. The
 * Promotion travels by writeParcelable, with its class name stored in front of its data.
 */
package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MfSuit implements Parcelable {

    public int isAchieved = 0;

    public int multiPromo = 0;

    public ArrayList<Product> products = new ArrayList<Product>();

    public Promotion promotion = new Promotion();

    public static class Promotion implements Parcelable {

        public String pid = "";
        public int manfan = 0;
        public int needMoney = 0;
        public int needNum = 0;

        public Promotion() {

        }

        /**
         * One string then three ints, the same order writeToParcel uses.
         */
        public Promotion(Parcel source) {
            pid = source.readString();
            manfan = source.readInt();
            needMoney = source.readInt();
            needNum = source.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pid);
            dest.writeInt(manfan);
            dest.writeInt(needMoney);
            dest.writeInt(needNum);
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

    public MfSuit() {

    }

    public MfSuit(Parcel source) {
        isAchieved = source.readInt();
        multiPromo = source.readInt();
        // The list is read before the Promotion because writeToParcel writes it first. Product
        // elements are resolved with this class's loader, and a list written as null comes back as
        // null.
        products = source.readArrayList(getClass().getClassLoader());
        promotion = source.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isAchieved);
        dest.writeInt(multiPromo);
        // Each Product goes through writeValue, so it has to be a type Parcel can write.
        dest.writeList(products);
        dest.writeParcelable(promotion, flags);
    }

    public static final Creator<MfSuit> CREATOR = new Creator<MfSuit>() {
        @Override
        public MfSuit createFromParcel(Parcel source) {
            return new MfSuit(source);
        }

        @Override
        public MfSuit[] newArray(int size) {
            return new MfSuit[size];
        }
    };
}
