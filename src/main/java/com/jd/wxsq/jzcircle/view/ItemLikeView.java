/*
 * Shows a feed's like control: a toggle icon, a row of liker avatars sized to fit the available
 * width, and a total-count entry that opens the full like list. A host calls init with the feed, a
 * caller-owned list of avatar views and the item position. That binds the icon and measures the
 * avatar row once on pre-draw; the measurement then fetches the like list, rebuilds the shared
 * avatar list and notifies the host context. Tapping the icon sends an add or delete request
 * chosen by the feed's current like flag, and only an accepted response toggles the flag, the
 * count, the avatar list and the icon, then broadcasts the change. The host receives status and
 * item-changed callbacks only when the context implements OnLikeItemListener.
 */
package com.jd.wxsq.jzcircle.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CollectionLikeListActivity;
import com.jd.wxsq.jzcircle.activity.OfficialCommentActivity;
import com.jd.wxsq.jzcircle.activity.PersonalHomeActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.User;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzcircle.http.CircleLikeAdd;
import com.jd.wxsq.jzcircle.http.CircleLikeDel;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the like icon area. The view must be bound by init before any click or update,
 * because the container and avatar list fields are set only there.
 */
public class ItemLikeView extends RelativeLayout implements View.OnClickListener {

    /**
     * Like count meaning the feed's count is not known yet; updateLike sends nothing while the
     * feed reports it.
     */
    private static final int DEFAULT_VALUE = -1;
    /**
     * Avatar row views in display order, owned by the caller and handed in through init.
     * initLikeListArea rebuilds it, updateLikeState adds or removes the current user, and
     * initLikeBar copies at most mMaxLikeSize of them into the container.
     */
    private LinkedList<View> zanAvatarViewList;
    private View likeIcon;
    private TextView likeTotalCountTextView;
    private Feed mFeed;
    private View mLikeArea;
    private View countLayout;
    private View mMoreLikeLayout;
    private ViewGroup mLikeListContainer;
    /**
     * Likers from the last successful fetch; its size decides whether the count entry is shown.
     */
    private ArrayList<User> mLikeList = new ArrayList<User>();
    private OnAvatarClickListener mOnAvatarClickListener = new OnAvatarClickListener();
    private LocalBroadcastManager mBroadcastManager;    // 广播管理器

    /**
     * Number of avatar slots that fit in the row; zero until the pre-draw measurement runs.
     */
    private int mMaxLikeSize;
    /**
     * Total count from the last fetch, -1 until one succeeds.
     */
    private int mLikeCounts = -1;

    /**
     * Implemented by the host context to learn of like status changes and that the item at a
     * position needs redrawing; every call site checks the context type first, so a host may leave
     * it out.
     */
    public interface OnLikeItemListener {
        void onLikeStatusChange(boolean islike);

        void onLikeItemViewChanged(int position);
    }

    private Context mContext;
    private NormalFeedView mFeedView;
    private int mPosition;
    /**
     * Set while a delete or add request is in flight; a second tap of the same kind only shows a
     * busy toast until the response listener clears it.
     */
    private boolean mHasTriggerDecrease;
    private boolean mHasTriggerIncrease;
    private boolean mHasDetectMaxLikeSize;
    private boolean mHasClickMoreBtn;

    public ItemLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_like, this);
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    /**
     * Starts the request opposite to the feed's current flag: a liked feed sends a delete, any
     * other sends an add. Nothing is sent without a logged-in user or while the count is still the
     * unknown marker. The flag itself changes later, in the response listener.
     */
    public void updateLike(Feed feed) {
        mFeed = feed;
        UserInfoBean user = getUserInfo(true);
        if (user != null && mFeed != null && mFeed.getLikeCounts() != DEFAULT_VALUE) {
            if (mFeed.getIsLike() == 1) {
                decreaseLike(mFeed, user, mMaxLikeSize);
            } else {
                increaseLike(mFeed, user, mMaxLikeSize);
            }
        }
    }

    private void decreaseLike(Feed feed, UserInfoBean user, int max) {
        if (!mHasTriggerDecrease) {
            mHasTriggerDecrease = true;
            try {
                CircleLikeDel.Req req = new CircleLikeDel.Req();
                req.ddwUserId = feed.getUserId();
                req.ddwFeedId = feed.getId();
                req.ddwLikeSponsorId = user.getWid();
                req.dwOption = "0";
                HttpJson.get(mContext, "http://wq.circle.example/appcircle/CircleLikeDel", req, "",
                        new CircleLikeDelListener(user, max));
            } catch (Exception e) {
                // Clearing the guard on a synchronous failure lets the user tap again; otherwise
                // it would stay set with no listener to reset it.
                mHasTriggerDecrease = false;
                Log.e("decreaseLike",e.toString());
            }
        } else {

            // A tap while a delete is pending shows a busy toast instead of sending again.
            Toast.makeText(mContext, "服务器忙, 请稍候...", Toast.LENGTH_SHORT).show();

        }

    }

    private void increaseLike(Feed feed, UserInfoBean user, int max) {
        if (!mHasTriggerIncrease) {
            mHasTriggerIncrease = true;
            try {
                CircleLikeAdd.Req req = new CircleLikeAdd.Req();
                req.ddwUserId = feed.getUserId();
                req.ddwFeedId = feed.getId();
                req.ddwUserId_oSponsor = user.getWid();
                HttpJson.get(mContext, "http://wq.circle.example/appcircle/CircleLikeAdd", req, "",
                        new CircleLikeAddListener(user, max));
            } catch (Exception e) {
                mHasTriggerIncrease = false;
                // A synchronous add failure also shows the busy toast, besides clearing the guard.
                Toast.makeText(mContext, "服务器忙, 请稍候...", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "服务器忙, 请稍候...", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Toggles local state using the row capacity measured so far.
     */
    public void updateLikeState(UserInfoBean user) {
        updateLikeState(user, mMaxLikeSize);
    }

    /**
     * Flips the local like state after the server accepted the change, choosing the branch from
     * the feed's current flag, so it must run exactly once per accepted request. Liking puts the
     * user's avatar at the head of the avatar list and adds one to the count; unliking removes the
     * avatar and subtracts one. Either way it notifies the host and broadcasts the feed id. Only
     * the shared list and the feed change here; the container is refilled by initLikeBar.
     */
    private void updateLikeState(UserInfoBean user, int max) {
        int likeTotal = 0;
        // If reading the count throws, the total falls back to 0, so a like then records 1.
        try {
            likeTotal = mFeed.getLikeCounts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mFeed.getIsLike() != 1) {
            //点赞
            if (likeIcon != null) {
                likeIcon.setSelected(true);
            }
            // Inflated without attaching, so initLikeBar can place it into the container later.
            ViewGroup parent = (ViewGroup) LayoutInflater.from(mContext)
                    .inflate(R.layout.item_like_avatar, mLikeListContainer, false);
            LikeAvatarView likeAvatarView = (LikeAvatarView) parent.findViewById(R.id.id_like_avatar);
            ImageLoader.getInstance().displayImage(user.getHeadimgurl(), likeAvatarView,
                    R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
            likeAvatarView.setUserId(user.getWid());
            likeAvatarView.setOnClickListener(mOnAvatarClickListener);
            View v_sign = parent.findViewById(R.id.id_v_sign);
            int rank = user.getVipRank();
            // The VIP badge shows for any nonzero rank.
            if (rank == 0) {
                v_sign.setVisibility(GONE);
            } else {
                v_sign.setVisibility(VISIBLE);
            }

            mFeed.setIsLike(1);
            // Example: a count of 12 becomes 13.
            mFeed.setLikeCounts(likeTotal + 1);

            // Scans the existing avatars by user id so a repeated like, such as after a repeat
            // result from the server, does not add a second avatar for the same user.
            boolean isAdd = false;
            for (View v : zanAvatarViewList) {
                LikeAvatarView likeAvatarView2 = (LikeAvatarView) v.findViewById(R.id.id_like_avatar);
                if (likeAvatarView2.getUserId() == user.getWid()) {
                    isAdd = true;
                    break;
                }
            }

            if (!isAdd) {
                // New likes go first, so the user's own avatar leads the row on the next bind.
                zanAvatarViewList.addFirst(parent);
            }

            // Tells the host that the status changed and that the item at mPosition needs
            // redrawing.
            if (mContext instanceof ItemLikeView.OnLikeItemListener) {
                ((ItemLikeView.OnLikeItemListener) mContext).onLikeStatusChange(true);
                ((ItemLikeView.OnLikeItemListener) mContext).onLikeItemViewChanged(mPosition);
            }

            // 通知ofiicialactivity刷新
            CircleUtils.sendFeedLikeBroadcast(OfficialCommentActivity.class.getSimpleName(), mBroadcastManager, mFeed.getId());

        } else {
            if (likeIcon != null) {
                likeIcon.setSelected(false);
            }

            // Looks up the user's avatar among the container's rendered children; -1, when the
            // user is not shown, removes nothing from the list.
            int index = findMyLikeAvatarIndex(mLikeListContainer, user);

            if (index >= 0) {
                zanAvatarViewList.remove(index);
            }

            // Example: 13 likes become 12.
            int currentTotal = likeTotal - 1;

            mFeed.setIsLike(0);
            mFeed.setLikeCounts(currentTotal);

            if (mContext instanceof ItemLikeView.OnLikeItemListener) {
                ((ItemLikeView.OnLikeItemListener) mContext).onLikeStatusChange(false);
                ((ItemLikeView.OnLikeItemListener) mContext).onLikeItemViewChanged(mPosition);
            }

            // 通知ofiicialactivity刷新
            CircleUtils.sendFeedUnLikeBroadcast(OfficialCommentActivity.class.getSimpleName(), mBroadcastManager, mFeed.getId());

        }
    }

    /**
     * Returns the index of the first container child whose first child is a LikeAvatarView with
     * the user's id, or -1 when none matches. Children whose first child is not an avatar, such as
     * the count entry, are skipped, and any exception while walking the children also yields -1.
     */
    private int findMyLikeAvatarIndex(ViewGroup containerView, UserInfoBean user) {
        int index = -1;
        try {
            for (int i = 0; i < containerView.getChildCount(); i++) {
                ViewGroup parent = (ViewGroup) containerView.getChildAt(i);
                if (parent.getChildAt(0) instanceof LikeAvatarView) {
                    LikeAvatarView likeAvatarView = (LikeAvatarView) parent.getChildAt(0);
                    if (likeAvatarView.getUserId() == user.getWid()) {
                        index = i;
                        return index;
                    }
                }
            }
        } catch (Exception e) {
            index = -1;
            Log.e("avatar",e.toString());
        }
        return index;
    }

    /**
     * Only the like icon area reacts here. It records a tracking tag chosen by whether the feed is
     * liked and by detail type 1 to 4, records none for other types, and then starts the toggle
     * request.
     */
    @Override
    public void onClick(View v) {
        int triggerId = v.getId();
        if (triggerId == R.id.id_like_icon_area) {
            if (mFeed != null && mFeed.getIsLike() == 1) {
                if (mFeed.getDetailType() == 1) {
                    PtagUtils.addPtag("7296.9.19");
                } else if (mFeed.getDetailType() == 2) {
                    PtagUtils.addPtag("7296.10.12");
                } else if (mFeed.getDetailType() == 3) {
                    PtagUtils.addPtag("7296.11.12");
                } else if (mFeed.getDetailType() == 4) {
                    PtagUtils.addPtag("7296.12.12");
                }
            } else {
                if (mFeed.getDetailType() == 1) {
                    PtagUtils.addPtag("7296.9.9");
                } else if (mFeed.getDetailType() == 2) {
                    PtagUtils.addPtag("7296.10.4");
                } else if (mFeed.getDetailType() == 3) {
                    PtagUtils.addPtag("7296.11.4");
                } else if (mFeed.getDetailType() == 4) {
                    PtagUtils.addPtag("7296.12.3");
                }
            }

            updateLike(mFeed);
        }
    }

    /**
     * Requests one more liker than the row can show, so a full row plus one tells the view that
     * more likers exist; for example a capacity of 5 asks for 6. A capacity of 0 sends no request.
     * The context is cast to Activity, so the view must live in an Activity for this call.
     */
    private void fetchLikeList(long feedId, int maxCount, Boolean isRetry) {
        if (maxCount != 0) {
            int fetchCount = maxCount + 1;
            OkHttpUtil.get((Activity) mContext, "http://wq.circle.example/appcircle/CircleGetFeedLikeList"
                    + "?ddwFeedId="
                            + feedId + "&ddwScore=0&dwCounts=" + fetchCount + "&dwScrollFlag=1"
                            + UserDao.getAntiXssToken(),
                    new OnGetLikeListListener(mContext, feedId, maxCount, isRetry));
        }
    }

    /**
     * Gives Gson the generic list-of-User type needed to parse the liker array.
     */
    private class LikeListType extends TypeToken<ArrayList<User>> {
    }

    /**
     * Handles the like list response with one retry: the first request passes false, and a failure
     * or a parse exception refetches with true, which stops any further retries.
     */
    private class OnGetLikeListListener implements OkHttpUtil.GetJsonListener {

        long mFeedId;
        int mMaxCount;
        Boolean mIsRetry;

        public OnGetLikeListListener(Context context, long feedId, int maxCount, Boolean isRetry) {
            mIsRetry = isRetry;
            mFeedId = feedId;
            mMaxCount = maxCount;
        }

        @Override
        public void onFailure() {
            if (!mIsRetry) {
                fetchLikeList(mFeedId, mMaxCount, true);
            }
        }

        /**
         * Only result 0 with a liker array updates state: it replaces mLikeList, stores the server
         * total, rebuilds the avatar list, copies the total into the feed, shows the container and
         * tells the host that the item changed. A nonzero result is ignored without a retry.
         */
        @Override
        public void onSuccess(JSONObject json) {
            try {
                int result = json.getInt("result");
                if (result == 0) {
                    JSONArray jsonArray = json.getJSONArray("vecLikeInfo");
                    if (jsonArray != null) {
                        mLikeList = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToList(jsonArray.toString(),
                                new LikeListType().getType()));
                        // The server total replaces the feed's count, so later toggles add to or
                        // subtract from this value.
                        mLikeCounts = json.getInt("totalCounts");
                        initLikeListArea();
                        if (mFeed != null) {
                            mFeed.setLikeCounts(mLikeCounts);
                            mLikeListContainer.setVisibility(VISIBLE);
                            
                            if (mContext instanceof ItemLikeView.OnLikeItemListener) {
                                ((ItemLikeView.OnLikeItemListener) mContext).onLikeItemViewChanged(mPosition);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                Log.e("onGetLikeListListener",e.toString());
                if (!mIsRetry) {
                    fetchLikeList(mFeedId, mMaxCount, true);
                }
            }
        }
    }

    /**
     * Opens the tapped liker's personal page after recording a tracking tag by detail type; the
     * clicked view must be the LikeAvatarView itself, whose user id was set when it was built.
     */
    private class OnAvatarClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {

            if (mFeed.getDetailType() == 1) {
                PtagUtils.addPtag("7296.9.10");
            } else if (mFeed.getDetailType() == 2) {
                PtagUtils.addPtag("7296.10.5");
            } else if (mFeed.getDetailType() == 3) {
                PtagUtils.addPtag("7296.11.5");
            } else if (mFeed.getDetailType() == 4) {
                PtagUtils.addPtag("7296.12.4");
            }

            LikeAvatarView avatarView = (LikeAvatarView) view;
            goToHomePageById(avatarView.getUserId());
        }
    }

    /**
     * Rebuilds the caller-owned avatar list from mLikeList in server order, one inflated avatar
     * per liker with its id, picture, VIP badge and click handler. The views are not attached
     * here; initLikeBar moves them into the container. An empty mLikeList leaves the list empty.
     */
    private void initLikeListArea() {
        zanAvatarViewList.clear();
        if (mLikeList.size() > 0) {
            int initSize = mLikeList.size();
            for (int i = 0; i < initSize; i++) {
                ViewGroup parentView = (ViewGroup) LayoutInflater.from(mContext)
                        .inflate(R.layout.item_like_avatar, mLikeListContainer, false);
                User userLike = mLikeList.get(i);
                LikeAvatarView likeAvatarView = (LikeAvatarView) parentView.findViewById(R.id.id_like_avatar);
                likeAvatarView.setUserId(userLike.getId());
                ImageLoader.getInstance().displayImage(mLikeList.get(i).getAvatarSrc(), likeAvatarView,
                        R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                View vSignView = parentView.findViewById(R.id.id_v_sign);
                if (userLike.getVipRank() == 0) {
                    vSignView.setVisibility(GONE);
                } else {
                    vSignView.setVisibility(VISIBLE);
                }
                likeAvatarView.setOnClickListener(mOnAvatarClickListener);
                zanAvatarViewList.add(parentView);
            }
        }
    }

    /**
     * Runs on the first pre-draw of the avatar row, once its width is measured, to work out how
     * many avatars fit and then fetch the like list.
     */
    private class OnDetectMaxLikeSizeListener implements ViewTreeObserver.OnPreDrawListener {

        @Override
        public boolean onPreDraw() {
            int width = mLikeListContainer.getMeasuredWidth();
            Resources resources = getResources();
            // Each avatar takes its large icon size plus one spacing on each side.
            int sizePerAvatar = resources.getDimensionPixelSize(R.dimen.circle_icon_size_large) + resources
                    .getDimensionPixelSize(R.dimen.circle_space_four) * 2;
            // Example: a width of 600 px with 80 px icons and 8 px spacing gives 96 per avatar;
            // 600 / 96 = 6, and minus one leaves 5 avatar slots.
            mMaxLikeSize = (width / sizePerAvatar) - 1;
            ViewTreeObserver observer = mLikeListContainer.getViewTreeObserver();
            // Removing the listener keeps the measurement and the fetch from repeating on every
            // frame.
            observer.removeOnPreDrawListener(this);
            // A feed id of -1 sends no fetch.
            if (mFeed.getId() != -1) {
                fetchLikeList(mFeed.getId(), mMaxLikeSize, false);
            }

            // Returning true lets the current frame draw.
            return true;
        }
    }

    /**
     * Binds the like bar for a feed: wires the click handlers, sets the icon from the like flag
     * and reports it to the host, installs the one-time measurement, then refills the container
     * with up to mMaxLikeSize avatars followed by the count entry. A null feed leaves the view
     * untouched.
     */
    private void initLikeBar(Feed feed) {
        if (feed != null) {
            mLikeArea = findViewById(R.id.id_like_icon_area);
            mLikeArea.setOnClickListener(this);
            mMoreLikeLayout = findViewById(R.id.id_like_more);
            mMoreLikeLayout.setOnClickListener(this);

            likeIcon = mLikeArea.findViewById(R.id.id_collocation_like);

            if (feed.getIsLike() == 1) {
                likeIcon.setSelected(true);
                if (mContext instanceof ItemLikeView.OnLikeItemListener) {
                    ((ItemLikeView.OnLikeItemListener) mContext).onLikeStatusChange(true);
                }
            } else {
                likeIcon.setSelected(false);
                if (mContext instanceof ItemLikeView.OnLikeItemListener) {
                    ((ItemLikeView.OnLikeItemListener) mContext).onLikeStatusChange(false);
                }
            }

            // 测量点赞头像区域,以获取最大点赞显示人数
            if (!mHasDetectMaxLikeSize) {
                // The flag is per view instance, so a view bound again measures only once and
                // later binds reuse mMaxLikeSize.
                mHasDetectMaxLikeSize = true;
                ViewTreeObserver observer = mLikeListContainer.getViewTreeObserver();
                observer.addOnPreDrawListener(new OnDetectMaxLikeSizeListener());
            }

            // Clearing first lets each bind start from an empty row, since the same view can be
            // bound again.
            mLikeListContainer.removeAllViews();
            countLayout = LayoutInflater.from(mContext).inflate(R.layout.item_comment_like_count, mLikeListContainer,false);

            // The count entry opens the full like list for a logged-in user; if reading the login
            // user throws, the login screen opens instead and nothing else happens.
            countLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserInfoBean user = getUserInfo(true);
                    if (user != null) {
                       if( mFeed.getDetailType() == 1) {
                            PtagUtils.addPtag("7296.9.11");
                        } else if (mFeed.getDetailType() == 2) {
                            PtagUtils.addPtag("7296.10.6");
                        } else if (mFeed.getDetailType() == 3) {
                            PtagUtils.addPtag("7296.11.6");
                        } else if (mFeed.getDetailType() == 4) {
                            PtagUtils.addPtag("7296.12.5");
                        }
                        
                        Intent intent = new Intent(mContext,CollectionLikeListActivity.class);
                        intent.putExtra("feedId", mFeed.getId());
                        mContext.startActivity(intent);
                    }
                }
            });

            likeTotalCountTextView = (TextView) countLayout.findViewById(R.id.id_like_total);

            // Shows the feed's count; with a null feed the text reads 0.
            if (mFeed != null) {
                likeTotalCountTextView.setText("" + mFeed.getLikeCounts());
            } else {
                likeTotalCountTextView.setText("0");
            }

            // The loop bound is the smaller of capacity and list size: capacity 5 with 3 avatars
            // adds 3, and with 8 it adds 5. Before measurement the capacity is 0, so no avatar is
            // added.
            if (zanAvatarViewList != null) {
                if (zanAvatarViewList.size() > 0) {
                    // 当数据小于限制的头像的个数时，只显示到最后的一个
                    for (int i = 0; i < (mMaxLikeSize <= zanAvatarViewList.size() ? mMaxLikeSize : zanAvatarViewList
                    .size()); i++) {
                        View zanview = zanAvatarViewList.get(i);
                        // An avatar still attached to a row from an earlier bind is detached by
                        // clearing that parent, because Android refuses to add a view that already
                        // has a parent.
                        if (zanview.getParent() != null) {
                            ((ViewGroup) zanview.getParent()).removeAllViews();
                        }
                        mLikeListContainer.addView(zanview);
                    }
                } else {
                    mLikeListContainer.removeAllViews();
                }
            }

            // The count entry always goes last, after the avatars.
            mLikeListContainer.addView(countLayout);

            boolean needShowMoreLikeSize = false;
            // The count entry shows only when a capacity is known and the last fetch returned at
            // least that many likers: with capacity 5, the extra sixth liker fetched shows it,
            // while 4 likers keep it hidden.
            if (mLikeList.size() >= mMaxLikeSize && mMaxLikeSize > 0) {
                needShowMoreLikeSize = true;
            }

            if (needShowMoreLikeSize) {
                countLayout.setVisibility(VISIBLE);
            } else {
                countLayout.setVisibility(GONE);
            }

        }
    }

    /**
     * Must be called before any other method. It sets the container and the shared avatar list
     * that every later step uses, records the position passed back in host callbacks, and binds
     * the bar.
     */
    public void init(Feed feed, LinkedList<View> linkedList, int position) {
        mLikeListContainer = (ViewGroup) findViewById(R.id.id_like_list);
        zanAvatarViewList = linkedList;
        mFeed = feed;
        mPosition = position;
        initLikeBar(feed);
    }

    /**
     * Carries the user and capacity from request time to the response. It clears the add guard
     * first on both outcomes so the user can tap again.
     */
    private class CircleLikeAddListener extends HttpListener<CircleLikeAdd.Req, CircleLikeAdd.Resp> {

        private UserInfoBean mUser;
        private int mMax;

        public CircleLikeAddListener(UserInfoBean user, int max) {
            mUser = user;
            mMax = max;
        }

        @Override
        public void onFailure(String url, CircleLikeAdd.Req req, Exception e) {
            mHasTriggerIncrease = false;
            Toast.makeText(mContext, "服务器忙, 请稍后再试...", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onSuccess(String url, CircleLikeAdd.Req req, CircleLikeAdd.Resp resp) {
            mHasTriggerIncrease = false;
            try {
                // A result outside these three codes leaves the flag, the count and the avatars
                // unchanged.
                int result = resp.result;
                // Result codes APP_CIRCLE_DB_NO_DATA and APP_CIRCLE_LIKE_ADD_REPEAT are handled the same
                // as 0: the local state is toggled.
                switch (result) {
                    case 0:
                        updateLikeState(mUser, mMax);
                        break;
                    case CircleConstants.APP_CIRCLE_DB_NO_DATA:
                        updateLikeState(mUser, mMax);
                        break;
                    case CircleConstants.APP_CIRCLE_LIKE_ADD_REPEAT:
                        updateLikeState(mUser, mMax);
                }
            } catch (Exception e) {
                Log.e("OnCircleLikeAddListener",e.toString());
            }
        }

    }

    /**
     * Follows the same pattern for deletes: the guard is cleared first on both outcomes, and a
     * failure shows a network toast.
     */
    private class CircleLikeDelListener extends HttpListener<CircleLikeDel.Req, CircleLikeDel.Resp> {
        private UserInfoBean mUser;
        private int mMax;

        public CircleLikeDelListener(UserInfoBean user, int max) {
            mUser = user;
            mMax = max;
        }

        @Override
        public void onFailure(String url, CircleLikeDel.Req req, Exception e) {
            mHasTriggerDecrease = false;
            Toast.makeText(mContext, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String url, CircleLikeDel.Req req, CircleLikeDel.Resp resp) {
            mHasTriggerDecrease = false;
            try {
                int result = resp.result;
                // Result code APP_CIRCLE_DB_NO_DATA is handled the same as 0. Other results leave the
                // local state unchanged.
                if (result == CircleConstants.APP_CIRCLE_DB_NO_DATA) {
                    updateLikeState(mUser, mMax);
                } else if (result == 0) {
                    updateLikeState(mUser, mMax);
                }
            } catch (Exception e) {
                Log.e("OnCircleLikeDelListener",e.toString());
            }
        }
    }

    /**
     * Returns the locally stored login user, or null when reading it throws; only in that case,
     * and only when asked, is the login screen started. A null returned without an exception opens
     * nothing, and callers then do nothing.
     */
    private UserInfoBean getUserInfo(boolean isNeedOpenLoginActivity) {
        UserInfoBean userInfo = null;
        try {
            // 获取本地的用户信息
            userInfo = UserDao.getLoginUser();
        } catch (Exception e) {
            if (isNeedOpenLoginActivity) {
                // 打开登录界面
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        }
        return userInfo;
    }

    /**
     * Starts the personal page with the user id as a long extra named userId.
     */
    private void goToHomePageById(long id) {
        Intent homePage = new Intent(mContext, PersonalHomeActivity.class);
        homePage.putExtra("userId", id);
        mContext.startActivity(homePage);
    }

}
