/*
 * Brings locally installed modules up to the versions listed in UpgradeInfo, then reloads their
 * metadata. run compares each remote ModuleMetaData with the local one from ModuleManager and
 * either skips it, applies an incremental package over a copy of the previous version's directory,
 * or unzips a full package. Any successful install sets bNeedReload. The module root is then
 * scanned for each module's newest numbered version directory, and its metadata.xml is parsed into
 * Module objects registered with ModuleManager.
 */
package com.jd.wxsq.app.task;

import android.util.Xml;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.upgrade.Module;
import com.jd.wxsq.app.upgrade.ModuleManager;
import com.jd.wxsq.app.upgrade.ModuleMetaData;
import com.jd.wxsq.app.upgrade.UpgradeInfo;
import com.jd.wxsq.app.upgrade.Url;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.FileUtil;
import com.jd.wxsq.app.utils.IDownloadFileNotify;
import com.jd.wxsq.app.utils.LogUtils;
import com.jd.wxsq.app.utils.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ModuleUpgradeTask implements Runnable, IDownloadFileNotify {

	/**
	 * Cleared at the start of every run because the same instance is reused on each polling cycle;
	 * set only after a package downloads and unzips.
	 */
	private boolean bNeedReload = false; // 模块更新成功后是否需要重新加载
											// metadata.xml，默认为false

	@Override
	public void run() {
		bNeedReload = false;
		ArrayList<ModuleMetaData> list = UpgradeInfo.getInstance().moduleList;
		for (ModuleMetaData remote : list) {
			if (remote.getName().equals("app_follow")) {
				LogUtils.v("Upgrade Module app_follow");
			}
			ModuleMetaData local = ModuleManager.getModuleMetaData(remote
					.getName());

			// An existing module is touched only when no force version is set (zero), the local
			// version is at or below the force version, or the device is on Wi-Fi; otherwise it
			// waits for a later cycle.
			if (local != null) {
				// 本地存在，比较版本
				if (remote.getForceVersion().isZero()
						|| local.getVersion().le(remote.getForceVersion())
						|| NetworkUtil.isWifi(SysApplication.context)) {

					if (local.getVersion().equals(remote.getVersion())) {
						LogUtils.v("Upgrade Module run() ["
								+ local.getName() + "-"
								+ local.getVersion() + "] exist. Nothing to do.");
					} else {
						// A true result from the local version's incrementallyUpdate check selects
						// the delta package; otherwise the full package is used.
						if (local.getVersion().incrementallyUpdate(
								remote.getVersion())) {
							// 增量更新
							LogUtils.d("Upgrade Module[" + local.getName()
									+ "-" + local.getVersion()
									+ "] has new version. Incrementally update");
							incrementallyUpdate(remote);
						} else {
							// 整包更新
							LogUtils.d("Upgrade Module[" + local.getName()
									+ "-" + local.getVersion()
									+ "] has new version. Completely update");
							completelyUpdate(remote);
						}
					}
				}
			} else {
				LogUtils.d("Upgrade Module[" + remote.getName()
						+ "] not exist. Completely update");
				completelyUpdate(remote);
			}
		}
		if (bNeedReload) {
			loadMetadataXml();// 加载metadata文件
		}
	}

	/**
	 * Download progress callbacks from resumeDownloadFile are ignored.
	 */
	@Override
	public void onReceiveData(int curr_receive) {

	}

	@Override
	public void onContentLength(int contentLength) {

	}

	/**
	 * Downloads the incremental package, checked against getIncrementalMd5, then copies
	 * name/oldVersion to name/newVersion and unzips the delta over it; the copy must come first so
	 * unchanged files exist and changed ones are overwritten. run calls this only when a local
	 * version exists, which the local lookup here depends on.
	 */
	public void incrementallyUpdate(ModuleMetaData metadata) {
		File zipfile = FileUtil.getModuleFile(metadata.getIncrementalUrl());
		if (zipfile != null) {
			// 下载增量升级包
			if (NetworkUtil.resumeDownloadFile(metadata.getIncrementalUrl(),
					zipfile, metadata.getIncrementalMd5(), this)) {
				String to = metadata.getName() + "/" + metadata.getVersion();
				ModuleMetaData local = ModuleManager
						.getModuleMetaData(metadata.getName());
				String from = metadata.getName() + "/" + local.getVersion();
				// 复制旧版本所有文件到新版本
				FileUtil.copyDir(from, to);
				// 将增量升级包解压缩到新目录
				FileUtil.unzipModule(zipfile.getAbsolutePath(), to);
				bNeedReload = true;
			}
		}
	}

	/**
	 * Downloads the full package checked against getMd5 and unzips it into name/version; a failed
	 * download or a null target file leaves bNeedReload unchanged.
	 */
	public void completelyUpdate(ModuleMetaData metadata) {
		File zipfile = FileUtil.getModuleFile(metadata.getUrl());
		if (zipfile != null) {
			// 下载全量升级包
			if (NetworkUtil.resumeDownloadFile(metadata.getUrl(), zipfile,
					metadata.getMd5(), this)) {
				String to = metadata.getName() + "/" + metadata.getVersion();
				// 将全量升级包解压缩到文件系统的module目录
				FileUtil.unzipModule(zipfile.getAbsolutePath(), to);
				bNeedReload = true;
			}
		}
	}

	/**
	 * Walks the module root, then each module directory, then only its newest version directory,
	 * collecting every metadata.xml before parsing them in order.
	 */
	public void loadMetadataXml() {
		// 解析xml文件,读入内存
		List<File> metadataFileList = new ArrayList<File>();
		getMetadataListLevel0(metadataFileList, null);// 从根目录开始遍历
		for (File f : metadataFileList) {// 遍历list解析xml文件
			loadMetadataXml(f);
		}
	}

	private void getMetadataListLevel0(List<File> metadataFileList, File file) {
		File[] fileArray;
		if (file == null) {
			file = FileUtil.getModuleRoot();
		}
		fileArray = file.listFiles();

		// A missing or empty module root ends the scan with nothing loaded.
		if (fileArray == null || fileArray.length == 0)
			return;
		for (int i = 0; i < fileArray.length; i++) {
			if (fileArray[i].isDirectory()) {
				getMetadataListLevel1(metadataFileList, fileArray[i]);
			}
		}
	}

	/**
	 * 遍历模块目录下的所有版本目录，读取最新模块版本号目录下的metadata.xml文件
	 * 
	 * @param metadataFileList
	 * @param file
	 */
	private void getMetadataListLevel1(List<File> metadataFileList, File file) {
		if (file == null)
			return;
		File[] fileArray = file.listFiles();
		if (fileArray == null || fileArray.length == 0)
			return;
		// 按版本号从新到旧排序
		TreeMap<String, File> versions = new TreeMap<String, File>(
				new Comparator<String>() {
					// Compares dotted versions numerically in reverse, so the TreeMap's first
					// entry is the newest: for 1.10 versus 1.9 the second parts give 10 > 9 and
					// -1, putting 1.10 first. Missing parts count as 0, so 1.0 and 1 compare equal
					// and share one map key.
					@Override
					public int compare(String o1, String o2) {
						String[] strS1 = o1.split("\\.");
						String[] strS2 = o2.split("\\.");
						int n = Math.max(strS1.length, strS2.length);
						for (int k = 0; k < n; k++) {
							int a = k < strS1.length ? ConvertUtil.toInt(strS1[k]) : 0;
							int b = k < strS2.length ? ConvertUtil.toInt(strS2[k]) : 0;
							if (a < b) {
								return 1;
							} else if (a > b) {
								return -1;
							}
						}
						return 0;
					}
				});
		// Only names made of digits separated by dots count as version directories.
		for (File f : fileArray) {
			// 判断是否为正确的版本号
			if (f.getName().matches("\\d+(\\.\\d+)*")) {
				versions.put(f.getName(), f);
			}
		}
		LogUtils.v("Upgrade Module getMetadataListLevel1 versions["
				+ versions.size() + "]");
		if (versions.size() > 0) {
			// 将最新版本号文件夹中的metadata添加到列表中
			file = versions.firstEntry().getValue();// 最新版本
			if (file.isDirectory()){
				getMetadataListLevel2(metadataFileList, file);
			}
		}
	}

	/**
	 * 遍历模块版本号目录下的metadata.xml文件
	 * 
	 * @param metadataFileList
	 * @param file
	 */
	private void getMetadataListLevel2(List<File> metadataFileList, File file) {
		if (file == null)
			return;
		File[] fileArray = file.listFiles();
		if (fileArray == null)
			return;
		for (File f : fileArray) {
			if (f.isFile() && f.getName().equals("metadata.xml")) {
				LogUtils.v("Upgrade Module getMetadataListLevel2 file["
						+ f.getPath() + "]");
				metadataFileList.add(f);
			}
		}
	}

	private void loadMetadataXml(File file) {
		LogUtils.v("Upgrade Module loadMetadataXml File[" + file.getPath()
				+ "]");

		InputStream is = null;
		try {
			is = new FileInputStream(file);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			ModuleMetaData metadata = null;
			Map<String, Url> urls = null;
			for (int type = xmlPullParser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = xmlPullParser
					.next()) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equals("module")) {
						metadata = new ModuleMetaData();
						metadata.setName(xmlPullParser.getAttributeValue(null,
								"name"));
						metadata.setVersion(xmlPullParser.getAttributeValue(
								null, "version"));
						// Each module tag starts a fresh url map, which the matching end tag hands
						// to ModuleManager.
						urls = new Hashtable<String, Url>();
					}
					if (xmlPullParser.getName().equals("url")) {
						String value = xmlPullParser.getAttributeValue(null,
								"value");

						// The query string is stripped so the map key is the bare address; for
						// a/b.html?x=1 the key is a/b.html, and a later url with the same key
						// replaces the earlier one.
						int param = value.indexOf("?");
						String template;
						if (param == -1)
							template = value;
						else {
							template = value.substring(0, param);
						}

						Url url = new Url();
						url.setUrl(template);

						// Relies on a module start tag having come first, since metadata is
						// created there.
						url.setModule(metadata.getName());
						url.setVersion(metadata.getVersion());
						url.setCommonModule(xmlPullParser.getAttributeValue(
								null, "module"));
						url.setMime(xmlPullParser.getAttributeValue(null,
								"mime"));
						url.setEncoding(xmlPullParser.getAttributeValue(null,
								"encoding"));
						url.setUri(xmlPullParser.getAttributeValue(null, "uri"));
						String uptime = xmlPullParser.getAttributeValue(null,
								"updtime");
						url.setUpdateTime(ConvertUtil.toLong(uptime));
						url.setMd5(xmlPullParser.getAttributeValue(null, "md5"));
						urls.put(url.getUrl(), url);
						LogUtils.v("Upgrade Module Url[" + url.getUrl()
								+ "]Uri[" + url.getUri() + "]Uptime["
								+ url.getUpdateTime() + "]Md5[" + url.getMd5()
								+ "]");
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().equals("module")) {
						Module m = new Module();
						m.setMetaData(metadata);
						m.setUrls(urls);
						ModuleManager.regist(m);
						metadata = null;
						urls = null;
					}
					break;
				default:
					break;
				}
			}
		} catch (XmlPullParserException e) {
			// A parse or read error is only logged; modules whose end tag was already reached stay
			// registered.
			LogUtils.d("Upgrade Module loadMetadataXml parse error File["
					+ file.getPath() + "] " + e.getMessage());
		} catch (IOException e) {
			LogUtils.d("Upgrade Module loadMetadataXml read error File["
					+ file.getPath() + "] " + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

}
