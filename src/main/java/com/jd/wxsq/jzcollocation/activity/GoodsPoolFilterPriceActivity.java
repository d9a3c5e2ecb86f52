/*
 * Shows a price-range filter screen: a list of preset ranges built from a price config stored in
 * shared preferences, chosen by the "gen" and "cid" extras, plus a last row where the user types a
 * custom range. The incoming "GOODS_POOL_CONDITIONS" extra seeds mLprPriceText and mUprPriceText,
 * which set the header label and which preset row starts checked. Tapping a preset row or
 * confirming a custom range writes the chosen bounds into those two fields, and
 * sendFilterCondition returns them as "lpr" and "upr" extras with RESULT_OK before finishing. A
 * null upper bound means the range has no top.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzdal.bean.GoodsFilterConditions;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GoodsPoolFilterPriceActivity extends JzBaseActivity implements View.OnClickListener {
    //筛选出的商品属性
    private List<GoodsFilterConditions> mPriceDatas;
    private RecyclerView mPriceRv;
    /**
     * Lower bound as text; null means no lower bound. It holds the incoming value first, then the
     * value chosen on this screen.
     */
    private String mLprPriceText;
    /**
     * Upper bound as text; null means the range is open-ended upward.
     */
    private String mUprPriceText;
    //定义价格区间
    private EditText mLprPrice;
    /**
     * Both price inputs are assigned only when the adapter binds the custom-price row, so they
     * point at whichever custom row was bound last.
     */
    private EditText mUprPrice;
    //选中的筛选类别
    private TextView mSelectedPriceTextView;
    /**
     * Boundary values split from the config; stays null when gen is neither "1" nor "2", which
     * leaves only the custom-price row.
     */
    private String[] currentPriceArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_pool_filter_price);
        // initView must run first: initializePrice, called from intiData, compares each row with
        // the bounds that initView reads from the intent.
        initView();
        intiData();
    }

    private void initView() {
        mPriceRv = (RecyclerView) findViewById(R.id.filter_price_rv);
        mSelectedPriceTextView = (TextView) findViewById(R.id.selected_price);
        // Default header with an empty selection; replaced below when the incoming conditions
        // carry a bound.
        mSelectedPriceTextView.setText(String.format(getResources().getString(R.string.selected_category_str), ""));
        ImageView mBackButton = (ImageView) findViewById(R.id.activity_goback);
        mBackButton.setOnClickListener(this);
        //初始化显示标题
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // When the extra is missing, both bounds stay null and the default header remains.
            GoodsFilterConditions conditions = (GoodsFilterConditions) data.getSerializable("GOODS_POOL_CONDITIONS");
            if (conditions != null) {
                mLprPriceText = conditions.getLpr();
                mUprPriceText = conditions.getUpr();
            }
            // Only an upper bound shows "X及以下", only a lower bound shows "X及以上", and both show
            // "X-Y". With neither, nothing is changed.
            if (mLprPriceText == null && mUprPriceText != null) {
                mSelectedPriceTextView.setText(String.format(getResources().getString(R.string.selected_category_str), mUprPriceText + "及以下"));
            } else if (mLprPriceText != null && mUprPriceText == null) {
                mSelectedPriceTextView.setText(String.format(getResources().getString(R.string.selected_category_str), mLprPriceText + "及以上"));
            } else if (mLprPriceText != null) {
                mSelectedPriceTextView.setText(String.format(getResources().getString(R.string.selected_category_str), mLprPriceText + "-" + mUprPriceText));
            }
        }
    }

    private void intiData() {
        try {
            //获取配置
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String gen = extras.getString("gen");//性别
                String cid = extras.getString("cid");//当前类别ID
                //价格
                mPriceDatas = new ArrayList<>();

                // The config is nested JSON: its "val" field is itself a JSON string holding
                // {"price": {"male": ..., "female": ...}}, and each gender value is again a JSON
                // string that maps a category id to "|"-separated boundaries. Any missing key or
                // bad JSON throws, and the catch below handles it.
                String jsonStr = SharedPreferenceUtils.getString(this,
                        "config.wardrobe.filter.price", "");
                JSONObject jsonObject = new JSONObject(jsonStr);
                String jsonPrice = jsonObject.getString("val");

                JSONObject priceObject = new JSONObject(jsonPrice);
                JSONObject price = priceObject.getJSONObject("price");

                if ("1".equals(gen)) {//男价格
                    //男士区分各个品类的价格
                    String malePrice = price.getString("male");

                    JSONObject malePriceObject = new JSONObject(malePrice);
                    String currentPrice = malePriceObject.getString(cid);
                    // The "|" is escaped because split takes a regex, e.g. "0|100|200" becomes
                    // ["0", "100", "200"].
                    currentPriceArray = currentPrice.split("\\|");
                } else if ("2".equals(gen)) {//女价格
                    //女士区分各个品类的价格
                    String femalePrice = price.getString("female");

                    JSONObject femalePriceObject = new JSONObject(femalePrice);
                    String currentPrice = femalePriceObject.getString(cid);
                    currentPriceArray = currentPrice.split("\\|");
                }

                if (currentPriceArray != null) {
                    initializePrice(currentPriceArray);
                }
            }

        } catch (Exception e) {
            // A failure is only printed; rows added before the failure stay in mPriceDatas.
            e.printStackTrace();
        }

        // The adapter is set after the try, so a parse failure above still shows the custom-price
        // row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mPriceRv.setLayoutManager(layoutManager);
        GoodsPoolFilterPriceAdapter mPriceAdapter = new GoodsPoolFilterPriceAdapter();
        mPriceRv.setAdapter(mPriceAdapter);
    }

    /**
     * Each boundary starts one row, and the row ends one below the next boundary; the last row's
     * bounds both equal the last boundary. Example: ["0", "100", "200"] gives 0-99, 100-199 and
     * 200-200.
     */
    private void initializePrice(String[] priceArray) {
        for (int i = 0; i < priceArray.length; i++) {
            GoodsFilterConditions conditions = new GoodsFilterConditions();
            if (i == 0) {
                conditions.setLpr(priceArray[i]);
            } else {
                conditions.setLpr(priceArray[i]);
            }
            if (i == priceArray.length - 1) {
                conditions.setUpr(priceArray[i]);
            } else {
                conditions.setUpr((ConvertUtil.toInt(priceArray[i + 1]) - 1) + "");
            }
            // 设置选中
            if (mLprPriceText != null && mUprPriceText != null && mLprPriceText.equals(conditions.getLpr()) && mUprPriceText.equals(conditions.getUpr())) {
                conditions.setChecked(true);
            } else if (i == priceArray.length - 1 && mLprPriceText != null && mUprPriceText == null && mLprPriceText.equals(conditions.getLpr())) {
                // With no saved upper bound, only the last row can match, on its lower bound. This is how the
                // open-ended last row gets re-checked when the screen is reopened.
                conditions.setChecked(true);
            } else {
                conditions.setChecked(false);
            }
            mPriceDatas.add(conditions);
        }
    }

    /**
     * Reads the custom inputs, and a value that converts to 0 counts as not entered. Only an upper
     * bound gives lower "0"; only a lower bound gives an upper of null (open-ended); both present
     * with lower > upper, or neither present, shows a toast and sends nothing. Example: lower "50"
     * with an empty upper sends lpr "50" and upr null.
     */
    public void getDefinePrice() {
        //ptag
        PtagUtils.addPtag("7267.2.6", 1);
        // The fields are overwritten before validation, so on the toast paths they keep the raw
        // typed text.
        mLprPriceText = mLprPrice.getText().toString();
        mUprPriceText = mUprPrice.getText().toString();
        int lpr = ConvertUtil.toInt(mLprPriceText);
        int upr = ConvertUtil.toInt(mUprPriceText);
        if (lpr != 0 || upr != 0) {
            if (lpr == 0 && upr > 0) {
                mLprPriceText = "0";
                mUprPriceText = "" + upr;
            } else if (lpr > 0 && upr == 0) {
                mLprPriceText = "" + lpr;
                mUprPriceText = null;
            } else if (lpr > upr) {
                JzToast.makeText(this,"起始价格大于终止价格", JzToast.DELAY_1000).show();
                return;
            } else {
                mLprPriceText = "" + lpr;
                mUprPriceText = "" + upr;
            }
        } else {
            JzToast.makeText(this,"请输入价格区间", JzToast.DELAY_1000).show();
            return;
        }
        sendFilterCondition();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activity_goback) {
            finish();
        }
    }

    /**
     * A null bound is put into the Bundle as a null value, so the caller reads no bound on that
     * side.
     */
    public void sendFilterCondition() {
        Bundle bundle = new Bundle();
        bundle.putString("lpr", mLprPriceText);
        bundle.putString("upr", mUprPriceText);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * One row per preset range, followed by a single custom-price row at position
     * mPriceDatas.size().
     */
    private class GoodsPoolFilterPriceAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        //价格
        private final int TYPE_PRICE_DATAS = 0;
        private final int TYPE_PRICE_DEFINE = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View itemView = null;
            switch (viewType) {
                case TYPE_PRICE_DEFINE:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_filter_price_define, parent, false);
                    holder = new ViewHolder(itemView);
                    break;

                default:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_filter_price_data, parent, false);
                    holder = new ViewHolder(itemView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case TYPE_PRICE_DEFINE:
                    bindDefine(holder);
                    break;
                default:
                    bindData(holder);
                    break;
            }
        }

        //绑定自定义
        private void bindDefine(RecyclerView.ViewHolder holder) {
            View itemView = holder.itemView;
            View confirmView = itemView.findViewById(R.id.confirm_define_price);
            mLprPrice = (EditText) itemView.findViewById(R.id.lpr_price);
            mUprPrice = (EditText) itemView.findViewById(R.id.upr_price);
            mLprPrice.addTextChangedListener(new PriceChangeListener());
            mUprPrice.addTextChangedListener(new PriceChangeListener());
            confirmView.setOnClickListener(this);
        }

        //绑定数据
        private void bindData(RecyclerView.ViewHolder holder) {
            View itemView = holder.itemView;
            // Preset rows come first, so the adapter position indexes mPriceDatas directly.
            int position = holder.getAdapterPosition();
            TextView priceSection = (TextView) itemView.findViewById(R.id.goods_price_section);
            CheckBox priceChecked = (CheckBox) itemView.findViewById(R.id.filter_price_checked);
            priceChecked.setChecked(mPriceDatas.get(position).isChecked());
            // The last row's bounds are equal, so it shows only the boundary, e.g. "200元以上".
            if (position == mPriceDatas.size() - 1) {
                priceSection.setText(mPriceDatas.get(position).getUpr() + "元以上");
            } else {
                priceSection.setText(mPriceDatas.get(position).getLpr() + "-" + mPriceDatas.get(position).getUpr() + "元");
            }
            // Each bind creates a listener that holds this row's position.
            itemView.setOnClickListener(new OnItemClickListener(position));
        }

        @Override
        public int getItemCount() {
            // The extra item is the custom-price row.
            return mPriceDatas.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            //最后一项为自定义价格
            if (position == mPriceDatas.size()) {
                return TYPE_PRICE_DEFINE;
            }
            return TYPE_PRICE_DATAS;
        }

        @Override
        public void onClick(View view) {
            // Only the confirm button of the custom row is registered with this listener.
            int id = view.getId();
            if (id == R.id.confirm_define_price) {
                getDefinePrice();
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Tapping a checked row clears both bounds, which sends no price filter. Tapping an unchecked
     * row takes its bounds, and the last row sends a null upper bound to mean "and above". In
     * every case the result is sent and the screen closes, so the checked flags are never toggled
     * in place.
     */
    private class OnItemClickListener implements View.OnClickListener {
        private int position;

        public OnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            GoodsFilterConditions mCurrentConditions = mPriceDatas.get(position);
            boolean isChecked = mCurrentConditions.isChecked();
            if (isChecked) {
                mUprPriceText = null;
                mLprPriceText = null;
            } else {
                // The last row is open-ended, so its upper value is dropped even though the row
                // stores one.
                if (position == mPriceDatas.size() - 1) {
                    mSelectedPriceTextView.setText(String.format(getResources().getString(R.string.selected_category_str), mPriceDatas.get(position).getUpr() + "及以上"));
                    mUprPriceText = null;//最大
                } else {
                    mSelectedPriceTextView.setText(String.format(getResources().getString(R.string.selected_category_str), mPriceDatas.get(position).getLpr() + "-" + mPriceDatas.get(position).getUpr()));
                    mUprPriceText = mCurrentConditions.getUpr();
                }
                mLprPriceText = mCurrentConditions.getLpr();
            }
            sendFilterCondition();
        }
    }

    /**
     * Cleans up typed prices. Each edit to the Editable runs afterTextChanged again, so every rule
     * repeats until the text is stable.
     */
    private class PriceChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {

        }

        /**
         * Example "0012": the first pattern fails on "00", and the second removes index 1, giving
         * "012"; the next pass matches the first pattern and leaves "12". Text longer than 7
         * characters loses its eighth character on each pass until it is 7 long.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // A zero followed by a non-zero character loses the zero, e.g. "05" becomes "5".
            String regx = "^0[^0]"; //以零开头且第二位不是零的情况
            Pattern pattern = Pattern.compile(regx);
            Matcher matcher = pattern.matcher(editable.toString());
            if (matcher.find()) {
                //去掉开头的零
                editable.replace(0, 1, "");
            }
            //多位零情况
            String regx1 = "^00+";
            // A run of leading zeros loses one zero per pass, down to a single "0".
            Pattern pattern1 = Pattern.compile(regx1);
            Matcher matcher1 = pattern1.matcher(editable.toString());
            if (matcher1.find()) {
                //去掉多余的零
                editable.replace(1, 2, "");
            }

            //限制输入价格长度
            if (editable.length() > 7) {
                //删除超出的字符
                editable.replace(7, 8, "");
            }
        }
    }
}
