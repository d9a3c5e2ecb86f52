/*
 * Plain holder for a user's profile and session values, set and read through paired setters and
 * getters with no checks or derived values. wid and time are kept as long, the rest as String or
 * int, and unset fields stay null or 0.
 */
package com.jd.wxsq.app.bean;

public class UserInfoBean {
	private String nickname;// 用户微信昵称
	private String headimgurl;// 用户微信头像
	private String pin;// 用户微信的pin
	private long wid;// 妙趣的id
	private String skey;// 一个与微信用户关联的唯一标示
	private String apptoken;// 妙趣用户访问的id，与wid相同是用来第三方的
	private String type;// 用户的登陆类型
	private String headimgpath;// 头像的本地地址
	private int state;// 成功状态码
	private long time;// 请求的时间
	private String levelName;// 玩家等级
	private int userLevel;//区间等级
	/**
	 * Stored and returned as set; this class attaches no meaning to its values.
	 */
	private int pinType;

	
	
	
	public void setPinType(int pinType) {
		this.pinType = pinType;
	}

	public int getPinType() {
		return pinType;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getLevelName() {
		return levelName;
	}

	/**
	 * Returns the last code given to setState, 0 until it is called.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public long getWid() {
		return wid;
	}

	public void setWid(long wid) {
		this.wid = wid;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getApptoken() {
		return apptoken;
	}

	public void setApptoken(String apptoken) {
		this.apptoken = apptoken;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHeadimgpath() {
		return headimgpath;
	}

	public void setHeadimgpath(String headimgpath) {
		this.headimgpath = headimgpath;
	}

}
