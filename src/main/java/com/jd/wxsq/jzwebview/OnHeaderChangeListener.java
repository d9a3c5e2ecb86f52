/*
 * Receives header updates: a style name and a page title.
 */
package com.jd.wxsq.jzwebview;

public interface OnHeaderChangeListener {

    void onStyleChange(String style);

    void onTitleChange(String title);

}
