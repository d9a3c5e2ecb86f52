/*
 * Holds the signed-in user's profile and session: nickname, avatar URL and local path, account
 * pin, numeric id, skey and app token, login type, state and time, level, signature and VIP rank.
 * It can be passed between components as a Parcelable and turned into JSON through GsonUtils.
 * Every string starts empty and every number starts at zero. The nickname and avatar setters strip
 * a fixed label prefix before storing the value.
 */
package com.jd.wxsq.jzdal.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jd.wxsq.jzdal.GsonUtils;

public class UserInfoBean implements Parcelable {
    /**
     * 昵称
     */
    private String nickname = "";

    /**
     * 头像地址
     */
    private String headimgurl = "";

    /**
     * 头像本地地址
     */
    private String headimgpath = "";

    /**
     * 用户账号
     */
    private String pin = "";

    /**
     * 用户ID
     */
    private long wid = 0;

    /**
     * skey
     */
    private String skey = "";

    /**
     * app token
     */
    private String apptoken = "";

    /**
     * 登录方式
     */
    private String loginType = "";

    /**
     * 登录状态
     */
    private int state = 0;



    /**
     * 登录时间戳
     */
    private long time = 0;
    
    /**
     * 用户账号类型
     */
    private int pinType = 0;

    /**
     * 用户等级
     */
    private int userLevel = 0;
    
    /**
     * 用户等级名称
     */
    private String levelName = "";


    /**
     * 个性签名
     */
    private String signature = "";

    /**
     * vip等级
     */
    private int vipRank = 0;

    /**
     * Assigns the same defaults as the field initializers; the Parcel constructor does not call it
     * and overwrites every field from the parcel.
     */
    public UserInfoBean() {
        nickname = "";
        headimgurl = "";
        headimgpath = "";
        pin = "";
        wid = 0;
        skey = "";
        apptoken = "";
        loginType = "";
        state = 0;
        time = 0;
        pinType = 0;
        userLevel = 0;
        levelName = "";
        signature = "";
        vipRank = 0;
    }

    public void setPinType(int type) {
        pinType = type;
    }
    
    public int getPinType(){
        return pinType;
    }

    public void setUserLevel(int level) {
        userLevel = level;
    }
    
    public int getUserLevel(){
        return userLevel;
    }

    public void setLevelName(String name) {
        levelName = name;
    }

    public String getLevelName(){
        return levelName;
    }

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

    /**
     * The prefix "nickname||" is 10 characters, so "nickname||Tom" is stored as "Tom"; any other
     * value is stored as given.
     */
    public void setNickname(String nickname) {
        if (nickname.startsWith("nickname||")) {
            this.nickname = nickname.substring(10);
        } else {
            this.nickname = nickname;
        }
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    /**
     * The prefix "picture_url||" is 13 characters, so "picture_url||a.jpg" is stored as "a.jpg";
     * any other value is stored as given.
     */
    public void setHeadimgurl(String headimgurl) {
        if (headimgurl.startsWith("picture_url||")) {
            this.headimgurl = headimgurl.substring(13);
        } else {
            this.headimgurl = headimgurl;
        }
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

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Reads all fifteen fields in the same order and with the same types that writeToParcel uses:
     * long for wid and time, int for state, pinType, userLevel and vipRank, and string for the
     * rest. Adding a field means adding it at the same position in both methods.
     */
    protected UserInfoBean(Parcel in) {
        nickname = in.readString();
        headimgurl = in.readString();
        headimgpath = in.readString();
        pin = in.readString();
        wid = in.readLong();
        skey = in.readString();
        apptoken = in.readString();
        loginType = in.readString();
        state = in.readInt();
        time = in.readLong();
        pinType = in.readInt();
        userLevel = in.readInt();
        levelName = in.readString();
        signature = in.readString();
        vipRank = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field, including skey and apptoken, so anything that receives this parcel gets
     * the session values too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(headimgurl);
        dest.writeString(headimgpath);
        dest.writeString(pin);
        dest.writeLong(wid);
        dest.writeString(skey);
        dest.writeString(apptoken);
        dest.writeString(loginType);
        dest.writeInt(state);
        dest.writeLong(time);
        dest.writeInt(pinType);
        dest.writeInt(userLevel);
        dest.writeString(levelName);
        dest.writeString(signature);
        dest.writeInt(vipRank);
    }

    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    public String getHeadimgpath() {
        return headimgpath;
    }

    public void setHeadimgpath(String headimgpath) {
        this.headimgpath = headimgpath;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setVipRank(int vipRank) {
        this.vipRank = vipRank;
    }

    public int getVipRank() {
        return vipRank;
    }

    /**
     * Passes the whole object to GsonUtils, so the output includes the session fields as well as
     * the profile.
     */
    public String toJson() {
        return GsonUtils.objectToJsonString(this);
    }
}
