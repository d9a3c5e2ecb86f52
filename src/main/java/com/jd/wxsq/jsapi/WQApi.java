/*
 * Bridges JavaScript in a WebView to native command objects. The constructor loads a name-to-class
 * map from an asset properties file and builds one instance of each class reflectively, passing
 * itself as the callback. JavaScript calls invoke with a command name, JSON text and a callback
 * function name; invoke runs the command and returns a JSON status string. A command that finishes
 * later calls onComplete with the same MapContext, which turns the stored callback name into a
 * javascript: URL loaded on the UI thread.
 */
package com.jd.wxsq.jsapi;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jztool.LogUtils;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

public class WQApi implements CommandCallback {
    private static final String TAG = "WQApi";

    private Activity mActivity;
    private WebView mWebView;
    /**
     * One instance per command name, created once and reused for every call, so any state a
     * command keeps persists across calls.
     */
    private Map<String, Command> mCommands;

    public WQApi(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        // Must follow the mActivity assignment, because initCommands opens the assets and passes
        // mActivity to each command constructor.
        mCommands = initCommands();
    }

    /**
     * Runs on the WebView's JavaScript thread, not the UI thread; both success and handled failure
     * return a JSON string rather than throwing.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public String invoke(String cmd, String param, String jsCallback) throws Exception {
        String jsonStr;
        LogUtils.v("#WQApi# CMD[" + cmd + "] BEGIN");

        JSONObject paramJSON;
        // Unparseable param text falls back to an empty object, so commands see missing keys
        // rather than a parse failure here.
        try {
            paramJSON = new JSONObject(param);
        } catch (Exception e) {
            paramJSON = new JSONObject("{}");
        }

        try {
            MapContext mapContext = new MapContext();
            mapContext.add(JsapiConstants.JS_CALLBACK_PROPERTY, jsCallback);

            Command command = mCommands.get(cmd);
            if (command == null) {
                // Unknown names fail with code -1, and the message carries the name in quotes.
                throw new CommandException("\"" + cmd + " not defined\"", -1);
            }
            String data = command.execute(paramJSON, mapContext);
            // An empty result is treated like null; putting null into a JSONObject removes the
            // key, so a command returning "" yields {"code":"0"} with no data field.
            if (data != null && data.equals("")) {
                data = null;
            }
            JSONObject rtnJSON = new JSONObject();
            rtnJSON.put("code", "0");
            // Null removes the mapping, so a success response never has an errorMsg key.
            rtnJSON.put("errorMsg", null);
            rtnJSON.put("data", data);
            LogUtils.v("#WQApi# CMD[" + cmd + "] END");
            jsonStr = rtnJSON.toString();
        } catch (Exception e) {
            // Exceptions that are not CommandException get -1; a CommandException built without a
            // code reports 0.
            int code = -1;
            if (e instanceof CommandException) {
                code = ((CommandException) e).getCode();
            }
            String data = null;
            // The string resource is filled with the code, the message and a null data value, then
            // parsed as JSON; if the filled text is not valid JSON, the JSONException propagates
            // out of invoke.
            String str = String.format(mActivity.getString(R.string.command_execute_result_msg),
                    code, e.getMessage(), data);
            jsonStr = new JSONObject(str).toString();
            LogUtils.v("#WQApi# CMD[" + cmd + "] END");
        }
        return jsonStr;
    }

    /**
     * Lists names with a trailing comma, in HashMap order, which is unspecified; it returns an
     * empty string when no commands loaded.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public String listCommands() {
        StringBuilder sb = new StringBuilder();
        for (String key : mCommands.keySet()) {
            sb.append(key).append(",");
        }
        return sb.toString();
    }

    /**
     * Each property maps a command name to a class name that needs a public (Activity,
     * CommandCallback) constructor. A bad entry is logged and skipped; a missing or unreadable
     * file yields an empty map.
     */
    public Map<String, Command> initCommands() {
        Map<String, Command> commands = new HashMap<String, Command>();
        try {
            Properties props = new Properties();
            InputStream in = mActivity.getAssets().open("jsapiConfig.properties");
            try {
                props.load(in);
            } finally {
                in.close();
            }
            Object key;
            Object value;
            Set<Map.Entry<Object, Object>> entrySet = props.entrySet();
            for (Map.Entry<Object, Object> entry : entrySet) {

                key = entry.getKey();
                value = entry.getValue();
                try {
                    Class<?> cls = Class.forName((String) value);
                    Constructor<?> constructor =
                            cls.getConstructor(new Class[] {
                                    Activity.class, CommandCallback.class
                            });

                    Command command = (Command) constructor.newInstance(mActivity, this);
                    commands.put((String) key, command);
                } catch (Exception e) {
                    Log.d(TAG, String.valueOf(e));
                }
            }
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e));
        }
        return commands;
    }

    /**
     * 回调js方法 .
     */
    private void invokeJSMethod(String function, JSONObject obj) {
        // Does nothing for a null or empty function name or a null payload; the payload's JSON
        // text becomes the single call argument.
        if (function != null && !function.equals("") && obj != null) {
            WebViewOperator webViewOperator = new WebViewOperator("javascript:" + function + "("
                    + obj + ")");
            // Loading happens on the UI thread because the WebView must be driven from there.
            mActivity.runOnUiThread(webViewOperator);
        }
    }

    @Override
    public void onStart(JSONObject jsonInfo, MapContext mapContext) {
    }

    @Override
    public void onComplete(JSONObject jsonInfo, MapContext mapContext) {
        // Null when the page passed no callback name, in which case nothing is sent back.
        String jsCallback = (String) mapContext.get(JsapiConstants.JS_CALLBACK_PROPERTY);
        if (jsCallback != null) {
            invokeJSMethod(jsCallback, jsonInfo);
        }
    }

    @Override
    public void onError(JSONObject jsonInfo, MapContext mapContext) {
    }

    @Override
    public void onCancel(JSONObject jsonInfo, MapContext mapContext) {
    }

    @Override
    public void onReload(String urlStr) {
        // A null or empty URL means reloading the current page instead.
        if (urlStr != null && !urlStr.equals("")) {
            WebViewOperator webViewOperator = new WebViewOperator(urlStr);
            mActivity.runOnUiThread(webViewOperator);
        } else {
            WebViewOperator webViewOperator = new WebViewOperator();
            mActivity.runOnUiThread(webViewOperator);
        }
    }

    /**
     * Runnable posted to the UI thread: it loads mUrl, or reloads when mUrl is null or empty, and
     * skips everything if there is no WebView.
     */
    private class WebViewOperator implements Runnable {

        private String mUrl;

        public WebViewOperator(String url) {
            this.mUrl = url;
        }

        public WebViewOperator() {
        }

        @Override
        public void run() {
            try {
                if (mWebView != null) {
                    if (mUrl != null && !mUrl.equals("")) {
                        mWebView.loadUrl(mUrl);
                    } else {
                        mWebView.reload();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
