/*
 * Full-screen guide dialog inflated from a layout the caller gives, built by one of three
 * constructors. Two of them close on any tap of the root view, and one of those also shows or
 * hides the guide_gone_ll block. The int-taking constructor instead plays a bundled video, closes
 * on the img_guide button or when the video ends, and starts a one-second tick. GuideHandler
 * drives the tick: each message calls UpdateTv with the current count and then advances it, and
 * UpdateTv schedules the next message until the count reaches 19.
 */
package com.jd.wxsq.jzcollocation.view;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.jd.wxsq.jzcollocation.R;

import java.lang.ref.WeakReference;

public class NewUserGuideDialog extends Dialog {
    private TextView guideTv;
    /**
     * Ticks counted so far; read and advanced only by GuideHandler.
     */
    private int second = 0;

    public NewUserGuideDialog(Context context, int layout, int styleID) {
        super(context, styleID);
        View view = getLayoutInflater().inflate(layout, null);
        setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public NewUserGuideDialog(Context context, int layout, int styleID, boolean showGoneLayout) {
        super(context, styleID);
        View view = getLayoutInflater().inflate(layout, null);
        LinearLayout ll = (LinearLayout) view
                .findViewById(R.id.guide_gone_ll);
        if (showGoneLayout) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
        setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public NewUserGuideDialog(Context context, int layout, int styleID, int bo) {
        super(context, styleID);
        View view = getLayoutInflater().inflate(layout, null);
        setContentView(view);
        VideoView v = (VideoView) view.findViewById(R.id.guide_vv);
        v.setVideoURI(Uri.parse("android.resource://com.jd.wxsq.app/"+R.raw.guide));
        MediaController mediaController = new MediaController(context);
        v.setMediaController(mediaController);
        v.start();
        ImageView imgGet = (ImageView) view.findViewById(R.id.img_guide);
        imgGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               cancel();
            }
        });
        guideTv = (TextView) view
                .findViewById(R.id.guide_tv);
        // handler is already set here because field initialisers run before the rest of the
        // constructor body.
        handler.sendEmptyMessageDelayed(0, 1000);
        // Closing when playback completes can end the dialog before the count reaches 19; dismiss
        // then removes the pending tick.
        v.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                cancel();
            }
        });

    }
    GuideHandler handler =new GuideHandler(this);
    /**
     * Static, and holding the dialog only weakly, so queued messages do not keep a closed dialog
     * reachable; a message that arrives after the dialog is collected does nothing.
     */
    private static class GuideHandler extends Handler{
        private final WeakReference<NewUserGuideDialog> mDialog;
        public GuideHandler(NewUserGuideDialog dialog) {
            mDialog = new WeakReference<NewUserGuideDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mDialog.get() != null) {
                NewUserGuideDialog dialog = mDialog.get();
                // The count is passed before it is increased, so the first tick, about a second
                // after construction, shows the text for 0.
                dialog.UpdateTv(dialog.second);
                dialog.second ++;
            }
        }
    }

   public void UpdateTv(int second){
       // Example timeline: counts 0-3 show the first hint, 4-7 the second, 8-9 the third, 10-11
       // the fourth and 12-18 the last. At 19 it returns without scheduling, which ends the ticks.
       if (second < 4) {
           guideTv.setText("单击选择");
       } else if (second < 8) {
           guideTv.setText("按住拖动图片");
       } else if (second < 10) {
           guideTv.setText("缩小图片");
       } else if (second < 12) {
           guideTv.setText("放大图片");
       } else if (second < 19) {
           guideTv.setText("双指旋转图片");
       } else {
           return;
       }
       handler.sendEmptyMessageDelayed(0, 1000);
   }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dialog.cancel also ends up here, so every close path clears the queued tick and the text
        // stops changing.
        handler.removeCallbacksAndMessages(null);
    }
}
