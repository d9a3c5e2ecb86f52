// Stand-in for the login SDK's TLV element type 0x11 (the SDK is not in the tree). TLV only holds it
// in a slot; the binary protocol is not rebuilt.
package jd.wjlogin_sdk.tlvtype;

public class tlv_0x11 {
}
