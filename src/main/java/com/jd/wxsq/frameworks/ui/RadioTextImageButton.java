/*
 * A checkable text-image button that acts like a radio button: toggling can turn it on but never
 * off.
 */
package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

public class RadioTextImageButton extends ToggleTextImageButton implements Checkable {

    public RadioTextImageButton(Context context) {
        super(context);
    }

    public RadioTextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioTextImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When the button is already checked this does nothing, so tapping a selected button leaves it
     * selected.
     */
    @Override
    public void toggle() {
        if (!isChecked()) {
            super.toggle();
        }
    }

}
