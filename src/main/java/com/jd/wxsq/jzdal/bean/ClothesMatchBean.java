package com.jd.wxsq.jzdal.bean;

import java.util.Date;

/**
 * 衣橱搭配图: 本地图片 imgUrl, 保存到相册的副本路径 saveUrl, 描述、创建时间、uid 与用户 wid
 * （clothes.db match_clothes 表）
 */
public class ClothesMatchBean {
    private int id;
    private String imgUrl = "";
    private String saveUrl = "";
    private String describe = "";
    private Date createTime = new Date();
    private int uid;
    private long wid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /** Path of the copy saved to the gallery, "" when none was saved. */
    public String getSavedUrl() {
        return saveUrl;
    }

    public void setSaveUrl(String saveUrl) {
        this.saveUrl = saveUrl;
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

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getWid() {
        return wid;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }
}
