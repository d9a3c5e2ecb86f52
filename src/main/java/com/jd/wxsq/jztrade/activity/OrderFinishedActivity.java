/*
 * Shows the screen reached after an order is placed: a header row with order actions, a "guess
 * what you want" row, and a grid of recommended items, three per row. onCreate reads the order
 * from the deep-link query or the intent extras, then starts two independent requests. The
 * recommendation reply fills mResp, which the adapter reads, and also starts a price request that
 * rewrites each item's price in place. A matching campaign reply either builds the clickable text
 * that the listener and the header binding share, or starts a chain: token script, hidden WebView
 * page load, injected script, then the gift-pack request and dialog.
 */
package com.jd.wxsq.jztrade.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.AddressUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.http.Diviner;
import com.jd.wxsq.jztrade.http.FetchGiftPackCategory;
import com.jd.wxsq.jztrade.http.GetTokenJsFunction;
import com.jd.wxsq.jztrade.http.GetYiChuGiftPack;
import com.jd.wxsq.jzsearch.http.PriceInfo;
import com.jd.wxsq.jztrade.view.GiftPackDialog;
import com.jd.wxsq.jzwebview.JzWebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单完成界面
 */
public class OrderFinishedActivity extends JzBaseActivity {
    private RecyclerView mRecyclerView;
    private OrderFinishedAdapter mAdapter;
    /**
     * Recommendation reply, null until the first successful recommendation call; while it is null,
     * getItemCount falls back to 0 and only an empty list shows.
     */
    private Diviner.Resp mResp;
    /**
     * Set in onCreate; if reading the login user throws, onCreate returns before any view, cookie
     * or request is set up.
     */
    private UserInfoBean mUserInfoBean;

    //订单参数
    private String mDealId = "";
    /**
     * Filled in onCreate from the deep-link JSON or the intent extras; mSkus and mProvinceId go
     * into the recommendation request, and mDealId also goes into the order-detail link and the
     * gift-pack request.
     */
    private String mSkus;
    private String mProvinceId;

    //礼包参数
    private String mCategoryId = "";
    /**
     * Set together with mCategoryId only when the current time is outside the campaign window,
     * just before the token chain starts; title and subtitle are later passed to the gift-pack
     * dialog.
     */
    private String mTitle = "";
    private String mSubTitle = "";

    /**
     * Created when the token script arrives; this code only loads pages into it and does not place
     * it in the layout.
     */
    private WebView mWebView;

    /**
     * Built by the campaign listener when the current time is inside the window. That reply may
     * arrive before or after row 0 is bound, so whichever side runs second applies the text: the
     * adapter applies it if it already exists, and the listener applies it if mExtraTv is already
     * bound.
     */
    private SpannableString mSpannableStringForExtraTv;
    private TextView mExtraTv;
    private TextView mExtraDescTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_finished);
        try {
            mUserInfoBean = UserDao.getLoginUser();
        } catch (Exception e) {
            JzToast.makeText(this, "您未登录，请先登录", JzToast.DELAY_1000).show();
            e.printStackTrace();
            return;
        }
        // The sync manager is created before the cookie manager is used, and the user's pin cookie
        // is written before any WebView request goes out.
        CookieSyncManager.createInstance(this);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        CookieUtils.setCookie(this, cm, "pin", mUserInfoBean.getPin());
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new OrderFinishedAdapter();
        mRecyclerView.setAdapter(mAdapter);
        findViewById(R.id.activity_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();

        Uri uri = intent.getData();
        // A URI without a query carries no order; the extras are read as for an in-app start.
        if (null != uri && null != uri.getQuery()) {
            String query = uri.getQuery();
            // getQuery returns the decoded query, so dropping its first six characters leaves the
            // JSON after a "param=" key, the same form the deep links built in this class use. A
            // JSONException leaves mDealId at "" and the other two fields null.
            query = query.substring(6);
            try {
                JSONObject params = new JSONObject(query);
                mDealId = params.getString("dealId");
                mSkus = params.getString("skus");
                mProvinceId = params.getString("provinceId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mDealId = intent.getStringExtra("dealId");
            mSkus = intent.getStringExtra("skus");
            // The province comes in as an int extra; if the extra is missing, the string "0" is
            // sent.
            mProvinceId = intent.getIntExtra("provinceId", 0) + "";
        }
        // The two requests run in parallel, and their replies may arrive in either order.
        fetchInterestItems();
        fetchCategoryIdFromPPMS();  //获取最新的礼包分类id
    }

    private void fetchCategoryIdFromPPMS() {
        FetchGiftPackCategory.Req req = new FetchGiftPackCategory.Req();
        HttpJson.get(this, "http://static.cdn-shop.example/data/ppms/js/ppms.pagev29982.jsonp", req, "", new GiftPackCategoryIdListener());
    }

    private void fetchAndComputeToken() {
        GetTokenJsFunction.Req req = new GetTokenJsFunction.Req();
        // First step of the gift-pack chain: the reply body is script text that
        // TokenJsFunctionListener appends to its own injected script.
        HttpString.get(this, "http://api.shop.example/active/getfunction", req, "", new TokenJsFunctionListener());
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, mixed-content loading is set to compatibility mode; older versions
            // keep their default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        String appCacheDir;
        // A failure while resolving the cache directory is only logged; the WebView then keeps its
        // default database and app-cache paths.
        try {
            File cacheDir = getCacheDir();
            appCacheDir = cacheDir.getAbsolutePath();
            webSettings.setDatabasePath(appCacheDir);
            webSettings.setAppCachePath(appCacheDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
            // Remote content debugging is turned on only when the app is built debuggable.
            JzWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        String orginUserAgent = webSettings.getUserAgentString();
        // The app version is appended to the stock user agent, and the result is also saved to
        // shared preferences under "User-Agent".
        orginUserAgent += " JZYC/" + Device.getVersionName(this);
        SharedPreferenceUtils.putString(this, "User-Agent", orginUserAgent);
        webSettings.setUserAgentString(orginUserAgent);

        // 移除系统注入的 JavaScript 接口
        if (android.os.Build.VERSION.SDK_INT > 10) {
            if (android.os.Build.VERSION.SDK_INT < 17) {
                if (null != webView) {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                }
            }
        }
    }


    private void fetchYiChuGiftPack() {
        GetYiChuGiftPack.Req req = new GetYiChuGiftPack.Req();
        // Example: mCategoryId "3_15_207" gives active "yclb_3_15_207_1" and first/second/third
        // ids 3, 15 and 207. With fewer than three underscore-separated parts, no request is sent
        // and no dialog appears.
        req.active = "yclb_" + mCategoryId + "_1";
        String[] mCategoryIdArray = mCategoryId.split("_");
        if (mCategoryIdArray.length >= 3) {
            req.firstid = ConvertUtil.toInt(mCategoryIdArray[0]);
            req.secondid = ConvertUtil.toInt(mCategoryIdArray[1]);
            req.thirdid = ConvertUtil.toInt(mCategoryIdArray[2]);
            req.fourthid = 1;
            req.odid = mDealId;
            // Both pin fields carry the same login pin.
            req.pin = mUserInfoBean.getPin();
            req.jzycpin = mUserInfoBean.getPin();
            HttpJson.get(this, "http://api.shop.example/activetmp/gwlb/getyichulibao", req, "", new YiChuGiftPackListener());
        }
    }

    private void getPriceInfo() {
        // Joins the non-null skus with commas; the comma is added only once something is already
        // in the builder, so skus "a", null, "b" give "a,b".
        StringBuilder skus = new StringBuilder();
        for (int i = 0; i < mResp.data.size(); i++) {
            if (null != mResp.data.get(i).sku) {
                if (!skus.toString().equals("")) {
                    skus.append(",");
                }

                skus.append(mResp.data.get(i).sku);
            }
        }
        // The price area has the form province_city_district, taken from the currently selected
        // address, not from the order's mProvinceId.
        final StringBuilder area = new StringBuilder();
        area.append(AddressUtils.getmCurrentProviceId(this)).append("_")
                .append(AddressUtils.getmCurrentCityId(this)).append("_")
                .append(AddressUtils.getmCurrentDistrictId(this));
        PriceInfo.Req req = new PriceInfo.Req();
        req.skuids = skus.toString();
        req.area = area.toString();
        HttpString.get(this, "http://price.shop.example/prices/pcpmgets", req, "", new PriceDataCallBack());
    }

    private void fetchInterestItems() {
        Diviner.Req req = new Diviner.Req();
        req.p = "635001";
        req.uuid = Device.getUUID(this);
        req.skus = mSkus;
        req.lid = mProvinceId;
        req.ec = "utf-8";
        // At most 12 items are requested, which fill at most 4 rows of three; DivinerListener
        // dismisses the loading indicator on both success and failure.
        req.lim = 12;
        req.pin = mUserInfoBean.getPin();
        HttpJson.get(this, "http://rec.shop.example/diviner", req, "", new DivinerListener());
        showLoading();
    }

    private void goToOrderDetail() {
        // The order-detail page is opened through the in-app web view route, with the JSON (url,
        // from, ref) URI-encoded into its param query.
        String url = "http://m.shop.example/order/n_detail_jzycapp.shtml?deal_id=" + mDealId + "&bid=&backurl=&new=1&jddeal=1";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("from", "app");
            jsonObject.put("ref", url);
            Intent i = new Intent();
            i.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObject.toString())));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToShopMore() {
        Intent intent = new Intent();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tab", "1");
            jsonObject.put("nosplash", "true");
            intent.setData(Uri.parse("com.jd.jzyc://mainPage?param=" + Uri.encode(jsonObject.toString())));
            // CLEAR_TOP with SINGLE_TOP brings an existing main-page instance to the front and
            // removes the screens above it, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions: 0 is the order info header, 1 is the "guess what you want" title, and 2 onward
     * are item rows. TYPE_LOAD_MORE is not returned by getItemViewType.
     */
    private class OrderFinishedAdapter extends RecyclerView.Adapter<ViewHolder> {
        private static final int TYPE_GUESS_WHAT_YOU_WANT = 1;
        private static final int TYPE_INTEREST_ITEM_ROW = 2;
        private static final int TYPE_ORDER_FINISHED_INFO = 0;
        private static final int TYPE_LOAD_MORE = 3;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row is a fresh RelativeLayout with the layout for its type inflated into it;
            // an unknown type leaves the wrapper empty.
            RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            ViewHolder viewHolder = new ViewHolder(relativeLayout, viewType);
            switch (viewType) {
                case TYPE_ORDER_FINISHED_INFO:
                    View.inflate(parent.getContext(), R.layout.layout_order_finished_info, viewHolder.mRootViewGroup);
                    break;
                case TYPE_GUESS_WHAT_YOU_WANT:
                    View.inflate(parent.getContext(), R.layout.layout_guess_what_you_want, viewHolder.mRootViewGroup);
                    break;
                case TYPE_INTEREST_ITEM_ROW:
                    View.inflate(parent.getContext(), R.layout.layout_interest_item_row, viewHolder.mRootViewGroup);
                    break;
                default:
                    break;
            }
            return viewHolder;
        }

        void bindOrderFinishedInfo(ViewHolder holder) {
            // Listeners are set again on each bind, so a recycled header always calls this
            // activity's navigation methods.
            holder.mRootViewGroup.findViewById(R.id.view_order_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToOrderDetail();
                }
            });
            holder.mRootViewGroup.findViewById(R.id.shop_more_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToShopMore();
                }
            });

            mExtraTv = (TextView) holder.mRootViewGroup.findViewById(R.id.extra_tv);
            mExtraDescTv = (TextView) holder.mRootViewGroup.findViewById(R.id.extra_desc_tv);
            // Applies the campaign text if its reply has already arrived; otherwise the listener
            // applies it later through the mExtraTv reference stored here.
            if (mSpannableStringForExtraTv != null) {
                mExtraTv.setTextSize(14);
                mExtraTv.setTextColor(getResources().getColor(R.color.fontBody666666));
                mExtraTv.setText(mSpannableStringForExtraTv);
                mExtraTv.setMovementMethod(LinkMovementMethod.getInstance());
                mExtraDescTv.setVisibility(View.VISIBLE);
            }
        }

        private void bindInterestItemRow(ViewHolder holder, int position) {
            RelativeLayout row1LeftArea = (RelativeLayout) holder.mRootViewGroup.findViewById(R.id.left_area);
            ImageView row1LeftImage = (ImageView) holder.mRootViewGroup.findViewById(R.id.left_image);
            TextView row1LeftDescTv = (TextView) holder.mRootViewGroup.findViewById(R.id.left_desc_tv);
            TextView row1LeftPriceTv = (TextView) holder.mRootViewGroup.findViewById(R.id.left_price_tv);

            RelativeLayout row1MidArea = (RelativeLayout) holder.mRootViewGroup.findViewById(R.id.mid_area);
            ImageView row1MidImage = (ImageView) holder.mRootViewGroup.findViewById(R.id.mid_image);
            TextView row1MidDescTv = (TextView) holder.mRootViewGroup.findViewById(R.id.mid_desc_tv);
            TextView row1MidPriceTv = (TextView) holder.mRootViewGroup.findViewById(R.id.mid_price_tv);

            RelativeLayout row1RightArea = (RelativeLayout) holder.mRootViewGroup.findViewById(R.id.right_area);
            ImageView row1RightImage = (ImageView) holder.mRootViewGroup.findViewById(R.id.right_image);
            TextView row1RightDescTv = (TextView) holder.mRootViewGroup.findViewById(R.id.right_desc_tv);
            TextView row1RightPriceTv = (TextView) holder.mRootViewGroup.findViewById(R.id.right_price_tv);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sku is read from the tag set on the tapped area during binding, and the
                    // item screen is started by its action string.
                    String sku = (String) v.getTag();

                    Intent intent = new Intent("com.jd.wxsq.jzitem.ProInfoActivity");
                    intent.putExtra("sku", sku);
                    startActivity(intent);
                }
            };

            try {
                // Row index is position minus 2, and each row takes three consecutive items:
                // position 4 shows items 6, 7 and 8. An exception anywhere in binding is
                // swallowed, so the rest of that row keeps whatever it held before.
                Diviner.Data row1LeftData = mResp.data.get((position - 2) * 3);
                Diviner.Data row1MidData = mResp.data.get((position - 2) * 3 + 1);
                Diviner.Data row1RightData = mResp.data.get((position - 2) * 3 + 2);

                String leftImageUrl = "http://img.cdn-shop.example/n1/" + row1LeftData.img;
                ImageLoader.getInstance().displayImage(leftImageUrl, row1LeftImage);
                row1LeftDescTv.setText(row1LeftData.t);
                // jp first holds the recommendation's own price and is overwritten once the price
                // reply arrives, followed by a full rebind.
                row1LeftPriceTv.setText("￥" + row1LeftData.jp);
                row1LeftArea.setTag(row1LeftData.sku);
                row1LeftArea.setOnClickListener(listener);

                String midImageUrl = "http://img.cdn-shop.example/n1/" + row1MidData.img;
                ImageLoader.getInstance().displayImage(midImageUrl, row1MidImage);
                row1MidDescTv.setText(row1MidData.t);
                row1MidPriceTv.setText("￥" + row1MidData.jp);
                row1MidArea.setTag(row1MidData.sku);
                row1MidArea.setOnClickListener(listener);

                String rightImageUrl = "http://img.cdn-shop.example/n1/" + row1RightData.img;
                ImageLoader.getInstance().displayImage(rightImageUrl, row1RightImage);
                row1RightDescTv.setText(row1RightData.t);
                row1RightPriceTv.setText("￥" + row1RightData.jp);
                row1RightArea.setTag(row1RightData.sku);
                row1RightArea.setOnClickListener(listener);
            } catch (Exception e) {

            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The type saved in the holder decides the binding; the title row needs no data, so it
            // falls through to default.
            switch (holder.mViewType) {
                case TYPE_ORDER_FINISHED_INFO:
                    bindOrderFinishedInfo(holder);
                    break;
                case TYPE_INTEREST_ITEM_ROW:
                    bindInterestItemRow(holder, position);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            int resultCount = 0;
            try {
                // Whole rows only, plus the two fixed rows: 12 items give 4 + 2 = 6 positions,
                // while 10 items give 3 + 2 = 5, so the tenth item is not shown.
                resultCount = mResp.data.size() / 3 + 2;
            } catch (Exception e) {

            }
            return resultCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Position alone decides the type, which matches the layout order described on the
            // adapter.
            switch (position) {
                case 0:
                    return TYPE_ORDER_FINISHED_INFO;
                case 1:
                    return TYPE_GUESS_WHAT_YOU_WANT;
                default:
                    return TYPE_INTEREST_ITEM_ROW;
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup mRootViewGroup;
        public int mViewType;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            mRootViewGroup = (ViewGroup) itemView;
            mViewType = viewType;
        }
    }

    private class DivinerListener extends HttpListener<Diviner.Req, Diviner.Resp> {
        @Override
        public void onFailure(String url, Diviner.Req request, Exception e) {
            dismissLoading();
            JzToast.makeText(OrderFinishedActivity.this, "获取感兴趣的商品失败", JzToast.SHORT_DELAY).show();
        }

        @Override
        public void onSuccess(String url, Diviner.Req request, Diviner.Resp resp) {
            dismissLoading();
            // When success is false, mResp keeps its previous value and no price request is sent.
            if (resp.success) {
                mResp = resp;
                mAdapter.notifyDataSetChanged();
                // Prices are fetched only after mResp is set, because getPriceInfo reads the skus
                // from it.
                getPriceInfo();
            }
        }
    }

    private class PriceDataCallBack extends HttpListener<PriceInfo.Req, String> {

        @Override
        public void onFailure(String url, PriceInfo.Req request, Exception e) {
        }

        @Override
        public void onSuccess(String url, PriceInfo.Req request, String obj) {
            String result = obj;
            // A callback-wrapped body is cut to the text between its first "(" and its first ")":
            // reaPriceCb([...]) becomes [...].
            if (result.startsWith("reaPriceCb"))
                result = result.substring(result.indexOf("(") + 1, result.indexOf(")"));
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                        String skuid = jsonObject.getString("id");
                        // Each price entry updates only the first item whose sku equals its id; an
                        // id with no match is ignored.
                        for (int j = 0; j < mResp.data.size(); j++) {
                            if (skuid.equals(mResp.data.get(j).sku)) {
                                mResp.data.get(j).jp = jsonObject.getString("p");
                                break;
                            }
                        }
                    }
                }

                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // The list is still refreshed on a parse error, so prices written before the
                // failure show.
                mAdapter.notifyDataSetChanged();
                e.printStackTrace();
            }
        }
    }

    private class YiChuGiftPackListener extends HttpListener<GetYiChuGiftPack.Req, GetYiChuGiftPack.Resp> {
        @Override
        public void onFailure(String url, GetYiChuGiftPack.Req request, Exception e) {

        }

        @Override
        public void onSuccess(String url, GetYiChuGiftPack.Req request, GetYiChuGiftPack.Resp resp) {
            // The dialog is shown only when ret is 0; any other value, like a failed request,
            // shows nothing.
            if (resp.ret == 0) {
                String libaoId = resp.libaoid;
                GiftPackDialog giftPackDialog = new GiftPackDialog(OrderFinishedActivity.this, libaoId, mTitle, mSubTitle);
                giftPackDialog.show();
            }
        }
    }

    private class TokenJsFunctionListener extends HttpListener<GetTokenJsFunction.Req, String> {
        @Override
        public void onFailure(String url, GetTokenJsFunction.Req request, Exception e) {

        }

        @Override
        public void onSuccess(String url, GetTokenJsFunction.Req request, String obj) {
            // The injected script defines a JD.cookie.set helper that writes a cookie with a fixed
            // Max-Age, domain and path, and a GetFunction that calls dic.function with dic.TOKEN;
            // the server's script is appended after these definitions so it can call them.
            final String js = "javascript:var JD=" +
                    "{};JD.cookie={};JD.cookie.set=function(key,value,expires,domain,path){" +
                    "document.cookie=key+\"=\"+escape(value)+\";Max-Age=2592000;Domain=.shop.example;Path=/\";" +
                    "};function GetFunction(dic){dic.function(dic.TOKEN);return 'd'};" + obj;
            // A new WebView is set up on each token reply and stored in mWebView, replacing any
            // earlier one.
            mWebView = new WebView(OrderFinishedActivity.this);
            initWebView(mWebView);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The script runs only after the page has finished loading, so it executes in
                    // that page's document and cookie context.
                    mWebView.loadUrl(js);
                    // The 500 ms delay lets the injected script run before the gift-pack request
                    // goes out; the runnable is posted through the RecyclerView so it runs on the
                    // UI thread.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchYiChuGiftPack();
                        }
                    }, 500);
                }
            });
            mWebView.loadUrl("http://api.shop.example/cmdetail/GetAllCmdetail?wareid=10090236770&g_ty=ls&g_tk=1505367249");
        }
    }

    private class GiftPackCategoryIdListener extends HttpListener<FetchGiftPackCategory.Req, FetchGiftPackCategory.Resp> {
        @Override
        public void onFailure(String url, FetchGiftPackCategory.Req request, Exception e) {

        }

        @Override
        public void onSuccess(String url, FetchGiftPackCategory.Req request, FetchGiftPackCategory.Resp resp) {
            // Only a reply for the expected page id with at least one entry is handled; the first
            // entry alone decides what happens.
            if (resp.pageId == 29982 && resp.data.size() > 0) {
                // Both dates are parsed with this pattern; a parse error is caught below, and then
                // neither the text nor the gift pack is shown.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");    //这里的格式要和服务器的相对应
                try {
                    Date sDate = format.parse(resp.data.get(0).sdate);
                    Date edate = format.parse(resp.data.get(0).edate);
                    Date curDate = new Date(System.currentTimeMillis());
                    // Both comparisons are strict, so a current time equal to either bound counts
                    // as outside the window and takes the gift-pack branch.
                    if (sDate.before(curDate) && edate.after(curDate)) {    //当前时间处于起止时间内
                        mSpannableStringForExtraTv = new SpannableString("买满199，即有机会 领取199礼包！");
                        // Indices 11 to 18 cover "领取199礼包" in the string above (the 18 is
                        // exclusive, so "！" is left out). A tap on it records a ptag and opens the
                        // order detail.
                        mSpannableStringForExtraTv.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                PtagUtils.addPtag("137073.1.2");
                                goToOrderDetail();
                            }
                        }, 11, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        mSpannableStringForExtraTv.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redE11644)), 11, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        // mExtraTv is null while row 0 is not bound yet; in that case
                        // bindOrderFinishedInfo applies the same text when the row appears.
                        if (mExtraTv != null) {
                            mExtraTv.setTextSize(14);
                            mExtraTv.setTextColor(getResources().getColor(R.color.fontBody666666));
                            mExtraTv.setText(mSpannableStringForExtraTv);
                            mExtraTv.setMovementMethod(LinkMovementMethod.getInstance());
                            mExtraDescTv.setVisibility(View.VISIBLE);
                        }
                    } else {   //不在活动时间内，自动弹出领奖弹窗
                        // The category id, title and subtitle are stored before the chain starts,
                        // because fetchYiChuGiftPack and the dialog read them from these fields.
                        mCategoryId = resp.data.get(0).cateid;
                        mTitle = resp.data.get(0).title;
                        mSubTitle = resp.data.get(0).subtitle;
                        fetchAndComputeToken();     //获取Token，为下一步获取礼包做铺垫
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
