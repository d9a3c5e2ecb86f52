/*
 * Lists the device's photo albums and hands the chosen album to a photo picker. onCreate sets up
 * the shared ImageLoader and display options, then initData starts AlbumScanTask. On a background
 * thread, that task loads thumbnail paths into mThumbMap and groups MediaStore images by bucket
 * name into mAlbumInfoList. onPostExecute hides the loading view and attaches the adapter, which
 * reads both collections. Tapping a row starts PhotoSelectorActivity; a successful result from it
 * is passed back to this activity's caller.
 */
package com.jd.wxsq.jzui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlbumSelectorActivity extends JzBaseActivity {

	/**
	 * The same code starts PhotoSelectorActivity and matches its reply in onActivityResult.
	 */
	public static final int REQUEST_PHOTO_SELECTOR = 1556;

	private ListView mAlbumListView;

	private List<AlbumInfo> mAlbumInfoList = new LinkedList<AlbumInfo>();
	
	private SparseArray<String> mThumbMap = new SparseArray<String>();
	
	private DisplayImageOptions mOptions;
	
	private LinearLayout mLoading;
	
	private int		mMode;
	
	private String	mScene;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_selector);
		
		transparentStatusBar(R.id.status_bar);
		setStatusBarDarkMode(true);
		
		// Uses three loader threads below normal priority, a 50 MB disk cache and one cached size
		// per image in memory. Downloads go through ProxyImageDownloader, built with the values 5
		// * 1000 and 30 * 1000.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.imageDownloader(new ProxyImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000)).build();
		// Initializes the process-wide ImageLoader singleton each time onCreate runs.
		ImageLoader.getInstance().init(config);

		// The empty_photo drawable covers loading, empty URIs and failures; RGB_565 with in-sample
		// scaling keeps decoded bitmaps small.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).displayer(new SimpleBitmapDisplayer()).build();

		// initView must run first, because initData attaches the click listener to mAlbumListView,
		// which initView looks up.
		initView();
		initData();
	}

	private void initData() {
		mMode = getIntent().getIntExtra("mode", 0);
		mScene = getIntent().getStringExtra("PHOTO_SELECTOR_ACTIVITY_SCENE");
		
		// The scan is asynchronous, so the list has no adapter until onPostExecute runs.
		new AlbumScanTask().execute();

		mAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
					Intent intent = new Intent(AlbumSelectorActivity.this, PhotoSelectorActivity.class);
					// The row position indexes mAlbumInfoList directly, matching the order the
					// adapter shows.
					intent.putExtra("PHOTO_SELECTOR_ACTIVITY_ALBUM_NAME", mAlbumInfoList.get(position).getAlbumName());
					intent.putExtra("mode", mMode);
					intent.putExtra("PHOTO_SELECTOR_ACTIVITY_SCENE", mScene);
					startActivityForResult(intent, REQUEST_PHOTO_SELECTOR);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void initView() {
		((TextView)this.findViewById(R.id.activity_title)).setText("相册");
		mAlbumListView = (ListView) this.findViewById(R.id.album_list);
		mLoading = (LinearLayout)this.findViewById(R.id.loading);
		
		ImageView goBack = (ImageView)findViewById(R.id.activity_goback);
		goBack.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
		    finish();
		  }
		});
	}
	
	private static class ViewHolder {
		public ImageView mImage;
		public TextView mText;
		public TextView mNum;
	}
	
	private class AlbumInfoListAdapter extends BaseAdapter {

		private ViewHolder mViewHolder;
		
		public int getCount() {
			return mAlbumInfoList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mAlbumInfoList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// for newly inflated rows.
			if (convertView == null) {
				convertView = View.inflate(AlbumSelectorActivity.this, R.layout.layout_album_selector_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.mImage = (ImageView)convertView.findViewById(R.id.item_pick_img);
				mViewHolder.mText = (TextView)convertView.findViewById(R.id.item_pick_txt);
				mViewHolder.mNum = (TextView)convertView.findViewById(R.id.item_pick_num);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder)convertView.getTag();
			}
			
			AlbumInfo albumInfo = mAlbumInfoList.get(position);
			ImageLoader.getInstance().displayImage(mThumbMap.get(albumInfo.getImageId(), "file://" + albumInfo.getImagePath()), new RotateImageViewAware(mViewHolder.mImage, albumInfo.getImagePath()), mOptions);
			mViewHolder.mText.setText(albumInfo.getAlbumName());
			mViewHolder.mNum.setText(" (" +  mAlbumInfoList.get(position).getPhotoCount() + "张)");
			
			return convertView;
		}
	
	};

	private class AlbumScanTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			mThumbMap.clear();
			
			String[] projection = new String[]{Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA};
			ContentResolver cr = getContentResolver();
		    // Every thumbnail row is read unfiltered; a later row with the same IMAGE_ID
		    // overwrites an earlier one in the SparseArray.
		    Cursor cur = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		    if (cur != null) {
		    	if (cur.moveToFirst()) {
		    		int indexImageId = cur.getColumnIndex(Thumbnails.IMAGE_ID);
		    		int indexImagePath = cur.getColumnIndex(Thumbnails.DATA);
		    		do {
		    			int imageId = cur.getInt(indexImageId);
		    			String imagePath = cur.getString(indexImagePath);
		    			mThumbMap.put(imageId, "file://" + imagePath);
		    		} while (cur.moveToNext());
		    	}
		    	cur.close();
		    }

			// Sorting newest-modified first makes the first image seen in each bucket, which
			// becomes the album cover, its most recently modified one.
			Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, null, null, null, "date_modified DESC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					Map<String, Integer> albumNameMap = new HashMap<String, Integer>();
					
					do {
						int imageId = cursor.getInt(cursor.getColumnIndex(Media._ID));
						String imagePath = cursor.getString(cursor.getColumnIndex(Media.DATA));
						String albumName = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));

						
						// The first image of a bucket creates the AlbumInfo with count 1; later
						// images only raise the count. For example, three images in one bucket
						// give one AlbumInfo whose count ends at 3.
						if (!albumNameMap.containsKey(albumName)) {
							AlbumInfo albumInfo = new AlbumInfo();
							albumInfo.setImageId(imageId);
							albumInfo.setImagePath(imagePath);
							albumInfo.setAlbumName(albumName);
							mAlbumInfoList.add(albumInfo);
							albumNameMap.put(albumName, 1);
						} else {
							int count = albumNameMap.get(albumName);
							albumNameMap.put(albumName, ++count);
						}
					} while (cursor.moveToNext());
					
					// Counts are copied only after the cursor loop, when each total is final. An
					// exception for one album is printed and the loop continues with the next.
					for (AlbumInfo albumInfo : mAlbumInfoList) {
					  try {
					    int count = albumNameMap.get(albumInfo.getAlbumName());
					    albumInfo.setPhotoCount(count);
					  } catch (Exception e) {
					    e.printStackTrace();
					  }
					}
				}
				cursor.close();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// This runs on the UI thread after doInBackground, so attaching the adapter here sees
			// the fully built list.
			mLoading.setVisibility(View.GONE);
			mAlbumListView.setAdapter(new AlbumInfoListAdapter());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PHOTO_SELECTOR:
			// The result is forwarded only on RESULT_OK with non-null data that carries the photo
			// bundle. Otherwise the album list stays open.
			if (resultCode == RESULT_OK && data != null) {
					Bundle photoBundle = data.getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");
					if (photoBundle != null) {
						setResult(RESULT_OK, data);
						finish();
					}
				}
			break;
		}
	}
}
