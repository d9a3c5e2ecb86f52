package com.jd.wxsq.jztool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 位图处理：缩放、旋转、压缩、保存，以及分享图合成。
 */
public class BitmapUtils {

    /** 分享图合成结果回调 */
    public interface BitmapCompoundFinishCallBack {
        void bitmapCompoundSuccess(Bitmap bm);

        void bitmapCompoundFailled();
    }

    /**
     * The bitmap an ImageView shows: a BitmapDrawable's own bitmap, any other drawable drawn at its
     * intrinsic size (or the view's size). Null when the view shows nothing.
     */
    public static Bitmap getBitmapFromImageView(ImageView imageView) {
        if (imageView == null) {
            return null;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : imageView.getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : imageView.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap to the path, as PNG when the path ends in ".png", else as JPEG at quality
     * 90. The folder is created when missing. False when the bitmap is null or writing fails.
     */
    public static boolean saveBitmapAsFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            boolean ok = bitmap.compress(format, 90, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            LogUtils.e("BitmapUtils.saveBitmapAsFile " + path + ": " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, so that it just fits in maxWidth x maxHeight
     * (up or down). Null or a non-positive size gives the bitmap back unchanged.
     */
    public static Bitmap scaledBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Decodes the file sampled down to about width x height (at least that large when the file
     * is). Null when it cannot be decoded.
     */
    public static Bitmap decodeThumbBitmapForFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (srcWidth / (sample * 2) >= reqWidth && srcHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Fills size[0] and size[1] with the picture's width and height without decoding it (0 when
     * it is not a picture).
     */
    public static void getBitmapFileSize(String path, int[] size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        size[0] = Math.max(options.outWidth, 0);
        size[1] = Math.max(options.outHeight, 0);
    }

    /**
     * Clockwise rotation recorded in the picture's EXIF data: 0, 90, 180 or 270.
     */
    public static int getPicRotate(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Decodes the file and turns it clockwise by degree. Null when it cannot be decoded.
     */
    public static Bitmap reviewPicRotate(String path, int degree) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the picture to outFile as JPEG, first at the given quality; while the result is over
     * maxBytes the quality drops by 10 (down to 10), and then the picture is halved in size, until
     * it fits. False when the input cannot be decoded or the output cannot be written.
     */
    public static boolean changeSize(File inFile, File outFile, int quality, int maxBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inFile.getAbsolutePath(), options);
        // Very large photos are sampled down to at most 2048 px on the longer side first.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(inFile.getAbsolutePath(), options);
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int q = quality;
        while (true) {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, bytes);
            if (bytes.size() <= maxBytes || (q <= 10 && Math.max(bitmap.getWidth(), bitmap.getHeight()) <= 64)) {
                break;
            }
            if (q > 10) {
                q = Math.max(10, q - 10);
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
                q = quality;
            }
        }
        FileOutputStream out = null;
        try {
            if (outFile.getParentFile() != null) {
                outFile.getParentFile().mkdirs();
            }
            out = new FileOutputStream(outFile);
            bytes.writeTo(out);
            return true;
        } catch (Exception e) {
            LogUtils.e("BitmapUtils.changeSize " + outFile + ": " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Share picture from a picture file; as the other form, without the level badge. A file that
     * cannot be decoded ends in bitmapCompoundFailled.
     */
    public static void compoundBitmap(Activity activity, Bitmap header, Bitmap qrBitmap, Bitmap txtBitmap, String shareImgPath,
                                      boolean isVip, String nickName, String signature, BitmapCompoundFinishCallBack callBack) {
        Bitmap shareImg = shareImgPath == null ? null : BitmapFactory.decodeFile(shareImgPath);
        compoundBitmap(activity, header, qrBitmap, txtBitmap, shareImg, isVip, nickName, signature, null, callBack);
    }

    /**
     * 合成分享图: the shared picture on top, below it a white band with the round avatar (a "V"
     * mark when isVip), the nickname followed by the level badge, the signature, and on the
     * right the QR code above its hint picture. Missing pieces are left out; a missing shared
     * picture ends in bitmapCompoundFailled. The callback runs on the calling thread.
     */
    public static void compoundBitmap(Activity activity, Bitmap header, Bitmap qrBitmap, Bitmap txtBitmap, Bitmap shareImg,
                                      boolean isVip, String nickName, String signature, Bitmap levelImg,
                                      BitmapCompoundFinishCallBack callBack) {
        if (shareImg == null) {
            if (callBack != null) callBack.bitmapCompoundFailled();
            return;
        }
        try {
            int width = shareImg.getWidth();
            float unit = width / 720f;
            int band = Math.round(220 * unit);
            int pad = Math.round(24 * unit);
            Bitmap result = Bitmap.createBitmap(width, shareImg.getHeight() + band, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(shareImg, 0, 0, paint);

            int top = shareImg.getHeight();
            int avatarSize = Math.round(100 * unit);
            int avatarTop = top + (band - avatarSize) / 2;
            if (header != null) {
                canvas.drawBitmap(roundBitmap(header, avatarSize), pad, avatarTop, paint);
            }
            if (isVip) {
                float r = 16 * unit;
                float cx = pad + avatarSize - r;
                float cy = avatarTop + avatarSize - r;
                paint.setColor(0xFFF5A623);
                canvas.drawCircle(cx, cy, r, paint);
                paint.setColor(Color.WHITE);
                paint.setTextSize(22 * unit);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("V", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }

            int qrSize = Math.round(140 * unit);
            int qrLeft = width - pad - qrSize;
            int textLeft = pad + avatarSize + pad;
            int textRight = qrLeft - pad;
            paint.setColor(0xFF333333);
            paint.setTextSize(30 * unit);
            float nameBaseline = avatarTop + 40 * unit;
            String name = nickName == null ? "" : nickName;
            name = fit(name, paint, textRight - textLeft - (levelImg != null ? 40 * unit : 0));
            canvas.drawText(name, textLeft, nameBaseline, paint);
            if (levelImg != null) {
                int levelH = Math.round(30 * unit);
                int levelW = Math.max(1, levelImg.getWidth() * levelH / Math.max(1, levelImg.getHeight()));
                float levelLeft = textLeft + paint.measureText(name) + 8 * unit;
                canvas.drawBitmap(levelImg, null, new RectF(levelLeft, nameBaseline - levelH + 4 * unit, levelLeft + levelW, nameBaseline + 4 * unit), paint);
            }
            if (signature != null && signature.length() > 0) {
                paint.setColor(0xFF999999);
                paint.setTextSize(24 * unit);
                canvas.drawText(fit(signature, paint, textRight - textLeft), textLeft, nameBaseline + 44 * unit, paint);
            }

            int qrTop = top + pad / 2;
            if (qrBitmap != null) {
                canvas.drawBitmap(qrBitmap, null, new Rect(qrLeft, qrTop, qrLeft + qrSize, qrTop + qrSize), paint);
            }
            if (txtBitmap != null) {
                int hintH = Math.max(1, txtBitmap.getHeight() * qrSize / Math.max(1, txtBitmap.getWidth()));
                int hintTop = qrTop + qrSize + Math.round(4 * unit);
                hintH = Math.min(hintH, top + band - hintTop);
                if (hintH > 0) {
                    canvas.drawBitmap(txtBitmap, null, new Rect(qrLeft, hintTop, qrLeft + qrSize, hintTop + hintH), paint);
                }
            }
            if (callBack != null) callBack.bitmapCompoundSuccess(result);
        } catch (Throwable e) {
            LogUtils.e("BitmapUtils.compoundBitmap: " + e.getMessage());
            if (callBack != null) callBack.bitmapCompoundFailled();
        }
    }

    /** Cuts the text with "…" so that it fits in maxWidth pixels. */
    private static String fit(String text, Paint paint, float maxWidth) {
        if (maxWidth <= 0 || paint.measureText(text) <= maxWidth) {
            return text;
        }
        int end = text.length();
        while (end > 0 && paint.measureText(text.substring(0, end) + "…") > maxWidth) {
            end--;
        }
        return text.substring(0, end) + "…";
    }

    private static Bitmap roundBitmap(Bitmap source, int size) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int side = Math.min(source.getWidth(), source.getHeight());
        Rect src = new Rect((source.getWidth() - side) / 2, (source.getHeight() - side) / 2,
                (source.getWidth() + side) / 2, (source.getHeight() + side) / 2);
        canvas.drawBitmap(source, src, new Rect(0, 0, size, size), paint);
        return output;
    }
}
