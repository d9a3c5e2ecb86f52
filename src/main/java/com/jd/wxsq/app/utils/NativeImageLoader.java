/*
 * Loads local image files as bitmaps off the calling thread and keeps them in a memory cache,
 * optionally also producing a smaller copy. loadNativeImage builds cache keys from the path and
 * requested sizes. It serves hits from the LruCache and hands misses to a single worker thread.
 * The worker decodes a subsampled bitmap from the file and, when a second size is given, scales
 * that bitmap down again. Either way the results reach the caller's NativeImageCallBack through a
 * Handler bound to the calling thread. One shared instance, one cache and one worker serve all
 * callers.
 */
package com.jd.wxsq.app.utils;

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

/**
 * ImageLoader
 */
public class NativeImageLoader {
    /**
     * 调试标签
     */
    private final boolean DEBUG = false;
    private final String TAG = "nick";

    /**
     * LruCache
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * 线程池
     */
    private ExecutorService mImageThreadPool = Executors.newSingleThreadExecutor();

    /**
     * Created eagerly when the class loads, so the cache is sized from the heap limit at that
     * moment and every caller shares it.
     */
    private static NativeImageLoader mInstance = new NativeImageLoader();


    /**
     * Instance fields shared by every call; each call copies them into final locals before the
     * worker runs. keyValue1 is only read when point2 is non-null, so a value left over from an
     * earlier call is not used.
     */
    String keyValue = "";
    String keyValue1 = "";

    /**
     * 最大内存LruCache容量
     */
    int maxMemory;

    /**
     * 单例获得该实例对象
     *
     * @return
     */
    public static NativeImageLoader getInstance() {
        return mInstance;
    }

    /**
     * Cache capacity is counted in kilobytes to match sizeOf: a 64 MB heap limit gives maxMemory
     * 65536 and a cacheSize of 8192 KB.
     */
    private NativeImageLoader() {
        // 获取最大的运行内存
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 用作缓存的内存大小为maxMemory的1/8
        int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Reports each bitmap's pixel memory in KB, the same unit as the capacity. For
                // example, a 1000x1000 ARGB_8888 bitmap has 4000 row bytes, so 4000 * 1000 / 1024
                // = 3906.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * 临时清空mMemoryCache
     */
    public void clearMemoryCache() {
        mMemoryCache.evictAll();
    }

    /**
     * Either bitmap may be null: the big one when decoding fails, the small one when no second
     * size was asked for or no big bitmap exists.
     */
    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bigBitmap, Bitmap smallBitmap, String path);
    }

    /**
     * 该方法会在UI线程中执行，如有需要，请在UI线程中调用
     *
     * @param path
     * @param callback
     * @return
     */
    public Bitmap loadNativeImage(final String path, final NativeImageCallBack callback) {
        return loadNativeImage(path, null, callback);
    }

    /**
     * 该方法会在UI线程中执行，如有需要，请在UI线程中调用
     *
     * @param path
     * @param point      如果为null 则按比例显示
     * @param mCallBack
     * @return
     */
    public Bitmap loadNativeImage(final String path, final Point point, final NativeImageCallBack mCallBack) {
        return loadNativeImage(path, point, null, mCallBack);
    }


    /**
     * 该方法会在UI线程中执行，如有需要，请在UI线程中调用
     *
     * @param path      图片路径
     * @param point     大图标 如果为null 则按比例显示
     * @param point2    二级缓存图标 可以为null
     * @param mCallBack 结果回调接口
     * @return
     */
    public Bitmap loadNativeImage(final String path, final Point point, final Point point2, final NativeImageCallBack mCallBack) {

        // The key joins the path with the width and height, so "/a.jpg" at 300x400 becomes
        // "/a.jpg300400"; the same file at another size is cached separately.
        if (point != null) {
            keyValue = path + point.x + point.y;
        }

        if (point2 != null) {
            keyValue1 = path + point2.x + point2.y;
        }


        // Without a size the image is decoded at full resolution and cached under the bare path.
        if (point == null) {
            keyValue = path;
        }


        Bitmap mBitmap = getBitmapFromMemCache(keyValue);
        final String key = keyValue;
        final String key1 = keyValue1;

        // A Handler made with no Looper argument binds to the calling thread's Looper, so the
        // callback runs on the thread that called this method, and that thread must have a Looper.
        final Handler mHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Parcelable[] mParcelable = msg.getData().getParcelableArray("bitmap");

                mCallBack.onImageLoader((Bitmap) mParcelable[0], (Bitmap) mParcelable[1], path);
            }
        };

        // Cache miss: the decode runs on the single worker, so requests are handled one at a time
        // in the order they were submitted, and the method returns null right away.
        if (mBitmap == null) {
            mImageThreadPool.execute(new Runnable() {
                @Override
                public void run() {

/** 载入大图*/
                    Bitmap mBitmap = decodeThumbBitmapForFile(path, point == null ? 0 : point.x, point == null ? 0 : point.y);
                    // A failed decode yields null, which addBitmapToMemoryCache skips, so the next
                    // request tries the file again.
                    addBitmapToMemoryCache(key, mBitmap);
                    Parcelable[] mParcelable = new Parcelable[]{mBitmap, null};

/** 载入小图*/
                    if (point2 != null) {
                        Bitmap mBitmap1 = getBitmapFromMemCache(key1);
                        // A small copy is derived only from a freshly decoded big bitmap; a cached
                        // small copy is reused, and if both are null the callback gets null.
                        if (mBitmap1 == null && mBitmap != null) {
                            mBitmap1 = decodeThumbBitmapForSmall(mBitmap, point2.x, point2.y);
                            addBitmapToMemoryCache(key1, mBitmap1);
                            mParcelable[1] = mBitmap1;
                        } else {
                            mParcelable[1] = mBitmap1;
                        }
                    } else {
                        mParcelable[1] = null;
                    }

                    Message msg = mHander.obtainMessage();
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelableArray("bitmap", mParcelable);
                    msg.setData(mBundle);
                    mHander.sendMessage(msg);
                }
            });
        } else {
            // Cache hit: any missing small copy is scaled synchronously on the calling thread, but
            // the callback is still delivered later through the Handler rather than directly.
            Parcelable[] mParcelable = new Parcelable[]{mBitmap, null};
/** 载入小图*/
            if (point2 != null) {
                Bitmap mBitmap1 = getBitmapFromMemCache(keyValue1);
                if (mBitmap1 == null) {
                    mBitmap1 = decodeThumbBitmapForSmall(mBitmap, point2.x, point2.y);
                    addBitmapToMemoryCache(keyValue1, mBitmap1);
                    mParcelable[1] = mBitmap1;
                } else {
                    mParcelable[1] = mBitmap1;
                }
            } else {
                mParcelable[1] = null;
            }

 /** 向handle发送数据*/
            Message msg = mHander.obtainMessage();
            Bundle mBundle = new Bundle();
            mBundle.putParcelableArray("bitmap", mParcelable);
            msg.setData(mBundle);
            mHander.sendMessage(msg);
        }
        // The cached big bitmap on a hit, or null on a miss; in both cases the full result comes
        // through the callback.
        return mBitmap;
    }

    /**
     * 从Bitmap等比率压缩为指定宽高的Bitmap
     *
     * @param mBitmap 源Bitmap
     * @param width
     * @param height
     * @return
     */
    private Bitmap decodeThumbBitmapForSmall(Bitmap mBitmap, final int width, final int height) {

        int scale = computeScale(mBitmap, width, height);
        // Both sides are divided by the same whole number, so the aspect ratio is kept. For
        // example, 1000x800 against 200x200 gives scales 5 and 4, so 4 and a 250x200 result.
        Bitmap smallBitmap = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth() / scale, mBitmap.getHeight() / scale, false);
        return smallBitmap;
    }

    /**
     * 向mMemoryCache中增加一个bitmap
     *
     * @param key
     * @param bitmap
     */
    private synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry is never replaced, and null bitmaps are not stored because LruCache
        // rejects null values. The method is synchronized so that the check and the put happen
        // together.
        if (getBitmapFromMemCache(key) == null) {
            if (bitmap != null) {
                mMemoryCache.put(key, bitmap);
            }

        }
    }

    /**
     * 根据key来获取内存中的图片
     *
     * @param key
     * @return
     */
    private Bitmap getBitmapFromMemCache(String key) {

        return mMemoryCache.get(key);
    }

    /**
     * 根据View(主要是ImageView)的宽和高来获取图片的缩略图
     *
     * @param path
     * @param viewWidth
     * @param viewHeight
     * @return
     */
    private synchronized Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight without allocating
        // pixels; the second pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        // 计算缩放比
        options.inSampleSize = computeScale(options, viewWidth, viewHeight);
        // 完整解析图片返回bitmap
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 获取压缩的比率
     *
     * @param options
     * @param viewWidth
     * @param viewHeight
     * @return
     */
    private int computeScale(BitmapFactory.Options options, int viewWidth,
                             int viewHeight) {
        int inSampleSize = 1;
        // A zero target dimension means no size was requested, so the image is decoded at full
        // size.
        if (viewWidth == 0 || viewHeight == 0) {
            return 1;
        } else {
            int bitWidth = options.outWidth;
            int bitHeight = options.outHeight;

            // 用需要的宽高和实际的宽高计算压缩比例
            if (bitWidth > viewWidth || bitHeight > viewHeight) {
                int widthScale = Math.round((float) bitWidth / (float) viewWidth);
                int heightScale = Math.round((float) bitHeight
                        / (float) viewHeight);

                // The smaller ratio is used. For example, 4000x3000 against 1000x1000 gives 4 and
                // 3, so 3.
                inSampleSize = widthScale < heightScale ? widthScale
                        : heightScale;
            }
        }
        return inSampleSize;
    }

    /**
     * 获取压缩的比率
     *
     * @param mBitmap
     * @param viewWidth
     * @param viewHeight
     * @return
     */
    private int computeScale(Bitmap mBitmap, int viewWidth,
                             int viewHeight) {
        int inSampleSize = 1;
        if (viewWidth == 0 || viewHeight == 0) {
            return 1;
        } else {
            int bitWidth = mBitmap.getWidth();
            int bitHeight = mBitmap.getHeight();

            // 用需要的宽高和实际的宽高计算压缩比例
            if (bitWidth > viewWidth || bitHeight > viewHeight) {
                float widthScale = (float) bitWidth / (float) viewWidth;
                float heightScale = (float) (float) bitHeight
                        / (float) viewHeight;
                float tmpScale = (widthScale < heightScale ? widthScale
                        : heightScale);
                // A ratio below 0.5 would round to 0 and divide by zero in
                // decodeThumbBitmapForSmall. For example, 2000x100 against 1000x1000 gives min(2,
                // 0.1) = 0.1, which becomes 1.
                if (Math.round(tmpScale) == 0) {
                    inSampleSize = 1;
                } else {
                    inSampleSize = Math.round(tmpScale);
                }

            }
        }
        return inSampleSize;
    }

}
