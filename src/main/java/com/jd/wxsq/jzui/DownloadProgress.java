/*
 * A non-cancelable download dialog with a progress bar, a speed label and a size label. The
 * constructor sets the layout first and then finds the three views through the window's decor
 * view, and the setters write straight into those views.
 */
package com.jd.wxsq.jzui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadProgress extends Dialog {

	private ProgressBar progressBar ;
	private View mMenuView;
	private TextView tv_downloadspeed, tv_appsize;
	public DownloadProgress(Context context) {
		super(context,R.style.progressDialog);
		// The content view must be set before getDecorView is searched, or the findViewById calls
		// would not find these views.
		setContentView(R.layout.progress_dialog);
		// The dialog cannot be dismissed with back, so the caller has to close it.
		setCancelable(false);
		mMenuView = getWindow().getDecorView();
		tv_downloadspeed= (TextView) mMenuView.findViewById(R.id.tv_downloadspeed);
		tv_appsize= (TextView) mMenuView.findViewById(R.id.tv_appsize);
		progressBar= (ProgressBar) mMenuView.findViewById(R.id.progressbar);

	}

	public void setProgressBarMax(int max){ progressBar.setMax(max); }
	public void setProgress(int progress){ progressBar.setProgress(progress); }
	public void setDownloadSpeed(String speed){ tv_downloadspeed.setText(speed); }
	public void setAppsize(String size){ tv_appsize.setText(size);	}
}
