/*
 * Shows a scrolling list of recommended users ("darens"), each with up to three outfit thumbnails,
 * and loads more of them page by page from an HTTP endpoint. In find-friends mode, five fixed rows
 * come first: search, three invite/share rows and an interest-label row. In the other mode the
 * list starts directly with the darens. A footer row ends the list, and binding it while more data
 * exists is what sends each fetch. The results come back through InterestedListener1, which fills
 * DarenList and mDarenDapeiLists in step so that a daren's index also selects its thumbnails.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.ShareUtils;
import com.jd.wxsq.event.FeedFollowedEvent;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.Hermes;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Daren;
import com.jd.wxsq.jzcircle.http.InterestedDarenList;
import com.jd.wxsq.jzcircle.view.DarenView;
import com.jd.wxsq.jzcircle.view.SquareImageView;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConfigUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FindFriendsActivity extends JzBaseActivity {
    private RecommendFriendListAdapter mRecyclerAdapter;
    /**
     * Parallel to the daren rows in DarenList: entry i holds the outfit list for daren i. The two
     * lists must grow together, or bindRecommendFriend pairs a daren with the wrong thumbnails.
     */
    private ArrayList<List<InterestedDarenList.Dapei>> mDarenDapeiLists = new ArrayList<>();

    /**
     * Lets the footer binding record one tag on its first bind and a different one on every later
     * bind.
     */
    private boolean mIsFirstLoad = true;
    public static final int MODE_FINDFRIENDS = 0;
    public static final int MODE_MOREDAREN = 1;
    /**
     * Decides which rows appear and which tags are recorded. It is restored from the saved state
     * or the launching intent in onCreate.
     */
    private int mMode = MODE_FINDFRIENDS;


    /**
     * Number of fixed rows before the first daren: 5 in find-friends mode, 0 in more-daren mode.
     * It is added to a daren index to get its adapter position, and the footer sits at size() +
     * mFloor.
     */
    private int mFloor = 5;
    /**
     * Inserted into the Weibo share text. It stays empty when the intent carries no "nickName"
     * extra.
     */
    private String mNickName = "";

    /**
     * Holds the loaded darens, the next page number and the footer state. Its setters send the
     * adapter notifications themselves.
     */
    private DarenList mDarenList = new DarenList();

    private InterestedListener1 mInterestedListener = new InterestedListener1();
    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();

    /**
     * Page size sent as pc with each request.
     */
    protected static final int FETCH_COUNT = 10;

    /**
     * Runs on the main thread when a follow relation changes elsewhere. It updates every loaded
     * daren with that user id in place and refreshes the whole list for each match, so the follow
     * buttons reflect the new relation.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void handleFeedFollowedEvent(FeedFollowedEvent event) {
        List<Daren> darens = mDarenList.get();
        for (Daren daren : darens) {
            if (daren.getUserId() == event.userId) {
                daren.setRelation(event.relation);
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops cached images held in memory, then ends the EventBus registration made in onCreate
        // so no events reach the destroyed activity.
        ImageLoader.getInstance().clearMemoryCache(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the mode is saved; loaded rows are not, so a recreated activity starts fetching
        // again from the first page.
        outState.putInt("mode", mMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_find_friends);
        EventBus.getDefault().register(this);

        // A saved mode takes priority over the intent extra, which defaults to find-friends mode.
        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt("mode");
        } else {
            mMode = this.getIntent().getIntExtra("mode", MODE_FINDFRIENDS);
        }
        TextView title = (TextView) this.findViewById(R.id.activity_find_friends_title);
        // mFloor is set here from the mode. The adapter's item count and the footer position both
        // depend on it, so it must be set before the adapter is attached below.
        if (mMode == MODE_MOREDAREN) {
            title.setText("发现达人");
            mFloor = 0;
        } else {
            title.setText("发现好友和达人");
            mFloor = 5;
        }
        if (this.getIntent().getStringExtra("nickName") != null) {
            mNickName = this.getIntent().getStringExtra("nickName");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recommend_rv);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setLayoutManager(layoutManager);
        // Nothing is fetched here. The item count is always at least 1, so the footer row is bound
        // on first layout, and in the initial HASMORE state that binding calls refreshData.
        mRecyclerAdapter = new RecommendFriendListAdapter();
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // 返回
        this.findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7195.1.1");
                simulateBackEvent();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Requests the page given by the list's current page number, with up to FETCH_COUNT items. The
     * response or failure goes to the single shared mInterestedListener, which advances the page
     * number only on success.
     */
    private void refreshData() {
        InterestedDarenList.Req req = new InterestedDarenList.Req();
        req.pi = mDarenList.getNextScore();
        req.pc = FETCH_COUNT;
        HttpJson.get(this, "http://wq.shop.example/bases/daren/interested", req, "", mInterestedListener);
    }

    private void showLoadFailTips() {
        // The full-screen cover appears only when nothing has loaded yet and the last load failed.
        // Failures after some rows are shown only through the footer's retry view.
        if (mDarenList.isEmpty() && (mDarenList.getLoadState() == LoadState.NETERR)) {
            final RelativeLayout mCoverArea = (RelativeLayout) this.findViewById(R.id.cover_rl);
            mCoverArea.setVisibility(View.VISIBLE);
            mCoverArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RelativeLayout mCoverArea = (RelativeLayout) FindFriendsActivity.this.findViewById(R.id.cover_rl);
                    mCoverArea.setVisibility(View.GONE);
                    // setLoadState(HASMORE) sends no notification itself, so the footer is changed
                    // explicitly. Rebinding it in HASMORE shows the spinner and calls refreshData
                    // again.
                    mDarenList.setLoadState(LoadState.HASMORE);
                    mRecyclerAdapter.notifyItemChanged(mDarenList.size() + mFloor);
                }
            });
        }
    }

    /**
     * Plain holder with no cached child views. Each bind method looks its views up from itemView.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Owns the daren rows and their paging state. Inserting or changing rows here also notifies
     * mRecyclerAdapter at positions offset by mFloor, so it needs the adapter to exist first.
     */
    private class DarenList {
        /**
         * Page number sent as pi. It starts at 1 and InterestedListener1 raises it by one after
         * each successful response.
         */
        private long mNextScore = 1;
        private List<Daren> mDarens = new ArrayList<>();
        private LoadState mLoadState = LoadState.HASMORE;

        /**
         * Ids are checked only against rows held before this call. Each appended row is inserted
         * at its adapter position, which is offset by mFloor; with mFloor 5, the first daren is at
         * position 5.
         */
        public void addAll(List<Daren> list) {
            HashSet<Long> darenSet = new HashSet<>();
            for (Daren d : mDarens) darenSet.add(d.getUserId());
            for (Daren d : list) {
                if (darenSet.contains(d.getUserId())) continue;
                mDarens.add(d);
                mRecyclerAdapter.notifyItemInserted(mDarens.size() - 1 + mFloor);
            }
        }

        public void setNextScore(long score) {
            mNextScore = score;
        }

        public long getNextScore() {
            return mNextScore;
        }

        /**
         * Maps numeric states: 0 to NOMORE, 1 to HASMORE, 2 to NETERR, and any other value to
         * NOMORE.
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
            // Only end or error states redraw the footer. A HASMORE footer would fetch again on
            // rebind, so leaving it alone avoids an extra request.
            if (mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyItemChanged(mDarens.size() + mFloor);
            }
        }

        /**
         * Same notification rule as the numeric overload: setting HASMORE leaves the footer
         * unrefreshed, so callers that want a retry notify it themselves.
         */
        public void setLoadState(LoadState loadState) {
            mLoadState = loadState;
            if (mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyItemChanged(mDarens.size() + mFloor);
            }
        }

        public LoadState getLoadState() {
            return mLoadState;
        }

        public Daren get(int pos) {
            return mDarens.get(pos);
        }

        public boolean isEmpty() {
            return mDarens.isEmpty();
        }

        public int size() {
            return mDarens.size();
        }

        public void clear() {
            mDarens.clear();
            mRecyclerAdapter.notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, not a copy. Changing a Daren through it, as the follow
         * event handler does, changes what the rows bind.
         */
        public List<Daren> get() {
            return mDarens;
        }

        /**
         * Removes only the first row whose user id matches and stops; an unknown id leaves the
         * list unchanged.
         */
        public void delete(long userId) {
            for (int i = 0; i < mDarens.size(); ++i) {
                Daren d = mDarens.get(i);
                if (d.getUserId() != userId) continue;
                mDarens.remove(i);
                mRecyclerAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Footer states: NOMORE shows the end message, HASMORE shows the spinner and triggers a fetch
     * when bound, and NETERR shows a tappable retry view.
     */
    private enum LoadState {NOMORE, HASMORE, NETERR}

    /**
     * Retry tap on the footer: it moves back to HASMORE and rebinds the footer at size() + mFloor,
     * and that rebind sends the next request.
     */
    private class OnNetErrClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mDarenList.setLoadState(LoadState.HASMORE);
            mRecyclerAdapter.notifyItemChanged(mDarenList.size() + mFloor);
        }
    }

    /**
     * Records a click tag for follow and avatar taps, chosen by mode; unfollow records the same
     * tag in both modes.
     */
    private DarenView.OnItemClickListener mDarenViewItemListener = new DarenView.OnItemClickListener() {

        @Override
        public void onFollowClick() {
            if (mMode == MODE_FINDFRIENDS) {
                PtagUtils.addPtag("7195.1.7");
            } else {
                PtagUtils.addPtag("7181.10.3");
            }
        }

        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7195.1.8");
        }

        @Override
        public void onAvatarClick() {
            if (mMode == MODE_FINDFRIENDS) {
                PtagUtils.addPtag("7195.1.5");
            } else {
                PtagUtils.addPtag("7181.10.1");
            }

        }
    };


    /**
     * Row types come from position. In find-friends mode positions 0 to 4 are fixed rows, darens
     * follow, and the last position is the footer. In more-daren mode darens start at 0.
     */
    private class RecommendFriendListAdapter extends RecyclerView.Adapter<ViewHolder> {
        // 标志搜索区域的
        private static final int TYPE_SEARCH_AREA = 0;
        // 微信邀请好友的类型
        private static final int TYPE_WECHAT_INVITE_FRIENDS = 1;
        // 微信朋友圈邀请好友的类型
        private static final int TYPE_WECHAT_CIRCLE_INVITE_FRIENDS = 2;
        // 微博信邀请好友的类型
        private static final int TYPE_WEIBO_INVITE_FRIENDS = 3;
        // 你的潮人兴趣是你的标签类型
        private static final int TYPE_YOUR_INTEREST_LABEL = 4;
        // 推荐的时尚达人
        private static final int TYPE_RECOMMENDED_FRIEND = 5;
        /**
         * Footer row. Its bind is what drives paging.
         */
        private static final int TYPE_LOADING = 6;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_SEARCH_AREA) {
                View itemView = View.inflate(FindFriendsActivity.this, R.layout.item_search_area, null);
                return new ViewHolder(itemView);
            } else if (viewType == TYPE_WECHAT_INVITE_FRIENDS) {
                View itemView = View.inflate(FindFriendsActivity.this, R.layout.item_wechat_invite_friends, null);
                return new ViewHolder(itemView);
            } else if (viewType == TYPE_WECHAT_CIRCLE_INVITE_FRIENDS) {
                View itemView = View.inflate(FindFriendsActivity.this, R.layout.item_wechat_circle_invite_friends, null);
                return new ViewHolder(itemView);
            } else if (viewType == TYPE_WEIBO_INVITE_FRIENDS) {
                View itemView = View.inflate(FindFriendsActivity.this, R.layout.item_weibo_invite_friends, null);
                return new ViewHolder(itemView);
            } else if (viewType == TYPE_YOUR_INTEREST_LABEL) {
                View itemView = View.inflate(FindFriendsActivity.this, R.layout.item_your_interest_label, null);
                return new ViewHolder(itemView);
            } else if (viewType == TYPE_RECOMMENDED_FRIEND) {
                View itemView = View.inflate(FindFriendsActivity.this, R.layout.layout_recommend_friend_item, null);
                // Sizes the thumbnail strip to fit three square images. With a 1080 px screen and
                // dip2px(10) returning 30, each image is (1080 - 180) / 3 = 300 px and the strip
                // is 60 + 300 = 360 px tall.
                itemView.findViewById(R.id.id_fashion_expert_container).setBackgroundColor(0xFFFAFAFA);
                int screenWidth = ConfigUtils.getScreenWidthPixel(FindFriendsActivity.this);
                int imageViewWidth = (screenWidth - ConvertUtil.dip2px(FindFriendsActivity.this, 10) * 6) / 3;
                LinearLayout recommendArea = (LinearLayout) itemView.findViewById(R.id.recommend_ll);
                recommendArea.getLayoutParams().height = ConvertUtil.dip2px(FindFriendsActivity.this, 20) + imageViewWidth;
                return new ViewHolder(itemView);
            } else {
                // Any type other than those above gets the footer layout. Its retry view is wired
                // once here, not on every bind.
                View itemView = View.inflate(FindFriendsActivity.this, R.layout.item_load_more, null);
                View neterr = itemView.findViewById(R.id.item_load_failed);
                neterr.setOnClickListener(mOnNetErrClickListener);
                return new ViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_SEARCH_AREA:
                    bindSearchArea(holder);
                    break;
                case TYPE_WECHAT_INVITE_FRIENDS:
                    bindWxInviteFriends(holder);
                    break;
                case TYPE_WECHAT_CIRCLE_INVITE_FRIENDS:
                    bindWxCircleInviteFriends(holder);
                    break;
                case TYPE_WEIBO_INVITE_FRIENDS:
                    bindWeiBoInviteFriends(holder);
                    break;
                case TYPE_YOUR_INTEREST_LABEL:
                    break;
                case TYPE_RECOMMENDED_FRIEND:
                    bindRecommendFriend(holder, position);
                    break;
                case TYPE_LOADING:
                    // Records a different tag for the first footer bind than for later ones, and
                    // picks the pair by whether fixed rows are present.
                    if (mIsFirstLoad) {
                        mIsFirstLoad = false;
                        if (mFloor == 0) {
                            PtagUtils.addPtag("7217.9.1");
                        } else {
                            PtagUtils.addPtag("7217.8.1");
                        }
                    } else {
                        if (mFloor == 0) {
                            PtagUtils.addPtag("7217.9.3");
                        } else {
                            PtagUtils.addPtag("7217.8.3");
                        }
                    }
                    bindLoading(holder);
                    break;
                default:
                    break;
            }
        }

        private void bindSearchArea(ViewHolder holder) {
            View root = holder.itemView.findViewById(R.id.search_rl);
            root.setOnClickListener(new OnSearchAreaClickListener());
        }

        private void bindWxInviteFriends(ViewHolder holder) {
            View root = holder.itemView.findViewById(R.id.root_rl);
            root.setOnClickListener(new OnWxInviteFriendsClickListener());
        }

        private void bindWxCircleInviteFriends(ViewHolder holder) {
            View root = holder.itemView.findViewById(R.id.root_rl);
            root.setOnClickListener(new OnWxCircleInviteFriendsClickListener());
        }

        private void bindWeiBoInviteFriends(ViewHolder holder) {
            View root = holder.itemView.findViewById(R.id.root_rl);
            root.setOnClickListener(new OnWeiBoInviteFriendsClickListener());
        }

        private class DataHolder {
            public long mUserId;
            public long mFeedId;
            public int mDarenLevel;

            public DataHolder(long userId, long feedId, int darenLevel) {
                mUserId = userId;
                mFeedId = feedId;
                mDarenLevel = darenLevel;
            }
        }

        /**
         * Binds one daren and up to three outfit thumbnails. Any exception, such as an index past
         * the end of either list, is printed and the row keeps whatever it showed before.
         */
        private void bindRecommendFriend(ViewHolder holder, int position) {
            try {
                int fixedRowCount = 5;
                LinearLayout recommendArea = (LinearLayout) holder.itemView.findViewById(R.id.recommend_ll);
                if (mMode == MODE_MOREDAREN) fixedRowCount = 0;
                // fixedRowCount mirrors mFloor, so position - fixedRowCount is the daren index. In
                // find-friends mode, position 5 maps to index 0.
                final Daren daren = mDarenList.get(position - fixedRowCount);
                final DarenView darenView = (DarenView) holder.itemView.findViewById(R.id.expert_view);
                darenView.setDaren(daren);
                darenView.showExtra(DarenView.EXTRA_SIGN);
                darenView.setItemClickListener(mDarenViewItemListener);
                // Read at the same index as the daren, which depends on InterestedListener1
                // appending to both lists together.
                List<InterestedDarenList.Dapei> dapei_list = mDarenDapeiLists.get(position - fixedRowCount);
                {
                    final SquareImageView leftSquareIv = (SquareImageView) holder.itemView.findViewById(R.id.image_view_left);
                    // The left slot also controls the whole strip: a daren with no outfits hides
                    // the strip entirely, while missing middle or right outfits only blank their
                    // own slot.
                    if (dapei_list.size() > 0) {
                        recommendArea.setVisibility(View.VISIBLE);
                        String imageUrl = "http://img10.shop-img.example/dapei/" + dapei_list.get(0).collocationpic;
                        long feedId = dapei_list.get(0).feedid;
                        // The click data is stored under the view's own id as the key.
                        // mSquareImageViewClickListener reads it back with the same key to open
                        // the outfit.
                        leftSquareIv.setTag(leftSquareIv.getId(), new DataHolder(daren.getUserId(), feedId, daren.getDarenLevel()));
                        ImageLoader.getInstance().displayImage(imageUrl, leftSquareIv, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        leftSquareIv.setOnClickListener(mSquareImageViewClickListener);
                        leftSquareIv.setVisibility(View.VISIBLE);
                    } else {
                        recommendArea.setVisibility(View.GONE);
                        // Recycled holders may carry a previous daren's image and listener, so
                        // unused slots are cleared. INVISIBLE keeps their space in the row, unlike
                        // GONE.
                        leftSquareIv.setImageDrawable(null);
                        leftSquareIv.setOnClickListener(null);
                        leftSquareIv.setTag(null);
                        leftSquareIv.setVisibility(View.INVISIBLE);
                    }
                }
                {
                    final SquareImageView middleSquareIv = (SquareImageView) holder.itemView.findViewById(R.id.image_view_middle);
                    if (dapei_list.size() > 1) {
                        String imageUrl = "http://img10.shop-img.example/dapei/" + dapei_list.get(1).collocationpic;
                        long feedId = dapei_list.get(1).feedid;
                        middleSquareIv.setTag(middleSquareIv.getId(), new DataHolder(daren.getUserId(), feedId, daren.getDarenLevel()));
                        ImageLoader.getInstance().displayImage(imageUrl, middleSquareIv, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        middleSquareIv.setOnClickListener(mSquareImageViewClickListener);
                        middleSquareIv.setVisibility(View.VISIBLE);
                    } else {
                        middleSquareIv.setImageDrawable(null);
                        middleSquareIv.setOnClickListener(null);
                        middleSquareIv.setTag(null);
                        middleSquareIv.setVisibility(View.INVISIBLE);
                    }
                }
                {
                    final SquareImageView rightSquareIv = (SquareImageView) holder.itemView.findViewById(R.id.image_view_right);
                    if (dapei_list.size() > 2) {
                        String imageUrl = "http://img10.shop-img.example/dapei/" + dapei_list.get(2).collocationpic;
                        long feedId = dapei_list.get(2).feedid;
                        rightSquareIv.setTag(rightSquareIv.getId(), new DataHolder(daren.getUserId(), feedId, daren.getDarenLevel()));
                        ImageLoader.getInstance().displayImage(imageUrl, rightSquareIv, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        rightSquareIv.setOnClickListener(mSquareImageViewClickListener);
                        rightSquareIv.setVisibility(View.VISIBLE);
                    } else {
                        rightSquareIv.setImageDrawable(null);
                        rightSquareIv.setOnClickListener(null);
                        rightSquareIv.setTag(null);
                        rightSquareIv.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                // Binding failures only print the stack trace; they do not change the load state
                // or the list.
                e.printStackTrace();
            }
        }

        /**
         * Invite via Weibo: records a tag, shows a wait toast, then runs the share on a new
         * background thread so the click returns at once.
         */
        private class OnWeiBoInviteFriendsClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7195.1.9");
                JzToast.makeText(FindFriendsActivity.this, "请稍后...", JzToast.DELAY_1000).show();
                ShareMsg shareMsg = generateWeiBoShareMsg();
                new Thread(new ShareUtils.ShareToWeiBoRunnable(FindFriendsActivity.this, shareMsg, false)).start();
            }
        }

        private class OnWxCircleInviteFriendsClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7195.1.4");
                JzToast.makeText(FindFriendsActivity.this, "请稍后...", JzToast.DELAY_1000).show();
                ShareMsg shareMsg = generateShareMsg();
                new Thread(new ShareUtils.ShareToWxCircleRunnable(FindFriendsActivity.this, shareMsg, false)).start();
            }
        }

        private class OnWxInviteFriendsClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7195.1.3");
                JzToast.makeText(FindFriendsActivity.this, "请稍后...", JzToast.DELAY_1000).show();
                ShareMsg shareMsg = generateShareMsg();
                new Thread(new ShareUtils.ShareToWxFriendRunnable(FindFriendsActivity.this, shareMsg, false)).start();
            }
        }

        /**
         * Invite text for both WeChat targets, with a page link and an empty image URL.
         */
        @NonNull
        private ShareMsg generateShareMsg() {
            ShareMsg shareMsg = new ShareMsg();
            shareMsg.setTitle("邀请你来『京致衣橱』搭配圈");
            shareMsg.setContent("我在京致衣橱玩搭配，上万件衣服随便挑，点赞吐槽一键购买任你玩！");
            shareMsg.setLink("http://wqs.shop.example/promote/2015/wardrobe3/solo.html");
            shareMsg.setImgUrl("");
            return shareMsg;
        }

        /**
         * Weibo text includes mNickName and uses a bundled asset image, so an empty nickname
         * simply drops from the sentence.
         */
        private ShareMsg generateWeiBoShareMsg() {
            ShareMsg shareMsg = new ShareMsg();
            shareMsg.setTitle("#来自京致衣橱的邀请函# " + mNickName + "正在京致衣橱玩搭配，分分钟变身服装搭配师，快来给我的作品点个赞吧！来京致衣橱APP，想怎么美就怎么美！APP下载链接：");
            shareMsg.setContent("#来自京致衣橱的邀请函# " + mNickName + "正在京致衣橱玩搭配，分分钟变身服装搭配师，快来给我的作品点个赞吧！来京致衣橱APP，想怎么美就怎么美！APP下载链接：");
            shareMsg.setLink("http://wqs.shop.example/JDC/index.html");
            shareMsg.setImgUrl("");
            shareMsg.setLocalImgPath("assets://weibo_invite.jpg");
            return shareMsg;
        }

        private View.OnClickListener mSquareImageViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 线上数据统计
                String pageName = "CT.38944.1.11";
                Hermes.logPvOrderPercent(v.getContext(), pageName);
                if (mMode == MODE_FINDFRIENDS) {
                    PtagUtils.addPtag("7195.1.6");
                } else {
                    PtagUtils.addPtag("7181.10.2");
                }
                // A thumbnail without its keyed DataHolder shows an error toast and opens nothing.
                // Otherwise it opens the comment screen with the daren level, user id and feed id
                // taken from that holder.
                Object tag = v.getTag(v.getId());
                if (tag == null || !(tag instanceof DataHolder)) {
                    JzToast.makeText(FindFriendsActivity.this, "出了一点小问题", JzToast.DELAY_1000).show();
                    return;
                }
                DataHolder dataHolder = (DataHolder) v.getTag(v.getId());
                Intent intent = new Intent(v.getContext(), CommentActivity.class);
                intent.putExtra("wDarenLevel", dataHolder.mDarenLevel);
                intent.putExtra("userId", dataHolder.mUserId);
                intent.putExtra("feedId", dataHolder.mFeedId);
                FindFriendsActivity.this.startActivity(intent);
            }
        };

        /**
         * Shows one of three child views by load state. Only HASMORE also starts a fetch, so every
         * bind of the footer in that state sends a request.
         */
        private void bindLoading(ViewHolder holder) {
            View loading = holder.itemView.findViewById(R.id.item_load_more_loading);
            View nomore = holder.itemView.findViewById(R.id.item_load_more_nomore);
            View neterr = holder.itemView.findViewById(R.id.item_load_failed);
            if (mDarenList.getLoadState() == LoadState.NOMORE) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            } else if (mDarenList.getLoadState() == LoadState.HASMORE) {
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);
                refreshData(); // 触发refreshData
            } else if (mDarenList.getLoadState() == LoadState.NETERR) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            }
        }

        private class OnSearchAreaClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7195.1.2");
                Intent intent = new Intent(FindFriendsActivity.this, SearchFriendsActivity.class);
                FindFriendsActivity.this.startActivity(intent);
            }
        }

        /**
         * For example, with 3 darens the positions 5 to 7 are darens and position 8 (3 + 5) is the
         * footer.
         */
        private int getItemViewTypeMode0(int position) {
            int type = TYPE_RECOMMENDED_FRIEND;
            if (position == 0) {
                type = TYPE_SEARCH_AREA;
            } else if (position == 1) {
                type = TYPE_WECHAT_INVITE_FRIENDS;
            } else if (position == 2) {
                type = TYPE_WECHAT_CIRCLE_INVITE_FRIENDS;
            } else if (position == 3) {
                type = TYPE_WEIBO_INVITE_FRIENDS;
            } else if (position == 4) {
                type = TYPE_YOUR_INTEREST_LABEL;
            } else if (position == mDarenList.size() + 5) {
                type = TYPE_LOADING;
            } else {
                type = TYPE_RECOMMENDED_FRIEND;
            }
            return type;
        }

        /**
         * With no fixed rows the footer is at size(), so with 3 darens it sits at position 3.
         */
        private int getItemViewTypeMode1(int position) {
            int type = TYPE_RECOMMENDED_FRIEND;
            if (position == mDarenList.size()) {
                type = TYPE_LOADING;
            } else {
                type = TYPE_RECOMMENDED_FRIEND;
            }
            return type;
        }

        @Override
        public int getItemViewType(int position) {
            if (mMode == MODE_FINDFRIENDS) return getItemViewTypeMode0(position);
            return getItemViewTypeMode1(position);
        }

        @Override
        public int getItemCount() {
            // One footer plus mFloor fixed rows, so the count is never 0 and the footer exists
            // even before any data loads.
            return mDarenList.size() + 1 + mFloor;
        }
    }

    /**
     * Handles each page response. Failures, a non-zero retCode and any exception during parsing
     * all set NETERR and may show the cover. Success appends the new darens and sets the next
     * footer state.
     */
    private class InterestedListener1 extends HttpListener<InterestedDarenList.Req, InterestedDarenList.Resp> {

        @Override
        public void onFailure(String url, InterestedDarenList.Req req, Exception e) {
            // Setting NETERR redraws the footer as the retry view.
            mDarenList.setLoadState(LoadState.NETERR);
            showLoadFailTips();
        }

        @Override
        public void onSuccess(String url, InterestedDarenList.Req req, InterestedDarenList.Resp resp) {
            try {
                int retCode = resp.retCode;
                // A reply that arrives but has a non-zero retCode is handled the same way as a
                // network failure.
                if (retCode != 0) {
                    mDarenList.setLoadState(LoadState.NETERR);
                    showLoadFailTips();
                } else {
                    ArrayList<InterestedDarenList.Daren> darenList = resp.darenList;
                    List<Daren> list = new ArrayList<>();
                    // Ids already loaded are skipped. The dapei list is appended only for darens
                    // kept here, so both parallel lists stay aligned. Duplicates within one
                    // response are not checked here and are added to both.
                    HashSet<Long> knownIds = new HashSet<>();
                    for (Daren d : mDarenList.get()) knownIds.add(d.getUserId());
                    for (int i = 0; i < darenList.size(); ++i) {
                        InterestedDarenList.Daren inter_daren = darenList.get(i);
                        Daren daren = new Daren();
                        daren.setUserId(inter_daren.userId);
                        daren.setNickName(inter_daren.nickName);
                        daren.setSignature(inter_daren.signature);
                        daren.setAvatarUrl(inter_daren.log);
                        daren.setRelation(inter_daren.relation);
                        daren.setDarenVipLevel(inter_daren.vipRank);
                        daren.setDarenLevel(inter_daren.rank);
                        if (knownIds.contains(daren.getUserId())) continue;
                        list.add(daren);
                        mDarenDapeiLists.add(inter_daren.dapeiList);
                    }
                    // Outfit lists were appended before this call, so the rows inserted and bound
                    // as a result already find their thumbnails.
                    mDarenList.addAll(list);
                    // isEnd 1 shows the end footer. Any other value keeps HASMORE without a
                    // notification, so the next fetch waits until the footer is bound again.
                    if (resp.isEnd == 1)
                        mDarenList.setLoadState(LoadState.NOMORE);
                    else
                        mDarenList.setLoadState(LoadState.HASMORE);
                    // Advanced only after a successful page, so a failed request retries the same
                    // page number.
                    mDarenList.mNextScore++;
                }
            } catch (Exception e) {
                // Any exception during parsing, such as a missing list in the response, ends in
                // the error state.
                mDarenList.setLoadState(LoadState.NETERR);
                showLoadFailTips();
            }
        }

    }

}
