/*
 * On each broadcast, drains the click counts held by PtagUtils into one click beacon. Its target
 * lists each key and count as "key:count" joined by "|", e.g. "a:2|b:1". Nothing is sent while no
 * counts are held.
 */
package com.jd.wxsq.jzbigdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class PtagBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The empty check also protects the trailing-"|" removal, which would fail on an empty
        // builder.
        if (PtagUtils.getPtag() == null || PtagUtils.getPtag().isEmpty()) {
            return;
        }
        Hermes.V v = new Hermes.V(context, "http://api.shop.example");
        StringBuilder target = new StringBuilder();
        for (Map.Entry<String, Integer> entry : PtagUtils.getPtag().entrySet()) {
            target.append(entry.getKey()).append(":").append(entry.getValue()).append("|");
        }
        //删除末尾的“|”
        target.setLength(target.length() - 1);
        PtagUtils.clearPtags();
        Hermes.logClick(context, target.toString(), v, "http://api.shop.example", "http://api.shop.example");
    }
}
