/*
 * Lists a user's liked feeds, reusing the paging list of the parent class with its own request,
 * item binding and empty-state text. refreshData asks for the next page of 10 feeds for either the
 * user in mUserId or, when it is -1, the logged-in user. A local broadcast receiver registered in
 * onCreate and removed in onDestroy reports detail changes by list position. When the change is an
 * unlike on the login user's own list, the listener removes that feed and shows the empty tip if
 * the list becomes empty.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.http.CircleGetUserFeedList;
import com.jd.wxsq.jzcircle.utils.FeedChangedBroadcastReceiver;
import com.jd.wxsq.jzcircle.view.AbstractFeedView;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpString;

/**
 * 点赞列表页Fragment
 */
public class JoinListFragment extends PublishListFragment   {

    private FeedChangedBroadcastReceiver mFeedChangedBroadcastReceiver;
    /**
     * Called by the receiver with the changed item's position in mFeeds.
     */
    private FeedChangedBroadcastReceiver.OnFeedChangedListener mFeedChangedListener = new FeedChangedBroadcastReceiver.OnFeedChangedListener() {
        @Override
        public void afterReceive(String action, int position) {
            // Stays 0 when no login user can be read, so the ownership test below then holds only
            // when mUserId is -1.
            long loginUserId = 0;
            try {
                loginUserId = UserDao.getLoginUser().getWid();
            } catch (Exception e) {

            }

            // Drops out-of-range positions, for example position 5 arriving after the list has
            // shrunk to 3 items.
            if(position >=mFeeds.size() || position < 0) {
                return;
            }

            // 自己的点赞列表中取消了赞，则从列表中移除
            Feed changeFeed = mFeeds.get(position);
            // Removes only a feed whose like flag is now 0, and only on the login user's own list
            // (mUserId -1 or equal to the login id); on another user's list the feed stays.
            if(changeFeed.getIsLike() == 0 && (mUserId == -1 || loginUserId == mUserId))
            {
                mFeeds.removeAt(position);
                // After the last item is removed, showNoDataTips still shows nothing unless the
                // load state is NOMORE.
                mRecyclerAdapter.notifyDataSetChanged();

                if (mFeeds.isEmpty())
                {
                    showNoDataTips();
                }
            }
        }
    };


    @Override
    protected void refreshData() {
        // Stays 0 if the login user cannot be read.
        long loginUserId = 0;
        try {
            loginUserId = UserDao.getLoginUser().getWid();
        } catch (Exception e) {

        }
        CircleGetUserFeedList.Req req = new CircleGetUserFeedList.Req();
        req.ddwWatcherId = loginUserId;
        // Example: logged in as 7 and viewing user 42 sends watcher 7 and user 42; with mUserId -1
        // both are 7.
        req.ddwUserId = (mUserId != -1 ? mUserId : loginUserId);
        req.dwOption = 2;
        // The paging value comes from the feed list, and each request asks for 10 items with
        // option 2.
        req.ddwScore = mFeeds.getNextScore();
        req.dwCounts = 10;

        HttpString.get(mActivityContext, "http://wq.shop.example/appcircle/CircleGetUserFeedList", req, "", mCircleGetUserFeedListListener);
    }

    @Override
    protected void fillFeedView(Feed f, AbstractFeedView feedView) {
        if(f != null) {
            long loginUserId = 0;
            try {
                loginUserId = UserDao.getLoginUser().getWid();
            } catch (Exception e) {

            }
            // The second argument tells the view whether the feed belongs to the login user;
            // without a readable login user it compares against 0.
            feedView.setFeed(f, f.getUserId() == loginUserId);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    protected void showNoDataTips()
    {
        // Shown only when the list is empty and no more pages can load, so an empty list that is
        // still loading shows no tip.
        if (mFeeds.isEmpty() && mFeeds.getLoadState() == LoadState.NOMORE)
        {
            View currentView = getFragmentView();

            RelativeLayout mCoverArea = (RelativeLayout) currentView.findViewById(R.id.cover_rl);
            RelativeLayout mNoDataTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.no_data_rl);
            RelativeLayout mLoadFailTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.load_fail_rl);

            mCoverArea.setVisibility(View.VISIBLE);
            // Removes any click listener on the cover, so tapping the empty state does nothing.
            mCoverArea.setOnClickListener(null);

            mNoDataTipsArea.setVisibility(View.VISIBLE);
            mLoadFailTipsArea.setVisibility(View.INVISIBLE);

            View iconView = mNoDataTipsArea.findViewById(R.id.icon_view);
            iconView.setBackgroundResource(R.drawable.icon_like_list_no_data);

            TextView noDataTipsTv = (TextView)mNoDataTipsArea.findViewById(R.id.tips_tv);
            noDataTipsTv.setVisibility(View.VISIBLE);
            try {
                UserInfoBean user = UserDao.getLoginUser();
                // If reading the login user throws, neither text is set and the layout's own text
                // stays visible.
                if (mUserId != -1 && mUserId != user.getWid())
                {
                    //人家的点赞列表
                    noDataTipsTv.setText("TA还没有赞过搭配哦，\n先去看看达人的搭配吧~");
                }
                else
                {
                    //自己的点赞列表
                    noDataTipsTv.setText("你还没有赞过搭配哦，\n去广场给达人点个赞吧~");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 监听搭配详情变化的广播，取消赞时从列表中删除
        LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(mActivityContext);
        // The receiver is built from mFeeds.get() and the listener, registered here and
        // unregistered in onDestroy; the two calls must stay paired.
        mFeedChangedBroadcastReceiver = new FeedChangedBroadcastReceiver(mFeeds.get(), mFeedChangedListener);
        IntentFilter filter;
        // Only the feed-detail-changed action reaches the receiver.
        filter = new IntentFilter("com.jd.wxsq.app.ACTION_FEED_DETAIL_CHANGED");
        mBroadcastManager.registerReceiver(mFeedChangedBroadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(mActivityContext);
        mBroadcastManager.unregisterReceiver(mFeedChangedBroadcastReceiver);
    }
}
