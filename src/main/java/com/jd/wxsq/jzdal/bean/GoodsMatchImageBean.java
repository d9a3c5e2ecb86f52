package com.jd.wxsq.jzdal.bean;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 搭配画布上的一张图片（商品、背景或装饰）。
 * While editing, the surface view keeps the bitmap's placement in matrix and the on-screen
 * corners, centre and edit frame in the fields below. The @Expose fields are what a saved
 * collocation keeps (GsonUtils "WithoutExpose" JSON and the server's construction data):
 * size [bitmapWidth, bitmapHeight], centre [centerX, centerY] in surface pixels, transform
 * [rotate in degrees, scale] and the width of the surface it was laid out on.
 * saveDataForJson fills them from the matrix; restoreDateFromJson and rebuildMatrix turn them
 * back into a matrix for the bitmap as loaded now.
 */
public class GoodsMatchImageBean implements Cloneable
{
	@Expose
	private int numId;
	@Expose
	private String imagePath = "";
	@Expose
	private String imageUrl = "";
	@Expose
	private String skuId = "";
	@Expose
	private String spuId = "";
	@Expose
	private String categoryId = "";
	@Expose
	private int bitmapWidth;
	@Expose
	private int bitmapHeight;
	@Expose
	private float centerX;
	@Expose
	private float centerY;
	@Expose
	private List<String> transform = new ArrayList<String>();
	@Expose
	private int surfaceWidth;

	private int surfaceViewWidth;
	private int surfaceViewHeight;
	private float leftTopX;
	private float leftTopY;
	private float rightTopX;
	private float rightTopY;
	private float leftBottomX;
	private float leftBottomY;
	private float rightBottomX;
	private float rightBottomY;
	private float[] drawFrame;
	private transient Matrix matrix;
	/** Bitmap size and surface width of the saved layout, kept by restoreDateFromJson. */
	private int savedBitmapWidth;
	private int savedBitmapHeight;
	private int savedSurfaceWidth;
	/** True from restoreDateFromJson until rebuildMatrix has set the matrix from the saved values. */
	private transient boolean matrixPending;

	@Override
	public GoodsMatchImageBean clone()
	{
		try
		{
			GoodsMatchImageBean copy = (GoodsMatchImageBean) super.clone();
			copy.transform = transform == null ? new ArrayList<String>() : new ArrayList<String>(transform);
			copy.drawFrame = drawFrame == null ? null : drawFrame.clone();
			copy.matrix = matrix == null ? null : new Matrix(matrix);
			return copy;
		} catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}

	/**
	 * Fills size, centre, transform and surface width from the current matrix, so that the JSON
	 * and the construction data describe the picture as it is shown. Without a matrix (never
	 * laid out) or before a restored matrix is rebuilt, the saved values stay as they are.
	 */
	public void saveDataForJson()
	{
		if (matrix == null || matrixPending || bitmapWidth <= 0 || bitmapHeight <= 0)
		{
			return;
		}
		float[] pts = {bitmapWidth / 2f, bitmapHeight / 2f, 0, 0, bitmapWidth, 0};
		matrix.mapPoints(pts);
		centerX = pts[0];
		centerY = pts[1];
		float dx = pts[4] - pts[2];
		float dy = pts[5] - pts[3];
		float rotate = (float) Math.toDegrees(Math.atan2(dy, dx));
		float scale = (float) Math.sqrt(dx * dx + dy * dy) / bitmapWidth;
		transform = new ArrayList<String>();
		transform.add(String.valueOf(rotate));
		transform.add(String.valueOf(scale));
		if (surfaceViewWidth > 0)
		{
			surfaceWidth = surfaceViewWidth;
		}
	}

	/**
	 * Prepares a bean read back from JSON for the surface view: it gets a matrix (so the view
	 * rebuilds it instead of centring the picture) and counts as not yet laid out on a surface.
	 */
	public void restoreDateFromJson()
	{
		savedBitmapWidth = bitmapWidth;
		savedBitmapHeight = bitmapHeight;
		savedSurfaceWidth = surfaceWidth;
		surfaceViewWidth = 0;
		surfaceViewHeight = 0;
		if (transform == null)
		{
			transform = new ArrayList<String>();
		}
		matrix = new Matrix();
		matrixPending = true;
	}

	/**
	 * Sets the matrix from the saved centre and transform for the bitmap as now loaded
	 * (bitmapWidth/bitmapHeight) on the surface as now sized (surfaceViewWidth): the picture
	 * keeps its shown size and place relative to the surface width it was saved on. The
	 * corners and centre are set to match.
	 */
	public void rebuildMatrix()
	{
		if (matrix == null)
		{
			matrix = new Matrix();
		}
		float rotate = transform != null && transform.size() > 0 ? parse(transform.get(0), 0f) : 0f;
		float scale = transform != null && transform.size() > 1 ? parse(transform.get(1), 1f) : 1f;
		float k = savedSurfaceWidth > 0 && surfaceViewWidth > 0 ? (float) surfaceViewWidth / savedSurfaceWidth : 1f;
		if (savedBitmapWidth > 0 && bitmapWidth > 0)
		{
			scale = scale * savedBitmapWidth / bitmapWidth;
		} else if (savedBitmapHeight > 0 && bitmapHeight > 0)
		{
			scale = scale * savedBitmapHeight / bitmapHeight;
		}
		scale *= k;
		matrix.reset();
		matrix.postTranslate(-bitmapWidth / 2f, -bitmapHeight / 2f);
		matrix.postScale(scale, scale);
		matrix.postRotate(rotate);
		matrix.postTranslate(centerX * k, centerY * k);
		matrixPending = false;

		float[] pts = {0, 0, bitmapWidth, 0, 0, bitmapHeight, bitmapWidth, bitmapHeight, bitmapWidth / 2f, bitmapHeight / 2f};
		matrix.mapPoints(pts);
		leftTopX = pts[0];
		leftTopY = pts[1];
		rightTopX = pts[2];
		rightTopY = pts[3];
		leftBottomX = pts[4];
		leftBottomY = pts[5];
		rightBottomX = pts[6];
		rightBottomY = pts[7];
		centerX = pts[8];
		centerY = pts[9];
	}

	private static float parse(String s, float def)
	{
		try
		{
			return Float.parseFloat(s);
		} catch (Exception e)
		{
			return def;
		}
	}

	/**
	 * Shown size relative to the bitmap: the longer of the two edge ratios (1 = natural size).
	 */
	public float getScaleRate()
	{
		if (bitmapWidth <= 0 || bitmapHeight <= 0)
		{
			return 1f;
		}
		float w = (float) Math.hypot(rightTopX - leftTopX, rightTopY - leftTopY) / bitmapWidth;
		float h = (float) Math.hypot(leftBottomX - leftTopX, leftBottomY - leftTopY) / bitmapHeight;
		return w > h ? w : h;
	}

	/**
	 * Smallest upright rectangle around the four corners; a new RectF on every call.
	 */
	public RectF getDisplayRectF()
	{
		float left = Math.min(Math.min(leftTopX, rightTopX), Math.min(leftBottomX, rightBottomX));
		float right = Math.max(Math.max(leftTopX, rightTopX), Math.max(leftBottomX, rightBottomX));
		float top = Math.min(Math.min(leftTopY, rightTopY), Math.min(leftBottomY, rightBottomY));
		float bottom = Math.max(Math.max(leftTopY, rightTopY), Math.max(leftBottomY, rightBottomY));
		return new RectF(left, top, right, bottom);
	}

	public int getNumId()
	{
		return numId;
	}

	public void setNumId(int numId)
	{
		this.numId = numId;
	}

	public String getImagePath()
	{
		return imagePath;
	}

	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getSkuId()
	{
		return skuId;
	}

	public void setSkuId(String skuId)
	{
		this.skuId = skuId;
	}

	public String getSpuId()
	{
		return spuId;
	}

	public String getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

	public int getBitmapWidth()
	{
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth)
	{
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight()
	{
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight)
	{
		this.bitmapHeight = bitmapHeight;
	}

	public float getCenterX()
	{
		return centerX;
	}

	public void setCenterX(float centerX)
	{
		this.centerX = centerX;
	}

	public float getCenterY()
	{
		return centerY;
	}

	public void setCenterY(float centerY)
	{
		this.centerY = centerY;
	}

	public List<String> getTransform()
	{
		return transform;
	}

	public void setTransform(List<String> transform)
	{
		this.transform = transform;
	}

	public int getSurfaceViewWidth()
	{
		return surfaceViewWidth;
	}

	public void setSurfaceViewWidth(int surfaceViewWidth)
	{
		this.surfaceViewWidth = surfaceViewWidth;
	}

	public int getSurfaceViewHeight()
	{
		return surfaceViewHeight;
	}

	public void setSurfaceViewHeight(int surfaceViewHeight)
	{
		this.surfaceViewHeight = surfaceViewHeight;
	}

	public float getLeftTopX()
	{
		return leftTopX;
	}

	public void setLeftTopX(float leftTopX)
	{
		this.leftTopX = leftTopX;
	}

	public float getLeftTopY()
	{
		return leftTopY;
	}

	public void setLeftTopY(float leftTopY)
	{
		this.leftTopY = leftTopY;
	}

	public float getRightTopX()
	{
		return rightTopX;
	}

	public void setRightTopX(float rightTopX)
	{
		this.rightTopX = rightTopX;
	}

	public float getRightTopY()
	{
		return rightTopY;
	}

	public void setRightTopY(float rightTopY)
	{
		this.rightTopY = rightTopY;
	}

	public float getLeftBottomX()
	{
		return leftBottomX;
	}

	public void setLeftBottomX(float leftBottomX)
	{
		this.leftBottomX = leftBottomX;
	}

	public float getLeftBottomY()
	{
		return leftBottomY;
	}

	public void setLeftBottomY(float leftBottomY)
	{
		this.leftBottomY = leftBottomY;
	}

	public float getRightBottomX()
	{
		return rightBottomX;
	}

	public void setRightBottomX(float rightBottomX)
	{
		this.rightBottomX = rightBottomX;
	}

	public float getRightBottomY()
	{
		return rightBottomY;
	}

	public void setRightBottomY(float rightBottomY)
	{
		this.rightBottomY = rightBottomY;
	}

	/** The 16 coordinates of the corner ticks of the edit frame, as the surface view set them. */
	public float[] getDrawFrame()
	{
		return drawFrame;
	}

	public void setDrawFrame(float[] drawFrame)
	{
		this.drawFrame = drawFrame == null ? null : drawFrame.clone();
	}

	public Matrix getMatrix()
	{
		return matrix;
	}

	public void setMatrix(Matrix matrix)
	{
		this.matrix = matrix;
	}
}
