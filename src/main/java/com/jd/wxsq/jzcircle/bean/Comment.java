/*
 * Models one comment on a feed, with ids, text, timestamp and profile data for both the commenter
 * and the person replied to. Gson fills the fields from the server's JSON keys via
 * @SerializedName. Parcelable lets the object travel between Android components. writeToParcel and
 * the Parcel constructor must handle the fields in the same order. Two instances count as equal
 * whenever their comment ids match.
 */
package com.jd.wxsq.jzcircle.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Comment implements Parcelable {

    /**
     * 评论ID
     */
    @SerializedName("ddwCommentId")
    private long mId;

    /**
     * 该评论对应的动态ID
     */
    @SerializedName("ddwFeedId")
    private long mFeedId;

    /**
     * 内容
     */
    @SerializedName("sMsg")
    private String mContent;

    /**
     * 评论发起人的ID
     */
    @SerializedName("ddwUserId_oSponsor")
    private long mSponsorId;

    /**
     * 评论被回复人的ID
     */
    @SerializedName("ddwUserId_oReceiver")
    private long mReceiverId;

    /**
     * This class gives no meaning to the value; it is only stored, exposed through
     * getProperty/setProperty and written to the parcel.
     */
    @SerializedName("dwProperty")
    private int mProperty;

    /**
     * 创建评论的时间戳
     */
    @SerializedName("dwCreateTime")
    private long mCreateTime;

    /**
     * 发起人昵称
     */
    @SerializedName("sNickName_oSponsor")
    private String mSponsorNickName;

    /**
     * 发起人头像
     */
    @SerializedName("sHeadPic_oSponsor")
    private String mSponsorAvatarSrc;

    /**
     * 发起人的个人签名
     */
    @SerializedName("sSignature_oSponsor")
    private String mSponsorSignature;

    /**
     * 发起人与登录者之间的关系
     */
    @SerializedName("dwRelation_oSponsor")
    private int mSponsorRelation;

    /**
     * 发起人的VIP等级
     */
    @SerializedName("dwVipRank_oSponsor")
    private int mSponsorVipRank;

    /**
     * 被回复人的昵称
     */
    @SerializedName("sNickName_oReceiver")
    private String mReceiverNickName;

    /**
     * 被回复人的头像
     */
    @SerializedName("sHeadPic_oReceiver")
    private String mReceiverAvatarSrc;

    /**
     * 被回复人的签名
     */
    @SerializedName("sSignature_oReceiver")
    private String mReceiverSignature;

    /**
     * 被回复人与登录者的关系，含义与发起人的类似
     */
    @SerializedName("dwRelation_oReceiver")
    private int mReceiverRelation;


    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getFeedId() {
        return mFeedId;
    }

    public void setFeedId(long feedId) {
        mFeedId = feedId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public long getSponsorId() {
        return mSponsorId;
    }

    public void setSponsorId(long sponsorId) {
        mSponsorId = sponsorId;
    }

    public int getSponsorVipRank() {
        return mSponsorVipRank;
    }

    public void setSponsorVipRank(int sponsorVipRank) {
        mSponsorVipRank = sponsorVipRank;
    }

    public String getSponsorNickName() {
        return mSponsorNickName;
    }

    public void setSponsorNickName(String sponsorNickName) {
        mSponsorNickName = sponsorNickName;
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

    public int getSponsorRelation() {
        return mSponsorRelation;
    }

    public void setSponsorRelation(int sponsorRelation) {
        mSponsorRelation = sponsorRelation;
    }

    public long getReceiverId() {
        return mReceiverId;
    }

    public void setReceiverId(long receiverId) {
        mReceiverId = receiverId;
    }

    public String getReceiverNickName() {
        return mReceiverNickName;
    }

    public void setReceiverNickName(String receiverNickName) {
        mReceiverNickName = receiverNickName;
    }

    public String getReceiverAvatarSrc() {
        return mReceiverAvatarSrc;
    }

    public void setReceiverAvatarSrc(String receiverAvatarSrc) {
        mReceiverAvatarSrc = receiverAvatarSrc;
    }

    public String getReceiverSignature() {
        return mReceiverSignature;
    }

    public void setReceiverSignature(String receiverSignature) {
        mReceiverSignature = receiverSignature;
    }

    public int getReceiverRelation() {
        return mReceiverRelation;
    }

    public void setReceiverRelation(int receiverRelation) {
        mReceiverRelation = receiverRelation;
    }

    public int getProperty() {
        return mProperty;
    }

    public void setProperty(int property) {
        mProperty = property;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    /**
     * Only the id is compared, so comments with id 5 and different content are equal. For any
     * non-Comment, including null, Object.equals compares references and returns false.
     */
    @Override
    public boolean equals(Object o) {
        boolean b;
        if (o instanceof Comment) {
            Comment c = (Comment) o;
            b = c.getId() == mId;
        } else {
            b = super.equals(o);
        }
        return b;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does; for id 0x100000002 the high
        // word 1 XOR low word 2 gives 3. Because it depends only on mId, it stays consistent with
        // equals.
        return (int) (mId ^ (mId >>> 32));
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format, and mProperty and mCreateTime come last rather than in
        // declaration order. A field added here must be read at the same position in
        // Comment(Parcel).
        dest.writeLong(this.mId);
        dest.writeLong(this.mFeedId);
        // Parcel.writeString accepts null and readString returns null for it, so absent text
        // fields survive the round trip.
        dest.writeString(this.mContent);
        dest.writeLong(this.mSponsorId);
        dest.writeString(this.mSponsorNickName);
        dest.writeString(this.mSponsorAvatarSrc);
        dest.writeString(this.mSponsorSignature);
        dest.writeInt(this.mSponsorRelation);
        dest.writeInt(this.mSponsorVipRank);
        dest.writeLong(this.mReceiverId);
        dest.writeString(this.mReceiverNickName);
        dest.writeString(this.mReceiverAvatarSrc);
        dest.writeString(this.mReceiverSignature);
        dest.writeInt(this.mReceiverRelation);
        dest.writeInt(this.mProperty);
        dest.writeLong(this.mCreateTime);
    }

    /**
     * Gives Gson a no-argument constructor to instantiate before it fills the fields.
     */
    public Comment() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Any mismatch would shift every later value,
     * for example reading an int where a long was written.
     */
    protected Comment(Parcel in) {
        this.mId = in.readLong();
        this.mFeedId = in.readLong();
        this.mContent = in.readString();
        this.mSponsorId = in.readLong();
        this.mSponsorNickName = in.readString();
        this.mSponsorAvatarSrc = in.readString();
        this.mSponsorSignature = in.readString();
        this.mSponsorRelation = in.readInt();
        this.mSponsorVipRank = in.readInt();
        this.mReceiverId = in.readLong();
        this.mReceiverNickName = in.readString();
        this.mReceiverAvatarSrc = in.readString();
        this.mReceiverSignature = in.readString();
        this.mReceiverRelation = in.readInt();
        this.mProperty = in.readInt();
        this.mCreateTime = in.readLong();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild Comment objects and arrays from
     * a Parcel.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            // Allocates an array of the requested size whose slots all start as null.
            return new Comment[size];
        }
    };
}
