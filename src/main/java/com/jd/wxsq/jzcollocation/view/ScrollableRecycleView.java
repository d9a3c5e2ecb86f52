/*
 * Extends RecyclerView with isScrollTop, which tells whether the first child view starts at or
 * below the list's own top edge on screen.
 */
package com.jd.wxsq.jzcollocation.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

public class ScrollableRecycleView extends RecyclerView {
    static {
        Hack.class.getName();
    }
    public ScrollableRecycleView(Context context) {
        super(context);
    }

    public ScrollableRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int startY;
    private int endY;
    private int startX;
    private int endX;
    private int dy;
    private int dx;

    /**
     * Compares screen Y positions. A list at y = 200 with its first child at 200 counts as top,
     * while a child at 180 does not. An empty list counts as top.
     */
    public boolean isScrollTop(){
        boolean result = true;
        View view = getChildAt(0);
        if(view != null) {
            int[] recycleView = new int[2];
            int[] itemView = new int[2];
            getLocationOnScreen(recycleView);
            view.getLocationOnScreen(itemView);
            result = itemView[1] >= recycleView[1];
        }
        return result;
    }

}
