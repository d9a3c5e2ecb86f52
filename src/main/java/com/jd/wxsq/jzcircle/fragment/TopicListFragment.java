/*
 * Shows a user's topics as a paged RecyclerView list whose last row is a footer that both displays
 * the load status and starts the next fetch. Binding the footer while the state is HASMORE calls
 * refreshData, which sends a CircleGetTopicList request carrying the stored next score.
 * GetTopicListListener then appends the deduplicated topics to the shared TopicList and stores the
 * next score and load state, and that state change rebinds the footer. If the list is still empty
 * after a failure or after loading is exhausted, a cover layer shows a retry tip or a no-data tip.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.HotTopicActivity;
import com.jd.wxsq.jzcircle.activity.TopicDetailActivity;
import com.jd.wxsq.jzcircle.bean.Topic;
import com.jd.wxsq.jzcircle.http.CircleGetTopicList;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TopicListFragment extends JzBaseFragment {
    /**
     * Page size, sent as dwCounts on every request.
     */
    protected static final int FETCH_COUNT = 20;
    /**
     * Stays false until the first onResume, so neither the first resume nor an earlier visibility
     * hint adds the ptag.
     */
    private boolean mIsCreated;
    private RecyclerView mRecyclerView;
    private TopicListAdapter mRecyclerAdapter;
    /**
     * -1 means no userId argument was given; requests then use the logged-in user's wid, and the
     * no-data tip uses the own-profile wording.
     */
    private long mUserId = -1;
    /**
     * Suppresses the ptag on the very first bind of the footer row.
     */
    private boolean mIsFirstTime = true;
    /**
     * Single list shared by the adapter, the tip methods and the HTTP listener; all reads and
     * writes go through it.
     */
    private TopicList mTopics = new TopicList();
    private GetTopicListListener mGetTopicListListener = new GetTopicListListener();

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsCreated) {
            mIsCreated = true;
        } else {
            if (getUserVisibleHint()) {
                PtagUtils.addPtag("7217.5.1");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ImageLoader.getInstance().clearMemoryCache(mActivityContext);
    }

    /**
     * Acts only when nothing has loaded and the last attempt failed. A partly filled list shows
     * the failure in the footer instead.
     */
    private void showLoadFailTips() {
        if (mTopics.isEmpty() && mTopics.getLoadState() == LoadState.NETERR) {
            View view = getFragmentView();
            RelativeLayout mCoverArea = (RelativeLayout) view.findViewById(R.id.cover_rl);
            RelativeLayout mNoDataTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.no_data_rl);
            RelativeLayout mLoadFailTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.load_fail_rl);
            mCoverArea.setVisibility(View.VISIBLE);
            mCoverArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view = getFragmentView();
                    RelativeLayout mCoverArea = (RelativeLayout) view.findViewById(R.id.cover_rl);
                    mCoverArea.setVisibility(View.GONE);

                    // setLoadState(HASMORE) does not notify the adapter, so the explicit
                    // notifyItemChanged on the footer index (0 when empty) is what rebinds the
                    // footer and sends a new request.
                    mTopics.setLoadState(LoadState.HASMORE);
                    mRecyclerAdapter.notifyItemChanged(mTopics.size());
                }
            });
            mNoDataTipsArea.setVisibility(View.GONE);
            mLoadFailTipsArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown only for an empty list with NOMORE. The cover's click listener is cleared so tapping
     * it does not retry, and the button opens HotTopicActivity instead.
     */
    private void showNoDataTips() {
        if (mTopics.isEmpty() && mTopics.getLoadState() == LoadState.NOMORE) {
            View view = getFragmentView();
            RelativeLayout mCoverArea = (RelativeLayout) view.findViewById(R.id.cover_rl);
            RelativeLayout mNoDataTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.no_data_rl);
            RelativeLayout mLoadFailTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.load_fail_rl);
            mCoverArea.setVisibility(View.VISIBLE);
            mCoverArea.setOnClickListener(null);
            mNoDataTipsArea.setVisibility(View.VISIBLE);
            mLoadFailTipsArea.setVisibility(View.GONE);

            TextView tipsTv = (TextView) mNoDataTipsArea.findViewById(R.id.tips_tv);
            TextView findFriendBtn = (TextView) mNoDataTipsArea.findViewById(R.id.hot_topic_btn);

            tipsTv.setVisibility(View.VISIBLE);

            // Any exception from the login lookup is caught and printed. The button listener or
            // the tip text may then stay unset.
            try {
                final UserInfoBean userInfoBean = UserDao.getLoginUser();

                findFriendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HotTopicActivity.class);
                        startActivity(intent);
                    }
                });

                // Own-profile wording applies when no userId argument was given or it equals the
                // logged-in wid. Any other user gets the third-person wording.
                if (mUserId == -1 || mUserId == userInfoBean.getWid()) {
                    tipsTv.setText("你还没有参加过参与过话题哦\n快来看看都有什么新鲜好玩的话题吧~");
                } else {
                    tipsTv.setText("TA还没有参与过话题哦\n先去看看都有什么新鲜好玩的话题吧~");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args is dereferenced directly, so it must not be null. A missing key yields -1, the "no
        // user given" marker.
        mUserId = args.getLong("userId", -1);
    }

    /**
     * Builds one page request. The logged-in wid is used only when mUserId is -1, and it stays 0
     * if the lookup throws.
     */
    private void refreshData() {
            long userId = 0;
            try {
                UserInfoBean userInfoBean = UserDao.getLoginUser();
                userId = userInfoBean.getWid();
            } catch (Exception e) {
            }

            CircleGetTopicList.Req req = new CircleGetTopicList.Req();
            // The first page sends 0.
            req.ddwScore = mTopics.getNextScore();
            req.dwCounts = FETCH_COUNT;
            req.dwOption = 2;
            req.dwScrollFlag = 1;
            req.ddwUserId = mUserId != -1 ? mUserId : userId;
            // The response arrives in mGetTopicListListener, which updates mTopics and the footer.
            HttpJson.get(mActivityContext, "http://api.example/appcircle/CircleGetTopicList", req, "", mGetTopicListListener);
    }

    /**
     * Nothing is fetched here; the first request is sent when the footer row is first bound in the
     * initial HASMORE state.
     */
    @Override
    public void initData() {
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no topics the adapter reports one item, the footer, so attaching the adapter is
        // enough to start the first fetch.
        View view = inflater.inflate(R.layout.fragment_topic_list, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerAdapter = new TopicListAdapter();
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Covers pages that become visible after creation, such as a tab being switched to; the
        // first showing is left to onResume's flag.
        super.setUserVisibleHint(isVisibleToUser);
        if (mIsCreated && isVisibleToUser) {
            PtagUtils.addPtag("7217.5.1");
        }
    }

    /**
     * Requires initView to have run, because mRecyclerView is only assigned there.
     */
    public void scrollTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    /** 加载状态枚举
     * {@code NOMORE}: 加载完毕。
     * {@code HASMORE}: 还有更多数据可以加载。
     * {@code NETERR}: 网络错误。
     * */
    protected enum LoadState {
        NOMORE,
        HASMORE,
        NETERR;
    }

    /**
     * Holds the topics, the paging cursor and the load state. Its mutating methods notify
     * mRecyclerAdapter directly, which works because requests start only from binding, after the
     * adapter exists.
     */
    private class TopicList {
        private List<Topic> mTopics = new ArrayList<Topic>();
        private long mNextScore = 0;
        private LoadState mLoadState = LoadState.HASMORE;

        /**
         * Skips incoming topics whose id is already in the list. For example, with ids {1,2}
         * present and {2,3} incoming, only 3 is appended, with an insert notification at index 2.
         * A null argument throws, and onSuccess's catch turns that into NETERR.
         */
        public void addAll(List<Topic> topics) {
            HashSet<Long> topicSet = new HashSet<Long>();
            for (Topic topicToAdd : mTopics) {
                topicSet.add(topicToAdd.getId());
            }

            for (Topic topic : topics) {
                if (!topicSet.contains(topic.getId())) {
                    mTopics.add(topic);
                    // The slot just filled was the footer's index before the append, so a topic
                    // row is inserted there and the footer moves down.
                    mRecyclerAdapter.notifyItemInserted(mTopics.size()-1);
                }
            }
        }

        public void setNextScore(long nextScore) {
            mNextScore = nextScore;
        }

        public long getNextScore() {
            return mNextScore;
        }

        /**
         * Maps the server flag 0 to NOMORE, 1 to HASMORE and 2 to NETERR, and any other value to
         * NOMORE. HASMORE sends no notification, so the next fetch waits until the footer row is
         * bound again.
         */
        public void setLoadState(int resp) {
            if (resp == 0) {
                mLoadState = LoadState.NOMORE;
            } else if (resp == 1) {
                mLoadState = LoadState.HASMORE;
            } else if (resp == 2) {
                mLoadState = LoadState.NETERR;
            } else {
                mLoadState = LoadState.NOMORE;
            }

            // 处于加载结束状态时，进行数据显示而不是加载状态更新。
            if (mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyItemChanged(mTopics.size());
            }
        }

        /**
         * Same notification rule as the int overload. The callers that set HASMORE send their own
         * notifyItemChanged.
         */
        public void setLoadState(LoadState state) {
            mLoadState = state;

            // 处于加载结束状态时，进行数据显示而不是加载状态更新。
            if (mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyItemChanged(mTopics.size());
            }
        }

        public LoadState getLoadState() {
            return mLoadState;
        }

        public Topic get(int position) {
            return mTopics.get(position);
        }

        public boolean isEmpty() {
            return mTopics.isEmpty();
        }

        public int size() {
            return mTopics.size();
        }

        /**
         * Leaves only the footer row. The next score and load state are kept as they were.
         */
        public void clear() {
            mTopics.clear();
            mRecyclerAdapter.notifyDataSetChanged();
        }

        /**
         * Returns the backing list itself, so changes made through it bypass the adapter
         * notifications the other methods send.
         */
        public List<Topic> get() {
            return mTopics;
        }
    }

    /**
     * Positions 0 to size()-1 are topics and position size() is the footer, so the footer's index
     * moves as topics are added.
     */
    private class TopicListAdapter extends RecyclerView.Adapter<ViewHolder> {
        private static final int TYPE_TOPIC = 0;
        private static final int TYPE_LOADING = 1;

        /**
         * One listener shared by every footer's failure view.
         */
        private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();

        private class OnNetErrClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Retrying from the footer works like the cover retry: the rebind under HASMORE
                // calls refreshData.
                mTopics.setLoadState(LoadState.HASMORE);
                mRecyclerAdapter.notifyItemChanged(mTopics.size());
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 topics, positions 0 to 2 are TYPE_TOPIC and position 3 is TYPE_LOADING.
            return position < mTopics.size() ? TYPE_TOPIC : TYPE_LOADING;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each holder starts as an empty container, and its content is inflated on the first
            // bind. This works because a holder's view type is fixed when it is created.
            RelativeLayout container = new RelativeLayout(TopicListFragment.this.getActivity());
            container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            return new ViewHolder(container, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            switch (viewHolder.mViewType) {
                case TYPE_TOPIC:
                    ImageView topicImageView;
                    TextView topicTv;
                    TextView topicDetailTv;
                    TextView hotCountTv;
                    ImageView expiredCover;
                    RelativeLayout rootArea;
                    // An empty container means a first bind. The child views are found once and
                    // cached as tags keyed by their own ids, and later binds of the recycled
                    // holder read the tags.
                    if (viewHolder.mRootContainer.getChildCount() == 0) {
                        View view = View.inflate(TopicListFragment.this.getActivity(), R.layout.layout_topic_item, viewHolder.mRootContainer);

                        topicImageView = (ImageView) view.findViewById(R.id.image_view);
                        topicTv = (TextView) view.findViewById(R.id.topic_tv);
                        topicDetailTv = (TextView) view.findViewById(R.id.topic_detail_tv);
                        hotCountTv = (TextView) view.findViewById(R.id.hot_count_tv);
                        expiredCover = (ImageView) view.findViewById(R.id.expired_cover);
                        rootArea = (RelativeLayout) view.findViewById(R.id.root_rl);

                        viewHolder.mRootContainer.setTag(R.id.image_view, topicImageView);
                        viewHolder.mRootContainer.setTag(R.id.topic_tv, topicTv);
                        viewHolder.mRootContainer.setTag(R.id.topic_detail_tv, topicDetailTv);
                        viewHolder.mRootContainer.setTag(R.id.hot_count_tv, hotCountTv);
                        viewHolder.mRootContainer.setTag(R.id.expired_cover, expiredCover);
                        viewHolder.mRootContainer.setTag(R.id.root_rl, rootArea);
                    } else {
                        topicImageView = (ImageView) viewHolder.mRootContainer.getTag(R.id.image_view);
                        topicTv = (TextView) viewHolder.mRootContainer.getTag(R.id.topic_tv);
                        topicDetailTv = (TextView) viewHolder.mRootContainer.getTag(R.id.topic_detail_tv);
                        hotCountTv = (TextView) viewHolder.mRootContainer.getTag(R.id.hot_count_tv);
                        expiredCover = (ImageView) viewHolder.mRootContainer.getTag(R.id.expired_cover);
                        rootArea = (RelativeLayout) viewHolder.mRootContainer.getTag(R.id.root_rl);
                    }

                    try {
                        Topic topic = mTopics.get(position);
                        String topicImageUrl = topic.getTopicMiniPic();
                        final String topicName = topic.getTopicName();
                        String topicDetail = topic.getTopicExplain();
                        final long topicId = topic.getId();
                        final int mTemplate = topic.getTemplate();
                        long hotCount = topic.getParticipatorCount();

                        // The same placeholder drawable is passed for all three image states.
                        ImageLoader.getInstance().displayImage(topicImageUrl, topicImageView, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        topicTv.setText(topicName);
                        topicDetailTv.setText(topicDetail);
                        hotCountTv.setText("参与热度" + hotCount);

                        // Release states 4 and 5 show the expired overlay. Otherwise it is
                        // INVISIBLE, so it keeps its space in the layout.
                        if (topic.getReleaseState() == 4 || topic.getReleaseState() == 5) {
                            expiredCover.setVisibility(View.VISIBLE);
                        } else {
                            expiredCover.setVisibility(View.INVISIBLE);
                        }

                        // The listener is replaced on every bind and captures this topic's final
                        // values, so a recycled row opens the topic it now shows.
                        rootArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PtagUtils.addPtag("7188.4.1");

                                Intent intent=new Intent(getActivity(), TopicDetailActivity.class);
                                intent.putExtra("topicId", topicId);
                                intent.putExtra("topicName", topicName);
                                intent.putExtra("topicTemplate", mTemplate);
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case TYPE_LOADING:
                    View loading;
                    View nomore;
                    View neterr;
                    // The first footer bind is skipped; later binds add the ptag only while the
                    // page is visible.
                    if (mIsFirstTime) {
                        mIsFirstTime = false;
                    } else {
                        if (getUserVisibleHint()) {
                            PtagUtils.addPtag("7217.5.3");
                        }
                    }

                    if (viewHolder.mRootContainer.getChildCount() == 0) {
                        View view = View.inflate(mActivityContext, R.layout.item_load_more, viewHolder.mRootContainer);
                        loading = view.findViewById(R.id.item_load_more_loading);
                        nomore = view.findViewById(R.id.item_load_more_nomore);
                        neterr = view.findViewById(R.id.item_load_failed);
                        neterr.setOnClickListener(mOnNetErrClickListener);

                        viewHolder.mRootContainer.setTag(R.id.item_load_more_loading, loading);
                        viewHolder.mRootContainer.setTag(R.id.item_load_more_nomore, nomore);
                        viewHolder.mRootContainer.setTag(R.id.item_load_failed, neterr);
                    } else {
                        loading = (View) viewHolder.mRootContainer.getTag(R.id.item_load_more_loading);
                        nomore = (View) viewHolder.mRootContainer.getTag(R.id.item_load_more_nomore);
                        neterr = (View) viewHolder.mRootContainer.getTag(R.id.item_load_failed);
                    }

                    // Exactly one of the three footer views is visible for each state. HASMORE
                    // also calls refreshData, so every bind of the footer in that state sends a
                    // request.
                    if (mTopics.getLoadState() == LoadState.NOMORE) {
                        loading.setVisibility(View.GONE);
                        nomore.setVisibility(View.VISIBLE);
                        neterr.setVisibility(View.GONE);
                    } else if (mTopics.getLoadState() == LoadState.HASMORE) {
                        loading.setVisibility(View.VISIBLE);
                        nomore.setVisibility(View.GONE);
                        neterr.setVisibility(View.GONE);
                        refreshData();
                    } else if (mTopics.getLoadState() == LoadState.NETERR) {
                        loading.setVisibility(View.GONE);
                        nomore.setVisibility(View.GONE);
                        neterr.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The +1 is the footer, so the count is never zero.
            return mTopics.size() + 1;
        }
    }

    /**
     * Keeps the view type given at creation; onBindViewHolder switches on this rather than calling
     * getItemViewType again.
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

    // 查询话题列表的回调
    private class GetTopicListListener extends HttpListener<CircleGetTopicList.Req, CircleGetTopicList.RespSquare> {

        @Override
        public void onFailure(String url, CircleGetTopicList.Req req, Exception ex) {
            mTopics.setLoadState(LoadState.NETERR);

            showLoadFailTips();
        }

        @Override
        public void onSuccess(String url, CircleGetTopicList.Req req, CircleGetTopicList.RespSquare resp) {
            try {
                int result = resp.result;
                // A nonzero result is handled exactly like a failed request.
                if (result != 0) {
                    mTopics.setLoadState(LoadState.NETERR);
                    showLoadFailTips();
                } else {
                    // Topics are added before the state is set, so setLoadState's
                    // notifyItemChanged(size()) targets the footer's new index rather than a topic
                    // row.
                    mTopics.addAll(resp.vecTopicInfo);
                    mTopics.setNextScore(resp.ddwNextScore);
                    mTopics.setLoadState(resp.dwHasMore);

                    // Acts only if no topics have been loaded at all and dwHasMore was 0 or an
                    // unknown value.
                    showNoDataTips();
                }
            } catch (Exception e) {
                // Any exception while applying the response, including one from a null topic list,
                // is treated as a network error.
                mTopics.setLoadState(LoadState.NETERR);
                showLoadFailTips();
            }
        }
    }
}
