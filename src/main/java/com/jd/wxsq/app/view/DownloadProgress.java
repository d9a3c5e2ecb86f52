/*
 * A modal dialog for download progress, with a progress bar and two text lines for speed and size.
 * The constructor inflates the layout and looks up the three views once. Each setter then forwards
 * its value to one of them, so the dialog must be constructed before any update.
 */
package com.jd.wxsq.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jd.wxsq.app.R;

public class DownloadProgress extends Dialog {
	private View mMenuView;
	
	private TextView tv_downloadspeed,tv_appsize;
	private ProgressBar progressBar;

	public DownloadProgress(Context mContext) {
		super(mContext, R.style.progressDialog);
		setContentView(R.layout.progress_dialog);
		// The back key cannot dismiss this dialog, so the code that shows it must also dismiss it.
		setCancelable(false);
		mMenuView = getWindow().getDecorView();
        
		tv_downloadspeed = (TextView)mMenuView.findViewById(R.id.tv_downloadspeed);
		tv_appsize = (TextView)mMenuView.findViewById(R.id.tv_appsize);
		progressBar = (ProgressBar) mMenuView.findViewById(R.id.progressbar);
	}
	
	/**
	 * Progress values are measured against this maximum: with max 100, setProgress(40) fills 40%
	 * of the bar.
	 */
	public void setProgressBarMax(int max) {
		progressBar.setMax(max);
	}
	
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}
	public void setDownloadSpeed(String speed){
		tv_downloadspeed.setText(speed);
	}
	public void setAppsize(String size){
		tv_appsize.setText(size);
	}
}
