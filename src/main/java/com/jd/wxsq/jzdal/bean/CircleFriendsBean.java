/*
 * Holds one friend entry: user id, nickname, head picture URL and a locally kept picture path,
 * signature, relation code, sort letters, a type and a selected flag, all changed through plain
 * getters and setters. Only the id, nickname and sort letters cross a Parcel. The other fields
 * come back at their defaults after a parcel round trip, so anything that needs them must refill
 * them.
 */
package com.jd.wxsq.jzdal.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleFriendsBean implements Parcelable {

    /**
     * Starts at 0 rather than an id from the server until a setter or the parcel constructor fills
     * it.
     */
    private long ddwUserId = 0L;

    private String sNickName;

    private String sHeadPic;
    /**
     * 本地使用
     * 头像路径
     */
    private String sHeadPicPath;

    private String sSignature;

    private int dwRelation = 0;

    private String sortLetters;  //显示数据拼音的首字母

    private int type;

    private boolean selected;

    public CircleFriendsBean() {
    }

    public long getDdwUserId() {
        return ddwUserId;
    }

    public void setDdwUserId(long ddwUserId) {
        this.ddwUserId = ddwUserId;
    }

    public String getsNickName() {
        return sNickName;
    }

    public void setsNickName(String sNickName) {
        this.sNickName = sNickName;
    }

    public String getsHeadPic() {
        return sHeadPic;
    }

    public void setsHeadPic(String sHeadPic) {
        this.sHeadPic = sHeadPic;
    }

    public String getsHeadPicPath() {
        return sHeadPicPath;
    }

    public void setsHeadPicPath(String sHeadPicPath) {
        this.sHeadPicPath = sHeadPicPath;
    }

    public String getsSignature() {
        return sSignature;
    }

    public void setsSignature(String sSignature) {
        this.sSignature = sSignature;
    }

    public int getDwRelation() {
        return dwRelation;
    }

    public void setDwRelation(int dwRelation) {
        this.dwRelation = dwRelation;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CircleFriendsBean> CREATOR = new Creator<CircleFriendsBean>() {
        @Override
        public CircleFriendsBean createFromParcel(Parcel in) {
            return new CircleFriendsBean(in);
        }

        @Override
        public CircleFriendsBean[] newArray(int size) {
            return new CircleFriendsBean[size];
        }
    };

    /**
     * Reads exactly the three values writeToParcel writes, in the same order: id, nickname, sort
     * letters. Head picture, local path, signature, relation, type and selected are not carried,
     * so they arrive as null, 0 or false.
     */
    protected CircleFriendsBean(Parcel in) {
        ddwUserId = in.readLong();
        sNickName = in.readString();
        sortLetters = in.readString();
    }

    /**
     * Field order here must mirror the parcel constructor. Adding a field to one side without the
     * other makes every later read take the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ddwUserId);
        dest.writeString(sNickName);
        dest.writeString(sortLetters);
    }


    /**
     * Builds a one-line debug text from id, nickname, head picture, signature and relation. Sort
     * letters, type, selected and the local picture path are left out.
     */
    @Override
    public String toString() {
        return  "ddwUserId:"+ddwUserId+" sNickName:"+sNickName+" sHeadPic:"+sHeadPic+" sSignature:"+sSignature+" dwRelation"+dwRelation;
    }
}
