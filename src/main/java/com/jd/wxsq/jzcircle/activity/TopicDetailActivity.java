/*
 * Shows one topic's detail page. It reads the topic id, type, name and sub id from saved state or
 * the launching intent, then requests the topic detail. On success it fills the header and builds
 * a two-page pager of hot and all feeds. Local broadcasts adjust the tab counts and the
 * participation count while the page is open. Receivers registered in onCreate are unregistered in
 * onDestroy. A release button opens a menu that starts either a photo picker or a new-collocation
 * screen for the topic, and finishing returns the topic id and latest participation count as the
 * result.
 */
package com.jd.wxsq.jzcircle.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.frameworks.ui.JazzyViewPager;
import com.jd.wxsq.frameworks.ui.JzTabPagerIndicator;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.fragment.TopicAllFeedsFragment;
import com.jd.wxsq.jzcircle.fragment.TopicHotFeedsFragment;
import com.jd.wxsq.jzcircle.http.CircleGetTopicDetail;
import com.jd.wxsq.jzcircle.view.ReleaseMenuView;
import com.jd.wxsq.jzdal.bean.CircleBundleArg;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConfigUtils;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.JzIntent;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.photopicker.PhotoPickerActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailActivity extends JzBaseActivity
{
	/**
	 * Only TEMPLATE_SMALL is ever compared against mTemplate, so every other value, including 0
	 * before the first response, takes the non-small analytics branch.
	 */
	private static final int TEMPLATE_SMALL = 1;

	private static final int TEMPLATE_BIG = 2;

	private RelativeLayout mLoadFailTipsArea;
	
	private TextView mParticipateCountTv;

	private TextView mTopicTitleTv;

	private TextView mTopicDescTv;

	private ImageView mTopicImage;

	private JazzyViewPager mViewPager;

	private View mScrollTop;

	private View mAddMatch;

	private JzTabPagerIndicator mPagerIndicator;
	
	private BroadcastReceiver mCollocationAddedReceiver;

	private BroadcastReceiver mHotFeedCountChangedReceiver;

	private BroadcastReceiver mAllFeedsCountChangedReceiver;

	private BroadcastReceiver mUpdateParticipateCountReceiver;

	/**
	 * One request object is shared by the first load, the retry from the failure area and the
	 * participation-count refresh, so all three query the same topic id chosen in onCreate.
	 */
	private CircleGetTopicDetail.Req req = new CircleGetTopicDetail.Req();

	/**
	 * The adapter reads mFragmentList, which stays empty, giving zero pages, until the first
	 * successful detail response fills it.
	 */
	FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter();

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	/**
	 * Set from each successful response, raised by one for each collocation-added broadcast, and
	 * returned to the caller as "result" when the activity finishes.
	 */
	private long mParticipatorCount;

	private long mTopicId;
	
	private long mSubId;

	private int mTopicType;

	private String mTopicName;

	/**
	 * Both feed counts are shown in the tab labels; they come from the response and are then
	 * adjusted by broadcasts without another request.
	 */
	private int mHotFeedCount;

	private int mAllFeedCount;

	private ReleaseMenuView mReleaseMenuView;

	private OnScrollTopClickListener mOnScrollTopClickListener = new OnScrollTopClickListener();

	private OnTabClickListener mOnTabClickListener = new OnTabClickListener();

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener();

	private OnCreateCollocationClickListener mOnCreateCollocationClickListener = new OnCreateCollocationClickListener();

	/**
	 * Captured only when the fragments are first built, so a later response with a different
	 * template does not change it.
	 */
	private int mTemplate;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);

		// Saved state takes priority over the intent so a recreated activity shows the same topic;
		// the keys match those written in onSaveInstanceState.
		if (savedInstanceState != null)
		{
			mTopicId = savedInstanceState.getLong("topicId", 0);
			mTopicType = savedInstanceState.getInt("topicType", 0);
			mTopicName = savedInstanceState.getString("topicName");
			mSubId = savedInstanceState.getLong("subId", 0);
		}
		else
		{
			Intent intent = getIntent();
			mTopicId = JzIntent.getLongExtra(intent, "topicId", 0);
			mTopicType = JzIntent.getIntExtra(intent, "topicType", 0);
			mTopicName = JzIntent.getStringExtra(intent, "topicName", "");
			mSubId = JzIntent.getLongExtra(intent, "subId", 0);
		}
		
		// Bundle.getString returns null for a missing key, so the name is normalised to "" before
		// it is put into the release intents.
		if (mTopicName == null) {
			mTopicName = "";
		}
		
		// Type 9 topics are queried by sub id; showTopicDetail makes the same choice for the
		// fragments' "topicId" argument, so the two must stay in step.
		if (mTopicType == 9) {
			//根据子主题id获取数据
			req.dwOption = 100;
			req.dwTopicId = mSubId;
		} else  {
			//根据主题id获取数据
			req.dwOption = 100;
			req.dwTopicId = mTopicId;
		}
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				simulateBackEvent();
			}
		});

		mTopicImage = (ImageView)findViewById(R.id.topic_image);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.width = ConfigUtils.getScreenWidthPixel(this);
		// Keeps a 750:300 aspect ratio for the header image, rounding any fraction up; a 1500 px
		// wide screen gives 1500 / 750 * 300 = 600 px.
		lp.height = (int)Math.ceil((lp.width / 750f) * 300);
		mTopicImage.setLayoutParams(lp);
		
		mTopicTitleTv = (TextView)findViewById(R.id.title_txt);

		mParticipateCountTv = (TextView)findViewById(R.id.topic_detail_join);

		mTopicDescTv = (TextView)findViewById(R.id.topic_describe);

		mViewPager = (JazzyViewPager)findViewById(R.id.view_pager);
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.FlipHorizontal);
		mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// The adapter is attached while its list is still empty; notifyDataSetChanged in
		// showTopicDetail later supplies the two pages.
		mViewPager.setAdapter(mFragmentPagerAdapter);

		mScrollTop = findViewById(R.id.fragment_circle_scroll_top);
		mScrollTop.setOnClickListener(mOnScrollTopClickListener);
		// Both buttons stay hidden until the response's release state decides which ones to show.
		mScrollTop.setVisibility(View.GONE);

		mAddMatch = findViewById(R.id.activity_hot_topic_detail_add_match);
		mAddMatch.setOnClickListener(new OnReleaseClickListener());
		mAddMatch.setVisibility(View.GONE);
		
		mLoadFailTipsArea = (RelativeLayout)findViewById(R.id.load_fail_rl);

		initBroadcastReceiver();
		// initData only sends the request; the page is filled later by GetTopicDetailListener.
		initData();
		
		// Adds an analytics tag chosen by topic type; types other than 1, 2, 8 and 9 add no tag.
		setPtag(mTopicType);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putLong("topicId", mTopicId);
		outState.putInt("topicType", mTopicType);
		outState.putString("topicName", mTopicName);
		outState.putLong("subId", mSubId);
		
		super.onSaveInstanceState(outState);
	}

	/**
	 * Maps the four known topic types to their page tag through a switch with no default branch.
	 */
	private void setPtag(int topicType) {
		switch (topicType) {
		case 1:
			PtagUtils.addPtag("7297.1.1");
			break;
		case 2:
			PtagUtils.addPtag("7297.1.4");
			break;
		case 8:
			PtagUtils.addPtag("7297.1.2");
			break;
		case 9:
			PtagUtils.addPtag("7297.1.3");
			break;
		}
	}

	/**
	 * The indicator is looked up and wired to the pager and the listeners only once; later calls
	 * just relabel the two tabs with the current counts, e.g. "热门 12" and "全部 30".
	 */
	private void initTabPageIndicator()
	{
		if (mPagerIndicator == null)
		{
			mPagerIndicator = (JzTabPagerIndicator)findViewById(R.id.tab_pager_indicator);
			mPagerIndicator.setViewPager(mViewPager);
			mPagerIndicator.setRadioButton(0, "热门 " + mHotFeedCount);
			mPagerIndicator.setRadioButton(1, "全部 " + mAllFeedCount);
			mPagerIndicator.setOnTabClickListener(mOnTabClickListener);
			mPagerIndicator.setOnItemClickListener(mOnItemClickListener);
		}
		else
		{
			mPagerIndicator.setRadioButton(0, "热门 " + mHotFeedCount);
			mPagerIndicator.setRadioButton(1, "全部 " + mAllFeedCount);
		}
	}

	private void initBroadcastReceiver()
	{
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		// The filter action is the same string that both release actions pass as their entry, so
		// this receiver handles a newly posted item. It raises the participation and all-feeds
		// counts by one and switches the pager to page 1, the all-feeds page.
		mCollocationAddedReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				mParticipatorCount += 1;
				mAllFeedCount += 1;

				mParticipateCountTv.setText("参与热度" + mParticipatorCount);

				// 避免二次创建tabpageindicator。
				JzTabPagerIndicator tab = (JzTabPagerIndicator)findViewById(R.id.tab_pager_indicator);
				tab.setRadioButton(1, "全部 " + mAllFeedCount);

				mViewPager.setCurrentItem(1);
			}
		};
		lbm.registerReceiver(mCollocationAddedReceiver,new IntentFilter("com.jd.wxsq.jzcircle.fragment.TopicAllFeedsFragment"));

		// Each broadcast lowers the hot count by exactly one; the count is not checked against
		// zero.
		mHotFeedCountChangedReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				mHotFeedCount -= 1;
				// 避免二次创建tabpageindicator。
				JzTabPagerIndicator tab = (JzTabPagerIndicator)findViewById(R.id.tab_pager_indicator);
				tab.setRadioButton(0, "热门 " + mHotFeedCount);
			}
		};
		lbm.registerReceiver(mHotFeedCountChangedReceiver,new IntentFilter("com.jd.wxsq.app.ACTION_TOPIC_HOT_FEEDS_COUNT_DECREASED"));

		mAllFeedsCountChangedReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				mAllFeedCount -= 1;
				// 避免二次创建tabpageindicator。
				JzTabPagerIndicator tab = (JzTabPagerIndicator)findViewById(R.id.tab_pager_indicator);
				tab.setRadioButton(1, "全部 " + mAllFeedCount);
			}
		};
		lbm.registerReceiver(mAllFeedsCountChangedReceiver,new IntentFilter("com.jd.wxsq.app.ACTION_TOPIC_ALL_FEEDS_COUNT_DECREASED"));

		// Re-sends the shared detail request, but UpdateParticipateCountListener applies only the
		// participation count from the reply, leaving the tabs and fragments untouched.
		mUpdateParticipateCountReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				HttpJson.get(TopicDetailActivity.this,"http://api.example/appcircle/CircleGetTopicDetail",req,"",new UpdateParticipateCountListener());
			}
		};

		lbm.registerReceiver(mUpdateParticipateCountReceiver,new IntentFilter("com.jd.wxsq.app.ACTION_UPDATE_TOPIC_PARTICIPATE_COUNT"));
	}

	private void initData()
	{
		HttpJson.get(this,"http://api.example/appcircle/CircleGetTopicDetail",req,"",new GetTopicDetailListener());
	}

	@Override
	protected boolean shouldInterceptBackEvent()
	{
		// backEvent sets the result and finishes, and finish then sets the result again when a
		// topic id is known.
		PtagUtils.addPtag("7184.1.1");
		backEvent();

		return false;
	}

	/**
	 * Also used by the back button through simulateBackEvent; the result put here is replaced in
	 * finish whenever mTopicId is non-zero.
	 */
	public void backEvent()
	{
		Intent intent = new Intent();
		intent.putExtra("topicId",mTopicId);
		intent.putExtra("result",mParticipatorCount);

		setResult(Activity.RESULT_OK,intent);

		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		// Unregisters all four receivers that initBroadcastReceiver registered, so none of them
		// touches this activity's views after it is destroyed.
		lbm.unregisterReceiver(mCollocationAddedReceiver);
		lbm.unregisterReceiver(mHotFeedCountChangedReceiver);
		lbm.unregisterReceiver(mAllFeedsCountChangedReceiver);
		lbm.unregisterReceiver(mUpdateParticipateCountReceiver);

		ImageLoader.getInstance().clearMemoryCache(this);
	}

	/**
	 * Handles the first load and every retry: a transport failure or a non-zero result code shows
	 * the tap-to-retry area, and otherwise the page is filled.
	 */
	private class GetTopicDetailListener extends
			HttpListener<CircleGetTopicDetail.Req, CircleGetTopicDetail.Resp>
	{
		@Override
		public void onFailure(String url, CircleGetTopicDetail.Req req, Exception e)
		{
			showLoadFailTips();
		}

		@Override
		public void onSuccess(String url, CircleGetTopicDetail.Req req, CircleGetTopicDetail.Resp resp)
		{
			if (resp.result != 0) {
				showLoadFailTips();
			} else {
				showTopicDetail(resp);
			}
		}
	}

	/**
	 * Refreshes only the participation count; failures are silent, and a non-zero result code
	 * leaves the current count as it is.
	 */
	private class UpdateParticipateCountListener extends
			HttpListener<CircleGetTopicDetail.Req, CircleGetTopicDetail.Resp>
	{
		@Override
		public void onFailure(String url, CircleGetTopicDetail.Req req, Exception e)
		{
			//参与热度更新不需要给用户提示失败
		}

		@Override
		public void onSuccess(String url, CircleGetTopicDetail.Req req, CircleGetTopicDetail.Resp resp)
		{
			if (resp.result == 0) {
				mParticipatorCount = resp.dwParticipatorCount;
				mParticipateCountTv.setText("参与热度" + mParticipatorCount);
			}
		}
	}

	/**
	 * Pages come straight from mFragmentList, so position 0 is the hot feeds and position 1 the
	 * all feeds; an index outside the list yields null from getItem.
	 */
	private class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
	{
		public FragmentPagerAdapter()
		{
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment = null;
			try
			{
				fragment = mFragmentList.get(position);
			}
			catch (Exception e)
			{

			}
			return fragment;
		}

		@Override
		public int getCount()
		{
			return mFragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return "";
		}
	}

	private class OnCreateCollocationClickListener implements View.OnClickListener
	{
		/**
		 * The official account is blocked with a toast. If reading the login user throws, the
		 * trace is printed and the flow continues to the new-collocation screen.
		 */
		@Override
		public void onClick(View v)
		{
			try
			{
				UserInfoBean userInfoBean = UserDao.getLoginUser();
				if (userInfoBean.getWid() == CircleConstants.OFFICIAL_WID) {
					JzToast.makeText(TopicDetailActivity.this,getString(R.string.unsupport_official_user),JzToast.DELAY_1000).show();
					return;
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}

			// The second tag depends on the template captured when the fragments were built.
			PtagUtils.addPtag("7296.15.1");

			if (mTemplate == TEMPLATE_SMALL)
			{
				PtagUtils.addPtag("7184.1.2");
			}
			else
			{
				PtagUtils.addPtag("7204.1.2");
			}
			
			//新建搭配
			Intent intent = new Intent("com.jd.wxsq.jzcollocation.AddGoodsMatchesActivity");
			// This entry string matches the filter of mCollocationAddedReceiver.
			intent.putExtra("actionEntry","com.jd.wxsq.jzcircle.fragment.TopicAllFeedsFragment");
			intent.putExtra("topicId",mTopicId);
			intent.putExtra("topicName",mTopicName);
			startActivity(intent);

			try
			{
				// The menu is dismissed and its reference dropped; if dismiss throws, the
				// reference is still cleared.
				mReleaseMenuView.dismiss();
				mReleaseMenuView = null;
			}
			catch (Exception e)
			{
				mReleaseMenuView = null;
			}
		}
	}

	/**
	 * Same official-account check as the collocation action, then opens the photo picker without
	 * animation. It passes the topic as a parcelable CircleBundleArg instead of separate extras.
	 */
	private class OnSelfieClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			try
			{
				UserInfoBean userInfoBean = UserDao.getLoginUser();
				if (userInfoBean.getWid() == CircleConstants.OFFICIAL_WID) {
					JzToast.makeText(TopicDetailActivity.this,getString(R.string.unsupport_official_user),JzToast.DELAY_1000).show();
					return;
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}

			//发布拍单：打开相册选择
			Intent intent = new Intent(TopicDetailActivity.this,PhotoPickerActivity.class);
			CircleBundleArg arg = new CircleBundleArg();
			arg.actionEntry = "com.jd.wxsq.jzcircle.fragment.TopicAllFeedsFragment";
			arg.topicId = mTopicId;
			arg.topicName = mTopicName;
			
			Bundle bundle = new Bundle();
			bundle.putParcelable("CircleBundleArg",arg);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			startActivity(intent);

			try
			{
				mReleaseMenuView.dismiss();
				mReleaseMenuView = null;
			}
			catch (Exception e)
			{
				mReleaseMenuView = null;
			}
		}
	}

	/**
	 * Any exception from UserDao.getLoginUser is treated as not logged in and opens the login
	 * screen instead of the menu. Otherwise a fresh menu is built and shown on each tap.
	 */
	private class OnReleaseClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			try
			{
				UserDao.getLoginUser();
			}
			catch (Exception e)
			{
				startActivity(new Intent(TopicDetailActivity.this,LoginActivity.class));

				return;
			}

			if (mReleaseMenuView != null)
				mReleaseMenuView = null;
			mReleaseMenuView = new ReleaseMenuView(TopicDetailActivity.this,new OnSelfieClickListener(),mOnCreateCollocationClickListener);
			mReleaseMenuView.show();
		}
	}

	private class OnScrollTopClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			try
			{
				// The current page is cast to TopicHotFeedsFragment; if the page is not that type,
				// the ClassCastException is caught and printed.
				TopicHotFeedsFragment hot = (TopicHotFeedsFragment)mFragmentList.get(mViewPager.getCurrentItem());
				hot.scrollTop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private class OnTabClickListener implements JzTabPagerIndicator.OnTabClickListener
	{
		@Override
		public void onClick(int position)
		{
			// Only a tap on the tab that is already selected scrolls its list to the top; a tap on
			// the other tab does nothing here.
			if (mViewPager.getCurrentItem() == position)
			{
				try
				{
					FragmentManager fm = getSupportFragmentManager();
					// Here the page is looked up in the fragment manager's list by tab position
					// rather than in mFragmentList.
					List<Fragment> fragmentList = fm.getFragments();
					TopicHotFeedsFragment hot = (TopicHotFeedsFragment)fragmentList.get(position);
					hot.scrollTop();
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
		}
	}

	private class OnItemClickListener implements JzTabPagerIndicator.OnItemClickListener
	{
		@Override
		public void onItemClick(int position)
		{
			// Tags are chosen by template and tab position, then the selected tab index is saved
			// under "topic_select_index".
			if (mTemplate == TEMPLATE_SMALL)
			{
				if (position == 0)
				{
					PtagUtils.addPtag("7184.1.3",1);
				}
				else
				{
					PtagUtils.addPtag("7184.1.4",1);
				}
			}
			else
			{
				if (position == 0)
				{
					PtagUtils.addPtag("7204.1.3",1);
				}
				else
				{
					PtagUtils.addPtag("7204.1.4",1);
				}
			}

			SharedPreferenceUtils.putInt(TopicDetailActivity.this,"topic_select_index",position);
		}
	}
	
	/**
	 * Copies the response into fields and views. The feed counts are narrowed from the response's
	 * values to int for the tab labels. Any exception while doing so is printed and shows the
	 * failure area.
	 */
	private void showTopicDetail(CircleGetTopicDetail.Resp resp) {
		try {
			mTopicName = resp.sTopicName;
			String sTopicExplain = resp.sTopicExplain;
			String sBackgroundPic = resp.sBackgroundPic;
			mParticipatorCount = resp.dwParticipatorCount;
			mAllFeedCount = (int)resp.dwFeedCount;
			mHotFeedCount = (int)resp.dwHotFeedCount;

			int releaseState = (int)resp.dwReleaseState;

			ImageLoader.getInstance().displayImage("http://img.example/dapei/" + sBackgroundPic,mTopicImage);
			mTopicTitleTv.setText(mTopicName);
			mParticipateCountTv.setText("参与热度" + mParticipatorCount);
			mTopicDescTv.setText(sTopicExplain);

			// Release state 3 shows the add button. Any other state hides it and pins the
			// scroll-to-top button to the parent's bottom.
			if (releaseState == 3)
			{
				mAddMatch.setVisibility(View.VISIBLE);
				mScrollTop.setVisibility(View.VISIBLE);
			}
			else
			{
				mAddMatch.setVisibility(View.GONE);
				mScrollTop.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mScrollTop.getLayoutParams();
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}

			// Fragments are built only on the first successful response. A retry that succeeds
			// after a partial failure does not add a second pair, and the template is fixed at
			// this point.
			if (mFragmentList.isEmpty())
			{
				mTemplate = resp.dwTopicTemplate;

				Bundle bundle = new Bundle();
				if (mTopicType == 9) {
					bundle.putLong("topicId",mSubId);
				} else {
					bundle.putLong("topicId",mTopicId);
				}
				// Both fragments share one Bundle holding the same topic id and template.
				bundle.putInt("template",mTemplate);

				TopicHotFeedsFragment topicHotFeedsFragment = new TopicHotFeedsFragment();
				topicHotFeedsFragment.setArguments(bundle);

				TopicAllFeedsFragment topicAllFeedsFragment = new TopicAllFeedsFragment();
				topicAllFeedsFragment.setArguments(bundle);

				mFragmentList.clear();
				mFragmentList.add(topicHotFeedsFragment);
				mFragmentList.add(topicAllFeedsFragment);

				mFragmentPagerAdapter.notifyDataSetChanged();
			}



			// Runs on every successful response so the tab labels always reflect the newest
			// counts.
			initTabPageIndicator();
		} catch(Exception e) {
			e.printStackTrace();
			
			//数据解析错误
			showLoadFailTips();
		}
	}
	
	/**
	 * Each call installs a new click listener. Tapping the area hides it and re-sends the shared
	 * request, and the new listener shows the area again if that attempt also fails.
	 */
	private void showLoadFailTips() {
		mLoadFailTipsArea.setVisibility(View.VISIBLE);
		mLoadFailTipsArea.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				mLoadFailTipsArea.setVisibility(View.GONE);
				
				HttpJson.get(TopicDetailActivity.this,"http://api.example/appcircle/CircleGetTopicDetail",req,"",new GetTopicDetailListener());
			}
		});
	}
	
	@Override
	public void finish() {
		// getIntent returns the launching intent, so the extras below are added to that object and
		// it becomes the result.
		Intent intent = getIntent();
		// This runs after any setResult in backEvent and replaces that result with the launching
		// intent plus topicId and the participation count. When mTopicId is 0, the earlier result stays.
		if (mTopicId != 0 && intent != null) {
			intent.putExtra("topicId",mTopicId);
			intent.putExtra("result",mParticipatorCount);
			
			setResult(Activity.RESULT_OK,intent);
		}
		
		super.finish();
	}
}
