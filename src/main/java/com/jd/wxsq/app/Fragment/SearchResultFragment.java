/*
 * Shows search results for a keyword in a pull-to-refresh web view and drives the host activity's
 * header around them. The results page is loaded from a URL built from the encoded keyword, and
 * item detail links are handed to a separate activity instead of the web view. bindAppHeader
 * receives header views by style: style13 is the results header with a back button, a filter
 * button and keyword chips, and style2 is the filter header. The filter button and both back paths
 * swap between these two stored headers and tell the page's JavaScript about each switch. Opening
 * a new search pushes a SearchFragment with this fragment as its listener, and onLaunchSearch
 * reloads the results and pops it.
 */
package com.jd.wxsq.app.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshProgressWebView;
import com.jd.wxsq.app.JzActivityBase;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.SecondLevelActivity;
import com.jd.wxsq.app.component.ProgressWebView;
import com.jd.wxsq.app.component.ProgressWebViewClient;
import com.jd.wxsq.app.listener.IHeaderListenerBinder;
import com.jd.wxsq.app.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the header binder for its own title setup and as the listener that receives searches
 * launched from a pushed SearchFragment.
 */
public class SearchResultFragment extends BaseFragment implements IHeaderListenerBinder, SearchFragment.OnLaunchSearchListener {
    
    public final static String TAG = SearchResultFragment.class.getSimpleName();
    
    private PullToRefreshProgressWebView mPullToRefreshWebView = null;
    /**
     * Set in onAttach and cleared in onDetach; the click handlers check it for null before using
     * it.
     */
    private JzActivityBase mHostActivity;
    private String mInitialUrl;
    /**
     * Starts empty and is replaced from the saved state or the arguments, so it can become null if
     * the bundle lacks the key.
     */
    private String mKeyword = "";
    private SearchResultWebViewClient mWebViewClient;
    /**
     * The results header is kept so backToResultHeader can reattach it; the filter header stays
     * null until a style2 header is first bound, and the filter button checks this to choose
     * between requesting and reusing it.
     */
    private View mResultHeaderRootView, mFilterHeaderRootView;
    private ImageView mFilterBtn;//筛选按钮
    private ImageView mBackBtn;
    private LinearLayout mKeywordInnerContainer;
    private HorizontalScrollView mKeywordOuterContainer;
    private InputMethodManager mInputMethodManager;
    /**
     * Holds the pull mode in effect when the filter screen opened, so either back path can restore
     * it.
     */
    private PullToRefreshBase.Mode mModeBeforeFilter = PullToRefreshBase.Mode.DISABLED;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Saved state wins over the fragment arguments, so a recreated fragment keeps the last
        // searched keyword rather than the one it was launched with.
        if (savedInstanceState != null) {
            mInitialUrl = savedInstanceState.getString("mInitialUrl");
            mKeyword = savedInstanceState.getString("mKeyword");
        } else {
            Bundle b = getArguments();
            // In a new fragment mKeyword is still empty here, so the arguments are read whenever
            // they exist.
            if (b != null && mKeyword.equals("")) {
                mInitialUrl = b.getString("mInitialUrl");
                mKeyword = b.getString("mKeyword");
            }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Requests the style13 results header each time the fragment starts, passing this fragment
        // as the binder that wires its buttons and chips.
        TitleUtils.initTitleView(mHostActivity, mHostActivity.appHeadView, "style13", "", this);
    }
    
    @Override
    public void initData() {
    }
    
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            //加载视图文件
            rootView = View.inflate(activity, R.layout.fragment_search_result, null);
            
            //初始化，使用SearchResultWebViewClient
            mPullToRefreshWebView = TitleUtils.createPullToRefreshWebView();
            //关掉上下拉刷新
            mPullToRefreshWebView.setPullToRefreshEnabled(false);
            // The client is built around the refreshable ProgressWebView so the base client
            // receives that view, and it is installed on the inner WebView so link clicks reach
            // shouldOverrideUrlLoading.
            mWebViewClient = new SearchResultWebViewClient(mPullToRefreshWebView.getRefreshableView());
            mPullToRefreshWebView.getRefreshableView().getWebView().setWebViewClient(mWebViewClient);
            
            //装入LinearLayout容器
            LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.webview_container);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ll.addView(mPullToRefreshWebView, lp);
            
            if (mInitialUrl != null) {
                // The search load is requested right after this one, so the search page is the
                // last load asked for.
                mPullToRefreshWebView.loadUrl(mInitialUrl);
            }
            //主要步骤，开始查询
            doSearch(mKeyword);
        }
        // Stays null when no activity is attached.
        return rootView;
    }
    
    @Override
    public boolean shouldSetTitleStyle(String style, String title) {
        return false;
    }
    
    
    @Override
    public boolean onBackPressed() {
        boolean backEventHandled = false;
        
        // Compares the header's first child with the stored filter header to tell which screen is
        // showing; on the results screen it returns false and leaves the back press to the host.
        View headView = mHostActivity.appHeadView.getChildAt(0);
        // 如果当前headview是筛选界面那么就表明需要返回到结果界面
        if (headView == mFilterHeaderRootView) {
            //变更头部
            backToResultHeader();
            //将事件通知到js，js做回退响应
            mPullToRefreshWebView.loadUrl("javascript:window._backStep();");
            // Restores the pull mode that was in effect before the filter button set DISABLED.
            mPullToRefreshWebView.setMode(mModeBeforeFilter);
            backEventHandled = true;
        }
        
        
        return backEventHandled;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mHostActivity = (JzActivityBase) activity;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        mHostActivity = null;
    }
    
    /**
     * A null keyword loads nothing. For example, "red shoes" becomes key=red%20shoes.
     */
    private void doSearch(String keysStr) {
        if (keysStr != null) {
            // The keyword is URL-encoded and appended to the query string.
            String url = "http://mobile-shop.example/app/search/style13/search.shtml?key=" + Uri.encode(keysStr);
            mPullToRefreshWebView.loadUrl(url);
        }
    }
    
    /**
     * Splitting on single spaces yields empty pieces where spaces repeat or lead, and these are
     * dropped: " a  b " gives "", "a", "", "b", and only two chips, "a" and "b", are made.
     */
    private void initializeKeywordContainer(String keysStr) {
        // Built anew on each call; being final, it is shared by every chip's delete handler, so
        // each deletion sees the earlier ones.
        final List<String> mKeywordList = new ArrayList<String>();
        String[] keys = keysStr.split("\\ ");
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(keys[i])) {
                mKeywordList.add(keys[i]);
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and the later padding are raw pixel values, not density-scaled.
        params.setMargins(10, 5, 5, 5);
        params.gravity = Gravity.CENTER_VERTICAL;
        
        // Clears earlier chips so binding the header again does not duplicate them.
        mKeywordInnerContainer.removeAllViews();
        
        for (int i = 0; i < mKeywordList.size(); i++) {
            final View keywordRootView = View.inflate(mActivityContext, R.layout.search_keyword_item, null);
            keywordRootView.setPadding(15, 0, 15, 0);
            final TextView keywordTv = (TextView) keywordRootView.findViewById(R.id.keyword);
            ImageView deleteIv = (ImageView) keywordRootView.findViewById(R.id.delete_keyword);
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deleting a chip does not search directly. It joins the remaining keywords,
                    // each followed by a space (so "a" and "b" give "a b "), and opens a
                    // SearchFragment prefilled with that text; the new search returns through
                    // onLaunchSearch.
                    mKeywordInnerContainer.removeView(keywordRootView);
                    mKeywordList.remove(keywordTv.getText());
                    
                    String key = "";
                    for (int j = 0; j < mKeywordList.size(); j++) {
                        key += mKeywordList.get(j) + " ";
                    }
                    if (mHostActivity != null) {
                        SearchFragment sf = new SearchFragment();
                        sf.setLaunchSearchListener(SearchResultFragment.this);
                        Bundle b = new Bundle();
                        b.putString("mCurrentSearchKeyword", key);
                        sf.setArguments(b);
                        mHostActivity.pushFragment(sf);
                    }
                    
                }
            });
            keywordTv.setText(mKeywordList.get(i));
            mKeywordInnerContainer.addView(keywordRootView, params);
        }
    }
    
    private class SearchResultWebViewClient extends ProgressWebViewClient {
        
        public SearchResultWebViewClient(ProgressWebView progressWebView) {
            super(progressWebView);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean handled = false;
            // Detail pages open in SecondLevelActivity with the URL as EXTRA_TEXT, and
            // REORDER_TO_FRONT brings an existing instance forward instead of stacking another.
            // Returning true stops the web view from loading the link itself; every other URL goes
            // to the base client.
            if (url.startsWith("http://mobile-shop.example/app/item/style10/detail.shtml")) {
                Intent i = new Intent(mHostActivity, SecondLevelActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(i);
                
                handled = true;
            } else {
                handled = super.shouldOverrideUrlLoading(webView, url);
            }
            
            return handled;
        }
    }
    
    
    @Override
    public void bindAppHeader(String style, View view) {
        // Null style or view is ignored; styles other than style13 and style2 bind nothing.
        if (style == null || view == null) {
            return;
        }
        if (style.equals("style13")) {
            
            mResultHeaderRootView = view;
            
            mBackBtn = (ImageView) view.findViewById(R.id.activity_goback);
            mFilterBtn = (ImageView) view.findViewById(R.id.search_category);
            mKeywordInnerContainer = (LinearLayout) view.findViewById(R.id.keyword_container);
            mKeywordOuterContainer = (HorizontalScrollView) view.findViewById(R.id.hs_keyword_container);
            
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mHostActivity) {
                        mHostActivity.finish();
                    }
                }
            });
            
            mFilterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first press the style2 header is requested through TitleUtils; once
                    // stored, later presses swap it into the header directly.
                    if (mFilterHeaderRootView == null) {
                        TitleUtils.initTitleView(mHostActivity, mHostActivity.appHeadView, "style2", "", SearchResultFragment.this);
                    } else {
                        
                        mHostActivity.appHeadView.removeAllViews();
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        mHostActivity.appHeadView.addView(mFilterHeaderRootView, lp);
                    }
                    
                    
                    // Keeps the title short: a 12-character keyword shows its first 10 characters
                    // followed by "...".
                    String text = mKeyword;
                    if (text.length() > 10) {
                        text = text.substring(0, 10) + "...";
                    }
                    
                    // Relies on the title view stored when the style2 header was bound.
                    mFilterScreenHeadTitle.setText("\"" + text + "\"筛选");
                    // Pull gestures stay off while the filter screen is shown; both back paths
                    // restore the earlier mode.
                    mModeBeforeFilter = mPullToRefreshWebView.getMode();
                    mPullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                    //这边的mFilterScreenBackBtn是筛选头部的返回按钮
                    mFilterScreenBackBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backToResultHeader();
                            mPullToRefreshWebView.loadUrl("javascript:window._backStep();");
                            mPullToRefreshWebView.setMode(mModeBeforeFilter);
                        }
                    });
                    //将事件传递给js
                    mPullToRefreshWebView.loadUrl("javascript:window._showSearchFilter();");
                }
            });
            
            //点击弹出新的搜索框
            mKeywordOuterContainer.setOnTouchListener(new View.OnTouchListener() {
                // Kept as fields of the listener so the gesture's start point and offset persist
                // across separate touch events.
                int startX, startY;
                int dx, dy;
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = (int) event.getRawX();
                            startY = (int) event.getRawY();
                            // Offsets reset on each press, so a tap with no move events counts as
                            // zero movement.
                            dx = 0;
                            dy = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int newX = (int) event.getRawX();
                            int newY = (int) event.getRawY();
                            dx = newX - startX;
                            dy = newY - startY;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Only a touch that moved less than 20 pixels on both axes counts as a
                            // tap; a 30-pixel horizontal drag is a scroll and opens nothing.
                            if (dx > -20 && dx < 20 && dy > -20 && dy < 20) {
                                if (mHostActivity != null) {
                                    SearchFragment sf = new SearchFragment();
                                    sf.setLaunchSearchListener(SearchResultFragment.this);
                                    Bundle b = new Bundle();
                                    // The keyword goes in with a trailing space, the same form the
                                    // chip delete handler builds.
                                    b.putString("mCurrentSearchKeyword", mKeyword + " ");
                                    sf.setArguments(b);
                                    mHostActivity.pushFragment(sf);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the event to the HorizontalScrollView, so the strip
                    // still scrolls.
                    return false;
                }
            });
            // Chips are rebuilt from the current keyword whenever the results header is bound.
            initializeKeywordContainer(mKeyword);
        } else if (style.equals("style2")) {
            //筛选的头部
            mFilterHeaderRootView = view;
            mFilterScreenHeadTitle = (TextView) view.findViewById(R.id.activity_title);
            mFilterScreenBackBtn = (ImageView) view.findViewById(R.id.activity_goback);
        }
    }
    
    //回到结果头部
    public void backToResultHeader() {
        // Replaces every header child with the stored results header; needs a bound results header
        // and an attached host.
        mHostActivity.appHeadView.removeAllViews();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHostActivity.appHeadView.addView(mResultHeaderRootView, lp);
    }
    
    
    /**
     * Both are set when the style2 header is bound and used by the filter button handler.
     */
    ImageView mFilterScreenBackBtn;
    TextView mFilterScreenHeadTitle;
    
    @Override
    public void onResume() {
        super.onResume();
        if (mInputMethodManager == null) {
            // Fetched once and reused, then used to hide the soft keyboard each time the fragment
            // resumes.
            mInputMethodManager = (InputMethodManager) mHostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // These two values are read back in onCreate when the fragment is recreated.
        if (outState != null) {
            //save initial url of webview
            //save current search keyword
            outState.putString("mInitialUrl", mInitialUrl);
            outState.putString("mKeyword", mKeyword);
        }
    }
    
    @Override
    public void onLaunchSearch(String url, String keyword) {
        // Stores the keyword first so later state saves and header rebinding use it, then loads
        // the results and pops the SearchFragment that launched the search.
        mKeyword = keyword;
        doSearch(keyword);
        //返回上一页
        mActivityContext.popFragment();
    }
}
