/*
 * Lays out a product's detail images in a RecyclerView, followed by an optional footer button for
 * the desktop detail page and an optional recommendation section. With n image URLs, positions 0
 * to n-1 are images; if isMobile is true the footer sits at n; if the recommendation list is
 * non-empty a header follows, then rows of two recommendations each. getDataCount and
 * getCustomItemViewType derive this layout, onCreateItemViewHolder maps each type to a holder, and
 * onBindItemViewHolder fills it. Image heights learned from loaded bitmaps are cached per position
 * in imgHeight. setIsMobile and setBiItemBeanList only assign their fields, so the list must be
 * refreshed for the layout to change.
 */
package com.jd.wxsq.jzitem.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.ImagePreviewActivity;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.BiItemBean;
import com.jd.wxsq.jzitem.fragment.InfoFragment;
import com.jd.wxsq.jzitem.utils.RecyclerHeaderFooterAdapter;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoImgRecyclerAdapter extends RecyclerHeaderFooterAdapter {
	ArrayList<String> mImgUrl;
	Context mContext;
    String sku;
    String description;
    /**
     * Defaults to true, so the footer slot is counted until setIsMobile(false) is called.
     */
    private Boolean isMobile = true;
	int screenWidth;
	/**
	 * Maps an adapter position to the pixel height computed once that position's image has loaded;
	 * positions with no entry are still unloaded.
	 */
	final HashMap<Integer,Integer> imgHeight = new HashMap<Integer,Integer>();
	/**
	 * May be null or empty; both cases drop the whole recommendation section from the count and
	 * the view types.
	 */
	public ArrayList<BiItemBean> mBiItemBeanList;
	
	/**
	 * The context must be a ProInfoActivity, since it is cast to read the display width here and
	 * later to reach fragments and the current sku.
	 */
	public InfoImgRecyclerAdapter(final Context context,ArrayList<String> imgUrl,String msku,String desc){
		mContext = context;
		mImgUrl = imgUrl;
		sku=msku;
        description=desc;
		DisplayMetrics dm = new DisplayMetrics();
		((ProInfoActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
	}


	/**
	 * Type 1 is the footer, 2 the recommendation header, 3 a two-item recommendation row; type 0
	 * and any other value get an image holder.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int type) {
        if (type == 1) {
            return new bottomHolder(LayoutInflater.from(mContext).inflate(R.layout.info_img_bottom,viewGroup,false));
        }else if(type == 2){
            return new BiHeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.info_bi,viewGroup,false));
        }else if(type == 3){
            return new BiItemHolder(LayoutInflater.from(mContext).inflate(R.layout.viewpager_bi_item,viewGroup,false));
        }
        return new ImgViewHolder(LayoutInflater.from(mContext).inflate(R.layout.info_img_item,viewGroup,false));
	}

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding is logged and printed instead of thrown, so a failing row
        // stays partly bound instead of stopping the list.
        try {
        // The footer is bound only at position n, the slot getCustomItemViewType gives type 1.
        if (holder instanceof bottomHolder && position == mImgUrl.size()){
            ((bottomHolder)holder).button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Fragment index 1 of the activity is cast to InfoFragment; a failure
                        // there is caught and logged inside the click handler.
                        InfoFragment mInfoFragment = ConvertUtil.uncheckedCast(((ProInfoActivity)mContext).getFragmentByIndex(1));
                        mInfoFragment.getImgUrl(sku, description, false);//通知infofragment取电脑版详情页url
                    } catch (Exception e) {
                        LogUtils.e("~~~查看电脑板详情页 error");
                        e.printStackTrace();
                    }
                }
            });
        }else{
        if (holder instanceof ImgViewHolder) {
            ((ImgViewHolder)holder).imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    // Image rows occupy the first n positions, so the adapter position equals the
                    // index of the URL in the list passed to the preview.
                    intent.putExtra("current", position);
                    intent.putStringArrayListExtra("imglist",mImgUrl);
                    mContext.startActivity(intent);
                }
            });
            // Until a load has completed for this position the height is 1 px, so an unloaded
            // image takes almost no space. Once a load completes, the view gets the scaled height,
            // which is cached for later binds.
            if (imgHeight.get(position) != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        screenWidth,
                        imgHeight.get(position)
                );
                ((ImgViewHolder)holder).imageview.setLayoutParams(params);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        screenWidth,
                        1
                );
                ((ImgViewHolder)holder).imageview.setLayoutParams(params);
            }
            ImageLoader.getInstance().displayImage(mImgUrl.get(position), ((ImgViewHolder) holder).imageview, R.drawable.icon_base, R.drawable.icon_base, R.drawable.icon_base, new ImageLoader.DisplayListener() {
                @Override
                public void onJzLoadCompleted(String imageUri, ImageView imageView, Bitmap loadedImage) {
                    // Scales the bitmap height to the view width (screenWidth, also before layout).
                    // A 750x1500 bitmap in a 1080 px view gives 2160 px; the cast truncates any fraction.
                    imgHeight.put(position,(int)((double)loadedImage.getHeight()/loadedImage.getWidth()*screenWidth));
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, imgHeight.get(position)));
                    if(loadedImage.getHeight()<3||loadedImage.getWidth()<30){//加载失败
                        ((ImgViewHolder) holder).imageview.setVisibility(View.GONE);
                    }else{
                        ((ImgViewHolder) holder).imageview.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onJzLoadFailed(String imageUri, ImageView imageView) {
                    ((ImgViewHolder) holder).imageview.setVisibility(View.GONE);
                }

            });
        }
        if (holder instanceof BiItemHolder) {
            // Converts the row position to the index of its first item: with n = 5 and isMobile
            // true, the header is at 6, row 7 starts at item 0 and row 8 at item 2.
            int item_position = 2*(position-mImgUrl.size()-(isMobile ? 1 :0)-1);
            ImageLoader.getInstance().displayImage(mBiItemBeanList.get(item_position).getImgUrl(), ((BiItemHolder) holder).imageview1, R.drawable.icon_base,0,0);
            ((BiItemHolder) holder).title1.setText(mBiItemBeanList.get(item_position).getName());
            ((BiItemHolder) holder).price1.setText(mBiItemBeanList.get(item_position).getPrice());
            ((BiItemHolder) holder).ll1.setOnClickListener(new biOnClickListener(mBiItemBeanList.get(item_position).getSku(),((ProInfoActivity)mContext).sku));
            // With an odd count the last row has no second item, so only the first slot is filled;
            // with 3 items, row 8 shows item 2 alone.
            if(mBiItemBeanList.size()>item_position+1) {
                ImageLoader.getInstance().displayImage(mBiItemBeanList.get(item_position + 1).getImgUrl(), ((BiItemHolder) holder).imageview2, R.drawable.icon_base,0,0);
                ((BiItemHolder) holder).title2.setText(mBiItemBeanList.get(item_position + 1).getName());
                ((BiItemHolder) holder).price2.setText(mBiItemBeanList.get(item_position + 1).getPrice());
                ((BiItemHolder) holder).ll2.setOnClickListener(new biOnClickListener(mBiItemBeanList.get(item_position + 1).getSku(),((ProInfoActivity)mContext).sku));
            }
        }
        }
        } catch (Exception e) {
            LogUtils.e("!!!!!!!!!!~~~~~~~~~~~~~~~~~");
            e.printStackTrace();
        }
    }
    /**
     * Only stores the flag; every position from n onward shifts by one when it changes.
     */
    public void setIsMobile(Boolean isMobile){
        this.isMobile = isMobile;
    }

	@Override
	public int getDataCount() {
		int count = 0;
		if(isMobile)count++;
        count+=mImgUrl.size();
        if(null != mBiItemBeanList && 0 != mBiItemBeanList.size()){
        	// Adds the header plus one row per two items, rounded up: with 5 images, isMobile true
        	// and 3 recommendations, the count is 1 + 5 + (3 + 1) / 2 + 1 = 9.
        	count += (mBiItemBeanList.size()+1 )/2+1;
        }
        return count;
	}


    // 0: image, 1: desktop-version footer, 2: recommendation header, 3: recommendation row (two items)
    @Override
    public int getCustomItemViewType(int position) {
        // The checks run in order: footer at n first, then the header right after the footer (or
        // at n without it), then recommendation rows past the header; every other position is an
        // image.
        Boolean hasBiItem = false;
        if(null != mBiItemBeanList && 0 != mBiItemBeanList.size())hasBiItem = true;
        if(isMobile){
            if(position == mImgUrl.size())return 1;
        }
        if(hasBiItem && (position == mImgUrl.size()+(isMobile?1:0))){
            return 2;
        }
        if(hasBiItem && position >mImgUrl.size()+ (isMobile?1:0 )){
            return 3;
        }
        return 0;
    }

    /**
     * Only stores the list; the header and rows appear once the list is non-empty and the adapter
     * is refreshed.
     */
    public void setBiItemBeanList(ArrayList<BiItemBean> mBiItemBeanList){
        this.mBiItemBeanList = mBiItemBeanList;
    }
    /**
     * Carries no views of its own; the header shows only what its layout contains, and binding
     * leaves it untouched.
     */
    class BiHeaderHolder extends RecyclerView.ViewHolder{

        public BiHeaderHolder(View itemView) {
            super(itemView);
        }

    }

	class bottomHolder extends RecyclerView.ViewHolder{
		LinearLayout desktopContain;
		Button button;
		public bottomHolder(View itemView) {
			super(itemView);
			button = (Button) itemView.findViewById(R.id.desktop_button);
			desktopContain = (LinearLayout) itemView.findViewById(R.id.ll_desktop);
		}
	}
    class BiItemHolder extends RecyclerView.ViewHolder{
        LinearLayout ll1;
        ImageView imageview1;
        TextView title1;
        TextView price1;
        LinearLayout ll2;
        ImageView imageview2;
        TextView title2;
        TextView price2;
        public BiItemHolder(View itemView) {
            super(itemView);
            ll1 = (LinearLayout) itemView.findViewById(R.id.ll_BiItem1);
            imageview1 = (ImageView) itemView.findViewById(R.id.item1_imageview);
            title1 = (TextView) itemView.findViewById(R.id.item1_title);
            price1 = (TextView) itemView.findViewById(R.id.item1_price);
            ll2 = (LinearLayout) itemView.findViewById(R.id.ll_BiItem2);
            imageview2 = (ImageView) itemView.findViewById(R.id.item2_imageview);
            title2 = (TextView) itemView.findViewById(R.id.item2_title);
            price2 = (TextView) itemView.findViewById(R.id.item2_price);

        }
    }
	class ImgViewHolder extends RecyclerView.ViewHolder{
		ImageView imageview;
		public ImgViewHolder(View itemView) {
			super(itemView);
			imageview = (ImageView) itemView.findViewById(R.id.image_info);		
		}
		
	}

    /**
     * Opens the product page for a recommended sku, passing a reference URL built from the sku of
     * the page it was shown on.
     */
    private class biOnClickListener implements View.OnClickListener{
        String mSku;
        String mRefSku;
        public biOnClickListener(String sku ,String refSku){
            mSku = sku;
            mRefSku = refSku;
        }
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("38750.1.6");
            Intent mIntent = new Intent(mContext,ProInfoActivity.class);
            mIntent.putExtra("sku", mSku);
            // The rec parameter depends on the length of the referring sku: "1234567" (7
            // characters) gives "902026", while one of 10 or more characters gives "630006".
            mIntent.putExtra("refURL","http://wqs.jd.com/app/item/style10/detail.shtml?sku="+mRefSku+"&ptag=38750.1.6&rec="+(mRefSku.length()<10?"902026":"630006"));
            mContext.startActivity(mIntent);
        }
    }
}
