/*
 * Holds an endpoint address and an empty request type for a call that sends no parameters.
 */
package com.jd.wxsq.jztrade.http;

public class GetTokenJsFunction {
    public static final String url = "http://wq.jd.com/active/getfunction";

    public static class Req {
    }
}
