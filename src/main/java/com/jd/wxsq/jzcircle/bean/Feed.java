/*
 * Data model of one feed post with its author, topic, counts, labels and related feeds. Gson fills
 * it from JSON using the keys in the SerializedName annotations. It is passed between Android
 * components as a Parcelable, so writeToParcel and the Parcel constructor must handle the same
 * fields in the same order. Equality and hashing use the id alone. The result code, score and tag
 * are not written to the parcel, so a parcelled copy holds their defaults.
 */
package com.jd.wxsq.jzcircle.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Feed
 *
 * <p>动态/文章数据结构</p>
 *
 */
public class Feed implements Parcelable,Cloneable {
	/**
	 * Required by Parcelable so the framework can rebuild Feed objects and arrays from a Parcel;
	 * single objects go through the protected Parcel constructor.
	 */
	public final static Creator<Feed> CREATOR =  new Creator<Feed>()  {
        @Override
        public Feed createFromParcel(Parcel parcel) {
        	return new Feed(parcel);
        }
        @Override
        public Feed[] newArray(int i) {
            return new Feed[i];
        }
    };
    
    /**
     * Sets only the id; other fields keep their defaults and both lists start empty, which is
     * enough for equals and hashCode to work.
     */
    public Feed(long fId) {
		mId = fId;
	}
    
    public Feed() {
	}
    
	/**
	 * Reads fields in exactly the order writeToParcel writes them, and each read call matches the
	 * type of its write call. Reordering or retyping one side without the other shifts every later
	 * field. Label's class loader is passed for the label list and Feed's for the nested list, so
	 * nested feeds are rebuilt through CREATOR recursively.
	 */
	protected Feed(Parcel in) {
		mId = in.readLong();
		mMsg = in.readString();
		mCreateTime = in.readLong();
		mPublishTime = in.readInt();
		mLikeCounts = in.readInt();
		mCommentCounts = in.readInt();
		mTopicId = in.readLong();
		mTopicName = in.readString();
		mAuditStatus = in.readInt();
		mProperty = in.readInt();
		mRecommendSign = in.readInt();
		mIsLike = in.readInt();
		mUserId = in.readLong();
		mNikeName = in.readString();
		mHeadPic = in.readString();
		mSignature = in.readString();
		mRelation = in.readInt();
		mCollocationId = in.readLong();
		mCollocationPic = in.readString();
		mDarenScore = in.readInt();
		mDarenLevel = in.readInt();
		mVipRank = in.readInt();
		mFollowTime = in.readInt();
		mIsDelete = in.readInt();
		mUserType = in.readInt();
		mDetailType = in.readInt();
		// readArrayList returns an untyped list, so element types are not checked here; a list
		// written as null comes back as null.
		mLabels = in.readArrayList(Label.class.getClassLoader());
		mFeedInfo = in.readArrayList(Feed.class.getClassLoader());
	}
	
    /**
     * Holds any caller-owned object alongside the feed; it is not parcelled, and a clone shares
     * the same object.
     */
    public void setTag(Object object) {
    	mTag = object;
    }
    public Object getTag(){
    	return mTag;
    }
    
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    	// The write order defines the parcel format and must match the Parcel constructor. Ids use
    	// writeLong so they keep all 64 bits.
    	parcel.writeLong(mId);
        parcel.writeString(mMsg);
        parcel.writeLong(mCreateTime);
        parcel.writeInt(mPublishTime);
        parcel.writeInt(mLikeCounts);
        parcel.writeInt(mCommentCounts);
        parcel.writeLong(mTopicId);
        parcel.writeString(mTopicName);
        parcel.writeInt(mAuditStatus);
        parcel.writeInt(mProperty);
        parcel.writeInt(mRecommendSign);
        parcel.writeInt(mIsLike);
        parcel.writeLong(mUserId);
        parcel.writeString(mNikeName);
        parcel.writeString(mHeadPic);
        parcel.writeString(mSignature);
        parcel.writeInt(mRelation);
        parcel.writeLong(mCollocationId);
        parcel.writeString(mCollocationPic);
        parcel.writeInt(mDarenScore);
        parcel.writeInt(mDarenLevel);
        parcel.writeInt(mVipRank);
        parcel.writeInt(mFollowTime);
        parcel.writeInt(mIsDelete);
        parcel.writeInt(mUserType);
        parcel.writeInt(mDetailType);
        // writeList writes each element through writeValue, so labels and nested feeds must be
        // types a Parcel can write, such as Parcelable.
        parcel.writeList(mLabels);
        parcel.writeList(mFeedInfo);
    }
    
    
    /** 结果码，默认为0 */
    public int result = 0;
 
    /**
     * 动态id
     */
    @SerializedName("ddwFeedId")
 	protected long  mId = 0L;
   
    /**
     * 动态内容
     */
    @SerializedName("sMsg")
 	protected String mMsg;
    
    /**
     * 创建时间
     */
    @SerializedName("dwCreateTime")
 	protected long  mCreateTime;
    
    /**
     * 发表时间
     */
    @SerializedName("dwPublishTime")
 	protected int  mPublishTime;
    
    /**
     * 点赞数
     */
    @SerializedName("dwLikeCounts")
 	protected int  mLikeCounts;
    
    /**
     * 评论数
     */
    @SerializedName("dwCommentCounts")
 	protected int  mCommentCounts;
    
    /**
     * 话题id
     */
    @SerializedName("dwTopicId")
 	protected long  mTopicId;
 	
    /**
     * 话题内容
     */
    @SerializedName("sTopicName")
 	protected String mTopicName;
 	
    /**
     * 审核状态
     */
    @SerializedName("dwAuditStatus")
 	protected int  mAuditStatus;
    
    /**
     * 属性
     */
    @SerializedName("dwProperty")
 	protected int  mProperty;
 	
    /**
     * 推荐标识
     */
    @SerializedName("dwRecommendSign")
 	protected int  mRecommendSign;
    
    /**
     * 是否点赞
     */
    @SerializedName("dwIsLike")
 	protected int  mIsLike;
    
    /**
     * 用户id
     */
    @SerializedName("ddwUserId")
 	protected long  mUserId;
 	
    /**
     * 用户昵称
     */
    @SerializedName("sNickName")
 	protected String mNikeName;
 	
    /**
     * 用户头像图片
     */
    @SerializedName("sHeadPic")
 	protected String mHeadPic;
 	
    /**
     * 个性签名
     */
    @SerializedName("sSignature")
 	protected String mSignature;
 	
    /**
     * 关系
     */
    @SerializedName("dwRelation")
 	protected int  mRelation;
 	
    /**
     * 搭配id
     */
    @SerializedName("ddwCollocationId")
 	protected long  mCollocationId;
 	
    /**
     * 搭配封面图
     */
    @SerializedName("sCollocationPic")
 	protected String mCollocationPic;
    /**
     * 达人积分
     */
    @SerializedName("dwDarenScore")
 	private int mDarenScore;
    
    /**
     * 达人等级
     */
    @SerializedName("wDarenLevel")
 	private int mDarenLevel;
 	
    /**
     * vip等级
     */
    @SerializedName("dwVipRank")
 	private int mVipRank;
 	
    /**
     * 关注时间
     */
    @SerializedName("dwFollowTime")
 	private int mFollowTime;
 	
    /**
     * 是否能删除
     */
    @SerializedName("dwIsDelete")
 	private int mIsDelete;
 	
    /**
     * 用户类型
     */
    @SerializedName("dwUserType")
 	private int mUserType;
    
    /**
     * 详情页类型
     */
    @SerializedName("dwDetailType")
 	private int mDetailType;
 	
    /**
     * 标签集
     */
    @SerializedName("vecLabelInfo")
    private ArrayList<Label> mLabels=new ArrayList<Label>();
    
    /**
     * Stores the given reference without copying, and getLabels returns that same list, so a
     * caller's changes show up in this feed.
     */
    public void setLabels(ArrayList<Label> labels){
    	mLabels = labels;
    }
    public ArrayList<Label> getLabels() {
		return mLabels;
	}
    
    /** 关联的动态列表 */
    @SerializedName("vecFeedInfo")
    private ArrayList<Feed> mFeedInfo=new ArrayList<Feed>();
    
    /**
     * Follows the same sharing rule as the labels: the list is stored and returned as is. Each
     * nested feed carries its own lists, so parcelling recurses through them.
     */
    public void setmFeedInfo(ArrayList<Feed> list) {
		mFeedInfo = list;
	}
    public ArrayList<Feed> getmFeedInfo(){
    	return mFeedInfo;
    }
    
    /**
     * feed得分
     */
    @SerializedName("ddwScore")
 	private long mScore;
    private Object mTag;
 	
    public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public long getUserId() {
		return mUserId;
	}

	/**
	 * Writes the same field as setUserId.
	 */
	public void setmUserId(long mUserId) {
		this.mUserId = mUserId;
	}

	public String getMsg() {
		return mMsg;
	}

	public void setMsg(String msg) {
		this.mMsg = msg;
	}

	public long getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(long createTime) {
		this.mCreateTime = createTime;
	}

	public int getPublishTime() {
		return mPublishTime;
	}

	public void setPublishTime(int publishTime) {
		this.mPublishTime = publishTime;
	}

	public int getLikeCounts() {
		return mLikeCounts;
	}

	public void setLikeCounts(int likeCounts) {
		this.mLikeCounts = likeCounts;
	}

	public int getCommentCounts() {
		return mCommentCounts;
	}

	public void setCommentCounts(int commentCounts) {
		this.mCommentCounts = commentCounts;
	}

	public long getTopicId() {
		return mTopicId;
	}

	public void setTopicId(long topicId) {
		this.mTopicId = topicId;
	}

	public String getTopicName() {
		return mTopicName;
	}

	public void setTopicName(String topicName) {
		this.mTopicName = topicName;
	}

	public int getAuditStatus() {
		return mAuditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.mAuditStatus = auditStatus;
	}

	public int getProperty() {
		return mProperty;
	}

	public void setProperty(int property) {
		this.mProperty = property;
	}

	public int getRecommendSign() {
		return mRecommendSign;
	}

	public void setRecommendSign(int recommendSign) {
		this.mRecommendSign = recommendSign;
	}

	public int getIsLike() {
		return mIsLike;
	}

	public void setIsLike(int isLike) {
		this.mIsLike = isLike;
	}

	public void setUserId( long userId) {
		this.mUserId = userId;
	}

	public String getNikeName() {
		return mNikeName;
	}

	/**
	 * The setter is spelled differently from the getter getNikeName, but both use mNikeName.
	 */
	public void setNickName(String nikeName) {
		this.mNikeName = nikeName;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getHeadPic() {
		return mHeadPic;
	}

	public void setHeadPic(String headPic) {
		this.mHeadPic = headPic;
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

	public long getCollocationId() {
		return mCollocationId;
	}

	public void setCollocationId( long collocationId) {
		this.mCollocationId = collocationId;
	}

	public String getCollocationPic() {
		return mCollocationPic;
	}

	public void setCollocationPic(String collocationPic) {
		this.mCollocationPic = collocationPic;
	}

	
	/**
	 * feed的得分
	 */
	public long getScore() {
		return mScore;
	}
	
	/**
	 * 设置feed的得分
	 */
	public void setScore(long Score) {
		this.mScore = Score;
	}
 	
	public int getDarenScore() {
		return mDarenScore;
	}

	public void setDarenScore(int darenScore) {
		this.mDarenScore = darenScore;
	}

	public int getVipRank() {
		return mVipRank;
	}

	public void setVipRank(int vipRank) {
		this.mVipRank = vipRank;
	}

	public int getDarenLevel() {
		return mDarenLevel;
	}

	public void setDarenLevel(int darenLevel) {
		this.mDarenLevel = darenLevel;
	}

	public int getFollowTime() {
		return mFollowTime;
	}

	public void setFollowTime(int followTime) {
		this.mFollowTime = followTime;
	}

	public int getIsDelete() {
		return mIsDelete;
	}

	public void setIsDelete(int isDelete) {
		this.mIsDelete = isDelete;
	}

	public int getUserType() {
		return mUserType;
	}

	public void setUserType(int userType) {
		this.mUserType = userType;
	}

	public int getDetailType() {
		return mDetailType;
	}

	public void setDetailType(int detailType) {
		this.mDetailType = detailType;
	}

	@Override
	public boolean equals(Object o) {
		// Two feeds are equal when their ids match, whatever their other fields hold; anything
		// that is not a Feed falls back to Object identity. Feeds that never had an id set all
		// have id 0 and so equal each other.
		return (o instanceof Feed) ? ((Feed)o).getId() == mId:super.equals(o);
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XOR of its high and low halves, as Long.hashCode
		// does, so equal ids give equal hashes. For example, id 0x100000002 gives 1 ^ 2 = 3.
		return (int) (mId ^ (mId >>> 32));
	}
	
	@Override
    public Object clone() {
        // Object.clone makes a shallow copy. Primitive and string fields are copied, but the label
        // list, the feed list and the tag are shared with the original, so changing a list through
        // the copy changes both. Feed implements Cloneable, so the exception is not expected; if
        // it were thrown, null would be returned after logging.
        Feed o = null;
        try {
            o = (Feed) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.e(Feed.class.getSimpleName(), e.toString());
        }
        return o;
    }
}
