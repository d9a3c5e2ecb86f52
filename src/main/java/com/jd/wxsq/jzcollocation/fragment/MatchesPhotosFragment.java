/*
 * Lists the device's image albums, each with a cover and a photo count, and opens a second-level
 * screen for the tapped album. initData registers a bottom-pick-height listener with the host
 * activity and starts ImageAsyncTask. That task scans MediaStore thumbnails and images in the
 * background into mThumbMap and mAlbumInfoList. Its onPostExecute hides the loading layout and
 * attaches PhotoFolderAdapter, which reads those two collections plus mPickLayoutHeight. When the
 * activity reports a new pick height, mHander refreshes the adapter so the trailing spacer row is
 * resized.
 */
package com.jd.wxsq.jzcollocation.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.activity.AddMatchingFirstLevelActivity;
import com.jd.wxsq.jzcollocation.activity.AddMatchingSecondLevelActivity;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.frameworks.ui.AlbumInfo;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MatchesPhotosFragment extends JzBaseFragment{
	/**
	 * Stays null until ImageAsyncTask finishes, which is why mHander checks it before refreshing.
	 */
	private PhotoFolderAdapter mPhotoFolderAdapter;
	/**
	 * Last height reported by the host activity for its bottom pick layout; PhotoFolderAdapter
	 * sizes the trailing spacer row from it.
	 */
	private int mPickLayoutHeight = 0;
	private Context mContext;
	private ListView mImagListView=null;
	
	private LinearLayout mLoadingLay;

	private SparseArray<String> mThumbMap = new SparseArray<String>();// 全部的Thumb缓存<id,data>，通过ID查至path
	/**
	 * Filled newest-first, so list position i is album i. The adapter appends one spacer row after
	 * the last entry.
	 */
	private List<AlbumInfo> mAlbumInfoList = new LinkedList<AlbumInfo>();// 所有的相册信息
	@Override
	public void initData() {
		mContext = this.getActivity();
		// Without an attached activity, no listener is registered and no scan starts, so the list
		// never gets an adapter.
		if(mContext == null){
			Log.i("jordan","---------getActivity()  == null ---");
		}else{
			((AddMatchingFirstLevelActivity)getActivity()).setOnFragmentListener(new AddMatchingFirstLevelActivity.OnFragmentListener() {
				@Override
				public int getBottomPickHeight(int height) {
					// Only an actual change posts to mHander, which reruns getView so the spacer
					// takes the new height; the return value is always 0.
					if(height != mPickLayoutHeight){
						mPickLayoutHeight = height;
						mHander.sendMessage(mHander.obtainMessage());
					}
					return 0;
				}
			});
			new ImageAsyncTask().execute();
		}
		
	}
	
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View photosView = View.inflate(getActivity(),R.layout.layout_get_photos, null);
		mImagListView = (ListView)photosView.findViewById(R.id.img_list);
		mLoadingLay=(LinearLayout)photosView.findViewById(R.id.loadingLay);

		mImagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int pos, long arg3) {
				// The row at mAlbumInfoList.size() is the invisible spacer, which has no album to
				// open.
				if(pos >= mAlbumInfoList.size()){
					return;
				}
				PtagUtils.addPtag("7078.2.7");
				Intent mIntent = new Intent(getActivity(),AddMatchingSecondLevelActivity.class);
				// The second-level screen receives only the album's bucket display name.
				mIntent.putExtra("PHOTO_SELECTOR_ACTIVITY_ALBUM_NAME", mAlbumInfoList.get(pos).getAlbumName());
				startActivity(mIntent);
			}
		});

		return photosView;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	private class ImageAsyncTask extends AsyncTask<Void,Void,Object>{
		@Override
		protected Object doInBackground(Void... params) {
			// Runs off the UI thread. The adapter that reads these collections is only created
			// afterwards in onPostExecute.
			mThumbMap.clear();
			String projection[] = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
			ContentResolver mContentResolver = mContext.getContentResolver();
			// A null or empty result leaves the map empty; each album then falls back to its full
			// image path in getView.
			Cursor cur = mContentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if(cur != null && cur.moveToFirst()){
				int imageId;
				String imagePath;
				int imageIdColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int datColumnIndex = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				do{
					imageId = cur.getInt(imageIdColumn);
					imagePath = cur.getString(datColumnIndex);
					// If one image has several thumbnail rows, the last row read replaces the
					// earlier ones in the map.
					mThumbMap.put(imageId, "file://" + imagePath);
				}while(cur.moveToNext());
				cur.close();
			}else{
				if(cur != null){
					cur.close();
				}
				Log.e("jordan","<-------------cur ------> null ");
			}
			// Sorted newest-modified first, so the first image seen for each bucket becomes that
			// album's cover.
			Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if(cursor != null && cursor.moveToFirst()){
				Map<String, Integer> albumNameMap = new HashMap<String, Integer>();
				int imageId;
				int albumColumnIndex;
				String albumName;
				do {
					imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
					albumColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
					albumName = cursor.getString(albumColumnIndex);

					// Worked example: three rows in one bucket create one AlbumInfo from the first
					// (newest) row. The map count for that bucket then goes 1, 2, 3.
					if (!albumNameMap.containsKey(albumName)) {
						AlbumInfo albumInfo = new AlbumInfo();
						albumInfo.setImageId(imageId);
						albumInfo.setImagePath(imagePath);
						albumInfo.setAlbumName(albumName);
						mAlbumInfoList.add(albumInfo);
						albumNameMap.put(albumName, 1);
					} else {
						Integer photoCount = albumNameMap.get(albumName);
						photoCount += 1;
						albumNameMap.put(albumName, photoCount);
					}
				}while(cursor.moveToNext());
				cursor.close();

				// Counts are final only after the whole cursor has been read, so they are copied
				// onto the albums in a second pass.
				for (AlbumInfo albumInfo : mAlbumInfoList) {
					try{
						Integer photoCount = albumNameMap.get(albumInfo.getAlbumName());
						albumInfo.setPhotoCount(photoCount);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				if(cursor != null){
					cursor.close();
				}
				Log.e("jordan","<-------------cursor ------> null ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Relies on initView having run, since mLoadingLay and mImagListView are assigned
			// there.
			mLoadingLay.setVisibility(View.GONE);

			mPhotoFolderAdapter = new PhotoFolderAdapter(mContext);
			mImagListView.setAdapter(mPhotoFolderAdapter);
		}
	}

	/**
	 * Shows one row per album plus one invisible spacer row at index mAlbumInfoList.size(). View
	 * type 0 is the spacer and 1 is an album row, so any convertView passed in for an album
	 * position is a tagged album row.
	 */
	public class PhotoFolderAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ViewHolder viewHolder;
		private DisplayImageOptions options;
		public PhotoFolderAdapter(Context context){
			mInflater = LayoutInflater.from(context);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.empty_photo) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.empty_photo) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.empty_photo)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.displayer(new SimpleBitmapDisplayer())
					.build();

		}

		@Override
		public int getCount() {
			// addColumns is fixed at 1: the single spacer row.
			return mAlbumInfoList.size() + addColumns;
		}

		@Override
		public Object getItem(int position) {
			return position == mAlbumInfoList.size() ? null : mAlbumInfoList.get(position);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == mAlbumInfoList.size() ? 0 : 1;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		private int addColumns = 1;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if(position == mAlbumInfoList.size()){
				// invisible spacer so the last row is not hidden by the bottom pick layout
				view = new View(getActivity());
				// Height is the pick layout height plus 2dp converted by ConvertUtil.dip2px. It is
				// recomputed each time mHander triggers a refresh.
				view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, mPickLayoutHeight + ConvertUtil.dip2px(getActivity(), 2)));
				view.setClickable(false);
				view.setFocusable(false);
				view.setVisibility(View.INVISIBLE);
			}else{
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.item_photo_pick, parent, false);
					viewHolder.image = (ImageView)convertView.findViewById(R.id.item_pick_img);
					viewHolder.text = (TextView)convertView.findViewById(R.id.item_pick_txt);
					viewHolder.num = (TextView)convertView.findViewById(R.id.item_pick_num);
					convertView.setTag(viewHolder);

				} else {
					viewHolder = (ViewHolder)convertView.getTag();
				}
				final AlbumInfo albumInfo = mAlbumInfoList.get(position);
				// Looks up the thumbnail by image ID. When there is no thumbnail entry, the
				// default is the full image's file URI, so the album still shows its cover photo.
				String path = mThumbMap.get(albumInfo.getImageId(),"file://" + albumInfo.getImagePath());
				if(path != null && !"".equals(path))
				{
					ImageLoader.getInstance().displayImage(path, viewHolder.image, options,animateFirstListener);
				}
				else{
					ImageLoader.getInstance().displayImage("file://" + albumInfo.getImagePath(), viewHolder.image, options,animateFirstListener);
				}
				viewHolder.text.setText(albumInfo.getAlbumName());
				// The count comes from the second pass in doInBackground and is shown with the 张
				// unit, for example " (3张)".
				viewHolder.num.setText(" ("+mAlbumInfoList.get(position).getPhotoCount()+"张)");
				view = convertView;
			}
			return view;
		}

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and never cleared, so it is shared by all listener instances and a URI fades in
		 * at most once while the process lives.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the newly set bitmap in over 333 ms; later displays of the same URI
					// appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 333);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public class ViewHolder{
		public ImageView image;
		public TextView text;
		public TextView num;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
	 * refresh therefore runs there, not on whichever thread called getBottomPickHeight.
	 */
	private final Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			if(mPhotoFolderAdapter != null){
				mPhotoFolderAdapter.notifyDataSetChanged(); 
			}
		}
	};
}
