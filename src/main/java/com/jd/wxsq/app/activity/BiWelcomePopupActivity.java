/*
 * Shows a full-screen popup over a blurred picture and closes it when the cancel button is tapped,
 * when the root layout is tapped, or 2.5 seconds after each resume. onCreate sets the popup theme
 * and builds the views once. onResume loads the picture, blurs it into the background image view
 * and schedules the automatic close.
 */
package com.jd.wxsq.app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jd.wxsq.app.R;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jztool.Blur;
import com.jd.wxsq.jztool.FileUtil;

import java.io.File;

public class BiWelcomePopupActivity extends JzBaseActivity{

    private ImageView mBlurBackGround;
    private RelativeLayout mRootLayout;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView in initView, so the layout is inflated with the popup
        // style.
        setTheme(R.style.BottomPopupMenuStyle);
        initView();
    }


    private void initView() {

        mContext = this;

        setContentView(R.layout.activity_bi_welcome_popup);

        Button mCancel = (Button) findViewById(R.id.btn_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBlurBackGround = (ImageView) findViewById(R.id.blur_bg);  

    }


    @Override
    protected void onResume() {
        super.onResume();


        // This runs on every resume, so coming back to the screen re-reads and re-blurs the
        // picture. The file named biPage.jpg under FileUtil.getMatchRoot() is used when it exists;
        // otherwise the bundled drawable is used.
        File f = new File(FileUtil.getMatchRoot().getAbsolutePath()+"/biPage.jpg");
        Bitmap bitmap = null;
        if(f.exists()){
            bitmap  = BitmapFactory.decodeFile(f.getAbsolutePath());
        }else{
            bitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.bi_background);
        }
        Bitmap blur = Blur.fastblur(this, bitmap, 20);
        mBlurBackGround.setImageBitmap(blur);


        // Each resume posts another 2500 ms finish on a new Handler, and nothing cancels an
        // earlier post.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2500);
    }
}
