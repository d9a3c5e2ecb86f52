/*
 * A RelativeLayout that acts as a confirm button and can swap its label for a small spinner while
 * work is running. Every constructor calls init, which adds a full-width text label and a hidden
 * progress bar as the layout's two children. setIsLoading then toggles between them and disables
 * the layout during loading, and isLoading returns the last flag passed in.
 */
package com.jd.wxsq.jztrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztrade.R;

public class BtnWithLoading extends RelativeLayout {

    private boolean mIsLoading;
    private TextView mBtnView;
    private ProgressBar mLoadingView;

    public BtnWithLoading(Context context) {
        super(context);
        init(context);
    }

    public BtnWithLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BtnWithLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mBtnView = new TextView(context);
        mBtnView.setTextAppearance(context, R.style.Btn);
        mBtnView.setText(R.string.confirm);
        mBtnView.setGravity(Gravity.CENTER);
        // The label fills the parent's width at a fixed height of 45dp.
        LayoutParams btnLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(context, 45));
        int horizontalMargin = ConvertUtil.dip2px(context, 10);
        int verticalMargin = ConvertUtil.dip2px(context, 15);
        btnLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        this.setPadding(0, 0, 0, verticalMargin);
        mBtnView.setLayoutParams(btnLayoutParams);
        mBtnView.setBackgroundResource(R.drawable.selector_confirm_btn);
        this.addView(mBtnView);

        mLoadingView = new ProgressBar(context);
        int size = ConvertUtil.dip2px(context, 25);
        LayoutParams loadingLayoutParams = new LayoutParams(size, size);
        // The spinner is 25dp square and centred in the layout. It is added after the label, so it
        // draws on top of it.
        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLoadingView.setLayoutParams(loadingLayoutParams);
        mLoadingView.setVisibility(GONE);
        this.addView(mLoadingView);
    }



    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
        mLoadingView.setVisibility(isLoading ? VISIBLE : GONE);
        // Only this layout's enabled flag changes here; the label's own enabled state is not
        // touched.
        this.setEnabled(!isLoading);
        // The text is cleared while loading so the spinner doesn't sit over it. Afterwards the
        // confirm string is always restored, which replaces any other text the label had.
        mBtnView.setText(isLoading ? "" : getResources().getString(R.string.confirm));

    }

    public boolean isLoading() {
        return mIsLoading;
    }
}
