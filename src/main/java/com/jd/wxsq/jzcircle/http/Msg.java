/*
 * Models one message with its id, type and send time, plus a nested ReqJson body that holds the
 * detail, the sender User, the content and the pictures.
 */
package com.jd.wxsq.jzcircle.http;

public class Msg {

    public static class MsgDetail {
        public String detail_info = "";
        public int detail_type = 0;
    }

    public static class ReqJson {
        public MsgDetail msg_detail = new MsgDetail();
        public int msg_type = 0;
        public long sub_id = 0;
        public String strToUrl = "";
        /**
         * id and time have no initializer, so they start at 0 like any long or int field, and the
         * same holds for vipRank in User.
         */
        public long id;
        public int time;
        public String dec_pic = "";
        public User user = new User();
        public String msg_content = "";
        public String detail_pic = "";
    }

    public static class User {
        public String nick_name = "";
        public int relation = 0;
        public long wid = 0;
        public int vipRank;
    }

    public String msgId = "";
    /**
     * msgType defaults to 3 and sendTime to 0. The field ReqJson has the same name as its type.
     */
    public int msgType = 3;
    public ReqJson ReqJson = new ReqJson();
    public int sendTime = 0;
}
