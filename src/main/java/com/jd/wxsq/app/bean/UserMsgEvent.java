/*
 * Carries an error code and a list of unread counts; the constructor stores the list it is given,
 * not a copy.
 */
package com.jd.wxsq.app.bean;

import java.util.ArrayList;

/**
 * 用户未读消息事件
 */
public class UserMsgEvent {
    public int errCode = 0;
    /**
     * 未读数列表
     */
    public ArrayList<Integer> unReadNumList = new ArrayList<Integer>();

    public UserMsgEvent(int code, ArrayList<Integer> unReadList) {
        errCode = code;
        unReadNumList = unReadList;
    }
}
