/*
 * Runs a photo-editing screen for the image path passed in the "image" extra. A blurred
 * 96-pixel-wide thumbnail fills the background and serves as a preview while EditPhotoView loads
 * the full image; once loading ends, the preview scales up to the editor's target rectangle, the
 * editor is revealed and the continue link is enabled. Three bottom panels (main tools, colour
 * adjustment with a slider, clipping) swap through chained close and open animations, each
 * listener starting the next step when its animation ends. Continue saves to a new output file.
 * The result is then either handed on to SelectTypeActivity, or added to the shared
 * ImagesPickedBean and broadcast once that bean reports it is ready to match.
 */
package com.jd.wxsq.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.ImagesPickedBean;
import com.jd.wxsq.app.component.EditPhotoView;
import com.jd.wxsq.app.component.PhotoEditSlider;
import com.jd.wxsq.app.component.RadioTextImageButtonGroup;
import com.jd.wxsq.app.component.TextImageButton;
import com.jd.wxsq.app.listener.IHeaderListenerBinder;
import com.jd.wxsq.app.utils.Blur;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.ImageUtils;
import com.jd.wxsq.app.utils.LogUtils;
import com.jd.wxsq.app.utils.PerformLogUtils;
import com.jd.wxsq.app.utils.PtagUtils;
import com.jd.wxsq.app.utils.TitleUtils;
import com.jd.wxsq.app.view.MyImageViewMatch;

public class EditPhotoActivity extends JzActivityBase implements
		IHeaderListenerBinder {
	/**
	 * Root layout whose background is the blurred thumbnail; onDestroy clears that background
	 * before recycling the bitmap.
	 */
	private View activityEditPhotoLayout;
	private String uri = ""; // 图片路径
	private String originalUri = ""; // 原始图片路径
	private View tabHostMain = null;
	private View tabHostHue = null;
	private View tabHostClip = null;
	private View seekBarLayout = null;
	private EditPhotoView editPhotoView = null;
	private ImageView editPhotoPreview = null;
	private RadioTextImageButtonGroup hueGroup = null;
	/**
	 * Quarter turns requested by the caller through the "rotationCount" extra; after loading they
	 * are added to exifRotate.
	 */
	private int rotationCount = 0;
	private String caller = null;
	private String scene = null;
	/**
	 * The thumbnail and its blurred copy belong to this activity and are recycled in onDestroy.
	 */
	private Bitmap bmpThumbnail = null;
	private Bitmap bmpBlur = null;
	/**
	 * Chooses which of the four progress fields the slider reads in setSeekbar and writes in
	 * ColorAdjustSeekBarChangeListener.
	 */
	private AdjustSelector adjustSelector = AdjustSelector.CONTRAST;
	/**
	 * Stored slider positions, one per adjustment, so switching between adjustments restores each
	 * one's value; committing or cancelling the colour panel sets all four back to 0. The
	 * TEMPERATURE adjustment uses progressHue.
	 */
	private int progressContrast = 0;
	private int progressBrightness = 0;
	private int progressSaturation = 0;
	private int progressHue = 0;
	/**
	 * Orientation in degrees read from the file's EXIF data. It rotates the preview, sets the
	 * editor's first rotation and decides whether preview width and height are swapped.
	 */
	private int exifRotate = 0;

	/**
	 * Process-wide singleton; edit_photo_replace_Url on it carries an original path between
	 * launches of this screen.
	 */
	private ImagesPickedBean imagesPickedBean = ImagesPickedBean.getInstance();

	/**
	 * Looks the link up on every call because TitleUtils.initTitleView rebuilds the title for each
	 * mode; the null check covers a title that has no continue link.
	 */
	private void disableContinueLink() {
		TextView continueLink = (TextView) findViewById(R.id.activity_continue);
		if (continueLink != null) {
			continueLink.setOnClickListener(new ContinueButtonOnClickListener());

			continueLink.setEnabled(false);
		}
	}

	private void enableContinueLink() {
		TextView continueLink = (TextView) findViewById(R.id.activity_continue);
		if (continueLink != null) {
			continueLink.setOnClickListener(new ContinueButtonOnClickListener());

			continueLink.setEnabled(true);
		}
	}

	/**
	 * Clears the shared replace URL and edit type so a later launch of this screen does not
	 * inherit them.
	 */
	private class GoBackButtonOnClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View arg0) {
				imagesPickedBean.edit_photo_replace_Url=null;
				SysApplication.editPhotoType = "";
			  finish();
		}
	}

	private class ContinueButtonOnClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Disabled first so a second tap cannot start another save while this one runs;
			// EditPhotoViewSaveCompleteListener reports the result.
			disableContinueLink();
			showLoading("正在保存...", false);
			// uri is overwritten with the output path, so the broadcast and the SelectTypeActivity
			// extra both refer to the saved file and not the source.
			uri = ImageUtils.getWardrobeOutputFile(1).getPath();
			editPhotoView.save(uri);
		}
	}

	/**
	 * Enters clip mode: the main panel closes, and TabHostMainCloseAnimationListener in clip mode
	 * then opens the clip panel.
	 */
	private class ClipButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.1", 1);
			Animation anim = AnimationUtils.loadAnimation(
					EditPhotoActivity.this, R.anim.edit_photo_tabhost_close);
			anim.setAnimationListener(new TabHostMainCloseAnimationListener(
					TabHostMainCloseAnimationListener.clip));
			tabHostMain.startAnimation(anim);

			TitleUtils.initTitleView(EditPhotoActivity.this, appHeadView, "style2", "图片裁剪",EditPhotoActivity.this);

			editPhotoView.beginClipMode();

			View save = findViewById(R.id.edit_photo_clip_save);
			save.setOnClickListener(new ClipSaveButtonOnClickListener());
			View cancel = findViewById(R.id.edit_photo_clip_cancel);
			cancel.setOnClickListener(new ClipCancelButtonOnClickListener());

			// Back is rebound to cancel, so in clip mode it rolls the clip back instead of leaving
			// the screen.
			View goBack = findViewById(R.id.activity_goback);
			goBack.setOnClickListener(new ClipCancelButtonOnClickListener());
		}
	}

	/**
	 * Commits the clip and closes the clip panel; TabHostClipCloseAnimationListener then reopens
	 * the main panel. Restoring the "style6" title with this activity as binder brings back the
	 * normal back and continue handlers.
	 */
	private class ClipSaveButtonOnClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.3", 1);
			editPhotoView.commitClipMode();
			Animation anim = AnimationUtils.loadAnimation(
					EditPhotoActivity.this, R.anim.edit_photo_tabhost_close);
			anim.setAnimationListener(new TabHostClipCloseAnimationListener());
			tabHostClip.startAnimation(anim);

			TitleUtils.initTitleView(EditPhotoActivity.this, appHeadView, "style6", "图片编辑",EditPhotoActivity.this);
		}
	}

	/**
	 * Shared by the clip panel's cancel button and the back button while clipping; it discards the
	 * clip through rollbackClipMode.
	 */
	private class ClipCancelButtonOnClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.2", 1);
			editPhotoView.rollbackClipMode();
			Animation anim = AnimationUtils.loadAnimation(
					EditPhotoActivity.this, R.anim.edit_photo_tabhost_close);
			anim.setAnimationListener(new TabHostClipCloseAnimationListener());
			tabHostClip.startAnimation(anim);

			TitleUtils.initTitleView(EditPhotoActivity.this, appHeadView, "style6", "图片编辑", EditPhotoActivity.this);
		}
	}

	/**
	 * Enters colour mode the same way clip mode is entered, with back rebound to cancel the
	 * adjustment.
	 */
	private class HueButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.8", 1);
			Animation anim = AnimationUtils.loadAnimation(
					EditPhotoActivity.this, R.anim.edit_photo_tabhost_close);
			anim.setAnimationListener(new TabHostMainCloseAnimationListener(
					TabHostMainCloseAnimationListener.hue));
			tabHostMain.startAnimation(anim);
			TitleUtils.initTitleView(EditPhotoActivity.this, appHeadView,
					"style2", "色彩调整",EditPhotoActivity.this);
			editPhotoView.beginHueMode();
			ImageView goBack = (ImageView) findViewById(R.id.activity_goback);
			goBack.setOnClickListener(new HueCancelOnClickListener());
		}
	}

	private class HueCancelOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Rolls the adjustment back and then zeroes the stored positions, so the next visit
			// starts from neutral sliders.
			editPhotoView.rollbackAdjustHue();
			progressContrast = 0;
			progressBrightness = 0;
			progressSaturation = 0;
			progressHue = 0;
			Animation anim = AnimationUtils.loadAnimation(
					EditPhotoActivity.this, R.anim.edit_photo_tabhost_close);
			anim.setAnimationListener(new TabHostHueCloseAnimationListener());
			// The panel and the slider close at the same time; only the panel's listener hides
			// both and reopens the main panel.
			tabHostHue.startAnimation(anim);
			Animation anim1 = AnimationUtils.loadAnimation(
					EditPhotoActivity.this, R.anim.edit_photo_seekbar_close);
			seekBarLayout.startAnimation(anim1);
			TitleUtils.initTitleView(EditPhotoActivity.this, appHeadView,
					"style6", "图片编辑", EditPhotoActivity.this);
		}
	}

	private class HueSaveOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Commits the adjustment, then resets the stored positions just as cancel does,
			// because later adjustments start from the committed image.
			editPhotoView.commitHueMode();
			progressContrast = 0;
			progressBrightness = 0;
			progressSaturation = 0;
			progressHue = 0;
			Animation anim0 = AnimationUtils.loadAnimation(
					EditPhotoActivity.this, R.anim.edit_photo_tabhost_close);
			anim0.setAnimationListener(new TabHostHueCloseAnimationListener());
			tabHostHue.startAnimation(anim0);
			Animation anim1 = AnimationUtils.loadAnimation(
					EditPhotoActivity.this, R.anim.edit_photo_seekbar_close);
			seekBarLayout.startAnimation(anim1);
			TitleUtils.initTitleView(EditPhotoActivity.this, appHeadView,
					"style6", "图片编辑", EditPhotoActivity.this);
		}
	}

	private class ReplaceButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// When the caller matches MyImageViewMatch.Caller, originalUri is left in the bean;
			// the next onCreate reads it so the replaced image still reports the first original
			// path.
			if (caller != null && caller.equals(MyImageViewMatch.Caller)) {
				Intent intent = new Intent(EditPhotoActivity.this,
						AddMatchingFirstLevelActivity.class);
				imagesPickedBean.edit_photo_replace_Url=originalUri;
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(EditPhotoActivity.this,
						AsyncLocalImgListActivity.class);
				// REORDER_TO_FRONT brings back an existing image list instead of stacking a new
				// one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		}
	}

	private class RotateButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.4", 1);
			// Each tap adds a further 90 degrees.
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
			// Reloading uri starts the load path again: the preview shows, the editor hides and
			// continue stays disabled until the reveal animation ends.
			PtagUtils.addPtag("7076.11.5", 1);
			disableContinueLink();
			editPhotoView.load(uri);
			editPhotoPreview.setVisibility(View.VISIBLE);
			editPhotoView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each adjustment button only selects the adjustment; setSeekbar moves the slider to that
	 * adjustment's stored position.
	 */
	private class ContrastButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.10", 1);
			setSeekbar(AdjustSelector.CONTRAST);
		}
	}

	private class BrightnessButtonOnClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.11", 1);
			setSeekbar(AdjustSelector.BRIGHTNESS);
		}
	}

	private class TemperatureButtonOnClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.12", 1);
			setSeekbar(AdjustSelector.TEMPERATURE);
		}
	}

	private class SaturationButtonOnClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7076.11.9", 1);
			setSeekbar(AdjustSelector.SATURATION);
		}
	}

	/**
	 * Runs when EditPhotoView finishes loading and starts the preview-to-editor zoom.
	 * EditPhotoPreviewAnimationListener then performs the swap.
	 */
	private class EditPhotoViewLoadCompleteListener implements
			EditPhotoView.LoadCompleteListener {

		public void onSuccess() {
			perf.mark("EditPhotoActivity.onCreate 6 LoadComplete");
			// Applies the combined rotation once, and skips it when zero. For example
			// rotationCount 1 with exifRotate 270 gives 360, which is still passed to rotate.
			if (rotationCount * 90 + exifRotate != 0) {
				editPhotoView.rotate(rotationCount * 90 + exifRotate);
			}

			float previewW;
			float previewH;
			// The preview ImageView is rotated by exifRotate, so at 90 or 270 degrees its
			// on-screen width is the bitmap's height.
			if (exifRotate == 90 || exifRotate == 270) {
				previewW = bmpThumbnail.getHeight();
				previewH = bmpThumbnail.getWidth();
			} else {
				previewW = bmpThumbnail.getWidth();
				previewH = bmpThumbnail.getHeight();
			}

			// Must run before the getDestRect calls below, which read the rectangle it computes.
			editPhotoView.calcDestRect(editPhotoView.getWidth(),
					editPhotoView.getHeight());

			float viewW = editPhotoView.getDestRectWidth();
			float viewH = editPhotoView.getDestRectHeight();
			// Both axes start at dip2px(96)/previewW and end at the editor's size over the
			// preview's. With a 96x128 preview, dip2px(96)=288 and a destination of 1080x1440, x
			// goes from 3 to 11.25 and y from 3 to 11.25.
			ScaleAnimation scaleAnim = new ScaleAnimation(
					ConvertUtil.dip2px(96) / previewW, viewW / previewW,
					ConvertUtil.dip2px(96) / previewW, viewH / previewH,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnim.setInterpolator(new OvershootInterpolator());
			scaleAnim.setDuration(600);
			scaleAnim.setAnimationListener(new EditPhotoPreviewAnimationListener());
			// Without fill the preview would spring back to its base size, but onAnimationEnd
			// hides it at that moment.
			scaleAnim.setFillEnabled(false);
			editPhotoPreview.startAnimation(scaleAnim);
			LogUtils.d("EditPhotoActivity Anim start()");
		}
	}

	private class EditPhotoViewSaveCompleteListener implements
			EditPhotoView.SaveCompleteListener {

		public void onSuccess() {
			// The "matching_edit" type is cleared before use so it applies to one save only. That
			// branch keeps the loading indicator up until the handler's FINISH step; the other
			// branch dismisses it here.
			if(SysApplication.editPhotoType!=null && SysApplication.editPhotoType.equals("matching_edit")){
				SysApplication.editPhotoType="";
				imagesPickedBean.addImagesPath(uri);
				waitCreateMatchSuccess();
			}else{
				Intent intent = new Intent(EditPhotoActivity.this,
						SelectTypeActivity.class);
				intent.putExtra("image", uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				dismissLoading();
				startActivity(intent);
				finish();
			}
		}
	}

	private class EditPhotoPreviewAnimationListener implements
			AnimationListener {

		/**
		 * Swaps the preview for the editor. Continue is enabled only here, so bindAppHeader also
		 * keys on the editor's visibility.
		 */
		public void onAnimationEnd(Animation animation) {
			editPhotoPreview.setVisibility(View.INVISIBLE);
			editPhotoView.setVisibility(View.VISIBLE);
			editPhotoPreview.clearAnimation();
			LogUtils.d("EditPhotoActivity Anim end()");
			enableContinueLink();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	private class TabHostMainCloseAnimationListener implements
			AnimationListener {
		/**
		 * Selects which panel opens after the main panel closes; the constructor accepts only hue
		 * or clip and throws RuntimeException for any other value.
		 */
		private int mode = 0;
		public static final int hue = 1;
		public static final int clip = 2;

		public void onAnimationEnd(Animation animation) {
			tabHostMain.setVisibility(View.GONE);
			tabHostMain.clearAnimation();

			Animation anim = AnimationUtils.loadAnimation(
					EditPhotoActivity.this, R.anim.edit_photo_tabhost_open);
			// The panel being opened is set INVISIBLE right after its animation starts; its open
			// listener makes it VISIBLE when the animation ends.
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

		public TabHostMainCloseAnimationListener(int mode) {
			this.mode = mode;
			if (mode != hue && mode != clip) {
				throw new RuntimeException();
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	private class TabHostClipCloseAnimationListener implements
			AnimationListener {

		/**
		 * Hides the clip panel and starts the main panel's open animation, leaving the main panel
		 * INVISIBLE meanwhile.
		 */
		public void onAnimationEnd(Animation animation) {
			tabHostClip.setVisibility(View.GONE);
			tabHostClip.clearAnimation();
			Animation anim = AnimationUtils.loadAnimation(
					EditPhotoActivity.this, R.anim.edit_photo_tabhost_open);
			anim.setAnimationListener(new TabHostMainOpenAnimationListener());
			tabHostMain.startAnimation(anim);
			tabHostMain.setVisibility(View.INVISIBLE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	private class TabHostHueCloseAnimationListener implements
			AnimationListener {

		/**
		 * Hides the slider together with the panel, because the cancel and save handlers start the
		 * slider's close animation without a listener.
		 */
		public void onAnimationEnd(Animation animation) {
			tabHostHue.setVisibility(View.GONE);
			tabHostHue.clearAnimation();
			seekBarLayout.setVisibility(View.GONE);
			seekBarLayout.clearAnimation();
			Animation anim = AnimationUtils.loadAnimation(
					EditPhotoActivity.this, R.anim.edit_photo_tabhost_open);
			anim.setAnimationListener(new TabHostMainOpenAnimationListener());
			tabHostMain.startAnimation(anim);
			tabHostMain.setVisibility(View.INVISIBLE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	private class TabHostClipOpenAnimationListener implements
			AnimationListener {

		public void onAnimationEnd(Animation animation) {
			tabHostClip.setVisibility(View.VISIBLE);
			tabHostClip.clearAnimation();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	private class TabHostHueOpenAnimationListener implements AnimationListener {

		public void onAnimationEnd(Animation animation) {
			tabHostHue.setVisibility(View.VISIBLE);
			tabHostHue.clearAnimation();

			// The slider opens only after the colour panel has finished opening, so the two
			// animations run one after the other.
			Animation anim = AnimationUtils.loadAnimation(
					EditPhotoActivity.this, R.anim.edit_photo_seekbar_open);
			anim.setAnimationListener(new SeekBarOpenAnimationListener());
			// Fill-after keeps the slider at its end state until SeekBarOpenAnimationListener
			// makes it VISIBLE and clears the animation.
			anim.setFillAfter(true);
			// Every time the colour panel opens, the slider starts on contrast with its stored
			// value.
			setSeekbar(AdjustSelector.CONTRAST);
			seekBarLayout.setVisibility(View.INVISIBLE);
			seekBarLayout.startAnimation(anim);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	private class SeekBarOpenAnimationListener implements AnimationListener {
		public void onAnimationEnd(Animation animation) {
			seekBarLayout.setVisibility(View.VISIBLE);
			seekBarLayout.clearAnimation();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * The selector is set before setProgress. If the slider reports that change, the change
	 * listener writes the restored value back to the newly selected adjustment. NONE matches no
	 * case, so only the selector changes.
	 */
	private void setSeekbar(AdjustSelector s) {
		PhotoEditSlider slider = (PhotoEditSlider) seekBarLayout
				.findViewById(R.id.edit_photo_slider);
		adjustSelector = s;
		switch (adjustSelector) {
		case CONTRAST: {
			slider.setProgress(progressContrast);
			break;
		}
		case BRIGHTNESS: {
			slider.setProgress(progressBrightness);
			break;
		}
		case SATURATION: {
			slider.setProgress(progressSaturation);
			break;
		}
		case TEMPERATURE: {
			slider.setProgress(progressHue);
			break;
		}
		}
	}

	/**
	 * Turns slider progress into editor values and stores it for later restoring.
	 */
	private class ColorAdjustSeekBarChangeListener implements
			PhotoEditSlider.OnSeekBarChangeListener {

		public void onProgressChanged(PhotoEditSlider slider, int progress) {
			switch (adjustSelector) {
			case CONTRAST: {
				editPhotoView.setContrast(slider.getProgress());
				progressContrast = slider.getProgress();
				break;
			}
			case BRIGHTNESS: {
				// Brightness scales progress by 255/100; for example 50 becomes 127.5 and -100
				// becomes -255.
				editPhotoView.setBrightness(slider.getProgress() / 100.0f * 255);
				progressBrightness = slider.getProgress();
				break;
			}
			case SATURATION: {
				editPhotoView.setSaturation(slider.getProgress());
				progressSaturation = slider.getProgress();
				break;
			}
			case TEMPERATURE: {
				LogUtils.d("EditPhotoActivity onProgressChanged: "
						+ slider.getProgress());
				LogUtils.d("EditPhotoActivity onProgressChanged: "
						+ slider.getProgress()
						+ " Val: "
						+ (int) ((slider.getProgress() + 100) / 200.0f * 160));
				// Temperature maps progress p to (p+100)/200*160, truncated: -100 gives 0, 0 gives
				// 80 and 100 gives 160.
				editPhotoView
						.setColorTemperature((int) ((slider.getProgress() + 100) / 200.0f * 160));
				progressHue = slider.getProgress();
				break;
			}
			}
		}

		/**
		 * Repeats the onProgressChanged mapping so that touching the slider applies its current
		 * value at once.
		 */
		public void onStartTrackingTouch(PhotoEditSlider slider) {
			switch (adjustSelector) {
			case CONTRAST: {
				editPhotoView.setContrast(slider.getProgress());
				progressContrast = slider.getProgress();
				break;
			}
			case BRIGHTNESS: {
				editPhotoView.setBrightness(slider.getProgress() / 100.0f * 255);
				progressBrightness = slider.getProgress();
				break;
			}
			case SATURATION: {
				editPhotoView.setSaturation(slider.getProgress());
				progressSaturation = slider.getProgress();
				break;
			}
			case TEMPERATURE: {
				editPhotoView
						.setColorTemperature((int) ((slider.getProgress() + 100) / 200.0f * 160));
				progressHue = slider.getProgress();
				break;
			}
			}
		}

		public void onStopTrackingTouch(PhotoEditSlider slider) {
		}
	}

	@Override
	public void bindAppHeader(String typeString, View headerLayout) {
		// 0xFFFFFF has a zero alpha byte, so the header background is fully transparent.
		headerLayout.setBackgroundColor(0xFFFFFF);
		
		ImageView goBack = (ImageView) headerLayout.findViewById(R.id.activity_goback);
		// Back is reset to leave the screen whenever a header is bound; clip and colour modes
		// rebind it after rebuilding their own title.
		goBack.setOnClickListener(new GoBackButtonOnClickListener());
		
		// Only "style6" has a continue link. It is enabled only when the editor is showing, which
		// means the preview animation has ended.
		if (typeString.equals("style6")) {
			TextView continueLink = (TextView) headerLayout
					.findViewById(R.id.activity_continue);
			continueLink.setOnClickListener(new ContinueButtonOnClickListener());

			if (editPhotoView == null || editPhotoView.getVisibility() != View.VISIBLE) {
				disableContinueLink();
			} else {
				enableContinueLink();
			}
		}
	}

	private PerformLogUtils perf = new PerformLogUtils();
	private enum AdjustSelector {
		NONE, CONTRAST, BRIGHTNESS, SATURATION, TEMPERATURE
	}

	/**
	 * Message code that EditPhotoHandler handles; any other code is ignored.
	 */
	private static final int FINISH = 5;

	/**
	 * Created during field initialisation, which takes place on the UI thread, so its messages run
	 * there.
	 */
	private EditPhotoHandler mBaseHander = new EditPhotoHandler();

	private class EditPhotoHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Broadcasts the saved path and the original path, then closes the loading indicator
			// and the screen, clearing the replace URL for the next launch.
			switch (msg.what) {
			case FINISH:
				Intent intent = new Intent();
				intent.putExtra("image", uri);
				intent.putExtra("originalUri",
						originalUri);
				intent.setAction("com.jd.wxsq.app.editPhotoFinishMatchingBoardcast");
				sendBroadcast(intent);
				dismissLoading();
				imagesPickedBean.edit_photo_replace_Url=null;
				finish();
				break;
			}
		}
	}

	// Polls in the background until the matching data is ready, then finishes on the UI thread
	private void waitCreateMatchSuccess() {
		// If the bean is already ready, FINISH is sent at once. Otherwise a thread checks every
		// 300 ms, and its only exit is the bean becoming ready. An interrupt is printed and the
		// loop keeps going.
		if (!imagesPickedBean.isReadyToMatch()) {
			new Thread(new Runnable() {

				public void run() {
					while (!imagesPickedBean.isReadyToMatch()) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Message msg = mBaseHander.obtainMessage(FINISH);
					mBaseHander.sendMessage(msg);
				}
			}).start();
		} else {
			mBaseHander.sendEmptyMessage(FINISH);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo);
		SysApplication.getInstance().addActivity("编辑图片页", this);
		appHeadView = (LinearLayout) findViewById(R.id.appHead);
		TitleUtils.initTitleView(this, appHeadView, "style6", "图片编辑",EditPhotoActivity.this);

		// Nothing is checked for a missing "image" extra; uri is used at once for the thumbnail,
		// the EXIF read and the load.
		Intent intent = getIntent();
		uri = intent.getStringExtra("image");
		originalUri = uri;
		// A path left by an earlier Replace takes the place of the incoming one as the original.
		if (imagesPickedBean.edit_photo_replace_Url != null) {
			originalUri = imagesPickedBean.edit_photo_replace_Url;
		}
		rotationCount = intent.getIntExtra("rotationCount", 0);
		caller = intent.getStringExtra("caller");
		scene = intent.getStringExtra("scene");
		if (scene == null) {
			scene = "";
		}

		perf.mark("EditPhotoActivity.onCreate 1 Start");

		activityEditPhotoLayout = this.findViewById(R.id.activity_edit_photo);

		if (activityEditPhotoLayout != null) {
			// The thumbnail and its blur are built only when the root layout exists. The preview
			// setup below uses bmpThumbnail either way, and so does the load listener when it
			// computes the preview size.
			bmpThumbnail = ImageUtils.getBitmapByWidth(uri,
					96, 0);
			bmpBlur = Blur.fastblur(this, bmpThumbnail, 25);
			activityEditPhotoLayout.setBackgroundDrawable(new BitmapDrawable(
					bmpBlur));
		}

		perf.mark("EditPhotoActivity.onCreate 2 Blur");
		exifRotate = ImageUtils.readPictureDegree(uri);
		perf.mark("EditPhotoActivity.onCreate 7 Read Exif");
		editPhotoPreview = (ImageView) findViewById(R.id.edit_photo_image_preview);
		// The preview starts visible and the editor hidden; EditPhotoPreviewAnimationListener
		// swaps them after the load and the zoom.
		editPhotoPreview.setVisibility(View.VISIBLE);
		editPhotoPreview.setRotation(exifRotate);
		editPhotoPreview.setImageBitmap(bmpThumbnail);
		editPhotoView = (EditPhotoView) findViewById(R.id.edit_photo_image_custom);
		editPhotoView.setVisibility(View.INVISIBLE);
		// Listeners are set before load so the completion callback cannot be missed.
		editPhotoView
				.setLoadCompleteListener(new EditPhotoViewLoadCompleteListener());
		editPhotoView
				.setSaveCompleteListener(new EditPhotoViewSaveCompleteListener());
		editPhotoView.load(uri);
		perf.mark("EditPhotoActivity.onCreate 3 load");
		tabHostMain = findViewById(R.id.edit_photo_tabhost_main);
		tabHostHue = findViewById(R.id.edit_photo_tabhost_hue);
		seekBarLayout = findViewById(R.id.edit_photo_seekbar_layout);
		tabHostClip = findViewById(R.id.edit_photo_tabhost_clip);
		// Only the main panel starts visible; the others wait for the chained animations.
		tabHostMain.setVisibility(View.VISIBLE);
		tabHostHue.setVisibility(View.GONE);
		seekBarLayout.setVisibility(View.GONE);
		tabHostClip.setVisibility(View.GONE);

		hueGroup = (RadioTextImageButtonGroup) findViewById(R.id.edit_photo_hue_group);
		hueGroup.check(R.id.edit_photo_hue_contrast);

		View clipButton = findViewById(R.id.edit_photo_btn_clip);
		if (clipButton != null) {
			// The "clip" scene shows the clip button and hides Replace; every other scene does the
			// reverse.
			if (scene != null && scene.equals("clip")) {
				clipButton.setVisibility(View.VISIBLE);
				clipButton.setOnClickListener(new ClipButtonOnClickListener());
			} else {
				clipButton.setVisibility(View.GONE);
			}
		}

		View replace = findViewById(R.id.edit_photo_btn_replace);
		if (replace != null) {
			if (scene != null && scene.equals("clip")) {
				replace.setVisibility(View.GONE);
			} else {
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

		TextImageButton contrast = (TextImageButton) findViewById(R.id.edit_photo_hue_contrast);
		contrast.setOnClickListener(new ContrastButtonOnClickListener());

		TextImageButton brightness = (TextImageButton) findViewById(R.id.edit_photo_hue_brightness);
		brightness.setOnClickListener(new BrightnessButtonOnClickListener());

		TextImageButton saturation = (TextImageButton) findViewById(R.id.edit_photo_hue_saturation);
		saturation.setOnClickListener(new SaturationButtonOnClickListener());

		TextImageButton color = (TextImageButton) findViewById(R.id.edit_photo_hue_color);
		color.setOnClickListener(new TemperatureButtonOnClickListener());

		PhotoEditSlider sliderView = (PhotoEditSlider) findViewById(R.id.edit_photo_slider);
		sliderView.setOnSeekBarChangeListener(new ColorAdjustSeekBarChangeListener());

		perf.mark("EditPhotoActivity.onCreate 5 finish");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The background and image view are detached before their bitmaps are recycled, so no view
		// holds a recycled bitmap.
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
}
