package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jd.wxsq.jztrade.view.PredicateLayout;

/**
 * 流式布局：子View按外边距从左到右排列，一行放不下时换行（与 PredicateLayout 相同）
 */
public class MyFlowLayout extends PredicateLayout {

	public MyFlowLayout(Context context) {
		super(context);
	}

	public MyFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
