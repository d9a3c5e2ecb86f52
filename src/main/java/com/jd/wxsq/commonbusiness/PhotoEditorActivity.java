/*
 * Lets the user rotate, flip, clip and colour-adjust a chosen photo, then saves it and reports the
 * result through a local broadcast and the activity result. Both the launch intent and any later
 * intent go through onNewIntent, which reads the paths from the photo-info bundle, shows a blurred
 * thumbnail backdrop with a thumbnail preview, and starts loading the full image into
 * EditPhotoView. When loading completes, the preview scales up to the editor's target rectangle
 * and then hands over to the editor, which also enables the continue link. The main, hue and clip
 * toolbars swap through chained close and open animations whose end listeners set visibility.
 * Saving writes to a new output file and, on completion, broadcasts the new and original paths and
 * finishes.
 */
package com.jd.wxsq.commonbusiness;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.frameworks.ui.EditPhotoView;
import com.jd.wxsq.frameworks.ui.LoadingDialog;
import com.jd.wxsq.frameworks.ui.PhotoEditSlider;
import com.jd.wxsq.frameworks.ui.RadioTextImageButton;
import com.jd.wxsq.frameworks.ui.TextImageButton;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jztool.Blur;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageUtils;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.PerformLogUtils;

/**
 * 图片编辑
 */
public class PhotoEditorActivity extends JzBaseActivity {

    /**
     * Sent through LocalBroadcastManager once EditPhotoView reports a finished save, with extras
     * "image" (saved path) and "originalUri"; being local, only receivers in this process get it.
     */
    public static final String ACTION_PHOTO_EDITOR_SAVE_COMPLETE = "com.jd.wxsq.app.ACTION_PHOTO_EDITOR_SAVE_COMPLETE";
    /**
     * Sent when the replace button is tapped, with the same "image" and "originalUri" extras as
     * the save broadcast; the activity stays open afterwards.
     */
    public static final String ACTION_PHOTO_EDITOR_REPLACE = "com.jd.wxsq.app.ACTION_PHOTO_EDITOR_REPLACE";

    /**
     * Starts as the source image path from the bundle; the continue button overwrites it with the
     * new output file path before saving, so after a save it names the edited file.
     */
    private String uri = ""; //编辑完成后图片的保存路径
    /**
     * Falls back to uri when the bundle gives null or an empty string, so the thumbnail is then
     * decoded from the full image.
     */
    private String uriThumb = ""; //用于显示缩略图的URI
    /**
     * Falls back to uri when the bundle does not carry it, so it always names a path, even on a
     * first edit.
     */
    private String originalUri = ""; //原始图片的保存路径
    private String mAblumName = "";
    private View tabHostMain = null;
    private View tabHostHue = null;
    private View tabHostClip = null;
    private View seekBarLayout = null;
    private View activityEditPhotoLayout;
    private EditPhotoView editPhotoView = null;
    private ImageView editPhotoPreview = null;
    private LoadingDialog loadingDialog;
    /**
     * Number of quarter turns already applied to the image, read from the bundle; on load
     * completion it is added, as 90 degrees each, to the EXIF rotation.
     */
    private int rotationCount = 0;
    private String caller = null;
    private String scene = null;

    private Bitmap bmpThumbnail = null;
    private Bitmap bmpBlur = null;

    /**
     * Chooses which EditPhotoView setter the slider drives and which progress field it writes; the
     * hue toolbar resets it to CONTRAST each time it opens.
     */
    private AdjustSelector adjustSelector = AdjustSelector.CONTRAST;

    private enum AdjustSelector {
        NONE, CONTRAST, BRIGHTNESS, SATURATION, TEMPERATURE,
    }

    /**
     * Last slider positions per adjustment, restored into the slider by setSeekbar when the user
     * switches adjustment; both hue save and hue cancel set all four back to 0.
     */
    private int progressContrast = 0;
    private int progressBrightness = 0;
    private int progressSaturation = 0;
    private int progressHue = 0;
    /**
     * EXIF rotation of the source image in degrees, used to rotate the preview, to add to the
     * editor's start rotation and to swap the preview's width and height.
     */
    private int exifRotate = 0;

    private PerformLogUtils perf = new PerformLogUtils();

    /**
     * The dialog is created lazily on first use and then reused, so every showLoading variant
     * shows the same instance.
     */
    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(PhotoEditorActivity.this);
        }

        loadingDialog.show();
    }

    @Override
    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(PhotoEditorActivity.this, msg);
        }
        loadingDialog.show();
    }

    @Override
    public void showLoading(String msg, boolean showClose) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(PhotoEditorActivity.this, msg, showClose);
        }
        // Cancelability is applied on every call, unlike the message, so the save path can always
        // make the existing dialog non-cancelable.
        loadingDialog.setCancelable(showClose);
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launch intent is handed to onNewIntent below, so first launch and later deliveries
        // share one setup path.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);

        setTitleForNormalMode();

        Intent intent = getIntent();
        this.onNewIntent(intent);
    }

    /**
     * Frees the thumbnail and its blurred copy from any earlier intent; onNewIntent calls it first
     * so that loading a second photo does not keep the first one's bitmaps in memory.
     */
    private void doRecycle() {
        // Views let go of the bitmaps first, so none is left drawing a recycled one.
        if (activityEditPhotoLayout != null) {
            activityEditPhotoLayout.setBackgroundDrawable(null);
        }
        if (editPhotoPreview != null) {
            editPhotoPreview.setImageBitmap(null);
        }
        if (bmpThumbnail != null)
        {
            bmpThumbnail.recycle();
            bmpThumbnail = null;
        }
        if (bmpBlur != null)
        {
            bmpBlur.recycle();
            bmpBlur = null;
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        // Runs before the bundle check, so a new intent without photo info still frees the old
        // bitmaps before the activity finishes.
        doRecycle();

        Bundle bundle = newIntent.getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");
        // Without the photo-info bundle there is no image to edit, so the activity closes at once.
        if (bundle == null) {
            finish();
            return;
        }

        mAblumName = bundle.getString("PHOTO_SELECTOR_ACTIVITY_ALBUM_NAME");
        uriThumb = bundle.getString("PHOTO_SELECTOR_ACTIVITY_IMAGE_THUMB");
        uri = bundle.getString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH");

        // 原始图片的保存路径
        originalUri = bundle.getString("PHOTO_EDITOR_ACTIVITY_ORIGINAL_URI");
        if (originalUri == null) {
            originalUri = uri;
        }

        if (uriThumb == null || uriThumb.equals("") == true) {
            uriThumb = uri;
        }
        // Defaults to 0 quarter turns when the key is missing.
        rotationCount = bundle.getInt("rotationCount", 0);
        caller = bundle.getString("caller");

        // scene
        scene = bundle.getString("PHOTO_SELECTOR_ACTIVITY_SCENE");
        // Set to an empty string so the scene comparisons below never see null.
        if (scene == null) {
            scene = "";
        }

        perf.mark("PhotoEditorActivity.onCreate 1 Start");

        activityEditPhotoLayout = findViewById(R.id.activity_edit_photo);
        if (activityEditPhotoLayout != null) {
            // 缩略图按96宽度加载,用作预览及模糊背景
            bmpThumbnail = ImageUtils.getBitmapByWidth(uriThumb, 96, 0);

            // A thumbnail that cannot be decoded ends the activity, since the preview, its
            // animation sizes and the backdrop all depend on it.
            if (bmpThumbnail == null) {
                Log.e("##############", "PhotoEditorActivity bmpThumbnail----------> null");
                this.finish();
                return;
            }

            // Blur radius 25 on the small 96-pixel-wide thumbnail keeps the blur cheap; the result
            // is stretched as the full-screen background.
            bmpBlur = Blur.fastblur(this, bmpThumbnail, 25);
            activityEditPhotoLayout.setBackgroundDrawable(new BitmapDrawable(bmpBlur));
        }

        perf.mark("PhotoEditorActivity.onCreate 2 Blur");

        // Read from the full image path, not the thumbnail path, so it reflects the source file's
        // orientation.
        exifRotate = ImageUtils.readPictureDegree(uri);
        perf.mark("PhotoEditorActivity.onCreate 7 Read Exif");

        editPhotoPreview = (ImageView) findViewById(R.id.edit_photo_image_preview);
        editPhotoPreview.setVisibility(View.VISIBLE);
        // The ImageView is rotated rather than the bitmap, so the thumbnail's own width and height
        // stay unrotated; the load listener swaps them for 90 and 270 degrees.
        editPhotoPreview.setRotation(exifRotate);
        editPhotoPreview.setImageBitmap(bmpThumbnail);

        editPhotoView = (EditPhotoView) findViewById(R.id.edit_photo_image_custom);
        // The editor stays hidden while loading; the preview covers it until the preview's scale
        // animation ends.
        editPhotoView.setVisibility(View.INVISIBLE);
        editPhotoView.setLoadCompleteListener(new EditPhotoViewLoadCompleteListener());
        editPhotoView.setSaveCompleteListener(new EditPhotoViewSaveCompleteListener());
        // Listeners are set before load so the completion callback cannot be missed; on completion
        // EditPhotoViewLoadCompleteListener starts the preview animation.
        editPhotoView.load(uri);

        perf.mark("PhotoEditorActivity.onCreate 3 load");

        tabHostMain = findViewById(R.id.edit_photo_tabhost_main);
        tabHostHue = findViewById(R.id.edit_photo_tabhost_hue);
        seekBarLayout = findViewById(R.id.edit_photo_seekbar_layout);
        tabHostClip = findViewById(R.id.edit_photo_tabhost_clip);

        // Every new intent starts in the main toolbar, with the hue toolbar, slider and clip
        // toolbar removed from layout.
        tabHostMain.setVisibility(View.VISIBLE);
        tabHostHue.setVisibility(View.GONE);
        seekBarLayout.setVisibility(View.GONE);
        tabHostClip.setVisibility(View.GONE);

        View clip = findViewById(R.id.edit_photo_btn_clip);
        if (clip != null) {
            // 根据不同scene设置是否显示裁剪按钮 及绑定监听
            if (scene != null && scene.equals("clip")) {
                clip.setVisibility(View.VISIBLE);
                clip.setOnClickListener(new ClipButtonOnClickListener());
            }
            else {
                clip.setVisibility(View.GONE);
            }
        }

        View replace = findViewById(R.id.edit_photo_btn_replace);
        if (replace != null) {
            // 根据不同scene设置是否显示"替换图片"按钮 及绑定监听
            if (scene != null && scene.equals("clip")) {
                replace.setVisibility(View.GONE);
            }
            else {
                replace.setVisibility(View.VISIBLE);
                replace.setOnClickListener(new ReplaceButtonOnClickListener());
            }
        }

        TextImageButton hue = (TextImageButton) findViewById(R.id.edit_photo_btn_hue);
        hue.setOnClickListener(new HueButtonOnClickListener());

        TextImageButton rotate = (TextImageButton) findViewById(R.id.edit_photo_btn_rotate);
        rotate.setOnClickListener(new RotateButtonOnClickListener());
        TextImageButton leftright = (TextImageButton) findViewById(R.id.edit_photo_btn_leftright);
        leftright.setOnClickListener(new FlipXButtonOnClickListener());
        TextImageButton updown = (TextImageButton) findViewById(R.id.edit_photo_btn_updown);
        updown.setOnClickListener(new FlipYButtonOnClickListener());
        TextImageButton reset = (TextImageButton) findViewById(R.id.edit_photo_btn_reset);
        reset.setOnClickListener(new ResetButtonOnClickListener());

        View cancel = findViewById(R.id.edit_photo_hue_cancel);
        cancel.setOnClickListener(new HueCancelOnClickListener());
        View save = findViewById(R.id.edit_photo_hue_save);
        save.setOnClickListener(new HueSaveOnClickListener());

        RadioTextImageButton contrast = (RadioTextImageButton) findViewById(R.id.edit_photo_hue_contrast);
        contrast.setOnClickListener(new ContrastButtonOnClickListener());
        // Contrast is marked as the checked adjustment to match adjustSelector's initial CONTRAST
        // value.
        contrast.setChecked(true);
        TextImageButton brightness = (TextImageButton) findViewById(R.id.edit_photo_hue_brightness);
        brightness.setOnClickListener(new BrightnessButtonOnClickListener());
        TextImageButton saturation = (TextImageButton) findViewById(R.id.edit_photo_hue_saturation);
        saturation.setOnClickListener(new SaturationButtonOnClickListener());
        TextImageButton color = (TextImageButton) findViewById(R.id.edit_photo_hue_color);
        color.setOnClickListener(new TemperatureButtonOnClickListener());

        PhotoEditSlider slider = (PhotoEditSlider) findViewById(R.id.edit_photo_slider);
        slider.setOnSeekBarChangeListener(new ColorAdjustSeekBarChangeListener());

        perf.mark("PhotoEditorActivity.onCreate 5 finish");
    }


    /**
     * Records the chosen adjustment and moves the slider to that adjustment's saved position, so
     * switching from brightness to contrast and back shows each slider where it was left; NONE
     * only records the choice and leaves the slider where it is.
     */
    private void setSeekbar(AdjustSelector as) {
        PhotoEditSlider slider = (PhotoEditSlider) seekBarLayout.findViewById(R.id.edit_photo_slider);
        adjustSelector = as;
        switch (adjustSelector) {
            case NONE:
                break;
            case CONTRAST:
                slider.setProgress(progressContrast);
                break;
            case BRIGHTNESS:
                slider.setProgress(progressBrightness);
                break;
            case SATURATION:
                slider.setProgress(progressSaturation);
                break;
            case TEMPERATURE:
                slider.setProgress(progressHue);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed before the bitmaps are freed so no dialog outlives the activity.
        this.dismissLoading();

        if (activityEditPhotoLayout != null) {
            activityEditPhotoLayout.setBackgroundDrawable(null);
        }
        if (editPhotoPreview != null) {
            editPhotoPreview.setImageBitmap(null);
        }

        if (bmpThumbnail != null)
        {
            bmpThumbnail.recycle();
            bmpThumbnail = null;
        }

        if (bmpBlur != null)
        {
            bmpBlur.recycle();
            bmpBlur = null;
        }

        // Only requests a collection; the recycle calls above have already released the bitmap
        // memory.
        System.gc();
    }

    /**
     * Restores the main-mode title bar: back finishes the activity and the continue link is shown
     * and wired to save; clip and hue modes call this on save or cancel.
     */
    private void setTitleForNormalMode() {
        TextView title = (TextView) findViewById(R.id.activity_title);
        if (title != null) {
            title.setText("图片编辑");
        }

        View goback = findViewById(R.id.activity_goback);
        if (goback != null) {
            goback.setOnClickListener(new GoBackButtonOnClickListener());
        }

        View ok = findViewById(R.id.activity_continue);
        if (ok != null) {
            ok.setVisibility(View.VISIBLE);
            ok.setOnClickListener(new ContinueButtonOnClickListener());
        }
    }

    /**
     * Hides the continue link with INVISIBLE so the title bar keeps its layout; back is set to
     * finish here, and the clip click handler overrides that right after.
     */
    private void setTitleForClipMode() {
        TextView title = (TextView) findViewById(R.id.activity_title);
        if (title != null) {
            title.setText("图片裁剪");
        }

        View goback = findViewById(R.id.activity_goback);
        if (goback != null) {
            goback.setOnClickListener(new GoBackButtonOnClickListener());
        }

        View ok = findViewById(R.id.activity_continue);
        if (ok != null) {
            ok.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as clip mode apart from the title; the hue click handler then points back at the hue
     * cancel action.
     */
    private void setTitleForHueMode() {
        TextView title = (TextView) findViewById(R.id.activity_title);
        if (title != null) {
            title.setText("色彩调整");
        }

        View goback = findViewById(R.id.activity_goback);
        if (goback != null) {
            goback.setOnClickListener(new GoBackButtonOnClickListener());
        }

        View ok = findViewById(R.id.activity_continue);
        if (ok != null) {
            ok.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called before saving and before a reset reload so the continue link cannot start a second
     * save while one is pending or while the editor is not shown.
     */
    private void disableContinueLink() {
        View ok = findViewById(R.id.activity_continue);
        if (ok != null) {
            TextView continueLink = (TextView) ok;
            continueLink.setOnClickListener(new ContinueButtonOnClickListener());
            continueLink.setEnabled(false);
        }
    }

    /**
     * Called only when the preview animation ends, which is the point where the loaded image is
     * visible in the editor.
     */
    private void enableContinueLink() {
        View ok = findViewById(R.id.activity_continue);
        if (ok != null) {
            TextView continueLink = (TextView) ok;
            continueLink.setOnClickListener(new ContinueButtonOnClickListener());
            continueLink.setEnabled(true);
        }
    }

    private class GoBackButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PhotoEditorActivity.this.finish();
        }
    }


    private class ContinueButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Disabled first so a second tap cannot start another save; the non-cancelable loading
            // dialog stays until the save listener dismisses it.
            PhotoEditorActivity.this.disableContinueLink();
            PhotoEditorActivity.this.showLoading("正在保存...", false);
            // uri is replaced here, so the save listener and any later replace broadcast report
            // the new output path; the source path survives only in originalUri.
            uri = ImageUtils.getWardrobeOutputFile(1).getPath();
            editPhotoView.save(uri);
        }
    }


    private class ClipButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7076.11.1", 1);
            Animation anim = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_close);
            // The close listener opens the clip toolbar when the main one has finished closing, so
            // the two never animate at once.
            anim.setAnimationListener(new TabHostMainCloseAnimationListener(TabHostMainCloseAnimationListener.clip));
            tabHostMain.startAnimation(anim);

            // Must run before the goback rebinding below, because it sets back to finish; in that
            // order back cancels the clip instead of closing the activity.
            PhotoEditorActivity.this.setTitleForClipMode();

            // The editor enters clip mode right away, while the toolbar animations are still
            // running.
            editPhotoView.beginClipMode();

            View clipSave = findViewById(R.id.edit_photo_clip_save);
            clipSave.setOnClickListener(new ClipSaveButtonOnClickListener());
            View clipCancel = findViewById(R.id.edit_photo_clip_cancel);
            clipCancel.setOnClickListener(new ClipCancelButtonOnClickListener());
            View clipGoBack = findViewById(R.id.activity_goback);
            // In clip mode the title bar's back button acts like the clip cancel button.
            clipGoBack.setOnClickListener(new ClipCancelButtonOnClickListener());
        }
    }

    private class ClipSaveButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7076.11.3");
            // Commits the clip, then closes the clip toolbar; its close listener reopens the main
            // toolbar, and the title switch restores back to finish.
            editPhotoView.commitClipMode();
            Animation anim = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_close);
            anim.setAnimationListener(new TabHostClipCloseAnimationListener());
            tabHostClip.startAnimation(anim);
            PhotoEditorActivity.this.setTitleForNormalMode();
        }
    }

    private class ClipCancelButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7076.11.2");
            // Undoes the clip before the toolbars swap back; otherwise the same path as clip save.
            editPhotoView.rollbackClipMode();
            Animation anim = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_close);
            anim.setAnimationListener(new TabHostClipCloseAnimationListener());
            tabHostClip.startAnimation(anim);
            PhotoEditorActivity.this.setTitleForNormalMode();
        }
    }

    private class ReplaceButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(PhotoEditorActivity.this);
            Intent intent = new Intent(ACTION_PHOTO_EDITOR_REPLACE);
            // Sends the current uri, which is the source path unless a save has already replaced
            // it with an output path.
            intent.putExtra("image", uri);
            intent.putExtra("originalUri", originalUri);
            lbm.sendBroadcast(intent);
        }
    }

    private class HueButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7076.11.8", 1);
            Animation anim = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_close);
            // The close listener opens the hue toolbar once the main one is gone; the hue open
            // listener then slides in the slider set to contrast.
            anim.setAnimationListener(new TabHostMainCloseAnimationListener(TabHostMainCloseAnimationListener.hue));
            tabHostMain.startAnimation(anim);

            PhotoEditorActivity.this.setTitleForHueMode();

            editPhotoView.beginHueMode();
            // Rebound after setTitleForHueMode, which had pointed back at finish, so back in hue
            // mode discards the adjustments instead of closing.
            ImageView goBack = (ImageView) PhotoEditorActivity.this.findViewById(R.id.activity_goback);
            goBack.setOnClickListener(new HueCancelOnClickListener());

        }

    }

    private class RotateButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7076.11.4", 1);
            // Each tap adds a quarter turn to the editor image.
            editPhotoView.rotate(90.0f);
        }
    }

    private class FlipXButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7076.11.6", 1);
            editPhotoView.flipX();
        }
    }

    private class FlipYButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7076.11.7", 1);
            editPhotoView.flipY();
        }

    }


    private class ResetButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7076.11.5", 1);
            // Reset reloads the image from uri, so the editor is hidden and the preview shown
            // again; the load listener then reapplies the start rotation, replays the preview
            // animation and re-enables continue at its end.
            PhotoEditorActivity.this.disableContinueLink();

            editPhotoView.load(uri);
            editPhotoPreview.setVisibility(View.VISIBLE);
            editPhotoView.setVisibility(View.INVISIBLE);
        }
    }

    private class TemperatureButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7076.11.12", 1);
            PhotoEditorActivity.this.setSeekbar(AdjustSelector.TEMPERATURE);
        }

    }

    private class SaturationButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7076.11.9", 1);
            PhotoEditorActivity.this.setSeekbar(AdjustSelector.SATURATION);
        }
    }

    private class BrightnessButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7076.11.11", 1);
            PhotoEditorActivity.this.setSeekbar(AdjustSelector.BRIGHTNESS);
        }
    }

    private class ContrastButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7076.11.10", 1);
            PhotoEditorActivity.this.setSeekbar(AdjustSelector.CONTRAST);
        }
    }

    private class HueSaveOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The four saved slider positions are zeroed so the next hue session starts with every
            // slider at 0.
            editPhotoView.commitHueMode();
            progressContrast = 0;
            progressBrightness = 0;
            progressSaturation = 0;
            progressHue = 0;
            Animation hueAnim = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_close);
            hueAnim.setAnimationListener(new TabHostHueCloseAnimationListener());
            // The hue toolbar's close listener hides both it and the slider and then reopens the
            // main toolbar; the slider's own close animation has no listener.
            tabHostHue.startAnimation(hueAnim);

            Animation barAnim = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_seekbar_close);
            seekBarLayout.startAnimation(barAnim);
            PhotoEditorActivity.this.setTitleForNormalMode();
        }
    }

    private class HueCancelOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same exit path as hue save, but the editor discards the colour changes instead of
            // keeping them.
            editPhotoView.rollbackAdjustHue();
            progressContrast = 0;
            progressBrightness = 0;
            progressSaturation = 0;
            progressHue = 0;
            Animation hueAnim = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_close);
            hueAnim.setAnimationListener(new TabHostHueCloseAnimationListener());
            tabHostHue.startAnimation(hueAnim);

            Animation barAnim = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_seekbar_close);
            seekBarLayout.startAnimation(barAnim);
            PhotoEditorActivity.this.setTitleForNormalMode();
        }

    }

    /**
     * Feeds slider positions into EditPhotoView for whichever adjustment adjustSelector names and
     * saves each position so setSeekbar can restore it; NONE changes nothing.
     */
    private class ColorAdjustSeekBarChangeListener implements PhotoEditSlider.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(PhotoEditSlider seekBar, int progress) {
            switch (adjustSelector) {
                case CONTRAST:
                    // Contrast and saturation pass the raw progress, while brightness and
                    // temperature convert it first.
                    editPhotoView.setContrast(seekBar.getProgress());
                    progressContrast = seekBar.getProgress();
                    break;
                case BRIGHTNESS:
                    // Scales progress by 255/100: a progress of 50 gives 127.5 and 100 gives 255,
                    // and negative progress gives negative brightness in the same ratio.
                    editPhotoView.setBrightness((float) seekBar.getProgress() / 100.0f * 255.0f);
                    progressBrightness = seekBar.getProgress();
                    break;
                case SATURATION:
                    editPhotoView.setSaturation(seekBar.getProgress());
                    progressSaturation = seekBar.getProgress();
                    break;
                case TEMPERATURE:
                    LogUtils.d("PhotoEditorActivity onProgressChanged: " + seekBar.getProgress());
                    LogUtils.d("PhotoEditorActivity onProgressChanged: " + seekBar.getProgress() + " Val: " + (int) (((float) (seekBar.getProgress() + 100) / 200.0f) * 160.0f));
                    // Maps progress onto 0..160 through (progress + 100) / 200 * 160: -100 gives
                    // 0, 0 gives 80 and 100 gives 160; the int cast truncates, so 1 gives 80.8 and
                    // then 80.
                    editPhotoView.setColorTemperature((int) (((float) (seekBar.getProgress() + 100) / 200.0f) * 160.0f));
                    progressHue = seekBar.getProgress();
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(PhotoEditSlider seekBar) {

            // Repeats onProgressChanged so that a touch which does not move the thumb still
            // applies and stores the current value.
            switch (adjustSelector) {
                case CONTRAST:
                    editPhotoView.setContrast(seekBar.getProgress());
                    progressContrast = seekBar.getProgress();
                    break;
                case BRIGHTNESS:
                    editPhotoView.setBrightness((float) seekBar.getProgress() / 100.0f * 255.0f);
                    progressBrightness = seekBar.getProgress();
                    break;
                case SATURATION:
                    editPhotoView.setSaturation(seekBar.getProgress());
                    progressSaturation = seekBar.getProgress();
                    break;
                case TEMPERATURE:
                    editPhotoView.setColorTemperature((int) (((float) (seekBar.getProgress() + 100) / 200.0f) * 160.0f));
                    progressHue = seekBar.getProgress();
                    break;
            }
        }

        @Override
        public void onStopTrackingTouch(PhotoEditSlider seekBar) {
        }

    }


    private class TabHostHueOpenAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs after the main-close listener started this toolbar's open animation; from here
            // the slider opens in turn, so the toolbars animate one after another.
            tabHostHue.setVisibility(View.VISIBLE);
            tabHostHue.clearAnimation();

            Animation anim = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_seekbar_open);
            anim.setAnimationListener(new SeekBarOpenAnimationListener());
            // Fill-after keeps the slider at its end position until the end listener makes it
            // VISIBLE and clears the animation.
            anim.setFillAfter(true);
            // Each hue session starts on contrast, showing the stored contrast progress, which is
            // 0 after any earlier save or cancel.
            PhotoEditorActivity.this.setSeekbar(AdjustSelector.CONTRAST);
            // INVISIBLE keeps the layout's size while the running animation still draws it; the
            // end listener switches it to VISIBLE.
            seekBarLayout.setVisibility(View.INVISIBLE);
            seekBarLayout.startAnimation(anim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private class SeekBarOpenAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            seekBarLayout.setVisibility(View.VISIBLE);
            seekBarLayout.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private class TabHostHueCloseAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            tabHostHue.setVisibility(View.GONE);
            tabHostHue.clearAnimation();

            // The slider is removed here as well, because its close animation in the save and
            // cancel handlers has no listener of its own.
            seekBarLayout.setVisibility(View.GONE);
            seekBarLayout.clearAnimation();

            Animation anim = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_open);
            anim.setAnimationListener(new TabHostMainOpenAnimationListener());
            tabHostMain.startAnimation(anim);
            // Set after the animation starts so the toolbar takes part in layout while animating;
            // TabHostMainOpenAnimationListener makes it VISIBLE at the end.
            tabHostMain.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    private class TabHostMainOpenAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            tabHostMain.setVisibility(View.VISIBLE);
            tabHostMain.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    /**
     * Shared close listener for the main toolbar; mode picks which toolbar opens next, hue or
     * clip.
     */
    private class TabHostMainCloseAnimationListener implements Animation.AnimationListener {
        public static final int hue = 1;
        public static final int clip = 2;
        private int mode = 0;

        public TabHostMainCloseAnimationListener(int mode) {
            this.mode = mode;
            // Any mode other than hue (1) or clip (2) fails at construction, so onAnimationEnd
            // never runs with a mode it does not handle.
            if (mode != hue && mode != clip) throw new RuntimeException();
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE takes the main toolbar out of layout before the next toolbar opens in its
            // place.
            tabHostMain.setVisibility(View.GONE);
            tabHostMain.clearAnimation();

            Animation anim = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_open);
            if (mode == hue) {
                anim.setAnimationListener(new TabHostHueOpenAnimationListener());
                tabHostHue.startAnimation(anim);
                tabHostHue.setVisibility(View.INVISIBLE);
            } else if (mode == clip) {
                anim.setAnimationListener(new TabHostClipOpenAnimationListener());
                tabHostClip.startAnimation(anim);
                tabHostClip.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    private class TabHostClipCloseAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Shared by clip save and clip cancel; both end by reopening the main toolbar.
            tabHostClip.setVisibility(View.GONE);
            tabHostClip.clearAnimation();

            Animation anim = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_open);
            anim.setAnimationListener(new TabHostMainOpenAnimationListener());
            tabHostMain.startAnimation(anim);
            tabHostMain.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private class TabHostClipOpenAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            tabHostClip.setVisibility(View.VISIBLE);
            tabHostClip.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Runs when EditPhotoView finishes loading; it applies the start rotation and animates the
     * preview from thumbnail size to the editor's target rectangle so the switch to the editor
     * looks continuous.
     */
    private class EditPhotoViewLoadCompleteListener implements EditPhotoView.LoadCompleteListener {
        @Override
        public void onSuccess() {
            perf.mark("EditPhotoActivity.onCreate 6 LoadComplete");
            // The total start rotation combines earlier quarter turns and EXIF, for example
            // rotationCount 1 and EXIF 90 gives 180; a total of 0 skips the call.
            if ((rotationCount * 90 + exifRotate) != 0) {
                editPhotoView.rotate(rotationCount * 90 + exifRotate);
            }

            float previewW;
            float previewH;

            // The preview ImageView is rotated by the EXIF angle, so for 90 or 270 degrees its
            // on-screen width is the bitmap height and the other way round.
            if (exifRotate == 90 || exifRotate == 270) {
                previewW = bmpThumbnail.getHeight();
                previewH = bmpThumbnail.getWidth();
            } else {
                previewW = bmpThumbnail.getWidth();
                previewH = bmpThumbnail.getHeight();
            }
            // The target rectangle is computed from the editor's current size so its width and
            // height can be read just below.
            editPhotoView.calcDestRect(editPhotoView.getWidth(), editPhotoView.getHeight());

            float viewW = editPhotoView.getDestRectWidth();
            float viewH = editPhotoView.getDestRectHeight();

            // The X scale runs from dip2px(96)/previewW to viewW/previewW and the Y scale from
            // dip2px(96)/previewW to viewH/previewH, both about the centre. With a 96x128
            // thumbnail, EXIF 0, dip2px(96) returning 192 and a 720x960 target, both axes grow
            // from 2.0 to 7.5.
            ScaleAnimation anim = new ScaleAnimation(ConvertUtil.dip2px(getApplicationContext(), 96) / previewW, viewW / previewW, ConvertUtil.dip2px(getApplicationContext(), 96) / previewW, viewH / previewH, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

            anim.setInterpolator(new OvershootInterpolator());
            anim.setDuration(600);
            anim.setAnimationListener(new EditPhotoPreviewAnimationListener());
            // With fill disabled the preview does not hold the last scale after the animation; the
            // end listener hides it at that point.
            anim.setFillEnabled(false);
            editPhotoPreview.startAnimation(anim);

            LogUtils.d("EditPhotoActivity Anim start()");
        }

    }

    private class EditPhotoPreviewAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The editor replaces the preview only once the preview fills the target rectangle,
            // and only then is the continue link enabled.
            editPhotoPreview.setVisibility(View.INVISIBLE);
            editPhotoView.setVisibility(View.VISIBLE);

            editPhotoPreview.clearAnimation();
            LogUtils.d("EditPhotoActivity Anim end()");
            PhotoEditorActivity.this.enableContinueLink();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    private class EditPhotoViewSaveCompleteListener implements EditPhotoView.SaveCompleteListener {
        @Override
        public void onSuccess() {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(PhotoEditorActivity.this);
            Intent intent = new Intent(ACTION_PHOTO_EDITOR_SAVE_COMPLETE);
            // uri holds the output path set by the continue button, and originalUri still names
            // the unedited source.
            intent.putExtra("image", uri);
            intent.putExtra("originalUri", originalUri);
            lbm.sendBroadcast(intent);
            PhotoEditorActivity.this.dismissLoading();

            Intent result = getIntent();
            // Writes the saved path into the photo-info bundle of the current intent and hands
            // that intent back as the result, so the caller gets the output path under the same
            // key it sent the input under.
            Bundle bundle = result.getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");
            if (bundle != null) {
                bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", uri);
            }
            setResult(RESULT_OK, result);
            PhotoEditorActivity.this.finish();
        }
    }
}
