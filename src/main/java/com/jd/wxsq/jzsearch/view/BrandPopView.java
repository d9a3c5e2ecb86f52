/*
 * Shows a full-screen popup grid of brand names, lets the user tick up to six, and posts the
 * ticked names on the event bus. The constructor copies the preselection into mSendList. initData
 * then splits the brand string and attaches the adapter, whose checks array is sized from the name
 * list at that moment. Each row tap updates mSendList, the checks array and mCboxMap, which caches
 * bound checkboxes so that reset can untick them. Confirm sends mSendList in a SearchFilterBrand
 * event and dismisses the popup.
 */
package com.jd.wxsq.jzsearch.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.event.SearchFilterBrand;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzsearch.R;
import com.jd.wxsq.jzsearch.bean.BrandInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BrandPopView extends PopupWindow{
    private GridView mGvBrand;
    private ArrayList<String> mBrandList = new ArrayList<>();
    private Activity mActivityConext;
    private Button mReset;
    private Button mConfirm;
    /**
     * Holds the current selection. Entries are matched against brand names with equals, so
     * preselected values must equal the trimmed names.
     */
    private ArrayList<String> mSendList = new ArrayList<>();
    /**
     * Maps a grid position to the CheckBox last bound there; reset uses it to untick the visible
     * boxes.
     */
    private HashMap<Integer, CheckBox> mCboxMap = new HashMap<>();
    public BrandPopView(Activity activityContext,View view,BrandInfoBean brandInfoBean, ArrayList<String> brandIdList){
        // The zero size is replaced by MATCH_PARENT in setProperty; true makes the window
        // focusable.
        super(view,0,0,true);
        this.mActivityConext = activityContext;
        // Copied, so ticks and resets leave the caller's list untouched. brandIdList must not be
        // null.
        mSendList.addAll(brandIdList);
        mGvBrand = (GridView) view.findViewById(R.id.gv_brand);
        mReset = (Button) view.findViewById(R.id.btn_reset);
        mConfirm = (Button) view.findViewById(R.id.btn_confirm);
        LinearLayout ll_shadow = (LinearLayout) view.findViewById(R.id.ll_shadow_brand);
        // Tapping the shade closes the popup without posting any event.
        ll_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setProperty();
        initData(brandInfoBean);
        mReset.setOnClickListener(new ResetBtnLisenter());
        mConfirm.setOnClickListener(new ConfirmLisenter());
    }

    /**
     * 点击【重置】按钮
     */
    private class ResetBtnLisenter implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            PtagUtils.addPtag("7119.3.14");
            if (mCboxMap != null && mCboxMap.size() > 0){
                Iterator<Map.Entry<Integer, CheckBox>> cboxItor = mCboxMap.entrySet().iterator();
                while(cboxItor.hasNext()){
                    Map.Entry<Integer, CheckBox> entry = cboxItor.next();
                    CheckBox cb = entry.getValue();
                    // Unticking a box also fires its listener, which sets that position's checks
                    // entry to false.
                    cb.setChecked(false);
                }
            }
            mCboxMap.clear();
            mSendList.clear();
            // checks can still be true for rows that are not bound, so the whole array is set to
            // false and notifyDataSetChanged rebinds the visible rows from the empty selection.
            BrandAdapter adapter = (BrandAdapter) mGvBrand.getAdapter();
            Arrays.fill(adapter.checks, false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击【确定】按钮
     */
    private class ConfirmLisenter implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            PtagUtils.addPtag("7119.3.13");
            SearchFilterBrand brandEvt = new SearchFilterBrand();
            // The event carries this popup's list itself, not a copy.
            brandEvt.brandList = mSendList;
            EventBus.getDefault().post(brandEvt);
            dismiss();
        }
    }

    /**
     * 设置弹框属性信息
     */
    private void setProperty(){
        setAnimationStyle(R.style.AnimationFade);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
    }

    /**
     * 初始化数据
     */
    private void initData(BrandInfoBean brandInfoBean){
        // getValue() must not be null, and an empty string leaves the grid empty. For example, "A;
        // B;C" becomes A, B and C.
        if (!"".equals(brandInfoBean.getValue())){
            String[] mBrandArray = brandInfoBean.getValue().split(";");
            for (int i = 0; i < mBrandArray.length; i++) {
                // Only the first 100 names, at indexes 0 to 99, are kept.
                if (i == 100) break;
                mBrandList.add(mBrandArray[i].trim());
            }
        }

        // Created only after mBrandList is filled, because the adapter sizes checks from its
        // length at construction.
        BrandAdapter brandAdapter = new BrandAdapter();
        mGvBrand.setAdapter(brandAdapter);
    }

    /**
     * 品牌适配器
     */
    private class BrandAdapter extends BaseAdapter {

        /**
         * One flag per position. It outlives recycled row views, so it holds the tick state rather
         * than the CheckBox.
         */
        private boolean[] checks = new boolean[mBrandList.size()];

        public BrandAdapter() {
            for (int i = 0; i < checks.length; i++) {
                checks[i] = false;
            }
        }

        @Override
        public int getCount() {
            return mBrandList.size();
        }

        @Override
        public Object getItem(int i) {
            return mBrandList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            BrandHolder holder;
            // A recycled row keeps its holder, so every field and listener below must be set again
            // for the new position.
            if (convertView == null) {
                holder = new BrandHolder();
                convertView = mActivityConext.getLayoutInflater().inflate(R.layout.item_screen_brand, null);
                holder.mBrandName = (TextView) convertView.findViewById(R.id.tv_brand);
                holder.mCB = (CheckBox) convertView.findViewById(R.id.cb_brand);
                holder.mPopView = (RelativeLayout) convertView.findViewById(R.id.screen_popview);
                convertView.setTag(holder);
            } else {
                holder = (BrandHolder) convertView.getTag();
            }

            holder.mBrandName.setText(mBrandList.get(position));
            // Replaced on every bind, so a recycled box writes to the current position's flag
            // rather than the previous one. It is attached before the setChecked call below, which
            // also goes through it.
            holder.mCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    checks[position] = b;
                }
            });

            // 如果选中默认选中品牌
            if (mSendList != null && mSendList.size( ) > 0){
                // A preselected row is forced to checked on every bind until its name leaves
                // mSendList.
                for (int i = 0; i< mSendList.size(); i++){
                    if (mBrandList.get(position).equals(mSendList.get(i))){
                        checks[position] = true;
                        if (mCboxMap.get(position) == null){
                            mCboxMap.put(position,holder.mCB);
                        }
                        break;
                    }
                }
            }
            holder.mCB.setChecked(checks[position]);
            // Not clickable, so taps reach the row's mPopView listener, which enforces the
            // six-item limit.
            holder.mCB.setClickable(false);
            final BrandHolder holderRef = holder;
            holder.mPopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PtagUtils.addPtag("7119.3.3");
                    //  限制选中数量为6
                    if (!holderRef.mCB.isChecked()){
                        // More than five in mSendList means six are already chosen, including
                        // preselected brands whose rows have not been bound.
                        if (mSendList.size() > 5){
                            JzToast.makeText(mActivityConext,"最多选择6个",JzToast.DELAY_1000).show();
                            holderRef.mCB.setChecked(false);
                        }else {
                            // For example, with five names chosen the size check passes and this
                            // adds the sixth; the next tap on an unticked row is refused.
                            holderRef.mCB.setChecked(true);
                            mCboxMap.put(position,holderRef.mCB);
                            mSendList.add(mBrandList.get(position));
                        }
                    }else{
                        holderRef.mCB.setChecked(false);
                        mCboxMap.remove(position);
                        // Removal is by value and drops the first equal name.
                        mSendList.remove(mBrandList.get(position));
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * 品牌条目
     */
    private class BrandHolder{
        public TextView mBrandName;
        public CheckBox mCB;
        public RelativeLayout mPopView;
    }

}
