/*
 * Holds one gift SKU with an id, image, name, count and accessory flag, and makes it Parcelable.
 * The Parcel constructor reads a long, two strings and two ints in the order writeToParcel writes
 * them.
 */
package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftSku implements Parcelable {
    public long id = 0;
    public String image = "";
    public String name = "";
    public int num = 0;
    public int isAccessory = 0;

    /**
     * Leaves every field at its initial value: id and num 0, isAccessory 0 and empty strings.
     */
    public GiftSku() {
    }

    public GiftSku(Parcel source) {
        this.id = source.readLong();
        this.image = source.readString();
        this.name = source.readString();
        this.num = source.readInt();
        this.isAccessory = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeInt(this.num);
        dest.writeInt(this.isAccessory);
    }

    public static final Parcelable.Creator<GiftSku> CREATOR = new Parcelable.Creator<GiftSku>() {
        @Override
        public GiftSku createFromParcel(Parcel source) {
            return new GiftSku(source);
        }

        @Override
        public GiftSku[] newArray(int size) {
            return new GiftSku[size];
        }
    };
}
