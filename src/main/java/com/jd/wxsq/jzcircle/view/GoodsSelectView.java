/*
 * Shows a list of goods as pages in a ViewPager, with mPerPageSzie goods in a grid on each page,
 * and opens an item web page when a cell is tapped. setGoodsData sizes the pager from a measured
 * sample cell, stores the list in mGoodsList and installs a new GoodsPagerAdapter. That adapter
 * builds one GridView per page, and the GridView's GoodsItemAdapter maps each cell to a list index
 * from its page number. Every adapter reads the shared mGoodsList and mPerPageSzie. Each shown
 * cell gets a skuOnClickListener that logs a ptag and starts an ACTION_VIEW intent.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcollocation.view.LinkedPointerWithViewPager;
import com.jd.wxsq.jztool.ConfigUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;

public class GoodsSelectView extends LinearLayout {
    ArrayList<SelfPhotoFeed.Goods> mGoodsList = new ArrayList<SelfPhotoFeed.Goods>();
    /**
     * Goods per pager page; both the pager's page count and each grid's cell count derive from it.
     */
    int mPerPageSzie = 4;
    Context mContext;
    GoodsPagerAdapter mGoodsAdapter;
    ViewPager mViewPager;
    LinkedPointerWithViewPager mViewPagerIndicator;

    public GoodsSelectView(Context context) {
        this(context, null);
    }

    public GoodsSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflates into this layout, so the pager and indicator looked up next must be children of
        // item_self_photo_select_sku.
        LayoutInflater.from(context).inflate(R.layout.item_self_photo_select_sku, this);

        mViewPager = (ViewPager) findViewById(R.id.goods_img_vp);
        mViewPagerIndicator = (LinkedPointerWithViewPager) findViewById(R.id.viewpager_pointer);
    }

    public void setGoodsData(ArrayList<SelfPhotoFeed.Goods> goodList) {

        // A throwaway cell that is never added to the screen; it is inflated only to measure how
        // tall one grid cell will be.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods, null);
        ImageView mGoodImageView = (ImageView) view.findViewById(R.id.good_img);

        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(mGoodImageView.getLayoutParams());
        margin.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
        // A square image of half the screen width minus 8px, the same formula getView uses for
        // each cell; a 1080px wide screen gives (1080 - 8) / 2 = 536px.
        layoutParams.height = (ConfigUtils.getScreenWidthPixel(mContext) - 8) / 2;
        layoutParams.width = (ConfigUtils.getScreenWidthPixel(mContext) - 8) / 2;
        mGoodImageView.setLayoutParams(layoutParams);

        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the cell's natural
        // height with the square image in it.
        view.measure(0, 0);
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        lp.width = ConfigUtils.getScreenWidthPixel(mContext);
        // A null list only collapses the pager to zero height; the adapter and mGoodsList keep
        // their previous values.
        if (goodList == null) {
            lp.height = 0;
        } else {
            // Up to 2 goods get one item height plus 15dp. Three or more, including exactly one
            // full page, get two item heights plus 45dp.
            if (goodList.size() <= 2) {
                lp.height = view.getMeasuredHeight() + ConvertUtil.dp2px(mContext, 15);
            } else {
                lp.height = view.getMeasuredHeight() * 2 + ConvertUtil.dp2px(mContext, 45);
            }

            // A new adapter on every call, together with POSITION_NONE in getItemPosition, makes
            // every page rebuild from the new list.
            mGoodsAdapter = new GoodsPagerAdapter();
            mViewPager.setAdapter(mGoodsAdapter);
            mGoodsList = goodList;
            // The list is assigned after setAdapter, so this notify is what makes the pager read
            // the new page count and rebuild its pages.
            mGoodsAdapter.notifyDataSetChanged();
            // Linked last, when the adapter already reports the new page count.
            mViewPagerIndicator.setViewPager(mViewPager);
        }
    }


    /**
     * One page per mPerPageSzie goods; each page is a freshly inflated grid whose cells are chosen
     * by the page position.
     */
    private class GoodsPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_grid, null);
            GridView gridView = (GridView) view.findViewById(R.id.gridview);
            initGoodGridView(gridView, position);
            // The page view itself is the key object, which isViewFromObject compares by identity
            // and destroyItem removes from the container.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Rounds up. With 9 goods and 4 per page, 9 % 4 = 1, so the count is 9 / 4 + 1 = 3
            // pages; 8 goods give 2 pages, and an empty list gives 0.
            return mGoodsList.size() % mPerPageSzie == 0 ?
                    mGoodsList.size() / mPerPageSzie : mGoodsList.size() / mPerPageSzie + 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys
            // them all and instantiates them again.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private void initGoodGridView(GridView gridView, int position) {
        GoodsItemAdapter adapter = new GoodsItemAdapter(position);
        gridView.setAdapter(adapter);
    }

    /**
     * Feeds one page's grid; cell p maps to list index mPagerNum * mPerPageSzie + p.
     */
    private class GoodsItemAdapter extends BaseAdapter {
        int mPagerNum;

        public GoodsItemAdapter(int num) {
            mPagerNum = num;
        }

        @Override
        public int getCount() {
            // Always a full page of cells; cells past the end of the list are hidden in getView
            // rather than left out.
            return mPerPageSzie;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods, parent, false);
                // The holder caches the child views in the tag, so recycled cells skip the
                // findViewById lookups.
                convertView.setTag(new ViewHolder(convertView));
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Example: page 2, cell 1, with 4 per page gives index 9; with 9 goods that index is
            // out of range and the cell is hidden.
            int index = mPagerNum * mPerPageSzie + position;
            if (index < mGoodsList.size()) {
                // Visibility is reset here because a recycled cell may have been hidden for an
                // earlier out-of-range index.
                holder.mHolderView.setVisibility(VISIBLE);
                int itemWidth = (ConvertUtil.getWindowWidthPX(mContext) - 8) / 2;

                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(holder.mGoodImageView.getLayoutParams());
                margin.setMargins(0, 0, 0, 0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
                layoutParams.height = itemWidth;
                layoutParams.width = itemWidth;
                holder.mGoodImageView.setLayoutParams(layoutParams);
                ImageLoader.getInstance().displayImage(mGoodsList.get(index).url, holder.mGoodImageView);
                holder.mDescribe.setText(mGoodsList.get(index).getMsg());
                holder.mPrice.setText(mGoodsList.get(index).getPriceString());
                holder.mEvaluate.setText(mGoodsList.get(index).commentcount + "人评价");
                // A new listener on each bind carries this cell's id and list index, replacing the
                // one left from a recycled binding.
                convertView.setOnClickListener(new skuOnClickListener(mGoodsList.get(index).id, index));
            } else {
                holder.mHolderView.setVisibility(GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            View mHolderView;
            ImageView mGoodImageView;
            TextView mDescribe;
            TextView mPrice;
            TextView mEvaluate;

            public ViewHolder(View view) {
                mHolderView = view;
                mGoodImageView = (ImageView) view.findViewById(R.id.good_img);
                mDescribe = (TextView) view.findViewById(R.id.good_describe);
                mPrice = (TextView) view.findViewById(R.id.good_price);
                mEvaluate = (TextView) view.findViewById(R.id.good_evaluate);
            }
        }
    }

    /**
     * Logs a tag ending in the cell's 1-based list position, then opens a web view deep link whose
     * param is encoded JSON holding the item page URL with the latest ptag and this sku.
     */
    public class skuOnClickListener implements OnClickListener {
        private String sku;
        private int position;

        public skuOnClickListener(String skuid, int index) {
            sku = skuid;
            position = index;
        }

        @Override
        public void onClick(View v) {
            // position is zero-based, so the first goods logs suffix 1.
            PtagUtils.addPtag("39754.2." + (position + 1));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uri.encode escapes the whole JSON text so that it stays a single query parameter
            // value.
            intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param="
                    + Uri.encode("{\"url\":\"http://item.example/app/item/style10/detail.shtml?ptag="
                    + PtagUtils.getLatestPtag() + "&sku=" + sku
                    + "\", \"from\":\"app\", \"ref\":\"SelfPhotoCommentActivity\"}")));
            mContext.startActivity(intent);
        }
    }
}
