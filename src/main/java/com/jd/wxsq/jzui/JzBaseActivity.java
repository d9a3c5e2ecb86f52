/*
 * Base activity that hosts JzBaseFragment screens in one container, tracks which one is current,
 * and reports page views with load times through JzJdmaUtils. initializeWithFragment must run
 * first: it records the container id, adds the first fragment and installs a back-stack listener
 * that refreshes mCurrentFragment. pushFragment stacks screens on the back stack, while
 * addFragment and showFragment switch between tagged fragments without it. A back key release asks
 * the current fragment first, then pops the back stack, then asks shouldInterceptBackEvent, and
 * otherwise finishes. A broadcast with the app-exit action finishes every instance that is still
 * registered.
 */
package com.jd.wxsq.jzui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.jd.wxsq.jzbigdata.JzJdmaUtils;
import com.jd.wxsq.jztool.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public abstract class JzBaseActivity extends FragmentActivity
{
	public static final String TAG = JzBaseActivity.class.getSimpleName();

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
	 * exists.
	 */
	private FinishBroadcastReceiver mFinishBroadcastReceiver;

	/**
	 * Created lazily by the first showLoading call and reused until dismissLoading clears it.
	 */
	private LoadingDialog loadingDialog;

	private FragmentManager mFragmentManager;

	/**
	 * Set only by initializeWithFragment, so pushFragment and addFragment rely on that call having
	 * run.
	 */
	private int mContainerResourceId;

	/**
	 * The fragment that gets the first chance to handle the back key in onKeyUp.
	 */
	protected JzBaseFragment mCurrentFragment;

	/**
	 * Must be called before pushFragment or addFragment, since it sets the container id that they
	 * use.
	 */
	protected void initializeWithFragment(int containerResId, JzBaseFragment fragment, String tag)
	{
		mContainerResourceId = containerResId;
		mCurrentFragment = fragment;

		if(mFragmentManager == null)
			mFragmentManager = getSupportFragmentManager();

		// After a push or pop, picks the last visible fragment in the manager's list as current.
		// The cast assumes every fragment in this manager is a JzBaseFragment.
		mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
		{
			@Override
			public void onBackStackChanged()
			{
				List<Fragment> fragmentList = mFragmentManager.getFragments();
				for(Fragment f : fragmentList)
				{
					if(f != null && f.isVisible())
					{
						mCurrentFragment = (JzBaseFragment)f;
					}
				}
			}
		});

		// Skips the add when a fragment with this tag already exists, for example after the
		// activity is recreated from saved state.
		if(mFragmentManager.findFragmentByTag(tag) == null)
		{
			try
			{
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				ft.add(containerResId, fragment, tag);
				ft.commitAllowingStateLoss();
				// Runs the add at once so the fragment exists before the method returns.
				mFragmentManager.executePendingTransactions();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * The tag is not used: the fragment is added without one, so it cannot be found later by
	 * findFragmentByTag.
	 */
	public void pushFragment(JzBaseFragment f, String tag)
	{
		if(mFragmentManager == null)
			mFragmentManager = getSupportFragmentManager();

		try
		{
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			// Hides rather than removes the current fragment, so popping the back stack shows it
			// again with its view intact.
			ft.hide(mCurrentFragment);
			ft.add(mContainerResourceId, f);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();

			// Only the current fragment's hint is cleared; the back-stack listener updates
			// mCurrentFragment again when the stack is popped.
			mCurrentFragment.setUserVisibleHint(false);
			mCurrentFragment = f;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void popFragment()
	{
		mFragmentManager.popBackStack();
	}

	/**
	 * Does nothing if the tag already exists. Otherwise it hides every fragment and adds f without
	 * a back-stack entry, so the back key cannot return to the hidden ones.
	 */
	public void addFragment(JzBaseFragment f, String tag)
	{
		if(findFragmentByTag(tag) == null)
		{
			try
			{
				FragmentTransaction ft = mFragmentManager.beginTransaction();

				List<Fragment> fragmentList = mFragmentManager.getFragments();
				for(Fragment fragment : fragmentList)
				{
					if(fragment != null)
					{
						ft.hide(fragment);
						fragment.setUserVisibleHint(false);
					}
				}

				ft.add(mContainerResourceId, f, tag);
				ft.commitAllowingStateLoss();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * No-op when the tag is unknown. Otherwise it shows only the tagged fragment and hides all
	 * others in one transaction.
	 */
	public void showFragment(String tag)
	{
		try
		{
			Fragment f = mFragmentManager.findFragmentByTag(tag);

			if(f != null)
			{
				FragmentTransaction ft = mFragmentManager.beginTransaction();

				List<Fragment> fragmentList = mFragmentManager.getFragments();
				for(Fragment fragment : fragmentList)
				{
					if(fragment != null)
					{
						if(fragment == f)
						{
							if(JzJdmaUtils.isInit)
							{
								// Clears the page parameter so the fragment's page view reports an
								// empty parameter, and reports load time 0.
								curPageParam = "";
								JzJdmaUtils.sendPagePv(this, f.getClass().getName(), curPageParam, 0, null);
								JzJdmaUtils.lastPage = f.getClass().getName();
							}
							ft.show(fragment);
							fragment.setUserVisibleHint(true);
						}
						else
						{
							ft.hide(fragment);
							fragment.setUserVisibleHint(false);
						}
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
	 * Returns null both when the tag is absent and when the fragment there is not a
	 * JzBaseFragment.
	 */
	public JzBaseFragment findFragmentByTag(String tag)
	{
		Fragment f = mFragmentManager.findFragmentByTag(tag);
		if(f instanceof JzBaseFragment)
			return (JzBaseFragment)f;

		return null;
	}

	public void showLoading()
	{
		try
		{
		if(loadingDialog == null)
			loadingDialog = new LoadingDialog(this);

		loadingDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * msg only takes effect when the dialog is created; a dialog that already exists keeps its
	 * first message.
	 */
	public void showLoading(String msg)
	{
		try
		{
		if(loadingDialog == null)
			loadingDialog = new LoadingDialog(this, msg);

		loadingDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void showLoading(String msg, boolean isCanBack)
	{
		try
		{
		if(loadingDialog == null)
			loadingDialog = new LoadingDialog(this, msg, isCanBack);

		// Unlike msg, cancelability is applied on every call, even to an existing dialog.
		loadingDialog.setCancelable(isCanBack);
		loadingDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void dismissLoading()
	{
	if(loadingDialog != null)
	{
		loadingDialog.dismiss();
		// Clearing the reference makes the next showLoading build a new dialog with its own
		// message.
		loadingDialog = null;
	}
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Acts only on a tracked, uncanceled release, which matches a completed back press.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled())
		{
			if(mCurrentFragment != null && mCurrentFragment.onBackPressed())
				return true;

			try
			{
				// Reads the manager's private "mStateSaved" flag through reflection and pops only
				// when state is not saved. If the field cannot be read, the exception is printed
				// and control falls through to shouldInterceptBackEvent and finish.
				Field field = mFragmentManager.getClass().getDeclaredField("mStateSaved");
				field.setAccessible(true);
				if(!(Boolean) field.get(mFragmentManager) && mFragmentManager.popBackStackImmediate())
					return true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			if(shouldInterceptBackEvent())
				return true;

			finish();
			return true;
		}

		return false;
	}

	/**
	 * Subclasses return true to keep the activity open when neither the fragment nor the back
	 * stack handled the back key.
	 */
	protected boolean shouldInterceptBackEvent()
	{
		return false;
	}

	/**
	 * Holds a start timestamp until onResume turns it into elapsed milliseconds; 0 means not yet
	 * started.
	 */
	private long loadTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Example: onCreate at 1000 ms and onResume at 1350 ms give a reported load time of 350.
		loadTime = System.currentTimeMillis();
		LogUtils.e("####################### Activity " + getClass().getSimpleName() + ".onCreate");
		mFragmentManager = getSupportFragmentManager();

		// Portrait orientation is requested before super.onCreate.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);

		ImageLoader.getInstance().clearMemoryCache();

		mFinishBroadcastReceiver = new FinishBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.jd.wxsq.app.ACTION_APP_EXIT");
		registerReceiver(mFinishBroadcastReceiver, filter);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		LogUtils.e("####################### Activity " + getClass().getSimpleName() + ".onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart()
	{
		// After onStop resets loadTime, a restart measures from onStart instead of onCreate.
		if(loadTime == 0)
		{
			loadTime = System.currentTimeMillis();
		}
		LogUtils.e("####################### Activity " + getClass().getSimpleName() + ".onStart");
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		LogUtils.e("####################### Activity " + getClass().getSimpleName() + ".onResume");
		MobclickAgent.onResume(this);
		super.onResume();
		// Converts the start time into elapsed time. If no page view is sent below, the elapsed
		// value stays in loadTime until onStop resets it.
		if(loadTime != 0)
		{
			loadTime = System.currentTimeMillis() - loadTime;
		}
		// Activities whose class name contains "MainActivity" send no page view here; their pages
		// are reported through showFragment.
		if(JzJdmaUtils.isInit && !getClass().getName().contains("MainActivity"))
		{
			JzJdmaUtils.sendPagePv(this, getClass().getName(), curPageParam, loadTime, null);
			loadTime = 0;
			JzJdmaUtils.lastPage = getClass().getName();
		}
	}

	@Override
	protected void onPause()
	{
		// Dismisses but keeps the dialog, so showLoading can show the same instance again after
		// resume.
		if(loadingDialog != null)
			loadingDialog.dismiss();

		LogUtils.e("####################### Activity " + getClass().getSimpleName() + ".onPause");
		MobclickAgent.onPause(this);
		// Records the local class name, relative to the package, while onResume records the full
		// class name.
		if(!getClass().getName().contains("MainActivity"))
		{
			JzJdmaUtils.lastPage = getLocalClassName();
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		LogUtils.e("####################### Activity " + getClass().getSimpleName() + ".onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		LogUtils.e("####################### Activity " + getClass().getSimpleName() + ".onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStop()
	{
		LogUtils.e("####################### Activity " + getClass().getSimpleName() + ".onStop");
		super.onStop();
		loadTime = 0;
	}

	@Override
	protected void onDestroy()
	{
		LogUtils.e("####################### Activity " + getClass().getSimpleName() + ".onDestroy");

		if(mFinishBroadcastReceiver != null)
			unregisterReceiver(mFinishBroadcastReceiver);

		super.onDestroy();
	}

	@Override
	public void finish()
	{
		LogUtils.e("####################### Activity " + getClass().getSimpleName() + ".finish");
		super.finish();
	}

	private class FinishBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	}

	public void simulateBackEvent()
	{
		// FLAG_TRACKING makes isTracking() true and the event is not canceled, so it passes the
		// check in onKeyUp and takes the same path as a real back press.
		KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, -1, 0, KeyEvent.FLAG_TRACKING, InputDevice.SOURCE_KEYBOARD);
		onKeyUp(KeyEvent.KEYCODE_BACK, event);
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
		// Any failure in the reflective lookup or the call sets the result to false.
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
			// The second argument is the mask: only the dark-mode bit changes, and it is set to
			// the flag or to 0.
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
			// The flag is read from a static field, so no instance is passed to getInt.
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
			// The changed attributes are applied only when they are set back on the window.
			getWindow().setAttributes(lp);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Finds the current process by matching its pid among the running app processes. Returns null
	 * when the list is null or has no match.
	 */
	public static String getProcessName(Context context)
	{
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

	/**
	 * Sent with the activity's page view in onResume, and cleared to "" by showFragment.
	 */
	protected String curPageParam = "";

	public void setCurPageParam(String curPageParam)
	{
		this.curPageParam = curPageParam;
	}
}
