/*
 * Shows a two-page wardrobe screen in a ViewPager, with clothes on page 0 and matches on page 1,
 * and keeps it in step with a radio-tab header and a photo button that live in the hosting
 * activity's app header. initView finds the pager, and initData fills it and listens for swipes.
 * onResume rebuilds the header, wires the tabs and re-syncs them to the current page. The photo
 * button, obtained through bindAppHeader, opens a bottom popup whose choices either launch the
 * camera, tagging the edit type by page, or open the local image picker.
 */
package com.jd.wxsq.app.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jd.wxsq.app.AsyncLocalImgListActivity;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.ImagesPickedBean;
import com.jd.wxsq.app.listener.IHeaderListenerBinder;
import com.jd.wxsq.app.utils.ImageUtils;
import com.jd.wxsq.app.utils.PtagUtils;
import com.jd.wxsq.app.utils.SharedPreferenceUtils;
import com.jd.wxsq.app.utils.TitleUtils;
import com.jd.wxsq.app.view.AlertPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to TitleUtils.initTitleView as the header binder, and bindAppHeader is the only
 * place titlePhoto gets set.
 */
public class WardrobeFragment extends BaseFragment implements IHeaderListenerBinder {

	private WardrobeFragmentPagerAdapter mPagerAdapter;
	private ViewPager viewPager;
	private RadioGroup wardrobeTitleTab;
	/**
	 * Stays null until the header has been bound, which is why the page listener checks it before
	 * use.
	 */
	private View titlePhoto;
	/**
	 * A new popup is created on every photo-button click, and itemsOnClick dismisses whichever one
	 * was shown last.
	 */
	private AlertPopupWindow popupWindow;
	Fragment wardrobeClothesFragment;
	Fragment wardrobeMatchesFragment;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.layout_wardrobe, null);
		// initData dereferences viewPager, so initView must have run before it.
		viewPager = (ViewPager) v.findViewById(R.id.wardrobe_viewpager);
		return viewPager;
	}

	@Override
	public void initData() {
		// Swipes keep the header in step: page 0 checks the clothes tab and shows the photo
		// button, while page 1 checks the matches tab and hides the button with INVISIBLE, which
		// keeps its space in the header layout.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// Both header views are set only in onResume and bindAppHeader, so a page
					// change that comes before the header is built is skipped rather than failing.
					if (wardrobeTitleTab != null && titlePhoto != null) {
						wardrobeTitleTab.check(R.id.title_tab_clothes);
						titlePhoto.setVisibility(View.VISIBLE);
					}

					break;
				case 1:
					if (wardrobeTitleTab != null && titlePhoto != null) {
						wardrobeTitleTab.check(R.id.title_tab_matches);
						titlePhoto.setVisibility(View.INVISIBLE);
					}

					break;

				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// List order sets the page index: clothes at 0 and matches at 1, matching the switch above
		// and the camera branch in itemsOnClick.
		List<Fragment> listFragments = new ArrayList<Fragment>();
		wardrobeClothesFragment = new WardrobeClothesFragment();
		wardrobeMatchesFragment = new WardrobeMatchesFragment();
		listFragments.add(wardrobeClothesFragment);
		listFragments.add(wardrobeMatchesFragment);
		// The child fragment manager scopes the page fragments to this fragment rather than to the
		// activity.
		mPagerAdapter = new WardrobeFragmentPagerAdapter(
				getChildFragmentManager(), listFragments);
		viewPager.setAdapter(mPagerAdapter);

	}

	@Override
	public boolean shouldSetTitleStyle(String style, String title) {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header belongs to the activity, so it is rebuilt on every resume with style3 and an
		// empty title, and then the tab group is looked up inside it.
		LinearLayout appHeadView = (LinearLayout) getActivity().findViewById(
				R.id.appHead);
		TitleUtils.initTitleView(getActivity(), appHeadView, "style3", "", this);
		wardrobeTitleTab = (RadioGroup) appHeadView
				.findViewById(R.id.wardrobe_tab);
		// Checked to clothes first, then corrected below to the pager's actual page.
		wardrobeTitleTab.check(R.id.title_tab_clothes);

		RadioButton titleTabClothes = (RadioButton) wardrobeTitleTab
				.findViewById(R.id.title_tab_clothes);
		RadioButton titleTabMatches = (RadioButton) wardrobeTitleTab
				.findViewById(R.id.title_tab_matches);

		// Tab clicks move the pager and set the photo button directly; when the page actually
		// changes, onPageSelected repeats the same header update.
		titleTabClothes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7076.2.1", 1);
				viewPager.setCurrentItem(0);
				titlePhoto.setVisibility(View.VISIBLE);

			}
		});
		titleTabMatches.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7076.2.2", 1);
				viewPager.setCurrentItem(1);
				titlePhoto.setVisibility(View.INVISIBLE);

			}
		});
		
		// Re-syncs the header to the page kept across pause. For example, returning while on
		// matches gives currentItem 1, which checks the matches tab, hides the photo button and
		// logs the matches tag.
		int currentItem = viewPager.getCurrentItem();
		if (currentItem == 0) {
			PtagUtils.addPtag("7076.2.1", 1);
			wardrobeTitleTab.check(R.id.title_tab_clothes);
			titlePhoto.setVisibility(View.VISIBLE);

		} else if (currentItem == 1) {
			PtagUtils.addPtag("7076.2.2", 1);
			wardrobeTitleTab.check(R.id.title_tab_matches);
			titlePhoto.setVisibility(View.INVISIBLE);

		}
		// Sends a broadcast with action CHANGEUSERIMG each time the fragment resumes.
		Intent intent = new Intent();
		intent.setAction("CHANGEUSERIMG");
		getActivity().sendBroadcast(intent);

	}

	@Override
	public void bindAppHeader(String style, View view) {
		// The photo button is looked up in the bound header view, not in this fragment's layout.
		titlePhoto = view.findViewById(R.id.title_photo);
		titlePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored photo title levels are cleared before the picker opens.
				// 清空照片标题
				SharedPreferenceUtils.putString("firstLevel",
						null);
				SharedPreferenceUtils.putString("secondLevel",
						null);
				showTakeAndSelectPhoto(v);
			}
		});

	}

	/**
	 * Puts the activity window alpha back to fully opaque when the popup closes, undoing any
	 * dimming applied while it was open.
	 */
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
			lp.alpha = 1f;
			getActivity().getWindow().setAttributes(lp);
		}
	};

	public void showTakeAndSelectPhoto(View v) {
		PtagUtils.addPtag("7076.2.3", 1);
		// Each call builds a fresh AlertPopupWindow tied to itemsOnClick and shows it at the
		// bottom centre of the parent of the clicked view.
		popupWindow = new AlertPopupWindow(getActivity(), itemsOnClick);
		popupWindow.setOnDismissListener(onDismissListener);
		// 显示窗口
		// 设置layout在PopupWindow中显示的位置
		popupWindow.showAtLocation((View) v.getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Every button closes the popup first, including ids that fall through to default.
			popupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				PtagUtils.addPtag("7076.4.2", 1);
				// The camera result is tagged by page: page 1 sets editPhotoType to matching, and
				// page 0 or any other index sets wardrobe. The value is a static field on
				// SysApplication, so it outlives this fragment.
				if (viewPager.getCurrentItem() == 1) {
					SysApplication.editPhotoType = "matching";
				} else {
					SysApplication.editPhotoType = "wardrobe";
				}
				ImageUtils.callSystemCamera(getActivity());
				break;
			case R.id.btn_pick_photo:
				PtagUtils.addPtag("7076.4.1", 1);
				// Clears earlier picks before opening the picker so a new selection starts empty.
				ImagesPickedBean.getInstance().cleanAllPickedImages();
				Intent intent = new Intent(getActivity(),
						AsyncLocalImgListActivity.class);
				getActivity().startActivity(intent);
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
	 * Serves the fixed list given at construction: getItem hands back the same instances each
	 * time, and getCount is 2 here.
	 */
	private class WardrobeFragmentPagerAdapter extends
			FragmentStatePagerAdapter {

		private List<Fragment> listFragments;

		public WardrobeFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> listFragments) {
			super(fm);
			this.listFragments = listFragments;
		}

		@Override
		public Fragment getItem(int position) {
			return listFragments.get(position);
		}

		@Override
		public int getCount() {
			return listFragments.size();
		}
	}

}
