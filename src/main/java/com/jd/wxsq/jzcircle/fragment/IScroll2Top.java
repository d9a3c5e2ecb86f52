/*
 * Lets a host ask a page to scroll its list back to the first item.
 */
package com.jd.wxsq.jzcircle.fragment;

public interface IScroll2Top {
    void scroll2Top();
}
