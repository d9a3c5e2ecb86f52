/*
 * Declares a singleton-scoped Dagger component, built from CircleDataManagerModule, that injects
 * the fields of a CircleDataManager.
 */
package com.jd.wxsq.jzcircle.model.component;

import com.jd.wxsq.jzcircle.model.CircleDataManager;
import com.jd.wxsq.jzcircle.model.module.CircleDataManagerModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {CircleDataManagerModule.class})
public interface CircleDataManagerComponent {
    void inject(CircleDataManager circleDataManager);
}
