/*
 * Fetches promotion entries and rebuilds the static PromotionUrlMap from them in
 * OnGetHintListener.onSuccess. Each ItemUrlData holds ItemUrllist entries, and only those whose
 * env is "3" and whose bdate to edate window contains the current time are kept, keyed by the
 * outer id. A failure leaves the map as it was.
 */
package com.jd.wxsq.commonbusiness.http;

import android.content.Context;

import com.jd.wxsq.frameworks.ui.utils.LogUtils;
import com.jd.wxsq.jzhttp.HttpListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PpmsItemPromptionUrl {
	public final static String url = "http://wq.360buyimg.com/data/ppms/js/ppms.pagev28048.jsonp";

	public static class Req {
		/**
		 * Each new Req gets a fresh random t string from Math.random().
		 */
		public String t = "" + Math.random();
	}

	public static class Resp {
		public long pageId = 0;
		public List<ItemUrlData> data = new ArrayList<ItemUrlData>();
	}

	public static class ItemUrlData {
		public String ppmsItemId = "";
		public String ppms_itemName = "";
		public String id = "";
		public List<ItemUrllist> list = new ArrayList<ItemUrllist>();
	}

	public static class ItemUrllist {
		public String ppmsItemId = "";
		public String ppms_itemName = "";
		public String env = "";
		public String bdate = "";
		public String edate = "";
		public String url = "";
		public String desc = "";
	}

	/**
	 * Shared mutable state filled by onSuccess below; it is empty until the first successful
	 * response.
	 */
	public static HashMap<String, String> PromotionUrlMap = new HashMap<String, String>();

	public static class OnGetHintListener extends HttpListener<Req, Resp> {
		private Context mContext;

		public OnGetHintListener(Context c) {
			mContext = c.getApplicationContext();
		}

		@Override
		public void onSuccess(String url, Req req, Resp response) {
			// Clearing first drops entries whose window has closed or that the server no longer
			// lists.
			PromotionUrlMap.clear();
			for (ItemUrlData ele_env : response.data) {
				// If several in-window entries share one outer id, the last one wins, because put
				// overwrites.
				for (ItemUrllist ele : ele_env.list) {
					if (ele.env.equals("3")) {
						try {
						// Both bounds are strict. The deprecated Date.parse throws
						// IllegalArgumentException on text it cannot read, and that entry is then
						// skipped.
						if (System.currentTimeMillis() > Date.parse(ele.bdate) && System.currentTimeMillis() < Date.parse(ele.edate)) {
							// 如果在活动时间内
							PromotionUrlMap.put(ele_env.id, ele.url);
							LogUtils.e("~~~~~~" + ele_env.id + " " + ele.url);
						}
						} catch (IllegalArgumentException e) {
							// 时间格式无法解析，跳过该条目
						}
					}
				}
			}
		}

		@Override
		public void onFailure(String url, Req req, Exception e) {
		}
	}

}
