/*
 * Intercepts web view URLs for the basic topic detail page and, unless a config flag forces the
 * web page, opens the native topic detail screen with the topic id and name read from the query
 * string. The method returns true only after starting that activity; every other path, including
 * any exception, returns false.
 */
package com.jd.wxsq.jzcircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jd.wxsq.jzcircle.activity.TopicDetailActivity;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.jd.wxsq.jzwebview.UrlFilter;

import java.net.URL;
import java.net.URLDecoder;

public enum TopicDetailUrlFilter implements UrlFilter{

    INSTANCE;

    @Override
    public boolean action(Context context, SwipeRefreshWebView view, String url) {
        if (url.contains("/circlebasictopicdetail.html")) {
            try {

                // When the forceH5 config reads true, the native branch is skipped and the method
                // falls through to return false.
                boolean hasOpenH5 = ConvertUtil.toBoolean(ConfigDao.getVal(context, "config.circle.topicdetail.forceH5"));

                URL myUrl = new URL(url);
                if (!hasOpenH5) {
                    String query = myUrl.getQuery();
                    if (query == null) {
                        return false;
                    }
                    String[] params = query.split("&");
                    long topicId = 0;
                    String topicName = "";
                    for (String param : params) {
                        if (param.startsWith("tid")) {
                            // substring(4) drops the four-character "tid=" prefix, e.g. "tid=42"
                            // gives "42"; a missing tid leaves topicId at 0.
                            topicId = ConvertUtil.toLong(param.substring(4));
                        }
                        if (param.startsWith("tname")) {
                            // substring(6) drops "tname=" and decodes percent escapes, e.g.
                            // "tname=Summer%20Sale" gives "Summer Sale".
                            topicName = URLDecoder.decode(param.substring(6), "UTF-8");
                        }
                    }
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    intent.putExtra("topicId", topicId);
                    intent.putExtra("topicName", topicName);
                    ((Activity) context).startActivityForResult(intent, CircleConstants.REQ_TOPIC_TO_BASIC);
                    return true;
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        return false;
    }
}
