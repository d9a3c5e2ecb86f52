/*
 * Shows one user's outfit feeds as a two-column grid with a full-width footer row, loading them
 * page by page from a feed-list HTTP service. Binding the footer while the load state is HASMORE
 * starts the next request. The listener parses the reply into FeedList, dropping ids already held,
 * then posts a message whose handler tells the adapter which rows were inserted. The adapter, the
 * span lookup and the footer all rely on the footer sitting at index mFeeds.size(), one past the
 * last feed. Like, unlike, share and detail clicks run through one listener class, and like
 * results return through the IFeedLikeView callbacks, which clear the in-flight flags.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareCircleUtils;
import com.jd.wxsq.event.FeedDeleteEvent;
import com.jd.wxsq.event.UserAvatarChangeEvent;
import com.jd.wxsq.event.UserNameChangeEvent;
import com.jd.wxsq.jzbigdata.Hermes;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.activity.HomepageActivity;
import com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity;
import com.jd.wxsq.jzcircle.activity.SelfPhotoDetailActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.PersonDapeiList;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.http.CircleGetUserFeedList;
import com.jd.wxsq.jzcircle.presenter.FeedLikePresenter;
import com.jd.wxsq.jzcircle.presenter.IFeedLikePresenter;
import com.jd.wxsq.jzcircle.view.IFeedLikeView;
import com.jd.wxsq.jzcircle.view.LoadStateTipView;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DapeiListFragment extends CircleEventBaseFragment implements  LoadStateTipView.OnClickRetryListener,IFeedLikeView, IScroll2Top {
    /**
     * View type ids; TYPE_FEED and TYPE_SELF_PHOTO_FEED are also compared with the dwDetailType
     * values from the server JSON and with Feed.getDetailType(), so they must match those values.
     */
    private static final int TYPE_FEED = 0;
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_SELF_PHOTO_FEED = 6;

    private RecyclerView mRecyclerView;
    /**
     * Set on each item click together with mCurrentPosition; the like requests and their callbacks
     * act on this feed and index.
     */
    private Feed mCurrentDapei;     //点击的搭配

    /**
     * -1 means setArguments got no userId; requests then ask for the logged-in user's feeds
     * instead.
     */
    private long mUserId = -1;
    private int mPageSize = 20;
    /**
     * Counts footer binds made in the HASMORE state; it is read only to pick analytics tags.
     */
    private int mLoadTime =0;
    private UserInfoBean mUserBeanInfo;

    private DapeiListAdapter mDapetListAdapter;
    private LoadState mLoadState;
    private IFeedLikePresenter mPresenter;

    private ImageView mDapeiLikeImageView;
    /**
     * Each is true while a like or unlike request is in flight, so a second tap shows a busy toast
     * instead of sending again; the presenter callbacks reset them.
     */
    private boolean mHasTriggerIncrease;
    private boolean mHasTriggerDecrease;
    private int mCurrentPosition;
    /**
     * Holds the loaded feeds and the paging score; its size is also the footer's adapter position.
     */
    protected FeedList mFeeds = new FeedList();
    private LoadStateTipView mLoadStateTipView;
    private InnerHandler mHandler;
    private int mWindowWidthPx;
    private View mDapeiShareBtn;

    @Override
    public void onRetry() {
        mLoadState = LoadState.HASMORE;
        mDapetListAdapter.notifyItemChanged(mFeeds.size());
    }

    @Override
    public void scroll2Top() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Holds the fragment weakly so a queued message does not keep it alive; a message that arrives
     * after the fragment is collected is dropped.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<Fragment> mFragment;
        public InnerHandler(Fragment fragment) {
            mFragment = new WeakReference<Fragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DapeiListFragment fragment = (DapeiListFragment) mFragment.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }
    /**
     * arg1 is the first new position and arg2 is the number of rows added. The footer, which the
     * insert only moves, is then rebound so it shows the state set in onSuccess.
     */
    public void handleMessage(Message msg) {
        int positionStart = msg.arg1;
        int itemCount = msg.arg2;
        mDapetListAdapter.notifyItemRangeInserted(positionStart, itemCount);
        mDapetListAdapter.notifyItemChanged(mFeeds.size());
    }

    /**
     * Wraps the feed list and the next-page score; setLoadState also writes the outer fragment's
     * load state and rebinds its footer.
     */
    protected class FeedList {
        private List<Feed> mFeeds = new ArrayList<Feed>();
        private long mNextScore;


        /**
         * The id set is built once before the loop, so only ids from earlier pages are filtered
         * out. Each item is parsed as Feed or SelfPhotoFeed according to dwDetailType, and items
         * with any other type are skipped.
         */
        public void addAll(JSONArray feedArray) throws Exception {
            HashSet<Long> feedSet = new HashSet<Long>();
            for (Feed f : mFeeds) {
                feedSet.add(f.getId());
            }

            for (int i = 0; i < feedArray.length(); ++i) {
                JSONObject feedObject = feedArray.getJSONObject(i);
                int detailtype = feedObject.getInt("dwDetailType");
                switch (detailtype) {
                    case TYPE_FEED: {
                        Feed feed = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedObject.toString(), Feed.class));
                        if (!feedSet.contains(feed.getId())) {
                            mFeeds.add(feed);
                        }
                        break;
                    }
                    case TYPE_SELF_PHOTO_FEED: {
                        SelfPhotoFeed selfPhotoFeed = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedObject.toString(), SelfPhotoFeed.class));
                        if (!feedSet.contains(selfPhotoFeed.getId())) {
                            mFeeds.add(selfPhotoFeed);
                        }
                        break;
                    }
                }
            }
        }

        /**
         * 1 means the server has more pages. Any other value sets NOMORE, rebinds the footer, and
         * shows the no-data tip when nothing has been loaded.
         */
        public void setLoadState(int loadState) {
            if (loadState == 1) {
                mLoadState = LoadState.HASMORE;
            } else {
                if (mFeeds.size() == 0) showNoDataView();
                mLoadState = LoadState.NOMORE;
                mDapetListAdapter.notifyItemChanged(mFeeds.size());
            }
        }

        /**
         * Sent as ddwScore on the next request; handlerLikeEvent sets it to 0 to request the first
         * page again.
         */
        public void setNextScore(long score) {
            this.mNextScore = score;
        }

        public long getNextScore() {
            return mNextScore;
        }

        public Feed get(int pos) {
            return mFeeds.get(pos);
        }

        public int size() {
            return mFeeds.size();
        }
    }

    @Override
    public void likedSuccess(Feed feedBean, UserInfoBean mUserBean) {
        // The image view was stored in the feed's tag by increaseLike before the request was sent.
        feedBean.setIsLike(1);
        ImageView image = (ImageView)feedBean.getTag();
        image.setSelected(true);
        this.mHasTriggerIncrease = false;
    }

    @Override
    public void likedFailed(Feed feedBean, UserInfoBean mUserBean) {
        this.mHasTriggerIncrease = false;
        Toast.makeText(mActivityContext, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dislikeSuccess(Feed feedBean, UserInfoBean mUserBean) {
        // When the shown list belongs to the logged-in user, an unlike removes the clicked feed
        // from the list; otherwise only the feed's like flag and icon are cleared.
        if (this.mUserBeanInfo != null && mUserId == this.mUserBeanInfo.getWid()) {
            mFeeds.mFeeds.remove(mCurrentDapei);
            mDapetListAdapter.notifyItemRemoved(mCurrentPosition);
            // Rebinds the rows after the removed one so their click listeners, which capture
            // positions at bind time, get the new indices. For example, removing index 3 of 10
            // feeds leaves 9, so 6 rows (indices 3 to 8) are rebound.
            mDapetListAdapter.notifyItemRangeChanged(mCurrentPosition, mFeeds.size() - mCurrentPosition);
            if (mFeeds.size() == 0) {
                showNoDataView();
            }
        } else {
            feedBean.setIsLike(0);
            ImageView mImage = (ImageView)feedBean.getTag();
            mImage.setSelected(false);
        }

        this.mHasTriggerDecrease = false;
    }

    @Override
    public void dislikeFailed(Feed feedBean, UserInfoBean mUserBean) {
        this.mHasTriggerDecrease = false;
        Toast.makeText(mActivityContext, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
    }



    /**
     * The footer's showLoadState maps NOMORE, HASMORE and ERROR to its three views; FINISH changes
     * no visibility.
     */
    private static enum LoadState {FINISH, ERROR, HASMORE,NOMORE}

    @Override
    public void initData() {
        mHandler = new InnerHandler(this);
        mWindowWidthPx = ConvertUtil.getWindowWidthPX(mActivityContext);
        mPresenter = new FeedLikePresenter(this, this.from);
        mLoadState = LoadState.HASMORE;

        try {
            // If the lookup throws, mUserBeanInfo stays null and dislikeSuccess always takes the
            // non-owner branch.
            this.mUserBeanInfo = UserDao.getLoginUser();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only the idle state does anything: the top view is updated once scrolling stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        handlerRecyclerScrollTop();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:

                        break;
                }

            }
        });


    }

    private void handlerRecyclerScrollTop() {
        if (mRecyclerView != null) {
            // Uses the adapter position of the first attached child. For example, position 7
            // passes false to isNeedHideTopView, while positions 0 to 6 pass true.
            int pos = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
            if (pos > 6) {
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

    @Override
    public void handlerLikeEvent(boolean isLike, long feedId, String from) {
        // Events whose from matches this fragment's own from value are ignored. Any other source
        // resets the score to 0 and requests the first page again; feeds already held stay in the
        // list, and addAll drops the repeated ids.
        if (!from.equals(this.from)) {
            //其它的地方收藏了，列表重新加载
            mDapetListAdapter.notifyDataSetChanged();
            mFeeds.setNextScore(0);
            loadDapeiData();
        }
    }

    @Override
    public void handlerCommentChangeEvent(boolean isAdd, long feedId) {
        //do nothing
    }

    @Override
    public void handleNickNameChangeEvent(UserNameChangeEvent event) {
        //do nothing
    }

    @Override
    public void handleAvatarChangeEvent(UserAvatarChangeEvent event) {
        //do nothing
    }

    @Override
    public void handleFeedDeleteEvent(FeedDeleteEvent event) {
        //do nothing
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish_list, container, false);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        mDapetListAdapter = new DapeiListAdapter();
        mRecyclerView.setAdapter(mDapetListAdapter);
        // Two spans: each feed takes one column, and DapeiListSpanSizeLookup gives the footer
        // both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivityContext, 2);
        gridLayoutManager.setSpanSizeLookup(new DapeiListSpanSizeLookup());
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mLoadStateTipView = (LoadStateTipView)view.findViewById(R.id.view_loading_state);
        mLoadStateTipView.setNoDataIcon(R.drawable.icon_dapei_list_no_data);
        mLoadStateTipView.setOthersNoDataTip(R.string.other_no_dapei);
        mLoadStateTipView.setSelfNoDataTip(R.string.self_no_dapei);
        mLoadStateTipView.setRetryListener(this);
        // The app bar offset is tracked only inside PersonalHomePageActivity, matched by its local
        // class name; the cast on the next line relies on that match.
        if (getActivity().getLocalClassName().equals("com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity")) {
            AppBarLayout appbarLayout = ((PersonalHomePageActivity) mActivityContext).mAppBarLayout;
            appbarLayout.addOnOffsetChangedListener(mBarOffsetChangeListener);
        }
        return view;
    }

    private AppBarLayout.OnOffsetChangedListener mBarOffsetChangeListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset runs from 0 down to minus the total scroll range, so the sum is the
            // app bar's still-visible collapsible height. For example, a range of 400 and an
            // offset of -320 give 80, which is 100 or less, so setHeight gets false.
            if (appBarLayout.getTotalScrollRange() + verticalOffset <= 100) {
                mLoadStateTipView.setHeight(mActivityContext, false);
            } else {
                mLoadStateTipView.setHeight(mActivityContext, true);
            }

        }
    };


    /**
     * Footer holder; showLoadState makes exactly one of its three views visible for NOMORE,
     * HASMORE or ERROR.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        private View mLoading;
        private View mNomore;
        private View mNeterr;


        public LoadingViewHolder(View itemView) {
            super(itemView);
            mLoading = itemView.findViewById(R.id.item_load_more_loading);
            mNomore = itemView.findViewById(R.id.item_load_more_nomore);
            mNeterr = itemView.findViewById(R.id.item_load_failed);
            mNeterr.setOnClickListener(mOnNetErrClickListener);

        }

        private void showLoadState(LoadState state) {
            if (state == LoadState.NOMORE) {
                mLoading.setVisibility(View.GONE);
                mNomore.setVisibility(View.VISIBLE);
                mNeterr.setVisibility(View.GONE);
            } else if (state == LoadState.HASMORE) {
                mLoading.setVisibility(View.VISIBLE);
                mNomore.setVisibility(View.GONE);
                mNeterr.setVisibility(View.GONE);
            } else if (state == LoadState.ERROR) {
                mLoading.setVisibility(View.GONE);
                mNomore.setVisibility(View.GONE);
                mNeterr.setVisibility(View.VISIBLE);
            }
        }
    }

    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();

    /**
     * Tapping the error view sets HASMORE and rebinds the footer, and bindLoading then sends the
     * request again.
     */
    private class OnNetErrClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mLoadState = LoadState.HASMORE;
            mDapetListAdapter.notifyItemChanged(mFeeds.size());
        }
    }
    private  class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void loadDapeiData() {

        // Stays 0 when no user is logged in or the lookup throws; it is then sent as both the
        // watcher id and, when mUserId is -1, the user id.
        long loginWid = 0;
        try {
            loginWid = UserDao.getLoginUser().getWid();
        }catch (Exception e){

        }

        CircleGetUserFeedList.Req req = new  CircleGetUserFeedList.Req();
        req.ddwScore = mFeeds.getNextScore();
        req.ddwUserId = (mUserId == -1 ? loginWid : mUserId);
        req.ddwWatcherId = loginWid; //观察者ddwWatcherId
        req.dwCounts = mPageSize;
        req.dwOption = 2;

        // The reply is handled by GetUserDapeiListener on its onSuccess or onFailure path.
        HttpString.get(mActivityContext, "http://api.shop.example/appcircle/CircleGetUserFeedList", req, "", new GetUserDapeiListener());
    }



    private class GetUserDapeiListener extends HttpListener<CircleGetUserFeedList.Req, String> {
        @Override
        public void onFailure(String url, CircleGetUserFeedList.Req req, Exception ex) {
            // Rebinding the footer with ERROR shows the retry view.
            mLoadState = LoadState.ERROR;
            mDapetListAdapter.notifyItemChanged(mFeeds.size());
        }

        @Override
        public void onSuccess(String url, CircleGetUserFeedList.Req req, String response) {
            try {
                if (mLoadStateTipView != null) {
                    mLoadStateTipView.setVisibility(View.GONE);
                }
                JSONObject jsonObject = new JSONObject(response);

                int resultCode = jsonObject.getInt("result");
                if (resultCode == 0) {
                    // Captured before addAll so the insert notification starts at the old size,
                    // and itemCount counts only rows that survived the id filter. For example,
                    // with 20 held and 20 returned of which 2 repeat, arg1 is 20 and arg2 is 18.
                    int positionStart = mFeeds.size();
                    mFeeds.addAll(jsonObject.getJSONArray("vecFeedInfo"));
                    mFeeds.setNextScore(jsonObject.getLong("ddwNextScore"));
                    // May set NOMORE, rebind the footer and show the no-data view before the
                    // insert is announced.
                    mFeeds.setLoadState(jsonObject.getInt("dwHasMore"));
                    int itemCount = mFeeds.size() - positionStart;

                    Message msg = Message.obtain();
                    msg.arg1 = positionStart;
                    msg.arg2 = itemCount;
                    // The insert notification is deferred to InnerHandler and runs after this
                    // callback returns.
                    mHandler.sendMessage(msg);
                } else {
                    // In this branch the footer is rebound to show the error. The failure tip
                    // appears only when no feeds have been loaded yet.
                    mLoadState = LoadState.ERROR;
                    mDapetListAdapter.notifyItemChanged(mFeeds.size());
                    showLoadFailTips();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLoadState = LoadState.ERROR;
                mDapetListAdapter.notifyItemChanged(mFeeds.size());
            }
        }
    }

    public void showNoDataView() {
        // Passes mUserId as it stands, including -1 when no id was given.
        mLoadStateTipView.showNoDataTip(mUserId);
        mLoadStateTipView.setHeight(mActivityContext, true);
    }
    private void showLoadFailTips() {
        // The failure tip appears only on an empty list whose state is ERROR; the footer alone
        // reports errors once feeds exist.
        if (mFeeds.size() == 0) {
            if (this.mLoadState == LoadState.ERROR)
                mLoadStateTipView.showFailedTip();
        }
    }

    private class DapeiListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // The footer row spans both columns; every feed row spans one.
            if (position == mFeeds.size()) {
                return 2;
            }
            return 1;
        }
    }

    private class DapeiListAdapter extends RecyclerView.Adapter {



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Both feed types use the same item layout and a plain holder; any other view type
            // gets the footer holder.
            if (viewType == TYPE_FEED) {
                View view = View.inflate(mActivityContext, R.layout.item_personal_dapeilist, null);
                holder = new ViewHolder(view);
            } else if (viewType == TYPE_SELF_PHOTO_FEED) {
                View view = View.inflate(mActivityContext, R.layout.item_personal_dapeilist, null);
                holder = new ViewHolder(view);
            } else {
                View view = View.inflate(mActivityContext, R.layout.item_load_more, null);
                holder = new LoadingViewHolder(view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder's view type; self-photo rows fill their picture first and
            // then share bindData.
            switch (holder.getItemViewType()) {
                case TYPE_FEED:
                    bindData(holder, position);
                    break;
                case TYPE_LOADING:
                    bindLoading((LoadingViewHolder) holder);
                    break;
                case TYPE_SELF_PHOTO_FEED:
                    bindSelfPhotofeed(holder,position);
                    break;

            }
        }
        private void bindData(RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            String url;
            ImageView mCollocationImg = (ImageView) view.findViewById(R.id.collocation_pic);
            ImageView mCollocationLikePic = (ImageView) view.findViewById(R.id.dapei_like_pic);
            // Makes the picture a square half the window width, matching one of the two grid
            // columns.
            mCollocationImg.getLayoutParams().width = mWindowWidthPx / 2;
            mCollocationImg.getLayoutParams().height = mWindowWidthPx / 2;
            Feed feed = mFeeds.get(position);
            // mDapeiShareBtn and mDapeiLikeImageView are fields overwritten on every bind, so they
            // hold the views of the row bound last.
            mDapeiShareBtn = view.findViewById(R.id.dapei_share);

            // Self-photo feeds carry a full image URL, while other feeds carry a path appended to
            // a fixed image host; the share button is hidden for self-photo feeds.
            if (mFeeds.get(position).getDetailType() == TYPE_SELF_PHOTO_FEED) {
                url = feed.getCollocationPic();
                mDapeiShareBtn.setVisibility(View.GONE);
            } else {
                url = "http://img10.shop-images.example/dapei/" + feed.getCollocationPic();
                mDapeiShareBtn.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(url, mCollocationImg, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
            // Mode -1 is used for the picture and share button; the like icon gets this listener
            // too, but the code below replaces it with mode 0 or 1 based on the current like
            // state.
            DapeiItemClickListener onItemClickListener = new DapeiItemClickListener(position, mCollocationImg, mCollocationLikePic, -1);
            mDapeiLikeImageView = mCollocationLikePic;
            mDapeiLikeImageView.setOnClickListener(onItemClickListener);
            mCollocationImg.setOnClickListener(onItemClickListener);
            mDapeiShareBtn.setOnClickListener(onItemClickListener);

            if (feed.getIsLike() == 1) {
                mDapeiLikeImageView.setSelected(true);
                mDapeiLikeImageView.setOnClickListener(new DapeiItemClickListener(position, mCollocationImg, mCollocationLikePic, 0));
            } else {
                mDapeiLikeImageView.setSelected(false);
                mDapeiLikeImageView.setOnClickListener(new DapeiItemClickListener(position, mCollocationImg, mCollocationLikePic, 1));
            }
        }

        private void bindSelfPhotofeed(RecyclerView.ViewHolder holder, int position) {
            Feed feed = mFeeds.get(position);
            // The cast holds because getItemViewType returns TYPE_SELF_PHOTO_FEED only for detail
            // type 6, and addAll parses those items as SelfPhotoFeed.
            SelfPhotoFeed mSelfPhotoFeed = (SelfPhotoFeed) feed;
            // An empty picture path is replaced with the first label image URL. This changes the
            // stored feed itself, so later binds skip the replacement.
            if (feed.getCollocationPic().length() == 0) {
                feed.setCollocationPic(mSelfPhotoFeed.getFistPicLabelUrl());
            }
            bindData(holder, position);
        }

        private void bindLoading(LoadingViewHolder holder) {
            // Every footer bind in HASMORE sends a request. The second and third such binds also
            // add a tag with the count appended, for example "7217.15.3" on the third.
            holder.showLoadState(mLoadState);
            if (mLoadState == LoadState.HASMORE) {
                mLoadTime++;
                if (mLoadTime == 2 || mLoadTime == 3) {
                    PtagUtils.addPtag("7217.15.".concat(String.valueOf(mLoadTime)));
                }
                loadDapeiData();
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, so even an empty list has one row.
            return mFeeds.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions inside the list map to their feed's detail type; the position equal to
            // mFeeds.size() gets the footer type.
            if (position < mFeeds.size()) {
                if (mFeeds.get(position).getDetailType() == TYPE_SELF_PHOTO_FEED) {
                    return TYPE_SELF_PHOTO_FEED;
                } else if (mFeeds.get(position).getDetailType() == TYPE_FEED) {
                    return TYPE_FEED;
                }
            }
            return TYPE_LOADING;
        }
    }

    /**
     * Captures the adapter position at bind time, and onClick reads the feed at that index, so
     * rows must be rebound after a removal shifts them.
     */
    private class DapeiItemClickListener implements View.OnClickListener {
        private ImageView collocationImg;
        private ImageView collocationLikePic;
        private int mode;

        private int position;

        public DapeiItemClickListener(int position, ImageView collocationImg, ImageView collocationLikePic, int mode) {
            this.position = position;
            this.collocationImg = collocationImg;
            this.mode = mode;
            this.collocationLikePic = collocationLikePic;
        }

        @Override
        public void onClick(View v) {
            mCurrentDapei = mFeeds.get(position);
            mCurrentPosition = position;

            int id = v.getId();
            if (id == R.id.dapei_like_pic) {
                // An already-liked feed is unliked whatever the mode. A feed that is not liked is
                // liked only with mode 1, so mode -1 and mode 0 do nothing here in that case.
                if (mCurrentDapei.getIsLike() == 1) {
                    PtagUtils.addPtag("7188.11.2");
                    decreaseLike(collocationLikePic);
                } else if (mode == 1) {
                    PtagUtils.addPtag("7188.11.1");
                    increaseLike(collocationLikePic);
                }
            } else if (id == R.id.dapei_share) {
                PtagUtils.addPtag("7188.11.3");
                // Nothing happens while a share menu is already open. isSelf is true when the
                // feed's user id equals the login wid, which stays 0 if no user is found.
                if (!ShareBottomPopupMenu.isShowing()) {
                    long loginWid = 0;
                    try {
                        UserInfoBean userInfoBean = UserDao.getLoginUser();
                        loginWid = userInfoBean.getWid();
                    } catch (Exception e) {
                    }
                    ShareCircleUtils.CircleShareMsg msg = createCircleShareMsg(mCurrentDapei, collocationImg, mCurrentDapei.getUserId() == loginWid);
                    ShareBottomPopupMenu.show(mActivityContext, msg, mOnShareItemClickCallBackListener, null);
                }
            } else if (id == R.id.collocation_pic) {
                //7188.11.4为点击大图的埋点id
                PtagUtils.addPtag("38944.1.4");
                PtagUtils.addPtag("7188.11.4");
                String ptag = "CT.38944.1.4";
                Hermes.logPvOrderPercent(v.getContext(), ptag);
                // The detail type picks the screen: self-photo feeds open SelfPhotoDetailActivity,
                // and all others open CommentActivity.
                if (mFeeds.get(position).getDetailType() == TYPE_SELF_PHOTO_FEED) {
                    openSelfPhotoFeedDetail(position);
                } else {
                    openFeedDetail(position);
                }
            }
        }
    }
    private void openSelfPhotoFeedDetail(int position) {
        // Passes the feed id, the parcelable feed and its owner id in one Bundle.
        SelfPhotoFeed mSelfPhotoFeed = (SelfPhotoFeed) mFeeds.get(position);
        Intent intent = new Intent(mActivityContext, SelfPhotoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("feedId", mSelfPhotoFeed.getId());
        bundle.putParcelable("feed", mSelfPhotoFeed);
        bundle.putLong("userId", mSelfPhotoFeed.getUserId());
        intent.putExtras(bundle);
        mActivityContext.startActivity(intent);

    }

    private void openFeedDetail(int position) {
        // Passes the feed itself plus its level, id, collocation id and owner id as separate
        // extras.
        Feed mFeed = mFeeds.get(position);
        Intent intent = new Intent(mActivityContext, CommentActivity.class);
        intent.putExtra("feed", mFeed);
        intent.putExtra("wDarenLevel", mFeed.getDarenLevel());
        intent.putExtra("feedId", mFeed.getId());
        intent.putExtra("collocationId", mFeed.getCollocationId());
        intent.putExtra("userId", mFeed.getUserId());
        mActivityContext.startActivity(intent);

    }


    /**
     * Builds a Feed field by field from a PersonDapeiList, using ConvertUtil to turn its values
     * into ints and longs.
     */
    public static Feed convertDapeiToFeed(PersonDapeiList personDapeiList) {
        Feed feed = new Feed();
        feed.setAuditStatus(ConvertUtil.toInt(personDapeiList.getDwAuditStatus()));
        feed.setCollocationId(ConvertUtil.toLong(personDapeiList.getDdwCollocationId()));
        feed.setCollocationPic(personDapeiList.getsCollocationPic());
        feed.setCommentCounts(ConvertUtil.toInt(personDapeiList.getDwCommentCounts()));
        feed.setCreateTime(ConvertUtil.toLong(personDapeiList.getDwCreateTime()));
        feed.setLikeCounts(ConvertUtil.toInt(personDapeiList.getDwLikeCounts()));
        feed.setDarenLevel(ConvertUtil.toInt(personDapeiList.getwDarenLevel()));
        feed.setDarenScore(ConvertUtil.toInt(personDapeiList.getDwDarenScore()));
        feed.setFollowTime(ConvertUtil.toInt(personDapeiList.getDwFollowTime()));
        feed.setHeadPic(personDapeiList.getsHeadPic());
        feed.setId(ConvertUtil.toLong(personDapeiList.getDdwFeedId()));
        feed.setIsLike(ConvertUtil.toInt(personDapeiList.getDwIsLike()));
        feed.setmUserId(ConvertUtil.toLong(personDapeiList.getDdwUserId()));
        feed.setMsg(personDapeiList.getsMsg());
        feed.setNickName(personDapeiList.getsNickName());
        feed.setTopicName(personDapeiList.getsTopicName());
        feed.setProperty(ConvertUtil.toInt(personDapeiList.getDwProperty()));
        feed.setRecommendSign(ConvertUtil.toInt(personDapeiList.getDwRecommendSign()));
        feed.setRelation(ConvertUtil.toInt(personDapeiList.getDwRelation()));
        feed.setScore(ConvertUtil.toLong(personDapeiList.getDdwScore()));
        feed.setSignature(personDapeiList.getsSignature());
        feed.setTopicId(ConvertUtil.toLong(personDapeiList.getDwTopicId()));
        feed.setTopicName(personDapeiList.getsTopicName());
        feed.setVipRank(ConvertUtil.toInt(personDapeiList.getDwVipRank()));
        return feed;
    }

    private void decreaseLike(ImageView imageView) {
        // The flag is set before the login lookup; any exception from the lookup or the presenter
        // opens LoginActivity instead.
        if (!this.mHasTriggerDecrease) {
            this.mHasTriggerDecrease = true;
            try {
                UserInfoBean mUserBean = UserDao.getLoginUser();
                Feed mFeedBean = mCurrentDapei;
                mFeedBean.setTag(imageView);
                mPresenter.onDislikedClick(mActivityContext, mFeedBean, mUserBean);
            } catch (Exception e) {
                Intent mIntent = new Intent(mActivityContext, LoginActivity.class);
                mActivityContext.startActivity(mIntent);
            }
        } else {
            Toast.makeText(mActivityContext, "服务器忙, 请稍候...", Toast.LENGTH_SHORT).show();
        }

    }

    private void increaseLike(ImageView imageView) {
        // The flag is set only after getLoginUser returns, so a failed lookup opens LoginActivity
        // and leaves later taps unblocked.
        if (!this.mHasTriggerIncrease) {
            try {
                UserInfoBean mUserBean = UserDao.getLoginUser();
                this.mHasTriggerIncrease = true;
                Feed mFeedBean = mCurrentDapei;
                mFeedBean.setTag(imageView);
                mPresenter.onLikedClick(mActivityContext, mFeedBean, mUserBean);
            } catch (Exception e) {
                Intent mIntent = new Intent(mActivityContext, LoginActivity.class);
                mActivityContext.startActivity(mIntent);
            }
        } else {
            Toast.makeText(mActivityContext, "服务器忙, 请稍候...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null if any step throws, and that null is what the share click passes to
     * ShareBottomPopupMenu.show.
     */
    private ShareCircleUtils.CircleShareMsg createCircleShareMsg(Feed mFeed, ImageView mCollocationImg, boolean isSelf) {
        ShareCircleUtils.CircleShareMsg msg = new ShareCircleUtils.CircleShareMsg();
        try {
            if (mCollocationImg != null) {
                msg.setShareImg(BitmapUtils.getBitmapFromImageView(mCollocationImg));
            }
            msg.setHeaderImgPath(mFeed.getHeadPic());
            msg.setDapeiId(mFeed.getCollocationId());
            msg.setNickName(mFeed.getNikeName());
            msg.setSignature(mFeed.getSignature());
            msg.setVip(mFeed.getVipRank() > 0);
            msg.setShareContent(isSelf ? this.getResources().getString(R.string.content_share_self_feed) : this.getResources().getString(R.string.content_Share_other_feed));
            msg.setFeedId(mFeed.getId());
            msg.setDapeiCreatorWid(mFeed.getUserId());
        } catch (Exception e) {
            msg = null;
        }
        return msg;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Missing userId gives -1, which loadDapeiData reads as the logged-in user.
        mUserId = bundle.getLong("userId", -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void scrollTop() {
        // Jumps to row 5 first when the top row is further down, so the smooth scroll to 0 covers
        // at most five rows.
        int pos = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
        if (pos > 5) {
            mRecyclerView.scrollToPosition(5);
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, logs the page tag and re-syncs the host's top view with the current
        // scroll position.
        if (isVisibleToUser) {
            PtagUtils.addPtag("7217.15.1");
            handlerRecyclerScrollTop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the page tag on resume only while the fragment is marked visible to the user.
        if (this.getUserVisibleHint()) {
            PtagUtils.addPtag("7217.15.1");
        }
    }


    /**
     * Each share target adds its own tag plus a common one; no other work is done on share clicks
     * here.
     */
    private ShareBottomPopupMenu.OnShareItemClickCallBackListener mOnShareItemClickCallBackListener
            = new ShareBottomPopupMenu.OnShareItemClickCallBackListener() {

        @Override
        public void OnWXCircleClicked() {
            PtagUtils.addPtag("7181.4.9");
            PtagUtils.addPtag("7241.1.4");
        }

        @Override
        public void OnWXFriendClicked() {
            PtagUtils.addPtag("7181.4.10");
            PtagUtils.addPtag("7241.1.4");
        }

        @Override
        public void OnQQZoneClicked() {
            PtagUtils.addPtag("7181.4.11");
            PtagUtils.addPtag("7241.1.4");
        }

        @Override
        public void OnQQFriendClicked() {
            PtagUtils.addPtag("7181.4.12");
            PtagUtils.addPtag("7241.1.4");
        }

        @Override
        public void OnWeiBoClicked() {
            PtagUtils.addPtag("7181.4.14");
            PtagUtils.addPtag("7241.1.4");
        }
    };

}
