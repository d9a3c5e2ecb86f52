/*
 * A LinearLayout that adds setHeight, which swaps in new full-width layout params of a given
 * height; the four constructors only forward their arguments to LinearLayout.
 */
package com.jd.wxsq.jzsearch.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnimationLinearLayout extends LinearLayout {
    public AnimationLinearLayout(Context context) {
        super(context);
    }

    public AnimationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Any earlier params are replaced, including margins, gravity and weight. Only MATCH_PARENT
     * width and the given height remain, so setHeight(0) collapses the view.
     */
    public void setHeight(int height){
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
        setLayoutParams(layoutParams);
    }
}
