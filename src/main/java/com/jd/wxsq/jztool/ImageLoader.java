package com.jd.wxsq.jztool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.jd.wxsq.app.BuildConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * 图片加载，基于 Universal-Image-Loader（UIL）。
 * The shared UIL instance is set up on first use from the context at hand (a view's or the one
 * passed in). Plain file paths ("/sdcard/a.jpg") are loaded as file:// and protocol-relative
 * urls ("//host/a.jpg") as http:. Memory caching follows BuildConfig.DISABLE_MEMORY_CACHE.
 */
public class ImageLoader {

    /** 显示结果回调，在主线程调用 */
    public interface DisplayListener {
        void onJzLoadCompleted(String imageUri, ImageView view, Bitmap loadedImage);

        void onJzLoadFailed(String imageUri, ImageView view);
    }

    /**
     * 加载结果回调。On failure the bitmap is the failure image given to loadImage (or null when
     * there is none), so the caller always goes on.
     */
    public interface LoadImageListener {
        void onLoadingComplete(Bitmap loadedImage);
    }

    private static final ImageLoader sInstance = new ImageLoader();

    public static ImageLoader getInstance() {
        return sInstance;
    }

    private ImageLoader() {
    }

    private static com.nostra13.universalimageloader.core.ImageLoader uil(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        synchronized (ImageLoader.class) {
            if (!loader.isInited()) {
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                        .threadPoolSize(3)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .diskCacheSize(50 * 1024 * 1024)
                        .build();
                loader.init(config);
            }
        }
        return loader;
    }

    private static String normalize(String uri) {
        if (uri == null || uri.length() == 0) {
            return uri;
        }
        if (uri.startsWith("//")) {
            return "http:" + uri;
        }
        if (uri.startsWith("/")) {
            return "file://" + uri;
        }
        return uri;
    }

    private static DisplayImageOptions.Builder options() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(!BuildConfig.DISABLE_MEMORY_CACHE)
                .cacheOnDisk(true)
                .considerExifParams(true);
    }

    private static DisplayImageOptions options(int stubRes, int emptyRes, int failRes) {
        return options()
                .showImageOnLoading(stubRes)
                .showImageForEmptyUri(emptyRes)
                .showImageOnFail(failRes)
                .build();
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, options().build(), null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayListener listener) {
        displayImage(uri, imageView, options().build(), listener);
    }

    public void displayImage(String uri, ImageView imageView, int stubRes, int emptyRes, int failRes) {
        displayImage(uri, imageView, options(stubRes, emptyRes, failRes), null);
    }

    public void displayImage(String uri, ImageView imageView, int stubRes, int emptyRes, int failRes, DisplayListener listener) {
        displayImage(uri, imageView, options(stubRes, emptyRes, failRes), listener);
    }

    /** As displayImage, the image fading in once loaded. */
    public void crossFadeDisplayImage(String uri, ImageView imageView, int stubRes, int emptyRes, int failRes, DisplayListener listener) {
        DisplayImageOptions.Builder builder = options().showImageOnLoading(stubRes).showImageForEmptyUri(emptyRes).showImageOnFail(failRes);
        displayImage(uri, imageView, builder.displayer(new FadeInBitmapDisplayer(300)).build(), listener);
    }

    public void displayImageCenterCrop(String uri, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        displayImage(uri, imageView, options().build(), null);
    }

    private void displayImage(final String uri, final ImageView imageView, DisplayImageOptions options, final DisplayListener listener) {
        SimpleImageLoadingListener uilListener = null;
        if (listener != null) {
            uilListener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null) {
                        listener.onJzLoadFailed(uri, imageView);
                    } else {
                        listener.onJzLoadCompleted(uri, imageView, loadedImage);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    listener.onJzLoadFailed(uri, imageView);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    listener.onJzLoadFailed(uri, imageView);
                }
            };
        }
        uil(imageView.getContext()).displayImage(normalize(uri), imageView, options, uilListener);
    }

    public void loadImage(Context context, String uri, int stubRes, int emptyRes, int failRes, LoadImageListener listener) {
        loadImage(context, uri, null, stubRes, emptyRes, failRes, listener);
    }

    public void loadImage(final Context context, String uri, ImageSize size, int stubRes, int emptyRes, final int failRes,
                          final LoadImageListener listener) {
        com.nostra13.universalimageloader.core.assist.ImageSize target = size == null ? null
                : new com.nostra13.universalimageloader.core.assist.ImageSize(size.getWidth(), size.getHeight());
        final Context appContext = context.getApplicationContext();
        uil(context).loadImage(normalize(uri), target, options(stubRes, emptyRes, failRes), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (listener != null) {
                    listener.onLoadingComplete(loadedImage != null ? loadedImage : decode(appContext, failRes));
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (listener != null) {
                    listener.onLoadingComplete(decode(appContext, failRes));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (listener != null) {
                    listener.onLoadingComplete(decode(appContext, failRes));
                }
            }
        });
    }

    private static Bitmap decode(Context context, int resId) {
        return resId == 0 ? null : BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Loads on the calling thread; null when the image cannot be had.
     */
    public Bitmap loadImageSync(Context context, String uri) {
        return uil(context).loadImageSync(normalize(uri), options().build());
    }

    /**
     * As loadImageSync, but always fetched anew and kept in no cache.
     */
    public Bitmap loadImageSyncSkipCache(Context context, String uri) {
        DisplayImageOptions options = options().cacheInMemory(false).cacheOnDisk(false).build();
        String normalized = normalize(uri);
        com.nostra13.universalimageloader.core.ImageLoader loader = uil(context);
        if (normalized != null && normalized.length() > 0) {
            MemoryCacheUtils.removeFromCache(normalized, loader.getMemoryCache());
            DiskCacheUtils.removeFromCache(normalized, loader.getDiskCache());
        }
        return loader.loadImageSync(normalized, options);
    }

    public void clearMemoryCache(Context context) {
        uil(context).clearMemoryCache();
    }

    /** 列表滚动时暂停加载 */
    public void pause(Context context) {
        uil(context).pause();
    }

    public void resume(Context context) {
        uil(context).resume();
    }
}
