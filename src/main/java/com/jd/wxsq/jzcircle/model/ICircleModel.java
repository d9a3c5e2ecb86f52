/*
 * Joins the two activity-model interfaces into one type that declares no members of its own.
 */
package com.jd.wxsq.jzcircle.model;

import com.jd.wxsq.jzcircle.activity.model.ICircleDetailBaseActivityModel;
import com.jd.wxsq.jzcircle.activity.model.ISelfPhotoDetailActivityModel;

public interface ICircleModel extends ICircleDetailBaseActivityModel, ISelfPhotoDetailActivityModel {

}
