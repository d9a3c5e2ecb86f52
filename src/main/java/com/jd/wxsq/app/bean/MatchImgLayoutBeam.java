/*
 * Stores eight normalised floats per image item, read as four (x, y) points, and turns them into
 * pixel rectangles for a full-size and a small display size. Callers set the display sizes and
 * append each point in item order through addCoordinate. The getters then read the first and third
 * point of each item by absolute index and multiply them by the chosen width and height. Points
 * not yet written read as 0 and sizes not yet set are 0, so both give zero coordinates.
 */
package com.jd.wxsq.app.bean;

import java.nio.FloatBuffer;

public class MatchImgLayoutBeam {
	/**
	 * Heap buffer whose position advances with each addCoordinate call, while the getters read by
	 * absolute index and ignore the position.
	 */
	private FloatBuffer xyBuffer;
	private int screemwidth;
	private int screemheight;
	// 小屏幕的屏幕设置
	private int smallwidth;
	private int smallheight;
	private boolean onClickStatus = false;
	private int ItemCounts;

	/**
	 * ItemCounts fixes the buffer capacity for the life of the object; a negative count makes
	 * allocate throw.
	 */
	public MatchImgLayoutBeam(int ItemCounts_) {
		this.ItemCounts = ItemCounts_;
		xyBuffer = FloatBuffer.allocate(ItemCounts * 8);
	}

	public int getImageItemCount() {
		return ItemCounts;
	}

	/**
	 * Appends one point; writing more than ItemCounts * 4 points throws BufferOverflowException.
	 */
	public void addCoordinate(float tmpX, float tmpY) {
		xyBuffer.put(tmpX);
		xyBuffer.put(tmpY);
	}

	/**
	 * Returns the backing array itself at full capacity, however many points were written; writes
	 * to it show in the buffer.
	 */
	public float[] getCoordinate() {
		return xyBuffer.array();
	}

	public void setDisplayScreem(int width_, int height_) {
		screemwidth = width_;
		screemheight = height_;
	}

	public int getDisplayScreemWidth() {
		return screemwidth;
	}

	public int getDisplayScreemHeight() {
		return screemheight;
	}

	/**
	 * 设置小尺寸屏幕
	 * 
	 * @param width_
	 * @param height_
	 */
	public void setSmallDisplayScreem(int width_, int height_) {
		smallwidth = width_;
		smallheight = height_;
	}

	/**
	 * 得到每个图片的坐标以及长宽,最终的作用是得到矩形的角个坐标 对角且排除正负号，即值得互为正负的翻转
	 * 
	 * @return
	 */
	public int[][] getImageLayoutXYvalue() {
		// The backing array always holds ItemCounts * 8 floats, so the check below passes and the
		// result is never null.
		int[][] xyValueArr=null;
		// 最终的作用是得到矩形的角个坐标 对角且排除正负号，即值得互为正负的翻转
		if (xyBuffer.array().length/8 == ItemCounts) {
			xyValueArr = new int[ItemCounts][4];
			for (int i = 0; i < ItemCounts; i++) {
				// a点坐标(lefttopx,lefttopy)
				xyValueArr[i][0] = (int) (xyBuffer.get(i * 8 + 0) * screemwidth);
				xyValueArr[i][1] = (int) (xyBuffer.get(i * 8 + 1) * screemheight);

				// d点坐标(rightbottomx,rightbottomy)
				xyValueArr[i][2] = (int) (xyBuffer.get(i * 8 + 4) * screemwidth);
				xyValueArr[i][3] = (int) (xyBuffer.get(i * 8 + 5) * screemheight);
			}
		}
		return xyValueArr;
	}

	/**
	 * 得到每个图片的坐标以及长宽
	 * 最终的作用是得到矩形的角个坐标 对角且排除正负号，即值得互为正负的翻转
	 * int[4]
	 * int[0],int[1]为矩形左上角坐标,int[2],int[3]为矩形的右下角坐标
	 * @param index
	 * @return
	 */
	public int[] getImageLayoutXYvalue(int index) {
		int[] xyValueArr=null;
		// Returns null when index is ItemCounts or more.
		if ((xyBuffer.array().length)/8 == ItemCounts&&index<ItemCounts) {
			xyValueArr = new int[4];
			// a点坐标(lefttopx,lefttopy)
				xyValueArr[0] = (int) (xyBuffer.get(index * 8 + 0) * screemwidth);
				xyValueArr[1] = (int) (xyBuffer.get(index * 8 + 1) * screemheight);

				// d点坐标(rightbottomx,rightbottomy)
				xyValueArr[2] = (int) (xyBuffer.get(index * 8 + 4) * screemwidth);
				xyValueArr[3] = (int) (xyBuffer.get(index * 8 + 5) * screemheight);
		}
		return xyValueArr;
	}

	/**
	 * 得到小屏幕下的每个图片的坐标以及长宽 最终的作用是得到矩形的角个坐标
	 * 对角且排除正负号，即值得互为正负的翻转
	 * @return
	 */
	public int[][] getSmallImageLayoutXYvalue() {
		int[][] xyValueArr=null;
		// 最终的作用是得到矩形的角个坐标 对角且排除正负号，即值得互为正负的翻转
		if ((xyBuffer.array().length)/8 == ItemCounts) {
			xyValueArr = new int[ItemCounts][4];
			for (int i = 0; i < ItemCounts; i++) {
				// a点坐标(lefttopx,lefttopy)
				xyValueArr[i][0] = (int) (xyBuffer.get(i * 8 + 0) * smallwidth);
				xyValueArr[i][1] = (int) (xyBuffer.get(i * 8 + 1) * smallheight);

				// d点坐标(rightbottomx,rightbottomy)
				xyValueArr[i][2] = (int) (xyBuffer.get(i * 8 + 4) * smallwidth);
				xyValueArr[i][3] = (int) (xyBuffer.get(i * 8 + 5) * smallheight);
			}
		}
		return xyValueArr;
	}

	/**
	 * 得到小屏幕下某个图片的坐标以及长宽 最终的作用是得到矩形的角个坐标
	 * 对角且排除正负号，即值得互为正负的翻转
	 * int[4]
	 * int[0],int[1]为矩形左上角坐标,int[2],int[3]为矩形的右下角坐标
	 * @return
	 */
	public int[] getSmallImageLayoutXYvalue(int index) {
		int[] xyValueArr=null;
		// Returns null when index is ItemCounts or more.
		if ((xyBuffer.array().length)/8 == ItemCounts&&index<ItemCounts) {
			xyValueArr = new int[4];
			// a点坐标(lefttopx,lefttopy)
				xyValueArr[0] = (int) (xyBuffer.get(index * 8 + 0) * smallwidth);
				xyValueArr[1] = (int) (xyBuffer.get(index * 8 + 1) * smallheight);

				// d点坐标(rightbottomx,rightbottomy)
				xyValueArr[2] = (int) (xyBuffer.get(index * 8 + 4) * smallwidth);
				xyValueArr[3] = (int) (xyBuffer.get(index * 8 + 5) * smallheight);
		}
		return xyValueArr;
	}
	//设置onclick标志位
	public void setClickStatus(boolean onclick_){
		onClickStatus = onclick_;
	}
	//得到onclick标志位
	public boolean getClickStatus(){
		return onClickStatus;
	}
}
