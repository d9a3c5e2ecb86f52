/*
 * Shows a pull-to-refresh, paged list of circle topics, each row with a logo, a name, a
 * participation count and up to three hot feed images. onCreate sends the first CircleGetTopicList
 * request, and CircleGetTopicListListener merges each page into the shared TopicList. The adapter
 * adds one extra last row that reflects the list's load state; binding that row while more pages
 * remain requests the next page from the stored next score. A row whose first image is still null
 * fetches its hot feeds while it binds. Results from the comment and topic detail screens update a
 * topic's participation count in place.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.frameworks.ui.SwipeRefreshRecyclerView;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.Topic;
import com.jd.wxsq.jzcircle.http.CircleGetHotFeedInTopic;
import com.jd.wxsq.jzcircle.http.CircleGetTopicDetail;
import com.jd.wxsq.jzcircle.http.CircleGetTopicList;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConfigUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotTopicActivity extends JzBaseActivity {
    private SwipeRefreshRecyclerView mSwipeRefreshRecyclerView;
    /**
     * Holds the loaded topics, the paging cursor and the load state that the listeners, the
     * adapter and the refresh handlers all share. The adapter reads it directly, so TopicList
     * notifies the adapter itself when it clears, appends, or leaves HASMORE.
     */
    private TopicList mTopics = new TopicList();
	/**
	 * One request object is reused by every list request. getTopicList changes only its score, so
	 * the user id, count and option set in onCreate carry over to every later page.
	 */
	private CircleGetTopicList.Req req = new CircleGetTopicList.Req();
    /**
     * Cleared once any list response succeeds.
     */
    private boolean mIsLoadCache = true;
	private TopicListAdapter mRecyclerAdapter = new TopicListAdapter();
    private TopicListType mTopicListType = new TopicListType();
    private CircleGetTopicListListener mCircleGetTopicListListener = new CircleGetTopicListListener();
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener();
    private OnBackClickListener mOnBackClickListener = new OnBackClickListener();
    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_topic);
        PtagUtils.addPtag("7217.6.1");
        View goback = findViewById(R.id.activity_hot_topic_goback);
        // The back view is looked up without assuming the layout has it, so a missing view only
        // skips the listener.
        if (goback != null) {
            goback.setOnClickListener(mOnBackClickListener);
        }

        mSwipeRefreshRecyclerView = (SwipeRefreshRecyclerView) findViewById(R.id.activity_hot_topic_list);
        mSwipeRefreshRecyclerView.setOnRefreshListener(mOnRefreshListener);

        // The swipe wrapper hosts the actual RecyclerView, which gets the layout manager and the
        // adapter.
        RecyclerView topicList = mSwipeRefreshRecyclerView.getRefreshableView();
        topicList.setLayoutManager(new LinearLayoutManager(this));
        topicList.setItemAnimator(new DefaultItemAnimator());
        topicList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        topicList.setAdapter(mRecyclerAdapter);

        long wid = 0;
        // Any failure while reading the login user leaves the user id at 0, so the list still
        // loads.
        try {
            wid = UserDao.getLoginUser().getWid();
        } catch (Exception e) {
        }

        // Replaces the field-initialized request. The values set here stay on it for every later
        // page.
        req = new CircleGetTopicList.Req();
        req.ddwUserId = wid;
        // The next score is still 0 at this point, so the listener treats the response as a first
        // page and clears before adding.
        req.ddwScore = mTopics.getNextScore();
        req.dwCounts = 0;
        req.dwOption = 1;
        HttpJson.get(this, "http://circle.example/appcircle/CircleGetTopicList", req, "", mCircleGetTopicListListener);
    }
    
    /**
     * Parses a JSON string shaped like the list response (vecTopicInfo, ddwNextScore, dwHasMore)
     * and replaces the list with it. An empty string leaves everything unchanged, and malformed
     * JSON is only logged.
     */
    private void showCachedHotTopicList(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);

                String topicInfoJson = jsonObject.getJSONArray("vecTopicInfo").toString();

                // The TypeToken subclass supplies the generic List<Topic> type that Gson needs.
                // jsonToList returns null if the conversion fails.
                List topicList = jsonToList(topicInfoJson, mTopicListType.getType());
                mTopics.clear();
                mTopics.addAll(topicList);
                mTopics.setNextScore(jsonObject.getLong("ddwNextScore"));
                // Goes through the int overload, so 1 keeps paging and 0 or any unknown value ends
                // it.
                mTopics.setLoadState(jsonObject.getInt("dwHasMore"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cover overlay with its failure tip. A tap anywhere on the cover hides it and
     * resends the list request from the current next score, so a failed later page is retried
     * without reloading earlier pages. Each call installs a fresh click listener over the previous
     * one.
     */
    private void showLoadFailTips() {
        RelativeLayout mCoverArea = (RelativeLayout)findViewById(R.id.cover_rl);
        RelativeLayout mLoadFailTipsArea = (RelativeLayout)mCoverArea.findViewById(R.id.load_fail_rl);
        mCoverArea.setVisibility(View.VISIBLE);
        mCoverArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RelativeLayout)findViewById(R.id.cover_rl)).setVisibility(View.GONE);
                // The user id is read again at tap time, in case the login changed while the
                // overlay was showing.
                long wid = 0;
                try {
                    wid = UserDao.getLoginUser().getWid();
                } catch (Exception e) {
                }

                req.ddwUserId = wid;
                // The next score goes on as the long it is.
                req.ddwScore = mTopics.getNextScore();
                req.dwCounts = 0;
                req.dwOption = 1;
                HttpJson.get(HotTopicActivity.this, "http://circle.example/appcircle/CircleGetTopicList", req, "", mCircleGetTopicListListener);
            }
        });
        mLoadFailTipsArea.setVisibility(View.VISIBLE);
    }
    
    /**
     * Returns null rather than an empty list when Gson conversion throws, so callers receive null
     * on bad input.
     */
    private List jsonToList(String json, Type classType) {
        List classTypeList = null;
        try {
            classTypeList = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToList(json, classType));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return classTypeList;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // Drops the image loader's in-memory bitmaps when this screen is destroyed.
        ImageLoader.getInstance().clearMemoryCache(this);
    }
    
    /**
     * Requests the page after the last stored score. It is called from the footer bind and from
     * pull-to-refresh, and it relies on the user id and options already set on req.
     */
    private void getTopicList() {
        req.ddwScore = mTopics.getNextScore();
        HttpJson.get(HotTopicActivity.this, "http://circle.example/appcircle/CircleGetTopicList", req, "", mCircleGetTopicListListener);
    }
    
    private class CircleGetTopicListListener extends HttpListener<CircleGetTopicList.Req, CircleGetTopicList.RespSquare> {
        @Override
        public void onSuccess(String url, CircleGetTopicList.Req req, CircleGetTopicList.RespSquare resp) {
            try {
                int retCode = resp.result;
                // A nonzero result is handled like a network failure: the spinner stops, the
                // footer switches to its retry view through setLoadState, and the cover overlay
                // appears.
                if (retCode != 0) {
                    mSwipeRefreshRecyclerView.setRefreshing(false);
                    mTopics.setLoadState(LoadState.NETERR);
                    showLoadFailTips();
                    return;
                }
                
                mIsLoadCache = false;
                
                // The req parameter here is the request that produced this response, so its score
                // tells which page came back. For example, after a refresh the score is 0 and the
                // list is cleared. If that page returns ddwNextScore 40, the next footer bind
                // sends 40.
                List<Topic> topicList = resp.vecTopicInfo;
                
                // A first-page response replaces the whole list; later pages are appended. addAll
                // then drops any topic whose id is already present.
                if (req.ddwScore == 0) {
                    mTopics.clear();
                }
                mTopics.addAll(topicList);
                mTopics.setNextScore(resp.ddwNextScore);
                // dwHasMore goes through the int overload. Any value other than 1 moves the state
                // off HASMORE and redraws the footer.
                mTopics.setLoadState(resp.dwHasMore);

                mRecyclerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                mSwipeRefreshRecyclerView.setRefreshing(false);
                mTopics.setLoadState(LoadState.NETERR);
                showLoadFailTips();
            }

            // Runs after the try block whether it completed or threw, so the spinner stops on the
            // success path too.
            mSwipeRefreshRecyclerView.setRefreshing(false);
        }

        @Override
        public void onFailure(String url, CircleGetTopicList.Req req, Exception e) {
            // Network failure sets NETERR, which redraws the footer as a retry row, and also
            // raises the overlay.
            mTopics.setLoadState(LoadState.NETERR);
            mSwipeRefreshRecyclerView.setRefreshing(false);
            showLoadFailTips();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent is ignored. Request 100 comes from a feed's comment screen and triggers a
        // fresh detail fetch. Any other code, such as 102 from topic detail, carries the new count
        // in the "result" extra, where 0 means nothing to update.
        if(data!=null){
            if(requestCode == 100){
                long topicId = data.getLongExtra("topicId", 0);
                updateHotValue(topicId);
            }else{
                long result = data.getLongExtra("result", 0);
                // Boxed to Long so that equals compares by value against the Long returned by
                // getId.
                Long topicId = data.getLongExtra("topicId", 0);
                if(result != 0){
                    int index = 0;
                    for(int i=0;i<mTopics.size();i++){
                        if(mTopics.get(i).getId().equals(topicId)){
                            mTopics.get(i).setParticipatorCount(result);
                            index = i;
                            break;
                        }
                    }
                    // With an empty list the index stays 0 and this check skips the notification.
                    if(index < mTopics.size()){
                        mRecyclerAdapter.notifyItemChanged(index);
                    }
                }
            }
        }
    }

    /**
     * Fetches the topic's details. CircleGetTopicDetailListener then writes the returned
     * participator count into the matching row and redraws only that row.
     */
    public void updateHotValue(long topicId) {
        try {
            UserDao.getLoginUser().getSkey();
        } catch (Exception e) {
        }

        CircleGetTopicDetail.Req req = new CircleGetTopicDetail.Req();
        req.dwTopicId = topicId;
        req.dwOption = 100;

        HttpJson.get(this, "http://circle.example/appcircle/CircleGetTopicDetail", req, "", new CircleGetTopicDetailListener(topicId));
    }
    
    private class CircleGetTopicDetailListener extends HttpListener<CircleGetTopicDetail.Req, CircleGetTopicDetail.Resp> {
        /**
         * The topic id is captured when the request is made, because the response is matched to a
         * row by id, not by position.
         */
        private long mTopicId;
        
        public CircleGetTopicDetailListener(long topicId){
            mTopicId = topicId;
        }

        @Override
        public void onSuccess(String url, CircleGetTopicDetail.Req req, CircleGetTopicDetail.Resp resp) {
            try {
                int result = resp.result;
                if (result == 0) {

                    // -1 marks "not found", so the check below skips the redraw when the topic is
                    // no longer in the list.
                    int index = -1;

                    long participatorCount = resp.dwParticipatorCount;
                    for(int i=0;i<mTopics.size();i++){
                        // getId returns a Long, and comparing it with the primitive mTopicId
                        // unboxes it, so values are compared.
                        if(mTopics.get(i).getId() == mTopicId){
                            mTopics.get(i).setParticipatorCount(participatorCount);
                            index = i;
                            break;
                        }
                    }
                    if(index < mTopics.size() && index != -1) {
                        mRecyclerAdapter.notifyItemChanged(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String url, CircleGetTopicDetail.Req req, Exception e) {

        }
    }
    
	/**
	 * Wraps the loaded topics with the paging cursor and the load state. Adapter positions 0 to
	 * size-1 are topics and position size is the footer, which is why load-state changes notify
	 * position size().
	 */
	private class TopicList {
		private List<Topic> mTopics = new ArrayList<Topic>();
		/**
		 * 0 means no page has been received yet; a request sent with score 0 is treated as a first
		 * page.
		 */
		private long mNextScore = 0l;
	    private LoadState mLoadState = LoadState.HASMORE;

		// Adds only topics whose id is not already in the list
		public void addAll(List<Topic> list) {
            // The set of ids already present is rebuilt on each call, so incoming topics are
            // checked against everything loaded before this call.
            HashSet<Long> topicSet = new HashSet<Long>();
            for(Topic t : mTopics) {
                topicSet.add(t.getId());
            }

            for(Topic t : list) {
                if(!topicSet.contains(t.getId())) {
                    mTopics.add(t);
                    // Each appended topic notifies its own row index.
                    mRecyclerAdapter.notifyItemChanged(mTopics.size() - 1);
                }
            }
		}
		
		public void setNextScore(long score) {
			mNextScore = score;
		}
		
		public long getNextScore() {
			return mNextScore;
		}
		
		/**
		 * Maps the server's dwHasMore: 0 to NOMORE, 1 to HASMORE, 2 to NETERR, and any other value
		 * to NOMORE.
		 */
		public void setLoadState(int loadState) {
			if(loadState == 0) {
		        mLoadState = LoadState.NOMORE;
			} else if(loadState == 1) {
		        mLoadState = LoadState.HASMORE;
			} else if(loadState == 2) {
		        mLoadState = LoadState.NETERR;
			} else {
                mLoadState = LoadState.NOMORE;
            }

            // Switching to HASMORE does not redraw the footer. Callers that need the footer
            // rebound, such as the retry handler, notify it themselves.
            if(mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyItemChanged(mTopics.size());
            }
        }

        /**
         * Same footer rule as the int overload, for callers that already hold a LoadState.
         */
        public void setLoadState(LoadState loadState) {
            mLoadState = loadState;

            if(mLoadState != LoadState.HASMORE) {
                mRecyclerAdapter.notifyItemChanged(mTopics.size());
            }
        }
		
		public LoadState getLoadState() {
			return mLoadState;
		}
		
		public Topic get(int pos) {
			return mTopics.get(pos);
		}
		
		public int size() {
			return mTopics.size();
		}
		
		/**
		 * Clearing notifies the whole data set, because every row index and the footer position
		 * change.
		 */
		public void clear() {
			mTopics.clear();
            mRecyclerAdapter.notifyDataSetChanged();
		}
		
		/**
		 * Returns the backing list itself, so changes made through it skip adapter notification.
		 */
		public List<Topic> get() {
			return mTopics;
		}
	}
	
	/**
	 * Selects which of the footer's three views is shown.
	 */
	private enum LoadState {
		NOMORE, HASMORE, NETERR,
	}

    /**
     * The holder keeps no view references; each bind looks its views up by id.
     */
    private static class TopicListViewHolder extends RecyclerView.ViewHolder {
        public TopicListViewHolder(View itemView) {
            super(itemView);
        }
    }
	
	/**
	 * Shows one row per topic plus one trailing footer row for loading, no more, or retry.
	 */
	private class TopicListAdapter extends RecyclerView.Adapter<TopicListViewHolder> {
		private static final int TYPE_TOPIC = 1;
        private static final int TYPE_LOADING = 2;

		@Override
		public int getItemCount() {
			// The footer is counted even when there are no topics, so an empty list still shows
			// one row.
			return mTopics.size() + 1;
		}

        @Override
        public int getItemViewType(int position) {
            // With 5 topics, positions 0 to 4 are topics and position 5 is the footer.
            return position < mTopics.size() ? TYPE_TOPIC : TYPE_LOADING;
        }

        @Override
        public TopicListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TopicListViewHolder holder;
            if (viewType == TYPE_TOPIC) {
                View v = View.inflate(HotTopicActivity.this, R.layout.item_hot_topic, null);
                holder = new TopicListViewHolder(v);
                //显示图片的裁剪
                int cx = ConfigUtils.getScreenWidthPixel(HotTopicActivity.this);//得到屏幕的宽
                // Three square images share the screen width minus four 10dp gaps. On a 1080px
                // screen where 10dp is 30px, (1080 - 120) / 3 = 320px per side.
                cx = (cx - ConvertUtil.dp2px(HotTopicActivity.this,10) * 4)/3;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cx, cx);
                // Each image gets a 10dp left margin and none on the right. Three left margins
                // plus one spare 10dp account for the four gaps subtracted above.
                lp.setMargins(ConvertUtil.dp2px(HotTopicActivity.this,10), ConvertUtil.dp2px(HotTopicActivity.this,10), 0, ConvertUtil.dp2px(HotTopicActivity.this,10));

                ImageView image1 = (ImageView)holder.itemView.findViewById(R.id.hot_topic_item_image1);
                ImageView image2 = (ImageView)holder.itemView.findViewById(R.id.hot_topic_item_image2);
                ImageView image3 = (ImageView)holder.itemView.findViewById(R.id.hot_topic_item_image3);

                image2.setLayoutParams(lp);
                image1.setLayoutParams(lp);
                image3.setLayoutParams(lp);
            } else {
                View v = View.inflate(HotTopicActivity.this, R.layout.item_load_more, null);
                // The retry listener is attached once, when the footer holder is created; later
                // binds only switch visibility.
                View neterr = v.findViewById(R.id.item_load_failed);
                neterr.setOnClickListener(mOnNetErrClickListener);
                holder = new TopicListViewHolder(v);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(TopicListViewHolder holder, int position) {
            // The holder's own view type decides the binding, matching the type chosen in
            // getItemViewType.
            switch (holder.getItemViewType()) {
                case TYPE_TOPIC:
                    bindTopic(holder, position);
                    break;
                case TYPE_LOADING:
                    bindLoading(holder);
                    break;
                default:
                    break;
            }
        }

        private void bindTopic(RecyclerView.ViewHolder holder, int position) {
            // View.inflate with a null parent leaves the row without layout params, so full width
            // and wrapped height are supplied before the top margin is set.
            if (holder.itemView.getLayoutParams() == null) {
                holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The first row has no top gap, and every later row gets the large spacing.
            if (position == 0) {
                CircleUtils.settingMarginTop(HotTopicActivity.this, holder.itemView.getLayoutParams(),R.dimen.circle_space_zero);
            } else {
                CircleUtils.settingMarginTop(HotTopicActivity.this, holder.itemView.getLayoutParams(),R.dimen.circle_space_large);
            }

            Topic topic = mTopics.get(position);
            ImageView logo = (ImageView)holder.itemView.findViewById(R.id.hot_topic_item_logo);
            // Image fields hold relative paths that are appended to the image host prefix.
            ImageLoader.getInstance().displayImage("http://img.circle.example/dapei/" + topic.getTopicMiniPic(), logo, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
            TextView name = (TextView)holder.itemView.findViewById(R.id.hot_topic_item_name);
            name.setText(topic.getTopicName());
            TextView joiner = (TextView)holder.itemView.findViewById(R.id.hot_topic_item_joiner);
            joiner.setText("参与热度" + topic.getParticipatorCount());
            RelativeLayout head = (RelativeLayout)holder.itemView.findViewById(R.id.to_topic_detail);
            // The click listener is rebuilt on each bind, so a recycled row opens the topic it
            // currently shows.
            head.setOnClickListener(new TopicItemClickListener(topic, topic.getId(), topic.getTopicName(), topic.getTemplate(), topic.getFeedCount(), topic.getHotFeedCount()));
            // A null first image means the hot feeds were never fetched. addFeedToList writes ""
            // when a slot has no feed, so a row fetches only once unless the fetch fails;
            // onFailure stores nothing, and the next bind tries again.
            if (topic.getImage1() == null) {
                getHotFeedInTopic(topic.getId(), position);
            }

            // A null or empty slot is hidden, and that includes the time while its fetch is still
            // pending.
            if (topic.getImage1() != null && !topic.getImage1().equals("")) {
                ImageView image = (ImageView)holder.itemView.findViewById(R.id.hot_topic_item_image1);
                image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("http://img.circle.example/dapei/" + topic.getImage1(), image, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                image.setOnClickListener(new OnFeedClickListener(topic.getmFeedId1(), topic.getUserId1()));
            } else {
                ((ImageView)holder.itemView.findViewById(R.id.hot_topic_item_image1)).setVisibility(View.GONE);
            }

            if (topic.getImage2() != null && !topic.getImage2().equals("")) {
                ImageView image = (ImageView)holder.itemView.findViewById(R.id.hot_topic_item_image2);
                image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("http://img.circle.example/dapei/" + topic.getImage2(), image, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                image.setOnClickListener(new OnFeedClickListener(topic.getmFeedId2(), topic.getUserId2()));
            } else {
                ((ImageView)holder.itemView.findViewById(R.id.hot_topic_item_image2)).setVisibility(View.GONE);
            }

            if (topic.getImage3() != null && !topic.getImage3().equals("")) {
                ImageView image = (ImageView)holder.itemView.findViewById(R.id.hot_topic_item_image3);
                image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("http://img.circle.example/dapei/" + topic.getImage3(), image, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                image.setOnClickListener(new OnFeedClickListener(topic.getmFeedId3(), topic.getUserId3()));
            } else {
                ((ImageView)holder.itemView.findViewById(R.id.hot_topic_item_image3)).setVisibility(View.GONE);
            }

        }

        /**
         * Shows exactly one of the footer's three views according to the load state.
         */
        private void bindLoading(RecyclerView.ViewHolder holder) {
            View loading = holder.itemView.findViewById(R.id.item_load_more_loading);
            View nomore = holder.itemView.findViewById(R.id.item_load_more_nomore);
            View neterr = holder.itemView.findViewById(R.id.item_load_failed);

            if (mTopics.getLoadState() == LoadState.NOMORE) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            } else if (mTopics.getLoadState() == LoadState.HASMORE) {
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);

                // Binding the footer in HASMORE is what pages the list. Each time it is bound in
                // this state, another request is sent from the current next score.
                getTopicList();
            } else if (mTopics.getLoadState() == LoadState.NETERR) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            }
        }
        
        /**
         * Asks for the topic's hot feeds with start index 0 and end index 2. addFeedToList uses at
         * most the first three feeds, one per image slot.
         */
        private void getHotFeedInTopic(long topicId, int position) {
    		CircleGetHotFeedInTopic.Req req = new CircleGetHotFeedInTopic.Req();
    		req.dwTopicId = topicId;
    		req.dwStartIndex = 0;
    		req.dwOption = 2;
    	    req.dwEndIndex = 2;
            req.ddwUserId = UserDao.getLoginWid();
    		HttpJson.get(HotTopicActivity.this, "http://circle.example/appcircle/CircleGetHotFeedInTopic", req, "", new CircleGetHotFeedInTopicListener(position));
    	}
    	
    	private class CircleGetHotFeedInTopicListener extends HttpListener<CircleGetHotFeedInTopic.Req, CircleGetHotFeedInTopic.Resp> {
    	    /**
    	     * Records the bind position. onSuccess looks the topic up by id instead, so a list
    	     * that was cleared or reordered in the meantime still updates the right row, or none.
    	     */
    	    int mPosition;
    	    
            public CircleGetHotFeedInTopicListener(int position){
                mPosition = position;
            }
            
            @Override
            public void onSuccess(String url, CircleGetHotFeedInTopic.Req req, CircleGetHotFeedInTopic.Resp resp) {
                if (resp != null) {
                    for (int i = 0; i < mTopics.size(); i++) {
                        // req is the request that produced this response, so its topic id
                        // identifies which topic the feeds belong to.
                        if (mTopics.get(i).getId().longValue() == req.dwTopicId) {
                            addFeedToList(resp, i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(String url, CircleGetHotFeedInTopic.Req req, Exception e) {
            }
        }
        
    	/**
    	 * Fills up to three image slots from the first three feeds. Missing slots get "" and 0 ids
    	 * rather than null, which keeps bindTopic from fetching again. position is the topic's
    	 * current row index; an index that is out of range throws and is caught.
    	 */
    	private void addFeedToList(CircleGetHotFeedInTopic.Resp resp, int position) {
    		try {
    			int retCode = resp.result;
    			
    			if (retCode == 0) {
    				List<Feed> matchDatas = resp.vecFeedInfo;
                    Topic topic= mTopics.get(position);
                    // A null feed list throws here and is caught below. With two feeds, slots 1
                    // and 2 get images and slot 3 gets "" with 0 ids.
                    if(topic!=null&&matchDatas.size()>0){
                        topic.setImage1(matchDatas.get(0).getCollocationPic());
                        topic.setmFeedId1(matchDatas.get(0).getId());
                        topic.setUserId1(matchDatas.get(0).getUserId());
                    }else if(topic!=null){
                        topic.setImage1("");
                        topic.setmFeedId1(0L);
                        topic.setUserId1(0L);
                    }
                    if(topic!=null&&matchDatas.size()>1){
                        topic.setImage2(matchDatas.get(1).getCollocationPic());
                        topic.setmFeedId2(matchDatas.get(1).getId());
                        topic.setUserId2(matchDatas.get(1).getUserId());
                    }else if(topic!=null){
                        topic.setImage2("");
                        topic.setmFeedId2(0L);
                        topic.setUserId2(0L);
                    }
                    if(topic!=null&&matchDatas.size()>2){
                        topic.setImage3(matchDatas.get(2).getCollocationPic());
                        topic.setmFeedId3(matchDatas.get(2).getId());
                        topic.setUserId3(matchDatas.get(2).getUserId());
                    }else if(topic!=null){
                        topic.setImage3("");
                        topic.setmFeedId3(0L);
                        topic.setUserId3(0L);
                    }
                    // Redraws the row. Because image1 is now non-null, bindTopic does not fetch
                    // again.
                    mRecyclerAdapter.notifyItemChanged(position);
    			}
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}
    	
    	/**
    	 * A TypeToken subclass keeps the generic List<Feed> type available for Gson at runtime.
    	 */
    	private class FeedListType extends TypeToken<List<Feed>> {
    	}
    }

    /**
     * Opens the comment screen for one feed with request code 100. onActivityResult then refreshes
     * that topic's participation count from its "topicId" extra.
     */
    private class OnFeedClickListener implements View.OnClickListener {
        private Long mFeedId;
        private long mUserId;
        
        public OnFeedClickListener(Long feedId,long userid){
            mFeedId = feedId;
            mUserId = userid;
        }
        
        @Override
        public void onClick(View view) {
            try {        
                // Any exception while reading the login user is treated as not logged in. That
                // path opens the login screen and skips the tag and the comment screen.
                UserDao.getLoginUser();
            } catch (Exception e) {
                Intent intent = new Intent(HotTopicActivity.this, LoginActivity.class);
                startActivity(intent);
                return;
            }

            PtagUtils.addPtag("7185.1.3", 1);
            Intent intent = new Intent(HotTopicActivity.this, CommentActivity.class);
            // Without a feed id the comment screen is opened with no feed or user extras.
            if (mFeedId != null) {
                intent.putExtra("feedId", mFeedId);
                intent.putExtra("userId", mUserId);
            }
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Pull-to-refresh restarts from the first page. The score is reset to 0 so the response clears
     * the list, and HASMORE lets the footer keep paging afterwards.
     */
    private class OnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			mTopics.setLoadState(LoadState.HASMORE);
			mTopics.setNextScore(0);
			getTopicList();
		}
	}
    
    /**
     * Supplies the generic List<Topic> type used by showCachedHotTopicList.
     */
    private class TopicListType extends TypeToken<List<Topic>> {
	}
    
    /**
     * Holds the topic's fields as they were at bind time and opens its detail screen with request
     * code 102. That result reaches the "result" branch of onActivityResult.
     */
    private class TopicItemClickListener implements View.OnClickListener {
        private Topic mTopic;
        private long mTopicId;
        private String mTopicName;
        private int mTemplate;
        private int mFeedCount;
        private int mHotFeedCount;
        
        public TopicItemClickListener(Topic topic, long topicId, String topicName, int template, int feedCount, int hotFeedCount) {
            mTopic = topic;
            mTopicId = topicId;
            mTopicName = topicName;
            mTemplate = template;
            mFeedCount = feedCount;
            mHotFeedCount = hotFeedCount;
        }

		@Override
		public void onClick(View v) {
            PtagUtils.addPtag("7185.1.2", 1);
            Intent intent = new Intent(HotTopicActivity.this, TopicDetailActivity.class);
            intent.putExtra("topic", mTopic);
            intent.putExtra("topicId", mTopicId);
            intent.putExtra("topicName", mTopicName);
            intent.putExtra("topicTemplate", mTemplate);
            intent.putExtra("feedCount", mFeedCount);
            intent.putExtra("hotFeedCount", mHotFeedCount);
            startActivityForResult(intent, 102);
		}
    }
    
    private class OnBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7185.1.1");
        	finish();
        }
    }

    /**
     * setLoadState(HASMORE) does not redraw the footer, so the footer is notified explicitly.
     * Rebinding it in HASMORE sends the next list request.
     */
    private class OnNetErrClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mTopics.setLoadState(LoadState.HASMORE);
            mRecyclerAdapter.notifyItemChanged(mTopics.size());
        }
    }
    
}
