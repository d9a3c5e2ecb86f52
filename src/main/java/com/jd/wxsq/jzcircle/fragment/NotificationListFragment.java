/*
 * Shows a paged, pull-to-refresh list of circle notifications in a RecyclerView and sends taps on
 * each row to the matching screen or web page. Pages are fetched through GetMsgListByTypeListener.
 * A pull-to-refresh asks for a fresh first page, while binding the always-present footer row in
 * state HASMORE asks for the page after the last row's sendTime. Each successful page starts a
 * second request, whose GetDarenListener writes nick names and logos into rows already in
 * mNotificationList. The adapter reads that shared list, mDarenLogos and mLoadState on every bind,
 * and mIsLoadingMore stops footer rebinds from starting a second load-more while one is still
 * pending.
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
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity;
import com.jd.wxsq.jzcircle.activity.SelfPhotoDetailActivity;
import com.jd.wxsq.jzcircle.activity.TopicDetailActivity;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListFragment extends JzBaseFragment {

    /**
     * Drives the footer row: HASMORE makes the footer fetch the next page when it is bound, NOMORE
     * shows the end marker, and NETERR shows a tappable retry view. initData sets it to HASMORE,
     * and so does every reload listener when it is built.
     */
    private LoadState mLoadState;
    /**
     * Becomes true on the first resume while the fragment is visible; from then on
     * setUserVisibleHint logs the page-view tag each time the page becomes visible again.
     */
    private boolean mIsCreated;
    private boolean mIsVisibleToUser;
    private SwipeRefreshRecyclerView mSwipeRefreshRecyclerView;
    /**
     * Counts load-more calls, including the first page fetched by the footer; getNotificationList
     * logs a tag only on the second and third of these calls.
     */
    private int reloadTime = 0;

    /**
     * Rows in display order. The adapter shows one extra footer row at index size(), which is why
     * footer updates call notifyItemChanged(mNotificationList.size()).
     */
    private ArrayList<Msg> mNotificationList = new ArrayList<Msg>();
    /**
     * Logo URL for each user wid, filled by GetDarenListener; a logo is only drawn for rows whose
     * message type is 3 to 6.
     */
    private HashMap<Long, String> mDarenLogos = new HashMap<Long, String>();
    /**
     * True from the start of a load-more request until its success or failure callback; reload
     * requests never touch it.
     */
    private boolean mIsLoadingMore;

    private NotificationListAdapter mNotificationListAdapter = new NotificationListAdapter();
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener();

    /**
     * One listener serves every user-info request; it keeps no per-request state, so each response
     * is applied on its own to whatever rows exist when it arrives.
     */
    private GetDarenListener mGetDarenListener = new GetDarenListener();

    @Override
    public void initData() {
        // Starting in HASMORE means the footer's first bind, on a still-empty list, loads the
        // first page.
        mLoadState = LoadState.HASMORE;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);

        // If the lookup or cast fails, the exception is printed and the bare view is returned, so
        // the list gets no adapter and no refresh listener.
        try {
            mSwipeRefreshRecyclerView = ConvertUtil.uncheckedCast(view.findViewById(R.id.notification_list));
            mSwipeRefreshRecyclerView.setOnRefreshListener(mOnRefreshListener);

            RecyclerView mRecyclerView = mSwipeRefreshRecyclerView.getRefreshableView();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivityContext));
            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // With an empty list the adapter still reports one item, the footer at position 0, so
            // attaching the adapter leads to the first bind that starts loading.
            mRecyclerView.setAdapter(mNotificationListAdapter);
        }
        catch (Exception e) {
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

        // The tag is logged only when the visibility hint is set; that first visible resume also
        // sets mIsCreated, so later hint changes are logged by setUserVisibleHint.
        if (getUserVisibleHint()) {
            if (!mIsCreated) {
                mIsCreated = true;
            }
            PtagUtils.addPtag("7217.23.1");
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;

        // Hints that arrive before the first visible resume are not logged, because mIsCreated is
        // still false; onResume logs that first view instead.
        if (mIsCreated && isVisibleToUser) {
            PtagUtils.addPtag("7217.23.1");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //图片缓存内存同步释放
        ImageLoader.getInstance().clearMemoryCache(mActivityContext);
    }

    /**
     * Requests one page of notifications. When reload is true it asks for the newest page and the
     * listener later replaces the list; when false it asks for the page after the last row and the
     * listener appends it.
     */
    private void getNotificationList(boolean reload) {
        //加载更多埋点
        if (!reload) {
            // reloadTime is checked before it is incremented. On the first load-more it is 0, so
            // nothing is logged and it becomes 1. The second call logs the first tag and it
            // becomes 2, and the third call logs the other tag. Later calls log nothing.
            if (reloadTime == 1) {
                PtagUtils.addPtag("7217.23.3");
            } else if (reloadTime == 2) {
                PtagUtils.addPtag("7217.23.4");
            }
            reloadTime++;
            // The flag is set before the request goes out, so a footer rebind during the request
            // cannot start a duplicate.
            mIsLoadingMore = true;
        }

        // Paging cursor: it stays 0 for a reload or an empty list. Otherwise it is the last row's
        // sendTime; if the last row has sendTime 1500, the request carries 1500.
        int timestamp = 0;
        if (!reload && !mNotificationList.isEmpty()) {
            timestamp = mNotificationList.get(mNotificationList.size() - 1).sendTime;
        }

        // The listener is built here, and its constructor resets mLoadState for reloads before the
        // request is sent. The response is handled as a raw string because the JSON wrapper has to
        // be removed first.
        GetMsgByType.Req req = new GetMsgByType.Req();
        req.timestamp = timestamp;
        HttpString.get(mActivityContext,
                "http://api.circle.example/bases/msggw/GetMsgListByType", req,
                "", new GetMsgListByTypeListener(reload));
    }

    /**
     * Handles one page response. mReload decides whether the list is cleared before the new rows
     * go in and whether mIsLoadingMore is released.
     */
    private class GetMsgListByTypeListener extends HttpListener<GetMsgByType.Req, String> {

        private boolean mReload;

        public GetMsgListByTypeListener(boolean reload) {
            mReload = reload;
            // Resetting the state here lets a pull-to-refresh recover from NOMORE or NETERR, so
            // the footer can page again after the fresh first page.
            if (reload) {
                mLoadState = LoadState.HASMORE;
            }
        }

        //去掉JSONP包装和多余的逗号
        public String convertToValidJsonString(String json) {
            // First removes an optional BOM, an optional "try {" and a callback name with its
            // opening parenthesis. Then removes the closing parenthesis, semicolons and an
            // optional trailing catch block. Finally drops commas that come just before ] or }.
            // Example: cb({"a":[1,2,],}); becomes {"a":[1,2,],}); then {"a":[1,2,],}, then
            // {"a":[1,2],}, and finally {"a":[1,2]}.
            return json.replaceAll("^\uFEFF?(try\\s*\\{\\s*)?\\s*\\w*\\(", "").replaceAll("\\)\\s*;*\\s*(\\}*\\s*catch\\s*\\(\\s*e\\s*\\)\\s*\\{.*\\}\\s*)?$", "")
                    .replaceAll(",\\s*\\]", "]")
                    .replaceAll(",\\s*\\}", "}");
        }

        @Override
        public void onFailure(String url, GetMsgByType.Req req, Exception e) {
            if (!mReload) {
                // Only load-more requests set the flag, so only they clear it.
                mIsLoadingMore = false;
            }
            // Stops the refresh spinner and rebinds the footer so it shows the retry view.
            mSwipeRefreshRecyclerView.setRefreshing(false);
            mLoadState = LoadState.NETERR;
            mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
        }

        @Override
        public void onSuccess(String url, GetMsgByType.Req req, String s) {
            if (!mReload) {
                mIsLoadingMore = false;
            }
            try {
                // Malformed text, missing "data" or "msgList" keys, or a bad ReqJson all throw,
                // and every one of these ends in the catch below, which marks NETERR.
                JSONObject jsonObject = new JSONObject(convertToValidJsonString(s));
                JSONArray msgList = jsonObject.getJSONObject("data").getJSONArray("msgList");

                //ReqJson字段是字符串，替换成对象
                for (int i = 0; i < msgList.length(); i ++) {
                    JSONObject itemJsonObj = msgList.getJSONObject(i);
                    // If any one item's ReqJson string is not valid JSON, this throws and the
                    // whole page is dropped through the catch.
                    JSONObject reqJsonObj = new JSONObject(itemJsonObj.getString("ReqJson"));
                    itemJsonObj.remove("ReqJson");
                    itemJsonObj.put("ReqJson", reqJsonObj);
                }

                GetMsgByType.Resp resp = JsonSerializer.unserialize(jsonObject.toString(), GetMsgByType.Resp.class);
                // A server error is handled like onFailure. Because of the early return, the final
                // setRefreshing call at the end is skipped, so the spinner is stopped here
                // instead.
                if (resp.errCode != 0) {
                    mSwipeRefreshRecyclerView.setRefreshing(false);
                    mLoadState = LoadState.NETERR;
                    mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
                    return;
                }

                // The old rows are cleared only once a valid response has arrived, so a failed
                // refresh keeps them. notifyDataSetChanged runs first, so the inserts below apply
                // to an empty list.
                if (mReload && !mNotificationList.isEmpty()) {
                    mNotificationList.clear();
                    mNotificationListAdapter.notifyDataSetChanged();
                }
                // Builds the wids of every message on the page, filtered-out ones included, joined
                // by "|". For wids 11, 22 and 33 it gives "11|22|33".
                StringBuilder userid = new StringBuilder();
                for (int i = 0; i < resp.data.msgList.size(); i ++) {
                    Msg notificationMsg = resp.data.msgList.get(i);
                    // Only messages with msg_type up to 15 and detail_type up to 22 are kept; a
                    // msg_type of 16, for example, is skipped. Each insert is announced on its
                    // own, which moves the footer down one position.
                    if (notificationMsg.ReqJson.msg_type <= 15 && notificationMsg.ReqJson.msg_detail.detail_type <= 22) {
                        mNotificationList.add(notificationMsg);
                        mNotificationListAdapter.notifyItemInserted(mNotificationList.size() - 1);
                    }
                    if (i != 0) {
                        userid.append("|");
                    }
                    userid.append(notificationMsg.ReqJson.user.wid);
                }
                // Sent after the rows are inserted, so GetDarenListener can find them. It is sent
                // even for an empty page, in which case userid is an empty string.
                GetDarenInfo.Req darenInfoReq = new GetDarenInfo.Req();
                darenInfoReq.userid = userid.toString();
                HttpJson.get(mActivityContext,
                        "http://api.circle.example/bases/daren/getdaren", darenInfoReq,
                        "", mGetDarenListener);

                //彻底没有数据了，最后一条加载更多显示木有更多了
                if (resp.data.msgList.size() < 20) {
                    // The threshold is checked against the raw page count, not the number of rows
                    // kept. A page of 20 with 3 messages filtered out stays HASMORE, while a page
                    // of 19 becomes NOMORE.
                    mLoadState = LoadState.NOMORE;
                    mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
                }
            }
            catch (Exception e) {
                // Any parse or mapping error switches the footer to retry.
                mLoadState = LoadState.NETERR;
                mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
            }
            // Runs after success and after a caught error, but not after the errCode early return.
            mSwipeRefreshRecyclerView.setRefreshing(false);
        }
    }

    /**
     * Merges user info into rows that already exist. Rows added after the response arrives do not
     * receive it, and neither do rows of message types outside 3 to 6.
     */
    private class GetDarenListener extends HttpListener<GetDarenInfo.Req, GetDarenInfo.Resp> {

        @Override
        public void onFailure(String url, GetDarenInfo.Req req, Exception e) {

        }

        @Override
        public void onSuccess(String url, GetDarenInfo.Req req, GetDarenInfo.Resp resp) {
            try {
                // A non-zero retCode leaves every row unchanged.
                if (resp.retCode == 0) {
                    for (int i = 0; i < resp.darenlist.size(); i ++) {
                        GetDarenInfo.Daren daren = resp.darenlist.get(i);
                        long userId = daren.userId;
                        String log = daren.log;
                        String nickName = daren.nickName;

                        // Every row of this user whose type is 3 to 6 takes the returned nick
                        // name, and the logo is stored only when such a row exists. Each match is
                        // announced on its own, so only those rows rebind.
                        for (int j = 0; j < mNotificationList.size(); j ++) {
                            if (mNotificationList.get(j).ReqJson.user.wid == userId && (mNotificationList.get(j).ReqJson.msg_type == 3 || mNotificationList.get(j).ReqJson.msg_type == 4 || mNotificationList.get(j).ReqJson.msg_type == 5 || mNotificationList.get(j).ReqJson.msg_type == 6)) {
                                mNotificationList.get(j).ReqJson.user.nick_name = nickName;
                                mDarenLogos.put(userId, log);
                                mNotificationListAdapter.notifyItemChanged(j);
                            }
                        }
                    }

                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the rows of mNotificationList followed by one footer row, whose look comes from
     * mLoadState.
     */
    private class NotificationListAdapter extends RecyclerView.Adapter<NotificationListViewHolder> {

        private static final int TYPE_NOTIFICATION_ITEM = 0x01;
        private static final int TYPE_LOADING = 0x02;

        private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();

        @Override
        public int getItemViewType(int position) {
            // With 3 rows, positions 0 to 2 are notifications and position 3 is the footer.
            return position >= mNotificationList.size() ? TYPE_LOADING : TYPE_NOTIFICATION_ITEM;
        }

        @Override
        public int getItemCount() {
            // The extra item is the footer, which is present even when the list is empty.
            return mNotificationList.size() + 1;
        }

        @Override
        public NotificationListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NotificationListViewHolder holder;
            // The retry listener is attached once, when a footer holder is created, and stays on
            // that view through rebinds.
            if (viewType == TYPE_LOADING) {
                // The view is inflated with no parent, and the holder wraps it.
                View v = View.inflate(mActivityContext, R.layout.item_load_more, null);
                View neterr = v.findViewById(R.id.item_load_failed);
                neterr.setOnClickListener(mOnNetErrClickListener);
                holder = new NotificationListViewHolder(v);
            }
            else {
                View v = View.inflate(mActivityContext, R.layout.item_notification_list, null);
                holder = new NotificationListViewHolder(v);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(NotificationListViewHolder holder, int position) {
            // Footer bind: exactly one of the loading, end and retry views is shown, according to
            // mLoadState.
            if (holder.getItemViewType() == TYPE_LOADING) {
                View view = holder.itemView;
                View loading = view.findViewById(R.id.item_load_more_loading);
                View nomore = view.findViewById(R.id.item_load_more_nomore);
                View neterr = view.findViewById(R.id.item_load_failed);

                if (mLoadState == LoadState.NOMORE) {
                    loading.setVisibility(View.GONE);
                    nomore.setVisibility(View.VISIBLE);
                    neterr.setVisibility(View.GONE);
                }
                else if (mLoadState == LoadState.HASMORE) {
                    // A footer bind in HASMORE is what starts pagination. mIsLoadingMore stops
                    // repeated binds from stacking requests. A retry tap also comes back here,
                    // after setting HASMORE.
                    loading.setVisibility(View.VISIBLE);
                    nomore.setVisibility(View.GONE);
                    neterr.setVisibility(View.GONE);
                    if (!mIsLoadingMore) {
                        getNotificationList(false);
                    }
                }
                else if (mLoadState == LoadState.NETERR) {
                    loading.setVisibility(View.GONE);
                    nomore.setVisibility(View.GONE);
                    neterr.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Holders are recycled, so the first part of this bind resets the shared views
                // (logo, thumbnail click, title, detail info) before the per-type branches fill
                // them in.
                final Msg notificationMsg = mNotificationList.get(position);
                ImageView logo = holder.itemView.findViewById(R.id.item_notification_list_headimage);
                // The logo is cleared before any image is loaded, so a recycled holder never shows
                // the previous row's image.
                logo.setImageDrawable(null);
                String darenLogo = mDarenLogos.get(notificationMsg.ReqJson.user.wid);
                // Only user types 3 to 6 use the looked-up logo, and system types draw their own
                // drawable below. If the logo hasn't arrived yet, the image stays empty until
                // GetDarenListener rebinds the row.
                if (darenLogo != null && notificationMsg.ReqJson.msg_type >= 3 && notificationMsg.ReqJson.msg_type <= 6) {
                    ImageLoader.getInstance().displayImage(darenLogo,
                            logo, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                }
                // The thumbnail's click is removed by default; types 8 and 9 set it again below.
                View thumbView = holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                if (thumbView != null) {
                    thumbView.setOnClickListener(null);
                    thumbView.setClickable(false);
                }
                // The title defaults to the nick name; system types overwrite it with msg_content.
                TextView title = holder.itemView.findViewById(R.id.item_notification_list_nickname);
                title.setMaxEms(15);
                if (title != null) {
                    title.setText(notificationMsg.ReqJson.user.nick_name);
                }
                // Detail info is hidden by default; types 4 and 5 show it.
                TextView detailInfo = holder.itemView.findViewById(R.id.item_notification_list_detail_info);
                if (detailInfo != null) {
                    detailInfo.setVisibility(View.GONE);
                }
                TextView timestamp = holder.itemView.findViewById(R.id.item_notification_list_timestamp);
                if (timestamp != null) {
                    timestamp.setText(TimeFormatUtils.format(notificationMsg.ReqJson.time));
                }

                holder.itemView.setVisibility(View.VISIBLE);
                // Types 1, 2, 8, 9 and 10 share a system look: a fixed drawable logo with no
                // click, msg_content as the title, and no subtitle. Type 1 also shows the
                // detail_pic thumbnail, and the row opens the topic.
                if (notificationMsg.ReqJson.msg_type == 1) {
                    View sign = holder.itemView.findViewById(R.id.id_v_sign);
                    if (sign != null && notificationMsg.ReqJson.user.vipRank == 0) {
                        sign.setVisibility(View.GONE);
                    }
                    if (logo != null) {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.circle_message_new,
                                logo, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        logo.setOnClickListener(null);
                    }
                    if (title != null) {
                        title.setText(notificationMsg.ReqJson.msg_content);
                    }
                    TextView subTitle = holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitle != null) {
                        subTitle.setVisibility(View.GONE);
                    }
                    CircleImageView thumb = holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumb != null) {
                        thumb.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("http://img.circle.example/dapei/" + notificationMsg.ReqJson.detail_pic,
                                thumb, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    }


                    holder.itemView.setOnClickListener(new OnTopicClick(notificationMsg));
                }
                else if (notificationMsg.ReqJson.msg_type == 2) {
                    View sign = holder.itemView.findViewById(R.id.id_v_sign);
                    if (sign != null && notificationMsg.ReqJson.user.vipRank == 0) {
                        sign.setVisibility(View.GONE);
                    }
                    if (logo != null) {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.circle_message_jin,
                                logo, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        logo.setOnClickListener(null);
                    }
                    if (title != null) {
                        title.setText(notificationMsg.ReqJson.msg_content);
                    }
                    TextView subTitle = holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitle != null) {
                        subTitle.setVisibility(View.GONE);
                    }
                    CircleImageView thumb = holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumb != null) {
                        thumb.setVisibility(View.GONE);
                    }

                    holder.itemView.setOnClickListener(new OnViolationClick(notificationMsg.msgId, TimeFormatUtils.format(notificationMsg.ReqJson.time), notificationMsg.ReqJson.user.nick_name, notificationMsg.ReqJson.msg_detail.detail_type, notificationMsg.ReqJson.msg_detail.detail_info));
                }
                else if (notificationMsg.ReqJson.msg_type == 3) {
                    View sign = holder.itemView.findViewById(R.id.id_v_sign);
                    if (sign != null) {
                        if (notificationMsg.ReqJson.user.vipRank == 0) {
                            sign.setVisibility(View.GONE);
                        } else {
                            sign.setVisibility(View.VISIBLE);
                        }
                    }
                    TextView subTitle = holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitle != null) {
                        subTitle.setVisibility(View.VISIBLE);
                        subTitle.setText(notificationMsg.ReqJson.msg_content);
                    }
                    CircleImageView thumb = holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumb != null) {
                        thumb.setVisibility(View.GONE);
                    }

                    holder.itemView.setOnClickListener(new OnPersonHomeClick(notificationMsg.ReqJson.id));
                }
                else if (notificationMsg.ReqJson.msg_type == 4) {
                    View sign = holder.itemView.findViewById(R.id.id_v_sign);
                    if (sign != null) {
                        if (notificationMsg.ReqJson.user.vipRank == 0) {
                            sign.setVisibility(View.GONE);
                        } else {
                            sign.setVisibility(View.VISIBLE);
                        }
                    }
                    TextView subTitle = holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitle != null) {
                        subTitle.setVisibility(View.VISIBLE);
                        subTitle.setText(notificationMsg.ReqJson.msg_content);
                    }
                    CircleImageView thumb = holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumb != null) {
                        thumb.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("http://img.circle.example/dapei/" + notificationMsg.ReqJson.detail_pic,
                                thumb, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    }
                    TextView detailInfo1 = holder.itemView.findViewById(R.id.item_notification_list_detail_info);
                    if (detailInfo1 != null) {
                        detailInfo1.setVisibility(View.VISIBLE);
                        detailInfo1.setText(notificationMsg.ReqJson.msg_detail.detail_info);
                    }
                    holder.itemView.setOnClickListener(new OnFeedClick(notificationMsg.ReqJson.user.wid, notificationMsg.ReqJson.id, notificationMsg.ReqJson.sub_id, notificationMsg.ReqJson.msg_type, notificationMsg.ReqJson.msg_detail.detail_type));
                }
                else if (notificationMsg.ReqJson.msg_type == 5) {
                    View sign = holder.itemView.findViewById(R.id.id_v_sign);
                    if (sign != null) {
                        if (notificationMsg.ReqJson.user.vipRank == 0) {
                            sign.setVisibility(View.GONE);
                        } else {
                            sign.setVisibility(View.VISIBLE);
                        }
                    }
                    TextView subTitle = holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitle != null) {
                        subTitle.setVisibility(View.VISIBLE);
                        subTitle.setText(notificationMsg.ReqJson.msg_content);
                    }
                    CircleImageView thumb = holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumb != null) {
                        thumb.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("http://img.circle.example/dapei/" + notificationMsg.ReqJson.detail_pic,
                                thumb, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    }
                    TextView detailInfo1 = holder.itemView.findViewById(R.id.item_notification_list_detail_info);
                    if (detailInfo1 != null) {
                        detailInfo1.setVisibility(View.VISIBLE);
                        detailInfo1.setText(notificationMsg.ReqJson.msg_detail.detail_info);
                    }
                    holder.itemView.setOnClickListener(new OnFeedClick(notificationMsg.ReqJson.user.wid, notificationMsg.ReqJson.id, notificationMsg.ReqJson.sub_id, notificationMsg.ReqJson.msg_type, notificationMsg.ReqJson.msg_detail.detail_type));
                }
                else if (notificationMsg.ReqJson.msg_type == 6) {
                    View sign = holder.itemView.findViewById(R.id.id_v_sign);
                    if (sign != null) {
                        if (notificationMsg.ReqJson.user.vipRank == 0) {
                            sign.setVisibility(View.GONE);
                        } else {
                            sign.setVisibility(View.VISIBLE);
                        }
                    }
                    TextView subTitle = holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitle != null) {
                        subTitle.setVisibility(View.VISIBLE);
                        subTitle.setText(notificationMsg.ReqJson.msg_content);
                    }
                    CircleImageView thumb = holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumb != null) {
                        thumb.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("http://img.circle.example/dapei/" + notificationMsg.ReqJson.detail_pic,
                                thumb, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    }

                    holder.itemView.setOnClickListener(new OnFeedClick(notificationMsg.ReqJson.user.wid, notificationMsg.ReqJson.id, notificationMsg.ReqJson.sub_id, notificationMsg.ReqJson.msg_type, notificationMsg.ReqJson.msg_detail.detail_type));
                }
                else if (notificationMsg.ReqJson.msg_type == 8) {
                    View sign = holder.itemView.findViewById(R.id.id_v_sign);
                    if (sign != null && notificationMsg.ReqJson.user.vipRank == 0) {
                        sign.setVisibility(View.GONE);
                    }
                    if (logo != null) {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.circle_message_notice,
                                logo, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        logo.setOnClickListener(null);
                    }
                    if (title != null) {
                        title.setText(notificationMsg.ReqJson.msg_content);
                    }
                    TextView subTitle = holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitle != null) {
                        subTitle.setVisibility(View.GONE);
                    }
                    CircleImageView thumb = holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumb != null) {
                        thumb.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("http://img.circle.example/dapei/" + notificationMsg.ReqJson.detail_pic,
                                thumb, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        thumb.setOnClickListener(new OnFeedClick(notificationMsg.ReqJson.user.wid, notificationMsg.ReqJson.id, notificationMsg.ReqJson.sub_id, notificationMsg.ReqJson.msg_type, notificationMsg.ReqJson.msg_detail.detail_type));
                    }

                    holder.itemView.setOnClickListener(new OnNoticeClick());
                }
                else if (notificationMsg.ReqJson.msg_type == 9) {
                    View sign = holder.itemView.findViewById(R.id.id_v_sign);
                    if (sign != null && notificationMsg.ReqJson.user.vipRank == 0) {
                        sign.setVisibility(View.GONE);
                    }
                    if (logo != null) {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.circle_message_hot,
                                logo, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        logo.setOnClickListener(null);
                    }
                    if (title != null) {
                        title.setText(notificationMsg.ReqJson.msg_content);
                    }
                    TextView subTitle = holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitle != null) {
                        subTitle.setVisibility(View.GONE);
                    }
                    CircleImageView thumb = holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumb != null) {
                        thumb.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("http://img.circle.example/dapei/" + notificationMsg.ReqJson.detail_pic,
                                thumb, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        thumb.setOnClickListener(new OnFeedClick(notificationMsg.ReqJson.user.wid, notificationMsg.ReqJson.id, notificationMsg.ReqJson.sub_id, notificationMsg.ReqJson.msg_type, notificationMsg.ReqJson.msg_detail.detail_type));
                    }

                    holder.itemView.setOnClickListener(new OnTopicClick(notificationMsg));
                }
                else if (notificationMsg.ReqJson.msg_type == 10) {
                    View sign = holder.itemView.findViewById(R.id.id_v_sign);
                    if (sign != null && notificationMsg.ReqJson.user.vipRank == 0) {
                        sign.setVisibility(View.GONE);
                    }
                    if (logo != null) {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.circle_message_new,
                                logo, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                        logo.setOnClickListener(null);
                    }
                    if (title != null) {
                        title.setText(notificationMsg.ReqJson.msg_content);
                    }
                    TextView subTitle = holder.itemView.findViewById(R.id.item_notification_list_subtitle);
                    if (subTitle != null) {
                        subTitle.setVisibility(View.GONE);
                    }
                    CircleImageView thumb = holder.itemView.findViewById(R.id.item_notification_list_thumbnail);
                    if (thumb != null) {
                        thumb.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("http://img.circle.example/dapei/" + notificationMsg.ReqJson.detail_pic,
                                thumb, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    }

                    holder.itemView.setOnClickListener(new OnTopicClick(notificationMsg));
                }
                else {
                    // Other kept types, such as 7 or 11 to 15, only lose any old click listener
                    // and otherwise keep the defaults set above.
                    holder.itemView.setOnClickListener(null);
                }

                // Every notification row, including those in the else branch, gets long-press
                // delete.
                holder.itemView.setOnLongClickListener(new OnItemLongClick(notificationMsg.ReqJson.user.wid, notificationMsg.msgId));
            }
        }

        /**
         * Retry: setting HASMORE and rebinding the footer makes onBindViewHolder start a new
         * load-more, because the failure already cleared mIsLoadingMore.
         */
        private class OnNetErrClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                mLoadState = LoadState.HASMORE;
                mNotificationListAdapter.notifyItemChanged(mNotificationList.size());
            }
        }

        /**
         * Opens the app's main page through its own URI scheme, with a JSON parameter that selects
         * a tab and sub-tab. SINGLE_TOP with CLEAR_TOP reuses a running instance of the target and
         * drops any activities above it.
         */
        private class OnNoticeClick implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(Uri.parse("com.jd.jzyc://mainPage?param=" + Uri.encode("{\"tab\":\"2\", \"from\":\"app\", \"subTab\":\"1\"}")));
                mActivityContext.startActivity(intent);
            }
        }

        /**
         * Opens the screen for one feed entry. Photo-like entries (detail type 22) go to
         * SelfPhotoDetailActivity; all others go to CommentActivity with the feed id, comment id
         * and message type.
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
                // 点赞打包图
                if (mDetailType == 22) {
                    PtagUtils.addPtag("7202.3.7");
                    Intent intent = new Intent(mActivityContext, SelfPhotoDetailActivity.class);
                    intent.putExtra("feedId", mFeedId);
                    intent.putExtra("commentId", -1);
                    mActivityContext.startActivity(intent);
                }
                else { //点赞相关埋点
                    // The tag depends on the message type. Any type other than 4 or 5, for example
                    // 6, 8 or 9, logs the same tag as the detail-type-22 case.
                    if (mType == 4) {
                        PtagUtils.addPtag("7202.3.5");
                    }
                    else if (mType == 5) {
                        PtagUtils.addPtag("7202.3.6");
                    }
                    else { //回复点赞动态评论
                        PtagUtils.addPtag("7202.3.7");
                    }

                    Intent intent = new Intent(mActivityContext, CommentActivity.class);
                    intent.putExtra("feedId", mFeedId);
                    intent.putExtra("commentId", mCommentId);
                    intent.putExtra("type", mType);
                    mActivityContext.startActivity(intent);
                }

            }
        }

        /**
         * Opens PersonalHomePageActivity with the id given at construction.
         */
        private class OnPersonHomeClick implements View.OnClickListener {

            private long mUserId;

            public OnPersonHomeClick(long userId) {
                mUserId = userId;
            }

            @Override
            public void onClick(View v) {
                //埋点-进入个人主页
                PtagUtils.addPtag("7202.3.4");

                Intent intent = new Intent(mActivityContext, PersonalHomePageActivity.class);
                intent.putExtra("userId", mUserId);
                mActivityContext.startActivity(intent);
            }
        }

        /**
         * Holds the whole Msg. Type 10 opens a web-view deep link whose parameter is a URL-encoded
         * JSON object with url, from and ref; every other type opens the native topic screen with
         * the id, msg_type and sub_id.
         */
        private class OnTopicClick implements View.OnClickListener {

            private Msg mNotificationMsg;

            public OnTopicClick(Msg notificationMsg) {
                mNotificationMsg = notificationMsg;
            }

            @Override
            public void onClick(View v) {
                if (mNotificationMsg.ReqJson.msg_type == 10) {
                    String url = "http://m.circle.example/app/circlefront/style2/circlevotetopicdetail.html?tid=" + mNotificationMsg.ReqJson.id + "&ptag=38910.1.3";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    JSONObject jsonObject = new JSONObject();
                    // Only put can throw JSONException; if it does, the exception is printed and
                    // nothing is opened.
                    try {
                        jsonObject.put("url", url);
                        jsonObject.put("from", "app");
                        jsonObject.put("ref", "http://m.circle.example/");
                        intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObject.toString())));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Intent intent = new Intent(mActivityContext, TopicDetailActivity.class);
                    intent.putExtra("topicId", mNotificationMsg.ReqJson.id);
                    intent.putExtra("topicType", mNotificationMsg.ReqJson.msg_type);
                    intent.putExtra("subId", mNotificationMsg.ReqJson.sub_id);
                    mActivityContext.startActivity(intent);
                }
            }
        }

        /**
         * Opens the violation web page for one message. The arguments are copied from the row at
         * bind time, so the click does not depend on the row's position later.
         */
        private class OnViolationClick implements View.OnClickListener {

            private String mMsgId;
            private String mTime;
            private String mName;
            private String mLogo;
            private String mDetail;
            private int mType;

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
                    // The current time in seconds since the epoch, sent in the URL fragment.
                    long t = System.currentTimeMillis()/1000;
                    JSONObject jsonObj = new JSONObject();
                    // msgId goes in the query. The time, type and URL-encoded detail text go in
                    // the fragment, and UserDao's token is appended to the end unencoded. The
                    // resulting JSON is encoded again when it becomes the deep-link parameter.
                    jsonObj.put("url", "http://m.circle.example/app/circlefront/style2/chat_weigui.shtml?msgId=" + mMsgId + "#time=" + t + "&type=" + mType + "&content=" + Uri.encode(mDetail) + UserDao.getAntiXssToken());
                    jsonObj.put("from", "app");
                    jsonObj.put("ref", "http://m.circle.example/");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObj.toString())));
                    startActivity(intent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Shows a menu on long press whose single action deletes this message, both on the server
         * and in the list.
         */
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
                    final AlertDialog alertDialog = new AlertDialog.Builder(mActivityContext, R.style.JzAlertDialogWhite).create();
                    // The custom layout is applied after show(), and the delete button is then
                    // looked up in that layout. If the lookup fails, the catch prints the error
                    // and the long press is still consumed.
                    alertDialog.show();
                    alertDialog.setContentView(R.layout.layout_comment_menu);
                    View delView = alertDialog.findViewById(R.id.del_comment_btn);
                    delView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before anything else, so it closes even when
                            // the id is empty.
                            alertDialog.dismiss();
                            // An empty message id sends nothing and removes nothing.
                            if (mMsgId.equals("")) {
                                return;
                            }

                            // The update result is ignored through NullHttpListener; the row is
                            // removed below straight away, without waiting for the server.
                            UpdateNotificationMsg.Req req = new UpdateNotificationMsg.Req();
                            req.msgid = mMsgId;
                            req.wid = mUserId;
                            HttpString.get(mActivityContext,
                                    "http://api.circle.example/bases/msggw/UpdateMsg", req,
                                    "", new NullHttpListener());

                            // Removes only the first row with a matching msgId and announces its
                            // position, which moves the footer up one position.
                            for (int i = 0; i < mNotificationList.size(); i ++) {
                                Msg msg = mNotificationList.get(i);
                                if (msg.msgId.equals(mMsgId)) {
                                    mNotificationList.remove(i);
                                    mNotificationListAdapter.notifyItemRemoved(i);
                                    break;
                                }
                            }
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long press, so the row's normal click listener does
                // not also fire.
                return true;
            }
        }
    }

    /**
     * A pull-to-refresh always asks for the newest page, replacing the list once the response
     * arrives.
     */
    private class OnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            getNotificationList(true);
        }
    }

    /**
     * A plain holder; binding looks up its child views by id each time.
     */
    private class NotificationListViewHolder extends RecyclerView.ViewHolder {

        public NotificationListViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The footer states: NOMORE shows the end marker, HASMORE loads the next page on bind, and
     * NETERR shows the retry view.
     */
    private enum LoadState {
        NOMORE, HASMORE, NETERR,
    }
}
