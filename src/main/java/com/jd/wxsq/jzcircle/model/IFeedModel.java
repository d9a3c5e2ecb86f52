/*
 * Feed model type that adds nothing to IFeedLikeModel's like and unlike methods.
 */
package com.jd.wxsq.jzcircle.model;

public interface IFeedModel extends IFeedLikeModel {

}
