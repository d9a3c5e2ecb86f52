package com.jd.wxsq.jzcircle.bean;

/**
 * 发布内容的一段：type为text（文字，内容在content）、topic（话题）或at（@好友），
 * 话题与@的id、名称在id、name中。发布时按顺序序列化为{"feed":[...]}存入sMsg
 */
public class FeedForShare {

    private String type = "";

    private String id = "";

    private String name = "";

    private String content = "";

    public FeedForShare(String type, String id, String name, String content) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
