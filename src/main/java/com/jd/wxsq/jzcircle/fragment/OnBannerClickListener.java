package com.jd.wxsq.jzcircle.fragment;

import android.util.Log;
import android.view.View;

import com.jd.wxsq.jzcircle.utils.CircleUtils;

/**
 * 广场页横幅的点击：在内置浏览器中打开横幅的链接
 */
class OnBannerClickListener implements View.OnClickListener {

    private static final String TAG = OnBannerClickListener.class.getSimpleName();

    private String mUrl;

    /**
     * 横幅序号，从1开始
     */
    private int mPosition;

    OnBannerClickListener(String url, int position) {
        mUrl = url;
        mPosition = position;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "banner " + mPosition + " clicked");
        CircleUtils.openUrl(v.getContext(), mUrl);
    }
}
