/*
 * Dagger root component that fills a circle detail activity with a presenter from its module, and
 * opens a child component for the self-photo detail screen.
 */
package com.jd.wxsq.jzcircle.activity.component;

import com.jd.wxsq.jzcircle.activity.CircleDetailBaseActivity;
import com.jd.wxsq.jzcircle.activity.module.CircleDetailBaseActivityModule;
import com.jd.wxsq.jzcircle.activity.module.SelfPhotoDetailActivityModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = CircleDetailBaseActivityModule.class)
public interface CircleDetailBaseActivityComponent {
    void inject(CircleDetailBaseActivity activity);
    SelfPhotoDetailActivityComponent get(SelfPhotoDetailActivityModule module);
}
