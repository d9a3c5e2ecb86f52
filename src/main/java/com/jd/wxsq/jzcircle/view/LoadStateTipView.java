/*
 * Overlay that shows either a "no data" panel or a "load failed" panel, both taken from one
 * inflated layout. showNoDataTip picks one of two caller-set string resources, depending on
 * whether the given user id matches the logged-in user read from UserDao. showFailedTip switches
 * to the failure panel and makes a click anywhere on the view call the registered
 * OnClickRetryListener. The tip strings and the retry listener must be set before the matching
 * show method runs. setHeight resizes the inner view_relative container from the window height.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;

public class LoadStateTipView extends RelativeLayout {

    private View mFailView;
    private View mNoDataView;
    private View mNoDataIcon;
    private TextView mNoDataTip;
    private RelativeLayout mView;
    private Context mContext;

    /**
     * Tip shown when the listed user is the logged-in one; set through setSelfNoDataTip.
     */
    @StringRes
    private int mSelfTipId;
    @StringRes
    private int mOthersTipId;

    private OnClickRetryListener mRetryListener;

    public LoadStateTipView(Context context) {
        super(context);
        init(context);
    }

    public LoadStateTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadStateTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all constructors. Inflating with this as the root puts the layout's children
     * inside this view before the lookups below.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_load_state_tip, this);
        mFailView = findViewById(R.id.load_fail_rl);
        mNoDataView = findViewById(R.id.no_data_rl);
        mNoDataIcon = mNoDataView.findViewById(R.id.icon_view);
        mNoDataTip = (TextView) mNoDataView.findViewById(R.id.tips_tv);
        mView= (RelativeLayout) findViewById(R.id.view_relative);
    }

    public void setNoDataIcon(@DrawableRes int resId) {
        mNoDataIcon.setBackgroundResource(resId);
    }

    public void setSelfNoDataTip(@StringRes int resId) {
        mSelfTipId = resId;
    }

    public void setOthersNoDataTip(@StringRes int resId) {
        mOthersTipId = resId;
    }

    public void showNoDataTip(long userId) {
        // If UserDao fails or has no login user, the exception is swallowed and wid stays 0.
        long wid = 0;
        try {
            UserInfoBean loginUser = UserDao.getLoginUser();
            wid = loginUser.getWid();
        } catch (Exception ignore) {
        }
        // The "self" tip is shown only when the given user is the logged-in one
        boolean isSelf = (userId == wid) && (userId != 0);
        // Both ids are string resources, so the matching setter must have been called first.
        mNoDataTip.setText(isSelf ? mSelfTipId : mOthersTipId);
        mNoDataView.setVisibility(VISIBLE);
        mFailView.setVisibility(GONE);
        setVisibility(VISIBLE);
        // Removes the retry click so the no-data state does not trigger a reload.
        setOnClickListener(null);
    }

    /**
     * Does not change this view's own visibility, so the failure panel appears only if the view is
     * already visible.
     */
    public void showFailedTip() {
        mNoDataView.setVisibility(GONE);
        mFailView.setVisibility(VISIBLE);
        setOnClickListener(mClickListener);
    }

    public void setHeight(Context context,boolean change){
        ViewGroup.LayoutParams pp=mView.getLayoutParams();
        // When change is true, 215 dp plus 40 dp is taken off the window height; otherwise 46 dp
        // plus 40 dp is taken off.
        if(change){
            pp.height= ConvertUtil.getWindowHeightPX(context) - ConvertUtil.dp2px(context, 215)-ConvertUtil.dp2px(context,40);
        }else{
            pp.height= ConvertUtil.getWindowHeightPX(context) - ConvertUtil.dp2px(context, 46)-ConvertUtil.dp2px(context,40);
        }
        mView.setLayoutParams(pp);
    }
    /**
     * Attached only by showFailedTip. If no retry listener is set, a click does nothing.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mRetryListener != null) {
                mRetryListener.onRetry();
            }
        }
    };

    public void setRetryListener(OnClickRetryListener mRetryListener) {
        this.mRetryListener = mRetryListener;
    }

    public interface OnClickRetryListener {
        void onRetry();
    }
}
