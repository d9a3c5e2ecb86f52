/*
 * Ties a Snapshots picture to a Collocation, with a type and an optional Feed, for Gson parsing
 * and passing as a Parcelable. Only the type (key type) and the snapshot (key pic) carry
 * SerializedName keys. Equality takes the collocation and the snapshot by their own equals and
 * ignores type and feed. clone copies references, so the copy shares all three nested objects.
 */
package com.jd.wxsq.jzcircle.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class SnapshotsAndCollocation implements Parcelable, Cloneable {

    /**
     * Order type, snapshot, collocation, feed mirrors writeToParcel; each nested object is read
     * with its own class loader so its CREATOR can be found.
     */
    protected SnapshotsAndCollocation(Parcel in) {
        mType = in.readInt();
        mSnapshots = in.readParcelable(Snapshots.class.getClassLoader());
        mCollocation = in.readParcelable(Collocation.class.getClassLoader());
        mFeed = in.readParcelable(Feed.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mType);
        parcel.writeParcelable(mSnapshots, i);
        parcel.writeParcelable(mCollocation, i);
        parcel.writeParcelable(mFeed, i);
    }

    public static final Creator<SnapshotsAndCollocation> CREATOR = new Creator<SnapshotsAndCollocation>() {
        @Override
        public SnapshotsAndCollocation createFromParcel(Parcel in) {
            return new SnapshotsAndCollocation(in);
        }

        @Override
        public SnapshotsAndCollocation[] newArray(int size) {
            return new SnapshotsAndCollocation[size];
        }
    };

    public SnapshotsAndCollocation() {
    }

    /**
     * Leaves mFeed null until setFeed is called; writeParcelable accepts null and readParcelable
     * gives null back, so an entry without a feed still round-trips through a Parcel.
     */
    public SnapshotsAndCollocation(int type, Snapshots snapshots, Collocation collocation){
        mType = type;
        mSnapshots = snapshots;
        mCollocation = collocation;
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

    public Collocation getCollocation() {
        return mCollocation;
    }

    public void setCollocation(Collocation collocation) {
        mCollocation = collocation;
    }

    public Feed getFeed() {
        return mFeed;
    }

    public void setFeed(Feed feed) {
        mFeed = feed;
    }

    @SerializedName("type")
    private int mType;
    @SerializedName("pic")
    private Snapshots mSnapshots;

    private Collocation mCollocation;
    private Feed mFeed;

    @Override
    public boolean equals(Object object){
        boolean isEqual;
        if(object instanceof SnapshotsAndCollocation){
            SnapshotsAndCollocation tmpSku = (SnapshotsAndCollocation) object;
            // Calls equals on the other entry's collocation and snapshot, so both must be set
            // there. Because Snapshots.equals looks only at the picture URL, two entries with the
            // same collocation and picture match even when their types differ.
            isEqual = tmpSku.getCollocation().equals(this.mCollocation) && tmpSku.getSnapshots().equals(this.mSnapshots);
        } else{
            isEqual = super.equals(object);
        }
        return isEqual;
    }

    @Override
    public Object clone(){
        SnapshotsAndCollocation newOne = null;
        try {
            // Shallow copy; on failure the error is logged and null is returned.
            newOne = (SnapshotsAndCollocation) super.clone();
        } catch (CloneNotSupportedException e){
            Log.e(SnapshotsAndCollocation.class.getSimpleName(), e.toString());
        }
        return newOne;
    }
}
