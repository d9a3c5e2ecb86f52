/*
 * Builds the header of a self-photo feed detail screen on top of AbstractFeedView. It inflates the
 * collocation label and description into the inherited container, hides the social tools, and
 * exposes share and more click listeners for the host to attach. Both listeners build a share
 * message from the current feed and the rendered avatar and level images, then open the bottom
 * share menu; only the more menu carries a delete action. A delete sends a request for the feed,
 * and on a zero result posts a feed-delete event, takes the collocation down on the server,
 * removes its local goods matches, and finishes the detail activity if that is the host. The
 * listeners read mFeed at click time, so the feed bound last is the one shared or deleted.
 */
package com.jd.wxsq.jzcircle.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareCircleUtils;
import com.jd.wxsq.event.FeedDeleteEvent;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.SelfPhotoDetailActivity;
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

import java.util.HashMap;

/**
 * 穿衣圈：自拍榜feed头部
 */
public class SelfPhotoDetailHeaderView extends AbstractFeedView {

    /**
     * Both inflating constructors finish with initView, so the social tools are hidden and the
     * header layout is inflated before the view is used.
     */
    public SelfPhotoDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelfPhotoDetailHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    @Override
    public void initCollocationView() {
        // Inflating with attachToRoot true adds the header layout to mCollocationContainer, which
        // is why the lookups below search that container.
        LayoutInflater
                .from(mContext)
                .inflate(
                        R.layout.layout_self_photo_detail_header,
                        mCollocationContainer, true);

        mCollocationLabelView = mCollocationContainer.findViewById(R.id.id_collocation_label_layout);
        mCollocationLabelTv = (TextView) mCollocationContainer.findViewById(R.id.id_collocation_label_tv);
        mDescriptionView = (EllipsizeTextView) mCollocationContainer.findViewById(R.id.id_collocation_description);

        // Each description tap records a tracking tag. A tap on the description body also forwards
        // to mCollocationClickListener, so the host decides what that click does, and the forward
        // is skipped when none is set.
        setDescriptionClickListener(new DescriptionClickListener() {
            @Override
            public void onTopicClick() {
                PtagUtils.addPtag("7181.4.15");
            }

            @Override
            public void onNickNameClick() {
                PtagUtils.addPtag("7181.4.16");
            }

            @Override
            public void onDescClick(View v) {
                PtagUtils.addPtag("7181.4.19");
                if (null != mFeed) {
                }

                if (null != mCollocationClickListener) {
                    mCollocationClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Share notifies the interact-tool listener first, then shows the menu with the other-feed
     * share text and the per-channel tracking callback, but no delete action.
     */
    private View.OnClickListener mOnShareClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != mInteractToolClickListener) {
                mInteractToolClickListener.onShare();
            }

            ShareBottomPopupMenu.show(mContext, createCircleShareMsg(false), mOnShareItemClickCallBackListener, null);
        }
    };

    /**
     * More builds the message with isSelf true, so the self-share string is used, and passes the
     * delete listener instead of the channel callback, which puts a delete entry in the menu.
     */
    private View.OnClickListener mOnMoreClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != mInteractToolClickListener) {
                mInteractToolClickListener.onMore();
            }
            ShareBottomPopupMenu.show(mContext, createCircleShareMsg(true), null, mOnDeleteClickListener);
        }
    };

    public OnClickListener getOnMoreClickListener() {
        return mOnMoreClickListener;
    }

    public OnClickListener getOnShareClickListener() {
        return mOnShareClickListener;
    }

    /**
     * Social tools are switched off before the collocation layout is inflated.
     */
    private void initView() {
        this.setIsShowSocialTools(false);
        initCollocationView();
    }

    /**
     * 构建分享消息
     */
    private ShareCircleUtils.CircleShareMsg createCircleShareMsg(boolean isSelf) {
        // Any exception while filling the message, such as mFeed being null or not a
        // SelfPhotoFeed, makes the method return null, and that null is what the share menu then
        // receives.
        ShareCircleUtils.CircleShareMsg ret = new ShareCircleUtils.CircleShareMsg();
        try {
            //头像
            if (null != mDarenView) {
                ImageView imageView = (ImageView) mDarenView.findViewById(R.id.id_avatar_img);
                ret.setHeaderImg(BitmapUtils.getBitmapFromImageView(imageView));
                ImageView levelImg = (ImageView) mDarenView.findViewById(R.id.id_expert_level);
                // The level badge bitmap is captured only while the badge is visible, so a hidden
                // badge gives null rather than its image.
                ret.setLevelImg(levelImg.getVisibility() == View.VISIBLE ? BitmapUtils.getBitmapFromImageView(levelImg) : null);
            }

            ret.setShareImgPath(((SelfPhotoFeed) mFeed).getFistPicLabelUrl());
            ret.setDapeiId(mFeed.getCollocationId());
            ret.setNickName(mFeed.getNikeName());
            ret.setSignature(mFeed.getSignature());
            // Any vip rank above zero, e.g. 1 or 3, marks the message as vip; a rank of 0 or below
            // does not.
            ret.setVip(mFeed.getVipRank() > 0);
            String shareContent = isSelf ? getResources().getString(R.string.content_share_self_feed) : getResources().getString(R.string.content_Share_other_feed);
            ret.setShareContent(shareContent);
            ret.setFeedId(mFeed.getId());
            ret.setDapeiCreatorWid(mFeed.getUserId());

        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Replaces the channel callback used by the share button; the more menu never uses it. The
     * share listener reads the field on each click, so a replacement applies to later clicks.
     */
    public void setOnShareItemClickCallBackListener(ShareBottomPopupMenu.OnShareItemClickCallBackListener onShareItemClickCallBackListener) {
        mOnShareItemClickCallBackListener = onShareItemClickCallBackListener;
    }

    /**
     * Default callback: each channel records its own tag plus one tag common to all channels.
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

    /**
     * 更多菜单中的删除点击
     */
    private OnDeleteClickListener mOnDeleteClickListener = new OnDeleteClickListener();

    private class OnDeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7181.4.13");

            // userInfoBean starts null so the catch can tell whether the failure happened before a
            // login user was found. A null login user makes getWid throw while the variable is
            // still null, which leads to the login screen; a null mFeed fails after it is set,
            // which leads to the failure toast.
            UserInfoBean userInfoBean = null;
            try {
                userInfoBean = UserDao.getLoginUser();
                CircleFeedDel.Req req = new CircleFeedDel.Req();
                req.ddwFeedId = mFeed.getId();
                req.ddwUserId = userInfoBean.getWid();
                req.dwOption = "100";
                // mContext must be an Activity for this cast. Any other context throws here and
                // is reported as a failed delete below.
                HttpJson.get((Activity) mContext, "http://wq.shop.example/appcircle/CircleFeedDel", req, "", mOnCircleFeedDelListener);
            } catch (Exception e) {
                // Only a missing login user sends the user to the login screen. Any other
                // exception is logged and reported as a failed delete.
                if (null == userInfoBean) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Log.e("SelfPhotoDetailHeaderView", e.toString());
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 穿衣圈删除feed结果回调
     */
    private OnCircleFeedDelListener mOnCircleFeedDelListener = new OnCircleFeedDelListener();

    /**
     * Result handler for the delete request. A transport failure shows a network toast, while a
     * received response is judged by its result code.
     */
    private class OnCircleFeedDelListener extends HttpListener<CircleFeedDel.Req, CircleFeedDel.Resp> {

        @Override
        public void onFailure(String http, CircleFeedDel.Req req, Exception e) {
            Toast.makeText(mContext, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String http, CircleFeedDel.Req req, CircleFeedDel.Resp resp) {
            try {
                int ret = resp.result;
                String err = resp.sErrMsg;
                // Only result 0 counts as success; any other code, for example -1, is shown in the
                // toast together with the server's sErrMsg.
                if (0 == ret) {
                    // The event is posted before local cleanup and before the activity finishes,
                    // so listeners learn of the delete even if a later step throws; such
                    // exceptions are only printed.
                    CircleUtils.sendFeedDeleteEvent(new FeedDeleteEvent(mFeed.getId()));
                    //删除本地数据库中的单品和搭配
                    delLocalCollocation();
                    //如果是从自拍榜详情点击删除，直接finish掉
                    if (mContext instanceof SelfPhotoDetailActivity) {
                        ((SelfPhotoDetailActivity) mContext).finish();
                    }
                } else {
                    Toast.makeText(mContext, "删除失败, result:" + ret + ", sErrMsg:" + err, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除本地的搭配和单品
     */
    private void delLocalCollocation() {
        // A collocation id of 0 or less means the feed has no collocation, so neither the
        // take-down request nor the local delete runs.
        if (0 < mFeed.getCollocationId()) {
            //下架搭配
            DownUserDapei.Req req = new DownUserDapei.Req();
            // The id is sent as a decimal string and parsed back with ConvertUtil.toLong on
            // success, so the local delete uses the same id that went to the server.
            req.dapei_id = mFeed.getCollocationId() + "";
            HttpJson.get(mContext, "http://wq.shop.example/bases/dapeiadmin/downuserdapei", req, "",
                    new HttpListener<DownUserDapei.Req, DownUserDapei.Resp>() {
                        @Override
                        public void onFailure(String http, DownUserDapei.Req req, Exception ex) {

                        }

                        @Override
                        public void onSuccess(String http, DownUserDapei.Req req, DownUserDapei.Resp resp) {
                            try {
                                // Local goods matches are removed only when retCode is the string
                                // "0". The DAO callback is empty, so the outcome of the local
                                // delete is not reported, and a failed take-down request is
                                // ignored as well.
                                if ("0".equals(resp.retCode)) {
                                    //删除本地数据
                                    GoodsMatchesDao.getInstance(mContext).deleteGoodsMatchByDapeiId(ConvertUtil.toLong(req.dapei_id), new IDaoResultListener() {
                                        @Override
                                        public void onResult(int nActionID,
                                                             HashMap<String, Object> hmMeta,
                                                             HashMap<String, Object> hmResult) {
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Log.e("NormalFeedView", e.toString());
                            }
                        }
                    }
            );
        }
    }

}
