/*
 * Provides a base fragment that builds its view once, reuses it, and reports an analytics page
 * view each time it is shown to the user. mLoadTime holds a start time from onCreate or onStart
 * until onResume turns it into elapsed milliseconds. onResume sends the page view only if the
 * fragment is visible, its user-visible hint is set and none was sent since the last pause;
 * setUserVisibleHint(true) sends one directly. onPause and onStop reset the flags so the next
 * showing reports again. Subclasses supply the view, data loading and back handling that
 * JzBaseActivity calls.
 */
package com.jd.wxsq.commonbusiness;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.frameworks.ui.LoadingDialog;
import com.jd.wxsq.jzbigdata.JzJdmaUtils;
import com.jd.wxsq.jztool.LogUtils;

import java.lang.reflect.Field;

public abstract class JzBaseFragment extends Fragment
{
	/**
	 * Set only by onAttach(Activity), which casts the host, so the fragment must be hosted by a
	 * JzBaseActivity.
	 */
	protected JzBaseActivity mActivityContext;
	
	private View mFragmentView;
	private LoadingDialog loadingDialog;
	private long mLoadTime = 0L;
	/**
	 * Ensures onResume turns the start time into elapsed time only once per start; cleared in
	 * onStop.
	 */
	private boolean isLoadTimeElapsed = false;
	/**
	 * Keeps onResume from sending a second page view; cleared in onPause and onStop.
	 */
	private boolean isAlreadySendPagePv = false;
	/**
	 * 标示当前页面是否对用户可见
	 */
	private boolean isVisibleToUser = true;

	public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	
	/**
	 * Return true to consume the back key; JzBaseActivity.onKeyUp then stops there.
	 */
	public abstract boolean onBackPressed();
	
    public abstract void initData();
    
    /**
   	 * 获得主布局
   	 */
    public View getFragmentView()
    {
        return mFragmentView;
    }
    
	public JzBaseFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    mLoadTime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".onCreate");
	}
	
	@Override
	public void onDestroy()
	{
		LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".onDestroy");
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".onCreateView");
		
		if(mFragmentView == null)
		{
			// initView and initData run only for the first view of this instance; later
			// onCreateView calls return the cached view.
			mFragmentView = initView(inflater, container, savedInstanceState);
	 	    initData();
		}
		
		//复用缓存的布局前先从原父布局中移除
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		// Returning a view that still has a parent would make the framework throw when it adds
		// that view to the new container.
		if(parent != null)
		{
		    parent.removeView(mFragmentView);
		}
		
		return mFragmentView;
	}

	@Override
	public void onDestroyView()
	{
		LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".onAttach");
		super.onAttach(activity);
		mActivityContext = (JzBaseActivity) activity;
	}
	
	@Override
	public void onAttach(Context context)
	{
		LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".onAttach");
		super.onAttach(context);
	}

	@Override
	public void onDetach()
	{
		LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".onDetach");
		super.onDetach();
		
		try
		{
		    Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
		    childFragmentManager.setAccessible(true);
		    // Clears the superclass's private child fragment manager field by reflection; if the
		    // field is absent, only the stack trace is printed.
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
	    if(mLoadTime == 0)
		{
	        mLoadTime = System.currentTimeMillis();
		}
		LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".onStart");
		super.onStart();
	}

	@Override
	public void onStop()
	{
		LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".onStop");
		super.onStop();
		mLoadTime = 0L;
		isLoadTimeElapsed = false;
		isAlreadySendPagePv = false;
	}

	@Override
	public void onResume()
	{
		LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".onResume");
		super.onResume();
		
		// Created at 5000 and resumed at 5200 gives 200. The flag stops a second resume from
		// subtracting again.
		if(mLoadTime != 0 && !isLoadTimeElapsed)
	    {
	        mLoadTime = System.currentTimeMillis() - mLoadTime;
	        isLoadTimeElapsed = true;
	    }
		
		if(JzJdmaUtils.isInit && this.isVisible() && isVisibleToUser && !isAlreadySendPagePv) {
		    JzJdmaUtils.sendPagePv(mActivityContext, getClass().getName(), "", mLoadTime, null);
		    // Zeroed after sending, so a later send without a new start reports 0.
		    mLoadTime = 0;
		    JzJdmaUtils.lastPage = getClass().getName();
		    isAlreadySendPagePv = true;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
	    super.setUserVisibleHint(isVisibleToUser);
	    LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".setUserVisibleHint(" + isVisibleToUser + ")");
	    this.isVisibleToUser = isVisibleToUser;
	    
	    // Sends whenever the hint turns true, even if onResume already sent one, and marks it sent
	    // so onResume does not repeat it.
	    if(isVisibleToUser && JzJdmaUtils.isInit) {
	        JzJdmaUtils.sendPagePv(mActivityContext, getClass().getName(), "", mLoadTime, null);
	        mLoadTime = 0;
	        JzJdmaUtils.lastPage = getClass().getName();
	        isAlreadySendPagePv = true;
	    }
	}

	@Override
	public void onPause()
	{
		LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".onPause");
		super.onPause();
		isAlreadySendPagePv = false;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden)
	{
	    LogUtils.v("######################## Lifecycle " + getClass().getSimpleName() + ".onHiddenChanged(" + hidden + ")");
	    super.onHiddenChanged(hidden);
	}
	
	@SuppressWarnings("deprecation")
    public void simulateBackEvent() {
	    FragmentActivity activity = getActivity();
	    if(activity != null)
	    {
	        activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
	    }
    }
	
	/**
	 * Builds the dialog from the host activity, so call it only while attached. dismissLoading
	 * keeps the instance, so the title and flag from the first creation stay.
	 */
	protected void showLoading()
	{
	    if(loadingDialog == null)
	    {
	        loadingDialog = new LoadingDialog(this.getActivity());
	    }
	    loadingDialog.show();
	}
	
	protected void showLoading(String title)
	{
	    if(loadingDialog == null)
	    {
	        loadingDialog = new LoadingDialog(this.getActivity(), title);
	    }
	    loadingDialog.show();
	}
	
	protected void showLoading(String title, boolean cancelable)
	{
	    if(loadingDialog == null)
	    {
	        loadingDialog = new LoadingDialog(this.getActivity(), title, cancelable);
	    }
	    loadingDialog.setCancelable(cancelable);
	    loadingDialog.show();
	}
	
	protected void dismissLoading()
	{
	    if(loadingDialog != null)
	    {
	        loadingDialog.dismiss();
	    }
	}
}
