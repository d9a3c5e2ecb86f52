/*
 * Declares one accessor that returns the RecyclerView.Adapter an implementer wraps.
 */
package com.jd.wxsq.jzitem.utils;

import android.support.v7.widget.RecyclerView;

public interface HeaderFooterAdapter {
    RecyclerView.Adapter getWrappedAdapter();
}
