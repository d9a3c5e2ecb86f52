/*
 * Moves login identity between JSON, the WebView cookie store and the user DAO. The readers pull
 * wid, nickname, head image url and pin out of a JSON object and fall back to 0 or an empty string
 * on any exception. The writers build cookie strings for mall.example and its subdomains with a
 * 30-day Max-Age and encode each value as UTF-8 URL form. Each public entry point calls
 * CookieSyncManager.createInstance before touching CookieManager, and the multi-cookie writers
 * sync afterward. The lookups cut a URL down to scheme, host and trailing slash and read that
 * origin's cookie header, while cleanCookie blanks the login cookies and then calls
 * UserDao.logout.
 */
package com.jd.wxsq.jzdal;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CookieUtils {

    public static long getWid(JSONObject json) {
        // Returns 0 when the JSON is null, the key is missing, or ConvertUtil.toLong throws.
        long wid = 0;
        try {
            wid = ConvertUtil.toLong(json.getString("wid"));
        } catch (Exception e) {
        }
        return wid;
    }

    public static String getNickname(JSONObject json) {
        String nickname = "";
        try {
            nickname = json.getString("nickname");
            // the value may carry a "prefix||" part before the actual nickname
            if (nickname.contains("||")) {
                // Only the text after the first "||" is kept. For "ab||Tom", indexOf gives 2 and
                // the substring starts at 4, giving "Tom"; "a||b||c" gives "b||c".
                nickname = nickname.substring(nickname.indexOf("||") + 2, nickname.length());
            }
        } catch (Exception e) {
        }
        return nickname;
    }

    public static String getHeadImgUrl(JSONObject json) {
        String headImgUrl = "";
        try {
            headImgUrl = json.getString("headimgurl");
            // the value may carry a "prefix||" part before the actual url
            if (headImgUrl.contains("||")) {
                headImgUrl = headImgUrl.substring(headImgUrl.indexOf("||") + 2, headImgUrl.length());
            }
        } catch (Exception e) {
        }
        return headImgUrl;
    }

    public static String getPin(JSONObject json) {
        String pin = "";
        try {
            pin = json.getString("pin");
        } catch (Exception e) {
        }
        return pin;
    }

    /**
     * Clears the login cookies and logs the user out.
     */
    public static void cleanCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each login cookie is overwritten with an empty value under the same domain and path
        // rather than removed. The Max-Age of 2592000 seconds is 30 days.
        cookieManager.setCookie("mall.example", "wq_skey=;Max-Age=2592000;Domain=.mall.example;Path=/");
        cookieManager.setCookie("mall.example", "wq_uin=;Max-Age=2592000;Domain=.mall.example;Path=/");
        cookieManager.setCookie("mall.example", "wg_skey=;Max-Age=2592000;Domain=.mall.example;Path=/");
        cookieManager.setCookie("mall.example", "wg_uin=;Max-Age=2592000;Domain=.mall.example;Path=/");
        cookieManager.setCookie("mall.example", "cartNum=;Max-Age=2592000;Domain=.mall.example;Path=/");
        cookieManager.setCookie("mall.example", "apptoken=;Max-Age=2592000;Domain=.mall.example;Path=/");
        cookieManager.setCookie("mall.example", "buy_uin=;Max-Age=2592000;Domain=.mall.example;Path=/");
        cookieManager.setCookie("mall.example", "jdpin=;Max-Age=2592000;Domain=.mall.example;Path=/");
        CookieSyncManager.getInstance().sync();
        UserDao.logout(context);
    }

    /**
     * Public variant for callers that hold their own CookieManager. If encoding throws, including
     * for a null val, the cookie is written with an empty value. This method neither enables
     * cookie acceptance nor syncs.
     */
    public static void setCookie(Context context, CookieManager cookieManager, String key, String val) {
        String encodedVal = "";
        try {
            CookieSyncManager.createInstance(context.getApplicationContext());
            encodedVal = URLEncoder.encode(val, "UTF-8");
        } catch (Exception e) {
        }
        cookieManager.setCookie("mall.example", key + "=" + encodedVal + ";Max-Age=2592000;Domain=.mall.example;Path=/");
    }

    private static <T> void setCookie(CookieManager cookieManager, String key, T val) {
        String encodedVal = "";
        try {
            // String.valueOf turns a long wid such as 123 into "123", and a null reference into
            // the text "null", which is then what gets written.
            encodedVal = URLEncoder.encode(String.valueOf(val), "UTF-8");
        } catch (Exception e) {
        }
        cookieManager.setCookie("mall.example", key + "=" + encodedVal + ";Max-Age=2592000;Domain=.mall.example;Path=/");
    }

    public static void setCookie(Context context, UserInfoBean user) {
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The wid is written under three names (buy_uin, wq_uin, wg_uin) and skey under two, so
        // all of them must be kept in step if one changes. A null user throws, because nothing
        // here catches it.
        setCookie(cookieManager, "buy_uin", user.getWid());
        setCookie(cookieManager, "jdpin", user.getPin());
        setCookie(cookieManager, "wq_skey", user.getSkey());
        setCookie(cookieManager, "wq_uin", user.getWid());
        setCookie(cookieManager, "wg_skey", user.getSkey());
        setCookie(cookieManager, "wg_uin", user.getWid());
        setCookie(cookieManager, "apptoken", user.getApptoken());
        setCookie(cookieManager, "pinType", user.getPinType());
        setCookie(cookieManager, "loginType", user.getLoginType());
        setCookie(cookieManager, "nickname", user.getNickname());
        setCookie(cookieManager, "picture_url", user.getHeadimgurl());
        CookieSyncManager.getInstance().sync();
    }

    public static void setCookie(Context context, String cookie) {
        try {
            // Malformed JSON throws here and is only printed, so no cookie is written at all.
            JSONObject json = new JSONObject(cookie);
            CookieSyncManager.createInstance(context.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Once the JSON parses, visitkey is reset to empty first. Any other key missing from
            // the JSON keeps its previous cookie value.
            setCookie(cookieManager, "visitkey", "");
            if (json.has("wid")) {
                setCookie(cookieManager, "buy_uin", json.getString("wid"));
            }
            if (json.has("skey")) {
                setCookie(cookieManager, "wq_skey", json.getString("skey"));
            }
            if (json.has("wid")) {
                setCookie(cookieManager, "wq_uin", json.getString("wid"));
            }
            if (json.has("skey")) {
                setCookie(cookieManager, "wg_skey", json.getString("skey"));
            }
            if (json.has("wid")) {
                setCookie(cookieManager, "wg_uin", json.getString("wid"));
            }
            if (json.has("apptoken")) {
                setCookie(cookieManager, "apptoken", json.getString("apptoken"));
            }
            if (json.has("pinType")) {
                setCookie(cookieManager, "pinType", json.getString("pinType"));
            }
            if (json.has("loginType")) {
                setCookie(cookieManager, "loginType", json.getString("loginType"));
            }
            if (json.has("nickname")) {
                String nickName = json.getString("nickname");
                // An empty nickname is written as an empty cookie, so any earlier nickname is
                // cleared rather than kept.
                if (nickName == null || nickName.equals("")) {
                    setCookie(cookieManager, "nickname", "");
                } else {
                    if (nickName.contains("||")) {
                        nickName = nickName.substring(nickName.indexOf("||") + 2, nickName.length());
                    }
                    setCookie(cookieManager, "nickname", nickName);
                }
            }
            if (json.has("headimgurl")) {
                String headImgUrl = json.getString("headimgurl");
                if (headImgUrl == null || headImgUrl.equals("")) {
                    setCookie(cookieManager, "picture_url", "");
                } else {
                    if (headImgUrl.contains("||")) {
                        headImgUrl = headImgUrl.substring(headImgUrl.indexOf("||") + 2, headImgUrl.length());
                    }
                    setCookie(cookieManager, "picture_url", headImgUrl);
                }
            }
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCookies(Context context, String url) {
        String cookies = "";
        try {
            Pattern p = Pattern.compile("^.*//[^/\\s]+/");
            Matcher m = p.matcher(url);
            String domain = url;
            if (m.find()) {
                domain = m.group();
            }
            CookieSyncManager.createInstance(context.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(domain);
            if (cookie != null) {
                cookies = ConvertUtil.getEncodedCookie(cookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookies;
    }

    public static JSONObject getCookieJson(Context context, String url) {
        JSONObject json = null;
        try {
            Pattern p = Pattern.compile("^.*//[^/\\s]+/");
            Matcher m = p.matcher(url);
            String domain = url;
            if (m.find()) {
                domain = m.group();
            }
            CookieSyncManager.createInstance(context.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieString = cookieManager.getCookie(domain);
            if (cookieString == null) {
                cookieString = "";
            }
            // A null cookie header becomes "", which splits into one empty entry, so the JSON gets
            // an empty key with an empty value.
            String[] list = cookieString.split(";");
            json = new JSONObject();
            for (String cookie : list) {
                // Splitting on "=" keeps only the text before a second "=", so "k=a=b" stores "a".
                // If a key repeats, the last value seen wins.
                String[] pair = cookie.split("=");
                String key = "";
                String val = "";
                if (pair.length > 0) {
                    key = pair[0];
                }
                if (pair.length > 1) {
                    val = pair[1];
                }
                json.put(key.trim(), val.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets an empty object, never null.
            json = new JSONObject();
        }
        return json;
    }

    public static String getCookie(Context context, String url, String key) {
        String value = null;
        try {
            value = "";
            // getCookies returns "" rather than null, so an absent cookie ends with the empty
            // string being returned.
            String[] cookies = getCookies(context, url).split(";");
            for (String cookie : cookies) {
                cookie = cookie.trim();
                if (cookie.startsWith(key + "=")) {
                    // replace strips every "key=" occurrence and every space, not just the prefix.
                    // For key "a" and cookie "a=xa=y", the result is "xy".
                    return cookie.replace(key + "=", "").replace(" ", "");
                }
            }
            return value;
        } catch (Exception e) {
        }
        return value;
    }
}
