/*
 * Dagger module holding the activity and a from string given at construction, which it passes to
 * the presenter it creates.
 */
package com.jd.wxsq.jzcircle.activity.module;

import com.jd.wxsq.jzcircle.activity.CircleDetailBaseActivity;
import com.jd.wxsq.jzcircle.activity.presenter.CircleDetailBaseActivityPresenter;
import com.jd.wxsq.jzcircle.activity.presenter.ICircleDetailBaseActivityPresenter;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class CircleDetailBaseActivityModule {
    private CircleDetailBaseActivity mCircleDetailBaseActivity;
    private String mFrom;

    public CircleDetailBaseActivityModule(CircleDetailBaseActivity circleDetailBaseActivity, String from) {
        this.mCircleDetailBaseActivity = circleDetailBaseActivity;
        this.mFrom = from;
    }

    /**
     * Singleton here means one presenter per component, since the component caches this method's
     * result; it is not app-wide.
     */
    @Provides @Singleton public ICircleDetailBaseActivityPresenter provideCircleDetailBaseActivityPresenter() {
        return new CircleDetailBaseActivityPresenter(mCircleDetailBaseActivity, mFrom);
    }
}
