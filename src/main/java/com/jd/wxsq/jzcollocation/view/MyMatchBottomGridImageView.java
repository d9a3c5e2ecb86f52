/*
 * ImageView that overlays a grid of cell outlines and a double outer frame on a layout thumbnail,
 * in lighter colours while the bound MatchImgLayoutBeam reports it is clicked. setRawData must be
 * called before the first draw, because onDraw reads both the bean and its coordinate array. After
 * the click status changes, setChangeColor invalidates the view to repaint it.
 */
package com.jd.wxsq.jzcollocation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jd.wxsq.jzcollocation.bean.MatchImgLayoutBeam;
import com.jd.wxsq.jztool.ConvertUtil;

public class MyMatchBottomGridImageView extends ImageView {

	private final Paint paint = new Paint();
	/**
	 * width and height are the laid-out size cached in onLayout; Strike_border is 3 dp and padding
	 * 2 dp, both in pixels.
	 */
	private int width, height, padding,Strike_border;
	/**
	 * Eight floats per cell: indices 0 and 1 are its left and top, 4 and 5 its right and bottom,
	 * as fractions of the view size.
	 */
	private float[] raw_xy;
	private MatchImgLayoutBeam mMatchImgLayoutBeam;

	public MyMatchBottomGridImageView(Context context) {
		super(context);
		Strike_border = ConvertUtil.dip2px(context, 3);
		padding = ConvertUtil.dip2px(context, 2);
	}

	public MyMatchBottomGridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Strike_border = ConvertUtil.dip2px(context, 3);
		padding = ConvertUtil.dip2px(context, 2);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			width = getWidth();
			height = getHeight();
		}
	}

	public void setChangeColor() {
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mMatchImgLayoutBeam.getClickStatus()) {
			// When clicked, each cell is first filled light grey, shifted up and left by the
			// stroke width. For example, a cell from 0.1 to 0.5 in a 300 px wide view with a 6 px
			// stroke spans x 24 to 144.
			for (int i = 0; i < raw_xy.length / 8; i++) {

				paint.setColor(0xffe1e1e1);
				paint.setStrokeWidth(Strike_border);
				paint.setStyle(Style.FILL);

				canvas.drawRect(raw_xy[i * 8 + 0] * width - Strike_border,
						raw_xy[i * 8 + 1] * height - Strike_border, raw_xy[i * 8
								+ 4]
								* width - Strike_border, raw_xy[i * 8 + 5]
								* height - Strike_border, paint);

			}
		}
		    
		// Outlines every cell; leftover floats beyond a multiple of eight are ignored.
		for (int i = 0; i < raw_xy.length / 8; i++) {

			if (mMatchImgLayoutBeam.getClickStatus()) {
				paint.setColor(0xffa7a7a7);
			} else {
				paint.setColor(0xff222222);
			}
			paint.setStrokeWidth(Strike_border);
			paint.setStyle(Style.STROKE);

			canvas.drawRect(raw_xy[i * 8 + 0] * width,
					raw_xy[i * 8 + 1] * height, raw_xy[i * 8 + 4] * width,
					raw_xy[i * 8 + 5] * height, paint);

		}

		// 绘制整个底层图片的边框，绘制在外层
		if (mMatchImgLayoutBeam.getClickStatus()) {
			paint.setColor(0xffa7a7a7);
		} else {
			paint.setColor(0xff656565);
		}
		// Outer frame at twice the stroke width; the half lying outside the view's edge is
		// clipped.
		paint.setStrokeWidth(Strike_border * 2);
		canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);

		if (mMatchImgLayoutBeam.getClickStatus()) {
			paint.setColor(0xffa7a7a7);
		} else {
			paint.setColor(0xff222222);
		}
		paint.setStrokeWidth(Strike_border);
		// Second frame inset by padding, so the two frames read as a double border.
		canvas.drawRect(padding, padding, this.getWidth() - padding, this.getHeight() - padding, paint);
	}

	public void setRawData(MatchImgLayoutBeam mMatchImgLayoutBeam) {

		this.mMatchImgLayoutBeam = mMatchImgLayoutBeam;
		raw_xy = new float[mMatchImgLayoutBeam.getCoordinate().length];
		raw_xy = mMatchImgLayoutBeam.getCoordinate();
	}

}
