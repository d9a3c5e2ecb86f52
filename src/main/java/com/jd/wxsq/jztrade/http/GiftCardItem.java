/*
 * Holds one gift card with its amounts, dates and selection state, and passes it through Android
 * parcels. writeToParcel and the Parcel constructor walk the same field order and include the
 * usable flag, so a card keeps that flag across a parcel round trip. The flag defaults to true.
 */
package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 礼品卡
 */
public class GiftCardItem implements Parcelable {
    public String id;
    public String key;
    public int type;
    public int amount;
    public int used;
    public int curUsed = 0;
    public String beginTime = "";
    public String endTime = "";
    public int selected = 0;

    private boolean mUsable = true;


    protected GiftCardItem(Parcel in) {
        id = in.readString();
        key = in.readString();
        type = in.readInt();
        amount = in.readInt();
        used = in.readInt();
        curUsed = in.readInt();
        beginTime = in.readString();
        endTime = in.readString();
        selected = in.readInt();
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        mUsable = in.readByte() != 0;
    }

    public static final Creator<GiftCardItem> CREATOR = new Creator<GiftCardItem>() {
        @Override
        public GiftCardItem createFromParcel(Parcel in) {
            return new GiftCardItem(in);
        }

        @Override
        public GiftCardItem[] newArray(int size) {
            return new GiftCardItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(key);
        dest.writeInt(type);
        dest.writeInt(amount);
        dest.writeInt(used);
        dest.writeInt(curUsed);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeInt(selected);
        dest.writeByte((byte) (mUsable ? 1 : 0));
    }

    public boolean isUsable() {
        return mUsable;
    }

    public void setUsable(boolean mUsable) {
        this.mUsable = mUsable;
    }


}
