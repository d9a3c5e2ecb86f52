/*
 * Shows a bitmap fitted and centred inside the view and lets the caller edit it in place through
 * three modes: plain display, a colour-adjust preview, and an interactive crop box with drag
 * handles. Each draw first recomputes rtDst, the view rectangle the whole bitmap is scaled into,
 * and every view-to-bitmap conversion divides the bitmap size by that rectangle. A begin call
 * switches the mode and clears state, setters or touch drags change the preview, and a commit call
 * replaces bmpOriginal with a newly drawn bitmap and recycles the old one. Loading and saving run
 * on AsyncTasks that report back through optional listeners.
 */
package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jd.wxsq.frameworks.ui.utils.ConvertUtil;
import com.jd.wxsq.frameworks.ui.utils.ImageUtils;

public class EditPhotoView extends View {
    public static final int NormalMode = 0; // 正常模式
    public static final int HueMode = 1;    // 调整色相

    public static final int ClipMode = 2;   // 裁剪图片

    protected ColorMatrixColorFilter colorFilter;

    private int mode = NormalMode;  // 初始是正常模式
    private LoadCompleteListener mLoadCompleteListener;
    private SaveCompleteListener mSaveCompleteListener;

    /**
     * Which handle the current drag holds, as one of the constants below; set on ACTION_DOWN, read
     * on ACTION_MOVE and reset to None on ACTION_UP.
     */
    private int clipSelect = 0;
    public static final int None = 0;
    public static final int EdgeLeft = 1;
    public static final int EdgeTop = 2;
    public static final int EdgeRight = 3;
    public static final int EdgeBottom = 4;
    public static final int CornerLeftTop = 5;
    public static final int CornerTopRight = 6;
    public static final int CornerRightBottom = 7;
    public static final int CornerBottomLeft = 8;
    public static final int ClipBox = 9;

    /**
     * Field initializers run after the View constructor has stored the context, so getContext()
     * already returns it here.
     */
    private final int clipBtnWidth = ConvertUtil.dip2px(getContext(), 60); // 控制按钮宽度
    private final int clipBtnHeight = ConvertUtil.dip2px(getContext(), 60); // 控制按钮高度
    private final float stroke = ConvertUtil.dip2px(getContext(), 4); // 边框线宽
    /**
     * Used in onDraw to shift the white handle strokes by half their width so each stroke sits on
     * the inside edge of the crop box.
     */
    private final float halfStroke = stroke / 2;

    /**
     * Measured in bitmap pixels, not view pixels; validateClipRect converts it through scalew
     * before applying it to rtClip.
     */
    private static final int minClipWidth = 150; // 裁剪最小宽度
    private static final int minClipHeight = 150; // 裁剪最小高度

    private Paint paint = new Paint();
    private Paint fuzzyPaint = new Paint();
    private Bitmap bmpOriginal = null;
    /**
     * Source rectangle for drawing; every method that replaces bmpOriginal resets it to the full
     * bitmap bounds, so it always covers the whole image.
     */
    private Rect rtBmpOriginal = new Rect();
    /**
     * Where the bitmap lands in view coordinates; rewritten by calcDestRect on every onDraw.
     */
    private RectF rtDst = new RectF();
    /**
     * Crop box in view coordinates; stays null until the first ClipMode draw creates it, and
     * beginClipMode sets it back to null.
     */
    private RectF rtClip = null;
    private Path path = new Path();

    /**
     * Bitmap pixels per view pixel, refreshed by validateClipRect each time it runs.
     */
    private double scalew = 0d; // 缩放比例
    private double scaleh = 0d;

    /**
     * Crop size in bitmap pixels as computed during validation, before the minimum-size
     * correction.
     */
    private int clipw = 0;
    private int cliph = 0;

    /**
     * Pointer position at the previous touch event, used to turn moves of the whole crop box into
     * deltas.
     */
    private float historyX = 0;
    private float historyY = 0;

    /**
     * Each adjustment is kept separately so setting one does not lose the others; mixColorMatrix
     * combines whichever are non-null.
     */
    private ColorMatrix contrasMatrix = null;
    private ColorMatrix brightnessMatrix = null;
    private ColorMatrix saturationMatrix = null;
    private ColorMatrix hueMatrix = null;

    /**
     * Touch areas of the eight crop handles in view coordinates, rebuilt by buildClipButtonRect
     * whenever rtClip changes.
     */
    private Rect rtLeft = new Rect();
    private Rect rtTop = new Rect();
    private Rect rtRight = new Rect();
    private Rect rtBottom = new Rect();
    private Rect rtLeftTop = new Rect();
    private Rect rtTopRight = new Rect();
    private Rect rtRightBottom = new Rect();
    private Rect rtBottomLeft = new Rect();

    /**
     * Set in onPreExecute, which runs inside execute() before the task starts, so a second
     * load(String) right after the first already sees it and is ignored.
     */
    private boolean mLoading = false;
    private boolean mSaving = false;

    public EditPhotoView(Context context) {
        super(context);
    }

    public EditPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Clamps rtClip inside rtDst after an edge or corner drag, then enforces the minimum crop size
     * by moving the side being dragged. Example: bitmap 1600 wide drawn 800 wide gives scalew 2,
     * so 150 bitmap pixels is 75 view pixels; dragging the left edge to within 75 of right = 500
     * puts left at 500 - 75 - 0.5 = 424.5. The left and top limits sit one pixel inside rtDst, and
     * the bottom limit one pixel inside, matching the initial box built in onDraw.
     */
    private void validateClipRect() {
        if (rtClip == null || rtDst == null) {
            return;
        }

        if (rtClip.left < rtDst.left + 1) {
            rtClip.left = rtDst.left + 1;
        }

        if (rtClip.top < rtDst.top + 1) {
            rtClip.top = rtDst.top + 1;
        }

        if (rtClip.right > rtDst.right) {
            rtClip.right = rtDst.right;
        }

        if (rtClip.bottom > rtDst.bottom - 1) {
            rtClip.bottom = rtDst.bottom - 1;
        }

        // Recomputed here rather than cached so a change in rtDst between draws is taken into
        // account.
        scalew = rtBmpOriginal.width() / (double) rtDst.width();
        scaleh = rtBmpOriginal.height() / (double) rtDst.height();

        clipw = (int) (rtClip.width() * scalew);
        cliph = (int) (rtClip.height() * scaleh);

        // Only the side under the finger is moved; for any other drag the opposite side grows, so
        // a dragged edge never pushes the anchored edge.
        if (clipw < minClipWidth) {
            // 按住左侧、左上角、左下角时
            if (clipSelect == EdgeLeft || clipSelect == CornerLeftTop || clipSelect == CornerBottomLeft) {
                // Subtracting 0.5 makes the width, once truncated back to bitmap pixels, come out
                // at or just above the minimum instead of one pixel short.
                rtClip.left = (float) (rtClip.right - minClipWidth / scalew) - 0.5f;
                if (rtClip.left < rtDst.left + 1) {
                    rtClip.left = rtDst.left + 1;
                }
            } else {
                // When the box is pinned against the right side of rtDst this clamp can leave it
                // narrower than the minimum, because the left side is not moved back.
                rtClip.right = (float) (rtClip.left + minClipWidth / scalew) + 0.5f;
                if (rtClip.right > rtDst.right) {
                    rtClip.right = rtDst.right;
                }
            }
        }

        if (cliph < minClipHeight) {
            // 按住顶部、右上角、左上角时
            if (clipSelect == EdgeTop || clipSelect == CornerTopRight || clipSelect == CornerLeftTop) {
                rtClip.top = (float) (rtClip.bottom - minClipHeight / scaleh) - 0.5f;
                if (rtClip.top < rtDst.top + 1) {
                    rtClip.top = rtDst.top + 1;
                }
            } else {

                rtClip.bottom = (float) (rtClip.top + minClipHeight / scaleh) + 0.5f;
                if (rtClip.bottom > rtDst.bottom - 1) {
                    rtClip.bottom = rtDst.bottom - 1;
                }
            }
        }

    }

    /**
     * Builds clipBtnWidth by clipBtnHeight squares centred on each corner of rtClip and on the
     * midpoint of each edge. Each edge handle is clipped along its own edge to the span of rtClip,
     * so on a box shorter than the handle height the left and right handles cover only the box's
     * height.
     */
    private void buildClipButtonRect() {
        rtLeftTop.set(
                (int) (rtClip.left - clipBtnWidth / 2.0),
                (int) (rtClip.top - clipBtnHeight / 2.0),
                (int) (rtClip.left + clipBtnWidth / 2.0),
                (int) (rtClip.top + clipBtnHeight / 2.0));

        rtTopRight.set(
                (int) (rtClip.right - clipBtnWidth / 2.0),
                (int) (rtClip.top - clipBtnHeight / 2.0),
                (int) (rtClip.right + clipBtnWidth / 2.0),
                (int) (rtClip.top + clipBtnHeight / 2.0));

        rtRightBottom.set(
                (int) (rtClip.right - clipBtnWidth / 2.0),
                (int) (rtClip.bottom - clipBtnHeight / 2.0),
                (int) (rtClip.right + clipBtnWidth / 2.0),
                (int) (rtClip.bottom + clipBtnHeight / 2.0));

        rtBottomLeft.set(
                (int) (rtClip.left - clipBtnWidth / 2.0),
                (int) (rtClip.bottom - clipBtnHeight / 2.0),
                (int) (rtClip.left + clipBtnWidth / 2.0),
                (int) (rtClip.bottom + clipBtnHeight / 2.0));

        int top;
        int bottom;
        // Vertical span of the side handles: the handle height centred on the box's vertical
        // midpoint.
        top = (int) (rtClip.top + (rtClip.height() - clipBtnHeight) / 2.0);
        bottom = (int) (rtClip.top + (rtClip.height() + clipBtnHeight) / 2.0);

        rtLeft.set(
                (int) (rtClip.left - clipBtnWidth / 2.0),
                (int) (top < rtClip.top ? rtClip.top : top),
                (int) (rtClip.left + clipBtnWidth / 2.0),
                (int) (bottom > rtClip.bottom ? rtClip.bottom : bottom));

        rtRight.set(
                (int) (rtClip.right - clipBtnWidth / 2.0),
                (int) (top < rtClip.top ? rtClip.top : top),
                (int) (rtClip.right + clipBtnWidth / 2.0),
                (int) (bottom > rtClip.bottom ? rtClip.bottom
                        : bottom));

        // 上下按钮
        int left;
        int right;
        // Horizontal span of the top and bottom handles, centred the same way on the horizontal
        // midpoint.
        left = (int) (rtClip.left + (rtClip.width() - clipBtnWidth) / 2.0);
        right = (int) (rtClip.left + (rtClip.width() + clipBtnWidth) / 2.0);
        rtTop.set(
                (int) (left < rtClip.left ? rtClip.left : left),
                (int) (rtClip.top - clipBtnHeight / 2.0),
                (int) (right > rtClip.right ? rtClip.right
                        : right),
                (int) (rtClip.top + clipBtnHeight / 2.0));

        rtBottom.set(
                (int) (left < rtClip.left ? rtClip.left : left),
                (int) (rtClip.bottom - clipBtnHeight / 2.0),
                (int) (right > rtClip.right ? rtClip.right
                        : right),
                (int) (rtClip.bottom + clipBtnHeight / 2.0));
    }

    /**
     * Only ClipMode reacts to touch. Returning true only when ACTION_DOWN hits a handle or the box
     * makes the framework deliver the rest of that gesture here; a down outside them returns
     * false, and Android then sends no further events of that gesture to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bHandle = false;
        if (mode == ClipMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    historyX = event.getX();
                    historyY = event.getY();

                    // Corners are tested before edges and edges before the box interior, so where
                    // a corner square overlaps an edge handle or the box, the corner wins.
                    if (this.rtLeftTop.contains((int) event.getX(), (int) event.getY())) {
                        bHandle = true;
                        clipSelect = CornerLeftTop;
                    } else if (this.rtTopRight.contains((int) event.getX(), (int) event.getY())) {
                        bHandle = true;
                        clipSelect = CornerTopRight;
                    } else if (this.rtRightBottom.contains((int) event.getX(), (int) event.getY())) {
                        bHandle = true;
                        clipSelect = CornerRightBottom;
                    } else if (this.rtBottomLeft.contains((int) event.getX(), (int) event.getY())) {
                        bHandle = true;
                        clipSelect = CornerBottomLeft;
                    } else if (this.rtLeft.contains((int) event.getX(), (int) event.getY())) {
                        bHandle = true;
                        clipSelect = EdgeLeft;
                    } else if (this.rtTop.contains((int) event.getX(), (int) event.getY())) {
                        bHandle = true;
                        clipSelect = EdgeTop;
                    } else if (this.rtRight.contains((int) event.getX(), (int) event.getY())) {
                        bHandle = true;
                        clipSelect = EdgeRight;
                    } else if (this.rtBottom.contains((int) event.getX(), (int) event.getY())) {
                        bHandle = true;
                        clipSelect = EdgeBottom;
                    } else if (this.rtClip != null && this.rtClip.contains((int) event.getX(), (int) event.getY())) {
                        bHandle = true;
                        clipSelect = ClipBox;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    clipSelect = None;
                    break;
                // Each edge or corner drag writes the raw pointer coordinate into rtClip, then
                // validates, rebuilds the handles and redraws; the order matters because the
                // handles are placed from the already-validated box.
                case MotionEvent.ACTION_MOVE:

                    if (clipSelect == EdgeLeft) {
                        rtClip.left = event.getX();
                        validateClipRect();
                        buildClipButtonRect();
                        invalidate();
                    } else if (clipSelect == EdgeRight) {
                        rtClip.right = event.getX();
                        validateClipRect();
                        buildClipButtonRect();
                        invalidate();
                    } else if (clipSelect == EdgeTop) {
                        rtClip.top = event.getY();
                        validateClipRect();
                        buildClipButtonRect();

                        invalidate();
                    } else if (clipSelect == EdgeBottom) {
                        rtClip.bottom = event.getY();
                        validateClipRect();
                        buildClipButtonRect();
                        invalidate();
                    } else if (clipSelect == CornerLeftTop) {
                        rtClip.left = event.getX();
                        rtClip.top = event.getY();
                        validateClipRect();
                        buildClipButtonRect();
                        invalidate();
                    } else if (clipSelect == CornerTopRight) {
                        rtClip.top = event.getY();
                        rtClip.right = event.getX();
                        validateClipRect();
                        buildClipButtonRect();
                        invalidate();
                    } else if (clipSelect == CornerRightBottom) {
                        rtClip.right = event.getX();
                        rtClip.bottom = event.getY();
                        validateClipRect();
                        buildClipButtonRect();
                        invalidate();
                    } else if (clipSelect == CornerBottomLeft) {
                        rtClip.bottom = event.getY();
                        rtClip.left = event.getX();
                        validateClipRect();
                        buildClipButtonRect();
                        invalidate();
                    } else if (clipSelect == ClipBox) {
                        // The delta is truncated to whole pixels.
                        int offsetx = (int) (event.getX() - historyX);
                        int offsety = (int) (event.getY() - historyY);

                        float boxWidth = rtClip.width();
                        float boxHeight = rtClip.height();

                        rtClip.left = rtClip.left + offsetx;
                        rtClip.right = rtClip.right + offsetx;
                        if (rtClip.left < rtDst.left + 1) {
                            rtClip.left = rtDst.left + 1;
                            rtClip.right = rtClip.left + boxWidth;
                        } else if (rtClip.right > rtDst.right) {
                            rtClip.right = rtDst.right;
                            rtClip.left = rtClip.right - boxWidth;
                        }

                        rtClip.top = rtClip.top + offsety;
                        rtClip.bottom = rtClip.bottom + offsety;
                        if (rtClip.top < rtDst.top + 1) {
                            rtClip.top = rtDst.top + 1;
                            rtClip.bottom = rtClip.top + boxHeight;
                        } else if (rtClip.bottom > rtDst.bottom - 1) {
                            rtClip.bottom = rtDst.bottom - 1;
                            rtClip.top = rtClip.bottom - boxHeight;
                        }

                        buildClipButtonRect();
                        invalidate();
                    }
                    // Updated on every move, including moves with no handle selected, so the next
                    // delta is measured from this event.
                    historyX = event.getX();
                    historyY = event.getY();
                    break;
            }
        }

        return bHandle;
    }

    public float getDestRectWidth() {
        return rtDst.width();
    }

    public float getDestRectHeight() {
        return rtDst.height();
    }

    /**
     * Scales the bitmap to the largest size that fits the canvas while keeping its aspect ratio,
     * and centres it on the shorter axis; small bitmaps are scaled up as well. The dimension with
     * the larger bitmap-to-canvas ratio fills the canvas. Example: bitmap 400x200 in an 800x800
     * canvas gives ratios 0.5 and 0.25, so k = 0.5, the height becomes 400 and rtDst is (0, 200,
     * 800, 600). Needs bmpOriginal to be non-null.
     */
    public void calcDestRect(int cvw, int cvh) {
        int bmpw = bmpOriginal.getWidth();
        int bmph = bmpOriginal.getHeight();

        if (bmpw <= cvw && bmph <= cvh) {
            if ((float) bmpw / (float) cvw >= (float) bmph / (float) cvh) {
                float k = (float) bmpw / (float) cvw;
                float newh = bmph / k;
                rtDst.set(0f, (cvh - newh) / 2f, (float) cvw,
                        (cvh - newh) / 2f + newh);
            } else {
                float k = (float) bmph / (float) cvh;
                float neww = bmpw / k;
                rtDst.set((cvw - neww) / 2f, 0f, (cvw - neww) / 2f + neww,
                        (float) cvh);
            }
        } else if (bmpw > cvw && bmph <= cvh) {
            float k = (float) bmpw / (float) cvw;
            float newh = bmph / k;
            rtDst.set(0f, (cvh - newh) / 2f, (float) cvw, (cvh - newh) / 2f
                    + newh);
        } else if (bmph > cvh && bmpw <= cvw) {
            float k = (float) bmph / (float) cvh;
            float neww = bmpw / k;
            rtDst.set((cvw - neww) / 2f, 0f, (cvw - neww) / 2f + neww, (float) cvh);
        } else {
            if ((float) bmpw / (float) cvw >= (float) bmph / (float) cvh) {
                float k = (float) bmpw / (float) cvw;
                float newh = bmph / k;
                rtDst.set(0f, (cvh - newh) / 2f, (float) cvw,
                        (cvh - newh) / 2f + newh);
            } else {
                float k = (float) bmph / (float) cvh;
                float neww = bmpw / k;
                rtDst.set((cvw - neww) / 2f, 0f, (cvw - neww) / 2f + neww,
                        (float) cvh);
            }
        }
    }

    @Override
    protected void onDraw(Canvas cv) {
        super.onDraw(cv);
        if (bmpOriginal != null) {
            // rtDst follows the canvas size on every frame, so a size change moves the bitmap but
            // leaves rtClip where it was.
            calcDestRect(cv.getWidth(), cv.getHeight());

            switch (mode) {
                case HueMode:
                    // Reset so attributes set by the other modes' drawing do not leak into the
                    // preview; the filter is applied only to this on-screen draw and the bitmap
                    // itself is not changed.
                    paint.reset();
                    if (colorFilter != null) {
                        paint.setColorFilter(colorFilter);
                    }
                    cv.drawBitmap(bmpOriginal, rtBmpOriginal, rtDst, paint);
                    break;
                case ClipMode:
                    cv.drawBitmap(bmpOriginal, rtBmpOriginal, rtDst, null);

                    // 绘制网格
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(0xFF444444);
                    paint.setStrokeWidth(3);

                    // The first ClipMode draw creates a box covering the whole image, one pixel
                    // inside rtDst on the left, top and bottom.
                    if (rtClip == null) {
                        rtClip = new RectF(rtDst.left + 1, rtDst.top + 1, rtDst.right,
                                rtDst.bottom - 1);
                        buildClipButtonRect();
                    }

                    // Dark rule-of-thirds grid: the four box edges plus two lines at each third in
                    // both directions.
                    double wthird = (rtClip.right - rtClip.left) / 3f;
                    double hthird = (rtClip.bottom - rtClip.top) / 3f;
                    path.reset();

                    path.moveTo(rtClip.left, rtClip.top);
                    path.lineTo(rtClip.left, rtClip.bottom);

                    // 第一竖线
                    path.moveTo((float) (rtClip.left + wthird), rtClip.top);
                    path.lineTo((float) (rtClip.left + wthird), rtClip.bottom);

                    // 第二竖线
                    path.moveTo((float) (rtClip.left + wthird + wthird), rtClip.top);
                    path.lineTo((float) (rtClip.left + wthird + wthird), rtClip.bottom);

                    path.moveTo(rtClip.right, rtClip.top);
                    path.lineTo(rtClip.right, rtClip.bottom);

                    path.moveTo(rtClip.left, rtClip.top);
                    path.lineTo(rtClip.right, rtClip.top);

                    path.moveTo(rtClip.left, (float) (rtClip.top + hthird));// 第一横线的起点
                    path.lineTo(rtClip.right, (float) (rtClip.top + hthird));// 第一横线的终点

                    // 第二横线
                    path.moveTo(rtClip.left, (float) (rtClip.top + hthird + hthird));
                    path.lineTo(rtClip.right, (float) (rtClip.top + hthird + hthird));

                    path.moveTo(rtClip.left, rtClip.bottom);
                    path.lineTo(rtClip.right, rtClip.bottom);
                    path.close();
                    cv.drawPath(path, paint);

                    // 图片裁切上的直线
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(0xFFFFFFFF);
                    paint.setStrokeWidth(stroke);

                    // White L-shaped marks at each corner and a straight bar across each edge
                    // handle, all drawn from the handle rects, so their shape follows
                    // buildClipButtonRect.
                    path.reset();
                    path.moveTo(rtLeftTop.centerX(), rtLeftTop.centerY() + halfStroke);
                    path.lineTo(rtLeftTop.right, rtLeftTop.centerY() + halfStroke);

                    path.moveTo(rtLeftTop.centerX() + halfStroke, rtLeftTop.centerY());
                    path.lineTo(rtLeftTop.centerX() + halfStroke, rtLeftTop.bottom);

                    path.moveTo(rtTopRight.centerX(), rtTopRight.centerY() + halfStroke);
                    path.lineTo(rtTopRight.left, rtTopRight.centerY() + halfStroke);

                    path.moveTo(rtTopRight.centerX() - halfStroke, rtTopRight.centerY());
                    path.lineTo(rtTopRight.centerX() - halfStroke, rtTopRight.bottom);

                    path.moveTo(rtRightBottom.centerX(), rtRightBottom.centerY() - halfStroke);
                    path.lineTo(rtRightBottom.left, rtRightBottom.centerY() - halfStroke);

                    path.moveTo(rtRightBottom.centerX() - halfStroke, rtRightBottom.centerY());
                    path.lineTo(rtRightBottom.centerX() - halfStroke, rtRightBottom.top);

                    path.moveTo(rtBottomLeft.centerX(), rtBottomLeft.centerY() - halfStroke);
                    path.lineTo(rtBottomLeft.right, rtBottomLeft.centerY() - halfStroke);

                    path.moveTo(rtBottomLeft.centerX() + halfStroke, rtBottomLeft.centerY());
                    path.lineTo(rtBottomLeft.centerX() + halfStroke, rtBottomLeft.top);

                    path.moveTo(rtLeft.centerX() + halfStroke, rtLeft.top);
                    path.lineTo(rtLeft.centerX() + halfStroke, rtLeft.bottom);

                    path.moveTo(rtTop.left, rtTop.centerY() + halfStroke);
                    path.lineTo(rtTop.right, rtTop.centerY() + halfStroke);

                    path.moveTo(rtRight.centerX() - halfStroke, rtRight.top);
                    path.lineTo(rtRight.centerX() - halfStroke, rtRight.bottom);

                    path.moveTo(rtBottom.left, rtBottom.centerY() - halfStroke);
                    path.lineTo(rtBottom.right, rtBottom.centerY() - halfStroke);
                    path.close();
                    cv.drawPath(path, paint);

                    // Translucent shading over the four parts of rtDst outside the box; handle
                    // centres are used as the box edges, giving integer coordinates.
                    fuzzyPaint.reset();
                    fuzzyPaint.setColor(0x50555555);
                    fuzzyPaint.setStyle(Paint.Style.FILL);

                    // 涂抹背景区域 上
                    cv.drawRect(rtDst.left, rtDst.top, rtDst.left + rtDst.width(),
                            rtLeftTop.centerY(), fuzzyPaint);
                    // 下
                    cv.drawRect(rtDst.left, rtBottom.centerY(), rtDst.left + rtDst.width(),
                            rtDst.bottom, fuzzyPaint);
                    // 左
                    cv.drawRect(rtDst.left, rtLeftTop.centerY(),
                            rtLeft.centerX(), rtBottomLeft.centerY(), fuzzyPaint);
                    // 右
                    cv.drawRect(rtRight.centerX(), rtTopRight.centerY(),
                            rtDst.left + rtDst.width(), rtRightBottom.centerY(),
                            fuzzyPaint);

                    // Local copies shadow the fields of the same names and do not update them;
                    // they give the crop size in bitmap pixels for the label.
                    double scalew = rtBmpOriginal.width() / (double) rtDst.width();
                    double scaleh = rtBmpOriginal.height() / (double) rtDst.height();
                    int clipw = (int) (rtClip.width() * scalew);
                    int cliph = (int) (rtClip.height() * scaleh);

                    // 输出文字
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setColor(0xFFFFFFFF);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(ConvertUtil.dip2px(getContext(), 25));
                    Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                    paint.setShadowLayer(1, 4, 4, 0x40000000);
                    // Baseline that centres the text vertically in the box: the free height minus
                    // the font's line height, halved, then shifted down by the ascent (fm.top is
                    // negative).
                    int baseline = (int) (rtClip.top
                            + (rtClip.bottom - rtClip.top - fm.bottom + fm.top) / 2f - fm.top);
                    cv.drawText(clipw + " x " + cliph, rtClip.centerX(), baseline,
                            paint);
                    break;
                case NormalMode:
                default:
                    // The check skips a bitmap that has already been recycled.
                    if (bmpOriginal != null && !bmpOriginal.isRecycled()) {
                        cv.drawBitmap(bmpOriginal, rtBmpOriginal, rtDst, null);
                    }
                    break;
            }
        }
    }

    /**
     * Nothing happens if there is no bitmap or the uri is null or empty, and no listener is called
     * in those cases.
     */
    public void save(String uri) {
        if (bmpOriginal == null || uri == null || uri.equals("")) {
            return;
        }

        // A copy of the bitmap goes to the save task, which recycles it once it has been written.
        SaveParam saveParam = new SaveParam();
        // The copy is immutable and has the same config, so later edits to bmpOriginal on the UI
        // thread cannot touch the bitmap being written.
        saveParam.bitmap = bmpOriginal.copy(bmpOriginal.getConfig(), false);
        if (saveParam.bitmap == null) {
            return;
        }
        saveParam.uri = uri;
        new AsyncSaveImageTask().execute(saveParam);
    }

    /**
     * Decodes the file in the background and hands the result to load(Bitmap) on the UI thread;
     * calls made while a load is running are dropped.
     */
    public void load(String filePath) {
        if (!mLoading) {
            new AsyncLoadImageTask().execute(filePath);
        }
    }

    /**
     * The view takes the passed bitmap and will recycle it on its next replacement or on detach. A
     * null argument is ignored and leaves the current image in place.
     */
    public void load(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        if (bmpOriginal != null) {
            bmpOriginal.recycle();
            bmpOriginal = null;
        }

        bmpOriginal = bitmap;
        rtBmpOriginal.set(0, 0, bmpOriginal.getWidth(),
                bmpOriginal.getHeight());

        invalidate();
    }

    /**
     * Clearing colorFilter as well means HueMode draws the plain bitmap until a setter rebuilds
     * it.
     */
    private void resetColorMatrix() {
        contrasMatrix = null;
        brightnessMatrix = null;
        saturationMatrix = null;
        hueMatrix = null;
        colorFilter = null;
    }

    public void beginHueMode() {
        this.mode = HueMode;
        resetColorMatrix();
        invalidate();
    }

    /**
     * Bakes the current adjustments into a new bitmap of the same size. mixColorMatrix is called
     * first so colorFilter is set even when no setter ran, giving an identity filter. The new
     * bitmap uses RGB_565, so any alpha channel is dropped.
     */
    public void commitHueMode() {
        if (bmpOriginal != null) {
            Bitmap bmpOld = bmpOriginal;

            // 创建一个和原始图片一样大小位图
            bmpOriginal = Bitmap.createBitmap(bmpOld.getWidth(),
                    bmpOld.getHeight(), Bitmap.Config.RGB_565);
            Canvas cv = new Canvas(bmpOriginal);
            Paint paint = new Paint();
            mixColorMatrix();
            paint.setColorFilter(colorFilter);
            cv.drawBitmap(bmpOld, 0, 0, paint);
            // Recycled only after it has been drawn into the new bitmap.
            bmpOld.recycle();
        }

        mode = NormalMode; // 返回正常模式
        resetColorMatrix();
        invalidate();
    }

    /**
     * Discards the preview adjustments; bmpOriginal was never changed in HueMode, so nothing has
     * to be restored.
     */
    public void rollbackAdjustHue() {
        mode = NormalMode; // 返回正常模式
        resetColorMatrix();
        invalidate();
    }

    /**
     * Clearing rtClip makes the next draw create a box covering the whole image again.
     */
    public void beginClipMode() {
        this.rtClip = null;
        mode = ClipMode;
        resetColorMatrix();
        invalidate();
    }

    /**
     * Maps rtClip from view to bitmap pixels and copies that region into a new bitmap. Example: a
     * 1600x800 bitmap drawn at rtDst (0, 200, 800, 600) gives scale 2; a box from (100, 300) to
     * (500, 500) becomes an 800x400 crop starting at bitmap (200, 200). rtBmpOriginal is reset to
     * the new size.
     */
    public void commitClipMode() {
        if (rtBmpOriginal != null && rtClip != null && rtDst != null) {
            double scalew = rtBmpOriginal.width() / (double) rtDst.width();
            double scaleh = rtBmpOriginal.height() / (double) rtDst.height();

            int bmpw = (int) (rtClip.width() * scalew);
            int bmph = (int) (rtClip.height() * scaleh);
            // 裁剪后的位图
            Bitmap bmpCv = Bitmap.createBitmap(bmpw, bmph, Bitmap.Config.ARGB_8888);

            Canvas cv = new Canvas(bmpCv);

            int x = (int) ((rtClip.left - rtDst.left) * scalew); // 裁切时的x坐标
            int y = (int) ((rtClip.top - rtDst.top) * scaleh); // 裁切时的y坐标

            Rect rtSrc = new Rect(x, y, x + bmpCv.getWidth(), y
                    + bmpCv.getHeight());
            // This local rtDst shadows the field; it is the full area of the new bitmap, so the
            // selected region is copied one to one.
            RectF rtDst = new RectF(0, 0, bmpCv.getWidth(), bmpCv.getHeight());
            cv.drawBitmap(bmpOriginal, rtSrc, rtDst, null);

            Bitmap bmpOld = bmpOriginal;
            bmpOriginal = bmpCv;
            bmpOld.recycle();
            rtBmpOriginal.set(0, 0, bmpCv.getWidth(), bmpCv.getHeight());
        }

        mode = NormalMode; // 返回正常模式

        invalidate();
    }

    /**
     * Leaves the bitmap and rtClip unchanged; the box is discarded only when beginClipMode runs
     * again.
     */
    public void rollbackClipMode() {
        mode = NormalMode; // 返回正常模式
        invalidate();
    }

    /**
     * The old bitmap is recycled last, after the field and source rect already refer to the
     * replacement; invalidate only schedules a draw, so the next onDraw uses the new bitmap.
     */
    public void rotate(float degree) {
        Bitmap bmpOld = bmpOriginal;
        bmpOriginal = ImageUtils.rotate(bmpOld, degree);
        rtBmpOriginal.set(0, 0, bmpOriginal.getWidth(),
                bmpOriginal.getHeight());
        invalidate();

        bmpOld.recycle();
    }

    /**
     * Same replace-then-recycle sequence as rotate, using ImageUtils.flipX.
     */
    public void flipX() {
        Bitmap bmpOld = bmpOriginal;
        bmpOriginal = ImageUtils.flipX(bmpOld);
        rtBmpOriginal.set(0, 0, bmpOriginal.getWidth(),
                bmpOriginal.getHeight());
        invalidate();

        bmpOld.recycle();
    }

    /**
     * Same replace-then-recycle sequence as rotate, using ImageUtils.flipY.
     */
    public void flipY() {
        Bitmap bmpOld = bmpOriginal;
        bmpOriginal = ImageUtils.flipY(bmpOld);
        rtBmpOriginal.set(0, 0, bmpOriginal.getWidth(),
                bmpOriginal.getHeight());
        invalidate();

        bmpOld.recycle();
    }

    /**
     * Combines the set adjustments as identity × contrast × brightness × saturation × hue. With
     * preConcat the matrix added last acts first on each pixel, so hue is applied first and
     * contrast last.
     */
    private void mixColorMatrix() {
        ColorMatrix colorMatrix = ImageUtils.getIdentityMatrix();
        if (contrasMatrix != null) {
            colorMatrix.preConcat(contrasMatrix);
        }

        if (brightnessMatrix != null) {
            colorMatrix.preConcat(brightnessMatrix);
        }

        if (saturationMatrix != null) {
            colorMatrix.preConcat(saturationMatrix);
        }

        if (hueMatrix != null) {
            colorMatrix.preConcat(hueMatrix);
        }

        colorFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * Each setter replaces only its own matrix and rebuilds the combined filter, so values from
     * the other setters stay in effect.
     */
    public void setContrast(int val) {
        contrasMatrix = ImageUtils.getContrasColorMatrix(val);
        mixColorMatrix();
        invalidate();
    }

    public void setBrightness(float val) {
        brightnessMatrix = ImageUtils.getBrightnessColorMatrix(val);
        mixColorMatrix();
        invalidate();
    }

    public void setSaturation(float val) {
        saturationMatrix = ImageUtils.getSaturationColorMatrix(val);
        mixColorMatrix();
        invalidate();
    }

    public void setHue(float val) {
        hueMatrix = ImageUtils.getHueColorMatrix(val);
        mixColorMatrix();
        invalidate();
    }

    /**
     * Writes the same slot as setHue, so a colour temperature setting and a hue setting replace
     * each other.
     */
    public void setColorTemperature(int val) {
        hueMatrix = ImageUtils.getColorTemperatureMatrix(val);
        mixColorMatrix();
        invalidate();
    }

    /**
     * Releases the bitmap when the view leaves the window; if it is attached again it draws
     * nothing until load is called.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bmpOriginal != null) {
            bmpOriginal.recycle();
            bmpOriginal = null;
            System.gc();
        }
    }

    /**
     * A callback interface for load complete
     */
    public interface LoadCompleteListener {

        /**
         * When load success, this will be triggered.
         */
        public void onSuccess();

    }

    /**
     * Called on the UI thread after the save task has written its copy.
     */
    public interface SaveCompleteListener {

        /**
         * When save success, this will be triggered.
         */
        public void onSuccess();

    }

    public void setLoadCompleteListener(LoadCompleteListener loadCompleteListener) {
        mLoadCompleteListener = loadCompleteListener;
    }

    public void setSaveCompleteListener(SaveCompleteListener saveCompleteListener) {
        mSaveCompleteListener = saveCompleteListener;
    }

    /**
     * Decodes off the UI thread and delivers the result on it, where load(Bitmap) can replace
     * bmpOriginal.
     */
    private class AsyncLoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            String filePath = params[0];
            return ImageUtils.getLocalBitmap(filePath);
        }

        @Override
        protected void onPreExecute() {
            mLoading = true;
        }

        /**
         * The listener is called even when decoding returned null, since load(Bitmap) then returns
         * without changing the image.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            load(bitmap);

            mLoading = false;
            if (mLoadCompleteListener != null) {
                mLoadCompleteListener.onSuccess();
            }
        }
    }

    /**
     * Writes the copied bitmap in the background and recycles it there; it always returns null.
     */
    private class AsyncSaveImageTask extends AsyncTask<SaveParam, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(SaveParam... params) {
            SaveParam saveParam = params[0];
            // Recycling follows the write, so the bitmap is not released while it is still being
            // saved.
            ImageUtils.saveImageView(saveParam.bitmap, saveParam.uri);
            saveParam.bitmap.recycle();
            saveParam.bitmap = null;
            System.gc();

            return null;
        }

        @Override
        protected void onPreExecute() {
            mSaving = true;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mSaving = false;
            if (mSaveCompleteListener != null) {
                mSaveCompleteListener.onSuccess();
            }
        }
    }

    /**
     * Carries the bitmap copy and target uri into the save task; the task recycles the bitmap and
     * clears the field.
     */
    public static class SaveParam {

        public Bitmap bitmap;
        public String uri;

    }
}
