/*
 * Fetches a list of id/text pairs, and OnGetHintListener writes each pair into shared preferences
 * under its id, so later reads by that key see the latest text. circle_collocation_create_hint
 * holds one key string.
 */
package com.jd.wxsq.commonbusiness.http;

import android.content.Context;

import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

//http://wq.360buyimg.com/data/ppms/js/ppms.pagev29970.jsonp
public final class PpmsGetConfigText {

	public final static String circle_collocation_create_hint = "circle_collocation_create_hint";
	public final static String url = "http://wq.360buyimg.com/data/ppms/js/ppms.pagev29970.jsonp";

	public static class Req {
		public long t = 0;
	}

	public static class Resp {
		public long pageId = 0;
		public List<ConfigText> data = new ArrayList<ConfigText>();
	}

	public static class ConfigText {
		public String id = "";
		public String text = "";
		public String ppms_itemName = "";
	}

	public static class OnGetHintListener extends HttpListener<Req, Resp> {
		private Context mContext;

		public OnGetHintListener(Context c) {
			// Keeping only the application context means the listener does not hold on to the
			// Context it was given.
			mContext = c.getApplicationContext();
		}

		@Override
		public void onSuccess(String url, Req req, Resp response) {
			// Duplicate ids overwrite earlier values, since each put replaces the stored string;
			// an empty data list writes nothing. Failures leave stored texts unchanged.
			for (ConfigText ele : response.data) {
				SharedPreferenceUtils.putString(mContext, ele.id, ele.text);
			}
		}

		@Override
		public void onFailure(String url, Req req, Exception e) {
		}
	}
}
