package com.jd.wxsq.app.bean;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.utils.NativeImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片选择器主业务
 */
public class ImagesPickedBean {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static ImagesPickedBean instance = null;
	// 已经选择的图片集合
	private final List<String> imagesPath = new ArrayList<String>();
	// 图片最大个数
	private final int imagesMaxCounts = 7;
	// 大图缓存(新)
	private final Map<String, SoftReference<Bitmap>> softBigBitmapMap = new HashMap<String, SoftReference<Bitmap>>();
	// 小图缓存(新)
	private final Map<String, SoftReference<Bitmap>> softSmallBitmapMap = new HashMap<String, SoftReference<Bitmap>>();

	// 大图缓存
	private final Map<String, Bitmap> bBitmapMap = new HashMap<String, Bitmap>();
	// 小图缓存
	private final Map<String, Bitmap> sBitmapMap = new HashMap<String, Bitmap>();

	/**
	 * Written only by the load callbacks: -1 after a failed load, 0 after a completed one; the
	 * return value of addImagesPath does not wait for it.
	 */
	private int ret = 0;// 成功为0失败为-1
	// 选择匹配图的临时Url一张图片的情况下
	public String replace_Url = null;
	
	/**
	 * Unlike replace_Url, cleanAllPickedImages leaves this value unchanged.
	 */
	public String edit_photo_replace_Url = null;

	/**
	 * Fetched once here and used only to clear its memory cache in cleanAllPickedImages.
	 */
	private final NativeImageLoader mNativeImageLoader;

	/**
	 * Target size passed to the image loader for the big bitmap.
	 */
	private final Point mBigPoint = new Point(360, 480);
	/**
	 * Limits for the thumbnail that decodeThumbBitmapForSmall derives from the big bitmap; each
	 * side is half of mBigPoint.
	 */
	private final Point mSmallPoint = new Point(180, 240);

	
	/**
	 * Used for every addImagesPath request: RGB_565 takes 2 bytes per pixel instead of the 4 of
	 * ARGB_8888, and empty_photo is shown for an empty or failed URI.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(R.drawable.empty_photo)
			.resetViewBeforeLoading(true).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();

	public ImagesPickedBean() {
		mNativeImageLoader = NativeImageLoader.getInstance();
	}

	/**
	 * The lock is taken only while instance is still null; the inner check stops two threads that
	 * both passed the outer check from each creating an object.
	 */
	public static ImagesPickedBean getInstance() {
		if (instance == null) {
			synchronized (ImagesPickedBean.class) {
				if (instance == null) {
					instance = new ImagesPickedBean();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the live list rather than a copy, so changes by callers alter the picked set and the
	 * counts that addImagesPath and isReadyToMatch rely on.
	 */
	public List<String> getImagesPath() {
		return imagesPath;
	}

	public boolean isContains(String key_) {
		// 去掉本地文件前缀
		if (key_.startsWith("file://")) {
			key_ = key_.substring(7);
		}
		return imagesPath.contains(key_);
	}

	/**
	 * Both sides are divided by the same integer factor from computeScale, so the aspect ratio is
	 * kept; filter false gives nearest-neighbour scaling.
	 */
	private Bitmap decodeThumbBitmapForSmall(Bitmap BigBitmap, int WidthLimit,
			int HeightLimit) {
		int rate = computeScale(BigBitmap, WidthLimit, HeightLimit);
		final Bitmap decodeBitmap = Bitmap.createScaledBitmap(BigBitmap,
				BigBitmap.getWidth() / rate, BigBitmap.getHeight() / rate,
				false);
		return decodeBitmap;
	}

	// 压缩图片
	private int computeScale(Bitmap bigbBitmap, int viewWidth, int viewHeight) {
		int inSampleSize = 1;
		// Returns factor 1 rather than dividing by a zero limit.
		if (viewWidth == 0 || viewHeight == 0) {
			return inSampleSize;
		}
		int bitmapWidth = bigbBitmap.getWidth();
		int bitmapHeight = bigbBitmap.getHeight();
		if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
			float widthScale = (float) bitmapWidth / viewWidth;
			float heightScale = (float) bitmapHeight / viewHeight;
			float tmpScale = widthScale < heightScale ? widthScale
					: heightScale;
			// Happens when only one side exceeds its limit: 200x100 against 180x240 gives ratios
			// 1.11 and 0.42, the minimum rounds to 0, and the integer division by rate in
			// decodeThumbBitmapForSmall would throw; factor 1 is used instead.
			if (Math.round(tmpScale) == 0) {
				inSampleSize = 1;
			} else {
				inSampleSize = Math.round(tmpScale);
			}
		}

		return inSampleSize;
	}

	/**
	 * 使用二次压缩，减少内存占用
	 * 
	 * @param key_
	 * @return 0成功 -1失败
	 */
	public synchronized int addImagesPath(String key_) {
		if (key_.startsWith("file://")) {
			key_ = key_.substring(7);
		}
		// Admits a path while the list holds fewer than imagesMaxCounts + 1 entries, so it can
		// reach 8; a path already in the list is added again.
		if (imagesPath.size() < imagesMaxCounts + 1) {
			// The path counts as picked before its bitmaps exist, so getImageCounts rises at once
			// while isReadyToMatch stays false until the callback caches both.
			imagesPath.add(key_);
			// 异步加载多种尺寸Bitmap(重要思想:按应用范围大小载入合适的bitmap)

			ImageLoader.getInstance().loadImage("file://" + key_,
					new ImageSize(mBigPoint.x, mBigPoint.y), options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							Log.i("pickdev","onLoadingFailed");
							if (imageUri.startsWith("file://")) {
								imageUri = imageUri.substring(7);
							}
							// Undoes the add, removing the first matching entry, so the count and
							// isReadyToMatch stay in step with the maps.
							imagesPath.remove(imageUri);
							ret = -1;
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (imageUri.startsWith("file://")) {
								imageUri = imageUri.substring(7);
							}
							// 只缓存仍在选择集合中的图片
							if (imagesPath.contains(imageUri)) {
								putBigMapData(imageUri, loadedImage);
								// The thumbnail is scaled from the bitmap already loaded, not
								// fetched by a second request.
								Bitmap sloadImag = decodeThumbBitmapForSmall(
										loadedImage, mSmallPoint.x,
										mSmallPoint.y);
								putSmallMapData(imageUri, sloadImag);
							} else {
								// 回收图片
								if (!loadedImage.isRecycled()) {
									loadedImage.recycle();
								}
							}
							ret = 0;
						}
					});
			// 0 means only that the request was queued; a later failure shows only through ret and
			// the removal of the path.
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * 得到大图
	 * 
	 * @param key_
	 * @return
	 */
	public Bitmap getBigBitmap(String key_) {
		return softBigBitmapMap.get(key_).get();
	}

	/**
	 * 得到小图
	 * 
	 * @param key_
	 * @return
	 */
	public Bitmap getSmallBitmap(String key_) {
		// Same key rules as getBigBitmap, reading the thumbnail map.
		return softSmallBitmapMap.get(key_).get();
	}

	/**
	 * Same prefix stripping and result as isContains.
	 */
	public boolean is_picked(String key_) {
		if (key_.startsWith("file://")) {
			key_ = key_.substring(7);
		}
		return imagesPath.contains(key_);
	}

	/**
	 * 删除图片及其缓存
	 * 
	 * @param key_
	 */
	public synchronized void deleteImagesPath(String key_) {
		if (key_.startsWith("file://")) {
			key_ = key_.substring(7);
		}
		// Removes the path from the list and all four maps without recycling its bitmaps; a load
		// still running for it will find the path gone and recycle its result.
		bBitmapMap.remove(key_);
		sBitmapMap.remove(key_);
		imagesPath.remove(key_);
		softBigBitmapMap.remove(key_);
		softSmallBitmapMap.remove(key_);
	}

	/**
	 * 得到已经选择图片数量
	 * 
	 * @return
	 */
	public int getImageCounts() {
		return imagesPath.size();
	}

	/**
	 * 返回最大图片数量
	 * 
	 * @return
	 */
	public int getImagesMaxCounts() {
		return imagesMaxCounts;
	}

	/**
	 * Recycles the big and small bitmap of each picked path that has one cached, then empties the
	 * list and all four maps.
	 */
	public void cleanAllPickedImages() {
		// 清除内存缓存
		mNativeImageLoader.clearMemoryCache();

		// bitmap釋放
		// Bitmaps are recycled before the maps are cleared, because once the keys are gone nothing
		// here can reach them.
		for (int i = 0; i < imagesPath.size(); i++) {
			// 强制释放
			if (softBigBitmapMap.get(imagesPath.get(i)) != null
					&& !softBigBitmapMap.get(imagesPath.get(i)).get()
							.isRecycled()) {
				// The strong copy in bBitmapMap keeps the bitmap reachable, so get() on its soft
				// reference returns it.
				softBigBitmapMap.get(imagesPath.get(i)).get().recycle();
			}
			if (softSmallBitmapMap.get(imagesPath.get(i)) != null
					&& !softSmallBitmapMap.get(imagesPath.get(i)).get()
							.isRecycled()) {
				softSmallBitmapMap.get(imagesPath.get(i)).get().recycle();

			}
		}
		imagesPath.clear();
		bBitmapMap.clear();
		sBitmapMap.clear();
		softSmallBitmapMap.clear();
		softBigBitmapMap.clear();
		// Only replace_Url is reset here.
		replace_Url = null;
		// 直接回收图片内存
		System.gc();
	}

	/**
	 * Stores the bitmap under one key in both maps; the strong entry in bBitmapMap keeps it
	 * reachable, so the soft reference is not cleared while that entry exists.
	 */
	private synchronized void putBigMapData(String key_, Bitmap bitmap_) {
		SoftReference<Bitmap> softref = new SoftReference<Bitmap>(bitmap_);
		softBigBitmapMap.put(key_, softref);
		bBitmapMap.put(key_, softref.get());
	}

	/**
	 * Same pairing as putBigMapData, for the thumbnail maps.
	 */
	private synchronized void putSmallMapData(String key_, Bitmap bitmap_) {
		SoftReference<Bitmap> softref = new SoftReference<Bitmap>(bitmap_);
		softSmallBitmapMap.put(key_, softref);
		sBitmapMap.put(key_, softref.get());
	}

	/**
	 * Equal sizes are read as each picked path having both bitmaps; a path added twice counts
	 * twice in the list but once in each map, and with nothing picked the result is true.
	 */
	public boolean isReadyToMatch() {
		return imagesPath.size() == softBigBitmapMap.size()
				&& (imagesPath.size() == softSmallBitmapMap.size());
	}

	/**
	 * 得到图片的地址
	 * @param index
	 * @return
	 */
	public String getImageUrl(int index) {
		// Indices follow pick order; a failed load or a delete shifts later indices down by one.
		return imagesPath.get(index);
	}

}
