/*
 * Shows a full-screen, focusable popup inflated from a layout with three rows: take photo, pick
 * photo and cancel. All three rows report to the one click listener the caller passes in. A touch
 * released above the panel's top edge closes the popup. Showing the popup first lowers the host
 * activity window's alpha to 0.4, then calls the base showAtLocation.
 */
package com.jd.wxsq.frameworks.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class AlertPopupWindow extends PopupWindow {
	private Activity mContext;
	private View mMenuView;

	public AlertPopupWindow(final Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mContext = context;
		mMenuView = View.inflate(context, R.layout.layout_popup_window, null);

		LinearLayout mTakePhoto = (LinearLayout) mMenuView
				.findViewById(R.id.btn_take_photo);
		LinearLayout mSelectPhoto = (LinearLayout) mMenuView
				.findViewById(R.id.btn_pick_photo);
		LinearLayout mCancel = (LinearLayout) mMenuView
				.findViewById(R.id.btn_cancel);

		 mCancel.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
			 dismiss();
			 }
		 });
		// 设置按钮监听
		mSelectPhoto.setOnClickListener(itemsOnClick);
		mTakePhoto.setOnClickListener(itemsOnClick);
		mCancel.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The touch's y in the root view is compared with the panel's top. Only a release
				// (ACTION_UP) above it dismisses, so taps inside the panel leave the popup open.
				int panelTop = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < panelTop) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root, including the down event, which
				// is what lets the later up event reach this listener.
				return true;
			}
		});

	}
	public void showAtLocation(View parent, int gravity, int x,
			int y) {
		// Dims the whole activity window behind the popup before showing it; the popup itself is
		// placed with the given gravity and offsets, as the base method does.
		WindowManager.LayoutParams lp=mContext.getWindow().getAttributes();
        lp.alpha=0.4f;
        mContext.getWindow().setAttributes(lp);
		super.showAtLocation(parent, gravity, x, y);
	}
}
