/*
 * Builds the root component from a required module: initialize wraps the module's presenter
 * factory in a caching provider and builds the base activity's members injector around it. The
 * inner child component reuses that cached provider and adds its own cached self-photo presenter,
 * so build must run before any inject or get call.
 */
package com.jd.wxsq.jzcircle.activity.component;

import com.jd.wxsq.jzcircle.activity.CircleDetailBaseActivity;
import com.jd.wxsq.jzcircle.activity.CircleDetailBaseActivity_MembersInjector;
import com.jd.wxsq.jzcircle.activity.SelfPhotoDetailActivity;
import com.jd.wxsq.jzcircle.activity.SelfPhotoDetailActivity_MembersInjector;
import com.jd.wxsq.jzcircle.activity.module.CircleDetailBaseActivityModule;
import com.jd.wxsq.jzcircle.activity.module.CircleDetailBaseActivityModule_ProvideCircleDetailBaseActivityPresenterFactory;
import com.jd.wxsq.jzcircle.activity.module.SelfPhotoDetailActivityModule;
import com.jd.wxsq.jzcircle.activity.module.SelfPhotoDetailActivityModule_ProvideSelfPhotoDetailActivityPresenterFactory;
import com.jd.wxsq.jzcircle.activity.presenter.ICircleDetailBaseActivityPresenter;
import com.jd.wxsq.jzcircle.activity.presenter.ISelfPhotoDetailActivityPresenter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCircleDetailBaseActivityComponent implements CircleDetailBaseActivityComponent {
  /**
   * Wrapped by DoubleCheck, so the module's provide method runs at most once per component and
   * later requests return that first presenter.
   */
  private Provider<ICircleDetailBaseActivityPresenter>
      provideCircleDetailBaseActivityPresenterProvider;

  private MembersInjector<CircleDetailBaseActivity> circleDetailBaseActivityMembersInjector;

  private DaggerCircleDetailBaseActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The provider must be assigned before the members injector is created, since the injector is
   * built around that provider field.
   */
  private void initialize(final Builder builder) {
    this.provideCircleDetailBaseActivityPresenterProvider =
        DoubleCheck.provider(
            CircleDetailBaseActivityModule_ProvideCircleDetailBaseActivityPresenterFactory.create(
                builder.circleDetailBaseActivityModule));

    this.circleDetailBaseActivityMembersInjector =
        CircleDetailBaseActivity_MembersInjector.create(
            provideCircleDetailBaseActivityPresenterProvider);
  }

  @Override
  public void inject(CircleDetailBaseActivity activity) {
    // Sets the activity's injected members from the cached provider; injecting two activities with
    // one component gives both the same presenter.
    circleDetailBaseActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public SelfPhotoDetailActivityComponent get(SelfPhotoDetailActivityModule module) {
    // Each call makes a new child component with its own self-photo presenter cache, while sharing
    // this component's base presenter provider.
    return new SelfPhotoDetailActivityComponentImpl(module);
  }

  public static final class Builder {
    private CircleDetailBaseActivityModule circleDetailBaseActivityModule;

    private Builder() {}

    public CircleDetailBaseActivityComponent build() {
      // The module has no no-argument constructor to fall back on, so building without it fails
      // here instead of at the first injection.
      if (circleDetailBaseActivityModule == null) {
        throw new IllegalStateException(
            CircleDetailBaseActivityModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerCircleDetailBaseActivityComponent(this);
    }

    public Builder circleDetailBaseActivityModule(
        CircleDetailBaseActivityModule circleDetailBaseActivityModule) {
      // Null is rejected at once, so build's null check only catches a module that was never set.
      this.circleDetailBaseActivityModule = Preconditions.checkNotNull(circleDetailBaseActivityModule);
      return this;
    }
  }

  private final class SelfPhotoDetailActivityComponentImpl
      implements SelfPhotoDetailActivityComponent {
    private final SelfPhotoDetailActivityModule selfPhotoDetailActivityModule;

    private Provider<ISelfPhotoDetailActivityPresenter>
        provideSelfPhotoDetailActivityPresenterProvider;

    private MembersInjector<SelfPhotoDetailActivity> selfPhotoDetailActivityMembersInjector;

    private SelfPhotoDetailActivityComponentImpl(
        SelfPhotoDetailActivityModule selfPhotoDetailActivityModule) {
      this.selfPhotoDetailActivityModule =
          Preconditions.checkNotNull(selfPhotoDetailActivityModule);
      initialize();
    }

    private void initialize() {
      this.provideSelfPhotoDetailActivityPresenterProvider =
          DoubleCheck.provider(
              SelfPhotoDetailActivityModule_ProvideSelfPhotoDetailActivityPresenterFactory.create(
                  selfPhotoDetailActivityModule));

      // Passes the parent's provider first, so the base-class fields of a self-photo activity
      // share the parent component's cached base presenter rather than a new one.
      this.selfPhotoDetailActivityMembersInjector =
          SelfPhotoDetailActivity_MembersInjector.create(
              DaggerCircleDetailBaseActivityComponent.this
                  .provideCircleDetailBaseActivityPresenterProvider,
              provideSelfPhotoDetailActivityPresenterProvider);
    }

    @Override
    public void inject(SelfPhotoDetailActivity activity) {
      selfPhotoDetailActivityMembersInjector.injectMembers(activity);
    }
  }
}
