/*
 * Holds a consignee's name, phone, street address and numeric province, city, county and town ids,
 * with a plain getter and setter for each field. The @SerializedName keys are the JSON names Gson
 * reads and writes, so a Java field can be renamed without touching the JSON, but changing a key
 * breaks the mapping. The region ids are ints, so an id missing from the JSON reads as 0.
 */
package com.jd.wxsq.jztrade.bean;

import com.google.gson.annotations.SerializedName;

public class Consignee {

    @SerializedName("provid")
    private int mProvinceId;
    @SerializedName("cityid")
    private int mCityId;
    @SerializedName("countyid")
    private int mCountyId;
    @SerializedName("townid")
    private int mTownId;
    @SerializedName("address")
    private String mAddress;
    @SerializedName("name")
    private String mName;
    @SerializedName("phone")
    private String mPhone;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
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

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }
}
