/*
 * Touch listener that passes every event to a GestureDetector and resumes the shared ImageLoader
 * on scrolls and long presses. Its inner listener returns false from every callback that returns a
 * value, so it does not itself claim any gesture.
 */
package com.jd.wxsq.jzcircle.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jd.wxsq.jztool.ImageLoader;

/**
 * recyclerView手势监听类，滑动或长按时恢复图片加载
 */
public class MyRecyclerViewTouch implements View.OnTouchListener {

    private GestureDetector mGestureDetector;
    private Context mContext;

    public MyRecyclerViewTouch(Context context) {
        this.mContext = context;

        // Uses the GestureDetector constructor that takes only a listener. mContext is used only
        // to reach the application context.
        mGestureDetector = new GestureDetector(new MyGestureDetector());

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return mGestureDetector.onTouchEvent(motionEvent);
    }

    private class MyGestureDetector implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
            // The signed distances since the last scroll event are compared directly. Loading
            // resumes when either one is below 30, negative values included; for example, dx = 50
            // and dy = -10 resumes it.
            if (distanceX < 30 || distanceY < 30) {
                ImageLoader.getInstance().resume(mContext.getApplicationContext());
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            // A long press always resumes loading, passing the application context.
            ImageLoader.getInstance().resume(mContext.getApplicationContext());
        }

        @Override
        public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
            return false;
        }
    }
}
