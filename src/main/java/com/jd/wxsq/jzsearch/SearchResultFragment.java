/*
 * Shows search results for a keyword in a swipe-refresh web view and keeps a native header bar in
 * step with the page's filter panels. onCreate restores the keyword and hidden-word id from saved
 * state or from the arguments, then registers a local broadcast receiver. initView builds the
 * header, turns the keyword into removable chips and loads the results page. The page reports its
 * style and level through the broadcast, and mFilterLevel is shared between that receiver and
 * onBackPressed, which steps the page back while the level is above zero. Tapping the chip strip,
 * or deleting a chip, pushes a SearchFragment with an edited keyword.
 */
package com.jd.wxsq.jzsearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzupgrade.ModuleManager;
import com.jd.wxsq.jzupgrade.Url;
import com.jd.wxsq.jzwebview.JzWebViewClientBase;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchResultFragment extends JzBaseFragment{
    public static final String TAG = SearchResultFragment.class.getSimpleName();

    /**
     * 上个页面传进来的keyword
     */
    private String mKeyword = "";

    /**
     * Sent as the hiddenwordId query parameter of the results page and saved with the keyword;
     * Bundle.getLong yields 0 when the key is absent.
     */
    private long mHiddenwordId = 0;

    private SwipeRefreshWebView mSwipeRefreshWebView;

    // 关键词分类、品牌、价格、取消 栏
    private RelativeLayout mFilterBtn; // 关键词分类等按钮
    private TextView mTitleTextView; // 当前分类名称
    /**
     * Scrollable strip of keyword chips; its touches go through mGestureDetector so that a single
     * tap opens keyword editing.
     */
    private HorizontalScrollView mKeywordOuterContainer;
    /**
     * Holds one inflated item per sub-keyword; setKeywordArea clears and refills it.
     */
    private LinearLayout mKeywordInnerContainer;

    // (当前)历史浏览级别（例如：分类、品牌、价格这些浏览级别就是H5按钮点击记录）
    private int mFilterLevel = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over arguments, so a recreated fragment keeps the keyword it was
        // showing.
        if(savedInstanceState != null) {
            mKeyword = savedInstanceState.getString(SearchResultH5Activity.EXTRA_KEYWORD);
            mHiddenwordId = savedInstanceState.getLong(SearchResultH5Activity.EXTRA_HIDDENWORDID);
        } else {
            // 上个页面传过来的东西
            Bundle arguments = getArguments();
            if (arguments != null && mKeyword.equals("")) {
                mKeyword = arguments.getString(SearchResultH5Activity.EXTRA_KEYWORD);
                mHiddenwordId = arguments.getLong(SearchResultH5Activity.EXTRA_HIDDENWORDID);
            }
        }

        // getString returns null when the key is missing; normalising to "" keeps the later split,
        // length and URLEncoder calls from throwing.
        if (mKeyword == null) {
            mKeyword = "";
        }

        // 监听H5发来的界面样式变化广播
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(mBroadcastReceiver,new IntentFilter("com.jd.wxsq.app.BROADCAST_UI_CHANGESTYLE"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; both use the activity's LocalBroadcastManager
        // instance.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initData() {

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_search_result, null);

        View backBtn = fragmentView.findViewById(R.id.activity_goback);
        mTitleTextView = (TextView) fragmentView.findViewById(R.id.title_tv);
        mFilterBtn = (RelativeLayout) fragmentView.findViewById(R.id.filter_btn);
        mKeywordOuterContainer = (HorizontalScrollView) fragmentView.findViewById(R.id.hs_keyword_container);
        mKeywordInnerContainer = (LinearLayout) fragmentView.findViewById(R.id.keyword_container);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Only a JzBaseActivity host can simulate a back event; under any other host the
                // tap does nothing.
                if (activity != null && activity instanceof JzBaseActivity) {
                    ((JzBaseActivity) activity).simulateBackEvent();
                }
            }
        });
        // The title is hidden until a filter panel opens; the receiver and onBackPressed switch
        // between the title and the chip strip.
        mTitleTextView.setVisibility(View.INVISIBLE);

        mFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7139.1.7");   //搜索结果页面，点击关键词分类过滤
                mFilterBtn.setVisibility(View.INVISIBLE);
                mTitleTextView.setVisibility(View.VISIBLE);
                mKeywordOuterContainer.setVisibility(View.INVISIBLE);

                // Long keywords are cut to their first 10 characters plus "...", e.g. a
                // 14-character keyword shows 10 characters and the ellipsis.
                String title = mKeyword;
                if (title.length() > 10) {
                    title = title.substring(0, 10) + "...";
                }
                mTitleTextView.setText(title);

                // Calls a JavaScript function defined by the page to open its filter panel; later
                // style and level changes arrive through mBroadcastReceiver.
                mSwipeRefreshWebView.loadUrl("javascript:window._showSearchFilter();");
            }
        });

        mGestureDetector = new GestureDetector(getActivity(), mOnGestureListener);
        mKeywordOuterContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result means scrolls and flings yield false, so the
                // HorizontalScrollView still handles them and can scroll itself.
                return mGestureDetector.onTouchEvent(event);
            }
        });

        // Needs mKeywordInnerContainer and mActivityContext, so it must run after the container
        // lookups above.
        setKeywordArea();

        mSwipeRefreshWebView = (SwipeRefreshWebView) fragmentView.findViewById(R.id.webview_container);
        mSwipeRefreshWebView.setEnabled(false);

        // The client is set before loadUrl, so every request of the first page already passes
        // through its URL and resource interception.
        JzWebViewClientBase webViewClient = new SearchResultWebViewClient(mActivityContext, mSwipeRefreshWebView);
        mSwipeRefreshWebView.setWebViewClient(webViewClient);

        // 加载搜索结果
        try {
            // The keyword is URL-encoded as UTF-8, so spaces and non-ASCII text survive as a query
            // value, e.g. "red shoes" is sent as "red+shoes".
            String url = "http://wqs.jd.com/app/search/style13/search.shtml?key="
                + URLEncoder.encode(mKeyword, "UTF-8") + "&hiddenwordId=" + mHiddenwordId;
            mSwipeRefreshWebView.loadUrl(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return fragmentView;
    }

    /**
     * Splits on single spaces, so repeated or leading spaces give empty pieces, which are skipped,
     * e.g. "red  shoes" gives ["red", "", "shoes"] and two chips. All chips share one LayoutParams
     * with a 5 dp left margin and vertical centering. Because the container is cleared first,
     * calling this again rebuilds the strip without duplicates.
     */
    private void setKeywordArea() {
        // 熟知的，按空格切割为多个子关键词
        String[] keywordsArray = mKeyword.split(" ");

        // for container
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(ConvertUtil.dip2px(mActivityContext, 5), 0, 0, 0);
        params.gravity = Gravity.CENTER_VERTICAL;

        // 先清掉
        mKeywordInnerContainer.removeAllViews();

        // 为每个子关键词填充到container中
        for (String keyword : keywordsArray) {
            // Skips the empty pieces that runs of spaces leave behind.
            if (keyword.equals("") || keyword.equals(" ")) {
                continue;
            }

            // for one keyword
            View keywordRootView = View.inflate(mActivityContext, R.layout.search_keyword_item, null);

            TextView keywordTextView = (TextView) keywordRootView.findViewById(R.id.keyword_tv);
            ImageView deleteBtn = (ImageView) keywordRootView.findViewById(R.id.keyword_delete_btn);
            // Every chip shares one listener, which finds its chip through the button's parent
            // view.
            deleteBtn.setOnClickListener(mKeywordClickListener);

            keywordTextView.setText(keyword);

            mKeywordInnerContainer.addView(keywordRootView, params);
        }
    }

    private GestureDetector mGestureDetector;
    private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        // Opens SearchFragment with the current keyword plus a trailing space, e.g. "red shoes" is
        // passed as "red shoes ". Returning true consumes the tap.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // 点击顶部关键词栏，进入关键词编辑页面
            PtagUtils.addPtag("7139.1.2");

            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof JzBaseActivity) {
                SearchFragment searchFragment = new SearchFragment();
                Bundle bd = new Bundle();
                bd.putString("mCurrentSearchKeyword", mKeyword + " ");
                searchFragment.setArguments(bd);
                ((JzBaseActivity) activity).pushFragment(searchFragment, searchFragment.getClass().getSimpleName());
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    /**
     * Removes the chip, then rebuilds the keyword by dropping every space-separated piece equal to
     * the deleted text and adding a space after each piece kept. For example, "red shoes red" with
     * "shoes" deleted gives "red red ", while deleting "red" removes both copies and gives "shoes
     * ". mKeyword itself is not changed; the new keyword goes only to the pushed SearchFragment.
     */
    private View.OnClickListener mKeywordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击子关键词的删除按钮
            PtagUtils.addPtag("7139.1.4");

            // 取到这个子关键词所在的布局view
            if (v == null) {
                return;
            }
            // v is the delete button; its parent is expected to be the chip's LinearLayout, which
            // also holds the keyword_tv text.
            ViewParent parent = v.getParent();
            if (parent == null || !(parent instanceof LinearLayout)) {
                return;
            }

            // 所有重置新的关键词组合
            LinearLayout parentLL = (LinearLayout) parent;
            // The chip leaves the strip before its text is read; if keyword_tv is missing, the
            // chip is gone but no search is pushed.
            mKeywordInnerContainer.removeView(parentLL);
            TextView keywordTV = (TextView) parentLL.findViewById(R.id.keyword_tv);
            if (keywordTV == null) {
                return;
            }
            String keywordDeleted = keywordTV.getText().toString();

            StringBuilder sbNewKeyword = new StringBuilder();
            for (String keyword : mKeyword.split(" ")) {
                if (!keyword.equals(keywordDeleted)) {
                    sbNewKeyword.append(keyword + " ");
                }
            }

            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof JzBaseActivity) {

                SearchFragment searchFragment = new SearchFragment();
                Bundle bd = new Bundle();
                bd.putString("mCurrentSearchKeyword", sbNewKeyword.toString());
                searchFragment.setArguments(bd);
                ((JzBaseActivity) activity).pushFragment(searchFragment, searchFragment.getClass()
                        .getSimpleName());
            }
        }
    };

    // 接收H5的信息
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Mirrors the page's panel state: the level always overwrites mFilterLevel, and a non-null
        // style either restores the default header or becomes the title text.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 当前样式
            String style = intent.getStringExtra("style");
            // 当前浏览级别
            int level = intent.getIntExtra("level", 0);
            Log.i(TAG, "style = " + style + ", level = " + level);

            // Stored even when style is null, so onBackPressed still knows how many panel steps
            // the page has open.
            mFilterLevel = level;

            if (style != null) {
                // 回到最高级别的分类菜单上了
                if (style.equals("13")) {
                    mFilterBtn.setVisibility(View.VISIBLE);
                    mTitleTextView.setVisibility(View.INVISIBLE);
                    mKeywordOuterContainer.setVisibility(View.VISIBLE);
                } else {
                    mTitleTextView.setVisibility(View.VISIBLE);
                    // The style string is shown as the title as it is; onBackPressed compares this
                    // text with known labels to choose a tag.
                    mTitleTextView.setText(style);
                }
            }
        }
    };


    /**
     * Returns true while a filter panel is open, so the host keeps this fragment and each press
     * only steps the page back through _backStep. For example, at level 2 one press leaves level 1
     * and tags by the current title; the next press reaches 0 and restores the header; a third
     * press returns false and the host handles back.
     */
    @Override
    public boolean onBackPressed() {
        boolean processed = false;

        if (mFilterLevel > 0) {
            mFilterLevel--;
            mSwipeRefreshWebView.loadUrl("javascript:window._backStep();");

            if (mFilterLevel == 0) {
                PtagUtils.addPtag("7141.9.1");

                mFilterBtn.setVisibility(View.VISIBLE);
                mTitleTextView.setVisibility(View.INVISIBLE);
                mKeywordOuterContainer.setVisibility(View.VISIBLE);
            } else {
                // The title the receiver last set decides which tag is recorded; an unknown title
                // gets the catch-all tag.
                String tittleNow = mTitleTextView.getText().toString();
                if(tittleNow != null) {
                    // 按照当前标题打标
                    if (tittleNow.equals("配送至")) {
                        // 从配送至浮层返回
                        PtagUtils.addPtag("7141.10.1");
                    } else if (tittleNow.equals("分类")) {
                        // 从分类浮层返回
                        PtagUtils.addPtag("7141.11.1");
                    } else if (tittleNow.equals("品牌")) {
                        // 从品牌浮层返回
                        PtagUtils.addPtag("7141.12.1");
                    } else if (tittleNow.equals("价格")) {
                        // 从价格浮层返回
                        PtagUtils.addPtag("7141.13.1");
                    } else {
                        // 从其他浮层返回
                        PtagUtils.addPtag("7141.14.1");
                    }
                }
            }

            processed = true;
        } else {
            // 搜索结果页返回
            PtagUtils.addPtag("7139.1.1");
        }

        return processed;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the fragment's resume on to the web view.
        mSwipeRefreshWebView.onResume();

        // The service is looked up once and cached in the field for later resumes.
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // 隐藏输入法
        mSwipeRefreshWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after onResume on the web view's message queue, using the window
                // token of the fragment's root view.
                mInputMethodManager.hideSoftInputFromWindow(getFragmentView().getWindowToken(), 0);
            }
        }, 200);
    }

    private InputMethodManager mInputMethodManager;


    @Override
    public void onPause() {
        // Passes the pause on to the web view before the base class runs.
        mSwipeRefreshWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The web view is torn down with the view hierarchy, because initView builds a new one
        // whenever the view is recreated.
        mSwipeRefreshWebView.onDestroy();
        super.onDestroyView();
    }

    // fragment非正常销毁的时候会进这里来
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the arguments, so onCreate reads both paths the same way.
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putString(SearchResultH5Activity.EXTRA_KEYWORD, mKeyword);
            outState.putLong(SearchResultH5Activity.EXTRA_HIDDENWORDID, mHiddenwordId);
        }
    }

    /**
     * Web view client for the results page: it may turn item-detail links into an app intent,
     * serves the default head image from assets, serves module files from local storage when
     * offline caching is on, and fetches search API calls directly. Anything it does not handle
     * goes to JzWebViewClientBase.
     */
    private class SearchResultWebViewClient extends JzWebViewClientBase {
        public SearchResultWebViewClient(Context context, SwipeRefreshWebView swipeRefreshWebView) {
            super(context, swipeRefreshWebView);
        }

        /**
         * When config.item.forceH5 is "true", item-detail links become an ACTION_VIEW intent whose
         * param is URI-encoded JSON with the link, "app" as from and the current page as ref. Such
         * a link counts as handled even when no activity is attached, so the web view does not
         * load it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean fixed = false;

            // 强制特殊处理
            String forceH5 = ConfigDao.getVal(view.getContext(), "config.item.forceH5");
            if (forceH5.equals("true")) {
                if (url.startsWith("http://wqs.jd.com/app/item/style10/detail.shtml")) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        Intent intentItemDetail = new Intent(Intent.ACTION_VIEW);
                        String param = "{\"url\":\"" + url + "\", \"from\":\"app\", \"ref\":\""
                                + mSwipeRefreshWebView.getUrl() + "\"}";
                        intentItemDetail.setData(Uri.parse("com.jd.jzyc://webViewPage?param="
                                + Uri.encode(param)));
                        startActivity(intentItemDetail);
                    }

                    fixed = true;
                }
            }

            // Every other URL is left to the base client's rules.
            if (!fixed) {
                fixed = super.shouldOverrideUrlLoading(view, url);
            }

            return fixed;
        }

        /**
         * 从沙盒中获取Html文件
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            if (url.equals("http://current_user_head_image/")) {
                try {
                    InputStream is = view.getContext().getAssets().open("default_head_bg.jpg");
                    response = new WebResourceResponse("image/jpeg", null, is);
                } catch (IOException e) {
                    // If the asset cannot be opened, response stays null and the web view loads
                    // the URL itself.
                    e.printStackTrace();
                }
            } else {
                boolean bH5Cache = SharedPreferenceUtils.getBoolean(view.getContext(),
                    "OfflineStateBoolean", true);
                if (bH5Cache) {
                    int pos = url.indexOf("?");
                    String urlWithoutParam = url;
                    if (pos != -1) {
                        urlWithoutParam = url.substring(0, pos);
                    }
                    // Out-parameter: ModuleManager.getUrl fills in the file name relative to the
                    // module root.
                    StringBuffer filename = new StringBuffer();
                    Url uri = ModuleManager.getUrl(urlWithoutParam, filename);
                    if (uri != null) {
                        try {
                            File file = new File(FileUtil.getModuleRoot(), filename.toString());
                            InputStream is = new FileInputStream(file);
                            // The MIME type and encoding come from the module mapping, not from
                            // the file.
                            response = new WebResourceResponse(uri.getMime(), uri.getEncoding(), is);

                        } catch (Exception e) {
                            response = loadResource(view, url);
                        }
                    } else {
                        response = loadResource(view, url);
                    }
                } else {
                    response = loadResource(view, url);
                }
            }
            return response;
        }

        /**
         * Requests to the search API host are fetched synchronously with OkHttp; the MIME type is
         * built from the response's content type and the charset is fixed to UTF-8. Any other URL,
         * or any exception (a failed request or a missing content type, for instance), goes to the
         * base client's interception.
         */
        public WebResourceResponse loadResource(WebView view, String url) {
            WebResourceResponse response = null;

            try {
                if (url.contains("//api.search.jd.com/")) {
                    Response rep = OkHttpUtil.getUrlFromHttpBySync(view.getContext(), url);
                    response = new WebResourceResponse(rep.body().contentType().type() + "/" + rep.body().contentType().subtype(), "UTF-8", rep.body().byteStream());
                } else {
                    response = super.shouldInterceptRequest(view, url);
                }
            } catch (Exception e) {
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }
    }
}
