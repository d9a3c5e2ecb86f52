// Stand-in for xUtils' BitmapUtils (com.lidroid.xutils, not served by any registry), written from
// its callers in the wardrobe screens: display() hands the image on to the app's
// Universal-Image-Loader wrapper (jztool.ImageLoader, which also reads plain file paths), with the
// configured failure image.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.jd.wxsq.jztool.ImageLoader;

public class BitmapUtils {

    private int mLoadFailedImage = 0;

    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        mLoadFailedImage = resId;
        return this;
    }

    public void display(ImageView container, String uri) {
        ImageLoader.getInstance().displayImage(uri, container, 0, mLoadFailedImage, mLoadFailedImage);
    }
}
