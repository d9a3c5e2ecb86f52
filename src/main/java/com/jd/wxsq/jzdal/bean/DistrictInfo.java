package com.jd.wxsq.jzdal.bean;

/**
 * 区县: 所属城市 cId, 区县 dId 与名称 value（地址库 item_district 表）
 */
public class DistrictInfo {
    private String cId = "";
    private String dId = "";
    private String value = "";

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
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
