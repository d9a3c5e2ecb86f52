package com.jd.wxsq.jzitem.fragment;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.commonbusiness.http.PpmsItemPromptionUrl;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.adapter.DaPeiAdapter;
import com.jd.wxsq.jzitem.bean.DaPeiItemBean;
import com.jd.wxsq.jzitem.bean.GiftBean;
import com.jd.wxsq.jzitem.bean.ProInfoBean;
import com.jd.wxsq.jzitem.http.View2;
import com.jd.wxsq.jzitem.listener.JzOnPageChangeListener;
import com.jd.wxsq.jzitem.utils.NoDoubleClickListener;
import com.jd.wxsq.jzitem.utils.ProContants;
import com.jd.wxsq.jzitem.utils.ProUtils;
import com.jd.wxsq.jzitem.view.SalePopupWindow;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class ProFragment extends JzBaseFragment {

    private RelativeLayout mRoot;
    private TextView mPrice, mFTitle;

    public TextView mBuyTextView,mAddShoppingCart;

    private LayoutInflater mLayoutInflater;

    private LinearLayout mTipsBox_DaPei;  // 搭配区域白点
    private ViewPager dapeiViewPager;   //搭配区域翻页控件
    private  FrameLayout  dapeiViewPagerContainer;
    private RelativeLayout mSaleRl;
    public LinearLayout mPromotionLinearLayout;
    public ProInfoBean mProInfoBean;
    ArrayList<Map<String, Object>> mPromotionDataList = new ArrayList<Map<String, Object>>();
    private Animation mScalInAnimation1;
    private LinearLayout mBottomDenyTips;


    // 促销弹窗关闭时还原背景动画
    private class OnPopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            mRoot.startAnimation(mScalOutAnimation);
        }
    }

    /**
     * 获取搭配推荐
     */
    public void getDaPei(String dapeiid) {


        StringBuilder url = new StringBuilder();
        url.append("http://shop.example/bases/recommend/recommend?callback=asd&page=1&pagesize=10");


        if( ((ProInfoActivity)mActivityContext).dapeiid == null || ((ProInfoActivity)mActivityContext).dapeiid.isEmpty() ){
            url.append("&scene=1&skuid=");
            url.append(mProInfoBean.getSkuId());
        }else {
            url.append("&did=");
            url.append(dapeiid);
        }

        url.append(UserDao.getAntiXssToken());

        OkHttpUtil.get(mActivityContext, url.toString(), new OkHttpUtil.GetJsonListener() {

            @Override
            public void onSuccess(JSONObject json) {
                ArrayList<DaPeiItemBean> daPeiItemBeans = new ArrayList<DaPeiItemBean>();

                try {
                    if(json.getString("errCode").equals("0")){
                        JSONArray dapeiArray = json.getJSONArray("recommend_dapei");
                        for (int i = 0; i < dapeiArray.length(); i++) {
                            DaPeiItemBean item = new DaPeiItemBean();
                            item.setDapei_id(((JSONObject) dapeiArray.get(i)).getString("dapei_id"));
                            item.setTitle(((JSONObject) dapeiArray.get(i)).getString("title"));
                            item.setMainlogo(((JSONObject) dapeiArray.get(i)).getString("mainlogo"));
                            item.setDesc(((JSONObject) dapeiArray.get(i)).getString("desc"));
                            item.setPrice(((JSONObject) dapeiArray.get(i)).getString("price"));
                            if(!((JSONObject) dapeiArray.get(i)).getString("price").equals("0")){
                                daPeiItemBeans.add(item);
                            }
                        }

                        if (daPeiItemBeans.size() == 0) {

                            dapeiViewPagerContainer.setVisibility(View.GONE);
                            LogUtils.d("~~~~搭配为空，隐藏搭配推荐" + json.toString());
                        } else {
                            dapeiViewPager.setAdapter(new DaPeiAdapter(mActivityContext, daPeiItemBeans));
                            dapeiViewPager.addOnPageChangeListener(new JzOnPageChangeListener(mActivityContext, (daPeiItemBeans.size()+1) / 2, dapeiViewPager,
                                    mTipsBox_DaPei));

                            dapeiViewPagerContainer.setVisibility(View.VISIBLE);

                        }
                    }

                } catch (Exception e) {
                    dapeiViewPagerContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                dapeiViewPagerContainer.setVisibility(View.GONE);
            }

        });

    }


    public void initPromotion(View2.Promov2 promov2) {
        //促销信息
        ArrayList<LinkedTreeMap<String,String>> pis = promov2.pis;
        mPromotionDataList.clear();

        for (Map<String ,String > promo : pis) {
            for (Map.Entry<String, String> entry : promo.entrySet()){
                HashMap<String, Object> map = new HashMap<String, Object>();
                int type = ProUtils.toInt(entry.getKey());

                if (ProUtils.getPromotionType(type).length() < 1) {
                    break;
                }
                try {
                    String pid = promo.get("pid").split("_")[0];//取第0位
                    String adurl = "";//活动url

                    if (PpmsItemPromptionUrl.PromotionUrlMap.containsKey(pid)) {
                        adurl = PpmsItemPromptionUrl.PromotionUrlMap.get(pid);
                    } else {
                        if (ProUtils.replaceAdURL(promo.get("adurl")).length() > 0) {
                            adurl = ProUtils.replaceAdURL(promo.get("adurl"));
                        }
                    }

                    if (type == 1) {//会员价
                        map.put("Name", ProUtils.getPromotionType(type));
                        String temp = promo.get(entry.getKey());
                        int level = ConvertUtil.toInt(temp.split("!@@!")[0].split("\\.")[0]);
                        String content;
                        if (promo.containsKey("etg") && promo.get("etg").contains("16")) {//新人专享
                            map.put("Name","新人专享");
                            if (ProUtils.getUserLevel(promov2.jl).equals("注册用户") && promov2.hit.equals("1")){
                                content = "您可享受新用户专享价：￥";
                                content += temp.split("!@@!")[1] + "元 ";
                                if (temp.split("!@@!").length > 2) {
                                    content = content + temp.split("!@@!")[2];
                                }
                            }else {
                                if (UserDao.getLoginWid() == 0) {//无WID
                                    content = "请登录确认是否享受新人专享价";
                                }else {
                                    break;
                                }
                            }
                        } else {
                            if (promov2.hit.equals("1")) {//命中
                                if (level >= 1000 && level <= 6000) {
                                    content = "您享受店铺VIP价：￥";
                                } else if (level >= 6000 && level <= 7000) {
                                    content = "您是商城会员Plus，享受会员价：￥";
                                } else {
                                    content = "您享受" + ProUtils.getUserLevel(level) + "会员价：￥";
                                }

                            } else {
                                if (level >= 1000 && level <= 6000) {//未命中
                                    content = "成为店铺VIP，可享受优惠价：￥";
                                } else if (level >= 6000 && level <= 7000) {
                                    content = "成为商城会员Plus，可享受会员价：￥";
                                } else {
                                    content = "成为" + ProUtils.getUserLevel(level) + "，可享受会员价：￥";
                                }
                            }
                            content = content + temp.split("!@@!")[1] + "元 ";
                            if (temp.split("!@@!").length > 2) {
                                content += temp.split("!@@!")[2];
                            }
                        }
                        map.put("Content", content);
                        map.put("Active", adurl);
                        mPromotionDataList.add(map);

                    } else if (type == 10) {//赠品
                        ArrayList<GiftBean> gifts = new ArrayList<GiftBean>();
                        JSONArray giftJson = new JSONArray(promo.get(entry.getKey()));
                        for (int i = 0; i < giftJson.length(); i++) {//遍历giftJson
                            GiftBean gift = new GiftBean();
                            gift.setName(((JSONObject) giftJson.get(i)).getString("nm"));
                            gift.setHref(((JSONObject) giftJson.get(i)).getString("sid"));
                            gift.setImgurl(((JSONObject) giftJson.get(i)).getString("mp"));
                            gift.setSum(((JSONObject) giftJson.get(i)).getString("num") + "件");
                            gifts.add(gift);
                        }
                        map.put("Name", ProUtils.getPromotionType(type));
                        map.put("Gifts", gifts);
                        map.put("Content", "赠下方的热销商品，赠完即止");
                        mPromotionDataList.add(map);

                    } else if (type == 15 || type == 23 || type == 36) {//满减 满免 满折
                        map.put("Name", ProUtils.getPromotionType(type));
                        map.put("Content", promo.get(entry.getKey()));
                        if (type != 23 && type != 36 && (!promo.containsKey("etg") || !promo.get("etg").contains("4"))) {
                            if (adurl.length() == 0) {
                                adurl = "http://shop.example/search/searchpr?activity_id=" + pid
                                        + "&promotion_aggregation=yes&pro_d=" + ProUtils.getPromotionType(type) + "&pro_s=" + promo.get(entry.getKey());
                            }
                        } else {//跨店铺活动
                            String promoName = "减";
                            if (type == 15) {
                                promoName = "减";
                                map.put("Name", "跨店铺满减");
                            }
                            if (type == 36) {
                                promoName = "折";
                                map.put("Name", "跨店铺满折");
                            }
                            if (type == 23) {
                                promoName = "免";
                                map.put("Name", "跨店铺满免");
                            }
                            if (Long.parseLong(promo.get("st")) * 1000 < System.currentTimeMillis()) {
                                map.put("Content", "【跨店铺满" + promoName + "进行中】" + promo.get(entry.getKey()));
                            } else {
                                Date date = new Date(Long.parseLong(promo.get("st")) * 1000);
                                map.put("Content", "【活动预告】" + (date.getMonth() + 1) + "月" + date.getDate() + "日" +
                                        (date.getHours() < 10 ? "0" +date.getHours() :date.getHours()) + ":" +
                                        (date.getMinutes() < 10 ? "0" + date.getMinutes() : date.getMinutes()) +
                                        "该商品参加跨店铺满" + promoName + "活动，" + promo.get(entry.getKey()));
                            }
                        }
                        map.put("Active", adurl);
                        mPromotionDataList.add(map);

                    } else {
                        if (type == 0)
                            continue;
                        map.put("Name", ProUtils.getPromotionType(type));
                        map.put("Content", promo.get(entry.getKey()));
                        if (type == 19 && adurl.length() == 0) {
                            adurl = "http://shop.example/search/searchpr?activity_id=" + pid
                                    + "&promotion_aggregation=yes&pro_d=" + ProUtils.getPromotionType(type) + "&pro_s=" + promo.get(entry.getKey());
                        }
                        map.put("Active", adurl);
                        if (ProUtils.getPromotionType(type).length() > 0) {
                            mPromotionDataList.add(map);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        showPromotion();


    }
    private void showPromotion() {
        mActivityContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mPromotionLinearLayout.removeAllViews();
                for (int i = 0; i < mPromotionDataList.size(); i++) {
                    TextView textView = new TextView(mActivityContext);
                    textView.setText(mPromotionDataList.get(i).get("Name") + "");
                    textView.setTextSize(12);
                    textView.setSingleLine();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ConvertUtil.dip2px(mActivityContext, 20));
                    textView.setPadding(ConvertUtil.dip2px(mActivityContext, 10), 0, ConvertUtil.dip2px(mActivityContext, 10), 0);
                    params.setMargins(0, 0, ConvertUtil.dip2px(mActivityContext, 10), 0);
                    textView.setLayoutParams(params);
                    textView.setTextColor(0xffe11644);
                    textView.setBackgroundResource(R.drawable.textview_red_board);
                    textView.setGravity(Gravity.CENTER);
                    mPromotionLinearLayout.addView(textView);
                }

                if (mPromotionDataList.size() != 0) {
                    mSaleRl.setVisibility(View.VISIBLE);
                } else {
                    mSaleRl.setVisibility(View.GONE);
                }
                mSaleRl.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {
                        PtagUtils.addPtag("7126.3.16");

                        //背景缩放
                        mRoot.startAnimation(mScalInAnimation1);

                        View contentView = mLayoutInflater.inflate(R.layout.view_salepop, null);
                        SalePopupWindow mSalePopupWindow = new SalePopupWindow(contentView, mActivityContext, mPromotionDataList);
                        mSalePopupWindow.setOnDismissListener(new OnPopupDismissListener());

                        mSalePopupWindow.showAtLocation(mActivityContext.findViewById(R.id.llytRootParent), Gravity.CENTER, 0, 0);
                    }
                });
            }
        });
    }

    /**
     * 获取动态价格
     */
    public void getProPrice(final String skuId) {
        StringBuffer mUrl = new StringBuffer();
        mUrl.append("http://price.example/prices/mgets");
        mUrl.append("?skuids=").append(skuId);
        mUrl.append("&origin=5&area=1_72_4139&t=0.7894452943000942&g_ty=ls");

        OkHttpUtil.getUrlFromHttpByAsyn(mUrl.toString(), new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                if (result != null && !("").equals(result)) {
                    try {
                        JSONArray adArray = new JSONArray(result);
                        if (adArray != null) {
                            JSONObject resultJson = (JSONObject) adArray.get(0);
                                String cPrice = resultJson.getString("p");
                                String yPrice = resultJson.getString("m");
                                mProInfoBean.setcPirce(cPrice);
                                mProInfoBean.setyPrice(yPrice);
                                try {
                                    mActivityContext.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            mPrice.setText(mProInfoBean.getcPirce());

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });
    }

    /**
     * 加载副文标题
     */
    public void getSubHead(ProInfoBean mProInfoBeanTEMP) {

        StringBuffer mUrl = new StringBuffer();
        mUrl.append("http://ad.example/ads/mgets");
        mUrl.append("?skuids=AD_").append(mProInfoBeanTEMP.getSkuId());
        mUrl.append("&areaCode=19_1607_4773&t=0.6529527467209846&g_ty=ls");

        OkHttpUtil.getUrlFromHttpByAsyn(mUrl.toString(), new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {

                final Response finalResponse = response;
                mActivityContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String result = finalResponse.body().string();
                            if (result != null && !("").equals(result)) {
                                JSONArray adArray = new JSONArray(result);
                                if (adArray != null) {
                                    JSONObject resultJson = (JSONObject) adArray.get(0);
                                    String ad = resultJson.getString("ad");
                                    ad = ProUtils.decodeUnicode(ad);
                                    mFTitle.setText(Html.fromHtml(ad).toString());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }

    /**
     * 检查品类
     */
    public void checkCate() {

        List<String> whiteCate2 = Arrays.asList(SharedPreferenceUtils.getString(mActivityContext, "whiteCate2", "1342,1343,1345,1346,1381,1387,1388,1462,1463,1464,2575,2576,2577,2599,2615,2628,5026,6145,6146,6155,6160,6167,6172,6174,6182,6313,11730,11731,11842,12040,12041,12042,12059,12099,12102,12115,12154").split(","));
        List<String>blackCate3 = Arrays.asList(SharedPreferenceUtils.getString(mActivityContext, "blackCate3", "1432,1433,1434,1435,1436,1437,2561,5151, 5266,12079,12078,1442,1444,1443,4942,1446,1445").split(","));

        if(whiteCate2.size() > 5 && blackCate3.size() > 5){
            if (whiteCate2.indexOf(mProInfoBean.getCategory().get(1)) == -1
                    || blackCate3.indexOf(mProInfoBean.getCategory().get(2)) != -1) {
                changeDenyState();
            }
        }else{
            if (ProContants.whiteCate2.indexOf(mProInfoBean.getCategory().get(1)) == -1
                    || ProContants.blackCate3.indexOf(mProInfoBean.getCategory().get(2)) != -1) {
                changeDenyState();
            }
        }
    }

    /**
     * 购买按钮不可用
     */
    public void changeDenyState(){
        mAddShoppingCart.setBackgroundColor(getResources().getColor(R.color.cccccc));
        mAddShoppingCart.setOnClickListener(null);

        mBuyTextView.setBackgroundColor(getResources().getColor(R.color.c999999));
        mBuyTextView.setOnClickListener(null);

        mBottomDenyTips.setVisibility(View.VISIBLE);
    }
}
