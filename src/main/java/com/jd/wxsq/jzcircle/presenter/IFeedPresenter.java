/*
 * Feed presenter contract; it adds nothing to the like presenter's methods.
 */
package com.jd.wxsq.jzcircle.presenter;

public interface IFeedPresenter extends IFeedLikePresenter {
}
