/*
 * Binds up to 18 map-backed rows through SimpleAdapter and makes each row's ll_biItem_info area
 * open ProInfoActivity for that row's sku. The constructor keeps the data as list and puts the
 * current product's sku id into currentUrl, falling back to the activity's sku field. Each click
 * uses currentUrl to build the referral URL.
 */
package com.jd.wxsq.jzitem.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.fragment.ProFragment;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiItemSimpleAdapter extends SimpleAdapter {

    public Context mContext;
    public ArrayList<HashMap<String, Object>> list;
    
    String currentUrl = "";

    public BiItemSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to) {
        super(context, data, resource, from, to);
        mContext = context;
        try {
            // list is assigned before the fragment lookup, so a failed lookup still leaves it set.
            // getCount and the click handler both depend on it.
            list = ConvertUtil.uncheckedCast(data);
            ProFragment mProFragment = ConvertUtil.uncheckedCast(((ProInfoActivity) context).getFragmentByIndex(0));
            currentUrl = mProFragment.mProInfoBean.getSkuId();
        } catch (Exception e) {
            if (mContext instanceof ProInfoActivity) {
                currentUrl = ((ProInfoActivity) mContext).sku;
            }
        }
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_biItem_info);
        
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("38750.1.6");
                Intent intent = new Intent(mContext, ProInfoActivity.class);
                // Positions outside list send an empty sku. The "Sku" value is cast to String, so
                // it must be a String or null.
                if(position < list.size()) {
                    intent.putExtra("sku", (String)list.get(position).get("Sku"));    
                } else {
                    intent.putExtra("sku", "");
                }
                intent.putExtra("refURL",
                        "http://mall.example/app/item/style10/detail.shtml?sku=" + currentUrl
                                + "&ptag=38750.1.6&rec="+(currentUrl.length()<10?"902026":"630006"));
                mContext.startActivity(intent);
            }
           
        });
        
        return view;
    };
    
    @Override
    public int getCount() {
        // A null list gives 0 rows and 25 entries give 18, so SimpleAdapter only binds positions 0
        // to 17.
        return list == null ? 0:(list.size() > 18 ? 18:list.size());
        
    }

}
