/*
 * Plain holder for a string and two WebView ValueCallbacks, one taking a single Uri and one taking
 * an array of Uris, each with an unchecked getter and setter.
 */
package com.jd.wxsq.jzwebview;

import android.net.Uri;
import android.webkit.ValueCallback;

public class InputEventBusBean {

    private String mCM;
    private android.webkit.ValueCallback<android.net.Uri> mUM;
    private android.webkit.ValueCallback<android.net.Uri[]> mUMA;

    public String getmCM() {
        return mCM;
    }

    public void setmCM(String mCM) {
        this.mCM = mCM;
    }

    public ValueCallback<Uri> getmUM() {
        return mUM;
    }

    public void setmUM(ValueCallback<Uri> mUM) {
        this.mUM = mUM;
    }

    public ValueCallback<Uri[]> getmUMA() {
        return mUMA;
    }

    public void setmUMA(ValueCallback<Uri[]> mUMA) {
        this.mUMA = mUMA;
    }
}
