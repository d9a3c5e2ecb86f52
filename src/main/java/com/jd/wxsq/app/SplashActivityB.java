/*
 * Shows a four-page intro pager with one indicator image per page, where the pressed state marks
 * the current page. Only the last page reveals a start button, which opens MainActivity and closes
 * the intro. currentImage is shared by the page listener and onResume, and the count of four is
 * fixed in the adapter, the indicator list and the last-page check, so these must change together.
 */
package com.jd.wxsq.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jd.wxsq.app.activity.MainActivity;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jztool.ConvertUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SplashActivityB extends JzBaseActivity {
	/**
	 * Index of the selected page, 0 to 3; it starts on the first page, which onCreate marks as
	 * pressed.
	 */
	private int currentImage = 0;
	/**
	 * Indicators in page order; the page index is used directly as the list index.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_b);

		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		imageViews.add((ImageView) findViewById(R.id.splash_b_button_0));
		imageViews.add((ImageView) findViewById(R.id.splash_b_button_1));
		imageViews.add((ImageView) findViewById(R.id.splash_b_button_2));
		imageViews.add((ImageView) findViewById(R.id.splash_b_button_3));

		ViewPager vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(new SplashPagerAdapter());

		// A limit of 3 with four pages keeps every page instantiated, so none are rebuilt while
		// swiping.
		vp.setOffscreenPageLimit(3);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int select) {
				// The old indicator is released before the new one is pressed, so only one shows
				// as current.
				if (currentImage != -1) {
					ImageView imageView = imageViews.get(currentImage);
					if (imageView != null)
						imageView.setPressed(false);
				}
				ImageView iv = imageViews.get(select);
				if (iv != null)
					iv.setPressed(true);
				currentImage = select;
				// Index 3 is the last page: the start button is laid out at 140 by 34 dp, centred
				// at the bottom with a bottom margin from getpx, and fades in over 500 ms. Any
				// other page hides it again.
				if (select == 3) {
					View startBtn = findViewById(R.id.splash_b_start);
					if (startBtn != null) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ConvertUtil.dip2px(SplashActivityB.this, 140), ConvertUtil.dip2px(SplashActivityB.this, 34));
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
						params.setMargins(0, 0, 0, (int) ConvertUtil.getpx(SplashActivityB.this, 260.0f));
						startBtn.setLayoutParams(params);

						startBtn.setVisibility(View.VISIBLE);
						AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
						alphaAnim.setDuration(500);
						startBtn.setAnimation(alphaAnim);
						alphaAnim.startNow();
					}
				} else {
					View startBtn = findViewById(R.id.splash_b_start);
					if (startBtn != null) {
						startBtn.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

		ImageView imageView = imageViews.get(0);
		if (imageView != null)
			imageView.setPressed(true);

		View startBtn = findViewById(R.id.splash_b_start);
		if (startBtn != null) {
			startBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SplashActivityB.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					// overridePendingTransition exists only from API 5 onward, hence the guard;
					// the intro then finishes so it does not stay on the stack.
					if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
						overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
					}
					finish();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super, so the base back handling is skipped on this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the decoded intro images from the shared image cache.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageView imageView;
		// The pressed state is restored on resume; an index outside 0 to 3 falls back to the first
		// indicator.
		if (currentImage >= 0 && currentImage <= 3)
			imageView = imageViews.get(currentImage);
		else
			imageView = imageViews.get(0);
		if (imageView != null)
			imageView.setPressed(true);
	}

	private class SplashPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Must match the four indicators and the last-page index 3.
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each call inflates a fresh page whose image depends on the position, and an unknown
			// position shows the first image; the root view is returned as the page key that
			// isViewFromObject compares.
			View pageView = View.inflate(SplashActivityB.this, R.layout.activity_splashb_imageview, null);
			ImageView imageView = (ImageView) pageView.findViewById(R.id.imageview);
			if (imageView != null) {
				switch (position) {
				case (0):
					ImageLoader.getInstance().displayImage("drawable://2130837700", imageView);
					break;
				case (1):
					ImageLoader.getInstance().displayImage("drawable://2130837701", imageView);
					break;
				case (2):
					ImageLoader.getInstance().displayImage("drawable://2130837702", imageView);
					break;
				case (3):
					ImageLoader.getInstance().displayImage("drawable://2130837703", imageView);
					break;
				default:
					ImageLoader.getInstance().displayImage("drawable://2130837700", imageView);
				}
			}

			container.addView(pageView);
			return pageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added.
			container.removeView((View) object);
		}
	}
}
