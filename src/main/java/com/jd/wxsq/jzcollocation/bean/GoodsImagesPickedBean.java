/*
 * Keeps the app-wide collage state: the ordered layers of goods images on the draw board, a bitmap
 * cache keyed by image path with reference counts, and an undo/redo history of layer snapshots.
 * Images enter through the two add methods, which load the file asynchronously, register the
 * bitmap, give the bean the next numId and append it under the write lock before notifying
 * listeners; copy adds a clone that reuses an already cached bitmap. List order is drawing order:
 * index 0 is the bottom layer and the last entry the top. saveCurrentStatus stores deep-cloned
 * snapshots by step number, drawback/forward rebuild the live list from them, and reference counts
 * decide when a cached bitmap is dropped.
 */
package com.jd.wxsq.jzcollocation.bean;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.google.gson.annotations.Expose;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzui.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 负责加载，展示商品图片，以及draw board显示的数据
 *
 */
public class GoodsImagesPickedBean {
	/**
	 * Lazily created by getInstance; all state below is shared by every caller of the singleton.
	 */
	private static GoodsImagesPickedBean instance = null;

	// 最多可加载的图片数目
	public static final int imageMaxNum = 15;
	/**
	 * Limit compared against getGoodsCounts, which counts only beans with a non-empty skuId; copy
	 * is the method here that refuses to add once it is reached.
	 */
	public static final int imageMinNum = 2;

	private StatusChangedCallBack mStatusChangedCallBack;

	/**
	 * The one field marked for JSON export, so savePickdeImageToJsonString serializes the layers
	 * and none of the caches or undo state.
	 */
	@Expose
	private LinkedList<GoodsMatchImageBean> goodsMatchImageBeanList = new LinkedList<GoodsMatchImageBean>();

	/**
	 * The write lock is taken around every structural change to the layer list; the read lock is
	 * exposed through lockReadLock/unlockReadLock so callers can iterate the list without a writer
	 * changing it mid-walk.
	 */
	private ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
	private Lock readLock = mReadWriteLock.readLock();
	private Lock writeLock = mReadWriteLock.writeLock();

	/**
	 * One bitmap per image path, shared by every bean with that path, whether it sits in the live
	 * list or in a saved snapshot.
	 */
	private final Map<String, Bitmap> mBitmapMap = new HashMap<String, Bitmap>();

	/**
	 * Maps a step number to a list snapshot; the live list matches the snapshot at
	 * currentSavedStep, slots above it are redo states and slots down to currentSavedMinStep are
	 * undo states.
	 */
	private final SparseArray<LinkedList> savedStepSparseArray = new SparseArray<LinkedList>();
	private  int currentSavedStep = 0;
	private  int currentSavedMaxtStep = 0;
	private  int currentSavedMinStep = 1;//撤销栈中最小的，即为可以恢复的历史
	private final int MAXSAVEDSTEP = 20;//最多保存20步的做法

	/**
	 * Each load, copy and snapshot entry of a path adds one; when a decrement reaches 0 the bitmap
	 * is removed from mBitmapMap.
	 */
	private final Map<String, Integer> bitmapReferenceCounts = new HashMap<String, Integer>();//保存图片引用
	/**
	 * Set to false when a path's bitmap is first stored and to true on its first decrement;
	 * deleteImagesById decrements only while it is false, so repeated deletes of beans sharing a
	 * path lower the count once.
	 */
	private final Map<String, Boolean> isBitmapDeleteOnce = new HashMap<String, Boolean>();//记录图片是否已被删除过一次

	/**
	 * numId of the selected layer, compared with the first and last layers in
	 * checkCurrentLayerStatus to decide whether it can move down or up.
	 */
	private int currentSelectId;

	/**
	 * The clone being loaded; the load callbacks read it and set it back to null after the
	 * listeners have run.
	 */
	private GoodsMatchImageBean tmpGoodsMatchImageBean;

	OnLoadingImageFinish mOnLoadingImageFinish = null;

	public interface OnLoadingImageFinish {
		public void onLoadingFinish(GoodsMatchImageBean goodsMatchImageBean);
	}

	OnLoadingGoodsMatchImageBeanFinish mOnLoadingGoodsMatchImageBeanFinish = null;

	public interface OnLoadingGoodsMatchImageBeanFinish {
		public void onLoadingGoodsMatchBeanFinish(
				GoodsMatchImageBean goodsMatchImageBean);
	}

	/**
	 * True from the start of a load until its success or failure callback; isReadyToMatch reports
	 * its inverse.
	 */
	private boolean isImageLoading = false;
	/**
	 * Result of the last load: 0 after success, -1 after failure.
	 */
	private int ret = 0;

	/**
	 * Target size for category "1" images; setBackgroundImageSize must have been called before
	 * such an image loads, because the load callback dereferences it.
	 */
	private ImageSize bgImageSize = null;

	private GoodsImagesPickedBean() {
		// Images are decoded at full size (ImageScaleType.NONE) in ARGB_8888 and kept in the
		// loader's memory cache; empty_photo is shown for an empty URI or a failed load.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).resetViewBeforeLoading(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();

	}

	/**
	 * The null check is repeated inside the class lock so that two threads passing the outer check
	 * at once still create only one instance.
	 */
	public static GoodsImagesPickedBean getInstance() {
		if (instance == null) {
			synchronized (GoodsImagesPickedBean.class) {
				if (instance == null) {
					instance = new GoodsImagesPickedBean();
				}
			}

		}
		return instance;
	}

	/**
	 * Restores the empty-history counters: no current or highest step, and lowest restorable step
	 * 1.
	 */
	private void initSaveStep() {
		currentSavedStep = 0;
		currentSavedMaxtStep = 0;
		currentSavedMinStep = 1;
	}

	/**
	 * 设置背景图缩放的目标尺寸，宽高须大于0
	 */
	public void setBackgroundImageSize(int width, int height) {
		// Non-positive sizes are ignored and the previous size is kept.
		if (width > 0 && height > 0) {
			bgImageSize = new ImageSize(width, height);
		}
	}

	/**
	 * Returns the live list itself; drawback and forward replace this field with a new list, so a
	 * reference held across an undo or redo no longer shows the displayed layers.
	 */
	public synchronized LinkedList<GoodsMatchImageBean> getGoodsMatchImageBeanList() {
		return goodsMatchImageBeanList;
	}

	public void lockReadLock() {
		readLock.lock();
	}

	public void unlockReadLock() {
		readLock.unlock();
	}

	/**
	 * One more than the largest numId in the list, so ids stay unique after deletes; an empty list
	 * gives 1, ids 3 and 7 give 8.
	 */
	private int getMaxNumId() {
		int maxId = 0;
		for (GoodsMatchImageBean m : goodsMatchImageBeanList) {
			int id = m.getNumId();
			if (id > maxId) {
				maxId = id;
			}
		}
		maxId += 1;
		return maxId;
	}

	private final DisplayImageOptions options;

	/**
	 * 加载图片，加载完成后将该条目加入列表
	 * 
	 * @param goodsMatchImageBean
	 */
	public void addGoodsMatchImageBean(GoodsMatchImageBean goodsMatchImageBean) {

		String imagePath = goodsMatchImageBean.getImagePath();
		if (imagePath.startsWith("file://")) {
			imagePath = imagePath.substring(7);
		}
		tmpGoodsMatchImageBean = goodsMatchImageBean.clone();
		isImageLoading = true;
		// Appends the loaded bean on top in every category; on failure the bean is not added and
		// no listener is called, only the flag and ret change.
		ImageLoader.getInstance().loadImage("file://" + imagePath,
				options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap bit) {
						if (bit != null) {
							if (imageUri.startsWith("file://")) {
								imageUri = imageUri.substring(7);
							}

							Bitmap loadedImage = null;
							// Category "1" is scaled to bgImageSize; every other category keeps
							// the decoded bitmap as is.
							if (tmpGoodsMatchImageBean.getCategoryId()
									.equals("1")) {
								loadedImage = BitmapUtils.scaledBitmap(bit,
										bgImageSize.getWidth(),
										bgImageSize.getHeight());
							} else {
								loadedImage = bit;
							}
							// If the path is already cached, this only adds a reference and the
							// freshly decoded bitmap is not stored.
							putBitmapData(imageUri, loadedImage);
							tmpGoodsMatchImageBean.setNumId(getMaxNumId());
							// 防止多线程读写冲突
							writeLock.lock();
							goodsMatchImageBeanList
									.add(tmpGoodsMatchImageBean);
							writeLock.unlock();
							ret = 0;
							isImageLoading = false;

							if (null != mOnLoadingGoodsMatchImageBeanFinish) {
								mOnLoadingGoodsMatchImageBeanFinish
										.onLoadingGoodsMatchBeanFinish(tmpGoodsMatchImageBean);
							}

							if (mOnLoadingImageFinish != null) {
								mOnLoadingImageFinish
										.onLoadingFinish(tmpGoodsMatchImageBean);
							}
							tmpGoodsMatchImageBean = null;
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						Log.i("pickedimg", "onLoadingFailed");
						isImageLoading = false;
						ret = -1;
					}
				});
	}

	/**
	 * 添加一张GoodsMatchImageBean，分类为"1"的背景图放在最底层，其余放在最上层
	 * 
	 * @param goodsMatchImageBean
	 */
	public void addOneNewGoodsMatchImageBean(
			final GoodsMatchImageBean goodsMatchImageBean) {
		String imagePath = goodsMatchImageBean.getImagePath();
		if (imagePath.startsWith("file://")) {
			imagePath = imagePath.substring(7);
		}
		tmpGoodsMatchImageBean = goodsMatchImageBean.clone();
		isImageLoading = true;
		// Same load path as addGoodsMatchImageBean, but category "1" goes to the bottom layer, the
		// count listener is told the new goods count, and only mOnLoadingImageFinish is called.
		ImageLoader.getInstance().loadImage("file://" + imagePath,
				options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap bit) {
						if (bit != null) {
							if (imageUri.startsWith("file://")) {
								imageUri = imageUri.substring(7);
							}

							Bitmap loadedImage = null;
							if (tmpGoodsMatchImageBean.getCategoryId()
									.equals("1")) {
								loadedImage = BitmapUtils.scaledBitmap(bit,
										bgImageSize.getWidth(),
										bgImageSize.getHeight());
							} else {
								loadedImage = bit;
							}
							putBitmapData(imageUri, loadedImage);
							tmpGoodsMatchImageBean.setNumId(getMaxNumId());
							writeLock.lock();
							if (tmpGoodsMatchImageBean.getCategoryId().equals(
									"1")) {
								goodsMatchImageBeanList
										.addFirst(tmpGoodsMatchImageBean);
							} else {
								goodsMatchImageBeanList
										.add(tmpGoodsMatchImageBean);
							}
							writeLock.unlock();
							if (mStatusChangedCallBack != null) {
								// full is true once the goods count reaches imageMaxNum; isToasted
								// stays false here.
								mStatusChangedCallBack.imageCountsChangeCallBack(
										getGoodsCounts() < imageMaxNum ? false
												: true, imageMaxNum,
										getGoodsCounts(), false);
							}
							ret = 0;
							isImageLoading = false;
							if (mOnLoadingImageFinish != null) {
								mOnLoadingImageFinish
										.onLoadingFinish(tmpGoodsMatchImageBean);
							}
							tmpGoodsMatchImageBean = null;
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						Log.i("pickedimg", "onLoadingFailed");
						isImageLoading = false;
						ret = -1;
					}
				});
	}



	/**
	 * 不加锁，查到了为空，就表示确实删除
	 * 
	 * @param filePath
	 * @return
	 */
	public Bitmap getBitmap(final String filePath) {
		// Read without a lock; a null result means the path was never stored or its last reference
		// was released.
		return mBitmapMap.get(filePath);
	}

	/***
	 * 删除位图片id为id的 第一个
	 * 
	 * @param id
	 */
	public synchronized void  deleteImagesById(final int id) {

		writeLock.lock();
			Iterator<GoodsMatchImageBean> iter = goodsMatchImageBeanList
					.iterator();
			while (iter.hasNext()) {
				GoodsMatchImageBean m = iter.next();
				if (m.getNumId() == id) {

					// The count is lowered only on the first delete for a path; for a path with no
					// count or one already marked, the bean is just taken out of the list.
					// Example: a path loaded twice has count 2; the first delete leaves 1 and
					// marks it, a second delete leaves the count at 1.
					if (bitmapReferenceCounts.containsKey(m.getImagePath()) && Boolean.FALSE.equals(isBitmapDeleteOnce.get(m.getImagePath()))) {
						int refCount = bitmapReferenceCounts.get(m.getImagePath());
						refCount--;
						isBitmapDeleteOnce.put(m.getImagePath(), true);
						if (refCount == 0) {
							mBitmapMap.remove(m.getImagePath());
							bitmapReferenceCounts.remove(m.getImagePath());
							isBitmapDeleteOnce.remove(m.getImagePath());
							iter.remove();
						} else {
							iter.remove();
							bitmapReferenceCounts.put(m.getImagePath(), refCount);
						}
					} else {
						iter.remove();
					}
					
					// Reported only when a bean was found; the break below stops at the first
					// match.
					if (mStatusChangedCallBack != null) {
						mStatusChangedCallBack.imageCountsChangeCallBack(
								getGoodsCounts() < imageMaxNum ? false : true,
								imageMaxNum, getGoodsCounts(), false);
					}
					break;
				}
			}
			writeLock.unlock();

	}

	/**
	 * Counts every layer, including beans with an empty skuId that getGoodsCounts skips.
	 */
	public int getGoodsMatchImageCounts() {
		return goodsMatchImageBeanList.size();
	}

	/**
	 * 清除所有加载的图片
	 */
	public void cleanAllPickedImages() {
		// History and counts are cleared first, then every bitmap still used by a live layer is
		// recycled before the cache and list are emptied under the write lock.
		initSaveStep();
		isBitmapDeleteOnce.clear();
		bitmapReferenceCounts.clear();
		savedStepSparseArray.clear();
		writeLock.lock();
		for (int i = 0; i < goodsMatchImageBeanList.size(); ++i) {
			if (mBitmapMap.get(goodsMatchImageBeanList.get(i).getImagePath()) != null
					&& !mBitmapMap.get(goodsMatchImageBeanList.get(i)
							.getImagePath()).isRecycled()) {
				mBitmapMap
						.get(goodsMatchImageBeanList.get(i).getImagePath())
						.recycle();
			}
			
			
		}
		mBitmapMap.clear();
		goodsMatchImageBeanList.clear();
		writeLock.unlock();
		// Asks the runtime to collect the recycled bitmaps now.
		System.gc();

	}

	/**
	 * First reference to a path stores the bitmap and its delete-once flag; later calls for the
	 * same path only raise the count.
	 */
	private synchronized void putBitmapData(String filePath, Bitmap bitmap) {
		boolean isBitmapExisted = addBitmapReferenceOnce(filePath);//保存图片引用一次
		if (!isBitmapExisted) {
			mBitmapMap.put(filePath, bitmap);
			isBitmapDeleteOnce.put(filePath, false);		
		}	
	}

	/**
	 * 保存图片引用一次
	 * @param filePath
	 * @return
	 */
	private boolean addBitmapReferenceOnce(String filePath) {
		// Returns whether the path already had a count, i.e. whether its bitmap is already cached.
		boolean isBitmapExisted;
		if (bitmapReferenceCounts.containsKey(filePath)) {
			int refCount = bitmapReferenceCounts.get(filePath);
			refCount++;
			bitmapReferenceCounts.put(filePath, refCount);
			isBitmapExisted = true;
		} else {
			bitmapReferenceCounts.put(filePath, 1);
			isBitmapExisted = false;
		}
		return isBitmapExisted;
	}
	
	/**
	 * 撤销图片保存一次
	 * @param filePath
	 * @return
	 */
	private int reduceBitmapReferenceOnce(String filePath) {
		// Returns -1 for a path with no count, otherwise the lowered count, removing the entry
		// when it reaches 0.
		int refCount = -1;
		if (bitmapReferenceCounts.containsKey(filePath)) {
			refCount = bitmapReferenceCounts.get(filePath);
			refCount--;
			if (refCount == 0) {
				bitmapReferenceCounts.remove(filePath);
			} else {
				bitmapReferenceCounts.put(filePath, refCount);
			}
			
		}
		return refCount;
	}
	
	/**
	 * 告知外界，是否可以继续匹配
	 * 
	 * @return
	 */
	public boolean isReadyToMatch() {
		if (isImageLoading) {
			return false;
		} else {
			return true;
		}
	}

	public void setCurrentSelectId(int currentSelectId) {
		this.currentSelectId = currentSelectId;
	}

	public int getCurrentSelectId() {
		return currentSelectId;
	}

	/**
	 * 加载图片完成之后回掉的方法
	 * 
	 * @param l
	 */
	public void setOnLoadingImageFinish(OnLoadingImageFinish l) {
		mOnLoadingImageFinish = l;
	}

	/**
	 * 加载图片完成之后回掉的方法
	 * 
	 * @param l
	 */
	public void setOnLoadingGoodsMatchImageBeanFinish(
			OnLoadingGoodsMatchImageBeanFinish l) {
		mOnLoadingGoodsMatchImageBeanFinish = l;
	}

	public GoodsMatchImageBean copy(GoodsMatchImageBean tmpGoodsMatchImageBean) {
		// Refused only for a goods bean (non-empty skuId) when the goods count is at imageMaxNum;
		// the listener then gets isToasted true, and the same object is returned, so callers can
		// tell refusal by identity.
		if (getGoodsCounts() >= imageMaxNum
				&& tmpGoodsMatchImageBean.getSkuId().length() > 0) {
			if (mStatusChangedCallBack != null) {
				mStatusChangedCallBack.imageCountsChangeCallBack(true,
						imageMaxNum, getGoodsCounts(), true);
			}
			return tmpGoodsMatchImageBean;
		} else {
			// The clone gets a new numId, goes on top, shares the cached bitmap through an added
			// reference and becomes the selection.
			GoodsMatchImageBean mGoodsMatchImageBean = tmpGoodsMatchImageBean
					.clone();
			mGoodsMatchImageBean.setNumId(getMaxNumId());
			writeLock.lock();
			goodsMatchImageBeanList.add(mGoodsMatchImageBean);
			writeLock.unlock();
			addBitmapReferenceOnce(mGoodsMatchImageBean.getImagePath());
			currentSelectId = mGoodsMatchImageBean.getNumId();
			checkCurrentLayerStatus();
			return mGoodsMatchImageBean;
		}

	}

	/**
	 * 置于上面
	 * 
	 * @param id
	 */
	public boolean upperImagesById(final int id) {
		GoodsMatchImageBean m = null;
		// 防止多线程读写冲突
		writeLock.lock();
		// pos ends as the 1-based position of the match; equal to the list size means the layer is
		// already on top.
		Iterator<GoodsMatchImageBean> iter = goodsMatchImageBeanList
				.iterator();
		int pos = 0;
		while (iter.hasNext()) {
			m = iter.next();
			pos++;
			if (m.getNumId() == id) {
				break;
			}
		}

		boolean ret = false;
		if (pos == goodsMatchImageBeanList.size()) {
			ret = false;
		} else {
			// Swaps the layer with the one above it; for [A,B,C] and B, pos is 2, removing index 1
			// gives [A,C] and inserting at 2 gives [A,C,B].
			goodsMatchImageBeanList.remove(pos - 1);
			goodsMatchImageBeanList.add(pos, m);
			ret = true;
		}
		writeLock.unlock();
		checkCurrentLayerStatus();
		return ret;
	}

	/**
	 * 置于下面
	 * 
	 * @param id
	 */
	public boolean lowerImagesById(final int id) {
		GoodsMatchImageBean m = null;
		// 防止多线程读写冲突
		writeLock.lock();
		// pos 1 means the layer is already at the bottom and nothing moves.
		Iterator<GoodsMatchImageBean> iter = goodsMatchImageBeanList
				.iterator();
		int pos = 0;
		while (iter.hasNext()) {
			m = iter.next();
			pos++;
			if (m.getNumId() == id) {
				break;
			}
		}
		boolean ret = false;
		if (pos == 1) {
			ret = false;
		} else {
			// Swaps the layer with the one below it; for [A,B,C] and C, pos is 3, removing index 2
			// gives [A,B] and inserting at 1 gives [A,C,B].
			goodsMatchImageBeanList.remove(pos - 1);
			goodsMatchImageBeanList.add(pos - 2, m);
			ret = true;
		}
		writeLock.unlock();
		checkCurrentLayerStatus();
		return ret;
	}

	/**
	 * @return the json string
	 */
	public String savePickdeImageToJsonString() {
		// Returns null for an empty board; otherwise each bean first prepares its own data for
		// JSON, then GsonUtils serializes this whole object.
		if (goodsMatchImageBeanList.size() == 0) {
			return null;
		}
		for (GoodsMatchImageBean goodsMatchImageBean : goodsMatchImageBeanList) {
			goodsMatchImageBean.saveDataForJson();
		}
		return GsonUtils.objectToJsonStringWithoutExpose(this);
	}

	/**
	 * 获取该数据中矩形区域并集
	 */
	public RectF getDrawDisplayRectF() {
		// Null for an empty board.
		if (goodsMatchImageBeanList.size() == 0) {
			return null;
		}
		// Bounding box of all layers, grown in the RectF returned for the first bean: rects
		// (0,0,10,10) and (5,-2,20,8) give left 0, top -2, right 20, bottom 10.
		RectF rectF = goodsMatchImageBeanList.getFirst().getDisplayRectF();
		for (GoodsMatchImageBean goodsMatchImageBean : goodsMatchImageBeanList) {
			RectF tmpRectF = goodsMatchImageBean.getDisplayRectF();
			if (rectF.top > tmpRectF.top) {
				rectF.top = tmpRectF.top;
			}
			if (rectF.bottom < tmpRectF.bottom) {
				rectF.bottom = tmpRectF.bottom;
			}
			if (rectF.left > tmpRectF.left) {
				rectF.left = tmpRectF.left;
			}
			if (rectF.right < tmpRectF.right) {
				rectF.right = tmpRectF.right;
			}
		}

		return rectF;
	}

	/**
	 * Clones each bean so a snapshot and the live list hold separate bean objects; bitmaps are
	 * still shared by path.
	 */
	private LinkedList<GoodsMatchImageBean> goodsMatchImageListclone(
			LinkedList<GoodsMatchImageBean> goodsMatchImageBeanList) {
		LinkedList<GoodsMatchImageBean> goodsMatchImageBeanStepList = new LinkedList<GoodsMatchImageBean>();
		GoodsMatchImageBean mGoodsMatchImageBean;
		for (GoodsMatchImageBean goodsMatchImageBean : goodsMatchImageBeanList) {
			mGoodsMatchImageBean = goodsMatchImageBean.clone();
			goodsMatchImageBeanStepList.add(mGoodsMatchImageBean);
		}

		return goodsMatchImageBeanStepList;
	}

	/**
	 * 保存当前状态
	 */
	public void saveCurrentStatus() {
		LinkedList<GoodsMatchImageBean> goodsMatchImageBeanStepList;
		// The first save seeds slot 1 with the current list, so there is a state to undo to; the
		// new snapshot then goes to slot 2.
		if (savedStepSparseArray.size() == 0) {
			currentSavedStep++;
			currentSavedMaxtStep++;
			savedStepSparseArray.put(currentSavedStep,
					goodsMatchImageBeanList);
		}
		currentSavedStep++;
		int refcounts;
		// After an undo the redo states above the current step are discarded with their
		// references. Example: at step 3 of max 6, saving moves to step 4, drops slots 4 to 6 and
		// sets max to 4.
		if (currentSavedMaxtStep >= currentSavedStep) {
			LinkedList<GoodsMatchImageBean> goodsMatchImageBeanStepList_reduce;
			for (int i = currentSavedStep; i <= currentSavedMaxtStep; i++) {
				goodsMatchImageBeanStepList_reduce = (LinkedList<GoodsMatchImageBean>) savedStepSparseArray
						.get(i);

				/** bitmap 撤销实现**/
				for (GoodsMatchImageBean goodsMatchImageBean : goodsMatchImageBeanStepList_reduce) {
					refcounts = reduceBitmapReferenceOnce(goodsMatchImageBean.getImagePath());
					isBitmapDeleteOnce.put(goodsMatchImageBean.getImagePath(), true);
					if (refcounts == 0) {
						mBitmapMap.remove(goodsMatchImageBean.getImagePath());
						isBitmapDeleteOnce.remove(goodsMatchImageBean.getImagePath());
					}
				}
				
				/** bitmap 撤销实现**/
				savedStepSparseArray.remove(i);
			}
			currentSavedMaxtStep = currentSavedStep;
		} else {
			currentSavedMaxtStep++;
		}
		
		// Snapshot references are counted like live ones, so a bitmap stays cached while any
		// stored step uses its path.
		goodsMatchImageBeanStepList = goodsMatchImageListclone(goodsMatchImageBeanList);
		savedStepSparseArray
				.put(currentSavedStep, goodsMatchImageBeanStepList);
		
		/** bitmap 增加**/
		for (GoodsMatchImageBean goodsMatchImageBean : goodsMatchImageBeanStepList) {
			addBitmapReferenceOnce(goodsMatchImageBean.getImagePath());		
		}
		/** bitmap 增加**/
		
		if ((currentSavedMaxtStep - currentSavedMinStep) > MAXSAVEDSTEP) {//超过最大保存步数，清除部分历史记录
			for (int i = currentSavedMinStep; i < (currentSavedMaxtStep - MAXSAVEDSTEP); i++) {
				goodsMatchImageBeanStepList = (LinkedList<GoodsMatchImageBean>) savedStepSparseArray
						.get(i);
				/** bitmap 撤销实现**/
				for (GoodsMatchImageBean goodsMatchImageBean : goodsMatchImageBeanStepList) {
					refcounts = reduceBitmapReferenceOnce(goodsMatchImageBean.getImagePath());
					isBitmapDeleteOnce.put(goodsMatchImageBean.getImagePath(), true);
					if (refcounts == 0) {						
						mBitmapMap.remove(goodsMatchImageBean.getImagePath());
						isBitmapDeleteOnce.remove(goodsMatchImageBean.getImagePath());
					}
				}
				
				/** bitmap 撤销实现**/
				savedStepSparseArray.remove(i);
			}
			currentSavedMinStep = currentSavedMaxtStep - MAXSAVEDSTEP;
		}

		checkSavedStepStatus();
		checkCurrentLayerStatus();
	}

	/**
	 * 撤销回上一步
	 */
	public void drawbackCurrentStatus() {
		// Undo is a no-op when no snapshot exists below the current step; reference counts are
		// unchanged because the rebuilt layers use paths already counted by the snapshot.
		LinkedList<GoodsMatchImageBean> goodsMatchImageBeanStepList = ((LinkedList<GoodsMatchImageBean>) savedStepSparseArray
				.get(currentSavedStep - 1));
		if (goodsMatchImageBeanStepList != null) {
			// 防止多线程读写冲突
			writeLock.lock();
			goodsMatchImageBeanList.clear();
			// The live list becomes a new clone of the snapshot rather than the snapshot itself,
			// so edits after the undo land on fresh bean objects.
			goodsMatchImageBeanList = goodsMatchImageListclone(goodsMatchImageBeanStepList);
			currentSavedStep--;
			writeLock.unlock();
		}
		checkSavedStepStatus();
	}

	/**
	 * 撤销前进一步
	 */
	public void forwardCurrentStatus() {
		// Redo mirrors drawbackCurrentStatus one step up and is a no-op past the highest stored
		// step.
		LinkedList<GoodsMatchImageBean> goodsMatchImageBeanStepList = ((LinkedList<GoodsMatchImageBean>) savedStepSparseArray
				.get(currentSavedStep + 1));
		if (goodsMatchImageBeanStepList != null) {
			// 防止多线程读写冲突
			writeLock.lock();
			goodsMatchImageBeanList.clear();
			goodsMatchImageBeanList = goodsMatchImageListclone(goodsMatchImageBeanStepList);
			currentSavedStep++;
			writeLock.unlock();
		}
		checkSavedStepStatus();
	}

	/**
	 * 检查逐步是否有撤销/回复
	 */
	public void checkSavedStepStatus() {
		if (mStatusChangedCallBack != null) {
			// Redo is possible below max and undo above min; the two counts are max minus step and
			// step minus min, so min 1, step 3, max 5 reports true, true, 2, 2.
			mStatusChangedCallBack.stepChangeCallBack(
					currentSavedStep < currentSavedMaxtStep ? true : false,
					currentSavedStep > currentSavedMinStep ? true : false,
					currentSavedMaxtStep - currentSavedStep, currentSavedStep
							- currentSavedMinStep);
			mStatusChangedCallBack.imageCountsChangeCallBack(
					getGoodsCounts() < imageMaxNum ? false : true,
					imageMaxNum, getGoodsCounts(), false);
		}
	}

	/**
	 * 获取商品数
	 * 
	 * @return
	 */
	private int getGoodsCounts() {
		// Beans with an empty skuId are not counted toward imageMaxNum.
		int count = 0;
		for(GoodsMatchImageBean m : goodsMatchImageBeanList){
			if (m.getSkuId().length() > 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 回调
	 * 
	 * @param l
	 */
	public void setStatusChangedBackCall(StatusChangedCallBack l) {
		mStatusChangedCallBack = l;
	}

	/**
	 * Single listener set through setStatusChangedBackCall; in stepChangeCallBack fs is the number
	 * of redo steps and bs the number of undo steps, and in imageCountsChangeCallBack imageCounts
	 * is the goods count, with isToasted true only when copy refuses an add.
	 */
	public interface StatusChangedCallBack {
		/**
		 * @param bdc
		 *            最后一张未被选中时为true
		 * @param bac
		 *            第一张未被选中时为true 回调,若id等于当前选取id则pick layer将不可操作
		 */
		public void drawLayerStatusChangeCallBack(boolean bdc, boolean bac);

		/**
		 * @param fb
		 *            是否能恢复 回调,true可以恢复 false不可以恢复
		 * @param bb
		 *            是否能撤销 回调,true可以撤销 false不可以撤销
		 */
		public void stepChangeCallBack(boolean fb, boolean bb, int fs, int bs);

		/**
		 * @param full
		 *            商品图片数是否已达到最大数
		 * @param maxCount
		 *            最大商品图片数
		 */
		public void imageCountsChangeCallBack(boolean full, int maxCount,
				int imageCounts, boolean isToasted);
	}

	/**
	 * 检查当前层是否可以进行操作
	 */
	public void checkCurrentLayerStatus() {
		// Both stay false for an empty board; otherwise fb is false when the selection is the top
		// layer and bb is false when it is the bottom layer.
		boolean fb = false;
		boolean bb = false;
		if (mStatusChangedCallBack != null) {
			if (goodsMatchImageBeanList.size() > 0) {
				fb = (goodsMatchImageBeanList.getLast().getNumId() == currentSelectId) ? false
						: true;
				bb = (goodsMatchImageBeanList.getFirst().getNumId() == currentSelectId) ? false
						: true;
				mStatusChangedCallBack.drawLayerStatusChangeCallBack(fb, bb);
			} else {
				mStatusChangedCallBack.drawLayerStatusChangeCallBack(fb, bb);
			}
		}
	}

	@Override
	public String toString() {
		return goodsMatchImageBeanList.toString();
	}

	/**
	 * Logs each layer's numId in drawing order, bottom first.
	 */
	public void toAllNumIdString() {
		Log.i("pickedimg", " ");
		for(GoodsMatchImageBean m : goodsMatchImageBeanList){
			Log.i("pickedimg", "        numID: " + m.getNumId());
		}	
		Log.i("pickedimg", " ");
	}
	
}
