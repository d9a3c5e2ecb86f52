/*
 * A single tab with an icon centered at the top and a caption below it, both styled by selection
 * state. A tap, or setTabSelected(true), goes through onClick. Only a change from unselected to
 * selected refreshes the look and notifies every registered TabSelectedListener in order.
 * setTabSelected(false) refreshes quietly and notifies no one. refreshTab picks the normal or
 * selected color and drawable from the fields filled by the chainable setters, and each drawable
 * setter reapplies the current state at once.
 */
package com.jd.wxsq.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.app.R;

import java.util.ArrayList;
import java.util.List;

public class TabView extends RelativeLayout implements View.OnClickListener {
    private ImageView mImageView;
    private TextView mTextView;

    private Context mContext;
    private Drawable mImageNormalDrawable;
    private Drawable mImageSelectedDrawable;

    private int mNameNormalColor;
    private int mNameSelectedColor;

    private boolean mSelected = false;

    /**
     * Kept apart from the View tag and used by MainTabViewLayout.getTabViewByTag to find a tab.
     */
    private String mTag;

    public interface TabSelectedListener {
        public void onTabSelected(TabView tabView);
    }

    /**
     * Notified in the order added. A listener added twice is called twice.
     */
    private List<TabSelectedListener> mTabSelectedListenerList;

    /**
     * 构造方法
     * @param context
     */
    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        mNameNormalColor = context.getResources().getColor(R.color.fontTitle333333);
        mNameSelectedColor = context.getResources().getColor(R.color.redE11644);

        // 设置TabView图标
        mImageView = new ImageView(mContext);
        // The caption's BELOW rule refers to this ID, so the caption is laid out under the icon.
        mImageView.setId(R.id.image_view);
        LayoutParams imageLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLP.addRule(ALIGN_PARENT_TOP, TRUE);
        imageLP.addRule(CENTER_HORIZONTAL, TRUE);
        mImageView.setLayoutParams(imageLP);
        addView(mImageView);

        // 设置底部的文字在下方
        mTextView = new TextView(mContext);
        LayoutParams nameTvLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameTvLP.addRule(CENTER_HORIZONTAL, TRUE);
        nameTvLP.addRule(BELOW, R.id.image_view);
        mTextView.setLayoutParams(nameTvLP);
        // A caption that is neither clickable nor enabled does not consume touches, so taps on it
        // fall through to the tab's own click listener.
        mTextView.setClickable(false);
        mTextView.setEnabled(false);
        mTextView.setTextSize(10);
        addView(mTextView);

        // 选中状态监听器列表
        mTabSelectedListenerList = new ArrayList<>();
        // Placeholder parameters; MainTabViewLayout replaces them with weighted ones in addTab.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        // 设置监听器
        setOnClickListener(this);
    }

    /**
     * 底部文字
     *
     * @param name
     * @return
     */
    public TabView setName(String name) {
        mTextView.setText(name);
        return this;
    }

    public TabView setNameTextSize(int size) {
        mTextView.setTextSize(size);
        return this;
    }

    /**
     * The color setters do not refresh the tab, so a new color appears only at the next
     * refreshTab, for example on the next state change or drawable setter.
     */
    public TabView setNameNormalColor(int nameNormalColor) {
        this.mNameNormalColor = nameNormalColor;
        return this;
    }

    public TabView setNameSelectedColor(int mNameSelectedColor) {
        this.mNameSelectedColor = mNameSelectedColor;
        return this;
    }

    public TabView setImageNormalDrawableResource(Context context, int id) {
        // Drawables loaded by resource ID are used at their loaded size and are not passed through
        // zoomDrawable.
        mImageNormalDrawable = context.getResources().getDrawable(id);
        refreshTab(mSelected);
        return this;
    }

    public TabView setImageNormalDrawable(Context context, Drawable normalDrawable) {
        mImageNormalDrawable = normalDrawable;
        // Rescaled through zoomDrawable. This throws ClassCastException unless the drawable is a
        // BitmapDrawable.
        mImageNormalDrawable = zoomDrawable(context, mImageNormalDrawable);
        refreshTab(mSelected);
        return this;
    }

    public TabView setImageSelectedDrawableResource(Context context, int id) {
        mImageSelectedDrawable = context.getResources().getDrawable(id);
        refreshTab(mSelected);
        return this;
    }

    public TabView setImageSelectedDrawable(Context context, Drawable selectedDrawable) {
        mImageSelectedDrawable = selectedDrawable;
        mImageSelectedDrawable = zoomDrawable(context, mImageSelectedDrawable);
        refreshTab(mSelected);
        return this;
    }

    public TabView setTagString(String tag) {
        this.mTag = tag;
        return this;
    }

    public String getTagString() {
        return mTag;
    }

    public void setTextAndImageSpace(int space) {
        // Only changes the margin object, so the new spacing shows after the next layout pass.
        // MainTabViewLayout calls this before the tab is attached.
        LayoutParams tvLP = (LayoutParams) mTextView.getLayoutParams();
        tvLP.topMargin = space;
    }

    public void setTabSelected(boolean selected) {
        if (selected) {
            // Routed through onClick so selection from code notifies listeners just as a tap does.
            // An already selected tab is left unchanged.
            onClick(this);
        } else {
            mSelected = false;
            refreshTab(mSelected);
        }
    }

    @Override
    public void onClick(View v) {
        // This guard stops repeat notifications and ends the nested call coming back from
        // MainTabViewLayout.onTabSelected.
        if (!mSelected) {
            mSelected = true;

            // 刷新状态
            refreshTab(mSelected);

            for (TabSelectedListener listener : mTabSelectedListenerList) {
                // 这里只用TabView，类中的信息比较少，避免重复传递，之后取其它信息的时候
                // 直接调用TabView的函数即可
                listener.onTabSelected(this);
            }
        }
    }

    /**
     * 1. 刷新是否被选中了
     * 2. 颜色
     * 3. 背景图片
     * @param selected
     */
    public void refreshTab(boolean selected) {
        if (mTextView != null) {
            if (selected) {
                mTextView.setTextColor(mNameSelectedColor);
            } else {
                mTextView.setTextColor(mNameNormalColor);
            }
        }

        if (mImageView != null) {
            if (selected) {
                mImageView.setImageDrawable(mImageSelectedDrawable);
            } else {
                mImageView.setImageDrawable(mImageNormalDrawable);
            }
        }
    }

    public TabView addTabSelectedListener(TabSelectedListener listener) {
        mTabSelectedListenerList.add(listener);
        return this;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    private Drawable zoomDrawable(Context context, Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldBmp = drawableToBitmap(drawable);
        float density = context.getResources().getDisplayMetrics().density;

        // Scales by density/3. A 90x90 bitmap at density 2.0 becomes 60x60, and at density 3.0 it
        // stays 90x90. A side of 100 at density 2.0 gives 66.67, which the cast truncates to 66.
        float scaleWidth = density / 3 * ((float) width);
        float scaleHeight = density / 3 * ((float) height);

        // If truncation leaves a side at 0, such as a 1px side at density 1.0, createScaledBitmap
        // throws IllegalArgumentException.
        Bitmap newBmp = Bitmap.createScaledBitmap(oldBmp, (int) scaleWidth, (int) scaleHeight, true);
        return new BitmapDrawable(context.getResources(), newBmp);
    }

    /**
     * Overrides View.isSelected to report this tab's own flag rather than the View's selected
     * state.
     */
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Overrides View.setSelected but only sets the flag. It neither calls super nor refreshes the
     * look, and it notifies no listeners.
     */
    public void setSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }
}
