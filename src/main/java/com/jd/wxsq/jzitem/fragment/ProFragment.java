/*
 * Shows a product's detail page and drives its buy flow. initData starts a refresh for the
 * activity's sku. View2Listener fills a temporary ProInfoBean, swaps it into mProInfoBean, builds
 * the promotion rows and calls initProInfo. initProInfo renders the basic fields and then fires
 * the follow-up requests: price, shop detail, coupons, freight, stock, chat status, favourites and
 * outfit recommendations. Most network callbacks post their view changes through runOnUiThread.
 * Other parts of the program feed this fragment through EventBus address events (getAddress) and
 * through the two static handlers, CommentHandler and BiHandler, which hold the fragment by
 * WeakReference.
 */
package com.jd.wxsq.jzitem.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;
import com.jd.wxsq.commonbusiness.AddressBean;
import com.jd.wxsq.commonbusiness.AddressSelector;
import com.jd.wxsq.commonbusiness.ImagePreviewActivity;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.http.PpmsItemPromptionUrl;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.frameworks.ui.FlowLayout;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.Hermes;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzdal.dao.ItemAddDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.adapter.BiItemAdapter;
import com.jd.wxsq.jzitem.adapter.DaPeiAdapter;
import com.jd.wxsq.jzitem.bean.CommentItemBean;
import com.jd.wxsq.jzitem.bean.CommentTotalBean;
import com.jd.wxsq.jzitem.bean.DaPeiItemBean;
import com.jd.wxsq.jzitem.bean.GiftBean;
import com.jd.wxsq.jzitem.bean.IrServerBean;
import com.jd.wxsq.jzitem.bean.ProInfoBean;
import com.jd.wxsq.jzitem.bean.ShopInfoBean;
import com.jd.wxsq.jzitem.bean.SkuItemBean;
import com.jd.wxsq.jzitem.bean.TicketInfoBean;
import com.jd.wxsq.jzitem.http.CheckChat;
import com.jd.wxsq.jzitem.http.CommCouponQuery;
import com.jd.wxsq.jzitem.http.DapeiRecShow;
import com.jd.wxsq.jzitem.http.GetShopDetail;
import com.jd.wxsq.jzitem.http.View2;
import com.jd.wxsq.jzitem.listener.JzOnPageChangeListener;
import com.jd.wxsq.jzitem.utils.CommentUtils;
import com.jd.wxsq.jzitem.utils.NoDoubleClickListener;
import com.jd.wxsq.jzitem.utils.ProContants;
import com.jd.wxsq.jzitem.utils.ProUtils;
import com.jd.wxsq.jzitem.view.SalePopupWindow;
import com.jd.wxsq.jzitem.view.ServerPopupWindow;
import com.jd.wxsq.jzitem.view.SkuPopupWindow;
import com.jd.wxsq.jzitem.view.TicketPopupWindow;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SetTextI18n is suppressed because many setText calls below join strings at runtime. Nearly every
 * load and init method dereferences mProInfoBean, so View2Listener must have assigned it before
 * any of them runs.
 */
@SuppressLint("SetTextI18n")
public class ProFragment extends JzBaseFragment {
    /**
     * Inflated in initView. Besides initView's own lookups, initTax and CommentHandler use it to
     * find views later, after data arrives.
     */
    public View rootview;

    /**
     * Its image and the mCoShop text switch between the favourited and not-favourited states in
     * checkCoShop, setCoShop, delCoshop and changeCoShopLogo.
     */
    private ImageView mImgCoShop; //合作店铺图标

    /**
     * BiHandler hides this container when it gets message 0 and shows it after binding the adapter
     * when it gets message 1.
     */
    private FrameLayout viewPagerContainer;
    /**
     * 轮播ViewPager
     */
    private ViewPager viewPager;

    /**
     * initPriceDesc attaches the price-explanation dialog to this row, so initView must find this
     * row before it calls initPriceDesc.
     */
    private RelativeLayout mRlShopTips;

    /**
     * Its click listener is replaced each time the favourite state changes. Depending on the
     * current state, a tap adds the item, removes it, or first checks login.
     */
    public RelativeLayout mFavRelativeLayout; //收藏

    /**
     * Bound to open the shop's web page only when the vender id is non-empty and not "0".
     * Otherwise the listener is left unset.
     */
    public RelativeLayout mGoShopRelativeLayout; //进店铺

    /**
     * CheckChatListener replaces its click listener: a tap either opens the chat page or shows an
     * offline toast.
     */
    public RelativeLayout mCustomer; //客服

    /**
     * Switched between the liked and unlike drawables by checkFav, AddFav, DelFav and
     * changeFavLogo.
     */
    public ImageView mFavImageView; //收藏图标

    /**
     * Holds "已收藏" or "收藏", kept in step with mFavImageView by the same methods.
     */
    public TextView mFavTextview; //收藏字体

    /**
     * 立即购买
     */
    public TextView mBuyTextView; //购买
    /**
     * 加入购物车
     */
    public TextView mAddShoppingCart;

    /**
     * CheckChatListener sets the coloured icon when chat is available and the grey icon otherwise.
     */
    public ImageView mCustomerImageView;

    /**
     * 图片加载循环显示
     */
    private ViewPager mImgVp; //图片轮切

    /**
     * showPromotion clears it and adds one red-bordered tag per row of mPromotionDataList.
     */
    public LinearLayout mPromotionLinearLayout; //促销类型

    /**
     * Hidden when the item has no usable vender id, or when the shop detail request fails.
     */
    private LinearLayout mHasShopLinearLayout;

    /**
     * Hidden together with the good-rate text when the comment list is empty.
     */
    private TextView mCommentText; //评价
    /**
     * Shown only when CommentHandler receives an empty comment list.
     */
    private TextView mNullComment;
    /**
     * Formatted as a one-decimal percentage by CommentHandler.
     */
    public TextView goodCommentPercent;
    /**
     * CommentHandler writes the total comment count here as plain text.
     */
    public TextView commentTotalCount;

    /**
     * Stays hidden until CommentHandler finishes binding without error. If binding throws, it is
     * set to GONE.
     */
    public RelativeLayout commentContainer;

    /**
     * Tapping it switches the activity's ViewPager to page 2.
     */
    private RelativeLayout mRlCommentFirst;

    /**
     * 主要是为了给打开popupwindow给rootview设置个缩放动画
     */
    private RelativeLayout mRoot; //弹层放大移动布局

    /**
     * The outfit recommendation pager, filled by getDaPei when the recommend request returns
     * priced items.
     */
    private ViewPager dapeiViewPager; //搭配区域翻页控件
    /**
     * Hidden whenever the outfit request fails, errors out or yields no item with a non-zero
     * price.
     */
    private FrameLayout dapeiViewPagerContainer;

    /**
     * 底部提示图片
     */
    private ImageView[] mTips; //导航 广告

    // 放置用于表示轮播的【点】
    private LinearLayout mTipsBox; //轮播 d点点
    /**
     * Dot container handed to the JzOnPageChangeListener of the outfit pager.
     */
    private LinearLayout mTipsBox_DaPei; // 搭配区域白点
    /**
     * Dot container handed to the JzOnPageChangeListener of the recommendation pager in BiHandler.
     */
    private LinearLayout mTipsBox_BI;

    /**
     * Entry to the outfit web page. DapeiRecShowListener makes it visible only when the response
     * retcode is 0.
     */
    private TextView mDaone; //大牌奥莱

    /**
     * Promotion row. showPromotion hides it when no rows were built, and View2Listener hides it
     * when promov2 cannot be read.
     */
    private RelativeLayout mSaleRl; //促销

    /**
     * 优惠券
     */
    private RelativeLayout mTicketRl; //券

    /**
     * Colour/size row. It is hidden when the current sku has neither a colour nor a size.
     */
    private RelativeLayout mColorRl; //颜色大布局

    /**
     * First of three coupon slots. Slots a, b and c show mTicketList entries 0, 1 and 2.
     */
    private RelativeLayout mTicketa; //券

    /**
     * Second coupon slot. initTicket makes it visible only when a second coupon exists.
     */
    private RelativeLayout mTicketb;

    /**
     * Third coupon slot. initTicket makes it visible only when a third coupon exists.
     */
    private RelativeLayout mTicketc;

    /**
     * Discount text of slot a, prefixed with "￥".
     */
    private TextView mTicketa1;

    /**
     * Name text of slot a.
     */
    private TextView mTicketa2;

    /**
     * Discount text of slot b.
     */
    private TextView mTicketb1;

    /**
     * Name text of slot b.
     */
    private TextView mTicketb2;

    /**
     * Discount text of slot c.
     */
    private TextView mTicketc1;

    /**
     * Name text of slot c.
     */
    private TextView mTicketc2;

    /**
     * Rebuilt as a new list on every coupon response. The popup from showTicketPop reads the same
     * list, so isGet flags set after a claim also show there.
     */
    private ArrayList<TicketInfoBean> mTicketList;

    /**
     * Index of the slot tapped last. setmTicket copies it when it sends the request, so a later
     * tap cannot change which slot a reply greys out.
     */
    private int mTicketPosition = 0;

    /**
     * Shows the chosen colour and size, each wrapped in quotes, separated by two spaces.
     */
    private TextView mColor; //选择类型

    /**
     * Shows the shipping origin text built in loadPlace from the bean's df value.
     */
    private TextView mPlaceS; //发货始地

    /**
     * Shows the province and city names joined together. Tapping it opens the address selector.
     */
    private TextView mPlaceE; //发货目的地

    /**
     * Set from the shop detail response only when the returned name is non-empty.
     */
    private TextView mShopName; //店铺名称

    /**
     * Loaded through ImageLoader, with goods_logo as the placeholder and icon_defu as the failure
     * image.
     */
    private ImageView mShopLogo; //店铺logo

    /**
     * Shows either the score with one decimal, a badge image, or a self-run label, chosen in
     * initShopDetail.
     */
    private TextView mShopScore; //服务评分

    /**
     * Favourite-shop label text.
     */
    private TextView mCoShop; //合作 营业执照

    /**
     * Tap target that opens the shop page, bound in loadShopInfo.
     */
    private TextView mGoShop;

    /**
     * Shop goods count, formatted by CommentUtils.formatCommentCount.
     */
    private TextView mShopGoods; //商品数

    /**
     * Shop follower count. setCoShop and delCoshop change it by one only when its text parses to a
     * value between 1 and 9999.
     */
    private TextView mShopCollects; //关注数

    /**
     * Hidden whenever initStock shows the bottom tip, whether for presale or sold out.
     */
    private TextView mChangeLocation;

    /**
     * Message shown in the bottom tip: presale or sold out.
     */
    private TextView mNoStockTips;

    /**
     * Coupon-restriction message, set in loadShopInfo from the CanUseJq and CanUseDq flags.
     */
    private TextView mTvJqTip; //运费提示

    /**
     * Return-policy message, set only when is7ToReturn is "1" or "0".
     */
    private TextView mTvShopTip; //服务提示

    /**
     * Item title. loadTitle renders it as bold HTML that may start with a badge image.
     */
    private TextView mTitle; //标题

    /**
     * Freight text. getPopFreight and initFreight fill it for third-party items, and
     * getSelfFreight fills it otherwise.
     */
    private TextView mFreight; //运费

    /**
     * First shows the price from view2, then is overwritten when getProPrice returns.
     */
    private TextView mPrice; //价格

    /**
     * Third tap target that opens the shop page.
     */
    private LinearLayout mShop; //进店铺

    /**
     * Hidden when the comment list is empty.
     */
    private LinearLayout mShowAllComment;

    /**
     * Subtitle set by loadSubTile. It may hold tappable links.
     */
    private TextView mFTitle;

    /**
     * Tap target for adding or removing the shop from favourites. Its listener is swapped with the
     * favourite state.
     */
    private RelativeLayout mRlCoshop; //合作店铺layout

    /**
     * Service-badge row. It is hidden when the stock response has no ir entries.
     */
    private RelativeLayout mRlShopServer; //服务提示rl


    /**
     * Icon shown together with mTvJqTip whenever either coupon type cannot be used.
     */
    private ImageView mIvJqTip; //运费提示图标

    /**
     * Second badge slot. It is made visible only when there are at least two badges.
     */
    private LinearLayout mllShopSb; //服务B
    /**
     * Third badge slot. It is made visible only when there are at least three badges.
     */
    private LinearLayout mllShopSc; //服务c


    /**
     * First badge text, set whenever the badge list is non-empty.
     */
    private TextView mTvShopSa; //服务A
    /**
     * Second badge text.
     */
    private TextView mTvShopSb; //服务B
    /**
     * Third badge text.
     */
    private TextView mTvShopSc; //服务C

    /**
     * Shop statistics block. It is hidden when the shop detail has no name or the request fails.
     */
    private LinearLayout mShopItemCollect;

    /**
     * Hidden together with mFreight when the item is presale, sold out or has stock state "34".
     */
    private TextView mFreightTitle; //运费title
    /**
     * Tapping it opens the address selector, the same as tapping mPlaceE.
     */
    private ImageView mFreightMore; //运费信息图标

    /**
     * Bottom tip shown when buying is disabled because of presale or no stock.
     */
    private LinearLayout mBottomTips;

    /**
     * Bottom tip shown by changeDenyState when checkCate rejects the item's category.
     */
    private LinearLayout mBottomDenyTips;

    /**
     * layoutinflater的实例
     */
    private LayoutInflater mLayoutInflater;


    /**
     * 数据实体
     */
    public ProInfoBean mProInfoBean; //商品

    /**
     * Built fresh by RefurbishView and filled by getProInfo and View2Listener. Until View2Listener
     * assigns it to mProInfoBean, the old bean stays live, so a refresh never exposes half-filled
     * data.
     */
    public ProInfoBean mProInfoBeanTEMP;

    /**
     * Created in View2Listener from the stock response, then completed by initShopDetail. The
     * shop-favourite, chat and favourite calls read its id and name.
     */
    public ShopInfoBean mShopInfoBean; //店铺

    /**
     * Rows built by initPromotion, keyed "Name", "Content", "Active", plus "Gifts" for gift rows.
     * It is cleared at the start of each build. showPromotion and SalePopupWindow read it.
     */
    ArrayList<Map<String, Object>> mPromotionDataList = new ArrayList<Map<String, Object>>();

    /**
     * Set once initProInfo reaches the end of its main steps. onResume refreshes cart and
     * favourite state only after that, when the bean is known to exist.
     */
    public Boolean isInit = false;

    public int retryCount = 1;

    StringBuilder proInfoUrl = new StringBuilder();

    /**
     * Refreshed from UserDao.getLoginUser before actions that need a user. Throughout this class,
     * an exception from getLoginUser is treated as "not logged in".
     */
    public UserInfoBean loginUser = new UserInfoBean(); //登陆用户

    /**
     * Cleared and refilled from the stock ir list on each view2 response. loadShopInfo shows the
     * first three entries, and ServerPopupWindow receives the whole list.
     */
    private ArrayList<IrServerBean> mIrBeanList = new ArrayList<>();


    /**
     * 缩放动画
     */
    private Animation mScalInAnimation1; //放大缩小移动动画
    /**
     * Restores the root layout when any popup is dismissed, undoing the scale-in sequence.
     */
    private Animation mScalOutAnimation; //归位动画
    /**
     * Second stage of the scale-in. The ScalInAnimation1 listener starts it when the first stage
     * ends.
     */
    private Animation mScalInAnimation2; //放大缩小移动动画
    /**
     * Full-size image URLs built by loadImgList. They set the carousel dot count and the last-page
     * check, and are passed to ImagePreviewActivity.
     */
    private ArrayList<String> mListUrl;

    /**
     * sku弹出窗口类
     */
    private SkuPopupWindow mSkuPopupWindow;

    /**
     * First carousel image, once it has loaded. Until then it is null, and a SKU popup opened
     * earlier gets null.
     */
    private Bitmap mSkuBitmap = null;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public ProFragment() {
    }

    /**
     * Starts loading for the sku held by the activity. RefurbishView covers item data, outfit
     * availability and comments, and the activity fetches the recommendations separately.
     */
    @Override
    public void initData() {
        RefurbishView(((ProInfoActivity) mActivityContext).sku);
        ((ProInfoActivity) mActivityContext).getBiItem(((ProInfoActivity) mActivityContext).sku);
    }

    /**
     * Returning false leaves back handling to the caller.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Reloads the page for a sku. The loading overlay started here is dismissed either in
     * initProInfo's finally block or in View2Listener.onFailure.
     */
    public void RefurbishView(String skuId) {
        if (mActivityContext != null) {
            mActivityContext.showLoading("", true);
        }

        // A new temporary bean is needed before getProInfo, because getProInfo writes the area ids
        // and names into it.
        mProInfoBeanTEMP = new ProInfoBean();

        getProInfo(skuId);

        getDapeirec(skuId);

        ((ProInfoActivity) mActivityContext).getCommentIndexItem(skuId);

    }

    /**
     * Asks whether outfit content exists for the sku. The answer only toggles the mDaone entry.
     */
    private void getDapeirec(String skuId) {
        DapeiRecShow.Req req = new DapeiRecShow.Req();
        req.skuid = skuId;
        HttpJson.get(mActivityContext, "http://m.store.example/mcoss/dapeirec/dapeirecshow", req, "",
                new DapeiRecShowListener());
    }

    /**
     * Only the retcode of the response is used.
     */
    private class DapeiRecShowListener extends HttpListener<DapeiRecShow.Req, DapeiRecShow.Resp> {

        private DapeiRecShowListener() {
        }

        /**
         * On failure mDaone keeps whatever visibility it already had.
         */
        @Override
        public void onFailure(String url, DapeiRecShow.Req req, Exception e) {

        }

        @Override
        public void onSuccess(String url, DapeiRecShow.Req req, DapeiRecShow.Resp resp) {

            try {
                // retcode 0 shows the outfit entry, and any other value hides it.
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

    /**
     * Picks the delivery area from the jdAddrId and jdaddrname cookies and then requests item
     * data. For example, jdAddrId "5_142_143_0" splits into four parts, so the area is the whole
     * value and the ids become 5, 142 and 143. A missing cookie splits into one empty part, so the
     * default area and names are used.
     */
    private void getProInfo(String skuId) {
        // This value is always overwritten by the branch below.
        String area = "1_72_4139";

        String cookie = CookieUtils.getCookies(mActivityContext, "http://mall.example/");
        String jdAddId = "";
        String jdaddrname = "";
        // Cookie pieces are separated by ";". A piece can start with a space, which the replace
        // calls below strip.
        String[] cookies = cookie.split(";");

        for (String temp : cookies) {
            // Matching uses contains, so a later matching piece overrides an earlier one.
            if (temp.contains("jdAddrId=")) {
                jdAddId = temp.replace("jdAddrId=", "").replace(" ", "");
            }
            if (temp.contains("jdaddrname=")) {
                // The name cookie holds encoded non-ASCII text, so it is decoded before the key is
                // stripped.
                jdaddrname = URLDecoder.decode(temp).replace("jdaddrname=", "").replace(" ", "");
            }
        }

        // Splitting an empty string yields one empty element, so the length checks below fail and
        // the defaults apply.
        String[] jdAddArray = jdAddId.split("_");
        String[] jdaddrnameArray = jdaddrname.split("_");

        // Three or more parts send the cookie value unchanged, including any trailing segment.
        // Otherwise the default area is sent with "_0" appended.
        if (jdAddArray.length > 2) {
            area = jdAddId;
        } else {
            area = "1_72_4139_0";
        }

        // Ids come from the cookie only when it has at least three parts.
        if (jdAddArray.length >= 3) {

            mProInfoBeanTEMP.setpId(jdAddArray[0]);
            mProInfoBeanTEMP.setcId(jdAddArray[1]);
            mProInfoBeanTEMP.setaId(jdAddArray[2]);

            // When the name cookie has fewer than three parts, the ids are reset to the defaults
            // as well, so ids and names always describe the same place.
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

        // The response is handled by View2Listener, which finishes filling mProInfoBeanTEMP.
        View2.Req req = new View2.Req();
        req.sku = skuId;
        req.areaid = area;
        // A random t value makes each request URL different.
        req.t = Math.random();
        HttpJson.get(mActivityContext, "http://m.store.example/item/view2", req, "", new View2Listener());
    }

    /**
     * Renders the item from mProInfoBean and then starts every follow-up request. The steps share
     * one try block, so an exception stops the remaining steps and isInit stays false. The finally
     * block always dismisses the loading overlay.
     */
    public void initProInfo() {
        try {
            //设置商品图片轮播
            if (mProInfoBean.getImageList() != null && mProInfoBean.getImageList().size() > 0) {
                // Only a non-empty image list builds the carousel. With no images, the pager keeps
                // its previous adapter.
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
                // Shows the view2 price at once. getProPrice replaces it when the price service
                // answers.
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
                // Reached when at least one of colour and size is non-empty.
                loadColor(mProInfoBean.getColor(), mProInfoBean.getSize());
            }

            // Passes the activity's outfit id. getDaPei falls back to a sku-based query when that
            // id is empty.
            getDaPei(((ProInfoActivity) mActivityContext).dapeiid);

            // Needs at least three category entries, because loadTicket reads index 2.
            loadTicket();

            //设置发货地
            loadPlace(mProInfoBean.getVenderId(), mProInfoBean.getSkuId());

            // Reads ids from mShopInfoBean, which View2Listener has already created.
            checkKeFuOnline();

            checkFav();

            checkCoShop();

            ((ProInfoActivity) mActivityContext).fetchSizeData(mProInfoBean.getDescriptionNum());

            // The page at index 1 is expected to be the description fragment, which loads content
            // by sku. Any exception here is swallowed so the rest of initialisation continues.
            try {
                InfoH5Fragment mInfoFragment = (InfoH5Fragment) ConvertUtil.uncheckedCast(
                        ((ProInfoActivity) mActivityContext)
                                .getFragmentByIndex(1));
                mInfoFragment.loadUrl(mProInfoBean.getSkuId());
            } catch (Exception e) {
            }

            // Set before checkCate and setLocalStorage, so a failure in those two still lets
            // onResume refresh state.
            isInit = true;

            // May disable both buy buttons for categories outside the allowed lists.
            checkCate();

            //本地
            setLocalStorage();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
        // The server wraps its JSON in this callback name, and onResponse removes the wrapper.
        url.append("?callback=postPrice");
        if (!vId.isEmpty()) {
            url.append("&venderId=").append(vId);
        }
        url.append("&skuId=").append(skuId);
        url.append("&provinceId=").append(pId);
        url.append("&cityId=").append(cId);
        url.append("&buyNum=1");

        // Both callers in this class pass true here, inside their isPop branch, so vType is 1 in
        // practice.
        if (isPop) {
            url.append("&vType=").append("1");
        } else {
            url.append("&vType=").append("2");
        }

        url.append(UserDao.getAntiXssToken());

        OkHttpUtil.getUrlFromHttpByAsyn(url.toString(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is treated as free shipping: freight "0" renders as "免运费".
                mProInfoBean.setFreight("0");

                initFreight();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                if (result.startsWith("postPrice")) {
                    // Keeps the text between the first "[" and the last "]". For example,
                    // postPrice([{"dcash":"10.0"}]) becomes {"dcash":"10.0"}.
                    result = result.substring(result.indexOf("[") + 1, result.lastIndexOf("]"));
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String dcash = jsonObject.getString("dcash");
                    // Cuts the decimals instead of rounding: "10.0" becomes "10", and "12.9"
                    // becomes "12".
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
                    // The retry passes an empty vender id, so its own failure takes the else
                    // branch and at most one retry happens.
                    if (!vId.isEmpty()) { // 如果赋值不为空则执行其他渠道
                        getPopFreight("", skuId, pId, cId, isPop);
                    } else {
                        if (mActivityContext != null) {
                            // OkHttp delivers async callbacks off the main thread, so view changes
                            // are posted to the UI thread.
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
            mActivityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("0.0".equals(mProInfoBean.getFreight()) || "0"
                            .equals(mProInfoBean.getFreight())) {
                        mFreight.setText("免运费");
                    } else { // 运费大于0
                        if ("0".equals(mProInfoBean.getOrdermin())) {
                            mFreight.setText(mProInfoBean.getFreight() + "元");
                        } else {
                            // The price is a double and the threshold an int, so 98.5 against 99
                            // still counts as below the threshold.
                            Double price = mProInfoBean.getcPirceDouble();
                            try {
                                int ordermin = ConvertUtil.toInt(mProInfoBean.getOrdermin());
                                if (price >= ordermin) {
                                    mFreight.setText("免运费");
                                } else {
                                    mFreight.setText(mProInfoBean.getFreight() + "元");
                                }
                            } catch (Exception e) {
                                // An ordermin that cannot be converted hides the freight text.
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
                // NoDoubleClickListener keeps a quick double tap from opening two rule dialogs.
                mFreight.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {
                        // 运费说明弹出框
                        if (mActivityContext != null) {
                            final JzAlertDialogWhite dialog = new JzAlertDialogWhite(
                                    mActivityContext, JzAlertDialogWhite.STYLE_OK);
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
                                    mActivityContext, JzAlertDialogWhite.STYLE_OK);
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
                    if (mProInfoBean.getWarestatus() != null && mProInfoBean.getWarestatus()
                            .equals("1")) { // 有库存

                        // A presale item is disabled like a sold-out one: grey buttons, null
                        // listeners, and its own message.
                        if ("1".equals(mProInfoBean.getYuShou())) {
                            mAddShoppingCart.setBackgroundColor(getResources().getColor(R.color.cccccc));
                            mAddShoppingCart.setOnClickListener(null);
                            mBuyTextView.setBackgroundColor(getResources().getColor(R.color.c999999));
                            mBuyTextView.setOnClickListener(null);

                            mBottomTips.setVisibility(View.VISIBLE);
                            mChangeLocation.setVisibility(View.GONE);
                            mNoStockTips.setText("抱歉!预售商品不支持购买!");

                            mFreightTitle.setVisibility(View.GONE);
                            mFreight.setVisibility(View.GONE);
                        } else {
                            // Stock state "34" hides only the freight rows. The buttons stay
                            // enabled.
                            if ("34".equals(mProInfoBean.getStockState())) { // 无货
                                mFreightTitle.setVisibility(View.GONE);
                                mFreight.setVisibility(View.GONE);
                            } else {
                                mFreightTitle.setVisibility(View.VISIBLE);
                                mFreight.setVisibility(View.VISIBLE);
                            }
                            mBottomTips.setVisibility(View.GONE);
                            // ARGB literals restore the active orange and red colours after an
                            // earlier grey state.
                            mAddShoppingCart.setBackgroundColor(0xffff9600);
                            mBuyTextView.setBackgroundColor(0xffe11644);
                            // The listeners are rebound every time, because the disabled branches
                            // set them to null.
                            mAddShoppingCart.setOnClickListener(new NoDoubleClickListener() {

                                @Override
                                public void onNoDoubleClick(View v) {
                                    showSkuSelectPopupWindow(SkuPopupWindow.ADD_SHOPING_CART);
                                    PtagUtils.addPtag("7126.3.32");
                                }
                            });
                            mBuyTextView.setOnClickListener(new NoDoubleClickListener() {

                                @Override
                                public void onNoDoubleClick(View v) {
                                    showSkuSelectPopupWindow(SkuPopupWindow.BUY);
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

    /**
     * Re-queries stock for the newly chosen area. When the ware is not on sale, it only re-renders
     * that state. Categories are joined with commas: ["a","b","c"] becomes "a,b,c", and setLength
     * drops the trailing comma.
     */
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
                    cat.append(mProInfoBean.getCategory().get(i)).append(",");
                }
                cat.setLength(cat.length() - 1);
                url.append("&cat=").append(cat.toString());
            }

            StringBuilder area = new StringBuilder();
            // Builds the same four-part form as the jdAddrId cookie, ending in "_0".
            area.append(mProInfoBean.getpId()).append("_").append(mProInfoBean.getcId()).append("_").append(mProInfoBean.getaId()).append("_0");
            url.append("&area=").append(area.toString());

            String orginid = "{\"originid\":\"3\"}";
            try {
                // If encoding fails, the method returns and no stock request is sent.
                url.append("&extraParam=").append(URLEncoder.encode(orginid, "UTF-8"));
            } catch (Exception e) {
                return;
            }
            url.append("&buyNum=1&ch=5&callback=getStockCallback");


            OkHttpUtil.getUrlFromHttpByAsyn(url.toString(), new Callback() {

                // On network failure the stock fields and buttons stay as they were.
                @Override
                public void onFailure(Request arg0, IOException arg1) {

                }

                @Override
                public void onResponse(Response arg0) throws IOException {
                    // The stock body is read as GBK, unlike the other endpoints here, which are
                    // read as UTF-8 or with the default.
                    String result = ConvertUtil.getStringFromStream(arg0.body().byteStream(), "GBK");
                    // strip the JSONP wrapper
                    if (result.startsWith("getStockCallback")) {
                        // Strips the getStockCallback( ... ) wrapper by taking the text between
                        // the first "(" and the last ")".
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
                        // initStock runs even when parsing fails, so the view then reflects the
                        // previous stock fields.
                        initStock();
                    }

                }
            });
        }
    }

    /**
     * Receives address choices on the main thread. Three lookups run in a chain: province name to
     * id, city name to id, district name to id. Each step adds its id to the shared mReq for the
     * next one. Only the district step writes the cookies and refreshes freight and stock. A null
     * province or city id stops the chain, and any id set before that point stays changed.
     */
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
                // The shown destination changes at once, before any id lookup returns.
                mPlaceE.setText(mCurrentProviceName + mCurrentCityName);
                try {
                    final HashMap<String, Object> mReq = new HashMap<>();
                    mReq.put("provinceName", mCurrentProviceName);
                    mReq.put("cityName", mCurrentCityName);
                    mReq.put("districtName", mCurrentDistrictName);
                    // resolve province id, then city id, then district id
                    ItemAddDao.sendReq(mActivityContext, AsyncCommands.ITEM_ADDRESS_GET_PROVINCEID, mReq, new IDaoResultListener() {
                        @Override
                        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                            if (resp.get("provinceId") != null) {
                                mProInfoBean.setpId(resp.get("provinceId").toString());
                                mReq.put("pid", resp.get("provinceId").toString());
                                ItemAddDao.sendReq(mActivityContext, AsyncCommands.ITEM_ADDRESS_GET_CITYID, mReq, new IDaoResultListener() {
                                    @Override
                                    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                        if (resp.get("cityId") != null) {
                                            mProInfoBean.setcId(resp.get("cityId").toString());
                                            mReq.put("cid", resp.get("cityId").toString());
                                            ItemAddDao.sendReq(mActivityContext, AsyncCommands.ITEM_ADDRESS_GET_DISTRICTID, mReq, new IDaoResultListener() {
                                                @Override
                                                public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                                    // A missing, empty or "null" district id is stored
                                                    // as "0".
                                                    if (resp.get("districtId") != null && (!resp.get("districtId").equals("")) && (!resp.get("districtId").equals("null"))) {
                                                        mProInfoBean.setaId(resp.get("districtId").toString());
                                                    } else {
                                                        mProInfoBean.setaId("0");
                                                    }
                                                    CookieManager cookieManager = CookieManager.getInstance();
                                                    // Written in the same "p_c_a_0" and
                                                    // "name_name_name_" forms that getProInfo parses on
                                                    // the next load.
                                                    CookieUtils.setCookie(mActivityContext, cookieManager, "jdAddrId", mProInfoBean.getpId() + "_" + mProInfoBean.getcId() + "_" + mProInfoBean.getaId() + "_0");
                                                    CookieUtils.setCookie(mActivityContext, cookieManager, "jdaddrname", mCurrentProviceName + "_" + mCurrentCityName + "_" + mCurrentDistrictName + "_");
                                                    if (mProInfoBean.isPop()) {
                                                        getPopFreight(mProInfoBean.getVenderId(), mProInfoBean.getSkuId(), mProInfoBean.getpId(), mProInfoBean.getcId(), mProInfoBean.isPop());
                                                    } else {
                                                        getSelfFreight();
                                                    }
                                                    // Stock is re-queried after the freight update is
                                                    // started. getStockByCityChoose reads the new ids
                                                    // from mProInfoBean.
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

    /**
     * Fills the origin and destination text, starts the freight path, binds both tap targets to
     * the address selector, and renders the current stock state.
     */
    private void loadPlace(String vid, String sku) {
        String mPlaceText;
        // df can be null, the literal string "null" or empty. All three fall back to the shorter
        // "配送至".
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

    /**
     * Requests shop detail through GetShopDetailListener, binds the three shop entrances when a
     * vender id exists, fills up to three service badges, and sets the return-policy and
     * coupon-restriction text.
     */
    private void loadShopInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://mobile.example/mshop/GetShopDetail");
        sb.append("?venderId=").append(mProInfoBean.getVenderId());
        sb.append(UserDao.getAntiXssToken());

        GetShopDetail.Req req = new GetShopDetail.Req();
        req.venderId = mProInfoBean.getVenderId();
        // The response goes to GetShopDetailListener, which calls initShopDetail when a shop name
        // is returned.
        HttpJson.get(mActivityContext, "http://mobile.example/mshop/GetShopDetail", req, "", new GetShopDetailListener());

        // A vender id of "0" is treated the same as a missing one.
        if (mProInfoBean.getVenderId() != null && !mProInfoBean.getVenderId().isEmpty() && (!mProInfoBean.getVenderId().equals("0"))) {
            mGoShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The target URL sits inside JSON that is URI-encoded into the deep link's
                    // param value.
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

        // Badges fill the slots in order. Two badges show A and B and leave C at its layout
        // default. Badges after the third appear only in the popup.
        if (mIrBeanList != null && mIrBeanList.size() > 0) {
            int slot = 0;
            for (int i = 0; i < mIrBeanList.size(); i++) {
                if (slot == 0) {
                    mTvShopSa.setText(mIrBeanList.get(i).getIconSrc());
                }
                if (slot == 1) {
                    mllShopSb.setVisibility(View.VISIBLE);
                    mTvShopSb.setText(mIrBeanList.get(i).getIconSrc());
                }
                if (slot == 2) {
                    mllShopSc.setVisibility(View.VISIBLE);
                    mTvShopSc.setText(mIrBeanList.get(i).getIconSrc());
                }

                slot = slot + 1;
            }

            // The popup gets the full badge list and shrinks the page behind it with
            // mScalInAnimation1.
            mRlShopServer.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    PtagUtils.addPtag("7126.3.28");
                    ServerPopupWindow mServerPopupWindow = new ServerPopupWindow(mLayoutInflater.inflate(R.layout.view_serverpop, null), mActivityContext, mIrBeanList);
                    mServerPopupWindow.setOnDismissListener(new OnPopupDismissListener());
                    mServerPopupWindow.showAtLocation((View) mActivityContext.findViewById(R.id.llytRootParent),
                            Gravity.CENTER, 0, 0);
                    mRoot.startAnimation(mScalInAnimation1);
                }
            });

        } else {
            mRlShopServer.setVisibility(View.GONE);
        }

        // Only "1" and "0" change the text. Any other value leaves the layout's default text.
        if (mProInfoBean.is7ToReturn().equals("1")) {
            mTvShopTip.setText("支持7天退换货");
        } else if (mProInfoBean.is7ToReturn().equals("0")) {
            mTvShopTip.setText("不支持7天退换货");
        }

        // Both coupon types usable hides the tip. Neither usable shows both names. Only one
        // blocked shows just that one.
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

    /**
     * Copies the shop response into mShopInfoBean, then formats score and counts. Overseas items
     * replace the score with a badge image, and non-third-party items get a label. Any exception
     * in that block hides the score. The logo and name are set afterwards, outside the try block.
     */
    private void initShopDetail(GetShopDetail.Resp resp) {
        try {
            // Each img src is a drawable resource id as a string, scaled to 15dp high with its
            // aspect kept. For example, a 40x20 drawable at 45px for 15dp gets width 45/20*40 =
            // 90.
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
            // A self-run shop with an empty logo gets a bundled drawable URI.
            if (!mProInfoBeanTEMP.isPop() && resp.shoplogo.equals("")) {
                mShopInfoBean.setShopLogo("drawable://" + R.drawable.icon_jd);
            } else {
                mShopInfoBean.setShopLogo(resp.shoplogo);
            }
            NumberFormat nf = new DecimalFormat("0.0");
            // The score shows one decimal, for example "4.86" becomes "4.9分".
            mShopScore.setText(nf.format(ConvertUtil.toDouble(mShopInfoBean.getShopScore())) + "分");
            mShopGoods.setText(CommentUtils.formatCommentCount(ConvertUtil.toInt(mShopInfoBean.getShopGoods())));
            mShopCollects.setText(CommentUtils.formatCommentCount(ConvertUtil.toInt(mShopInfoBean.getShopCollect())));
            // Oversea values "1" and "2" share one badge, and "3" uses another. Either one
            // replaces the whole score text.
            if (mProInfoBean.getIsOverseaPurchase().equals("1") || mProInfoBean.getIsOverseaPurchase().equals("2")) {
                String content = "<img src='" + R.drawable.icon_g_n + "'/> ";
                mShopScore.setText(Html.fromHtml(content, imgGetter, null));
            } else if (mProInfoBean.getIsOverseaPurchase().equals("3")) {
                String content = "<img src='" + R.drawable.icon_g_self + "'/> ";
                mShopScore.setText(Html.fromHtml(content, imgGetter, null));
            } else {
                // This label and styling apply only when the item is not third-party and not
                // overseas.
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

    /**
     * 关闭popupwindow时给rootview设置缩放动画
     */
    // 促销弹窗关闭时还原背景动画
    private class OnPopupDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Plays the restore animation when any popup that uses this listener closes.
         */
        @Override
        public void onDismiss() {
            mRoot.startAnimation(mScalOutAnimation);
        }
    }

    /**
     * Requests the coupons for this sku, its third category entry and, for third-party items, the
     * vender. A pin is added only when a user is logged in. The reply goes to
     * CommCouponQueryListener.
     */
    private void loadTicket() {
        CommCouponQuery.Req req = new CommCouponQuery.Req();
        req.sku = mProInfoBean.getSkuId();
        // Reading index 2 requires at least three category entries.
        req.cid = mProInfoBean.getCategory().get(2);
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

    private void initTicket() {
        // The row is shown first and hidden again at the end if the list turns out empty.
        mTicketRl.setVisibility(View.VISIBLE);
        int slot = 0;
        // Only the first three tickets get a slot (slot tracks i). Any further tickets appear only
        // in the popup list.
        for (int i = 0; i < mTicketList.size(); i++) {
            if (slot == 0) {
                final TicketInfoBean ticketInfoBean = mTicketList.get(i);
                mTicketa1.setText("￥" + ticketInfoBean.getDiscount());
                mTicketa2.setText(ticketInfoBean.getName());
                // Each slot's listener captures its own bean, so a tap claims that coupon even if
                // the list is later replaced.
                mTicketa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PtagUtils.addPtag("7126.3.19");
                        mTicketPosition = 0;
                        setmTicket(ticketInfoBean);
                    }
                });
            }
            if (slot == 1) {
                mTicketb.setVisibility(View.VISIBLE);
                final TicketInfoBean ticketInfoBean = mTicketList.get(i);
                mTicketb1.setText("￥" + ticketInfoBean.getDiscount());
                mTicketb2.setText(ticketInfoBean.getName());
                mTicketb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PtagUtils.addPtag("7126.3.19");
                        mTicketPosition = 1;
                        setmTicket(ticketInfoBean);
                    }
                });
            }
            if (slot == 2) {
                mTicketc.setVisibility(View.VISIBLE);
                final TicketInfoBean ticketInfoBean = mTicketList.get(i);
                mTicketc1.setText("￥" + ticketInfoBean.getDiscount());
                mTicketc2.setText(ticketInfoBean.getName());
                mTicketc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PtagUtils.addPtag("7126.3.19");
                        mTicketPosition = 2;
                        setmTicket(ticketInfoBean);
                    }
                });
            }
            slot++;
        }

        // After the loop, slot equals the list size, so zero means there were no coupons.
        if (slot == 0) {
            mTicketRl.setVisibility(View.GONE);
        } else {
            showTicketPop();
        }
    }

    /**
     * Claims one coupon with the page cookies and stored User-Agent. Codes "14", "15" and "999"
     * grey the captured slot, "-1" asks the user to link an account, and any other code shows the
     * server message. If getLoginUser throws, the login screen opens instead of sending the
     * request.
     */
    private void setmTicket(TicketInfoBean ticketInfoBean) {
        final int position = mTicketPosition;
        try {
            loginUser = UserDao.getLoginUser();

            StringBuilder url = new StringBuilder();
            url.append("https://coupon.shop.example/activeapi/obtainshopfreecoupon");
            url.append("?key=")
                    .append(ticketInfoBean.getKey());
            url.append("&roleid=")
                    .append(ticketInfoBean.getRoleId());
            url.append("&_t=").append(Math.random());
            url.append(UserDao.getAntiXssToken());

            // Cookies for this exact URL and the saved User-Agent are added by hand, because this
            // request is sent through a plain OkHttp Request.
            Request request = new Request.Builder()
                    .url(url.toString())
                    .get()
                    .addHeader("Cookie", CookieUtils.getCookies(mActivityContext, url.toString()))
                    .addHeader("User-Agent", SharedPreferenceUtils.getString(mActivityContext, "User-Agent", ""))
                    .build();

            OkHttpUtil.getUrlFromHttpByAsyn(
                    request, new Callback() {
                @Override
                public void onFailure(Request failedRequest, IOException e) {
                    mActivityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JzToast.makeText(mActivityContext, "网络开小差了，请稍后重试", JzToast.DELAY_1500).show();
                        }
                    });
                }

                @Override
                public void onResponse(final Response response) {
                    try {
                        String result = ConvertUtil.getStringFromStream(response.body().byteStream(), "UTF-8");
                        // Keeps the text from just after the first "(" up to two characters before
                        // the last ";". A body like try{cb({...});}... becomes {...}.
                        if (result.startsWith("try")) {
                            result = result.substring(result.indexOf("(") + 1, result.lastIndexOf(";") - 1);
                        }

                        JSONObject jsonObject = new JSONObject(result);
                        final String code = jsonObject.getString("code");
                        final String tips = jsonObject.getString("message");
                        if ("14".equals(code)) {
                            mActivityContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JzToast.makeText(mActivityContext, "您已经领过这张优惠券啦，别太贪心哦，下次再来", JzToast.DELAY_1000).show();
                                    // The slot greyed is the one captured when this request was
                                    // sent.
                                    setTicketPosition(position);
                                }
                            });
                        } else if ("15".equals(code)) {
                            mActivityContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JzToast.makeText(mActivityContext, "您今天已经参加过此活动，别太贪心 ，明天再来", JzToast.DELAY_1000).show();
                                    setTicketPosition(position);
                                }
                            });
                        } else if ("999".equals(code)) {
                            mActivityContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JzToast.makeText(mActivityContext, "领取成功！优惠券到账时间约为1~3分钟，请稍后前往个人中心查看", JzToast.DELAY_1000).show();
                                    setTicketPosition(position);
                                }
                            });
                        } else if ("-1".equals(code)) {
                            mActivityContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JzToast.makeText(mActivityContext, "请先关联商城账号", JzToast.DELAY_1000).show();
                                }
                            });
                        } else {
                            mActivityContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JzToast.makeText(mActivityContext, tips, JzToast.DELAY_1500).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        mActivityContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JzToast.makeText(mActivityContext, "网络开小差了，请稍后重试", JzToast.DELAY_1500).show();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            Intent intent = new Intent(mActivityContext, LoginActivity.class);
            mActivityContext.startActivity(intent);
        }
    }

    /**
     * Marks a claimed coupon in the shared list and greys its slot on the UI thread. Positions 0
     * to 2 map to slots a to c. Any higher position only sets the flag.
     */
    public void setTicketPosition(final int pos) {
        try {
            mActivityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pos == 0) {
                        mTicketList.get(pos).setIsGet(true);
                        mTicketa.setClickable(false);
                        mTicketa.setBackgroundResource(R.drawable.icon_ticket_grey);
                        mTicketa1.setTextColor(mActivityContext.getResources().getColor(R.color.greytow));
                        mTicketa2.setTextColor(mActivityContext.getResources().getColor(R.color.greytow));
                    } else if (1 == pos) {
                        mTicketList.get(pos).setIsGet(true);
                        mTicketb.setClickable(false);
                        mTicketb.setBackgroundResource(R.drawable.icon_ticket_grey);
                        mTicketb1.setTextColor(mActivityContext.getResources().getColor(R.color.greytow));
                        mTicketb2.setTextColor(mActivityContext.getResources().getColor(R.color.greytow));
                    } else if (2 == pos) {
                        mTicketList.get(pos).setIsGet(true);
                        mTicketc.setClickable(false);
                        mTicketc.setBackgroundResource(R.drawable.icon_ticket_grey);
                        mTicketc1.setTextColor(mActivityContext.getResources().getColor(R.color.greytow));
                        mTicketc2.setTextColor(mActivityContext.getResources().getColor(R.color.greytow));
                    } else {
                        mTicketList.get(pos).setIsGet(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup gets mTicketList itself, so coupons already claimed show as taken there too.
     */
    private void showTicketPop() {
        mTicketRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                PtagUtils.addPtag("7126.3.20");
                TicketPopupWindow mTicketPopupWindow = new TicketPopupWindow(mLayoutInflater.inflate(R.layout.view_ticketpop, null), mActivityContext, mTicketList);
                mTicketPopupWindow.setOnDismissListener(new OnPopupDismissListener());
                mTicketPopupWindow.showAtLocation((View) mActivityContext.findViewById(R.id.llytRootParent), Gravity.CENTER, 0, 0);
                mRoot.startAnimation(mScalInAnimation1);
            }
        });
    }

    /**
     * 主标题加载
     */
    private void loadTitle(String skuName) {
        mTitle.getPaint().setFakeBoldText(true);
        // The text is cleared first, so a failure in fromHtml leaves an empty title rather than
        // the previous item's title.
        mTitle.setText("");

        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    int id = ConvertUtil.toInt(source);
                    drawable = getResources().getDrawable(id);

                    if (drawable != null) {
                        drawable.setBounds(0, 0, (int) ((double) ConvertUtil.dip2px(mActivityContext, 16) / ConvertUtil.toDouble("" + drawable.getIntrinsicHeight()) * (double) drawable.getIntrinsicWidth() * 1.0), ConvertUtil.dip2px(mActivityContext, 16));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    drawable = null;
                }
                return drawable;
            }
        };

        if (mProInfoBean.getIsOverseaPurchase().equals("1") || mProInfoBean.getIsOverseaPurchase().equals("2")) {
            skuName = "<img src='" + R.drawable.icon_g_n + "'/> " + skuName;
        } else if (mProInfoBean.getIsOverseaPurchase().equals("3")) {
            skuName = "<img src='" + R.drawable.icon_g_self + "'/> " + skuName;
        }

        try {
            mTitle.setText(Html.fromHtml(skuName, imgGetter, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 副标题加载
     */
    private void loadSubTile() {
        mFTitle.setText("");
        String ad = "";

        // An ad whose HTML renders to an empty string counts as no ad.
        if (mProInfoBean.getAd() != null && !"".equals(Html.fromHtml(mProInfoBean.getAd()).toString())) {
            ad = mProInfoBean.getAd();

            // Single quotes become double quotes so the href pattern below also matches
            // href='...'. Backslashes are dropped.
            ad = ad.replace("'", "\"");
            ad = ad.replace("\\", "");

            //商家促销语替换
            Boolean isWhiteUrl = false;
            // The lookbehind anchors on href=" and the match runs lazily up to the next quote, so
            // group 0 is the URL text alone.
            String regexHref = "(?<=href=\")([\\s\\S]*?)([^\"\"]*)";
            Pattern pattern = Pattern.compile(regexHref);
            Matcher m = pattern.matcher(ad);
            if (m.find()) {
                String url = m.group(0);
                url = ProUtils.replaceAdURL(url);
                if (url.length() > 0) {
                    isWhiteUrl = true;
                    // replaceAll puts the same link, built from the first URL, in place of every
                    // matched href.
                    ad = m.replaceAll("com.example.shop://webViewPage?param=" + Uri.encode("{\"url\":\"" + url + "\", \"from\":\"app\"}"));
                }
            }

            if (!isWhiteUrl) {
                ad = ad.replaceAll("<a(.*?)>(.*?)</a>", "");
                if (ad.length() > 0) {
                    // Only one punctuation character is trimmed at each end, so ",,text" keeps one
                    // leading comma.
                    if (ad.substring(0, 1).equals(",") || ad.substring(0, 1).equals("，") || ad.substring(0, 1).equals(".") || ad.substring(0, 1).equals("。") || ad.substring(0, 1).equals(":") || ad.substring(0, 1).equals("：")) {
                        ad = ad.substring(1, ad.length());
                    }

                    if (ad.length() > 0 && (ad.substring(ad.length() - 1).equals(",") || ad.substring(ad.length() - 1).equals("，") || ad.substring(ad.length() - 1).equals(".") || ad.substring(ad.length() - 1).equals("。") || ad.substring(ad.length() - 1).equals(":") || ad.substring(ad.length() - 1).equals("："))) {
                        ad = ad.substring(0, ad.length() - 1);
                    }
                }
            }
        }

        if (ad.length() == 0) {
            mFTitle.setVisibility(View.GONE);
        } else {
            mFTitle.setText(Html.fromHtml(ad));
            // LinkMovementMethod makes the rewritten links respond to taps.
            mFTitle.setMovementMethod(LinkMovementMethod.getInstance());
            mFTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps non-empty values in quotes. For example, "Red" and "M" show as "Red"  "M", and an
     * empty colour stays empty. For presale items the row gets no listener, so tapping it does
     * nothing.
     */
    private void loadColor(String color, String size) {

        if (!"".equals(color))
            color = "\"" + color + "\"";

        if (!"".equals(size))
            size = "\"" + size + "\"";

        mColor.setText(color + "  " + size);

        if (!"1".equals(mProInfoBean.getYuShou())) {
            mColorRl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    PtagUtils.addPtag("7126.3.21");
                    showSkuSelectPopupWindow(SkuPopupWindow.BOTH);
                }
            });
        }
    }

    /**
     * type selects the popup mode: buy, add to cart, or both. Each call creates a new popup and
     * keeps it in mSkuPopupWindow, so RefurbishPop can update the one last opened.
     */
    public void showSkuSelectPopupWindow(final int type) {
        PtagUtils.addPtag("7126.3.21");
        mSkuPopupWindow = new SkuPopupWindow(mLayoutInflater.inflate(R.layout.view_skupop, null), mActivityContext, mProInfoBean, mSkuBitmap, type);
        mSkuPopupWindow.setOnDismissListener(new OnPopupDismissListener());
        mSkuPopupWindow.showAtLocation((View) mActivityContext.findViewById(R.id.llytRootParent), Gravity.CENTER, 0, 0);
        mRoot.startAnimation(mScalInAnimation1);
    }

    /**
     * viewpage索引值
     */
    private class IndexImgOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The pager has one trailing page beyond the images. The modulo maps it to dot 0: with 4
         * images, page 4 lights the first dot.
         */
        public void onPageSelected(int position) {
            setImageBackground(position % mTips.length);
        }

        /**
         * When the last image is dragged more than 500 pixels toward the trailing page, the pager
         * snaps back and the activity changes its own page.
         */
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position == mListUrl.size() - 1) {
                if (500 < positionOffsetPixels) {
                    mImgVp.setCurrentItem(position);
                    ((ProInfoActivity) mActivityContext).changeVpPage();
                }
            }
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Builds full-size URLs by inserting the screen size before "jfs" in the path. On a 1080x1920
     * screen, "jfs/t1/a.jpg" becomes .../s1080x1920_jfs/t1/a.jpg!q80.jpg.webp. Paths that already
     * contain ".webp" get no suffix.
     */
    private void loadImgList(ArrayList<String> imgList) {
        mListUrl = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            WindowManager wm = mActivityContext.getWindowManager();
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);

            StringBuilder sb = new StringBuilder();
            sb.append("http://img.shop.example/popshop/");
            // replace changes every occurrence of "jfs" in the path, not just the first.
            sb.append(!imgList.get(i).contains(".webp") ? imgList.get(i).replace("jfs", "s" + String.valueOf(point.x) + "x" + String.valueOf(point.y) + "_jfs") + "!q80.jpg.webp"
                    : imgList.get(i).replace("jfs", "s" + String.valueOf(point.x) + "x" + String.valueOf(point.y) + "_jfs"));
            mListUrl.add(sb.toString());
        }

        // The adapter receives the same list object as mListUrl, which the preview intent also
        // uses.
        mImgVp.setAdapter(new ImagePagerAdapter(mListUrl));

        mImgVp.addOnPageChangeListener(new IndexImgOnPageChangeListener());

        loadImgTips();
    }

    /**
     * Creates one 5dp dot per image, with the first focused. The trailing extra page has no dot of
     * its own.
     */
    private void loadImgTips() {
        // Old dots are removed first, so reloading images does not add to the previous set.
        mTipsBox.removeAllViews();
        mTips = new ImageView[mListUrl.size()];

        for (int i = 0; i < mTips.length; i++) {
            ImageView mImgTip = new ImageView(mActivityContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ConvertUtil.dip2px(mActivityContext, 5), ConvertUtil.dip2px(mActivityContext, 5));
            mImgTip.setLayoutParams(layoutParams);

            mTips[i] = mImgTip;
            if (i == 0) {
                mTips[i].setImageResource(R.drawable.page_indicator_focused1);
            } else {
                mTips[i].setImageResource(R.drawable.page_indicator_unfocused1);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = ConvertUtil.dip2px(mActivityContext, 3);
            params.rightMargin = ConvertUtil.dip2px(mActivityContext, 3);
            mTipsBox.addView(mImgTip, params);
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds all views and loads the animations once per view creation. mRoot comes from the
        // activity layout, not from rootview, so the activity must already contain ll_root.
        rootview = inflater.inflate(R.layout.fragment_product, container, false);
        mDaone = (TextView) rootview.findViewById(R.id.tv_daone);
        mShopScore = (TextView) rootview.findViewById(R.id.shop_score);    //服务评分
        mTvShopTip = (TextView) rootview.findViewById(R.id.tv_shop_tip);
        mTvJqTip = (TextView) rootview.findViewById(R.id.tv_jq_tip);
        mRlShopServer = (RelativeLayout) rootview.findViewById(R.id.rl_shopserver);
        mllShopSb = (LinearLayout) rootview.findViewById(R.id.ll_shops2);
        mllShopSc = (LinearLayout) rootview.findViewById(R.id.ll_shops3);
        mTvShopSa = (TextView) rootview.findViewById(R.id.tv_shops1);
        mTvShopSb = (TextView) rootview.findViewById(R.id.tv_shops2);
        mTvShopSc = (TextView) rootview.findViewById(R.id.tv_shops3);
        mRlCoshop = (RelativeLayout) rootview.findViewById(R.id.rl_coshop);
        mRlShopTips = (RelativeLayout) rootview.findViewById(R.id.rl_shops_tips);
        // Must come after mRlShopTips is found, because initPriceDesc binds a listener to it.
        initPriceDesc();
        mShopGoods = (TextView) rootview.findViewById(R.id.shop_goods);
        mShopCollects = (TextView) rootview.findViewById(R.id.shop_peoples);
        mShopItemCollect = (LinearLayout) rootview.findViewById(R.id.ll_shopItemCollect);
        mHasShopLinearLayout = (LinearLayout) rootview.findViewById(R.id.ll_hasShop);
        mGoShop = (TextView) rootview.findViewById(R.id.go_shop);    //进入店铺
        mCoShop = (TextView) rootview.findViewById(R.id.co_shop);  //营业执照
        mFreightMore = (ImageView) rootview.findViewById(R.id.img_fr_more);
        mImgCoShop = (ImageView) rootview.findViewById(R.id.co_shop_img);
        mShopName = (TextView) rootview.findViewById(R.id.shop_name);
        mShopLogo = (ImageView) rootview.findViewById(R.id.shop_logo);
        mIvJqTip = (ImageView) rootview.findViewById(R.id.iv_jq_tip);
        mTicketa1 = (TextView) rootview.findViewById(R.id.tv_ticketa_a);
        mTicketa2 = (TextView) rootview.findViewById(R.id.tv_ticketa_b);
        mTicketb1 = (TextView) rootview.findViewById(R.id.tv_ticketb_a);
        mTicketb2 = (TextView) rootview.findViewById(R.id.tv_ticketb_b);
        mTicketc1 = (TextView) rootview.findViewById(R.id.tv_ticketc_a);
        mTicketc2 = (TextView) rootview.findViewById(R.id.tv_ticketc_b);
        mTicketa = (RelativeLayout) rootview.findViewById(R.id.rl_ticketa);
        mTicketb = (RelativeLayout) rootview.findViewById(R.id.rl_ticketb);
        mTicketc = (RelativeLayout) rootview.findViewById(R.id.rl_ticketc);
        mFTitle = (TextView) rootview.findViewById(R.id.tv_mtitle);
        mRoot = (RelativeLayout) getActivity().findViewById(R.id.ll_root);
        mLayoutInflater = (LayoutInflater) mActivityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mColor = (TextView) rootview.findViewById(R.id.tv_color);
        mColorRl = (RelativeLayout) rootview.findViewById(R.id.ll_color);
        mTicketRl = (RelativeLayout) rootview.findViewById(R.id.ll_ticket);
        mSaleRl = (RelativeLayout) rootview.findViewById(R.id.ll_sale);
        mFreight = (TextView) rootview.findViewById(R.id.tv_freight);
        mPlaceS = (TextView) rootview.findViewById(R.id.tv_place_start);
        mPlaceE = (TextView) rootview.findViewById(R.id.tv_place_end);
        mPrice = (TextView) rootview.findViewById(R.id.tv_price);
        mTitle = (TextView) rootview.findViewById(R.id.tv_title);
        mTipsBox = (LinearLayout) rootview.findViewById(R.id.tipsBox);
        mImgVp = (ViewPager) rootview.findViewById(R.id.vp_imglist);
        // Keeps two pages on each side alive, so nearby images are not reloaded while swiping.
        mImgVp.setOffscreenPageLimit(2);
        mScalInAnimation1 = AnimationUtils.loadAnimation(mActivityContext, R.anim.root_in);
        mScalInAnimation2 = AnimationUtils.loadAnimation(mActivityContext, R.anim.root_in2);
        mScalOutAnimation = AnimationUtils.loadAnimation(mActivityContext, R.anim.root_out);
        // Chains the scale-in: when the first stage ends, the second starts.
        mScalInAnimation1.setAnimationListener(new ScalInAnimation1());
        viewPager = (ViewPager) rootview.findViewById(R.id.BI_viewpager);
        dapeiViewPager = (ViewPager) rootview.findViewById(R.id.dapei_viewpager);
        viewPagerContainer = (FrameLayout) rootview.findViewById(R.id.pager_layout);
        dapeiViewPagerContainer = (FrameLayout) rootview.findViewById(R.id.dapei_layout);
        viewPager.setOffscreenPageLimit(1);
        dapeiViewPager.setOffscreenPageLimit(1);
        mTipsBox_BI = (LinearLayout) rootview.findViewById(R.id.BI_tipsBox);       //轮播 d点点
        mTipsBox_DaPei = (LinearLayout) rootview.findViewById(R.id.dapei_tipsBox);       //轮播 d点点
        mRlCommentFirst = (RelativeLayout) rootview.findViewById(R.id.rl_thr);
        commentContainer = (RelativeLayout) rootview.findViewById(R.id.comment_container);
        commentTotalCount = (TextView) rootview.findViewById(R.id.tv_commentTotalCount);
        goodCommentPercent = (TextView) rootview.findViewById(R.id.tv_commnum);
        mCommentText = (TextView) rootview.findViewById(R.id.tv_comment_text);
        mCustomer = (RelativeLayout) rootview.findViewById(R.id.rl_customer);    //在线客服
        mCustomerImageView = (ImageView) rootview.findViewById(R.id.img_customer);
        mGoShopRelativeLayout = (RelativeLayout) rootview.findViewById(R.id.rl_goShop);     //进店铺
        mAddShoppingCart = (TextView) rootview.findViewById(R.id.tv_add); //加入购物车
        mBuyTextView = (TextView) rootview.findViewById(R.id.tv_buy);  //购买
        mFavImageView = (ImageView) rootview.findViewById(R.id.img_cot);
        mFavTextview = (TextView) rootview.findViewById(R.id.tv_fav);
        mFavRelativeLayout = (RelativeLayout) rootview.findViewById(R.id.rl_fav);
        mPromotionLinearLayout = (LinearLayout) rootview.findViewById(R.id.ll_salea);
        mNullComment = (TextView) rootview.findViewById(R.id.tv_nullcomment);
        mShowAllComment = (LinearLayout) rootview.findViewById(R.id.ll_showallcomment);
        mShop = (LinearLayout) rootview.findViewById(R.id.ll_shop);
        mBottomTips = (LinearLayout) rootview.findViewById(R.id.ll_bottomTips);
        mChangeLocation = (TextView) rootview.findViewById(R.id.tv_ChangeLocation);
        mBottomDenyTips = (LinearLayout) rootview.findViewById(R.id.ll_bottomDenyTips);
        mNoStockTips = (TextView) rootview.findViewById(R.id.tv_NoStockTips);
        mFreightTitle = (TextView) rootview.findViewById(R.id.tv_freight_title);
        FrameLayout mTopImgContainer = (FrameLayout) rootview.findViewById(R.id.fl_top);

        //init mTopImgContainer
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The top image area is made square, with both sides set to the screen width in pixels.
        mActivityContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        mTopImgContainer.setLayoutParams(lp);

        // Opens the outfit web page for the activity's sku. A random t value is appended to the
        // URL.
        mDaone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打点
                PtagUtils.addPtag("38817.1.2");
                String sku = ((ProInfoActivity) mActivityContext).sku;
                StringBuilder sb = new StringBuilder();
                sb.append("http://wqs.shop.example/app/suit/style11/collocation_bi.shtml?sku=");
                sb.append(sku);
                sb.append("&t=").append(Math.random());
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode("{\"url\":\"" + sb.toString() +
                        "\", \"from\":\"app\", \"ref\":\"ProInfoActivity\"}")));
                startActivity(intent);
            }
        });

        // The check prevents a second registration when the view is created again, because
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootview;
    }

    /**
     * Stores the loaded first image for later popups and refreshes the popup already created, if
     * any. Exceptions are printed and ignored.
     */
    private void RefurbishPop(Bitmap bitmap) {
        try {
            mSkuBitmap = bitmap;
            if (mSkuPopupWindow != null) {
                mSkuPopupWindow.RefurbishView(bitmap, mProInfoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置导航d点背景
     */
    private void setImageBackground(int selectItems) {
        // Exactly one dot is focused: the one at selectItems. All others are unfocused.
        for (int i = 0; i < mTips.length; i++) {
            if (i == selectItems) {
                mTips[i].setImageResource(R.drawable.page_indicator_focused1);
            } else {
                mTips[i].setImageResource(R.drawable.page_indicator_unfocused1);
            }
        }
    }

    /**
     * Asks whether chat is available for this sku, shop and vender. A null shop or vender id is
     * sent as 0. CheckChatListener binds the result.
     */
    public void checkKeFuOnline() {
        CheckChat.Req req = new CheckChat.Req();
        req.pid = ((ProInfoActivity) mActivityContext).sku;
        req.shopId = (mShopInfoBean.getShopId() != null) ? mShopInfoBean.getShopIdLong() : 0L;
        req.venderId = (mProInfoBean.getVenderId() != null) ? mProInfoBean.getVenderIdLong() : 0L;
        HttpJson.get(mActivityContext,
                "http://chat1.shop.example/api/checkChat", req, "", new CheckChatListener());
    }

    /**
     * Sets up the item favourite control. When getLoginUser throws, the tap re-checks login and
     * then adds the item or opens login. Otherwise the state is queried: a body containing
     * "success" and state "1" means favourited, so a tap removes it. Any other body binds a tap
     * that adds it.
     */
    public void checkFav() {
        try {
            UserDao.getLoginUser();
        } catch (Exception e2) {
            mFavRelativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        loginUser = UserDao.getLoginUser();
                        AddFav();
                        PtagUtils.addPtag("7126.3.11");

                    } catch (Exception e) {
                        Intent intent = new Intent(mActivityContext, LoginActivity.class);
                        mActivityContext.startActivity(intent);
                    }
                }
            });
            return;
        }
        StringBuilder url = new StringBuilder();
        url.append("http://wq.shop.example/fav/comm/FavManyCommQuery?");
        url.append("commId=").append(mProInfoBean.getSkuId());
        url.append("&shopId=").append(mProInfoBean.getVenderId());
        url.append("&t=").append(Math.random());
        url.append(UserDao.getAntiXssToken());
        OkHttpUtil.get(mActivityContext, url.toString(), new OkHttpUtil.GetJsonListener() {

            @Override
            public void onSuccess(JSONObject response) {
                String result = response.toString();
                // The check is plain substring matching on the serialised JSON, not field parsing.
                if (result.contains("success") && result.contains("state\":\"1\"")) {
                    mActivityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFavTextview.setText("已收藏");
                            mFavImageView.setImageResource(R.drawable.checkbox_liked_yellow);
                            mFavRelativeLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    PtagUtils.addPtag("7126.3.11");
                                    DelFav();
                                }
                            });
                        }
                    });
                } else {
                    mFavRelativeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            try {
                                loginUser = UserDao.getLoginUser();
                                AddFav();
                                PtagUtils.addPtag("7126.3.11");
                            } catch (Exception e) {
                                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                                mActivityContext.startActivity(intent);
                            }
                        }
                    });
                }
            }

            // On failure the control keeps whatever listener it had. On the first load that means
            // none.
            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Updates the view to not-favourited before the request returns. Any body without iRet 9999
     * counts as success and binds a tap that adds it again. iRet 9999 or a network failure
     * restores the favourited look through changeFavLogo(true).
     */
    public void DelFav() {
        mFavTextview.setText("收藏");
        mFavImageView.setImageResource(R.drawable.checkbox_unlike_yellow);
        StringBuilder url = new StringBuilder();
        url.append("http://wq.shop.example/fav/comm/FavCommDel?");
        url.append("commId=").append(mProInfoBean.getSkuId());
        url.append("&shopId=").append(mProInfoBean.getVenderId());
        url.append("&t=").append(Math.random());
        url.append(UserDao.getAntiXssToken());
        OkHttpUtil.get(mActivityContext, url.toString(), new OkHttpUtil.GetJsonListener() {

            @Override
            public void onSuccess(JSONObject response) {
                if (!response.toString().contains("iRet\":9999")) {
                    mActivityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JzToast.makeText(mActivityContext, "取消成功", JzToast.DELAY_1000).show();
                            mFavRelativeLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    try {
                                        AddFav();
                                        PtagUtils.addPtag("7126.3.11");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    changeFavLogo(true, "取消失败，请稍后重试");
                }
            }

            @Override
            public void onFailure() {
                changeFavLogo(true, "取消失败，请稍后重试");
            }
        });
    }

    /**
     * Keeps the two-stage scale-in running in sequence on mRoot.
     */
    public class ScalInAnimation1 implements AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            mRoot.startAnimation(mScalInAnimation2);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * A Hermes.V subclass whose string fields logPv fills before logging. The fields default to
     * empty strings.
     */
    private class V extends Hermes.V {
        String sku_id = "";
        String skus = "";
        String item = "";
        String shop = "";
        String venderid = "";
        String leaf = "";
        String dapeiid = "";
        String isJD = "";
        String isItem = "";

        public V(Context context, String url) {
            super(context, url);
        }
    }

    //删除收藏的店铺
    private void delCoshop() {
        // Removes the shop from favourites. A body containing "iRet":"0" counts as success. On
        // success the shown follower count drops by one only when it parses to a value between 1
        // and 9999, for example "120" becomes "119". The tap is then rebound to add the shop
        // again.
        StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append("http://api.mall.example/fav/shop/DelShopFav");
        urlStringBuilder.append("?shopId=").append(mShopInfoBean.getShopId());
        urlStringBuilder.append("&callback=delFavCkb");
        urlStringBuilder.append("&t=").append(Math.random());
        urlStringBuilder.append(UserDao.getAntiXssToken());

        OkHttpUtil.get(mActivityContext, urlStringBuilder.toString(), new OkHttpUtil.GetJsonListener() {
            @Override
            public void onFailure() {
                changeCoShopLogo(true, "取消失败，请稍后重试");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject.toString().contains("\"iRet\":\"0\"")) {
                    mActivityContext.runOnUiThread(new Runnable() {
                        public void run() {
                            if (ConvertUtil.toInt(mShopCollects.getText().toString().replace("万", "")) < 10000 && ConvertUtil.toInt(mShopCollects.getText().toString().replace("万", "")) > 0) {
                                mShopCollects.setText(ConvertUtil.toInt(mShopCollects.getText().toString()) - 1 + "");
                            }
                            mCoShop.setText("收藏店铺");
                            mImgCoShop.setImageResource(R.drawable.checkbox_unlike_yellow);
                            JzToast.makeText(mActivityContext, "取消收藏成功", JzToast.DELAY_1000).show();
                            mRlCoshop.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PtagUtils.addPtag("7126.3.27");
                                    setCoShop();
                                }
                            });
                        }
                    });

                } else {
                    changeCoShopLogo(true, "取消失败，请稍后重试");
                }
            }
        });
    }

    //收藏的店铺
    public void checkCoShop() {
        // Works like checkFav, but for the shop. When logged out, the tap checks login first. When
        // logged in, the query result decides whether a tap adds or removes the shop. A query
        // failure leaves the control unchanged.
        try {
            UserDao.getLoginUser();
        } catch (Exception e) {
            mRlCoshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loginUser = UserDao.getLoginUser();
                        setCoShop();
                        PtagUtils.addPtag("7126.3.27");
                    } catch (Exception e) {
                        Intent intent = new Intent(mActivityContext, LoginActivity.class);
                        mActivityContext.startActivity(intent);
                    }
                }
            });
            return;
        }
        StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append("http://api.mall.example/fav/shop/QueryOneShopFav?callback=checkFavCkb");
        urlStringBuilder.append("&shopId=").append(mShopInfoBean.getShopId());
        urlStringBuilder.append("&t=").append(Math.random());
        urlStringBuilder.append(UserDao.getAntiXssToken());
        OkHttpUtil.get(mActivityContext, urlStringBuilder.toString(), new OkHttpUtil.GetJsonListener() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String favStr = jsonObject.toString();
                if (favStr.contains("success") && favStr.contains("state\":\"1\"")) {//收藏了
                    mActivityContext.runOnUiThread(new Runnable() {
                        public void run() {
                            mCoShop.setText("已收藏");
                            mImgCoShop.setImageResource(R.drawable.checkbox_liked_yellow);
                            mRlCoshop.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PtagUtils.addPtag("7126.3.27");
                                    delCoshop();
                                }
                            });
                        }
                    });

                } else {//没有收藏
                    // The not-favourited text is posted to the UI thread, while the listener below
                    // is bound directly in this callback.
                    try {
                        mActivityContext.runOnUiThread(new Runnable() {
                            public void run() {

                                mCoShop.setText("收藏店铺");
                                mImgCoShop.setImageResource(R.drawable.checkbox_unlike_yellow);
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRlCoshop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                loginUser = UserDao.getLoginUser();
                                setCoShop();
                                PtagUtils.addPtag("7126.3.27");
                            } catch (Exception e) {
                                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                                mActivityContext.startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
    }

    //收藏店铺的接口
    private void setCoShop() {
        // Adds the shop to favourites. A body containing "iRet":"3" or "iRet":"0" is treated as
        // success. The follower count goes up by one under the same 1 to 9999 rule as delCoshop,
        // and the tap is rebound to remove the shop.
        StringBuilder urlStrBuilder = new StringBuilder();
        urlStrBuilder.append("http://api.mall.example/fav/shop/AddShopFav");//用户收藏店铺接口
        urlStrBuilder.append("?shopId=").append(mShopInfoBean.getShopId());
        urlStrBuilder.append("&callback=addShopFavCB");
        urlStrBuilder.append("&t=").append(Math.random());
        urlStrBuilder.append(UserDao.getAntiXssToken());
        OkHttpUtil.get(mActivityContext, urlStrBuilder.toString(), new OkHttpUtil.GetJsonListener() {
            @Override
            public void onFailure() {
                changeCoShopLogo(false, "收藏失败，请稍后再试");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String result = jsonObject.toString();
                if (result.contains("\"iRet\":\"3\"") || result.contains("\"iRet\":\"0\"")) {
                    mActivityContext.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (ConvertUtil.toInt(mShopCollects.getText().toString().replace("万", "")) < 10000 && ConvertUtil.toInt(mShopCollects.getText().toString().replace("万", "")) > 0) {
                                    mShopCollects.setText(ConvertUtil.toInt(mShopCollects.getText().toString()) + 1 + "");
                                }
                                mCoShop.setText("已收藏");
                                mImgCoShop.setImageResource(R.drawable.checkbox_liked_yellow);
                                JzToast.makeText(mActivityContext, "收藏成功", JzToast.DELAY_1000).show();
                                mRlCoshop.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PtagUtils.addPtag("7126.3.27");
                                        delCoshop();
                                    }
                                });
                            } catch (Exception e) {
                                e.getMessage();
                            }

                        }
                    });

                } else {
                    changeCoShopLogo(false, "收藏失败，请稍后再试");
                }
            }
        });
    }

    //收藏的商品
    public void AddFav() throws UnsupportedEncodingException {
        // Adds the item to favourites with its title, price, shop name, first image and current
        // colour and size. Text values are UTF-8 encoded. It needs a non-empty image list. iRet 3
        // or 0 means success, and iRet 2 means the favourites limit was reached.
        StringBuilder UrlStrBuilder = new StringBuilder();
        UrlStrBuilder.append("http://api.mall.example/fav/comm/FavCommAdd?");

        UrlStrBuilder.append("commId=").append(mProInfoBean.getSkuId());
        UrlStrBuilder.append("&shopId=").append(mProInfoBean.getVenderId());
        UrlStrBuilder.append("&commTitle=").append(URLEncoder.encode(mProInfoBean.getSkuName(), "UTF-8"));
        UrlStrBuilder.append("&commPrice=").append(mProInfoBean.getcPirceDouble());
        UrlStrBuilder.append("&shopName=").append(URLEncoder.encode(mShopInfoBean.getShopName(), "UTF-8"));
        UrlStrBuilder.append("&imageUrl=").append(mProInfoBean.getImageList().get(0));
        UrlStrBuilder.append("&commColor=").append(URLEncoder.encode(mProInfoBean.getColor(), "UTF-8"));
        UrlStrBuilder.append("&commSize=").append(URLEncoder.encode(mProInfoBean.getSize(), "UTF-8"));
        UrlStrBuilder.append("&t=").append(Math.random());
        UrlStrBuilder.append(UserDao.getAntiXssToken());

        OkHttpUtil.get(mActivityContext, UrlStrBuilder.toString(), new OkHttpUtil.GetJsonListener() {
            @Override
            public void onFailure() {
                changeFavLogo(false, "收藏失败，请稍后再试");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String result = jsonObject.toString();
                // These checks match unquoted numbers, whereas the shop endpoints above match
                // quoted values like "iRet":"0".
                if (result.contains("iRet\":3") || result.contains("iRet\":0")) {
                    mActivityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFavTextview.setText("已收藏");
                            mFavImageView.setImageResource(R.drawable.checkbox_liked_yellow);
                            JzToast.makeText(mActivityContext, "收藏成功", JzToast.DELAY_1000).show();
                            mFavRelativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DelFav();
                                    PtagUtils.addPtag("7126.3.11");
                                }
                            });
                        }
                    });
                } else if (result.contains("iRet\":2")) {
                    changeFavLogo(false, "已达到商品收藏上限");
                } else {
                    changeFavLogo(false, "收藏失败，请稍后再试");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            ((ProInfoActivity) mActivityContext).initCart();
            checkFav();
            checkCoShop();
        }
    }

    /**
     * Shows a toast and sets the item control's look. true shows favourited, used after a failed
     * removal. false shows not favourited, used after a failed add.
     */
    private void changeFavLogo(Boolean validate, final String desc) {
        try {
            if (validate) {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JzToast.makeText(mActivityContext, desc, JzToast.DELAY_1000).show();
                        mFavTextview.setText("已收藏");
                        mFavImageView.setImageResource(R.drawable.checkbox_liked_yellow);
                    }
                });
            } else {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JzToast.makeText(mActivityContext, desc, JzToast.DELAY_1000).show();
                        mFavTextview.setText("收藏");
                        mFavImageView.setImageResource(R.drawable.checkbox_unlike_yellow);

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like changeFavLogo, but for the shop control.
     */
    private void changeCoShopLogo(Boolean validate, final String desc) {
        try {
            if (validate) {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JzToast.makeText(mActivityContext, desc, JzToast.DELAY_1000).show();
                        mCoShop.setText("已收藏");
                        mImgCoShop.setImageResource(R.drawable.checkbox_liked_yellow);
                    }
                });
            } else {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JzToast.makeText(ProFragment.this.mActivityContext, desc, JzToast.DELAY_1000).show();
                        mCoShop.setText("收藏店铺");
                        mImgCoShop.setImageResource(R.drawable.checkbox_unlike_yellow);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCityPopupWindow() {
        // The selector opens only when the "loadAddress" flag is true. Otherwise taps on the
        // destination do nothing. getAddress handles the AddressBean events.
        boolean isLoadArea = SharedPreferenceUtils.getBoolean(getActivity(), "loadAddress", false);
        if (isLoadArea) {
            PtagUtils.addPtag("7126.3.15");
            AddressSelector popupWindow = new AddressSelector(mActivityContext, mProInfoBean.getmCurrentProviceName(), mProInfoBean.getmCurrentCityName(), mProInfoBean.getmCurrentDistrictName());
            popupWindow.setOnDismissListener(new OnPopupDismissListener());
            popupWindow.showAtLocation((View) mActivityContext.findViewById(R.id.llytRootParent), Gravity.CENTER, 0, 0);
            mRoot.startAnimation(mScalInAnimation1);
        }
    }

    /**
     * Logs a page view. The ptag comes from the activity's currentURL query, or from PtagUtils
     * when currentURL is null, in which case currentURL is also built. The PPRD_P cookie gets a
     * fresh LOGID segment. Any exception is printed and the view is not logged.
     */
    private void logPv() {
        try {
            String ptag = "";
            if (((ProInfoActivity) mActivityContext).currentURL == null) {
                ptag = PtagUtils.getLatestPtag();
                ((ProInfoActivity) mActivityContext).currentURL = "http://m.mall.example/app/item/style10/detail.shtml?ptag=" + ptag + "&sku=" + mProInfoBean.getSkuId();
            } else {
                String query = new URL(((ProInfoActivity) mActivityContext).currentURL).getQuery();
                if (query != null) {
                    String[] params = query.split("&");
                    for (String param : params)
                        if (param.toLowerCase().startsWith("ptag=")) {
                            ptag = param.substring(5);
                        }
                }
            }

            if (((ProInfoActivity) mActivityContext).refURL == null) {
                ((ProInfoActivity) mActivityContext).refURL = "";
            }
            //重新生成PPRD_P
            String cookie = CookieUtils.getCookies(mActivityContext, "http://api.mall.example/");
            android.webkit.CookieManager mCookieManager = android.webkit.CookieManager.getInstance();
            String[] paras = cookie.split(";");
            for (String temp : paras) {
                if (temp.contains("PPRD_P=")) {
                    // The cookie value is split on "-". Its LOGID segment is replaced, or added if
                    // missing: "A-LOGID.1-B" becomes "A-LOGID.<millis>.<random>-B".
                    ArrayList<String> arraysPPRD_P = new ArrayList<String>(Arrays.asList(temp.replace("PPRD_P=", "").replace(" ", "").split("-")));

                    Boolean flag = false;
                    for (int i = 0; i < arraysPPRD_P.size(); i++) {
                        if (arraysPPRD_P.get(i).contains("LOGID.")) {
                            arraysPPRD_P.set(i, "LOGID." + System.currentTimeMillis() + "." + Math.round(Math.random() * Integer.MAX_VALUE));
                            flag = true;
                        }
                    }

                    if (!flag) {
                        arraysPPRD_P.add("LOGID." + System.currentTimeMillis() + "." + Math.round(Math.random() * Integer.MAX_VALUE));
                    }

                    CookieUtils.setCookie(mActivityContext, mCookieManager, "PPRD_P", ProUtils.join(arraysPPRD_P.toArray(), '-'));//这样的话PPRD_P就写进去了
                }
            }

            // When no PPRD_P cookie exists, one is created holding only a LOGID segment.
            if (!cookie.contains("PPRD_P")) {
                CookieUtils.setCookie(mActivityContext, mCookieManager, "PPRD_P", "LOGID." + System.currentTimeMillis() + "." + Math.round(Math.random() * Integer.MAX_VALUE));
            }


            //生成cookie结束

            V v = new V(mActivityContext, ((ProInfoActivity) mActivityContext).currentURL);
            v.sku_id = mProInfoBean.getSkuId();
            v.skus = mProInfoBean.getSkus();
            v.item = "";
            v.shop = (mShopInfoBean != null) ? mShopInfoBean.getShopId() : "";
            v.venderid = mProInfoBean.getVenderId();
            // Reads the third category entry, so fewer than three entries makes the catch skip
            // logging.
            v.leaf = mProInfoBean.getCategory().get(2);
            v.isJD = "1";
            v.isItem = "1";
            try {
                // Takes the run of digits after "dapeiid=" in the current URL. If there is none,
                // dapeiid stays empty.
                Pattern r = Pattern.compile("(?<=dapeiid=)[\\d]+");
                Matcher m = r.matcher(((ProInfoActivity) mActivityContext).currentURL);
                if (m.find()) {
                    v.dapeiid = m.group(0);
                }
            } catch (Exception e) {
            }

            Hermes.logPvWithPtag(mActivityContext, "CT." + ptag, v, ((ProInfoActivity) mActivityContext).currentURL, ((ProInfoActivity) mActivityContext).refURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取搭配推荐
     */
    public void getDaPei(String dapeiid) {


        // Requests the first 10 outfit recommendations. With no outfit id on the activity, the
        // query uses the sku; otherwise it uses the outfit id. The check reads the activity field,
        // while the value sent is the parameter, and the one call site passes that same field.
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
                    // When errCode is not "0", the container keeps its current visibility.
                    if(json.getString("errCode").equals("0")){
                        JSONArray dapeiArray = json.getJSONArray("recommend_dapei");
                        for (int i = 0; i < dapeiArray.length(); i++) {
                            DaPeiItemBean item = new DaPeiItemBean();
                            item.setDapei_id(((JSONObject) dapeiArray.get(i)).getString("dapei_id"));
                            item.setTitle(((JSONObject) dapeiArray.get(i)).getString("title"));
                            item.setMainlogo(((JSONObject) dapeiArray.get(i)).getString("mainlogo"));
                            item.setDesc(((JSONObject) dapeiArray.get(i)).getString("desc"));
                            item.setPrice(((JSONObject) dapeiArray.get(i)).getString("price"));
                            // Outfits with price "0" are skipped.
                            if(!((JSONObject) dapeiArray.get(i)).getString("price").equals("0")){
                                daPeiItemBeans.add(item);
                            }
                        }

                        if (daPeiItemBeans.size() == 0) {

                            dapeiViewPagerContainer.setVisibility(View.GONE);
                            LogUtils.d("~~~~搭配为空，隐藏搭配推荐" + json.toString());
                        } else {
                            dapeiViewPager.setAdapter(new DaPeiAdapter(mActivityContext, daPeiItemBeans));
                            // (n+1)/2 rounds n/2 up: 5 outfits give 3 for the page listener.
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

    /**
     * Builds promotion rows from each promo map in promov2.pis. Each entry key is parsed to a
     * type. Type 1 is member price, 10 is gifts, 15, 23 and 36 are threshold deals, 0 is skipped,
     * and other named types are shown generically. Values pack fields separated by "!@@!". The
     * list is rebuilt from scratch and then drawn by showPromotion.
     */
    public void initPromotion(View2.Promov2 promov2) {
        //促销信息
        ArrayList<LinkedTreeMap<String,String>> pis = promov2.pis;
        mPromotionDataList.clear();

        for (Map<String ,String > promo : pis) {
            for (Map.Entry<String, String> entry : promo.entrySet()){
                HashMap<String, Object> map = new HashMap<String, Object>();
                int type = ProUtils.toInt(entry.getKey());

                if (ProUtils.getPromotionType(type).length() < 1) {
                    // break leaves only this promo's entry loop, so the remaining entries of that
                    // promo are skipped and the next promo is still read.
                    break;
                }
                try {
                    // The activity id is the part of pid before the first "_".
                    String pid = promo.get("pid").split("_")[0];//取第0位
                    String adurl = "";//活动url

                    // A configured URL for the pid takes priority over the promo's own adurl. The
                    // adurl is used only when replaceAdURL accepts it.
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
                        // The level is the integer part of the first field. For
                        // "5.0!@@!99!@@!限购1件", level is 5, the price part is "99", and the extra
                        // text is "限购1件".
                        int level = ConvertUtil.toInt(temp.split("!@@!")[0].split("\\.")[0]);
                        String content;
                        // etg containing "16" marks a new-user price. Registered hit users see the
                        // price, users with no WID see a login prompt, and any other logged-in
                        // user gets no row.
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
                                // The ranges share 6000. A level of exactly 6000 takes the first
                                // branch.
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
                        // Each gift needs nm, sid, mp and num fields, and num gets "件" appended:
                        // "2" becomes "2件". A malformed array is caught below and no gift row is
                        // added.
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
                        // Only type 15 whose etg lacks "4" counts as in-shop and can get the
                        // search URL fallback. Every other case here is labelled cross-shop and
                        // uses the start time text.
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
                            // st is in seconds, so it is multiplied by 1000 before comparing with
                            // the current milliseconds.
                            if (Long.parseLong(promo.get("st")) * 1000 < System.currentTimeMillis()) {
                                map.put("Content", "【跨店铺满" + promoName + "进行中】" + promo.get(entry.getKey()));
                            } else {
                                // The preview text shows month (index plus 1), day and a
                                // zero-padded time, so 9:05 reads "09:05".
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
                        // Type 0 skips only this entry and moves to the next one.
                        if (type == 0)
                            continue;
                        map.put("Name", ProUtils.getPromotionType(type));
                        map.put("Content", promo.get(entry.getKey()));
                        // Only type 19 gets the search URL fallback in this generic branch.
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

    /**
     * Rebuilds the promotion tags on the UI thread. The row is hidden when the list is empty. A
     * tap opens SalePopupWindow on the same list and shrinks the page behind it.
     */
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

                        mSalePopupWindow.showAtLocation((View) mActivityContext.findViewById(R.id.llytRootParent), Gravity.CENTER, 0, 0);
                    }
                });
            }
        });
    }

    /**
     * 获取动态价格
     */
    public void getProPrice(final String skuId) {
        // Queries the price service for the current price "p" and the other price "m" from the
        // first array element. The area and t values are fixed in the URL. A failure or an
        // unparseable body keeps the price shown from view2.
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

        // Fetches ad text for the sku with a fixed area code. The body is read inside the UI
        // runnable, and unicode escapes are decoded. fromHtml(...).toString() leaves plain text
        // without links. Any failure is ignored.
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

        // Reads the allowed second-level and blocked third-level category lists from preferences,
        // falling back to the built-in strings. If either list has 5 or fewer entries, the
        // ProContants lists are used instead. A second category outside the allowed list, or a
        // third category on the blocked list, disables buying.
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
        // Greys both buttons and removes their listeners. Only initStock's in-stock branch binds
        // them again.
        mAddShoppingCart.setBackgroundColor(getResources().getColor(R.color.cccccc));
        mAddShoppingCart.setOnClickListener(null);

        mBuyTextView.setBackgroundColor(getResources().getColor(R.color.c999999));
        mBuyTextView.setOnClickListener(null);

        mBottomDenyTips.setVisibility(View.VISIBLE);
    }

    public void initPriceDesc(){
        // The price explanation is fixed HTML text in a dialog with a single OK button.
        mRlShopTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final JzAlertDialogWhite alertDialogWhite = new JzAlertDialogWhite(mActivityContext,JzAlertDialogWhite.STYLE_OK);
                alertDialogWhite.setMessage("价格说明", Html.fromHtml("<b>优选价：</b>优选价为商品的销售价，是您最终决定是否购买商品的依据。<br><br><b>划线价：</b>商品展示的划横线价格为参考价，该价格可能是品牌专柜标价、商品吊牌价或由品牌供应商提供的正品零售价（如厂商指导价、建议零售价等）或该商品在优选平台上曾经展示过的销售价；由于地区、时间的差异性和市场行情波动，品牌专柜标价、商品吊牌价等可能会与您购物时展示的不一致，该价格仅供您参考。<br><br><b>折扣：</b>如无特殊说明，折扣指销售商在原价、或划线价（如品牌专柜标价、商品吊牌价、厂商指导价、厂商建议零售价）等某一价格基础上计算出的优惠比例或优惠金额；如有疑问，您可在购买前联系销售商进行咨询。<br><br><b>异常问题：</b>商品促销信息以商品详情页“促销”栏中的信息为准；商品的具体售价以订单结算页价格为准；如您发现活动商品售价或促销信息有异常，建议购买前先联系销售商咨询。"));
                alertDialogWhite.show();
                alertDialogWhite.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogWhite.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 初始化税费
     */
    public void initTax(){
        // The tax row appears only when wTax is above zero. The text shows the rate followed by
        // "%". A tap shows the configured description, or the built-in text when the configured
        // value is empty.
        if(mProInfoBean.getwTax() > 0){
            LinearLayout taxLayout = (LinearLayout) rootview.findViewById(R.id.ll_tax);
            taxLayout.setVisibility(View.VISIBLE);
            TextView taxTextLayout = (TextView) rootview.findViewById(R.id.tv_tax);
            taxTextLayout.setText("需缴纳"+mProInfoBean.getwTax()+"%跨境电商综合税");
            taxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String taxDesc = ConfigDao.getVal(getContext(), "config.item.taxdesc");
                    if (taxDesc.equals("")){
                        taxDesc = "1.财政部，海关总署，国家税务总局发布跨境电子商务零售进口税收政策，自2016年4月8日起，跨境电商单次交易限值为人民币2000元，个人年度交易限值为人民币20000元。\n\n2.跨境电商综合税需按一般贸易增值税及消费税税额的70%征收，优选全球购代征代缴，税费以结算页金额为准。\n\n3.商品价格不包含税费。";
                    }
                    final JzAlertDialogWhite alertDialogWhite = new JzAlertDialogWhite(mActivityContext,JzAlertDialogWhite.STYLE_OK);
                    alertDialogWhite.setMessage("税费说明", taxDesc);
                    alertDialogWhite.show();
                    alertDialogWhite.setOkButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogWhite.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * 写入到分享本地存储
     */
    private void setLocalStorage() {
        // Appends a share record for this item to the "localStoreage" string set. The set is
        // copied first, because the set returned by getStringSet must not be changed. The time
        // field makes each record different, so viewing the same item twice stores two entries.
        try {
            JSONObject newJson = new JSONObject();
            newJson.put("type", "2");
            newJson.put("key", mProInfoBean.getSkuId());
            newJson.put("url", "//share.shop.example/app/item/style10/detail.shtml?mode=share&sku=" + mProInfoBean.getSkuId());
            newJson.put("title", mProInfoBean.getSkuName());
            newJson.put("desc", mProInfoBean.getcPirce());
            // Uses the first image, so an empty image list throws and the catch skips the write.
            newJson.put("img", "http://img.shop.example/popshop/s128x128_" + mProInfoBean.getImageList().get(0));
            newJson.put("time", System.currentTimeMillis());

            SharedPreferences sp = mActivityContext.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            Set<String> oldValue = sp.getStringSet("localStoreage", new HashSet<String>());
            HashSet<String> newValue = new HashSet<String>(oldValue);
            newValue.add(newJson.toString());
            sp.edit().putStringSet("localStoreage", newValue).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the subscriber registered in initView, so no address events reach a
        // destroyed fragment.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Binds the chat control. code 1 gives a coloured icon, and a tap opens the chat page with
     * sku, first image, encoded name and price, or the login screen if getLoginUser throws. Any
     * other code or a failure gives a grey icon, and a tap shows an offline toast.
     */
    public class CheckChatListener extends HttpListener<CheckChat.Req,CheckChat.Resp>{

        @Override
        public void onFailure(String path, CheckChat.Req requestObject, Exception e) {
            try {
                mCustomerImageView.setImageResource(R.drawable.icon_customer_grey);
                mCustomer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivityContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JzToast.makeText(mActivityContext,"客服暂时不在线，请稍后联系",JzToast.DELAY_1000).show();
                            }
                        });
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        @Override
        public void onSuccess(String path, CheckChat.Req requestObject, CheckChat.Resp responseObject) {
            try {
                if (responseObject.code == 1){
                    mActivityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCustomerImageView.setImageResource(R.drawable.icon_customer);
                        }
                    });


                    mCustomer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                ProFragment.this.loginUser = UserDao.getLoginUser();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The chat URL sits inside JSON that is URI-encoded as the deep
                                // link param. Only the item name is URL-encoded on its own first.
                                intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode("{\"url\":\"" + "http://wq.shop.example/wqmsg/dongdong/goodsquery?skuid=" + ((ProInfoActivity)mActivityContext).sku + "&imgUrl=" + mProInfoBean.getImageList().get(0) + "&name=" + URLEncoder.encode(mProInfoBean.getSkuName())+ "&price=" + mProInfoBean.getcPirceDouble() + UserDao.getAntiXssToken() + "&source=1&entry=11" + "\"" + ", \"from\":" + "\"app\", \"ref\":\"ProInfoActivity\"}")));
                                startActivity(intent);
                                PtagUtils.addPtag("7126.3.9");
                            }catch (Exception e){
                                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                                mActivityContext.startActivity(intent);
                            }
                        }
                    });

                }else{
                    mActivityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCustomerImageView.setImageResource(R.drawable.icon_customer_grey);
                        }
                    });


                    mCustomer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivityContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JzToast.makeText(mActivityContext,"客服暂时不在线，请稍后联系",JzToast.DELAY_1000).show();
                                }
                            });
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the comment summary sent by the activity. The data Bundle carries "CommentTotalBean"
     * and "indexCommentItemList". The WeakReference lets the fragment be collected while messages
     * are pending. It shows totals, up to two rows of tags and up to two comments, with the second
     * comment's image gallery. Any exception hides the container.
     */
    public static class CommentHandler extends Handler {

        WeakReference<ProFragment> mProFragment;

        public CommentHandler(ProFragment proFragment){
            mProFragment = new WeakReference<ProFragment>(proFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final ProFragment proFragment = mProFragment.get();
            try{
                // Stops if the fragment was collected or its views do not exist yet.
                if (proFragment == null || proFragment.commentContainer == null){
                    return ;
                }
                super.handleMessage(msg);
                CommentTotalBean ctb = (CommentTotalBean)msg.getData().getParcelable("CommentTotalBean");
                ArrayList<CommentItemBean> indexCommentItemList = msg.getData().getParcelableArrayList("indexCommentItemList");

                //绑定评价点击事件
                proFragment.mRlCommentFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PtagUtils.addPtag("7126.3.22");
                        ((ProInfoActivity) proFragment.mActivityContext).mViewPager.setCurrentItem(2);
                    }
                });
                proFragment.commentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PtagUtils.addPtag("7126.3.23");
                        ((ProInfoActivity) proFragment.mActivityContext).mViewPager.setCurrentItem(2);
                    }
                });

                //设置评论总数和好评率
                if(ctb!=null){
                    proFragment.commentTotalCount.setText(""+ctb.getTotalComment());
                    NumberFormat nf = new DecimalFormat("0.0");
                    // The good rate gets one decimal, for example 97.56 shows "97.6%".
                    proFragment.goodCommentPercent.setText(nf.format(ctb.getGoodRate())+"%");
                }

                //初始化评价标签,设置商品概览的标签区域
                if(ctb!=null&&ctb.getCommentTag().size()!=0){
                    FlowLayout commentTag=(FlowLayout)proFragment.rootview.findViewById(R.id.comment_tag_container);
                    commentTag.setMaxRowCount(2);
                    commentTag.setVisibility(View.VISIBLE);
                    CommentUtils.initializeTagAreaIndex(proFragment.mActivityContext, commentTag, ctb.getCommentTag());
                }

                //如果评价的数据不为空
                if(indexCommentItemList!=null){
                    // An empty list shows the no-comment text and hides the show-all link, the
                    // comment label and the good rate. A null list leaves them as they are.
                    if(indexCommentItemList.size()==0){
                        proFragment.mNullComment.setVisibility(View.VISIBLE);
                        proFragment.mShowAllComment.setVisibility(View.GONE);
                        proFragment.mCommentText.setVisibility(View.GONE);
                        proFragment.goodCommentPercent.setVisibility(View.GONE);

                    }else if(indexCommentItemList.size()>0){

                        LinearLayout mComment1Layout =(LinearLayout)proFragment.rootview.findViewById(R.id.ll_comment1);
                        LinearLayout mComment2Layout =(LinearLayout)proFragment.rootview.findViewById(R.id.ll_comment2);

                        ImageView mComment1HeadImgView=(ImageView)proFragment.rootview.findViewById(R.id.comment1_head_imageView);
                        ImageView mComment1LevelImgView=(ImageView)proFragment.rootview.findViewById(R.id.comment1_level_imageView);
                        TextView  mComment1CommentContent=(TextView)proFragment.rootview.findViewById(R.id.comment1_content_textview);

                        //设置商品评论
                        mComment1Layout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(indexCommentItemList.get(0).getHeadImgUrl(),mComment1HeadImgView,R.drawable.avatar_default,R.drawable.avatar_default,R.drawable.avatar_default);
                        ImageLoader.getInstance().displayImage(indexCommentItemList.get(0).getLevelImg(),mComment1LevelImgView,R.drawable.empty_photo,R.drawable.empty_photo,R.drawable.empty_photo);
                        mComment1CommentContent.setText(indexCommentItemList.get(0).getCommentContent());

                        if(indexCommentItemList.size()>1){

                            ImageView mComment2HeadImgView=(ImageView)proFragment.rootview.findViewById(R.id.comment2_head_imageView);
                            ImageView mComment2LevelImgView=(ImageView)proFragment.rootview.findViewById(R.id.comment2_level_imageView);
                            TextView  mComment2CommentContent=(TextView)proFragment.rootview.findViewById(R.id.comment2_content_textview);
                            LinearLayout mComment2ImgLayout=(LinearLayout)proFragment.rootview.findViewById(R.id.comment2_mygallery);
                            View mComment2ImgContainerLayout=proFragment.rootview.findViewById(R.id.comment2_img_layout);

                            //设置商品评论
                            mComment2Layout.setVisibility(View.VISIBLE);

                            ImageLoader.getInstance().displayImage(indexCommentItemList.get(1).getHeadImgUrl(),mComment2HeadImgView,R.drawable.avatar_default,R.drawable.avatar_default,R.drawable.avatar_default);
                            ImageLoader.getInstance().displayImage(indexCommentItemList.get(1).getLevelImg(),mComment2LevelImgView,R.drawable.empty_photo,R.drawable.empty_photo,R.drawable.empty_photo);
                            mComment2CommentContent.setText(indexCommentItemList.get(1).getCommentContent());

                            //清空图片布局
                            mComment2ImgLayout.removeAllViews();

                            //有图片时才显示图片区域
                            ArrayList<String> totalUrl = indexCommentItemList.get(1).getImgUrl();
                            if(totalUrl.size()!=0){
                                mComment2ImgContainerLayout.setVisibility(View.VISIBLE);
                            }else{
                                mComment2ImgContainerLayout.setVisibility(View.GONE);
                            }

                            for (int i = 0; i < totalUrl.size() ; i++) {
                                mComment2ImgLayout.addView(CommentUtils.getCommentImageView(proFragment.mActivityContext, totalUrl.get(i), totalUrl, i));
                            }

                        }else{
                            mComment2Layout.setVisibility(View.GONE);
                        }
                    }

                }
                proFragment.commentContainer.setVisibility(View.VISIBLE);

            }catch(Exception e){
                // instanceof is false for null, so this acts as a null check.
                if (proFragment.commentContainer instanceof View){
                    proFragment.commentContainer.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Carousel adapter with one trailing page after the images. Tapping an image opens the preview
     * at its position with the full URL list. The first image is cross-faded in, and its bitmap is
     * passed to RefurbishPop.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater mInflater;
        private ArrayList<String> mImgUrl;

        ImagePagerAdapter(ArrayList<String> imgUrl) {
            this.mImgUrl = imgUrl;
            mInflater = LayoutInflater.from(mActivityContext);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // One extra trailing page after the images
            return mImgUrl.size() + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // The trailing page is inflated from view_imgleft. IndexImgOnPageChangeListener reacts
            // when the user drags toward it.
            if (position == mImgUrl.size()) {
                View layout = mInflater.inflate(R.layout.view_imgleft, null);
                view.addView(layout);
                return layout;
            }
            ImageView mImageView = new ImageView(mActivityContext);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PtagUtils.addPtag("7126.3.12");
                    Intent intent = new Intent(mActivityContext, ImagePreviewActivity.class);
                    intent.putExtra("current", position);
                    WindowManager wm = mActivityContext.getWindowManager();
                    Point point = new Point();
                    wm.getDefaultDisplay().getSize(point);
                    intent.putStringArrayListExtra("imglist", mListUrl);
                    mActivityContext.startActivity(intent);
                }
            });
            if (position == 0) {
                // Only the first image reports its bitmap, which becomes the picture shown in the
                // SKU popup.
                ImageLoader.getInstance().crossFadeDisplayImage(mImgUrl.get(position), mImageView, R.drawable.icon_base, 0, 0, new ImageLoader.DisplayListener() {

                    @Override
                    public void onJzLoadFailed(String imageUri, ImageView view) {

                    }

                    @Override
                    public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap loadedImage) {
                        RefurbishPop(loadedImage);
                    }
                });
            } else {
                ImageLoader.getInstance().displayImage(mImgUrl.get(position), mImageView, R.drawable.icon_base, 0, 0);
            }
            view.addView(mImageView);
            return mImageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so identity is checked by equality.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved, so the pager restarts from its
            // adapter.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * Turns the view2 response into mProInfoBeanTEMP and mShopInfoBean. It then swaps the
     * temporary bean into mProInfoBean, builds the promotions, renders the page and logs the view.
     * An error response or one without a name or images closes this screen.
     */
    private class View2Listener extends HttpListener<View2.Req, View2.Resp> {

        @Override
        public void onSuccess(String url, View2.Req reqParams,
                              View2.Resp respObj) {
            // This error code shows a removed-item toast and closes the screen.
            if (respObj.errCode.equals("20160304")) {
                JzToast.makeText(mActivityContext, "该商品已被删除!", JzToast.DELAY_1500).show();
                mActivityContext.finish();
                return;
            }

            // With a non-empty sku, a missing name or image list opens the web item page. With an
            // empty sku it shows a load-failure toast. Either way the screen closes.
            if (respObj.skuName.length() == 0 || respObj.item.image.size() == 0) {
                if (reqParams.sku.length() > 0) {
                    // Fall back to the web item page
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param="
                            + Uri.encode("{\"url\":\"http://item.shop.example/app/item/style10/detail.shtml?sku=" + reqParams.sku
                            + "\", \"from\":\"app\", \"deny\":\"item\", \"ref\":\"ProInfoActivity\"}")));
                    startActivity(intent);
                } else {
                    JzToast.makeText(mActivityContext, "商品加载失败!", JzToast.DELAY_1500).show();
                }

                mActivityContext.finish();
                return;
            }

            mProInfoBeanTEMP.setSkuName(respObj.skuName);

            ArrayList<String> colorList = new ArrayList<String>();
            // Empty colour and size strings are dropped from the choice lists.
            for (String str : respObj.item.Color) {
                if (!str.equals("")) {
                    colorList.add(str);
                }
            }
            mProInfoBeanTEMP.setColorList(colorList);
            ArrayList<String> sizeList = new ArrayList<String>();
            for (String str : respObj.item.Size) {
                if (!str.equals("")) {
                    sizeList.add(str);
                }
            }
            mProInfoBeanTEMP.setSizeList(sizeList);
            mProInfoBeanTEMP.setIsPop(respObj.item.isPop);
            mProInfoBeanTEMP.setVenderId(respObj.item.venderID);
            mProInfoBeanTEMP.setDescription(respObj.item.description);

            ArrayList<String> imgList = new ArrayList<String>();
            for (String str : respObj.item.image) {
                imgList.add(str);
            }
            mProInfoBeanTEMP.setImageList(imgList);

            String color = "";
            String size = "";
            ArrayList<SkuItemBean> mSkuItemBeans = new ArrayList<SkuItemBean>();
            // Every colour/size combination becomes a SkuItemBean. The one matching the current
            // skuId sets the shown colour and size, which stay empty if none matches.
            for (View2.ColorSize csObj : respObj.item.ColorSize) {
                SkuItemBean mSkuItemBean = new SkuItemBean();
                if (csObj.SkuId.equals(respObj.item.skuId)) {
                    color = csObj.Color;
                    size = csObj.Size;
                }
                mSkuItemBean.setSkuId(csObj.SkuId);
                mSkuItemBean.setColor(csObj.Color);
                mSkuItemBean.setSize(csObj.Size);
                mSkuItemBeans.add(mSkuItemBean);
            }
            mProInfoBeanTEMP.setSkuItemList(mSkuItemBeans);
            mProInfoBeanTEMP.setSkuId(respObj.item.skuId);

            mProInfoBeanTEMP.setColor(color);
            mProInfoBeanTEMP.setSize(size);

            mProInfoBeanTEMP.setWarestatus(respObj.item.warestatus);
            // Each spAttr flag is "1" for true. Any other value, including empty, is false.
            mProInfoBeanTEMP.setIsXnzt(respObj.item.spAttr.isXnzt.equals("1") ? true : false);
            mProInfoBeanTEMP.setIsSupermarket(respObj.item.spAttr.isSupermarket.equals("1") ? true : false);
            mProInfoBeanTEMP.setIsLuxuryGoods(respObj.item.spAttr.LuxuryGoods.equals("1") ? true : false);
            mProInfoBeanTEMP.setCanUseDq(respObj.item.spAttr.isCanUseDQ.equals("1") ? true : false);
            mProInfoBeanTEMP.setCanUseJq(respObj.item.spAttr.isCanUseJQ.equals("1") ? true : false);
            mProInfoBeanTEMP.setIs7ToReturn(respObj.item.spAttr.is7ToReturn);
            mProInfoBeanTEMP.setIsOverseaPurchase(respObj.item.spAttr.isOverseaPurchase);
            mProInfoBeanTEMP.setYuShouNoWay(respObj.item.spAttr.YuShouNoWay);
            mProInfoBeanTEMP.setYuShou(respObj.item.spAttr.YuShou);


            ArrayList<String> catList = new ArrayList<String>();
            for (String str : respObj.item.category) {
                catList.add(str);
            }
            mProInfoBeanTEMP.setCategory(catList);

            mProInfoBeanTEMP.setcPirce(respObj.price.p);
            mProInfoBeanTEMP.setAd(respObj.AdvertCount.ad);
            mProInfoBeanTEMP.setRn(respObj.stock.rn);

            mProInfoBeanTEMP.setStockState(respObj.stock.StockState);
            mProInfoBeanTEMP.setArrivalDate(respObj.stock.ArrivalDate);

            View2.D shop;
            // The sku length picks the delivery block: a skuId shorter than 10 characters, such as
            // "123456", uses self_D; longer ones use D.
            if (respObj.item.skuId.length() < 10) {
                shop = respObj.stock.self_D;
            } else {
                shop = respObj.stock.D;
            }
            mShopInfoBean = new ShopInfoBean();

            mShopInfoBean.setShopId(shop.id);
            mShopInfoBean.setShopName(shop.vender);
            mShopInfoBean.setShopUrl(shop.url);
            mProInfoBeanTEMP.setDf(shop.df);
            // The badge list is cleared so a refresh for another sku does not keep the old badges.
            mIrBeanList.clear();
            for (View2.Ir si : respObj.stock.ir) {
                IrServerBean mIrBean = new IrServerBean();
                mIrBean.setIconSrc(si.iconSrc);
                mIrBean.setIconTip(si.iconTip);
                mIrBean.setHelpLink(si.helpLink);
                mIrBeanList.add(mIrBean);
            }
            mProInfoBeanTEMP.setwTax(respObj.item.wTax);

            // Only here does mProInfoBean start pointing at the new data. initPromotion and
            // initProInfo both read it afterwards.
            mProInfoBean = mProInfoBeanTEMP;
            try {
                // Missing or unreadable promotion data hides the promotion row instead of stopping
                // rendering.
                initPromotion(respObj.promov2.get(0));
            } catch (Exception e) {
                mSaleRl.setVisibility(View.GONE);
            }
            initProInfo();
            // Logging runs after initProInfo, and it can set the activity's currentURL.
            logPv();
        }

        @Override
        public void onFailure(String url, View2.Req reqParams, Exception e) {
            // Clears the jdAddrId cookie so the next open uses the default area, then shows a
            // toast and closes the screen.
            if (mActivityContext != null) {
                mActivityContext.dismissLoading();

                CookieManager cookieManager = CookieManager.getInstance();
                CookieUtils.setCookie(mActivityContext, cookieManager, "jdAddrId", "");
                Toast.makeText(mActivityContext, "服务器开小差了，请重试~", Toast.LENGTH_LONG).show();
                mActivityContext.finish();
            }
        }
    }

    /**
     * An empty shop name hides the statistics block, and for third-party items also the shop
     * entry. Any exception while applying the detail hides the same views. A request failure hides
     * the statistics and the whole shop block.
     */
    private class GetShopDetailListener extends HttpListener<GetShopDetail.Req, GetShopDetail.Resp> {

        @Override
        public void onSuccess(String url, GetShopDetail.Req reqParams,
                              GetShopDetail.Resp respObj) {
            try {
                if (respObj.shopname.length() < 1) {
                    if (mProInfoBean.isPop()) {
                        mShop.setVisibility(View.GONE);
                    }
                    mShopItemCollect.setVisibility(View.GONE);
                    return;
                }
                initShopDetail(respObj);
            } catch (Exception e) {
                e.printStackTrace();
                if (mProInfoBean.isPop()) {
                    mShop.setVisibility(View.GONE);
                }
                mShopItemCollect.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String url, GetShopDetail.Req reqParams, Exception e) {
            mShopItemCollect.setVisibility(View.GONE);
            mHasShopLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each coupon to a TicketInfoBean marked not yet claimed. The list is replaced on each
     * response. An empty result, an exception or a failure hides the coupon row.
     */
    private class CommCouponQueryListener extends HttpListener<CommCouponQuery.Req, CommCouponQuery.Resp> {

        @Override
        public void onSuccess(String url, CommCouponQuery.Req reqParams,
                              CommCouponQuery.Resp respObj) {
            try {
                ArrayList<CommCouponQuery.Coupon> coupons = respObj.coupons;
                mTicketList = new ArrayList<TicketInfoBean>();
                for (int i = 0; i < coupons.size(); i++) {
                    CommCouponQuery.Coupon coupon = coupons.get(i);
                    TicketInfoBean mTicketInfoBean = new TicketInfoBean();
                    mTicketInfoBean.setKey(coupon.key);
                    mTicketInfoBean.setQuota(coupon.quota);
                    mTicketInfoBean.setName(coupon.name);
                    mTicketInfoBean.setDiscount(coupon.discount);
                    mTicketInfoBean.setTakeBeginTime(coupon.timeDesc);
                    mTicketInfoBean.setRoleId(coupon.roleId);
                    mTicketInfoBean.setIsGet(false);
                    mTicketList.add(mTicketInfoBean);
                }
                if (coupons.size() == 0) {
                    mTicketRl.setVisibility(View.GONE);
                } else {
                    initTicket();
                }
            } catch (Exception e) {
                mTicketRl.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String url, CommCouponQuery.Req reqParams, Exception e) {
            mTicketRl.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the recommendation pager from the activity's item list. What 0 hides the container,
     * and what 1 binds the adapter and page listener and shows the container. The WeakReference
     * keeps queued messages from holding the fragment alive. The page count (n+1)/2 rounds n/2 up:
     * 7 items give 4.
     */
    public static class BiHandler extends Handler {

        WeakReference<ProFragment> mProFragment;

        public BiHandler(ProFragment proFragment) {
            mProFragment = new WeakReference<ProFragment>(proFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ProFragment proFragment = mProFragment.get();
            super.handleMessage(msg);
            if (proFragment != null && proFragment.viewPagerContainer != null) {
                switch (msg.what) {
                    case 0:
                        proFragment.viewPagerContainer.setVisibility(View.GONE);
                        break;
                    case 1:
                        proFragment.viewPager.setAdapter(new BiItemAdapter(proFragment.mActivityContext, ((ProInfoActivity) proFragment.mActivityContext).mBiItemBeanList));
                        proFragment.viewPager.addOnPageChangeListener(new JzOnPageChangeListener(proFragment.mActivityContext, (((ProInfoActivity) proFragment.mActivityContext).mBiItemBeanList.size() + 1) / 2, proFragment.viewPager, proFragment.mTipsBox_BI));
                        proFragment.viewPagerContainer.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

    }
}
