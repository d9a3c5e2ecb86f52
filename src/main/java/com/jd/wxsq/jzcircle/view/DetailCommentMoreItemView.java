/*
 * Footer row for paged comment loading that shows exactly one of three states: loading, no more,
 * or failed. initData binds the feed, the data generator and the shared LoadingState, then applies
 * the state. In the hasMore state, and when the failed view is tapped, a page request fires only
 * when the next score differs from the last one requested. This prevents rebinding the same footer
 * from issuing duplicate loads.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.adapter.IRecyclerItemDataGenerator;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.model.LoadingState;

public class DetailCommentMoreItemView extends FrameLayout implements View.OnClickListener {

    private Context mContext;
    IRecyclerItemDataGenerator mDataGenerator;

    public DetailCommentMoreItemView(Context context) {
        this(context, null);
    }

    public DetailCommentMoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_load_more, this);
        initView();
    }

    private View loading, noMore, failed;

    private void initView() {
        loading = findViewById(R.id.item_load_more_loading);
        noMore = findViewById(R.id.item_load_more_nomore);
        failed = findViewById(R.id.item_load_failed);
        failed.setOnClickListener(this);
    }

    private Feed mFeed;
    private long mFeedId;
    private LoadingState mLoadingState;
    /**
     * Holds the next score most recently requested; it starts at 0 and is reset to -1 on error.
     * Example: with a next score of 20, the first bind loads and stores 20, and rebinding with 20
     * does nothing. After an error the field becomes -1, so a tap on the failed view loads 20
     * again.
     */
    private long lastLoadingScore;

    private void setState(LoadingState.State state) {
        switch (state) {
            case hasMore:
                loading.setVisibility(View.VISIBLE);
                noMore.setVisibility(View.GONE);
                failed.setVisibility(View.GONE);
                // mLoadingState must be set before this runs, which initData does.
                final long currLoadingScore = mLoadingState.getNextScore();
                if (currLoadingScore != lastLoadingScore) {
                    lastLoadingScore = mLoadingState.getNextScore();
                    mDataGenerator.onGenerateData();
                }
                break;
            case done:
                loading.setVisibility(View.GONE);
                noMore.setVisibility(View.VISIBLE);
                failed.setVisibility(View.GONE);
                break;
            case error:
                loading.setVisibility(View.GONE);
                noMore.setVisibility(View.GONE);
                failed.setVisibility(View.VISIBLE);
                // The reset lets the retry below request the same score that failed.
                lastLoadingScore = -1;
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_load_failed:
                // The loading view is shown at once on retry, before the generator reports a
                // result.
                loading.setVisibility(View.VISIBLE);
                noMore.setVisibility(View.GONE);
                failed.setVisibility(View.GONE);

                final long currLoadingScore = mLoadingState.getNextScore();
                if (currLoadingScore != lastLoadingScore) {
                    lastLoadingScore = mLoadingState.getNextScore();
                    mDataGenerator.onGenerateData();
                }
                break;
            default:
                break;
        }

    }


    /**
     * feed and loadingState are dereferenced directly, so neither may be null.
     */
    public void initData(Feed feed, IRecyclerItemDataGenerator recyclerViewLoadMore, LoadingState loadingState) {
        mFeed = feed;
        mFeedId = mFeed.getId();
        mDataGenerator = recyclerViewLoadMore;
        mLoadingState = loadingState;
        setState(loadingState.getState());
    }


}
