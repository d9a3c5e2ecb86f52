/*
 * Callbacks for a like-list screen: fetch success with users and total, fetch failure, or a
 * deleted feed.
 */
package com.jd.wxsq.jzcircle.view;

import com.jd.wxsq.jzcircle.bean.User;

import java.util.ArrayList;

public interface IFeedDetailLikeListView {
    void feedAlreadyDeleted();

    void fetchLikeListSuccess(int type, ArrayList<User> likeUserList, int totalCount);

    void fetchLikeListFailed();
}
