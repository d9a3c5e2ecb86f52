/*
 * Shows one image per URL in a list, reusing row views through a ViewHolder kept in each row's
 * tag. On each bind the URL is turned into a WebP variant, and a load starts only when the image
 * view's keyed tag does not already hold that URL, so rebinding the same row does not reload its
 * image. The constructor casts its context to ProInfoActivity, so it must be given that activity.
 */
package com.jd.wxsq.jzitem.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;

public class InfoImgAdapter extends BaseAdapter{
	ArrayList<String> mImgUrl;
	Context mContext;
	int screenWidth;
	
	public InfoImgAdapter(Context context,ArrayList<String> imgUrl){
		mImgUrl = imgUrl;
		mContext = context;
		DisplayMetrics dm = new DisplayMetrics();
		((ProInfoActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
	}
	
	static public class ViewHolder {
		public ImageView imageView;
	}

	@Override
	public int getCount() {
		return mImgUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return mImgUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids follow list order rather than content.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.info_img_item, null);

			mHolder = new ViewHolder();
			mHolder.imageView = (ImageView) convertView.findViewById(R.id.image_info);
			// The holder is stored on the row so later binds of a recycled row skip the
			// findViewById lookup.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The cast requires the image's parent in info_img_item to be a LinearLayout; the 10 dp
		// side padding is reapplied on every bind, including recycled rows.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.imageView.getLayoutParams();
		mHolder.imageView.setPadding(ConvertUtil.dp2px(mContext,10), 0, ConvertUtil.dp2px(mContext,10), 0);
		mHolder.imageView.setLayoutParams(params);
		// A URL containing ".webp" anywhere is used as is; any other gets "!q80.jpg.webp"
		// appended, so "a.jpg" becomes "a.jpg!q80.jpg.webp". A load starts when the plain tag is
		// null or the keyed tag differs from that result.
		if(mHolder.imageView.getTag()==null||
				(!mHolder.imageView.getTag(R.id.id_img_adapter).equals(mImgUrl.get(position).contains(".webp")?mImgUrl.get(position):mImgUrl.get(position)+"!q80.jpg.webp"))){
			ImageLoader.getInstance().displayImage(mImgUrl.get(position).contains(".webp")?mImgUrl.get(position):mImgUrl.get(position)+"!q80.jpg.webp", mHolder.imageView, R.drawable.icon_base,R.drawable.icon_base,R.drawable.icon_base);
			// Recording the requested URL under the keyed tag is what lets the check above skip
			// the next bind of the same image.
			mHolder.imageView.setTag(R.id.id_img_adapter,mImgUrl.get(position).contains(".webp")?mImgUrl.get(position):mImgUrl.get(position)+"!q80.jpg.webp");
		}
		return convertView;
	}
	
	
}
