/*
 * Draws a row of tabs, one per ViewPager page, each with an icon and a title, and paints an
 * underline beneath the current tab that slides between tabs as the pager scrolls. setViewPager
 * reads the adapter count, builds the tab views once in addTab, and registers a page listener that
 * routes scroll, selection and scroll-state callbacks into the public indicatorOnPage methods.
 * setViewPagerOnce skips that listener, so its caller must forward those callbacks itself. Scroll
 * callbacks move the underline's ends between neighbouring tabs, using distances cached when it
 * last snapped to a position; onDraw snaps it back to the current item whenever the pager is idle.
 * Tab taps and page selection both go through changeState, which repaints every tab's icon and
 * text colour and keeps a checked flag per tab in mItemChecked.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jztool.ConvertUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends LinearLayout, so the single tab container added in addTab is placed by this view's
 * gravity, and the underline is drawn over it in onDraw.
 */
public class JzTabPagerIndicatorBase extends LinearLayout {

    /**
     * Compared against the integer read from indicator_tab_gravity in the constructor; any value
     * other than 1 or 2 falls back to centred.
     */
    private static final int GRAVITY_CENTER = 0;

    private static final int GRAVITY_LEFT = 1;

    private static final int GRAVITY_RIGHT = 2;

    /**
     * 关联的ViewPager
     */
    public ViewPager mViewPager;

    /**
     * tab的个数
     */
    public int mTabTotalCount;

    private LinearLayout mTabContainer;

    /**
     * Checked flag per tab index. initialState puts a false entry for every tab, which changeState
     * and the click listener rely on, because unboxing a missing key would throw.
     */
    private Map<Integer, Boolean> mItemChecked = new HashMap<Integer, Boolean>();

    /**
     * 底部指示线超出tab的长度 单位px
     */
    private int mIndicatorLineBeyondLength = 0;

    /**
     * 底部指示线高度 单位px
     */
    private int mIndicatorLineHeight;

    /**
     * 底部指示线颜色
     */
    private int mIndicatorLineColor;

    /**
     * Text size converted back from pixels to scaled-pixel units and rounded to the nearest whole
     * number.
     */
    public int mIndicatorTextSize;

    public ColorStateList textBackground;

    /**
     * Only decides, in addTab, whether the tab container matches or wraps this view's width; zero
     * means match.
     */
    public int mIndicatorTabSpaceDistance;

    /**
     * Tab在控件中位置，居中、靠左、居右
     */
    private int mIndicatorTabGravity;

    private Paint mPaint = new Paint();

    private RectF mIndicatorRectF = new RectF();

    private int indicatorStart = 0;     //指示线的起始位置

    private int indicatorEnd = 0;       //指示线的结束位置

    /**
     * Underline bounds recorded at the last snapped position. Scroll interpolation offsets from
     * these, not from the current indicator values.
     */
    private int startPos;

    private int endPos;

    /**
     * Hold whichever pair of distances, forward or backward, the current scroll direction uses.
     */
    private int moveStartPointSpace = 0;

    private int moveEndPointSpace = 0;

    private int moveToForwardStartPointSpace = 0;       //起始点移动量向前

    private int moveToForwardEndPointSpace = 0;         //结束点移动量向前

    private int moveToBackwardStartPointSpace = 0;      //起始点移动量向后

    private int moveToBackwardEndPointSpace = 0;        //结束点移动量向后

    /**
     * Window width in pixels, read once when the tabs are built and shared among the tabs in
     * onMeasure.
     */
    private int mWindowWidthPx;

    /**
     * Page index the underline last snapped to. A scroll callback that reports this same index
     * with a positive offset means the next page is coming in.
     */
    private int oldPosition = 0;

    private OnItemClickListener mOnItemClickListener;

    private OnViewPageChangeListener mOnViewPageChangeListener;

    private OnTabDoubleClickListener mOnTabDoubleClickListener;

    private OnTabClickListener mOnTabClickListener;

    /**
     * Last scroll state reported by the pager. onDraw only snaps the underline while this equals
     * SCROLL_STATE_IDLE, so during drags and settles the interpolated values are drawn.
     */
    private int mViewPagerState = 0;

    /**
     * Tab views in index order, matching the children of mTabContainer.
     */
    private List<View> mChildViews = new ArrayList<View>();

    private Context mContext;

    public JzTabPagerIndicatorBase(Context context) {
        this(context, null);
    }

    public JzTabPagerIndicatorBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JzTabPagerIndicatorBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Attributes are read from the TabPagerIndicator styleable, each with a default below; the
        // array is recycled at the end of the constructor.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPagerIndicator);
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // The default is 14sp in pixels, rounded. The next step divides back by scaledDensity: at
        // scaledDensity 3 the 42px default becomes 42/3+0.5=14.5, stored as 14.
        int textSize = a.getDimensionPixelSize(R.styleable.TabPagerIndicator_indicator_text_size,
                (int) (14 * scaledDensity + 0.5));
        mIndicatorTextSize = (int) ((textSize / scaledDensity) + 0.5f);
        mIndicatorLineColor = a.getColor(R.styleable.TabPagerIndicator_indicator_line_color, 0xffe11644);
        mIndicatorLineHeight = a.getDimensionPixelSize(R.styleable.TabPagerIndicator_indicator_line_height, dp2px(2));
        textBackground = a.getColorStateList(R.styleable.TabPagerIndicator_indicator_text_background);
        if (textBackground == null) {
            // In the layout editor a literal state list is built instead of loading the
            // tab_text_color resource.
            if (isInEditMode()) {
                int[][] stateSet = new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_checked},
                        new int[]{android.R.attr.color}
                };
                int[] colors = new int[]{
                        0xe11644,
                        0xe11644,
                        0xe11644,
                        0x333333
                };
                textBackground = new ColorStateList(stateSet, colors);
            } else {
                textBackground = getResources().getColorStateList(R.color.tab_text_color);
            }
        }
        // Defaults are 60dp tab spacing, centred tabs, and an underline that extends 8dp past each
        // side of the tab.
        mIndicatorTabSpaceDistance = a.getDimensionPixelSize(R.styleable.TabPagerIndicator_indicator_tab_space_distance,
                dp2px(60));
        mIndicatorTabGravity = a.getInt(R.styleable.TabPagerIndicator_indicator_tab_gravity, GRAVITY_CENTER);
        mIndicatorLineBeyondLength = a.getDimensionPixelSize(R.styleable.TabPagerIndicator_indicator_line_beyond_tab_length, dp2px(8));

        // The paint is set up once with the line colour; onDraw only changes the rectangle it
        // fills.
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
        a.recycle();
    }

    public LinearLayout getTabContainer() {
        return mTabContainer;
    }

    public int getTabTotalCount() {
        return mTabTotalCount;
    }

    private int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources()
                .getDisplayMetrics());
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        mOnTabClickListener = onTabClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public void setOnDoubleClickListener(OnTabDoubleClickListener doubleClickListener) {
        mOnTabDoubleClickListener = doubleClickListener;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // mViewPager is assigned before the check, so a call that throws still replaces the
        // previous pager reference.
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager is null or ViewPager does not have adapter instance.");
        }
        // The count comes from the adapter, but addTab builds views only on its first run. A later
        // call with a different count updates mTabTotalCount without adding or removing tab views.
        mTabTotalCount = viewPager.getAdapter().getCount();
        addTab();
        setViewPagerChangeListener();
    }

    /**
     * Same as setViewPager but registers no page listener. The caller must forward the pager's
     * callbacks to the indicatorOnPage methods for the underline and tab states to follow the
     * pager.
     */
    public void setViewPagerOnce(ViewPager viewPager) {
        mViewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager is null or ViewPager does not have adapter instance.");
        }
        mTabTotalCount = viewPager.getAdapter().getCount();
        addTab();
    }

    public void indicatorOnPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Interpolates while the page is moving: either the reported position is the one last
        // snapped to, or it differs and the offset has reached 0.2. An offset of zero, or a new
        // position with an offset below 0.2, goes to the else branch and snaps.
        if (positionOffset != 0 && (oldPosition == position || positionOffset >= 0.2)) {
            // Moving toward the next page, each end advances by its backward distance times the
            // offset. With tabs 120px wide at position 1 and an offset of 0.25, the start goes
            // from startPos to startPos+30.
            if (oldPosition == position && positionOffset > 0) {     //左滑
                moveStartPointSpace = moveToBackwardStartPointSpace;
                moveEndPointSpace = moveToBackwardEndPointSpace;
                indicatorStart = (int) (startPos + moveStartPointSpace * positionOffset + .5f);
                indicatorEnd = (int) (endPos + moveEndPointSpace * positionOffset + .5f);

            } else {    //右滑
                moveStartPointSpace = moveToForwardStartPointSpace;
                moveEndPointSpace = moveToForwardEndPointSpace;
                indicatorStart = (int) (startPos - moveStartPointSpace * (1 - positionOffset) + .5f);
                indicatorEnd = (int) (endPos - moveEndPointSpace * (1 - positionOffset) + .5f);

            }
            invalidate();
        } else {
            // Snap: the underline takes the tab's bounds shifted by the container's left edge,
            // since tab coordinates are relative to the container.
            oldPosition = position;
            View tab = mTabContainer.getChildAt(position);
            indicatorStart = mTabContainer.getLeft() + tab.getLeft();
            indicatorEnd = mTabContainer.getLeft() + tab.getRight();
            startPos = indicatorStart;
            endPos = indicatorEnd;
            invalidate();
            // Forward distances run to the previous tab. At position 0 the index clamps to 0,
            // which gives 0, so the underline cannot move left of the first tab.
            moveToForwardStartPointSpace = mTabContainer.getChildAt(position).getLeft() - mTabContainer.getChildAt(((position - 1) < 0) ? 0 : position - 1).getLeft();
            moveToForwardEndPointSpace = mTabContainer.getChildAt(position).getRight() - mTabContainer.getChildAt(((position - 1) >= 0) ? position - 1 : 0).getRight();

            // Backward distances run to the next tab. At the last tab the index stays on that tab,
            // which gives 0.
            moveToBackwardStartPointSpace = mTabContainer.getChildAt((position + 1) == mTabContainer.getChildCount() ? position : position + 1).getLeft() - mTabContainer.getChildAt(position).getLeft();
            moveToBackwardEndPointSpace = mTabContainer.getChildAt((position + 1) == mTabContainer.getChildCount() ? position : position + 1).getRight() - mTabContainer.getChildAt(position).getRight();
        }

        // The outside listener is told only after the indicator has updated its own state.
        if (mOnViewPageChangeListener != null) {
            mOnViewPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void indicatorOnPageSelected(int position) {
        // The item click listener fires on every selection, whether it came from a swipe or a tap.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
        // Only the selected index is acted on. Its flag is cleared first, so changeState always
        // treats it as unchecked and leaves it highlighted, even if a tap already checked it.
        for (int i = 0; i < mTabTotalCount; i++) {
            View tab = mChildViews.get(i);
            if (position == i) {
                mItemChecked.put(position, false);
                changeState(position, tab);
            }
        }

        if (mOnViewPageChangeListener != null) {
            mOnViewPageChangeListener.onPageSelected(position);
        }
    }

    public void indicatorOnPageScrollStateChanged(int state) {
        // Recorded for onDraw, which snaps the underline only when this is idle.
        mViewPagerState = state;
        if (mOnViewPageChangeListener != null) {
            mOnViewPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private void setViewPagerChangeListener() {
        // Replaces any listener set earlier on this pager with setOnPageChangeListener.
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

    public void setOnViewPageChangeListener(OnViewPageChangeListener onViewPageChangeListener) {
        mOnViewPageChangeListener = onViewPageChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a pager is attached.
        if (mViewPager == null) {
            return;
        }
        // While the pager is idle, the bounds and distances are recomputed from its current item,
        // as in the snap branch of indicatorOnPageScrolled, so the underline settles exactly on a
        // tab after any scroll or layout change.
        if (mViewPagerState == ViewPager.SCROLL_STATE_IDLE) {
            oldPosition = mViewPager.getCurrentItem();
            View tab = mTabContainer.getChildAt(oldPosition);
            indicatorStart = mTabContainer.getLeft() + tab.getLeft();
            indicatorEnd = mTabContainer.getLeft() + tab.getRight();
            startPos = indicatorStart;
            endPos = indicatorEnd;

            moveToForwardStartPointSpace = mTabContainer.getChildAt(oldPosition).getLeft() - mTabContainer.getChildAt(((oldPosition - 1) < 0) ? 0 : oldPosition - 1).getLeft();
            moveToForwardEndPointSpace = mTabContainer.getChildAt(oldPosition).getRight() - mTabContainer.getChildAt(((oldPosition - 1) >= 0) ? oldPosition - 1 : 0).getRight();

            moveToBackwardStartPointSpace = mTabContainer.getChildAt((oldPosition + 1) == mTabContainer.getChildCount() ? oldPosition : oldPosition + 1).getLeft() - mTabContainer.getChildAt(oldPosition).getLeft();
            moveToBackwardEndPointSpace = mTabContainer.getChildAt((oldPosition + 1) == mTabContainer.getChildCount() ? oldPosition : oldPosition + 1).getRight() - mTabContainer.getChildAt(oldPosition).getRight();
        }
        // The rectangle spans the tab, widened by the beyond length on each side, and fills the
        // bottom mIndicatorLineHeight pixels. A tab from 120 to 240 with a 16px beyond length
        // gives 104 to 256.
        mIndicatorRectF.set(indicatorStart - mIndicatorLineBeyondLength, getHeight() - mIndicatorLineHeight,
                indicatorEnd + mIndicatorLineBeyondLength, getHeight());

        canvas.drawRect(mIndicatorRectF, mPaint);
    }

    /**
     * 添加tab
     */
    private void addTab() {
        // Tabs are built only once; later calls leave the existing container and views in place.
        if (mTabContainer == null) {
            mWindowWidthPx = ConvertUtil.getWindowWidthPX(mContext);
            mTabContainer = new LinearLayout(mContext);
            mTabContainer.setOrientation(HORIZONTAL);
            for (int i = 0; i < mTabTotalCount; i++) {
                View tabView = View.inflate(mContext, R.layout.viewpager_tab_with_pic, null);
                // Each tab's click listener captures its own index and view when the tab is
                // created.
                tabView.setOnClickListener(new OnTabChangeClickListener(i, tabView));

                TextView tabTitle = (TextView) tabView.findViewById(R.id.tab_text);
                tabTitle.setText(mViewPager.getAdapter().getPageTitle(i));

                LayoutParams lp;
                // Both branches give every tab equal weight and full height. The spacing value
                // only matters for the container's width further down.
                if (mIndicatorTabSpaceDistance == 0) {
                    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    lp.weight = 1;
                } else {
                    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    lp.weight = 1;
                }
                mChildViews.add(tabView);
                // Runs on every iteration, so once the last tab is added every tab is reset and
                // tab 0 shows the highlighted state. It leaves tab 0's checked flag false.
                initialState(0);
                mTabContainer.addView(tabView, i, lp);
            }
            if (mIndicatorTabSpaceDistance == 0) {
                addView(mTabContainer, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                addView(mTabContainer, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Resets every tab to grey text, its normal icon and a false checked flag, then highlights
     * only the given position. Only index 0 has distinct highlighted artwork and red text; other
     * indices keep the grey icon and grey text.
     */
    private void initialState(int position) {
        for (int i = 0; i < mChildViews.size(); i++) {
            View view = mChildViews.get(i);
            ImageView tab_pic = (ImageView) view.findViewById(R.id.tab_pic);
            TextView tab_text = (TextView) view.findViewById(R.id.tab_text);
            int color = 0xff666666;
            tab_text.setTextColor(color);
            switch (i) {
                case 0:
                    tab_pic.setImageResource(R.drawable.icon_publish_normal);
                    break;
                case 1:
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                    break;
                case 2:
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                    break;
                case 3:
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                    break;
                default:
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                    break;
            }
            mItemChecked.put(i, false);
        }
        View view = mChildViews.get(position);
        ImageView tab_pic = (ImageView) view.findViewById(R.id.tab_pic);
        TextView tab_text = (TextView) view.findViewById(R.id.tab_text);

        switch (position) {
            case 0:
                tab_pic.setImageResource(R.drawable.icon_publish_press);
                tab_text.setTextColor(0xffe11644);
                break;
            case 1:
                tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                break;
            case 2:
                tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                break;
            case 3:
                tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                break;
            default:
                tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                break;
        }
    }

    /**
     * @param position 第几个tab
     * @param view     当前tab的view
     */
    private void changeState(int position, View view) {
        // The flag is read before the reset loop clears it, and this earlier value decides whether
        // the tab is toggled on or off. The read throws if no entry exists, which initialState
        // prevents for built tabs.
        boolean isChecked = mItemChecked.get(position);

        // Every tab, including the target, is reset to grey text, its normal icon and unchecked.
        for (int i = 0; i < mChildViews.size(); i++) {
            View view1 = mChildViews.get(i);
            ImageView tab_pic = (ImageView) view1.findViewById(R.id.tab_pic);
            TextView tab_text = (TextView) view1.findViewById(R.id.tab_text);
            int color = 0xff666666;
            tab_text.setTextColor(color);
            switch (i) {
                case 0:
                    tab_pic.setImageResource(R.drawable.icon_publish_normal);
                    break;
                case 1:
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                    break;
                case 2:
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                    break;
                case 3:
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                    break;
                default:
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                    break;
            }
            mItemChecked.put(i, false);
        }

        ImageView tab_pic = (ImageView) view.findViewById(R.id.tab_pic);
        TextView tab_text = (TextView) view.findViewById(R.id.tab_text);
        // The text turns red only when the tab was unchecked, so tapping a checked tab leaves it
        // grey.
        if (!isChecked) {
            tab_text.setTextColor(0xffe11644);
        }

        // Toggle: a tab that was checked reverts to its normal icon and stays unchecked; otherwise
        // it gets its highlighted icon and becomes checked. Indices above 3 keep the normal icon
        // and an unchecked flag, though their text may turn red.
        switch (position) {
            case 0:
                if (isChecked) {
                    tab_pic.setImageResource(R.drawable.icon_publish_normal);
                    mItemChecked.put(position, false);
                } else {
                    tab_pic.setImageResource(R.drawable.icon_publish_press);
                    mItemChecked.put(position, true);
                }
                break;
            case 1:
                if (isChecked) {
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                    mItemChecked.put(position, false);
                } else {
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_red);
                    mItemChecked.put(position, true);
                }
                break;
            case 2:
                if (isChecked) {
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                    mItemChecked.put(position, false);
                } else {
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_red);
                    mItemChecked.put(position, true);
                }
                break;
            case 3:
                if (isChecked) {
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_gray);
                    mItemChecked.put(position, false);
                } else {
                    tab_pic.setImageResource(R.drawable.checkbox_unlike_red);
                    mItemChecked.put(position, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The minimum widths set below do not affect the measurement super.onMeasure has just
        // made; they take effect on a later measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Returning when there are no tabs avoids dividing by zero.
        if (mChildViews.size() == 0) {
            return;
        }
        // Integer share of the window width: 1080px over 4 tabs gives 270px each, and any
        // remainder is dropped.
        int itemWidth = mWindowWidthPx / mChildViews.size();
        for (int i = 0; i < mChildViews.size(); i++) {
            View view = mChildViews.get(i);
            view.setMinimumWidth(itemWidth);
        }
    }

    /**
     * 设置ViewPager滑动速度
     */
    private void setViewPagerScrollSpeed() {
        // Replaces ViewPager's private mScroller field through reflection. If the field cannot be
        // found or set, the exception is printed and the pager keeps its own scroller.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(mViewPager.getContext());
            mField.set(mViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroller that makes every startScroll last mDuration milliseconds, whatever duration the
     * caller passes.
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

    public interface OnTabClickListener {
        void onClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnTabDoubleClickListener {
        void onDoubleClick(int position);
    }

    /**
     * Receives the pager's scroll, selection and scroll-state callbacks after this view has
     * handled them.
     */
    public interface OnViewPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Click handler bound to one tab index; tapping a tab that is already checked does nothing.
     */
    private class OnTabChangeClickListener implements android.view.View.OnClickListener {
        private int position;

        private View view;

        OnTabChangeClickListener(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Unboxes the stored flag, so an entry must exist; initialState creates one for each
            // tab.
            boolean isCheck = mItemChecked.get(position);
            if (!isCheck) {
                // The tab state is changed before the page switch. setCurrentItem may then reach
                // indicatorOnPageSelected, which clears the flag and calls changeState again,
                // leaving the tab highlighted and checked.
                changeState(this.position, view);
                mViewPager.setCurrentItem(position);
            }
        }
    }

}
