/*
 * Child component, made by the parent's get method, injecting a self-photo detail activity from
 * its module plus the parent's base presenter.
 */
package com.jd.wxsq.jzcircle.activity.component;

import com.jd.wxsq.jzcircle.activity.SelfPhotoDetailActivity;
import com.jd.wxsq.jzcircle.activity.module.SelfPhotoDetailActivityModule;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Singleton
@Subcomponent(modules = SelfPhotoDetailActivityModule.class)
public interface SelfPhotoDetailActivityComponent {
    void inject(SelfPhotoDetailActivity activity);
}
