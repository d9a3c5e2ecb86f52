/*
 * Runs a detail screen for one self-photo outfit post and its comments, all drawn as rows of a
 * single RecyclerView. CommentAdapter derives every row position from the feed's picture count,
 * recommended-goods count and loaded comment count, so nothing can be shown until mFeed is set.
 * Data arrives three ways: from intent extras, from HTTP listeners (feed detail, collect state,
 * prices, same-style goods), and from CommentActivityPresenter callbacks (comment pages, like
 * list, add or delete a comment, like or unlike). Each of these updates mFeed, mCommentList or the
 * like-avatar views and then notifies the adapter. A layout listener detects the soft keyboard and
 * scrolls the reply target into view, and touch dispatch closes the keyboard and emoji panel on
 * outside taps.
 */
package com.jd.wxsq.jzcircle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.event.FeedFollowedEvent;
import com.jd.wxsq.event.FeedLikeEvent;
import com.jd.wxsq.event.FeedUnlikeEvent;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.frameworks.ui.jzemojicon.EmojiconEditText;
import com.jd.wxsq.frameworks.ui.jzemojicon.EmojiconGridFragment;
import com.jd.wxsq.frameworks.ui.jzemojicon.EmojiconsFragment;
import com.jd.wxsq.frameworks.ui.jzemojicon.JZEmojiconsFragment;
import com.jd.wxsq.frameworks.ui.jzemojicon.emoji.Emojicon;
import com.jd.wxsq.jzbigdata.Hermes;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.RecyclerViewClickListener;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.ProInfoBean;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.bean.User;
import com.jd.wxsq.jzcircle.http.CircleGetFeedDetail;
import com.jd.wxsq.jzsearch.http.ClothesSearch;
import com.jd.wxsq.jzcircle.http.FavoriteSc;
import com.jd.wxsq.jzcircle.http.GetDapeiView;
import com.jd.wxsq.jzsearch.http.PriceInfo;
import com.jd.wxsq.jzcircle.presenter.CommentActivityPresenter;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.utils.LinkMovementClickMethod;
import com.jd.wxsq.jzcircle.utils.StaticClassUtil;
import com.jd.wxsq.jzcircle.view.AbstractFeedView;
import com.jd.wxsq.jzcircle.view.DarenView;
import com.jd.wxsq.jzcircle.view.GoodsSelectView;
import com.jd.wxsq.jzcircle.view.ICommentActivityView;
import com.jd.wxsq.jzcircle.view.LabelImageView;
import com.jd.wxsq.jzcircle.view.LikeAvatarView;
import com.jd.wxsq.jzcircle.view.SelfPhotoDetailHeaderView;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.AddressUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.JzIntent;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jztool.TimeFormatUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搭配详情页展现类
 */
public class SelfPhotoCommentActivity extends JzBaseActivity implements RecyclerViewClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener, ICommentActivityView {


    /**
     * Passed to the header view through setFrom each time the header row binds.
     */
    private static final String TAG = CommentActivity.class.getSimpleName();
    /**
     * Sentinel for "not supplied or not loaded yet", used for ids, counts and the notification
     * type. In particular mLikeCounts stays at this value until the like list arrives, and both
     * liking and the onStop restore check for it.
     */
    private static final int DEFAULT_VALUE = -1;
    /**
     * Page size for comment fetches. A page that comes back shorter than this is the last one,
     * which is how locateNotificationPosition decides that a missing comment was deleted.
     */
    private static final int FETCH_COMMENT_COUNTS = 60;

    private RecyclerView mRecyclerView;
    private View mBackView;
    /**
     * Like-avatar row container, taken from the like row when it binds; until then it is null and
     * updateLikeState returns without doing anything.
     */
    private ViewGroup mLikeListContainer;
    private View mMoreBtn;
    private View mLikeArea;
    private View mDapeiButtom;
    /**
     * Created in initView and shared by every callback that notifies rows or asks for section
     * start positions.
     */
    private CommentAdapter mAdapter;

    private LocalBroadcastManager mBroadcastManager;
    private boolean mHasSentBroadcast;
    /**
     * Set when a comment page fetch fails. The footer binding reads it to show the retry view, or
     * to allow one more fetch with an unchanged score.
     */
    private boolean mHasNetworkError;

    private CheckBox emojiconButton;
    private EmojiconEditText mCommentEditText;
    private InputMethodManager mImm;
    private Window mWindow;
    private LayoutInflater mLayoutInflater;
    private FrameLayout emojiconLayout;
    private TextView mPublishBtn;
    private View mPublishing;
    private View mInputButtom;
    private LinearLayout mLikeLayout;
    private LinearLayout mCommentLayout;
    private LinearLayout mCollectLayout;
    private RelativeLayout mRoot;
    private Animation mScalInAnimation1;
    private Animation mScalInAnimation2;
    private Animation mScalOutAnimation;
    /**
     * Last height seen by the container layout listener; a drop below it means the keyboard opened
     * and a rise above a nonzero value means it closed.
     */
    private int mLastHeightOfContainer;
    /**
     * Container height the first time the keyboard was seen open; it feeds the scroll offset in
     * onOpen.
     */
    private int mHeightOfVisibility;
    /**
     * Height of the comment row being replied to. It starts from a dimension and is replaced by
     * the tapped row's real height.
     */
    private int mHeightOfCommentView;
    /**
     * Sum of the edit-area and header heights, subtracted in onOpen so the replied row lands above
     * the input bar.
     */
    private int mHeightOfFixed;
    /**
     * Next-score of the last page requested from the footer. A rebind with the same score does not
     * send a second request unless a network error was recorded.
     */
    private long mLastScore;
    private View mMoreLikeLayout;
    /**
     * Set once the like container has been measured and the like list requested, so both happen
     * only once.
     */
    private boolean mHasDetectMaxLikeSize;
    private boolean mHasClickMoreBtn;
    /**
     * Word naming the deleted item in the "已被删除" dialog: "评论" for types 4 and 6, "回复" for type 5.
     */
    private String mMessage;
    /**
     * The "type" extra. Types 4, 5 and 6 ask for a comment to be located; type 6 also opens the
     * comment keyboard once and is the only type located after a page loads.
     */
    private int mNotificationType;
    /**
     * Comment to scroll to when opened from a notification; 0 cancels locating.
     */
    private long mCommentId;
    /**
     * Draft target for the next publish. Null, or property 1, means a top-level comment to the
     * feed owner; anything else is sent as a reply (property 2) to its receiver.
     */
    private Comment mCommentToPublish;
    private int mDarenLevel;
    /**
     * While true, every detail row binds with zero height so the comment list starts at the top.
     * It is cleared after locating or when the keyboard closes.
     */
    private boolean mIsNeedToLocate;
    /**
     * Adapter position scrolled into view when the keyboard opens; set by locating or by tapping a
     * comment to reply.
     */
    private int mCurrentPosition;
    private boolean mIsFirstLoad = true;
    /**
     * Makes the type-6 keyboard auto-open in the comment-total binding happen only on the first
     * bind.
     */
    private boolean mIsCommentKeyboardFirstLoad = true;
    /**
     * Last measured keyboard height in pixels: screen height minus the bottom of the visible
     * frame.
     */
    private int inputHeight = 0;
    /**
     * Owner of the feed; the "userId" extra, falling back to the logged-in user's id.
     */
    private long mFeedOwnerId;
    /**
     * Collocation id from the "collocationId" extra, replaced by the feed's own id in initFeed. It
     * keys the collect-state and favorite requests.
     */
    private long mCollocationId;
    public GridLayout mSkuGridView;
    public TextView mBuyButton;
    int hasStockSkuCount = 0;
    Double totalPrice = 0.0;
    private TextView mCommentTotalView;
    private TextView likeTotalView;
    private SelfPhotoDetailHeaderView mHeaderView;

    /**
     * True when the keyboard was opened from the bottom comment button or by a type-6
     * notification. onOpen then scrolls to the first comment instead of a replied row, and the
     * footer stretches to fill the remaining height.
     */
    private boolean isClickBottomComment = false;
    /**
     * True while the keyboard was closed to show the emoji panel, so onClose leaves the panel and
     * input bar in place.
     */
    private boolean isClickEmojiButton = false;
    private boolean isKeyboardOpen = false;   // 软键盘的状态(打开?关闭?)
    private boolean isFristFeedDisplay = false; // 详情页是否第一次加载完毕
    private View countLayout;
    /**
     * Measured row heights summed by the footer: key 0 is the comment-total row and key i+1 is
     * comment i.
     */
    private HashMap<Integer, Integer> mCommentItemHeight = new HashMap<Integer, Integer>();
    private CommentActivityPresenter mPresenter;
    private CommentList mCommentList = new CommentList();
    /**
     * Users from the like-list fetch, in server order; their avatar views are built once into
     * zanViews.
     */
    private ArrayList<User> mLikeList = new ArrayList<>();
    /**
     * Feed id from the "feedId" extra, or resolved later from the collect-state response when only
     * a collocation id was given.
     */
    private long mFeedId = DEFAULT_VALUE;
    private SelfPhotoFeed mFeed;
    /**
     * Total like count from the like-list response; stays at the sentinel until then.
     */
    private int mLikeCounts = DEFAULT_VALUE;
    private int mCommentCounts = DEFAULT_VALUE;
    /**
     * Number of avatars that fit in the like row, computed by OnDetectMaxLikeSizeListener.
     */
    private int mMaxLikeSize;//最多显示的喜欢头像个数
    private View likeIcon;

    /**
     * Avatar row views kept across like-row rebinds: they are re-added to the container on every
     * bind, and a new like from this user goes to the front.
     */
    public LinkedList<View> zanViews = new LinkedList<>();
    private OnAvatarClickListener mOnAvatarClickListener = new OnAvatarClickListener();
    /**
     * Shared by the feed-deleted dialog, so dismissing that dialog also closes the screen.
     */
    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    };
    /**
     * Feed like count before initFeed overwrites it; onStop puts it back if the like list never
     * loaded.
     */
    private int mOriginLikeCounts;
    /**
     * Only records analytics tags; description taps have no action here.
     */
    private AbstractFeedView.DescriptionClickListener mDescriptionClick = new AbstractFeedView.DescriptionClickListener() {
        @Override
        public void onNickNameClick() {
            PtagUtils.addPtag("7278.2.2");
        }

        @Override
        public void onDescClick(View view) {

        }

        @Override
        public void onTopicClick() {
            PtagUtils.addPtag("7278.2.1");
        }
    };
    /**
     * Follow, unfollow and avatar taps on the header's author view only record tags here.
     */
    private DarenView.OnItemClickListener mDarenViewItemListener = new DarenView.OnItemClickListener() {
        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7385.2.4");
        }

        @Override
        public void onFollowClick() {
            PtagUtils.addPtag("7385.2.4");
        }

        @Override
        public void onAvatarClick() {
            PtagUtils.addPtag("7385.2.3");
        }
    };
    /**
     * Each share channel records its own tag followed by one tag common to all channels.
     */
    private ShareBottomPopupMenu.OnShareItemClickCallBackListener mOnShareItemClickCallBackListener = new ShareBottomPopupMenu.OnShareItemClickCallBackListener() {
        @Override
        public void OnWXCircleClicked() {
            PtagUtils.addPtag("7278.7.2");
            PtagUtils.addPtag("7278.7.1");
        }

        @Override
        public void OnWXFriendClicked() {
            PtagUtils.addPtag("7278.7.3");
            PtagUtils.addPtag("7278.7.1");
        }

        @Override
        public void OnQQZoneClicked() {
            PtagUtils.addPtag("7278.7.5");
            PtagUtils.addPtag("7278.7.1");
        }

        @Override
        public void OnQQFriendClicked() {
            PtagUtils.addPtag("7278.7.4");
            PtagUtils.addPtag("7278.7.1");
        }

        @Override
        public void OnWeiBoClicked() {
            PtagUtils.addPtag("7278.7.6");
            PtagUtils.addPtag("7278.7.1");
        }
    };
    private TextView mLikeBottomIconTextView;
    private View mLikeIconBottomIcon;
    private TextView mCommentTv;

    /**
     * The order matters: the presenter must exist before initData requests comments, and initView
     * must run before initData because initData attaches a listener to a view that initView looks
     * up. The presenter is tagged with toString(), which the like and unlike event handlers
     * compare against to skip events this screen sent itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dapei_detail);
        mWindow = getWindow();
        showLoading("搭配正在加载中....", true);
        mPresenter = new CommentActivityPresenter(this, toString());
        EventBus.getDefault().register(this);
        initView();
        initData(getIntent());
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
    }


    @Override
    public void fetchLikeListFailed() {
        try {
            dismissLoading();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Called after the presenter accepted a like. The bottom icon and its count are refreshed
     * first, then the avatar row gets this user's avatar.
     */
    @Override
    public void likedSuccess(Feed feed, UserInfoBean user) {
        onBottomLikeStatusChange(true);
        updateLikeState(feed, user);
    }

    @Override
    public void likedFailed(Feed feed, UserInfoBean user) {

    }

    @Override
    public void dislikeSuccess(Feed feed, UserInfoBean user) {

        onBottomLikeStatusChange(false);
        updateLikeState(feed, user);
    }

    @Override
    public void dislikeFailed(Feed feed, UserInfoBean user) {

    }

    /**
     * Selects or clears the bottom like icon and rewrites its count from mFeed.
     */
    public void onBottomLikeStatusChange(boolean isLiked) {
        mLikeIconBottomIcon.setSelected(isLiked);
        updateLikeTextCounts();
    }

    /**
     * A positive count is shown as a number, for example 3 as "3"; 0 or less falls back to the
     * "喜欢" label.
     */
    private void updateLikeTextCounts() {
        if (mFeed.getLikeCounts() > 0) {
            mLikeBottomIconTextView.setText(mFeed.getLikeCounts() + "");
        } else {
            mLikeBottomIconTextView.setText("喜欢");
        }
    }

    /**
     * Applies a like made on another screen. It skips events with no sender, events sent by this
     * screen, a feed this user already likes, and events for other feeds; otherwise it raises the
     * count by one, marks the feed liked and inserts the avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedLikeEvent(FeedLikeEvent event) {
        if (TextUtils.isEmpty(event.from)
                || event.from.equals(toString())
                || mFeed.getIsLike() != 0
                || event.feedId != mFeed.getId()
                ) {
            return;
        }
        mFeed.setLikeCounts(mFeed.getLikeCounts() + 1);
        mFeed.setIsLike(1);
        updateLikeState(mFeed, event.user);
    }

    /**
     * Mirror of the like handler. It only acts on a feed currently marked liked (1), lowers the
     * count by one and removes the user's avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedUnlikeEvent(FeedUnlikeEvent event) {
        if (TextUtils.isEmpty(event.from)
                || event.from.equals(toString())
                || mFeed.getIsLike() != 1
                || event.feedId != mFeed.getId()
                ) {
            return;
        }
        mFeed.setLikeCounts(mFeed.getLikeCounts() - 1);
        mFeed.setIsLike(0);
        updateLikeState(mFeed, event.user);

    }

    @Override
    public void addCommentSuccess(int retCode, Comment comment) {
        switchPublishBtnState(true);
        dismissLoading();
        // The publish button is released for every return code. For codes other than 0 and
        // APP_CIRCLE_DB_NO_DATA the reply target is kept, so a retry goes to the same person.
        switch (retCode) {
            case 0:
                mCommentToPublish = null;
                mCommentEditText.setHint("");
                mCommentEditText.setText("");
                Toast.makeText(getApplicationContext(), "成功发送", Toast.LENGTH_SHORT).show();
                // addFirst also raises the feed's comment count and rebinds all rows, so the new
                // comment appears at the top of the comment section.
                mCommentList.addFirst(comment);
                // Scrolls to the first comment row so the new comment is visible.
                mRecyclerView.getLayoutManager().scrollToPosition(mAdapter.getTypeStartIndex(CommentAdapter.TYPE_COMMENT_ITEM));
                mImm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
                break;
            case CircleConstants.APP_CIRCLE_DB_NO_DATA:    //搭配已经被删除
                mCommentToPublish = null;
                showFeedDelMessage();
                break;
            case CircleConstants.APP_CIRCLE_TWS_CHECK_PROFILE_SILENT: // 禁言48小时
                Toast.makeText(getApplicationContext(), "你因发表违规评论，已被禁言48小时。请在解禁后发表友善评论哦~", Toast.LENGTH_LONG).show();
                break;
            case CircleConstants.APP_CIRCLE_TWS_FREQUEN_LIMIT:  // 发布过快
                Toast.makeText(getApplicationContext(), "您评论发布太快了,请稍候再发布", Toast.LENGTH_SHORT).show();
                break;
            case CircleConstants.APP_CIRCLE_TWS_CHECK_PROFILE_SILENT_FOREVER:  // 永久禁言
                Toast.makeText(getApplicationContext(), "你因多次发表违规评论，已被永久禁言。如需发表评论，请重新注册账号，并发表友善评论哦~", Toast.LENGTH_LONG).show();
                break;
            case CircleConstants.APP_CIRCLE_WORD_FILTER_ERR:  // 包含敏感词
                Toast.makeText(getApplicationContext(), "您输入的信息包含敏感词,请修改后再发布", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void addCommentFailed() {
        switchPublishBtnState(true);
        dismissLoading();
    }

    @Override
    public void delCommentSuccess(int retCode, Comment comment) {
        dismissLoading();
        // APP_CIRCLE_DB_NO_DATA also counts as a successful delete, so the comment is removed
        // locally as well.
        if((retCode == 0) || (retCode == CircleConstants.APP_CIRCLE_DB_NO_DATA)){  //搭配已经被删除
            Toast.makeText(getApplicationContext(), "成功删除", Toast.LENGTH_SHORT).show();
            mCommentList.delete(comment);
        }
    }

    @Override
    public void delCommentFailed() {
        dismissLoading();
    }

    /**
     * Saves the paging cursor and has-more flag before appending, so a footer bind triggered by
     * the append sees the new score. The page size is then passed on so the locate step can tell a
     * short last page from a full one.
     */
    @Override
    public void fetchCommentListSuccess(int retCode, long ddwNextScore, int dwHasMore, ArrayList<Comment> comments) {
        dismissLoading();
        mCommentList.setNextScore(ddwNextScore);
        mCommentList.setHasMore(dwHasMore);
        int size = comments.size();
        if (size > 0) {
            mCommentList.addAll(comments);
        }
        if ((mNotificationType == 6)
                && mIsNeedToLocate) {
            locateNotificationPosition(size);
        }
    }

    @Override
    public void fetchCommentListFailed() {
        // With paging off and the error flag set, the next footer bind shows the retry view
        // instead of loading.
        mCommentList.setHasMore(false);
        mHasNetworkError = true;
    }


    @Override
    public void feedAlreadyDeleted() {
        showFeedDelMessage();
    }

    /**
     * Looks up the views, wires the publish button, the emoji toggle and the keyboard detector,
     * and loads the animations. The layout manager used here is a field created when the activity
     * object was constructed.
     */
    private void initView() {
        mBackView = findViewById(R.id.id_back_btn);
        mBackView.setOnClickListener(new OnBackBtnClickListener());
        mMoreBtn = findViewById(R.id.id_more_btn);
        mMoreBtn.setOnClickListener(new OnMoreBtnClickListener());

        mLikeBottomIconTextView = (TextView) (findViewById(R.id.tv_like));
        mLikeIconBottomIcon = findViewById(R.id.id_like);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_comment_recycler);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new CommentAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mCommentEditText = (EmojiconEditText) findViewById(R.id.id_collocation_comment);
        mCommentEditText.addTextChangedListener(mTextWatcher);

        mPublishBtn = (TextView) findViewById(R.id.id_publish_comment);
        mPublishBtn.setOnClickListener(mOnPublishListener);
        // Stays unclickable until the text watcher sees non-empty text.
        mPublishBtn.setClickable(false);
        mPublishing = findViewById(R.id.id_publishing_btn);
        mPublishing.setVisibility(View.GONE);

        View container = findViewById(R.id.id_comment_container);
        // Keyboard open and close are inferred from height changes of this container.
        OnGlobalLayoutListener globalLayoutListener = new OnGlobalLayoutListener(container);
        container.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        emojiconLayout = (FrameLayout) findViewById(R.id.emojicons);
        emojiconButton = (CheckBox) findViewById(R.id.emojicon_btn);
        setEmojiconFragment(false);
        emojiconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the last saved keyboard height (800 px if none was saved) for the emoji
                // panel, so swapping keyboard and panel does not move the input bar.
                int inputHeight = SharedPreferenceUtils.getInt(SelfPhotoCommentActivity.this, "inputLayoutHeight", 800);
                View view = getCurrentFocus(); //隐藏初始的键盘
                if (emojiconLayout.getLayoutParams().height != inputHeight) {
                    emojiconLayout.getLayoutParams().height = inputHeight;
                    emojiconLayout.requestLayout();
                }
                // Pan mode stops the window from resizing while the keyboard and the panel swap
                // places.
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                if (emojiconButton.isChecked()) {// 展示emojicon
                    emojiconLayout.setVisibility(View.VISIBLE);
                    if (mImm != null) {
                        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // Tells onClose that this keyboard close is a switch to emoji, so the
                        // input bar stays open.
                        isClickEmojiButton = true;
                    }
                } else {
                    mImm.showSoftInput(mCommentEditText, InputMethodManager.SHOW_FORCED);// 打开软件盘
                    isClickEmojiButton = false;
                    // Hides the panel after 300 ms, giving the keyboard time to appear in its
                    // place.
                    new StaticClassUtil.MyHandler().postDelayed(new StaticClassUtil.HideEmojionRunnable(emojiconLayout, emojiconButton, mWindow), 300);
                }
            }
        });
        mCommentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touching the text while the emoji panel is checked unchecks it and brings the
                // keyboard back. Returning false lets the EditText still handle the touch, for
                // example to place the cursor.
                if (emojiconButton.isChecked()) {
                    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    emojiconButton.setChecked(false);
                }
                mImm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                return false;
            }
        });
        mDapeiButtom = findViewById(R.id.id_dapei_buttom_area);
        mInputButtom = findViewById(R.id.id_comment_area);
        mLikeLayout = (LinearLayout) findViewById(R.id.ll_like);
        mCommentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        mCommentTv = (TextView) mCommentLayout.findViewById(R.id.tv_comment);
        mCollectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        mCollectLayout.setVisibility(View.GONE);
        mRoot = (RelativeLayout) findViewById(R.id.rl_root);
        mScalInAnimation1 = AnimationUtils.loadAnimation(this, R.anim.root_in);
        mScalInAnimation2 = AnimationUtils.loadAnimation(this, R.anim.root_in2);
        mScalOutAnimation = AnimationUtils.loadAnimation(this, R.anim.root_out);
        // root_in is chained into root_in2 through this listener when it ends.
        mScalInAnimation1.setAnimationListener(new ScalInAnimation1());
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void showEmojiconLayout() {
        emojiconLayout.setVisibility(View.VISIBLE);
        emojiconButton.setChecked(true);
    }

    /**
     * Switches back to resize mode, which the container layout listener needs in order to see
     * keyboard height changes.
     */
    private void hideEmojiconLayout() {
        emojiconLayout.setVisibility(View.GONE);
        emojiconButton.setChecked(false);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Loads the emoji grid into the panel; its clicks come back through onEmojiconClicked and
     * onEmojiconBackspaceClicked.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, JZEmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mCommentEditText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(mCommentEditText);
    }

    /**
     * Has two entry paths. With a feedId extra, the feed comes from the intent or from a detail
     * fetch, and comments are requested right away. With only a collocation id, getCollectState
     * resolves the feed id first and then starts both requests.
     */
    private void initData(Intent intent) {

        mDarenLevel = JzIntent.getIntExtra(intent, "wDarenLevel", 0);
        mCommentId = JzIntent.getLongExtra(intent, "commentId", DEFAULT_VALUE);
        mCollocationId = JzIntent.getLongExtra(intent, "collocationId", DEFAULT_VALUE);
        mNotificationType = JzIntent.getIntExtra(intent, "type", DEFAULT_VALUE);
        // Types 4, 5 and 6 open the screen focused on a comment, so the detail rows are collapsed
        // until locating is done.
        if (mNotificationType == 4
                || mNotificationType == 5
                || mNotificationType == 6) {
            mIsNeedToLocate = true;
        }
        initNotificationDelMessage(mNotificationType);
        Resources resources = getResources();
        int heightOfEditArea = resources.getDimensionPixelOffset(R.dimen.circle_height_forty_six);
        int heightOfHeader = resources.getDimensionPixelOffset(R.dimen.circle_height_fifty);
        // Example: if both dimensions resolve to 138 px and 150 px, the fixed offset used when
        // scrolling to a replied row is 288 px.
        mHeightOfFixed = heightOfEditArea + heightOfHeader;
        mHeightOfCommentView = resources.getDimensionPixelOffset(R.dimen.circle_height_sixty);
        long feedId = JzIntent.getLongExtra(intent, "feedId", DEFAULT_VALUE);
        mFeedOwnerId = JzIntent.getLongExtra(intent, "userId", UserDao.getLoginWid());
        if (feedId != DEFAULT_VALUE) {
            mFeedId = feedId;
            mFeed = (SelfPhotoFeed) JzIntent.getParcelableExtra(intent, "feed");
            if (mFeed == null) {
                fetchFeedDetail(feedId, mFeedOwnerId, false);
            } else {
                initFeed();
            }
            //直接初始化评论
            mPresenter.fetchCommentList(this, mFeedId, mCommentList.getNextScore(), FETCH_COMMENT_COUNTS);
        } else {
            //搭配ID
            getCollectState();
        }

        // The bottom comment button opens the input bar for a top-level comment. getUserInfo(true)
        // opens the login page when the user lookup throws, and its result is not checked here.
        mCommentLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * 底部点击评论时触发
             * @param v 被点击的view
             */
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7379.2.8");
                getUserInfo(true);
                isClickBottomComment = true;
                changeSoftKeyboardState(true, false);
                if (mFeed != null) {
                    // Rebinds the loaded comment rows once the feed exists, since adapter
                    // positions depend on it.
                    mAdapter.notifyItemRangeChanged(mAdapter.getTypeStartIndex(CommentAdapter.TYPE_COMMENT_ITEM), mCommentList.size());
                }
                hideEmojiconLayout();
            }
        });
    }

    private void initNotificationDelMessage(int type) {
        // Types 4, 5 and 6 name the deleted item in the dialog. Any other type leaves the name null.
        if (type == DEFAULT_VALUE) {
            return;
        }
        switch (type) {
            case 4:
            case 6:
                mMessage = "评论";
                break;
            case 5:
                mMessage = "回复";
                break;
            default:
                mMessage = null;
                break;
        }
    }

    /**
     * 遍历当前搭配中全部商品,获取价格信息
     */
    private void getPriceInfo() {
        // Collects every non-empty recommended and selected SKU id, each followed by a comma; for
        // example ids "11", "" and "33" become "11,33,". The area is sent as
        // province_city_district ids, and the reply is handled by PriceDataCallBack.
        StringBuffer skuIds = new StringBuffer();
        if (mFeed.getRecommendGoodList() != null) {
            for (int i = 0; i < mFeed.getRecommendGoodList().size(); i++) {
                if (mFeed.getRecommendGoodList().get(i).id.length() != 0) {
                    skuIds.append(mFeed.getRecommendGoodList().get(i).id).append(",");
                }
            }
        }
        if (mFeed.getSelectedGoodList() != null) {
            for (int i = 0; i < mFeed.getSelectedGoodList().size(); i++) {
                if (mFeed.getSelectedGoodList().get(i).id.length() != 0) {
                    skuIds.append(mFeed.getSelectedGoodList().get(i).id).append(",");
                }
            }
        }
        //区域id,由省id_市id_区县id组成
        StringBuilder area = new StringBuilder();
        area.append(AddressUtils.getmCurrentProviceId(this)).append("_").append(AddressUtils.getmCurrentCityId(this)).append("_").append(AddressUtils.getmCurrentDistrictId(this));

        PriceInfo.Req req = new PriceInfo.Req();
        req.skuids = skuIds.toString();
        req.area = area.toString();

        HttpString.get(this, "http://price.example/prices/pcpmgets", req, "", new PriceDataCallBack());
    }

    /**
     * Shows a loading indicator and requests the feed detail for this owner as seen by the
     * logged-in user. The retry flag travels with the listener, so one failure triggers a single
     * retry.
     */
    private void fetchFeedDetail(long feedId, long feedOwnerId, Boolean isRetry) {
        showLoading("正在加载...");
        CircleGetFeedDetail.Req req = new CircleGetFeedDetail.Req();
        req.ddwFeedId = feedId;
        req.ddwUserId = feedOwnerId;
        req.ddwWatcherId = UserDao.getLoginWid();
        req.dwOption = 100;
        HttpJson.get(this, "http://circle.example/appcircle/CircleGetFeedDetail", req, "", new OnGetFeedDetailListener(feedId, feedOwnerId, isRetry));
    }

    /**
     * Called once mFeed is known, from the intent or from a detail fetch. It starts the price and
     * same-style requests, syncs the bottom like icon, logs a page view, and reconciles the like
     * and comment counts before rebinding the rows.
     */
    private void initFeed() {

        //获取全新sku价格
        getPriceInfo();

        //获取同款推荐
        if (mFeed.getSelectedGoodList() == null || mFeed.getSelectedGoodList().size() == 0) {
            // Same-style goods are searched only when the feed has no selected goods of its own.
            getSelectGoods();
        }

        if (mDarenLevel != 0) {
            mFeed.setDarenLevel(mDarenLevel);
        }

        if (mFeed.getIsLike() == 1) {
            onBottomLikeStatusChange(true);
        } else {
            onBottomLikeStatusChange(false);
        }


        // The feed's own collocation id replaces any id from the intent before the page view is
        // logged and the collect state is fetched.
        mCollocationId = mFeed.getCollocationId();
        String collocationDetailUrl = "http://pages.example/app/suit/style11/collocation_detail.shtml?id=" + mCollocationId;
        Hermes.logPv(getApplicationContext(), new Hermes.V(getApplicationContext(), collocationDetailUrl), collocationDetailUrl,
                collocationDetailUrl);

        // On API 15 and up the collect state is fetched only if changeCollectState has not yet
        // attached a listener, which avoids a second request when the collocation-id path already
        // fetched it. Older APIs always fetch.
        if (android.os.Build.VERSION.SDK_INT >= 15) {
            if (!mCollectLayout.hasOnClickListeners()) {
                getCollectState();
            }
        } else {
            getCollectState();
        }

        //喜欢搭配处理
        mLikeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PtagUtils.addPtag("7377.2.5");
                updateLikeStatus();
            }
        });
        //记录原始喜欢数,用于onStop时恢复
        mOriginLikeCounts = mFeed.getLikeCounts();
        // If the like list arrived first, its total wins; otherwise the count shows 0 until
        // fetchLikeListSuccess sets it, and onStop restores the saved value.
        if (mLikeCounts != DEFAULT_VALUE) {
            mFeed.setLikeCounts(mLikeCounts);
            mLikeListContainer.setVisibility(View.VISIBLE);
        } else {
            mFeed.setLikeCounts(0);
        }
        // A feed comment count of -1 is replaced with mCommentCounts before the rows bind.
        if(mFeed.getCommentCounts()==-1){
            mFeed.setCommentCounts(mCommentCounts);
            mAdapter.notifyDataSetChanged();
        }

        int commentCounts = mFeed.getCommentCounts();
        // For example, 5 comments show "5" under the bottom comment icon and 0 shows the "评论"
        // label.
        mCommentTv.setText(commentCounts > 0 ? ConvertUtil.toString(commentCounts) : "评论");
        //回复通知类型且键盘已打开时不整体刷新
        if (mNotificationType != 6 || !isKeyboardOpen) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取同款商品
     */
    private void getSelectGoods() {

        //获取的省市区
        AddressUtils.getmCurrentProviceName(this);
        // The search key is the first non-empty label brand across the pictures, in order; with no
        // brand at all, no request is sent. Results are handled by ClothesSearchListener.
        String proviceId = AddressUtils.getmCurrentProviceId(this);
        String cityId = AddressUtils.getmCurrentCityId(this);
        String districtId = AddressUtils.getmCurrentDistrictId(this);
        StringBuilder areaId = new StringBuilder();
        areaId.append(proviceId).append(",").append(cityId).append(",").append(districtId);

        //获取sku的key
        String key = "";
        ArrayList<SelfPhotoFeed.Pic> mPicArrayList = mFeed.getPicList();
        for (SelfPhotoFeed.Pic pic : mPicArrayList) {//循环图片列表
            if (pic.getLabelList().size() > 0) {
                for (SelfPhotoFeed.Label label : pic.getLabelList()) {
                    if (!TextUtils.isEmpty(label.brand) && label.brand.length() > 0) {
                        key = label.brand;
                        break;
                    }
                }
                // 找到brand就跳出最外面的大循环
                if (!TextUtils.isEmpty(key)) {
                    break;
                }
            }
        }
        if (key.length() == 0) {
            return;
        }
        // Asks for page 1 of 20 results in the given sort order, limited to the current area ids
        // joined by commas.
        ClothesSearch.Req req = new ClothesSearch.Req();
        req.key = key;
        req.page = 1;
        req.pagesize = 20;
        req.sort_type = "sort_dredisprice_desc";
        req.area_ids = areaId.toString();
        req.expression_key = "";
        req.filt_type = "";
        req.multi_select = "";
        HttpJson.get(SelfPhotoCommentActivity.this, "http://search.example/clothes/search/", req, "", new ClothesSearchListener());

    }

    /**
     * Scrolls to the notified comment after a page loads, or shows a dialog that closes itself
     * after 2 s when the comment cannot exist. Example: with a page of 60 that lacks the id, the
     * list scrolls to the first comment; with a page of 12 that lacks it, the "deleted" dialog is
     * shown.
     */
    private void locateNotificationPosition(int commentSize) {

        // An id of 0 means there is nothing to locate.
        if (mCommentId == 0) {
            mIsNeedToLocate = false;
        }

        // With a known comment count of 0 the target must have been deleted.
        if (mCommentCounts == 0 && mIsNeedToLocate) {
            autoDismiss(createDialog(mMessage + "已被删除"), 2000);
            mIsNeedToLocate = false;
        }

        if (mIsNeedToLocate && mCommentId != DEFAULT_VALUE) {
            if (commentSize == 0) {
                autoDismiss(createDialog(mMessage + "已被删除"), 2000);
            } else {
                // A probe Comment holding only the id is passed to indexOf, which matches through
                // Comment.equals.
                Comment comment = new Comment();
                comment.setId(mCommentId);
                int index = mCommentList.indexOf(comment);
                if (index >= 0) {
                    // Adapter position equals the first comment row plus the index within the
                    // list.
                    mCurrentPosition = mAdapter.getTypeStartIndex(CommentAdapter.TYPE_COMMENT_ITEM) + index;
                    mLinearLayoutManager.scrollToPositionWithOffset(mCurrentPosition, 0);
                } else {
                    if (commentSize < FETCH_COMMENT_COUNTS) {
                        autoDismiss(createDialog(mMessage + "已被删除"), 2000);
                    } else {
                        mLinearLayoutManager.scrollToPositionWithOffset(mAdapter.getTypeStartIndex(CommentAdapter.TYPE_COMMENT_ITEM), 0);
                    }
                }
            }
            // Clearing the flag and rebinding every row before the like row gives the collapsed
            // detail rows their normal height back.
            mIsNeedToLocate = false;
            mAdapter.notifyItemRangeChanged(0, mAdapter.getTypeStartIndex(CommentAdapter.TYPE_LIKE));
        }
    }

    /**
     * Plays the second scale-in animation on the root as soon as the first one ends.
     */
    public class ScalInAnimation1 implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mRoot.startAnimation(mScalInAnimation2);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    /**
     * Scales the root back out when a popup closes.
     */
    private class OnPopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            mRoot.startAnimation(mScalOutAnimation);
        }
    }

    /**
     * Builds the avatar views, stores the total like count, and rebinds the like row. The position
     * feed pictures + recommended goods + 3 is the like row's start index; for example 2 pictures
     * and 1 good give position 6.
     */
    @Override
    public void fetchLikeListSuccess(int reCode, ArrayList<User> vecLikeInfo, int totalCounts) {
        dismissLoading();
        mLikeList.addAll(vecLikeInfo);
        mLikeCounts = totalCounts;
        initLikeListArea(mMaxLikeSize, mLikeCounts);
        if (mFeed != null) {
            mFeed.setLikeCounts(mLikeCounts);
            mLikeListContainer.setVisibility(View.VISIBLE);
            mAdapter.notifyItemChanged(mFeed.getPicList().size() + mFeed.getRecommendGoodList().size() + 3);
        }
    }

    /**
     * Inflates one avatar row per liked user, sets its image, id, click handler and V badge, and
     * adds it to zanViews. The views are attached to the container only when the like row binds;
     * an empty like list adds nothing.
     */
    private void initLikeListArea(int max, int likeCounts) {
        if (mLikeList.size() > 0) {
            int initSize = mLikeList.size();

            for (int i = 0; i < initSize; i++) {
                ViewGroup parentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_like_avatar, mLikeListContainer, false);
                User userLike = mLikeList.get(i);
                LikeAvatarView likeAvatarView = (LikeAvatarView) parentView.findViewById(R.id.id_like_avatar);
                likeAvatarView.setUserId(userLike.getId());
                ImageLoader.getInstance().displayImage(mLikeList.get(i).getAvatarSrc(), likeAvatarView, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                View vSignView = parentView.findViewById(R.id.id_v_sign);
                vSignView.setVisibility((userLike.getVipRank() == 0) ? View.GONE : View.VISIBLE);
                likeAvatarView.setOnClickListener(mOnAvatarClickListener);
                //将当前处理完的view添加到集合中
                zanViews.add(parentView);
            }
        }

    }

    /**
     * Sends taps on the like area and the "more" icon through the holder to
     * recyclerViewItemClicked with the adapter position. The like icon is kept in a field so
     * updateLikeState can change its selection later.
     */
    private void initLikeBar(View container, Feed feed, CommentViewHolder holder) {
        if (feed != null) {
            View likeArea = container.findViewById(R.id.id_like_icon_area);
            holder.attachListener(likeArea);
            View moreIcon = container.findViewById(R.id.id_like_more);
            holder.attachListener(moreIcon);
            likeIcon = likeArea.findViewById(R.id.id_collocation_like);
            if (feed.getIsLike() == 1) {
                likeIcon.setSelected(true);
            }
            feed.getLikeCounts();
        }
    }

    /**
     * Fills one comment row. Property 1 is a top-level comment and shows its raw content. Any
     * other value is a reply, shown as "回复 name:content" with a clickable span over the name, and
     * the name becomes "我" when the receiver is the logged-in user.
     */
    private void initCommentItem(View container, Feed feed, final Comment comment, int position) {

        ImageView avatarView = (ImageView) container.findViewById(R.id.id_avatar_img);
        ImageLoader.getInstance().displayImage(comment.getSponsorAvatarSrc(), avatarView, R.drawable.empty_photo, R.drawable.empty_photo,
                R.drawable.empty_photo);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PtagUtils.addPtag("7278.5.1");
                goToHomePageById(comment.getSponsorId());
            }
        });

        View vSign = container.findViewById(R.id.id_v_sign);
        int rank = comment.getSponsorVipRank();
        if (rank == 0) {
            vSign.setVisibility(View.GONE);
        } else {
            vSign.setVisibility(View.VISIBLE);
        }

        TextView nikeNameView = (TextView) container.findViewById(R.id.id_nikename);

        String nikeNameOfSponsor = comment.getSponsorNickName();
        nikeNameView.setText(CircleUtils.Text.decode(nikeNameOfSponsor));
        TextView createTimeView = (TextView) container.findViewById(R.id.id_comment_publish_date);
        createTimeView.setText(TimeFormatUtils.format(comment.getCreateTime()));
        TextView contentView = (TextView) container.findViewById(R.id.id_comment_content);

        String content = comment.getContent();

        if (comment.getProperty() == 1) {
            contentView.setText(content);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String nickName = CircleUtils.Text.decode(comment.getReceiverNickName());
            long receiverId = comment.getReceiverId();
            UserInfoBean userInfoBean = getUserInfo(false);
            if (userInfoBean != null) {
                if (receiverId == userInfoBean.getWid()) {
                    nickName = "我";
                }
            }
            NickNameClickableSpan nickNameClickableSpan = new NickNameClickableSpan(comment);
            String reply = "回复 ";
            builder.append(reply).append(nickName).append(":").append(CircleUtils.Text.decode(content));
            int length = reply.length();
            // The span starts after "回复 " (3 characters); for a receiver named "Ann" it covers
            // characters 3 to 6.
            builder.setSpan(nickNameClickableSpan, length, length + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(builder);
            // Without this movement method the ClickableSpan would never receive the tap.
            contentView.setMovementMethod(LinkMovementClickMethod.getInstance());
        }

        initCommentClickListener(container, nikeNameView, feed, comment, position);

    }

    /**
     * Opens the given user's personal home page.
     */
    private void goToHomePageById(long id) {
        Intent intent = new Intent(SelfPhotoCommentActivity.this, PersonalHomePageActivity.class);
        intent.putExtra("userId", id);
        startActivity(intent);
    }

    /**
     * Decides what tapping and long-pressing a row do. For your own comment, a long press offers
     * delete and the name shows "我". For someone else's comment, a tap starts a reply, and a long
     * press offers delete only if you own the feed. When logged out or with no feed, only the tap
     * is wired.
     */
    private void initCommentClickListener(View container, TextView nikeNameView, Feed feed, Comment comment, int position) {
        UserInfoBean user = getUserInfo(false);
        // Rows are recycled, so the tap and long-press listeners left by a previous comment are
        // cleared first.
        container.setOnClickListener(null);
        container.setOnLongClickListener(null);

        OnClickCommentContentListener onClickCommentContentListener = new OnClickCommentContentListener(comment, position);
        if (user != null && feed != null) {

            boolean isMyCollocation;
            if (feed.getUserId() == user.getWid()) {
                isMyCollocation = true;
            } else {
                isMyCollocation = false;
            }

            boolean isMyComment;
            if (comment.getSponsorId() == user.getWid()) {
                isMyComment = true;
            } else {
                isMyComment = false;
            }

            if (isMyComment) {
                container.setOnLongClickListener(new OnCommentLongClick(comment));
                nikeNameView.setText("我");
            } else {
                container.setOnClickListener(onClickCommentContentListener);
                if (isMyCollocation) {
                    container.setOnLongClickListener(new OnCommentLongClick(comment));
                }
            }
        } else {
            container.setOnClickListener(onClickCommentContentListener);
        }
    }

    /**
     * Long-press handler that opens the delete confirmation for its comment.
     */
    private class OnCommentLongClick implements View.OnLongClickListener {

        private Comment mComment;

        public OnCommentLongClick(Comment comment) {
            mComment = comment;
        }

        @Override
        public boolean onLongClick(View view) {
            showCommentMenu(mComment);
            // Returning true consumes the long press, so no tap follows it.
            return true;
        }
    }

    /**
     * Tap handler that starts a reply to its comment.
     */
    private class OnClickCommentContentListener implements View.OnClickListener {

        private Comment mComment;
        private int mPosition;

        public OnClickCommentContentListener(Comment comment, int position) {
            mComment = comment;
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            // Opens the login page if needed. Replying to your own comment only opens the input
            // bar.
            UserInfoBean userInfoBean = getUserInfo(true);
            if (userInfoBean != null && mComment != null) {
                changeSoftKeyboardState(true, false);
                if (mComment.getSponsorId() != userInfoBean.getWid()) {
                    // The row's real height and position are saved so onOpen can place this row
                    // just above the input bar.
                    mHeightOfCommentView = view.getHeight();
                    mCommentToPublish = createCommentToPublish(mComment);
                    mCurrentPosition = mPosition;
                }
            }
        }
    }

    /**
     * Builds a reply draft addressed to the comment's author, puts "回复 name:" in the hint, and
     * shows the keyboard after 100 ms once the field has focus. The publish listener turns it into
     * a property-2 reply unless its property is 1.
     */
    private Comment createCommentToPublish(Comment commentToReply) {
        Comment comment = new Comment();
        String nicknameOfSponsor = CircleUtils.Text.decode(commentToReply.getSponsorNickName());
        comment.setReceiverId(commentToReply.getSponsorId());
        comment.setReceiverNickName(nicknameOfSponsor);
        mCommentEditText.setHint("回复 " + nicknameOfSponsor + ":");
        mCommentEditText.setFocusableInTouchMode(true);
        mCommentEditText.requestFocus();
        new StaticClassUtil.MyHandler().postDelayed(new StaticClassUtil.ShowSoftInputRunable(mImm, mCommentEditText), 100);
        return comment;
    }

    /**
     * Colors the receiver's name blue with no underline; a tap opens that user's home page.
     */
    private class NickNameClickableSpan extends ClickableSpan {

        private Comment mComment;

        public NickNameClickableSpan(Comment comment) {
            mComment = comment;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.fontBlue3D82D8));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            goToHomePageById(mComment.getReceiverId());
        }
    }


    /**
     * Shows a yes/no dialog. "Yes" deletes the comment using the feed owner's id and closes the
     * dialog; while mFeed is null the dialog stays open and nothing is sent.
     */
    private void showCommentMenu(final Comment comment) {
        new AlertDialog.Builder(this, R.style.JzAlertDialogWhite).create();
        try {
            final JzAlertDialogWhite alert = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_YESNO);
            alert.setMessage("", "确定删除该评论？");
            alert.setYesButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        PtagUtils.addPtag("7186.4.3");
                        if (mFeed != null) {
                            deleteComment(comment, mFeed.getUserId());
                            alert.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alert.setNoButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenter reports back through delCommentSuccess or delCommentFailed.
     */
    private void deleteComment(Comment comment, long ownerId) {
        mPresenter.delComment(this, comment, ownerId);
    }

    /**
     * The dialog is shown before its content view is set, because an AlertDialog builds its window
     * content on show and would replace a layout set earlier. Any failure returns null.
     */
    private AlertDialog createDialog(String message) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(this, R.style.JzAlertDialogWhite).create();
            dialog.show();
            dialog.setContentView(R.layout.layout_dialog);

            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
            messageView.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    /**
     * The dismiss listener closes the screen, so 2 s after the message appears the user leaves
     * this page.
     */
    private void showFeedDelMessage() {
        String message = "该搭配信息已被删除!";
        final AlertDialog dialog = createDialog(message);
        if (dialog != null) {
            dialog.setOnDismissListener(mDismissListener);
            autoDismiss(dialog, 2000);
        }
    }

    /**
     * Dismisses the dialog after the delay, via a runnable posted on a handler.
     */
    public void autoDismiss(final AlertDialog dialog, long delayMillis) {
        new StaticClassUtil.MyHandler().postDelayed(new StaticClassUtil.AutoDismissRunable(dialog), delayMillis);
    }

    /**
     * Keeps the view type chosen in onCreateViewHolder, and reports clicks on attached child views
     * with the current adapter position.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewGroup mRootViewGroup;
        public int mViewType;
        private RecyclerViewClickListener mListener;

        public CommentViewHolder(View itemView, int type, RecyclerViewClickListener listener) {
            super(itemView);
            mRootViewGroup = (ViewGroup) itemView;
            mViewType = type;
            mListener = listener;
        }

        public void attachListener(View view) {
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.recyclerViewItemClicked(view, getAdapterPosition());
        }
    }

    /**
     * Created when the activity object is constructed, so it already exists when initView assigns
     * it to the list.
     */
    LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);

    /**
     * Routes taps by view id: the like area toggles the like, the count opens the like list for a
     * loaded feed, and an avatar opens that user's home page.
     */
    @Override
    public void recyclerViewItemClicked(View v, int position) {
        int triggerId = v.getId();
        if (triggerId == R.id.id_like_icon_area) {
            updateLikeStatus();
        } else if (triggerId == R.id.id_like_count && mFeed != null) {
            PtagUtils.addPtag("7278.4.3");
            Intent intent = new Intent(this, CollectionLikeListActivity.class);
            intent.putExtra("feedId", mFeed.getId());
            startActivity(intent);
        } else if (triggerId == R.id.id_like_avatar) {
            PtagUtils.addPtag("7278.4.2");
            LikeAvatarView avatarView = (LikeAvatarView) v;
            long userId = avatarView.getUserId();
            goToHomePageById(userId);
        }
    }

    /**
     * 自己修改like头像列表的方法
     */
    private void updateLikeState(Feed feed, UserInfoBean user) {
        //确保取值区域不为null
        if (mLikeListContainer == null || mMaxLikeSize < 0) {
            return;
        }
        if (likeTotalView == null) {
            likeTotalView = (TextView) findViewById(R.id.id_like_total);
        }
        if (countLayout == null) {
            countLayout = findViewById(R.id.id_like_count);
        }

        // Rebuilds the like row after a like state change, for this screen or for another screen's
        // event. When liked, it selects the icon and inserts this user's avatar at the front
        // unless zanViews already holds it. When unliked, it removes that avatar and shows the
        // next hidden one. The counter and the row height follow the new total.
        int currentTotalLikeCount = feed.getLikeCounts();
        if (feed.getIsLike() != 0) {//显示已"喜欢"的状态
            if (likeIcon != null) {
                likeIcon.setSelected(true);
            }

            ViewGroup parent = (ViewGroup) LayoutInflater.from(SelfPhotoCommentActivity.this)
                    .inflate(R.layout.item_like_avatar, mLikeListContainer, false);
            LikeAvatarView likeAvatarView = (LikeAvatarView) parent.findViewById(R.id.id_like_avatar);
            ImageLoader.getInstance().displayImage(user.getHeadimgurl(), likeAvatarView, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
            likeAvatarView.setUserId(user.getWid());
            likeAvatarView.setOnClickListener(mOnAvatarClickListener);
            View vSign = parent.findViewById(R.id.id_v_sign);
            vSign.setVisibility(user.getVipRank() == 0 ? View.GONE : View.VISIBLE);
            likeTotalView.setText(String.valueOf(currentTotalLikeCount));
            boolean isAdd = false;
            for (View v : zanViews) {
                LikeAvatarView likeAvatarView2 = (LikeAvatarView) v.findViewById(R.id.id_like_avatar);
                if (likeAvatarView2.getUserId() == user.getWid()) {
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                //添加一个视图
                mLikeListContainer.addView(parent, 0);
                //超出最大显示数时隐藏多余的头像
                if (mLikeListContainer.getChildCount() > mMaxLikeSize + 1) {
                    mLikeListContainer.getChildAt(mMaxLikeSize).setVisibility(View.GONE);
                }

                // The "more" count view is shown only when the total reaches the number of avatars
                // that fit.
                if (currentTotalLikeCount < mMaxLikeSize) {
                    countLayout.setVisibility(View.GONE);
                } else {
                    countLayout.setVisibility(View.VISIBLE);
                }

                // The first like (total 1) opens the like row from zero height to 50 dp.
                if (currentTotalLikeCount - 1 == 0) {
                    mLikeArea.getLayoutParams().height = ConvertUtil.dip2px(SelfPhotoCommentActivity.this, 50);
                }
                zanViews.addFirst(parent);
            }
        } else { //显示未"喜欢"的状态
            if (likeIcon != null) {
                likeIcon.setSelected(false);
            }
            int index = findMyLikeAvatarIndex(mLikeListContainer, user);
            if (index >= 0) {
                mLikeListContainer.removeViewAt(index);
                int count = mLikeListContainer.getChildCount();
                if (count > 0) {
                    // After a removal the last visible slot is min(children, max) - 1; for
                    // example, with max 5 and 6 children left, child 4 is shown again if it was
                    // hidden.
                    count = count > mMaxLikeSize ? mMaxLikeSize : count;
                    View lastChild = mLikeListContainer.getChildAt(count - 1);
                    if (!lastChild.isShown()) {
                        lastChild.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (currentTotalLikeCount < mMaxLikeSize) {
                countLayout.setVisibility(View.GONE);
            }
            likeTotalView.setText(String.valueOf(currentTotalLikeCount));
            likeTotalView.setTextColor(getResources().getColor(R.color.fontBody666666));
            // No likes left collapses the like row to zero height.
            if (currentTotalLikeCount == 0) {
                mLikeArea.getLayoutParams().height = 0;
            }
            // Also dropped from zanViews so the next like-row rebind does not bring it back.
            for (View v : zanViews) {
                if (((LikeAvatarView) v.findViewById(R.id.id_like_avatar)).getUserId() == user.getWid()) {
                    zanViews.remove(v);
                    break;
                }
            }
        }


    }

    /**
     * Returns the container index of the row whose first child is this user's avatar, or -1. Rows
     * whose first child is not a LikeAvatarView, such as the count view, are skipped, and any
     * exception during the scan leaves -1.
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
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return index;
    }

    /**
     * 获取登录用户,未登录时按需打开登录页
     */
    /**
     * 更新点赞状态
     */
    public void updateLikeStatus() {
        // Toggles the like through the presenter: unlike when the feed is marked liked (1), like
        // otherwise. The presenter callbacks then update the icon, count and avatars. A null user
        // means the login page was opened and nothing is sent.
        UserInfoBean user = getUserInfo(true);
        if (null == user) {//是否登陆
            return;
        }
        // Liking waits until the like list has loaded, as in CommentActivity.
        if (null != mFeed && mLikeCounts != DEFAULT_VALUE) {
            if (mFeed.getIsLike() == 1) {
                PtagUtils.addPtag("7186.3.2");
                mPresenter.onDislikedClick(this, mFeed, user);
            } else {
                PtagUtils.addPtag("7278.4.1");
                PtagUtils.addPtag("7241.1.2");
                mPresenter.onLikedClick(this, mFeed, user);
            }
        }
    }

    /**
     * Handles the feed detail reply; a failure or an exception while applying the feed gets one
     * retry, and after that the load-failure cover.
     */
    private class OnGetFeedDetailListener extends HttpListener<CircleGetFeedDetail.Req, SelfPhotoFeed> {
        private long mFeedId;
        private long mFeedOwnerId;
        private Boolean mIsRetry;

        public OnGetFeedDetailListener(long feedId, long feedOwnerId, Boolean isRetry) {
            mFeedId = feedId;
            mFeedOwnerId = feedOwnerId;
            mIsRetry = isRetry;
        }

        @Override
        public void onFailure(String url, CircleGetFeedDetail.Req req, Exception e) {
            // Retried once, then the load-failure cover is shown.
            if (!mIsRetry) {
                fetchFeedDetail(mFeedId, mFeedOwnerId, true);
            } else {
                dismissLoading();
                showLoadFailTips();
            }
        }

        @Override
        public void onSuccess(String url, CircleGetFeedDetail.Req req, SelfPhotoFeed feed) {
            dismissLoading();
            try {
                // Result 0 installs the feed and runs initFeed; APP_CIRCLE_DB_NO_DATA shows the
                // deleted message and closes the screen. Other result codes only clear the loading
                // indicator.
                if (feed.result == 0) {
                    mFeed = feed;
                    initFeed();
                } else if (feed.result == CircleConstants.APP_CIRCLE_DB_NO_DATA) {
                    showFeedDelMessage();
                }
            } catch (Exception e) {
                if (!mIsRetry) {
                    fetchFeedDetail(mFeedId, mFeedOwnerId, true);
                } else {
                    showLoadFailTips();
                }
            }
        }
    }

    /**
     * Returns the logged-in user, or null when the lookup throws. Only callers passing true also
     * get the login page opened.
     */
    private UserInfoBean getUserInfo(boolean isNeedOpenLoginActivity) {
        UserInfoBean loginUser = null;
        try {
            loginUser = UserDao.getLoginUser();
        } catch (Exception e) {
            if (isNeedOpenLoginActivity) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
        return loginUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts with the input bar hidden and the keyboard flags reset.
        changeSoftKeyboardState(false, false);
    }

    @Override
    public void onStop() {

        super.onStop();
        //恢复原始喜欢数
        if (mFeed != null && mLikeCounts == DEFAULT_VALUE) {
            mFeed.setLikeCounts(mOriginLikeCounts);
        }

    }

    /**
     * Sticky, so a login that happened before this screen registered is still delivered. Rebinding
     * every row refreshes user-dependent parts such as "我" and the delete permissions.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        try {
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Opens the home page of whichever user's avatar was tapped.
     */
    private class OnAvatarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            LikeAvatarView avatarView = (LikeAvatarView) view;
            goToHomePageById(avatarView.getUserId());
        }
    }

    /**
     * On ACTION_DOWN with the focus in the text field, a tap outside the field's vertical band, or
     * above it while the emoji panel is shown, closes the keyboard, the panel and the input bar.
     * That first tap is consumed unless it lands on the back or more button. Other actions go
     * straight to the window, then to onTouchEvent if nothing handled them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handleResult;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isShouldHideInput already hides the keyboard as a side effect when it returns true.
            if (isShouldHideInput(v, ev) || isShouldHideEmojiconLayout(v, ev)) {
                hideEmojiconLayout();
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                if (mImm != null) {
                    mImm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    changeSoftKeyboardState(false, false);
                }
                if (isTouchViewButton(mBackView, ev) || isTouchViewButton(mMoreBtn, ev)) {
                    return super.dispatchTouchEvent(ev);
                }
                return true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } else {
            handleResult = getWindow().superDispatchTouchEvent(ev);
            if (handleResult) {
                return true;
            } else {
                return onTouchEvent(ev);
            }
        }
    }

    /**
     * Hit test of the event's x and y against the view's window location, edges included. Example:
     * a 100x50 view at (0, 40) accepts y from 40 to 90.
     */
    private boolean isTouchViewButton(View view, MotionEvent event) {
        int location[] = {0, 0};
        view.getLocationInWindow(location);
        int viewYStart = location[1];
        int viewYEnd = viewYStart + view.getHeight();
        int viewXStart = location[0];
        int viewXEnd = viewXStart + view.getWidth();

        boolean result;
        if (event.getX() >= viewXStart && event.getX() <= viewXEnd && event.getY() >= viewYStart && event.getY() <= viewYEnd) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * True only when the focused view is an EditText, the emoji panel is checked, and the touch is
     * above that field.
     */
    private boolean isShouldHideEmojiconLayout(View view, MotionEvent event) {

        if (view != null && (view instanceof EditText)) {//判断隐藏表情键盘
            if (emojiconButton.isChecked()) {
                int location[] = {0, 0};
                view.getLocationInWindow(location);
                int viewYStart = location[1];
                int viewYEnd = viewYStart + view.getHeight();
                if (event.getY() < viewYStart) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ignores x: any touch outside the field's vertical band asks the input method to hide, and
     * the result of that request is returned.
     */
    private boolean isShouldHideInput(View view, MotionEvent event) {//判断隐藏系统键盘
        boolean handleResult = false;
        if (view != null && (view instanceof EditText)) {
            if (mImm != null) {
                int[] location = {0, 0};
                view.getLocationInWindow(location);
                int viewYStart = location[1];
                int viewYEnd = viewYStart + view.getHeight();
                if (!(event.getY() > viewYStart && event.getY() < viewYEnd)) {//[viewYStart , viewYEnd]
                    handleResult = mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return handleResult;
    }

    /**
     * When a feed is loaded, its topic id goes back to the caller as an OK result.
     */
    @Override
    public void finish() {

        if (mFeed != null) {
            Intent intent = new Intent();
            intent.putExtra("topicId", mFeed.getTopicId());
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Turns paging back on and rebinds the footer, whose binding then asks for the next page.
     */
    public void refresh(View view) {
        mCommentList.setHasMore(true);
        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
    }

    /**
     * 显示加载失败时点击刷新的界面
     */
    private void showLoadFailTips() {

        // Shows the cover with the failure tip. Tapping the cover hides it and fetches the feed
        // again with a fresh retry.
        RelativeLayout mCoverArea = (RelativeLayout) (findViewById(R.id.cover_rl));
        RelativeLayout mLoadFailTipsArea = (RelativeLayout) (mCoverArea.findViewById(R.id.load_fail_rl));
        mCoverArea.setVisibility(View.VISIBLE);
        mCoverArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RelativeLayout) findViewById(R.id.cover_rl)).setVisibility(View.GONE);
                try {
                    fetchFeedDetail(mFeedId, mFeedOwnerId, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mLoadFailTipsArea.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the location bean from the "jdAddrId" and "jdaddrname" cookies, each split on "_"; for
     * example "jdAddrId=11_22_33" gives ids 11, 22 and 33. Fewer than three ids, or fewer than
     * three names, fall back to the built-in default area.
     */
    public void initPlace(ProInfoBean proInfo) {
        //获取的省市区
        String cookie = CookieUtils.getCookies(this, "http://circle.example/");

        String jdAddId = "";
        String jdaddrname = "";
        String[] cookies = cookie.split(";");
        for (String temp : cookies) {
            if (temp.contains("jdAddrId=")) {
                jdAddId = temp.replace("jdAddrId=", "").replace(" ", "");
            }
            if (temp.contains("jdaddrname=")) {
                jdaddrname = URLDecoder.decode(temp).replace("jdaddrname=", "").replace(" ", "");
            }

        }
        String[] jdAddArray = jdAddId.split("_");
        String[] jdaddrnameArray = jdaddrname.split("_");

        if (jdAddArray != null && jdAddArray.length >= 3) {

            proInfo.setpId(jdAddArray[0]);
            proInfo.setcId(jdAddArray[1]);
            proInfo.setaId(jdAddArray[2]);

            if (jdaddrnameArray.length >= 3) {
                proInfo.setmCurrentProviceName(jdaddrnameArray[0]);
                proInfo.setmCurrentCityName(jdaddrnameArray[1]);
                proInfo.setmCurrentDistrictName(jdaddrnameArray[2]);
            } else {
                proInfo.setpId("1");
                proInfo.setcId("72");
                proInfo.setaId("4139");
                //如果有些情况下出现了问题的就用默认的
                proInfo.setmCurrentProviceName("北京");
                proInfo.setmCurrentCityName("朝阳区");
                proInfo.setmCurrentDistrictName("北苑");
            }
        } else {
            //获取的省市区
            proInfo.setpId("1");
            proInfo.setcId("72");
            proInfo.setaId("4139");
            proInfo.setmCurrentProviceName("北京");
            proInfo.setmCurrentCityName("朝阳区");
            proInfo.setmCurrentDistrictName("北苑");
        }
    }

    /**
     * 评论事件的监听,判断输入框内页内容,更新发布按钮状态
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
            // Empty text makes the publish button unclickable and changes its background; any text
            // re-enables it.
            if (TextUtils.isEmpty(s)) {
                mPublishBtn.setClickable(false);
                mPublishBtn.setBackgroundResource(R.drawable.shape_btn_clicked_solid);
            } else {
                mPublishBtn.setClickable(true);
                mPublishBtn.setBackgroundResource(R.drawable.shape_btn_normal_solid);
            }
        }
    };

    /**
     * 底部发布点击事件
     */
    private View.OnClickListener mOnPublishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds and sends the comment. A missing login or feed sends nothing, and empty text
            // only shows a toast. Newlines become spaces (for example "a\nb" is sent as "a b"),
            // the time is in seconds, and the sender's nickname is encoded. The keyboard closes at
            // once and the button shows the publishing state until the presenter answers.
            UserInfoBean userInfoBean = getUserInfo(true);
            if (userInfoBean == null) {
                return;
            }
            if (mFeed == null) {
                return;
            }
            CharSequence msg = mCommentEditText.getText();
            if (TextUtils.isEmpty(msg)) {
                Toast.makeText(getApplicationContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // No draft, or a top-level draft, gets a fresh comment addressed to the feed
                // owner; a reply draft keeps its receiver and is marked as a reply.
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
                String content = msg.toString().replaceAll("\n", " ");    //去换行
                mCommentToPublish.setContent(content);
                mCommentToPublish.setSponsorNickName(CircleUtils.Text.encode(userInfoBean.getNickname()));
                mCommentToPublish.setSponsorAvatarSrc(userInfoBean.getHeadimgurl());
                mCommentToPublish.setCreateTime(System.currentTimeMillis() / 1000);
                hideEmojiconLayout();
                publishComment(mCommentToPublish, mFeed.getUserId());

                //发布完后收起软键盘
                changeSoftKeyboardState(false, false);
                if (mImm != null) {
                    mImm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
                }
            }
        }
    };

    /**
     * The button stays in the publishing state until addCommentSuccess or addCommentFailed
     * restores it.
     */
    private void publishComment(Comment comment, long feedOwnerId) {
        switchPublishBtnState(false);
        mPresenter.addComment(this, comment, feedOwnerId);
    }


    /**
     * Swaps the publish button for the publishing indicator while a request is in flight, and back
     * again afterwards.
     */
    private void switchPublishBtnState(boolean isCompleted) {
        if (isCompleted) {
            mPublishBtn.setClickable(true);
            mPublishBtn.setVisibility(View.VISIBLE);
            mPublishing.setVisibility(View.GONE);
        } else {
            mPublishBtn.setClickable(false);
            mPublishBtn.setVisibility(View.GONE);
            mPublishing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The back button behaves like the system back key after recording a tag.
     */
    private class OnBackBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7186.1.1");
            onBackPressed();
        }
    }

    /**
     * Before the feed has loaded it only shows a loading message. Once the header binds, the
     * owner's more button gets the header's listener and everyone else's is hidden.
     */
    private class OnMoreBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mFeed == null) {
                showLoading("正在加载搭配信息,请稍候...");
                mHasClickMoreBtn = true;
            }
        }
    }

    /********************************************软键盘弹出的时候recyclerview的滑动 Start***********************************/

    private interface OnKeyboardStateChangeListener {
        /**
         * Callbacks fired by the container layout listener when the keyboard opens or closes.
         */
        void onOpen();

        void onClose();
    }

    /**
     * Infers the keyboard state from height changes of the comment container. The first shrunken
     * height is kept as the visible height, and a close rebinds the footer so its height is
     * recomputed.
     */
    private class OnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private View mView;

        public OnGlobalLayoutListener(View view) {
            mView = view;
        }

        @Override
        public void onGlobalLayout() {
            int currentHeight = mView.getHeight();
            if (currentHeight < mLastHeightOfContainer) {
                if (mHeightOfVisibility == 0) {
                    mHeightOfVisibility = currentHeight;
                }
                mKeyboardStateChangeListener.onOpen();
                isKeyboardOpen = true;
            } else if (currentHeight > mLastHeightOfContainer && mLastHeightOfContainer != 0) {
                mKeyboardStateChangeListener.onClose();
                mAdapter.notifyItemChanged(mAdapter.getTypeStartIndex(CommentAdapter.TYPE_COMMENT_ITEM) + mCommentList.size());
                isKeyboardOpen = false;
            }
            mLastHeightOfContainer = currentHeight;

            //获取正确的输入法高度，防止系统自带输入法高度跟着表情框高度的变化而变化
            Rect r = new Rect();
            mView.getWindowVisibleDisplayFrame(r);
            Display display = mWindow.getWindowManager().getDefaultDisplay();
            int screenHeight;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point p = new Point();
                display.getSize(p);
                screenHeight = p.y;
            } else {
                screenHeight = display.getHeight();
            }
            // Example: a 1920 px screen with the visible frame ending at 1100 gives 820 px. Only
            // values over 100 px are saved, so a closed keyboard never overwrites the stored
            // height.
            inputHeight = screenHeight - r.bottom;
            if (inputHeight > 100) {
                //只保存有效的键盘高度
                SharedPreferenceUtils.putInt(SelfPhotoCommentActivity.this, "inputLayoutHeight", inputHeight);
            }
        }
    }

    /**
     * Scrolls the list when the keyboard opens and tidies the draft when it closes.
     */
    private OnKeyboardStateChangeListener mKeyboardStateChangeListener = new OnKeyboardStateChangeListener() {

        @Override
        public void onOpen() {
            if (!isClickBottomComment) {
                // Example: visible height 1000, row height 150 and fixed height 288 give an offset
                // of 562, so the replied row ends where the input area begins.
                int offset = mHeightOfVisibility - mHeightOfCommentView - mHeightOfFixed;
                mLinearLayoutManager.scrollToPositionWithOffset(mCurrentPosition, offset);
            } else {
                mLinearLayoutManager.scrollToPosition(mAdapter.getTypeStartIndex(CommentAdapter.TYPE_COMMENT_ITEM));
            }
        }

        @Override
        public void onClose() {
            // With nothing typed, a draft that has a receiver keeps its reply hint; otherwise the
            // default hint returns and the draft is dropped. Unless the keyboard closed in favor
            // of the emoji panel, the panel and the input bar are closed too.
            if(TextUtils.isEmpty(mCommentEditText.getText())){
                if (mCommentToPublish != null
                        && (mCommentToPublish.getReceiverNickName() != null) && (mCommentToPublish.getReceiverNickName().length() > 0)) {
                    mCommentEditText.setHint("回复 " + mCommentToPublish.getReceiverNickName() + ":");
                } else {
                    mCommentEditText.setHint("说点什么吧~");
                    mCommentToPublish = null;
                }
                if (!isClickEmojiButton) {
                    hideEmojiconLayout();
                    changeSoftKeyboardState(false, false);
                }
            }

            mIsNeedToLocate = false;
            // Rebinds every row before the comment total after mIsNeedToLocate is cleared, so rows
            // bound while locating pick up their normal height.
            mAdapter.notifyItemRangeChanged(0, mFeed != null ? mAdapter.getTypeStartIndex(CommentAdapter.TYPE_COMMENT_TOTAL) : 0);
        }
    };

    /********************************************软键盘弹出的时候recyclerview的滑动 end***********************************/

    /**
     * 改变软键盘状态
     * openState true:打开输入键盘 false:关闭输入键盘
     */
    private void changeSoftKeyboardState(Boolean openState, Boolean isInit) {
        // Opening shows the input bar, focuses the field and shows the keyboard after a delay: 400
        // ms on the first automatic open, 100 ms otherwise. Closing hides the bar and clears both
        // keyboard flags.
        if (openState) {
            mInputButtom.setVisibility(View.VISIBLE);
            mCommentEditText.setFocusableInTouchMode(true);
            mCommentEditText.requestFocus();
            if (isInit) {
                new StaticClassUtil.MyHandler().postDelayed(new StaticClassUtil.ShowSoftInputRunable(mImm, mCommentEditText), 400);
            } else {
                new StaticClassUtil.MyHandler().postDelayed(new StaticClassUtil.ShowSoftInputRunable(mImm, mCommentEditText), 100);
            }
        } else {
            mInputButtom.setVisibility(View.GONE);
            isClickBottomComment = false;
            isClickEmojiButton = false;
        }
    }

    /**
     * 重载点击返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the emoji panel and input bar; only when the panel is already hidden
        // does back go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiconButton.isChecked() || emojiconLayout.getVisibility() == View.VISIBLE) {
                hideEmojiconLayout();
                changeSoftKeyboardState(false, false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 为图片添加水印
     * 透明度:60%
     * 位置:左上角
     */
    private void createWaterMaskImage(final ImageView imageView, final Bitmap src, final Bitmap watermark) {

        // Draws on a background thread: an RGB_565 copy of the image, a dark gray layer at 60%
        // opacity, and the watermark scaled to 90% of the image width, offset by 5% of the width
        // from the top left. For example, a 500 px wide image gets a 450 px wide mark at (25, 25).
        // The result is set on the ImageView on the UI thread; a null source does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("create a new bitmap");
                if (src != null) {
                    int w = src.getWidth();
                    int h = src.getHeight();
                    int ww = watermark.getWidth();
                    int wh = watermark.getHeight();
                    // 缩放比例使水印宽度与原图一致
                    float scale = ((float) w) / watermark.getWidth();

                    Paint paint = new Paint();
                    paint.setAlpha(255 * 3 / 5);

                    Bitmap maskedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);// 创建一个新的和SRC长度，宽度一样的位图
                    Canvas cv = new Canvas(maskedBitmap);
                    cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src

                    int[] colors = new int[w * h];
                    int count = 0;
                    //循环遍历逐个赋值为灰色
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            colors[count++] = 0xFF333333;
                        }
                    }
                    //与原图大小一致的灰色位图
                    Bitmap grayBitmap = Bitmap.createBitmap(colors, w, h, Bitmap.Config.RGB_565);
                    cv.drawBitmap(grayBitmap, 0, 0, paint);

                    Paint paint1 = new Paint();
                    paint1.setAntiAlias(true);
                    Bitmap scaledWatermark = Bitmap.createScaledBitmap(watermark, (int) (ww * scale * 0.9), (int) (wh * scale * 0.9), true);

                    Matrix matrix1 = new Matrix();
                    matrix1.postTranslate((int) (0.05 * w), (int) (0.05 * w));// 修正偏移量
                    cv.drawBitmap(scaledWatermark, matrix1, paint1);
                    cv.save(Canvas.ALL_SAVE_FLAG);// 保存
                    cv.restore();// 存储
                    SelfPhotoCommentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(maskedBitmap);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 获取收藏状态
     */
    public void getCollectState() {
        // The random t makes every request differ; the reply goes to GetDapeiViewListener.
        GetDapeiView.Req req = new GetDapeiView.Req();
        req.callback = "viewCB";
        req.did = mCollocationId;
        req.preview = "";
        req.t = Math.random();
        HttpJson.get(this, "http://circle.example/bases/dapei/view", req, "", new GetDapeiViewListener());
    }

    /**
     * Sets the collect icon from the reply and, when the screen was opened without a feed id, also
     * resolves that id. Any failure or parse exception leaves the icon uncollected.
     */
    private class GetDapeiViewListener extends HttpListener<GetDapeiView.Req, GetDapeiView.Resp> {
        @Override
        public void onFailure(String url, GetDapeiView.Req req, Exception e) {
            changeCollectState(false);     //设置收藏状态
        }

        @Override
        public void onSuccess(String url, GetDapeiView.Req req, GetDapeiView.Resp resp) {
            try {
                final GetDapeiView.Dapei dapei = resp.dapei;
                final GetDapeiView.Daren daren = resp.daren;
                // "2" means this user has already collected the outfit.
                if (dapei.dapei_follow.equals("2")) {
                    changeCollectState(true);
                } else {
                    changeCollectState(false);
                }

                if ((dapei.feed_id.length() > 0) && (mFeedId == DEFAULT_VALUE)) {
                    mFeedId = Long.parseLong(dapei.feed_id);

                    // A resolved id of 0 hands off to DapeiDetailActivity after 200 ms and closes
                    // this screen. The detail and comment requests below are still sent.
                    if (mFeedId == 0l) {
                        mRecyclerView.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent buyIntent = new Intent(SelfPhotoCommentActivity.this, DapeiDetailActivity.class);
                                        buyIntent.putExtra("feedId", 0);
                                        buyIntent.putExtra("dapei", dapei);
                                        buyIntent.putExtra("daren", daren);
                                        buyIntent.putExtra("collocationId", mCollocationId);
                                        buyIntent.putExtra("userId", UserDao.getLoginWid());
                                        SelfPhotoCommentActivity.this.startActivity(buyIntent);
                                        SelfPhotoCommentActivity.this.finish();
                                        SelfPhotoCommentActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    }
                                }
                                , 200);
                    }

                    fetchFeedDetail(mFeedId, mFeedOwnerId, false);
                    mPresenter.fetchCommentList(SelfPhotoCommentActivity.this, mFeedId, mCommentList.getNextScore(), FETCH_COMMENT_COUNTS);
                }
            } catch (Exception e) {
                changeCollectState(false);//设置收藏状态
            }
        }
    }

    /**
     * 收藏
     *
     * @param opType 1:收藏 2:取消收藏
     */
    public void setCollect(int opType) {

        // opType 1 collects and 2 removes; the reply is handled by FavoriteScListener, which knows
        // which operation it was.
        FavoriteSc.Req req = new FavoriteSc.Req();
        req.callback = "likeCB";
        req.dpid = mCollocationId;
        req.optype = opType;
        req.t = Math.random();
        HttpJson.get(SelfPhotoCommentActivity.this, "http://circle.example/bases/favorite/sc", req, "", new FavoriteScListener(opType));
    }

    /**
     * On success the icon follows the operation. Error 10005 shows the limit toast, and other
     * errors show a generic failure; both leave the icon uncollected.
     */
    private class FavoriteScListener extends HttpListener<FavoriteSc.Req, FavoriteSc.Resp> {
        int opType;

        public FavoriteScListener(int opType) {
            this.opType = opType;
        }

        @Override
        public void onFailure(String url, FavoriteSc.Req req, Exception e) {
            JzToast.makeText(SelfPhotoCommentActivity.this, "收藏失败！请稍后再试", JzToast.DELAY_1000).show();
        }

        @Override
        public void onSuccess(String url, FavoriteSc.Req req, FavoriteSc.Resp resp) {
            try {
                if (resp.errCode == 0) {
                    JzToast.makeText(SelfPhotoCommentActivity.this, opType == 1 ? "已收藏至个人中心-我的搭配" : "取消成功", JzToast.DELAY_1000).show();
                    changeCollectState(opType == 1);
                } else if (resp.errCode == 10005) {
                    JzToast.makeText(SelfPhotoCommentActivity.this, "收藏失败！搭配数量已达上限", JzToast.DELAY_1000).show();
                    changeCollectState(false);
                } else {
                    JzToast.makeText(SelfPhotoCommentActivity.this, "收藏失败！请稍后再试", JzToast.DELAY_1000).show();
                    changeCollectState(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Copies a follow change for the feed's author into the feed and rebinds the rows so the
     * header shows the new relation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFeedFollowedEvent(FeedFollowedEvent event) {
        if (event.userId == mFeed.getUserId()) {
            mFeed.setRelation(event.relation);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 改变收藏状态
     * isLike true:亮色  false:暗色
     */
    public void changeCollectState(final Boolean isLike) {

        // Each call replaces the click listener so it captures the current state: a tap removes
        // (2) when collected and collects (1) otherwise. Taps are ignored while the input bar is
        // open, and a missing login opens the login page instead.
        View collectIcon = findViewById(R.id.id_collect);
        TextView collectTextView = (TextView) findViewById(R.id.tx_collect);
        collectIcon.setSelected(isLike);
        collectTextView.setText(isLike == true ? "已收藏" : "收藏");
        mCollectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7278.6.3");
                if (getUserInfo(true) == null) {// 提示登录
                } else {
                    if (mInputButtom.getVisibility() != View.VISIBLE) {//正常状态
                        setCollect(isLike == true ? 2 : 1);
                    }
                }
            }
        });
    }

    /**
     * Adds a JSON entry for this outfit to a string set in preferences. The stored set is copied
     * before adding because the set returned by getStringSet must not be modified. The millisecond
     * timestamp makes each call's entry distinct, so repeated calls add separate entries.
     */
    private void setLocalStorage() {
        try {
            JSONObject newJson = new JSONObject();
            newJson.put("type", "4");//type:4搭配
            newJson.put("key", mFeed.getId());//唯一值
            newJson.put("url", "//pages.example/app/suit/style11/collocation_detail_2.shtml?id=" + mFeed.getCollocationId());
            newJson.put("title", mFeed.getTopicName() + "搭配详情");
            newJson.put("desc", totalPrice);//搭配是价格
            newJson.put("img", "http://img30.images.example/popshop/s128x128_" + mFeed.getCollocationPic());
            newJson.put("time", System.currentTimeMillis());//当前时间的时间戳

            SharedPreferences sp = getSharedPreferences("share_data", MODE_PRIVATE);
            Set<String> oldValue = sp.getStringSet("localStoreage", new HashSet<String>());
            Set<String> newValue = new HashSet<String>(oldValue);
            newValue.add(newJson.toString());
            sp.edit().putStringSet("localStoreage", newValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /******************************************************************************************************************************************/
    /************************************************************ Recyclerview的支持 **************************************************************/
    /******************************************************************************************************************************************/

    private class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {

        /**
         * Row layout, in order: header, one row per picture, recommended-goods header, one row per
         * recommended good, selected goods, like row, comment total, one row per comment, and a
         * load-more footer. Example with 2 pictures, 1 good and 3 comments: header 0, photos 1 and
         * 2, goods header 3, good 4, selected goods 5, like 6, total 7, comments 8 to 10, footer
         * 11.
         */
        private static final int TYPE_COMMENT_MORE = -1;
        private static final int TYPE_DETAIL_HEADER = 0;
        private static final int TYPE_DETAIL_SELF_PHOTO = 1;
        private static final int TYPE_DETAIL_RECOMMEND_GOODS_HEADER = 2;
        private static final int TYPE_DETAIL_RECOMMEND_GOODS = 3;
        private static final int TYPE_DETAIL_SELECT_GOODS = 4;
        private static final int TYPE_LIKE = 7;
        private static final int TYPE_COMMENT_TOTAL = 8;
        private static final int TYPE_COMMENT_ITEM = 9;

        private Context mContext;

        public CommentAdapter(Context context) {
            mContext = context;
        }

        /**
         * Detail and total rows are created with zero height and only get their real height in
         * onBindViewHolder. Comment rows wrap their content, and the footer matches the parent.
         */
        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CommentViewHolder viewHolder = null;

            switch (viewType) {

                //详情头部
                case TYPE_DETAIL_HEADER:
                    View headerView = View.inflate(mContext, R.layout.item_self_photo_detail_header, null);
                    headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                    viewHolder = new CommentViewHolder(headerView, viewType, SelfPhotoCommentActivity.this);
                    break;
                //单张图片
                case TYPE_DETAIL_SELF_PHOTO:
                    View photoView = View.inflate(mContext, R.layout.item_self_photo_detail_photo, null);
                    photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                    viewHolder = new CommentViewHolder(photoView, viewType, SelfPhotoCommentActivity.this);
                    break;
                //多图推荐商品标签
                case TYPE_DETAIL_RECOMMEND_GOODS_HEADER:
                    View recommendGoodsHeaderView = View.inflate(mContext, R.layout.item_self_photo_detail_recomment_goods_header, null);
                    recommendGoodsHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                    viewHolder = new CommentViewHolder(recommendGoodsHeaderView, viewType, SelfPhotoCommentActivity.this);
                    break;
                //多图推荐商品
                case TYPE_DETAIL_RECOMMEND_GOODS:
                    View recommendGoodsView = View.inflate(mContext, R.layout.item_self_photo_detail_recomment_goods, null);
                    recommendGoodsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                    viewHolder = new CommentViewHolder(recommendGoodsView, viewType, SelfPhotoCommentActivity.this);
                    break;
                //可选商品
                case TYPE_DETAIL_SELECT_GOODS:
                    View selectGoodsView = View.inflate(mContext, R.layout.item_self_photo_detail_select_goods, null);
                    selectGoodsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                    viewHolder = new CommentViewHolder(selectGoodsView, viewType, SelfPhotoCommentActivity.this);
                    break;

                case TYPE_LIKE:
                    View likeView = View.inflate(mContext, R.layout.item_like, null);
                    likeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                    viewHolder = new CommentViewHolder(likeView, viewType, SelfPhotoCommentActivity.this);
                    break;
                case TYPE_COMMENT_TOTAL:
                    View totalView = View.inflate(mContext, R.layout.item_comment_header, null);
                    totalView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                    viewHolder = new CommentViewHolder(totalView, viewType, SelfPhotoCommentActivity.this);
                    break;
                // Deliberately falls through into default so the footer uses the load-more layout;
                // any unknown type gets the same layout.
                case TYPE_COMMENT_MORE:
                    if (mIsFirstLoad) {
                        mIsFirstLoad = false;
                    }
                default:
                    View loadMoreView = View.inflate(mContext, R.layout.item_load_more, null);
                    loadMoreView.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                    viewHolder = new CommentViewHolder(loadMoreView, viewType, SelfPhotoCommentActivity.this);
                    break;
                case TYPE_COMMENT_ITEM:
                    View commentView = View.inflate(mContext, R.layout.item_comment, null);
                    commentView.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    viewHolder = new CommentViewHolder(commentView, viewType, SelfPhotoCommentActivity.this);
                    break;
            }
            return viewHolder;
        }

        /**
         * Binds by the holder's stored type. Detail rows collapse to zero height while a
         * notification comment is being located, and take their wrapped height again afterwards.
         */
        @Override
        public void onBindViewHolder(CommentViewHolder holder, final int position) {
            switch (holder.mViewType) {
                //加载更多
                case TYPE_COMMENT_MORE:
                    // The sum covers the comment-total row (key 0) and every comment row measured
                    // so far.
                    View loadMoreView = holder.itemView;
                    int totalHeight = 0;
                    for (int i = 0; i <= mCommentList.size() + 1; i++) {
                        if (mCommentItemHeight.containsKey(i)) {
                            totalHeight += mCommentItemHeight.get(i);
                        }
                    }
                    // Normally the footer is 70 dp. After a bottom-button open, or for types 4 and
                    // 5, it fills the space left under the comments so the first comment can
                    // scroll to the top.
                    if (!isClickBottomComment && mNotificationType != 5 && mNotificationType != 4) {
                        loadMoreView.getLayoutParams().height = ConvertUtil.dip2px(SelfPhotoCommentActivity.this, 70);
                    } else {
                        //填满评论列表下方的剩余空间
                        loadMoreView.getLayoutParams().height = mRecyclerView.getHeight() - totalHeight;
                    }
                    View loading = loadMoreView.findViewById(R.id.item_load_more_loading);
                    View nomore = loadMoreView.findViewById(R.id.item_load_more_nomore);
                    View failed = loadMoreView.findViewById(R.id.item_load_failed);
                    if (mCommentList.isHasMore()) {
                        loading.setVisibility(View.VISIBLE);
                        nomore.setVisibility(View.INVISIBLE);
                        failed.setVisibility(View.GONE);
                        long score = mCommentList.getNextScore();
                        // Requests the next page only for a loaded feed with a nonzero comment
                        // count, and only if the score changed since the last request or an error
                        // needs retrying. This stops repeated binds from sending the same request.
                        if (mFeed != null && mFeed.getCommentCounts() != 0 && (mHasNetworkError || score != mLastScore)) {
                            mLastScore = score;
                            mPresenter.fetchCommentList(SelfPhotoCommentActivity.this, mFeed.getId(), score, FETCH_COMMENT_COUNTS);
                            if (mHasNetworkError) {
                                mHasNetworkError = false;
                            }
                        }
                    } else if (mHasNetworkError) {
                        loading.setVisibility(View.INVISIBLE);
                        nomore.setVisibility(View.INVISIBLE);
                        failed.setVisibility(View.VISIBLE);
                        failed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mHasNetworkError = false;
                                // The retry starts from the stored next score, i.e. the page
                                // that failed.
                                mPresenter.fetchCommentList(SelfPhotoCommentActivity.this, mFeed.getId(), mCommentList.getNextScore(), FETCH_COMMENT_COUNTS);
                            }
                        });
                    } else {
                        TextView zeroComment = (TextView) loadMoreView.findViewById(R.id.tv_no_comment);
                        if (mCommentList.size() != 0) {
                            zeroComment.setText("没有更多内容了");
                        } else {
                            zeroComment.setText("喜欢这套搭配吗？快来发表第一个评论吧~");
                        }
                        loading.setVisibility(View.INVISIBLE);
                        nomore.setVisibility(View.VISIBLE);
                        failed.setVisibility(View.GONE);
                    }
                    break;
                //搭配登陆数据
                case TYPE_DETAIL_HEADER:

                    View headerView = holder.itemView;
                    if (mIsNeedToLocate) {
                        headerView.getLayoutParams().height = 0;
                    } else {
                        //如果用户已从详情页暂离,再次回来恢复布局和间距设置
                        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }

                    mHeaderView = (SelfPhotoDetailHeaderView) headerView.findViewById(R.id.self_photo_detail_headerView);
                    mHeaderView.setFrom(TAG);
                    mHeaderView.setFeed(mFeed);
                    mHeaderView.setIsClearMaxLinesSetting(true);
                    mHeaderView.getDarenView().setItemClickListener(mDarenViewItemListener);
                    mHeaderView.setCollocationClickListener(null);
                    mHeaderView.setDescriptionClickListener(mDescriptionClick);

                    // Only the feed owner gets a working more button, wired to the header's more
                    // menu; for everyone else, including logged-out users (id 0), it is hidden.
                    if (UserDao.getLoginWid() != 0 && UserDao.getLoginWid() == mFeed.getUserId()) {
                        mMoreBtn.setOnClickListener(mHeaderView.getOnMoreClickListener());
                    } else {
                        mMoreBtn.setVisibility(View.GONE);
                    }
                    break;
                //单张图片
                case TYPE_DETAIL_SELF_PHOTO:
                    View photoView = holder.itemView;
                    if (mIsNeedToLocate) {
                        photoView.getLayoutParams().height = 0;
                    } else {
                        //如果用户已从详情页暂离,再次回来恢复布局和间距设置
                        photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        // Rows after the first photo get the large top margin; the first photo
                        // sits directly under the header.
                        int picIndex = position - 1;
                        if (picIndex != 0) {
                            //非第一张图片设置spaceLarge间距
                            CircleUtils.settingMarginTop(mContext, photoView.getLayoutParams(), R.dimen.circle_space_large);
                        }
                    }
                    LabelImageView labelImageView = (LabelImageView) photoView.findViewById(R.id.id_labelView);
                    // Photo rows start at position 1, so position - 1 indexes the picture list.
                    String imageUrl = mFeed.getPicList().get(position - 1).getUrl();
                    int width = mFeed.getPicList().get(position - 1).width;
                    int height = mFeed.getPicList().get(position - 1).height;
                    labelImageView.setImageSize(width, height);
                    labelImageView.clearAllLabel();
                    labelImageView.addLabel(mFeed.getPicList().get(position - 1).getLabelList());
                    ImageLoader.getInstance().displayImage(
                            imageUrl,
                            labelImageView.getImageView(),
                            R.drawable.empty_photo,
                            R.drawable.empty_photo,
                            R.drawable.empty_photo,
                            new ImageLoader.DisplayListener() {
                                @Override
                                public void onJzLoadCompleted(String imageUri, ImageView view,
                                                              Bitmap loadedImage) {
                                    labelImageView.displayAllLabel();
                                    // The first time any photo finishes loading, the comment-total
                                    // row is rebound after 500 ms; that bind gives it its wrapped
                                    // height, because isFristFeedDisplay is now set.
                                    if (!isFristFeedDisplay) {
                                        isFristFeedDisplay = true;
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAdapter.notifyItemChanged(getTypeStartIndex(CommentAdapter.TYPE_COMMENT_TOTAL));
                                            }
                                        }, 500);
                                    }

                                }

                                @Override
                                public void onJzLoadFailed(String imageUri, ImageView view) {

                                }
                            });
                    break;
                //多图推荐商品头部
                case TYPE_DETAIL_RECOMMEND_GOODS_HEADER:
                    View recommendGoodsHeaderView = holder.itemView;
                    if (mIsNeedToLocate) {
                        recommendGoodsHeaderView.getLayoutParams().height = 0;
                    } else {
                        //如果用户已从详情页暂离,再次回来恢复布局和间距设置
                        recommendGoodsHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        //固定spaceLarge
                        CircleUtils.settingMarginTop(mContext, recommendGoodsHeaderView.getLayoutParams(), R.dimen.circle_space_large);
                    }
                    // With no recommended goods the header collapses, even when the branch above
                    // had given it a wrapped height.
                    if (mFeed.getRecommendGoodList().size() == 0) { //没有推荐商品时隐藏
                        recommendGoodsHeaderView.getLayoutParams().height = 0;
                    }
                    break;
                //多图推荐商品
                case TYPE_DETAIL_RECOMMEND_GOODS:
                    View recommendGoodsView = holder.itemView;
                    if (mIsNeedToLocate) {
                        recommendGoodsView.getLayoutParams().height = 0;
                    } else {
                        //如果用户已从详情页暂离,再次回来恢复布局和间距设置
                        recommendGoodsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }

                    View dividerLine = recommendGoodsView.findViewById(R.id.divider_line);
                    ImageView img = (ImageView) recommendGoodsView.findViewById(R.id.good_image);
                    TextView describe = (TextView) recommendGoodsView.findViewById(R.id.good_describe);
                    TextView price = (TextView) recommendGoodsView.findViewById(R.id.good_price);

                    // Index within the recommended goods; only the first one hides the divider
                    // above it.
                    int index = position - getTypeStartIndex(TYPE_DETAIL_RECOMMEND_GOODS);
                    if (index == 0) {
                        dividerLine.setVisibility(View.GONE);
                    } else {
                        dividerLine.setVisibility(View.VISIBLE);
                    }

                    describe.setText(mFeed.getRecommendGoodList().get(index).getMsg());
                    price.setText(mFeed.getRecommendGoodList().get(index).getPriceString());
                    ImageLoader.getInstance().displayImage(mFeed.getRecommendGoodList().get(index).url, img);
                    recommendGoodsView.setOnClickListener(new skuOnClickListener(mFeed.getRecommendGoodList().get(index).id, index));

                    break;
                //可选商品
                case TYPE_DETAIL_SELECT_GOODS:
                    View selectGoodsView = holder.itemView;
                    // The selected-goods row stays collapsed while locating or when there are no
                    // goods to show.
                    if (mIsNeedToLocate
                            || mFeed.getSelectedGoodList() == null
                            || mFeed.getSelectedGoodList().size() == 0) {//如果没有商品信息.隐藏控件
                        selectGoodsView.getLayoutParams().height = 0;
                    } else {
                        //如果用户已从详情页暂离,再次回来恢复布局和间距设置
                        selectGoodsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        //固定spaceLarge
                        CircleUtils.settingMarginTop(mContext, selectGoodsView.getLayoutParams(), R.dimen.circle_space_large);
                    }

                    GoodsSelectView goodsSelectView = (GoodsSelectView) selectGoodsView.findViewById(R.id.good_select_view);
                    goodsSelectView.setGoodsData(mFeed.getSelectedGoodList());

                    break;
                case TYPE_LIKE:
                    // Kept in a field because updateLikeState changes this row's height later.
                    mLikeArea = holder.itemView;

                    try {
                        //详情页恢复后,保证喜欢区域的高度以及间距
                        if (mIsNeedToLocate || mFeed == null || mFeed.getLikeCounts() <= 0) {
                            mLikeArea.getLayoutParams().height = 0;
                        } else {
                            mLikeArea.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                        initLikeBar(mLikeArea, mFeed, holder);

                        mMoreLikeLayout = mLikeArea.findViewById(R.id.id_like_more);
                        mLikeListContainer = (ViewGroup) mLikeArea.findViewById(R.id.id_like_list);
                        // The pre-draw listener measures the row once, then requests the like
                        // list.
                        if (!mHasDetectMaxLikeSize) {

                            ViewTreeObserver observer = mLikeListContainer.getViewTreeObserver();
                            observer.addOnPreDrawListener(new OnDetectMaxLikeSizeListener());
                        }
                        // The container is rebuilt on every bind: a new count view is inflated and
                        // the saved avatars are moved in, each detached from its old parent first.
                        mLikeListContainer.removeAllViews();
                        countLayout = LayoutInflater.from(SelfPhotoCommentActivity.this).inflate(R.layout.item_comment_like_count, mLikeListContainer, false);
                        countLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    UserDao.getLoginUser();
                                    PtagUtils.addPtag("7278.4.3");
                                    Intent intent = new Intent(SelfPhotoCommentActivity.this, CollectionLikeListActivity.class);
                                    intent.putExtra("feedId", mFeedId);
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });
                        likeTotalView = (TextView) countLayout.findViewById(R.id.id_like_total);
                        if (mFeed != null) {
                            likeTotalView.setText(mFeed.getLikeCounts() + "");
                        } else {
                            likeTotalView.setText("0");
                        }
                        if (zanViews != null) {
                            if (mLikeListContainer.getChildCount() <= zanViews.size()) {
                                for (View zanview : zanViews) {
                                    if (zanview.getParent() != null) {
                                        ((ViewGroup) zanview.getParent()).removeAllViews();
                                    }
                                    mLikeListContainer.addView(zanview);
                                }
                            }
                            // If more users are listed than fit, the avatar at index mMaxLikeSize
                            // is hidden.
                            if (mMaxLikeSize < mLikeList.size()) {
                                mLikeListContainer.getChildAt(mMaxLikeSize).setVisibility(View.GONE);
                            }

                            mLikeListContainer.addView(countLayout);
                            // The count view appears only when at least mMaxLikeSize users are
                            // listed.
                            if (mLikeList.size() >= mMaxLikeSize) {
                                countLayout.setVisibility(View.VISIBLE);
                            } else {
                                countLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TYPE_COMMENT_TOTAL:
                    View view = holder.itemView;
                    mCommentTotalView = (TextView) view.findViewById(R.id.id_comment_total);
                    // The row keeps zero height until the first photo has loaded.
                    if (isFristFeedDisplay) {
                        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    if (mFeed != null) {
                        int commentTotal = mFeed.getCommentCounts();
                        mCommentTotalView.setText("共" + commentTotal + "条评论");
                    } else {
                        mCommentTotalView.setText("共0条评论");
                    }
                    // For a type-6 notification, the first bind of this row opens the input bar
                    // with the longer initial keyboard delay.
                    if (mNotificationType == 6 && mIsCommentKeyboardFirstLoad == true) {
                        mIsCommentKeyboardFirstLoad = false;
                        getUserInfo(true);
                        isClickBottomComment = true;
                        changeSoftKeyboardState(true, true);
                    }

                    // Measured with unspecified specs; the height is stored under key 0 for the
                    // footer's sum.
                    view.measure(0, 0);
                    mCommentItemHeight.put(0, view.getMeasuredHeight());

                    break;
                case TYPE_COMMENT_ITEM:
                    View commentView = holder.itemView;

                    int commentCounts = mCommentList.size();
                    if (commentCounts > 0) {
                        int pos = position - getTypeStartIndex(TYPE_COMMENT_ITEM);
                        Comment comment = mCommentList.get(pos);

                        initCommentItem(commentView, mFeed, comment, position);
                        commentView.measure(0, 0);
                        // Only rows that have already been laid out record their measured height,
                        // under key index + 1.
                        if (!(commentView.getHeight() == 0)) {
                            mCommentItemHeight.put(pos + 1, commentView.getMeasuredHeight());
                        }
                    }

                    break;
                default:
                    break;
            }
        }

        /**
         * The footer's start index plus one. Computing it throws while mFeed is null, in which
         * case the count is 0 and the list shows nothing until the feed loads.
         */
        @Override
        public int getItemCount() {
            int itemCount = 0;
            try {
                itemCount = getTypeStartIndex(TYPE_COMMENT_MORE) + 1;
            } catch (Exception e) {

            }
            return itemCount;
        }

        /**
         * Compares the position with each section's range in order. Example with 2 pictures:
         * position 2 is at most 1 + 2 - 1, so it is a photo row. An empty goods list gives an
         * empty range, so its position falls through to the next check.
         */
        @Override
        public int getItemViewType(int position) {
            int type;
            if (position == getTypeStartIndex(TYPE_DETAIL_HEADER)) {
                type = TYPE_DETAIL_HEADER;    //Header
            } else if (position <= (getTypeStartIndex(TYPE_DETAIL_SELF_PHOTO) + mFeed.getPicList().size() - 1)) {
                type = TYPE_DETAIL_SELF_PHOTO; //Feed的图片
            } else if (position == getTypeStartIndex(TYPE_DETAIL_RECOMMEND_GOODS_HEADER)) {
                type = TYPE_DETAIL_RECOMMEND_GOODS_HEADER; //商品推荐
            } else if (position <= (getTypeStartIndex(TYPE_DETAIL_RECOMMEND_GOODS) + mFeed.getRecommendGoodList().size() - 1)) {
                type = TYPE_DETAIL_RECOMMEND_GOODS; //Feed的商品
            } else if (position == getTypeStartIndex(TYPE_DETAIL_SELECT_GOODS)) {
                type = TYPE_DETAIL_SELECT_GOODS; //可选商品
            } else if (position == getTypeStartIndex(TYPE_LIKE)) {
                type = TYPE_LIKE;
            } else if (position == getTypeStartIndex(TYPE_COMMENT_TOTAL)) {
                type = TYPE_COMMENT_TOTAL;
            } else if (position <= (getTypeStartIndex(TYPE_COMMENT_ITEM) + mCommentList.size() - 1)) {
                type = TYPE_COMMENT_ITEM;
            } else {
                type = TYPE_COMMENT_MORE;
            }
            return type;
        }

        /* 根据指定类型拿到该类型的开始位置
         */
        public int getTypeStartIndex(int type) {
            // Each section starts right after the previous one; the constants 1 to 5 count the
            // single-row sections (header, goods header, selected goods, like row, total) that
            // come before it. For example, with 2 pictures and 1 good the comments start at 5 + 2
            // + 1 = 8.
            int index = 0;
            switch (type) {
                case TYPE_DETAIL_HEADER:
                    index = 0;
                    break;
                case TYPE_DETAIL_SELF_PHOTO:
                    index = 1;
                    break;
                case TYPE_DETAIL_RECOMMEND_GOODS_HEADER:
                    index = 1 + mFeed.getPicList().size();
                    break;
                case TYPE_DETAIL_RECOMMEND_GOODS:
                    index = 2 + mFeed.getPicList().size();
                    break;
                case TYPE_DETAIL_SELECT_GOODS:
                    index = 2 + mFeed.getPicList().size() + mFeed.getRecommendGoodList().size();
                    break;
                case TYPE_LIKE:
                    index = 3 + mFeed.getPicList().size() + mFeed.getRecommendGoodList().size();
                    break;
                case TYPE_COMMENT_TOTAL:
                    index = 4 + mFeed.getPicList().size() + mFeed.getRecommendGoodList().size();
                    break;
                case TYPE_COMMENT_ITEM:
                    index = 5 + mFeed.getPicList().size() + mFeed.getRecommendGoodList().size();
                    break;
                case TYPE_COMMENT_MORE:
                    index = 5 + mFeed.getPicList().size() + mFeed.getRecommendGoodList().size() + mCommentList.size();
                    break;
            }
            return index;
        }

    }

    /**
     * Opens the product page for a SKU through a deep link carrying an encoded JSON parameter, and
     * records a tag whose suffix is the good's position plus one.
     */
    public class skuOnClickListener implements View.OnClickListener {
        private String sku;
        private int position;

        public skuOnClickListener(String sku, int position) {
            this.sku = sku;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            //点击sku的埋点代码
            PtagUtils.addPtag("39756.2." + (position + 1));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param="+
                    Uri.encode("{\"url\":\""+"http://pages.example/app/item/style10/detail.shtml?ptag=" + PtagUtils.getLatestPtag() + "&sku=" + sku+"\", \"from\":\"app\", \"ref\":\"SelfPhotoCommentActivity\"}")));

            startActivity(intent);
        }
    }


    /**
     * The loaded comments plus the paging cursor; its changes notify the adapter so row counts
     * stay in step.
     */
    private class CommentList {

        private LinkedList<Comment> mComments = new LinkedList<Comment>();
        private long mNextScore = 0;
        private boolean mHasMore = true;

        /**
         * Returns a new list, so changes to it do not affect the stored comments.
         */
        public ArrayList get() {
            return new ArrayList(mComments);
        }

        public void set(ArrayList<Comment> arrayList) {
            mComments = new LinkedList<Comment>(arrayList);
            // The number of rows changes with the list, so every row is rebound.
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Rows are only notified once mFeed exists, since positions cannot be computed without it.
         */
        public void addAll(List<Comment> comments) {
            mComments.addAll(comments);
            if (mFeed != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Also raises the feed's comment count and updates the bottom comment label.
         */
        public void addFirst(Comment comment) {
            mComments.addFirst(comment);
            mFeed.setCommentCounts(mFeed.getCommentCounts() + 1);
            mAdapter.notifyDataSetChanged();
            mCommentTv.setText(ConvertUtil.toString(mFeed.getCommentCounts()));
        }


        public long getNextScore() {
            return mNextScore;
        }

        public void setNextScore(long nextScore) {
            mNextScore = nextScore;
        }

        public boolean isHasMore() {
            return mHasMore;
        }

        /**
         * Converts the server's int flag: any nonzero value means more pages exist.
         */
        public void setHasMore(int hasMore) {
            setHasMore(hasMore != 0);
        }

        /**
         * Turning paging off rebinds the footer so it shows the "no more" or retry state.
         */
        public void setHasMore(boolean hasMore) {
            mHasMore = hasMore;
            if (!mHasMore) {
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }
        }

        public Comment get(int position) {
            return mComments.get(position);
        }

        public int indexOf(Comment comment) {
            return mComments.indexOf(comment);
        }

        public void clear() {
            mComments.clear();
            mAdapter.notifyDataSetChanged();
        }

        public int size() {
            return mComments.size();
        }

        public boolean isEmpty() {
            return mComments.isEmpty();
        }

        /**
         * An unknown comment changes nothing. A found one is removed, the feed count drops by one,
         * and the bottom label shows the new count, or "评论" at 0.
         */
        public void delete(Comment comment) {
            int index = mComments.indexOf(comment);
            if (index >= 0) {
                mComments.remove(index);
                mFeed.setCommentCounts(mFeed.getCommentCounts() - 1);
                mAdapter.notifyDataSetChanged();
                int commentCounts = mFeed.getCommentCounts();
                mCommentTv.setText(commentCounts > 0 ? ConvertUtil.toString(commentCounts) : "评论");
            }
        }

    }

    /**
     * Applies fresh prices to both goods lists. Failures and parse errors leave the old prices.
     */
    private class PriceDataCallBack extends HttpListener<PriceInfo.Req, String> {
        @Override
        public void onFailure(String url, PriceInfo.Req req, Exception e) {
        }

        @Override
        public void onSuccess(String url, PriceInfo.Req req, String s) {
            String s1 = s;
            // Strips the callback wrapper, keeping the text between the first "(" and the first
            // ")"; for example reaPriceCb([{"id":"7","p":"9.90"}]) becomes
            // [{"id":"7","p":"9.90"}].
            if (s.startsWith("reaPriceCb")) {
                s1 = s.substring(s.indexOf("(") + 1, s.indexOf(")"));
            }
            try {
                JSONArray jsonArray = new JSONArray(s1);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject priceJson = (JSONObject) jsonArray.opt(i);
                        // Each "p" value is copied to every recommended or selected good with the
                        // matching id.
                        String skuid = priceJson.getString("id");

                        //更新用户推荐的商品信息
                        for (SelfPhotoFeed.Goods goods : mFeed.getRecommendGoodList()) {
                            if (goods.id.equals(skuid)) {
                                goods.price = priceJson.getString("p");
                            }
                        }
                        //更新被选中的商品的信息
                        if (mFeed.getSelectedGoodList() != null) {
                            for (SelfPhotoFeed.Goods goods : mFeed.getSelectedGoodList()) {
                                if (goods.id.equals(skuid)) {
                                    goods.price = priceJson.getString("p");
                                }
                            }
                        }
                    }
                    //更新Adapter中的数据
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Replaces the selected goods with search results that have an image, each turned into a Goods
     * entry. An empty result leaves the list as it was, and the adapter is notified either way.
     */
    private class ClothesSearchListener extends HttpListener<ClothesSearch.Req, ClothesSearch.Resp> {
        @Override
        public void onFailure(String s, ClothesSearch.Req req, Exception e) {
        }

        @Override
        public void onSuccess(String s, ClothesSearch.Req req, ClothesSearch.Resp resp) {

            try {
                if (resp.Product.size() > 0) {
                    mFeed.getSelectedGoodList().clear();
                    //拼接推荐商品的图片地址,价格,和注释
                    for (int j = 0; j < resp.Product.size(); j++) {
                        if (!"".equals(resp.Product.get(j).Content.imageurl)) {

                            ClothesSearch.Product product = resp.Product.get(j);
                            //封装成Goods
                            SelfPhotoFeed.Goods goods = new SelfPhotoFeed.Goods();
                            goods.commentcount = product.commentcount;
                            goods.price = product.dredisprice;
                            goods.id = product.wareid;
                            goods.url = ("http://img11.images.example/n0/" + product.Content.imageurl);
                            goods.msg = product.Content.warename;
                            mFeed.getSelectedGoodList().add(goods);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After the image loads, any status other than "1" gets the sold-out watermark drawn over it.
     */
    public class skuImageLoadingListener implements ImageLoader.DisplayListener {

        private String mItemWarestatus;

        public skuImageLoadingListener(String itemWarestatus) {
            mItemWarestatus = itemWarestatus;
        }
        @Override
        public void onJzLoadCompleted(String imageUri, ImageView view, final Bitmap bitmap) {
            try {
                //非在售状态时添加售罄水印
                if (!mItemWarestatus.equals("1")) {
                    SelfPhotoCommentActivity.this.createWaterMaskImage(
                            view,
                            bitmap,
                            BitmapFactory.decodeResource(getResources(),
                                    R.drawable.soldout));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onJzLoadFailed(String imageUri, ImageView view) {

        }
    }

    /**
     * Measures how many avatars fit in the like row, removes itself, and then requests the like
     * list once, sized to that number, provided a feed id is known.
     */
    private class OnDetectMaxLikeSizeListener implements ViewTreeObserver.OnPreDrawListener {

        @Override
        public boolean onPreDraw() {
            int width = mLikeListContainer.getMeasuredWidth();
            Resources resources = getResources();
            int sizePerAvatar = resources.getDimensionPixelSize(R.dimen.circle_icon_size_large)
                    + resources.getDimensionPixelSize(R.dimen.circle_space_four) * 2;
            // One slot is kept for the count view. Example: 1080 px wide with 120 px per avatar
            // gives 9 - 1 = 8.
            mMaxLikeSize = width / sizePerAvatar - 1;
            ViewTreeObserver observer = mLikeListContainer.getViewTreeObserver();
            observer.removeOnPreDrawListener(this);
            synchronized (SelfPhotoCommentActivity.class) {
                if (mFeedId != DEFAULT_VALUE && !mHasDetectMaxLikeSize) {
                    mHasDetectMaxLikeSize = true;
                    mPresenter.fetchLikeList(SelfPhotoCommentActivity.this, mFeedId, mMaxLikeSize);
                }
            }
            return true;
        }
    }
}
