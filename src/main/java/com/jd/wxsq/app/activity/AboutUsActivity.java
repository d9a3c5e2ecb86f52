/*
 * Shows an "about" screen with a styled title bar and a back control that finishes the activity.
 * It also has two entries that each open a web page. Each entry fires an ACTION_VIEW intent on the
 * app's custom webViewPage URI, with a JSON param naming the page URL, "from" and "ref".
 */
package com.jd.wxsq.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.utils.TitleUtils;
import com.jd.wxsq.commonbusiness.JzBaseActivity;

public class AboutUsActivity extends JzBaseActivity {

    /**
     * Set once in onCreate and passed to TitleUtils to build the header.
     */
    public LinearLayout appHeadView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        appHeadView = (LinearLayout) findViewById(R.id.appHead);
        // This must come after setContentView, because findViewById searches the inflated layout.
        TitleUtils.initTitleView(AboutUsActivity.this,appHeadView,"style2","关于我们");
        View goBackView = findViewById(R.id.activity_goback);
        // Every control is looked up and null-checked, so the layout may leave any of them out.
        if(goBackView != null){
            goBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutUsActivity.this.finish();
                }
            });
        }

        View aboutView = findViewById(R.id.app_info);
        if(aboutView != null){
            aboutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Besides the page URL, the JSON marks this activity as the source screen in
                    // "ref".
                    String urlParam = "{\"url\":\"https://wqs.shop.example/sinclude/update/wx/20180101/app_about.shtml\", \"from\":\"app\", \"ref\":\"AboutUsActivity\"}";
                    // Uri.encode escapes the whole JSON, so its quotes, colons and slashes stay
                    // one "param" value.
                    intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(urlParam)));
                    AboutUsActivity.this.startActivity(intent);
                }
            });
        }
        View regView = findViewById(R.id.registration_protocol);
        if(regView != null){
            regView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Same launch as the about entry; only the page URL differs.
                    String urlParam = "{\"url\":\"https://wqs.shop.example/sinclude/update/wx/20180101/app_reg.shtml\", \"from\":\"app\", \"ref\":\"AboutUsActivity\"}";
                    intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(urlParam)));
                    AboutUsActivity.this.startActivity(intent);
                }
            });
        }
    }
}
