/*
 * Shows a full-screen advertisement from an image cached on disk and refreshes that cache over the
 * network. refreshAd fetches a JSON list asynchronously and picks the first entry that has an
 * image and whose date window contains now. It downloads that image, saves it to adFile, and
 * stores the entry's raw JSON and item id in shared preferences. On a later call, showAd re-reads
 * those preferences, checks the window and id again, and decodes the file into the view. It then
 * starts a countdown on mHandler that ends in a closing animation. Tapping the image opens the ad
 * link, and tapping the skip layout starts the closing animation.
 */
package com.jd.wxsq.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.bean.AdvertisementBean;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementManager {

    /**
     * AD_JSON holds the raw JSON object of the selected ad entry and PPMS_ITEMId its item id;
     * JsonCallback writes both and showAd reads them.
     */
    public static final String AD_JSON = "ad_Json";
    public static final String AD_SHOW = "ad_show";
    public static final String PPMS_ITEMId = "ppms_ItemId";
    View mAdContainer;
    ImageView mAdImg;
    TextView mIndexTv;
    View mJumpLayout;

    String mAdName = "advertisement_name";
    private WeakReference<Activity> mActivityRef;
    /**
     * The one image cache path, under the app root and named mAdName plus ".jpg"; each successful
     * refresh overwrites it.
     */
    File adFile;
    AdvertisementBean bean;
    Handler mHandler;

    /**
     * The countdown decrements before it displays, so starting at 4 shows 3, 2, 1 and closes when
     * it reaches 0.
     */
    int startNumber = 4;

    private MyRunnable mRunnable = new MyRunnable(); // 倒计时


    /**
     * 初始化UI
     */
    private void initView() {
        Activity mActivity = mActivityRef.get();
        if (mActivity == null)
            return;
        mAdContainer = mActivity.findViewById(R.id.ad_container);
        mAdImg = (ImageView) mActivity.findViewById(R.id.ad_img);
        mIndexTv = (TextView) mActivity.findViewById(R.id.index_tv);
        mJumpLayout = mActivity.findViewById(R.id.jump_layout);
        // The container stays hidden until showAd has decoded an image into mAdImg.
        mAdContainer.setVisibility(View.GONE);
        mAdImg.setOnClickListener(new AdImgOnClickListener());
        mJumpLayout.setOnClickListener(new JumpOnClickListener());

    }

    /**
     * 显示图片
     */
    public boolean showAd() {
        Activity mActivity = mActivityRef.get();
        if (mActivity == null)
            return false;
        boolean showAd = false;
        // The empty default means nothing has been cached yet, and the length check below then
        // returns false.
        String adJson = SharedPreferenceUtils.getString(mActivity, AD_JSON, "");
        int ppmsItemId = SharedPreferenceUtils.getInt(mActivity, PPMS_ITEMId, 0);
        LogUtils.i("showAd--->" + adJson);
        if (adJson.length() == 0)
            return false;
        try {
            bean = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(adJson, AdvertisementBean.class));
            // Slashes become dashes so the dates parse with the "yyyy-MM-dd HH:mm" pattern that
            // toDayIsVisibility is given.
            bean.setEdate(bean.getEdate().replaceAll("/", "-"));
            bean.setSdate(bean.getSdate().replaceAll("/", "-"));
        } catch (Exception e) {
            return false;
        }
        if (bean == null)
            return false;

        if (!toDayIsVisibility(bean.getSdate(), bean.getEdate(), "yyyy-MM-dd HH:mm")) {
            return false;
        }

        if (!adFile.exists())
            return false;

        // If the stored item id differs from the cached entry's id, the image file is deleted and
        // nothing is shown.
        if (ppmsItemId != bean.getPpmsItemId()) {
            if (adFile.exists())
                adFile.delete();
            return false;
        }
        try {
            FileInputStream fis = new FileInputStream(adFile.getAbsoluteFile());
            try {
                mAdImg.setImageBitmap(BitmapFactory.decodeStream(fis));
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        mAdContainer.setVisibility(View.VISIBLE);
        // A zero delay runs the first countdown tick on the next handler pass; MyRunnable then
        // reposts itself every second.
        mHandler.postDelayed(mRunnable, 0);
        showAd = true;
        return showAd;
    }

    /**
     * 跳转链接
     */
    private void goToHtml() {
        // Removing the countdown stops it from starting the closing animation after the user has
        // navigated to the link.
        mHandler.removeCallbacks(mRunnable);
        Activity mActivity = mActivityRef.get();
        if (mActivity == null)
            return;
        try {
            // The link is wrapped in a JSON parameter, URI-encoded, and sent as an app deep link.
            // Failures are only printed, and the container is hidden either way.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("url", bean.getLink());
            jsonObj.put("from", "app");
            jsonObj.put("ref", "MainActivity");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param="
                    + Uri.encode(jsonObj.toString())));
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdContainer.setVisibility(View.GONE);
    }

    /**
     * 设置动画
     */
    private void setAnimation() {
        Activity mActivity = mActivityRef.get();
        if (mActivity == null)
            return;
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.ad_anim);
        // CloseAnimationListener hides the container when the animation finishes.
        anim.setAnimationListener(new CloseAnimationListener());
        mAdImg.startAnimation(anim);
    }

    public void refreshAd() {
        Activity mActivity = mActivityRef.get();
        if (mActivity == null)
            return;
        // The current-time query parameter makes every request URL distinct, so no cache can
        // answer with an older response.
        String url = "https://cdn.example/data/ppms/js/ppms.pagev27148.jsonp?t="
                + System.currentTimeMillis();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader("Cookie", CookieUtils.getCookies(mActivity, url));
        builder.addHeader("User-Agent", SharedPreferenceUtils.getString(mActivity,
                        "User-Agent", ""));
        Request request = builder.build();
        OkHttpClient okHttpClient = OkHttpUtil.getClient();
        // enqueue runs JsonCallback off the main thread, which is where the blocking image
        // download inside it takes place.
        okHttpClient.newCall(request).enqueue(new JsonCallback());
    }

    /**
     * Failures are ignored, so the previously cached ad stays in place.
     */
    private class JsonCallback implements Callback {
        AdvertisementBean bean = null;

        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            Activity mActivity = mActivityRef.get();
            if (mActivity == null)
                return;
            final String resp = response.body().string();
            List<AdvertisementBean> adList = parseJson(ConvertUtil.toJson(resp));
            if (adList != null && adList.size() > 0) {
                // rightAd lets only the first qualifying entry be cached. For example, if entry 0
                // has no image, entry 1 is out of its window and entry 2 is in it, entry 2 is
                // chosen and any later entries are skipped.
                boolean rightAd = true;
                for (int i = 0; i < adList.size(); i++) {
                    bean = adList.get(i);
                    try {
                        if (bean == null || bean.getImg() == null || bean.getImg().length() <= 0)
                            continue;
                        bean.setEdate(bean.getEdate().replaceAll("/", "-"));
                        bean.setSdate(bean.getSdate().replaceAll("/", "-"));
                        if (toDayIsVisibility(bean.getSdate(), bean.getEdate(),
                                "yyyy-MM-dd HH:mm") && rightAd) {
                            rightAd = false;

                            // The position is kept so getJsonItem stores the raw JSON of that same
                            // array element.
                            final int index = i;
                            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(mActivity, bean.getImg());
                            // A failed download clears both keys. showAd then returns false at its
                            // empty-JSON check, and any old image file is left unused.
                            if (bitmap == null) {
                                SharedPreferenceUtils.putString(mActivity, AD_JSON, "");
                                SharedPreferenceUtils.putInt(mActivity, PPMS_ITEMId, 0);
                            } else {
                                boolean isSave = BitmapUtils.saveBitmapAsFile(bitmap, adFile.getPath());
                                // The preferences are updated only after the file has been
                                // written, so the stored entry always matches a saved image.
                                if (isSave) {
                                    SharedPreferenceUtils.putInt(mActivity, PPMS_ITEMId, bean.getPpmsItemId());
                                    SharedPreferenceUtils.putString(mActivity, AD_JSON,
                                            getJsonItem(index, ConvertUtil.toJson(resp)));
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }


    /**
     * Returns null if the "data" array is missing or fails to parse; JsonCallback treats null like
     * an empty list.
     */
    private List<AdvertisementBean> parseJson(JSONObject jsonObject) {
        List<AdvertisementBean> list = null;
        try {
            String adInfo = jsonObject.getJSONArray("data").toString();
            list = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToList(adInfo, new AdListType().getType()));
        } catch (Exception e) {
        }
        return list;
    }

    private class AdListType extends TypeToken<List<AdvertisementBean>> {
    }

    /**
     * Returns an empty string on any JSON error, which showAd later treats as no cached ad.
     */
    private String getJsonItem(int position, JSONObject jsonObject) {
        String str = "";
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            str = jsonArray.getJSONObject(position).toString();
        } catch (JSONException e) {
        }

        return str;
    }

    /**
     * 判断今天日期是否在设置的活动日期区间内
     */
    public static boolean toDayIsVisibility(String startTime, String endTime, String format) {
        // Both bounds are strict, so a current time equal to the start or the end counts as
        // outside. Unparseable input also gives false.
        boolean isvisibility = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date bt = sdf.parse(startTime);
            Date et = sdf.parse(endTime);
            Date nowTime = new Date();
            if (nowTime.after(bt)
                    && nowTime.before(et)) {
                isvisibility = true;
            }
        } catch (Exception e) {
        }
        return isvisibility;
    }

    //----------------内部类-------------------------------------

    /**
     * 显示倒计时
     */
    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            // Trace from 4: the ticks go 3, 2, 1 with one second between them, and the tick that
            // reaches 0 starts the closing animation instead of reposting.
            startNumber--;
            if (startNumber == 0) {
                setAnimation();
            } else {
                mIndexTv.setText(startNumber + "");
                mHandler.postDelayed(this, 1000);
            }
        }

    }

    /**
     * 点击广告图片事件
     */
    private class AdImgOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            goToHtml();
        }

    }

    /**
     * 点击跳过事件
     */
    private class JumpOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            setAnimation();
        }

    }

    /**
     * 关闭动画监听类
     */
    private class CloseAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the animation resets the image's animated state once the container is
            // hidden.
            mAdContainer.setVisibility(View.GONE);
            mAdImg.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    public AdvertisementManager(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        // adFile must be set before showAd or refreshAd use it. The activity is held weakly, so
        // the manager does not keep it alive, and every method returns early once it has been
        // collected.
        adFile = new File(FileUtil.getAppRoot(), mAdName + ".jpg");
        initView();
        mHandler = new Handler();
    }
}
