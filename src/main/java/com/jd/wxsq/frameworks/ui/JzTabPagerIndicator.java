/*
 * Draws a horizontal row of radio-button tabs, one per ViewPager page and titled by the adapter,
 * with a colored bar under the active tab that slides between tabs as the pager scrolls.
 * setViewPager or setViewPagerOnce must run before the bar can be drawn: each reads the page count
 * and builds the RadioGroup once in addTab, and the first also routes the pager's callbacks into
 * the indicatorOnPage* methods. Those methods and onDraw share the bar's edge fields: while the
 * pager is idle, onDraw re-anchors them to the current item, and during scrolling
 * indicatorOnPageScrolled interpolates them from precomputed distances to the neighbouring tabs.
 * Tab clicks move the pager, page selection rechecks the matching tab, and double taps are
 * reported through a GestureDetector.
 */
package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class JzTabPagerIndicator extends LinearLayout {

    /**
     * Values of the indicator_tab_gravity attribute; any value other than left or right centers
     * the tabs.
     */
    private static final int GRAVITY_CENTER = 0;
    private static final int GRAVITY_LEFT = 1;
    private static final int GRAVITY_RIGHT = 2;

    /**
     * Held in sp rather than pixels, because RadioButton.setTextSize(int) reads its argument as
     * sp.
     */
    public int mIndicatorTextSize;
    private int mIndicatorLineColor;
    private int mIndicatorLineHeight;
    /**
     * Pixels the bar extends past each side of its tab.
     */
    private int mIndicatorLineBeyondLength = 0;
    public ColorStateList textBackground;
    private Paint mPaint = new Paint();
    private RectF mIndicatorRectF = new RectF();
    public int mIndicatorTabSpaceDistance;
    private int mIndicatorTabGravity;
    /**
     * indicatorStart and indicatorEnd are the bar's current left and right edges in this view's
     * coordinates, read by onDraw.
     */
    private int indicatorStart = 0;
    private int indicatorEnd = 0;
    private int moveStartPointSpace = 0;
    private int moveEndPointSpace = 0;
    /**
     * Forward distances run from the previous tab to the anchor tab and backward distances from
     * the anchor to the next tab, for left and right edges. Each is zero at the first or last tab
     * because the neighbour index is clamped to the anchor itself.
     */
    private int moveToForwardStartPointSpace = 0;
    private int moveToForwardEndPointSpace = 0;
    private int moveToBackwardStartPointSpace = 0;
    private int moveToBackwardEndPointSpace = 0;

    /**
     * Edges of the anchor tab at oldPosition, from which scroll offsets are measured.
     */
    private int startPos, endPos;
    private int oldPosition = 0;
    /**
     * Last ViewPager scroll state; onDraw re-anchors only while it equals SCROLL_STATE_IDLE, which
     * is also its initial value 0.
     */
    private int mViewPagerState = 0;

    private OnTabClickListener mOnTabClickListener;
    private OnItemClickListener mOnItemClickListener;
    private OnTabDoubleClickListener mOnTabDoubleClickListener;
    private OnViewPageChangeListener mOnViewPageChangeListener;
    private GestureDetector mGestureDetector;
    private RadioGroup mTabContainer;
    private Context mContext;
    public ViewPager mViewPager;
    /**
     * Page count read from the adapter in setViewPager; the tab loops iterate this count rather
     * than the group's child count.
     */
    public int mTabTotalCount;


    public JzTabPagerIndicator(Context context) {
        this(context, null);
    }

    public JzTabPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JzTabPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);

        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        int defaultTextSizePx = (int) (14 * scale + 0.5);
        // Reads the size in pixels and divides back by scaledDensity with rounding to get sp. For
        // example, with scaledDensity 3 the default 14 sp becomes (int)42.5 = 42 px, and 42 / 3 +
        // 0.5 = 14.5 truncates to 14.
        mIndicatorTextSize = (int) (typedArray.getDimensionPixelSize(R.styleable.TabPagerIndicator_indicator_text_size, defaultTextSizePx) / scale + 0.5f);
        mIndicatorLineColor = typedArray.getColor(R.styleable.TabPagerIndicator_indicator_line_color, 0xffe11644);
        mIndicatorLineHeight = typedArray.getDimensionPixelSize(R.styleable.TabPagerIndicator_indicator_line_height, dp2px(2));
        textBackground = typedArray.getColorStateList(R.styleable.TabPagerIndicator_indicator_text_background);
        // Without a text colour attribute, the layout preview (edit mode) uses an inline
        // ColorStateList instead of the app's colour resource.
        if (textBackground == null) {
            if (isInEditMode()) {
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_checked},
                        new int[]{android.R.attr.color},
                };
                int[] colors = new int[]{0x00e11644, 0x00e11644, 0x00e11644, 0x00333333};
                textBackground = new ColorStateList(states, colors);
            } else {
                textBackground = getResources().getColorStateList(R.color.tab_text_color);
            }
        }

        mIndicatorTabSpaceDistance = typedArray.getDimensionPixelSize(R.styleable.TabPagerIndicator_indicator_tab_space_distance, dp2px(60));
        mIndicatorTabGravity = typedArray.getInt(R.styleable.TabPagerIndicator_indicator_tab_gravity, GRAVITY_CENTER);
        mIndicatorLineBeyondLength = typedArray.getDimensionPixelSize(R.styleable.TabPagerIndicator_indicator_line_beyond_tab_length, dp2px(8));
        mPaint.setColor(mIndicatorLineColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mIndicatorLineHeight);

        setOrientation(LinearLayout.HORIZONTAL);
        if (mIndicatorTabGravity == GRAVITY_LEFT) {
            setGravity(Gravity.START);
        } else if (mIndicatorTabGravity == GRAVITY_RIGHT) {
            setGravity(Gravity.END);
        } else {
            setGravity(Gravity.CENTER);
        }
        typedArray.recycle();
        // One detector serves all tabs: every tab's touch listener feeds it, and GestureListener
        // reports double taps.
        mGestureDetector = new GestureDetector(mContext.getApplicationContext(), new GestureListener());
    }


    public RadioGroup getTabContainer() {
        return mTabContainer;
    }

    public int getTabTotalCount() {
        return mTabTotalCount;
    }


    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.mOnTabClickListener = onTabClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnDoubleClickListener(OnTabDoubleClickListener onTabDoubleClickListener) {
        this.mOnTabDoubleClickListener = onTabDoubleClickListener;
    }

    /**
     * Throws IllegalStateException when the pager or its adapter is null; mViewPager is assigned
     * before that check. Because addTab builds tabs only once, later calls keep the tabs built the
     * first time.
     */
    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager is null or ViewPager does not have adapter instance.");
        }
        mTabTotalCount = viewPager.getAdapter().getCount();
        addTab();
        setViewPagerChangeListener();
    }

    /**
     * Same setup without installing a page-change listener. The caller must forward the pager's
     * callbacks to indicatorOnPageScrolled, indicatorOnPageSelected and
     * indicatorOnPageScrollStateChanged, or the bar will not follow scrolling and the checked tab
     * will not update.
     */
    public void setViewPagerOnce(ViewPager viewPager) {
        this.mViewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager is null or ViewPager does not have adapter instance.");
        }
        mTabTotalCount = viewPager.getAdapter().getCount();
        addTab();
    }
    /**
     * Renames the tab at index. Any exception, such as a child that is not a RadioButton or a
     * container not yet built, is printed and swallowed.
     */
    public void setRadioButton(int index, String text){
        try {
            RadioButton radioButton = (RadioButton)mTabContainer.getChildAt(index);
            radioButton.setText(text);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public void indicatorOnPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Re-anchors when the pager rests exactly on a page, or when it reports a different
        // position while the offset is still under 0.2.
        if (positionOffset == 0.0f || (oldPosition != position && positionOffset < 0.2)) {
            oldPosition = position;
            RadioButton rb = (RadioButton) mTabContainer.getChildAt(position);
            indicatorStart = mTabContainer.getLeft() + rb.getLeft();
            indicatorEnd = mTabContainer.getLeft() + rb.getRight();
            startPos = indicatorStart;
            endPos = indicatorEnd;
            invalidate();
            // Clamping makes position 0 compare tab 0 with itself, giving a forward distance of 0;
            // the last tab likewise gets a backward distance of 0.
            moveToForwardStartPointSpace = mTabContainer.getChildAt(position).getLeft() - mTabContainer.getChildAt(position - 1 < 0 ? 0 : position - 1).getLeft();
            moveToForwardEndPointSpace = mTabContainer.getChildAt(position).getRight() - mTabContainer.getChildAt(position - 1 < 0 ? 0 : position - 1).getRight();
            moveToBackwardStartPointSpace = mTabContainer.getChildAt(position + 1 == mTabContainer.getChildCount() ? position : position + 1).getLeft() - mTabContainer.getChildAt(position).getLeft();
            moveToBackwardEndPointSpace = mTabContainer.getChildAt(position + 1 == mTabContainer.getChildCount() ? position : position + 1).getRight() - mTabContainer.getChildAt(position).getRight();
        } else if (positionOffset != 0) {
            // The same position with a positive offset means a drag toward the next page, so the
            // edges move forward from the anchor by offset times the backward distances. Example:
            // with tabs starting at 0, 100 and 200, equally wide and anchored at tab 1, an offset
            // of 0.5 moves the start from 100 to 150.
            if (oldPosition == position && positionOffset > 0) {
                moveStartPointSpace = moveToBackwardStartPointSpace;
                moveEndPointSpace = moveToBackwardEndPointSpace;
                indicatorStart = (int) (startPos + moveStartPointSpace * positionOffset + 0.5f);
                indicatorEnd = (int) (endPos + moveEndPointSpace * positionOffset + 0.5f);
            } else {
                // Here the pager reports the previous page as position while the offset grows
                // toward the anchor, so the edges pull back by (1 - offset) times the forward
                // distances. Example: anchored at tab 1, position 0 with offset 0.7 gives 100 -
                // 100 * 0.3 = 70.
                moveStartPointSpace = moveToForwardStartPointSpace;
                moveEndPointSpace = moveToForwardEndPointSpace;
                indicatorStart = (int) (startPos - moveStartPointSpace * (1 - positionOffset) + 0.5f);
                indicatorEnd = (int) (endPos - moveEndPointSpace * (1 - positionOffset) + 0.5f);
            }
            invalidate();
        }

        // The external listener receives every callback after the bar is updated.
        if (mOnViewPageChangeListener != null) {
            mOnViewPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Notifies the item listener first, then checks only the selected tab; the loop expects
     * mTabTotalCount radio buttons in the group.
     */
    public void indicatorOnPageSelected(int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
        for (int i = 0; i < mTabTotalCount; i++) {
            RadioButton rb = (RadioButton) mTabContainer.getChildAt(i);
            if (position == i) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        }
        if (mOnViewPageChangeListener != null) {
            mOnViewPageChangeListener.onPageSelected(position);
        }
    }

    public void indicatorOnPageScrollStateChanged(int state) {
        mViewPagerState = state;
        if (mOnViewPageChangeListener != null) {
            mOnViewPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private void setViewPagerChangeListener() {
        // setOnPageChangeListener replaces any listener already on the pager rather than adding
        // another.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicatorOnPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicatorOnPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicatorOnPageScrollStateChanged(state);
            }
        });

    }


    public interface OnItemClickListener {
        public void onItemClick(int position);
    }


    public void setOnViewPageChangeListener(OnViewPageChangeListener mOnViewPageChangeListener) {
        this.mOnViewPageChangeListener = mOnViewPageChangeListener;
    }

    public interface OnViewPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }


    public interface OnTabClickListener {
        public void onClick(int position);
    }

    /**
     * For each tab click, finds the index of the group's currently checked button, reports it to
     * the tab-click listener and moves the pager there. When the page changes, the pager then
     * calls back into indicatorOnPageSelected.
     */
    public class OnRadioButtonOnclickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            int radioButtonId = mTabContainer.getCheckedRadioButtonId();
            for (int i = 0; i < mTabTotalCount; i++) {
                RadioButton rb = (RadioButton) mTabContainer.getChildAt(i);
                if (rb.getId() == radioButtonId) {
                    if (mOnTabClickListener != null) {
                        mOnTabClickListener.onClick(i);
                    }
                    mViewPager.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Passes every tab touch to the shared gesture detector and returns whatever the detector
     * returns.
     */
    public class OnRadioButtonTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
        }

    }

    /**
     * A double tap reports the index of the currently checked tab, not a position taken from the
     * event, and always returns true.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mOnTabDoubleClickListener != null) {
                int radioButtonId = mTabContainer.getCheckedRadioButtonId();
                for (int i = 0; i < mTabTotalCount; i++) {
                    RadioButton rb = (RadioButton) mTabContainer.getChildAt(i);
                    if (rb.getId() == radioButtonId) {
                        mOnTabDoubleClickListener.onDoubleClick(i);
                    }
                }
            }

            return true;
        }
    }

    public interface OnTabDoubleClickListener {
        public void onDoubleClick(int position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null) {
            return;
        }

        // While idle, re-anchors on every draw to the pager's current item and recomputes
        // neighbour distances. This keeps the bar correct after setCurrentItem jumps or layout
        // changes that produce no scroll callbacks.
        if (mViewPagerState == ViewPager.SCROLL_STATE_IDLE) {
            oldPosition = mViewPager.getCurrentItem();

            RadioButton rb = (RadioButton) mTabContainer.getChildAt(oldPosition);
            indicatorStart = mTabContainer.getLeft() + rb.getLeft();
            indicatorEnd = mTabContainer.getLeft() + rb.getRight();
            startPos = indicatorStart;
            endPos = indicatorEnd;
            moveToForwardStartPointSpace = mTabContainer.getChildAt(oldPosition).getLeft() - mTabContainer.getChildAt(oldPosition - 1 < 0 ? 0 : oldPosition - 1).getLeft();
            moveToForwardEndPointSpace = mTabContainer.getChildAt(oldPosition).getRight() - mTabContainer.getChildAt(oldPosition - 1 < 0 ? 0 : oldPosition - 1).getRight();
            moveToBackwardStartPointSpace = mTabContainer.getChildAt(oldPosition + 1 == mTabContainer.getChildCount() ? oldPosition : oldPosition + 1).getLeft() - mTabContainer.getChildAt(oldPosition).getLeft();
            moveToBackwardEndPointSpace = mTabContainer.getChildAt(oldPosition + 1 == mTabContainer.getChildCount() ? oldPosition : oldPosition + 1).getRight() - mTabContainer.getChildAt(oldPosition).getRight();
        }

        // The bar sits on the bottom edge, mIndicatorLineHeight tall, and is widened by
        // mIndicatorLineBeyondLength on each side.
        mIndicatorRectF.set(indicatorStart - mIndicatorLineBeyondLength, getHeight() - mIndicatorLineHeight, indicatorEnd + mIndicatorLineBeyondLength, getHeight());
        canvas.drawRect(mIndicatorRectF, mPaint);
    }

    /**
     * A no-op once the container exists.
     */
    private void addTab() {

        if (mTabContainer == null) {
            mTabContainer = new RadioGroup(mContext);
            mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < mTabTotalCount; i++) {
                RadioButton radioButton = new RadioButton(mContext);
                radioButton.setText(mViewPager.getAdapter().getPageTitle(i));
                radioButton.setTextSize(mIndicatorTextSize);
                // A transparent button drawable hides the radio circle, leaving only the text.
                radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                radioButton.setTextColor(textBackground);
                radioButton.setPadding(0, 0, 0, 0);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setOnClickListener(new OnRadioButtonOnclickListener());
                radioButton.setOnTouchListener(new OnRadioButtonTouchListener());
                // Equal weights share the group's width, and a right margin on every tab except
                // the last spaces them apart.
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.weight = 1;
                if (mTabTotalCount > 1 && i < mTabTotalCount - 1) {
                    layoutParams.setMargins(0, 0, mIndicatorTabSpaceDistance, 0);
                }
                mTabContainer.addView(radioButton, i, layoutParams);
                // The first tab starts checked.
                if (i == 0) {
                    radioButton.setChecked(true);
                    mTabContainer.check(radioButton.getId());
                }
            }
            // With zero spacing the group fills the width so the tabs split it; otherwise it wraps
            // its content, and this layout's gravity positions the group.
            if (mIndicatorTabSpaceDistance == 0) {
                addView(mTabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                addView(mTabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }


    /**
     * Replaces ViewPager's private mScroller field with a FixedSpeedScroller through reflection;
     * any reflection failure is printed and ignored.
     */
    private void setViewPagerScrollSpeed() {
        Field mScroller = null;
        try {
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext());
            mScroller.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A Scroller that runs both startScroll overloads for mDuration (600 ms), whatever duration
     * the caller requested, so page animations have a constant length.
     */
    private class FixedSpeedScroller extends Scroller {

        private int mDuration = 600;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }


    }


}
