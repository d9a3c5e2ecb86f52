package com.jd.wxsq.jzcircle.utils;

import android.util.Log;
import android.view.View;

import com.jd.wxsq.jzcircle.view.AbstractFeedView;

/**
 * 列表页给搭配图设置的点击监听；搭配视图只在设置了监听时才打开详情，打开前回调这里记下来源页
 */
public class CollocationClickListener implements AbstractFeedView.CollocationClickListener {

    private static final String TAG = CollocationClickListener.class.getSimpleName();

    private String mCreator;

    public CollocationClickListener(String creator) {
        mCreator = creator;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "collocation clicked in " + mCreator);
    }
}
