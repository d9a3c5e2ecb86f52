/*
 * Supplies ViewPager pages of recommended items from a list of BiItemBean, two items per page. The
 * constructor resolves the viewed product's sku id into currentUrl, and the click listeners read
 * it later to build referral URLs for ProInfoActivity. instantiateItem inflates a page, fills the
 * left slot from index position*2 and the right slot from position*2+1 when that index exists, and
 * returns the page view as its key.
 */
package com.jd.wxsq.jzitem.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.BiItemBean;
import com.jd.wxsq.jzitem.fragment.ProFragment;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;

public class BiItemAdapter extends PagerAdapter {
    
    public ArrayList<BiItemBean> mItemBean;
    public LayoutInflater mInflater;
    public Context mContext;
    
    /**
     * Holds a sku id, not a URL, and stays empty when neither constructor lookup succeeds.
     */
    String currentUrl = "";
    
    public BiItemAdapter(final Context context, ArrayList<BiItemBean> itemBean) {
        mContext = context;
        // The cast requires an Activity context, which also lets the click handlers call
        // startActivity without a new-task flag.
        mInflater = ((Activity) mContext).getLayoutInflater();
        mItemBean = itemBean;

        // Any failure here falls to the catch, which then uses the activity's sku field if the
        // context is a ProInfoActivity. Failures include a context of another type or a null
        // fragment or bean.
        try {
            ProFragment mProFragment = ConvertUtil.uncheckedCast(((ProInfoActivity) context).getFragmentByIndex(0));
            currentUrl = mProFragment.mProInfoBean.getSkuId();

        } catch (Exception e) {
            if (mContext instanceof ProInfoActivity) {
                currentUrl = ((ProInfoActivity) mContext).sku;
            }
        }
    }

    // viewPager的页数：每页两项，最多5页

    @Override
    public int getCount() {
        // 7 items give (7+1)/2 = 4 pages, and 12 give 6, capped to 5, so items from index 10 on
        // are never shown. An empty list gives 0.
        return (mItemBean.size() + 1) / 2 <= 5 ? (mItemBean.size() + 1) / 2 : 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // 项的布局
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View item = mInflater.inflate(R.layout.viewpager_bi_item, null);
        LinearLayout item1 = (LinearLayout) item.findViewById(R.id.ll_BiItem1);
        item1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("38750.1.3");
                Intent intent = new Intent(mContext, ProInfoActivity.class);
                intent.putExtra("sku", mItemBean.get(position * 2).getSku());
                // rec depends on the sku id length: a 7-character currentUrl picks 902026 and a
                // 10-character one picks 630006. refURL names the current product and currentURL
                // names the clicked one.
                intent.putExtra("refURL",
                        "http://mall.example/app/item/style10/detail.shtml?sku=" + currentUrl
                                + "&ptag=38750.1.3&rec="+(currentUrl.length()<10?"902026":"630006"));
                intent.putExtra("currentURL", "http://mall.example/app/item/style10/detail.shtml?sku="
                        + mItemBean.get(position * 2).getSku() + "&ptag=38750.1.3&rec="+(currentUrl.length()<10?"902026":"630006"));
                mContext.startActivity(intent);
                
            }

        });

        ((TextView) item.findViewById(R.id.item1_title)).setText(mItemBean.get(position * 2).getName());
        ImageLoader.getInstance().displayImage(mItemBean.get(position * 2).getImgUrl(),
                (ImageView) item.findViewById(R.id.item1_imageview), R.drawable.icon_base, R.drawable.icon_base,
                R.drawable.icon_base);
        ((TextView) item.findViewById(R.id.item1_price)).setText(mItemBean.get(position * 2).getPrice());

        // The right slot is filled only when an item exists at position*2+1. With 3 items, page 1
        // shows index 2 alone, and ll_BiItem2 keeps its inflated content with no listener.
        if (mItemBean.size() > position * 2 + 1) {
            LinearLayout item2 = (LinearLayout) item.findViewById(R.id.ll_BiItem2);
            item2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PtagUtils.addPtag("38750.1.3");
                    Intent intent = new Intent(mContext, ProInfoActivity.class);
                    intent.putExtra("sku", mItemBean.get(position * 2 + 1).getSku());
                    intent.putExtra("refURL",
                            "http://mall.example/app/item/style10/detail.shtml?sku=" + currentUrl
                                    + "&ptag=38750.1.3&rec="+(currentUrl.length()<10?"902026":"630006"));
                    intent.putExtra("currentURL", "http://mall.example/app/item/style10/detail.shtml?sku="
                            + mItemBean.get(position * 2 + 1).getSku() + "&ptag=38750.1.3&rec="+(currentUrl.length()<10?"902026":"630006"));
                    mContext.startActivity(intent);
                }

            });
            ((TextView) item.findViewById(R.id.item2_title)).setText(mItemBean.get(position * 2 + 1).getName());
            ImageLoader.getInstance().displayImage(mItemBean.get(position * 2 + 1).getImgUrl(),
                    (ImageView) item.findViewById(R.id.item2_imageview), R.drawable.icon_base, R.drawable.icon_base,
                    R.drawable.icon_base);
            ((TextView) item.findViewById(R.id.item2_price)).setText(mItemBean.get(position * 2 + 1).getPrice());
        }

        container.addView(item);

        return item;
    }

    // 滑动后，移除页面View
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
