package com.jd.wxsq.jzcircle.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.wxsq.jzcircle.bean.Feed;

import java.util.List;

/**
 * 接收搭配详情变化的广播，把评论数同步到列表中的同一条搭配，再把来源与位置交给监听者
 */
public class FeedCommentChangeBroadcastReceiver extends BroadcastReceiver {

    private List<Feed> mFeeds;
    private OnCommentChangeListener mListener;

    public FeedCommentChangeBroadcastReceiver(List<Feed> feeds, OnCommentChangeListener listener) {
        mFeeds = feeds;
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long feedId = intent.getLongExtra(CircleUtils.EXTRA_FEED_ID, 0);
        for (int i = 0; i < mFeeds.size(); i++) {
            Feed feed = mFeeds.get(i);
            if (feed.getId() == feedId) {
                feed.setCommentCounts(intent.getIntExtra(CircleUtils.EXTRA_COMMENT_COUNTS, feed.getCommentCounts()));
                if (mListener != null) {
                    mListener.afterReceiver(intent.getStringExtra(CircleUtils.EXTRA_FROM), i);
                }
                return;
            }
        }
    }

    public interface OnCommentChangeListener {
        void afterReceiver(String from, int position);
    }
}
