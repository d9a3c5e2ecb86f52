/*
 * Shows two SquareView tiles from an inflated layout and classifies the pair from the left tile's
 * type, so that a click on either tile is reported with a tag matching the pair kind and the side
 * clicked. setPair fills both tiles and sets mType. onClick reads mType together with the clicked
 * view's id and does nothing until a recognised pair has been set.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Square;

/**
 * 2个方图
 * <p/>
 * 分为3种情况：
 * 搭配 + 搭配
 * 单品 + 单品
 * 街拍 + 搭配/单品
 */
public class SquarePairView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = SquarePairView.class.getSimpleName();

    /**
     * Stays null until setPair sees a recognised left type, and a later unrecognised left type
     * keeps the old value.
     */
    private PairType mType;

    private SquareView mLeftSquare;
    private SquareView mRightSquare;

    public SquarePairView(Context context) {
        super(context);
        init(context);
    }

    public SquarePairView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquarePairView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_feed_squares, this, true);
        mLeftSquare = (SquareView) findViewById(R.id.square_left);
        mRightSquare = (SquareView) findViewById(R.id.square_right);

        // Both tiles share this listener and are told apart by view id in onClick.
        mLeftSquare.setOnClickListener(this);
        mRightSquare.setOnClickListener(this);
    }

    /**
     * 设置展示的方图数据
     * @param left 左边的方图
     * @param right 右边的方图
     */
    public void setPair(Square left, Square right) {
        // left must not be null. right's type is read only when left's type is TYPE_PIC.
        mLeftSquare.setSquare(left);
        mRightSquare.setSquare(right);
        // Resets the right tile to white on every call, so the gray set for a street photo plus
        // item pair does not carry over when the view is reused for another pair.
        mRightSquare.setBackgroundColor(getResources().getColor(R.color.white));

        // The pair type comes from the left square: TYPE_COLLOCATION and TYPE_ITEM are homogeneous
        // pairs, and TYPE_PIC is a street photo whose right partner picks the mixed type. Any other
        // left type keeps the previous mType.
        if (left.getType() == CircleConstants.FeedSquare.TYPE_COLLOCATION) {
            mType = PairType.UNION_COLLOCATION;
        } else if (left.getType() == CircleConstants.FeedSquare.TYPE_ITEM) {
            mType = PairType.UNION_ITEM;
        } else if (left.getType() == CircleConstants.FeedSquare.TYPE_PIC) {
            if (right.getType() == CircleConstants.FeedSquare.TYPE_ITEM) {
                mType = PairType.PIC_UNION_ITEM;
                mRightSquare.setBackgroundColor(getResources().getColor(R.color.grayFAFAFA));
            } else {
                mType = PairType.PIC_UNION_COLLOCATION;
            }
        }
    }

    public PairType getType() {
        return mType;
    }

    @Override
    public void onClick(View v) {
        // Clicks before any recognised pair has been set log nothing.
        if (mType != null) {
            // Any clicked view other than square_left counts as the right side.
            boolean isClickLeft = v.getId() == R.id.square_left;
            switch (mType) {
                case UNION_COLLOCATION:
                    PtagUtils.addPtag("7296.5.3");
                    Log.d(TAG, "搭配聚合--搭配");
                    break;

                case UNION_ITEM:
                    PtagUtils.addPtag("7296.6.3");
                    Log.d(TAG, "单品聚合--单品");
                    break;

                case PIC_UNION_COLLOCATION:
                    if (isClickLeft) {
                        PtagUtils.addPtag("7296.7.3");
                        Log.d(TAG, "街拍+搭配--街拍");
                    } else {
                        PtagUtils.addPtag("7296.7.4");
                        Log.d(TAG, "街拍+搭配--搭配");
                    }
                    break;

                case PIC_UNION_ITEM:
                    if (isClickLeft) {
                        PtagUtils.addPtag("7296.8.3");
                        Log.d(TAG, "街拍+单品--街拍");
                    } else {
                        PtagUtils.addPtag("7296.8.4");
                        Log.d(TAG, "街拍+单品--单品");
                    }
                    break;
            }
        }
    }

}
