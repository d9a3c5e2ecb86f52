/*
 * Shows an official topic's picture and description. setContent appends picUrl to a fixed image
 * base path and hides the image if loading fails. It then pulls the text out of a key-value
 * description string before displaying it, with both views looked up once in the constructor.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jztool.ImageLoader;

public class ItemOfficiTopicView extends RelativeLayout{

	private Context mContext;
	private ImageView mTopicImg;
	private TextView mTopicTxt;
	
	public ItemOfficiTopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_official_topic, this);

		initView();
	}
	
	private void initView(){
		mTopicImg = (ImageView)findViewById(R.id.topic_img);
		mTopicTxt = (TextView)findViewById(R.id.topic_txt);
	}
	
	public void setContent(String picUrl, String describle){
		// Made visible again because a failed earlier load may have hidden it.
		mTopicImg.setVisibility(View.VISIBLE);
		
		 ImageLoader.getInstance().displayImage("http://img10.360buyimg.com/dapei/" + picUrl,
				 mTopicImg, 
				 R.drawable.empty_photo,
				 R.drawable.empty_photo,
				 R.drawable.empty_photo, 
				 new ImageLoader.DisplayListener() {
					
					@Override
					public void onJzLoadFailed(String imageUri, ImageView view) {
						// Hides the image on failure; the next setContent call makes it visible again.
						mTopicImg.setVisibility(View.GONE);
					}
					
					@Override
					public void onJzLoadCompleted(String imageUri, ImageView view,
							Bitmap loadedImage) {
						
					}
				});
		 
		if(describle != null && !"".equals(describle)){
			// Example: for {"content":"abc"}, "content" is at 2 and "}" at 16, so substring(12,
			// 15) gives abc. Text that misses either bound check is shown as is.
			int indexContent = describle.indexOf("content");
			int indexEnd = describle.indexOf("}");
			if(indexContent > 0 && indexEnd > 10){
				describle = describle.substring(indexContent+10, indexEnd-1);
			}
		}
		 // Null becomes empty text; anything else is trimmed.
		 mTopicTxt.setText(describle == null ? "" : describle.trim());
	}
	
	
}
