/*
 * Provides an HttpListener whose success and failure callbacks both do nothing, so a request's
 * outcome can be discarded.
 */
package com.jd.wxsq.commonbusiness.http;

import com.jd.wxsq.jzhttp.HttpListener;

public class NullHttpListener extends HttpListener<Object, String> {

	@Override
	public void onSuccess(String url, Object req, String response) {

	}

	@Override
	public void onFailure(String url, Object req, Exception e) {

	}

}
