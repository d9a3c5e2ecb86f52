/*
 * Holders for one match call: Req sends cid with page index, page count and tpl, which defaults to
 * 1. Resp declares no fields, so no reply data is kept in it.
 */
package com.jd.wxsq.jzcircle.http;

public final class GetClothesMatch {
    public static final String url = "http://wq.jd.com/mcoss/clomatch/getclothesmatch";

    public static class Req {
        public String cid = "";// 用户选择的商品cid
        public int pi = 0;// Page Index
        public int pc = 0;// Page Count
        public int tpl = 1;// 返回数据的模版类型
    }

    public static class Resp {
        public Resp(){}
    }
}
