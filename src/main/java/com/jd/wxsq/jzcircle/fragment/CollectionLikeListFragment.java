/*
 * Lists the users who liked one feed, twenty per request, in a vertical list that ends with a
 * footer row. initData reads the feed id from the activity's intent and requests the first batch
 * with score 0. Later batches are requested when the footer is bound, with the id of the last
 * loaded like as the score. Each response appends to mLikes. A batch with fewer than twenty likes,
 * or none, sets mNoMoreLike, and the footer then shows its no-more view. Requests go out only when
 * a logged-in user is available, and mLoadingMore blocks footer requests while one is pending.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Daren;
import com.jd.wxsq.jzcircle.bean.Like;
import com.jd.wxsq.jzcircle.http.CircleGetFeedLikeList;
import com.jd.wxsq.jzcircle.view.DarenView;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.TimeFormatUtils;

import java.util.ArrayList;

public class CollectionLikeListFragment extends JzBaseFragment {

    private static final String TAG = CollectionLikeListFragment.class.getSimpleName();
    private static final int FETCH_LIKE_COUNTS = 20;

    private RecyclerView mRecyclerView;
    private LikeViewAdapter mAdapter;

    private ArrayList<Like> mLikes = new ArrayList<>();
    private boolean mNoMoreLike;
    private boolean mLoadingMore;
    private long mFeedId;

    @Override
    public void initData() {
        // Falls back to 0 when the intent carries no feed id.
        mFeedId = mActivityContext.getIntent().getLongExtra("feedId", 0);
        showLoading("正在加载...");
        fetchLikeList(mFeedId, 0, FETCH_LIKE_COUNTS, 1);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_like_list, null);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.like_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivityContext));
        mAdapter = new LikeViewAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        return view;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private class LikeViewAdapter extends RecyclerView.Adapter<LikeViewHolder> {
        private static final int TYPE_MORE = 0;
        private static final int TYPE_LIKE_VIEW = 1;

        @Override
        public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LikeViewHolder holder = null;
            View moreView;
            switch (viewType) {
                case TYPE_MORE:
                    // The footer starts with both of its views hidden. Both are stored as tags
                    // under their own ids, so binding reads them back without looking them up.
                    moreView = LayoutInflater.from(mActivityContext).inflate(R.layout.item_load_more, null);
                    View loading = moreView.findViewById(R.id.item_load_more_loading);
                    View noMoreView = moreView.findViewById(R.id.item_load_more_nomore);
                    loading.setVisibility(View.GONE);
                    noMoreView.setVisibility(View.GONE);
                    moreView.setTag(R.id.item_load_more_loading, loading);
                    moreView.setTag(R.id.item_load_more_nomore, noMoreView);
                    holder = new LikeViewHolder(moreView);
                    break;

                case TYPE_LIKE_VIEW:
                    View view = LayoutInflater.from(mActivityContext).inflate(R.layout.item_collection_like, null);
                    holder = new LikeViewHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(LikeViewHolder holder, int position) {
            int size = mLikes.size();
            // Each like row is shown as a Daren built from the like's sponsor fields, plus the
            // formatted like time.
            if (position < size) {
                DarenView darenView = (DarenView) holder.itemView.findViewById(R.id.like_item);
                darenView.setItemClickListener(mDarenViewItemListener);

                Like mLike = mLikes.get(position);
                Daren mDaren = new Daren();
                mDaren.setNickName(mLike.getSponsorName());
                mDaren.setAvatarUrl(mLike.getSponsorAvatarSrc());
                mDaren.setRelation(mLike.getRelation());
                mDaren.setUserId(mLike.getSponsorId());
                mDaren.setDarenLevel(mLike.getSponsorDarenLevel());
                mDaren.setDarenVipLevel(mLike.getSponsorVipRank());

                darenView.setTimestamp(TimeFormatUtils.format(mLike.getCreateTime()));
                darenView.showExtra(DarenView.EXTRA_TIME);
                darenView.setDaren(mDaren);
            } else if (position >= size && (size != 0 || mNoMoreLike)) {
                View loading = (View) holder.itemView.getTag(R.id.item_load_more_loading);
                View noMore = (View) holder.itemView.getTag(R.id.item_load_more_nomore);

                if (mNoMoreLike) {
                    noMore.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                } else {
                    noMore.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);

                    // The footer never requests the first batch, which initData already asked for.
                    // Later requests page by passing the id of the last like as the score, with
                    // scroll flag 1.
                    if (size > 0 && !mLoadingMore) {
                        Like lastLike = mLikes.get(size - 1);
                        fetchLikeList(mFeedId, lastLike.getId(), FETCH_LIKE_COUNTS, 1);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // + 1 是为了添加头或尾使用的
            return mLikes.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return (position >= mLikes.size()) ? TYPE_MORE : TYPE_LIKE_VIEW;
        }
    }

    private class LikeViewHolder extends RecyclerView.ViewHolder {
        public LikeViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void fetchLikeList(long feedId, long score, int count, int flag) {
        // Any exception here is swallowed. A missing user ends up null, because calling getSkey on
        // null throws, and then no request is sent and mLoadingMore is left unchanged.
        UserInfoBean userInfoBean = null;
        try {
            userInfoBean = UserDao.getLoginUser();
            userInfoBean.getSkey();
        } catch (Exception e) {
        }
        if (userInfoBean != null) {
            CircleGetFeedLikeList.Req req = new CircleGetFeedLikeList.Req();
            req.ddwFeedId = feedId;
            req.ddwScore = "" + score;
            req.ddwWatcherId = userInfoBean.getWid();
            req.dwCounts = count;
            req.dwScrollFlag = flag;

            // Set before sending so that footer rebinds during the request do not start another
            // one.
            mLoadingMore = true;
            HttpJson.get(mActivityContext, "http://api.shop.example/appcircle/CircleGetFeedLikeList", req, "", new mOnGetLikeListListener());
        }
    }

    private class mOnGetLikeListListener extends HttpListener<CircleGetFeedLikeList.Req, CircleGetFeedLikeList.RespLike> {
        @Override
        public void onFailure(String url, CircleGetFeedLikeList.Req req, Exception e) {
            mLoadingMore = false;
            dismissLoading();
            Toast.makeText(mActivityContext, "服务器忙, 请稍后再试...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String url, CircleGetFeedLikeList.Req req, CircleGetFeedLikeList.RespLike respLike) {
            mLoadingMore = false;
            try {
                dismissLoading();

                // Only result 0 counts as success. Any other result, or an exception while reading
                // the response, falls through to the toast below.
                int result = respLike.result;
                if (result == 0) {
                    ArrayList<Like> likes = respLike.vecLikeInfo;
                    int size = likes.size();

                    if (size > 0) {
                        mLikes.addAll(likes);
                        // A full batch of 20 means more may exist. A batch of 13, for example, is
                        // taken as the last one.
                        if (size < FETCH_LIKE_COUNTS) {
                            mNoMoreLike = true;
                        }
                    } else {
                        mNoMoreLike = true;
                    }
                    mAdapter.notifyDataSetChanged();
                    // Returning here skips the error toast that every other path reaches.
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            Toast.makeText(mActivityContext, "服务器忙, 请稍后再试...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by every like row. Avatar, follow and unfollow clicks each record their own ptag
     * through PtagUtils.
     */
    private DarenView.OnItemClickListener mDarenViewItemListener = new DarenView.OnItemClickListener() {
        @Override
        public void onAvatarClick() {
            PtagUtils.addPtag("7187.1.2");
        }

        @Override
        public void onFollowClick() {
            PtagUtils.addPtag("7187.1.3");
        }

        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7187.1.4");
        }
    };
}
