/*
 * Renders one feed entry on a personal page, with a single outfit picture and a share or more
 * button chosen by who owns the feed. The constructors call initView, which inflates the picture
 * layout and wires the toolbar listeners. assembleFeedView then fills the picture and switches the
 * buttons on every bind. From the more menu, delete sends a server request; on success
 * OnCircleFeedDelListener broadcasts the deletion, removes the outfit's server and local records,
 * and closes a hosting CommentActivity. All listeners read the shared mFeed and mContext only when
 * invoked, so they always act on the feed bound at that moment.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.HashMap;

public class PersonalFeedView extends AbstractFeedView {
    private static final String TAG = PersonalFeedView.class.getSimpleName();
    private View mMoreView;
    private int mWindowWidthPx;
    private View mShareView;
    private ImageView mPublishFeedPic;
    /**
     * 更多按钮点击事件监听
     */
    private OnClickListener mOnMoreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ShareBottomPopupMenu.isShowing()) {
                PtagUtils.addPtag("7379.2.5");
                ShareBottomPopupMenu.show(mContext, createCircleShareMsg(true), mOnShareItemClickCallBackListener, mOnDeleteClickListener);
            }
        }
    };

    /**
     * 删除按钮点击事件监听
     */
    private class OnDeleteClickListener implements OnClickListener {

        /**
         * Any exception while building or sending the request, such as getLoginUser failing when
         * no one is logged in, is treated as a login problem and opens LoginActivity instead of
         * deleting.
         */
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7181.4.13");
            try {
                UserInfoBean loginUser = UserDao.getLoginUser();
                CircleFeedDel.Req req = new CircleFeedDel.Req();
                req.ddwFeedId = mFeed.getId();
                req.ddwUserId = loginUser.getWid();
                req.dwOption = "100";

                HttpJson.get(mContext, "http://api.shop.example/appcircle/CircleFeedDel", req, "", mOnCircleFeedDelListener);
            } catch (Exception e) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * Created once and handed to the popup menu on each more click, so every delete reads mFeed at
     * click time rather than when the menu was opened.
     */
    private OnDeleteClickListener mOnDeleteClickListener = new OnDeleteClickListener();
    /**
     * 分享按钮点击事件监听
     */
    private OnClickListener mOnShareClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7188.9.4");
            ShareBottomPopupMenu.show(mContext, createCircleShareMsg(false), mOnShareItemClickCallBackListener, null);
        }
    };
    /**
     * 删除动态请求结果监听
     */
    private OnCircleFeedDelListener mOnCircleFeedDelListener = new OnCircleFeedDelListener();
    /**
     * 分享响应回调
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
     * 构造函数
     * @param context Context
     * @param attrs Attribute set
     * @param defStyle Style id
     */
    public PersonalFeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 构造函数
     * @param context Context
     * @param attrs Attribute set
     */
    public PersonalFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void initCollocationView() {
        // Inflates straight into mCollocationContainer, so that container must already exist; the
        // superclass is expected to create it before initView runs.
        LayoutInflater.from(mContext).inflate(R.layout.item_feeds_personal, mCollocationContainer, true);
        mPublishFeedPic = (ImageView) mCollocationContainer.findViewById(R.id.feed_publish_pic);
        mPublishFeedPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 执行代理方法
                if (mCollocationClickListener != null) {
                    PtagUtils.addPtag("7241.1.5");
                    mCollocationClickListener.onClick(v);

                    // Detail type 6 marks a self-photo feed, which opens its own screen and relies
                    // on mFeed actually being a SelfPhotoFeed for the cast below.
                    if (mFeed.getDetailType() == 6) {
                        openSelfPhotoFeedDetail();
                    } else {
                        openFeedDetail();
                    }
                }
            }
        });
    }

    private void openSelfPhotoFeedDetail() {
        // The feed goes in as a Parcelable along with its id and owner id, so the detail screen
        // can show it before reloading anything.
        SelfPhotoFeed selfPhotoFeed = (SelfPhotoFeed) mFeed;
        Intent intent = new Intent(mContext, SelfPhotoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("feedId", selfPhotoFeed.getId());
        bundle.putParcelable("feed",selfPhotoFeed);
        bundle.putLong("userId",selfPhotoFeed.getUserId());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void openFeedDetail() {
        // Passes the whole feed plus its separate ids and level, so CommentActivity has each key
        // without unpacking the feed.
        Intent intent = new Intent(mContext, CommentActivity.class);
        intent.putExtra("feed", mFeed);
        intent.putExtra("wDarenLevel", mFeed.getDarenLevel());
        intent.putExtra("feedId", mFeed.getId());
        intent.putExtra("collocationId", mFeed.getCollocationId());
        intent.putExtra("userId", mFeed.getUserId());
        mContext.startActivity(intent);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        initCollocationView();
        // The picture is sized relative to the screen: on a 1080 px wide window its height becomes
        // 540 px, whatever the layout file says.
        mWindowWidthPx = ConvertUtil.getWindowWidthPX(mContext);
        mPublishFeedPic = (ImageView) findViewById(R.id.feed_publish_pic);
        ViewGroup.LayoutParams layoutParams = mPublishFeedPic.getLayoutParams();
        layoutParams.height = mWindowWidthPx / 2;
        mPublishFeedPic.setLayoutParams(layoutParams);
        // The more and share buttons come from the superclass toolbar container; both are kept so
        // assembleFeedView can toggle them on each bind.
        mMoreView = mSocialToolsContainer.findViewById(R.id.item_social_toolbar_more);
        mMoreView.setOnClickListener(mOnMoreClickListener);
        mShareView = mSocialToolsContainer.findViewById(R.id.item_social_toolbar_share);
        mShareView.setOnClickListener(mOnShareClickListener);
        setInteractToolClickListener(mInteractToolClickListener);
    }

    @Override
    protected void assembleFeedView( ) {
        // Runs after the superclass has bound the common fields, then applies the
        // ownership-specific parts.
        super.assembleFeedView();

        try {
            // Owners get the more button (with delete) and strangers get share. If anything
            // throws, including no logged-in user or a null mFeed, the fallback shows share and
            // hides more.
            UserInfoBean loginUser = UserDao.getLoginUser();
            boolean self = loginUser.getWid() == mFeed.getUserId();
            mShareView.setVisibility(self ? GONE : VISIBLE);
            mMoreView.setVisibility(self ? VISIBLE : GONE);
        } catch (Exception e) {
            mShareView.setVisibility(VISIBLE);
            mMoreView.setVisibility(GONE);
        }

        if(mFeed != null){
            String feedPic;
            // Self-photo feeds store a complete picture address, while other feeds store a path
            // that must be prefixed with the outfit image host.
            if(mFeed.getDetailType() == 6){
                feedPic = mFeed.getCollocationPic();
            }else{
                feedPic = "http://img.shop.example/dapei/"+mFeed.getCollocationPic();
            }
            // The same placeholder is used while loading, on failure and for an empty address.
            ImageLoader.getInstance().displayImage(feedPic,mPublishFeedPic, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
        }
    }

    /**
     * 创建分享消息体
     * @return CircleShareMsg
     */
    private ShareCircleUtils.CircleShareMsg createCircleShareMsg(boolean showDelete) {
        // Assembles the popup payload from views already on screen where possible; showDelete only
        // picks the owner or visitor share text here, the delete entry itself comes from the
        // listener passed to show.
        ShareCircleUtils.CircleShareMsg msg = new ShareCircleUtils.CircleShareMsg();

        try {
            // With a rendered author view, the avatar and level badge are captured as bitmaps; a
            // hidden badge yields null. Without that view only the avatar path is sent.
            if (null != mDarenView) {
                ImageView ivHeader = (ImageView) mDarenView.findViewById(R.id.id_avatar_img);
                msg.setHeaderImg(BitmapUtils.getBitmapFromImageView(ivHeader));

                ImageView ivVip = (ImageView) mDarenView.findViewById(R.id.id_expert_level);
                msg.setLevelImg(ivVip.getVisibility() == View.VISIBLE ? BitmapUtils.getBitmapFromImageView(ivVip) : null);
            } else {
                msg.setHeaderImgPath(mFeed.getHeadPic());
            }

            if (null != mPublishFeedPic) {
                msg.setShareImg(BitmapUtils.getBitmapFromImageView(mPublishFeedPic));
            }

            msg.setDapeiId(mFeed.getCollocationId());
            msg.setNickName(mFeed.getNikeName());
            msg.setSignature(mFeed.getSignature());
            // Any positive VIP rank counts as VIP; zero or negative does not.
            msg.setVip(mFeed.getVipRank() > 0);
            String content = showDelete? getResources().getString(R.string.content_share_self_feed):getResources().getString(R.string.content_Share_other_feed);
            msg.setShareContent(content);
            msg.setFeedId(mFeed.getId());
            msg.setDapeiCreatorWid(mFeed.getUserId());
        } catch (Exception e) {
            // Any failure, for example a null mFeed, makes the whole message null rather than
            // sending a partial one.
            msg = null;
        }

        return msg;
    }

    /**
     * 删除本地库里改此条单品信息
     */
    private void delLocalCollocation() {
        // Ids of zero or below mean the feed has no outfit, so neither the server nor the local
        // table is touched.
        if (mFeed.getCollocationId() > 0) {
            DownUserDapei.Req req = new DownUserDapei.Req();
            req.dapei_id = mFeed.getCollocationId()+"";

            HttpJson.get(mContext, "http://api.shop.example/bases/dapeiadmin/downuserdapei", req, "", new HttpListener<DownUserDapei.Req, DownUserDapei.Resp>() {
                @Override
                public void onSuccess(String method, DownUserDapei.Req req, DownUserDapei.Resp resp) {
                    try {
                        // The local goods-match rows are removed only when the server reports
                        // success with code "0"; other codes and request failures leave the local
                        // data unchanged.
                        if ("0".equals(resp.retCode)){
                            HashMap<String, Object> options = new HashMap<String, Object>();
                            options.put("DapeiId", mFeed.getCollocationId());
                            GoodsMatchesDao.getInstance(mContext).deleteGoodsMatchByDapeiId(mFeed.getCollocationId(), new IDaoResultListener() {
                                @Override
                                public void onResult(int resultCode, HashMap<String, Object> options, HashMap<String, Object> result) {}
                            });
                        }
                    } catch (Exception e) {
                        Log.e("NormalFeedView", e.toString());
                    }
                }

                @Override
                public void onFailure(String method, DownUserDapei.Req req, Exception e) {}
            });
        }
    }

    /**
     * 删除动态返回结果监听
     */
    private class OnCircleFeedDelListener extends HttpListener<CircleFeedDel.Req, CircleFeedDel.Resp> {

        /**
         * Result 0 means the server deleted the feed; any other value is shown to the user with
         * the server's code and message.
         */
        @Override
        public void onSuccess(String method, CircleFeedDel.Req req, CircleFeedDel.Resp resp) {
            try {
                int result = resp.result;
                String sErrMsg = resp.sErrMsg;
                if (result == 0) {
                    // The delete event lets other lists drop this feed before the outfit cleanup
                    // runs.
                    CircleUtils.sendFeedDeleteEvent(new FeedDeleteEvent(mFeed.getId()));
                    // 从本地数据库删除该单品信息
                    delLocalCollocation();
                    // When this view sits inside the comment screen for the deleted feed, that
                    // screen is closed because its content no longer exists.
                    if (mContext instanceof CommentActivity) {
                        ((CommentActivity) mContext).finish();
                    }
                } else {
                    Toast.makeText(mContext, "删除失败, result:" + result + ", sErrMsg:" + sErrMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String method, CircleFeedDel.Req req, Exception e) {
            // Network or request errors only show a toast; the feed stays on screen and can be
            // deleted again.
            Toast.makeText(mContext, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Registered from initView to log personal-page likes, unlikes and comments; share and more
     * are handled by the toolbar's own listeners, so these two callbacks stay empty.
     */
    private AbstractFeedView.InteractToolClickListener mInteractToolClickListener = new InteractToolClickListener() {
        @Override
        public void onLikeClick() {
            Log.d(TAG, "个人主页喜欢搭配");
            PtagUtils.addPtag("7188.9.1");
        }

        @Override
        public void onUnLikeClick() {
            Log.d(TAG, "个人主页取消喜欢搭配");
            PtagUtils.addPtag("7188.9.2");
        }

        @Override
        public void onCommentClick() {
            Log.d(TAG, "个人主页评论");
            PtagUtils.addPtag("7188.9.3");
        }

        @Override
        public void onShare() {
        }

        @Override
        public void onMore() {
        }
    };
}
