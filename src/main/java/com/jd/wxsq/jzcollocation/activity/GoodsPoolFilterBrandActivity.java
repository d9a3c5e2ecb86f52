/*
 * Shows the brands passed in through the launching Intent, sorted by the first pinyin letter of
 * each name, with a letter sidebar for jumping, and lets the user tick up to five of them.
 * onCreate wires the views, then initData starts ParseBrandTask, which filters and sorts datas on
 * a background thread. Its onPostExecute then creates the adapter and calls getHistorySelect to
 * restore earlier picks. Each item click rebuilds comma-joined name and id strings, and the
 * confirm button returns them as "brand_name" and "brand_id" extras with RESULT_OK.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzcircle.http.GetClothesFilter;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.view.LinesMoreTextView;
import com.jd.wxsq.jzcollocation.view.SideBar;
import com.jd.wxsq.jzdal.bean.GoodsFilterConditions;
import com.sina.weibo.sdk.register.mobile.PinyinUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 品牌列表及选中品牌
 */
public class GoodsPoolFilterBrandActivity extends JzBaseActivity implements View.OnClickListener{

    private TextView mCategoryIndex;
    private RecyclerView mFilterBrandRecyclerView;
    private GoodsPoolFilterBrandAdapter mAdapter;
    private LinesMoreTextView mSelectedBrand;

    /**
     * Selected brands in the order they were picked; its size enforces the five-item cap and its
     * order sets the order of the returned strings.
     */
    private List<GetClothesFilter.Brand> mSelectedDataList;
    /**
     * Brands backing the adapter, filled and sorted by ParseBrandTask; adapter positions index
     * straight into it.
     */
    private List<GetClothesFilter.Brand> datas;
    /**
     * Comma-joined selected names and ids; each stays null until a history restore or the first
     * item click, and onClick then leaves out that extra.
     */
    private StringBuilder mSelectedNameBuilder;
    private StringBuilder mSelectedIdBuilder;
    private LinearLayoutManager mLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_pool_filter_brand);
        initView();
        initData();
    }

    private void initData() {
        showLoading();
        datas = new ArrayList<GetClothesFilter.Brand>();
        new ParseBrandTask().execute();
        // Created after the task starts, yet still ready in time, because onPostExecute runs on
        // the main thread only after this method returns.
        mSelectedDataList = new ArrayList<GetClothesFilter.Brand>();
    }

    /**
     * Restores a previous selection from GOODS_POOL_CONDITIONS. The name string only drives the
     * label and count, while brid marks the matching items in datas as checked and adds them to
     * mSelectedDataList. It needs the sorted datas and an existing mAdapter, which is why
     * onPostExecute calls it.
     */
    public void getHistorySelect(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            GoodsFilterConditions goodsFilterConditions = (GoodsFilterConditions)bundle.getSerializable("GOODS_POOL_CONDITIONS");
            if(null != goodsFilterConditions) {
                String selectFilter = goodsFilterConditions.getSelectBrand();
                mSelectedNameBuilder = new StringBuilder();
                if(selectFilter == null){
                    mSelectedBrand.setText(String.format(getResources().getString(R.string.selected_category_str), ""));
                }else{
                    mSelectedNameBuilder.append(selectFilter);
                    // The count comes from splitting on commas, so "A,B,C" gives 3.
                    int selectCount = selectFilter.split(",").length;
                    mSelectedBrand.setSelectCountAndCategory(selectCount,"个","品牌");
                    mSelectedBrand.setText(String.format(getResources().getString(R.string.selected_category_str),selectFilter));
                }

                String brid = goodsFilterConditions.getBrid();
                if(brid == null){
                    mAdapter.notifyDataSetChanged();
                }else{
                    for(int i=0;i<datas.size();i++){
                        // The match is by string equality on ids; for example, brid "12,40" checks
                        // the items with ids "12" and "40" and unchecks every other item.
                        if(Arrays.asList(brid.split(",")).contains(datas.get(i).getBrandid())){
                            datas.get(i).setChecked(true);
                            mSelectedDataList.add(datas.get(i));
                        }else{
                            datas.get(i).setChecked(false);
                        }
                    }
                    // The id builder is only set when brid is present, whereas the name builder is
                    // created whenever the conditions object exists.
                    mSelectedIdBuilder = new StringBuilder();
                    mSelectedIdBuilder.append(brid);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView() {
        View goback = findViewById(R.id.activity_goback);
        goback.setOnClickListener(this);
        //所选品牌
        mSelectedBrand = (LinesMoreTextView) findViewById(R.id.selected_brand);

        mFilterBrandRecyclerView = (RecyclerView)findViewById(R.id.filter_brand_rv);
        mLayoutManager = new LinearLayoutManager(this);
        mFilterBrandRecyclerView.setLayoutManager(mLayoutManager);
        mCategoryIndex = (TextView) findViewById(R.id.category_index);
        //确认选中品牌
        View mConfirmSelectedBrand = findViewById(R.id.confirm_get_brand_data);
        mConfirmSelectedBrand.setOnClickListener(this);
        SideBar mSideBar = (SideBar)findViewById(R.id.sideBar);
        mSideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.activity_goback){
            finish();
        }else if(id == R.id.confirm_get_brand_data){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if(null != mSelectedNameBuilder){
                bundle.putString("brand_name", mSelectedNameBuilder.toString());
            }
            if(null != mSelectedIdBuilder){
                bundle.putString("brand_id", mSelectedIdBuilder.toString());
            }
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Orders brands by sortLetters, which are recomputed from the brand name's pinyin on every
     * compare. "#" sorts after every letter, and letters are compared with a China-locale
     * Collator. For example, a brand mapped to "A" comes before one mapped to "N", and both come
     * before "#".
     */
    class PinyinComparator implements Comparator<GetClothesFilter.Brand>{
        @Override
        public int compare(GetClothesFilter.Brand o1, GetClothesFilter.Brand o2) {
            // Defaults to 1, which is returned when o1's letter collates after o2's.
            int flag = 1;
            setPinYing(o1);
            setPinYing(o2);
            Collator cmp = Collator.getInstance(Locale.CHINA);
            if (o1.getSortLetters().equals("#")) {
                flag = o2.getSortLetters().equals("#") ? 0 : 1;
            } else if (o2.getSortLetters().equals("#")) {
                flag = -1;
            } else if (cmp.compare(o1.getSortLetters(),o2.getSortLetters()) < 0){
                flag = -1;
            } else if(cmp.compare(o1.getSortLetters(),o2.getSortLetters()) <= 0){
                flag = 0;
            }
            return flag;
        }
        public void setPinYing(GetClothesFilter.Brand bean) {
            String pinyin = PinyinUtils.getInstance(GoodsPoolFilterBrandActivity.this).getPinyin(bean.getBrandname());
            // Only a first pinyin character that uppercases to A–Z becomes the section letter;
            // anything else falls into "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            String regex = "[A-Z]";
            if (sortString.matches(regex)) {
                bean.setSortLetters(sortString);
            } else {
                bean.setSortLetters("#");
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class OnTouchingLetterChangedListener implements SideBar.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            //该字母首次出现的位置
            if (mAdapter != null) {
                // The section index is the letter's char code, matching getSectionForPosition. It
                // is -1 when no brand starts with that letter, so the list stays put but the
                // overlay still shows.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position!= -1) {
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
                mCategoryIndex.setText(s);
                mCategoryIndex.setVisibility(View.VISIBLE);
                // Hides the letter overlay after 1000 ms; every touch posts another hide.
                mCategoryIndex.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCategoryIndex.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        }
    }

    private class OnItemClickListener implements View.OnClickListener {
        /**
         * The position is captured at bind time; it stays valid because datas is not reordered
         * after the adapter is set.
         */
        private int position;
        public OnItemClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            GetClothesFilter.Brand bean = datas.get(position);
            // The cap only blocks adding: with five items selected, unchecking one still works.
            if (!bean.isChecked() && mSelectedDataList.size() >= 5) {
                JzToast.makeText(GoodsPoolFilterBrandActivity.this, "最多只能选择5项",
                        JzToast.DELAY_1000).show();
                return;
            }
            if (bean.isChecked()) {
                // The removal finds the same instance that came from datas, including items
                // restored by getHistorySelect.
                mSelectedDataList.remove(bean);
                bean.setChecked(false);
            } else {
                mSelectedDataList.add(bean);
                bean.setChecked(true);
            }
            // Rebuilt from scratch on each click so both strings follow mSelectedDataList order;
            // selecting A (id 1) then B (id 7) gives "A,B" and "1,7".
            mSelectedNameBuilder = new StringBuilder();
            mSelectedIdBuilder = new StringBuilder();
            for(int i = 0; i < mSelectedDataList.size(); i++) {
                if(i == 0) {
                    mSelectedNameBuilder.append(mSelectedDataList.get(i).getBrandname());
                    mSelectedIdBuilder.append(mSelectedDataList.get(i).getBrandid());
                } else {
                    mSelectedNameBuilder.append(",").append(mSelectedDataList.get(i).getBrandname());
                    mSelectedIdBuilder.append(",").append(mSelectedDataList.get(i).getBrandid());
                }
            }
            mSelectedBrand.setSelectCountAndCategory(mSelectedDataList.size(), "个", "品牌");
            mSelectedBrand.setText(String.format(getResources().getString(R.string.selected_category_str),mSelectedNameBuilder.toString()));
            // Only the clicked row rebinds, which is enough to refresh its checkbox.
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * A section is the uppercase char code of sortLetters, for example 65 for 'A' or 35 for '#'.
     * getSections is empty, so only the position lookups are used, both by row headers and by the
     * sidebar.
     */
    private class GoodsPoolFilterBrandAdapter extends RecyclerView.Adapter implements SectionIndexer{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GoodsPoolFilterBrandActivity.this).
                    inflate(R.layout.item_goods_pool_filter_brand, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            View itemView = holder.itemView;
            View horLine = itemView.findViewById(R.id.horizontal_line);
            TextView brandName = (TextView) itemView.findViewById(R.id.filter_brand_name);
            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.filter_brand_checked);
            TextView category = (TextView) itemView.findViewById(R.id.tvLetter);
            int section = getSectionForPosition(position);
            // The first row of each letter group shows the letter header and hides the divider;
            // later rows in the group show the divider instead.
            if (position == getPositionForSection(section)) {
                horLine.setVisibility(View.INVISIBLE);
                category.setVisibility(View.VISIBLE);
                category.setText((char) section + "");
            } else {
                horLine.setVisibility(View.VISIBLE);
                category.setVisibility(View.GONE);
            }

            brandName.setText(datas.get(position).getBrandname());
            checkBox.setChecked(datas.get(position).isChecked());
            itemView.setOnClickListener(new OnItemClickListener(position));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // A linear scan; because datas is sorted by letter, the first match is the start of
            // that letter's group.
            for (int i = 0; i < getItemCount(); i++) {
                String sortStr = datas.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            return datas.get(position).getSortLetters().toUpperCase().charAt(0);
        }

    }


    private class ParseBrandTask extends AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                Bundle bundle = getIntent().getExtras();
                if(bundle != null){
                    List<GetClothesFilter.Brand> brandList = bundle.getParcelableArrayList("FILTER_GROUP_BRAND");
                    if(null != brandList){
                        for(GetClothesFilter.Brand bean : brandList){
                            if(bean.getBrandname() != null && !"".equals(bean.getBrandname())){
                                datas.add(bean);
                            }
                        }
                        Comparator cmp = new PinyinComparator();
                        Collections.sort(datas, cmp);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The adapter exists only from this point on, so sidebar touches made earlier are
            // ignored by the mAdapter null check.
            mAdapter = new GoodsPoolFilterBrandAdapter();
            mFilterBrandRecyclerView.setAdapter(mAdapter);
            // Runs after the adapter is set, so its notifyDataSetChanged redraws the restored
            // checkmarks.
            getHistorySelect();
            dismissLoading();
        }
    }
}
