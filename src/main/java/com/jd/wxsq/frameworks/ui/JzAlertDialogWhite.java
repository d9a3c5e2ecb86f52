/*
 * Wraps an AlertDialog around one inflated layout and shows one of three button rows, chosen by
 * style: yes/no, a single OK, or none. setMessage hides an empty title or body and shows the
 * spacer only when both have text. The button setters change text and listeners on the inflated
 * view. The content view is attached inside show(), after the dialog is shown, and showAndDismiss
 * closes the dialog after a delay through a Handler.
 */
package com.jd.wxsq.frameworks.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class JzAlertDialogWhite {
	private AlertDialog mDialog =null;
	private View mView =null;
	private int mStyle = STYLE_NONE;
	
	public static final int STYLE_NONE  = 0;
	public static final int STYLE_OK    = 1;
	public static final int STYLE_YESNO = 2;
	
	/**
	 * Each branch builds the dialog with the same theme and inflates the same layout; they differ
	 * only in which button row is visible. Only STYLE_YESNO also stops a touch outside the dialog
	 * from closing it.
	 */
	public JzAlertDialogWhite(Activity activityContext, int style) {
		if (style == STYLE_YESNO) {
			mStyle = STYLE_YESNO;
			mDialog = new AlertDialog.Builder(activityContext,
					R.style.JzAlertDialogWhite).create();
			mDialog.setCanceledOnTouchOutside(false);
			mView = View.inflate(activityContext, R.layout.layout_jz_alert_dialog_white, null);
			mView.findViewById(R.id.jz_alert_dialog_style_yesno).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.jz_alert_dialog_style_ok).setVisibility(View.GONE);
		} else if (style == STYLE_OK) {
			mStyle = STYLE_OK;
			mDialog = new AlertDialog.Builder(activityContext,
					R.style.JzAlertDialogWhite).create();
			mView = View.inflate(activityContext, R.layout.layout_jz_alert_dialog_white, null);
			mView.findViewById(R.id.jz_alert_dialog_style_yesno).setVisibility(View.GONE);
			mView.findViewById(R.id.jz_alert_dialog_style_ok).setVisibility(View.VISIBLE);
		} else if (style == STYLE_NONE) {
			mStyle = STYLE_NONE;
			mDialog = new AlertDialog.Builder(activityContext,
					R.style.JzAlertDialogWhite).create();
			mView = View.inflate(activityContext, R.layout.layout_jz_alert_dialog_white, null);
			mView.findViewById(R.id.jz_alert_dialog_style_yesno).setVisibility(View.GONE);
			mView.findViewById(R.id.jz_alert_dialog_style_ok).setVisibility(View.GONE);
		}
	}
	
	public int getStyle() {
		return mStyle;
	}
	
	/**
	 * A null or empty title hides the title view, and a null or empty body hides the body view.
	 * The margin view between them shows only when both have text; for example, ("Note", "") shows
	 * the title alone, with no margin.
	 */
	public void setMessage(String title, String body) {
		TextView tvTitle = (TextView) mView.findViewById(R.id.jz_alert_dialog_message_title);
		TextView tvBody = (TextView) mView.findViewById(R.id.jz_alert_dialog_message_body);
		View viewMargin = mView.findViewById(R.id.jz_alert_dialog_message_margin);
		
		if (tvTitle != null) {
			if (title != null && !title.equals("")) {
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
			} else {
				
				tvTitle.setVisibility(View.GONE);
			}
		}
		if (tvBody != null) {
			if (body != null && !body.equals("")) {
				tvBody.setText(body);
				tvBody.setVisibility(View.VISIBLE);
			} else {
				tvBody.setVisibility(View.GONE);
			}
		}
		if(viewMargin != null) {
			if (title!=null && !title.equals("") && body!=null && !body.equals("")) {
				viewMargin.setVisibility(View.VISIBLE);
			} else {
				viewMargin.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Follows the same visibility rules as the String overload. The body is kept as styled text
	 * and counts as empty when its length is 0.
	 */
	public void setMessage(String title, Spanned body) {
		TextView tvTitle = (TextView) mView.findViewById(R.id.jz_alert_dialog_message_title);
		TextView tvBody = (TextView) mView.findViewById(R.id.jz_alert_dialog_message_body);
		View viewMargin = mView.findViewById(R.id.jz_alert_dialog_message_margin);
		
		if (tvTitle != null) {
			if (title != null && !title.equals("")) {
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
			} else {
				tvTitle.setVisibility(View.GONE);
			}
		}
		if (tvBody != null) {
			if (body != null && body.length()!=0) {
				tvBody.setText(body);
				tvBody.setVisibility(View.VISIBLE);
			} else {
				tvBody.setVisibility(View.GONE);
			}
		}
		if(viewMargin != null) {
			if (title!=null && !title.equals("") && body!=null && body.length() != 0) {
				viewMargin.setVisibility(View.VISIBLE);
			} else {
				viewMargin.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A null listener leaves any earlier listener in place, so the text can be changed on its own.
	 * Buttons in a hidden row can still be set, but they are not seen.
	 */
	public void setYesButton(String text, View.OnClickListener onClickListener) {
		Button yesButton = (Button) mView.findViewById(R.id.jz_alert_dialog_button_yes);
		if (yesButton != null) {
			yesButton.setText(text);
			if (onClickListener != null) {
				yesButton.setOnClickListener(onClickListener);
			}
		}
	}

	public void setNoButton(String text, View.OnClickListener onClickListener) {
		Button noButton = (Button) mView.findViewById(R.id.jz_alert_dialog_button_no);
		if (noButton != null) {
			noButton.setText(text);
			if (onClickListener != null) {
				noButton.setOnClickListener(onClickListener);
			}
		}
	}
	
	public void setOkButton(String text, View.OnClickListener onClickListener) {
		Button okButton = (Button) mView.findViewById(R.id.jz_alert_dialog_button_ok);
		if (okButton != null) {
			okButton.setText(text);
			if (onClickListener != null) {
				okButton.setOnClickListener(onClickListener);
			}
		}
	}
	
	/**
	 * Shows the dialog, then posts its dismissal after delayMillis. new Handler() binds to the
	 * calling thread's Looper, so this has to run on a thread that has one, such as the UI thread;
	 * otherwise the exception is caught and printed.
	 */
	public void showAndDismiss(long delayMillis) {
		try {
			show();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						// Caught in case the dialog's window is no longer attached when the delay
						// ends, for example because the activity has finished in the meantime.
						mDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, delayMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setContentView comes after show() because an AlertDialog sets up its own window content when
	 * it is first shown. Setting the view earlier would let that setup replace the custom layout.
	 */
	public void show() {
		try {
			mDialog.show();
			mDialog.setContentView(mView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismiss() {
		try {
			mDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Controls cancelling by the back key only; the outside-touch setting made for STYLE_YESNO is
	 * separate.
	 */
	public void setCancelable(boolean flag){
		mDialog.setCancelable(flag);
	}
	
	public boolean isShowing(){
		return mDialog.isShowing();
	}
}
