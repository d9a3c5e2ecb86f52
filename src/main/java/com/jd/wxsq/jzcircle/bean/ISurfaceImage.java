/*
 * Contract for objects drawn on the editing surface: each draws itself, reacts to move, scale and
 * rotate gestures, reports its transform and corner geometry, and can hand out and take back saved
 * state.
 */
package com.jd.wxsq.jzcircle.bean;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.jd.wxsq.jzcircle.model.SurfaceImageManager;

public interface ISurfaceImage {
	public  void onDraw(Canvas canvas);
	public  void resize(int maxWidth, int maxHeight);
	/**
	 * Gesture methods return true when the change was applied; DotSurfaceImage returns false for
	 * all three.
	 */
	public  boolean onMove(float vX, float vY);
	public  boolean onScaling(float mScaleFactor, float postScaleDx, float postScaleDy);
	public  boolean onRotation(float vDegree);
	public  SurfaceImageManager.ImageType getType();
	public  Matrix getMatrix();
	public  int getImageWidth();
	public  int getImageHeight();
	/*
	 * 当前显示在SurfaceView上的位置
	 */
	public  RectF getDisplayRectF();
	
	/*
	 * 当前四个顶点及中心点的坐标
	 */
	public float[] getImageRect();
	
	/*
	 * 方便参与clone和restore 的对象
	 */
	public ISurfaceCloneInfo onClone();
	
	/*
	 * 从cloneInfo信息进行对象的初始状态复原
	 */
	public void onRestore(ISurfaceCloneInfo cloneInfo);
	
}
