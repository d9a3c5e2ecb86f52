/*
 * Runs an outfit collage editor: goods images are placed on a canvas view, edited through a tab of
 * buttons, then either published through a share screen or uploaded straight away as a saved
 * match. Images come in as sticky EventBus events from the goods-pool fragments in a slide-up
 * bottom panel, and all of them go into the GoodsImagesPickedBean singleton, which reports count,
 * undo-step and layer changes back through the callbacks implemented here. One main-thread Handler
 * orders the slow work: MSG_FIX_MATCH loads a stored match by row id, MSG_ADD_ONE_PICTURE restores
 * its images one at a time, and MSG_SHOT captures and saves the canvas. When there is no topic,
 * leaving the screen stores the canvas as a draft keyed by the user's wid, and onAttachedToWindow
 * later restores it. A whitelist check, cached for half a day, sets isNeedDraft, which switches
 * the more-menu between draft and wardrobe actions.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.ShareGoodsMatchesUtils;
import com.jd.wxsq.commonbusiness.http.GetDaren;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzTabPagerIndicator;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.frameworks.ui.TextImageButton;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.commonbusiness.GoodsMatchUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.fragment.GoodsPoolFavoriteFragment;
import com.jd.wxsq.jzcollocation.utils.ModifyGoodsMatchesUtil;
import com.jd.wxsq.jzcollocation.utils.ScreenShotUtil;
import com.jd.wxsq.jzcollocation.view.AddMatchMoreAlertPopupWindow;
import com.jd.wxsq.jzcollocation.view.MatchGoodsSurfaceView;
import com.jd.wxsq.jzcollocation.view.NewUserGuideDialog;
import com.jd.wxsq.jzcollocation.view.slideBottomPanel.SlideBottomPanel;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsImagesPickedBean;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.bean.GoodsMatchImageBean;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddGoodsMatchesActivity extends JzBaseActivity implements View.OnClickListener, MatchGoodsSurfaceView.OnItemSingleClickListener,
        MatchGoodsSurfaceView.OnSurfaceViewChangeHandler, GoodsImagesPickedBean.OnLoadingGoodsMatchImageBeanFinish,
        GoodsImagesPickedBean.StatusChangedCallBack, SlideBottomPanel.PanelCallBack {
    /**
     * Message codes for mHander; for MSG_SHOT, arg1 picks the path: 0 publishes through the share
     * screen, any other value uploads directly (startScreamShot passes 1).
     */
    public static final int MSG_SHOT = 0;
    public static final int MSG_UPLOAD_FILE_SUCCESS = 1;
    public static final int MSG_ADD_ONE_PICTURE = 3;
    public static final int MSG_FIX_MATCH = 4;

    /**
     * RESULT_RELEASED is the result code onActivityResult expects back from the share screen
     * started with REQUEST_CODE_PHOTO_SHARE; only that pair clears the canvas and closes this
     * screen.
     */
    public static final int RESULT_RELEASED = 116;
    public static final int REQUEST_CODE_PHOTO_SHARE = 123;

    private Context mContext;
    private MatchGoodsSurfaceView mMatchGoodsSurfaceView;
    private TextView saveShareTextView;
    private ImageView moreImageView;
    private RelativeLayout matchHostTabMain;
    private LinearLayout matchHostTabSelected;
    private TextImageButton deletedButton;
    private TextImageButton mirrorButton;
    private TextImageButton copyButton;
    private TextImageButton upperButton;
    private TextImageButton lowerButton;
    private TextImageButton drawForwardButton;
    private TextImageButton drawBackButton;
    private TextImageButton drawCleanButton;
    private LinearLayout matchDefaultContainer;
    private AddMatchMoreAlertPopupWindow mMoreMenuWindow;

    /**
     * Process-wide singleton that holds the picked images; initData registers this activity as its
     * two listeners and onDestroy sets them back to null, because the singleton outlives the
     * activity.
     */
    GoodsImagesPickedBean mGoodsImagesPickedBean = GoodsImagesPickedBean.getInstance();
    /**
     * Written by imageCountsChangeCallBack from the singleton's isMaxCounts flag.
     */
    private boolean isPickedMaxCounts = false;

    BroadcastReceiver mGoodsMatchesDBHandlerThreadReceiver;

    /**
     * Row id of a stored match to edit, read from the "fixMatchesID" extra on every
     * startFixupOrDraftMatch call; -1 means no edit, so the user's draft is loaded instead.
     */
    private int fixupID = -1;
    /**
     * Wid whose draft was loaded into the canvas; MSG_SHOT deletes that draft only when it still
     * equals the logged-in user's wid, so a saved canvas does not also linger as a draft.
     */
    private long draftWID = -1;
    /**
     * mTopicId > 0 or mJsTopicId != -1 marks a topic launch: draft restore is skipped unless an
     * edit id is given, and back clears the canvas instead of saving a draft.
     */
    private long mTopicId = 0;
    private String topicName = "";
    private long mJsTopicId = -1;
    /**
     * Caller action forwarded to the share screen; getSetupIntentArgs may rewrite it or fill in a
     * default, and onClick uses it to pick which ptag to record.
     */
    private String invokeActionString = "";
    /**
     * Queue of images parsed from a stored match's child JSON; each MSG_ADD_ONE_PICTURE pass
     * removes its head until the list is empty.
     */
    GoodsImagesPickedBean fixupGoodsImagesPickedBean;
    GoodsMatchImageBean fixGoodsMatchImageBean;
    /**
     * One photo handed over by the launching intent; it is added only after any restore queue
     * drains, or at once when the user has no draft, and startFixup drops it.
     */
    GoodsMatchImageBean singleGoodsMatchImageBean = null;
    private GoodsMatchBean oldFixGoodsMatchBean;

    private ImageView mDownPanel;
    private SlideBottomPanel mSlideBottomPanel;
    private JzTabPagerIndicator mTabPagerIndicator;
    private ViewPager mGoodsViewPager;
    private List<Fragment> mGoodsFragmentLists;


    private boolean isNeedDraft = false;
    /**
     * Collocation id to remove once the edited match is saved; read from the intent only when an
     * edit starts, and only values > 0 are forwarded to the share screen or deleted after a direct
     * save.
     */
    private long needDeleteCollocationId = -1;//获取需要删除的dapeiid

    /**
     * Created with the no-arg Handler constructor inside onCreate, so it is bound to the main
     * looper and every case below runs on the UI thread; onDestroy removes all of its pending
     * messages.
     */
    private final Handler mHander = new Handler() {
        @TargetApi(12)
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Restore loop: each pass pops one image, rebuilds its fields from JSON and loads
                // it through ModifyGoodsMatchesUtil. On success the image goes into the singleton,
                // whose onLoadingGoodsMatchBeanFinish posts the next pass after 200 ms; on failure
                // the next pass is posted directly.
                case MSG_ADD_ONE_PICTURE:
                    if (fixupGoodsImagesPickedBean != null && fixupGoodsImagesPickedBean.getGoodsMatchImageBeanList().size() > 0) {
                        fixGoodsMatchImageBean = fixupGoodsImagesPickedBean.getGoodsMatchImageBeanList().getFirst();
                        fixGoodsMatchImageBean.restoreDateFromJson();
                        // The head is removed before the asynchronous load, so the pass posted by
                        // onFail continues with the next image. For example, with three queued
                        // images where the second fails, the first and third end up on the canvas.
                        fixupGoodsImagesPickedBean.getGoodsMatchImageBeanList().removeFirst();
                        ModifyGoodsMatchesUtil.getGoodsMatchImageBean(mContext, fixGoodsMatchImageBean, new ModifyGoodsMatchesUtil.IResult() {
                            @Override
                            public void onResult(GoodsMatchImageBean m) {
                                mGoodsImagesPickedBean.addGoodsMatchImageBean(AddGoodsMatchesActivity.this, m);
                            }

                            @Override
                            public void onFail() {
                                mHander.sendEmptyMessageDelayed(MSG_ADD_ONE_PICTURE, 200);
                            }
                        });
                    } else {
                        // The queue is empty or was never parsed: the loading dialog from
                        // MSG_FIX_MATCH or the draft restore closes here, and the intent photo is
                        // placed after the restored images.
                        dismissLoading();
                        if (singleGoodsMatchImageBean != null) {
                            mGoodsImagesPickedBean.addOneNewGoodsMatchImageBean(AddGoodsMatchesActivity.this,singleGoodsMatchImageBean);
                        }
                    }
                    break;
                case MSG_FIX_MATCH:
                    // Looks up the stored match by fixupID. If it exists, the placeholder is
                    // hidden, its child JSON becomes the restore queue, the loop starts after 100
                    // ms and fixupID is kept in preferences until MSG_SHOT resets it to -1.
                    GoodsMatchesDao.getInstance(mContext).getGoodsMatchByRowId(fixupID, new IDaoResultListener() {

                        @Override
                        public void onResult(int nwsCmd, HashMap<String, Object> params, HashMap<String, Object> reslut) {
                            try {
                                AddGoodsMatchesActivity.this.oldFixGoodsMatchBean = (GoodsMatchBean) reslut.get("result");
                                if (AddGoodsMatchesActivity.this.oldFixGoodsMatchBean != null) {
                                    matchDefaultContainer.setVisibility(View.GONE);
                                    fixupGoodsImagesPickedBean = GsonUtils.jsonStringToObjectWithoutExpose(AddGoodsMatchesActivity.this.oldFixGoodsMatchBean
                                            .getgMatchesChildJson(), GoodsImagesPickedBean.class);
                                    mHander.sendEmptyMessageDelayed(MSG_ADD_ONE_PICTURE, 100);
                                    showLoading("搭配正在加载中....", false);
                                    SharedPreferenceUtils.putInt(mContext, "fixupID", fixupID);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case MSG_SHOT:
                    // Captures the canvas with the argument 2, then writes it as a JPEG under the
                    // match root directory; if either the capture or the write fails, loading is
                    // dismissed, a toast is shown and the message ends without building a match.
                    Bitmap bitmap = mMatchGoodsSurfaceView.saveScreenshot(2);
                    if (bitmap == null) {
                        dismissLoading();
                        Toast.makeText(mContext, "保存图片失败！！！", Toast.LENGTH_LONG).show();
                        return;
                    }

                    String fileRootPath = FileUtil.getMatchRoot().getAbsolutePath();
                    // 文件名称
                    SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
                    String dateString = s.format(new Date());
                    String fileName = fileRootPath + "/IMG" + dateString + ".jpg";
                    if (!ScreenShotUtil.saveBitmapAsFile(bitmap, fileName)) {
                        dismissLoading();
                        Toast.makeText(mContext, "保存图片失败！！！", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Once the file is written, the bitmap is no longer needed; the saved path
                    // becomes the match image URL below.
                    if (!bitmap.isRecycled())
                        bitmap.recycle();
                    // 组装搭配数据
                    GoodsMatchBean bean = new GoodsMatchBean();
                    bean.setgMatchUrl(fileName);
                    bean.setTopicid(mTopicId);
                    bean.setDescribe("小衣橱，大时尚！");
                    // saveMatchesInfo serializes the current layout into the same child-JSON field
                    // that MSG_FIX_MATCH and the draft restore parse back into a
                    // GoodsImagesPickedBean.
                    bean.setgMatchesChildJson(mMatchGoodsSurfaceView.saveMatchesInfo());
                    // getLoginUser throws when nobody is logged in; in that case the wid is never
                    // set and the draft is not deleted, but the save continues.
                    try {
                        UserInfoBean user = UserDao.getLoginUser();
                        bean.setWid(user.getWid());
                        if (draftWID == user.getWid()) {
                            GoodsMatchesDao.getInstance(mContext).deleteGoodsMatchDraftByWid(draftWID, new IDaoResultListener() {
                                @Override
                                public void onResult(int nwsCmd, HashMap<String, Object> params, HashMap<String, Object> reslut) {
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bean.setgMatchesCreateTime(new java.sql.Date(System.currentTimeMillis()));
                    // The stored edit id is cleared before either path, so a later launch does not
                    // treat this canvas as an edit in progress.
                    SharedPreferenceUtils.putInt(mContext, "fixupID", -1);
                    // Publish path: the bean goes to the share screen through an implicit action
                    // intent. The topic extras are added only when invokeActionString is
                    // non-empty, and the outcome comes back in onActivityResult under
                    // REQUEST_CODE_PHOTO_SHARE.
                    if (msg.arg1 == 0) {//跳去发布页面
                        Intent intentCircleShareActivity = new Intent("com.jd.wxsq.jzcircle.activity.CircleShareActivity");
                        intentCircleShareActivity.putExtra("goodsMatch", bean);
                        if (invokeActionString != null && invokeActionString.length() > 0) {
                            intentCircleShareActivity.putExtra("actionEntry", invokeActionString);
                            intentCircleShareActivity.putExtra("topicName", topicName);
                            intentCircleShareActivity.putExtra("topicId", mTopicId);
                        }
                        if (mJsTopicId != -1) {
                            intentCircleShareActivity.putExtra("JsTopicId", mJsTopicId);
                        }
                        if (needDeleteCollocationId >0) {
                            intentCircleShareActivity.putExtra("needDeleteCollocationId", needDeleteCollocationId);
                        }
                        startActivityForResult(intentCircleShareActivity, REQUEST_CODE_PHOTO_SHARE);
                        dismissLoading();
                    } else {//直接保存
                        // Direct-save path: the callback closes loading for every code. Code 2
                        // stores the match locally, clears the canvas, refreshes the undo and
                        // layer state, and removes a replaced collocation both remotely and
                        // locally. Codes -1 and -2 show a network toast, and any other code shows
                        // nothing.
                        ShareGoodsMatchesUtils.uploadGoodsMatchImageAndGetCollocationId(mContext, bean, new ShareGoodsMatchesUtils.UploadFinishCallBack() {

                            @Override
                            public void uploadFinishCallBack(int errorcode, String errorMsg, GoodsMatchBean goodsMatchBean) {
                                dismissLoading();
                                if (errorcode == 2) {
                                    GoodsMatchesDao.getInstance(mContext).addGoodsMatch(goodsMatchBean, new IDaoResultListener() {
                                        @Override
                                        public void onResult(int nwsCmd, HashMap<String, Object> params, HashMap<String, Object> reslut) {
                                        }
                                    });

                                    // 清空画布并刷新状态
                                    mMatchGoodsSurfaceView.clean();
                                    mGoodsImagesPickedBean.checkSavedStepStatus();
                                    mGoodsImagesPickedBean.checkCurrentLayerStatus();
                                    JzToast.makeText((Activity) mContext, "成功保存到草稿箱！", JzToast.DELAY_1500).show();
                                    if (needDeleteCollocationId>0){
                                        List<String> collocationIdList = new ArrayList<String>();
                                        collocationIdList.add(ConvertUtil.toString(needDeleteCollocationId));
                                        GoodsMatchUtils.getInstance().deleteCollocationById(mContext, collocationIdList, null);
                                        GoodsMatchesDao.getInstance(mContext).deleteGoodsMatchByDapeiId(needDeleteCollocationId, null);
                                    }
                                } else if (errorcode == -1 || errorcode == -2) {
                                    JzToast.makeText((Activity) mContext, "网络异常，保存失败！请稍后重试！", JzToast.DELAY_1500).show();
                                }
                            }
                        });
                    }
                    break;
                case MSG_UPLOAD_FILE_SUCCESS:
                    // Same post-save cleanup as the code-2 upload branch: the canvas is emptied
                    // and the singleton re-reports step and layer status, so the toolbar buttons
                    // refresh.
                    dismissLoading();
                    // 清空画布并刷新状态
                    mMatchGoodsSurfaceView.clean();
                    mGoodsImagesPickedBean.checkSavedStepStatus();
                    mGoodsImagesPickedBean.checkCurrentLayerStatus();
                    JzToast.makeText((Activity) mContext, "成功保存至草稿箱！", JzToast.DELAY_1500).show();
                    break;
            }
        }
    };

    // 读取启动参数
    private void getSetupIntentArgs(Intent intent) {
        // Defaults: -1 for the JS topic and 0 for the topic id both mean "no topic", matching the
        // checks in startFixupOrDraftMatch and shouldInterceptBackEvent.
        mJsTopicId = intent.getLongExtra("JsTopicId", -1);
        mTopicId = intent.getLongExtra("topicId", 0);
        invokeActionString = intent.getStringExtra("actionEntry");
        topicName = intent.getStringExtra("topicName");

        // Launch from the goods list: a photo bundle becomes singleGoodsMatchImageBean, with a
        // null SKU stored as "". An empty path returns early, before the action string is
        // rewritten to the main-activity action, so the goods-list action stays in place.
        if (invokeActionString != null && invokeActionString.equals("com.jd.wxsq.app.jzcircle.GoodsListFragment")) {
            Bundle bundle = intent.getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");
            if (bundle != null) {
                String photoPath = bundle.getString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH");
                String photoSkuId = bundle.getString("PHOTO_SELECTOR_ACTIVITY_IMAGE_SKUID");
                String photoUrl = bundle.getString("PHOTO_SELECTOR_ACTIVITY_IMAGE_URL");
                String photoCategoryId = bundle.getString("PHOTO_SELECTOR_ACTIVITY_IMAGE_CATEGORYID");
                if (photoPath == null || photoPath.length() < 1) {
                    return;
                }
                singleGoodsMatchImageBean = new GoodsMatchImageBean();
                singleGoodsMatchImageBean.setImagePath(photoPath);
                singleGoodsMatchImageBean.setSkuId(photoSkuId == null ? "" : photoSkuId);
                singleGoodsMatchImageBean.setImageUrl(photoUrl);
                singleGoodsMatchImageBean.setCategoryId(photoCategoryId);
            }
            invokeActionString = "com.jd.wxsq.app.activity.MainActivity";
        }

        // With no JS topic and no caller action, a default action is used, so the share screen
        // always gets an action; onClick records one ptag for this default and another for any
        // other action.
        if (mJsTopicId == -1 && (invokeActionString == null || invokeActionString.length() == 0)) {
            invokeActionString = "com.jd.wxsq.circle.release.attention";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: getLoginUser throws when nobody is logged in, which sends the user to
        // LoginActivity and finishes before EventBus registration or any view binding. The draft
        // or edit restore does not start here but in onAttachedToWindow.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_matches);
        mContext = this;
        try {
            UserDao.getLoginUser();
        } catch (Exception e) {
            Intent intent = new Intent(this, com.jd.wxsq.commonbusiness.LoginActivity.class);
            startActivity(intent);
            this.finish();
            return;
        }
        // 事件注册
        if (!EventBus.getDefault().isRegistered(this)) {
            // The sticky subscription means that a goods item posted before this call is delivered
            // as soon as registration happens.
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        getSetupIntentArgs(intent);
        initView();
        initData();
        getDraftDaRenWhiltList();
    }

    /**
     * Decides isNeedDraft from the cache entry "wid_type". Example: wid 12345 with the cached
     * value "12345_3" gives the substring "3", so drafts are enabled and no request is sent. A
     * cache older than 12 hours, or one that belongs to another user, triggers a fresh request.
     */
    private void getDraftDaRenWhiltList() {
        try {
            UserInfoBean user = UserDao.getLoginUser();
            long id = user.getWid();
            boolean isNeedCheck = false;
            // 达人缓存标记
            long lastCheckTime = SharedPreferenceUtils.getLong(mContext, "draft_white_list_last_check_time", 0);
            String cachedDarenEntry = "";
            // 1000*60*60*12 = 43,200,000 ms, which is 12 hours and still fits in an int; an
            // expired entry is removed, so the prefix check below fails and a request goes out.
            if ((System.currentTimeMillis() - lastCheckTime) > 1000 * 60 * 60 * 12) {//半天后
                isNeedCheck = true;
                SharedPreferenceUtils.remove(mContext, "draft_white_list_user");
            } else {
                cachedDarenEntry = SharedPreferenceUtils.getString(mContext, "draft_white_list_user", "");
            }

            if (cachedDarenEntry.length() > 0 && cachedDarenEntry.startsWith(ConvertUtil.toString(id) + "_")) {//判断为已经缓存的达人
                String darenType = cachedDarenEntry.substring(ConvertUtil.toString(id).length() + 1);
                // A cached entry for this user with a type other than 1, 3 or 7 leaves isNeedCheck
                // false, so that user is not asked again until the 12-hour window runs out.
                if (ConvertUtil.toInt(darenType) == 1 || ConvertUtil.toInt(darenType) == 3 || ConvertUtil.toInt(darenType) == 7) {
                    isNeedCheck = false;
                    isNeedDraft = true;//展示保存草稿
                }
            } else {//该用户还未缓存过
                isNeedCheck = true;
            }

            if (isNeedCheck) {//半天检查一次该用户是否为达人
                // The request is sent with the user id as a string; GetDarenListener compares the
                // reply against this same string, and on a match it rewrites the cache and may set
                // isNeedDraft.
                GetDaren.Req req = new GetDaren.Req();
                req.userid = ConvertUtil.toString(id);
                HttpJson.get(mContext, "http://daren.example/bases/daren/getdaren", req, "", new GetDarenListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Binds the views and listeners; the title TextView works as the save/share button, and
     * disableOrEnableSaveButton turns it on and off.
     */
    private void initView() {
        saveShareTextView = (TextView) findViewById(R.id.activity_title);
        saveShareTextView.setOnClickListener(this);

        ImageView goBack = (ImageView) findViewById(R.id.activity_goback);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As the back key: an open panel only closes, else the draft is saved and the
                // screen closes.
                if (!shouldInterceptBackEvent()) {
                    finish();
                }
            }
        });
        moreImageView = (ImageView) findViewById(R.id.activity_more);
        moreImageView.setOnClickListener(this);

        matchHostTabMain = (RelativeLayout) findViewById(R.id.goods_match_tabhost_main);
        matchHostTabSelected = (LinearLayout) findViewById(R.id.goods_match_tabhost_selected);
        matchDefaultContainer = (LinearLayout) findViewById(R.id.goods_match_default_container);

        mMatchGoodsSurfaceView = (MatchGoodsSurfaceView) findViewById(R.id.images_container);
        mMatchGoodsSurfaceView.setOnItemSingleClickListener(this);
        mMatchGoodsSurfaceView.SetOnSurfaceViewChangeHandler(this);

        // 编辑按钮区域
        deletedButton = (TextImageButton) findViewById(R.id.goods_match_btn_delete);
        deletedButton.setOnClickListener(this);

        mirrorButton = (TextImageButton) findViewById(R.id.goods_match_btn_mirror);
        mirrorButton.setOnClickListener(this);

        copyButton = (TextImageButton) findViewById(R.id.goods_match_btn_copy);
        copyButton.setOnClickListener(this);

        upperButton = (TextImageButton) findViewById(R.id.goods_match_btn_upper);
        upperButton.setOnClickListener(this);

        lowerButton = (TextImageButton) findViewById(R.id.goods_match_btn_lower);
        lowerButton.setOnClickListener(this);

        drawForwardButton = (TextImageButton) findViewById(R.id.goods_match_btn_drawforward);
        drawForwardButton.setOnClickListener(this);
        drawBackButton = (TextImageButton) findViewById(R.id.goods_match_btn_drawback);
        drawBackButton.setOnClickListener(this);

        drawCleanButton = (TextImageButton) findViewById(R.id.goods_match_btn_clean);
        drawCleanButton.setOnClickListener(this);

        // 设置底部抽屉按钮
        mDownPanel = (ImageView) findViewById(R.id.down_panel_btn);
        mDownPanel.setOnClickListener(this);
        mSlideBottomPanel = (SlideBottomPanel) findViewById(R.id.sbv);
        mSlideBottomPanel.setPanelCallBack(this);
        mTabPagerIndicator = (JzTabPagerIndicator) findViewById(R.id.goods_pool_indicator);
        mGoodsViewPager = (ViewPager) findViewById(R.id.sbp_viewpager_item);
    }

    private void initData() {
        // Registers this activity with the singleton so that restore, count, step and layer events
        // reach this screen; onDestroy reverses both registrations.
        mGoodsImagesPickedBean.setOnLoadingGoodsMatchImageBeanFinish(this);
        mGoodsImagesPickedBean.setStatusChangedBackCall(this);

        boolean first = SharedPreferenceUtils.getBoolean(this, "is_first_start", true);
        // 第一次进入时清空商品池相关表中的数据，使数据库可以刷新
        if (first) {
            GoodsMatchesDao.getInstance(this).clearGoodsPoolCategoryTable(new IDaoResultListener() {
                @Override
                public void onResult(int nwsCmd, HashMap<String, Object> params, HashMap<String, Object> reslut) {
                }
            });
            GoodsMatchesDao.getInstance(this).clearGoodsPoolItemImageListTable(new IDaoResultListener() {
                @Override
                public void onResult(int nwsCmd, HashMap<String, Object> params, HashMap<String, Object> reslut) {
                }
            });
            GoodsMatchesDao.getInstance(this).clearGoodsPoolItemTable(new IDaoResultListener() {
                @Override
                public void onResult(int nwsCmd, HashMap<String, Object> params, HashMap<String, Object> reslut) {
                }
            });
        }

        SharedPreferenceUtils.putBoolean(this, "is_first_start", false);

        // Fixed order of three pages, which getPageTitle follows by position: 0, 1, then
        // everything else.
        mGoodsFragmentLists = new ArrayList<Fragment>();
        mGoodsFragmentLists.add(new com.jd.wxsq.jzcollocation.fragment.GoodsPoolCategoryListFragment());
        mGoodsFragmentLists.add(new com.jd.wxsq.jzcollocation.fragment.GoodsPoolDecorationListFragment());
        mGoodsFragmentLists.add(new com.jd.wxsq.jzcollocation.fragment.GoodsPoolFavoriteFragment());

        GoodsPoolFragmentPagerAdapter mFragmentPagerAdapter = new GoodsPoolFragmentPagerAdapter(getSupportFragmentManager());

        mGoodsViewPager.setAdapter(mFragmentPagerAdapter);
        // The last tab tapped is restored from preferences, defaulting to 0; the indicator is
        // attached before setCurrentItem so it reflects the restored page.
        int mCurrentIndex = SharedPreferenceUtils.getInt(this, "goods_pool_select_index", 0);
        mTabPagerIndicator.setViewPager(mGoodsViewPager);
        mTabPagerIndicator.setOnItemClickListener(new JzTabPagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SharedPreferenceUtils.putInt(AddGoodsMatchesActivity.this, "goods_pool_select_index", position);
                switch (position) {
                    default:
                        break;
                }
            }
        });
        mGoodsViewPager.setCurrentItem(mCurrentIndex);
    }

    /**
     * Adapter over the prebuilt fragment list, so the pager reuses those three instances rather
     * than creating new ones.
     */
    private class GoodsPoolFragmentPagerAdapter extends FragmentPagerAdapter {
        public GoodsPoolFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mGoodsFragmentLists.get(position);
        }

        @Override
        public int getCount() {
            return mGoodsFragmentLists.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "商品" : (position == 1 ? "装饰" : "喜欢");
        }
     }

    /**
     * Clears the canvas and drops the intent photo so it is not added at the end of the edit
     * restore, then posts MSG_FIX_MATCH after 100 ms.
     */
    private void startFixup() {
        mMatchGoodsSurfaceView.clean();
        singleGoodsMatchImageBean = null;
        matchDefaultContainer.setVisibility(View.GONE);
        mHander.sendEmptyMessageDelayed(MSG_FIX_MATCH, 100);
    }

    /**
     * Runs on first attach and on each new intent. A topic launch without an edit id does nothing.
     * An edit with a non-empty canvas asks before replacing it; otherwise the user's draft is
     * loaded, or, when there is none, the intent photo is added directly.
     */
    private void startFixupOrDraftMatch() {
        // 获取需要修改的搭配ID
        fixupID = getIntent().getIntExtra("fixMatchesID", -1);
        if ((mTopicId > 0 || mJsTopicId != -1) && fixupID == -1) {
            return;
        }
        if (fixupID != -1) {//修改已发布的搭配
            if (!mMatchGoodsSurfaceView.isEmpty()) {
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(AddGoodsMatchesActivity.this, JzAlertDialogWhite.STYLE_YESNO);
                dialog.setMessage("确认清空当前搭配？", "");
                dialog.setYesButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // needDeleteCollocationId is read only once the edit is confirmed;
                        // choosing "no" leaves it unchanged and keeps the current canvas.
                        needDeleteCollocationId = getIntent().getLongExtra("needDeleteCollocationId",-1);
                        startFixup();
                    }
                });
                dialog.setNoButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        PtagUtils.addPtag("7228.2.5", 1);
                    }
                });
                dialog.show();
            } else {
                needDeleteCollocationId = getIntent().getLongExtra("needDeleteCollocationId",-1);
                startFixup();
            }

        } else {
            try {
                UserInfoBean user = UserDao.getLoginUser();
                // Remembering the wid lets MSG_SHOT delete this draft once the canvas is saved.
                draftWID = user.getWid();
                mMatchGoodsSurfaceView.clean();
                GoodsMatchesDao.getInstance(mContext).getGoodsMatchDraftByWid(user.getWid(), new IDaoResultListener() {
                    @Override
                    public void onResult(int nwsCmd, HashMap<String, Object> params, HashMap<String, Object> reslut) {
                        try {
                            GoodsMatchBean goodsMatchBean = (GoodsMatchBean) reslut.get("result");
                            if (goodsMatchBean != null) {
                                fixupGoodsImagesPickedBean = GsonUtils.jsonStringToObjectWithoutExpose(goodsMatchBean.getgMatchesChildJson(), GoodsImagesPickedBean.class);
                                showLoading("搭配正在加载中....", false);
                                // A draft found here goes through the same restore loop as an
                                // edit; the intent photo, if any, is added by the loop's final
                                // pass.
                                mHander.sendEmptyMessageDelayed(MSG_ADD_ONE_PICTURE, 100);
                                matchDefaultContainer.setVisibility(View.GONE);
                            } else if (singleGoodsMatchImageBean != null) {
                                mGoodsImagesPickedBean.addOneNewGoodsMatchImageBean(AddGoodsMatchesActivity.this,singleGoodsMatchImageBean);
                                matchDefaultContainer.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        startFixupOrDraftMatch();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFixupOrDraftMatch();
    }

    /**
     * Shows loading first, then posts MSG_SHOT after 300 ms with arg1 as the path selector, 0 for
     * publish and 1 for save; the ptag is recorded for both.
     */
    private void startScreamShot(int isSaveOrRelease) {
        showLoading("图片正在保存中....", false);
        android.os.Message message = mHander.obtainMessage();
        message.what = MSG_SHOT;
        message.arg1 = isSaveOrRelease;
        mHander.sendMessageDelayed(message, 300);
        PtagUtils.addPtag("7078.6.1", 1);
    }

    @Override
    protected boolean shouldInterceptBackEvent() {
        boolean handled = false;
        if (mSlideBottomPanel.isPanelShowing()) {
            mSlideBottomPanel.hide();
            handled = true;
        } else if (mMatchGoodsSurfaceView != null) {
            mMatchGoodsSurfaceView.save();

            // Topic launches do not keep drafts: picked images are cleared and the screen closes.
            if (mTopicId > 0 || mJsTopicId != -1) {
                if (mGoodsImagesPickedBean.getGoodsMatchImageCounts() > 0) {
                    mGoodsImagesPickedBean.cleanAllPickedImages();
                }
                finish();
                return handled;
            }

            try {
                final UserInfoBean user = UserDao.getLoginUser();
                // With images, the draft row for this wid is updated if it exists or inserted if
                // not, then the picked images are cleared and finish runs inside the lookup
                // callback. A null user saves nothing.
                if (mGoodsImagesPickedBean.getGoodsMatchImageCounts() > 0) {
                    final GoodsMatchBean matchBean = new GoodsMatchBean();
                    matchBean.setgMatchesChildJson(mMatchGoodsSurfaceView.saveMatchesInfo());
                    matchBean.setgMatchesCreateTime(new java.sql.Date(System.currentTimeMillis()));
                    if (user != null) {
                        matchBean.setWid(user.getWid());
                        // 如果是新用户的第一个草稿，直接插入即可
                        GoodsMatchesDao.getInstance(mContext).getGoodsMatchDraftByWid(user.getWid(), new IDaoResultListener() {
                            @Override
                            public void onResult(int nwsCmd, HashMap<String, Object> params, HashMap<String, Object> reslut) {
                                try {
                                    GoodsMatchBean goodsMatchBeandraft = (GoodsMatchBean) reslut.get("result");
                                    if (goodsMatchBeandraft != null) {
                                        GoodsMatchesDao.getInstance(mContext).modifyGoodsMatchDraftByWid(user.getWid(), matchBean, new IDaoResultListener() {
                                            @Override
                                            public void onResult(int nwsCmd, HashMap<String, Object> params, HashMap<String, Object> reslut) {
                                            }
                                        });
                                    } else {
                                        GoodsMatchesDao.getInstance(mContext).addGoodsMatchDraftByWid(user.getWid(), matchBean, new IDaoResultListener() {
                                            @Override
                                            public void onResult(int nwsCmd, HashMap<String, Object> params, HashMap<String, Object> reslut) {
                                            }
                                        });
                                    }
                                    mGoodsImagesPickedBean.cleanAllPickedImages();
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    // An empty canvas removes the user's stored draft, and the screen closes only
                    // once the delete reports back.
                    if (user == null)
                        return handled;
                    GoodsMatchesDao.getInstance(mContext).deleteGoodsMatchDraftByWid(user.getWid(), new IDaoResultListener() {
                        @Override
                        public void onResult(int nwsCmd, HashMap<String, Object> params, HashMap<String, Object> reslut) {
                            finish();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // Teardown detaches everything that could call into this destroyed activity: EventBus, the
        // view and singleton listeners, and pending handler messages, so a queued
        // MSG_ADD_ONE_PICTURE or MSG_SHOT never runs afterwards. It also clears the static caches
        // of GoodsItemActivity and the favorites fragment.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGoodsMatchesDBHandlerThreadReceiver);
        if (mMatchGoodsSurfaceView != null) {
            try{
                mMatchGoodsSurfaceView.clean();
            }catch(Exception e){
                e.printStackTrace();
            }
            mMatchGoodsSurfaceView.setOnItemSingleClickListener(null);
            mMatchGoodsSurfaceView.SetOnSurfaceViewChangeHandler(null);
        }
        if (mGoodsImagesPickedBean != null) {
            mGoodsImagesPickedBean.setOnLoadingGoodsMatchImageBeanFinish(null);
            mGoodsImagesPickedBean.setStatusChangedBackCall(null);
        }
        if (GoodsItemActivity.mCacheDatas != null)
            GoodsItemActivity.mCacheDatas.clear();
        if (GoodsPoolFavoriteFragment.mFavoriteData != null)
            GoodsPoolFavoriteFragment.mFavoriteData.clear();

        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        // The draw thread is stopped while paused and restarted in onResume; any exception from it
        // is ignored.
        try {
            mMatchGoodsSurfaceView.drawImageThread.stopDraw();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reporting step and layer status makes the undo and layer buttons match the singleton
        // again after another screen changed it.
        mGoodsImagesPickedBean.checkSavedStepStatus();
        mGoodsImagesPickedBean.checkCurrentLayerStatus();
        try {
            mMatchGoodsSurfaceView.drawImageThread.startDraw();
        } catch (Exception e) {
        }
        try {
            // On resume, only LoginActivity is started when the user is logged out; this screen is
            // not finished, unlike in onCreate.
            UserDao.getLoginUser();
        } catch (Exception e) {
            Intent intent = new Intent(this, com.jd.wxsq.commonbusiness.LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        boolean enable;
        int id = v.getId();
        // Publishing needs at least two goods on the canvas; with fewer, a toast is shown and no
        // screenshot is taken.
        if (id == R.id.activity_title) {
            mSlideBottomPanel.hide();
            if (mMatchGoodsSurfaceView.getGoodsCounts() >= 2) {
                startScreamShot(0);
                if (!TextUtils.isEmpty(invokeActionString) && !invokeActionString.equals("com.jd.wxsq.circle.release.attention"))
                    PtagUtils.addPtag("7290.3.1", 1);
                else
                    PtagUtils.addPtag("7290.3.3", 1);
            } else {
                JzToast.makeText(this, "至少添加2个商品哦~", JzToast.DELAY_1500).show();
            }
        } else if (id == R.id.goods_match_btn_delete) {
            mMatchGoodsSurfaceView.deleteCurrentSelectedImageAnim();
            PtagUtils.addPtag("7149.4.1", 1);
        } else if (id == R.id.goods_match_btn_mirror) {
            mMatchGoodsSurfaceView.mirrorCurrentSelectedImage();
            PtagUtils.addPtag("7149.4.2", 1);
        } else if (id == R.id.goods_match_btn_copy) {
            mMatchGoodsSurfaceView.copyCurrentSelectedImage();
            PtagUtils.addPtag("7149.4.3", 1);
        } else if (id == R.id.goods_match_btn_upper) {
            mMatchGoodsSurfaceView.upperCurrentSelectedImage();
            PtagUtils.addPtag("7149.4.4", 1);
        } else if (id == R.id.goods_match_btn_lower) {
            mMatchGoodsSurfaceView.lowerCurrentSelectedImage();
            PtagUtils.addPtag("7149.4.5", 1);
        } else if (id == R.id.goods_match_btn_drawforward) {
            mMatchGoodsSurfaceView.drawBackCurrentStatus();
            displayOrHideMatchDefaultContainer();
            PtagUtils.addPtag("7149.3.2", 1);
        } else if (id == R.id.goods_match_btn_drawback) {
            mMatchGoodsSurfaceView.drawForwardCurrentStatus();
            displayOrHideMatchDefaultContainer();
            PtagUtils.addPtag("7149.3.1", 1);
        } else if (id == R.id.goods_match_btn_clean) {
            // Clears the canvas while keeping it as a step, then refreshes the placeholder and
            // save button.
            mMatchGoodsSurfaceView.cleanStepSave();
            displayOrHideMatchDefaultContainer();
        } else if (id == R.id.down_panel_btn) {
            if (mSlideBottomPanel.isPanelShowing()) {
                mSlideBottomPanel.hide();
            }
        } else if (id == R.id.activity_more) {
            PtagUtils.addPtag("7228.2.2", 1);
            // The popup is built once, with the isNeedDraft value at that moment;
            // OnMoreMenuClickListener reads the field again at click time. Dismissing it restores
            // full window alpha and removes the canvas overlay.
            if (mMoreMenuWindow == null) {
                mMoreMenuWindow = new AddMatchMoreAlertPopupWindow(this, new OnMoreMenuClickListener(),isNeedDraft);
                mMoreMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                        mMatchGoodsSurfaceView.onCancelDrawAlpha();
                    }
                });
            }
            mMoreMenuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            mMatchGoodsSurfaceView.onDrawAlphaOverlay(0.7f);
            // 控制更多详情窗口中的按钮状态
            enable = !mMatchGoodsSurfaceView.isEmpty();
            mMoreMenuWindow.updateButtonStatus(enable, enable);
        }
    }

    /**
     * Sticky and on the main thread: an item picked in the pool is delivered even if it was posted
     * while this activity was not registered. The open panel closes first so the new item is
     * visible.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGoodsPoolItemEvent(GoodsMatchImageBean goodsMatchImageBean) {
        // 底部面板展开时先关闭
        if (mSlideBottomPanel.isPanelShowing()) {
            mSlideBottomPanel.hide();
        }
        // 更新状态
        mGoodsImagesPickedBean.addOneNewGoodsMatchImageBean(AddGoodsMatchesActivity.this, goodsMatchImageBean);
        // 清除该次事件，否则会出现事件响应的两次混乱
        EventBus.getDefault().removeStickyEvent(goodsMatchImageBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the share request is handled; a result other than RESULT_RELEASED keeps the canvas,
        // so the user can go on editing after backing out of the share screen.
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_SHARE:
                if (resultCode == RESULT_RELEASED) {
                    mMatchGoodsSurfaceView.clean();
                    finish();
                }
                break;
        }

    }

    @Override
    public void onItemClick(GoodsMatchImageBean goodsMatchImageBean, boolean isSelected) {
        // Selecting an item plays the close animation on the main tab, and its listener then opens
        // the edit tab; deselecting does the reverse. If the edit tab is not visible, only the
        // placeholder is refreshed.
        if (isSelected) {
            if (matchHostTabMain.getVisibility() == View.VISIBLE) {
                Animation anim0 = AnimationUtils.loadAnimation(mContext, R.anim.edit_photo_tabhost_close);
                anim0.setAnimationListener(new TabHostMainCloseAnimationListener());
                matchHostTabMain.startAnimation(anim0);
            }

            // 弹出或消除侧边面板
            mSlideBottomPanel.fade(true);
        } else {
            mSlideBottomPanel.fade(false);

            if (matchHostTabSelected.getVisibility() == View.VISIBLE) {
                Animation anim0 = AnimationUtils.loadAnimation(mContext, R.anim.edit_photo_tabhost_close);
                anim0.setAnimationListener(new TabHostSelectedCloseAnimationListener());
                matchHostTabSelected.startAnimation(anim0);
            } else {
                displayOrHideMatchDefaultContainer();
            }
        }
    }

    @Override
    public void stepChangeCallBack(boolean canForward, boolean canBack, int currentForwardStep, int currentBackStep) {
        if (canBack) {
            drawForwardButton.setEnable();
        } else {
            drawForwardButton.setDisable();
        }
        if (canForward) {
            drawBackButton.setEnable();
        } else {
            drawBackButton.setDisable();
        }
    }

    @Override
    public void drawLayerStatusChangeCallBack(boolean canUpper, boolean canlower) {
        if (canUpper) {
            upperButton.setEnable();
        } else {
            upperButton.setDisable();
        }
        if (canlower) {
            lowerButton.setEnable();
        } else {
            lowerButton.setDisable();
        }
    }

    // 根据已添加的商品数量判断是否需要展示新用户引导
    private void displayGuideAnimation(int guideStage) {
        // The stage passed in is the current item count, so guide 1 appears when the first item is
        // added and guide 2 when the second is; counts of 0 or above 2 show nothing. Each guide's
        // preference flag is cleared after it is shown once.
        if (guideStage == 1) {
            boolean isPlaySimpleMedia = SharedPreferenceUtils.getBoolean(this, "isPlayMedia", true);
            // 仅首次展示，展示后标记为不再展示
            if (isPlaySimpleMedia) {
                NewUserGuideDialog newUserGuideDialog =
                        new NewUserGuideDialog(this, R.layout.dialog_newuserguide3, R.style.dialog_translucent, guideStage);
                newUserGuideDialog.show();
                SharedPreferenceUtils.putBoolean(this, "isPlayMedia", false);
            }
        }
        if (guideStage == 2) {
            boolean isFristIn = SharedPreferenceUtils.getBoolean(this, "ReleaseGoods", true);
            if (isFristIn) {
                NewUserGuideDialog newUserGuideDialog = new NewUserGuideDialog(this, R.layout.dialog_newuserguide1, R.style.dialog_translucent);
                newUserGuideDialog.show();
                SharedPreferenceUtils.putBoolean(this, "ReleaseGoods", false);
            }
        }
    }

    @Override
    public void imageCountsChangeCallBack(boolean isMaxCounts, int maxCount, int curCounts, boolean displayDialog) {
        isPickedMaxCounts = isMaxCounts;
        if (curCounts != 0) {
            matchDefaultContainer.setVisibility(View.GONE);
        }
        if (displayDialog) {
            showPickedMaxCountsDialog();
        }
        // 根据已添加的商品数量判断是否需要展示新用户引导
        displayGuideAnimation(curCounts);
    }

    private void showPickedMaxCountsDialog() {
        JzToast.makeText(this, "最多只能添加15个哦~", JzToast.DELAY_1500).show();
    }

    @Override
    public void onSurfaceViewBeginCreate() {
        // Sets the save button state once the surface starts being created, before any image has
        // been added.
        disableOrEnableSaveButton();
    }

    @Override
    public void onAddImageFinish() {
        displayOrHideMatchDefaultContainer();
    }

    @Override
    public void onLoadingGoodsMatchBeanFinish(GoodsMatchImageBean mGoodsMatchImageBean) {
        // Continuation of the restore loop: each finished image load posts another
        // MSG_ADD_ONE_PICTURE pass after 200 ms, and once the queue is empty that pass closes the
        // loading dialog.
        mHander.sendEmptyMessageDelayed(MSG_ADD_ONE_PICTURE, 200);
    }

    private void displayOrHideMatchDefaultContainer() {
        // Keeps the placeholder visible exactly when the canvas is empty; the visibility checks
        // skip redundant setVisibility calls.
        if (mMatchGoodsSurfaceView.isEmpty()) {
            if (matchDefaultContainer.getVisibility() == View.GONE) {
                matchDefaultContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (matchDefaultContainer.getVisibility() == View.VISIBLE) {
                matchDefaultContainer.setVisibility(View.GONE);
            }
        }
        //画布为空时，保存按钮置灰
        disableOrEnableSaveButton();
    }

    private void disableOrEnableSaveButton() {
        // An empty canvas makes the title unclickable and greys its text, so MSG_SHOT cannot run
        // on an empty canvas from the title.
        if (mMatchGoodsSurfaceView.isEmpty()) {
            saveShareTextView.setClickable(false);
            saveShareTextView.setEnabled(false);
            saveShareTextView.setTextColor(getResources().getColor(R.color.fontHintCCCCCC));
        } else {
            saveShareTextView.setClickable(true);
            saveShareTextView.setEnabled(true);
            saveShareTextView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void showPanel() {
        mDownPanel.setImageResource(R.drawable.goods_match_down_panel_selector);
        mSlideBottomPanel.fade(false);
    }

    @Override
    public void hidePanel() {
        mDownPanel.setImageResource(R.drawable.goods_match_up_panel_selector);
        if (matchHostTabSelected.getVisibility() == View.VISIBLE) {
            mSlideBottomPanel.fade(true);
        }
    }

    /**
     * Listener attached to the reopening main tab; all three of its callbacks do nothing.
     */
    private class TabHostMainOpenAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    private class TabHostMainCloseAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            matchHostTabMain.setVisibility(View.GONE);
            matchHostTabMain.clearAnimation();
            matchHostTabSelected.setVisibility(View.VISIBLE);
            Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.edit_photo_tabhost_open);
            matchHostTabSelected.startAnimation(anim1);
            displayOrHideMatchDefaultContainer();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class TabHostSelectedCloseAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            matchHostTabSelected.setVisibility(View.GONE);
            matchHostTabSelected.clearAnimation();
            matchHostTabMain.setVisibility(View.VISIBLE);
            Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.edit_photo_tabhost_open);
            anim1.setAnimationListener(new TabHostMainOpenAnimationListener());
            matchHostTabMain.startAnimation(anim1);
            displayOrHideMatchDefaultContainer();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Reply handler for the whitelist request. On retCode 0 it scans the list for the requested
     * user id and caches "userId_type" with the current time. A user absent from the list writes
     * no cache entry, so that user is asked again on every launch.
     */
    private class GetDarenListener extends HttpListener<GetDaren.Req, GetDaren.Resp> {

        @Override
        public void onSuccess(String url, GetDaren.Req request, GetDaren.Resp response) {
            try {
                if (response.retCode == 0) {
                    for (GetDaren.Daren daren : response.darenlist) {
                        if (String.valueOf(daren.userId).equals(request.userid)) {
                            SharedPreferenceUtils.putString(mContext, "draft_white_list_user", daren.userId + "_" + daren.darentype);
                            SharedPreferenceUtils.putLong(mContext, "draft_white_list_last_check_time", System.currentTimeMillis());
                            // Only types 1, 3 or 7 turn drafts on; the method never sets
                            // isNeedDraft back to false, and a failure leaves it unchanged.
                            if (daren.darentype == 1 || daren.darentype == 3 || daren.darentype == 7) {
                                isNeedDraft = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String url, GetDaren.Req request, Exception error) {
        }
    }

    private class OnMoreMenuClickListener implements AddMatchMoreAlertPopupWindow.ItemOnClickListener {

        @Override
        public void onOpenMatchClick() {
            PtagUtils.addPtag("7200.3.1", 1);
            // isNeedDraft picks between two implicit actions, the screen that also lists drafts or
            // the plain wardrobe screen; the menu closes in both cases.
            if (isNeedDraft){//打开草稿箱
                Intent intentOpen = new Intent("com.jd.wxsq.jzcollocation.OpenWardrobeAndDraftActivity");
                AddGoodsMatchesActivity.this.startActivity(intentOpen);
            } else {//打开衣橱
                Intent intentOpen = new Intent("com.jd.wxsq.jzcollocation.OpenWardrobeActivity");
                AddGoodsMatchesActivity.this.startActivity(intentOpen);
            }
            mMoreMenuWindow.dismiss();

        }

        @Override
        public void onSaveMatchClick() {
            // Same rule of two or more goods as publishing, but arg1 1 sends MSG_SHOT down the
            // direct-upload path.
            if (mMatchGoodsSurfaceView.getGoodsCounts() >= 2) {
                startScreamShot(1);
            } else {
                JzToast.makeText(AddGoodsMatchesActivity.this, "至少添加2个商品哦~", JzToast.DELAY_1500).show();
            }
            mMoreMenuWindow.dismiss();
        }

        @Override
        public void onNewMatchClick() {
            final JzAlertDialogWhite dialog = new JzAlertDialogWhite(AddGoodsMatchesActivity.this, JzAlertDialogWhite.STYLE_YESNO);
            // With drafts enabled, "yes" saves through MSG_SHOT, and the canvas is cleared only by
            // a successful upload callback; "no" discards the canvas. Without drafts, the dialog
            // only confirms clearing.
            if (isNeedDraft) {//可保存草稿
                dialog.setMessage("是否保存当前搭配？", "");
                dialog.setYesButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mMatchGoodsSurfaceView.getGoodsCounts() >= 2) {
                            startScreamShot(1);
                        } else {
                            JzToast.makeText(AddGoodsMatchesActivity.this, "至少添加2个商品哦~", JzToast.DELAY_1500).show();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setNoButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMatchGoodsSurfaceView.clean();
                        mGoodsImagesPickedBean.checkSavedStepStatus();
                        mGoodsImagesPickedBean.checkCurrentLayerStatus();
                        dialog.dismiss();
                        PtagUtils.addPtag("7228.2.5", 1);
                    }
                });
            } else {
                dialog.setMessage("确认清空当前搭配？", "");
                dialog.setYesButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMatchGoodsSurfaceView.clean();
                        mGoodsImagesPickedBean.checkSavedStepStatus();
                        mGoodsImagesPickedBean.checkCurrentLayerStatus();
                        dialog.dismiss();
                    }
                });
                dialog.setNoButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        PtagUtils.addPtag("7228.2.5", 1);
                    }
                });
            }

            dialog.show();
            mMoreMenuWindow.dismiss();
            PtagUtils.addPtag("7228.2.3", 1);
        }

        @Override
        public void onCancelClick() {
        }
    }

}
