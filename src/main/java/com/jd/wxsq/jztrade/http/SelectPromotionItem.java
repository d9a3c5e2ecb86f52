/*
 * A parcelable promotion choice: its id, type, note and state, a multipromo value, and the SKU ids
 * it applies to.
 */
package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SelectPromotionItem implements Parcelable {
    public int multipromo;
    public String pid = "";
    public String pnote = "";
    public String sstate = "";
    public ArrayList<Long> skuids = null;
    public int ptype;

    /**
     * Reads fields in exactly the order writeToParcel writes them: pid, ptype, pnote, sstate,
     * multipromo, skuids. Moving a read without moving the matching write shifts every later
     * field.
     */
    public SelectPromotionItem(Parcel source) {
            pid = source.readString();
            ptype = source.readInt();
            pnote = source.readString();
            sstate = source.readString();
            multipromo=source.readInt();
            // Comes back null if skuids was null when it was written.
            skuids = source.readArrayList(getClass().getClassLoader()); 
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pid);
        // The write order differs from the declaration order, and the parcel constructor mirrors
        // this write order.
        dest.writeInt(ptype);
        dest.writeString(pnote);
        dest.writeString(sstate);
        dest.writeInt(multipromo);
        dest.writeList(skuids);
	}
	
    public static final Parcelable.Creator<SelectPromotionItem> CREATOR = new Parcelable.Creator<SelectPromotionItem>() {

        @Override
        public SelectPromotionItem createFromParcel(Parcel source) {
            return new SelectPromotionItem(source);
        }

        @Override
        public SelectPromotionItem[] newArray(int size) {
            return new SelectPromotionItem[size];
        }
    };

}
