package com.jd.wxsq.jzcircle.bean;

/**
 * 标签列表中的一个标签
 */
public class LabelBean {

    private String id = "";

    private String name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
