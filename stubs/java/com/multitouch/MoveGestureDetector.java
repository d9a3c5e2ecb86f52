// Stand-in for the multitouch gesture library's MoveGestureDetector (com.multitouch, not served by
// any registry): reports how far the focus point (the mean of the fingers down) moved since the
// last event. Written from the callers in MatchGoodsSurfaceView and SelfPhotoSurfaceView.
package com.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    private PointF mLastFocus;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    /** The focus point's move since the previous event of the same gesture. */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastFocus = focus(event, -1);
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                // the lifted finger no longer counts, so the focus jumps without a move
                mLastFocus = focus(event, event.getActionIndex());
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mLastFocus == null) {
                    mLastFocus = focus(event, -1);
                    return false;
                }
                PointF focus = focus(event, -1);
                mFocusDelta.set(focus.x - mLastFocus.x, focus.y - mLastFocus.y);
                mLastFocus = focus;
                return mListener.onMove(this);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastFocus = null;
                mFocusDelta.set(0, 0);
                return false;
            default:
                return false;
        }
    }

    private static PointF focus(MotionEvent event, int skip) {
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            x += event.getX(i);
            y += event.getY(i);
            n++;
        }
        return n == 0 ? new PointF(event.getX(), event.getY()) : new PointF(x / n, y / n);
    }
}
