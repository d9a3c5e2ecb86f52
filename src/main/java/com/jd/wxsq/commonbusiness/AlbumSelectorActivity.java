/*
 * Lists the device's image albums from MediaStore, each with a cover thumbnail and a photo count.
 * AlbumScanTask fills mThumbMap and mAlbumInfoList in the background, and onPostExecute hides the
 * loading view and attaches the adapter that reads them. Tapping an album opens
 * PhotoSelectorActivity for it, passing the mode and scene through. When that activity returns
 * RESULT_OK with a photo-info bundle, the same intent becomes this activity's result and it
 * finishes.
 */
package com.jd.wxsq.commonbusiness;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.frameworks.ui.AlbumInfo;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlbumSelectorActivity extends JzBaseActivity {
	/**
	 * Request code used to match the PhotoSelectorActivity result in onActivityResult.
	 */
	public static final int REQUEST_PHOTO_SELECTOR = 1556;
	private ListView mAlbumListView;
	private int mMode;
	private String mScene;
	/**
	 * Filled on the background thread; the adapter reads it only after onPostExecute sets it.
	 */
	private List<AlbumInfo> mAlbumInfoList = new LinkedList<>();
	private SparseArray<String> mThumbMap = new SparseArray<String>();
	private LinearLayout mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_selector);
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing mode defaults to 0. Mode and scene are passed unchanged to
		// PhotoSelectorActivity.
		mMode = intent.getIntExtra("mode", 0);
		mScene = getIntent().getStringExtra("PHOTO_SELECTOR_ACTIVITY_SCENE");
		AlbumScanTask albumScanTask = new AlbumScanTask();
		albumScanTask.execute();

		// Position i indexes mAlbumInfoList, which is in the order each album was first seen in
		// the scan.
		mAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				try {
					Intent intent = new Intent(AlbumSelectorActivity.this, PhotoSelectorActivity.class);
					intent.putExtra("PHOTO_SELECTOR_ACTIVITY_ALBUM_NAME", mAlbumInfoList.get(i).getAlbumName());
					intent.putExtra("mode", mMode);
					intent.putExtra("PHOTO_SELECTOR_ACTIVITY_SCENE", mScene);
					startActivityForResult(intent, REQUEST_PHOTO_SELECTOR);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		((TextView) findViewById(R.id.activity_title)).setText("相册");
		mAlbumListView = (ListView) findViewById(R.id.album_list);
		mLoading = (LinearLayout) findViewById(R.id.loading);
		ImageView goBack = (ImageView) findViewById(R.id.activity_goback);
		//定义监听器
		goBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_PHOTO_SELECTOR:
				// The result is passed back only when it carries the photo-info bundle; otherwise
				// this list stays open.
				if (resultCode == RESULT_OK && data != null) {
					Bundle bundle = data.getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");
					if(bundle != null)
					{
						setResult(RESULT_OK,data);
						finish();
					}
				}
				break;
		}
	}

	private class AlbumScanTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected Object doInBackground(Void... params) {
			// Cleared so a rescan does not keep thumbnails from an earlier run.
			mThumbMap.clear();

			String[] projection = new String[]{MediaStore.Images.Thumbnails._ID,
					MediaStore.Images.Thumbnails.IMAGE_ID,
					MediaStore.Images.Thumbnails.DATA
			};

			ContentResolver cr = getContentResolver();
			Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (null != cur) {
				if (cur.moveToFirst()) {
					int indexImageId = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
					int indexImagePath = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
					do {
						int imageId = cur.getInt(indexImageId);
						String imagePath = cur.getString(indexImagePath);
						mThumbMap.put(imageId, "file://" + imagePath);
					} while (cur.moveToNext());
				}
				cur.close();
			}

			// Sorted by last modified, newest first, so the first image met in each bucket, which
			// becomes its cover, is that album's newest one.
			Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					Map<String, Integer> albumNameMap = new HashMap<String, Integer>();
					do {
						int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
						// The first image of a bucket creates its AlbumInfo with a count of 1, and
						// each later image adds one. For example, a bucket with three images ends
						// at 3.
						if (!albumNameMap.containsKey(albumName)) {
							AlbumInfo albumInfo = new AlbumInfo();
							albumInfo.setImageId(imageId);
							albumInfo.setImagePath(imagePath);
							albumInfo.setAlbumName(albumName);
							mAlbumInfoList.add(albumInfo);
							albumNameMap.put(albumName, 1);
						} else {
							Integer photoCount = albumNameMap.get(albumName);
							photoCount++;
							albumNameMap.put(albumName, photoCount);
						}
					} while (cursor.moveToNext());
					// Counts are copied into the AlbumInfo objects only after the whole cursor is
					// read, when they are final.
					for (AlbumInfo albumInfo : mAlbumInfoList) {
						try {
							Integer photoCount = albumNameMap.get(albumInfo.getAlbumName());
							albumInfo.setPhotoCount(photoCount);
						}catch (Exception e){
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
			mLoading.setVisibility(View.GONE);
			mAlbumListView.setAdapter(new AlbumInfoListAdapter());
		}
	}

	//内容
	private class AlbumInfoListAdapter extends BaseAdapter {

		private ViewHolder mViewHolder;

		@Override
		public int getCount() {
			return mAlbumInfoList.size();
		}

		@Override
		public Object getItem(int i) {
			return mAlbumInfoList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = View.inflate(AlbumSelectorActivity.this, R.layout.layout_album_selector_item, null);
				// The holder is stored as the view's tag so recycled rows skip findViewById.
				mViewHolder = new ViewHolder();
				mViewHolder.mImage = (ImageView) view.findViewById(R.id.item_pick_img);
				mViewHolder.mText = (TextView) view.findViewById(R.id.item_pick_txt);
				mViewHolder.mNum = (TextView) view.findViewById(R.id.item_pick_num);
				view.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) view.getTag();
			}
			AlbumInfo albumInfo = mAlbumInfoList.get(i);
			ImageLoader.getInstance().displayImage(mThumbMap.get(albumInfo.getImageId(), "file://" + albumInfo.getImagePath()), mViewHolder.mImage);
			mViewHolder.mText.setText(albumInfo.getAlbumName());
			// Shows the count in parentheses, for example " (3张)".
			mViewHolder.mNum.setText(" (" + mAlbumInfoList.get(i).getPhotoCount() + "张)");
			return view;
		}

	}

	private static class ViewHolder {
		public ImageView mImage;
		public TextView mText;
		public TextView mNum;
	}

}
