/*
 * Supplies ViewPager pages of outfit items from DaPeiItemBean, two per page and at most five
 * pages, with the same page math as BiItemAdapter. Each filled slot shows title, logo and price. A
 * click records a tag and fires a VIEW intent whose app-specific URI carries a JSON parameter
 * naming a detail page for that item's id. The tv_dapei2 label shows only on pages that have a
 * second item.
 */
package com.jd.wxsq.jzitem.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.DaPeiItemBean;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;

public class DaPeiAdapter extends PagerAdapter {
    
    public ArrayList<DaPeiItemBean> mItemBean;
    public LayoutInflater mInflater;
    public Context mContext;
    
    public DaPeiAdapter(final Context context, ArrayList<DaPeiItemBean> itemBean) {

        mContext = context;
        // The context must be an Activity for this cast, and the click handlers then start
        // activities from that Activity.
        mInflater = ((Activity) mContext).getLayoutInflater();
        mItemBean = itemBean;
    }

    // viewPager的页数：每页两项，最多5页

    @Override
    public int getCount() {
        // For example, 9 items give (9+1)/2 = 5 pages and 3 give 2. 11 give 6, capped to 5,
        // leaving index 10 unshown.
        return (mItemBean.size() + 1) / 2 <= 5 ? (mItemBean.size() + 1) / 2 : 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    // 项的布局
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View item = mInflater.inflate(R.layout.viewpager_dapei_item, null);
        LinearLayout item1 = (LinearLayout) item.findViewById(R.id.ll_BiItem1);
        item1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7126.3.29");
                Intent intent = new Intent("android.intent.action.VIEW");
                // Uri.encode percent-encodes the whole JSON, so its quotes, braces and the &
                // separators of the inner URL stay one value of the outer param instead of
                // splitting its query. For id 42 the inner URL reads id=42&ptag=... before
                // encoding.
                intent.setData(Uri
                        .parse("com.jd.jzyc://webViewPage?param="
                                + Uri.encode("{\"url\":\"http://mall.example/app/suit/style11/detail.shtml?id="
                                        + mItemBean.get(position * 2).getDapei_id()
                                        + "&ptag=17057.7.1&from=singlemessage&isappinstalled=1\", \"from\":\"app\", \"ref\":\"ProInfoActivity\"}")));

                mContext.startActivity(intent);
            }
            
        });

        ((TextView) item.findViewById(R.id.item1_title)).setText(mItemBean.get(position * 2).getTitle());
        ImageLoader.getInstance().displayImage(mItemBean.get(position * 2).getMainlogo(),
                (ImageView) item.findViewById(R.id.item1_imageview), R.drawable.icon_base_4_3, R.drawable.icon_base_4_3,
                R.drawable.icon_base_4_3);
        ((TextView) item.findViewById(R.id.item1_price)).setText(mItemBean.get(position * 2).getPrice());

        TextView DaPeiJiaTextView = (TextView) item.findViewById(R.id.tv_dapei2);
        // The right slot and its label appear only when index position*2+1 exists. With 3 items,
        // page 1 shows index 2 alone and hides tv_dapei2.
        if (mItemBean.size() > position * 2 + 1) {
            DaPeiJiaTextView.setVisibility(View.VISIBLE);
            LinearLayout item2 = (LinearLayout) item.findViewById(R.id.ll_BiItem2);
            item2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PtagUtils.addPtag("7126.3.29");
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri
                            .parse("com.jd.jzyc://webViewPage?param="
                                    + Uri.encode("{\"url\":\"http://mall.example/app/suit/style11/detail.shtml?id="
                                            + mItemBean.get(position * 2 + 1).getDapei_id()
                                            + "&ptag=17057.7.1&from=singlemessage&isappinstalled=1\", \"from\":\"app\", \"ref\":\"ProInfoActivity\"}")));

                    mContext.startActivity(intent);
                }
                
            });

            ((TextView) item.findViewById(R.id.item2_title)).setText(mItemBean.get(position * 2 + 1).getTitle());
            ImageLoader.getInstance().displayImage(mItemBean.get(position * 2 + 1).getMainlogo(),
                    (ImageView) item.findViewById(R.id.item2_imageview), R.drawable.icon_base_4_3,
                    R.drawable.icon_base_4_3, R.drawable.icon_base_4_3);
            ((TextView) item.findViewById(R.id.item2_price)).setText(mItemBean.get(position * 2 + 1).getPrice());
        }

        else {
            DaPeiJiaTextView.setVisibility(View.GONE);
        }

        // The page adds itself to the container and is returned as its own key for
        // isViewFromObject and destroyItem.
        container.addView(item);

        return item;
    }

    // 滑动后，移除页面View
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
