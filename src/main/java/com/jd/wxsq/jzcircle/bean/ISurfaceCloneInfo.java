package com.jd.wxsq.jzcircle.bean;

/*
 * 存储对象的基本信息
 */
public interface ISurfaceCloneInfo {
}
