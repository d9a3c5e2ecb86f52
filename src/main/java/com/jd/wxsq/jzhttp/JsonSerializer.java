/*
 * Converts JSON or JSONP-wrapped text into an object of a given class through GsonUtils, and
 * objects back into JSON strings.
 */
package com.jd.wxsq.jzhttp;

import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jztool.LogUtils;

public final class JsonSerializer {
    public static <RESP> RESP unserialize(String json, Class<?> clazz) {
        RESP resp = null;
        try {
            // 这里处理JSONP数据
            String dataJson = json.replaceAll("^\\ufeff?(try\\s*\\{\\s*)?\\s*\\w*\\(", "");
            // Removes the closing ")" with any ";" and an optional "} catch(e){...}" tail, so the
            // example above ends as "{\"a\":1}".
            dataJson = dataJson.replaceAll("\\)\\s*;*\\s*(\\}*\\s*catch\\s*\\(\\s*e\\s*\\)\\s*\\{.*\\}\\s*)?$", "");
            dataJson = dataJson.replaceAll(",\\s*\\]", "]");
            dataJson = dataJson.replaceAll(",\\s*\\}", "}");// 处理成Json格式
            resp = (RESP) GsonUtils.jsonStringToObject(dataJson, clazz);
        } catch (Exception e) {
            LogUtils.e("JsonSerializer: err = " + e.toString());
        }
        // Null whenever anything fails, including null input or a parse error, which is only
        // logged.
        return resp;
    }

    public static String serialize(Object json) {
        return GsonUtils.objectToJsonString(json);
    }
}
