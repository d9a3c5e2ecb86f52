/*
 * Keeps an ordered list of layers for a photo-editing surface (the self photo, labels, decorations
 * and dots) and posts a SurfaceDrawEvent on the EventBus after most changes so the view redraws.
 * addSurfaceImage sizes each new layer to the known surface size and passes the self photo's rect
 * to layers added after it, while setSurfaceViewSize resizes every layer when the size changes.
 * onDraw paints the list in order, so later layers sit on top. thisImageClicked sends taps on the
 * self photo or a label to the listener, and toggles or deletes decorations itself. A change flag
 * set by decoration edits gates saveSelfPhotoBitmap, which flattens the bitmap layers into one
 * image cropped to the first layer's display rect.
 */
package com.jd.wxsq.jzcircle.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import com.jd.wxsq.event.SurfaceDrawEvent;
import com.jd.wxsq.jzcircle.bean.BitmapSurfaceImage;
import com.jd.wxsq.jzcircle.bean.DecorationSurfaceImage;
import com.jd.wxsq.jzcircle.bean.DotSurfaceImage;
import com.jd.wxsq.jzcircle.bean.ISurfaceCloneInfo;
import com.jd.wxsq.jzcircle.bean.ISurfaceImage;
import com.jd.wxsq.jzcircle.bean.LabelSurfaceImage;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoInfo;
import com.jd.wxsq.jzcircle.bean.SelfPhotoSurfaceImage;

import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class SurfaceImageManager {

    /**
     * Receives self-photo and label taps from thisImageClicked; while it is null, thisImageClicked
     * ignores every tap.
     */
    private ImageClickedListener mImageClickedListener;

    /**
     * Category each layer reports through getType(), used to route clicks and to count layers.
     */
    public static enum ImageType {
        SelfPhoto,
        Label,
        Decoration,
        Dot
    }

    public interface ImageClickedListener {
        void onSelfPhotoClicked(ISurfaceImage iSurfaceImage, float[] clickPosition);
        void onLabelClicked(LabelSurfaceImage clickedLabelSurfaceImage);
    }

    /**
     * List order is drawing order, first element at the bottom; getSelfPhotoSurfaceImage and
     * saveSelfPhotoBitmap treat the first element as the self photo.
     */
    private LinkedList<ISurfaceImage> mSurfaceImageList = new LinkedList<>();
    /**
     * Both stay 0 until setSurfaceViewSize runs, and addSurfaceImage treats 0 as an unknown size
     * and skips resizing.
     */
    private int mSurfaceViewWidth, mSurfaceViewHeight;
    /**
     * Rect of the most recently added SelfPhoto layer; layers added before any self photo never
     * receive it.
     */
    private float[] mSelfPhotoRect;
    //标识当前是否修改过在surfaceview上绘制的内容，若修改，则保存图片时需要进行绘图；若未修改，saveSelfPhotoBitmap不重新绘图
    private boolean isChanged = false;

    /**
     * 添加一个SurfaceView中的图片
     */
    public void addSurfaceImage(final ISurfaceImage iSurfaceImage) {

        // A label with empty data is a delete request: it is removed (nothing happens if absent),
        // a redraw is posted, and it is not added back.
        if (iSurfaceImage instanceof LabelSurfaceImage) { //删除操作
            LabelSurfaceImage labelSurfaceImage = (LabelSurfaceImage)iSurfaceImage;
            if (labelSurfaceImage.isEmptyData()) {
                mSurfaceImageList.remove(iSurfaceImage);
                EventBus.getDefault().post(new SurfaceDrawEvent());
                return ;
            }
        }

        // contains uses equals, so a layer equal to one already listed is not added again, yet the
        // redraw at the end is still posted.
        if (!mSurfaceImageList.contains(iSurfaceImage)) {
            mSurfaceImageList.addLast(iSurfaceImage);
            // Resize only once the size is known; otherwise the later setSurfaceViewSize call
            // resizes it with the rest.
            if (mSurfaceViewWidth != 0 && mSurfaceViewHeight != 0) {
                iSurfaceImage.resize(mSurfaceViewWidth, mSurfaceViewHeight);
            }

            if (iSurfaceImage.getType() == ImageType.SelfPhoto) {
                mSelfPhotoRect = iSurfaceImage.getImageRect();
            } else if (mSelfPhotoRect != null) {
                if (iSurfaceImage instanceof LabelSurfaceImage) {
                    ((LabelSurfaceImage)iSurfaceImage).setSelfPhotoRect(mSelfPhotoRect);
                } else if (iSurfaceImage instanceof DecorationSurfaceImage) {
                    ((DecorationSurfaceImage)iSurfaceImage).setSelfPhotoRect(mSelfPhotoRect);
                    // Only adding a decoration sets the change flag; adding labels or dots alone
                    // does not make saveSelfPhotoBitmap draw.
                    this.setChangeFlag();
                } else if (iSurfaceImage instanceof DotSurfaceImage) {
                    ((DotSurfaceImage)iSurfaceImage).setSelfPhotoRect(mSelfPhotoRect);
                }
            }

        }
        EventBus.getDefault().post(new SurfaceDrawEvent());
    }

    public void addSurfaceImage(final ISurfaceImage iSurfaceImage, final int surfaceViewWidth, final int surfaceViewHeight) {
        // Setting the size first means the new layer is resized to the new dimensions; if the size
        // changed, existing layers are resized too and an extra redraw is posted.
        setSurfaceViewSize(surfaceViewWidth, surfaceViewHeight);
        addSurfaceImage(iSurfaceImage);
    }

    public void onDraw(Canvas canvas) {
        for (ISurfaceImage iSurfaceImage : mSurfaceImageList) {
            iSurfaceImage.onDraw(canvas);
        }
    }

    public void setSurfaceViewSize(int width, int height) {
        // An unchanged size returns early, skipping the resize pass and the redraw.
        if (mSurfaceViewHeight == height && mSurfaceViewWidth == width) {
            return;
        }
        mSurfaceViewHeight = height;
        mSurfaceViewWidth = width;

        for (ISurfaceImage iSurfaceImage : mSurfaceImageList) {
            iSurfaceImage.resize(mSurfaceViewWidth, mSurfaceViewHeight);
        }
        EventBus.getDefault().post(new SurfaceDrawEvent());
    }

    public int getSurfaceImageCounts() {
        return mSurfaceImageList.size();
    }

    public ISurfaceImage getSurfaceImage(int index) {
        // An out-of-range index returns null instead of throwing.
        return index >= 0 && index < mSurfaceImageList.size() ? mSurfaceImageList.get(index) : null;
    }

    public void thisImageClicked(ISurfaceImage iSurfaceImage, float[] localPosition) {
        if (mImageClickedListener == null) {
            return ;
        }

        if (iSurfaceImage.getType() == ImageType.SelfPhoto) {
            //点击位置转换为相对图片宽高的比例
            localPosition[0] = localPosition[0] / iSurfaceImage.getImageWidth();
            // Overwrites the caller's array with fractions of the image size, e.g. a tap at (150,
            // 300) on a 300×600 image becomes (0.5, 0.5).
            localPosition[1] = localPosition[1] / iSurfaceImage.getImageHeight();
            mImageClickedListener.onSelfPhotoClicked(iSurfaceImage, localPosition);
        } else if (iSurfaceImage.getType() == ImageType.Label) {
            //点击已存在的标签
            if (!((LabelSurfaceImage)iSurfaceImage).preHandleClicked(localPosition)) { //标签自身未处理该点击
                // The listener hears about a label tap only when the label's own preHandleClicked
                // returns false.
                mImageClickedListener.onLabelClicked((LabelSurfaceImage) iSurfaceImage);
            }
        } else if (iSurfaceImage.getType() == ImageType.Decoration) {
            //照片贴纸：处理删除及选中状态
            DecorationSurfaceImage decorationSurfaceImage = (DecorationSurfaceImage) iSurfaceImage;
            // After a delete the loop below still runs; the removed decoration is no longer
            // listed, so every remaining decoration is deselected.
            if (decorationSurfaceImage.isNeedDelete(localPosition)) {
                mSurfaceImageList.remove(iSurfaceImage);
                //当前已修改过
                this.setChangeFlag();
            }
            //被点击的贴纸切换选中状态，其它贴纸取消选中
            for (ISurfaceImage itemSurfaceImage : mSurfaceImageList) {
                if (itemSurfaceImage instanceof DecorationSurfaceImage) {
                    if (itemSurfaceImage == iSurfaceImage) {
                        // The tapped decoration toggles and every other one is cleared, so at most
                        // one decoration is selected after a tap.
                        if (((DecorationSurfaceImage) itemSurfaceImage).isClickSelected()) {
                            ((DecorationSurfaceImage) itemSurfaceImage).changeClickSelectedState(false);
                        } else {
                            ((DecorationSurfaceImage) itemSurfaceImage).changeClickSelectedState(true);
                        }
                    } else {
                        ((DecorationSurfaceImage) itemSurfaceImage).changeClickSelectedState(false);
                    }
                }
            }

            // A redraw is posted only for decoration taps; self-photo and label taps leave
            // redrawing to the listener.
            EventBus.getDefault().post(new SurfaceDrawEvent());
        }
    }

    public void setImageClickedListener(ImageClickedListener imageClickedListener) {
        mImageClickedListener = imageClickedListener;
    }

    public SelfPhotoSurfaceImage getSelfPhotoSurfaceImage() {
        // Throws NoSuchElementException on an empty list and ClassCastException if the first layer
        // is not a SelfPhotoSurfaceImage.
        return (SelfPhotoSurfaceImage) mSurfaceImageList.getFirst();
    }

    public void setChangeFlag() {
        isChanged = true;
    }

    /**
     * 将mSurfaceImageList中的BitmapSurfaceImage合并绘制到一张图片中
     * @return 合并后的图片；未修改或失败时返回null
     */
    public Bitmap saveSelfPhotoBitmap() {
        //当前并未对surfaceview进行修改，直接返回null
        if (!isChanged) return null;
        // The flag is cleared before drawing, so after a failure further calls also return null
        // until another change sets it.
        isChanged = false;

        try {
            //mSurfaceImageList中第一个元素始终为SelfPhotoSurfaceImage，获取图片边界（图片在surfaceview中是居中的）
            RectF displayRectF = mSurfaceImageList.getFirst().getDisplayRectF();
            if (displayRectF == null) {
                return null;
            }
            // The casts truncate, e.g. a width of 720.6 becomes 720; a size under 1 makes
            // createBitmap throw, which also ends in null.
            int drawBitmapWidth = (int)displayRectF.width();
            int drawBitmapHeight = (int)displayRectF.height();

            //获取一个同宽高的bitmap
            Bitmap combinationCompleteBitmap = Bitmap.createBitmap(drawBitmapWidth, drawBitmapHeight, Bitmap.Config.ARGB_8888);
            //将bitmap作为画布
            Canvas draw = new Canvas(combinationCompleteBitmap);
            // Opaque white fills any area the layers do not cover.
            draw.drawColor(0xFFFFFFFF);

            Paint mPaint = new Paint();
            mPaint.setAlpha(255);
            mPaint.setAntiAlias(true);
            // Adds anti-aliasing and bitmap filtering to every draw on this canvas, smoothing
            // scaled or rotated layers.
            draw.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

            Matrix tmpMatrix = new Matrix();
            Matrix setMatrix = new Matrix();
            for (ISurfaceImage surfaceImage : mSurfaceImageList) {
                if (surfaceImage instanceof BitmapSurfaceImage) {
                    //此处mSurfaceImageList存储的bitmapSurface包含图片在surfaceview中实际绘制的矩阵，直接绘制合并到图片中
                    setMatrix.set(surfaceImage.getMatrix());
                    //将图片矩阵的偏移量减去图片所显示的距离边界值
                    tmpMatrix.reset();
                    // Shifts surface coordinates into the output bitmap: a layer drawn at surface
                    // x=100 with a display rect left of 40 lands at x=60.
                    tmpMatrix.postTranslate(-displayRectF.left, -displayRectF.top);
                    // postConcat applies the shift after the layer's own transform; preConcat
                    // would shift before scaling and misplace the layer.
                    setMatrix.postConcat(tmpMatrix);
                    // Layers that are not BitmapSurfaceImage are left out of the merged image.
                    draw.drawBitmap(((BitmapSurfaceImage)surfaceImage).getBitmap(), setMatrix, mPaint);
                }
            }
            return combinationCompleteBitmap;
        } catch (Exception e) {
            // Any exception is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<SelfPhotoFeed.Label> saveSelfPhotoLabel() {
        // Labels are collected in list order; the result is empty, never null, when there are
        // none.
        ArrayList<SelfPhotoFeed.Label> selfPhotoLabelList = new ArrayList<>();
        for (ISurfaceImage iSurfaceImage : mSurfaceImageList) {
            if (iSurfaceImage instanceof LabelSurfaceImage) {
                SelfPhotoFeed.Label label = ((LabelSurfaceImage) iSurfaceImage).getLabelData();
                selfPhotoLabelList.add(label);
            }
        }

        return selfPhotoLabelList;
    }

    public DotSurfaceImage getDotSurfaceImage() {
        // Returns the first Dot layer in list order, or null when there is none.
        for (ISurfaceImage iSurfaceImage : mSurfaceImageList) {
            if (iSurfaceImage.getType() == ImageType.Dot) {
                return (DotSurfaceImage)iSurfaceImage;
            }
        }
        return null;
    }

    public int getLabelSurfaceImageCounts() {
        return getTypeSurfaceImageCounts(ImageType.Label);
    }

    public int getDecorationSurfaceImageCounts() {
        return getTypeSurfaceImageCounts(ImageType.Decoration);
    }

    private int getTypeSurfaceImageCounts(ImageType imageType) {
        int counts = 0;
        for (ISurfaceImage iSurfaceImage : mSurfaceImageList) {
            if (iSurfaceImage.getType() == imageType) {
                counts++;
            }
        }
        return counts;
    }

    /**
     * Matches with equals against each label except filterLabelImage, which is skipped by identity
     * so a caller can leave one label out; stops at the first match.
     */
    public boolean isLabelSurfaceImageExist(LabelSurfaceImage labelSurfaceImage, LabelSurfaceImage filterLabelImage) {
        boolean isExist = false;
        for (ISurfaceImage iSurfaceImage : mSurfaceImageList) {
            if (iSurfaceImage.getType() == ImageType.Label) {
                if (filterLabelImage != null && filterLabelImage == iSurfaceImage) {
                    continue;
                }
                if (labelSurfaceImage.equals(iSurfaceImage)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    public void deleteSurfaceImage(ISurfaceImage iSurfaceImage) {
        // Unlike addSurfaceImage, this posts no redraw and leaves the change flag as it was.
        mSurfaceImageList.remove(iSurfaceImage);
    }

    //当前动态feed信息clone
    public SelfPhotoInfo cloneData() {
        SelfPhotoInfo info;
        // Null when there are no layers; otherwise each layer's onClone result is filed by its
        // type, a later self photo replaces an earlier one, and clone results of other types are
        // dropped.
        if (mSurfaceImageList.size() == 0) {
            info = null;
        } else {
            info = new SelfPhotoInfo();
            for (ISurfaceImage iSurfaceImage : mSurfaceImageList) {
                ISurfaceCloneInfo iSurfaceCloneInfo = iSurfaceImage.onClone();
                if (iSurfaceCloneInfo instanceof SelfPhotoInfo.SelfPhoto) {
                    info.setSelfPhoto((SelfPhotoInfo.SelfPhoto)iSurfaceCloneInfo);
                } else if (iSurfaceCloneInfo instanceof SelfPhotoInfo.DecorationPhoto) {
                    info.addDecorationPhotoInfo((SelfPhotoInfo.DecorationPhoto) iSurfaceCloneInfo);
                } else if (iSurfaceCloneInfo instanceof SelfPhotoInfo.LabelInfo) {
                    info.addLabelInfo((SelfPhotoInfo.LabelInfo)iSurfaceCloneInfo);
                }
            }
        }
        return info;
    }
}
