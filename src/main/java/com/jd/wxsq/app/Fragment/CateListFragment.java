/*
 * Loads the list of category areas over HTTP, shows their names in a ListView and posts the chosen
 * area through EventBus to subscribers of KeywordAreas, such as CateDetailFragment. The response
 * fills two structures: classify keeps row order and mDataEvent gives lookup by name. mSelectedPos
 * drives the highlight color. Once the adapter is set, a posted click on row 0 selects the first
 * area automatically.
 */
package com.jd.wxsq.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.bean.CategoryEvent;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CateListFragment extends JzBaseFragment {
    private ListView mCateList;
    private ArrayList<String> classify = new ArrayList<>();
    /**
     * Keyed by area name, so two areas with the same name both resolve to the last one received.
     */
    private HashMap<String, CategoryEvent.KeywordAreas> mDataEvent = new HashMap<>();
    /**
     * -1 means no row is highlighted yet.
     */
    private int mSelectedPos = -1;
    /**
     * 初始化界面
     */
    @Override
    public View initView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catelist, container, false);
        mCateList = (ListView) view.findViewById(R.id.lv_cate);
        mCateList.setOnItemClickListener(new CateOnItemClick());
        return view;
    }

    @Override
    public void initData() {
        CategoryEvent.Req req = new CategoryEvent.Req();
        // A fresh random t value on each call makes each request's parameters differ.
        req.t    =  String.valueOf(Math.random());
        int  gender = SharedPreferenceUtils.getInt(getContext(), "chosen_gender", 0);
        String url = null;
        // Gender 0, the default when nothing is stored, picks the first source; any other value
        // picks the second.
        if(gender  ==  0) {
            url  = "https://wq.360buyimg.com/data/coss/keyword/project/mpj232.jsonp";
        }else{
            url = "https://wq.360buyimg.com/data/coss/keyword/project/mpj844.jsonp";
        }
        HttpJson.get(mActivityContext, url, req, "", new RequestPPmsCallBack());
    }

    private class RequestPPmsCallBack extends HttpListener<CategoryEvent.Req, CategoryEvent.Resp> {

        @Override
        public void onSuccess(String url, CategoryEvent.Req req, CategoryEvent.Resp resp) {
            // Appends to both structures, keeping the response order for the rows.
            for (int i = 0; i < resp.keywordAreas.size(); i++) {
                classify.add(resp.keywordAreas.get(i).areaName);
                mDataEvent.put(resp.keywordAreas.get(i).areaName, resp.keywordAreas.get(i));
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivityContext, R.layout.item_categorytxt, classify) {
                @Override
                public View getView(int pos, View convertView, ViewGroup parent) {
                    TextView tv = (TextView) super.getView(pos, convertView, parent);
                    // Recolors from mSelectedPos on every bind, so rows reused while scrolling
                    // show the right highlight.
                    tv.setTextColor(mActivityContext.getResources().getColor(pos == mSelectedPos ? R.color.redE11644 : R.color.fontBody666666));
                    return tv;
                }
            };
            mCateList.setAdapter(arrayAdapter);
            // Posted so the click runs after the list has laid out its rows, which the click
            // handler recolors.
            mCateList.post(new Runnable() {
                @Override
                public void run() {
                    mCateList.performItemClick(mCateList, 0, 0);
                }
            });

        }

        /**
         * Failures are ignored, which leaves the list empty.
         */
        @Override
        public void onFailure(String url, CategoryEvent.Req req, Exception e) {

        }
    }

    private class CateOnItemClick implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            CategoryEvent.KeywordAreas keywordAreas = mDataEvent.get(classify.get(position));
            EventBus.getDefault().post(keywordAreas);
            mSelectedPos = position;

            // getChildAt indexes only the rows on screen, so i plus the first visible position
            // gives the adapter position. The loop stops at the first index with no child view.
            for (int i = 0; i < adapterView.getCount(); i++) {
                TextView v = (TextView) adapterView.getChildAt(i);
                if (v == null) return;
                //设置字体颜色
                if (position == i + adapterView.getFirstVisiblePosition()) {
                    v.setTextColor(mActivityContext.getResources().getColor(R.color.redE11644));
                } else {
                    v.setTextColor(mActivityContext.getResources().getColor(R.color.fontBody666666));
                }
            }
        }
    }

    /**
     * Never consumes the back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
