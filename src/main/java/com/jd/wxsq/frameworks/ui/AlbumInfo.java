/*
 * Holds one album entry (an id, an image path, a name and a photo count) that can be passed on
 * either by Java serialization or as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so the two must change together.
 */
package com.jd.wxsq.frameworks.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AlbumInfo implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;
	private int mItemId;
	private String mImagePath;
	private String mAlbumName;
	private int mPhotoCount;

	/**
	 * Android looks up this public static field named CREATOR to rebuild instances from a Parcel;
	 * each one is built through the Parcel constructor below.
	 */
	public static final Parcelable.Creator<AlbumInfo> CREATOR = new Parcelable.Creator<AlbumInfo>(){
		public AlbumInfo createFromParcel(Parcel source){
			return new AlbumInfo(source);
		}
		
		public AlbumInfo[] newArray(int size){
			return new AlbumInfo[size];
		}
		
	};
	
	public AlbumInfo(){
		
	}
	/**
	 * Reads int, string, string, int. This must match the write order in writeToParcel, or the
	 * fields come back shifted into the wrong slots.
	 */
	public AlbumInfo(Parcel source){
		mItemId = source.readInt();
		mImagePath = source.readString();
		mAlbumName = source.readString();
		mPhotoCount = source.readInt();
	}
	
	/**
	 * Returns the item id field; the getter and setter call it the image id, but it is the same
	 * value that is parceled first.
	 */
	public int getImageId() {
		return mItemId;
	}

	public void setImageId(int itemId) {
		this.mItemId = itemId;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public void setImagePath(String imagePath) {
		this.mImagePath = imagePath;
	}

	public String getAlbumName() {
		return mAlbumName;
	}

	public void setAlbumName(String nameAlbum) {
		this.mAlbumName = nameAlbum;
	}

	public int getPhotoCount() {
		return mPhotoCount;
	}

	public void setPhotoCount(int mPhotoCount) {
		this.mPhotoCount = mPhotoCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mItemId);
		dest.writeString(mImagePath);
		dest.writeString(mAlbumName);
		dest.writeInt(mPhotoCount);
	}

}
