/*
 * Shows clothing photos from one stored category as a full-screen pager, starting at the photo the
 * caller picked, with that photo's remark and creation date shown below it. onCreate wires the
 * views and sends a category query through ClothesDao. ClothesDaoResultListener handles the reply
 * to that query and to the modify and delete requests sent from onClick. All of them share
 * mClothesItemBean as the photo being acted on. Editing a remark swaps modifyMain for
 * layoutRemarkEdit and freezes paging, and a layout listener lifts the edit panel above the soft
 * keyboard.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.fragment.ImageDetailFragment;
import com.jd.wxsq.jzcollocation.view.ScrollViewPager;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.ClothesItemBean;
import com.jd.wxsq.jzdal.dao.ClothesDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One onClick serves every clickable view here, including the two popup entries and the
 * dialog-free buttons, and it branches on the view id.
 */
public class ClothesDetailActivity extends JzBaseActivity implements OnClickListener {
	private ScrollViewPager mViewPager;
	/**
	 * Stays null until the category reply arrives, which is why the pager adapter that reads it is
	 * only created inside that reply.
	 */
	private List<ClothesItemBean> clothesList;
	private TextView detailDescribe, detailCreateTime;
	/**
	 * The photo currently on screen. It is set by the category reply and replaced on each page
	 * change, and move, delete and remark save all act on whatever it holds at click time.
	 */
	private ClothesItemBean mClothesItemBean;
	private ImageView detailImg;
	private MyPagerAdapter mPagerAdapter;
	private String firstLevel;
	private String secondLevel;
	private String type;
	private View editPhotoSetting;
	private Button modifyContent;
	private PopupWindow settingPopupWindow;
	private View tvMovePhoto;
	private View tvDeletePhoto;
	private RelativeLayout modifyMain;
	private View title_back;
	/**
	 * Screen coordinates of the settings button, filled just before the popup is placed.
	 */
	private int[] location;
	RelativeLayout layout_browse_activity;
	private EditText etEditRemarks;
	private Button btnRemarkSave;
	private View layoutRemarkEdit;
	InputMethodManager im;
	ViewGroup.MarginLayoutParams marginLayoutParams;
	/**
	 * Gap between the root height and the visible frame at the first layout, used as the
	 * no-keyboard baseline (bars and other insets).
	 */
	private int firstKeyboardHeight = 0;
	/**
	 * Last keyboard height after the baseline is subtracted, or the raw gap before any change has
	 * been seen.
	 */
	private int keyboardHeight = 0;
	/**
	 * Makes sure the baseline is captured only once, on the first global layout.
	 */
	private boolean keyboardBaselineTaken = false;
	private final String TAG = "ClothesDetailActivity";
	/**
	 * Shows the same placeholder while loading, for an empty URI and on failure. RGB_565 stores
	 * two bytes per pixel instead of four, and IN_SAMPLE_INT downsamples by whole-number factors.
	 */
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clothes_detail);
		transparentStatusBar(R.id.status_bar);
		setStatusBarDarkMode(true);
		type = getIntent().getStringExtra("type");
		im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		editPhotoSetting = findViewById(R.id.edit_photo_setting);
		modifyContent = (Button) findViewById(R.id.modify_content);
		detailDescribe = (TextView) findViewById(R.id.detail_describe);
		detailCreateTime = (TextView) findViewById(R.id.detail_create_time);
		modifyMain = (RelativeLayout) findViewById(R.id.modify_main);
		title_back = findViewById(R.id.title_back);
		layoutRemarkEdit = findViewById(R.id.layout_remark_edit);
		// Has to run before the listeners below, because tvMovePhoto and tvDeletePhoto are found
		// in the popup's own layout and stay null until this call.
		initPopupWindow();

		editPhotoSetting.setOnClickListener(this);
		modifyContent.setOnClickListener(this);
		tvMovePhoto.setOnClickListener(this);
		tvDeletePhoto.setOnClickListener(this);
		detailDescribe.setOnClickListener(this);
		title_back.setOnClickListener(this);

		detailImg = (ImageView) findViewById(R.id.detail_img);
		etEditRemarks = (EditText) findViewById(R.id.et_edit_remarks);
		btnRemarkSave = (Button) findViewById(R.id.btn_remark_save);
		btnRemarkSave.setOnClickListener(this);

		mViewPager = (ScrollViewPager) findViewById(R.id.clothes_viewpager);
		DisplayMetrics matrix = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(matrix);
		// Replaces the layout params from the XML so the pager spans the full display size in
		// pixels.
		mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(matrix.widthPixels, matrix.heightPixels));
		// Both levels are null when they are not stored. They go unchanged into the
		// CLOTHDB_GET_CLOTHES_BY_CATEGORY request.
		firstLevel = SharedPreferenceUtils.getString(this, "firstLevel", null);
		secondLevel = SharedPreferenceUtils.getString(this, "secondLevel", null);
		// Built before initData because the category reply displays detailImg with these options.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();
		initData();
		// This is the panel's own params object, so the layout listener changes its margin in
		// place and sets it back to force a relayout.
		marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutRemarkEdit.getLayoutParams();
		layout_browse_activity = (RelativeLayout) findViewById(R.id.layout_browse_activity);
		layout_browse_activity.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// 当键盘弹出隐藏的时候会 调用此方法。
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				final View rootview = ClothesDetailActivity.this.getWindow().getDecorView(); // this
				// 需要decorView
				rootview.getWindowVisibleDisplayFrame(r);
				final int screenHeight = rootview.getRootView().getHeight();
				// For example, with a root height of 1920 and a visible frame from 72 to 1920, the
				// gap is 72, which becomes the baseline. A keyboard that moves the bottom to 1100
				// gives 1920 - 1028 = 892.
				final int heightDifference = screenHeight - (r.bottom - r.top);
				if (!keyboardBaselineTaken) {
					keyboardBaselineTaken = true;
					firstKeyboardHeight = heightDifference;
					keyboardHeight = heightDifference;
				}
				// Tracing the example: on the first layout both values are 72. When the keyboard
				// opens, 892 differs from 72, so keyboardHeight becomes 820. When it closes, 72
				// differs from 820, so keyboardHeight becomes 0.
				if (keyboardHeight != heightDifference) {// 两次不等
					keyboardHeight = heightDifference - firstKeyboardHeight;
					int[] location = new int[2];
					layoutRemarkEdit.getLocationInWindow(location);
					Rect rect = new Rect();
					layoutRemarkEdit.getGlobalVisibleRect(rect);
					// Raises the panel only when the space below its visible rect is smaller than
					// the keyboard height, so a panel already clear of the keyboard keeps its
					// margin.
					if (ConvertUtil.getWindowHeightPX(ClothesDetailActivity.this) - rect.bottom < keyboardHeight) {
						marginLayoutParams.bottomMargin = keyboardHeight;
						layoutRemarkEdit.setLayoutParams(marginLayoutParams);
					}
					// A height of 0 means the keyboard has closed, so the panel drops back to no
					// bottom margin.
					if ((keyboardHeight == 0)) {
						marginLayoutParams.bottomMargin = keyboardHeight;
						layoutRemarkEdit.setLayoutParams(marginLayoutParams);
					}
				}
			}
		});
	}

	/**
	 * Builds the pager and fills the first photo's text only when the asynchronous reply arrives,
	 * so the screen stays empty until then.
	 */
	private void initData() {
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("firstLevel", firstLevel);
		req.put("secondLevel", secondLevel);
		// The reply is handled in the CLOTHDB_GET_CLOTHES_BY_CATEGORY branch of
		// ClothesDaoResultListener.
		ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_GET_CLOTHES_BY_CATEGORY, req, mClothesDaoResultListener);
	}

	private void initPopupWindow() {
		settingPopupWindow = new PopupWindow(this);
		settingPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		settingPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		View settingView = View.inflate(this, R.layout.popwindow_clothes_setting, null);
		tvMovePhoto = settingView.findViewById(R.id.tv_move_photo);
		tvDeletePhoto = settingView.findViewById(R.id.tv_delete_photo);
		settingPopupWindow.setContentView(settingView);
		// Together with setOutsideTouchable, the background drawable lets a touch outside the
		// popup dismiss it. Being focusable lets the popup take back presses while shown.
		settingPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		settingPopupWindow.setOutsideTouchable(true);
		settingPopupWindow.setFocusable(true);
	}

	private boolean isPopupWindowShow = false;
	private String oldDescribe;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit_photo_setting) {
			PtagUtils.addPtag("7076.9.1");
			if (!settingPopupWindow.isShowing()) {
				location = new int[2];
				editPhotoSetting.getLocationOnScreen(location);
				// Anchors the popup ConvertUtil.getpx(this, 24) pixels left of the button's left
				// edge, and the same distance below its bottom edge.
				settingPopupWindow.showAtLocation(editPhotoSetting, Gravity.START | Gravity.TOP, location[0] - (int) ConvertUtil.getpx(this, 24.0F),
						location[1] + editPhotoSetting.getHeight() + (int) ConvertUtil.getpx(this, 24.0F));
				isPopupWindowShow = true;
			} else {
				settingPopupWindow.dismiss();
				isPopupWindowShow = false;
			}

		} else if (v.getId() == R.id.modify_content) {
			modifyMain.setVisibility(View.GONE);
			layoutRemarkEdit.setVisibility(View.VISIBLE);
			etEditRemarks.requestFocus();
			// Starts the editor from the displayed text rather than from the bean, so it matches
			// what the user sees.
			String describe = detailDescribe.getText().toString().trim();
			if ((describe != null) && !"".equals(describe)) {
				etEditRemarks.setText(describe);
				etEditRemarks.setSelection(describe.length());
			} else {
				etEditRemarks.setText("");
			}
			im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			// Paging is turned off while the remark is being edited. It is turned back on at back
			// press, at an outside touch, and when the save succeeds.
			mViewPager.setDisableScroll(true);
		} else if (v.getId() == R.id.tv_move_photo) {
			PtagUtils.addPtag("7076.9.2");
			// Hands the current bean over serialized, along with the caller's type, and closes
			// this screen, so returning does not land on a stale pager.
			Intent intent = new Intent(this, MoveClothesActivity.class);
			intent.putExtra("type", type);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("itemBean", mClothesItemBean);
			intent.putExtras(mBundle);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.tv_delete_photo) {
			PtagUtils.addPtag("7076.9.3");
			final JzAlertDialogWhite newAlertDialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_YESNO);
			newAlertDialog.setMessage("确定删除吗？", "");
			newAlertDialog.setYesButton("确定", new OnClickListener() {

				@Override
				public void onClick(View v) {
					PtagUtils.addPtag("7078.7.1");
					HashMap<String, Object> req = new HashMap<String, Object>();
					// Reads mClothesItemBean when "yes" is pressed, not when the dialog opens.
					req.put("id", mClothesItemBean.getId());
					ClothesDao.sendReq(ClothesDetailActivity.this, AsyncCommands.CLOTHDB_DELETE_CLOTH, req, mClothesDaoResultListener);
					newAlertDialog.dismiss();
				}
			});
			newAlertDialog.setNoButton("取消", new OnClickListener() {

				@Override
				public void onClick(View v) {
					newAlertDialog.dismiss();
				}
			});
			newAlertDialog.show();
		} else if (v.getId() == R.id.detail_describe) {
			PtagUtils.addPtag("7076.9.5");
		} else if (v.getId() == R.id.title_back) {
			PtagUtils.addPtag("7076.9.4");
			finish();
		} else if (v.getId() == R.id.btn_remark_save) {
			String modifyDescribe = etEditRemarks.getText().toString().trim();
			// The old remark is kept so that a failed modify reply can restore it. The bean is
			// changed before sending because the request carries the bean itself.
			oldDescribe = mClothesItemBean.getDescribe();
			mClothesItemBean.setDescribe(modifyDescribe);
			HashMap<String, Object> req = new HashMap<String, Object>();
			req.put("clothesItemBean", mClothesItemBean);
			ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_MODIFY_CLOTH, req, mClothesDaoResultListener);
		}
	}

	@Override
	protected boolean shouldInterceptBackEvent() {
		// Returns true only when it has consumed the back press by closing the remark editor.
		// Otherwise the base class handles back as usual.
		boolean intercepted = false;
		if ((layoutRemarkEdit != null) && layoutRemarkEdit.isShown()) {
			modifyMain.setVisibility(View.VISIBLE);
			layoutRemarkEdit.setVisibility(View.GONE);
			mViewPager.setDisableScroll(false);
			intercepted = true;
		}
		return intercepted;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flags = false;
		if ((layoutRemarkEdit != null) && layoutRemarkEdit.isShown()) {
			int[] location = new int[2];
			layoutRemarkEdit.getLocationOnScreen(location);
			// A touch above the top of the edit panel closes the editor. Returning false without
			// calling super means no view receives this touch, so the pager does not react to it.
			if (ev.getY() < location[1]) {
				// 隐藏键盘
				if (getWindow().peekDecorView() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(etEditRemarks.getWindowToken(), 0);
				}
				modifyMain.setVisibility(View.VISIBLE);
				layoutRemarkEdit.setVisibility(View.GONE);
				mViewPager.setDisableScroll(false);
				mViewPager.invalidate();
				return flags;
			}
		}
		flags = super.dispatchTouchEvent(ev);
		return flags;
	}

	@Override
	protected void onDestroy() {
		// Dismisses the popup before the window goes away, so it is not left attached to a
		// destroyed activity.
		if (settingPopupWindow != null) {
			settingPopupWindow.dismiss();
		}
		super.onDestroy();
	}

	private class ClothesDaoResultListener implements IDaoResultListener {

		@Override
		public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
			switch (cmd) {
			case AsyncCommands.CLOTHDB_MODIFY_CLOTH:
				try {
					// Unboxing the value throws if retCode is missing. The catch below then only
					// logs, which leaves the editor open.
					int retCode = (Integer) resp.get("retCode");
					if (retCode == 0) {
						JzToast.makeText(ClothesDetailActivity.this, "修改成功", JzToast.DELAY_1000).show();
						modifyMain.setVisibility(View.VISIBLE);
						layoutRemarkEdit.setVisibility(View.GONE);
						// Takes the text from the edit field, the same trimmed string that was
						// saved into the bean.
						detailDescribe.setText(etEditRemarks.getText().toString().trim());
						mViewPager.setDisableScroll(false);
					} else {
						mClothesItemBean.setDescribe(oldDescribe);
						JzToast.makeText(ClothesDetailActivity.this, "修改失败", JzToast.DELAY_1000).show();
					}
					if (getWindow().peekDecorView() != null) {
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(etEditRemarks.getWindowToken(), 0);
					}
					mViewPager.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case AsyncCommands.CLOTHDB_DELETE_CLOTH:
				try {
					int retCode = (Integer) resp.get("retCode");
					if (retCode == 0) {
						File file = new File(mClothesItemBean.getImgUrl());
						if (file.exists()) {
							file.delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reports RESULT_OK and closes the screen whatever the retCode was, and even after
				// an exception.
				setResult(RESULT_OK);
				finish();
				break;
			case AsyncCommands.CLOTHDB_GET_CLOTHES_BY_CATEGORY:
				try {
					int retCode = (Integer) ConvertUtil.uncheckedCast(resp.get("retCode"));
					if (retCode == 0) {
						int currentItem = 0;
						clothesList = (List<ClothesItemBean>) ConvertUtil.uncheckedCast(resp.get("list"));
						// Uses the "index" extra, defaulting to 0. An index outside the list
						// throws here, and the catch below closes the screen.
						mClothesItemBean = clothesList.get(getIntent().getIntExtra("index", 0));
						// Sets currentItem to the last position whose imgUrl matches the chosen
						// bean's. For example, index 1 in a list with URLs [a, b, b] ends at
						// position 2, while unique URLs leave it at the index itself.
						for (int i = 0; i < clothesList.size(); i++) {
							ClothesItemBean bean = clothesList.get(i);
							if (mClothesItemBean.getImgUrl().equals(bean.getImgUrl())) {
								mClothesItemBean = clothesList.get(i);
								currentItem = i;
							}
						}
						mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
						mViewPager.setAdapter(mPagerAdapter);
						mViewPager.setCurrentItem(currentItem);
						// Keeps two pages on each side of the current one alive.
						mViewPager.setOffscreenPageLimit(2);
						mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageSelected(int position) {
								// Refreshes the remark and date for the newly selected page. An
								// empty or missing remark clears the text so the hint shows.
								mClothesItemBean = clothesList.get(position);
								String describe = mClothesItemBean.getDescribe();
								if ((describe != null) && !"".equals(describe)) {
									detailDescribe.setText(mClothesItemBean.getDescribe());
								} else {
									detailDescribe.setHint("暂无备注");
									detailDescribe.setText(null);
								}
								if (mClothesItemBean.getCreateTime() != null) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
									String str = sdf.format(mClothesItemBean.getCreateTime());
									detailCreateTime.setText("添加日期：" + str);
								} else {
									detailCreateTime.setText(null);
								}
							}

							@Override
							public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
							}

							@Override
							public void onPageScrollStateChanged(int state) {
							}
						});
						// The top image shows the starting photo from its local path.
						String imgUrl = "file://" + mClothesItemBean.getImgUrl();
						ImageLoader.getInstance().displayImage(imgUrl, detailImg, options);
						if (mClothesItemBean.getDescribe() != null) {
							detailDescribe.setText(mClothesItemBean.getDescribe());
						}
						if (mClothesItemBean.getCreateTime() != null) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
							String str = sdf.format(mClothesItemBean.getCreateTime());
							detailCreateTime.setText("添加日期：" + str);
						}
						// A null or empty remark leaves the text as it is and shows the hint
						// instead.
						if ((mClothesItemBean.getDescribe() != null) && !"".equals(mClothesItemBean.getDescribe())) {
							detailDescribe.setText(mClothesItemBean.getDescribe());
						} else {
							detailDescribe.setHint("暂无备注");
						}
					} else {
						// A non-zero retCode closes the screen, since there is no list to page
						// through.
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
				break;
			}

		}

	}

	/**
	 * Creates one ImageDetailFragment per photo and discards fragments of pages that scroll out of
	 * the offscreen limit.
	 */
	class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Safe to call only after clothesList is set, which holds because the adapter is
			// created in the category reply.
			return clothesList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes every existing page count as changed, so a data-set change rebuilds all
			// fragments instead of keeping the old ones.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance("file://" + clothesList.get(position).getImgUrl(), true);
		}
	}

	/**
	 * Assigned during construction, before onCreate runs, so initData can already pass it to
	 * ClothesDao.
	 */
	ClothesDaoResultListener mClothesDaoResultListener = new ClothesDaoResultListener();
}
