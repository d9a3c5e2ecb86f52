/*
 * Wraps a NormalFeedView for one feed and keeps its like and comment counts in step with changes
 * made elsewhere. initFeed stores the Feed and sets up the inner view with social tools, the
 * source string and click listeners that only log ptags. While the view is attached to a window,
 * it is registered on the default EventBus. Like, unlike, add-comment and delete-comment events
 * are handled only when their from is non-empty, differs from mFrom and their feedId matches. Such
 * an event adjusts mFeed and pushes it back to the inner view. setFeed must run before any such
 * event arrives, because the handlers read mFeed and mFeedView.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jd.wxsq.event.FeedAddCommentEvent;
import com.jd.wxsq.event.FeedDelCommentEvent;
import com.jd.wxsq.event.FeedLikeEvent;
import com.jd.wxsq.event.FeedUnlikeEvent;
import com.jd.wxsq.jzbigdata.Hermes;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Feed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ItemCollocationView extends RelativeLayout {
    private Context mContext;
    private Feed mFeed;
    /**
     * The source tag of this view. Events that carry the same from are skipped. initFeed passes it
     * to the inner view, so setFrom must run before setFeed for the inner view to receive it.
     */
    private String mFrom;
    private NormalFeedView mFeedView;

    public ItemCollocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_feeds, this);
    }

    public void setFeed(Feed feed, int pageId) {
        initFeed(feed);
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    /**
     * isLike 1 means liked and adds one to the count; any other value subtracts one. For example,
     * 5 likes become 6 on a like or 4 on an unlike.
     */
    private void handlerLikeEvent(int isLike) {
        mFeed.setIsLike(isLike);

        if (isLike == 1) {
            mFeed.setLikeCounts(mFeed.getLikeCounts() + 1);
        } else {
            mFeed.setLikeCounts(mFeed.getLikeCounts() - 1);
        }
        updateFeedViewStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedLikeEvent(FeedLikeEvent event) {
        // Events with no source, and events tagged with this view's own from, are skipped, so only
        // changes from other sources adjust the counts.
        if (TextUtils.isEmpty(event.from) || event.from.equals(mFrom)) {
            return;
        }
        if (event.feedId == mFeed.getId()) {
            handlerLikeEvent(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedUnlikeEvent(FeedUnlikeEvent event) {
        if (TextUtils.isEmpty(event.from) || event.from.equals(mFrom)) {
            return;
        }
        if (event.feedId == mFeed.getId()) {
            handlerLikeEvent(0);
        }
    }

    private void handlerCommentChangeEvent(boolean isComment, long feedId) {
        int count = mFeed.getCommentCounts();
        // Pre-increment and pre-decrement make the changed value the one stored: 3 comments become
        // 4 on an add or 2 on a delete.
        mFeed.setCommentCounts(isComment ? ++count : --count);
        updateFeedViewStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedAddCommentEvent(FeedAddCommentEvent event) {
        if (TextUtils.isEmpty(event.from) || event.from.equals(mFrom)) {
            return;
        }
        if (event.feedId == mFeed.getId()) {
            handlerCommentChangeEvent(true, event.feedId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedDelCommentEvent(FeedDelCommentEvent event) {
        if (TextUtils.isEmpty(event.from) || event.from.equals(mFrom)) {
            return;
        }
        if (event.feedId == mFeed.getId()) {
            handlerCommentChangeEvent(false, event.feedId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when an already registered subscriber registers again, so this check
        // makes repeated attach calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is off screen and lets
        // the bus drop its reference to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void updateFeedViewStatus() {
        // Setting the same Feed again makes the inner view redraw the changed counts; mFeedView is
        // assigned only in initFeed.
        mFeedView.setFeed(mFeed);
    }

    /**
     * Each of these listeners only records a ptag for the click.
     */
    private DarenView.OnItemClickListener mDarenViewItemListener = new DarenView.OnItemClickListener() {
        @Override
        public void onFollowClick() {
            PtagUtils.addPtag("7278.1.1");
        }

        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7186.2.3");
        }

        @Override
        public void onAvatarClick() {
            PtagUtils.addPtag("7278.1.3");
        }
    };

    private AbstractFeedView.CollocationClickListener mCollocationClickListener = new AbstractFeedView.CollocationClickListener() {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("38944.1.7");
            PtagUtils.addPtag("7296.9.21");
            String ptag = "CT.38944.1.7";
            // Besides the two ptags above, the CT-prefixed tag is reported through Hermes using
            // the clicked view's Context.
            Hermes.logPvOrderPercent(v.getContext(), ptag);
        }
    };

    private AbstractFeedView.InteractToolClickListener mInteractToolClickListener = new AbstractFeedView.InteractToolClickListener() {
        @Override
        public void onLikeClick() {
            PtagUtils.addPtag("7296.9.5");
        }

        @Override
        public void onUnLikeClick() {
            PtagUtils.addPtag("7296.9.17");
        }

        @Override
        public void onCommentClick() {
            PtagUtils.addPtag("7296.9.6");
        }

        @Override
        public void onShare() {
            PtagUtils.addPtag("7296.9.4");
        }

        @Override
        public void onMore() {
            PtagUtils.addPtag("7296.9.16");
        }
    };
    private AbstractFeedView.DescriptionClickListener mDescriptionClick = new AbstractFeedView.DescriptionClickListener() {
        @Override
        public void onDescClick(View v) {
            PtagUtils.addPtag("7296.9.22");
        }

        @Override
        public void onTopicClick() {
            PtagUtils.addPtag("7278.2.1");
        }

        @Override
        public void onNickNameClick() {
            PtagUtils.addPtag("7278.2.2");
        }
    };

    private void initFeed(Feed feed) {
        mFeed = feed;

        NormalFeedView feedView = (NormalFeedView) findViewById(R.id.feed_view);
        feedView.setIsShowSocialTools(true);
        feedView.setFeed(mFeed);
        feedView.setFrom(mFrom);
        feedView.setIsClearMaxLinesSetting(true);

        feedView.getDarenView().setItemClickListener(mDarenViewItemListener);
        feedView.setCollocationClickListener(mCollocationClickListener);
        feedView.setInteractToolClickListener(mInteractToolClickListener);
        feedView.setDescriptionClickListener(mDescriptionClick);
        // Kept so that updateFeedViewStatus can later refresh this same inner view.
        mFeedView = feedView;
        feedView.getDarenView().setItemClickListener(new DarenView.OnItemClickListener() {
            @Override
            public void onFollowClick() {
                PtagUtils.addPtag("7296.9.2");
            }

            @Override
            public void onUnFollowClick() {
                PtagUtils.addPtag("7296.9.15");
            }

            @Override
            public void onAvatarClick() {
                PtagUtils.addPtag("7296.9.1");
            }
        });
    }

}
