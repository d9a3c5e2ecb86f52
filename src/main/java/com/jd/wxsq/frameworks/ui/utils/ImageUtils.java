package com.jd.wxsq.frameworks.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap transforms and the colour matrices behind the photo editor's sliders (EditPhotoView).
 */
public class ImageUtils {

    public static Bitmap rotate(Bitmap src, float degree) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    /**
     * Mirrors left to right.
     */
    public static Bitmap flipX(Bitmap src) {
        Matrix m = new Matrix();
        m.postScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    /**
     * Mirrors top to bottom.
     */
    public static Bitmap flipY(Bitmap src) {
        Matrix m = new Matrix();
        m.postScale(1, -1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    public static ColorMatrix getIdentityMatrix() {
        return new ColorMatrix();
    }

    /**
     * val -100..100; 0 leaves the image as it is, -100 gives flat grey.
     */
    public static ColorMatrix getContrasColorMatrix(int val) {
        float scale = (val + 100) / 100f;
        float translate = (1 - scale) * 128f;
        return new ColorMatrix(new float[] {
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0 });
    }

    /**
     * val is added to each of R, G and B (-255..255).
     */
    public static ColorMatrix getBrightnessColorMatrix(float val) {
        return new ColorMatrix(new float[] {
                1, 0, 0, 0, val,
                0, 1, 0, 0, val,
                0, 0, 1, 0, val,
                0, 0, 0, 1, 0 });
    }

    /**
     * val -100..100; -100 gives grey scale, 100 doubles the saturation.
     */
    public static ColorMatrix getSaturationColorMatrix(float val) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation((val + 100) / 100f);
        return cm;
    }

    /**
     * Turns the hue by val degrees while keeping the luminance.
     */
    public static ColorMatrix getHueColorMatrix(float val) {
        double rad = Math.toRadians(val);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new ColorMatrix(new float[] {
                lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg, lb - cos * lb + sin * (1 - lb), 0, 0,
                lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb - cos * lb - sin * 0.283f, 0, 0,
                lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0 });
    }

    /**
     * val 0..160 with 80 neutral: above 80 warms the image (more red, less blue), below cools it.
     */
    public static ColorMatrix getColorTemperatureMatrix(int val) {
        float shift = (val - 80) / 80f * 40f;
        return new ColorMatrix(new float[] {
                1, 0, 0, 0, shift,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, -shift,
                0, 0, 0, 1, 0 });
    }

    /**
     * Null when the file can't be read or decoded.
     */
    public static Bitmap getLocalBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG to path; false when it can't be written.
     */
    public static boolean saveImageView(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtils.e(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
    }
}
