// Stand-in for part of the CPA (install attribution) SDK, com.jd.cpa.security, whose core is not
// in the project: the callback the app hands to CpaHelper.registerCpa.
package com.jd.cpa.security;

public interface OnDevRepCallback {
    void onSuccess(String json);

    void onError(ResultType resultType);

    void onFail(ResultType resultType);
}
