/*
 * Renders a feed's like bar: a like toggle icon, a row of liker avatars, and a tile with the total
 * like count. initData sets the icon's selected state, and when likers are given, initLikeListArea
 * builds one avatar view per liker into mZanAvatarViewList. initData then refills the container
 * with at most mMaxLikeSize of those avatars, followed by the total tile. Tapping the icon area
 * passes the feed and the current user to the presenter. Tapping an avatar opens that user's home
 * page, and tapping the total tile opens the full like list.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CollectionLikeListActivity;
import com.jd.wxsq.jzcircle.activity.presenter.ICircleDetailBaseActivityPresenter;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.User;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

public class DetailLikeBarItemView extends FrameLayout implements View.OnClickListener {

    private Context mContext;
    private String mFrom;

    public DetailLikeBarItemView(Context context) {
        this(context, null);
    }

    public DetailLikeBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_like, this);
        initView();
    }

    /**
     * like start
     */
    private View mLikeBarLikeLayout;
    private View mLikeBarLikeIcon;
    private View mLikeBarMoreLikeLayout;

    /**
     * Filled by initLikeListArea with one inflated avatar layout per liker and read by initData;
     * it holds every liker, and the cap is applied only when the avatars are added.
     */
    private LinkedList<View> mZanAvatarViewList = new LinkedList<>();
    private ViewGroup mLikeBarLikeListContainer;
    private boolean mHasDetectMaxLikeSize = false;
    /**
     * A single listener instance serves every avatar, because the user id is read from the tapped
     * view rather than captured.
     */
    private OnAvatarClickListener mOnAvatarClickListener = new OnAvatarClickListener();

    private void initView() {


        mLikeBarLikeLayout = findViewById(R.id.id_like_icon_area);
        mLikeBarLikeIcon = findViewById(R.id.id_collocation_like);
        mLikeBarMoreLikeLayout = findViewById(R.id.id_like_more);
        mLikeBarLikeListContainer = (ViewGroup) findViewById(R.id.id_like_list);

        mLikeBarLikeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.id_like_icon_area:
                // The presenter receives the feed and the user info, and may receive a null
                // presenter call guard only through the check below.
                UserInfoBean userInfo = CircleUtils.getUserInfo(mContext, true);
                if (mPresenter != null) {
                    mPresenter.onLikeStateChange(mContext, mFeed, userInfo);
                }
                break;
            default:
                break;
        }
    }


    private ICircleDetailBaseActivityPresenter mPresenter;

    private Feed mFeed;

    private int mMaxLikeSize;

    private long mFeedId;

    /**
     * feed must not be null, because its id is read straight away. A feed's isLike of exactly 1
     * marks the icon as selected; every other value clears it.
     */
    public void initData(Feed feed, ICircleDetailBaseActivityPresenter presenter, ArrayList<User> vecLikeInfoList, int maxLikeSize) {
        mFeed = feed;
        mFeedId = mFeed.getId();
        mPresenter = presenter;
        mMaxLikeSize = maxLikeSize;

        //收藏
        if (feed.getIsLike() == 1) {
            mLikeBarLikeIcon.setSelected(true);
        } else {
            mLikeBarLikeIcon.setSelected(false);
        }

        //like
        if (vecLikeInfoList != null && vecLikeInfoList.size() > 0) {
            initLikeListArea(vecLikeInfoList);
        }

        // Cleared before rebuilding so that repeated binds don't stack avatars or tiles.
        mLikeBarLikeListContainer.removeAllViews();

        // Inflated against the container for layout params but not attached, so it can be added
        // last, after the avatars.
        View allLikeLayout = LayoutInflater.from(mContext).inflate(R.layout.item_comment_like_count, mLikeBarLikeListContainer, false);
        View likebtn_layout = allLikeLayout;

        likebtn_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转 到所有like
                try {
                    UserDao.getLoginUser();

                    Intent intentLike = new Intent(mContext, CollectionLikeListActivity.class);
                    // The activity receives the feed id captured at bind time, not the feed
                    // object.
                    intentLike.putExtra("feedId", mFeedId);
                    mContext.startActivity(intentLike);
                } catch (Exception e) {

                }
            }
        });

        TextView textView = (TextView) allLikeLayout.findViewById(R.id.id_like_total);

        textView.setText(mFeed.getLikeCounts() + "");

        if (mZanAvatarViewList != null) {
            if (mZanAvatarViewList.size() > 0) {
                // Takes the smaller of the cap and the number of avatars. For example, with a cap
                // of 8 and 5 avatars, 5 are added; with 12 avatars, 8 are added.
                int size = mMaxLikeSize <= mZanAvatarViewList.size() ? mMaxLikeSize : mZanAvatarViewList.size();
                for (int i = 0; i < size; i++) {
                    View zanView = mZanAvatarViewList.get(i);
                    // A view can have only one parent, so any prior parent is emptied before
                    // addView.
                    if (zanView.getParent() != null) {
                        ((ViewGroup) zanView.getParent()).removeAllViews();
                    }
                    mLikeBarLikeListContainer.addView(zanView);
                }
            } else {
                mLikeBarLikeListContainer.removeAllViews();
            }
        }

        mLikeBarLikeListContainer.addView(allLikeLayout);
        // The total tile shows only when the avatars reach the cap and the cap is positive. For
        // example, a cap of 8 with 5 avatars hides it, a cap of 8 with 12 avatars shows it, and a
        // cap of 0 always hides it.
        if (mZanAvatarViewList.size() >= mMaxLikeSize && mMaxLikeSize > 0) {
            allLikeLayout.setVisibility(View.VISIBLE);
        } else {
            allLikeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one avatar layout per liker, storing each liker's id on its LikeAvatarView for the
     * click handler. A VIP rank of 0 hides that liker's sign, and any other value shows it.
     */
    public void initLikeListArea(ArrayList<User> vecLikeInfoList) {
        // like 显示
        mZanAvatarViewList.clear();
        ViewGroup avatarLayout;
        User userLike;

        if (vecLikeInfoList.size() > 0) {
            int initSize = vecLikeInfoList.size();

            for (int i = 0; i < initSize; i++) {
                // Inflated with the container as the layout parent but not attached; initData
                // decides which of these views get added.
                avatarLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_like_avatar, mLikeBarLikeListContainer, false);
                userLike = vecLikeInfoList.get(i);
                LikeAvatarView avatar = (LikeAvatarView) avatarLayout.findViewById(R.id.id_like_avatar);
                avatar.setUserId(userLike.getId());

                ImageLoader.getInstance().displayImage(vecLikeInfoList.get(i).getAvatarSrc(),
                        avatar, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                View vSignView = avatarLayout.findViewById(R.id.id_v_sign);
                if (userLike.getVipRank() == 0) {
                    vSignView.setVisibility(View.GONE);
                } else {
                    vSignView.setVisibility(View.VISIBLE);
                }
                avatar.setOnClickListener(mOnAvatarClickListener);
                mZanAvatarViewList.add(avatarLayout);
            }
        }
    }

    private class OnAvatarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The cast holds because this listener is only set on LikeAvatarView instances, in
            // initLikeListArea.
            LikeAvatarView avatarView = (LikeAvatarView) v;
            CircleUtils.goToHomePageById(mContext, avatarView.getUserId());
        }
    }

}
