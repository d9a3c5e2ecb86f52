/*
 * Base item for a recycler view's data, carrying only an int view type. It can be passed as a
 * Parcel, serialized, or copied with clone. The Parcel constructor reads the single int that
 * writeToParcel writes.
 */
package com.jd.wxsq.jzdal.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Recycler's Item View 内数据
 *
 */
public class JzRecyclerItemData implements Parcelable, Serializable,Cloneable {

	public static final Creator<JzRecyclerItemData> CREATOR = new Creator<JzRecyclerItemData>() {
		@Override
		public JzRecyclerItemData createFromParcel(Parcel in) {
			return new JzRecyclerItemData(in);
		}

		@Override
		public JzRecyclerItemData[] newArray(int size) {
			return new JzRecyclerItemData[size];
		}
	};

	/**
	 * Public and unchecked; any int is accepted.
	 */
	public int mViewType;

	public JzRecyclerItemData() {
	}


	protected JzRecyclerItemData(Parcel in) {
		this.mViewType = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mViewType);
	}

	@Override
	protected JzRecyclerItemData clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow field copy and succeeds because Cloneable is implemented.
		return (JzRecyclerItemData)super.clone();
	}
}
