// Stand-in for xUtils' RequestParams (com.lidroid.xutils, not served by any registry): the headers
// and the multipart body fields (files or text) of a request sent by HttpUtils.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.put(name, file);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }
}
