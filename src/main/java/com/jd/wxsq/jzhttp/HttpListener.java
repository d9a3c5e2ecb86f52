package com.jd.wxsq.jzhttp;

public abstract class HttpListener<REQ, RESP> {

    //解码形式（默认、使用GBK解码、使用utf-8解码）
    public Decoder mDecoder = Decoder.Default;

    /**
     * HttpJson uses this to choose how response bytes become text.
     */
    public enum Decoder {
        Default, ForceGbk, ForceUtf8
    }

    public abstract void onFailure(String url, REQ req, Exception e);

    public abstract void onSuccess(String url, REQ req, RESP resp);
}
