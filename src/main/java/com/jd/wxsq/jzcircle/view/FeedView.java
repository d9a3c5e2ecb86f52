/*
 * Renders one circle feed card and handles its social actions: the author header, a collocation
 * image sized from the screen width, a description with clickable topic and @ segments, and like,
 * comment, share, more and delete controls. setFeed stores the Feed and calls initData, which
 * fills every child view from it. Like taps go through triggerLike to an HTTP request, and the
 * response listener then updates mFeed, the like views and a feed-change broadcast. All listeners
 * read mFeed when an event fires, so they always act on the feed currently bound. setFrom,
 * setIsClearMaxLinesSetting, setTopicClickListener and setDescribeClickListener must be called
 * before setFeed where they should affect that bind, because initData and the spans it builds read
 * them at that moment.
 */
package com.jd.wxsq.jzcircle.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.activity.PersonalHomeActivity;
import com.jd.wxsq.jzcircle.activity.TopicDetailActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.FeedForShare;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareCircleUtils;
import com.jd.wxsq.jztool.ConfigUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jztool.TimeFormatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedView extends LinearLayout {
    /**
     * The context passed to the constructor; several paths cast it to Activity (HTTP calls, window
     * alpha), so those paths need the view to be hosted directly in an Activity.
     */
    private Context mContext;

    private View mLikeView;
    private ImageView mLikeIconView;//点赞按钮
    private TextView mLikeCountsView;//点赞数量
    private View mCommentView;
    private TextView mCommentCountsView;

    /**
     * Default topic handler: opens the topic detail screen with mFeed's topic id and name, which
     * initFeedDescription overwrites from the "topic" segment, so the values come from the parsed
     * description rather than the feed's original fields.
     */
    private OnTopicClickListener mTopicClickListener = new OnTopicClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, TopicDetailActivity.class);
            intent.putExtra("topicId", mFeed.getTopicId());
            intent.putExtra("topicName", mFeed.getTopicName());
            mContext.startActivity(intent);
        }
    };

    /**
     * Listener objects are created once per view and reused across every setFeed call, because
     * each one reads mFeed at event time instead of capturing a feed.
     */
    private OnLikeClickListener mOnLikeClickListener = new OnLikeClickListener();
    private OnCircleLikeAddListener mOnCircleLikeAddListener = new OnCircleLikeAddListener();
    private OnCircleLikeDelListener mOnCircleLikeDelListener = new OnCircleLikeDelListener();
    private OnCommentClickListener mOnCommentClickListener = new OnCommentClickListener();

    private OnShareClickListener mOnShareClickListener = new OnShareClickListener();
    private OnMoreClickListener mOnMoreClickListener = new OnMoreClickListener();
    private OnDeleteClickListener mOnDeleteClickListener = new OnDeleteClickListener();
    private OnCircleFeedDelListener mOnCircleFeedDelListener = new OnCircleFeedDelListener();


    private DarenView mDarenView;
    private ImageView mCollocationImg;
    private View mShareView;
    private View mMoreView;
    private View mSocialToolsContainer;

    private Feed mFeed;
    private String mFrom;
    private LocalBroadcastManager mBroadcastManager;

    /**
     * In-flight guards for the unlike and like requests: each is set before its request and
     * cleared on failure, after any success response, or when the request could not be built.
     * While a guard is true, a repeated tap shows the busy toast instead of sending a second
     * request.
     */
    private boolean mHasTriggerDecrease;
    private boolean mHasTriggerIncrease;

    /**
     * Shared by all FeedView instances. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
     * resetViewBeforeLoading clears a reused ImageView so the previous feed's picture is not shown
     * while the new one loads.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.empty_photo)
            .showImageOnFail(R.drawable.empty_photo)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * 是否隐藏关注按钮
     */
    private boolean mHideFollowButton;
    /**
     * 是否显示点赞/评论/分享等组件
     */
    private boolean mIsShowSocialTools = true;

    /**
     * When true, initData removes the 4-line cap on the description; it is read only during
     * initData.
     */
    private boolean mIsClearMaxLinesSetting = false;

    /**
     * The only constructor is the XML one, so instances come from layout inflation. The layout
     * must be inflated into this view before any findViewById call, which is why attachListener
     * runs last.
     */
    public FeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);

        LayoutInflater.from(context).inflate(R.layout.layout_feed, this);

        mSocialToolsContainer = findViewById(R.id.id_social_tool_area);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.FeedView, 0, 0);

        // recycle sits in finally so the TypedArray goes back to its pool even if reading the
        // attribute throws; the attribute defaults to showing the tools.
        try {

            mIsShowSocialTools = a.getBoolean(R.styleable.FeedView_isShowSocailTool, true);

        } finally {
            a.recycle();
        }

        if (mIsShowSocialTools) {
            mSocialToolsContainer.setVisibility(View.VISIBLE);
        } else {
            mSocialToolsContainer.setVisibility(View.GONE);
        }

        // The collocation image keeps a fixed 600:850 width-to-height ratio at full screen width.
        // For example, cx = 1080 gives 1080 / 600.0 * 850.0 = 1530, and the int cast truncates any
        // fraction.
        cx = ConfigUtils.getScreenWidthPixel(mContext);
        cy = (int) (cx / 600.0 * 850.0);

        attachListener();
    }

    /**
     * These fields have no initializers, so the values assigned in the constructor above are not
     * reset by the declaration order.
     */
    private int cx;
    private int cy;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Puts the host window's alpha back to fully opaque when a popup is dismissed; this casts
        // mContext to Activity.
        onDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                lp.alpha = 1.0F;
                ((Activity) mContext).getWindow().setAttributes(lp);
            }
        };
    }

    /**
     * 为相关view控件绑定事件监听器
     */
    private void attachListener() {
        // Looks up the child views once after inflation. The collocation image gets its click
        // listener later, in initData, on each bind.
        mCollocationImg = (ImageView) findViewById(R.id.id_collocation_img);

        mLikeView = findViewById(R.id.id_like_area);
        mLikeView.setOnClickListener(mOnLikeClickListener);//点赞

        mCommentView = findViewById(R.id.id_comment_area);
        mCommentView.setOnClickListener(mOnCommentClickListener);//评论

        mShareView = findViewById(R.id.item_social_toolbar_share);
        mShareView.setOnClickListener(mOnShareClickListener);//分享

        mMoreView = findViewById(R.id.item_social_toolbar_more);
        mMoreView.setOnClickListener(mOnMoreClickListener);//更多

        mDarenView = (DarenView) findViewById(R.id.id_daren_view);
    }

    /**
     * Sends the shared feed-change broadcast for the current feed, tagged with the source string
     * from setFrom.
     */
    private void setFeedHasDelBroadCast() {
        CircleUtils.sendFeedChangeBroadcast(mFrom, mBroadcastManager, mFeed);
    }

    /**
     * 点赞
     */
    public void triggerLike() {
        // The like icon's selected state decides the direction: selected means the user has liked,
        // so the tap unlikes; otherwise it likes. That state is set by initSocialTools from the
        // feed and by updateLikeView after a successful request.
        View likeIcon = mLikeView.findViewById(R.id.id_like_icon);
        if (likeIcon.isSelected()) {
            PtagUtils.addPtag("7181.4.5");
            decreaseLike();
        } else {
            PtagUtils.addPtag("7241.1.2");
            PtagUtils.addPtag("7181.4.4");
            increaseLike();
        }
    }

    /**
     * 点赞+1
     */
    private void increaseLike() {
        // There is no optimistic update: counts and the icon change only in
        // OnCircleLikeAddListener once the server answers. A missing login user makes getWid
        // throw, which lands in the catch, clears the guard and opens the login screen.
        if (!mHasTriggerIncrease) {
            try {
                UserInfoBean userInfo = UserDao.getLoginUser();
                mHasTriggerIncrease = true;
                // The query names the feed owner, the feed, and the current user as the one
                // liking; the anti-XSS token string is appended directly after the last parameter.
                String url = "http://api.example/appcircle/CircleLikeAdd?"
                        + "ddwUserId=" + mFeed.getUserId()
                        + "&ddwFeedId=" + mFeed.getId()
                        + "&ddwUserId_oSponsor=" + userInfo.getWid() + UserDao.getAntiXssToken();

                OkHttpUtil.get((Activity) mContext, url, mOnCircleLikeAddListener);

            } catch (Exception e) {
                mHasTriggerIncrease = false;
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        } else {
            Toast.makeText(mContext, "服务器忙, 请稍候...", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 点赞-1
     */
    private void decreaseLike() {
        // Mirrors increaseLike for removing a like. The guard is set before the try here, and the
        // catch clears it again, so both methods leave the guard false when the request cannot be
        // built.
        if (!mHasTriggerDecrease) {
            mHasTriggerDecrease = true;
            try {
                UserInfoBean userInfo = UserDao.getLoginUser();

                String url = "http://api.example/appcircle/CircleLikeDel?"
                        + "ddwUserId=" + mFeed.getUserId()
                        + "&ddwFeedId=" + mFeed.getId()
                        + "&ddwLikeSponsorId=" + userInfo.getWid()
                        + "&dwOption=0" + UserDao.getAntiXssToken();

                OkHttpUtil.get((Activity) mContext, url, mOnCircleLikeDelListener);

            } catch (Exception e) {
                mHasTriggerDecrease = false;
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        } else {
            Toast.makeText(mContext, "服务器忙, 请稍候...", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the count, or the plain label when it is zero, and syncs the icon's selected state
     * that triggerLike relies on.
     */
    private void updateLikeView(int likeCount, boolean isLike) {
        View likeIcon = mLikeView.findViewById(R.id.id_like_icon);
        TextView likeCountView = (TextView) mLikeView.findViewById(R.id.id_like_count);
        if (likeCount == 0) {
            likeCountView.setText("赞");
        } else {
            likeCountView.setText(ConvertUtil.toString(likeCount));
        }
        likeIcon.setSelected(isLike);
    }


    private PopupWindow.OnDismissListener onDismissListener;


    /**
     * Collects the data for the share panel: the avatar bitmap, the level badge bitmap only while
     * the badge is visible (otherwise null), the collocation bitmap and the feed's text fields.
     * Any exception, such as a drawable that is not yet a BitmapDrawable or is null, makes the
     * whole message null, and that null is what reaches ShareBottomPopupMenu.show.
     */
    private ShareCircleUtils.CircleShareMsg createCircleShareMsg() {

        ShareCircleUtils.CircleShareMsg circleShareMsg = new ShareCircleUtils.CircleShareMsg();

        try {

            if (mDarenView != null) {
                ImageView imgAvatar = (ImageView) mDarenView.findViewById(R.id.id_avatar_img);
                circleShareMsg.setHeaderImg(((BitmapDrawable) imgAvatar.getDrawable()).getBitmap());

                ImageView vipImg = (ImageView) mDarenView.findViewById(R.id.id_expert_level);
                if (vipImg.getVisibility() == VISIBLE) {
                    circleShareMsg.setLevelImg(((BitmapDrawable) vipImg.getDrawable()).getBitmap());
                } else {
                    circleShareMsg.setLevelImg(null);
                }
            }

            if(mCollocationImg!=null){
                ImageView imgDapei = (ImageView) mCollocationImg.findViewById(R.id.id_collocation_img);
                circleShareMsg.setShareImg(((BitmapDrawable) imgDapei.getDrawable()).getBitmap());
            }

            circleShareMsg.setDapeiId(mFeed.getCollocationId());
            circleShareMsg.setNickName(mFeed.getNikeName());
            circleShareMsg.setSignature(mFeed.getSignature());
            // Any VIP rank above 0 counts as VIP; 0 and negative ranks do not.
            circleShareMsg.setVip(mFeed.getVipRank() > 0);

        } catch (Exception e) {
            circleShareMsg = null;
        }

        return circleShareMsg;
    }

    //是否显示点赞数量/评论数量/分享/更多等功能按钮
    public boolean isShowSocialTools() {
        return mIsShowSocialTools;
    }

    /**
     * Only toggles visibility. The count views and like icon are looked up and filled in initData
     * only when the flag was true during that bind, so switching the tools on after setFeed leaves
     * them unfilled until the next setFeed.
     */
    public void setIsShowSocialTools(boolean showSocialTools) {
        mIsShowSocialTools = showSocialTools;

        int visibleState = mIsShowSocialTools ? View.VISIBLE : View.GONE;
        mSocialToolsContainer.setVisibility(visibleState);
    }


    /**
     * The listener is captured into the description spans during initData, so a new one takes
     * effect only on the next setFeed.
     */
    public void setTopicClickListener(OnTopicClickListener onTopicClickListener) {
        mTopicClickListener = onTopicClickListener;
    }

    //创建动态的描述文字
    private SpannableStringBuilder initFeedDescription(Context mContext, String topicName, String feedDescribe, OnTopicClickListener listener) {
        final Context context = mContext;
        final OnTopicClickListener topicClickListener = listener;
        List<FeedForShare> feedInfoBeanList = new ArrayList<>();
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        //话题和@我
        if (feedDescribe.contains("feed")) {
            try {
                JSONObject jsonObject = new JSONObject(feedDescribe);
                JSONArray jsonlist = jsonObject.getJSONArray("feed");
                for (int i = 0; i < jsonlist.length(); i++) {
                    FeedForShare infoBean = GsonUtils.jsonStringToObject(jsonlist.get(i).toString(), FeedForShare.class);
                    feedInfoBeanList.add(infoBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                stringBuilder.append(feedDescribe);
            }
        } else {//其他：普通文本
            stringBuilder.append(feedDescribe);
        }

        // A single span instance is shared by every topic segment. It draws blue without an
        // underline; a tap calls the topic listener and then the optional description callback.
        ClickableSpan topicClickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.fontBlue3D82D8));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                if (topicClickListener != null) {
                    topicClickListener.onClick(view);
                }

                if (mDescribeClickListener != null) {
                    mDescribeClickListener.onTopicClick();
                }
            }
        };

        if (feedInfoBeanList.size() > 0) {

            for (FeedForShare m : feedInfoBeanList) {
                // Only the segment types "topic", "at" and "text" produce output; segments of any
                // other type are skipped.
                if (m.getType().equals("topic")) {

                    //将选中的话题添加到feed中
                    mFeed.setTopicId(ConvertUtil.toLong(m.getId()));
                    mFeed.setTopicName(m.getName());

                    // The span covers the "#name" text but not the trailing space. For example,
                    // with "hi" already present (length 2), appending "#tag " gives length 7,
                    // startPos 2 and endPos 6, so indices 2 to 5 are clickable.
                    int startPos = stringBuilder.length();
                    stringBuilder.append("#").append(m.getName()).append(" ");
                    int endPos = stringBuilder.length() - 1;
                    stringBuilder.setSpan(topicClickableSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Draws the trailing space (last index to length) as the placeholder drawable,
                    // so the gap after the topic is an image rather than a character.
                    ImageSpan imageSpan = new ImageSpan(context, R.drawable.shape_placeholder);
                    stringBuilder.setSpan(imageSpan, stringBuilder.length() - 1, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (m.getType().equals("at")) {

                    // Same range arithmetic as the topic case; the span carries the user id parsed
                    // from the segment so a tap can open that person's page.
                    int startPos = stringBuilder.length();
                    stringBuilder.append("@").append(m.getName()).append(" ");
                    int endPos = stringBuilder.length() - 1;

                    NickNameClickableSpan nickNameClickableSpan = new NickNameClickableSpan(mContext, ConvertUtil.toLong(m.getId()));
                    stringBuilder.setSpan(nickNameClickableSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (m.getType().equals("text")) {
                    // Text segments are appended as they are, with no span.
                    stringBuilder.append(m.getContent());
                }

            }

        }

        return stringBuilder;
    }

    public Feed getFeed() {
        return mFeed;
    }

    /**
     * Rebinds every child view from the new feed. The follow-button flag keeps its last value,
     * because this overload does not reset it.
     */
    public void setFeed(Feed feed) {
        mFeed = feed;
        initData();
    }

    /**
     * Same as setFeed(Feed), but also records whether initData should hide the follow button. Once
     * set to true, the flag stays for later single-argument setFeed calls.
     */
    public void setFeed(Feed feed, boolean isHideFollowBtn) {
        mFeed = feed;
        mHideFollowButton = isHideFollowBtn;
        initData();
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    /**
     * Returns 0 when no login user can be read, because the exception is swallowed and only
     * printed.
     */
    private long getWid(){
        long wid = 0;
        try {
            UserInfoBean userInfo = UserDao.getLoginUser();
            wid = userInfo.getWid();
        } catch (Exception e){
            e.printStackTrace();
        }
        return wid;
    }

    /**
     * Does nothing when no feed is bound.
     */
    private void initData() {
        if (mFeed != null) {

            mDarenView.setNickName(mFeed.getNikeName());
            mDarenView.setAvatarSrc(mFeed.getHeadPic());

            mDarenView.setTimestamp(TimeFormatUtils.format(mFeed.getCreateTime()));
            mDarenView.showExtra(DarenView.EXTRA_TIME);
            mDarenView.setUserId(mFeed.getUserId());
            // When the viewer wrote the feed, DarenView gets relation -1 instead of the feed's
            // relation value.
            if (getWid() == mFeed.getUserId()) {
                mDarenView.setRelation(-1);
            } else {
                mDarenView.setRelation(mFeed.getRelation());
            }
            if (mHideFollowButton) {
                mDarenView.hideFollowButton();
            }

            mDarenView.setVipRank(mFeed.getVipRank());
            mDarenView.setLevel(mFeed.getDarenLevel());

            // A fresh click listener is attached on every bind; it replaces the previous one.
            mCollocationImg.setOnClickListener(new OnCollocationClickListener());
            
            // The cast requires the image's parent to be a LinearLayout. The image gets full
            // screen width and the 600:850 height computed in the constructor.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mCollocationImg.getLayoutParams();
            param.width =  cx;
            param.height = cy;

            mCollocationImg.setLayoutParams(param);
            // The image URL is a fixed base plus the feed's collocation picture path; mOptions
            // shows the empty-photo drawable for a missing or failed image.
            ImageLoader.getInstance().displayImage("http://img.example/dapei/" + mFeed.getCollocationPic(), mCollocationImg, mOptions);

            final EllipsizeTextView describeView = (EllipsizeTextView) findViewById(R.id.id_collocation_description);

            // The current topic listener is passed in here, so replacing it later needs another
            // setFeed.
            describeView.setText(initFeedDescription(mContext, mFeed.getTopicName(), mFeed.getMsg(), mTopicClickListener));
            describeView.setEllipsize(TextUtils.TruncateAt.END);
            // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the topic
            // and @ spans would not respond.
            describeView.setMovementMethod(LinkMovementMethod.getInstance());

            if (mIsClearMaxLinesSetting) {
                describeView.setMaxLines(Integer.MAX_VALUE);

            } else {
                // By default the description is capped at 4 lines and ellipsized at the end.
                describeView.setMaxLines(4);
            }

            // Count views are looked up only when the tools are shown; otherwise these fields stay
            // as they were and initSocialTools is skipped.
            if (mIsShowSocialTools) {
                mLikeCountsView = (TextView) findViewById(R.id.id_like_count);
                mCommentCountsView = (TextView) findViewById(R.id.id_comment_total);
                mLikeIconView = (ImageView) findViewById(R.id.id_like_icon);
                initSocialTools();//点赞/评论数的初始化
            }

            // The author sees the "more" button, whose menu includes delete, instead of share.
            // Other users, and viewers whose login lookup throws, see share only.
            try {
                UserInfoBean userInfo = UserDao.getLoginUser();
                if (userInfo.getWid() == mFeed.getUserId()) {
                    mShareView.setVisibility(View.GONE);
                    mMoreView.setVisibility(View.VISIBLE);
                } else {
                    mShareView.setVisibility(View.VISIBLE);
                    mMoreView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                mShareView.setVisibility(View.VISIBLE);
                mMoreView.setVisibility(View.GONE);
            }

        }
    }

    //初始化赞/评论数
    private void initSocialTools() {
        //赞
        int likeCount = mFeed.getLikeCounts();
        if (likeCount > 0) {
            mLikeCountsView.setText(ConvertUtil.toString(likeCount));
        } else {
            mLikeCountsView.setText("赞");
        }

        //评论
        int commentCount = mFeed.getCommentCounts();
        if (commentCount > 0) {
            mCommentCountsView.setText(ConvertUtil.toString(commentCount));
        } else {
            mCommentCountsView.setText("评论");
        }

        if (mFeed.getIsLike() == 0) {
            mLikeIconView.setSelected(false);
        } else {
            mLikeIconView.setSelected(true);
        }
    }

    public DarenView getDarenView() {
        return mDarenView;
    }

    /**
     * Exposed so a host can attach the same share behaviour to its own views.
     */
    public FeedView.OnShareClickListener getOnShareClickListener() {
        return mOnShareClickListener;
    }

    public FeedView.OnMoreClickListener getOnMoreClickListener() {
        return mOnMoreClickListener;
    }

    public View getShareView() {
        return mShareView;
    }

    public void setIsClearMaxLinesSetting(boolean isClearMaxLinesSetting) {
        mIsClearMaxLinesSetting = isClearMaxLinesSetting;
    }

    ///////////////////////////////////内部类//////////////////////////////////////////////

    //点赞
    private class OnLikeClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            triggerLike();
        }
    }

    //增加点赞
    private class OnCircleLikeAddListener implements OkHttpUtil.GetJsonListener {
        @Override
        public void onFailure() {
            mHasTriggerIncrease = false;
            Toast.makeText(mContext, "服务器忙, 请稍后再试...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(JSONObject json) {
            try {
                int result = json.getInt("result");
                if (result == 0) {
                    int old = mFeed.getLikeCounts();
                    int curr = old + 1;
                    mFeed.setLikeCounts(curr);
                    mFeed.setIsLike(1);
                    updateLikeView(curr, true);

                    CircleUtils.sendFeedChangeBroadcast(mFrom, mBroadcastManager, mFeed);
                }

            } catch (Exception e) {
                Toast.makeText(mContext, "服务器忙, 请稍后再试...", Toast.LENGTH_SHORT).show();
            }
            mHasTriggerIncrease = false;
        }
    }

    //取消点赞
    private class OnCircleLikeDelListener implements OkHttpUtil.GetJsonListener {
        @Override
        public void onFailure() {
            mHasTriggerDecrease = false;
            Toast.makeText(mContext, "服务器忙, 请稍后再试...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(JSONObject json) {
            try {
                int result = json.getInt("result");
                if (result == 0) {
                    int old = mFeed.getLikeCounts();
                    int curr = old - 1;
                    mFeed.setLikeCounts(curr);
                    mFeed.setIsLike(0);
                    updateLikeView(curr, false);

                    CircleUtils.sendFeedChangeBroadcast(mFrom, mBroadcastManager, mFeed);

                }
            } catch (Exception e) {
                Toast.makeText(mContext, "服务器忙, 请稍后再试...", Toast.LENGTH_SHORT).show();
            }
            mHasTriggerDecrease = false;
        }
    }

    //评论
    private class OnCommentClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7181.4.6");
            try {
                UserInfoBean userInfo = UserDao.getLoginUser();
                Intent intent = new Intent(mContext, CommentActivity.class);
                intent.putExtra("wDarenLevel", mFeed.getDarenLevel());
                intent.putExtra("feedId", mFeed.getId());
                intent.putExtra("feedId", mFeed.getId());
                intent.putExtra("commentId", 0L);
                intent.putExtra("type", 6);
                intent.putExtra("userId", mFeed.getUserId());
                mContext.startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    //分享
    public class OnShareClickListener implements OnClickListener {
        private OnShareClickListener() {
        }

        @Override
        public void onClick(View v) {
            //处理分享的弹层
            PtagUtils.addPtag("7181.4.7");
            // Passing null as the last argument opens the menu without a delete entry; the "more"
            // button passes the delete listener instead.
            ShareBottomPopupMenu.show(mContext, createCircleShareMsg(), mOnShareItemClickCallBackListener, null);
        }
    }

    /**
     * The share callbacks only record tracking tags; the sharing itself happens inside
     * ShareBottomPopupMenu.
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

    public class OnMoreClickListener implements OnClickListener {
        private OnMoreClickListener() {
        }

        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7181.4.8");
            ShareBottomPopupMenu.show(mContext, createCircleShareMsg(), mOnShareItemClickCallBackListener, mOnDeleteClickListener);
        }
    }

    //删除穿搭
    private class OnDeleteClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            //处理删除的弹层
            PtagUtils.addPtag("7181.4.13");
            try {
                UserInfoBean userInfo = UserDao.getLoginUser();

                String url = "http://api.example/appcircle/CircleFeedDel?ddwUserId=" + userInfo.getWid()
                        + "&ddwFeedId=" + mFeed.getId() + "&dwOption=100" + UserDao.getAntiXssToken();

                OkHttpUtil.get((Activity) mContext, url, mOnCircleFeedDelListener);

                if(mFeed.getCollocationId()>0){
                    // The stored User-Agent falls back to an empty string when none is saved; it
                    // is sent together with the cookies for the target URL.
                    String userAgent ="";
                    userAgent =  SharedPreferenceUtils.getString(mContext,"User-Agent",userAgent);

                    String dapeiDelete = "http://api.example/bases/dapeiadmin/downuserdapei?dapei_id="+mFeed.getCollocationId() + UserDao.getAntiXssToken();
                    String cookieString = CookieUtils.getCookies(mContext, dapeiDelete);
                    Request delRequest = new Request.Builder().url(dapeiDelete)
                            .addHeader("Cookie",cookieString)
                            .addHeader("User-Agent", userAgent)
                            .get().build();
                    OkHttpUtil.getUrlFromHttpByAsyn(delRequest, new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            Log.i("FeedView", "!!!!!!!!okhttp falled."+request.toString());
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            // Only a retCode of "0" triggers the local removal; any parse error is
                            // printed and otherwise ignored.
                            String result = response.body().string();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String retCode = jsonObject.getString("retCode");
                                if("0".equals(retCode)){
                                    //删除成功
                                    HashMap<String, Object> reqBundle = new HashMap<>();
                                    reqBundle.put("DapeiId", mFeed.getCollocationId());
                                    GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_DELETE_GOODS_MATCH_BY_DapeiId, reqBundle, new IDaoResultListener() {
                                        @Override
                                        public void onResult(int requestType, HashMap<String, Object> reqHashMap, HashMap<String, Object> repHashMap) {

                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            } catch (Exception e) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }

        }
    }

    //删除动态
    private class OnCircleFeedDelListener implements OkHttpUtil.GetJsonListener {
        @Override
        public void onFailure() {
            Toast.makeText(mContext, "服务器忙, 请稍后再试...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(JSONObject json) {
            try {
                int retCode = json.getInt("result");
                String errMsg = json.getString("sErrMsg");
                if (retCode == 0) {

                    Intent intent = new Intent("com.jd.wxsq.app.ACTION_FEED_DELETE");
                    intent.putExtra("feedId", mFeed.getId());
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                    lbm.sendBroadcast(intent);

                    if (mContext instanceof CommentActivity) {
                        ((CommentActivity) mContext).finish();
                    }
                } else {
                    Toast.makeText(mContext, "删除失败, result:" + retCode + ", sErrMsg:" + errMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //搭配点击事件
    private class OnCollocationClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mOnCollocationClick != null) {
                PtagUtils.addPtag("7241.1.5");
                mOnCollocationClick.onClick();

                Intent intent = new Intent(mContext, CommentActivity.class);
                intent.putExtra("wDarenLevel", mFeed.getDarenLevel());
                intent.putExtra("feedId", mFeed.getId());
                intent.putExtra("collocationId", mFeed.getCollocationId());
                intent.putExtra("userId", mFeed.getUserId());
                mContext.startActivity(intent);
            }
        }
    }

    private OnCollocationClick mOnCollocationClick;

    public interface OnCollocationClick {
        void onClick();
    }

    public interface OnTopicClickListener {
        void onClick(View v);
    }

    public void setOnCollocationClick(OnCollocationClick onCollocationClick) {
        this.mOnCollocationClick = onCollocationClick;
    }

    //点击昵称的事件
    private class NickNameClickableSpan extends ClickableSpan {
        private long mUserId;
        private Context mContext;

        public NickNameClickableSpan(Context context, long userId) {
            mContext = context;
            mUserId = userId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.fontBlue3D82D8));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

            if (mDescribeClickListener != null) {
                mDescribeClickListener.onNickNameClick();
            }

            Intent intent = new Intent(mContext, PersonalHomeActivity.class);
            intent.putExtra("userId", mUserId);
            mContext.startActivity(intent);
        }
    }

    /**
     * Hook for taps on the description's topic and nickname spans; it fires before each span's own
     * navigation.
     */
    public interface OnDescriptionClick {
        void onTopicClick();

        void onNickNameClick();
    }

    private OnDescriptionClick mDescribeClickListener;

    public void setDescribeClickListener(OnDescriptionClick descriptionClickListener) {
        this.mDescribeClickListener = descriptionClickListener;
    }
}
