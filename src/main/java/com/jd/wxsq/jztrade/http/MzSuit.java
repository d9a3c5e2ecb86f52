/*
 * Holds a promotion group with an achieved flag, a product list, an optional list of selected gift
 * products and a nested Promotion, flattened into a Parcel in that order. Writing and reading
 * mirror each other. The nested Promotion writes one string followed by four ints.
 */
package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MzSuit implements Parcelable {

    public int isAchieved = 0;

    public ArrayList<Product> products = new ArrayList<Product>();

    /**
     * Starts as null, unlike products. writeList records a null list and readArrayList returns
     * null for it, so null survives a round trip and readers need a null check.
     */
    public ArrayList<Product> selectedGiftSkus = null;

    public Promotion promotion = new Promotion();

    public MzSuit() {

    }

    public MzSuit(Parcel source) {
        isAchieved = source.readInt();
        products = source.readArrayList(getClass().getClassLoader());
        // Read order matches writeToParcel: an int, two lists, then the Promotion. For example, if
        // only writeToParcel swapped the two lists, products would receive the gift list.
        selectedGiftSkus = source.readArrayList(getClass().getClassLoader());
        promotion = source.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isAchieved);
        dest.writeList(products);
        dest.writeList(selectedGiftSkus);
        dest.writeParcelable(promotion, flags);
    }

    public static final Creator<MzSuit> CREATOR = new Creator<MzSuit>() {
        @Override
        public MzSuit createFromParcel(Parcel source) {
            return new MzSuit(source);
        }

        @Override
        public MzSuit[] newArray(int size) {
            return new MzSuit[size];
        }
    };

    public static class Promotion implements Parcelable {

        public String pid = "";
        public int addMoney = 0;
        public int manfan = 0;
        public int needMoney = 0;
        public int needNum = 0;

        public Promotion() {


        }

        /**
         * Reads pid as a string, then addMoney, manfan, needMoney and needNum as ints, the same
         * order writeToParcel uses.
         */
        public Promotion(Parcel source) {
            pid = source.readString();
            addMoney = source.readInt();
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
            dest.writeInt(addMoney);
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


}
