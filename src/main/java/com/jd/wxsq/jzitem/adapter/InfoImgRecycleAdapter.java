/*
 * Shows a product's detail images in a RecyclerView, one row per URL plus a single footer row
 * placed after the last image. Image rows load through Universal Image Loader. When a load
 * finishes, the row's height is scaled to the view's width and kept by position, so later binds
 * can size the row before the bitmap arrives. Tapping an image opens the preview activity with the
 * whole URL list and the tapped index. The footer button hands the stored sku and description to
 * the fragment at index 1 of the hosting activity. getItemCount, getItemViewType and
 * onBindViewHolder all treat position mImgUrl.size() as the footer.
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

import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.fragment.InfoFragment;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.commonbusiness.ImagePreviewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoImgRecycleAdapter extends RecyclerView.Adapter {
    /**
     * Width of the default display in pixels, used as the row width whenever a remembered height
     * is applied.
     */
    int screenWidth;
    DisplayImageOptions options;
    String sku;
    String description;
    /**
     * Maps row position to the pixel height computed in onLoadingComplete; it is filled only by
     * finished loads and read on every later bind of that position.
     */
    final HashMap<Integer, Integer> imgHeight = new HashMap<Integer, Integer>();
    Context mContext;
    ArrayList<String> mImgUrl;

    /**
     * The context must be a ProInfoActivity, since it is cast here to read display metrics and
     * later to reach the fragment manager.
     */
    public InfoImgRecycleAdapter(Context context, ArrayList<String> arrayList,
            String msku, String desc) {
        mContext = context;
        mImgUrl = arrayList;
        sku = msku;
        description = desc;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((ProInfoActivity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        // Uses the same placeholder drawable for loading, empty URI and failure, downsamples with
        // IN_SAMPLE_INT and decodes as RGB_565 (two bytes per pixel), caching on disk but not in
        // memory, with a 300 ms fade-in.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_base)
                .showImageForEmptyUri(R.drawable.icon_base)
                .showImageOnFail(R.drawable.icon_base)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new FadeInBitmapDisplayer(300)).cacheOnDisk(true)
                .cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // View type 1 is only returned for the footer position, so every other row gets the image
        // layout.
        if (viewType == 1) {
            return new bottomHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.info_img_bottom, parent, false));
        }

        return new ImgViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.info_img_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            final int position) {
        try {
            // The holder casts below hold because onCreateViewHolder chose the holder class from
            // the same position test.
            if (position == mImgUrl.size()) {
                ((bottomHolder) holder).button
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Index 1 of the fragment list is taken to be the
                                    // InfoFragment; a failed cast or lookup is only logged.
                                    InfoFragment mInfoFragment = ConvertUtil
                                            .uncheckedCast(((ProInfoActivity) mContext)
                                                    .getSupportFragmentManager()
                                                    .getFragments().get(1));
                                    mInfoFragment.getImgUrl(sku, description,
                                            false);
                                } catch (Exception e) {
                                    LogUtils.e("~~~查看电脑板详情页 error");
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                ((ImgViewHolder) holder).imageview
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext,
                                        ImagePreviewActivity.class);
                                // The preview receives the tapped index under "current" and the
                                // full URL list under "imglist", so it can page through every
                                // image.
                                intent.putExtra("current", position);
                                intent.putStringArrayListExtra("imglist",
                                        mImgUrl);
                                mContext.startActivity(intent);
                            }
                        });

                // Reuse the height measured on an earlier load of this image
                if (imgHeight.get(position) != null) {
                    // Without a stored height the row keeps whatever layout params the recycled
                    // view already has.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            screenWidth, imgHeight.get(position));
                    ((ImgViewHolder) holder).imageview.setLayoutParams(lp);
                }
                // With false the loader does not take its target size from the view's measured
                // size.
                ImageAware imageAware = new ImageViewAware(
                        ((ImgViewHolder) holder).imageview, false);
                ImageLoader.getInstance().displayImage(mImgUrl.get(position),
                        imageAware, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            // A failed load hides the row entirely instead of leaving the
                            // placeholder visible.
                            @Override
                            public void onLoadingFailed(String s, View view,
                                    FailReason failReason) {
                                ((ImgViewHolder) holder).imageview.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view,
                                    Bitmap bitmap) {
                                // Keeps the bitmap's aspect ratio at the view's current width,
                                // e.g. a 750x1500 bitmap in a 1080-pixel-wide view gives 2.0 *
                                // 1080 = 2160. The height is stored before the size check, so rows
                                // hidden below still get an entry.
                                imgHeight
                                        .put(position,
                                                (int) (((double) bitmap
                                                        .getHeight() / (double) bitmap
                                                        .getWidth()) * (double) view
                                                        .getWidth()));
                                // Hide images too small to be real content
                                if (bitmap.getHeight() < 3
                                        || bitmap.getWidth() < 30) {
                                    ((ImgViewHolder) holder).imageview
                                            .setVisibility(View.GONE);
                                } else {
                                    ((ImgViewHolder) holder).imageview
                                            .setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception while binding is printed and the row is left as it was.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty URL list still shows the footer alone.
        return mImgUrl.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mImgUrl.size() ? 1 : 0;
    }

    /**
     * Footer row; only its button is wired up, in onBindViewHolder.
     */
    class bottomHolder extends RecyclerView.ViewHolder {
        Button button;
        LinearLayout desktopContain;

        public bottomHolder(View view) {
            super(view);
            button = (Button) view.findViewById(R.id.desktop_button);
            desktopContain = (LinearLayout) view.findViewById(R.id.ll_desktop);
        }

    }

    class ImgViewHolder extends RecyclerView.ViewHolder {
        ImageView imageview;

        public ImgViewHolder(View view) {
            super(view);
            imageview = (ImageView) view.findViewById(R.id.image_info);
        }

    }
}
