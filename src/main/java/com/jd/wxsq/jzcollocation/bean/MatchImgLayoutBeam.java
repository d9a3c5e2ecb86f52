/*
 * Holds layout coordinates for a fixed number of image items and turns them into integer pixel
 * boxes for a full-size and a small display area. The constructor reserves eight floats per item,
 * addCoordinate appends x,y pairs in call order, and the getters read each item's floats at
 * offsets 0,1 and 4,5 and multiply them by the width and height from setDisplayScreem or
 * setSmallDisplayScreem. Sizes start at zero, so the getters return zeros until they are set. A
 * click flag is stored alongside.
 */
package com.jd.wxsq.jzcollocation.bean;

import java.nio.FloatBuffer;

public class MatchImgLayoutBeam {
    /**
     * Eight floats per item, that is four x,y pairs; the position advances with each put, so more
     * than 4*ItemCounts addCoordinate calls throw BufferOverflowException.
     */
    private FloatBuffer xyBuffer;
    private int screemwidth;
    private int screemheight;
    private int smallwidth;
    private int smallheight;

    private int ItemCounts;
    private boolean onClickStatus = false;
    public MatchImgLayoutBeam(int ItemCounts) {
        this.ItemCounts = ItemCounts;
        xyBuffer = FloatBuffer.allocate(ItemCounts * 8 );
    }

    public int getImageItemCount() {
        return this.ItemCounts;
    }

    public void addCoordinate(float x ,float y) {
        xyBuffer.put(x);
        xyBuffer.put(y);
    }

    public float[]getCoordinate() {
        // Returns the backing array itself at full length, with unwritten slots still 0; writes to
        // it change the stored data.
        return xyBuffer.array();
    }

    public void setDisplayScreem(int wd ,int he) {
        this.screemwidth = wd;
        this.screemheight = he;
    }

    public int getDisplayScreemWidth() {
        return this.screemwidth;
    }

    public int getDisplayScreemHeight() {
        return this.screemheight;
    }

    public void setSmallDisplayScreem(int wd ,int he) {
        this.smallwidth = wd;
        this.smallheight = he;
    }

    public int[][] getImageLayoutXYvalue() {

        int[][] values = null;
        // The backing array has ItemCounts*8 floats from the constructor, so this holds; it does
        // not check how many coordinates were added, and unwritten slots read as 0.
        if(xyBuffer.array().length/8 == this.ItemCounts) {
            values = new int[ItemCounts][4];
            for(int i = 0 ; i < ItemCounts ; i++) {
                // Absolute get leaves the write position alone. Offsets 0,1 are the item's first
                // pair and 4,5 its third; the cast truncates. Example: floats 0.25 and 0.5 on a
                // 1080x1920 screen give 270 and 960.
                values[i][0] = (int)(xyBuffer.get(i * 8) * screemwidth);
                values[i][1] = (int)(xyBuffer.get(i * 8 + 1) * screemheight);
                values[i][2] = (int)(xyBuffer.get(i * 8 + 4) * screemwidth);
                values[i][3] = (int)(xyBuffer.get(i * 8 + 5) * screemheight);
            }
        }

        return values;
    }

    public int[] getImageLayoutXYvalue(int itemIndex) {
        int[] values = null;

        // An itemIndex at or above ItemCounts returns null; a negative index makes get throw
        // IndexOutOfBoundsException.
        if(xyBuffer.array().length/8 == this.ItemCounts && itemIndex < this.ItemCounts) {
            values = new int[4];

            values[0] = (int)(xyBuffer.get(itemIndex * 8) * screemwidth);
            values[1] = (int)(xyBuffer.get(itemIndex * 8 + 1) * screemheight);
            values[2] = (int)(xyBuffer.get(itemIndex * 8 + 4) * screemwidth);
            values[3] = (int)(xyBuffer.get(itemIndex * 8 + 5) * screemheight);

        }

        return values;
    }

    public int[][] getSmallImageLayoutXYvalue() {
        int[][] values = null;
        if(xyBuffer.array().length/8 == this.ItemCounts) {
            values = new int[ItemCounts][4];
            for(int i = 0 ; i < ItemCounts ; i++) {
                // Same offsets as getImageLayoutXYvalue, scaled by the small area from
                // setSmallDisplayScreem instead.
                values[i][0] = (int)(xyBuffer.get(i * 8) * smallwidth);
                values[i][1] = (int)(xyBuffer.get(i * 8 + 1) * smallheight);
                values[i][2] = (int)(xyBuffer.get(i * 8 + 4) * smallwidth);
                values[i][3] = (int)(xyBuffer.get(i * 8 + 5) * smallheight);
            }
        }

        return values;
    }

    public int[] getSmallImageLayoutXYvalue(int itemIndex) {
        int[] values = null;

        if(xyBuffer.array().length/8 == this.ItemCounts && itemIndex < this.ItemCounts) {
            values = new int[4];

            values[0] = (int)(xyBuffer.get(itemIndex * 8) * smallwidth);
            values[1] = (int)(xyBuffer.get(itemIndex * 8 + 1) * smallheight);
            values[2] = (int)(xyBuffer.get(itemIndex * 8 + 4) * smallwidth);
            values[3] = (int)(xyBuffer.get(itemIndex * 8 + 5) * smallheight);
        }

        return values;
    }

    public void setClickStatus(boolean isClick) {
        onClickStatus = isClick;
    }

    public boolean getClickStatus() {
        return onClickStatus;
    }
}
