/*
 * Shows one user's favourite goods as a paginated two-column grid, and lets the viewer open a
 * goods detail page, toggle a like, or pick one of an item's images to send to the match screen.
 * Pages are fetched over HTTP by loadGoodsListData, and GetGoodsListListener appends each result
 * to mFavoriteGoodsItemList and sets mLoadState. Binding the footer row in GoodsListAdapter
 * requests the next page, so scrolling to the bottom drives paging. mCurrentPageIndex, mLoadState
 * and mIsLoading are shared by the adapter, the HTTP callbacks and the retry handlers. Like or
 * unlike events from other instances, and local broadcasts registered in onAttach, clear the list
 * and reload from page 1.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.signature.StringSignature;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.event.FeedItemLikeEvent;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.Hermes;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.HomepageActivity;
import com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity;
import com.jd.wxsq.jzcircle.http.AddEnjoy;
import com.jd.wxsq.jzcircle.http.DelEnjoy;
import com.jd.wxsq.jzcircle.http.GetEnjoy;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcollocation.view.LinkedPointerWithViewPager;
import com.jd.wxsq.jzcircle.view.LoadStateTipView;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//顾客個人主页的 喜爱商品列表
public class GoodsListFragment extends JzBaseFragment implements OnClickListener,LoadStateTipView.OnClickRetryListener,IScroll2Top {

	/**
	 * Log tag used by the like and unlike callbacks.
	 */
	private static final String TAG = GoodsListFragment.class.getSimpleName();
	/**
	 * Holds the fragment only weakly, so a queued message does not keep a detached fragment alive;
	 * its messages run on the Looper of the thread that called initData.
	 */
	private static class InnerHandler extends Handler {
		private WeakReference<Fragment> mFragment;

		public InnerHandler(Fragment fragment) {
			mFragment = new WeakReference<Fragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reference is cleared once the fragment is collected, and then the message is
			// dropped.
			GoodsListFragment fragment = (GoodsListFragment) mFragment.get();
			if (fragment != null) {
				fragment.handleMessage();
			}
		}
	}

	/***是否已经不需要再加载数据**/
	private enum LoadState {
		/**
		 * Only HASMORE, NOMORE and ERROR are assigned below; the footer row reads the value to
		 * choose between its spinner, its end marker and its failure view.
		 */
		FINISH, ERROR, HASMORE, NOMORE
	}

	private RecyclerView mRecyclerView;//GridLayoutManager
	private GoodsListAdapter mAdapter;
	private List<GetEnjoy.MatchData> mFavoriteGoodsItemList;
	private GetEnjoy.Resp mFavoriteGoods;
	/**
	 * 1-based index of the page most recently requested; bindLoading raises it before each
	 * next-page request, and the retry paths adjust it.
	 */
	private int mCurrentPageIndex;
	/**
	 * Items per page, set to 20 in initData.
	 */
	private int mPageSize;
	/**记录用户是否到底**/
	private LoadState mLoadState;
	private long mUserId;
	private InnerHandler mHandler;
	/**
	 * True from the moment a request is sent until its listener returns, so rebinding the footer
	 * cannot start a second request for the same page.
	 */
	private boolean mIsLoading;

	/**
	 * Screen width in pixels; bindData uses half of it as the height of each image.
	 */
	private int mWindowWidthPix;
	private Dialog mSkuListShowDialog;

	private ViewPager mDoodsDetailVP;
	private LinkedPointerWithViewPager mLinkedPointerWithViewPager;
	/**
	 * Images of the item whose match dialog is open; the pager adapter and the gotomatch handler
	 * index into it by the pager's current page.
	 */
	private List<GetEnjoy.ImageList> mShowSkuImageLists;
	private LocalBroadcastManager mBroadcastManager;//精简广播
	private ModifyFavoriteLists mBroadCastReceiver;
	private LoadStateTipView mLoadStateTipView;
	/**
	 * Set in onAttach to the class name plus this instance's hash, so like events this instance
	 * posts can be told apart from those of other instances.
	 */
	private String from;
	private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();
	/**
	 * 获取Glide的引擎
	 * */
	private Engine getEngine(Glide glide) {
		// Reads Glide's private field named engine by reflection; any failure is printed and
		// yields null.
		Engine engine = null;
		try {
			Field temField1 = glide.getClass().getDeclaredField("engine");
			temField1.setAccessible(true);
			engine = (Engine) temField1.get(glide);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return engine;
	}
	/**
	 * 获取图片缓存提供器
	 * */
	private Object getLazyDiskCacheProvider(Engine engine) {
		// Reads the engine's private diskCacheProvider field by reflection; a null engine or any
		// other failure is printed and yields null.
		Object lazyDiskCacheProvider = null;
		try {
			Class<?> clazz = Class.forName("com.bumptech.glide.load.engine.Engine");

			Field temField = clazz.getDeclaredField("diskCacheProvider");
			temField.setAccessible(true);

			lazyDiskCacheProvider = temField.get(engine);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lazyDiskCacheProvider;
	}
	/**
	 * 获取图片缓存
	 * */
	private DiskCache getDiskCache(Object lazyDiskCacheProvider) {
		// Reads the diskCache field of the provider's nested class by reflection, returning null
		// on any failure.
		DiskCache diskCache = null;
		try {
			Class<?> clazz = Class.forName("com.bumptech.glide.load.engine.Engine$LazyDiskCacheProvider");

			Field temField = clazz.getDeclaredField("diskCache");
			temField.setAccessible(true);

			diskCache = (DiskCache) temField.get(lazyDiskCacheProvider);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return diskCache;
	}

	@Override
	public void onClick(View v) {
		int cid = v.getId();
		if (cid == R.id.close_dialog) {
			if (mSkuListShowDialog != null && mSkuListShowDialog.isShowing()) {
				mSkuListShowDialog.dismiss();
			}
		} else if (cid == R.id.gotomatch) {
			PtagUtils.addPtag("7188.10.4");
			if (mDoodsDetailVP != null && mDoodsDetailVP.getAdapter() != null) {
				// Walks Glide, then the engine, then the provider to reach the disk cache, so the
				// image the pager shows can be handed on as a local file.
				Engine engine = getEngine(Glide.get(mActivityContext));
				Object diskCacheProvider = getLazyDiskCacheProvider(engine);
				DiskCache diskCache = getDiskCache(diskCacheProvider);

				// Looks the cached file up by a StringSignature of the current image's URL; if the
				// chain above returned null, the get call below throws, the catch swallows it, and
				// localUrlPath keeps its previous value.
				Key key = new StringSignature(mShowSkuImageLists.get(mDoodsDetailVP.getCurrentItem()).sImageUrl);

				try {
					File file = diskCache.get(key);
					if (file != null) {
						mShowSkuImageLists.get(mDoodsDetailVP.getCurrentItem()).localUrlPath = file.getAbsolutePath();
					}
				} catch (Exception e) {
					e.getMessage();
				}

				GetEnjoy.ImageList imageList = mShowSkuImageLists.get(mDoodsDetailVP.getCurrentItem());
				sendGoodsToMatch(imageList);
			}
		} else if (cid == R.id.item_load_failed) {
			// Steps the page index back by one and requests that index.
			mCurrentPageIndex--;
			loadGoodsListData(mCurrentPageIndex);
		} else if (cid == R.id.load_fail_rl) {
			// Resets to the first page and reloads it.
			mCurrentPageIndex = 1;
			loadGoodsListData(mCurrentPageIndex);
		}
	}

	@Override
	public void onRetry() {
		// Marking HASMORE and rebinding the footer makes bindLoading request page
		// mCurrentPageIndex + 1, provided no request is in flight.
		mLoadState = LoadState.HASMORE;
		mAdapter.notifyItemChanged(mFavoriteGoodsItemList.size());
	}

	@Override
	public void scroll2Top() {
		if(mRecyclerView != null){
			mRecyclerView.scrollToPosition(0);
		}
	}

	private void handleMessage() {
		// Runs on the handler's thread after a page is appended; the empty tip is shown only when
		// the server reported no more items and the list is still empty.
		mAdapter.notifyDataSetChanged();
		showNoDataTips();
	}

	@Override
	public void initData() {
		// Resets paging and the lists, then requests page 1. mRecyclerView is used below, so
		// initView must already have run.
		mCurrentPageIndex = 1;
		mPageSize = 20;
		mFavoriteGoodsItemList = new ArrayList<>();
		mShowSkuImageLists = new ArrayList<>();
		mHandler = new InnerHandler(this);
		mWindowWidthPix = ConvertUtil.getWindowWidthPX(mActivityContext);
		loadGoodsListData(mCurrentPageIndex);

	    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			//当不滚动时
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Updates the host's top view only when scrolling stops, not on every frame.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					handlerRecyclerScrollTop();
				}
			}
		});
	}

	private void handlerRecyclerScrollTop() {
		if(mRecyclerView != null) {
			// Adapter position of the first attached child row; for example, a value of 10 asks
			// the host to show its top view, and 3 asks it to hide it.
			int firstItemIndex = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
			if (firstItemIndex > 6) {
				if (getActivity() instanceof HomepageActivity) {
					((HomepageActivity) getActivity()).isNeedHideTopView(false);
				}
			} else {
				if (getActivity() instanceof HomepageActivity) {
					((HomepageActivity) getActivity()).isNeedHideTopView(true);
				}
			}
		}
	}

	private AppBarLayout.OnOffsetChangedListener mBarOffsetChangeListener = new AppBarLayout.OnOffsetChangedListener() {
		@Override
		public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
			// verticalOffset is zero when the bar is expanded and negative as it collapses; with a
			// range of 300 and an offset of -250, the sum is 50, so the tip view gets its
			// collapsed-state height.
			if (appBarLayout.getTotalScrollRange() + verticalOffset <= 100) {
				mLoadStateTipView.setHeight(mActivityContext, false);
			} else {
				mLoadStateTipView.setHeight(mActivityContext, true);
			}
		}
	};

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_publish_list, container, false);
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		// Two columns; SpanSizeLookup lets the footer row span both.
		GridLayoutManager layoutManager = new GridLayoutManager(mActivityContext, 2);
		mAdapter = new GoodsListAdapter();
		mRecyclerView.setAdapter(mAdapter);
		//顾客喜爱商品
		layoutManager.setSpanSizeLookup(new SpanSizeLookup());
		mRecyclerView.setLayoutManager(layoutManager);

		// One dialog is built per view and reused for every item; only its pager adapter changes
		// between items.
		mSkuListShowDialog = new Dialog(mActivityContext);
		mSkuListShowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSkuListShowDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
		mSkuListShowDialog.setContentView(R.layout.dialog_gotomatch_personal);

		View closeDialog = mSkuListShowDialog.findViewById(R.id.close_dialog);
		View gotoMatch = mSkuListShowDialog.findViewById(R.id.gotomatch);
		mDoodsDetailVP = (ViewPager) mSkuListShowDialog.findViewById(R.id.goods_detail_vp);
		mLinkedPointerWithViewPager = (LinkedPointerWithViewPager) mSkuListShowDialog.findViewById(R.id.viewpager_pointer);
		closeDialog.setOnClickListener(this);
		gotoMatch.setOnClickListener(this);

		mLoadStateTipView = (LoadStateTipView) rootView.findViewById(R.id.view_loading_state);
		mLoadStateTipView.setOthersNoDataTip(R.string.other_no_item);
		mLoadStateTipView.setSelfNoDataTip(R.string.self_no_item);
		mLoadStateTipView.setNoDataIcon(R.drawable.icon_item_list_no_data);
		mLoadStateTipView.setRetryListener(this);

		// Hooks the app bar listener only when the host's local class name matches this string,
		// because the cast below reads that activity's mAppBarLayout.
		if (getActivity().getLocalClassName().equals("com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity")) {
			((PersonalHomePageActivity) mActivityContext).mAppBarLayout.addOnOffsetChangedListener(mBarOffsetChangeListener);
		}
		return rootView;
	}

	/**
	 * 加载商品列表数据
	 * */
	public  void loadGoodsListData(int pageindex) {

		// pi is the page number, pc the page size and watchuin the user whose favourites are
		// listed.
		GetEnjoy.Req req = new GetEnjoy.Req();
		req.pi = pageindex;
		req.pc = mPageSize;
		req.watchuin = mUserId;
		// Raised before the request and cleared by both listener callbacks.
		mIsLoading = true;
		HttpJson.post(mActivityContext, "https://wq.jd.com/mcoss/clomatch/GetEnjoy", req, "", new GetGoodsListListener());
	}

	/**
	 * 去商品详情页
	 *
	 * @param sku
	 */
	private void gotoSkuDetail(String sku) {
		// Opens the detail page through a custom-scheme URI whose param is a URL-encoded JSON
		// object carrying the page address, the latest ptag and the sku.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(
				"{\"url\":\"http://wqs.jd.com/app/item/style10/detail.shtml?ptag=" + PtagUtils.getLatestPtag() + "&sku=" + sku + "\", " +
						"\"from\":\"app\", " +
						"\"ref\":\"PersonalHomeActivity\"}"
		)));
		startActivity(intent);
	}

	/**
	 * 发送商品到搭配界面
	 */
	public  void sendGoodsToMatch(GetEnjoy.ImageList imageList) {

		// Starts the match screen by action string, with the image's local path, sku, URL and item
		// id packed into a nested bundle.
		Intent intent = new Intent("com.jd.wxsq.jzcollocation.AddGoodsMatchesActivity");

		Bundle bundle = new Bundle();
		bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", imageList.localUrlPath);
		bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_SKUID", imageList.dwSkuId);
		bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_URL", imageList.sImageUrl);
		bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_CATEGORYID", imageList.dwItemId);
		intent.putExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO", bundle);
		intent.putExtra("actionEntry", "com.jd.wxsq.app.jzcircle.GoodsListFragment");

		// Closes the picker dialog before leaving, so it is not still open when the user returns.
		if (mSkuListShowDialog != null && mSkuListShowDialog.isShowing()) {
			mSkuListShowDialog.dismiss();
		}

		startActivity(intent);
	}

	/**
	 * 滚动到顶部
	 */
	public void scrollTop() {
		// When the first visible row is past 5 (say 40), it jumps to 5 first, so the smooth scroll
		// only has to cover a few rows.
		int pos = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
		if (pos > 5) {
			mRecyclerView.scrollToPosition(5);
		}
		mRecyclerView.smoothScrollToPosition(0);
	}

	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		// Missing userId falls back to -1; onAttach reads the same key again.
		mUserId = bundle.getLong("userId", -1);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	private void showLoadFailTips() {
		// Shows the full-page failure tip only when nothing has loaded yet; with items on screen,
		// the footer shows the error instead.
		if (mFavoriteGoodsItemList.isEmpty() && mLoadState == LoadState.ERROR) {
			mLoadStateTipView.showFailedTip();
		}
	}

	protected void showNoDataTips() {
		if (mLoadState == LoadState.NOMORE && mFavoriteGoodsItemList.isEmpty()) {
			// The tip view receives the user id so it can pick between the self and others no-data
			// texts set in initView.
			mLoadStateTipView.showNoDataTip(mUserId);
			mLoadStateTipView.setHeight(mActivityContext, true);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleItemLikeChangeEvent(FeedItemLikeEvent event) {
		// Ignores events with no source and events this instance posted itself; any other
		// instance's like or unlike change clears the list and reloads from page 1.
		if (!TextUtils.isEmpty(event.from) && !from.equals(event.from)) {
			mFavoriteGoodsItemList.clear();
			mAdapter.notifyDataSetChanged();

			mLoadState = LoadState.HASMORE;
			mCurrentPageIndex = 1;
			loadGoodsListData(mCurrentPageIndex);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle args = getArguments();
		if (args != null) {
			mUserId = args.getLong("userId", -1);
		}
		// Built here and not in a field initializer, so it exists before the EventBus registration
		// below can deliver events.
		from = GoodsListFragment.class.getSimpleName() + "@" + Integer.toHexString(hashCode());
		// Guarded because onAttach can run again for the same instance, and registering twice
		// would throw.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		//精简广播创建
		mBroadCastReceiver = new ModifyFavoriteLists();
		// This receiver also clears and reloads on add-favourite and remove-favourite broadcasts;
		// onDetach must unregister it.
		mBroadcastManager = LocalBroadcastManager.getInstance(activity);
		IntentFilter modifyFilter = new IntentFilter();
		modifyFilter.addAction("com.jd.wxsq.app.ACTION_ADD_FAVORITE_LISTS");
		modifyFilter.addAction("com.jd.wxsq.app.ACTION_REMOVE_FAVORITE_LISTS");
		mBroadcastManager.registerReceiver(mBroadCastReceiver,modifyFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the registrations in onAttach, so a detached fragment gets no further events.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		//取消精简订阅
		if(mBroadCastReceiver != null && mBroadcastManager != null){
			mBroadcastManager.unregisterReceiver(mBroadCastReceiver);
		}
	}

	/**
	 * One data row per favourite plus one footer row at index size(), which shows the loading,
	 * no-more or failure state.
	 */
	private class GoodsListAdapter extends RecyclerView.Adapter {
		private static final int TYPE_DATA = 0;
		private static final int TYPE_LOADING = 1;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = null;
			View view;
			switch (viewType) {
			case TYPE_LOADING:
				view = View.inflate(mActivityContext, R.layout.item_load_more, null);
				holder = new LoadViewHolder(view);
				break;
			case TYPE_DATA: 
			default:
				view = View.inflate(mActivityContext, R.layout.item_goods_favorite, null);
				holder = new ViewHolder(view);		
				break;
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The view type decides the holder's class, so the casts below match what
			// onCreateViewHolder made.
			switch (holder.getItemViewType()) {
			case TYPE_LOADING:
				bindLoading((LoadViewHolder) holder);
				break;
			case TYPE_DATA:
			default:
				bindData(holder);
				break;
			}
		}

		private void bindLoading(LoadViewHolder holder) {
			holder.showLoadState(mLoadState);
			// Binding the footer is the paging trigger: with a list of 20, the footer at position
			// 20 comes on screen, the index rises to 2, and page 2 is requested.
			if (mLoadState == LoadState.HASMORE && !mIsLoading) {
				loadGoodsListData(++mCurrentPageIndex);
				if (mCurrentPageIndex == 2 || mCurrentPageIndex == 3) {
					PtagUtils.addPtag("7217.16." + mCurrentPageIndex);
				}
			}
		}

		private void bindData(RecyclerView.ViewHolder holder) {
			View itemView = holder.itemView;
			// Uses the adapter position of the holder for the list lookup.
			int position = holder.getAdapterPosition();
			ImageView goodsPic = (ImageView) itemView.findViewById(R.id.goods_pic);
			ViewGroup.LayoutParams params = goodsPic.getLayoutParams();
			// Half the screen width makes each image roughly as tall as one of the two columns is
			// wide.
			params.height = mWindowWidthPix / 2;

			ImageView likePic = (ImageView) itemView.findViewById(R.id.goods_like_pic);
			View goMatch = itemView.findViewById(R.id.go_match);
			GetEnjoy.MatchData matchData = mFavoriteGoodsItemList.get(position);

			likePic.setOnClickListener(new OnLikeStatusChangeListener(matchData));
			// A bEnjoy value of "1" means liked and selects the heart.
			likePic.setSelected("1".equals(matchData.bEnjoy));

			ImageLoader.getInstance().displayImage(matchData.sSmallImage,goodsPic, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
			// One listener serves both the image and the match button; it tells them apart by view
			// id.
			GoGoodsDetailClickListener goGoodsDetailClickListener = new GoGoodsDetailClickListener(matchData);
			goodsPic.setOnClickListener(goGoodsDetailClickListener);

			goMatch.setOnClickListener(goGoodsDetailClickListener);

		}

		@Override
		public int getItemViewType(int position) {
			int type = TYPE_DATA;
			// The slot just past the last favourite is the footer; an empty list therefore shows
			// only the footer.
			if (position == mFavoriteGoodsItemList.size()) {
				type = TYPE_LOADING;
			}
			return type;
		}


		@Override
		public int getItemCount() {
			// The extra slot is the footer row.
			return mFavoriteGoodsItemList.size() + 1;
		}
	}

	private class ViewHolder extends RecyclerView.ViewHolder {

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	// [loading view, [load_fail, load_more_item_loading, load_more_item_nomore]]
	private class LoadViewHolder extends RecyclerView.ViewHolder {

		/**
		 * The three views are shown one at a time according to the load state.
		 */
		private View mNetErrView;
		private View mLoadingView;
		private View mNoMoreView;

		public LoadViewHolder(View itemView) {
			super(itemView);
			mNetErrView = itemView.findViewById(R.id.item_load_failed);
			mNetErrView.setOnClickListener(mOnNetErrClickListener);
			mLoadingView = itemView.findViewById(R.id.item_load_more_loading);
			mNoMoreView = itemView.findViewById(R.id.item_load_more_nomore);
		}

		private void showLoadState(LoadState state) {
			// Shows the end marker when no page remains, the spinner while more can load, and the
			// failure view after an error; for any other state the views stay as they were.
			if (state == LoadState.NOMORE) {
				mLoadingView.setVisibility(View.GONE);
				mNoMoreView.setVisibility(View.VISIBLE);
				mNetErrView.setVisibility(View.GONE);
			} else if (mLoadState == LoadState.HASMORE) {
				mLoadingView.setVisibility(View.VISIBLE);
				mNoMoreView.setVisibility(View.GONE);
				mNetErrView.setVisibility(View.GONE);
			} else if (mLoadState == LoadState.ERROR) {
				mLoadingView.setVisibility(View.GONE);
				mNoMoreView.setVisibility(View.GONE);
				mNetErrView.setVisibility(View.VISIBLE);
			}
		}
	}

	private class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

		@Override
		public int getSpanSize(int position) {
			int spanSize = 1;
			// The footer spans both columns; each data item takes one.
			if (position == mFavoriteGoodsItemList.size()) {
				spanSize = 2;
			}
			return spanSize;
		}
	}

	private class GoGoodsDetailClickListener implements OnClickListener {
		private GetEnjoy.MatchData mMatchData;

		public GoGoodsDetailClickListener(GetEnjoy.MatchData matchData) {
			mMatchData = matchData;
		}

		@Override
		public void onClick(View v) {
			if (mMatchData != null) {
				int cid = v.getId();
				// Images of this item; each has an item id, sku, URL and optional local path.
				List<GetEnjoy.ImageList> imageLIst = mMatchData.imageLIst;
				if (cid == R.id.goods_pic) {
					PtagUtils.addPtag("38944.5.3");
					PtagUtils.addPtag("7188.10.5");
					String ptag = "CT.38944.5.3";
					Hermes.logPvOrderPercent(v.getContext(), ptag);
					// Opens a detail page for every image whose item id equals the item's default
					// id, so more than one match starts more than one activity.
					for (GetEnjoy.ImageList item : imageLIst) {
						if (item.dwItemId.equals(mMatchData.defItemId)) {
							gotoSkuDetail(item.dwSkuId);
						}
					}
				} else if (cid == R.id.go_match) {
					if (mDoodsDetailVP != null) {
						PtagUtils.addPtag("7188.10.3");
						// Replaces the dialog's image list before a new pager adapter is set,
						// since the adapter reads the field on every call.
						mShowSkuImageLists = mMatchData.imageLIst;
						ViewPagerAdapter adapter = new ViewPagerAdapter();
						mDoodsDetailVP.setAdapter(adapter);
						mLinkedPointerWithViewPager.setViewPager(mDoodsDetailVP);
						mSkuListShowDialog.show();
					}
				}
			}
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Counts the images of the item last opened in the dialog.
			return mShowSkuImageLists.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(mActivityContext);
			String showUrl;
			if (!TextUtils.isEmpty(mShowSkuImageLists.get(position).localUrlPath)) {
				showUrl = "file://" + mShowSkuImageLists.get(position).localUrlPath;
			} else {
				showUrl = mShowSkuImageLists.get(position).sImageUrl;
			}
			ImageLoader.getInstance().displayImage(showUrl, iv, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
			container.addView(iv);
			return iv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private class OnLikeStatusChangeListener implements OnClickListener {
		private GetEnjoy.MatchData mItem;

		public OnLikeStatusChangeListener(GetEnjoy.MatchData item) {
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			if (mItem != null) {
				// Like state comes from bEnjoy: "1" sends an unlike request, anything else sends a
				// like request.
				if (mItem.bEnjoy.equals("1")) {
					PtagUtils.addPtag("7188.10.2");
					delEnjoy(mItem);
				} else {
					PtagUtils.addPtag("7188.10.1");
					addEnjoy(mItem);
				}
			}
		}
	}

	private class OnNetErrClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Decreasing the index here cancels the increase in bindLoading, so rebinding the
			// footer requests the same page that failed.
			mLoadState = LoadState.HASMORE;
			mCurrentPageIndex = mCurrentPageIndex - 1;
			mAdapter.notifyItemChanged(mFavoriteGoodsItemList.size());
		}
	}

	private class GetGoodsListListener extends HttpListener<GetEnjoy.Req, GetEnjoy.Resp> {

		@Override
		public void onFailure(String url, GetEnjoy.Req req, Exception e) {
			// On failure, the items already loaded stay and only the footer turns to its failure
			// view.
			mIsLoading = false;
			mLoadState = LoadState.ERROR;
			//请求失败,加载更多显示加载失败
			mAdapter.notifyItemChanged(mFavoriteGoodsItemList.size());

		}

		@Override
		public void onSuccess(String url, GetEnjoy.Req req, GetEnjoy.Resp resp) {
			mIsLoading = false;
			try {
				mLoadStateTipView.setVisibility(View.GONE);
				mFavoriteGoods = resp;
				// Appends to the list rather than replacing it, so each page adds to the ones
				// before.
				mFavoriteGoodsItemList.addAll(mFavoriteGoods.matchdata);
				// dwTotal is the server's total; with 45 items and 20 per page, sizes 20 and 40
				// give HASMORE and 45 gives NOMORE, and a total of 0 always gives NOMORE.
				int total =  ConvertUtil.toInt(mFavoriteGoods.dwTotal);
				if(total != 0 && mFavoriteGoodsItemList.size() != total){
					mLoadState = LoadState.HASMORE;
				}else{
					mLoadState = LoadState.NOMORE;
				}
				// List refresh and the no-data check are posted through the handler rather than
				// run here.
				mHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				// A malformed response, such as one with null matchdata, ends here and shows the
				// footer's failure view.
				mLoadState = LoadState.ERROR;
				//接口解析异常,加载更多显示加载失败
				mAdapter.notifyItemChanged(mFavoriteGoodsItemList.size());
				e.printStackTrace();
			}
		}
	}

	private void addEnjoy(GetEnjoy.MatchData item) {
		if (item != null) {
			AddEnjoy.Req req = new AddEnjoy.Req();
			// Likes are keyed by the item's default item id.
			req.lovpic = item.defItemId;

			HttpJson.post(mActivityContext, "https://wq.jd.com/mcoss/clomatch/AddEnjoy", req, "", new HttpListener<AddEnjoy.Req, AddEnjoy.Resp>() {

				@Override
				public void onSuccess(String url, AddEnjoy.Req req, AddEnjoy.Resp resp) {
					try {
						int resultCode = resp.retcode;
						if (resultCode == 0) {

							// Updates the shared item, then rebinds only the first row with the
							// same default id.
							item.bEnjoy = "1";
							for (int i=0; i < mFavoriteGoodsItemList.size(); i++) {
								if (mFavoriteGoodsItemList.get(i).defItemId.equals(item.defItemId)) {
									mAdapter.notifyItemChanged(i);
									break;
								}
							}

							// The event carries this instance's from tag, so this fragment ignores
							// it while other instances reload.
							CircleUtils.sendItemLikeEvent(new FeedItemLikeEvent(from, ConvertUtil.toLong(item.defItemId)));
						} else {
							// Non-zero retcodes show the server's message when it is not empty.
							if (resp.errmsg.length() > 0) {
								JzToast.makeText(mActivityContext, resp.errmsg, JzToast.DELAY_1000).show();
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
						// Parsing or null-field errors in the response end here with a generic
						// toast.
						JzToast.makeText(mActivityContext, "服务器抽风,请稍后重试", JzToast.DELAY_1000).show();
					}
				}

				@Override
				public void onFailure(String url, AddEnjoy.Req req, Exception e) {
					JzToast.makeText(mActivityContext, "请求失败,请稍后重试", JzToast.DELAY_1000).show();

				}
			});
		}
	}

	private  void delEnjoy(GetEnjoy.MatchData item) {
		if (item != null) {
			DelEnjoy.Req delReq = new DelEnjoy.Req();
			// Unlikes are keyed by the item's default item id, like the like request.
			delReq.lovpic = item.defItemId;

			HttpJson.post(mActivityContext, "https://wq.jd.com/mcoss/clomatch/DelEnjoy", delReq, "", new HttpListener<DelEnjoy.Req, DelEnjoy.Resp>() {

				@Override
				public void onSuccess(String url, DelEnjoy.Req req, DelEnjoy.Resp resp) {
					try {
						int resultCode = resp.retcode;
						if (resultCode == 0) {

							// Marks the item unliked before looking for its row.
							item.bEnjoy = "0";
							for (int i=0; i < mFavoriteGoodsItemList.size(); i++) {

								if (mFavoriteGoodsItemList.get(i).defItemId.equals(item.defItemId)) {

                                    //删除数据中的指定条目
                                    try {
                                        UserInfoBean userInfoBean = UserDao.getLoginUser();
                                        // On the logged-in user's own list, an unliked item leaves
                                        // the list; on someone else's list, it stays with its
                                        // heart cleared.
                                        if (userInfoBean.getWid() == mUserId) {
                                            mFavoriteGoodsItemList.remove(i);

                                            //删除指定位置的条目
                                            mAdapter.notifyItemRemoved(i);

                                            //刷新后面条目的下标
                                            mAdapter.notifyItemRangeChanged(i , mFavoriteGoodsItemList.size() - i);
                                            // Returning here also skips the unlike event below, so
                                            // other instances do not reload in this case.
                                            return;
                                        }
                                    } catch (Exception e) {
										// If the login lookup fails, the row stays and is only
										// rebound.
										Log.e(TAG,"Get login info failed");
                                    }
                                    //刷新本条目的状态
                                    mAdapter.notifyItemChanged(i);
                                    break;
								}
							}

							// Tagged with from, so only other instances react and reload.
							CircleUtils.sendItemUnLikeEvent(new FeedItemLikeEvent(from, ConvertUtil.toLong(item.defItemId)));
						} else {
							if (resp.errmsg.length() > 0) {
								JzToast.makeText(mActivityContext, resp.errmsg, JzToast.DELAY_1000).show();
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
						JzToast.makeText(mActivityContext, "服务器抽风,请稍后重试", JzToast.DELAY_1000).show();

					}
				}

				@Override
				public void onFailure(String url, DelEnjoy.Req req, Exception e) {
					JzToast.makeText(mActivityContext, "请求失败,请稍后重试", JzToast.DELAY_1000).show();

				}
			});
		}
	}
	/**
	 * Registered in onAttach for the add and remove favourite actions; either one resets paging
	 * and reloads page 1.
	 */
	private class ModifyFavoriteLists extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
				// Clears the list and tells the adapter before loading, so the grid never shows
				// stale rows next to fresh ones.
				mFavoriteGoodsItemList.clear();
				mAdapter.notifyDataSetChanged();

				mLoadState = LoadState.HASMORE;
				mCurrentPageIndex = 1;
				loadGoodsListData(mCurrentPageIndex);

		}
	}
	@Override
	public void onDestroyView() {
		// Closes the reused dialog so it is not left showing after the fragment's view is gone.
		if (mSkuListShowDialog != null && mSkuListShowDialog.isShowing()) {
			mSkuListShowDialog.dismiss();
		}
		super.onDestroyView();
	}
@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			//顾客深度
			PtagUtils.addPtag("7217.16.1");
			// Syncs the host's top view with the current scroll position whenever this page
			// becomes visible.
			handlerRecyclerScrollTop();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Records the same ptag on resume, but only when this page is the visible one.
		if(getUserVisibleHint()){
			//顾客深度
			PtagUtils.addPtag("7217.16.1");
		}
	}
}
