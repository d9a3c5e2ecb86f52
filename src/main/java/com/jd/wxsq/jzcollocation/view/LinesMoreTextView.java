/*
 * TextView that shortens long text: anything over 20 characters is cut to its first 20 and
 * followed by "...", "等", a count, a quantifier and a category that were set beforehand.
 */
package com.jd.wxsq.jzcollocation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @Description: 超过20个字符时显示为xx...等+数量+量词+类别
 */
public class LinesMoreTextView extends TextView {
    private int mSelectCount;
    private String mCategory;
    private String mQuantifier;

    public LinesMoreTextView(Context context) {
        super(context);
    }

    public LinesMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinesMoreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Only stores the values; text already shown is not rebuilt, so call this before setText.
     */
    public void setSelectCountAndCategory(int selectCount, String quantifier,String category) {
        this.mSelectCount = selectCount;
        this.mCategory = category;
        this.mQuantifier = quantifier;

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence charSequence = text;
        // Example: 25 characters with count 3, quantifier "件" and category "上衣" show as the first
        // 20 characters plus "...等3件上衣"; text of 20 or fewer characters passes unchanged.
        if (text != null && text.length() > 20) {
            charSequence = text.subSequence(0, 20) + "..." + "等" + mSelectCount + mQuantifier + mCategory;
        }
        super.setText(charSequence, type);
    }
}
