/*
 * Shows a scrolling list of feeds that carry one label, whose id comes from the launching intent,
 * and pages them in from the server. The server request is made in pullFeeds. Rows are built by
 * FollowListAdapter from the FeedList wrapper, and a footer row both shows the load state and
 * starts the next fetch when bound. EventBus subscribers patch likes, comments, deletions,
 * nicknames and avatars in place. Broadcasts after a publish queue a refresh-and-share message
 * plus a delayed share. A weakly held Handler carries refresh, scroll and share requests back to
 * the activity.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.ShareCircleUtils;
import com.jd.wxsq.event.FeedAddCommentEvent;
import com.jd.wxsq.event.FeedDelCommentEvent;
import com.jd.wxsq.event.FeedDeleteEvent;
import com.jd.wxsq.event.FeedLikeEvent;
import com.jd.wxsq.event.FeedUnlikeEvent;
import com.jd.wxsq.event.UserAvatarChangeEvent;
import com.jd.wxsq.event.UserNameChangeEvent;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.frameworks.ui.SwipeRefreshRecyclerView;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.OfficialFeed;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.utils.CollocationClickListener;
import com.jd.wxsq.jzcircle.view.NormalFeedView;
import com.jd.wxsq.jzcircle.view.OfficialFeedView;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LabelPolymerActivity extends JzBaseActivity {
    private static final String TAG = LabelPolymerActivity.class.getSimpleName();
    /**
     * Time of the last accepted MSG_REFRESH, used by the handler to drop refresh requests arriving
     * within 1000 ms of the previous one.
     */
    private long mLastRefreshTime = 0L;

    /**
     * Stays -1 when the intent has no "labelId" extra, and onCreate then finishes the activity
     * before any layout is set.
     */
    private long labelId = -1;
    private String labelName = "";

    SwipeRefreshRecyclerView mSwipeRefreshRecyclerView;

    /**
     * Number of feeds requested per page, both for a refresh and for each footer-triggered load.
     */
    protected static final int FETCH_COUNT = 20;

    /**
     * Row types used by the adapter: feeds whose user type is 1 get TYPE_OFFICIAL_FEED, other
     * feeds get TYPE_FEED, and the trailing footer gets TYPE_LOADING.
     */
    private static final int TYPE_LOADING = -1;
    private static final int TYPE_FEED = 2;
    private static final int TYPE_OFFICIAL_FEED = 3;

    private RelativeLayout mNoNetShow;
    /**
     * Adapter position of the first feed row; getItemCount resets it to 0, so an adapter position
     * equals mFloor plus the index in mFeeds.
     */
    private int mFloor = 0;

    //用到的BroadcastReceiver
    private PublishBroadcastReceiver mPublishBroadcastReceiver;

    /**
     * False until the first page-zero fetch, so only later reloads from page zero record their
     * tag.
     */
    private boolean openTag = false;

    private FollowListAdapter mRecyclerAdapter;

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener();

    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();

    private FeedListType mFeedListType = new FeedListType();

    private FeedList mFeeds = new FeedList();

    public LabelPolymerActivity() {

    }

    /**
     * Wires the title, back button, pull-to-refresh list and the no-network cover; must run after
     * setContentView since every view is looked up by id.
     */
    private void initView() {
        //初始化头部
        TextView title = (TextView) findViewById(R.id.activity_title);
        title.setText(labelName);

        ImageView activity_goback = (ImageView) findViewById(R.id.activity_goback);
        activity_goback.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });

        mSwipeRefreshRecyclerView = (SwipeRefreshRecyclerView) findViewById(R.id.fragment_follow_list);
        mSwipeRefreshRecyclerView.setOnRefreshListener(mOnRefreshListener);
        RecyclerView mRecyclerView = mSwipeRefreshRecyclerView.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerAdapter = new FollowListAdapter();
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mNoNetShow = (RelativeLayout) findViewById(R.id.cover_rl);
        mNoNetShow.setOnClickListener(new LoadFailTipsClickListener());
    }

    /**
     * Registers for the local publish broadcast; the receiver is unregistered again in onDestroy.
     */
    private void initData() {
        LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(this);
        mPublishBroadcastReceiver = new PublishBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jd.wxsq.jzcircle.ACTION_REFRESH_FOLLOW_AND_SHARE");
        mBroadcastManager.registerReceiver(mPublishBroadcastReceiver, intentFilter);
    }

    /**
     * Identity tag for this activity instance, set from toString() in onCreate and handed to every
     * feed view, so events carrying the same tag can be told apart from events from elsewhere.
     */
    private String from;

    /**
     * Applies a like or unlike to the first feed with the given id and redraws that row. Example:
     * a feed with 5 likes gets an isLike of 1 and a count of 6 on a like, or an isLike of 0 and a
     * count of 4 on an unlike.
     */
    private void handlerLikeEvent(boolean isLike, long feedId) {
        for (int i = 0; i < mFeeds.size(); ++i) {
            Feed feed = mFeeds.get(i);
            if (feed.getId() != feedId) {
                continue;
            }
            int likeCount = feed.getLikeCounts();
            feed.setIsLike(isLike ? 1 : 0);
            if (isLike) {
                ++likeCount;
            } else {
                --likeCount;
            }
            feed.setLikeCounts(likeCount);
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.notifyItemChanged(mFloor + i);
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedLikeEvent(FeedLikeEvent event) {
        // Events with an empty origin, or whose origin equals this activity's own tag, are
        // skipped; only like events from other sources change the list here.
        if (!TextUtils.isEmpty(event.from) && !event.from.equals(from)) {
            handlerLikeEvent(true, event.feedId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedUnlikeEvent(FeedUnlikeEvent event) {
        if (!TextUtils.isEmpty(event.from) && !event.from.equals(from)) {
            handlerLikeEvent(false, event.feedId);
        }
    }

    /**
     * Moves the comment count of the first feed with the given id up or down by one and redraws
     * its row; the loop stops at that first match.
     */
    private void handlerCommentEvent(boolean isComment, long feedId) {
        for (int i = 0; i < mFeeds.size(); ++i) {
            Feed feed = mFeeds.get(i);
            if (feed.getId() != feedId) {
                continue;
            }
            int commentCount = feed.getCommentCounts();
            if (isComment) {
                ++commentCount;
            } else {
                --commentCount;
            }
            feed.setCommentCounts(commentCount);
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.notifyItemChanged(mFloor + i);
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedAddCommentEvent(FeedAddCommentEvent event) {
        if (!TextUtils.isEmpty(event.from) && !event.from.equals(from)) {
            handlerCommentEvent(true, event.feedId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedDelCommentEvent(FeedDelCommentEvent event) {
        if (!TextUtils.isEmpty(event.from) && !event.from.equals(from)) {
            handlerCommentEvent(false, event.feedId);
        }
    }

    /**
     * Retry handler on the full-screen failure cover: it hides the cover and reloads from page
     * zero.
     */
    private class LoadFailTipsClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View view) {
            view.setVisibility(View.GONE);
            refreshInternal();
        }
    }

    /**
     * Reacts to the publish broadcast with two timed steps on the same handler. A
     * refresh-and-share message runs after 500 ms, and the share itself runs after 3000 ms using
     * the image path, target app, feed id and collocation id from the extras. Each missing extra
     * defaults to 0 or null.
     */
    private class PublishBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_AND_SHARE, 500);

            final String imgPath = intent.getStringExtra("matchImagePath");
            final int shareApp = intent.getIntExtra("shareApp", 0);
            final long feedId = intent.getLongExtra("ddwFeedId", 0);
            final long collocationId = intent.getLongExtra("ddwCollocationId", 0);

            mHandler.postDelayed(new ShareRunnable(imgPath, shareApp, feedId, collocationId), 3000);
        }
    }

    private class ShareRunnable implements Runnable {
        private String mImgPath;
        private int mShareApp;

        private long mFeedId;
        private long mCollocationId;

        public ShareRunnable(String imgPath, int shareApp, long feedId, long collocationId) {
            mImgPath = imgPath;
            mShareApp = shareApp;
            mFeedId = feedId;
            mCollocationId = collocationId;
        }

        @Override
        public void run() {
            // User fields fall back to empty strings and non-VIP if reading the logged-in user
            // throws, so the share still goes out without profile data.
            String headImgPath;
            String nickname;
            String signature;
            boolean isVip;
            try {
                UserInfoBean user = UserDao.getLoginUser();
                headImgPath = user.getHeadimgpath();
                nickname = user.getNickname();
                signature = user.getSignature();
                isVip = user.getVipRank() > 0;
            } catch (Exception e) {
                headImgPath = "";
                nickname = "";
                signature = "";
                isVip = false;
            }
            ShareCircleUtils share = new ShareCircleUtils(LabelPolymerActivity.this);
            ShareCircleUtils.CircleShareMsg msg = new ShareCircleUtils.CircleShareMsg();
            msg.setHeaderImgPath(headImgPath);
            msg.setShareImgPath(mImgPath);
            msg.setDapeiId(mCollocationId);
            msg.setNickName(nickname);
            msg.setSignature(signature);
            msg.setVip(isVip);

            // Codes 1 to 5 each select one ShareAppID target and record a tag; any other code,
            // including the default 0, shares nothing.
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
            }
        }
    }

    /**
     * The full-screen cover only appears when no feeds are loaded; with feeds present the footer
     * row shows the error instead.
     */
    private void showLoadFailTips() {
        if (mFeeds.isEmpty()) {
            mNoNetShow.setVisibility(View.VISIBLE);
        } else {
            mNoNetShow.setVisibility(View.GONE);
        }
    }

    /**
     * Subclassing TypeToken keeps the generic List<Feed> type available at runtime, so Gson can
     * parse the feed array into Feed objects.
     */
    private class FeedListType extends TypeToken<List<Feed>> {
    }

    /**
     * Builds and sends one page request starting at the stored next score. A score of 0 means
     * first page, which marks the response as a reload so the listener replaces the list instead
     * of appending to it. Scores of 1 and 2 record their own page tags, and other scores record
     * none.
     */
    private void pullFeeds(int count) {
        long ddwStart = mFeeds.getNextScore();
        boolean reload;
        //控制上报PV
        if (ddwStart == 0) {
            reload = true;
            if (openTag) {
                PtagUtils.addPtag("7217.30.4");
            } else {
                openTag = true;
            }
        } else {
            reload = false;
            if (ddwStart == 1)
                PtagUtils.addPtag("7217.30.2");
            else if (ddwStart == 2)
                PtagUtils.addPtag("7217.30.3");
        }
        // User id stays 0 when no logged-in user can be read, and the request is still sent.
        long ddwUserId = 0;
        try {
            UserInfoBean user = UserDao.getLoginUser();
            ddwUserId = user.getWid();
        } catch (Exception e) {
        }

        String url = "http://circle.example/appcircle/CircleGetSquarePageByLabel?ddwLabelId=" + labelId + "&ddwUserId="
                + ddwUserId + "&ddwStart=" + mFeeds.getNextScore() + "&dwCounts="+ count;
        OkHttpUtil.get(this, url, new CircleGetMainPageListener(reload));
    }

    /**
     * Public entry points only post messages, so the work runs later on the handler, where refresh
     * throttling applies.
     */
    public void refresh() {
        mHandler.sendEmptyMessage(MSG_REFRESH);
    }

    public void scrollTop() {
        mHandler.sendEmptyMessage(MSG_SCROLL_TOP);
    }

    /**
     * Retry click on the footer's error view: switching to HASMORE and rebinding the footer makes
     * bindLoading issue the next page request.
     */
    private class OnNetErrClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View v) {
            mFeeds.setLoadState(LoadState.HASMORE);
            mRecyclerAdapter.notifyItemChanged(mFloor + mFeeds.size());
        }
    }

    /**
     * Resetting the next score to 0 makes pullFeeds treat the call as a reload, so the response
     * replaces current feeds.
     */
    private void refreshInternal() {
        mFeeds.setLoadState(LoadState.HASMORE);
        mFeeds.setNextScore(0);
        pullFeeds(FETCH_COUNT);
    }

    /**
     * Handles a page response; mReload is fixed when the request is made, not when the response
     * arrives.
     */
    private class CircleGetMainPageListener implements OkHttpUtil.GetJsonListener {
        private boolean mReload;

        public CircleGetMainPageListener(boolean reload) {
            mReload = reload;
        }

        @Override
        public void onFailure() {
            // Both the failure path and a nonzero result code stop the spinner, put the footer
            // into its error state and may show the cover.
            mSwipeRefreshRecyclerView.setRefreshing(false);
            mFeeds.setLoadState(LoadState.NETERR);
            showLoadFailTips();
        }

        @Override
        public void onSuccess(JSONObject json) {
            try {
                int result = json.getInt("result");
                if (result != 0) {
                    mSwipeRefreshRecyclerView.setRefreshing(false);
                    mFeeds.setLoadState(LoadState.NETERR);
                    showLoadFailTips();
                    return;
                }
                String vecFeedInfoJson = json.getJSONArray("vecFeedInfo").toString();
                List<Feed> feedList = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToList(vecFeedInfoJson,
                        mFeedListType.getType()));

                // Clearing happens only after a successful parse, so a failed reload leaves the
                // old feeds on screen.
                if (mReload && !mFeeds.isEmpty()) {
                    mFeeds.clear();
                }

                mFeeds.addAll(feedList);
                mFeeds.setNextScore(json.getLong("ddwNextStart"));
                // A next start of 0 from the server means there are no further pages.
                if (json.getLong("ddwNextStart") == 0) {
                    mFeeds.setLoadState(LoadState.NOMORE);
                } else {
                    mFeeds.setLoadState(LoadState.HASMORE);
                }
            } catch (Exception e) {
                // A missing key or a parse error is treated like a network error, and the spinner
                // is stopped below in every success-path case.
                mFeeds.setLoadState(LoadState.NETERR);
                showLoadFailTips();
            }
            mSwipeRefreshRecyclerView.setRefreshing(false);
        }
    }

    /**
     * One handler per activity; its queue is cleared in onDestroy.
     */
    public FollowFragmentHandler mHandler = new FollowFragmentHandler(this);
    private static final int MSG_REFRESH = 1;
    private static final int MSG_REFRESH_AND_SHARE = 2;
    private static final int MSG_SCROLL_TOP = 3;

    /**
     * Holds the activity weakly so that queued or delayed messages do not keep a finished activity
     * in memory; each case checks for null before use.
     */
    private static class FollowFragmentHandler extends Handler {
        private WeakReference<LabelPolymerActivity> mLabelPolymerActivity;

        public FollowFragmentHandler(LabelPolymerActivity activity) {
            mLabelPolymerActivity = new WeakReference<LabelPolymerActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            LabelPolymerActivity activity = mLabelPolymerActivity.get();
            switch (msg.what) {
                case MSG_SCROLL_TOP:
                    if (activity != null) {
                        activity.mSwipeRefreshRecyclerView.scrollToTopSmoothly(5);
                    }
                    break;
                case MSG_REFRESH:
                    // Throttle: a refresh within 1000 ms of the last accepted one is ignored. If a
                    // pull-to-refresh is already in progress, the request is consumed without a
                    // second fetch, and the timestamp is still updated.
                    if (activity != null && System.currentTimeMillis() - activity.mLastRefreshTime > 1000) {
                        if (!activity.mSwipeRefreshRecyclerView.isRefreshing()) {
                            activity.mSwipeRefreshRecyclerView.scrollToTopSmoothly(5);
                            activity.refreshInternal();
                        }
                        activity.mLastRefreshTime = System.currentTimeMillis();
                    }
                    break;
                case MSG_REFRESH_AND_SHARE:
                    if (activity != null) {
                        activity.mSwipeRefreshRecyclerView.scrollToTopAndRefreshAndShare();
                    }
                    break;
            }
        }
    }

    /**
     * Pull-to-refresh gesture handler; it always reloads from page zero.
     */
    private class OnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            refreshInternal();
        }
    }

    private class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row types rebuilt on each getItemCount call, so getItemViewType reads the types of the
         * list as it was when last counted.
         */
        private ArrayList<Integer> mTypeList = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder;
            if (viewType == TYPE_FEED) {
                android.view.View view = View.inflate(LabelPolymerActivity.this, R.layout.item_feeds, null);
                viewHolder = new FollowListViewHolder(view);
            } else if (viewType == TYPE_OFFICIAL_FEED) {
                android.view.View view = LayoutInflater.from(LabelPolymerActivity.this).
                        inflate(R.layout.item_official_feed, parent, false);
                viewHolder = new OfficialFeedViewHolder(view);
            } else {
                // Any type other than the two feed types gets the load-more footer, whose error
                // view retries through mOnNetErrClickListener.
                android.view.View view = View.inflate(LabelPolymerActivity.this, R.layout.item_load_more, null);
                android.view.View neterr = view.findViewById(R.id.item_load_failed);
                neterr.setOnClickListener(mOnNetErrClickListener);
                viewHolder = new FollowListViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_LOADING:
                    bindLoading(holder);
                    break;
                case TYPE_FEED:
                    bindFeed((FollowListViewHolder) holder, position);
                    break;
                case TYPE_OFFICIAL_FEED:
                    bindOfficialFeed((OfficialFeedViewHolder) holder, position);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Example: three feeds whose second has user type 1 give [FEED, OFFICIAL_FEED, FEED,
            // LOADING] and a count of 4; an empty list gives just [LOADING] and a count of 1.
            mTypeList.clear();
            mFloor = mTypeList.size();

            int size = mFeeds.size();
            for (int i = 0; i < size; ++i) {
                if (mFeeds.get(i).getUserType() == 1) {
                    mTypeList.add(TYPE_OFFICIAL_FEED);
                } else {
                    mTypeList.add(TYPE_FEED);
                }
            }
            mTypeList.add(TYPE_LOADING);

            return mTypeList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A position outside mTypeList yields TYPE_LOADING, so that row binds as the loading
            // footer.
            int type = TYPE_LOADING;
            try {
                type = mTypeList.get(position);
            } catch (Exception e) {
            }
            return type;
        }

        /**
         * Only the first feed row (position equal to mFloor) gets a zero top margin, and every
         * later row gets the large spacing. The feed is set only when the position is inside the
         * list.
         */
        private void bindFeed(FollowListViewHolder holder, int position) {
            NormalFeedView feedView = (NormalFeedView) holder.itemView.findViewById(R.id.feed_view);

            if (feedView != null) {
                feedView.setIsShowSocialTools(true);
                feedView.setFrom(from);

                if (position == mFloor) {
                     CircleUtils.settingMarginTop(LabelPolymerActivity.this, feedView.getLayoutParams(), R.dimen.circle_space_zero);
                } else {
                    CircleUtils.settingMarginTop(LabelPolymerActivity.this, feedView.getLayoutParams(), R.dimen.circle_space_large);
                }

                if (mFeeds == null || mFeeds.size() <= position) {
                    return;
                }
                feedView.setFeed(mFeeds.get(position));
                feedView.setCollocationClickListener(new CollocationClickListener(TAG));
            }
        }

        /**
         * Official feeds also get their detail squares when the object is an OfficialFeed; the
         * margin rule matches bindFeed.
         */
        private void bindOfficialFeed(OfficialFeedViewHolder holder, int position) {
            Feed feed = mFeeds.get(position);

            holder.mFeedView.setFrom(from);
            holder.mFeedView.setFeed(feed);
            if (feed instanceof OfficialFeed) {
                holder.mFeedView.setSquares(((OfficialFeed) feed).getDetailContent());
            }
            if (position == mFloor) {
                CircleUtils.settingMarginTop(LabelPolymerActivity.this, holder.mFeedView.getLayoutParams(), R.dimen.circle_space_zero);
            } else {
                CircleUtils.settingMarginTop(LabelPolymerActivity.this, holder.mFeedView.getLayoutParams(), R.dimen.circle_space_large);
            }
        }

        /**
         * The footer mirrors the load state with exactly one visible child. Binding it while
         * HASMORE also requests the next page, which is what drives endless scrolling, because the
         * footer is bound when it scrolls into view or is notified.
         */
        private void bindLoading(RecyclerView.ViewHolder holder) {
            android.view.View loadingView = holder.itemView.findViewById(R.id.item_load_more_loading);
            android.view.View nomoreView = holder.itemView.findViewById(R.id.item_load_more_nomore);
            android.view.View neterrView = holder.itemView.findViewById(R.id.item_load_failed);

            if (mFeeds.getLoadState() == LoadState.NOMORE) {
                loadingView.setVisibility(View.GONE);
                nomoreView.setVisibility(View.VISIBLE);
                neterrView.setVisibility(View.GONE);
            } else if (mFeeds.getLoadState() == LoadState.HASMORE) {
                loadingView.setVisibility(View.VISIBLE);
                nomoreView.setVisibility(View.GONE);
                neterrView.setVisibility(View.GONE);

                pullFeeds(FETCH_COUNT);
            } else if (mFeeds.getLoadState() == LoadState.NETERR) {
                loadingView.setVisibility(View.GONE);
                nomoreView.setVisibility(View.GONE);
                neterrView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class FollowListViewHolder extends RecyclerView.ViewHolder {

        public FollowListViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class OfficialFeedViewHolder extends RecyclerView.ViewHolder {
        private OfficialFeedView mFeedView;

        public OfficialFeedViewHolder(View itemView) {
            super(itemView);
            mFeedView = (OfficialFeedView) itemView.findViewById(R.id.official_feed);
        }
    }

    /**
     * Wraps the loaded feeds together with the paging cursor and the footer state, and notifies
     * the adapter itself whenever rows are added, removed or the footer changes.
     */
    private class FeedList {

        private List<Feed> mFeeds = new ArrayList<>();
        private long mNextScore = 0;
        private LoadState mLoadState = LoadState.HASMORE;

        /**
         * Appends only feeds whose id was not in the list before the call, and notifies one row
         * per appended feed.
         */
        public void addAll(List<Feed> feeds) {
            HashSet<Long> feedSet = new HashSet<>();
            for (Feed feed : mFeeds) {
                feedSet.add(feed.getId());
            }
            for (Feed feed : feeds) {
                if (!feedSet.contains(feed.getId())) {
                    mFeeds.add(feed);
                    mRecyclerAdapter.notifyItemChanged(mFloor + mFeeds.size() - 1);
                }
            }
        }

        public void setNextScore(long score) {
            mNextScore = score;
        }

        public long getNextScore() {
            return mNextScore;
        }

        // 0: no more, 1: has more, 2: network error; any other value counts as no more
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
                mRecyclerAdapter.notifyItemChanged(mFloor + mFeeds.size());
            }
        }

        /**
         * Only NOMORE and NETERR rebind the footer row at mFloor plus size. Setting HASMORE does
         * not notify, so it starts no fetch by itself, and callers that want one notify the footer
         * themselves.
         */
        public void setLoadState(LoadState loadState) {
            mLoadState = loadState;
            if (mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyItemChanged(mFloor + mFeeds.size());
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

        public List<Feed> get() {
            return mFeeds;
        }

        /**
         * Removes only the first feed with the id and animates that row's removal; an unknown id
         * changes nothing.
         */
        public void delete(long feedId) {
            for (int i = 0; i < mFeeds.size(); ++i) {
                Feed feed = mFeeds.get(i);
                if (feed.getId() == feedId) {
                    mFeeds.remove(i);
                    mRecyclerAdapter.notifyItemRemoved(mFloor + i);
                    break;
                }
            }
        }
    }

    /**
     * Deletion events are applied whatever their origin, unlike the like and comment events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedDeleteEvent(FeedDeleteEvent event) {
        mFeeds.delete(event.feedId);
    }

    /**
     * Unlike the like and comment handlers, this updates every feed by the user and does not stop
     * at the first match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerNickNameChangeEvent(UserNameChangeEvent userNameChangeEvent) {
        long id = userNameChangeEvent.userWid;
        String nick = userNameChangeEvent.nickName;

        for (int i = 0; i < mFeeds.size(); ++i) {
            Feed feed = mFeeds.get(i);
            if (feed.getUserId() == id) {
                feed.setNickName(nick);
                mRecyclerAdapter.notifyItemChanged(mFloor + i);
            }
        }
    }

    /**
     * Updates the avatar on every feed by the given user and redraws each changed row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerAvatarChangeEvent(UserAvatarChangeEvent event) {
        long id = event.userWid;
        String avatarUrl = event.avatarUrl;
        for (int i = 0; i < mFeeds.size(); ++i) {
            Feed feed = mFeeds.get(i);
            if (feed.getUserId() == id) {
                feed.setHeadPic(avatarUrl);
                mRecyclerAdapter.notifyItemChanged(mFloor + i);
            }
        }
    }

    /**
     * EventBus registration comes first and is guarded against registering twice. A missing label
     * id ends the activity before the layout, views and receiver are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        from = this.toString();
        labelId = getIntent().getLongExtra("labelId", -1);
        labelName = getIntent().getStringExtra("labelName");
        if (labelId == -1) {
            finish();
            return;
        }
        setContentView(R.layout.activity_label_polymer);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page-view tag on every resume, not only on first creation.
        PtagUtils.addPtag("7217.30.1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(this);
        mBroadcastManager.unregisterReceiver(mPublishBroadcastReceiver);
    }

    /**
     * Footer states: NOMORE shows the end marker, HASMORE shows loading and fetches when bound,
     * and NETERR shows the retry view.
     */
    private enum LoadState {
        NOMORE,
        HASMORE,
        NETERR,
    }
}
