package com.jd.wxsq.jztrade.bean;

/**
 * 发票选项(发票类型、抬头、内容): an id and the text shown for it.
 */
public class Option {

    private int mId;

    private String mText;

    public Option(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }
}
