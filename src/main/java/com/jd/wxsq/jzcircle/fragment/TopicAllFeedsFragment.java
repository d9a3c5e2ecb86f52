/*
 * Lists a topic's feeds page by page, using the fields and handler inherited from
 * TopicHotFeedsFragment. initData and update send the same feed-list request, guarded by
 * isUrlRequesting, with mScore as the cursor. GetAllFeedsListListener clears the list when the
 * cursor was 0, appends the page and stores the next cursor. A local broadcast registered in
 * onCreate carries a feed id, an image path and an app code, and fetchFeedAndShare loads that
 * feed's detail, puts it at the top and shares it three seconds later. delete removes a feed by id
 * and announces the smaller count by local broadcast.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.jd.wxsq.commonbusiness.ShareCircleUtils;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.http.CircleGetAllFeedInTopic;
import com.jd.wxsq.jzcircle.http.CircleGetFeedDetail;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.ConvertUtil;

import org.json.JSONObject;

public class TopicAllFeedsFragment extends TopicHotFeedsFragment {

    /**
     * Paging cursor: 0 requests the first page and makes the reply replace the list, and each
     * successful reply stores ddwNextScore here for the next request.
     */
    protected long mScore = 0;
    private BroadcastReceiver mCollocationAddedReceiver;

    public TopicAllFeedsFragment() {
    }

    /**
     * setUserVisibleHint can run before onCreate, so this flag keeps the visit tag from being
     * logged until the fragment has been created.
     */
    private boolean mIsCreate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsCreate = true;
        // Gives each instance a distinct string made of the class name, "@" and the hex hash code.
        mFrom = TopicAllFeedsFragment.class.getSimpleName() + "@" + Integer.toHexString(hashCode());

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mActivityContext);
        mCollocationAddedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Missing extras read as 0 or null; a share code of 0 matches no share case, so
                // the feed is only loaded and shown.
                long feedId = intent.getLongExtra("ddwFeedId", 0);
                String matchImagePath = intent.getStringExtra("matchImagePath");
                int shareApp = intent.getIntExtra("shareApp", 0);
                fetchFeedAndShare(feedId, matchImagePath, shareApp);
            }
        };

        // Registered here and removed in onDestroy, so broadcasts reach only a live fragment.
        IntentFilter filter = new IntentFilter("com.jd.wxsq.jzcircle.fragment.TopicAllFeedsFragment");
        broadcastManager.registerReceiver(mCollocationAddedReceiver, filter);
    }

    @Override
    public void delete(long feedId) {
        // Only the first feed with a matching id is removed; with no match nothing changes and no
        // broadcast is sent.
        for (int i = 0; i < mFeedsData.size(); i++) {
            Feed f = mFeedsData.get(i);
            if (f.getId() == feedId) {
                mFeedsData.remove(i);
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent("com.jd.wxsq.app.ACTION_TOPIC_ALL_FEEDS_COUNT_DECREASED");
                LocalBroadcastManager.getInstance(mActivityContext).sendBroadcast(intent);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mCollocationAddedReceiver);
    }

    protected void fetchFeedAndShare(long feedId, String collocationImagePath, int shareApp) {
        long wid = 0;
        try {
            // Any exception while reading the logged-in user leaves the id at 0, and the request
            // is still sent.
            wid = UserDao.getLoginUser().getWid();
        } catch (Exception e) {
        }

        CircleGetFeedDetail.Req req = new CircleGetFeedDetail.Req();
        req.ddwFeedId = feedId;
        req.ddwUserId = wid;
        req.dwOption = 100;
        String url = "http://api.example/appcircle/CircleGetFeedDetail";
        // The feed id, image path and share code are carried by the listener so the reply can use
        // them.
        HttpString.get(mActivityContext, url, req, "", new CircleGetFeedDetailListener(feedId, collocationImagePath, shareApp));
    }

    @Override
    public void initData() {
        // Skips while a request is in flight; the flag is cleared in both callbacks of
        // GetAllFeedsListListener.
        if (!isUrlRequesting) {
            CircleGetAllFeedInTopic.Req req = new CircleGetAllFeedInTopic.Req();
            req.ddwUserId = UserDao.getLoginWid();
            req.dwCounts = mPageSize;
            req.dwOption = 1;
            req.dwScrollFlag = 1;
            req.dwTopicId = mTopicId;
            req.ddwScore = mScore;
            isUrlRequesting = true;
            // Replaces any pending message 0 with one due in five seconds.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 5000);
            String url = "http://api.example/appcircle/CircleGetAllFeedInTopic";
            HttpString.get(mActivityContext, url, req, "", new GetAllFeedsListListener());
        }
    }

    @Override
    protected void update() {
        // Sends the same request as initData, continuing from the current mScore, so once a first
        // page has loaded it fetches the next.
        if (!isUrlRequesting) {
            isUrlRequesting = true;
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 5000);
            CircleGetAllFeedInTopic.Req req = new CircleGetAllFeedInTopic.Req();
            req.ddwUserId = UserDao.getLoginWid();
            req.dwCounts = mPageSize;
            req.dwOption = 1;
            req.dwScrollFlag = 1;
            req.dwTopicId = mTopicId;
            req.ddwScore = mScore;
            String url = "http://api.example/appcircle/CircleGetAllFeedInTopic";
            HttpString.get(mActivityContext, url, req, "", new GetAllFeedsListListener());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mIsCreate && isVisibleToUser) {
            PtagUtils.addPtag("7217.11.1");
        }
    }

    private class GetAllFeedsListListener extends HttpListener<CircleGetAllFeedInTopic.Req, String> {
        @Override
        public void onFailure(String url, CircleGetAllFeedInTopic.Req req, Exception e) {
            // Only the last adapter position is redrawn, and the flag is cleared so a later call
            // can retry.
            mIsNoNet = true;
            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            isUrlRequesting = false;
        }

        @Override
        public void onSuccess(String url, CircleGetAllFeedInTopic.Req req, String resp) {
            // Cleared first, so an error code or a parse exception later in this method still
            // allows the next request.
            isUrlRequesting = false;
            try {
                JSONObject json = new JSONObject(resp);
                int resultCode = json.getInt("result");
                if (resultCode != 0) {
                    // A nonzero result leaves the list and the cursor unchanged.
                    return;
                }
                int hasMore = json.getInt("dwHasMore");
                // mHasMore is only set false here, never back to true.
                if (hasMore == 0) {
                    //没有更多
                    mHasMore = false;
                }
                mIsNoNet = false;
                // A nonzero cursor means this reply is a later page and gets appended; a zero
                // cursor means a first page, so old rows are dropped first.
                if (mScore != 0) {
                    PtagUtils.addPtag("7217.11.2");
                } else {
                    mFeedsData.clear();
                    mAdapter.notifyDataSetChanged();
                }

                // mFeeds holds this page only; its feeds are then copied into mFeedsData.
                mFeeds.mFeeds.clear();
                mFeeds.addAll(json.getJSONArray("vecFeedInfo"));
                //设置新的请求值
                mScore = json.getLong("ddwNextScore");
                if (mFeeds.getSize() != 0) {
                    for (Feed feed : mFeeds.mFeeds) {
                        mFeedsData.add(feed);
                        // Template 1 gets a single full refresh after the loop; other templates
                        // are told of each insertion at the end of the list.
                        if (mTemplate != 1) {
                            mAdapter.notifyItemInserted(mFeedsData.size() - 1);
                        }
                    }
                    if (mTemplate == 1) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty page only redraws the last adapter position.
                    mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class CircleGetFeedDetailListener extends HttpListener<CircleGetFeedDetail.Req, String> {

        long feedId;
        String collocationImagePath;
        int shareApp;

        public CircleGetFeedDetailListener(long feedId, String collocationImagePath, int shareApp) {
            this.feedId = feedId;
            this.collocationImagePath = collocationImagePath;
            this.shareApp = shareApp;
        }

        /**
         * A failed request is dropped: nothing is added to the list and nothing is shared.
         */
        @Override
        public void onFailure(String url, CircleGetFeedDetail.Req req, Exception e) {

        }

        @Override
        public void onSuccess(String url, CircleGetFeedDetail.Req req, String resp) {
            try {
                JSONObject json = new JSONObject(resp);
                int resultCode = json.getInt("result");
                if (resultCode == 0) {
                    int type = json.getInt("dwDetailType");

                    // Detail type 6 is read as a SelfPhotoFeed and 0 as a plain Feed; any other
                    // type ends here without adding or sharing.
                    if (type == 6) {
                        SelfPhotoFeed selfPhotoFeed = (SelfPhotoFeed) ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(json.toString(), SelfPhotoFeed.class));
                        //添加SelfPhotoFeed对象
                        mFeeds.addFirst(selfPhotoFeed);
                    } else if (type == 0) {
                        Feed feed = (Feed) ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(json.toString(), Feed.class));
                        //添加Feed对象
                        mFeeds.addFirst(feed);
                    } else {
                        return;
                    }

                    // The feed just put at the front of mFeeds is taken and placed at the top of
                    // the visible list.
                    final Feed feed2 = mFeeds.mFeeds.get(0);
                    if (mFeeds.getSize() > 0) {
                        mFeedsData.addFirst(feed2);
                        mAdapter.notifyDataSetChanged();

                        // The share reads the nickname, signature and VIP rank from the new feed,
                        // and a rank above 0 marks the sharer as VIP.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                ShareCircleUtils.CircleShareMsg msg = new ShareCircleUtils.CircleShareMsg();
                                msg.setShareImgPath(collocationImagePath);
                                msg.setNickName(feed2.getNikeName());
                                msg.setSignature(feed2.getSignature());
                                msg.setVip(feed2.getVipRank() > 0);
                                ShareCircleUtils shareCircleUtils = new ShareCircleUtils(mActivityContext);
                                // Codes 1 to 5 map in order to WX_CIRCLE, WX_FRIEND, QQ_ZONE,
                                // QQ_FRIEND and WEIBO, each also logging a tag; any other code
                                // shares nothing.
                                switch (shareApp) {
                                    case 1:
                                        shareCircleUtils.share(msg, ShareCircleUtils.ShareAppID.WX_CIRCLE);
                                        PtagUtils.addPtag("", 1);
                                        break;
                                    case 2:
                                        shareCircleUtils.share(msg, ShareCircleUtils.ShareAppID.WX_FRIEND);
                                        PtagUtils.addPtag("", 1);
                                        break;
                                    case 3:
                                        shareCircleUtils.share(msg, ShareCircleUtils.ShareAppID.QQ_ZONE);
                                        PtagUtils.addPtag("", 1);
                                        break;
                                    case 4:
                                        shareCircleUtils.share(msg, ShareCircleUtils.ShareAppID.QQ_FRIEND);
                                        PtagUtils.addPtag("", 1);
                                        break;
                                    case 5:
                                        shareCircleUtils.share(msg, ShareCircleUtils.ShareAppID.WEIBO);
                                        PtagUtils.addPtag("", 1);
                                        break;
                                }
                            }
                        };
                        // Runs 3000 ms later on the inherited handler, after the list refresh
                        // above.
                        mHandler.postDelayed(runnable, 3000);
                    }
                }
            } catch (Exception e) {
                // A parse or cast error before the post is logged, and nothing is shared.
                Log.e("OnGetFeedDetailListener", e.toString());
            }
        }
    }

}
