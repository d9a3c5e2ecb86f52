/*
 * Loads local image files as downscaled bitmaps through one shared instance, using an LRU memory
 * cache limited to an eighth of the heap, measured in KB. loadNativeImage builds a cache key from
 * the path and the first target size. On a miss it decodes the file on a single background thread,
 * caches the result, optionally derives a second smaller bitmap, and posts both to a Handler that
 * calls NativeImageCallBack. On a hit it builds the second bitmap on the caller's thread and still
 * posts through the Handler, so the callback always comes after the method returns. The Handler
 * needs a Looper on the calling thread.
 */
package com.jd.wxsq.jzui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeImageLoader {
    private final boolean DEBUG = false;
    private final String TAG = "nick";
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * in.
     */
    private static NativeImageLoader mInstance = new NativeImageLoader();
    /**
     * Keys are a path plus its target size, so one file can hold several entries; values are
     * weighed in KB by sizeOf.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * One worker thread, so file decodes run one at a time in submission order.
     */
    private ExecutorService mImageThreadPool = Executors
            .newSingleThreadExecutor();

    /**
     * Keys built by the most recent loadNativeImage call; they are copied into final locals before
     * the background task uses them.
     */
    String keyValue = "";
    String keyValue1 = "";
    /**
     * Maximum heap in KB, set once in the constructor.
     */
    int maxMemory;

    private NativeImageLoader() {
        // 获取应用程序最大可用内存
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // For example, a 256 MB heap gives maxMemory 262144 KB and a cache of 32768 KB.
        int cacheSize = maxMemory / 8;

        // 给LruCache分配1/8
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            // Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so 400*100/1024 = 39 KB;
            // integer division counts bitmaps under 1 KB as zero.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Cache的大小使用KB作为单位
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public static NativeImageLoader getInstance() {
        return mInstance;
    }

    /**
     * 清除内存缓存
     */
    public void clearMemoryCache()
    {
        // Drops every entry, so later loads decode from the file again.
        mMemoryCache.evictAll();
    }

    /**
     * With no target size the decode is not subsampled and the callback's second bitmap is null.
     */
    public Bitmap loadNativeImage(final String path, final NativeImageCallBack mCallBack) {
        return this.loadNativeImage(path, null, mCallBack);
    }

    /**
     * One target size only, so no smaller second bitmap is produced.
     */
    public Bitmap loadNativeImage(final String path, final Point mPoint,
                                  final NativeImageCallBack mCallBack)
    {
        return this.loadNativeImage(path, mPoint, null, mCallBack);
    }

    /**
     * 此方法来加载本地图片，这里的mCallBack是回调接口
     *
     * @param path
     * 本地图片的绝对路径
     * @param mCallBack
     * 当加载完，回调的接口
     * @return 返回内存中缓存的图片
     */
    public Bitmap loadNativeImage(final String path, final Point mPoint,
                                  final Point mPoint2,
                                  final NativeImageCallBack mCallBack)
    {
        // The cache key is the path followed by the target size. For example, "/a.jpg" at 100x200
        // gives "/a.jpg100200", so each size of one file is cached separately. If mPoint is not
        // given, keyValue is the path alone.
        if (mPoint != null) {
            keyValue = path + mPoint.x + mPoint.y;
        }

        // The second key follows the same pattern, for example "/a.jpg5050" for a 50x50 thumbnail.
        if (mPoint2 != null) {
            keyValue1 = path + mPoint2.x + mPoint2.y;
        }

        if (mPoint == null) {
            keyValue = path;
        }
        // Final copies are captured by the Runnable, because the fields may be overwritten by a
        // later call before it runs.
        final String key = keyValue;
        final String key1 = keyValue1;

        // Only the first key decides between the cached path and the background decode.
        Bitmap mBitmap = getBitmapFromMemCache(keyValue);
        // Created on the calling thread, so handleMessage and the callback run on that thread's
        // Looper; slot 0 may be null if decoding failed.
        final Handler mHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Parcelable[] mParcelable = msg.getData()
                        .getParcelableArray("bitmap");
                mCallBack.onImageLoader((Bitmap) mParcelable[0],
                        (Bitmap) mParcelable[1], path);
            }
        };


        if (mBitmap == null) {
            mImageThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Zero sizes make computeScale return 1, so the file is decoded at full
                    // resolution.
                    Bitmap bitmap = decodeThumbBitmapForFile(path,
                            mPoint == null ? 0 : mPoint.x,
                            mPoint == null ? 0 : mPoint.y);
                    // A null result from a failed decode is not cached.
                    addBitmapToMemoryCache(key, bitmap);

                    Parcelable[] mParcelable = new Parcelable[2];
                    mParcelable[0] = bitmap;
                    Bitmap bitmap1;
                    // The small bitmap is scaled from the decoded bitmap, not the file, and is
                    // reused from the cache when already present.
                    if (mPoint2 != null) {
                        bitmap1 = getBitmapFromMemCache(key1);
                        if (bitmap1 == null && bitmap != null) {
                            bitmap1 = decodeThumbBitmapForSmall(bitmap,
                                    mPoint2.x, mPoint2.y);
                            addBitmapToMemoryCache(key1, bitmap1);
                            mParcelable[1] = bitmap1;
                        } else {
                            mParcelable[1] = bitmap1;
                        }

                    } else {
                        mParcelable[1] = null;
                    }

                    // Results go through the Handler so the callback runs on the caller's thread
                    // rather than the worker.
                    Message msg = mHander.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArray("bitmap", mParcelable);
                    msg.setData(bundle);
                    mHander.sendMessage(msg);
                }

            });
        } else {
            // Cache hit: the second bitmap, if needed, is scaled synchronously on the calling
            // thread before the message is posted.
            Parcelable[] mParcelable = new Parcelable[2];
            mParcelable[0] = mBitmap;

            Bitmap bitmap1;
            if (mPoint2 != null) {
                bitmap1 = getBitmapFromMemCache(keyValue1);
                if (bitmap1 == null) {
                    bitmap1 = decodeThumbBitmapForSmall(mBitmap, mPoint2.x,
                            mPoint2.y);
                    addBitmapToMemoryCache(keyValue1, bitmap1);
                    mParcelable[1] = bitmap1;
                } else {
                    mParcelable[1] = bitmap1;
                }
            } else {
                mParcelable[1] = null;
            }

            Message msg = mHander.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putParcelableArray("bitmap", mParcelable);
            msg.setData(bundle);
            mHander.sendMessage(msg);
        }

        // Returns the cached bitmap, or null on a miss; the callback delivers the result in both
        // cases.
        return mBitmap;
    }

    /**
     * Divides both sides by the same integer factor. Example: 1000x800 toward 200x200 gives ratios
     * 5.0 and 4.0, picks 4, and yields 250x200.
     */
    private Bitmap decodeThumbBitmapForSmall(Bitmap bitmap1, int pointx,
                                             int pointy) {
        final int scale = this.computeScale(bitmap1, pointx, pointy);
        return Bitmap.createScaledBitmap(bitmap1, bitmap1.getWidth() / scale,
                bitmap1.getHeight() / scale, false);
    }

    /**
     * Synchronized because the worker thread and callers both write. The first bitmap stored under
     * a key is kept, and later ones are not put.
     */
    private synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap)
    {
        if (getBitmapFromMemCache(key) == null && bitmap != null)
        {
            mMemoryCache.put(key, bitmap);
        }
    }

    private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }


    /**
     * 根据View(主要是ImageView)的宽和高来获取图片的缩略图
     */
    private synchronized Bitmap decodeThumbBitmapForFile(String path,
                                                         int viewWidth, int viewHeight) {
        // 设置为ture只获取图片大小
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight; decodeFile returns no bitmap in this
        // mode.
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, opts);
        // 返回缩放后的尺寸
        final int scale = this.computeScale(opts, viewWidth, viewHeight);
        // 设置为缩放的比例
        opts.inSampleSize = scale;
        // 设置为false,解析图片
        opts.inJustDecodeBounds = false;

        // The second pass really decodes, subsampling by inSampleSize, and returns null if the
        // file cannot be decoded.
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 计算缩放比例
     */
    private int computeScale(BitmapFactory.Options options, int viewWidth,
                             int viewHeight) {
        // A sample size of 1 means no subsampling.
        int inSampleSize = 1;
        // A zero size means no target was given; returning early also avoids dividing by zero.
        if (viewWidth == 0 || viewHeight  == 0) {
            return inSampleSize;
        }
        final int bitmapWidth = options.outWidth;
        final int bitmapHeight = options.outHeight;
        // 假如Bitmap的宽度或高度大于我们设定图片的View的宽高，则计算缩放比例
        if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
            final int widthScale = Math.round((float) bitmapWidth
                    / (float) viewWidth);
            final int heightScale = Math.round((float) bitmapHeight
                    / (float) viewHeight);

            // 为了保证图片不缩放变形，我们取宽高比例最小的那个
            inSampleSize = widthScale < heightScale ? widthScale : heightScale;
        }
        return inSampleSize;
    }

    /**
     * Same choice as the Options version, but it takes the smaller ratio before rounding, and it
     * clamps a rounded 0 to 1 so the division in decodeThumbBitmapForSmall never divides by zero.
     */
    private int computeScale(Bitmap bmp, int viewWidth, int viewHeight) {
        int inSampleSize = 1;
        if (viewWidth == 0 || viewHeight == 0) {
            return inSampleSize;
        }
        final int bitmapWidth = bmp.getWidth();
        final int bitmapHeight = bmp.getHeight();
        // 假如Bitmap的宽度或高度大于我们设定图片的View的宽高，则计算缩放比例
        if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
            final float widthScale = (float) bitmapWidth / viewWidth;
            final float heightScale = (float) bitmapHeight / viewHeight;

            // 为了保证图片不缩放变形，我们取宽高比例最小的那个
            float tmpScale = widthScale < heightScale ? widthScale : heightScale;
            // Example: 600x100 into 500x500 gives ratios 1.2 and 0.2; the minimum 0.2 rounds to 0,
            // so 1 is used.
            if (Math.round(tmpScale) == 0) {
                inSampleSize = 1;
            } else {
                inSampleSize = Math.round(tmpScale);
            }
        }
        return inSampleSize;
    }

    /**
     * 加载本地图片的回调接口
     */
    public interface NativeImageCallBack {
        /**
         * @param bitmap
         *            加载得到的bitmap
         * @param smallBitmap
         *            缩放比较大的缩略图，可能为null
         * @param path
         *            原图的路径
         */
        void onImageLoader(Bitmap bitmap, Bitmap smallBitmap, String path);
    }
}
