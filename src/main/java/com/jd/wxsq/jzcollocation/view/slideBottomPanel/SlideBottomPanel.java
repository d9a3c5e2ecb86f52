package com.jd.wxsq.jzcollocation.view.slideBottomPanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The goods pool drawer at the bottom of the collocation editor. Hidden, only its first child
 * (the tab row) peeks out at the bottom; a tap or an upward swipe on it slides the whole panel up,
 * and hide() slides it back. fade(true) fades the panel out of the way (while an image on the
 * canvas is being edited), fade(false) brings it back. PanelCallBack hears each show and hide.
 */
public class SlideBottomPanel extends LinearLayout {
    private static final long DURATION = 250;

    public interface PanelCallBack {
        void showPanel();

        void hidePanel();
    }

    private PanelCallBack mPanelCallBack;
    private boolean mPanelShowing = false;
    private boolean mFaded = false;
    private float mDownY;

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPanelCallBack(PanelCallBack panelCallBack) {
        mPanelCallBack = panelCallBack;
    }

    public boolean isPanelShowing() {
        return mPanelShowing;
    }

    public void hide() {
        if (!mPanelShowing) {
            return;
        }
        mPanelShowing = false;
        animate().translationY(hiddenTranslation()).setDuration(DURATION).start();
        if (mPanelCallBack != null) {
            mPanelCallBack.hidePanel();
        }
    }

    private void show() {
        if (mPanelShowing || mFaded) {
            return;
        }
        mPanelShowing = true;
        animate().translationY(0).setDuration(DURATION).start();
        if (mPanelCallBack != null) {
            mPanelCallBack.showPanel();
        }
    }

    public void fade(boolean fadeOut) {
        mFaded = fadeOut;
        animate().alpha(fadeOut ? 0f : 1f).setDuration(DURATION).start();
        setClickable(!fadeOut);
    }

    /** How far down the hidden panel sits: all of it but its first child. */
    private float hiddenTranslation() {
        View peek = getChildCount() > 0 ? getChildAt(0) : null;
        return Math.max(0, getHeight() - (peek == null ? 0 : peek.getHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mPanelShowing) {
            setTranslationY(hiddenTranslation());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Hidden, the panel takes every touch on its peeking row for itself.
        return !mPanelShowing && !mFaded;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFaded) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - mDownY;
                if (!mPanelShowing && dy <= 0) {
                    show();
                } else if (mPanelShowing && dy > getHeight() / 4f) {
                    hide();
                }
                return true;
            default:
                return true;
        }
    }
}
