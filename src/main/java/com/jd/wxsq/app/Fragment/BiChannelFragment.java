/*
 * Shows one of five fixed web channels in a swipe-refresh web view. The channel number travels
 * from newInstance through the fragment arguments into initView, which maps it to a URL. initView
 * then either restores the saved web history or loads the URL. Lifecycle and visibility callbacks
 * pause and resume the web view. onSaveInstanceState stores the channel and the web history for
 * the next initView.
 */
package com.jd.wxsq.app.Fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzwebview.JzWebViewClientBase;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;

public class BiChannelFragment extends JzBaseFragment {

    public static final String BI_CHANNEL_NEW_FANSHION = "http://wqs.vendor.example/app/brand/style11/brand_new.shtml?PTAG=38129.2.1";//新品首发
    public static final String BI_CHANNEL_GLOBAL_PURCHASE = "http://wqs.vendor.example/event/wqapp/heisexingqiwu/style11/index.shtml?PTAG=38129.1.1";//全球购
    public static final String BI_CHANNEL_STYLE = "http://wqs.vendor.example/app/suit/style4/fashion.shtml";//流行风
    public static final String BI_CHANNEL_TIME_BUYING = "http://wqs.vendor.example/app/brand/style11/brand_special.shtml";//限时抢购
    public static final String BI_CHANNEL_BRAND_STREET = "http://wqs.vendor.example/app/brand/style11/list.shtml?PTAG=38129.3.1";//品牌街

    private String mChannelUrl="";
    private FragmentManager mFragmentManager;
    private int biChannel;
    protected SwipeRefreshWebView mSwipeRefreshWebView;

    /**
     * Stores the channel under the "bi_channel" key, which initView reads back.
     */
    public static BiChannelFragment newInstance(int bi_channel){
        BiChannelFragment fragment = new BiChannelFragment();
        Bundle b  = new Bundle();
        b.putInt("bi_channel", bi_channel);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void initData() {
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The saved-state value is read first, but the arguments override it whenever they exist.
        // The saved value only counts when getArguments() returns null.
        if (savedInstanceState != null && savedInstanceState.containsKey("bi_channel")) {
            biChannel=savedInstanceState.getInt("bi_channel");
        }
        Bundle bundle=getArguments();
        if(bundle!=null){
            biChannel=bundle.getInt("bi_channel");
        }
        // Channel numbers follow BiChannelActivity's names (风格, 全球购, 尚新品, 品牌街, 限时抢购).
        // Any number outside 0 to 4 falls back to the style page.
        switch(biChannel){
            case 0:
                mChannelUrl = BI_CHANNEL_STYLE;
                break;
            case 1:
                mChannelUrl = BI_CHANNEL_GLOBAL_PURCHASE;
                break;
            case 2:
                mChannelUrl = BI_CHANNEL_NEW_FANSHION;
                break;
            case 3:
                mChannelUrl = BI_CHANNEL_BRAND_STREET;
                break;
            case 4:
                mChannelUrl = BI_CHANNEL_TIME_BUYING;
                break;
            default:
                mChannelUrl = BI_CHANNEL_STYLE;
                break;
        }

        // A new web view is created on every initView, so web state survives only through the
        // restoreState branch below.
        mSwipeRefreshWebView = new SwipeRefreshWebView(mActivityContext);
        mSwipeRefreshWebView.setWebViewClient(new JzWebViewClientBase(mActivityContext,mSwipeRefreshWebView));
        // After recreation, the web view's saved history is restored instead of loading
        // mChannelUrl again.
        if (savedInstanceState != null) {
            mSwipeRefreshWebView.restoreState(savedInstanceState);
        } else {
            mSwipeRefreshWebView.loadUrl(mChannelUrl);
        }

        // Set only once, so an earlier child fragment manager is kept across later initView calls.
        if(mFragmentManager==null){
            mFragmentManager=getChildFragmentManager();
        }
        return mSwipeRefreshWebView;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, whatever the web view's history holds.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mSwipeRefreshWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mSwipeRefreshWebView.onPause();
    }

    /**
     * Show and hide transactions do not call onPause or onResume, so the web view is paused and
     * resumed here as visibility changes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            mSwipeRefreshWebView.onResume();
        } else{
            mSwipeRefreshWebView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("bi_channel", biChannel);
        mSwipeRefreshWebView.saveState(outState);
    }
}
