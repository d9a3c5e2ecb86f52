/*
 * Builds a scrolling square feed page from a RecyclerView whose rows come in a fixed order: an
 * optional banner carousel, an optional board flipper, an optional hot-topic header and pager, one
 * row per loaded feed entry, and a trailing loading row. Four HTTP requests fill the banner,
 * board, hot-topic and feed lists, and each listener calls notifyDataSetChanged. SquareAdapter
 * rebuilds its row-type list on every getItemCount call, and mFloor maps adapter positions to feed
 * indices. Paging is driven by binding the loading row while the FeedList state is HASMORE, which
 * calls pullFeeds with the cursor FeedList stores. Refreshes pass through a throttling handler,
 * and EventBus events patch loaded feeds in place.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.reflect.TypeToken;
import com.jd.wxsq.event.FeedDeleteEvent;
import com.jd.wxsq.event.FeedFollowedEvent;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.event.LogoutSuccessEvent;
import com.jd.wxsq.event.UpdateCircleMessage;
import com.jd.wxsq.event.UserAvatarChangeEvent;
import com.jd.wxsq.event.UserNameChangeEvent;
import com.jd.wxsq.frameworks.ui.SwipeRefreshRecyclerView;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.TopicDetailActivity;
import com.jd.wxsq.jzcircle.bean.Daren;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.OfficialFeed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.bean.Topic;
import com.jd.wxsq.jzcircle.bean.Vendor;
import com.jd.wxsq.jzcircle.http.CircleGetSquarePage;
import com.jd.wxsq.jzcircle.http.CircleGetTopicDetail;
import com.jd.wxsq.jzcircle.http.CircleGetTopicList;
import com.jd.wxsq.jzcircle.http.PpmsGetBanner;
import com.jd.wxsq.jzcircle.http.PpmsGetSquareBoard;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.utils.CollocationClickListener;
import com.jd.wxsq.jzcircle.utils.JzCatchLinearLayoutManager;
import com.jd.wxsq.jzcircle.utils.LoopViewPager;
import com.jd.wxsq.jzcircle.utils.MyRecyclerViewTouch;
import com.jd.wxsq.jzcircle.utils.OnScrollStateChange;
import com.jd.wxsq.jzcircle.view.DarenFeedView;
import com.jd.wxsq.jzcircle.view.NormalFeedView;
import com.jd.wxsq.jzcircle.view.OfficialFeedView;
import com.jd.wxsq.jzcircle.view.SelectableRoundedImageView;
import com.jd.wxsq.jzcircle.view.SelfPhotoFeedView;
import com.jd.wxsq.jzcircle.view.VendorFeedView;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.ConfigUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself on the default EventBus in initView and unregisters in onDestroy. The like,
 * comment, delete and name or avatar handlers it overrides come from CircleEventBaseFragment.
 */
public class SquareFragment extends CircleEventBaseFragment
{
    private static final String TAG = SquareFragment.class.getSimpleName();
    private SwipeRefreshRecyclerView mSwipeRefreshRecyclerView;
    private SquareAdapter mRecyclerAdapter;
    /**
     * Hot topics shown by TopicPagerAdapter. When the list is non-empty, getItemCount adds a
     * header row and a pager row.
     */
    private List<Topic> mHotTopics = new ArrayList<Topic>();
    /**
     * Loaded feed entries together with the paging cursor and load state. Every mutating FeedList
     * method notifies mRecyclerAdapter itself.
     */
    private FeedList mFeeds = new FeedList();
    /**
     * Page size for each feed request, also the divisor in FeedList.getPageNo.
     */
    private static final int FETCH_COUNT = 10;
    /**
     * Set to false the first time the loading row is bound in HASMORE state, so that first bind is
     * not counted as a later screen. It is never set back to true.
     */
    private boolean mIsFirstTime = true;
    /**
     * Number of header rows (banner, board, topic header, topic pager) in front of the first feed
     * row, recomputed in getItemCount. With a banner, a board and hot topics it is 4, so adapter
     * position 4 binds feed index 0.
     */
    private int mFloor = 0;
    /**
     * Milliseconds between automatic banner page advances. It is also the delay used to restart
     * the countdown after scrolling or resuming.
     */
    private static final int INTERVAL_AUTO_PLAY = 5000;
    /**
     * Read by AutoPlayHandler, while MSG_REFRESH and MSG_SCROLL_TOP are read by
     * SquareFragmentHandler. Values may overlap because each handler only sees its own messages.
     */
    private static final int MSG_AUTO_PLAY = 0;
    private static final int MSG_REFRESH = 1;
    private static final int MSG_SCROLL_TOP = 2;
    /**
     * Parses the sdate and edate strings of banner and board entries into epoch milliseconds for
     * the display-window check.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener();
    private RecyclerViewScrollListener mRecyclerViewScrollListener = new RecyclerViewScrollListener();
    /**
     * The same listener class is used with two flags: false for the hot-topic header row, true for
     * the more-topics link inside a topic card in the feed. The flag selects the ptag and the
     * request code.
     */
    private OnHotTopicHeaderClickListener mOnHotTopicHeaderClickListener = new OnHotTopicHeaderClickListener(false);
    private OnHotTopicHeaderClickListener mOnMoreTopicClickListener = new OnHotTopicHeaderClickListener(true);
    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();
    private LinearLayoutManager mLayoutManager;
    /**
     * Becomes true in onResume when the fragment is visible and was not stale. Until then
     * setUserVisibleHint skips its work, including switchScrollBtnState, which needs
     * mLayoutManager from initView.
     */
    private boolean mIsCreated;
    /**
     * Counts HASMORE binds of the loading row so the second and third screens each add their ptag
     * once. refreshInternal sets it back to 0.
     */
    private int mCallPullFeedsCounts;
    /**
     * True from sending a feed request until its listener runs. bindLoading checks it so repeated
     * binds of the loading row do not start overlapping requests.
     */
    private boolean mIsPullingFeeds;
    /**
     * Optional host callback told whether to show the scroll-to-top button; null means no
     * callback.
     */
    private OnScrollStateChange mOnScrollStateChange;

    public void setOnScrollStateChange(OnScrollStateChange onScrollStateChange) {

        mOnScrollStateChange = onScrollStateChange;
    }

    /**
     * Starts the banner, board and hot-topic requests only. The first feed page is requested once
     * the loading row is bound in its initial HASMORE state. Stamping mLastRefreshTime here starts
     * both the 15-minute staleness check in onResume and the 1-second refresh throttle.
     */
    @Override
    public void initData()
    {
        pullBanner();
        pullBoard();
        pullHotTopic();
        mLastRefreshTime = System.currentTimeMillis();
    }


    /**
     * A first visible position of 0 or 1 means the list is at or near its top rows, so the button
     * is hidden; any deeper position shows it. Called when the scroll state changes and when
     * visibility changes.
     */
    private void switchScrollBtnState() {

        if (mOnScrollStateChange != null) {
            if (mLayoutManager.findFirstVisibleItemPosition() <= 1) {
                mOnScrollStateChange.shouldHideScrollTopBtn();
            }
            else {
                mOnScrollStateChange.shouldShowScrollTopBtn();
            }
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_square,null);
        mSwipeRefreshRecyclerView = (SwipeRefreshRecyclerView) view.findViewById(R.id.id_circle_pull_to_refresh);
        mSwipeRefreshRecyclerView.setOnRefreshListener(mOnRefreshListener);
        RecyclerView mRecyclerView = mSwipeRefreshRecyclerView.getRefreshableView();
        // Asks for 1200 extra pixels of layout beyond the screen, so rows just off screen are
        // created and bound early. Because binding the loading row starts the next page request,
        // fetching also begins before the user reaches the end.
        mLayoutManager = new JzCatchLinearLayoutManager(mActivityContext) {
            @Override protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 1200;
            }
        };

        // The same adapter instance lives for the fragment's lifetime. Its item types are computed
        // from the fragment's lists on every getItemCount call.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerAdapter = new SquareAdapter();
        mRecyclerView.setAdapter(mRecyclerAdapter);
        //去掉过度滚动，是listView和recycleView.
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //注册监听RecycleView的滚动
        mRecyclerView.addOnScrollListener(mRecyclerViewScrollListener);
        mRecyclerView.setOnTouchListener(new MyRecyclerViewTouch(mActivityContext));
        // initView can run again when the view is recreated for the same fragment instance.
        // Registering an already registered subscriber throws in EventBus, so registration is
        // checked first.
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Prefixes two spaces and replaces them with image spans: index 0 becomes the 26x15 dp vote or
     * basic topic icon, and index 1 becomes a placeholder shape that acts as a gap. For "Summer"
     * the text is "  Summer" with the icon then the gap before the word. A null desc returns null.
     */
    private SpannableString assembleTopicDesc(String desc, boolean isVote) {
        SpannableString targetString = null;
        if (desc != null) {
            Drawable topicIconDrawable = getResources().getDrawable(isVote ? R.drawable.icon_topic_vote : R.drawable.icon_topic_basic);
            topicIconDrawable.setBounds(0, 0, ConvertUtil.dip2px(mActivityContext, 26), ConvertUtil.dip2px(mActivityContext, 15));
            ImageSpan iconSpan = new ImageSpan(topicIconDrawable, ImageSpan.ALIGN_BASELINE);
            String innerStr = "  " + desc;
            targetString = new SpannableString(innerStr);
            ImageSpan marginSpan = new ImageSpan(mActivityContext, R.drawable.shape_placeholder_min);
            targetString.setSpan(iconSpan, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            targetString.setSpan(marginSpan, 1, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return targetString;
    }

    /**
     * Static, and holds the fragment only through a WeakReference, so queued messages do not keep
     * a destroyed fragment reachable.
     */
    private static class SquareFragmentHandler extends  Handler {

        private WeakReference<SquareFragment> mSquareFragment;

        public SquareFragmentHandler(SquareFragment f) {

            mSquareFragment = new WeakReference<SquareFragment>(f);
        }

        @Override public void handleMessage(Message msg) {

            SquareFragment f = mSquareFragment.get();
            // Drops the message if the fragment was collected or its view has not been built by
            // initView yet.
            if (f == null || f.mSwipeRefreshRecyclerView == null) {
                return;
            }

            switch (msg.what) {
                case MSG_REFRESH: {
                    // Throttles refreshes to one per second. For example, a login event and a
                    // logout event 300 ms apart produce a single refresh. The timestamp is updated
                    // even when a pull-to-refresh is already running, which pushes the window
                    // forward.
                    if (System.currentTimeMillis() - f.mLastRefreshTime > 1000) {
                        if (!f.mSwipeRefreshRecyclerView.isRefreshing()) {
                            // Scrolls to the top before reloading, so the reloaded first page is
                            // shown from its start.
                            f.mSwipeRefreshRecyclerView.scrollToTopSmoothly(10);
                            f.refreshInternal();
                        }
                        f.mLastRefreshTime = System.currentTimeMillis();
                    }
                    break;
                }
                case MSG_SCROLL_TOP: {
                    f.mSwipeRefreshRecyclerView.scrollToTopSmoothly(10);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // 900000 ms is 15 minutes. A page left longer than that is fully refreshed through the
        // handler. Otherwise only the banner countdown restarts and the visibility bookkeeping
        // runs.
        if (System.currentTimeMillis() - mLastRefreshTime > 900000)
        {
            refresh();
        }
        else
        {

            if (mRecyclerAdapter.mAutoPlayHandler != null) {
                // Removing pending ticks before sending keeps only one countdown alive. Without
                // it, each resume would add another chain and the banner would advance faster.
                mRecyclerAdapter.mAutoPlayHandler.removeMessages(MSG_AUTO_PLAY);
                mRecyclerAdapter.mAutoPlayHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, INTERVAL_AUTO_PLAY);
            }

            if(getUserVisibleHint())
            {
                if (!mIsCreated) {
                    mIsCreated = true;
                }
                PtagUtils.addPtag("7217.13.1");
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Cancels the pending banner tick so the carousel does not advance while the fragment is
        // paused. onResume or the next scroll restarts it.
        if(mRecyclerAdapter.mAutoPlayHandler != null)
        {
            mRecyclerAdapter.mAutoPlayHandler.removeMessages(MSG_AUTO_PLAY);
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // Always returns false; the fragment takes no action on back.
        return false;
    }

    /**
     * Board entries currently in their display window. BoardViewHolder reads them only in its
     * constructor.
     */
    private List<PpmsGetSquareBoard.BoardData> mBoardDatas = new ArrayList<PpmsGetSquareBoard.BoardData>();
    private OnGetBoardListener mOnGetBoardListener = new OnGetBoardListener();
    private class OnGetBoardListener extends HttpListener<PpmsGetSquareBoard.Req,PpmsGetSquareBoard.Resp>
    {

        @Override
        public void onFailure(String url, PpmsGetSquareBoard.Req req, Exception e) {

        }

        @Override
        public void onSuccess(String url, PpmsGetSquareBoard.Req req, PpmsGetSquareBoard.Resp resp) {

            try
            {
                if(!mBoardDatas.isEmpty())
                {
                    mBoardDatas.clear();
                    mRecyclerAdapter.notifyDataSetChanged();
                }
                for(PpmsGetSquareBoard.BoardData data:resp.data)
                {
                    long stime = mSimpleDateFormat.parse(data.sdate).getTime();
                    long etime = mSimpleDateFormat.parse(data.edate).getTime();
                    long now = System.currentTimeMillis();
                    // The window is half-open: an entry is shown from its start time up to, but
                    // not including, its end time. With now equal to etime it is skipped.
                    if(now < stime || now >= etime)
                    {
                        continue;
                    }
                    if(TextUtils.isEmpty(data.content))
                    {
                        continue;
                    }
                    mBoardDatas.add(data);
                }
                // Notifies only when at least one entry survived. An empty result relies on the
                // notify made when the old entries were cleared.
                if(!mBoardDatas.isEmpty())
                {
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

        }
    }

    private class OnGetBannerListener extends HttpListener<PpmsGetBanner.Req,PpmsGetBanner.Resp>
    {

        @Override
        public void onFailure(String url, PpmsGetBanner.Req req, Exception e) {

        }

        @Override
        public void onSuccess(String url, PpmsGetBanner.Req req, PpmsGetBanner.Resp resp) {

            if(resp != null)
            {
                addNewBanner(resp);
            }

        }
    }
    private List<PpmsGetBanner.BannerData> mBanners =  new ArrayList<PpmsGetBanner.BannerData>();
    /**
     * Both pager adapters are created once and shared across view-holder rebinds. Each is handed
     * to the pager again whenever its row is bound.
     */
    private BannerPageAdapter mBannerAdapter = new BannerPageAdapter();
    private TopicPagerAdapter mTopicPagerAdapter = new TopicPagerAdapter();
    /**
     * Receives MSG_REFRESH and MSG_SCROLL_TOP from refresh and scrollTop.
     */
    public SquareFragmentHandler mHandler = new SquareFragmentHandler(this);
    private OnGetBannerListener mOnGetBannerListener = new OnGetBannerListener();
    /**
     * Epoch milliseconds of the last accepted refresh. It starts at 0 and is set by initData and
     * the refresh handler.
     */
    private long mLastRefreshTime = 0L;

    /**
     * Applies the same time-window filter as the board listener but requires an image instead of
     * text content. After refilling it updates the pager, scrolls the list to position 0 and
     * re-lays out the rows. Because pullBanner runs on every refresh, each successful banner
     * response returns the list to the top.
     */
    private void addNewBanner(PpmsGetBanner.Resp bannerPage)
    {
        try
        {
            if(!mBanners.isEmpty())
            {
                mBanners.clear();
                mBannerAdapter.notifyDataSetChanged();
            }
            for(PpmsGetBanner.BannerData bannerData : bannerPage.data)
            {
                long stime = mSimpleDateFormat.parse(bannerData.sdate).getTime();
                long etime = mSimpleDateFormat.parse(bannerData.edate).getTime();
                long now = System.currentTimeMillis();
                if(now < stime || now >= etime)
                {
                    continue;
                }
                if(TextUtils.isEmpty(bannerData.img))
                {
                    continue;
                }
                mBanners.add(bannerData);
            }
            mBannerAdapter.notifyDataSetChanged();
            mSwipeRefreshRecyclerView.smoothScrollToPosition(0);
            mRecyclerAdapter.notifyDataSetChanged();
        }
        catch(Exception e)
        {
            // On a parse failure the pager is still notified, so it shows whatever entries were
            // added before the failure.
            mBannerAdapter.notifyDataSetChanged();
        }
    }

    private void pullBanner()
    {
        PpmsGetBanner.Req req = new PpmsGetBanner.Req();
        // The current Unix time in seconds goes into the request's t field.
        req.t = System.currentTimeMillis()/1000;
        HttpJson.get(mActivityContext, "http://static.app.example/data/ppms/js/ppms.page20629.jsonp", req, "", mOnGetBannerListener);
    }


    private void pullBoard()
    {
        PpmsGetSquareBoard.Req req = new PpmsGetSquareBoard.Req();
        req.t = System.currentTimeMillis()/1000;
        HttpJson.get(mActivityContext, "http://static.app.example/data/ppms/js/ppms.page20677.jsonp", req, "", mOnGetBoardListener);
    }

    /**
     * Wraps the URL in a JSON object with from set to "app" and ref equal to the URL, encodes it
     * into the param query of the app's webViewPage scheme URI, and starts it from the parent
     * fragment with requestCode. JSON errors, a missing handler activity or a null parent fragment
     * are caught and logged.
     */
    private void openUrl(String url,int requestCode)
    {
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("url", url);
            jsonObj.put("from", "app");
            jsonObj.put("ref", url);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObj.toString())));
            getParentFragment().startActivityForResult(intent,requestCode);

        }
        catch(Exception ex)
        {
           Log.e(TAG,ex.toString());
        }
    }

    /**
     * Replaces the hot topics wholesale. A null list makes addAll throw, leaving mHotTopics empty
     * while only the topic pager is notified.
     */
    private void addNewTopics(ArrayList<Topic> topics)
    {
        try
        {
            if(!mHotTopics.isEmpty())
            {
                mHotTopics.clear();
            }
            mHotTopics.addAll(topics);
            mTopicPagerAdapter.notifyDataSetChanged();
            mRecyclerAdapter.notifyDataSetChanged();
        }
        catch(Exception e)
        {
            mTopicPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Captures the generic List<Topic> type for Gson, which cannot read a parameterized type from
     * a plain class literal.
     */
    private class TopicListType extends TypeToken<List<Topic>>
    {

    }

    private CircleGetTopicListListener mCircleGetTopicListListener = new CircleGetTopicListListener();
    private class CircleGetTopicListListener extends HttpListener<CircleGetTopicList.Req, CircleGetTopicList.RespSquare>
    {

        @Override
        public void onFailure(String url, CircleGetTopicList.Req req, Exception e) {

        }

        @Override
        public void onSuccess(String url, CircleGetTopicList.Req req, CircleGetTopicList.RespSquare respSquare) {

            // Only a result of 0 replaces the topics; any other result keeps the current ones.
            if(respSquare.result == 0)
            {
                addNewTopics(respSquare.vecTopicInfo);
            }
        }
    }

    private void pullHotTopic(){
        // Falls back to user id 0 when no login user can be read, since getLoginUser or getWid
        // throwing is swallowed below.
        long wid = 0;
        try
        {
            UserInfoBean user = UserDao.getLoginUser();
            wid = user.getWid();
        }
        catch (Exception e)
        {
        }

        CircleGetTopicList.Req req = new CircleGetTopicList.Req();
        req.ddwScore = 0;
        // Requests six hot topics, starting from score 0 with option 1 and scroll flag 1.
        req.dwCounts = 6;
        req.dwOption = 1;
        req.dwScrollFlag = 1;
        req.ddwUserId = wid;
        HttpJson.get(mActivityContext, "http://api.app.example/appcircle/CircleGetTopicList", req, "", mCircleGetTopicListListener);
        PtagUtils.addPtag("7383.2.8");
    }

    /**
     * Parses a feed page and advances the FeedList cursor. A nonzero result, or any exception such
     * as a missing field, sets NETERR so the loading row shows its retry view. Old entries are
     * cleared before the new ones are appended. dwHasMore then decides the next state: 1 keeps
     * paging, 0 or an unknown value ends it, 2 shows the retry view.
     */
    private void addNewFeeds(String sJson,boolean mReload){

        try
        {
            JSONObject json = new JSONObject(sJson);
            int result = json.getInt("result");
            if(result != 0) {

                mSwipeRefreshRecyclerView.setRefreshing(false);
                mFeeds.setLoadState(LoadState.NETERR);
                return;
            }

            // mReload was fixed when the request was sent, so a page that started as a reload
            // still replaces the list even if other state changed meanwhile.
            if(mReload) {
                if(!mFeeds.isEmpty()) {
                    mFeeds.clear();
                }
            }

            mFeeds.addAll(json.getJSONArray("vecFeedInfo"));
            mFeeds.setNextScore(json.getLong("ddwNextScore"));
            // Stores the current time in seconds as the last pull time, also persisted, and sends
            // it as dwFlagTime on the next request.
            mFeeds.setLastScore(System.currentTimeMillis() / 1000);
            // dwNextStartTime and dwNextPageNo are optional; when absent they become 0 and are
            // sent as 0 on the next request.
            mFeeds.setNextStartTime(json.has("dwNextStartTime")?json.getLong("dwNextStartTime"):0);
            mFeeds.setNextPageNo(json.has("dwNextPageNo")?json.getInt("dwNextPageNo"):0);
            mFeeds.setLoadState(json.getInt("dwHasMore"));
        }catch(Exception e){

            mFeeds.setLoadState(LoadState.NETERR);
        }

        mSwipeRefreshRecyclerView.setRefreshing(false);
    }

    /**
     * One listener per request, carrying the reload decision made by pullFeeds at send time.
     */
    private class CircleGetSquarePageListener extends HttpListener<CircleGetSquarePage.Req,String> {

        private boolean mReload;
        public CircleGetSquarePageListener(boolean reload) {

            mReload = reload;
        }

        @Override
        public void onFailure(String url, CircleGetSquarePage.Req req, Exception e) {
            // Clearing the in-flight flag lets the loading row request again after the user taps
            // retry.
            mIsPullingFeeds = false;
            mSwipeRefreshRecyclerView.setRefreshing(false);
            mFeeds.setLoadState(LoadState.NETERR);
        }

        @Override
        public void onSuccess(String url, CircleGetSquarePage.Req req, String s) {

            mIsPullingFeeds = false;
            // An empty body is treated like a network failure: the spinner stops and the retry
            // view shows.
            if(!TextUtils.isEmpty(s))
            {
                addNewFeeds(s,mReload);
            }
            else
            {
                mSwipeRefreshRecyclerView.setRefreshing(false);
                mFeeds.setLoadState(LoadState.NETERR);
            }
        }
    }

    /**
     * Builds the feed request from the FeedList cursor. A next score of 0, the state after
     * refreshInternal or on first load, marks the request as a reload whose response replaces the
     * current entries. If a response carries ddwNextScore 0, the following page is also sent as a
     * reload.
     */
    private void pullFeeds(int count)
    {
        long wid = 0;
        try
        {
            UserInfoBean user = UserDao.getLoginUser();
            wid = user.getWid();
        }
        catch (Exception e)
        {
        }
        boolean reload = (mFeeds.getNextScore() == 0);
        CircleGetSquarePage.Req req = new CircleGetSquarePage.Req();
        req.ddwScore = mFeeds.getNextScore();
        req.ddwUserId = wid;
        req.ddwWatcherId = wid;
        req.dwCounts = count;
        req.dwFlagTime = mFeeds.getLastScore();
        req.dwOption = 0;
        // Sends page size count, a page count of 5, the stored page number and start time, and the
        // last pull time as dwFlagTime. Both user fields carry the same id.
        req.dwPageCount = 5;
        req.dwPageNo = mFeeds.getNextPageNo();
        req.dwSource = "20160108";
        req.dwStartTime = mFeeds.getNextStartTime();
        mIsPullingFeeds = true;
        HttpString.get(mActivityContext, "http://api.app.example/appcircle/CircleGetSquarePage", req, "", new CircleGetSquarePageListener(reload));
        // The ptag suffix is the page number derived from entries already loaded: 25 entries gives
        // 25 / 10 + 1 = 3, fewer than 10 gives 1.
        PtagUtils.addPtag("7382.2."+mFeeds.getPageNo());
        String cacheJson = "";
        if(!TextUtils.isEmpty(cacheJson)){
            addNewFeeds(cacheJson,false);
        }
    }


    /**
     * Goes through mHandler so the 1-second throttle, the scroll to top and the null-view check
     * apply. Pull-to-refresh calls refreshInternal directly instead.
     */
    public void refresh() {
        mHandler.sendEmptyMessage(MSG_REFRESH);
    }

    public void scrollTop() {
        mHandler.sendEmptyMessage(MSG_SCROLL_TOP);
    }

    /**
     * Resets the cursor so the next pullFeeds is a reload from page 1, then re-requests banner,
     * board, hot topics and the first feed page, and posts UpdateCircleMessage. HASMORE is set
     * without a notify; the list is redrawn when the responses arrive.
     */
    private void refreshInternal() {

        mCallPullFeedsCounts = 0;
        mFeeds.setLoadState(LoadState.HASMORE);
        mFeeds.setNextScore(0);
        mFeeds.setNextStartTime(0);
        mFeeds.setNextPageNo(1);
        pullBanner();
        pullBoard();
        pullHotTopic();
        pullFeeds(FETCH_COUNT);
        EventBus.getDefault().post(new UpdateCircleMessage());
    }

    /**
     * Delivered on the main thread, where the adapter may be notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFeedFollowedEvent(FeedFollowedEvent event){
        mFeeds.syncRelation(event.userId,event.relation);
    }

    @Override
    public void handleFeedDeleteEvent(FeedDeleteEvent event){
        mFeeds.delete(event.feedId);
    }

    /**
     * Renames every plain or official feed entry by that user. Self-photo, topic, daren and vendor
     * entries are not touched. One notify follows the loop.
     */
    @Override
    public void handleNickNameChangeEvent(UserNameChangeEvent event){

        long userId = event.userWid;
        String newNickName = event.nickName;
        for( int i=0; i<mFeeds.size(); i++ ) {

            WrappedFeed wrappedFeed = mFeeds.get(i);
            if (wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_FEED) {
                com.jd.wxsq.jzcircle.bean.Feed feed = (com.jd.wxsq.jzcircle.bean.Feed)wrappedFeed.getFeed();
                if (feed.getUserId() == userId) {
                    feed.setNickName(newNickName);
                }
            }
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleAvatarChangeEvent(UserAvatarChangeEvent event){

        long userId = event.userWid;
        String avatarUrl = event.avatarUrl;
        for( int i=0; i<mFeeds.size(); i++ ) {

            WrappedFeed wrappedFeed = mFeeds.get(i);
            if (wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_FEED) {
                com.jd.wxsq.jzcircle.bean.Feed feed = (com.jd.wxsq.jzcircle.bean.Feed)wrappedFeed.getFeed();
                if (feed.getUserId() == userId) {
                    feed.setHeadPic(avatarUrl);
                }
            }
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * A topic id of 0, which onActivityResult uses when the extra is absent, sends no request.
     */
    private void updateTopicDetail(long topicId) {

        if (topicId != 0) {
            CircleGetTopicDetail.Req req = new CircleGetTopicDetail.Req();
            req.dwOption = 100;
            req.dwTopicId = topicId;
            HttpJson.get(mActivityContext, "http://api.app.example/appcircle/CircleGetTopicDetail", req, "", new TopicDetailListener());
        }
    }

    /**
     * Replaces the first topic card whose id equals the refreshed topic's id, then stops. Ids are
     * compared with equals. Failures are only logged, so the card keeps its old data.
     */
    private class TopicDetailListener extends HttpListener<CircleGetTopicDetail.Req, Topic> {

        @Override public void onFailure(String url, CircleGetTopicDetail.Req req, Exception e) {

            Log.e(TAG, "广场页穿插话题拉取话题详情失败");
        }

        @Override public void onSuccess(String url, CircleGetTopicDetail.Req req, Topic topic) {

            if (topic != null) {
                try {
                    for(int i=0; i<mFeeds.size(); i++) {
                        WrappedFeed wrappedFeed = mFeeds.get(i);
                        if (wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_TOPIC) {
                            Topic topicFeed = (Topic)ConvertUtil.uncheckedCast(wrappedFeed.getFeed());
                            if (topicFeed.getId().equals(topic.getId())) {
                                wrappedFeed.setFeed(topic);
                                mRecyclerAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
                catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }
    }

    @Override
    public void handlerLikeEvent(boolean isLike, long feedId, String eventFrom) {

        if (eventFrom.equals(from)) {
            return;
        }

        // Only feed and self-photo entries carry likes and are read through Feed. The first entry
        // with the id is updated: a like on a count of 3 stores 4 with isLike 1, an unlike stores
        // 2 with isLike 0.
        for (int i=0; i<mFeeds.size(); ++i)
        {
            WrappedFeed wrappedFeed = mFeeds.get(i);
            if (wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_FEED ||
                    wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_SELFPHOTO) {
                Feed tempFeed = (Feed) (wrappedFeed.getFeed());
                if (tempFeed.getId() == feedId) {
                    int likeCounts = tempFeed.getLikeCounts();
                    tempFeed.setIsLike(isLike ? 1 : 0);
                    if (isLike) {
                        likeCounts++;
                    }
                    else {
                        likeCounts--;
                    }
                    tempFeed.setLikeCounts(likeCounts);
                    mRecyclerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void handlerCommentChangeEvent(boolean isComment, long feedId) {

        for (int i=0; i<mFeeds.size(); ++i)
        {
            WrappedFeed wrappedFeed = mFeeds.get(i);
            if (wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_FEED ||
                    wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_SELFPHOTO) {
                Feed tempFeed = (Feed) (wrappedFeed.getFeed());
                if (tempFeed.getId() == feedId) {
                    int commentCounts = tempFeed.getCommentCounts();
                    if (isComment) {
                        commentCounts++;
                    }
                    else {
                        commentCounts--;
                    }
                    tempFeed.setCommentCounts(commentCounts);
                    mRecyclerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        // Frees the image loader's memory cache along with the fragment.
        ImageLoader.getInstance().clearMemoryCache(mActivityContext);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (mIsCreated) {
            if (isVisibleToUser) {
                PtagUtils.addPtag("7217.13.1");
            }
            switchScrollBtnState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode,resultCode,data);
        // Results from the vote, H5 list and basic topic flows reload the hot topics. A result
        // from a topic card inside the feed refreshes just that card. Other codes fall to default.
        switch (requestCode) {

            case CircleConstants.REQ_TOPIC_TO_VOTE:
            case CircleConstants.REQ_TOPIC_TO_LIST_H5:
            case CircleConstants.REQ_TOPIC_TO_BASIC: {
                pullHotTopic();
                break;
            }
            case CircleConstants.REQ_TOPIC_FROM_SQUARE_CROSS: {
                if(data!=null){
                    long topicId = data.getLongExtra("topicId",0);
                            updateTopicDetail(topicId);
                    }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sticky, so a login or logout event posted before this fragment registered is still delivered
     * when it registers. Both go through the throttled refresh.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event){
        refresh();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogoutSuccess(LogoutSuccessEvent event){
        refresh();
    }

    /**
     * Keeps banner auto-play running only while the banner row is the laid-out first row. Pauses
     * image loading during drags and flings.
     */
    private class RecyclerViewScrollListener extends RecyclerView.OnScrollListener
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            // findViewHolderForLayoutPosition returns null once the first row is scrolled out, so
            // the instanceof test fails and auto-play stops. While the banner is present, each
            // scroll event restarts the 5-second countdown, so the banner does not advance
            // mid-scroll.
            if(recyclerView.findViewHolderForLayoutPosition(0) instanceof BannerViewHolder)
            {
                if(mRecyclerAdapter.mAutoPlayHandler != null)
                {
                    mRecyclerAdapter.mAutoPlayHandler.removeMessages(SquareFragment.MSG_AUTO_PLAY);
                    mRecyclerAdapter.mAutoPlayHandler.sendEmptyMessageDelayed(SquareFragment.MSG_AUTO_PLAY,SquareFragment.INTERVAL_AUTO_PLAY);
                }
            }
            else
            {
                if(mRecyclerAdapter.mAutoPlayHandler != null)
                {
                    mRecyclerAdapter.mAutoPlayHandler.removeMessages(SquareFragment.MSG_AUTO_PLAY);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            switchScrollBtnState();
            switch (newState)
            {
                // Image requests resume only when scrolling stops, so rows flung past are not
                // loaded.
                case RecyclerView.SCROLL_STATE_IDLE: //滚动停止
                    ImageLoader.getInstance().resume(mActivityContext.getApplicationContext());
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING: //开始滚动
                    ImageLoader.getInstance().pause(mActivityContext.getApplicationContext());
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING: //正在滚动
                    ImageLoader.getInstance().pause(mActivityContext.getApplicationContext());
                    break;
                default:
                    break;
            }
        }
    }

    private class OnRefreshListener implements SwipeRefreshLayout.OnRefreshListener
    {
        @Override
        public void onRefresh()
        {
            refreshInternal();
        }
    }

    /**
     * Maps the fragment's lists to rows. Header row types depend on which lists are non-empty, and
     * every FeedList entry yields exactly one row, so position minus mFloor is always a valid feed
     * index.
     */
    private class SquareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * The loading row uses -1; all other types are non-negative.
         */
        private final static int TYPE_LOADING = -1;
        private final static int TYPE_BANNER = 0;
        private final static int TYPE_BOARD = 1;
        private final static int TYPE_HOT_TOPIC_HEADER = 2;
        private final static int TYPE_HOT_TOPIC = 3;
        private final static int TYPE_FEED = 4;
        private final static int TYPE_OFFICIAL_FEED = 5;
        private final static int TYPE_TOPIC_FEED = 6;
        private final static int TYPE_DAREN_FEED = 7;
        private final static int TYPE_VENDOR_FEED = 8;
        private final static int TYPE_SELFPHOTO = 9;
        /**
         * Rebuilt on every getItemCount call. getItemViewType reads the list as last built, so it
         * relies on getItemCount having run after the data changed.
         */
        private ArrayList<Integer> mTypeList = new ArrayList<>();
        /**
         * Null until the first banner row is bound, hence the null checks in onResume, onPause and
         * the scroll listener.
         */
        private AutoPlayHandler mAutoPlayHandler;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
        {
            switch (type)
            {
                case TYPE_BANNER:
                    View bannerView = LayoutInflater.from(mActivityContext).inflate(R.layout.layout_banner, parent, false);
                    return new BannerViewHolder(bannerView);
                case TYPE_BOARD:
                    View boardView = LayoutInflater.from(mActivityContext).inflate(R.layout.layout_circle_square_board, parent, false);
                    return new BoardViewHolder(boardView);
                case TYPE_HOT_TOPIC_HEADER:
                    View hotTopicHeaderView = LayoutInflater.from(mActivityContext).inflate(R.layout.card_item_header, parent, false);
                    return new HotTopicHeaderViewHolder(hotTopicHeaderView);
                case TYPE_HOT_TOPIC:
                    View hotTopicView = LayoutInflater.from(mActivityContext).inflate(R.layout.item_square_hot_topic, parent, false);
                    return new HotTopicViewHolder(hotTopicView);
                case TYPE_OFFICIAL_FEED:
                    View officialFeedView = LayoutInflater.from(mActivityContext).inflate(R.layout.item_official_feed, parent, false);
                    return new OfficialFeedViewHolder(officialFeedView);
                case TYPE_TOPIC_FEED:
                    View topicFeedView = LayoutInflater.from(mActivityContext).inflate(R.layout.layout_topic_in_feed, parent, false);
                    return new TopicFeedViewHolder(topicFeedView);
                case TYPE_DAREN_FEED:
                    View darenFeedView = LayoutInflater.from(mActivityContext).inflate(R.layout.item_daren_in_feed, parent, false);
                    return new DarenFeedViewHolder(darenFeedView);
                case TYPE_VENDOR_FEED:
                    View vendorFeedView = LayoutInflater.from(mActivityContext).inflate(R.layout.item_vendor_in_feed, parent, false);
                    return new VendorFeedViewHolder(vendorFeedView);
                case TYPE_SELFPHOTO:
                    View selfPhotoFeedView = LayoutInflater.from(mActivityContext).inflate(R.layout.item_self_photo_feed, parent, false);
                    return new SelfPhotoFeedViewHolder(selfPhotoFeedView);
                // The loading row's failure view is wired to the retry listener once, when the
                // holder is created.
                case TYPE_LOADING:
                    View loadingView = LayoutInflater.from(mActivityContext).inflate(R.layout.item_load_more, parent, false);
                    View neterr_view = loadingView.findViewById(R.id.item_load_failed);
                    neterr_view.setOnClickListener(mOnNetErrClickListener);
                    return new LoadingViewHolder(loadingView);
                case TYPE_FEED:
                // Unknown types fall through to the plain feed layout.
                default:
                    View feedView = LayoutInflater.from(mActivityContext).inflate(R.layout.item_feeds, parent, false);
                    return new FeedViewHolder(feedView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Switches on the holder's own type. Any exception while binding, such as a bad cast
            // or an out-of-range index, is logged so one bad entry cannot crash the list.
            try
            {
                switch (holder.getItemViewType())
                {
                    case TYPE_BANNER:
                        bindBanner((BannerViewHolder) holder);
                        break;
                    // The board and header rows fill themselves in their constructors, so binding
                    // leaves them as they are.
                    case TYPE_BOARD:
                        // 绑定了数据，在onCreateViewHolder里面
                        break;
                    case TYPE_HOT_TOPIC_HEADER:
                        // 是一个header，绑定了数据，不用绑定
                        break;
                    case TYPE_HOT_TOPIC:
                        bindHotTopic((HotTopicViewHolder) holder);
                        break;
                    case TYPE_FEED:
                        bindFeed((FeedViewHolder) holder,position);
                        break;
                    case TYPE_OFFICIAL_FEED:
                        bindOfficialFeed((OfficialFeedViewHolder)holder,position);
                        break;
                    case TYPE_TOPIC_FEED:
                        bindTopicFeed((TopicFeedViewHolder)holder,position);
                        break;
                    case TYPE_DAREN_FEED:
                        bindDarenFeed((DarenFeedViewHolder) holder, position);
                        break;
                    case TYPE_VENDOR_FEED:
                        bindVendorFeed((VendorFeedViewHolder) holder, position);
                        break;
                    case TYPE_SELFPHOTO:
                        bindSelfPhotoFeed((SelfPhotoFeedViewHolder) holder, position);
                        break;
                    case TYPE_LOADING:
                        bindLoading((LoadingViewHolder) holder);
                        break;
                    default:
                        break;
                }
            }
            catch(Exception e)
            {
                Log.e(TAG,e.toString());
            }
        }

        /**
         * For example, 2 banners, no board entries and 3 hot topics give [BANNER,
         * HOT_TOPIC_HEADER, HOT_TOPIC] and mFloor 3. Feeds [plain feed, topic] then add FEED and
         * TOPIC_FEED, and LOADING closes the list, for a count of 6.
         */
        @Override
        public int getItemCount()
        {
            mTypeList.clear();
            if(mBanners.size() > 0)
            {
                mTypeList.add(TYPE_BANNER);
            }
            if(mBoardDatas.size() > 0)
            {
                mTypeList.add(TYPE_BOARD);
            }
            if(mHotTopics.size() > 0)
            {
                mTypeList.add(TYPE_HOT_TOPIC_HEADER);
                mTypeList.add(TYPE_HOT_TOPIC);
            }
            mFloor = mTypeList.size();
            int size = mFeeds.size();
            for(int i = 0;i < size;i++)
            {
                WrappedFeed wrappedFeed = mFeeds.get(i);
                switch (wrappedFeed.getType())
                {
                    case CircleConstants.WrappedFeed.TYPE_FEED:
                        Feed feed = (Feed)wrappedFeed.getFeed();
                        // Official feeds are stored with the feed type, so the Java class picks
                        // their row layout.
                        if(feed instanceof OfficialFeed) {
                            mTypeList.add(TYPE_OFFICIAL_FEED);
                        }
                        else {
                            mTypeList.add(TYPE_FEED);
                        }
                        break;
                    case CircleConstants.WrappedFeed.TYPE_TOPIC:
                        mTypeList.add(TYPE_TOPIC_FEED);
                        break;
                    case CircleConstants.WrappedFeed.TYPE_DAREN:
                        mTypeList.add(TYPE_DAREN_FEED);
                        break;
                    case CircleConstants.WrappedFeed.TYPE_VENDOR:
                        mTypeList.add(TYPE_VENDOR_FEED);
                        break;
                    case CircleConstants.WrappedFeed.TYPE_SELFPHOTO:
                        mTypeList.add(TYPE_SELFPHOTO);
                        break;
                    // FeedList.addAll stores only the five known types, so no entry reaches this
                    // branch and row alignment with mFloor holds.
                    default:
                        break;
                }
            }
            // The loading row is always present, even with no feeds, so its first bind starts the
            // first page request.
            mTypeList.add(TYPE_LOADING);
            return mTypeList.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            int type = TYPE_LOADING;
            try
            {
                // Out-of-range positions report the banner type. An exception leaves the loading
                // type.
                type = position >= 0 && position < mTypeList.size()?mTypeList.get(position):TYPE_BANNER;
            }
            catch(Exception e)
            {
            }
            return type;
        }

        /**
         * Advances the banner pager one page per tick and queues the next tick. With fewer than
         * two banners it queues nothing, so auto-play stops until a bind or scroll restarts it.
         */
        private class AutoPlayHandler extends Handler {

            private LoopViewPager mLoopViewPager;

            public AutoPlayHandler(LoopViewPager loopViewPager) {
                mLoopViewPager = loopViewPager;
            }

            @Override public void handleMessage(Message msg) {
                if(msg.what == MSG_AUTO_PLAY)
                {
                    try
                    {
                        if(mBanners.size() >= 2)
                        {
                            int current = mLoopViewPager.getCurrentItem();
                            int target = 0;
                            if(mBannerAdapter.getCount() > 0)
                            {
                                // Wraps past the last page: with 3 banners and current item 2, the
                                // target is (2 + 1) % 3 = 0.
                                target = ((current + 1) % mBannerAdapter.getCount());
                            }
                            mLoopViewPager.setCurrentItem(target, true);
                            sendEmptyMessageDelayed(MSG_AUTO_PLAY, INTERVAL_AUTO_PLAY);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Rebinds the shared pager adapter and indicator, cancels any pending tick, and replaces
         * the handler only if it drives a different pager. One tick chain runs at a time, and it
         * is restarted 5 seconds out.
         */
        private void bindBanner(BannerViewHolder holder)
        {
            holder.mBannerViewPager.setAdapter(mBannerAdapter);
            holder.mPageIndicator.setViewPager(holder.mBannerViewPager);

            if (mAutoPlayHandler != null) {
                mAutoPlayHandler.removeMessages(MSG_AUTO_PLAY);
            }

            // The old handler's messages were removed just above, so replacing it leaves no
            // orphaned tick chain.
            if (mAutoPlayHandler == null || (mAutoPlayHandler != null && mAutoPlayHandler.mLoopViewPager != holder.mBannerViewPager)) {
                mAutoPlayHandler = new AutoPlayHandler(holder.mBannerViewPager);
            }

            mAutoPlayHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, INTERVAL_AUTO_PLAY);
        }

        private void bindHotTopic(HotTopicViewHolder holder)
        {
            holder.mTopicViewPager.setAdapter(mTopicPagerAdapter);
            holder.mPageIndicator.setViewPager(holder.mTopicViewPager);
        }

        /**
         * Checks the index against the feed count before binding; the other feed binders rely on
         * the row alignment and on the catch in onBindViewHolder.
         */
        private void bindFeed(FeedViewHolder holder,int position)
        {

            if(holder.mFeedView != null)
            {
                holder.mFeedView.setFrom(from);
                if(mFeeds.size() > position - mFloor)
                {
                    int index = position - mFloor;
                    Feed feed =  (Feed)(mFeeds.get(index).getFeed());
                    holder.mFeedView.setFeed(feed);

                    // A new CollocationClickListener tagged with this fragment's TAG is created on
                    // every bind.
                    CollocationClickListener mCollocationListenerListener = new CollocationClickListener(TAG);
                    holder.mFeedView.setCollocationClickListener(mCollocationListenerListener);
                }
            }
        }

        private void bindOfficialFeed(OfficialFeedViewHolder holder,int position)
        {
            int index = position - mFloor;
            WrappedFeed wrappedFeed = mFeeds.get(index);
            OfficialFeed officialFeed = (OfficialFeed)wrappedFeed.getFeed();

            holder.mFeedView.setFrom(from);
            holder.mFeedView.setFeed(officialFeed);

            // Official feeds additionally get their detail content passed to setSquares.
            holder.mFeedView.setSquares(officialFeed.getDetailContent());
        }

        private void bindTopicFeed(TopicFeedViewHolder holder, int position) {
            int index = position - mFloor;
            WrappedFeed wrappedFeed = mFeeds.get(index);
            try
            {
                Topic topic = (Topic)ConvertUtil.uncheckedCast(wrappedFeed.getFeed());
                holder.setTopic(topic);
            }
            catch (Exception e)
            {
                Log.e(TAG, "bindTopicFeed cast exception");
            }
        }

        /**
         * Daren entries hold the raw JSONObject. The Daren is parsed from it on each bind, and the
         * FeedList array is read from the same object.
         */
        private void bindDarenFeed(DarenFeedViewHolder holder, int position) {
            int index = position - mFloor;
            WrappedFeed wrappedFeed = mFeeds.get(index);
            try {
                JSONObject darenObject = (JSONObject) ConvertUtil.uncheckedCast(wrappedFeed.getFeed());
                Daren daren = Daren.getDarenByJSONObject(darenObject);
                if (daren != null) {
                    holder.mDarenFeedView.setDaren(daren, darenObject.getJSONArray("FeedList"));
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "bingDarenFeed exception");
            }
        }

        private void bindVendorFeed(VendorFeedViewHolder holder, int position) {
            int index = position - mFloor;
            WrappedFeed wrappedFeed = mFeeds.get(index);
            // Rechecks the entry type before the cast, since getFeed returns an untyped value.
            if (wrappedFeed != null && wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_VENDOR) {
                try {
                    Vendor vendor = (Vendor)ConvertUtil.uncheckedCast(wrappedFeed.getFeed());
                    holder.mVendorFeedView.setVendor(vendor);
                }
                catch (Exception e) {
                    Log.e(TAG, "bingVendorFeed:" + e.toString());
                }
            }
        }

        private void bindSelfPhotoFeed(SelfPhotoFeedViewHolder holder, int position) {

            int index = position - mFloor;
            WrappedFeed wrappedFeed = mFeeds.get(index);
            if (wrappedFeed != null && wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_SELFPHOTO) {
                try {
                    SelfPhotoFeed selfPhotoFeed = (SelfPhotoFeed)ConvertUtil.uncheckedCast(wrappedFeed.getFeed());
                    holder.mSelfPhotoFeedView.setFrom(from);
                    holder.mSelfPhotoFeedView.setFeed(selfPhotoFeed);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Shows the end view for NOMORE, the retry view for NETERR, and otherwise the spinner plus
         * a page request if none is in flight. The first HASMORE bind only raises the counter to
         * 1. Later binds while visible add the second-screen ptag at count 1 and the third-screen
         * ptag at count 2.
         */
        private void bindLoading(LoadingViewHolder holder)
        {

            if (mFeeds.getLoadState() == LoadState.NOMORE)
            {
                holder.mLoading.setVisibility(View.GONE);
                holder.mNomore.setVisibility(View.VISIBLE);
                holder.mNeterr.setVisibility(View.GONE);
            }
            else if (mFeeds.getLoadState() == LoadState.HASMORE)
            {
                if (mIsFirstTime) {
                    mIsFirstTime = false;
                    mCallPullFeedsCounts++;
                }
                else {
                    if(getUserVisibleHint()) {
                        if(mCallPullFeedsCounts == 1){
                            Log.d(TAG,"加载第二屏");
                            PtagUtils.addPtag("7217.13.3");
                            mCallPullFeedsCounts++;
                        }else if(mCallPullFeedsCounts == 2){
                            Log.d(TAG,"加载第三屏");
                            PtagUtils.addPtag("7217.13.4");
                            mCallPullFeedsCounts++;
                        }
                    }
                }
                holder.mLoading.setVisibility(View.VISIBLE);
                holder.mNomore.setVisibility(View.GONE);
                holder.mNeterr.setVisibility(View.GONE);
                if (!mIsPullingFeeds) {
                    pullFeeds(FETCH_COUNT);
                }
            }
            else if (mFeeds.getLoadState() == LoadState.NETERR)
            {
                holder.mLoading.setVisibility(View.GONE);
                holder.mNomore.setVisibility(View.GONE);
                holder.mNeterr.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Pages are built from mBanners. POSITION_NONE makes notifyDataSetChanged discard and rebuild
     * every page, so refreshed banner data always shows.
     */
    private class BannerPageAdapter extends PagerAdapter
    {
        @Override
        public int getCount() {
            return mBanners.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View view = null;
            try
            {
                PpmsGetBanner.BannerData bannerData = mBanners.get(position);
                view = LayoutInflater.from(mActivityContext).inflate(R.layout.item_banner, container, false);
                container.addView(view);
                ImageView imageView = (ImageView) view.findViewById(R.id.id_banner_img);
                ImageLoader.getInstance().displayImage(bannerData.img, imageView);
                // The click listener gets the banner link and its 1-based position.
                imageView.setOnClickListener(new OnBannerClickListener(bannerData.url,position+1));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Sizes the pager to full screen width at a 750:352 aspect ratio. On a 1080-pixel screen the
     * height is ceil(1080 / 750 * 352) = ceil(506.88) = 507.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder
    {
        private LoopViewPager mBannerViewPager;
        private CirclePageIndicator mPageIndicator;
        public BannerViewHolder(View itemView)
        {
            super(itemView);
            mBannerViewPager = (LoopViewPager)itemView.findViewById(R.id.id_circle_banner);
            mPageIndicator =(CirclePageIndicator) itemView.findViewById(R.id.id_circle_banner_indicator);
            ViewGroup.LayoutParams lp = mBannerViewPager.getLayoutParams();
            lp.width = ConfigUtils.getScreenWidthPixel(mActivityContext);
            lp.height = (int) Math.ceil((lp.width * 1.0f)/750 * 352);
            mBannerViewPager.setLayoutParams(lp);
            mBannerViewPager.setAdapter(mBannerAdapter);
            mBannerViewPager.setBoundaryCaching(false);
            mPageIndicator.setViewPager(mBannerViewPager);
        }
    }

    /**
     * Adds one single-line, ellipsized 14 sp grey TextView per board entry at construction.
     * Binding never updates it, so changed board data shows only in a newly created holder. The
     * flipper auto-cycles only with two or more entries.
     */
    private class BoardViewHolder extends RecyclerView.ViewHolder
    {
        private ViewFlipper mViewFlipper;
        public BoardViewHolder(View itemView)
        {
            super(itemView);
            mViewFlipper = (ViewFlipper) itemView.findViewById(R.id.layout_circle_board_flipper);
            for(PpmsGetSquareBoard.BoardData data : mBoardDatas)
            {
                TextView tv = new TextView(mActivityContext);
                tv.setSingleLine(true);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(0xFF666666);
                tv.setText(data.content);
                tv.setOnClickListener(new OnClickListener(data.link));
                tv.setEllipsize(TextUtils.TruncateAt.END);
                mViewFlipper.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if(mBoardDatas.size() > 1)
            {
                mViewFlipper.setAutoStart(true);
            }
            else
            {
                mViewFlipper.setAutoStart(false);
            }
        }
        /**
         * Adds the ptag on every tap, then opens the entry's link through the webViewPage scheme
         * with a fixed ref. An empty link opens nothing.
         */
        private class OnClickListener implements View.OnClickListener
        {
            private String mUrl;
            protected OnClickListener(String url)
            {
                mUrl = url;
            }
            @Override
            public void onClick(View v)
            {
                PtagUtils.addPtag("7296.18.1");
                try
                {
                    if(!TextUtils.isEmpty(mUrl))
                    {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("url", mUrl);
                        jsonObj.put("from", "app");
                        jsonObj.put("ref", "http://m.app.example/");
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObj.toString())));
                        startActivity(intent);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private class VendorFeedViewHolder extends RecyclerView.ViewHolder {

        private VendorFeedView mVendorFeedView;
        public VendorFeedViewHolder(View itemView)
        {
            super(itemView);
            // Applies the large top margin from resources to the row's own layout params.
            CircleUtils.settingMarginTop(mActivityContext, itemView.getLayoutParams(), R.dimen.circle_space_large);
            mVendorFeedView = (VendorFeedView) itemView.findViewById(R.id.view_vendor_feed);
        }
    }

    private class DarenFeedViewHolder extends RecyclerView.ViewHolder
    {
        private DarenFeedView mDarenFeedView;
        public DarenFeedViewHolder(View itemView)
        {
            super(itemView);
            CircleUtils.settingMarginTop(mActivityContext, itemView.getLayoutParams(), R.dimen.circle_space_large);
            mDarenFeedView = (DarenFeedView) itemView.findViewById(R.id.view_daren_feed);

        }
    }

    private class SelfPhotoFeedViewHolder extends RecyclerView.ViewHolder {

        private SelfPhotoFeedView mSelfPhotoFeedView;
        public SelfPhotoFeedViewHolder(View itemView) {
            super(itemView);
            CircleUtils.settingMarginTop(mActivityContext, itemView.getLayoutParams(), R.dimen.circle_space_large);
            mSelfPhotoFeedView = (SelfPhotoFeedView) itemView.findViewById(R.id.self_photo_feed);
        }
    }

    /**
     * Topic card shown between feeds. Its background is full screen width at a 750:300 ratio, so
     * 1080 pixels gives a height of 432. Its more-topics link uses the cross-flavoured header
     * listener.
     */
    private class TopicFeedViewHolder extends  RecyclerView.ViewHolder
    {
        private ImageView mBgImg;
        private TextView mTopicTv;
        private TextView mDegreeTv;
        private TextView mCountTv;
        private ImageView mCountIcon;

        public TopicFeedViewHolder(View itemView)
        {
            super(itemView);
            mBgImg = (ImageView) itemView.findViewById(R.id.img_topic);
            ViewGroup.LayoutParams lp = mBgImg.getLayoutParams();
            lp.width = ConfigUtils.getScreenWidthPixel(mActivityContext);
            lp.height = (int) Math.ceil((lp.width * 1.0f)/750 * 300);

            mTopicTv = (TextView) itemView.findViewById(R.id.tv_topic);
            mDegreeTv = (TextView) itemView.findViewById(R.id.degree_of_topic);
            mCountTv = (TextView) itemView.findViewById(R.id.num_count);
            mCountIcon = (ImageView) itemView.findViewById(R.id.icon_count);

            View moreRl = itemView.findViewById(R.id.rl_more_topic);
            moreRl.setOnClickListener(mOnMoreTopicClickListener);

            CircleUtils.settingMarginTop(mActivityContext, itemView.getLayoutParams(), R.dimen.circle_space_large);
        }

        /**
         * Each bind installs a click listener with the cross request code and no position, so its
         * ptag suffix is 0. Counts are shown raw here, without the pager's 万 formatting. A null
         * topic leaves the previous binding in place.
         */
        public void setTopic(Topic topic) {
            if (topic != null) {
                itemView.setOnClickListener(new OnTopicClickListener(topic,CircleConstants.REQ_TOPIC_FROM_SQUARE_CROSS));
                // The background picture path from the topic is appended to a fixed image host
                // prefix.
                ImageLoader.getInstance().displayImage("http://img.app.example/dapei/" + topic.getBackgroundPic(), mBgImg);
                mDegreeTv.setText("参与热度" + topic.getParticipatorCount());
                if (topic.getType() == CircleConstants.TOPIC_VOTE) {
                    mTopicTv.setText(assembleTopicDesc(topic.getSubTopicName(), true));
                    mCountIcon.setImageResource(R.drawable.icon_vote);
                    mCountTv.setText("投票数" + topic.getVoteCount());
                }
                else {
                    mTopicTv.setText(assembleTopicDesc(topic.getSubTopicName(), false));
                    mCountIcon.setImageResource(R.drawable.icon_collocation);
                    mCountTv.setText("搭配数" + topic.getFeedCount());
                }
            }
        }
     }

    private class OfficialFeedViewHolder extends RecyclerView.ViewHolder
    {
        private OfficialFeedView mFeedView;
        public OfficialFeedViewHolder(View itemView)
        {
            super(itemView);
            mFeedView = (OfficialFeedView) itemView.findViewById(R.id.official_feed);
            // The top margin goes on the inner feed view's params rather than the row's.
            CircleUtils.settingMarginTop(mActivityContext, mFeedView.getLayoutParams(), R.dimen.circle_space_large);
        }
    }

    private class FeedViewHolder extends RecyclerView.ViewHolder
    {
        private NormalFeedView mFeedView;
        public FeedViewHolder(View itemView)
        {
            super(itemView);
            mFeedView = (NormalFeedView) itemView.findViewById(R.id.feed_view);
            mFeedView.setIsShowSocialTools(true); // 显示社交工具栏
            CircleUtils.settingMarginTop(mActivityContext, mFeedView.getLayoutParams(), R.dimen.circle_space_large);
        }
    }

    /**
     * Static header for the hot-topic section. The whole row opens the topic list with the
     * non-cross listener.
     */
    private class HotTopicHeaderViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView mHeaderIcon;
        private TextView mHeaderTitle;
        private TextView mHeaderSlogan;
        public HotTopicHeaderViewHolder(View itemView)
        {
            super(itemView);
            mHeaderIcon = (ImageView) itemView.findViewById(R.id.id_header_icon);
            mHeaderTitle = (TextView) itemView.findViewById(R.id.id_header_title);
            mHeaderSlogan = (TextView) itemView.findViewById(R.id.id_header_slogan);
            itemView.setOnClickListener(mOnHotTopicHeaderClickListener);
            mHeaderIcon.setImageResource(R.drawable.circle_hot_topic);
            mHeaderTitle.setText("热门话题");
            mHeaderSlogan.setText("聚焦最热话题");
        }
    }

    /**
     * A negative page margin of 104 dp lets neighbouring topic cards overlap into view. Keeping
     * three pages off screen avoids rebuilding them while swiping.
     */
    private class HotTopicViewHolder extends RecyclerView.ViewHolder
    {
        private LoopViewPager mTopicViewPager;
        private PageIndicator mPageIndicator;
        public HotTopicViewHolder(View itemView)
        {
            super(itemView);
            mTopicViewPager = (LoopViewPager)itemView.findViewById(R.id.topic_pager);
            mTopicViewPager.setOpenWrapContent(true);
            mTopicViewPager.setPageMargin(ConvertUtil.dip2px(mActivityContext, -104));
            mTopicViewPager.setOffscreenPageLimit(3);
            mPageIndicator =(PageIndicator) itemView.findViewById(R.id.topic_indicator);
            mTopicViewPager.setAdapter(mTopicPagerAdapter);
            mPageIndicator.setViewPager(mTopicViewPager);
        }
    }

    /**
     * Both flags open the same topic list page and differ only in ptag and request code. Only the
     * non-cross code reloads hot topics in onActivityResult.
     */
    private class OnHotTopicHeaderClickListener implements View.OnClickListener
    {
        private boolean mIsCross;
        public OnHotTopicHeaderClickListener(boolean isCross) {
            mIsCross = isCross;
        }

        @Override
        public void onClick(View v)
        {
            if (mIsCross) {
                PtagUtils.addPtag("7296.4.2");
                openUrl("http://m.app.example/app/circlefront/style2/circletopiclist.html",CircleConstants.REQ_TOPIC_TO_LIST_FROM_CROSS);
            }
            else {
                PtagUtils.addPtag("7296.13.7");
                openUrl("http://m.app.example/app/circlefront/style2/circletopiclist.html",CircleConstants.REQ_TOPIC_TO_LIST_H5);
            }
        }
    }

    /**
     * Keeps the default item position, so existing pages are not rebuilt on notify. bindHotTopic
     * re-sets the adapter on each bind, which does rebuild them.
     */
    private class TopicPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
           return mHotTopics.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View)object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View view = null;
            try
            {
                Topic topic = mHotTopics.get(position);
                view = LayoutInflater.from(mActivityContext).inflate(R.layout.layout_topic_in_square, container, false);
                container.addView(view);

                View root = view.findViewById(R.id.ll_topic);
                SelectableRoundedImageView img = (SelectableRoundedImageView) view.findViewById(R.id.img_topic);
                ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                // Card width is screen width minus 114 dp, height at 750:300. A 1080-pixel screen
                // at density 3 gives 1080 - 342 = 738 and ceil(738 * 300 / 750) = ceil(295.2) =
                // 296.
                int width = ConfigUtils.getScreenWidthPixel(mActivityContext) - ConvertUtil.dip2px(mActivityContext, 114);
                layoutParams.height = (int) Math.ceil((width * 1.0f) / 750 * 300);
                img.setLayoutParams(layoutParams);
                ImageLoader.getInstance().displayImage("http://img.app.example/dapei/" + topic.getBackgroundPic(), img);

                TextView topicDesc = (TextView) view.findViewById(R.id.tv_topic);
                TextView degreeView = (TextView) view.findViewById(R.id.degree_of_topic);
                degreeView.setText("参与热度" + transferNumToString(topic.getParticipatorCount()));
                TextView countView = (TextView) view.findViewById(R.id.tv_count);
                ImageView countIcon = (ImageView) view.findViewById(R.id.icon_count);
                if (topic.getType() == CircleConstants.TOPIC_VOTE) {
                    topicDesc.setText(assembleTopicDesc(topic.getSubTopicName(), true));
                    countIcon.setImageResource(R.drawable.icon_vote);
                    countView.setText("投票数" + transferNumToString(topic.getVoteCount()));
                }
                else {
                    topicDesc.setText(assembleTopicDesc(topic.getSubTopicName(), false));
                    countIcon.setImageResource(R.drawable.icon_collocation);
                    countView.setText("搭配数" + transferNumToString(topic.getFeedCount()));
                }

                // Pages pass a 1-based position for the ptag and the basic request code.
                root.setOnClickListener(new OnTopicClickListener(topic,position+1,CircleConstants.REQ_TOPIC_TO_BASIC));
            }
            catch(Exception e)
            {
                Log.e(TAG,e.toString());
            }
            return view;
        }

        private String transferNumToString(long num) {
            // Values above 10000 become ten-thousands with a 万 suffix from plain double division,
            // so 25000 shows "2.5万" and 12345 shows "1.2345万". 10000 itself is not above the limit
            // and shows as "10000".
            return num > 10000? (num / 10000. + "万"):(ConvertUtil.toString(num));
        }
    }

    /**
     * The two-argument constructor leaves mPos at 0.
     */
    private class  OnTopicClickListener implements View.OnClickListener{
        private Topic mTopic;
        private int mPos;
        private int mRequestCode;
        public OnTopicClickListener(Topic topic,int requestCode){
            mTopic = topic;
            mRequestCode = requestCode;
        }

        public OnTopicClickListener(Topic topic,int pos,int requestCode){
            mTopic = topic;
            mPos = pos;
            mRequestCode = requestCode;
        }

        @Override
        public void onClick(View v) {

            PtagUtils.addPtag("7383.2."+mPos);

            if(mTopic != null){
                // Read on every click, so a config change takes effect without reloading. Vote
                // topics always open their web page. Other topics open their web page when the
                // config is true, and TopicDetailActivity otherwise. Every path starts from the
                // parent fragment with mRequestCode.
                boolean hasOpenH5 = ConvertUtil.toBoolean(ConfigDao.getVal(mActivityContext,"config.circle.topicdetail.forceH5"));
                if (mTopic.getType() == CircleConstants.TOPIC_VOTE) { //h5
                    openUrl(mTopic.getUrl(), CircleConstants.REQ_TOPIC_TO_VOTE);
                }
                else {
                    if(hasOpenH5){
                        openUrl(mTopic.getUrl(), CircleConstants.REQ_TOPIC_TO_BASIC_H5);
                    }
                    else{
                        Intent intent = new Intent(mActivityContext, TopicDetailActivity.class);
                        intent.putExtra("topicId",mTopic.getId());
                        intent.putExtra("topicName",mTopic.getTopicName());
                        intent.putExtra("topicTemplate",mTopic.getTemplate());
                        intent.putExtra("feedCount",mTopic.getFeedCount());
                        intent.putExtra("hotFeedCount",mTopic.getHotFeedCount());
                        getParentFragment().startActivityForResult(intent, mRequestCode);
                    }
                }
            }
        }
    }


    /**
     * The three views are kept mutually exclusive by bindLoading.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        private View mLoading;
        private View mNomore;
        private View mNeterr;

        public LoadingViewHolder(View itemView)
        {
            super(itemView);
            mLoading = itemView.findViewById(R.id.item_load_more_loading);
            mNomore = itemView.findViewById(R.id.item_load_more_nomore);
            mNeterr = itemView.findViewById(R.id.item_load_failed);
        }
    }

    private class OnNetErrClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // setLoadState(HASMORE) does not notify, so the explicit notify is needed to rebind
            // the loading row, which then requests the page again.
            mFeeds.setLoadState(LoadState.HASMORE);
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private enum LoadState{
        NOMORE,HASMORE,NETERR
    }

    /**
     * Owns the loaded entries and the cursor sent with the next request. Every mutator except the
     * plain setters notifies mRecyclerAdapter.
     */
    private class FeedList{

        private List<WrappedFeed> mFeeds = new ArrayList<WrappedFeed>();
        private long mNextScore = 0;
        private long mNextStartTime = 0;
        /**
         * Starts at 1, matching the reset in refreshInternal.
         */
        private int mNextPageNo = 1;
        private LoadState mLoadState = LoadState.HASMORE;
        /**
         * Seconds of the last successful load, or 0 until set or read back from SharedPreferences.
         */
        private long mLastScore;

        public FeedList(){
        }

        /**
         * Wraps each JSON item by dwSquareFeedType; items without that field become plain feeds.
         * Unknown types are dropped. Any exception propagates to addNewFeeds after earlier items
         * were added, and no notify follows. One notify runs after the whole array.
         */
        public void addAll(JSONArray feedArray) throws Exception {

            for(int i=0; i<feedArray.length(); i++)
            {
                JSONObject feedObject = feedArray.getJSONObject(i);

                WrappedFeed wrappedFeed = new WrappedFeed();
                if(feedObject.has("dwSquareFeedType")){
                    switch (feedObject.getInt("dwSquareFeedType"))
                    {
                        case CircleConstants.WrappedFeed.TYPE_FEED:
                        {
                            wrappedFeed.setType(CircleConstants.WrappedFeed.TYPE_FEED);
                            // Feed items must carry dwUserType, or getInt throws. The
                            // official-user value selects OfficialFeed.
                            if (feedObject.getInt("dwUserType") == CircleConstants.TYPE_OFFICIAL_USER) {
                                OfficialFeed officialFeed = (OfficialFeed)ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedObject.toString(), OfficialFeed.class));
                                wrappedFeed.setFeed(officialFeed);
                            }
                            else {
                                Feed feed = (Feed)ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedObject.toString(), Feed.class));
                                wrappedFeed.setFeed(feed);
                            }
                            mFeeds.add(wrappedFeed);
                        }
                        break;
                        case CircleConstants.WrappedFeed.TYPE_TOPIC: {
                            Topic topic = (Topic)ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedObject.toString(), Topic.class));
                            wrappedFeed.setType(CircleConstants.WrappedFeed.TYPE_TOPIC);
                            wrappedFeed.setFeed(topic);
                            mFeeds.add(wrappedFeed);
                        }
                        break;
                        case CircleConstants.WrappedFeed.TYPE_DAREN:
                            wrappedFeed.setType(CircleConstants.WrappedFeed.TYPE_DAREN);
                            // Stored as the raw JSONObject; parsed at bind time and when relations
                            // sync.
                            wrappedFeed.setFeed(feedObject);
                            mFeeds.add(wrappedFeed);
                            break;
                        case CircleConstants.WrappedFeed.TYPE_VENDOR: {
                            Vendor vendor = (Vendor)ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedObject.toString(), Vendor.class));
                            // A vendor with one style or none is dropped and gets no row.
                            if (vendor.getStyles().size() > 1) {
                                wrappedFeed.setType(CircleConstants.WrappedFeed.TYPE_VENDOR);
                                wrappedFeed.setFeed(vendor);
                                mFeeds.add(wrappedFeed);
                            }
                        }
                        break;
                        case CircleConstants.WrappedFeed.TYPE_SELFPHOTO:
                            SelfPhotoFeed selfPhotoFeed = (SelfPhotoFeed)ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedObject.toString(), SelfPhotoFeed.class));
                            wrappedFeed.setType(CircleConstants.WrappedFeed.TYPE_SELFPHOTO);
                            wrappedFeed.setFeed(selfPhotoFeed);
                            mFeeds.add(wrappedFeed);
                            break;
                        default:
                            break;
                    }
                }else{
                    Feed feed = (Feed)ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(feedObject.toString(), Feed.class));
                    wrappedFeed.setType(CircleConstants.WrappedFeed.TYPE_FEED);
                    wrappedFeed.setFeed(feed);
                    mFeeds.add(wrappedFeed);
                }
            }
            mRecyclerAdapter.notifyDataSetChanged();
        }

        public void setNextScore(long score)
        {
            mNextScore = score;
        }

        public long getNextScore() {
            return mNextScore;
        }

        public long getNextStartTime() {
            return mNextStartTime;
        }

        public void setNextStartTime(long nextStartTime) {
            this.mNextStartTime = nextStartTime;
        }

        /**
         * Persists under a SharedPreferences key so the next launch sends the same flag time.
         */
        public void setLastScore(long score)
        {
            mLastScore = score;
            SharedPreferenceUtils.putLong(mActivityContext, "lastest_time_of_pull_square",score);
        }

        public long getLastScore()
        {
            // Loads lazily from SharedPreferences while the field is 0, so the first request after
            // a restart carries the stored value, or 0 if none.
            if(mLastScore == 0){
                mLastScore = SharedPreferenceUtils.getLong(mActivityContext,"lastest_time_of_pull_square",0L);
            }
            return mLastScore;
        }

        public int getNextPageNo() {
            return mNextPageNo;
        }

        public void setNextPageNo(int nextPageNo) {
            mNextPageNo = nextPageNo;
        }

        /**
         * Maps the server's dwHasMore. Only NOMORE and NETERR notify; a HASMORE result relies on
         * the notify already made by addAll.
         */
        public void setLoadState(int loadState){
            if(loadState == 0)mLoadState = LoadState.NOMORE;
            else if(loadState == 1)mLoadState = LoadState.HASMORE;
            else if(loadState == 2)mLoadState = LoadState.NETERR;
            else mLoadState = LoadState.NOMORE;
            if(mLoadState != LoadState.HASMORE)
            {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }

        public void setLoadState(LoadState loadState){
            mLoadState = loadState;
            if(mLoadState != LoadState.HASMORE)
            {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }

        public LoadState getLoadState(){
            return mLoadState;
        }

        public WrappedFeed get(int pos)
        {
            return mFeeds.get(pos);
        }

        public boolean isEmpty(){
            return mFeeds.isEmpty();
        }

        public int size()
        {
            return mFeeds.size();
        }

        public int getPageNo() {

            // For example 9 entries give page 1, 10 give 2, and 25 give 3.
            return size() < FETCH_COUNT ? 1 : (size() / FETCH_COUNT + 1);
        }

        public void clear()
        {
            mFeeds.clear();
            mRecyclerAdapter.notifyDataSetChanged();
        }

        public List<WrappedFeed> get() {

            // Returns the live list, not a copy.
            return mFeeds;
        }

        /**
         * Sets the follow relation on every feed, daren and self-photo entry by that user, then
         * notifies once. A daren entry that fails to parse is logged and skipped.
         */
        public void syncRelation(long userId,int relation) {

            for( int i=0; i<mFeeds.size(); i++ ) {
                WrappedFeed wrappedFeed = mFeeds.get(i);
                if(wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_FEED) {

                    Feed f = (Feed)wrappedFeed.getFeed();
                    if (f.getUserId() == userId) {
                        f.setRelation(relation);
                    }
                }else if(wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_DAREN) {

                    try {
                        JSONObject darenObject = (JSONObject) ConvertUtil.uncheckedCast(wrappedFeed.getFeed());
                        Daren daren = Daren.getDarenByJSONObject(darenObject);
                        if (daren.getUserId() == userId) {

                            // The JSON object is what bindDarenFeed parses on every bind, so the
                            // new relation must be written into it to show.
                            darenObject.remove("relation");
                            darenObject.put("relation", relation);
                            daren.setRelation(relation);
                            wrappedFeed.setFeed(darenObject);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                }else if(wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_SELFPHOTO){
                    SelfPhotoFeed f = (SelfPhotoFeed)wrappedFeed.getFeed();
                    if( f.getUserId() == userId ) {

                        f.setRelation(relation);
                    }
                }
            }
            mRecyclerAdapter.notifyDataSetChanged();

        }

        public void delete(long feedId) {

            // Removing inside the loop is fine because it returns right after the first removal.
            for( int i= 0; i<mFeeds.size(); i++ ) {

                WrappedFeed wrappedFeed = mFeeds.get(i);
                if( wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_FEED || wrappedFeed.getType() == CircleConstants.WrappedFeed.TYPE_SELFPHOTO ) {
                    Feed f = (Feed)wrappedFeed.getFeed();
                    if( f.getId() == feedId ) {
                        mFeeds.remove(i);
                        mRecyclerAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Used as a raw type, so getFeed returns an untyped value and callers cast by mType. TYPE_FEED
     * holds Feed or OfficialFeed, TYPE_TOPIC holds Topic, TYPE_DAREN a JSONObject, TYPE_VENDOR a
     * Vendor, and TYPE_SELFPHOTO a SelfPhotoFeed.
     */
    private class WrappedFeed<T>{

        private int mType;
        private T mFeed;

        public void setType(int type){
            mType = type;
        }

        public int getType(){
            return mType;
        }

        public void setFeed(T feed){
            mFeed = feed;
        }

        public T getFeed(){
            return mFeed;
        }

    }
}
