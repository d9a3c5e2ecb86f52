/*
 * Builds a full-screen share popup whose share and cancel buttons all report to one
 * caller-supplied click listener. A delete button stays hidden until setOnDeleteListener supplies
 * a handler. Showing the popup is left to the caller. The constructor also dims the host activity
 * window and closes the popup when a touch is released above the sharing panel.
 */
package com.jd.wxsq.frameworks.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class JzShareDialog extends PopupWindow
{

	private View mMenuView;

	public JzShareDialog(Activity context, View.OnClickListener itemsOnClick)
	{
			super(context);


			mMenuView = View.inflate(context, R.layout.layout_share_popup_window, null);

			View jzWxShareFriendsCircle = mMenuView
					.findViewById(R.id.share_wx_friendcircle);
			View jzWxShareFriend = mMenuView
					.findViewById(R.id.share_wx_friend);
			View jzQqShareZone = mMenuView
					.findViewById(R.id.share_qq_zone);
			View jzQqShareQq = mMenuView
					.findViewById(R.id.share_qq_friend);
			View jzDelete = mMenuView
					.findViewById(R.id.btn_delete);
			View jzCancel = mMenuView.findViewById(R.id.btn_cancel);

			// 设置按钮监听
			jzWxShareFriendsCircle.setOnClickListener(itemsOnClick);
			jzWxShareFriend.setOnClickListener(itemsOnClick);
			jzQqShareZone.setOnClickListener(itemsOnClick);
			jzQqShareQq.setOnClickListener(itemsOnClick);
			jzCancel.setOnClickListener(itemsOnClick);
			// Delete stays hidden unless setOnDeleteListener later passes a non-null listener.
			jzDelete.setVisibility(View.GONE);

			// 设置弹出窗体的View
			this.setContentView(mMenuView);
			// 设置弹出窗体的宽
			this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimBottom);
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);

			// 弹出后设置背景
			WindowManager.LayoutParams lp = context.getWindow().getAttributes();
			// Dims the activity's window, not the popup, to 40% opacity, and does so when the
			// dialog is constructed rather than when it is shown.
			lp.alpha = 0.4f;
			context.getWindow().setAttributes(lp);

			// Every touch reaching the root view is consumed. Only a release (ACTION_UP) whose y,
			// measured in the root view, lies above the top of share_layout dismisses the popup.
			mMenuView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
							int panelTop = mMenuView.findViewById(R.id.share_layout
							).getTop();
							int y = (int) event.getY();
							if (event.getAction() == MotionEvent.ACTION_UP) {
									if (y < panelTop) {
											dismiss();
									}
							}
							return true;
					}
			});
	}

	/**
	 * A non-null listener shows the delete button and routes its clicks there, while null hides it
	 * again. Nothing happens if the layout has no btn_delete.
	 */
	public void setOnDeleteListener(View.OnClickListener listener){
			View jzDelete = mMenuView
					.findViewById(R.id.btn_delete);
			if(jzDelete != null){
					jzDelete.setOnClickListener(listener);
					if(listener == null) {
							jzDelete.setVisibility(View.GONE);
					} else{
							jzDelete.setVisibility(View.VISIBLE);
					}
			}
	}

}
