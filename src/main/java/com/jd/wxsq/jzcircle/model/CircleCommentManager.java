/*
 * Keeps an in-memory list of comments for one feed id, alongside the loading state inherited from
 * LoadingState. addFirst puts a single comment at the front while addAll appends a batch at the
 * end, and the fixed count of 15 tells callers how many comments to ask for per fetch.
 */
package com.jd.wxsq.jzcircle.model;

import com.jd.wxsq.jzdal.bean.Comment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Desc 圈子评论数据管理器
 */
public class CircleCommentManager extends LoadingState implements Serializable {
    private static final int FETCH_COMMENT_COUNTS = 15;      // 定义一次请求的评论个数
    private long mFeedId;

    private ArrayList<Comment> mComments = new ArrayList<>();

    public void setFeedId(long id) {
        mFeedId = id;
    }

    public long getFeedId() {
        return mFeedId;
    }

    public void addAll(ArrayList<Comment> comments) {
        mComments.addAll(comments);
    }

    public void addFirst(Comment comment) {
        mComments.add(0, comment);
    }

    /**
     * Removes only the first entry equal to the argument; if none matches, the list is unchanged.
     */
    public void delete(Comment comment) {
        mComments.remove(comment);
    }

    public int getFetchCommentCounts() {
        return FETCH_COMMENT_COUNTS;
    }

    public int getCommentsCounts() {
        return mComments.size();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change this manager's
     * comments.
     */
    public ArrayList<Comment> getCommentsList() {
        return mComments;
    }
}
