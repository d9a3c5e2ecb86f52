/*
 * Holds a gift promotion state: two ints, a promotion id, a list of Long sku ids and a list of
 * ManGiftSku entries. Each ManGiftSku is a Parcelable of three strings and eleven ints. Both
 * classes declare only a constructor that takes a Parcel. At both levels, writing and reading
 * follow the same field order.
 */
package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MzGift implements Parcelable {

    public int isAchieved;

    public int canSelectedGiftNum;

    public String promoId = "";

    public ArrayList<Long> skuids = new ArrayList<Long>();

    public ArrayList<ManGiftSku> manGiftSkus = new ArrayList<ManGiftSku>();

    public static class ManGiftSku implements Parcelable {
        public String id = "";
        public String name = "";
        public String image = "";
        public int num;
        public int marketPrice;
        public int price;
        public int promoPrice;
        public int discountPrice;
        public int cashbackPrice;
        public int freeShipping;
        public int awardType;
        public int giftNeedMoney;
        public int giftAddMoney;
        public int giftSelectState;


        /**
         * Reads three strings then eleven ints, the exact sequence writeToParcel writes. A new
         * field must be added at the same position in both methods.
         */
        public ManGiftSku(Parcel source) {
            id = source.readString();
            name = source.readString();
            image = source.readString();
            num = source.readInt();
            marketPrice = source.readInt();
            price = source.readInt();
            promoPrice = source.readInt();
            discountPrice = source.readInt();
            cashbackPrice = source.readInt();
            freeShipping = source.readInt();
            awardType = source.readInt();
            giftNeedMoney = source.readInt();
            giftAddMoney = source.readInt();
            giftSelectState = source.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(image);
            dest.writeInt(num);
            dest.writeInt(marketPrice);
            dest.writeInt(price);
            dest.writeInt(promoPrice);
            dest.writeInt(discountPrice);
            dest.writeInt(cashbackPrice);
            dest.writeInt(freeShipping);
            dest.writeInt(awardType);
            dest.writeInt(giftNeedMoney);
            dest.writeInt(giftAddMoney);
            dest.writeInt(giftSelectState);
        }

        public static final Creator<ManGiftSku> CREATOR = new Creator<ManGiftSku>() {
            @Override
            public ManGiftSku createFromParcel(Parcel source) {
                return new ManGiftSku(source);
            }

            @Override
            public ManGiftSku[] newArray(int size) {
                return new ManGiftSku[size];
            }
        };
    }

    public MzGift(Parcel source) {
        isAchieved = source.readInt();
        canSelectedGiftNum = source.readInt();
        promoId = source.readString();
        // Long elements come back through readValue as Long objects. The class loader only matters
        // for Parcelable elements, such as the ManGiftSku entries in the next list.
        skuids = source.readArrayList(getClass().getClassLoader());
        // writeList stored each ManGiftSku as a Parcelable with its class name, so this class's
        // loader must be able to load ManGiftSku when it is read back.
        manGiftSkus = source.readArrayList(getClass().getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isAchieved);
        dest.writeInt(canSelectedGiftNum);
        dest.writeString(promoId);
        dest.writeList(skuids);
        dest.writeList(manGiftSkus);
    }

    /**
     * Android looks up this static field by name to rebuild an MzGift. newArray returns an array
     * of nulls of the given size.
     */
    public static final Creator<MzGift> CREATOR = new Creator<MzGift>() {

        @Override
        public MzGift[] newArray(int size) {
            return new MzGift[size];
        }

        @Override
        public MzGift createFromParcel(Parcel source) {
            return new MzGift(source);
        }
    };

}
