/*
 * Holds one photo as a picker and upload flow see it: its original, edited, thumbnail and
 * large-image paths, a selection flag, a crop flag, labels, size, upload state and linked info. It
 * is Serializable, so a model can be passed as a whole between components. Equality and hashing
 * both depend only on originalPath, so list and set lookups match models by that path. Most
 * members are plain getters and setters with no checks.
 */
package com.jd.wxsq.photopicker.utils.model;

import android.text.TextUtils;

import com.jd.wxsq.jzcircle.bean.SelfPhotoInfo;
import com.jd.wxsq.jzcircle.model.ReleaseDetailContent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class PhotoModel implements Serializable {

    /**
     * Fixed at 1, so serialized forms stay readable as long as the class's fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String originalPath;
    private String editPath;
    private boolean isChecked;
    private boolean isCrop = false;    //是否被裁剪
    /**
     * Starts as an empty list rather than null, but setLabelList can replace it with any value,
     * including null.
     */
    private ArrayList<ReleaseDetailContent.Label> labelList = new ArrayList<ReleaseDetailContent.Label>();
    private String url;

	//记录宽高
	private int mWidth = 0;
	private	int mHeight = 0;

	private	int imageId = 0;
	/**
	 * Defaults to "" rather than null, so a model built without a thumbnail still returns a
	 * non-null path.
	 */
	private String thumbnailPath = "";
	//大图的文件
	public File imageFile;
	//大图的URL
	public String imageURL;
	/**
	 * Public field that callers write directly; every new model starts in the Normal state.
	 */
	public UploadState imageState = UploadState.Normal;
	private SelfPhotoInfo selfPhotoInfo;



	public static enum UploadState {
		Normal, Uploading,UploadSuccess,UploadFailed
	}
	public PhotoModel() {
		
	}

	public PhotoModel(String path) {
		this.originalPath = path;
	}
	
	public PhotoModel(String path, boolean isChecked) {
		this.originalPath = path;
		this.isChecked = isChecked;
	}

    /**
     * 是否被裁剪
     */
    public boolean isCrop() {
        return isCrop;
    }

    public void setCrop(boolean isCrop) {
        this.isCrop = isCrop;
    }

    /**
     * 大图路径
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}
	
	public String getEditPath() {
		return editPath;
	}

	public void setEditPath(String editPath) {
		this.editPath = editPath;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only originalPath feeds the hash: a null path gives 31 * 1 + 0 = 31, which keeps hashes
		// consistent with equals.
		result = prime * result + ((originalPath == null) ? 0 : originalPath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// && binds tighter than ?:, so the path comparison only runs when both paths are
		// non-empty; a model whose path is null or "" equals nothing, not even itself.
		return obj instanceof PhotoModel 
				&& !TextUtils.isEmpty(this.originalPath) 
				&& !TextUtils.isEmpty(((PhotoModel) obj).originalPath) ? this.originalPath.equals(((PhotoModel) obj).originalPath) : false;
	}

    /**
     * 标签列表
     */
	public ArrayList<ReleaseDetailContent.Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(ArrayList<ReleaseDetailContent.Label> labelList) {
		this.labelList = labelList;
	}

	public int getmWidth() {
		return mWidth;
	}

	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public int getmHeight() {
		return mHeight;
	}

	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public boolean isNeedRestoreData() {
		return isNeedRestoreData;
	}

	public void setNeedRestoreData(boolean needRestoreData) {
		isNeedRestoreData = needRestoreData;
	}

	/**
	 * Declared after its accessors; like any boolean field it starts false.
	 */
	private boolean isNeedRestoreData;

	public SelfPhotoInfo getSelfPhotoInfo() {
		return selfPhotoInfo;
	}

	public void setSelfPhotoInfo(SelfPhotoInfo selfPhotoInfo) {
		this.selfPhotoInfo = selfPhotoInfo;
	}
}
