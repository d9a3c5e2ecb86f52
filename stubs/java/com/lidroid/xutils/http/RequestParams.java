// Small working replacement for xUtils (com.lidroid.xutils, not served): the headers and body
// fields of one request (files are sent as multipart parts).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    final Map<String, File> files = new LinkedHashMap<String, File>();

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addBodyParameter(String key, File file) {
        files.put(key, file);
    }
}
