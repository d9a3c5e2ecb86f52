/*
 * Shows a checkable list of second-level categories passed in the launching intent, lets the user
 * tick at most five, and hands the picks back to the caller. onCreate runs initView, initData,
 * then getHistoryConditions in that order: views must be bound before initData attaches the
 * adapter, and the list must be filled before earlier selections from "GOODS_POOL_CONDITIONS" can
 * be re-checked. Selection state lives in each Category's checked flag plus mSelectedCategoryList.
 * Each row tap rebuilds comma-joined name and id strings, which the confirm button returns as
 * "category_name" and "category_id" with RESULT_OK.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzcircle.http.GetClothesFilter;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.view.LinesMoreTextView;
import com.jd.wxsq.jzdal.bean.GoodsFilterConditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsPoolFilterCategoryActivity extends JzBaseActivity {

    private RecyclerView mCategoryRecyclerView;
    private LinesMoreTextView mSelectedCategory;

    /**
     * Rows in display order; the adapter reads this list directly, so its size and order are the
     * RecyclerView's.
     */
    private List<GetClothesFilter.Category> mCategoryList;
    /**
     * Checked entries in the order they were ticked; that order decides the order of the joined
     * name and id strings.
     */
    private List<GetClothesFilter.Category> mSelectedCategoryList;
    private GoodsPoolCategoryRvAdapter mAdapter;

    /**
     * Both builders stay null until saved conditions or a row tap set them, and confirm leaves out
     * the matching key while one is null.
     */
    private StringBuilder mSelectedNameBuilder;
    private StringBuilder mSelectedIdBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_pool_filter_category);
        initView();
        initData();
        getHistoryConditions();
    }

    public void initData() {
        try {
            mCategoryList = new ArrayList<>();
            // If the extra list is null, mCategoryList stays empty and the screen shows no rows.
            List<GetClothesFilter.Category> categoryBeans = getIntent().getExtras().getParcelableArrayList("FILTER_GROUP_CATEGORY");
            GetClothesFilter.Category otherBean = null;
            if (categoryBeans != null) {
                for (GetClothesFilter.Category bean : categoryBeans) {
                    // Entries without a name are dropped, so they never appear or count toward the
                    // limit.
                    if (bean.getCategory2name() == null || "".equals(bean.getCategory2name())) {
                        continue;
                    }
                    // 其他类别，永远排在最后面
                    if ("其他".equals(bean.getCategory2name())) {
                        // If several entries carry this name, each replaces the previous one, so
                        // only the last is appended.
                        otherBean = bean;
                    } else {
                        mCategoryList.add(bean);
                    }
                }
            }
            if (otherBean != null) {
                mCategoryList.add(otherBean);
            }
            mAdapter = new GoodsPoolCategoryRvAdapter();
            mCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mCategoryRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created outside the try, so it exists even when building the category list throws.
        mSelectedCategoryList = new ArrayList<GetClothesFilter.Category>();
    }

    public void getHistoryConditions() {
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            GoodsFilterConditions conditions = (GoodsFilterConditions) arguments.getSerializable("GOODS_POOL_CONDITIONS");
            if (conditions != null) {
                String selectFilter = conditions.getSelectCategory();
                mSelectedNameBuilder = new StringBuilder();
                // With no saved names, the label shows the template filled with an empty string.
                if (selectFilter == null) {
                    mSelectedCategory.setText(String.format(getResources().getString(R.string.selected_category_str), ""));
                } else {
                    // The count shown comes from splitting the saved name string, e.g. "A,B" gives
                    // 2, not from how many ids match rows below.
                    int length = selectFilter.split(",").length;
                    mSelectedNameBuilder.append(selectFilter);
                    mSelectedCategory.setSelectCountAndCategory(length, "\u4e2a", "\u5206\u7c7b");
                    mSelectedCategory.setText(String.format(getResources().getString(R.string.selected_category_str), selectFilter));
                }
                String c2id = conditions.getC2id();
                // With no saved ids, mSelectedIdBuilder stays null, so confirming without tapping
                // a row returns no "category_id".
                if (c2id == null) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Rows are matched by id membership. For example, c2id "12,30" checks the rows
                    // whose id is "12" or "30" and adds them in list order, not saved order. Every
                    // other row is explicitly unchecked, so the flags reflect only the saved ids.
                    List<String> c2idList = Arrays.asList(c2id.split(","));
                    for (int i = 0; i < mCategoryList.size(); i++) {
                        if (c2idList.contains(mCategoryList.get(i).getCategory2id())) {
                            mCategoryList.get(i).setChecked(true);
                            mSelectedCategoryList.add(mCategoryList.get(i));
                        } else {
                            mCategoryList.get(i).setChecked(false);
                        }
                    }
                    // The saved id string is kept verbatim until the next tap rebuilds it from
                    // mSelectedCategoryList.
                    mSelectedIdBuilder = new StringBuilder();
                    mSelectedIdBuilder.append(c2id);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void initView() {
        FilterCategoryOnClickListener mOnClickListener = new FilterCategoryOnClickListener();
        mCategoryRecyclerView = (RecyclerView) findViewById(R.id.filter_category_rv);
        mSelectedCategory = (LinesMoreTextView) findViewById(R.id.selected_category);
        // Sets the empty label before any saved names are applied, so the label is filled even
        // when no conditions were passed.
        mSelectedCategory.setText(String.format(getResources().getString(R.string.selected_category_str), ""));
        View mConfirmGetCategoryDataView = findViewById(R.id.confirm_get_category_data);
        mConfirmGetCategoryDataView.setOnClickListener(mOnClickListener);
        View titleBack = findViewById(R.id.activity_goback);
        titleBack.setOnClickListener(mOnClickListener);
        ((TextView) findViewById(R.id.goods_filter_name)).setText("筛选分类");
    }

    private class FilterCategoryOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Confirm returns whatever the builders hold at that moment, from the saved conditions
            // or from the last tap.
            if (viewId == R.id.confirm_get_category_data) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (mSelectedNameBuilder != null) {
                    bundle.putString("category_name", mSelectedNameBuilder.toString());
                }
                if (mSelectedIdBuilder != null) {
                    bundle.putString("category_id", mSelectedIdBuilder.toString());
                }
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (viewId == R.id.activity_goback) {
                // Back finishes without setResult, so the caller receives Android's default
                // RESULT_CANCELED and no data.
                finish();
            }
        }
    }

    private class GoodsPoolCategoryRvAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(GoodsPoolFilterCategoryActivity.this).inflate(R.layout.item_goods_pool_filter_category, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            View line = itemView.findViewById(R.id.horizontal_line);
            // Recycled views keep the margins set on an earlier bind. Caching the layout's
            // original margins in the view tag on first bind lets other rows restore them after a
            // view was used for the last row.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
            if (line.getTag() == null) {
                line.setTag(new int[]{layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin});
            }
            int[] margins = (int[]) line.getTag();
            // The last row's divider has its margins zeroed so it spans the full width.
            if (position == mCategoryList.size() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
            }
            line.setLayoutParams(layoutParams);
            TextView filterCategoryName = (TextView) itemView.findViewById(R.id.filter_category_name);
            CheckBox filterCategoryChecked = (CheckBox) itemView.findViewById(R.id.filter_category_checked);
            filterCategoryName.setText(mCategoryList.get(position).getCategory2name());
            filterCategoryChecked.setChecked(mCategoryList.get(position).isChecked());
            // A fresh listener per bind captures the bound position, so the listener always
            // matches the row the view currently shows.
            itemView.setOnClickListener(new OnItemClickListener(position));
        }

        @Override
        public int getItemCount() {
            return mCategoryList.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class OnItemClickListener implements View.OnClickListener {

        /**
         * Fixed at bind time; this stays valid because mCategoryList is not reordered after
         * initData.
         */
        private int position;

        OnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            GetClothesFilter.Category checkedBean = mCategoryList.get(position);
            // 已选满5个时，不能再选中新的分类
            if (!checkedBean.isChecked() && mSelectedCategoryList.size() >= 5) {
                JzToast.makeText(GoodsPoolFilterCategoryActivity.this, "最多只能选择5项", JzToast.DELAY_1000).show();
            } else {
                if (checkedBean.isChecked()) {
                    checkedBean.setChecked(false);
                } else {
                    checkedBean.setChecked(true);
                }
                // The list follows the flag just flipped, keeping mSelectedCategoryList and the
                // checked flags in step.
                if (checkedBean.isChecked()) {
                    mSelectedCategoryList.add(checkedBean);
                } else {
                    mSelectedCategoryList.remove(checkedBean);
                }

                // 每次点击都刷新已选目录
                mSelectedNameBuilder = new StringBuilder();
                mSelectedIdBuilder = new StringBuilder();
                // The first item is written without a leading comma. For example, ticking A (id 3)
                // and then B (id 7) yields "A,B" and "3,7".
                for (int i = 0; i < mSelectedCategoryList.size(); i++) {
                    if (i == 0) {
                        mSelectedNameBuilder.append(mSelectedCategoryList.get(i).getCategory2name());
                        mSelectedIdBuilder.append(mSelectedCategoryList.get(i).getCategory2id());
                    } else {
                        mSelectedNameBuilder.append(",").append(mSelectedCategoryList.get(i).getCategory2name());
                        mSelectedIdBuilder.append(",").append(mSelectedCategoryList.get(i).getCategory2id());
                    }
                }
                // Count and label are refreshed from the rebuilt selection, replacing any count
                // derived from saved conditions.
                mSelectedCategory.setSelectCountAndCategory(mSelectedCategoryList.size(), "\u4e2a", "\u5206\u7c7b");
                mSelectedCategory.setText(String.format(getResources().getString(R.string.selected_category_str), mSelectedNameBuilder.toString()));
                // Only the tapped row is rebound, since no other row's checked state changed.
                mAdapter.notifyItemChanged(position);
            }
        }
    }
}
