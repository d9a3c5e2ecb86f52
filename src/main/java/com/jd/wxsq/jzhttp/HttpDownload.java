package com.jd.wxsq.jzhttp;

import com.jd.wxsq.event.LoginDownloadImgSuccess;
import com.jd.wxsq.jztool.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the request type and listener for file downloads.
 */
public final class HttpDownload {

	public static class Req {
		String t = "";
	}

	public static class DownloadListener extends HttpListener<Req, String> {

		private String mPath;

		public DownloadListener(String path) {
			this.mPath = path;
			// The body is an image: read and written back byte for byte.
			this.mDecoder = Decoder.ForceLatin1;
		}

		@Override
		public void onFailure(String url, Req req, Exception e) {
            LogUtils.e("download user head image failed.");
		}

		/**
		 * Creates parent directories and the file if missing, then writes the body to mPath.
		 */
		@Override
		public void onSuccess(String url, Req req, String content) {

			try {
				File file = new File(mPath);
				if (!file.exists()) {
					File dir = new File(file.getParent());
					dir.mkdirs();
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(content.getBytes("ISO-8859-1"));
				} finally {
					fos.close();
				}

			} catch (Exception e) {
				LogUtils.e("save user head image failed: " + e.getMessage());
			}
			// Posted whether or not the write succeeded: the login itself has succeeded, and the
			// H5 login commands answer their page only on this event.
			EventBus.getDefault().post(new LoginDownloadImgSuccess());
		}
	}
}
