package com.jd.wxsq.jzcircle.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品标签的尺寸计算与绘制。
 * 标签由一个圆点（标签头）和一个文字框组成，文字框按行显示品牌、品名、价格中非空的几项；
 * 方向0时文字框在圆点右侧，方向1时在左侧。加号点（setDotLabel）只有标签头，头上画“+”。
 * 坐标都以标签左上角为原点；drawDone(canvas, x, y)画在(x, y)处并记下该位置，供isClickedHeader判断点击。
 */
public class LabelDataManager {

    private static final int COLOR_TEXT_BG = 0x99000000;
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_DOT = 0xFFFFFFFF;
    private static final int COLOR_HALO = 0x66000000;
    private static final int COLOR_PLUS = 0xFFE11644;

    private final float mHaloRadius;
    private final float mDotRadius;
    private final float mLineGap;
    private final float mPaddingH;
    private final float mPaddingV;
    private final float mLineHeight;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private SelfPhotoFeed.Label mLabel;
    private boolean mIsDotLabel;
    private int mDirect;
    private List<String> mLines = new ArrayList<String>();
    private int mTextBoxWidth;
    private int mTextBoxHeight;
    private int mTotalWidth;
    private int mTotalHeight;
    private int mDrawX;
    private int mDrawY;

    public LabelDataManager(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mHaloRadius = 8 * density;
        mDotRadius = 4 * density;
        mLineGap = 10 * density;
        mPaddingH = 6 * density;
        mPaddingV = 3 * density;
        mTextPaint.setColor(COLOR_TEXT);
        mTextPaint.setTextSize(11 * scaledDensity);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mLineHeight = (fm.descent - fm.ascent) * 1.2f;
    }

    public void setDotLabel(boolean isDotLabel) {
        mIsDotLabel = isDotLabel;
    }

    public void setLabelData(SelfPhotoFeed.Label label) {
        mLabel = label;
        mDirect = label.getDirection() == 1 ? 1 : 0;
        build();
    }

    public SelfPhotoFeed.Label getLabelData() {
        return mLabel;
    }

    /**
     * 按当前数据计算文字行与标签大小
     */
    public void build() {
        mLines.clear();
        if (!mIsDotLabel && mLabel != null) {
            addLine(mLabel.brand);
            addLine(mLabel.describe);
            addLine(mLabel.price);
        }
        int headerSize = (int) Math.ceil(mHaloRadius * 2);
        if (mLines.isEmpty()) {
            mTextBoxWidth = 0;
            mTextBoxHeight = 0;
            mTotalWidth = headerSize;
            mTotalHeight = headerSize;
            return;
        }
        float maxTextWidth = 0;
        for (String line : mLines) {
            maxTextWidth = Math.max(maxTextWidth, mTextPaint.measureText(line));
        }
        mTextBoxWidth = (int) Math.ceil(maxTextWidth + mPaddingH * 2);
        mTextBoxHeight = (int) Math.ceil(mLines.size() * mLineHeight + mPaddingV * 2);
        mTotalWidth = headerSize + (int) Math.ceil(mLineGap) + mTextBoxWidth;
        mTotalHeight = Math.max(headerSize, mTextBoxHeight);
    }

    private void addLine(String text) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            mLines.add(text.trim());
        }
    }

    public int getTextLineNum() {
        return mLines.size();
    }

    public int getLabelTotalWidth() {
        return mTotalWidth;
    }

    public int getLabelTotalHeight() {
        return mTotalHeight;
    }

    /**
     * 标签头（圆点）中心在标签内的坐标，每次返回新数组
     */
    public float[] getLabelHeaderPosition() {
        float x = mDirect == 0 ? mHaloRadius : mTotalWidth - mHaloRadius;
        return new float[]{x, mTotalHeight / 2f};
    }

    /**
     * @param direct 0文字在右，1文字在左
     */
    public void setLabelDirect(int direct) {
        mDirect = direct == 1 ? 1 : 0;
        if (mLabel != null) {
            mLabel.setDirection(mDirect);
        }
    }

    public void changeLabelDirect() {
        setLabelDirect(1 - mDirect);
    }

    /**
     * 坐标与最近一次drawDone的画板坐标相同
     */
    public boolean isClickedHeader(float x, float y) {
        float[] header = getLabelHeaderPosition();
        float dx = x - (mDrawX + header[0]);
        float dy = y - (mDrawY + header[1]);
        return dx * dx + dy * dy <= mHaloRadius * mHaloRadius * 4;
    }

    public void drawDone(Canvas canvas) {
        drawDone(canvas, 0, 0);
    }

    public void drawDone(Canvas canvas, int x, int y) {
        mDrawX = x;
        mDrawY = y;
        float[] header = getLabelHeaderPosition();
        float cx = x + header[0];
        float cy = y + header[1];

        if (!mLines.isEmpty()) {
            float boxLeft = mDirect == 0 ? x + mHaloRadius * 2 + mLineGap : x;
            float boxTop = y + (mTotalHeight - mTextBoxHeight) / 2f;
            RectF box = new RectF(boxLeft, boxTop, boxLeft + mTextBoxWidth, boxTop + mTextBoxHeight);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mDotRadius / 2);
            mPaint.setColor(COLOR_DOT);
            canvas.drawLine(cx, cy, mDirect == 0 ? box.left : box.right, cy, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(COLOR_TEXT_BG);
            canvas.drawRoundRect(box, mPaddingV, mPaddingV, mPaint);

            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float baseline = box.top + mPaddingV + (mLineHeight - (fm.descent - fm.ascent)) / 2 - fm.ascent;
            for (String line : mLines) {
                canvas.drawText(line, box.left + mPaddingH, baseline, mTextPaint);
                baseline += mLineHeight;
            }
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(COLOR_HALO);
        canvas.drawCircle(cx, cy, mHaloRadius, mPaint);
        mPaint.setColor(COLOR_DOT);
        canvas.drawCircle(cx, cy, mDotRadius, mPaint);
        if (mIsDotLabel) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mDotRadius / 3);
            mPaint.setColor(COLOR_PLUS);
            float half = mDotRadius * 0.6f;
            canvas.drawLine(cx - half, cy, cx + half, cy, mPaint);
            canvas.drawLine(cx, cy - half, cx, cy + half, mPaint);
        }
    }
}
