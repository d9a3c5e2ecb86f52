/*
 * Models one comment on a feed: its id, feed id, text, the sponsoring user and the receiving user
 * (id, nickname, avatar, signature, relation), a property code and a create time. Gson fills the
 * fields from JSON through the @SerializedName keys. The same fields travel through a Parcel after
 * the superclass state. Identity rests on the comment id alone: equals and hashCode use only mId.
 * setComment copies every own field from another comment into this instance.
 */
package com.jd.wxsq.jzdal.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 评论
 */

public class Comment extends JzRecyclerItemData implements Parcelable, Serializable, Cloneable {
    @SerializedName("ddwCommentId")
    private long mId;
    @SerializedName("ddwFeedId")
    private long mFeedId;
    @SerializedName("sMsg")
    private String mContent;
    /**
     * The _oSponsor keys fill the sponsor block and the _oReceiver keys further down fill the
     * receiver block. Only the sponsor side carries a VIP rank.
     */
    @SerializedName("ddwUserId_oSponsor")
    private long mSponsorId;
    @SerializedName("sNickName_oSponsor")
    private String mSponsorNickName;
    @SerializedName("sHeadPic_oSponsor")
    private String mSponsorAvatarSrc;
    @SerializedName("sSignature_oSponsor")
    private String mSponsorSignature;
    @SerializedName("dwRelation_oSponsor")
    private int mSponsorRelation;
    @SerializedName("dwVipRank_oSponsor")
    private int mSponsorVipRank;//达人vip等级
    @SerializedName("ddwUserId_oReceiver")
    private long mReceiverId;
    @SerializedName("sNickName_oReceiver")
    private String mReceiverNickName;
    @SerializedName("sHeadPic_oReceiver")
    private String mReceiverAvatarSrc;
    @SerializedName("sSignature_oReceiver")
    private String mReceiverSignature;
    @SerializedName("dwRelation_oReceiver")
    private int mReceiverRelation;
    @SerializedName("dwProperty")
    private int mProperty;//上下线属性
    @SerializedName("dwCreateTime")
    private long mCreateTime;


    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public long getFeedId() {
        return mFeedId;
    }

    public void setFeedId(long feedId) {
        this.mFeedId = feedId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public long getSponsorId() {
        return mSponsorId;
    }

    public void setSponsorId(long sponsorId) {
        this.mSponsorId = sponsorId;
    }

    public int getSponsorVipRank() {
        return mSponsorVipRank;
    }

    public void setSponsorVipRank(int sponsorVipRank) {
        this.mSponsorVipRank = sponsorVipRank;
    }

    public String getSponsorNickName() {
        return mSponsorNickName;
    }

    public void setSponsorNickName(String sponsorNickName) {
        this.mSponsorNickName = sponsorNickName;
    }

    public String getSponsorAvatarSrc() {
        return mSponsorAvatarSrc;
    }

    public void setSponsorAvatarSrc(String sponsorAvatarSrc) {
        this.mSponsorAvatarSrc = sponsorAvatarSrc;
    }

    public String getSponsorSignature() {
        return mSponsorSignature;
    }

    public void setSponsorSignature(String sponsorSignature) {
        this.mSponsorSignature = sponsorSignature;
    }

    public int getSponsorRelation() {
        return mSponsorRelation;
    }

    public void setSponsorRelation(int sponsorRelation) {
        this.mSponsorRelation = sponsorRelation;
    }

    public long getReceiverId() {
        return mReceiverId;
    }

    public void setReceiverId(long receiverId) {
        this.mReceiverId = receiverId;
    }

    public String getReceiverNickName() {
        return mReceiverNickName;
    }

    public void setReceiverNickName(String receiverNickName) {
        this.mReceiverNickName = receiverNickName;
    }

    public String getReceiverAvatarSrc() {
        return mReceiverAvatarSrc;
    }

    public void setReceiverAvatarSrc(String receiverAvatarSrc) {
        this.mReceiverAvatarSrc = receiverAvatarSrc;
    }

    public String getReceiverSignature() {
        return mReceiverSignature;
    }

    public void setReceiverSignature(String receiverSignature) {
        this.mReceiverSignature = receiverSignature;
    }

    public int getReceiverRelation() {
        return mReceiverRelation;
    }

    public void setReceiverRelation(int receiverRelation) {
        this.mReceiverRelation = receiverRelation;
    }

    public int getProperty() {
        return mProperty;
    }

    public void setProperty(int property) {
        this.mProperty = property;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    /**
     * comment相等标志是ID是否相等
     *
     * @param o 被比较对象
     * @return 是否相等
     */
    @Override
    public boolean equals(Object o) {
        // Two Comments are equal when their ids match, whatever their text, feed or users. So two
        // comments still at the default id 0 also count as equal. Arguments that are not Comments
        // go to the superclass equals.
        boolean result;
        if (o instanceof Comment) {
            Comment another = (Comment) o;
            result = another.getId() == mId;
        } else {
            result = super.equals(o);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, the same result as
        // Long.hashCode. For example, id 0x100000002 gives 0x100000002 ^ 0x1, truncated to 3.
        // Hashing only the id keeps this consistent with equals.
        return (int) (mId ^ (mId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state is written first to match super(in) in the parcel constructor. The
        // sixteen own fields then follow in an order that constructor must mirror, because Parcel
        // values are read by position.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.mId);
        dest.writeLong(this.mFeedId);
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
     * Leaves every field at its Java default (0 or null) until setters, Gson or setComment fill
     * them.
     */
    public Comment() {
    }

    protected Comment(Parcel in) {
        // Must run before the own-field reads so the read position moves past whatever the
        // superclass wrote.
        super(in);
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

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public Comment clone() throws CloneNotSupportedException {
        return (Comment) super.clone();
    }

    /**
     * Overwrites all sixteen of this object's own fields with those of the given comment, which
     * must not be null, and returns this for chaining. State held by JzRecyclerItemData is not
     * copied. Since mId is copied, this object then equals the source.
     */
    public Comment setComment(Comment comment){
        mId = comment.mId ;
        mFeedId = comment.mFeedId;
        mContent = comment.mContent;
        mSponsorId = comment.mSponsorId;
        mSponsorNickName = comment.mSponsorNickName;
        mSponsorAvatarSrc = comment.mSponsorAvatarSrc;
        mSponsorSignature = comment.mSponsorSignature;
        mSponsorRelation = comment.mSponsorRelation;
        mSponsorVipRank = comment.mSponsorVipRank;
        mReceiverId = comment.mReceiverId;
        mReceiverNickName = comment.mReceiverNickName;
        mReceiverAvatarSrc = comment.mReceiverAvatarSrc;
        mReceiverSignature = comment.mReceiverSignature;
        mReceiverRelation = comment.mReceiverRelation;
        mProperty = comment.mProperty;
        mCreateTime = comment.mCreateTime;
        return this;
    }

}
