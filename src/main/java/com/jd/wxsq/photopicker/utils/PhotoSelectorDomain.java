/*
 * Reads image records from the Android MediaStore through a ContentResolver and turns them into
 * PhotoModel lists for a photo picker. Thumbnail rows link an image id to a thumbnail file path,
 * and image rows link the same id to the original file path, so most methods join the two tables
 * by id. getCurrentImage loads all thumbnails into a SparseArray first and then walks PNG and JPEG
 * images newest first. getAllPictures and getCameraImage start from thumbnail rows and run one
 * image query per id. Every method closes each cursor it opened that was not null.
 */
package com.jd.wxsq.photopicker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.jd.wxsq.photopicker.utils.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorDomain {
	private ContentResolver mResolver;
    /**
     * Filled only by getAllPictures with each thumbnail's image id; it is never cleared, so ids
     * from repeated calls pile up.
     */
    private ArrayList<Integer> idList;

	public PhotoSelectorDomain(Context context) {
		mResolver = context.getContentResolver();
		idList= new ArrayList<Integer>();
	}

	/**
	 * Builds one model per thumbnail row, in the provider's default order; the thumbnail row's
	 * DATA value is stored as originalPath, and thumbnailPath keeps its "" default.
	 */
	public List<PhotoModel> getCurrentThumbnails() {
		List<PhotoModel> photos = new ArrayList<PhotoModel>();
		String[] projection = {
			MediaStore.Images.Thumbnails._ID, 
			MediaStore.Images.Thumbnails.IMAGE_ID,
			MediaStore.Images.Thumbnails.DATA 
		};
		Cursor cur = mResolver.query(
			MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, 
			projection,
			null, null, null);
		if (cur != null) {
			// An empty cursor fails moveToFirst, giving an empty list; column indexes are looked
			// up once, before the loop.
			if (cur.moveToFirst()) {
				int indexImageId = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int indexImagePath = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				do {
					int imageId = cur.getInt(indexImageId);
					String imagePath = cur.getString(indexImagePath);
					
					PhotoModel photoModel = new PhotoModel();
					photoModel.setOriginalPath(imagePath);
					photoModel.setImageId(imageId);
					photos.add(photoModel);
				} while (cur.moveToNext());
			}
			cur.close();
		}
		
		return photos;
	}
	
	public ArrayList<PhotoModel> getCurrentImage() {
		// Maps image id to thumbnail path; if one image has several thumbnail rows, each put
		// overwrites the last, so the final row wins.
		SparseArray<String> thumbMap = new SparseArray<String>();
		String[] projection = {
				MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		
		Cursor cursor =
				mResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null,
						null, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int indexImageId = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int indexImagePath = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				
				do {
					int imageId = cursor.getInt(indexImageId);
					String imagePath = cursor.getString(indexImagePath);
					thumbMap.put(imageId, imagePath);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projectionImage = { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.SIZE };
		// The two placeholders are bound to the two MIME types below, so only PNG and JPEG rows
		// are returned.
		String selection =
				MediaStore.Images.ImageColumns.MIME_TYPE + " in(?, ?)";
		String[] selectionArgs =
				new String[] {
						"image/png",
						"image/jpeg"
				};
		String sortOrder = MediaStore.Images.Media.DATE_ADDED + " desc";
		// Reuses the variable for a second cursor; the first one was already closed above.
		cursor = mResolver.query(uri, projectionImage, selection, selectionArgs, sortOrder);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					PhotoModel model = new PhotoModel();
					model.setImageId(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
					model.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
					// Falls back to the original path when no thumbnail exists
					String path = thumbMap.get(model.getImageId(), model.getOriginalPath());
					model.setThumbnailPath(path);

					photos.add(model);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		return photos;
	}
	
	/**
	 * @return 返回所有的图片(内部为所有的图片的原图片地址)
	 */
	public List<PhotoModel> getAllPictures(){
		// Thumbnail rows come first and original paths are filled in afterwards, one query per
		// photo: n thumbnails cost n + 1 queries.
		List<PhotoModel> photos = new ArrayList<PhotoModel>();
		Cursor cursor = mResolver.query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, 
				new String[]{MediaStore.Images.Thumbnails.IMAGE_ID,MediaStore.Images.Thumbnails.DATA},
				null, null, null);
		if(null != cursor && cursor.moveToFirst()){
			do {
				PhotoModel photoModel = new PhotoModel();
				// Columns are read by position, 0 and 1, matching the two-item projection above.
				photoModel.setImageId(cursor.getInt(0));
				photoModel.setThumbnailPath(cursor.getString(1));
				idList.add(photoModel.getImageId());
				// Inserting at index 0 reverses the provider order: rows A, B, C become the list
				// C, B, A.
				photos.add(0,photoModel);
			} while (cursor.moveToNext());
		}
		if (null != cursor) {
			cursor.close();
		}
		for(int i = 0 ; i< photos.size() ; i++){
			PhotoModel photoModel = photos.get(i);
			int media_id = photoModel.getImageId();
			// The id is an int joined straight into the selection, so no selection arguments are
			// needed; if no image row matches, originalPath stays null.
			cursor =
					mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media.DATA }, MediaStore.Images.Media._ID + "=" + media_id,
							null, null);
			if(null != cursor && cursor.moveToFirst()){
				do {
					// If several rows match, the last one's path is kept; set puts the same object
					// back at index i.
					photoModel.setOriginalPath(cursor.getString(0));
					photos.set(i,photoModel);
				} while (cursor.moveToNext());
			}
			if (null != cursor) {
				cursor.close();
			}
		}
		
		
		
		return photos;
	}
	
	/**
	 * 获取拍照得到的照片
	 */
	public static PhotoModel  getCameraImage(Context context){
		// Static, so it uses a resolver from the given context rather than the instance field.
		ContentResolver resolver = context.getContentResolver();
		PhotoModel photoModel = new PhotoModel();
        Cursor cursor = resolver.query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, 
				new String[]{MediaStore.Images.Thumbnails.IMAGE_ID,MediaStore.Images.Thumbnails.DATA},
				null, null, null);
		// moveToLast picks the last thumbnail row in the provider's default order; with no rows,
		// imageId stays 0 and thumbnailPath stays "".
		if(null != cursor && cursor.moveToLast()){
			photoModel.setImageId(cursor.getInt(0));
			photoModel.setThumbnailPath(cursor.getString(1));
		}
		if (null != cursor) {
			cursor.close();
		}
        
		// When no thumbnail was found, this looks up _ID=0, so originalPath usually stays null.
		int media_id = photoModel.getImageId();
		cursor =
				resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA }, MediaStore.Images.Media._ID + "=" + media_id,
						null, null);
		if(null != cursor && cursor.moveToFirst()){
			do {
				photoModel.setOriginalPath(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (null != cursor) {
			cursor.close();
		}
        return photoModel;
	}
}
