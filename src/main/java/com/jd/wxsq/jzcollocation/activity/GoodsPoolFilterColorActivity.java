/*
 * Lets the user pick up to five colors from a list passed in the intent extras and hands the picks
 * back to the calling screen. onCreate finds the views, builds a table from color name to display
 * color, loads the colors into a RecyclerView, and then restores the earlier selection. That order
 * matters because each step reads fields that the step before it set. Tapping a row toggles that
 * color's checked flag, keeps mSelectedColorList in tap order, and rebuilds the comma-joined name
 * and id strings shown in the header. Confirming returns those strings with RESULT_OK, while going
 * back finishes without setting a result.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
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
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.http.GetClothesFilter;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.view.LinesMoreTextView;
import com.jd.wxsq.jzdal.bean.GoodsFilterConditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选商品-筛选颜色
 */
public class GoodsPoolFilterColorActivity extends JzBaseActivity implements View.OnClickListener {
    /**
     * 已选颜色的显示控件
     */
    private LinesMoreTextView mSelectedColor;
    /**
     * 颜色适配器
     */
    private GoodsPoolColorRvAdapter mAdapter;
    /**
     * 颜色的集合
     */
    private List<GetClothesFilter.FilterColor> mColorList;
    /**
     * 已经选择的颜色的集合
     */
    private List<GetClothesFilter.FilterColor> mSelectedColorList;
    /**
     *颜色与颜色值对应的map
     */
    private Map<String, Integer> mColorMap;
    /**
     * SelectedName的builder
     */
    private StringBuilder mSelectedNameBuilder;
    /**
     * SelectedId的builder
     */
    private StringBuilder mSelectedIdBuilder;
    /**
     *颜色筛选控件
     */
    private RecyclerView mColorFilerRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_pool_filter_category);
        // initView must come first because initData hands mColorFilerRecyclerView the adapter, and
        // initColor must come before initData because the loading loop reads mColorMap;
        // getHistoryConditions goes last because it needs mAdapter and the filled mColorList.
        initView();
        initColor();
        initData();//获取颜色数据
        getHistoryConditions();//从搭配页面传递过来的已筛选的数据


    }

    /**
     * 初始化颜色的map表
     */
    private void initColor() {
        // Keys are resource strings, so a color gets a swatch value only when its name equals one
        // of these strings exactly; the int values are what GradientDrawable.setColor later
        // receives as the fill color.
        mColorMap = new HashMap<>();
        Resources resources=getResources();
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_HONGSE),-17478);
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_BAISE),-1);
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_ZONGSE),-5267820);
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_LVSE),-4919326);
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_JINGSE),-2239833);
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_FENGSE),-271120);
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_HEISE),-8487298);
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_HUANGSE),-332390);
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_CENGSE),-10625);
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_LANSE),-2692105);
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_HUISE),-3355444);
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_YINSE),-1250325);
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_ZISE),-3424304);
        mColorMap.put(resources.getString(R.string.GOODS_POOL_FILTER_COLOR_LUOSE),-988717);

    }

    /**
     * 获取颜色数据,已经颜色色值相对应
     */
    public void initData() {
        // Any exception here, for example an intent with no extras, is printed and swallowed; if
        // it happens before the adapter is created, mAdapter stays null and getHistoryConditions
        // then does nothing.
        try {
            mSelectedColorList = new ArrayList<>();
            mColorList = new ArrayList<>();
            Bundle bundle = getIntent().getExtras();
            List<GetClothesFilter.FilterColor> list = bundle.getParcelableArrayList("FILTER_GROUP_COLOR");
            GetClothesFilter.FilterColor qita = null;
            if (list != null) {
                for (GetClothesFilter.FilterColor bean : list) {
                    // Names that are not in the table leave the bean's color value as it was; the
                    // row still binds, it just gets no fill color.
                    Integer colorValue=mColorMap.get(bean.getColorName());
                    if (colorValue!=null){
                        bean.setColorValue(mColorMap.get(bean.getColorName()));
                    }
                    // Entries with a null or empty name are dropped, and an entry named exactly
                    // "其他" is held back in qita instead of being added in its place.
                    if (null != bean.getColorName() && !"".equals(bean.getColorName())) {
                        if ("其他".equals(bean.getColorName())) {
                            qita = bean;
                        } else {
                            mColorList.add(bean);
                        }
                    } else {
                        // An entry with a null or empty name is skipped.
                        continue;
                    }
                }
            }
            // Appending the held entry after the loop puts it at the bottom of the list, whatever
            // its position in the incoming data.
            if (qita != null) {
                mColorList.add(qita);
            }

            //创建适配器
            mAdapter = new GoodsPoolColorRvAdapter();
            mColorFilerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mColorFilerRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * 从搭配页面传递过来的已筛选的数据
     */
    public void getHistoryConditions() {
        // Restores the selection that came in as a GoodsFilterConditions extra; with no adapter,
        // no extras or no conditions, the screen keeps the empty header that initView set.
        if (null != mAdapter) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                GoodsFilterConditions conditions = (GoodsFilterConditions) bundle.getSerializable("GOODS_POOL_CONDITIONS");
                if (null != conditions) {
                    String selectFilter = conditions.getSelectColor();
                    mSelectedNameBuilder = new StringBuilder();
                    if (null == selectFilter) {
                        mSelectedColor.setText(String.format(getResources().getString(R.string.selected_category_str), ""));
                    } else {
                        // The header count is the number of comma-separated pieces, so "a,b"
                        // counts 2; String.split drops trailing empty pieces, so "a,b," also
                        // counts 2.
                        mSelectedNameBuilder.append(selectFilter);
                        int length = selectFilter.split(",").length;
                        mSelectedColor.setSelectCountAndCategory(length, "个", "颜色");
                        mSelectedColor.setText(String.format(getResources().getString(R.string.selected_category_str), selectFilter));
                    }

                    // Names and ids are restored separately: the name builder comes from
                    // getSelectColor above, while the checked rows and mSelectedColorList come
                    // only from the id string below.
                    String colorId = conditions.getCoid();
                    if (colorId == null) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        //从搭配页面发过来的已经筛选的颜色的集合
                        for (int i = 0; i < mColorList.size(); i++) {
                            // With colorId "3,7", each row whose getColorId equals "3" or "7" is
                            // checked and added to mSelectedColorList, and every other row is
                            // unchecked; the id string is split again on each pass of the loop.
                            if (Arrays.asList(colorId.split(",")).contains(mColorList.get(i).getColorId())) {
                                mColorList.get(i).setChecked(true);
                                mSelectedColorList.add(mColorList.get(i));
                            } else {
                                mColorList.get(i).setChecked(false);
                            }
                        }
                        // Seeding the id builder means that confirming without tapping any row
                        // returns the same ids that came in.
                        mSelectedIdBuilder=new StringBuilder();
                        mSelectedIdBuilder.append(colorId);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    public void initView() {
        ((TextView) findViewById(R.id.goods_filter_name)).setText("筛选颜色");
        View titleBack = findViewById(R.id.activity_goback);
        View mConfirmGetColorDataView = findViewById(R.id.confirm_get_category_data);
        titleBack.setOnClickListener(this);
        mConfirmGetColorDataView.setOnClickListener(this);

        mSelectedColor = (LinesMoreTextView) findViewById(R.id.selected_category);
        // The header starts out as the format string filled with an empty selection until
        // getHistoryConditions or a tap replaces it.
        mSelectedColor.setText(String.format(getResources().getString(R.string.selected_category_str), ""));//初始数据为空

        mColorFilerRecyclerView = (RecyclerView) findViewById(R.id.filter_category_rv);

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.confirm_get_category_data) {
            Bundle bun = new Bundle();
            // A builder stays null until getHistoryConditions or the first row tap creates it, and
            // a null builder leaves its key out of the result, so the caller gets nothing under
            // "color_name" or "color_id".
            if (null != mSelectedNameBuilder) {
                bun.putString("color_name", mSelectedNameBuilder.toString());
            }
            if (null != mSelectedIdBuilder) {
                bun.putString("color_id", mSelectedIdBuilder.toString());
            }
            Intent intent = new Intent();
            intent.putExtras(bun);
            // The result Intent carries only this bundle; the caller reads the selection from the
            // extras keyed "color_name" and "color_id".
            setResult(RESULT_OK, intent);
            finish();
        } else if (i == R.id.activity_goback) {
            finish();
        }
    }

    /**
     * Binds each row of mColorList to a swatch, a name, a checkbox and a divider, reading the
     * shared list directly, so any change to the list must be followed by a notify call.
     */
    private class GoodsPoolColorRvAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflater = LayoutInflater.from(GoodsPoolFilterColorActivity.this).inflate(R.layout.item_goods_pool_filter_color, parent, false);
            return new ViewHolder(inflater);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View item = holder.itemView;
            View _line = item.findViewById(R.id.horizontal_line);
            View colorView=item.findViewById(R.id.filter_color_value);
            // mutate gives this view its own drawable state, so recoloring one swatch does not
            // change the other rows that share the same background resource; the background must
            // be a LayerDrawable whose first layer is a GradientDrawable, or the casts throw.
            LayerDrawable ad=(LayerDrawable)colorView.getBackground().mutate();
            //API 11 及以上才设置背景颜色
            if (Build.VERSION.SDK_INT >= 11){
                GradientDrawable sd =(GradientDrawable) ad.getDrawable(0);
                Integer colorValue = mColorMap.get(mColorList.get(position).getColorName());
                if (colorValue != null) {
                    sd.setColor(colorValue);
                }
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _line.getLayoutParams();
            // The first bind stores the divider's margins from the layout in its tag, so a
            // recycled view can get them back after it was used for the last row.
            if (_line.getTag() == null) {
                _line.setTag(new int[]{layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin});
            }
            // The last row's divider spans the full width with zero margins; if that view is later
            // recycled to position 0, the stored tag restores its original insets.
            if (position == mColorList.size() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                int[] margins = (int[]) _line.getTag();
                layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
            }
            _line.setLayoutParams(layoutParams);
            TextView name = (TextView) item.findViewById(R.id.filter_category_name);
            CheckBox checkBox = (CheckBox) item.findViewById(R.id.filter_category_checked);
            name.setText(mColorList.get(position).getColorName());
            checkBox.setChecked(mColorList.get(position).isChecked());
            // A new listener is made on each bind and captures the position at that moment; this
            // holds only because the list is never reordered or resized after loading.
            item.setOnClickListener(new OnItemClickListener(position));
        }

        @Override
        public int getItemCount() {
            return mColorList.size();
        }

    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Toggles one row, updates mSelectedColorList and the header text, and logs an analytics tag
     * when a color is checked.
     */
    private class OnItemClickListener implements View.OnClickListener {
        private int position;

        OnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            GetClothesFilter.FilterColor current = mColorList.get(position);
            // The limit applies only to adding: with five colors already selected, tapping an
            // unchecked row shows a toast and changes nothing, while checked rows can always be
            // unchecked.
            if (!current.isChecked() && mSelectedColorList.size() >= 5) {
                JzToast.makeText(GoodsPoolFilterColorActivity.this, "最多只能选择5项", JzToast.DELAY_1000).show();
            } else {
                if (current.isChecked()) {
                    current.setChecked(false);
                } else {
                    current.setChecked(true);
                    String name=current.getColorName();
                    Resources res=getResources();
                    // Each known color name logs its own tag when it is checked; names outside the
                    // table log nothing, and unchecking never logs.
                    if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_HONGSE).equals(name)){
                        PtagUtils.addPtag("7267.2.13",1);
                    }else if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_BAISE).equals(name)){
                        PtagUtils.addPtag("7267.2.14",1);
                    }else if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_ZONGSE).equals(name)){
                        PtagUtils.addPtag("7267.2.15",1);
                    }else if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_LVSE).equals(name)){
                        PtagUtils.addPtag("7267.2.16",1);
                    }else if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_JINGSE).equals(name)){
                        PtagUtils.addPtag("7267.2.17",1);
                    }else if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_FENGSE).equals(name)){
                        PtagUtils.addPtag("7267.2.18",1);
                    }else if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_HEISE).equals(name)){
                        PtagUtils.addPtag("7267.2.19",1);
                    }else if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_HUANGSE).equals(name)){
                        PtagUtils.addPtag("7267.2.20",1);
                    }else if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_CENGSE).equals(name)){
                        PtagUtils.addPtag("7267.2.21",1);
                    }else if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_LANSE).equals(name)){
                        PtagUtils.addPtag("7267.2.22",1);
                    }else if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_HUISE).equals(name)){
                        PtagUtils.addPtag("7267.2.23",1);
                    }else if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_YINSE).equals(name)){
                        PtagUtils.addPtag("7267.2.24",1);
                    }else if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_ZISE).equals(name)){
                        PtagUtils.addPtag("7267.2.25",1);
                    }else if (res.getString(R.string.GOODS_POOL_FILTER_COLOR_LUOSE).equals(name)){
                        PtagUtils.addPtag("7267.2.26",1);
                    }
                }
                // mSelectedColorList keeps tap order, so the strings built below follow the order
                // the user picked colors in, not the order of the rows.
                if (current.isChecked()) {
                    mSelectedColorList.add(current);
                } else {
                    mSelectedColorList.remove(current);
                }
                // Both strings are rebuilt from scratch on every toggle: with selections A (id 3)
                // and then B (id 7) they read "A,B" and "3,7", and unchecking A leaves "B" and
                // "7".
                mSelectedNameBuilder = new StringBuilder();
                mSelectedIdBuilder = new StringBuilder();
                for (int i = 0; i < mSelectedColorList.size(); i++) {
                    if (i == 0) {
                        mSelectedNameBuilder.append(mSelectedColorList.get(i).getColorName());
                        mSelectedIdBuilder.append(mSelectedColorList.get(i).getColorId());
                    } else {
                        mSelectedNameBuilder.append(",").append(mSelectedColorList.get(i).getColorName());
                        mSelectedIdBuilder.append(",").append(mSelectedColorList.get(i).getColorId());
                    }
                }
                mSelectedColor.setSelectCountAndCategory(mSelectedColorList.size(), "个", "颜色");
                mSelectedColor.setText(String.format(getResources().getString(R.string.selected_category_str), mSelectedNameBuilder.toString()));
                // Only the tapped row is rebound, which refreshes its checkbox; the other rows are
                // unchanged, because the header is a separate view.
                mAdapter.notifyItemChanged(position);
            }
        }
    }
}
