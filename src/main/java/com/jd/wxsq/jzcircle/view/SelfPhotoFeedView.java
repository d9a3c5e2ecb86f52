/*
 * Displays one self-photo feed entry: the author header, the labelled first picture, a two-line
 * description and a bottom toolbar. The constructors call init, which inflates the layout into
 * containers from the parent class and wires the click handlers. setFeed must then run before any
 * click, because every handler reads mSelfPhotoFeed or mFeed. Tapping the picture opens
 * SelfPhotoDetailActivity. The More button, shown by assembleFeedView only on the viewer's own
 * feed, opens a share menu with a delete action. A successful delete broadcasts a FeedDeleteEvent
 * and then cleans up the linked collocation on the server and in local storage.
 */
package com.jd.wxsq.jzcircle.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareCircleUtils;
import com.jd.wxsq.event.FeedDeleteEvent;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.activity.SelfPhotoDetailActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.http.CircleFeedDel;
import com.jd.wxsq.jzcircle.http.DownUserDapei;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.TimeFormatUtils;

import java.util.HashMap;

public class SelfPhotoFeedView extends AbstractFeedView {

    /**
     * Shows the first picture with its labels and the picture count, and opens the detail page
     * when clicked.
     */
    private LabelImageView mLabelImageView;
    /**
     * The feed passed to setFeed, cast to SelfPhotoFeed. openFeedDetail and the image loading read
     * it, so it is null until setFeed has run.
     */
    private SelfPhotoFeed mSelfPhotoFeed;

    private View mMoreView;
    private View mShareView;

    /**
     * Only records click tags for the header. Follow and unfollow record the same tag.
     */
    DarenView.OnItemClickListener onItemClickListener = new DarenView.OnItemClickListener() {
        @Override
        public void onAvatarClick() {
            PtagUtils.addPtag("7385.2.1");
        }

        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7385.2.2");
        }

        @Override
        public void onFollowClick() {
            PtagUtils.addPtag("7385.2.2");
        }
    };

    /**
     * Calls init after super so the containers created by the parent class already exist when
     * initCollocationView looks up views in them.
     */
    public SelfPhotoFeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SelfPhotoFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void initCollocationView() {
        setOrientation(VERTICAL);
        // With attachToRoot set to true, the inflated views become children of
        // mCollocationContainer, so the lookups below search that container.
        LayoutInflater.from(mContext).inflate(R.layout.layout_self_photo_feed,
                mCollocationContainer, true);

        mLabelImageView = (LabelImageView) mCollocationContainer.findViewById(R.id.id_labelView);
        mDescriptionView = (EllipsizeTextView) mCollocationContainer
                .findViewById(R.id.id_collocation_description);
        // Limits the description to two lines in the list, whatever length the feed text has.
        mDescriptionView.setMaxLines(2);


        mLabelImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedDetail();
            }
        });

        // 底部栏操作：分享和更多
        mMoreView = mSocialToolsContainer.findViewById(R.id.item_social_toolbar_more);
        mMoreView.setOnClickListener(mOnMoreClickListener);

        mShareView = mSocialToolsContainer.findViewById(R.id.item_social_toolbar_share);
        mShareView.setOnClickListener(mOnShareClickListener);
    }

    /**
     * 进入详情页
     */
    private void openFeedDetail() {
        // mFrom is matched by substring. Sources other than these two fragments open the page
        // without recording a tag.
        if (mFrom.contains("SquareFragment")) {
            PtagUtils.addPtag("7381.2.2");
        } else if (mFrom.contains("FollowFragment")) {
            PtagUtils.addPtag("7381.2.3");
        }
        Intent intent = new Intent(mContext, SelfPhotoDetailActivity.class);
        Bundle bundle = new Bundle();
        // Sends the id, the whole parcelable feed and the author id, so the detail activity has
        // all three.
        bundle.putLong("feedId", mSelfPhotoFeed.getId());
        bundle.putParcelable("feed", mSelfPhotoFeed);
        bundle.putLong("userId", mSelfPhotoFeed.getUserId());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void init(Context context) {

        // Must be set before initCollocationView, because the inflater is built from mContext.
        mContext = context;
        initCollocationView();
        setIsShowSocialTools(true);
        // Sets the text the like control shows by default ("喜欢", like).
        setDefaultLikeContent("喜欢");
    }

    @Override
    protected void assembleFeedView() {
        // The parent class builds its part first. This override then only changes toolbar
        // visibility.
        super.assembleFeedView();
        try {
            UserInfoBean bean = UserDao.getLoginUser();
            boolean isMine = false;

            // The feed is the viewer's own when the login user's wid equals the feed's user id.
            // Only then is More visible. Share is hidden in every case.
            if (bean.getWid() == mFeed.getUserId()) {
                isMine = true;
            }
            mShareView.setVisibility(View.GONE);
            mMoreView.setVisibility(isMine ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            mShareView.setVisibility(View.GONE);
            mMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFeed(Feed feed) {
        setFeed(feed, false);
    }

    @Override
    public void setFeed(Feed feed, boolean hideFollowBtn) {
        super.setFeed(feed, hideFollowBtn);

        // Throws ClassCastException unless the caller passes a SelfPhotoFeed. This view accepts no
        // other feed type.
        mSelfPhotoFeed = (SelfPhotoFeed) feed;
        // The same formatted string goes to both the header timestamp and the publish date view.
        String timeFormated = TimeFormatUtils.format(feed.getCreateTime());
        mDarenView.setTimestamp(timeFormated);
        mDarenView.setItemClickListener(onItemClickListener);
        mPublishDateView.setText(timeFormated);
        mLabelImageView.setSelfPhotoCount(mSelfPhotoFeed.getPicList().size());
        // Clears the labels first so that calling setFeed again on this view does not pile the new
        // labels on top of the old ones.
        mLabelImageView.clearAllLabel();
        mLabelImageView.addLabel(mSelfPhotoFeed.getFistPicLabelData());
        // empty_photo serves as the placeholder and for both error cases. Labels become visible
        // only in onJzLoadCompleted, so if the load fails the picture shows without labels.
        ImageLoader.getInstance().displayImage(mSelfPhotoFeed.getFistPicLabelUrl(),
                mLabelImageView.getImageView(), R.drawable.empty_photo, R.drawable.empty_photo,
                R.drawable.empty_photo, new ImageLoader.DisplayListener() {

                    @Override
                    public void onJzLoadFailed(String imageUri, ImageView v) {

                    }

                    @Override
                    public void onJzLoadCompleted(String imageUri, ImageView v, Bitmap bmp) {
                        mLabelImageView.displayAllLabel();
                    }
                });
    }

    /**
     * Notifies the optional interaction listener, then opens the menu with the "own feed" share
     * text, no share-target callback and the delete handler.
     */
    private View.OnClickListener mOnMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mInteractToolClickListener != null) {
                mInteractToolClickListener.onMore();
            }
            ShareBottomPopupMenu.show(mContext, createCircleShareMsg(true),
                    null, mOnDeleteClickListener);
        }
    };

    private class OnDeleteClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Records the tag before any work, so the click is counted even if the request cannot
            // be sent.
            PtagUtils.addPtag("7181.4.13");
            try {
                UserInfoBean user = UserDao.getLoginUser();
                CircleFeedDel.Req req = new CircleFeedDel.Req();
                req.ddwFeedId = mFeed.getId();
                req.ddwUserId = user.getWid();
                req.dwOption = "100";
                // Assumes mContext is an Activity. Any exception while building or sending the
                // request, including that cast, opens LoginActivity instead.
                HttpJson.get((Activity) mContext, "http://wq.shop.example/appcircle/CircleFeedDel", req, "",
                        mOnCircleFeedDelListener);
            } catch (Exception e) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * One handler instance is created per view and passed to each popup menu this view opens.
     */
    private OnDeleteClickListener mOnDeleteClickListener = new OnDeleteClickListener();

    private OnCircleFeedDelListener mOnCircleFeedDelListener = new OnCircleFeedDelListener();

    /**
     * 删除搭配
     */
    private void delLocalCollocation() {
        // Runs only when the feed has a positive collocation id. For 0 or a negative id, nothing
        // is requested.
        if (mFeed.getCollocationId() > 0) {
            DownUserDapei.Req req = new DownUserDapei.Req();
            // The id is sent as a string and turned back into a long with ConvertUtil.toLong when
            // deleting local rows. For example, 42 becomes "42" and then 42 again.
            req.dapei_id = mFeed.getCollocationId() + "";
            HttpJson.get(mContext, "http://wq.shop.example/bases/dapeiadmin/downuserdapei", req, "",
                    new HttpListener<DownUserDapei.Req, DownUserDapei.Resp>() {
                        // A failed request is ignored, so local goods-match rows stay in place.
                        @Override
                        public void onFailure(String url, DownUserDapei.Req req, Exception e) {
                        }

                        @Override
                        public void onSuccess(String url, DownUserDapei.Req req,
                                              DownUserDapei.Resp resp) {
                            try {
                                // Local rows are removed only when the server returns retCode "0".
                                // The DAO result is ignored.
                                if ("0".equals(resp.retCode)) {
                                    GoodsMatchesDao.getInstance(mContext)
                                            .deleteGoodsMatchByDapeiId(
                                                    ConvertUtil.toLong(req.dapei_id),
                                                    new IDaoResultListener() {
                                                        @Override
                                                        public void onResult(int i,
                                                                             HashMap<String, Object> hashMap,
                                                                             HashMap<String, Object> hashMap2) {
                                                        }
                                                    });
                                }
                            } catch (Exception e) {
                                // Exceptions from a malformed response or from the DAO are only
                                // logged, under the tag shown.
                                Log.e("NormalFeedView", e.toString());

                            }
                        }
                    });
        }

    }

    private class OnCircleFeedDelListener extends
            HttpListener<CircleFeedDel.Req, CircleFeedDel.Resp> {

        @Override
        public void onFailure(String url, CircleFeedDel.Req req, Exception e) {
            // Shows "Request failed, please check the network" on any transport failure. The feed
            // is left in place.
            Toast.makeText(mContext, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String url, CircleFeedDel.Req req, CircleFeedDel.Resp resp) {
            try {
                int retCode = resp.result;
                String sErrMsg = resp.sErrMsg;
                // Result 0 means deleted. The delete event goes out before the collocation
                // cleanup, and a hosting CommentActivity is then closed. Any other result shows a
                // toast with the code and server message.
                if (retCode == 0) {
                    CircleUtils.sendFeedDeleteEvent(new FeedDeleteEvent(mFeed.getId()));
                    delLocalCollocation();
                    if (mContext instanceof CommentActivity) {
                        ((CommentActivity) mContext).finish();
                    }
                } else {
                    Toast.makeText(mContext, "删除失败, result:" + retCode + ", sErrMsg:" + sErrMsg,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the menu with the "other user's feed" share text and the share-target callback, but no
     * delete handler.
     */
    private View.OnClickListener mOnShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mInteractToolClickListener != null) {
                mInteractToolClickListener.onShare();
            }
            ShareBottomPopupMenu.show(mContext, createCircleShareMsg(false),
                    mOnShareItemClickCallBackListener, null);
        }
    };

    /**
     * Captures the current avatar, the level badge (only while it is visible) and the labelled
     * picture as bitmaps, then copies feed fields into the message. isSelf chooses between two
     * share texts. Any exception makes it return null instead of a partly filled message.
     */
    private ShareCircleUtils.CircleShareMsg createCircleShareMsg(boolean isSelf) {
        ShareCircleUtils.CircleShareMsg msg = new ShareCircleUtils.CircleShareMsg();
        try {
            if (mDarenView != null) {
                ImageView iv = (ImageView) mDarenView.findViewById(R.id.id_avatar_img);
                msg.setHeaderImg(BitmapUtils.getBitmapFromImageView(iv));
                iv = (ImageView) mDarenView.findViewById(R.id.id_expert_level);
                msg.setLevelImg(iv.getVisibility() == View.VISIBLE ? BitmapUtils
                        .getBitmapFromImageView(iv) : null);
            }
            if (mLabelImageView.mImageView != null) {
                msg.setShareImg(BitmapUtils.getBitmapFromImageView(mLabelImageView.mImageView));
            }

            msg.setDapeiId(mFeed.getCollocationId());
            msg.setNickName(mFeed.getNikeName());
            msg.setSignature(mFeed.getSignature());
            msg.setVip(mFeed.getVipRank() > 0);
            msg.setShareContent(isSelf ? getResources()
                    .getString(R.string.content_share_self_feed) : getResources().getString(
                    R.string.content_Share_other_feed));
            msg.setFeedId(mFeed.getId());
            msg.setDapeiCreatorWid(mFeed.getUserId());
        } catch (Exception e) {
            msg = null;
        }
        return msg;
    }

    /**
     * Each share target records its own tag and also the shared tag 7241.1.4.
     */
    private ShareBottomPopupMenu.OnShareItemClickCallBackListener mOnShareItemClickCallBackListener = new ShareBottomPopupMenu.OnShareItemClickCallBackListener() {
        @Override
        public void OnWXCircleClicked() {
            PtagUtils.addPtag("7181.4.9");
            PtagUtils.addPtag("7241.1.4");

        }

        @Override
        public void OnWXFriendClicked() {
            PtagUtils.addPtag("7181.4.10");
            PtagUtils.addPtag("7241.1.4");
        }

        @Override
        public void OnQQZoneClicked() {
            PtagUtils.addPtag("7181.4.11");
            PtagUtils.addPtag("7241.1.4");
        }

        @Override
        public void OnQQFriendClicked() {
            PtagUtils.addPtag("7181.4.12");
            PtagUtils.addPtag("7241.1.4");
        }

        @Override
        public void OnWeiBoClicked() {
            PtagUtils.addPtag("7181.4.14");
            PtagUtils.addPtag("7241.1.4");
        }
    };



}
