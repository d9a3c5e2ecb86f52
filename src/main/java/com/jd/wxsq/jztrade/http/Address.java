/*
 * Plain data holder for one delivery address, with region ids, contact fields, an identity-card
 * string and a long id that starts at -1 before a real id is set.
 */
package com.jd.wxsq.jztrade.http;

import com.google.gson.annotations.SerializedName;

public class Address {
    /**
     * 7 位，北京 101
     */
    public int countyId;
    public int cityId;
    public int townId;
    public int provId;
    public int upgrade;
    /**
     * 接收人姓名
     */
    public String name = "";
    /**
     * 联系电话
     */
    public String mobile = "";
    /**
     * 具体地址
     */
    public String detail = "";
    /** * 配送地址 */
    public String full = "";
    /**
     * address id ，长整型
     */
    public long aid = -1;

    /**
     * Gson maps this field to the JSON key "default", which Java cannot use as a name.
     */
    @SerializedName("default")
    public int defaultAddr = 0;
    public String idCard = "";
}
