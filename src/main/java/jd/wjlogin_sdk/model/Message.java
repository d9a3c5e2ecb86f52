/*
 * Pairs one message header with one TLV set, the two parts a request or response is built from.
 * Both start null and are filled only through their setters.
 */
package jd.wjlogin_sdk.model;

import cn.jiajixin.nuwa.Hack;

import jd.wjlogin_sdk.tlvtype.TLV;

/**
 * 请求或响应消息
 */
public class Message {

    /// <summary>
    /// 消息头部
    /// </summary>
    private MessageHeader Header;

    public Message() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Returns the stored header reference as is, or null if setHeader was never called.
     */
    public MessageHeader getHeader() {
        return Header;
    }

    public void setHeader(MessageHeader header) {
        Header = header;
    }

    /// <summary>
    /// tlv集合
    /// </summary>
    private TLV Tlv;

    /**
     * Null until setTlv is called; the TLV object itself holds each tag entry.
     */
    public TLV getTlv() {
        return Tlv;
    }

    public void setTlv(TLV tlv) {
        Tlv = tlv;
    }

}
