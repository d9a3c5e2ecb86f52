// Small working replacement for xUtils (com.lidroid.xutils, not served by any registry): the image
// loading members the app calls, handed on to Universal-Image-Loader. A plain file path is loaded
// from the file, anything else as a URL.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {
    private final Context mContext;
    private int mLoadFailedImage;

    public BitmapUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        mLoadFailedImage = resId;
        return this;
    }

    public void display(ImageView container, String uri) {
        ImageLoader loader = ImageLoader.getInstance();
        synchronized (BitmapUtils.class) {
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(mContext));
            }
        }
        if (uri != null && uri.startsWith("/")) {
            uri = "file://" + uri;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(mLoadFailedImage)
                .showImageForEmptyUri(mLoadFailedImage)
                .build();
        loader.displayImage(uri, container, options);
    }
}
