package com.jd.wxsq.commonbusiness;

/**
 * The province, city and district names picked in AddressSelector, posted on the default EventBus
 * when the choice is confirmed.
 */
public class AddressBean {
	private String mCurrentProviceName;
	private String mCurrentCityName;
	private String mCurrentDistrictName;

	public String getmCurrentProviceName() {
		return mCurrentProviceName;
	}

	public void setmCurrentProviceName(String mCurrentProviceName) {
		this.mCurrentProviceName = mCurrentProviceName;
	}

	public String getmCurrentCityName() {
		return mCurrentCityName;
	}

	public void setmCurrentCityName(String mCurrentCityName) {
		this.mCurrentCityName = mCurrentCityName;
	}

	public String getmCurrentDistrictName() {
		return mCurrentDistrictName;
	}

	public void setmCurrentDistrictName(String mCurrentDistrictName) {
		this.mCurrentDistrictName = mCurrentDistrictName;
	}
}
