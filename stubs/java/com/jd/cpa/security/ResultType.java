// Stand-in for part of the CPA (install attribution) SDK, com.jd.cpa.security: the outcome type
// OnDevRepCallback reports (the stand-in CpaHelper never reports one).
package com.jd.cpa.security;

public enum ResultType {
}
