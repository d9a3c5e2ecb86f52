/*
 * Hosts a search-result screen in one fragment. onCreate passes the intent's EXTRA_TEXT URL and
 * its "key" keyword to a new SearchResultFragment as the "mInitialUrl" and "mKeyword" arguments,
 * then installs that fragment in the container. getWebView hands back the current fragment's web
 * view, and mHandler reacts to messages that carry a "style" value.
 */
package com.jd.wxsq.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.wxsq.app.Fragment.SearchResultFragment;
import com.jd.wxsq.app.component.ProgressWebView;
import com.jd.wxsq.app.listener.IHeaderListenerBinder;

public class SearchResultActivity extends JzActivityBase implements IHeaderListenerBinder {
    private static final String TAG = "SearchResultActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_detail);

        appHeadView = (LinearLayout) findViewById(R.id.appHead);

        Intent intent = getIntent();

        String mInitialUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
        String mKeyword = intent.getStringExtra("key");

        SearchResultFragment searchResultFragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mInitialUrl", mInitialUrl);
        bundle.putString("mKeyword", mKeyword);
        searchResultFragment.setArguments(bundle);

        initializeWithFragment(R.id.fragment_container, searchResultFragment);

    }

    @Override
    protected ProgressWebView getWebView() {
        // Returns null until a fragment has been installed, so callers must handle a missing web
        // view.
        if (mCurrentFragment == null) {
            return null;
        }
        return mCurrentFragment.getWebView();
    }

    @Override
    public void bindAppHeader(String category, View headView) {
    }

    /**
     * Only a message whose "style" is "13", while a SearchResultFragment is current, calls
     * backToResultHeader; every other message is ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            final String style = (String) bundle.get("style");
            if ("13".equals(style) && mCurrentFragment instanceof SearchResultFragment) {
                ((SearchResultFragment) mCurrentFragment).backToResultHeader();
            }
        }
    };

}
