/*
 * Shows a product's detail images and size tables in one scrolling list. initView inflates the
 * main layout plus a size-table view and a BI view that start without a parent, and initData marks
 * the fragment ready. getImgUrl fetches an HTML description, and InfoActionListener pulls image
 * addresses out of it; for a mobile request it builds the RecyclerView adapter with the size view
 * as its header. SizeHandler calls initSize once the host ProInfoActivity has size data, and
 * initSize fills only the tables whose data is present. The activity fields and the fragment's
 * view fields are shared between these steps, so initView must run before either callback.
 */
package com.jd.wxsq.jzitem.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jzitem.http.InfoAction;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.adapter.InfoImgRecyclerAdapter;
import com.jd.wxsq.jzitem.adapter.SizeRecommendAdapter;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jzui.FixHeaderTable.TableFixHeaders;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商品信息
 */
public class InfoFragment extends JzBaseFragment {
    /**
     * Image addresses taken from the latest successful response. The list is cleared and refilled
     * each time, and the same list object is passed to the adapter built for the mobile case.
     */
    public ArrayList<String> imgUrl = new ArrayList<String>();
    public InfoImgRecyclerAdapter mAdapter;
    public LinearLayoutManager mLinearLayoutManager;
    /**
     * Set only by initData. initSize returns without doing anything while this is false.
     */
    public Boolean isInit = false;
    public Boolean isSizeInit = false;
    public View sizeView;
    public LinearLayout mSizeLayout;
    public LinearLayout mSizeTryLayout;
    public LinearLayout mSizeCompareLayout;
    public TableFixHeaders tableFixHeaders;
    public TableFixHeaders tableFixHeaders2;
    public TableFixHeaders tableFixHeaders3;
    public View biView;//商品BI
    public LinearLayout mBIContainer;
    public GridLayout mBiGridLayout;
    public RecyclerView imgRecyclerview;

    public InfoFragment() {
        super();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, null);
        // The size and BI views are inflated without a parent, so they appear only once they are
        // added somewhere; onSuccess adds sizeView as the list header.
        sizeView = inflater.inflate(R.layout.info_size, null);
        mSizeLayout = (LinearLayout) sizeView.findViewById(R.id.ll_size);
        mSizeTryLayout = (LinearLayout) sizeView.findViewById(R.id.ll_shichuan);
        mSizeCompareLayout = (LinearLayout) sizeView.findViewById(R.id.ll_duizhao);
        // The field numbers do not follow the layout order: the recommend table is
        // tableFixHeaders, the try-on table is tableFixHeaders3, and the compare table is
        // tableFixHeaders2. initSize relies on this same mapping.
        tableFixHeaders = (TableFixHeaders) sizeView.findViewById(R.id.tuijian_table);
        tableFixHeaders3 = (TableFixHeaders) sizeView.findViewById(R.id.shichuan_table);
        tableFixHeaders2 = (TableFixHeaders) sizeView.findViewById(R.id.duizhao_table);

        biView = inflater.inflate(R.layout.info_bi, null);
        mBIContainer = (LinearLayout) biView.findViewById(R.id.bi_layout);
        mBiGridLayout = (GridLayout) biView.findViewById(R.id.BI_gridlayout);

        // Stays hidden until a mobile response makes it visible and gives it a layout manager and
        // an adapter.
        imgRecyclerview = (RecyclerView) view.findViewById(R.id.info_img_listview);
        imgRecyclerview.setVisibility(View.GONE);
        imgRecyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        return view;
    }

    @Override
    public void initData() {

        // Unlocks initSize. Size messages that arrive before this point are dropped rather than
        // queued.
        isInit = true;

    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 请求图片Url
     */
    public void getImgUrl(String sku, String description, Boolean isMobile) {
        // skuId is set only for the mobile request, while the description is always sent as k.
        InfoAction.Req reqVo = new InfoAction.Req();
        if (isMobile) {
            reqVo.skuId = sku;
        }
        reqVo.k = description;

        // The response is handled later by InfoActionListener, which keeps the same three
        // arguments because onSuccess needs them to build the adapter.
        HttpString.get(this.mActivityContext, "http://info.example/service/info.action", reqVo, "", new InfoActionListener(sku, description, isMobile));
    }

    public class InfoActionListener extends HttpListener<InfoAction.Req, String> {

        String mSku;
        String mDescription;
        Boolean mIsMobile;

        public InfoActionListener(String sku, String description, Boolean isMobile) {
            mSku = sku;
            mDescription = description;
            mIsMobile = isMobile;
        }

        @Override
        public void onSuccess(String url, InfoAction.Req reqVo, String respVo) {
            try {
                // Lazily captures the text between src=" and the next quote without including
                // either. For src="//a.360buyimg.com/x.jpg" the match is //a.360buyimg.com/x.jpg.
                String regex = "((?<=src=\")[\\w\\W]*?(?=(\"))" +
                        ")";    //正则
                Pattern p = Pattern.compile(regex);    //建立正则对象
                // Clearing first stops a repeated request from piling up image addresses from
                // earlier responses.
                imgUrl.clear();
                Matcher m = p.matcher(respVo);
                while (m.find()) {
                    if (m.group().contains("360buyimg")) {
                        if (m.group().startsWith("//"))
                            if (m.group().contains(".webp"))
                                imgUrl.add("http:" + m.group());
                            else
                                imgUrl.add("http:" + m.group() + "!q80.jpg.webp");
                        else if (m.group().contains(".webp"))
                            imgUrl.add(m.group());
                        else
                            imgUrl.add(m.group() + "!q80.jpg.webp");
                    }

                }

                if (mIsMobile) {
                    try {
                        imgRecyclerview.setVisibility(View.VISIBLE);
                        // The larger extra layout space makes the manager lay out rows beyond the
                        // visible area ahead of scrolling.
                        mLinearLayoutManager = new LinearLayoutManager(mActivityContext) {
                            @Override
                            protected int getExtraLayoutSpace(RecyclerView.State state) {
                                return 1200;
                            }
                        };
                        imgRecyclerview.setLayoutManager(mLinearLayoutManager);
                        imgRecyclerview.setItemAnimator(new DefaultItemAnimator());
                        mAdapter = new InfoImgRecyclerAdapter(mActivityContext, imgUrl, mSku, mDescription);
                        // This cast requires the host to be a ProInfoActivity. Any exception in
                        // this setup falls into the catch below and is only logged, which can
                        // leave the list visible but without an adapter.
                        mAdapter.setBiItemBeanList(((ProInfoActivity) mActivityContext).mBiItemBeanList);
                        mAdapter.addHeader(sizeView);
                        imgRecyclerview.setAdapter(mAdapter);
                    } catch (Exception e) {
                        LogUtils.e("~~mActivityContext为空 getImgUrl");
                    }
                } else {
                    // A non-mobile response only switches an adapter built by an earlier mobile
                    // response. If no adapter exists yet, nothing is shown.
                    if (mAdapter != null) {
                        mAdapter.setIsMobile(false);
                        mAdapter.notifyDataSetChanged();
                        mLinearLayoutManager.scrollToPosition(0);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String url, InfoAction.Req reqVo, Exception e) {
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. A message with what == 1
     * runs initSize if the fragment still exists, and every other message is ignored.
     */
    public static class SizeHandler extends Handler {

        WeakReference<InfoFragment> mInfoFragment;

        public SizeHandler(InfoFragment fragment) {
            mInfoFragment = new WeakReference<InfoFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            InfoFragment infoFragment = mInfoFragment.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (infoFragment != null) {
                        infoFragment.initSize();
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 获取尺码信息
     */
    public void initSize() {
        // Each of the three tables is shown and given an adapter only when its bean on the
        // activity is non-null and has a non-zero count. Otherwise its section keeps the
        // visibility it has in the layout.
        if (isInit) {

            //推荐
            if (((ProInfoActivity) mActivityContext).sizeRecommendBean != null && ((ProInfoActivity) mActivityContext).sizeRecommendBean.getCount() != 0) {
                mSizeLayout.setVisibility(View.VISIBLE);
                tableFixHeaders.setAdapter(new SizeRecommendAdapter(mActivityContext, ((ProInfoActivity) mActivityContext).sizeRecommendBean));
            }
            //对照
            if (((ProInfoActivity) mActivityContext).sizeCompareBean != null && ((ProInfoActivity) mActivityContext).sizeCompareBean.getCount() != 0) {
                mSizeCompareLayout.setVisibility(View.VISIBLE);
                tableFixHeaders2.setAdapter(new SizeRecommendAdapter(mActivityContext, ((ProInfoActivity) mActivityContext).sizeCompareBean));
            }
            //试穿
            if (((ProInfoActivity) mActivityContext).sizeTryBean != null && ((ProInfoActivity) mActivityContext).sizeTryBean.getCount() != 0) {
                mSizeTryLayout.setVisibility(View.VISIBLE);
                tableFixHeaders3.setAdapter(new SizeRecommendAdapter(mActivityContext, ((ProInfoActivity) mActivityContext).sizeTryBean));
            }
        }
    }

}
