package com.jd.wxsq.jzcircle.model;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.DotSurfaceImage;
import com.jd.wxsq.jzcircle.bean.ISurfaceImage;
import com.jd.wxsq.jzcircle.bean.LabelSurfaceImage;

/**
 * 创建自拍编辑画板上的图层：照片、贴纸用无参构造，标签与加号点需要Context
 */
public class SurfaceImageFactory implements ISurfaceImageFactory {

    @Override
    public <T extends ISurfaceImage> T createSurfaceImage(Class<T> surfaceImageClass) {
        try {
            return surfaceImageClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + surfaceImageClass.getName(), e);
        }
    }

    public static <T extends LabelSurfaceImage> T createLabelSurfaceImage(Class<T> labelClass, Context context) {
        return newInstance(labelClass, context);
    }

    public static <T extends DotSurfaceImage> T createDotSurfaceImage(Class<T> dotClass, Context context) {
        return newInstance(dotClass, context);
    }

    private static <T> T newInstance(Class<T> clazz, Context context) {
        try {
            return clazz.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
    }
}
