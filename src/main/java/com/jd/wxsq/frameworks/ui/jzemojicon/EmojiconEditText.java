package com.jd.wxsq.frameworks.ui.jzemojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text box that takes emoji from the emoji panel (EmojiconsFragment.input / backspace). The emoji
 * are drawn by the system font.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
