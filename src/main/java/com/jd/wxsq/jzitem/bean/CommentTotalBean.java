/*
 * Holds the summary statistics for a product's reviews: counts by kind, good, general and poor
 * rates, and a list of review tags, and passes them between Android components as a Parcelable.
 * The rates are stored as fractions and reported as percentages. The Parcel constructor reads
 * fields in the same order writeToParcel writes them, so the two must be changed together.
 */
package com.jd.wxsq.jzitem.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 评论的通用数据
 * 
 */
public class CommentTotalBean implements Parcelable {
	private int goodComment = 0;
	private int generalComment = 0;
	private int poorComment = 0;
	private int totalComment = 0;
	private int picComment = 0;
	/**
	 * Boxed Doubles start at 0 so the percentage getters work before any setter runs; a null set
	 * later would make them throw on unboxing.
	 */
	private Double goodRate = 0d;
	private Double generalRate = 0d;
	private Double poorRate = 0d;
	private ArrayList<String> commentTag = new ArrayList<String>();

	public int getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(int totalComment) {
		this.totalComment = totalComment;
	}

	public Double getGoodRate() {
		// Returns a percentage from the stored fraction: 0.95 gives 95.0. The setter expects a
		// fraction, so passing a getter result back through it multiplies by 100 a second time.
		return goodRate * 100;
	}

	public void setGoodRate(Double goodRate) {
		this.goodRate = goodRate;
	}

	public Double getGeneralRate() {
		return generalRate * 100;
	}

	public void setGeneralRate(Double generalRate) {
		this.generalRate = generalRate;
	}

	public Double getPoorRate() {
		return poorRate * 100;
	}

	public void setPoorRate(Double poorRate) {
		this.poorRate = poorRate;
	}

	public int getGoodComment() {
		return goodComment;
	}

	public void setGoodComment(int goodComment) {
		this.goodComment = goodComment;
	}

	public int getGeneralComment() {
		return generalComment;
	}

	public void setGeneralComment(int generalComment) {
		this.generalComment = generalComment;
	}

	public int getPoorComment() {
		return poorComment;
	}

	public void setPoorComment(int poorComment) {
		this.poorComment = poorComment;
	}

	public int getPicComment() {
		return picComment;
	}

	public void setPicComment(int picComment) {
		this.picComment = picComment;
	}

	public ArrayList<String> getCommentTag() {
		return commentTag;
	}

	public void setCommentTag(ArrayList<String> commentTag) {
		this.commentTag = commentTag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(goodComment);
		dest.writeInt(generalComment);
		dest.writeInt(poorComment);
		dest.writeInt(totalComment);
		dest.writeInt(picComment);
		// writeValue keeps the Double's type tag and allows null, and the constructor casts the
		// readValue result back to Double.
		dest.writeValue(goodRate);
		dest.writeValue(generalRate);
		dest.writeValue(poorRate);
		dest.writeStringList(commentTag);
	}

	protected CommentTotalBean(Parcel in) {
		goodComment = in.readInt();
		generalComment = in.readInt();
		poorComment = in.readInt();
		totalComment = in.readInt();
		picComment = in.readInt();
		goodRate = (Double) in.readValue(Double.class.getClassLoader());
		generalRate = (Double) in.readValue(Double.class.getClassLoader());
		poorRate = (Double) in.readValue(Double.class.getClassLoader());
		commentTag = in.createStringArrayList();
	}

	public static final Parcelable.Creator<CommentTotalBean> CREATOR = new Parcelable.Creator<CommentTotalBean>() {

		@Override
		public CommentTotalBean createFromParcel(Parcel source) {
			return new CommentTotalBean(source);
		}

		@Override
		public CommentTotalBean[] newArray(int size) {
			return new CommentTotalBean[size];
		}

	};

	/**
	 * The no-arg constructor leaves every count and rate at 0 and the tag list empty.
	 */
	public CommentTotalBean() {

	}

}
