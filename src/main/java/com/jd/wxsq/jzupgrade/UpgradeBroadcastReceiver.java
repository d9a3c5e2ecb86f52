/*
 * On each broadcast, this receiver fires two configuration requests. It then builds a query from
 * device details, stored update times and emulator hints, ciphers it through the native interface
 * and sends it to the upgrade endpoint. The reply listener parses the upgrade XML and stores
 * network speed, patch, gray-release, APK and property settings in shared preferences. It
 * downloads a hot patch when the patch's base version matches the app, and fetches module archives
 * whose versions differ from the installed ones. Installed modules live under the module root as
 * name/version directories; loadMetadataXml walks that tree, picks the highest version directory
 * of each module and registers the urls from its metadata.xml with ModuleManager. Any module
 * archive that gets unpacked triggers that reload and stores a new h5 update time, which the next
 * query sends back.
 */
package com.jd.wxsq.jzupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Xml;

import com.jd.wxsq.commonbusiness.http.PpmsGetConfigText;
import com.jd.wxsq.commonbusiness.http.PpmsItemPromptionUrl;
import com.jd.wxsq.commonbusiness.http.ThirdCateId;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzdal.bean.Upgrade;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jzjni.JniInterface;
import com.jd.wxsq.jztool.ConfigUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.NetworkUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jztool.XGTokenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;

public class UpgradeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The two configuration fetches are independent of the upgrade check below; their own
        // listeners handle the results.
        PpmsItemPromptionUrl.Req itemReq = new PpmsItemPromptionUrl.Req();
        HttpJson.get(context, "http://cdn.example/data/ppms/js/ppms.pagev28048.jsonp", itemReq, "",
                new PpmsItemPromptionUrl.OnGetHintListener(context));
        PpmsGetConfigText.Req req = new PpmsGetConfigText.Req();
        HttpJson.get(context, "http://cdn.example/data/ppms/js/ppms.pagev29970.jsonp", req, "",
                new PpmsGetConfigText.OnGetHintListener(context));
        // The application context is passed because UpgradeXmlListener keeps it and uses it after
        // onReceive has returned.
        downloadUpgradeXml(context.getApplicationContext());
    }

    /**
     * Collects device identity, the stored check type, the last update times and emulator hints
     * into one query string. It ciphers that string with a cipher version picked from the clock
     * and sends it asynchronously to be handled by UpgradeXmlListener. It also stores a shorter
     * ciphered query in preferences. The returned File is always null.
     */
    private synchronized File downloadUpgradeXml(Context context) {
        String url = "http://app.example/mcoss/appup/u2";
        String model = Device.getUrlencodedModel();
        String brand = Device.getUrlencodedManufacturer();
        String devid = Device.getUUID(context);
        String subdevid = Device.getSubscriberId(context);
        String channel = Device.getAppChannel(context);
        // checkType defaults to 0 and is set back to 0 by the listener after every successful
        // reply.
        int checkType = SharedPreferenceUtils.getInt(context, "checkType", 0);
        String muid = Device.getMd5DeviceId(context);
        long wid = UserDao.getLoginWid();
        long nowMillis = System.currentTimeMillis();
        // These three times default to 0 on first run; updateModule writes h5LastUpdateTime after
        // a module reload.
        long appTime = SharedPreferenceUtils.getLong(context, "appLastUpdateTime", 0);
        long h5Time = SharedPreferenceUtils.getLong(context, "h5LastUpdateTime", 0);
        long confTime = SharedPreferenceUtils.getLong(context, "propLastUpdateTime", 0);
        // This fallback is used if encoding throws. Encoding turns each '|' into %7C, so 5|0|7 is
        // sent as 5%7C0%7C7.
        String lastUpdateTime = "0|0|0";
        try {
            lastUpdateTime = URLEncoder.encode(appTime + "|" + h5Time + "|" + confTime, "utf-8");
        } catch (Exception e) {
        }
        // Shift binds tighter than |, so each line ORs the check's shifted result into the bit
        // noted beside it, and bit 12 is left unset. If only checkPipes and checkImsi return 1,
        // ext becomes 1024 | 32768 = 33792.
        AntiEmulator antiEmulator = AntiEmulator.getInstance();
        int ext = 0x0;
        ext = ext | antiEmulator.checkPipes(context) << 10; // bit10
        ext = ext | antiEmulator.checkDriverFile(context) << 11; // bit11
        ext = ext | antiEmulator.checkPhoneNumber(context) << 13; // bit13
        ext = ext | antiEmulator.checkDeviceId(context) << 14; // bit14
        ext = ext | antiEmulator.checkImsi(context) << 15; // bit15
        ext = ext | antiEmulator.checkEmulatorBuild(context) << 16; // bit16
        ext = ext | antiEmulator.checkOperator(context) << 17; // bit17

        // Any nonzero hint also sets bit 0, turning the example above into 33793; a device with no
        // hints sends ext=0.
        if (ext != 0x0) {
            ext = ext | 0x1; // bit0设为模拟器
        }
        // bi defaults to 0 when it has never been stored.
        int bi = SharedPreferenceUtils.getInt(context, "bi", 0);
        try {
            // model, brand and lastuptime were encoded above; t is the current time in whole
            // seconds.
            String p = "devid=" + devid +
                    "&subdevid=" + subdevid +
                    "&os=1" +
                    "&wid=" + wid +
                    "&lastuptime=" + lastUpdateTime +
                    "&checktype=" + checkType +
                    "&model=" + model +
                    "&brand=" + brand +
                    "&linenum=" + Device.getLineNumber(context) +
                    "&osves=" + Build.VERSION.RELEASE +
                    "&appves=" + Device.getVersionName(context) +
                    "&devicetoken=" + XGTokenUtil.getToken(context) +
                    "&down=" + channel +
                    "&t=" + (nowMillis / 1000L) +
                    "&screenx=" + ConfigUtils.getScreenWidthPixel(context) +
                    "&screeny=" + ConfigUtils.getScreenHeightPixel(context) +
                    "&muid=" + muid +
                    "&ext=" + ext +
                    "&bi=" + bi;
            LogUtils.d("Upgrade UpgradeInfo.downloadUpgradeXml() param[" + p + "]");
            JniInterface jni = JniInterface.getInstance();
            // The cipher version is 1.1 through 1.10, from the last decimal digit of the
            // millisecond clock: a clock ending in 7 gives 7 + 1, so "1.8". The same v is sent
            // beside p.
            String v = "1." + ((System.currentTimeMillis() % 10) + 1);
            byte[] byte_p = jni.cipher(context, p, v);
            // The cipher bytes are turned into a String with the platform default charset.
            String p_tem = new String(byte_p);
            U2.Req req = new U2.Req();
            req.p = p_tem;
            req.v = v;
            // The request is asynchronous, so onReceive finishes before the reply arrives.
            HttpString.get(context, url, req, "", new UpgradeXmlListener(context));

            // This second query leaves out subdevid, the update times, the screen size, checktype,
            // muid and the emulator flags. It is always ciphered with version 1.10 and stored
            // under the preference keys p and v.
            String obdmode = "devid=" + devid +
                    "&os=1" +
                    "&wid=" + wid +
                    "&model=" + model +
                    "&brand=" + brand +
                    "&linenum=" + Device.getLineNumber(context) +
                    "&osves=" + Build.VERSION.RELEASE +
                    "&appves=" + Device.getVersionName(context) +
                    "&devicetoken=" + XGTokenUtil.getToken(context) +
                    "&down=" + channel;
            byte[] byte_tem = jni.cipher(context, obdmode, "1.10");
            String obdp = new String(byte_tem);
            SharedPreferenceUtils.putString(context, "p", obdp);
            SharedPreferenceUtils.putString(context, "v", "1.10");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills a list with the chosen metadata.xml files, then parses each one. Registration follows
     * the order in which listFiles returned the module directories. Being synchronized on the
     * class, two reloads cannot interleave their registrations.
     */
    public static synchronized void loadMetadataXml() {
        List<File> list = new ArrayList<File>();
        getMetadataListLevel0(list, null);
        for (File f : list) {
            loadMetadataXml(f);
        }
    }

    /**
     * Level 0 is the module root, used when path is null, and each subdirectory there is one
     * module. Plain files at the root, such as archives saved by getModuleFile, are skipped.
     */
    private static void getMetadataListLevel0(List<File> metadataFileList, File path) {
        File file = path;
        if (file == null)
            file = FileUtil.getModuleRoot();
        if (file == null)
            return;

        try {
            File[] files = file.listFiles();
            if (files == null || files.length == 0)
                return;
            for (File f : files) {
                if (f.isDirectory())
                    getMetadataListLevel1(metadataFileList, f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Level 1 holds one directory per version of a module. The TreeMap ordered by
     * VersionComparator puts the highest version first, and only that entry is searched. Names the
     * comparator rates equal share one map entry, and the file put later wins.
     */
    private static void getMetadataListLevel1(List<File> metadataFileList, File path) {
        if (path == null)
            return;
        File[] files = path.listFiles();
        if (files == null || files.length == 0)
            return;
        Map<String, File> map = new TreeMap<String, File>(new VersionComparator());
        for (File f : files) {
            map.put(f.getName(), f);
        }
        LogUtils.v("Upgrade Module getMetadataListLevel1 versions[" + map.size() + "]");
        if (map.size() > 0) {
            // For 1.2, 1.10 and 2.0 the order is 2.0, 1.10, 1.2, so 2.0 is used; a non-directory
            // first entry stops the search for that module.
            File f = ((TreeMap<String, File>) map).firstEntry().getValue();
            if (f.isDirectory())
                getMetadataListLevel2(metadataFileList, f);
        }
    }

    /**
     * Sorts by descending major, then descending minor number, with each part converted through
     * ConvertUtil.toInt. Parts after the second are ignored, so 1.2.3 and 1.2.9 compare equal and
     * end up in one TreeMap entry.
     */
    private static class VersionComparator implements Comparator<String> {
        /**
         * 版本号大的在前
         */
        @Override
        public int compare(String lVersion, String rVersion) {
            int result = 1;
            boolean same = true;
            String[] ls = lVersion.split("\\.");
            String[] rs = rVersion.split("\\.");
            if (ls.length > 0 && rs.length > 0) {
                if (ConvertUtil.toInt(ls[0]) < ConvertUtil.toInt(rs[0])) {
                    result = 1;
                    same = false;
                } else if (ConvertUtil.toInt(ls[0]) > ConvertUtil.toInt(rs[0])) {
                    result = -1;
                    same = false;
                }
                if (same && ls.length > 1 && rs.length > 1) {
                    if (ConvertUtil.toInt(ls[1]) < ConvertUtil.toInt(rs[1])) {
                        result = 1;
                        same = false;
                    } else if (ConvertUtil.toInt(ls[1]) > ConvertUtil.toInt(rs[1])) {
                        result = -1;
                        same = false;
                    } else {
                        result = 0;
                    }
                } else if (same) {
                    // Majors are equal and at least one side has no minor part. The name with more
                    // parts sorts first: comparing "2" with "2.1" gives 2 - 1 = 1, so 2.1 comes
                    // before 2.
                    result = rs.length - ls.length;
                }
            } else {
                // Reached when a name splits into no parts, for example a name made only of dots.
                result = 0;
            }

            return result;
        }
    }

    /**
     * Level 2 is the chosen version directory. Only a regular file named exactly metadata.xml is
     * collected, and nested directories are not searched.
     */
    private static void getMetadataListLevel2(List<File> metadataFileList, File path) {
        if (path == null)
            return;
        File[] files = path.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isFile() && f.getName().equals("metadata.xml")) {
                LogUtils.v("Upgrade Module getMetadataListLevel2 file[" + f.getPath() + "]");
                metadataFileList.add(f);
            }
        }
    }


    /**
     * Streams the XML. A module start tag opens a new metadata object and url map, each url tag
     * adds an entry, and the module end tag registers the finished Module and clears both. Several
     * modules in one file are registered one after another.
     */
    private static void loadMetadataXml(File file) {
        LogUtils.v("Upgrade Module loadMetadataXml File[" + file.getPath() + "]");
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            ModuleMetaData moduleMetaData = null;
            Map<String, Url> urlMap = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("module")) {
                            moduleMetaData = new ModuleMetaData();
                            moduleMetaData.setName(xmlPullParser.getAttributeValue(null, "name"));
                            moduleMetaData.setVersion(xmlPullParser.getAttributeValue(null, "version"));
                            urlMap = new Hashtable<String, Url>();
                        }
                        if (xmlPullParser.getName().equals("url")) {
                            String urlValue = xmlPullParser.getAttributeValue(null, "value");
                            String urlWithoutParam = "";
                            // The query string is cut off to form the map key, so a.html?x=1 and
                            // a.html?y=2 share one key and the later tag overwrites the earlier.
                            int index = urlValue.indexOf("?");
                            if (index == -1)
                                urlWithoutParam = urlValue;
                            else
                                urlWithoutParam = urlValue.substring(0, index);
                            Url url = new Url();
                            url.setUrl(urlWithoutParam);
                            // This needs the url tag to sit inside a module tag. Otherwise
                            // moduleMetaData is null and the exception ends parsing of this file,
                            // while modules already registered stay registered.
                            url.setModule(moduleMetaData.getName());
                            url.setVersion(moduleMetaData.getVersion());
                            url.setCommonModule(xmlPullParser.getAttributeValue(null, "module"));
                            url.setMime(xmlPullParser.getAttributeValue(null, "mime"));
                            url.setEncoding(xmlPullParser.getAttributeValue(null, "encoding"));
                            url.setUri(xmlPullParser.getAttributeValue(null, "uri"));
                            String updTime = xmlPullParser.getAttributeValue(null, "updtime");
                            url.setUpdateTime(ConvertUtil.toLong(updTime));
                            url.setMd5(xmlPullParser.getAttributeValue(null, "md5"));
                            urlMap.put(url.getUrl(), url);
                            LogUtils.v("Upgrade Module Url[" + url.getUrl() + "]Uri[" + url.getUri() + "]Uptime[" + url.getUpdateTime() + "]Md5[" + url.getMd5() + "]");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xmlPullParser.getName().equals("module")) {
                            Module module = new Module();
                            module.setMetaData(moduleMetaData);
                            module.setUrls(urlMap);
                            // Registration happens at each module's end tag, so a failure later in
                            // the file leaves earlier modules registered.
                            ModuleManager.regist(module);
                            moduleMetaData = null;
                            urlMap = null;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether parsing succeeded or not, and any error from close is
            // ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Downloads the hot patch to files/patch.jar unless a file already there has the expected MD5,
     * compared case-insensitively. The listener checks the MD5 again after download and may try
     * once more.
     */
    private static void downloadPatch(Context context, String appVersion, String patchVersion, String url, String MD5) {
        String patchPath = context.getFilesDir().getAbsolutePath() + "/patch.jar";
        File dest = new File(patchPath);
        if (dest.exists() && FileUtil.getMd5ByFile(dest).equalsIgnoreCase(MD5)) {
            LogUtils.d("AndFix: patch file already exists");
        } else {
            OkHttpUtil.downloadFile(context, url, patchPath, new PatchDownloadListener(context, appVersion, patchVersion, MD5, true), false);
        }
    }

    /**
     * The listener passes itself to the retry download. Because mRetryAfterFirstFailure is cleared
     * before that second download, there are at most two attempts in total, counting MD5
     * mismatches and failures together.
     */
    private static class PatchDownloadListener implements OkHttpUtil.DownloadListener {

        Context mContext;
        String mPatchVersion;
        String mPatchPlatformVersion;
        String mMD5;
        Boolean mRetryAfterFirstFailure;

        public PatchDownloadListener(Context context, String appVersion, String patchVersion, String MD5, boolean retryAfterFirstFailure) {
            mMD5 = MD5;
            mRetryAfterFirstFailure = retryAfterFirstFailure;
            mContext = context;
            mPatchPlatformVersion = appVersion;
            mPatchVersion = patchVersion;
        }

        @Override
        public void onSuccess(String url, String path, long contentLength) {
            File file = new File(path);
            String MD5 = FileUtil.getMd5ByFile(file);
            // A mismatching file is downloaded once more to the same path. After a second mismatch
            // it is deleted, so the next downloadPatch call will not skip the download because of
            // it.
            if (!mMD5.equalsIgnoreCase(MD5)) {
                LogUtils.d("AndFix: MD5 is invalid, invalid MD5 = , MD5 should be " + mMD5 + ", path = " + path);
                if (mRetryAfterFirstFailure) {
                    LogUtils.d("AndFix: retry to download patch");
                    mRetryAfterFirstFailure = false;
                    OkHttpUtil.downloadFile(mContext, url, path, this, false);
                } else {
                    file.delete();
                }
            } else {
                // The verified file is only left in place here; nothing in this class loads it.
                LogUtils.d("AndFix: download patch file done, path = " + file.getAbsolutePath() + ", be in effect next time app created");
            }
        }

        @Override
        public void onFailure(String url) {
            LogUtils.d("AndFix: failed to download patch");
            // This is the same path downloadPatch used, so the retry overwrites the earlier
            // target.
            String patchPath = mContext.getFilesDir().getAbsolutePath() + "/patch.jar";
            if (mRetryAfterFirstFailure) {
                mRetryAfterFirstFailure = false;
                OkHttpUtil.downloadFile(mContext, url, patchPath, this, false);
            }
        }
    }

    /**
     * Handles the upgrade reply. mStartTime is taken when the listener is built, just before the
     * request is sent, so the measured interval covers the whole round trip.
     */
    private static class UpgradeXmlListener extends HttpListener<U2.Req, String> {
        private Context mContext;
        private long mStartTime;
        private boolean mNeedReload;

        private UpgradeXmlListener(Context context) {
            mContext = context;
            mStartTime = System.currentTimeMillis();
        }

        @Override
        public void onFailure(String url, U2.Req req, Exception exception) {

        }

        @Override
        public void onSuccess(String url, U2.Req req, String response) {
            //计算速度
            long endTime = System.currentTimeMillis();
            long intervalTime = endTime - mStartTime;
            // The speed comes from the response length in characters per elapsed milliseconds,
            // scaled to one second: 20000 characters in 500 ms give 20000 * 1000 / 500 = 40000.
            long speed = (response.length() * 1000) / intervalTime;
            LogUtils.v("DownloadSpeed: " + speed + " B/s");
            SharedPreferenceUtils.putLong(mContext, "network.speed", speed);
            SharedPreferenceUtils.putInt(mContext, "checkType", 0);
            UpgradeXmlHandler handler = new UpgradeXmlHandler();
            try {
                // Parse errors are only printed; the code below reads whatever the handler holds
                // afterwards.
                Xml.parse(response, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This key marks one patch as applied; base version 512.1 with patch 3 gives
            // patch_applied_512.1_3. It is only read in this class.
            String patchGUID = "patch_applied_" + handler.mPatch.mBaseVersion + "_" + handler.mPatch.mPatchVersion;
            int appVersion = Device.getVersionCode(mContext);

            // only the integer part of the patch's base version is compared with the app's version code
            if (appVersion == (int) ConvertUtil.toDouble(handler.mPatch.mBaseVersion) && !SharedPreferenceUtils.getBoolean(mContext, patchGUID, false)) {

                // The patch details are stored before the download starts, so they stay in
                // preferences even if the download fails.
                SharedPreferenceUtils.putString(mContext, "mMD5", handler.mPatch.mMD5);
                SharedPreferenceUtils.putString(mContext, "mUrl", handler.mPatch.mUrl);
                SharedPreferenceUtils.putString(mContext, "mBaseVersion", handler.mPatch.mBaseVersion);
                SharedPreferenceUtils.putString(mContext, "mUpdateTime", handler.mPatch.mUpdateTime);
                SharedPreferenceUtils.putString(mContext, "mPatchVersion", handler.mPatch.mPatchVersion);

                downloadPatch(mContext, handler.mPatch.mBaseVersion, handler.mPatch.mPatchVersion, handler.mPatch.mUrl, handler.mPatch.mMD5);
            } else {
                // This branch is also taken when the base version does not match the app version
                // code.
                LogUtils.d("AndFix: patch of version " + handler.mPatch.mPatchVersion + " is already applied.");
            }

            SharedPreferenceUtils.putInt(mContext, "CustomSign", handler.mUpgrade.customSign);
            SharedPreferenceUtils.putInt(mContext, "isHttps", handler.mUpgrade.isHttps);
            // biGray -1 clears both flags. A value of 1 sets BiGray and raises the welcome-dialog
            // flag only when BiGray was 0 before, so the dialog flag is set once per change from 0
            // to 1. Any other value leaves both flags as they are.
            if (handler.mUpgrade.biGray == -1) {
                SharedPreferenceUtils.putInt(mContext, "BiGray", 0);
                SharedPreferenceUtils.putInt(mContext, "BiGrayWelcomeDialog", 0);
            } else if (SharedPreferenceUtils.getInt(mContext, "BiGray", 0) == 0 && handler.mUpgrade.biGray == 1) {
                SharedPreferenceUtils.putInt(mContext, "BiGray", handler.mUpgrade.biGray);
                SharedPreferenceUtils.putInt(mContext, "BiGrayWelcomeDialog", 1);
            }
            // Modules are handled first; that step may reload the metadata. APK settings and
            // config properties follow.
            updateModule(handler.mUpgrade.moduleList, ConvertUtil.toInt(handler.mUpgrade.moduleUpdateTime));
            updateApk(handler.mUpgrade);
            ConfigDao.update(mContext, handler.mUpgrade.propertyList, ConvertUtil.toInt(handler.mUpgrade.propertyUpdateTime));

            // a missing whitelist config value would throw here
            try {
                String key = "config.item.sku.whitelist.update";
                String val = ConfigDao.getVal(mContext, key);
                // The whitelist is fetched only when the config entry's update time is newer than
                // the last stored one. A stored 100 and an entry time of 120 start a fetch and
                // store 120 right away, before any reply arrives.
                if (val.equals("true")) {
                    //刷新标志
                    int lastFetchTime = SharedPreferenceUtils.getInt(mContext, "SkuWhiteCateUpdateTime", 0);
                    if (ConfigDao.getUpdateTime(mContext, key) > lastFetchTime) {
                        fetchWhiteCate();
                        SharedPreferenceUtils.putInt(mContext, "SkuWhiteCateUpdateTime", ConfigDao.getUpdateTime(mContext, key));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void fetchWhiteCate() {
            ThirdCateId.Req req = new ThirdCateId.Req();
            // Each request gets a fresh random value for t.
            req.t = Math.random();
            HttpString.get(mContext, ThirdCateId.url, req, "", new ThirdCateIdListener());
        }

        private class ThirdCateIdListener extends HttpListener<ThirdCateId.Req, String> {

            @Override
            public void onFailure(String url, ThirdCateId.Req req, Exception exception) {

            }

            @Override
            public void onSuccess(String url, ThirdCateId.Req req, String response) {
                // The raw response text is stored as it is.
                SharedPreferenceUtils.putString(mContext, "whiteCate", response);
            }

        }

        /**
         * Compares each module in the reply with the registered one. With a nonzero forceVersion,
         * the update runs only if the installed version's le(forceVersion) is true or the device
         * is on Wi-Fi; a zero forceVersion allows any network. Equal versions are skipped. A
         * version for which incrementallyUpdate(m.version) is true gets a delta archive, any other
         * a full archive, and unknown modules are fetched in full.
         */
        private void updateModule(List<Upgrade.Module> moduleList, int lastupdatetime) {
            // Cleared at the start of each call; the update helpers set it only after an archive
            // has been unpacked.
            mNeedReload = false;
            ModuleMetaData moduleMetaData = null;
            for (Upgrade.Module m : moduleList) {
                moduleMetaData = ModuleManager.getModuleMetaData(m.name);
                if (moduleMetaData != null) {
                    if (!m.forceVersion.isZero() ? (moduleMetaData.getVersion().le(m.forceVersion) || NetworkUtil.isWifi(mContext)) : true) {/*false:蜂窝网络,true:wifi*/
                        if (moduleMetaData.getVersion().equals(m.version)) {
                            LogUtils.v("Upgrade Module run() [" + moduleMetaData.getName() + "-" + moduleMetaData.getVersion() + "] exist. Nothing to do.");
                        } else {
                            if (moduleMetaData.getVersion().incrementallyUpdate(m.version)) {
                                LogUtils.d("Upgrade Module[" + moduleMetaData.getName() + "-" + moduleMetaData.getVersion() + "] has new version. Incrementally update");
                                incrementallyUpdate(m);
                            } else {
                                LogUtils.d("Upgrade Module[" + moduleMetaData.getName() + "-" + moduleMetaData.getVersion() + "] has new version. Completely update");
                                completelyUpdate(m);
                            }
                        }
                    }
                } else {
                    LogUtils.d("Upgrade Module[" + m.name + "] not exist. Completely update");
                    completelyUpdate(m);
                }
            }
            // The reload and the new h5 time happen only when at least one archive was unpacked,
            // so a reply where every download failed leaves the old time to be sent again.
            if (mNeedReload) {
                UpgradeBroadcastReceiver.loadMetadataXml();
                SharedPreferenceUtils.putLong(mContext, "h5LastUpdateTime", lastupdatetime);
            }
        }

        /**
         * Downloads the delta archive to the module root, checked against incMd5. The current
         * version's directory is copied to the new version's directory and the delta is unpacked
         * over it, so files missing from the delta carry over from the old version.
         */
        public void incrementallyUpdate(Upgrade.Module module) {
            File file = null;
            try {
                file = getModuleFile(module.incUrl);
                if (file != null) {
                    if (NetworkUtil.resumeDownloadFile(module.incUrl, file, module.incMd5, null)) {
                        String outDic = module.name + "/" + module.version.toString();
                        // This relies on the module still being registered, which updateModule
                        // ensures by taking this path only when its metadata exists.
                        String inDic = module.name + "/" + ModuleManager.getModuleMetaData(module.name).getVersion();
                        FileUtil.copyDir(inDic, outDic);

                        FileUtil.unzipFile(file.getAbsolutePath(), outDic);
                        mNeedReload = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Downloads the full archive, checked against md5, and unpacks it into a new name/version
         * directory without copying the old one.
         */
        public void completelyUpdate(Upgrade.Module module) {
            File file = null;
            try {
                file = getModuleFile(module.url);
                if (file != null) {
                    if (NetworkUtil.resumeDownloadFile(module.url, file, module.md5, null)) {
                        String outDic = module.name + "/" + module.version.toString();
                        FileUtil.unzipFile(file.getAbsolutePath(), outDic);
                        mNeedReload = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public File getModuleFile(String url) {
            String fName = url;
            if (url.length() > 1)
                fName = url.substring(url.lastIndexOf('/') + 1);
            return new File(FileUtil.getModuleRoot(), fName);
        }

        /**
         * Stores the APK upgrade fields as strings, then posts the Upgrade as a sticky event, so
         * subscribers that register later still receive the latest one.
         */
        private void updateApk(Upgrade upgrade) {
            SharedPreferenceUtils.putString(mContext, "config.upgrade.apk.version", upgrade.androidVersion.getVersionString());
            SharedPreferenceUtils.putString(mContext, "config.upgrade.apk.mode", upgrade.androidMode);
            SharedPreferenceUtils.putString(mContext, "config.upgrade.apk.name", upgrade.androidApkName);
            SharedPreferenceUtils.putString(mContext, "config.upgrade.apk.url", upgrade.androidUrl);
            SharedPreferenceUtils.putString(mContext, "config.upgrade.apk.md5", upgrade.androidMd5);
            SharedPreferenceUtils.putString(mContext, "config.upgrade.apk.tip", upgrade.androidTip);
            SharedPreferenceUtils.putString(mContext, "config.upgrade.apk.feature", upgrade.androidFeature);
            SharedPreferenceUtils.putString(mContext, "config.upgrade.apk.updatetime", upgrade.androidUpdateTime);
            EventBus.getDefault().postSticky(upgrade);
        }
    }
}
