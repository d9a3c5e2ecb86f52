package com.jd.wxsq.app.bean;

/**
 * 闪屏广告：ppms页面data数组中的一项
 */
public class AdvertisementBean {
    private int ppmsItemId;
    /**
     * 广告图片地址
     */
    private String img;
    /**
     * 点击跳转地址
     */
    private String link;
    /**
     * 开始、结束时间
     */
    private String sdate;
    private String edate;

    public int getPpmsItemId() {
        return ppmsItemId;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }
}
