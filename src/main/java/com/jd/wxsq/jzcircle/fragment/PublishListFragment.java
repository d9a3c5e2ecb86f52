/*
 * Shows one user's published feeds in a two-column grid and pages through the server list as the
 * user scrolls. The adapter always adds one trailing footer cell. Binding that footer while the
 * shared FeedList state is HASMORE calls refreshData. The HTTP listener then appends the parsed
 * feeds, stores the next score cursor and turns the server's has-more flag back into that state,
 * which redraws the footer as loading, no-more or retry. Event handlers patch matching FeedList
 * entries and notify the adapter. FeedList sends adapter notifications itself, so initView must
 * create mRecyclerAdapter before any list change.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.jd.wxsq.event.FeedDeleteEvent;
import com.jd.wxsq.event.FeedFollowedEvent;
import com.jd.wxsq.event.UserAvatarChangeEvent;
import com.jd.wxsq.event.UserNameChangeEvent;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.HomepageActivity;
import com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.http.CircleGetUserFeedList;
import com.jd.wxsq.jzcircle.utils.CollocationClickListener;
import com.jd.wxsq.jzcircle.view.AbstractFeedView;
import com.jd.wxsq.jzcircle.view.LoadStateTipView;
import com.jd.wxsq.jzcircle.view.PersonalFeedView;
import com.jd.wxsq.jzcircle.view.PersonalSelfPhotoFeedView;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布列表.
 */
public class PublishListFragment extends CircleEventBaseFragment implements LoadStateTipView.OnClickRetryListener, IScroll2Top {
    private static final String TAG = PublishListFragment.class.getSimpleName();

    // item type
    private static final int TYPE_FEED = 0;
    /**
     * Besides the footer, the adapter also returns TYPE_LOADING for a feed whose detail type is
     * neither TYPE_FEED nor TYPE_SELF_PHOTO_FEED. Those two values are compared directly with the
     * server's dwDetailType in FeedList.addAll.
     */
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_SELF_PHOTO_FEED = 6;
    /**
     * Becomes true the first time onResume runs while the fragment is visible. Until then,
     * setUserVisibleHint records no ptag and does not re-check the top view.
     */
    private boolean mIsCreated;

    // 请求 Feed 条例数
    protected static final int FETCH_COUNT = 10;
    protected RecyclerView mRecyclerView;
    protected PublishListAdapter mRecyclerAdapter;
    protected LoadStateTipView mLoadStateTipView;

    /**
     * Counts footer binds in the HASMORE state. The first bind only increments it; later visible
     * binds tag "7217.14." plus the count, and only while the count is at most 3. Trace: bind 1
     * takes it from 1 to 2 with no tag, bind 2 tags 2 and moves to 3, bind 3 tags 3 and moves to
     * 4, and after that no tags are sent. Invisible binds neither tag nor increment.
     */
    private int mLoadTime = 1;
    // 用户 WID
    protected long mUserId = -1;

    /**
     * Holds the loaded feeds, the paging cursor and the load state. Every adapter callback and
     * event handler reads or changes this one instance.
     */
    protected FeedList mFeeds = new FeedList();
    protected FeedListType mFeedListType = new FeedListType();

    /**
     * One listener instance serves every page request, so each response updates the same mFeeds.
     */
    protected CircleGetUserFeedListListener mCircleGetUserFeedListListener = new CircleGetUserFeedListListener();
    private AppBarLayout.OnOffsetChangedListener mBarOffsetChangeListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // The total scroll range plus verticalOffset (0 when expanded, minus the range when
            // collapsed) is the collapsible distance still left. Example: range 400 and offset
            // -320 leave 80, which is at most 100, so false is passed; with offset -200, 200 is
            // left and true is passed.
            if (appBarLayout.getTotalScrollRange() + verticalOffset <= 100) {
                mLoadStateTipView.setHeight(mActivityContext, false);
            } else {
                mLoadStateTipView.setHeight(mActivityContext, true);
            }
        }
    };
    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();

    /**
     * 加载状态枚举.
     */
    protected enum LoadState {
        /**
         * FeedList.setLoadState(int) maps server values 0, 1 and 2 to these constants in order.
         */
        NOMORE, HASMORE, NETERR;
    }

    @Override
    public void scroll2Top() {
        // mRecyclerView stays null until initView has run.
        if (mRecyclerView != null)
            mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void handleNickNameChangeEvent(UserNameChangeEvent event) {
        // Every feed by this user is renamed, not only the first one.
        long userId = event.userWid;
        String newNickName = event.nickName;
        mFeeds.syncNickname(userId, newNickName);
    }

    /**
     * Handled on the main thread because the follow sync notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFeedFollowedEvent(FeedFollowedEvent event) {
        if (event.isFollowed) {
            mFeeds.syncFollow(event.userId);
        } else {
            mFeeds.syncUnfollow(event.userId);
        }
    }

    @Override
    public void handleAvatarChangeEvent(UserAvatarChangeEvent event) {
        long userId = event.userWid;
        String avatarUrl = event.avatarUrl;
        mFeeds.syncHeadPic(userId, avatarUrl);
    }

    @Override
    public void handleFeedDeleteEvent(FeedDeleteEvent event) {
        // The no-data tip appears only if this removal empties the list after the server has
        // reported NOMORE.
        mFeeds.delete(event.feedId);
        showNoDataTips();
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // When "userId" is absent, -1 is kept, and refreshData then requests the logged-in
        // viewer's own list.
        mUserId = bundle.getLong("userId", -1);
    }

    /**
     * 重试回调.
     */
    @Override
    public void onRetry() {
        // setLoadState does not notify for HASMORE, so the footer at position size() is rebound
        // here explicitly; that bind is what calls refreshData again.
        mFeeds.setLoadState(LoadState.HASMORE);
        mRecyclerAdapter.notifyItemChanged(mFeeds.size());
    }

    /**
     * 显示加载失败.
     */
    private void showLoadFailTips() {
        // The full-area failure tip is used only when nothing is loaded; otherwise the footer
        // shows the error row instead.
        if (mFeeds.isEmpty() && mFeeds.getLoadState() == LoadState.NETERR) {
            mLoadStateTipView.showFailedTip();
        }
    }

    /**
     * 显示没有数据提示.
     */
    protected void showNoDataTips() {
        if (mFeeds.isEmpty() && mFeeds.getLoadState() == LoadState.NOMORE) {
            mLoadStateTipView.showNoDataTip(mUserId);
            mLoadStateTipView.setHeight(mActivityContext, true);
        }
    }

    protected void refreshData() {
        // If there is no logged-in user, or the lookup throws, 0 is sent as both the watcher and
        // the fallback user.
        long wid = 0;
        try {
            wid = UserDao.getLoginUser().getWid();
        } catch (Exception e) {
            // 未登录时以 0 作为观看者
        }
        CircleGetUserFeedList.Req req = new CircleGetUserFeedList.Req();
        // Paging cursor: 0 for the first page, then the ddwNextScore returned by the previous
        // response.
        req.ddwScore = mFeeds.getNextScore();
        // -1 means no user was passed in, so the viewer's own feeds are requested.
        req.ddwUserId = mUserId == -1 ? wid : mUserId;
        req.ddwWatcherId = wid;
        req.dwCounts = FETCH_COUNT;
        req.dwOption = 1;
        req.dwSource = "20160108";
        // The reply is handled by mCircleGetUserFeedListListener.onSuccess or onFailure.
        HttpString.get(mActivityContext, "http://circle.example/appcircle/CircleGetUserFeedList", req, "", mCircleGetUserFeedListListener);
    }

    @Override
    public void initData() {
        // The app-bar listener is attached only when the host is PersonalHomePageActivity; the
        // cast assumes mActivityContext is that same activity.
        if (getActivity().getLocalClassName().equals("com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity")) {
            ((PersonalHomePageActivity) mActivityContext).mAppBarLayout.addOnOffsetChangedListener(mBarOffsetChangeListener);
        }
        mLoadStateTipView.setNoDataIcon(R.drawable.icon_publish_list_no_data);
        mLoadStateTipView.setSelfNoDataTip(R.string.self_no_publish);
        mLoadStateTipView.setOthersNoDataTip(R.string.other_no_publish);
        mLoadStateTipView.setRetryListener(this);
        // Re-checks the top-view state each time scrolling stops, not on every scroll frame.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handlerRecyclerScrollTop();
                }
            }
        });
    }

    private void handlerRecyclerScrollTop() {
        if (mRecyclerView != null) {
            // If the first visible child's adapter position is above 6, isNeedHideTopView(false)
            // is called; otherwise true is passed. Either way this only happens when the host is a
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

    /**
     * Sets HASMORE and cursor 0 before clear(). clear() then fully refreshes the adapter, the only
     * remaining cell is the footer, and binding it in HASMORE fetches the first page for the new
     * user.
     */
    public void changeNewUserData(long userId) {
        mUserId = userId;
        mFeeds.setLoadState(PublishListFragment.LoadState.HASMORE);
        mFeeds.setNextScore(0);
        mFeeds.clear();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish_list, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLoadStateTipView = (LoadStateTipView) view.findViewById(R.id.view_loading_state);
        // Two spans; SpanSizeLookup gives the footer both spans so it fills a whole row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivityContext, 2);
        gridLayoutManager.setSpanSizeLookup(new SpanSizeLookup());
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerAdapter = new PublishListAdapter();
        mRecyclerView.setAdapter(mRecyclerAdapter);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void handlerCommentChangeEvent(boolean isComment, long feedId) {
        // Only the first feed with this id changes: its count goes up by one for a new comment and
        // down by one otherwise.
        for (int i = 0; i < mFeeds.size(); i++) {
            Feed tempFeed = mFeeds.get(i);
            if (tempFeed.getId() == feedId) {
                int counts = tempFeed.getCommentCounts();
                if (isComment) {
                    counts++;
                } else {
                    counts--;
                }
                tempFeed.setCommentCounts(counts);
                mRecyclerAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void handlerLikeEvent(boolean isLike, long feedId, String eventFrom) {
        // Events tagged with this fragment's own from value are skipped. For any other source, the
        // first matching feed gets isLike set to 1 or 0 and its like count moved by one.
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
                    mRecyclerAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * 填充 Feed 视图.
     *
     * @param feed     Feed 数据.
     * @param feedView Feed 视图.
     */
    protected void fillFeedView(Feed feed, AbstractFeedView feedView) {
        // A null feed leaves the view as it was.
        if (feed != null) {
            feedView.setIsShowSocialTools(true);
            feedView.setFeed(feed, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ptag and the first-creation flag apply only while the fragment is visible to the
        // user.
        if (getUserVisibleHint()) {
            if (!mIsCreated) {
                mIsCreated = true;
            }
            PtagUtils.addPtag("7217.14.1");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mIsCreated && isVisibleToUser) {
            PtagUtils.addPtag("7217.14.1");
            handlerRecyclerScrollTop();
        }
    }

    public void scrollTop() {
        int pos = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
        // When the first visible position is past 5, the list jumps to 5 first, so the smooth
        // scroll to 0 animates over five positions at most. Example: from 40 it jumps to 5, then
        // glides to 0.
        if (pos > 5) {
            mRecyclerView.scrollToPosition(5);
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * 发布列表适配器.
     */
    protected class PublishListAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // One extra item for the loading/no-more/error footer.
            return mFeeds.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int size = mFeeds.size();
            // position equal to size is the footer, so it falls through to TYPE_LOADING.
            if (position < size) {
                if (mFeeds.get(position).getDetailType() == TYPE_SELF_PHOTO_FEED) {
                    return TYPE_SELF_PHOTO_FEED;
                }
                if (mFeeds.get(position).getDetailType() == TYPE_FEED) {
                    return TYPE_FEED;
                }
            }
            return TYPE_LOADING;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder;
            View view;
            if (viewType == TYPE_FEED) {
                view = View.inflate(mActivityContext, R.layout.item_feeds_basic, null);
                holder = new ViewHolder(view);
            } else if (viewType == TYPE_SELF_PHOTO_FEED) {
                view = View.inflate(mActivityContext, R.layout.item_self_photo_feeds_basic, null);
                holder = new ViewHolder(view);
            } else {
                view = View.inflate(mActivityContext, R.layout.item_load_more, null);
                View neterr = view.findViewById(R.id.item_load_failed);
                // The footer's error row shares one click listener that sets HASMORE and rebinds
                // the footer to retry.
                neterr.setOnClickListener(mOnNetErrClickListener);
                holder = new ViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_FEED:
                    bindFeed(holder, position);
                    break;
                case TYPE_LOADING:
                    bindLoading(holder, position);
                    break;
                case TYPE_SELF_PHOTO_FEED:
                    bindSelfPhotoFeed(holder, position);
                    break;
                default:
                    break;
            }
        }

        private void bindFeed(RecyclerView.ViewHolder holder, int position) {
            PersonalFeedView feedView = (PersonalFeedView) holder.itemView.findViewById(R.id.feed_view);
            // Uses the runtime class name, so a subclass passes its own name to the collocation
            // listener.
            String creator = PublishListFragment.this.getClass().getSimpleName();
            feedView.setFrom(from);
            feedView.setCollocationClickListener(new CollocationClickListener(creator));
            fillFeedView(mFeeds.get(position), feedView);
        }

        private void bindSelfPhotoFeed(RecyclerView.ViewHolder holder, int position) {
            Feed feed = mFeeds.get(position);
            // The cast relies on addAll having built a SelfPhotoFeed for detail type
            // TYPE_SELF_PHOTO_FEED. The first picture's label URL is copied into the collocation
            // picture before the view is filled.
            SelfPhotoFeed mSelfPhotoFeed = (SelfPhotoFeed) feed;
            feed.setCollocationPic(mSelfPhotoFeed.getFistPicLabelUrl());
            PersonalSelfPhotoFeedView feedView = (PersonalSelfPhotoFeedView) holder.itemView.findViewById(R.id.feed_view);
            String creator = PublishListFragment.this.getClass().getSimpleName();
            feedView.setFrom(from);
            feedView.setCollocationClickListener(new CollocationClickListener(creator));
            fillFeedView(feed, feedView);
        }

        private void bindLoading(RecyclerView.ViewHolder holder, int position) {
            View loading = holder.itemView.findViewById(R.id.item_load_more_loading);
            View nomore = holder.itemView.findViewById(R.id.item_load_more_nomore);
            View neterr = holder.itemView.findViewById(R.id.item_load_failed);
            // Shows exactly one of the three footer rows to match the load state.
            if (mFeeds.getLoadState() == LoadState.NOMORE) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            } else if (mFeeds.getLoadState() == LoadState.HASMORE) {
                if (mLoadTime == 1) {
                    mLoadTime++;
                } else if (getUserVisibleHint() && mLoadTime <= 3) {
                    PtagUtils.addPtag("7217.14." + mLoadTime);
                    mLoadTime++;
                }
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);
                // Every footer bind in HASMORE starts a request; addAll skips ids that are already
                // in the list.
                refreshData();
            } else if (mFeeds.getLoadState() == LoadState.NETERR) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            }
        }
    }

    private class OnNetErrClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same retry path as onRetry: set HASMORE, then rebind the footer so that binding
            // fetches again.
            mFeeds.setLoadState(LoadState.HASMORE);
            mRecyclerAdapter.notifyItemChanged(mFeeds.size());
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // Only the footer position, which equals size(), spans both columns; each feed takes
            // one.
            return position == mFeeds.size() ? 2 : 1;
        }
    }

    /**
     * 用户 Feed 列表请求回调.
     */
    protected class CircleGetUserFeedListListener extends HttpListener<CircleGetUserFeedList.Req, String> {
        @Override
        public void onFailure(String url, CircleGetUserFeedList.Req req, Exception e) {
            // A network failure only changes state. setLoadState redraws the footer as the error
            // row, and the full-area tip appears if the list is empty.
            mFeeds.setLoadState(LoadState.NETERR);
            showLoadFailTips();
        }

        @Override
        public void onSuccess(String url, CircleGetUserFeedList.Req req, String resp) {
            // An empty body changes nothing, so the footer keeps showing loading.
            if (!TextUtils.isEmpty(resp)) {
                try {
                    JSONObject result = new JSONObject(resp);
                    // result 0 means success; any other code is treated like a network error.
                    int retCode = result.getInt("result");
                    if (retCode == 0) {
                        JSONArray feedArray = result.getJSONArray("vecFeedInfo");
                        // Feeds are added before the cursor and state are stored.
                        // setLoadState(int) then redraws the footer at the new size.
                        mFeeds.addAll(feedArray);
                        mFeeds.setNextScore(result.getLong("ddwNextScore"));
                        int hasMore = result.getInt("dwHasMore");
                        // dwHasMore goes through the int overload: 0 becomes NOMORE, 1 HASMORE, 2
                        // NETERR, and anything else NOMORE.
                        mFeeds.setLoadState(hasMore);
                        showNoDataTips();
                    } else {
                        mFeeds.setLoadState(LoadState.NETERR);
                        showLoadFailTips();
                    }
                } catch (Exception e) {
                    mFeeds.setLoadState(LoadState.NETERR);
                    showLoadFailTips();
                }
            }
        }
    }

    protected class FeedListType extends TypeToken<List<Feed>> {
    }

    protected class FeedList {
        /**
         * The backing list; the adapter's item positions match its indexes one to one.
         */
        private List<Feed> mFeeds = new ArrayList<>();
        // 请求 Feed 的最后一个 Feed 分数
        private long mNextScore = 0;
        // 当前加载状态
        private LoadState mLoadState = LoadState.HASMORE;

        public void addAll(JSONArray feedArray) throws Exception {
            // The id set is built only from feeds already loaded, and new ids are not added to it
            // during this loop, so two entries with the same id in one response are both kept.
            HashSet<Long> feedSet = new HashSet<>();
            for (Feed f : mFeeds) {
                feedSet.add(f.getId());
            }
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObject = feedArray.getJSONObject(i);

                // getInt throws if dwDetailType is missing; onSuccess catches that and sets
                // NETERR.
                int detailType = feedObject.getInt("dwDetailType");
                switch (detailType) {
                    case TYPE_FEED:
                        Feed feed = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedObject.toString(), Feed.class));
                        if (!feedSet.contains(feed.getId())) {
                            mFeeds.add(feed);
                        }
                        break;
                    case TYPE_SELF_PHOTO_FEED:
                        SelfPhotoFeed selfPhotoFeed = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedObject.toString(), SelfPhotoFeed.class));
                        if (!feedSet.contains(selfPhotoFeed.getId())) {
                            mFeeds.add(selfPhotoFeed);
                        }
                        break;
                    // Entries with any other detail type are dropped.
                    default:
                        break;
                }
            }
            // One full refresh after the whole batch, instead of one insert notification per feed.
            mRecyclerAdapter.notifyDataSetChanged();
        }

        public void setNextScore(long score) {
            mNextScore = score;
        }

        public long getNextScore() {
            return mNextScore;
        }

        /**
         * http 回调状态
         *
         * @param loadState
         */
        public void setLoadState(int loadState) {
            // Example: a server value of 5 matches none of these branches and becomes NOMORE.
            if (loadState == 0) {
                mLoadState = LoadState.NOMORE;
            } else if (loadState == 1) {
                mLoadState = LoadState.HASMORE;
            } else if (loadState == 2) {
                mLoadState = LoadState.NETERR;
            } else {
                mLoadState = LoadState.NOMORE;
            }
            // HASMORE does not notify, because a footer bind in HASMORE starts a request. Callers
            // that want a refetch rebind the footer themselves, as onRetry does.
            if (mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyItemChanged(mFeeds.size());
            }
        }

        /**
         * 页面内部状态
         *
         * @param loadState
         */
        public void setLoadState(LoadState loadState) {
            mLoadState = loadState;
            if (mLoadState != LoadState.HASMORE) {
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

        public void clear() {
            mFeeds.clear();
            mRecyclerAdapter.notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, so changes made through it send no adapter notification.
         */
        public List<Feed> get() {
            return mFeeds;
        }

        /**
         * Removes only the first feed with this id and animates that single removal.
         */
        public void delete(long feedId) {
            for (int i = 0; i < mFeeds.size(); i++) {
                Feed f = mFeeds.get(i);
                if (f.getId() == feedId) {
                    mFeeds.remove(i);
                    mRecyclerAdapter.notifyItemRemoved(i);
                    break;
                }
            }
        }

        /**
         * Sets the same relation on every feed by this user.
         */
        public void syncRelation(long userId, int relation) {
            for (int i = 0; i < mFeeds.size(); i++) {
                Feed f = mFeeds.get(i);
                if (f.getUserId() == userId) {
                    f.setRelation(relation);
                    mRecyclerAdapter.notifyItemChanged(i);
                }
            }
        }

        /**
         * Follow turns MYFANS into FRIEND and NONE into FOLLOW; other relations stay, but the item
         * is still redrawn.
         */
        public void syncFollow(long userId) {
            for (int i = 0; i < mFeeds.size(); i++) {
                Feed f = mFeeds.get(i);
                if (f.getUserId() == userId) {
                    int relation = f.getRelation();
                    if (relation == CircleConstants.RELATION_MYFANS) {
                        f.setRelation(CircleConstants.RELATION_FRIEND);
                    } else if (relation == CircleConstants.RELATION_NONE) {
                        f.setRelation(CircleConstants.RELATION_FOLLOW);
                    }
                    mRecyclerAdapter.notifyItemChanged(i);
                }
            }
        }

        /**
         * Reverse of syncFollow: FRIEND becomes MYFANS and FOLLOW becomes NONE.
         */
        public void syncUnfollow(long userId) {
            for (int i = 0; i < mFeeds.size(); i++) {
                Feed f = mFeeds.get(i);
                if (f.getUserId() == userId) {
                    int relation = f.getRelation();
                    if (relation == CircleConstants.RELATION_FRIEND) {
                        f.setRelation(CircleConstants.RELATION_MYFANS);
                    } else if (relation == CircleConstants.RELATION_FOLLOW) {
                        f.setRelation(CircleConstants.RELATION_NONE);
                    }
                    mRecyclerAdapter.notifyItemChanged(i);
                }
            }
        }

        /**
         * Sends no adapter notification, so the caller must notify for this index.
         */
        public void removeAt(int index) {
            mFeeds.remove(index);
        }

        public void syncNickname(long userId, String nickname) {
            for (int i = 0; i < mFeeds.size(); i++) {
                Feed f = mFeeds.get(i);
                if (f.getUserId() == userId) {
                    f.setNickName(nickname);
                    mRecyclerAdapter.notifyItemChanged(i);
                }
            }
        }

        /**
         * Updates the avatar on every feed by this user and redraws each one.
         */
        public void syncHeadPic(long userId, String headpic) {
            for (int i = 0; i < mFeeds.size(); i++) {
                Feed f = mFeeds.get(i);
                if (f.getUserId() == userId) {
                    f.setHeadPic(headpic);
                    mRecyclerAdapter.notifyItemChanged(i);
                }
            }
        }
    }
}
