/*
 * Keeps the logged-in user as one JSON string in shared preferences and mirrors it in the static
 * mUserInfoBean. The set overloads write the string and then call get, which parses it and
 * refreshes that cache. getLoginUser reads only the cache, so in a new process it throws until set
 * or get has run. logout blanks both. getAntiXssToken derives a query-string token from the cached
 * user's skey, and sendReq stores and reads share messages under keys derived from a picture path.
 */
package com.jd.wxsq.jzdal.dao;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import org.json.JSONObject;

import java.util.HashMap;

public class UserDao {

	public static final String TAG = UserDao.class.getSimpleName();
	
	/**
	 * Evaluates to 2,592,000, the number of seconds in thirty days.
	 */
	public static final long COOKIE_TIMEOUT = 30 * 24 * 60 * 60;
	
	public final static int LOGIN_STATE_LOGOUT = 0;
	public final static int LOGIN_STATE_LOGIN = 1;
	
	//微信
	public final static String USER_TYPE_WX = "WX";
	//普通JD
	public final static String USER_TYPE_JD = "JD";
	//普通QQ
	public final static String USER_TYPE_QQ = "QQ";

	/**
	 * These names are the keys of the stored JSON object, shared by the UserInfoBean set overload
	 * and get; renaming one orphans values that are already stored.
	 */
	public final static String COLUMN_USER_NICKNAME = "nickname";
	public final static String COLUMN_USER_HEADIMGURL = "headimgurl";
	public final static String COLUMN_USER_HEADIMGPATH = "headimgpath";
	public final static String COLUMN_USER_PIN = "pin";
	public final static String COLUMN_USER_WID = "wid";
	public final static String COLUMN_USER_SKEY = "skey";
	public final static String COLUMN_USER_APPTOKEN = "apptoken";
	public final static String COLUMN_USER_TYPE = "type";
	public final static String COLUMN_USER_STATE = "state";
	public final static String COLUMN_USER_TIME = "time";
	public final static String COLUMN_USER_PINTYPE = "pinType";
	public final static String COLUMN_USER_USERLEVEL = "userLevel"; 
	public final static String COLUMN_USER_LEVELNAME = "levelName";
	public final static String COLUMN_USER_VIP_RANK = "vipRank";
	
	/**
	 * Cache of the last successfully parsed user. get and set write it, logout clears it, and
	 * getLoginUser reads it.
	 */
	private static UserInfoBean mUserInfoBean;

	public UserDao() {
		// references the hotfix hack class so it gets loaded
		Class<Hack> c = Hack.class;
	}

	public static void set(Context context, JSONObject user) {
		set(context, user.toString());
	}
	
	/**
	 * The string is persisted before parsing. If it is not valid JSON (for example ""), get throws
	 * and the cache becomes null, while the bad string remains stored.
	 */
	public static void set(Context context, String user) {
		SharedPreferenceUtils.putString(context, "UserDao.LoginUser", user);
		try {
			mUserInfoBean = get(context);
		} catch (Exception e) {
			mUserInfoBean = null;
		}
	}

	/**
	 * The key "type" is not written; the login type goes under "loginType", which is the key get
	 * reads. Any exception is printed, and nothing is stored.
	 */
	public static void set(Context context, UserInfoBean user) {
		try {
			JSONObject json = new JSONObject();
			json.put(COLUMN_USER_NICKNAME, user.getNickname());
			json.put(COLUMN_USER_HEADIMGURL, user.getHeadimgurl());
			json.put(COLUMN_USER_HEADIMGPATH, user.getHeadimgpath());
			json.put(COLUMN_USER_PIN, user.getPin());
			json.put(COLUMN_USER_WID, user.getWid());
			json.put(COLUMN_USER_SKEY, user.getSkey());
			json.put(COLUMN_USER_APPTOKEN, user.getApptoken());
			json.put("loginType", user.getLoginType());
			json.put(COLUMN_USER_STATE, user.getState());
			json.put(COLUMN_USER_TIME, user.getTime());
			json.put(COLUMN_USER_PINTYPE, user.getPinType());
			json.put(COLUMN_USER_USERLEVEL, user.getUserLevel());
			json.put(COLUMN_USER_LEVELNAME, user.getLevelName());
			json.put("signature", user.getSignature());
			json.put(COLUMN_USER_VIP_RANK, user.getVipRank());
			set(context, json);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the raw stored string, "" when no user has been saved.
	 */
	public static String getJson(Context context) throws Exception {
		try {
			return SharedPreferenceUtils.getString(context, "UserDao.LoginUser", "");
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("没登陆");
		}
	}
	
	/**
	 * When nothing is stored, the default "" fails to parse and surfaces as a RuntimeException.
	 * Numeric fields are read through getString and then converted, so a stored wid of 123 arrives
	 * as "123" before ConvertUtil.toLong. vipRank uses getInt, which also accepts numeric strings.
	 * Each successful parse replaces the cache.
	 */
	public static UserInfoBean get(Context context) throws Exception {
		try {
			String jsonStr = SharedPreferenceUtils.getString(context, "UserDao.LoginUser", "");
			JSONObject json = new JSONObject(jsonStr);
			UserInfoBean user = new UserInfoBean();
			if (json.has(COLUMN_USER_NICKNAME)) {
				user.setNickname(json.getString(COLUMN_USER_NICKNAME));
			}
			
			if (json.has(COLUMN_USER_HEADIMGURL)) {
				user.setHeadimgurl(json.getString(COLUMN_USER_HEADIMGURL));
			}
			
			if (json.has(COLUMN_USER_HEADIMGPATH)) {
				user.setHeadimgpath(json.getString(COLUMN_USER_HEADIMGPATH));
			}
			
			if (json.has(COLUMN_USER_PIN)) {
				user.setPin(json.getString(COLUMN_USER_PIN));
			}
			
			if (json.has(COLUMN_USER_WID)) {
				user.setWid(ConvertUtil.toLong(json.getString(COLUMN_USER_WID)));
			}
			
			if (json.has(COLUMN_USER_SKEY)) {
				user.setSkey(json.getString(COLUMN_USER_SKEY));
			}
			
			if (json.has(COLUMN_USER_APPTOKEN)) {
				user.setApptoken(json.getString(COLUMN_USER_APPTOKEN));
			}
			
			if (json.has("loginType")) {
				user.setLoginType(json.getString("loginType"));
			}
			
			
			// The stored state is ignored, and every parsed user is marked as logged in.
			user.setState(LOGIN_STATE_LOGIN);//默认在线
			
			if (json.has(COLUMN_USER_TIME)) {
				user.setTime(ConvertUtil.toLong(json.getString(COLUMN_USER_TIME)));
			}
			
			if (json.has(COLUMN_USER_PINTYPE)) {
				user.setPinType(ConvertUtil.toInt(json.getString(COLUMN_USER_PINTYPE)));
			}
			
			if (json.has(COLUMN_USER_USERLEVEL)) {
				user.setUserLevel(ConvertUtil.toInt(json.getString(COLUMN_USER_USERLEVEL)));
			}
			if (json.has(COLUMN_USER_LEVELNAME)) {
				user.setLevelName(json.getString(COLUMN_USER_LEVELNAME));
			}
			if (json.has("signature")){
				String signature =json.getString("signature");
				user.setSignature(signature);
			}

			if(json.has(COLUMN_USER_VIP_RANK)){
				user.setVipRank(json.getInt(COLUMN_USER_VIP_RANK));
			}
			
			mUserInfoBean = user;
			return user;
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("没登陆");
		}
	}

	public static void logout(Context context) {
		try {
			// After this, the stored value is "", so a later get throws until set runs again.
			SharedPreferenceUtils.putString(context, "UserDao.LoginUser", "");
			mUserInfoBean = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Does not touch preferences, so it fails in a fresh process even when a user is stored, until
     * get or set has filled the cache.
     */
    public static UserInfoBean getLoginUser() throws Exception {
		if (mUserInfoBean == null) {
			throw new RuntimeException("没登陆");
		}
		return mUserInfoBean;
	}
	
	/**
	 * Returns 0 when no user is cached.
	 */
	public static long getLoginWid() {
		long wid = 0;
		
		try {
			wid = getLoginUser().getWid();
		} catch (Exception e) {
			wid = 0;
		}
		
		return wid;
	}

	/**
	 * Returns "" when no user is cached or the skey is null or empty. Each step computes hash*33 +
	 * char in int arithmetic, with overflow wrapping, and the mask clears the sign bit. For the
	 * skey "a" (97): 5381*33 + 97 = 177670, giving "&g_ty=ls&g_tk=177670".
	 */
	public static String getAntiXssToken(){
		String skey="";
		String antiXssToken="";
		try {
			UserInfoBean user=getLoginUser();
			skey=user.getSkey();
		} catch (Exception  e) {

		}
		if(null!=skey && !"".equals(skey)){
			// DJB hash of the skey, masked to a non-negative int
			int hash = 5381;
			for (int i = 0; i < skey.length(); i++) {
				hash += (hash << 5) + skey.charAt(i);
			}
			antiXssToken= "&g_ty=ls&g_tk="+String.valueOf(0x7fffffff & hash);
		}
		return antiXssToken;
	}

	/**
	 * The share messages of uploaded pictures, kept by the picture's local path (req "shareMsg"
	 * with its local path set) under "UserDao.ShareMsg.<path>", so a picture is uploaded only
	 * once: USERDB_INSERT_USER_SHARE stores one, USERDB_GET_SHARE_MSG reads the one of req
	 * "imageUrl" into resp "shareMsg" (absent when none is stored). The listener, if any, is
	 * called at once.
	 */
	public static void sendReq(Context context, int cmd, HashMap<String, Object> req, IDaoResultListener listener) {
		HashMap<String, Object> resp = new HashMap<String, Object>();
		try {
			if (cmd == AsyncCommands.USERDB_INSERT_USER_SHARE) {
				// A request without "shareMsg" leaves msg null, and the resulting exception is
				// only printed; the listener still runs with an empty resp.
				ShareMsg msg = (ShareMsg) req.get("shareMsg");
				JSONObject json = new JSONObject();
				json.put("title", msg.getTitle());
				json.put("desc", msg.getContent());
				json.put("img_url", msg.getImgUrl());
				json.put("link", msg.getLink());
				SharedPreferenceUtils.putString(context, "UserDao.ShareMsg." + msg.getLocalImgPath(), json.toString());
			} else if (cmd == AsyncCommands.USERDB_GET_SHARE_MSG) {
				String path = (String) req.get("imageUrl");
				String stored = SharedPreferenceUtils.getString(context, "UserDao.ShareMsg." + path, "");
				// A stored "" counts as absent, so resp gets no "shareMsg" entry.
				if (!"".equals(stored)) {
					ShareMsg msg = ShareMsg.fromJson(new JSONObject(stored));
					msg.setLocalImgPath(path);
					resp.put("shareMsg", msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The listener receives the caller's own req map. resp is always empty for the insert
		// command and after any error.
		if (listener != null) {
			listener.onResult(cmd, req, resp);
		}
	}
}
