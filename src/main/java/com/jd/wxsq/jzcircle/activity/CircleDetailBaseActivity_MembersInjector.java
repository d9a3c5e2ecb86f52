/*
 * Dagger member injector that sets the presenter field of a CircleDetailBaseActivity, calling the
 * provider once per injectMembers call.
 */
package com.jd.wxsq.jzcircle.activity;

import com.jd.wxsq.jzcircle.activity.presenter.ICircleDetailBaseActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CircleDetailBaseActivity_MembersInjector implements MembersInjector<CircleDetailBaseActivity> {
    private final Provider<ICircleDetailBaseActivityPresenter> mPresenterProvider;

    public CircleDetailBaseActivity_MembersInjector(Provider<ICircleDetailBaseActivityPresenter> mPresenterProvider) {
        // The assert runs only when assertions are enabled; otherwise a null provider is accepted
        // here and fails only when injectMembers calls get().
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<CircleDetailBaseActivity> create(Provider<ICircleDetailBaseActivityPresenter> mPresenterProvider) {
        return new CircleDetailBaseActivity_MembersInjector(mPresenterProvider);
    }


    @Override
    public void injectMembers(CircleDetailBaseActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Writes the field directly, so mPresenter must be non-private and visible from this
            // package.
            instance.mPresenter = mPresenterProvider.get();
        }
    }
}
