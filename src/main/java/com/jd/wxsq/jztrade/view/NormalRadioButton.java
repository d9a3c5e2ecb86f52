/*
 * Horizontal selectable row holding one text label, set up from XML attributes or later from an
 * Option. init builds the label, reads the custom attributes, adds the label and applies the
 * initial checked state. setOption changes only the label text.
 */
package com.jd.wxsq.jztrade.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.bean.Option;

public class NormalRadioButton extends ToggleButton {

    private TextView mTextView;
    private Option mOption;

    public NormalRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    public NormalRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NormalRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        // The label is given the same attribute set, so standard text attributes in the layout XML
        // also apply to it.
        mTextView = new TextView(context, attrs);
        mTextView.setId(R.id.radio_text);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NormalTextButton);
        boolean checked = false;
        try {
            String text = typedArray.getString(R.styleable.NormalTextButton_iconText);
            // The size is read in pixels with a default of 90 px and applied with COMPLEX_UNIT_PX,
            // so it is not scaled a second time.
            float textSize = typedArray.getDimensionPixelSize(R.styleable.NormalTextButton_iconTextSize, 90);
            int textColor =
                    typedArray.getColor(R.styleable.NormalTextButton_iconTextColor, getResources().getColor(R.color.fontTitle333333));

            checked = typedArray.getBoolean(R.styleable.NormalTextButton_checked, false);

            mTextView.setText(text);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mTextView.setTextColor(textColor);
        } finally {
            // Recycling in finally returns the array even when reading an attribute throws.
            typedArray.recycle();
        }
        addView(mTextView);
        // The checked state from XML is applied only after the label has been added.
        setChecked(checked);
    }

    public Option getOption() {
        return mOption;
    }

    public void setOption(Option option) {
        mOption = option;
        mTextView.setText(option.getText());
    }
}
