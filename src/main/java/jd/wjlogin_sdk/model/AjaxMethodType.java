/*
 * Plain int request-method codes, compared by value: 1 means POST and 2 means GET.
 */
package jd.wjlogin_sdk.model;

import cn.jiajixin.nuwa.Hack;

public class AjaxMethodType {

    /**
     * 请求方式:POST
     */
    public static final int Post = 1;

    /**
     * 请求方式:GET
     */
    public static final int Get = 2;

    public AjaxMethodType() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }
}
