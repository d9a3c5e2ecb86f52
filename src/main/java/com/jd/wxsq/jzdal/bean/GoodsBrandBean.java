/*
 * Holds one brand entry for a list: an id, a display name, a checked flag and sort letters. It is
 * a plain mutable bean with no validation. Strings start as null and the flag as false until
 * setters fill them.
 */
package com.jd.wxsq.jzdal.bean;

public class GoodsBrandBean {

    private String brandid;
    private String brandname;
    private boolean checked;
    private String sortLetters;  //显示数据拼音的首字母


    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
