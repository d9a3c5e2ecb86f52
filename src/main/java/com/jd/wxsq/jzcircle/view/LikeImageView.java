/*
 * Replays a combined fade-in and pop-scale animation on itself each time its selected state is
 * set, whether or not the state changed.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

/**
 * 选中状态改变时播放渐显与缩放动画的ImageView
 */
public class LikeImageView extends ImageView {
	private Animator mAnimator;
	
	private boolean lastSelectedStatus;
	private int duration = 500;

	public LikeImageView(Context context) {
		this(context, null);
	}
	
	public LikeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LikeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupAnimator();
	}
	
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// A running animation is cancelled and restarted so each call plays from the beginning.
		if(!mAnimator.isRunning()){
			mAnimator.start();
		}else{
			mAnimator.cancel();
			mAnimator.start();
		}
	}

	public void setupAnimator() {
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        // Scale goes from 0.2 up to 1.3 and settles at 1, giving an overshoot while alpha climbs
        // from 0 to 1 over the same time.
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", .2f, 1.3f,1f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", .2f, 1.3f,1f);
        mAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhX,pvhY,pvhZ);
        // duration is read only here, so changing it later has no effect until setupAnimator runs
        // again and replaces mAnimator.
        mAnimator.setDuration(duration);
    }
}
