/*
 * Decodes local image files into bitmaps, either at full size or downsampled to a target size.
 * When asked, it also makes a smaller copy scaled from the first. Both go into an LRU memory cache
 * keyed by path plus width and height. On a cache hit the result is posted at once through a
 * Handler. On a miss the file is decoded on one background thread, which posts back to the calling
 * thread. The cached bitmap, or null on a miss, is also returned directly. Either way, the
 * callback fires once per call with both bitmaps and the path.
 */
package com.jd.wxsq.jzcollocation.utils;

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

    /**
     * Sizes are counted in kilobytes, as sizeOf defines, so they are compared with a limit that is
     * also in KB.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * Created eagerly when the class loads, so every caller shares one cache and one decode
     * thread.
     */
    private static NativeImageLoader mInstance = new NativeImageLoader();
    private final boolean DEBUG = false;
    private final String TAG = "nick";
    /**
     * A single thread means file decodes run one at a time, in the order they were asked for.
     */
    private ExecutorService mImageThreadPool = Executors.newSingleThreadExecutor();
    int maxMemory;
    private NativeImageLoader() {
        //获取应用程序最大可用内存
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // For example, a 256 MB heap is 262144 KB, which gives a cache limit of 32768 KB.
        int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            // For example, a 1000x1000 ARGB_8888 bitmap has 4000 row bytes, so it counts as
            // 4000*1000/1024 = 3906 KB.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                //返回多少个KB
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public static NativeImageLoader getInstance() {
        return mInstance;
    }

    /**
     * 清除缓存
     */
    public void clearMemoryCache() {
        mMemoryCache.evictAll();
    }


    /**
     * 加载本地图片，不压缩
     */
    public Bitmap loadNativeImage(String path, final NativeImageCallBack mCallBack) {
        return loadNativeImage(path, null, mCallBack);
    }

    /**
     * 此方法来加载本地图片，这里的mPoint是用来封装ImageVIew的宽和高，我们会根据ImageView控件的大小来缩放bitmap
     *
     * @param path
     * @param mCallBack
     * @return 先从缓存中获取bitmap 如果没有就从sd卡中获取 回调接口
     */
    public Bitmap loadNativeImage(final String path, final Point mPoint, final NativeImageCallBack mCallBack) {
        return loadNativeImage(path, mPoint, null, mCallBack);
    }

    /**
     * These fields are shared by all calls and overwritten each time. Each call copies them into
     * final locals before handing work to the background thread.
     */
    String keyValue = "";
    String keyValue1 = "";

    /**
     * 此方法来加载本地图片，这里的mPoint是用来封装ImageVIew的宽和高，我们会根据ImageView控件的大小来缩放bitmap，
     * mPoint2不为空时再生成一张缩小的图片，一并回调
     *
     * @param path
     * @param mCallBack
     * @return 先从缓存中获取bitmap 如果没有就从sd卡中获取 回调接口
     */
    public Bitmap loadNativeImage(final String path, final Point mPoint, final Point mPoint2, final NativeImageCallBack mCallBack) {
        if(mPoint != null) {
            // Path, width and height are joined with no separator; for example, "/a.png" at
            // 200x300 gives "/a.png200300".
            keyValue =path+ mPoint.x + mPoint.y;
        }
        if(mPoint2 !=null) {
            keyValue1 =path+ mPoint2.x + mPoint2.y;
        }
        // When no main size is requested, the key is the bare path.
        if(mPoint==null) {
            keyValue =path;
        }
        //先获取内存中的Bitmap
        final Bitmap mBitmap = getBitmapFromMemCache(keyValue);
        final String key = keyValue;
        final String key1 = keyValue1;

        // The no-argument Handler binds to the calling thread's Looper, so the callback runs on
        // that thread. Calling from a thread without a Looper throws.
        final Handler mHander = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Parcelable[] mParcelable = msg.getData().getParcelableArray("bitmap");
                // Slot 1 is null when no second size was asked for, or when decoding failed.
                mCallBack.onImageLoader((Bitmap) mParcelable[0], (Bitmap) mParcelable[1], path);
            }
        };

        //若该Bitmap不在内存缓存中，则启用后台线程去加载本地Bitmap
        if (mBitmap == null) {
            mImageThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // A null target passes 0x0, which computeScale turns into a scale of 1, a
                    // full-size decode.
                    Bitmap bitmap = decodeThumbBitmapForFile(path, mPoint == null ? 0 : mPoint.x, mPoint == null ? 0 : mPoint.y);
                    //添加到内存缓存中
                    addBitmapToMemoryCache(key, bitmap);
                    Parcelable[] mParcelable = new Parcelable[2];
                    mParcelable[0] = bitmap;
                    if(mPoint2 != null) {
                        Bitmap bitmap2 = getBitmapFromMemCache(key1);
                        // If the file did not decode, bitmap is null and the else branch passes a
                        // null (or any cached) second bitmap.
                        if (bitmap2 == null && bitmap != null) {
                            bitmap2 = decodeThumbBitmapForSmall((Bitmap) mParcelable[0], mPoint2.x, mPoint2.y);
                            addBitmapToMemoryCache(key1, bitmap2);
                            mParcelable[1] = bitmap2;
                        }else {
                            mParcelable[1] = bitmap2;
                        }
                    }else {
                        mParcelable[1] = null;
                    }
                    Message msg = mHander.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArray("bitmap", mParcelable);
                    msg.setData(bundle);
                    mHander.sendMessage(msg);
                }
            });
        } else {
            // A hit still goes through the Handler, so the callback comes after this method
            // returns, not during it.
            Parcelable[] mParcelable = new Parcelable[2];
            mParcelable[0] = mBitmap;
            if(mPoint2 != null) {
                Bitmap bitmap2 = getBitmapFromMemCache(keyValue1);
                if (bitmap2 == null) {
                    bitmap2 = decodeThumbBitmapForSmall((Bitmap) mParcelable[0], mPoint2.x, mPoint2.y);
                    addBitmapToMemoryCache(keyValue1, bitmap2);
                    mParcelable[1] = bitmap2;
                }else {
                    mParcelable[1] = bitmap2;
                }
            }else {
                mParcelable[1] = null;
            }
            Message msg = mHander.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putParcelableArray("bitmap", mParcelable);
            msg.setData(bundle);
            mHander.sendMessage(msg);
        }

        // On a miss this is null, and the decoded bitmap arrives only through the callback.
        return mBitmap;
    }
    private Bitmap decodeThumbBitmapForSmall(Bitmap bitmap, int maxWidth, int maxHeight) {
        int mScale = computeScale(bitmap, maxWidth, maxHeight);
        // Integer division; for example, 1000x800 with scale 3 becomes 333x266.
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() /mScale, bitmap.getHeight() / mScale, false);
        return bitmap;
    }

    /**
     * 往内存缓存中添加Bitmap
     * @param key
     * @param bitmap
     */
    private synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Works as put-if-absent under the instance lock, so the first bitmap stored for a key is
        // kept and later ones are dropped.
        if (getBitmapFromMemCache(key) == null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 根据key来获取内存中的图片
     * @param key
     * @return
     */
    private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
    /**
     * 根据View(主要是ImageView)的宽和高来获取图片的缩略图
     *
     * @param pathName
     * @param viewWidth
     * @param viewHeight
     * @return
     */
    private synchronized Bitmap decodeThumbBitmapForFile(String pathName, int viewWidth, int viewHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

        // Android's decoder treats inSampleSize as a power of two and rounds down, so a scale of 5
        // decodes at 1/4.
        options.inSampleSize = computeScale(options, viewWidth, viewHeight);

        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(pathName, options);
        return bitmap;
    }
    /**
     * 根据图片原始宽高和目标宽度计算采样率
     *
     * @param options
     * @param w
     * @param h
     * @return
     */
    private int computeScale(BitmapFactory.Options options, int w, int h) {
        // A zero target side means no downsampling.
        if(w == 0 || h == 0) {
            return 1;
        }
        int initalWidth = options.outWidth;
        int initalHeight = options.outHeight;
        int scale = 1;

        // Scaling applies only when the image is larger than the target on at least one side.
        // Rounding can still give 1, for example at 1.4 times the target.
        if (initalWidth > w || initalHeight > h) {
            int widthScale = Math.round((float) initalWidth / (float)w);
            int heightScale = Math.round((float) initalHeight / (float)h);

            // The smaller of the two rounded ratios is used, so the result stays at least about w
            // or h on one side. For example, 1000x3000 against 200x200 gives ratios 5 and 15, so
            // the scale is 5.
            if (widthScale < heightScale)
                scale = widthScale;
            else
                scale = heightScale;
        }
        return scale;
    }

    /**
     * 根据Bitmap宽高和目标宽度计算缩放比例，最小为1
     */
    private int computeScale(Bitmap bitmap, int w, int h) {

        if(w == 0 || h == 0) {
            return 1;
        }
        int initalWidth = bitmap.getWidth();
        int initalHeight = bitmap.getHeight();
        int scale = 1;
        float tmpScale = 1;

        // Unlike the Options version, the ratios stay floats until the smaller one is rounded, and
        // the result is used as an exact divisor.
        if (initalWidth > w || initalHeight > h) {
            float widthScale = (float)initalWidth / (float)w;
            float heightScale = (float)initalHeight / (float)h;

            if (widthScale < heightScale)
                tmpScale = widthScale;
            else
                tmpScale = heightScale;
            // A ratio below 0.5 rounds to 0 and is raised to 1. For example, 100x2000 against
            // 300x300 gives ratios 0.33 and 6.67; 0.33 rounds to 0, so the scale is 1.
            if(Math.round(tmpScale) == 0) {
                scale = 1;
            }else {
                 scale = Math.round(tmpScale);
            }
        }
        return scale;
    }
    /**
     * 加载本地图片的回调接口
     */
    public interface NativeImageCallBack {
        /**
         * 当子线程加载完了本地的图片，将Bitmap和图片路径回调在此方法中
         *
         * @param bitmap
         * @param path
         */
        public void onImageLoader(Bitmap bitmap, Bitmap middleB,String path);
    }
}
