package com.jd.wxsq.jztrade.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 收货地址
 *
 * Read from the address list (getrecvaddrlistV3) through Gson, with each field bound to the key in
 * its annotation, and passed between the address screens as a Parcelable. Two addresses with the
 * same id are equal, so an edited address replaces the listed one.
 */
public class Address implements Parcelable {

    @SerializedName("adid")
    public long mId;
    @SerializedName("name")
    public String mUsername = "";
    @SerializedName("mobile")
    public String mMobile = "";
    @SerializedName("idCard")
    public String mIdCard = "";
    @SerializedName("addrdetail")
    public String mAddressDetail = "";
    @SerializedName("addrfull")
    public String mAddressFull = "";
    @SerializedName("provinceId")
    public int mProvinceId;
    @SerializedName("cityId")
    public int mCityId;
    @SerializedName("countyId")
    public int mCountyId;
    @SerializedName("townId")
    public int mTownId;
    /**
     * 是否是默认地址，0：非默认地址， 1：默认地址
     */
    @SerializedName("default_address")
    public int mDefault;

    /**
     * Names of the picked divisions, filled by the address views for the invoice request.
     */
    private String mProvinceName = "";
    private String mCityName = "";
    private String mCountyName = "";
    private String mTownName = "";

    /**
     * The row chosen on the address list; never read from the server.
     */
    private transient boolean mChecked;

    public Address() {
    }

    public Address(Parcel source) {
        mId = source.readLong();
        mUsername = source.readString();
        mMobile = source.readString();
        mIdCard = source.readString();
        mAddressDetail = source.readString();
        mAddressFull = source.readString();
        mProvinceId = source.readInt();
        mCityId = source.readInt();
        mCountyId = source.readInt();
        mTownId = source.readInt();
        mDefault = source.readInt();
        mProvinceName = source.readString();
        mCityName = source.readString();
        mCountyName = source.readString();
        mTownName = source.readString();
        mChecked = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mUsername);
        dest.writeString(mMobile);
        dest.writeString(mIdCard);
        dest.writeString(mAddressDetail);
        dest.writeString(mAddressFull);
        dest.writeInt(mProvinceId);
        dest.writeInt(mCityId);
        dest.writeInt(mCountyId);
        dest.writeInt(mTownId);
        dest.writeInt(mDefault);
        dest.writeString(mProvinceName);
        dest.writeString(mCityName);
        dest.writeString(mCountyName);
        dest.writeString(mTownName);
        dest.writeInt(mChecked ? 1 : 0);
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public String getIdCard() {
        return mIdCard;
    }

    public void setIdCard(String idCard) {
        this.mIdCard = idCard;
    }

    public String getAddressDetail() {
        return mAddressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.mAddressDetail = addressDetail;
    }

    public String getAddressFull() {
        return mAddressFull;
    }

    public void setAddressFull(String addressFull) {
        this.mAddressFull = addressFull;
    }

    public int getProvinceId() {
        return mProvinceId;
    }

    public void setProvinceId(int provinceId) {
        this.mProvinceId = provinceId;
    }

    public int getCityId() {
        return mCityId;
    }

    public void setCityId(int cityId) {
        this.mCityId = cityId;
    }

    public int getCountyId() {
        return mCountyId;
    }

    public void setCountyId(int countyId) {
        this.mCountyId = countyId;
    }

    public int getTownId() {
        return mTownId;
    }

    public void setTownId(int townId) {
        this.mTownId = townId;
    }

    public int getDefault() {
        return mDefault;
    }

    public void setDefault(int isDefault) {
        this.mDefault = isDefault;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public void setProvinceName(String provinceName) {
        this.mProvinceName = provinceName;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        this.mCityName = cityName;
    }

    public String getCountyName() {
        return mCountyName;
    }

    public void setCountyName(String countyName) {
        this.mCountyName = countyName;
    }

    public String getTownName() {
        return mTownName;
    }

    public void setTownName(String townName) {
        this.mTownName = townName;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Address && ((Address) o).mId == mId;
    }

    @Override
    public int hashCode() {
        return (int) (mId ^ (mId >>> 32));
    }

    /**
     * The address id, as the invoice request sends it in addrid.
     */
    @Override
    public String toString() {
        return String.valueOf(mId);
    }
}
