/*
 * Square pair kinds; OfficialFeedView chooses its tracking listener by these.
 */
package com.jd.wxsq.jzcircle.view;

public enum  PairType {
    UNION_COLLOCATION, UNION_ITEM, PIC_UNION_COLLOCATION, PIC_UNION_ITEM
}
