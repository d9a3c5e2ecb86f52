/*
 * Shows saved outfit-match images full screen in a swipeable pager. It opens on the image whose
 * path arrived in the launch intent and shows that image's remark and creation date beneath it.
 * Every control goes through the one onClick switch. From there the user can edit and save the
 * remark to the match database, save a copy to the album, delete the match, or share to one of
 * five apps. curPage is the index into MatchList that every handler reads, and the page-change
 * listener keeps it current. A global-layout listener measures the soft keyboard and lifts the
 * edit panel above it; a touch above the panel or the back key closes the editor.
 */
package com.jd.wxsq.app;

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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.app.Fragment.ImageDetailFragment;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.ClothesMatchBean;
import com.jd.wxsq.app.bean.ShareMsg;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.db.LocalClothesDBHelper;
import com.jd.wxsq.app.db.LocalUserDBHelper;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.MapContext;
import com.jd.wxsq.app.jsapi.share.ShareQQCommand;
import com.jd.wxsq.app.jsapi.share.ShareQQZoneCommand;
import com.jd.wxsq.app.jsapi.share.ShareWXCircleCommand;
import com.jd.wxsq.app.jsapi.share.ShareWXCommand;
import com.jd.wxsq.app.jsapi.share.ShareWeiboCommand;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.FileUtil;
import com.jd.wxsq.app.utils.PtagUtils;
import com.jd.wxsq.app.view.CanOrNotScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 浏览搭配图片
 */
public class MatchBrowseActivity extends JzActivityBase implements OnClickListener{
	private ImageView edit_photo_setting; 
	private ImageView goback, remark_back; 
	private ImageView share_photo;
	public TextView saveTextView;
	private CanOrNotScrollViewPager img_pager;
	private Button remark_change,btn_remark_save;
	private String img_Url;
	private LocalClothesDBHelper clothesDBHelper;
	private ImageView detail_img;
	/**
	 * clothesList is the list as read from the database; MatchList is a separate copy that the
	 * pager and all handlers index with curPage, and deletions are applied to it only.
	 */
	List<ClothesMatchBean> clothesList, MatchList;
	List<View> viewList;
	/**
	 * Index of the image on screen in MatchList; set at start-up from the intent path and then by
	 * the page listener, and read by the remark, save, delete and share handlers.
	 */
	int curPage;
	RelativeLayout remark_title,browse_title,layout_browse_activity;
	View  layoutRemarkEdit, layoutRemark;
	EditText  etEditRemarks;
	TextView  tv_remarks, tv_remarks_time;
	InputMethodManager im;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_browse_photo);	
		SysApplication.getInstance().addActivity("搭配页", this);
		manager = getPackageManager();
		 Intent intent = getIntent();  
		img_Url = intent.getStringExtra("imageUrl");
		
		// Copying into a new LinkedList means removing an entry on delete changes only MatchList,
		// not the list clothesDBHelper returned.
		clothesDBHelper = new LocalClothesDBHelper(this);
		this.clothesList = clothesDBHelper.getAllMatchClothes();
		MatchList = new LinkedList<ClothesMatchBean>();
		for (int i = 0; i < clothesList.size(); i++) {
			MatchList.add(clothesList.get(i));
		}
		edit_photo_setting = (ImageView) findViewById(R.id.edit_photo_setting);
		share_photo=(ImageView) findViewById(R.id.share_photo);
		
		//返回
		goback = (ImageView) findViewById(R.id.go_back);
		
		goback.setOnClickListener(this);
		edit_photo_setting.setOnClickListener(this);
		share_photo.setOnClickListener(this);
		im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		browse_title=(RelativeLayout) findViewById(R.id.browse_title);
		remark_title=(RelativeLayout) findViewById(R.id.remark_title);
		layoutRemarkEdit = findViewById(R.id.layout_remark_edit);
		layoutRemark = findViewById(R.id.layout_remark);
		remark_title.setVisibility(View.GONE);
		remark_change = (Button) findViewById(R.id.btn_remark_change);
		remark_change.setOnClickListener(this);
		remark_back = (ImageView) findViewById(R.id.remark_back);
		remark_back.setOnClickListener(this);
		btn_remark_save = (Button) findViewById(R.id.btn_remark_save);
		btn_remark_save.setOnClickListener(this);
		etEditRemarks= (EditText) findViewById(R.id.et_edit_remarks);
		etEditRemarks.setOnClickListener(this);
		tv_remarks=(TextView) findViewById(R.id.tv_remarks);
		tv_remarks_time=(TextView) findViewById(R.id.tv_remarks_time);

		// The same params object is stored in a field so the keyboard listener can later change
		// its bottomMargin and reapply it.
		marginLayoutParams=(ViewGroup.MarginLayoutParams) layoutRemarkEdit.getLayoutParams();
		layout_browse_activity=(RelativeLayout) findViewById(R.id.layout_browse_activity);
		
		layoutRemarkEdit.setLayoutParams(marginLayoutParams);
				
		// 监听键盘的弹出/收起
		layout_browse_activity.getViewTreeObserver().addOnGlobalLayoutListener
		(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				View rootview = getWindow().getDecorView();
				rootview.getWindowVisibleDisplayFrame(r);
				int screenHeight = rootview.getRootView().getHeight();
				// The screen height minus the visible frame height gives the hidden height. Before
				// any keyboard it is just the system bars, e.g. 1920 - 1845 = 75.
				int heightDifference = screenHeight - (r.bottom - r.top);
				// The first layout pass records that baseline once, so later differences can be
				// turned into keyboard height alone.
				if (!keyboardTest) {
					keyboardTest = true;
					firstKeyboardHeight = heightDifference;
					keyboardHeight = heightDifference;
				}
				// When the difference changes, the baseline is subtracted. Example: with the
				// keyboard up, 1920 - 1045 = 875, so keyboardHeight = 875 - 75 = 800. When it
				// closes, 75 differs from the stored 800, so keyboardHeight becomes 75 - 75 = 0.
				if (keyboardHeight != heightDifference) {
					keyboardHeight = heightDifference - firstKeyboardHeight;
					int location[] = new int[2];
					layoutRemarkEdit.getLocationInWindow(location);
					
					Rect rect = new Rect();
					layoutRemarkEdit.getGlobalVisibleRect(rect);
					int winHeight = ConvertUtil.getWindowHeightPX(MatchBrowseActivity.this);  //  获取当前窗口高度
					// The panel is lifted only if the gap between its bottom and the window bottom
					// is smaller than the keyboard; e.g. a gap of 300 against 800 sets a bottom
					// margin of 800.
					if (winHeight - rect.bottom < keyboardHeight) {
						marginLayoutParams.bottomMargin = keyboardHeight;
						layoutRemarkEdit.setLayoutParams(marginLayoutParams);
					}
					// A result of 0 means the keyboard has closed back to the baseline, so the
					// lift is removed.
					if (keyboardHeight == 0) {
						marginLayoutParams.bottomMargin = 0;
						layoutRemarkEdit.setLayoutParams(marginLayoutParams);
					}
				}
			}
		});
		
		saveTextView = (TextView) findViewById(R.id.save_addr);
		findViewById(R.id.browse_title).bringToFront();
		img_pager = (CanOrNotScrollViewPager) findViewById(R.id.img_viewpager);
		curPage = 0;
		viewList = new ArrayList<View>();
		//设置当前图
		for (int i = 0; i < MatchList.size(); i++) {
			// Without a break, the last entry whose path matches wins. If none matches, or img_Url
			// is null, curPage stays 0. MatchList must hold at least one entry, because index
			// curPage is read right after.
			if (MatchList.get(i).getImgUrl().equals(img_Url)){
				curPage = i;
			}
		}
		tv_remarks.setText(MatchList.get(curPage).getDescribe());
		tv_remarks_time.setText("添加日期："+format.format(MatchList.get(curPage).getCreateTime()));
		viewpager_adapter = new ImageVeiwPagerAdapter(getSupportFragmentManager());
		img_pager.setAdapter(viewpager_adapter);
		img_pager.setCurrentItem(curPage);
		// Keeps two pages on each side alive, so nearby images stay loaded while swiping.
		img_pager.setOffscreenPageLimit(2);
		initPopupWindowSetting();
		initPopupWindowShare();
	
		img_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 空闲或自动滑动时才允许随滑动更新备注
				if (0 == arg0 || 2 == arg0) {
					scroll_stop = true;
				} else {
					scroll_stop = false;
				}
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Only while the pager is idle or settling does the first visible position become
				// curPage; during a finger drag the remark is left alone, so it does not flicker
				// between pages.
				if (scroll_stop) {
					curPage = arg0;
					tv_remarks.setText(MatchList.get(curPage).getDescribe());
					tv_remarks_time.setText("添加日期："+format.format(MatchList.get(curPage).getCreateTime()));
				}
			}

			@Override
			public void onPageSelected(int arg0) {
				// The final selection always updates curPage and the remark, whatever the scroll
				// flag is.
				curPage = arg0;
				tv_remarks.setText(MatchList.get(curPage).getDescribe());
				tv_remarks_time.setText("添加日期："+format.format(MatchList.get(curPage).getCreateTime()));
			}
		});
	}
	
	/**
	 * Ends the activity the same way as the go_back case, but without recording a ptag.
	 */
	public void onGoBack(View v){
		finish();
	}
	/**
	 * Shared by the date label and by every share handler, so the date sent with a share matches
	 * the one shown.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
	private PopupWindow settingPopupWindow;
	View settingView;
	private PackageManager manager;
	private PopupWindow sharePopupWindow;
	private View tv_save_photo,tv_delete_photo,divider;
	private TextView tv_save_photo_text;
	/**
	 * Tracks whether the settings popup was opened by its button; it is checked together with
	 * isShowing() because an outside touch can dismiss the popup without clearing this flag.
	 */
	private boolean isPopupWindowShow = false;

	/**
	 * True when the pager is idle or settling (states 0 and 2); onPageScrolled reads it.
	 */
	private boolean scroll_stop=true;
    
	
	private void initPopupWindowSetting() {
		// Both popups are built once in onCreate and reused on every click; setOutsideTouchable
		// with a background drawable lets a tap outside close them.
		settingPopupWindow = new PopupWindow(SysApplication.context);
		settingPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		settingPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		settingView = View.inflate(MatchBrowseActivity.this,R.layout.popwindow_match_browse_setting, null);
		tv_save_photo=settingView.findViewById(R.id.tv_save_photo);
		tv_save_photo_text=(TextView) settingView.findViewById(R.id.tv_save_photo_text);
		tv_delete_photo=settingView.findViewById(R.id.tv_delete_photo);
		divider=settingView.findViewById(R.id.divider);
		tv_save_photo.setOnClickListener(this);
		tv_delete_photo.setOnClickListener(this);
		settingPopupWindow.setContentView(settingView);
		settingPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		settingPopupWindow.setOutsideTouchable(true);
	}	
	private void initPopupWindowShare() {
		sharePopupWindow = new PopupWindow(SysApplication.context);
		sharePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		sharePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		View sharetView = View.inflate(MatchBrowseActivity.this,R.layout.popwindow_match_browse_share, null);
		sharePopupWindow.setContentView(sharetView);
		
		share_qq = sharetView.findViewById(R.id.tv_share_QQ_friend);
		share_qqzone = sharetView.findViewById(R.id.tv_share_QQ_zone);
        share_wxcircle = sharetView.findViewById(R.id.tv_share_wxcircle);
        share_wx = sharetView.findViewById(R.id.tv_share_wx);
        share_wb = sharetView.findViewById(R.id.tv_share_webo);
        
        
        share_wb.setOnClickListener(this);
        share_wx.setOnClickListener(this);
        share_wxcircle.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_qqzone.setOnClickListener(this);
		sharePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		sharePopupWindow.setOutsideTouchable(true);
	}	
	
	private DisplayImageOptions options;
	
	private int[] location;
	private View share_wx,share_wb,share_wxcircle,share_qq,share_qqzone;
	
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// finish() is called before the ptag is added; the activity only finishes after this
		// handler returns, so the ptag is still recorded.
		case R.id.go_back:
			finish();
			PtagUtils.addPtag("7078.4.6", 1);
			break;
		case R.id.remark_back:
		
			browse_title.setVisibility(View.VISIBLE);
			remark_title.setVisibility(View.GONE);
			layoutRemark.setVisibility(View.VISIBLE);
			layoutRemarkEdit.setVisibility(View.GONE);
			
			// Closing the editor restores the title bar and remark panel, hides the keyboard if
			// the window has a decor view, and releases the pager flag set when editing began.
			if(getWindow().peekDecorView()!=null){
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			img_pager.setIsCanNotScroll(false);
			img_pager.invalidate();
			break;
		case R.id.btn_remark_change:
			remark_title.setVisibility(View.VISIBLE);
			browse_title.setVisibility(View.GONE);
			layoutRemark.setVisibility(View.GONE);
			layoutRemarkEdit.setVisibility(View.VISIBLE);
			// The editor starts from the stored description, with the cursor placed at its end.
			etEditRemarks.setText(MatchList.get(curPage).getDescribe());
			etEditRemarks.requestFocus();
			etEditRemarks.setSelection(MatchList.get(curPage).getDescribe().length());
			// toggleSoftInput shows the keyboard here because it is hidden at this point; the
			// pager flag is set so the page, and with it curPage, stays fixed while the remark is
			// being edited.
			im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			img_pager.setIsCanNotScroll(true);
			break;
		case R.id.btn_remark_save:
			// The in-memory entry is updated first, so the remark label and any later share read
			// the new text without reloading from the database.
			MatchList.get(curPage).setDescribe(etEditRemarks.getText().toString());
			// The database row is keyed by the image path; empty input is stored as an empty
			// string.
			if ( 0 < etEditRemarks.getText().toString().length()) {
				clothesDBHelper.modifyMatchDescribe(MatchList.get(curPage).getImgUrl(), etEditRemarks.getText().toString());
			} else {
				clothesDBHelper.modifyMatchDescribe(MatchList.get(curPage).getImgUrl(),"");
			}
			browse_title.setVisibility(View.VISIBLE);
			remark_title.setVisibility(View.GONE);
			layoutRemark.setVisibility(View.VISIBLE);
			layoutRemarkEdit.setVisibility(View.GONE);
			tv_remarks.setText(MatchList.get(curPage).getDescribe());
			NewAlertDialog remarkModifySuccessDialog = new NewAlertDialog(this, 0, 1);
			remarkModifySuccessDialog.setMessage("修改成功");
			remarkModifySuccessDialog.showAndDismiss(1000);
			
			if(getWindow().peekDecorView()!=null){
			InputMethodManager inputmanger1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger1.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			img_pager.setIsCanNotScroll(false);
			img_pager.invalidate();
			break;

		case R.id.edit_photo_setting:
			// Tapping the settings icon while its popup is up closes it; otherwise the popup opens
			// under the icon.
			if (isPopupWindowShow&&settingPopupWindow.isShowing()) {
				settingPopupWindow.dismiss();
				isPopupWindowShow=false;
			}else{
				location = new int[2];
				edit_photo_setting.getLocationOnScreen(location);
				isPopupWindowShow=true;
				
				// A non-empty saved path means the image was already copied to the album, so the
				// menu reads as done. tv_save_photo acts only when the label is the unsaved text,
				// so each image is saved once.
				if (MatchList.get(curPage).getSavedUrl() != null && MatchList.get(curPage).getSavedUrl().length() > 0) {
					tv_save_photo_text.setText("图片已保存");
					// The popup's left edge is placed ConvertUtil.getpx(130) to the left of the
					// icon's right edge, and its top ConvertUtil.getpx(12) below the icon's
					// bottom, both in screen coordinates.
					settingPopupWindow.showAtLocation(edit_photo_setting,Gravity.START|Gravity.TOP ,
							location[0] + edit_photo_setting.getWidth()- (int)ConvertUtil.getpx(130), 
							location[1] + edit_photo_setting.getHeight()+(int) ConvertUtil.getpx(12));
				} else {
					tv_save_photo_text.setText("保存图片");
					settingPopupWindow.showAtLocation(edit_photo_setting,Gravity.START|Gravity.TOP ,
							location[0] + edit_photo_setting.getWidth()- (int)ConvertUtil.getpx(130), 
							location[1] + edit_photo_setting.getHeight()+(int) ConvertUtil.getpx(12));
					divider.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.tv_delete_photo:
			// Nothing is deleted until the user confirms in the dialog; cancelling only closes the
			// dialog and the settings popup.
			final NewAlertDialog dialog = new NewAlertDialog(MatchBrowseActivity.this, 2, 2);
			dialog.setMessage("是否确认删除此搭配图片？");
			dialog.setYesButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion clears the database row, the local image file and the album copy,
					// all keyed by the current entry. This must run before MatchList.remove,
					// because remove shifts later entries into curPage.
					clothesDBHelper.deleteMatchClothes(MatchList.get(curPage).getImgUrl());
					File file = new File(MatchList.get(curPage).getImgUrl());
					file.delete();
					FileUtil.deleteAlbumFile(MatchBrowseActivity.this, MatchList.get(curPage).getSavedUrl());
					MatchList.remove(curPage);
					// Since getItemPosition returns POSITION_NONE, this rebuilds every page from
					// the shortened list.
					viewpager_adapter.notifyDataSetChanged();
					settingPopupWindow.dismiss();
					dialog.dismiss();
					Intent intent = new Intent();
					// Other screens can listen for this action to refresh their match lists; then
					// this screen closes.
					intent.setAction("DELETE_MATCHES_SUCCESS");
					MatchBrowseActivity.this.sendBroadcast(intent);
					MatchBrowseActivity.this.finish();
				}
			});
			dialog.setNoButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					settingPopupWindow.dismiss();
					dialog.dismiss();
				}
			});
			dialog.show();		
			PtagUtils.addPtag("7078.4.4", 1);
			break;
		case R.id.tv_save_photo:
			settingPopupWindow.dismiss();
			isPopupWindowShow=false;
			// A popup label that shows the saved state makes this case only dismiss the popup.
			if (tv_save_photo_text.getText().toString().equals("保存图片")) {
			
				saveTextView.setText("图片已保存至相册");
				
				// The album copy keeps the original file name. Example: /data/m/match_12.jpg gives
				// match_12.jpg under the DCIM root. A path without "/" copies nothing, but the
				// saved notice still appears.
				int lastSplit = MatchList.get(curPage).getImgUrl().lastIndexOf("/");
				if (-1 != lastSplit) {
					String fileName = MatchList.get(curPage).getImgUrl().substring(lastSplit + 1);
					FileUtil.copyFile(MatchList.get(curPage).getImgUrl(), FileUtil.getDcimRoot().getAbsolutePath() + "/"
							+ fileName);
					// The album path is stored on the entry and in the database, so the settings
					// popup reads the image as saved and delete can remove the copy.
					MatchList.get(curPage).setSaveUrl(FileUtil.getDcimRoot().getAbsolutePath() + "/" + fileName);
					clothesDBHelper.modifyMatchToSaved(MatchList.get(curPage).getImgUrl(), FileUtil.getDcimRoot()
							.getAbsolutePath() + "/" + fileName);
					FileUtil.saveImageToGallery(this, FileUtil.getDcimRoot()
							.getAbsolutePath() + "/" + fileName);
				}
				saveTextView.setVisibility(View.VISIBLE);
				// This animation is built but never started; the notice is shown, and a delayed
				// task hides it again after 2000 ms.
				TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,-saveTextView.getHeight());
				translateAnimation.setDuration(2000);
				saveTextView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						saveTextView.setVisibility(View.INVISIBLE);
					}
				}, 2000);	
				PtagUtils.addPtag("7078.4.5", 1);
			}
			
			break;
		case R.id.share_photo:
			
			// The share icon toggles its popup, which is placed ConvertUtil.getpx(220) left of the
			// icon's right edge.
			if (!sharePopupWindow.isShowing()) {
			location = new int[2];
			share_photo.getLocationOnScreen(location);
			sharePopupWindow.showAtLocation(share_photo,Gravity.START|Gravity.TOP ,
					location[0] + share_photo.getWidth()- (int)ConvertUtil.getpx(220), 
					location[1] + share_photo.getHeight()+(int) ConvertUtil.getpx(12));
			}else{
				sharePopupWindow.dismiss();
			}
			
			break;

		case R.id.tv_share_wx:
			PtagUtils.addPtag("7078.4.1", 1);
			
			try {
				// getPackageInfo throws for a package that is not installed, so the catch block
				// below shows the same install prompt as the null branch.
				PackageInfo packageInfo = manager.getPackageInfo("com.tencent.mm", 1);
				if (null != packageInfo) {
					shareMsg = null;
					final String imgUrl;	//图片地址
					final String remark;
					final String date;
					l_db_share = new LocalUserDBHelper(this);
					imgUrl= MatchList.get(curPage).getImgUrl();
					 remark = tv_remarks.getText().toString();
					 date = format.format(MatchList.get(curPage).getCreateTime());
					// A stored share record for this image path decides the route: with none, the
					// share goes through ShareDetailActivity; with one, the share is sent at once.
					shareMsg = l_db_share.getUserShare(imgUrl);
					if (shareMsg == null) {

						
						// The extras carry the image, the label's remark text, the formatted date,
						// and a flag that names the target for ShareDetailActivity.
						Intent intent=new Intent(this,ShareDetailActivity.class);
						intent.putExtra("imgUrl", imgUrl);
						intent.putExtra("remark", remark);
						intent.putExtra("date", date);
						intent.putExtra("flag", "wxhy");
						startActivity(intent);
						
					} else {
						//如果编辑了备注,把备注加上.
						if (!"".equals(remark.trim())){
							if (!remark.equals(shareMsg.getContent())){
								shareMsg.setContent(remark);
							}
						}
						// The command runs on a new thread and reads the shareMsg field, so a
						// later share click that reassigns the field can change what this thread
						// sends. The callbacks are empty, so nothing here reports the result.
						new Thread() {
							public void run() {
								try {
									ShareWXCommand ss = new ShareWXCommand(
											getApplicationContext(),
											new CommandCallback() {

												@Override
												public void onStart(JSONObject param0,
														MapContext param1) {

												}

												@Override
												public void onComplete(
														JSONObject param0,
														MapContext param1) {

												}

												@Override
												public void onError(JSONObject param0,
														MapContext param1) {

												}

												@Override
												public void onCancel(JSONObject param0,
														MapContext param1) {

												}
											});
									// The image URL on the record is blanked before sending, in
									// both this path and the circle path below; the QQ, Qzone and
									// Weibo paths keep it.
									shareMsg.setImgUrl("");
									ss.execute(shareMsg, new MapContext());
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					}

					sharePopupWindow.dismiss();
				} else {
					final NewAlertDialog wxdialog = new NewAlertDialog(MatchBrowseActivity.this, 1, 2);
					wxdialog.setMessage("未安装微信，请先安装!");
					wxdialog.setOkButton("确定", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							wxdialog.dismiss();
							
						}
					});
					wxdialog.show();
				}
			} catch (Exception e) {
				// Reached when the package lookup throws; it shows the same dialog as the null
				// branch.
				final NewAlertDialog wxdialog = new NewAlertDialog(MatchBrowseActivity.this, 1, 2);
				wxdialog.setMessage("未安装微信，请先安装!");
				wxdialog.setOkButton("确定", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						wxdialog.dismiss();
						
					}
				});
				wxdialog.show();
			}
			break;

		case R.id.tv_share_wxcircle:
			
			PtagUtils.addPtag("7078.4.1", 1);
			
			try {
				// Same flow as the case above, using the circle command and the flag "wxpyq".
				PackageInfo packageInfo = manager.getPackageInfo("com.tencent.mm", 1);
				if (null != packageInfo) {
					shareMsg = null;
					final String imgUrl1;	//图片地址
					final String remark1;
					final String date1;
					l_db_share = new LocalUserDBHelper(this);
					imgUrl1= MatchList.get(curPage).getImgUrl();
					 remark1 = tv_remarks.getText().toString();
					 date1 = format.format(MatchList.get(curPage).getCreateTime());
					shareMsg = l_db_share.getUserShare(imgUrl1);
					if (shareMsg == null) {
						
						
						Intent intent=new Intent(this,ShareDetailActivity.class);
						intent.putExtra("imgUrl", imgUrl1);
						intent.putExtra("remark", remark1);
						intent.putExtra("date", date1);
						intent.putExtra("flag", "wxpyq");
						startActivity(intent);
						
					} else {
						//如果编辑了备注,把备注加上.
						
						if (!"".equals(remark1.trim())){
							if (!remark1.equals(shareMsg.getContent())){
								shareMsg.setContent(remark1);
							}
						}
						
						new Thread() {
							public void run() {
								try {
									ShareWXCommand ss1 = new ShareWXCircleCommand(
											getApplicationContext(),
											new CommandCallback() {

												@Override
												public void onStart(JSONObject arg0,
														MapContext arg1) {

												}

												@Override
												public void onComplete(
														JSONObject arg0,
														MapContext arg1) {

												}

												@Override
												public void onError(JSONObject arg0,
														MapContext arg1) {

												}

												@Override
												public void onCancel(JSONObject arg0,
														MapContext arg1) {

												}
											});
									// The circle command is held in a ShareWXCommand variable, so
									// ShareWXCircleCommand is used through that type here.
									shareMsg.setImgUrl("");
									ss1.execute(shareMsg, new MapContext());
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					}

					sharePopupWindow.dismiss();
				} else {
					final NewAlertDialog wxdialog = new NewAlertDialog(MatchBrowseActivity.this, 1, 2);
					wxdialog.setMessage("未安装微信，请先安装!");
					wxdialog.setOkButton("确定", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							wxdialog.dismiss();
							
						}
					});
					wxdialog.show();
				}
			} catch (Exception e) {
				final NewAlertDialog wxdialog = new NewAlertDialog(MatchBrowseActivity.this, 1, 2);
				wxdialog.setMessage("未安装微信，请先安装!");
				wxdialog.setOkButton("确定", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						wxdialog.dismiss();
						
					}
				});
				wxdialog.show();
			}
			break;

		case R.id.tv_share_QQ_friend:
			
			PtagUtils.addPtag("7078.4.4", 1);
			
			try {
				// QQ friend and Qzone both check this package; their tracking calls reuse the ptag
				// value that the delete dialog records.
				PackageInfo packageInfo = manager.getPackageInfo("com.tencent.mobileqq", 1);
				if (null != packageInfo) {
					shareMsg = null;
					final String imgUrl2;	//图片地址
					final String remark2;
					final String date3;
					l_db_share = new LocalUserDBHelper(this);
					imgUrl2= MatchList.get(curPage).getImgUrl();
					 remark2 = tv_remarks.getText().toString();
					 date3 = format.format(MatchList.get(curPage).getCreateTime());
					shareMsg = l_db_share.getUserShare(imgUrl2);
					if (shareMsg == null) {
						
						
						Intent intent=new Intent(this,ShareDetailActivity.class);
						intent.putExtra("imgUrl", imgUrl2);
						intent.putExtra("remark", remark2);
						intent.putExtra("date", date3);
						intent.putExtra("flag", "qq");
						startActivity(intent);
						
					} else {
						//如果编辑了备注,把备注加上.
						
						if (!"".equals(remark2.trim())){
							if (!remark2.equals(shareMsg.getContent())){
								shareMsg.setContent(remark2);
							}
						}
						
						new Thread() {
							public void run() {
								try {
									// The QQ, Qzone and Weibo commands get
									// SysApplication.currentActivity rather than the application
									// context used by the two commands above.
									ShareQQCommand s1s3 = new ShareQQCommand(
											SysApplication.currentActivity,
											new CommandCallback() {

												@Override
												public void onStart(JSONObject param0,
														MapContext param1) {

												}

												@Override
												public void onComplete(
														JSONObject param0,
														MapContext param1) {

												}

												@Override
												public void onError(JSONObject param0,
														MapContext param1) {

												}

												@Override
												public void onCancel(JSONObject param0,
														MapContext param1) {

												}
											});
									// Unlike the two cases above, the record's image URL is passed
									// on unchanged.
									s1s3.execute(shareMsg, new MapContext());
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					}

					sharePopupWindow.dismiss();
				} else {
					final NewAlertDialog qqdialog = new NewAlertDialog(MatchBrowseActivity.this, 1, 2);
					qqdialog.setMessage("未安装QQ，请先安装!");
					qqdialog.setOkButton("确定", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							qqdialog.dismiss();
							
						}
					});
					qqdialog.show();
				}
			} catch (Exception e) {
				final NewAlertDialog qqdialog = new NewAlertDialog(MatchBrowseActivity.this, 1, 2);
				qqdialog.setMessage("未安装QQ，请先安装!");
				qqdialog.setOkButton("确定", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						qqdialog.dismiss();
						
					}
				});
				qqdialog.show();
			}
			break;

		case R.id.tv_share_QQ_zone:
			
			PtagUtils.addPtag("7078.4.4", 1);
			
			try {
				// Same flow as QQ friend, with the Qzone command and the flag "qzone".
				PackageInfo packageInfo = manager.getPackageInfo("com.tencent.mobileqq", 1);
				if (null != packageInfo) {
					shareMsg = null;
					final String imgUrl3;	//图片地址
					final String remark3;
					final String date4;
					l_db_share = new LocalUserDBHelper(this);
					imgUrl3= MatchList.get(curPage).getImgUrl();
					remark3 = tv_remarks.getText().toString();
					date4 = format.format(MatchList.get(curPage).getCreateTime());
					shareMsg = l_db_share.getUserShare(imgUrl3);
					if (shareMsg == null) {
						
						
						Intent intent=new Intent(this,ShareDetailActivity.class);
						intent.putExtra("imgUrl", imgUrl3);
						intent.putExtra("remark", remark3);
						intent.putExtra("date", date4);
						intent.putExtra("flag", "qzone");
						startActivity(intent);
						
					} else {
						//如果编辑了备注,把备注加上.
						
						if (!"".equals(remark3.trim())){
							if (!remark3.equals(shareMsg.getContent())){
								shareMsg.setContent(remark3);
							}
						}
						
						new Thread() {
							public void run() {
								try {
									ShareQQZoneCommand ss4 = new ShareQQZoneCommand(
											SysApplication.currentActivity,
											new CommandCallback() {

												@Override
												public void onStart(JSONObject param0,
														MapContext param1) {

												}

												@Override
												public void onComplete(
														JSONObject param0,
														MapContext param1) {

												}

												@Override
												public void onError(JSONObject param0,
														MapContext param1) {

												}

												@Override
												public void onCancel(JSONObject param0,
														MapContext param1) {

												}
											});
									ss4.execute(shareMsg, new MapContext());
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
					sharePopupWindow.dismiss();
				} else {
					final NewAlertDialog qqdialog = new NewAlertDialog(MatchBrowseActivity.this, 1, 2);
					qqdialog.setMessage("未安装QQ，请先安装!");
					qqdialog.setOkButton("确定", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							qqdialog.dismiss();
							
						}
					});
					qqdialog.show();
				}
			} catch (Exception e) {
				final NewAlertDialog qqdialog = new NewAlertDialog(MatchBrowseActivity.this, 1, 2);
				qqdialog.setMessage("未安装QQ，请先安装!");
				qqdialog.setOkButton("确定", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						qqdialog.dismiss();
						
					}
				});
				qqdialog.show();
			}
			
			break;

		case R.id.tv_share_webo:
			PtagUtils.addPtag("7078.4.3", 1);
			try {
				// Same flow again for the Weibo package, command and flag "wb".
				PackageInfo packageInfo = manager.getPackageInfo("com.sina.weibo", 1);
				if (null != packageInfo) {
					shareMsg = null;
					final String imgUrl4;	//图片地址
					final String remark4;
					final String date5;
					l_db_share = new LocalUserDBHelper(this);
					imgUrl4= MatchList.get(curPage).getImgUrl();
					remark4 = tv_remarks.getText().toString();
					date5= format.format(MatchList.get(curPage).getCreateTime());
					shareMsg = l_db_share.getUserShare(imgUrl4);
					if (shareMsg == null) {
						
						
						Intent intent=new Intent(this,ShareDetailActivity.class);
						intent.putExtra("imgUrl", imgUrl4);
						intent.putExtra("remark", remark4);
						intent.putExtra("date", date5);
						intent.putExtra("flag", "wb");
						startActivity(intent);

					} else {
						//如果编辑了备注,把备注加上.
						
						if (!"".equals(remark4.trim())){
							if (!remark4.equals(shareMsg.getContent())){
								shareMsg.setContent(remark4);
							}
						}
						new Thread() {
							public void run() {
								try {
									ShareWeiboCommand wx = new ShareWeiboCommand(
											SysApplication.currentActivity,
											new CommandCallback() {

												@Override
												public void onStart(JSONObject param0,
														MapContext param1) {

												}

												@Override
												public void onComplete(
														JSONObject param0,
														MapContext param1) {

												}

												@Override
												public void onError(JSONObject param0,
														MapContext param1) {

												}

												@Override
												public void onCancel(JSONObject param0,
														MapContext param1) {

												}
											});
									wx.execute(shareMsg, new MapContext());
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					}

					sharePopupWindow.dismiss();
				} else {
					final NewAlertDialog wbdialog = new NewAlertDialog(MatchBrowseActivity.this, 1, 2);
					wbdialog.setMessage("未安装微博，请先安装!");
					wbdialog.setOkButton("确定", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							wbdialog.dismiss();
							
						}
					});
					wbdialog.show();
				}
			} catch (Exception e) {
				final NewAlertDialog wbdialog = new NewAlertDialog(MatchBrowseActivity.this, 1, 2);
				wbdialog.setMessage("未安装微博，请先安装!");
				wbdialog.setOkButton("确定", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						wbdialog.dismiss();
						
					}
				});
				wbdialog.show();
			}
			
			break;
		default:
			break;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only while the edit panel is on screen: a touch whose y is above the panel's top edge
		// closes the editor and hides the keyboard.
		if(layoutRemarkEdit != null && layoutRemarkEdit.isShown()){
			int[] topEditLocation = new int[2];
			layoutRemarkEdit.getLocationOnScreen(topEditLocation);
			if(ev.getY() < topEditLocation[1]){
				if(getWindow().peekDecorView()!=null){
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(etEditRemarks.getWindowToken(), 2);
					layoutRemark.setVisibility(View.VISIBLE);
					layoutRemarkEdit.setVisibility(View.GONE);
					remark_title.setVisibility(View.GONE);
					browse_title.setVisibility(View.VISIBLE);
					img_pager.setIsCanNotScroll(false);
				}
			}
		}
		// The touch is always passed on, even after closing the editor, so the tap also reaches
		// the view under it.
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// While the editor is shown, back closes it and returns true, so the activity stays open;
		// any other key, or back while browsing, goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && layoutRemarkEdit != null && layoutRemarkEdit.isShown()){
			if(getWindow().peekDecorView()!=null){
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(etEditRemarks.getWindowToken(), 2);
				layoutRemark.setVisibility(View.VISIBLE);
				layoutRemarkEdit.setVisibility(View.GONE);
				remark_title.setVisibility(View.GONE);
				browse_title.setVisibility(View.VISIBLE);
				img_pager.setIsCanNotScroll(false);
			}
		}else{
			flag =super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	
	/**
	 * Layout params of the edit panel, shared by onCreate and the keyboard listener; only
	 * bottomMargin is changed.
	 */
	ViewGroup.MarginLayoutParams marginLayoutParams;
	
	/**
	 * Hidden height measured on the first layout pass, before any keyboard; later heights are
	 * taken relative to it.
	 */
	private int firstKeyboardHeight = 0;
	private int keyboardHeight = 0;
	/**
	 * Set on the first layout callback so the baseline is recorded once per activity.
	 */
	private boolean keyboardTest = false;
	private LocalUserDBHelper l_db_share; 
	/**
	 * Set by each share handler, and read by the background thread that the handler starts.
	 */
	private ShareMsg shareMsg;
	ImageVeiwPagerAdapter viewpager_adapter;
	/**
	 * Supplies one ImageDetailFragment per MatchList entry; its page count follows the list size,
	 * so removing an entry shrinks the pager.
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

			// Marking every page as changed makes notifyDataSetChanged drop and recreate them all;
			// otherwise pages after a deleted one could show stale images.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance("file://"+MatchList.get(position).getImgUrl(), false);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Constants.WXCODE holds a pending share result: 0, 1 and 2 pick the message shown, and 3
		// means there is nothing to show. Any other value returns at once and leaves it as it is.
		if(Constants.WXCODE!=3){
			NewAlertDialog dialog;
			if (0 == Constants.WXCODE) {
				dialog = new NewAlertDialog(this, 0, 1);
				dialog.setMessage("分享成功");
			} else if (1 == Constants.WXCODE) {
				dialog = new NewAlertDialog(this, 0, 2);
				dialog.setMessage("分享取消");
			} else if (2 == Constants.WXCODE) {
				dialog = new NewAlertDialog(this, 0, 2);
				dialog.setMessage("分享失败,请稍后再试");
			}else {
				return;
			}
			dialog.showAndDismiss(1500);
			// Reset to 3 after showing, so the same result is not shown again on the next resume.
			Constants.WXCODE=3;
		}
	}
	@Override
	protected void onDestroy() {
		  // Frees the images that the image loader holds in memory once this screen is destroyed.
		  ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

}
