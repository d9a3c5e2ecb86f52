package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * A TextImageButton that keeps a checked state. A click toggles it, and the checked state shows
 * through the state_checked entries of TextImageButton's selectors.
 */
public class ToggleTextImageButton extends TextImageButton implements Checkable {

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean mChecked = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public ToggleTextImageButton(Context context) {
        super(context);
    }

    public ToggleTextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleTextImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * Set by RadioTextImageButtonGroup to keep one button of the group checked.
     */
    void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    interface OnCheckedChangeListener {
        void onCheckedChanged(ToggleTextImageButton button, boolean isChecked);
    }
}
