/*
 * Shows the signed-in user's "like" notifications as a paged, pull-to-refresh RecyclerView list
 * with one extra footer row at the end. Pages come from GetBigEntryList, using the last kept
 * entry's timestamp as the cursor. Binding the footer in the HASMORE state starts the next fetch,
 * so mLoadState and mIsLoadingMore together decide what the footer shows and whether a request is
 * already in flight. Each successful page is parsed into LikeMsg rows and filtered. A follow-up
 * getdaren request then overwrites avatars and nicknames by user id. Tapping a row opens a screen
 * chosen by detail type and login account, and a long press offers deleting the notification both
 * on the server and locally.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.commonbusiness.http.NullHttpListener;
import com.jd.wxsq.frameworks.ui.SwipeRefreshRecyclerView;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.activity.OfficialCommentActivity;
import com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity;
import com.jd.wxsq.jzcircle.activity.SelfPhotoDetailActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.http.GetBigEntryList;
import com.jd.wxsq.jzcircle.http.GetDarenInfo;
import com.jd.wxsq.jzcircle.http.GetMsgByType;
import com.jd.wxsq.jzcircle.http.Msg;
import com.jd.wxsq.jzcircle.http.UpdateNotificationMsg;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jzhttp.JsonSerializer;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.TimeFormatUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeListFragment extends JzBaseFragment {
    private SwipeRefreshRecyclerView mSwipeRefreshRecyclerView;
    /**
     * Backing list for the adapter: adapter position i is index i, and position size() is always
     * the footer row, which is why footer refreshes call notifyItemChanged(mLikeList.size()).
     */
    private LinkedList<LikeMsg> mLikeList = new LinkedList<>();
    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();
    private LikeListAdapter mLikeListAdapter = new LikeListAdapter();
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener();
    private GetDarenListener mGetDarenListener = new GetDarenListener();
    private Feed mFeed;
    /**
     * Counts load-more calls to tag the second and third fetches. The first page also arrives
     * through a load-more call, so 0 becomes 1 with no tag, 1 tags 7217.24.3, 2 tags 7217.24.4,
     * and later calls tag nothing.
     */
    private int reloadTime;
    /**
     * Stays false until the first onResume, so neither the first resume nor visibility changes
     * before it record the page-view tag.
     */
    private boolean mIsCreated;
    private boolean mIsVisibleToUser;
    /**
     * Footer state shared by the adapter, the request listeners and the retry click; it is reset
     * to HASMORE whenever a refresh request is built.
     */
    private LoadState mLoadState;
    /**
     * Guards against sending a second load-more request while one is pending; only non-reload
     * responses clear it.
     */
    private boolean mIsLoadingMore;

    @Override
    public void initData() {
        // Starting in HASMORE means the footer, which is the only row while the list is empty,
        // fetches the first page the first time it is bound.
        mLoadState = LoadState.HASMORE;
    }

    /**
     * reload true asks for the newest page with timestamp 0; false asks for the page after the
     * last kept entry.
     */
    private void getLikeList(boolean reload) {
        if (!reload) {
            if (reloadTime == 1) {
                PtagUtils.addPtag("7217.24.3");
            } else if (reloadTime == 2) {
                PtagUtils.addPtag("7217.24.4");
            }
            reloadTime++;
        }

        // 0 is sent both on refresh and when the list is still empty.
        int timestamp = 0;

        if (!reload && !mLikeList.isEmpty()) {
            // The cursor is the server send time of the last entry that passed the type filter;
            // entries that were filtered out never affect paging.
            timestamp = mLikeList.getLast().timestamp;
        }

        GetBigEntryList.Req req = new GetBigEntryList.Req();
        req.timestamp = timestamp;
        // A new listener is created for each request, and with reload true its constructor sets
        // HASMORE before the response arrives.
        HttpString.get(mActivityContext, "https://wq.jd.com/bases/msggw/GetBigEntryList", req, "",
                new GetBigEntryListListener(reload));
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like_list, container, false);

        try {
            // SwipeRefreshRecyclerView
            mSwipeRefreshRecyclerView = ConvertUtil.uncheckedCast(view.findViewById(R.id.like_list));
            mSwipeRefreshRecyclerView.setOnRefreshListener(mOnRefreshListener);

            // RecyclerView
            RecyclerView mRecyclerView = mSwipeRefreshRecyclerView.getRefreshableView();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivityContext));
            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mRecyclerView.setAdapter(mLikeListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes, such as returning from an opened activity, tag the visit only while this
        // page is the one shown to the user.
        if (!mIsCreated) {
            mIsCreated = true;
        } else {
            if (getUserVisibleHint()) {
                PtagUtils.addPtag("7217.24.1");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // Tags each switch to this page, but only after the first resume.
        if (mIsCreated && isVisibleToUser) {
            PtagUtils.addPtag("7217.24.1");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache(mActivityContext);
    }

    /**
     * NOMORE shows the end marker, HASMORE shows the spinner and triggers a fetch, and NETERR
     * shows the tap-to-retry view.
     */
    private static enum LoadState {
        NOMORE, HASMORE, NETERR
    }

    private class OnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // A refresh does not touch mIsLoadingMore, so a pending page fetch keeps its guard.
            getLikeList(true);
        }
    }

    /**
     * Item count is list size plus one. For example, with 3 likes the count is 4: positions 0–2
     * are likes and position 3 is the footer.
     */
    private class LikeListAdapter extends RecyclerView.Adapter<LikeListViewHolder> {
        private static final int TYPE_LOADING = 2;
        private static final int TYPE_LIKE_ITEM = 1;

        @Override
        public int getItemViewType(int position) {
            // Any position at or past the list end is the footer, so an empty list yields only the
            // footer.
            return position >= mLikeList.size() ? TYPE_LOADING : TYPE_LIKE_ITEM;
        }

        @Override
        public int getItemCount() {
            return mLikeList.size() + 1;
        }

        @Override
        public LikeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LikeListViewHolder holder;
            switch (viewType) {
                case TYPE_LOADING: {
                    View v = View.inflate(mActivityContext, R.layout.item_load_more, null);
                    View neterr = v.findViewById(R.id.item_load_failed);
                    // The retry listener is attached once when the footer holder is created and
                    // stays with the holder through rebinds.
                    neterr.setOnClickListener(mOnNetErrClickListener);
                    holder = new LikeListViewHolder(v);
                    break;
                }

                default: {
                    View v = View.inflate(mActivityContext, R.layout.item_like_list, null);
                    holder = new LikeListViewHolder(v);
                    break;
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(LikeListViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_LOADING: {
                    bindLoading(holder);
                    break;
                }

                case TYPE_LIKE_ITEM: {
                    bindLikeItem(holder, position);
                    break;
                }
            }
        }

        private void bindLikeItem(LikeListViewHolder holder, int position) {
            // Safe to index because getItemViewType sends only positions below size() here.
            LikeMsg likeMsg = mLikeList.get(position);

            ImageView logo = (ImageView) holder.itemView.findViewById(R.id.item_like_list_headimage);
            if (logo != null) {
                ImageLoader.getInstance().displayImage(likeMsg.logo, logo, R.drawable.empty_photo,
                        R.drawable.empty_photo, R.drawable.empty_photo);

                // Tapping the avatar opens the liker's home page instead of the item's feed
                // target.
                logo.setOnClickListener(new OnUserClick(likeMsg.userId));
            }

            ImageView thumb = (ImageView) holder.itemView.findViewById(R.id.item_like_list_thumbnail);
            if (thumb != null) {
                // detailImg holds only a path, which is appended to the fixed image host.
                ImageLoader.getInstance()
                        .displayImage("http://img10.360buyimg.com/dapei/" + likeMsg.detailImg, thumb,
                                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
            }

            TextView title = (TextView) holder.itemView.findViewById(R.id.item_like_list_nickname);
            if (title != null) {
                title.setText(likeMsg.title);
            }

            TextView subTitle = (TextView) holder.itemView.findViewById(R.id.item_like_list_subtitle);
            if (subTitle != null) {
                subTitle.setText(likeMsg.subTitle);
            }
            TextView timestamp = (TextView) holder.itemView.findViewById(R.id.item_like_list_timestamp);
            if (timestamp != null) {
                // Shows the message's own time (ReqJson.time), not the paging timestamp.
                timestamp.setText(TimeFormatUtils.format(likeMsg.sendTime));
            }

            View sign = holder.itemView.findViewById(R.id.id_v_sign);
            if (sign != null) {
                // A viprank of 0 hides the badge; any other value shows it.
                if (likeMsg.viprank == 0) {
                    sign.setVisibility(View.GONE);
                } else {
                    sign.setVisibility(View.VISIBLE);
                }
            }

            // Listeners are rebuilt on each bind so a recycled holder always acts on the entry
            // currently shown.
            holder.itemView.setOnClickListener(new OnFeedClick(likeMsg.userId, likeMsg.feedId,
                    likeMsg.detailType));

            holder.itemView.setOnLongClickListener(new OnFeedLongClick(likeMsg.userId, likeMsg.msgId));
        }

        private void bindLoading(LikeListViewHolder holder) {
            View view = holder.itemView;
            View loading = view.findViewById(R.id.item_load_more_loading);
            View nomore = view.findViewById(R.id.item_load_more_nomore);
            View neterr = view.findViewById(R.id.item_load_failed);

            // In each state exactly one of the three footer subviews is visible.
            if (mLoadState == LoadState.NOMORE) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            } else {
                if (mLoadState == LoadState.HASMORE) {
                    loading.setVisibility(View.VISIBLE);
                    nomore.setVisibility(View.GONE);
                    neterr.setVisibility(View.GONE);
                    // Binding the footer in HASMORE is what fetches the next page; a rebind while
                    // that fetch is pending sends nothing.
                    if (!mIsLoadingMore) {
                        mIsLoadingMore = true;
                        getLikeList(false);
                    }
                } else {
                    if (mLoadState == LoadState.NETERR) {
                        loading.setVisibility(View.GONE);
                        nomore.setVisibility(View.GONE);
                        neterr.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private class LikeListViewHolder extends RecyclerView.ViewHolder {
        public LikeListViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Tied to one GetBigEntryList request; mReload decides whether a successful response replaces
     * the list and whether it clears the load-more guard.
     */
    private class GetBigEntryListListener extends HttpListener<GetBigEntryList.Req, String> {
        private boolean mReload;

        public GetBigEntryListListener(boolean reload) {
            mReload = reload;

            // Resetting here lets a list that reached NOMORE page again after a pull-to-refresh.
            if (reload) {
                mLoadState = LoadState.HASMORE;
            }
        }

        /**
         * Turns a JSONP-style body into plain JSON by removing an optional BOM, "try{" and
         * callback prefix, the closing ");" with any catch block, and trailing commas before ] or
         * }. For example, cb({"a":[1,2,]}); becomes {"a":[1,2,]} after the first two passes and
         * {"a":[1,2]} after the third.
         */
        public String convertToValidJsonString(String json) {
            return json.replaceAll("^\ufeff?(try\\s*\\{\\s*)?\\s*\\w*\\(", "").replaceAll(
                    "\\)\\s*;*\\s*(\\}*\\s*catch\\s*\\(\\s*e\\s*\\)\\s*\\{.*\\}\\s*)?$", "").replaceAll(
                    ",\\s*\\]", "]").replaceAll(",\\s*\\}", "}");
        }


        @Override
        public void onFailure(String url, GetBigEntryList.Req req, Exception e) {
            // Only load-more requests set the guard, so only they clear it; a refresh response
            // leaves a pending page fetch guarded.
            if (!mReload) {
                mIsLoadingMore = false;
            }
            mSwipeRefreshRecyclerView.setRefreshing(false);
            // Rebinding the footer in NETERR shows the retry view; the current rows stay.
            mLoadState = LoadState.NETERR;
            mLikeListAdapter.notifyItemChanged(mLikeList.size());
        }

        @Override
        public void onSuccess(String url, GetBigEntryList.Req req, String s) {
            if (!mReload) {
                mIsLoadingMore = false;
            }
            try {
                JSONObject jsonObject = new JSONObject(convertToValidJsonString(s));
                JSONObject dataJsonObj = jsonObject.getJSONObject("data");
                JSONArray msgList = dataJsonObj.getJSONArray("msgList");
                for (int i = 0; i < msgList.length(); i++) {
                    JSONObject itemJsonObj = msgList.getJSONObject(i);
                    // ReqJson arrives as a string holding JSON, so it is parsed and put back as an
                    // object, letting unserialize map it onto Msg.ReqJson.
                    JSONObject reqJsonObj = new JSONObject(itemJsonObj.getString("ReqJson"));
                    itemJsonObj.remove("ReqJson");
                    itemJsonObj.put("ReqJson", reqJsonObj);
                }

                GetMsgByType.Resp resp = JsonSerializer.unserialize(jsonObject.toString(),
                        GetMsgByType.Resp.class);

                // A server error sets NETERR and returns before clearing, so a failed refresh
                // keeps the old rows.
                if (resp.errCode != 0) { // 出错了
                    mSwipeRefreshRecyclerView.setRefreshing(false);
                    mLoadState = LoadState.NETERR;
                    mLikeListAdapter.notifyItemChanged(mLikeList.size());
                    return;
                }

                // The old rows are cleared only after the new page has parsed, just before the new
                // rows are appended.
                if (mReload && !mLikeList.isEmpty()) {
                    mLikeList.clear();
                    mLikeListAdapter.notifyDataSetChanged();
                }

                // Collects the ids of every message in the page, filtered or not, joined by "|";
                // for example, ids 11, 22 and 33 give "11|22|33".
                StringBuilder userid = new StringBuilder();
                for (int i = 0; i < resp.data.msgList.size(); i++) {
                    LikeMsg likeMsg = new LikeMsg();
                    Msg msg = resp.data.msgList.get(i);
                    Msg.ReqJson reqJson = msg.ReqJson;
                    Msg.User user = reqJson.user;
                    Msg.MsgDetail msgDetail = reqJson.msg_detail;

                    likeMsg.detailType = msgDetail.detail_type;

                    likeMsg.msgId = msg.msgId;
                    // The paging cursor comes from the gateway send time, while sendTime below
                    // comes from the payload and is only shown.
                    likeMsg.timestamp = msg.sendTime;
                    likeMsg.logo = reqJson.dec_pic;
                    likeMsg.detailImg = reqJson.detail_pic;
                    likeMsg.type = reqJson.msg_type;
                    likeMsg.title = user.nick_name;
                    likeMsg.subTitle = reqJson.msg_content;
                    likeMsg.sendTime = reqJson.time;
                    likeMsg.feedId = reqJson.id;
                    likeMsg.userId = user.wid;
                    likeMsg.relation = user.relation;
                    likeMsg.viprank = user.vipRank;

                    // Only types up to 15 with detail types up to 22 become rows; others are
                    // dropped, but their user ids are still queried.
                    if (likeMsg.type <= 15 && likeMsg.detailType <= 22) {
                        mLikeList.add(likeMsg);
                        mLikeListAdapter.notifyItemInserted(mLikeList.size() - 1);
                    }

                    if (i != 0) {
                        userid.append("|");
                    }
                    userid.append(likeMsg.userId);
                }

                GetDarenInfo.Req darenInfoReq = new GetDarenInfo.Req();
                darenInfoReq.userid = userid.toString();
                HttpJson.get(mActivityContext, "https://wq.jd.com/bases/daren/getdaren", darenInfoReq, "",
                        mGetDarenListener);

                // The size test counts messages before filtering, so a full page of 20 keeps
                // HASMORE even if few rows were added, and the footer fetches again when it is
                // next bound.
                if (resp.data.msgList.size() < 20) {
                    mLoadState = LoadState.NOMORE;
                    mLikeListAdapter.notifyItemChanged(mLikeList.size());
                }
            } catch (Exception e) {
                mLoadState = LoadState.NETERR;
                mLikeListAdapter.notifyItemChanged(mLikeList.size());
            }

            // Stops the refresh spinner on both the normal and the exception path; the error-code
            // path stopped it before returning.
            mSwipeRefreshRecyclerView.setRefreshing(false);
        }
    }

    private class OnNetErrClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Rebinding the footer in HASMORE runs bindLoading, which sends the next page request.
            mLoadState = LoadState.HASMORE;
            mLikeListAdapter.notifyItemChanged(mLikeList.size());
        }
    }

    /**
     * A single shared instance serves every page's user lookup. It overwrites logo and title on
     * every row whose userId matches, across the whole list, not just the newest page.
     */
    private class GetDarenListener extends HttpListener<GetDarenInfo.Req, GetDarenInfo.Resp> {

        @Override
        public void onSuccess(String url, GetDarenInfo.Req req, GetDarenInfo.Resp resp) {
            try {
                if (resp.retCode == 0) {
                    for (int i = 0; i < resp.darenlist.size(); i++) {
                        GetDarenInfo.Daren daren = resp.darenlist.get(i);
                        long userId = daren.userId;
                        String logo = daren.log;
                        String nickName = daren.nickName;

                        // Every matching row is updated, so a user who liked several items gets
                        // all of them refreshed.
                        for (int j = 0; j < mLikeList.size(); j++) {
                            if (mLikeList.get(j).userId == userId) {
                                mLikeList.get(j).logo = logo;
                                mLikeList.get(j).title = nickName;
                                mLikeListAdapter.notifyItemChanged(j);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A failed lookup leaves the avatars and nicknames taken from the message list.
         */
        @Override
        public void onFailure(String url, GetDarenInfo.Req req, Exception e) {

        }
    }

    /**
     * Holds the ids captured at bind time and picks the target screen from the detail type and the
     * logged-in account.
     */
    private class OnFeedClick implements View.OnClickListener {
        private long mUserId;
        private long mFeedId;
        private int mDetailType;

        public OnFeedClick(long userId, long feedsId, int detailType) {
            mUserId = userId;
            mFeedId = feedsId;
            mDetailType = detailType;
        }

        @Override
        public void onClick(View v) {
            // Detail types above 22 do nothing on tap.
            if (mDetailType <= 22) {
                PtagUtils.addPtag("7202.2.2");

                // Type 22 always opens the photo detail, for any account, passing commentId -1.
                if (mDetailType == 22) {
                    PtagUtils.addPtag("7202.3.7");
                    Intent intent = new Intent(mActivityContext, SelfPhotoDetailActivity.class);
                    intent.putExtra("feedId", mFeedId);
                    intent.putExtra("commentId", -1);
                    mActivityContext.startActivity(intent);
                } else if (UserDao.getLoginWid() == CircleConstants.OFFICIAL_WID) {
                    // Official account
                    if (mUserId != CircleConstants.OFFICIAL_WID) {
                        // When the logged-in account is the official one, only likes from other
                        // users open the official comment screen; a like from itself does nothing.
                        Intent intent = new Intent(mActivityContext, OfficialCommentActivity.class);
                        intent.putExtra("feedId", mFeedId);
                        intent.putExtra("userId", mUserId);
                        mActivityContext.startActivity(intent);
                    }
                } else {
                    // Every other account opens the regular comment screen for the liked feed.
                    Intent intent = new Intent(mActivityContext, CommentActivity.class);
                    intent.putExtra("userId", mUserId);
                    intent.putExtra("feedId", mFeedId);
                    mActivityContext.startActivity(intent);
                }
            }
        }
    }

    private class OnUserClick implements View.OnClickListener {
        private long mUserId;

        public OnUserClick(long userId) {
            mUserId = userId;
        }

        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7202.2.1");

            Intent intent = new Intent(mActivityContext, PersonalHomePageActivity.class);
            intent.putExtra("userId", mUserId);
            mActivityContext.startActivity(intent);
        }
    }

    /**
     * One displayed row. timestamp is the paging cursor and sendTime the displayed time; type and
     * detailType drive filtering and tap routing; logo and title may later be overwritten by the
     * user lookup.
     */
    private class LikeMsg {
        public int detailType;
        public int timestamp;
        public String logo;
        public String subTitle;
        public String title;
        public String detailImg;
        public int type;
        public int sendTime;
        public long feedId;
        public long userId;
        public String msgId;
        public int relation;
        public int viprank;
    }

    /**
     * Offers a delete menu for one notification, identified by its msgId and the liker's id.
     */
    private class OnFeedLongClick implements View.OnLongClickListener {
        private long mUserId;
        private String mMsgId;

        public OnFeedLongClick(long userid, String msgId) {
            mUserId = userid;
            mMsgId = msgId;
        }

        @Override
        public boolean onLongClick(View v) {
            try {
                final AlertDialog alertDialog = new AlertDialog.Builder(mActivityContext, R.style.JzAlertDialogWhite)
                        .create();
                // The dialog is shown before setContentView because AlertDialog installs its own
                // layout when first shown, which would replace content set earlier.
                alertDialog.show();

                alertDialog.setContentView(R.layout.layout_comment_menu);

                View delView = alertDialog.findViewById(R.id.del_comment_btn);
                delView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        try {
                            alertDialog.dismiss();

                            // An empty msgId skips both the server update and the local removal.
                            if (!mMsgId.equals("")) {
                                UpdateNotificationMsg.Req req = new UpdateNotificationMsg.Req();
                                req.msgtype = 101;
                                req.msgid = mMsgId;
                                req.wid = mUserId;
                                // The server call's result is ignored, so the row is removed
                                // locally whether or not the update succeeds.
                                HttpString.get(mActivityContext, "https://wq.jd.com/bases/msggw/UpdateMsg",
                                        req, "", new NullHttpListener());

                                for (int i = 0; i < mLikeList.size(); i++) {
                                    LikeMsg msg = mLikeList.get(i);
                                    // Matches by msgId rather than by bind position, so it still
                                    // finds the row after earlier rows were removed or inserted.
                                    if (msg.msgId.equals(mMsgId)) {
                                        mLikeList.remove(i);
                                        mLikeListAdapter.notifyItemRemoved(i);
                                        return; // 移除后，不再检查其他友情提醒
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return true;
        }
    }
}
