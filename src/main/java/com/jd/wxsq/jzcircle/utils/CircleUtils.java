package com.jd.wxsq.jzcircle.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.event.FeedAddCommentEvent;
import com.jd.wxsq.event.FeedDelCommentEvent;
import com.jd.wxsq.event.FeedDeleteEvent;
import com.jd.wxsq.event.FeedFollowedEvent;
import com.jd.wxsq.event.FeedItemLikeEvent;
import com.jd.wxsq.event.FeedLikeEvent;
import com.jd.wxsq.event.FeedUnlikeEvent;
import com.jd.wxsq.event.UserAvatarChangeEvent;
import com.jd.wxsq.event.UserNameChangeEvent;
import com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 圈子公用方法：登录用户、事件与本地广播、打开页面、布局边距、昵称编码
 */
public class CircleUtils {

    private static final String TAG = CircleUtils.class.getSimpleName();

    /**
     * 搭配详情（赞、评论数）变化的本地广播，由FeedChangedBroadcastReceiver接收
     */
    public static final String ACTION_FEED_DETAIL_CHANGED = "com.jd.wxsq.app.ACTION_FEED_DETAIL_CHANGED";

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_FEED_ID = "feedId";
    public static final String EXTRA_IS_LIKE = "isLike";
    public static final String EXTRA_LIKE_COUNTS = "likeCounts";
    public static final String EXTRA_COMMENT_COUNTS = "commentCounts";

    private CircleUtils() {
    }

    /**
     * 取登录用户；未登录时返回null，needLogin为true时打开登录页
     */
    public static UserInfoBean getUserInfo(Context context, boolean needLogin) {
        UserInfoBean user = null;
        try {
            user = UserDao.getLoginUser();
        } catch (Exception e) {
            if (needLogin && context != null) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        }
        return user;
    }

    public static void goToHomePageById(Context context, long userId) {
        Intent intent = new Intent(context, PersonalHomePageActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * 在内置浏览器中打开url
     */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("url", url);
            jsonObj.put("from", "app");
            jsonObj.put("ref", url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObj.toString())));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 按2的幂缩小读取一张图片资源，宽不超过屏幕宽度
     */
    public static Bitmap zipPic(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int maxWidth = res.getDisplayMetrics().widthPixels;
        int sampleSize = 1;
        while (maxWidth > 0 && options.outWidth / (sampleSize * 2) >= maxWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static void settingMarginTop(Context context, ViewGroup.LayoutParams layoutParams, int dimenResId) {
        if (context != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = context.getResources().getDimensionPixelSize(dimenResId);
        }
    }

    public static void settingPaddingBottom(Context context, View view, int dimenResId) {
        if (context != null && view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    context.getResources().getDimensionPixelSize(dimenResId));
        }
    }

    public static void sendFeedLikeEvent(FeedLikeEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void sendFeedUnLikeEvent(FeedUnlikeEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void sendFeedAddCommentEvent(FeedAddCommentEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void sendFeedDelCommentEvent(FeedDelCommentEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void sendFeedDeleteEvent(FeedDeleteEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void sendFeedFollowedEvent(FeedFollowedEvent event) {
        event.setFollowedState(true);
        EventBus.getDefault().post(event);
    }

    public static void sendFeedUnFollowedEvent(FeedFollowedEvent event) {
        event.setFollowedState(false);
        EventBus.getDefault().post(event);
    }

    public static void sendItemLikeEvent(FeedItemLikeEvent event) {
        event.setLikeState(true);
        EventBus.getDefault().post(event);
    }

    public static void sendItemUnLikeEvent(FeedItemLikeEvent event) {
        event.setLikeState(false);
        EventBus.getDefault().post(event);
    }

    public static void sendNickNameChangeEvent(UserNameChangeEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void sendAvatarChangeEvent(UserAvatarChangeEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 广播一条搭配的当前赞与评论状态
     */
    public static void sendFeedChangeBroadcast(String from, LocalBroadcastManager broadcastManager, Feed feed) {
        if (broadcastManager == null || feed == null) {
            return;
        }
        Intent intent = new Intent(ACTION_FEED_DETAIL_CHANGED);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_FEED_ID, feed.getId());
        intent.putExtra(EXTRA_IS_LIKE, feed.getIsLike());
        intent.putExtra(EXTRA_LIKE_COUNTS, feed.getLikeCounts());
        intent.putExtra(EXTRA_COMMENT_COUNTS, feed.getCommentCounts());
        broadcastManager.sendBroadcast(intent);
    }

    public static void sendFeedLikeBroadcast(String from, LocalBroadcastManager broadcastManager, long feedId) {
        sendFeedLikeStateBroadcast(from, broadcastManager, feedId, 1);
    }

    public static void sendFeedUnLikeBroadcast(String from, LocalBroadcastManager broadcastManager, long feedId) {
        sendFeedLikeStateBroadcast(from, broadcastManager, feedId, 0);
    }

    private static void sendFeedLikeStateBroadcast(String from, LocalBroadcastManager broadcastManager, long feedId, int isLike) {
        if (broadcastManager == null) {
            return;
        }
        Intent intent = new Intent(ACTION_FEED_DETAIL_CHANGED);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_FEED_ID, feedId);
        intent.putExtra(EXTRA_IS_LIKE, isLike);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * 评论中的昵称以编码形式保存，显示前解码
     */
    public static class Text {

        public static String encode(String text) {
            return text == null ? "" : Uri.encode(text);
        }

        /**
         * 未编码的文字原样返回
         */
        public static String decode(String text) {
            return text == null ? "" : Uri.decode(text);
        }
    }
}
