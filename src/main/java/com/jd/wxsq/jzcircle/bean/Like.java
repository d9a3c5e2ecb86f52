/*
 * Holds one like record decoded from JSON by Gson, which fills each field from the key named in
 * its SerializedName annotation; the getters and setters only read and write the fields, with no
 * conversion.
 */
package com.jd.wxsq.jzcircle.bean;

import com.google.gson.annotations.SerializedName;

public class Like {
    // ddwLikeId
    @SerializedName(value = "ddwLikeId")
    private long mId;

    // dwCreateTime
    @SerializedName(value = "dwCreateTime")
    private long mCreateTime;

    // ddwUserId_oSponsor
    @SerializedName(value = "ddwUserId_oSponsor")
    private long mSponsorId;

    // sNickName_oSponsor
    @SerializedName(value = "sNickName_oSponsor")
    private String mSponsorName;

    // sHeadPic_oSponsor
    @SerializedName(value = "sHeadPic_oSponsor")
    private String mSponsorAvatarSrc;

    // sSignature_oSponsor
    @SerializedName(value = "sSignature_oSponsor")
    private String mSponsorSignature;

    // dwRelation_oSponsor
    @SerializedName(value = "dwRelation_oSponsor")
    private int mRelation;

    // dwVipRank_oSponsor
    @SerializedName(value = "dwVipRank_oSponsor")
    private int mSponsorVipRank;

    /**
     * Gson fills this from wDarenLevel_oSponsor; a missing key leaves it at 0, as with the other
     * primitive fields.
     */
    @SerializedName(value = "wDarenLevel_oSponsor")
    private int mSponsorDarenLevel;

    /**
     * Ids and the create time are longs taken as-is from JSON; no unit or format is applied here.
     */
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    /**
     * String fields stay null when their keys are absent from the JSON.
     */
    public String getSponsorName() {
        return mSponsorName;
    }

    public void setSponsorName(String sponsorName) {
        mSponsorName = sponsorName;
    }

    public long getSponsorId() {
        return mSponsorId;
    }

    public void setSponsorId(long sponsorId) {
        mSponsorId = sponsorId;
    }

    public String getSponsorAvatarSrc() {
        return mSponsorAvatarSrc;
    }

    public void setSponsorAvatarSrc(String sponsorAvatarSrc) {
        mSponsorAvatarSrc = sponsorAvatarSrc;
    }

    public String getSponsorSignature() {
        return mSponsorSignature;
    }

    public void setSponsorSignature(String sponsorSignature) {
        mSponsorSignature = sponsorSignature;
    }

    public int getRelation() {
        return mRelation;
    }

    public void setRelation(int relation) {
        mRelation = relation;
    }

    public int getSponsorVipRank() {
        return mSponsorVipRank;
    }

    public void setSponsorVipRank(int sponsorVipRank) {
        mSponsorVipRank = sponsorVipRank;
    }

    public int getSponsorDarenLevel() {
        return mSponsorDarenLevel;
    }

    /**
     * The parameter shares the field's name, so the field must be reached through this.
     */
    public void setSponsorDarenLevel(int mSponsorDarenLevel) {
        this.mSponsorDarenLevel = mSponsorDarenLevel;
    }
}
