package com.jd.wxsq.jzdal.bean;

/**
 * 省份: pid 与名称 value（地址库 item_province 表）
 */
public class ProvinceInfo {
    private String pid = "";
    private String value = "";

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
