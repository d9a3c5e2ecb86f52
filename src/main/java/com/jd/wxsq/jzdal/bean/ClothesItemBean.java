package com.jd.wxsq.jzdal.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 衣橱单品: 名称、所属一级分类 parent、本地图片路径、描述、创建时间与所属用户 wid（clothes.db item_clothes 表）
 */
public class ClothesItemBean implements Serializable {
    private int id;
    private String name = "";
    private String parent = "";
    private String imgUrl = "";
    private String describe = "";
    private Date createTime = new Date();
    private long wid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public long getWid() {
        return wid;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }
}
