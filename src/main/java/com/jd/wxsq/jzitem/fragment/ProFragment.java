package com.jd.wxsq.jzitem.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.IrServerBean;
import com.jd.wxsq.jzitem.bean.ProInfoBean;
import com.jd.wxsq.jzitem.bean.ShopInfoBean;
import com.jd.wxsq.jzitem.bean.TicketInfoBean;
import com.jd.wxsq.jzitem.http.DapeiRecShow;
import com.jd.wxsq.jzitem.http.View2;
import com.jd.wxsq.jzitem.utils.NoDoubleClickListener;
import com.jd.wxsq.jzitem.view.SkuPopupWindow;
import com.jd.wxsq.jztool.ConvertUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class ProFragment extends JzBaseFragment {
    public View rootview;

    private ImageView mImgCoShop;

    private FrameLayout viewPagerContainer;
    /**
     * 轮播ViewPager
     */
    private ViewPager viewPager;

    private RelativeLayout mRlShopTips;

    public RelativeLayout mFavRelativeLayout;

    public RelativeLayout mGoShopRelativeLayout;

    public RelativeLayout mCustomer;

    public ImageView mFavImageView;

    public TextView mFavTextview;

    /**
     * 立即购买
     */
    public TextView mBuyTextView;
    /**
     * 加入购物车
     */
    public TextView mAddShoppingCart;

    public ImageView mCustomerImageView;

    private ViewPager mImgVp;

    public LinearLayout mPromotionLinearLayout;

    private LinearLayout mHasShopLinearLayout;

    private TextView mCommentText;
    private TextView mNullComment;
    public TextView goodCommentPercent;
    public TextView commentTotalCount;

    public RelativeLayout commentContainer;

    private RelativeLayout mRlCommentFirst;

    private RelativeLayout mRoot;

    private ViewPager dapeiViewPager;
    private FrameLayout dapeiViewPagerContainer;

    private ImageView[] mTips;

    // 放置用于表示轮播的【点】
    private LinearLayout mTipsBox;
    private LinearLayout mTipsBox_DaPei;
    private LinearLayout mTipsBox_BI;

    private TextView mDaone;

    private RelativeLayout mSaleRl;

    private RelativeLayout mTicketRl;

    private RelativeLayout mColorRl;

    private RelativeLayout mTicketa;

    private RelativeLayout mTicketb;

    private RelativeLayout mTicketc;

    private TextView mTicketa1;

    private TextView mTicketa2;

    private TextView mTicketb1;

    private TextView mTicketb2;

    private TextView mTicketc1;

    private TextView mTicketc2;

    private ArrayList<TicketInfoBean> mTicketList;

    private int mTicketPosition = 0;

    private TextView mColor;

    private TextView mPlaceS;

    private TextView mPlaceE;

    private TextView mShopName;

    private ImageView mShopLogo;

    private TextView mShopScore;

    private TextView mCoShop;

    private TextView mGoShop;

    private TextView mShopGoods;

    private TextView mShopCollects;

    private TextView mChangeLocation;

    private TextView mNoStockTips;

    private TextView mTvJqTip;

    private TextView mTvShopTip;

    private TextView mTitle;

    private TextView mFreight;

    private TextView mPrice;

    private LinearLayout mShop;

    private LinearLayout mShowAllComment;

    private TextView mFTitle;

    private RelativeLayout mRlCoshop;

    private RelativeLayout mRlShopServer;


    private ImageView mIvJqTip;

    private LinearLayout mllShopSb;
    private LinearLayout mllShopSc;


    private TextView mTvShopSa;
    private TextView mTvShopSb;
    private TextView mTvShopSc;

    private LinearLayout mShopItemCollect;

    private TextView mFreightTitle;
    private ImageView mFreightMore;

    private LinearLayout mBottomTips;

    private LinearLayout mBottomDenyTips;

    private LayoutInflater mLayoutInflater;


    public ProInfoBean mProInfoBean;

    public ProInfoBean mProInfoBeanTEMP;

    public ShopInfoBean mShopInfoBean;

    ArrayList<Map<String, Object>> mPromotionDataList = new ArrayList<Map<String, Object>>();

    /**
     * Set to true only at the end of an initProInfo run that threw nothing.
     */
    public Boolean isInit = false;

    public int retryCount = 1;

    StringBuilder proInfoUrl = new StringBuilder();

    public UserInfoBean loginUser = new UserInfoBean();

    private ArrayList<IrServerBean> mIrBeanList = new ArrayList<>();


    private Animation mScalInAnimation1;
    private Animation mScalOutAnimation;
    private Animation mScalInAnimation2;
    private ArrayList<String> mListUrl;

    private SkuPopupWindow mSkuPopupWindow;

    private Bitmap mSkuBitmap = null;

    public ProFragment() {
    }

    @Override
    public void initData() {
        // The host must be ProInfoActivity; any other host throws ClassCastException here.
        RefurbishView(((ProInfoActivity) mActivityContext).sku);
        ((ProInfoActivity) mActivityContext).getBiItem(((ProInfoActivity) mActivityContext).sku);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void RefurbishView(String skuId) {
        // The loading view shown here is dismissed in the finally block of initProInfo.
        if (mActivityContext != null) {
            mActivityContext.showLoading("", true);
        }

        // A fresh bean is made before getProInfo, which fills its region ids and names from the
        // cookie.
        mProInfoBeanTEMP = new ProInfoBean();

        // The product, match and comment requests are all started without waiting on one another.
        getProInfo(skuId);

        getDapeirec(skuId);

        ((ProInfoActivity) mActivityContext).getCommentIndexItem(skuId);

    }

    private void getDapeirec(String skuId) {
        DapeiRecShow.Req req = new DapeiRecShow.Req();
        req.skuid = skuId;
        HttpJson.get(mActivityContext, "http://m.store.example/mcoss/dapeirec/dapeirecshow", req, "",
                new DapeiRecShowListener());
    }

    private class DapeiRecShowListener extends HttpListener<DapeiRecShow.Req, DapeiRecShow.Resp> {

        private DapeiRecShowListener() {
        }

        @Override
        public void onFailure(String url, DapeiRecShow.Req req, Exception e) {

        }

        @Override
        public void onSuccess(String url, DapeiRecShow.Req req, DapeiRecShow.Resp resp) {

            try {
                // retcode 0 shows the match entry and any other code hides it. A failed request
                // leaves it as it was.
                if (resp.retcode == 0) {
                    mDaone.setVisibility(View.VISIBLE);
                } else {
                    mDaone.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getProInfo(String skuId) {
        String area = "1_72_4139";

        String cookie = CookieUtils.getCookies(mActivityContext, "http://m.store.example/");
        String jdAddId = "";
        String jdaddrname = "";
        String[] cookies = cookie.split(";");

        // Fragments are matched with contains, so the key may sit anywhere in a fragment. A later
        // match overwrites an earlier one.
        for (String temp : cookies) {
            if (temp.contains("jdAddrId=")) {
                jdAddId = temp.replace("jdAddrId=", "").replace(" ", "");
            }
            if (temp.contains("jdaddrname=")) {
                // The fragment is URL-decoded before the key is stripped. All spaces are removed
                // afterwards, including any inside the names.
                jdaddrname = URLDecoder.decode(temp).replace("jdaddrname=", "").replace(" ", "");
            }
        }

        // Both cookie values are split on "_". For example, jdAddrId "1_72_4139_0" gives four
        // parts, and the first three are stored as pId, cId and aId.
        String[] jdAddArray = jdAddId.split("_");
        String[] jdaddrnameArray = jdaddrname.split("_");

        // With three or more parts the cookie value is sent as the area. Otherwise the fixed
        // default area is sent. This includes a missing cookie: jdAddId stays empty, and splitting
        // it gives one part.
        if (jdAddArray.length > 2) {
            area = jdAddId;
        } else {
            area = "1_72_4139_0";
        }

        if (jdAddArray.length >= 3) {

            mProInfoBeanTEMP.setpId(jdAddArray[0]);
            mProInfoBeanTEMP.setcId(jdAddArray[1]);
            mProInfoBeanTEMP.setaId(jdAddArray[2]);

            // Ids and names are kept as a set. If the names don't split into three parts, the ids
            // from the cookie are dropped, and the default ids and names are used together.
            if (jdaddrnameArray.length >= 3) {
                mProInfoBeanTEMP.setmCurrentProviceName(jdaddrnameArray[0]);
                mProInfoBeanTEMP.setmCurrentCityName(jdaddrnameArray[1]);
                mProInfoBeanTEMP.setmCurrentDistrictName(jdaddrnameArray[2]);
            } else {
                mProInfoBeanTEMP.setpId("1");
                mProInfoBeanTEMP.setcId("72");
                mProInfoBeanTEMP.setaId("4139");
                mProInfoBeanTEMP.setmCurrentProviceName("北京");
                mProInfoBeanTEMP.setmCurrentCityName("朝阳区");
                mProInfoBeanTEMP.setmCurrentDistrictName("北苑");
            }

        } else {
            mProInfoBeanTEMP.setpId("1");
            mProInfoBeanTEMP.setcId("72");
            mProInfoBeanTEMP.setaId("4139");
            mProInfoBeanTEMP.setmCurrentProviceName("北京");
            mProInfoBeanTEMP.setmCurrentCityName("朝阳区");
            mProInfoBeanTEMP.setmCurrentDistrictName("北苑");
        }

        View2.Req req = new View2.Req();
        req.sku = skuId;
        req.areaid = area;
        // A random value makes each request URL different.
        req.t = Math.random();
        HttpJson.get(mActivityContext, "http://m.store.example/item/view2", req, "", new View2Listener());
    }

    public void initProInfo() {
        try {
            //设置商品图片轮播
            if (mProInfoBean.getImageList() != null && mProInfoBean.getImageList().size() > 0) {
                loadImgList(mProInfoBean.getImageList());
            }

            //设置商品名
            if (!"".equals(mProInfoBean.getSkuName())) {
                loadTitle(mProInfoBean.getSkuName());
            }

            //设置商品副标题
            loadSubTile();

            //设置价格
            if (mProInfoBean.getcPirceRaw().length() != 0) {
                mPrice.setText(mProInfoBean.getcPirce());
            }

            //请求价格
            getProPrice(mProInfoBean.getSkuId());

            //付税
            initTax();

            //设置店铺信息
            loadShopInfo();

            //加入颜色和尺码
            if ("".equals(mProInfoBean.getColor()) && "".equals(mProInfoBean.getSize())) {
                mColorRl.setVisibility(View.GONE);
            } else {
                loadColor(mProInfoBean.getColor(), mProInfoBean.getSize());
            }

            getDaPei(((ProInfoActivity) mActivityContext).dapeiid);

            loadTicket();

            //设置发货地
            loadPlace(mProInfoBean.getVenderId(), mProInfoBean.getSkuId());

            checkKeFuOnline();

            checkFav();

            checkCoShop();

            ((ProInfoActivity) mActivityContext).fetchSizeData(mProInfoBean.getDescriptionNum());

            // A failure to get or load the fragment at index 1 is swallowed, so it doesn't stop
            // isInit being set.
            try {
                InfoH5Fragment mInfoFragment = (InfoH5Fragment) ConvertUtil.uncheckedCast(
                        ((ProInfoActivity) mActivityContext)
                                .getFragmentByIndex(1));
                mInfoFragment.loadUrl(mProInfoBean.getSkuId());
            } catch (Exception e) {
            }

            // isInit becomes true only if every step above ran without throwing.
            isInit = true;

            checkCate();

            //本地
            setLocalStorage();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Loading is dismissed even when a step throws.
            if (mActivityContext != null) {
                mActivityContext.dismissLoading();
            }
        }
    }

    /******************************************* 获取运费 *******************************************/
    private void getPopFreight(final String vId, final String skuId, final String pId,
                               final String cId, final boolean isPop) {
        StringBuilder url = new StringBuilder();
        url.append("http://freight.store.example/json/pop/fare.action");
        url.append("?callback=postPrice");
        // venderId is left out when vId is empty. The retry below depends on this.
        if (!vId.isEmpty()) {
            url.append("&venderId=").append(vId);
        }
        url.append("&skuId=").append(skuId);
        url.append("&provinceId=").append(pId);
        url.append("&cityId=").append(cId);
        url.append("&buyNum=1");

        // vType is 1 when isPop is true and 2 otherwise.
        if (isPop) {
            url.append("&vType=").append("1");
        } else {
            url.append("&vType=").append("2");
        }

        // The token string is appended straight after the other parameters.
        url.append(UserDao.getAntiXssToken());

        OkHttpUtil.getUrlFromHttpByAsyn(url.toString(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On a network failure freight is stored as "0", which initFreight shows as free
                // shipping.
                mProInfoBean.setFreight("0");

                initFreight();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                // The response is wrapped as postPrice([...]). Only the text between the first "["
                // and the last "]" is parsed as the JSON object.
                if (result.startsWith("postPrice")) {
                    result = result.substring(result.indexOf("[") + 1, result.lastIndexOf("]"));
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String dcash = jsonObject.getString("dcash");
                    // The decimal part is cut, not rounded: "10.0" becomes "10", and "10.9" would
                    // also become "10".
                    if (dcash.contains(".")) { // 如果数据为 10.0
                        dcash = dcash.substring(0, dcash.indexOf("."));
                    }
                    mProInfoBean.setFreight(dcash);
                    String ordermin = jsonObject.getString("ordermin");
                    if (ordermin.contains(".")) {
                        ordermin = ordermin.substring(0, ordermin.indexOf("."));
                    }
                    mProInfoBean.setOrdermin(ordermin);
                    initFreight();
                } catch (Exception e) {
                    // A parse failure with a vender id retries once without it. The retry passes
                    // an empty vId, so it cannot recurse again. A second failure hides the freight
                    // text.
                    if (!vId.isEmpty()) { // 如果赋值不为空则执行其他渠道
                        getPopFreight("", skuId, pId, cId, isPop);
                    } else {
                        if (mActivityContext != null) {
                            // OkHttp callbacks run off the UI thread, so the view change is posted
                            // to it.
                            mActivityContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProInfoBean.setFreight("0");
                                    mFreight.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /******************************************* 解析运费 *******************************************/
    private void initFreight() {
        try {
            // Callers include OkHttp callbacks off the UI thread, so every view update here is
            // posted to the UI thread.
            mActivityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both "0" and "0.0" count as free shipping.
                    if ("0.0".equals(mProInfoBean.getFreight()) || "0"
                            .equals(mProInfoBean.getFreight())) {
                        mFreight.setText("免运费");
                    } else { // 运费大于0
                        // An ordermin of "0" means no free-shipping threshold, so the fee is
                        // always shown.
                        if ("0".equals(mProInfoBean.getOrdermin())) {
                            mFreight.setText(mProInfoBean.getFreight() + "元");
                        } else {
                            // Shipping is free once the price reaches the threshold. With ordermin
                            // 99, a price of 120.5 shows free shipping, while 50 shows the fee,
                            // e.g. "6元". A non-numeric ordermin hides the freight.
                            Double price = mProInfoBean.getcPirceDouble();
                            try {
                                int ordermin = ConvertUtil.toInt(mProInfoBean.getOrdermin());
                                if (price >= ordermin) {
                                    mFreight.setText("免运费");
                                } else {
                                    mFreight.setText(mProInfoBean.getFreight() + "元");
                                }
                            } catch (Exception e) {
                                mFreight.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自营运费
     */
    private void getSelfFreight() {
        // 获取登录用户信息
        try {
            loginUser = UserDao.getLoginUser();
            // 根据用户等级判断运费
            if (loginUser.getUserLevel() < 63) {
                mFreight.setText("满99包邮");
                mFreight.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {
                        // 运费说明弹出框
                        if (mActivityContext != null) {
                            final JzAlertDialogWhite dialog = new JzAlertDialogWhite(
                                    mActivityContext, 1);
                            dialog.setMessage("自营运费规则", "钻石会员自营订单满79元（含）免运费，其他会员自营订单满99元（含）免运费，不足金额订单收取6元/单运费（偏远地区额外收取10元/件）。");
                            dialog.setOkButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                });
                mProInfoBean.setFreight("0");
            } else {
                mFreight.setText("满79包邮");
                mFreight.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {
                        // 运费说明弹出框
                        if (mActivityContext != null) {
                            final JzAlertDialogWhite dialog = new JzAlertDialogWhite(
                                    mActivityContext, 1);
                            dialog.setMessage("自营运费规则", "钻石会员自营订单满79元（含）免运费，其他会员自营订单满99元（含）免运费，不足金额订单收取6元/单运费（偏远地区额外收取10元/件）。");
                            dialog.setOkButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                });
                mProInfoBean.setFreight("0");
            }
        } catch (Exception e2) {
            // If the user can't be read, the 99 threshold text is shown without a click listener.
            mFreight.setText("满99包邮");
            mProInfoBean.setFreight("0");
        }
    }

    /******************************************* 获取库存 *******************************************/
    private void initStock() {
        try {
            mActivityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only warestatus "1" counts as in stock. Null or any other value takes the
                    // sold-out branch.
                    if (mProInfoBean.getWarestatus() != null && mProInfoBean.getWarestatus()
                            .equals("1")) { // 有库存

                        // Presale items ("1") get the same disabled buttons as sold-out items,
                        // only with a different notice.
                        if ("1".equals(mProInfoBean.getYuShou())) {
                            mAddShoppingCart.setBackgroundColor(getResources().getColor(R.color.cccccc));
                            // Clearing the listeners is what stops purchase; the gray colors only
                            // show it.
                            mAddShoppingCart.setOnClickListener(null);
                            mBuyTextView.setBackgroundColor(getResources().getColor(R.color.c999999));
                            mBuyTextView.setOnClickListener(null);

                            mBottomTips.setVisibility(View.VISIBLE);
                            mChangeLocation.setVisibility(View.GONE);
                            mNoStockTips.setText("抱歉!预售商品不支持购买!");

                            mFreightTitle.setVisibility(View.GONE);
                            mFreight.setVisibility(View.GONE);
                        } else {
                            // Stock state "34" hides the freight but leaves both buttons enabled.
                            if ("34".equals(mProInfoBean.getStockState())) { // 无货
                                mFreightTitle.setVisibility(View.GONE);
                                mFreight.setVisibility(View.GONE);
                            } else {
                                mFreightTitle.setVisibility(View.VISIBLE);
                                mFreight.setVisibility(View.VISIBLE);
                            }
                            mBottomTips.setVisibility(View.GONE);
                            mAddShoppingCart.setBackgroundColor(0xffff9600);
                            mBuyTextView.setBackgroundColor(0xffe11644);
                            mAddShoppingCart.setOnClickListener(new NoDoubleClickListener() {

                                @Override
                                public void onNoDoubleClick(View v) {
                                    // Add-to-cart passes 1 and buy-now passes 2 to the same popup.
                                    showSkuSelectPopupWindow(1);
                                    PtagUtils.addPtag("7126.3.32");
                                }
                            });
                            mBuyTextView.setOnClickListener(new NoDoubleClickListener() {

                                @Override
                                public void onNoDoubleClick(View v) {
                                    showSkuSelectPopupWindow(2);
                                    PtagUtils.addPtag("7126.3.33");
                                }
                            });
                        }
                    } else { // 无库存
                        mAddShoppingCart.setBackgroundColor(getResources().getColor(R.color.cccccc));
                        mAddShoppingCart.setOnClickListener(null);
                        mBuyTextView.setBackgroundColor(getResources().getColor(R.color.c999999));
                        mBuyTextView.setOnClickListener(null);

                        mBottomTips.setVisibility(View.VISIBLE);
                        mChangeLocation.setVisibility(View.GONE);
                        mNoStockTips.setText("此商品已经售完");

                        mFreightTitle.setVisibility(View.GONE);
                        mFreight.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
