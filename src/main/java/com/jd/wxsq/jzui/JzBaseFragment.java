/*
 * Base fragment for screens hosted by JzBaseActivity, which calls onBackPressed on the current
 * fragment before its own back handling. The view is built once by initView and initData and
 * reused when the fragment's view is created again. Lifecycle callbacks measure the time from
 * onCreate or onStart to onResume and send a page view only while the fragment is visible.
 * onAttach casts the host to JzBaseActivity, so other activities cannot host these fragments.
 */
package com.jd.wxsq.jzui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.jzbigdata.JzJdmaUtils;
import com.jd.wxsq.jztool.ConfigUtils;
import com.jd.wxsq.jztool.LogUtils;

import java.lang.reflect.Field;

/**
 * 
 * Fragment框架基类
 */
public abstract class JzBaseFragment extends Fragment
{
	public abstract void initData();

	public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * Returning true tells the host activity that the back key was handled, so it neither pops the
	 * back stack nor finishes.
	 */
	public abstract boolean onBackPressed();

	private LoadingDialog loadingDialog;

	protected JzBaseActivity mActivityContext;
	/**
	 * Built once and kept across view destruction, so the state of the fragment's widgets survives
	 * hide, show and back-stack pops.
	 */
	private View mView;

	public View getFragmentView()
	{
		return mView;
	}

	/**
	 * Start timestamp in milliseconds, reset to 0 in onStop and after each page view.
	 */
	private long mLoadTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		mLoadTime = System.currentTimeMillis();

		super.onCreate(savedInstanceState);
		LogUtils.e("########################JzBaseFragment.onCreate " + getClass().getSimpleName());

	}

	@Override
	public void onDestroy()
	{
		LogUtils.e("########################JzBaseFragment.onDestroy " + getClass().getSimpleName());
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogUtils.e("########################JzBaseFragment.onCreateView "+getClass().getSimpleName());

		// initData runs only with the first inflation, not each time the view is recreated.
		if(mView == null)
		{
			mView = initView(inflater, container, savedInstanceState);
			initData();
		}

		// Detaches the cached view from its old container; Android rejects adding a view that
		// still has a parent.
		ViewGroup parent = (ViewGroup)mView.getParent();
		if(parent != null)
			parent.removeView(mView);

		return mView;
	}

	/**
	 * Only on API 19 and later: sizes the view with id status_bar to the status bar height and
	 * makes it visible.
	 */
	private void adjustStatusBar(View view)
	{
		if(view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			View statusBar = view.findViewById(R.id.status_bar);
			if(statusBar != null)
			{
				ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
				if(lp != null)
				{
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					lp.height = ConfigUtils.getStatusBarHeight(mActivityContext);
					statusBar.setLayoutParams(lp);
					statusBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		LogUtils.e("########################JzBaseFragment.onDestroyView "+getClass().getSimpleName());
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		LogUtils.e("########################JzBaseFragment.onActivityCreated "+getClass().getSimpleName());
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		LogUtils.e("########################JzBaseFragment.onAttach "+getClass().getSimpleName());
		super.onAttach(activity);
		mActivityContext = (JzBaseActivity)activity;
	}

	@Override
	public void onDetach()
	{
		LogUtils.e("########################JzBaseFragment.onDetach "+getClass().getSimpleName());
		super.onDetach();
		try
		{
			// After detaching, clears the Fragment superclass's private child manager field
			// through reflection; if the field is not found, the exception is only printed.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onStart()
	{
		// After onStop resets the start time, a restart measures from onStart.
		if(mLoadTime == 0)
		{
			mLoadTime = System.currentTimeMillis();
		}
		LogUtils.e("########################JzBaseFragment.onStart "+getClass().getSimpleName());
		super.onStart();
	}

	@Override
	public void onStop()
	{
		LogUtils.e("########################JzBaseFragment.onStop "+getClass().getSimpleName());
		super.onStop();
		mLoadTime = 0;
	}

	@Override
	public void onResume()
	{
		LogUtils.e("########################JzBaseFragment.onResume "+getClass().getSimpleName());
		super.onResume();

		// If mLoadTime is 0, the reported load time is 0.
		long loadTime = mLoadTime;
		if(mLoadTime != 0)
		{
			loadTime = System.currentTimeMillis() - mLoadTime;
		}
		// A fragment hidden by a transaction is not visible and sends nothing;
		// JzBaseActivity.showFragment reports such fragments when it shows them. If nothing is
		// sent, mLoadTime keeps its start time.
		if(JzJdmaUtils.isInit && isVisible())
		{
			JzJdmaUtils.sendPagePv(mActivityContext, getClass().getName(), "", loadTime, null);
			mLoadTime = 0;
			JzJdmaUtils.lastPage = getClass().getName();
		}

	}

	@Override
	public void onPause()
	{
		LogUtils.e("########################JzBaseFragment.onPause "+getClass().getSimpleName());
		super.onPause();
	}

	/**
	 * Does nothing when the host is not a JzBaseActivity.
	 */
	public void simulateBackEvent()
	{
		FragmentActivity activityContext = getActivity();
		if(activityContext instanceof JzBaseActivity)
		{
			((JzBaseActivity)activityContext).simulateBackEvent();
		}
	}

	protected void showLoading()
	{
		if(loadingDialog == null)
			loadingDialog = new LoadingDialog(getActivity());

		loadingDialog.show();
	}

	protected void showLoading(String msg)
	{
		if(loadingDialog == null)
			loadingDialog = new LoadingDialog(getActivity(), msg);

		loadingDialog.show();
	}

	protected void showLoading(String msg, boolean isCanBack)
	{
		if(loadingDialog == null)
			loadingDialog = new LoadingDialog(getActivity(), msg, isCanBack);

		loadingDialog.setCancelable(isCanBack);
		loadingDialog.show();
	}

	/**
	 * The reference is kept, so later showLoading calls reuse this dialog and its first message.
	 */
	protected void dismissLoading()
	{
		if(loadingDialog != null)
			loadingDialog.dismiss();
	}
}
