/*
 * A parcelable per-vendor order group with an id, a freight value, a products list and several
 * suit lists. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Vendor implements Parcelable {
    public long venderId = 0;
    public int freight = 0;

    /**
     * Neither written by writeToParcel nor read back, so a Vendor rebuilt from a parcel has
     * shipment null.
     */
    public ArrayList<Shipment> shipment = null;

    public ArrayList<Product> products = null;

    public ArrayList<Suit> suits = null;

    public ArrayList<MfSuit> mfsuits = null;

    public ArrayList<MzSuit> mzsuits = null;

    public Vendor(Parcel source) {
        // The read order must match writeToParcel: venderId, freight, products, suits, mfsuits,
        // mzsuits.
        venderId = source.readLong();
        freight = source.readInt();
        products = source.readArrayList(getClass().getClassLoader());
        suits = source.readArrayList(getClass().getClassLoader());
        mfsuits = source.readArrayList(getClass().getClassLoader());
        mzsuits = source.readArrayList(getClass().getClassLoader());      
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(venderId);
        dest.writeInt(freight);
        dest.writeList(products);
        dest.writeList(suits);
        dest.writeList(mfsuits);
        dest.writeList(mzsuits);
	}
	
	/**
	 * Leaves every list null and the numbers 0, for building instances directly rather than from a
	 * parcel.
	 */
	public Vendor(){
		
	}
	
	public static final Parcelable.Creator<Vendor> CREATOR = new Parcelable.Creator<Vendor>() {

		@Override
		public Vendor createFromParcel(Parcel source) {
			return new Vendor(source);
		}

		@Override
		public Vendor[] newArray(int size) {
			return new Vendor[size];
		}
	};
}
