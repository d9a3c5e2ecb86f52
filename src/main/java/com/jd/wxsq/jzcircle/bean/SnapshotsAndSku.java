/*
 * Pairs a Snapshots picture with a Sku product under a type, parsed by Gson from the keys type,
 * pic and msg and passed as a Parcelable. Equality combines Sku.equals, which compares only the
 * sku number, with Snapshots.equals, which compares only the picture URL; type plays no part.
 * clone copies references, so the copy shares the nested objects.
 */
package com.jd.wxsq.jzcircle.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class SnapshotsAndSku implements Parcelable, Cloneable {

    /**
     * Order type, snapshot, sku mirrors writeToParcel; each nested object is read with its own
     * class loader so its CREATOR can be found.
     */
    protected SnapshotsAndSku(Parcel in) {
        mType = in.readInt();
        mSnapshots = in.readParcelable(Snapshots.class.getClassLoader());
        mSku = in.readParcelable(Sku.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mType);
        parcel.writeParcelable(mSnapshots, i);
        parcel.writeParcelable(mSku, i);
    }

    public static final Creator<SnapshotsAndSku> CREATOR = new Creator<SnapshotsAndSku>() {
        @Override
        public SnapshotsAndSku createFromParcel(Parcel in) {
            return new SnapshotsAndSku(in);
        }

        @Override
        public SnapshotsAndSku[] newArray(int size) {
            return new SnapshotsAndSku[size];
        }
    };

    public SnapshotsAndSku() {
    }

    public SnapshotsAndSku(int type, Snapshots snapshots, Sku sku){
        mType = type;
        mSnapshots = snapshots;
        mSku = sku;
    }

    public Snapshots getSnapshots() {
        return mSnapshots;
    }

    public void setSnapshots(Snapshots snapshots) {
        mSnapshots = snapshots;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public Sku getSku() {
        return mSku;
    }

    public void setSku(Sku mSku) {
        this.mSku = mSku;
    }

    @SerializedName("type")
    private int mType;

    @SerializedName("pic")
    private Snapshots mSnapshots;

    /**
     * The Sku object is parsed from the JSON key msg.
     */
    @SerializedName("msg")
    private Sku mSku;

    @Override
    public boolean equals(Object object){
        boolean isEqual;
        if(object instanceof SnapshotsAndSku){
            SnapshotsAndSku tmpSnap = (SnapshotsAndSku) object;
            // Example: entries whose Sku has sku 100 and whose snapshot has the same picture URL
            // match even if their types are 1 and 2 and their prices differ. Both getters on the
            // other entry must return non-null.
            isEqual = tmpSnap.getSku().equals(mSku) && tmpSnap.getSnapshots().equals(mSnapshots);
        } else{
            isEqual = super.equals(object);
        }
        return isEqual;
    }

    @Override
    public Object clone(){
        SnapshotsAndSku newOne = null;
        try {
            // Shallow copy; on failure the error is logged and null is returned.
            newOne = (SnapshotsAndSku) super.clone();
        } catch (CloneNotSupportedException e){
            Log.e(SnapshotsAndSku.class.getSimpleName(), e.toString());
        }
        return newOne;
    }
}
