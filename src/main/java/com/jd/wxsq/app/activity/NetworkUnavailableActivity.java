/*
 * Shows a "no network connection" screen: onCreate inflates the layout, sets the header title and
 * makes the back button close the activity. It keeps no state and does not check connectivity
 * itself.
 */
package com.jd.wxsq.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.app.R;
import com.jd.wxsq.commonbusiness.JzBaseActivity;

public class NetworkUnavailableActivity extends JzBaseActivity {

    public NetworkUnavailableActivity() {
        Class<Hack> c = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_unavailable);
        TextView headTitleTv = (TextView) findViewById(R.id.header_title);
        headTitleTv.setText("无网络连接");
        // The back button is used without a null check, so the layout must define id_back_btn.
        findViewById(R.id.id_back_btn).setOnClickListener(new View.OnClickListener() {
            {
                Class<Hack> c = Hack.class;
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
