/*
 * Shows one row of a two-column product recommendation grid on the photo-share detail page. The
 * constructor inflates the layout and sizes both product images as equal squares. setGoodsData
 * fills the left slot from goods1 and the right slot from goods2. The header is shown only on the
 * first row. A tap records a ptag from the product's position and opens the product page in the
 * app's web view through a custom-scheme intent.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.SelfPhotoSelectGoods;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

/**
 * Comment: 晒图单独给套图页的商品推荐view。在晒图详情页展示
 */

public class DetailGoodsSelectView extends FrameLayout {

    /**
     * The context passed in at construction; it is used for sizing, for margins and to start the
     * product page.
     */
    Context mContext;
    View mHeaderLayout;
    View mGoodsLayout1, mGoodsLayout2;
    ImageView mGoodImageView1;
    TextView mDescribe1;
    TextView mPrice1;
    TextView mEvaluate1;

    ImageView mGoodImageView2;
    TextView mDescribe2;
    TextView mPrice2;
    TextView mEvaluate2;

    public DetailGoodsSelectView(Context context) {
        this(context, null);
    }


    public DetailGoodsSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DetailGoodsSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_self_photo_select_goods, this);
        mHeaderLayout = findViewById(R.id.header);
        mGoodsLayout1 = findViewById(R.id.goods1);
        mGoodsLayout2 = findViewById(R.id.goods2);
        mGoodImageView1 = (ImageView) findViewById(R.id.good_img1);
        mDescribe1 = (TextView) findViewById(R.id.good_describe1);
        mPrice1 = (TextView) findViewById(R.id.good_price1);
        mEvaluate1 = (TextView) findViewById(R.id.good_evaluate1);

        mGoodImageView2 = (ImageView) findViewById(R.id.good_img2);
        mDescribe2 = (TextView) findViewById(R.id.good_describe2);
        mPrice2 = (TextView) findViewById(R.id.good_price2);
        mEvaluate2 = (TextView) findViewById(R.id.good_evaluate2);

        //父空间左右paddingLeft 4 所以此显示宽度需要减去8
        int width = (ConvertUtil.getWindowWidthPX(mContext) - 8) / 2;

        // The params are copied from the first image with all margins zeroed, and one params
        // object is shared by both images, so they always get the same size.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(mGoodImageView1.getLayoutParams());
        marginLayoutParams.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginLayoutParams);
        layoutParams.height = width;
        layoutParams.width = width;
        mGoodImageView1.setLayoutParams(layoutParams);
        mGoodImageView2.setLayoutParams(layoutParams);
    }

    SelfPhotoSelectGoods goods;

    public void setGoodsData(SelfPhotoSelectGoods goods, final int index) {
        this.goods = goods;
        // Only index 0 shows the header and gets the large top margin; every later row has no
        // header and no top margin.
        if (index == 0) {
            mHeaderLayout.setVisibility(View.VISIBLE);
            CircleUtils.settingMarginTop(mContext, getLayoutParams(), R.dimen.circle_space_large);
        } else {
            mHeaderLayout.setVisibility(View.GONE);
            CircleUtils.settingMarginTop(mContext, getLayoutParams(), R.dimen.circle_space_zero);
        }

        if (goods.goods1 != null) {
            ImageLoader.getInstance().displayImage(goods.goods1.url, mGoodImageView1);
            mDescribe1.setText(goods.goods1.getMsg());
            mPrice1.setText(goods.goods1.getPriceString());
            mEvaluate1.setText(goods.goods1.commentcount + "人评价");
            // Left products report the row index as their position.
            mGoodsLayout1.setOnClickListener(new skuOnClickListener(goods.goods1.id, index));
        }

        if (goods.goods2 != null) {
            // Shown again explicitly because a previous bind of this reused view may have hidden
            // the right column.
            mGoodImageView2.setVisibility(View.VISIBLE);
            mDescribe2.setVisibility(View.VISIBLE);
            mPrice2.setVisibility(View.VISIBLE);
            mEvaluate2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(goods.goods2.url, mGoodImageView2);
            mDescribe2.setText(goods.goods2.getMsg());
            mPrice2.setText(goods.goods2.getPriceString());
            mEvaluate2.setText(goods.goods2.commentcount + "人评价");
            // The right product's position is index + 1, so at index 0 the ptag suffixes are 1 for
            // the left product and 2 for the right one.
            mGoodsLayout2.setOnClickListener(new skuOnClickListener(goods.goods2.id, index + 1));
        } else {
            // INVISIBLE rather than GONE keeps the empty column's space, so the left product stays
            // at half width.
            mGoodImageView2.setVisibility(View.INVISIBLE);
            mDescribe2.setVisibility(View.INVISIBLE);
            mPrice2.setVisibility(View.INVISIBLE);
            mEvaluate2.setVisibility(View.INVISIBLE);
            mGoodsLayout2.setOnClickListener(null);
            // Both the listener and clickability are removed so the empty half does not react to
            // taps.
            mGoodsLayout2.setClickable(false);
        }
    }


    /**
     * Carries the SKU and grid position of one product into its tap handler.
     */
    public class skuOnClickListener implements View.OnClickListener {
        private String sku;
        private int position;

        public skuOnClickListener(String skuid, int position) {
            sku = skuid;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The ptag suffix is position + 1, so position 0 is reported as 1.
            PtagUtils.addPtag("39754.2." + (position + 1));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The query parameter is URI-encoded JSON holding the product page address (with the
            // latest ptag and the SKU), a from field and a ref field.
            intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode("{\"url\":\"http://shop.example/app/item/style10/detail.shtml?ptag=" + PtagUtils.getLatestPtag() + "&sku=" + sku + "\", \"from\":\"app\", \"ref\":\"SelfPhotoCommentActivity\"}")));
            mContext.startActivity(intent);
        }
    }

}
