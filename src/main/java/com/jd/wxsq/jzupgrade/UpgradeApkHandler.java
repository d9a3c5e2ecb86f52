/*
 * Downloads and installs an app upgrade described by settings stored in shared preferences, and
 * reports progress through one system notification. Callers first load the record (hasNewVersion,
 * getApkVerion, isOptionalMode or isForceMode), then call showConfirm; the dialog's download
 * button calls downloadApk, which runs the transfer on a worker thread. The worker thread and its
 * progress callback share mTotalLength, mReceived and the two flags with this handler. They post
 * PROGRESS_STEP or DOWNLOAD_ERROR messages, and the handler turns those into notifications on its
 * own looper thread. Tapping a notification sends a broadcast to one of the two nested receivers,
 * which retries the download or starts the install.
 */
package com.jd.wxsq.jzupgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jzdal.bean.Upgrade;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.IDownloadFileNotify;
import com.jd.wxsq.jztool.NetworkUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.io.File;
import java.io.IOException;

public class UpgradeApkHandler extends Handler 
{
    /**
     * 下载步进
     */
    public static final int PROGRESS_STEP = 1;
    
    /**
     * Sent by the worker thread when the download or its checksum fails; the handler then shows a
     * tap-to-retry notification.
     */
    public static final int DOWNLOAD_ERROR = 2;
    
    /**
     * Handled with msg.obj as the apk file name relative to the update root.
     */
    public static final int DOWNLOAD_COMPLETE = 3;
    
    /**
     * 更新
     */
    private Upgrade mUpgrade;
    
    /**
     * Kept so a second showConfirm call is ignored while a dialog is showing, and so the button
     * listeners can dismiss it.
     */
    private JzAlertDialogWhite mDialog;

    /**
     * Application context, so the handler can outlive the activity passed to showConfirm.
     */
    private Context mContext;
    
    /**
     * Bytes received so far, written by the download thread and read when PROGRESS_STEP is
     * handled.
     */
    private int mReceived;

    /**
     * Expected size in bytes; a value of 0 makes onProgressStep do nothing.
     */
    private int mTotalLength;
    
    /**
     * Volatile because the download thread clears it while the main thread reads it in
     * downloadApk.
     */
    private volatile boolean mDownloading;
    
    /**
     * Set only after a successful transfer; a silent download reports completion only through this
     * flag.
     */
    private boolean mDownloadComplete;
    
    /**
     * Uses the no-argument Handler constructor, so it must be built on a thread that has a Looper,
     * and messages are handled on that thread.
     */
    public UpgradeApkHandler(Context context)
    {
        mContext = context.getApplicationContext();
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what) 
        {
        case PROGRESS_STEP:
        	onProgressStep();
        	break;
        case DOWNLOAD_ERROR:
        	onDownloadError();
        	break;
        case DOWNLOAD_COMPLETE:
        	try
        	{
        		// A wrong object type throws here, and the catch below swallows the exception.
        		String filename = ConvertUtil.uncheckedCast(msg.obj);
        		onDownloadComplete(filename);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        	break;
        }
    }
    
    /**
     * Progress callback passed to the download call; it runs on the download thread and only posts
     * messages, leaving notification work to the handler's thread.
     */
    private class OnDownloadFileNotify implements IDownloadFileNotify 
    {
    	/**
    	 * Starts at 0, so the first onReceiveData always posts a message.
    	 */
    	private long mLastTime = 0;
    	
		@Override
		public void onContentLength(int totalLength) 
		{
			mTotalLength = totalLength;
			// Resets the count so a resumed download's progress is measured against the newly
			// reported length.
			mReceived = 0;
			UpgradeApkHandler.this.sendEmptyMessage(PROGRESS_STEP);
		}

		@Override
		public void onReceiveData(int currentReceive) 
		{
			mReceived = currentReceive;
			
			// 限制最多500ms发一次消息
			long now = System.currentTimeMillis();
			// Example: callbacks at 0 ms, 300 ms and 600 ms post only at 0 and 600, which keeps
			// the notification from being rebuilt for every chunk.
			if(now - mLastTime > 500)
			{
				UpgradeApkHandler.this.sendEmptyMessage(PROGRESS_STEP);
				mLastTime = now;
			}
		}
    }

    private void onProgressStep()
    {
    	// Prevents a divide by zero in the percentage.
    	if(mTotalLength == 0)
    	{
    		return;
    	}
    	
    	// A count at or above the expected length is treated as finished; the download thread
    	// forces this case after success by setting mReceived to mTotalLength.
    	try
    	{
	    	// 下载完成
    		if(mTotalLength <= mReceived)
	    	{
    			onDownloadSuccess();
	    	}
	    	else
	    	{
	    		// 通知进度
	    		Intent intent = new Intent();
	            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
	            
	            Notification.Builder builder = new Notification.Builder(mContext);
	            builder.setContentIntent(pendingIntent);
	            builder.setSmallIcon(R.drawable.app_logo);
	            builder.setWhen(System.currentTimeMillis());
	            builder.setAutoCancel(false);
	            builder.setContentTitle(mUpgrade.androidApkName + ".apk");
	            
	            builder.setProgress(mTotalLength, mReceived, false);
	            
	            // 进度显示
	            String percent = String.format("%1$d%%", (int)((float)mReceived * 100 / mTotalLength));
	            // The percentage is computed in float and truncated; 2,500,000 of 10,000,000 bytes
	            // gives 25, shown as "25%".
	            builder.setContentText(percent);
	            
	            Notification notification = builder.getNotification();
	            NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	            // Every notification in this class uses id 0, so each one replaces the previous
	            // progress, success or error notification.
	            notificationManager.notify(0, notification);
	    	}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * 下载成功
     */
    private void onDownloadSuccess()
    {
    	// 通知点击安装
		Intent intent = new Intent(mContext, InstallBroadcastReceiver.class);
		// The name and update time travel as extras so InstallBroadcastReceiver can rebuild the
		// path and store the time.
		intent.putExtra("filename", mUpgrade.androidApkName + ".apk");
		intent.putExtra("updatetime", ConvertUtil.toLong(mUpgrade.androidUpdateTime));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        
        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.app_logo);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(false);
        builder.setContentTitle(mUpgrade.androidApkName + ".apk");
        builder.setContentText("下载完成，点击安装更新");
        builder.setTicker("下载完成");
        
        Notification notification = builder.getNotification();
        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);
    }
    
    /**
     * Also sent after a silent download fails.
     */
    private void onDownloadError()
    {
    	try
    	{
    		// 重新下载
    		Intent intent = new Intent(mContext, DownloadResumeBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            
            Notification.Builder builder = new Notification.Builder(mContext);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.app_logo);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(false);
            builder.setContentTitle(mUpgrade.androidApkName + ".apk");
            builder.setContentText("下载更新失败，点击重试");
            builder.setTicker("下载失败");
            // Leaves the bar where the transfer stopped; if the length was never reported, run's
            // initial values 1 and 0 show an empty bar.
            builder.setProgress(mTotalLength, mReceived, false);
            
            Notification notification = builder.getNotification();
            NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, notification);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Opens the package installer for a file under the update root; names that resolve outside it
     * are ignored.
     */
    private void onDownloadComplete(String filename)
    {
    	try
    	{
	        File file = new File(FileUtil.getUpdateRoot(), filename);
	        if(!InstallBroadcastReceiver.isInUpdateRoot(file))
	        {
	        	return;
	        }
	        
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	        // Starting an activity from the application context requires a new task.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        mContext.startActivity(intent);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * Fills a new Upgrade from the config.upgrade.apk.* preferences, using an empty string for any
     * key that is missing.
     */
    private void initUpgrade()
    {
        try
        {
        	mUpgrade = new Upgrade();
        	
        	String ver = SharedPreferenceUtils.getString(mContext, "config.upgrade.apk.version", "");
        	// The stored version string is parsed by Upgrade.Version; an exception here leaves
        	// mUpgrade set but partly filled.
        	mUpgrade.androidVersion.fromVersionString(ver);
        	mUpgrade.androidMode = SharedPreferenceUtils.getString(mContext, "config.upgrade.apk.mode", "");
        	mUpgrade.androidApkName = SharedPreferenceUtils.getString(mContext, "config.upgrade.apk.name", "");
        	mUpgrade.androidUrl = SharedPreferenceUtils.getString(mContext, "config.upgrade.apk.url", "");
        	mUpgrade.androidMd5 = SharedPreferenceUtils.getString(mContext, "config.upgrade.apk.md5", "");
        	mUpgrade.androidTip = SharedPreferenceUtils.getString(mContext, "config.upgrade.apk.tip", "");
        	mUpgrade.androidFeature = SharedPreferenceUtils.getString(mContext, "config.upgrade.apk.feature", "");
        	mUpgrade.androidUpdateTime = SharedPreferenceUtils.getString(mContext, "config.upgrade.apk.updatetime", "");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns true only when the installed versionCode compares lower than the stored version; any
     * exception, including missing package info, yields false.
     */
    public boolean hasNewVersion()
    {
    	try
    	{
    		if(mUpgrade == null)
    		{
    			initUpgrade();
    		}
    		
    		PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
    		Upgrade.Version installedVersion = new Upgrade.Version();
    		// The integer versionCode, for example 57, becomes the string "57" so both sides are
    		// parsed the same way.
    		installedVersion.fromVersionString("" + packInfo.versionCode);
    		
	        // 最新的版本比当前版本高
	        if (installedVersion.lt(mUpgrade.androidVersion))
	        {
	        	return true;
	        }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	return false;
    }
    
    public String getApkVerion()
    {
    	if(mUpgrade == null)
		{
			initUpgrade();
		}
    	
    	// Unlike the other accessors, this has no catch, so an exception from the version object
    	// reaches the caller.
    	String result = mUpgrade.androidVersion.getVersionString();
		return result;
    }
    
    /**
     * 是否选配升级
     */
    public boolean isOptionalMode()
    {
    	boolean result = false;
    	
    	try
    	{
    		if(mUpgrade == null)
    		{
    			initUpgrade();
    		}
    		
    		// An exception, such as a null mode, is swallowed and leaves the result false.
    		result = mUpgrade.androidMode.equals("optional");
    	}
    	catch(Exception e)
    	{
    	}
    	
    	return result;
    }
    
    /**
     * 是否强制升级
     */
    public boolean isForceMode()
    {
    	boolean result = false;
    	
    	try
    	{
    		if(mUpgrade == null)
    		{
    			initUpgrade();
    		}
    		
    		// Same as isOptionalMode, except it checks for "force".
    		result = mUpgrade.androidMode.equals("force");
    	}
    	catch(Exception e)
    	{
    	}
    	
    	return result;
    }
    
    public boolean isDownloadComplete()
    {
    	return mDownloadComplete;
    }

    /**
     * Does nothing until one of the loading methods has filled mUpgrade.
     */
    public void showConfirm(Activity activity)
    {
    	if(mUpgrade == null)
    	{
    		return;
    	}
    	
    	if(mDialog != null && mDialog.isShowing())
    	{
    		return;
    	}
    	
    	// 强制升级
    	if(mUpgrade.androidMode.equals("force"))
    	{
    		// Forced upgrades get one OK button and cannot be cancelled, so the only way on is to
    		// download.
    		mDialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
    		String msg = mUpgrade.androidFeature;
    		
    		// The mobile-data warning is appended to the feature text whenever the activity's
    		// network is not Wi-Fi.
    		if(!NetworkUtil.isWifi(activity))
    		{
    			msg += "\n您的手机处于非WIFI网络环境下，可能会占用您的手机流量";
    		}
    		
    		mDialog.setCancelable(false);
    		mDialog.setMessage(mUpgrade.androidTip, msg);
    		mDialog.setOkButton("确定升级", new OnDownloadClickListener());
    	}
    	// 选配升级
    	else
    	{ 
    		// Any mode other than "force", including an empty one, gets the yes/no dialog, whose
    		// refuse button only closes it.
    		mDialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_YESNO);
    		String msg = mUpgrade.androidFeature;
    		
    		if(!NetworkUtil.isWifi(activity))
    		{
    			msg += "\n您的手机处于非WIFI网络环境下，可能会占用您的手机流量";
    		}
    		
    		mDialog.setCancelable(false);
    		mDialog.setMessage(mUpgrade.androidTip, msg);
    		mDialog.setNoButton("残忍拒绝", new OnNormalCloseClickListener());
    		mDialog.setYesButton("马上升级", new OnDownloadClickListener());
    	}
    	
    	mDialog.show();
    }
    
    public void dismiss()
    {
    	try
    	{
	    	if(mDialog != null && mDialog.isShowing())
	    	{
	    		mDialog.dismiss();
	    	}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    public synchronized void downloadApk(boolean silent)
    {
    	// Ignored while mDownloading is set. The flag is set here before the thread starts and
    	// cleared when DownloadRunnable.run ends.
    	if(mDownloading)
    	{
    		return;
    	}
    	
    	// The record is loaded lazily here too, because the retry receiver calls this on a fresh
    	// instance.
    	if(mUpgrade == null)
    	{
    		initUpgrade();
    	}
    	
    	// Set before the thread starts, so a second call made before run begins is also rejected.
    	mDownloading = true;
    	new Thread(new DownloadRunnable(mUpgrade.androidApkName + ".apk", mUpgrade.androidUrl, mUpgrade.androidMd5, silent)).start();
    }
    
    /**
     * Downloads one apk to the update root on its own thread, with the file name, URL and MD5
     * captured when the thread is created.
     */
    private class DownloadRunnable implements Runnable
    {
    	private String mFilename;
    	
    	private String mUrl;
    	
    	private String mMd5;
    	
    	private boolean mSilent;
    	
    	public DownloadRunnable(String filename, String url, String md5, boolean silent)
    	{
    		mFilename = filename;
    		mUrl = url;
    		mMd5 = md5;
    		mSilent = silent;
    	}
    	
		@Override
		public void run() 
		{
			mDownloading = true;
			mDownloadComplete = false;
			// Total 1 and received 0 keep onProgressStep out of its zero-length early return and
			// out of the finished branch until the real length arrives.
			mTotalLength = 1;
			mReceived = 0;
			
	    	try
	    	{
		        File file = new File(FileUtil.getUpdateRoot(), mFilename);
		        OnDownloadFileNotify notify = null;
		        
		        // A silent run passes no callback, so no progress messages or notifications are
		        // produced during the transfer.
		        if(mSilent == false)
		        {
		        	notify = new OnDownloadFileNotify();
		        }
		        
		        // Resumes into the same file and checks it against the MD5; a false result goes to
		        // the error path below.
		        boolean bSuccess = NetworkUtil.resumeDownloadFile(mUrl, file, mMd5, notify);
		        
		        // 下载成功
		        if(bSuccess)
		        {
		        	if(mSilent == false)
		        	{
		        		// 最后一次进度反馈进行通知
		        		mReceived = mTotalLength;
		        		// Forces the finished branch of onProgressStep, which swaps the progress
		        		// notification for a tap-to-install one.
		        		UpgradeApkHandler.this.sendEmptyMessage(PROGRESS_STEP);
		        		
		        		// 直接弹出安装
		        		long updatetime = ConvertUtil.toLong(mUpgrade.androidUpdateTime);
		        		// The installer is also opened directly, so the tap-to-install
		        		// notification is only a fallback.
		        		InstallBroadcastReceiver.installApk(mContext, mFilename, updatetime);
		        	}
		        	
		        	mDownloadComplete = true;
		        }
		        else
		        {
		        	// Turns a false result into the same error path as an exception, so
		        	// DOWNLOAD_ERROR is posted in both cases.
		        	throw new RuntimeException("下载安装包失败");
		        }
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    		
	    		UpgradeApkHandler.this.sendEmptyMessage(DOWNLOAD_ERROR);
	    	}
	    	
	    	// Reached after both success and a caught exception, so downloadApk accepts a new
	    	// request afterwards.
	    	mDownloading = false;
		}
    }
    
    /**
     * Closes the optional-upgrade dialog without downloading.
     */
    private class OnNormalCloseClickListener implements View.OnClickListener 
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                mDialog.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the dialog and broadcasts the app-exit action.
     */
    private class OnForceCloseClickListener implements View.OnClickListener 
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                mDialog.dismiss();
                
                // 发送退出应用的广播
                mContext.sendBroadcast(new Intent("com.jd.wxsq.app.ACTION_APP_EXIT"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a 0% notification right away, then starts a non-silent download.
     */
    private class OnDownloadClickListener implements View.OnClickListener
    {
    	@Override
        public void onClick(View v)
        {
            try
            {
            	mDialog.dismiss();
            	
	    		Intent intent = new Intent();
	            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
	            
	            Notification.Builder builder = new Notification.Builder(mContext);
	            builder.setContentIntent(pendingIntent);
	            builder.setSmallIcon(R.drawable.app_logo);
	            builder.setWhen(System.currentTimeMillis());
	            builder.setAutoCancel(false);
	            builder.setContentTitle(mUpgrade.androidApkName + ".apk");
	            builder.setContentText("0%");
	            builder.setTicker("开始下载更新...");
	            
	            // Uses a fixed 100 as the maximum until onContentLength supplies the real length.
	            builder.setProgress(100, 0, false);
	            
	            Notification notification = builder.getNotification();
	            NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	            notificationManager.notify(0, notification);
            	
            	downloadApk(false);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 提醒下载广播接收
     */
    public static class DownloadResumeBroadcastReceiver extends BroadcastReceiver   
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
        	// Runs with a new handler instance, whose flags start cleared and whose upgrade record
        	// is reloaded from preferences.
        	new UpgradeApkHandler(context).downloadApk(false);
        }
    }

    /**
     * 安装广播接收
     */
    public static class InstallBroadcastReceiver extends BroadcastReceiver
    {
    	/**
    	 * Resolves both paths canonically, so ".." segments or links cannot place a file outside
    	 * the update root.
    	 */
    	private static boolean isInUpdateRoot(File file)
    	{
    		try
    		{
    			String root = new File(FileUtil.getUpdateRoot(), "").getCanonicalPath();
    			String path = file.getCanonicalPath();
    			// The trailing separator stops a sibling such as "/data/update2/a.apk" from
    			// matching the root "/data/update".
    			String prefix = root.endsWith(File.separator) ? root : root + File.separator;
    			return path.startsWith(prefix);
    		}
    		catch(IOException e)
    		{
    			return false;
    		}
    	}
    	
    	/**
    	 * Opens the package installer for the named file and then stores its update time under
    	 * appLastUpdateTime.
    	 */
    	public static void installApk(Context context, String filename, long updatetime)
    	{
            // 开启系统的安装界面
    		File file = new File(FileUtil.getUpdateRoot(), filename);
    		// Returning here also skips storing the update time.
    		if(!isInUpdateRoot(file))
    		{
    			return;
    		}
            Intent intentInstallApk = new Intent(Intent.ACTION_VIEW);
            intentInstallApk.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intentInstallApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentInstallApk);
            
            SharedPreferenceUtils.putLong(context, "appLastUpdateTime", updatetime);
    	}
    	
        @Override
        public void onReceive(Context context, Intent intent) 
        {
        	try
        	{
	        	String filename = intent.getStringExtra("filename");
	        	// Defaults to 0 when the broadcast carries no update time.
	        	long updatetime = intent.getLongExtra("updatetime", 0);
	        	
	        	// 开启系统的安装界面
	        	installApk(context, filename, updatetime);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}

        }
    }
}
