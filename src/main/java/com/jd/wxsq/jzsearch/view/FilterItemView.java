/*
 * Builds one expandable filter section. setFilterItem inflates a title row and a flow of
 * checkboxes from a FilterItemBean, and registers the view in a shared list of section views.
 * initView runs from every constructor and precomputes cell sizes from the screen width;
 * setFilterItem uses them when the bean gives no size. A tap on the title goes to a FilterUtils
 * show/hide listener that gets the same shared list, and checkbox changes go to a listener chosen
 * by the bean's type. setFilterItem must run before getSortName or getSortId, which read the
 * stored bean.
 */
package com.jd.wxsq.jzsearch.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.wxsq.frameworks.ui.FlowLayout;
import com.jd.wxsq.jzsearch.FilterCategoryActivity;
import com.jd.wxsq.jzsearch.R;
import com.jd.wxsq.jzsearch.bean.FilterItemBean;
import com.jd.wxsq.jzsearch.utils.FilterUtils;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;

public class FilterItemView extends LinearLayout {

    protected Context mContext;
    /**
     * Holds the item checkboxes and is limited to five rows in setFilterItem.
     */
    FlowLayout valueLayout;
    /**
     * One checkbox per bean item name, in the bean's order; getItemList and getCheckBoxList both
     * return this same list.
     */
    ArrayList<CheckBox> itemList = new ArrayList<CheckBox>();
    /**
     * Selected values and ids. This class never writes them itself; it only passes them to the
     * max-six listener and returns them through the getters.
     */
    ArrayList<String> selecetedValue = new ArrayList<String>();
    ArrayList<String> selecetedId = new ArrayList<String>();
    
    public RelativeLayout titleLayout;
    ImageView extendImageView;
    TextView titleName,titleContent;
    ScrollView scrollView;
    protected FilterItemBean filterItemBean;
    
    int one_five_cellWidth = 0;
    int one_third_cellWidth = 0;
    int cellHeight = 0;
    
    public FilterItemView(Context context) {
        super(context);
        initView(context);
    }

    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public FilterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    @TargetApi(21)
    public FilterItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
    
    public void initView(Context context) {
        mContext = context;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen width minus a 41dp margin, split into three columns. For example, with 1080
        // pixels and 41dp converting to 123 pixels, (1080-123)/3 = 319 with integer division.
        one_third_cellWidth = (dm.widthPixels-ConvertUtil.dp2px(context, 41))/3;
        // Five columns after a 63dp margin, used as the default checkbox width. If 63dp is 189
        // pixels on a 1080-pixel screen, 891/5 truncates to 178.
        one_five_cellWidth = (dm.widthPixels-ConvertUtil.dp2px(context, 63))/5;
        cellHeight = ConvertUtil.dp2px(context, 30);
    }
    
    public void setFilterItem(Activity activity,FilterItemBean filterItemBean,final ArrayList<View> filterItemViews) {
        try {
            // Registered before anything else, so the view stays in the shared list even if a
            // later step throws and the catch below leaves it half built.
            filterItemViews.add(this);
            ArrayList<String> selectedName = filterItemBean.getDefaultresultList();
            this.filterItemBean = filterItemBean;
            // Inflated with this view as root, so the layout's children attach here and the
            // findViewById calls below can find them.
            LayoutInflater.from(activity).inflate(R.layout.view_filter_item, this);
            extendImageView = (ImageView) findViewById(R.id.img_extend);
            valueLayout = (FlowLayout) findViewById(R.id.fl_content);
            titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
            
            titleName = (TextView) findViewById(R.id.tv_name);
            titleContent = (TextView) findViewById(R.id.tv_content);
            titleName.setText(filterItemBean.getSortname());
            titleContent.setText(filterItemBean.getDefaultresult());

            // Only FilterCategoryActivity passes the extra 0 and the bean's shouldDisplayContent
            // flag to the show/hide listener.
            if(activity instanceof FilterCategoryActivity) {
                titleLayout.setOnClickListener(new FilterUtils.hideShowOnClickListener(activity, filterItemBean.getPtag(),
                        filterItemBean.getScrollView(), valueLayout, filterItemViews, extendImageView, 0, filterItemBean.getShouldDisplayContent()));
            }else{
                titleLayout.setOnClickListener(new FilterUtils.hideShowOnClickListener(activity, filterItemBean.getPtag(),
                        filterItemBean.getScrollView(), valueLayout, filterItemViews, extendImageView));
            }
            
            CompoundButton.OnCheckedChangeListener clickListener = null;
            //如果是品类筛选，选中时筛选输入框中的文字发生改变
            if(filterItemBean.getType()==FilterItemBean.TYPE_CATEGORY) {
                clickListener = new FilterUtils.selectCateListener(activity,titleContent,filterItemViews,filterItemBean);
            }else if(filterItemBean.getType()==FilterItemBean.TYPE_BRAND){
                // Brand boxes get no change listener, so toggling them updates nothing in this
                // view.
                clickListener = null;
            }else{
                clickListener = new FilterUtils.selectMaxSixListener(activity,titleContent,itemList,selecetedValue,selecetedId,filterItemBean);
            }

            for (String name : filterItemBean.getItemname()) {
                // A bean cell width or height of 0 falls back to the computed defaults. A box
                // starts checked when its name is in the default result list.
                itemList.add(FilterUtils.createCheckBox(activity,filterItemBean.getCellWidth()==0 ? one_five_cellWidth:filterItemBean.getCellWidth(),filterItemBean.getCellHeight() ==0 ? cellHeight:filterItemBean.getCellHeight(), name,selectedName.contains(name),clickListener));
            }
            valueLayout.setMaxRowCount(5);
            for (CheckBox cb : itemList) {
                valueLayout.addView(cb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public String getSortName() {
        return filterItemBean.getSortname();
    }

    public ArrayList<String> getSelectedValue() {
        return selecetedValue;
    }

    public ArrayList<CheckBox> getItemList() {
        return itemList;
    }

    public ArrayList<String> getSelecetedId() {
        return selecetedId;
    }

    public String getSortId() {
        return filterItemBean.getSortid();
    }
    
    public ArrayList<CheckBox> getCheckBoxList() {
        return itemList;
    }

}
