/*
 * Network helpers built on HttpURLConnection, Apache HttpClient and ConnectivityManager, sharing a
 * 3 s connect timeout and a 5 s read timeout. getJSONFromServer reads a GET response through
 * getStringFromStream and parses it. downloadFile and getBitMapFromURL fetch whole bodies.
 * resumeDownloadFile continues a partial file with an HTTP Range request and checks the result
 * against an MD5 using FileUtil. The remaining methods inspect the active network to report
 * whether it is connected, Wi-Fi, mobile or roaming, or which generation it is. Most failures come
 * back as false or null rather than as exceptions.
 */
package com.jd.wxsq.jztool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {
    public static final int connectTimeout = 3000;
	public static final int readTimeout = 5000;

	public static String getStringFromStream(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int len = 0;
        // Reads until read returns zero or less. The bytes are decoded with the platform default
        // charset.
        while ((len = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        return new String(outputStream.toByteArray());
    }

	/**
	 * Returns the parsed body on HTTP 200, an object whose "err" field holds the status code
	 * otherwise, and null when the connection or JSON parsing fails.
	 */
	public static JSONObject getJSONFromServer(String urlStr)
	{
		JSONObject result = null;
		try {
			LogUtils.v("Login NetworkUtil.getJSONFromServer() " + urlStr);
			URL url = new URL(urlStr);
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setUseCaches(true);
			urlConnection.setConnectTimeout(connectTimeout);
			urlConnection.setReadTimeout(readTimeout);
			urlConnection.setRequestProperty("contentType", "GBK");
			urlConnection.connect();

			int ResponseCode = urlConnection.getResponseCode();
			if(ResponseCode == HttpURLConnection.HTTP_OK)
			{
				InputStream inputStream = urlConnection.getInputStream();
				try {
					String jsonString = getStringFromStream(inputStream);
					result = new JSONObject(jsonString.toString());
				} finally {
					inputStream.close();
					urlConnection.disconnect();
				}
			}
			else
			{
				// For example, a 404 response yields {"err": "404"}, so callers can tell a server
				// error apart from a null network failure.
				result = new JSONObject("{\"err\": \"" + ResponseCode + "\"}");
			}
		}
		catch (IOException e) {
			LogUtils.e("Login NetworkUtil.getJSONFromServer() Exception[" + e.getMessage() + "]");
		} catch (JSONException e) {
			LogUtils.e("Login NetworkUtil.getJSONFromServer() Exception[" + e.getMessage() + "]");
		}
		return result;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()
					&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm != null)
		{
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false;
	}

	/**
	 * "WIFI", "2G", "3G", "4G", "UNKNOWN" for another mobile type, or "NONE" with no connected
	 * network. Never null.
	 */
	public static String getCurrentNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return "NONE";
		}
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// The subtype is only checked for non-Wi-Fi connections; for example, HSPA maps to "3G"
		// and LTE to "4G".
		switch (networkInfo.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "UNKNOWN";
		}
	}

	public static boolean isMobileNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm != null)
		{
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()
					&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		}
		return false;
	}

	public static boolean isRoaming(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm != null)
		{
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()
					&& networkInfo.isRoaming()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Downloads the body into f with a GET request that carries the "cossty" cookie. It returns
	 * true only on HTTP 200 with a byte count equal to the declared length; every exception gives
	 * false.
	 */
	public static boolean downloadFile(String url, File f)
	{
		boolean bret = false;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
			HttpGet httpGet = new HttpGet(url);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);// 连接超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, readTimeout);// 连接后读取数据超时

			BasicClientCookie cookie = new BasicClientCookie("cossty", "0");
			cookie.setVersion(0);
			cookie.setPath("/");
			cookie.setDomain("wq.mall.example");
			httpClient.getCookieStore().addCookie(cookie);

			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				FileOutputStream fos = null;
				byte[] buff = new byte[102400];
				int len;
                int fileLen = 0;
				try {
					fos = new FileOutputStream(f);
					while ((len = is.read(buff)) != -1) {
						fos.write(buff, 0, len);
						fileLen = fileLen + len;
					}
				} finally {
					if (fos != null) fos.close();
					is.close();
				}

				// 下载长度与声明长度不符时删除文件
				if(fileLen != httpResponse.getEntity().getContentLength())
				{
				    f.delete();
				}
				else
				{
			        bret = true;
				}
			}
			} finally {
				// Runs even when the request throws, releasing the client's connections.
				httpClient.getConnectionManager().shutdown();
			}
		} catch (MalformedURLException e) {
			bret = false;
		} catch (IOException e) {
			bret = false;
		} catch (NumberFormatException e) {
			bret = false;
		} catch (Exception e) {
			bret = false;
		}
		return bret;
	}

	/**
	 * 此方法可根据图片的地址来获得图片，转化成bitmap
	 */
	public static Bitmap getBitMapFromURL(String urlpath) {
		Bitmap bitmap = null;
		try {
			// 创建URL地址对象
			URL url = new URL(urlpath);
			URLConnection conn;
			// 一个URLConnection对象提供访问URL所引用的资源的通信链接。
			// openConnection()打开到此URL的连接并返回一个用于连接的对象。
			conn = url.openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			// 把InputStream放入到bitmap中
			InputStream in = conn.getInputStream();
			try {
				// 对InputStream解析得到bitmap
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;

	}

	/**
	 * Resumes the download into f from its current length. It succeeds only when the finished
	 * file's MD5 matches md5, ignoring case. notify receives the total length and the running byte
	 * count.
	 */
	public static boolean resumeDownloadFile(String url, File f, String md5, IDownloadFileNotify notify) {
		boolean bret = false;
		try {
			long start = f.length();
			if (start > 0) {
				String md5Local = FileUtil.getMd5ByFile(f);
				Log.d("#######################", "md5Local [" + md5Local + "]");
				Log.d("#######################", "md5Remote[" + md5 + "]");
				// A complete, matching file returns true before any connection is opened.
				if (md5Local.equalsIgnoreCase(md5))
				{
					return true;
				}
			}

			// 随机访问文件
			RandomAccessFile randFile = new RandomAccessFile(f, "rw");
			HttpURLConnection conn = null;
			try {
			randFile.seek(start);

			Log.d("#######################", "file[" + f.getPath() + "] range[" + start + "-]");

			URL urlRes = new URL(url);
			conn = (HttpURLConnection) urlRes.openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("accept", "*/*");
			// Asks for everything from the current length onward; an empty file requests bytes=0-.
			conn.setRequestProperty("RANGE", "bytes=" + start + "-");
			conn.connect();

			Map<String, List<String>> map = conn.getHeaderFields();
			if (map == null) {
				bret = false;
			} else {
				for (String key : map.keySet()) {
					Log.v("#######################", "map[" + key + "]: " + map.get(key));
				}
				int lenRemote = 0;
				if (map.containsKey("Content-Range")) {
					String contentRange = map.get("Content-Range").toString();
					// The header value is a list, so its text looks like "[bytes 100-999/1000]".
					// Taking the text after the last "/" and dropping the final character yields
					// "1000".
					lenRemote = ConvertUtil.toInt(contentRange.substring(contentRange.lastIndexOf("/") + 1, contentRange.length() - 1));
				}
				// Without a Content-Range header, lenRemote stays 0. A silent download passes no notify.
				if (notify != null) notify.onContentLength(lenRemote);

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
					// A 200 means the server ignored the range and is sending the whole file, so
					// the local copy is truncated and the count restarts at zero; a 206 appends.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						randFile.setLength(0);
						start = 0;
					}
					InputStream is = conn.getInputStream();
					byte[] buffer = new byte[1000000];
					int len;
					while ((len = is.read(buffer)) >= 0) {
						randFile.write(buffer, 0, len);
						Log.v("#######################", "write[" + len + "]");
						start += len;
						// The count includes bytes already on disk before this call, so progress
						// can be compared with the total length.
						if (notify != null) notify.onReceiveData((int) start);
						// Each chunk is followed by a one-second pause, which slows the transfer.
						Thread.sleep(1000);
					}
					is.close();
				}

				randFile.close();
				// A file shorter than the reported total is kept, so a later call can resume it.
				// When no Content-Range arrived the total is 0, this check passes, and the MD5
				// decides.
				if (f.length() < lenRemote) {
					bret = false;
				} else {
					String md5Local = FileUtil.getMd5ByFile(f);
					Log.d("#######################", "md5Local [" + md5Local + "]");
					Log.d("#######################", "md5Remote[" + md5 + "]");
					if (md5Local.equalsIgnoreCase(md5)) {
						bret = true;
					} else {
						// A full-length file whose hash does not match is deleted, so the next
						// attempt starts from zero.
						f.delete();
						bret = false;
					}
				}
			}
			} finally {
				randFile.close();
				if (conn != null) conn.disconnect();
			}
		} catch (ProtocolException e) {
			e.printStackTrace();
			bret = false;
		} catch (IOException e) {
			e.printStackTrace();
			bret = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			bret = false;
		}

		return bret;
	}
}
