/*
 * Shows the signed-in user's followed feed in a pull-to-refresh list, with an optional rotating
 * notice board above the feeds and a load-more footer below them. A board request fills
 * mBoardDatas and a paged feed request fills the FeedList mFeeds. The adapter rebuilds its row
 * types from both stores each time it is asked for a count, so each change to either store is
 * followed by notifyDataSetChanged. Paging is driven by the footer: binding it while the load
 * state is HASMORE and no refresh is running requests the next page from the stored next score,
 * and a score of 0 marks a full reload. Refresh, scroll-to-top and post-publish share requests go
 * through a handler that holds the fragment weakly, and EventBus events plus one local broadcast
 * patch or reload the list.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.reflect.TypeToken;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.ShareCircleUtils;
import com.jd.wxsq.event.FeedDeleteEvent;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.event.LogoutSuccessEvent;
import com.jd.wxsq.event.UpdateCircleMessage;
import com.jd.wxsq.event.UserAvatarChangeEvent;
import com.jd.wxsq.event.UserNameChangeEvent;
import com.jd.wxsq.frameworks.ui.SwipeRefreshRecyclerView;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.FindFriendsActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.OfficialFeed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.http.CircleGetMainPage;
import com.jd.wxsq.jzcircle.http.PpmsGetFollowBoard;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.utils.CollocationClickListener;
import com.jd.wxsq.jzcircle.utils.JzCatchLinearLayoutManager;
import com.jd.wxsq.jzcircle.utils.MyRecyclerViewTouch;
import com.jd.wxsq.jzcircle.utils.OnScrollStateChange;
import com.jd.wxsq.jzcircle.view.NormalFeedView;
import com.jd.wxsq.jzcircle.view.OfficialFeedView;
import com.jd.wxsq.jzcircle.view.SelfPhotoFeedView;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a local broadcast receiver and the EventBus subscriber in onCreate and removes both in
 * onDestroy, so events and publish broadcasts reach it only between those two calls.
 */
public class FollowFragment extends CircleEventBaseFragment {

    private static final String TAG = FollowFragment.class.getSimpleName();
    /**
     * Number of feeds asked for per page request, used by refreshInternal and by the footer-driven
     * load.
     */
    protected static final int FETCH_COUNT = 20;
    /**
     * Adapter view types; 0 and 6 are also compared directly with a feed's detail type, while
     * detail types 1 to 4 are mapped onto 3 by IsOfficalFeed.
     */
    private static final int TYPE_FEED = 0;
    private static final int TYPE_BOARD = 1;
    private static final int TYPE_LOADING = -1;
    private static final int TYPE_OFFICIAL_FEED = 3;
    private static final int TYPE_SELF_PHOTO_FEED=6;
    /**
     * Message codes handled by FollowFragmentHandler.
     */
    private static final int MSG_REFRESH = 1;
    private static final int MSG_REFRESH_AND_SHARE = 2;
    private static final int MSG_SCROLL_TOP = 3;
    /**
     * Time of the last accepted MSG_REFRESH in epoch milliseconds, used to drop refresh requests
     * that arrive within 1000 ms of it.
     */
    private long mLastRefreshTime = 0;
    SwipeRefreshRecyclerView mSwipeRefreshRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set on the first onResume; until then visibility changes log no exposure ptag and do not
     * touch the scroll-top button.
     */
    private boolean mIsCreated;
    /**
     * Lets the very first HASMORE footer bind skip the load-more ptag, so only later page loads
     * are counted.
     */
    private boolean mIsFirstTime = true;
    /**
     * Set in getItemCount to 1 when a board row leads the list and 0 otherwise; the binders
     * subtract it from the adapter position, so with a board present position 1 maps to feed index
     * 0.
     */
    private int mFloor = 0;    //第一条动态在列表中的位置
    private RelativeLayout mNoNetShow;
    private View mNoitem;
    private FollowListAdapter mRecyclerAdapter;
    /**
     * Parses the board entries' sdate and edate strings, which must match this pattern or the
     * whole board parse fails.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    /**
     * Pauses image loading while the list is dragged or settling and resumes it when the list is
     * idle, and refreshes the scroll-top button on every state change.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switchScrollBtnState();
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    ImageLoader.getInstance().pause(mActivityContext.getApplicationContext());
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    ImageLoader.getInstance().resume(mActivityContext.getApplicationContext());
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    ImageLoader.getInstance().pause(mActivityContext.getApplicationContext());
                    break;
                default:
            }
        }
    };
    private OnFindClickListener mOnFindClickListener = new OnFindClickListener();
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener();
    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();
    /**
     * Board entries whose time window contains the moment they were fetched; read by getItemCount
     * and by BoardViewHolder when it is created.
     */
    private List<PpmsGetFollowBoard.BoardData> mBoardDatas = new ArrayList<>();
    private FeedListType mFeedListType = new FeedListType();
    /**
     * Feed store shared by the adapter, the HTTP listeners and the event handlers; its mutators
     * call notifyDataSetChanged themselves.
     */
    private FeedList mFeeds = new FeedList();
    private OnGetBoardListener mOnGetBoardListener = new OnGetBoardListener();
    private PublishBroadcastReceiver mPublishBroadcastReceiver;
    private OnScrollStateChange mOnScrollStateChange;
    /**
     * Hides the scroll-top button while the first visible position is below 1, which covers the
     * top row and the -1 returned when nothing is laid out, and shows it otherwise.
     */
    private void switchScrollBtnState() {
        if (mOnScrollStateChange != null) {
            if (mLayoutManager.findFirstVisibleItemPosition() < 1) {
                mOnScrollStateChange.shouldHideScrollTopBtn();
            } else {
                mOnScrollStateChange.shouldShowScrollTopBtn();
            }
        }
    }

    public void setOnScrollStateChange(OnScrollStateChange onScrollStateChange) {
        this.mOnScrollStateChange = onScrollStateChange;
    }

    @Override
    public void initData() {
        pullBoard();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout manager is a JzCatchLinearLayoutManager and is kept in mLayoutManager so
        // switchScrollBtnState can read the first visible position.
        View view = inflater.inflate(R.layout.fragment_follow, null);
        mSwipeRefreshRecyclerView = (SwipeRefreshRecyclerView) view.findViewById(R.id.fragment_follow_list);
        mSwipeRefreshRecyclerView.setOnRefreshListener(mOnRefreshListener);
        RecyclerView mRecyclerView = mSwipeRefreshRecyclerView.getRefreshableView();
        mLayoutManager = new JzCatchLinearLayoutManager(mActivityContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.setOnTouchListener(new MyRecyclerViewTouch(mActivityContext));
        mRecyclerAdapter = new FollowListAdapter();
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mNoitem = view.findViewById(R.id.fragment_follow_noitem);
        View find = view.findViewById(R.id.fragment_follow_find);
        find.setOnClickListener(mOnFindClickListener);
        mNoNetShow= (RelativeLayout) view.findViewById(R.id.cover_rl);
        // Tapping the full-screen load-failure cover hides it and starts a full refresh.
        mNoNetShow.setOnClickListener(new LoadFailTipsClickListener());
        // swallow touches so the list below the empty view does not react
        mNoitem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The full-screen failure cover is used only when no feeds are held; with feeds present it is
     * hidden and the footer's error row shows the failure instead.
     */
    private void showLoadFailTips(){
        if(mFeeds.isEmpty())
        {
            mNoNetShow.setVisibility(View.VISIBLE);
        }else
        {
            mNoNetShow.setVisibility(View.GONE);
        }
    }

    /**
     * The request carries the current time in seconds as t; the reply is handled by
     * mOnGetBoardListener.
     */
    private void pullBoard() {
        PpmsGetFollowBoard.Req req = new PpmsGetFollowBoard.Req();
        req.t = System.currentTimeMillis() / 1000;
        HttpJson.get(mActivityContext, "http://static.example/data/ppms/js/ppms.page20601.jsonp", req, "", mOnGetBoardListener);
    }

    /**
     * A signed-in user is required: when getLoginUser throws, the empty view is shown, the spinner
     * stops and no request is sent.
     */
    private void pullFeeds(int count) {
        UserInfoBean user;
        boolean reload;
        long wid ;
        try {
            user = UserDao.getLoginUser();
            wid = user.getWid();
        } catch (Exception e) {
            mNoitem.setVisibility(View.VISIBLE);
            mSwipeRefreshRecyclerView.setRefreshing(false);
            return ;

        }

        // A next score of 0 means no page has been loaded since the last reset, so the listener is
        // told to replace the list rather than append to it; the flag is fixed when the request is
        // sent.
        reload = (mFeeds.getNextScore() == 0);
        CircleGetMainPage.Req req = new CircleGetMainPage.Req();
        // The server continues from this score and returns the next one in ddwNextScore, which
        // onSuccess stores for the following page.
        req.ddwScore = mFeeds.getNextScore();
        req.ddwUserId = wid;
        req.dwCounts = count;
        req.dwOption = 0;
        req.dwSource = "20160108";
        req.t = System.currentTimeMillis() / 1000;
        HttpString.get(mActivityContext,
                "http://api.example/appcircle/CircleGetMainPage",
                req,
                "",
                new CircleGetMainPageListener(reload));
    }

    /**
     * Goes through the handler so the one-second debounce and the already-refreshing check apply.
     */
    public void refresh() {
        mHandler.sendEmptyMessage(MSG_REFRESH);
    }

    public void scrollTop() {
        mHandler.sendEmptyMessage(MSG_SCROLL_TOP);
    }

    /**
     * Resets paging before pullFeeds, because pullFeeds reads the next score to decide on reload;
     * setting HASMORE does not notify the adapter, and showing the spinner first keeps the footer
     * bind from sending a second page request during the refresh.
     */
    private void refreshInternal() {
        mSwipeRefreshRecyclerView.setRefreshing(true);
        pullBoard();
        PtagUtils.addPtag("7217.2.2");
        mFeeds.setLoadState(LoadState.HASMORE);
        mFeeds.setNextScore(0);
        pullFeeds(FETCH_COUNT);
        // Also reloads the board and posts UpdateCircleMessage to other subscribers.
        EventBus.getDefault().post(new UpdateCircleMessage());
    }

    @Override
    public void handlerLikeEvent(boolean isLike, long feedId, String eventFrom) {
        if (!eventFrom.equals(from)) {
            for (int i = 0; i < mFeeds.size(); i++) {
                Feed tempFeed = mFeeds.get(i);
                if (tempFeed.getId() == feedId) {
                    int likeCounts = tempFeed.getLikeCounts();
                    tempFeed.setIsLike(isLike ? 1 : 0);
                    if (isLike) {
                        likeCounts++;
                    } else {
                        likeCounts--;
                    }
                    tempFeed.setLikeCounts(likeCounts);
                    mRecyclerAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void handlerCommentChangeEvent(boolean isComment, long feedId) {
        Feed tempFeed;
        for (int i = 0; i < mFeeds.size(); i++) {
            tempFeed = mFeeds.get(i);
            if (tempFeed.getId() == feedId) {
                int commentCounts = tempFeed.getCommentCounts();
                if (isComment) {
                    commentCounts++;
                } else {
                    commentCounts--;
                }
                tempFeed.setCommentCounts(commentCounts);
                mRecyclerAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sticky, so a login posted before registration is still delivered; the resulting refresh is
     * dropped by the handler if the view has not been built yet.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        refresh();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogoutSuccess(LogoutSuccessEvent event) {
        if (mRecyclerAdapter == null || mNoitem == null) {
            return;
        }
        mFeeds.clear();
        mNoitem.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleFeedDeleteEvent(FeedDeleteEvent event) {
        mFeeds.delete(event.feedId);
    }

    @Override
    public void handleNickNameChangeEvent(UserNameChangeEvent event) {
        long userId = event.userWid;
        String newNickName = event.nickName;
        Feed feed;
        for (int i = 0; i < mFeeds.size(); i++) {
            feed = mFeeds.get(i);
            if (feed.getUserId() == userId) {
                feed.setNickName(newNickName);
            }
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleAvatarChangeEvent(UserAvatarChangeEvent event) {
        long userId = event.userWid;
        String avatarUrl = event.avatarUrl;
        Feed feed;
        for (int i = 0; i < mFeeds.size(); i++) {
            feed = mFeeds.get(i);
            if (feed.getUserId() == userId) {
                feed.setHeadPic(avatarUrl);
            }
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(mActivityContext);
        mPublishBroadcastReceiver = new PublishBroadcastReceiver();
        IntentFilter publishAction = new IntentFilter("com.jd.wxsq.jzcircle.ACTION_REFRESH_FOLLOW_AND_SHARE");
        mBroadcastManager.registerReceiver(mPublishBroadcastReceiver, publishAction);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(mActivityContext);
        mBroadcastManager.unregisterReceiver(mPublishBroadcastReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mIsCreated) {
            if (isVisibleToUser) {
                PtagUtils.addPtag("7217.2.1");
            }
            switchScrollBtnState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsCreated) {
            mIsCreated = true;
        } else {
            if(getUserVisibleHint())
            {
                PtagUtils.addPtag("7217.2.1");
            }
        }

    }

    /**
     * getLoginUser is used only as a login check: when it throws, the login screen opens instead
     * of the friend finder.
     */
    private class OnFindClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                PtagUtils.addPtag("7181.8.1");
                UserDao.getLoginUser();
                Intent intent = new Intent(mActivityContext, FindFriendsActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Asks for a scroll-to-top refresh after 500 ms and runs the share 3000 ms after the
     * broadcast, using the extras carried by the intent; missing numeric extras default to 0, and
     * a shareApp of 0 shares nothing.
     */
    private class PublishBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_AND_SHARE, 500);
            String imgPath = intent.getStringExtra("matchImagePath");
            int shareApp = intent.getIntExtra("shareApp", 0);
            long feedId = intent.getLongExtra("ddwFeedId", 0);
            long collocationId = intent.getLongExtra("ddwCollocationId", 0);
            mHandler.postDelayed(new ShareRunnable(imgPath, shareApp, feedId, collocationId), 3000);
        }
    }

    private class OnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            refreshInternal();
        }
    }

    /**
     * Footer retry: HASMORE alone does not notify, so the explicit notify rebinds the footer,
     * whose bind then requests the next page from the kept score.
     */
    private class OnNetErrClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mFeeds.setLoadState(LoadState.HASMORE);
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the tapped cover and reloads from the first page.
     */
    private class LoadFailTipsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            view.setVisibility(View.GONE);
            refreshInternal();
        }

    }

    /**
     * A failed board request leaves the previous board entries in place.
     */
    private class OnGetBoardListener extends HttpListener<PpmsGetFollowBoard.Req, PpmsGetFollowBoard.Resp> {

        @Override
        public void onFailure(String url, PpmsGetFollowBoard.Req req, Exception e) {
        }

        @Override
        public void onSuccess(String url, PpmsGetFollowBoard.Req req, PpmsGetFollowBoard.Resp boardPage) {
            try {
                // Old entries are cleared and the list notified first, so the board row disappears
                // if no new entry qualifies.
                if (!mBoardDatas.isEmpty()) {
                    mBoardDatas.clear();
                    mRecyclerAdapter.notifyDataSetChanged();
                }
                long stime;
                long etime;
                long now;
                for (PpmsGetFollowBoard.BoardData boardData : boardPage.data) {
                    stime = mSimpleDateFormat.parse(boardData.sdate).getTime();
                    etime = mSimpleDateFormat.parse(boardData.edate).getTime();
                    now = System.currentTimeMillis();
                    // Keeps an entry only if now lies in the half-open window from sdate up to but
                    // not including edate and its content is non-empty. Example: an edate equal to
                    // now already excludes the entry.
                    if (now >= stime && now < etime && !TextUtils.isEmpty(boardData.content)) {
                        mBoardDatas.add(boardData);
                    }
                }
                if (!mBoardDatas.isEmpty()) {
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mRecyclerAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Rows are laid out as an optional board row, then one row per feed, then one footer row that
     * is always present.
     */
    private class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * 0: feed
         * 1:board
         * 3:official feed
         * 6:self photo feed
         * -1:loading
         */
        private ArrayList<Integer> mTypeList = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View view;

            // The board holder fills its flipper from mBoardDatas in its constructor and bindBoard
            // does nothing, so a board row shows the entries present when that holder was created.
            if (viewType == TYPE_BOARD) {
                view = LayoutInflater.from(mActivityContext).inflate(R.layout.layout_circle_follow_board, parent, false);
                holder = new BoardViewHolder(view);
            } else if (viewType == TYPE_FEED) {
                view = View.inflate(mActivityContext, R.layout.item_feeds, null);
                holder = new FollowListViewHolder(view);
            } else if (viewType == TYPE_OFFICIAL_FEED) {
                view = LayoutInflater.from(mActivityContext).inflate(R.layout.item_official_feed, parent, false);
                holder = new OfficialFeedViewHolder(view);
            } else if (viewType == TYPE_SELF_PHOTO_FEED) {
                view = LayoutInflater.from(mActivityContext).inflate(R.layout.item_self_photo_feed, parent, false);
                holder = new SelfPhotoFeedViewHolder(view);
            } else {
                view = View.inflate(mActivityContext, R.layout.item_load_more, null);
                View neterr = view.findViewById(R.id.item_load_failed);
                neterr.setOnClickListener(mOnNetErrClickListener);
                holder = new FollowListViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the type stored in mTypeList; feed binders receive the raw position
            // and convert it with mFloor.
            switch (holder.getItemViewType()) {
                case TYPE_FEED:
                    bindFeed((FollowListViewHolder) holder, position);
                    break;
                case TYPE_BOARD:
                    bindBoard((BoardViewHolder) holder);
                    break;
                case TYPE_LOADING:
                    bindLoading(holder);
                    break;
                case TYPE_OFFICIAL_FEED:
                    bindOfficialFeed((OfficialFeedViewHolder) holder, position);
                    break;
                case TYPE_SELF_PHOTO_FEED:
                    bindSelfPhotoFeed((SelfPhotoFeedViewHolder) holder,position);
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            mTypeList.clear();
            if (mBoardDatas.size() > 0) {
                mTypeList.add(TYPE_BOARD);
            }
            mFloor = mTypeList.size();
            int size = mFeeds.size();
            for (int i = 0; i < size; i++) {
                // Detail types 1 to 4 become official rows, 6 becomes a self-photo row, and every
                // other detail type is drawn as a normal feed.
                if (mFeeds.IsOfficalFeed(mFeeds.get(i).getDetailType()) == TYPE_OFFICIAL_FEED) {
                    mTypeList.add(TYPE_OFFICIAL_FEED);
                } else if(mFeeds.get(i).getDetailType()==TYPE_SELF_PHOTO_FEED)
                {
                    mTypeList.add(TYPE_SELF_PHOTO_FEED);
                }
                else
                {
                    mTypeList.add(TYPE_FEED);
                }
            }
            mTypeList.add(TYPE_LOADING);
            return mTypeList.size();
        }

        @Override
        public int getItemViewType(int position) {
            int i = TYPE_LOADING;
            try {
                i = mTypeList.get(position);
            } catch (Exception e) {
                // keep the loading type when the position has no entry
            }
            return i;
        }

        /**
         * The first feed row, at position mFloor, gets no top margin and the rows after it get the
         * large spacing; the index check skips setting a feed when the position does not map onto
         * the store.
         */
        private void bindFeed(FollowListViewHolder holder, int position) {
            NormalFeedView feedView = (NormalFeedView) holder.itemView.findViewById(R.id.feed_view);
            if (feedView != null) {
                feedView.setIsShowSocialTools(true);
                feedView.setFrom(from);
                int i = (position == mFloor) ? R.dimen.circle_space_zero : R.dimen.circle_space_large;
                CircleUtils.settingMarginTop(mActivityContext, feedView.getLayoutParams(), i);
                int index = position - mFloor;
                if (mFeeds != null && index >= 0 && mFeeds.size() > index) {
                    feedView.setFrom(from);
                    feedView.setFeed(mFeeds.get(index), true);
                    feedView.setCollocationClickListener(new CollocationClickListener(TAG));
                }
            }
        }

        /**
         * Relies on getItemCount having typed this position as official, so the feed is cast to
         * OfficialFeed before its detail content is passed to setSquares.
         */
        private void bindOfficialFeed(OfficialFeedViewHolder holder, int position) {
            Feed feed = mFeeds.get(position - mFloor);
            holder.mFeedView.setFrom(from);
            holder.mFeedView.setFeed((OfficialFeed) feed, true);
            if (feed instanceof OfficialFeed)
                holder.mFeedView.setSquares(((OfficialFeed) feed).getDetailContent());
            if (position == mFloor) {
                CircleUtils.settingMarginTop(mActivityContext, holder.mFeedView.getLayoutParams(), R.dimen.circle_space_zero);
            } else {
                CircleUtils.settingMarginTop(mActivityContext, holder.mFeedView.getLayoutParams(), R.dimen.circle_space_large);
            }
        }

        /**
         * The feed is set only when it really is a SelfPhotoFeed; the margin rule matches
         * bindFeed.
         */
        private void bindSelfPhotoFeed(SelfPhotoFeedViewHolder holder, int position) {
            Feed feed = mFeeds.get(position - mFloor);
            holder.mFeedView.setFrom(from);
            holder.mFeedView.setIsShowSocialTools(true);
            if (feed instanceof SelfPhotoFeed)
                holder.mFeedView.setFeed(feed, true);
            if (position == mFloor) {
                CircleUtils.settingMarginTop(mActivityContext, holder.mFeedView.getLayoutParams(), R.dimen.circle_space_zero);
            } else {
                CircleUtils.settingMarginTop(mActivityContext, holder.mFeedView.getLayoutParams(), R.dimen.circle_space_large);
            }
        }

        private void bindBoard(BoardViewHolder holder) {
        }

        /**
         * Binding the footer is what pages the list: NOMORE shows the end marker, NETERR shows the
         * retry row, and HASMORE shows the spinner and requests FETCH_COUNT more feeds.
         */
        private void bindLoading(RecyclerView.ViewHolder holder) {
            View loading = holder.itemView.findViewById(R.id.item_load_more_loading);
            View nomore = holder.itemView.findViewById(R.id.item_load_more_nomore);
            View neterr = holder.itemView.findViewById(R.id.item_load_failed);

            if (mFeeds.getLoadState() == LoadState.NOMORE) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            } else if (mFeeds.getLoadState() == LoadState.HASMORE) {
                // The first HASMORE bind is the initial load and logs no ptag; later ones log it
                // only while the fragment is visible to the user.
                if (mIsFirstTime) {
                    mIsFirstTime = false;
                } else {
                    if(getUserVisibleHint())
                    {
                        PtagUtils.addPtag("7217.2.3");
                    }

                }
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);
                // While pull-to-refresh is running, refreshInternal has already sent its own page
                // request, so none is sent here.
                if (!mSwipeRefreshRecyclerView.isRefreshing()) {
                    pullFeeds(FETCH_COUNT);
                }
            } else if (mFeeds.getLoadState() == LoadState.NETERR) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            }
        }
    }

    private class FollowListViewHolder extends RecyclerView.ViewHolder {

        public FollowListViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds one single-line text view per board entry, cut with an ellipsis at the end, and
     * auto-flips only when there is more than one entry.
     */
    private class BoardViewHolder extends RecyclerView.ViewHolder {
        private ViewFlipper mViewFlipper;

        public BoardViewHolder(View itemView) {
            super(itemView);
            mViewFlipper = (ViewFlipper) itemView.findViewById(R.id.layout_circle_board_flipper);
            TextView tv;
            for (PpmsGetFollowBoard.BoardData data : mBoardDatas) {
                tv = new TextView(mActivityContext);
                tv.setSingleLine(true);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(0xff666666);
                tv.setText(data.content);
                tv.setOnClickListener(new OnClickListener(data.link));
                tv.setEllipsize(TextUtils.TruncateAt.END);
                mViewFlipper.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (mBoardDatas.size() > 1) {
                mViewFlipper.setAutoStart(true);
            } else {
                mViewFlipper.setAutoStart(false);
            }
        }

        /**
         * Wraps the entry's link with from and ref fields in JSON, URL-encodes it and opens it
         * through the app's webViewPage scheme; an empty link does nothing, and a failure to start
         * the activity is only printed.
         */
        private class OnClickListener implements View.OnClickListener {

            private String mUrl;

            protected OnClickListener(String url) {
                mUrl = url;
            }

            @Override
            public void onClick(View v) {
                try {
                    if (!TextUtils.isEmpty(mUrl)) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("url", mUrl);
                        jsonObj.put("from", "app");
                        jsonObj.put("ref", "http://www.example/");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObj.toString())));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the feeds together with the paging cursor and load state; clear, delete, addAll and
     * non-HASMORE state changes notify the adapter.
     */
    private class FeedList {
        private List<Feed> mFeeds = new ArrayList<>();

        /**
         * Zero before the first page and after refreshInternal resets it, which pullFeeds reads as
         * a reload.
         */
        private long mNextScore = 0;

        private LoadState mLoadState = LoadState.HASMORE;

        public FeedList() {
        }

        /**
         * Ids are gathered from the feeds already held before the loop, and a parsed feed whose id
         * is among them is dropped. Each item is parsed into the class chosen by dwDetailType, and
         * other types are skipped; a missing dwDetailType throws JSONException to the caller.
         */
        public void addAll(JSONArray feedArray) throws Exception {
            JSONObject feedObject;
            Feed f;
            HashSet<Long> feedSet = new HashSet<>();
            for (Feed feed : mFeeds) {
                feedSet.add(feed.getId());
            }
            int type;
            for (int i = 0; i < feedArray.length(); i++) {
                feedObject = feedArray.getJSONObject(i);
                type = feedObject.getInt("dwDetailType");
                if (IsOfficalFeed(type) == TYPE_OFFICIAL_FEED) {
                    OfficialFeed feed = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedObject.toString(), OfficialFeed.class));
                    if (!feedSet.contains(feed.getId())) {
                        mFeeds.add(feed);
                    }
                } else if (type == TYPE_FEED) {
                    f = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedObject.toString(), Feed.class));
                    if (!feedSet.contains(f.getId())) {
                        mFeeds.add(f);
                    }
                } else if (type == TYPE_SELF_PHOTO_FEED) {
                    SelfPhotoFeed selfPhotoFeed = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedObject.toString(), SelfPhotoFeed.class));
                    if (!feedSet.contains(selfPhotoFeed.getId())) {
                        mFeeds.add(selfPhotoFeed);
                    }
                }
            }
            mRecyclerAdapter.notifyDataSetChanged();
        }

        /**
         * Returns 3 for detail types 1 to 4 and -1 for anything else. Example: 2 gives 3, while 0
         * and 6 give -1.
         */
        public Integer IsOfficalFeed(int type) {
            return ((type == 1 || type == 2 || type == 3 || type == 4) ? 3 : -1);

        }

        public void setNextScore(long score) {
            this.mNextScore = score;
        }

        public long getNextScore() {
            return mNextScore;
        }

        /**
         * Maps the server's dwHasMore value: 0 gives NOMORE, 1 HASMORE, 2 NETERR, and any other
         * value NOMORE. HASMORE skips the notify, since rebinding the footer in that state starts
         * another page request.
         */
        public void setLoadState(int loadState) {
            if (loadState == 0) {
                mLoadState = LoadState.NOMORE;
            } else if (loadState == 1) {
                mLoadState = LoadState.HASMORE;
            } else if (loadState == 2) {
                mLoadState = LoadState.NETERR;
            } else {
                mLoadState = LoadState.NOMORE;
            }
            if (mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Same notify rule as the int overload: only NOMORE and NETERR redraw the list.
         */
        public void setLoadState(LoadState loadState) {
            this.mLoadState = loadState;
            if (mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }

        public LoadState getLoadState() {
            return mLoadState;
        }

        public Feed get(int pos) {
            return mFeeds.get(pos);
        }

        public boolean isEmpty() {
            return mFeeds.isEmpty();
        }

        public int size() {
            return mFeeds.size();
        }

        public void clear() {
            mFeeds.clear();
            mRecyclerAdapter.notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, so changes made through it bypass the adapter notify.
         */
        public List<Feed> get() {
            return mFeeds;
        }

        /**
         * Removes only the first feed with the id; nothing is redrawn when no feed matches.
         */
        public void delete(long feedId) {
            Feed f;
            for (int i = 0; i < mFeeds.size(); i++) {
                f = mFeeds.get(i);
                if (f.getId() == feedId) {
                    mFeeds.remove(i);
                    mRecyclerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private class OfficialFeedViewHolder extends RecyclerView.ViewHolder {
        private OfficialFeedView mFeedView;

        public OfficialFeedViewHolder(View itemView) {
            super(itemView);
            mFeedView = (OfficialFeedView) itemView.findViewById(R.id.official_feed);
        }
    }

    private class SelfPhotoFeedViewHolder extends RecyclerView.ViewHolder{
        private SelfPhotoFeedView mFeedView;
        public SelfPhotoFeedViewHolder(View itemView){
            super(itemView);
            mFeedView = (SelfPhotoFeedView)itemView.findViewById(R.id.self_photo_feed);
        }
    }

    /**
     * mReload is fixed when the request is sent, so a reply replaces the list only if it answers a
     * request made from score 0.
     */
    private class CircleGetMainPageListener extends HttpListener<CircleGetMainPage.Req, String> {

        private boolean mReload;

        public CircleGetMainPageListener(boolean reload) {
            mReload = reload;
        }

        @Override
        public void onFailure(String url, CircleGetMainPage.Req req, Exception e) {
            mSwipeRefreshRecyclerView.setRefreshing(false);
            mFeeds.setLoadState(LoadState.NETERR);
            showLoadFailTips();
        }

        @Override
        public void onSuccess(String url, CircleGetMainPage.Req _request, String sJson) {
            if (!TextUtils.isEmpty(sJson)) {
                JSONObject json;
                try {
                    json = new JSONObject(sJson);
                    int result = json.getInt("result");
                    if (result == 0) {
                        if (mReload && !mFeeds.isEmpty()) {
                            mFeeds.clear();
                        }
                        mFeeds.addAll(json.getJSONArray("vecFeedInfo"));
                        mFeeds.setNextScore(json.getLong("ddwNextScore"));
                        mFeeds.setLoadState(json.getInt("dwHasMore"));
                        if (mFeeds.isEmpty() && mFeeds.getLoadState() == LoadState.NOMORE) {
                            mNoitem.setVisibility(View.VISIBLE);
                        } else {
                            mNoitem.setVisibility(View.GONE);
                        }
                    } else {
                        mSwipeRefreshRecyclerView.setRefreshing(false);
                        mFeeds.setLoadState(LoadState.NETERR);
                        showLoadFailTips();
                        return;
                    }
                } catch (JSONException e) {
                    mFeeds.setLoadState(LoadState.NETERR);
                    showLoadFailTips();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSwipeRefreshRecyclerView.setRefreshing(false);
            } else {
                mSwipeRefreshRecyclerView.setRefreshing(false);
                mFeeds.setLoadState(LoadState.NETERR);
                showLoadFailTips();
            }
        }
    }

    /**
     * Holds the fragment weakly, so delayed messages do not keep it alive; messages are dropped
     * once it is gone or before its view exists.
     */
    private static class FollowFragmentHandler extends Handler {

        private WeakReference<FollowFragment> mFollowFragment;

        public FollowFragmentHandler(FollowFragment f) {
            mFollowFragment = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            FollowFragment f = mFollowFragment.get();
            if ((f == null) || (f.mSwipeRefreshRecyclerView == null)) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH:
                    // ignore refresh requests arriving within one second of the last one
                    if (System.currentTimeMillis() - f.mLastRefreshTime > 1000) {
                        if (!f.mSwipeRefreshRecyclerView.isRefreshing()) {
                            f.mSwipeRefreshRecyclerView.scrollToTopSmoothly(5);
                            f.refreshInternal();
                        }
                        f.mLastRefreshTime = System.currentTimeMillis();
                    }
                    break;
                case MSG_REFRESH_AND_SHARE:
                    // The list view handles the scroll, refresh and share here.
                    f.mSwipeRefreshRecyclerView.scrollToTopAndRefreshAndShare();
                    break;
                case MSG_SCROLL_TOP:
                    f.mSwipeRefreshRecyclerView.scrollToTopSmoothly(5);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment.
     */
    public FollowFragmentHandler mHandler = new FollowFragmentHandler(this);

    /**
     * Footer state: NOMORE shows the end marker, HASMORE triggers paging on bind, NETERR shows the
     * retry row.
     */
    private enum LoadState {
        NOMORE, HASMORE, NETERR
    }

    private class FeedListType extends TypeToken<List<Feed>> {
    }

    /**
     * Runs 3000 ms after a publish broadcast and shares the published image with the signed-in
     * user's head image, nickname, signature and VIP flag.
     */
    private class ShareRunnable implements Runnable {

        private String mImgPath;

        private int mShareApp;

        private long mFeedId;

        private long mCollocationId;

        public ShareRunnable(String imgPath, int shareApp, long feedId, long collocationId) {
            this.mImgPath = imgPath;
            this.mShareApp = shareApp;
            this.mFeedId = feedId;
            this.mCollocationId = collocationId;
        }

        @Override
        public void run() {
            boolean isVip = false;
            String headImgPath;
            String nickname;
            String signature;
            try {
                // When getLoginUser throws, the profile fields become empty strings and the VIP
                // flag stays false.
                UserInfoBean user = UserDao.getLoginUser();
                headImgPath = user.getHeadimgpath();
                nickname = user.getNickname();
                signature = user.getSignature();
                if (user.getVipRank() > 0) {
                    isVip = true;
                } else {
                    isVip = false;
                }
            } catch (Exception e) {
                headImgPath = "";
                nickname = "";
                signature = "";
            }
            ShareCircleUtils share = new ShareCircleUtils(mActivityContext);
            ShareCircleUtils.CircleShareMsg msg = new ShareCircleUtils.CircleShareMsg();
            msg.setHeaderImgPath(headImgPath);
            msg.setShareImgPath(mImgPath);
            msg.setDapeiId(mCollocationId);
            msg.setNickName(nickname);
            msg.setSignature(signature);
            msg.setVip(isVip);
            // shareApp values 1 to 5 each pick one share target; any other value, including the
            // default 0, shares nothing.
            switch (mShareApp) {
                case 1:
                    share.share(msg, ShareCircleUtils.ShareAppID.WX_CIRCLE);
                    PtagUtils.addPtag("");
                    break;
                case 2:
                    share.share(msg, ShareCircleUtils.ShareAppID.WX_FRIEND);
                    PtagUtils.addPtag("");
                    break;
                case 3:
                    share.share(msg, ShareCircleUtils.ShareAppID.QQ_ZONE);
                    PtagUtils.addPtag("");
                    break;
                case 4:
                    share.share(msg, ShareCircleUtils.ShareAppID.QQ_FRIEND);
                    PtagUtils.addPtag("");
                    break;
                case 5:
                    share.share(msg, ShareCircleUtils.ShareAppID.WEIBO);
                    PtagUtils.addPtag("");
                    break;
                default:
                    break;
            }
        }
    }
}
