package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One product row of a vendor or suit: the main sku, its gifts and its extended-warranty items.
 * Only mainSku and gifts are parcelled; after unparcelling ybList is an empty list.
 */
public class Product implements Parcelable {

    public MainSku mainSku = new MainSku();

    /**
     * Null when the product carries no gifts.
     */
    public Gifts gifts = null;

    public ArrayList<Yb> ybList = new ArrayList<Yb>();

    public Product() {

    }

    public Product(Parcel source) {
        mainSku = source.readParcelable(getClass().getClassLoader());
        gifts = source.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mainSku, flags);
        dest.writeParcelable(gifts, flags);
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
