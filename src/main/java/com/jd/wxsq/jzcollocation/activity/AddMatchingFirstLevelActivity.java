/*
 * Picking screen with two pager tabs, the wardrobe first and the photo album second, above the
 * picked-image strip from AddMatchingBaseActivity. On every layout pass it reports the strip's
 * height to the fragment listeners that have registered. Each time it resumes, it recalculates the
 * strip through pickedImageChange. Going back clears all picked images, except in replace mode,
 * where only the two replace URLs are reset.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewTreeObserver;

import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.bean.ImagesPickedBean;
import com.jd.wxsq.jzcollocation.fragment.MatchesPhotosFragment;
import com.jd.wxsq.jzcollocation.fragment.MatchesWardrobeFragment;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.frameworks.ui.JzTabPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class AddMatchingFirstLevelActivity extends AddMatchingBaseActivity {
	ViewPager mViewPager;
	List<Fragment> listFragment = new ArrayList<Fragment>();
	JzTabPagerIndicator mSelectPhotoTabIndicator;
	JzBaseFragment myPhotosFragment;
	JzBaseFragment myWardrobeFragment;
	OnFragmentListener mOnFragmentListener;
	OnWardrobeFragmentListener mOnWardrobeFragmentListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which installs the base layout whose content container this
		// inflates into.
		baseSetContentView(R.layout.activity_add_matching_first_level);
		transparentStatusBar(R.id.status_bar);
		setStatusBarDarkMode(true);
		// Runs on every global layout, so the fragments receive the strip's current height each
		// time the layout changes. Listeners stay null until fragments register, so each one is
		// checked first.
		pickLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mOnFragmentListener != null) {
					mOnFragmentListener.getBottomPickHeight(pickLayout.getHeight());
				}
				if (mOnWardrobeFragmentListener!=null){
					mOnWardrobeFragmentListener.getBottomPickHeight(pickLayout.getHeight());
				}
			}
		});
		initView();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Sends message 22 through the base class, so the strip's width and scroll position match
		// the shared bean after returning from another screen.
		pickedImageChange();
	}

	public void setOnFragmentListener(OnFragmentListener mOnFragmentListener) {
		this.mOnFragmentListener = mOnFragmentListener;
	}

	public void setOnWardrobeFragmentListener(OnWardrobeFragmentListener mOnWardrobeFragmentListener) {
		this.mOnWardrobeFragmentListener = mOnWardrobeFragmentListener;
	}

	@Override
	void goBackFinish(){
		// Outside replace mode, leaving discards the whole selection. In replace mode, only the
		// replace markers are cleared, and the picked images are kept.
		if (mImagesPickedBean.replace_Url==null
				&&mImagesPickedBean.edit_photo_replace_Url==null) {
			ImagesPickedBean.getInstance().cleanAllPickedImages();
		}else{
			mImagesPickedBean.replace_Url = null;
			mImagesPickedBean.edit_photo_replace_Url = null;
		}
	}
	protected void initView() {
		myWardrobeFragment = new MatchesWardrobeFragment();
		myPhotosFragment = new MatchesPhotosFragment();
		// The order of this list sets the tab positions: 0 is the wardrobe and 1 is the album,
		// matching getPageTitle.
		listFragment.add(myWardrobeFragment);
		listFragment.add(myPhotosFragment);
		mSelectPhotoTabIndicator = (JzTabPagerIndicator) findViewById(R.id.select_photo_tab_indicator);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
		mSelectPhotoTabIndicator.setViewPager(mViewPager);
	}




	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return listFragment.get(position);
		}

		@Override
		public int getCount() {
			return listFragment.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions other than 0 and 1 fall back to the default title.
			if (position == 0)
				return getResources().getString(R.string.my_wardrobe);
			else if (position == 1)
				return getResources().getString(R.string.photo_album);
			else
				return super.getPageTitle(position);
		}
	}

	/**
	 * Implemented by fragments to receive the strip height. This activity ignores the returned
	 * int.
	 */
	public interface OnFragmentListener {
		int getBottomPickHeight(int h);
	}

	public interface OnWardrobeFragmentListener {
		int getBottomPickHeight(int h);
	}
}
