/*
 * Pager adapter that shows local photos one page per photo, sized to the window. update replaces
 * the photo list and inflates one page view per photo. instantiateItem takes the view at that
 * position and starts loading the photo's original file into it, so update must run before the
 * pager asks for pages. Returning POSITION_NONE makes every notifyDataSetChanged rebuild all
 * pages.
 */
package com.jd.wxsq.jzcircle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.ImageSize;
import com.jd.wxsq.photopicker.utils.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class PreviewPhotoPagerAdapter extends PagerAdapter {

    private Context mContext;

    private List<PhotoModel> models;

    private int itemWidth = 0;

    private int itemHeight = 0;

    private List<View> mListView = new ArrayList<View>();

    public PreviewPhotoPagerAdapter(List<PhotoModel> photos, Context context) {
        this.models = photos;
        mContext = context;
        itemWidth = ConvertUtil.getWindowWidthPX(context);
        // Page height is the window height minus 124dp, and both sizes go to the loader as the
        // target image size.
        itemHeight = ConvertUtil.getWindowHeightPX(context)
                - ConvertUtil.dp2px(context, 124);
    }

    @Override
    public int getCount() {
        if (models != null && models.size() > 0) {
            return models.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are reused from mListView by position, not inflated here. destroyItem only
        // detaches them, so a page can be added again later.
        View view = mListView.get(position);
        final ImageView image = (ImageView) view.findViewById(R.id.image);
        ImageLoader.getInstance().loadImage(mContext, "file://"+models.get(position).getOriginalPath(),
                new ImageSize(itemWidth, itemHeight),
                R.drawable.empty_photo, R.drawable.empty_photo,R.drawable.empty_photo,
                new ImageLoader.LoadImageListener() {
                    @Override
                    public void onLoadingComplete(Bitmap bitmap) {
                        image.setImageBitmap(bitmap);
                    }
                });
        container.addView(view);
        return mListView.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void update(List<PhotoModel> list) {
        // A null list leaves the current pages unchanged. models is the list given to the
        // constructor, so clearing it here also changes the caller's list.
        if (list != null) {
            models.clear();
            mListView.clear();
            for (PhotoModel item : list) {
                models.add(item);
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_preview_page, null);
                mListView.add(view);
            }

            notifyDataSetChanged();
        }
    }
}
