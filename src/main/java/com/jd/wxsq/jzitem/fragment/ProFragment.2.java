package com.jd.wxsq.jzitem.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.AddressBean;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.dao.ItemAddDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.IrServerBean;
import com.jd.wxsq.jzitem.bean.ProInfoBean;
import com.jd.wxsq.jzitem.bean.ShopInfoBean;
import com.jd.wxsq.jzitem.http.CommCouponQuery;
import com.jd.wxsq.jzitem.http.GetShopDetail;
import com.jd.wxsq.jzitem.utils.CommentUtils;
import com.jd.wxsq.jzitem.utils.NoDoubleClickListener;
import com.jd.wxsq.jzitem.view.ServerPopupWindow;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.LogUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class ProFragment extends JzBaseFragment {
    private LinearLayout mHasShopLinearLayout;

    private RelativeLayout mRlShopServer, mRoot;

    public RelativeLayout mGoShopRelativeLayout;

    private ArrayList<IrServerBean> mIrBeanList = new ArrayList<>();

    private ImageView mShopLogo, mFreightMore;

    private TextView mShopName, mShopScore, mShopGoods, mShopCollects, mTvShopSa, mTvShopSb, mTvShopSc, mPlaceE, mGoShop, mTvShopTip;

    private ImageView mIvJqTip;

    private TextView mTvJqTip;

    private TextView mPlaceS;

    private LinearLayout mShop;

    private LinearLayout mllShopSb, mllShopSc;

    private Animation mScalInAnimation1;

    private LayoutInflater mLayoutInflater;

    public ProInfoBean mProInfoBean;

    public ShopInfoBean mShopInfoBean;

    public ProInfoBean mProInfoBeanTEMP;

    private void getStockByCityChoose() {
        if (!mProInfoBean.getWarestatus().equals("1")) {
            initStock();
        } else {
            StringBuilder url = new StringBuilder();
            url.append("http://stock.example/stock");
            url.append("?skuId=").append(mProInfoBean.getSkuId());
            url.append("&venderId=").append(mProInfoBean.getVenderId());
            if (mProInfoBean.getCategory() != null && mProInfoBean.getCategory().size() > 0) {
                StringBuilder cat = new StringBuilder();
                for (int i = 0; i < mProInfoBean.getCategory().size(); i++) {
                    cat.append((String) mProInfoBean.getCategory().get(i)).append(",");
                }
                cat.setLength(cat.length() - 1);
                url.append("&cat=").append(cat.toString());
            }

            StringBuilder area = new StringBuilder();
            area.append(mProInfoBean.getpId()).append("_").append(mProInfoBean.getcId()).append("_").append(mProInfoBean.getaId()).append("_0");
            url.append("&area=").append(area.toString());

            String orginid = "{\"originid\":\"3\"}";
            try {
                url.append("&extraParam=").append(URLEncoder.encode(orginid, "UTF-8"));
            } catch (Exception e) {
                return;
            }
            url.append("&buyNum=1&ch=5&callback=getStockCallback");


            OkHttpUtil.getUrlFromHttpByAsyn(url.toString(), new Callback() {

                @Override
                public void onFailure(Request arg0, IOException arg1) {

                }

                @Override
                public void onResponse(Response arg0) throws IOException {
                    String result = ConvertUtil.getStringFromStream(arg0.body().byteStream(), "GBK");
                    // strip the JSONP wrapper
                    if (result.startsWith("getStockCallback")) {
                        result = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
                    }

                    try {
                        JSONObject stockJson = new JSONObject(result).getJSONObject("stock");
                        mProInfoBean.setStockState(stockJson.get("StockState").toString());
                        mProInfoBean.setRn(stockJson.getString("rn"));
                        mProInfoBean.setExt(stockJson.getString("Ext"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        initStock();
                    }

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAddress(AddressBean addressBean) {
        final String mCurrentProviceName = addressBean.getmCurrentProviceName();
        final String mCurrentCityName = addressBean.getmCurrentCityName();
        final String mCurrentDistrictName = addressBean.getmCurrentDistrictName();
        mActivityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProInfoBean.setmCurrentProviceName(mCurrentProviceName);
                mProInfoBean.setmCurrentCityName(mCurrentCityName);
                mProInfoBean.setmCurrentDistrictName(mCurrentDistrictName);
                mPlaceE.setText(mCurrentProviceName + mCurrentCityName);
                try {
                    final HashMap<String, Object> mReq = new HashMap<>();
                    mReq.put("provinceName", mCurrentProviceName);
                    mReq.put("cityName", mCurrentCityName);
                    mReq.put("districtName", mCurrentDistrictName);
                    // resolve province id, then city id, then district id
                    ItemAddDao.sendReq(mActivityContext, 2052, mReq, new IDaoResultListener() {
                        @Override
                        public void onResult(int i, HashMap<String, Object> hashMap, HashMap<String, Object> hashMap1) {
                            if (hashMap1.get("provinceId") != null) {
                                mProInfoBean.setpId(hashMap1.get("provinceId").toString());
                                mReq.put("pid", hashMap1.get("provinceId").toString());
                                ItemAddDao.sendReq(mActivityContext, 2054, mReq, new IDaoResultListener() {
                                    @Override
                                    public void onResult(int i, HashMap<String, Object> hashMap, HashMap<String, Object> hashMap1) {
                                        if (hashMap1.get("cityId") != null) {
                                            mProInfoBean.setcId(hashMap1.get("cityId").toString());
                                            mReq.put("cid", hashMap1.get("cityId").toString());
                                            ItemAddDao.sendReq(mActivityContext, 2055, mReq, new IDaoResultListener() {
                                                @Override
                                                public void onResult(int i, HashMap<String, Object> hashMap, HashMap<String, Object> hashMap1) {
                                                    if (hashMap1.get("districtId") != null && (!hashMap1.get("districtId").equals("")) && (!hashMap1.get("districtId").equals("null"))) {
                                                        mProInfoBean.setaId(hashMap1.get("districtId").toString());
                                                    } else {
                                                        mProInfoBean.setaId("0");
                                                    }
                                                    CookieManager cookieManager = CookieManager.getInstance();
                                                    CookieUtils.setCookie(mActivityContext, cookieManager, "jdAddrId", mProInfoBean.getpId() + "_" + mProInfoBean.getcId() + "_" + mProInfoBean.getaId() + "_0");
                                                    CookieUtils.setCookie(mActivityContext, cookieManager, "jdaddrname", mCurrentProviceName + "_" + mCurrentCityName + "_" + mCurrentDistrictName + "_");
                                                    if (mProInfoBean.isPop()) {
                                                        getPopFreight(mProInfoBean.getVenderId(), mProInfoBean.getSkuId(), mProInfoBean.getpId(), mProInfoBean.getcId(), mProInfoBean.isPop());
                                                    } else {
                                                        getSelfFreight();
                                                    }
                                                    getStockByCityChoose();

                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        });
    }

    private void loadPlace(String vid, String sku) {
        String mPlaceText;
        if (mProInfoBean.getDf() != null && !"null".equals(mProInfoBean.getDf()) && !mProInfoBean.getDf().isEmpty()) {
            mPlaceText = "从" + mProInfoBean.getDf() + "配送至";
        } else {
            mPlaceText = "配送至";
        }
        mPlaceS.setText(mPlaceText);
        mPlaceE.setText(mProInfoBean.getmCurrentProviceName() + mProInfoBean.getmCurrentCityName());
        if (mProInfoBean.isPop()) {
            getPopFreight(vid, sku, mProInfoBean.getpId(), mProInfoBean.getcId(), mProInfoBean.isPop());
        } else {
            getSelfFreight();
        }
        mFreightMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showCityPopupWindow();
            }
        });
        mPlaceE.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showCityPopupWindow();
            }
        });
        initStock();
    }


    private void loadShopInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://mobile.example/mshop/GetShopDetail");
        sb.append("?venderId=").append(mProInfoBean.getVenderId());
        sb.append(UserDao.getAntiXssToken());

        GetShopDetail.Req req = new GetShopDetail.Req();
        req.venderId = mProInfoBean.getVenderId();
        HttpJson.get(mActivityContext, "http://mobile.example/mshop/GetShopDetail", req, "", new GetShopDetailListener());

        if (mProInfoBean.getVenderId() != null && !mProInfoBean.getVenderId().isEmpty() && (!mProInfoBean.getVenderId().equals("0"))) {
            mGoShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("com.jd.jzyc://webViewPage" + "?param=" + Uri.encode("{\"url\":\"http://mobile.example/mshop/gethomepage?venderId=" + mProInfoBean.getVenderId() + UserDao.getAntiXssToken() + "\", \"from\":\"app\", \"ref\":\"ProInfoActivity\"}")));
                    startActivity(intent);
                    PtagUtils.addPtag("7126.3.26");
                }
            });

            mGoShopRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("com.jd.jzyc://webViewPage" + "?param=" + Uri.encode("{\"url\":\"http://mobile.example/mshop/gethomepage?venderId=" + mProInfoBean.getVenderId() + UserDao.getAntiXssToken() + "\", \"from\":\"app\", \"ref\":\"ProInfoActivity\"}")));
                    startActivity(intent);
                    PtagUtils.addPtag("7126.3.10");
                }
            });

            mShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("com.jd.jzyc://webViewPage" + "?param=" + Uri.encode("{\"url\":\"http://mobile.example/mshop/gethomepage?venderId=" + mProInfoBean.getVenderId() + UserDao.getAntiXssToken() + "\", \"from\":\"app\", \"ref\":\"ProInfoActivity\"}")));
                    startActivity(intent);
                    PtagUtils.addPtag("7126.3.25");
                }
            });

        } else {
            mHasShopLinearLayout.setVisibility(View.GONE);
        }

        if (mIrBeanList != null && mIrBeanList.size() > 0) {
            int flag = 0;
            for (int i = 0; i < mIrBeanList.size(); i++) {
                if (flag == 0) {
                    mTvShopSa.setText(mIrBeanList.get(i).getIconSrc());
                }
                if (flag == 1) {
                    mllShopSb.setVisibility(View.VISIBLE);
                    mTvShopSb.setText(mIrBeanList.get(i).getIconSrc());
                }
                if (flag == 2) {
                    mllShopSc.setVisibility(View.VISIBLE);
                    mTvShopSc.setText(mIrBeanList.get(i).getIconSrc());
                }

                flag = flag + 1;
            }

            mRlShopServer.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    PtagUtils.addPtag("7126.3.28");
                    ServerPopupWindow mServerPopupWindow = new ServerPopupWindow(mLayoutInflater.inflate(R.layout.view_serverpop, null), mActivityContext, mIrBeanList);
                    mServerPopupWindow.setOnDismissListener(new OnPopupDismissListener());
                    mServerPopupWindow.showAtLocation(mActivityContext.findViewById(R.id.llytRootParent),
                            Gravity.CENTER, 0, 0);
                    mRoot.startAnimation(mScalInAnimation1);
                }
            });

        } else {
            mRlShopServer.setVisibility(View.GONE);
        }

        if (mProInfoBean.is7ToReturn().equals("1")) {
            mTvShopTip.setText("支持7天退换货");
        } else if (mProInfoBean.is7ToReturn().equals("0")) {
            mTvShopTip.setText("不支持7天退换货");
        }

        if (mProInfoBean.getCanUseJq() && mProInfoBean.getCanUseDq()) {
            mIvJqTip.setVisibility(View.GONE);
            mTvJqTip.setVisibility(View.GONE);
        } else {
            mIvJqTip.setVisibility(View.VISIBLE);
            mTvJqTip.setVisibility(View.VISIBLE);
            if (!mProInfoBean.getCanUseJq()) {
                if (!mProInfoBean.getCanUseDq()) {
                    mTvJqTip.setText("不可用京券、东券");
                } else {
                    mTvJqTip.setText("不可用京券");
                }
            } else if (!mProInfoBean.getCanUseDq()) {
                mTvJqTip.setText("不可用东券");
            }
        }
    }

    private void initShopDetail(GetShopDetail.Resp resp) {
        try {
            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = null;
                    try {
                        int id = ConvertUtil.toInt(source);
                        drawable = getResources().getDrawable(id);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, (int) (ConvertUtil.dip2px(mActivityContext, 15) / ConvertUtil.toDouble(drawable.getIntrinsicHeight() + "") * drawable.getIntrinsicWidth()), ConvertUtil.dip2px(mActivityContext, 15));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        drawable = null;
                    }
                    return drawable;
                }
            };
            mShopInfoBean.setShopScore(resp.socre);
            mShopInfoBean.setShopCollect(resp.followcnt);
            mShopInfoBean.setShopGoods(resp.skucnt);
            mShopInfoBean.setShopId(resp.shopid);
            mShopInfoBean.setShopName(resp.shopname);
            if (!mProInfoBeanTEMP.isPop() && resp.shoplogo.equals("")) {
                mShopInfoBean.setShopLogo("drawable://" + R.drawable.icon_jd);
            } else {
                mShopInfoBean.setShopLogo(resp.shoplogo);
            }
            NumberFormat nf = new DecimalFormat("0.0");
            mShopScore.setText(nf.format(ConvertUtil.toDouble(mShopInfoBean.getShopScore())) + "分");
            mShopGoods.setText(CommentUtils.formatCommentCount(ConvertUtil.toInt(mShopInfoBean.getShopGoods())));
            mShopCollects.setText(CommentUtils.formatCommentCount(ConvertUtil.toInt(mShopInfoBean.getShopCollect())));
            if (mProInfoBean.getIsOverseaPurchase().equals("1") || mProInfoBean.getIsOverseaPurchase().equals("2")) {
                String content = "<img src='" + R.drawable.icon_g_n + "'/> ";
                mShopScore.setText(Html.fromHtml(content, imgGetter, null));
            } else if (mProInfoBean.getIsOverseaPurchase().equals("3")) {
                String content = "<img src='" + R.drawable.icon_g_self + "'/> ";
                mShopScore.setText(Html.fromHtml(content, imgGetter, null));
            } else {
                if (!mProInfoBean.isPop()) {
                    mShopScore.setText("京东自营");
                    mShopScore.setTextSize(11);
                    mShopScore.setTextColor(Color.WHITE);
                    mShopScore.setBackgroundResource(R.drawable.textview_red);
                }
            }
            mShopScore.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            mShopScore.setVisibility(View.GONE);
        }
        if (mShopInfoBean.getShopLogo().contains("drawable")) {
            ImageLoader.getInstance().displayImage(mShopInfoBean.getShopLogo(), mShopLogo, R.drawable.goods_logo, 0, R.drawable.icon_defu);
        } else {
            ImageLoader.getInstance().displayImage(mShopInfoBean.getShopLogo(), mShopLogo, R.drawable.goods_logo, 0, R.drawable.icon_defu);
        }
        if (mShopInfoBean.getShopName().length() > 0) {
            mShopName.setText(mShopInfoBean.getShopName());
        }
    }

    private class OnPopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            mRoot.startAnimation(mScalOutAnimation);
        }
    }

    private void loadTicket() {
        CommCouponQuery.Req req = new CommCouponQuery.Req();
        req.sku = mProInfoBean.getSkuId();
        req.cid = (String) mProInfoBean.getCategory().get(2);
        if (mProInfoBean.isPop()) {
            req.popId = mProInfoBean.getVenderId();
        }
        try {
            req.pin = UserDao.getLoginUser().getPin();
        } catch (Exception e) {
            LogUtils.d("用户未登陆");
        }
        HttpJson.get(mActivityContext, "http://mobile.example/mshop/CommCouponQuery", req, "", new CommCouponQueryListener());
    }
}
