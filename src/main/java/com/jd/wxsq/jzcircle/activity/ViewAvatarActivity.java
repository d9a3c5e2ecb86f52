/*
 * Shows an avatar image full screen from the "avatarUrl" extra and closes on any touch or back
 * press, playing the same zoom animation pair each time.
 */
package com.jd.wxsq.jzcircle.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jztool.ImageLoader;

public class ViewAvatarActivity extends JzBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.ViewAvatarActivityStyle);
        setContentView(R.layout.activity_view_avatar);

        ImageView imageView = (ImageView) findViewById(R.id.image_view);
        String avatarUrl = getIntent().getStringExtra("avatarUrl");

        ImageLoader.getInstance().displayImage(avatarUrl, imageView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, including the first down, closes the screen; returning true marks it
        // consumed.
        finish();
        overridePendingTransition(R.anim.scale_avatar_zoom_in, R.anim.scale_avatar_zoom_out);
        return true;
    }

    @Override
    protected boolean shouldInterceptBackEvent() {
        finish();
        overridePendingTransition(R.anim.scale_avatar_zoom_in, R.anim.scale_avatar_zoom_out);
        return true;
    }
}
