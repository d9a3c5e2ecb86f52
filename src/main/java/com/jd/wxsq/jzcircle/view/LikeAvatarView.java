/*
 * Round avatar image for a user who gave a like, carrying that user's id, which stays 0 until
 * setUserId is called.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jd.wxsq.frameworks.ui.CircleImageView;

/**
 * 赞的用户头像
 */
public class LikeAvatarView extends CircleImageView {
	private long mUserId;

	public LikeAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public long getUserId() {
		return mUserId;
	}

	public void setUserId(long mUserId) {
		this.mUserId = mUserId;
	}

}
