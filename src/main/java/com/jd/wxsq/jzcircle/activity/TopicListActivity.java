/*
 * Shows a pull-to-refresh list of topics fetched from the circle service and lets the user pick
 * one, returning its name and id to the caller as the activity result. The adapter always renders
 * one footer row after the topics, and binding it while mLoadState is HASMORE with no request
 * pending starts a fetch. That fetch's listener appends rows, decrements mPendingRequests and sets
 * NOMORE on success or NETERR on failure. A swipe refresh reloads and clears the rows first, and
 * tapping the footer's error view resets to HASMORE so the next bind fetches again.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.CircleImageView;
import com.jd.wxsq.frameworks.ui.SwipeRefreshRecyclerView;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Topic;
import com.jd.wxsq.jzcircle.http.CircleGetTopicList;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.LinkedList;

public class TopicListActivity extends JzBaseActivity {
    protected JzBaseActivity mActivityContext;
    SwipeRefreshRecyclerView mRecyclerView;
    TopListAdapter mAdapter;
    /**
     * Backs every topic row; the adapter reads it directly, so the footer position always equals
     * its size.
     */
    private LinkedList<Topic> mTopicList = new LinkedList<>();
    /**
     * Id of the topic shown as checked, read from the "id" extra; stays 0 when that extra is
     * absent.
     */
    private long selectTopicId = 0;
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener();
    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();
    /**
     * Decides what the footer shows and whether binding it fetches; initData sets HASMORE before
     * the first layout, so the first footer bind loads the list.
     */
    private LoadState mLoadState;
    /**
     * Number of topic list requests sent and not yet answered.
     */
    private int mPendingRequests = 0;

    /**
     * NOMORE shows the end marker, HASMORE shows the spinner and may fetch, NETERR shows a
     * tappable error view.
     */
    private enum LoadState {
        NOMORE, HASMORE, NETERR;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        initView();
        initData();
    }

    private void initView() {
        mRecyclerView = (SwipeRefreshRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setOnRefreshListener(mOnRefreshListener);
        mAdapter = new TopListAdapter();
        RecyclerView recyclerView = mRecyclerView.getRefreshableView();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        ImageView activity_goback = (ImageView) findViewById(R.id.activity_goback);
        activity_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        selectTopicId = getIntent().getLongExtra("id", 0);
        mLoadState = LoadState.HASMORE;
    }

    /**
     * The request fields are fixed, so every call asks for the same page; the reload flag only
     * reaches the listener, which decides whether existing rows are cleared.
     */
    private void getTopickList(boolean reload) {
        CircleGetTopicList.Req req = new CircleGetTopicList.Req();
        req.ddwScore = 0;
        req.dwCounts = 0;
        req.dwOption = 0;
        req.dwScrollFlag = 1;
        // Counted before sending and decremented first thing in both listener callbacks.
        mPendingRequests++;
        HttpJson.get(this, "http://circle.example/appcircle/CircleGetTopicList", req, "", new GetTopicListListener(reload));
    }

    private class OnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Passes true so the answer replaces the current rows instead of appending to them.
            getTopickList(true);
        }
    }

    private class OnNetErrClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The footer sits at index mTopicList.size(); rebinding it in HASMORE lets bindLoading
            // send a new request if none is pending.
            mLoadState = LoadState.HASMORE;
            mAdapter.notifyItemChanged(mTopicList.size());
        }
    }

    private class GetTopicListListener extends HttpListener<CircleGetTopicList.Req, CircleGetTopicList.Resp> {
        private boolean mReload;

        /**
         * Setting HASMORE on reload makes the footer show the spinner again the next time it is
         * bound.
         */
        public GetTopicListListener(boolean reload) {
            mReload = reload;
            if(reload){
                mLoadState = LoadState.HASMORE;
            }
        }

        @Override
        public void onFailure(String url, CircleGetTopicList.Req req, Exception e) {
            // Decremented before anything else so a later footer bind is allowed to fetch again.
            mPendingRequests--;
            mRecyclerView.setRefreshing(false);
            mLoadState = LoadState.NETERR;
            // Only the footer is refreshed; rows already shown stay as they were.
            mAdapter.notifyItemChanged(mTopicList.size());
        }

        @Override
        public void onSuccess(String url, CircleGetTopicList.Req req, CircleGetTopicList.Resp resp) {
            mPendingRequests--;
            try {
                int retCode = resp.result;
                if (retCode == 0) {
                    // A reload empties the list and reports a full change first, so oldSize below
                    // becomes 0 and the new topics are inserted from position 0.
                    if (mReload) {
                        if (!mTopicList.isEmpty()) {
                            mTopicList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    int oldSize = mTopicList.size();
                    if (null != resp.vecTopicInfo && resp.vecTopicInfo.size() > 0) {
                        // Each returned topic info becomes a Topic holding its explain text, name,
                        // id and mini picture name.
                        for (int i = 0; i < resp.vecTopicInfo.size(); i++) {
                            Topic topic = new Topic();
                            topic.setTopicExplain(resp.vecTopicInfo.get(i).sTopicExplain);
                            topic.setTopicName(resp.vecTopicInfo.get(i).sTopicName);
                            topic.setId(resp.vecTopicInfo.get(i).dwTopicId);
                            topic.setTopicMiniPic(resp.vecTopicInfo.get(i).sTopicMiniPic);
                            mTopicList.add(topic);
                        }
                    }
                    // Example: with 3 rows and 5 returned, this reports 5 items inserted at 3 and
                    // the footer moves to index 8; with none returned the count is 0.
                    mAdapter.notifyItemRangeInserted(oldSize, mTopicList.size() - oldSize);
                    // One successful response ends loading, so the footer shows the end marker and
                    // binding it no longer fetches.
                    mLoadState = LoadState.NOMORE;
                    mAdapter.notifyItemChanged(mTopicList.size());
                }else{
                    mRecyclerView.setRefreshing(false);
                    mLoadState = LoadState.NETERR;
                    mAdapter.notifyItemChanged(mTopicList.size());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLoadState = LoadState.NETERR;
                mAdapter.notifyItemChanged(mTopicList.size());
            }
            // Stops the swipe spinner on both the success path and the exception path.
            mRecyclerView.setRefreshing(false);
        }
    }


    /**
     * Renders mTopicList.size() topic rows followed by a single footer row whose look depends on
     * mLoadState.
     */
    class TopListAdapter extends RecyclerView.Adapter<TopListAdapter.MyViewHolder> {
        private static final int TYPE_TOPIC_ITEM = 1;
        private static final int TYPE_LOADING = TYPE_TOPIC_ITEM + 1;

        @Override
        public int getItemViewType(int position) {
        	// Only position mTopicList.size() is at or past the end; e.g. with 4 topics, positions
        	// 0 to 3 are topics and 4 is the footer.
        	return position >= mTopicList.size() ? TYPE_LOADING : TYPE_TOPIC_ITEM;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            MyViewHolder holder;
            if (viewType == TYPE_LOADING) {
                // The error view's listener is attached once here, since the holder and its views
                // are reused across binds.
                view = LayoutInflater.from(TopicListActivity.this).inflate(R.layout.item_load_more, parent, false);
                View neterr = view.findViewById(R.id.item_load_failed);
                neterr.setOnClickListener(mOnNetErrClickListener);
                holder = new MyViewHolder(view);
            } else {
                view = LayoutInflater.from(TopicListActivity.this).inflate(R.layout.item_topic, parent, false);
                holder = new MyViewHolder(view);
            }
            return holder;
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_TOPIC_ITEM:
                    bindTopic(holder, position);
                    break;
                case TYPE_LOADING:
                    bindLoading(holder);
                    break;
            }
        }

        private void bindTopic(final MyViewHolder holder, final int position) {
            View view = holder.itemView;
            holder.describe_tv.setText(mTopicList.get(position).getTopicExplain());
            holder.title_tv.setText(mTopicList.get(position).getTopicName());

            if(position==mTopicList.size()-1){ //最后一项，显示底部线。
                // Both branches set both lines because recycled holders may keep the visibility
                // from an earlier row.
                holder.dividing_line.setVisibility(View.GONE);
                holder.bottom_line.setVisibility(View.VISIBLE);
            }else{
                holder.dividing_line.setVisibility(View.VISIBLE);
                holder.bottom_line.setVisibility(View.GONE);
            }
            //判断复选框是否被选中
            if(mTopicList.get(position).getId()==selectTopicId){
                // Set in both branches for the same reason: a recycled holder may still carry
                // another row's checked state.
                holder.select_checkbox.setChecked(true);
            }else{
                holder.select_checkbox.setChecked(false);
            }
            //设置topic图片
            holder.topic_img.setImageType(1);
            // The same placeholder drawable is passed for all three fallback images; the picture
            // name is appended to a fixed image path prefix.
            ImageLoader.getInstance().displayImage("http://img.example/dapei/" + mTopicList.get(position).getTopicMiniPic(), holder.topic_img, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
            //点击事件
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!holder.select_checkbox.isChecked()) {//未被选中
                        //设置为已经选中
                        holder.select_checkbox.setChecked(true);
                        // The chosen topic's name and id go back with RESULT_OK and the activity
                        // closes; tapping an already checked row only unchecks it and returns
                        // nothing.
                        Intent intent = new Intent();
                        intent.putExtra("name", mTopicList.get(position).getTopicName());
                        intent.putExtra("id", mTopicList.get(position).getId());
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        //选中后再取消选中
                        holder.select_checkbox.setChecked(false);
                    }

                }
            });

        }

        private void bindLoading(MyViewHolder holder) {
            View view = holder.itemView;
            View loading = view.findViewById(R.id.item_load_more_loading);
            View nomore = view.findViewById(R.id.item_load_more_nomore);
            View neterr = view.findViewById(R.id.item_load_failed);
            // Exactly one of the three footer views ends up visible for each state.
            if (mLoadState == LoadState.NOMORE) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            } else if (mLoadState == LoadState.HASMORE) {
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);
                // A bind in HASMORE sends a request only when none is pending.
                if (mPendingRequests == 0) {
                    // false keeps the current rows, so the response is appended after them.
                    getTopickList(false);
                }
            }else if(mLoadState == LoadState.NETERR){
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // The extra item is the footer, so an empty list still has one row, and binding it
            // triggers the first fetch.
            return mTopicList.size() + 1;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * 描述
             */
            TextView describe_tv;
            /**
             * 话题标题
             */
            TextView title_tv;
            /**
             * 分割线
             */
            View dividing_line;
            /**
             * 选择列表的底部线
             */
            View bottom_line;
            /**
             * 选中复选框
             */
            CheckBox select_checkbox;
            /**
             * 话题图片
             */
            CircleImageView topic_img;

            public MyViewHolder(View view) {
                super(view);
                title_tv= (TextView) view.findViewById(R.id.title_tv);
                describe_tv= (TextView) view.findViewById(R.id.describe_tv);
                dividing_line=view.findViewById(R.id.dividing_line);
                bottom_line=view.findViewById(R.id.bottom_line);
                select_checkbox= (CheckBox) view.findViewById(R.id.select_checkbox);
                topic_img= (CircleImageView) view.findViewById(R.id.topic_img);
            }
        }
    }
}
