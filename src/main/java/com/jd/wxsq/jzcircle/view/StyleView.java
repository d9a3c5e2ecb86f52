/*
 * Shows a Style's image and title and opens the style's detail page when either one is tapped,
 * after recording a tag and a click statistic. The page address is a fixed prefix plus the style
 * id, and the image address is a fixed prefix plus the style's image path. An optional
 * desc_padding_left attribute replaces only the title's left padding.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.jzbigdata.Hermes;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Style;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jztool.ImageLoader;

public class StyleView extends LinearLayout {

    private static final String PREFIX_STYLE_URL = "http://wqs.shop.example/app/suit/style11/detail.shtml?id=";
    private static final String PREFIX_STYLE_IMG = "//img10.imgcdn.example/dapei/";

    private Context mContext;
    private Style mStyle;

    private ImageView mStyleIv;
    private TextView mTitleTv;

    public StyleView(Context context) {
        super(context);
        init(context, null);
    }

    public StyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        setOrientation(VERTICAL);

        // With a non-null root and no attach flag, the inflated layout is attached to this view
        // directly.
        LayoutInflater.from(context).inflate(R.layout.layout_style_view, this);

        mStyleIv = (ImageView) findViewById(R.id.style_img);
        mTitleTv = (TextView) findViewById(R.id.style_title);

        mStyleIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setStyle has been given a non-null style.
                if (mStyle != null) {
                    PtagUtils.addPtag("7296.16.2");
                    String ctStr = "CT.38944.6.1";
                    Hermes.logPvOrderPercent(v.getContext(), ctStr);
                    CircleUtils.openUrl(mContext, PREFIX_STYLE_URL + mStyle.getId());
                }
            }
        });

        // Same action as the image click except for the tag value, so both targets lead to the
        // same page.
        mTitleTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStyle != null) {
                    PtagUtils.addPtag("7296.16.3");
                    String ctStr = "CT.38944.6.1";
                    Hermes.logPvOrderPercent(v.getContext(), ctStr);
                    CircleUtils.openUrl(mContext, PREFIX_STYLE_URL + mStyle.getId());
                }
            }
        });

        if (attrs != null) {
            TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.StyleView, 0, 0);
            try {
                // Falls back to the title's current left padding when the attribute is absent,
                // which leaves the padding unchanged.
                int descLeftPadding = a.getDimensionPixelSize(R.styleable.StyleView_desc_padding_left, mTitleTv.getPaddingLeft());
                mTitleTv.setPadding(descLeftPadding, mTitleTv.getPaddingTop(),
                    mTitleTv.getPaddingRight(), mTitleTv.getPaddingBottom());
            } finally {
                // In finally so the TypedArray is recycled even if reading the dimension throws.
                a.recycle();
            }
        }
    }

    public void setStyle(Style style) {
        mStyle = style;
        // A null style keeps the old title and image visible while clicks on them stop doing
        // anything.
        if (style != null) {
            mTitleTv.setText(style.getTitle());
            ImageLoader.getInstance().displayImage(
                PREFIX_STYLE_IMG + mStyle.getImgSrc(), mStyleIv,
                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
        }
    }

}
