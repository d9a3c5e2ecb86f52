package com.jd.wxsq.jzcollocation.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One-pixel lines of the given colour on the right and bottom edge of every item of a
 * RecyclerView grid (the collocation lists), with the room for them kept in the item offsets.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint;

    public DividerItemDecoration(int color) {
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStrokeWidth(1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 1, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = parent.getChildCount();
        for (int i = 0; i < size; i++) {
            View child = parent.getChildAt(i);
            float right = child.getRight() + 0.5f;
            float bottom = child.getBottom() + 0.5f;
            c.drawLine(right, child.getTop(), right, bottom, mPaint);
            c.drawLine(child.getLeft(), bottom, right, bottom, mPaint);
        }
    }
}
