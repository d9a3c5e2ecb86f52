/*
 * A LinearLayout that takes every touch gesture away from its children and drags the child tagged
 * "scaling" up and down with the finger. dispatchTouchEvent records the Y of each press first.
 * onTouchEvent then accepts the press so that later MOVE events reach it. Each MOVE shifts the
 * tagged view by the Y change since the previous event and stores the new Y.
 */
package com.jd.wxsq.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class GenderChoooseLayout extends LinearLayout {
    private float mLastY = 0;
    private View mScalingView;

    public GenderChoooseLayout(Context context) {
        super(context);
        init();
    }

    public GenderChoooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenderChoooseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GenderChoooseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Looks up the child tagged "scaling"; onTouchEvent repeats the lookup while this is null
        // and moves whatever this holds.
        mScalingView = findViewWithTag("scaling");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event, the press included, sends each gesture to this layout's
        // onTouchEvent, so children never receive touches.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Stored before the normal dispatch so the first MOVE measures its distance from the
            // press point.
            mLastY = ev.getY(); //记录按下时的Y坐标
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumeTouchEvent = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming the press is what makes the framework deliver the following MOVE
                // events here.
                consumeTouchEvent = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScalingView == null) {
                    mScalingView = findViewWithTag("scaling");
                }
                //算出手指滑动的距离，让缩放视图跟随移动
                float distance = event.getY() - mLastY;
                // Example: mLastY 100 and a MOVE at 112.7 give distance 12.7, and the view moves
                // down 12 pixels. mLastY then becomes 112.7, so the dropped fraction is not
                // carried into the next step.
                mScalingView.offsetTopAndBottom((int) distance);
                mLastY = event.getY();

                consumeTouchEvent = true;
                break;
            default:
                break;
        }
        // UP, CANCEL and other actions reach the default branch and return false.
        return consumeTouchEvent;
    }
}
