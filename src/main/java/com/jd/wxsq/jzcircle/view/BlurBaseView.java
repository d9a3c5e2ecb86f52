/*
 * Base dialog that shows subclass content over a blurred screenshot of its owner activity, with a
 * tinted overlay on top. onCreate inflates the shared blur layout and then calls onCreateDialog,
 * where a subclass adds its view with setDialogView and may set an entrance animation or a filter
 * colour. Those helpers use views found in onCreate, so they work from onCreateDialog onward. show
 * fades in the overlay, runs the entrance animation and, on API 17 and up, starts BlurAsyncTask,
 * which captures the screen on the UI thread, blurs it in the background and sets the result as
 * the background image.
 */
package com.jd.wxsq.jzcircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.utils.RenderScriptBlurHelper;

/**
 * 高斯模糊
 */
public abstract class BlurBaseView extends Dialog {


    /**
     * Holds the screenshot and is then replaced by its blurred copy; shared by the task's phases
     * and cleared on dismiss.
     */
    private Bitmap bitmap;

    private ImageView blurImage;
    private ImageView blurAlpha;

    private FrameLayout showView;

    private Activity mOwnerActivity;
    private Animation dialogInAnim;
    private AlphaAnimation alphaAnimation;


    public BlurBaseView(Activity activity) {
        super(activity, R.style.Transparent);
        mOwnerActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_blur);
        blurImage = (ImageView) findViewById(R.id.iv_blur_show);
        blurAlpha = (ImageView) findViewById(R.id.iv_blur_alpha);
        showView = (FrameLayout) findViewById(R.id.fl_add_views);


        // Default tint behind the content; setFilterColor can replace it.
        blurAlpha.setBackgroundColor(0x33000000);


        // Fades the tint layer in over 500 ms and keeps it at full opacity afterwards.
        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);

        onCreateDialog();
    }


    protected abstract void onCreateDialog();

    protected void setShowInAnimation(Animation showInAnim) {
        dialogInAnim = showInAnim;
    }

    protected void setFilterColor(@ColorInt int color) {
        blurAlpha.setBackgroundColor(color);
    }

    protected void setDialogView(@LayoutRes int resId) {
        View v = View.inflate(getContext(), resId, null);
        showView.addView(v);
    }

    public Activity getDialogActivity() {
        return mOwnerActivity;
    }

    @Override
    public void show() {
        super.show();
        // Below API 17 no screenshot is taken, so the blur image view is left unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            new BlurAsyncTask().execute();
        }
        if (alphaAnimation != null) {
            blurAlpha.startAnimation(alphaAnimation);
        }

        if (dialogInAnim != null) {
            showView.startAnimation(dialogInAnim);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Turns off the drawing cache that takeScreenShot enabled on the activity's decor view,
        // and drops the bitmap reference.
        mOwnerActivity.getWindow().getDecorView().setDrawingCacheEnabled(false);
        bitmap = null;
        System.gc();
    }

    public void cancelBlur() {
        // Hides both the blurred image and the tint, leaving only the dialog content.
        blurImage.setVisibility(View.GONE);
        blurAlpha.setVisibility(View.GONE);
    }


    /**
     * 截取屏幕内容，去掉状态栏
     *
     * @param a
     * @return
     */
    private static Bitmap takeScreenShot(Activity a) {

        // View是你需要截图的View
        View view = a.getWindow().getDecorView();
        // The drawing cache covers the whole window including the status bar. The crop below drops
        // the top statusBarHeight rows; e.g. a 1920 px tall display with a 72 px status bar yields
        // a 1848 px tall bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();


        // 获取状态栏高度
        Rect frame = new Rect();
        a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        Log.i("TAG", statusBarHeight + "");

        // 获取屏幕长和高
        int height = a.getWindowManager().getDefaultDisplay().getHeight();
        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, a.getWindowManager().getDefaultDisplay().getWidth(), height - statusBarHeight);
        // The crop has already been taken from the cache, so the cache is destroyed here.
        view.destroyDrawingCache();
        return b;
    }

    private class BlurAsyncTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, where the decor view's drawing cache is read.
            bitmap = takeScreenShot(mOwnerActivity);
        }

        @Override
        protected Object doInBackground(Object[] params) {

            if (bitmap != null) {
                try {
                    int radius = 25;
                    // If doBlur throws, the assignment is skipped and the unblurred screenshot is
                    // shown instead.
                    bitmap = RenderScriptBlurHelper.doBlur(bitmap, radius, false, mOwnerActivity);


                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread; if dismiss cleared the bitmap first, nothing is set.
            if (bitmap != null) {
                try {
                    blurImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                }
            }
        }
    }
}
