/*
 * Dagger module that provides the CircleModel, built with its no-argument constructor and marked
 * Singleton so each component keeps one instance.
 */
package com.jd.wxsq.jzcircle.model.module;

import com.jd.wxsq.jzcircle.model.CircleModel;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class CircleDataManagerModule {
    @Provides
    @Singleton
    CircleModel provideCircleModel() {
        return new CircleModel();
    }
}
