/*
 * Lazily built singleton that obtains one CircleModel through Dagger injection. It hands that
 * model out as both ISelfPhotoDetailActivityModel and ICircleDetailBaseActivityModel, so both
 * getters return the same object.
 */
package com.jd.wxsq.jzcircle.model;

import com.jd.wxsq.jzcircle.activity.model.ICircleDetailBaseActivityModel;
import com.jd.wxsq.jzcircle.activity.model.ISelfPhotoDetailActivityModel;
import com.jd.wxsq.jzcircle.model.component.DaggerCircleDataManagerComponent;
import com.jd.wxsq.jzcircle.model.module.CircleDataManagerModule;

import javax.inject.Inject;

/**
 * Desc 圈子数据管理
 */
public class CircleDataManager {

    @Inject
    CircleModel mCircleModel;

    /**
     * mCircleModel stays null until inject(this) returns, so nothing in the constructor may use it
     * before this call.
     */
    private CircleDataManager() {
        DaggerCircleDataManagerComponent.builder().circleDataManagerModule(
                new CircleDataManagerModule()).build().inject(this);
    }

    /**
     * INSTANCE is created the first time getInstance touches Holder, and the JVM's class
     * initialisation makes that creation happen once even across threads.
     */
    private static class Holder {
        public static final CircleDataManager INSTANCE = new CircleDataManager();
    }

    public static CircleDataManager getInstance() {
        return Holder.INSTANCE;
    }

    public ISelfPhotoDetailActivityModel getSelfPhotoDetailActivityModel() {
        return mCircleModel;
    }

    public ICircleDetailBaseActivityModel getCircleDetailBaseActivityModel() {
        return mCircleModel;
    }
}
