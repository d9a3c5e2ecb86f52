package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

/**
 * CheckBox whose text shrinks, from the largest size (sp) down, until one line fits its width.
 */
public class AutoAdjustSizeCheckBox extends CheckBox {

    private static final float MIN_TEXT_SIZE_SP = 8;
    private float mMaxTextSizeSp;
    private final Paint mTestPaint = new Paint();

    public AutoAdjustSizeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSizeSp = getTextSize() / getResources().getDisplayMetrics().scaledDensity;
    }

    public AutoAdjustSizeCheckBox(Context context, int maxTextSizeSp) {
        super(context);
        mMaxTextSizeSp = maxTextSizeSp;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fitText(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(text.toString(), getWidth());
    }

    private void fitText(String text, int viewWidth) {
        // Also called from TextView's constructor, before this class's fields are set.
        if (viewWidth <= 0 || mTestPaint == null) {
            return;
        }
        int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0 || mMaxTextSizeSp <= 0) {
            return;
        }
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        float size = mMaxTextSizeSp;
        mTestPaint.set(getPaint());
        mTestPaint.setTextSize(size * scaled);
        while (size > MIN_TEXT_SIZE_SP && mTestPaint.measureText(text) > available) {
            size -= 0.5f;
            mTestPaint.setTextSize(size * scaled);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
