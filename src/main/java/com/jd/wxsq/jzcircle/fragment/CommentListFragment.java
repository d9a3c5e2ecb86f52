/*
 * Shows a paged list of type-103 messages in a pull-to-refresh RecyclerView and opens a detail
 * screen for each row. A swipe calls getNotificationList(true). Binding the footer row while
 * mLoadState is HASMORE calls getNotificationList(false), which also starts the first load,
 * because the empty list still has a footer at position 0. GetMsgListByTypeListener unwraps and
 * parses the response, filters and appends rows, and sets mLoadState and mIsLoadingMore, which
 * decide what the footer shows next. It then requests user info through GetDarenListener, which
 * patches avatars and nicknames into the matching rows. Row clicks start an activity directly,
 * open a web page through a custom-scheme intent, or first fetch feed detail to choose the comment
 * screen.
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
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.http.CircleGetFeedDetail;
import com.jd.wxsq.jzcircle.http.GetDarenInfo;
import com.jd.wxsq.jzcircle.http.GetMsgByType;
import com.jd.wxsq.jzcircle.http.Msg;
import com.jd.wxsq.jzcircle.http.UpdateMsg;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jzhttp.JsonSerializer;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.TimeFormatUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentListFragment extends JzBaseFragment {
    /**
     * Set only in initView. Every response path of GetMsgListByTypeListener calls
     * setRefreshing(false) on it, so the swipe spinner stops whether the request succeeded or
     * failed.
     */
    private SwipeRefreshRecyclerView mSwipeRefreshRecyclerView;
    /**
     * False until the first onResume. The first resume only sets it, so the visibility report is
     * skipped for that first resume and for any setUserVisibleHint call made before it.
     */
    private boolean mIsCreated;

    /**
     * Backing rows for the adapter. Positions 0 to size-1 map straight to this list and position
     * size is the footer. Rows keep response order, so the last element's sendTime is the cursor
     * for the next page.
     */
    private ArrayList<Msg> mNotificationList = new ArrayList<>();
    private NotificationListAdapter mNotificationListAdapter = new NotificationListAdapter();
    /**
     * Footer state. HASMORE shows a spinner and triggers a load, NOMORE shows the end marker, and
     * NETERR shows a tappable retry view.
     */
    private enum LoadState {
        NOMORE, HASMORE, NETERR
    };
    /**
     * Set to HASMORE by initData and again by the constructor of each reload listener. Set to
     * NOMORE or NETERR only by GetMsgListByTypeListener, and back to HASMORE by the footer's retry
     * click.
     */
    private LoadState mLoadState;
    /**
     * Blocks a second load-more request while one is pending. The footer bind sets it and only
     * non-reload responses clear it, so a reload never touches it.
     */
    private boolean mIsLoadingMore;
    /**
     * One shared listener instance each for the swipe gesture and for the user-info responses.
     */
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener();
    private GetDarenListener mGetDarenListener = new GetDarenListener();

    @Override
    public void initData() {
        mLoadState = LoadState.HASMORE;
    }

    /**
     * Counts load-more calls for reporting. With reloadTime 0 nothing is tagged and it becomes 1;
     * the next call records the first tag and it becomes 2; the next records the second tag and it
     * becomes 3; later calls only increment it.
     */
    private int reloadTime = 0;

    /**
     * Sends one page request. reload=true restarts from the top and replaces the list on success;
     * reload=false continues after the last row already held.
     */
    private void getNotificationList(final boolean reload) {
        // 打点和上报
        if (!reload) {
            if (reloadTime == 1) {
                PtagUtils.addPtag("7217.25.3");
            } else if (reloadTime == 2) {
                PtagUtils.addPtag("7217.25.4");
            }
            reloadTime++;
        }

        // The cursor is 0 for a reload or an empty list, otherwise the last row's sendTime. For
        // example, if the last row has sendTime 1500, the request carries timestamp 1500.
        int timestamp = 0;
        if (!reload && !mNotificationList.isEmpty()) {
            timestamp = mNotificationList.get(mNotificationList.size() - 1).sendTime;
        }
        GetMsgByType.Req req = new GetMsgByType.Req();
        req.timestamp = timestamp;
        // Message type sent as the string "103". The delete request in OnItemLongClick uses the
        // same type as the int 103.
        req.msgtype = "" + 103;
        // The listener's constructor runs here. For a reload it resets mLoadState to HASMORE at
        // request time, before any response arrives.
        HttpString.get(mActivityContext, "http://api.shop.example/bases/msggw/GetMsgListByType", req, "", new GetMsgListByTypeListener(reload));
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is handed back to the fragment machinery
        // rather than added to container here.
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        // Any exception while wiring the list is printed and swallowed, and the inflated view is
        // still returned.
        try {
            mSwipeRefreshRecyclerView = ConvertUtil.<SwipeRefreshRecyclerView>uncheckedCast(view.findViewById(R.id.notification_list));
            mSwipeRefreshRecyclerView.setOnRefreshListener(mOnRefreshListener);
            // The inner RecyclerView gets a vertical linear layout, no overscroll glow and the
            // shared adapter.
            RecyclerView mRecyclerView = mSwipeRefreshRecyclerView.getRefreshableView();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivityContext));
            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Because getItemCount is always at least 1, the first layout binds the footer while
            // mLoadState is HASMORE, and that bind issues the first page request.
            mRecyclerView.setAdapter(mNotificationListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // The back press is never handled here, so it always falls through to the caller.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes report a view only while the fragment is marked visible to the user. A tab
        // switch after creation reports through setUserVisibleHint instead.
        if (!mIsCreated) {
            mIsCreated = true;
        } else {
            if (getUserVisibleHint()) {
                PtagUtils.addPtag("7217.25.1");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports each time the fragment becomes visible after its first resume. A resume while
        // already visible also reports, through onResume.
        if (mIsCreated && isVisibleToUser) {
            PtagUtils.addPtag("7217.25.1");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the image loader's memory cache when the fragment is destroyed, dropping the
        // avatars and thumbnails it holds in memory.
        ImageLoader.getInstance().clearMemoryCache(mActivityContext);
    }

    /**
     * A pull-to-refresh always performs a full reload rather than a page append.
     */
    private class OnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getNotificationList(true);
        }
    }

    /**
     * Holds no view references. Each bind looks its child views up again by id.
     */
    private class NotificationListViewHolder extends RecyclerView.ViewHolder {
        public NotificationListViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Has two view types: message rows, and one trailing footer whose look follows mLoadState. Row
     * views are recycled, so each bind must reset any visibility or listener that another message
     * type may have changed.
     */
    private class NotificationListAdapter extends RecyclerView.Adapter<NotificationListViewHolder> {
        private static final int TYPE_NOTIFICATION_ITEM = 0x01;
        private static final int TYPE_LOADING = 0x02;



        /**
         * One listener instance is shared by every footer view.
         */
        private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();

        private class OnNetErrClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Switching back to HASMORE and rebinding the footer at position size makes
                // onBindViewHolder send a new load-more request, unless one is still pending.
                mLoadState = LoadState.HASMORE;
                mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Any position at or past the row count is the footer. With 0 rows, position 0 is the
            // footer.
            return position >= mNotificationList.size() ? TYPE_LOADING : TYPE_NOTIFICATION_ITEM;
        }

        @Override
        public int getItemCount() {
            // One extra slot for the footer. For example, 20 rows give 21 items, and position 20
            // is the footer.
            return mNotificationList.size() + 1;
        }

        @Override
        public NotificationListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_LOADING) {
                // Inflated with a null parent. The retry view gets its click listener once, at
                // creation, so recycled footers keep it.
                View v = View.inflate(mActivityContext, R.layout.item_load_more, null);
                View neterr = v.findViewById(R.id.item_load_failed);
                neterr.setOnClickListener(mOnNetErrClickListener);
                return new NotificationListViewHolder(v);
            } else {
                View v = View.inflate(mActivityContext, R.layout.item_notification_list, null);
                return new NotificationListViewHolder(v);
            }
        }

        /**
         * Opens the topic detail screen for a type-1 row. The id is passed as the long extra
         * "topicId".
         */
        private class OnTopicClick implements View.OnClickListener {
            private long mTopicId;
            public OnTopicClick(long topicId) {
                mTopicId = topicId;
            }
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7202.3.1");
                Intent intent = new Intent(mActivityContext, TopicDetailActivity.class);
                intent.putExtra("topicId", mTopicId);
                mActivityContext.startActivity(intent);
            }
        }

        /**
         * Opens the personal home page for the given id. It is used for the avatar, with user.wid,
         * and for type-3 rows, with ReqJson.id.
         */
        private class OnPersonHomeClick implements View.OnClickListener {
            private long mUserId;
            public OnPersonHomeClick(long userId) {
                mUserId = userId;
            }
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7202.3.4");
                Intent intent = new Intent(mActivityContext, PersonalHomePageActivity.class);
                intent.putExtra("userId", mUserId);
                mActivityContext.startActivity(intent);
            }
        }

        /**
         * Click handler for type-2 rows. Its onClick builds the page address from mMsgId and
         * mDetail only.
         */
        private class OnViolationClick implements View.OnClickListener {
            private String mMsgId;

            private String mTime;
            private String mName;
            private String mLogo;

            private int mType;
            private String mDetail;
            public OnViolationClick(String msgId, String time, String name, int type, String detail) {
                mMsgId = msgId;
                mTime = time;
                mName = name;
                mType = type;
                mDetail = detail;
            }

            @Override
            public void onClick(View v) {
                try {
                    // Current time in whole seconds, sent as the time value in the page address
                    // fragment.
                    long t = System.currentTimeMillis() / 1000;

                    JSONObject jsonObj = new JSONObject();
                    // The msgId goes in the query string. The fragment carries the time, the fixed
                    // type 13 and the URI-encoded detail, and the token from UserDao is appended
                    // directly after it.
                    jsonObj.put("url", "http://m.shop.example/app/circlefront/style2/chat_weigui.shtml?msgId=" + mMsgId + "#"
                                    + "time=" + t + "&type=" + 13 + "&content=" + Uri.encode(mDetail) + UserDao.getAntiXssToken());
                    jsonObj.put("from", "app");
                    jsonObj.put("ref", "http://m.shop.example/");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The whole JSON object is URI-encoded into the param of a custom-scheme
                    // intent, which is resolved by whatever activity handles that scheme.
                    intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObj.toString())));
                    // Any failure, such as a JSON or activity-start error, is printed and the
                    // click does nothing.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Long-press shows a one-button menu that deletes the message on the server and removes
         * its row locally.
         */
        private class OnItemLongClick implements View.OnLongClickListener {

            private long mUserId;
            private String mMsgId;

            public OnItemLongClick(long userId, String msgId) {
                mUserId = userId;
                mMsgId = msgId;
            }

            @Override
            public boolean onLongClick(View v) {
                try {
                    final AlertDialog alertDialog = new AlertDialog.Builder(mActivityContext, R.style.JzAlertDialogWhite).create();
                    alertDialog.show();

                    // 注意：必须在 show 之后调用 setContentView
                    alertDialog.setContentView(R.layout.layout_comment_menu);
                    // The delete button belongs to the dialog's content layout, so it can only be
                    // found after the content view is set.
                    View delView = alertDialog.findViewById(R.id.del_comment_btn);

                    delView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();

                            // The dialog is dismissed even when no request is sent. Rows with an
                            // empty msgId simply cannot be deleted.
                            if (mMsgId.isEmpty()) {
                                return;
                            }
                            // The delete request is sent without waiting for its result, because
                            // NullHttpListener takes the response. The row is removed locally
                            // whether or not the server succeeds.
                            UpdateMsg.Req req = new UpdateMsg.Req();
                            req.actiontype = 2;
                            req.msgfrom = 2;
                            req.msgid = mMsgId;
                            req.msgtype = 103;
                            req.wid = mUserId;
                            HttpString.get(mActivityContext, "http://api.shop.example/bases/msggw/UpdateMsg", req, "", new NullHttpListener());
                            // Removes only the first row whose msgId matches, then stops. The
                            // index found here is the one passed to notifyItemRemoved, so the
                            // footer and the other rows shift correctly.
                            for (int i = 0; i < mNotificationList.size(); ++i) {
                                Msg msg = mNotificationList.get(i);
                                if (msg.msgId.equals(mMsgId)) {
                                    mNotificationList.remove(i);
                                    mNotificationListAdapter.notifyItemRemoved(i);
                                    return;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true so the long-press is consumed and the row's click listener does not
                // also fire. It does so even when showing the dialog threw.
                return true;
            }
        }

        /**
         * Returns to the main page on tab "3". CLEAR_TOP with SINGLE_TOP reuses an existing
         * instance of that page instead of stacking a new one.
         */
        private class OnNoticeClick implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setData(Uri.parse("com.jd.jzyc://mainPage?param=" + Uri.encode("{\"tab\":\"3\", \"from\":\"app\"}")));
                mActivityContext.startActivity(intent);
            }
        }

        /**
         * The footer branch sets visibility only for the three footer views. Row binding first
         * resets the shared fields, then branches on msg_type to set the title, subtitle,
         * thumbnail, detail and click target.
         */
        @Override
        public void onBindViewHolder(final NotificationListViewHolder holder, int position) {
            // 底部加载条目
            if (holder.getItemViewType() == TYPE_LOADING) {
                View view = holder.itemView;
                View loading = view.findViewById(R.id.item_load_more_loading);
                View nomore = view.findViewById(R.id.item_load_more_nomore);
                View neterr = view.findViewById(R.id.item_load_failed);
                // Exactly one of the three footer views is shown for each state. If mLoadState is
                // null, none of the branches runs.
                if (mLoadState == LoadState.NOMORE) {
                    loading.setVisibility(View.GONE);
                    nomore.setVisibility(View.VISIBLE);
                    neterr.setVisibility(View.GONE);
                } else if (mLoadState == LoadState.HASMORE) {
                    loading.setVisibility(View.VISIBLE);
                    nomore.setVisibility(View.GONE);
                    neterr.setVisibility(View.GONE);
                    // A bind of the footer in HASMORE sends a request unless one is still pending.
                    // The spinner stays until a response sets NOMORE or NETERR, or more rows push
                    // the footer away.
                    if (!mIsLoadingMore) {
                        mIsLoadingMore = true;
                        getNotificationList(false);
                    }
                } else if (mLoadState == LoadState.NETERR) {
                    loading.setVisibility(View.GONE);
                    nomore.setVisibility(View.GONE);
                    neterr.setVisibility(View.VISIBLE);
                }
                return;
            }

            // Safe to index because getItemViewType sends every position of size or more to the
            // footer branch.
            final Msg notificationMsg = mNotificationList.get(position);

            // The default avatar is dec_pic, which GetDarenListener may later replace for types 3
            // to 6. Types 1, 2 and 8 swap in a local drawable below.
            ImageView logo = (ImageView)holder.itemView.findViewById(R.id.item_notification_list_headimage);
            if (logo != null) {
                ImageLoader.getInstance().displayImage(
                        notificationMsg.ReqJson.dec_pic, logo, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo
                );
                logo.setOnClickListener(new OnPersonHomeClick(notificationMsg.ReqJson.user.wid));
            }

            // The thumbnail's click is cleared because holders are recycled. Only type 8 gives it
            // a click listener again.
            ImageView thumbView = (ImageView)holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
            if (thumbView != null) {
                thumbView.setOnClickListener(null);
                thumbView.setClickable(false);
            }

            TextView title = (TextView)holder.itemView.findViewById(R.id.item_notification_list_nickname);
            if (title != null) {
                title.setText(notificationMsg.ReqJson.user.nick_name);
            }

            TextView detailInfo = (TextView)holder.itemView.findViewById(R.id.item_notification_list_detail_info);
            if (detailInfo != null) {
                // Hidden by default. Only types 4, 5 and 15 show it again with the detail text.
                detailInfo.setVisibility(View.GONE);
            }

            TextView timestamp = (TextView)holder.itemView.findViewById(R.id.item_notification_list_timestamp);
            if (timestamp != null) {
                timestamp.setText(TimeFormatUtils.format(notificationMsg.ReqJson.time));
            }

            // Reset because a recycled holder may have been hidden by the type checks at the end
            // of this method.
            holder.itemView.setVisibility(View.VISIBLE);

            // Type 1 shows a local icon, puts msg_content in the title slot, shows the thumbnail
            // and opens the topic detail by ReqJson.id.
            if (notificationMsg.ReqJson.msg_type == 1) {
                View sign = holder.itemView.findViewById(R.id.id_v_sign);
                if (sign != null) {
                    // In this branch the badge is hidden for vipRank 0 but never set visible.
                    if (notificationMsg.ReqJson.user.vipRank == 0) {
                        sign.setVisibility(View.GONE);
                    }
                }

                if (logo != null) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.circle_message_new, logo, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo
                    );
                    logo.setOnClickListener(null);
                }

                if (title != null) {
                    title.setText(notificationMsg.ReqJson.msg_content);
                }

                TextView subTitle = (TextView)holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                if (subTitle != null) {
                    subTitle.setVisibility(View.GONE);
                }

                // Thumbnails are built by appending detail_pic to a fixed image host path. All
                // three placeholder slots use the same empty_photo drawable.
                ImageView thumb = (ImageView)holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                if (thumb != null) {
                    thumb.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                            "http://img.shop.example/dapei/" + notificationMsg.ReqJson.detail_pic,
                            thumb, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo
                    );
                }

                holder.itemView.setOnClickListener(new OnTopicClick(notificationMsg.ReqJson.id));
            } else if (notificationMsg.ReqJson.msg_type == 2) {
                View sign = holder.itemView.findViewById(R.id.id_v_sign);
                if (sign != null) {
                    if (notificationMsg.ReqJson.user.vipRank == 0) {
                        sign.setVisibility(View.GONE);
                    }
                }

                if (logo != null) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.circle_message_jin, logo, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo
                    );
                    logo.setOnClickListener(null);
                }

                if (title != null) {
                    title.setText(notificationMsg.ReqJson.msg_content);
                }

                TextView subTitle = (TextView)holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                if (subTitle != null) {
                    subTitle.setVisibility(View.GONE);
                }

                CircleImageView thumb = (CircleImageView)holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                if (thumb != null) {
                    thumb.setVisibility(View.GONE);

                }

                holder.itemView.setOnClickListener(new OnViolationClick(notificationMsg.msgId, TimeFormatUtils.format(notificationMsg.ReqJson.time), notificationMsg.ReqJson.user.nick_name, notificationMsg.ReqJson.msg_detail.detail_type, notificationMsg.ReqJson.msg_detail.detail_info));
            } else if (notificationMsg.ReqJson.msg_type == 3) {
                View sign = holder.itemView.findViewById(R.id.id_v_sign);
                if (sign != null) {
                    if (notificationMsg.ReqJson.user.vipRank == 0) {
                        sign.setVisibility(View.GONE);
                    } else {
                        sign.setVisibility(View.VISIBLE);
                    }
                }

                TextView subTitle = (TextView)holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                if (subTitle != null) {
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setText(notificationMsg.ReqJson.msg_content);
                }

                CircleImageView thumb = (CircleImageView)holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                if (thumb != null) {
                    thumb.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new OnPersonHomeClick(notificationMsg.ReqJson.id));
            } else if (notificationMsg.ReqJson.msg_type == 4) {
                View sign = holder.itemView.findViewById(R.id.id_v_sign);
                if (sign != null) {
                    if (notificationMsg.ReqJson.user.vipRank == 0) {
                        sign.setVisibility(View.GONE);
                    } else {
                        sign.setVisibility(View.VISIBLE);
                    }
                }

                TextView subTitle = (TextView)holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                if (subTitle != null) {
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setText(notificationMsg.ReqJson.msg_content);
                }

                CircleImageView thumb = (CircleImageView)holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                if (thumb != null) {
                    thumb.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                            "http://img.shop.example/dapei/" + notificationMsg.ReqJson.detail_pic,
                            thumb, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo
                    );
                }

                TextView detailInfo1 = (TextView)holder.itemView.findViewById(R.id.item_notification_list_detail_info);
                if (detailInfo1 != null) {
                    detailInfo1.setVisibility(View.VISIBLE);
                    detailInfo1.setText(notificationMsg.ReqJson.msg_detail.detail_info);
                }

                holder.itemView.setOnClickListener(
                        new OnFeedClick(notificationMsg.ReqJson.user.wid,notificationMsg.ReqJson.id, notificationMsg.ReqJson.sub_id, notificationMsg.ReqJson.msg_type, notificationMsg.ReqJson.msg_detail.detail_type));
                    } else if (notificationMsg.ReqJson.msg_type == 5) {
                        View sign = holder.itemView.findViewById(R.id.id_v_sign);
                        if (sign != null) {
                            if (notificationMsg.ReqJson.user.vipRank == 0) {
                                sign.setVisibility(View.GONE);
                            } else {
                                sign.setVisibility(View.VISIBLE);
                            }
                        }

                        TextView subTitle = (TextView)holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                        if (subTitle != null) {
                            subTitle.setVisibility(View.VISIBLE);
                            subTitle.setText(notificationMsg.ReqJson.msg_content);
                        }

                        ImageView thumb = (ImageView)holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                        if (thumb != null) {
                            thumb.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(
                                    "http://img.shop.example/dapei/" + notificationMsg.ReqJson.detail_pic,
                                    thumb, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo
                            );
                        }

                        TextView detailInfo1 = (TextView)holder.itemView.findViewById(R.id.item_notification_list_detail_info);
                        if (detailInfo1 != null) {
                            detailInfo1.setVisibility(View.VISIBLE);
                            detailInfo1.setText(notificationMsg.ReqJson.msg_detail.detail_info);

                        }

                        holder.itemView.setOnClickListener(
                                new OnFeedClick(notificationMsg.ReqJson.user.wid,notificationMsg.ReqJson.id, notificationMsg.ReqJson.sub_id, notificationMsg.ReqJson.msg_type, notificationMsg.ReqJson.msg_detail.detail_type));
                    } else if (notificationMsg.ReqJson.msg_type == 6) {
                View sign = holder.itemView.findViewById(R.id.id_v_sign);
                if (sign != null) {
                    if (notificationMsg.ReqJson.user.vipRank == 0) {
                        sign.setVisibility(View.GONE);
                    } else {
                        sign.setVisibility(View.VISIBLE);
                    }
                }

                TextView subTitle = (TextView)holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                if (subTitle != null) {
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setText(notificationMsg.ReqJson.msg_content);
                }

                ImageView thumb = (ImageView)holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                if (thumb != null) {
                    thumb.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                            "http://img.shop.example/dapei/" + notificationMsg.ReqJson.detail_pic,
                            thumb, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo
                    );
                }

                holder.itemView.setOnClickListener(new OnFeedClick(notificationMsg.ReqJson.user.wid,notificationMsg.ReqJson.id, notificationMsg.ReqJson.sub_id, notificationMsg.ReqJson.msg_type, notificationMsg.ReqJson.msg_detail.detail_type));
            } else if (notificationMsg.ReqJson.msg_type == 8) {
                View sign = holder.itemView.findViewById(R.id.id_v_sign);
                if (sign != null) {
                    if (notificationMsg.ReqJson.user.vipRank == 0) {
                        sign.setVisibility(View.GONE);
                    }
                }

                if (logo != null) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.circle_message_notice, logo, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo
                    );
                    logo.setOnClickListener(null);
                }

                if (title != null) {
                    title.setText(notificationMsg.ReqJson.msg_content);
                }

                TextView subTitle = (TextView)holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                if (subTitle != null) {
                    subTitle.setVisibility(View.GONE);
                }

                ImageView thumb = (ImageView)holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                if (thumb != null) {
                    thumb.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                            "http://img.shop.example/dapei/" + notificationMsg.ReqJson.detail_pic,
                            thumb, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo
                    );
                    thumb.setOnClickListener(new OnFeedClick(notificationMsg.ReqJson.user.wid,notificationMsg.ReqJson.id, notificationMsg.ReqJson.sub_id, notificationMsg.ReqJson.msg_type, notificationMsg.ReqJson.msg_detail.detail_type));
                }

                holder.itemView.setOnClickListener(new OnNoticeClick());
            } else if (notificationMsg.ReqJson.msg_type == 15) {
                View sign = holder.itemView.findViewById(R.id.id_v_sign);
                if (sign != null) {
                    if (notificationMsg.ReqJson.user.vipRank == 0) {
                        sign.setVisibility(View.GONE);
                    } else {
                        sign.setVisibility(View.VISIBLE);
                    }
                }

                TextView subTitle = (TextView)holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                if (subTitle != null) {
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setText(notificationMsg.ReqJson.msg_content);
                }

                CircleImageView thumb = (CircleImageView)holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                if (thumb != null) {
                    thumb.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                            "http://img.shop.example/dapei/" + notificationMsg.ReqJson.detail_pic,
                            thumb, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo
                    );
                }

                TextView detailInfo1 = (TextView)holder.itemView.findViewById(R.id.item_notification_list_detail_info);
                if (detailInfo1 != null) {
                    detailInfo1.setVisibility(View.VISIBLE);
                    detailInfo1.setText(notificationMsg.ReqJson.msg_detail.detail_info);
                }

                holder.itemView.setOnClickListener(
                        new OnFeedClick(notificationMsg.ReqJson.user.wid,notificationMsg.ReqJson.id, notificationMsg.ReqJson.sub_id, notificationMsg.ReqJson.msg_type, notificationMsg.ReqJson.msg_detail.detail_type));
            } else {
                // Any other msg_type gets no click target, and its fields keep the defaults set
                // before the branch.
                holder.itemView.setOnClickListener(null);
            }

            // 不支持的消息类型或内容类型不显示
            if (notificationMsg.ReqJson.msg_type > 15) {
                // For example, msg_type 16 is hidden. The empty row stays in the list and still
                // counts in getItemCount.
                holder.itemView.setVisibility(View.GONE);
            }

            if (notificationMsg.ReqJson.msg_detail.detail_type > 22) {
                holder.itemView.setVisibility(View.GONE);
            }

            // Every message row, including hidden ones, gets the long-press delete menu, keyed by
            // user.wid and msgId.
            holder.itemView.setOnLongClickListener(new OnItemLongClick(notificationMsg.ReqJson.user.wid, notificationMsg.msgId));
        }

        /**
         * Routes a row click by msg_type and, for types 4 and 5, by detail_type as well. Some
         * routes start an activity directly; others call fetchFeedDetail first.
         */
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
            public void onClick(View v) {
                // Types 4 and 5 each record their own tag, then pick a screen by detail_type. Any
                // detail_type other than 22, 11 or 12 records the tag and does nothing more.
                if (mType == 4 || mType == 5) {
                    if (mType == 4) {
                        PtagUtils.addPtag("7202.3.5");
                    } else if (mType == 5) {
                        PtagUtils.addPtag("7202.3.6");
                    }

                    // detail_type 22 opens the photo detail screen directly, with commentId -1
                    // passed as an int extra.
                    if (mDetailType == 22) {
                        PtagUtils.addPtag("7202.3.7");
                        Intent intent = new Intent(mActivityContext, SelfPhotoDetailActivity.class);
                        intent.putExtra("feedId", mFeedId);
                        intent.putExtra("commentId", -1);
                        mActivityContext.startActivity(intent);
                    } else if (mDetailType == 11) {
                        // 官方账号登录时直接进入官方评论页
                        if (UserDao.getLoginWid() == CircleConstants.OFFICIAL_WID) {
                            Intent intent = new Intent(mActivityContext, OfficialCommentActivity.class);
                            intent.putExtra("feedId", mFeedId);
                            intent.putExtra("userId", mUserId);
                            mActivityContext.startActivity(intent);
                        } else {
                            // A non-official login fetches the feed first, and
                            // OnGetFeedDetailListener chooses between the official and the normal
                            // comment screen.
                            fetchFeedDetail(mFeedId, mUserId, mCommentId, mType);
                        }
                    } else if (mDetailType == 12) {
                        fetchFeedDetail(mFeedId, mUserId, mCommentId, mType);
                    }
                }  else if (mType == 15) {
                    String url = "http://m.shop.example/app/circlefront/style2/circlevotetopicdetail.html?tid="+mFeedId+"&ptag=38910.1.1&talkfrom=1";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("url", url);
                        jsonObject.put("from", "app");
                        jsonObject.put("ref", "http://m.shop.example/");

                        intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObject.toString())));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Types 6 and 8, and any other type that reaches here, always fetch feed
                    // detail before navigating.
                    fetchFeedDetail(mFeedId, mUserId, mCommentId, mType);
                }
            }
        }
    }

    /**
     * Shows a blocking loading indicator. Both listener callbacks dismiss it, so every request
     * ends with it hidden.
     */
    private void fetchFeedDetail(long feedId, long feedOwnerId, long commentId, int type) {
        showLoading("正在加载...");
        CircleGetFeedDetail.Req req = new CircleGetFeedDetail.Req();
        req.ddwFeedId = feedId;
        req.ddwUserId = feedOwnerId;
        req.ddwWatcherId = UserDao.getLoginWid();
        // The logged-in user is sent as the watcher, alongside the feed owner and an option value
        // of 100.
        req.dwOption = 100;

        HttpJson.get(mActivityContext, "http://api.shop.example/appcircle/CircleGetFeedDetail", req, "", new OnGetFeedDetailListener(type, feedId, commentId));
    }

    /**
     * Carries the click's type, feed id and comment id so that, after the response, it can pick
     * the target screen and its extras.
     */
    private class OnGetFeedDetailListener extends HttpListener<CircleGetFeedDetail.Req, Feed> {
        int type = 0;
        long feedId = 0;
        long commentId = 0;

        public OnGetFeedDetailListener(int type, long feedId, long commentId) {
            this.type = type;
            this.feedId = feedId;
            this.commentId = commentId;
        }

        @Override
        public void onFailure(String url, CircleGetFeedDetail.Req req, Exception e) {
            // A failed fetch only hides the loading indicator, so the click has no visible effect.
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, CircleGetFeedDetail.Req req, Feed feed) {
            dismissLoading();
            try {
                // 官方帖子跳转到官方评论页，否则跳转到评论页
                int result = feed.result;
                // A feed with result 0 and userType 1 opens the official comment screen with the
                // ids from the response. All other feeds fall through to the normal comment
                // screen.
                if (result == 0 && feed != null) {
                    if (feed.getUserType() == 1) {
                        Intent intent = new Intent(mActivityContext, OfficialCommentActivity.class);
                        intent.putExtra("feedId", feed.getId());
                        intent.putExtra("userId", feed.getUserId());
                        mActivityContext.startActivity(intent);
                        return;
                    }
                }

                // For example, type 6 or 8 opens with commentId -1. Type 4 with sub_id 88 opens
                // with commentId 88 and type 4, so the screen can target that comment.
                if (type != 4 && type != 5) {
                    PtagUtils.addPtag("7202.3.7");
                    Intent intent = new Intent(mActivityContext, CommentActivity.class);
                    intent.putExtra("feedId", feedId);
                    intent.putExtra("commentId", -1);
                    mActivityContext.startActivity(intent);

                } else {
                    Intent intent = new Intent(mActivityContext, CommentActivity.class);
                    intent.putExtra("feedId", feedId);
                    intent.putExtra("commentId", commentId);
                    intent.putExtra("type", type);
                    mActivityContext.startActivity(intent);
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Refreshes the avatar and nickname of loaded rows from the user-info response. A failed
     * request leaves the rows as they are.
     */
    private class GetDarenListener extends HttpListener<GetDarenInfo.Req, GetDarenInfo.Resp> {
        @Override
        public void onFailure(String url, GetDarenInfo.Req req, Exception e) {
        }

        @Override
        public void onSuccess(String url, GetDarenInfo.Req req, GetDarenInfo.Resp resp) {
            try {
                if (resp.retCode == 0) {
                    // For each returned user, every row of type 3, 4, 5 or 6 with a matching wid
                    // is updated and rebound. Rows of other types keep their original data.
                    for(int i = 0; i < resp.darenlist.size(); i++){
                        GetDarenInfo.Daren daren = resp.darenlist.get(i);
                        long userId = daren.userId;
                        String logo = daren.log;
                        String nickName = daren.nickName;
                        for(int j = 0; j < mNotificationList.size(); j++) {
                            if (mNotificationList.get(j).ReqJson.user.wid == userId
                                    && (mNotificationList.get(j).ReqJson.msg_type == 3
                                    || mNotificationList.get(j).ReqJson.msg_type == 4
                                    || mNotificationList.get(j).ReqJson.msg_type == 5
                                    || mNotificationList.get(j).ReqJson.msg_type == 6)) {
                                // The row's data object itself is changed, so the new values
                                // persist across later rebinds and recycling.
                                mNotificationList.get(j).ReqJson.dec_pic = logo;
                                mNotificationList.get(j).ReqJson.user.nick_name = nickName;
                                mNotificationListAdapter.notifyItemChanged(j);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles one page response. mReload, captured at construction, decides whether the list is
     * replaced and whether mIsLoadingMore is cleared.
     */
    private class GetMsgListByTypeListener extends HttpListener<GetMsgByType.Req, String> {
        private boolean mReload;
        public GetMsgListByTypeListener(boolean reload) {
            mReload = reload;
            // Setting HASMORE here, when the reload starts, lets a later footer bind request the
            // next page again after an earlier NOMORE.
            if (reload) {
                mLoadState = LoadState.HASMORE;
            }
        }

        // 響應數據轉換為標準json格式
        public String convertToValidJsonString(String jsonStr){
            // The first pattern drops a leading BOM, an optional "try {" and a callback name with
            // its "(". The second drops the closing ")", semicolons and an optional catch block.
            // The last two remove trailing commas before "]" and "}".
            String newStr = jsonStr.replaceAll("^\ufeff?(try\\s*\\{\\s*)?\\s*\\w*\\(", "") // 把jsonp去掉
                    .replaceAll("\\)\\s*;*\\s*(\\}*\\s*catch\\s*\\(\\s*e\\s*\\)\\s*\\{.*\\}\\s*)?$", "")
                    .replaceAll(",\\s*\\]", "]")  //把list最後多餘的逗號去掉
                    .replaceAll(",\\s*\\}", "}"); //把obj最後多餘的逗號去掉

            return newStr;
        }

        @Override
        public void onFailure(String url, GetMsgByType.Req req, Exception e) {
            // Only a load-more response clears the pending flag, because only the footer bind sets
            // it.
            if (!mReload) {
                mIsLoadingMore = false;
            }
            mSwipeRefreshRecyclerView.setRefreshing(false);
            // Failure shows the retry view. Existing rows are kept, including on a failed reload.
            mLoadState = LoadState.NETERR;
            mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
        }

        @Override
        public void onSuccess(String url, GetMsgByType.Req req, String s) {
            if (!mReload) {
                mIsLoadingMore = false;
            }
            try {
                JSONObject jsonObject = new JSONObject(convertToValidJsonString(s));
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("msgList");
                // 将 ReqJson 字符串转换为 JSON 对象
                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    JSONObject reqJsonObj = new JSONObject(json.getString("ReqJson"));
                    json.remove("ReqJson");
                    json.put("ReqJson", reqJsonObj);
                }

                GetMsgByType.Resp resp = (GetMsgByType.Resp) JsonSerializer.unserialize(jsonObject.toString(), GetMsgByType.Resp.class);
                // A non-zero errCode is handled like a network failure: the spinner stops, the
                // retry footer shows and the list is left unchanged.
                if (resp.errCode != 0) {
                    mSwipeRefreshRecyclerView.setRefreshing(false);
                    mLoadState = LoadState.NETERR;
                    mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
                    return;
                }
                // The old rows are cleared only once a reload response has parsed successfully, so
                // the previous list stays visible during the request.
                if (mReload && !mNotificationList.isEmpty()) {
                    mNotificationList.clear();
                    mNotificationListAdapter.notifyDataSetChanged();
                }

                // Collects the wid of every returned message, including filtered ones, joined by
                // "|". For example, wids 5 and 7 give "5|7".
                StringBuilder userid = new StringBuilder();
                for (int i=0; i<resp.data.msgList.size(); i++) {
                    Msg msg = resp.data.msgList.get(i);
                    // 评论列表过滤消息类型和内容类型
                    if (msg.ReqJson.msg_type <= 15 && msg.ReqJson.msg_detail.detail_type <= 22) {
                        mNotificationList.add(msg);
                        // Each kept row is inserted at the end, just before the footer, with its
                        // own insert notification.
                        mNotificationListAdapter.notifyItemInserted(mNotificationList.size() - 1);
                    }

                    if(i != 0){
                        userid.append("|");
                    }
                    userid.append(msg.ReqJson.user.wid);
                }

                // 获取发帖人信息
                GetDarenInfo.Req darenInfoReq = new GetDarenInfo.Req();
                // The user-info request goes out even when the page is empty, in which case userid
                // is an empty string.
                darenInfoReq.userid = userid.toString();
                HttpJson.get(mActivityContext,"http://api.shop.example/bases/daren/getdaren", darenInfoReq, "", mGetDarenListener);

                // The page size test uses the raw count from the server, before filtering. For
                // example, 20 returned with 3 filtered still leaves HASMORE, while 19 returned
                // switches the footer to NOMORE.
                if (resp.data.msgList.size() < 20) {
                    mLoadState = LoadState.NOMORE;
                    mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
                }
            } catch (Exception e) {
                // Any parse or mapping error shows the retry footer. Rows appended before the
                // error stay in the list.
                mLoadState = LoadState.NETERR;
                mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
            }
            // Stops the swipe spinner on every success path except the errCode path, which has
            // already returned after stopping it.
            mSwipeRefreshRecyclerView.setRefreshing(false);
        }
    }
}
