/*
 * A bottom tab bar. A background view inflated from layout_tab_area sits underneath, and each
 * TabView passed to addTab is placed in an equal-width slot of a horizontal row pinned to the
 * bottom. The layout registers itself as a TabSelectedListener on every tab it adds, so a click on
 * any tab calls onTabSelected, which selects that tab and deselects the rest. setSelectedTab does
 * the same from code, either by view or by a 1-based position. Padding, text-to-image spacing and
 * the row's bottom margin come from XML attributes read once in the constructor and are applied as
 * tabs are added.
 */
package com.jd.wxsq.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jd.wxsq.app.R;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;

public class MainTabViewLayout extends RelativeLayout implements TabView.TabSelectedListener {
    private Drawable mTabBackgroundDrawable;
    private View mTabBackgroundView;

    // 所有的TabView
    private ArrayList<TabView> mTabViewList = new ArrayList<>();

    private Context mContext;

    private int mTabHorizontalPadding;
    private int mTabTextImageSpacing;
    private int mTabTextBottomMargin;

    // 存放所有TabView和文字的容器
    private LinearLayout mTabTextLinearLayout;

    public MainTabViewLayout(Context context) {
        this(context, null);
    }

    public MainTabViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // Attributes are read through their R.styleable.MainTabView_* indices. The defaults are
        // 3dp bottom margin, 0dp text-to-image spacing and 10dp horizontal padding.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainTabView, defStyleAttr, 0);
        mTabBackgroundDrawable = ta.getDrawable(R.styleable.MainTabView_tab_background);
        mTabTextBottomMargin = (int) ta.getDimension(R.styleable.MainTabView_text_bottom_margin, ConvertUtil.dip2px(mContext, 3));
        mTabTextImageSpacing = (int) ta.getDimension(R.styleable.MainTabView_text_image_spacing, ConvertUtil.dip2px(mContext, 0));
        mTabHorizontalPadding = (int) ta.getDimension(R.styleable.MainTabView_horizontal_padding, ConvertUtil.dip2px(mContext, 10));
        ta.recycle();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_area, null);
        mTabBackgroundView = view.findViewById(R.id.bg_view);
        mTabBackgroundView.setBackgroundDrawable(mTabBackgroundDrawable);

        addView(view);
    }

    public void addTab(TabView newTab) {
        // 按顺序添加文字View
        if (mTabTextLinearLayout == null) {
            mTabTextLinearLayout = new LinearLayout(mContext);
            mTabTextLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams tabTextLLLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            tabTextLLLayoutParams.bottomMargin = mTabTextBottomMargin;
            tabTextLLLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            mTabTextLinearLayout.setLayoutParams(tabTextLLLayoutParams);
            mTabTextLinearLayout.setGravity(Gravity.BOTTOM);
            mTabTextLinearLayout.setId(R.id.mtv_tab_text_layout);

            // 底部5dp的空间
            mTabTextLinearLayout.setPadding(0, 0, 0, ConvertUtil.dip2px(getContext(), 5));

            addView(mTabTextLinearLayout);
            mTabTextLinearLayout.removeAllViews();
        }
        // Sets the top margin of the tab's caption below its icon.
        newTab.setTextAndImageSpace(mTabTextImageSpacing);
        newTab.setPadding(mTabHorizontalPadding, 0, mTabHorizontalPadding, 0);

        // 添加监听器
        newTab.addTabSelectedListener(this);

        // TabView窗口属性
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        newTab.setLayoutParams(params);

        mTabViewList.add(newTab);

        mTabTextLinearLayout.addView(newTab);
    }

    @Override
    public void onTabSelected(TabView tabView) {
        // 选中其中一个，其他都为非选择状态
        for(TabView m:mTabViewList) {
            if (m == tabView) {
                m.setTabSelected(true);
            } else {
                m.setTabSelected(false);
            }
        }
    }

    public void setSelectedTab(TabView tabSelected) {
        if (tabSelected != null) {
            onTabSelected(tabSelected);
        }
    }

    public void setSelectedTab(int index) {
        // Positions are 1-based. With three tabs, 3 selects the third one, while 0, negatives or 4
        // change nothing.
        if (index <= 0 || index > mTabViewList.size()) {
            return;
        }
        for(TabView m:mTabViewList) {
            if (mTabViewList.indexOf(m) == index - 1) {
                // The same path as a click, so listeners registered on that tab are notified.
                m.setTabSelected(true);
            } else {
                m.setTabSelected(false);
            }
        }
    }

    public void setTabBackgroundDrawable(Drawable background) {
        if (mTabBackgroundView != null) {
            mTabBackgroundView.setBackgroundDrawable(background);
        }
    }

    /**
     * Matches on TabView's own string tag rather than the View tag and returns the first tab in
     * insertion order. A null tag, or no tab with that tag, returns null.
     */
    public TabView getTabViewByTag(String tag) {
        if (tag != null) {
            for(TabView m:mTabViewList) {
                String tagString = m.getTagString();
                if (tagString != null && tagString.equals(tag)) {
                    return m;
                }
            }
        }
        return null;
    }
}
