/*
 * Builds a ciphered request string for the page script. It joins operation, parameter, cookie,
 * device id and an empty token into one query string. It passes that string and a chosen version
 * to the native cipher. It reports "p=<cipher>&v=<version>" through mCallback and then returns the
 * base execute result.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzjni.JniInterface;
import com.jd.wxsq.jztool.Device;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SafeGet extends BaseCommand {

//  拼接 oper/param/ck/devid/tk 请求参数，交给 Native 的 cipher 加密，
//  返回 "p=密文&v=版本" 给调用方

    public SafeGet(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);
    }

    @Override
    public String execute(JSONObject params, MapContext mapContext) throws CommandException {
    	Activity activity = mActivityRef.get();
    	if (activity == null)
    		return null;
       
        try {
			// A missing "v" throws here; every failure is caught below, so the callback is skipped
			// but super.execute still runs.
			String ver = (String) params.get("v");
			// The anti-XSS token is appended to the raw param before URL-encoding, so both end up
			// in one encoded value.
			String param = URLEncoder.encode(params.get("param")
					+ UserDao.getAntiXssToken(), "UTF-8");
			String ck = "";
			// A non-empty "cookie" from the script wins; otherwise the app's stored cookies for
			// the site are encoded instead.
			if(params.has("cookie") && !params.get("cookie").equals("")){
				ck = URLEncoder.encode(params.get("cookie").toString(), "UTF-8");
			}else{
				ck = URLEncoder.encode( CookieUtils.getCookies(activity,"http://wq.example/"), "UTF-8");		
			}
			String devid = Device.getUUID(activity);              //  devid =
			String tk = "";                                       //  tk =
        	String unSafeParams = "oper=" + ver + "&param=" + param + "&ck=" + ck + "&devid=" + devid + "&tk=" + tk;
        	
        	// The version is "1." plus (current millis mod 10) + 1, so it ranges from 1.1 to 1.10;
        	// for example, a timestamp ending in 7 gives "1.8". The same v goes to the cipher and
        	// into the result, so the two stay paired.
        	String  v = ("1." + (System.currentTimeMillis() % 10 + 1));                   // 加密版本号
			byte[] buffer = JniInterface.getInstance().cipher(activity, unSafeParams, v);
			// The cipher bytes are turned into a String using the platform default charset.
			String safeParams = "p=" + new String(buffer) + "&v=" + v;
        	
        	//Invoke Succ
        	String resultStr = "{\"code\":\"0\",data:\"" + safeParams + "\"}";
            JSONObject obj = new JSONObject(resultStr);
            mCallback.onComplete(obj, mapContext);
    		
    	} catch (Exception e) {
			e.printStackTrace();
		}
        return super.execute(params, mapContext);
    }
}
