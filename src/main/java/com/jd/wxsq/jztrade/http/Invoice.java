/*
 * Carries invoice choices as a Parcelable tree: an Invoice holds an int selector, two strings and
 * three nested Parcelable parts, Normal, Vat and Electronic, and each part flattens its own
 * fields. writeToParcel and the Parcel constructor must visit the fields in the same order and
 * with the same types. The nested parts go through writeParcelable, which stores each part's class
 * name before calling that part's own writeToParcel. Normal and Vat start as empty instances,
 * while Electronic starts as null.
 */
package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

public class Invoice implements Parcelable {
    public int selectedType = 0;
    public String hasBookSku = "";
    public String hasCommonSku = "";

    public Normal normal = new Normal();
    public Vat vat = new Vat();
    /**
     * Null by default. writeParcelable stores a null marker for it and readParcelable gives null
     * back, so a round trip keeps it null rather than building an empty Electronic.
     */
    public Electronic electronic = null;

    public Invoice() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: an int, two strings, then Normal, Vat and
     * Electronic. Each nested read gets that part's own class loader, which readParcelable uses to
     * resolve the class name stored ahead of the part's data.
     */
    protected Invoice(Parcel in) {
        selectedType = in.readInt();
        hasBookSku = in.readString();
        hasCommonSku = in.readString();
        normal = in.readParcelable(Normal.class.getClassLoader());
        vat = in.readParcelable(Vat.class.getClassLoader());
        electronic = in.readParcelable(Electronic.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild an Invoice from a Parcel. newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<Invoice> CREATOR = new Creator<Invoice>() {
        @Override
        public Invoice createFromParcel(Parcel in) {
            return new Invoice(in);
        }

        @Override
        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedType);
        dest.writeString(hasBookSku);
        dest.writeString(hasCommonSku);
        // The same flags are passed on unchanged to each nested part's writeToParcel.
        dest.writeParcelable(normal, flags);
        dest.writeParcelable(vat, flags);
        dest.writeParcelable(electronic, flags);
    }

    public static class Normal implements Parcelable {
        public int selectedTitle = 0;

        public String selectContentName = "";
        public String companyName = "";

        public String selectContent = "";

        public String selectBookContent = "";

        public Normal() {
        }

        /**
         * Mirrors writeToParcel below: one int followed by four strings, in the same field order.
         */
        public Normal(Parcel in) {
            selectedTitle = in.readInt();
            selectContentName = in.readString();
            companyName = in.readString();
            selectContent = in.readString();
            selectBookContent = in.readString();
        }

        public static final Creator<Normal> CREATOR = new Creator<Normal>() {
            @Override
            public Normal createFromParcel(Parcel in) {
                return new Normal(in);
            }

            @Override
            public Normal[] newArray(int size) {
                return new Normal[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(selectedTitle);
            dest.writeString(selectContentName);
            dest.writeString(companyName);
            dest.writeString(selectContent);
            dest.writeString(selectBookContent);
        }
    }

    public static class Vat implements Parcelable {
        public String companyName = "";
        public int selectContent;

        public String selectContentName = "";

        public int selectBookContent;

        public Vat() {

        }

        /**
         * Reads string, int, string, int, matching writeToParcel. Swapping two of these on one
         * side only would make readInt consume string data and shift every later field.
         */
        public Vat(Parcel in) {
            companyName = in.readString();
            selectContent = in.readInt();
            selectContentName = in.readString();
            selectBookContent = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(companyName);
            dest.writeInt(selectContent);
            dest.writeString(selectContentName);
            dest.writeInt(selectBookContent);
        }

        public static final Creator<Vat> CREATOR = new Creator<Vat>() {
            @Override
            public Vat createFromParcel(Parcel in) {
                return new Vat(in);
            }

            @Override
            public Vat[] newArray(int size) {
                return new Vat[size];
            }
        };
    }

    public static class Electronic implements Parcelable {
        public int selectedTitle = 0;

        public String selectContentName = "";
        public String companyName = "";

        /**
         * This is the only constructor and it reads from a Parcel: an int, then two strings,
         * matching writeToParcel.
         */
        protected Electronic(Parcel in) {
            selectedTitle = in.readInt();
            selectContentName = in.readString();
            companyName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(selectedTitle);
            dest.writeString(selectContentName);
            dest.writeString(companyName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Electronic> CREATOR = new Creator<Electronic>() {
            @Override
            public Electronic createFromParcel(Parcel in) {
                return new Electronic(in);
            }

            @Override
            public Electronic[] newArray(int size) {
                return new Electronic[size];
            }
        };
    }
}
