/*
 * Gathers the TLV entries of one message into a single object, with one typed field for each tag
 * number, and each number is taken from its class name. Each field starts null, meaning that tag
 * is absent. A setter simply replaces the stored reference, so setting a tag twice keeps only the
 * last value. No getter builds or checks anything, so callers must test for null before reading an
 * optional tag. The order in which setters are called does not matter.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

/// <summary>
/// tlv集合
/// </summary>
public class TLV {

    public TLV() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Slot for tag 0x1e, whose only data is a URL string.
     */
    private tlv_0x1e tlv0x1e;

    public tlv_0x1e getTlv0x1e() {
        return tlv0x1e;
    }

    public void setTlv0x1e(tlv_0x1e tlv0x1e) {
        this.tlv0x1e = tlv0x1e;
    }

    /**
     * Slot for tag 0x1d; null until setTlv0x1d stores a value.
     */
    private tlv_0x1d tlv0x1d;
    public tlv_0x1d getTlv0x1d() {
        return tlv0x1d;
    }

    public void setTlv0x1d(tlv_0x1d tlv0x1d) {
        this.tlv0x1d = tlv0x1d;
    }


    /**
     * Slot for tag 0x1, whose payload is the IpSig byte array.
     */
    private tlv_0x1 tlv0x1;

    public tlv_0x1 getTlv0x1() {
        return tlv0x1;
    }

    public void setTlv0x1(tlv_0x1 tlv0x1) {
        this.tlv0x1 = tlv0x1;
    }

    private tlv_0x2 tlv0x2;

    public tlv_0x2 getTlv0x2() {
        return tlv0x2;
    }

    public void setTlv0x2(tlv_0x2 tlv0x2) {
        this.tlv0x2 = tlv0x2;
    }

    private tlv_0x3 tlv0x3;

    public tlv_0x3 getTlv0x3() {
        return tlv0x3;
    }

    public void setTlv0x3(tlv_0x3 tlv0x3) {
        this.tlv0x3 = tlv0x3;
    }

    private tlv_0x4 tlv0x4;

    public tlv_0x4 getTlv0x4() {
        return tlv0x4;
    }

    public void setTlv0x4(tlv_0x4 tlv0x4) {
        this.tlv0x4 = tlv0x4;
    }

    private tlv_0x5 tlv0x5;

    public tlv_0x5 getTlv0x5() {
        return tlv0x5;
    }

    public void setTlv0x5(tlv_0x5 tlv0x5) {
        this.tlv0x5 = tlv0x5;
    }

    private tlv_0x6 tlv0x6;

    public tlv_0x6 getTlv0x6() {
        return tlv0x6;
    }

    public void setTlv0x6(tlv_0x6 tlv0x6) {
        this.tlv0x6 = tlv0x6;
    }

    private tlv_0x7 tlv0x7;

    public tlv_0x7 getTlv0x7() {
        return tlv0x7;
    }

    public void setTlv0x7(tlv_0x7 tlv0x7) {
        this.tlv0x7 = tlv0x7;
    }

    private tlv_0x8 tlv0x8;

    public tlv_0x8 getTlv0x8() {
        return tlv0x8;
    }

    public void setTlv0x8(tlv_0x8 tlv0x8) {
        this.tlv0x8 = tlv0x8;
    }

    private tlv_0x9 tlv0x9;

    public tlv_0x9 getTlv0x9() {
        return tlv0x9;
    }

    public void setTlv0x9(tlv_0x9 tlv0x9) {
        this.tlv0x9 = tlv0x9;
    }

    private tlv_0xa tlv0xa;

    public tlv_0xa getTlv0xa() {
        return tlv0xa;
    }

    public void setTlv0xa(tlv_0xa tlv0xa) {
        this.tlv0xa = tlv0xa;
    }

    private tlv_0xb tlv0xb;

    public tlv_0xb getTlv0xb() {
        return tlv0xb;
    }

    public void setTlv0xb(tlv_0xb tlv0xb) {
        this.tlv0xb = tlv0xb;
    }

    private tlv_0xc tlv0xc;

    public tlv_0xc getTlv0xc() {
        return tlv0xc;
    }

    public void setTlv0xc(tlv_0xc tlv0xc) {
        this.tlv0xc = tlv0xc;
    }

    private tlv_0xd tlv0xd;

    public tlv_0xd getTlv0xd() {
        return tlv0xd;
    }

    public void setTlv0xd(tlv_0xd tlv0xd) {
        this.tlv0xd = tlv0xd;
    }

    private tlv_0xe tlv0xe;

    public tlv_0xe getTlv0xe() {
        return tlv0xe;
    }

    public void setTlv0xe(tlv_0xe tlv0xe) {
        this.tlv0xe = tlv0xe;
    }

    private tlv_0xf tlv0xf;

    public tlv_0xf getTlv0xf() {
        return tlv0xf;
    }

    public void setTlv0xf(tlv_0xf tlv0xf) {
        this.tlv0xf = tlv0xf;
    }

    /**
     * Slot for tag 0x10, carrying a Pin string together with a length that is set separately.
     */
    private tlv_0x10 tlv0x10;

    public tlv_0x10 getTlv0x10() {
        return tlv0x10;
    }

    public void setTlv0x10(tlv_0x10 tlv0x10) {
        this.tlv0x10 = tlv0x10;
    }

    private tlv_0x11 tlv0x11;

    public tlv_0x11 getTlv0x11() {
        return tlv0x11;
    }

    public void setTlv0x11(tlv_0x11 tlv0x11) {
        this.tlv0x11 = tlv0x11;
    }

    private tlv_0x12 tlv0x12;

    public tlv_0x12 getTlv0x12() {
        return tlv0x12;
    }

    public void setTlv0x12(tlv_0x12 tlv0x12) {
        this.tlv0x12 = tlv0x12;
    }

    /**
     * Slot for tag 0x15, which carries the dwLimitTime threshold as an int.
     */
    private tlv_0x15 tlv0x15;

    public tlv_0x15 getTlv0x15() {
        return tlv0x15;
    }

    public void setTlv0x15(tlv_0x15 tlv0x15) {
        this.tlv0x15 = tlv0x15;
    }

    /**
     * Slot for tag 0x17, holding a URL string in the same shape as tag 0x1e.
     */
    private tlv_0x17 tlv0x17;

    public tlv_0x17 getTlv0x17() {
        return tlv0x17;
    }

    public void setTlv0x17(tlv_0x17 tlv0x17) {
        this.tlv0x17 = tlv0x17;
    }

    /**
     * Slot for tag 0x1a, holding the SMS verification code text.
     */
    private tlv_0x1a tlv0x1a;

    public tlv_0x1a getTlv0x1a() {
        return tlv0x1a;
    }

    public void setTlv0x1a(tlv_0x1a tlv0x1a) {
        this.tlv0x1a = tlv0x1a;
    }

    /**
     * Slot for tag 0x1b, holding the int expiry value for the SMS code.
     */
    private tlv_0x1b tlv0x1b;

    public tlv_0x1b getTlv0x1b() {
        return tlv0x1b;
    }

    public void setTlv0x1b(tlv_0x1b tlv0x1b) {
        this.tlv0x1b = tlv0x1b;
    }

    /**
     * From here on each setter comes before its getter, but the behaviour matches the slots above.
     */
    private tlv_0x24 tlv0x24;

    public void setTlv0x24(tlv_0x24 value) {
        tlv0x24 = value;
    }

    public tlv_0x24 getTlv0x24() {
        return tlv0x24;
    }

    private tlv_0x23 tlv0x23;

    public void setTlv0x23(tlv_0x23 value) {
        tlv0x23 = value;
    }

    public tlv_0x23 getTlv0x23() {
        return tlv0x23;
    }

    private tlv_0x26 tlv0x26;

    public void setTlv0x26(tlv_0x26 value) {
        tlv0x26 = value;
    }

    public tlv_0x26 getTlv0x26() {
        return tlv0x26;
    }
    private tlv_0x32 tlv0x32;

    public void setTlv0x32(tlv_0x32 value) {
        tlv0x32 = value;
    }

    public tlv_0x32 getTlv0x32() {
        return tlv0x32;
    }
    private tlv_0x22 tlv0x22;

    public void setTlv0x22(tlv_0x22 value) {
        tlv0x22 = value;
    }

    public tlv_0x22 getTlv0x22() {
        return tlv0x22;
    }


}
