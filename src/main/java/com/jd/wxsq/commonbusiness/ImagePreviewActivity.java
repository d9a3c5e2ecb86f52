package com.jd.wxsq.commonbusiness;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen preview of a list of images, one per page. The urls come in the "imglist" extra and
 * the first page shown is the "current" extra (0 when absent); tapping an image closes the preview.
 */
public class ImagePreviewActivity extends JzBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("imglist");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new ImagePagerAdapter(urls));
        pager.setCurrentItem(getIntent().getIntExtra("current", 0));
        setContentView(pager);
    }

    private class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {
        private final ArrayList<String> mUrls;

        ImagePagerAdapter(ArrayList<String> urls) {
            mUrls = urls;
        }

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(this);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().displayImage(mUrls.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
