/*
 * Wraps a ProgressWebView in the pull-to-refresh base so that a vertical pull from the top reloads
 * the page. Every constructor installs one shared static listener. That listener reloads the inner
 * view and ends the refresh indicator after a fixed delay. The base asks createRefreshableView for
 * the child view and then checks isReadyForPullStart and isReadyForPullEnd against the inner web
 * view's scroll position. Its save and restore hooks also carry the web view's own state in the
 * same Bundle.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.component.ProgressWebView;

public class PullToRefreshProgressWebView extends PullToRefreshBase<ProgressWebView> {

	/**
	 * Static and stateless, so one instance serves every view; the refresh ends 4000 ms after
	 * reload() is called, whether or not the page has finished loading.
	 */
	private static final OnRefreshListener<ProgressWebView> defaultOnRefreshListener = new OnRefreshListener<ProgressWebView>() {

		public void onRefresh(final PullToRefreshBase<ProgressWebView> refreshView) {
			// Do work to refresh the list here.
			refreshView.getRefreshableView().reload();
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.onRefreshComplete(); //这里表示刷新完成
                }
            }, 4000);

		}
	};

	private OnScrollChangedListener mOnScrollChangedListener;

	public PullToRefreshProgressWebView(Context context) {
		super(context);
		setOnRefreshListener(defaultOnRefreshListener);
	}

	public PullToRefreshProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(defaultOnRefreshListener);
	}

	public PullToRefreshProgressWebView(Context context, Mode mode) {
		super(context, mode);
		setOnRefreshListener(defaultOnRefreshListener);
	}

	public PullToRefreshProgressWebView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		setOnRefreshListener(defaultOnRefreshListener);
	}

	public void loadUrl(String url) {
		getRefreshableView().loadUrl(url);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ProgressWebView createRefreshableView(Context context, AttributeSet attrs) {
		ProgressWebView webView;
		webView = new ProgressWebView(context, attrs);

		webView.setId(R.id.webview);
		webView.setPullToRefresh(this);
		return webView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getWebView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		float mContentHeight = mRefreshableView.getWebView().getContentHeight();
		float mTmp = mRefreshableView.getWebView().getScale();
		// Content height is in unscaled units, so it is multiplied by the zoom scale and floored;
		// e.g. height 1000 at scale 1.5 gives 1500, and with an 800 px tall view a pull from the
		// end is allowed once scrollY reaches 700.
		float exactContentHeight = (float) Math.floor(mContentHeight * mTmp);
		return mRefreshableView.getWebView().getScrollY() >= (exactContentHeight - mRefreshableView.getWebView().getHeight());
	}

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        mRefreshableView.getWebView().restoreState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
        mRefreshableView.getWebView().saveState(saveState);
    }

	public static interface OnScrollChangedListener {

		public boolean onScrollChanged(int deltaX, int deltaY, int scrollX, int scrollY);
	}

	public void setOnScrollChangedListener(final OnScrollChangedListener onScrollChangedListener) {
		this.mOnScrollChangedListener = onScrollChangedListener;
	}

}
