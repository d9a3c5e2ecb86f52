/*
 * Fills CircleDataManager's injected field from a Provider. The constructor or create stores the
 * provider, and injectMembers asks it for a CircleModel on each call, rejecting a null target with
 * NullPointerException.
 */
package com.jd.wxsq.jzcircle.model;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CircleDataManager_MembersInjector
    implements MembersInjector<CircleDataManager> {
  private final Provider<CircleModel> mCircleModelProvider;

  public CircleDataManager_MembersInjector(Provider<CircleModel> mCircleModelProvider) {
    // The assert runs only when assertions are enabled; otherwise a null provider goes unnoticed
    // until get is called.
    assert mCircleModelProvider != null;
    this.mCircleModelProvider = mCircleModelProvider;
  }

  public static MembersInjector<CircleDataManager> create(
      Provider<CircleModel> mCircleModelProvider) {
    return new CircleDataManager_MembersInjector(mCircleModelProvider);
  }

  @Override
  public void injectMembers(CircleDataManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mCircleModel = mCircleModelProvider.get();
  }

  /**
   * Static variant with no null check on instance, so a null target fails with a plain
   * NullPointerException on the field write.
   */
  public static void injectMCircleModel(
      CircleDataManager instance, Provider<CircleModel> mCircleModelProvider) {
    instance.mCircleModel = mCircleModelProvider.get();
  }
}
