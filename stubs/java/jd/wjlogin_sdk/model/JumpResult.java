// Stand-in for the login SDK's jump result (the SDK is not in the tree). The app's login callback
// receives it and drops it.
package jd.wjlogin_sdk.model;

public class JumpResult {
}
