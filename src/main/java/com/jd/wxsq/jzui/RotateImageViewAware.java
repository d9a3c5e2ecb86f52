package com.jd.wxsq.jzui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.wxsq.jztool.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.L;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class RotateImageViewAware implements ImageAware {

	protected Reference<ImageView> imageViewRef;
	protected boolean checkActualViewSize;
	private String path;
	public RotateImageViewAware(ImageView imageView, String imagePath) {
		this(imageView, true);
		this.path = imagePath;
	}
	/**
	 * @param imageView
	 *            {@link ImageView} to work with
	 * @param checkActualViewSize
	 *            <b>true</b> - then {@link #getWidth()} and {@link #getHeight()}
	 *            will check actual ImageView size. Otherwise only the layout
	 *            size and the maximum size of the ImageView are used.
	 */
	public RotateImageViewAware(ImageView imageView, boolean checkActualViewSize) {
		this.imageViewRef = new WeakReference<ImageView>(imageView);
		this.checkActualViewSize = checkActualViewSize;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <br />
	 * Width is defined by target {@link ImageView view} parameters.<br />
	 * Size computing algorithm (go by steps until get non-zero value):<br />
	 * 1) Get <b>the actual drawn <u>width</u></b> of the target ImageView. It
	 * can be done only if {@link #checkActualViewSize} = <b>true</b> and the
	 * target ImageView isn't wrap_content-based.<br />
	 * 2) Get <b>layout width</b>.<br />
	 * 3) Get <b><u>maximum</u> width</b> of the target ImageView.<br />
	 */
	@Override
	public int getWidth() {
		int width = 0;

		ImageView imageView = imageViewRef.get();
		if (imageView != null) {
			final ViewGroup.LayoutParams params = imageView.getLayoutParams();
			if (checkActualViewSize && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
				// Get actual image width
				width = imageView.getWidth();
			}
			if (width <= 0 && params != null)
				width = params.width; // Get layout width parameter
			if (width <= 0)
				width = getImageViewFieldValue(imageView, "mMaxWidth"); // Check
																		// maxWidth
																		// parameter
		}

		return width;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <br />
	 * Height is defined by target {@link ImageView view} parameters.<br />
	 * Size computing algorithm (go by steps until get non-zero value):<br/>
	 * 1) Get <b>the actual drawn <u>height</u></b> of the target ImageView. It
	 * can be done only if {@link #checkActualViewSize} = <b>true</b> and the
	 * target ImageView isn't wrap_content-based.<br />
	 * 2) Get <b>layout height</b>.<br />
	 * 3) Get <b><u>maximum</u> height</b> of the target ImageView.<br />
	 */
	@Override
	public int getHeight() {
		int height = 0;

		ImageView imageView = imageViewRef.get();
		if (imageView != null) {
			final ViewGroup.LayoutParams params = imageView.getLayoutParams();
			if (checkActualViewSize && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
				// Get actual image height
				height = imageView.getHeight();
			}
			if (height <= 0 && params != null)
				height = params.height; // Get layout height parameter
			if (height <= 0)
				height = getImageViewFieldValue(imageView, "mMaxHeight"); // Check
																			// maxHeight
																			// parameter
		}

		return height;
	}

	@Override
	public ViewScaleType getScaleType() {
		ImageView imageView = imageViewRef.get();
		return imageView != null ? ViewScaleType.fromImageView(imageView) : null;
	}

	@Override
	public ImageView getWrappedView() {
		return imageViewRef.get();
	}

	@Override
	public boolean isCollected() {
		return imageViewRef.get() == null;
	}

	@Override
	public int getId() {
		ImageView imageView = imageViewRef.get();
		return imageView == null ? super.hashCode() : imageView.hashCode();
	}

	/**
	 * @param object
	 *            Image view
	 * @param fieldName
	 *            Name of field of {@link ImageView} instance
	 * @return Value of given field if it is more than 0 and less than
	 *         {@link Integer#MAX_VALUE}, otherwise 0.
	 */
	private static int getImageViewFieldValue(Object object, String fieldName) {
		int value = 0;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			L.e(e);
		}
		return value;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		ImageView imageView = imageViewRef.get();
		if (imageView != null) {
			imageView.setImageDrawable(drawable);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		ImageView imageView = imageViewRef.get();
		if (imageView != null) {
			imageView.setImageBitmap(BitmapUtils.reviewPicRotate(bitmap,path));
			return true;
		}
		return false;
	}
}
