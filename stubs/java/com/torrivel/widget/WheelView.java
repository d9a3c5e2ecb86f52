// Stand-in for the wheel picker's WheelView (com.torrivel.widget, not served by any registry),
// written from its callers (AddressSelector, DivisionPopupWheel, SinglePopupWheel, the address and
// city popups): a vertical list of the adapter's item views with the current item in the middle
// band. Dragging scrolls it item by item, a tap on an item above or below the band moves to that
// item, and each change of the current item goes to the changing listeners; stopScrolling ends a
// drag on the current item.
package com.torrivel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torrivel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends FrameLayout {

    private WheelViewAdapter mAdapter;
    private int mCurrentItem = 0;
    private int mVisibleItems = 5;
    /** how far the items are dragged from their rest place, in pixels (down is positive) */
    private float mOffset = 0;
    private float mLastY;
    private float mDownY;
    private boolean mDragged;
    private final int mMinItemHeight;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final SparseArray<View> mItemViews = new SparseArray<View>();
    private final Paint mBandPaint = new Paint();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mItemViews.clear();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mMinItemHeight = (int) (36 * context.getResources().getDisplayMetrics().density);
        mBandPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        mBandPaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mItemViews.clear();
        mOffset = 0;
        int count = getItemsCount();
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Moves to the item (kept within the adapter's items) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        mOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    /** Ends a drag in progress: the wheel settles on the current item. */
    public void stopScrolling() {
        mOffset = 0;
        mDragged = false;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private View itemView(int index) {
        View v = mItemViews.get(index);
        if (v == null) {
            v = mAdapter.getItem(index, null, this);
            mItemViews.put(index, v);
        }
        return v;
    }

    private int getItemHeight() {
        if (getItemsCount() == 0) {
            return mMinItemHeight;
        }
        View v = itemView(mCurrentItem);
        v.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return Math.max(mMinItemHeight, v.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getItemHeight() * mVisibleItems;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float center = getHeight() / 2f;
        float bandTop = center - itemHeight / 2f;
        int count = getItemsCount();
        int half = mVisibleItems / 2 + 1;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            View v = itemView(i);
            v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            v.layout(0, 0, getWidth(), itemHeight);
            float top = bandTop + (i - mCurrentItem) * itemHeight + mOffset;
            canvas.save();
            canvas.translate(0, top);
            v.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, bandTop, getWidth(), bandTop, mBandPaint);
        canvas.drawLine(0, bandTop + itemHeight, getWidth(), bandTop + itemHeight, mBandPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        int itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = mDownY = event.getY();
                mDragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - mDownY) > itemHeight / 4f) {
                    mDragged = true;
                }
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // a drag of more than half an item moves the current item by one
                int last = getItemsCount() - 1;
                while (mOffset > itemHeight / 2f && mCurrentItem > 0) {
                    mOffset -= itemHeight;
                    shift(-1);
                }
                while (mOffset < -itemHeight / 2f && mCurrentItem < last) {
                    mOffset += itemHeight;
                    shift(1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragged) {
                    float fromBand = event.getY() - (getHeight() - itemHeight) / 2f;
                    int steps = (int) Math.floor(fromBand / itemHeight);
                    setCurrentItem(mCurrentItem + steps);
                } else {
                    mOffset = 0;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void shift(int by) {
        float offset = mOffset;
        setCurrentItem(mCurrentItem + by);
        mOffset = offset;
    }
}
