/*
 * Holds one comment row (user, rating, date, text, product options, picture URLs) and carries it
 * between Android components as a Parcelable. Display getters shape the stored text: the date is
 * cut to ten characters, the content is flattened and stripped of HTML, and colour and size get a
 * label prefix. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel is read back by position.
 */
package com.jd.wxsq.jzitem.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import java.util.ArrayList;

/**
 * 每一行评论内容
 * 
 */
public class CommentItemBean implements Parcelable {
	/**
	 * String fields start as "" rather than null, so the display getters work on an instance that
	 * was never filled; a setter can still store null.
	 */
	private String UserName = "";
	private String LevelImg = "";
	private String RatingStarNum = "";
	private String Date = "";
	private String CommentContent = "";
	private String ProductColor = "";
	private String HeadImgUrl = "";
	private String ProductSize = "";
	private Boolean isBottom = false;

	private ArrayList<String> imgUrl = new ArrayList<String>();

	public CommentItemBean() {
	}

	public Boolean getIsBottom() {
		return isBottom;
	}

	public void setIsBottom(Boolean isBottom) {
		this.isBottom = isBottom;
	}

	public ArrayList<String> getImgUrl() {
		return imgUrl;
	}

	public String getHeadImgUrl() {
		return HeadImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.HeadImgUrl = headImgUrl;
	}

	public void setImgUrl(ArrayList<String> imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public String getLevelImg() {
		return LevelImg;
	}

	public void setLevelImg(String levelImg) {
		this.LevelImg = levelImg;
	}

	public String getRatingStarNum() {
		return RatingStarNum;
	}

	public void setRatingStarNum(String ratingStarNum) {
		this.RatingStarNum = ratingStarNum;
	}

	public String getDate() {
		// Keeps at most the first 10 characters: a 19-character timestamp comes back as its first
		// 10 characters, and shorter values come back unchanged.
		return Date.length() > 10 ? Date.substring(0, 10) : Date;
	}

	public void setDate(String date) {
		this.Date = date;
	}

	public String getCommentContent() {
		// Carriage returns and newlines become spaces before HTML parsing; Html.fromHtml then
		// decodes entities and drops tags, and toString discards the styling spans.
		return Html.fromHtml(CommentContent.replaceAll("\r|\n", " "))
				.toString();
	}

	public void setCommentContent(String commentContent) {
		this.CommentContent = commentContent;
	}

	public String getProductColor() {
		// An empty or null colour yields "" so no bare label is shown; otherwise "red" becomes the
		// label followed by "red".
		return (ProductColor == null || ProductColor.equals("")) ? "" : "颜色："
				+ ProductColor;
	}

	public void setProductColor(String productColor) {
		this.ProductColor = productColor;
	}

	public String getProductSize() {
		return (ProductSize == null || ProductSize.equals("")) ? "" : "型号："
				+ ProductSize;
	}

	public void setProductSize(String productSize) {
		this.ProductSize = productSize;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 打包
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(UserName);
		dest.writeString(LevelImg);
		dest.writeString(RatingStarNum);
		dest.writeString(Date);
		dest.writeString(CommentContent);
		dest.writeString(ProductColor);
		dest.writeString(HeadImgUrl);
		dest.writeString(ProductSize);
		// writeValue is used for the Boolean so a null flag survives the round trip; readValue in
		// the constructor must mirror it.
		dest.writeValue(isBottom);
		dest.writeStringList(imgUrl);
	}

	/**
	 * 接收Parcel
	 */
	protected CommentItemBean(Parcel in) {
		// Reads back in exactly the order writeToParcel wrote; adding a field means adding it at
		// the same position in both methods.
		UserName = in.readString();
		LevelImg = in.readString();
		RatingStarNum = in.readString();
		Date = in.readString();
		CommentContent = in.readString();
		ProductColor = in.readString();
		HeadImgUrl = in.readString();
		ProductSize = in.readString();
		isBottom = (Boolean) in.readValue(Boolean.class.getClassLoader());
		imgUrl = in.createStringArrayList();
	}

	public static final Parcelable.Creator<CommentItemBean> CREATOR = new Parcelable.Creator<CommentItemBean>() {

		@Override
		public CommentItemBean createFromParcel(Parcel source) {
			return new CommentItemBean(source);
		}

		@Override
		public CommentItemBean[] newArray(int size) {
			return new CommentItemBean[size];
		}

	};

}
