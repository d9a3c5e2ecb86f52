/*
 * Checks a remote theme package and downloads it only when its size has changed. run sends a
 * header request, and the header listener compares the reported Content-Length with the value
 * saved in shared preferences. On a mismatch it downloads the zip into the config root. The
 * download listener unpacks it and saves the new length only if extraction succeeds, so a failed
 * unpack is retried on the next run. When the lengths match and the zip exists, a navigation
 * change event is posted instead.
 */
package com.jd.wxsq.app.task;

import android.app.Activity;
import android.content.Context;

import com.jd.wxsq.event.MainNaviChangeEvent;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.squareup.okhttp.Response;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 导航条主题包下载任务
 */
public class NavigationbarTask implements Runnable {
	private Activity mActivity;
	/**
	 * The random query value is fixed once per task instance, so the header check and the download
	 * use the same address while each new task sends a different one.
	 */
	private String url = "https://storage.360buyimg.com/jzyc/main.3.theme?t=" + Math.random();

	public NavigationbarTask(Activity ac){
		mActivity = ac;
	}
	
	@Override
	public void run() {
		OkHttpUtil.getHeadString(mActivity, url, new GetHeadStringListener(mActivity));
	}

	private class GetHeadStringListener implements OkHttpUtil.GetHeadStringListener {
		private Context mContext;

		public GetHeadStringListener(Context cxt) {
			mContext = cxt;
		}

		@Override
		public void onSuccess(Response response) {
			String contentLength = response.header("Content-Length");
			String LocalLength = SharedPreferenceUtils.getString(mContext, "Content-Length", "0");
			// The saved length defaults to "0", so a first run downloads unless the server reports
			// exactly that value.
			if (!LocalLength.equals(contentLength)) {
				File root = FileUtil.getConfigRoot();
				if (root != null) {
                    String filePath = root.getAbsolutePath() + "/maintheme.zip";
					NavigationbarDownloadListener listener = new NavigationbarDownloadListener(mContext);
					listener.mContentLength = contentLength;
					OkHttpUtil.downloadFile(mContext, url, filePath, listener, false);
				}
			} else {
				String path = FileUtil.getConfigRoot().getAbsolutePath() + "/maintheme.zip";
				File file = new File(path);
				if (file.exists()) {
					EventBus.getDefault().post(new MainNaviChangeEvent());
				}
			}
		}

		@Override
		public void onFailure() {

		}
	}

	private class NavigationbarDownloadListener implements OkHttpUtil.DownloadListener {
		private Context mContext;
		private String mContentLength;

		public NavigationbarDownloadListener(Context cxt) {
			mContext = cxt;
		}

		@Override
		public void onSuccess(String url, String filePath, long maxSize) {
			try {
				ZipExtractorTask task = new ZipExtractorTask(filePath,
						FileUtil.getConfigRoot().getAbsolutePath(), mContext) {
					@Override
					protected void onPostExecute(Boolean result) {
						if (result) {
							SharedPreferenceUtils.putString(mContext, "Content-Length", mContentLength);
						}
						super.onPostExecute(result);
					}
				};
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String errorMsg) {

		}
	}

}
