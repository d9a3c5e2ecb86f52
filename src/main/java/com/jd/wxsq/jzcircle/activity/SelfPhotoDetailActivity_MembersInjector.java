/*
 * Dagger MembersInjector that fills the presenter fields of a SelfPhotoDetailActivity from two
 * providers. It is built through create or the constructor and then called with injectMembers. A
 * null instance throws NullPointerException. Each injection calls get on both providers, first for
 * the field as declared on CircleDetailBaseActivity, then for the field seen through
 * SelfPhotoDetailActivity.
 */
package com.jd.wxsq.jzcircle.activity;

import com.jd.wxsq.jzcircle.activity.presenter.ICircleDetailBaseActivityPresenter;
import com.jd.wxsq.jzcircle.activity.presenter.ISelfPhotoDetailActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelfPhotoDetailActivity_MembersInjector implements MembersInjector<SelfPhotoDetailActivity> {
    private final Provider<ICircleDetailBaseActivityPresenter> mPresenterProvider;
    private final Provider<ISelfPhotoDetailActivityPresenter> mSelfPhotoPresenterProvider;

    public SelfPhotoDetailActivity_MembersInjector(Provider<ICircleDetailBaseActivityPresenter> mPresenterProvider, Provider<ISelfPhotoDetailActivityPresenter> mSelfPhotoPresenterProvider) {
        // The null checks on the providers run only when Java assertions are enabled.
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
        assert mSelfPhotoPresenterProvider != null;
        this.mSelfPhotoPresenterProvider = mSelfPhotoPresenterProvider;
    }

    public static MembersInjector<SelfPhotoDetailActivity> create(Provider<ICircleDetailBaseActivityPresenter> mPresenterProvider, Provider<ISelfPhotoDetailActivityPresenter> mSelfPhotoPresenterProvider) {
        return new SelfPhotoDetailActivity_MembersInjector(mPresenterProvider, mSelfPhotoPresenterProvider);
    }

    public void injectMembers(SelfPhotoDetailActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            ((CircleDetailBaseActivity) instance).mPresenter = this.mPresenterProvider.get();
            instance.mPresenter = this.mSelfPhotoPresenterProvider.get();
        }
    }
}
