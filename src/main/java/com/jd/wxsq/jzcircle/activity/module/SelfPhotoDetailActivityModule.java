/*
 * Dagger module carrying the self-photo view and a from string, handed to each new self-photo
 * presenter it builds.
 */
package com.jd.wxsq.jzcircle.activity.module;

import com.jd.wxsq.jzcircle.activity.presenter.ISelfPhotoDetailActivityPresenter;
import com.jd.wxsq.jzcircle.activity.presenter.SelfPhotoDetailActivityPresenter;
import com.jd.wxsq.jzcircle.view.ISelfPhotoDetailActivityView;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class SelfPhotoDetailActivityModule {
    private ISelfPhotoDetailActivityView mView;
    private String mFrom;

    public SelfPhotoDetailActivityModule(ISelfPhotoDetailActivityView view, String from) {
        this.mView = view;
        this.mFrom = from;
    }

    /**
     * Called once per child component because that component caches the result, so each child gets
     * its own presenter.
     */
    @Provides @Singleton public ISelfPhotoDetailActivityPresenter provideSelfPhotoDetailActivityPresenter() {
        return new SelfPhotoDetailActivityPresenter(mView, mFrom);
    }
}
