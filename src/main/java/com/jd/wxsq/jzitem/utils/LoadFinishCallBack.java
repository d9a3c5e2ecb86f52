/*
 * Callback that receives one untyped result object when loading finishes.
 */
package com.jd.wxsq.jzitem.utils;

public interface LoadFinishCallBack {
    public void loadFinish(Object obj);
}
