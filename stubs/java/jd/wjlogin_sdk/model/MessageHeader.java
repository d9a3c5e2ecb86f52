// Stand-in for the login SDK's message header (the SDK is not in the tree). Message only holds it;
// the binary protocol is not rebuilt.
package jd.wjlogin_sdk.model;

public class MessageHeader {
}
