/*
 * A one-off guide overlay that highlights one of three areas, chosen by flag. The window is full
 * width and as tall as the given height minus the status bar. A touch anywhere on the window
 * closes it. Flags 1 to 3 each pick a caption image and give one of the three image slots its
 * picture, while the other two get guide_tran. Any other flag leaves the layout's own images in
 * place.
 */
package com.jd.wxsq.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.utils.ConfigUtils;

public class GuideDialog extends Dialog{
	private View mMenuView;
	
	public GuideDialog(Activity context, int flag, int height) {
		super(context, R.style.shareDialog_style);
		setContentView(R.layout.guide_dialog);
		// For example, a height of 1920 with a 75-pixel status bar gives a window 1845 pixels
		// tall.
		getWindow().setLayout(LayoutParams.FILL_PARENT, height-ConfigUtils.getStatusBarHeight(SysApplication.context));
		
		mMenuView = getWindow().getDecorView();
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					// The first event of any touch dismisses the dialog, and returning true
					// consumes it so nothing underneath reacts.
					GuideDialog.this.dismiss();
				return true;
			}
		});
        ImageView guide_txt = (ImageView)mMenuView.findViewById(R.id.guide_txt);
        ImageView guide_imga = (ImageView)mMenuView.findViewById(R.id.guide_imga);
        ImageView guide_imgb = (ImageView)mMenuView.findViewById(R.id.guide_imgb);
        ImageView guide_imgc = (ImageView)mMenuView.findViewById(R.id.guide_imgc);
        // The three checks are independent, so exactly one block runs for flags 1 to 3 and none
        // runs otherwise.
        if (1 == flag){
        	guide_txt.setImageResource(R.drawable.guide_pinpaitxt);
        	guide_imga.setBackgroundResource(R.drawable.guide_pinpai);
        	guide_imgb.setBackgroundResource(R.drawable.guide_tran);
        	guide_imgc.setBackgroundResource(R.drawable.guide_tran);
        }
        if (2 == flag){
        	guide_txt.setImageResource(R.drawable.guide_dapeitxt);
        	guide_imga.setBackgroundResource(R.drawable.guide_tran);
        	guide_imgb.setBackgroundResource(R.drawable.guide_dapei);
        	guide_imgc.setBackgroundResource(R.drawable.guide_tran);
        }
        if (3 == flag){
        	guide_txt.setImageResource(R.drawable.guide_yichutxt);
        	guide_imga.setBackgroundResource(R.drawable.guide_tran);
        	guide_imgb.setBackgroundResource(R.drawable.guide_tran);
        	guide_imgc.setBackgroundResource(R.drawable.guide_yichu);
        }
	}
}
