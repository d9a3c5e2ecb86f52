/*
 * Shows a user's profile page: a collapsing header with avatar, nickname, signature, level, score
 * and fan and follow counts, over a pager of content lists. onCreate reads the target user id from
 * the intent extras or a "wid" query parameter, picks the official or personal layout and pager,
 * wires every click handler and registers two local broadcast receivers. onStart calls
 * refreshData, and GetDarenListener fills the header and the relation state from the response. A
 * follow button click sends a request; on success its listener broadcasts the change, and the
 * receivers adjust the counts and button text in every listening page, including this one. Sharing
 * builds a per-channel message from string resources and the loaded nickname.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareUtils;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.fragment.ContentListFragment;
import com.jd.wxsq.jzcircle.fragment.DapeiListFragment;
import com.jd.wxsq.jzcircle.fragment.GoodsListFragment;
import com.jd.wxsq.jzcircle.fragment.OfficialPublishFragment;
import com.jd.wxsq.jzcircle.fragment.PublishListFragment;
import com.jd.wxsq.jzcircle.view.JzTabPagerIndicatorBase;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.frameworks.ui.CircleImageView;
import com.jd.wxsq.frameworks.ui.JazzyViewPager;
import com.jd.wxsq.frameworks.ui.JzToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalHomeActivity extends JzBaseActivity {
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private TextView mPersonalTitle;
    private RelativeLayout mHeaderView;
    private JzTabPagerIndicatorBase mJzTabPagerIndicator;

    private JazzyViewPager mViewPager;

    private CircleImageView mAvatarCiv;
    private View mVipView;
    private TextView mNickNameTv;
    private TextView mSignatureTv;
    private ImageView mLevelView;

    private TextView mScoreTv;
    private TextView mFollowCountTv;
    private TextView mFansCountTv;
    private RelativeLayout mRelationOperationArea;
    private TextView mFollowBtn;
    private ProgressBar mProgressBar;
    private ImageView mMoreBtn;
    private ImageView mBackBtn;

    private Button mScrollTop;

    /**
     * Counts from the last profile load, kept as ints so the receivers can move them by one
     * without reloading.
     */
    private int mFansCount;
    private int mFollowCount;

    /**
     * True while the header is collapsed to within 100 px. GetDarenListener reads it so a late
     * response does not show the VIP badge over a collapsed header.
     */
    private boolean mHasHideHeader;

    /**
     * -1 means no user was given. In that case the profile request carries no userid, the fans and
     * follow lists fall back to the login wid, and the follow button stays hidden.
     */
    private long mUserId = -1L;
    /**
     * 1 marks an official account; onCreate also treats CircleConstants.OFFICIAL_WID as official
     * whatever this value is.
     */
    private int mUserType;
    /**
     * -1 until a response carries "relation". While it is -1 the load leaves the follow button
     * text alone, and the receivers fall back to RELATION_FOLLOW or RELATION_NONE.
     */
    private int mRelation = -1;
    private String mAvatarUrl;
    /**
     * Only a positive rank shows the VIP badge, both after a load and when the header expands.
     */
    private int mVipRank;

    /**
     * Listener instances are shared by every follow or unfollow request for the life of the
     * activity.
     */
    private OnFollowClick mOnFollowClick = new OnFollowClick();
    private CircleFollowDarenListener mCircleFollowDarenListener = new CircleFollowDarenListener();
    private CircleUnfollowDarenListener mCircleUnFollowDarenListener = new CircleUnfollowDarenListener();
    /**
     * Raw text of the last profile response. It stays empty until a load succeeds, which gates the
     * score click and is what the avatar click hands to PersonalInfoActivity.
     */
    private String mJsonString = "";

    /**
     * Set in onCreate and used there to register the receivers, by the follow listeners to send,
     * and in onDestroy to unregister.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Updates the header in place when any screen follows someone. On the viewer's own page the
     * follow count rises by one for every follow. On another user's page, only a broadcast whose
     * "userId" matches this page adds a fan, and the relation then moves RELATION_MYFANS to
     * RELATION_FRIEND and anything else to RELATION_FOLLOW.
     */
    private BroadcastReceiver mUserFollowedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the login lookup throws, wid stays 0, so the own-page branch is taken only when
            // mUserId is also 0.
            long wid = 0;
            try{
                wid = UserDao.getLoginUser().getWid();
            }catch(Exception e){}

            if(mUserId == wid) {
                // Pre-increment, so the text shows the new value: 12 follows become 13.
                mFollowCountTv.setText("" + (++mFollowCount));
            } else {
                // Default 0 means a broadcast without "userId" only matches a page whose mUserId
                // is 0.
                long userId = intent.getLongExtra("userId", 0);
                if (userId == mUserId) {
                    mFansCountTv.setText("" + (++mFansCount));

                    if (mRelation == CircleConstants.RELATION_MYFANS) {
                        mRelation = CircleConstants.RELATION_FRIEND;
                        mFollowBtn.setText("互相关注");
                    } else {
                        mRelation = CircleConstants.RELATION_FOLLOW;
                        mFollowBtn.setText("已关注");
                    }
                }
            }
        }
    };
    /**
     * Mirror of the follow receiver. On the own page the follow count drops by one. On another
     * user's page, a matching "userId" removes a fan and moves RELATION_FRIEND to RELATION_MYFANS
     * and anything else to RELATION_NONE, both showing "关注".
     */
    private BroadcastReceiver mUserUnfollowedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same fallback as the follow receiver: wid is 0 when the login lookup throws.
            long wid = 0;
            try{
                wid = UserDao.getLoginUser().getWid();
            }catch(Exception e){}

            if(mUserId == wid) {
                // Pre-decrement, so the text shows the new value: 13 becomes 12.
                mFollowCountTv.setText("" + (--mFollowCount));
            } else {
                long userId = intent.getLongExtra("userId", 0);
                if (userId == mUserId) {
                    mFansCountTv.setText("" + (--mFansCount));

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
    };
    /**
     * Maps each item id in the share popup to a channel. Each share runs on its own new thread.
     * genShareMsg throws when a string is null or the nickname is missing, and the catch turns any
     * such failure into a toast rather than a crash.
     */
    private View.OnClickListener shareItemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            try {
                if (vId == R.id.share_wx_friendcircle) {
                    new Thread(new ShareUtils.ShareToWxCircleRunnable(PersonalHomeActivity.this, genShareMsg("wx"), false)).start();
                } else if (vId == R.id.share_wx_friend) {
                    new Thread(new ShareUtils.ShareToWxFriendRunnable(PersonalHomeActivity.this, genShareMsg("wx"), false)).start();
                } else if (vId == R.id.share_qq_zone) {
                    new Thread(new ShareUtils.ShareToQzoneRunnable(PersonalHomeActivity.this, genShareMsg("qq"), false)).start();
                } else if (vId == R.id.share_qq_friend) {
                    new Thread(new ShareUtils.ShareToQQRunnable(PersonalHomeActivity.this, genShareMsg("qq"), false)).start();
                } else if (vId == R.id.share_weibo) {
                    new Thread(new ShareUtils.ShareToWeiBoRunnable(PersonalHomeActivity.this, genShareMsg("weibo"), false)).start();
                }
            }catch(Exception e){
                // An id that matches none of the items simply does nothing, since no branch runs
                // and nothing throws.
                JzToast.makeText(PersonalHomeActivity.this, "数据异常,请重试!", JzToast.DELAY_1000).show();
            }
        }
    };
    private OnScrollTopClickListener mOnScrollTopClickListener = new OnScrollTopClickListener();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the image loader's in-memory cache for this context when the page goes away.
        ImageLoader.getInstance().clearMemoryCache(this);

        //取消广播Receiver
        mLocalBroadcastManager.unregisterReceiver(mUserFollowedBroadcastReceiver);
        mLocalBroadcastManager.unregisterReceiver(mUserUnfollowedBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_home);

        Intent intent = getIntent();
        // -1 is the "no user" marker; the URI step below can still replace it.
        mUserId = intent.getLongExtra("userId", -1);
        mUserType = intent.getIntExtra("userType", 0);

        // Runs after the extras are read, so a "wid" in the launch URI overrides the "userId"
        // extra.
        handleUriStartupParams();

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsinglayout);
        mCollapsingToolbarLayout.setContentScrimResource(R.drawable.default_head_bg_bar);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 down to minus the total scroll range, so the sum is
                // the header height still visible. With a range of 500 and an offset of -420, 80
                // is at most 100, so the title appears and the header counts as hidden.
                if(appBarLayout.getTotalScrollRange()+verticalOffset <= 100) {

                    mHasHideHeader = true;
                    mPersonalTitle.setVisibility(View.VISIBLE);
                } else {

                    mHasHideHeader = false;
                    mPersonalTitle.setVisibility(View.GONE);
                    // The badge is only restored on expand, never hidden here; hiding while
                    // collapsed is done by the load listener checking mHasHideHeader.
                    mVipView.setVisibility(mVipRank <= 0 ? View.GONE : View.VISIBLE);
                }
            }
        });

        mHeaderView = (RelativeLayout) findViewById(R.id.content_view);
        mPersonalTitle = (TextView) findViewById(R.id.title);

        View spliterView2 = findViewById(R.id.spliter_view_2);
        View scoreView = findViewById(R.id.score_rl);
        View followView = findViewById(R.id.follow_rl);
        mViewPager = (JazzyViewPager) findViewById(R.id.view_pager);
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.FlipHorizontal);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mJzTabPagerIndicator = (JzTabPagerIndicatorBase) findViewById(R.id.tab_rl);

                //官方账号
                if(mUserType == 1 || mUserId == CircleConstants.OFFICIAL_WID) {
                    scoreView.setVisibility(View.GONE);
                    spliterView2.setVisibility(View.GONE);

                    LinearLayout.LayoutParams followViewLayoutParam = (LinearLayout.LayoutParams)followView.getLayoutParams();
                    followViewLayoutParam.width = 0;
                    followViewLayoutParam.weight = 1;

                    mPersonalTitle.setText("官方主页");

                    RelativeLayout followRl = (RelativeLayout) findViewById(R.id.follow_rl);
                    followRl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    followRl.setPadding(ConvertUtil.dip2px(this, 20), 0,0,0);

                    mViewPager.setAdapter(new OfficialHomePagerAdapter(getSupportFragmentManager()));
                    mJzTabPagerIndicator.setVisibility(View.GONE);
                } else {
                    scoreView.setVisibility(View.VISIBLE);
                    spliterView2.setVisibility(View.VISIBLE);

                    mPersonalTitle.setText("个人主页");

                    mViewPager.setAdapter(new PersonalHomePagerAdapter(getSupportFragmentManager()));
                    mJzTabPagerIndicator.setVisibility(View.VISIBLE);

                    // The indicator is bound only in the personal branch, so the tab click tags
                    // below only fire for personal pages.
                    mJzTabPagerIndicator.setViewPager(mViewPager);
                    mJzTabPagerIndicator.setOnItemClickListener(mItemClickListener);
                }

        // 0 when no one is logged in; compared with mUserId to decide the own-page handlers below.
        long wid = 0;
        try{
            wid = UserDao.getLoginUser().getWid();
        }catch(Exception e){}
        mAvatarCiv = (CircleImageView) findViewById(R.id.avatar_civ);
        mVipView = findViewById(R.id.vip_view);
        mNickNameTv = (TextView) findViewById(R.id.user_name_tv);
        mSignatureTv = (TextView) findViewById(R.id.signature_tv);
        mLevelView = (ImageView) findViewById(R.id.level_view);

        mScrollTop = (Button) findViewById(R.id.fragment_circle_scroll_top);
        mScrollTop.setOnClickListener(mOnScrollTopClickListener);

        // Passing false leaves the parent free to intercept touches that start on the avatar.
        mAvatarCiv.getParent().requestDisallowInterceptTouchEvent(false);
        // On the own page the avatar opens the info editor with the raw profile JSON. On another
        // user's page it opens a full view of mAvatarUrl, which is empty or null until a load
        // succeeds.
        if(wid == mUserId) {
            mAvatarCiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PtagUtils.addPtag("7188.1.2");
                    Intent intent = new Intent(PersonalHomeActivity.this, PersonalInfoActivity.class);
                    intent.putExtra("jsonString", mJsonString);
                    startActivity(intent);
                }
            });
        } else {
            mAvatarCiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonalHomeActivity.this, ViewAvatarActivity.class);
                    intent.putExtra("avatarUrl", mAvatarUrl);
                    startActivity(intent);
                }
            });
        }

        mFansCountTv = (TextView) findViewById(R.id.fans_count_tv);
        // The login user is fetched before the id is chosen, so a failed lookup sends the viewer
        // to LoginActivity even when mUserId is known. A null user with mUserId of -1 also lands
        // there through the NullPointerException.
        findViewById(R.id.fans_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7188.1.3");
                try{
                    UserInfoBean user = UserDao.getLoginUser();
                    Intent intent = new Intent(PersonalHomeActivity.this, FansListActivity.class);
                    intent.putExtra("userId", mUserId == -1 ? user.getWid() : mUserId);
                    startActivity(intent);
                } catch(Exception e) {
                    Intent intent = new Intent(PersonalHomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    e.printStackTrace();
                }
            }
        });

        mFollowCountTv = (TextView) findViewById(R.id.follow_count_tv);
        findViewById(R.id.follow_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7188.1.4");
                try {
                    UserInfoBean user = UserDao.getLoginUser();
                    Intent intent = new Intent(PersonalHomeActivity.this, FollowListActivity.class);
                    // Same fallback as the fans list: the login wid stands in when no user id was
                    // given.
                    intent.putExtra("userId", mUserId == -1 ? user.getWid() : mUserId);
                    startActivity(intent);
                } catch(Exception e) {
                    Intent intent = new Intent(PersonalHomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        mScoreTv = (TextView) findViewById(R.id.score_tv);

        // The score rules page is only reachable on the own page. The handler rechecks the login
        // wid at click time and also requires a loaded profile, then opens a web page through the
        // app's own deep-link scheme with the JSON parameters URI-encoded.
        if(wid == mUserId) {
            findViewById(R.id.score_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PtagUtils.addPtag("7188.1.5");
                    long wid = 0;
                    try{
                        wid = UserDao.getLoginUser().getWid();
                    }catch(Exception e){}
                    if(wid == mUserId && mJsonString != null && !mJsonString.equals("")) {
                        try {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("url", "http://h5.mall.example/app/circlefront/style2/score_rule.shtml");
                            jsonObj.put("from", "app");
                            jsonObj.put("ref", "http://h5.mall.example/");

                            Intent intent=new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param="+Uri.encode(jsonObj.toString())));
                            startActivity(intent);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Clearing the listener stops an earlier own-page handler from firing on another
            // user's page.
            findViewById(R.id.score_rl).setOnClickListener(null);
        }
        mRelationOperationArea = (RelativeLayout) findViewById(R.id.relation_operation_rl);

        mFollowBtn = (TextView) findViewById(R.id.follow_btn);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // The follow button is shown only for a known user who is not the viewer; otherwise the
        // area keeps its layout visibility.
        if(mUserId != -1 && wid != mUserId) {
            mRelationOperationArea.setVisibility(View.VISIBLE);
            mFollowBtn.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mFollowBtn.setOnClickListener(mOnFollowClick);
        }

        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7188.1.1");
                finish();
            }
        });
        mMoreBtn = (ImageView) findViewById(R.id.more_btn);
        mMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBottomPopupMenu.show(PersonalHomeActivity.this, shareItemsOnClick, null);
            }
        });

        // These receivers hear broadcasts sent by this page's own follow listeners as well as by
        // any other screen in the process.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(mUserFollowedBroadcastReceiver, new IntentFilter("com.jd.wxsq.app.ACTION_USER_FOLLOWED"));
        mLocalBroadcastManager.registerReceiver(mUserUnfollowedBroadcastReceiver, new IntentFilter("com.jd.wxsq.app.ACTION_USER_UNFOLLOWED"));
    }

    /**
     * True only for a logged-in viewer on their own page. An id of -1 never counts, and any
     * failure in the login lookup yields false.
     */
    private boolean isSelf() {
        try {
            long wid = UserDao.getLoginUser().getWid();
            if(wid == mUserId && mUserId != -1)
                return true;
        } catch(Exception e) {
        }

        return false;
    }

    /**
     * The link always carries the page's user id, so a wid of 123 gives a link ending in
     * "?wid=123". The image is set only once a non-empty avatar URL has been loaded.
     */
    private ShareMsg genShareMsg(String title, String content) {
        ShareMsg msg = new ShareMsg();
        msg.setTitle(title);
        msg.setContent(content);
        msg.setLink("http://h5.mall.example/app/my/style11/follow.shtml?wid=" + mUserId);
        if(!TextUtils.isEmpty(mAvatarUrl))
            msg.setImgUrl(mAvatarUrl);

        return msg;
    }

    /**
     * The own page uses the self title and content as given. Other pages treat title and content
     * as format strings with the displayed nickname as their argument. Any null string, or a
     * missing nickname view or text, throws NullPointerException, which shareItemsOnClick turns
     * into a toast.
     */
    private ShareMsg genShareMsg(String title, String titleSelf, String content, String contentSelf) throws NullPointerException {
        if(title == null || titleSelf == null || content == null || contentSelf == null)
            throw new NullPointerException();

        ShareMsg msg;
        if(isSelf()) {
            msg = genShareMsg(titleSelf, contentSelf);
        } else {
            if(mNickNameTv == null || mNickNameTv.getText() == null)
                throw new NullPointerException();
            else
                msg= genShareMsg(String.format(title, mNickNameTv.getText()), String.format(content, mNickNameTv.getText()));
        }

        return msg;
    }

    /**
     * The type picks the resource strings and a tracking tag, which is appended as "&PTAG="
     * because the link already holds the "?wid=" query. The official account gets its own tag per
     * channel. Any type other than "wx", "qq" or "weibo" throws.
     */
    private ShareMsg genShareMsg(String type) throws Exception{
        ShareMsg shareMsg;
        Resources resources = getResources();
        switch(type) {
            case "wx":
                shareMsg = genShareMsg(resources.getString(R.string.title_homepage_wx),
                        resources.getString(R.string.title_homepage_wx_self),
                        resources.getString(R.string.content_homepage_wx),
                        resources.getString(R.string.content_homepage_wx));
                if(shareMsg != null && shareMsg.getLink() != null) {
                    String ptag;
                    if(mUserId == CircleConstants.OFFICIAL_WID)
                        ptag = "17058.24.5";
                    else
                        ptag = "17058.24.1";
                    shareMsg.setLink(shareMsg.getLink() + "&PTAG=" + ptag);
                }
                break;
            case "qq":
                shareMsg = genShareMsg(resources.getString(R.string.title_homepage_qq),
                        resources.getString(R.string.title_homepage_qq_self),
                        resources.getString(R.string.content_homepage_qq),
                        resources.getString(R.string.content_homepage_qq));
                if(shareMsg != null && shareMsg.getLink() != null) {
                    String ptag;
                    if(mUserId == CircleConstants.OFFICIAL_WID)
                        ptag = "17058.24.6";
                    else
                        ptag = "17058.24.2";
                    shareMsg.setLink(shareMsg.getLink() + "&PTAG=" + ptag);
                }
                break;
            case "weibo":
                // Weibo passes empty titles, so only the content differs between own and other
                // pages, and String.format on "" stays "".
                shareMsg = genShareMsg("",
                        "",
                        resources.getString(R.string.content_homepage_weibo),
                        resources.getString(R.string.content_homepage_weibo_self));
                if(shareMsg != null && shareMsg.getLink() != null) {
                    String ptag;
                    if(mUserId == CircleConstants.OFFICIAL_WID)
                        ptag = "17058.24.7";
                    else
                        ptag = "17058.24.3";
                    shareMsg.setLink(shareMsg.getLink() + "&PTAG=" + ptag);
                }
                break;
            default:
                throw new Exception();
        }
        return shareMsg;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so returning from another screen, such as the info editor, reloads
        // the header.
        refreshData();
    }

    private void refreshData() {
        // The anti-XSS token is always sent.
        String url = "http://api.mall.example/bases/daren/getdaren?_t=" + UserDao.getAntiXssToken();

        try{
            UserInfoBean userInfoBean = UserDao.getLoginUser();
            // userid is added only when viewing someone else, or when the login lookup throws.
            // With mUserId of -1 and a logged-in viewer the request has no userid at all.
            if(mUserId != -1 && mUserId != userInfoBean.getWid())
                url += "&userid=" + mUserId;
        }catch(Exception e){
            url += "&userid=" + mUserId;
        }
        // The loading indicator is dismissed in both GetDarenListener callbacks.
        showLoading("正在加载用户信息...");
        OkHttpUtil.get(this, url, mGetDarenListener);
    }

    /**
     * Reads a "wid" query parameter from the launch URI into mUserId. The URI is cleared from the
     * intent first so a later call finds nothing to reparse. Parsing stops at the first pair
     * without a value. For example, "a=1&wid=88" sets 88, while "flag&wid=88" or "wid=" leaves
     * mUserId unchanged.
     */
    private void handleUriStartupParams(){
        Intent intent = getIntent();
        if( intent!=null ){
            Uri uri = intent.getData();
            if( uri!=null ){
                intent.setData(null);
                String query = uri.getQuery();
                if(!TextUtils.isEmpty(query)) {
                    String[] params = query.split("&");
                    if (params != null) {
                        for (int i = 0; i < params.length; i++) {
                            String[] argv = params[i].split("=");
                            if (argv == null || argv.length < 2) {
                                return;
                            }

                            if (argv[0] != null && argv[0].equals("wid")) {
                                // Any value is accepted as given; what ConvertUtil.toLong returns
                                // for non-numeric text decides the id.
                                mUserId = ConvertUtil.toLong(argv[1]);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Four pages in fixed order: published posts, single goods, outfits and topics. When the
     * fragment manager already holds fragments, as after the activity is recreated, the first
     * instance of each class is reused. Only the missing ones are created, each with the page's
     * userId, so pager positions match the class order.
     */
    private class PersonalHomePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;
        private FragmentManager mFragmentManager;

        public PersonalHomePagerAdapter(FragmentManager fm) {
            super(fm);

            mFragmentList = new ArrayList<>();
            mFragmentManager = fm;

            // getFragments may be null or empty on a fresh start, which leads to the branch that
            // builds all four fragments anew.
            List<Fragment> fragmentList = mFragmentManager.getFragments();
            if(fragmentList != null && !fragmentList.isEmpty()) {
                Class[] classArray = {PublishListFragment.class,
                        GoodsListFragment.class,
                        DapeiListFragment.class,
                        ContentListFragment.class};

                for(int i=0; i<classArray.length; i++) {
                    boolean flag = false;
                    for(Fragment f : fragmentList) {
                        if(classArray[i].isInstance(f)) {
                            // Index i equals the current list size here, since each earlier class
                            // added exactly one entry.
                            mFragmentList.add(i, f);
                            flag = true;
                            break;
                        }
                    }

                    if(!flag) {
                        try {
                            Fragment fragment = (Fragment) classArray[i].newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putLong("userId", mUserId);
                            fragment.setArguments(bundle);
                            mFragmentList.add(i, fragment);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }
            }else {
                // One bundle is shared as arguments by all four fragments.
                Bundle bundle = new Bundle();
                bundle.putLong("userId", mUserId);

                PublishListFragment publishListFragment = new PublishListFragment();
                publishListFragment.setArguments(bundle);

                GoodsListFragment goodsListFragment = new GoodsListFragment();
                goodsListFragment.setArguments(bundle);
                
                DapeiListFragment dapeiListFragment = new DapeiListFragment();
                dapeiListFragment.setArguments(bundle);

                ContentListFragment contentListFragment = new ContentListFragment();
                contentListFragment.setArguments(bundle);
                mFragmentList.add(0, publishListFragment);
                mFragmentList.add(1, goodsListFragment);
                mFragmentList.add(2, dapeiListFragment);
                mFragmentList.add(3, contentListFragment);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = "发布";
                    break;
                case 1:
                    title = "单品";
                    break;
                case 2:
                    title = "搭配";
                    break;
                case 3:
                    title = "专题";
                    break;
                default:
                    title = "";
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            mViewPager.setObjectForPosition(obj, position);

            return obj;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * The single-page variant used for official accounts. It reuses an existing
     * OfficialPublishFragment from the manager when one is found, otherwise it creates one.
     */
    private class OfficialHomePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;
        private FragmentManager mFragmentManager;

        public OfficialHomePagerAdapter(FragmentManager fm) {
            super(fm);

            mFragmentList = new ArrayList<>();
            mFragmentManager = fm;

            List<Fragment> fragmentList = mFragmentManager.getFragments();
            if(fragmentList != null && !fragmentList.isEmpty()) {
                Class[] classArray = {OfficialPublishFragment.class};

                for(int i=0; i<classArray.length; i++) {
                    boolean flag = false;
                    for(Fragment f : fragmentList) {
                        if(classArray[i].isInstance(f)) {
                            mFragmentList.add(i, f);
                            flag = true;
                            break;
                        }
                    }

                    if(!flag) {
                        try {
                            mFragmentList.add(i, (Fragment) classArray[i].newInstance());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else {
                Bundle bundle = new Bundle();
                bundle.putLong("userId", mUserId);

                OfficialPublishFragment publishListFragment = new OfficialPublishFragment();
                publishListFragment.setArguments(bundle);
                mFragmentList.add(0, publishListFragment);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            mViewPager.setObjectForPosition(obj, position);

            return obj;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * A "result" of 0 counts as success. The listener then toasts and broadcasts the change; the
     * receivers, this page's included, update the counts and the button text, while this listener
     * only swaps the progress bar back for the button. Any other result, a missing key or a
     * network failure shows the failure toast and restores the button.
     */
    private class CircleUnfollowDarenListener implements OkHttpUtil.GetJsonListener{
        @Override
        public void onSuccess(JSONObject json) {
            try {
                int result = json.getInt("result");
                if(result == 0) {
                    Toast.makeText(PersonalHomeActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent("com.jd.wxsq.app.ACTION_USER_UNFOLLOWED");
                    intent.putExtra("userId", mUserId);
                    // Carries the relation the unfollow leads to, using the same mapping the
                    // unfollow receiver applies to mRelation.
                    intent.putExtra("relation", (mRelation == CircleConstants.RELATION_FRIEND) ? CircleConstants.RELATION_MYFANS : CircleConstants.RELATION_NONE);

                    mLocalBroadcastManager.sendBroadcast(intent);

                    mProgressBar.setVisibility(View.INVISIBLE);
                    mFollowBtn.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(PersonalHomeActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
                    mFollowBtn.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                Toast.makeText(PersonalHomeActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
                mFollowBtn.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onFailure() {
            Toast.makeText(PersonalHomeActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
            mFollowBtn.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirror of the unfollow listener: on "result" 0 it broadcasts the follow, and any other
     * outcome restores the button with a failure toast.
     */
    private class CircleFollowDarenListener implements OkHttpUtil.GetJsonListener{
        @Override
        public void onFailure() {
            Toast.makeText(PersonalHomeActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
            mFollowBtn.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSuccess(JSONObject json) {
            try {
                int result = json.getInt("result");
                if(result == 0) {
                    Toast.makeText(PersonalHomeActivity.this, "关注成功", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent("com.jd.wxsq.app.ACTION_USER_FOLLOWED");
                    intent.putExtra("userId", mUserId);
                    // A user who already follows the viewer becomes a friend; anyone else becomes
                    // followed.
                    intent.putExtra("relation", (mRelation == CircleConstants.RELATION_MYFANS) ? CircleConstants.RELATION_FRIEND : CircleConstants.RELATION_FOLLOW);
                    mLocalBroadcastManager.sendBroadcast(intent);

                    mFollowBtn.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(PersonalHomeActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                    mFollowBtn.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                Toast.makeText(PersonalHomeActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                mFollowBtn.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The button text decides the action: exactly "关注" sends a follow, and any other text ("已关注"
     * or "互相关注") sends an unfollow. The login user is read first, so when no one is logged in the
     * lookup fails, no request is sent and LoginActivity opens instead.
     */
    private class OnFollowClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                UserInfoBean user = UserDao.getLoginUser();

                if(((TextView)v).getText().toString().equals("关注")) {
                    PtagUtils.addPtag("7188.1.6");
                    // Both ids go in the query: the viewer's wid as the follower and the page's
                    // user as the one followed.
                    OkHttpUtil.get(PersonalHomeActivity.this, "http://api.mall.example/appcircle/CircleFollowDaren" +
                            "?ddwUserId="+user.getWid()+"&ddwFollowId=" + mUserId + "&dwType=0"+UserDao.getAntiXssToken(),
                            mCircleFollowDarenListener);
                } else{
                    PtagUtils.addPtag("7188.1.7");
                    PtagUtils.addPtag("7241.1.3");
                    OkHttpUtil.get(PersonalHomeActivity.this, "http://api.mall.example/appcircle/CircleUnFollowDaren" +
                            "?ddwUserId="+user.getWid()+"&ddwFollowId=" + mUserId + "&dwType=0"+UserDao.getAntiXssToken(),
                            mCircleUnFollowDarenListener);
                }

                // The button is hidden and the spinner shown until one of the two listeners
                // restores them.
                mFollowBtn.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            } catch (Exception e){
                //未登录状态
                Intent intent = new Intent(PersonalHomeActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private GetDarenListener mGetDarenListener = new GetDarenListener();
    /**
     * Turns the profile response into header state. A failure only dismisses the loading indicator
     * and keeps whatever the header showed before.
     */
    private class GetDarenListener implements OkHttpUtil.GetJsonListener {

        @Override
        public void onFailure() {
            dismissLoading();
        }

        @Override
        public void onSuccess(JSONObject json) {
            dismissLoading();
            if(json != null) {
                // Stored before parsing, so mJsonString is set even when a later field is missing.
                PersonalHomeActivity.this.mJsonString = json.toString();
                try {
                    // Reset first so a parse that fails before "log" leaves no stale avatar URL
                    // for the avatar click or sharing.
                    mAvatarUrl = "";
                    // The profile may arrive wrapped in a "darenlist" array, in which case its
                    // first element is used; otherwise the fields are read from the top level.
                    if (json.has("darenlist")) {
                        JSONArray jsonArray = json.getJSONArray("darenlist");
                        if(jsonArray.length() > 0)
                            json = jsonArray.getJSONObject(0);
                    }

                    // Each getString or getInt throws on a missing key. The catch then skips every
                    // later step, leaving values already assigned updated and the remaining views
                    // unchanged.
                    String nickName = json.getString("nickName");
                    String signature = json.getString("signature");
                    mFansCount = json.getInt("fanscount");
                    mFollowCount = json.getInt("followcount");
                    int score = json.getInt("peakScore");
                    int rank = json.getInt("rank");
                    // Ten ranks share one level icon: rank 37 gives level 3 and looks up drawable
                    // "level_3". getIdentifier returns 0 when no such drawable exists.
                    int level = rank / 10;
                    int levelResId = getResources().getIdentifier("level_" + level, "drawable", getPackageName());
                    mAvatarUrl = json.getString("log");
                    mVipRank = json.getInt("vipRank");

                    // Optional field; when it is absent mRelation keeps its previous value, -1 on
                    // the first load.
                    if (json.has("relation")) {
                        mRelation = json.getInt("relation");
                    }

                    mNickNameTv.setText(nickName);
                    mSignatureTv.setText(TextUtils.isEmpty(signature) ? "还没有签名哦" : signature);

                    // Asks the header to lay out again after its text content changes.
                    mHeaderView.requestLayout();

                    mFansCountTv.setText("" + mFansCount);
                    mFollowCountTv.setText("" + mFollowCount);

                    mScoreTv.setText(""+score);
                    // The official account gets its own icon in a level view widened to 33 dp
                    // instead of the rank icon.
                    if(json.getLong("userId") == CircleConstants.OFFICIAL_WID) {
                        mLevelView.setImageResource(R.drawable.icon_official);
                        mLevelView.getLayoutParams().width = ConvertUtil.dp2px(PersonalHomeActivity.this, 33);
                    } else
                        mLevelView.setImageResource(levelResId);
                    // The badge stays hidden while the header is collapsed, even for a VIP.
                    mVipView.setVisibility(mHasHideHeader || mVipRank <= 0 ? View.GONE : View.VISIBLE);

                    ImageLoader.getInstance().displayImage(mAvatarUrl, mAvatarCiv, R.drawable.avatar_default, R.drawable.avatar_default, R.drawable.avatar_default);

                    // With no relation known yet, the follow button keeps its current text.
                    if(mRelation != -1) {
                        // RELATION_NONE and RELATION_MYFANS both show "关注", so either one makes
                        // the next click a follow.
                        if (mRelation == CircleConstants.RELATION_NONE || mRelation == CircleConstants.RELATION_MYFANS) {
                            mFollowBtn.setText("关注");
                        } else if (mRelation == CircleConstants.RELATION_FOLLOW) {
                            mFollowBtn.setText("已关注");
                        } else if (mRelation == CircleConstants.RELATION_FRIEND) {
                            mFollowBtn.setText("互相关注");
                        } else {
                            mFollowBtn.setText("关注");
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Takes the fragment at the pager's current index in the fragment manager's list and calls
     * scrollTop when it is one of the four personal list types. Any other fragment type does
     * nothing, and any exception, such as a bad index, is caught and printed.
     */
    private class OnScrollTopClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                FragmentManager fm = getSupportFragmentManager();
                List<Fragment> fragmentList = fm.getFragments();

                Fragment f = fragmentList.get(mViewPager.getCurrentItem());
                if(f instanceof PublishListFragment)
                    ((PublishListFragment) f).scrollTop();
                else if(f instanceof GoodsListFragment)
                    ((GoodsListFragment) f).scrollTop();
                else if(f instanceof DapeiListFragment)
                    ((DapeiListFragment) f).scrollTop();
                else if(f instanceof ContentListFragment)
                    ((ContentListFragment) f).scrollTop();
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Records a tracking tag for each of the four personal tabs. Positions outside 0 to 3 record
     * nothing.
     */
    private JzTabPagerIndicatorBase.OnItemClickListener mItemClickListener = new JzTabPagerIndicatorBase.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            switch (position) {
                case 0:
                    PtagUtils.addPtag("7188.1.13");
                    break;
                case 1:
                    PtagUtils.addPtag("7188.1.17");
                    break;
                case 2:
                    PtagUtils.addPtag("7188.1.18");
                    break;
                case 3:
                    PtagUtils.addPtag("7188.1.19");
                    break;
                default:
                    break;
            }
        }
    };
}
