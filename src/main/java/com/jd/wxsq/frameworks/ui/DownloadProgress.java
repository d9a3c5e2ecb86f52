/*
 * A dialog that the back key cannot close, showing download progress: a progress bar plus text
 * views for speed and app size. These views are looked up once from the decor view, after
 * setContentView has built it. Callers set the bar's maximum, then push progress values and label
 * text through the setters.
 */
package com.jd.wxsq.frameworks.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadProgress extends Dialog {
	private View mMenuView;
	private TextView tv_downloadspeed;
	private TextView tv_appsize;//apk大小
	private ProgressBar progressBar;//进度条
	
	public DownloadProgress(Context context) {
		super(context, R.style.progressDialog);
		this.setContentView(R.layout.progress_dialog);
		// Because the dialog cannot be cancelled, the owner has to call dismiss itself when the
		// download finishes.
		this.setCancelable(false);
		
		mMenuView = getWindow().getDecorView();
        tv_downloadspeed = (TextView) mMenuView.findViewById(R.id.tv_downloadspeed);
        tv_appsize = (TextView) mMenuView.findViewById(R.id.tv_appsize);
        progressBar = (ProgressBar) mMenuView.findViewById(R.id.progressbar);
	}

	public void setProgressBarMax(int maxvalue){
	    progressBar.setMax(maxvalue);
	}
	
    public void setProgress(int value){
        progressBar.setProgress(value);
    }
    
	public void setDownloadSpeed(String value){
		tv_downloadspeed.setText(value);
	}
	
	public void setAppsize(String value){
		tv_appsize.setText(value);
	}
}
