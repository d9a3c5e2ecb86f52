/*
 * Shows one feed and its comments in a single RecyclerView. The rows run in this order: topic
 * header, content rows, author card, like bar, comment total, comments and a load-more row, with a
 * bottom bar for writing comments. onCreate finds the views and reads the intent. The feed detail
 * response fills the content lists and fixes the row positions, then a new adapter is set and
 * comment pages are requested as the load-more row binds. Likes, posts and deletions go through
 * the presenter, which answers through the view callbacks here, and keyboard state read from
 * container height changes drives scrolling and the bottom buttons.
 */
package com.jd.wxsq.jzcircle.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.event.FeedFollowedEvent;
import com.jd.wxsq.event.FeedLikeEvent;
import com.jd.wxsq.event.FeedUnlikeEvent;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.frameworks.ui.jzemojicon.EmojiconEditText;
import com.jd.wxsq.frameworks.ui.jzemojicon.EmojiconGridFragment;
import com.jd.wxsq.frameworks.ui.jzemojicon.EmojiconsFragment;
import com.jd.wxsq.frameworks.ui.jzemojicon.JZEmojiconsFragment;
import com.jd.wxsq.frameworks.ui.jzemojicon.emoji.Emojicon;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.RecyclerViewClickListener;
import com.jd.wxsq.jzcircle.bean.Collocation;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.OfficialFeed;
import com.jd.wxsq.jzcircle.bean.Sku;
import com.jd.wxsq.jzcircle.bean.Sku2;
import com.jd.wxsq.jzcircle.bean.Snapshots;
import com.jd.wxsq.jzcircle.bean.SnapshotsAndCollocation;
import com.jd.wxsq.jzcircle.bean.SnapshotsAndSku;
import com.jd.wxsq.jzcircle.bean.Square;
import com.jd.wxsq.jzcircle.bean.User;
import com.jd.wxsq.jzcircle.http.CircleGetFeedCommentList;
import com.jd.wxsq.jzcircle.http.CircleGetFeedDetail;
import com.jd.wxsq.jzcircle.presenter.OfficialCommentActivityPresenter;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.utils.StaticClassUtil;
import com.jd.wxsq.jzcircle.view.DarenView;
import com.jd.wxsq.jzcircle.view.IOfficialCommentActivityView;
import com.jd.wxsq.jzcircle.view.ItemCollocationView;
import com.jd.wxsq.jzcircle.view.ItemCommentView;
import com.jd.wxsq.jzcircle.view.ItemOfficiTopicView;
import com.jd.wxsq.jzcircle.view.ItemSingleCommodityView;
import com.jd.wxsq.jzcircle.view.ItemSnapshotsCollocationView;
import com.jd.wxsq.jzcircle.view.ItemSnapshotsCommodityView;
import com.jd.wxsq.jzcircle.view.LikeAvatarView;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jztool.TimeFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click target for the like-bar views, the emoji grid and backspace, comment rows and
 * presenter results, so most behaviour lives in callbacks that share the fields below. The inner
 * classes read and write those fields directly instead of keeping copies.
 */
public class OfficialCommentActivity extends JzBaseActivity implements
        RecyclerViewClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        ItemCommentView.OnCommentItemClickListener, IOfficialCommentActivityView {

    public static final String TAG = OfficialCommentActivity.class.getSimpleName();

    /**
     * Sentinel for a missing intent extra and for the load-more view type. A feed id left at -1
     * means no detail request is made.
     */
    private static final int DEFAULT_VALUE = -1;
    private static final int FETCH_COMMENT_COUNTS = 60; // 每次获取评论条数
    /**
     * Holds the type of the feed loaded by this instance.
     * Some handlers read mFeed.getDetailType() instead.
     */
    private int mDetailType = -1;
    /**
     * Compared with both mDetailType and mFeed.getDetailType() to pick the content row layout, the
     * data list bound to it and the tracking tag to record.
     */
    public static final int DETAIL_TYPE_COLLOCATION = 1;//搭配
    public static final int DETAIL_TYPE_SKU = 2;//单品
    public static final int DETAIL_TYPE_SNAPSHOTS_COLLOCATION = 3;//快照搭配
    public static final int DETAIL_TYPE_SNAPSHOTS_SKU = 4;//快照商品

    private Window mWindow;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mBackView;
    /**
     * Content rows for a collocation feed, appended from the detail response; its size becomes the
     * number of content rows.
     */
    private LinkedList<Feed> mFeedList = new LinkedList<>();
    /**
     * Feed lookup by id, built for snapshot-collocation feeds so each pair can be joined to its
     * full feed.
     */
    private HashMap<Long, Feed> mFeedHashMap = new HashMap<>();
    private OfficialFeed mFeed;
    private EmojiconEditText mCommentEditText;
    private TextView mPublishBtn;
    private View mPublishing;
    private View mInputButtom;
    private FrameLayout mCommentLayout;
    private FrameLayout mLikeLayout;
    private DarenView mDarenView;
    private TextView mLikeLayoutCounts;
    private TextView mBottomCommentCounts;
    /**
     * Set only when the intent holds a feed id; the like-size detector requests likes only when
     * this is not -1.
     */
    private long mFeedId = DEFAULT_VALUE;  // 搭配ID

    /**
     * Falls back to the logged-in user's wid when the intent has no user id, and is reused when
     * the user retries after a failed load.
     */
    private long mFeedOwnerId;  // 作者ID
    private ImageView mTitleHeadImg;
    private TextView mTitleHeadName;
    private RelativeLayout mRoot;
    private ViewGroup mLikeBarLikeListContainer;
    private View mLikeBarMoreLikeLayout;
    private View mlikeBarLikeIcon;
    private View mBottomlikeIcon;
    /**
     * Inflated avatar rows for the like bar, newest like first. initLikeBar shows at most
     * mMaxLikeSize of them, adding them from the start, so an index in the bar is the same index
     * here.
     */
    private LinkedList<View> mZanAvatarViewList = new LinkedList<>();
    private ArrayList<Sku> mSkuList = new ArrayList<>();
    /**
     * SKU content rows, each pairing two items so one row shows two cells.
     */
    private ArrayList<Sku2> mSku2List = new ArrayList<>();
    /**
     * Content rows for snapshot feeds, each built from a snapshot square followed by its item
     * square.
     */
    private LinkedList<SnapshotsAndSku> mSnapshotsAndSkuList = new LinkedList<>();
    private LinkedList<SnapshotsAndCollocation> mSnapshotsAndCollocationList = new LinkedList<>();

    /**
     * Number of avatars that fit in the like bar with one slot kept for the count view. It stays 0
     * until the pre-draw listener measures the bar.
     */
    private int mMaxLikeSize;
    private CheckBox emojiconButton;
    private int mNotificationType;
    /**
     * Adapter position to bring into view when the keyboard opens for a reply, or the located
     * comment from a notification.
     */
    private int mCurrentPosition;
    /**
     * Height of the row being replied to. It starts at a dimension value and is replaced by the
     * clicked row's real height, so the keyboard scroll can place that row just above the input
     * bar.
     */
    private int mHeightOfCommentView;
    /**
     * Comment id from the notification intent; 0 turns locating off and -1 means there is none.
     */
    private long mCommentId;
    /**
     * Word put before the deleted notice when a located comment is gone, chosen from the
     * notification type.
     */
    private String mMessage;
    /**
     * Draft of the comment or reply being written. A non-null draft with a receiver nickname is a
     * reply. It is cleared after a successful post, or when the input closes empty with no
     * receiver.
     */
    private Comment mCommentToPublish;
    private InputMethodManager mImm;
    private FrameLayout emojiconLayout;
    private TextView mCommentTotalView;
    private OfficialCommentActivityPresenter mPresenter;

    /**
     * Ensures the like list request is made once, after the like bar's width is first known.
     */
    private boolean mHasDetectMaxLikeSize;
    /**
     * Blocks a second like request before the presenter reports back; the success and failure
     * callbacks reset it. mHasTriggerDecrease does the same for unlike.
     */
    private boolean mHasTriggerIncrease;
    private boolean mHasTriggerDecrease;
    private int mCommentCounts = DEFAULT_VALUE;
    private boolean mIsFirstLoad = true;
    /**
     * True while a notification comment is being located. The rows above the comments are bound
     * with zero height during this, so the comments start at the top.
     */
    private boolean mIsNeedToLocate;
    /**
     * Lets a type 6 notification open the keyboard only on the first bind of the comment total
     * row.
     */
    private boolean mIsCommentKeyboardFirstLoad = true;

    private int inputHeight = 0;
    /**
     * Set when the bottom comment button opened the input, so opening scrolls to the comment total
     * row instead of a reply target. Cleared when the input bar closes.
     */
    private boolean isClickBottomComment = false;
    /**
     * Set while the emoji button has hidden the keyboard, so the close handler keeps the input bar
     * and emoji panel in place.
     */
    private boolean isClickEmojiButton = false;
    /**
     * Container height the first time the keyboard was seen open, used as the visible height for
     * reply scrolling.
     */
    private int mHeightOfVisibility;
    /**
     * Container height at the previous layout pass. It is zero before the first pass, so the first
     * measurement is not read as a close.
     */
    private int mLastHeightOfContainer;
    //编辑框高+顶部高
    private int mHeightOfFixed;

    /**
     * Set when a comment page fails. It forces the next load-more bind to request again and shows
     * the failed state with a retry.
     */
    private boolean mHasNetworkError;
    /**
     * Cursor of the last page request made from the load-more row, so rebinding the row with an
     * unchanged cursor does not repeat the request.
     */
    private long mLastScore;
    /**
     * Measured row heights: key 0 holds the comment total row and key k holds the k-th comment,
     * counting from one. The load-more row sums them to fill the rest of the list.
     */
    private HashMap<Integer, Integer> mCommentItemHeight = new HashMap<>();
    private OnAvatarClickListener mOnAvatarClickListener = new OnAvatarClickListener();
    private CommentList mCommentList = new CommentList();
    /**
     * Starts true, so a type 6 notification skips the full refresh in updateFeedData. It is
     * updated on each detected keyboard open or close.
     */
    private boolean isKeyboardOpen = true;
    /**
     * Closes the screen when the feed-deleted dialog goes away, whether the user dismissed it or
     * the timer did.
     */
    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    };
    /**
     * Only records tracking tags for avatar and follow clicks on the author card; the tag set
     * depends on mDetailType.
     */
    DarenView.OnItemClickListener mOnItemClickListener = new DarenView.OnItemClickListener() {
        @Override
        public void onAvatarClick() {
            if (mDetailType == DETAIL_TYPE_COLLOCATION) {
                PtagUtils.addPtag("7296.9.7");
            } else if (mDetailType == DETAIL_TYPE_SKU) {
                PtagUtils.addPtag("7296.10.2");
            } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                PtagUtils.addPtag("7296.11.2");
            } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_SKU) {
                PtagUtils.addPtag("7296.12.9");
            }
        }

        @Override
        public void onFollowClick() {
            if (mDetailType == DETAIL_TYPE_COLLOCATION) {
                PtagUtils.addPtag("7296.9.8");
            } else if (mDetailType == DETAIL_TYPE_SKU) {
                PtagUtils.addPtag("7296.10.3");
            } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                PtagUtils.addPtag("7296.11.3");
            } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_SKU) {
                PtagUtils.addPtag("7296.12.2");
            }
        }

        @Override
        public void onUnFollowClick() {
            if (mDetailType == DETAIL_TYPE_COLLOCATION) {
                PtagUtils.addPtag("7296.9.18");
            } else if (mDetailType == DETAIL_TYPE_SKU) {
                PtagUtils.addPtag("7296.10.11");
            } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                PtagUtils.addPtag("7296.11.11");
            } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_SKU) {
                PtagUtils.addPtag("7296.12.11");
            }
        }
    };

    /**
     * View types equal the adapter positions of the fixed rows, so each constant serves both as a
     * position and as a type. Only the content rows and the comment rows share one type across
     * several positions, and the load-more row uses -1.
     */
    private volatile int TYPE_TOPIC = 0;
    private volatile int TYPE_COLLOCATION = 1;
    private volatile int TYPE_COLLOCATION_BASE = 1;
    /**
     * Initialised with a base of 1 and recomputed in updateType once the real number of content
     * rows is known. For example, with three content rows the author card is at 4, the like bar at
     * 5, the comment total at 6, and comments start at 7.
     */
    private volatile int TYPE_OFFICIAL_HEADER = TYPE_COLLOCATION_BASE + 1;
    private volatile int TYPE_LIKE = TYPE_COLLOCATION_BASE + 2;
    private volatile int TYPE_COMMENT_TOTAL = TYPE_COLLOCATION_BASE + 3;
    private volatile int TYPE_COMMENT_ITEM = TYPE_COLLOCATION_BASE + 4;
    private volatile int TYPE_COMMENT_MORE = -1;
    private View mLikeArea;
    private Context mContext;
    /**
     * While true, reportPVPtag records nothing. It is set false once the feed detail has loaded
     * and the detail type is known.
     */
    boolean waitPvReport = true;

    LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);

    /**
     * Driven by OnGlobalLayoutListener, which calls onOpen when the container shrinks and onClose
     * when it grows again.
     */
    private OnKeyboardStateChangeListener mKeyboardStateChangeListener = new OnKeyboardStateChangeListener() {
        @Override
        public void onOpen() {
            if (!isClickBottomComment) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // Places the replied-to row right above the input bar. For example, with a visible
                // height of 1000 px, a 180 px row and a fixed area of 288 px, the row's top goes
                // 532 px below the list's top.
                int offset = mHeightOfVisibility - mHeightOfCommentView - mHeightOfFixed;
                linearLayoutManager.scrollToPositionWithOffset(mCurrentPosition, offset);
            } else {
                // The bottom comment button has no target row, so the comment total row goes to
                // the top instead.
                mLinearLayoutManager.scrollToPositionWithOffset(TYPE_COMMENT_TOTAL, 0);
            }
            // The bottom like and comment buttons hide while typing and come back on close.
            hideCommentAndLikeBtn();
        }

        @Override
        public void onClose() {
            // When the box is empty on close, the code either keeps the reply hint, so the draft's
            // receiver survives, or resets to the general hint and drops the draft.
            if (TextUtils.isEmpty(mCommentEditText.getText())) {
                if (mCommentToPublish != null && mCommentToPublish.getReceiverNickName() != null && mCommentToPublish.getReceiverNickName().length() > 0) {
                    mCommentEditText.setHint("回复 " + mCommentToPublish.getReceiverNickName() + ":");
                } else {
                    mCommentEditText.setHint("说点什么吧~");
                    mCommentToPublish = null;
                }
                // When the emoji button caused the close, the panel takes the keyboard's place and
                // the input bar must stay.
                if (!isClickEmojiButton) {
                    hideEmojiconLayout();
                    changeSoftKeyboardState(false, false);
                }
            }
            // Ends any notification locate, so the header rows bound with zero height get their
            // normal height on the rebind that follows.
            mIsNeedToLocate = false;
            // The second argument is a count, not an end position. This rebinds TYPE_LIKE + 1 rows
            // starting at position 0.
            mAdapter.notifyItemRangeChanged(TYPE_TOPIC, TYPE_LIKE + 1);
            // The bottom buttons stay hidden while the emoji panel shows, since the panel replaces
            // the keyboard.
            if (emojiconLayout.getVisibility() != View.VISIBLE) {
                displayCommentAndLikeBtn();
            }
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Keeps the publish button unusable and styled as disabled while the box is empty. The
        // publish listener still checks for empty text itself.
        @Override
        public void afterTextChanged(Editable s) {
            // 没有输入内容时发布按钮不可点击
            if (TextUtils.isEmpty(s)) {
                mPublishBtn.setClickable(false);
                mPublishBtn.setBackgroundResource(R.drawable.shape_btn_clicked_solid);
            } else {
                mPublishBtn.setClickable(true);
                mPublishBtn.setBackgroundResource(R.drawable.shape_btn_normal_solid);
            }
        }
    };
    private View.OnClickListener mOnPublishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the login screen and stops when no user is logged in.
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
                // A draft whose property is not 1 was made by createCommentToPublish as a reply,
                // so it is marked 2 and keeps its receiver. Otherwise a new top-level comment is
                // made, addressed to the feed owner.
                if (mCommentToPublish != null && mCommentToPublish.getProperty() != 1) {
                    PtagUtils.addPtag("7278.5.3");
                    mCommentToPublish.setProperty(2);
                } else {
                    PtagUtils.addPtag("7278.5.3");
                    mCommentToPublish = new Comment();
                    mCommentToPublish.setReceiverId(mFeed.getUserId());
                    mCommentToPublish.setProperty(1);
                }
                mCommentToPublish.setSponsorId(userInfoBean.getWid());
                mCommentToPublish.setFeedId(mFeedId);
                // Line breaks become spaces, so the posted text is a single line.
                final String content = msg.toString().replaceAll("\n", " ");
                mCommentToPublish.setContent(content);
                // The nickname is encoded here and decoded again when a reply is built from a
                // comment.
                mCommentToPublish.setSponsorNickName(CircleUtils.Text.encode(userInfoBean.getNickname()));
                mCommentToPublish.setSponsorAvatarSrc(userInfoBean.getHeadimgurl());
                // Creation time is in seconds since the epoch.
                mCommentToPublish.setCreateTime(System.currentTimeMillis() / 1000);
                hideEmojiconLayout();
                displayCommentAndLikeBtn();
                // The publish button turns into the progress view until addCommentSuccess or
                // addCommentFailed restores it.
                publishComment(mCommentToPublish, mFeed.getUserId());
                changeSoftKeyboardState(false, false);
                if (mImm != null) {
                    mImm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
                }
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData sets listeners on views that
        // initView finds. The presenter is created earlier so later callbacks can use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_feed_detail);
        mWindow = getWindow();
        mContext = this;
        PtagUtils.addPtag("7381.2.1");
        showLoading("搭配正在加载中....", true);
        // Registering only when absent avoids the error EventBus raises when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The identity string of this instance tags like events and item views, so events sent by
        // this screen can be told apart from those sent elsewhere.
        from = this.toString();
        mPresenter = new OfficialCommentActivityPresenter(this, from);
        // Holds back the page-view tag until the detail loads. onResume also calls reportPVPtag,
        // which does nothing while this is true.
        waitPvReport = true;
        initView();
        initData(getIntent());
    }

    @Override
    public void likedSuccess(Feed feed, UserInfoBean user) {
        // The guard is cleared before the UI update, so another tap can start a new request.
        this.mHasTriggerIncrease = false;
        onBottomLikeStatusChange(true);
        updateLikeState(user, true);
    }

    @Override
    public void likedFailed(Feed feed, UserInfoBean user) {
        // Only frees the guard so the user can try again; the like bar keeps its state.
        this.mHasTriggerIncrease = false;
    }

    @Override
    public void dislikeSuccess(Feed feed, UserInfoBean user) {
        this.mHasTriggerDecrease = false;
        onBottomLikeStatusChange(false);
        updateLikeState(user, false);
    }

    @Override
    public void dislikeFailed(Feed feed, UserInfoBean user) {
        this.mHasTriggerDecrease = false;
    }

    @Override
    public void addCommentSuccess(int retCode, Comment comment) {
        // Restores the publish button and hides loading whatever the code, so the user can post
        // again.
        switchPublishBtnState(true);
        dismissLoading();
        switch (retCode) {
            case 0: //添加成功
                // On success the draft is dropped, the box and hint are cleared, and the new
                // comment goes to the head of the list, which also raises the comment counts.
                mCommentToPublish = null;

                mCommentEditText.setHint("");
                mCommentEditText.setText("");
                Toast.makeText(getApplicationContext(), "成功发送", Toast.LENGTH_SHORT).show();
                mCommentList.addFirst(comment);
                // Position TYPE_COMMENT_ITEM is the first comment row, where addFirst put the new
                // comment.
                mRecyclerView.getLayoutManager().scrollToPosition(TYPE_COMMENT_ITEM);
                mImm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
                break;
            // The server reports the feed gone; the dialog closes the screen when it is dismissed.
            case CircleConstants.APP_CIRCLE_DB_NO_DATA: //删除CommentId
                mCommentToPublish = null;
                showFeedDelMessage();
                break;

            // For the moderation and rate-limit codes the draft is kept, so the user can edit and
            // send again. Any unknown code only restores the button.
            case CircleConstants.APP_CIRCLE_TWS_CHECK_PROFILE_SILENT://被禁言48小时
                Toast.makeText(getApplicationContext(), "你因发表违规评论，已被禁言48小时。请在解禁后发表友善评论哦~", Toast.LENGTH_LONG).show();
                break;

            case CircleConstants.APP_CIRCLE_TWS_CHECK_PROFILE_SILENT_FOREVER://永久封号
                Toast.makeText(getApplicationContext(), "你因多次发表违规评论，已被永久禁言。如需发表评论，请重新注册账号，并发表友善评论哦~", Toast.LENGTH_LONG).show();
                break;

            case CircleConstants.APP_CIRCLE_WORD_FILTER_ERR://敏感词
                Toast.makeText(getApplicationContext(), "您输入的信息包含敏感词,请修改后再发布", Toast.LENGTH_SHORT).show();
                break;

            case CircleConstants.APP_CIRCLE_TWS_FREQUEN_LIMIT://评论发布太快了
                Toast.makeText(getApplicationContext(), "您评论发布太快了,请稍候再发布", Toast.LENGTH_SHORT).show();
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
        Toast.makeText(getApplicationContext(), "成功删除", Toast.LENGTH_SHORT).show();
        // delete matches by list equality, lowers the feed's comment count and refreshes the whole
        // list.
        mCommentList.delete(comment);
    }

    @Override
    public void delCommentFailed() {
        dismissLoading();
    }

    private void initView() {
        mBackView = findViewById(R.id.id_back_btn);
        // The back button records a tag, then runs back handling and finishes the screen.
        mBackView.setOnClickListener(new OnBackBtnClickListener());

        mRecyclerView = (RecyclerView) findViewById(R.id.id_comment_recycler);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);


        mBottomlikeIcon = findViewById(R.id.id_like);
        mCommentEditText = (EmojiconEditText) findViewById(R.id.id_collocation_comment);
        mCommentEditText.addTextChangedListener(mTextWatcher);
        mPublishBtn = (TextView) findViewById(R.id.id_publish_comment);
        mPublishBtn.setOnClickListener(mOnPublishListener);
        // Starts disabled because the box starts empty; the text watcher enables it.
        mPublishBtn.setClickable(false);
        mPublishing = findViewById(R.id.id_publishing_btn);
        mPublishing.setVisibility(View.GONE);
        mTitleHeadImg = (ImageView) findViewById(R.id.title_headimg);
        mTitleHeadName = (TextView) findViewById(R.id.title_nickname);

        //对软键盘弹出的监听
        View container = findViewById(R.id.id_comment_container);
        // The listener compares the container's height between layout passes to tell when the
        // keyboard opens or closes.
        OnGlobalLayoutListener globalLayoutListener = new OnGlobalLayoutListener(container);
        ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);

        //change系统软键盘
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        emojiconLayout = (FrameLayout) findViewById(R.id.emojicons);
        emojiconButton = (CheckBox) findViewById(R.id.emojicon_btn);
        // The emoji grid fragment is put into the emoji container once here. The panel stays
        // hidden until the emoji button is checked.
        setEmojiconFragment(false);

        emojiconButton.setOnClickListener(new View.OnClickListener() { //emojicon按键监听
            @Override
            public void onClick(View v) {
                // The panel height is the last keyboard height recorded by OnGlobalLayoutListener,
                // or 800 px before any keyboard was seen, so the panel takes the same space as the
                // keyboard.
                int emojiconHeight = SharedPreferenceUtils.getInt(OfficialCommentActivity.this, "inputLayoutHeight", 800);
                View view = OfficialCommentActivity.this.getCurrentFocus();
                if (emojiconLayout.getLayoutParams().height != emojiconHeight) {    //重新设置表情界面高度
                    emojiconLayout.getLayoutParams().height = emojiconHeight;
                    emojiconLayout.requestLayout();
                }
                // In pan mode the window is not resized for the keyboard, so swapping the keyboard
                // for the panel does not change the container height.
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                if (emojiconButton.isChecked()) {
                    emojiconLayout.setVisibility(View.VISIBLE);
                    if (mImm != null) {
                        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // Tells onClose that this close came from the emoji button.
                        isClickEmojiButton = true;
                    }
                } else {
                    // Unchecking goes back to the keyboard and, after 300 ms, runs a task given
                    // the panel, the button and the window.
                    mImm.showSoftInput(mCommentEditText, InputMethodManager.SHOW_FORCED);
                    isClickEmojiButton = false;
                    StaticClassUtil.MyHandler handler = new StaticClassUtil.MyHandler();
                    handler.postDelayed(new StaticClassUtil.HideEmojionRunnable(emojiconLayout, emojiconButton, mWindow), 300);
                }
            }
        });

        mCommentEditText.setOnTouchListener(new View.OnTouchListener() {  //点击edittext监听
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box while the emoji panel is up unchecks the button and returns to
                // the keyboard. Returning false lets the text box handle the touch as usual.
                if (emojiconButton.isChecked()) {
                    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    emojiconButton.setChecked(false);
                }
                mImm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                return false;
            }
        });

        mInputButtom = findViewById(R.id.id_comment_area);
        mLikeLayout = (FrameLayout) findViewById(R.id.ll_like);
        mLikeLayoutCounts = (TextView) findViewById(R.id.tv_like);
        mCommentLayout = (FrameLayout) findViewById(R.id.ll_comment);
        mBottomCommentCounts = (TextView) findViewById(R.id.tv_comment_counts);
        mRoot = (RelativeLayout) findViewById(R.id.rl_root);
    }

    /**
     * Puts the window back into resize mode. The keyboard detection in OnGlobalLayoutListener
     * relies on this, because only a resized container changes height.
     */
    private void hideEmojiconLayout() {
        emojiconLayout.setVisibility(View.GONE);
        emojiconButton.setChecked(false);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * useSystemDefault is passed on to the emoji fragment; this screen passes false.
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

    private void initData(Intent intent) {
        // Both extras fall back to -1 when absent.
        mCommentId = intent.getLongExtra("commentId", DEFAULT_VALUE);
        mNotificationType = intent.getIntExtra("type", DEFAULT_VALUE);
        // Notification types 4, 5 and 6 open the screen to locate one comment.
        if (mNotificationType == 4 || mNotificationType == 5 || mNotificationType == 6) { //通过通知进入
            mIsNeedToLocate = true;
        }
        initNotificationDelMessage(mNotificationType);

        Resources r = getResources();
        int heightOfEditArea = r.getDimensionPixelOffset(R.dimen.circle_height_forty_six);
        int heightOfHeader = r.getDimensionPixelOffset(R.dimen.circle_height_fifty);
        // Fixed height below the list area, used in the reply scroll offset.
        mHeightOfFixed = heightOfEditArea + heightOfHeader;
        mHeightOfCommentView = r.getDimensionPixelOffset(R.dimen.circle_height_sixty);
        long feedId = intent.getLongExtra("feedId", DEFAULT_VALUE);
        mFeedOwnerId = intent.getLongExtra("userId", UserDao.getLoginWid());
        // With no feed id, no detail request is made.
        if (feedId != DEFAULT_VALUE) {
            mFeedId = feedId;
            fetchFeedDetail(feedId, mFeedOwnerId, false);//获取Feed详情
        }

        mCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7380.2.6");
                if (mDetailType == DETAIL_TYPE_COLLOCATION) {
                    PtagUtils.addPtag("7296.9.14");
                } else if (mDetailType == DETAIL_TYPE_SKU) {
                    PtagUtils.addPtag("7296.10.8");
                } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                    PtagUtils.addPtag("7296.11.8");
                } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_SKU) {
                    PtagUtils.addPtag("7296.12.8");
                }
                getUserInfo(true);
                // The flag is set before the input opens, so the keyboard open handler scrolls to
                // the comment total row.
                isClickBottomComment = true;
                changeSoftKeyboardState(true, false);

                if (mAdapter != null) {
                    // Rebinds the load-more row, which sizes itself to fill the list when the
                    // bottom comment button is the trigger.
                    mAdapter.notifyItemChanged(TYPE_COMMENT_ITEM + mCommentList.size());
                }
            }
        });

        // Records tags by the current like state, then toggles the like through updateLikeStatus,
        // which handles login and repeated taps.
        mLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFeed != null) {
                    PtagUtils.addPtag("7380.2.5");

                    if (mFeed.getIsLike() == 1) {
                        if (mDetailType == DETAIL_TYPE_COLLOCATION) {
                            PtagUtils.addPtag("7296.9.20");
                        } else if (mDetailType == DETAIL_TYPE_SKU) {
                            PtagUtils.addPtag("7296.10.13");
                        } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                            PtagUtils.addPtag("7296.11.13");
                        } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_SKU) {
                            PtagUtils.addPtag("7296.12.13");
                        }
                    } else {
                        if (mDetailType == DETAIL_TYPE_COLLOCATION) {
                            PtagUtils.addPtag("7296.9.13");
                        } else if (mDetailType == DETAIL_TYPE_SKU) {
                            PtagUtils.addPtag("7296.10.7");
                        } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                            PtagUtils.addPtag("7296.11.7");
                        } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_SKU) {
                            PtagUtils.addPtag("7296.12.7");
                        }
                    }
                }
                updateLikeStatus();
            }
        });
    }

    private void goToHomePageById(long id) {
        Intent intent = new Intent(this, PersonalHomePageActivity.class);
        intent.putExtra("userId", id);
        startActivity(intent);
    }

    /**
     * Rebuilds the avatar rows from the like list in list order. Nothing is added to the bar here;
     * initLikeBar places them at the next bind of the like row.
     */
    private void initLikeListArea(ArrayList<User> list) {
        mZanAvatarViewList.clear();
        if (list.size() > 0) {
            int initSize = list.size();

            for (int i = 0; i < initSize; ++i) {
                // Inflated without attaching, so initLikeBar can add it to whichever bar instance
                // is bound.
                ViewGroup parentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_like_avatar, mLikeBarLikeListContainer, false);
                User userLike = list.get(i);
                LikeAvatarView likeAvatarView = (LikeAvatarView) parentView.findViewById(R.id.id_like_avatar);
                likeAvatarView.setUserId(userLike.getId());
                ImageLoader.getInstance().displayImage(list.get(i).getAvatarSrc(), likeAvatarView,
                        R.drawable.empty_photo, R.drawable.empty_photo,
                        R.drawable.empty_photo);
                View vSignView = parentView.findViewById(R.id.id_v_sign);
                if (userLike.getVipRank() == 0) {
                    vSignView.setVisibility(View.GONE);
                } else {
                    vSignView.setVisibility(View.VISIBLE);
                }
                likeAvatarView.setOnClickListener(mOnAvatarClickListener);
                mZanAvatarViewList.add(parentView);
            }
        }
    }

    @Override
    public void fetchLikeListSuccess(int reCode, ArrayList<User> vecLikeInfo, int totalCounts) {
        // The reported total replaces the local like count, and the like row is rebound to show
        // the avatars and the count.
        initLikeListArea(vecLikeInfo);
        if (mFeed != null) {
            mFeed.setLikeCounts(totalCounts);
            mLikeBarLikeListContainer.setVisibility(View.VISIBLE);
            mAdapter.notifyItemChanged(TYPE_LIKE);
        }
    }

    @Override
    public void fetchLikeListFailed() {

    }

    @Override
    public void feedAlreadyDeleted() {
        Toast.makeText(this, "当前搭配不存在！", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Rebuilds the like bar from mZanAvatarViewList each time the like row binds. It sets the like
     * icon state, hooks the icon and the more icon to the row click handler, clears the bar, and
     * adds up to mMaxLikeSize avatars followed by the count view.
     */
    private void initLikeBar(View container, Feed feed, CommentViewHolder holder) {
        if (feed != null) {
            View likeArea = container.findViewById(R.id.id_like_icon_area);
            holder.attachListener(likeArea);
            View moreIcon = container.findViewById(R.id.id_like_more);
            holder.attachListener(moreIcon);
            mlikeBarLikeIcon = likeArea.findViewById(R.id.id_collocation_like);
            if (feed.getIsLike() == 1) {
                mlikeBarLikeIcon.setSelected(true);
                onBottomLikeStatusChange(true);
            } else {
                mlikeBarLikeIcon.setSelected(false);
                onBottomLikeStatusChange(false);
            }
            mLikeBarMoreLikeLayout = container.findViewById(R.id.id_like_more);
            mLikeBarLikeListContainer = (ViewGroup) container.findViewById(R.id.id_like_list);


            // The bar's width is only known after layout, so the first bind registers a pre-draw
            // listener that measures the bar and then requests the likes.
            if (!mHasDetectMaxLikeSize) {
                ViewTreeObserver observer = mLikeBarLikeListContainer.getViewTreeObserver();
                observer.addOnPreDrawListener(new OnDetectMaxLikeSizeListener());
            }

            mLikeBarLikeListContainer.removeAllViews();
            // 添加计数
            View countLayout = LayoutInflater.from(this).inflate(R.layout.item_comment_like_count, mLikeBarLikeListContainer, false);
            countLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLoginUser throws when nobody is logged in, which skips the tag and the
                    // like list screen.
                    try {
                        // 未登录时抛出异常，不进入喜欢列表
                        UserDao.getLoginUser();
                        if (mFeed.getDetailType() == DETAIL_TYPE_COLLOCATION) {
                            PtagUtils.addPtag("7296.9.11");
                        } else if (mFeed.getDetailType() == DETAIL_TYPE_SKU) {
                            PtagUtils.addPtag("7296.10.6");
                        } else if (mFeed.getDetailType() == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                            PtagUtils.addPtag("7296.11.6");
                        } else if (mFeed.getDetailType() == DETAIL_TYPE_SNAPSHOTS_SKU) {
                            PtagUtils.addPtag("7296.12.5");
                        }
                        Intent intent = new Intent(OfficialCommentActivity.this, CollectionLikeListActivity.class);
                        intent.putExtra("feedId", mFeed.getId());
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
            TextView likeTotalCountTextView = (TextView) countLayout.findViewById(R.id.id_like_total);
            likeTotalCountTextView.setText("" + mFeed.getLikeCounts());


            if (mZanAvatarViewList != null) {
                if (mZanAvatarViewList.size() > 0) {
                    // Adds min(mMaxLikeSize, list size) avatars; while mMaxLikeSize is still 0,
                    // none are added.
                    for (int i = 0; i < (mMaxLikeSize <= mZanAvatarViewList.size() ? mMaxLikeSize : mZanAvatarViewList.size()); ++i) {
                        View zanview = mZanAvatarViewList.get(i);
                        // A view can have only one parent, so an avatar kept from an earlier bind
                        // is first detached from its old bar.
                        if (zanview.getParent() != null) {
                            ((ViewGroup) zanview.getParent()).removeAllViews();
                        }
                        mLikeBarLikeListContainer.addView(zanview);
                    }
                } else {
                    mLikeBarLikeListContainer.removeAllViews();
                }
            }

            mLikeBarLikeListContainer.addView(countLayout);
            // The count shows only when the bar is full. For example, with room for 6 and 8
            // likers, 6 avatars and the count show; with 4 likers, the count is hidden.
            if (mZanAvatarViewList.size() >= mMaxLikeSize && mMaxLikeSize > 0) {
                countLayout.setVisibility(View.VISIBLE);
            } else {
                countLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the number when it is positive, else the word label. mFeed must already be set.
     */
    private void updateLikeTextCounts() {
        if (mFeed.getLikeCounts() > 0) {
            mLikeLayoutCounts.setText(mFeed.getLikeCounts() + "");
        } else {
            mLikeLayoutCounts.setText("喜欢");
        }
    }

    private void updateCommentTextCounts() {
        if (mFeed != null && mFeed.getCommentCounts() > 0) {
            mBottomCommentCounts.setText(mFeed.getCommentCounts() + "");
        } else {
            mBottomCommentCounts.setText("评论");
        }
    }

    /**
     * Leaves mMessage unchanged when the type is absent; any type other than 4, 5 and 6 clears it.
     */
    private void initNotificationDelMessage(int type) {
        if (type != DEFAULT_VALUE) {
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
    }

    /**
     * isRetry false allows one automatic retry. The first failure calls this again with true, and
     * a second failure shows the tap-to-retry cover.
     */
    private void fetchFeedDetail(long feedId, long feedOwnerId, Boolean isRetry) {
        showLoading("正在加载...");
        CircleGetFeedDetail.Req req = new CircleGetFeedDetail.Req();
        req.ddwFeedId = feedId;
        req.ddwUserId = feedOwnerId;
        req.ddwWatcherId = UserDao.getLoginWid();
        req.dwOption = 100;
        req.dwSource = "20160108";
        HttpJson.get(this, "http://api.circle.example/appcircle/CircleGetFeedDetail", req, "",
                new OnGetFeedDetailListener(feedId, feedOwnerId, isRetry));
    }

    /**
     * Creates a new adapter each time, so row types and counts are read from the updated
     * positions. It then asks for the first comment page, starting at the current cursor, which is
     * 0 before any page.
     */
    private void updateFeedData() {
        mAdapter = new CommentAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        if (mFeed.getIsLike() == 1) {
            mBottomlikeIcon.setSelected(true);
        }

        // -1 is treated as an unknown count and replaced before the total row is drawn.
        if (mFeed.getCommentCounts() == -1) {
            mFeed.setCommentCounts(mCommentCounts);
            mAdapter.notifyItemChanged(TYPE_COMMENT_TOTAL);
        }
        // For a type 6 notification with the keyboard open, the full refresh is skipped.
        if (!(mNotificationType == 6 && isKeyboardOpen)) { //通过键盘弹出，评论加载完成后不刷新adapter
            mAdapter.notifyDataSetChanged();
        }
        fetchCommentList(mFeedId, mCommentList.getNextScore(), FETCH_COMMENT_COUNTS);
    }

    /**
     * score is the paging cursor from the previous page and counts is the page size;
     * GetCommentsListener appends the result.
     */
    private void fetchCommentList(long feedId, long score, int counts) {
        CircleGetFeedCommentList.Req req = new CircleGetFeedCommentList.Req();
        req.ddwFeedId = feedId;
        req.ddwWatcherId = UserDao.getLoginWid();
        req.ddwScore = score;
        req.dwCounts = counts;

        HttpJson.get(this, "http://api.circle.example/appcircle/CircleGetFeedCommentList", req, "",
                new GetCommentsListener());
    }

    /**
     * Scrolls to the comment named by the notification after a page arrives, or shows a deleted
     * notice. commentSize is the size of the page just received, not of all loaded comments.
     */
    private void locateNotificationPosition(int commentSize) {
        if (mCommentId == 0) {
            mIsNeedToLocate = false;
        }
        if (mCommentCounts == 0 && mIsNeedToLocate) {
            final AlertDialog dialog = createDialog(mMessage + "已被删除");
            autoDismiss(dialog, 2000);
            mIsNeedToLocate = false;
        }
        //评论处理
        if (mIsNeedToLocate && mCommentId != -1L) {
            // An empty page means the comment cannot be present.
            if (commentSize == 0) {
                final AlertDialog dialog = createDialog(mMessage + "已被删除");
                autoDismiss(dialog, 2000);
            } else {
                // The probe holds only the id, so the search depends on Comment's equality
                // comparing ids.
                Comment comment = new Comment();
                comment.setId(mCommentId);
                int index = mCommentList.indexOf(comment);
                if (index >= 0) {
                    // Comment rows start at TYPE_COMMENT_ITEM. With five content rows and the
                    // target third in the list, the position is 9 + 2 = 11.
                    mCurrentPosition = TYPE_COMMENT_ITEM + index;
                    mLinearLayoutManager.scrollToPositionWithOffset(mCurrentPosition, 0);
                } else if (commentSize < FETCH_COMMENT_COUNTS) {
                    final AlertDialog dialog = createDialog(mMessage + "已被删除");
                    autoDismiss(dialog, 2000);
                } else {
                    //滚到顶部的comment_item
                    mLinearLayoutManager.scrollToPositionWithOffset(TYPE_COMMENT_ITEM, 0);
                }
            }
            // Locating runs once. The rebind of the top rows restores their heights.
            mIsNeedToLocate = false;
            mAdapter.notifyItemRangeChanged(TYPE_TOPIC, TYPE_LIKE + 1);
        }
    }

    /**
     * Builds a reply addressed to the clicked comment's author, shows the reply hint, focuses the
     * box and opens the keyboard after 100 ms. The caller stores the result as the draft.
     */
    private Comment createCommentToPublish(Comment commentToReply) {
        Comment comment = new Comment();
        String nicknameOfSponsor = CircleUtils.Text.decode(commentToReply.getSponsorNickName());
        // No property is set here; the publish listener marks any draft whose property is not 1 as
        // a reply.
        comment.setReceiverId(commentToReply.getSponsorId());
        comment.setReceiverNickName(nicknameOfSponsor);
        mCommentEditText.setHint("回复 " + nicknameOfSponsor + ":");
        mCommentEditText.setFocusableInTouchMode(true);
        mCommentEditText.requestFocus();
        StaticClassUtil.MyHandler handler = new StaticClassUtil.MyHandler();
        handler.postDelayed(new StaticClassUtil.ShowSoftInputRunable(mImm, mCommentEditText), 100);
        return comment;
    }

    /**
     * Returns the shown dialog with the custom layout and message, or null if building or showing
     * it threw.
     */
    private AlertDialog createDialog(String message) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(this, R.style.JzAlertDialogWhite).create();
            // The content view is set after show, once the dialog window exists, and replaces the
            // standard alert layout.
            dialog.show();
            dialog.setContentView(R.layout.layout_dialog);
            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
            messageView.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
            //AlertDialog.Builder说明这个activity失效了，不用再搞dialog了
            dialog = null;
        }
        return dialog;
    }

    /**
     * Used when either the detail request or a comment request reports the feed missing. The
     * dismiss listener then finishes the screen.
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
     * Dismisses the dialog after the given number of milliseconds through a handler task.
     */
    public void autoDismiss(AlertDialog dialog, long time){
        StaticClassUtil.MyHandler handler = new StaticClassUtil.MyHandler();
        handler.postDelayed(new StaticClassUtil.AutoDismissRunable(dialog), time);
    }

    /**
     * Toggles the like for the current user. It records tags by state and requires login. It
     * ignores a feed that is not loaded or has a like count of -1, and otherwise asks for unlike
     * or like through the guarded helpers.
     */
    private void updateLikeStatus() {
        if (mFeed != null && mFeed.getIsLike() == 1) {
            if (mFeed.getDetailType() == DETAIL_TYPE_COLLOCATION) {
                PtagUtils.addPtag("7296.9.19");
            } else if (mFeed.getDetailType() == DETAIL_TYPE_SKU) {
                PtagUtils.addPtag("7296.10.12");
            } else if (mFeed.getDetailType() == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                PtagUtils.addPtag("7296.11.12");
            } else if (mFeed.getDetailType() == DETAIL_TYPE_SNAPSHOTS_SKU) {
                PtagUtils.addPtag("7296.12.12");
            }
        } else if (mFeed != null) {
            if (mFeed.getDetailType() == DETAIL_TYPE_COLLOCATION) {
                PtagUtils.addPtag("7296.9.9");
            } else if (mFeed.getDetailType() == DETAIL_TYPE_SKU) {
                PtagUtils.addPtag("7296.10.4");
            } else if (mFeed.getDetailType() == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                PtagUtils.addPtag("7296.11.4");
            } else if (mFeed.getDetailType() == DETAIL_TYPE_SNAPSHOTS_SKU) {
                PtagUtils.addPtag("7296.12.3");
            }
        }
        final UserInfoBean user = getUserInfo(true);
        if (user == null) {
            return;
        }

        if (mFeed == null || mFeed.getLikeCounts() == -1) {
            return;
        }
        //搭配赞
        if (mFeed.getIsLike() == 1) {
            decreaseLike(mFeed, user);
        } else {
            increaseLike(mFeed, user);
        }
    }

    /**
     * Only one like request runs at a time. A tap while one is pending, or an exception from the
     * presenter, shows a busy toast.
     */
    private void increaseLike(Feed feed, UserInfoBean user) {
        if (mHasTriggerIncrease == false) {
            mHasTriggerIncrease = true;
            try {
                mPresenter.onLikedClick(mContext, feed, user);
            } catch (Exception e) {
                mHasTriggerIncrease = false;
                Toast.makeText(mContext, "服务器忙, 请稍候...", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "服务器忙, 请稍候...", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The unlike counterpart; an exception from the presenter is logged instead of shown.
     */
    private void decreaseLike(Feed feed, UserInfoBean user) {
        if (mHasTriggerDecrease == false) {
            mHasTriggerDecrease = true;
            try {
                mPresenter.onUnlikedClick(mContext, feed, user);
            } catch (Exception e) {
                mHasTriggerDecrease = false;
                Log.e("decreaseLike", e.toString());
            }
        } else {
            Toast.makeText(mContext, "服务器忙, 请稍候...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the like icon area toggles the like; other attached views, such as the more icon, do
     * nothing here.
     */
    @Override
    public void recyclerViewItemClicked(View v, int position) {
        final int triggerId = v.getId();
        if (triggerId == R.id.id_like_icon_area) {
            updateLikeStatus();
        }
    }

    /**
     * Treats an exception from getLoginUser as not logged in and returns null, opening the login
     * screen when asked.
     */
    private UserInfoBean getUserInfo(boolean isNeedOpenLoginActivity) {
        UserInfoBean userInfo = null;
        try {
            userInfo = UserDao.getLoginUser();
        } catch (Exception e) {
            if (isNeedOpenLoginActivity) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
        return userInfo;
    }

    /**
     * Keeps the bottom like button and its count in step with the like bar.
     */
    public void onBottomLikeStatusChange(boolean isLiked) {
        mBottomlikeIcon.setSelected(isLiked);
        updateLikeTextCounts();
    }

    /**
     * Records tags, then requires login. Clicking another user's comment starts a reply to it,
     * while clicking one's own only opens the input bar.
     */
    @Override
    public void onCommentClickCallBack(View view, Comment comment, int position) {
        if (mDetailType == DETAIL_TYPE_COLLOCATION) {
            PtagUtils.addPtag("7296.9.12");
        } else if (mDetailType == DETAIL_TYPE_SKU) {
            PtagUtils.addPtag("7296.10.9");
        } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
            PtagUtils.addPtag("7296.11.9");
        } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_SKU) {
            PtagUtils.addPtag("7296.12.6");
        }
        try {
            UserInfoBean userInfoBean = UserDao.getLoginUser();
            if (comment != null) {
                changeSoftKeyboardState(true, false);
                if (comment.getSponsorId() != userInfoBean.getWid()) {
                    // The real row height and position let the keyboard open handler scroll this
                    // row to sit just above the input.
                    mHeightOfCommentView = view.getHeight();
                    mCommentToPublish = createCommentToPublish(comment);
                    mCurrentPosition = position;
                }
            }
        } catch (Exception e) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);

        }
    }


    /**
     * Recomputes the row positions from TYPE_COLLOCATION_BASE, which the field initialisers saw
     * only as 1. It must run before the adapter is created or asked for counts.
     */
    private void updateType() {
        TYPE_COLLOCATION = 1;
        TYPE_OFFICIAL_HEADER = TYPE_COLLOCATION_BASE + 1;
        TYPE_LIKE = TYPE_COLLOCATION_BASE + 2;
        TYPE_COMMENT_TOTAL = TYPE_COLLOCATION_BASE + 3;
        TYPE_COMMENT_ITEM = TYPE_COLLOCATION_BASE + 4;
        TYPE_COMMENT_MORE = DEFAULT_VALUE;
    }

    /**
     * Records the page-view tag for the detail type only while waitPvReport is false. After the
     * detail loads the flag stays false, so each later resume records the tag again.
     */
    private synchronized void reportPVPtag() {
        if (!waitPvReport) {
            if (mDetailType == DETAIL_TYPE_COLLOCATION) {
                PtagUtils.addPtag("7217.19.1");
            } else if (mDetailType == DETAIL_TYPE_SKU) {
                PtagUtils.addPtag("7217.20.1");
            } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                PtagUtils.addPtag("7217.21.1");
            } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_SKU) {
                PtagUtils.addPtag("7217.22.1");
            }
            waitPvReport = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPVPtag();
        // Hides the input bar and clears its flags each time the screen returns.
        changeSoftKeyboardState(false, false);
    }

    /**
     * Returns the position of the user's avatar in the bar by comparing the wid with each child's
     * avatar user id. When it is not found, or on any exception such as a child that is not a
     * ViewGroup, the result is -1.
     */
    private int findMyLikeAvatarIndex(ViewGroup containerView, UserInfoBean user) {
        int index = -1;
        try {
            long currentUserId = user.getWid();
            for (int i = 0; i < containerView.getChildCount(); ++i) {
                ViewGroup parent = (ViewGroup) containerView.getChildAt(i);
                if (parent.getChildAt(0) instanceof LikeAvatarView) {
                    LikeAvatarView likeAvatarView = (LikeAvatarView) parent.getChildAt(0);
                    if (likeAvatarView.getUserId() == currentUserId) {
                        index = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("avatar", e.toString());
            index = -1;
        }
        return index;
    }

    /**
     * Changes the like bar after a like or unlike by the given user, whether from the presenter or
     * from another screen's event. It does nothing before the bar has been bound once.
     */
    private void updateLikeState(final UserInfoBean user, final boolean isLike) {
        if (mLikeBarLikeListContainer == null || mlikeBarLikeIcon == null) {
            return;
        }

        if (isLike) {
            if (mlikeBarLikeIcon != null) {
                mlikeBarLikeIcon.setSelected(true);
            }

            ViewGroup parent = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_like_avatar, mLikeBarLikeListContainer, false);
            LikeAvatarView likeAvatarView = (LikeAvatarView) parent.findViewById(R.id.id_like_avatar);
            ImageLoader.getInstance().displayImage(user.getHeadimgurl(), likeAvatarView,
                    R.drawable.empty_photo, R.drawable.empty_photo,
                    R.drawable.empty_photo);
            likeAvatarView.setUserId(user.getWid());
            likeAvatarView.setOnClickListener(mOnAvatarClickListener);
            View vSign = parent.findViewById(R.id.id_v_sign);
            int rank = user.getVipRank();
            if (rank == 0) {
                vSign.setVisibility(View.GONE);
            } else {//todo 设置用户等级
                vSign.setVisibility(View.VISIBLE);
            }
            // A user already in the list is not added twice, so a repeated like event cannot
            // double the avatar.
            boolean isAdd = false;
            for (View v : mZanAvatarViewList) {
                LikeAvatarView likeAvatarView2 = (LikeAvatarView) v.findViewById(R.id.id_like_avatar);
                if (likeAvatarView2.getUserId() == user.getWid()) {
                    isAdd = true;
                    break;
                }
            }
            if (isAdd == false) {
                // The newest like goes first, so it is shown even when the bar is full.
                mZanAvatarViewList.addFirst(parent);
            }
            onBottomLikeStatusChange(true);
            mAdapter.notifyItemChanged(TYPE_LIKE);
        } else {
            if (mlikeBarLikeIcon != null) {
                mlikeBarLikeIcon.setSelected(false);
            }
            // The bar index equals the list index because initLikeBar adds list entries from the
            // start. An avatar past the shown ones is not found, so the list keeps it.
            int index = findMyLikeAvatarIndex(mLikeBarLikeListContainer, user);
            if (index >= 0) {
                mZanAvatarViewList.remove(index);
            }
            onBottomLikeStatusChange(false);
            mAdapter.notifyItemChanged(TYPE_LIKE);
        }
    }

    /**
     * Sticky, so a login that happened before this screen subscribed is still delivered. All rows
     * are rebound so login-dependent views update, and the catch covers mAdapter still being null
     * before the detail loads.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        try {
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * Identity of this instance, set in onCreate and compared with an event's from.
     */
    private String from;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedLikeEvent(FeedLikeEvent event) {
        // Skips events this screen sent itself, events with no source and events for other feeds.
        // The local count and state then change without a server request.
        if (!TextUtils.isEmpty(event.from) && !event.from.equals(from) && event.feedId == mFeed.getId()) {
            mFeed.setLikeCounts(mFeed.getLikeCounts() + 1);
            mFeed.setIsLike(1);
            updateLikeState(event.user, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedUnlikeEvent(FeedUnlikeEvent event) {
        if (!TextUtils.isEmpty(event.from) && !event.from.equals(from) && event.feedId == mFeed.getId()) {
            mFeed.setLikeCounts(mFeed.getLikeCounts() - 1);
            mFeed.setIsLike(0);
            updateLikeState(event.user, false);
        }
    }

    /**
     * Unregisters so the event bus keeps no reference to the finished screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A press outside the focused text box closes the keyboard and emoji panel and is consumed,
     * unless it lands on the back button. A back-button press is dispatched normally so its click
     * runs. Other actions follow the platform's normal window dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isShouldHideInput already hides the keyboard while testing, and the emoji check runs
            // only when it returns false.
            if (isShouldHideInput(v, ev) || isShouldHideEmojiconLayout(v, ev)) {
                hideEmojiconLayout();
                displayCommentAndLikeBtn();
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                if (mImm != null) {
                    mImm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    changeSoftKeyboardState(false, false);
                }
                handled = isTouchBackButton(ev) ? super.dispatchTouchEvent(ev) : true; //点击backButton走onclick走，不用该
            } else {
                handled = super.dispatchTouchEvent(ev);
            }
        } else {
            handled = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return handled;
    }

    /**
     * Compares the raw press position with the back button's window rectangle, edges included.
     */
    private boolean isTouchBackButton(MotionEvent event) {
        int[] leftTop = {0, 0};
        mBackView.getLocationInWindow(leftTop);
        int top = leftTop[1];
        int bottom = top + mBackView.getHeight();
        int left = leftTop[0];
        int right = left + mBackView.getWidth();
        if (event.getX() >= left && event.getX() <= right && event.getY() >= top && event.getY() <= bottom) {
            return true;
        }
        return false;
    }

    /**
     * True only when the emoji panel is up and the press is above the focused text box.
     */
    private boolean isShouldHideEmojiconLayout(View v, MotionEvent event) {
        if (v != null && v instanceof EditText && emojiconButton.isChecked()) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            if (event.getY() < top) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for presses inside the box's vertical range. Outside it the keyboard is
     * hidden, and the result tells whether that call hid it.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText) && mImm != null) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            if (event.getY() > top && event.getY() < bottom) {
                // 点击的是输入定点击，不隐藏
                return false;
            } else {
                return mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return false;
    }

    /**
     * Hands the feed's topic id back to the caller with RESULT_OK whenever the feed has loaded.
     */
    @Override
    public void finish() {
        if (mFeed != null) {
            Intent intent = new Intent();
            intent.putExtra("topicId", mFeed.getTopicId());
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Marks more pages available and rebinds the load-more row, which then requests the next page
     * if its cursor changed or the last request failed.
     */
    public void refresh(View view) {
        mCommentList.setHasMore(true);
        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
    }

    /**
     * Shows a cover that, when tapped, hides itself and restarts the detail request, which again
     * allows one automatic retry.
     */
    private void showLoadFailTips() {
        final RelativeLayout mCoverArea = (RelativeLayout) findViewById(R.id.cover_rl);
        final RelativeLayout mLoadFailTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.load_fail_rl);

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

    private void hideCommentAndLikeBtn() {
        if (mCommentLayout != null) {
            mCommentLayout.setVisibility(View.GONE);
        }
        if (mLikeLayout != null) {
            mLikeLayout.setVisibility(View.GONE);
        }
    }

    private void displayCommentAndLikeBtn() {
        if (mCommentLayout != null) {
            mCommentLayout.setVisibility(View.VISIBLE);
        }
        if (mLikeLayout != null) {
            mLikeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the publish button for the progress view, then sends through the presenter.
     */
    private void publishComment(Comment meComment, long feedOwnerId) {
        switchPublishBtnState(false);
        mPresenter.addComment(this, meComment, feedOwnerId);
    }

    /**
     * true shows the publish button again; false replaces it with the progress view and blocks
     * taps.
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
     * Opening shows the input bar, focuses the box and opens the keyboard after a delay. Closing
     * only hides the bar and clears both click flags; it does not close the keyboard itself.
     */
    private void changeSoftKeyboardState(Boolean openState, Boolean isInit) {
        //打开状态
        if (openState) {
            mInputButtom.setVisibility(View.VISIBLE);
            mCommentEditText.setFocusableInTouchMode(true);
            mCommentEditText.requestFocus();
            // The first open from a type 6 notification waits 400 ms instead of 100 ms.
            if (isInit) {
                StaticClassUtil.MyHandler handler = new StaticClassUtil.MyHandler();
                handler.postDelayed(new StaticClassUtil.ShowSoftInputRunable(mImm, mCommentEditText), 400);
            } else {
                StaticClassUtil.MyHandler handler = new StaticClassUtil.MyHandler();
                handler.postDelayed(new StaticClassUtil.ShowSoftInputRunable(mImm, mCommentEditText), 100);
            }
        } else {
            mInputButtom.setVisibility(View.GONE);
            isClickBottomComment = false;
            isClickEmojiButton = false;
        }
    }

    /**
     * Back with the emoji panel up closes the panel and the input bar and stays on the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiconButton.isChecked() || emojiconLayout.getVisibility() == View.VISIBLE) { //输入emojicon时返回键
                hideEmojiconLayout();
                changeSoftKeyboardState(false, false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Updates the follow relation of the author or of content feeds by that user. The branches are
     * exclusive: the snapshot list is searched only when the collocation list is empty, and its
     * updates are not followed by a rebind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFeedFollowedEvent(FeedFollowedEvent event) {
        if (event.userId == mFeed.getUserId()) {
            mFeed.setRelation(event.relation);
            mAdapter.notifyItemChanged(TYPE_OFFICIAL_HEADER);
        } else if (mFeedList.size() > 0) {
            for (Feed feed : mFeedList) {
                if (feed.getUserId() == event.userId) {
                    feed.setRelation(event.relation);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (mSnapshotsAndCollocationList.size() > 0) {
            for (SnapshotsAndCollocation snapshotsAndCollocation : mSnapshotsAndCollocationList) {
                if (snapshotsAndCollocation.getFeed() != null
                        && snapshotsAndCollocation.getFeed().getUserId() == event.userId) {
                    snapshotsAndCollocation.getFeed().setRelation(event.relation);
                }
            }
        }
    }

    // 未登录时返回0
    private long getWid() {
        long wid = 0;
        try {
            UserInfoBean user = UserDao.getLoginUser();
            wid = user.getWid();
        } catch (Exception e) {
        }
        return wid;
    }

    /**
     * Detail response handler. It keeps the request arguments so a failure can repeat the same
     * request once.
     */
    private class OnGetFeedDetailListener extends HttpListener<CircleGetFeedDetail.Req, OfficialFeed> {
        long mFeedId;
        long mFeedOwnerId;
        Boolean mIsRetry;

        public OnGetFeedDetailListener(long feedId, long feedOwnerId, Boolean isRetry) {
            mFeedId = feedId;
            mFeedOwnerId = feedOwnerId;
            mIsRetry = isRetry;
        }

        @Override
        public void onFailure(String url, CircleGetFeedDetail.Req req, Exception e) {
            if (!mIsRetry) {
                fetchFeedDetail(mFeedId, mFeedOwnerId, true);
            } else {
                dismissLoading();
                showLoadFailTips();
            }
        }

        /**
         * A result of 0 loads the feed, the missing-data code shows the deleted dialog, and any
         * other code shows the retry cover. An exception while loading counts as a failure and
         * follows the same one-retry rule.
         */
        @Override
        public void onSuccess(String url, CircleGetFeedDetail.Req req, OfficialFeed officialFeed) {
            try {
                dismissLoading();
                final int result = officialFeed.result;
                if (result == 0) {
                    mFeed = officialFeed;
                    // The title image and nickname come from the feed; an empty nickname hides the
                    // title text.
                    if (mFeed.getHeadPic().length() > 0) {
                        ImageLoader.getInstance().displayImage(mFeed.getHeadPic(), mTitleHeadImg,
                                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
                    }
                    if (mFeed.getNikeName().length() > 0) {
                        mTitleHeadName.setText(mFeed.getNikeName());
                    } else {
                        mTitleHeadName.setVisibility(View.GONE);
                    }
                    updateLikeTextCounts();
                    updateCommentTextCounts();
                    if (mFeed.getDetailType() == DETAIL_TYPE_COLLOCATION) {
                        mDetailType = DETAIL_TYPE_COLLOCATION;
                        mFeedList.addAll(mFeed.getmFeedInfo());
                        // At least one content row position is kept even with no feeds; that row
                        // is collapsed when bound.
                        TYPE_COLLOCATION_BASE = Math.max(mFeedList.size(), 1);
                    } else if (mFeed.getDetailType() == DETAIL_TYPE_SKU) {
                        mDetailType = DETAIL_TYPE_SKU;
                        ArrayList<Square> mSquares = mFeed.mDetailContent.getSquares();
                        for (int i = 0; i < mSquares.size(); ++i) {
                            Sku sku = new Sku();
                            sku.setId(mSquares.get(i).getId());
                            sku.setIsLike(mSquares.get(i).getIsLike());
                            sku.setMsg(mSquares.get(i).getmDesc());
                            sku.setPicUrl(mSquares.get(i).getPic());
                            sku.setPrice("0");
                            sku.setSku(mSquares.get(i).getSku());
                            mSkuList.add(sku);
                        }

                        // An odd count gets a placeholder with id -1 so the items pair up. For
                        // example, 5 squares become 6 items and 3 rows, and the base becomes 3.
                        if (mSkuList.size() > 0) {
                            if (mSkuList.size() % 2 == 1) { //数量为奇数时补一个id为-1的占位
                                Sku sku = new Sku();
                                sku.setId(-1);
                                mSkuList.add(sku);
                            }
                            for (int i = 0; i < mSkuList.size(); i += 2) {
                                Sku2 sku2 = new Sku2(mSkuList.get(i), mSkuList.get(i + 1));
                                mSku2List.add(sku2);
                            }
                            TYPE_COLLOCATION_BASE = mSku2List.size();
                        }
                    } else if (mFeed.getDetailType() == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                        mDetailType = DETAIL_TYPE_SNAPSHOTS_COLLOCATION;
                        ArrayList<Square> mSquares = mFeed.mDetailContent.getSquares();
                        // Scans the squares in order. A type 3 square directly followed by a type
                        // 1 square becomes one row, and any other square is skipped. For example,
                        // types 3,1,2,3,1 give two rows, from the first two and the last two
                        // squares.
                        for (int i = 0; i + 1 < mSquares.size();) {
                            Square snapshots = mSquares.get(i);
                            Square collocation = mSquares.get(i + 1);

                            // 快照(3)后紧跟搭配(1)时组成一项
                            if (snapshots.getType() == 3 && collocation.getType() == 1) {
                                i += 2;
                                //创建快照对象
                                Snapshots mSnapshots = new Snapshots();
                                mSnapshots.setType(snapshots.getType());
                                mSnapshots.setPicUrl(snapshots.getPic());
                                mSnapshots.setMsg(snapshots.getmDesc());
                                //创建搭配对象
                                Collocation mCollocation = new Collocation();
                                mCollocation.setIsLike(collocation.getIsLike());
                                mCollocation.setId(collocation.getId());
                                mCollocation.setPicUrl(collocation.getPic());
                                //创建快照+搭配的model
                                SnapshotsAndCollocation itemSnapshotsCollocationView = new SnapshotsAndCollocation(3, mSnapshots, mCollocation);
                                //添加到list
                                mSnapshotsAndCollocationList.add(itemSnapshotsCollocationView);
                            } else {
                                ++i;
                            }
                        }
                        // Each row's collocation is joined to the full feed with the same id from
                        // the detail's feed list. Rows with no match get no feed, and for
                        // duplicate ids the last feed wins.
                        ArrayList<Feed> arrayList = mFeed.getmFeedInfo();
                        for (int i = 0; i < arrayList.size(); ++i) {
                            Feed feed = arrayList.get(i);
                            mFeedHashMap.put(feed.getId(), feed);
                        }
                        for (SnapshotsAndCollocation mSnapshotsAndCollocation : mSnapshotsAndCollocationList) {
                            if (mFeedHashMap.containsKey(mSnapshotsAndCollocation.getCollocation().getId())) {
                                mSnapshotsAndCollocation.setFeed(mFeedHashMap.get(mSnapshotsAndCollocation.getCollocation().getId()));
                            }
                        }
                        TYPE_COLLOCATION_BASE = Math.max(mSnapshotsAndCollocationList.size(), 1);
                    } else if (mFeed.getDetailType() == DETAIL_TYPE_SNAPSHOTS_SKU) {
                        mDetailType = DETAIL_TYPE_SNAPSHOTS_SKU;
                        ArrayList<Square> mSquares = mFeed.mDetailContent.getSquares();
                        // Same pairing as the snapshot-collocation case, except the second square
                        // must be type 2.
                        for (int i = 0; i + 1 < mSquares.size(); ) {
                            Square snapshots = mSquares.get(i);
                            Square sku = mSquares.get(i + 1);

                            // 快照(3)后紧跟商品(2)时组成一项
                            if (snapshots.getType() == 3 && sku.getType() == 2) {
                                i += 2;
                                Snapshots mSnapshots = new Snapshots();
                                mSnapshots.setType(snapshots.getType());
                                mSnapshots.setPicUrl(snapshots.getPic());
                                mSnapshots.setMsg(snapshots.getmDesc());

                                Sku mSku = new Sku();
                                mSku.setIsLike(sku.getIsLike());
                                mSku.setId(sku.getId());
                                mSku.setPicUrl(sku.getPic());
                                mSku.setMsg(sku.getmDesc());
                                mSku.setPrice("");
                                mSku.setSku(sku.getSku());

                                SnapshotsAndSku itemSnapshotsSkuView = new SnapshotsAndSku(4, mSnapshots, mSku);
                                mSnapshotsAndSkuList.add(itemSnapshotsSkuView);

                            } else {
                                ++i;
                            }
                        }
                        TYPE_COLLOCATION_BASE = Math.max(mSnapshotsAndSkuList.size(), 1);
                    }
                    // Order matters here: positions first (updateType), then the adapter
                    // (updateFeedData), then the page-view report, which needs mDetailType to be
                    // set.
                    updateType();
                    updateFeedData();
                    waitPvReport = false;
                    reportPVPtag();
                } else if (result == CircleConstants.APP_CIRCLE_DB_NO_DATA) {
                    showFeedDelMessage();
                } else {
                    showLoadFailTips();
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
     * Reads keyboard state from the container height: a drop means open, and a rise after the
     * first pass means closed. On every layout pass it also records the keyboard height for the
     * emoji panel.
     */
    private class OnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private View mView;

        public OnGlobalLayoutListener(View view) {
            mView = view;
        }

        @Override
        public void onGlobalLayout() {
            final int currentHeight = mView.getHeight();
            // The first shrink records the visible height used for reply scrolling; later opens
            // reuse it.
            if (currentHeight < mLastHeightOfContainer) { // 说明键盘弹出
                if (mHeightOfVisibility == 0)
                    mHeightOfVisibility = currentHeight;
                mKeyboardStateChangeListener.onOpen();
                isKeyboardOpen = true;
            } else if (currentHeight > mLastHeightOfContainer && mLastHeightOfContainer != 0) {
                mKeyboardStateChangeListener.onClose();

                // Rebinds the load-more row so its height is recomputed now that the flags have
                // changed.
                mAdapter.notifyItemChanged(TYPE_COMMENT_ITEM + mCommentList.size());
                isKeyboardOpen = false;
            }
            mLastHeightOfContainer = currentHeight;
            //获取软键盘高度，如果逐渐点击评论会逐渐修改表情键盘的高度
            Rect r = new Rect();
            mView.getWindowVisibleDisplayFrame(r);
            WindowManager wm = mWindow.getWindowManager();
            Display d = wm.getDefaultDisplay();
            int screenHeight;
            // Display.getSize needs API level 13; older systems use getHeight.
            if (Build.VERSION.SDK_INT >= 13) {
                Point size = new Point();
                d.getSize(size);
                screenHeight = size.y;
            } else {
                screenHeight = d.getHeight();
            }
            // The keyboard height is the screen height minus the bottom of the visible frame. Only
            // values above 100 px are stored as a shown keyboard's height.
            inputHeight = screenHeight - r.bottom;
            boolean keyboardShown = inputHeight > 100;
            if (keyboardShown) {
                SharedPreferenceUtils.putInt(OfficialCommentActivity.this, "inputLayoutHeight", inputHeight);
            }
        }
    }

    /**
     * Binds rows by their view type, which equals the fixed row positions. Content and comment
     * rows index into their lists by subtracting the first position of their block.
     */
    private class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
        private Context mContext;

        public CommentAdapter(Context context) {
            mContext = context;
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CommentViewHolder holder = null;
            if (viewType == TYPE_TOPIC) {
                View topicView = LayoutInflater.from(mContext).inflate(R.layout.item_official_topic_header, parent, false);
                holder = new CommentViewHolder(topicView, viewType, OfficialCommentActivity.this);
            } else if (viewType == TYPE_COLLOCATION) {
                if (mDetailType == DETAIL_TYPE_COLLOCATION) {
                    ItemCollocationView collocationView = new ItemCollocationView(mContext, null);
                    // Starts with zero height; onBindViewHolder gives it its real height unless a
                    // locate is running.
                    collocationView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    holder = new CommentViewHolder(collocationView, viewType, OfficialCommentActivity.this);
                } else if (mDetailType == DETAIL_TYPE_SKU) {
                    View singleCommodityView = LayoutInflater.from(mContext).inflate(R.layout.item_official_comment_single_commodity, parent, false);
                    holder = new CommentViewHolder(singleCommodityView, viewType, OfficialCommentActivity.this);
                } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                    View snapshotsCollocationonView = LayoutInflater.from(mContext).inflate(R.layout.item_official_comment_snapshots_collocation, parent, false);
                    holder = new CommentViewHolder(snapshotsCollocationonView, viewType, OfficialCommentActivity.this);
                } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_SKU) {
                    View snapshotsSkuonView = LayoutInflater.from(mContext).inflate(R.layout.item_official_comment_snapshot_commodity, parent, false);
                    holder = new CommentViewHolder(snapshotsSkuonView, viewType, OfficialCommentActivity.this);
                }
            } else if (viewType == TYPE_OFFICIAL_HEADER) {
                View view = getLayoutInflater().inflate(getResources().getLayout(R.layout.item_fashion_expert_recommended), parent, false);
                holder = new CommentViewHolder(view, viewType, OfficialCommentActivity.this);
            } else if (viewType == TYPE_LIKE) {
                // The like row also starts at zero height and stays that way while there are no
                // likes.
                View parentView = View.inflate(mContext, R.layout.item_like, null);
                parentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                holder = new CommentViewHolder(parentView, viewType, OfficialCommentActivity.this);
            } else if (viewType == TYPE_COMMENT_TOTAL) {
                View commentTotalView = View.inflate(mContext, R.layout.item_comment_header, null);
                commentTotalView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new CommentViewHolder(commentTotalView, viewType, OfficialCommentActivity.this);
            } else if (viewType == TYPE_COMMENT_ITEM) {
                View itemCommentView = LayoutInflater.from(mContext).inflate(R.layout.item_official_comment, parent, false);
                holder = new CommentViewHolder(itemCommentView, viewType, OfficialCommentActivity.this);
            } else {
                if (mIsFirstLoad) {
                    mIsFirstLoad = false;
                }
                View loadMoreView = View.inflate(mContext, R.layout.item_load_more, null);
                loadMoreView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder = new CommentViewHolder(loadMoreView, viewType, OfficialCommentActivity.this);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            if (holder.mViewType == TYPE_TOPIC) {
                View title = holder.itemView;

                // While locating, the header rows collapse to zero height so the comments start at
                // the top.
                if (mIsNeedToLocate && title.getLayoutParams() != null) {
                    title.getLayoutParams().height = 0;
                } else {
                    title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                ((ItemOfficiTopicView) title).setContent(mFeed.getCollocationPic(), mFeed.getMsg());

            } else if (holder.mViewType == TYPE_COLLOCATION) {
                View mRootView = holder.itemView;

                if (mIsNeedToLocate) {
                    mRootView.getLayoutParams().height = 0;
                } else {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // When not locating, content rows get the larger top margin, except SKU rows
                    // after the first.
                    if (mDetailType != DETAIL_TYPE_SKU || position == TYPE_COLLOCATION) { //只有单品的第一行增加了与热聊的间隔
                        CircleUtils.settingMarginTop(mContext, mRootView.getLayoutParams(), R.dimen.circle_space_large);
                    }
                }

                if (mDetailType == DETAIL_TYPE_COLLOCATION) {
                    // The data index is position minus TYPE_COLLOCATION, so position 1 binds the
                    // first item. An empty list collapses the single content row.
                    if (mFeedList.size() > 0) {
                        ((ItemCollocationView) mRootView).setFrom(from);
                        ((ItemCollocationView) mRootView).setFeed(mFeedList.get(position - TYPE_COLLOCATION), position);
                    } else {
                        mRootView.getLayoutParams().height = 0;
                    }
                } else if (mDetailType == DETAIL_TYPE_SKU) {
                    if (mSku2List.size() > 0) {
                        ItemSingleCommodityView skuView = (ItemSingleCommodityView) mRootView.findViewById(R.id.official_single_commodity);
                        skuView.setSKU(mSku2List.get(position - TYPE_COLLOCATION));
                        skuView.setFrom(from);
                    } else {
                        mRootView.getLayoutParams().height = 0;
                    }
                } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                    if (mSnapshotsAndCollocationList.size() > 0) {
                        ItemSnapshotsCollocationView snapshotsCollocationView = (ItemSnapshotsCollocationView) mRootView.findViewById(R.id.official_snapshot_collocation);
                        snapshotsCollocationView.setFrom(from);
                        snapshotsCollocationView.setSnapshotsAndCollocation(mSnapshotsAndCollocationList.get(position - TYPE_COLLOCATION), position);
                    } else {
                        mRootView.getLayoutParams().height = 0;
                    }
                } else if (mDetailType == DETAIL_TYPE_SNAPSHOTS_SKU) {
                    if (mSnapshotsAndSkuList.size() > 0) {
                        ItemSnapshotsCommodityView snapshotsSkuView = (ItemSnapshotsCommodityView) mRootView.findViewById(R.id.official_snapshot_commodity);
                        snapshotsSkuView.setSnapshotsAndSKU(mSnapshotsAndSkuList.get(position - TYPE_COLLOCATION), position);
                        snapshotsSkuView.setFrom(from);
                    } else {
                        mRootView.getLayoutParams().height = 0;
                    }
                }
            } else if (holder.mViewType == TYPE_OFFICIAL_HEADER) { // 时尚达人
                View mRootView = holder.itemView;
                if (mIsNeedToLocate) {
                    mRootView.getLayoutParams().height = 0;
                } else {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    CircleUtils.settingMarginTop(mContext, mRootView.getLayoutParams(), R.dimen.circle_space_large);
                }
                mDarenView = (DarenView) mRootView.findViewById(R.id.item_fashion_expert_recommended_expire_view);
                if (mFeed != null) {
                    mDarenView.setNickName(mFeed.getNikeName());
                    mDarenView.setAvatarSrc(mFeed.getHeadPic());
                    mDarenView.setUserType(mFeed.getUserType());
                    mDarenView.setTimestamp(TimeFormatUtils.format(mFeed.getCreateTime()));
                    mDarenView.showExtra(DarenView.EXTRA_TIME);
                    mDarenView.setUserId(mFeed.getUserId());
                    mDarenView.setRelation(getWid() == mFeed.getUserId() ? -1 : mFeed.getRelation());
                    mDarenView.setVipRank(mFeed.getVipRank());
                    mDarenView.setLevel(mFeed.getDarenLevel());
                    mDarenView.setItemClickListener(mOnItemClickListener);
                }
            } else if (holder.mViewType == TYPE_LIKE) {
                mLikeArea = holder.itemView;
                try {
                    // Any exception while laying out the like bar is printed, and the row is left
                    // as it is.
                    if (mIsNeedToLocate || mFeed == null || mFeed.getLikeCounts() <= 0) {
                        // 只要进来详情页 就添加，以免详情页喜欢数为零时无法成功喜欢搭配画报
                        mLikeArea.getLayoutParams().height = 0;

                    } else {
                        mLikeArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        CircleUtils.settingMarginTop(mContext, mLikeArea.getLayoutParams(), R.dimen.circle_space_large);
                    }
                    initLikeBar(mLikeArea, mFeed, holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (holder.mViewType == TYPE_COMMENT_TOTAL) {
                View commentTotalItemView = holder.itemView;
                mCommentTotalView = (TextView) commentTotalItemView.findViewById(R.id.id_comment_total);

                if (mFeed != null) {
                    int commentTotal = mFeed.getCommentCounts();
                    mCommentTotalView.setText("共" + commentTotal + "条评论");
                } else {
                    mCommentTotalView.setText("共0条评论");
                }


                // The type 6 notification opens the keyboard once, through the bottom-button path,
                // the first time the total row is bound.
                if (mNotificationType == 6 && mIsCommentKeyboardFirstLoad) {
                    mIsCommentKeyboardFirstLoad = false;
                    getUserInfo(true);
                    isClickBottomComment = true;
                    changeSoftKeyboardState(true, true);
                }
                // Measuring with unspecified sizes gives the row's natural height, which is cached
                // under key 0.
                commentTotalItemView.measure(0, 0);
                mCommentItemHeight.put(0, commentTotalItemView.getMeasuredHeight());
            } else if (holder.mViewType == TYPE_COMMENT_ITEM) {
                View mCommentItemView = holder.itemView;
                ItemCommentView itemView = (ItemCommentView) mCommentItemView.findViewById(R.id.official_comment);

                // Binds the comment at position minus TYPE_COMMENT_ITEM and hands the presenter to
                // the row for its own actions.
                int commentCounts = mCommentList.size();
                if (commentCounts > 0) {
                    Comment comment = mCommentList.get(position - TYPE_COMMENT_ITEM);
                    itemView.setComment(mFeed, comment, position, mPresenter);

                    // Only a row that has been laid out before has a height, so new rows are
                    // cached on a later rebind.
                    if (mCommentItemView.getHeight() != 0) {
                        mCommentItemHeight.put(position - TYPE_COMMENT_ITEM + 1, mCommentItemView.getMeasuredHeight());
                    }
                }
            } else if (holder.mViewType == TYPE_COMMENT_MORE) { //到底了
                int height = 0;
                View view = holder.itemView;

                // Sums the known heights of the total row and the comments, skipping missing keys.
                for (int i = 0; i <= mCommentList.size() + 1; ++i) {
                    if (mCommentItemHeight.containsKey(i)) {
                        height += mCommentItemHeight.get(i);
                    }
                }
                // After the bottom comment button or a type 4 or 5 notification, the row fills the
                // rest of the list so there is room to scroll the comments up. For example, a 1600
                // px list with a 100 px total row and two 200 px comments gives 1100 px; otherwise
                // the row is 70 dp.
                if (isClickBottomComment || mNotificationType == 5 || mNotificationType == 4) {
                    view.getLayoutParams().height = mRecyclerView.getHeight() - height;
                } else {
                    view.getLayoutParams().height = ConvertUtil.dip2px(OfficialCommentActivity.this, 70);
                }
                View rl_loading = view.findViewById(R.id.item_load_more_loading);
                View rl_nomore = view.findViewById(R.id.item_load_more_nomore);
                View rl_failed = view.findViewById(R.id.item_load_failed);
                if (mCommentList.isHasMore()) {
                    rl_loading.setVisibility(View.VISIBLE);
                    rl_nomore.setVisibility(View.INVISIBLE);
                    rl_failed.setVisibility(View.GONE);

                    long score = mCommentList.getNextScore();
                    // Requests the next page only when the feed has comments and either the cursor
                    // moved or the last request failed. Before the first page returns, the cursor
                    // and mLastScore are both 0, so binding the row does not repeat the request
                    // made in updateFeedData.
                    if (mFeed != null && mFeed.getCommentCounts() != 0 && (mHasNetworkError || score != mLastScore)) {
                        mLastScore = score;
                        fetchCommentList(mFeed.getId(), score, FETCH_COMMENT_COUNTS);

                        if (mHasNetworkError) {
                            mHasNetworkError = false;
                        }
                    }
                } else if (mHasNetworkError) {
                    rl_loading.setVisibility(View.INVISIBLE);
                    rl_nomore.setVisibility(View.INVISIBLE);
                    rl_failed.setVisibility(View.VISIBLE);
                    rl_failed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHasNetworkError = false;
                            // Retry requests the page that failed.
                            fetchCommentList(mFeed.getId(), mCommentList.getNextScore(), FETCH_COMMENT_COUNTS);
                        }
                    });
                } else {
                    TextView tv_content = (TextView) view.findViewById(R.id.tv_no_comment);
                    if (mCommentList.size() != 0) {
                        tv_content.setText("没有更多内容了");
                    } else {
                        tv_content.setText("喜欢这个内容吗？快来发表第一个评论吧~");
                    }
                    rl_loading.setVisibility(View.INVISIBLE);
                    rl_nomore.setVisibility(View.VISIBLE);
                    rl_failed.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Counts the fixed rows up to the first comment, one row per comment, and the load-more
         * row. With a base of 3 and two comments this is 7 + 2 + 1 = 10.
         */
        @Override
        public int getItemCount() {
            return TYPE_COMMENT_ITEM + mCommentList.size() + 1;
        }


        /**
         * The checks run in order. Position 0 is the topic, positions below TYPE_COLLOCATION_BASE
         * + 1 are content, the fixed rows match their own positions, the last position is
         * load-more, and the rest are comments.
         */
        @Override
        public int getItemViewType(int position) {
            return position == TYPE_TOPIC ? TYPE_TOPIC
                    : position < (TYPE_COLLOCATION_BASE + TYPE_COLLOCATION) ? TYPE_COLLOCATION
                    : position == TYPE_OFFICIAL_HEADER ? TYPE_OFFICIAL_HEADER
                    : position == TYPE_LIKE ? TYPE_LIKE
                    : position == TYPE_COMMENT_TOTAL ? TYPE_COMMENT_TOTAL
                    : position == getItemCount() - 1 ? TYPE_COMMENT_MORE
                    : TYPE_COMMENT_ITEM;
        }
    }

    /**
     * Holds the view type it was created for, which onBindViewHolder branches on, and forwards
     * clicks on attached views with the current adapter position.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ViewGroup mRootViewGroup;
        public int mViewType;
        private RecyclerViewClickListener mListener;

        public CommentViewHolder(View itemView, int viewType, RecyclerViewClickListener listener) {
            super(itemView);
            // Every row root must be a ViewGroup, or this cast throws.
            mRootViewGroup = (ViewGroup) itemView;
            mViewType = viewType;
            mListener = listener;
        }

        public void attachListener(View view) {
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.recyclerViewItemClicked(v, getAdapterPosition());
        }
    }

    /**
     * Appends comment pages and keeps the paging cursor and has-more flag in CommentList.
     */
    private class GetCommentsListener extends HttpListener<CircleGetFeedCommentList.Req, CircleGetFeedCommentList.Resp> {
        /**
         * A failure stops paging and marks the error, so the load-more row offers a retry.
         */
        @Override
        public void onFailure(String url, CircleGetFeedCommentList.Req req, Exception e) {
            mCommentList.setHasMore(false);
            mHasNetworkError = true;
        }

        @Override
        public void onSuccess(String url, CircleGetFeedCommentList.Req req, CircleGetFeedCommentList.Resp resp) {
            try {
                dismissLoading();
                int result = resp.result;
                if (result == 0) {
                    // The cursor and has-more flag are set before the comments are added; setting
                    // has-more to false rebinds the load-more row.
                    mCommentList.setNextScore(resp.ddwNextScore);
                    mCommentList.setHasMore(resp.dwHasMore);

                    ArrayList<Comment> list = resp.vecCommentInfo;
                    int count = list.size();
                    if (count > 0) {
                        mCommentList.addAll(list);
                    }
                    // Locating the notified comment is attempted only for notification types 4, 5
                    // and 6, and only after a page has been added.
                    if ((mNotificationType == 4 || mNotificationType == 5 || mNotificationType == 6) && mIsNeedToLocate) {
                        locateNotificationPosition(count); //滚动到第一条通知消息
                    }

                } else if (result == CircleConstants.APP_CIRCLE_DB_NO_DATA) {
                    showFeedDelMessage();
                }
            } catch (Exception e) {
                Log.e("onGetCommentsListener", e.toString());
                mCommentList.setHasMore(false);
                mHasNetworkError = true;
                mIsNeedToLocate = false;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Wraps the loaded comments together with the paging cursor and has-more flag. When comments
     * are added or removed, it keeps the feed's comment count, the bottom count and the adapter in
     * step.
     */
    private class CommentList {
        private LinkedList<Comment> mComments;
        private long mNextScore;
        /**
         * Starts true, so the load-more row asks for pages until a response says otherwise.
         */
        private boolean mHasMore;

        private CommentList() {
            mComments = new LinkedList<>();
            mNextScore = 0;
            mHasMore = true;
        }

        /**
         * Returns a new list, so callers cannot change the wrapped one.
         */
        public ArrayList get() {
            return new ArrayList<Comment>(mComments);
        }

        public void set(ArrayList<Comment> list) {
            mComments = new LinkedList<>(list);
            mAdapter.notifyItemRangeChanged(4, mCommentList.size() + 5 + 1);
        }

        /**
         * Pages are appended in the order they are received.
         */
        public void addAll(List<Comment> list) {
            mComments.addAll(list);
            mAdapter.notifyItemRangeChanged(4, mCommentList.size() + 5 + 1);
        }

        /**
         * Used for a comment just posted: it goes first, the feed's comment count rises by one,
         * and every row from the total row down is rebound.
         */
        public void addFirst(Comment comment) {
            mComments.addFirst(comment);

            mFeed.setCommentCounts(mFeed.getCommentCounts() + 1);
            mAdapter.notifyItemRangeChanged(TYPE_COMMENT_TOTAL, mAdapter.getItemCount());
            updateCommentTextCounts();
        }

        public long getNextScore() {
            return mNextScore;
        }

        public void setNextScore(long l) {
            mNextScore = l;
        }

        public boolean isHasMore() {
            return mHasMore;
        }

        /**
         * The server sends the flag as an int; any non-zero value means more.
         */
        public void setHasMore(int value) {
            setHasMore(value != 0);
        }

        /**
         * Only a false value rebinds the load-more row; after setting true, rebinding is left to
         * the caller, as refresh does.
         */
        public void setHasMore(boolean hasMore) {
            mHasMore = hasMore;
            if (mHasMore == false) {
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }
        }

        public Comment get(int index) {
            return mComments.get(index);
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
         * Removes only when the comment is present, so deleting the same comment twice changes the
         * counts once.
         */
        public void delete(Comment comment) {
            int index = mComments.indexOf(comment);
            if (index >= 0) {
                mComments.remove(index);
                mFeed.setCommentCounts(mFeed.getCommentCounts() - 1);
                mAdapter.notifyDataSetChanged();
                updateCommentTextCounts();
            }
        }
    }

    /**
     * Called by OnGlobalLayoutListener when the container shrinks or grows.
     */
    private interface OnKeyboardStateChangeListener {
        void onOpen();

        void onClose();
    }


    /**
     * Records tags by detail type and opens the home page of the user whose avatar was tapped; the
     * clicked view must be a LikeAvatarView.
     */
    private class OnAvatarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mFeed.getDetailType() == DETAIL_TYPE_COLLOCATION) {
                PtagUtils.addPtag("7296.9.10");
            } else if (mFeed.getDetailType() == DETAIL_TYPE_SKU) {
                PtagUtils.addPtag("7296.10.5");
            } else if (mFeed.getDetailType() == DETAIL_TYPE_SNAPSHOTS_COLLOCATION) {
                PtagUtils.addPtag("7296.11.5");
            } else if (mFeed.getDetailType() == DETAIL_TYPE_SNAPSHOTS_SKU) {
                PtagUtils.addPtag("7296.12.4");
            }
            LikeAvatarView avatarView = (LikeAvatarView) view;
            goToHomePageById(avatarView.getUserId());
        }
    }

    /**
     * Runs before the like bar is first drawn, works out how many avatars fit, and requests that
     * many likes.
     */
    private class OnDetectMaxLikeSizeListener implements ViewTreeObserver.OnPreDrawListener {
        @Override
        public boolean onPreDraw() {
            int width = mLikeBarLikeListContainer.getMeasuredWidth();
            Resources resources = getResources();
            int sizePerAvatar = resources.getDimensionPixelSize(R.dimen.circle_icon_size_large)
                    + resources.getDimensionPixelSize(R.dimen.circle_space_four) * 2;

            // One slot is kept for the count view. For example, a 1080 px bar with 120 px avatars
            // and 12 px spacing on each side fits 1080 / 144 = 7 slots, so 6 avatars.
            mMaxLikeSize = width / sizePerAvatar - 1;
            ViewTreeObserver observer = mLikeBarLikeListContainer.getViewTreeObserver();
            // Removed after one pass, so the measuring and the request happen once.
            observer.removeOnPreDrawListener(this);
            // The class lock and the flag together keep the like list request from being made
            // twice.
            synchronized (OfficialCommentActivity.class) {
                if (mFeedId != DEFAULT_VALUE) {
                    if (mHasDetectMaxLikeSize == false) {
                        mHasDetectMaxLikeSize = true;
                        mPresenter.fetchLikeList(mContext, mFeed.getId(), mMaxLikeSize);
                    }
                }
            }
            return true;
        }
    }

    /**
     * 点击返回处理
     */
    private class OnBackBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7186.1.1");
            // Records a tag, then runs the normal back handling and finishes the screen.
            onBackPressed();
            finish();
        }
    }
}
