/*
 * Shows one feed card that pairs a snapshot image with a collocation image, a description and a
 * like button, and keeps the like state in step with the rest of the app. Data arrives through
 * setSnapshotsAndCollocation, which stores the model and the feed and wires the click listeners. A
 * like tap goes to the presenter, which answers through the four IFeedLikeView callbacks. Like and
 * unlike events posted on the EventBus by other screens update the same feed, but only while the
 * view is attached to a window. setFrom should be called so that the presenter and the event
 * filters share one source tag.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.event.FeedLikeEvent;
import com.jd.wxsq.event.FeedUnlikeEvent;
import com.jd.wxsq.jzbigdata.Hermes;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.SnapshotsAndCollocation;
import com.jd.wxsq.jzcircle.presenter.FeedLikePresenter;
import com.jd.wxsq.jzcircle.presenter.IFeedLikePresenter;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ItemSnapshotsCollocationView extends RelativeLayout implements IFeedLikeView{
    private Context                mContext;

    private SquareImageView        mSnapshotsImg;
    private SquareImageView        mCollocation;
    private TextView               mMsgTextView;
    private View                   mLike;
    private Feed                   mFeed;
    private IFeedLikePresenter     mPresenter;
    private String                 mFrom;
    /**
     * Set just before a like request goes to the presenter and cleared by likedSuccess or
     * likedFailed; while it is true, further like taps only show a busy toast and send nothing.
     */
    private boolean                     mHasTriggerIncrease;    //在回调之前用于点击做轻量级的拦截
    /**
     * Same guard for unlike requests, cleared by dislikeSuccess or dislikeFailed.
     */
    private boolean                     mHasTriggerDecrease;    //在回调之前用于点击做轻量级的拦截

    private SnapshotsAndCollocation mSnapshotsAndCollocation;

    public ItemSnapshotsCollocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // mFrom is still null here, so the presenter starts without a source tag until setFrom
        // hands it one.
        mPresenter = new FeedLikePresenter(this, mFrom);

        LayoutInflater.from(context).inflate(R.layout.item_snapshots_collocation, this);
    }

    /**
     * Each call replaces the stored model and feed and installs new listeners, so a recycled view
     * always acts on the item it was last bound to.
     */
    public void setSnapshotsAndCollocation(SnapshotsAndCollocation snapshotsAndCollocation, int position) {
        init(snapshotsAndCollocation);
    }

    public void setFrom(String from) {
        mFrom = from;
        // Forwarded so the presenter and the event filters below compare against the same source
        // value.
        mPresenter.setFrom(from);
    }

    @Override
    public void likedSuccess(Feed feed, UserInfoBean user) {
        // Only the button and the collocation flag change here; the like count on mFeed is changed
        // only by the event handlers below.
        updateLikeView(true);
        mSnapshotsAndCollocation.getCollocation().setIsLike(1);
        mHasTriggerIncrease = false;
    }

    @Override
    public void likedFailed(Feed feed, UserInfoBean user) {
        // Only the guard is cleared, so the button keeps its earlier state and the user can tap
        // again.
        mHasTriggerIncrease = false;
        Toast.makeText(mContext, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dislikeSuccess(Feed feed, UserInfoBean user) {
        updateLikeView(false);
        mSnapshotsAndCollocation.getCollocation().setIsLike(0);
        mHasTriggerDecrease = false;
    }

    @Override
    public void dislikeFailed(Feed feed, UserInfoBean user) {
        mHasTriggerDecrease = false;
        Toast.makeText(mContext, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedLikeEvent(FeedLikeEvent event) {
        // Events with no source tag, or with this view's own source, are skipped; only likes
        // raised under a different source are mirrored here.
        if (TextUtils.isEmpty(event.from) || event.from.equals(mFrom))
            return;
        // The event must also name the bound feed, and nothing is done before a feed is bound.
        if (mFeed == null || event.feedId != mFeed.getId())
            return;
        // For example, a feed showing 5 likes becomes 6, and the button turns selected.
        mFeed.setLikeCounts(mFeed.getLikeCounts() + 1);
        mFeed.setIsLike(1);
        mSnapshotsAndCollocation.getCollocation().setIsLike(1);
        updateLikeView(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedUnlikeEvent(FeedUnlikeEvent event) {
        if (TextUtils.isEmpty(event.from) || event.from.equals(mFrom))
            return;
        if (mFeed == null || event.feedId != mFeed.getId())
            return;
        // For example, a count of 6 drops to 5, and the button is deselected.
        mFeed.setLikeCounts(mFeed.getLikeCounts() - 1);
        mFeed.setIsLike(0);
        mSnapshotsAndCollocation.getCollocation().setIsLike(0);
        updateLikeView(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // attach from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is off screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void init(final SnapshotsAndCollocation snapshotsAndCollocation){
        mSnapshotsAndCollocation = snapshotsAndCollocation;
        mFeed = snapshotsAndCollocation.getFeed();

        mSnapshotsImg = (SquareImageView) findViewById(R.id.snapshots_img);
        //判断图片是全路径还是截取的URL
        if(snapshotsAndCollocation.getSnapshots().getPicUrl().regionMatches(true, 0, "http", 0, 4)) {
            ImageLoader.getInstance().displayImage(snapshotsAndCollocation.getSnapshots().getPicUrl(), mSnapshotsImg, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
        } else {
            ImageLoader.getInstance().displayImage("http://img10.360buyimg.com/dapei/" + snapshotsAndCollocation.getSnapshots().getPicUrl(), mSnapshotsImg, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
        }

        mCollocation = (SquareImageView) findViewById(R.id.collocation_img);
        //判断图片是全路径还是截取的URL
        if(snapshotsAndCollocation.getCollocation().getPicUrl().regionMatches(true, 0, "http", 0, 4)) {
            ImageLoader.getInstance().displayImage(snapshotsAndCollocation.getCollocation().getPicUrl(), mCollocation, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
        } else {
            ImageLoader.getInstance().displayImage("http://img10.360buyimg.com/dapei/" + snapshotsAndCollocation.getCollocation().getPicUrl(), mCollocation, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
        }
        // Tapping the collocation image logs the click tags and opens CommentActivity for the
        // bound feed.
        mCollocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a bound feed the tap does nothing, not even the logging.
                if (mFeed != null) {
                    PtagUtils.addPtag("38944.1.8");
                    PtagUtils.addPtag("7296.11.14");
                    String ptag = "CT.38944.1.8";
                    Hermes.logPvOrderPercent(v.getContext(), ptag);
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    // The whole feed is passed, along with its id fields as separate extras.
                    intent.putExtra("feed", mFeed);
                    intent.putExtra("wDarenLevel", mFeed.getDarenLevel());//达人等级
                    intent.putExtra("feedId", mFeed.getId());
                    intent.putExtra("collocationId", mFeed.getCollocationId());
                    intent.putExtra("userId", mFeed.getUserId());
                    mContext.startActivity(intent);
                }
            }
        });

        mMsgTextView = (TextView) findViewById(R.id.snapshots_sku_describe);
        // An empty description hides the view with GONE, so it takes no space in the layout.
        if(snapshotsAndCollocation.getSnapshots().getMsg().length() > 0){//如果描述是空就不显示
            mMsgTextView.setVisibility(View.VISIBLE);
            mMsgTextView.setText(snapshotsAndCollocation.getSnapshots().getMsg());
        } else{
            mMsgTextView.setVisibility(View.GONE);
        }

        mLike = findViewById(R.id.sku_like);
        // The initial state comes from the collocation: isLike 1 shows selected, and any other
        // value shows unselected.
        mLike.setSelected(snapshotsAndCollocation.getCollocation().getIsLike() == 1);
        mLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFeed != null){
                    // The current selection picks the direction: a selected button sends an
                    // unlike, an unselected one sends a like.
                    if(mLike.isSelected()) {
                        PtagUtils.addPtag("7296.11.10");
                        decreaseLike();
                    } else {
                        PtagUtils.addPtag("7296.11.1");
                        increaseLike();
                    }
                }
            }
        });
    }

    private void updateLikeView(boolean status) {
        mLike.setSelected(status);
    }


    private void decreaseLike() {
        if (!mHasTriggerDecrease) {
            try {
                // The login lookup runs before the guard is set, so if it throws, which is treated
                // as not logged in, the guard stays false and the login screen opens instead.
                UserInfoBean user = UserDao.getLoginUser();
                mHasTriggerDecrease = true;
                mPresenter.onDislikedClick(mContext, mFeed, user);
            } catch (Exception e) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        } else
            Toast.makeText(mContext, "服务器忙, 请稍候...", Toast.LENGTH_SHORT).show();
    }

    private void increaseLike() {
        if (!mHasTriggerIncrease) {
            try {
                UserInfoBean user = UserDao.getLoginUser();
                // Same order as decreaseLike: the guard is set only after a logged-in user has
                // been found.
                mHasTriggerIncrease = true;
                mPresenter.onLikedClick(mContext, mFeed, user);
            } catch (Exception e) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        } else
            Toast.makeText(mContext, "服务器忙, 请稍候...", Toast.LENGTH_SHORT).show();
    }
}
