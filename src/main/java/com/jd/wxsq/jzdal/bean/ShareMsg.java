/*
 * Holds one piece of share content (title, description, image URL, link and local image path) and
 * moves it between Android components as a Parcelable. It is built either from a JSON object
 * through fromJson or through its setters. Only the five strings go into a Parcel, so a copy read
 * back has a null bitmap, resource id 0 and share type NONE. getLink adds an "http:" prefix when
 * the stored link has no scheme.
 */
package com.jd.wxsq.jzdal.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ShareMsg implements Parcelable {

    public static enum ShareType {
        NONE, PHOTO, LINK
    }

    private String mLink;
    private String mTitle;
    private String mContent;
    private String mImgUrl;
    private String mLocalImgPath; // 保存图片本地路径

    private Bitmap mShareBitmap; // 用于显示的分享图片
    private int mResourceId; // 用于显示的图片资源
    private ShareType shareType = ShareType.NONE;

    public ShareMsg() {
    }

    /**
     * getString throws when any of the four keys is missing or null, and a null jsonObj fails the
     * same way, so the catch returns null rather than a half-filled object.
     */
    public static ShareMsg fromJson(JSONObject jsonObj) {
        ShareMsg shareInfo = null;
        try {
            shareInfo = new ShareMsg();
            shareInfo.mTitle = jsonObj.getString("title");
            shareInfo.mContent = jsonObj.getString("desc");
            shareInfo.mImgUrl = jsonObj.getString("img_url");
            shareInfo.mLink = jsonObj.getString("link");
        } catch (Exception e) {
            e.printStackTrace();
            shareInfo = null;
        }
        return shareInfo;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; if either order changes alone,
     * the fields shift into each other.
     */
    protected ShareMsg(Parcel in) {
        mTitle = in.readString();
        mContent = in.readString();
        mImgUrl = in.readString();
        mLink = in.readString();
        mLocalImgPath = in.readString();
    }

    public void setLocalImgPath(String localImgPath) {
        this.mLocalImgPath = localImgPath;
    }

    public String getLocalImgPath() {
        return mLocalImgPath;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
    }

    public String getLink() {
        if (!mLink.contains("http:") && !mLink.contains("https:")) {
            return "http:" + mLink;
        }
        return mLink;
    }

    public void setLink(String link) {
        this.mLink = link;
    }

    public Bitmap getShareBitmap() {
        return mShareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.mShareBitmap = shareBitmap;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public ShareType getShareType() {
        return this.shareType;
    }

    public void setResourceId(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Bitmap, resource id and share type are not written, so they are lost across a Parcel round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mImgUrl);
        dest.writeString(mLink);
        dest.writeString(mLocalImgPath);
    }

    public static final Creator<ShareMsg> CREATOR = new Creator<ShareMsg>() {
        @Override
        public ShareMsg createFromParcel(Parcel in) {
            return new ShareMsg(in);
        }

        @Override
        public ShareMsg[] newArray(int size) {
            return new ShareMsg[size];
        }
    };
}
