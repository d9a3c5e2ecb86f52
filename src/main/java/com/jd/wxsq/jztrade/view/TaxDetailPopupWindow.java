/*
 * Shows a screen listing the cart products that have a positive per-unit tax, along with the total
 * tax and a unit count, from a cart passed in the launching Intent. onCreate first flattens the
 * "vendorCart" extra through parseProducts, which fills mProductJsonObjList and
 * mTotalProductCount. Only then are the adapter and the count label set up, because both read that
 * shared state. TaxItemAdapter lays the collected products out three per row and adds one
 * description row at the end. Tapping the background, the close button or the OK button each just
 * finishes the activity.
 */
package com.jd.wxsq.jztrade.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.http.MfSuit;
import com.jd.wxsq.jztrade.http.MzSuit;
import com.jd.wxsq.jztrade.http.Product;
import com.jd.wxsq.jztrade.http.Suit;
import com.jd.wxsq.jztrade.http.Vendor;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This is an Activity; its slide-from-bottom entry comes from the transitions set in onStart, and
 * onPause requests no animation.
 */
public class TaxDetailPopupWindow extends JzBaseActivity {

    private RecyclerView mRecyclerView;
    private TaxItemAdapter mTaxItemAdapter;
    /**
     * Holds products with a positive mainSku.taxAmount, in vendor order; within a vendor the order
     * is products, suits, mfsuits, then mzsuits. The adapter reads it three entries per row.
     */
    private ArrayList<Product> mProductJsonObjList = new ArrayList<Product>();
    /**
     * Counts units, not list entries: products inside a Suit are multiplied by that suit's num, so
     * the count can differ from the list size.
     */
    private int mTotalProductCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_tax_detail);

        // A click on the root layout that no child view consumes closes the screen.
        findViewById(R.id.root_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();

        // The extra must be present, because parseProducts calls size() on it without a null
        // check.
        ArrayList<Vendor> vendorCart = intent.getParcelableArrayListExtra("vendorCart");
        // Must run before the adapter is attached and before the quantity label is set, because
        // both read the list and the count it fills.
        parseProducts(vendorCart);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mTaxItemAdapter = new TaxItemAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mTaxItemAdapter);
        mTaxItemAdapter.notifyDataSetChanged();

        // totalTax is in hundredths of the currency unit and defaults to 0 when the extra is
        // absent.
        int totalTax = intent.getIntExtra("totalTax", 0);
        TextView totalTaxTv = (TextView) findViewById(R.id.tax_fee_amount_tv);
        // Example: 123456 becomes 1234.56 and is formatted with the China locale's currency symbol
        // and grouping. The commas are then stripped, so the label shows the symbol followed by
        // 1234.56.
        totalTaxTv.setText(NumberFormat.getCurrencyInstance(Locale.CHINA).format(totalTax / 100.0).replace(",", ""));

        TextView quantityTv = (TextView) findViewById(R.id.product_quantity_tv);
        // Shows the unit total from parseProducts, including the suit multipliers, rather than the
        // number of listed products.
        quantityTv.setText("共" + mTotalProductCount + "笔");

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Walks each vendor's four product groups, keeps only products whose mainSku.taxAmount is
     * above zero, and adds their units to mTotalProductCount. It appends without clearing first,
     * so it expects to run once per activity instance.
     */
    private void parseProducts(ArrayList<Vendor> vendorCart) {

        for (int j = 0; j < vendorCart.size(); j++) {
            Vendor vendorObj = vendorCart.get(j);
            // Each group field is checked separately because a vendor may carry only some of the
            // groups.
            if (null != vendorObj.products) {
                ArrayList<Product> productsObjArray = vendorObj.products;
                int count = productsObjArray.size();
                for (int i = 0; i < count; i++) {
                    Product productObj = productsObjArray.get(i);
                    if (productObj.mainSku.taxAmount > 0) {
                        mProductJsonObjList.add(productObj);
                        mTotalProductCount += productObj.mainSku.num;
                    }
                }
            }

            if (null != vendorObj.suits) {
                ArrayList<Suit> suitObjArray = vendorObj.suits;
                int suitsCount = suitObjArray.size();
                for (int k = 0; k < suitsCount; k++) {
                    Suit suitObj = suitObjArray.get(k);
                    // Example: a suit bought twice (num 2) that contains a taxed product with num
                    // 1 adds 2 units, while the product is still listed only once.
                    int suitsQuantity = suitObj.num;
                    ArrayList<Product> productObjArray = suitObj.products;
                    int count = productObjArray.size();
                    for (int n = 0; n < count; n++) {
                        Product productObj = productObjArray.get(n);
                        if (productObj.mainSku.taxAmount > 0) {
                            mProductJsonObjList.add(productObj);
                            mTotalProductCount += productObj.mainSku.num * suitsQuantity;
                        }
                    }
                }
            }

            // Unlike Suit, products in MfSuit and MzSuit add only their own num, with no
            // multiplier from the group.
            if (null != vendorObj.mfsuits) {
                ArrayList<MfSuit> mfSuitObjArray = vendorObj.mfsuits;
                int mfSuitsCount = mfSuitObjArray.size();
                for (int k = 0; k < mfSuitsCount; k++) {
                    MfSuit mfSuitObj = mfSuitObjArray.get(k);
                    ArrayList<Product> productObjArray = mfSuitObj.products;
                    int count = productObjArray.size();
                    for (int n = 0; n < count; n++) {
                        Product productObj = productObjArray.get(n);
                        if (productObj.mainSku.taxAmount > 0) {
                            mProductJsonObjList.add(productObj);
                            mTotalProductCount += productObj.mainSku.num;
                        }
                    }
                }
            }

            if (null != vendorObj.mzsuits) {
                ArrayList<MzSuit> mzSuitObjArray = vendorObj.mzsuits;
                int mzSuitsCount = mzSuitObjArray.size();
                for (int k = 0; k < mzSuitsCount; k++) {
                    MzSuit mzSuitObj = mzSuitObjArray.get(k);
                    ArrayList<Product> productObjArray = mzSuitObj.products;
                    int count = productObjArray.size();
                    for (int n = 0; n < count; n++) {
                        Product productObj = productObjArray.get(n);
                        if (productObj.mainSku.taxAmount > 0) {
                            mProductJsonObjList.add(productObj);
                            mTotalProductCount += productObj.mainSku.num;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the slide-in-from-bottom animation each time the activity starts.
        overridePendingTransition(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_to_bottom);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations requests no transition animation at this point.
        overridePendingTransition(0, 0);
    }

    /**
     * Holds either the three product cells of a row or the description text, depending on
     * viewType. Views that belong to the other type stay null, so binding must switch on
     * mViewType.
     */
    private class TaxItemViewHolder extends RecyclerView.ViewHolder {

        public int mViewType;

        public RelativeLayout mLeftArea;
        public RelativeLayout mMidArea;
        public RelativeLayout mRightArea;

        public ImageView mLeftImageView;
        public ImageView mMidImageView;
        public ImageView mRightImageView;

        public TextView mLeftTaxTv;
        public TextView mMidTaxTv;
        public TextView mRightTaxTv;

        public TextView mLeftQuantityTv;
        public TextView mMidQuantityTv;
        public TextView mRightQuantityTv;

        public TextView mTaxDescTv;

        public TaxItemViewHolder(View itemView, int viewType) {
            super(itemView);

            mViewType = viewType;
            if (mViewType == TaxItemAdapter.TYPE_ITEM_ROW) {
                mLeftArea = (RelativeLayout) itemView.findViewById(R.id.left_area);
                mLeftImageView = (ImageView) itemView.findViewById(R.id.left_image);
                mLeftTaxTv = (TextView) itemView.findViewById(R.id.left_price_tv);
                mLeftQuantityTv = (TextView) itemView.findViewById(R.id.left_quantity_tv);

                mMidArea = (RelativeLayout) itemView.findViewById(R.id.mid_area);
                mMidImageView = (ImageView) itemView.findViewById(R.id.mid_image);
                mMidTaxTv = (TextView) itemView.findViewById(R.id.mid_price_tv);
                mMidQuantityTv = (TextView) itemView.findViewById(R.id.mid_quantity_tv);

                mRightArea = (RelativeLayout) itemView.findViewById(R.id.right_area);
                mRightImageView = (ImageView) itemView.findViewById(R.id.right_image);
                mRightTaxTv = (TextView) itemView.findViewById(R.id.right_price_tv);
                mRightQuantityTv = (TextView) itemView.findViewById(R.id.right_quantity_tv);
            }
            else if (mViewType == TaxItemAdapter.TYPE_DESCRIPTION) {
                mTaxDescTv = (TextView) itemView.findViewById(R.id.desc_tv);
            }
        }
    }

    private class TaxItemAdapter extends RecyclerView.Adapter<TaxItemViewHolder> {

        public static final int TYPE_ITEM_ROW = 0;
        public static final int TYPE_DESCRIPTION = 1;

        @Override
        public int getItemViewType(int position) {
            // The last adapter position is always the description, and every earlier position is a
            // product row.
            return position == getItemCount() - 1 ? TYPE_DESCRIPTION: TYPE_ITEM_ROW;
        }

        @Override
        public TaxItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType == TYPE_ITEM_ROW) {
                view = getLayoutInflater().inflate(R.layout.layout_tax_product_item, parent, false);
            }
            else {
                view = getLayoutInflater().inflate(R.layout.layout_tax_desc_item, parent, false);
            }

            return new TaxItemViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(TaxItemViewHolder holder, int position) {
            switch (holder.mViewType) {
                case TYPE_ITEM_ROW:
                    // each row shows up to three products
                    int currentPosition = position * 3;
                    if (currentPosition < mProductJsonObjList.size()) {

                        Product productObj = mProductJsonObjList.get(currentPosition);

                        holder.mLeftArea.setVisibility(View.VISIBLE);

                        // The image URL is the fixed prefix joined with mainSku.image.
                        String url = "http://img.shop.example/n1/" + productObj.mainSku.image;
                        ImageLoader.getInstance().displayImage(url, holder.mLeftImageView, null);

                        int tax = productObj.mainSku.taxAmount;
                        // The shown tax is the per-unit taxAmount times num, in hundredths. For
                        // example, 250 × 3 = 750, which displays as 7.50 with the currency symbol.
                        holder.mLeftTaxTv.setText(NumberFormat.getCurrencyInstance(Locale.CHINA).format(tax * productObj.mainSku.num / 100.0).replace(",", ""));

                        int quantity = productObj.mainSku.num;
                        // The label shows the product's own num, which for suit products does not
                        // include the suit multiplier used in the total.
                        holder.mLeftQuantityTv.setText("x" + quantity);
                    }
                    else {
                        // INVISIBLE rather than GONE keeps the empty cell's space, so the
                        // remaining cells stay in their columns. It also clears a recycled holder
                        // that previously showed a product.
                        holder.mLeftArea.setVisibility(View.INVISIBLE);
                    }

                    currentPosition++;
                    if (currentPosition < mProductJsonObjList.size()) {

                        Product productObj = mProductJsonObjList.get(currentPosition);

                        holder.mMidArea.setVisibility(View.VISIBLE);

                        String url = "http://img.shop.example/n1/" + productObj.mainSku.image;
                        ImageLoader.getInstance().displayImage(url, holder.mMidImageView, null);

                        int tax = productObj.mainSku.taxAmount;
                        holder.mMidTaxTv.setText(NumberFormat.getCurrencyInstance(Locale.CHINA).format(tax * productObj.mainSku.num / 100.0).replace(",", ""));

                        int quantity = productObj.mainSku.num;
                        holder.mMidQuantityTv.setText("x" + quantity);
                    }
                    else {
                        holder.mMidArea.setVisibility(View.INVISIBLE);
                    }

                    currentPosition++;
                    if (currentPosition < mProductJsonObjList.size()) {

                        Product productObj = mProductJsonObjList.get(currentPosition);

                        holder.mRightArea.setVisibility(View.VISIBLE);

                        String url = "http://img.shop.example/n1/" + productObj.mainSku.image;
                        ImageLoader.getInstance().displayImage(url, holder.mRightImageView, null);

                        int tax = productObj.mainSku.taxAmount;
                        holder.mRightTaxTv.setText(NumberFormat.getCurrencyInstance(Locale.CHINA).format(tax * productObj.mainSku.num / 100.0).replace(",", ""));

                        int quantity = productObj.mainSku.num;
                        holder.mRightQuantityTv.setText("x" + quantity);
                    }
                    else {
                        holder.mRightArea.setVisibility(View.INVISIBLE);
                    }
                    break;
                case TYPE_DESCRIPTION:
                    // The description comes from stored config under this key. An empty value
                    // falls back to the built-in text, which gives the cross-border tax formula
                    // and the coupon note.
                    String taxDesc = ConfigDao.getVal(TaxDetailPopupWindow.this, "config.trade.taxdesc");
                    if (taxDesc.equals("")) {
                        taxDesc = "根据国家政策规定需缴纳跨境电商综合税，税费计算公式如下：\n" +
                                " 跨境电商综合税率 =（消费税率+增值税率）/（1-消费税率）×0.7  \n" +
                                "税费 = 购买单价 * 件数 * 跨境电商综合税率 \n" +
                                "注: 优惠券仅可抵扣商品金额";
                    }
                    holder.mTaxDescTv.setText(taxDesc);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Gives one row per three products, rounded up, plus the description row. For example,
            // 7 products give 3 + 1 = 4 items, and an empty list gives 1 item, the description
            // alone.
            return (int) Math.ceil(mProductJsonObjList.size() / 3.0) + 1;
        }
    }
}
