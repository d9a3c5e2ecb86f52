/*
 * Factory that calls the module's presenter method on every get, with no caching of its own; the
 * component wraps it in a caching provider.
 */
package com.jd.wxsq.jzcircle.activity.module;

import com.jd.wxsq.jzcircle.activity.presenter.ICircleDetailBaseActivityPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CircleDetailBaseActivityModule_ProvideCircleDetailBaseActivityPresenterFactory
    implements Factory<ICircleDetailBaseActivityPresenter> {
  private final CircleDetailBaseActivityModule module;

  public CircleDetailBaseActivityModule_ProvideCircleDetailBaseActivityPresenterFactory(
      CircleDetailBaseActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ICircleDetailBaseActivityPresenter get() {
    // A null from the provide method throws a NullPointerException here instead of being injected.
    return Preconditions.checkNotNull(
        module.provideCircleDetailBaseActivityPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by the component's initialize step.
   */
  public static Factory<ICircleDetailBaseActivityPresenter> create(
      CircleDetailBaseActivityModule module) {
    return new CircleDetailBaseActivityModule_ProvideCircleDetailBaseActivityPresenterFactory(module);
  }
}
