/*
 * Base class for the app's fragments: it builds each fragment's root view once, keeps it in `view`
 * and hands the same instance back each time the system asks for a view again. `onCreateView`
 * calls the subclass's `initView` and then `initData` only on the first pass, so `initData` can
 * rely on views created in `initView`. `onAttach` stores the host as a `JzActivityBase`, and
 * `onCreate` opens a `LocalClothesDBHelper`. `onDetach` clears the support library's child
 * fragment manager through reflection, and the remaining lifecycle overrides only log before or
 * after calling the superclass.
 */
package com.jd.wxsq.app.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.app.JzActivityBase;
import com.jd.wxsq.app.component.ProgressWebView;
import com.jd.wxsq.app.db.LocalClothesDBHelper;
import com.jd.wxsq.app.utils.LogUtils;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {
 
    /**
     * Created in `onCreate` from the host activity, so it is null until then.
     */
    public LocalClothesDBHelper clothesDBHelper;
	/**
	 * Set in `onAttach`; subclasses use it to start activities, so it is only valid while
	 * attached.
	 */
	protected JzActivityBase  mActivityContext;
	/**
	 * Cached root view; once set it is never rebuilt, so `initView` and `initData` run at most
	 * once per fragment instance.
	 */
	public View view;
    
    public BaseFragment() {
    }

    /**
     * Builds the root view; called at most once, from `onCreateView`.
     */
    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Called right after `initView` on the same pass, so fields assigned in `initView` are already
     * available here.
     */
    public abstract void initData();
    
    /**
     * @param url: fragment的url
     * @param title： fragment的标题
     * @return  true：fragment需要检查是否更改标题样式
     *          false: fragment不需要检查是否更改标题样式
     */
    public abstract boolean shouldSetTitleStyle(String url, String title);
    /**
     * @return  true: fragment自己处理了onBackPressed事件
     *          false：fragment的onBackPressed不处理，需要activity执行默认行为
     */
    public abstract boolean onBackPressed();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clothesDBHelper = new LocalClothesDBHelper(getActivity());
        LogUtils.d("########################BaseFragment.onCreate");
    }

    @Override
    public void onDestroy() {
        LogUtils.d("########################BaseFragment.onDestroy");
        super.onDestroy();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("########################BaseFragment.onCreateView "+this.getClass().getSimpleName());
        // A fragment returning from the back stack reaches this point with its old view, which is
        // reused rather than built again.
        if (view == null) {
            view = initView(inflater, container, savedInstanceState);
            initData();
        }
        // A reused view may still be attached to the container it had before, and adding a view
        // that already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    @Override
    public void onDestroyView() {
        LogUtils.d("########################BaseFragment.onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.d("########################BaseFragment.onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Default for fragments that do not host a web view; web-based subclasses override it.
     */
    public ProgressWebView getWebView() {
        return null;
    }
    
    @Override
    public void onAttach(Activity activity) {
        LogUtils.d("########################BaseFragment.onAttach");
        super.onAttach(activity);
        // The cast means any host activity must extend `JzActivityBase`, or attaching throws
        // `ClassCastException`.
        mActivityContext = (JzActivityBase) activity;
    }

    @Override
    public void onDetach() {
        LogUtils.d("########################BaseFragment.onDetach");
        super.onDetach();

        // Reset the support library's child fragment manager so it is not reused after detach
        Field childFragmentManager = null;
        try {
            // Looked up on `Fragment.class` because `getDeclaredField` does not see fields
            // inherited by the subclass.
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        LogUtils.d("########################BaseFragment.onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtils.d("########################BaseFragment.onStop");
        super.onStop();
    }

    @Override
    public void onResume() {
        LogUtils.d("########################BaseFragment.onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtils.d("########################BaseFragment.onPause");
        super.onPause();
    }
}
