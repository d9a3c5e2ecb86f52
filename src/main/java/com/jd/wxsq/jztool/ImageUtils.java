package com.jd.wxsq.jztool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照、读取与保存图片
 */
public class ImageUtils {
    /** onActivityResult request code of {@link #callSystemCamera} */
    public static final int REQUEST_CODE_CAPTURE_PHOTO = 4;
    /** onActivityResult request code of {@link #callSystemCameraNoEdit} */
    public static final int REQUEST_CODE_CAPTURE_PHOTO_NO_EDIT = 5;

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private static Uri sCameraFileUri;

    /**
     * The file the last camera shot was told to write to; null before any shot in this process.
     */
    public static Uri getCameraFileUri() {
        return sCameraFileUri;
    }

    /**
     * Starts the system camera writing a new picture in the gallery folder; the result comes to
     * onActivityResult with request code 4.
     */
    public static void callSystemCamera(Activity activity) {
        startCamera(activity, REQUEST_CODE_CAPTURE_PHOTO);
    }

    /** As callSystemCamera, with request code 5 (the photo is used without the editor). */
    public static void callSystemCameraNoEdit(Activity activity) {
        startCamera(activity, REQUEST_CODE_CAPTURE_PHOTO_NO_EDIT);
    }

    private static void startCamera(Activity activity, int requestCode) {
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        sCameraFileUri = Uri.fromFile(new File(FileUtil.getDcimRoot(), name));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, sCameraFileUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Tells the media scanner about a new picture so it shows in the gallery. */
    public static void NotifyScanner(Context context, String path) {
        FileUtil.saveImageToGallery(context, path);
    }

    /**
     * New file for an edited wardrobe picture (type 1, "IMG_&lt;time&gt;.jpg") or video (type 2,
     * "VID_&lt;time&gt;.mp4") in the match folder.
     */
    public static File getWardrobeOutputFile(int type) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        String name = type == MEDIA_TYPE_VIDEO ? "VID_" + time + ".mp4" : "IMG_" + time + ".jpg";
        return new File(FileUtil.getMatchRoot(), name);
    }

    /**
     * Brightens (positive) or darkens (negative) what the view shows by adding the value to each
     * colour channel; 0 restores it.
     */
    public static void changeLight(ImageView imageView, int brightness) {
        if (brightness == 0) {
            imageView.clearColorFilter();
            return;
        }
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** Clockwise rotation in the picture's EXIF data (0, 90, 180 or 270). */
    public static int readPictureDegree(String path) {
        return BitmapUtils.getPicRotate(stripScheme(path));
    }

    /** Returns the bitmap turned clockwise by angle, or the same bitmap when angle is 0. */
    public static Bitmap rotate(Bitmap bitmap, int angle) {
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the picture scaled to the given width; height 0 keeps the aspect ratio. Null when it
     * cannot be decoded.
     */
    public static Bitmap getBitmapByWidth(String path, int width, int height) {
        path = stripScheme(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0 || width <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int h = height > 0 ? height : Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, h, true);
    }

    /** Decodes a local picture file; null when it cannot be read. */
    public static Bitmap getLocalBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(stripScheme(path));
        } catch (Throwable e) {
            LogUtils.e("ImageUtils.getLocalBitmap " + path + ": " + e.getMessage());
            return null;
        }
    }

    /** Saves the bitmap to the path (PNG for ".png", else JPEG). */
    public static boolean saveImageView(Bitmap bitmap, String path) {
        return BitmapUtils.saveBitmapAsFile(bitmap, stripScheme(path));
    }

    private static String stripScheme(String path) {
        return path != null && path.startsWith("file://") ? path.substring("file://".length()) : path;
    }
}
