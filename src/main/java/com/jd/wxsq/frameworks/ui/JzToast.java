/*
 * Shows short messages in an AlertDialog with a custom layout and closes it after a chosen number
 * of milliseconds. makeText builds an instance and sets its text and duration; show then displays
 * the dialog and posts a delayed runnable that dismisses it. On any dismissal, the host activity
 * is notified if it implements JzToastOnDismissListener.
 */
package com.jd.wxsq.frameworks.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 自定义Toast弹窗
 */

public class JzToast {

	/**
	 * Durations in milliseconds, for passing to makeText.
	 */
	public static final int DELAY_500 = 500;
	public static final int DELAY_1000 = 1000;
	public static final int DELAY_1500 = 1500;
	public static final int SHORT_DELAY = 2000;
	public static final int LONG_DELAY = 3500;
    private Activity mActivity;
    private View mView;
    private AlertDialog mDialog;
    private int mDuration;

    private JzToast(Activity activityContext) {
        mActivity = activityContext;
        mDialog = new AlertDialog.Builder(activityContext, R.style.JzAlertDialogWhite).create();
        // Outside touches do not close it, so the timer is what normally dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
        mView = View.inflate(activityContext, R.layout.layout_jz_toast, null);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mActivity instanceof JzToastOnDismissListener) {
                    ((JzToastOnDismissListener) mActivity).onDismiss(mDialog);
                }

            }
        });
    }

    /**
     * Does nothing if the dialog is already showing, so repeated calls do not stack timers. The
     * content is set after show() so the toast layout replaces the one the AlertDialog installs.
     * The Handler binds to the calling thread's Looper, so call this from a thread that has one;
     * exceptions are printed.
     */
    public void show() {
        try {
            if (!mDialog.isShowing()) {
                mDialog.show();
                mDialog.setContentView(mView);
                Handler h = new Handler();
                h.postDelayed(new MyRunnable(mDialog, mActivity), mDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static JzToast makeText(Activity activityContext, int resId, int duration) {
        return makeText(activityContext, activityContext.getResources().getText(resId),
                duration);
    }

    public static JzToast makeText(Activity activityContext, CharSequence text, int duration) {
        JzToast jzToast = new JzToast(activityContext);
        TextView tvText = (TextView) jzToast.mView
                .findViewById(R.id.jz_toast_text);
        // Null text leaves the layout's own default text.
        if (tvText != null && text != null) {
            tvText.setText(text);
        }
        jzToast.mDuration = duration;
        return jzToast;
    }

    /**
     * Holds only weak references, so the pending callback does not keep the dialog or activity
     * reachable. It skips the dismiss when either is gone, the dialog is no longer showing, or the
     * activity is finishing.
     */
    private static class MyRunnable implements Runnable {

        private WeakReference<Dialog> mDialog;
        private WeakReference<Activity> mActivity;

        public MyRunnable(Dialog d, Activity a) {
            mDialog = new WeakReference<>(d);
            mActivity = new WeakReference<>(a);
        }

        @Override
        public void run() {
            Dialog d = mDialog.get();
            Activity a = mActivity.get();
            if (d != null && d.isShowing() && a != null && !a.isFinishing()) {
                d.dismiss();
            }
        }

    }

    public interface JzToastOnDismissListener {
        void onDismiss(DialogInterface dialog);
    }
}
