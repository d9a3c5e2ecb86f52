package com.jd.wxsq.jzitem.bean;

/**
 * A tag of a match (DaPeiItemBean.taglist). The list is carried but no tag field is read.
 */
public class DaPeiTagBean {
}
