/*
 * Holds a user's profile data and builds it from a JSONObject through getDarenByJSONObject. The
 * string fields start as empty strings and the int fields as 0, so values the parser never sets
 * keep those defaults.
 */
package com.jd.wxsq.jzcircle.bean;

import android.util.Log;

import org.json.JSONObject;

public class Daren {

    private long mUserId = 0L;
    private String mNickname = "";
    private String mAvatarUrl = "";
    private String mSignature = "";
    private int mDarenScore;
    private int mUserType;
    private int mDarenVipLevel = 0; //达人vip等级
    private int mDarenLevel; //达人等级
    private int mRelation;

    public void setUserId(long userId) {
        this.mUserId = userId;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setNickName(String nickName) {
        this.mNickname = nickName;
    }

    public String getNickName() {
        return mNickname;
    }

    public void setAvatarUrl(String logo) {
        this.mAvatarUrl = logo;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setSignature(String signature) {
        this.mSignature = signature;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setDarenScore(int darenScore) {
        this.mDarenScore = darenScore;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        mUserType = userType;
    }

    public int getDarenScore() {
        return mDarenScore;
    }

    public void setDarenVipLevel(int vipLevel) {
        this.mDarenVipLevel = vipLevel;
    }

    public int getDarenVipLevel() {
        return mDarenVipLevel;
    }

    public void setDarenLevel(int darenLevel) {
        this.mDarenLevel = darenLevel;
    }

    public int getDarenLevel() {
        return mDarenLevel;
    }

    public void setRelation(int relation) {
        this.mRelation = relation;
    }

    public int getRelation() {
        return mRelation;
    }

    /**
     * Reads the keys userId, nickName, signature, logo, relation, vipRank and rank in that order;
     * darenScore and userType are never set here and stay 0.
     */
    public static Daren getDarenByJSONObject(JSONObject darenObject) {
        Daren daren = null;
        try {
            daren = new Daren();
            // Each get call throws JSONException when its key is missing or has the wrong type,
            // and that stops the parse at that key.
            daren.setUserId(darenObject.getLong("userId"));
            daren.setNickName(darenObject.getString("nickName"));
            daren.setSignature(darenObject.getString("signature"));
            daren.setAvatarUrl(darenObject.getString("logo"));
            daren.setRelation(darenObject.getInt("relation"));
            daren.setDarenVipLevel(darenObject.getInt("vipRank"));
            daren.setDarenLevel(darenObject.getInt("rank"));
            return daren;
        } catch (Exception e) {
            // The exception is only logged. The object built so far is still returned, so with
            // "rank" missing, every earlier field is filled and the level stays 0.
            android.util.Log.e("Daren", "parsing json exception");
        }
        return daren;
    }
}
