/*
 * Shows a share screen for one outfit and sends its image to the chosen channel. initData reads an
 * id string, an image URL and base64 image data from the launching intent. One button forwards
 * these, with the logged-in wid, to CircleShareActivity and closes. The other five buttons decode
 * the image, attach the user's nickname, head image path and signature, and call ShareCircleUtils
 * with a target app id. They also record a channel label in type. onResume reads a status int from
 * shared preferences, posts a matching success, failed or cancel event tagged with type, resets
 * the status and closes.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.ShareCircleUtils;
import com.jd.wxsq.event.ShareCancel;
import com.jd.wxsq.event.ShareFailed;
import com.jd.wxsq.event.ShareSuccess;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.JzIntent;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享界面
 */
public class DapeiShareActivity extends JzBaseActivity implements View.OnClickListener {
    /**
     * Shared-preference key whose int value onResume reads and resets; the four constants below
     * are the values it acts on.
     */
    public static final String SHARE_STATUS_KEY = "ShareStatus";
    /**
     * Default returned when nothing is stored. onResume ignores it, and every handled status is
     * written back to it so the same result is not posted again on the next resume.
     */
    public static final int SHARE_STATUS_OTHER = 0;
    public static final int SHARE_STATUS_SUCCESS = 1;
    public static final int SHARE_STATUS_CANCEL = 2;
    public static final int SHARE_STATUS_FAILED = 3;
    /**
     * All six buttons share this activity as their listener; onClick tells them apart by view id.
     */
    private ImageView mShareWXCircle, mShareWXFriend;
    private ImageView mShareQQzone, mShareQQFriend, mShareWb;
    private ImageView mShareJZCircle;
    private String imgUrl;
    private String dapeiId;
    /**
     * Image kept encoded. It is passed through unchanged to CircleShareActivity, and decoded
     * afresh on each click of an external share button.
     */
    private String base64Data;
    /**
     * Label of the last channel clicked. It stays "" until a button is pressed, so an event posted
     * by onResume before any click carries an empty type.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because findViewById looks up the buttons in it.
        setContentView(R.layout.activity_dapei_share);

        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // 获取传递的搭配ID
        dapeiId = JzIntent.getStringExtra(intent, "dapeiId");
        // 获取传递的搭配图
        imgUrl = JzIntent.getStringExtra(intent, "imgUrl");

        base64Data = JzIntent.getStringExtra(intent, "base64Data");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Closing here posts no share event and leaves the stored status as it is.
        ImageView closeBtn = (ImageView) findViewById(R.id.activity_finish);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7236.4.8");
                finish();
            }
        });

        mShareWXCircle = (ImageView) findViewById(R.id.share_wx_friendcircle);
        mShareWXFriend = (ImageView) findViewById(R.id.share_wx_friend);
        mShareQQzone = (ImageView) findViewById(R.id.share_qq_zone);
        mShareQQFriend = (ImageView) findViewById(R.id.share_qq_friend);
        mShareWb = (ImageView) findViewById(R.id.share_wb);

        mShareJZCircle = (ImageView) findViewById(R.id.share_jz_circle);

        mShareWXCircle.setOnClickListener(this);
        mShareWXFriend.setOnClickListener(this);
        mShareQQzone.setOnClickListener(this);
        mShareQQFriend.setOnClickListener(this);
        mShareWb.setOnClickListener(this);
        mShareJZCircle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_jz_circle) { //点击分享到集值圈
            PtagUtils.addPtag("7236.4.9");
            type = "quanzi";
            Intent intent = new Intent(DapeiShareActivity.this, CircleShareActivity.class);
            // The intent delivered the id as a string, but CircleShareActivity receives it as a
            // long extra.
            long dId = ConvertUtil.toLong(dapeiId);
            intent.putExtra("dapeiId", dId);
            intent.putExtra("imgUrl", imgUrl);
            intent.putExtra("base64Data", base64Data);
            long wid = UserDao.getLoginWid();
            intent.putExtra("wid", wid);
            startActivity(intent);
            // This screen finishes right after handing off, so it does not wait for a status in
            // onResume for this channel.
            finish();
        } else if (v.getId() == R.id.share_wb) { //点击分享到微博
            PtagUtils.addPtag("7236.4.14");
            type = "WB";
            // Each external branch builds a new ShareCircleUtils and message; only the ptag, the
            // type label and the ShareAppID differ between branches.
            ShareCircleUtils shareCircleUtils = new ShareCircleUtils(this);
            ShareCircleUtils.CircleShareMsg circleShareMsg = new ShareCircleUtils.CircleShareMsg();
            long dId = ConvertUtil.toLong(dapeiId);
            circleShareMsg.setDapeiId(dId);
            // Base64.decode throws IllegalArgumentException on malformed input.
            // BitmapFactory.decodeByteArray returns null when the bytes are not an image, which is
            // why the later recycle calls check for null.
            byte[] bitmapArray = Base64.decode(base64Data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            circleShareMsg.setShareImg(bitmap);
            // If the user info cannot be read, the bitmap is released, a failed result is posted
            // and the screen closes.
            try {
                UserInfoBean userInfoBean = UserDao.get(DapeiShareActivity.this);
                circleShareMsg.setNickName(userInfoBean.getNickname());
                circleShareMsg.setHeaderImgPath(userInfoBean.getHeadimgpath());
                circleShareMsg.setSignature(userInfoBean.getSignature());
            } catch (Exception e) {
                onUserInfoUnavailable(bitmap);
                return;
            }
            // The bitmap is recycled once share returns. Recycling before the call would hand
            // share an unusable image.
            shareCircleUtils.share(circleShareMsg, ShareCircleUtils.ShareAppID.WEIBO);
            if (null != bitmap) {
                bitmap.recycle();
            }
        } else if (v.getId() == R.id.share_qq_friend) { //点击分享到qq好友
            // Same steps as the Weibo branch, targeting QQ_FRIEND with type "QQ".
            PtagUtils.addPtag("7236.4.13");
            type = "QQ";
            ShareCircleUtils shareCircleUtils = new ShareCircleUtils(this);
            ShareCircleUtils.CircleShareMsg circleShareMsg = new ShareCircleUtils.CircleShareMsg();
            long dId = ConvertUtil.toLong(dapeiId);
            circleShareMsg.setDapeiId(dId);
            byte[] bitmapArray = Base64.decode(base64Data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            circleShareMsg.setShareImg(bitmap);
            try {
                UserInfoBean userInfoBean = UserDao.get(DapeiShareActivity.this);
                circleShareMsg.setNickName(userInfoBean.getNickname());
                circleShareMsg.setHeaderImgPath(userInfoBean.getHeadimgpath());
                circleShareMsg.setSignature(userInfoBean.getSignature());
            } catch (Exception e) {
                onUserInfoUnavailable(bitmap);
                return;
            }
            shareCircleUtils.share(circleShareMsg, ShareCircleUtils.ShareAppID.QQ_FRIEND);
            if (null != bitmap) {
                bitmap.recycle();
            }
        } else if (v.getId() == R.id.share_qq_zone) { //点击分享到qq空间
            // Same steps as the Weibo branch, targeting QQ_ZONE with type "QQfriend".
            PtagUtils.addPtag("7236.4.12");
            type = "QQfriend";
            ShareCircleUtils shareCircleUtils = new ShareCircleUtils(this);
            ShareCircleUtils.CircleShareMsg circleShareMsg = new ShareCircleUtils.CircleShareMsg();
            long dId = ConvertUtil.toLong(dapeiId);
            circleShareMsg.setDapeiId(dId);
            byte[] bitmapArray = Base64.decode(base64Data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            circleShareMsg.setShareImg(bitmap);
            try {
                UserInfoBean userInfoBean = UserDao.get(DapeiShareActivity.this);
                circleShareMsg.setNickName(userInfoBean.getNickname());
                circleShareMsg.setHeaderImgPath(userInfoBean.getHeadimgpath());
                circleShareMsg.setSignature(userInfoBean.getSignature());
            } catch (Exception e) {
                onUserInfoUnavailable(bitmap);
                return;
            }
            shareCircleUtils.share(circleShareMsg, ShareCircleUtils.ShareAppID.QQ_ZONE);
            if (null != bitmap) {
                bitmap.recycle();
            }
        } else if (v.getId() == R.id.share_wx_friend) { //点击分享到微信好友
            // Same steps as the Weibo branch, targeting WX_FRIEND with type "WX".
            PtagUtils.addPtag("7236.4.11");
            type = "WX";
            ShareCircleUtils shareCircleUtils = new ShareCircleUtils(this);
            ShareCircleUtils.CircleShareMsg circleShareMsg = new ShareCircleUtils.CircleShareMsg();
            long dId = ConvertUtil.toLong(dapeiId);
            circleShareMsg.setDapeiId(dId);
            byte[] bitmapArray = Base64.decode(base64Data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            circleShareMsg.setShareImg(bitmap);
            try {
                UserInfoBean userInfoBean = UserDao.get(DapeiShareActivity.this);
                circleShareMsg.setNickName(userInfoBean.getNickname());
                circleShareMsg.setHeaderImgPath(userInfoBean.getHeadimgpath());
                circleShareMsg.setSignature(userInfoBean.getSignature());
            } catch (Exception e) {
                onUserInfoUnavailable(bitmap);
                return;
            }
            shareCircleUtils.share(circleShareMsg, ShareCircleUtils.ShareAppID.WX_FRIEND);
            if (null != bitmap) {
                bitmap.recycle();
            }
        } else if (v.getId() == R.id.share_wx_friendcircle) { //点击分享到微信朋友圈
            // Same steps as the Weibo branch, targeting WX_CIRCLE with type "WXfriend".
            PtagUtils.addPtag("7236.4.10");
            type = "WXfriend";
            ShareCircleUtils shareCircleUtils = new ShareCircleUtils(this);
            ShareCircleUtils.CircleShareMsg circleShareMsg = new ShareCircleUtils.CircleShareMsg();
            long dId = ConvertUtil.toLong(dapeiId);
            circleShareMsg.setDapeiId(dId);
            byte[] bitmapArray = Base64.decode(base64Data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            circleShareMsg.setShareImg(bitmap);
            try {
                UserInfoBean userInfoBean = UserDao.get(DapeiShareActivity.this);
                circleShareMsg.setNickName(userInfoBean.getNickname());
                circleShareMsg.setHeaderImgPath(userInfoBean.getHeadimgpath());
                circleShareMsg.setSignature(userInfoBean.getSignature());
            } catch (Exception e) {
                onUserInfoUnavailable(bitmap);
                return;
            }
            shareCircleUtils.share(circleShareMsg, ShareCircleUtils.ShareAppID.WX_CIRCLE);
            if (null != bitmap) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The calling branch has already set type, so the failed event names the channel that was
     * attempted. The caller returns right after this, so the share call is skipped.
     */
    private void onUserInfoUnavailable(Bitmap bitmap) {
        if (null != bitmap) {
            bitmap.recycle();
        }
        ShareFailed shareFailed = new ShareFailed();
        shareFailed.type = type;
        EventBus.getDefault().post(shareFailed);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing key yields SHARE_STATUS_OTHER, so a normal first resume does nothing.
        int shareStatus = SharedPreferenceUtils.getInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
        // A stored value outside the four constants matches no case and is left in place.
        switch (shareStatus) {
            case SHARE_STATUS_OTHER:
                break;
            case SHARE_STATUS_SUCCESS:
                ShareSuccess shareSuccess = new ShareSuccess();
                shareSuccess.type = type;
                EventBus.getDefault().post(shareSuccess);
                // The reset comes before finish so a later instance of this screen does not repost
                // the result. Example: with status 1 stored after a click on the WeChat friend
                // button, ShareSuccess with type "WX" is posted, the key goes back to 0 and the
                // screen closes.
                SharedPreferenceUtils.putInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
                finish();
                break;
            case SHARE_STATUS_FAILED:
                ShareFailed shareFailed = new ShareFailed();
                shareFailed.type = type;
                EventBus.getDefault().post(shareFailed);
                SharedPreferenceUtils.putInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
                finish();
                break;
            case SHARE_STATUS_CANCEL:
                ShareCancel shareCancel = new ShareCancel();
                shareCancel.type = type;
                EventBus.getDefault().post(shareCancel);
                SharedPreferenceUtils.putInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
                finish();
                break;
        }
    }
}
