/*
 * Shows a blurred dialog menu for publishing, with a selfie entry and a collocation entry whose
 * click handlers come from the caller. The close icon and the close text both clear the blur and
 * dismiss the dialog. A hint line is read from shared preferences under a fixed key, with a
 * built-in default text.
 */
package com.jd.wxsq.jzcircle.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

public class ReleaseMenuView extends BlurBaseView {
  private ImageView close;
  private ImageView selfie;
  private ImageView collocation;
  private TextView close_tv;
  private TextView hint;
  private View.OnClickListener onSelfieClickListener;
  private View.OnClickListener onCollocationClickListener;

  /**
   * The stored listeners are attached in initView, so they have to be set before onCreateDialog
   * runs.
   */
  public ReleaseMenuView(Activity activity, View.OnClickListener onSelfieClickListener,
      View.OnClickListener onCollocationClickListener) {
    super(activity);
    this.onSelfieClickListener = onSelfieClickListener;
    this.onCollocationClickListener = onCollocationClickListener;
  }

  @Override
  protected void onCreateDialog() {
    setDialogView(R.layout.layout_release_menu);
    initView();
  }

  private void initView() {
    close_tv = (TextView) findViewById(R.id.close_tv);
    hint = (TextView) findViewById(R.id.hint);
    close = (ImageView) findViewById(R.id.close);
    selfie = (ImageView) findViewById(R.id.selfie);
    collocation = (ImageView) findViewById(R.id.collocation);

    close.setOnClickListener(new OnCloseClickListener());

    selfie.setOnClickListener(onSelfieClickListener);

    collocation.setOnClickListener(onCollocationClickListener);

    close_tv.setOnClickListener(new OnCloseClickListener());

    hint.setText(SharedPreferenceUtils.getString(getDialogActivity(), "circle_collocation_create_hint",
        "小编审核通过可获得1000京豆哦"));
  }

  private class OnCloseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      cancelBlur();
      dialogDismiss();
    }
  }

  /**
   * Any exception thrown by dismiss is ignored, so closing never passes an error back to the click
   * handler.
   */
  private void dialogDismiss() {
    try {
      dismiss();
    } catch (Exception e) {
    }
  }
}
