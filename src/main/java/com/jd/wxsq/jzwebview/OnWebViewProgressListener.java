/*
 * Receives a WebView together with its new load progress value.
 */
package com.jd.wxsq.jzwebview;

import android.webkit.WebView;

public interface OnWebViewProgressListener {

    void onProgressChanged(WebView view, int newProgress);

}
