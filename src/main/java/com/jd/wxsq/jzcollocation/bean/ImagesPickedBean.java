package com.jd.wxsq.jzcollocation.bean;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.utils.NativeImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagesPickedBean {
    private static ImagesPickedBean instance = null;
    /**最大图片数量*/
    private final int imagesMaxCounts = 7;
    /**路径列表*/
    private final List<String> imagesPath = new ArrayList<String>();
    /**存储大图*/
    private final Map<String, Bitmap> bigBigBitmapMap = new HashMap<String, Bitmap>();
    /**存储小图*/
    private final Map<String, Bitmap> smallBitmapMap = new HashMap<String, Bitmap>();
    /**重新替换草稿纸时的URL*/
    public String replace_Url = null;
    /**编辑你拥有的 预留*/
    public String edit_photo_replace_Url = null;
    /**NativeImageLoader*/
    private final NativeImageLoader mNativeImageLoader = NativeImageLoader.getInstance();
    /**
     * Target sizes used for loading (big) and for the thumbnail (small); setPickImagePoint doubles
     * both on wide screens.
     */
    private Point mBigPoint = new Point(360, 480);
    private Point mSmallPoint = new Point(180, 240);
    /**
     * Built once in the constructor: RGB_565 bitmaps scaled exactly to the requested size, cached
     * in memory, with a placeholder drawable for empty or failed URIs.
     */
    private final DisplayImageOptions options;

    private ImagesPickedBean() {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    /*双重检查锁的单例*/
    public static ImagesPickedBean getInstance() {
        // The unsynchronized first check skips locking once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ImagesPickedBean.class) {//同步代码块
                if (instance == null) {
                    instance = new ImagesPickedBean();
                }
            }
        }
        return instance;
    }

    /**
     * An inner class, so it writes straight into the enclosing singleton's path list and bitmap
     * maps.
     */
    private class ImageLoadingListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (imageUri.startsWith("file://")) {
                imageUri = imageUri.substring(7);
            }
            // A path deleted before its load finished is no longer listed; its bitmap is then
            // recycled rather than stored.
            if (imagesPath.contains(imageUri)) {
                putBigMapData(imageUri, loadedImage);
                // The thumbnail is scaled from the freshly loaded large bitmap, not loaded from
                // disk again.
                putSmallMapData(imageUri, decodeThumbBitmapForSmall(loadedImage, mSmallPoint.x, mSmallPoint.y));
            } else {
                if (!loadedImage.isRecycled()) {
                    loadedImage.recycle();
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            if (imageUri.startsWith("file://")) {
                imageUri = imageUri.substring(7);
            }
            // Dropping the failed path lowers the count, so isReadyToMatch can still become true
            // for the remaining images.
            imagesPath.remove(imageUri);
        }
    }

    /**
     * Only widths above 900 change the sizes; smaller widths leave whatever is set, so a switch to
     * the larger sizes is never undone. Loads already started keep their old size.
     */
    public void setPickImagePoint(int ScreemWidth) {
        if (ScreemWidth > 900) {
            mBigPoint = new Point(720, 960);
            mSmallPoint = new Point(360, 480);
        }
    }

    public List<String> getImagesPath() {
        return imagesPath;
    }

    /**
     * 是否存在了这个图片啦，免的重复添加
     */
    public boolean isContains(String path) {
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        return imagesPath.contains(path);
    }

    /**
     * 重新调整bitmap 大小
     */
    private Bitmap decodeThumbBitmapForSmall(Bitmap b1, int width, int height) {
        int obWidth = b1.getWidth();
        int obHeight = b1.getHeight();
        // Both dimensions are divided by the same integer factor. For 720x960 toward 180x240:
        // sx = 4, sy = 4, and the smaller, 4, gives 180x240.
        int scaleSize = computeScale(b1, width, height);
        return Bitmap.createScaledBitmap(b1, obWidth / scaleSize, obHeight / scaleSize, false);
    }

    /**
     * Returns 1 when a target is zero or the bitmap already fits both targets. Otherwise the
     * smaller ratio is used, so one side may stay above its target: 720x480 toward 180x240 gives
     * sx = 4, sy = 2 and a factor of 2, giving 360x240.
     */
    private int computeScale(Bitmap bitmap, int width, int height) {
        int inSampleSize = 1;
        if (width == 0 || height == 0) {
            return inSampleSize;
        }
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        if (bWidth > width || bHeight > height) {
            float sx = (float) bWidth / width;
            float sy = (float) bHeight / height;
            float scale = sx < sy ? sx : sy;
            // A scale below 0.5 rounds to 0. It is forced to 1 so the division above cannot be by
            // zero; for example, 200x50 toward 180x240 gives sx = 1.11 and sy = 0.21.
            inSampleSize = Math.round(scale) == 0 ? 1 : Math.round(scale);
        }
        return inSampleSize;
    }


    /**
     * 添加图片的路径
     */
    synchronized public int addImagesPath(String path) {
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        // Adds while fewer than imagesMaxCounts + 1 paths are held: with 7, an eighth add returns
        // 0 and a ninth returns -1.
        if (imagesPath.size() < imagesMaxCounts + 1) {
            imagesPath.add(path);
            // Loading is asynchronous, so 0 is returned before either bitmap is stored.
            ImageLoader.getInstance().loadImage("file://" + path, new ImageSize(mBigPoint.x, mBigPoint.y),
                    options, new ImageLoadingListener());
            return 0;
        }
        return -1;
    }

    /**
     * 获取大图片对象
     */
    public Bitmap getBigBitmap(String path) {
        return bigBigBitmapMap.get(path);
    }

    /**
     * 获取小图片对象
     */
    public Bitmap getSmallBitmap(String path) {
        return smallBitmapMap.get(path);
    }

    /**
     * 删除照片，并且清理图片内容
     */
    synchronized public void deleteImagesPath(String path) {
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        // The map entries are removed without recycling their bitmaps.
        imagesPath.remove(path);
        bigBigBitmapMap.remove(path);
        smallBitmapMap.remove(path);
    }

    /**
     * 获取当前图片的个数
     */
    public int getImageCounts() {
        return imagesPath.size();
    }

    /**
     * 获取图片最大个数
     */
    public int getImagesMaxCounts() {
        return imagesMaxCounts;
    }

    /**
     * Only bitmaps whose paths are still listed get recycled, before all three collections are
     * emptied. The loader's memory cache is cleared too, so a later pick of the same photo does
     * not get a recycled bitmap back.
     */
    public void cleanAllPickedImages() {
        mNativeImageLoader.clearMemoryCache();
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().clearMemoryCache();
        for (int i = 0; i < imagesPath.size(); i++) {
            if (bigBigBitmapMap.get(imagesPath.get(i)) != null && !bigBigBitmapMap.get(imagesPath.get(i)).isRecycled()) {
                bigBigBitmapMap.get(imagesPath.get(i)).recycle();//内存释放
            }
            if (smallBitmapMap.get(imagesPath.get(i)) != null && !smallBitmapMap.get(imagesPath.get(i)).isRecycled()) {
                smallBitmapMap.get(imagesPath.get(i)).recycle();//内存释放
            }
        }
        imagesPath.clear();
        smallBitmapMap.clear();
        bigBigBitmapMap.clear();
        // Only replace_Url is reset; edit_photo_replace_Url keeps its value.
        replace_Url = null;
        // Only a request; the runtime may ignore it.
        System.gc();
    }

    /**
     * Synchronized on the singleton, like add and delete, so listener callbacks cannot write the
     * maps while those methods run.
     */
    synchronized private void putBigMapData(String key, Bitmap value) {
        bigBigBitmapMap.put(key, value);
    }

    synchronized private void putSmallMapData(String key, Bitmap value) {
        smallBitmapMap.put(key, value);
    }

    /**
     * 检测图片缓存是否和图片列表一致
     */
    public boolean isReadyToMatch() {
        //校验合法性
        return (imagesPath.size() == bigBigBitmapMap.size()) && (imagesPath.size() == smallBitmapMap.size());
    }

    public String getImageUrl(int index) {
        return imagesPath.get(index);
    }
}
