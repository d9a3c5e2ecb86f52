/*
 * Carries an order's selected promotions and gift groups across Android Parcel boundaries. The
 * constructor reads the two lists in the same order that writeToParcel writes them, and CREATOR
 * routes unparcelling through that constructor.
 */
package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderPromotion implements Parcelable {
	
    public OrderPromotion(Parcel source) {
		// Must stay in step with writeToParcel, which writes selectPromotion first and mzGiftGroup
		// second. A list that was null when written with writeList comes back null.
		selectPromotion = source.readArrayList(getClass().getClassLoader());
		mzGiftGroup = source.readArrayList(getClass().getClassLoader());
	}

	public ArrayList<SelectPromotionItem> selectPromotion = null;

	public ArrayList<MzGift> mzGiftGroup = null;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(selectPromotion);
		dest.writeList(mzGiftGroup);
	}
	
	public static final Parcelable.Creator<OrderPromotion> CREATOR = new Parcelable.Creator<OrderPromotion>() {

		@Override
		public OrderPromotion createFromParcel(Parcel source) {
			return new OrderPromotion(source);
		}

		@Override
		public OrderPromotion[] newArray(int size) {
			return new OrderPromotion[size];
		}

	};
}
