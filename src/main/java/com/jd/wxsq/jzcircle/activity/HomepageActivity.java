/*
 * Abstract base screen for a user's homepage, showing the header (avatar, nickname, signature,
 * counts, VIP badge) and a follow button for another user's page. onCreate reads the target id
 * from the "userId" extra, with -1 when it is absent, and only then calls initView, because
 * initView uses that id to decide whether the follow controls appear. Subclasses start the profile
 * load through refreshData, usually with mGetDarenListener, which fills the header and sets
 * mRelation. A follow or unfollow click sends a request, and on result 0 the listener hands a
 * FeedFollowedEvent to CircleUtils. Counts and button text change only in handleFeedFollowedEvent,
 * which receives FeedFollowedEvents from the default EventBus between onCreate and onDestroy.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareUtils;
import com.jd.wxsq.event.FeedFollowedEvent;
import com.jd.wxsq.frameworks.ui.CircleImageView;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.http.CircleFollowDaren;
import com.jd.wxsq.jzcircle.http.GetDarenInfo;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.JzIntent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Nothing in this class calls refreshData, so a subclass must start the profile load itself, and
 * its layout must hold every id that initView looks up.
 */
public abstract class HomepageActivity extends JzBaseActivity {
    /**
     * Starts as an empty Daren, so the own-avatar click passes a non-null extra even before
     * loading; the first entry of a successful GetDarenInfo response replaces it.
     */
    public GetDarenInfo.Daren daren = new GetDarenInfo.Daren();
    protected View mFollowLabel;
    protected View mFansLabel;
    protected CircleImageView mAvatarCiv;
    protected View mVipView;
    protected ImageView mLevelView;
    protected TextView mNickNameTv;
    protected TextView mSignatureTv;
    protected TextView mFollowBtn;
    protected Button mScrollTop;

    protected RelativeLayout mRelationOperationArea;
    protected ProgressBar mProgressBar;
    protected ImageView mMoreBtn;
    protected ImageView mBackBtn;
    protected TextView mTitle;
    protected TextView mFansCountTv;
    protected TextView mFollowCountTv;
    /**
     * Set from the server in GetDarenListener, then moved by one per FeedFollowedEvent without a
     * new fetch.
     */
    protected int mFollowCount;
    protected int mFansCount;
    /**
     * -1 means the relation is not loaded yet. RELATION_NONE and RELATION_MYFANS show "关注",
     * RELATION_FOLLOW shows "已关注" and RELATION_FRIEND shows "互相关注". A follow turns
     * RELATION_MYFANS into RELATION_FRIEND and anything else into RELATION_FOLLOW; an unfollow
     * turns RELATION_FRIEND into RELATION_MYFANS and anything else into RELATION_NONE.
     */
    protected int mRelation = -1;
    protected String mAvatarUrl;
    /**
     * True while the bar is within 100 px of full collapse; GetDarenListener reads it so a late
     * load does not show the VIP badge over the collapsed bar.
     */
    protected boolean mHasHideHeader;
    protected int mVipRank;
    protected CollapsingToolbarLayout mCollapsingToolbarLayout;
    public AppBarLayout mAppBarLayout;
    /**
     * -1 means no "userId" extra was given; the fan and follow list clicks then use the logged-in
     * user's wid instead.
     */
    protected long mUserId;
    private OnFollowClick mOnFollowClick = new OnFollowClick();
    private CircleFollowDarenListener mCircleFollowDarenListener = new CircleFollowDarenListener();
    private CircleUnfollowDarenListener mCircleUnFollowDarenListener =
            new CircleUnfollowDarenListener();
    private AppBarLayout.OnOffsetChangedListener mBarOffsetChangeListener =
            new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Remaining visible height is the scroll range plus the negative offset: with
                    // range 300, offset -250 leaves 50, so the bar counts as collapsed and the
                    // title shows; offset -150 leaves 150, so it counts as expanded. Only the
                    // expanded branch touches the VIP view.
                    if (appBarLayout.getTotalScrollRange() + verticalOffset <= 100) {
                        mHasHideHeader = true;
                        mTitle.setVisibility(View.VISIBLE);
                    } else {
                        mHasHideHeader = false;
                        mTitle.setVisibility(View.GONE);
                        mVipView.setVisibility(mVipRank > 0 ? View.VISIBLE : View.GONE);
                    }
                }
            };
    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Records the tracking tag before the activity finishes, so the tag is added even as
            // the screen closes.
            PtagUtils.addPtag("7188.1.1");
            HomepageActivity.this.finish();
        }
    };
    private View.OnClickListener mMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The popup's item clicks go to shareItemsOnClick, which matches them by view id.
            ShareBottomPopupMenu.show(HomepageActivity.this, shareItemsOnClick, null);
        }
    };
    private View.OnClickListener mAvatarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // On the viewer's own page the avatar opens PersonalInfoActivity with the loaded
            // daren; otherwise it opens the full avatar, whose URL stays null until the profile
            // has loaded.
            if (UserDao.getLoginWid() == mUserId) {
                PtagUtils.addPtag("7188.1.2");//点击个人头像
                Intent intent = new Intent(HomepageActivity.this, PersonalInfoActivity.class);
                intent.putExtra("daren", HomepageActivity.this.daren);
                startActivity(intent);
            } else {
                Intent intent = new Intent(HomepageActivity.this, ViewAvatarActivity.class);
                intent.putExtra("avatarUrl", HomepageActivity.this.mAvatarUrl);
                startActivity(intent);
            }

        }
    };
    private View.OnClickListener mFansLabelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7188.1.4");//点击粉丝
            // Any exception while reading the login user or building the intent sends the user to
            // LoginActivity instead of the list. With mUserId at -1 the list is for the logged-in
            // user.
            try {
                UserInfoBean user = UserDao.getLoginUser();
                Intent intent = new Intent(HomepageActivity.this, FansListActivity.class);
                intent.putExtra("userId", mUserId == -1 ? user.getWid() : mUserId);
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(HomepageActivity.this, LoginActivity.class);
                startActivity(intent);
            }

        }
    };
    private View.OnClickListener mFollowLabelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7188.1.3");//点击关注
            // Same flow as the fans label, but for the follow list, and it also prints the stack
            // trace.
            try {
                UserInfoBean user = UserDao.getLoginUser();
                Intent intent = new Intent(HomepageActivity.this, FollowListActivity.class);
                intent.putExtra("userId", mUserId == -1 ? user.getWid() : mUserId);
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(HomepageActivity.this, LoginActivity.class);
                startActivity(intent);
                e.printStackTrace();
            }

        }
    };
    protected GetDarenListener mGetDarenListener = new GetDarenListener();
    /**
     * 分享操作
     */
    private View.OnClickListener shareItemsOnClick = new View.OnClickListener() {

        // Each ShareMsg is built here on the UI thread, because genShareMsg reads resources and
        // the nickname view. Only the send runs on a new thread. An exception from genShareMsg,
        // such as a null resource string or an unknown target, shows the error toast. Ids that
        // match no item do nothing.
        public void onClick(View v) {
            int id = v.getId();
            try {
                if (id == R.id.share_wx_friendcircle) {

                    new Thread(new ShareUtils.ShareToWxCircleRunnable(HomepageActivity.this,
                            genShareMsg("wx"), false)).start();
                } else if (id == R.id.share_wx_friend) {
                    new Thread(new ShareUtils.ShareToWxFriendRunnable(HomepageActivity.this,
                            genShareMsg("wx"), false)).start();
                } else if (id == R.id.share_qq_zone) {

                    new Thread(new ShareUtils.ShareToQzoneRunnable(HomepageActivity.this,
                            genShareMsg("qq"), false)).start();
                } else if (id == R.id.share_qq_friend) {

                    new Thread(new ShareUtils.ShareToQQRunnable(HomepageActivity.this,
                            genShareMsg("qq"), false)).start();
                } else if (id == R.id.share_weibo) {

                    new Thread(new ShareUtils.ShareToWeiBoRunnable(HomepageActivity.this,
                            genShareMsg("weibo"), false)).start();
                }
            } catch (Exception e) {
                JzToast.makeText(HomepageActivity.this, "数据异常,请重试!", JzToast.DELAY_1000).show();
            }
        }
    };

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void isNeedHideTopView(boolean needHide) {
    }

    /**
     * Casts every findViewById result without a null check, so a missing id fails here. It relies
     * on mUserId, which onCreate sets before the call.
     */
    public void initView() {
        mAvatarCiv = (CircleImageView) findViewById(R.id.avatar_civ);
        mVipView = findViewById(R.id.vip_view);
        mNickNameTv = (TextView) findViewById(R.id.user_name_tv);
        mSignatureTv = (TextView) findViewById(R.id.signature_tv);
        mLevelView = (ImageView) findViewById(R.id.level_view);
        mFollowBtn = (TextView) findViewById(R.id.follow_btn);
        mFansCountTv = (TextView) findViewById(R.id.fans_count_tv);
        mFansLabel = findViewById(R.id.fans_rl);
        mFollowCountTv = (TextView) findViewById(R.id.follow_count_tv);
        mFollowLabel = findViewById(R.id.follow_rl);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mRelationOperationArea = (RelativeLayout) findViewById(R.id.relation_operation_rl);
        mScrollTop = (Button) findViewById(R.id.fragment_circle_scroll_top);//向上滚动到顶部
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mMoreBtn = (ImageView) findViewById(R.id.more_btn);
        mTitle = (TextView) findViewById(R.id.title);

        mFansLabel.setOnClickListener(mFansLabelListener);
        mFollowLabel.setOnClickListener(mFollowLabelListener);

        mCollapsingToolbarLayout =
                (CollapsingToolbarLayout) findViewById(R.id.collapsinglayout);
        // CollapsingToolbarLayout draws this scrim once the header collapses.
        mCollapsingToolbarLayout.setContentScrimResource(R.drawable.default_head_bg_bar);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        // From here on, every scroll of the app bar updates the title and the VIP badge through
        // mBarOffsetChangeListener.
        mAppBarLayout.addOnOffsetChangedListener(mBarOffsetChangeListener);

        mAvatarCiv.setOnClickListener(mAvatarListener);
        mBackBtn.setOnClickListener(mBackListener);
        mMoreBtn.setOnClickListener(mMoreListener);

        //根据登录用户mid和展示详情用户mid判断是否打开关注界面
        if (mUserId != -1 &&
                UserDao.getLoginWid() != mUserId) {
            //打开关注界面
            mRelationOperationArea.setVisibility(View.VISIBLE);
            // Reached only for another user's page. With mUserId at -1, or on the viewer's own
            // page, the relation area keeps its layout visibility and the follow button gets no
            // listener. The spinner starts hidden and only shows while a request is in flight.
            mFollowBtn.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mFollowBtn.setOnClickListener(mOnFollowClick);

        }
    }

    /**
     * Runs on the main thread because it writes to views. It compares both the page owner and the
     * event's userId against local state before changing anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFeedFollowedEvent(FeedFollowedEvent event) {
        // Stays 0 when no login user can be read, so the own-page branch below is skipped unless
        // mUserId is 0.
        long loginId = 0;
        try {
            UserInfoBean user = UserDao.getLoginUser();
            loginId = user.getWid();
        } catch (Exception e) {

        }
        if (event.isFollowed) {

            //主页个人发送的事件,修改关注数字
            if (mUserId == loginId) {
                // On the viewer's own page, every follow event raises the follow count by one,
                // whichever user it names. For example, 10 becomes 11.
                ++mFollowCount;
                mFollowCountTv.setText(ConvertUtil.toString(mFollowCount));
            } else if (event.userId == mUserId) {
                //主页他人发送的事件,修改粉丝数字和关注状态
                ++mFansCount;
                // On another user's page, only events for that user count. The fan count rises by
                // one, and mRelation moves from RELATION_MYFANS to RELATION_FRIEND, or from any
                // other value to RELATION_FOLLOW, together with the matching label.
                mFansCountTv.setText(ConvertUtil.toString(mFansCount));
                if (mRelation == CircleConstants.RELATION_MYFANS) {
                    mRelation = CircleConstants.RELATION_FRIEND;
                    mFollowBtn.setText("互相关注");
                } else {
                    mRelation = CircleConstants.RELATION_FOLLOW;
                    mFollowBtn.setText("已关注");
                }
            }

        } else {

            // This mirrors the follow branch. The own page lowers the follow count by one, for
            // example from 11 to 10.
            if (mUserId == loginId) {
                --mFollowCount;
                mFollowCountTv.setText(ConvertUtil.toString(mFollowCount));
            } else if (event.userId == mUserId) {
                --mFansCount;
                mFansCountTv.setText(ConvertUtil.toString(mFansCount));
                // Both outcomes show the same label, so a later tap is read as a follow again by
                // OnFollowClick.
                if (mRelation == CircleConstants.RELATION_FRIEND) {
                    mRelation = CircleConstants.RELATION_MYFANS;
                    mFollowBtn.setText("关注");
                } else {
                    mRelation = CircleConstants.RELATION_NONE;
                    mFollowBtn.setText("关注");
                }
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps this activity from being registered twice on the default
        // EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // This must come before initView, which decides from mUserId whether to show the follow
        // controls.
        this.mUserId = JzIntent.getLongExtra(getIntent(), "userId", -1);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so events stop reaching the destroyed activity and its views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * userid is set only when viewing someone else; own page or -1 leaves it unset. If the login
     * user can't be read, userid is always set, even to "-1" when mUserId is -1.
     */
    public void refreshData(HttpListener<GetDarenInfo.Req, GetDarenInfo.Resp> listener) {
        GetDarenInfo.Req req = new GetDarenInfo.Req();

        try {
            UserInfoBean user = UserDao.getLoginUser();
            if (mUserId != -1 && mUserId != user.getWid()) {
                req.userid = mUserId + "";
            }
        } catch (Exception e) {
            req.userid = mUserId + "";
        }
        // GetDarenListener dismisses this loading indicator in both of its callbacks. A caller
        // that passes a different listener has to dismiss it itself.
        showLoading("正在加载用户信息...");
        HttpJson.get(this, "http://api.example/bases/daren/getdaren", req, "",
                listener);
    }

    /**
     * Handles the follow request. Every path, whether failure, non-zero result or exception, ends
     * by showing the button again and hiding the spinner that OnFollowClick turned on.
     */
    private class CircleFollowDarenListener
            extends HttpListener<CircleFollowDaren.Req, CircleFollowDaren.Resp> {
        @Override
        public void onFailure(String url, CircleFollowDaren.Req req, Exception e) {
            Toast.makeText(HomepageActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
            mFollowBtn.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSuccess(String url, CircleFollowDaren.Req req, CircleFollowDaren.Resp resp) {
            try {

                int result = resp.result;
                if (result == 0) {
                    // On result 0 neither mRelation nor the counts change here; only
                    // handleFeedFollowedEvent changes them. The relation sent goes from
                    // RELATION_MYFANS to RELATION_FRIEND and from anything else to RELATION_FOLLOW.
                    Toast.makeText(HomepageActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    //关注后为关注状态,取关后为未关注状态
                    int relation = mRelation == CircleConstants.RELATION_MYFANS ? CircleConstants.RELATION_FRIEND : CircleConstants.RELATION_FOLLOW;
                    //发送通知
                    CircleUtils.sendFeedFollowedEvent(new FeedFollowedEvent(mUserId,relation));
                    mFollowBtn.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(HomepageActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                    mFollowBtn.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                Toast.makeText(HomepageActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                mFollowBtn.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Handles the unfollow request, with the same restore of button and spinner on every path as
     * the follow listener.
     */
    private class CircleUnfollowDarenListener
            extends HttpListener<CircleFollowDaren.Req, CircleFollowDaren.Resp> {
        @Override
        public void onFailure(String url, CircleFollowDaren.Req req, Exception e) {
            Toast.makeText(HomepageActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
            mFollowBtn.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSuccess(String url, CircleFollowDaren.Req req, CircleFollowDaren.Resp resp) {
            try {

                int result = resp.result;
                // Computed from mRelation before any event changes it: RELATION_FRIEND gives
                // RELATION_MYFANS, and any other value gives RELATION_NONE.
                if (result == 0) {
                    Toast.makeText(HomepageActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    //关注后为关注状态,取关后为未关注状态
                    int relation = mRelation == CircleConstants.RELATION_FRIEND ? CircleConstants.RELATION_MYFANS : CircleConstants.RELATION_NONE;
                    //发送通知
                    CircleUtils.sendFeedUnFollowedEvent(new FeedFollowedEvent(mUserId,relation));

                    mProgressBar.setVisibility(View.INVISIBLE);
                    mFollowBtn.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(HomepageActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
                    mFollowBtn.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                Toast.makeText(HomepageActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
                mFollowBtn.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Chooses the action from the button's current text, not from mRelation. Only the exact text
     * "关注" sends a follow; any other label, such as "已关注" or "互相关注", sends an unfollow.
     */
    private class OnFollowClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {


            try {
                UserInfoBean user = UserDao.getLoginUser();

                String buttonText = ((TextView) v).getText().toString();
                CircleFollowDaren.Req req = new CircleFollowDaren.Req();
                // Both requests carry the logged-in wid, the page owner and type 0; only the
                // endpoint and listener differ.
                req.ddwUserId = user.getWid();
                req.ddwFollowId = mUserId;
                req.dwType = 0;
                if (buttonText.equals("关注")) {
                    PtagUtils.addPtag("7188.1.6");//关注
                    HttpJson.get(HomepageActivity.this,
                            "http://api.example/appcircle/CircleFollowDaren", req, "", mCircleFollowDarenListener);
                } else {
                    PtagUtils.addPtag("7188.1.7");//取关
                    PtagUtils.addPtag("7241.1.3");//取关
                    HttpJson.get(HomepageActivity.this,
                            "http://api.example/appcircle/CircleUnFollowDaren", req, "",
                            mCircleUnFollowDarenListener);
                }
                // The hidden button can't be tapped again until a listener callback restores it,
                // so only one request runs at a time.
                mFollowBtn.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                // Reached when no login user can be read, before any request or visibility change.
                Intent intent = new Intent(HomepageActivity.this, LoginActivity.class);
                startActivity(intent);
            }


        }
    }

    /**
     * Protected, so subclasses can pass mGetDarenListener to refreshData or extend it.
     */
    protected class GetDarenListener
            extends HttpListener<GetDarenInfo.Req, GetDarenInfo.Resp> {
        @Override
        public void onFailure(String url, GetDarenInfo.Req req, Exception e) {

            // Only the loading indicator goes away; the header keeps whatever it showed before.
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, GetDarenInfo.Req req, GetDarenInfo.Resp resp) {
            dismissLoading();
            try {

                // An empty list changes nothing. A null response or list ends in the catch and is
                // only logged.
                if (resp.darenlist.size() > 0) {
                    daren = resp.darenlist.get(0);
                    mNickNameTv.setText(daren.nickName);
                    String signature = daren.signature;
                    mSignatureTv.setText(TextUtils.isEmpty(signature) ? "还没有签名哦" : signature);
                    mFansCount = daren.fanscount;
                    mFollowCount = daren.followcount;
                    mFansCountTv.setText(ConvertUtil.toString(mFansCount));
                    mFollowCountTv.setText(ConvertUtil.toString(mFollowCount));
                    mAvatarUrl = daren.log;
                    mVipRank = daren.vipRank;
                    // The badge stays hidden while the header is collapsed or when the rank is 0
                    // or lower. For example, rank 2 with the header expanded shows it.
                    mVipView.setVisibility(mHasHideHeader || mVipRank <= 0 ? View.GONE : View.VISIBLE);

                    ImageLoader.getInstance().displayImage(mAvatarUrl, mAvatarCiv, R.drawable
                            .avatar_default, R.drawable.avatar_default, R.drawable.avatar_default);

                    //设置按钮样式
                    mRelation = daren.relation;
                    // A relation of -1 leaves the layout's own button text. Any value outside the
                    // four known constants shows the follow label.
                    if (mRelation != -1) {
                        if (mRelation == CircleConstants.RELATION_NONE ||
                                mRelation == CircleConstants.RELATION_MYFANS) {

                            mFollowBtn.setText("关注");
                        } else if (mRelation == CircleConstants.RELATION_FOLLOW) {

                            mFollowBtn.setText("已关注");
                        } else if (mRelation == CircleConstants.RELATION_FRIEND) {

                            mFollowBtn.setText("互相关注");
                        } else {

                            mFollowBtn.setText("关注");
                        }
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Base builder for every share. The link carries the page owner's wid, and the image is set
     * only once a non-empty avatar URL has loaded.
     */
    private ShareMsg genShareMsg(String title, String content) {
        ShareMsg shareMsg = new ShareMsg();
        shareMsg.setTitle(title);
        shareMsg.setContent(content);
        shareMsg.setLink("http://share.example/app/my/style11/follow.shtml?wid=" + mUserId);
        if (!TextUtils.isEmpty(mAvatarUrl)) {
            shareMsg.setImgUrl(mAvatarUrl);
        }
        return shareMsg;
    }

    /**
     * 判断是否是自己
     */
    private boolean isSelf() {
        // Stays false when the login user can't be read or mUserId is -1, so such a page is shared
        // with the other-user texts.
        boolean result = false;
        try {
            long uid = UserDao.getLoginUser().getWid();
            result = (uid == mUserId && mUserId != -1);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * The other-user title and content are format patterns filled with the nickname, while the
     * self versions are used as they are. A null argument throws, and shareItemsOnClick catches it
     * as a toast.
     */
    private ShareMsg genShareMsg(String title, String titleSelf, String content, String contentSelf)
            throws NullPointerException {
        if (title == null || titleSelf == null || content == null || contentSelf == null) {
            throw new NullPointerException();
        }
        ShareMsg shareMsg;
        if (isSelf()) {
            shareMsg = genShareMsg(titleSelf, contentSelf);
        } else {
            // The nickname is read from the TextView, so before the profile loads the patterns get
            // the layout's initial text.
            if (mNickNameTv == null || mNickNameTv.getText() == null)
                throw new NullPointerException();
            shareMsg = genShareMsg(String.format(title, mNickNameTv.getText()),
                    String.format(content, mNickNameTv.getText()));
        }
        return shareMsg;
    }

    /**
     * Maps a share target to its strings and PTAG value; any target other than the three below
     * throws.
     */
    private ShareMsg genShareMsg(String target) throws Exception {
        ShareMsg shareMsg;
        Resources resources = this.getResources();
        switch (target) {
            case "wx":
                // The same content string is passed for both content and contentSelf, so on the
                // viewer's own page it is used without formatting.
                shareMsg = genShareMsg(resources.getString(R.string.title_homepage_wx),
                        resources.getString(R.string.title_homepage_wx_self),
                        resources.getString(R.string.content_homepage_wx),
                        resources.getString(R.string.content_homepage_wx));

                if (shareMsg != null && shareMsg.getLink() != null) {
                    String ptag = "17058.24.1";
                    // The link already holds a "?wid=" query from genShareMsg(title, content), so
                    // the PTAG goes on with "&". The official account gets a different PTAG value.
                    if (mUserId == CircleConstants.OFFICIAL_WID)
                        ptag = "17058.24.5";
                    shareMsg.setLink(shareMsg.getLink() + "&PTAG=" +
                            ptag);
                }
                break;
            case "qq":
                shareMsg = genShareMsg(resources.getString(R.string.title_homepage_qq),
                        resources.getString(R.string.title_homepage_qq_self),
                        resources.getString(R.string.content_homepage_qq),
                        resources.getString(R.string.content_homepage_qq));
                // Same pattern as the wx case, with the qq strings and its own pair of PTAG
                // values.
                if (shareMsg != null && shareMsg.getLink() != null) {
                    String ptag = "17058.24.2";
                    if (mUserId == CircleConstants.OFFICIAL_WID)
                        ptag = "17058.24.6";
                    shareMsg.setLink(shareMsg.getLink() + "&PTAG=" +
                            ptag);
                }

                break;
            case "weibo":
                // Empty titles pass the null check, and formatting "" gives "", so weibo shares
                // carry an empty title and only the content differs for the viewer's own page.
                shareMsg = genShareMsg(
                        "",
                        "",
                        resources.getString(R.string.content_homepage_weibo),
                        resources.getString(R.string.content_homepage_weibo_self));
                if (shareMsg != null && shareMsg.getLink() != null) {
                    String ptag = "17058.24.3";
                    if (mUserId == CircleConstants.OFFICIAL_WID)
                        ptag = "17058.24.7";
                    shareMsg.setLink(shareMsg.getLink() + "&PTAG=" +
                            ptag);
                }
                break;
            default:
                // The plain Exception reaches the catch in shareItemsOnClick, which shows the
                // error toast and sends nothing.
                throw new Exception();
        }
        return shareMsg;
    }
}
