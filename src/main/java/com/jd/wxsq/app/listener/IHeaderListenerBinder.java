package com.jd.wxsq.app.listener;

import android.view.View;

/**
 * 绑定相应header点击事件
 *
 */
public interface IHeaderListenerBinder {
	/**
	 * @param rightStr 导航右侧文字
	 * @param startView 当前要显示view
	 */
	public void bindAppHeader(String rightStr, View startView);

}
