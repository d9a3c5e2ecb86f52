/*
 * Static helpers for search screens, sharing no state. They map a promotion type code to its
 * label, build a staggered fade-and-slide layout animation for grid items, fade a view out, and
 * test whether the current time lies between two formatted timestamps.
 */
package com.jd.wxsq.jzsearch.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchUtils {

	/**
	 * 促销类型 
	 */
	public static String getPromotionType(int promotionType){
		String promotionTypename = "";
		// Only the five listed codes have labels; any other code gives an empty string.
		switch (promotionType) {
		case 58:
			promotionTypename = "满赠";
			break;			
		case 55:
			promotionTypename = "满减";
			break;
		case 5:
			promotionTypename = "赠品";
			break;
		case 3:
			promotionTypename = "赠券";
			break;
		case 4:
			promotionTypename = "赠豆";
			break;
		default:
			break;
		}

		return promotionTypename;
	}


	// 设置GridView加载动画
	public static LayoutAnimationController getAnimationController() {
		int duration = 300;
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);
		// The delay of 0.5 is a fraction of the 300 ms child animation, so each item starts 150 ms
		// after the one before it, in layout order. Each item fades in while sliding down from one
		// of its own heights above its place.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}
	
	
	/**
	 * 从页面消失的动画
	 * @param v
	 * @param duration
	 */
	public static void setHideAnimation(View v, int duration) {  
        // A null view or a negative duration is ignored.
        if (null == v || duration < 0) {  
			return;
		}
        AlphaAnimation mHideAnimation = new AlphaAnimation(1.0f, 0.0f);  
        mHideAnimation.setDuration(duration);
        // fillAfter keeps the view at zero alpha after the animation ends. Its visibility is not
        // changed, so it still takes layout space.
        mHideAnimation.setFillAfter(true);
        v.startAnimation(mHideAnimation);  
    }
	
	/**
	 * 有效时间比较
	 */
	public static	boolean isValidTime(String start,String end) {
		// Both strings must match yyyy/MM/dd HH:mm:ss in the default time zone; a parse failure or
		// null input is caught and gives false.
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Boolean isValidate = false;
		try {
			Date startDate = dfs.parse(start);
			long startTime = startDate.getTime(); // 获取时间
			Date endDate = dfs.parse(end);
			long endTime = endDate.getTime(); // 获取时间
			long currentTime = System.currentTimeMillis(); // 当前时间
			// Both bounds are exclusive: a current time equal to the start or end time is not
			// valid.
			if(startTime < currentTime && currentTime < endTime){
				isValidate = true;
			}
		} catch (Exception e) { // 如果不能转换,肯定是错误格式
			e.printStackTrace();
		}
		return	isValidate;
		
	}
	

}
