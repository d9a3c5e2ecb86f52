/*
 * Contract for creating an ISurfaceImage of the requested class, returned already typed as that
 * class.
 */
package com.jd.wxsq.jzcircle.model;

import com.jd.wxsq.jzcircle.bean.ISurfaceImage;

public interface ISurfaceImageFactory {

    <T extends ISurfaceImage> T createSurfaceImage(Class<T> surfaceImageClass);
}
