/*
 * Shows the hot feeds of one topic in a RecyclerView, loaded page by page from a server endpoint.
 * initData and update send a request for the inclusive index window mStartIndex..mEndIndex.
 * GetHotFeedListListener parses each reply into the scratch FeedList, appends it to mFeedsData and
 * moves the window on. When mTemplate is 1, SmallPictureListAdapter shows the feeds as rows of
 * three thumbnails; otherwise LargePictureListAdapter shows one card per feed. Both adapters end
 * with a footer whose binding requests the next page, and isUrlRequesting allows one request at a
 * time until a reply arrives or message 0 clears it five seconds later. Like, comment, follow,
 * delete, avatar and nickname events change the matching feeds in mFeedsData in place and then
 * notify the adapter; setArguments must run before initView, because mTemplate decides which
 * layout and adapter are built.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jd.wxsq.event.FeedDeleteEvent;
import com.jd.wxsq.event.FeedFollowedEvent;
import com.jd.wxsq.event.UserAvatarChangeEvent;
import com.jd.wxsq.event.UserNameChangeEvent;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.activity.SelfPhotoDetailActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.http.CircleGetHotFeedInTopic;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.utils.CollocationClickListener;
import com.jd.wxsq.jzcircle.utils.FeedCommentChangeBroadcastReceiver;
import com.jd.wxsq.jzcircle.utils.JzCatchLinearLayoutManager;
import com.jd.wxsq.jzcircle.utils.MyRecyclerViewTouch;
import com.jd.wxsq.jzcircle.utils.RecyclerViewScrollListener;
import com.jd.wxsq.jzcircle.view.NormalFeedView;
import com.jd.wxsq.jzcircle.view.SelfPhotoFeedView;
import com.jd.wxsq.jzcircle.view.SquareImageView;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class TopicHotFeedsFragment extends CircleEventBaseFragment implements FeedCommentChangeBroadcastReceiver.OnCommentChangeListener {
    private static final String TAG = TopicHotFeedsFragment.class.getSimpleName();
    /**
     * 图文Feed
     */
    private static final int TYPE_FEED = 0;

    /**
     * 个人相册
     */
    private static final int TYPE_SELF_PHOTO_FEED = 6;

    // RecyclerView
    protected RecyclerView mRecyclerView;

    // Adapter
    protected RecyclerView.Adapter<ViewHolder> mAdapter;

    // LayoutManager
    protected LinearLayoutManager mLayoutManager;

    // FeedList
    protected FeedList mFeeds = new FeedList();

    /**
     * Number of feeds per request; the window is inclusive, so the first request asks for indexes
     * 0 through 17.
     */
    protected int mPageSize = 18;

    /**
     * First index of the next page; while it is 0, a successful non-empty reply replaces
     * mFeedsData instead of appending to it.
     */
    protected int mStartIndex = 0;

    /**
     * Inclusive last index of the next page; after each non-empty page both bounds move by
     * mPageSize, so 0–17 becomes 18–35.
     */
    protected int mEndIndex = mPageSize - 1;

    /**
     * Comes from setArguments or, after recreation, from the saved state in onCreate.
     */
    protected long mTopicId = 0;

    /**
     * Set to false once the server reports dwHasMore as 0 and never set back to true here; the
     * footer then shows the no-more view and stops calling update.
     */
    protected boolean mHasMore = true;

    /**
     * Starts true, so the footer shows the retry view until a reply with result 0 arrives;
     * onFailure sets it true again.
     */
    protected boolean mIsNoNet = true;

    /**
     * Handler message that scrolls to the top; message 0 is the timeout that releases the request
     * guard.
     */
    private static final int MSG_SCROLL_TOP = 1;

    /**
     * Origin tag passed to the feed views and compared with eventFrom in handlerLikeEvent.
     * onCreate replaces it with the class name plus the hex identity hash, so two instances never
     * share a tag.
     */
    protected String mFrom = this.getClass().getSimpleName();

    /**
     * All feeds shown. The large list maps adapter positions one to one onto it; the grid maps row
     * r onto indexes 3r, 3r+1 and 3r+2.
     */
    protected LinkedList<Feed> mFeedsData = new LinkedList<>();

    /**
     * 1 selects the three-per-row grid and its layout; any other value selects the large card
     * list. It also decides whether changes are notified per item or with a full refresh.
     */
    protected int mTemplate;

    /**
     * Set before each request and cleared by either listener callback or by handler message 0, so
     * footer rebinds don't send duplicate requests.
     */
    protected boolean isUrlRequesting = false;

    /**
     * Picks which of two ptags a successful page records: one for the first page, another for each
     * later page.
     */
    protected boolean mIsFirstUnderNet = true;

    /**
     * Rebinds only the given adapter position; the from argument is not used.
     */
    public void afterReceiver(String from, int position) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Updates every feed by the followed user, then rebinds the whole list; mAdapter is used
     * without a null check, so this relies on initView having run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFeedFollowedEvent(FeedFollowedEvent event) {
        syncRelation(event.userId, event.relation);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleFeedDeleteEvent(FeedDeleteEvent event) {
        delete(event.feedId);
    }

    /**
     * Matches on author id rather than feed id, so it can change several feeds, one per post by
     * that user. Each match is rebound by its index in mFeedsData.
     */
    public void syncRelation(long userId, int relation) {
        for (int i = 0; i < mFeedsData.size(); i++) {
            Feed f = mFeedsData.get(i);
            if (f.getUserId() == userId) {
                f.setRelation(relation);
                mAdapter.notifyItemChanged(i);
            }
        }

    }

    /**
     * Removes only the first feed with the given id and stops. The count broadcast is sent only
     * when a feed was actually removed.
     */
    public void delete(long feedId) {
        for (int i = 0; i < mFeedsData.size(); i++) {
            Feed f = mFeedsData.get(i);
            if (f.getId() == feedId) {
                mFeedsData.remove(i);
                // In the grid, removing one feed moves every later feed back by one cell and
                // across rows, so a full refresh is needed; the card list can animate the single
                // removal.
                if (mTemplate == 1) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyItemRemoved(i);
                }
                // Tells other local listeners that the topic's hot-feed count dropped by one.
                Intent intent = new Intent("com.jd.wxsq.app.ACTION_TOPIC_HOT_FEEDS_COUNT_DECREASED");
                LocalBroadcastManager.getInstance(mActivityContext).sendBroadcast(intent);
                break;
            }
        }
    }

    @Override
    public void handleAvatarChangeEvent(UserAvatarChangeEvent event) {
        long userId = event.userWid;
        String avatarUrl = event.avatarUrl;
        for (int i = 0; i < mFeedsData.size(); i++) {
            Feed f = mFeedsData.get(i);
            if (f.getUserId() == userId) {
                f.setHeadPic(avatarUrl);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleNickNameChangeEvent(UserNameChangeEvent event) {
        long userId = event.userWid;
        String nickName = event.nickName;
        for (int i = 0; i < mFeedsData.size(); i++) {
            Feed f = mFeedsData.get(i);
            if (f.getUserId() == userId) {
                f.setNickName(nickName);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setArguments does not restore anything after the system recreates the fragment, so topic
        // id and template are read back from the keys onSaveInstanceState wrote.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mTopicId = savedInstanceState.getLong("mTopicId");
            mTemplate = savedInstanceState.getInt("mTemplate");
        }
        // The identity hash makes the tag unique per instance while keeping the class-name prefix
        // that the grid click listener tests with startsWith.
        mFrom = TopicHotFeedsFragment.class.getSimpleName() + "@" + Integer.toHexString(this.hashCode());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 移除该Handler的所有消息，防止Fragment内存泄露
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the image loader's memory cache once the fragment is destroyed, because the grid
        // and cards load many images.
        ImageLoader.getInstance().clearMemoryCache(mActivityContext);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must match the ones onCreate reads back.
        outState.putLong("mTopicId", mTopicId);
        outState.putInt("mTemplate", mTemplate);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each item is a RelativeLayout container into which a layout is inflated; the child views are
     * cached as tags on the container under their view ids, and the view type is kept so
     * onBindViewHolder can switch on it.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ViewGroup mRootContainer;
        int mViewType;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            mRootContainer = (ViewGroup) itemView;
            mViewType = viewType;
        }
    }

    // HandlerLikeChangeEvent
    private void handlerLikeEvent(boolean mIsLike, long feedId) {
        for (int i = 0; i < mFeedsData.size(); i++) {
            Feed feed = mFeedsData.get(i);
            if (feed.getId() == feedId) {
                int likeCounts = feed.getLikeCounts();
                feed.setIsLike(mIsLike ? 1 : 0);
                if (mIsLike) {
                    likeCounts++;
                } else {
                    likeCounts--;
                }
                feed.setLikeCounts(likeCounts);
                mAdapter.notifyItemChanged(i);
                Intent intent = new Intent("com.jd.wxsq.app.ACTION_UPDATE_TOPIC_PARTICIPATE_COUNT");
                LocalBroadcastManager.getInstance(mActivityContext).sendBroadcast(intent);
                break;
            }
        }
    }

    @Override
    public void handlerLikeEvent(boolean isLike, long feedId, String eventFrom) {
        // Events tagged with this instance's mFrom are skipped, so only like changes that came
        // from elsewhere are applied here.
        if (!eventFrom.equals(mFrom)) {
            handlerLikeEvent(isLike, feedId);
        }
    }

    // CommentChangeEvent
    @Override
    public void handlerCommentChangeEvent(boolean isComment, long feedId) {
        for (int i = 0; i < mFeedsData.size(); i++) {
            Feed feed = mFeedsData.get(i);
            if (feed.getId() == feedId) {
                int commentCounts = feed.getCommentCounts();
                if (isComment) {
                    commentCounts++;
                } else {
                    commentCounts--;
                }
                feed.setCommentCounts(commentCounts);
                mAdapter.notifyItemChanged(i);
                Intent intent = new Intent("com.jd.wxsq.app.ACTION_UPDATE_TOPIC_PARTICIPATE_COUNT");
                LocalBroadcastManager.getInstance(mActivityContext).sendBroadcast(intent);
                break;
            }
        }
    }

    @Override
    public void setArguments(Bundle bundle) {
        mTopicId = bundle.getLong("topicId");
        mTemplate = bundle.getInt("template");
    }

    @Override
    public void initData() {
        if (!isUrlRequesting) {
            isUrlRequesting = true;
            // Any earlier timeout is removed first, so the guard is always released five seconds
            // after the latest request even if no callback arrives.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 5000);
            CircleGetHotFeedInTopic.Req req = new CircleGetHotFeedInTopic.Req();
            req.dwTopicId = mTopicId;
            req.dwStartIndex = mStartIndex;
            req.dwOption = 2;
            req.dwEndIndex = mEndIndex;
            // Unlike update, which reads the logged-in user object and falls back to 0, this takes
            // the login id directly.
            req.ddwUserId = UserDao.getLoginWid();
            HttpString.get(mActivityContext, "http://api.example/appcircle/CircleGetHotFeedInTopic", req, "", new GetHotFeedListListener());// 接口地址
        }
    }

    /**
     * Posted to the handler, so the scroll runs on the main thread's queue after any pending
     * layout work.
     */
    public void scrollTop() {
        mHandler.sendEmptyMessage(MSG_SCROLL_TOP);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        if (mTemplate == 1) {
            mLayoutManager = new JzCatchLinearLayoutManager(mActivityContext);
            rootView = inflater.inflate(R.layout.fragment_hot_topic, container, false);
        } else {
            mLayoutManager = new JzCatchLinearLayoutManager(mActivityContext);
            rootView = inflater.inflate(R.layout.fragment_hot_topic_big, container, false);
        }
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);

        if (mTemplate == 1) {
            mAdapter = new SmallPictureListAdapter();
        } else {
            mAdapter = new LargePictureListAdapter();
        }


        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setFocusable(false);
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollListener(mActivityContext));
        mRecyclerView.setOnTouchListener(new MyRecyclerViewTouch(mActivityContext));
        return rootView;
    }

    /**
     * 更新，分页加载
     */
    private class GetHotFeedListListener extends HttpListener<CircleGetHotFeedInTopic.Req, String> {

        @Override
        public void onFailure(String url, CircleGetHotFeedInTopic.Req req, Exception ex) {
            // Marking no network makes the rebound footer show the retry view, and releasing the
            // guard lets its retry click send a new request.
            mIsNoNet = true;
            // The last position is the loading footer in both lists. Rebinding it
            // shows the retry view.
            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            isUrlRequesting = false;
        }

        @Override
        public void onSuccess(String url, CircleGetHotFeedInTopic.Req req, String resp) {
            // Cleared before parsing, so a malformed reply still frees the next request.
            isUrlRequesting = false;
            try {
                JSONObject json  = new JSONObject(resp);
                int resultCode = json.getInt("result");
                // A non-zero result leaves the data, the window and mIsNoNet unchanged, and the
                // footer is not rebound.
                if (resultCode == 0) {
                    mIsNoNet = false;
                    int hasMore = json.getInt("dwHasMore");
                    if (hasMore == 0) {
                        mHasMore = false;
                    }

                    if (mIsFirstUnderNet) {
                        mIsFirstUnderNet = false;
                        PtagUtils.addPtag("7217.7.1");
                    } else {
                        PtagUtils.addPtag("7217.7.3");
                    }

                    // mFeeds is a scratch list; clearing it leaves only this page in it before the
                    // new feeds are appended to mFeedsData.
                    mFeeds.mFeeds.clear();
                    mFeeds.addAll(json.getJSONArray("vecFeedInfo"));
                    // On an empty page the window is not advanced, so when the footer is rebound
                    // with mHasMore still true it asks for the same range again.
                    if (mFeeds.getSize() == 0) {
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                        return;
                    }
                    // The first successful non-empty page replaces whatever is shown, with a full
                    // refresh.
                    if (mStartIndex == 0) {
                        mFeedsData.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // Example: after the first page, start becomes 18 and end becomes 35.
                    mStartIndex = mEndIndex + 1;
                    mEndIndex += mPageSize;
                    for (Feed feed : mFeeds.mFeeds) {
                        mFeedsData.add(feed);
                        // The card list animates each appended item; the grid waits for one full
                        // refresh, because new feeds can fill a partial last row and add rows.
                        if (mTemplate != 1) {
                            mAdapter.notifyItemInserted(mFeedsData.size() - 1);
                        }
                    }
                    if (mTemplate == 1) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // Any JSON or conversion error is only printed; steps already done, such as
                // clearing the scratch list, are not undone.
                e.printStackTrace();
            }
        }

    }

    /**
     * One card per feed, followed by one loading footer.
     */
    public class LargePictureListAdapter extends RecyclerView.Adapter<ViewHolder> {

        private static final int TYPE_LOADING = 1;

        @Override
        public int getItemViewType(int position) {
            // Any position past the data is the footer; any detail type other than 6 is drawn as a
            // normal feed.
            int type = TYPE_LOADING;
            if (position < mFeedsData.size()) {
                Feed feed = mFeedsData.get(position);
                type = TYPE_FEED;
                if (feed.getDetailType() == TYPE_SELF_PHOTO_FEED) {
                    type = TYPE_SELF_PHOTO_FEED;
                }
            }
            return type;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout maskView = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            maskView.setLayoutParams(params);
            ViewHolder viewHolder = new ViewHolder(maskView, viewType);
            switch (viewType) {
                case TYPE_FEED: {
                    // Inflating with the container as root attaches the layout and returns the
                    // container, so findViewById searches inside it.
                    View view = View.inflate(mActivityContext, R.layout.item_feeds, viewHolder.mRootContainer);
                    NormalFeedView normalFeedView = (NormalFeedView) view.findViewById(R.id.feed_view);
                    // Adds the large bottom spacing to the card's parent so cards are spaced
                    // apart.
                    CircleUtils.settingPaddingBottom(mActivityContext, (View) normalFeedView.getParent(), R.dimen.circle_space_large);
                    viewHolder.mRootContainer.setTag(R.id.feed_view, normalFeedView);
                }
                break;
                case TYPE_LOADING: {
                    View loadingTipView = View.inflate(getActivity(), R.layout.item_load_more, viewHolder.mRootContainer);
                    View loadingView = loadingTipView.findViewById(R.id.item_load_more_loading);
                    View mNoMoreView = loadingTipView.findViewById(R.id.item_load_more_nomore);
                    View mNoNetView = loadingTipView.findViewById(R.id.item_load_failed);

                    viewHolder.mRootContainer.setTag(R.id.item_load_failed, mNoNetView);
                    viewHolder.mRootContainer.setTag(R.id.item_load_more_loading, loadingView);
                    viewHolder.mRootContainer.setTag(R.id.item_load_more_nomore, mNoMoreView);
                }
                break;
                case TYPE_SELF_PHOTO_FEED: {
                    View selfView = View.inflate(mActivityContext, R.layout.item_self_photo_feed, viewHolder.mRootContainer);
                    SelfPhotoFeedView selfPhotoFeedView = (SelfPhotoFeedView) selfView.findViewById(R.id.self_photo_feed);
                    CircleUtils.settingPaddingBottom(mActivityContext, (View) selfPhotoFeedView.getParent(), R.dimen.circle_space_large);
                    viewHolder.mRootContainer.setTag(R.id.self_photo_feed, selfPhotoFeedView);
                }
                break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // Switches on the type stored at creation, so binding always matches the views that
            // were cached as tags.
            switch (holder.mViewType) {
                case TYPE_FEED: {
                    NormalFeedView normalFeedView = (NormalFeedView) holder.mRootContainer.getTag(R.id.feed_view);
                    normalFeedView.setIsShowSocialTools(true);
                    normalFeedView.setFrom(mFrom);
                    // Clicks on collocations are tagged with the bare class name, not the
                    // per-instance mFrom.
                    normalFeedView.setCollocationClickListener(new CollocationClickListener(TopicHotFeedsFragment.class.getSimpleName()));
                    if (position < mFeedsData.size()) {
                        Feed feed = mFeedsData.get(position);
                        normalFeedView.setCanOpenTopicDetail(false);
                        normalFeedView.setFeed(feed);
                    }
                }
                break;
                case TYPE_SELF_PHOTO_FEED: {
                    SelfPhotoFeedView selfPhotoFeedView = (SelfPhotoFeedView) holder.mRootContainer.getTag(R.id.self_photo_feed);
                    selfPhotoFeedView.setFrom(mFrom);
                    if (position < mFeedsData.size()) {
                        Feed selfFeed = mFeedsData.get(position);
                        selfPhotoFeedView.setCanOpenTopicDetail(false);
                        // addAll builds a SelfPhotoFeed for every type 6 entry, so this check only
                        // guards against another Feed class with the same detail type.
                        if (selfFeed instanceof SelfPhotoFeed) {
                            selfPhotoFeedView.setFeed(selfFeed);
                        }
                    }
                }
                break;
                case TYPE_LOADING: {
                    final View loadingView = (View) holder.mRootContainer.getTag(R.id.item_load_more_loading);
                    final View loadingNoNoMore = (View) holder.mRootContainer.getTag(R.id.item_load_more_nomore);
                    final View loadingNoNoNet = (View) holder.mRootContainer.getTag(R.id.item_load_failed);

                    // With no network the retry view is shown, and tapping it re-requests and
                    // switches to the spinner. Otherwise the spinner shows while more pages exist
                    // and the no-more view once they are exhausted.
                    if (mIsNoNet) {
                        loadingNoNoNet.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        loadingNoNoMore.setVisibility(View.GONE);
                        loadingNoNoNet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                update();
                                loadingNoNoNet.setVisibility(View.GONE);
                                loadingView.setVisibility(View.VISIBLE);
                                loadingNoNoMore.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        loadingView.setVisibility(mHasMore ? View.VISIBLE : View.INVISIBLE);
                        loadingNoNoMore.setVisibility(mHasMore ? View.INVISIBLE : View.VISIBLE);
                        loadingNoNoNet.setVisibility(View.GONE);
                        if (mHasMore) {
                            // Binding the footer is the load-more trigger; isUrlRequesting keeps
                            // repeated binds from stacking requests.
                            update();
                        }
                    }
                }
                break;
            }
        }

        @Override
        public int getItemCount() {
            // The extra item is the footer, so an empty list still has one item that starts
            // loading.
            return mFeedsData.size() + 1;
        }
    }

    /**
     * Three feed thumbnails per row, followed by one loading footer.
     */
    public class SmallPictureListAdapter extends RecyclerView.Adapter<ViewHolder> {

        private static final int TYPE_NORMAL = 0;
        private static final int TYPE_LOADING = 1;

        public SmallPictureListAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            // Rows round up: 7 feeds give 3 rows, so positions 0–2 are rows and position 3 is the
            // footer; 0 feeds make position 0 the footer.
            int rowCount = (int) Math.ceil(mFeedsData.size() / (double) 3);

            if (position < rowCount) {
                type = TYPE_NORMAL;
            } else {
                type = TYPE_LOADING;
            }
            return type;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout maskView = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            maskView.setLayoutParams(params);
            ViewHolder viewHolder = new ViewHolder(maskView, viewType);
            switch (viewType) {
                case TYPE_NORMAL: {
                    // One layout holds the left, middle and right square image views, and each is
                    // cached on the container under its own id.
                    View view = View.inflate(getActivity(), R.layout.layout_topic_collocation_row, viewHolder.mRootContainer);

                    SquareImageView leftImageView = (SquareImageView) view.findViewById(R.id.image_view_left);
                    SquareImageView midImageView = (SquareImageView) view.findViewById(R.id.image_view_mid);
                    SquareImageView rightImageView = (SquareImageView) view.findViewById(R.id.image_view_right);

                    viewHolder.mRootContainer.setTag(R.id.image_view_left, leftImageView);
                    viewHolder.mRootContainer.setTag(R.id.image_view_mid, midImageView);
                    viewHolder.mRootContainer.setTag(R.id.image_view_right, rightImageView);
                }
                break;
                case TYPE_LOADING: {
                    View loadingTipView = View.inflate(getActivity(), R.layout.item_load_more, viewHolder.mRootContainer);
                    View loadingView = loadingTipView.findViewById(R.id.item_load_more_loading);
                    View mNoMoreView = loadingTipView.findViewById(R.id.item_load_more_nomore);
                    View mNoNetView = loadingTipView.findViewById(R.id.item_load_failed);

                    viewHolder.mRootContainer.setTag(R.id.item_load_failed, mNoNetView);
                    viewHolder.mRootContainer.setTag(R.id.item_load_more_loading, loadingView);
                    viewHolder.mRootContainer.setTag(R.id.item_load_more_nomore, mNoMoreView);
                }
                break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            switch (holder.mViewType) {
                case TYPE_NORMAL: {
                    SquareImageView leftImageView = (SquareImageView) holder.mRootContainer.getTag(R.id.image_view_left);
                    SquareImageView midImageView = (SquareImageView) holder.mRootContainer.getTag(R.id.image_view_mid);
                    SquareImageView rightImageView = (SquareImageView) holder.mRootContainer.getTag(R.id.image_view_right);

                    // Row r shows feeds 3r, 3r+1 and 3r+2 where they exist. Example: with 7 feeds,
                    // row 2 shows index 6 and hides the middle and right cells as INVISIBLE, so
                    // the left cell keeps its width.
                    if (position * 3 < mFeedsData.size()) {
                        leftImageView.setVisibility(View.VISIBLE);
                        // Clearing the old drawable keeps a recycled cell from showing the
                        // previous feed's picture while the new one loads.
                        leftImageView.setImageDrawable(null);
                        // Stores the feed index under the view's own id; mOnClickListener reads it
                        // back from the same key.
                        leftImageView.setTag(leftImageView.getId(), position * 3);
                        leftImageView.setOnClickListener(mOnClickListener);
                        // The URL is a fixed prefix plus the feed's collocation picture; the
                        // empty-photo drawable fills all three placeholder slots.
                        ImageLoader.getInstance().displayImage("http://img.example/dapei/" + mFeedsData.get(position * 3).getCollocationPic(), leftImageView, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    } else {
                        leftImageView.setVisibility(View.INVISIBLE);
                    }

                    if (position * 3 + 1 < mFeedsData.size()) {
                        midImageView.setVisibility(View.VISIBLE);
                        midImageView.setImageDrawable(null);
                        midImageView.setTag(midImageView.getId(), position * 3 + 1);
                        midImageView.setOnClickListener(mOnClickListener);
                        ImageLoader.getInstance().displayImage("http://img.example/dapei/" + mFeedsData.get(position * 3 + 1).getCollocationPic(), midImageView, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    } else {
                        midImageView.setVisibility(View.INVISIBLE);
                    }

                    if (position * 3 + 2 < mFeedsData.size()) {
                        rightImageView.setVisibility(View.VISIBLE);
                        rightImageView.setImageDrawable(null);
                        rightImageView.setTag(rightImageView.getId(), position * 3 + 2);
                        rightImageView.setOnClickListener(mOnClickListener);
                        ImageLoader.getInstance().displayImage("http://img.example/dapei/" + mFeedsData.get(position * 3 + 2).getCollocationPic(), rightImageView, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    } else {
                        rightImageView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
                case TYPE_LOADING: {
                    final View loadingView = (View) holder.mRootContainer.getTag(R.id.item_load_more_loading);
                    final View loadingNoNoMore = (View) holder.mRootContainer.getTag(R.id.item_load_more_nomore);
                    final View loadingNoNoNet = (View) holder.mRootContainer.getTag(R.id.item_load_failed);
                    // Same footer states and retry handling as in the card list.
                    if (mIsNoNet) {
                        loadingNoNoNet.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        loadingNoNoMore.setVisibility(View.GONE);
                        loadingNoNoNet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                update();
                                loadingNoNoNet.setVisibility(View.GONE);
                                loadingView.setVisibility(View.VISIBLE);
                                loadingNoNoMore.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        loadingView.setVisibility(mHasMore ? View.VISIBLE : View.INVISIBLE);
                        loadingNoNoMore.setVisibility(mHasMore ? View.INVISIBLE : View.VISIBLE);
                        loadingNoNoNet.setVisibility(View.GONE);
                        // As in the card list, binding the footer while more pages exist loads the
                        // next page.
                        if (mHasMore) {
                            update();
                        }
                    }
                }
                break;
            }
        }

        @Override
        public int getItemCount() {
            // Row count rounded up plus one footer; for example 18 feeds give 6 rows and 7 items.
            int rowCount = (int) Math.ceil(mFeedsData.size() / (double) 3);
            return rowCount + 1;
        }

        /**
         * Opens the detail screen for the feed in the clicked cell. A view without an id or
         * without the index tag shows a toast and does nothing else.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == -1 || v.getTag(viewId) == null) {
                    JzToast.makeText(mActivityContext, "出了一点小问题~~", JzToast.DELAY_1000).show();
                    return;
                }
                int position;
                try {
                    // A tag that cannot be cast to an int also ends in the toast.
                    position = ConvertUtil.uncheckedCast(v.getTag(viewId));
                } catch (Exception e) {
                    JzToast.makeText(mActivityContext, "出了一点小问题~~", JzToast.DELAY_1000).show();
                    return;
                }

                Intent intent;
                // After onCreate mFrom always starts with this class's simple name, so the second
                // ptag is recorded only when mFrom still holds its initial value, which for a
                // subclass is the subclass's name.
                if (mFrom.startsWith(TopicHotFeedsFragment.class.getSimpleName())) {
                    PtagUtils.addPtag("7184.2.1",1);
                } else {
                    PtagUtils.addPtag("7184.3.1",1);
                }


                // The tag holds an index into mFeedsData, not a row position.
                Feed mFeed = mFeedsData.get(position);
                if (mFeed.getDetailType() == TYPE_SELF_PHOTO_FEED) {
                    // The cast holds because addAll creates a SelfPhotoFeed for every entry of
                    // detail type 6.
                    SelfPhotoFeed mSelfPhotoFeed = (SelfPhotoFeed) mFeed;
                    intent = new Intent(mActivityContext, SelfPhotoDetailActivity.class);
                    intent.putExtra("wDarenLevel", mFeed.getDarenLevel());
                    intent.putExtra("feed", mSelfPhotoFeed);
                } else {
                    intent = new Intent(mActivityContext, CommentActivity.class);
                    intent.putExtra("wDarenLevel", mFeed.getDarenLevel());
                    intent.putExtra("feed", mFeed);
                }
                // Feed id and author id are added for both target screens.
                intent.putExtra("feedId", mFeed.getId());
                intent.putExtra("userId", mFeed.getUserId());
                mActivityContext.startActivity(intent);
            }
        };
    }

    /**
     * Requests the next window and is called from the footer. It follows the same guard and
     * timeout steps as initData; if reading the logged-in user throws, user id 0 is sent.
     */
    protected void update() {
        if (!isUrlRequesting) {
            isUrlRequesting = true;
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 5000);
            long wid = 0;
            try {
                UserInfoBean user = UserDao.getLoginUser();
                wid = user.getWid();
            } catch (Exception e) {
            }
            CircleGetHotFeedInTopic.Req req = new CircleGetHotFeedInTopic.Req();
            req.ddwUserId = wid;
            req.dwEndIndex = mEndIndex;
            req.dwOption = 2;
            req.dwStartIndex = mStartIndex;
            req.dwTopicId = mTopicId;
            HttpString.get(mActivityContext, "http://api.example/appcircle/CircleGetHotFeedInTopic", req, "", new GetHotFeedListListener());// 接口地址
        }
    }

    /**
     * Scratch parser for one reply. addAll builds typed feeds from the JSON array by dwDetailType
     * and skips ids already in the list.
     */
    protected class FeedList {

        public List<Feed> mFeeds;

        public FeedList() {
            mFeeds = new ArrayList<>();
        }

        /**
         * Inserts at the head, so it becomes index 0.
         */
        public void addFirst(Feed feed) {
            mFeeds.add(0, feed);
        }

        public void addAll(JSONArray json) throws Exception {
            // The id set is built once from the entries present before the loop and is not updated
            // inside it, so it only filters against earlier entries.
            HashSet<Long> tmpFeedIdSet = new HashSet<>();
            for (Feed f : mFeeds) {
                tmpFeedIdSet.add(f.getId());
            }

            for (int i = 0; i < json.length(); i++) {
                JSONObject feedJson = json.getJSONObject(i);
                // getInt throws if dwDetailType is missing; the exception passes to onSuccess,
                // which catches it.
                int detailType = feedJson.getInt("dwDetailType");
                // Entries of any type other than 0 or 6 are left out.
                switch (detailType) {
                    case TYPE_FEED: {
                        Feed feed = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedJson.toString(), Feed.class));
                        if (!tmpFeedIdSet.contains(feed.getId()))
                            mFeeds.add(feed);
                    }
                    break;
                    case TYPE_SELF_PHOTO_FEED: {
                        SelfPhotoFeed selfPhotoFeed = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedJson.toString(), SelfPhotoFeed.class));
                        if (!tmpFeedIdSet.contains(selfPhotoFeed.getId()))
                            mFeeds.add(selfPhotoFeed);
                    }
                    break;
                }
            }
        }

        public Feed get(int position) {
            return mFeeds.get(position);
        }

        public int getSize() {
            return mFeeds.size();
        }
    }

    /**
     * Message 0 releases the request guard five seconds after a request; MSG_SCROLL_TOP scrolls
     * back to the first item.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL_TOP: {
                    // Adapter position of the first attached child, which is the topmost row on
                    // screen.
                    int firstVisiblePosition = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
                    // Jumping to item 5 first keeps the smooth scroll short: from item 40 the list
                    // jumps to 5 and then animates only five items to 0.
                    if (firstVisiblePosition > 5) {
                        mRecyclerView.scrollToPosition(5);
                    }
                    mRecyclerView.smoothScrollToPosition(0);
                }
                break;
                case 0:
                    isUrlRequesting = false;
                    break;
                default:
                    break;
            }
        }
    };

}
