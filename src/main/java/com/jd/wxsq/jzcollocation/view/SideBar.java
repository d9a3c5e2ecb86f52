package com.jd.wxsq.jzcollocation.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index beside the brand list: the circle's letter index (A to Z and "#"), which
 * reports the letter touched or slid over to its listener.
 */
public class SideBar extends com.jd.wxsq.jzcircle.view.SideBar {

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
