/*
 * Shows one user's official feeds, page by page, in a RecyclerView whose last row is always a
 * load-more footer. When the footer is bound while the shared FeedList is in HASMORE state,
 * refreshData runs and sends a request with the stored next score. The HTTP listener then appends
 * new official feeds, skipping ones already present, and stores the next score and load state; the
 * footer or the full-page tip view shows the outcome. EventBus like, unlike and comment events,
 * received between onAttach and onDetach, adjust counts or remove rows in place, using the
 * per-instance from tag to tell which events this page raised. initView must run before initData
 * and before any FeedList change, because both rely on the recycler view and adapter it creates.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.event.FeedAddCommentEvent;
import com.jd.wxsq.event.FeedDelCommentEvent;
import com.jd.wxsq.event.FeedLikeEvent;
import com.jd.wxsq.event.FeedUnlikeEvent;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.HomepageActivity;
import com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.OfficialFeed;
import com.jd.wxsq.jzcircle.http.CircleGetUserFeedList;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.view.LoadStateTipView;
import com.jd.wxsq.jzcircle.view.OfficialFeedView;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContentListFragment extends JzBaseFragment implements LoadStateTipView.OnClickRetryListener, IScroll2Top {
    private final static String TAG = ContentListFragment.class.getSimpleName();
    /**
     * Page size, sent as dwCounts in every request built by refreshData.
     */
    protected static final int FETCH_COUNT = 10;
    private String from;
    private LoadStateTipView mLoadStateTipView;
    private ContentListAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Sent as dwOption; the values 3 and 1 also choose which ptag prefix is logged in initView,
     * bindLoading, setUserVisibleHint and onResume.
     */
    protected int mOption = 3;
    /**
     * Counts footer binds made in HASMORE state; only the 2nd and 3rd are logged, and the 1st is
     * the initial fetch.
     */
    private int mLoadTime = 0;
    /**
     * -1 means unset: refreshData then asks for the logged-in user's own list, and initData tries
     * the intent extra.
     */
    protected long mUserId = -1;
    protected FeedList mFeedList = new FeedList();
    private AppBarLayout.OnOffsetChangedListener mBarOffsetChangeListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Remaining collapsible height is the total range plus the negative offset; for
            // example, range 300 and offset -250 leave 50, which is at most 100, so the tip view
            // gets false.
            if (appBarLayout.getTotalScrollRange() + verticalOffset <= 100) {
                mLoadStateTipView.setHeight(mActivityContext, false);
            } else {
                mLoadStateTipView.setHeight(mActivityContext, true);
            }
        }
    };

    @Override
    public void onRetry() {
        // setLoadState does not notify for HASMORE, so the footer at index size() is notified
        // here; rebinding it then calls refreshData.
        mFeedList.setLoadState(LoadState.HASMORE);
        mRecyclerAdapter.notifyItemChanged(mFeedList.size());
    }

    @Override
    public void scroll2Top() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();

    /**
     * Subclassing TypeToken keeps the List<Feed> generic type available at runtime for Gson.
     */
    protected class FeedListType extends TypeToken<List<Feed>> {
    }

    protected FeedListType mFeedListType = new FeedListType();

    protected class CircleGetUserFeedListListener extends HttpListener<CircleGetUserFeedList.Req,
            CircleGetUserFeedList.OfficialResp> {
        @Override
        public void onFailure(String url, CircleGetUserFeedList.Req req, Exception e) {
            mFeedList.setLoadState(LoadState.NETERR);
            showLoadFailTips();
        }

        @Override
        public void onSuccess(String url, CircleGetUserFeedList.Req req, CircleGetUserFeedList.OfficialResp resp) {
            try {
                int result = resp.result;
                // A nonzero result is handled like a transport failure: state goes to NETERR, and
                // the full-page failure tip appears only if nothing has been loaded yet.
                if (result != 0) {
                    mFeedList.setLoadState(LoadState.NETERR);
                    showLoadFailTips();
                } else {
                    mFeedList.addAll(resp.vecFeedInfo);
                    mFeedList.setNextScore(resp.ddwNextScore);
                    // The int overload maps the server flag: 0 is NOMORE, 1 is HASMORE, 2 is
                    // NETERR, and any other value is NOMORE.
                    mFeedList.setLoadState(resp.dwHasMore);
                    showNoDataTips();
                }
            } catch (Exception e) {
                mFeedList.setLoadState(LoadState.NETERR);
                showLoadFailTips();
            }
        }
    }

    protected CircleGetUserFeedListListener mCircleGetUserFeedListListener = new CircleGetUserFeedListListener();

    protected enum LoadState {
        NOMORE, HASMORE, NETERR
    }

    /**
     * Owns the loaded feeds, the paging cursor and the load state. Each change notifies the
     * adapter, which keeps adapter positions equal to list indices, with the footer at size().
     */
    protected class FeedList {
        private List<Feed> mFeeds = new ArrayList<>();
        private long mNextScore = 0;
        private LoadState mLoadState = LoadState.HASMORE;

        public void addAll(List<OfficialFeed> list) {
            // Ids of rows already held are collected first, so a repeated page adds no duplicate
            // rows.
            HashSet<Long> feedSet = new HashSet<>();
            for (Feed f : mFeeds) {
                feedSet.add(f.getId());
            }
            for (Feed f : list) {
                // A feed is kept only if its id is new and its detail type passes IsOfficalFeed;
                // each kept feed is notified at its new last index.
                if (!feedSet.contains(f.getId()) && IsOfficalFeed(f.getDetailType())) {
                    mFeeds.add(f);
                    mRecyclerAdapter.notifyItemInserted(mFeeds.size() - 1);
                }
            }
        }

        public void setNextScore(long score) {
            mNextScore = score;
        }

        public long getNextScore() {
            return mNextScore;
        }

        public void setLoadState(int loadState) {
            if (loadState == 0) {
                this.mLoadState = LoadState.NOMORE;
            } else if (loadState == 1) {
                this.mLoadState = LoadState.HASMORE;
            } else if (loadState == 2) {
                this.mLoadState = LoadState.NETERR;
            } else {
                this.mLoadState = LoadState.NOMORE;
            }
            // In HASMORE state the footer is not notified, because rebinding it in that state
            // starts another fetch; callers that want a fetch, such as onRetry or a tap on the
            // error row, notify it themselves.
            if (this.mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyItemChanged(mFeeds.size());
            }
        }

        public void setLoadState(LoadState loadState) {
            this.mLoadState = loadState;
            if (this.mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyItemChanged(mFeeds.size());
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

        /**
         * Resets the cursor to 0 and the state to HASMORE, so the next footer bind fetches the
         * first page again.
         */
        public void clear() {
            mFeeds.clear();
            mRecyclerAdapter.notifyDataSetChanged();
            mNextScore = 0;
            mLoadState = LoadState.HASMORE;
        }

        public List<Feed> get() {
            return mFeeds;
        }

        public void delete(long feedId) {
            // Only the first row with a matching id is removed; rows after it are notified so they
            // rebind at their shifted positions.
            for (int i = 0; i < mFeeds.size(); i++) {
                Feed f = mFeeds.get(i);
                if (f.getId() == feedId) {
                    mFeeds.remove(i);
                    mRecyclerAdapter.notifyItemRemoved(i);
                    mRecyclerAdapter.notifyItemRangeChanged(i, mFeeds.size() - i);
                    break;
                }
            }
        }

        /**
         * 点赞/取消点赞后更新列表
         */
        public void update(long feedId, boolean isLike, boolean isTriggerByCurrentPage) {
            // On the logged-in user's own list, a like reloads the whole list and an unlike
            // removes that row, except in OfficialPublishFragment. In every other case, only
            // events from another page change the row's count and like flag; events raised by this
            // page leave the row as it is.
            try {
                UserInfoBean userInfoBean = UserDao.getLoginUser();
                //当前登录用户的列表收到点赞事件，清空并重新加载本页面
                if (userInfoBean.getWid() == mUserId && isLike) {
                    clear();
                    mRecyclerAdapter.notifyDataSetChanged();
                    refreshData();
                    return;
                }
            } catch (Exception e) {
                // If reading the login user throws, the reload is skipped and handling falls
                // through to the per-row loop.
                e.printStackTrace();
            }

            for (int i = 0; i < mFeeds.size(); i++) {
                Feed f = mFeeds.get(i);
                if (f.getId() == feedId) {
                    //当前登录用户的列表取消点赞，需要移除item
                    try {
                        UserInfoBean userInfoBean = UserDao.getLoginUser();
                        // The ownership check is repeated here because the unlike removal needs
                        // the same login-user comparison as the reload above.
                        if (userInfoBean.getWid() == mUserId && !isLike && !(ContentListFragment.this instanceof OfficialPublishFragment)) {
                            mFeeds.remove(i);
                            mRecyclerAdapter.notifyItemRemoved(i);
                            mRecyclerAdapter.notifyItemRangeChanged(i, mFeeds.size() - i);
                            break;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                    if (!isTriggerByCurrentPage) {
                        // For example, a like from another page turns a count of 5 into 6 and sets
                        // the like flag to 1; an unlike turns 5 into 4 and sets it to 0.
                        int likeCounts = f.getLikeCounts();
                        if (isLike) {
                            likeCounts++;
                        } else {
                            likeCounts--;
                        }
                        f.setLikeCounts(likeCounts);
                        f.setIsLike(isLike ? 1 : 0);
                        mRecyclerAdapter.notifyItemChanged(i);
                    }

                    // Stops at the first row with this id, whether or not anything changed.
                    break;
                }
            }
        }

        public boolean IsOfficalFeed(int type) {
            // Only detail types 1 through 4 are accepted; feeds of any other type are dropped in
            // addAll.
            if (type == 1 || type == 2 || type == 3 || type == 4) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // A userId set through setArguments takes precedence; the intent extra is read only when
        // none was given.
        if (mUserId == -1) {
            mUserId = getActivity().getIntent().getLongExtra("userId", -1);
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The top-view check runs only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handlerRecyclerScrollTop();
                }
            }
        });
    }

    /**
     * 更新首页TitelLayout的显示
     */
    private void handlerRecyclerScrollTop() {
        if (mRecyclerView != null) {
            // If the first visible child's adapter position is beyond 6, isNeedHideTopView(false)
            // is called, otherwise isNeedHideTopView(true); this happens only when the host is a
            // HomepageActivity.
            if (mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0)) > 6) {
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
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Reads userId when arguments are set, so initData later skips its intent fallback; -1 is
        // used when the key is absent.
        mUserId = bundle.getLong("userId", -1);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_publish_list, container, false);
        if (mOption == 1) {
            // Only mOption 1 logs a ptag when the view is created; mOption 3 logs when the page
            // becomes visible.
            PtagUtils.addPtag("7217.18.1");
        }
        mRecyclerView = ((RecyclerView) rootView.findViewById(R.id.recycler_view));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerAdapter = new ContentListAdapter();
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mLoadStateTipView = ((LoadStateTipView) rootView.findViewById(R.id.view_loading_state));
        mLoadStateTipView.setNoDataIcon(R.drawable.icon_content_list_no_data);
        mLoadStateTipView.setOthersNoDataTip(R.string.other_no_content);
        mLoadStateTipView.setSelfNoDataTip(R.string.self_no_content);

        //手动调用addOnOffsetChangedListener 方法，目的是更新FailedTips遮罩层的位置
        if (getActivity().getLocalClassName().equals("com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity") ){
            ((PersonalHomePageActivity)mActivityContext).mAppBarLayout.addOnOffsetChangedListener(mBarOffsetChangeListener);
        }
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedLikeEvent(FeedLikeEvent event) {
        // Events with an empty from tag are ignored; comparing from with this instance's tag tells
        // update whether this page raised the event.
        if (!TextUtils.isEmpty(event.from)) {
            //标记点赞事件是否由本页面触发
            mFeedList.update(event.feedId, true, event.from.equals(from));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedUnlikeEvent(FeedUnlikeEvent event) {
        if (!TextUtils.isEmpty(event.from)) {
            //标记取消点赞事件是否由本页面触发
            mFeedList.update(event.feedId, false, event.from.equals(from));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedAddCommentEvent(FeedAddCommentEvent event) {
        // Comment-add events raised by this page are skipped and all others increment the count.
        if (!TextUtils.isEmpty(event.from) && !event.from.equals(from)) {
            //评论事件非由本页面触发的
            handlerCommentChangeEvent(true, event.feedId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedDelCommentEvent(FeedDelCommentEvent event) {
        // Only deletions tagged with SquareFragment's simple name are skipped; every other
        // deletion decrements the count.
        if (!TextUtils.isEmpty(event.from) && !event.from.equals(SquareFragment.class.getSimpleName())) {
            //删除评论事件非由SquareFragment触发的
            handlerCommentChangeEvent(false, event.feedId);
        }
    }

    /**
     * No break: every row with a matching id is adjusted. For example, a count of 3 becomes 4
     * after an add and 2 after a delete.
     */
    private void handlerCommentChangeEvent(boolean isComment, long feedId) {
        for (int i = 0; i < mFeedList.size(); i++) {
            Feed f = mFeedList.get(i);
            if (f.getId() == feedId) {
                int commentCount = f.getCommentCounts();
                if (isComment) {
                    commentCount = commentCount + 1;
                } else {
                    commentCount = commentCount - 1;
                }

                f.setCommentCounts(commentCount);
                mRecyclerAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A per-instance tag made of the class name and this fragment's hashCode. bindFeed passes
        // it to each feed view, and the event handlers compare incoming from values against it.
        from = ContentListFragment.class.getSimpleName() + "@" + hashCode();
        // The isRegistered check prevents registering twice with EventBus if the fragment is
        // attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    /**
     * Positions 0 to size()-1 are feed rows, and position size() is the footer.
     */
    private class ContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_FEED = 0;
        private static final int TYPE_LOADING = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case TYPE_FEED: {
                    View view = View.inflate(mActivityContext, R.layout.item_official_feed, null);
                    holder = new ContentViewHolder(view);
                    break;
                }
                // Any view type other than TYPE_FEED gets the load-more holder.
                default: {
                    View view = View.inflate(mActivityContext, R.layout.item_load_more, null);
                    holder = new LoadViewHolder(view);
                    break;
                }
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_FEED: {
                    bindFeed((ContentViewHolder) holder, position);
                    break;
                }
                case TYPE_LOADING: {
                    bindLoading((LoadViewHolder) holder);
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the footer, present even when the list is empty; its first bind is
            // what starts the initial fetch.
            return mFeedList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mFeedList.size()) {
                return TYPE_FEED;
            } else {
                return TYPE_LOADING;
            }
        }
    }

    private void bindFeed(ContentViewHolder holder, int position) {
        // Skips binding when the position is outside the loaded feeds.
        if (mFeedList != null && mFeedList.size() > position) {
            Feed feed = mFeedList.get(position);
            holder.mFeedView.setIsShowSocialTools(true);
            //隐藏作者信息
            holder.mFeedView.hideDarenInfo();
            //设置FeedView
            holder.mFeedView.setFeed(feed, true);

            // Only OfficialFeed instances carry detail content for the square grid.
            if (feed instanceof OfficialFeed) {
                holder.mFeedView.setSquares(((OfficialFeed) feed).getDetailContent());
            }

            holder.mFeedView.setFrom(from);
            // The first row gets zero top margin and every later row a large one.
            if (position == 0) {
                CircleUtils.settingMarginTop(mActivityContext, holder.mFeedView.getLayoutParams(), R.dimen.circle_space_zero);
            } else {
                CircleUtils.settingMarginTop(mActivityContext, holder.mFeedView.getLayoutParams(), R.dimen.circle_space_large);
            }
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private OfficialFeedView mFeedView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mFeedView = ((OfficialFeedView) itemView.findViewById(R.id.official_feed));
            // The OfficialPublishFragment subclass also shows publish data on each feed view.
            if (ContentListFragment.this instanceof OfficialPublishFragment) {
                mFeedView.showPublishDataInfo();
            }
        }
    }

    private void bindLoading(LoadViewHolder holder) {
        holder.showLoadState(mFeedList.getLoadState());
        if (mFeedList.getLoadState() == LoadState.HASMORE) {
            mLoadTime++;
            // For example, the third HASMORE bind with mOption 3 logs "7217.17.3"; the first bind
            // and any bind after the third log nothing.
            if (mLoadTime == 2 || mLoadTime == 3) {
                if (mOption == 3) {
                    PtagUtils.addPtag("7217.17." + mLoadTime);
                } else {
                    PtagUtils.addPtag("7217.18." + mLoadTime);
                }
            }
            //滑动到底部，加载数据
            refreshData();
        }
    }

    protected void refreshData() {
        // wid stays 0 if the login user cannot be read.
        long wid = 0;
        try {
            UserInfoBean userInfoBean = UserDao.getLoginUser();
            wid = userInfoBean.getWid();
        } catch (Exception e) {
        }
        CircleGetUserFeedList.Req req = new CircleGetUserFeedList.Req();
        // The cursor is 0 for the first page and after clear, and is otherwise the ddwNextScore of
        // the last successful response.
        req.ddwScore = mFeedList.getNextScore();
        // With no target user set, the request asks for the watcher's own feeds.
        req.ddwUserId = mUserId == -1 ? wid : mUserId;
        req.ddwWatcherId = wid;
        req.dwCounts = FETCH_COUNT;
        req.dwOption = mOption;
        req.dwSource = "20160108";

        HttpJson.get(mActivityContext, "http://api.example/appcircle/CircleGetUserFeedList", req, "", mCircleGetUserFeedListListener);
    }

    private class LoadViewHolder extends RecyclerView.ViewHolder {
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

        /**
         * Exactly one of the three footer views is made visible for each of the three states.
         */
        private void showLoadState(LoadState state) {
            if (state == LoadState.NOMORE) {
                mLoadingView.setVisibility(View.GONE);
                mNoMoreView.setVisibility(View.VISIBLE);
                mNetErrView.setVisibility(View.GONE);
            } else if (mFeedList.getLoadState() == LoadState.HASMORE) {
                mLoadingView.setVisibility(View.VISIBLE);
                mNoMoreView.setVisibility(View.GONE);
                mNetErrView.setVisibility(View.GONE);
            } else if (mFeedList.getLoadState() == LoadState.NETERR) {
                mLoadingView.setVisibility(View.GONE);
                mNoMoreView.setVisibility(View.GONE);
                mNetErrView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class OnNetErrClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the error row works like onRetry: the state goes back to HASMORE and the
            // footer is rebound, which fetches again.
            mFeedList.setLoadState(LoadState.HASMORE);
            mRecyclerAdapter.notifyItemChanged(mFeedList.size());
        }
    }

    private void showLoadFailTips() {
        // The full-page failure tip appears only when nothing has been loaded; otherwise the
        // footer's error row stands in for it.
        if (mFeedList.isEmpty() && mFeedList.getLoadState() == LoadState.NETERR) {
            mLoadStateTipView.showFailedTip();
        }
    }

    protected void showNoDataTips() {
        if (mFeedList.isEmpty() && mFeedList.getLoadState() == LoadState.NOMORE) {
            // Passes mUserId to the tip view, which was given separate self and other no-content
            // messages in initView.
            mLoadStateTipView.showNoDataTip(mUserId);
            mLoadStateTipView.setHeight(mActivityContext, true);
        }
    }

    public void scrollTop() {
        int pos = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
        // When the list is far down, it first jumps to row 5, so the smooth scroll covers at most
        // five rows; for example, from row 40 it jumps to 5 and then glides to 0.
        if (pos > 5) {
            mRecyclerView.scrollToPosition(5);
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // With mOption 3, the visibility ptag is logged each time the page becomes visible;
        // onResume logs it again when resuming while visible.
        if (isVisibleToUser && mOption == 3) {
            PtagUtils.addPtag("7217.17.1");
        }
        if (isVisibleToUser) {
            handlerRecyclerScrollTop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint() && mOption == 3) {
            PtagUtils.addPtag("7217.17.1");
        }
    }
}
