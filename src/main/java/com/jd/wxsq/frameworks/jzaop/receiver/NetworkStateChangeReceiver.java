package com.jd.wxsq.frameworks.jzaop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.wxsq.frameworks.jzaop.event.NetworkChangeEvent;
import com.jd.wxsq.jztool.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION. On each change it posts a sticky
 * NetworkChangeEvent telling whether a network is now connected, so screens that subscribe
 * later still get the last state.
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().postSticky(new NetworkChangeEvent(NetworkUtil.isNetworkAvailable(context)));
    }
}
