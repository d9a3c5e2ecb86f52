package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose RadioTextImageButton children (at any depth) act as one radio group:
 * checking one unchecks the others.
 */
public class RadioTextImageButtonGroup extends LinearLayout {

    private final ToggleTextImageButton.OnCheckedChangeListener mChildListener = new ToggleTextImageButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(ToggleTextImageButton button, boolean isChecked) {
            if (isChecked) {
                uncheckOthers(RadioTextImageButtonGroup.this, button);
            }
        }
    };

    public RadioTextImageButtonGroup(Context context) {
        super(context);
    }

    public RadioTextImageButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        register(child);
    }

    private void register(View view) {
        if (view instanceof RadioTextImageButton) {
            ((RadioTextImageButton) view).setOnCheckedChangeListener(mChildListener);
        } else if (view instanceof ViewGroup && !(view instanceof TextImageButton)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                register(group.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(ViewGroup group, View checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioTextImageButton) {
                if (child != checked) {
                    ((RadioTextImageButton) child).setChecked(false);
                }
            } else if (child instanceof ViewGroup && !(child instanceof TextImageButton)) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }
}
