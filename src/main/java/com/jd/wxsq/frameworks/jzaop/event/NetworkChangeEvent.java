/*
 * Carries one flag, set at construction, saying whether the network is available.
 */
package com.jd.wxsq.frameworks.jzaop.event;

public class NetworkChangeEvent {
    public boolean mIsAvailable =false;
    public NetworkChangeEvent(boolean argIsAvailable){
        mIsAvailable = argIsAvailable;
    }
}
