package com.jd.wxsq.jzdal;

import android.content.Context;
import android.net.Uri;

import com.jd.wxsq.jzdal.bean.Upgrade;
import com.jd.wxsq.jzdal.dao.ConfigDao;

public class PropertyInfoUtils {

	public static final String CONFIG_SKU_WHITELIST_UPDATE = "config.item.sku.whitelist.update";
	public static final String CONFIG_ITEM_PROMOTION = "config.item.promotion";
	public static final String CONFIG_WHITELIST = "config.webview.domain.whitelist";
	private static Upgrade.Property sWhiteListPropertyInfo = null;

	/**
	 * Returns false for an unparsable URL or a URL with no host; the resulting exception is
	 * caught.
	 */
	public static boolean checkWhiteUrl(Context appContext, String url) {
		boolean isWhiteUrl = false;
		try {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			// The stored whitelist is read once per process and then cached; until one is stored
			// the fallback is used and the store is read again at the next check.
			if (sWhiteListPropertyInfo == null) {
				Upgrade.Property propertyInfo = ConfigDao
						.getProperty(appContext,
								CONFIG_WHITELIST);
				sWhiteListPropertyInfo = propertyInfo;
			}
			Upgrade.Property whiteList = sWhiteListPropertyInfo;
			if (whiteList == null) {
				whiteList = new Upgrade.Property();
				// Fallback list used when no whitelist is stored; the entries are ';'-separated.
				whiteList.val = "mall.example;pay.example;wallet.example;img-cdn.example;qq.com;qlogo.cn;legacy-mall.example;auction-img.example;short.example";
			}
			for (String key : whiteList.val.split(";")) {
				String domain = key.trim();
				// match the domain itself or one of its subdomains only
				if (host.equals(domain) || host.endsWith(domain.startsWith(".") ? domain : "." + domain)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return isWhiteUrl;
	}
}
