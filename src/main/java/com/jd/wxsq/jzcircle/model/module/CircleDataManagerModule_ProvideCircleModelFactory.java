/*
 * Factory that produces a CircleModel by calling the module's provider method each time get()
 * runs. create() wraps a given module instance. get() turns a null result into a
 * NullPointerException with the message shown. This class keeps no instance of its own.
 */
package com.jd.wxsq.jzcircle.model.module;

import com.jd.wxsq.jzcircle.model.CircleModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CircleDataManagerModule_ProvideCircleModelFactory implements Factory<CircleModel> {
  private final CircleDataManagerModule module;

  public CircleDataManagerModule_ProvideCircleModelFactory(CircleDataManagerModule module) {
    // The assert only runs when assertions are enabled, so a null module can otherwise pass here
    // and fail later inside get().
    assert module != null;
    this.module = module;
  }

  @Override
  public CircleModel get() {
    return Preconditions.checkNotNull(
        module.provideCircleModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CircleModel> create(CircleDataManagerModule module) {
    return new CircleDataManagerModule_ProvideCircleModelFactory(module);
  }
}
