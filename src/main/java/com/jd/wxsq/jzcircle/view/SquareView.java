/*
 * Shows one Square's picture inside a tile inflated from a layout, with no padding for street
 * photo squares and a 10dp inset for all other types.
 */
package com.jd.wxsq.jzcircle.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Square;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

/**
 * 圈子方形中心view
 */
public class SquareView extends RelativeLayout {

    private Activity mContext;
    private Square mSquare;

    private SquareImageView mSquareImg;

    public SquareView(Context context) {
        super(context);
        init(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The cast means this view can only be created with an Activity context.
        mContext = (Activity) context;
        setBackgroundColor(getResources().getColor(R.color.white));
        LayoutInflater.from(context).inflate(R.layout.item_feed_square, this, true);
        mSquareImg = (SquareImageView) findViewById(R.id.square_img);
    }

    public void setSquare(Square square) {
        mSquare = square;
        // Passing null only clears mSquare, so the previous image and padding stay on screen.
        if (square != null) {
            // 非完整地址时补全图片前缀
            String url = mSquare.getPic().contains("http") ? "" : "http://img10.imgcdn.example/dapei/";
            ImageLoader.getInstance().displayImage(url + mSquare.getPic(), mSquareImg,
                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);

            // TYPE_PIC fills the whole square with no padding. All other types get a 10dp inset on
            // every side.
            if (mSquare.getType() == CircleConstants.FeedSquare.TYPE_PIC) {
                setPadding(0, 0, 0, 0);
            } else {
                int padding = ConvertUtil.dp2px(mContext, 10);
                setPadding(padding, padding, padding, padding);
            }
        }
    }

    public Square getSquare() {
        return mSquare;
    }

}
