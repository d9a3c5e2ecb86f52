/*
 * Shows the users a person follows, reusing FansListActivity's list, paging, footer and error
 * handling, but requesting option 1 and using its own title and empty-state cover. While alive it
 * is registered with the default EventBus. When an unfollow event arrives, it removes that user
 * from the list and shows the empty cover if no rows remain. Its item listener, which the parent
 * adapter obtains through getDarenViewItemListener, ignores all clicks.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.event.FeedFollowedEvent;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.http.CircleGetDarenList;
import com.jd.wxsq.jzcircle.view.DarenView;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowListActivity extends FansListActivity {
    /**
     * Runs on the main thread because it changes the adapter-backed list. Follow events are
     * ignored, and an id not in the list changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFeedFollowedEvent(FeedFollowedEvent event) {
        if (!event.isFollowed) {
            mDarenList.delete(event.userId);

            // Shows the cover as soon as the last row is removed, whatever the load state is.
            if (mDarenList.isEmpty()) {
                showNoDataTips();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The guard matters because EventBus throws when an already registered subscriber
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("关注");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void refreshData() {
        long watchId;
        try {
            watchId = UserDao.getLoginUser().getWid();
        } catch (Exception e) {
            watchId = 0;
        }

        CircleGetDarenList.Req req = new CircleGetDarenList.Req();
        req.ddwWatcherId = watchId;
        req.ddwUserId = mUserId;
        req.dwOption = 1;
        req.ddwScore = mDarenList.getNextScore();
        req.dwCounts = FETCH_COUNT;
        HttpJson.get(this, "http://api.example/appcircle/CircleGetDarenList", req, "", mCircleGetDarenListener);
    }

    @Override
    protected void showNoDataTips() {
        RelativeLayout mCoverArea = (RelativeLayout) findViewById(R.id.cover_rl);

        RelativeLayout mNoDataTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.no_data_rl);
        RelativeLayout mLoadFailTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.load_fail_rl);

        mCoverArea.setVisibility(View.VISIBLE);
        mNoDataTipsArea.setVisibility(View.VISIBLE);
        mLoadFailTipsArea.setVisibility(View.GONE);

        View iconView = mNoDataTipsArea.findViewById(R.id.icon_view);
        iconView.setBackgroundResource(R.drawable.icon_follow_list_no_data);

        TextView tipsTv = (TextView) mNoDataTipsArea.findViewById(R.id.tips_tv);
        TextView findFriendBtn = (TextView) mNoDataTipsArea.findViewById(R.id.find_friend_btn);

        tipsTv.setVisibility(View.VISIBLE);

        long watchId;
        try {
            watchId = UserDao.getLoginUser().getWid();
        } catch (Exception e) {
            watchId = 0;
        }

        // Own list, or no target user: offers a shortcut to recommended users.
        if (mUserId == -1 || mUserId == watchId) {
            tipsTv.setText("你还没有关注的人哦\n去看看有没有喜欢的达人吧~");
            findFriendBtn.setVisibility(View.VISIBLE);
            findFriendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FollowListActivity.this, FindFriendsActivity.class);
                    // Opens FindFriendsActivity in its MODE_MOREDAREN mode instead of its default
                    // mode.
                    intent.putExtra("mode", FindFriendsActivity.MODE_MOREDAREN);
                    startActivity(intent);
                }
            });
            findFriendBtn.setText("推荐达人");
        } else {
            tipsTv.setText("TA还没有关注的人哦");
            findFriendBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores all clicks, so follow rows record no tags.
     */
    private DarenView.OnItemClickListener mDarenViewItemListener = new DarenView.OnItemClickListener() {
        @Override
        public void onAvatarClick() {
        }

        @Override
        public void onUnFollowClick() {
        }

        @Override
        public void onFollowClick() {
        }
    };

    /**
     * Called by the parent's bindDaren through a cast when the runtime class is not
     * FansListActivity.
     */
    public DarenView.OnItemClickListener getDarenViewItemListener() {
        return mDarenViewItemListener;
    }
}
