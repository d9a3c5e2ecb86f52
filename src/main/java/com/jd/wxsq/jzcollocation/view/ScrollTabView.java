/*
 * Builds a two-row tab strip: a first row of radio buttons inside a horizontal scroll view, beside
 * a more image that opens a second row listing the tabs that did not fit. initData fills the first
 * row, and a later layout pass measures how many of those tabs fit before the more image, storing
 * the result in lastVisibleIndex. Opening the second row copies the tabs after that index into it.
 * Checking one of them checks the matching first-row tab, whose listener scrolls the strip,
 * reports the tab text and hides the second row again. The listeners share index state through
 * fields, so the second row only matches the first once lastVisibleIndex has been measured.
 */
package com.jd.wxsq.jzcollocation.view;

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

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jztool.ConvertUtil;

public class ScrollTabView extends LinearLayout implements View.OnClickListener {
    static {
        Hack.class.getName();
    }

    /**
     * Whether the second row is showing; onClick toggles it, and both a second-row click and any
     * first-row check reset it to false.
     */
    private Boolean isSecondLevelShow = false;
    private View view;
    private RadioGroup firstLevelTab;
    private RadioGroup secondLevelTab;
    private ImageView moreTab;
    private Context mContext;
    private String[] tabNames;
    private RadioGroup.LayoutParams params;
    /**
     * Index of the last first-row tab that fits before the more image. It stays 0 until a layout
     * pass finds an overflowing tab, and the second row starts at lastVisibleIndex + 1.
     */
    private int lastVisibleIndex = 0;
    /**
     * Set to the first-level index minus (lastVisibleIndex + 1); the second-level row checks a
     * child only when this is above -1.
     */
    private int currentSecondTabCheckedId = -1;
    /**
     * First-row index derived from the checked second-row child, kept from one check to the next.
     */
    private int currentFirstTabCheckedId = -1;
    /**
     * Index of the checked first-row tab; collapsing uses it to pick whether to scroll to the
     * start or to the end.
     */
    private int currentFirstTabIndex = 0;
    private View outView;

    private ScrollerHorizontalScrollView horizontalScrollView;

    public interface CurrentItemListener{
        void setCurrentItem(String tab);
    }

    public interface OnItemClickListener {
        void onItemClick(String tab);
    }

    private OnItemClickListener mOnItemClickListener;
    private CurrentItemListener mCurrentItemListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setCurrentItemListener(CurrentItemListener currentItemListener) {
        mCurrentItemListener = currentItemListener;
    }

    public ScrollTabView(Context context) {
        this(context, null);
    }

    public ScrollTabView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Every button in both rows shares these params. Each width is the window width in dp,
        // less 40, split five ways, so a 360dp window gives (360 - 40) / 5 = 64dp per tab.
        params = new RadioGroup.LayoutParams(ConvertUtil
                .dip2px(mContext, (ConvertUtil.getWindowWidthDP(mContext) - 40) / 5), LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        params.gravity = Gravity.CENTER;
        // initView must run first, because setOnExpandListener looks up the more image inside the
        // view it inflates.
        initView();
        setOnExpandListener();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentShowWidth = 0;
        // Measuring only runs on passes where the size did not change. Widths add up until one
        // passes the room left of the more image. With 300px of room and 64px tabs the running
        // totals are 64, 128, 192, 256 and 320, so the break comes at i = 4 and lastVisibleIndex
        // becomes 3. If every tab fits, the previous value is kept.
        if (!changed) {
            int maxShowWidth = getWidth() - moreTab.getWidth();
            int childCount = firstLevelTab.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = firstLevelTab.getChildAt(i);
                currentShowWidth += view.getWidth();
                if (currentShowWidth > maxShowWidth) {
                    lastVisibleIndex = i - 1;
                    break;
                }
            }
        }
        invalidate();
        super.onLayout(changed, l, t, r, b);
    }

    private static final float textSize = 12f;


    private void setOnExpandListener() {
        moreTab = (ImageView) view.findViewById(R.id.more_tab);
        moreTab.setOnClickListener(this);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.tab_content, this, true);
        firstLevelTab = (RadioGroup) view.findViewById(R.id.firstLevelTab);
        secondLevelTab = (RadioGroup) view.findViewById(R.id.secondLevelTab);
        horizontalScrollView = (ScrollerHorizontalScrollView) view.findViewById(R.id.hScrollView);
        outView = view.findViewById(R.id.outView);

        firstLevelTab.setOnCheckedChangeListener(new FirstTabCheckChangeListener());
        secondLevelTab.setOnCheckedChangeListener(new SecondTabCheckChangeListener());
    }

    /**
     * Appends one button per name without clearing earlier ones; an empty array adds nothing and
     * reports nothing. Checking the first button fires FirstTabCheckChangeListener. The
     * current-item listener hears the first name only if it was set before this call.
     */
    public void initData(String[] tabName){
        this.tabNames = tabName;

        for (int i = 0; i < tabName.length; i++) {
            RadioButton rb = new RadioButton(mContext);
            rb.setText(tabName[i]);
            rb.setTextSize(textSize);
            rb.setTextColor(getResources().getColorStateList(R.color.clothes_tab_font_color));
            rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            rb.setGravity(Gravity.CENTER);
            rb.setOnClickListener(new FirstTabOnclickListener());
            firstLevelTab.addView(rb,params);
            if (i == 0) {
                rb.setChecked(true);
                if (null != mCurrentItemListener) {
                    mCurrentItemListener.setCurrentItem(rb.getText().toString());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Collapse branch: when the checked tab lies in the fitting part the strip returns to the
        // start, otherwise scrollTo(10000, 0) sends it to the far end, since HorizontalScrollView
        // clamps the offset. Expand branch: the second row is rebuilt from scratch, so opening it
        // repeatedly never duplicates buttons.
        if (v.getId() == R.id.more_tab) {
            if (isSecondLevelShow){
                if (null != mOnStateChangeListener) {
                    mOnStateChangeListener.onSecondTabInvisible();
                }
                secondLevelTab.setVisibility(View.INVISIBLE);
                moreTab.setImageResource(R.drawable.expand);
                isSecondLevelShow = false;
                setHorizontalScrollViewScrollable(false);
                if (currentFirstTabIndex < lastVisibleIndex + 1) {
                    horizontalScrollView.scrollTo(0, 0);
                } else {
                    horizontalScrollView.scrollTo(10000, 0);
                }
            }else{
                if (null != mOnStateChangeListener) {
                    mOnStateChangeListener.onSecondTabVisible();
                }
                secondLevelTab.removeAllViews();
                secondLevelTab.setVisibility(View.VISIBLE);
                moreTab.setImageResource(R.drawable.collapse);
                isSecondLevelShow = true;

                // With ten names and lastVisibleIndex 3, first-row tabs 4 to 9 become second-row
                // children 0 to 5.
                for (int i = lastVisibleIndex + 1; i < tabNames.length; i++) {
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
                setHorizontalScrollViewScrollable(true);
                // A value above -1 means the checked tab lives in the overflow, so its copy is
                // checked here. That fires SecondTabCheckChangeListener, but the first-row tab it
                // targets is already checked, so the row stays open.
                if (currentSecondTabCheckedId > -1) {
                    ((RadioButton) secondLevelTab.getChildAt(currentSecondTabCheckedId)).setChecked(true);
                }
            }
        }
    }


    /**
     * @param isCanScroll returned by the touch listener; true consumes touches on the scroll view
     */
    public void setHorizontalScrollViewScrollable(final boolean isCanScroll) {
        // Each call replaces the touch listener. Returning true skips the scroll view's own touch
        // handling, so dragging the strip does nothing while the second row is open. Returning
        // false lets it scroll again.
        horizontalScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isCanScroll;
            }
        });
    }


    /**
     * Every second-row tab sits past the fitting part of the first row, so a click collapses the
     * row and scrolls to the end. The check itself is handled by SecondTabCheckChangeListener.
     */
    public class SecondLevelTabOnclickListener implements OnClickListener{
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

    /**
     * A first-row tap gives finger scrolling back to the strip.
     */
    public class FirstTabOnclickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            setHorizontalScrollViewScrollable(false);
        }
    }

    public interface OnStateChangeListener {
        void onSecondTabVisible();
        void onSecondTabInvisible();
    }

    private OnStateChangeListener mOnStateChangeListener;

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
    }

    private class FirstTabCheckChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (null != mOnStateChangeListener) {
                mOnStateChangeListener.onSecondTabInvisible();
            }
            // The checked child is found by scanning, because checkedId is a view id, not a
            // position.
            int firstTabCount = group.getChildCount();
            int[] location = new int[2];
            for (int j = 0; j < firstTabCount; j++) {
                RadioButton radioButton = (RadioButton) group.getChildAt(j);
                if (radioButton.isChecked()) {
                    currentFirstTabIndex = j;
                    // With lastVisibleIndex 3, j = 5 gives second-row child 1, while j = 2 gives
                    // -2, meaning the tab has no copy in the second row.
                    currentSecondTabCheckedId = j - (lastVisibleIndex + 1);
                    radioButton.getLocationInWindow(location);
                    // A tab within half its width of the window's left edge nudges the strip one
                    // tab width left over 600ms. For a 64px tab at x = 20, 20 < 32, so it scrolls
                    // by -64. The next check nudges right when the tab's right edge nears the more
                    // image.
                    if (location[0] < radioButton.getWidth() / 2) {
                        horizontalScrollView.startScroll(-radioButton.getWidth(), 600);
                    }
                    if (location[0] + radioButton.getWidth() > outView.getWidth()
                            - moreTab.getWidth() - radioButton.getWidth() / 2) {
                        horizontalScrollView.startScroll(radioButton.getWidth(), 600);
                    }
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(radioButton.getText().toString());
                    }
                }
            }
            // The second row is hidden after every first-row check, including checks made from the
            // second row.
            secondLevelTab.setVisibility(View.INVISIBLE);
            isSecondLevelShow = false;
            moreTab.setImageResource(R.drawable.expand);
        }
    }

    private class SecondTabCheckChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Adding lastVisibleIndex + 1 maps the second-level index back to a first-level one.
            // Checking that tab runs FirstTabCheckChangeListener, which hides this row again.
            int secondTabCount = group.getChildCount();
            for (int j = 0; j < secondTabCount; j++) {
                if (((RadioButton) group.getChildAt(j)).isChecked()) {
                    currentFirstTabCheckedId = j + lastVisibleIndex + 1;
                }
            }
            ((RadioButton) (firstLevelTab.getChildAt(currentFirstTabCheckedId))).setChecked(true);
        }
    }
}
