/*
 * Runs the search-input screen: a keyword box with suggestion tips fetched as the user types, hot
 * keywords loaded from a cache and then from the network, and a history of up to 15 URL-encoded
 * keywords stored as one tab-separated string in shared preferences. Text changes go through
 * MyTextWatcher to asyncFetchSearchTips on a background HandlerThread; CheckKeywordListener then
 * requests suggestions that SearchListener parses into the list shared with the tip adapter. Tips,
 * history, hot keywords, the search button, the keyboard search action and SearchHandler all
 * launch searches through doLaunchSearch, which normalizes the keyword, saves it to history and
 * opens the H5 or native result screen as isForceH5 decides. initView must run before initData,
 * because initData uses the list, header and button views it creates.
 */
package com.jd.wxsq.jzsearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jzsearch.adapter.HistorySearchAdapter;
import com.jd.wxsq.jzsearch.adapter.HotSearchAdapter;
import com.jd.wxsq.jzsearch.adapter.SearchTipAdapter;
import com.jd.wxsq.jzsearch.http.CheckKeyword;
import com.jd.wxsq.jzsearch.http.Hiddenword;
import com.jd.wxsq.jzsearch.http.Mpj235;
import com.jd.wxsq.jzsearch.http.Search;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 搜索框页面
 * 
 */
public class SearchFragment extends JzBaseFragment {
	/**
	 * Cap applied by saveToHistoryKeyword: when the joined history would hold 16 or more entries,
	 * only the first 15 are kept and written back.
	 */
	private static final int MAX_HISTORY_KEYWORD_COUNT = 15;
	/**
	 * Fallback hot keywords, copied in by initData when the cached hot-keyword JSON is missing,
	 * unparsable or empty.
	 */
	private static final String[] DEFAULT_HOT_KEYWORD_ARRAY = { "女士手提包", "牛仔裤", "薄开衫", "针织衫", "中跟女鞋", "女士凉鞋", "耐克", "水桶包",
			"跑步鞋", "连衣裙", "三叶草", "九分裤" };
	public static final String TAG = SearchFragment.class.getSimpleName();

	/**
	 * onActivityResult reacts only to this result code, putting the returned "keyword" extra into
	 * the box.
	 */
	public static final int RESULT_CODE = 1001;

	// ////////////////////////////////////////////////////////////////////////////////////
	// 主线程消息处理器
	// ////////////////////////////////////////////////////////////////////////////////////
	public SearchHandler mMainThreadHandler = null;

	/**
	 * Text currently in the box, rewritten by MyTextWatcher on every change and saved in
	 * onSaveInstanceState. onCreate turns a missing value into "", so later code can call length()
	 * on it.
	 */
	private String mCurrentSearchKeyword = "";
	/**
	 * Shared by reference with mSearchTipAdapter, so the list is cleared and refilled in place and
	 * the adapter is only notified, never given a new list.
	 */
	private ArrayList<SearchTipItem> mSearchTipsList = new ArrayList<SearchTipItem>();
	/**
	 * Shared with each HotSearchAdapter built by initializeHotKeywordArea; filled from cache or
	 * defaults in initData, then replaced by Mpj235Listener with at most 10 entries.
	 */
	private ArrayList<String> mHotKeywordsList = new ArrayList<String>();

	private InputMethodManager mInputMethodManager;

	private EditText mKeywordEditText;

	private TextView mSearchBtn;

	private RecyclerView lvSearchHot;
	private ListView lvSearchTips;
	private LinearLayout llGloableSearch;
	private TextView tvGloableSearch;

	private LinearLayout ll_history;
	private ListView lvMain;
	/**
	 * Header of lvMain holding the hot-keyword row and history title; the long-click handler
	 * checks its visibility to decide whether to subtract one from the list position.
	 */
	private View headView;
	private View footView;

	/**
	 * Created on the first confirmation and reused; performItemLongClick rebinds both buttons each
	 * time so they act on the latest position and type.
	 */
	private JzAlertDialogWhite dialog;

	private Button btnClearHistory;

	/**
	 * Taken from the fragment arguments only, so it stays null when the fragment is restored from
	 * saved state; when non-null it supplies the box hint and the keyword searched when the box is
	 * empty.
	 */
	private Hiddenword.Word mHiddenword;
	private ImageView ivDelete;

	/**
	 * Boxed flag set on every path of onCreate (including the catch), so later unboxing reads a
	 * value once onCreate has run.
	 */
	private Boolean isForceH5;

	private SearchTipAdapter mSearchTipAdapter;

	// ////////////////////////////////////////////////////////////////////////////////////
	// 补全提示的异步任务处理
	// ////////////////////////////////////////////////////////////////////////////////////
	private HandlerThread mFetchSearchTipsThread = null;
	/**
	 * Posts onto the looper of mFetchSearchTipsThread; both are created together by
	 * asyncFetchSearchTips and the thread is quit in onDestroy.
	 */
	private Handler mFetchSearchTipsThreadHandler = null;

	private MyTextWatcher mTextWatcher = new MyTextWatcher();

	private HotSearchAdapter mHotSearchAdapter;

	/**
	 * Result of the latest split of the stored history string on tab characters.
	 */
	private String[] mHistoryKeywordArray;

	/**
	 * In-memory copy of the stored history, entries still URL-encoded, shared with
	 * mHistorySearchAdapter; history clicks decode entries, and deletions use the encoded form.
	 */
	private List<String> mSearchHistoryList = new ArrayList<>();
	private HistorySearchAdapter mHistorySearchAdapter;

	/**
	 * True when the latest parsed tip list held at least one entry marked "wor"; passed as
	 * product_ext when the global-purchase label is tapped.
	 */
	private boolean isGloablePurchasing;

	/**
	 * Extracts a JSON array from a wrapped response: keeps the text between the first '[' and the
	 * last ']', then up to two more times keeps the span from the first '[' to the last ']' and
	 * wraps it in brackets. Example: "f([[{\"k\":1}]])" gives "[{\"k\":1}]" after the first cut,
	 * and both passes leave it unchanged. Null returns null; text with no brackets, or with the
	 * first '[' not before the last ']', is returned as it is.
	 */
	public static String parseJson(String json) {
		if (json == null) {
			return null;
		}
		int jsonFirst = json.indexOf("[");
		int jsonLast = json.lastIndexOf("]");
		if (jsonFirst >= jsonLast) {
			return json;
		}
		String parseJson = json.substring(jsonFirst + 1, jsonLast);

		// A string that already starts with '[' and ends with ']' maps to itself, so a pass only
		// changes the text when brackets sit deeper inside; a pass that finds no bracket pair
		// stops the loop.
		for (int i = 1; i <= 2; i++) {
			int first = parseJson.indexOf("[");
			int last = parseJson.lastIndexOf("]");
			if (first >= last) {
				break;
			}
			parseJson = "[" + parseJson.substring(first + 1, last) + "]";
		}
		return parseJson;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved state wins over the arguments; in the restored branch only the keyword is
		// recovered and mHiddenword keeps its null default.
		if (savedInstanceState != null) {
			mCurrentSearchKeyword = savedInstanceState.getString("mCurrentSearchKeyword");
			if (mCurrentSearchKeyword == null) {
				mCurrentSearchKeyword = "";
			}
		} else {
			Bundle bundle = getArguments();
			if (bundle != null) {
				mCurrentSearchKeyword = bundle.getString("mCurrentSearchKeyword");
				if (mCurrentSearchKeyword == null) {
					mCurrentSearchKeyword = "";
				}
				mHiddenword = bundle.getParcelable("Hiddenword");
			}
		}

		mMainThreadHandler = new SearchHandler();
		if (mActivityContext != null) {
			mInputMethodManager = (InputMethodManager) mActivityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		// H5 results are forced when the configured value, read through ConfigDao and converted to
		// an int, is nonzero and at least the installed versionCode. Example: config 120 with
		// versionCode 118 gives true; with versionCode 121, or a config value of 0, it gives
		// false; any exception also gives false.
		try {
			PackageInfo packInfo = mActivityContext.getPackageManager().getPackageInfo(mActivityContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String version = ConfigDao.getVal(mActivityContext, "config.search.forceH5.version.android");
			int versionCode = ConvertUtil.toInt(version);
			if (versionCode == 0 || versionCode < packInfo.versionCode) {
				isForceH5 = false;
			} else {
				isForceH5 = true;
			}
		} catch (Exception e) {
			isForceH5 = false;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Only acts once initData has built the adapter and history is non-empty; the refresh is
		// posted to the handler created in onCreate instead of running inline.
		if (mHistorySearchAdapter != null && mSearchHistoryList != null && mSearchHistoryList.size() > 0) {
			mMainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					ll_history.setVisibility(View.VISIBLE);
					btnClearHistory.setVisibility(View.VISIBLE);
					mHistorySearchAdapter.notifyDataSetChanged();
				}
			});

		}

	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Order matters: lvMain is looked up before initHeaderView, which attaches a touch
		// listener to it, and the header and footer are added while the adapter is still null;
		// initData sets the real adapter later.
		View view = View.inflate(mActivityContext, R.layout.search_main, null);

		initSearchView(view);

		lvMain = (ListView) view.findViewById(R.id.lv_main);

		headView = LayoutInflater.from(mActivityContext).inflate(R.layout.search_header, null);
		footView = LayoutInflater.from(mActivityContext).inflate(R.layout.search_footer, null);
		initHeaderView(headView);
		initFooterView(footView);

		lvMain.addHeaderView(headView);
		lvMain.addFooterView(footView);
		lvMain.setAdapter(null);
		initSmarBoxView(view);

		View rootLayout = view.findViewById(R.id.search_fragment_root);
		// A tap on empty space in the root layout closes the soft keyboard.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		return view;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, since every result screen here is started with request code 0.
		// Setting the text fires MyTextWatcher, which shows the tip list and fetches tips for the
		// returned keyword.
		switch (resultCode) {
			case RESULT_CODE:
				if (data != null && data.getExtras() != null) {
					String keyworld = data.getExtras().getString("keyword");
					if (!TextUtils.isEmpty(keyworld)) {
						mKeywordEditText.setText(keyworld);
						mKeywordEditText.setSelection(keyworld.length());
					}
				}
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initSmarBoxView(View view) {
		// The adapter starts with the keyword from onCreate and is kept in step by MyTextWatcher
		// so it knows the typed text.
		lvSearchTips = (ListView) view.findViewById(R.id.search_tip_listView);
		mSearchTipAdapter = new SearchTipAdapter(mActivityContext, this, mSearchTipsList);
		mSearchTipAdapter.setCurrentKeyWord(mCurrentSearchKeyword);
		lvSearchTips.setAdapter(mSearchTipAdapter);
		lvSearchTips.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An out-of-range position throws from getItem and is caught, so that tap launches
				// nothing.
				try {
					PtagUtils.addPtag("7122.15.3");
					SearchTipItem item = mSearchTipAdapter.getItem(position);
					doLaunchSearch(view, item.getKeyword(), false);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}

			}
		});

		llGloableSearch = (LinearLayout) view.findViewById(R.id.ll_gloable_search);
		tvGloableSearch = (TextView) llGloableSearch.findViewById(R.id.tv_gloable_search);
		// Searches the raw box text together with isGloablePurchasing, so doLaunchSearch adds its
		// product extension extra only when the latest tips contained a global-purchase entry; an
		// empty box does nothing.
		tvGloableSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mCurrentSearchKeyword)) {
					PtagUtils.addPtag("7122.15.4");
					doLaunchSearch(v, mCurrentSearchKeyword, isGloablePurchasing);
				}

			}
		});

	}

	private void initFooterView(View footView) {
		btnClearHistory = (Button) footView.findViewById(R.id.btn_clear_history);
		// Opens the confirmation with type 2 (clear everything); type 2 never reads the position
		// argument, so the 1 passed here has no effect.
		btnClearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7122.8.1");
				performItemLongClick(1, "确定清空全部历史记录？", 2);
			}
		});
	}

	private void initHeaderView(View headView) {
		lvSearchHot = (RecyclerView) headView.findViewById(R.id.lv_search_hot);
		LinearLayoutManager manager = new LinearLayoutManager(mActivityContext);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		lvSearchHot.setLayoutManager(manager);

		// Touching the list hides the keyboard; returning false lets scrolling and item clicks go
		// on as usual.
		lvMain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});

		ll_history = (LinearLayout) headView.findViewById(R.id.ll_history);

	}

	private void initSearchView(View view) {
		View backBtn = view.findViewById(R.id.activity_goback);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7122.1.1");
				performBack(v);
			}
		});

		mSearchBtn = (TextView) view.findViewById(R.id.go);
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7122.1.5");
				performSearch(v);
			}
		});
		// Starting background of the search button reflects whether there is initial text;
		// MyTextWatcher swaps it as the text changes.
		if (mCurrentSearchKeyword != null && !mCurrentSearchKeyword.equals("")) {
			mSearchBtn.setBackgroundResource(R.drawable.search_activity_search_button_b);
		} else {
			mSearchBtn.setBackgroundResource(R.drawable.search_activity_search_button_a);
		}

		mKeywordEditText = (EditText) view.findViewById(R.id.search_edit_text);

		ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
		ivDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts when either a hint or text is present and clears both; mHiddenword itself
				// is kept, so an empty-box search still uses it.
				if (!TextUtils.isEmpty(mKeywordEditText.getHint()) || !TextUtils.isEmpty(mKeywordEditText.getText())) {
					PtagUtils.addPtag("7122.1.4");
					mCurrentSearchKeyword = "";
					mKeywordEditText.setHint("");
					mKeywordEditText.setText("");
					ivDelete.setVisibility(View.GONE);
				}

			}
		});

		// Uses showName as the hint unless it is empty, then searchName; when mHiddenword is null
		// the exception is caught and no hint is set.
		try {
			if (mHiddenword.showName.equals("")) {
				mKeywordEditText.setHint(mHiddenword.searchName);
			} else {
				mKeywordEditText.setHint(mHiddenword.showName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set before the watcher is attached, so the initial keyword neither fetches tips nor
		// hides the history list.
		mKeywordEditText.setText(mCurrentSearchKeyword);

		// Puts the cursor at the end, capped at index 100; a 120-character keyword leaves the
		// cursor at 100.
		mKeywordEditText.setSelection(mCurrentSearchKeyword.length() > 100 ? 100 : mCurrentSearchKeyword.length());

		mKeywordEditText.addTextChangedListener(mTextWatcher);
		mKeywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Non-blank text goes through doLaunchSearch; an empty box with a hidden word
				// opens the result screen with the hidden word's searchName and id directly,
				// skipping history and the '&' replacement. Returning false leaves the default
				// editor-action handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					PtagUtils.addPtag("7122.1.6");
					String text = mKeywordEditText.getText().toString().trim();
					if (!text.equals("")) {
						mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						doLaunchSearch(v, text, false);
					} else if (mHiddenword != null) {
						mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						if (isForceH5) {
							Intent intent = new Intent(mActivityContext, SearchResultH5Activity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("keyword", mHiddenword.searchName);
							intent.putExtra("hiddenwordId", mHiddenword.hiddenwordId);
							startActivityForResult(intent, 0);
							mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						} else {
							Intent intent = new Intent(mActivityContext, SearchResultActivity.class);
							intent.putExtra("isGolbal", "");
							intent.putExtra("keyword", mHiddenword.searchName);
							intent.putExtra("hiddenwordId", mHiddenword.hiddenwordId);
							startActivityForResult(intent, 0);
							mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});
		mKeywordEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a different tracking tag depending on whether the tip list is showing when
				// the box is tapped.
				if (lvSearchTips.getVisibility() != View.VISIBLE) {
					PtagUtils.addPtag("7122.1.2");
				} else {
					PtagUtils.addPtag("7122.1.3");
				}

			}
		});

		// Focus is taken at once, while the forced keyboard is shown 200 ms later from a runnable
		// posted to the box itself.
		mKeywordEditText.requestFocus(); // 获取焦点
		mKeywordEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 获取实例 InputMethodManager 强制弹出虚拟键盘
				mInputMethodManager.showSoftInput(mKeywordEditText, InputMethodManager.SHOW_FORCED);
			}
		}, 200);
	}

	/**
	 * Same branching as the keyboard search action: non-blank text is searched and saved to
	 * history, otherwise a present hidden word is searched by its searchName and id; with neither,
	 * nothing happens beyond hiding the keyboard.
	 */
	private void performSearch(View v) {
		if (mKeywordEditText != null) {
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			String content = mKeywordEditText.getText().toString().trim();
			if (!content.equals("")) {
				doLaunchSearch(v, content, false);
			} else if (mHiddenword != null) {
				if (isForceH5) {
					Intent intent = new Intent(mActivityContext, SearchResultH5Activity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("keyword", mHiddenword.searchName);
					intent.putExtra("hiddenwordId", mHiddenword.hiddenwordId);
					startActivityForResult(intent, 0);
					mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				} else {
					Intent intent = new Intent(mActivityContext, SearchResultActivity.class);
					intent.putExtra("isGolbal", "");
					intent.putExtra("keyword", mHiddenword.searchName);
					intent.putExtra("hiddenwordId", mHiddenword.hiddenwordId);
					startActivityForResult(intent, 0);
					mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
	}

	private void performBack(View v) {
		// Only when the host is a JzBaseActivity: hides the keyboard first, then asks the activity
		// to simulate a back press.
		if (mActivityContext != null && mActivityContext instanceof JzBaseActivity) {
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			(mActivityContext).simulateBackEvent();
		}
	}

	@Override
	public void initData() {
		// Runs after initView: attaches the history adapter, wires clicks, loads stored history,
		// starts the hot-keyword request and shows cached or default hot keywords until the
		// request answers.
		final String hishoryKeywords = SharedPreferenceUtils.getString(mActivityContext, "KEYWORD_HISTORY", null);
		mHistorySearchAdapter = new HistorySearchAdapter(mActivityContext, mSearchHistoryList);
		lvMain.setAdapter(mHistorySearchAdapter);

		lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String keyword = "";

				String ptag = "7122.8.";

				// Positions 0 to 9 give tag "7122.8." plus position + 2 (position 3 gives
				// "7122.8.5"); any other position uses one fixed tag.
				if (position >= 0 && position < 10) {
					ptag += (position + 2);
				} else {
					ptag = "7142.8.13";
				}
				PtagUtils.addPtag(ptag);

				try {
					// Position minus one skips the header row; stored entries are URL-encoded, so
					// they are decoded before searching, and a decode failure leaves the keyword
					// as "".
					keyword = URLDecoder.decode(mSearchHistoryList.get(position-1).toString().trim(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				doLaunchSearch(view, keyword, false);
			}
		});

		lvMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// With the header visible, list positions are one ahead of mSearchHistoryList
				// indexes, so one is subtracted before the dialog uses the index.
				if (headView.getVisibility() == View.VISIBLE) {
					performItemLongClick(position - 1, "确定删除该历史记录？", 1);
				} else {
					performItemLongClick(position, "确定删除该历史记录？", 1);
				}

				return true;
			}
		});

		if (TextUtils.isEmpty(hishoryKeywords)) {
			btnClearHistory.setVisibility(View.GONE);
		} else {
			headView.setVisibility(View.VISIBLE);
			// Every stored string ends with a tab, and split drops trailing empty strings, so
			// "bag\tshoes\t" yields exactly ["bag", "shoes"].
			mHistoryKeywordArray = hishoryKeywords.split("\t");
			LinearLayoutManager manager = new LinearLayoutManager(mActivityContext);
			manager.setOrientation(LinearLayoutManager.HORIZONTAL);
			if (mHistoryKeywordArray != null && mHistoryKeywordArray.length != 0) {
				List<String> list = Arrays.asList(mHistoryKeywordArray);
				mSearchHistoryList.addAll(list);
				mHistorySearchAdapter.notifyDataSetChanged();
			}

		}
		// History title and clear button are shown only when at least one entry was loaded.
		if (mSearchHistoryList.size() == 0) {
			ll_history.setVisibility(View.GONE);
			btnClearHistory.setVisibility(View.GONE);
		} else {
			ll_history.setVisibility(View.VISIBLE);
			btnClearHistory.setVisibility(View.VISIBLE);
		}
		Mpj235.Req req = new Mpj235.Req();
		// Asynchronous; Mpj235Listener replaces the hot keywords shown below when the response
		// parses.
		HttpString.get(mActivityContext, Mpj235.url, req, "", new Mpj235Listener());

		try {
			// The cache is a JSON array of strings written by Mpj235Listener; a missing cache ("")
			// makes JSONArray throw, the exception is swallowed and the list stays empty, so the
			// defaults are used.
			JSONArray jsonArray = new JSONArray(SharedPreferenceUtils.getString(mActivityContext, "hot_keyword_json_array", ""));
			mHotKeywordsList.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				String keyword = jsonArray.getString(i);
				mHotKeywordsList.add(keyword);
			}
		} catch (Exception ex) {
		}
		if (mHotKeywordsList.size() == 0) {
			Collections.addAll(mHotKeywordsList, DEFAULT_HOT_KEYWORD_ARRAY);
		}
		initializeHotKeywordArea();
	}


	/**
	 * type 1 deletes the entry at position in mSearchHistoryList; type 2 clears the whole history
	 * in memory and in preferences. Either way the history area is then shown or hidden to match
	 * the list size.
	 */
	private void performItemLongClick(final int position, String message, final int type) {
		if (dialog == null) {
			dialog = new JzAlertDialogWhite(mActivityContext, JzAlertDialogWhite.STYLE_YESNO);
		}
		dialog.setYesButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (type) {
				case 1:
					PtagUtils.addPtag("7122.8.38");
					deleteFromHistoryKeyword(mSearchHistoryList.get(position));
					break;
				case 2:
					PtagUtils.addPtag("7122.8.36");
					mSearchHistoryList.clear();
					SharedPreferenceUtils.remove(mActivityContext, "KEYWORD_HISTORY");
					mHistorySearchAdapter.notifyDataSetChanged();
					btnClearHistory.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				// Runs after both cases so the header and footer stay in step with whether any
				// history remains.
				if (mSearchHistoryList.size() == 0) {
					ll_history.setVisibility(View.GONE);
					btnClearHistory.setVisibility(View.GONE);
				} else {
					ll_history.setVisibility(View.VISIBLE);
					btnClearHistory.setVisibility(View.VISIBLE);
				}
				dialog.dismiss();
			}
		});
		// Cancel only sends a tracking tag for the clear-all dialog, then closes it.
		dialog.setNoButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (type) {
				case 2:
					PtagUtils.addPtag("7122.8.37");
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.setMessage(message, "");
		dialog.show();
	}

	/**
	 * Called from initData and again after each successful hot-keyword response; every call builds
	 * a new adapter over the same shared list and re-registers the click listener.
	 */
	private void initializeHotKeywordArea() {
		if (mActivityContext != null) {
			mHotSearchAdapter = new HotSearchAdapter(mActivityContext, mHotKeywordsList);
			lvSearchHot.setAdapter(mHotSearchAdapter);
			mHotSearchAdapter.setOnItemClickListener(new HotSearchAdapter.OnRecyclerViewItemClickListener() {

				@Override
				public void onItemClick(View view, String data) {
					if (!TextUtils.isEmpty(data)) {
						// Clicks deliver "index,keyword"; the tag is "7122.8." plus index + 15, so
						// "2,jeans" gives "7122.8.17". An unparsable index only skips the tag, and
						// with "3,a,b" only "a" is searched.
						String[] itemdata = data.split(",");
						if (itemdata.length > 1) {
							if (!TextUtils.isEmpty(itemdata[0]) && !TextUtils.isEmpty(itemdata[1])) {
								try {
									String ptage = "7122.8." + (Integer.parseInt(itemdata[0]) + 15);
									PtagUtils.addPtag(ptage);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								doLaunchSearch(view, itemdata[1], false);
							}
						}
					}

				}
			});
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Example: "  red  shoes & bag " becomes "red shoes & bag" and is saved that way, and only
	 * then is '&' replaced, so the result screen receives "red shoes   bag" while history keeps
	 * the '&'.
	 */
	private void doLaunchSearch(View view, String keyword, boolean product_ext) {

		// 将多余的空格替换为一个空格
		keyword = keyword.replaceAll("\\s+", " ").trim();

		// 保存到历史查询词
		saveToHistoryKeyword(keyword);

		// 将&符号替换成空格
		if (!TextUtils.isEmpty(keyword) && keyword.contains("&")) {
			keyword = keyword.replace("&", " ");
		}

		// H5 mode starts the web result screen with clear-top and reorder-to-front flags and no
		// extension extra; native mode always sends "isGolbal", empty unless product_ext is set.
		if (isForceH5) {
			Intent intent = new Intent(getContext(), SearchResultH5Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("keyword", keyword);
			startActivityForResult(intent, 0);
			mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} else {
			Intent intent = new Intent(getContext(), SearchResultActivity.class);
			intent.putExtra("keyword", keyword);
			if (product_ext) {
				intent.putExtra("isGolbal", "product_ext,b11v1");
			} else {
				intent.putExtra("isGolbal", "");
			}
			startActivityForResult(intent, 0);
			mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

		}
	}

	private void saveToHistoryKeyword(String keyword) {
		try {

			// Encoding keeps entries free of the tab delimiter (a tab becomes "%09") and turns
			// spaces into '+'; readers decode entries before searching.
			keyword = URLEncoder.encode(keyword, "UTF-8");

			String history = SharedPreferenceUtils.getString(mActivityContext, "KEYWORD_HISTORY", null);

			String prefix = keyword + "\t";
			if (history == null || history.equals("")) {// 数据是空的
				keyword = prefix;
			} else {// 判断历史记录中是否存在
				// Moves an existing entry to the front. Example: history "shoes\tbag\t" with
				// keyword "bag" contains "\tbag\t", so the history becomes "shoes\t" and the
				// result is "bag\tshoes\t"; a new keyword is just put in front.
				if (history.startsWith(prefix) || history.contains("\t" + prefix)) {// 将keyword放到开头
					history = history.replace(prefix, "");
					keyword = prefix + history;
				} else {// 直接放在最前面
					keyword = prefix + history;
				}
			}
			// 查询历史最大是15个
			String[] keywordArray = keyword.split("\t");
			// Example: 16 entries become the first 15 joined with tabs, each followed by a tab, so
			// the stored string keeps ending with a tab.
			if (keywordArray.length > MAX_HISTORY_KEYWORD_COUNT) {
				String end = "";
				for (int i = 0; i < MAX_HISTORY_KEYWORD_COUNT; i++) {
					end = end + keywordArray[i] + "\t";
				}

				keyword = end;
			}
			// The shared list is refilled in place before the adapter is notified, then the same
			// string is written to preferences.
			mHistoryKeywordArray = keyword.split("\t");
			mSearchHistoryList.clear();
			List<String> list = Arrays.asList(mHistoryKeywordArray);
			mSearchHistoryList.addAll(list);
			if (mSearchHistoryList.size() > 0) {
				btnClearHistory.setVisibility(View.VISIBLE);
			}
			mHistorySearchAdapter.notifyDataSetChanged();
			SharedPreferenceUtils.putString(mActivityContext, "KEYWORD_HISTORY", keyword);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * keyword is an encoded entry from mSearchHistoryList, matching the stored form. It is removed
	 * from the list only when "keyword\t" occurs in the stored string, and the history string is
	 * written back on every call.
	 */
	private void deleteFromHistoryKeyword(String keyword) {
		String history = SharedPreferenceUtils.getString(getActivity(), "KEYWORD_HISTORY", null);

		String prefix = keyword + "\t";

		if (!TextUtils.isEmpty(history) && history.contains(prefix)) {
			mSearchHistoryList.remove(keyword);
			mHistorySearchAdapter.notifyDataSetChanged();
			history = history.replace(prefix, "");

		}
		SharedPreferenceUtils.putString(getActivity(), "KEYWORD_HISTORY", history);
	}

	private void asyncFetchSearchTips(final String keyword) {
		// The thread is made lazily and recreated after onDestroy nulls it; tasks posted to one
		// looper run one at a time in posting order.
		if (mFetchSearchTipsThread == null) {
			mFetchSearchTipsThread = new HandlerThread("FetchSearchTipsThread");
			mFetchSearchTipsThread.start();
			mFetchSearchTipsThreadHandler = new Handler(mFetchSearchTipsThread.getLooper());
		}
		mFetchSearchTipsThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				fetchSearchTips(keyword);
			}
		});
	}

	/**
	 * Parses a tip response: nextValue either returns a String (one placeholder tip is shown) or
	 * is cast to JSONArray, and any other value throws into the catch, which only redraws. Entries
	 * need "key" and "qre"; "wor" marks global purchase; each "tag" object adds its "tsh" text.
	 */
	private void handleSearchTipsResult(String json) {
		if (json == null) {
			mSearchTipsList.clear();
			mSearchTipAdapter.notifyDataSetChanged();
		} else {
			try {

				JSONTokener jsonTokener = new JSONTokener(json);
				Object data = jsonTokener.nextValue();

				if (!(data instanceof String)) {
					JSONArray jsonArray = (JSONArray) data;

					mSearchTipsList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject.has("key") && jsonObject.has("qre")) {
							SearchTipItem item = new SearchTipItem();
							item.setKeyword(jsonObject.getString("key"));
							item.setAmount(jsonObject.getInt("qre"));
							mSearchTipsList.add(item);
							if (jsonObject.has("wor")) {
								item.setGlobalPurchase(true);
							}
							if (jsonObject.has("tag")) {
								JSONArray array = jsonObject.getJSONArray("tag");
								if (array != null && array.length() > 0) {
									String[] tag = new String[array.length()];
									for (int j = 0; j < array.length(); j++) {
										tag[j] = ((JSONObject) array.get(j)).getString("tsh");
									}
									item.setTag(tag);
								}
							}
						}
					}
									// Sets the flag on the first global entry and stops; an empty
									// list never enters the loop, so the flag keeps its previous
									// value.
									for (SearchTipItem item : mSearchTipsList
											) {
										if (item.isGlobalPurchase()) {
											isGloablePurchasing = true;
											break;
										} else {
											isGloablePurchasing = false;
										}
									}
				 } else {
					 mSearchTipsList.clear();
					 SearchTipItem item = new SearchTipItem();
					 item.setKeyword("相关商品结果");
					 mSearchTipsList.add(item);
				 }
				if (isGloablePurchasing) {
					// The spans split the prefix into grey, blue and grey parts by character
					// index, and the last span runs from index 8 to the end so it colors the
					// appended keyword.
					SpannableString ss = new SpannableString("在全球购下搜索: " + mCurrentSearchKeyword);
					ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fontDesc999999)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fontBlue3D82D8)), 1, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fontDesc999999)), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fontRedE11644)), 8, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					tvGloableSearch.setText(ss);

					// The label is made visible either way; the check only matters when the tip
					// list is showing.
					if (lvSearchTips.getVisibility() == View.VISIBLE) {
						llGloableSearch.setVisibility(View.VISIBLE);
					}
					tvGloableSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					llGloableSearch.setVisibility(View.VISIBLE);
				} else {
					llGloableSearch.setVisibility(View.GONE);
				}

				mSearchTipAdapter.notifyDataSetChanged();

			} catch (Exception ex) {
				mSearchTipAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs on the tip thread. The suggestion request is issued only after CheckKeyword answers
	 * result == 2 (a normal word, not a sensitive one).
	 */
	private void fetchSearchTips(String keyword) {

		try {

			// 将&符号替换成空格
			String searchKey = "";
			// '&' is replaced by a space, as doLaunchSearch does before launching, so the checked
			// and suggested word match what would be searched.
			if (!TextUtils.isEmpty(keyword) && keyword.contains("&")) {
				searchKey = keyword.replace("&", " ");
			} else {
				searchKey = keyword;
			}

			CheckKeyword.Req req = new CheckKeyword.Req();
			req.key = searchKey;
			// The response goes to CheckKeywordListener, which decides whether a suggestion
			// request follows.
			HttpJson.get(mActivityContext, "http://api.shop.example/bases/jzsearch/CheckKeyword", req, "http://www.shop.example/", new CheckKeywordListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed check does nothing, so the tip list keeps its previous contents.
	 */
	private class CheckKeywordListener extends HttpListener<CheckKeyword.Req, CheckKeyword.Resp> {

		@Override
		public void onFailure(String url, CheckKeyword.Req param, Exception e) {
		}

		@Override
		public void onSuccess(String url, CheckKeyword.Req param, CheckKeyword.Resp resp) {
			try {

				// Any result other than 2 (a normal word) sends no suggestion request, so the tip
				// list keeps its previous contents.
				if (resp.result == 2) {
					Search.Req req = new Search.Req();
					// Reuses the already '&'-replaced key from the check request, so both requests
					// ask about the same word.
					req.key = param.key;
					HttpString.get(mActivityContext, "http://suggest.shop.example/", req, "http://www.shop.example/", new SearchListener());
				}

			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	/**
	 * Same parsing as handleSearchTipsResult, applied to the suggestion response; a failure only
	 * redraws the current tips.
	 */
	private class SearchListener extends HttpListener<Search.Req, String> {

		@Override
		public void onFailure(String url, Search.Req req, Exception e) {
			mSearchTipAdapter.notifyDataSetChanged();
		}

		@Override
		public void onSuccess(String url, Search.Req req, String json) {
			if (json == null) {
				mSearchTipsList.clear();
				mSearchTipAdapter.notifyDataSetChanged();
			} else {
				try {

					JSONTokener jsonTokener = new JSONTokener(json);
					Object data = jsonTokener.nextValue();
					// Anything that is not a String is cast to JSONArray; a JSON object would
					// throw into the catch, which only redraws.
					if (!(data instanceof String)) {
						JSONArray jsonArray = (JSONArray) data;

						mSearchTipsList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							if (jsonObject.has("key") && jsonObject.has("qre")) {
								SearchTipItem item = new SearchTipItem();
								item.setKeyword(jsonObject.getString("key"));
								item.setAmount(jsonObject.getInt("qre"));
								mSearchTipsList.add(item);
								if (jsonObject.has("wor")) {
									item.setGlobalPurchase(true);
								}

								if (jsonObject.has("tag")) {
									JSONArray array = jsonObject.getJSONArray("tag");
									if (array != null && array.length() > 0) {
										String[] tag = new String[array.length()];
										for (int j = 0; j < array.length(); j++) {
											tag[j] = ((JSONObject) array.get(j)).getString("tsh");
										}
										item.setTag(tag);
									}
								}
							}
						}

						Log.d(TAG, "############## onPostExecute" + mSearchTipsList.size());

						for (SearchTipItem item : mSearchTipsList
								) {
							if (item.isGlobalPurchase()) {
								isGloablePurchasing = true;
								break;
							} else {
								isGloablePurchasing = false;
							}
						}
					 } else {
						 // A String response leaves one tip with no keyword set, replacing earlier
						 // tips.
						 mSearchTipsList.clear();
						 SearchTipItem item = new SearchTipItem();
						 mSearchTipsList.add(item);

					 }
					// Builds the colored "search in global purchase" label from the current box
					// text and shows it; otherwise the label is hidden.
					if (isGloablePurchasing) {
						SpannableString ss = new SpannableString("在全球购下搜索: " + mCurrentSearchKeyword);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fontDesc999999)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fontBlue3D82D8)), 1, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fontDesc999999)), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fontRedE11644)), 8, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						tvGloableSearch.setText(ss);

						if (lvSearchTips.getVisibility() == View.VISIBLE) {
							llGloableSearch.setVisibility(View.VISIBLE);
						}
						tvGloableSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						llGloableSearch.setVisibility(View.VISIBLE);
					} else {
						llGloableSearch.setVisibility(View.GONE);
					}

					mSearchTipAdapter.notifyDataSetChanged();

				} catch (Exception ex) {
					mSearchTipAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// 输入框文本变化监听
	// ////////////////////////////////////////////////////////////////////////////////////
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every change records the untrimmed text and passes it to the tip adapter. Blank or
			// whitespace-only text returns to the history view and empties the tips; any other
			// text shows the tip list and posts one fetch of the trimmed text per change.
			mCurrentSearchKeyword = s.toString();
			mSearchTipAdapter.setCurrentKeyWord(mCurrentSearchKeyword);
			if (mCurrentSearchKeyword == null || "".equals(mCurrentSearchKeyword.trim())) {
				lvSearchTips.setVisibility(View.GONE);
				llGloableSearch.setVisibility(View.GONE);
				lvMain.setVisibility(View.VISIBLE);
				if (mActivityContext != null) {
					mSearchBtn.setBackgroundResource(R.drawable.search_activity_search_button_a);
				}
				mSearchTipsList.clear();
				mSearchTipAdapter.notifyDataSetChanged();
			} else {

				if (mCurrentSearchKeyword.trim().length() != 0) {
					if (mActivityContext != null) {
						mSearchBtn.setBackgroundResource(R.drawable.search_activity_search_button_b);
					}
				}

				lvSearchTips.setVisibility(View.VISIBLE);
				lvMain.setVisibility(View.GONE);
				asyncFetchSearchTips(mCurrentSearchKeyword.trim());
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Uses the raw text, so a box holding only spaces still shows the delete icon.
			if (TextUtils.isEmpty(s.toString())) {
				ivDelete.setVisibility(View.GONE);
			} else {
				ivDelete.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * A failed request is ignored, leaving the cached or default hot keywords on screen.
	 */
	private class Mpj235Listener extends HttpListener<Mpj235.Req, String> {

		@Override
		public void onFailure(String url, Mpj235.Req param, Exception e) {
		}

		@Override
		public void onSuccess(String url, Mpj235.Req param, String resp) {
			try {
				// Expects, after unwrapping, an array whose first object holds "level2words", a
				// list of objects with a "keyword" field.
				resp = parseJson(resp);
				JSONTokener jsonTokener = new JSONTokener(resp);
				JSONArray topArray = (JSONArray) jsonTokener.nextValue();
				JSONObject firstArea = topArray.getJSONObject(0);
				JSONArray hotKeyArray = firstArea.getJSONArray("level2words");

				JSONArray resultKeywordJsonArray = new JSONArray();
				mHotKeywordsList.clear();
				// Takes at most 10 keywords (indexes 0 to 9). The list is cleared before the loop,
				// so an exception partway through leaves only the entries added so far.
				for (int i = 0; i < hotKeyArray.length() && i <= 9; i++) {
					 String keyword = hotKeyArray.getJSONObject(i).getString("keyword");
					mHotKeywordsList.add(keyword);
					resultKeywordJsonArray.put(keyword);
				}
				// 保存热点查询词
				if (mActivityContext != null) {
					// Written as a JSON array of strings under the key initData reads, so the next
					// visit shows these before the network answers.
					SharedPreferenceUtils.putString(mActivityContext, "hot_keyword_json_array", resultKeywordJsonArray.toString());
				}

				// 更新UI显示
				initializeHotKeywordArea();
			} catch (Exception ex) {
				if (mHotSearchAdapter != null)
					mHotSearchAdapter.notifyDataSetChanged();
				Log.d(TAG, "Get hot keywords fail: " + ex.getMessage());
			}

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			// Only the typed keyword is saved; onCreate reads it back under the same key.
			outState.putString("mCurrentSearchKeyword", mCurrentSearchKeyword);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttach(Activity activity) {
		// On re-attach the watcher is added again to an existing box; onDetach removes it, so text
		// changes made while detached fetch no tips.
		if (mKeywordEditText != null && mTextWatcher != null) {
			mKeywordEditText.addTextChangedListener(mTextWatcher);
		}
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		if (mKeywordEditText != null) {
			mKeywordEditText.removeTextChangedListener(mTextWatcher);
		}
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// Quits the tip thread's looper and clears the field so a later asyncFetchSearchTips would
		// start a new thread.
		if (mFetchSearchTipsThread != null) {
			mFetchSearchTipsThread.quit();
			mFetchSearchTipsThread = null;
		}
		super.onDestroy();
	}


	/**
	 * Created on the main thread in onCreate; message what == 1 with a String obj launches that
	 * keyword, using lvMain only for its window token when the keyboard is hidden.
	 */
	@SuppressLint("HandlerLeak")
	public class SearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				doLaunchSearch(lvMain, (String) msg.obj, false);
			}
		}
	}

	/**
	 * Callback with a single method that receives a search keyword.
	 */
	public interface OnLaunchSearchListener {
		void onLaunchSearch(String keyword);
	}

}
