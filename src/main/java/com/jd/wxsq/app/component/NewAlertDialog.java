/*
 * Wraps an AlertDialog around the custom_dialog layout. The constructor decides which button group
 * (yes/no, single OK, or none) and which icon is visible. The button setters then fill text and
 * listeners only for the group that matches the chosen style, and show() puts the layout into the
 * dialog. Nothing here dismisses the dialog on a button click, so listeners must call dismiss()
 * themselves.
 */
package com.jd.wxsq.app.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.app.R;

public class NewAlertDialog
{
    public static final int STYLE_NONE  = 0;
    public static final int STYLE_OK    = 1;
    public static final int STYLE_YESNO = 2;

    public static final int ICON_NONE   = 0;
    public static final int ICON_OK     = 1;
    public static final int ICON_WARN   = 2;


    private AlertDialog mDialog = null;
    private View mView = null;
    /**
     * Remembered so the button setters can ignore buttons that are hidden for this style.
     */
    private int mStyle = STYLE_NONE;

    public NewAlertDialog(Context context, int style, int icon)
    {
        // Only STYLE_NONE, STYLE_OK and STYLE_YESNO create mDialog and mView; any other style
        // value leaves both null.
        if (style == STYLE_YESNO)
        {
            mStyle = STYLE_YESNO;
            mDialog = new AlertDialog.Builder(context).create();
            // Only the yes/no style keeps the dialog open when the user touches outside it.
            mDialog.setCanceledOnTouchOutside(false);
            mView = View.inflate(context, R.layout.custom_dialog, null);
            mView.findViewById(R.id.style_yesno).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.style_ok).setVisibility(View.GONE);
        }
        else if(style == STYLE_OK)
        {
            mStyle = STYLE_OK;
            mDialog = new AlertDialog.Builder(context).create();
            mView = View.inflate(context, R.layout.custom_dialog, null);
            mView.findViewById(R.id.style_yesno).setVisibility(View.GONE);
            mView.findViewById(R.id.style_ok).setVisibility(View.VISIBLE);
        }
        else if(style == STYLE_NONE)
        {
            mStyle = STYLE_NONE;
            mDialog = new AlertDialog.Builder(context).create();
            mView = View.inflate(context, R.layout.custom_dialog, null);
            mView.findViewById(R.id.style_yesno).setVisibility(View.GONE);
            mView.findViewById(R.id.style_ok).setVisibility(View.GONE);
        }

        // Each icon branch shows at most one of icon_ok and icon_warn. An icon value other than
        // the three constants leaves both as the layout defines them.
        if (icon == ICON_WARN)
        {
            View view;
            view = mView.findViewById(R.id.icon_ok);
            if (view != null)
            {
                view.setVisibility(View.GONE);
            }
            view = mView.findViewById(R.id.icon_warn);
            if (view != null)
            {
                view.setVisibility(View.VISIBLE);
            }
        }
        else if (icon ==ICON_OK)
        {
            View view;
            view = mView.findViewById(R.id.icon_ok);
            if (view != null)
            {
                view.setVisibility(View.VISIBLE);
            }
            view = mView.findViewById(R.id.icon_warn);
            if (view != null)
            {
                view.setVisibility(View.GONE);
            }
        }
        else if (icon == ICON_NONE)
        {
            View view;
            view = mView.findViewById(R.id.icon_ok);
            if (view != null)
            {
                view.setVisibility(View.GONE);
            }
            view = mView.findViewById(R.id.icon_warn);
            if (view != null)
            {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void setMessage(String msg)
    {
        TextView textView = (TextView) mView.findViewById(R.id.message);
        textView.setText(msg);
    }

    /**
     * Has no effect unless the style is STYLE_YESNO. A null listener changes only the text and
     * leaves any earlier listener attached.
     */
    public void setYesButton(String text, View.OnClickListener onClickListener)
    {
        if (mStyle == STYLE_YESNO)
        {
            Button yesButton = (Button) mView.findViewById(R.id.positiveButton);
            yesButton.setText(text);
            if (onClickListener != null)
            {
                yesButton.setOnClickListener(onClickListener);
            }
        }
    }

    public void setNoButton(String text, View.OnClickListener onClickListener) {
        if (mStyle == STYLE_YESNO) {
            Button noButton = (Button) mView.findViewById(R.id.negativeButton);
            noButton.setText(text);
            if (onClickListener != null) {
                noButton.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Has no effect unless the style is STYLE_OK, matching the yes/no setters.
     */
    public void setOkButton(String text, View.OnClickListener onClickListener)
    {
        if (mStyle == STYLE_OK) {
            Button okButton = (Button) mView.findViewById(R.id.okButton);
            okButton.setText(text);
            if (onClickListener != null) {
                okButton.setOnClickListener(onClickListener);
            }
        }
    }
    
    public void showAndDismiss(final long delay)
    {
    	this.show();
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the UI thread. The dismiss then runs there after delay
		// milliseconds.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mDialog.dismiss();
			}
		}, delay);
    }
    
    public void show()
    {
        mDialog.show();
        // The layout is set after show() because AlertDialog installs its own content when it is
        // first shown; setting it afterwards replaces that default content with mView.
        mDialog.setContentView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    
    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * When false, the back key no longer closes the dialog.
     */
    public void setCancelable(boolean flag)
    {
        mDialog.setCancelable(flag);
    }
}
