/*
 * Serializable holder for one entry of a PersonDapeiInfo list: a boolean like state and an int
 * like count, plus many string fields, each with a plain getter and setter.
 */
package com.jd.wxsq.jzcircle.bean;

import java.io.Serializable;

public class PersonDapeiList implements Serializable{

	/**
	 * isLike and likeCount are typed values kept apart from the strings dwIsLike and dwLikeCounts;
	 * no setter here copies one into the other, so callers must keep each pair in step.
	 */
	private boolean isLike;
	private int likeCount;
	
	/**
	 * All fields from here on are strings, including ones named as ids, counts, scores and times,
	 * so callers parse them before using them as numbers.
	 */
	private String dwVersion;
	private String ddwFeedId;
	
	private String ddwCollocationId;
	private String sCollocationPic;
	private String ddwUserId;
	
	private String sNickName;
	private String sHeadPic;
	private String sSignature;
	/**
	 * Score, level, rank and relation are strings here, unlike the int fields with matching keys
	 * in Like.
	 */
	private String dwDarenScore;
	private String wDarenLevel;
	private String dwVipRank;
	private String dwRelation;  
	private String dwFollowTime;  
	private String sMsg;  
	private String dwRecommendSign;  
	private String dwTopicId;    
	private String sTopicName;   
	 private String dwCreateTime;    
	 private String dwLikeCounts;   
	 private String dwCommentCounts;   
	 private String dwAuditStatus;    
	 private String dwProperty;     
	 private String ddwScore;     
	 private String dwIsLike;
	/**
	 * Calls the Object constructor explicitly; fields start as false, 0 and null.
	 */
	public PersonDapeiList() {
		super();
	}
	public boolean isLike() {
		return isLike;
	}
	/**
	 * Changes only the boolean; dwIsLike keeps its string value.
	 */
	public void setIsLike(boolean isLike) {
		this.isLike = isLike;
	}
	public int getLikeCount() {
		return likeCount;
	}
	/**
	 * Changes only the int; dwLikeCounts keeps its string value.
	 */
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public String getDwVersion() {
		return dwVersion;
	}
	public void setDwVersion(String dwVersion) {
		this.dwVersion = dwVersion;
	}
	public String getDdwFeedId() {
		return ddwFeedId;
	}
	public void setDdwFeedId(String ddwFeedId) {
		this.ddwFeedId = ddwFeedId;
	}
	public String getDdwCollocationId() {
		return ddwCollocationId;
	}
	public void setDdwCollocationId(String ddwCollocationId) {
		this.ddwCollocationId = ddwCollocationId;
	}
	/**
	 * Getters for s-prefixed and w-prefixed fields keep the prefix in lower case after get, as in
	 * getsCollocationPic.
	 */
	public String getsCollocationPic() {
		return sCollocationPic;
	}
	public void setsCollocationPic(String sCollocationPic) {
		this.sCollocationPic = sCollocationPic;
	}
	public String getDdwUserId() {
		return ddwUserId;
	}
	public void setDdwUserId(String ddwUserId) {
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
	public String getsSignature() {
		return sSignature;
	}
	public void setsSignature(String sSignature) {
		this.sSignature = sSignature;
	}
	public String getDwDarenScore() {
		return dwDarenScore;
	}
	public void setDwDarenScore(String dwDarenScore) {
		this.dwDarenScore = dwDarenScore;
	}
	public String getwDarenLevel() {
		return wDarenLevel;
	}
	public void setwDarenLevel(String wDarenLevel) {
		this.wDarenLevel = wDarenLevel;
	}
	public String getDwVipRank() {
		return dwVipRank;
	}
	public void setDwVipRank(String dwVipRank) {
		this.dwVipRank = dwVipRank;
	}
	public String getDwRelation() {
		return dwRelation;
	}
	public void setDwRelation(String dwRelation) {
		this.dwRelation = dwRelation;
	}
	public String getDwFollowTime() {
		return dwFollowTime;
	}
	public void setDwFollowTime(String dwFollowTime) {
		this.dwFollowTime = dwFollowTime;
	}
	public String getsMsg() {
		return sMsg;
	}
	public void setsMsg(String sMsg) {
		this.sMsg = sMsg;
	}
	public String getDwRecommendSign() {
		return dwRecommendSign;
	}
	public void setDwRecommendSign(String dwRecommendSign) {
		this.dwRecommendSign = dwRecommendSign;
	}
	public String getDwTopicId() {
		return dwTopicId;
	}
	public void setDwTopicId(String dwTopicId) {
		this.dwTopicId = dwTopicId;
	}
	public String getsTopicName() {
		return sTopicName;
	}
	public void setsTopicName(String sTopicName) {
		this.sTopicName = sTopicName;
	}
	public String getDwCreateTime() {
		return dwCreateTime;
	}
	public void setDwCreateTime(String dwCreateTime) {
		this.dwCreateTime = dwCreateTime;
	}
	/**
	 * Returns the raw string count, which may differ from getLikeCount.
	 */
	public String getDwLikeCounts() {
		return dwLikeCounts;
	}
	public void setDwLikeCounts(String dwLikeCounts) {
		this.dwLikeCounts = dwLikeCounts;
	}
	public String getDwCommentCounts() {
		return dwCommentCounts;
	}
	public void setDwCommentCounts(String dwCommentCounts) {
		this.dwCommentCounts = dwCommentCounts;
	}
	public String getDwAuditStatus() {
		return dwAuditStatus;
	}
	public void setDwAuditStatus(String dwAuditStatus) {
		this.dwAuditStatus = dwAuditStatus;
	}
	public String getDwProperty() {
		return dwProperty;
	}
	public void setDwProperty(String dwProperty) {
		this.dwProperty = dwProperty;
	}
	public String getDdwScore() {
		return ddwScore;
	}
	public void setDdwScore(String ddwScore) {
		this.ddwScore = ddwScore;
	}
	/**
	 * Returns the raw string, separate from the boolean that isLike returns.
	 */
	public String getDwIsLike() {
		return dwIsLike;
	}
	public void setDwIsLike(String dwIsLike) {
		this.dwIsLike = dwIsLike;
	}
    
	
	
}
