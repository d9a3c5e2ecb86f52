/*
 * Shows the About Us screen with a style2 header titled 关于我们, whose back button finishes the
 * activity. Two rows each open SecondLevelActivity on a fixed web page passed as EXTRA_TEXT.
 */
package com.jd.wxsq.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.wxsq.app.JzActivityBase;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.SecondLevelActivity;
import com.jd.wxsq.app.listener.IHeaderListenerBinder;
import com.jd.wxsq.app.utils.TitleUtils;

public class AboutUs extends JzActivityBase implements IHeaderListenerBinder{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);

        appHeadView = (LinearLayout) findViewById(R.id.appHead);
        TitleUtils.initTitleView(this, appHeadView, "style2", "关于我们",this);
        
		View appInfo = findViewById(R.id.app_info);
		// Each row is optional in the layout; if a view is missing, it simply gets no handler.
		if (appInfo != null) {
			appInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AboutUs.this,
							SecondLevelActivity.class);
					// REORDER_TO_FRONT brings an existing SecondLevelActivity in the task forward
					// instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra(Intent.EXTRA_TEXT,
							"http://app.example/sinclude/update/wx/20180101/app_about.shtml");
					AboutUs.this.startActivity(intent);
				}
			});
		}

		View regProto = findViewById(R.id.registration_protocol);
		if (regProto != null) {
			regProto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AboutUs.this,
							SecondLevelActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra(Intent.EXTRA_TEXT,
							"http://app.example/sinclude/update/wx/20180101/app_reg.shtml");
					AboutUs.this.startActivity(intent);
				}
			});
		}
    }

	@Override
	public void bindAppHeader(String style, View view) {
		// Unlike SetActivity, there is no null check here, so the bound header must contain
		// activity_goback.
		View goBack = view.findViewById(R.id.activity_goback);
		goBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutUs.this.finish();
			}
		});
		
	}
}
