/*
 * Feeds a GridView with one thumbnail per picked photo, followed by an "add" tile while the count
 * stays under mMaxImageSize. The layout follows the same position rules as the goods adapter.
 * updateView shows a local file when the photo has one and otherwise its remote URL, and it shows
 * a progress bar only while that photo is uploading. ObserverListener, declared here and also used
 * by SelectGoodsAdapter, receives tile clicks, and the adapter leaves all list edits to it.
 */
package com.jd.wxsq.jzcircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jd.wxsq.frameworks.ui.CircleImageView;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.photopicker.utils.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;

/**
 * 照片选择适配器
 */
public class SelectPhotoAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<PhotoModel> mList;
    ObserverListener listener;

    /**
     * This is the photo cap that decides whether the add tile appears; nothing shown here changes
     * it from 6.
     */
    private int mMaxImageSize = 6;

    public SelectPhotoAdapter(Context context, ArrayList<PhotoModel> imageList, ObserverListener listener) {
        this.mList = imageList;
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * 决定要显示的数据的项数
     */
    @Override
    public int getCount() {
        // Worked cases: 0 photos give 1 slot (add only), 5 give 6, and 6 give 6 with no add tile.
        return (mList.size() < mMaxImageSize) ? (mList.size() + 1) : mList.size();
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

        // Positions 0 to size − 1 are photos and the slot equal to size is the add tile; a new
        // view is inflated on every call.
        if (position < mList.size()){

            view = View.inflate(mContext, R.layout.item_image_selector_item, null);
            updateView(view, position);

        }else if (position == mList.size()){

            view = View.inflate(mContext, R.layout.item_select_photo, null);
            updateAdd(view);
        }else{
            view = View.inflate(mContext, R.layout.item_select_photo, null);
            view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The state icon and progress bar are hidden first, so a tile only shows progress if the
     * upload check below turns it back on.
     */
    private void updateView(View convertView, final int position) {

        convertView.setVisibility(View.VISIBLE);
        CircleImageView shop_edit_add_image_view = (CircleImageView) convertView.findViewById(R.id.item_image_add_logo_image_view);
        shop_edit_add_image_view.setImageType(1);
        shop_edit_add_image_view.setImageRoundRadius(3);


        ImageView item_image_state_image_view = (ImageView) convertView.findViewById(R.id.item_image_state_image_view);
        item_image_state_image_view.setVisibility(View.GONE);

        ProgressBar item_image_loading_progress_bar = (ProgressBar) convertView.findViewById(R.id.item_image_loading_progress_bar);
        item_image_loading_progress_bar.setVisibility(View.GONE);

        ImageView item_image_del = (ImageView) convertView.findViewById(R.id.item_image_del);

        shop_edit_add_image_view.setVisibility(View.VISIBLE);
        item_image_del.setOnClickListener(new View.OnClickListener() {
            //删除图片
            @Override
            public void onClick(View v) {
                listener.deleteImage(position);
            }
        });

        shop_edit_add_image_view.setOnClickListener(new View.OnClickListener() {
            //点击图片
            @Override
            public void onClick(View v) {
                listener.clickImg(position);
            }
        });

        PhotoModel image = mList.get(position);
        File imageFile = image.imageFile;
        if (imageFile != null) {
            String filePath = imageFile.getPath();
            com.jd.wxsq.jztool.ImageLoader.getInstance().displayImage("file://" + filePath, shop_edit_add_image_view);
            // The first test is implied by the second, so the bar shows only when the state is
            // Uploading and stays hidden for every other state.
            if (image.imageState != PhotoModel.UploadState.UploadFailed
                    && image.imageState == PhotoModel.UploadState.Uploading) {
                item_image_loading_progress_bar.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a local file the remote URL is shown, and no progress bar appears.
            com.jd.wxsq.jztool.ImageLoader.getInstance().displayImage(image.imageURL, shop_edit_add_image_view);
        }
    }

    private void updateAdd(View convertView) {
        convertView.setVisibility(View.VISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            //添加图片
            @Override
            public void onClick(View v) {
                // The add tile passes no index, because the listener decides where the new photo
                // goes.
                listener.addImage();
            }
        });
    }

    /**
     * 观察回调接口
     */
    public interface ObserverListener {

        /**
         * index is the tile's position in the adapter's list at the time it was bound.
         */
        void clickImg(int index);

        /**
         * Receives the same bound position; the listener must remove that entry and refresh the
         * grid itself.
         */
        void deleteImage(int index);

        /**
         * Called only from the add tile, which exists only while the list is below the cap.
         */
        void addImage();
    }
}
