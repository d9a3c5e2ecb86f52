package com.jd.wxsq.frameworks.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jd.wxsq.frameworks.ui.utils.ConvertUtil;

/**
 * Modal "loading" box: a spinner with an optional message on a dark rounded panel.
 */
public class LoadingDialog extends Dialog {

    private String mMessage;

    public LoadingDialog(Context context) {
        this(context, null, false);
    }

    public LoadingDialog(Context context, String message) {
        this(context, message, false);
    }

    /**
     * @param cancelable whether the back key closes the dialog
     */
    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context);
        mMessage = message;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = ConvertUtil.dip2px(context, 16);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(ConvertUtil.dip2px(context, 8));
        panel.setBackgroundDrawable(bg);
        panel.setMinimumWidth(ConvertUtil.dip2px(context, 100));

        panel.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(mMessage)) {
            TextView text = new TextView(context);
            text.setText(mMessage);
            text.setTextColor(Color.WHITE);
            text.setTextSize(14);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, pad / 2, 0, 0);
            panel.addView(text);
        }
        setContentView(panel);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
