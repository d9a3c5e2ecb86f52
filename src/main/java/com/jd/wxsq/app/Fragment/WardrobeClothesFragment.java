/*
 * Shows the wardrobe screen: a header with the logged-in user's avatar and a tips line, a total
 * clothes count, and a grid with one tile per clothing category from the category_name_array
 * resource. Counts and each category's most recent image come from LocalClothesDBHelper and are
 * reloaded in onResume, after which the grid adapter redraws. Tapping a category that has items
 * opens ClothesSecondLevelActivity; tapping an empty one records the category in shared
 * preferences and offers a pick-or-take-photo popup. A "CHANGEUSERIMG" broadcast, registered in
 * onCreate and unregistered in onDestroy, refreshes the header.
 */
package com.jd.wxsq.app.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.wxsq.app.AsyncLocalImgListActivity;
import com.jd.wxsq.app.ClothesSecondLevelActivity;
import com.jd.wxsq.app.LoginActivity;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.ImagesPickedBean;
import com.jd.wxsq.app.bean.UserInfoBean;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.db.LocalClothesDBHelper;
import com.jd.wxsq.app.db.LocalUserDBHelper;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.ImageUtils;
import com.jd.wxsq.app.utils.PerformLogUtils;
import com.jd.wxsq.app.utils.PtagUtils;
import com.jd.wxsq.app.utils.SharedPreferenceUtils;
import com.jd.wxsq.app.view.AlertPopupWindow;
import com.jd.wxsq.app.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WardrobeClothesFragment extends BaseFragment {
	private TextView mTotalClothCountTv;

	private MyGridView mClothGridView;
	private String[] mCategoryNameArray;
	private ImageView mHeadImageView;
	private ImageView mHeadBgImageView;
	private List<String> mCategoryDefaultImgArray;
	private android.widget.FrameLayout.LayoutParams mCategoryItemLayoutParams;
	private MyGridViewAdapter mGridViewAdapter;
	private List<Integer> mAllCategoryPhotoCountList;
	private List<String> mEachCategoryRecentImgList;
	private LocalClothesDBHelper mClothDBHelper;
	private LocalUserDBHelper mLocalUserDBHelper;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired or
	 * unregisterReceiver throws.
	 */
	private BroadcastReceiver mChangeUserImgReceiver;
	private TextView mWardrobeTipsTv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChangeUserImgReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if("CHANGEUSERIMG".equals(action)){
					showUserInfo();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CHANGEUSERIMG");
		getActivity().registerReceiver(mChangeUserImgReceiver, intentFilter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initData writes to mTotalClothCountTv and mClothGridView, so initView must already have
		// assigned them or this throws a NullPointerException.
		initData();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void initData() {
		mLocalUserDBHelper = new LocalUserDBHelper(getActivity());
		mClothDBHelper = new LocalClothesDBHelper(getActivity());
		int count = mClothDBHelper.getItemCountByType(null, null);
		mTotalClothCountTv.setText("共" + count + "件");
		mCategoryNameArray = getActivity().getResources().getStringArray(R.array.category_name_array);
		// Tile height is a third of the window width after a 50 dp margin: with a 360 dp wide
		// window, (360 - 50) / 3 gives about 103 dp before conversion to pixels.
		mCategoryItemLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ConvertUtil.dip2px((ConvertUtil.getWindowWidthDP(getActivity()) - 50) / 3));
		mCategoryDefaultImgArray = new ArrayList<String>();
		// One entry per category, in the same order as mCategoryNameArray, because getView indexes
		// this list by grid position.
		mCategoryDefaultImgArray.add("drawable://2130837649");
		mCategoryDefaultImgArray.add("drawable://2130837673");
		mCategoryDefaultImgArray.add("drawable://2130837696");
		mCategoryDefaultImgArray.add("drawable://2130837695");
		mCategoryDefaultImgArray.add("drawable://2130837568");
		mCategoryDefaultImgArray.add("drawable://2130837563");
		mCategoryDefaultImgArray.add("drawable://2130837650");
		mCategoryDefaultImgArray.add("drawable://2130837727");
		mCategoryDefaultImgArray.add("drawable://2130837712");
		mGridViewAdapter = new MyGridViewAdapter();
		mClothGridView.setAdapter(mGridViewAdapter);
		mClothGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The count is read from the database on each tap rather than from
				// mAllCategoryPhotoCountList, so it reflects rows added since the last onResume.
				int count = mClothDBHelper.getItemCountByType(mCategoryNameArray[position], null);
				if (count == 0){
					PtagUtils.addPtag("7076.3.10", 1);
					// The chosen category is stored with secondLevel cleared and isMainFrame set,
					// for whichever screen handles the photo the user picks or takes next.
					SharedPreferenceUtils.putString("firstLevel", mCategoryNameArray[position]);
					SharedPreferenceUtils.putString("secondLevel", null);
					SharedPreferenceUtils.putBoolean("isMainFrame", true);
					showTakeAndSelectPhoto(view);
				}else{
					switch (position) {
					case 0:
						PtagUtils.addPtag("7076.3.1", 1);
						break;
						
					case 1:
						PtagUtils.addPtag("7076.3.2", 1);
							break;
						
					case 2:
						PtagUtils.addPtag("7076.3.3", 1);
							break;
							
					case 3:
						PtagUtils.addPtag("7076.3.4", 1);
							break;
							
					case 4:
						PtagUtils.addPtag("7076.3.5", 1);
							break;
							
					case 5:
						PtagUtils.addPtag("7076.3.6", 1);
							break;
							
					case 6:
						PtagUtils.addPtag("7076.3.7", 1);
							break;
							
					case 7:
						PtagUtils.addPtag("7076.3.8", 1);
							break;
							
					case 8:
						PtagUtils.addPtag("7076.3.9", 1);
							break;
					}

					// The category name travels as the "type" extra, the same string used as the
					// database filter above.
					Intent intent = new Intent(getActivity(), ClothesSecondLevelActivity.class);
					intent.putExtra("type", mCategoryNameArray[position]);
					getActivity().startActivity(intent);
				}
			}
		});
	}
	

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View clothesView = View.inflate(getActivity(), R.layout.layout_wardrobe_clothes, null);
		mTotalClothCountTv = (TextView) clothesView.findViewById(R.id.totalCount);
		mHeadImageView = (ImageView) clothesView.findViewById(R.id.head);
		mHeadBgImageView = (ImageView) clothesView.findViewById(R.id.head_background);
		mClothGridView = (MyGridView) clothesView.findViewById(R.id.gird_view_clothes);
		mWardrobeTipsTv = (TextView) clothesView.findViewById(R.id.wardrobe_tips);
		// A colour of 0 is fully transparent, so pressed tiles get no highlight.
		mClothGridView.setSelector(new ColorDrawable(0));
		return clothesView;
	}
	
	@Override
	public void onResume() {
		PerformLogUtils perform = new PerformLogUtils();
		mClothGridView.setFocusable(false);
		// The flag is read and then cleared below, so the confirmation dialog appears once per
		// time the flag is set.
		boolean isAdd = SharedPreferenceUtils.getBoolean("isAdd", false);
		if (isAdd){
			NewAlertDialog dialog = new NewAlertDialog(getActivity(), 0, 2);
			dialog.setMessage("成功添加1件衣物至我的衣橱");
			dialog.showAndDismiss(2000L);
		}
		SharedPreferenceUtils.putBoolean("isAdd", false);
		showUserInfo();
		perform.mark("PerformLog WardrobeClothesFragment.onResume() showUserInfo()");
		// Both lists are indexed by grid position and must be reloaded before notifyDataSetChanged
		// so the tiles show the new counts and images.
		mAllCategoryPhotoCountList = mClothDBHelper.getAllTypeCount(mCategoryNameArray);
		perform.mark("PerformLog WardrobeClothesFragment.onResume() getAllTypeCount()");
		mEachCategoryRecentImgList = mClothDBHelper.findAllNearlyImgUrlByType(mCategoryNameArray);
		perform.mark("PerformLog WardrobeClothesFragment.onResume() findAllNearlyImgUrlByType()");
		mGridViewAdapter.notifyDataSetChanged();
		// The total is recounted over all types here as well, because initData only sets it once.
		int count = mClothDBHelper.getItemCountByType(null, null);
		mTotalClothCountTv.setText("共" + count + "件");
		perform.mark("PerformLog WardrobeClothesFragment.onResume() getItemCountByType()");
		super.onResume();
	}
	@Override
	public boolean shouldSetTitleStyle(String style, String title) {
		return false;
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	/**
	 * Caches a tile's child views on the tile through setTag so recycled tiles skip findViewById.
	 */
	class ViewHolder{
		ImageView img;
		TextView count;
		TextView type;
		ImageView showDefault;
		ImageView imgRed;
	}
	
	private class MyGridViewAdapter extends BaseAdapter{
		/**
		 * Shared across calls and reassigned on every getView, so it only refers to the tile
		 * currently being built.
		 */
		ViewHolder holder;
		@Override
		public int getCount() {
			return mCategoryNameArray.length;
		}

		@Override
		public Object getItem(int position) {
			return mCategoryNameArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				holder = new ViewHolder();
					convertView = View.inflate(getActivity(), R.layout.item_gridview_clothes, null);
					holder.img = (ImageView) convertView.findViewById(R.id.clothes_image);
					holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.img.setLayoutParams(mCategoryItemLayoutParams);
				
				holder.count = (TextView) convertView.findViewById(R.id.clothes_number);
				holder.type = (TextView) convertView.findViewById(R.id.clothes_type);
				holder.showDefault = (ImageView) convertView.findViewById(R.id.show_default);
				holder.imgRed = (ImageView) convertView.findViewById(R.id.add_red);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// This loads the counts and recent images if a tile is drawn before onResume has filled the lists.
			if (mAllCategoryPhotoCountList == null){
				mCategoryNameArray = getActivity().getResources().getStringArray(R.array.category_name_array);
				mAllCategoryPhotoCountList = mClothDBHelper.getAllTypeCount(mCategoryNameArray);
				mEachCategoryRecentImgList = mClothDBHelper.findAllNearlyImgUrlByType(mCategoryNameArray);
			}
			// A non-zero count shows the category's newest photo from local storage; zero hides
			// the count and photo and shows the category's default drawable plus the red add
			// marker.
			int count = mAllCategoryPhotoCountList.get(position);
			if (count != 0){
				holder.imgRed.setVisibility(View.GONE);
				holder.count.setText(""+count);
				// The recent image path is a plain file path, so it is wrapped with the file
				// scheme for ImageLoader.
				ImageLoader.getInstance().displayImage(Scheme.FILE.wrap(mEachCategoryRecentImgList.get(position)), holder.img, mDisplayImageOptions);
				holder.count.setVisibility(View.VISIBLE);
				holder.type.setText(mCategoryNameArray[position]);
				holder.showDefault.setVisibility(View.INVISIBLE);
				holder.img.setVisibility(View.VISIBLE);
			}else{
				holder.imgRed.setVisibility(View.VISIBLE);
				holder.count.setVisibility(View.INVISIBLE);
				holder.showDefault.setVisibility(View.VISIBLE);
				holder.img.setVisibility(View.INVISIBLE);
				holder.type.setText(mCategoryNameArray[position]);
				ImageLoader.getInstance().displayImage(mCategoryDefaultImgArray.get(position), holder.showDefault, mDisplayImageOptions);
			}
			return convertView;
		}
		
	}
	
	/**
	 * A new user DB helper is opened on each call and closed right after reading the login user.
	 */
	private void showUserInfo(){
		mLocalUserDBHelper = new LocalUserDBHelper(getActivity());
		UserInfoBean loginUser = mLocalUserDBHelper.getLoginUser();
        mLocalUserDBHelper.close();
		if(loginUser != null){
			// When logged in the avatar is disabled, so it does not respond to the login click
			// listener set in the logged-out branch.
			mHeadImageView.setEnabled(false);
			File f = new File(loginUser.getHeadimgpath());
			// Falls back to the bundled default avatar when the stored head image file is missing.
			if(f.exists()){
				ImageLoader.getInstance().displayImage(Scheme.FILE.wrap(loginUser.getHeadimgpath()), mHeadImageView, mDisplayImageOptions);
			}else{
				ImageLoader.getInstance().displayImage(Scheme.ASSETS.wrap("default_head.png"), mHeadImageView, mDisplayImageOptions);
			}
			try {
				ImageLoader.getInstance().displayImage(Scheme.ASSETS.wrap("default_head_bg.jpg"), mHeadBgImageView, mDisplayImageOptions);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mWardrobeTipsTv.setTextColor(getResources().getColor(R.color.white));
			
			String type = loginUser.getType();
			// A null nickname gives the generic title; WX and QQ accounts use the nickname and JD
			// accounts the pin. Any other type leaves the text as it was.
			if(loginUser.getNickname() == null){
				mWardrobeTipsTv.setText("我的京致衣橱");
			} else if("WX".equals(type) || "QQ".equals(type)){
				mWardrobeTipsTv.setText(loginUser.getNickname() + "的京致衣橱");
			} else if("JD".equals(type)){
				mWardrobeTipsTv.setText(loginUser.getPin() + "的京致衣橱");
			}
		}else{
			mHeadImageView.setEnabled(true);
			mHeadImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					// Started through the activity with request code 3, so the result arrives in
					// the host activity's onActivityResult, not in this fragment.
					getActivity().startActivityForResult(intent, 3);
				}
			});
			ImageLoader.getInstance().displayImage("drawable://2130837584", mHeadImageView, mDisplayImageOptions);
			ImageLoader.getInstance().displayImage(Scheme.ASSETS.wrap("default_head_bg.jpg"), mHeadBgImageView, mDisplayImageOptions);
			mWardrobeTipsTv.setTextColor(getResources().getColor(R.color.gray999));
			mWardrobeTipsTv.setText("管理收纳我的衣物");
		}
	}
	
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		
		@Override
		public void onDismiss() {
			// Sets the activity window back to full opacity when the bottom popup closes.
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 1f;
			getActivity().getWindow().setAttributes(lp);
		}
	};
	
	private AlertPopupWindow mBottomPopupMenuWindow;

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		

		@Override
		public void onClick(View v) {
			// The popup is closed before any branch runs, including cancel.
			mBottomPopupMenuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_pick_photo:
					PtagUtils.addPtag("7076.4.1", 1);
					// Clears previously picked images in the shared ImagesPickedBean before
					// opening the picker, so a new selection starts empty.
					ImagesPickedBean.getInstance().cleanAllPickedImages();
					Intent intent = new Intent(getActivity(), AsyncLocalImgListActivity.class);
					getActivity().startActivity(intent);
					
					break;
	
				case R.id.btn_take_photo:
					PtagUtils.addPtag("7076.4.2", 1);
					// Sets the shared editPhotoType to "matching" before launching the camera, for
					// whatever reads it after the photo is taken.
					SysApplication.editPhotoType = "matching";
					ImageUtils.callSystemCamera(getActivity());
					break;
				case R.id.btn_cancel:
					PtagUtils.addPtag("7076.4.3", 1);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Creates a new popup on each call and keeps it in mBottomPopupMenuWindow so itemsOnClick can
	 * dismiss it.
	 */
	public void showTakeAndSelectPhoto(View v) {
		PtagUtils.addPtag("7076.2.3", 1);
		mBottomPopupMenuWindow = new AlertPopupWindow(getActivity(), itemsOnClick);
		mBottomPopupMenuWindow.setOnDismissListener(onDismissListener);
		// Anchored to the parent of the tapped tile, at the bottom centre of the screen.
		mBottomPopupMenuWindow.showAtLocation((View)v.getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mChangeUserImgReceiver);
		super.onDestroy();
	}
	
	/**
	 * Built as a field initializer, so it exists before any lifecycle callback uses it. RGB_565
	 * stores two bytes per pixel with no alpha channel, and images are also cached in memory.
	 */
	private DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.displayer(new SimpleBitmapDisplayer())
			.build();
}
