/*
 * A bottom-sheet style screen offering take photo, pick photo and cancel. Because an Intent cannot
 * carry the caller's listener, show keeps it in a static field before starting the activity. A
 * take or pick tap calls it once with the tapped view, so the caller can tell the two apart by the
 * view's id. A background tap or cancel closes the screen without calling it, and finish clears
 * the field in every case.
 */
package com.jd.wxsq.jzui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class PictureBottomPopupMenu extends JzBaseActivity {

	/**
	 * Shared by every instance; holds only the listener of the most recent show call.
	 */
	protected static View.OnClickListener sListener = null;
	
	public static void show(Context context, View.OnClickListener listener) {
		// With a null context or listener nothing opens and the stored listener is left as it was.
		if (null == context || null == listener) {
			return;
		}
		sListener = listener;
		
		Intent intent = new Intent(context, PictureBottomPopupMenu.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	protected void initView() {
		setContentView(R.layout.activity_bottom_popup_menu);
		findViewById(R.id.root_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sListener = null;
				finish();
			}
		});
		
		LinearLayout takePhotoArea = (LinearLayout)findViewById(R.id.btn_take_photo);
		LinearLayout selectPhotoArea = (LinearLayout)findViewById(R.id.btn_pick_photo);		
		LinearLayout cancelArea = (LinearLayout)findViewById(R.id.btn_cancel);
		
		cancelArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sListener = null;
				finish();
			}
		});
		
		selectPhotoArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is cleared after the call, so the listener fires at most once per
				// show.
				if (null != sListener) {
					sListener.onClick(v);
					sListener = null;
				}
				finish();
			}
		});
		
		takePhotoArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != sListener) {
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
		// Slides the sheet in from the bottom.
		overridePendingTransition(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_to_bottom);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Zero animations here stop the pending-transition override from applying to the next
		// screen.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void finish() {
		// Clearing here covers every way of closing, including the system back action.
		sListener = null;
		super.finish();
	}
}
