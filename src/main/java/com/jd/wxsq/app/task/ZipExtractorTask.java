package com.jd.wxsq.app.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jd.wxsq.event.MainNaviChangeEvent;
import com.jd.wxsq.jztool.FileUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 解压导航条主题包，完成后通知首页刷新底部菜单
 */
public class ZipExtractorTask extends AsyncTask<Void, Void, Boolean> {
	private final String mInput;
	private final String mOutput;

	public ZipExtractorTask(String in, String out, Context context) {
		mInput = in;
		mOutput = out;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (!new File(mInput).exists()) {
			return false;
		}
		FileUtil.unzipFile(mInput, mOutput);
		return new File(mOutput, "manifest.json").exists();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			EventBus.getDefault().post(new MainNaviChangeEvent());
		}
	}
}
