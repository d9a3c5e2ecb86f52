/*
 * Drives a detail screen for one feed. It reads the feed id from the launching Intent and either
 * takes the feed from the Intent or fetches it through a subclass. It then fills a RecyclerView
 * whose rows come from four inner item views (like bar, comment total header, comments,
 * more-comments), which the adapter asks for data in order. A bottom bar shows like and comment
 * counts. Tapping comment, or a comment row, swaps that bar for an emoji-capable input bar run by
 * JzKeyboardEmojiManager, and publishing goes through the injected presenter, whose outcome
 * arrives through addCommentSuccess or addCommentFailed. EventBus events keep the cached feed's
 * like, follow and comment state in step, and events tagged with this screen's own mFrom are
 * ignored.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.event.FeedAddCommentEvent;
import com.jd.wxsq.event.FeedDelCommentEvent;
import com.jd.wxsq.event.FeedFollowedEvent;
import com.jd.wxsq.event.FeedLikeEvent;
import com.jd.wxsq.event.FeedUnlikeEvent;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.frameworks.ui.jzemojicon.EmojiconEditText;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.component.CircleDetailBaseActivityComponent;
import com.jd.wxsq.jzcircle.activity.component.DaggerCircleDetailBaseActivityComponent;
import com.jd.wxsq.jzcircle.activity.module.CircleDetailBaseActivityModule;
import com.jd.wxsq.jzcircle.activity.presenter.ICircleDetailBaseActivityPresenter;
import com.jd.wxsq.jzcircle.activity.view.ICircleDetailBaseActivityView;
import com.jd.wxsq.jzcircle.adapter.JzItemViewHolder;
import com.jd.wxsq.jzcircle.adapter.JzRecyclerAdapter;
import com.jd.wxsq.jzcircle.adapter.JzRecyclerItemView;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.User;
import com.jd.wxsq.jzcircle.model.CircleCommentManager;
import com.jd.wxsq.jzcircle.model.LoadingState;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.view.DetailCommentItemView;
import com.jd.wxsq.jzcircle.view.DetailCommentMoreItemView;
import com.jd.wxsq.jzcircle.view.DetailLikeBarItemView;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.JzRecyclerItemData;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.JzFastInput.JzKeyboardEmojiManager;
import com.jd.wxsq.jztool.JzFastInput.OnEmojiListener;
import com.jd.wxsq.jztool.JzFastInput.OnKeyboardListener;
import com.jd.wxsq.jztool.JzIntent;

import java.util.ArrayList;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 搭配详情的基类
 */
public abstract class CircleDetailBaseActivity extends JzBaseActivity implements ICircleDetailBaseActivityView,
        View.OnClickListener, JzToast.JzToastOnDismissListener, DetailCommentItemView.OnCommentItemClickListener {
    private static final String TAG = CircleDetailBaseActivity.class.getSimpleName();

    /**
     * Sentinel returned by the JzIntent getters when "type" or "feedId" is absent; a feedId equal
     * to it means no feed is loaded at all.
     */
    private static final int DEFAULT_VALUE = -1;
    protected Context mContext;

    @Inject
    public ICircleDetailBaseActivityPresenter mPresenter;
    protected JzKeyboardEmojiManager mJzKeyboardEmojiManager;

    /**
     * Built in onCreate from the module and kept so subclasses can inject their own members from
     * the same graph.
     */
    protected CircleDetailBaseActivityComponent mBaseComponent;
    /**
     * Per-instance tag made of the runtime class name plus the hex hash code. The event handlers
     * compare it with event.from to skip events this same screen caused, and CommentItemView
     * checks its prefix to decide how many comments to show.
     */
    private String mFrom;

    /**
     * The Intent's "type" extra; only 4, 5 and 6 turn on mIsNeedToLocate.
     */
    private int mNotificationType;
    /**
     * Adapter position of the comment being replied to, set in onCommentClickCallBack and used by
     * both keyboard and emoji listeners to scroll it into view.
     */
    private int mCommentReplayPosition;
    /**
     * Non-null only while a reply to a specific comment is being typed; the keyboard listener
     * clears it when the input bar closes, which switches scrolling back to the comment header.
     */
    private View mCommentReplyItemView;
    /**
     * Computed when the keyboard opens and reused when the emoji panel opens, so the replied-to
     * comment keeps the same place on screen.
     */
    private int mCommentReplayOffsetTop;

    protected long mFeedId;
    protected Feed mFeed;
    private Subscription mFetchFeedSubscription;

    protected ViewGroup mDetailHeadView;
    protected RecyclerView mRecyclerView;
    protected JzRecyclerAdapter mAdapter;
    /**
     * These row views and mCommentManager are never assigned in this class; subclasses must set
     * them before the keyboard, event and comment callbacks dereference them.
     */
    protected LikeBarItemView mLikeBarItemView;
    protected CommentsTotalItemView mCommentsTotalItemView;
    protected CommentItemView mCommentItemView;
    protected CommentMoreItemView mCommentMoreItemView;
    protected CircleCommentManager mCommentManager;
    /**
     * One-shot flag: startLocateToComment opens the keyboard once when it is true and then resets
     * it.
     */
    protected boolean mIsNeedToLocate;
    /**
     * Pending comment for the input bar. Null means a top-level comment; onCommentClickCallBack
     * fills it with a reply target. It is cleared on success and when the bottom comment button is
     * tapped, but not when the keyboard hides.
     */
    private Comment mCommentToPublish;
    private LinearLayout mBottomCollectLayout;

    private LinearLayout mBottomCommentLayout;
    private View mBottomCommentContainerLayout;
    private TextView mBottomCommentCounts;

    private LinearLayout mBottomLikeLayout;
    private View mBottomLikeIcon;
    private TextView mBottomLikeCounts;

    private View mBottomInputCommentContainerLayout;
    private EmojiconEditText mBottomCommentInputEditText;
    private CheckBox mEmojiconSwtichBtn;
    private TextView mBottomPublishBtn;
    private View mPublishingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail_base);

        mContext = this;
        mFrom = this.getClass().getSimpleName() + Integer.toHexString(this.hashCode());
        // The module receives this view and mFrom, so whatever it builds shares the same source
        // tag that the event handlers filter on.
        mBaseComponent = DaggerCircleDetailBaseActivityComponent.builder().circleDetailBaseActivityModule(new CircleDetailBaseActivityModule(this, mFrom)).build();
        mBaseComponent.inject(this);
        // Registered here and unregistered in onDestroy; the @Subscribe handlers below can run as
        // soon as the activity exists, which is why each checks mFeed for null.
        EventBus.getDefault().register(this);

        // The manager has to exist before initView, which hands it the input field and emoji
        // listener.
        mJzKeyboardEmojiManager = JzKeyboardEmojiManager.newInstace().setup(this);
        mJzKeyboardEmojiManager.setOnKeyboardListener(new changeKeyboardListener());
        // The second argument is a 50dp distance converted to pixels for this screen's density.
        mJzKeyboardEmojiManager.setTouchBlankAutoHideIME(true, ConvertUtil.dip2px(mContext, 50));

        // Order matters: views first (including the subclass title), then the subclass pre-feed
        // hook, then feed loading, which may call initFeed at once if the Intent carries the feed.
        initView();
        beforeInitFeed();
        initData(getIntent());
    }

    private void initView() {
        // The header container is handed to the subclass to build its own title bar.
        mDetailHeadView = (ViewGroup) findViewById(R.id.activity_detail_header);
        initTitleView(mDetailHeadView);

        mRecyclerView = (RecyclerView) findViewById(R.id.id_detail_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps a reference to the RecyclerView so it can scroll by position or by
        // view type later.
        mAdapter = new JzRecyclerAdapter(mRecyclerView, true);
        mRecyclerView.setAdapter(mAdapter);

        mBottomCommentContainerLayout = findViewById(R.id.id_comment_button_area);
        mBottomLikeLayout = (LinearLayout) findViewById(R.id.bottom_like_layout);
        mBottomLikeCounts = (TextView) findViewById(R.id.tv_like);
        mBottomLikeIcon = findViewById(R.id.id_like);
        mBottomLikeLayout.setOnClickListener(this);

        mBottomCommentLayout = (LinearLayout) findViewById(R.id.bottom_comment_layout);
        mBottomCommentCounts = (TextView) findViewById(R.id.bottom_comment_counts);
        mBottomCommentLayout.setOnClickListener(this);

        mBottomCollectLayout = (LinearLayout) findViewById(R.id.bottom_collect_layout);

        mBottomInputCommentContainerLayout = findViewById(R.id.id_comment_area);
        mBottomCommentInputEditText = (EmojiconEditText) findViewById(R.id.id_collocation_comment);
        mBottomCommentInputEditText.addTextChangedListener(mTextWatcher);

        mEmojiconSwtichBtn = (CheckBox) findViewById(R.id.emojicon_switch_btn);
        mEmojiconSwtichBtn.setOnClickListener(this);

        mJzKeyboardEmojiManager.setSupportEmoji(mBottomCommentInputEditText);
        mJzKeyboardEmojiManager.setOnEmojiListener(new changeEmojiListener());

        mPublishingView = findViewById(R.id.id_publishing_btn);
        // Hidden until publishComment starts a request; switchPublishBtnState swaps it with the
        // publish button.
        mPublishingView.setVisibility(View.GONE);

        // 发表评论按钮
        mBottomPublishBtn = (TextView) findViewById(R.id.bottom_publish_comment_tv);
        mBottomPublishBtn.setOnClickListener(this);
    }

    /**
     * For subclasses whose screen has no collect action; the null check allows a call before
     * initView has run.
     */
    protected void hideCollectLayout() {
        if (mBottomCollectLayout != null) {
            mBottomCollectLayout.setVisibility(View.GONE);
        }
    }

    private void initData(Intent intent) {
        // The "type" extra marks launches that should jump straight to the comment input.
        mNotificationType = JzIntent.getIntExtra(intent, "type", DEFAULT_VALUE);
        if (mNotificationType == 4
                || mNotificationType == 5
                || mNotificationType == 6) {
            mIsNeedToLocate = true;
        }
        // Without a "feedId" extra nothing is loaded or requested, and the bottom bar keeps its
        // layout defaults.
        long feedId = JzIntent.getLongExtra(intent, "feedId", DEFAULT_VALUE);
        if (feedId != DEFAULT_VALUE) {
            mFeedId = feedId;
            mFeed = (Feed) JzIntent.getParcelableExtra(intent, "feed");
            if (mFeed==null) {
                // When no owner id is passed, the logged-in user's wid is used as the feed owner.
                long feedOwnerId = JzIntent.getLongExtra(intent, "userId", UserDao.getLoginWid());
                // The subscription is kept so onDestroy can stop it; results are moved to the main
                // thread because initFeed and startItemViewRequest touch views.
                mFetchFeedSubscription = fetchFeedDetail(feedId, feedOwnerId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Feed>() {
                    @Override
                    public void call(Feed feed) {
                        int result = feed.result;
                        // Only result 0 initializes the screen. APP_CIRCLE_DB_NO_DATA shows the
                        // deleted message, and any other result leaves the screen unfilled.
                        if (result == 0) {
                            CircleDetailBaseActivity.this.mFeed = feed;
                            initFeed(mFeed);
                            startItemViewRequest();
                        } else if (result == CircleConstants.APP_CIRCLE_DB_NO_DATA) {
                            showFeedDelMessage();
                        }
                    }
                });
            } else {
                initFeed(mFeed);
                startItemViewRequest();
            }
        }
    }

    /**
     * Requires mFeed to be set. It refreshes the bottom counts and like icon from the feed, then
     * starts the adapter's ordered data request, in which item views call next() to pass control
     * on.
     */
    private void startItemViewRequest() {
        updateBottomCommentCounts();
        // Any isLike value other than 1 is shown as not liked.
        if (mFeed.getIsLike() == 1) {
            onBottomLikeStatusChange(true);
        } else {
            onBottomLikeStatusChange(false);
        }
        mAdapter.startOrderRequestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mFetchFeedSubscription != null) {
            mFetchFeedSubscription.unsubscribe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFeedFollowedEvent(final FeedFollowedEvent event) {
        // Only the feed owner's follow state is copied into the cached feed before the subclass
        // updates its own follow UI.
        if (mFeed != null && event.userId == mFeed.getUserId()) {
            mFeed.setRelation(event.relation);
            changeFeedFollowed(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedLikeEvent(FeedLikeEvent event) {
        // Events with no source, or raised by this same screen, are skipped, since this screen
        // already applied its own change.
        if (TextUtils.isEmpty(event.from) || event.from.equals(mFrom)) {
            return;
        }
        // The isLike guard makes a repeated event harmless. For example, count 5 with isLike 0
        // becomes 6 with isLike 1, and a second like event is then ignored because isLike is
        // already 1.
        if (mFeed != null && mFeed.getIsLike() == 0 && event.feedId == mFeed.getId()) {
            mFeed.setLikeCounts(mFeed.getLikeCounts() + 1);
            mFeed.setIsLike(1);
            mLikeBarItemView.updateLikeState(event.user, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedUnlikeEvent(FeedUnlikeEvent event) {
        if (TextUtils.isEmpty(event.from) || event.from.equals(mFrom)) {
            return;
        }
        // Mirror of the like handler: count 6 with isLike 1 becomes 5 with isLike 0, and only
        // while the feed is currently liked.
        if (mFeed != null && mFeed.getIsLike() == 1 && event.feedId == mFeed.getId()) {
            mFeed.setLikeCounts(mFeed.getLikeCounts() - 1);
            mFeed.setIsLike(0);
            mLikeBarItemView.updateLikeState(event.user, false);
        }
    }

    /**
     * Shared by the add- and delete-comment event handlers; each accepted event moves the cached
     * count by exactly one and then refreshes both the bottom label and the comment-total row.
     */
    public void handlerCommentChangeEvent(final boolean isComment, long feedId) {
        // This compares against mFeedId, not the feed's own id. Changes arriving before the
        // feed is loaded are skipped. A delete can take the count below zero here.
        if (feedId == mFeedId && mFeed != null) {
            if (isComment) {
                mFeed.setCommentCounts(mFeed.getCommentCounts() + 1);
            } else {
                mFeed.setCommentCounts(mFeed.getCommentCounts() - 1);
            }
            updateBottomCommentCounts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedAddCommentEvent(FeedAddCommentEvent event) {
        if (TextUtils.isEmpty(event.from) || event.from.equals(mFrom)) {
            return;
        }
        handlerCommentChangeEvent(true, event.feedId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedDelCommentEvent(FeedDelCommentEvent event) {
        if (TextUtils.isEmpty(event.from) || event.from.equals(mFrom)) {
            return;
        }
        handlerCommentChangeEvent(false, event.feedId);
    }

    /**
     * Dereferences mFeed, so it is only reached once a feed exists. A positive like count is shown
     * as a number; zero or less shows a fixed text label instead.
     */
    private void onBottomLikeStatusChange(boolean isLiked) {
        mBottomLikeIcon.setSelected(isLiked);
        if (mFeed.getLikeCounts() > 0) {
            mBottomLikeCounts.setText("" + mFeed.getLikeCounts());
        } else {
            mBottomLikeCounts.setText("喜欢");
        }
    }

    @Override
    public void updateBottomCommentCounts() {
        switchPublishBtnState(true);
        if (mCommentsTotalItemView != null) {
            mCommentsTotalItemView.notifyAllThisItemsDataSetChanged();
        }
        if ((mFeed != null) && (mFeed.getCommentCounts() > 0)) {
            mBottomCommentCounts.setText("" + mFeed.getCommentCounts());
        } else {
            mBottomCommentCounts.setText("评论");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_like_layout) {
            // The user info (possibly null) is passed straight to the presenter, which decides the
            // like or unlike step for mFeed.
            UserInfoBean user = CircleUtils.getUserInfo(mContext, true);
            mPresenter.onLikeStateChange(mContext, mFeed, user);
        } else if (id == R.id.bottom_comment_layout) {
            CircleUtils.getUserInfo(mContext, true);
            // Tapping the bottom comment button always starts a top-level comment, dropping any
            // reply target and hint left from an earlier reply.
            mCommentToPublish = null;
            mBottomCommentInputEditText.setHint("");
            mBottomCommentInputEditText.setText("");
            mJzKeyboardEmojiManager.displayKeyboard(mBottomCommentInputEditText);
        } else if (id == R.id.emojicon_switch_btn) {
            // The checkbox's checked state, already toggled by the click, selects emoji panel or
            // keyboard; the emoji listener keeps it in sync when the panel changes on its own.
            if (mEmojiconSwtichBtn.isChecked()) {
                mJzKeyboardEmojiManager.switchToEmoji();
            } else {
                mJzKeyboardEmojiManager.switchToKeyboard(mBottomCommentInputEditText);
            }
        } else if (id == R.id.bottom_publish_comment_tv) {
            publishComment();
        }
    }

    /**
     * Returns quietly when no user info is available or the feed has not loaded; empty text shows
     * a toast instead of sending.
     */
    private void publishComment() {
        UserInfoBean userInfoBean = CircleUtils.getUserInfo(mContext, true);
        if (userInfoBean == null || mFeed == null) {
            return;
        }
        Editable msg = mBottomCommentInputEditText.getText();
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(getApplicationContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // A null target, or a leftover top-level comment from a failed send, becomes a fresh
            // top-level comment addressed to the feed owner (property 1). A reply prepared by
            // onCommentClickCallBack keeps its receiver and is marked property 2.
            if (mCommentToPublish == null || mCommentToPublish.getProperty() == 1) {
                PtagUtils.addPtag("7278.5.3");
                mCommentToPublish = new Comment();
                mCommentToPublish.setReceiverId(mFeed.getUserId());
                mCommentToPublish.setProperty(1);
            } else {
                PtagUtils.addPtag("7278.5.3");
                mCommentToPublish.setProperty(2);
            }
            mCommentToPublish.setSponsorId(userInfoBean.getWid());
            mCommentToPublish.setFeedId(mFeedId);
            // Newlines are flattened to spaces, so "a\nb" is sent as "a b".
            String content = msg.toString().replaceAll("\n", " ");
            mCommentToPublish.setContent(content);
            // The nickname is encoded before sending; onCommentClickCallBack decodes sponsor
            // nicknames read back from comments.
            mCommentToPublish.setSponsorNickName(CircleUtils.Text.encode(userInfoBean.getNickname()));
            mCommentToPublish.setSponsorAvatarSrc(userInfoBean.getHeadimgurl());
            // Creation time is in whole seconds, not milliseconds.
            mCommentToPublish.setCreateTime(System.currentTimeMillis() / 1000);
            // The button is swapped for the publishing view until addCommentSuccess,
            // addCommentFailed or updateBottomCommentCounts restores it, which blocks double
            // sends.
            switchPublishBtnState(false);
            mPresenter.addComment(CircleDetailBaseActivity.this, mCommentToPublish, mFeed);
            mJzKeyboardEmojiManager.cancelInput();
        }
    }

    /**
     * True shows the clickable publish button and hides the progress view; false does the reverse.
     * The TextWatcher can still turn clickability off afterwards when the input is empty.
     */
    private void switchPublishBtnState(boolean isCompleted) {
        if (isCompleted) {
            mBottomPublishBtn.setClickable(true);
            mBottomPublishBtn.setVisibility(View.VISIBLE);
            mPublishingView.setVisibility(View.GONE);
        } else {
            mBottomPublishBtn.setClickable(false);
            mBottomPublishBtn.setVisibility(View.GONE);
            mPublishingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from CommentMoreItemView the first time its row is added, so the keyboard opens only
     * after the comment rows exist.
     */
    protected void startLocateToComment() {
        if (mIsNeedToLocate) {
            mJzKeyboardEmojiManager.displayKeyboard(mBottomCommentInputEditText);
            mIsNeedToLocate = false;
        }
    }

    /**
     * Swaps the bottom action bar for the input bar and scrolls the list so the comment context
     * stays visible above the keyboard.
     */
    private class changeKeyboardListener implements OnKeyboardListener {
        @Override
        public void onKeyboardDisplay() {
            mBottomInputCommentContainerLayout.setVisibility(View.VISIBLE);
            mBottomCommentContainerLayout.setVisibility(View.GONE);
            if (mCommentReplyItemView != null) {
                // 列表高度减去被点击评论item的高度，使这条评论显示在列表可见区域的底部
                mCommentReplayOffsetTop = (mRecyclerView.getHeight() - mCommentReplyItemView.getHeight());
                // Example: a 1600px list and a 200px comment row give an offset of 1400, placing
                // that row at the bottom edge of the visible list.
                mAdapter.scrollToPositionWithOffset(mCommentReplayPosition, mCommentReplayOffsetTop);
            } else {
                // A top-level comment scrolls the comment-total header to the top of the list.
                mAdapter.scrollToByViewTypeFirstPositionWithOffset(mCommentsTotalItemView.getViewType(), 0);
            }
        }

        @Override
        public void onKeyboardHide(boolean isEmojiDisplay) {
            // When the keyboard hides only because the emoji panel took its place, the input bar
            // stays open and the reply target is kept.
            if (!isEmojiDisplay) {
                mBottomInputCommentContainerLayout.setVisibility(View.GONE);
                mBottomCommentContainerLayout.setVisibility(View.VISIBLE);
                mCommentReplyItemView = null;
            }
        }
    }

    /**
     * Keeps the emoji switch checkbox in step with the panel and repeats the keyboard listener's
     * scroll, reusing the offset it stored.
     */
    private class changeEmojiListener implements OnEmojiListener {
        @Override
        public void onEmojiDisplay() {
            mEmojiconSwtichBtn.setChecked(true);
            if (mCommentReplyItemView != null) {
                mAdapter.scrollToPositionWithOffset(mCommentReplayPosition, mCommentReplayOffsetTop);
            } else {
                mAdapter.scrollToByViewTypeFirstPositionWithOffset(mCommentsTotalItemView.getViewType(), 0);
            }
        }

        @Override
        public void onEmojiHide() {
            mEmojiconSwtichBtn.setChecked(false);
        }
    }

    @Override
    public void feedAlreadyDeleted() {
        showFeedDelMessage();
    }

    @Override
    public LikeBarItemView getLikeBarItemView() {
        return mLikeBarItemView;
    }

    @Override
    public CircleCommentManager getCommentManager() {
        return mCommentManager;
    }

    @Override
    public CommentItemView getCommentItemView() {
        return mCommentItemView;
    }

    @Override
    public void addCommentSuccess(int retCode, Comment comment) {
        switchPublishBtnState(true);
        mCommentToPublish = null;
        mBottomCommentInputEditText.setHint("");
        mBottomCommentInputEditText.setText("");
        Toast.makeText(getApplicationContext(), "评论成功！", Toast.LENGTH_SHORT).show();
        mCommentManager.addFirst(comment);
        mCommentItemView.addItemDataFirstByViewTypeOrderAndNotifyChanged(comment);
        mAdapter.scrollToByViewTypeFirstPositionWithOffset(mCommentsTotalItemView.getViewType(), 0);
        updateBottomCommentCounts();
        handlerAddCommentSuccess(comment);
    }

    /**
     * Empty hook for subclasses, run after the list and counts have been updated for the new
     * comment.
     */
    protected void handlerAddCommentSuccess(Comment comment) {

    }

    @Override
    public void onCommentClickCallBack(View view, Comment comment, int position) {
        UserInfoBean user = CircleUtils.getUserInfo(mContext, true);
        if ((comment == null) || (user == null)) {
            return;
        }
        String nicknameOfSponsor = CircleUtils.Text.decode(comment.getSponsorNickName());
        mCommentToPublish = new Comment();
        mCommentToPublish.setReceiverId(comment.getSponsorId());
        mCommentToPublish.setReceiverNickName(nicknameOfSponsor);
        mBottomCommentInputEditText.setHint("回复 " + nicknameOfSponsor + ":");

        mCommentReplyItemView = view;
        mCommentReplayPosition = position;
        mJzKeyboardEmojiManager.displayKeyboard(mBottomCommentInputEditText);
    }

    @Override
    public void onCommentDelete(Comment deleteComment) {
        mPresenter.delComment(mContext, deleteComment, mFeed).subscribe(new Action1<Comment>() {
            @Override
            public void call(Comment comment) {
                handlerCommentDelete(comment);
            }
        });
    }

    /**
     * Empty hook for subclasses, called with the comment the presenter returns after a delete.
     */
    protected void handlerCommentDelete(Comment comment) {

    }

    @Override
    public void addCommentFailed() {
        switchPublishBtnState(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    private void showFeedDelMessage() {
        JzToast.makeText(this, "该搭配信息已被删除!", JzToast.DELAY_1500).show();
    }

    /**
     * Called from initView with the header container, before any feed data exists.
     */
    protected abstract void initTitleView(ViewGroup detailHeadView);

    /**
     * Called after views are set up and before the feed is read from the Intent.
     */
    protected abstract void beforeInitFeed();

    /**
     * Receives the feed once it is known, either directly from the Intent or after a fetch that
     * returned result 0.
     */
    protected abstract void initFeed(Feed mFeed);

    /**
     * Used only when the Intent carries a feed id but no feed; its emitted Feed's result field
     * decides what the screen shows.
     */
    protected abstract Observable<? extends Feed> fetchFeedDetail(long feedId, long mFeedOwnerId);

    /**
     * Called after the cached feed's relation has been updated for a follow event about the feed
     * owner.
     */
    protected abstract void changeFeedFollowed(FeedFollowedEvent event);

    /**
     * Like-bar row. It asks the presenter for as many likers as fit on one line and keeps a local
     * list that local and remote like changes edit in place.
     */
    public class LikeBarItemView extends JzRecyclerItemView {
        ArrayList<User> mVecLikeInfoList = new ArrayList<>();
        DetailLikeBarItemView mDetailLikeBarItemView;
        private int mMaxLikeCounts;

        public LikeBarItemView(JzRecyclerAdapter jzRecyclerAdapter) {
            super(jzRecyclerAdapter);
        }

        @Override
        public View onCreateViewHolder(ViewGroup parent) {
            DetailLikeBarItemView like = new DetailLikeBarItemView(mContext);
            like.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CircleUtils.settingMarginTop(mContext, like.getLayoutParams(), R.dimen.circle_space_large);
            return like;
        }

        @Override
        public void onBindViewHolder(JzItemViewHolder itemViewHolder, int position, JzRecyclerItemData dataSource) {
            mDetailLikeBarItemView = (DetailLikeBarItemView) itemViewHolder.itemView;
            mDetailLikeBarItemView.initData(mFeed, mPresenter, mVecLikeInfoList, mMaxLikeCounts);
        }

        @Override
        public void onGenerateData() {
            mMaxLikeCounts = getMaxLikeCounts();
            mPresenter.fetchLikeList(mContext, mFeed, mMaxLikeCounts);
            next();
        }

        public void setVecLikeInfoList(ArrayList<User> vecLikeInfo) {
            mVecLikeInfoList = vecLikeInfo;
        }

        /**
         * Updates the bottom like icon and the liker list for one user. A like moves that user to
         * the front, removing any earlier entry so the list has no duplicates; an unlike removes
         * them. Matching uses indexOf, so it depends on User.equals.
         */
        public void updateLikeState(UserInfoBean user, boolean added) {
            onBottomLikeStatusChange(added);
            User vecUser = new User();
            vecUser.setId(user.getWid());
            vecUser.setAvatarSrc(user.getHeadimgurl());
            vecUser.setNikeName(user.getNickname());
            vecUser.setVipRank(user.getVipRank());
            vecUser.setSignature(user.getSignature());
            int index = mVecLikeInfoList.indexOf(vecUser);
            if (!added) {
                if (index != -1) {
                    mVecLikeInfoList.remove(index);
                }
            } else {
                if (index != -1) {
                    mVecLikeInfoList.remove(index);
                }
                mVecLikeInfoList.add(0, vecUser);
            }
            // An empty list removes the row; a list with no row yet adds one; otherwise the
            // existing row is redrawn.
            if (mVecLikeInfoList.size() == 0) {
                notifyItemRemoved(getItemAllDataList());
            } else if (getItemAllDataList().size() == 0) {
                addVirtualDataLastByViewTypeOrderAndNotifyChanged();
            } else {
                notifyAllThisItemsDataSetChanged();
            }
        }

        /**
         * Avatars that fit in the screen width minus 40dp, minus one. Example: 960px usable width
         * and 144px per avatar (icon plus two spacings) gives 960 / 144 = 6, so 5. Integer
         * division drops any remainder.
         */
        public int getMaxLikeCounts() {
            int width = ConvertUtil.getWindowWidthPX(mContext) - ConvertUtil.dip2px(mContext, 40);
            int sizePerAvatar = CircleDetailBaseActivity.this.getResources().getDimensionPixelSize(R.dimen.circle_icon_size_large) + CircleDetailBaseActivity.this.getResources().getDimensionPixelSize(R.dimen.circle_space_four) * 2;
            return width / sizePerAvatar - 1;
        }
    }

    /**
     * Header row showing the comment total; its single row carries no data and is redrawn whenever
     * updateBottomCommentCounts runs.
     */
    public class CommentsTotalItemView extends JzRecyclerItemView {

        public CommentsTotalItemView(JzRecyclerAdapter jzRecyclerAdapter) {
            super(jzRecyclerAdapter);
        }

        @Override
        public View onCreateViewHolder(ViewGroup parent) {
            View commentsTotalItemView = View.inflate(mContext, R.layout.item_comment_header, null);
            commentsTotalItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return commentsTotalItemView;
        }

        @Override
        public void onBindViewHolder(JzItemViewHolder holder, int position, JzRecyclerItemData dataSource) {
            TextView commentTotalView = (TextView) holder.itemView.findViewById(R.id.id_comment_total);
            if (mFeed != null) {
                // Read from the cached feed at bind time, so it reflects the event-driven count
                // changes after a redraw; with no feed it shows zero.
                int commentTotal = mFeed.getCommentCounts();
                commentTotalView.setText("共" + commentTotal + "条评论");
            } else {
                commentTotalView.setText("共0条评论");
            }
        }

        @Override
        public void onGenerateData() {
            // Adds one data-less row and passes control to the next item view straight away.
            addVirtualDataLastAndNotifyChanged();
            next();
        }
    }

    /**
     * Comment rows. Their data is fetched through the presenter, and addCommentSuccess also
     * inserts new comments at the top.
     */
    public class CommentItemView extends JzRecyclerItemView<Comment> {

        public CommentItemView(JzRecyclerAdapter jzRecyclerAdapter) {
            super(jzRecyclerAdapter);
        }

        @Override
        public View onCreateViewHolder(ViewGroup parent) {
            DetailCommentItemView commentItem = new DetailCommentItemView(mContext);
            commentItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return commentItem;
        }

        @Override
        public void onBindViewHolder(JzItemViewHolder itemViewHolder, int position, Comment dataSource) {
            DetailCommentItemView item = (DetailCommentItemView) itemViewHolder.itemView;
            // Rows without a Comment are left as created.
            if (dataSource != null) {
                item.setComment(mFeed, dataSource, position);
            }
        }

        @Override
        public void onGenerateData() {
            // next() is called in both the success and error paths, so a failed fetch still lets
            // the next item view generate its data.
            mPresenter.fetchCommentList(mContext, mFeed).subscribe(new Action1<ArrayList<Comment>>() {
                @Override
                public void call(ArrayList<Comment> comments) {
                    // Screens whose runtime class name starts with SelfPhotoDetailActivity show at
                    // most the first three comments; for example, 5 fetched comments show 3.
                    if (mFrom.startsWith(SelfPhotoDetailActivity.class.getSimpleName()) && comments.size() > 3) {
                        mCommentItemView.addItemDataLastByViewTypeOrderAndNotifyChanged(comments.subList(0, 3));
                    } else {
                        mCommentItemView.addItemDataLastByViewTypeOrderAndNotifyChanged(comments);
                    }
                    mCommentItemView.next();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // The error state is recorded on the comment manager for rows that read it.
                    mCommentManager.setState(LoadingState.State.error);
                    mCommentItemView.next();
                }
            });
        }
    }

    /**
     * More-comments row, bound with the feed, the comment row view and the comment manager.
     */
    public class CommentMoreItemView extends JzRecyclerItemView {

        public CommentMoreItemView(JzRecyclerAdapter jzRecyclerAdapter) {
            super(jzRecyclerAdapter);
        }

        @Override
        public View onCreateViewHolder(ViewGroup parent) {
            DetailCommentMoreItemView commentMoreItem = new DetailCommentMoreItemView(mContext);
            commentMoreItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return commentMoreItem;
        }

        @Override
        public void onBindViewHolder(JzItemViewHolder itemViewHolder, int position, JzRecyclerItemData dataSource) {
            DetailCommentMoreItemView commentMore = (DetailCommentMoreItemView) itemViewHolder.itemView;
            commentMore.initData(mFeed, mCommentItemView, mCommentManager);
        }

        @Override
        public void onGenerateData() {
            // The first call adds a single data-less row and may open the comment keyboard once;
            // later calls only redraw it. Unlike the other item views shown, it does not call
            // next().
            if (getItemAllDataList().size() == 0) {
                addVirtualDataLastByViewTypeOrderAndNotifyChanged();
                startLocateToComment();
            } else {
                notifyAllThisItemsDataSetChanged();
            }
        }
    }

    /**
     * Created when the instance is constructed, so it exists before initView attaches it to the
     * input field.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty input makes the publish button unclickable and swaps its background; any text
            // re-enables it.
            if (TextUtils.isEmpty(s)) {
                mBottomPublishBtn.setClickable(false);
                mBottomPublishBtn.setBackgroundResource(R.drawable.shape_btn_clicked_solid);
            } else {
                mBottomPublishBtn.setClickable(true);
                mBottomPublishBtn.setBackgroundResource(R.drawable.shape_btn_normal_solid);
            }
        }
    };
}
