package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places children left to right and starts a new row when the next child would pass the right edge
 * of the layout. Row spacing uses the current child's height, so children are expected to share one height.
 */
public class LineBreakLayout extends ViewGroup{

	private static final String TAG = LineBreakLayout.class.getSimpleName();
	private static final int VIEW_MARGIN = 20;
	
	public LineBreakLayout(Context context) {
		super(context);
	}
	
	public LineBreakLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public LineBreakLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first so that onLayout can read getMeasuredWidth and
		// getMeasuredHeight.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d(TAG, "changed = " + changed + " left = " + l + " top = " + t + " right = " + r + " botom = " + b);
		final int count = getChildCount();
		int yOffset = 0;
		int row = 0;
		int xpos = 0;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final int childw = child.getMeasuredWidth();
			final int childh = child.getMeasuredHeight();
			// xpos becomes the right edge of this child. The child is placed at xpos - childw.
			xpos +=childw+VIEW_MARGIN;
			// ypos is the child's bottom edge and includes VIEW_MARGIN above the first row. With
			// childh 40, row 0 ends at 60 and row 1 ends at 120.
			int ypos = row * (childh + VIEW_MARGIN) + childh + VIEW_MARGIN;
			// wrap to the next row when the child would exceed the right edge
			if(xpos > r - l) {
				xpos = childw + VIEW_MARGIN;
				row++;
				ypos = row * (childh + VIEW_MARGIN) + childh + VIEW_MARGIN + yOffset;
			}
			 child.layout(xpos - childw, ypos-childh, xpos, ypos);
		}
		
	}

}
