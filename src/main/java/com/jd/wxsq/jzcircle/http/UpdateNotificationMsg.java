/*
 * Describes a message-update call: its endpoint, a request whose fields carry preset defaults, and
 * a response type with no fields.
 */
package com.jd.wxsq.jzcircle.http;

/**
 * 更新消息状态
 */
public final class UpdateNotificationMsg {
    public static final String url = "http://wq.jd.com/bases/msggw/UpdateMsg";

    public static class Req {
        public int msgfrom = 2;
        public int msgtype = 102;
        public int actiontype = 2;
        public String msgid = "";
        public long wid = 0;
    }

    public static class Resp {

    }
}
