/*
 * Wraps an AlertDialog that shows a custom white layout in one of three styles: Yes/No buttons, a
 * single OK button, or no buttons. The constructor creates the dialog and inflates the view, and
 * the setters fill that view before or after it is shown. show attaches the view only after the
 * dialog is displayed. showAndDismiss adds a timed close, and exceptions from showing or
 * dismissing are printed rather than thrown.
 */
package com.jd.wxsq.jzui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class JzAlertDialogWhite {
    public final static int STYLE_NONE = 0;
    public final static int STYLE_OK = 1;
    public final static int STYLE_YESNO = 2;
    private AlertDialog mDialog = null;
    private View mView = null;
    private int mStyle = STYLE_NONE;

    /**
     * A style other than the three constants leaves mDialog and mView null, so the later calls on
     * them would throw.
     */
    public JzAlertDialogWhite(Activity activityContext, int style) {
        if (style == STYLE_YESNO) {
            mStyle = STYLE_YESNO;

            mDialog = new AlertDialog.Builder(activityContext, R.style.JzAlertDialogWhite).create();
            // Only the Yes/No style disables closing by tapping outside the dialog.
            mDialog.setCanceledOnTouchOutside(false);

            mView = View.inflate(activityContext, R.layout.layout_jz_alert_dialog_white, null);
            mView.findViewById(R.id.jz_alert_dialog_style_yesno).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.jz_alert_dialog_style_ok).setVisibility(View.GONE);
        } else if (style == STYLE_OK) {
            mStyle = STYLE_OK;

            mDialog = new AlertDialog.Builder(activityContext, R.style.JzAlertDialogWhite).create();
            mView = View.inflate(activityContext, R.layout.layout_jz_alert_dialog_white, null);
            mView.findViewById(R.id.jz_alert_dialog_style_yesno).setVisibility(View.GONE);
            mView.findViewById(R.id.jz_alert_dialog_style_ok).setVisibility(View.VISIBLE);
        } else if (style == STYLE_NONE) {
            mStyle = STYLE_NONE;

            mDialog = new AlertDialog.Builder(activityContext, R.style.JzAlertDialogWhite).create();
            mView = View.inflate(activityContext, R.layout.layout_jz_alert_dialog_white, null);
            mView.findViewById(R.id.jz_alert_dialog_style_yesno).setVisibility(View.GONE);
            mView.findViewById(R.id.jz_alert_dialog_style_ok).setVisibility(View.GONE);
        }
    }

    public int getStyle() {
        return mStyle;
    }

    /**
     * The title and the body are each hidden when null or empty. The spacer between them is
     * visible only when both are present, so a title-only dialog has no gap beneath it.
     */
    public void setMessage(String title, String body) {
        TextView tvTitle = (TextView) mView.findViewById(R.id.jz_alert_dialog_message_title);
        TextView tvBody = (TextView) mView.findViewById(R.id.jz_alert_dialog_message_body);
        View viewMargin = (View) mView.findViewById(R.id.jz_alert_dialog_message_margin);
        if (tvTitle != null) {
            if ((title == null) || (title.equals(""))) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }
        }
        if (tvBody != null) {
            if ((body == null) || (body.equals(""))) {
                tvBody.setVisibility(View.GONE);
            } else {
                tvBody.setText(body);
                tvBody.setVisibility(View.VISIBLE);
            }
        }
        if (viewMargin != null) {
            if ((title == null) || (title.equals(""))) {
                viewMargin.setVisibility(View.GONE);
            } else if ((body == null) || (body.equals(""))) {
                viewMargin.setVisibility(View.GONE);
            } else {
                viewMargin.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Works like the String version, but an empty body is detected by length, so styled text keeps
     * its spans.
     */
    public void setMessage(String title, Spanned body) {
        TextView tvTitle = (TextView) mView.findViewById(R.id.jz_alert_dialog_message_title);
        TextView tvBody = (TextView) mView.findViewById(R.id.jz_alert_dialog_message_body);
        View viewMargin = (View) mView.findViewById(R.id.jz_alert_dialog_message_margin);
        if (tvTitle != null) {
            if ((title == null) || (title.equals(""))) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }
        }
        if (tvBody != null) {
            if ((body == null) || (body.length() == 0)) {
                tvBody.setVisibility(View.GONE);
            } else {
                tvBody.setText(body);
                tvBody.setVisibility(View.VISIBLE);
            }
        }
        if (viewMargin != null) {
            if ((title == null) || (title.equals(""))) {
                viewMargin.setVisibility(View.GONE);
            } else if ((body == null) || (body.length() == 0)) {
                viewMargin.setVisibility(View.GONE);
            } else {
                viewMargin.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The text is always updated. A null listener keeps whatever listener the button already had
     * instead of removing it. A button missing from the layout is skipped.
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
     * The Handler is created on the calling thread, so this must be called from a thread with a
     * Looper. The dismissal runs after delayMillis even if the dialog was already closed, and an
     * error from it is only printed.
     */
    public void showAndDismiss(long delayMillis) {
        try {
            show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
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

    public void show() {
        try {
            mDialog.show();
            // The view is set after show so it replaces the content the AlertDialog installs when
            // it is first shown.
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
     * Unlike show and dismiss, this and isShowing are not wrapped in try blocks, so a null dialog
     * throws here.
     */
    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
