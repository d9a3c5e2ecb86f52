/*
 * Hosts a GoodsPoolDecorationListFragment and closes either from the back button or when a
 * CloseDecorationEvent is posted on the default EventBus. The activity registers with the bus in
 * onCreate and unregisters in onDestroy, so it only receives the close event while it exists.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.os.Bundle;
import android.view.View;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.event.CloseDecorationEvent;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.fragment.GoodsPoolDecorationListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PickDecorationActivity extends JzBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_decoration);
        // Registration lasts until onDestroy; without the matching unregister, the bus would keep
        // the finished activity and still deliver events to it.
        EventBus.getDefault().register(this);
        GoodsPoolDecorationListFragment decorationListFragment = new GoodsPoolDecorationListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, decorationListFragment, GoodsPoolDecorationListFragment.class.getSimpleName()).commit();

        findViewById(R.id.activity_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so finish() runs on the UI thread no matter
     * which thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerCloseDecorationEventEvent(CloseDecorationEvent closeDecorationEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
