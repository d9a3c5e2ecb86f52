/*
 * Shows a full-screen popup grid of named values for one filter, marked by sortId, and lets the
 * user tick up to six. The ticked ids and names are posted in a SearchFilterComm event. The
 * selection lives in two index-aligned lists: mSendList holds ids and mSendNameList holds names,
 * and each add or remove changes both at the same index. initData splits both strings before the
 * adapter is built. Rows are counted by names, and each row's id is looked up by position.
 * mCboxMap caches bound checkboxes so that reset can untick them.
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

import com.jd.wxsq.event.SearchFilterComm;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzsearch.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommPopView extends PopupWindow {
    private ArrayList<String> mValueNameList = new ArrayList<>();
    private ArrayList<String> mValueIdList = new ArrayList<>();
    private Button mReset;
    private Button mConfirm;
    private GridView mGvView;
    private Activity mActivityConext;
    private ArrayList<String> mSendList = new ArrayList<>();
    private ArrayList<String> mSendNameList = new ArrayList<>();
    private HashMap<Integer, CheckBox> mCboxMap = new HashMap<>();

    /**
     * Passed unchanged, together with sortname, into the posted event.
     */
    private String sortId = "";
    private String sortname = "";

    /**
     * valueIds and valueNames are ';'-separated, index-aligned lists of ids and names. Both must
     * be non-null, and there must be at least as many ids as names.
     */
    public CommPopView(Activity activityContext,View view,String valueIds,String valueNames,String sortId,ArrayList<String> commList,String sortname,ArrayList<String> commNameList){
        super(view,0,0,true);
        this.mActivityConext = activityContext;
        this.sortId = sortId;
        this.sortname = sortname;
        // Null preselection lists are treated as empty. Removals below pair ids and names by
        // index, so a name is dropped together with its id only when the caller passed aligned
        // lists.
        if (commList != null){
            mSendList.addAll(commList);
        }
        if (commNameList != null){
            mSendNameList.addAll(commNameList);
        }
        mGvView = (GridView) view.findViewById(R.id.gv_view_comm);
        mReset = (Button) view.findViewById(R.id.reset_comm);
        mConfirm = (Button) view.findViewById(R.id.confirm_comm);
        LinearLayout ll_shadow = (LinearLayout) view.findViewById(R.id.ll_shadow_comm);
        // Tapping the shade closes the popup without posting any event.
        ll_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setProperty();
        initData(valueIds, valueNames);
        mReset.setOnClickListener(new ResetBtnLisenter());
        mConfirm.setOnClickListener(new ConfirmLisenter());
    }

    /**
     * 点击【重置】按钮
     */
    private class ResetBtnLisenter implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            PtagUtils.addPtag("7119.3.18");
            if (mCboxMap != null && mCboxMap.size() > 0){
                Iterator<Map.Entry<Integer, CheckBox>> cboxItor = mCboxMap.entrySet().iterator();
                while(cboxItor.hasNext()){
                    Map.Entry<Integer, CheckBox> entry = cboxItor.next();
                    CheckBox cb = entry.getValue();
                    // Unticking a box also fires its listener, which sets that position's checks
                    // entry to false.
                    cb.setChecked(false);
                }
                mCboxMap.clear();
            }
            // The send lists and all check states are cleared even when no checkbox was cached.
            mSendList.clear();
            mSendNameList.clear();
            // checks can still be true for rows that are not bound, so it is reset to false
            // everywhere, and notifyDataSetChanged rebinds the visible rows from the now empty
            // lists.
            CommAdapter adapter = (CommAdapter) mGvView.getAdapter();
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
            PtagUtils.addPtag("7119.3.17");
            SearchFilterComm commEvt = new SearchFilterComm();
            // Both lists are handed over as the popup's own lists, not copies.
            commEvt.commList = mSendList;
            commEvt.commNameList = mSendNameList;
            commEvt.sortId = sortId;
            commEvt.sortname = sortname;
            EventBus.getDefault().post(commEvt);
            dismiss();
        }
    }

    /**
     * 初始化数据
     */
    private void initData(String valueIds,String valueNames){
        // For example, "1;2;" splits into 1 and 2, since String.split drops trailing empty
        // strings. Values are kept without trimming.
        if (!"".equals(valueIds)){
            String[] mValueIdArray = valueIds.split(";");
            for (int i = 0; i < mValueIdArray.length; i++) {
                mValueIdList.add(mValueIdArray[i]);
            }
        }

        if (!"".equals(valueNames)){
            String[] mValueNameArr = valueNames.split(";");
            for (int i = 0; i < mValueNameArr.length; i++) {
                mValueNameList.add(mValueNameArr[i]);
            }
        }

        // Built last, because CommAdapter sizes checks from mValueNameList when it is constructed.
        CommAdapter vAdapter = new CommAdapter();
        mGvView.setAdapter(vAdapter);
    }

    /**
     * 设置弹框属性信息
     */
    private void setProperty(){
        setAnimationStyle(R.style.AnimationFade);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The popup covers the screen, and touches outside it dismiss it.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
    }

    /**
     * view适配器
     */
    private class CommAdapter extends BaseAdapter {
        /**
         * Keeps each position's tick across view recycling.
         */
        private boolean[] checks = new boolean[mValueNameList.size()];

        public CommAdapter() {
            for (int i = 0; i < checks.length; i++) {
                checks[i] = false;
            }
        }

        @Override
        public int getCount() {
            return mValueNameList.size();
        }

        @Override
        public Object getItem(int i) {
            // An out-of-range position returns null instead of throwing.
            if (i < mValueNameList.size()){
                return mValueNameList.get(i);
            }else{
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            BrandHolder holder;
            // A recycled row keeps its holder, so every field and listener below is set again for
            // the new position.
            if (convertView == null) {
                holder = new BrandHolder();
                convertView = mActivityConext.getLayoutInflater().inflate(R.layout.item_screen_brand, null);
                holder.mName = (TextView) convertView.findViewById(R.id.tv_brand);
                holder.mCB = (CheckBox) convertView.findViewById(R.id.cb_brand);
                holder.mPopView = (RelativeLayout) convertView.findViewById(R.id.screen_popview);
                convertView.setTag(holder);
            } else {
                holder = (BrandHolder) convertView.getTag();
            }

            holder.mName.setText(mValueNameList.get(position));
            // Rebound on every bind, so a recycled box never writes into the previous position's
            // flag. It is attached before the setChecked call below.
            holder.mCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    checks[position] = b;
                }
            });
            // 已选中的值默认选中
            final String valueId = mValueIdList.get(position);
            if (mSendList != null && mSendList.size( ) > 0){
                for (int i = 0; i< mSendList.size(); i++){
                    if (valueId.equals(mSendList.get(i))){
                        // A preselected row is forced to ticked on every bind until its id leaves
                        // mSendList.
                        checks[position] = true;
                        if (mCboxMap.get(position) == null){
                            mCboxMap.put(position,holder.mCB);
                        }
                        break;
                    }
                }
            }
            holder.mCB.setChecked(checks[position]);
            // Taps go to mPopView instead, where the limit and both send lists are handled.
            holder.mCB.setClickable(false);
            final BrandHolder holderRef = holder;
            holder.mPopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PtagUtils.addPtag("7119.3.9");
                    // The checkbox state, not checks, decides whether a tap adds or removes.
                    if (!holderRef.mCB.isChecked()){
                        // More than five in the send list means six are chosen, preselected rows
                        // included.
                        if (mSendList.size() > 5){
                            JzToast.makeText(mActivityConext,"最多选择6个",JzToast.DELAY_1000).show();
                            holderRef.mCB.setChecked(false);
                        }else {
                            // For example, with five ids chosen the check passes and this adds the
                            // sixth id and its name; the next tap on an unticked row is refused.
                            holderRef.mCB.setChecked(true);
                            mCboxMap.put(position,holderRef.mCB);
                            mSendList.add(valueId);
                            mSendNameList.add(mValueNameList.get(position));
                        }
                    }else{
                        holderRef.mCB.setChecked(false);
                        mCboxMap.remove(position);
                        // The name at the same index as the id is dropped, keeping the pairing.
                        int idx = mSendList.indexOf(valueId);
                        if (idx >= 0){
                            mSendList.remove(idx);
                            // Guards against a name list shorter than the id list, which unaligned
                            // preselection lists from the caller can produce.
                            if (idx < mSendNameList.size()){
                                mSendNameList.remove(idx);
                            }
                        }
                    }
                }
            });
            return convertView;
        }
    }


    /**
     * 条目
     */
    private class BrandHolder{
        public TextView mName;
        public CheckBox mCB;
        public RelativeLayout mPopView;
    }
}
