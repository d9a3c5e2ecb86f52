/*
 * Shows the clothes of one first-level category from the local clothes database as an image grid,
 * filtered by a second-level tab and loaded in pages of 100 rows. The isEdit flag switches the
 * grid between two modes. In browse mode an extra add tile sits at position 0 and a tap opens a
 * detail screen. In edit mode tiles show checkboxes backed by the adapter's position-to-Boolean
 * map, and the chosen beans collect in mClothesItemBeans for moving or deleting. Deletion runs on
 * a worker thread and reports back through a weakly held Handler, which reloads the lists on the
 * main thread.
 */
package com.jd.wxsq.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.ClothesItemBean;
import com.jd.wxsq.app.bean.ImagesPickedBean;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.db.LocalClothesDBHelper;
import com.jd.wxsq.app.listener.IHeaderListenerBinder;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.ImageUtils;
import com.jd.wxsq.app.utils.PtagUtils;
import com.jd.wxsq.app.utils.SharedPreferenceUtils;
import com.jd.wxsq.app.utils.TitleUtils;
import com.jd.wxsq.app.view.AlertPopupWindow;
import com.jd.wxsq.app.view.ScrollTabView;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClothesSecondLevelActivity extends JzActivityBase implements OnClickListener, IHeaderListenerBinder {

	/**
	 * Forwards every message to the activity's handleMessage. The WeakReference does not keep the
	 * activity alive while a message is queued; a message that arrives after the activity is
	 * collected is dropped.
	 */
	private static class ClothesSecondLevelHandler extends Handler {
		WeakReference<ClothesSecondLevelActivity> mActivity;

		ClothesSecondLevelHandler(ClothesSecondLevelActivity activity) {
			mActivity = new WeakReference<ClothesSecondLevelActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ClothesSecondLevelActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage();
			}
		}
	}

	private LinearLayout mAppHeadView;
	private GridView mSecondLevelGirdView;
	private ImageView mDefaultAddClothesImageView;
	private LinearLayout mDefaultAddClothesView;
	/**
	 * mClothesList holds the rows shown so far and grows by one page per scroll to the end.
	 * mAllClothesItemBeans holds every row for the current filter and feeds select-all and
	 * edit-mode taps. mClothesItemBeans is the current selection.
	 */
	private List<ClothesItemBean> mClothesList;
	private List<ClothesItemBean> mAllClothesItemBeans;
	private LocalClothesDBHelper mDBHelper;
	private ArrayList<ClothesItemBean> mClothesItemBeans;
	private MyListPagerAdapter mGridViewPagerAdapter;
	private TextView mEditClothesBtn;
	private View mEditDetailView;
	private View mExitEditView;
	private TextView mSelectCount;
	private CheckBox mSelectAll;
	private Button mDeletePhotosBtn;
	private Button mMovePhotosBtn;
	private BitmapUtils mBitmapUtils;
	private ScrollTabView mScrollTabView;
	private TextView mSecondLevelCount;
	private View mSelectAllLayout;
	/**
	 * Tab labels; stays null when mFirstLevel matches none of the names checked in initTabView.
	 */
	private String[] mSecondNamesArray = null;
	/**
	 * Shared size for every image tile, computed once in initData.
	 */
	private LayoutParams params;
	private String mFirstLevel;
	/**
	 * Current second-level filter; null means all second levels and is passed that way to every
	 * database query.
	 */
	private String mSecondLevelName;
	private View mEditRelativeLayout;
	/**
	 * Paging window: startIndex is the offset of the last page requested; each later page adds
	 * pageSize.
	 */
	private int pageSize = 100;
	private int startIndex = 0;

	/**
	 * Changes both getCount and the position-to-index mapping in getView and the click listeners.
	 */
	private boolean isEdit = false;

	private Handler mHandler = new ClothesSecondLevelHandler(this);

	class ViewHolder {
		ImageView img;
		CheckBox cb;
	}

	/**
	 * Row count for the current filter; it bounds every loop that fills or reads the adapter's
	 * selection map.
	 */
	private int mCurrentSecondLevelCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData writes to the views. The preference
		// writes come last because mFirstLevel is only read from the intent inside initData.
		// secondLevel is stored as null to match the unfiltered first load.
		setContentView(R.layout.activity_clothes_second_level);

		SysApplication.getInstance().addActivity("添加衣物", this);
		mDBHelper = new LocalClothesDBHelper(this);
		mClothesItemBeans = new ArrayList<ClothesItemBean>();
		mAllClothesItemBeans = new ArrayList<ClothesItemBean>();
		mBitmapUtils = new BitmapUtils(this);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.empty_photo);
		initView();
		initData();

		SharedPreferenceUtils.putString("firstLevel",mFirstLevel);
		SharedPreferenceUtils.putString("secondLevel",null);
	}

	private void initView() {
		mAppHeadView = (LinearLayout) findViewById(R.id.appHead);
		mSecondLevelGirdView = (GridView) findViewById(R.id.gv_secondLevel_all);
		mEditClothesBtn = (TextView) findViewById(R.id.editClothes);
		mEditDetailView = findViewById(R.id.edit_detail);
		mEditRelativeLayout = findViewById(R.id.rl_edit);
		mExitEditView = findViewById(R.id.exit_edit);
		mSelectAll = (CheckBox) findViewById(R.id.select_all);
		mSelectAllLayout = findViewById(R.id.select_all_layout);
		mSelectCount = (TextView) findViewById(R.id.tv_select_count);
		mSelectCount.setText("(已选择0项)");
		mDeletePhotosBtn = (Button) findViewById(R.id.btn_delete_photos);
		mMovePhotosBtn = (Button) findViewById(R.id.btn_save_photos);
		mMovePhotosBtn.setText("移动");
		mDefaultAddClothesView = (LinearLayout) findViewById(R.id.showAddClothes);
		mDefaultAddClothesImageView = (ImageView) findViewById(R.id.addClothes);
		mSecondLevelCount = (TextView) findViewById(R.id.second_level_count);
		mSelectAll.setClickable(false);
		mSelectAll.setFocusable(false);
		mSelectAllLayout.setOnClickListener(this);
		mExitEditView.setOnClickListener(this);
		mDeletePhotosBtn.setOnClickListener(this);
		mMovePhotosBtn.setOnClickListener(this);
		mEditClothesBtn.setOnClickListener(this);
		mDefaultAddClothesImageView.setOnClickListener(this);
	}

	private void initData() {
		// Three tiles per row: window width in dp less 55, divided by 3, then converted to pixels.
		// For example, a 360 dp window gives 305 / 3, about 101 dp per tile.
		params = new LayoutParams(LayoutParams.MATCH_PARENT, ConvertUtil.dip2px((ConvertUtil.getWindowWidthDP(this) - 55) / 3));
		Intent data = getIntent();
		mFirstLevel = data.getStringExtra("type");

		// Runs after mFirstLevel is set, because the tab names are chosen from it.
		initTabView();
		TitleUtils.initTitleView(this, mAppHeadView, "style5", mFirstLevel, this);
		mClothesList = new ArrayList<ClothesItemBean>();
		// Replaces the empty list created just above with the first page for the whole category.
		mClothesList = mDBHelper.getClothesByPage(mFirstLevel, null, startIndex, pageSize);
		mAllClothesItemBeans = mDBHelper.getAllClothes(mFirstLevel, null);
		mCurrentSecondLevelCount = mDBHelper.getItemCountByType(mFirstLevel, null);
		mSecondLevelCount.setText("共" + mCurrentSecondLevelCount + "件");
		// An empty first page shows the add placeholder and hides the grid and the edit button.
		if (mClothesList.size() == 0) {
			mDefaultAddClothesView.setVisibility(View.VISIBLE);
			mEditClothesBtn.setVisibility(View.INVISIBLE);
			mSecondLevelGirdView.setVisibility(View.INVISIBLE);
		} else {
			mDefaultAddClothesView.setVisibility(View.INVISIBLE);
			mEditClothesBtn.setVisibility(View.VISIBLE);
			mSecondLevelGirdView.setVisibility(View.VISIBLE);
		}
		// Created after mCurrentSecondLevelCount is set, so the adapter's constructor seeds a
		// false entry for each row index.
		mGridViewPagerAdapter = new MyListPagerAdapter();
		mSecondLevelGirdView.setAdapter(mGridViewPagerAdapter);
		mSecondLevelGirdView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mSecondLevelGirdView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode there is no add tile, so a position is used directly as an index
				// into the map and mAllClothesItemBeans.
				if (isEdit) {
					PtagUtils.addPtag("7076.8.12", 1);
					ViewHolder holder = (ViewHolder) view.getTag();
					// The tapped view's checkbox is toggled first, then its state is mirrored into
					// the map and the selection list. List.remove(Object) relies on the bean's
					// equals to find the entry.
					holder.cb.toggle();
					if (holder.cb.isChecked()) {
						mGridViewPagerAdapter.getIsSelected().put(position, true);
						mClothesItemBeans.add(mAllClothesItemBeans.get(position));
					} else {
						mGridViewPagerAdapter.getIsSelected().put(position, false);
						mClothesItemBeans.remove(mAllClothesItemBeans.get(position));
					}
					// The loop stops at the first unselected row. A count of 0 leaves it false;
					// for example, a map of {true, true, false} with a count of 3 gives false.
					Boolean showCheckAll = false;
					for (int i = 0; i < mCurrentSecondLevelCount; i++) {
						Boolean isCheckAll = mGridViewPagerAdapter.getIsSelected().get(i);
						if (!isCheckAll) {
							showCheckAll = false;
							break;
						} else {
							showCheckAll = true;
						}
					}
					mSelectAll.setChecked(showCheckAll);
					// The shown total is recounted from the map rather than taken from the
					// selection list's size.
					int sum = 0;
					for (int i = 0; i < mCurrentSecondLevelCount; i++) {
						if (mGridViewPagerAdapter.getIsSelected().get(i)) {
							sum++;
						}
					}
					mSelectCount.setText("(已选择" + sum + "项)");
				} else {
					// Position 0 is the add tile, which handles its own taps. Other positions are
					// shifted down by one, so position 3 opens mClothesList index 2 and sends 2 as
					// the "index" extra.
					if (position != 0) {
						PtagUtils.addPtag("7076.8.4", 1);
						Intent intent = new Intent(ClothesSecondLevelActivity.this, ClothesDetailActivity.class);
						ClothesItemBean itemBean = mClothesList.get(position - 1);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("itemBean", itemBean);
						intent.putExtra("index", position - 1);
						intent.putExtra("type", mFirstLevel);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			}
		});

		mSecondLevelGirdView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mEditDetailView.setVisibility(View.VISIBLE);
				mEditClothesBtn.setVisibility(View.INVISIBLE);
				mScrollTabView.setVisibility(View.INVISIBLE);
				// Outside edit mode the add tile sits at position 0, so positions are one ahead of
				// mClothesList indexes; a long press on the add tile enters edit mode with nothing
				// selected.
				final int offset = isEdit ? 0 : 1;
				isEdit = true;
				// A long press on an item leaves exactly that item selected. In browse mode,
				// position 3 with offset 1 selects index 2 and clears every other entry in the map
				// and the selection list.
				if (position >= offset) {
					PtagUtils.addPtag("7076.8.5", 1);
					for (int i = 0; i < mClothesList.size(); i++) {
						if (i != position - offset) {
							mGridViewPagerAdapter.getIsSelected().put(i, false);
							mClothesItemBeans.remove(mClothesList.get(i));
						} else {
							mGridViewPagerAdapter.getIsSelected().put(i, true);
							mClothesItemBeans.add(mClothesList.get(i));
						}
					}
					// Needed even when only one box changes, because isEdit just became true and
					// getCount drops the add tile.
					mGridViewPagerAdapter.notifyDataSetChanged();

					Boolean showCheckAll = false;
					for (int i = 0; i < mClothesList.size(); i++) {
						Boolean isCheckAll = mGridViewPagerAdapter.getIsSelected().get(i);
						if (!isCheckAll) {
							showCheckAll = false;
							break;
						} else {
							showCheckAll = true;
						}
					}
					mSelectAll.setChecked(showCheckAll);
					mSelectCount.setText("(已选择" + mClothesItemBeans.size() + "项)");
					return true;
				}
				// Returning true in both cases consumes the long press, so no item click follows
				// it.
				return true;
			}
		});

		mSecondLevelGirdView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with the last tile visible, startIndex moves forward one
				// page and the next rows are appended. After the first page, for example, rows 100
				// to 199 are requested. An empty result leaves the list as it is.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						startIndex += pageSize;
						List<ClothesItemBean> list = mDBHelper.getClothesByPage(mFirstLevel, mSecondLevelName, startIndex, pageSize);
						if(list.size() != 0) {
							mClothesList.addAll(list);
							mGridViewPagerAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// These extras are set by the screen that launched this one and show a short confirmation
		// dialog that closes after 1500 ms.
		boolean isMove = getIntent().getBooleanExtra("isMove", false);
		boolean isAdd = getIntent().getBooleanExtra("isAdd", false);
		String moveType = getIntent().getStringExtra("moveType");
		if (isMove) {
			int moveCount = data.getIntExtra("moveCount", 0);
			NewAlertDialog dialog = new NewAlertDialog(this, 0, 1);
			dialog.setMessage("已将" + moveCount + "件衣物移动至" + moveType + "分类");
			dialog.showAndDismiss(1500);
		}

		if (isAdd) {
			NewAlertDialog dialog = new NewAlertDialog(this, 0, 1);
			dialog.setMessage("已将1件衣物添加至" + mFirstLevel + "分类");
			dialog.showAndDismiss(1500);
		}
	}

	private void initTabView() {
		// Picks the tab-name resource array that matches the first-level category name.
		if ("上衣".equals(mFirstLevel)) {
			mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_jacket);
		} else if ("裤装".equals(mFirstLevel)) {
			mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_pants);
		} else if ("裙子".equals(mFirstLevel)) {
			mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_skirt);
		} else if ("鞋".equals(mFirstLevel)) {
			mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_shoes);
		} else if ("包".equals(mFirstLevel)) {
			mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_bag);
		} else if ("配件".equals(mFirstLevel)) {
			mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_accessories);
		} else if ("饰品".equals(mFirstLevel)) {
			mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_shipin);
		} else if ("内衣".equals(mFirstLevel)) {
			mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_ornaments);
		} else if ("风格".equals(mFirstLevel)) {
			mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_style);
		}

		mScrollTabView = (ScrollTabView) findViewById(R.id.clothesTab);
		mScrollTabView.initData(mSecondNamesArray);

		mScrollTabView.setOnItemClickListener(new ScrollTabView.OnItemClickListener() {
			@Override
			public void onItemClick(String value) {
				// The 全部 tab clears the filter to null, so the queries below cover every second
				// level.
				if ("全部".equals(value)) {
					value = null;
				}
				mCurrentSecondLevelCount = mDBHelper.getItemCountByType(mFirstLevel, value);
				if (mCurrentSecondLevelCount == 0) {
					mEditClothesBtn.setVisibility(View.INVISIBLE);
					mDefaultAddClothesView.setVisibility(View.VISIBLE);
					mSecondLevelGirdView.setVisibility(View.INVISIBLE);
				} else {
					mEditClothesBtn.setVisibility(View.VISIBLE);
					mDefaultAddClothesView.setVisibility(View.INVISIBLE);
					mSecondLevelGirdView.setVisibility(View.VISIBLE);
					// Resets a selection entry for each row of the new filter before the grid
					// redraws.
					for (int i = 0; i < mCurrentSecondLevelCount; i++) {
						mGridViewPagerAdapter.getIsSelected().put(i, false);
					}
				}
				mSecondLevelCount.setText("共" + mCurrentSecondLevelCount + "件");
				// Paging restarts from offset 0 because the filter changed.
				startIndex = 0;
				mClothesList = mDBHelper.getClothesByPage(mFirstLevel, value, 0, pageSize);
				SharedPreferenceUtils.putString("secondLevel",value);
				mSecondLevelName = value;
				mAllClothesItemBeans = mDBHelper.getAllClothes(mFirstLevel, mSecondLevelName);
				mGridViewPagerAdapter.notifyDataSetChanged();
			}
		});

		mScrollTabView.setOnStateChangeListener(new ScrollTabView.OnStateChangeListener() {

			@Override
			public void onSecondTabVisible() {
				mEditRelativeLayout.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onSecondTabInvisible() {
				mEditRelativeLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void bindAppHeader(String style, View view) {
		// Wires the header's photo and back views. The photo button opens the same add popup as
		// the placeholder and the grid's add tile.
		View photo = view.findViewById(R.id.title_photo);
		View back = view.findViewById(R.id.activity_goback);

		photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7076.8.3", 1);
				showAddClothesDialog(v);
			}
		});

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7076.8.7", 1);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs the exit_edit branch of onClick, which leaves edit mode and clears the selection
		// before the lists are reloaded below.
		mExitEditView.performClick();
		mExitEditView.setSoundEffectsEnabled(false);
		startIndex = 0;
		// Reloads the first page, the full list and the count for the current filter, so changes
		// made on other screens show up.
		mClothesList = mDBHelper.getClothesByPage(mFirstLevel, mSecondLevelName, 0, pageSize);
		mAllClothesItemBeans = mDBHelper.getAllClothes(mFirstLevel, mSecondLevelName);
		mCurrentSecondLevelCount = mDBHelper.getItemCountByType(mFirstLevel, mSecondLevelName);
		for (int i = 0; i < mCurrentSecondLevelCount; i++) {
			mGridViewPagerAdapter.getIsSelected().put(i, false);
		}
		mGridViewPagerAdapter.notifyDataSetChanged();
		if (mClothesList.size() == 0) {
			mEditClothesBtn.setVisibility(View.INVISIBLE);
			mDefaultAddClothesView.setVisibility(View.VISIBLE);
			mSecondLevelGirdView.setVisibility(View.INVISIBLE);
		} else {
			mEditClothesBtn.setVisibility(View.VISIBLE);
			mDefaultAddClothesView.setVisibility(View.INVISIBLE);
			mSecondLevelGirdView.setVisibility(View.VISIBLE);
		}
		mSecondLevelCount.setText("共" + mCurrentSecondLevelCount + "件");
		// The base onResume runs after the grid has been refreshed.
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editClothes:
			PtagUtils.addPtag("7076.8.6", 1);
			mEditClothesBtn.setVisibility(View.INVISIBLE);
			mEditDetailView.setVisibility(View.VISIBLE);
			mScrollTabView.setVisibility(View.INVISIBLE);
			// The flag is set before notifyDataSetChanged, so the redraw drops the add tile and
			// shows the checkboxes.
			isEdit = true;
			mGridViewPagerAdapter.notifyDataSetChanged();
			break;
		case R.id.addClothes:
			PtagUtils.addPtag("7076.8.13", 1);
			showAddClothesDialog(v);
			break;
		case R.id.select_all_layout:
			selectAllOperation();
			break;
		case R.id.btn_delete_photos:
			deletePhotos();
			break;
		case R.id.btn_save_photos:
			moveClothes();
			break;
		case R.id.exit_edit:
			PtagUtils.addPtag("7076.8.11", 1);
			mEditClothesBtn.setVisibility(View.VISIBLE);
			mEditDetailView.setVisibility(View.INVISIBLE);
			mScrollTabView.setVisibility(View.VISIBLE);
			isEdit = false;
			// Leaving edit mode clears the map entries, the selection list, the select-all box and
			// the counter text together, so they stay in step.
			for (int i = 0; i < mCurrentSecondLevelCount; i++) {
				mGridViewPagerAdapter.getIsSelected().put(i, false);
			}
			mGridViewPagerAdapter.notifyDataSetChanged();
			mClothesItemBeans.clear();
			mSelectAll.setChecked(false);
			mSelectCount.setText("(已选择0项)");
			break;
		default:
			break;
		}
	}

	private void moveClothes() {
		PtagUtils.addPtag("7076.8.10", 1);
		// Only the ids of the selected beans are passed, as the "listIds" integer list together
		// with the first-level type. With nothing selected, a notice is shown instead.
		if (mClothesItemBeans.size() != 0 && mClothesItemBeans != null) {
			showLoading("", false);
			Intent intent = new Intent(this, MoveClothesActivity.class);
			intent.putExtra("type", mFirstLevel);
			ArrayList<Integer> listIds = new ArrayList<Integer>();
			for (ClothesItemBean clothesItemBean : mClothesItemBeans) {
				listIds.add(clothesItemBean.getId());
			}
			intent.putIntegerArrayListExtra("listIds", listIds);
			dismissLoading();
			startActivity(intent);
		} else {
			NewAlertDialog dialog = new NewAlertDialog(this, 0, 2);
			dialog.setMessage("您还没有选择衣物");
			dialog.showAndDismiss(1500);
		}
	}

	private void deletePhotos() {
		PtagUtils.addPtag("7076.8.9", 1);
		if (mClothesItemBeans.size() == 0) {
			NewAlertDialog dialog = new NewAlertDialog(this, 0, 2);
			dialog.setMessage("您还没有选择衣物");
			dialog.showAndDismiss(1500);
		} else {
			// A confirmation dialog guards the delete. On yes, a worker thread removes each
			// selected row and its image file, then posts a message whose handling reloads the
			// grid.
			final NewAlertDialog dialog = new NewAlertDialog(this, 2, 2);
			dialog.setMessage("确定删除所选衣物吗？");
			dialog.setYesButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					PtagUtils.addPtag("7078.7.1",1);
					dialog.dismiss();
					showLoading("正在删除...", false);
					new Thread() {
						@Override
						public void run() {
							// The selection list is read on the worker thread; it is cleared only
							// later, in handleMessage on the main thread.
							for (ClothesItemBean c : mClothesItemBeans) {
								mDBHelper.deleteClothes(c.getId());
								// The bean's image URL is treated as a local file path, and the
								// file is deleted only if it exists.
								File file = new File(c.getImgUrl());
								if (file.exists()) {
									file.delete();
								}
							}
							Message msg = Message.obtain();
							mHandler.sendMessage(msg);
							dismissLoading();
						}
					}.start();

				}
			});
			dialog.setNoButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Runs on the main thread after a delete. It reloads from offset 0 and stays in edit mode only
	 * when rows remain; otherwise it returns to browse mode with the add placeholder. The
	 * selection is cleared either way.
	 */
	private void handleMessage() {
		startIndex = 0;
		mClothesList = mDBHelper.getClothesByPage(mFirstLevel, mSecondLevelName, 0, pageSize);
		mAllClothesItemBeans = mDBHelper.getAllClothes(mFirstLevel, mSecondLevelName);
		NewAlertDialog deleteSuccessDialog = new NewAlertDialog(this, 0, 1);
		deleteSuccessDialog.setMessage("删除成功");
		deleteSuccessDialog.showAndDismiss(1500);
		mEditClothesBtn.setVisibility(View.INVISIBLE);
		if (mClothesList.size() == 0) {
			mEditDetailView.setVisibility(View.INVISIBLE);
			mDefaultAddClothesView.setVisibility(View.VISIBLE);
			mSecondLevelGirdView.setVisibility(View.INVISIBLE);
			mScrollTabView.setVisibility(View.VISIBLE);
			isEdit = false;
		} else {
			mEditDetailView.setVisibility(View.VISIBLE);
			mDefaultAddClothesView.setVisibility(View.INVISIBLE);
			mSecondLevelGirdView.setVisibility(View.VISIBLE);
			mScrollTabView.setVisibility(View.INVISIBLE);
			isEdit = true;
		}

		mCurrentSecondLevelCount = mDBHelper.getItemCountByType(mFirstLevel, mSecondLevelName);
		for (int i = 0; i < mCurrentSecondLevelCount; i++) {
			mGridViewPagerAdapter.getIsSelected().put(i, false);
		}
		mSelectAll.setChecked(false);
		mSecondLevelCount.setText("共" + mCurrentSecondLevelCount + "件");
		mClothesItemBeans.clear();
		mSelectCount.setText("(已选择0项)");
		mGridViewPagerAdapter.notifyDataSetChanged();
	}

	private void selectAllOperation() {
		PtagUtils.addPtag("7076.8.8", 1);
		// The checkbox itself is not clickable; the surrounding layout gets the tap and toggles it
		// here.
		mSelectAll.toggle();
		boolean isChecked = mSelectAll.isChecked();
		mClothesItemBeans.clear();
		if (isChecked) {
			for (int i = 0; i < mCurrentSecondLevelCount; i++) {
				mGridViewPagerAdapter.getIsSelected().put(i, true);
			}
			// Select-all takes every row for the filter from mAllClothesItemBeans, including rows
			// not yet paged into the grid.
			mClothesItemBeans.addAll(mAllClothesItemBeans);
			mSelectCount.setText("(已选择" + mCurrentSecondLevelCount + "项)");
		} else {
			for (int i = 0; i < mCurrentSecondLevelCount; i++) {
				mGridViewPagerAdapter.getIsSelected().put(i, false);
			}
			mSelectCount.setText("(已选择0项)");
		}
		mGridViewPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * The popup shown most recently; it is closed before a new one is created.
	 */
	private AlertPopupWindow popupWindow;
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup closes before any branch runs. The default branch covers every other view
			// in the popup and only records a ptag.
			popupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_pick_photo:// 从本地选择
				PtagUtils.addPtag("7076.4.1", 1);
				// Clears earlier picks before the local image picker opens.
				ImagesPickedBean.getInstance().cleanAllPickedImages();
				Intent intent = new Intent(ClothesSecondLevelActivity.this, AsyncLocalImgListActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_take_photo:// 拍照
				PtagUtils.addPtag("7076.4.2", 1);
				// The edit-photo type is set before the camera is launched.
				SysApplication.editPhotoType = "wardrobe";
				ImageUtils.callSystemCamera(ClothesSecondLevelActivity.this);
				break;
			default:
				PtagUtils.addPtag("7076.4.3", 1);
				break;
			}
		}
	};

	private OnDismissListener onDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			// Restores full window opacity when the add popup closes.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1.0f;
			getWindow().setAttributes(lp);
		}
	};

	private void showAddClothesDialog(View v) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		popupWindow = new AlertPopupWindow(ClothesSecondLevelActivity.this, itemsOnClick);
		popupWindow.setOnDismissListener(onDismissListener);
		// Anchors the popup at the bottom centre of the clicked view's parent.
		popupWindow.showAtLocation(((View) v.getParent()), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/* 图片列表内部适配器 */
	class MyListPagerAdapter extends BaseAdapter {
		/**
		 * Holder of the tile built or reused most recently; it is only used within one getView
		 * call.
		 */
		private ViewHolder holder;
		/**
		 * Keys are row positions from 0 to mCurrentSecondLevelCount − 1; the activity reads and
		 * writes this map directly through getIsSelected.
		 */
		private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

		public MyListPagerAdapter() {
			initCheckBox();
		}

		private void initCheckBox() {
			for (int i = 0; i < mCurrentSecondLevelCount; i++) {
				getIsSelected().put(i, false);
			}
		}

		@Override
		public int getCount() {
			// outside edit mode, position 0 holds the "add" tile
			if (isEdit) {
				return mClothesList.size();
			} else {
				return mClothesList.size() + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return mClothesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only LinearLayout views are reused. The add tile is a bare ImageView without a
			// holder, so it is always rebuilt. The image is reset to transparent so a reused tile
			// does not show its old picture while the new one loads.
			if (convertView != null && convertView instanceof LinearLayout) {
				holder = (ViewHolder) convertView.getTag();
				holder.img.setImageResource(R.drawable.transparent);
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(ClothesSecondLevelActivity.this, R.layout.item_gridview_clothes_second_evel, null);
				holder.img = (ImageView) convertView.findViewById(R.id.clothes_image);
				holder.img.setLayoutParams(params);
				holder.cb = (CheckBox) convertView.findViewById(R.id.clothes_chose);
				convertView.setTag(holder);
			}
			if (!isEdit) {
				if (position == 0) {
					// The add tile is built fresh on every call, gets the same tile height as the
					// images, and replaces convertView.
					ImageView addView = new ImageView(ClothesSecondLevelActivity.this);
					addView.setBackgroundResource(R.drawable.add);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, ConvertUtil.dip2px((ConvertUtil.getWindowWidthDP(ClothesSecondLevelActivity.this) - 55) / 3));
					addView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							PtagUtils.addPtag("7076.3.10", 1);
							showAddClothesDialog(v);
						}

					});
					addView.setLayoutParams(params);
					convertView = addView;
				} else {
					// Browse-mode images are shifted by one because of the add tile, and the
					// checkbox is hidden.
					String imgUrl = mClothesList.get(position - 1).getImgUrl();
					mBitmapUtils.display(holder.img, imgUrl);
					holder.cb.setVisibility(View.INVISIBLE);
				}
			} else {
				// Edit-mode positions index the list directly, and the checkbox mirrors the
				// selection map.
				String imgUrl = mClothesList.get(position).getImgUrl();
				mBitmapUtils.display(holder.img, imgUrl);
				holder.cb.setChecked(getIsSelected().get(position));
				holder.cb.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}
	}
}
