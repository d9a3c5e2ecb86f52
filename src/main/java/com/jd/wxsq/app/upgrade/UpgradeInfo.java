/*
 * Fetches an upgrade description document from a remote service and turns it into the app's view
 * of available upgrades. One shared instance drives the work: getUpgradeInfo downloads the
 * document to a local file, then reads it three separate times for app package details, the module
 * list and configuration entries. It then writes the configuration entries into the local config
 * database. The request carries device, user and timing details, and a successful download updates
 * the stored last-check time and the check counters kept in the application class.
 */
package com.jd.wxsq.app.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Xml;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.UserInfoBean;
import com.jd.wxsq.app.common.Device;
import com.jd.wxsq.app.common.GetXGPushToken;
import com.jd.wxsq.app.db.LocalConfigDBHelper;
import com.jd.wxsq.app.db.LocalUserDBHelper;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.FileUtil;
import com.jd.wxsq.app.utils.LogUtils;
import com.jd.wxsq.app.utils.NetworkUtil;
import com.jd.wxsq.app.utils.SharedPreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpgradeInfo {

    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static UpgradeInfo instance = null;
    /**
     * These fields start as empty objects and are replaced on each successful download; a parse
     * failure leaves the matching field null, so readers must check before use.
     */
    public  ApkInfo apkInfo = new ApkInfo();
    public  ArrayList<ModuleMetaData> moduleList = new ArrayList<ModuleMetaData>(); 
    public  TreeMap<String,PropertyInfo> propertyMap = new TreeMap<String,PropertyInfo>();
    
    private UpgradeInfo() {

    }
    
    public static UpgradeInfo getInstance()
    {
        if(instance == null)
        {
            instance = new UpgradeInfo();
        }
        
        return instance;
    }
    
    /**
     * When the download fails none of the fields change, so earlier results remain visible.
     */
    public void getUpgradeInfo()
    {
        //下载upgrade.xml文件
        File file = downloadUpgradeXml();
        if (file != null)
        {
            apkInfo = getApkInfo(file);
            moduleList = getModuleInfo(file);
            propertyMap = getPropertyInfo(file);
            
            // Needs SysApplication.currentActivity to be set, since it serves as the database
            // context here and as the system-service context during the download.
            LocalConfigDBHelper localConfigHelper = new LocalConfigDBHelper(SysApplication.currentActivity);
            if(propertyMap != null)
            {
                Iterator<?> it = propertyMap.keySet().iterator();
                while(it.hasNext())
                {
                    // Each entry is first deleted and re-inserted only when its type is "update",
                    // so entries of any other type end up removed; TreeMap iteration applies them
                    // in key order.
                    PropertyInfo propertyInfo = propertyMap.get(it.next().toString());
                    //先删除已经存在的该配置信息，然后再插入
                    localConfigHelper.deleteConfig(propertyInfo);
                    //如果升级类型是更新，则保存该信息
                    if("update".equals(propertyInfo.getType()))
                    {
                        localConfigHelper.insertConfig(propertyInfo);
                    }   
                }
            }
        }
    }
    
    /**
     * Builds a query from screen size, model and maker, the logged-in user id (0 when none), the
     * previous check time, the device id, the line number, OS and app versions, the push token,
     * the install channel and the current time. The reply is saved as upgrade.xml under the app
     * root, and the method returns that file or null when the download fails.
     */
    private File downloadUpgradeXml()
    {
        int screenx = SysApplication.currentActivity.getWindowManager().getDefaultDisplay().getWidth();
        int screeny = SysApplication.currentActivity.getWindowManager().getDefaultDisplay().getHeight();
        // Model and brand stay empty strings if UTF-8 encoding throws.
        String model = "";
        try
        {
            model = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        String brand = "";
        try
        {
            brand = URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        long wid = 0;
        LocalUserDBHelper userDBHelper = new LocalUserDBHelper(SysApplication.currentActivity);
        UserInfoBean userInfo = userDBHelper.getLoginUser();
        if(userInfo != null)
        {
            wid = userInfo.getWid();
        }
        
        // Stored in milliseconds, and 0 until a download has succeeded.
        long lastUpdate = SharedPreferenceUtils.getLong("lastUpdate", 0);
        
        TelephonyManager telephonyManager = (TelephonyManager) SysApplication.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = telephonyManager.getDeviceId();
        long now = System.currentTimeMillis();
        
        // 读取渠道号
        String downChannel = "unknown";
        // The channel stays "unknown" only when the package lookup throws; if the InstallChannel
        // meta-data key is absent, getString returns null and "null" is sent.
        String packageName = SysApplication.context.getPackageName();
        try
        {
            downChannel = SysApplication.context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
                    .getString("InstallChannel");
            LogUtils.d("Upgrade UpgradeInfo.downloadUpgradeXml() Channel[" + downChannel + "]");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // 拼接升级请求的url路径
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("http://upgrade.example/mcoss/appup/upgrade?");
        sBuilder.append("devid=");
        sBuilder.append(encodeParam(IMEI));
        sBuilder.append("&os=1");
        sBuilder.append("&wid=");
        sBuilder.append(wid);
        sBuilder.append("&lastuptime=");
        // Milliseconds are cut down to whole seconds: 90500 becomes 90.
        sBuilder.append(lastUpdate / 1000);//时间（服务器端以秒为单位）
        sBuilder.append("&checktype=");
        sBuilder.append(SysApplication.checkType);
        sBuilder.append("&model=");
        sBuilder.append(model);
        sBuilder.append("&brand=");
        sBuilder.append(brand);
        sBuilder.append("&linenum=");
        TelephonyManager tManager = (TelephonyManager)SysApplication.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        sBuilder.append(encodeParam(tManager.getLine1Number()));
        sBuilder.append("&osves=");
        sBuilder.append(android.os.Build.VERSION.RELEASE);
        sBuilder.append("&appves=");
        sBuilder.append(Device.getVersionName(SysApplication.context));
        sBuilder.append("&devicetoken=");
        sBuilder.append(encodeParam(GetXGPushToken.getToken(SysApplication.currentActivity)));
        sBuilder.append("&down=");
        sBuilder.append(downChannel);				// 渠道号
        sBuilder.append("&t=");
        sBuilder.append(now / 1000);//时间（服务器端以秒为单位）
        sBuilder.append("&screenx=");
        sBuilder.append(screenx);
        sBuilder.append("&screeny=");
        sBuilder.append(screeny);
        String reportUrl = sBuilder.toString();
        LogUtils.d("Upgrade UpgradeInfo.downloadUpgradeXml() ReportUrl[" + reportUrl + "]");
        
        File downloadFile = new File(FileUtil.getAppRoot(), "upgrade.xml");
        // Only a successful download stores now as the last check time, counts the check and
        // resets checkType to 0. On failure all three stay as they were, so the next request
        // reports the older time and the same check type.
        if (NetworkUtil.downloadFile(reportUrl, downloadFile))
        {
            SharedPreferenceUtils.putLong("lastUpdate", now);
            SysApplication.checkUpdateTimes++;
            SysApplication.checkType = 0;
        }
        else
        {
            downloadFile = null;
        }
        
        return downloadFile;
    } 
    
    /**
     * Any value is first turned into its String.valueOf form, so a null device id, line number or
     * token is sent as "null"; the unencoded text is returned if UTF-8 is unsupported.
     */
    private static String encodeParam(Object value)
    {
        try
        {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return String.valueOf(value);
        }
    }
    
    /**
     * 得到apk信息
     * @param file
     * @return
     */
    private ApkInfo getApkInfo(File file)
    {
        // Reads the attributes of the andriod tag into a new ApkInfo, then the text of tip and
        // feature. It returns as soon as feature is read, so later tags are never scanned; if the
        // document ends first, the partly filled info is returned, and a parse or read error gives
        // null.
        ApkInfo apkInfo = null;
        InputStream inputStream = null;
        try
        {
            inputStream = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");
            
            int eventType = parser.getEventType();
            ApkInfo info = new ApkInfo();
            
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("andriod"))
                        {
                            String strVersion = parser.getAttributeValue("", "version");
                            // The version attribute becomes a double here, unlike module versions,
                            // which use the two-part Version type.
                            info.version = ConvertUtil.toDouble(strVersion);
                            info.mode = parser.getAttributeValue("", "mode");
                            info.packageName = parser.getAttributeValue("", "packageName");
                            info.url = parser.getAttributeValue("", "url");
                            info.md5 = parser.getAttributeValue("", "md5");
                            String updateTime = parser.getAttributeValue("", "updtime");
                            info.updateTime = ConvertUtil.toInt(updateTime);
                            parser.next();// 此处返回null和version等，所以要调用下一个
                        } 
                        else if (parser.getName().equals("tip"))
                        {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the loop's next() moves on from there.
                            info.tip = parser.nextText();
                        } 
                        else if (parser.getName().equals("feature"))
                        {
                            info.feature = parser.nextText();
                            
                            //读取apk部分完成，提前返回
                            inputStream.close();
                            return info;
                        }
                        break;
                    
                    default:
                        break;
                }
                eventType = parser.next();
            }
            
            inputStream.close();
            apkInfo = info;
        }
        catch (XmlPullParserException e)
        {
            apkInfo = null;
        }
        catch (IOException e)
        {
            apkInfo = null;
        }
        finally
        {
            // Runs on every exit path, including the early return and the error cases, so the
            // stream is closed even when parsing stops midway.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        return apkInfo;
    }
    
    /**
     * 获取模块信息
     * @param file
     * @return
     */
    private ArrayList<ModuleMetaData> getModuleInfo(File file)
    {
        // Creates one ModuleMetaData per module tag, in document order; a missing version or
        // forceVersion attribute arrives as null and parses to 0.0. Any parse or read error throws
        // away the partial list and returns null.
        ArrayList<ModuleMetaData> arrayList = new ArrayList<ModuleMetaData>();
        InputStream inputStream = null;
        try
        {
            inputStream = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");
            
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("module"))
                        {
                            ModuleMetaData mate = new ModuleMetaData();
                            mate.setName(parser.getAttributeValue(null,"name"));
                            mate.setVersion(parser.getAttributeValue(null,"version"));
                            mate.setForceVersion(parser.getAttributeValue(null,"forceVersion"));
                            mate.setUrl(parser.getAttributeValue(null,"url"));
                            mate.setIncrementalUrl(parser.getAttributeValue(null,"incrementalUrl"));
                            mate.setMd5(parser.getAttributeValue(null,"md5"));
                            mate.setIncrementalMd5(parser.getAttributeValue(null,"incrementalMd5"));
                            
                            arrayList.add(mate);
                        }
                        break;
                    
                    default:
                        break;
                }
                eventType = parser.next();
            }
            
            inputStream.close();
        }
        catch (XmlPullParserException e)
        {
            arrayList = null;
        }
        catch (IOException e)
        {
            arrayList = null;
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        
        return arrayList;
    }
    
    /**
     * 获取配置信息
     * @param file
     * @return
     */
    private TreeMap<String,PropertyInfo> getPropertyInfo(File file)
    {
        // Collects entry tags keyed by their key attribute, so a repeated key keeps only the last
        // entry. The TreeMap sorts keys, which fixes the order getUpgradeInfo applies them in, and
        // an error returns null rather than a partial map.
        TreeMap<String,PropertyInfo> map = new TreeMap<String,PropertyInfo>();
        InputStream inputStream = null;
        try
        {
            inputStream = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");
            
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("entry"))
                        {
                            PropertyInfo propertyInfo = new PropertyInfo();
                            propertyInfo.key = parser.getAttributeValue("", "key");
                            propertyInfo.value = parser.getAttributeValue("", "value");
                            String updateTime = parser.getAttributeValue("", "updtime");
                            // updtime goes through ConvertUtil.toInt, the same way as on the
                            // package tag.
                            propertyInfo.updateTime = ConvertUtil.toInt(updateTime);
                            propertyInfo.type = parser.getAttributeValue("", "type");
                            
                            map.put(propertyInfo.key, propertyInfo);
                        } 
                        break;
                    
                    default:
                        break;
                }
                eventType = parser.next();
            }
            
            inputStream.close();
        }
        catch (XmlPullParserException e)
        {
            map = null;
        } 
        catch (IOException e)
        {
            map = null;
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        
        return map;
    }
}
