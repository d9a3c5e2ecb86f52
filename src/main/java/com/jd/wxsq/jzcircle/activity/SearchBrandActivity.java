/*
 * Provides one screen for three kinds of text entry, picked by the "type" extra: a brand search, a
 * description and a price. In brand mode each text change is trimmed. When it differs from the
 * keyword whose results are shown, the list is cleared and a request is posted to a lazily started
 * HandlerThread. Replies whose keyword no longer matches the box are dropped, and matching pages
 * are appended to mBrandList. The RecyclerView shows the typed keyword as row 0, the brands below
 * it, and a footer whose binding requests the next page while the state is HASMORE. Tapping a row,
 * or the IME action in description and price modes, returns the trimmed text as the "content"
 * extra with RESULT_OK and finishes.
 */
package com.jd.wxsq.jzcircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.http.SearchBrand;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面(搜索品牌, 也用于输入描述和价格)
 */
public class SearchBrandActivity extends JzBaseActivity {
    /**
     * Mode codes read from the "type" extra; invoteActivity passes the same value as the request
     * code, so a caller's onActivityResult can tell the modes apart by request code.
     */
    public static final int GET_BRAND = 0;
    public static final int GET_PRICE = 1;
    public static final int GET_DESCRIBE = 2;
    private EditText edit_search;
    private RecyclerView mRecyclerView;
    private TextView cancel_tv;
    private int mType = GET_BRAND;
    private SearchAdapter mAdapter;
    private String content = "";  //content 搜索页面需要预显示的内容

    /**
     * Keyword for the request being paged; search() reads it together with dwPageIndex, so both
     * must be set before a request is sent.
     */
    private String keyStr = "";
    /**
     * Keyword whose results the list now holds; set only after a successful reply and emptied
     * whenever the list is cleared, it lets asyncFetchSearchTips skip a keyword that is already
     * shown.
     */
    private String lastkeyStr = "";
    /**
     * Zero-based page that the next search() asks for; reset to 0 for a new keyword and raised by
     * one after each full page.
     */
    private int dwPageIndex = 0;
    /**
     * A reply with exactly this many brands is taken to mean more pages may follow.
     */
    private int dwPageSize = 20;
    /**
     * Brands shown at adapter positions 1 to size, accumulated across pages of one keyword.
     */
    private List<SearchBrand.Brand> mBrandList = new ArrayList<>();

    /**
     * Created on the first keyword change and reused afterwards; requests posted to its handler
     * run one at a time in posting order.
     */
    private HandlerThread mFetchSearchBrandThread = null;
    private Handler mFetchSearchBrandThreadHandler = null;

    /**
     * Guessed from changes in the root layout's height, not queried from the input method.
     */
    private boolean isKeyBoardShowing = false;
    /**
     * Decides what the footer row shows and whether binding it sends a request.
     */
    private LoadState mLoadState;
    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();

    private static enum LoadState {
        NOMORE, HASMORE, NETERR, NONE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_brand);
        // A missing "type" falls back to brand search.
        mType = getIntent().getIntExtra("type", GET_BRAND);
        content = getIntent().getStringExtra("content");
        initView();
        initData();
    }

    private void initView() {
        edit_search = (EditText) findViewById(R.id.edit_search);
        cancel_tv = (TextView) findViewById(R.id.cancel);
        cancel_tv.setOnClickListener(new OnCancelListener());
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        findViewById(R.id.root_rl).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A shrinking bottom edge is read as the keyboard opening and a growing one as it
                // closing; e.g. bottom going from 1920 to 1100 sets the flag and going back to
                // 1920 clears it, while the first layout, with oldBottom 0, leaves it false.
                if (bottom > 0 && oldBottom > 0 && oldBottom > bottom) {
                    isKeyBoardShowing = true;
                } else if (bottom > oldBottom) {
                    isKeyBoardShowing = false;
                }
            }
        });

        findViewById(R.id.root_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change closes the keyboard, but only while it is thought to be
                // open.
                if (isKeyBoardShowing) {
                    hideSoftInput();
                }
            }
        });
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
    }

    private void initData() {
        edit_search.setFocusable(true);
        edit_search.setFocusableInTouchMode(true);
        edit_search.requestFocus();

        // The text is set before any TextWatcher is added below, so the prefill does not start a
        // search; the cursor is then put at its end.
        edit_search.setText(content);
        if (content.length() > 0) {
            edit_search.setSelection(content.length());
        }

        // Each mode picks its IME action and a watcher subclass; only the brand watcher's
        // searchKey sends requests.
        if (mType == GET_BRAND) {  //品牌搜索

            edit_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            edit_search.addTextChangedListener(new BrandEditChangedListener());
            edit_search.setHint("请输入品牌");

        } else if (mType == GET_DESCRIBE) {  //描述输入

            edit_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edit_search.addTextChangedListener(new DescribeEditChangeLister());
            edit_search.setHint("请输入描述");

        } else if (mType == GET_PRICE) {   //价格输入

            edit_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Unsigned decimal keys: digits and a decimal point only.
            edit_search.setKeyListener(new DigitsKeyListener(false, true));
            edit_search.addTextChangedListener(new PriceEditChangeLister());
            edit_search.setHint("请输入价格");

        }

        edit_search.setOnEditorActionListener(new OnEditActionListener());
        mAdapter = new SearchAdapter();
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Starting at NOMORE keeps the footer blank, so no request is sent before a keyword is
        // typed.
        mLoadState = LoadState.NOMORE;
    }

    private void asyncFetchSearchTips(final String keyword) {
        // Runs unless a non-empty lastkeyStr equals the keyword. E.g. with "abc" shown, adding a
        // trailing space trims back to "abc" and nothing happens, while typing "abcd" clears and
        // requests.
        if (TextUtils.isEmpty(lastkeyStr)
                || (!TextUtils.isEmpty(lastkeyStr)
                && !keyword.equals(lastkeyStr))) {
            // The old results are cleared even when the new keyword is empty and no request
            // follows. The keyword they answered goes with them, so typing it again asks again.
            mBrandList.clear();
            lastkeyStr = "";
            mAdapter.notifyDataSetChanged();
            // The thread is started once, on first use, and its handler is kept for later calls.
            if (mFetchSearchBrandThread == null) {
                mFetchSearchBrandThread = new HandlerThread("FetchSearchBrandThread");
                mFetchSearchBrandThread.start();
                mFetchSearchBrandThreadHandler = new Handler(mFetchSearchBrandThread.getLooper());
            }

            // The post happens even for an empty keyword; fetchSearchBrand then sends nothing,
            // leaving the list empty.
            mFetchSearchBrandThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    fetchSearchBrand(keyword);
                }
            });

        }

    }

    /**
     * Runs on the background thread. A non-empty keyword becomes keyStr and restarts paging at 0
     * before the first page is requested; any exception is printed and swallowed.
     */
    private void fetchSearchBrand(String keyword) {
        try {
            if (!TextUtils.isEmpty(keyword)) {
                keyStr = keyword;
                dwPageIndex = 0;
                search();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for page dwPageIndex of keyStr with dwPageSize entries; it serves both a new keyword
     * and the footer's later pages, so those fields decide which page comes back.
     */
    private void search() {
        SearchBrand.Req req = new SearchBrand.Req();
        req.sKeyWord = keyStr;
        req.dwPageIndex = dwPageIndex;
        req.dwPageSize = dwPageSize;
        HttpJson.get(this, "http://shop.example/appcircle/SearchBrand", req, "", new SearchBrandListListener());
    }

    /**
     * Both callbacks first compare the request's trimmed keyword with the box's trimmed text.
     */
    private class SearchBrandListListener extends HttpListener<SearchBrand.Req, SearchBrand.Resp> {

        @Override
        public void onFailure(String url, SearchBrand.Req req, Exception e) {
            // A failure for an older keyword is ignored, so it cannot wipe the current list.
            if (!req.sKeyWord.trim().equals(edit_search.getText().toString().trim())) {
                return;
            }
            mBrandList.clear();
            mLoadState = LoadState.NETERR;
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSuccess(String url, SearchBrand.Req req, SearchBrand.Resp resp) {
            // A reply for a keyword no longer in the box is dropped: the list was cleared for the
            // new one.
            if (!req.sKeyWord.trim().equals(edit_search.getText().toString().trim())) {
                return;
            }
            // Any result other than "0" is handled like a network error: the list is emptied and
            // the footer offers a retry.
            if (resp.result.equals("0")) {
                lastkeyStr = req.sKeyWord;
                // A full page means more may follow: e.g. 20 brands on page 0 set HASMORE and
                // index 1, so the next footer bind asks for page 1, while 13 brands set NOMORE.
                if (resp.data.size() == dwPageSize) {
                    mLoadState = LoadState.HASMORE;
                    dwPageIndex += 1;
                } else {
                    mLoadState = LoadState.NOMORE;
                }
                if (mRecyclerView.getVisibility() != View.VISIBLE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                // Appends rather than replaces, so later pages extend earlier ones; the list was
                // emptied when the keyword changed.
                mBrandList.addAll(resp.data);
                mAdapter.notifyDataSetChanged();

            } else {
                mBrandList.clear();
                mLoadState = LoadState.NETERR;
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Opens the screen for a result; requestCode doubles as the mode, so passing GET_PRICE opens
     * price input, and content prefills the box.
     */
    public static void invoteActivity(Activity context, int requestCode, String content) {
        Intent intent = new Intent(context, SearchBrandActivity.class);
        intent.putExtra("type", requestCode);
        intent.putExtra("content", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivityForResult(intent, requestCode);
    }

    private class OnCancelListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class OnEditActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Takes the untrimmed text; in description and price modes it is returned at once, and
            // setResultOk trims it.
            keyStr = edit_search.getText().toString();
            // Brand mode restarts paging for the typed text; HASMORE makes the next footer bind
            // send the request for page 0.
            if (mType == GET_BRAND) {
                mBrandList.clear();
                dwPageIndex = 0;
                mLoadState = LoadState.HASMORE;
            } else if (mType == GET_DESCRIBE) {
                setResultOk(keyStr);
                return true;
            } else if(mType == GET_PRICE){
                setResultOk(keyStr);
                return true;
            }

            // Only brand mode gets here; it returns false, so the editor action is not marked as
            // handled.
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            hideSoftInput();
            return false;
        }
    }

    /**
     * Position 0 shows the keyword itself, positions 1 to mBrandList.size() show brands, and one
     * footer row follows.
     */
    class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {
        private static final int TYPE_ZERO = 0;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_LOADING = 2;

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView brand;
            View bottom_line;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.name);
                brand = (ImageView) view.findViewById(R.id.brand);
                bottom_line = view.findViewById(R.id.bottom_line);
            }
        }

        @Override
        public int getItemViewType(int position) {

            // E.g. with 3 brands, 0 is TYPE_ZERO, 1 to 3 are TYPE_ITEM and 4 is TYPE_LOADING,
            // matching a getItemCount of 5.
            return position == 0 ? TYPE_ZERO : position <= mBrandList.size() ? TYPE_ITEM : TYPE_LOADING;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder;
            if (viewType == TYPE_ZERO) {
                View v = LayoutInflater.from(SearchBrandActivity.this).inflate(R.layout.item_search_zero, parent, false);
                holder = new MyViewHolder(v);
            } else if (viewType == TYPE_ITEM) {
                View v = LayoutInflater.from(SearchBrandActivity.this).inflate(R.layout.item_search, parent, false);
                holder = new MyViewHolder(v);
            } else {
                View v = LayoutInflater.from(SearchBrandActivity.this).inflate(R.layout.item_load_more, parent, false);
                // The retry view gets its listener once, when the footer is created; which footer
                // part is visible is set on each bind.
                View neterr = v.findViewById(R.id.item_load_failed);
                neterr.setOnClickListener(mOnNetErrClickListener);
                holder = new MyViewHolder(v);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_ZERO:
                    bindZero(holder);
                    break;
                case TYPE_ITEM:
                    bindSearch(holder, position);
                    break;
                case TYPE_LOADING:
                    bindLoading(holder);
                    break;
                default:

                    break;
            }

        }

        /**
         * Header row echoing keyStr; tapping it returns the typed keyword itself rather than a
         * listed brand.
         */
        private void bindZero(MyViewHolder holder) {
            View view = holder.itemView;
            final TextView key = (TextView) view.findViewById(R.id.key);
            key.setText(keyStr);
            View bottom_line = view.findViewById(R.id.bottom_line);
            bottom_line.setVisibility(View.VISIBLE);
            // The divider under the header is hidden when no brands follow.
            if (mBrandList.size() == 0) {
                bottom_line.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResultOk(keyStr);
                }
            });
        }

        /**
         * Position 1 maps to mBrandList index 0; the divider is hidden on the last brand.
         */
        private void bindSearch(MyViewHolder holder, final int position) {
            holder.name.setText(mBrandList.get(position - 1).band_name);
            holder.bottom_line.setVisibility(View.VISIBLE);
            if (position == mBrandList.size()) {
                holder.bottom_line.setVisibility(View.GONE);
            }
            View view = holder.itemView;
            // The listener captures the bind position and reads the brand at that index when
            // tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResultOk(mBrandList.get(position - 1).band_name);
                }
            });
        }

        /**
         * Shows at most one of the loading, no-more and retry views. While HASMORE, binding itself
         * sends the request for dwPageIndex, so each rebind of the footer in that state sends one.
         */
        private void bindLoading(MyViewHolder holder) {
            View view = holder.itemView;
            final View loading = view.findViewById(R.id.item_load_more_loading);
            final View nomore = view.findViewById(R.id.item_load_more_nomore);
            final View neterr = view.findViewById(R.id.item_load_failed);
            loading.setVisibility(View.GONE);
            nomore.setVisibility(View.GONE);
            neterr.setVisibility(View.GONE);
            if (mLoadState == LoadState.NOMORE) {
                neterr.setVisibility(View.GONE);
            } else if(mLoadState == LoadState.HASMORE){
                loading.setVisibility(View.VISIBLE);
                search();
            }else if (mLoadState == LoadState.NETERR){
                neterr.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            // The header and footer rows are always present, even with no brands.
            return mBrandList.size() + 2;
        }

    }

    /**
     * In brand mode with the keyboard thought open, a tap only closes the keyboard and a second
     * tap is needed to return; otherwise the trimmed text goes back as the "content" extra with
     * RESULT_OK and the screen closes.
     */
    private void setResultOk(String content) {
        if (isKeyBoardShowing && mType == GET_BRAND) {
            hideSoftInput();
        } else {
            Intent intent = new Intent();
            intent.putExtra("content", content.trim());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private class OnNetErrClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Set to HASMORE before notifying, so the footer rebinds as loading, and that rebind
            // sends the request again.
            mLoadState = LoadState.HASMORE;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Caps input length and, through searchKey, triggers brand lookups; the description and price
     * subclasses reuse the checks with their own limits.
     */
    private class BrandEditChangedListener implements TextWatcher {
        protected int editStart;
        protected int editEnd;
        protected int editCount;
        protected int charMaxNum = 20;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Records where the edit starts and how many characters it inserts; afterTextChanged
            // uses their sum as the end of the inserted text.
            editStart = start;
            editCount = after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editEnd = edit_search.getSelectionEnd();
            // Only applies in price mode: a text that is just "." typed at the start is removed,
            // so a price cannot begin with a decimal point.
            if (editStart == 0 && s.toString().equals(".") && mType == GET_PRICE) {
                s.delete(editStart, editEnd);
                edit_search.setText(s);
            }

            // E.g. with charMaxNum 7 and "123456" in the box, pasting "78" gives start 6 plus 2
            // inserted, which is 8 and over 7; the tail from 7 to the cursor is deleted, leaving
            // "1234567" with the cursor at 7.
            if (editStart + editCount > charMaxNum) {
                Toast.makeText(getApplicationContext(),
                        "最大输入的字数为" + charMaxNum + "个！", Toast.LENGTH_SHORT).show();
                s.delete(charMaxNum, editEnd);
                edit_search.setText(s);
                edit_search.setSelection(charMaxNum);
            }
            // Runs after the capping, so the capped text is what gets searched.
            searchKey(s.toString());
        }

        /**
         * Trims before lookup, so surrounding spaces never change the keyword.
         */
        protected void searchKey(String s) {
            asyncFetchSearchTips(s.trim());
        }
    }


    /**
     * Same 20-character cap as brand search, but no lookup.
     */
    private class DescribeEditChangeLister extends BrandEditChangedListener {
        public DescribeEditChangeLister(){
            charMaxNum = 20;
        }

        @Override
        protected void searchKey(String s) {

        }
    }

    /**
     * Caps prices at 7 characters and sends no lookup; the lone-dot check in the base class
     * applies here.
     */
    private class PriceEditChangeLister extends BrandEditChangedListener {
        public PriceEditChangeLister(){
            charMaxNum = 7;
        }
        @Override
        protected void searchKey(String s) {

        }
    }

}
