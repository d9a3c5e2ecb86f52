package com.jd.wxsq.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzdal.dao.ItemAddDao;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.ProvinceInfo;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzupgrade.ModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** The background jobs SysApplication starts, against the replacement server. */
public class SysApplicationTest extends AppTestBase {
	/** The upgrade/config check acts on the server's reply. */
	@Test
	public void upgradeCheckStoresPropertiesApkAndModule() throws Exception {
		await("the reply's properties in ConfigDao", () -> "true".equals(ConfigDao.getVal(app(), "config.wardrobe.filter.enable")));
		assertEquals("121.0", SharedPreferenceUtils.getString(app(), "config.upgrade.apk.version", ""));
		await("the offered module registered", () -> ModuleManager.getModuleMetaData("special") != null);
		await("the SKU whitelist fetched", () -> SharedPreferenceUtils.getString(app(), "whiteCate", "").contains("12123"));
	}

	/** The province table is filled from the server's address database. */
	@Test
	public void addressDatabaseRefreshedFromServer() throws Exception {
		final AtomicReference<ArrayList<ProvinceInfo>> provinces = new AtomicReference<>();
		await("the downloaded database", () -> SharedPreferenceUtils.getString(app(), "Address-Last-Modified", "0").length() > 1);
		ItemAddDao.sendReq(app(), 2050, new HashMap<String, Object>(), (what, req, resp) -> provinces.set((ArrayList<ProvinceInfo>) resp.get("list")));
		await("the provinces", () -> provinces.get() != null);
		assertTrue(provinces.get().size() > 30);
	}

	/** The hosts are resolved ahead and their addresses kept. */
	@Test
	public void dnsPreResolved() throws Exception {
		await("wq.shop.example resolved", () -> "127.0.0.1".equals(SharedPreferenceUtils.getString(app(), "wq.shop.example", "")));
	}
}
