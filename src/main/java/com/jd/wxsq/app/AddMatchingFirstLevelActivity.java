/*
 * Hosts a two-page image picker for building a matching, with a wardrobe page and a photos page in
 * a ViewPager kept in sync with a RadioGroup in both directions. It registers itself with
 * SysApplication under a key chosen by whether the shared picked-images bean holds a replace URL.
 * On going back it either clears all picks or clears only the replace URLs, removing the same key.
 * Fragments can register listeners to receive the bottom pick layout's height on every global
 * layout pass.
 */
package com.jd.wxsq.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;

import com.jd.wxsq.app.Fragment.BaseFragment;
import com.jd.wxsq.app.Fragment.MatchesPhotosFragment;
import com.jd.wxsq.app.Fragment.MatchesWardrobeFragment;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.ImagesPickedBean;
import com.jd.wxsq.app.utils.PtagUtils;

import java.util.ArrayList;
import java.util.List;

public class AddMatchingFirstLevelActivity extends AddMatchingBaseActivity {
	/**
	 * Callback through which a fragment learns the pick layout's height; the returned int is
	 * ignored by this activity.
	 */
	public interface OnFragmentListener {
		int getBottomPickHeight(int height);
	}

	public interface OnWardrobeFragmentListener {
		int getBottomPickHeight(int height);
	}

	/**
	 * Page order matters: index 0 is the wardrobe page and index 1 the photos page, matching the
	 * radio button mapping in initView.
	 */
	List<Fragment> listFragment = new ArrayList<Fragment>();

	ViewPager mViewPager;
	private RadioGroup btnGroup;
	BaseFragment myWardrobeFragment;
	BaseFragment myPhotosFragment;

	/**
	 * One listener of each kind; a later setter call replaces the earlier one.
	 */
	OnFragmentListener mOnFragmentListener;
	OnWardrobeFragmentListener mOnWardrobeFragmentListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.layout_select_photo);
		SysApplication.getInstance().addActivity("登录页", AddMatchingFirstLevelActivity.this);
		btnGroup = (RadioGroup) this.findViewById(R.id.select_photo_radiogroup);
		btnGroup.check(R.id.select_photo_wardrobe);

		// Both replace URLs null means adding a new matching, and either one non-null means
		// replacing an image; goBackFinish tests the same condition so it removes the key
		// registered here.
		if (mImagesPickedBean.replace_Url == null && mImagesPickedBean.edit_photo_replace_Url == null)
			SysApplication.getInstance().addActivity("添加搭配", AddMatchingFirstLevelActivity.this);
		else {
			SysApplication.getInstance().addActivity("替换图片", AddMatchingFirstLevelActivity.this);
		}

		// Runs on every layout pass, not just once, so listeners get the height again whenever it
		// may change; null listeners are skipped.
		pickLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mOnFragmentListener != null)
					mOnFragmentListener.getBottomPickHeight(pickLayout.getHeight());

				if (mOnWardrobeFragmentListener != null)
					mOnWardrobeFragmentListener.getBottomPickHeight(pickLayout.getHeight());
			}
		});
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pickedImageChange();
	}

	public void setOnFragmentListener(OnFragmentListener listener) {
		mOnFragmentListener = listener;
	}

	public void setOnWardrobeFragmentListener(OnWardrobeFragmentListener listener) {
		mOnWardrobeFragmentListener = listener;
	}

	@Override
	void goBackFinish() {
		// In add mode the whole selection is discarded; in replace mode only the two replace URLs
		// are reset and the existing picks stay.
		if (mImagesPickedBean.replace_Url == null && mImagesPickedBean.edit_photo_replace_Url == null) {
			ImagesPickedBean.getInstance().cleanAllPickedImages();
			SysApplication.listImageInfo.clear();
			SysApplication.getInstance().removeActivity("添加搭配");
		} else {
			mImagesPickedBean.replace_Url = null;
			mImagesPickedBean.edit_photo_replace_Url = null;
			SysApplication.getInstance().removeActivity("替换图片");
		}
	}

	/**
	 * ViewPager 的选择适配器
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances created in initView; FragmentPagerAdapter may reuse fragments
			// it has already attached instead of calling this again.
			return listFragment.get(position);
		}

		@Override
		public int getCount() {
			return listFragment.size();
		}
	}

	/**
	 * 初始化View
	 */
	protected void initView() {
		myWardrobeFragment = new MatchesWardrobeFragment();
		myPhotosFragment = new MatchesPhotosFragment();
		listFragment.add(myWardrobeFragment);
		listFragment.add(myPhotosFragment);
		btnGroup = (RadioGroup) this.findViewById(R.id.select_photo_radiogroup);
		mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
		// listFragment must be filled before the adapter is set, because getCount reads its size.
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page to button: page 0 checks wardrobe and page 1 checks gallery; the check then
				// fires onCheckedChanged, which calls setCurrentItem on the page already showing.
				switch (position) {
				case 0:
					btnGroup.check(R.id.select_photo_wardrobe);
					break;
				case 1:
					btnGroup.check(R.id.select_photo_gallery);
					break;
				default:
					break;
				}
			}
		});

		btnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button to page, the inverse of onPageSelected: records a tag with PtagUtils and
				// then moves the pager.
				switch (checkedId) {
				case R.id.select_photo_wardrobe:
					PtagUtils.addPtag("7078.2.1", 1);
					mViewPager.setCurrentItem(0);
					break;
				case R.id.select_photo_gallery:
					PtagUtils.addPtag("7078.2.2", 1);
					mViewPager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		});
	}
}
