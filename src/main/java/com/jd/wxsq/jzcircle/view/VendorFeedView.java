/*
 * Shows one vendor inside a feed: a header with the vendor's logo and name, and a row of two
 * StyleView cells filled from the vendor's styles. Any of the three constructors runs init, which
 * inflates the layout and caches the child views. The caller then calls setVendor, and the header
 * click listener uses whichever vendor was set last.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Style;
import com.jd.wxsq.jzcircle.bean.Vendor;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jztool.ImageLoader;

public class VendorFeedView extends LinearLayout {

    private View mHeaderContainer;
    private ImageView mLogoIv;
    private TextView mNameTv;

    private View mTopContainer;
    /**
     * The left and right StyleView of the top row, in that order; setVendor fills them by index
     * from the vendor's style list.
     */
    private StyleView[] mStyleViews;       // 2 个

    private Vendor mVendor;

    private Context mContext;

    public VendorFeedView(Context context) {
        super(context);
        init(context);
    }

    public VendorFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VendorFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * The layout is inflated into this view itself, so the findViewById lookups below work only
     * after the inflate call. The click listener is attached once here and reads mVendor when
     * clicked, so later setVendor calls need not attach it again.
     */
    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_vendor_in_feed, this);
        setBackgroundResource(R.color.white);
        mHeaderContainer = findViewById(R.id.vendor_header);
        mLogoIv = (ImageView) mHeaderContainer.findViewById(R.id.vendor_logo_iv);
        mNameTv = (TextView) mHeaderContainer.findViewById(R.id.vendor_name_tv);

        mTopContainer = findViewById(R.id.style_pair_top);
        StyleView topLeftStyle = (StyleView) mTopContainer.findViewById(R.id.style_left);
        StyleView topRightStyle = (StyleView) mTopContainer.findViewById(R.id.style_right);
        mStyleViews = new StyleView[]{topLeftStyle, topRightStyle};

        mHeaderContainer.setOnClickListener(mVendorClickListener);
    }

    /**
     * A null vendor is stored, which turns off the header click, but the name, logo and styles
     * already shown stay on screen.
     */
    public void setVendor(Vendor vendor) {
        mVendor = vendor;
        if (vendor != null) {
            mNameTv.setText(mVendor.getName());
            ImageLoader.getInstance().displayImage(mVendor.getLogoSrc(), mLogoIv,
                    R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);

            if (mVendor.getStyles() == null) {
                mTopContainer.setVisibility(GONE);
            } else {
                int styleSize = mVendor.getStyles().size();
                // The row is shown only with at least two styles. With exactly one style the
                // container is GONE, yet the loop below still binds the left cell for i = 0.
                mTopContainer.setVisibility(styleSize >= 2 ? VISIBLE : GONE);

                // Bounded by both lengths, so styles past the second are ignored: with 5 styles
                // only indices 0 and 1 are bound.
                for (int i = 0; i < mStyleViews.length && i < styleSize; i++) {
                    StyleView styleView = mStyleViews[i];
                    Style style = mVendor.getStyles().get(i);
                    styleView.setStyle(style);
                }
            }
        }
    }

    private OnClickListener mVendorClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before any vendor is set, or after setVendor(null), a click does nothing: no tag is
            // added and no URL is opened.
            if (mVendor != null) {
                PtagUtils.addPtag("7296.16.1");
                CircleUtils.openUrl(mContext, mVendor.getUrl());
            }
        }
    };
}
