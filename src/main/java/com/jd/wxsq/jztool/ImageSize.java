package com.jd.wxsq.jztool;

/**
 * Target size in pixels for {@link ImageLoader#loadImage}; the image is decoded down to about
 * this size.
 */
public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
