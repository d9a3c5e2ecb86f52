/*
 * Shows the selected photos as a swipeable pager of per-photo edit fragments, then saves edited
 * bitmaps to files and forwards the updated photo list to ReleasePreviewActivity. onCreate builds
 * one fragment per PhotoModel from the "photos" extra. onNewIntent reconciles both lists against a
 * fresh extra, keeping photos and fragments index-aligned. Tapping next runs the registered save
 * listeners, then writes each non-null bitmap in the static map to a file and sets it as the
 * matching photo's edit path.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.event.JsAddZipaiEvent;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.fragment.SelfPhotoEditFragment;
import com.jd.wxsq.jzcircle.view.LabelView;
import com.jd.wxsq.jzdal.bean.CircleBundleArg;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.photopicker.utils.model.PhotoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("deprecation")
public class SelfPhotoEditActivity extends JzBaseActivity implements View.OnClickListener {

	/**
	 * Maps an original photo path to its edited bitmap. Entries leave only after a successful save
	 * or when onDestroy clears the whole map, so being static it outlives any one instance until
	 * then.
	 */
	public static HashMap<String, Bitmap> mNewBitmapMap = new HashMap<String, Bitmap>();

	private TextView mTitleTextView;
	private ViewPager mViewPager;
	/**
	 * Parallel to mPhotoEditFragmentList: index i of each list refers to the same photo, which the
	 * adapter and onNewIntent rely on.
	 */
	private ArrayList<PhotoModel> mSelectPhotosList;
	private List<Fragment> mPhotoEditFragmentList;
	private View mDefaultView;
	private LabelView mDefaultDotView;
	private CircleBundleArg mCircleBundleArg;
	/**
	 * Notified in registration order when next is tapped, before the bitmap map is saved.
	 */
	private ArrayList<OnSaveSelfPhotoListener> mListenerList = new ArrayList<OnSaveSelfPhotoListener>();
	private PhotoFragmentAdapter mPhotoFragmentAdapter; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_photo_edit);
		findViewById(R.id.label).setOnClickListener(this);
		findViewById(R.id.decorate).setOnClickListener(this);
		findViewById(R.id.activity_next).setOnClickListener(this);
		findViewById(R.id.activity_goback).setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.activity_title);
		mViewPager = (ViewPager) findViewById(R.id.photo_pager);
		mDefaultView = findViewById(R.id.default_layout);
		mDefaultDotView = (LabelView) findViewById(R.id.hint_dot);
		mCircleBundleArg = getIntent().getExtras().getParcelable("CircleBundleArg");
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		mSelectPhotosList = (ArrayList<PhotoModel>) getIntent().getSerializableExtra("photos");
		String from = getIntent().getExtras().getString("from");
		// Returning from ReleasePreviewActivity hides the hint overlay, so the dot animation below
		// starts only on a first entry.
		if(!TextUtils.isEmpty(from) && from.equals(ReleasePreviewActivity.class.getSimpleName())){
			mDefaultView.setVisibility(View.GONE);
		}
		if (mDefaultView.getVisibility() == View.VISIBLE) {
			mDefaultDotView.setDotView();
			mDefaultDotView.startLabelAnimator();
		}
		// An empty selection closes the activity at once, and no fragments or adapter are created.
		if (mSelectPhotosList.size() == 0) {
			finish();
		} else {
			mPhotoEditFragmentList = new ArrayList<Fragment>();
			for (PhotoModel photo : mSelectPhotosList) {
				// Photos that already carry self-photo info are flagged so their fragment can
				// restore the earlier edits.
				if (photo.getSelfPhotoInfo() != null) {
					photo.setNeedRestoreData(true);
				}
				mPhotoEditFragmentList.add(SelfPhotoEditFragment.getInstance(photo));
			}
			mPhotoFragmentAdapter = new PhotoFragmentAdapter(this.getSupportFragmentManager());
			mViewPager.setAdapter(mPhotoFragmentAdapter);
			mViewPager.setOffscreenPageLimit(2);
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Position is 0-based, so position 0 of 3 photos shows "(1/3)".
					mTitleTextView.setText("编辑照片(" + (position + 1) + "/" + mSelectPhotosList.size() + ")");
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			mTitleTextView.setText("编辑照片(1/" + mSelectPhotosList.size() + ")");
			PhotoModel editPhotoModel = (PhotoModel) getIntent().getSerializableExtra("editPhotoModel");
			if (editPhotoModel != null) {
				// indexOf relies on PhotoModel equality to find the photo the caller wants opened
				// first.
				int selectedNum = mSelectPhotosList.indexOf(editPhotoModel);
				mViewPager.setCurrentItem(selectedNum);
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The first touch anywhere dismisses the hint overlay, and the event is still passed on so
		// the touch reaches the views.
		if(ev.getAction() == MotionEvent.ACTION_DOWN && mDefaultView.getVisibility() == View.VISIBLE) {
			mDefaultView.setVisibility(View.GONE);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes every getIntent call below read the new extras.
		setIntent(intent);
		//刷新数据
		mCircleBundleArg = getIntent().getExtras().getParcelable("CircleBundleArg");
		ArrayList<PhotoModel> newSelectedPhotosList = (ArrayList<PhotoModel>) getIntent().getSerializableExtra("photos");
		PhotoModel model;
		int selectedNum = 0;
		int oldIndex = 0;
		int newIndex = 0;
		// The first pass drops photos missing from the new list, along with the fragment at the
		// same index, removing through the iterator. The second pass walks the new list in order,
		// inserting or moving items, so earlier positions are already final. Example: old [A,B,C],
		// new [C,A,D]. B is removed, giving [A,C]. C moves from 1 to 0, giving [C,A]. A stays at
		// 1. D is inserted at 2, giving [C,A,D] with selectedNum 2.
		if(newSelectedPhotosList.size() > 0){
			for(Iterator<PhotoModel> it = mSelectPhotosList.iterator(); it.hasNext();){
				PhotoModel val = it.next();
				//删除不存在的
				if(!newSelectedPhotosList.contains(val)){
					oldIndex = mSelectPhotosList.indexOf(val);
					mPhotoEditFragmentList.remove(oldIndex);
					it.remove();
				}
				val.setNeedRestoreData(false);
			}
			
			for(Iterator<PhotoModel> it = newSelectedPhotosList.iterator(); it.hasNext();){
				PhotoModel val = it.next();
				if(!mSelectPhotosList.contains(val)){
					newIndex = newSelectedPhotosList.indexOf(val);
					mSelectPhotosList.add(newIndex, val);
					mPhotoEditFragmentList.add(newIndex, SelfPhotoEditFragment.getInstance(val));
					// Ends as the index of the last newly inserted photo, or stays 0 if none was
					// added.
					selectedNum = newIndex;
				}else{
					oldIndex = mSelectPhotosList.indexOf(val);
					newIndex = newSelectedPhotosList.indexOf(val);
					//调整指定的位置
					if(oldIndex != newIndex){
						model = mSelectPhotosList.remove(oldIndex);
						mSelectPhotosList.add(newIndex, model);
						SelfPhotoEditFragment fragment = (SelfPhotoEditFragment) mPhotoEditFragmentList.remove(oldIndex);
						mPhotoEditFragmentList.add(newIndex, fragment);
					}
				}
			}
			// Because getItemPosition returns POSITION_NONE, this recreates every page to match
			// the reordered list.
			mPhotoFragmentAdapter.notifyDataSetChanged();
			mTitleTextView.setText("编辑照片(1/" + mSelectPhotosList.size() + ")");
		}
		
		PhotoModel editPhotoModel = (PhotoModel) getIntent().getSerializableExtra("editPhotoModel");
		// An explicit editPhotoModel overrides the page chosen by the reconciliation.
		if (editPhotoModel != null) {
			selectedNum = mSelectPhotosList.indexOf(editPhotoModel);
		}
		mViewPager.setCurrentItem(selectedNum);
		mTitleTextView.setText("编辑照片(" + (selectedNum + 1) + "/" + mSelectPhotosList.size() + ")");
		// Marks the selected fragment as visible to the user.
		mPhotoEditFragmentList.get(selectedNum).setUserVisibleHint(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.label) {
			PtagUtils.addPtag("7384.2.7");
			AddLabelBottomPopupMenu.show(this);
		} else if (id == R.id.decorate) {
			Intent intent = new Intent("com.jd.wxsq.jzcollocation.PickDecorationActivity");
			startActivity(intent);
		} else if (id == R.id.activity_goback) {
			finish();
		} else if (id == R.id.activity_next) {
			PtagUtils.addPtag("7384.2.8");
			// Listeners run before the map is walked, so any entries they change are seen by the
			// save loop.
			for (OnSaveSelfPhotoListener listener : mListenerList) {
				listener.onSaveSelfPhoto();
			}
			// 存储新的图片
			for (Iterator<String> iterator = mNewBitmapMap.keySet().iterator(); iterator.hasNext();) {
				String path = iterator.next();
				Bitmap bitmap = mNewBitmapMap.get(path);
				if (bitmap != null) {
					String rootPath = FileUtil.getCopyRoot().getAbsolutePath();
					// The UUID keeps names unique when several images are saved within the same
					// second.
					String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
					String imageName = rootPath + "/IMG" + timeStamp + "_" + UUID.randomUUID() + ".jpg";
					if (BitmapUtils.saveBitmapAsFile(bitmap, imageName)) {
						for (PhotoModel photo : mSelectPhotosList) {
							// Only the first photo whose original path matches gets the new edit
							// path.
							if (photo.getOriginalPath().equals(path)) {
								photo.setEditPath(imageName);
								break;
							}
						}
						// Removed through the iterator only after a successful save, so a failed
						// save or a null bitmap stays in the map.
						iterator.remove();
					}
				}
			}
			// Runs whether or not every save succeeded.
			ok();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Applies the fade transition on start, matching finish and ok.
		overridePendingTransition(R.anim.alpha_in_action, R.anim.alpha_out_action);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.alpha_in_action, R.anim.alpha_out_action);
	}

	/**
	 * The reorder-to-front flag brings an existing ReleasePreviewActivity forward instead of
	 * stacking a new one. This activity is not finished here.
	 */
	private void ok() {
		Intent data = new Intent(this, ReleasePreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", mSelectPhotosList);
		bundle.putParcelable("CircleBundleArg", mCircleBundleArg);
		data.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		data.putExtras(bundle);
		startActivity(data);
		overridePendingTransition(R.anim.alpha_in_action, R.anim.alpha_out_action);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static map here releases the bitmaps it holds once the editor goes away.
		mNewBitmapMap.clear();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Implemented by components that must commit their edits before the next step saves images.
	 */
	public interface OnSaveSelfPhotoListener {
		void onSaveSelfPhoto();
	}

	public void setOnSaveSelfPhotoListener(OnSaveSelfPhotoListener listener) {
		mListenerList.add(listener);
	}

	public void cancelOnSaveSelfPhotoListener(OnSaveSelfPhotoListener listener) {
		mListenerList.remove(listener);
	}

	/**
	 * Being sticky, an event posted before registration is still delivered, on the main thread.
	 * The editor closes only when its entry action matches the createZipai action.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void OnJsAddZipai(JsAddZipaiEvent event) {
		if (mCircleBundleArg.actionEntry
				.equalsIgnoreCase("com.jd.wxsq.jsapi.event.createZipai")) {
			finish();
		}
	}

	/**
	 * Serves pages straight from mPhotoEditFragmentList, so the count and order follow that list.
	 */
	private class PhotoFragmentAdapter extends FragmentStatePagerAdapter {

		public PhotoFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			return mPhotoEditFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mPhotoEditFragmentList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Treats every page as gone on each notifyDataSetChanged, forcing the pager to rebuild
			// after onNewIntent reorders the list.
			return POSITION_NONE;
		}
		
	}
}
