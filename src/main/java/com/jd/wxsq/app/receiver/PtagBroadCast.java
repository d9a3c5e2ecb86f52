/*
 * Sends collected click-tag counts as a tracking request whenever the broadcast arrives. onReceive
 * records the screen size, the context and the login user's pin and wid in fields. Only when
 * PtagUtils holds at least one tag does it start an AsyncTask that calls requestByGet off the main
 * thread. requestByGet packs those fields, stored splash counters and the tag map into a single
 * GET URL and clears the tags. requestByPost builds a similar form-encoded POST with mostly fixed
 * or blank values.
 */
package com.jd.wxsq.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.UserInfoBean;
import com.jd.wxsq.app.common.Device;
import com.jd.wxsq.app.common.GetUserInfo;
import com.jd.wxsq.app.utils.PtagUtils;
import com.jd.wxsq.app.utils.SharedPreferenceUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PtagBroadCast extends BroadcastReceiver {
	/**
	 * These fields are filled in onReceive and later read by requestByGet on the AsyncTask's
	 * thread, so onReceive must run first.
	 */
	private int width;
	private int height;
	private UserInfoBean user;
	private String pid = "";
	private String wid = "";
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		user = GetUserInfo.getUserInfo();
		
		// With no logged-in user, pid and wid are not reset and keep whatever they held before.
		if( user != null ){
			pid = user.getPin();
			wid = String.valueOf(user.getWid());
		} 
		// This guard is the precondition for requestByGet. With an empty map, the
		// trailing-separator trim there would call setLength(-1) and throw.
		if ( PtagUtils.getPtag() != null && PtagUtils.getPtag().size() > 0 ) {
			new PtagAsyncTask().execute();
		}
	}

	private class PtagAsyncTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected Object doInBackground(Void... params) {
			try {
				// Any exception from building or sending the request is only logged, and the task
				// returns null either way.
				requestByGet("http://stats.example/log.gif",PtagUtils.getPtag());
			} catch (Exception e) {
				Log.e("error:\n",e.toString());
			}
			return null;
		}
		
		/**在doInBackground之后执行*/
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * The URL carries fixed t and m values, the URL-encoded pin, sid, empty url and ref, and rm as
	 * the current millis. After those comes v, a $-separated key=value list that is URL-encoded
	 * once as a whole, so values inside it such as pinid are not encoded separately.
	 */
	public void requestByGet(String url , Map<String,Integer> ptag) throws Exception {
		StringBuffer sb1 = new StringBuffer();
		sb1.append(url).append("?");
		sb1.append("t=").append("wg_wx.000001").append("&");
		sb1.append("m=").append("MO_J2011-2").append("&");
		sb1.append("pin=").append(URLEncoder.encode(String.valueOf(pid),"UTF-8")).append("&");//登录用户唯一标识
		// sid joins the client id and the stored splashCount with "|"; for example, client id abc
		// with 3 launches gives "abc|3". The default is 1 when the count is absent.
		String sid = SysApplication.getInstance().getClientid() + "|"
				+ SharedPreferenceUtils.getInt("splashCount", 1);
		sb1.append("sid").append("=").append(URLEncoder.encode(sid,"UTF-8")).append("&");//会话编码
		sb1.append("url=").append("").append("&");//访问目标页URL
		sb1.append("ref=").append("").append("&");//来源页URL
		sb1.append("rm=").append(System.currentTimeMillis()).append("&");//时间戳 
		StringBuffer target=new StringBuffer();
		for (Map.Entry<String, Integer> en : ptag.entrySet()) {
			target.append(en.getKey()).append(":").append(en.getValue()).append("|");
        }
		// Each entry adds "key:value|". For example, {J_access=1, G_fittings=2} builds
		// "J_access:1|G_fittings:2|", and dropping the last character leaves
		// "J_access:1|G_fittings:2". Entry order follows the map's iteration order.
		target.setLength(target.length()-1);
		// The tags are cleared after the target string is built but before the request is sent, so
		// a failed request does not restore them.
		PtagUtils.clearPtags();
		StringBuffer sb= new StringBuffer();
		sb.append("target=").append(target.toString()).append("$");//采集数据，格式为：J_access:1|G_fittings:2
		// logid is current millis, a dot, and a random whole number from 0 up to
		// Integer.MAX_VALUE.
		sb.append("logid=").append(System.currentTimeMillis()+"."+Math.round(Math.random()*Integer.MAX_VALUE)).append("$");//请求唯一ID 
		sb.append("jd_uuid=").append("").append("$");//设备唯一标识 
		sb.append("chan_type=").append("4").append("$");//渠道标识
		sb.append("net_type=").append("1").append("$");//上网方式
		sb.append("pinid=").append(pid).append("$");//PIN码
		sb.append("wid=").append(wid).append("$");//登录用户唯一ID号
		sb.append("screen=").append(width+"x"+height).append("$");//屏幕分辩率 
		sb.append("color=").append("16-bit").append("$");//颜色 
		sb.append("os=").append("android/"+Build.VERSION.RELEASE).append("$");//操作系统 
		sb.append("browser=").append("Mozilla/5.0_").append("weixindress/"+Device.getVersionName(context)).append("$");//浏览器 
		// Each of the three splash timestamps falls back to the current time when no value has
		// been stored.
		sb.append("fst=").append(SharedPreferenceUtils.getLong("fristSplash", System.currentTimeMillis())).append("$");//首次加载页面时间，时间戳 
		sb.append("pst=").append(SharedPreferenceUtils.getLong("lastSplash", System.currentTimeMillis())).append("$");//上次加载页面时间，时间戳 
		sb.append("vct=").append(SharedPreferenceUtils.getLong("thisSplash", System.currentTimeMillis())).append("$");//本次加载页面时间，时间戳 
		sb.append("visit_times=").append(SharedPreferenceUtils.getInt("splashCount", 1)).append("$");//访问次数
		sb.append("clientid=").append(SysApplication.getInstance().getClientid());//终端标识
		sb1.append("v=").append(URLEncoder.encode(sb.toString(),"UTF-8"));

		HttpGet httpGet = new HttpGet(sb1.toString().trim());
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// On status 200 the body is read and discarded. The finally block shuts the client's
			// connection manager down whatever the outcome.
			HttpResponse httpResp = httpClient.execute(httpGet);
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				EntityUtils.toString(httpResp.getEntity(), "UTF-8");
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Sends a form-encoded POST where v holds the target list with fixed channel and network codes
	 * and blank user fields. It also clears the tags before sending, and any send failure is
	 * printed rather than thrown.
	 */
	public void requestByPost(String url , Map<String,Integer> ptag) throws Exception {
		HttpPost httpPost = new HttpPost(url);
		
		// 加入需要提交的参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("t", "wg_wx.000001"));
		params.add(new BasicNameValuePair("m", "MO_J2011-2"));
		params.add(new BasicNameValuePair("pin", ""));//登录用户唯一标识
		params.add(new BasicNameValuePair("sid", ""));//会话编码
		params.add(new BasicNameValuePair("url", ""));//访问目标页URL
		params.add(new BasicNameValuePair("ref", ""));//来源页URL
		params.add(new BasicNameValuePair("rm", System.currentTimeMillis()+""));//时间戳 

		StringBuffer target=new StringBuffer();
		for (Map.Entry<String, Integer> en : ptag.entrySet()) {
			target.append(en.getKey()).append(":").append(en.getValue()).append("|");
        }
		target.setLength(target.length()-1);
		PtagUtils.clearPtags();
		StringBuffer sb= new StringBuffer();
		sb.append("target=").append(target.toString()).append("$");//采集数据，格式为：J_access:1|G_fittings:2
		sb.append("jd_uuid=").append("").append("$");//设备唯一标识 
		sb.append("chan_type=").append("3").append("$");//渠道标识
		sb.append("net_type=").append("3").append("$");//上网方式
		sb.append("pinid=").append("").append("$");//PIN码
		sb.append("wid=").append("").append("$");//登录用户唯一ID号
		sb.append("screen=").append("-").append("$");//屏幕分辩率 
		sb.append("color=").append("-").append("$");//颜色 
		sb.append("os=").append("android").append("$");//操作系统 
		sb.append("browser=").append("").append("$");//浏览器 
		sb.append("fst=").append("").append("$");//首次加载页面时间，时间戳 
		sb.append("pst=").append("").append("$");//上次加载页面时间，时间戳 
		sb.append("vct=").append("").append("$");//本次加载页面时间，时间戳 
		sb.append("visit_times= ");//访问次数
		
		params.add(new BasicNameValuePair("v", sb.toString()));
		Log.e("参数啊啊啊啊", params.toString());
		HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
		Log.e("格式化后", entity.toString());
		
		httpPost.setEntity(entity);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResp = httpClient.execute(httpPost);
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
				Log.e("result", result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
