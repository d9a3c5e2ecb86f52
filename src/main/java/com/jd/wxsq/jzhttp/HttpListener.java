package com.jd.wxsq.jzhttp;

public abstract class HttpListener<REQ, RESP> {

    //解码形式（默认、使用GBK解码、使用utf-8解码）
    public Decoder mDecoder = Decoder.Default;

    /**
     * HttpJson uses this to choose how response bytes become text. ForceLatin1 maps each byte to one
     * char, so a binary body survives the trip through text.
     */
    public enum Decoder {
        Default, ForceGbk, ForceUtf8, ForceLatin1
    }

    public abstract void onFailure(String url, REQ req, Exception e);

    public abstract void onSuccess(String url, REQ req, RESP resp);
}
