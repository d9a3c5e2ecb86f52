/*
 * Static helpers that read device identifiers, app package metadata and navigation-bar traits from
 * Android system services and resources. The identifier methods go through the static
 * SysApplication.context or SysApplication.currentActivity fields, so those must be set before any
 * of them is called. getUUID is built from the hashes of getAndroidId and getDeviceId, while the
 * package lookups return fixed defaults when they throw.
 */
package com.jd.wxsq.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.jztool.LogUtils;

import java.util.UUID;

/** 
 * @ClassName: Device *
 */
public class Device {

	/**
	 * 得到设备唯一标识
	 *
	 */
	public static String getUUID(){
		String androidId = getAndroidId();
		// A missing id is replaced by the text "null" so hashCode can still be taken; a device
		// lacking both ids therefore always yields the same UUID.
		if(androidId==null){
			androidId = "null";
		}
		String deviceId =  getDeviceId();
		if(deviceId==null){
			deviceId = "null";
		}
		// The high 64 bits are the sign-extended android id hash. The int hash is also
		// sign-extended before the OR, so a deviceId hash of 5 gives 0x0000000500000005, while a
		// negative hash such as -1 fills the upper half with ones.
		UUID uuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | deviceId.hashCode());
		return uuid.toString();
	}

	/**
	 * 设备的唯一标识
	 *
	 */
	public static String getDeviceId() {
		return ((TelephonyManager) SysApplication.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/**
	 * 设备id
	 * @return
	 */
	public static String getAndroidId(){
		return Settings.Secure.getString(SysApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取SIM 卡的序列号
	 *
	 * @return
	 */
	public static String getSerialNum() {
		return ((TelephonyManager) SysApplication.context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
	}

    public static String getVersionName(Context context) {
        String versionName = "1.0.0";
        // Any failure during the lookup leaves the "1.0.0" default in place.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            LogUtils.v("Upgrade Device.getVersionName() [" + pi.versionName + "]");
            versionName = pi.versionName;
        } catch (Exception e) {
        }

        return versionName;
    }

    public static String getAppName(Context context) {
        String appName = "京致衣橱";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
            // getApplicationLabel returns a CharSequence; if it is not a String, the cast throws,
            // the catch swallows it and the default name is kept.
            appName = (String) pm.getApplicationLabel(appinfo);
        } catch (Exception e) {
        }

        return appName;
    }
    public static String getLocalMacAddress() { 
		// Unlike the other identifier methods, this one needs SysApplication.currentActivity
		// rather than the application context.
		WifiManager wifi = (WifiManager) SysApplication.currentActivity.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo info = wifi.getConnectionInfo(); 
		String Mac =  info.getMacAddress();
		if (Mac == null) return "";
		// Separators are stripped, so "AA:BB:CC:DD:EE:FF" and "AA-BB-CC-DD-EE-FF" both become
		// "AABBCCDDEEFF".
		if  (Mac.indexOf(":")!=-1){
			Mac = Mac.replaceAll(":", "");
		}
		if (Mac.indexOf("-")!=-1){
			Mac = Mac.replaceAll("-", "");
		}
		return Mac.trim();
    } 

  
	/**
	 *  
	* checkDeviceHasNavigationBar(检测是否有虚拟按键) 
	* @param context
	* @return boolean
	 */
	@SuppressLint("NewApi") 
	public static boolean checkDeviceHasNavigationBar(Context activity){  
	      boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
	      boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

	      // Reports a navigation bar only when the device has neither a permanent menu key nor a
	      // hardware back key.
	      return !hasMenuKey && !hasBackKey;
	}  

	/**
	 *  
	* getNavigationBarHeight(得到虚拟按键的高度) 
	* @param activity
	* @return int
	 */
	public static int getNavigationBarHeight(Activity activity){  
	
	     Resources resources = activity.getResources();   
	     // Reads the platform's navigation_bar_height dimension, so the result does not depend on
	     // whether the bar is actually on screen.
	     int resourceId = resources.getIdentifier("navigation_bar_height",  
	     "dimen", "android");   
	     return resources.getDimensionPixelSize(resourceId);   
	 
	}  

  
}
