/*
 * A Gson-mapped bean for one topic: each annotated field is filled from the JSON key named in its
 * @SerializedName, and getters and setters give plain access to it. Android can pass a Topic
 * between components as a Parcelable. writeToParcel and the protected Topic(Parcel) constructor
 * must handle the same fields in the same order, because a Parcel holds values by position, not by
 * name. Only the fields written there survive the trip. Template, the three user ids, feed ids and
 * images are not written, so a rebuilt Topic has 0 or null for them.
 */
package com.jd.wxsq.jzcircle.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Topic implements Parcelable {


    /**
     * Public and annotated, so Gson and outside code can both set it directly. It is not written
     * to the Parcel.
     */
    @SerializedName("dwTopicTemplate")
    public int mTemplate;

    @SerializedName("dwVoteCount")
    private int mVoteCount;

    @SerializedName("dwType")
    private int mType;

    private long mUserId1;

    private long mUserId2;

    private long mUserId3;

    @SerializedName("sToUrl")
    private String mUrl;

    /**
     * These feed ids and image strings are public and not annotated, and writeToParcel skips them.
     * After a Parcel round trip they read back as 0 and null.
     */
    public long mFeedId1;

    public long mFeedId2;

    public long mFeedId3;

    public String mImage1;

    public String mImage2;

    public String mImage3;


    public void setReleaseState(int mReleaseState) {
        this.mReleaseState = mReleaseState;
    }

    public int getReleaseState() {
        return mReleaseState;
    }

    public void setFeedCount(int mFeedCount) {
        this.mFeedCount = mFeedCount;
    }

    public int getHotFeedCount() {
        return mHotFeedCount;
    }

    public void setHotFeedCount(int mHotFeedCount) {
        this.mHotFeedCount = mHotFeedCount;
    }

    @SerializedName("dwReleaseState")
    public int mReleaseState;

    public long getUserId1() {
        return mUserId1;
    }

    public void setUserId1(long mUserId1) {
        this.mUserId1 = mUserId1;
    }

    public long getUserId2() {
        return mUserId2;
    }

    public void setUserId2(long mUserId2) {
        this.mUserId2 = mUserId2;
    }

    public int getFeedCount() {
        return mFeedCount;
    }

    @SerializedName("dwFeedCount")
    public int mFeedCount;

    public long getUserId3() {
        return mUserId3;
    }

    public void setUserId3(long mUserId3) {
        this.mUserId3 = mUserId3;
    }

    public int getTemplate() {
        return mTemplate;
    }

    public void setTemplate(int mTemplate) {
        this.mTemplate = mTemplate;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    /**
     * Held as a String even though the key has the dw prefix that the int fields use.
     */
    @SerializedName("dwVersion")
    public String mVersion;

    /**
     * Returns the boxed Long unchanged, so it is null when the JSON had no dwTopicId. Unboxing it
     * into a long would throw in that case.
     */
    public Long getId() {
        return mId;
    }

    public void setId(Long mId) {
        this.mId = mId;
    }

    /**
     * A boxed Long is used so that "no id" can be told apart from id 0. writeToParcel uses
     * writeValue for this field so that null can survive too.
     */
    @SerializedName("dwTopicId")
    public Long mId;

    public long getmFeedId1() {
        return mFeedId1;
    }

    public void setmFeedId1(long mFeedId1) {
        this.mFeedId1 = mFeedId1;
    }

    public long getmFeedId2() {
        return mFeedId2;
    }

    public void setmFeedId2(long mFeedId2) {
        this.mFeedId2 = mFeedId2;
    }

    public long getmFeedId3() {
        return mFeedId3;
    }

    public void setmFeedId3(long mFeedId3) {
        this.mFeedId3 = mFeedId3;
    }

    public String getImage1() {
        return mImage1;
    }

    public void setImage1(String mImage1) {
        this.mImage1 = mImage1;
    }

    public String getImage2() {
        return mImage2;
    }

    public void setImage2(String mImage2) {
        this.mImage2 = mImage2;
    }

    public String getImage3() {
        return mImage3;
    }

    public void setImage3(String mImage3) {
        this.mImage3 = mImage3;
    }


    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getVoteCount() {
        return mVoteCount;
    }

    public void setVoteCount(int voteCount) {
        mVoteCount = voteCount;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Android calls createFromParcel to rebuild a Topic through the protected constructor. It
     * calls newArray to make a typed array with every slot null.
     */
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    public Topic() {
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with Topic(Parcel): id, version, begin time, participator
     * count, release state, feed count, hot feed count, the five strings, property, end time,
     * score, type, vote count and url. Adding a field means inserting it at the same position in
     * both methods.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue records a type tag before the value, so a null mId is written as a null
        // marker rather than causing an error as writeLong would.
        parcel.writeValue(mId);
        parcel.writeString(mVersion);
        parcel.writeLong(mBeginTime);
        parcel.writeLong(mParticipatorCount);
        parcel.writeInt(mReleaseState);
        parcel.writeInt(mFeedCount);
        parcel.writeInt(mHotFeedCount);
        parcel.writeString(mTopicExplain);
        parcel.writeString(mTopicName);
        parcel.writeString(mSubTopicName);
        parcel.writeString(mBackgroundPic);
        parcel.writeString(mTopicMiniPic);
        parcel.writeLong(mProperty);
        parcel.writeLong(mEndTime);
        parcel.writeLong(mScore);
        parcel.writeInt(mType);
        parcel.writeInt(mVoteCount);
        parcel.writeString(mUrl);
    }

    protected Topic(Parcel in) {
        // Pairs with writeValue. readValue gives back a Long, or null when null was written, and
        // the cast keeps that null.
        mId = (Long) in.readValue(Long.class.getClassLoader());
        mVersion = in.readString();
        mBeginTime = in.readLong();
        mParticipatorCount = in.readLong();
        mReleaseState = in.readInt();
        mFeedCount = in.readInt();
        mHotFeedCount = in.readInt();
        mTopicExplain = in.readString();
        mTopicName = in.readString();
        mSubTopicName = in.readString();
        mBackgroundPic = in.readString();
        mTopicMiniPic = in.readString();
        mProperty = in.readLong();
        mEndTime = in.readLong();
        mScore = in.readLong();
        // These three fields are read last because writeToParcel writes them last. Moving either
        // side alone would shift every later value.
        mType = in.readInt();
        mVoteCount = in.readInt();
        mUrl = in.readString();
    }

    @SerializedName("sTopicExplain")
    public String mTopicExplain;

    @SerializedName("sTopicName")
    public String mTopicName;

    @SerializedName("subTopicName")
    public String mSubTopicName;

    public String getTopicExplain() {
        return mTopicExplain;
    }

    public void setTopicExplain(String mTopicExplain) {
        this.mTopicExplain = mTopicExplain;
    }

    public String getTopicName() {
        return mTopicName;
    }

    public void setTopicName(String mTopicName) {
        this.mTopicName = mTopicName;
    }

    public String getSubTopicName() {
        return mSubTopicName;
    }

    public void setSubTopicName(String subTopicName) {
        mSubTopicName = subTopicName;
    }

    public String getBackgroundPic() {
        return mBackgroundPic;
    }

    public void setBackgroundPic(String mBackgroundPic) {
        this.mBackgroundPic = mBackgroundPic;
    }

    public String getTopicMiniPic() {
        return mTopicMiniPic;
    }

    public void setTopicMiniPic(String mTopicMiniPic) {
        this.mTopicMiniPic = mTopicMiniPic;
    }

    @SerializedName("sBackgroundPic")
    public String mBackgroundPic;

    @SerializedName("sTopicMiniPic")
    public String mTopicMiniPic;

    public long getParticipatorCount() {
        return mParticipatorCount;
    }

    public void setParticipatorCount(long mParticipatorCount) {
        this.mParticipatorCount = mParticipatorCount;
    }

    @SerializedName("dwParticipatorCount")
    public long mParticipatorCount;


    public long getBeginTime() {
        return mBeginTime;
    }

    public void setBeginTime(long mBeginTime) {
        this.mBeginTime = mBeginTime;
    }

    @SerializedName("dwBeginTime")
    public long mBeginTime;

    @SerializedName("dwEndTime")
    public long mEndTime;

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public long getProperty() {
        return mProperty;
    }

    public void setProperty(long mProperty) {
        this.mProperty = mProperty;
    }

    public long getScore() {
        return mScore;
    }

    public void setScore(long mScore) {
        this.mScore = mScore;
    }

    @SerializedName("dwProperty")
    public long mProperty;

    /**
     * A 64-bit score, following the ddw prefix that the other 64-bit ids in these beans use.
     */
    @SerializedName("ddwScore")
    public long mScore;

    @SerializedName("dwHotFeedCount")
    public int mHotFeedCount;

    /**
     * Returns the same static CREATOR, for callers that reach it through a getter.
     */
    public static Parcelable.Creator<Topic> getCREATOR() {
        return CREATOR;
    }

}
