/*
 * Shows a search screen for finding people by keyword and lists the results page by page in a
 * RecyclerView. Typing is debounced: after 300 ms without edits, a runnable resets the list and
 * stores the keyword in mCurrentKeyWord. It then refreshes the adapter, whose footer row starts
 * the actual HTTP fetch when bound. GetFriendListListener appends each page to mDarenList and
 * updates mHasMore and the no-result area. mCurrentKeyWord, mCurrentPage, mHasMore and mIsLoading
 * are shared by the watcher, the adapter and the listener. They are all touched from main-thread
 * callbacks, and they decide whether another page is requested.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Daren;
import com.jd.wxsq.jzcircle.http.FriendDrSearch;
import com.jd.wxsq.jzcircle.view.DarenView;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;

import java.util.ArrayList;

public class SearchFriendsActivity extends JzBaseActivity {
    /**
     * Page size sent with each request; a page shorter than this also means no further pages.
     */
    private static final int FETCH_COUNT = 10;
    private Handler mMainThreadHandler;
    private SearchResultAdapter mAdpater;
    private EditText mEditText;
    private RelativeLayout mNoResultArea;
    private HandlerThread mFetchSearchResultThread = null;
    private Handler mFetchSearchResultThreadHandler = null;
    private String mCurrentKeyWord = "";
    private ArrayList<Daren> mDarenList = new ArrayList<>();
    /**
     * Last page requested; reset to 0 on each new keyword and pre-incremented per request, so the
     * first request asks for page 1.
     */
    private int mCurrentPage = 0;
    private boolean mHasMore = true;//是否可以继续刷出数据了
    /**
     * Set while a request is in flight so that rebinding the footer does not send a second request
     * for the same page.
     */
    private boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friends);
        mMainThreadHandler = new Handler();

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdpater = new SearchResultAdapter();
        mRecyclerView.setAdapter(mAdpater);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard; returning false lets the RecyclerView
                // still handle the touch for scrolling.
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        mNoResultArea = (RelativeLayout) findViewById(R.id.no_result_rl);

        mEditText = (EditText) findViewById(R.id.search_et);
        mEditText.addTextChangedListener(new MyTextWatcher());
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // The keyboard is asked for after a delay, not directly in onCreate, where the field is
        // not yet attached to a window.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
            }
        }, 200);

        findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) findViewById(R.id.search_et)).setText("");
            }
        });
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the request for the next page of keyword and starts it; the result arrives in
     * GetFriendListListener, which checks req.key against mCurrentKeyWord.
     */
    private void asyncFetchSearchResult(String keyword) {
        // An empty keyword sends nothing and leaves mCurrentPage and mIsLoading unchanged.
        if (keyword == null || keyword.equals("")){
            return;
        }
        FriendDrSearch.Req req = new FriendDrSearch.Req();
        req.datatype = "2";
        req.key = keyword;
        req.page = ++mCurrentPage;
        req.pagesize = FETCH_COUNT + "";
        req.scene = "2";
        req.sequence = "0";

        mIsLoading = true;
        HttpJson.get(this, "http://wq.jd.com/dpsearch/drsearch", req, "", new GetFriendListListener());
    }

    private class GetFriendListListener extends HttpListener<FriendDrSearch.Req, FriendDrSearch.Resp> {
        @Override
        public void onFailure(String url, FriendDrSearch.Req req, Exception e) {
            // A response for a keyword the user has since replaced is dropped, so stale results
            // never mix into the new list; mIsLoading was already reset by the text watcher in
            // that case.
            if (!req.key.equals(mCurrentKeyWord)) {
                return;
            }
            mIsLoading = false;
            // With nothing loaded, clearing the keyword makes the footer hide both indicators, so
            // no retry is triggered. With items already shown, mHasMore false turns the footer
            // into the "no more" state.
            if (mDarenList.size() == 0) {
                mCurrentKeyWord = "";
                mNoResultArea.setVisibility(View.VISIBLE);
            } else {
                mHasMore = false;
                mNoResultArea.setVisibility(View.INVISIBLE);
            }
            mAdpater.notifyDataSetChanged();
        }

        @Override
        public void onSuccess(String url, FriendDrSearch.Req req, FriendDrSearch.Resp resp) {
            if (!req.key.equals(mCurrentKeyWord)) {
                return;
            }
            mIsLoading = false;
            // Any exception while reading the response, such as a missing data field, is caught
            // and printed; mIsLoading is already false, so a later footer bind can request again.
            try {
                int retCode = resp.retcode;
                if (retCode == 0) {
                    ArrayList<FriendDrSearch.Daren> data = resp.data.daren;
                    int size = data.size();
                    int totalNum = resp.data.totalnum;

                    for (int i = 0; i < size; i++) {
                        Daren daren = new Daren();
                        long userId = data.get(i).strUserId;
                        String nickName = data.get(i).strNickName;
                        String signature = data.get(i).strSignature;
                        String avatarUrl = data.get(i).strLogo;
                        int relation = data.get(i).dwRelation;
                        int vipRank = data.get(i).dwVipRank;
                        int rank = data.get(i).dwRank;
                        daren.setUserId(userId);
                        daren.setNickName(nickName);
                        daren.setSignature(signature);
                        daren.setAvatarUrl(avatarUrl);
                        daren.setRelation(relation);
                        daren.setDarenVipLevel(vipRank);
                        daren.setDarenLevel(rank);
                        mDarenList.add(daren);
                    }

                    // More pages are expected only if fewer items than totalnum are held and this
                    // page was full. Example with totalnum 25: pages of 10 and 10 give 20 < 25 and
                    // keep mHasMore true. A third page of 5 is short, so mHasMore becomes false.
                    if (mDarenList.size() < totalNum && size >= FETCH_COUNT && size != 0) {
                        mHasMore = true;
                    } else {
                        mHasMore = false;
                    }

                    // An empty first page shows the no-result area and clears the keyword, which
                    // also stops the footer from fetching.
                    if (mDarenList.size() == 0) {
                        mCurrentKeyWord = "";
                        mNoResultArea.setVisibility(View.VISIBLE);
                    } else {
                        mNoResultArea.setVisibility(View.INVISIBLE);
                    }
                    mAdpater.notifyDataSetChanged();
                } else {
                    if (mDarenList.size() == 0) {
                        mCurrentKeyWord = "";
                        mNoResultArea.setVisibility(View.VISIBLE);
                    } else {
                        mHasMore = false;
                        mNoResultArea.setVisibility(View.INVISIBLE);
                    }
                    // The keyword is cleared on any nonzero retcode, even when items are shown.
                    // The footer then hides both indicators, and any later response for that
                    // keyword fails the key check.
                    mCurrentKeyWord = "";
                    mAdpater.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Debounces edits of the search field and applies the final text to the shared search state.
     */
    private class MyTextWatcher implements TextWatcher {
        private Runnable mSearchKeywordChangeRunnable = null;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // One runnable is created and reused, so removeCallbacks below can cancel the pending
            // one.
            if (mSearchKeywordChangeRunnable == null) {
                mSearchKeywordChangeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        final String keyword = mEditText.getText().toString();
                        // Resetting the page before the check means the next search always starts
                        // from page 1.
                        mCurrentPage = 0;
                        if (!keyword.equals("")) {//关键字非空，重置列表后重新搜索
                            mDarenList.clear();
                            mNoResultArea.setVisibility(View.INVISIBLE);
                            // Setting the keyword and refreshing the adapter is what starts the
                            // search: the footer is rebound with mHasMore true and mIsLoading
                            // false, and it calls asyncFetchSearchResult.
                            mCurrentKeyWord = keyword;
                            mHasMore = true;
                            mIsLoading = false;
                            mAdpater.notifyDataSetChanged();
                        } else {
                            // Clearing the keyword first makes any response still in flight fail
                            // the key check in the listener.
                            mCurrentKeyWord = "";
                            if (mMainThreadHandler != null) {
                                mMainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //清空列表
                                        mMainThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mDarenList.clear();
                                                mNoResultArea.setVisibility(View.INVISIBLE);
                                                mAdpater.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                };
            }
            // Each keystroke cancels the pending search and schedules a new one 300 ms later.
            // Typing "abc" quickly therefore runs one search for "abc" after the last key.
            mMainThreadHandler.removeCallbacks(mSearchKeywordChangeRunnable);
            mMainThreadHandler.postDelayed(mSearchKeywordChangeRunnable, 300);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Shows one row per loaded item plus a trailing footer row that shows loading or "no more" and
     * drives paging.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<ViewHolder> {
        private static final int TYPE_DAREN = 0;
        private static final int TYPE_LOADING = 1;

        @Override
        public int getItemCount() {
            // The extra row is the footer, present even when the list is empty, so it is bound
            // right after a new keyword is set.
            return mDarenList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 to size-1 are items; position size is the footer.
            if (position < mDarenList.size()) {
                return TYPE_DAREN;
            } else {
                return TYPE_LOADING;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            if (viewType == TYPE_DAREN) {
                View view = View.inflate(SearchFriendsActivity.this, R.layout.layout_search_item, null);
                holder = new ViewHolder(view);
            } else {
                View view = View.inflate(SearchFriendsActivity.this, R.layout.item_load_more, null);
                holder = new ViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = holder.getItemViewType();
            switch (type) {
                case TYPE_DAREN:
                    bindDaren(holder, position);
                    break;
                case TYPE_LOADING:
                    bindLoading(holder, position);
                    break;
                default:
                    break;
            }
        }

        private void bindDaren(RecyclerView.ViewHolder holder, int position) {
            DarenView darenView = (DarenView) holder.itemView.findViewById(R.id.expert_view);
            darenView.setItemClickListener(mDarenViewItemListener);
            // Guards against a position past the list end, leaving the view unbound in that case.
            if (mDarenList.size() > position) {
                Daren daren = mDarenList.get(position);
                darenView.setDaren(daren);
                darenView.showExtra(DarenView.EXTRA_SIGN);
            }
        }

        /**
         * Sets the footer state from mCurrentKeyWord and mHasMore, and requests the next page when
         * the footer comes into binding.
         */
        private void bindLoading(RecyclerView.ViewHolder holder, int position) {
            View loading = holder.itemView.findViewById(R.id.item_load_more_loading);
            View nomore = holder.itemView.findViewById(R.id.item_load_more_nomore);

            // With no active keyword, both indicators are hidden and nothing is fetched.
            if (mCurrentKeyWord != null && !mCurrentKeyWord.equals("")) {
                if (mHasMore) {
                    loading.setVisibility(View.VISIBLE);
                    nomore.setVisibility(View.GONE);
                    // A request is sent when the footer is bound while mHasMore is true and none is pending.
                    if (!mIsLoading) {
                        asyncFetchSearchResult(mCurrentKeyWord);
                    }
                } else {
                    loading.setVisibility(View.GONE);
                    nomore.setVisibility(View.VISIBLE);
                }
            } else {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared by every item view; each click on an avatar, follow or unfollow records a different
     * tag through PtagUtils.
     */
    private DarenView.OnItemClickListener mDarenViewItemListener = new DarenView.OnItemClickListener() {
        @Override
        public void onAvatarClick() {
            PtagUtils.addPtag("7196.1.3");
        }

        @Override
        public void onFollowClick() {
            PtagUtils.addPtag("7196.1.4");
        }

        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7196.1.5");
        }
    };
}
