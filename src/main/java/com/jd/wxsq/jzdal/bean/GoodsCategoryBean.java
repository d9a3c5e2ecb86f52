/*
 * Holds one category entry as the category2 id and name strings plus a checked flag. It is a plain
 * mutable bean with no validation. Strings start as null and the flag as false.
 */
package com.jd.wxsq.jzdal.bean;

public class GoodsCategoryBean {

    private String category2id;
    private String category2name;
    private boolean checked;

    public String getCategory2id() {
        return category2id;
    }

    public void setCategory2id(String category2id) {
        this.category2id = category2id;
    }

    public String getCategory2name() {
        return category2name;
    }

    public void setCategory2name(String category2name) {
        this.category2name = category2name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
