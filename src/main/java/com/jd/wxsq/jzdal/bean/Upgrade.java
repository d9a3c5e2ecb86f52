/*
 * Describes one upgrade check result: the app package version with its download data, a list of
 * modules with their own versions, and a list of key/value properties. Each property carries an
 * operation type, which ConfigDao.update applies to shared preferences. Version turns
 * "major.minor" text into two ints and compares pairs of them. The CONFIG_UPGRADE_APK_* strings
 * are constant keys for the app package settings.
 */
package com.jd.wxsq.jzdal.bean;

import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class Upgrade {

    // apk
    // ----------------------------------------------------------------------------------------------------------------------
    public static final String CONFIG_UPGRADE_APK_MODE = "config.upgrade.apk.mode";
    public static final String CONFIG_UPGRADE_APK_NAME = "config.upgrade.apk.name";
    public static final String CONFIG_UPGRADE_APK_VERSION = "config.upgrade.apk.version";
    public static final String CONFIG_UPGRADE_APK_URL = "config.upgrade.apk.url";
    public static final String CONFIG_UPGRADE_APK_MD5 = "config.upgrade.apk.md5";
    public static final String CONFIG_UPGRADE_APK_TIP = "config.upgrade.apk.tip";
    public static final String CONFIG_UPGRADE_APK_FEATURE = "config.upgrade.apk.feature";

    /**
     * A two-part version that starts at 0.0; every comparison looks at bigVersion first and checks
     * smallVersion only when the two big parts match.
     */
    public static class Version {
        int bigVersion = 0;
        int smallVersion = 0;

        @Override
        public String toString() {
            return getVersionString();
        }

        public String getVersionString() {
            return bigVersion + "." + smallVersion;
        }

        /**
         * For "3.12.5" this sets big 3 and small 12 and ignores the third part; "7" gives 7.0.
         * Null, empty input or any exception during parsing leaves 0.0.
         */
        public void fromVersionString(String strVer) {
            if (strVer == null || strVer.equals("")) {
                bigVersion = 0;
                smallVersion = 0;
                return;
            }

            try {
                String[] verStrList = strVer.split("\\.");

                if (verStrList.length > 0) {
                    bigVersion = ConvertUtil.toInt(verStrList[0]);
                } else {
                    bigVersion = 0;
                }

                if (verStrList.length > 1) {
                    smallVersion = ConvertUtil.toInt(verStrList[1]);
                } else {
                    smallVersion = 0;
                }
            } catch (Exception e) {
                bigVersion = 0;
                smallVersion = 0;
            }
        }

        public boolean isZero() {
            if (bigVersion == 0 && smallVersion == 0) {
                return true;
            }

            return false;
        }

        /**
         * This overloads equals with a Version parameter, so equals(Object), and any collection
         * that relies on it, keep the identity comparison inherited from Object.
         */
        public boolean equals(Version verObj) {
            if (bigVersion == verObj.bigVersion && smallVersion == verObj.smallVersion) {
                return true;
            }

            return false;
        }

        /**
         * Strict less-than: 2.9 against 3.0 is true because 2 < 3, and 3.1 against 3.1 is false.
         */
        public boolean lt(Version verObj) {
            if ((bigVersion < verObj.bigVersion)
                    || (bigVersion == verObj.bigVersion && smallVersion < verObj.smallVersion)) {
                return true;
            }

            return false;
        }

        /**
         * Same as lt except that equal versions count, so 3.1 against 3.1 is true.
         */
        public boolean le(Version verObj) {
            if ((bigVersion < verObj.bigVersion) || (bigVersion == verObj.bigVersion && smallVersion <= verObj.smallVersion)) {
                return true;
            }

            return false;
        }

        /**
         * True only when the major parts match and this minor part is lower: 3.1 against 3.4 is
         * true, but 2.9 against 3.0 is false because the major part changed.
         */
        public boolean incrementallyUpdate(Version verObj) {
            if (bigVersion == verObj.bigVersion && smallVersion < verObj.smallVersion) {
                return true;
            }

            return false;
        }
    }

    public int isHttps;

    public int biGray;

    public int customSign = 0;

    public Version androidVersion = new Version();

    public String androidMode = "";
    public String androidApkName = "";
    public String androidUrl = "";
    public String androidMd5 = "";
    public String androidUpdateTime = "";
    public String androidTip = "";
    public String androidFeature = "";

    // module
    // ----------------------------------------------------------------------------------------------------------------------
    public static class Patch {
        public String mUrl = "";
        public String mMD5 = "";
        public String mBaseVersion = "";
        public String mPatchVersion = "";
        public String mUpdateTime = "";
    }

    /**
     * All three Version fields start at 0.0 until they are filled in, so isZero tells whether a
     * value was ever set.
     */
    public static class Module {
        public String name = "";
        public Version version = new Version();
        public String url = "";
        public String md5 = "";
        public String incUrl = "";
        public String incMd5 = "";
        public String updateTime = "";
        public Version forceVersion = new Version();
        public Version wifiVersion = new Version();
    }

    public String moduleUpdateTime = "";
    public List<Module> moduleList = new ArrayList<Module>();

    // property
    // ----------------------------------------------------------------------------------------------------------------------
    public static class Property {
        public String key = "";
        public String val = "";
        public int updateTime = 0;
        public String type = ""; // 操作类型：insert、update、delete、remove
    }

    public String propertyUpdateTime = "";
    public List<Property> propertyList = new ArrayList<Property>();
}
