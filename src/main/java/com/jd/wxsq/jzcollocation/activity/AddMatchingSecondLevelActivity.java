/*
 * Shows a grid of images that the user picks for an outfit match. The grid is filled either from
 * the clothes database, paged by the "type" extra and filtered by a second-level tab, or, when an
 * album-name extra is present, from the device media store by a background scan. A tap on a cell
 * does one of three things, chosen by the shared ImagesPickedBean singleton: it adds or removes
 * the image in the picked set, replaces the image in replace_Url and then returns to
 * AddMatchingFinishActivity, or opens PhotoEditorActivity for edit_photo_replace_Url. All database
 * replies go through one listener, which updates the total count and appends pages to
 * gridviewDatalist for MyPhotosAdapter. Scrolling near the end requests the next page while
 * startIndex + pageSize is still below that count.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.bean.ImagesPickedBean;
import com.jd.wxsq.jzcollocation.view.MyImageViewMatch;
import com.jd.wxsq.jzcollocation.view.ScrollTabView;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.ClothesItemBean;
import com.jd.wxsq.jzdal.dao.ClothesDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.commonbusiness.PhotoEditorActivity;
import com.jd.wxsq.frameworks.ui.PhotoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AddMatchingSecondLevelActivity extends AddMatchingBaseActivity {

	/**
	 * Request code passed to startActivityForResult when a tap in edit-replace mode opens
	 * PhotoEditorActivity.
	 */
	public final static int REQUEST_PHOTO_EDITOR = 1572;
	/**
	 * Second-level filter that the scroll-paging requests reuse. A tab click sets it, and the "全部"
	 * tab sets it to null. It is also null until the first tab click, even though the first load
	 * sent "".
	 */
	String secondLevelName;
	private GridView mGridView;
	private List<String> gridviewDatalist = null;
	MyPhotosAdapter myPhotosAdapter;
	/**
	 * Process-wide holder of the picked paths and the two replace URLs; other screens read and
	 * change the same instance.
	 */
	ImagesPickedBean mImagesPickedBean = ImagesPickedBean.getInstance();
	/**
	 * Tab labels chosen by the first-level type; the field stays null when the type matches none
	 * of the branches in initTabView.
	 */
	String secondNames[] = null;
	private String mFirstLevelType;
	private String newImageUrl;
	private int pageSize = 60;
	/**
	 * Offset of the most recently requested page. It is advanced before that page's reply arrives
	 * and reset to 0 on every tab change.
	 */
	private int startIndex = 0;
	private List<ClothesItemBean> clothesList;
	private View showAddClothesView;
	private TextView second_level_count;
	private ImageView imageView;
	// 本机图片
	private List<PhotoInfo> mPhotoInfoList;
	/**
	 * Album name from the intent. A non-empty value starts PhotoScanTask, which switches the grid
	 * to media-store images.
	 */
	private String mAlbumName;
	/**
	 * Total count returned by the count request. While it is 0 the scroll listener never asks for
	 * a second page.
	 */
	private int mItemCount = 0;
	private SparseArray<String> mThumbMap = new SparseArray<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.activity_add_matching_second_level);
		transparentStatusBar(R.id.status_bar);
		setStatusBarDarkMode(true);
		gridviewDatalist = new ArrayList<String>();
		Intent intent = getIntent();
		mFirstLevelType = intent.getStringExtra("type");
		// Database mode runs only with a non-empty "type" extra. Without one, no adapter is
		// attached here and the grid stays empty unless the album scan fills it.
		if (mFirstLevelType != null && mFirstLevelType.length() > 0) {
			clothesList = new ArrayList<ClothesItemBean>();
			initTabView();
			startIndex = 0;
			HashMap<String, Object> req = new HashMap<String, Object>();
			req.put("firstLevel", mFirstLevelType);
			// The first load sends an empty secondLevel and asks for both the first page
			// (CLOTHDB_GET_CLOTHES_BY_PAGE) and the total count
			// (CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY).
			req.put("secondLevel", "");
			req.put("startIndex", startIndex);
			req.put("pageSize", pageSize);
			ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_GET_CLOTHES_BY_PAGE, req, mClothesDaoResultListener);
			showAddClothesView = findViewById(R.id.showAddClothes);
			// 总件数
			mItemCount = 0;
			second_level_count = (TextView) findViewById(R.id.second_level_count);
			second_level_count.setText("共" + mItemCount + "件");
			HashMap<String, Object> req1 = new HashMap<String, Object>();
			req1.put("firstLevel", mFirstLevelType);
			req1.put("secondLevel", "");
			ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY,
					req1, mClothesDaoResultListener);
		}
		// Runs in both modes, because the scroll and click listeners are needed for database and
		// album grids alike.
		initView();

		mAlbumName = getIntent().getStringExtra(
				"PHOTO_SELECTOR_ACTIVITY_ALBUM_NAME");
		if (mAlbumName != null && !mAlbumName.equals("")) {
			PhotoScanTask photoScanTask = new PhotoScanTask();
			photoScanTask.execute();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks may have changed on another screen, so the picked strip is refreshed and the
		// adapter redraws the checkbox states.
		pickedImageChange();
		if (myPhotosAdapter != null) {
			myPhotosAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置顶部得tab
	 */
	private void initTabView() {
		// Chooses the tab label array by comparing the first-level type with fixed names. Each
		// comparison calls equals on the literal, so a null type simply matches nothing.
		if ("上衣".equals(mFirstLevelType)) {
			secondNames = getResources().getStringArray(
					R.array.type_names_jacket);
		} else if ("裤装".equals(mFirstLevelType)) {
			secondNames = getResources()
					.getStringArray(R.array.type_names_pants);
		} else if ("裙子".equals(mFirstLevelType)) {
			secondNames = getResources()
					.getStringArray(R.array.type_names_skirt);
		} else if ("鞋".equals(mFirstLevelType)) {
			secondNames = getResources()
					.getStringArray(R.array.type_names_shoes);
		} else if ("包".equals(mFirstLevelType)) {
			secondNames = getResources().getStringArray(R.array.type_names_bag);
		} else if ("配件".equals(mFirstLevelType)) {
			secondNames = getResources().getStringArray(
					R.array.type_names_accessories);
		} else if ("饰品".equals(mFirstLevelType)) {
			secondNames = getResources().getStringArray(
					R.array.type_names_shipin);
		} else if ("内衣".equals(mFirstLevelType)) {
			secondNames = getResources().getStringArray(
					R.array.type_names_ornaments);
		} else if ("风格".equals(mFirstLevelType)) {
			secondNames = getResources().getStringArray(
					R.array.type_names_style);
		}

		ScrollTabView mScrollTabView = (ScrollTabView) findViewById(R.id.clothesTab);
		mScrollTabView
				.setCurrentItemListener(new ScrollTabView.CurrentItemListener() {
					@Override
					public void setCurrentItem(String value) {
					}
				});
		mScrollTabView.initData(secondNames);
		mScrollTabView
				.setOnItemClickListener(new ScrollTabView.OnItemClickListener() {
					@Override
					public void onItemClick(String value) {

						// Mapped to null so that both the count request and secondLevelName carry
						// no second-level value for the "全部" tab.
						if ("全部".equals(value)) {
							value = null;
						}

						HashMap<String, Object> req = new HashMap<String, Object>();
						req.put("firstLevel", mFirstLevelType);
						req.put("secondLevel", value);
						ClothesDao
								.sendReq(
										AddMatchingSecondLevelActivity.this,
										AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY,
										req, mClothesDaoResultListener);

						// A tab change sends the count request
						// (CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY) and restarts paging at 0 with a
						// fresh first page (CLOTHDB_GET_CLOTHES_BY_PAGE).
						showAddClothesView.setVisibility(View.GONE);
						// Only clothesList is cleared here. gridviewDatalist is cleared when the
						// reply to the startIndex 0 request arrives, so the old images stay
						// visible until then.
						clothesList.clear();
						startIndex = 0;
						secondLevelName = value;
						HashMap<String, Object> req1 = new HashMap<String, Object>();
						req1.put("firstLevel", mFirstLevelType);
						req1.put("secondLevel", value);
						req1.put("startIndex", startIndex);
						req1.put("pageSize", pageSize);
						ClothesDao.sendReq(AddMatchingSecondLevelActivity.this,
								AsyncCommands.CLOTHDB_GET_CLOTHES_BY_PAGE, req1,
								mClothesDaoResultListener);
					}
				});
	}

	@Override
	void pickedImageDeleteItem() {

		if (myPhotosAdapter != null) {
			myPhotosAdapter.notifyDataSetChanged();
		}
	}

	@Override
	void pickLayoutHeightChange() {

		if (myPhotosAdapter != null) {
			myPhotosAdapter.notifyDataSetChanged();
		}
	}

	protected void initView() {
		mGridView = (GridView) findViewById(R.id.gv_secondLevel_all);
		mGridView.setSelector(new ColorDrawable(0));

		// An adapter is attached only in database mode; album mode attaches its own adapter in
		// PhotoScanTask.onPostExecute.
		if (mFirstLevelType != null && mFirstLevelType.length() > 0) {
			myPhotosAdapter = new MyPhotosAdapter(this, gridviewDatalist);
			mGridView.setAdapter(myPhotosAdapter);
		}

		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused while the grid moves and resumed once it is idle.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					ImageLoader.getInstance().resume();
				} else {
					ImageLoader.getInstance().pause();

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mFirstLevelType != null && mFirstLevelType.length() > 0) {
					// Example with mItemCount 150: after the first page, the grid has 60 images
					// plus 1 spacer, 61 cells. Once firstVisibleItem reaches 31, 0+60 < 150, so
					// startIndex becomes 60. The next step moves it to 120. At 120, 120+60 = 180
					// is not below 150, so paging stops. Advancing startIndex at once keeps
					// repeated scroll events from asking for the same page twice.
					if (firstVisibleItem >= totalItemCount - 30
							&& startIndex + pageSize < mItemCount) {
						startIndex = startIndex + pageSize;
						HashMap<String, Object> req = new HashMap<String, Object>();
						req.put("firstLevel", mFirstLevelType);
						req.put("secondLevel", secondLevelName);
						req.put("startIndex", startIndex);
						req.put("pageSize", pageSize);
						ClothesDao.sendReq(
								AddMatchingSecondLevelActivity.this,
								AsyncCommands.CLOTHDB_GET_CLOTHES_BY_PAGE, req,
								mClothesDaoResultListener);
					}

				}
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long l) {

				// Positions at or past the data size are blank filler cells or the spacer, so taps
				// on them are ignored.
				if (position < gridviewDatalist.size()) {

					// A non-null mPhotoInfoList means album mode; the ptag value records which
					// source the tap came from.
					if (mPhotoInfoList != null) {
						PtagUtils.addPtag("7078.2.8");
					} else {
						PtagUtils.addPtag("7078.2.5");
					}
					imageView = (ImageView) view.findViewById(R.id.clothes_image);
					// Darkens the tapped image by 80 and restores it 100 ms later as press
					// feedback.
					changeLight(imageView, -80);
					imageView.postDelayed(new Runnable() {

						@Override
						public void run() {
							changeLight(imageView, 00);
						}
					}, 100);
					// Normal picking applies only when neither replace URL is set. Otherwise the
					// tap replaces an image (replace_Url) or edits one (edit_photo_replace_Url),
					// checked in that order.
					if (mImagesPickedBean.replace_Url == null && mImagesPickedBean.edit_photo_replace_Url == null) {
						CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.btn_select);
						if (mCheckBox.isChecked()) {
							mCheckBox.setChecked(false);

							if (gridviewDatalist != null) {
								if (mPhotoInfoList != null) {
									// In album mode the full image path is stored, not the
									// thumbnail URI the cell shows; getView uses the same path to
									// restore the check state.
									PhotoInfo photoInfo = mPhotoInfoList.get(position);
									mImagesPickedBean.deleteImagesPath(photoInfo.getImagePath());
								} else {
									mImagesPickedBean.deleteImagesPath(gridviewDatalist.get(position));
								}
								// Message 0 (removed) or 1 (added) makes the handler call
								// pickedImageChange on the UI thread.
								Message msg = mHander.obtainMessage();
								msg.what = 0;
								mHander.sendMessage(msg);
							}
						} else {
							// A new pick is accepted only while the bean's count is below its
							// maximum; otherwise a toast is shown and the checkbox stays
							// unchecked.
							if (mImagesPickedBean.getImageCounts() < mImagesPickedBean.getImagesMaxCounts()) {
								mCheckBox.setChecked(true);

								if (gridviewDatalist != null) {
									if (mPhotoInfoList != null) {
										PhotoInfo photoInfo = mPhotoInfoList.get(position);
										mImagesPickedBean.addImagesPath(photoInfo.getImagePath());
									} else {
										mImagesPickedBean.addImagesPath(gridviewDatalist.get(position));
									}
									Message msg = mHander.obtainMessage();
									msg.what = 1;
									mHander.sendMessage(msg);
								}
							} else {
								Toast.makeText(getApplicationContext(), "最多选择7张图片", Toast.LENGTH_SHORT).show();
							}

						}
					} else if (mImagesPickedBean.replace_Url != null) {
						if (mPhotoInfoList != null) {
							PhotoInfo photoInfo = mPhotoInfoList.get(position);
							newImageUrl = photoInfo.getImagePath();
						} else {
							newImageUrl = gridviewDatalist.get(position);
						}
						if (newImageUrl.startsWith("file://")) {
							newImageUrl = newImageUrl.substring(7);
						}
						if (mImagesPickedBean.replace_Url.equals(newImageUrl)) {
							Toast.makeText(getApplicationContext(), "此图片已被选中，请换一张图片", Toast.LENGTH_SHORT).show();
						} else {
							if (mImagesPickedBean.isContains(newImageUrl)) {
								Toast.makeText(getApplicationContext(), "此图片已被选中，请换一张图片", Toast.LENGTH_SHORT).show();
							} else {
								// The new path is added first, and showDialog then waits until the
								// bean reports it is ready to match before finishing the
								// replacement.
								mImagesPickedBean.addImagesPath(newImageUrl);
								showDialog();
							}
						}
					} else if (mImagesPickedBean.edit_photo_replace_Url != null) {
						if (mPhotoInfoList != null) {
							PhotoInfo photoInfo = mPhotoInfoList.get(position);
							newImageUrl = photoInfo.getImagePath();
						} else {
							newImageUrl = gridviewDatalist.get(position);
						}
						if (newImageUrl.startsWith("file://")) {
							newImageUrl = newImageUrl.substring(7);
						}
						// Builds the editor's input. The original URI is copied into the bundle
						// and then cleared from the bean, so the next tap here no longer takes the
						// edit branch.
						Bundle bundle = new Bundle();
						bundle.putInt("PHOTO_SELECTOR_ACTIVITY_IMAGE_ID", 0);
						bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_THUMB", "");
						bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", newImageUrl);
						bundle.putString("PHOTO_SELECTOR_ACTIVITY_ALBUM_NAME", mAlbumName);
						bundle.putString("caller", MyImageViewMatch.Caller);
						bundle.putString("PHOTO_SELECTOR_ACTIVITY_SCENE", "replace");
						bundle.putString("PHOTO_EDITOR_ACTIVITY_ORIGINAL_URI", mImagesPickedBean.edit_photo_replace_Url);
						mImagesPickedBean.edit_photo_replace_Url = null;
						Intent intent = new Intent(AddMatchingSecondLevelActivity.this, PhotoEditorActivity.class);
						intent.putExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO", bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivityForResult(intent, REQUEST_PHOTO_EDITOR);
					}
				}
			}
		});
	}

	/**
	 * Adds the same offset to the red, green and blue channels and leaves alpha as it is. With
	 * -80, a channel value of 200 becomes 120, and values below 80 clamp to 0. An offset of 0
	 * gives the identity matrix and restores the image.
	 */
	private void changeLight(ImageView imageview, int brightness) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/**
	 * Runs on the UI thread. Messages 0 and 1 refresh the picked strip. Message 5 completes a
	 * replacement: it opens the finish screen, broadcasts the new and original paths, clears
	 * replace_Url and closes this screen.
	 */
	final Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pickedImageChange(0);
				break;
			case 1:
				pickedImageChange(1);
				break;
			case 5:
				Intent mIntent = new Intent(AddMatchingSecondLevelActivity.this, AddMatchingFinishActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(mIntent);
				LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AddMatchingSecondLevelActivity.this);
				Intent intentForBroadcast = new Intent("com.jd.wxsq.app.ACTION_EDIT_MATCH_PHOTO_REPLACE");
				intentForBroadcast.putExtra("image", newImageUrl);
				// replace_Url is read here, before it is set to null below; putting the clearing
				// first would broadcast a null original URI.
				intentForBroadcast.putExtra("originalUri", mImagesPickedBean.replace_Url);
				lbm.sendBroadcast(intentForBroadcast);
				dismissLoading();
				mImagesPickedBean.replace_Url = null;
				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 等待图片加载完成后完成替换
	 */
	private void showDialog() {
		// When the bean is already ready, the finish message is sent at once. Otherwise a loading
		// dialog is shown and a polling thread waits for readiness.
		if (mImagesPickedBean.isReadyToMatch()) {
			mHander.sendEmptyMessage(5);
			return;
		}
		if (!mImagesPickedBean.isReadyToMatch()) {
			showLoading("图片加载中...", false);
			mPollThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Polls every 300ms on a background thread, so the UI thread is not blocked
					// while images load. onDestroy interrupts it.
					while (!mImagesPickedBean.isReadyToMatch()) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							return;
						}
					}
					// If the thread was interrupted after the loop ended, it returns without
					// sending the finish message.
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					Message msg = mHander.obtainMessage();
					msg.what = 5;
					mHander.sendMessage(msg);
				}
			});
			mPollThread.start();
		} else {
			Message msg = mHander.obtainMessage();
			msg.what = 5;
			mHander.sendMessage(msg);
		}
	}

	/**
	 * 图片列表的适配器
	 * 
	 */
	public class MyPhotosAdapter extends BaseAdapter {
		/**
		 * Besides the image cells, the adapter adds invisible cells that complete the last row and
		 * one spacer cell at the end.
		 */
		protected LayoutInflater mInflater;
		private Context mcontext;
		private List<String> list;
		private DisplayImageOptions options;
		ImagesPickedBean mImagesPickedBean = ImagesPickedBean.getInstance();
		private int width = 0;
		private int addColumns = 0;

		public MyPhotosAdapter(Context context, List<String> list) {
			mcontext = context;
			this.list = list;
			mInflater = LayoutInflater.from(context);
			WindowManager windowManager = ((Activity) context)
					.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			// Screen width in pixels, used in getView to size square cells.
			width = display.getWidth();

			// Shows the empty-photo drawable while an image loads, for an empty URI or on failure.
			// Bitmaps are cached in memory as RGB_565 and not on disk.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.empty_photo)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisk(false).displayer(new SimpleBitmapDisplayer())
					.build();
		}

		public void changeAdapterDate(List<String> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Sets addColumns, which getItemViewType and getView rely on, so getCount must run
			// first. With three columns: 7 items give 7%3=1 and 3 extra cells, so 2 blanks finish
			// the row and the spacer starts a new one. 6 items give just the spacer. The spacer
			// therefore always sits at a position divisible by 3.
			addColumns = list.size() % 3;
			if (addColumns == 0) {
				addColumns = 1;
			} else {
				addColumns = 4 - addColumns;
			}
			return list.size() + addColumns;
		}

		@Override
		public Object getItem(int position) {
			if (position > list.size() - 1)
				return null;
			return list.get(position);
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// View types: 0 is the final spacer, 1 is a blank filler cell, and 2 is an image cell.
			if (list.size() <= position
					&& position < list.size() + addColumns - 1) {
				return 1;
			} else if (position == list.size() + addColumns - 1) {
				return 0;
			} else {
				return 2;
			}
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewHolder = null;
			// The spacer is rebuilt on every call so its height follows pickLayout's current
			// height plus 2 dp; pickLayoutHeightChange notifies the adapter for this reason.
			if (position == list.size() + addColumns - 1) {
				view = new View(AddMatchingSecondLevelActivity.this);
				view.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, pickLayout.getHeight()
								+ ConvertUtil.dip2px(
										AddMatchingSecondLevelActivity.this, 2)));
				view.setClickable(false);
				view.setFocusable(false);
				view.setVisibility(View.INVISIBLE);
				return view;
			} else if (list.size() <= position
					&& position < list.size() + addColumns - 1) {
				// Filler cells are inflated once and left invisible and inert; a recycled view of
				// type 1 is returned unchanged.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.item_gridview_pickable_clothes, parent,
							false);
					convertView.findViewById(R.id.btn_select).setVisibility(
							View.GONE);
					convertView.setClickable(false);
					convertView.setFocusable(false);
					convertView.setVisibility(View.INVISIBLE);

				}
				return convertView;
			} else {

				String path = list.get(position);
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.item_gridview_pickable_clothes, parent,
							false);
					// Square cell side equal to the width minus five 10 dp gaps, divided by 3. For
					// example, at 1080 px and density 3: (1080 - 5·30) / 3 = 310 px.
					int wh = (width - ConvertUtil.dip2px(mcontext, 10) * 5) / 3;
					convertView.setLayoutParams(new RelativeLayout.LayoutParams(
							wh, wh));
					viewHolder = new ViewHolder();

					viewHolder.mImageView = (ImageView) convertView
							.findViewById(R.id.clothes_image);
					viewHolder.mCheckBox = (CheckBox) convertView
							.findViewById(R.id.btn_select);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				// The path is stored as the image view's tag. The check state is then recomputed
				// on every bind, because recycled views keep the previous item's state.
				if (viewHolder != null) {
					viewHolder.mImageView.setTag(path);
					// Album-mode positions in mPhotoInfoList line up with the list, and the check
					// uses the full image path stored when the image was picked.
					if (mPhotoInfoList != null) {
						PhotoInfo photoInfo = mPhotoInfoList.get(position);
						if (mImagesPickedBean.isContains(photoInfo
								.getImagePath())) {
							viewHolder.mCheckBox.setChecked(true);
						} else {
							viewHolder.mCheckBox.setChecked(false);
						}
					} else {
						if (mImagesPickedBean.isContains(path)) {
							viewHolder.mCheckBox.setChecked(true);
						} else {
							viewHolder.mCheckBox.setChecked(false);
						}
					}

					if (mPhotoInfoList != null) {
						PhotoInfo photoInfo = mPhotoInfoList.get(position);
						if (path != null && path.startsWith("file://")) {
							ImageLoader.getInstance().displayImage(
									path,
									viewHolder.mImageView, options);
						} else {
							ImageLoader.getInstance().displayImage(
									"file://" + photoInfo
											.getImagePath(), viewHolder.mImageView,
									options);
						}
					} else {
						ImageLoader.getInstance().displayImage(path,
								viewHolder.mImageView, options);
					}

					// Checkboxes are hidden while either replace mode is active, because a tap
					// then replaces or edits an image rather than toggling it.
					if (mImagesPickedBean.replace_Url != null
							|| mImagesPickedBean.edit_photo_replace_Url != null) {
						viewHolder.mCheckBox.setVisibility(View.GONE);
					}
				}
				return convertView;
			}

		}

		public class ViewHolder {
			public CheckBox mCheckBox;
			public ImageView mImageView;
		}
	}

	/**
	 * A single listener instance receives both the count replies and the page replies for every
	 * request sent from this activity.
	 */
	private ClothesDaoResultListener mClothesDaoResultListener = new ClothesDaoResultListener();

	private class ClothesDaoResultListener implements IDaoResultListener {

		@Override
		public void onResult(int cmd, HashMap<String, Object> req,
				HashMap<String, Object> resp) {
			switch (cmd) {
			case AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY:
				try {
					// The total count is read from the "retCode" key of the count reply and shown
					// as "共N件".
					mItemCount = (Integer) resp.get("retCode");
					second_level_count.setText("共" + mItemCount + "件");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case AsyncCommands.CLOTHDB_GET_CLOTHES_BY_PAGE:
				try {
					int retCode = 0;
					retCode = (Integer) ConvertUtil.uncheckedCast(resp
							.get("retCode"));

					// Only a retCode of 0 is treated as a usable page; any other code leaves the
					// grid unchanged.
					if (retCode == 0) {
						List<ClothesItemBean> page = (List<ClothesItemBean>) ConvertUtil
								.uncheckedCast(resp.get("list"));
						// A reply to a startIndex 0 request is a fresh first page, so it replaces
						// earlier content instead of being appended; this is how a tab switch
						// swaps the grid.
						if (Integer.valueOf(0).equals(req.get("startIndex"))) {
							clothesList.clear();
							gridviewDatalist.clear();
						}
						clothesList.addAll(page);
						for (ClothesItemBean item : page) {
							gridviewDatalist.add("file://" + item.getImgUrl());
						}
						// The adapter is given the same list instance and told to redraw.
						myPhotosAdapter.changeAdapterDate(gridviewDatalist);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 扫描系统图片的异步任务
	 * 
	 */
	private class PhotoScanTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected Object doInBackground(Void... params) {
			// The first query maps image ids to thumbnail paths. The second lists the images of
			// the named album, newest first.
			if (mAlbumName != null && !mAlbumName.equals("")) {
				mThumbMap.clear();
				String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
						MediaStore.Images.Thumbnails.DATA };
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
						projection, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int indexImageId = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
						int indexImagePath = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
						do {
							int imageId = cursor.getInt(indexImageId);
							String imagePath = cursor.getString(indexImagePath);
							// Keyed by the original image's id, so onPostExecute can look up each
							// album image's thumbnail and fall back to its full path when none
							// exists.
							mThumbMap.put(imageId, "file://" + imagePath);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}

				mPhotoInfoList = new LinkedList<PhotoInfo>();
				cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
						"bucket_display_name=?", new String[] { mAlbumName },
						"date_modified DESC");
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
							String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							PhotoInfo photoInfo = new PhotoInfo();
							photoInfo.setImageId(imageId);
							photoInfo.setImagePath(imagePath);
							mPhotoInfoList.add(photoInfo);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// An empty album leaves the current grid as it is. Otherwise the tab bar is hidden and
			// a new adapter replaces the list with thumbnail URIs in album order.
			if (mPhotoInfoList.size() > 0) {
				findViewById(R.id.wardrobe_tab_layout).setVisibility(
						View.GONE);
				gridviewDatalist = new ArrayList<String>();
				for (int i = 0; i < mPhotoInfoList.size(); i++) {
					PhotoInfo photoInfo = mPhotoInfoList.get(i);
					gridviewDatalist.add(mThumbMap.get(photoInfo.getImageId(),
							photoInfo.getImagePath()));
				}
				myPhotosAdapter = new MyPhotosAdapter(AddMatchingSecondLevelActivity.this, gridviewDatalist);
				mGridView.setAdapter(myPhotosAdapter);
				myPhotosAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any pending finish message, so the handler does not start the finish screen or
		// broadcast after this activity is destroyed.
		mHander.removeMessages(5);
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache();
	}
}
