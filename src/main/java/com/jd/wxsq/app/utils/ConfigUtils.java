/*
 * Holds shared request codes, broadcast action names and page addresses, plus helpers for status
 * bar height, dp-to-px conversion, phone number checks, blurred background bitmaps, unique view
 * IDs and a webview host whitelist. For a whitelist check, checkWhiteUrl gets a lowercase host
 * from getUrlHost, which parses the URL with Uri and falls back to the regex in getHost when there
 * is no scheme. It then reads a semicolon-separated domain list from the local config database and
 * tests each entry with hostMatches. The view ID counter is the only mutable shared state, and it
 * is updated atomically.
 */
package com.jd.wxsq.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.db.LocalConfigDBHelper;
import com.jd.wxsq.app.upgrade.PropertyInfo;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigUtils {
	public static final int RESULT_CODE_QRCODE = 1;
	public static final int RESULT_CODE_GALLERY = 2;
	public static final int RESULT_CODE_LOGIN = 3;
	public static final int RESULT_CODE_CAPTURE_PHOTO = 4;
	public static final int RESULT_CODE_CAPTURE_PHOTO_NO_EDIT = 5;
	public static final String editPhotoFinishBoardcast = "com.jd.wxsq.app.editPhotoFinishBoardcast";
	public static final String editPhotoFinishMatchingBoardcast = "com.jd.wxsq.app.editPhotoFinishMatchingBoardcast";
	public static final String editPhotoRplaceMatchingBoardcast = "com.jd.wxsq.app.editPhotoRplaceMatchingBoardcast";
	//用户背景图片
    public static final String HEAD_IMAGE_NAME = FileUtil.getMatchRoot().getAbsolutePath() + "/head_bg_img.png";
    
    public static final int FLIPCLOSE_VIBRATE_DURATION = 20;
    public static final String errorPageUrl = "file:///android_asset/html/err.html";
	public static final String matchingFashionUrl = "http://app.shop.example/app/suit/style4/fashion.shtml";
	public static final String matchingFollowUrl = "http://app.shop.example/app/suit/style4/follow.shtml";
	public static final String expertUrl = "http://app.shop.example/app/suit/style4/daren.shtml";
	public static final String brandUrl = "http://app.shop.example/app/brand/style1/brand.shtml";
	public static final String messageBoxUrl = "http://app.shop.example/app/my/style2/message.shtml";
	public static final String registerUrl = "http://m.shop.example/help/app/register.html";
	public static final String myUrl = "http://app.shop.example/app/my/style7/my.shtml";
	public static final String filterCategoryUrl = "http://app.shop.example/app/search/style8/category.shtml";
	public static final String adviceSubmitUrl = "http://api.shop.example/deal/feedback/submit";
	public static final String cartUrl = "http://app.shop.example/my/cart/shopcart.shtml";
	
	
	
    public static int getStatusBarHeight(android.content.Context context){
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension, so the method then
        // returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
    
    
    public static int Dp2Px(Context context, float dp) {   
        final float scale = context.getResources().getDisplayMetrics().density;   
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 10 dp at density
        // 1.5 gives 15.5, which becomes 15.
        return (int) (dp * scale + 0.5f);   
    }
    
    public static boolean isMobileNO(String mobiles) {
        // matches() must cover the whole string, so only 11 digits that start with 1 followed by
        // 3, 5, 7 or 8 pass; "13812345678" passes, while "+8613812345678" and "12812345678" fail.
        String telRegex = "[1][3578]\\d{9}"; 
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    } 
    
    /**
     * 获取用户背景图片
     */
    public static Bitmap getUserBackImg(String matchPath) {
    	// A null load result skips the blur and returns null, so callers must handle a missing
    	// image.
    	Bitmap originalImage = ImageUtils.getBitmapByWidth(matchPath, 60, 0);
        Bitmap img = null;
        if (originalImage != null) {
	        img = Blur.fastblur(SysApplication.context, originalImage, 25);//调用高斯模糊图形处理算法。生成优化后的bitmap
        }
        return img;
    }
    
    
    
    /**
     * Return a generated view ID, cycling through 1..0x00FFFFFF
     */
    public static int generateViewId() {
        // Compare-and-set loop: if another thread changed the counter between the read and the
        // set, it retries with the fresh value, so no two callers get the same ID within one
        // cycle.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            // The value wraps from 0x00FFFFFF back to 1, so returned IDs stay in 1..0x00FFFFFF and
            // are never 0.
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
   
    
    /**
     * 检查url的host是否在白名单中，没有白名单配置时视为白名单
     */
    public static boolean checkWhiteUrl(String url) {
    	// Defaults to false, so any exception during lookup denies the URL.
    	boolean ret = false;
    	try {
    		String host = getUrlHost(url);
			//获取的whitelist
			LocalConfigDBHelper localDBHelper = new LocalConfigDBHelper(SysApplication.context);
			// A null result means no whitelist is configured, and every host is then allowed.
			PropertyInfo pinfo = localDBHelper.getConfig("config.webview.domain.whitelist");
			if(pinfo != null) {
				String whiteList = pinfo.getValue();
		    	String[] srcs = whiteList.split(";");
		    	for(int i=0; i < srcs.length; i++ ) {
		    		// Empty entries from doubled or trailing semicolons never match, because
		    		// hostMatches rejects empty domains; the first match ends the loop.
		    		if (hostMatches(host, srcs[i])) {
		    			ret = true;
		    			break;
		    		}
		    	}
			} else {
				ret = true;
			}
		} catch (Exception e) {
		}
    	return ret;
	}

    private static String getUrlHost(String url) {
    	if (url == null) {
    		return "";
    	}
    	// Trimming first keeps leading spaces from hiding the scheme; input without a scheme goes
    	// to the regex extraction instead.
    	Uri uri = Uri.parse(url.trim());
    	if (uri.getScheme() == null) {
    		return getHost(url).toLowerCase(Locale.US);
    	}
    	String host = uri.getHost();
    	// Lowercasing with Locale.US keeps matching case-insensitive whatever the device locale
    	// is.
    	return host == null ? "" : host.toLowerCase(Locale.US);
    }

    private static boolean hostMatches(String host, String domain) {
    	String d = domain == null ? "" : domain.trim().toLowerCase(Locale.US);
    	// Leading dots are stripped, so ".shop.example" and "shop.example" are treated as the same
    	// entry.
    	while (d.startsWith(".")) {
    		d = d.substring(1);
    	}
    	if (d.length() == 0 || host.length() == 0) {
    		return false;
    	}
    	// A subdomain must match at a dot boundary: "m.shop.example" matches "shop.example", but
    	// "xshop.example" does not.
    	return host.equals(d) || host.endsWith("." + d);
    }
    
    public static String getHost(String url) {
    	String host = "";
    	if(url != null && !(url.trim().equals(""))){
    		Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+"); 
    		Matcher matcher = p.matcher(url);
    		if(matcher.find()){
    			host = matcher.group();
    		}
    	}
		return host;
    }
}
