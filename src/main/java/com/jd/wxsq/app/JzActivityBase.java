/*
 * Provides a shared base for the app's screens: it hosts one visible fragment at a time, keeps the
 * previous ones on a stack, and lets the Back key unwind that stack. It picks or rebuilds the
 * title bar from a style name, using the bar's tag to remember the last style applied. It also
 * writes or clears login cookies for web content and can call a JavaScript function in the page. A
 * subclass supplies that page by overriding getWebView. Lifecycle callbacks keep the application's
 * current-activity reference, the visibility flag and the global WebView timers in step with the
 * screen.
 */
package com.jd.wxsq.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.app.Fragment.BaseFragment;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.component.ProgressWebView;
import com.jd.wxsq.app.db.LocalUserDBHelper;
import com.jd.wxsq.app.listener.IHeaderListenerBinder;
import com.jd.wxsq.app.utils.ConfigUtils;
import com.jd.wxsq.app.utils.ImageUtils;
import com.jd.wxsq.app.utils.LogUtils;
import com.jd.wxsq.app.utils.TitleUtils;
import com.jd.wxsq.app.view.LoadingDialog;

import java.util.Stack;

import org.json.JSONObject;

public abstract class JzActivityBase extends FragmentActivity implements ICustomWebViewCallback {
	/**
	 * Title bar container set by subclasses; its tag holds the last style name applied, which
	 * setTitleStyle compares against.
	 */
	public LinearLayout appHeadView = null;
	
	/**
	 * Layout id that every fragment transaction replaces into; it stays 0 until
	 * initializeWithFragment runs, so that call must come before pushFragment or popFragment.
	 */
	private int mContainerResourceId;
	private boolean mIsVisible = false;
	private FragmentManager mFragmentManager;
	/**
	 * Raw stack of earlier fragments, newest on top; it never includes mCurrentFragment itself.
	 */
	private Stack mFragmentStack = new Stack();
	protected BaseFragment mCurrentFragment;

	/**
	 * Shows the first fragment without pushing anything, so Back from here is not consumed by
	 * popFragment.
	 */
	protected void initializeWithFragment(int containerResourceId, BaseFragment fragment) {
		mContainerResourceId = containerResourceId;
		if (mFragmentManager == null) {
			mFragmentManager = getSupportFragmentManager();
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(mContainerResourceId, fragment);
		transaction.commit();
		mCurrentFragment = fragment;
	}

	public void pushFragment(BaseFragment fragment) {
		// The outgoing fragment is saved before the swap so popFragment can restore it.
		mFragmentStack.push(mCurrentFragment);
		if (mFragmentManager == null) {
			mFragmentManager = getSupportFragmentManager();
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(mContainerResourceId, fragment);
		transaction.commit();
		mCurrentFragment = fragment;
	}

	/**
	 * Returns false on an empty stack so onKeyUp falls through to the default Back handling, which
	 * normally closes the activity.
	 */
	public boolean popFragment() {
		if (mFragmentManager == null) {
			mFragmentManager = getSupportFragmentManager();
		}
		if (mFragmentStack.size() <= 0) {
			return false;
		} else {
			BaseFragment fragment = (BaseFragment) mFragmentStack.pop();
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction.remove(mCurrentFragment);
			transaction.replace(mContainerResourceId, fragment);
			transaction.commit();
			mCurrentFragment = fragment;
			return true;
		}
	}

	/**
	 * Built lazily on first use and reused afterwards, so constructor text only takes effect the
	 * first time.
	 */
	private LoadingDialog loadingDialog;
	
	protected void showLoading() {
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}
	
	/**
	 * Example: showLoading("A") followed by showLoading("B") still shows "A", because the dialog
	 * already exists.
	 */
	protected void showLoading(String text) {
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, text);
		}
		loadingDialog.show();
	}
	
	/**
	 * Unlike the text, canBack is re-applied through setCancelable on every call.
	 */
	protected void showLoading(String text, boolean canBack) {
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, text, canBack);
		}
		loadingDialog.setCancelable(canBack);
		loadingDialog.show();
	}
	
	protected void dismissLoading() {
		if(loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}


	@Override
	public void setTitleStyle(String titleStyle, String titleText) {
		LogUtils.v("####################### Activity "+getClass().getSimpleName()+".setTitleStyle["+titleStyle+"] title["+titleText+"]");
		// The current fragment may veto the change; with no fragment, the change always proceeds.
		if(mCurrentFragment == null || mCurrentFragment.shouldSetTitleStyle(titleStyle, titleText)) {
			// Only style2, style10 and style11 can change the bar itself; titleStyle is only
			// dereferenced when appHeadView exists.
			if (appHeadView != null && ( titleStyle.equals("style2")|| titleStyle.equals("style11") || titleStyle.equals("style10") )){
				String oldStyle = (String)appHeadView.getTag();
				Log.d(TAG, "oldStyle = " + oldStyle + ", newStyle = " + titleStyle);
				if ( oldStyle!=null && oldStyle.equals(titleStyle) ) {
					//same type of titlebar, just set the text
					setTitleIfPossible(titleText);
				} else if ( titleStyle.equals("style10") ) {
					//the type of new style is not matched. If the new style is style10, we just need to hide the titlebar.
					appHeadView.setVisibility(8);
					// Recording style10 makes a later style2 or style11 request take the branch
					// that only updates the tag.
					appHeadView.setTag(titleStyle);
				} else {
					//the type of new style is not matched. create new title bar.
					appHeadView.setVisibility(0);
					// Leaving a hidden bar for style2 or style11 keeps the views already built and
					// only updates the tag, so no rebuild happens.
					if (oldStyle!=null && oldStyle.equals("style10") && (titleStyle.equals("style2") || titleStyle.equals("style11"))) {
						//coming back from the hidden titlebar, just remember the new style
						appHeadView.setTag(titleStyle);
					} 
					else if(mCurrentFragment!=null && mCurrentFragment instanceof IHeaderListenerBinder) {
						// Header buttons are bound to the fragment first, then the activity, and
						// otherwise to a binder that does nothing.
						TitleUtils.initTitleView(this, appHeadView, titleStyle,titleText, (IHeaderListenerBinder)mCurrentFragment);
					}
					else if(this instanceof IHeaderListenerBinder) {
						TitleUtils.initTitleView(this, appHeadView, titleStyle,titleText, (IHeaderListenerBinder)this);
					}
					else {
						TitleUtils.initTitleView(this, appHeadView, titleStyle,titleText, nullHeaderListenerBinder);
					}
				}
				
			} else {
				/**
				 * other styles only change the text of the titlebar.
				 */
				setTitleIfPossible(titleText);
			}
		}
	}
	
	/**
	 * Empty or null text leaves the current title unchanged, as does a layout without the title
	 * view.
	 */
	private void setTitleIfPossible(String titleText){
		if(titleText != null && !titleText.equals("") && appHeadView != null){
			TextView titleTextView = (TextView)appHeadView.findViewById(R.id.activity_title);
			if (titleTextView != null ) {
				titleTextView.setText(titleText);
			}
		}
	}
	
	public static final String TAG = JzActivityBase.class.getSimpleName();
	/**
	 * Default binder whose method is empty, so header views are created with no listeners
	 * attached.
	 */
	private static IHeaderListenerBinder nullHeaderListenerBinder = new IHeaderListenerBinder(){

		@Override
		public void bindAppHeader(String titleStyle, View historyBackBtn) {
			
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.v("####################### Activity "+getClass().getSimpleName()+".onCreate");
		mFragmentManager = getSupportFragmentManager();
		
		// Set before super.onCreate so the reference is already in place while fragments are being
		// restored.
		SysApplication.currentActivity=this;
		super.onCreate(savedInstanceState);
		// Locks every subclass to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtils.v("####################### Activity "+getClass().getSimpleName()+".onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		LogUtils.v("####################### Activity "+getClass().getSimpleName()+".onStart");
		mIsVisible = true;
		super.onStart();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		SysApplication.currentActivity=this;
		LogUtils.v("####################### Activity "+getClass().getSimpleName()+".onResume");
		// pauseTimers and resumeTimers act on all WebViews in the process, so a new instance is
		// enough to reach them.
		WebView w = new WebView(this);
		w.resumeTimers();
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KitKat and later, a status_bar placeholder view, if the layout has one, is sized
			// to full width (-1) and the real status bar height under a translucent status bar.
			View statusBar = findViewById(R.id.status_bar);
			if(statusBar != null) {
				ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
				if(lp != null) {
					lp.width = -1;
					lp.height = ConfigUtils.getStatusBarHeight(this);
					statusBar.setLayoutParams(lp);
					statusBar.setVisibility(View.VISIBLE);
					getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				}
			}
			
		}
	}
	@Override
	protected void onPause() {
		// Dismissed here so the dialog does not outlive the visible activity.
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		WebView w = new WebView(this);
		w.pauseTimers();
		LogUtils.v("####################### Activity "+getClass().getSimpleName()+".onPause");
		super.onPause();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "back key pressed");
			// The fragment's own Back handling runs first; only if it declines is the fragment
			// stack popped.
			if ((mCurrentFragment != null && mCurrentFragment.onBackPressed()) || popFragment()) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtils.v("####################### Activity "+getClass().getSimpleName()+".onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtils.v("####################### Activity "+getClass().getSimpleName()+".onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStop() {
		LogUtils.v("####################### Activity "+getClass().getSimpleName()+".onStop");
		mIsVisible = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtils.v("####################### Activity "+getClass().getSimpleName()+".onDestroy");
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		LogUtils.v("####################### Activity "+getClass().getSimpleName()+".finish");
		super.finish();
	}
	
	/**
	 * Returns "1.0.0" if the package lookup throws.
	 */
	public String getVersion()
	{
		String version = "";
		try{
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			
		}catch(Exception e)
		{
			e.printStackTrace();
			version = "1.0.0";
		}
		
		return version;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.v("####################### Activity "+getClass().getSimpleName()+".onActivityResult");
		// Request code 3 carries login data; request code 4 follows a camera capture.
		switch (requestCode) {
			case 3:
				if(resultCode == RESULT_OK)
				{
					ProgressWebView webview = getWebView();
					// The callback name is read before parsing, so it runs even when the cookie
					// JSON is rejected.
					String jsCallback = data.getStringExtra("function");
					
					try
					{
						// Any missing key throws a JSONException; cookies written before that key
						// stay set and the sync is skipped.
						JSONObject jsonObject = new JSONObject(data.getStringExtra("cookie"));
						
						CookieSyncManager.createInstance(this);//这个语句是在Activity中，所以直接用this了。
						CookieManager cookieManager = CookieManager.getInstance();//获取CookieManager来保存cookie
				        cookieManager.setAcceptCookie(true);
				    	// Each cookie lasts 2592000 seconds (30 days); the wid value feeds three
				    	// cookies and the skey value two.
				    	cookieManager.setCookie("wqs.jd.com", "visitkey=;Max-Age=2592000;Domain=.jd.com;Path = /");
				    	cookieManager.setCookie("wqs.jd.com", "buy_uin=" + jsonObject.getString("wid") + ";Max-Age=2592000;Domain=.jd.com;Path = /");
				    	cookieManager.setCookie("wqs.jd.com", "jdpin=" + jsonObject.getString("pin") + ";Max-Age=2592000;Domain=.jd.com;Path = /");
				    	cookieManager.setCookie("wqs.jd.com", "wq_skey=" + jsonObject.getString("skey") + ";Max-Age=2592000;Domain=.jd.com;Path = /");
				    	cookieManager.setCookie("wqs.jd.com", "wq_uin=" + jsonObject.getString("wid") + ";Max-Age=2592000;Domain=.jd.com;Path = /");
				    	cookieManager.setCookie("wqs.jd.com", "wg_skey=" + jsonObject.getString("skey") + ";Max-Age=2592000;Domain=.jd.com;Path = /");
				    	cookieManager.setCookie("wqs.jd.com", "wg_uin=" + jsonObject.getString("wid") + ";Max-Age=2592000;Domain=.jd.com;Path = /");
				    	cookieManager.setCookie("wqs.jd.com", "apptoken=" + jsonObject.getString("apptoken") + ";Max-Age=2592000;Domain=.jd.com;Path = /");
				    	cookieManager.setCookie("wqs.jd.com", "pinType=" + jsonObject.getString("pinType") + ";Max-Age=2592000;Domain=.jd.com;Path = /");
				    	cookieManager.setCookie("wqs.jd.com", "userLevel=" + jsonObject.getString("userLevel") + ";Max-Age=2592000;Domain=.jd.com;Path = /");
				        cookieManager.setCookie("wqs.jd.com", "levelName=" + jsonObject.getString("levelName") + ";Max-Age=2592000;Domain=.jd.com;Path = /");
				        // Only the text after the first "||" is kept; for example "x||Tom" becomes
				        // "Tom".
				        cookieManager.setCookie("wqs.jd.com", "wx_nickname=" + jsonObject.getString("nickname").substring(jsonObject.getString("nickname").indexOf("||") + 2, jsonObject.getString("nickname").length())+ ";Max-Age=2592000;Domain=.jd.com;Path = /");
				        cookieManager.setCookie("wqs.jd.com", "picture_url=" + jsonObject.getString("headimgurl").substring(jsonObject.getString("headimgurl").indexOf("||") + 2, jsonObject.getString("headimgurl").length())  + ";Max-Age=2592000;Domain=.jd.com;Path = /");
				        CookieSyncManager.getInstance().sync();
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					// The base getWebView returns null, so this callback only fires in subclasses
					// that override it.
					if(webview != null && isCallbackName(jsCallback))
					{
						webview.loadUrl("javascript:"+jsCallback+"()");
						
					}
					
				}
				break;
			case 4:
				if (resultCode == RESULT_OK) {
					
					// The camera was asked to write to a file at this Uri; if it is null, only an
					// error dialog is shown.
					Uri u = ImageUtils.getCameraFileUri();
					
					if(u==null){
						final NewAlertDialog dialog = new NewAlertDialog(this,1, 2);
						dialog.setMessage("获取照片路径失败，请重试");
						dialog.setOkButton("确定", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}else{
						ImageUtils.NotifyScanner(u.getPath());
						Intent i = new Intent(this, EditPhotoActivity.class);
						i.putExtra("image", u.getPath());
						i.putExtra("scene", "clip");
						// REORDER_TO_FRONT brings an existing EditPhotoActivity forward instead of
						// stacking a second one.
						i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(i);
					}
				}
				break;
		}
	}
	
	
	/**
	 * Logs out by overwriting four session cookies with empty values and removing the local user
	 * record. The cookie sync runs last, after the database helper is closed.
	 */
	public void cleanCookie()
	{
		CookieSyncManager.createInstance(this);//这个语句是在Activity中，所以直接用this了。
		CookieManager cookieManager = CookieManager.getInstance();//获取CookieManager来保存cookie
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie("wqs.jd.com", "wq_skey=;Max-Age=3600;Domain=.jd.com;Path = /");
        cookieManager.setCookie("wqs.jd.com", "wq_uin=;Max-Age=3600;Domain=.jd.com;Path = /");
        cookieManager.setCookie("wqs.jd.com", "wg_skey=;Max-Age=3600;Domain=.jd.com;Path = /");
        cookieManager.setCookie("wqs.jd.com", "wg_uin=;Max-Age=3600;Domain=.jd.com;Path = /");
        
        LocalUserDBHelper userdb = new LocalUserDBHelper(this);
        userdb.logout();
        userdb.close();
        
        CookieSyncManager.getInstance().sync();
    	
	}
	
	 /**
	  * Any message is treated as a logout request; the bundle may carry a "jsCallback" name.
	  */
	 public Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) { // 此方法在ui线程运行
	        	super.handleMessage(msg); 
	        	
	        	cleanCookie();
	        	
	        	ProgressWebView webview = getWebView();
	        	if (webview != null) {
	        		//回调js函数
	        		String jsCallback = msg.getData().getString("jsCallback");
	        		if (isCallbackName(jsCallback)) {
	        			webview.loadUrl("javascript:"+ jsCallback +"()");
	        		}
		        	
		        	// The toast only shows when a web view is present.
		        	Toast.makeText(JzActivityBase.this, "登出成功", Toast.LENGTH_SHORT).show();
	        	}
	        }
	 };
	
	 
	 protected boolean isVisible() {
		 return mIsVisible;
	 }
	 
	 /**
	  * Accepts only dotted identifier paths, since the name is spliced straight into a
	  * "javascript:" URL. For example, "app.onLogin" passes, while "a..b", "a.", "1x" and "f()"
	  * fail. The split limit -1 keeps trailing empty segments, which is why "a." is rejected.
	  */
	 private static boolean isCallbackName(String name) {
		 if (name == null || name.length() == 0) {
			 return false;
		 }
		 for (String part : name.split("\\.", -1)) {
			 if (part.length() == 0 || Character.isDigit(part.charAt(0))) {
				 return false;
			 }
			 for (int i = 0; i < part.length(); i++) {
				 char c = part.charAt(i);
				 if (!Character.isLetterOrDigit(c) && c != '_' && c != '$') {
					 return false;
				 }
			 }
		 }
		 return true;
	 }
	 
	 /**
	  * Base implementation has no web view; both JavaScript callback paths check for null and
	  * skip.
	  */
	 protected ProgressWebView getWebView() {
		 return null;
	 }
}
