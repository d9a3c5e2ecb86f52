/*
 * Hosts the classification search page: it inflates its layout, registers itself in the
 * application-wide activity list under a page label, and mounts a new ClassificationFragment into
 * main_content. Web view requests are passed on to whichever fragment is current.
 */
package com.jd.wxsq.app;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.jd.wxsq.app.Fragment.ClassificationFragment;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.component.ProgressWebView;

/**
 * 分类搜索页
 */
public class ClassificationActivity extends JzActivityBase {

    public static final String TAG = "ClassificationActivity";

    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification);

        // Assigns the header field inherited from JzActivityBase.
        appHeadView = (LinearLayout)findViewById(R.id.appHead);

        SysApplication.getInstance().addActivity("分类搜索页", ClassificationActivity.this);
        initializeWithFragment(R.id.main_content, new ClassificationFragment());
    }

    @Override
    protected ProgressWebView getWebView() {
        return mCurrentFragment.getWebView();
    }
}
