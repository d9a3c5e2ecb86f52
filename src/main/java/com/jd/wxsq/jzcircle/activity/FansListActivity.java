/*
 * Shows a paged list of users in a RecyclerView, loaded from the CircleGetDarenList endpoint. The
 * adapter always has one footer row after the users, and binding that footer while the load state
 * is HASMORE calls refreshData. That is how the first page is fetched (the footer is row 0 of an
 * empty list) and how each later page is fetched. CircleGetDarenListListener turns each response
 * into Daren objects, appends the new ones to the shared mDarenList, and stores the next cursor
 * and load state, which rebinds the footer. On failure the state becomes NETERR and a retry row or
 * a full-screen cover appears; tapping it resets to HASMORE and rebinds the footer. Subclasses
 * override refreshData and showNoDataTips, and the runtime class's simple name chooses the
 * analytics tags and the item click listener.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Daren;
import com.jd.wxsq.jzcircle.http.CircleGetDarenList;
import com.jd.wxsq.jzcircle.view.DarenView;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FansListActivity extends JzBaseActivity {
    /**
     * Page size sent as dwCounts in every request.
     */
    protected static final int FETCH_COUNT = 10;

    /**
     * Stays -1 when the intent has no "userId" extra; showNoDataTips treats -1 the same as the
     * logged-in user's own list.
     */
    protected long mUserId = -1;
    /**
     * Shared by the adapter, which derives its row count from it, and by the response listener,
     * which fills it.
     */
    protected DarenList mDarenList = new DarenList();
    protected CircleGetDarenListListener mCircleGetDarenListener = new CircleGetDarenListListener();
    protected FansListAdapter mRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);

        // No fetch is started here. The first request comes from binding the footer row once the
        // adapter is attached.
        mUserId = getIntent().getLongExtra("userId", -1);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(FansListActivity.this));
        mRecyclerAdapter = new FansListAdapter();
        mRecyclerView.setAdapter(mRecyclerAdapter);

        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A FollowListActivity instance has a different simple name, so this check picks
                // the tag for the screen actually shown.
                if ("FansListActivity".equals(FansListActivity.this.getClass().getSimpleName())) {
                    PtagUtils.addPtag("7193.1.6");
                } else {
                    PtagUtils.addPtag("7194.1.1");
                }

                finish();
            }
        });
    }

    /**
     * Sends one page request: the logged-in user's wid as watcher, the target user, option 2, the
     * cursor from mDarenList, and FETCH_COUNT. The result arrives asynchronously in
     * mCircleGetDarenListener.
     */
    protected void refreshData() {
        long watchId;
        // Any exception thrown while reading the login user's wid makes the watcher id 0.
        try {
            watchId = UserDao.getLoginUser().getWid();
        } catch (Exception e) {
            watchId = 0;
        }

        CircleGetDarenList.Req req = new CircleGetDarenList.Req();
        req.ddwWatcherId = watchId;
        req.ddwUserId = mUserId;
        req.dwOption = 2;
        // The cursor starts at 0 and is replaced by ddwNextScore after each successful response.
        req.ddwScore = mDarenList.getNextScore();
        req.dwCounts = FETCH_COUNT;
        HttpJson.get(this, "http://api.example/appcircle/CircleGetDarenList", req, "", mCircleGetDarenListener);
    }

    private enum LoadState {
        NOMORE, HASMORE, NETERR
    }

    /**
     * Holds the loaded users, the paging cursor and the load state. Its mutators notify
     * mRecyclerAdapter, so they rely on the adapter created in onCreate. The footer's adapter
     * position is always mDarens.size().
     */
    protected class DarenList {
        private List<Daren> mDarens;

        private long mNextScore;
        private LoadState mLoadState;

        public DarenList() {
            mDarens = new ArrayList<Daren>();
            mNextScore = 0;
            mLoadState = LoadState.HASMORE;
        }

        /**
         * Collects the ids already held, then appends each incoming user whose id is not among
         * them, notifying one insert at its new index. Example: holding ids 5 and 7, incoming 7
         * and 9 appends only 9, at index 2.
         */
        public void addAll(List<Daren> list) {
            HashSet<Long> darenSet = new HashSet<Long>();
            for (Daren d : mDarens) {
                darenSet.add(d.getUserId());
            }

            for (Daren d : list) {
                if (!darenSet.contains(d.getUserId())) {
                    mDarens.add(d);
                    mRecyclerAdapter.notifyItemInserted(mDarens.size() - 1);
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
         * Maps the server's dwHasMore value: 0 gives NOMORE, 1 gives HASMORE, 2 gives NETERR, and
         * any other value gives NOMORE.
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

            // The footer is rebound only for end and error states. Rebinding it in HASMORE would
            // run bindLoading and start another fetch immediately.
            if (mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyItemChanged(mDarens.size());
            }
        }

        /**
         * Used by the failure paths and the retry handlers. It follows the same footer rule as the
         * int overload.
         */
        public void setLoadState(LoadState loadState) {
            mLoadState = loadState;

            if (mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyItemChanged(mDarens.size());
            }
        }

        public LoadState getLoadState() {
            return mLoadState;
        }

        public Daren get(int index) {
            return mDarens.get(index);
        }

        public boolean isEmpty() {
            return mDarens.isEmpty();
        }

        public int size() {
            return mDarens.size();
        }

        /**
         * Removes the users only; the cursor and load state keep their values.
         */
        public void clear() {
            mDarens.clear();
            mRecyclerAdapter.notifyDataSetChanged();
        }

        /**
         * Returns the backing list itself, so changes made through it send no adapter
         * notifications.
         */
        public List<Daren> get() {
            return mDarens;
        }

        /**
         * Removes only the first entry with a matching id and notifies its index. Nothing happens
         * if no entry matches.
         */
        public void delete(long userId) {
            for (int i = 0; i < mDarens.size(); i++) {
                Daren d = mDarens.get(i);
                if (d.getUserId() == userId) {
                    mDarens.remove(i);
                    mRecyclerAdapter.notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    /**
     * Rows 0 through size-1 are users and row size is the load footer. Example: with 3 users,
     * positions 0 to 2 are TYPE_DAREN and position 3 is TYPE_LOADING.
     */
    protected class FansListAdapter extends RecyclerView.Adapter<ViewHolder> {
        private static final int TYPE_DAREN = 0;
        private static final int TYPE_LOADING = 1;

        protected FansListAdapter() {
        }

        @Override
        public int getItemCount() {
            // The extra row is the footer, so an empty list still has one row, and binding it
            // starts the first fetch.
            return mDarenList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == mDarenList.size() ? TYPE_LOADING : TYPE_DAREN;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;

            if (viewType == TYPE_DAREN) {
                View view = View.inflate(FansListActivity.this, R.layout.layout_search_item, null);
                holder = new ViewHolder(view);
            } else {
                View view = View.inflate(FansListActivity.this, R.layout.item_load_more, null);
                View neterr = view.findViewById(R.id.item_load_failed);
                // The retry listener is attached once per created footer view, so every rebinding
                // of a recycled holder keeps it.
                neterr.setOnClickListener(mOnNetErrClickListener);
                holder = new ViewHolder(view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_DAREN:
                    bindDaren(holder, position);
                    break;
                case TYPE_LOADING:
                    bindLoading(holder, position);
                    break;
            }
        }

        private void bindDaren(RecyclerView.ViewHolder holder, int position) {
            DarenView darenView = (DarenView) holder.itemView.findViewById(R.id.expert_view);

            // Guards against a position past the current list size.
            if (mDarenList.size() > position) {
                Daren daren = mDarenList.get(position);
                darenView.setDaren(daren);
                darenView.showExtra(DarenView.EXTRA_SIGN);
                darenView.setOfficial(daren.getUserId() == CircleConstants.OFFICIAL_WID);

                // FansListActivity uses its own tag-logging listener. Any other runtime class is
                // cast to FollowListActivity, so a new subclass must be, or extend,
                // FollowListActivity.
                String creator = FansListActivity.this.getClass().getSimpleName();
                if (creator.equals(FansListActivity.class.getSimpleName())) {
                    darenView.setItemClickListener(mDarenViewItemListener);
                } else {
                    FollowListActivity followListActivity = (FollowListActivity) FansListActivity.this;
                    darenView.setItemClickListener(followListActivity.getDarenViewItemListener());
                }
            }
        }

        /**
         * Shows one of three child views according to the load state. Binding in HASMORE also
         * requests the next page.
         */
        private void bindLoading(RecyclerView.ViewHolder holder, int position) {
            View loading = holder.itemView.findViewById(R.id.item_load_more_loading);
            View nomore = holder.itemView.findViewById(R.id.item_load_more_nomore);
            View neterr = holder.itemView.findViewById(R.id.item_load_failed);


            if (mDarenList.getLoadState() == LoadState.NOMORE) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            } else if (mDarenList.getLoadState() == LoadState.HASMORE) {
                // Position 0 means the list is empty, which is the initial load, so only later
                // page loads record a tag.
                if (position != 0) {
                    if ("FansListActivity".equals(FansListActivity.this.getClass().getSimpleName())) {
                        PtagUtils.addPtag("7193.1.10");
                    } else {
                        PtagUtils.addPtag("7194.1.5");
                    }
                }

                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);

                // Called each time the footer binds in HASMORE, for example when it scrolls into
                // view.
                refreshData();
            } else if (mDarenList.getLoadState() == LoadState.NETERR) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            }
        }
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives every page response. Both server errors and local exceptions become NETERR plus the
     * empty-list failure cover.
     */
    protected class CircleGetDarenListListener extends HttpListener<CircleGetDarenList.Req, CircleGetDarenList.Resp> {
        protected CircleGetDarenListListener() {
        }

        @Override
        public void onFailure(String url, CircleGetDarenList.Req req, Exception error) {
            mDarenList.setLoadState(LoadState.NETERR);
            showLoadFailTips();
        }

        @Override
        public void onSuccess(String url, CircleGetDarenList.Req req, CircleGetDarenList.Resp resp) {
            // Any exception while reading the response, such as a null resp or vecDarenInfo, is
            // handled like a network failure.
            try {
                int result = resp.result;
                if (result != 0) {
                    mDarenList.setLoadState(LoadState.NETERR);
                    showLoadFailTips();
                } else {
                    List<Daren> darens = new ArrayList<Daren>();
                    List<CircleGetDarenList.Daren> vecDarenInfoList = resp.vecDarenInfo;
                    // Copies each server entry's fields into the app's Daren bean, keeping the
                    // server order.
                    for (int i = 0; i < vecDarenInfoList.size(); ++i) {
                        Daren daren = new Daren();
                        daren.setUserId(vecDarenInfoList.get(i).ddwUserId);
                        daren.setNickName(vecDarenInfoList.get(i).sNickName);
                        daren.setAvatarUrl(vecDarenInfoList.get(i).sHeadPic);
                        daren.setSignature(vecDarenInfoList.get(i).sSignature);
                        daren.setDarenScore(vecDarenInfoList.get(i).dwDarenScore);
                        daren.setRelation(vecDarenInfoList.get(i).dwRelation);
                        daren.setDarenVipLevel(vecDarenInfoList.get(i).dwVipRank);
                        daren.setDarenLevel(vecDarenInfoList.get(i).wDarenLevel);
                        darens.add(daren);
                    }

                    // Users are added before the state is set, so setLoadState notifies the footer
                    // at its new position after the inserts.
                    mDarenList.addAll(darens);
                    mDarenList.setNextScore(resp.ddwNextScore);
                    mDarenList.setLoadState(resp.dwHasMore);

                    // The cover is shown only when nothing has been loaded and the server reports
                    // no more pages.
                    if (mDarenList.isEmpty() && mDarenList.getLoadState() == LoadState.NOMORE) {
                        showNoDataTips();
                    }
                }
            } catch (Exception e) {
                mDarenList.setLoadState(LoadState.NETERR);
                showLoadFailTips();
            }
        }
    }

    /**
     * HASMORE sends no notification in setLoadState, so the explicit notifyItemChanged rebinds the
     * footer, which calls refreshData.
     */
    private class OnNetErrClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            mDarenList.setLoadState(LoadState.HASMORE);
            mRecyclerAdapter.notifyItemChanged(mDarenList.size());
        }
    }

    private void showLoadFailTips() {
        // Acts only when the list is empty. With users present, the footer's retry row already
        // reports the error.
        if (mDarenList.isEmpty() && mDarenList.getLoadState() == LoadState.NETERR) {
            RelativeLayout mCoverArea = (RelativeLayout) findViewById(R.id.cover_rl);

            RelativeLayout mNoDataTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.no_data_rl);
            RelativeLayout mLoadFailTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.load_fail_rl);

            mCoverArea.setVisibility(View.VISIBLE);
            // Tapping the cover hides it and retries the same way as the footer's retry row.
            mCoverArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((RelativeLayout) findViewById(R.id.cover_rl)).setVisibility(View.GONE);
                    mDarenList.setLoadState(LoadState.HASMORE);
                    mRecyclerAdapter.notifyItemChanged(mDarenList.size());
                }
            });

            mNoDataTipsArea.setVisibility(View.GONE);
            mLoadFailTipsArea.setVisibility(View.VISIBLE);
        }
    }

    protected void showNoDataTips() {
        // Acts only when nothing is loaded and no more pages exist.
        if (mDarenList.isEmpty() && mDarenList.getLoadState() == LoadState.NOMORE) {
            RelativeLayout mCoverArea = (RelativeLayout) findViewById(R.id.cover_rl);

            RelativeLayout mNoDataTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.no_data_rl);
            RelativeLayout mLoadFailTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.load_fail_rl);

            mCoverArea.setVisibility(View.VISIBLE);
            // Clears any retry listener left by showLoadFailTips, so tapping the empty-state cover
            // does nothing.
            mCoverArea.setOnClickListener(null);
            mNoDataTipsArea.setVisibility(View.VISIBLE);
            mLoadFailTipsArea.setVisibility(View.GONE);

            View iconView = mNoDataTipsArea.findViewById(R.id.icon_view);
            iconView.setBackgroundResource(R.drawable.icon_fans_list_no_data);

            TextView tipsTv = (TextView) mNoDataTipsArea.findViewById(R.id.tips_tv);
            TextView findFriendBtn = (TextView) mNoDataTipsArea.findViewById(R.id.find_friend_btn);

            tipsTv.setVisibility(View.VISIBLE);

            long watchId;
            try {
                watchId = UserDao.getLoginUser().getWid();
            } catch (Exception e) {
                watchId = 0;
            }

            // A missing userId (-1) or the logged-in user's own wid counts as the viewer's own
            // list, which offers the find-friends button.
            if (mUserId == -1 || mUserId == watchId) {
                tipsTv.setText("你还没有粉丝哦\n试试邀请好友吧~");
                findFriendBtn.setVisibility(View.VISIBLE);
                findFriendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(FansListActivity.this, FindFriendsActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                tipsTv.setText("TA还没有粉丝哦\n求关注~");
                findFriendBtn.setVisibility(View.GONE);
            }
        }
    }

    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();

    /**
     * Used by bindDaren only when the runtime class is FansListActivity. Each callback records an
     * analytics tag.
     */
    private DarenView.OnItemClickListener mDarenViewItemListener = new DarenView.OnItemClickListener() {
        @Override
        public void onAvatarClick() {
            if ("FansListActivity".equals(FansListActivity.this.getClass().getSimpleName())) {
                PtagUtils.addPtag("7193.1.7");
            } else {
                PtagUtils.addPtag("7194.1.2");
            }
        }

        @Override
        public void onUnFollowClick() {
            if ("FansListActivity".equals(FansListActivity.this.getClass().getSimpleName())) {
                PtagUtils.addPtag("7193.1.9");
            } else {
                PtagUtils.addPtag("7194.1.4");
            }
        }

        @Override
        public void onFollowClick() {
            if ("FansListActivity".equals(FansListActivity.this.getClass().getSimpleName())) {
                PtagUtils.addPtag("7193.1.8");
            } else {
                PtagUtils.addPtag("7194.1.3");
            }
        }
    };
}
