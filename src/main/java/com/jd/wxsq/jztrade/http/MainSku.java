/*
 * Describes one cart line as a Parcelable, with a nested Promotion written as its own Parcelable
 * inside the line's data. Only the fields named in writeToParcel cross a Parcel, and the
 * constructor reads them back in the same order. Any field not listed there starts at its declared
 * default on the rebuilt copy.
 */
package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MainSku implements Parcelable {
    public long id = 0L;
    public int num = 0;
    public String name = "";
    public String cid = "";
    public String image = "";
    public int isAdditionalPurchase = 0;
    public int isCanUseDQ;
    public int isCanUseJQ;
    public int isAcrossVendorMm = 0;
    public int isAcrossVendorMj = 0;
    public int isAcrossVendorManzhe = 0;

    public Promotion promotion = new Promotion();
    public int is7Day = 0;
    public String color = "";
    public String size = "";

    public int taxAmount = 0;

    public static class Promotion implements Parcelable {
        public long price = 0L;
        public long discount = 0L;
        public int score = 0;
        public ArrayList<DonatedCouponItem> donatedCouponList = new ArrayList<DonatedCouponItem>();

        public Promotion() {

        }

        /**
         * Reads back price then discount, the two longs writeToParcel writes. The other fields
         * keep their initial values of zero and an empty list.
         */
        public Promotion(Parcel source) {
            price = source.readLong();
            discount = source.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(price);
            dest.writeLong(discount);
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

    public MainSku() {

    }

    /**
     * Reads in write order: long id, int num, three strings, three ints, the Promotion, then two
     * ints. For example, moving taxAmount ahead of is7Day on only one side would swap those two
     * values on the receiving copy.
     */
    public MainSku(Parcel source) {
        id = source.readLong();
        num = source.readInt();
        name = source.readString();
        cid = source.readString();
        image = source.readString();
        isAdditionalPurchase = source.readInt();
        isAcrossVendorMm = source.readInt();
        isAcrossVendorMj = source.readInt();
        // readParcelable reads the class name stored by writeParcelable and loads Promotion
        // through MainSku's class loader. A promotion written as null comes back as null.
        promotion = source.readParcelable(getClass().getClassLoader());
        is7Day = source.readInt();
        taxAmount = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(num);
        dest.writeString(name);
        dest.writeString(cid);
        dest.writeString(image);
        dest.writeInt(isAdditionalPurchase);
        dest.writeInt(isAcrossVendorMm);
        dest.writeInt(isAcrossVendorMj);
        dest.writeParcelable(promotion, flags);
        dest.writeInt(is7Day);
        dest.writeInt(taxAmount);
    }

    public static final Creator<MainSku> CREATOR = new Creator<MainSku>() {
        @Override
        public MainSku createFromParcel(Parcel source) {
            return new MainSku(source);
        }

        @Override
        public MainSku[] newArray(int size) {
            return new MainSku[size];
        }
    };
}
