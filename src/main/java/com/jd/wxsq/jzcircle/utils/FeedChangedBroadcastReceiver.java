package com.jd.wxsq.jzcircle.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.wxsq.jzcircle.bean.Feed;

import java.util.List;

/**
 * 接收搭配详情变化的广播（CircleUtils.sendFeedChangeBroadcast等），把赞与评论状态同步到列表中的同一条搭配，
 * 再通知监听者它在列表中的位置
 */
public class FeedChangedBroadcastReceiver extends BroadcastReceiver {

    private List<Feed> mFeeds;
    private OnFeedChangedListener mListener;

    public FeedChangedBroadcastReceiver(List<Feed> feeds, OnFeedChangedListener listener) {
        mFeeds = feeds;
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long feedId = intent.getLongExtra(CircleUtils.EXTRA_FEED_ID, 0);
        for (int i = 0; i < mFeeds.size(); i++) {
            Feed feed = mFeeds.get(i);
            if (feed.getId() == feedId) {
                int isLike = intent.getIntExtra(CircleUtils.EXTRA_IS_LIKE, feed.getIsLike());
                int likeCounts = feed.getLikeCounts();
                if (intent.hasExtra(CircleUtils.EXTRA_LIKE_COUNTS)) {
                    likeCounts = intent.getIntExtra(CircleUtils.EXTRA_LIKE_COUNTS, likeCounts);
                } else if (isLike != feed.getIsLike()) {
                    likeCounts += (isLike == 1) ? 1 : -1;
                }
                feed.setIsLike(isLike);
                feed.setLikeCounts(likeCounts);
                feed.setCommentCounts(intent.getIntExtra(CircleUtils.EXTRA_COMMENT_COUNTS, feed.getCommentCounts()));
                if (mListener != null) {
                    mListener.afterReceive(intent.getAction(), i);
                }
                return;
            }
        }
    }

    public interface OnFeedChangedListener {
        void afterReceive(String action, int position);
    }
}
