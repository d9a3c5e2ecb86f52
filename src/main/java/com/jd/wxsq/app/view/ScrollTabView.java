/*
 * Builds a two-row tab strip. The first row holds one radio button per name passed to initData,
 * inside a horizontal scroll view, and a more button at the end toggles a second row holding the
 * names that don't fit. onLayout counts how many first-row buttons fit before the more button and
 * keeps the last such index in lastVisibleIndex, which the expand handler and both check listeners
 * use to map between first-row and second-row positions. Checking either row ends with a first-row
 * button checked, whose listener reports the name, collapses the second row and nudges the strip
 * so the chosen tab stays in view. Listeners must be set before initData to hear about the first
 * tab.
 */
package com.jd.wxsq.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.utils.ConvertUtil;

public class ScrollTabView extends LinearLayout implements View.OnClickListener {
    public interface OnItemClickListener {
        public void onItemClick(String tabName);
    }

    public interface CurrentItemListener {
        public void setCurrentItem(String tabName);
    }

    public interface OnStateChangeListener {
        public void onSecondTabVisible();

        public void onSecondTabInvisible();
    }

    /**
     * Text size for every button in both rows; setTextSize reads it as scaled pixels.
     */
    private static final float textSize = 12;
    private RadioGroup firstLevelTab;
    private RadioGroup secondLevelTab;
    private ImageView moreTab;
    private ScrollerHorizontalScrollView horizontalScrollView;
    private View outView;
    private Context mContext;
    private View view;

    private String[] tabNames;

    //当前是否显示第二行tab
    private Boolean isSecondLevelShow = false;

    //一级tab最后一个可视位置
    private int lastVisibleIndex = 0;

    //当前二级tab选中的id  -1表示 未选中，未显示
    private int currentSecondTabCheckedId = -1;

    //当前一级tab选中的id  -1表示未选中
    private int currentFirstTabCheckedId = -1;

    //当前一级Tab选中的位置
    private int currentFirstTabIndex = 0;

    private OnItemClickListener mOnItemClickListener;
    private CurrentItemListener mCurrentItemListener;
    private OnStateChangeListener mOnStateChangeListener;

    /**
     * One instance is shared by all buttons in both rows, so each gets the same fixed width and
     * fills the row height.
     */
    private RadioGroup.LayoutParams params;


    public ScrollTabView(Context context) {
        this(context, null);
    }

    public ScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // Width is a fifth of the window width less 40 dp, converted to pixels: a 360 dp window
        // gives (360 - 40) / 5 = 64 dp per button.
        params = new RadioGroup.LayoutParams(ConvertUtil.dip2px((ConvertUtil.getWindowWidthDP(mContext)-40)/5), LayoutParams.FILL_PARENT);
        params.setMargins(0, 0, 0, 0);
        params.gravity = Gravity.CENTER;

        // initView must run first because setOnExpandListener looks up the more button in the
        // inflated view.
        initView();
        setOnExpandListener();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setCurrentItemListener(CurrentItemListener mCurrentItemListener) {
        this.mCurrentItemListener = mCurrentItemListener;
    }

    public void setOnStateChangeListener(OnStateChangeListener mOnStateChangeListener) {
        this.mOnStateChangeListener = mOnStateChangeListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // On passes where the bounds did not change, child widths are summed from the left until
        // the total passes the space left of the more button, and the index before that becomes
        // lastVisibleIndex. With 64 px buttons, a 360 px view and a 40 px more button the limit is
        // 320, the total reaches 384 at index 5, so lastVisibleIndex is 4. If every button fits,
        // the old value stays.
        if (!changed) {
            int lastPosition = getWidth() - moreTab.getWidth();

            int lastRbPosition = 0;
            int childCount = firstLevelTab.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = (View) firstLevelTab.getChildAt(i);
                lastRbPosition += childView.getWidth();
                if (lastRbPosition > lastPosition) {
                    lastVisibleIndex = i - 1;
                    break;
                }

            }

        }
        invalidate();
        super.onLayout(changed, l, t, r, b);
    }

    private void setOnExpandListener() {
        moreTab = (ImageView) view.findViewById(R.id.more_tab);
        moreTab.setOnClickListener(this);
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        // Attaching to this view makes the returned view this ScrollTabView itself, so later
        // lookups search its own children.
        view = inflater.inflate(R.layout.tab_content, this, true);

        firstLevelTab = (RadioGroup) view.findViewById(R.id.firstLevelTab);
        secondLevelTab = (RadioGroup) view.findViewById(R.id.secondLevelTab);
        horizontalScrollView = (ScrollerHorizontalScrollView) view.findViewById(R.id.hScrollView);
        outView = view.findViewById(R.id.outView);

        firstLevelTab.setOnCheckedChangeListener(new FirstTabCheckChangeListener());
        secondLevelTab.setOnCheckedChangeListener(new SecondTabCheckChangeListener());
    }

    /**
     * Must run before the more button is clicked, since expanding reads tabNames.length; a second
     * call appends further buttons while tabNames is replaced.
     */
    public void initData(String[] tabNames) {
        this.tabNames = tabNames;
        for (int i = 0; i < tabNames.length; i++) {
            RadioButton rb = new RadioButton(mContext);
            rb.setText(tabNames[i]);
            rb.setTextSize(textSize);
            rb.setTextColor(getResources().getColorStateList(R.color.clothes_tab_font_color));
            rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            rb.setGravity(Gravity.CENTER);
            rb.setOnClickListener(new FirstTabOnclickListener());
            firstLevelTab.addView(rb, params);

            if (i == 0) {
                // Checking after addView goes through the group, so FirstTabCheckChangeListener
                // runs and reports this name to OnItemClickListener as well as to
                // CurrentItemListener below.
                rb.setChecked(true);
                if (mCurrentItemListener != null) {
                    mCurrentItemListener.setCurrentItem(rb.getText().toString());
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_tab:

                if (isSecondLevelShow) {
                    if (mOnStateChangeListener != null) {
                        mOnStateChangeListener.onSecondTabInvisible();
                    }
                    secondLevelTab.setVisibility(View.INVISIBLE);
                    moreTab.setImageResource(R.drawable.expand);
                    isSecondLevelShow = false;

                    setHorizontalScrollViewScrollable(false);
                    // If the chosen tab is one of those that fit, the strip returns to its start;
                    // otherwise the scroll view clamps 10000 to its right end, bringing the later
                    // tabs into view.
                    if (currentFirstTabIndex < (lastVisibleIndex + 1)) {
                        horizontalScrollView.scrollTo(0, 0);
                    } else {
                        horizontalScrollView.scrollTo(10000, 0);
                    }


                } else {
                    if (mOnStateChangeListener != null) {
                        mOnStateChangeListener.onSecondTabVisible();
                    }
                    // The second row is rebuilt on each expand from the names after
                    // lastVisibleIndex: with eight tabs and lastVisibleIndex 4 it holds tabs 5, 6
                    // and 7 at positions 0, 1 and 2.
                    secondLevelTab.removeAllViews();
                    secondLevelTab.setVisibility(View.VISIBLE);
                    moreTab.setImageResource(R.drawable.collapse);
                    isSecondLevelShow = true;


                    for (int i = (lastVisibleIndex + 1); i < tabNames.length; i++) {
                        RadioButton rb = new RadioButton(mContext);
                        rb.setOnClickListener(new SecondLevelTabOnclickListener());
                        rb.setText(tabNames[i]);
                        rb.setTextSize(textSize);
                        rb.setGravity(Gravity.CENTER);
                        rb.setTextColor(getResources().getColorStateList(R.color.clothes_tab_font_color));
                        rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                        secondLevelTab.addView(rb, params);
                    }


                    horizontalScrollView.scrollTo(0, 0);

                    // Passing true blocks drags on the first row while the second row is open.
                    setHorizontalScrollViewScrollable(true);


                    // Re-checks the second-row twin of the chosen tab.
                    // SecondTabCheckChangeListener then checks a first-row button that is already
                    // checked, so no first-row event fires and the row stays open.
                    if (currentSecondTabCheckedId > -1) {
                        RadioButton rb = ((RadioButton) secondLevelTab.getChildAt(currentSecondTabCheckedId));
                        rb.setChecked(true);
                    }


                }


                break;
            default:
                break;
        }

    }


    /**
     * Runs whenever the checked first-row button changes, whether by a tap, by initData or by
     * SecondTabCheckChangeListener.
     */
    private class FirstTabCheckChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (mOnStateChangeListener != null) {
                mOnStateChangeListener.onSecondTabInvisible();
            }


            // The checked button is found by scanning so that its index is known for the row
            // mapping and the position checks.
            int firstTabCount = group.getChildCount();
            int[] location = new int[2];
            for (int i = 0; i < firstTabCount; i++) {
                RadioButton radioButton = (RadioButton) group.getChildAt(i);
                if (radioButton.isChecked()) {
                    currentFirstTabIndex = i;
                    // The second-row index is the first-row index minus (lastVisibleIndex + 1).
                    // The tabs up to lastVisibleIndex give a negative value, so nothing is
                    // re-checked on expand.
                    currentSecondTabCheckedId = i - (lastVisibleIndex + 1);

                    radioButton.getLocationInWindow(location);
                    // Scrolls one button width left over 600 ms when less than half the button
                    // shows at the left edge.
                    if (location[0] < radioButton.getWidth()/2) {
                        horizontalScrollView.startScroll(-radioButton.getWidth(), 600);
                    }

                    // Scrolls one button width right when the right edge passes the space before
                    // the more button less half a button: with 64 px buttons, a 360 px outView and
                    // a 40 px more button the limit is 288, so a button at x 256 (right edge 320)
                    // moves the strip 64 px.
                    if (location[0] + radioButton.getWidth() > (outView.getWidth() - moreTab.getWidth() - radioButton.getWidth()/2)) {
                        horizontalScrollView.startScroll(radioButton.getWidth(), 600);
                    }

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(radioButton.getText().toString());
                    }
                }
            }


            // Every first-row change closes the second row, including one made from the second
            // row.
            secondLevelTab.setVisibility(View.INVISIBLE);
            isSecondLevelShow = false;
            moreTab.setImageResource(R.drawable.expand);

        }
    }

    /**
     * Tapping a first-row button lets drags reach the scroll view again.
     */
    public class FirstTabOnclickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            setHorizontalScrollViewScrollable(false);
        }
    }

    /**
     * Runs after the check listeners, since a RadioButton toggles its checked state before calling
     * its click listener; it closes the row and scrolls the first row to its clamped right end,
     * where every second-row tab lies.
     */
    public class SecondLevelTabOnclickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            moreTab.setImageResource(R.drawable.expand);
            secondLevelTab.setVisibility(View.INVISIBLE);
            isSecondLevelShow = false;
            int[] location = new int[2];
            v.getLocationInWindow(location);
            horizontalScrollView.scrollTo(10000, 0);
            setHorizontalScrollViewScrollable(false);
        }

    }

    private class SecondTabCheckChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            int secondTabCount = group.getChildCount();
            for (int i = 0; i < secondTabCount; i++) {
                if (((RadioButton) group.getChildAt(i)).isChecked()) {
                    // Maps back to the first row by adding lastVisibleIndex + 1. Checking that
                    // button runs FirstTabCheckChangeListener, which collapses this row and
                    // reports the click.
                    currentFirstTabCheckedId = i + lastVisibleIndex + 1;
                }
            }

            RadioButton rb = ((RadioButton) firstLevelTab.getChildAt(currentFirstTabCheckedId));

            rb.setChecked(true);
        }
    }

    /**
     * True installs a touch listener that consumes every event, so the scroll view ignores drags;
     * false lets touches through. Each call replaces the previous listener.
     */
    public void setHorizontalScrollViewScrollable(final boolean isCanScroll) {
        horizontalScrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isCanScroll;
            }
        });

    }
}
