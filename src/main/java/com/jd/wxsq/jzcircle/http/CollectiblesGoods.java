/*
 * Request and reply shapes for a favorites query, whose reply lists Goods records. Goods is both
 * Serializable and Parcelable. Its Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Equality and hashing depend only on type and imageUrl.
 */
package com.jd.wxsq.jzcircle.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectiblesGoods {
    public static final String url = "http://wq.jd.com/fav/comm/FavCommQueryFilterCategory";

    public static class Req {
        public String cp = "";
        public String callback = "";
        public String t = "";
        public int pageSize = 0;
    }

    public static class Resp {
        /**
         * iRet and totalPage arrive as strings, so callers parse them before numeric use.
         */
        public String iRet = "";
        public String totalPage = "";
        public String errMsg = "";
        public ArrayList<Goods> data = new ArrayList<Goods>();
    }

    public static class Goods implements Serializable, Parcelable {
        /**
         * Public no-arg constructor for ordinary construction; the protected Parcel constructor is
         * reached through CREATOR.
         */
        public Goods(){}

        public String imageUrl = "";
        public String commTitle = "";
        public String favPrice = "";
        public String commId = "";
        /**
         * Written to the parcel as a single byte, 1 for true and 0 for false.
         */
        public boolean select = false;
        /**
         * Defaults to Default; carried through the parcel with writeSerializable and read back
         * with readSerializable.
         */
        public Type type = Type.Default;

        public enum Type { Default, Collect, Purchase, ShoppingCat }

        /**
         * The read order must match writeToParcel step by step: imageUrl, commTitle, favPrice,
         * commId, select, type. Adding a field means adding it at the same position in both
         * places.
         */
        protected Goods(Parcel in) {
            imageUrl = in.readString();
            commTitle = in.readString();
            favPrice = in.readString();
            commId = in.readString();
            // Any nonzero byte reads as true.
            select = in.readByte() != 0;
            type = (Type) in.readSerializable();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o instanceof Goods) {
                Goods other = (Goods) o;
                // Only type and imageUrl decide equality. An empty or null imageUrl makes equals
                // false against any other instance.
                return type == other.type && !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(other.imageUrl)
                        && imageUrl.equals(other.imageUrl);
            }

            return false;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal objects get equal hashes. With a null
            // type and a null imageUrl the result is 31 * 0 + 0 = 0.
            int result = type == null ? 0 : type.hashCode();
            return 31 * result + (imageUrl == null ? 0 : imageUrl.hashCode());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imageUrl);
            dest.writeString(commTitle);
            dest.writeString(favPrice);
            dest.writeString(commId);
            dest.writeByte((byte) (select ? 1 : 0));
            dest.writeSerializable(type);
        }

        /**
         * Parcel uses this to rebuild Goods instances and arrays.
         */
        public static final Creator<Goods> CREATOR = new Creator<Goods>() {
            @Override
            public Goods createFromParcel(Parcel in) {
                return new Goods(in);
            }

            @Override
            public Goods[] newArray(int size) {
                return new Goods[size];
            }
        };
    }
}
