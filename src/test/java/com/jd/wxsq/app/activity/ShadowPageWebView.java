package com.jd.wxsq.app.activity;

import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part: Robolectric's WebView loads nothing and keeps no page list, so getUrl() gives the last
 * string passed to loadUrl, "javascript:" calls included. A real WebView keeps the pages it was sent to in
 * its back/forward list and reports the current one; this does the same (still loading nothing).
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		super.loadUrl(url, additionalHttpHeaders);
		if (!url.startsWith("javascript:")) {
			pushEntryToHistory(url);
		}
	}

	@Implementation
	@Override
	protected String getUrl() {
		WebBackForwardList pages = copyBackForwardList();
		return pages.getCurrentItem() == null ? null : pages.getCurrentItem().getUrl();
	}

	@Implementation
	@Override
	protected String getOriginalUrl() {
		return getUrl();
	}
}
