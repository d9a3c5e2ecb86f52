/*
 * Runs a search screen whose text field and go button live in the host's header, while the body
 * shows saved history, pages of eight hot keywords and live suggestions. Typing is debounced on
 * the main thread; each keyword then goes to one background looper thread that validates it with
 * one service, fetches suggestions from another, and posts the JSON back to refill the adapter's
 * list. Every search path ends in doLaunchSearch, which saves the keyword to a tab-separated
 * preference and hands a URL to a listener. onCreate must run before initView, which uses the
 * handler and input manager it creates.
 */
package com.jd.wxsq.app.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.wxsq.app.ClassificationActivity;
import com.jd.wxsq.app.JzActivityBase;
import com.jd.wxsq.app.MainActivity;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.SearchTipItem;
import com.jd.wxsq.app.db.LocalHotkeysDBHelper;
import com.jd.wxsq.app.listener.IHeaderListenerBinder;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.LogUtils;
import com.jd.wxsq.app.utils.NetworkUtil;
import com.jd.wxsq.app.utils.ParseJsonUtil;
import com.jd.wxsq.app.utils.SharedPreferenceUtils;
import com.jd.wxsq.app.utils.TitleUtils;
import com.jd.wxsq.app.view.FlowLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchFragment extends BaseFragment implements IHeaderListenerBinder {
    /**
     * Search field taken from the activity header rather than from this fragment's layout, so it
     * outlives the fragment's view; the text watcher is added to and removed from it in initView,
     * onAttach and onDetach.
     */
    private EditText mKeywordEditText;
    private FlowLayout mHistoryKeywordsFlowLayout;
    private TextView mSearch;
    private TextView mClearHistory;
    private TextView mChangeHotKeywordsBtn;
    private SearchTipAdapter mSearchTipAdapter;
    private List<String> mHistoryList;
    private LinearLayout appHeadView;
    private InputMethodManager mInputMethodManager;

    private FrameLayout mRootLayout;
    private Handler mMainThreadHandler;
    private LinearLayout mHistorySearchArea;
    private TextView mNoHistoryTip;

    public static final String TAG = "SearchFragment";
    private ListView mSearchTipListView;
    /**
     * Whether the field was blank at the last debounced check. The search button's colour changes
     * only on a transition of this flag, and tips that arrive while it is true are dropped in
     * handleSearchTipsResult.
     */
    private boolean isSearchInputEmpty = true;
    /**
     * Backing list of the suggestion adapter. The adapter holds this same list, so it is cleared
     * and refilled in place and then notifyDataSetChanged is called, rather than the list being
     * replaced.
     */
    private ArrayList<SearchTipItem> mSearchTipsList = new ArrayList<SearchTipItem>();

    /**
     * Hot keywords in display order, shown eight at a time on mHotButtonList; initData replaces
     * this list with the one from the database.
     */
    private ArrayList<String> mHotKeywords = new ArrayList<String>();
    /**
     * The eight hot-keyword buttons; the keyword at index i is shown on button i % 8.
     */
    private ArrayList<Button> mHotButtonList = new ArrayList<Button>();

    //用来异步抓去搜索提示的线程
    private HandlerThread mFetchSearchTipsThread = null;
    /**
     * Created together with mFetchSearchTipsThread on the first asyncFetchSearchTips call. Both
     * are set to null in onDestroy, so a later fetch would start a new thread.
     */
    private Handler mFetchSearchTipsThreadHandler = null;
    private MyLooperThread mLooperThread = null;
    /**
     * Rebuilt by the adapter's getView for each row it binds; redSpan is the one highlight span
     * set on each row's text.
     */
    SpannableStringBuilder builder;
    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);


    /**
     * Current hot-keyword page. Being static, it keeps its value across fragment instances.
     * changeHotKeywords sets it to -1 when it reaches the last keyword, so the next click's
     * increment wraps back to page 0.
     */
    private static int change_index = 0;

    /**
     * Latest debounced text of the field. It is saved and restored through the instance state or
     * the arguments, and the adapter reads it to find the part of each suggestion to highlight.
     */
    private String mCurrentSearchKeyword = "";

    /**
     * Created once on the first text change and then reused, so removeCallbacks can cancel the
     * pending run by identity.
     */
    private Runnable mSearchKeywordChangeRunnable = null;

    private MyTextWatcher mTextWatcher = new MyTextWatcher();


    private LocalHotkeysDBHelper localHotkeysDBHelper;

    /**
     * Receives launched searches; when null, doLaunchSearch falls back to the host activity if it
     * implements the interface.
     */
    private OnLaunchSearchListener mLaunchSearchListener;

    //记录host的IP地址的一个静态变量
    private static HashMap<String, String> mHostMap = new HashMap<String, String>();

    /**
     * 当前搜索框搜索关键字改变时候的监听
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        /**
         * Debounces typing: each change cancels the pending run and schedules it 300 ms later.
         * Typing four letters 100 ms apart therefore causes one run, 300 ms after the last letter.
         */
        @Override
        public void onTextChanged(final CharSequence charSequence, int i, int i2, int i3) {
            if (mSearchKeywordChangeRunnable == null) {
                mSearchKeywordChangeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The field's current buffer is read, since setText replaces it.
                        final CharSequence charSequence = mKeywordEditText.getText();
                        // Stored before the fetch so getView highlights against the latest
                        // debounced text.
                        mCurrentSearchKeyword = charSequence.toString();
                        LogUtils.d("SearchFragment ##########onTextChanged:" + charSequence.toString());

                        // Text made only of whitespace counts as empty: it hides the list and
                        // clears the tips, the same as an empty field.
                        if(charSequence!=null && !"".equals(charSequence.toString().trim())){
                            if (isSearchInputEmpty) {
                                isSearchInputEmpty = false;
                                // The colour lookup needs an attached fragment. When detached, the
                                // run stops here, after the flag is set but before the list is
                                // shown or a fetch is queued.
                                if (getActivity() == null) {
                                    return;
                                }
                                mSearch.setBackgroundColor(getResources().getColor(R.color.afterEdit));
                            }
                            mSearchTipListView.setVisibility(View.VISIBLE);

                            asyncFetchSearchTips(charSequence.toString());
                        }else{
                            // In the empty branch the list is hidden first; if the fragment is
                            // detached, the run then stops and the tips and flag are left
                            // unchanged.
                            mSearchTipListView.setVisibility(View.INVISIBLE);
                            if (getActivity() == null) {
                                return;
                            }
                            mSearch.setBackgroundColor(getResources().getColor(R.color.beforeEdit));
                            mSearchTipsList.clear();
                            mSearchTipAdapter.notifyDataSetChanged();
                            // Set last, so a tip result still in flight is discarded by
                            // handleSearchTipsResult.
                            isSearchInputEmpty = true;
                        }
                    }
                };
            }

            mMainThreadHandler.removeCallbacks(mSearchKeywordChangeRunnable);
            mMainThreadHandler.postDelayed(mSearchKeywordChangeRunnable, 300);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /*
     *对外提供的设置搜索用的监听
     */
    public interface OnLaunchSearchListener {
        /**
         * Called with the search page URL, which carries the URI-encoded keyword, and with the
         * keyword as passed to doLaunchSearch.
         */
        public void onLaunchSearch(String activityUrl, String searchValue);
    }

    public void setLaunchSearchListener(OnLaunchSearchListener searchListener) {
        mLaunchSearchListener = searchListener;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Builds the body from search_main and wires the header controls. It relies on
     * mInputMethodManager and mMainThreadHandler set in onCreate, and on the host being a
     * JzActivityBase whose header holds the search field and go button.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appHeadView = ((JzActivityBase) getActivity()).appHeadView;
        // The header is switched to style12 before the search field and go button are looked up in
        // it.
        TitleUtils.initTitleView(getActivity(), appHeadView, "style12", "", this);

        View view = View.inflate(getActivity(), R.layout.search_main, null);

        mSearch = (TextView) appHeadView.findViewById(R.id.go);
        mKeywordEditText = (EditText) appHeadView.findViewById(R.id.search);

        // Focus and the soft keyboard are requested at once so typing can start without a tap.
        mKeywordEditText.requestFocus();
        mInputMethodManager.showSoftInput(mKeywordEditText, InputMethodManager.SHOW_IMPLICIT);

        // Writes back the keyword kept by onCreate and puts the cursor at its end.
        mKeywordEditText.setText(mCurrentSearchKeyword);
        mKeywordEditText.setSelection(mCurrentSearchKeyword.length());

        mKeywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action launches, and only for non-blank text; returning
                // false leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = mKeywordEditText.getText().toString().trim();
                    if (!text.equals("")) {
                        doLaunchSearch(text);
                    }
                }
                return false;
            }
        });


        mRootLayout = (FrameLayout) view.findViewById(R.id.search_fragment_root);
        // Tapping empty space in the body hides the keyboard, using this fragment's view window
        // token.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInputMethodManager.hideSoftInputFromWindow(SearchFragment.this.view.getWindowToken(), 0);
            }
        });

        // MainActivity's bottom radio group is hidden while this screen shows; the back button and
        // onActivityResult make it visible again.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).mRadioBtnGroup.setVisibility(View.GONE);
        }

        mNoHistoryTip = (TextView) view.findViewById(R.id.history);

        // Must run before the visibility check below, which reads the mHistoryList it fills.
        setupHistoryKeywordAdapter();
        mClearHistory = (TextView) view.findViewById(R.id.clear_history);

        mHistorySearchArea = (LinearLayout) view.findViewById(R.id.history_search_keyword_area);
        mHistoryKeywordsFlowLayout = (FlowLayout) view.findViewById(R.id.history_keyword_container);

        // A null list (nothing stored) and an empty one both show the no-history tip.
        if (mHistoryList == null || mHistoryList.size() == 0) {
            mHistorySearchArea.setVisibility(View.GONE);
            mNoHistoryTip.setVisibility(View.VISIBLE);
        } else {
            mHistorySearchArea.setVisibility(View.VISIBLE);
            mNoHistoryTip.setVisibility(View.GONE);
        }

        // The back button may be absent from this header style, so it is wired only when found.
        View mBackBtn = (View) appHeadView.findViewById(R.id.activity_goback);
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(new BackButtonOnClickListener());
        }

        mSearch.setOnClickListener(new SearchButtonOnClickListener());

        //注册文本内容输入改变时的监听
        mKeywordEditText.removeTextChangedListener(mTextWatcher);
        // Removing first keeps a single registration when the same header field already carries
        // this watcher, for example from onAttach.
        mKeywordEditText.addTextChangedListener(mTextWatcher);

        // The adapter wraps mSearchTipsList itself, so later in-place changes to that list appear
        // after notifyDataSetChanged.
        mSearchTipAdapter = new SearchTipAdapter(mSearchTipsList);
        mSearchTipListView = (ListView) view.findViewById(R.id.search_tip_listView);

        //在搜索列表上滑动为了关闭键盘
        mSearchTipListView.setOnTouchListener(new SearchTipOnTouchListener());
        mSearchTipListView.setAdapter(mSearchTipAdapter);

        mSearchTipListView.setOnItemClickListener(new SearchTipOnItemClickListener());
        mClearHistory.setOnClickListener(new ClearHistoryButtonOnClickListener());


        // The eight hot buttons start hidden; changeHotKeywords(0), called from initData, makes
        // the filled ones visible.
        Button bu1 = (Button) view.findViewById(R.id.bu1);
        Button bu2 = (Button) view.findViewById(R.id.bu2);
        Button bu3 = (Button) view.findViewById(R.id.bu3);
        Button bu4 = (Button) view.findViewById(R.id.bu4);
        Button bu5 = (Button) view.findViewById(R.id.bu5);
        Button bu6 = (Button) view.findViewById(R.id.bu6);
        Button bu7 = (Button) view.findViewById(R.id.bu7);
        Button bu8 = (Button) view.findViewById(R.id.bu8);
        bu1.setVisibility(View.GONE);
        bu2.setVisibility(View.GONE);
        bu3.setVisibility(View.GONE);
        bu4.setVisibility(View.GONE);
        bu5.setVisibility(View.GONE);
        bu6.setVisibility(View.GONE);
        bu7.setVisibility(View.GONE);
        bu8.setVisibility(View.GONE);
        mHotButtonList.add(bu1);
        mHotButtonList.add(bu2);
        mHotButtonList.add(bu3);
        mHotButtonList.add(bu4);
        mHotButtonList.add(bu5);
        mHotButtonList.add(bu6);
        mHotButtonList.add(bu7);
        mHotButtonList.add(bu8);
        // Each button gets its own listener, which launches a search with the button's current
        // text.
        for (int i = 0; i < mHotButtonList.size(); i++) {
            mHotButtonList.get(i).setOnClickListener(new MyOnClickListener());
        }
        mChangeHotKeywordsBtn = (TextView) view.findViewById(R.id.changeHot);
        mChangeHotKeywordsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Advances the page. After the last page changeHotKeywords has left change_index
                // at -1, so this increment gives page 0 again.
                change_index++;
                changeHotKeywords(change_index);
            }
        });

        // 输入框有文字的时候搜索按钮的状态反应
        if (!mCurrentSearchKeyword.equals("")) {
            // Restored non-empty text is handled here by hand, setting the same state the
            // debounced runnable would: the flag, the button colour, a visible list and a tips
            // fetch.
            isSearchInputEmpty = false;
            mSearch.setBackgroundColor(getResources().getColor(R.color.afterEdit));
            mSearchTipListView.setVisibility(View.VISIBLE);
            asyncFetchSearchTips(mCurrentSearchKeyword);
        } else {
            isSearchInputEmpty = true;
            mSearch.setBackgroundColor(getResources().getColor(R.color.beforeEdit));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean shouldSetTitleStyle(String style, String title) {
        return false;
    }

    /**
     * 切换热门搜索关键字，每次显示8个
     */
    private void changeHotKeywords(int temp) {
        // Shows page temp, the keywords at indices temp*8 to temp*8+7, on buttons i % 8. Example
        // with 12 keywords: page 0 fills all eight buttons; page 1 puts keywords 8 to 11 on
        // buttons 0 to 3, index 11 is the last so change_index becomes -1, and buttons 4 to 7 turn
        // invisible.
        for (int i = temp * 8; i < temp * 8 + 8; i++) {
            if (i < mHotKeywords.size() - 1) {
                mHotButtonList.get(i % 8).setText(mHotKeywords.get(i));
                mHotButtonList.get(i % 8).setTextColor(Color.argb(255, 105, 105, 105));
                // Visibility is set only on page 0; on other pages a filled button keeps the
                // visibility it already had.
                if (temp == 0) {
                    mHotButtonList.get(i % 8).setVisibility(View.VISIBLE);
                }
            } else if (i == mHotKeywords.size() - 1) {
                // Reaching the last keyword marks the end, so the next increment in the change
                // button's handler returns to page 0. With eight keywords or fewer this happens on
                // page 0 itself.
                change_index = -1;
                mHotButtonList.get(i % 8).setText(mHotKeywords.get(i));
                mHotButtonList.get(i % 8).setTextColor(Color.argb(255, 105, 105, 105));
                if (temp == 0) {
                    mHotButtonList.get(i % 8).setVisibility(View.VISIBLE);
                }
            } else {
                // Slots past the end are made invisible rather than gone, so they still take up
                // their space in the layout.
                mHotButtonList.get(i % 8).setVisibility(View.INVISIBLE);

            }
        }

    }

    /**
     * Rebuilds the history buttons from mHistoryList and loads the hot keywords. removeAllViews
     * runs first, so repeated calls do not stack duplicate buttons.
     */
    @Override
    public void initData() {
        if (mHistoryList != null) {
            LogUtils.d("mHistoryList.size():" + mHistoryList.size());
        }
        mHistoryKeywordsFlowLayout.removeAllViews();
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHistoryKeywordsFlowLayout.setPadding(10, 10, 10, 10);
        params.setMargins(10, 10, 10, 10);
        if (mHistoryList != null && mHistoryList.size() != 0) {
            for (int i = 0; i < mHistoryList.size(); i++) {
                final Button button = new Button(getActivity());
                button.setBackgroundResource(R.drawable.search_button_shape);
                try {
                    // History entries are stored URL-encoded, so each is decoded for display. A
                    // click searches the decoded text, which saveSearchHistory encodes again and
                    // moves to the front.
                    button.setText(URLDecoder.decode(mHistoryList.get(i), "UTF-8"));
                    button.setPadding(ConvertUtil.dip2px(10),
                            ConvertUtil.dip2px(5), ConvertUtil.dip2px(10),
                            ConvertUtil.dip2px(5));
                    button.setTextColor(Color.argb(255, 105, 105, 105));
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.d("text==" + button.getText().toString().trim());
                            doLaunchSearch(button.getText().toString().trim());
                        }
                    });
                    mHistoryKeywordsFlowLayout.addView(button, params);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // The database list replaces mHotKeywords. When it is empty, eight built-in keywords are
        // shown at once and the network task is started to replace them.
        localHotkeysDBHelper = new LocalHotkeysDBHelper(getActivity());
        mHotKeywords = localHotkeysDBHelper.getAllkeys();
        if (mHotKeywords.size() == 0 || mHotKeywords == null) {
            mHotKeywords.add("半身裙");
            mHotKeywords.add("连衣裙");
            mHotKeywords.add("牛仔裤");
            mHotKeywords.add("蕾丝衫");
            mHotKeywords.add("雪纺衬衫");
            mHotKeywords.add("打底裤");
            mHotKeywords.add("吊带背心");
            mHotKeywords.add("高跟鞋");
            changeHotKeywords(0);
            // Started only on the empty-database path; when stored keywords exist, no request is
            // made.
            new GetHotKeywordsTask().execute();
        } else {
            changeHotKeywords(0);
        }


    }

    /**
     * 获取服务器的热门关键字
     */
    private class GetHotKeywordsTask extends AsyncTask {
        /**
         * Runs on a background thread. It sends a GET for the hot keyword script and returns the
         * body only on HTTP 200; any other status or an IOException gives null.
         */
        @Override
        protected Object doInBackground(Object[] object) {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet("http://m.shop.example/data/coss/keyword/project/mpj235.js");
            String result = null;
            try {
                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    InputStream inputStream = response.getEntity().getContent();
                    result = NetworkUtil.getStringFromStream(inputStream);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null or empty body leaves the current keywords in place.
            if (result == null || result.equals("")) {
                //解析出错，或网络出错

            } else {
                try {
                    // ParseJsonUtil.parseJson turns the script body into JSON text. The expected
                    // shape is an array whose first object holds a level2words array of objects,
                    // each with a keyword string.
                    String json_result = ParseJsonUtil.parseJson(result.toString());
                    JSONTokener jsonTokener = new JSONTokener(json_result);
                    Object resultTypeStr = jsonTokener.nextValue();
                    Log.d(TAG, "############## resultTypeStr" + resultTypeStr);
                    JSONArray jsonArray = new JSONArray(resultTypeStr.toString());
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONArray level2words = jsonObject.getJSONArray("level2words");
                    // The list is replaced only once every entry has parsed. On a network
                    // or parse failure the current keywords stay.
                    ArrayList<String> keywords = new ArrayList<String>();
                    for (int i = 0; i < level2words.length(); i++) {
                        jsonObject = level2words.getJSONObject(i);
                        String keyword = jsonObject.getString("keyword");
                        keywords.add(keyword);
                    }
                    mHotKeywords.clear();
                    mHotKeywords.addAll(keywords);

                    //插入到本地数据库
                    localHotkeysDBHelper.inserKeys(mHotKeywords);
                    // The new list is stored through the helper, then page 0 is redrawn from it.
                    changeHotKeywords(0);
                    Log.d(TAG, "############## onPostExecute" + mHotKeywords.size());
                } catch (JSONException e) {
                    Log.d(TAG, "获取热门搜索异常：" + e.getMessage());
                }
            }


        }
    }

    @Override
    public void bindAppHeader(String selectNavigator, View goHomeView) {
        //该接口方法的实现为空
    }

    /**
     * 开始搜索：保存搜索历史，并交给搜索监听处理
     */
    private void doLaunchSearch(String text) {
        // History gets the trimmed text, while the URL and the listener get the text exactly as
        // passed.
        saveSearchHistory(text.trim());
        // Uri.encode percent-encodes the keyword, so a space becomes %20 here, while the
        // URLEncoder used for history turns it into a plus sign.
        String activityUrl = "http://m.shop.example/app/search/style13/search.shtml?key=" + Uri.encode(text);
        // An explicitly set listener wins. Otherwise the host activity is used if it implements
        // OnLaunchSearchListener; with neither, the history is saved but nothing is launched.
        if (mLaunchSearchListener != null) {
            mLaunchSearchListener.onLaunchSearch(activityUrl, text);
        } else {
            FragmentActivity hostActivity = getActivity();
            if (hostActivity != null && hostActivity instanceof OnLaunchSearchListener) {
                OnLaunchSearchListener launchSearchListener = (OnLaunchSearchListener) hostActivity;
                launchSearchListener.onLaunchSearch(activityUrl, text);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than 100 leaves the search screen when the host is MainActivity:
        // its current fragment replaces this one, the header returns to style1 and the radio group
        // shows again. Other hosts are left as they are.
        if (resultCode != 100) {
            FragmentActivity hostActivity = getActivity();
            if (hostActivity instanceof MainActivity) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, ((MainActivity) getActivity()).currentFragment).commit();
                TitleUtils.initTitleView(getActivity(), appHeadView, "style1", "品牌", this);
                ((MainActivity) getActivity()).mRadioBtnGroup.setVisibility(View.VISIBLE);
            } else if (hostActivity instanceof ClassificationActivity) {
                //do nothing
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps history in the KEYWORD_HISTORY preference as URL-encoded entries, each followed by a
     * tab, newest first, with no limit on their number.
     */
    private void saveSearchHistory(String searchKeyword) {
        try {
            String historyString = URLEncoder.encode(searchKeyword, "UTF-8");
            String originHistory = SharedPreferenceUtils.getString("KEYWORD_HISTORY", null);
            String finalHistory = "";
            // First entry: saving a stores a followed by one tab.
            if (originHistory == null || originHistory.equals("")) {
                finalHistory = historyString + "\t";
            } else {
                // An existing entry is moved to the front instead of being duplicated. Example:
                // the stored string is b, tab, a, tab and a is saved. A leading tab is added, the
                // tab, a, tab run becomes a single tab, giving tab, b, tab, and dropping the first
                // character leaves b, tab. The result is a, tab, b, tab. The added leading tab
                // lets the replace also match the first entry.
                if (originHistory.startsWith(historyString + "\t") ||
                        originHistory.contains("\t" + historyString + "\t")) {
                    //If the historyString already exist as history item, just remove it and add it to the top of the history list
                    String historyRemoved = ("\t" + originHistory).replace("\t" + historyString + "\t", "\t").substring(1);
                    finalHistory = historyString + "\t" + historyRemoved;

                } else {
                    // A new keyword is prepended, so saving c onto a, tab, b, tab gives c, tab, a,
                    // tab, b, tab.
                    finalHistory = historyString + "\t" + originHistory;
                }
            }

            SharedPreferenceUtils.putString("KEYWORD_HISTORY", finalHistory);
            Log.v(TAG, "History[" + finalHistory + "]");
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure nothing is written and the old history stays.
            e.printStackTrace();
        }
    }


    /**
     * Queues one fetch per call on a single background HandlerThread, created here on first use,
     * so fetches run one at a time in call order. Each result, null included, is posted back to
     * mMainThreadHandler for handleSearchTipsResult. Results for older keywords are not cancelled;
     * they are handled before those for newer ones.
     */
    private void asyncFetchSearchTips(final String keyword) {
        if (mFetchSearchTipsThread == null) {
            mFetchSearchTipsThread = new HandlerThread("FetchSearchTipsThread");
            mFetchSearchTipsThread.start();
            mFetchSearchTipsThreadHandler = new Handler(mFetchSearchTipsThread.getLooper());
        }

        mFetchSearchTipsThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                final String tips = fetchSearchTips(keyword);
                //fetch finish, back to main thread to process result
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleSearchTipsResult(tips);
                    }
                });
            }
        });
    }


    /**
     * 根据输入，进行搜索提示
     * 输入之后，如果有多个结果，则一次性加入所有结果返回
     */
    private class SearchTipAdapter extends ArrayAdapter<SearchTipItem> {
        /**
         * Passes resource 0 because getView inflates search_result_item itself; the list passed in
         * is the adapter's data.
         */
        public SearchTipAdapter(ArrayList<SearchTipItem> tipList) {
            super(getActivity(), 0, tipList);
        }

        /**
         * Reuses convertView when one is given. The suggestion is shown in lower case, with the
         * first case-insensitive match of the current keyword in red.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.search_result_item, null);
            }
            SearchTipItem tipItem = getItem(position);
            String cname = tipItem.getCname();

            TextView keywordTextView = (TextView) convertView.findViewById(R.id.search_tip_keyword);
            if (cname != null) {
                // With a category name, the row shows the name followed by the keyword, and the
                // search for the match starts after the name, so only the keyword part is
                // highlighted. Example: name tops, keyword red shirt, current text Red gives
                // topsred shirt; the search starts at 4, finds 4, and 4 to 7 turn red.
                String temp = tipItem.getCname() + tipItem.getKeyword();
                builder = new SpannableStringBuilder(temp.toLowerCase(Locale.CHINA));
                int index = temp.toLowerCase(Locale.CHINA).indexOf(mCurrentSearchKeyword.toLowerCase(Locale.CHINA), tipItem.getCname().length());
                if (index >= 0) {
                    builder.setSpan(redSpan, index, index + mCurrentSearchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                keywordTextView.setText(builder);


            } else {

                // Without a name, the match is the first occurrence anywhere in the keyword; with
                // no match, index is -1 and no span is set.
                String temp = tipItem.getKeyword().toLowerCase(Locale.CHINA);
                builder = new SpannableStringBuilder(temp);
                int index = temp.indexOf(mCurrentSearchKeyword.toLowerCase(Locale.CHINA));
                if (index >= 0) {
                    builder.setSpan(redSpan, index, index + mCurrentSearchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                keywordTextView.setText(builder);


            }

            // The amount label is filled only for positive amounts and emptied otherwise.
            TextView amountTextView = (TextView) convertView.findViewById(R.id.search_tip_amount);
            if (tipItem.getAmount() > 0) {
                amountTextView.setText("约" + tipItem.getAmount() + "件");
            } else {
                amountTextView.setText("");
            }
            return convertView;
        }

    }

    /**
     * Runs on the main thread. A null result from a failed or rejected fetch returns without
     * touching the list, so the previous tips stay.
     */
    private void handleSearchTipsResult(String tipsJsonString) {
        if (tipsJsonString == null) {
            Log.d(TAG, "onPostExecute, tipsJsonString is null, return directly");
            return;
        }
        JSONTokener jsonTokener = new JSONTokener(tipsJsonString);
        if (jsonTokener != null) {
            try {
                Object resultTypeStr = jsonTokener.nextValue();
                // A top-level string instead of an array replaces the tips with one fixed
                // placeholder item.
                if (resultTypeStr instanceof String) {
                    //后台返回的是字符串而不是数组
                    mSearchTipsList.clear();
                    SearchTipItem noResultMsg = new SearchTipItem();
                    noResultMsg.setKeyword("相关商品结果");
                    mSearchTipsList.add(noResultMsg);
                } else {
                    JSONArray jsonArray = (JSONArray) resultTypeStr;
                    mSearchTipsList.clear();
                    JSONObject jsonObject = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (!jsonObject.has("cid")) {
                            //只显示不含"cid"的对象
                            SearchTipItem tipItem = new SearchTipItem();
                            // keyword and amount are required: a missing one throws JSONException,
                            // which is logged below, and the adapter is then not notified. cname
                            // is set only when present, and without it getView uses the
                            // keyword-only layout.
                            tipItem.setKeyword(jsonObject.getString("keyword"));
                            tipItem.setAmount(jsonObject.getInt("amount"));
                            if(jsonObject.has("cname")){
                                tipItem.setCname(jsonObject.getString("cname"));
                            }
                            mSearchTipsList.add(tipItem);
                        }
                    }
                    Log.d(TAG, "############## onPostExecute" + mSearchTipsList.size());
                }

                // Tips that arrive after the field was cleared are discarded and the list is
                // hidden, since the fetch was queued while text was still present.
                if (isSearchInputEmpty) {
                    mSearchTipsList.clear();
                    mSearchTipListView.setVisibility(View.INVISIBLE);
                }

                //The data has change, notify the adapter
                mSearchTipAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                Log.d(TAG, "获取搜索提示异常：" + e.getMessage());
            }
        }
    }



    /**
     * 先校验关键字是否有效，有效时再请求搜索提示
     */
    private String fetchSearchTips(String searchKey) {
        // Runs on the tips thread. It first asks a check service whether the keyword is valid,
        // reading result equal to 1 from its JSON, and only then requests the suggestion service.
        // It returns the suggestion body on HTTP 200 and null otherwise, including after any
        // caught exception.
        String result = null;
        HttpURLConnection conn = null;
        try {

            long checkKeywordStartTime = System.currentTimeMillis();
            //真正去检查校验关键字是否有效的
            String encodedSearchKey = URLEncoder.encode(searchKey, "UTF-8");
            // The keyword is encoded once with URLEncoder and the result is used for both
            // requests.
            URL url = new URL("http://api.shop.example/bases/jzsearch/CheckKeyword?key=" + encodedSearchKey);

            //以下以代理形式访问URL
            if (!mHostMap.containsKey("http://wq.jd.com")) {
                //如果mHostMap不包含该host，则解析其ip地址并存进hashMap中
                String str = url.getHost();
                // Each host is resolved once per process and stored in the static mHostMap under a
                // fixed key; later calls use the stored address.
                InetAddress address = InetAddress.getByName(str);
                String host = address.getHostAddress();
                mHostMap.put("http://wq.jd.com", host);
            }
            String netHost = mHostMap.get("http://wq.jd.com"); // get ip
            // The request goes through an HTTP proxy at the resolved address on port 80 instead of
            // a direct connection.
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(netHost, 80));
            conn = (HttpURLConnection) url.openConnection(proxy);
            conn.connect();

            int statusCode = conn.getResponseCode();
            // HttpURLConnection's getInputStream throws IOException for HTTP error statuses, so
            // those reach the IOException handler and give null; the status check below handles
            // any other code.
            InputStream inputStream = conn.getInputStream();

            long checkKeywordEndTime = System.currentTimeMillis();
            Log.d(TAG, "checkKeyword cost time = " + (checkKeywordEndTime - checkKeywordStartTime));

            boolean isValid = false;
            if (statusCode == HttpStatus.SC_OK) {
                String jsonString = NetworkUtil.getStringFromStream(inputStream);
                JSONObject jsonObject = new JSONObject(jsonString);
                Log.d(TAG, "checkKeyword result = " + jsonString + ", key = " + searchKey);

                // getInt throws if result is missing or not numeric, which ends the fetch with
                // null.
                if (jsonObject.getInt("result") == 1) {
                    isValid = true;
                }

            } else {
                Log.d(TAG, "checkKeyword, HttpResponse status code is not ok, statusCode = " + statusCode);
            }

            //如果校验有效，那么去下面的服务拿搜索提示
            if (isValid) {
                long getTipsStartTime = System.currentTimeMillis();
                url = new URL("http://suggest.shop.example/?key=" + encodedSearchKey);
                //以下以代理形式访问URL
                if (!mHostMap.containsKey("http://dd.search.jd.com")) {
                    //如果mHostMap不包含该host，则解析其ip地址并存进hashMap中
                    String str = url.getHost();
                    InetAddress address = InetAddress.getByName(str);
                    String host = address.getHostAddress();
                    mHostMap.put("http://dd.search.jd.com", host);
                }
                String netHost2 = mHostMap.get("http://dd.search.jd.com"); // get ip
                Proxy proxy2 = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(netHost2, 80));
                // The first connection is closed before the second is opened; the finally block
                // closes whichever connection is current.
                conn.disconnect();
                conn = (HttpURLConnection) url.openConnection(proxy2);
                // Only the suggestion request carries a Referer header.
                conn.setRequestProperty("Referer", "http://www.shop.example/");
                conn.connect();
                statusCode = conn.getResponseCode();
                inputStream = conn.getInputStream();

                long getTipsEndTime = System.currentTimeMillis();
                Log.d(TAG, "getTips cost time = " + (getTipsEndTime - getTipsStartTime));

                if (statusCode == HttpStatus.SC_OK) {
                    result = NetworkUtil.getStringFromStream(inputStream);

                } else {
                    Log.d(TAG, "getSearchTips, HttpResponse status code is not ok, statusCode = " + statusCode);
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }


    /**
     * Hides the keyboard when the tip list is touched; returning false lets the list still scroll
     * and receive item clicks.
     */
    class SearchTipOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 如果搜索列表被触摸，关闭键盘
            mInputMethodManager.hideSoftInputFromWindow(SearchFragment.this.view.getWindowToken(), 0);
            return false;
        }
    }

    /**
     * Leaves the search screen from the header back button, acting on
     * SysApplication.currentActivity rather than on this fragment's host.
     */
    class BackButtonOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            View view = SysApplication.currentActivity.getWindow().peekDecorView();
            if (view != null) {
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if(mKeywordEditText!=null ){
                // TYPE_NULL makes the shared header field non-editable, so it no longer raises the
                // keyboard.
                mKeywordEditText.setInputType(InputType.TYPE_NULL);
            }
            // Under MainActivity the current tab fragment replaces this one and the bottom bar
            // returns; any other activity pops its top fragment.
            if (SysApplication.currentActivity instanceof MainActivity) {
                SysApplication.currentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, ((MainActivity) SysApplication.currentActivity).currentFragment).commit();
                ((MainActivity) SysApplication.currentActivity).mRadioBtnGroup.setVisibility(View.VISIBLE);
            } else {
                //将顶层Fragment出栈
                SysApplication.currentActivity.popFragment();
            }

        }
    }

    /**
     * Clears the stored history and hides the history area; the buttons already in the flow layout
     * are hidden with the area, not removed.
     */
    class ClearHistoryButtonOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            clearSearchHistory();
            //没有历史搜索词的话，显示“无搜索历史记录”
            mHistorySearchArea.setVisibility(View.GONE);
            mNoHistoryTip.setVisibility(View.VISIBLE);
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Searches with the tapped tip's keyword, the placeholder item included; an
     * IndexOutOfBoundsException from getItem is caught and the tap is ignored.
     */
    class SearchTipOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                SearchTipItem tip = (SearchTipItem) mSearchTipAdapter.getItem(position);
                doLaunchSearch(tip.getKeyword());
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads KEYWORD_HISTORY into mHistoryList. split drops the trailing empty piece, so a, tab, b,
     * tab gives two entries. With no stored history it returns early and mHistoryList keeps its
     * previous value, which is null on a fresh fragment.
     */
    private void setupHistoryKeywordAdapter() {
        String strHistoryKeywords = SharedPreferenceUtils.getString("KEYWORD_HISTORY", null);
        String[] history = null;
        if (strHistoryKeywords == null || strHistoryKeywords.equals("")) {
            return;
        } else {
            history = strHistoryKeywords.split("\t");
        }
        mHistoryList = new ArrayList<String>(Arrays.asList(history));
    }

    /**
     * Writes an empty string rather than removing the key; readers treat an empty string the same
     * as a missing one. mHistoryList ends as null either way.
     */
    private void clearSearchHistory() {
        SharedPreferenceUtils.putString("KEYWORD_HISTORY", "");
        if (mHistoryList != null) {
            mHistoryList.clear();
            mHistoryList = null;
        }
    }

    /**
     * Launches a search from the go button with the trimmed field text; blank text does nothing.
     */
    class SearchButtonOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (mKeywordEditText == null || mKeywordEditText.equals("")) {
                return;
            }
            Editable edt = mKeywordEditText.getText();
            String text = edt.toString().trim();
            if(!text.equals("")){
                doLaunchSearch(text);
            }
        }
    }

    /*
     * keep the mCurrentSearchKeyword note when the Fragment is destroyed
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the debounced keyword, which onCreate restores and initView writes back into the
        // field.
        if (outState != null) {
            outState.putString("mCurrentSearchKeyword", mCurrentSearchKeyword);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Saved state wins over the arguments for the starting keyword; both use the key
     * mCurrentSearchKeyword.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // state
        if (savedInstanceState != null) {
            mCurrentSearchKeyword = savedInstanceState.getString("mCurrentSearchKeyword");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                mCurrentSearchKeyword = args.getString("mCurrentSearchKeyword");
            }
        }

        // Starts MyLooperThread; onDestroy quits the looper of its handler.
        MyLooperThread looperThread = new MyLooperThread();
        looperThread.start();
        mLooperThread = looperThread;

        // Created here on the main thread, so it posts to the main looper; it carries the debounce
        // runnable and the tip results.
        mMainThreadHandler = new Handler();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Needed by initView and the listeners to show and hide the keyboard.
            mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

    }

    /**
     * Cancels the pending debounce and stops both background loopers. Quitting drops queued
     * fetches, but a fetch that is already running still posts its result to the main handler.
     */
    @Override
    public void onDestroy() {
        if (mSearchKeywordChangeRunnable != null) {
            mMainThreadHandler.removeCallbacks(mSearchKeywordChangeRunnable);
        }
        if (mFetchSearchTipsThread != null) {
            mFetchSearchTipsThread.quit();
            mFetchSearchTipsThread = null;
            mFetchSearchTipsThreadHandler = null;
        }
        if (mLooperThread != null && mLooperThread.handle != null) {
            mLooperThread.handle.getLooper().quit();
        }
        mLooperThread = null;
        super.onDestroy();
    }

    /**
     * Thread with its own Looper. Its handler redraws hot keyword page 0 when it gets a message
     * whose what is 18. handle is assigned inside run, so it stays null until the thread gets
     * there, which is why onDestroy checks it.
     */
    private class MyLooperThread extends Thread {
        Handler handle;

        @Override
        public void run() {
            super.run();
            Looper.prepare();
            handle = new Handler() {
                public void handleMessage(Message msg) {
                    if (18 == msg.what) {
                        changeHotKeywords(0);
                    }
                }
            };
            Looper.loop();
        }
    }

    /**
     * Adds the watcher again when a header field is already known, such as when the fragment is
     * reattached after onDetach; initView's remove-then-add keeps a single copy.
     */
    @Override
    public void onAttach(Activity activity) {
        Log.i(TAG, "onAttach");

        if (mKeywordEditText != null && mTextWatcher != null) {
            mKeywordEditText.addTextChangedListener(mTextWatcher);
        }
        super.onAttach(activity);
    }

    /**
     * Removes the watcher, so typing in the shared header field no longer reaches this fragment
     * while it is detached.
     */
    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        if (mKeywordEditText != null) {
            mKeywordEditText.removeTextChangedListener(mTextWatcher);
        }
        super.onDetach();
    }

    /**
     * Hot keyword buttons search with their shown text untrimmed; doLaunchSearch trims only the
     * copy saved to history.
     */
    private class MyOnClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            doLaunchSearch(((Button) view).getText().toString());
        }
    }
}
