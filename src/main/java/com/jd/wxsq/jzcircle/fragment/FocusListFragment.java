/*
 * Shows a pull-to-refresh, paged list of notification messages and sends each tapped row to a
 * topic, profile, feed, comment or in-app web page. getNotificationList sends the request, and
 * GetMsgListByTypeListener turns the wrapped text response into NotificationMsg entries in
 * mNotificationList. After each page it starts one GetDarenListener lookup, which fills in sender
 * avatars and nicknames. NotificationListAdapter shows one row per entry plus a trailing footer,
 * and binding that footer in the HASMORE state fetches the next page, so scrolling to the end
 * drives paging. mLoadState and mIsLoadingMore are shared by the adapter and the listeners; they
 * decide what the footer shows and keep one load-more request in flight at a time.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.jd.wxsq.frameworks.ui.CircleImageView;
import com.jd.wxsq.frameworks.ui.SwipeRefreshRecyclerView;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.activity.OfficialCommentActivity;
import com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity;
import com.jd.wxsq.jzcircle.activity.SelfPhotoDetailActivity;
import com.jd.wxsq.jzcircle.activity.TopicDetailActivity;
import com.jd.wxsq.jzcircle.http.GetDarenInfo;
import com.jd.wxsq.jzcircle.http.GetFeedDetail;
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

public class FocusListFragment extends JzBaseFragment {
    /**
     * Counts calls made with reload false and is never reset by a refresh. The first call finds 0
     * and logs nothing, the second finds 1 and logs one tag, the third finds 2 and logs another,
     * and later calls log nothing.
     */
    private int reloadTime;

    /**
     * Requests one page of messages. With reload true the cursor is 0, so the newest page comes
     * back. With reload false the cursor is the timestamp of the last loaded entry. For example,
     * if the list ends with an entry whose timestamp is 1200, the next page is requested from
     * 1200.
     */
    private void getNotificationList(boolean reload) {
        if(!reload) {
            if(reloadTime == 1) {
                PtagUtils.addPtag("7217.26.3");
            } else if(reloadTime == 2) {
                PtagUtils.addPtag("7217.26.4");
            }
            ++reloadTime;
        }
        // A cursor of 0 is also used for a load-more while the list is still empty, so the first
        // page and a refresh send the same request.
        int timestamp = 0;
        if(!reload && !mNotificationList.isEmpty()) {
            timestamp = mNotificationList.getLast().timestamp;
        }

        GetMsgByType.Req req = new GetMsgByType.Req();
        // The delete request in OnItemLongClick sends the same message type as an int, so the two
        // values must match.
        req.msgtype = "104";
        req.timestamp = timestamp;
        // The body is fetched as plain text rather than through HttpJson, because
        // GetMsgListByTypeListener must strip its wrapper before parsing it. Building that
        // listener with reload true resets mLoadState to HASMORE at once.
        HttpString.get(mActivityContext,
                "http://wq.jd.com/bases/msggw/GetMsgListByType",
                req,
                "", new GetMsgListByTypeListener(reload));
    }

    @Override
    public void initData() {
        // No fetch is made here. Because the footer starts in HASMORE, the first bind of the
        // footer (position 0 of an empty list) starts the first page load.
        mLoadState = LoadState.HASMORE;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        // If wiring the list fails, the failure is printed and the inflated view is returned
        // anyway.
        try {
            // 页面加载
            mSwipeRefreshRecyclerView = ConvertUtil.uncheckedCast(view.findViewById(R.id.notification_list));
            // A pull gesture calls getNotificationList(true).
            mSwipeRefreshRecyclerView.setOnRefreshListener(mOnRefreshListener);

            RecyclerView mRecyclerView = mSwipeRefreshRecyclerView.getRefreshableView();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivityContext));
            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Attaching the adapter makes the RecyclerView bind the footer, and that bind starts
            // loading.
            mRecyclerView.setAdapter(mNotificationListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false and leaves back handling to the caller.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets mIsCreated. Later resumes log the page-view tag, but only
        // while the fragment is marked visible to the user.
        if(!mIsCreated) {
            mIsCreated = true;
        } else {
            if(getUserVisibleHint()) {
                PtagUtils.addPtag("7217.26.1");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // Logs the page-view tag each time the fragment becomes visible after it has first been
        // resumed. Hints that arrive before that are only recorded.
        if(mIsCreated && isVisibleToUser) {
            PtagUtils.addPtag("7217.26.1");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the image loader's in-memory cache for this context when the fragment is
        // destroyed.
        ImageLoader.getInstance().clearMemoryCache(mActivityContext);
    }

    private SwipeRefreshRecyclerView mSwipeRefreshRecyclerView;

    /**
     * Rows in display order. Adapter position i maps to element i, and position size() is the
     * footer. getLast() supplies the paging cursor.
     */
    private LinkedList<NotificationMsg> mNotificationList = new LinkedList<NotificationMsg>();

    private NotificationListAdapter mNotificationListAdapter = new NotificationListAdapter();

    /**
     * What the footer shows. It becomes HASMORE in initData, when a reload listener is built, and
     * on a retry tap. It becomes NOMORE when a page holds fewer than 20 messages. It becomes
     * NETERR on a request failure, a nonzero errCode or a parse error.
     */
    private LoadState mLoadState;
    /**
     * Set when the footer binds in HASMORE and cleared only by a load-more listener (reload false)
     * on success or failure. Repeated footer binds therefore do not start duplicate requests.
     */
    private boolean mIsLoadingMore;

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener();
    /**
     * One listener instance handles every sender-info lookup, for every page.
     */
    private GetDarenListener mGetDarenListener = new GetDarenListener();

    /**
     * Stays false until the first onResume, so setUserVisibleHint logs nothing before then.
     */
    private boolean mIsCreated;
    private boolean mIsVisibleToUser;

    /**
     * One row built from a parsed message. type selects how onBindViewHolder draws the row and
     * where a tap leads. Entries with type above 15 or detailType above 22 are dropped while
     * parsing.
     */
    private class NotificationMsg {
        public String msgId;  // 消息id
        public long id; // 帖子或回帖id
        public long subId; // 关联的回帖
        public int type; // 消息类型
        public String logo; // logo
        public long userId; // 用户id
        public String title; // 昵称
        public String subTitle; // 消息内容
        public String detailImg; // 消息内容配图
        public String detailInfo; // 详细信息
        public int detailType; // 消息详细类型
        public int timestamp; // 拉取通知消息用，标示拉取时间
        public int time; // 显示在界面上的时间
        public int relation;
        public int viprank; // vip等级
    }

    /**
     * Shows a loading dialog and asks for the feed as seen by the logged-in user. If result is 0
     * and dwUserType is 1, it opens OfficialCommentActivity with the feed and user ids from the
     * response. Any other successful response opens the feed owner's PersonalHomePageActivity. A
     * failed request only dismisses the dialog, so nothing opens.
     */
    private void fetchFeedDetail(final long feedId, final long feedOwnerId,
            final long commentId, final int type) {
        showLoading("正在加载...");
        GetFeedDetail.Req reqData = new GetFeedDetail.Req();
        reqData.ddwWatcherId = UserDao.getLoginWid();
        reqData.ddwUserId = feedOwnerId;
        reqData.ddwFeedId = feedId;
        HttpJson.get(mActivityContext, "http://wq.jd.com/appcircle/CircleGetFeedDetail", reqData, "",
                new HttpListener<GetFeedDetail.Req, GetFeedDetail.Resp>() {
            @Override
            public void onSuccess(String reqUrl, GetFeedDetail.Req reqData, GetFeedDetail.Resp respData) {
                // The dialog is dismissed before any navigation, in both callbacks.
                dismissLoading();
                try {
                    if (respData.result == 0) {
                        if (respData.dwUserType == 1) {
                            Intent intent = new Intent(mActivityContext, OfficialCommentActivity.class);
                            intent.putExtra("feedId", respData.ddwFeedId);
                            intent.putExtra("userId", respData.ddwUserId);
                            mActivityContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivityContext, PersonalHomePageActivity.class);
                            intent.putExtra("userId", feedOwnerId);
                            mActivityContext.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(mActivityContext, PersonalHomePageActivity.class);
                        intent.putExtra("userId", feedOwnerId);
                        mActivityContext.startActivity(intent);
                    }
                } catch (Exception e){}
            }
            @Override
            public void onFailure(String reqUrl, GetFeedDetail.Req reqData, Exception exception) {
                dismissLoading();
            }
        });
    }

    private static enum LoadState {
        /**
         * The three footer states that the adapter switches on.
         */
        NOMORE, HASMORE, NETERR
    };

    private class OnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // A refresh resets the cursor to 0. The old rows stay on screen until a successful
            // response clears them.
            getNotificationList(true);
        }
    }

    private class NotificationListViewHolder extends RecyclerView.ViewHolder {

        public NotificationListViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter positions below the list size are message rows; the one extra position after them is
     * the footer.
     */
    private class NotificationListAdapter extends RecyclerView.Adapter<NotificationListViewHolder> {

        private static final int TYPE_NOTIFICATION_ITEM = 1;
        private static final int TYPE_LOADING = 2;
        private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();

        private class OnNetErrClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // A retry only sets HASMORE and rebinds the footer. That rebind sends the request,
                // because mIsLoadingMore was cleared when the failed request finished.
                mLoadState = LoadState.HASMORE;
                mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 entries, positions 0 to 2 are rows and position 3 is the footer.
            return position >= mNotificationList.size() ? TYPE_LOADING : TYPE_NOTIFICATION_ITEM;
        }

        @Override
        public int getItemCount() {
            // The extra item is the footer. The count is at least 1 even when the list is empty,
            // which lets the footer start the first load.
            return mNotificationList.size() + 1;
        }

        @Override
        public NotificationListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NotificationListViewHolder holder;
            if (viewType == TYPE_LOADING) {
                View v = View.inflate(mActivityContext, R.layout.item_load_more, null);
                View neterr = v.findViewById(R.id.item_load_failed);
                // The retry listener is attached once, when the footer is created. Row listeners
                // are set on every bind because they depend on the message.
                neterr.setOnClickListener(mOnNetErrClickListener);
                holder = new NotificationListViewHolder(v);
            } else {
                View v = View.inflate(mActivityContext, R.layout.item_notification_list, null);
                holder = new NotificationListViewHolder(v);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(NotificationListViewHolder holder, int position) {
            // Footer binding: exactly one of the loading, no-more and error views is shown,
            // according to mLoadState.
            if (holder.getItemViewType() == TYPE_LOADING) {
                View view = holder.itemView;
                View loading = view.findViewById(R.id.item_load_more_loading);
                View nomore = view.findViewById(R.id.item_load_more_nomore);
                View neterr = view.findViewById(R.id.item_load_failed);
                if (mLoadState == LoadState.NOMORE) {
                    loading.setVisibility(View.GONE);
                    nomore.setVisibility(View.VISIBLE);
                    neterr.setVisibility(View.GONE);
                } else if (mLoadState == LoadState.HASMORE) {
                    loading.setVisibility(View.VISIBLE);
                    nomore.setVisibility(View.GONE);
                    neterr.setVisibility(View.GONE);
                    // Notifications and scrolling can bind the footer many times. The flag allows
                    // one load-more request per page. Refreshes neither set nor check it.
                    if (!mIsLoadingMore) {
                        mIsLoadingMore = true;
                        getNotificationList(false);
                    }
                } else if (mLoadState == LoadState.NETERR) {
                    loading.setVisibility(View.GONE);
                    nomore.setVisibility(View.GONE);
                    neterr.setVisibility(View.VISIBLE);
                }
            } else {

                // Row holders are recycled, so shared defaults are applied first and each type
                // branch then overrides them.
                NotificationMsg msg = mNotificationList.get(position);

                ImageView logoView = (ImageView) holder.itemView.findViewById(R.id.item_notification_list_headimage);
                if (logoView != null) {
                    // By default the avatar comes from msg.logo, with one placeholder for the
                    // loading, failed and empty cases. Tapping it opens the sender's profile.
                    // Types 1, 2 and 8 replace this with a fixed drawable and no click.
                    ImageLoader.getInstance().displayImage(msg.logo, logoView,
                            R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    logoView.setOnClickListener(new OnPersonHomeClick(msg.userId, msg.id));
                }

                TextView titleView = (TextView) holder.itemView.findViewById(R.id.item_notification_list_nickname);
                if (titleView != null) {
                    titleView.setText(msg.title);
                }

                TextView dsView = (TextView) holder.itemView.findViewById(R.id.item_notification_list_detail_info);
                if (dsView != null) {
                    // The detail line is hidden by default. Only types 4 and 5 show it again.
                    dsView.setVisibility(View.GONE);
                }

                TextView tsView = (TextView) holder.itemView.findViewById(R.id.item_notification_list_timestamp);
                if (tsView != null) {
                    // The displayed time comes from time, not from the paging timestamp.
                    tsView.setText(TimeFormatUtils.format(msg.time));
                }
                {
                    // 恢复视图隐藏
                    View itemView = holder.itemView;
                    // Undoes a GONE set by the limit check at the end of an earlier bind of this
                    // recycled view.
                    itemView.setVisibility(View.VISIBLE);
                    View thumbView = itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumbView != null) {
                        // Only type 8 gives the thumbnail its own click, so it is cleared for all
                        // other rows.
                        thumbView.setOnClickListener(null);
                        thumbView.setClickable(false);
                    }
                }

                // 评论话题
                if (msg.type == 1) {
                    // Type 1: a fixed drawable replaces the avatar and has no click. subTitle is
                    // shown in the nickname slot, the subtitle line is hidden, the detailImg
                    // thumbnail is shown, and tapping the row opens the topic whose id is msg.id.
                    View view = holder.itemView.findViewById(R.id.id_v_sign);
                    if(view != null){
                        if(msg.viprank == 0){
                            view.setVisibility(View.GONE);
                        }
                    }
                    if (logoView != null) {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.circle_message_new, logoView,
                                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        logoView.setOnClickListener(null);
                    }
                    if (titleView != null) {
                        titleView.setText(msg.subTitle);
                    }
                    TextView subTitleView = (TextView) holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitleView != null) {
                        subTitleView.setVisibility(View.GONE);
                    }
                    CircleImageView thumbnailView = (CircleImageView) holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumbnailView != null) {
                        thumbnailView.setVisibility(View.VISIBLE);
                        // The thumbnail URL is a fixed image-host path with detailImg appended, so
                        // detailImg holds only a relative path.
                        ImageLoader.getInstance().displayImage("http://img10.360buyimg.com/dapei/" + msg.detailImg, thumbnailView,
                                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    }
                    holder.itemView.setOnClickListener(new OnTopicClick(msg.id));

                } else if (msg.type == 2) {
                    // Type 2: this uses a different fixed drawable and no thumbnail. Tapping the
                    // row opens a web page through OnViolationClick, whose detail text was reduced
                    // during parsing to the first text element of the feed.
                    View view = holder.itemView.findViewById(R.id.id_v_sign);
                    if(view != null){
                        if(msg.viprank == 0){
                            view.setVisibility(View.GONE);
                        }
                    }
                    if (logoView != null) {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.circle_message_jin, logoView,
                                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        logoView.setOnClickListener(null);
                    }
                    if (titleView != null) {
                        titleView.setText(msg.subTitle);
                    }
                    TextView subTitleView = (TextView) holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitleView != null) {
                        subTitleView.setVisibility(View.GONE);
                    }
                    CircleImageView thumbnailView = (CircleImageView) holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumbnailView != null) {
                        thumbnailView.setVisibility(View.GONE);
                    }
                    holder.itemView.setOnClickListener(new OnViolationClick(msg.msgId, TimeFormatUtils.format(msg.time), msg.title, msg.detailType, msg.detailInfo));
                } else if (msg.type == 3) {
                    // Types 3 to 6 keep the sender's own avatar and nickname, which
                    // GetDarenListener may refresh later. They show subTitle on the subtitle line,
                    // and the sign is shown or hidden according to viprank.
                    View view = holder.itemView.findViewById(R.id.id_v_sign);
                    if(view != null){
                        if(msg.viprank == 0){
                            view.setVisibility(View.GONE);
                        }else{
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    TextView subTitleView = (TextView) holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitleView != null) {
                        subTitleView.setVisibility(View.VISIBLE);
                        subTitleView.setText(msg.subTitle);
                    }
                    CircleImageView thumbnailView = (CircleImageView) holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumbnailView != null) {
                        thumbnailView.setVisibility(View.GONE);
                    }
                    // For type 3, tapping the row does the same as tapping the avatar.
                    holder.itemView.setOnClickListener(new OnPersonHomeClick(msg.userId, msg.id));
                } else if (msg.type == 4) {
                    // Types 4 and 5 also show the thumbnail and detailInfo, and a tap opens the
                    // feed through OnFeedClick.
                    View view = holder.itemView.findViewById(R.id.id_v_sign);
                    if(view != null){
                        if(msg.viprank == 0){
                            view.setVisibility(View.GONE);
                        }else{
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    TextView subTitleView = (TextView) holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitleView != null) {
                        subTitleView.setVisibility(View.VISIBLE);
                        subTitleView.setText(msg.subTitle);
                    }
                    CircleImageView thumbnailView = (CircleImageView) holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumbnailView != null) {
                        thumbnailView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("http://img10.360buyimg.com/dapei/" + msg.detailImg, thumbnailView,
                                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    }
                    TextView dsInfoView = (TextView) holder.itemView.findViewById(R.id.item_notification_list_detail_info);
                    if (dsInfoView != null) {
                        dsInfoView.setVisibility(View.VISIBLE);
                        dsInfoView.setText(msg.detailInfo);
                    }
                    holder.itemView.setOnClickListener(new OnFeedClick(msg.userId, msg.id, msg.subId, msg.type, msg.detailType));
                } else if (msg.type == 5) {
                    View view = holder.itemView.findViewById(R.id.id_v_sign);
                    if(view != null){
                        if(msg.viprank == 0){
                            view.setVisibility(View.GONE);
                        }else{
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    TextView subTitleView = (TextView) holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitleView != null) {
                        subTitleView.setVisibility(View.VISIBLE);
                        subTitleView.setText(msg.subTitle);
                    }
                    CircleImageView thumbnailView = (CircleImageView) holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumbnailView != null) {
                        thumbnailView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("http://img10.360buyimg.com/dapei/" + msg.detailImg, thumbnailView,
                                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    }
                    TextView dsInfoView = (TextView) holder.itemView.findViewById(R.id.item_notification_list_detail_info);
                    if (dsInfoView != null) {
                        dsInfoView.setVisibility(View.VISIBLE);
                        dsInfoView.setText(msg.detailInfo);
                    }
                    holder.itemView.setOnClickListener(new OnFeedClick(msg.userId, msg.id, msg.subId, msg.type, msg.detailType));
                } else if (msg.type == 6) {
                    // Type 6 works like types 4 and 5, but the detail line stays hidden from the
                    // shared defaults.
                    View view = holder.itemView.findViewById(R.id.id_v_sign);
                    if(view != null){
                        if(msg.viprank == 0){
                            view.setVisibility(View.GONE);
                        }else{
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    TextView subTitleView = (TextView) holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitleView != null) {
                        subTitleView.setVisibility(View.VISIBLE);
                        subTitleView.setText(msg.subTitle);
                    }
                    CircleImageView thumbnailView = (CircleImageView) holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumbnailView != null) {
                        thumbnailView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("http://img10.360buyimg.com/dapei/" + msg.detailImg, thumbnailView,
                                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    }
                    holder.itemView.setOnClickListener(new OnFeedClick(msg.userId, msg.id, msg.subId, msg.type, msg.detailType));
                } else if (msg.type == 8) {
                    // Type 8: a fixed notice drawable is shown. Tapping the thumbnail opens the
                    // feed, and tapping anywhere else on the row opens a main-page tab through
                    // OnNoticeClick.
                    View view = holder.itemView.findViewById(R.id.id_v_sign);
                    if(view != null){
                        if(msg.viprank == 0){
                            view.setVisibility(View.GONE);
                        }
                    }
                    if (logoView != null) {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.circle_message_notice, logoView,
                                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        logoView.setOnClickListener(null);
                    }
                    if (titleView != null) {
                        titleView.setText(msg.subTitle);
                    }
                    TextView subTitleView = (TextView) holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitleView != null) {
                        subTitleView.setVisibility(View.GONE);
                    }
                    CircleImageView thumbnailView = (CircleImageView) holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumbnailView != null) {
                        thumbnailView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("http://img10.360buyimg.com/dapei/" + msg.detailImg, thumbnailView,
                                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        thumbnailView.setOnClickListener(new OnFeedClick(msg.userId, msg.id, msg.subId, msg.type, msg.detailType));
                    }
                    holder.itemView.setOnClickListener(new OnNoticeClick());
                } else {
                    // Any other type gets no row click, although the avatar click set in the
                    // shared setup remains.
                    holder.itemView.setOnClickListener(null);
                }

                // These are the same limits the parser uses to drop entries. A row that exceeds
                // them is hidden, and the reset near the top of the row bind shows it again when
                // the holder is reused.
                if (msg.type > 15 || msg.detailType > 22) {
                    holder.itemView.setVisibility(View.GONE);
                }

                // Every row, the footer excepted, offers deletion on long press.
                holder.itemView.setOnLongClickListener(new OnItemLongClick(msg.userId, msg.msgId));
            }
        }

        /**
         * Opens an in-app web page for a message through a custom-scheme deep link. The page
         * address carries msgId, the current time, a fixed type value and the encoded detail text.
         */
        private class OnViolationClick implements View.OnClickListener {
            private String mMsgId;
            private String mLogo;
            private String mName;
            private int mType;
            private String mDetail;
            private String mTime;

            public OnViolationClick(String msgId, String time, String name, int type, String detail){
                mMsgId = msgId;
                mTime = time;
                mName = name;
                mType = type;
                mDetail = detail;
            }

            @Override
            public void onClick(View view) {
                try {
                    // Current time in whole seconds.
                    long time = System.currentTimeMillis()/1000;
                    JSONObject object = new JSONObject();
                    // Uri.encode keeps characters such as & or # in the detail from breaking the
                    // query string. The anti-XSS token is appended right after the encoded
                    // content, with no separator added here.
                    object.put("url","http://wqs.jd.com/app/circlefront/style2/chat_weigui.shtml?msgId="+mMsgId+"#time="+time+"&type=13&content="+ Uri.encode(mDetail)+UserDao.getAntiXssToken());
                    object.put("from","app");
                    object.put("ref","http://wqs.jd.com/");
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The whole JSON object is encoded once more and passed as the single param
                    // value of the deep link.
                    intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(object.toString())));
                    startActivity(intent);

                } catch (Exception e) {
                    // JSON or launch errors are printed, and no page opens.
                    e.printStackTrace();
                }

            }
        }

        private class OnNoticeClick implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // Opens the main page deep link on a fixed tab. CLEAR_TOP with SINGLE_TOP finishes
                // the activities above an existing instance of that page and delivers the intent
                // to it, instead of stacking a new one.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setData(Uri.parse("com.jd.jzyc://mainPage?param="
                        + Uri.encode("{\"tab\":\"3\", \"from\":\"app\"}")));
                mActivityContext.startActivity(intent);

            }
        }

        private class OnTopicClick implements View.OnClickListener {
            private long mTopicId;

            public OnTopicClick(long topicId){
                mTopicId = topicId;
            }

            @Override
            public void onClick(View view) {
                // Logs a tag and opens TopicDetailActivity for the stored id.
                PtagUtils.addPtag("7202.3.1");
                Intent intent = new Intent(mActivityContext, TopicDetailActivity.class);
                intent.putExtra("topicId", mTopicId);
                mActivityContext.startActivity(intent);
            }
        }

        private class OnPersonHomeClick implements View.OnClickListener {
            private long mUserId;
            private long mFeedId;

            public OnPersonHomeClick(long userId, long feedId) {
                mUserId = userId;
                mFeedId = feedId;
            }

            @Override
            public void onClick(View view) {
                // Logs a tag. For the account whose login id equals CircleConstants.OFFICIAL_WID,
                // the profile opens directly. Every other viewer waits for fetchFeedDetail, which
                // chooses between the official comment page and the profile.
                PtagUtils.addPtag("7202.3.4");
                long loginWid = UserDao.getLoginWid();
                if (loginWid == CircleConstants.OFFICIAL_WID) { // 该账号直接打开个人主页
                    Intent intent = new Intent(mActivityContext, PersonalHomePageActivity.class);
                    intent.putExtra("userId", mUserId);
                    mActivityContext.startActivity(intent);
                } else {
                    fetchFeedDetail(mFeedId, mUserId, 0, 0);
                }
            }
        }

        private class OnFeedClick implements View.OnClickListener {
            private long mUserId;
            private long mFeedId;
            private long mCommentId;
            private int mType;
            private int mDetailType;

            public OnFeedClick(long userId, long feedId, long commentId, int type, int detailType) {
                mUserId = userId;
                mFeedId = feedId;
                mCommentId = commentId;
                mType = type;
                mDetailType = detailType;
            }

            @Override
            public void onClick(View view) {
                // detailType 22 goes straight to SelfPhotoDetailActivity, whatever the type.
                if(mDetailType==22) {
                    PtagUtils.addPtag("7202.3.7");
                    Intent intent = new Intent(mActivityContext, SelfPhotoDetailActivity.class);
                    intent.putExtra("feedId", mFeedId);
                    intent.putExtra("commentId", -1);
                    mActivityContext.startActivity(intent);
                } else {
                    // Types 4 and 5 log their own tags and fall through to a CommentActivity that
                    // receives subId as commentId plus the type. Any other type, such as 6 or 8,
                    // logs a third tag and opens CommentActivity with commentId -1 and no type.
                    // For example, type 6 with detailType 3 takes that branch.
                    if(mType == 4) {
                        PtagUtils.addPtag("7202.3.5");
                    } else if(mType== 5) {
                        PtagUtils.addPtag("7202.3.6");
                    } else {
                        PtagUtils.addPtag("7202.3.7");
                        Intent intent = new Intent(mActivityContext, CommentActivity.class);
                        intent.putExtra("feedId", mFeedId);
                        intent.putExtra("commentId", -1);
                        mActivityContext.startActivity(intent);
                        // The return stops the shared intent code below from opening a second
                        // activity.
                        return;
                    }
                    Intent intent = new Intent(mActivityContext, CommentActivity.class);
                    intent.putExtra("feedId", mFeedId);
                    intent.putExtra("commentId", mCommentId);
                    intent.putExtra("type", mType);
                    mActivityContext.startActivity(intent);
                }

            }
        }

        private class OnItemLongClick implements View.OnLongClickListener {
            private long mUserId;
            private String mMsgId;

            public OnItemLongClick(long userId, String msgId) {
                mUserId = userId;
                mMsgId = msgId;
            }

            @Override
            public boolean onLongClick(View view) {
                try {
                    // The layout is set after show(), and the delete button is looked up only
                    // after setContentView.
                    final AlertDialog alertDialog = new AlertDialog.Builder(mActivityContext, R.style.JzAlertDialogWhite).create();
                    alertDialog.show();
                    alertDialog.setContentView(R.layout.layout_comment_menu);
                    View delView = alertDialog.findViewById(R.id.del_comment_btn);
                    delView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            // An empty msgId skips both the server update and the local removal.
                            // The update is sent with a NullHttpListener, and the row is removed
                            // locally at once, without waiting for the result.
                            if (!mMsgId.equals("")) {
                                UpdateNotificationMsg.Req req = new UpdateNotificationMsg.Req();
                                req.msgtype = 104;
                                req.msgid = mMsgId;
                                req.wid = mUserId;
                                HttpString.get(mActivityContext,
                                        "http://wq.jd.com/bases/msggw/UpdateMsg",
                                        req,
                                        "", new NullHttpListener());
                                // Removes only the first entry with this msgId. notifyItemRemoved
                                // at that index shifts the following rows and the footer up by
                                // one.
                                for (int i = 0; i < mNotificationList.size(); ++i) {
                                    NotificationMsg nm = mNotificationList.get(i);
                                    if (nm.msgId.equals(mMsgId)) {
                                        mNotificationList.remove(i);
                                        mNotificationListAdapter.notifyItemRemoved(i);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long press.
                return true;
            }
        }

    }

    /**
     * Puts fetched profiles into the list. For each returned profile, every row with a matching
     * userId and a type from 3 to 6 gets a new logo and title and is rebound. Types 1, 2 and 8
     * keep their fixed drawable and subTitle. The work is one pass over the list per profile, and
     * matches are made on the current list, which may have been reloaded since the request.
     */
    private class GetDarenListener extends HttpListener<GetDarenInfo.Req, GetDarenInfo.Resp> {
        @Override
        public void onSuccess(String reqUrl, GetDarenInfo.Req reqData, GetDarenInfo.Resp respData) {
            //解析json
            try {
                // A nonzero retCode leaves the rows unchanged. Errors are printed, and failures
                // are ignored.
                if (respData.retCode == 0) {
                    for (int i = 0; i < respData.darenlist.size(); ++i) {
                        GetDarenInfo.Daren dr = respData.darenlist.get(i);
                        long wid = dr.userId;
                        String logo = dr.log;
                        String nickName = dr.nickName;
                        for (int j = 0; j < mNotificationList.size(); ++j) {
                            if ((mNotificationList.get(j).userId == wid) && (mNotificationList.get(j).type == 3 || mNotificationList.get(j).type == 4
                                    || mNotificationList.get(j).type == 5 || mNotificationList.get(j).type == 6)) {
                                mNotificationList.get(j).logo = logo;
                                mNotificationList.get(j).title = nickName;
                                mNotificationListAdapter.notifyItemChanged(j);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(String reqUrl, GetDarenInfo.Req reqData, Exception exception) {
        }
    }

    private class GetMsgListByTypeListener extends HttpListener<GetMsgByType.Req, String> {
        /**
         * true for a refresh (cursor 0), false for a load-more. It decides whether the list is
         * cleared and whether mIsLoadingMore is reset.
         */
        private boolean mReload;
        public GetMsgListByTypeListener(boolean reload) {
            mReload = reload;
            if (reload) {
                mLoadState = LoadState.HASMORE;
            }
        }
        /**
         * Strips a wrapper around the JSON body. The first pattern removes an optional byte-order
         * mark, an optional "try {" and a leading word followed by "(". The second removes a
         * trailing ")", any semicolons and an optional "} catch (e) {...}". The last two remove
         * commas that come right before ] or }. For example, cb({"a":[1,2,]}); becomes
         * {"a":[1,2]}.
         */
        public String convertToValidJsonString(String str) {
            return str.replaceAll("^\ufeff?(try\\s*\\{\\s*)?\\s*\\w*\\(", "")
                    .replaceAll("\\)\\s*;*\\s*(\\}*\\s*catch\\s*\\(\\s*e\\s*\\)\\s*\\{.*\\}\\s*)?$", "")
                    .replaceAll(",\\s*\\]", "]").replaceAll(",\\s*\\}", "}");
        }
        @Override
        public void onSuccess(String reqUrl, GetMsgByType.Req reqData, String respData) {
            // Only a load-more resets the guard; a refresh never set it.
            if (!mReload) {
                mIsLoadingMore = false;
            }
            String jsonStr = respData;

            //解析json
            try {
                JSONObject json = new JSONObject(convertToValidJsonString(jsonStr));
                JSONObject dataObj = json.getJSONObject("data");
                JSONArray msgList = dataObj.getJSONArray("msgList");
                // Each ReqJson arrives as a string that holds JSON. It is replaced with the parsed
                // object so JsonSerializer can map it to Msg.ReqJson. One malformed entry makes
                // the whole page fail with NETERR.
                for (int i = 0; i < msgList.length(); ++i) {
                    JSONObject msg = msgList.getJSONObject(i);
                    JSONObject req = new JSONObject(msg.getString("ReqJson"));
                    msg.remove("ReqJson");
                    msg.put("ReqJson", req);
                }
                jsonStr = json.toString();
                GetMsgByType.Resp res = (GetMsgByType.Resp) JsonSerializer.unserialize(jsonStr, GetMsgByType.Resp.class);
                // On a nonzero errCode the list is left unchanged and the footer shows the error.
                // The refresh indicator is stopped here because the return skips the final call.
                if (res.errCode != 0) {
                    mSwipeRefreshRecyclerView.setRefreshing(false);
                    mLoadState = LoadState.NETERR;
                    mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
                    return;
                } else {
                    // The list is cleared only when a refresh has succeeded, so a failed refresh
                    // keeps the old rows.
                    if (mReload && !mNotificationList.isEmpty()) {
                        mNotificationList.clear();
                        mNotificationListAdapter.notifyDataSetChanged();
                    }
                    StringBuilder userid = new StringBuilder();
                    for (int i = 0; i < res.data.msgList.size(); ++i) {
                        NotificationMsg notificationMsg = new NotificationMsg();

                        Msg msg = res.data.msgList.get(i);
                        Msg.ReqJson req = msg.ReqJson;
                        Msg.User user = req.user;

                        notificationMsg.type = req.msg_type;
                        notificationMsg.msgId = msg.msgId;
                        // The send time becomes the paging cursor. The display time comes
                        // separately from the request payload.
                        notificationMsg.timestamp = msg.sendTime;

                        notificationMsg.id = req.id;
                        notificationMsg.subId = req.sub_id;

                        notificationMsg.userId = user.wid;
                        notificationMsg.relation = user.relation;
                        notificationMsg.logo = req.dec_pic;
                        notificationMsg.detailImg = req.detail_pic;
                        notificationMsg.title = user.nick_name;
                        notificationMsg.viprank = user.vipRank;

                        notificationMsg.subTitle = req.msg_content;
                        notificationMsg.time = req.time;

                        Msg.MsgDetail detail = req.msg_detail;
                        notificationMsg.detailType = detail.detail_type;
                        notificationMsg.detailInfo = detail.detail_info;

                        // For type 2, detailInfo is a JSON object with a "feed" array. The content
                        // of the first element whose type is "text" replaces it. If there is no
                        // such element, or parsing fails, the original string is kept and the page
                        // continues.
                        if (notificationMsg.type == 2) {
                            try {
                                JSONObject obj = new JSONObject(notificationMsg.detailInfo);
                                JSONArray array = obj.getJSONArray("feed");
                                for (int j = 0; j < array.length(); ++j) {
                                    JSONObject o = array.getJSONObject(j);
                                    if (o.getString("type").equals("text")) {
                                        notificationMsg.detailInfo = o.getString("content");
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Entries past the limits are not added. For example, type 16 is dropped,
                        // and type 8 with detailType 22 is kept.
                        if(notificationMsg.type > 15 || notificationMsg.detailType > 22) {
                        } else {
                            mNotificationList.add(notificationMsg);
                            mNotificationListAdapter.notifyItemInserted(mNotificationList.size() - 1);
                        }
                        // Ids are joined with "|", including those of dropped entries and repeated
                        // ones. A page from users 11, 22 and 11 gives "11|22|11".
                        if(i != 0) {
                            userid.append("|");
                        }
                        userid.append(notificationMsg.userId);
                    }
                    // One lookup per page, sent even when the page is empty, in which case the id
                    // string is empty.
                    GetDarenInfo.Req getDarenReq = new GetDarenInfo.Req();
                    getDarenReq.userid = userid.toString();
                    HttpJson.get(mActivityContext,
                                "http://wq.jd.com/bases/daren/getdaren",
                                getDarenReq,
                                "", mGetDarenListener);
                    // The count is taken from the raw page before filtering. A full page of 20
                    // with 5 dropped entries still leaves HASMORE, and 19 entries set NOMORE.
                    if (res.data.msgList.size() < 20) {
                        mLoadState = LoadState.NOMORE;
                        mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
                    }
                }
            } catch (Exception e) {
                // Any parse or mapping exception sets NETERR. Rows added before the exception
                // remain in the list.
                mLoadState = LoadState.NETERR;
                mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
            }
            // Stops the refresh indicator after both success and a caught error.
            mSwipeRefreshRecyclerView.setRefreshing(false);
        }
        @Override
        public void onFailure(String reqUrl, GetMsgByType.Req reqData, Exception exception) {
            // On a network failure the list is kept, the load-more guard is released when it
            // applies, and the footer switches to the retry view.
            if (!mReload) {
                mIsLoadingMore = false;
            }
            mSwipeRefreshRecyclerView.setRefreshing(false);
            mLoadState = LoadState.NETERR;
            mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
        }
    }

}
