/*
 * Feed view contract, which currently holds only the like callbacks it inherits.
 */
package com.jd.wxsq.jzcircle.view;

public interface IFeedView extends IFeedLikeView {
}
