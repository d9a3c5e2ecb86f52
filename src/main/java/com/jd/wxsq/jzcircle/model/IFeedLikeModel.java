/*
 * Contract for handling like and unlike clicks on a Feed by a given user. Both methods return
 * nothing, so any result must come back another way.
 */
package com.jd.wxsq.jzcircle.model;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

public interface IFeedLikeModel {
	
	public void onLikedClick(Context context, Feed feed, UserInfoBean user);
	
	public void onDislikedClick(Context context, Feed feed, UserInfoBean user);
}
