/*
 * Pair of Sku entries that can be parceled and cloned. Equality checks that both slots hold the
 * very same Sku objects (==), not Sku.equals, so pairs built from equal but separate Sku copies do
 * not match.
 */
package com.jd.wxsq.jzcircle.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class Sku2 implements Parcelable, Cloneable{
    Sku mSku1;
    Sku mSku2;

    public Sku2(Sku sku1, Sku sku2){
        mSku1 = sku1;
        mSku2 = sku2;
    }

    /**
     * Reads sku1 then sku2, mirroring writeToParcel; the Sku class loader is passed so
     * readParcelable can find Sku.CREATOR.
     */
    protected Sku2(Parcel in) {
        mSku1 = in.readParcelable(Sku.class.getClassLoader());
        mSku2 = in.readParcelable(Sku.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(mSku1, i);
        parcel.writeParcelable(mSku2, i);
    }

    public static final Creator<Sku2> CREATOR = new Creator<Sku2>() {
        @Override
        public Sku2 createFromParcel(Parcel in) {
            return new Sku2(in);
        }

        @Override
        public Sku2[] newArray(int size) {
            return new Sku2[size];
        }
    };

    public Sku getSku1() {
        return mSku1;
    }

    public void setSku1(Sku asku1) {
        mSku1 = asku1;
    }

    public Sku getSku2() {
        return mSku2;
    }

    public void setSku2(Sku asku2) {
        mSku2 = asku2;
    }

    @Override
    public boolean equals(Object object){
        boolean isEqual;
        if(object instanceof Sku2){
            Sku2 tmpSku = (Sku2) object;
            isEqual = tmpSku.getSku1() == this.getSku1() && tmpSku.getSku2() == this.getSku2();
        } else{
            isEqual = super.equals(object);
        }
        return isEqual;
    }

    @Override
    public Object clone(){
        Sku2 newOne = null;
        try {
            // Shallow copy: the clone holds the same two Sku references, so it compares equal to
            // the original.
            newOne = (Sku2) super.clone();
        } catch (CloneNotSupportedException e){
            Log.e(Sku2.class.getSimpleName(), e.toString());
        }
        return newOne;
    }


}
