/*
 * Base feed item view: it inflates one of two layouts chosen by the layoutMode XML attribute,
 * binds a Feed's author header, description, labels and like/comment counts, and sends taps to the
 * topic, profile, label, comment and login screens. setFeed stores the feed and calls
 * assembleFeedView, which reads mFrom, mIsShowSocialTools, mIsClearMaxLinesSetting and
 * mDefaultLikeContent, so those setters should run before setFeed to affect that binding. Like
 * taps go through FeedPresenter, which reports back through the IFeedView callbacks likedSuccess,
 * likedFailed, dislikeSuccess and dislikeFailed. Two flags block repeat like requests until a
 * callback arrives. Many taps also record a tracking tag chosen from the feed's user type, its
 * detail type and the mFrom string.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.activity.DapeiDetailActivity;
import com.jd.wxsq.jzcircle.activity.LabelPolymerActivity;
import com.jd.wxsq.jzcircle.activity.OfficialCommentActivity;
import com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity;
import com.jd.wxsq.jzcircle.activity.SelfPhotoDetailActivity;
import com.jd.wxsq.jzcircle.activity.TopicDetailActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.FeedForShare;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.presenter.FeedPresenter;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement initCollocationView and set mDescriptionView, mCollocationLabelView
 * and mCollocationLabelTv themselves. initView never assigns these fields, so assembleFeedView
 * skips the description and collocation-label steps while they are null.
 */
public abstract class AbstractFeedView extends LinearLayout implements IFeedView {

    protected CollocationClickListener mCollocationClickListener;
    /**
     * Both listeners are optional; every call site in this class checks for null before notifying.
     */
    protected DescriptionClickListener mDescriptionClickListener;
    protected InteractToolClickListener mInteractToolClickListener;
    /*
    可以打开话题详情页
     */
    private boolean mCanOpenTopicDetail = true;
    /**
     * Bound feed. assembleTopicAndAt also writes the topic id and name into it, and the topic
     * span's click reads them back when tapped.
     */
    protected Feed mFeed;
    protected Context mContext;

    /**
     * Assigned only by subclasses. setIsShowSocialTools and assembleFeedView skip their
     * description work while it is null.
     */
    protected EllipsizeTextView mDescriptionView;
    protected TextView mPublishDateView;

    protected LinearLayout mCollocationContainer;
    protected TextView mCollocationLabelTv;
    protected View mCollocationLabelView;

    protected View mSocialToolsContainer;
    protected View mShareContainer;
    private View mLikeContainer;
    protected View mCommentContainer;
    private TextView mCommentCountView;
    protected DarenView mDarenView;
    private TextView mLikeCountView;
    private View mLikeIconView;

    /**
     * Name of the hosting screen. Tracking code matches it by substring with contains, and label
     * code compares it for equality with activity simple names. It stays null until setFrom is
     * called.
     */
    public String mFrom;

    /**
     * Each flag is true while its like or unlike request is pending. The matching presenter
     * callback clears it, and until then further taps only show a toast.
     */
    private boolean mHasTriggerIncrease;
    private boolean mHasTriggerDecrease;

    /**
     * When true, the description shows all of its lines instead of two.
     */
    protected boolean mIsClearMaxLinesSetting;
    private boolean mIsShowSocialTools;
    private View mLabelView;
    private TextView mLabelTv;
    /**
     * A value of 0 selects the personal layout, which has no DarenView and no label. Any other
     * value, including the default 1, selects the full layout.
     */
    private int mLayoutMode;

    public AbstractFeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs in the constructor body, after the field initializers. The click listener
     * fields and mDefaultLikeContent therefore already exist when it wires them up.
     */
    public AbstractFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    /**
     * Turns a feed message into styled text. A JSON object whose "feed" array holds items is
     * parsed into FeedForShare beans and rendered by assembleTopicAndAt; any other text is kept as
     * it is. Example:
     * {"feed":[{"type":"text","content":"hi"},{"type":"topic","id":"5","name":"OOTD"}]} gives
     * "hi#OOTD " with "#OOTD" clickable.
     */
    protected SpannableStringBuilder assembleFeedDescription(final Context context, String result) {
        List<FeedForShare> mFeedForShareList = new ArrayList<FeedForShare>();
        SpannableStringBuilder descBuilder = new SpannableStringBuilder();
        // This is a substring test, so plain text containing "feed" also goes down the JSON path.
        // If parsing fails there, the text is appended as plain text.
        if (result.contains("feed")) {
            try {
                JSONObject obj = new JSONObject(result);
                JSONArray jsonlist = obj.getJSONArray("feed");
                for (int i = 0; i < jsonlist.length(); i++) {
                    // Each array element is turned back into a JSON string and parsed by Gson into
                    // a bean.
                    FeedForShare bean = GsonUtils.jsonStringToObject(
                            jsonlist.get(i).toString(), FeedForShare.class);
                    mFeedForShareList.add(bean);
                }
            } catch (JSONException e) {
                // If parsing throws partway through the loop, beans added before the error are
                // still rendered after the raw text.
                Log.e("AbstractFeedView", e.toString());
                descBuilder.append(result);
            }
        } else {
            descBuilder.append(result);
        }

        // On a successful parse descBuilder is still empty, so the result holds only the rendered
        // items.
        return descBuilder.append(assembleTopicAndAt(context, mFeedForShareList));
    }

    private SpannableStringBuilder assembleTopicAndAt(final Context context, List<FeedForShare> mFeedForShareList) {
        // A single span instance serves every topic item. Its click reads the topic id and name
        // from mFeed when tapped, and the loop below sets those to the last valid topic item.
        ClickableSpan topicClickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.fontBlue3D82D8));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // setCanOpenTopicDetail(false) leaves the topic styled as a link but makes taps do
                // nothing.
                if (mCanOpenTopicDetail) {
                    if (mFrom.contains("SquareFragment")) {
                        PtagUtils.addPtag("7383.2.7");
                    }
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("topicId", mFeed.getTopicId());
                    intent.putExtra("topicName", mFeed.getTopicName());
                    mContext.startActivity(intent);
                    if (mDescriptionClickListener != null) {
                        mDescriptionClickListener.onTopicClick();
                    }
                }

            }
        };

        SpannableStringBuilder topicSpan = new SpannableStringBuilder();
        if (mFeedForShareList.size() > 0) {
            for (FeedForShare m : mFeedForShareList) {
                //话题
                if (m.getType().equals("topic") &&  !TextUtils.isEmpty(m.getName()) && !TextUtils.isEmpty(m.getId())) {
                    mFeed.setTopicId(ConvertUtil.toLong(m.getId()));
                    mFeed.setTopicName(m.getName());
                    // end is the length minus one, so the span covers "#name" but not the trailing
                    // space. Example: on an empty builder, name "OOTD" appends "#OOTD " (6 chars),
                    // and the span covers indices 0 to 5, exclusive of 5.
                    int start = topicSpan.length();
                    topicSpan.append("#").append(m.getName()).append(" ");
                    int end = topicSpan.length() - 1;
                    topicSpan.setSpan(topicClickableSpan, start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The image span covers only the trailing space, so the placeholder shape is
                    // drawn in place of that space.
                    ImageSpan imgSpan = new ImageSpan(context, R.drawable.shape_placeholder);
                    topicSpan.setSpan(imgSpan, topicSpan.length()-1, topicSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                //@
                else if (m.getType().equals("at")) {
                    int start = topicSpan.length();
                    // Same range rule as for topics: the span covers "@name" but not the trailing
                    // space. The span gets the item id converted with ConvertUtil.toLong.
                    topicSpan.append("@").append(m.getName()).append(" ");
                    int end = topicSpan.length() - 1;
                    NickNameClickableSpan nickNameClickableSpan = new NickNameClickableSpan(mContext, ConvertUtil.toLong(m.getId()));
                    topicSpan.setSpan(nickNameClickableSpan, start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                //文本
                else if (m.getType().equals("text")) {
                    topicSpan.append(m.getContent());
                }
            }
        }
        return topicSpan;
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;

        // layoutMode defaults to 1. The TypedArray is recycled in finally, so it is released even
        // if reading the attribute throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeedView, 0, 0);
        try {
            mLayoutMode = typedArray.getInt(R.styleable.FeedView_layoutMode, 1);
        } finally {
            typedArray.recycle();
        }

        // Only the full layout looks up a DarenView. In mode 0 mDarenView stays null and
        // assembleFeedView skips the header.
        if (mLayoutMode == 0) {
            LayoutInflater.from(context).inflate(R.layout.layout_feed_personal, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_abstract_feed, this);

            mDarenView = (DarenView) findViewById(R.id.id_daren_view);
        }


        // Both layouts must contain the social tool area with its like and comment areas, because
        // these lookups are dereferenced unconditionally.
        mCollocationContainer = (LinearLayout) findViewById(R.id.collocation_container);

        mSocialToolsContainer = findViewById(R.id.id_social_tool_area);

        mPublishDateView = (TextView) mSocialToolsContainer.findViewById(R.id.publish_date);

        mShareContainer = mSocialToolsContainer.findViewById(R.id.item_social_toolbar_share);


        mLikeContainer = mSocialToolsContainer.findViewById(R.id.id_like_area);
        mLikeContainer.setOnClickListener(mOnLikeClickListener);
        mLikeIconView = mLikeContainer.findViewById(R.id.id_like_icon);

        mLikeCountView = (TextView) mLikeContainer.findViewById(R.id.id_like_count);

        mCommentContainer = mSocialToolsContainer.findViewById(R.id.id_comment_area);
        mCommentContainer.setOnClickListener(mOnCommentClickListener);

        mCommentCountView = (TextView) mCommentContainer.findViewById(R.id.id_comment_total);

        // The label view is looked up only for the full layout, so in mode 0 mLabelView and
        // mLabelTv stay null.
        if (mLayoutMode != 0) {
            mLabelView = mSocialToolsContainer.findViewById(R.id.label_layout);
            mLabelTv = (TextView)mSocialToolsContainer.findViewById(R.id.label_tv);
            mLabelView.setOnClickListener(mOnLabelClickListener);
        }
    }

    /**
     * Shows or hides the social tools immediately and resets the description padding to 10dp
     * horizontally and 15dp on top. The bottom padding is 15dp only when the tools are hidden. The
     * like and comment counts are filled only by the next assembleFeedView.
     */
    public void setIsShowSocialTools(boolean isShowSocialTools) {
        mIsShowSocialTools = isShowSocialTools;

        mSocialToolsContainer.setVisibility(isShowSocialTools ? View.VISIBLE : View.GONE);

        int paddingH = ConvertUtil.dip2px(mContext, 10);
        int paddingV = ConvertUtil.dip2px(mContext, 15);
        if (mDescriptionView != null) {
            mDescriptionView.setPadding(paddingH, paddingV, paddingH, isShowSocialTools ? 0 : paddingV);
        }
    }

    /**
     * First records a tracking tag chosen by layout mode, user type, detail type and mFrom, then
     * toggles the like. A selected icon means the feed is already liked, so the tap sends an
     * unlike. The icon changes only in the success callbacks, never here.
     */
    private View.OnClickListener mOnLikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mLayoutMode == 0) {
                if (mFeed.getDetailType() == 6) {
                    PtagUtils.addPtag("7377.2.7");
                } else if (mFeed.getDetailType() == 0) {
                    PtagUtils.addPtag("7377.2.8");
                }
            } else {
                if (mFeed.getUserType() == CircleConstants.TYPE_OFFICIAL_USER) {
                    if (mFrom.contains("SquareFragment")) {
                        PtagUtils.addPtag("7380.2.1");
                    } else if (mFrom.contains("FollowFragment")) {
                        PtagUtils.addPtag("7380.2.3");
                    } else if (mFrom.contains("TopicHotFeedsFragment")) {
                        PtagUtils.addPtag("7377.2.10");
                    }
                } else {
                    if (mFeed.getDetailType() == 6) {
                        if (mFrom.contains("SquareFragment")) {
                            PtagUtils.addPtag("7377.2.1");
                        } else if (mFrom.contains("FollowFragment")) {
                            PtagUtils.addPtag("7377.2.3");
                        } else if (mFrom.contains("TopicHotFeedsFragment")) {
                            PtagUtils.addPtag("7377.2.9");
                        }
                    } else if (mFeed.getDetailType() == 0) {
                        if (mFrom.contains("SquareFragment")) {
                            PtagUtils.addPtag("7377.2.2");
                        } else if (mFrom.contains("FollowFragment")) {
                            PtagUtils.addPtag("7377.2.4");
                        } else if (mFrom.contains("TopicHotFeedsFragment")) {
                            PtagUtils.addPtag("7377.2.10");
                        }
                    }
                }
            }

            if (mLikeIconView.isSelected()) {
                decreaseLike();
                if (mInteractToolClickListener != null) {
                    mInteractToolClickListener.onUnLikeClick();
                }

            } else {
                increaseLike();
                if (mInteractToolClickListener != null) {
                    mInteractToolClickListener.onLikeClick();
                }

            }
        }

    };

    /**
     * Sends an unlike through the presenter. While an earlier unlike is pending, a tap only shows
     * a toast. An exception from getLoginUser is treated as not logged in and opens LoginActivity.
     */
    private void decreaseLike() {

        if (!mHasTriggerDecrease) {
            try {
                UserInfoBean userInfoBean = UserDao.getLoginUser();

                // The flag is set only after the login lookup succeeds, so a missing login opens
                // the login screen without blocking later taps. The presenter callbacks, or a
                // failure below, clear it again.
                mHasTriggerDecrease = true;
                mFeedPresenter.onDislikedClick(
                        mContext, mFeed, userInfoBean);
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
     * Like counterpart of decreaseLike, guarded by mHasTriggerIncrease and with the same login
     * fallback.
     */
    private void increaseLike() {
        if (!mHasTriggerIncrease) {
            try {
                UserInfoBean userInfoBean = UserDao.getLoginUser();

                mHasTriggerIncrease = true;
                mFeedPresenter.onLikedClick(
                        mContext, mFeed, userInfoBean);
            } catch (Exception e) {
                // Any exception here, including one thrown by the presenter call, clears the flag
                // and opens the login screen.
                mHasTriggerIncrease = false;
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }

        } else {
            Toast.makeText(mContext, "服务器忙, 请稍候...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Presenter callback: it shows the count from the returned feed, marks the icon selected, then
     * allows the next like request.
     */
    @Override
    public void likedSuccess(Feed feed, UserInfoBean userInfoBean) {
        updateLikeView(feed.getLikeCounts(), true);
        mHasTriggerIncrease = false;
    }

    /**
     * The icon and count stay as they were; only the guard flag is reset so the user can retry.
     */
    @Override
    public void likedFailed(Feed feed, UserInfoBean userInfoBean) {
        mHasTriggerIncrease = false;
        Toast.makeText(mContext, "服务器忙, 请稍后再试...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the returned count with the icon unselected, then allows the next unlike request.
     */
    @Override
    public void dislikeSuccess(Feed feed, UserInfoBean userInfoBean) {
        updateLikeView(feed.getLikeCounts(), false);
        mHasTriggerDecrease = false;
    }

    /**
     * Leaves the view unchanged and only clears the unlike guard.
     */
    @Override
    public void dislikeFailed(Feed feed, UserInfoBean userInfoBean) {
        mHasTriggerDecrease = false;
        Toast.makeText(mContext, "服务器忙, 请稍后再试...", Toast.LENGTH_SHORT).show();
    }

    /**
     * 更新点赞图标状态和点赞数
     *
     * @param newCounts
     */
    private void updateLikeView(int newCounts, boolean isSelected) {

        // A count of zero shows mDefaultLikeContent instead of "0".
        mLikeIconView.setSelected(isSelected);
        mLikeCountView.setText(newCounts == 0 ? mDefaultLikeContent : ConvertUtil.toString(newCounts));
    }
    /**
     * Notifies the listener first, then needs a logged-in user; if getLoginUser throws,
     * LoginActivity opens instead. The target screen depends on layout mode, user type and detail
     * type. Detail type 6 is cast to SelfPhotoFeed and opens SelfPhotoDetailActivity. Official
     * users go to OfficialCommentActivity without the feed object. In mode 0, any detail type
     * other than 6 or 0 returns without opening anything.
     */
    private View.OnClickListener mOnCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mInteractToolClickListener != null) {
                mInteractToolClickListener.onCommentClick();
            }

            try {
                UserInfoBean userInfoBean = UserDao.getLoginUser();
                // Each branch below either assigns intent or returns, so the shared extras added
                // after the branches always have a target.
                Intent intent = null;
                if (mLayoutMode == 0) {
                    if (mFeed.getDetailType() == 6) {
                        PtagUtils.addPtag("7379.2.9");
                        SelfPhotoFeed mSelfPhotoFeed = (SelfPhotoFeed) mFeed;
                        intent = new Intent(mContext, SelfPhotoDetailActivity.class);
                        intent.putExtra("wDarenLevel", mFeed.getDarenLevel());
                        intent.putExtra("feed", mSelfPhotoFeed);
                        intent.putExtra("commentId", 0L);
                        intent.putExtra("type", 6);
                    } else if (mFeed.getDetailType() == 0) {
                        PtagUtils.addPtag("7379.2.13");
                        intent = new Intent(mContext, CommentActivity.class);
                        intent.putExtra("wDarenLevel", mFeed.getDarenLevel());
                        intent.putExtra("feed", mFeed);
                        intent.putExtra("commentId", 0L);
                        intent.putExtra("type", 6);
                    } else {
                        return;
                    }
                } else {
                    if (mFeed.getUserType() == CircleConstants.TYPE_OFFICIAL_USER) {
                        if (mFrom.contains("SquareFragment")) {
                            PtagUtils.addPtag("7380.2.2");
                        } else if (mFrom.contains("FollowFragment")) {
                            PtagUtils.addPtag("7380.2.4");
                        }
                        intent = new Intent(mContext, OfficialCommentActivity.class);
                        intent.putExtra("commentId", 0L);
                        intent.putExtra("type", 6);
                    } else {
                        if (mFeed.getDetailType() == 6) {
                            if (mFrom.contains("SquareFragment")) {
                                PtagUtils.addPtag("7379.2.6");
                            } else if (mFrom.contains("FollowFragment")) {
                                PtagUtils.addPtag("7379.2.7");
                            }
                            SelfPhotoFeed mSelfPhotoFeed = (SelfPhotoFeed) mFeed;
                            intent = new Intent(mContext, SelfPhotoDetailActivity.class);
                            intent.putExtra("wDarenLevel", mFeed.getDarenLevel());
                            intent.putExtra("feed", mSelfPhotoFeed);
                            intent.putExtra("commentId", 0L);
                            intent.putExtra("type", 6);
                        } else {
                            if (mFrom.contains("SquareFragment")) {
                                PtagUtils.addPtag("7379.2.10");
                            } else if (mFrom.contains("FollowFragment")) {
                                PtagUtils.addPtag("7379.2.11");
                            }
                            intent = new Intent(mContext, CommentActivity.class);
                            intent.putExtra("wDarenLevel", mFeed.getDarenLevel());
                            intent.putExtra("feed", mFeed);
                            intent.putExtra("commentId", 0L);
                            intent.putExtra("type", 6);
                        }
                    }
                }

                // feedId and userId are added for every target screen, including the official one.
                intent.putExtra("feedId", mFeed.getId());
                intent.putExtra("userId", mFeed.getUserId());

                mContext.startActivity(intent);
            } catch (Exception e) {
                // An exception from anywhere in the try block lands here and opens the login
                // screen, not only a failed login lookup.
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        }
    };

    /**
     * Does nothing when the view is already hosted in LabelPolymerActivity. Otherwise it opens
     * that page for the feed's first label.
     */
    private View.OnClickListener mOnLabelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFrom == null || !mFrom.equals(LabelPolymerActivity.class.getSimpleName())) {
                PtagUtils.addPtag("7181.4.17");
                Intent it = new Intent(mContext, LabelPolymerActivity.class);
                it.putExtra("labelId", mFeed.getLabels().get(0).getLabelId());
                it.putExtra("labelName", mFeed.getLabels().get(0).getLabelName());
                mContext.startActivity(it);
            }
        }
    };


    /**
     * Created during field initialization, when mFrom is still null. setFrom later passes the real
     * value to the presenter.
     */
    private FeedPresenter mFeedPresenter = new FeedPresenter(this, mFrom);
    private LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(getContext());

    /**
     * Rebinds the view to a new feed. Call it after setFrom and the display setters, because
     * assembleFeedView reads their values.
     */
    public void setFeed(Feed feed) {
        mFeed = feed;
        assembleFeedView();
    }

    private boolean mHideFollowButton;
    /**
     * Same as setFeed, but can hide the DarenView follow button. The flag is not reset, so later
     * one-argument setFeed calls keep it.
     */
    public void setFeed(Feed feed, boolean hideFollowBtn) {
        mFeed = feed;
        mHideFollowButton = hideFollowBtn;
        assembleFeedView();
    }

    /**
     * Does nothing when mFeed is null. Otherwise it fills the header in the full layout, the
     * social counts when they are shown, the description, and the label views.
     */
    protected void assembleFeedView() {
        if (mFeed != null) {
            if (mDarenView != null) {
                mDarenView.setNickName(mFeed.getNikeName());
                mDarenView.setAvatarSrc(mFeed.getHeadPic());

                mDarenView.setUserType(mFeed.getUserType());

                mDarenView.setTimestamp(TimeFormatUtils.format(mFeed.getCreateTime()));

                mPublishDateView.setText(TimeFormatUtils.format(mFeed.getCreateTime()));

                mDarenView.showExtra(DarenView.EXTRA_TIME);
                mDarenView.setUserId(mFeed.getUserId());
                // Passes relation -1 when the feed's user id equals the logged-in user's wid.
                // getWid returns 0 when nobody is logged in, so in that case only a feed with user
                // id 0 matches.
                mDarenView.setRelation(getWid() == mFeed.getUserId() ? -1 : mFeed.getRelation());
                mDarenView.setVipRank(mFeed.getVipRank());
                mDarenView.setLevel(mFeed.getDarenLevel());

                // 设置来源
                mDarenView.setFrom(mFrom);

                if (mHideFollowButton) {
                    mDarenView.hideFollowButton();
                }
            }

            if (mIsShowSocialTools) {
                initSocialTools();
            }

            if (mDescriptionView != null) {
                SpannableStringBuilder descBuilder = assembleFeedDescription(mContext, mFeed.getMsg());

                // An empty result hides the description. That happens for an empty message or for
                // JSON whose items render nothing.
                if (TextUtils.isEmpty(descBuilder)) {
                    mDescriptionView.setVisibility(GONE);
                } else {
                    mDescriptionView.setVisibility(VISIBLE);
                    mDescriptionView.setText(descBuilder);
                    // LinkMovementMethod is what lets the ClickableSpans receive taps inside the
                    // TextView.
                    mDescriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                    // Two lines unless the limit was cleared, the same rule
                    // setIsClearMaxLinesSetting applies.
                    mDescriptionView.setMaxLines(mIsClearMaxLinesSetting ? Integer.MAX_VALUE : 2);
                    mDescriptionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDescriptionClickListener != null){
                                mDescriptionClickListener.onDescClick(v);
                            }
                        }
                    });
                }
            }
            if (mLayoutMode != 0) {
                if (mLabelView != null) {

                    if (mFeed.getLabels().size() != 0 && (mFrom == null || !mFrom.equals(LabelPolymerActivity.class.getSimpleName()))) {
                        mLabelView.setVisibility(GONE);
                        mLabelTv.setText(mFeed.getLabels().get(0).getLabelName());
                    } else {
                        mLabelView.setVisibility(GONE);
                    }
                }
            }

            // The collocation label is filled only when mFrom names CommentActivity or
            // DapeiDetailActivity and the feed has at least one label. It shows the first label,
            // and a tap records tag 7278.8.1 and opens that label's page.
            if (mCollocationLabelView != null && mFrom != null) {
                if ((mFrom.equals(CommentActivity.class.getSimpleName()) || mFrom.equals(DapeiDetailActivity.class.getSimpleName()))
                        && mFeed.getLabels().size() > 0) {
                    mCollocationLabelView.setVisibility(GONE);
                    mCollocationLabelTv.setText(mFeed.getLabels().get(0).getLabelName());
                    mCollocationLabelView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PtagUtils.addPtag("7278.8.1");
                            Intent it = new Intent(mContext, LabelPolymerActivity.class);
                            it.putExtra("labelId", mFeed.getLabels().get(0).getLabelId());
                            it.putExtra("labelName", mFeed.getLabels().get(0).getLabelName());
                            mContext.startActivity(it);
                        }
                    });
                } else {
                    mCollocationLabelView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Counts of zero or less show placeholder words: mDefaultLikeContent for likes and 评论 for
     * comments. The icon starts selected when getIsLike returns 1, and the like click reads that
     * state to choose between like and unlike.
     */
    private void initSocialTools() {
        int likeCount = mFeed.getLikeCounts();
        mLikeCountView.setText(likeCount > 0 ? ConvertUtil.toString(likeCount) : mDefaultLikeContent);

        int commentCount = mFeed.getCommentCounts();
        mCommentCountView.setText(commentCount > 0 ? ConvertUtil.toString(commentCount) : "评论");
        mLikeIconView.setSelected(mFeed.getIsLike() == 1);
    }
    /**
     * Returns 0 when no user is logged in, because a failing getLoginUser is caught and ignored.
     */
    private long getWid() {
        long wid = 0;
        try {
            UserInfoBean userInfoBean = UserDao.getLoginUser();
            wid = userInfoBean.getWid();
        } catch (Exception e) {

        }
        return wid;
    }
    /**
     * Keeps the view and its presenter on the same source value. Call it before setFeed so the
     * header and labels see it.
     */
    public void setFrom(String from) {
        mFrom = from;
        mFeedPresenter.setFrom(from);
    }
    public String getFrom(){
        return mFrom;
    }

    public void setCanOpenTopicDetail(boolean canOpenTopicDetail) {
        mCanOpenTopicDetail = canOpenTopicDetail;
    }

    /**
     * Applies the limit to mDescriptionView at once and stores it for later assembleFeedView
     * calls. mDescriptionView must already be set when this is called.
     */
    public void setIsClearMaxLinesSetting(boolean isClearMaxLinesSetting) {
        mIsClearMaxLinesSetting = isClearMaxLinesSetting;
        mDescriptionView.setMaxLines(mIsClearMaxLinesSetting ? Integer.MAX_VALUE : 2);
    }

    public interface DescriptionClickListener {
        void onDescClick(View v);
        void onNickNameClick();
        void onTopicClick();
    }

    public void setDescriptionClickListener(DescriptionClickListener descriptionClickListener) {
        mDescriptionClickListener = descriptionClickListener;
    }

    /**
     * Opens PersonalHomePageActivity for the user id taken from the at item, after notifying the
     * description listener. It draws in the same blue, without underline, as the topic span.
     */
    private class NickNameClickableSpan extends ClickableSpan {
        private long mUserId;
        /**
         * Hides the outer mContext. At its one creation site it receives that same outer context.
         */
        private Context mContext;
        public NickNameClickableSpan(Context context, long userId) {
            mContext = context;

            mUserId = userId;
        }
        @Override
        public void onClick(View widget) {
            if (mDescriptionClickListener != null) {
                mDescriptionClickListener.onNickNameClick();
            }

            Intent it = new Intent(mContext, PersonalHomePageActivity.class);
            it.putExtra("userId", mUserId);
            mContext.startActivity(it);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.fontBlue3D82D8));
            ds.setUnderlineText(false);
        }
    }

    public interface CollocationClickListener {
        void onClick(View v);
    }
    /**
     * Stores the listener in the protected field, where subclasses can reach it.
     */
    public void setCollocationClickListener(CollocationClickListener mCollocationClickListener) {
        this.mCollocationClickListener = mCollocationClickListener;
    }

    /**
     * This class calls only onLikeClick, onUnLikeClick and onCommentClick.
     */
    public interface InteractToolClickListener {
        void onShare();
        void onMore();
        void onLikeClick();
        void onUnLikeClick();
        void onCommentClick();
    }

    public void setInteractToolClickListener(InteractToolClickListener interactToolClickListener) {
        mInteractToolClickListener = interactToolClickListener;
    }

    public abstract void initCollocationView();

    public DarenView getDarenView() {
        return mDarenView;
    }

    /**
     * Placeholder shown in place of a zero like count. initSocialTools and updateLikeView read it,
     * so set it before setFeed.
     */
    private String mDefaultLikeContent = "喜欢";
    public void setDefaultLikeContent(String content) {
        mDefaultLikeContent = content;
    }
}
