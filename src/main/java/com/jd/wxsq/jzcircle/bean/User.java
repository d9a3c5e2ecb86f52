/*
 * Holds a user profile read by Gson from keys ending in _oSponsor. Two User objects count as the
 * same user when their ids match, and equals and hashCode both rely only on mId, so Users can act
 * as keys in hash-based collections.
 */
package com.jd.wxsq.jzcircle.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 */
public class User {

    public User() {
    }

    @Expose
    @SerializedName("ddwUserId_oSponsor")
    private long mId;
    @Expose
    @SerializedName("sNickName_oSponsor")
    private String mNikeName;
    @SerializedName("sHeadPic_oSponsor")
    private String mAvatarSrc;
    @Expose
    @SerializedName("sSignature_oSponsor")
    private String mSignature;
    @Expose
    @SerializedName("dwRelation_oSponsor")
    private int mRelation;
    @Expose
    @SerializedName("dwVipRank_oSponsor")
    private int mVipRank;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getNikeName() {
        return mNikeName;
    }

    public void setNikeName(String nikeName) {
        this.mNikeName = nikeName;
    }

    public String getAvatarSrc() {
        return mAvatarSrc;
    }

    public void setAvatarSrc(String avatarSrc) {
        this.mAvatarSrc = avatarSrc;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        this.mSignature = signature;
    }

    public int getRelation() {
        return mRelation;
    }

    public void setRelation(int relation) {
        this.mRelation = relation;
    }

    public int getVipRank() {
        return mVipRank;
    }

    public void setVipRank(int vipRank) {
        this.mVipRank = vipRank;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (o instanceof User) {
            User user = (User) o;
            equal = (user.getId() == this.mId);
        } else {
            // For anything that is not a User, including null, this falls back to Object's
            // identity check. That gives false, because this cannot be the same object as a
            // non-User.
            equal = super.equals(o);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return (int) (mId ^ (mId >>> 32));
    }
}
