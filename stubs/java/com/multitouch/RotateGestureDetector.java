// Stand-in for the multitouch gesture library's RotateGestureDetector (com.multitouch, not served
// by any registry): with two fingers down, reports the turn of the line between them since the
// last event. Written from the callers in MatchGoodsSurfaceView and SelfPhotoSurfaceView, which
// apply the negated delta as a clockwise rotation.
package com.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener mListener;
    private boolean mInProgress;
    private float mLastAngle;
    private float mDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    /** The previous angle minus the current one, in degrees, within (-180, 180]. */
    public float getRotationDegreesDelta() {
        return mDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mLastAngle = angle(event);
                    mInProgress = true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mInProgress || event.getPointerCount() < 2) {
                    return false;
                }
                float angle = angle(event);
                mDelta = mLastAngle - angle;
                if (mDelta > 180) {
                    mDelta -= 360;
                } else if (mDelta <= -180) {
                    mDelta += 360;
                }
                mLastAngle = angle;
                return mListener.onRotate(this);
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mInProgress = false;
                mDelta = 0;
                return false;
            default:
                return false;
        }
    }

    private static float angle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
