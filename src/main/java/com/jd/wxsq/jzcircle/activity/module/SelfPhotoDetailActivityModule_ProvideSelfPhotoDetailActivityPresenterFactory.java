/*
 * Factory that builds a fresh self-photo presenter from the module on each get; caching is added
 * by the child component that wraps it.
 */
package com.jd.wxsq.jzcircle.activity.module;

import com.jd.wxsq.jzcircle.activity.presenter.ISelfPhotoDetailActivityPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SelfPhotoDetailActivityModule_ProvideSelfPhotoDetailActivityPresenterFactory
    implements Factory<ISelfPhotoDetailActivityPresenter> {
  private final SelfPhotoDetailActivityModule module;

  public SelfPhotoDetailActivityModule_ProvideSelfPhotoDetailActivityPresenterFactory(
      SelfPhotoDetailActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ISelfPhotoDetailActivityPresenter get() {
    // Rejects a null presenter with a NullPointerException so no injected field is left null.
    return Preconditions.checkNotNull(
        module.provideSelfPhotoDetailActivityPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by the child component's initialize step.
   */
  public static Factory<ISelfPhotoDetailActivityPresenter> create(
      SelfPhotoDetailActivityModule module) {
    return new SelfPhotoDetailActivityModule_ProvideSelfPhotoDetailActivityPresenterFactory(module);
  }
}
