/*
 * Shows one outfit feed with its comments and likes in a single RecyclerView, and lets the user
 * like it, collect it, comment on it and reply to comments. Rows 0–4 are fixed header rows (feed,
 * product tiles, total price, like bar, comment count), then one row per comment, then a trailing
 * load-more row. Data arrives through the presenter's ICommentActivityView callbacks and through
 * direct HTTP requests that run in a chain (product list, then prices, then stock, then tile
 * views). Those callbacks fill shared fields such as mFeed, mCommentList, skuItemList, skuViews
 * and zanViews, which the adapter reads whenever it binds a row. A global layout listener infers
 * keyboard open and close from the container height, and notification launches (types 4, 5 and 6)
 * collapse the header rows and scroll to the target comment.
 */
package com.jd.wxsq.jzcircle.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.Gravity;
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
import android.webkit.CookieManager;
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

import com.jd.wxsq.commonbusiness.AddressBean;
import com.jd.wxsq.commonbusiness.AddressSelector;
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
import com.jd.wxsq.jzitem.bean.SkuItemBean;
import com.jd.wxsq.jzcircle.bean.User;
import com.jd.wxsq.jzcircle.http.CircleGetFeedDetail;
import com.jd.wxsq.jzcircle.http.FavoriteSc;
import com.jd.wxsq.jzcircle.http.GetDapeiView;
import com.jd.wxsq.jzcircle.http.ItemView;
import com.jd.wxsq.jzsearch.http.PriceInfo;
import com.jd.wxsq.jzcircle.http.QueryStockStateListByArea;
import com.jd.wxsq.jzcircle.presenter.CommentActivityPresenter;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.utils.LinkMovementClickMethod;
import com.jd.wxsq.jzcircle.utils.StaticClassUtil;
import com.jd.wxsq.jzcircle.view.AbstractFeedView;
import com.jd.wxsq.jzcircle.view.DarenView;
import com.jd.wxsq.jzcircle.view.ICommentActivityView;
import com.jd.wxsq.jzcircle.view.LikeAvatarView;
import com.jd.wxsq.jzcircle.view.NormalFeedView;
import com.jd.wxsq.jzcircle.view.SkuPopupWindow;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.ItemAddDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.AddressUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.ScreenUtils;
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
 * 评论界面
 */
public class CommentActivity extends JzBaseActivity implements RecyclerViewClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener
        , ICommentActivityView {
    /**
     * Passed to the feed view as its "from" value when the feed row binds.
     */
    private static final String TAG = CommentActivity.class.getSimpleName();

    /**
     * Page size for every comment-list request. locateNotificationPosition also compares a page's
     * size against it: a short page means the whole list has arrived.
     */
    private static final int FETCH_COMMENT_COUNTS = 60;

    /**
     * Cached window, used to switch the soft input mode between pan (while the emoji panel
     * replaces the keyboard) and resize.
     */
    private Window mWindow;

    //布局； 上面是 点赞栏和 评论列表 ，下面是评论输入缓存区；下面是 点赞，评论，收藏 按钮
    private View mBackView;
    /**
     * Its click listener is replaced when the feed row binds: the feed owner gets the feed view's
     * more menu, anyone else gets its share menu.
     */
    private View mMoreBtn;
    private View mDapeiButtom;
    /**
     * Input bar. changeSoftKeyboardState shows and hides it, and the collect button ignores taps
     * while it is visible.
     */
    private View mInputButtom;
    /**
     * "Sending" indicator that takes the publish button's place while an add-comment request is in
     * flight (see switchPublishBtnState).
     */
    private View mPublishing;

    private View mMoreLikeLayout;
    private TextView mPublishBtn;
    /**
     * Comment input. The text watcher enables the publish button only while this field is
     * non-empty.
     */
    private EmojiconEditText mCommentEditText;

    private CheckBox emojiconButton; //表情按钮
    private FrameLayout emojiconLayout; //表情

    /**
     * Root layout. It plays the scale-in animations when the buy or address popup opens and the
     * scale-out animation when it closes.
     */
    private RelativeLayout mRoot;

    /**
     * Grid inside the product row. It is refilled from skuViews whenever that row binds.
     */
    public GridLayout mSkuGridView;

    /**
     * Buy button found during the total-price row bind. getAddress clicks it after an address
     * change, so it must have been bound before then.
     */
    public TextView mBuyButton;

    private RecyclerView mRecyclerView;
    private LayoutInflater mLayoutInflater;

    /**
     * Used to show and hide the soft keyboard. Several handlers null-check it before use.
     */
    private InputMethodManager mImm;

    /**
     * Feed view from the most recent feed-row bind. It supplies the share and more listeners used
     * by mMoreBtn.
     */
    private NormalFeedView mFeedView;

    private RecyclerView.Adapter mAdapter;

    /**
     * Users from the like-list response. fetchLikeListSuccess appends them, and initLikeListArea
     * turns each one into an avatar tile in zanViews.
     */
    private ArrayList<User> mLikeList = new ArrayList<>();
    private ViewGroup mLikeListContainer; // 喜欢列表容器
    private View mLikeArea; // 点赞区域

    private TextView mCommentTotalView; // 评论总数

    /**
     * Runs the like, comment and like-list requests and reports back through the
     * ICommentActivityView methods of this activity.
     */
    private CommentActivityPresenter mPresenter;
    /**
     * Null until the feed comes from the intent or from fetchFeedDetail, which is why most
     * handlers check it before use.
     */
    private Feed mFeed;
    /**
     * Pending comment or reply target. Tapping someone else's comment sets it; a successful send
     * clears it, and so does closing the keyboard with empty input and no reply name.
     */
    private Comment mCommentToPublish;

    // 喜欢栏、评论横幅、收藏
    private LinearLayout mLikeLayout;
    private LinearLayout mCommentLayout;
    /**
     * Comment count in the bottom bar. It shows the number when positive and the plain "评论" label
     * at zero.
     */
    private TextView mCommentTv;
    private LinearLayout mCollectLayout;

    /**
     * Word used in the "has been deleted" dialog. It is set from the notification type and stays
     * null when the page was not opened from a notification.
     */
    private String mMessage;

    /**
     * Heart icon in the like row. It stays null until that row binds, so updateLikeState checks it
     * before use.
     */
    private View likeIcon;
    /**
     * Heart icon in the bottom bar, looked up lazily by initLikeBar or updateLikeState.
     */
    private View likeIconButtom;

    private TextView likeBottom;
    private TextView likeTotalView;
    /**
     * Trailing "total likes" tile in the like list. The like-row bind inflates a new one each
     * time, and updateLikeState toggles it.
     */
    private View countLayout;

    // 来自通知时需要定位到对应评论
    private boolean mIsNeedToLocate;

    /**
     * 广播
     */
    private LocalBroadcastManager mBroadcastManager;

    /**
     * Opens the address selector on the show-city broadcast. Registered in onCreate and
     * unregistered in onDestroy.
     */
    private ShowCityPopWindowReceiver showCityPopWindowReceiver;

    /**
     * 缩放动画 1
     */
    private Animation mScalInAnimation1;
    /**
     * 缩放动画 2
     */
    private Animation mScalInAnimation2;
    /**
     * 缩放动画 3
     */
    private Animation mScalOutAnimation;

    /**
     * 消息通知类型
     */
    private int mNotificationType;

    /**
     * 上一次分发事件时 界面的可视高度
     */
    private int mLastHeightOfContainer;

    /**
     * 当前 Feed 所属用户的 ID
     */
    private long mFeedOwnerId;

    /**
     * 通知中需要定位的评论 ID
     */
    private long mCommentId;

    /**
     * 当前搭配 ID
     */
    private long mCollocationId;

    /**
     * 未获取时的默认值
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * 点赞列表的人数
     */
    private int mLikeCounts = DEFAULT_VALUE;

    /**
     * 评论列表的 item 总数
     */
    private int mCommentCounts = DEFAULT_VALUE;

    /**
     * 最大点赞人数
     */
    private int mMaxLikeSize;

    /**
     * Feed ID
     */
    private long mFeedId = DEFAULT_VALUE;

    /**
     * Product tile views, one per item in skuItemList. Null until the first stock response
     * succeeds; the product and price rows stay collapsed while it is null.
     */
    public View[] skuViews; // 横向SKU列表

    /**
     * 达人等级
     */
    private int mDarenLevel;

    /**
     * 记录最后一次请求评论时的 score
     */
    private long mLastScore;

    /**
     * 保存原始点赞数
     */
    private int mOriginLikeCounts;

    /**
     * 是否有网络错误
     */
    private boolean mHasNetworkError;

    /**
     * 是否检测过最大点赞人数
     */
    private boolean mHasDetectMaxLikeSize;

    /**
     * 是否已经发送广播
     */
    private boolean mHasSentBroadcast;

    /**
     * 是否是第一次加载
     */
    private boolean mIsFirstLoad = true;

    /**
     * Ensures a type-6 launch opens the keyboard only on the first bind of the comment-count row,
     * not on every rebind.
     */
    private boolean mIsCommentKeyboardFirstLoad = true;

    /**
     * 当前条目定位的位置
     */
    private int mCurrentPosition;

    /**
     * Last measured gap between the screen height and the bottom of the visible frame, written by
     * OnGlobalLayoutListener.
     */
    private int inputHeight = 0;

    /**
     * Set when "more" is pressed before the feed has loaded. The next feed-row bind performs the
     * share click and clears it.
     */
    private boolean mHasClickMoreBtn;

    /**
     * Products of the outfit. Element 0 also carries the delivery area (ids and names) read by
     * getStock, the buy popup and the address selector.
     */
    ArrayList<ProInfoBean> skuItemList = new ArrayList<ProInfoBean>();

    /**
     * Number of items whose warestatus is "1". Recomputed from zero on every stock response.
     */
    int hasStockSkuCount = 0;

    /**
     * Sum of the prices of those in-stock items. Recomputed together with hasStockSkuCount and
     * shown in the total-price row.
     */
    Double totalPrice = 0.0;
    /**
     * 是否点击了底部评论按钮
     */
    private boolean isClickBottomComment = false;
    /**
     * 是否点击了表情按钮
     */
    private boolean isClickEmojiButton = false;

    /**
     * 记录评论列表 item 的高度以便定位
     */
    private HashMap<Integer, Integer> mCommentItemHeight = new HashMap<>();

    /**
     * fixed 布局的高度
     */
    private int mHeightOfFixed;

    /**
     * 可视区域的高度
     */
    private int mHeightOfVisibility;

    /**
     * 往上移的高度
     */
    private int mHeightOfCommentView;

    /**
     * 评论列表
     */
    private CommentList mCommentList = new CommentList();

    /**
     * 点赞列表中的 view
     */
    public LinkedList<View> zanViews = new LinkedList<>();

    /**
     * 点赞列表的 item 监听
     */
    private OnAvatarClickListener mOnAvatarClickListener = new OnAvatarClickListener();

    /**
     * 弹窗消失后关闭页面
     */
    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Only the feed-deleted dialog gets this listener, so dismissing that dialog, or
            // letting it auto-dismiss, closes the page.
            CommentActivity.this.finish();
        }
    };

    /**
     * 描述行(话题和昵称)监听
     */
    private AbstractFeedView.DescriptionClickListener mDescriptionClick = new AbstractFeedView.DescriptionClickListener() {
        /**
         * 描述点击
         */
        @Override
        public void onDescClick(View v) {

        }

        /**
         * 话题点击
         */
        @Override
        public void onTopicClick() {
            // Each of these callbacks only records a click tag; none of them changes the page.
            PtagUtils.addPtag("7278.2.1");
        }

        /**
         * 昵称点击
         */
        @Override
        public void onNickNameClick() {
            PtagUtils.addPtag("7278.2.2");
        }
    };

    /**
     * 达人和关注行的监听
     */
    private DarenView.OnItemClickListener mDarenViewItemListener = new DarenView.OnItemClickListener() {
        /**
         * 头像点击
         */
        @Override
        public void onAvatarClick() {
            PtagUtils.addPtag("7278.1.3");
        }

        /**
         * 关注(加关注)
         */
        @Override
        public void onFollowClick() {
            PtagUtils.addPtag("7278.1.1");
        }

        /**
         * 取消关注(取消)
         */
        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7186.2.3");
        }
    };

    // 布局管理器
    LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(CommentActivity.this);

    /**
     * Builds the views, reads the intent, then registers the receiver. The loading overlay shown
     * here is dismissed by whichever of the feed, like-list or comment callbacks runs first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dapei_detail);
        mWindow = getWindow();
        showLoading("搭配正在加载中....", true);
        // The presenter gets this activity's toString() as an identity. The like and unlike event
        // handlers skip events carrying this value in "from", so this page's own actions are not
        // counted twice.
        mPresenter = new CommentActivityPresenter(this, toString());
        // Registered here and unregistered in onDestroy. The handlers for like, unlike, follow and
        // address events all depend on this registration.
        EventBus.getDefault().register(this);

        // initView must run before initData, because initData attaches a listener to
        // mCommentLayout and may call initFeed, and both use views found in initView.
        initView();
        initData(getIntent());

        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        showCityPopWindowReceiver = new ShowCityPopWindowReceiver();
        // Listens only for the show-city action and opens the address selector when it arrives.
        mBroadcastManager.registerReceiver(showCityPopWindowReceiver, new IntentFilter("com.jd.wxsq.app.ACTION_SHOW_CITY"));
    }


    /**
     * Only hides the loading overlay. mLikeCounts stays DEFAULT_VALUE, so updateLikeStatus keeps
     * ignoring like taps.
     */
    @Override
    public void fetchLikeListFailed() {
        try {
            dismissLoading();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * The view is redrawn from the feed itself: updateLikeState reads the like flag and the total
     * from the feed it is given.
     */
    @Override
    public void likedSuccess(Feed feed, UserInfoBean user) {
        updateLikeState(feed, user, mMaxLikeSize);
    }

    @Override
    public void likedFailed(Feed feed, UserInfoBean user) {

    }

    @Override
    public void dislikeSuccess(Feed feed, UserInfoBean user) {
        updateLikeState(feed, user, mMaxLikeSize);
    }

    @Override
    public void dislikeFailed(Feed feed, UserInfoBean user) {

    }

    /**
     * Events with an empty "from", or from this page, are skipped. Only a matching feed that is
     * not yet liked is incremented, so a repeated event cannot double-count (for example, 7 likes
     * with isLike 0 becomes 8 with isLike 1).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedLikeEvent(FeedLikeEvent event) {
        if (TextUtils.isEmpty(event.from) || event.from.equals(toString())) {
            return;
        }
        // 来自其它界面需要自加
        if (mFeed.getIsLike() == 0 && event.feedId == mFeed.getId()) {
            mFeed.setLikeCounts(mFeed.getLikeCounts() + 1);
            mFeed.setIsLike(1);
            updateLikeState(mFeed, event.user, mMaxLikeSize);
        }
    }

    /**
     * Mirror of getFeedLikeEvent: it decrements only when the feed is currently liked and the ids
     * match. For example, 8 likes with isLike 1 becomes 7 with isLike 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedUnlikeEvent(FeedUnlikeEvent event) {
        if (TextUtils.isEmpty(event.from) || event.from.equals(toString())) {
            return;
        }

        // 来自其它界面需要自减
        if (mFeed.getIsLike() == 1 && event.feedId == mFeed.getId()) {
            mFeed.setLikeCounts(mFeed.getLikeCounts() - 1);
            mFeed.setIsLike(0);
            updateLikeState(mFeed, event.user, mMaxLikeSize);
        }
    }

    /**
     * The publish button is restored for every result code. Only code 0 clears the input and the
     * pending target; the other codes keep the typed text so the user can retry.
     */
    @Override
    public void addCommentSuccess(int reCode, Comment comment) {
        switchPublishBtnState(true);
        dismissLoading();
        switch (reCode) {
            case 0:
                mCommentToPublish = null;
                mCommentEditText.setHint("");
                mCommentEditText.setText("");
                Toast.makeText(getApplicationContext(), "成功发送", Toast.LENGTH_SHORT).show();
                // addFirst also raises the feed's comment count and updates the bottom-bar label.
                mCommentList.addFirst(comment);
                // Position 5 is the first comment row, because positions 0–4 are the header rows,
                // so this scrolls to the newly added comment.
                mRecyclerView.getLayoutManager().scrollToPosition(5);
                mImm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
                break;
            case CircleConstants.APP_CIRCLE_TWS_FREQUEN_LIMIT:
                Toast.makeText(getApplicationContext(), "您评论发布太快了,请稍候再发布", Toast.LENGTH_SHORT)
                        .show();
                break;
            case CircleConstants.APP_CIRCLE_TWS_CHECK_PROFILE_SILENT:
                Toast.makeText(getApplicationContext(),
                        "你因发表违规评论，已被禁言48小时。请在解禁后发表友善评论哦~", Toast.LENGTH_LONG).show();
                break;
            case CircleConstants.APP_CIRCLE_TWS_CHECK_PROFILE_SILENT_FOREVER:
                Toast.makeText(getApplicationContext(),
                        "你因多次发表违规评论，已被永久禁言。如需发表评论，请重新注册账号，并发表友善评论哦~",
                        Toast.LENGTH_LONG).show();
                break;
            // The feed no longer exists: the dialog's dismiss listener closes the page.
            case CircleConstants.APP_CIRCLE_DB_NO_DATA:
                mCommentToPublish = null;
                showFeedDelMessage();
                break;
            case CircleConstants.APP_CIRCLE_WORD_FILTER_ERR:
                Toast.makeText(getApplicationContext(),
                        "您输入的信息包含敏感词,请修改后再发布", Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
        }

    }

    /**
     * Re-enables sending. The typed text stays in the field.
     */
    @Override
    public void addCommentFailed() {
        switchPublishBtnState(true);
        dismissLoading();
    }

    /**
     * Runs for every result code; only the accepted codes below change the list.
     */
    @Override
    public void delCommentSuccess(int reCode, Comment comment) {
        dismissLoading();
        // APP_CIRCLE_DB_NO_DATA is also accepted here, so the comment is still removed locally.
        if (reCode == 0 || reCode == CircleConstants.APP_CIRCLE_DB_NO_DATA) {
            Toast.makeText(getApplicationContext(), "成功删除", Toast.LENGTH_SHORT).show();
            // delete finds the comment with indexOf, decrements the feed's count and rebinds every
            // row. Nothing happens if the comment is not found.
            mCommentList.delete(comment);
        }
    }

    @Override
    public void delCommentFailed() {
        dismissLoading();
    }

    /**
     * The cursor and the has-more flag are stored before the page is appended, so the load-more
     * row sees the new values when it rebinds.
     */
    @Override
    public void fetchCommentListSuccess(int resCode, long ddwNextScore, int dwHasMore, ArrayList<Comment> vecCommentList) {
        dismissLoading();
        mCommentList.setNextScore(ddwNextScore);
        mCommentList.setHasMore(dwHasMore);
        int size = vecCommentList.size();
        if (size > 0) {
            mCommentList.addAll(vecCommentList);
        }
        // A type-6 launch tries to locate its target comment after each page, using that page's
        // size to tell whether the list is complete.
        if (mNotificationType == 6 && mIsNeedToLocate) {
            locateNotificationPosition(size);
        }
    }

    /**
     * Clears has-more, which rebinds the load-more row, and sets the error flag, which makes that
     * row show its retry view.
     */
    @Override
    public void fetchCommentListFailed() {
        mCommentList.setHasMore(false);
        mHasNetworkError = true;
    }

    @Override
    public void feedAlreadyDeleted() {
        showFeedDelMessage();
    }

    /**
     * Finds the header, list, input and bottom-bar views and wires their listeners. The publish
     * button starts unclickable until text is typed.
     */
    private void initView() {
        // (标题)
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("评论详情");
        // 返回按钮
        mBackView = findViewById(R.id.id_back_btn);
        mBackView.setOnClickListener(new OnBackBtnClickListener());
        // 更多按钮
        mMoreBtn = findViewById(R.id.id_more_btn);
        mMoreBtn.setOnClickListener(new OnMoreBtnClickListener());
        // 列表
        mRecyclerView = (RecyclerView) findViewById(R.id.id_comment_recycler);
        // The shared layout manager is used, so the locate and keyboard handlers can call
        // scrollToPositionWithOffset on it.
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new CommentAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // 评论输入框
        mCommentEditText = (EmojiconEditText) findViewById(R.id.id_collocation_comment);
        mCommentEditText.addTextChangedListener(mTextWatcher);
        // 发送按钮
        mPublishBtn = (TextView) findViewById(R.id.id_publish_comment);
        mPublishBtn.setOnClickListener(mOnPublishListener);
        mPublishBtn.setClickable(false);
        // 发送中...
        mPublishing = findViewById(R.id.id_publishing_btn);
        mPublishing.setVisibility(View.GONE);
        View container = findViewById(R.id.id_comment_container);
        // Keyboard open and close are inferred from height changes of this container (see
        // OnGlobalLayoutListener).
        OnGlobalLayoutListener globalLayoutListener = new OnGlobalLayoutListener(container);
        container.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        emojiconLayout = (FrameLayout) findViewById(R.id.emojicons);//表情
        emojiconButton = (CheckBox) findViewById(R.id.emojicon_btn);//表情按钮

        // Puts the emoji grid fragment into the panel. Its callbacks come back to
        // onEmojiconClicked and onEmojiconBackspaceClicked.
        setEmojiconFragment(false);

        emojiconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keyboard height stored by OnGlobalLayoutListener, with 800 px as the fallback
                // when none has been stored yet. The panel is sized to match it so the layout does
                // not jump.
                final int inputHeight = SharedPreferenceUtils.getInt(CommentActivity.this, "inputLayoutHeight", 800);
                final View view = getCurrentFocus();//当前焦点定位
                if (emojiconLayout.getLayoutParams().height != inputHeight) {//需要弹出的软件盘与表情区域一样高
                    emojiconLayout.getLayoutParams().height = inputHeight;
                    emojiconLayout.requestLayout();
                }
                // Pan mode keeps the window from resizing while the keyboard and the panel swap
                // places.
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // A CheckBox toggles before its click listener runs, so this reads the state after
                // the tap: checked means the panel should open.
                if (emojiconButton.isChecked()) { //表情按钮为打开状态
                    emojiconLayout.setVisibility(View.VISIBLE);
                    if (mImm != null) {
                        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);//关闭软件盘
                        isClickEmojiButton = true; //表情按钮点击状态
                    }
                } else {
                    // Closing the panel brings the keyboard back and clears the emoji flag, so a
                    // later keyboard close can also hide the input bar.
                    mImm.showSoftInput(mCommentEditText, InputMethodManager.SHOW_FORCED);//唤起软键盘
                    isClickEmojiButton = false;
                    // The runnable is posted 300 ms later, giving the keyboard time to appear
                    // first.
                    new StaticClassUtil.MyHandler().postDelayed(new StaticClassUtil.HideEmojionRunnable(emojiconLayout, emojiconButton, mWindow), 300);
                }
            }
        });
        // Touching the input while the panel is open unchecks the emoji button and asks for the
        // keyboard.
        mCommentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (emojiconButton.isChecked()) {
                    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    emojiconButton.setChecked(false);
                }
                mImm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                // Returns false so the EditText still handles the touch itself (focus and cursor
                // placement).
                return false;
            }
        });

        mDapeiButtom = findViewById(R.id.id_dapei_buttom_area);

        mInputButtom = findViewById(R.id.id_comment_area);
        // 喜欢、评论、收藏
        mLikeLayout = (LinearLayout) findViewById(R.id.ll_like);
        mCommentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        mCommentTv = (TextView) mCommentLayout.findViewById(R.id.tv_comment);
        mCollectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        // 布局的根元素
        mRoot = (RelativeLayout) findViewById(R.id.rl_root);
        // 弹出层动画
        mScalInAnimation1 = AnimationUtils.loadAnimation(this, R.anim.root_in);
        mScalInAnimation2 = AnimationUtils.loadAnimation(this, R.anim.root_in2);
        mScalOutAnimation = AnimationUtils.loadAnimation(this, R.anim.root_out);
        // When the first scale-in animation ends, the second one starts (see ScalInAnimation1).
        mScalInAnimation1.setAnimationListener(new ScalInAnimation1());
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 显示表情区域
     */
    private void showEmojiconLayout() {
        emojiconLayout.setVisibility(View.VISIBLE);
        emojiconButton.setChecked(true);
    }

    /**
     * Also restores resize mode, so the list shrinks for the keyboard again once the panel is
     * gone.
     */
    private void hideEmojiconLayout() {
        emojiconLayout.setVisibility(View.GONE);
        emojiconButton.setChecked(false);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Replaces whatever fragment the panel holds. The flag chooses the emoji set and is passed
     * straight to the fragment factory.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {//这里处理设置默认表情类型
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, JZEmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    /**
     * The grid fragment calls this because the activity implements its click listener interface;
     * the emoji is inserted into the comment input.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mCommentEditText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(mCommentEditText);
    }

    /**
     * Reads the launch parameters. Launches without a feed id get the feed id later from
     * getCollectState's response.
     */
    private void initData(Intent intent) {
        if (null != intent) {
            /* 拿到前一个界面传递的参数 */
            mDarenLevel = intent.getIntExtra("wDarenLevel", 0);
            mCommentId = intent.getLongExtra("commentId", DEFAULT_VALUE);
            mCollocationId = intent.getLongExtra("collocationId", DEFAULT_VALUE);
            mNotificationType = intent.getIntExtra("type", DEFAULT_VALUE);
            // Types 4, 5 and 6 come from notifications and need scrolling to a comment, so the
            // header rows start collapsed.
            if (mNotificationType == 4 || mNotificationType == 5 || mNotificationType == 6) {
                mIsNeedToLocate = true;
            }
            initNotificationDelMessage(mNotificationType);
            /* fixed 布局的高度由输入框和列表头决定 */
            Resources resources = getResources();
            int heightOfEditArea = resources.getDimensionPixelOffset(R.dimen.circle_height_forty_six);
            int heightOfHeader = resources.getDimensionPixelOffset(R.dimen.circle_height_fifty);
            // Height of the fixed part (input bar plus list header). The keyboard-open handler
            // subtracts it to work out the scroll offset.
            mHeightOfFixed = heightOfEditArea + heightOfHeader;
            // Default height of a comment row for the offset calculation. It is overwritten with
            // the real height of a tapped row.
            mHeightOfCommentView = resources.getDimensionPixelOffset(R.dimen.circle_height_sixty);
            final long feedId = intent.getLongExtra("feedId", DEFAULT_VALUE);
            // With no owner id passed, the logged-in user is assumed to own the feed.
            mFeedOwnerId = intent.getLongExtra("userId", UserDao.getLoginWid());
            // With a feed id, the feed comes from the intent or is fetched, and the first comment
            // page is requested at once with cursor 0.
            if (feedId != DEFAULT_VALUE) {
                mFeedId = feedId;
                // No feed object in the intent: it is fetched, and initFeed runs once the response
                // arrives.
                if (null == intent.getParcelableExtra("feed")) {
                    fetchFeedDetail(feedId, mFeedOwnerId, false);
                } else {
                    /* 获得 feed */
                    mFeed = intent.getParcelableExtra("feed");
                    initFeed();
                }
                /* 初始化评论列表 */
                mPresenter.fetchCommentList(this, mFeedId, mCommentList.getNextScore(),
                        FETCH_COMMENT_COUNTS);
            } else {
                // 拿到收藏状态
                getCollectState();
            }
            // 设置评论监听
            mCommentLayout.setOnClickListener(new View.OnClickListener() {
                // Tapping "comment" in the bottom bar opens the login screen if needed, opens the
                // input bar and rebinds the load-more row (position size + 5). With
                // isClickBottomComment set, that row stretches to fill the remaining height.
                @Override
                public void onClick(View v) {
                    PtagUtils.addPtag("7379.2.12");
                    getUserInfo(true);
                    isClickBottomComment = true;
                    changeSoftKeyboardState(true, false);
                    mAdapter.notifyItemChanged(mCommentList.size() + 5);
                    hideEmojiconLayout();
                }
            });
        }
    }

    /**
     * Type 5 uses the reply word; every other type uses the comment word. DEFAULT_VALUE leaves
     * mMessage unset.
     */
    private void initNotificationDelMessage(int notificaitonType) {
        if (notificaitonType != DEFAULT_VALUE) {
            switch (notificaitonType) {
                case 4:
                    mMessage = "评论";
                    break;
                case 5:
                    mMessage = "回复";
                    break;
                default:
                    mMessage = "评论";
                    break;
            }
        }
    }

    /**
     * Requests the feed detail. isRetry travels with the listener: the first failure retries once,
     * and a second failure shows the failure cover.
     */
    private void fetchFeedDetail(final long feedId, long userId, Boolean isRetry) {
        showLoading("正在加载...");
        CircleGetFeedDetail.Req req = new CircleGetFeedDetail.Req();
        req.ddwFeedId = feedId;
        req.ddwUserId = userId;
        req.ddwWatcherId = UserDao.getLoginWid();
        req.dwOption = 100;
        HttpJson.get(this, "http://wq.shop.example/appcircle/CircleGetFeedDetail", req, "", new OnGetFeedDetailListener(feedId, userId, isRetry));
    }

    /**
     * Runs once mFeed is available. It finishes setting up the page that depends on the feed.
     */
    private void initFeed() {
        // 来自评论通知时才会传递 darenLevel 的值
        if (mDarenLevel != 0) {
            // A daren level of 0 means the launch did not pass one, so the feed keeps its own
            // value.
            mFeed.setDarenLevel(mDarenLevel);
        }
        // The feed's collocation id replaces any value from the intent; the product, collect and
        // local-record requests all use it.
        mCollocationId = mFeed.getCollocationId();
        // 点击流
        String url = "http://wqs.shop.example/app/suit/style11/collocation_detail.shtml?id=" + mCollocationId;
        // Logs a page view with the outfit's page address as the key.
        Hermes.logPv(getApplicationContext(), new Hermes.V(getApplicationContext(), url), url, url);
        // hasOnClickListeners exists only from API 15. A listener on the collect button means
        // changeCollectState has already run, so the state is not requested again.
        if (Build.VERSION.SDK_INT >= 15) {
            if (!mCollectLayout.hasOnClickListeners()) {
                getCollectState();
            }
        } else {
            getCollectState();
        }
        // 请求商品信息
        getSkuList(false);
        // 喜欢监听
        mLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7377.2.6");
                updateLikeStatus();
            }
        });
        // 未点赞前的点赞数
        mOriginLikeCounts = mFeed.getLikeCounts();
        // 点赞列表有值就更新后，再显示
        if (mLikeCounts != DEFAULT_VALUE) {
            // The like list arrived before the feed, so its total takes the place of the feed's
            // count.
            mFeed.setLikeCounts(mLikeCounts);
            mLikeListContainer.setVisibility(View.VISIBLE);
        } else {
            // Count zeroed until the like list arrives, which keeps the like row collapsed (its
            // bind hides it when the count is 0 or less). onStop restores the original count if
            // the list never arrives.
            mFeed.setLikeCounts(0);
        }
        //当评论总数为负1时,以评论列表总数量为依赖
        if (mFeed.getCommentCounts() == DEFAULT_VALUE) {
            // A count of DEFAULT_VALUE is replaced by mCommentCounts, and the comment-count row
            // (position 4) is redrawn.
            mFeed.setCommentCounts(mCommentCounts);
            mAdapter.notifyItemChanged(4);//执行更新
        }
        int commentCounts = mFeed.getCommentCounts();
        // Shows the count when positive, otherwise the plain "评论" label.
        mCommentTv.setText(commentCounts > 0 ? ConvertUtil.toString(commentCounts) : "评论");
        // 有过滚动定位不重置数据
        if (mNotificationType != 6 || !isKeyboardOpen) {
            // 重置数据
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Decides where a notification launch should scroll. It clears mIsNeedToLocate once done, so
     * the header rows can expand again.
     */
    private void locateNotificationPosition(int size) {
        // A comment id of 0 names no target, so locating is switched off.
        if (0 == mCommentId) {
            mIsNeedToLocate = false;
        }
        // 在评论总数为 0 时,处理不能回复的情况
        if (0 == mCommentCounts && mIsNeedToLocate) {//是否可定位与评论总数不对应
            // The target cannot exist when the total is 0, so the "deleted" dialog is shown and
            // closes itself after 2 s.
            autoDismiss(createDialog(mMessage + "已被删除"), 2000);
            mIsNeedToLocate = false;
        }
        // DEFAULT_VALUE means no comment id came with the launch.
        if (mIsNeedToLocate && DEFAULT_VALUE != mCommentId) {
            // The page just fetched was empty, so the target is gone.
            if (0 == size) {
                autoDismiss(createDialog(mMessage + "已被删除"), 2000);
            } else {
                Comment comment = new Comment();
                comment.setId(mCommentId);
                // The probe carries only the id, so the target is found only if Comment equality
                // matches on id.
                int indexOfComment = mCommentList.indexOf(comment);
                if (indexOfComment >= 0) {
                    // The list index is turned into an adapter position by skipping the 5 header
                    // rows: index 2 becomes position 7, which is scrolled to the top.
                    mCurrentPosition = indexOfComment + 5;
                    mLinearLayoutManager.scrollToPositionWithOffset(mCurrentPosition, 0);
                } else if (size < FETCH_COMMENT_COUNTS) {
                    autoDismiss(createDialog(mMessage + "已被删除"), 2000);
                } else {
                    // Not found in a full page: the target may lie further on, so the view settles
                    // on the first comment.
                    mLinearLayoutManager.scrollToPositionWithOffset(5, 0);
                }
            }
            mIsNeedToLocate = false;
            // Rebinds rows 0–2 (feed, products, price). Their binds read mIsNeedToLocate, now
            // false, and restore their heights.
            mAdapter.notifyItemRangeChanged(0, 3);
        }
    }

    /**
     * 请求点赞成功后的回调
     */
    @Override
    public void fetchLikeListSuccess(int reCode, ArrayList<User> likeList, int totalCounts) {
        // Like list arrived: avatar tiles are built for these users and the like row (position 3)
        // is redrawn to place them.
        dismissLoading();
        mLikeList.addAll(likeList);
        // This is the only place mLikeCounts leaves DEFAULT_VALUE, which updateLikeStatus uses to
        // tell whether likes may be toggled.
        mLikeCounts = totalCounts;
        // 初始化点赞列表
        initLikeListArea(mMaxLikeSize, mLikeCounts);
        // If the feed has not arrived yet, initFeed later copies mLikeCounts into it instead.
        if (null != mFeed) {
            mFeed.setLikeCounts(mLikeCounts);
            mLikeListContainer.setVisibility(View.VISIBLE);
            mAdapter.notifyItemChanged(3);
        }
    }

    /**
     * Inflates one avatar tile per user in mLikeList and appends it to zanViews. The tiles are
     * inflated against the container but not attached; the like-row bind attaches them.
     */
    private void initLikeListArea(int maxLikeSize, int likeCounts) {
        //获取 item_like_avatar 布局里面的控件 并赋值
        if (mLikeList.size() > 0) {
            // Builds a tile for every user in mLikeList, so it relies on being called once per
            // list load.
            final int initSize = mLikeList.size();
            for (int i = 0; i < initSize; ++i) {
                ViewGroup parentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_like_avatar,
                        mLikeListContainer, false);
                User userLike = mLikeList.get(i);
                LikeAvatarView likeAvatarView = (LikeAvatarView) parentView.findViewById(R.id.id_like_avatar);
                likeAvatarView.setUserId(userLike.getId());
                ImageLoader.getInstance().displayImage(
                        mLikeList.get(i).getAvatarSrc(), likeAvatarView,
                        R.drawable.empty_photo, R.drawable.empty_photo,
                        R.drawable.empty_photo);
                View vSignView = parentView.findViewById(R.id.id_v_sign);
                // The V badge is hidden only when the user's VIP rank is 0.
                vSignView
                        .setVisibility(userLike.getVipRank() == 0 ? View.GONE
                                : View.VISIBLE);
                likeAvatarView.setOnClickListener(mOnAvatarClickListener);
                zanViews.add(parentView);
            }
        }
    }

    /**
     * 初始化喜欢栏
     */
    private void initLikeBar(View parent,
                             Feed feed, CommentViewHolder holder) {
        // Like area and more icon send their clicks through the holder to recyclerViewItemClicked,
        // with the row's adapter position.
        if (null != feed) {
            //父类的 布局 中 id_like_more
            View likeArea = parent.findViewById(R.id.id_like_icon_area);
            holder.attachListener(likeArea);
            View moreIcon = parent.findViewById(R.id.id_like_more);
            holder.attachListener(moreIcon);
            likeIcon = likeArea.findViewById(R.id.id_collocation_like);
            likeBottom = (TextView) findViewById(R.id.tv_like);
            if (likeIconButtom == null) {
                likeIconButtom = findViewById(R.id.id_like);
            }
            // Only sets the selected state. Unselecting when the feed is not liked is left to
            // updateLikeState.
            if (feed.getIsLike() == 1) {//自己是否点过赞的状态
                likeIcon.setSelected(true);
                likeIconButtom.setSelected(true);
            }
            int likeCounts = feed.getLikeCounts();//获取赞 数量
            // Shows the count when positive, otherwise the plain "喜欢" label.
            likeBottom.setText(likeCounts > 0 ? com.jd.wxsq.jztool.ConvertUtil.toString(likeCounts) : "喜欢");
        }
    }

    /**
     * 初始化评论中的一条评论条目
     */
    private void initCommentItem(View parent, Feed feed,
                                 final Comment comment, int position) {
        // 头像
        ImageView avatarView = (ImageView) parent.findViewById(R.id.id_avatar_img);
        // Fills one comment row. Rows are recycled, so every view and listener is set again on
        // each bind.
        ImageLoader.getInstance().displayImage(
                comment.getSponsorAvatarSrc(), avatarView,
                R.drawable.empty_photo, R.drawable.empty_photo,
                R.drawable.empty_photo);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7278.5.1");
                goToHomePageById(comment.getSponsorId());
            }
        });
        // 加V
        View vSignView = parent.findViewById(R.id.id_v_sign);
        int sponsorVipRank = comment.getSponsorVipRank();
        if (sponsorVipRank == 0) {
            vSignView.setVisibility(View.GONE);
        } else {
            vSignView.setVisibility(View.VISIBLE);
        }
        // 昵称
        TextView nikeNameView = (TextView) parent.findViewById(R.id.id_nikename);
        String nikeNameOfSponsor = comment.getSponsorNickName();
        nikeNameView.setText(CircleUtils.Text.decode(nikeNameOfSponsor));
        // 评论时间
        TextView createTimeView = (TextView) parent.findViewById(R.id.id_comment_publish_date);
        createTimeView.setText(TimeFormatUtils.format(comment.getCreateTime()));

        TextView contentView = (TextView) parent.findViewById(R.id.id_comment_content);
        String content = comment.getContent();
        // Property 1 is what publishing sets for a comment on the feed itself, so the content is
        // shown as is. Any other value is shown as "回复 name:content".
        if (comment.getProperty() == 1) {
            contentView.setText(content);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String nickName = CircleUtils.Text.decode(comment.getReceiverNickName());
            long receiverId = comment.getReceiverId();
            String reply = "回复 ";
            UserInfoBean userInfoBean = getUserInfo(false);
            // A reply addressed to the logged-in user shows "我" instead of that user's nickname.
            if (null != userInfoBean && receiverId == userInfoBean.getWid()) {
                nickName = "我";
            }
            NickNameClickableSpan nickNameClickableSpan = new NickNameClickableSpan(comment);
            builder.append(reply).append(nickName).append(":").append(CircleUtils.Text.decode(content));
            // The clickable span covers only the name. With "回复 " (3 chars) and the name "Amy", it
            // spans [3, 6).
            int length = reply.length();
            builder.setSpan(nickNameClickableSpan, length, length + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(builder);
            // Without this movement method the span would not receive taps.
            contentView.setMovementMethod(LinkMovementClickMethod.getInstance());
        }
        // Listener setup depends on who wrote the comment and who owns the feed.
        initCommentClickListener(parent, nikeNameView, feed, comment, position);
    }

    /**
     * 根据id进入其他用户主页
     */
    private void goToHomePageById(long userId) {
        // The target user's id is passed under "userId".
        Intent selfHomePageIntent = new Intent(CommentActivity.this, PersonalHomePageActivity.class);
        selfHomePageIntent.putExtra("userId", userId);
        startActivity(selfHomePageIntent);
    }

    /**
     * 设置评论的长按监听和点击监听
     */
    private void initCommentClickListener(View parent,
                                          TextView nikeNameView, Feed feed, final Comment comment, int position) {
        // Listener rules: logged out or no feed, a tap replies. Own comment: no tap action,
        // long-press deletes, and the name shows "我". Someone else's comment: a tap replies, and a
        // long-press also deletes when the user owns the feed.
        UserInfoBean user = getUserInfo(false);
        // The long-click listener is cleared first because a recycled row may still hold one from
        // its previous comment.
        parent.setOnLongClickListener(null);
        OnClickCommentContentListener onClickCommentContentListener = new OnClickCommentContentListener(comment, position);
        if (null == user || null == feed) {
            parent.setOnClickListener(onClickCommentContentListener);
            return;
        }
        boolean isMyCollocation = (feed.getUserId() == user.getWid());
        boolean isMyComment = (comment.getSponsorId() == user.getWid());
        if (isMyComment) {
            parent.setOnClickListener(null);
            parent.setOnLongClickListener(new OnCommentLongClick(comment));
            nikeNameView.setText("我");
        } else {
            parent.setOnClickListener(onClickCommentContentListener);
            if (isMyCollocation) {
                parent.setOnLongClickListener(new OnCommentLongClick(comment));
            }
        }
    }

    /**
     * 创建要被发起的评论
     */
    private Comment createCommentToPublish(Comment comment) {
        // Makes an empty comment addressed to the tapped comment's author. The caller records it
        // as mCommentToPublish, and the publish listener later marks it property 2.
        Comment commentToPublish = new Comment();
        String nicknameOfSponsor = CircleUtils.Text.decode(comment.getSponsorNickName());
        commentToPublish.setReceiverId(comment.getSponsorId());
        commentToPublish.setReceiverNickName(nicknameOfSponsor);
        mCommentEditText.setHint("回复 " + nicknameOfSponsor + ":");
        mCommentEditText.setFocusableInTouchMode(true);
        mCommentEditText.requestFocus();
        // The keyboard is requested 100 ms later, after focus has settled.
        new StaticClassUtil.MyHandler().postDelayed(new StaticClassUtil.ShowSoftInputRunable(mImm, mCommentEditText), 100);
        return commentToPublish;
    }

    /**
     * 显示评论菜单
     */
    private void showCommentMenu(final Comment comment) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.JzAlertDialogWhite).create();
        try {
            // The yes button deletes the comment only when the feed is loaded, because the feed
            // owner id goes into the request.
            final JzAlertDialogWhite alert = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_YESNO);
            alert.setMessage("", "确定删除该评论？");
            alert.setYesButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PtagUtils.addPtag("7186.4.3");
                        if (null != mFeed) {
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
     * 删除评论
     */
    private void deleteComment(Comment comment, long feedOwnerId) {
        // The result comes back through delCommentSuccess or delCommentFailed.
        mPresenter.delComment(this, comment, feedOwnerId);
    }

    /**
     * 创建提示弹窗
     */
    private AlertDialog createDialog(String message) {
        AlertDialog alertDialog = null;
        try {

            // Returns null if building or showing fails. showFeedDelMessage checks for that.
            alertDialog = new AlertDialog.Builder(this, R.style.JzAlertDialogWhite).create();
            // show() runs first so that the custom layout set next replaces the default alert
            // content.
            alertDialog.show();
            alertDialog.setContentView(R.layout.layout_dialog);
            // 默认信息
            TextView messageView = (TextView) alertDialog.findViewById(R.id.dialog_message);
            messageView.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
            alertDialog = null;
        }
        return alertDialog;
    }

    /**
     * Feed 被删除时弹窗
     */
    private void showFeedDelMessage() {
        // The dialog closes itself after 2 s, and its dismiss listener finishes the page.
        String message = "该搭配信息已被删除!";
        AlertDialog alertDialog = createDialog(message);
        if (null != alertDialog) {
            alertDialog.setOnDismissListener(mDismissListener);
            autoDismiss(alertDialog, 2000);
        }
    }

    /**
     * dialog 自动消失
     */
    public void autoDismiss(AlertDialog alertDialog, long delay) {
        // The runnable is posted after the given delay in milliseconds.
        new StaticClassUtil.MyHandler().postDelayed(new StaticClassUtil.AutoDismissRunable(alertDialog), delay);
    }

    /**
     * Dispatches by the id of the clicked view: the heart toggles the like, the count opens the
     * like list, and an avatar opens that user's home page.
     */
    @Override
    public void recyclerViewItemClicked(View v, int position) {
        final int triggerId = v.getId();
        // 点击喜欢栏
        if (triggerId == R.id.id_like_icon_area) {
            updateLikeStatus();
        } else if (triggerId == R.id.id_like_count) {
            // 点击统计列表
            if (null != mFeed) {
                PtagUtils.addPtag("7278.4.3");
                Intent likeListIntent = new Intent(this, CollectionLikeListActivity.class);
                likeListIntent.putExtra("feedId", mFeed.getId());
                startActivity(likeListIntent);
            }
        } else if (triggerId == R.id.id_like_avatar) {
            // 点击点赞列表的中的头像
            PtagUtils.addPtag("7278.4.2");
            LikeAvatarView avatarView = (LikeAvatarView) v;
            long userId = avatarView.getUserId();
            goToHomePageById(userId);
        }
    }

    /**
     * 在点赞成功或者取消成功后，刷新界面
     *
     * @param feed       feed
     * @param user       操作用户
     * @param maxLikeNum 要显示的最大点赞数
     */
    private void updateLikeState(Feed feed, UserInfoBean user, int maxLikeNum) {
        // These views are looked up lazily because a like or unlike event can arrive before the
        // like row has bound.
        if (null == likeIconButtom) {
            likeIconButtom = findViewById(R.id.id_like);
        }
        if (null == likeTotalView) {
            likeTotalView = (TextView) findViewById(R.id.id_like_total);
        }
        if (null == countLayout) {
            countLayout = findViewById(R.id.id_like_count);
        }
        // 服务器传回来的实时点赞数
        int currentTotalLikeCount = feed.getLikeCounts();
        View parentView;
        // Liked branch: a tile is built for this user and added at the front, unless zanViews
        // already holds it.
        if (feed.getIsLike() != 0) {
            if (null != likeIcon) {
                likeIcon.setSelected(true);
            }
            likeIconButtom.setSelected(true);
            // 添加头像逻辑
            parentView = LayoutInflater.from(this).inflate(R.layout.item_like_avatar, mLikeListContainer, false);
            LikeAvatarView likeAvatarView = (LikeAvatarView) parentView.findViewById(R.id.id_like_avatar);
            ImageLoader.getInstance().displayImage(
                    user.getHeadimgurl(),
                    likeAvatarView,
                    R.drawable.empty_photo,
                    R.drawable.empty_photo,
                    R.drawable.empty_photo
            );
            // The tile keeps the user id so that tapping it opens that user's home page.
            likeAvatarView.setUserId(user.getWid());
            likeAvatarView.setOnClickListener(mOnAvatarClickListener);
            View vSign = parentView.findViewById(R.id.id_v_sign);
            vSign.setVisibility(user.getVipRank() == 0 ? View.GONE : View.VISIBLE);// 加 V 显示逻辑
            likeTotalView.setText(String.valueOf(currentTotalLikeCount));

            // Set when this user already has a tile, which stops a second liked callback from
            // adding a duplicate.
            boolean isAdd = false;
            for (View temp : zanViews) {
                LikeAvatarView likeAvatar = (LikeAvatarView) temp.findViewById(R.id.id_like_avatar);//从缓存的集合中取出该条数据
                if (likeAvatar.getUserId() == user.getWid()) {//已在点赞列表中则不再添加
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                // Added at index 0, so the newest like appears first.
                mLikeListContainer.addView(parentView, 0);
                // The count tile takes one slot. With max 6, the 8th child appears after the
                // insert, and the child at index 6 (the 7th avatar) is hidden.
                if (mLikeListContainer.getChildCount() > (maxLikeNum + 1)) {
                    mLikeListContainer.getChildAt(maxLikeNum).setVisibility(View.GONE);
                }
                // 点赞总数显示逻辑
                if (currentTotalLikeCount < maxLikeNum) {
                    // Fewer likes than fit in one row: the total tile is hidden.
                    countLayout.setVisibility(View.GONE);
                } else {
                    countLayout.setVisibility(View.VISIBLE);
                }
                // 点赞区域显示逻辑
                if (currentTotalLikeCount - 1 == 0) {
                    // The first like (total 1) expands the like row from 0 to 50 dp.
                    mLikeArea.getLayoutParams().height = ConvertUtil.dip2px(this, 50);
                }
                // Kept in step with the container, so the next like-row bind re-adds the same
                // tiles.
                zanViews.addFirst(parentView);
            }

        } else { // 取消点赞更新逻辑
            if (null != likeIcon) {
                likeIcon.setSelected(false);
            }
            likeIconButtom.setSelected(false);
            //找到自己在点赞列表中的头像并移除
            int index = findMyLikeAvatarIndex(mLikeListContainer, user);
            // Unliked branch: after removing this user's tile, the last visible slot is shown
            // again. With max 6 and 7 children left, index 5 becomes visible.
            if (index >= 0) {
                mLikeListContainer.removeViewAt(index);
                int childCount = mLikeListContainer.getChildCount();
                if (childCount > 0) {
                    int min = childCount > maxLikeNum ? maxLikeNum :
                            childCount;
                    parentView = mLikeListContainer.getChildAt(min - 1);
                    if (!parentView.isShown()) {
                        parentView.setVisibility(View.VISIBLE);
                    }
                }
            }
            //  点赞总数格式处理
            if (currentTotalLikeCount < maxLikeNum) {
                countLayout.setVisibility(View.GONE);
            }
            likeTotalView.setText(String.valueOf(currentTotalLikeCount));
            likeTotalView.setTextColor(getResources().getColor(R.color.fontBody666666));
            // 点赞区域显示逻辑
            if (currentTotalLikeCount == 0) {
                // No likes left: the like row collapses.
                mLikeArea.getLayoutParams().height = 0;
            }

            for (View temp : zanViews) {
                LikeAvatarView likeAvatar = (LikeAvatarView) temp.findViewById(R.id.id_like_avatar);
                if (likeAvatar.getUserId() == user.getWid()) {
                    // The loop stops right after removal, so the list is never iterated after it
                    // has changed.
                    zanViews.remove(temp);
                    break;
                }
            }
        }
        // Shows the count when positive, otherwise the plain "喜欢" label.
        likeBottom.setText(currentTotalLikeCount > 0 ? ConvertUtil.toString(currentTotalLikeCount) : "喜欢");
    }

    /**
     * 找到我在点赞列表的下标
     */
    private int findMyLikeAvatarIndex(ViewGroup parent, UserInfoBean user) {
        // Returns -1 when no tile matches. Each child is expected to be a ViewGroup whose first
        // child is the avatar; children that do not fit are skipped.
        int index = -1;
        try {
            for (int i = 0; i < parent.getChildCount(); ++i) {
                ViewGroup cp = (ViewGroup) parent.getChildAt(i);
                // The count tile fails this check, so it is never matched.
                if (cp.getChildAt(0) instanceof LikeAvatarView) {
                    LikeAvatarView likeAvatarView = (LikeAvatarView) cp.getChildAt(0);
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

    private UserInfoBean getUserInfo(boolean isNeedOpenLoginActivity) {
        UserInfoBean user = null;
        try {
            // Any exception from the lookup leaves user null. When asked, the login screen is then
            // opened.
            user = UserDao.getLoginUser();
        } catch (Exception e) {
            if (isNeedOpenLoginActivity) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
        return user;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the page hides the input bar and clears the bottom-comment and emoji
        // flags.
        changeSoftKeyboardState(false, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 退出页面后，把原始点赞数赋给当前 Feed
        if (null != mFeed) {
            // 未获取点赞列表才需要复原
            if (mLikeCounts == DEFAULT_VALUE) {
                // The like list never arrived, so the feed gets back the count that initFeed
                // zeroed.
                mFeed.setLikeCounts(mOriginLikeCounts);
            }
        }
    }

    /**
     * 监听登陆成功
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // Rebinds all rows so that ownership-based listeners and "我" labels follow the newly
        // logged-in user. Any failure is only logged.
        try {
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so an unregister without a matching register is avoided.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mBroadcastManager.unregisterReceiver(showCityPopWindowReceiver);
    }

    /**
     * On a finger-down outside the input, the keyboard and the emoji panel are closed and the
     * touch is swallowed, except on the back and more buttons. Every other action goes straight to
     * the window, falling back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            View v = getCurrentFocus();
            // isShouldHideInput hides the keyboard itself and is true only when that actually
            // happened.
            if (isShouldHideInput(v, ev) || isShouldHideEmojiconLayout(v, ev)) {
                hideEmojiconLayout();
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                if (mImm != null) {
                    mImm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The input bar is hidden and the bottom-comment and emoji flags are cleared
                    // together with the keyboard.
                    changeSoftKeyboardState(false, false);
                }
                // Back and more still get the touch, so they work in the same tap that closes the
                // keyboard.
                if (isTouchViewButton(mBackView, ev) || isTouchViewButton(mMoreBtn, ev)) {
                    ret = super.dispatchTouchEvent(ev);
                }
            } else {
                ret = super.dispatchTouchEvent(ev);
            }
        } else {
            ret = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return ret;
    }

    /**
     * Compares the touch point with the view's bounds in window coordinates; the edges count as
     * inside.
     */
    private boolean isTouchViewButton(View view, MotionEvent ev) {
        boolean isNeedToExecute = false;
        int viewLocation[] = new int[]{0, 0};
        view.getLocationInWindow(viewLocation);
        int top = viewLocation[1]; // 上边位置
        int bottom = top + view.getHeight(); // 下边位置
        int left = viewLocation[0]; // 左边位置
        int right = left + view.getWidth(); // 右边位置
        if (ev.getX() >= left && ev.getX() <= right && ev.getY() >= top && ev.getY() <= bottom) {
            isNeedToExecute = true;
        }
        return isNeedToExecute;
    }

    /**
     * 表情区域打开时，按在输入框上方则隐藏表情区域
     */
    private boolean isShouldHideEmojiconLayout(View v, MotionEvent event) {
        // True only when the focused view is an EditText, the emoji button is checked and the
        // touch lands above the input's top edge.
        boolean ret = true;
        if (v != null && v instanceof EditText && emojiconButton.isChecked()) {
            int viewLocation[] = new int[]{0, 0};
            v.getLocationInWindow(viewLocation);
            int top = viewLocation[1]; // 上边位置
            int bottom = top + v.getHeight(); // 下边位置
            if (!(event.getY() < top)) {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 根据手指按下的位置判断是否隐藏键盘
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only the vertical band of the focused EditText counts as inside; its edges count as
        // outside. A touch anywhere else tries to hide the keyboard and returns whether it was
        // hidden.
        boolean ret = false;
        if (v != null && v instanceof EditText && null != mImm) {
            int viewLocation[] = new int[]{0, 0};
            v.getLocationInWindow(viewLocation);
            int top = viewLocation[1]; // 上边位置
            int bottom = top + v.getHeight(); // 下边位置
            if (event.getY() > top && event.getY() < bottom) {
                ret = false;
            } else {
                ret = mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * When the feed is loaded, its topic id is returned to the caller as an OK result.
     */
    @Override
    public void finish() {
        if (null != mFeed) {
            Intent intent = null;
            long topicId = mFeed.getTopicId();
            intent = new Intent();
            intent.putExtra("topicId", topicId);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * 重新加载
     */
    public void refresh(View view) {
        // Setting has-more rebinds the load-more row, which requests the next page if the error
        // flag is set or the cursor has moved.
        mCommentList.setHasMore(true);
        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
    }

    /**
     * 获取网络失败提示语...
     */
    private void showLoadFailTips() {
        // Shows the failure cover. Tapping it hides the cover and fetches the feed detail again,
        // with one retry allowed.
        final RelativeLayout mCoverArea;
        RelativeLayout mLoadFailTipsArea;
        mCoverArea = (RelativeLayout) findViewById(R.id.cover_rl);
        mLoadFailTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.load_fail_rl);
        // 显示 默认遮罩页
        mCoverArea.setVisibility(View.VISIBLE);
        mCoverArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RelativeLayout) findViewById(R.id.cover_rl))
                        .setVisibility(View.GONE);
                try {
                    fetchFeedDetail(mFeedId, mFeedOwnerId, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 显示加载失败提示语
        mLoadFailTipsArea.setVisibility(View.VISIBLE);
    }

    private void getSkuList(Boolean isRetry) {
        // Nothing is requested until the collocation id is known.
        if (mCollocationId != DEFAULT_VALUE) {
            ItemView.Req req = new ItemView.Req();
            req.callback = "itemViewCB";
            req.did = mCollocationId;
            // A random value is sent with every request.
            req.t = Math.random();
            req.preview = "";
            HttpJson.get(this, "http://wq.shop.example/bases/dapei/itemview2", req, "", new ItemViewListener(isRetry));
        }
    }

    /**
     * Builds the price request from the items' sku ids and the current area ids.
     */
    private void getPriceInfo() {

        StringBuffer skuIds = new StringBuffer();
        for (int i = 0; i < skuItemList.size(); i++) {
            if (null != skuItemList.get(i).getSkuId()) {
                skuIds.append(skuItemList.get(i).getSkuId()).append(",");
                // The trailing comma is trimmed only when the last item has an id, so ids "A" and
                // "B" give "A,B".
                if (i == skuItemList.size() - 1) {
                    skuIds.setLength(skuIds.length() - 1);
                }
            }
        }

        StringBuilder area = new StringBuilder();

        // The area is sent as "province_city_district" ids.
        area.append(AddressUtils.getmCurrentProviceId(this)).append("_").append(AddressUtils.getmCurrentCityId(this))
                .append("_").append(AddressUtils.getmCurrentDistrictId(this));

        PriceInfo.Req req = new PriceInfo.Req();

        req.skuids = skuIds.toString();
        req.area = area.toString();
        HttpString.get(this, "http://price.shop.example/prices/pcpmgets", req, "", new PriceDataCallBack());
    }
    /**
     * Price refresh. Success and failure both continue to the stock query; on failure the prices
     * from the product list are kept.
     */
    private class PriceDataCallBack extends HttpListener<PriceInfo.Req, String> {
        @Override
        public void onFailure(String url, PriceInfo.Req req, Exception e) {
            getStock(false);
        }

        @Override
        public void onSuccess(String url, PriceInfo.Req req, String s) {

            // A wrapped response keeps only the text between the first "(" and the first ")".
            if (s.startsWith("reaPriceCb")) {
                s = s.substring(s.indexOf("(") + 1, s.indexOf(")"));
            }

            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(s);
                // Each entry's id is matched against the items, and its "p" value replaces that
                // item's price.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject priceJson = (JSONObject) jsonArray.opt(i);
                        String skuid = priceJson.getString("id");
                        for (int j = 0; j < skuItemList.size(); j++) {
                            if (skuid.equals(skuItemList.get(j).getSkuId())) {
                                skuItemList.get(j).setcPirce(priceJson.getString("p"));
                                break;
                            }
                        }
                    }
                }
                // Stock is requested only after the prices parse; a parse error stops the chain
                // here.
                getStock(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Product list of the outfit. It builds skuItemList, then starts the price request.
     */
    private class ItemViewListener extends HttpListener<ItemView.Req, ItemView.Resp> {
        boolean isRetry;

        public ItemViewListener(boolean isRetry) {
            this.isRetry = isRetry;
        }

        @Override
        public void onFailure(String url, ItemView.Req req, Exception e) {

            // One retry on failure, made with isRetry true.
            if (!isRetry) {
                getSkuList(true);
            }
        }

        @Override
        public void onSuccess(String url, ItemView.Req req, ItemView.Resp s) {

            try {
                int result = s.errCode;

                // A non-zero error code leaves skuItemList unchanged and stops the chain.
                if (result == 0) {
                    ArrayList<ItemView.Item> viewItem = s.item;
                    ArrayList<ItemView.Price> price = s.prices;

                    for (int i = 0; i < viewItem.size(); i++) {
                        ProInfoBean item = new ProInfoBean();

                        // Only the first item added to the list carries the delivery location, read
                        // from the cookie. Later code always reads the location from element 0.
                        if (skuItemList.isEmpty()) {
                            initPlace(item);
                        }
                        item.setSkuId(viewItem.get(i).skuid);
                        item.setSkuName(viewItem.get(i).title);
                        ItemView.Content content = viewItem.get(i).content;
                        // Entries whose content error code is "1" are skipped entirely and never
                        // reach skuItemList.
                        if (!content.errCode.equals("1")) {
                            try {
                                // Any failure reading these attributes is caught here, so the rest
                                // of the item is still built.
                                if (!content.spAttr.isOverseaPurchase.equals("0")) {
                                    item.setIsOverseaPurchase(content.spAttr.isOverseaPurchase);
                                }
                                if (content.spAttr.isXnzt.length() > 0) {
                                    String isXnztStr = content.spAttr.isXnzt;
                                    // Only "3" sets this flag; any other non-empty value clears
                                    // it.
                                    if ("3".equals(isXnztStr)) {
                                        item.setIsXnzt(true);
                                    } else {
                                        item.setIsXnzt(false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ArrayList<String> colors = content.Color;

                            // Empty color and size strings are dropped.
                            if (colors.size() > 0) {
                                for (int k = 0; k < colors.size(); k++) {
                                    if (colors.get(k).length() > 0) {
                                        item.getColorList().add(colors.get(k));
                                    }

                                }
                            }

                            ArrayList<String> sizes = content.Size;

                            if (sizes.size() > 0) {
                                for (int j = 0; j < sizes.size(); j++) {
                                    if (sizes.get(j).length() > 0) {
                                        item.getSizeList().add(sizes.get(j));
                                    }
                                }
                            }

                            try {
                                ArrayList<String> image = content.image;

                                ArrayList<String> imgList = new ArrayList<String>();

                                if (image.size() > 0) {
                                    for (int j = 0; j < image.size(); j++) {

                                        // Each image name is turned into a full image address for
                                        // a fixed image size.
                                        imgList.add("http://img14.images.example/dapei/s350x350_" + image.get(j) + "!q80.jpg.webp");
                                    }
                                }
                                item.setImageList(imgList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ArrayList<ItemView.ColorSize> colorSizes = content.ColorSize;

                            // Every color and size combination is stored, and the item's own color
                            // and size come from the entry whose sku id matches the item.
                            if (colorSizes.size() > 0) {
                                String color = "";
                                String size = "";
                                ArrayList<SkuItemBean> mSkuItemBeans = new ArrayList<SkuItemBean>();

                                for (int j = 0; j < colorSizes.size(); j++) {

                                    SkuItemBean mSkuItemBean = new SkuItemBean();

                                    String sId = colorSizes.get(j).SkuId;

                                    if (sId.equals(item.getSkuId())) {
                                        color = colorSizes.get(j).Color;
                                        size = colorSizes.get(j).Size;
                                    }

                                    mSkuItemBean.setSkuId(colorSizes.get(j).SkuId);
                                    mSkuItemBean.setColor(colorSizes.get(j).Color);
                                    mSkuItemBean.setSize(colorSizes.get(j).Size);

                                    mSkuItemBeans.add(mSkuItemBean);
                                }
                                item.setSkuItemList(mSkuItemBeans);
                                item.setColor(color);
                                item.setSize(size);
                            }
                            item.setWarestatus(content.warestatus);

                            try {

                                for (int j = 0; j < price.size(); j++) {

                                    // Price from the same response, matched by sku id. A later
                                    // price refresh may replace it.
                                    if (price.get(j).skuid.equals(item.getSkuId())) {

                                        item.setcPirce(price.get(j).p);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only items that passed the error-code check are added.
                            skuItemList.add(item);
                        }
                    }
                    // Runs once after every item has been processed; it leads on to the stock
                    // query.
                    getPriceInfo();
                }
            } catch (Exception e) {
                if (!isRetry) {
                    // The list is cleared before the single retry so that items are not added
                    // twice.
                    skuItemList.clear();
                    getSkuList(true);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Tapping a tile builds the product detail address with the latest tag and the sku, wraps it
     * in a JSON parameter and opens it through an ACTION_VIEW intent.
     */
    public class skuOnClickListener implements View.OnClickListener {
        private String sku;

        public skuOnClickListener(String skuid) {
            sku = skuid;
        }

        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7278.3.1");//点击商品按钮埋点
            String url = "http://wqs.shop.example/app/item/style10/detail.shtml?ptag=" + PtagUtils.getLatestPtag() + "&sku=" + sku;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode("{\"url\":\"" + url + "\", \"from\":\"app\", \"ref\":\"CommentActivity\"}")));
            startActivity(intent);
        }
    }

    /**
     * After a tile image loads, any item whose warestatus is not "1" gets the sold-out overlay.
     */
    public class skuImageLoadingListener implements ImageLoader.DisplayListener {
        private String mItemWarestatus;

        public skuImageLoadingListener(String itemWarestatus) {
            mItemWarestatus = itemWarestatus;
        }

        @Override
        public void onJzLoadCompleted(String imageUri, ImageView imageView, Bitmap loadedImage) {
            try {
                if (!mItemWarestatus.equals("1")) {//商品是否有货的
                    createWaterMaskImage(imageView, loadedImage, BitmapFactory.decodeResource(getResources(), R.drawable.soldout));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onJzLoadFailed(String imageUri, ImageView imageView) {
        }
    }

    /**
     * Composes the overlay on a background thread: the original image, a dark gray layer at alpha
     * 153 (60%), then the scaled sold-out mark. The result is set on the ImageView on the UI
     * thread.
     */
    private void createWaterMaskImage(final ImageView imageView, final Bitmap src, final Bitmap watermark) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("create a new bitmap");
                if (null != src) {
                    int w = src.getWidth();
                    int h = src.getHeight();
                    int ww = watermark.getWidth();
                    int wh = watermark.getHeight();
                    // Scale that fits the mark to the image width. For a 300 px image and a 100 px
                    // mark, the scale is 3 and the mark becomes 270 px wide (90%).
                    float scale = (float) w / (float) watermark.getWidth();//水印缩放比例

                    Paint paint = new Paint();
                    paint.setAlpha(153);
                    // RGB_565 has no alpha channel, so the composed image is opaque.
                    final Bitmap maskedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                    Canvas cv = new Canvas(maskedBitmap);
                    cv.drawBitmap(src, 0, 0, null);//在 0，0坐标开始画入src
                    int[] colors = new int[w * h];
                    int count = 0;
                    for (int y = 0; y < h; y++) {//背景灰色处理
                        for (int x = 0; x < w; x++) {
                            colors[count++] = 0xff333333;
                        }
                    }
                    Bitmap grayBitmap = Bitmap.createBitmap(colors, w, h, Bitmap.Config.RGB_565);
                    cv.drawBitmap(grayBitmap, 0, 0, paint);
                    Paint paint1 = new Paint();
                    paint1.setAntiAlias(true);

                    Bitmap scaledWatermark = Bitmap.createScaledBitmap(watermark, (int) ((ww * scale * 0.9)), (int) ((wh * scale * 0.9)), true);
                    Matrix matrix1 = new Matrix();
                    // The mark is offset by 5% of the width on both axes: 15 px for a 300 px
                    // image.
                    matrix1.postTranslate((int) (w * 0.05), (int) (0.05 * w));
                    cv.drawBitmap(scaledWatermark, matrix1, paint1);
                    cv.save(Canvas.ALL_SAVE_FLAG);
                    cv.restore();

                    runOnUiThread(new Runnable() {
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
     * Sends the collect request. opType 1 collects and 2 uncollects; the result arrives in
     * FavoriteScListener.
     */
    public void setCollect(int opType) {
        FavoriteSc.Req req = new FavoriteSc.Req();
        req.callback = "likeCB";
        req.dpid = mCollocationId;
        req.optype = opType;
        req.t = Math.random();
        HttpJson.get(this, "http://wq.shop.example/bases/favorite/sc", req, "", new FavoriteScListener(opType));
    }

    private class FavoriteScListener extends HttpListener<FavoriteSc.Req, FavoriteSc.Resp> {
        int opType; // 1,收藏；2，取消收藏

        public FavoriteScListener(int opType) {
            this.opType = opType;
        }

        @Override
        public void onFailure(String url, FavoriteSc.Req req, Exception e) {
            // A network failure leaves the shown state as it was.
            JzToast.makeText(CommentActivity.this, "收藏失败！请稍后再试", JzToast.DELAY_1000).show();
        }

        @Override
        public void onSuccess(String url, FavoriteSc.Req req, FavoriteSc.Resp s) {

            try {

                // A nonzero code keeps the state from before the request; code 10005 gets its own
                // message.
                if (s.errCode == 0) {

                    JzToast.makeText(CommentActivity.this,
                            opType == 1 ? "已收藏至个人中心-我的搭配" : "取消成功", JzToast.DELAY_1000).show();
                    changeCollectState(opType == 1);
                } else if (s.errCode == 10005) {
                    JzToast.makeText(CommentActivity.this, "收藏失败！搭配数量已达上限", JzToast.DELAY_1000).show();
                    // Code 10005 shows the "limit reached" message and sets the button to not
                    // collected.
                    changeCollectState(false);
                } else {
                    JzToast.makeText(CommentActivity.this, "收藏失败！请稍后再试", JzToast.DELAY_1000).show();
                    // Any other error shows the state from before the request: for a failed
                    // collect (op 1) that is not collected.
                    changeCollectState(opType != 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the state and replaces the tap listener, so the next tap sends the opposite operation.
     */
    public void changeCollectState(Boolean isLike) {
        View iconView = findViewById(R.id.id_collect);
        TextView txView = (TextView) findViewById(R.id.tx_collect);
        iconView.setSelected(isLike);
        txView.setText(isLike ? "已收藏" : "收藏");

        mCollectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PtagUtils.addPtag("7379.2.15");
                int opType;
                UserInfoBean userInfoBean = getUserInfo(true);
                // A user who is not logged in is sent to login by getUserInfo, and nothing is
                // sent.
                if (userInfoBean == null) {
                    return;
                }
                // Collect taps are ignored while the comment input bar is open.
                if (mInputButtom.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (isLike) {
                    opType = 2;
                } else {
                    opType = 1;
                }
                setCollect(opType);
            }
        });
    }

    public void getCollectState() {
        // 拿到收藏状态
        if (null != mFeed && mFeed.getDetailType() == 6) {
            // Feeds of detail type 6 are opened in another activity, and this page closes without
            // requesting the collect state.
            Intent intent = new Intent("com.jd.wxsq.jzcircle.activity.SelfPhotoDetailActivity");
            Bundle bundle = new Bundle();
            bundle.putLong("feedId", mFeed.getId());
            bundle.putLong("userId", mFeed.getUserId());
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return;
        }
        // Collect state request; the response also supplies the feed id when the launch had none.
        GetDapeiView.Req req = new GetDapeiView.Req();
        req.callback = "viewCB";
        req.did = mCollocationId;
        req.preview = "";
        req.t = Math.random();
        HttpJson.get(this, "http://wq.shop.example/bases/dapei/view", req, "", new GetDapeiViewListener());
    }

    /**
     * Sets the collect state, and for launches without a feed id, takes the id from the response
     * and starts loading.
     */
    private class GetDapeiViewListener extends HttpListener<GetDapeiView.Req, GetDapeiView.Resp> {
        @Override
        public void onFailure(String url, GetDapeiView.Req req, Exception e) {
            // On failure the button shows not collected.
            changeCollectState(false);
        }

        @Override
        public void onSuccess(String url, GetDapeiView.Req req, GetDapeiView.Resp s) {

            final GetDapeiView.Dapei dapei;
            final GetDapeiView.Daren daren;

            try {
                dapei = s.dapei;
                daren = s.daren;

                // "2" means the user has collected this outfit.
                if (dapei.dapei_follow.equals("2")) {//是否搭配关注过了
                    changeCollectState(true);
                } else {
                    changeCollectState(false);
                }
                // The response's feed id is used only when the intent gave none.
                if (dapei.feed_id.length() > 0 && mFeedId == DEFAULT_VALUE) {
                    mFeedId = Long.parseLong(dapei.feed_id);

                    if (mFeedId == 0) {
                        // A feed id of 0 opens DapeiDetailActivity after 200 ms and finishes this
                        // page, passing the response's outfit and daren data.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent buyIntent = new Intent(CommentActivity.this, DapeiDetailActivity.class);
                                buyIntent.putExtra("feedId", 0);
                                buyIntent.putExtra("dapei", dapei);
                                buyIntent.putExtra("daren", daren);
                                buyIntent.putExtra("collocationId", mCollocationId);
                                buyIntent.putExtra("userId", UserDao.getLoginWid());
                                startActivity(buyIntent);
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }, 200);
                    }
                    //开始加载数据
                    fetchFeedDetail(mFeedId, mFeedOwnerId, false);
                    // The first comment page is requested here with cursor 0, the same as in
                    // initData.
                    mPresenter.fetchCommentList(CommentActivity.this, mFeedId, mCommentList.getNextScore(),
                            FETCH_COMMENT_COUNTS);
                }
            } catch (Exception e) {
                // Any exception while reading the response shows not collected.
                changeCollectState(false);
            }
        }
    }

    /**
     * 更新点赞状态
     */
    public void updateLikeStatus() {
        // Opens login when needed. The like toggles only once the feed and the like list have both
        // loaded.
        UserInfoBean user = getUserInfo(true);
        if (null == user) {//是否登陆
            return;
        } else {
            if (null != mFeed && mLikeCounts != DEFAULT_VALUE) {
                // 取消点赞
                if (mFeed.getIsLike() == 1) {
                    PtagUtils.addPtag("7186.3.2");
                    // The current flag picks the action: liked feeds are unliked, everything else
                    // is liked.
                    mPresenter.onDislikedClick(this, mFeed, user);
                } else {
                    // 点赞
                    PtagUtils.addPtag("7278.4.1");
                    PtagUtils.addPtag("7241.1.2");//当按钮给赞的时候进行埋点
                    mPresenter.onLikedClick(this, mFeed, user);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFeedFollowedEvent(FeedFollowedEvent event) {
        // A follow change for this feed's author updates the relation and rebinds every row.
        if (event.userId == mFeed.getUserId()) {
            mFeed.setRelation(event.relation);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAddress(AddressBean addressBean) {
        final String mCurrentProviceName = addressBean.getmCurrentProviceName();
        final String mCurrentCityName = addressBean.getmCurrentCityName();
        final String mCurrentDistrictName = addressBean.getmCurrentDistrictName();

        // Resolves the chosen names to ids through three chained lookups (province, then city,
        // then district), storing each on element 0 of skuItemList.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                skuItemList.get(0).setmCurrentProviceName(mCurrentProviceName);
                skuItemList.get(0).setmCurrentCityName(mCurrentCityName);
                skuItemList.get(0).setmCurrentDistrictName(mCurrentDistrictName);
                final HashMap<String, Object> mReq = new HashMap<String, Object>();
                try {

                    mReq.put("provinceName", mCurrentProviceName);
                    mReq.put("cityName", mCurrentCityName);
                    mReq.put("districtName", mCurrentDistrictName);
                    ItemAddDao.sendReq(CommentActivity.this, AsyncCommands.ITEM_ADDRESS_GET_PROVINCEID,
                            mReq, new IDaoResultListener() {
                                @Override
                                public void onResult(int cmd, HashMap<String, Object> req,
                                                     HashMap<String, Object> resp) {
                                    // A missing id ends the chain here, so the later steps do not
                                    // run.
                                    if (resp.get("provinceId") != null) {

                                        skuItemList.get(0).setpId(resp.get("provinceId").toString());
                                        mReq.put("pid", resp.get("provinceId").toString());
                                        ItemAddDao.sendReq(CommentActivity.this, AsyncCommands.ITEM_ADDRESS_GET_CITYID,
                                                mReq, new IDaoResultListener() {
                                                    @Override
                                                    public void onResult(int cmd,
                                                                         HashMap<String, Object> req,
                                                                         HashMap<String, Object> resp) {

                                                        if (resp.get("cityId") != null) {
                                                            skuItemList.get(0).setcId(resp.get("cityId").toString());
                                                            mReq.put("cid", resp.get("cityId").toString());
                                                            ItemAddDao
                                                                    .sendReq(CommentActivity.this,
                                                                            AsyncCommands.ITEM_ADDRESS_GET_DISTRICTID,
                                                                            mReq, new IDaoResultListener() {
                                                                                @Override
                                                                                public void onResult(
                                                                                        int cmd,
                                                                                        HashMap<String, Object> req,
                                                                                        HashMap<String, Object> resp) {

                                                                                    // A missing, empty or "null" district id is stored
                                                                                    // as "0".
                                                                                    if (resp.get("districtId") != null && !resp.get("districtId").equals("") && !resp.get("districtId").equals("null")) {
                                                                                        skuItemList.get(0).setaId(resp.get("districtId").toString());
                                                                                    } else {

                                                                                        skuItemList.get(0).setaId("0");
                                                                                    }


                                                                                    CookieManager cookieManager = CookieManager.getInstance();
                                                                                    // Writes the ids as "province_city_district_0" and
                                                                                    // the names as "province_city_district_" into
                                                                                    // cookies, which initPlace reads back.
                                                                                    CookieUtils.setCookie(CommentActivity.this, cookieManager, "jdAddrId", skuItemList.get(0).getpId() + "_" + skuItemList.get(0).getcId() + "_" + skuItemList.get(0).getaId() + "_0");
                                                                                    CookieUtils.setCookie(CommentActivity.this, cookieManager, "jdaddrname", mCurrentProviceName + "_" + mCurrentCityName + "_" + mCurrentDistrictName + "_");

                                                                                    // Re-reads the area from the cookies just written,
                                                                                    // refreshes stock, then clicks buy so the popup
                                                                                    // opens again with the new area.
                                                                                    initPlace(skuItemList.get(0));
                                                                                    getStock(false);
                                                                                    mBuyButton.performClick();

                                                                                }
                                                                            });

                                                        }
                                                    }

                                                });
                                    }
                                }
                            });
                } catch (Exception e) {

                    LogUtils.e(e);
                }
            }
        });
    }

    /**
     * Fills the product's area from the cookies. "jdAddrId" gives the ids, and "jdaddrname" gives
     * the names after URL decoding.
     */
    public void initPlace(ProInfoBean proInfo) {
        String cookie = CookieUtils.getCookies(this, "http://wq.shop.example/");

        String[] cookies = cookie.split(";");
        String jdAddId = "";
        String jdaddrname = "";
        for (String temp : cookies) {
            if (temp.contains("jdAddrId=")) {
                // Spaces are stripped, so the value "1_72_4139_0" splits into four parts and the
                // first three are used as ids.
                jdAddId = temp.replace("jdAddrId=", "").replace(" ", "");
            }

            if (temp.contains("jdaddrname=")) {
                jdaddrname = URLDecoder.decode(temp).replace("jdaddrname=", "").replace(" ", "");
            }

        }

        String[] jdAddArray = jdAddId.split("_");
        String[] jdaddrnameArray = jdaddrname.split("_");

        // Fewer than three id parts: fixed default ids and names are used.
        if (jdAddArray == null || jdAddArray.length < 3) {

            proInfo.setpId("1");
            proInfo.setcId("72");
            proInfo.setaId("4139");
            proInfo.setmCurrentProviceName("北京");
            proInfo.setmCurrentCityName("朝阳区");
            proInfo.setmCurrentDistrictName("北苑");
        } else {
            proInfo.setpId(jdAddArray[0]);
            proInfo.setcId(jdAddArray[1]);
            proInfo.setaId(jdAddArray[2]);

            // Valid ids but fewer than three name parts: the ids are also reset to the defaults,
            // so ids and names always come as one set.
            if (jdaddrnameArray.length >= 3) {

                proInfo.setmCurrentProviceName(jdaddrnameArray[0]);
                proInfo.setmCurrentCityName(jdaddrnameArray[1]);
                proInfo.setmCurrentDistrictName(jdaddrnameArray[2]);
            } else {

                proInfo.setpId("1");
                proInfo.setcId("72");
                proInfo.setaId("4139");
                proInfo.setmCurrentProviceName("北京");
                proInfo.setmCurrentCityName("朝阳区");
                proInfo.setmCurrentDistrictName("北苑");
            }
        }
    }

    /**
     * Stock query for every item in the area held by element 0, so skuItemList must not be empty.
     * Every id is followed by a comma.
     */
    public void getStock(Boolean isRetry) {
        QueryStockStateListByArea.Req req = new QueryStockStateListByArea.Req();
        req.setAreaId(skuItemList.get(0).getpId(),
                skuItemList.get(0).getcId(), skuItemList.get(0).getaId());

        StringBuilder sb = new StringBuilder();
        for (ProInfoBean sku : skuItemList) {
            sb.append(sku.getSkuId()).append(",");
        }

        req.skuIds = sb.toString();
        HttpString.get(CommentActivity.this, "http://stock.shop.example/rs/queryStockStateListByArea", req, "", new QueryStockStateListByAreaListener(isRetry));
    }

    /**
     * Parses stock per sku, builds one tile per item, recomputes the totals and rebinds the
     * product and price rows.
     */
    private class QueryStockStateListByAreaListener extends HttpListener<QueryStockStateListByArea.Req, String> {
        boolean isRetry;

        public QueryStockStateListByAreaListener(boolean isRetry) {
            this.isRetry = isRetry;
        }

        @Override
        public void onFailure(String url, QueryStockStateListByArea.Req req, Exception e) {

            // One retry on failure.
            if (!isRetry) {
                getStock(true);
            }
        }

        @Override
        public void onSuccess(String url, QueryStockStateListByArea.Req req, String s) {

            try {
                // The callback name and every parenthesis are stripped, leaving a JSON object
                // keyed by sku id.
                String s1 = s.replaceAll("realStockCB", "").replaceAll("\\(", "").replaceAll("\\)", "");//关联商品查询库存
                JSONObject json = new JSONObject(s1);

                // Totals restart from zero because this response can arrive again after an address
                // change.
                totalPrice = 0.0;
                hasStockSkuCount = 0;
                skuViews = new View[skuItemList.size()];

                for (int i = 0; i < skuItemList.size(); i++) {
                    // A missing sku key throws, and that leads to the single retry below.
                    skuItemList.get(i).setStockState(json.getString(skuItemList.get(i).getSkuId()));
                    View skuView = View.inflate(CommentActivity.this, R.layout.item_comment_sku, null);
                    ImageView imageView = (ImageView) skuView.findViewById(R.id.item_imageview);
                    TextView priceTextView = (TextView) skuView.findViewById(R.id.item_price);
                    LinearLayout ll = (LinearLayout) skuView.findViewById(R.id.ll_biItem_info);
                    ll.setOnClickListener(new skuOnClickListener(skuItemList.get(i).getSkuId()));
                    // The first image of each item is used. The listener adds the sold-out overlay
                    // when needed.
                    ImageLoader.getInstance().displayImage(skuItemList.get(i).getImageList().get(0),
                            imageView, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo, new skuImageLoadingListener(skuItemList.get(i).getWarestatus()));
                    priceTextView.setText(skuItemList.get(i).getcPirce());
                    LinearLayout.LayoutParams lp;
                    // Each tile takes a third of the screen width minus 3 dp: 1080 px at density 3
                    // gives 360 - 9 = 351 px.
                    lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(CommentActivity.this) / 3 -
                            com.jd.wxsq.jztool.ConvertUtil.dip2px(CommentActivity.this, 3), ViewGroup.LayoutParams.WRAP_CONTENT);
                    skuView.findViewById(R.id.ll_biItem_info).setLayoutParams(lp);

                    skuViews[i] = skuView;

                    // Only warestatus "1" counts toward the total price and the item count.
                    if (skuItemList.get(i).getWarestatus() != null) {
                        if (skuItemList.get(i).getWarestatus().equals("1")) {
                            totalPrice = (totalPrice) + (skuItemList.get(i).getcPirceDouble());
                            hasStockSkuCount += 1;
                        }
                    }
                }

                // Rebinds the product row (1) and the price row (2), which now see the new
                // skuViews.
                mAdapter.notifyItemRangeChanged(1, 2);

                // Types 4 and 5 locate their comment only here, after the product rows are filled.
                if (mNotificationType == 4 || mNotificationType == 5) {
                    mIsNeedToLocate = true;
                    locateNotificationPosition(mCommentList.size());
                }

                // A comment id of 0 scrolls to the comment-count row (position 4).
                if (mCommentId == 0) {
                    mLinearLayoutManager.scrollToPositionWithOffset(4, 0);
                }
                setLocalStorage(); // 存入本地
            } catch (Exception e) {
                e.printStackTrace();
                if (!isRetry) {
                    getStock(true);
                }
            }
        }
    }


    /**
     * 将详情存入本地
     */
    private void setLocalStorage() {
        // Adds a browsing record built from the feed and the current total price. Any failure is
        // only printed.
        try {
            JSONObject newJson = new JSONObject();

            newJson.put("type", "4");
            newJson.put("key", mFeed.getId());
            newJson.put("url",
                    "//wqs.shop.example/app/suit/style11/collocation_detail_2.shtml?id=" + mFeed.getCollocationId());
            newJson.put("title", mFeed.getTopicName() + "搭配详情");
            newJson.put("desc", totalPrice);
            newJson.put("img",
                    "http://img30.images.example/popshop/s128x128_" + mFeed.getCollocationPic());
            // The timestamp makes every call's JSON different, so each call adds a new entry
            // rather than replacing one.
            newJson.put("time", System.currentTimeMillis());

            SharedPreferences sp = getSharedPreferences("share_data", MODE_PRIVATE);
            Set<String> oldValue = sp.getStringSet("localStoreage", new HashSet<String>());
            // The set returned by getStringSet must not be modified, so a copy is changed and
            // written back.
            HashSet<String> newValue = new HashSet<String>(oldValue);
            newValue.add(newJson.toString());
            sp.edit().putStringSet("localStoreage", newValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feed-detail result. Its fields hold the request's ids for a possible retry and hide the
     * activity's fields of the same names.
     */
    private class OnGetFeedDetailListener extends HttpListener<CircleGetFeedDetail.Req, Feed> {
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
            // One retry; after that the loading overlay gives way to the failure cover.
            if (!mIsRetry) {
                fetchFeedDetail(mFeedId, mFeedOwnerId, true);
            } else {
                dismissLoading();
                showLoadFailTips();
            }
        }

        @Override
        public void onSuccess(String url, CircleGetFeedDetail.Req req, Feed feed) {
            dismissLoading();
            try {
                // Code 0 installs the feed and runs initFeed. The not-found code shows the
                // "deleted" dialog that closes the page.
                int reCode = feed.result;
                if (reCode == 0) {
                    mFeed = feed;
                    if (null != mFeed) {
                        initFeed();
                    }
                } else if (reCode == CircleConstants.APP_CIRCLE_DB_NO_DATA) {
                    showFeedDelMessage();
                }
            } catch (Exception e) {
                // An exception while handling the response is treated like a failure: one retry,
                // then the cover.
                if (!mIsRetry) {
                    fetchFeedDetail(mFeedId, mFeedOwnerId, true);
                } else {
                    showLoadFailTips();
                }
            }
        }
    }

    /**
     * 点赞赞头像监听
     */
    private class OnAvatarClickListener implements View.OnClickListener {

        /**
         * Each avatar tile holds its user id, so the tap opens that user's home page.
         */
        @Override
        public void onClick(View v) {
            LikeAvatarView avatarView = (LikeAvatarView) v;
            long userId = avatarView.getUserId();
            goToHomePageById(userId);
        }
    }

    /**
     * 长按评论弹出删除菜单
     */
    private class OnCommentLongClick implements View.OnLongClickListener {
        private Comment mComment;

        public OnCommentLongClick(Comment comment) {
            mComment = comment;
        }

        /**
         * Opens the delete confirmation for this row's comment.
         */
        @Override
        public boolean onLongClick(View v) {
            showCommentMenu(mComment);
            // Returning true consumes the long press, so a click listener on the same row does
            // not also run when the finger lifts.
            return true;
        }
    }

    /**
     * 评论列表中的每一条回复的监听
     */
    private class OnClickCommentContentListener implements View.OnClickListener {
        private Comment mComment;
        private int mPosition;

        public OnClickCommentContentListener(Comment comment, int position) {
            mComment = comment;
            mPosition = position;
        }

        /**
         * Tapping another user's comment sets it as the reply target and records the row's height
         * and position for the keyboard-open scroll offset.
         */
        @Override
        public void onClick(View v) {
            UserInfoBean userInfo = getUserInfo(true);
            if (null == userInfo || null == mComment) {
                return;
            }
            // The input bar opens for any tapped comment; only other users' comments become reply
            // targets.
            changeSoftKeyboardState(true, false);
            if (mComment.getSponsorId() != userInfo.getWid()) {
                // The tapped row's real height replaces the default used by onOpen.
                mHeightOfCommentView = v.getHeight();
                mCommentToPublish = createCommentToPublish(mComment);
                mCurrentPosition = mPosition;
            }
        }
    }

    /**
     * 检测点赞栏一行能显示的最大头像数，并请求点赞列表
     */
    private class OnDetectMaxLikeSizeListener implements ViewTreeObserver.OnPreDrawListener {

        /**
         * Works out how many avatars fit in one row before the first draw, then requests the like
         * list with that limit.
         */
        @Override
        public boolean onPreDraw() {
            int width = mLikeListContainer.getMeasuredWidth();
            Resources resources = getResources();
            int sizePerAvatar = resources.getDimensionPixelSize(R.dimen.circle_icon_size_large)
                    + resources.getDimensionPixelSize(R.dimen.circle_space_four) * 2;
            // One avatar slot is reserved for the count tile. A width of 1000 px with 100 px
            // avatars and 10 px spacing gives 1000 / 120 - 1 = 7.
            mMaxLikeSize = width / sizePerAvatar - 1;
            ViewTreeObserver observer = mLikeListContainer.getViewTreeObserver();
            // Removed right away so that the measurement runs once per registration.
            observer.removeOnPreDrawListener(this);
            // The like list is requested at most once, and only when a feed id is known.
            synchronized (CommentActivity.class) {
                if (mFeedId != DEFAULT_VALUE && !mHasDetectMaxLikeSize) {
                    mHasDetectMaxLikeSize = true;
                    mPresenter.fetchLikeList(CommentActivity.this, mFeedId, mMaxLikeSize);
                }
            }
            return true;
        }
    }

    /**
     * 评论数据，变化时刷新列表
     */
    private class CommentList {
        /**
         * Comments in display order. Index i is shown at adapter position i + 5.
         */
        private LinkedList<Comment> mComments = new LinkedList<>();
        /**
         * Paging cursor from the last response. 0 before the first page.
         */
        private long mNextScore = 0;
        /**
         * Starts true so the load-more row shows its loading state at first.
         */
        private boolean mHasMore = true;

        public ArrayList<Comment> get() {
            return new ArrayList<>(mComments);
        }

        public void set(ArrayList<Comment> comments) {
            mComments = new LinkedList<>(comments);
            // Every change rebinds from the comment-count row (position 4) through the end.
            mAdapter.notifyItemRangeChanged(4, size() + 5 + 1);
        }

        public void addAll(List<Comment> comments) {
            mComments.addAll(comments);
            mAdapter.notifyItemRangeChanged(4, size() + 5 + 1);
        }

        /**
         * Also raises the feed's comment count and updates the bottom-bar label, so mFeed must be
         * set.
         */
        public void addFirst(Comment comment) {
            mComments.addFirst(comment);
            mFeed.setCommentCounts(mFeed.getCommentCounts() + 1);
            mAdapter.notifyItemRangeChanged(4, size() + 5 + 1);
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
         * Any non-zero value means more comments exist.
         */
        public void setHasMore(int hasMore) {
            setHasMore(hasMore != 0);
        }

        public void setHasMore(boolean hasMore) {
            mHasMore = hasMore;
            // Only the false case rebinds the load-more row, so it can switch to its "no more" or
            // "failed" view.
            if (!mHasMore) {
                // 刷新底部加载更多条目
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
         * Lowers the feed's count and updates the label only when the comment was actually in the
         * list.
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
     * Stores the view type given at creation, which the bind switch uses, and forwards clicks with
     * the row's adapter position.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewGroup mRootViewGroup;
        public int mViewType;
        private RecyclerViewClickListener mListener;

        public CommentViewHolder(View itemView, int type, RecyclerViewClickListener listener) {
            super(itemView);
            mRootViewGroup = (ViewGroup) itemView;
            mViewType = type;
            this.mListener = listener;
        }

        /**
         * Makes a child view report its clicks through this holder to the activity.
         */
        public void attachListener(View v) {
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.recyclerViewItemClicked(v, this.getAdapterPosition());
        }
    }

    /**
     * Positions 0–4 have their own types, then come the comment rows, and the last position is the
     * load-more row.
     */
    private class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {

        private static final int TYPE_COLLOCATION = 0;
        private static final int TYPE_SKU_LIST = 1;
        private static final int TYPE_TOTAL_PRICE = 2;
        private static final int TYPE_LIKE = 3;
        private static final int TYPE_COMMENT_TOTAL = 4;
        private static final int TYPE_COMMENT_ITEM = 5;
        /**
         * Negative so it never collides with a position-based type.
         */
        private static final int TYPE_COMMENT_MORE = -1;

        private Context mContext;

        public CommentAdapter(Context context) {
            mContext = context;
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            CommentViewHolder holder;
            switch (viewType) {
                case TYPE_COLLOCATION: // 搭配
                    View collocation = View.inflate(mContext, R.layout.item_feeds, null);
                    // Header rows are created with height 0 and expanded on bind when they have
                    // content.
                    collocation.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    holder = new CommentViewHolder(collocation, viewType, CommentActivity.this);
                    break;
                case TYPE_SKU_LIST: // 商品列表
                    View skuListBar = View.inflate(mContext, R.layout.layout_comment_sku, null);
                    skuListBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    holder = new CommentViewHolder(skuListBar, viewType, CommentActivity.this);
                    break;
                case TYPE_TOTAL_PRICE: // 总价格
                    View totalPrice = View.inflate(mContext, R.layout.item_comment_totalprice, null);
                    totalPrice.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    holder = new CommentViewHolder(totalPrice, viewType, CommentActivity.this);
                    break;
                case TYPE_LIKE: // 点赞 Bar
                    View likeBar = View.inflate(mContext, R.layout.item_like, null);
                    likeBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    holder = new CommentViewHolder(likeBar, viewType, CommentActivity.this);
                    break;
                case TYPE_COMMENT_TOTAL: // 评论 Bar，共有评论多少条
                    View commentBar = View.inflate(mContext, R.layout.item_comment_header, null);
                    commentBar.setLayoutParams(
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder = new CommentViewHolder(commentBar, viewType, CommentActivity.this);
                    break;
                case TYPE_COMMENT_ITEM: // 评论 Item
                    View commentItem = View.inflate(mContext, R.layout.item_comment, null);
                    commentItem.setLayoutParams(
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder = new CommentViewHolder(commentItem, viewType, CommentActivity.this);
                    break;
                case TYPE_COMMENT_MORE: // 正在加载更多
                    // Falls through on purpose into the default case, which inflates the load-more
                    // row.
                    if (mIsFirstLoad) {
                        mIsFirstLoad = false;
                    }
                default:
                    View commentMore = View.inflate(mContext, R.layout.item_load_more, null);
                    commentMore.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    holder = new CommentViewHolder(commentMore, viewType, CommentActivity.this);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {

            // Binds each row from the activity's current fields.
            switch (holder.mViewType) {
                case TYPE_COLLOCATION: // 搭配
                    View collocation = holder.itemView;
                    // Collapsed while a notification target is being located.
                    if (mIsNeedToLocate) {
                        collocation.getLayoutParams().height = 0;
                    } else {
                        collocation.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    NormalFeedView feedView = (NormalFeedView) collocation.findViewById(R.id.feed_view);
                    feedView.setFrom(TAG);
                    feedView.setIsShowSocialTools(false);
                    feedView.setFeed(mFeed);
                    feedView.setIsClearMaxLinesSetting(true);
                    feedView.getDarenView().setItemClickListener(mDarenViewItemListener);
                    // 去掉搭配(图片)的点击监听
                    feedView.setCollocationClickListener(null);
                    // 设置信息点击监听
                    feedView.setDescriptionClickListener(mDescriptionClick);
                    mFeedView = feedView;
                    //处理更多
                    if (null != mFeed) {
                        // Performs the "more" tap that was pressed before the feed loaded, without
                        // a click sound.
                        if (mHasClickMoreBtn) {
                            View shareView = mFeedView.getShareView();
                            shareView.setSoundEffectsEnabled(false);
                            shareView.performClick();
                            mHasClickMoreBtn = false;
                        }
                        // The logged-in owner (non-zero id) gets the more menu, anyone else gets
                        // sharing.
                        if (UserDao.getLoginWid() != 0 && UserDao.getLoginWid() == mFeed.getUserId()) {
                            mMoreBtn.setOnClickListener(mFeedView.getOnMoreClickListener());
                        } else {
                            mMoreBtn.setOnClickListener(mFeedView.getOnShareClickListener());
                        }
                        mFeedView.setOnShareItemClickCallBackListener(mOnShareItemClickCallBackListener);
                    }
                    break;
                case TYPE_SKU_LIST: // 商品列表
                    View skuListBar = holder.itemView;
                    try {
                        mSkuGridView = (GridLayout) skuListBar.findViewById(R.id.sku_gridLayout);
                        // Stays collapsed while locating or before the stock response has built
                        // the tiles.
                        if (mIsNeedToLocate || null == skuViews) {
                            skuListBar.getLayoutParams().height = 0;
                            break;
                        } else {
                            skuListBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        // Tiles are added while the grid holds fewer than there are or holds an
                        // older set. Each tile is first detached from the grid it was in.
                        if (mSkuGridView.getChildCount() < skuViews.length
                                || (skuViews.length > 0 && mSkuGridView.indexOfChild(skuViews[0]) < 0)) {
                            // Refills the grid. Tiles still attached to an older grid are detached
                            // first.
                            mSkuGridView.removeAllViews();
                            for (View view : skuViews) {
                                if (view == null) {
                                    continue;
                                }
                                if (view.getParent() != null) {
                                    ((ViewGroup) view.getParent()).removeAllViews();
                                }
                                mSkuGridView.addView(view);
                            }
                        }
                        // No tiles could be added: the row collapses and the product list is
                        // emptied, which also collapses the price row.
                        if (mSkuGridView.getChildCount() == 0) {
                            skuListBar.getLayoutParams().height = 0;
                            skuItemList.clear();
                        }
                    } catch (Exception e) {
                        skuListBar.getLayoutParams().height = 0;
                        skuItemList.clear();
                    }
                    break;
                case TYPE_TOTAL_PRICE: // 总价格
                    View totalPriceBar = holder.itemView;
                    // Collapsed until both tiles and items exist.
                    if (null == skuViews || skuItemList.size() == 0) {
                        totalPriceBar.getLayoutParams().height = 0;
                        break;
                    } else {
                        totalPriceBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    TextView mTotalPrice = (TextView) totalPriceBar.findViewById(R.id.tv_total_price);
                    TextView mTotalSkuCount = (TextView) totalPriceBar.findViewById(R.id.tv_total_sku_count);
                    mBuyButton = (TextView) totalPriceBar.findViewById(R.id.id_buy_btn);

                    mTotalSkuCount.setText("共" + hasStockSkuCount + "件商品，不含运费");

                    // No item in stock: the price shows the placeholder text and the buy button is
                    // greyed out with no action.
                    if (hasStockSkuCount == 0) {
                        mTotalPrice.setText("暂无定价");
                        mBuyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_clicked_solid));
                        mBuyButton.setOnClickListener(null);
                    } else {

                        // Two decimals: 199.5 becomes "￥199.50".
                        mTotalPrice.setText("￥" + String.format("%.2f", totalPrice));

                        mBuyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_normal_solid));

                        mBuyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    PtagUtils.addPtag("7278.3.2");//点击购买按钮埋点
                                    String pName = skuItemList.get(0).getmCurrentProviceName();
                                    String cName = skuItemList.get(0).getmCurrentCityName();
                                    String dName = skuItemList.get(0).getmCurrentDistrictName();

                                    String pid = skuItemList.get(0).getpId();
                                    String cid = skuItemList.get(0).getcId();
                                    String aid = skuItemList.get(0).getaId();
                                    ArrayList<ProInfoBean> popSkuList = new ArrayList<ProInfoBean>();

                                    // Only in-stock items go into the popup.
                                    for (int i = 0; i < skuItemList.size(); i++) {

                                        if (skuItemList.get(i).getWarestatus().equals("1")) {
                                            popSkuList.add(skuItemList.get(i));
                                        }
                                    }

                                    // The area is copied onto the first in-stock item, so the
                                    // popup's first item carries it even when item 0 is out of
                                    // stock.
                                    popSkuList.get(0).setpId(pid);
                                    popSkuList.get(0).setcId(cid);
                                    popSkuList.get(0).setaId(aid);
                                    popSkuList.get(0).setmCurrentProviceName(pName);
                                    popSkuList.get(0).setmCurrentCityName(cName);
                                    popSkuList.get(0).setmCurrentDistrictName(dName);
                                    SkuPopupWindow mSkuPopupWindow = new SkuPopupWindow(mLayoutInflater.inflate(R.layout.layout_skupop, null), CommentActivity.this, popSkuList);


                                    mSkuPopupWindow.setOnDismissListener(new OnPopupDismissListener());

                                    mSkuPopupWindow.showAtLocation((View) findViewById(R.id.id_comment_container), Gravity.CENTER, 0, 0);
                                    // The root plays the first scale-in animation, which chains to
                                    // the second; closing the popup plays the scale-out.
                                    mRoot.startAnimation(mScalInAnimation1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
                case TYPE_LIKE: // 点赞 Bar
                    mLikeArea = holder.itemView;
                    try {
                        // Collapsed while locating, while the feed is missing, or while it has no
                        // likes.
                        if (mIsNeedToLocate || null == mFeed || mFeed.getLikeCounts() <= 0) {
                            mLikeArea.getLayoutParams().height = 0;
                        } else {
                            mLikeArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        initLikeBar(mLikeArea, mFeed, holder);
                        mMoreLikeLayout = mLikeArea.findViewById(R.id.id_like_more);
                        mLikeListContainer = (ViewGroup) mLikeArea.findViewById(R.id.id_like_list);
                        // Until the max avatar count is known, it is measured before the next
                        // draw, which also starts the like-list request.
                        if (!mHasDetectMaxLikeSize) {
                            // 检测最大点赞显示数
                            ViewTreeObserver observer = mLikeListContainer.getViewTreeObserver();
                            observer.addOnPreDrawListener(new OnDetectMaxLikeSizeListener());
                        }
                        // The container is rebuilt on every bind: cached avatars first, then a new
                        // count tile.
                        mLikeListContainer.removeAllViews();
                        countLayout = LayoutInflater.from(CommentActivity.this).inflate(R.layout.item_comment_like_count, mLikeListContainer, false);
                        countLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    UserDao.getLoginUser();
                                    PtagUtils.addPtag("7278.4.3");
                                    Intent likeListIntentAgain = new Intent(CommentActivity.this, CollectionLikeListActivity.class);
                                    likeListIntentAgain.putExtra("feedId", mFeedId);
                                    startActivity(likeListIntentAgain);
                                } catch (Exception e) {
                                }
                            }
                        });
                        likeTotalView = (TextView) countLayout.findViewById(R.id.id_like_total);
                        if (null != mFeed) {
                            likeTotalView.setText("" + mFeed.getLikeCounts());
                        } else {
                            likeTotalView.setText("0");
                        }
                        if (zanViews != null) {
                            // The cached tiles are re-added when the container holds no more than
                            // the cache. Each tile is first detached from any old parent.
                            if (mLikeListContainer.getChildCount() <= zanViews.size()) {
                                for (View temp : zanViews) {
                                    if (temp.getParent() != null) {
                                        ((ViewGroup) temp.getParent()).removeAllViews();
                                    }
                                    mLikeListContainer.addView(temp);
                                }
                            }
                            // With more users than fit in the row, the avatar at index max is
                            // hidden.
                            if (mMaxLikeSize < mLikeList.size()) {
                                mLikeListContainer.getChildAt(mMaxLikeSize).setVisibility(View.GONE);
                            }
                            // 点赞列表显示格式设置
                            mLikeListContainer.addView(countLayout);
                            // The total tile shows only when at least max users are listed.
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
                case TYPE_COMMENT_TOTAL: // 评论 Bar，共有几条评论
                    View commentBar = holder.itemView;
                    mCommentTotalView = (TextView) commentBar.findViewById(R.id.id_comment_total);
                    if (null != mFeed) {
                        int commentTotal = mFeed.getCommentCounts();
                        mCommentTotalView.setText("共" + commentTotal + "条评论");
                    } else {
                        mCommentTotalView.setText("共0条评论");
                    }
                    // A type-6 launch opens the keyboard on the first bind of this row, with a 400
                    // ms delay.
                    if (mNotificationType == 6 && mIsCommentKeyboardFirstLoad) {
                        mIsCommentKeyboardFirstLoad = false;
                        getUserInfo(true);
                        isClickBottomComment = true;
                        changeSoftKeyboardState(true, true);
                    }
                    // Measured unconstrained, and its height is kept under key 0 for the load-more
                    // row's height sum.
                    commentBar.measure(0, 0);
                    mCommentItemHeight.put(0, commentBar.getMeasuredHeight());
                    break;
                case TYPE_COMMENT_ITEM: // 评论 Item
                    View commentItem = holder.itemView;
                    int commentCounts = mCommentList.size();
                    if (commentCounts > 0) {
                        // Adapter position minus the 5 header rows gives the list index.
                        Comment comment = mCommentList.get(position - 5);
                        initCommentItem(commentItem, mFeed, comment, position);
                        commentItem.measure(0, 0);
                        // Only a row that has been laid out (non-zero height) records its height,
                        // under key index + 1, since key 0 is the header.
                        if (commentItem.getHeight() != 0) {
                            mCommentItemHeight.put(position - 5 + 1, commentItem.getMeasuredHeight());
                        }
                    }
                    break;
                case TYPE_COMMENT_MORE: // 正在加载更多
                    View commentMore = holder.itemView;
                    // Sum of the recorded heights of the header and the comments, keys 0 through
                    // size + 1.
                    int height = 0;
                    for (int i = 0; i <= mCommentList.size() + 1; ++i) {
                        if (mCommentItemHeight.containsKey(i)) {
                            height += mCommentItemHeight.get(i);
                        }
                    }
                    // 点击底部评论或来自评论/回复通知时撑满剩余高度，否则固定高度
                    if (isClickBottomComment || 5 == mNotificationType || 4 == mNotificationType) {
                        // Fills the rest of the list: a 1600 px list with a 100 px header and two
                        // 200 px comments gives 1100 px.
                        commentMore.getLayoutParams().height = mRecyclerView.getHeight() - height;
                    } else {
                        // Otherwise a fixed 70 dp.
                        commentMore.getLayoutParams().height = ConvertUtil.dip2px(CommentActivity.this, 70);
                    }
                    View loadingMoreView = commentMore.findViewById(R.id.item_load_more_loading);
                    View noMoreView = commentMore.findViewById(R.id.item_load_more_nomore);
                    View loadFailView = commentMore.findViewById(R.id.item_load_failed);
                    // Loading state. The next page is requested only when the feed has comments
                    // and either the last request failed or the cursor has moved.
                    if (mCommentList.isHasMore()) {
                        loadingMoreView.setVisibility(View.VISIBLE);
                        noMoreView.setVisibility(View.INVISIBLE);
                        loadFailView.setVisibility(View.GONE);
                        // 初次或者成功加载后继续加载更多内容
                        long score = mCommentList.getNextScore();
                        if (null != mFeed && 0 != mFeed.getCommentCounts() && (mHasNetworkError || score != mLastScore)) {
                            // mLastScore and the cursor both start at 0, so rebinding with an
                            // unchanged cursor sends no duplicate request. The first page comes
                            // from initData or GetDapeiViewListener.
                            mLastScore = score;
                            mPresenter.fetchCommentList(CommentActivity.this, mFeed.getId(), score,
                                    FETCH_COMMENT_COUNTS);
                            if (mHasNetworkError) {
                                mHasNetworkError = false;
                            }
                        }
                    } else if (mHasNetworkError) {
                        // Error state: the retry view shows, and a tap refetches from the saved
                        // cursor.
                        loadingMoreView.setVisibility(View.INVISIBLE);
                        noMoreView.setVisibility(View.INVISIBLE);
                        loadFailView.setVisibility(View.VISIBLE);
                        loadFailView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mHasNetworkError = false;
                                // Retrying after a failure continues from the saved cursor.
                                mPresenter.fetchCommentList(CommentActivity.this, mFeed.getId(), mCommentList.getNextScore(), FETCH_COMMENT_COUNTS);
                            }
                        });
                    } else {
                        // End of the list: the text depends on whether any comments exist.
                        TextView zeroComment = (TextView) commentMore.findViewById(R.id.tv_no_comment);
                        if (mCommentList.size() != 0) {
                            zeroComment.setText("没有更多内容了");
                        } else {
                            zeroComment.setText("喜欢这套搭配吗？快来发表第一个评论吧~");
                        }
                        loadingMoreView.setVisibility(View.INVISIBLE);
                        noMoreView.setVisibility(View.VISIBLE);
                        loadFailView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Comments plus the 5 header rows plus the load-more row.
         */
        @Override
        public int getItemCount() {
            return mCommentList.size() + 5 + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int type = position;
            // With 3 comments the count is 9: positions 5–7 are comment rows and position 8 is the
            // load-more row.
            if (position >= 5) {
                if (position == getItemCount() - 1) {
                    type = TYPE_COMMENT_MORE;
                } else {
                    type = TYPE_COMMENT_ITEM;
                }
            }
            return type;
        }
    }

    // 第一段弹出动画结束后播放第二段
    public class ScalInAnimation1 implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        /**
         * Starts the second stage of the pop-in animation on the root.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            mRoot.startAnimation(mScalInAnimation2);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Reply name span: blue text with no underline. A tap opens the receiver's home page.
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
     * 可视区域高度发生变化的监听
     */
    private OnKeyboardStateChangeListener mKeyboardStateChangeListener = new OnKeyboardStateChangeListener() {
        // Runs when the container shrinks, meaning the keyboard opened.
        @Override
        public void onOpen() {
            // Opened from a tapped comment: that row is placed just above the input. Opened from
            // the bottom bar: the comment-count row is scrolled to the top instead.
            if (!isClickBottomComment) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // With a visible height of 1200, a 150 px row and a fixed height of 288, the
                // offset is 762 px, so the row ends right above the input bar.
                int paddingY = mHeightOfVisibility - mHeightOfCommentView - mHeightOfFixed;
                layoutManager.scrollToPositionWithOffset(mCurrentPosition, paddingY);
            } else {
                mLinearLayoutManager.scrollToPositionWithOffset(4, 0);
            }
        }

        // Runs when the container grows back, meaning the keyboard closed.
        @Override
        public void onClose() {
            if (TextUtils.isEmpty(mCommentEditText.getText())) {
                // With empty input, a reply target that has a name keeps its "回复" hint; otherwise
                // the generic hint returns and the target is dropped.
                if (mCommentToPublish != null && mCommentToPublish.getReceiverNickName() != null
                        && mCommentToPublish.getReceiverNickName().length() > 0) {
                    mCommentEditText.setHint("回复 " + mCommentToPublish.getReceiverNickName() + ":");
                } else {
                    mCommentEditText.setHint("说点什么吧~");
                    mCommentToPublish = null;
                }
                // When the keyboard closed because the emoji panel opened, the panel and input bar
                // stay.
                if (!isClickEmojiButton) {
                    hideEmojiconLayout();
                    changeSoftKeyboardState(false, false);
                }
            }
            // Locating ends, and rows 0–2 rebind to restore their heights.
            mIsNeedToLocate = false;
            mAdapter.notifyItemRangeChanged(0, 3);
        }
    };

    /**
     * 监听输入框，有输入后点击发送按钮
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // The publish button is enabled and styled only while the input is non-empty.
        @Override
        public void afterTextChanged(Editable s) {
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
     * 监听是否能够获得评论用户信息
     */
    private View.OnClickListener mOnPublishListener = new View.OnClickListener() {
        // Builds the comment from the input and sends it. It needs a logged-in user and a loaded
        // feed.
        @Override
        public void onClick(View v) {
            // getUserInfo opens login when no user is found.
            UserInfoBean userInfo = getUserInfo(true);
            if (null == userInfo || null == mFeed) {
                return;
            }

            // 本地输入框展示内容
            Editable commentEditable = mCommentEditText.getText();
            if (TextUtils.isEmpty(commentEditable)) {
                Toast.makeText(getApplicationContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();//提示评论内容不能为空
                return;
            }

            // 找出哪条是要发起的评论
            if (null != mCommentToPublish && mCommentToPublish.getProperty() != 1) {
                // A reply target from a tapped comment is marked property 2, a reply.
                PtagUtils.addPtag("7278.5.3");//点击评论按钮埋点
                mCommentToPublish.setProperty(2);
            } else {
                // No target, or a property-1 target: a new comment addressed to the feed owner is
                // created.
                PtagUtils.addPtag("7278.5.3");//点击评论按钮埋点
                mCommentToPublish = new Comment();
                mCommentToPublish.setReceiverId(mFeed.getUserId());
                mCommentToPublish.setProperty(1);
            }

            // 用户的ID
            mCommentToPublish.setSponsorId(userInfo.getWid());
            // feedId
            mCommentToPublish.setFeedId(mFeedId);//对应的feedID评论信息
            // content
            String data = commentEditable.toString().replaceAll("\n", " ");
            // Newlines were turned into spaces in data, so the comment is sent as one line.
            mCommentToPublish.setContent(data);//评论的信息
            // 发起者昵称
            mCommentToPublish.setSponsorNickName(CircleUtils.Text.encode(userInfo.getNickname()));//编码处理
            // 发起者头像
            mCommentToPublish.setSponsorAvatarSrc(userInfo.getHeadimgurl());//拿到评论自己的头像的链接
            // 评论时间
            mCommentToPublish.setCreateTime(System.currentTimeMillis() / 1000);//当前时间的秒数
            // 发起评论
            hideEmojiconLayout();
            // The button shows "sending" until addCommentSuccess or addCommentFailed restores it.
            publishComment(mCommentToPublish, mFeed.getUserId());//输入完成后进行点击发布的操作
            changeSoftKeyboardState(false, false);
            if (null != mImm) {
                mImm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
            }
        }
    };


    // 弹出层消失后的监听
    private class OnPopupDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Plays the scale-out animation on the root when a popup closes.
         */
        @Override
        public void onDismiss() {
            mRoot.startAnimation(mScalOutAnimation);
        }
    }

    // 点击更多按钮的监听
    private class OnMoreBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Acts only before the feed loads. Once the feed row binds, this listener is replaced
            // by the share or more listener.
            if (null == mFeed) {
                showLoading("正在加载搭配信息,请稍候...");
                mHasClickMoreBtn = true;
            }
        }
    }

    // 返回键标题键
    private class OnBackBtnClickListener implements View.OnClickListener {

        /**
         * Records the back tag, then goes back as the system back key would.
         */
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7186.1.1");//点击返回键埋点
            onBackPressed();
        }
    }

    /**
     * 主要是用来做 软件盘出来 定住
     */
    private boolean isKeyboardOpen = false;

    /**
     * Infers keyboard state from the container's height and records the keyboard's height for the
     * emoji panel.
     */
    private class OnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private View mView;

        public OnGlobalLayoutListener(View v) {
            this.mView = v;
        }

        @Override
        public void onGlobalLayout() {
            int heightOfContainer = mView.getHeight(); // 该容器中可视区域的高度(会随着输入法的打开变化)。
            // The container shrank, so the keyboard opened. The visible height is captured only on
            // the first open.
            if (heightOfContainer < mLastHeightOfContainer) { // 显示键盘
                if (0 == mHeightOfVisibility) {
                    mHeightOfVisibility = heightOfContainer;
                }
                mKeyboardStateChangeListener.onOpen();
                isKeyboardOpen = true;
            } else if (heightOfContainer > mLastHeightOfContainer && 0 != mLastHeightOfContainer) { // 隐藏键盘
                // 刷新评论列表底部
                mKeyboardStateChangeListener.onClose();
                // The container grew back after a non-zero height, so the keyboard closed. The
                // load-more row rebinds to reset its height.
                mAdapter.notifyItemChanged(mCommentList.size() + 5);
                isKeyboardOpen = false;
            }
            // Stored for comparison on the next layout pass.
            mLastHeightOfContainer = heightOfContainer;
            Rect r = new Rect();
            mView.getWindowVisibleDisplayFrame(r);
            int screenHeight = 0;
            Display display = mWindow.getWindowManager().getDefaultDisplay();
            // Display.getSize exists from API 13; older systems use the deprecated getHeight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                screenHeight = size.y;
            } else {
                screenHeight = display.getHeight();
            }
            // Keyboard height is the screen height minus the bottom of the visible frame: 1920 -
            // 1100 = 820 px.
            int heightDifference = screenHeight - r.bottom;
            inputHeight = heightDifference;
            // Gaps of 100 px or less are treated as system bars rather than a keyboard, and are
            // not stored.
            boolean visible = heightDifference > 100;
            if (visible) {
                // 记录软键盘高度，供表情区域使用
                SharedPreferenceUtils.putInt(CommentActivity.this, "inputLayoutHeight", inputHeight);
            }
        }
    }

    /**
     * 监听键盘状态切换的接口
     */
    private interface OnKeyboardStateChangeListener {
        /**
         * Called when the container shrinks (keyboard opened); onClose is called when it grows
         * back.
         */
        void onOpen();

        void onClose();
    }

    /**
     * 发送评论
     */
    private void publishComment(Comment comment, long feedOwnerId) {
        // Disabled before sending, so a second tap cannot send twice.
        switchPublishBtnState(false);
        mPresenter.addComment(this, comment, feedOwnerId);
    }

    // 更改发送按钮的状态
    private void switchPublishBtnState(boolean isCompleted) {
        // true restores the publish button; false swaps it for the "sending" indicator.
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
     * 根据状态切换软键盘的状态
     *
     * @param isOpen 软键盘是否打开
     */
    private void changeSoftKeyboardState(Boolean isOpen, Boolean useLongDelay) {
        // Opening shows the input bar, focuses the input and requests the keyboard after 400 ms or
        // 100 ms. Closing only hides the bar and clears the flags; it does not hide the keyboard.
        if (isOpen) {
            mInputButtom.setVisibility(View.VISIBLE);
            mCommentEditText.setFocusableInTouchMode(true);
            mCommentEditText.requestFocus();
            if (useLongDelay) {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open emoji panel and the input bar and consumes the key, so the page
            // stays open.
            if (emojiconButton.isChecked() || (emojiconLayout.getVisibility() == View.VISIBLE)) {//表情区域还未消失
                hideEmojiconLayout();//表情框的消失 让checkBox清空
                changeSoftKeyboardState(false, false);
                ret = true;
            }
        }
        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Each share target records its own tag plus one common tag.
     */
    private ShareBottomPopupMenu.OnShareItemClickCallBackListener mOnShareItemClickCallBackListener = new ShareBottomPopupMenu.OnShareItemClickCallBackListener() {

        /**
         * 分享WX Circle
         */
        @Override
        public void OnWXCircleClicked() {
            PtagUtils.addPtag("7278.7.2");//点击展示分享按钮埋点
            PtagUtils.addPtag("7278.7.1");
        }


        /**
         * 分享WX
         */
        @Override
        public void OnWXFriendClicked() {
            PtagUtils.addPtag("7278.7.3");//点击展示分享按钮埋点
            PtagUtils.addPtag("7278.7.1");
        }


        /**
         * 分享QZone
         */
        @Override
        public void OnQQZoneClicked() {
            PtagUtils.addPtag("7278.7.5");//点击展示分享按钮埋点
            PtagUtils.addPtag("7278.7.1");
        }

        /**
         * 分享QQ好友
         */
        @Override
        public void OnQQFriendClicked() {
            PtagUtils.addPtag("7278.7.4");//点击展示分享按钮埋点
            PtagUtils.addPtag("7278.7.1");
        }

        /**
         * 分享微博
         */
        @Override
        public void OnWeiBoClicked() {
            PtagUtils.addPtag("7278.7.6");//点击展示分享按钮埋点
            PtagUtils.addPtag("7278.7.1");
        }
    };

    private class ShowCityPopWindowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the "loadAddress" preference is true. The selector opens with the
            // current names from element 0; any error, such as an empty product list, is caught.
            boolean loadAddress = SharedPreferenceUtils.getBoolean(CommentActivity.this, "loadAddress", false);
            if (loadAddress) {
                try {
                    PtagUtils.addPtag("7126.3.15");//点击展示显示城市按钮埋点
                    AddressSelector mAddressSelector = new AddressSelector(CommentActivity.this,
                            skuItemList.get(0).getmCurrentProviceName(), skuItemList.get(0).getmCurrentCityName(), skuItemList.get(0).getmCurrentDistrictName());

                    mAddressSelector.setOnDismissListener(new OnPopupDismissListener());

                    mAddressSelector.showAtLocation((View) findViewById(R.id.id_comment_container), Gravity.CENTER, 0, 0);
                    mRoot.startAnimation(mScalInAnimation1);
                } catch (Exception e) {

                }
            }
        }
    }
}
