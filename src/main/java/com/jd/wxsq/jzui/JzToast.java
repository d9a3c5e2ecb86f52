/*
 * Shows a short message in an AlertDialog that closes itself after a chosen number of
 * milliseconds. makeText builds the dialog and inflates its view, then stores the text and
 * duration. show displays the dialog, swaps in that view and schedules the dismissal on a Handler.
 * However the dialog goes away, the owning Activity is told if it implements
 * JzToastOnDismissListener. Each makeText call creates a new dialog.
 */
package com.jd.wxsq.jzui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class JzToast {

    private Activity   mActivity;

    private AlertDialog mDialog;

    private View       mView;

    private int        mDuration;

    /**
     * Durations are in milliseconds and are passed straight to Handler.postDelayed in show.
     */
    public static final int SHORT_DELAY = 2000; // 2 seconds
    public static final int LONG_DELAY  = 3500; // 3.5 seconds

    public static final int DELAY_500   = 500;
    public static final int DELAY_1000  = 1000;
    public static final int DELAY_1500  = 1500;

    private JzToast(Activity activityContext) {
        mActivity = activityContext;
        mDialog = new AlertDialog.Builder(activityContext, R.style.JzAlertDialogWhite)
                .create();
        // Only touches outside the dialog are ignored. The back key can still cancel it, and that
        // also triggers the dismiss listener below.
        mDialog.setCanceledOnTouchOutside(false);
        mView = View.inflate(activityContext,
                             R.layout.layout_jz_toast,
                             null);
        // Runs for the timed dismissal and for any other dismissal. It forwards to the Activity
        // only when the Activity implements the nested interface.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mActivity instanceof JzToastOnDismissListener) {
                    ((JzToastOnDismissListener) mActivity).onDismiss(mDialog);
                }
            }
        });
    }

    public static JzToast makeText(Activity activityContext,
                                                   int resId,
                                                   int duration) {
        return makeText(activityContext, activityContext.getResources().
                                                                        getText(resId), duration);
    }

    public static JzToast makeText(Activity activityContext,
                                                   CharSequence text,
                                                   int duration) {
        JzToast jzToast = new JzToast(activityContext);
        // The text is applied only if the layout has this TextView and text is non-null. Otherwise
        // the layout's own text stays.
        TextView tvText = (TextView) jzToast.mView.findViewById(R.id.jz_toast_text);
        if (tvText != null && text != null) {
            tvText.setText(text);
        }
        jzToast.mDuration = duration;
        return jzToast;
    }

    public void show() {
        try {
            mDialog.show();
            // The view is set after show because AlertDialog installs its own content when first
            // shown, which would replace a view set earlier.
            mDialog.setContentView(mView);

            // The no-argument Handler binds to the calling thread's Looper, so show must run on a
            // thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Skips dismissal if the dialog is already closed, for example by the back
                        // key.
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, mDuration);
        } catch (Exception e) {
            // Failures such as showing over a finishing Activity are printed and swallowed. If
            // mDialog.show throws, no dismissal timer is scheduled.
            e.printStackTrace();
        }
    }

    public interface JzToastOnDismissListener {
        void onDismiss(final DialogInterface dialogInterface);
    }
}
