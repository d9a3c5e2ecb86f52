/*
 * Feeds a GridView with one preview tile per chosen goods item, followed by an "add" tile while
 * fewer than six items are chosen. getCount sizes the grid from the caller's list. getView picks a
 * layout by position and binds it through updateView or updateAdd. Delete, image and add clicks go
 * to the ObserverListener declared in SelectPhotoAdapter, so this adapter never changes the list
 * itself. Each call inflates a fresh view instead of reusing convertView.
 */
package com.jd.wxsq.jzcircle.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.frameworks.ui.CircleImageView;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.http.CollectiblesGoods;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;

/**
 * 商品选择适配器
 */
public class SelectGoodsAdapter extends BaseAdapter {

    Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, without copying it, so
     * edits the caller makes show on the next redraw; a null list makes getCount throw.
     */
    ArrayList<CollectiblesGoods.Goods> mList = new ArrayList<CollectiblesGoods.Goods>();
    SelectPhotoAdapter.ObserverListener listener;

    GridView mAdd_item_image_selector;

    public SelectGoodsAdapter(Context context, ArrayList<CollectiblesGoods.Goods> imageList,
                              GridView add_item_image_selector, SelectPhotoAdapter.ObserverListener listener) {
        this.mList = imageList;
        this.mContext = context;
        this.listener = listener;
        this.mAdd_item_image_selector = add_item_image_selector;
    }

    /**
     * 决定要显示的数据的项数
     */
    @Override
    public int getCount() {
        // Six is the cap on items; below it one extra slot holds the add tile. For example, 3
        // goods give 4 slots (3 previews plus add), while 6 goods give exactly 6 slots and no add
        // tile.
        return (mList.size() < 6) ? (mList.size() + 1) : mList.size();
    }

    /**
     * 获取显示数据，这里没用到这个方法，所以返回0
     */
    @Override
    public Object getItem(int position) {
        return 0;
    }

    /**
     * 获取项的ID
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 获取view视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // Positions below the list size are goods and the slot equal to the size is the add tile;
        // with 3 goods, positions 0–2 are previews and position 3 is add.
        if (position < mList.size()){

            view = View.inflate(mContext, R.layout.item_good_preview, null);
            updateView(view, position);

        }else if (position == mList.size()){

            view = View.inflate(mContext, R.layout.item_select_good, null);
            updateAdd(view);
        }else{
            // getCount never reports more than size + 1 slots, so this branch only returns a
            // hidden placeholder for a position beyond that.
            view = View.inflate(mContext, R.layout.item_select_good, null);
            view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Binds one preview tile: a rounded image with radius 3, the title and price text, a visible
     * delete icon and a hidden add icon, plus click handlers for delete and image.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateView(View convertView, final int position) {

        convertView.setVisibility(View.VISIBLE);
        CircleImageView goodsItemImg = (CircleImageView) convertView.findViewById(R.id.image);
        goodsItemImg.setImageType(1);
        goodsItemImg.setImageRoundRadius(3);

        TextView title_tv = (TextView) convertView.findViewById(R.id.title_tv);

        TextView price_tv = (TextView) convertView.findViewById(R.id.price_tv);

        ImageView item_image_del = (ImageView) convertView.findViewById(R.id.item_image_del);

        ImageView add_good = (ImageView) convertView.findViewById(R.id.add_good);

        item_image_del.setVisibility(View.GONE);

        // The later call decides the result, so the delete icon ends up visible on every preview
        // tile.
        item_image_del.setVisibility(View.VISIBLE);

        add_good.setVisibility(View.GONE);

        item_image_del.setOnClickListener(new View.OnClickListener() {
            //删除图片
            @Override
            public void onClick(View v) {

                // The position is fixed when the tile is bound, so the listener receives the index
                // the item had in the list at that moment.
                listener.deleteImage(position);
            }
        });

        goodsItemImg.setOnClickListener(new View.OnClickListener() {
            //点击图片
            @Override
            public void onClick(View v) {
                listener.clickImg(position);
            }
        });

        com.jd.wxsq.jztool.ImageLoader.getInstance().displayImage(mList.get(position).imageUrl , goodsItemImg);
        title_tv.setText(mList.get(position).commTitle);
        price_tv.setText(mList.get(position).favPrice);
    }

    /**
     * The whole add tile is the click target and takes no index, because adding always appends to
     * the list.
     */
    private void updateAdd(View convertView) {
        convertView.setVisibility(View.VISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            //添加图片
            @Override
            public void onClick(View v) {
                listener.addImage();
            }
        });
    }

}
