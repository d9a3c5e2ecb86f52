/*
 * Carries one match-image record, with ids, image URLs, creation date, a child JSON string, size,
 * selection and release flags and user ids, between Android components as a Parcel. writeToParcel
 * and the Parcel constructor write and read fields in the same order, so any added field must go
 * in both at the same position. The creation date crosses the parcel as java.sql.Date text
 * (yyyy-mm-dd), so the time of day is lost on the way.
 */
package com.jd.wxsq.jzdal.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.Date;

public class GoodsMatchBean implements Parcelable {

	private int gMatchId;
	/**
	 * Both ids default to -1 until set, not to 0.
	 */
	private long gMatchDaPeiId = -1;
	private long gMatchDaRenId = -1;
	private String gMatchUrl;
	private String gMatchUploadUrl; // 匹配图上传之后的图片地址
	private String gMatchQRUrl; // 匹配图的二维码图片地址
	private Date gMatchesCreateTime;
	private String gMatchesChildJson;
	private long topicid = 0;
	/**
	 * Height and width default to 720 each.
	 */
	private int height = 720;
	private int width = 720;
	private int selectFlag = -1;
	/**
	 * There is no setter; only the Parcel constructor assigns this field, so a bean made with the
	 * default constructor always returns null here.
	 */
	private String saved_url = null; // 保存在本地的Uri
	private int release_state = 0; // 发布状态
	
	// 登录uid
	private int uid;
	// 微店id
	private long wid;
	// 描述
	private String describe;
	
	/**
	 * Parcelable requires this static CREATOR; it delegates to the Parcel constructor.
	 */
	public static final Creator<GoodsMatchBean> CREATOR = new Creator<GoodsMatchBean>() {
		@Override
		public GoodsMatchBean createFromParcel(Parcel source) {
			return new GoodsMatchBean(source);
		}

		@Override
		public GoodsMatchBean[] newArray(int size) {
			return new GoodsMatchBean[size];
		}
	};

	public GoodsMatchBean() {
	}

	/**
	 * Reads must follow the exact order of writeToParcel, because a Parcel carries no field names.
	 */
	protected GoodsMatchBean(Parcel in) {
		this.gMatchId = in.readInt();
		this.gMatchDaPeiId = in.readLong();
		this.gMatchDaRenId = in.readLong();
		this.gMatchUrl = in.readString();
		this.gMatchUploadUrl = in.readString();
		this.gMatchQRUrl = in.readString();
		try
		{
			// Parses the yyyy-mm-dd text written by Date.toString.
			this.gMatchesCreateTime = Date.valueOf(in.readString());
		}
		catch(Exception e)
		{
			// If the text is missing or malformed, the current time is used instead of failing the
			// whole read.
			this.gMatchesCreateTime = new Date(System.currentTimeMillis());
		}
		
		this.gMatchesChildJson = in.readString();
		this.topicid = in.readLong();
		this.height = in.readInt();
		this.width = in.readInt();
		this.selectFlag = in.readInt();
		this.saved_url = in.readString();
		this.uid = in.readInt();
		this.wid = in.readLong();
		this.describe = in.readString();
		// release_state is last in both read and write.
		this.release_state = in.readInt();
	}

	public int getgMatchId() {
		return gMatchId;
	}

	public void setgMatchId(int gMatchId) {
		this.gMatchId = gMatchId;
	}

	public long getgMatchDaRenId() {
		return gMatchDaRenId;
	}

	public void setgMatchDaRenId(long gMatchDaRenId) {
		this.gMatchDaRenId = gMatchDaRenId;
	}

	public long getgMatchDaPeiId() {
		return gMatchDaPeiId;
	}

	public void setgMatchDaPeiId(long gMatchDaPeiId) {
		this.gMatchDaPeiId = gMatchDaPeiId;
	}

	public String getgMatchUrl() {
		return gMatchUrl;
	}
	
	public void setgMatchUrl(String gMatchUrl) {
		this.gMatchUrl = gMatchUrl;
	}

	public Date getgMatchesCreateTime() {
		return gMatchesCreateTime;
	}

	public void setgMatchesCreateTime(Date gMatchesCreateTime) {
		this.gMatchesCreateTime = gMatchesCreateTime;
	}

	public String getgMatchesChildJson() {
		return gMatchesChildJson;
	}

	public void setgMatchesChildJson(String gMatchesChildJson) {
		this.gMatchesChildJson = gMatchesChildJson;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setSelectFlag(int selected) {
		this.selectFlag = selected;
	}
	
	public int getSelectFlag() {
		return this.selectFlag;
	}
	
	public String getSavedUrl() {
		return this.saved_url;
	}
	
	public String getDescribe()
	{
		return this.describe;
	}
	
	public void setDescribe(String srcDescribe)
	{
		this.describe = srcDescribe;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setWid(long wid) {
		this.wid = wid;
	}
	
	public long getWid() {
		return this.wid;
	}
	
	public String getgMatchUploadUrl() {
		return gMatchUploadUrl;
	}

	public void setgMatchUploadUrl(String gMatchUploadUrl) {
		this.gMatchUploadUrl = gMatchUploadUrl;
	}

	public String getgMatchQRUrl() {
		return gMatchQRUrl;
	}

	public void setgMatchQRUrl(String gMatchQRUrl) {
		this.gMatchQRUrl = gMatchQRUrl;
	}

	public long getTopicid() {
		return topicid;
	}

	public void setTopicid(long topicid) {
		this.topicid = topicid;
	}

	public int getRelease_state() {
		return release_state;
	}

	public void setRelease_state(int release_state) {
		this.release_state = release_state;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.gMatchId);
		dest.writeLong(gMatchDaPeiId);
		dest.writeLong(gMatchDaRenId);
		dest.writeString(gMatchUrl);
		dest.writeString(gMatchUploadUrl);
		dest.writeString(gMatchQRUrl);
		// toString is called on the date, so it must be set before parceling; the default
		// constructor leaves it null.
		dest.writeString(gMatchesCreateTime.toString());
		dest.writeString(gMatchesChildJson);
		dest.writeLong(topicid);
		dest.writeInt(this.height);
		dest.writeInt(this.width);
		dest.writeInt(this.selectFlag);
		dest.writeString(this.saved_url);
		dest.writeInt(this.uid);
		dest.writeLong(this.wid);
		dest.writeString(this.describe);
		dest.writeInt(this.release_state);
	}

}
