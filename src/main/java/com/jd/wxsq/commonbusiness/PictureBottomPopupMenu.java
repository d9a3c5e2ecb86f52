/*
 * Full-screen activity showing a bottom menu with take-photo, pick-photo and cancel buttons,
 * started through show() with a caller's click listener kept in a static field. Either photo
 * button passes the clicked view to that listener, so the caller tells them apart by view, then
 * closes; the background and cancel close without calling it. finish() clears the listener, so one
 * show() call serves at most one click.
 */
package com.jd.wxsq.commonbusiness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.wxsq.app.frameworks.commons.R;

public class PictureBottomPopupMenu extends JzBaseActivity {
    /**
     * Static because show() must hand it over before the activity exists; set only by show() and
     * cleared on every close path.
     */
    protected static View.OnClickListener sListener = null;
    protected void initView() {
        setContentView(R.layout.activity_bottom_popup_menu);
        findViewById(R.id.root_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sListener = null;
                finish();
            }
        });
        LinearLayout btnTakePhoto = (LinearLayout) findViewById(R.id.btn_take_photo);
        LinearLayout btnPickPhoto = (LinearLayout) findViewById(R.id.btn_pick_photo);
        LinearLayout btnCancel = (LinearLayout) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sListener = null;
                finish();
            }
        });
        btnPickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sListener != null) {
                    sListener.onClick(v);
                    sListener = null;
                }
                finish();
            }
        });
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sListener != null) {
                    sListener.onClick(v);
                    sListener = null;
                }
                finish();
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The slide animations are applied on start, and onPause resets the override to 0, 0 when
        // the screen is left.
        overridePendingTransition(R.anim.activity_slide_in_from_bottom,
                R.anim.activity_slide_out_to_bottom);
    }
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }
    @Override
    public void finish() {
        sListener = null;
        super.finish();
    }
    public static void show(Context context, View.OnClickListener listener) {
        // A null context or listener means nothing is shown.
        if(context == null || listener == null) {
            return;
        }
        sListener = listener;
        Intent intent = new Intent(context, PictureBottomPopupMenu.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before initView calls setContentView, so the layout inflates with this
        // style.
        setTheme(R.style.BottomPopupMenuStyle);
        initView();
    }
}
