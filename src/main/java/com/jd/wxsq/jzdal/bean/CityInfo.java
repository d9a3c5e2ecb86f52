package com.jd.wxsq.jzdal.bean;

/**
 * 城市: 所属省份 pId, 城市 cId 与名称 value（地址库 item_city 表）
 */
public class CityInfo {
    private String pId = "";
    private String cId = "";
    private String value = "";

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** 地址轮（ArrayWheelAdapter）显示的名称 */
    @Override
    public String toString() {
        return value;
    }
}
