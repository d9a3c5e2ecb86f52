/*
 * Runs a photo editing screen that takes a photo-info bundle from its launching intent, shows a
 * blurred thumbnail background and a small preview, and loads the full image into an
 * EditPhotoView. When loading completes, a scale animation grows the preview to the edit view's
 * target rectangle and then swaps the two views and enables the continue link. Chained animation
 * listeners move between the main, hue and clip tool panels, and four progress fields remember
 * each colour slider's position until hue mode is saved or cancelled. Continue saves to a new
 * output file and, on success, broadcasts the new path, sets the result and finishes.
 */
package com.jd.wxsq.jzui;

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

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jztool.Blur;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageUtils;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.PerformLogUtils;

public class PhotoEditorActivity extends JzBaseActivity {
	/**
	 * Sent through LocalBroadcastManager once a save succeeds, with extras "image" (the new saved
	 * path) and "originalUri".
	 */
	public static final String ACTION_PHOTO_EDITOR_SAVE_COMPLETE = "com.jd.wxsq.app.ACTION_PHOTO_EDITOR_SAVE_COMPLETE";
	/**
	 * Sent by the replace button with the current uri and originalUri; the activity stays open
	 * afterwards.
	 */
	public static final String ACTION_PHOTO_EDITOR_REPLACE = "com.jd.wxsq.app.ACTION_PHOTO_EDITOR_REPLACE";

	private View activityEditPhotoLayout;
	private LoadingDialog loadingDialog;// 加载中动画
	/**
	 * Path of the image being edited; ContinueButtonOnClickListener overwrites it with the output
	 * path before saving, so the save-complete broadcast and result carry the new file.
	 */
	private String uri = "";
	/**
	 * Falls back to uri when the bundle gives none or an empty string.
	 */
	private String uriThumb = "";
	/**
	 * Falls back to uri when the bundle has no original; it is passed through unchanged in both
	 * broadcasts.
	 */
	private String originalUri = "";
	private String mAblumName = "";

	private View tabHostMain = null;
	private View tabHostHue = null;
	private View tabHostClip = null;
	private View seekBarLayout = null;

	private EditPhotoView editPhotoView = null;
	private ImageView editPhotoPreview = null;
	/**
	 * Quarter turns taken from the bundle; on load, rotationCount * 90 is added to exifRotate to
	 * get the total rotation.
	 */
	private int rotationCount = 0;
	private String caller = null;
	/**
	 * "clip" shows the clip button and hides replace; any other value, including null (turned into
	 * ""), does the reverse.
	 */
	private String scene = null;

	/**
	 * Thumbnail built 96 wide; it is the preview image, the source of the blur, and the size base
	 * for the grow animation.
	 */
	private Bitmap bmpThumbnail = null;
	private Bitmap bmpBlur = null;

	/**
	 * Chooses which progress field and which EditPhotoView setter the slider drives; it is changed
	 * only by setSeekbar.
	 */
	private AdjustSelector adjustSelector = AdjustSelector.CONTRAST;
	/**
	 * Slider positions kept per adjustment so switching tabs restores each one; hue save and hue
	 * cancel put all four back to 0.
	 */
	private int progressContrast = 0;
	private int progressBrightness = 0;
	private int progressSaturation = 0;
	private int progressHue = 0;

	/**
	 * The dialog is created only once; later calls reuse it and show it again.
	 */
	@Override
	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}

	/**
	 * Text is passed only when the dialog is first created, so an existing dialog keeps its
	 * earlier text.
	 */
	@Override
	public void showLoading(String text) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, text);
		}
		loadingDialog.show();
	}

	/**
	 * Unlike the text, cancelability is reapplied on every call because setCancelable runs even
	 * when the dialog already exists.
	 */
	@Override
	public void showLoading(String text, boolean canBack) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, text, canBack);
		}
		loadingDialog.setCancelable(canBack);
		loadingDialog.show();
	}

	@Override
	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Setup is delegated to onNewIntent so a first launch and a later intent take the same path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_editor);
		setTitleForNormalMode();
		transparentStatusBar(R.id.status_bar);
		Intent intent = getIntent();
		onNewIntent(intent);
	}

	/**
	 * Degrees from ImageUtils.readPictureDegree(uri); the preview is rotated by it and it is added
	 * to the rotation applied after loading.
	 */
	private int exifRotate = 0;

	/**
	 * Releases the bitmaps of a previous intent before onNewIntent builds new ones; it matches
	 * onDestroy except for the dialog and the gc call.
	 */
	private void doRecycle() {
		// Views let go of the bitmaps first, so none is left drawing a recycled one.
		if (activityEditPhotoLayout != null) {
			activityEditPhotoLayout.setBackgroundDrawable(null);
		}
		if (editPhotoPreview != null) {
			editPhotoPreview.setImageBitmap(null);
		}
		if (bmpThumbnail != null) {
			bmpThumbnail.recycle();
			bmpThumbnail = null;
		}
		if (bmpBlur != null) {
			bmpBlur.recycle();
			bmpBlur = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onNewIntent can run again on a live activity, so the old thumbnail and blur are freed
		// before they are replaced.
		doRecycle();
		Bundle bundle = intent.getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");
		// Without the photo-info bundle the activity finishes and no views are wired.
		if (bundle == null) {
			finish();
		} else {
			mAblumName = bundle.getString("PHOTO_SELECTOR_ACTIVITY_ALBUM_NAME");
			uriThumb = bundle.getString("PHOTO_SELECTOR_ACTIVITY_IMAGE_THUMB");
			uri = bundle.getString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH");
			originalUri = bundle.getString("PHOTO_EDITOR_ACTIVITY_ORIGINAL_URI");
			// On a first edit the original and current paths are the same.
			if(originalUri == null){
				originalUri = uri;
			}
			if(uriThumb == null || uriThumb.equals("")){
				uriThumb = uri;
			}
			rotationCount = bundle.getInt("rotationCount", 0);
			caller = bundle.getString("caller");
			scene = bundle.getString("PHOTO_SELECTOR_ACTIVITY_SCENE");
			if (scene == null) {
				scene = "";
			}
			perf.mark("PhotoEditorActivity.onCreate 1 Start");
			activityEditPhotoLayout = findViewById(R.id.activity_edit_photo);

			if (activityEditPhotoLayout != null) {
				// If the thumbnail cannot be made the activity finishes and returns before any
				// listeners are attached.
				bmpThumbnail = ImageUtils.getBitmapByWidth(uriThumb, 96, 0);
				if(bmpThumbnail == null){
					Log.e("##############", "PhotoEditorActivity bmpThumbnail----------> null");
					finish();
					return;
				}
				// Blurs the thumbnail with radius 25 to make the background, so the blur costs
				// only as much as a small bitmap.
				bmpBlur = Blur.fastblur(this, bmpThumbnail, 25);
				activityEditPhotoLayout.setBackgroundDrawable(new BitmapDrawable(bmpBlur));
			}
			perf.mark("PhotoEditorActivity.onCreate 2 Blur");

			exifRotate = ImageUtils.readPictureDegree(uri);
			perf.mark("PhotoEditorActivity.onCreate 7 Read Exif");

			// The preview stands in for the editor while the full image loads: it is shown rotated
			// by exifRotate, and the edit view stays invisible until the grow animation ends.
			editPhotoPreview = (ImageView) findViewById(R.id.edit_photo_image_preview);
			editPhotoPreview.setVisibility(View.VISIBLE);
			editPhotoPreview.setRotation(exifRotate);
			editPhotoPreview.setImageBitmap(bmpThumbnail);

			editPhotoView = (EditPhotoView) findViewById(R.id.edit_photo_image_custom);
			editPhotoView.setVisibility(View.INVISIBLE);

			editPhotoView.setLoadCompleteListener(new EditPhotoViewLoadCompleteListener());
			editPhotoView.setSaveCompleteListener(new EditPhotoViewSaveCompleteListener());
			// Load completion is reported to EditPhotoViewLoadCompleteListener, which starts the
			// grow animation; the listeners must be set before this call.
			editPhotoView.load(uri);
			perf.mark("PhotoEditorActivity.onCreate 3 load");

			tabHostMain = findViewById(R.id.edit_photo_tabhost_main);
			tabHostHue = findViewById(R.id.edit_photo_tabhost_hue);
			seekBarLayout = findViewById(R.id.edit_photo_seekbar_layout);
			tabHostClip = findViewById(R.id.edit_photo_tabhost_clip);
			// Only the main panel is visible at first; the hue, seek bar and clip panels appear
			// through the open-animation chain.
			tabHostMain.setVisibility(View.VISIBLE);
			tabHostHue.setVisibility(View.GONE);
			seekBarLayout.setVisibility(View.GONE);
			tabHostClip.setVisibility(View.GONE);

			TextImageButton btn;
			View buttonRoot;

			// 剪切按钮
			buttonRoot = findViewById(R.id.edit_photo_btn_clip);
			if (buttonRoot != null) {
				// Exactly one of the clip and replace buttons is visible, depending on whether the
				// scene is "clip".
				if (scene != null && scene.equals("clip")) {
					buttonRoot.setVisibility(View.VISIBLE);
					buttonRoot.setOnClickListener(new ClipButtonOnClickListener());
				} else {
					buttonRoot.setVisibility(View.GONE);
				}
			}

			buttonRoot = findViewById(R.id.edit_photo_btn_replace);
			if (buttonRoot != null) {
				if (scene != null && scene.equals("clip")) {
					buttonRoot.setVisibility(View.GONE);
				} else {
					buttonRoot.setVisibility(View.VISIBLE);
					buttonRoot.setOnClickListener(new ReplaceButtonOnClickListener());
				}
			}

			btn = (TextImageButton) findViewById(R.id.edit_photo_btn_hue);
			btn.setOnClickListener(new HueButtonOnClickListener());

			btn = (TextImageButton) findViewById(R.id.edit_photo_btn_rotate);
			btn.setOnClickListener(new RotateButtonOnClickListener());

			btn = (TextImageButton) findViewById(R.id.edit_photo_btn_leftright);
			btn.setOnClickListener(new FlipXButtonOnClickListener());

			btn = (TextImageButton) findViewById(R.id.edit_photo_btn_updown);
			btn.setOnClickListener(new FlipYButtonOnClickListener());

			btn = (TextImageButton) findViewById(R.id.edit_photo_btn_reset);
			btn.setOnClickListener(new ResetButtonOnClickListener());

			buttonRoot = findViewById(R.id.edit_photo_hue_cancel);
			buttonRoot.setOnClickListener(new HueCancelOnClickListener());

			buttonRoot = findViewById(R.id.edit_photo_hue_save);
			buttonRoot.setOnClickListener(new HueSaveOnClickListener());

			RadioTextImageButton radioBtn;
			radioBtn = (RadioTextImageButton) findViewById(R.id.edit_photo_hue_contrast);
			radioBtn.setOnClickListener(new ContrastButtonOnClickListener());
			// Contrast starts checked to match the initial CONTRAST selector.
			radioBtn.setChecked(true);

			btn = (TextImageButton) findViewById(R.id.edit_photo_hue_brightness);
			btn.setOnClickListener(new BrightnessButtonOnClickListener());

			btn = (TextImageButton) findViewById(R.id.edit_photo_hue_saturation);
			btn.setOnClickListener(new SaturationButtonOnClickListener());

			btn = (TextImageButton) findViewById(R.id.edit_photo_hue_color);
			btn.setOnClickListener(new TemperatureButtonOnClickListener());

			PhotoEditSlider photoEditSlider = (PhotoEditSlider) findViewById(R.id.edit_photo_slider);
			// Every slider move is routed by adjustSelector to one EditPhotoView setter.
			photoEditSlider.setOnSeekBarChangeListener(new ColorAdjustSeekBarChangeListener());
			perf.mark("PhotoEditorActivity.onCreate 5 finish");

		}
	}

	/**
	 * Points the slider at a new adjustment and moves it to that adjustment's stored position, so
	 * returning to a tab shows its earlier value.
	 */
	private void setSeekbar(AdjustSelector s) {
		PhotoEditSlider photoEditSlider = (PhotoEditSlider) seekBarLayout.findViewById(R.id.edit_photo_slider);
		adjustSelector = s;
		switch (adjustSelector) {
		case CONTRAST:
			photoEditSlider.setProgress(progressContrast);
			break;
		case BRIGHTNESS:
			photoEditSlider.setProgress(progressBrightness);
			break;
		case SATURATION:
			photoEditSlider.setProgress(progressSaturation);
			break;
		case TEMPERATURE:
			photoEditSlider.setProgress(progressHue);
			break;
		default:
			break;
		}
	}

	/**
	 * Releases the same views and bitmaps as doRecycle, also dismisses any loading dialog, then
	 * asks for a garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoading();
		if (activityEditPhotoLayout != null) {
			activityEditPhotoLayout.setBackgroundDrawable(null);
		}
		if (editPhotoPreview != null) {
			editPhotoPreview.setImageBitmap(null);
		}
		if (bmpThumbnail != null) {
			bmpThumbnail.recycle();
			bmpThumbnail = null;
		}
		if (bmpBlur != null) {
			bmpBlur.recycle();
			bmpBlur = null;
		}
		System.gc();
	}

	/**
	 * Normal mode shows the continue link and rebinds go-back to plain finish, which undoes the
	 * cancel binding set by hue or clip mode.
	 */
	private void setTitleForNormalMode() {
		TextView txtView;
		View btnView;
		txtView = (TextView) findViewById(R.id.activity_title);
		if (txtView != null) {
			txtView.setText("图片编辑");
		}
		btnView = findViewById(R.id.activity_goback);
		if (btnView != null) {
			btnView.setOnClickListener(new GoBackButtonOnClickListener());
		}
		btnView = findViewById(R.id.activity_continue);
		if (btnView != null) {
			btnView.setVisibility(View.VISIBLE);
			btnView.setOnClickListener(new ContinueButtonOnClickListener());
		}
	}

	/**
	 * Clip mode hides continue so a save cannot start while a clip is pending.
	 */
	private void setTitleForClipMode() {
		TextView txtView;
		View btnView;
		txtView = (TextView) findViewById(R.id.activity_title);
		if (txtView != null) {
			txtView.setText("图片裁剪");
		}
		btnView = findViewById(R.id.activity_goback);
		if (btnView != null) {
			btnView.setOnClickListener(new GoBackButtonOnClickListener());
		}
		btnView = findViewById(R.id.activity_continue);
		if (btnView != null) {
			btnView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hue mode also hides continue; HueButtonOnClickListener then rebinds go-back to cancel the
	 * hue changes.
	 */
	private void setTitleForHueMode() {
		TextView txtView;
		View btnView;
		txtView = (TextView) findViewById(R.id.activity_title);
		if (txtView != null) {
			txtView.setText("色彩调整");
		}
		btnView = findViewById(R.id.activity_goback);
		if (btnView != null) {
			btnView.setOnClickListener(new GoBackButtonOnClickListener());
		}
		btnView = findViewById(R.id.activity_continue);
		if (btnView != null) {
			btnView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Continue is disabled while the image reloads and while a save is running.
	 */
	private void disableContinueLink() {
		TextView btnView;
		btnView = (TextView) findViewById(R.id.activity_continue);
		if (btnView != null) {
			btnView.setOnClickListener(new ContinueButtonOnClickListener());
			btnView.setEnabled(false);
		}
	}

	/**
	 * Called only when the preview animation ends, so continue works only after the edit view is
	 * shown.
	 */
	private void enableContinueLink() {
		TextView btnView;
		btnView = (TextView) findViewById(R.id.activity_continue);
		if (btnView != null) {
			btnView.setOnClickListener(new ContinueButtonOnClickListener());
			btnView.setEnabled(true);
		}
	}

	/**
	 * On a successful save it broadcasts the new path, writes that path into the bundle taken from
	 * the launching intent, returns that intent with RESULT_OK and finishes.
	 */
	private class EditPhotoViewSaveCompleteListener implements EditPhotoView.SaveCompleteListener {
		@Override
		public void onSuccess() {
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(PhotoEditorActivity.this);
			Intent broadcastIntent = new Intent(ACTION_PHOTO_EDITOR_SAVE_COMPLETE);
			broadcastIntent.putExtra("image", uri);
			broadcastIntent.putExtra("originalUri", originalUri);
			lbm.sendBroadcast(broadcastIntent);

			dismissLoading();
			Intent intent = getIntent();
			Bundle b = intent.getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");
			if (b != null) {
				b.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", uri);
			}
			setResult(RESULT_OK, intent);
			PhotoEditorActivity.this.finish();
		}
	}

	/**
	 * Applies the total rotation, then builds a scale animation that grows the preview from its
	 * 96dp size to the edit view's target rectangle, centred on itself.
	 */
	private class EditPhotoViewLoadCompleteListener implements EditPhotoView.LoadCompleteListener {
		@Override
		public void onSuccess() {
			perf.mark("EditPhotoActivity.onCreate 6 LoadComplete");
			// Rotation is rotationCount * 90 + exifRotate; for example 1 and 90 give rotate(180),
			// while 0 and 0 skip the call.
			if (rotationCount * 90 + exifRotate != 0) {
				editPhotoView.rotate(rotationCount * 90 + exifRotate);
			}
			float previewW, previewH;
			// The preview is rotated by exifRotate, so at 90 or 270 its on-screen width is the
			// bitmap's height; a 96x128 thumbnail then gives previewW 128 and previewH 96.
			if (exifRotate == 90 || exifRotate == 270) {
				previewW = bmpThumbnail.getHeight();
				previewH = bmpThumbnail.getWidth();
			} else {
				previewW = bmpThumbnail.getWidth();
				previewH = bmpThumbnail.getHeight();
			}

			// The target rectangle must be computed for the current view size before its width and
			// height are read.
			editPhotoView.calcDestRect(editPhotoView.getWidth(), editPhotoView.getHeight());

			float viewW = editPhotoView.getDestRectWidth(), viewH = editPhotoView.getDestRectHeight();

			// End factors are target size over preview size; with viewW 1080 and previewW 128 the
			// X scale ends at 8.4375.
			ScaleAnimation scaleAnim = new ScaleAnimation(ConvertUtil.dip2px(getApplicationContext(), 96) / previewW, viewW
					/ previewW, ConvertUtil.dip2px(getApplicationContext(), 96) / previewW, viewH / previewH, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnim.setInterpolator(new OvershootInterpolator());
			scaleAnim.setDuration(600);
			scaleAnim.setAnimationListener(new EditPhotoPreviewAnimationListener());
			// Fill is off, so the preview snaps back at the end; the end listener hides it at that
			// moment and shows the edit view.
			scaleAnim.setFillEnabled(false);
			editPhotoPreview.startAnimation(scaleAnim);

			LogUtils.d("EditPhotoActivity Anim start()");
		}
	}

	/**
	 * Finishes the hand-over from preview to editor: the preview is hidden, the edit view shown
	 * and continue enabled.
	 */
	private class EditPhotoPreviewAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			editPhotoPreview.setVisibility(View.INVISIBLE);
			editPhotoView.setVisibility(View.VISIBLE);
			editPhotoPreview.clearAnimation();
			LogUtils.d("EditPhotoActivity Anim end()");
			enableContinueLink();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	/**
	 * Closes the main panel with an animation whose listener opens the hue panel, then enters hue
	 * mode and makes go-back cancel the hue changes.
	 */
	private class HueButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.8", 1);
			Animation anim1 = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_close);
			anim1.setAnimationListener(new TabHostMainCloseAnimationListener(TabHostMainCloseAnimationListener.hue));
			tabHostMain.startAnimation(anim1);
			setTitleForHueMode();
			editPhotoView.beginHueMode();
			ImageView btnView = (ImageView) findViewById(R.id.activity_goback);
			btnView.setOnClickListener(new HueCancelOnClickListener());
		}
	}

	/**
	 * Bridges from the closed main panel to either the hue or the clip panel; mode must be hue (1)
	 * or clip (2), otherwise the constructor throws.
	 */
	private class TabHostMainCloseAnimationListener implements Animation.AnimationListener {
		public static final int hue = 1;
		public static final int clip = 2;
		private int mode = 0;

		public TabHostMainCloseAnimationListener(int mode) {
			this.mode = mode;
			if (this.mode != hue && this.mode != clip) {
				throw new RuntimeException();
			}
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			tabHostMain.setVisibility(View.GONE);
			tabHostMain.clearAnimation();
			Animation anim1 = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_open);
			// The chosen panel is started on its open animation and left INVISIBLE; its own
			// listener makes it VISIBLE when the animation ends.
			if (mode == hue) {
				anim1.setAnimationListener(new TabHostHueOpenAnimationListener());
				tabHostHue.startAnimation(anim1);
				tabHostHue.setVisibility(View.INVISIBLE);
			} else if (mode == clip) {
				anim1.setAnimationListener(new TabHostClipOpenAnimationListener());
				tabHostClip.startAnimation(anim1);
				tabHostClip.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * After the hue panel is shown, the slider is reset to contrast and the seek bar slides in.
	 */
	private class TabHostHueOpenAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			tabHostHue.setVisibility(View.VISIBLE);
			tabHostHue.clearAnimation();

			Animation anim1 = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_seekbar_open);
			anim1.setAnimationListener(new SeekBarOpenAnimationListener());
			// fillAfter keeps the seek bar at its end position until SeekBarOpenAnimationListener
			// makes it VISIBLE and clears the animation.
			anim1.setFillAfter(true);
			// The selector goes back to contrast here, which matches the contrast button checked
			// in onNewIntent.
			setSeekbar(AdjustSelector.CONTRAST);
			seekBarLayout.setVisibility(View.INVISIBLE);
			seekBarLayout.startAnimation(anim1);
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
	 * Hides both the hue panel and the seek bar when the hue panel finishes closing, then starts
	 * the main panel's open animation.
	 */
	private class TabHostHueCloseAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			tabHostHue.setVisibility(View.GONE);
			tabHostHue.clearAnimation();

			seekBarLayout.setVisibility(View.GONE);
			seekBarLayout.clearAnimation();

			Animation anim1 = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_open);
			anim1.setAnimationListener(new TabHostMainOpenAnimationListener());
			tabHostMain.startAnimation(anim1);
			tabHostMain.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Hides the clip panel after it finishes closing and reopens the main panel the same way as
	 * the hue close.
	 */
	private class TabHostClipCloseAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			tabHostClip.setVisibility(View.GONE);
			tabHostClip.clearAnimation();

			Animation anim1 = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_open);
			anim1.setAnimationListener(new TabHostMainOpenAnimationListener());
			tabHostMain.startAnimation(anim1);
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

	/**
	 * Maps the slider position onto the chosen EditPhotoView setter and stores the position for
	 * later restoring by setSeekbar.
	 */
	private class ColorAdjustSeekBarChangeListener implements PhotoEditSlider.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(PhotoEditSlider slider, int progress) {
			switch (adjustSelector) {
			case CONTRAST:
				editPhotoView.setContrast(slider.getProgress());
				progressContrast = slider.getProgress();
				break;
			case BRIGHTNESS:
				// Brightness scales the position by 255/100, so 50 gives 127.5.
				editPhotoView.setBrightness(slider.getProgress() / 100f * 255f);
				progressBrightness = slider.getProgress();
				break;
			case SATURATION:
				editPhotoView.setSaturation(slider.getProgress());
				progressSaturation = slider.getProgress();
				break;
			case TEMPERATURE:
				LogUtils.d("PhotoEditorActivity onProgressChanged: " + slider.getProgress());
				LogUtils.d("PhotoEditorActivity onProgressChanged: " + slider.getProgress() + " Val: "
						+ (int) ((slider.getProgress() + 100) / 200f * 160f));
				// Temperature maps (position + 100) / 200 * 160 and truncates: -100 gives 0, 0
				// gives 80 and 100 gives 160.
				editPhotoView.setColorTemperature((int) ((slider.getProgress() + 100) / 200f * 160f));
				progressHue = slider.getProgress();
				break;
			default:
				break;
			}
		}

		/**
		 * Applies the same mappings when a touch starts, without the temperature logging.
		 */
		@Override
		public void onStartTrackingTouch(PhotoEditSlider slider) {
			switch (adjustSelector) {
			case CONTRAST:
				editPhotoView.setContrast(slider.getProgress());
				progressContrast = slider.getProgress();
				break;
			case BRIGHTNESS:
				editPhotoView.setBrightness(slider.getProgress() / 100f * 255f);
				progressBrightness = slider.getProgress();
				break;
			case SATURATION:
				editPhotoView.setSaturation(slider.getProgress());
				progressSaturation = slider.getProgress();
				break;
			case TEMPERATURE:
				editPhotoView.setColorTemperature((int) ((slider.getProgress() + 100) / 200f * 160f));
				progressHue = slider.getProgress();
				break;
			default:
				break;
			}
		}

		@Override
		public void onStopTrackingTouch(PhotoEditSlider slider) {
		}
	}

	/**
	 * Closes the main panel toward the clip panel, enters clip mode, and binds save, cancel and
	 * go-back; go-back cancels the clip.
	 */
	private class ClipButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.1", 1);
			Animation anim1 = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_close);
			anim1.setAnimationListener(new TabHostMainCloseAnimationListener(TabHostMainCloseAnimationListener.clip));
			tabHostMain.startAnimation(anim1);
			setTitleForClipMode();
			editPhotoView.beginClipMode();
			View btnView = findViewById(R.id.edit_photo_clip_save);
			btnView.setOnClickListener(new ClipSaveButtonOnClickListener());
			btnView = findViewById(R.id.edit_photo_clip_cancel);
			btnView.setOnClickListener(new ClipCancelButtonOnClickListener());
			btnView = findViewById(R.id.activity_goback);
			btnView.setOnClickListener(new ClipCancelButtonOnClickListener());
		}
	}

	/**
	 * Commits the clip, then the clip close animation brings the main panel back;
	 * setTitleForNormalMode restores the continue link and plain go-back.
	 */
	private class ClipSaveButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.3");
			editPhotoView.commitClipMode();
			Animation anim1 = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_close);
			anim1.setAnimationListener(new TabHostClipCloseAnimationListener());
			tabHostClip.startAnimation(anim1);
			setTitleForNormalMode();
		}
	}

	/**
	 * Rolls the clip back and returns to the main panel by the same path as clip save.
	 */
	private class ClipCancelButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.2");
			editPhotoView.rollbackClipMode();
			Animation anim1 = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_close);
			anim1.setAnimationListener(new TabHostClipCloseAnimationListener());
			tabHostClip.startAnimation(anim1);
			setTitleForNormalMode();
		}
	}

	/**
	 * Commits the colour changes and zeroes the stored positions so the next hue session starts at
	 * 0.
	 */
	private class HueSaveOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			editPhotoView.commitHueMode();
			progressContrast = 0;
			progressBrightness = 0;
			progressSaturation = 0;
			progressHue = 0;
			// Only the hue panel's close animation has a listener; that listener also hides the
			// seek bar, whose own close animation runs at the same time.
			Animation anim0 = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_close);
			anim0.setAnimationListener(new TabHostHueCloseAnimationListener());
			tabHostHue.startAnimation(anim0);
			Animation anim1 = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_seekbar_close);
			seekBarLayout.startAnimation(anim1);
			setTitleForNormalMode();
		}
	}

	/**
	 * Rolls back the colour changes and leaves hue mode the same way as saving, so the stored
	 * positions are zeroed in either case.
	 */
	private class HueCancelOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			editPhotoView.rollbackAdjustHue();
			progressContrast = 0;
			progressBrightness = 0;
			progressSaturation = 0;
			progressHue = 0;
			Animation anim0 = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_tabhost_close);
			anim0.setAnimationListener(new TabHostHueCloseAnimationListener());
			tabHostHue.startAnimation(anim0);
			Animation anim1 = AnimationUtils.loadAnimation(PhotoEditorActivity.this, R.anim.edit_photo_seekbar_close);
			seekBarLayout.startAnimation(anim1);
			setTitleForNormalMode();
		}
	}

	private class ContrastButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.10", 1);
			setSeekbar(AdjustSelector.CONTRAST);
		}
	}

	private class BrightnessButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.11", 1);
			setSeekbar(AdjustSelector.BRIGHTNESS);
		}
	}

	private class SaturationButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.9", 1);
			setSeekbar(AdjustSelector.SATURATION);
		}
	}

	private class TemperatureButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.12", 1);
			setSeekbar(AdjustSelector.TEMPERATURE);
		}
	}

	/**
	 * Each press adds 90 degrees in the edit view; rotationCount is not changed.
	 */
	private class RotateButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.4", 1);
			editPhotoView.rotate(90f);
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

	/**
	 * Reloads the image from uri and puts the preview back over the editor; the load listener then
	 * applies rotationCount and exifRotate again, replays the grow animation and re-enables
	 * continue.
	 */
	private class ResetButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.5", 1);
			disableContinueLink();
			editPhotoView.load(uri);
			editPhotoPreview.setVisibility(View.VISIBLE);
			editPhotoView.setVisibility(View.INVISIBLE);
		}
	}

	private class GoBackButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PhotoEditorActivity.this.finish();
		}
	}

	/**
	 * Disables continue so a second press cannot start another save, shows a loading dialog that
	 * cannot be cancelled, and saves to a new output path.
	 */
	private class ContinueButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			disableContinueLink();
			showLoading("正在保存...", false);
			// The new path is stored in uri before saving so EditPhotoViewSaveCompleteListener
			// reports it.
			uri = ImageUtils.getWardrobeOutputFile(1).getPath();
			editPhotoView.save(uri);
		}
	}

	/**
	 * Only broadcasts the current and original paths; the activity keeps running.
	 */
	private class ReplaceButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(PhotoEditorActivity.this);
			Intent broadcastIntent = new Intent(ACTION_PHOTO_EDITOR_REPLACE);
			broadcastIntent.putExtra("image", uri);
			broadcastIntent.putExtra("originalUri", originalUri);
			lbm.sendBroadcast(broadcastIntent);
		}
	}

	/**
	 * Values for adjustSelector; setSeekbar and the slider listener both switch on it.
	 */
	private enum AdjustSelector {
		NONE, CONTRAST, BRIGHTNESS, SATURATION, TEMPERATURE
	}

	/**
	 * Field initializers run when the object is constructed, so perf is already set when onCreate
	 * calls onNewIntent.
	 */
	private PerformLogUtils perf = new PerformLogUtils();
}
