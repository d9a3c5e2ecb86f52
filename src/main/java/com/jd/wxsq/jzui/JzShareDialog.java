/*
 * A full-screen share popup built on PopupWindow. It offers four share targets and a cancel button
 * that all report to one click listener, plus a delete button that is hidden unless a listener is
 * set. While open it dims the host activity's window, and a release above the share panel closes
 * it.
 */
package com.jd.wxsq.jzui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class JzShareDialog extends PopupWindow {

    private View mMenuView;

    public JzShareDialog(Activity context, View.OnClickListener
            itemsOnClick) {
        super(context);
        this.mMenuView = View.inflate(context, R.layout.layout_share_popup_window, null);
        View shareToWxCircle = mMenuView.findViewById(R.id.share_wx_friendcircle);
        View shareToWx = mMenuView.findViewById(R.id.share_wx_friend);
        View shareToQzone = mMenuView.findViewById(R.id.share_qq_zone);
        View shareToQq = mMenuView.findViewById(R.id.share_qq_friend);
        View delete = mMenuView.findViewById(R.id.btn_delete);
        View cancel = mMenuView.findViewById(R.id.btn_cancel);

        // One listener receives clicks for all five buttons, so the caller tells them apart by
        // view id. The delete button is left out here and wired only through setOnDeleteListener.
        shareToWxCircle.setOnClickListener(itemsOnClick);
        shareToWx.setOnClickListener(itemsOnClick);
        shareToQzone.setOnClickListener(itemsOnClick);
        shareToQq.setOnClickListener(itemsOnClick);
        cancel.setOnClickListener(itemsOnClick);

        delete.setVisibility(View.GONE);
        this.setContentView(mMenuView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // The transparent background lets the dimmed activity show through the parts of the
        // full-screen popup not covered by the panel.
        ColorDrawable dw = new ColorDrawable(0x0);
        this.setBackgroundDrawable(dw);
        WindowManager.LayoutParams lp = context.getWindow()
                .getAttributes();
        // Sets the host window's alpha to 0.4 to dim the activity. Nothing in this class sets it
        // back.
        lp.alpha = 0.4f; // 0.0-1.0
        context.getWindow().setAttributes(lp);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Compares the release point with the top of the share panel, so only touches
                // above the panel close the popup. Returning true consumes every touch on the root
                // view.
                int height = mMenuView.findViewById(R.id.share_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        JzShareDialog.this.dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * A non-null listener shows the delete button and wires it, and null hides it again.
     */
    public void setOnDeleteListener(View.OnClickListener listener) {
        View delete = mMenuView.findViewById(R.id.btn_delete);
        if (delete != null) {
            delete.setOnClickListener(listener);
            if (listener == null) {
                delete.setVisibility(View.GONE);
            } else {
                delete.setVisibility(View.VISIBLE);
            }
        }
    }
}
