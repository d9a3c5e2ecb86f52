/*
 * Shows a four-row filter menu (category, color, brand, price) and returns the combined selection
 * to the caller. When it opens, it requests the category, brand and color option lists using the
 * "gen" and "cid" extras, and builds the rows from any conditions passed in. Tapping a row opens a
 * picker activity for results and records which row is active. The picker's answer is written both
 * to that row's label in datas and to the shared mConditions object. Confirm sends mConditions
 * back under "CONDITION_FILTERS", while reset only blanks the labels and sets a flag so that
 * mConditions is cleared later.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.http.GetClothesFilter;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.view.LinesMoreTextView;
import com.jd.wxsq.jzdal.bean.GoodsFilterConditions;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsPoolFilterActivity extends JzBaseActivity implements View.OnClickListener {

    /**
     * Request codes for the four pickers; onActivityResult dispatches on these, and they do not
     * match the row order built in initData.
     */
    private final static int GET_BRAND_FILTER_CONDITIONS = 0;
    private final static int GET_PRICE_FILTER_CONDITIONS = 1;
    private final static int GET_CATEGORY_FILTER_CONDITIONS = 2;
    private final static int GET_COLOR_FILTER_CONDITIONS = 3;

    private RecyclerView mFilterRecyclerView;
    private GoodsPoolFilterMainAdapter mGoodsPoolFilterMainAdapter;

    /**
     * Single conditions object that is handed to each picker, updated from each picker result and
     * returned on confirm.
     */
    private GoodsFilterConditions mConditions;
    /**
     * Row models in the fixed order category, color, brand, price (positions 0 to 3); each row's
     * selectFilter is the text shown as its current selection.
     */
    private List<GoodsFilterConditions> datas;
    /**
     * Option lists from the server; it stays null until a successful response arrives, and the
     * category, color and brand pickers cannot open without it.
     */
    private GetClothesFilter.FilterGroupData mFilterGroupData;

    /**
     * Index of the row whose picker was launched last; onActivityResult writes the result into
     * this row and redraws it.
     */
    private int mCurrentPosition;
    /**
     * Set by reset so that clearing mConditions is deferred until confirm or the next row tap,
     * rather than done immediately.
     */
    private boolean isClearCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_pool_filter);

        View titleBack = findViewById(R.id.activity_goback);
        titleBack.setOnClickListener(this);
        mFilterRecyclerView = (RecyclerView) findViewById(R.id.filter_list_lv);
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Spacing is converted from 20dp to pixels so the gap between rows keeps the same physical
        // size on every screen density.
        mFilterRecyclerView.addItemDecoration(new SpaceItemDecoration(ConvertUtil.dip2px(this,20)));

        View mResetConditionButton = findViewById(R.id.reset_filter_condition);
        View mConfirmConditionButton = findViewById(R.id.confirm_get_filter_data);
        mResetConditionButton.setOnClickListener(this);
        mConfirmConditionButton.setOnClickListener(this);

        //从远程获取筛选条件数据
        getFilterConditionsDatas();
        // mFilterRecyclerView must be assigned before this call because initData attaches the
        // adapter to it; the network request above is asynchronous, so the rows are drawn before
        // the option lists arrive.
        initData();
    }

    private void initData(){
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // A missing extra or missing bundle both fall back to an empty conditions object, so
        // mConditions is non-null after this block.
        mConditions = extras != null ? (GoodsFilterConditions) extras.getSerializable("current_filter_conditions") : null;
        if (mConditions==null){
            mConditions = new GoodsFilterConditions();
        }
        // The rows are built only while datas is null; each row label is seeded from the matching
        // selected text carried in by the incoming conditions.
        if (datas==null){
            datas = new ArrayList<>();

            GoodsFilterConditions category = new GoodsFilterConditions();
            category.setSelectFilter(mConditions.getSelectCategory());
            category.setFilterName("分类");
            datas.add(category);

            GoodsFilterConditions color = new GoodsFilterConditions();
            color.setSelectFilter(mConditions.getSelectColor());
            color.setFilterName("颜色");
            datas.add(color);

            GoodsFilterConditions brand = new GoodsFilterConditions();
            brand.setSelectFilter(mConditions.getSelectBrand());
            brand.setFilterName("品牌");
            datas.add(brand);

            GoodsFilterConditions price = new GoodsFilterConditions();
            price.setSelectFilter(mConditions.getSelectPrice());
            price.setFilterName("价格");
            datas.add(price);
        }
        mGoodsPoolFilterMainAdapter = new GoodsPoolFilterMainAdapter();
        mFilterRecyclerView.setAdapter(mGoodsPoolFilterMainAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the picker returns no intent, for example after a back press, nothing is updated and
        // the row is not redrawn.
        if (data==null){
            return;
        }

        Bundle extras = data.getExtras();
        if (extras==null){
            return;
        }

        switch (requestCode){
            case GET_CATEGORY_FILTER_CONDITIONS:
                if (resultCode==RESULT_OK){
                    String mCategoryFilterName = extras.getString("category_name");
                    String mCategoryFilterId = extras.getString("category_id");
                    // A null or empty name clears both the row label and the stored category text;
                    // the id is replaced only when the picker sends one, so a null id keeps the
                    // previous id.
                    if (mCategoryFilterName!=null&&!"".equals(mCategoryFilterName)){
                        mConditions.setSelectCategory(mCategoryFilterName);
                        datas.get(mCurrentPosition).setSelectFilter(mCategoryFilterName);
                    }else{
                        mConditions.setSelectCategory("");
                        datas.get(mCurrentPosition).setSelectFilter("");
                    }
                    if (mCategoryFilterId!=null){
                        mConditions.setC2id(mCategoryFilterId);
                    }
                }
                break;
            case GET_COLOR_FILTER_CONDITIONS:
                if (resultCode==RESULT_OK){
                    String mColorFilterName = extras.getString("color_name");
                    String mColorFilterId = extras.getString("color_id");
                    // Same handling as category: the id is kept unless a new one is returned, and
                    // an empty name clears the label.
                    if (mColorFilterId!=null){
                        mConditions.setCoid(mColorFilterId);
                    }
                    if (mColorFilterName!=null&&!"".equals(mColorFilterName)){
                        datas.get(mCurrentPosition).setSelectFilter(mColorFilterName);
                        mConditions.setSelectColor(mColorFilterName);
                    }else{
                        datas.get(mCurrentPosition).setSelectFilter("");
                        mConditions.setSelectColor("");
                    }
                }
                break;
            case GET_BRAND_FILTER_CONDITIONS:
                if (resultCode==RESULT_OK){
                    String mBrandFilterName = extras.getString("brand_name");
                    String mBrandFilterId = extras.getString("brand_id");
                    if (mBrandFilterId!=null){
                        mConditions.setBrid(mBrandFilterId);
                    }
                    if (mBrandFilterName!=null&&!"".equals(mBrandFilterName)){
                        datas.get(mCurrentPosition).setSelectFilter(mBrandFilterName);
                        mConditions.setSelectBrand(mBrandFilterName);
                    }else{
                        datas.get(mCurrentPosition).setSelectFilter("");
                        mConditions.setSelectBrand("");
                    }
                }
                break;
            case GET_PRICE_FILTER_CONDITIONS:
                if (resultCode==RESULT_OK){
                    // Both bounds are stored as returned, including null, and the label is then
                    // derived from them; for example, lpr "100" with upr null gives "100及以上", lpr
                    // null with upr "200" gives "200及以下", both present give "100-200", and both
                    // null give an empty label.
                    String mLprPrice = extras.getString("lpr");
                    String mUprPrice = extras.getString("upr");
                    mConditions.setLpr(mLprPrice);
                    mConditions.setUpr(mUprPrice);
                    if (mLprPrice==null&&mUprPrice!=null){
                        datas.get(mCurrentPosition).setSelectFilter(mUprPrice+"及以下");
                        mConditions.setSelectPrice(mUprPrice+"及以下");
                    }else if (mLprPrice!=null&&mUprPrice==null){
                        datas.get(mCurrentPosition).setSelectFilter(mLprPrice+"及以上");
                        mConditions.setSelectPrice(mLprPrice+"及以上");
                    }else if (mLprPrice==null){
                        datas.get(mCurrentPosition).setSelectFilter("");
                        mConditions.setSelectPrice("");
                    }else {
                        datas.get(mCurrentPosition).setSelectFilter(mLprPrice+"-"+mUprPrice);
                        mConditions.setSelectPrice(mLprPrice+"-"+mUprPrice);
                    }
                }
                break;
        }
        // This runs after every result that has extras, including a non-OK result code, and
        // redraws only the row that launched the picker.
        mGoodsPoolFilterMainAdapter.notifyItemChanged(mCurrentPosition);
    }

    /**
     * Sends the option-list request only when the launching intent has extras; "gen" and "cid"
     * come from those extras, and the reply is handled asynchronously by GetClothesFilterListener.
     */
    private void getFilterConditionsDatas() {
        Intent data = getIntent();
        Bundle arguments = data.getExtras();
        if (arguments != null) {
            GetClothesFilter.Req req = new GetClothesFilter.Req();
            req.gen = arguments.getString("gen");
            req.cid = arguments.getString("cid");
            req.gr = 1;
            HttpJson.get(this,
                    "http://wq.jd.com/mcoss/clofilter/getclothesfilter",
                    req,
                    "",
                    new GetClothesFilterListener()
            );
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId==R.id.activity_goback){
            finish();
        }else if (vId==R.id.confirm_get_filter_data){
            //点击确定数据携带数据传回，并关闭当前activity
            PtagUtils.addPtag("7267.2.8",1);
            // A pending reset clears the real conditions only here or on the next row tap, so the
            // data sent back matches the blank labels.
            if (isClearCondition){//清空按钮点击触发清除条件
                mConditions.clearCondition();
            }
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("CONDITION_FILTERS",mConditions);
            Intent intent = new Intent();
            intent.putExtras(mBundle);
            setResult(RESULT_OK,intent);
            finish();
        }else if (vId==R.id.reset_filter_condition){
            PtagUtils.addPtag("7267.2.7",1);
            // Only the displayed labels are blanked at this point; the ids, prices and selected
            // texts in mConditions stay until the deferred clear runs.
            for (GoodsFilterConditions dataCondition:datas){
                dataCondition.setSelectFilter("");
            }
            isClearCondition = true;
            mGoodsPoolFilterMainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each row model in datas to a row view and attaches a click listener for that row's
     * position.
     */
    class GoodsPoolFilterMainAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GoodsPoolFilterActivity.this).inflate(R.layout.item_goods_pool_main_fragment, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            TextView mainFilterName = (TextView) itemView.findViewById(R.id.main_filter_name);
            LinesMoreTextView alreadySelected = (LinesMoreTextView) itemView.findViewById(R.id.alreadySelected);
            mainFilterName.setText(datas.get(position).getFilterName());
            String selectFilter = datas.get(position).getSelectFilter();
            // The selection count comes from splitting on commas, so a label such as "a,b,c"
            // reports 3; an empty or null label shows no selection text.
            if (selectFilter!=null&&!"".equals(selectFilter)){
                String[] split = selectFilter.split(",");
                int length = split.length;
                alreadySelected.setSelectCountAndCategory(length,"个","");
                alreadySelected.setText(String.format(getResources().getString(R.string.selected_category_str), selectFilter));
            }else{
                alreadySelected.setText("");
            }
            // A new listener is created on every bind so that it holds the current adapter
            // position for that row.
            itemView.setOnClickListener(new OnItemClickListener(position));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Opens the picker for the tapped row, passing it the current conditions, and remembers the
     * row so that its result can be applied.
     */
    private class OnItemClickListener implements View.OnClickListener {

        private int position;

        OnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            try {
                // A pending reset is applied before the picker is opened, so the picker receives
                // the cleared conditions; the flag is then dropped.
                if (isClearCondition) {
                    mConditions.clearCondition();
                }
                isClearCondition = false;
                mCurrentPosition = position;
                String filterName = datas.get(position).getFilterName();
                //    如果有任一筛选数据为空，就重新请求一次筛选
                if (mFilterGroupData == null || mFilterGroupData.category.size() == 0 || mFilterGroupData.brand.size() == 0 || mFilterGroupData.color.size() == 0) {
                    getFilterConditionsDatas();
                    // Price can open without option lists because its picker receives only gen and
                    // cid; other rows stop here until a response has arrived.
                    if (mFilterGroupData == null && !"价格".equals(filterName)) {
                        return;
                    }
                }

                Bundle extras = getIntent().getExtras();
                // Empty strings are used when the launching intent had no extras, and are passed
                // to the price picker.
                String gen = "";
                String cid = "";
                if (extras != null) {
                    gen = extras.getString("gen");
                    cid = extras.getString("cid");
                }

                // Rows are dispatched by their label text rather than by position, so the labels
                // set in initData must match these literals exactly.
                if ("分类".equals(filterName)) {
                    PtagUtils.addPtag("7267.2.2",1);
                    Intent intent = new Intent(GoodsPoolFilterActivity.this, GoodsPoolFilterCategoryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("FILTER_GROUP_CATEGORY", mFilterGroupData.category);
                    bundle.putSerializable("GOODS_POOL_CONDITIONS", mConditions);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, GET_CATEGORY_FILTER_CONDITIONS);
                } else if ("颜色".equals(filterName)) {
                    PtagUtils.addPtag("7267.2.3",1);
                    Intent intent = new Intent(GoodsPoolFilterActivity.this, GoodsPoolFilterColorActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("FILTER_GROUP_COLOR", mFilterGroupData.color);
                    bundle.putSerializable("GOODS_POOL_CONDITIONS", mConditions);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, GET_COLOR_FILTER_CONDITIONS);
                } else if ("品牌".equals(filterName)) {
                    PtagUtils.addPtag("7267.2.4",1);
                    Intent intent = new Intent(GoodsPoolFilterActivity.this, GoodsPoolFilterBrandActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("FILTER_GROUP_BRAND", mFilterGroupData.brand);
                    bundle.putSerializable("GOODS_POOL_CONDITIONS", mConditions);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, GET_BRAND_FILTER_CONDITIONS);
                } else if ("价格".equals(filterName)) {
                    PtagUtils.addPtag("7267.2.5",1);
                    Intent intent = new Intent(GoodsPoolFilterActivity.this, GoodsPoolFilterPriceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("gen", gen);
                    bundle.putString("cid", cid);
                    bundle.putSerializable("GOODS_POOL_CONDITIONS", mConditions);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, GET_PRICE_FILTER_CONDITIONS);
                }
            } catch (Exception e) {
                setResult(404);
                finish();
            }
        }
    }

    /**
     * Stores the option lists on success and ends the screen with code 404 if the request fails.
     */
    private class GetClothesFilterListener extends HttpListener<GetClothesFilter.Req, GetClothesFilter.Resp> {

        @Override
        public void onFailure(String url, GetClothesFilter.Req req, Exception e) {
            setResult(404);
            finish();
        }

        @Override
        public void onSuccess(String url, GetClothesFilter.Req req, GetClothesFilter.Resp resp) {
            try {
                // Only a zero retcode stores the data; a non-zero retcode leaves mFilterGroupData
                // as it was and sends no new request.
                if (resp.retcode == 0) {
                    mFilterGroupData = resp.groupdata;
//                    如果有任一筛选数据为空，就重新请求一次筛选
                    if (mFilterGroupData.category.size() == 0 || mFilterGroupData.brand.size() == 0 || mFilterGroupData.color.size() == 0) {
                        getFilterConditionsDatas();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Adds vertical spacing between list rows.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gap in pixels; onCreate passes the value converted from 20dp.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //不是第一个的格子都设一个顶部的间距
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = space;
            }
        }
    }
}
