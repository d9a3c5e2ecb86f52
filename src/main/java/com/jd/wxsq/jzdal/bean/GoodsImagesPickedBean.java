/*
 * Keeps one lazily created, process-wide list of picked goods images for a layered picture, with
 * the decoded bitmaps they share and an undo/redo history of list snapshots. Images are added
 * asynchronously: a path is loaded through ImageLoader, scaled, stored in a path-keyed bitmap map
 * with a reference count, given the next free numeric id and added to the list, and then listeners
 * are told. Copies, layer moves and deletions edit the list under a read/write lock.
 * saveCurrentStatus stores cloned lists as numbered steps, which drawbackCurrentStatus and
 * forwardCurrentStatus restore, and changes are reported through StatusChangedCallBack.
 */
package com.jd.wxsq.jzdal.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.annotations.Expose;
import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.ImageSize;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GoodsImagesPickedBean
{

	/**
	 * Must be volatile so the double-checked locking in getInstance never hands out a partly
	 * constructed instance to another thread.
	 */
	private static volatile GoodsImagesPickedBean instance = null;
	public static final int imageMinNum = 2;
	/**
	 * Compared with getGoodsCounts, which counts only items whose sku id is non-empty, so items
	 * without a sku never count toward this limit.
	 */
	public static final int imageMaxNum = 15;
	@Expose
	private LinkedList<GoodsMatchImageBean> goodsMatchImageBeanList = new LinkedList<GoodsMatchImageBean>();
	/**
	 * Writers in this class take writeLock; outside readers share the read side through
	 * lockReadLock and unlockReadLock.
	 */
	private ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
	private Lock readLock = mReadWriteLock.readLock();
	private Lock writeLock = mReadWriteLock.writeLock();
	private final Map<String, Bitmap> mBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Maps a step number to the list snapshot saved at that step; only keys from
	 * currentSavedMinStep to currentSavedMaxtStep are kept.
	 */
	private final SparseArray<LinkedList> savedStepSparseArray = new SparseArray<LinkedList>();
	/**
	 * currentSavedStep is the step now shown, currentSavedMaxtStep the newest saved step and
	 * currentSavedMinStep the oldest one kept; 0, 0 and 1 mean no history.
	 */
	private int currentSavedStep = 0;
	private int currentSavedMaxtStep = 0;
	private int currentSavedMinStep = 1;
	/**
	 * Once max minus min exceeds this, the oldest steps are dropped so that min becomes max minus
	 * 20.
	 */
	private final int MAXSAVEDSTEP = 20;
	private int currentSelectId;
	/**
	 * Counts, per path, the list items and snapshot entries that refer to the bitmap; the bitmap
	 * entry is removed when the count reaches zero.
	 */
	private final Map<String, Integer> bitmapReferenceCounts = new HashMap<String, Integer>();
	/**
	 * Set to false when a path's bitmap is first stored and to true once a deletion or history
	 * trim has lowered its count; deleteImagesById lowers the count only while it is false.
	 */
	private final Map<String, Boolean> isBitmapDeleteOnce = new HashMap<String, Boolean>();
	OnLoadingImageFinish mOnLoadingImageFinish = null;
	OnLoadingGoodsMatchImageBeanFinish mOnLoadingGoodsMatchImageBeanFinish = null;
	private GoodsMatchImageBean tmpGoodsMatchImageBean;
	/**
	 * Set when a load starts and cleared when its completion runs; isReadyToMatch reports its
	 * negation.
	 */
	private boolean isImageLoading = false;
	private int ret = 0;
	/**
	 * Target size for category "1" images; it stays null until setBackgroundImageSize gets two
	 * positive values.
	 */
	private ImageSize bgImageSize = null;

	private StatusChangedCallBack mStatusChangedCallBack;

	public interface StatusChangedCallBack
	{
		public void stepChangeCallBack(boolean isCanRedo, boolean isCanUndo,
				int redoStep, int undoStep);

		public void drawLayerStatusChangeCallBack(boolean isCanUpper,
				boolean isCanLower);

		public void imageCountsChangeCallBack(boolean isUpLimit, int upLimit,
				int currentCount, boolean isAddOut);
	}

	public static GoodsImagesPickedBean getInstance()
	{
		if (instance == null)
		{
			synchronized (GoodsImagesPickedBean.class)
			{
				if (instance == null)
				{
					instance = new GoodsImagesPickedBean();
				}
			}
		}
		return instance;
	}

	/**
	 * Resets only the counters; callers must clear savedStepSparseArray themselves, as
	 * cleanAllPickedImages does.
	 */
	private void initSaveStep()
	{
		currentSavedStep = 0;
		currentSavedMaxtStep = 0;
		currentSavedMinStep = 1;
	}

	public void setBackgroundImageSize(int ImageBackGroundWidth,
			int ImageBackGroundHeight)
	{
		// Zero or negative sizes are ignored and the previous size is kept.
		if (ImageBackGroundWidth > 0 && ImageBackGroundHeight > 0)
		{
			bgImageSize = new ImageSize(ImageBackGroundWidth,
					ImageBackGroundHeight);
		}
	}

	/**
	 * Returns the live list, not a copy. drawbackCurrentStatus and forwardCurrentStatus replace
	 * the field with a new list, so a reference taken earlier afterwards points at the old,
	 * cleared list.
	 */
	public synchronized LinkedList<GoodsMatchImageBean> getGoodsMatchImageBeanList()
	{
		return goodsMatchImageBeanList;
	}

	public void lockReadLock()
	{
		readLock.lock();
	}

	public void unlockReadLock()
	{
		readLock.unlock();
	}

	private GoodsImagesPickedBean()
	{
		Class<Hack> c = Hack.class;
	}

	/**
	 * Returns one more than the highest id in the list, so ids 3 and 7 give 8 and an empty list
	 * gives 1; the id of a removed item comes back only if it was the highest.
	 */
	private int getMaxNumId()
	{
		int id = 0;
		for (GoodsMatchImageBean m : goodsMatchImageBeanList)
		{
			int tmpID = m.getNumId();
			if (tmpID > id)
				id = tmpID;
		}
		return ++id;
	}

	/**
	 * Loads the image into a box of 200 by 200 dp and, once it arrives, appends a clone of the
	 * bean at the end of the list. Only the two loading listeners are told; StatusChangedCallBack
	 * is not.
	 */
	public void addGoodsMatchImageBean(final Context context,
			GoodsMatchImageBean goodsMatchImageBean)
	{
		String imagePath = goodsMatchImageBean.getImagePath();

		if (imagePath.startsWith("file://"))
		{
			imagePath = imagePath.substring(7);
		}

		final String imageUri = imagePath;

		// Each load holds its own pending bean. It is cleared after the callback, so a repeated
		// completion adds nothing.
		final GoodsMatchImageBean pendingBean = goodsMatchImageBean.clone();
		isImageLoading = true;

		ImageLoader.getInstance().loadImage(context, "file://" + imagePath,
				new ImageSize(ConvertUtil.dip2px(context, 200),
						ConvertUtil.dip2px(context, 200)),
				R.drawable.empty_photo, R.drawable.empty_photo,
				R.drawable.empty_photo,
				new ImageLoader.LoadImageListener()
				{
					private GoodsMatchImageBean tmpGoodsMatchImageBean = pendingBean;

					{
						Class<Hack> c = Hack.class;
					}

					@Override
					public void onLoadingComplete(Bitmap loadedImage)
					{
						// A null bitmap, a bean already used or a missing category adds nothing,
						// but the loading flag is still cleared below.
						if (loadedImage != null
								&& tmpGoodsMatchImageBean != null
								&& tmpGoodsMatchImageBean.getCategoryId() != null)
						{
							// Category "1" images are scaled to the background size. Other images
							// are scaled only when a side exceeds 200 dp: at density 2 the limit
							// is 400 px, so an 800 by 300 image is passed to scaledBitmap with 400
							// by 400.
							if (tmpGoodsMatchImageBean.getCategoryId().equals(
									"1"))
							{
								loadedImage = BitmapUtils.scaledBitmap(
										loadedImage, bgImageSize.getWidth(),
										bgImageSize.getHeight());
							} else
							{
								int length = ConvertUtil
										.dip2px(context, 200);
								if (loadedImage.getHeight() > length
										|| loadedImage.getWidth() > length)
								{
									loadedImage = BitmapUtils.scaledBitmap(
											loadedImage, length, length);
								}
							}

							// Only the first load of a path stores its bitmap; a later load of the
							// same path only raises the reference count, and the newly decoded
							// bitmap is not kept.
							putBitmapData(imageUri, loadedImage);

							// The id is assigned when the load completes rather than when it is
							// requested, so overlapping loads get ids in completion order.
							tmpGoodsMatchImageBean.setNumId(getMaxNumId());

							writeLock.lock();
							goodsMatchImageBeanList
									.add(tmpGoodsMatchImageBean);
							writeLock.unlock();

							ret = 0;
							isImageLoading = false;
							if (mOnLoadingGoodsMatchImageBeanFinish != null)
							{
								mOnLoadingGoodsMatchImageBeanFinish
										.onLoadingGoodsMatchBeanFinish(tmpGoodsMatchImageBean);
							}
							if (mOnLoadingImageFinish != null)
							{

								mOnLoadingImageFinish
										.onLoadingFinish(tmpGoodsMatchImageBean);
							}
							tmpGoodsMatchImageBean = null;
						}
						isImageLoading = false;
					}

				});
	}

	/**
	 * Same loading path as addGoodsMatchImageBean, but category "1" beans go to the bottom of the
	 * stack, StatusChangedCallBack receives the new count, and only OnLoadingImageFinish is told.
	 */
	public void addOneNewGoodsMatchImageBean(final Context context,
			GoodsMatchImageBean goodsMatchImageBean)
	{
		String imagePath = goodsMatchImageBean.getImagePath();

		if (imagePath.startsWith("file://"))
		{
			imagePath = imagePath.substring(7);
		}

		final String imageUri = imagePath;

		final GoodsMatchImageBean pendingBean = goodsMatchImageBean.clone();
		isImageLoading = true;
		ImageLoader.getInstance().loadImage(context, "file://" + imagePath,
				new ImageSize(ConvertUtil.dip2px(context, 200),
						ConvertUtil.dip2px(context, 200)),
				R.drawable.empty_photo, R.drawable.empty_photo,
				R.drawable.empty_photo,
				new ImageLoader.LoadImageListener()
				{
					private GoodsMatchImageBean tmpGoodsMatchImageBean = pendingBean;

					{
						Class<Hack> c = Hack.class;
					}

					@Override
					public void onLoadingComplete(Bitmap loadedImage)
					{
						if (loadedImage != null
								&& tmpGoodsMatchImageBean != null
								&& tmpGoodsMatchImageBean.getCategoryId() != null)
						{
							if (tmpGoodsMatchImageBean.getCategoryId().equals(
									"1"))
							{
								loadedImage = BitmapUtils.scaledBitmap(
										loadedImage, bgImageSize.getWidth(),
										bgImageSize.getHeight());
							} else
							{
								int length = ConvertUtil
										.dip2px(context, 200);
								if (loadedImage.getHeight() > length
										|| loadedImage.getWidth() > length)
								{
									loadedImage = BitmapUtils.scaledBitmap(
											loadedImage, length, length);
								}
							}

							putBitmapData(imageUri, loadedImage);

							tmpGoodsMatchImageBean.setNumId(getMaxNumId());

							writeLock.lock();

							// Category "1" goes first so it is drawn beneath every other layer.
							if (tmpGoodsMatchImageBean.getCategoryId().equals(
									"1"))
							{
								goodsMatchImageBeanList
										.addFirst(tmpGoodsMatchImageBean);
							} else
							{
								goodsMatchImageBeanList
										.add(tmpGoodsMatchImageBean);
							}
							writeLock.unlock();
							if (mStatusChangedCallBack != null)
							{
								mStatusChangedCallBack
										.imageCountsChangeCallBack(
												getGoodsCounts() >= imageMaxNum,
												imageMaxNum, getGoodsCounts(),
												false);
							}
							ret = 0;
							isImageLoading = false;
							if (mOnLoadingImageFinish != null)
							{
								mOnLoadingImageFinish
										.onLoadingFinish(tmpGoodsMatchImageBean);
							}
							tmpGoodsMatchImageBean = null;
						}
						isImageLoading = false;
					}

				});
	}

	public Bitmap getBitmap(String imagePath)
	{
		return mBitmapMap.get(imagePath);
	}

	/**
	 * Removes the first item with this id. With a count of 2 and the flag false, the count drops
	 * to 1 and the bitmap is kept. With a count of 1, the bitmap, count and flag entries are all
	 * removed. If the flag is already true, only the item is removed.
	 */
	public void deleteImagesById(int id)
	{
		writeLock.lock();
		Iterator<GoodsMatchImageBean> iter = goodsMatchImageBeanList
				.iterator();
		while (iter.hasNext())
		{
			GoodsMatchImageBean m = iter.next();
			if (m.getNumId() == id)
			{
				if (bitmapReferenceCounts.containsKey(m.getImagePath())
						&& Boolean.FALSE.equals(isBitmapDeleteOnce.get(m.getImagePath())))
				{
					int i = bitmapReferenceCounts.get(m.getImagePath());
					i--;
					isBitmapDeleteOnce.put(m.getImagePath(), true);
					if (i == 0)
					{
						mBitmapMap.remove(m.getImagePath());
						bitmapReferenceCounts.remove(m.getImagePath());
						isBitmapDeleteOnce.remove(m.getImagePath());
						iter.remove();
					} else
					{
						iter.remove();
						bitmapReferenceCounts.put(m.getImagePath(), i);
					}
				} else
				{
					iter.remove();
				}
				if (mStatusChangedCallBack != null)
				{
					mStatusChangedCallBack.imageCountsChangeCallBack(
							getGoodsCounts() >= imageMaxNum, imageMaxNum,
							getGoodsCounts(), false);
				}
				// Ids come from getMaxNumId and are unique in the list, so the search stops at the
				// first match.
				break;
			}
		}
		writeLock.unlock();
	}

	/**
	 * Counts every item, unlike getGoodsCounts, which counts only items with a sku id.
	 */
	public int getGoodsMatchImageCounts()
	{
		return goodsMatchImageBeanList.size();
	}

	/**
	 * Recycles each bitmap still used by the current list, then drops all bitmaps, counts, flags,
	 * history and items, and resets the step counters.
	 */
	public void cleanAllPickedImages()
	{
		initSaveStep();
		isBitmapDeleteOnce.clear();
		bitmapReferenceCounts.clear();
		savedStepSparseArray.clear();
		writeLock.lock();
		for (int i = 0; i < goodsMatchImageBeanList.size(); i++)
		{
			if (mBitmapMap.get(goodsMatchImageBeanList.get(i).getImagePath()) != null
					&& !mBitmapMap.get(
							goodsMatchImageBeanList.get(i).getImagePath())
							.isRecycled())
			{
				mBitmapMap.get(goodsMatchImageBeanList.get(i).getImagePath())
						.recycle();
			}
		}
		mBitmapMap.clear();
		goodsMatchImageBeanList.clear();
		writeLock.unlock();
		System.gc();
	}

	/**
	 * Synchronized on the instance so two completions for one path cannot both see it as new.
	 */
	private synchronized void putBitmapData(String imagePath, Bitmap bitmap)
	{
		if (!addBitmapReferenceOnce(imagePath))
		{
			mBitmapMap.put(imagePath, bitmap);
			isBitmapDeleteOnce.put(imagePath, false);
		}
	}

	/**
	 * Returns true when the path was already counted and raises its count; a first reference sets
	 * the count to 1 and returns false.
	 */
	private boolean addBitmapReferenceOnce(String imagePath)
	{
		if (bitmapReferenceCounts.containsKey(imagePath))
		{
			int i = bitmapReferenceCounts.get(imagePath);
			i++;
			bitmapReferenceCounts.put(imagePath, i);
			return true;
		} else
		{
			bitmapReferenceCounts.put(imagePath, 1);
			return false;
		}
	}

	/**
	 * Returns the new count, 0 once the entry is removed, or -1 when the path was never counted.
	 */
	private int reduceBitmapReferenceOnce(String imagePath)
	{
		if (bitmapReferenceCounts.containsKey(imagePath))
		{
			int i = bitmapReferenceCounts.get(imagePath);
			i--;
			if (i == 0)
			{
				bitmapReferenceCounts.remove(imagePath);
			} else
			{
				bitmapReferenceCounts.put(imagePath, i);
			}
			return i;
		} else
		{
			return -1;
		}
	}

	public boolean isReadyToMatch()
	{
		return !isImageLoading;
	}

	public void setCurrentSelectId(int currentSelectId)
	{
		this.currentSelectId = currentSelectId;
	}

	public int getCurrentSelectId()
	{
		return currentSelectId;
	}

	public void setOnLoadingImageFinish(
			OnLoadingImageFinish onLoadingImageFinish)
	{
		mOnLoadingImageFinish = onLoadingImageFinish;
	}

	public void setOnLoadingGoodsMatchImageBeanFinish(
			OnLoadingGoodsMatchImageBeanFinish onLoadingGoodsMatchImageBeanFinish)
	{
		mOnLoadingGoodsMatchImageBeanFinish = onLoadingGoodsMatchImageBeanFinish;
	}

	public interface OnLoadingImageFinish
	{
		public void onLoadingFinish(GoodsMatchImageBean goodsMatchImageBean);
	}

	public interface OnLoadingGoodsMatchImageBeanFinish
	{
		public void onLoadingGoodsMatchBeanFinish(
				GoodsMatchImageBean goodsMatchImageBean);
	}

	/**
	 * When 15 or more sku items exist and this bean has a sku, nothing is added, the callback gets
	 * isAddOut true and the same bean is returned. Otherwise a clone with a new id is placed on
	 * top, shares the bitmap by raising its count, becomes the selection and is returned.
	 */
	public GoodsMatchImageBean copy(GoodsMatchImageBean goodsMatchImageBean)
	{
		if ((getGoodsCounts() >= imageMaxNum)
				&& goodsMatchImageBean.getSkuId().length() > 0)
		{
			if (mStatusChangedCallBack != null)
			{
				mStatusChangedCallBack.imageCountsChangeCallBack(true,
						imageMaxNum, getGoodsCounts(), true);
			}
		} else
		{
			GoodsMatchImageBean mGoodsMatchImageBean = goodsMatchImageBean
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
		return goodsMatchImageBean;
	}

	/**
	 * After the loop, i is the 1-based position of the match. For [A,B,C] and A, i is 1, so
	 * removing index 0 and inserting at 1 gives [B,A,C]. When i equals the size, the item is
	 * already on top or was not found, and false is returned.
	 */
	public boolean upperImagesById(int id)
	{
		boolean ret = false;
		writeLock.lock();
		Iterator<GoodsMatchImageBean> iter = goodsMatchImageBeanList.iterator();
		GoodsMatchImageBean m = null;
		int i = 0;
		while (iter.hasNext())
		{
			m = iter.next();
			i++;
			if (m.getNumId() == id)
			{
				break;
			}
		}
		if (i == goodsMatchImageBeanList.size())
		{
			ret = false;
		} else
		{
			goodsMatchImageBeanList.remove(i - 1);
			goodsMatchImageBeanList.add(i, m);
			ret = true;
		}
		writeLock.unlock();
		checkCurrentLayerStatus();
		return ret;
	}

	/**
	 * i of 1 or less means the item is already at the bottom or the list is empty, and a
	 * mismatched id means it was not found. Lowering C in [A,B,C] removes index 2 and inserts at
	 * 1, giving [A,C,B].
	 */
	public boolean lowerImagesById(int id)
	{
		boolean ret = false;
		writeLock.lock();
		Iterator<GoodsMatchImageBean> iter = goodsMatchImageBeanList.iterator();
		GoodsMatchImageBean m = null;
		int i = 0;
		while (iter.hasNext())
		{
			m = iter.next();
			i++;
			if (m.getNumId() == id)
			{
				break;
			}
		}
		if (i <= 1 || m.getNumId() != id)
		{
			ret = false;
		} else
		{
			goodsMatchImageBeanList.remove(i - 1);
			goodsMatchImageBeanList.add(i - 2, m);
			ret = true;
		}
		writeLock.unlock();
		checkCurrentLayerStatus();
		return ret;
	}

	/**
	 * Returns null for an empty list; otherwise each bean prepares its JSON fields first, then the
	 * whole object is serialized.
	 */
	public String savePickdeImageToJsonString()
	{
		if (goodsMatchImageBeanList.size() == 0)
		{
			return null;
		} else
		{
			for (GoodsMatchImageBean goodsMatchImageBean : goodsMatchImageBeanList)
			{
				goodsMatchImageBean.saveDataForJson();
			}
			return GsonUtils.objectToJsonStringWithoutExpose(this);
		}
	}

	/**
	 * Starts from the first item's rectangle and widens each side to cover every item, giving the
	 * union bounding box, or null when empty.
	 */
	public RectF getDrawDisplayRectF()
	{
		if (goodsMatchImageBeanList.size() == 0)
		{
			return null;
		} else
		{
			RectF redisplayRect = goodsMatchImageBeanList.getFirst()
					.getDisplayRectF();
			for (GoodsMatchImageBean goodsMatchImageBean : goodsMatchImageBeanList)
			{
				RectF tmpRectF = goodsMatchImageBean.getDisplayRectF();
				if (redisplayRect.top > tmpRectF.top)
				{
					redisplayRect.top = tmpRectF.top;
				}
				if (redisplayRect.bottom < tmpRectF.bottom)
					redisplayRect.bottom = tmpRectF.bottom;
				if (redisplayRect.left > tmpRectF.left)
					redisplayRect.left = tmpRectF.left;
				if (redisplayRect.right < tmpRectF.right)
					redisplayRect.right = tmpRectF.right;
			}
			return redisplayRect;
		}
	}

	/**
	 * Clones each bean so later edits to live items do not change a snapshot; bitmaps are not
	 * copied and stay shared by path.
	 */
	private LinkedList<GoodsMatchImageBean> goodsMatchImageListclone(
			LinkedList<GoodsMatchImageBean> goodsMatchImageBeanList)
	{
		LinkedList<GoodsMatchImageBean> goodsMatchImageBeanStepList = new LinkedList<GoodsMatchImageBean>();
		for (GoodsMatchImageBean goodsMatchImageBean : goodsMatchImageBeanList)
		{
			GoodsMatchImageBean mGoodsMatchImageBean = goodsMatchImageBean
					.clone();

			goodsMatchImageBeanStepList.add(mGoodsMatchImageBean);
		}
		return goodsMatchImageBeanStepList;
	}

	/**
	 * On the first save after a reset, the current list becomes step 1 and the new snapshot step
	 * 2, so there is a state to go back to.
	 */
	public void saveCurrentStatus()
	{
		if (savedStepSparseArray.size() == 0)
		{
			currentSavedStep++;
			currentSavedMaxtStep++;
			savedStepSparseArray.put(currentSavedStep, goodsMatchImageBeanList);
		}
		currentSavedStep++;
		// Saving after an undo discards every redo step and releases its bitmap references. With
		// max 5 and current 3, the step becomes 4, steps 4 and 5 are dropped, and max becomes 4
		// before the new snapshot is stored.
		if (currentSavedMaxtStep >= currentSavedStep)
		{
			for (int i = currentSavedStep; i <= currentSavedMaxtStep; i++)
			{
				LinkedList<GoodsMatchImageBean> goodsMatchImageBeanStepList = savedStepSparseArray
						.get(i);
				for (GoodsMatchImageBean goodsMatchImageBean : goodsMatchImageBeanStepList)
				{
					int refcounts = reduceBitmapReferenceOnce(goodsMatchImageBean
							.getImagePath());
					isBitmapDeleteOnce.put(goodsMatchImageBean.getImagePath(),
							true);
					if (refcounts == 0)
					{
						mBitmapMap.remove(goodsMatchImageBean.getImagePath());
						isBitmapDeleteOnce.remove(goodsMatchImageBean
								.getImagePath());
					}
				}
				savedStepSparseArray.remove(i);
			}
			currentSavedMaxtStep = currentSavedStep;
		} else
		{
			currentSavedMaxtStep++;
		}
		// Each snapshot entry takes its own reference on the bitmap, so a bitmap stays while any
		// kept step uses it.
		LinkedList<GoodsMatchImageBean> goodsMatchImageBeanStepList = goodsMatchImageListclone(goodsMatchImageBeanList);
		savedStepSparseArray.put(currentSavedStep, goodsMatchImageBeanStepList);
		for (GoodsMatchImageBean goodsMatchImageBean : goodsMatchImageBeanStepList)
		{
			addBitmapReferenceOnce(goodsMatchImageBean.getImagePath());
		}

		// With min 1 and max 22 the gap is 21, so step 1 is released and min becomes 2.
		if ((currentSavedMaxtStep - currentSavedMinStep) > MAXSAVEDSTEP)
		{
			for (int i = currentSavedMinStep; i < currentSavedMaxtStep
					- MAXSAVEDSTEP; i++)
			{
				LinkedList<GoodsMatchImageBean> goodsMatchImageBeanStepList2 = savedStepSparseArray
						.get(i);
				for (GoodsMatchImageBean goodsMatchImageBean : goodsMatchImageBeanStepList2)
				{
					int refcounts = reduceBitmapReferenceOnce(goodsMatchImageBean
							.getImagePath());
					isBitmapDeleteOnce.put(goodsMatchImageBean.getImagePath(),
							true);
					if (refcounts == 0)
					{
						mBitmapMap.remove(goodsMatchImageBean.getImagePath());
						isBitmapDeleteOnce.remove(goodsMatchImageBean
								.getImagePath());
					}
				}
				savedStepSparseArray.remove(i);
			}
			currentSavedMinStep = currentSavedMaxtStep - MAXSAVEDSTEP;
		}
		checkSavedStepStatus();
		checkCurrentLayerStatus();
	}

	/**
	 * Goes back one step only if that step is kept, installing a clone so later edits leave the
	 * snapshot intact; the callbacks fire even when nothing changed.
	 */
	public void drawbackCurrentStatus()
	{
		LinkedList<GoodsMatchImageBean> goodsMatchImageBeanStepList = savedStepSparseArray
				.get(currentSavedStep - 1);
		if (goodsMatchImageBeanStepList != null)
		{
			writeLock.lock();
			goodsMatchImageBeanList.clear();
			goodsMatchImageBeanList = goodsMatchImageListclone(goodsMatchImageBeanStepList);
			currentSavedStep--;
			writeLock.unlock();
		}
		checkSavedStepStatus();
	}

	public void forwardCurrentStatus()
	{
		LinkedList<GoodsMatchImageBean> goodsMatchImageBeanStepList = savedStepSparseArray
				.get(currentSavedStep + 1);
		if (goodsMatchImageBeanStepList != null)
		{
			writeLock.lock();
			goodsMatchImageBeanList.clear();
			goodsMatchImageBeanList = goodsMatchImageListclone(goodsMatchImageBeanStepList);
			currentSavedStep++;
			writeLock.unlock();
		}
		checkSavedStepStatus();
	}

	/**
	 * With min 1, current 3 and max 5, redo and undo are both possible, with 2 steps each way.
	 */
	public void checkSavedStepStatus()
	{
		if (mStatusChangedCallBack != null)
		{
			mStatusChangedCallBack.stepChangeCallBack((currentSavedStep < currentSavedMaxtStep),
					(currentSavedStep > currentSavedMinStep),
					currentSavedMaxtStep - currentSavedStep, currentSavedStep
							- currentSavedMinStep);
			mStatusChangedCallBack.imageCountsChangeCallBack(getGoodsCounts() >= imageMaxNum, imageMaxNum, getGoodsCounts(), false);
		}
		
	}

	private int getGoodsCounts()
	{
		int count = 0;
		for (GoodsMatchImageBean m : goodsMatchImageBeanList)
		{
			
			if (m.getSkuId().length() >0)
			{
				count++;
			}
		}
		return count;
	}

	public void setStatusChangedBackCall(
			StatusChangedCallBack mStatusChangedCallBack)
	{
		this.mStatusChangedCallBack = mStatusChangedCallBack;
	}

	/**
	 * Moving up is possible unless the selection is the last item, and moving down unless it is
	 * the first; an id not in the list makes both true.
	 */
	public void checkCurrentLayerStatus()
	{
		if (mStatusChangedCallBack != null)
		{
			if (goodsMatchImageBeanList.size() > 0)
			{
				mStatusChangedCallBack.drawLayerStatusChangeCallBack((goodsMatchImageBeanList
						.getLast().getNumId() != currentSelectId),
						(goodsMatchImageBeanList.getFirst().getNumId() != currentSelectId));

			} else
			{
				mStatusChangedCallBack
						.drawLayerStatusChangeCallBack(false, false);
			}
		}
	}


	@Override
	public String toString()
	{

		return goodsMatchImageBeanList.toString();

	}
	
	/**
	 * Logs each item's id in list order, bottom layer first.
	 */
	public void toAllNumIdString()
	{
		
		Log.i("pickedbean", " ");
		for (GoodsMatchImageBean m : goodsMatchImageBeanList)
		{
			Log.i("pickedbean", "        numID: "+m.getNumId() );
		}
		
		Log.i("pickedbean", " ");

	}
}
