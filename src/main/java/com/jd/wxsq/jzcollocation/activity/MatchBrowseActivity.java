/*
 * Shows the user's saved clothing match images in a swipeable pager, opening at the image whose
 * path came in the launching intent, with that image's remark and creation date shown below. The
 * list is fetched through ClothesDao. Its result listener replaces MatchList, finds the starting
 * page and calls bindImgPager, which attaches the adapter, the page listener and both popup menus.
 * MatchList and curPage are the shared state: every click action (save to album, delete, share,
 * edit remark) works on MatchList.get(curPage). Sharing first checks that the target app is
 * installed, then fetches a share message through UserDao, whose per-request listener starts the
 * matching ShareUtils runnable.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.jd.wxsq.jzdal.bean.ClothesMatchBean;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jzdal.dao.ClothesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.commonbusiness.ShareUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Every clickable view on the screen and in both popups registers this activity as its listener,
 * so onClick dispatches on the view id.
 */
public class MatchBrowseActivity extends JzBaseActivity implements View.OnClickListener {
	private ImageView goback;
	private ImageView edit_photo_setting;
	private ImageView share_photo;
	private ImageView remark_back;
	private View tv_save_photo;
	private TextView tv_save_photo_text;
	private View tv_delete_photo;
	private View divider;
	private ScrollViewPager img_pager;
	private TextView tv_remarks;
	private TextView tv_remarks_time;
	private EditText etEditRemarks;
	private Button btn_remark_save;
	private ImageView detail_img;
	private RelativeLayout browse_title;
	private RelativeLayout remark_title;
	RelativeLayout layout_browse_activity;
	private Button remark_change;
	public TextView saveTextView;
	ImageVeiwPagerAdapter viewpager_adapter;
	List<View> viewList;
	private ShareMsg shareMsg;
	private PopupWindow settingPopupWindow;
	private PopupWindow sharePopupWindow;
	private PackageManager manager;
	/**
	 * Set true when the settings popup is opened from its icon; together with isShowing it decides
	 * whether the next tap on that icon closes or reopens the popup.
	 */
	private boolean isPopupWindowShow = false;
	private String img_Url;
	/**
	 * Scratch array that getLocationOnScreen fills with the x and y of the icon a popup is
	 * anchored to; reassigned on each open.
	 */
	private int[] location;
	View settingView;
	/**
	 * Starts empty and is replaced wholesale when the match list arrives. The pager count, every
	 * label and every action index into it, so it must hold an entry at curPage whenever curPage
	 * is read.
	 */
	List<ClothesMatchBean> MatchList = new LinkedList<ClothesMatchBean>();
	/**
	 * Index into MatchList of the page on screen, kept in step by the page-change listener and
	 * used by every action.
	 */
	int curPage;
	InputMethodManager im;
	private View share_wx;
	private View share_wxcircle;
	private View share_qq;
	private View share_qqzone;
	private View share_wb;
	/**
	 * Shared by the date label and by the date captured for each share request.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
	DisplayImageOptions options;
	/**
	 * True while the pager is idle or settling, false while the user drags; onPageScrolled
	 * refreshes the labels only while it is true.
	 */
	private boolean scroll_stop = true;
	private View layoutRemarkEdit;
	private View layoutRemark;
	/**
	 * firstKeyboardHeight is the height difference seen on the first layout pass, taken as the
	 * no-keyboard baseline; keyboardHeight is the last computed keyboard height above that
	 * baseline.
	 */
	private int firstKeyboardHeight = 0;
	private int keyboardHeight = 0;
	/**
	 * Set on the first layout pass so the baseline is recorded only once.
	 */
	private boolean keyboardBaselineTaken = false;
	/**
	 * One instance serves both the initial list fetch and delete requests, switching on the
	 * command id.
	 */
	private ClothesDaoResultListener mClothesDaoResultListener = new ClothesDaoResultListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_browse);
		transparentStatusBar(R.id.status_bar);
		setStatusBarDarkMode(true);
		manager = getPackageManager();
		// Path of the image that was tapped; it is compared with each entry's image path to choose
		// the starting page.
		img_Url = getIntent().getStringExtra("imageUrl");

		// The list arrives through mClothesDaoResultListener, which replaces MatchList, finds the
		// tapped image and binds the pager.
		ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_GET_ALL_CLOTH_MATCH_INFO, null,
				mClothesDaoResultListener);
		edit_photo_setting = (ImageView) findViewById(R.id.edit_photo_setting);
		share_photo = (ImageView) findViewById(R.id.share_photo);
		goback = (ImageView) findViewById(R.id.go_back);
		goback.setOnClickListener(this);
		edit_photo_setting.setOnClickListener(this);
		share_photo.setOnClickListener(this);

		im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		browse_title = (RelativeLayout) findViewById(R.id.browse_title);
		remark_title = (RelativeLayout) findViewById(R.id.remark_title);
		layoutRemarkEdit = findViewById(R.id.layout_remark_edit);
		layoutRemark = findViewById(R.id.layout_remark);
		// The editing title bar starts hidden; btn_remark_change shows it in place of
		// browse_title.
		remark_title.setVisibility(View.GONE);
		remark_change = (Button) findViewById(R.id.btn_remark_change);
		remark_change.setOnClickListener(this);
		remark_back = (ImageView) findViewById(R.id.remark_back);
		remark_back.setOnClickListener(this);
		btn_remark_save = (Button) findViewById(R.id.btn_remark_save);
		btn_remark_save.setOnClickListener(this);
		etEditRemarks = (EditText) findViewById(R.id.et_edit_remarks);
		etEditRemarks.setOnClickListener(this);

		tv_remarks = (TextView) findViewById(R.id.tv_remarks);
		tv_remarks_time = (TextView) findViewById(R.id.tv_remarks_time);
		// Kept as a field so the layout listener can change the editor's bottom margin and reapply
		// it.
		marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutRemarkEdit
				.getLayoutParams();
		layout_browse_activity = (RelativeLayout) findViewById(R.id.layout_browse_activity);
		// Lift the remark editor above the soft keyboard when it appears
		layout_browse_activity.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// The difference between root view height and visible frame height
								// is what system bars take when no keyboard is shown, and grows by
								// the keyboard's height when one is.
								Rect r = new Rect();
								View rootview = MatchBrowseActivity.this
										.getWindow().getDecorView();
								rootview.getWindowVisibleDisplayFrame(r);
								int screenHeight = rootview.getRootView()
										.getHeight();
								int heightDifference = screenHeight - (r.bottom - r.top);
								// The first pass records the baseline, for example 120 px, so
								// later passes subtract it.
								if (!keyboardBaselineTaken) {
									keyboardBaselineTaken = true;
									firstKeyboardHeight = heightDifference;
									keyboardHeight = heightDifference;
								}
								// Worked example with a 120 px baseline: the keyboard opens, the
								// difference becomes 920, and keyboardHeight becomes 920 - 120 =
								// 800. When it closes, the difference returns to 120, which
								// differs from 800, so keyboardHeight becomes 0 and the margin is
								// reset.
								if (keyboardHeight != heightDifference) {
									keyboardHeight = heightDifference
											- firstKeyboardHeight;
									int[] location = new int[2];
									layoutRemarkEdit
											.getLocationInWindow(location);
									Rect rect = new Rect();
									layoutRemarkEdit.getGlobalVisibleRect(rect);
									int editViewBottomY = 0;
									// Distance in pixels from the editor's visible bottom edge to
									// the bottom of the window.
									editViewBottomY = ConvertUtil
											.getWindowHeightPX(MatchBrowseActivity.this)
											- rect.bottom;

									// The bottom margin is raised to the keyboard height only when
									// the keyboard would cover the editor, which lifts the editor
									// clear.
									if (editViewBottomY < keyboardHeight) {
										marginLayoutParams.bottomMargin = keyboardHeight;
										layoutRemarkEdit
												.setLayoutParams(marginLayoutParams);
									}

									// With the keyboard gone, the margin is dropped so the editor
									// returns to its normal place.
									if (keyboardHeight == 0) {
										marginLayoutParams.bottomMargin = 0;
										layoutRemarkEdit
												.setLayoutParams(marginLayoutParams);
									}
								}
							}
						});

		saveTextView = (TextView) findViewById(R.id.save_addr);
		// Raises the browse title above its sibling views so the pager does not draw over it.
		findViewById(R.id.browse_title).bringToFront();

		img_pager = (com.jd.wxsq.jzcollocation.view.ScrollViewPager) findViewById(R.id.img_viewpager);

		// MatchList holds whatever the listener has set by now. If the reply has not come yet, it
		// is still the empty list, the loop does nothing and binding is left to the listener.
		curPage = 0;
		viewList = new ArrayList<View>();
		for (int i = 0; i < MatchList.size(); i++) {
			// There is no break, so with duplicate paths the last match wins; with no match
			// curPage stays 0.
			if (MatchList.get(i).getImgUrl().equals(img_Url)) {
				curPage = i;
			}
		}
		if (MatchList.size() > 0) {
			bindImgPager();
		}
	}

	/**
	 * Fills the labels for curPage, then attaches a new adapter and jumps to curPage. The popups
	 * are built here, so until the list is bound, taps on the settings and share icons return
	 * early on null popups. Requires an entry at curPage.
	 */
	void bindImgPager(){
		tv_remarks.setText(MatchList.get(curPage).getDescribe());
		tv_remarks_time.setText("添加日期："
				+ format.format(MatchList.get(curPage).getCreateTime()));
		viewpager_adapter = new ImageVeiwPagerAdapter(
				getSupportFragmentManager());
		img_pager.setAdapter(viewpager_adapter);
		img_pager.setCurrentItem(curPage);
		// Keeps two pages on each side of the current one alive.
		img_pager.setOffscreenPageLimit(2);
		initPopupWindowSetting();
		initPopupWindowShare();
		img_pager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// This fires repeatedly during a swipe. While the user drags, scroll_stop
						// is false and the labels are left alone; they refresh only once the pager
						// settles or is idle.
						if (scroll_stop) {
							curPage = position;
							tv_remarks.setText(MatchList.get(curPage)
									.getDescribe());
							tv_remarks_time.setText("添加日期："
									+ format.format(MatchList.get(curPage)
									.getCreateTime()));
						}
					}

					@Override
					public void onPageSelected(int position) {
						// Sets curPage when a new page becomes selected, so actions then target
						// that entry.
						curPage = position;
						tv_remarks.setText(MatchList.get(curPage)
								.getDescribe());
						tv_remarks_time.setText("添加日期："
								+ format.format(MatchList.get(curPage)
								.getCreateTime()));
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// ViewPager scroll states: 0 is idle, 1 is dragging and 2 is settling.
						if (state == 2 || state == 0) {
							scroll_stop = true;
						} else {
							scroll_stop = false;
						}
					}
				});
	}

	/**
	 * Builds the save/delete popup on each bind. tv_save_photo_text is relabelled each time the
	 * popup opens, and the save branch of onClick relies on that label.
	 */
	private void initPopupWindowSetting() {

		settingPopupWindow = new PopupWindow(this);
		settingPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		settingPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

		settingView = View.inflate(this, R.layout.popwindow_match_browse_setting, null);
		tv_save_photo = settingView.findViewById(R.id.tv_save_photo);
		tv_save_photo_text = (TextView) settingView
				.findViewById(R.id.tv_save_photo_text);
		tv_delete_photo = settingView.findViewById(R.id.tv_delete_photo);
		divider = settingView.findViewById(R.id.divider);
		tv_save_photo.setOnClickListener(this);
		tv_delete_photo.setOnClickListener(this);
		settingPopupWindow.setContentView(settingView);

		// On older Android releases a PopupWindow dismisses on outside touch only when it has a
		// background, hence the transparent drawable.
		settingPopupWindow
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		settingPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * Builds the share popup with one view per target app, each routed to onClick.
	 */
	private void initPopupWindowShare() {
		sharePopupWindow = new PopupWindow(this);
		sharePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		sharePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

		View shareView = View.inflate(this,
				R.layout.popwindow_match_browse_share, null);
		sharePopupWindow.setContentView(shareView);
		share_qq = shareView.findViewById(R.id.tv_share_QQ_friend);
		share_qqzone = shareView.findViewById(R.id.tv_share_QQ_zone);
		share_wxcircle = shareView.findViewById(R.id.tv_share_wxcircle);
		share_wx = shareView.findViewById(R.id.tv_share_wx);
		share_wb = shareView.findViewById(R.id.tv_share_webo);
		share_wb.setOnClickListener(this);
		share_wx.setOnClickListener(this);
		share_wxcircle.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_qqzone.setOnClickListener(this);
		sharePopupWindow
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		sharePopupWindow.setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit_photo_setting) {
			if (settingPopupWindow == null) {
				return;
			}
			// Closing needs both the flag and isShowing. After an outside-touch dismissal the flag
			// stays true but isShowing is false, so the tap reopens the popup.
			if (isPopupWindowShow && settingPopupWindow.isShowing()) {
				settingPopupWindow.dismiss();
				isPopupWindowShow = false;
			} else {
				location = new int[2];
				edit_photo_setting.getLocationOnScreen(location);
				isPopupWindowShow = true;

				// A non-empty saved path means the image was already copied to the album; the
				// label set here is what the save branch checks.
				if (MatchList.get(curPage).getSavedUrl() != null
						&& MatchList.get(curPage).getSavedUrl().length() > 0) {
					tv_save_photo_text.setText("图片已保存");
					// Anchored to the icon's screen position: x is the icon's right edge minus 72
					// dp and y is its bottom plus 6 dp. For example, an icon at x 600 with width
					// 96, where 72 dp converts to 216 px, gives 600 + 96 - 216 = 480.
					settingPopupWindow.showAtLocation(
							edit_photo_setting,
							Gravity.START | Gravity.TOP,
							location[0]
									+ edit_photo_setting.getWidth()
									- ConvertUtil.dip2px(MatchBrowseActivity.this,
											72),
							location[1]
									+ edit_photo_setting.getHeight()
									+ ConvertUtil.dip2px(MatchBrowseActivity.this,
											6));
				} else {
					tv_save_photo_text.setText("保存图片");
					settingPopupWindow.showAtLocation(
							edit_photo_setting,
							Gravity.START | Gravity.TOP,
							location[0]
									+ edit_photo_setting.getWidth()
									- ConvertUtil.dip2px(MatchBrowseActivity.this,
											72),
							location[1]
									+ edit_photo_setting.getHeight()
									+ ConvertUtil.dip2px(MatchBrowseActivity.this,
											6));
					divider.setVisibility(View.VISIBLE);
				}

			}
		} else if (v.getId() == R.id.share_photo) {// 点击分享
			if (sharePopupWindow == null) {
				return;
			}
			// A tap while the popup is showing dismisses it. Otherwise it opens with its left edge
			// 115 dp left of the icon's right edge and 6 dp below the icon.
			if (!sharePopupWindow.isShowing()) {
				location = new int[2];
				share_photo.getLocationOnScreen(location);
				sharePopupWindow.showAtLocation(
						share_photo,
						Gravity.START | Gravity.TOP,
						location[0]
								+ share_photo.getWidth()
								- ConvertUtil.dip2px(MatchBrowseActivity.this,
										115),
						location[1]
								+ share_photo.getHeight()
								+ ConvertUtil.dip2px(MatchBrowseActivity.this,
										6));
			} else {
				sharePopupWindow.dismiss();
			}
		} else if (v.getId() == R.id.go_back) {
			// finish only schedules the end of the activity, so the tag below is still recorded.
			finish();

			PtagUtils.addPtag("7078.4.6");
		} else if (v.getId() == R.id.tv_save_photo) {// 点击保存图片
			settingPopupWindow.dismiss();
			isPopupWindowShow = false;
			// The copy runs only when the popup was opened for an unsaved image; with the
			// already-saved label this tap just closes the popup.
			if (tv_save_photo_text.getText().toString().equals("保存图片")) {
				JzToast.makeText(this, "图片已保存至相册", JzToast.DELAY_1500)
						.show();
				// The destination is the DCIM root plus the file name after the last slash, so
				// a/b/m1.jpg gives DCIM/m1.jpg. With no slash, the copy, the database record and
				// the gallery step are all skipped.
				int start = MatchList.get(curPage).getImgUrl().lastIndexOf("/");
				if (start != -1) {
					String fileName = MatchList.get(curPage).getImgUrl().substring(start + 1);
					FileUtil.copyFile(
							MatchList.get(curPage).getImgUrl(),
							FileUtil.getDcimRoot().getAbsolutePath() + "/"
									+ fileName);
					// The in-memory entry is updated at once, so reopening the popup shows the
					// saved label without reloading the list.
					MatchList.get(curPage).setSaveUrl(
							FileUtil.getDcimRoot().getAbsolutePath() + "/"
									+ fileName);

					HashMap<String, Object> req = new HashMap<String, Object>();
					req.put("imageUrl", MatchList.get(curPage).getImgUrl());
					req.put("saveUrl", FileUtil.getDcimRoot().getAbsolutePath() + "/"
							+ fileName);
					// Persists the saved path; there is no listener, so the outcome is not
					// checked.
					ClothesDao.sendReq(this,
							AsyncCommands.CLOTHDB_SAVE_CLOTH_MATCH_TO_ALBUM, req, null);
					FileUtil.saveImageToGallery(MatchBrowseActivity.this,
							FileUtil.getDcimRoot().getAbsolutePath() + "/"
									+ fileName);
				}

				PtagUtils.addPtag("7078.4.5");
			}
		} else if (v.getId() == R.id.tv_delete_photo) {
			// Deletion happens only after confirmation. The reply goes to
			// mClothesDaoResultListener, which removes the files and the list entry.
			final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_YESNO);
			dialog.setMessage("是否确认删除此搭配图片？", "");
			dialog.setYesButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					HashMap<String, Object> req = new HashMap<String, Object>();
					req.put("imageUrl", MatchList.get(curPage).getImgUrl());
					ClothesDao.sendReq(getApplicationContext(),
							AsyncCommands.CLOTHDB_DELETE_CLOTH_MATCH_BY_IMAGE_URL, req,
							mClothesDaoResultListener);
					dialog.dismiss();
				}
			});

			// Cancel closes the settings popup as well; on confirm the result listener closes it
			// instead.
			dialog.setNoButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					settingPopupWindow.dismiss();
					dialog.dismiss();
				}
			});
			dialog.show();

			PtagUtils.addPtag("7078.4.4");
		} else if (v.getId() == R.id.tv_share_wx) {
			PtagUtils.addPtag("7078.4.1");
			// getPackageInfo throws NameNotFoundException when the package is absent, so the catch
			// branch shows the same not-installed dialog as the null check.
			PackageInfo wxInfo = null;
			try {
				wxInfo = manager.getPackageInfo("com.tencent.mm",
						PackageManager.GET_ACTIVITIES);
				if (wxInfo != null) {
					// The share message is fetched asynchronously, and the flag given to the
					// listener picks the target when it arrives. The remark and date are captured
					// now, so a later page change does not alter them.
					shareMsg = null;
					String imgUrl = MatchList.get(curPage).getImgUrl();
					String remark = tv_remarks.getText().toString();
					String date = format.format(MatchList.get(curPage).getCreateTime());
					HashMap<String, Object> req = new HashMap<String, Object>();
					req.put("imageUrl", imgUrl);
					UserDao.sendReq(this,
							AsyncCommands.USERDB_GET_SHARE_MSG, req,
							new UserDaoResultListener("wxhy",imgUrl, remark, date));
					sharePopupWindow.dismiss();

				} else {
					final JzAlertDialogWhite wxdialog = new JzAlertDialogWhite(
							this, JzAlertDialogWhite.STYLE_OK);
					wxdialog.setMessage("未安装微信，请先安装!", "");
					wxdialog.setOkButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							wxdialog.dismiss();
						}
					});
					wxdialog.show();
				}
			} catch (Exception e) {
				final JzAlertDialogWhite wxdialog = new JzAlertDialogWhite(
						this, JzAlertDialogWhite.STYLE_OK);
				wxdialog.setMessage("未安装微信，请先安装!", "");
				wxdialog.setOkButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						wxdialog.dismiss();
					}
				});
				wxdialog.show();
			}
		} else if (v.getId() == R.id.tv_share_wxcircle) {
			PtagUtils.addPtag("7078.4.1");
			// Same check-then-fetch flow as the friend share; flag wxpyq selects the circle
			// runnable.
			PackageInfo wxInfo = null;
			try {
				wxInfo = manager.getPackageInfo("com.tencent.mm",
						PackageManager.GET_ACTIVITIES);
				if (wxInfo != null) {
					shareMsg = null;
					String imgUrl = MatchList.get(curPage).getImgUrl();
					String remark = tv_remarks.getText().toString();
					String date = format.format(MatchList.get(curPage).getCreateTime());
					HashMap<String, Object> req = new HashMap<String, Object>();
					req.put("imageUrl", imgUrl);
					UserDao.sendReq(this,
							AsyncCommands.USERDB_GET_SHARE_MSG, req,
							new UserDaoResultListener("wxpyq",imgUrl, remark, date));
					sharePopupWindow.dismiss();
				} else {
					final JzAlertDialogWhite wxdialog = new JzAlertDialogWhite(
							this, JzAlertDialogWhite.STYLE_OK);
					wxdialog.setMessage("未安装微信，请先安装!", "");
					wxdialog.setOkButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							wxdialog.dismiss();
						}
					});
					wxdialog.show();
				}
			} catch (Exception e) {
				final JzAlertDialogWhite wxdialog = new JzAlertDialogWhite(
						this, JzAlertDialogWhite.STYLE_OK);
				wxdialog.setMessage("未安装微信，请先安装!", "");
				wxdialog.setOkButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						wxdialog.dismiss();
					}
				});
				wxdialog.show();
			}
		} else if (v.getId() == R.id.tv_share_webo) {
			PtagUtils.addPtag("7078.4.3");
			// Checks for the Weibo package, then follows the same flow with flag wb.
			PackageInfo wbInfo = null;
			try {
				wbInfo = manager.getPackageInfo("com.sina.weibo",
						PackageManager.GET_ACTIVITIES);
				if (wbInfo != null) {
					shareMsg = null;
					String imgUrl = MatchList.get(curPage).getImgUrl();
					String remark = tv_remarks.getText().toString();
					String date = format.format(MatchList.get(curPage).getCreateTime());
					HashMap<String, Object> req = new HashMap<String, Object>();
					req.put("imageUrl", imgUrl);
					UserDao.sendReq(this,
							AsyncCommands.USERDB_GET_SHARE_MSG, req,
							new UserDaoResultListener("wb",imgUrl, remark, date));
					sharePopupWindow.dismiss();
				} else {
					final JzAlertDialogWhite wbdialog = new JzAlertDialogWhite(
							this, JzAlertDialogWhite.STYLE_OK);
					wbdialog.setMessage("未安装微信，请先安装!", "");
					wbdialog.setOkButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							wbdialog.dismiss();
						}
					});
					wbdialog.show();
				}
			} catch (Exception e) {
				final JzAlertDialogWhite wbdialog = new JzAlertDialogWhite(
						this, JzAlertDialogWhite.STYLE_OK);
				wbdialog.setMessage("未安装微信，请先安装!", "");
				wbdialog.setOkButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						wbdialog.dismiss();
					}
				});
				wbdialog.show();
			}
		} else if (v.getId() == R.id.tv_share_QQ_zone) {
			PtagUtils.addPtag("7078.4.4");
			// Checks for the QQ package, then follows the same flow with flag qzone.
			PackageInfo qqInfo = null;
			try {
				qqInfo = manager.getPackageInfo("com.tencent.mobileqq",
						PackageManager.GET_ACTIVITIES);
				if (qqInfo != null) {
					shareMsg = null;
					String imgUrl = MatchList.get(curPage).getImgUrl();
					String remark = tv_remarks.getText().toString();
					String date = format.format(MatchList.get(curPage).getCreateTime());
					HashMap<String, Object> req = new HashMap<String, Object>();
					req.put("imageUrl", imgUrl);
					UserDao.sendReq(this,
							AsyncCommands.USERDB_GET_SHARE_MSG, req,
							new UserDaoResultListener("qzone",imgUrl, remark, date));
					sharePopupWindow.dismiss();
				} else {
					final JzAlertDialogWhite qqdialog = new JzAlertDialogWhite(
							this, JzAlertDialogWhite.STYLE_OK);
					qqdialog.setMessage("未安装QQ，请先安装!", "");
					qqdialog.setOkButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							qqdialog.dismiss();
						}
					});
					qqdialog.show();
				}
			} catch (Exception e) {
				final JzAlertDialogWhite qqdialog = new JzAlertDialogWhite(this,
						JzAlertDialogWhite.STYLE_OK);
				qqdialog.setMessage("未安装QQ，请先安装!", "");
				qqdialog.setOkButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						qqdialog.dismiss();
					}
				});
				qqdialog.show();
			}
		} else if (v.getId() == R.id.tv_share_QQ_friend) {
			PtagUtils.addPtag("7078.4.4");
			// Same QQ check and flow, with flag qq.
			PackageInfo qqInfo = null;
			try {
				qqInfo = manager.getPackageInfo("com.tencent.mobileqq",
						PackageManager.GET_ACTIVITIES);
				if (qqInfo != null) {
					shareMsg = null;
					String imgUrl = MatchList.get(curPage).getImgUrl();
					String remark = tv_remarks.getText().toString();
					String date = format.format(MatchList.get(curPage).getCreateTime());
					HashMap<String, Object> req = new HashMap<String, Object>();
					req.put("imageUrl", imgUrl);
					UserDao.sendReq(this,
							AsyncCommands.USERDB_GET_SHARE_MSG, req,
							new UserDaoResultListener("qq",imgUrl, remark, date));
					sharePopupWindow.dismiss();
				} else {
					final JzAlertDialogWhite qqdialog = new JzAlertDialogWhite(
							this, JzAlertDialogWhite.STYLE_OK);
					qqdialog.setMessage("未安装QQ，请先安装!", "");
					qqdialog.setOkButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							qqdialog.dismiss();
						}
					});
					qqdialog.show();
				}
			} catch (Exception e) {
				final JzAlertDialogWhite qqdialog = new JzAlertDialogWhite(this,
						JzAlertDialogWhite.STYLE_OK);
				qqdialog.setMessage("未安装QQ，请先安装!", "");
				qqdialog.setOkButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						qqdialog.dismiss();
					}
				});
				qqdialog.show();
			}
		} else if (v.getId() == R.id.btn_remark_change) {
			// Enters edit mode. It swaps the title bars and remark panels, preloads the current
			// remark with the cursor at its end, opens the keyboard and locks paging so curPage
			// cannot change while editing.
			remark_title.setVisibility(View.VISIBLE);
			browse_title.setVisibility(View.GONE);
			layoutRemark.setVisibility(View.GONE);
			layoutRemarkEdit.setVisibility(View.VISIBLE);
			etEditRemarks.setText(MatchList.get(curPage).getDescribe());
			etEditRemarks.requestFocus();

			etEditRemarks.setSelection(MatchList.get(curPage).getDescribe()
					.length());
			im.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			img_pager.setDisableScroll(true);
		} else if (v.getId() == R.id.remark_back) {
			// Leaves edit mode without saving; the edited text is discarded and the shown remark
			// is unchanged.
			browse_title.setVisibility(View.VISIBLE);
			remark_title.setVisibility(View.GONE);
			layoutRemark.setVisibility(View.VISIBLE);
			layoutRemarkEdit.setVisibility(View.GONE);
			if (getWindow().peekDecorView() != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			img_pager.setDisableScroll(false);
			img_pager.invalidate();
		} else if (v.getId() == R.id.btn_remark_save) {

			// The entry is updated in memory first, so tv_remarks and later shares read the new
			// text without a reload; the database write below has no listener.
			MatchList.get(curPage).setDescribe(
					etEditRemarks.getText().toString());

			HashMap<String, Object> req = new HashMap<String, Object>();
			req.put("imageUrl", MatchList.get(curPage).getImgUrl());
			if ((etEditRemarks.getText().toString().length() > 0)) {
				req.put("desc", etEditRemarks.getText().toString());
			}else{
				req.put("desc", "");
			}

			ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_MODIFY_MATCH_DESCRIBE, req, null);
			browse_title.setVisibility(View.VISIBLE);
			remark_title.setVisibility(View.GONE);
			layoutRemark.setVisibility(View.VISIBLE);
			layoutRemarkEdit.setVisibility(View.GONE);
			tv_remarks.setText(MatchList.get(curPage).getDescribe());

			JzToast.makeText(this, "修改成功", JzToast.DELAY_1000).show();
			if (getWindow().peekDecorView() != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			img_pager.setDisableScroll(false);
			img_pager.invalidate();
		}
	}

	/**
	 * Layout params of the remark editor, assigned in onCreate before the layout listener is
	 * registered.
	 */
	ViewGroup.MarginLayoutParams marginLayoutParams;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the editor is visible, a touch above its top edge closes the keyboard and returns
		// to browse mode without saving. Paging is re-enabled on any touch while the editor is
		// visible, and the event is always passed on to normal dispatch.
		if (layoutRemarkEdit != null && layoutRemarkEdit.isShown()) {
			int[] location = new int[2];
			layoutRemarkEdit.getLocationOnScreen(location);
			if (ev.getY() < location[1] && (getWindow().peekDecorView() != null)) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(etEditRemarks
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				layoutRemark.setVisibility(View.VISIBLE);
				layoutRemarkEdit.setVisibility(View.GONE);
				remark_title.setVisibility(View.GONE);
				browse_title.setVisibility(View.VISIBLE);
			}
			img_pager.setDisableScroll(false);
			img_pager.invalidate();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected boolean shouldInterceptBackEvent() {
		// Back while editing closes the editor and returns true after restoring the browse views;
		// when not editing it returns false.
		if (layoutRemarkEdit != null && layoutRemarkEdit.isShown()) {
			if (getWindow().peekDecorView() != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(etEditRemarks
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				layoutRemark.setVisibility(View.VISIBLE);
				layoutRemarkEdit.setVisibility(View.GONE);
				remark_title.setVisibility(View.GONE);
				browse_title.setVisibility(View.VISIBLE);
			}
			img_pager.setDisableScroll(false);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Frees the images that Universal Image Loader holds in memory before the activity is torn
		// down.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	/**
	 * Pages are fragments built from MatchList on demand; FragmentStatePagerAdapter keeps only
	 * saved state for pages out of range.
	 */
	class ImageVeiwPagerAdapter extends FragmentStatePagerAdapter {

		public ImageVeiwPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return MatchList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a deletion the
			// removed image does not linger in a cached fragment.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance("file://"
					+ MatchList.get(position).getImgUrl(), false);
		}
	}

	private class ClothesDaoResultListener implements IDaoResultListener {

		@Override
		public void onResult(int cmd, HashMap<String, Object> req,
				HashMap<String, Object> resp) {

			switch (cmd) {
			case AsyncCommands.CLOTHDB_DELETE_CLOTH_MATCH_BY_IMAGE_URL: {// 删除搭配
				int retCode;
				try {
					// A missing or non-Integer retCode throws and is handled as a failed delete.
					retCode = (Integer) resp.get("retCode");
					if (retCode == 0) {
						// Uses curPage as it is when the reply arrives: the image file, its album
						// copy and the list entry of the page then on screen are removed.
						File file = new File(MatchList.get(curPage).getImgUrl());
						file.delete();
						FileUtil.deleteAlbumFile(
								MatchBrowseActivity.this, MatchList.get(curPage)
										.getSavedUrl());
						MatchList.remove(curPage);
						viewpager_adapter.notifyDataSetChanged();
						settingPopupWindow.dismiss();
						// Closing the screen once the last match is gone keeps the pager from
						// indexing an empty list.
						if(MatchList.size()==0){
							finish();
						}
					} else {
						settingPopupWindow.dismiss();
						JzToast.makeText(MatchBrowseActivity.this, "删除失败", JzToast.DELAY_1500).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					settingPopupWindow.dismiss();
					JzToast.makeText(MatchBrowseActivity.this, "删除失败", JzToast.DELAY_1500).show();
				}
			}
				break;
			case AsyncCommands.CLOTHDB_GET_ALL_CLOTH_MATCH_INFO: {// 获取搭配列表
				int retCode;
				try {
					retCode = (Integer) resp.get("retCode");
					if (retCode == 0) {
						// Replaces the list. The adapter count reads MatchList directly, so
						// binding after this sees the new entries.
						MatchList = ConvertUtil
								.uncheckedCast(resp.get("list"));
						for (int i = 0; i < MatchList.size(); i++) {
							if (MatchList.get(i).getImgUrl().equals(img_Url)) {
								curPage = i;
							}
						}
						// If the list is empty, bindImgPager throws on MatchList.get(curPage); the
						// catch below absorbs it and the pager stays unbound.
						bindImgPager();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created per share request, carrying the target flag and the image path, remark and date
	 * captured at tap time.
	 */
	private class UserDaoResultListener implements IDaoResultListener {

		private String mFlag = null;
		private String mImageUrl = null;
		private String mRemark = null;
		private String mDate = null;

		public UserDaoResultListener(String flag, String imgUrl,
				String remark, String date) {
			mFlag = flag;
			mImageUrl = imgUrl;
			mRemark = remark;
			mDate = date;
		}

		@Override
		public void onResult(int cmd, HashMap<String, Object> req,
				HashMap<String, Object> resp) {
			switch (cmd) {
			case AsyncCommands.USERDB_GET_SHARE_MSG:
				try {
					ShareMsg shareMsg = ConvertUtil.uncheckedCast(resp
							.get("shareMsg"));
					// A non-blank remark that differs from the fetched content replaces it, so the
					// user's own text is shared.
					if (!("".equals(mRemark.trim()))
							&& !(mRemark.equals(shareMsg.getContent()))) {
						shareMsg.setContent(mRemark);
					}
					// Each share runs on its own new thread; an unknown flag shares nothing.
					if ("wxpyq".equals(mFlag)) {
						new Thread(new ShareUtils.ShareToWxCircleRunnable(
								MatchBrowseActivity.this, shareMsg, false))
								.start();
					} else if ("wxhy".equals(mFlag)) {
						new Thread(new ShareUtils.ShareToWxFriendRunnable(
								MatchBrowseActivity.this, shareMsg, false))
								.start();
					} else if ("wb".equals(mFlag)) {
						new Thread(new ShareUtils.ShareToWeiBoRunnable(
								MatchBrowseActivity.this, shareMsg, false))
								.start();
					} else if ("qzone".equals(mFlag)) {
						new Thread(new ShareUtils.ShareToQzoneRunnable(
								MatchBrowseActivity.this, shareMsg, false))
								.start();
					} else if ("qq".equals(mFlag)) {
						new Thread(new ShareUtils.ShareToQQRunnable(
								MatchBrowseActivity.this, shareMsg, false))
								.start();
					}
				} catch (Exception e) {
					// On any failure, for example a missing share message, it falls back to
					// ShareDetailActivity with the captured values and the flag.
					Intent intent = new Intent(MatchBrowseActivity.this,
							ShareDetailActivity.class);
					intent.putExtra("imgUrl", mImageUrl);
					intent.putExtra("remark", mRemark);
					intent.putExtra("date", mDate);
					intent.putExtra("flag", mFlag);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

}
