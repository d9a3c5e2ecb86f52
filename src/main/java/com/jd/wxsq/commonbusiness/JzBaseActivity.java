/*
 * Provides a base activity that hosts JzBaseFragment screens in one container view and routes the
 * hardware back key through several steps: first the current fragment, then the fragment back
 * stack, then a subclass hook, and finally finishing the activity. mCurrentFragment is the shared
 * pointer that initializeWithFragment, pushFragment, addFragment, showFragment and a back-stack
 * listener keep in step, and onKeyUp reads it. The lifecycle overrides log each step, lock
 * portrait orientation and finish the activity on an app-wide exit broadcast. They also time the
 * span from creation or start to resume, which onResume reports as a page view together with
 * curPageParam. One toast and one loading dialog are kept and reused across calls.
 */
package com.jd.wxsq.commonbusiness;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.frameworks.ui.LoadingDialog;
import com.jd.wxsq.jzbigdata.JzJdmaUtils;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public abstract class JzBaseActivity extends FragmentActivity
{
	public static final String TAG = JzBaseActivity.class.getSimpleName();
	
	private FragmentManager mFragmentManager;
	/**
	 * The fragment that back presses go to first; every fragment method here and the back-stack
	 * listener replace it, so it names the fragment last shown.
	 */
	private JzBaseFragment mCurrentFragment;
	/**
	 * Container view id stored by initializeWithFragment; pushFragment and addFragment add into
	 * it, so initializeWithFragment must run before them.
	 */
	private int mContainerResourceId;
	private FinishBroadcastReceiver mFinishBroadcastReceiver;
	/**
	 * One toast reused by showToast, so a new message replaces the one on screen instead of
	 * queueing behind it.
	 */
	private Toast mToast;
	/**
	 * Shared by all four showLoading overloads; dismissLoading drops it so the next call builds a
	 * new one with its own arguments.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Starts empty, so page views carry an empty parameter until setCurPageParam is called.
	 */
	private String curPageParam="";
	/**
	 * Holds a start timestamp until onResume, then the elapsed milliseconds, and 0 once onResume
	 * has handled it or after onStop. For example, created at 1000 and resumed at 1350 gives 350.
	 */
	private long loadTime=0L;

	/**
	 * Installs the root fragment. If the manager already holds a JzBaseFragment under tag, as
	 * after a state restore, that one becomes current and nothing is added. Otherwise the given
	 * fragment is added and executePendingTransactions runs so it exists before this returns.
	 */
	protected void initializeWithFragment(int containerResourceId, JzBaseFragment fragment, String tag)
	{
		mContainerResourceId = containerResourceId;
		mCurrentFragment = fragment;
		if(mFragmentManager == null)
		{
		    mFragmentManager = getSupportFragmentManager();
		    
		}
		
		// After each back-stack change, the last visible fragment in the manager's list becomes
		// current, so a pop hands back presses to the fragment it reveals.
		mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			
			@Override
			public void onBackStackChanged() {
				   List<Fragment> fragmentList = mFragmentManager.getFragments();
				   
				   for(Fragment fragmentItem : fragmentList) {
					   if((fragmentItem != null) && fragmentItem.isVisible()) {
						   mCurrentFragment = (JzBaseFragment) fragmentItem;
					   }
				   }
			}
		});
		
		Fragment existingFragment = mFragmentManager.findFragmentByTag(tag);
		if(existingFragment instanceof JzBaseFragment)
		{
		    mCurrentFragment = (JzBaseFragment) existingFragment;
		}
		// A fragment found under tag that is not a JzBaseFragment is neither adopted nor replaced.
		if(existingFragment == null) 
		{
		    try
		    {
	            FragmentTransaction ft = mFragmentManager.beginTransaction();
	            ft.add(containerResourceId, fragment, tag);
	            // commitAllowingStateLoss lets the add go through even after state has been saved,
	            // but such an add is not kept in the saved state.
	            ft.commitAllowingStateLoss();
	            mFragmentManager.executePendingTransactions();
		    }
		    catch(Exception e)
		    {
		        e.printStackTrace();
		    }
		}
	}

	/**
	 * Hides the current fragment and adds the new one on top, without a tag.
	 */
	public void pushFragment(JzBaseFragment fragment, String tag)
	{
	    if(mFragmentManager == null)
	    {
	        mFragmentManager = getSupportFragmentManager();
	    }
	    
		try
		{
	        FragmentTransaction ft = mFragmentManager.beginTransaction();
	        ft.hide(mCurrentFragment);
	        ft.add(mContainerResourceId, fragment);
	        // Recording the transaction is what lets popFragment and the back key undo both the
	        // hide and the add, making the previous fragment visible again.
	        ft.addToBackStack(null);
	        ft.commitAllowingStateLoss();
	        // Marks the hidden fragment as not visible to the user, which stops
	        // JzBaseFragment.onResume from sending its page view.
	        mCurrentFragment.setUserVisibleHint(false);
	        mCurrentFragment = fragment;
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
	}

	public void popFragment()
	{
        // Pops asynchronously; the back-stack listener then updates the current fragment.
        mFragmentManager.popBackStack();
	}

	/**
	 * @param tag Fragment's tag, Not fragmentManager.
	 */
	public void addFragment(JzBaseFragment fragment, String tag)
	{
		// Adds only when findFragmentByTag returns null. Unlike pushFragment, nothing goes on the
		// back stack, so the back key does not undo this.
		Fragment existingFragment = findFragmentByTag(tag);
		if(existingFragment == null)
		{
		    try
		    {
    			FragmentTransaction ft = mFragmentManager.beginTransaction();
    			
    			List<Fragment> fragmentList = mFragmentManager.getFragments();
    			// Hides every fragment already in the manager, including the current one, so only
    			// the new fragment shows.
    			for(Fragment f : fragmentList)
    			{
    				if(f != null)
    				{
    					ft.hide(f);
    					f.setUserVisibleHint(false);
    				}
    			}
    			
    			ft.add(mContainerResourceId, fragment, tag);
    			ft.commitAllowingStateLoss();
    			mCurrentFragment = fragment;
		    }
		    catch(Exception e)
		    {
		        e.printStackTrace();
		    }
		}
	}

	/**
	 * @param tag Fragment's tag, Not fragmentManager.
	 */
	public void showFragment(String tag)
	{
	    try
		{
	        // An unknown tag does nothing. Otherwise all other fragments are hidden and marked not
	        // user-visible. The tagged one is shown, marked visible (which can send its page view)
	        // and made current.
	        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
	        if(fragment != null)
	        {
	            FragmentTransaction ft = mFragmentManager.beginTransaction();
	            
	            List<Fragment> fragments = mFragmentManager.getFragments();
	            for(Fragment f : fragments)
	            {
	                if((f != null) && (f != fragment))
	                {
	                    ft.hide(f);
	                    f.setUserVisibleHint(false);
	                }
	            }
	            
	            for(Fragment f : fragments)
	            {
	                if((f != null) && (f == fragment))
	                {
	                    ft.show(f);
	                    f.setUserVisibleHint(true);
	                    mCurrentFragment = (JzBaseFragment) f;
	                }
	            }
	            
	            ft.commitAllowingStateLoss();
	        }
		}
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * @param tag Fragment's tag, Not fragmentManager.
	 */
	public JzBaseFragment findFragmentByTag(String tag)
	{
		// Returns null both when no fragment has the tag and when the one found is not a
		// JzBaseFragment.
		Fragment existingFragment = mFragmentManager.findFragmentByTag(tag);
		if(existingFragment instanceof JzBaseFragment)
		{
		   return (JzBaseFragment)existingFragment;
		}
		else
		{
		    return null;
		}
	}

	protected void showToast(String message)
	{
		if(mToast == null)
		{
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		}
		else
		{
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	protected void cancelToast()
	{
		if(mToast != null)
		{
			mToast.cancel();
		}
	}

	public void onBackPressed()
	{
		super.onBackPressed();
		cancelToast();
	}
	
	public void showLoading()
	{
	    try
	    {
    	    // Reuses any existing dialog, so a title or cancelable flag given when it was created
    	    // stays until dismissLoading. Any exception thrown while showing is only printed.
    	    if(loadingDialog == null)
    	    {
    	        loadingDialog = new LoadingDialog(this);
    	    }
    	    loadingDialog.show();
	    }
        catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	}
	
	public void showLoading(String title)
	{
	    try
	    {
    	    if(loadingDialog == null)
    	    {
    	        // The title only takes effect when the dialog is created here; an existing dialog
    	        // keeps its old title.
    	        loadingDialog = new LoadingDialog(this, title);
    	    }
    	    loadingDialog.show();
	    }
        catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	}
	
	public void showLoading(String title, boolean cancelable)
	{
	    try
	    {
    	    if(loadingDialog == null)
    	    {
    	        loadingDialog = new LoadingDialog(this, title, cancelable);
    	    }
    	    // Applied on every call, since an existing dialog may have been created with a
    	    // different cancelable flag.
    	    loadingDialog.setCancelable(cancelable);
    	    loadingDialog.show();
	    }
        catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	}
	
	public void showLoading(boolean isWithoutBgMessage)
	{
	    try
	    {
    	    if(loadingDialog == null)
    	    {
    	        loadingDialog = new LoadingDialog(this);
    	    }
    	    // Installs keylistener, so the back key does not close this dialog. The listener stays
    	    // on the instance when other overloads reuse it before dismissLoading.
    	    // isWithoutBgMessage only sets the cancelable flag.
    	    loadingDialog.setOnKeyListener(keylistener);
    	    loadingDialog.setCancelable(isWithoutBgMessage);
    	    loadingDialog.show();
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	}
	
	
	
	public void dismissLoading()
	{
		if(loadingDialog != null)
		{
		    loadingDialog.dismiss();
		    // Dropping the reference makes the next showLoading build a fresh dialog.
		    loadingDialog = null;
		}
	}
	
	/**
	 * Returning true for a back press with repeat count 0 consumes it, so the dialog stays open.
	 */
	private DialogInterface.OnKeyListener keylistener  =new DialogInterface.OnKeyListener()
        {
            //重写onKey事件
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
            {
                //当返回键按下的时候执行if语句中的代码
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                {
                    return true;  

                }
                
                //默认返回值为false, 按下back键的效果是取消dialog，并对Activity不做任何操作
                return false;
                
            }
        };
		
	
	/**
	 * Acts only on a tracked, uncancelled back key up, and then always returns true. The current
	 * fragment may consume the key; if not, the back stack is popped; if that fails,
	 * shouldInterceptBackEvent decides; otherwise the activity finishes. Being final, it leaves
	 * subclasses to customize through shouldInterceptBackEvent and the fragment's onBackPressed.
	 */
	@Override
    public final boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled())
        {
            if((mCurrentFragment != null) && mCurrentFragment.onBackPressed())
            {
                return true;
            }
            
            try
            {
                // Reads the manager's private mStateSaved flag by reflection, because
                // popBackStackImmediate throws IllegalStateException once state has been saved. If
                // the field cannot be read, the pop is skipped and handling goes on to the hook.
                Field f = mFragmentManager.getClass().getDeclaredField("mStateSaved");
                f.setAccessible(true);
                boolean stateSaved = ((Boolean)f.get(mFragmentManager)).booleanValue();
                if(stateSaved == false)
                {
                    // popBackStackImmediate returns false with an empty stack, so the root
                    // fragment falls through to the hook and then to finish.
                    if(mFragmentManager.popBackStackImmediate())
                    {
                        return true;
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            if(shouldInterceptBackEvent())
            {
                return true;
            }
            else
            {
                finish();
                return true;
            }
        }
        return false;
    }

	/**
	 * Returns true if this activity should intercept back press.
	 */
	protected boolean shouldInterceptBackEvent()
	{
		return false;
	}

	/**
	 * Registered in onCreate for the app exit action, so one broadcast finishes each instance that
	 * lies between onCreate and onDestroy.
	 */
	private class FinishBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	}
	
	public JzBaseActivity() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    loadTime=System.currentTimeMillis();//记录页面初始化时间
		LogUtils.v("####################### Lifecycle " + getClass().getSimpleName()  + ".onCreate");
		mFragmentManager = getSupportFragmentManager();
		// Locks every subclass to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
        	
		mFinishBroadcastReceiver = new FinishBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.jd.wxsq.app.ACTION_APP_EXIT");
		registerReceiver(mFinishBroadcastReceiver, filter);
		// Clears the image memory cache on each creation, except for the class whose simple name
		// is WebBrowserActivity.
		if(!this.getClass().getSimpleName().equals("WebBrowserActivity")){
	    	ImageLoader.getInstance().clearMemoryCache(this);
	    }
	    
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		LogUtils.v("####################### Lifecycle " + getClass().getSimpleName()  + ".onNewIntent");
		super.onNewIntent(intent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStart()
	{
	    // After onStop, loadTime is 0, so timing restarts here. For example, restarted at 9000 and
	    // resumed at 9120 reports 120.
	    if(loadTime==0){ loadTime=System.currentTimeMillis();}
		LogUtils.v("####################### Lifecycle " + getClass().getSimpleName()  + ".onStart");
		super.onStart();
		// Applies the fade animation pair to the entrance.
		overridePendingTransition(R.anim.alpha_in_action, R.anim.alpha_out_action);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume()
	{
		LogUtils.v("####################### Lifecycle " + getClass().getSimpleName()  + ".onResume");
		MobclickAgent.onResume(this);
		super.onResume();
		//计算页面初始化耗时
		if(loadTime!=0)
		    loadTime=System.currentTimeMillis()-loadTime;
		
		// Page views are skipped until the analytics helper is initialised, and for any class
		// whose name contains MainActivity.
		if(JzJdmaUtils.isInit && !this.getClass().getName().contains("MainActivity")){
			JzJdmaUtils.sendPagePv(JzBaseActivity.this,this.getClass().getName(),curPageParam,loadTime,null);
			JzJdmaUtils.lastPage=this.getClass().getName();//页面标识；
		}
		// Reset so that a resume after a plain pause, with no onStart between, reports 0 rather
		// than a stale value.
		loadTime=0;
		
	}
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause()
	{
		// Dismisses the dialog but keeps the instance, so a later showLoading reuses it.
		if(loadingDialog != null)
		{
		    loadingDialog.dismiss();
		}
		LogUtils.v("####################### Lifecycle " + getClass().getSimpleName()  + ".onPause");
		MobclickAgent.onPause(this);
		if(!this.getClass().getName().contains("MainActivity")){
            // Here lastPage comes from getLocalClassName, while onResume sets it from the full
            // class name.
            JzJdmaUtils.lastPage=this.getLocalClassName();//页面标识；
        }
		super.onPause();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		LogUtils.v("####################### Lifecycle " + getClass().getSimpleName()  + ".onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		LogUtils.v("####################### Lifecycle " + getClass().getSimpleName()  + ".onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStop()
	{
		LogUtils.v("####################### Lifecycle " + getClass().getSimpleName()  + ".onStop");
		super.onStop();
		loadTime=0;//应用程序运行到后台
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy()
	{
		LogUtils.v("####################### Lifecycle " + getClass().getSimpleName()  + ".onDestroy");
		// Balances the registration in onCreate so the receiver does not outlive the activity.
		if(mFinishBroadcastReceiver != null)
		{
		    unregisterReceiver(mFinishBroadcastReceiver);
		}
		super.onDestroy();
	}
	
	private void hideIme()
	{
		// The soft keyboard can only be hidden through the window token, so nothing happens while
		// the window has none.
		if(getWindow() != null && getWindow().getDecorView() != null && getWindow().getDecorView().getWindowToken() != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finish()
	{
		LogUtils.v("####################### Lifecycle " + getClass().getSimpleName() + ".finish");
		hideIme();
		super.finish();
		// Called after super.finish so the exit uses the fade animation pair.
		overridePendingTransition(R.anim.alpha_in_action, R.anim.alpha_out_action);
	}
	
	@SuppressWarnings("deprecation")
    public void simulateBackEvent() {
	    // ACTION_UP with FLAG_TRACKING makes isTracking true and the event uncancelled, so onKeyUp
	    // runs the full back sequence as for a real key.
	    KeyEvent e = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_TRACKING, InputDevice.SOURCE_KEYBOARD);
	    onKeyUp(KeyEvent.KEYCODE_BACK, e);
    }

	@SuppressLint("NewApi")
	public void transparentStatusBar(int color)
	{
	}

	public void setStatusBarDarkMode(boolean darkMode)
	{
	}

	/**
	 * 设置状态栏字体图标为深色
	 *
	 * @param darkmode 是否把状态栏字体及图标颜色设置为深色
	 * @return boolean 成功执行返回true
	 */
	private boolean miuiSetStatusBarDarkMode(boolean darkmode)
	{
		// Reads a vendor window flag by reflection and passes it to setExtraFlags as the mask. The
		// value is the flag itself to set it or 0 to clear it, so only that bit changes. Any
		// missing class, field or method makes this return false.
		boolean result = true;
		Window window = getWindow();
		Class clazz = window.getClass();
		try
		{
			int darkModeFlag = 0;
			Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			extraFlagField.invoke(getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 设置状态栏图标为深色和魅族特定的文字风格
	 *
	 * @param darkmode 是否把状态栏字体及图标颜色设置为深色
	 * @return boolean 成功执行返回true
	 */
	private boolean flymeSetStatusBarDarkMode(boolean darkmode)
	{
		boolean result = true;
		try
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			// The flag bit comes from a static field and the current bits from a per-window field.
			// Setting or clearing the bit keeps the others: value 0b0100 with bit 0b0010 becomes
			// 0b0110 for dark and stays 0b0100 for light.
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			if(darkmode)
			{
				value |= bit;
			}
			else
			{
				value &= ~bit;
			}
			meizuFlags.setInt(lp, value);
			// Writing the attributes back is what makes the window apply the changed bits.
			getWindow().setAttributes(lp);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public static String getProcessName(Context context)
	{
		// Stays null when the running process list is null or holds no entry for this process id.
		String processName = null;

		int pid = android.os.Process.myPid();

		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
		if(apps != null)
			for(ActivityManager.RunningAppProcessInfo procInfo : apps)
			{
				if(procInfo.pid == pid)
				{
					processName = procInfo.processName;
					break;
				}
			}

		return processName;
	}

	public void setCurPageParam(String param){
	    // Takes effect at the next onResume, when the page view is sent.
	    curPageParam=param;
	}
}
