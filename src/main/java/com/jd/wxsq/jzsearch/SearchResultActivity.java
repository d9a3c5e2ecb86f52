/*
 * Shows the product results for one search keyword and lets the user refine them with sorting,
 * filters, hot tags and activity checkboxes. toRequesatData turns the filter maps into the
 * expression_key and filt_type strings and starts the first search. ClothesSearchListener fills
 * the shared product list and rebuilds the adapter; scrolling past a threshold fetches further
 * pages through LoadMoreData. Each new page is then enriched by a chain of requests: getSalesInfo,
 * then getPriceInfo, then getStockInfo, each started from the previous one's callback. Filter
 * selections arrive from popups through EventBus events, from hot-tag taps and from FilterActivity
 * results. Snapshots of the last successful filters are restored when a filtered search comes back
 * empty.
 */
package com.jd.wxsq.jzsearch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.event.SearchFilterBrand;
import com.jd.wxsq.event.SearchFilterComm;
import com.jd.wxsq.event.SearchFilterOther;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.frameworks.ui.FlowLayout;
import com.jd.wxsq.jzbigdata.Hermes;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jzsearch.bean.AdvertBean;
import com.jd.wxsq.jzsearch.bean.BrandInfoBean;
import com.jd.wxsq.jzsearch.bean.CategoryBean;
import com.jd.wxsq.jzsearch.bean.CommenInfoBean;
import com.jd.wxsq.jzsearch.bean.CommonPropertyBean;
import com.jd.wxsq.jzsearch.bean.HotTagBean;
import com.jd.wxsq.jzsearch.bean.PriceInfoBean;
import com.jd.wxsq.jzsearch.bean.ProductBean;
import com.jd.wxsq.jzsearch.bean.SalesInfoBean;
import com.jd.wxsq.jzsearch.bean.SearchInfoBean;
import com.jd.wxsq.jzsearch.http.AdvertInfo;
import com.jd.wxsq.jzsearch.http.ClothesSearch;
import com.jd.wxsq.jzsearch.http.PriceInfo;
import com.jd.wxsq.jzsearch.http.SaleInfo;
import com.jd.wxsq.jzsearch.http.StockInfo;
import com.jd.wxsq.jzsearch.utils.SearchConstants;
import com.jd.wxsq.jzsearch.utils.SearchUtils;
import com.jd.wxsq.jzsearch.view.Board;
import com.jd.wxsq.jzsearch.view.BrandPopView;
import com.jd.wxsq.jzsearch.view.CommPopView;
import com.jd.wxsq.jzsearch.view.GridSpacingItemDecoration;
import com.jd.wxsq.jzsearch.view.LinearSpacingItemDecoration;
import com.jd.wxsq.jzsearch.view.OtherPopView;
import com.jd.wxsq.jztool.AddressUtils;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.NetworkUtil;
import com.jd.wxsq.jztool.PerformLogUtils;
import com.jd.wxsq.jztool.ScreenUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果主页
 * 
 */
public class SearchResultActivity extends JzBaseActivity {

    /**
     * Intent key read in onCreate. The same key carries the keyword back in the result intent when
     * a keyword chip, the delete button or the keyword area is tapped.
     */
    public static final String EXTRA_KEYWORD = "keyword";// 搜索关键字
    /**
     * Key of a long extra; its value is only echoed into the page URL used for page-view and
     * exposure logging and for the local history entry.
     */
    public static final String EXTRA_HIDDENWORDID = "hiddenwordId";// 搜索关键字id

    /**
     * Shared model for the whole screen: product and sales lists, category and attribute data from
     * the first response, shipping strings and PPMS codes. It is passed whole to FilterActivity.
     */
    public SearchInfoBean mSearchBean = new SearchInfoBean();

    // 顶部关键字区
    private LinearLayout mKeywordInnerContainer;

    /**
     * Hidden when there is no network, when the search fails and when no products are found, so
     * only the matching status layout is visible.
     */
    private LinearLayout mTopSecLayout;

    /**
     * Shown when a search fails, throws while parsing, or returns nothing with no earlier products
     * to fall back on.
     */
    private RelativeLayout mNoresultLayout;

    // 功能区
    private TextView mSortDefualt;

    private TextView mSortNew;

    private TextView mSortSale;

    private TextView mSortPrice;

    private ImageView mSortPriceImg;

    /**
     * Its image alternates between the switch_list and switch_gird drawables in
     * SwitchLayoutListener, showing the mode a tap would switch to.
     */
    private ImageView mSwitch;// 列表展示方式

    /**
     * One RecyclerView serves both layouts; updateLayout swaps its layout manager, adapter and
     * item decoration whenever the mode changes or a new search succeeds.
     */
    private RecyclerView mGridResult;

    // 本地存储关键字
    private String mKeyWord = "";

    // 排序
    private String sortType = "";

    // 筛选
    private String screen = "";

    // 搜索筛选条件
    private String mExpKey = "";

    /**
     * Raw filt_type string sent with each search. getFiltType rebuilds it from mSrceenFiltType,
     * mPriceKey and the shipping string.
     */
    private String mFiltType = "";

    // 适配器
    private ResultAdapter mResultAdapter;

    /**
     * Product beans shown in the list. A new search adds the page's products with a non-empty
     * image URL, and load-more appends every product of the next page; oldCount and newCount bound
     * the latest batch.
     */
    private ArrayList<ProductBean> proList = new ArrayList<>();

    // 筛选按钮组
    private Button mScreenBrand, mScreena, mScreenb, mScreenc;

    /**
     * Tip bar for replaced queries and for empty filtered results; mTvTips holds its text.
     */
    private RelativeLayout mRlTips;

    /**
     * Working queue of the three generic filter buttons. initScreen removes a button from the
     * front whenever color or size claims it, so common attributes get whatever slots remain.
     */
    private ArrayList<Button> mScreenBtnList = new ArrayList<>();

    /**
     * Selected brand names. FilterActivity results and brand events replace the whole list, so it
     * may briefly be null when an extra is missing; getBrandScreen and getExpKey test for null.
     */
    private ArrayList<String> mBrandList = new ArrayList<>();

    /**
     * Multi-select expression fragments keyed "brand", "exp_color" and "exp_size", written by
     * getBrandScreen and getOtherScreen. getExpKey joins them with "[+]" only when some list holds
     * more than one value.
     */
    private HashMap<String, String> mScreenExpKey = new HashMap<String, String>();

    /**
     * Extra filt_type pairs, each written as "key,value;". The keys used here are "ico" (PPMS
     * activity codes), "catid" (category) and "dredisprice" (price range).
     */
    private HashMap<String, String> mPriceKey = new HashMap<String, String>();

    /**
     * Common-attribute filters: sort id mapped to its selected value ids joined by "||".
     * getFiltType writes them as "expand_name,ids::sortId" entries joined by "^^".
     */
    private HashMap<String, String> mSrceenFiltType = new HashMap<String, String>();

    /**
     * Color and size attribute values from the first response. initScreen only shows a color or
     * size button when the entry here is present and non-empty.
     */
    private HashMap<String, String> mCommenList = new HashMap<String, String>();

    private boolean isGridView = true;// 是否是grid视图

    // 布局参数
    private GridSpacingItemDecoration mGridSpacingItemDecoration;

    private LinearSpacingItemDecoration mLinearSpacingItemDecoration;

    // 回到顶部
    private ImageView mScrollTop;
    /**
     * Starts true, so the first tap on price flips it to false and sorts ascending; each later tap
     * alternates.
     */
    private boolean isPirceDesc = true;

    /**
     * The first successful search response fills one-time data such as attributes, categories,
     * PPMS and tips, and then sets this to false so later searches skip that block.
     */
    private boolean isFirstLoad = true;

    // PPMS活动
    private LinearLayout mPpmsLayout;

    private RelativeLayout mRlppmslayouta, mRlppmslayoutb;

    private CheckBox mCbppmsa, mCbppmsb;

    private ImageView mbtnppmsa, mbtnppmsb, mBtnDelete;
    /**
     * Set when a PPMS checkbox is switched on while other filters are active (screen not empty).
     * An empty result then drops every filter except "ico" instead of restoring the previous
     * filters.
     */
    private boolean isPPmsScreen = false;

    /**
     * Equals count once a load-more has fired for the current threshold, so further idle scroll
     * states do nothing until a page arrives and count moves on.
     */
    private int mRecylerViewIndex = 0;
    /**
     * First visible position captured when scrolling stops. updateLayout scrolls back to it after
     * a layout switch; a new search resets it to 0.
     */
    private int mFirstItem = 0;
    /**
     * Which filter the user touched last: "brand", "exp_color", "exp_size", "filter" or a common
     * sort id. An empty filtered result restores only the snapshot for this action.
     */
    private String mAction = "";
    /**
     * Cleared when the PPMS fallback re-requests after an empty result, so the tip explaining the
     * fallback stays visible; a successful search sets it back to true.
     */
    private boolean isPPmsView = true;
    /**
     * Set when the first PPMS entry applies to all categories (catids "0"). On an empty
     * PPMS-filtered result this clears all filters and hides the PPMS bar instead of requesting
     * again.
     */
    private boolean is618Or1111 = false;
    /**
     * Grows by " name" for each tapped hot tag; appended to the keyword to redraw the header
     * chips.
     */
    private String mHotTagName = "";
    private ImageView mFiterIcon;

    private TextView mFitlerTxt;

    /**
     * Index in the product list where the latest page starts; the sales, price and stock requests
     * and their callbacks only touch rows from here on.
     */
    private int oldCount = 0;
    /**
     * Product count after the latest page was added; load-more uses it with oldCount to notify the
     * inserted range.
     */
    private int newCount = 0;

    /**
     * Promotion entries gathered from every page, so the list keeps growing as more pages load;
     * initSaleInfo searches it by sku id.
     */
    private ArrayList<SalesInfoBean> saleList = new ArrayList<>();

    /**
     * PPMS activity id mapped to its downloaded icon. bindData shows the icon when a product's ico
     * value equals one of these keys.
     */
    private HashMap<String, Bitmap> mPPmsIconMap = new HashMap<String, Bitmap>();

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int grid = 0x00;
    private static final int list = 0x01;

    private static final int loading = 0x02;

    private static final int advert = 0x03;
    private ArrayList<HotTagBean> tagList = new ArrayList<>();
    private static final int hotTag = 0x04;

    /**
     * Root of the content layout; showEgg adds its overlay to this view's parent.
     */
    private ViewGroup rootview;

    /**
     * State of the footer row: NONE and HASMORE show the spinner, GONE shows the no-more view,
     * NETERR shows a retry view.
     */
    private DownloadStatus mDownloadStatus = DownloadStatus.NONE;

    private enum DownloadStatus {
        NONE, GONE, HASMORE, NETERR
    }

    // 定位
    private String proviceName = "";
    /**
     * Address ids refreshed from AddressUtils; joined with "," for search and stock areas and with
     * "_" for the price area.
     */
    private String proviceId = "";
    private String cityId = "";
    private String districtId = "";

    // 广告
    private int mAdvertIndex = 0;
    /**
     * Enabled ads from the advert response; insertAdvert only ever uses the first one.
     */
    private ArrayList<AdvertBean> mAdList = new ArrayList<>();

    // count数量
    private int count;
    // 当前页码
    private int page;
    // 每页多少
    private int pageSize;

    private AppBarLayout mAppBarLayout;
    private TextView mTvTips;
    private Button mTocat;
    private RelativeLayout mNonetLayout;
    private Button mNonet;

    /**
     * Set when the app bar is fully collapsed; the next offset change then requests one layout
     * pass and clears it.
     */
    boolean needTopLayout = false;
    private LinearLayout mTipsLayout;
    private TextView mTvTopTips;

    /**
     * Number of hot-tag groups: 0 for fewer than 8 tags, 1 for 8 to 15 tags, 2 for 16 or more.
     */
    private int mHotTagNum = 0;

    /**
     * Views of the six most recently bound rows, keyed by sku id as [price TextView, stock layout,
     * sale FlowLayout], so StockCallBack can update visible rows in place.
     */
    LRULinkedHashMap<String, ArrayList> priceMap = new LRULinkedHashMap<>(6);

    /**
     * Sort id mapped to sort name for the common filters chosen in FilterActivity; used to restore
     * them all when a "filter" action yields no products.
     */
    private HashMap<String, String> mFilterScreenMap = new HashMap<>();

    // 其他筛选
    private int mCommBtnCount = 0;

    /**
     * Chosen by getExpKey and sent as multi_select "yes" or "" in every search and load-more
     * request.
     */
    private boolean isMultiSelect = false;

    /**
     * Filter key ("exp_color", "exp_size" or a common sort id) mapped to the button that shows it,
     * so the get*Screen methods can relabel the right button.
     */
    private HashMap<String, Button> mScreenTextView = new HashMap<>();

    /**
     * Filter key mapped to its selected value ids; the keys are "exp_color", "exp_size" and common
     * sort ids.
     */
    private HashMap<String, ArrayList<String>> mOtherList = new HashMap<>();

    // 名字
    private HashMap<String, ArrayList<String>> mCommNameList = new HashMap<>();

    // 上一次成功搜索时的筛选项
    private ArrayList<String> mOldBrandList = new ArrayList<>();

    /**
     * Taken with putAll after each successful search, so it holds the same list objects that
     * mOtherList held at that moment, not copies.
     */
    private HashMap<String, ArrayList<String>> mOldOtherList = new HashMap<>();

    // 名字
    private HashMap<String, ArrayList<String>> mOldCommNameList = new HashMap<>();

    // 最近一次数据
    private HashMap<String, String> mOldmSrceenFiltType = new HashMap<>();

    /**
     * Sort name from the last common-filter event, used as the default button label when a common
     * filter is restored.
     */
    private String mSortname = "";

    /**
     * Order matters here: extras are read, the page size is chosen, views are bound before
     * setKeyWordsArea uses them, EventBus is registered, and only then is the default shipping set
     * and the first search started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        Intent intent = getIntent();
        // Defaults stay in place when the intent is null or reading an extra throws.
        mKeyWord = "";
        mHiddenWordId = 0;
        String isGolbal = "";
        try {
            if (intent != null) {
                mKeyWord = intent.getStringExtra(EXTRA_KEYWORD);
                mHiddenWordId = intent.getLongExtra(EXTRA_HIDDENWORDID, 0);
                isGolbal = intent.getStringExtra("isGolbal");
            }
        } catch (Exception e) {
            e.getMessage();
        }
        page = 1;
        // Twenty results per page on Wi-Fi, ten otherwise. The same value sets the first load-more
        // threshold (pageSize / 2) and the end-of-data test.
        if (NetworkUtil.isWifi(this)) {
            pageSize = 20;
        } else {
            pageSize = 10;
        }
        initView();
        setKeyWordsArea(mKeyWord);
        setLocalStoreage();
        initReveiver();
        // When an "isGolbal" value is given it is appended to the default shipping filter, and the
        // shipping name lists both labels; for example "X" gives shipping "redisstore,1;X".
        // getFiltType appends the shipping string to filt_type.
        if (!"".equals(isGolbal) && isGolbal != null) {
            String shippingName = "有货优先;";
            String ship = "全球购商品;";
            String shipping = "redisstore,1;" + isGolbal;
            shippingName += ship;
            mSearchBean.setShipping(shipping);
            mSearchBean.setShippingName(shippingName);
            toRequesatData();
        } else {
            mSearchBean.setShipping("redisstore,1;");
            mSearchBean.setShippingName("有货优先;");
            toRequesatData();
        }
    }

    /**
     * 请求PPMS活动信息
     * 
     */
    private void initPPmsData() {
        // A random t parameter makes each request URL distinct. RequestPPmsCallBack handles the
        // JSON reply.
        String url = "http://static.shopimg.example/data/ppms/js/ppms.pagev27265.jsonp?t=" + Math.random();
        OkHttpUtil.get(this, url, new RequestPPmsCallBack());
    }

    /**
     * 请求Data
     * 
     */
    private void requestData(String sortType, int page, int pageSize, String screen) {
        // Offline: only the no-network layout shows, and its button calls requestData again with
        // the current sort and page.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            mTopSecLayout.setVisibility(View.GONE);
            mGridResult.setVisibility(View.GONE);
            mNonetLayout.setVisibility(View.VISIBLE);
        } else {
            mGridResult.setVisibility(View.VISIBLE);
            mNonetLayout.setVisibility(View.GONE);
            mTopSecLayout.setVisibility(View.VISIBLE);
            showLoading("加载中...", true);

            // The address is reloaded on every search because the same ids are later used for the
            // price and stock requests of these results.
            proviceName = AddressUtils.getmCurrentProviceName(this);
            proviceId = AddressUtils.getmCurrentProviceId(this);
            cityId = AddressUtils.getmCurrentCityId(this);
            districtId = AddressUtils.getmCurrentDistrictId(this);

            StringBuilder areaId = new StringBuilder();
            // Area ids are joined with commas, for example ids 1, 72 and 2799 give "1,72,2799".
            areaId.append(proviceId).append(",").append(cityId).append(",").append(districtId);
            ClothesSearch.Req req = new ClothesSearch.Req();
            req.key = mKeyWord;
            req.page = page;
            req.pagesize = pageSize;
            req.sort_type = sortType;
            req.area_ids = areaId.toString();
            // mExpKey and mFiltType come from the last toRequesatData call; the screen argument is
            // not used to build the request.
            req.expression_key = mExpKey;
            req.filt_type = mFiltType;
            if (isMultiSelect) {
                req.multi_select = "yes";
            } else {
                req.multi_select = "";
            }
            // Sort, switch and filter controls stay disabled until ClothesSearchListener responds;
            // every path of that listener turns them back on.
            setDefViewCanClick(false);
            HttpJson.get(this, "http://search-api.shop.example/clothes/search/", req, "", new ClothesSearchListener());
        }
    }

    /**
     * 设置默认按钮是否可点击
     * 
     * @param clickable
     */
    private void setDefViewCanClick(boolean clickable) {
        mFilter.setClickable(clickable);
        mSwitch.setClickable(clickable);
        mSortPrice.setClickable(clickable);
        mSortSale.setClickable(clickable);
        mSortNew.setClickable(clickable);
        mSortDefualt.setClickable(clickable);
    }

    private long mHiddenWordId;
    private RelativeLayout mFilter;

    /**
     * Page-view payload for Hermes.logPv: the keyword, plus 1 or 0 for whether the search returned
     * products.
     */
    private class PageViewLog extends Hermes.V {
        String kwd = "";
        int kwd_result = 0;

        public PageViewLog(Context context, String pageUrl) {
            super(context, pageUrl);
        }
    }

    private void logPv(boolean kwd_result) {
        try {
            // The keyword is URL-encoded into the page URL; an encoding error is only printed and
            // nothing is logged.
            String pageUrl = "http://m.shop.example/app/search/style13/search.shtml?key=" + URLEncoder.encode(mKeyWord, "UTF-8") + "&hiddenwordId="
                    + mHiddenWordId;
            String referUrl = "http://www.shop.example/";
            PageViewLog pageVisit = new PageViewLog(this, pageUrl);
            pageVisit.kwd = mKeyWord;
            pageVisit.kwd_result = kwd_result ? 1 : 0;
            Hermes.logPv(this, pageVisit, pageUrl, referUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposure payload for Hermes.logShow. For sku ids ["100","200","300"] exp_sku_list becomes
     * "100_200_300" and exp_sku_qtty 3; actid is always 1.
     */
    private class Exposure {
        protected String search_kwd = "";
        protected String intenid = "";
        protected int actid;
        protected String exp_sku_list = "";
        protected int exp_sku_qtty;
        protected String clientid = "";

        public Exposure(String catid, List<String> skuids) {
            this.search_kwd = mKeyWord;
            this.intenid = catid;
            this.actid = 1;
            for (String skuid : skuids) {
                if (exp_sku_list.length() > 0) {
                    exp_sku_list += "_";
                }
                exp_sku_list += skuid;
            }
            this.exp_sku_qtty = skuids.size();
            this.clientid = Device.getUUID(SearchResultActivity.this);
        }
    }

    /**
     * Logs the sku ids of one loaded page together with the category of that page's first product.
     */
    private void logExposure(String intenid, List<String> skuids) {
        try {
            String pageUrl = "http://m.shop.example/app/search/style13/search.shtml?key=" + URLEncoder.encode(mKeyWord, "UTF-8") + "&hiddenwordId="
                    + mHiddenWordId;
            String referUrl = "http://www.shop.example/";
            Exposure expo = new Exposure(intenid, skuids);
            Hermes.logShow(this, expo, pageUrl, referUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入属性标签
     */
    private void insertSecHotTag() {
        // Second hot-tag row, only with two tag groups: tags 8 to 15 go in at index 28 once more
        // than 28 products are loaded. Called when page 2 arrives.
        if (proList.size() > 28 && mHotTagNum == 2) {
            ArrayList<HotTagBean> tagListSec = new ArrayList<>();
            for (int i = 8; i < 16; i++) {
                tagListSec.add(tagList.get(i));
            }
            ProductBean productBean = new ProductBean();
            productBean.setHotTagList(tagListSec);
            mSearchBean.getProductList().add(28, productBean);
            mResultAdapter.notifyItemInserted(28);
        }
    }

    /**
     * One group: all tags (at most 8) go in at index 5, needing 5 or more items. Two groups: the
     * first 8 go in at index 7, needing 7 or more items. The row is a ProductBean carrying only a
     * tag list.
     */
    private void insertHotTag() {
        if (1 == mHotTagNum && mSearchBean.getProductList().size() >= 5) {
            ProductBean productBean = new ProductBean();
            productBean.setHotTagList(tagList);
            mSearchBean.getProductList().add(5, productBean);
            mResultAdapter.notifyItemInserted(5);
        }
        if (2 == mHotTagNum && mSearchBean.getProductList().size() >= 7) {
            ArrayList<HotTagBean> tagListfrist = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                tagListfrist.add(tagList.get(i));
            }
            ProductBean productBean = new ProductBean();
            productBean.setHotTagList(tagListfrist);
            mSearchBean.getProductList().add(7, productBean);
            mResultAdapter.notifyItemInserted(7);
        }
    }

    /**
     * 获取广告信息
     */
    private void getAdvert() {
        // Requests ads for the keyword; AdvertCallBack collects the enabled ones and calls
        // insertAdvert.
        AdvertInfo.Req req = new AdvertInfo.Req();
        req.key = mKeyWord;
        HttpJson.get(this, "http://www.shop.example/bases/searchxg/getadinfo", req, "", new AdvertCallBack());
    }

    /**
     * 插入广告
     */
    private void insertAdvert() {
        // Precondition: mAdList is not empty, which AdvertCallBack checks. An istop of "1" places
        // the first ad at index 2 when there are more than 2 products, otherwise at index 9 when
        // there are more than 9.
        if ("1".equals(mAdList.get(0).getIstop())) {
            if (proList.size() > 2) {
                AdvertBean advertBean = new AdvertBean();
                advertBean.setAdpicurl(mAdList.get(0).getAdpicurl());
                advertBean.setLongpicurl(mAdList.get(0).getLongpicurl());
                advertBean.setTourl(mAdList.get(0).getTourl());
                advertBean.setType(mAdList.get(0).getType());
                ProductBean productBean = new ProductBean();
                productBean.setAdvertBean(advertBean);
                mSearchBean.getProductList().add(2, productBean);
                mResultAdapter.notifyItemInserted(2);
            }
        } else {
            if (proList.size() > 9) {
                AdvertBean advertBean = new AdvertBean();
                advertBean.setAdpicurl(mAdList.get(0).getAdpicurl());
                advertBean.setLongpicurl(mAdList.get(0).getLongpicurl());
                advertBean.setTourl(mAdList.get(0).getTourl());
                advertBean.setType(mAdList.get(0).getType());
                ProductBean productBean = new ProductBean();
                productBean.setAdvertBean(advertBean);
                mSearchBean.getProductList().add(9, productBean);
                mResultAdapter.notifyItemInserted(9);
            }
        }
    }

    /**
     * 获取促销信息
     */
    private void getSalesInfo() {
        // Sku ids of the newest rows, each as "J_" + id plus a comma; for wareids 100 and 200 the
        // value is "J_100,J_200". The trailing comma is removed only when the last row has a
        // wareid.
        if (mSearchBean == null || mSearchBean.getProductList() == null) {
            return;
        } else {
            StringBuilder skuIds = new StringBuilder();
            for (int i = oldCount; i < mSearchBean.getProductList().size(); i++) {
                if (mSearchBean.getProductList().get(i).getWareid() != null) {
                    skuIds.append("J_").append(mSearchBean.getProductList().get(i).getWareid()).append(",");
                    if (i == mSearchBean.getProductList().size() - 1) {
                        skuIds.setLength(skuIds.length() - 1);
                    }
                }
            }
            SaleInfo.Req req = new SaleInfo.Req();
            req.skuids = skuIds.toString();
            // SalesDataCallBack parses the reply and then starts getPriceInfo, so this call begins
            // the chain of sales, price and stock requests.
            HttpString.get(this, "http://promo.shopdata.example/flags/mgets", req, "", new SalesDataCallBack());
        }
    }

    /**
     * 获取价格信息
     */
    private void getPriceInfo() {
        // Builds a comma list of the newest sku ids (for example "100,200") and an area such as
        // "1_72_2799"; PriceDataCallBack writes the prices back and then calls getStockInfo.
        StringBuffer skuIds = new StringBuffer();
        for (int i = oldCount; i < mSearchBean.getProductList().size(); i++) {
            if (mSearchBean.getProductList().get(i).getWareid() != null) {
                skuIds.append(mSearchBean.getProductList().get(i).getWareid()).append(",");
                if (i == mSearchBean.getProductList().size() - 1) {
                    skuIds.setLength(skuIds.length() - 1);
                }
            }
        }
        StringBuilder area = new StringBuilder();
        area.append(proviceId).append("_").append(cityId).append("_").append(districtId);
        PriceInfo.Req req = new PriceInfo.Req();
        req.skuids = skuIds.toString();
        req.area = area.toString();
        HttpString.get(this, "http://price.shopdata.example/prices/pcpmgets", req, "", new PriceDataCallBack());
    }

    /**
     * 获取库存信息
     */
    private void getStockInfo() {
        // Each sku is written as "id,1;" with the last ";" removed, so wareids 100 and 200 give
        // "100,1;200,1". The area has a fourth part, "0".
        StringBuffer skuIds = new StringBuffer();
        for (int i = oldCount; i < mSearchBean.getProductList().size(); i++) {
            if (mSearchBean.getProductList().get(i).getWareid() != null) {
                skuIds.append(mSearchBean.getProductList().get(i).getWareid()).append(",1;");
                if (i == mSearchBean.getProductList().size() - 1) {
                    skuIds.setLength(skuIds.length() - 1);
                }
            }
        }
        StringBuilder area = new StringBuilder();
        area.append(proviceId).append(",").append(cityId).append(",").append(districtId).append(",").append("0");
        StockInfo.Req req = new StockInfo.Req();
        req.skuNum = skuIds.toString();
        req.area = area.toString();
        HttpString.get(this, "http://stock.shopdata.example/ss/areaStockState/mget", req, "", new StockCallBack());
    }

    /**
     * 设置顶部关键字区域
     */
    private void setKeyWordsArea(String keywords) {
        // Splitting on single spaces means repeated spaces yield empty pieces, which are skipped.
        // Each word becomes a chip that returns only that word to the caller and closes the
        // screen.
        if (keywords != null) {
            final String[] keywordArray = keywords.split(" ");
            LinearLayout.LayoutParams innerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            innerLp.setMargins(ConvertUtil.dip2px(SearchResultActivity.this, 5), 0, 0, 0);
            // Cleared first because hot-tag taps call this again with a longer keyword.
            mKeywordInnerContainer.removeAllViews();
            for (final String keyword : keywordArray) {
                if (keyword.equals("") || keyword.equals(" ")) {
                    continue;
                }
                TextView innerTV = new TextView(SearchResultActivity.this);
                innerTV.setGravity(Gravity.CENTER);
                innerTV.setText(keyword);
                innerTV.setTextColor(SearchResultActivity.this.getResources().getColor(R.color.fontTitle333333));
                innerTV.setTextSize(14);
                innerTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PtagUtils.addPtag("7119.1.3");
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_KEYWORD, keyword);
                        setResult(SearchFragment.RESULT_CODE, intent);
                        finish();
                    }
                });
                mKeywordInnerContainer.addView(innerTV, innerLp);

            }
            // 删除事件
            mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PtagUtils.addPtag("7119.1.4");
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_KEYWORD, " ");
                    setResult(SearchFragment.RESULT_CODE, intent);
                    finish();
                }
            });
            // 所有区域点击事件
            mKeywordInnerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PtagUtils.addPtag("7119.1.2");
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_KEYWORD, keywords);
                    setResult(SearchFragment.RESULT_CODE, intent);
                    finish();
                }
            });
        }
    }

    /**
     * Binds views and click listeners once. requestData, initScreen and the PPMS callback later
     * show or hide these views, so it must run before any search starts.
     */
    private void initView() {
        rootview = (ViewGroup) findViewById(R.id.cl_root);
        // 返回
        ImageView backBtn = (ImageView) findViewById(R.id.activity_goback);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7119.1.1");
                finish();
            }
        });
        // 搜索过滤按钮
        mFilter = (RelativeLayout) findViewById(R.id.filter_btn);
        mFilter.setOnClickListener(new FilterClickListener());
        // 历史关键字
        mKeywordInnerContainer = (LinearLayout) findViewById(R.id.keyword_container);
        // 顶部区域
        mTopSecLayout = (LinearLayout) findViewById(R.id.top_sec_layout);
        // 没有商品
        mNoresultLayout = (RelativeLayout) findViewById(R.id.ll_noresult);
        // 默认
        mSortDefualt = (TextView) findViewById(R.id.sort_normal);
        // 最新
        mSortNew = (TextView) findViewById(R.id.sort_new);
        // 销量
        mSortSale = (TextView) findViewById(R.id.sort_sale);
        // 价格
        mSortPrice = (TextView) findViewById(R.id.sort_price);
        // 价格图片
        mSortPriceImg = (ImageView) findViewById(R.id.sort_price_img);
        // 列表切换
        mSwitch = (ImageView) findViewById(R.id.img_switch);
        mGridResult = (RecyclerView) findViewById(R.id.gv_result);
        // 布局
        mGridSpacingItemDecoration = new GridSpacingItemDecoration(2, ConvertUtil.dp2px(this, 4), false);
        mLinearSpacingItemDecoration = new LinearSpacingItemDecoration(ConvertUtil.dp2px(this, 4));

        // 监听
        mSwitch.setOnClickListener(new SwitchLayoutListener());
        mSortNew.setOnClickListener(new NewGoodsListener());
        mSortDefualt.setOnClickListener(new DefaultListener());
        mSortSale.setOnClickListener(new SaleSortListener());
        mSortPrice.setOnClickListener(new PriceSortListener());
        // 默认
        mSortDefualt.setSelected(true);
        // 滚动至顶
        mScrollTop = (ImageView) findViewById(R.id.scroll_top);
        mScrollTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppBarLayout.setExpanded(true);
                mGridResult.scrollToPosition(0);
            }
        });
        // 筛选区域
        mScreenBrand = (Button) findViewById(R.id.screen_brand);
        mScreena = (Button) findViewById(R.id.screen_a);
        mScreenb = (Button) findViewById(R.id.screen_b);
        mScreenc = (Button) findViewById(R.id.screen_c);
        mRlTips = (RelativeLayout) findViewById(R.id.rl_tips);
        mScreenBrand.setOnClickListener(new BrandBtnListener());
        // PPMS
        mPpmsLayout = (LinearLayout) findViewById(R.id.ll_ppms);
        mRlppmslayouta = (RelativeLayout) findViewById(R.id.rl_ppms_a);
        mRlppmslayoutb = (RelativeLayout) findViewById(R.id.rl_ppms_b);
        mCbppmsa = (CheckBox) findViewById(R.id.cb_activity_a);
        mCbppmsb = (CheckBox) findViewById(R.id.cb_activity_b);
        mbtnppmsa = (ImageView) findViewById(R.id.btn_activity_a);
        mbtnppmsb = (ImageView) findViewById(R.id.btn_activity_b);
        // 删除按钮
        mBtnDelete = (ImageView) findViewById(R.id.btn_delete);
        // 筛选
        mFiterIcon = (ImageView) findViewById(R.id.filter_image);
        mFitlerTxt = (TextView) findViewById(R.id.filter_txt);
        // 直接去逛
        mTocat = (Button) findViewById(R.id.btn_tocat);
        mTocat.setOnClickListener(new TocatListener());
        // 没网
        mNonetLayout = (RelativeLayout) findViewById(R.id.ll_nonet);
        mNonet = (Button) findViewById(R.id.btn_nonet);
        mNonet.setOnClickListener(new NonetListener());
        // 概念区域
        mTipsLayout = (LinearLayout) findViewById(R.id.ll_topTips);
        mTvTopTips = (TextView) findViewById(R.id.tv_topTips);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // 解决悬浮
        if (Build.VERSION.SDK_INT >= 21) {
            mAppBarLayout.setClipToOutline(false);
            mAppBarLayout.setOutlineProvider(null);
        }

        // 监听AppBarLayout滑动
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // A vertical offset equal to minus the bar height means fully collapsed; the first
                // change after that triggers one requestLayout.
                if (verticalOffset == -appBarLayout.getHeight()) {
                    needTopLayout = true;
                } else if (needTopLayout) {
                    appBarLayout.requestLayout();
                    needTopLayout = false;
                }
            }
        });
    }

    /**
     * 清理数据
     */
    private void clearData() {
        // Clears the product and sales lists held by the bean, if present, before a new first page
        // is added.
        if (mSearchBean.getProductList() != null) {
            mSearchBean.getProductList().clear();
        }
        if (mSearchBean.getSalesList() != null) {
            mSearchBean.getSalesList().clear();
        }
    }

    /**
     * 切换
     */
    private void updateLayout() {
        // Each call builds a new adapter over the bean's current product list, removes both
        // decorations before adding one so they don't stack, and adds another scroll listener
        // whose constructor resets count to pageSize / 2.
        if (isGridView) {
            mGridResult.setVisibility(View.VISIBLE);
            mResultAdapter = new ResultAdapter(mSearchBean.getProductList());
            final StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mGridResult.setLayoutManager(manager);
            mGridResult.setAdapter(mResultAdapter);
            mGridResult.removeItemDecoration(mLinearSpacingItemDecoration);
            mGridResult.removeItemDecoration(mGridSpacingItemDecoration);
            mGridResult.addItemDecoration(mGridSpacingItemDecoration);
        } else {
            mGridResult.setVisibility(View.VISIBLE);
            mGridResult.setLayoutManager(new LinearLayoutManager(this));
            mResultAdapter = new ResultAdapter(mSearchBean.getProductList());
            mGridResult.setAdapter(mResultAdapter);
            mGridResult.removeItemDecoration(mLinearSpacingItemDecoration);
            mGridResult.removeItemDecoration(mGridSpacingItemDecoration);
            mGridResult.addItemDecoration(mLinearSpacingItemDecoration);
        }
        mGridResult.addOnScrollListener(new RecyclerViewScrollListener());
        // After a new search mFirstItem is 0, so the app bar is expanded and the list starts at
        // the top; after a layout switch the saved position is kept.
        if (0 == mFirstItem) {
            mAppBarLayout.setExpanded(true);
        }
        mGridResult.scrollToPosition(mFirstItem);
        // 获取促销信息
        getSalesInfo();
    }

    /**
     * 打开商品详情
     */
    private void gotoSkuDetail(String sku) {
        // Opens an app deep link whose param is URL-encoded JSON holding the detail page URL with
        // the latest ptag and the sku.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param="
                + Uri.encode("{\"url\":\"http://m.shop.example/app/item/style10/detail.shtml?ptag=" + PtagUtils.getLatestPtag() + "&sku=" + sku
                        + "\", \"from\":\"app\", \"ref\":\"SearchResultActivity\"}")));
        startActivity(intent);
    }

    /**
     * 获取数据信息
     */
    private class ClothesSearchListener extends HttpListener<ClothesSearch.Req, ClothesSearch.Resp> {
        /**
         * Failure ends the loading state, re-enables the controls, logs a page view with no result
         * and shows the no-result layout.
         */
        @Override
        public void onFailure(String url, ClothesSearch.Req req, Exception e) {
            dismissLoading();
            setDefViewCanClick(true);
            // PV统计
            logPv(false);
            mTopSecLayout.setVisibility(View.GONE);
            mGridResult.setVisibility(View.GONE);
            mNoresultLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(String url, ClothesSearch.Req req, ClothesSearch.Resp resp) {
            // First responses also load attributes, categories, PPMS and tips. Every response then
            // rebuilds hot tags and either replaces the product list or, when empty, falls back to
            // earlier results with restored filters. Any exception shows the no-result layout.
            try {
                if (isFirstLoad) {
                    // 彩蛋活动
                    showEgg(mKeyWord);
                    // Stored before isWeekCorrelation and initPPmsData run, because both read
                    // these semicolon-separated category ids.
                    mSearchBean.setHcCid1s(resp.Summary.HcCid1s);
                    mSearchBean.setHcCid3s(resp.Summary.HcCid3s);
                    // 是否是弱相关
                    isWeekCorrelation();
                    // PPMS活动
                    initPPmsData();
                    // 概念区域
                    if ("replace".equals(resp.QueryProcessor.ExpandQueryStatus)) {
                        mRlTips.setVisibility(View.VISIBLE);
                        StringBuilder sb = new StringBuilder();
                        sb.append("暂无该商品。为您展示\"").append(resp.QueryProcessor.ExpandQuery).append("\"相关商品");
                        SpannableStringBuilder style = new SpannableStringBuilder(sb.toString());
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redE11644)), 11, 11 + resp.QueryProcessor.ExpandQuery.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvTips.setText(style);
                    }

                    // 价格区间
                    if (resp.Attrs.price.size() > 0) {
                        ArrayList<PriceInfoBean> priceList = new ArrayList<>();
                        for (int i = 0; i < resp.Attrs.price.size(); i++) {
                            PriceInfoBean priceInfoBean = new PriceInfoBean();
                            priceInfoBean.setMax(resp.Attrs.price.get(i).max);
                            priceInfoBean.setMin(resp.Attrs.price.get(i).min);
                            priceList.add(priceInfoBean);
                        }
                        mSearchBean.setPriceList(priceList);
                    }

                    // A brand entry is stored only when its value is not empty; BrandBtnListener
                    // opens the brand popup only when brand info exists.
                    if (!"".equals((resp.Attrs.brand.value))) {
                        // 品牌
                        BrandInfoBean brandInfoBean = new BrandInfoBean();
                        brandInfoBean.setId(resp.Attrs.brand.id);
                        brandInfoBean.setPinyin(resp.Attrs.brand.pinyin);
                        brandInfoBean.setValue(resp.Attrs.brand.value);
                        mSearchBean.setBrandInfo(brandInfoBean);
                    }
                    // Color and size values go both to the bean and to mCommenList, which
                    // initScreen reads straight after.
                    if (!"".equals(resp.Attrs.exp_color.value)) {
                        // exp_color
                        mSearchBean.setColor(resp.Attrs.exp_color.value);
                        mCommenList.put("exp_color", resp.Attrs.exp_color.value);
                    }
                    if (!"".equals(resp.Attrs.exp_size.value)) {
                        // exp_size
                        mSearchBean.setSize(resp.Attrs.exp_size.value);
                        mCommenList.put("exp_size", resp.Attrs.exp_size.value);
                    }

                    // common
                    if (resp.Attrs.common.size() > 0) {
                        // Common attributes are stored in response order; initScreen gives the
                        // first ones any button slots that color and size leave free.
                        ArrayList<CommenInfoBean> commonList = new ArrayList<>();
                        for (int i = 0; i < resp.Attrs.common.size(); i++) {
                            CommenInfoBean commenInfoBean = new CommenInfoBean();
                            commenInfoBean.setExpandsortid(resp.Attrs.common.get(i).expandsortid);
                            commenInfoBean.setExpandsortname(resp.Attrs.common.get(i).expandsortname);
                            commenInfoBean.setSortorder(resp.Attrs.common.get(i).sortorder);
                            commenInfoBean.setValueid(resp.Attrs.common.get(i).valueid);
                            commenInfoBean.setValuename(resp.Attrs.common.get(i).valuename);
                            commonList.add(commenInfoBean);
                        }
                        mSearchBean.setCommenList(commonList);
                    }
                    // 筛选属性
                    initScreen();

                    // catId
                    if (resp.Category.catid.size() > 0) {
                        // Three category levels (catid, cid1, cid2) are copied the same way into
                        // separate bean lists for FilterActivity.
                        ArrayList<CategoryBean> list = new ArrayList<>();
                        for (int i = 0; i < resp.Category.catid.size(); i++) {
                            CategoryBean categoryBean = new CategoryBean();
                            categoryBean.setField(resp.Category.catid.get(i).Field);
                            categoryBean.setClassification(resp.Category.catid.get(i).Classification);
                            categoryBean.setCount(resp.Category.catid.get(i).Count);
                            categoryBean.setFClassification(resp.Category.catid.get(i).FClassification);
                            categoryBean.setName(resp.Category.catid.get(i).Name);
                            list.add(categoryBean);
                        }
                        mSearchBean.setCateidList(list);
                    }
                    // cid1
                    if (resp.Category.cid1.size() > 0) {
                        ArrayList<CategoryBean> list1 = new ArrayList<>();
                        for (int i = 0; i < resp.Category.cid1.size(); i++) {
                            CategoryBean categoryBean = new CategoryBean();
                            categoryBean.setField(resp.Category.cid1.get(i).Field);
                            categoryBean.setClassification(resp.Category.cid1.get(i).Classification);
                            categoryBean.setCount(resp.Category.cid1.get(i).Count);
                            categoryBean.setFClassification(resp.Category.cid1.get(i).FClassification);
                            categoryBean.setName(resp.Category.cid1.get(i).Name);
                            list1.add(categoryBean);
                        }
                        mSearchBean.setCid1List(list1);
                    }
                    // cid2
                    if (resp.Category.cid2.size() > 0) {
                        ArrayList<CategoryBean> list2 = new ArrayList<>();
                        for (int i = 0; i < resp.Category.cid2.size(); i++) {
                            CategoryBean categoryBean = new CategoryBean();
                            categoryBean.setField(resp.Category.cid2.get(i).Field);
                            categoryBean.setClassification(resp.Category.cid2.get(i).Classification);
                            categoryBean.setCount(resp.Category.cid2.get(i).Count);
                            categoryBean.setFClassification(resp.Category.cid2.get(i).FClassification);
                            categoryBean.setName(resp.Category.cid2.get(i).Name);
                            list2.add(categoryBean);
                        }
                        mSearchBean.setCid2List(list2);
                    }
                    // Cleared only when the whole first-load block ran; an exception earlier
                    // leaves it set, so the next response tries again.
                    isFirstLoad = false;
                }
                dismissLoading();
                // 标签数据
                tagList.clear();
                // Reset on every response, so a search that returns fewer than 8 tags shows no tag
                // rows.
                mHotTagNum = 0;
                // For example 10 tags give mHotTagNum 1 and copy the first 8; 20 tags give 2 and
                // copy the first 16; 5 tags copy nothing.
                if (resp.ObjHotTag.size() > 7) {
                    tagList.clear();
                    if (resp.ObjHotTag.size() >= 8 && resp.ObjHotTag.size() < 16) {
                        mHotTagNum = 1;
                    }
                    if (resp.ObjHotTag.size() >= 16) {
                        mHotTagNum = 2;
                    }
                    for (int i = 0; i < resp.ObjHotTag.size(); i++) {
                        if (mHotTagNum == 1 && i == 8) {
                            break;
                        }
                        if (mHotTagNum == 2 && i == 16) {
                            break;
                        }
                        HotTagBean hotTagBean = new HotTagBean();
                        hotTagBean.setTaglog(resp.ObjHotTag.get(i).taglog);
                        hotTagBean.setTagname(resp.ObjHotTag.get(i).tagname);
                        hotTagBean.setTagtype(resp.ObjHotTag.get(i).tagtype);
                        hotTagBean.setTagvalue(resp.ObjHotTag.get(i).tagvalue);
                        tagList.add(hotTagBean);
                    }
                }
                // 获取结果集
                if (resp.Product.size() > 0) {
                    // Hides the tip bar when results replace earlier ones, unless this is the PPMS
                    // fallback request (isPPmsView false), whose tip must stay.
                    if (proList != null && proList.size() > 0 && isPPmsView) {
                        mRlTips.setVisibility(View.GONE);
                    }
                    // 详情曝光
                    final List<String> skuIds = new ArrayList<>(20);
                    // Category of the first product, logged with the exposure; it stays empty when
                    // that product was skipped.
                    String catid = "";
                    // Clears the bean's lists before new products are appended to proList and set
                    // on the bean.
                    clearData();
                    for (int i = 0; i < resp.Product.size(); i++) {
                        // 判断基本信息
                        if (!"".equals(resp.Product.get(i).Content.imageurl)) {
                            // Products with an empty image URL are left out of the list and out of
                            // the exposure log.
                            ProductBean productBean = new ProductBean();
                            productBean.setAuthor(resp.Product.get(i).Content.author);
                            productBean.setImageurl(resp.Product.get(i).Content.imageurl);
                            productBean.setWarename(resp.Product.get(i).Content.warename);
                            productBean.setAveragescore(resp.Product.get(i).averagescore);
                            productBean.setCatid(resp.Product.get(i).catid);
                            productBean.setCid1(resp.Product.get(i).cid1);
                            productBean.setCid2(resp.Product.get(i).cid2);
                            productBean.setCommentcount(resp.Product.get(i).commentcount);
                            productBean.setFileformat(resp.Product.get(i).file_format);
                            productBean.setIco(resp.Product.get(i).ico);
                            productBean.setPublishtime(resp.Product.get(i).publishtime);
                            productBean.setShopid(resp.Product.get(i).shop_id);
                            productBean.setWaretype(resp.Product.get(i).wareType);
                            productBean.setWareid(resp.Product.get(i).wareid);
                            productBean.setDredisprice(resp.Product.get(i).dredisprice);
                            productBean.setHprice(resp.Product.get(i).hprice);
                            productBean.setProductext(resp.Product.get(i).productext);
                            productBean.setGood(resp.Product.get(i).good);
                            productBean.setStock(resp.Product.get(i).stock);
                            productBean.setVenderid(resp.Product.get(i).vender_id);
                            proList.add(productBean);
                            if (0 == i) {
                                catid = productBean.getCatid();
                            }
                            skuIds.add(productBean.getWareid());
                        }
                    }
                    // newCount marks the list end for the next load-more; oldCount is reset to 0
                    // below so the enrichment requests cover the whole first page.
                    newCount = proList.size();
                    mSearchBean.setProductList(proList);
                    // PV统计
                    logPv(true);
                    // 详情曝光
                    logExposure(catid, skuIds);
                    // 存储筛选项
                    mOldBrandList.clear();
                    // Snapshot of the filters that produced results; an empty filtered search
                    // later restores from these.
                    mOldBrandList.addAll(mBrandList);
                    mOldOtherList.clear();
                    mOldOtherList.putAll(mOtherList);
                    mOldCommNameList.clear();
                    mOldCommNameList.putAll(mCommNameList);
                    mOldmSrceenFiltType.clear();
                    mOldmSrceenFiltType.putAll(mSrceenFiltType);
                    mSearchBean.setOldShipingName(mSearchBean.getShippingName());
                    mSearchBean.setOldShiping(mSearchBean.getShipping());
                    // 重置类型
                    isPPmsView = true;
                    // A new search starts at the top with load-more thresholds and the enrichment
                    // start index reset.
                    mFirstItem = 0;
                    mRecylerViewIndex = 0;
                    oldCount = 0;
                    // Rebuilds the adapter, which also starts the sales, price and stock chain;
                    // ads and hot tags are inserted after it so the new adapter is notified.
                    updateLayout();
                    // 获取广告
                    getAdvert();
                    // 插入标签
                    insertHotTag();
                    mResultAdapter.notifyDataSetChanged();
                    // 加载更多
                    if (resp.Product.size() < pageSize) {
                        // A page shorter than pageSize means no more pages; the footer row, the
                        // last adapter position, is redrawn to show it.
                        mDownloadStatus = DownloadStatus.GONE;
                    } else {
                        mDownloadStatus = DownloadStatus.HASMORE;
                    }
                    mResultAdapter.notifyItemChanged(mResultAdapter.getItemCount() - 1);
                } else {
                    // PV统计
                    logPv(false);
                    // Empty result but earlier products exist: the list on screen is kept and
                    // filters are rolled back in one of two ways.
                    if (proList != null && proList.size() > 0) {
                        // PPMS fallback: brand, color, size, common filters, price and shipping
                        // are cleared, leaving only "ico", and isPPmsView is set false so the tip
                        // bar stays after the re-request.
                        if (isPPmsScreen) {
                            mBrandList.clear();
                            getBrandScreen(mBrandList);
                            mOtherList.clear();
                            getOtherScreen(mOtherList.get("exp_color"), "exp_color");
                            getOtherScreen(mOtherList.get("exp_size"), "exp_size");
                            for (int i = 0; i < mCommBtnCount; i++) {
                                String sortId = mSearchBean.getCommenList().get(i).getExpandsortid();
                                String sortname = mSearchBean.getCommenList().get(i).getExpandsortname();
                                mCommNameList.put(sortId, null);
                                mOtherList.put(sortId, null);
                                getCommScreen(null, null, sortId, sortname);
                            }
                            // Only the activity filter survives; catid and dredisprice are dropped
                            // with the rest.
                            String ico = mPriceKey.get("ico");
                            mPriceKey.clear();
                            mPriceKey.put("ico", ico);
                            mSearchBean.setShipping("");
                            mSearchBean.setShippingName("");
                            isPPmsScreen = false;
                            isPPmsView = false;
                            // Names of the checked activities, each preceded by a space, quoted in
                            // the tip text.
                            StringBuilder oldScreen = new StringBuilder();
                            if (mCbppmsa.isChecked()) {
                                oldScreen.append(" ").append(mSearchBean.getPpmsCid1sTxt());
                            }
                            if (mCbppmsb.isChecked()) {
                                oldScreen.append(" ").append(mSearchBean.getPpmsCid2sTxt());
                            }
                            StringBuilder sb = new StringBuilder();
                            // An all-category activity with no matches: every filter string is
                            // cleared, a tip shows for 2 seconds before fading, and the PPMS bar
                            // and its codes are removed without a new request.
                            if (is618Or1111) {
                                mPriceKey.clear();
                                screen = "";
                                mExpKey = "";
                                mFiltType = "";
                                sb.append("抱歉!").append("\"").append(mKeyWord).append("\"");
                                sb.append("的相关商品暂未参加").append(mSearchBean.getPpmsCid1sTxt());
                                SpannableStringBuilder style = new SpannableStringBuilder(sb.toString());
                                // The keyword is colored from offset 4, the length of the apology
                                // and exclamation mark plus the opening quote.
                                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redE11644)), 4, 4 + mKeyWord.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mTipsLayout.setVisibility(View.VISIBLE);
                                mTvTopTips.setText(style);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        SearchUtils.setHideAnimation(mTipsLayout, 2000);
                                    }
                                }, 2000);
                                mPpmsLayout.setVisibility(View.GONE);
                                is618Or1111 = false;
                                mSearchBean.setPpmsCid1s(null);
                                mSearchBean.setPpmsCid1sTxt(null);
                            } else {
                                // Requests again with only the activity filter. The colored span
                                // starts at 20: 16 characters of the apology sentence plus 4 for
                                // the lead-in and quote.
                                toRequesatData();
                                mRlTips.setVisibility(View.VISIBLE);
                                sb.append("抱歉，未找到符合筛选条件的商品。").append("以下是\"").append(oldScreen.toString()).append("\"的相关商品");
                                SpannableStringBuilder style = new SpannableStringBuilder(sb.toString());
                                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redE11644)), 20, 20 + oldScreen.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mTvTips.setText(style);
                            }
                        } else {
                            // Normal filters: only the filter named by mAction is restored from
                            // the last successful snapshot, its button relabeled, and a tip says
                            // the earlier results are shown.
                            mRlTips.setVisibility(View.VISIBLE);
                            if ("brand".equals(mAction)) {
                                getBrandScreen(mOldBrandList);
                                mBrandList.clear();
                                mBrandList.addAll(mOldBrandList);
                            } else if ("exp_color".equals(mAction)) {
                                getOtherScreen(mOldOtherList.get("exp_color"), "exp_color");
                                mOtherList.put("exp_color", mOldOtherList.get("exp_color"));
                            } else if ("exp_size".equals(mAction)) {
                                getOtherScreen(mOldOtherList.get("exp_size"), "exp_size");
                                mOtherList.put("exp_size", mOldOtherList.get("exp_size"));
                            } else if ("filter".equals(mAction)) {
                                getBrandScreen(mOldBrandList);
                                mBrandList.clear();
                                mBrandList.addAll(mOldBrandList);
                                // 颜色
                                getOtherScreen(mOldOtherList.get("exp_color"), "exp_color");
                                mOtherList.put("exp_color", mOldOtherList.get("exp_color"));
                                getOtherScreen(mOldOtherList.get("exp_size"), "exp_size");
                                mOtherList.put("exp_size", mOldOtherList.get("exp_size"));
                                // 公共
                                for (Map.Entry<String, String> entry : mFilterScreenMap.entrySet()) {
                                    getCommScreen(mOldOtherList.get(entry.getKey()), mOldCommNameList.get(entry.getKey()), entry.getKey(),
                                            entry.getValue());
                                    mCommNameList.put(entry.getKey(), mOldCommNameList.get(entry.getKey()));
                                    mOtherList.put(entry.getKey(), mOldOtherList.get(entry.getKey()));
                                }

                                // For a FilterActivity result the common filter strings and
                                // shipping are also rolled back to the snapshot.
                                mSrceenFiltType.clear();
                                mSrceenFiltType.putAll(mOldmSrceenFiltType);
                                mSearchBean.setShippingName(mSearchBean.getOldShipingName());
                                mSearchBean.setShipping(mSearchBean.getOldShiping());
                            } else {
                                // 公共
                                getCommScreen(mOldOtherList.get(mAction), mOldCommNameList.get(mAction), mAction, mSortname);
                                mCommNameList.put(mAction, mOldCommNameList.get(mAction));
                                mOtherList.put(mAction, mOldOtherList.get(mAction));
                            }
                            StringBuilder sb = new StringBuilder();
                            sb.append("抱歉，未找到符合筛选条件的商品。");
                            sb.append("我们为您展示上一次搜索结果。");
                            mTvTips.setText(sb.toString());
                        }

                    } else {
                        // No earlier products to fall back on, so the no-result layout replaces
                        // the list.
                        mTopSecLayout.setVisibility(View.GONE);
                        mGridResult.setVisibility(View.GONE);
                        mNoresultLayout.setVisibility(View.VISIBLE);
                    }
                }
                setDefViewCanClick(true);
            } catch (Exception e) {
                dismissLoading();
                setDefViewCanClick(true);
                mTopSecLayout.setVisibility(View.GONE);
                mGridResult.setVisibility(View.GONE);
                mNoresultLayout.setVisibility(View.VISIBLE);
                // PV统计
                logPv(false);
            }
        }
    }

    /**
     * PPMS活动点击事件
     * 
     */
    private class PpmsAListener implements View.OnClickListener {
        /**
         * Toggles activity A and rewrites "ico". With codes "L5M5" for A and "L7M7" for B,
         * checking A while B is on gives "L5M5||L7M7"; unchecking A leaves "L7M7" or removes the
         * key. isPPmsScreen changes only when other filters are active.
         */
        @Override
        public void onClick(View v) {

            StringBuilder icoType = new StringBuilder();
            if (mCbppmsa.isChecked()) {
                if (!"".equals(screen)) {
                    isPPmsScreen = false;
                }
                mCbppmsa.setChecked(false);
                if (mCbppmsb.isChecked()) {
                    icoType.append(mSearchBean.getPpmsCid2s());
                    mPriceKey.put("ico", icoType.toString());
                } else {
                    mPriceKey.remove("ico");
                }
            } else {
                if (!"".equals(screen)) {
                    isPPmsScreen = true;
                }
                mCbppmsa.setChecked(true);
                if (mCbppmsb.isChecked()) {
                    if (mSearchBean.getPpmsCid1s() != null && !"".equals(mSearchBean.getPpmsCid1s())) {
                        icoType.append(mSearchBean.getPpmsCid1s());
                    }
                    if (mSearchBean.getPpmsCid2s() != null && !"".equals(mSearchBean.getPpmsCid2s())) {
                        icoType.append("||").append(mSearchBean.getPpmsCid2s());
                    }
                } else {
                    icoType.append(mSearchBean.getPpmsCid1s());
                }
                mPriceKey.put("ico", icoType.toString());
            }
            toRequesatData();
        }
    }

    /**
     * PPMS活动点击事件
     * 
     */
    private class PpmsBListener implements View.OnClickListener {
        /**
         * Mirrors PpmsAListener for activity B, putting B's code first: checking B while A is on
         * gives "L7M7||L5M5".
         */
        @Override
        public void onClick(View v) {

            StringBuilder icoType = new StringBuilder();
            if (mCbppmsb.isChecked()) {
                if (!"".equals(screen)) {
                    isPPmsScreen = false;
                }
                mCbppmsb.setChecked(false);
                if (mCbppmsa.isChecked()) {
                    icoType.append(mSearchBean.getPpmsCid1s());
                    mPriceKey.put("ico", icoType.toString());
                } else {
                    mPriceKey.remove("ico");
                }
            } else {
                if (!"".equals(screen)) {
                    isPPmsScreen = true;
                }
                mCbppmsb.setChecked(true);
                if (mCbppmsa.isChecked()) {
                    if (mSearchBean.getPpmsCid2s() != null && !"".equals(mSearchBean.getPpmsCid2s())) {
                        icoType.append(mSearchBean.getPpmsCid2s());
                    }
                    if (mSearchBean.getPpmsCid1s() != null && !"".equals(mSearchBean.getPpmsCid1s())) {
                        icoType.append("||").append(mSearchBean.getPpmsCid1s());
                    }
                } else {
                    icoType.append(mSearchBean.getPpmsCid2s());
                }
                mPriceKey.put("ico", icoType.toString());
            }
            toRequesatData();
        }
    }

    /**
     * PPMS活动信息回调
     * 
     */
    private class RequestPPmsCallBack implements OkHttpUtil.GetJsonListener {
        /**
         * Reads the "data" array: entry 0 drives checkbox A and entry 1 drives checkbox B. An
         * entry applies when its catids is "0" (entry 0 only) or contains the first HcCid3 id, and
         * its time window is valid per SearchUtils.isValidTime.
         */
        @Override
        public void onSuccess(JSONObject json) {
            try {
                if (json != null) {
                    JSONArray result = json.getJSONArray("data");
                    if (result != null && result.length() > 0) {
                        // Only the first id of the semicolon-separated HcCid3s string is compared
                        // with each catids list.
                        String[] hccid3Array = mSearchBean.getHcCid3s().split(";");
                        JSONObject jsonResultA = (JSONObject) result.opt(0);
                        int i;
                        if (jsonResultA != null) {
                            String catids = jsonResultA.getString("catids");
                            // 全场活动
                            if ("0".equals(catids)) {
                                // Set before the time check, so an all-category entry marks the
                                // search even when its window is not valid.
                                is618Or1111 = true;
                                String startTime = jsonResultA.getString("startTime");
                                String endTime = jsonResultA.getString("endTime");
                                if (SearchUtils.isValidTime(startTime, endTime)) {
                                    final String actid = jsonResultA.getString("actid");
                                    mPpmsLayout.setVisibility(View.VISIBLE);
                                    mRlppmslayouta.setVisibility(View.VISIBLE);
                                    mRlppmslayouta.setOnClickListener(new PpmsAListener());
                                    ImageLoader.getInstance().displayImage(jsonResultA.getString("imgurl"), mbtnppmsa, new ImageLoader.DisplayListener() {
                                        @Override
                                        public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap bitmap) {
                                            if (bitmap != null) {
                                                mPPmsIconMap.put(actid, bitmap);
                                            }
                                        }

                                        @Override
                                        public void onJzLoadFailed(String imageUri, ImageView view) {
                                        }
                                    });
                                    // The filter code is "L" + actid + "M" + actid; actid "123"
                                    // gives "L123M123". The icon is cached under actid so bindData
                                    // can match a product's ico value.
                                    mSearchBean.setPpmsCid1s("L" + actid + "M" + actid);
                                    mSearchBean.setPpmsCid1sTxt(jsonResultA.getString("ppms_itemName"));
                                }
                                // Returning here means entry 1 is never checked when entry 0
                                // applies to all categories.
                                return;
                            }
                            if (!"".equals(catids)) {
                                // catids is split on "|"; the first matching id ends the search
                                // whether or not the time window is valid.
                                String[] catid = catids.split("\\|");
                                for (i = 0; i < catid.length; i++) {
                                    if (catid[i].equals(hccid3Array[0])) {
                                        String startTime = jsonResultA.getString("startTime");
                                        String endTime = jsonResultA.getString("endTime");
                                        if (SearchUtils.isValidTime(startTime, endTime)) {
                                            final String actid = jsonResultA.getString("actid");
                                            mPpmsLayout.setVisibility(View.VISIBLE);
                                            mRlppmslayouta.setVisibility(View.VISIBLE);
                                            mRlppmslayouta.setOnClickListener(new PpmsAListener());
                                            ImageLoader.getInstance().displayImage(jsonResultA.getString("imgurl"), mbtnppmsa, new ImageLoader.DisplayListener() {
                                                @Override
                                                public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap bitmap) {
                                                    if (bitmap != null) {
                                                        mPPmsIconMap.put(actid, bitmap);
                                                    }
                                                }

                                                @Override
                                                public void onJzLoadFailed(String imageUri, ImageView view) {
                                                }
                                            });
                                            mSearchBean.setPpmsCid1s("L" + actid + "M" + actid);
                                            mSearchBean.setPpmsCid1sTxt(jsonResultA.getString("ppms_itemName"));
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // opt returns null when there is no second entry, which skips this block.
                        JSONObject jsonResultB = (JSONObject) result.opt(1);
                        if (jsonResultB != null) {
                            String catids = jsonResultB.getString("catids");
                            if (!"".equals(catids)) {
                                String[] catid = catids.split("\\|");
                                for (i = 0; i < catid.length; i++) {
                                    if (catid[i].equals(hccid3Array[0])) {
                                        String startTime = jsonResultB.getString("startTime");
                                        String endTime = jsonResultB.getString("endTime");
                                        if (SearchUtils.isValidTime(startTime, endTime)) {
                                            final String actid = jsonResultB.getString("actid");
                                            mPpmsLayout.setVisibility(View.VISIBLE);
                                            mRlppmslayoutb.setVisibility(View.VISIBLE);
                                            mRlppmslayoutb.setOnClickListener(new PpmsBListener());
                                            ImageLoader.getInstance().displayImage(jsonResultB.getString("imgurl"), mbtnppmsb, new ImageLoader.DisplayListener() {
                                                @Override
                                                public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap bitmap) {
                                                    if (bitmap != null) {
                                                        mPPmsIconMap.put(actid, bitmap);
                                                    }
                                                }

                                                @Override
                                                public void onJzLoadFailed(String imageUri, ImageView view) {
                                                }
                                            });
                                            mSearchBean.setPpmsCid2s("L" + actid + "M" + actid);
                                            mSearchBean.setPpmsCid2sTxt(jsonResultB.getString("ppms_itemName"));
                                        }
                                        return;
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            // Any failure to load the activity list hides the whole PPMS bar.
            mPpmsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * grid视图、list视图切换
     * 
     */
    private class SwitchLayoutListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Flips the mode and rebuilds the adapter without a new request; updateLayout also
            // starts the sales, price and stock chain for the current list.
            isGridView = !isGridView;
            if (isGridView) {
                PtagUtils.addPtag("7119.2.6");
                mSwitch.setImageResource(R.drawable.switch_list);
            } else {
                PtagUtils.addPtag("7119.2.7");
                mSwitch.setImageResource(R.drawable.switch_gird);
            }
            updateLayout();
        }
    }

    /**
     * 最新排序 ptag:7119.2.3
     * 
     */
    private class NewGoodsListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            PtagUtils.addPtag("7119.2.3");
            mSortPrice.setSelected(false);
            mSortDefualt.setSelected(false);
            mSortSale.setSelected(false);
            mSortNew.setSelected(true);
            // Each sort listener marks its own tab, sets the sort_type value and calls
            // toRequesatData, which also resets page to 1.
            sortType = "sort_winsdate_desc";
            toRequesatData();
        }
    }

    /**
     * 默认排序 ptag:7119.2.1
     * 
     */
    private class DefaultListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            PtagUtils.addPtag("7119.2.1");
            mSortPrice.setSelected(false);
            mSortDefualt.setSelected(true);
            mSortSale.setSelected(false);
            mSortNew.setSelected(false);
            sortType = "";
            toRequesatData();
        }
    }

    /**
     * 销量排序 ptag:7119.2.2
     * 
     */
    private class SaleSortListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            PtagUtils.addPtag("7119.2.2");
            mSortPrice.setSelected(false);
            mSortDefualt.setSelected(false);
            mSortSale.setSelected(true);
            mSortNew.setSelected(false);
            sortType = "sort_totalsales15_desc";
            toRequesatData();
        }
    }

    /**
     * 价格排序 7119.2.4 desc 7119.2.5 aesc
     * 
     */
    private class PriceSortListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            mSortPrice.setSelected(true);
            mSortDefualt.setSelected(false);
            mSortSale.setSelected(false);
            mSortNew.setSelected(false);
            // Flipped before use, so the first tap gives ascending order and the second
            // descending.
            isPirceDesc = !isPirceDesc;
            if (isPirceDesc) {
                PtagUtils.addPtag("7119.2.4");
                mSortPriceImg.setImageResource(R.drawable.price_desc);
                sortType = "sort_dredisprice_desc";
                toRequesatData();
            } else {
                PtagUtils.addPtag("7119.2.5");
                mSortPriceImg.setImageResource(R.drawable.price_aesc);
                sortType = "sort_dredisprice_asc";
                toRequesatData();
            }
        }
    }

    /**
     * 价格信息回调
     * 
     */
    private class PriceDataCallBack extends HttpListener<PriceInfo.Req, String> {
        @Override
        public void onFailure(String url, PriceInfo.Req req, Exception e) {
        }

        @Override
        public void onSuccess(String url, PriceInfo.Req req, String response) {
            // A reply wrapped as reaPriceCb(...) is cut to the text between the first "(" and the
            // first ")"; for example reaPriceCb([...]) yields [...].
            String jsonstr = response.startsWith("reaPriceCb") ? response.substring(response.indexOf("(") + 1, response.indexOf(")")) : response;
            try {
                JSONArray jsonArray = new JSONArray(jsonstr);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.opt(i);
                        String pid = json.getString("id");
                        // Each id updates only the first matching row at or after oldCount,
                        // writing its "p" field as the displayed price; getStockInfo follows only
                        // when the array is non-empty.
                        for (int j = oldCount; j < mSearchBean.getProductList().size(); j++) {
                            if (pid.equals(mSearchBean.getProductList().get(j).getWareid())) {
                                mSearchBean.getProductList().get(j).setDredisprice(json.getString("p"));
                                break;
                            }
                        }
                    }
                    // 获取库存信息
                    getStockInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 库存信息回调
     * 
     */
    private class StockCallBack extends HttpListener<StockInfo.Req, String> {
        @Override
        public void onFailure(String url, StockInfo.Req req, Exception e) {
        }

        @Override
        public void onSuccess(String url, StockInfo.Req req, String response) {
            // The stock reply is an object keyed by sku id, unwrapped from reaStockCb(...) the
            // same way; each value's "a" field is stored as the product's stock code.
            String jsonstr = response.startsWith("reaStockCb") ? response.substring(response.indexOf("(") + 1, response.indexOf(")")) : response;
            try {
                JSONObject result = new JSONObject(jsonstr);
                if (result != null) {
                    JSONArray skuArray = result.names();
                    for (int i = 0; i < skuArray.length(); i++) {
                        String pid = skuArray.optString(i);
                        for (int j = oldCount; j < mSearchBean.getProductList().size(); j++) {
                            if (pid.equals(mSearchBean.getProductList().get(j).getWareid())) {
                                JSONObject json = result.getJSONObject(pid);
                                mSearchBean.getProductList().get(j).setStock(json.getString("a"));
                                // Rows are updated in place only while their cached price view is
                                // still tagged with this sku, that is not yet reused for another
                                // row; otherwise the adapter rebinds the row.
                                if (priceMap.containsKey(pid) && pid.equals(((TextView) priceMap.get(pid).get(0)).getTag())) {
                                    ((TextView) priceMap.get(pid).get(0)).setText(mSearchBean.getProductList().get(j).getDredisprice());
                                    LinearLayout stockLayout = (LinearLayout) priceMap.get(pid).get(1);
                                    // Stock code "34" shows the row's no-stock layout; any other
                                    // code hides it.
                                    if ("34".equals(mSearchBean.getProductList().get(j).getStock())) {
                                        stockLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        stockLayout.setVisibility(View.GONE);
                                    }
                                    FlowLayout saleLayout = (FlowLayout) priceMap.get(pid).get(2);
                                    initSaleInfo(saleLayout, mSearchBean.getProductList().get(j).getWareid());
                                } else {
                                    mResultAdapter.notifyItemChanged(j);
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 促销信息回调
     * 
     */
    private class SalesDataCallBack extends HttpListener<SaleInfo.Req, String> {
        @Override
        public void onFailure(String url, SaleInfo.Req req, Exception e) {
        }

        @Override
        public void onSuccess(String url, SaleInfo.Req req, String response) {
            // Each entry gives a pid and a "pf" array of integer codes, added to saleList, which
            // keeps entries from earlier pages. getPriceInfo runs whenever parsing succeeds, even
            // if the array is empty.
            String jsonstr = response.startsWith("reaPromoCb") ? response.substring(response.indexOf("(") + 1, response.indexOf(")")) : response;
            try {
                JSONArray jsonArray = new JSONArray(jsonstr);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.opt(i);
                        JSONArray jsonSales = json.getJSONArray("pf");
                        SalesInfoBean salesInfoBean = new SalesInfoBean();
                        salesInfoBean.setPid(json.getString("pid"));
                        ArrayList<Integer> pf = new ArrayList<>();
                        for (int j = 0; j < jsonSales.length(); j++) {
                            pf.add(jsonSales.optInt(j));
                        }
                        salesInfoBean.setPf(pf);
                        saleList.add(salesInfoBean);
                    }
                    mSearchBean.setSalesList(saleList);
                }
                // 获取价格信息
                getPriceInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广告信息回调
     * 
     */
    private class AdvertCallBack extends HttpListener<AdvertInfo.Req, AdvertInfo.Resp> {
        @Override
        public void onFailure(String url, AdvertInfo.Req req, Exception e) {
        }

        @Override
        public void onSuccess(String url, AdvertInfo.Req req, AdvertInfo.Resp resp) {
            try {
                // Keeps only ads whose ison is "1", appending them to mAdList, which is never
                // cleared in this class.
                if (resp.adlist.size() > 0) {
                    for (int i = 0; i < resp.adlist.size(); i++) {
                        // 只取开启的广告
                        if ("1".equals(resp.adlist.get(i).ison)) {
                            AdvertBean advertBean = new AdvertBean();
                            advertBean.setType(resp.adlist.get(i).type);
                            advertBean.setIstop(resp.adlist.get(i).istop);
                            advertBean.setTourl(resp.adlist.get(i).tourl);
                            advertBean.setAdpicurl(resp.adlist.get(i).adpicurl);
                            advertBean.setLongpicurl(resp.adlist.get(i).longpicurl);
                            mAdList.add(advertBean);
                        }
                    }
                }
                if (mAdList.size() > 0) {
                    // 插入广告
                    insertAdvert();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化促购信息
     * 
     * @param pid
     */
    private void initSaleInfo(FlowLayout saleLayout, String pid) {
        // Finds the first sales entry for pid and adds up to two tags, one per pf code that
        // SearchUtils.getPromotionType maps to a non-empty text. For codes [1, 2, 3] all with
        // text, two tags are shown.
        if (mSearchBean.getSalesList() != null && mSearchBean.getSalesList().size() > 0) {
            FlowLayout.LayoutParams lpLayout = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                    FlowLayout.LayoutParams.WRAP_CONTENT);
            lpLayout.setMargins(ConvertUtil.dip2px(SearchResultActivity.this, 5), 0, 0, 0);
            // The layout belongs to a reused row, so its old tags are removed first; this happens
            // only when a sales list exists.
            saleLayout.removeAllViews();
            int j = 0;
            for (int i = 0; i < mSearchBean.getSalesList().size(); i++) {
                if (pid.equals(mSearchBean.getSalesList().get(i).getPid())) {
                    for (int f = 0; f < mSearchBean.getSalesList().get(i).getPf().size(); f++) {
                        String promontion = SearchUtils.getPromotionType((int) mSearchBean.getSalesList().get(i).getPf().get(f));
                        if (!"".equals(promontion)) {
                            // 最多展示两个促销标签
                            if (j > 1) {
                                return;
                            }
                            RadioButton tvSale = new RadioButton(SearchResultActivity.this);
                            tvSale.setPadding(ConvertUtil.dip2px(SearchResultActivity.this, 5), ConvertUtil.dip2px(SearchResultActivity.this, 1),
                                    ConvertUtil.dip2px(SearchResultActivity.this, 5), ConvertUtil.dip2px(SearchResultActivity.this, 1));
                            tvSale.setBackgroundResource(R.drawable.search_shape_btn);
                            tvSale.setTextColor(Color.WHITE);
                            tvSale.setTextSize(10);
                            tvSale.setText(promontion);
                            tvSale.setButtonDrawable(android.R.color.transparent);
                            saleLayout.addView(tvSale, lpLayout);
                            j++;
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * 搜索结果ViewHolder
     * 
     */
    private class ResultHolder extends RecyclerView.ViewHolder {

        public TextView mComment;

        public TextView mTitle;

        public TextView mPirce;

        public FlowLayout mSale;

        public LinearLayout mllStock;
        public ImageView mTitleImga;

        public ImageView mTitleImgb;

        public ImageView mImgBody;
        public TextView mTvStock;

        /**
         * Product views are looked up for every type except the loading footer and ads; bindHotTag
         * finds its own layout itself.
         */
        public ResultHolder(View itemView, int type) {
            super(itemView);
            if (type != loading && type != advert) {
                mImgBody = (ImageView) itemView.findViewById(R.id.img_body);
                mTitle = (TextView) itemView.findViewById(R.id.tv_title);
                mPirce = (TextView) itemView.findViewById(R.id.tv_price);
                mSale = (FlowLayout) itemView.findViewById(R.id.ll_sale);
                mComment = (TextView) itemView.findViewById(R.id.tv_comment);
                mTitleImga = (ImageView) itemView.findViewById(R.id.img_ppms);
                mTitleImgb = (ImageView) itemView.findViewById(R.id.img_all);
                mllStock = (LinearLayout) itemView.findViewById(R.id.ll_stock);
                mTvStock = (TextView) itemView.findViewById(R.id.tv_stock);
            }
        }
    }

    /**
     * 搜索结果适配器
     * 
     */
    private class ResultAdapter extends RecyclerView.Adapter<ResultHolder> {

        private ArrayList<ProductBean> mProductList;

        DisplayMetrics dm;

        /**
         * Screen size is read once per adapter; bindData sizes grid images as half the width minus
         * spacing.
         */
        WindowManager wm = SearchResultActivity.this.getWindowManager();

        Point point = new Point();

        public ResultAdapter(ArrayList<ProductBean> productlist) {
            mProductList = productlist;
            wm.getDefaultDisplay().getSize(point);
        }

        /**
         * The last position is always the footer, since getItemCount is the list size plus one.
         * Other rows are hot-tag rows if they carry a tag list, ads if they carry an ad, else grid
         * or list by the current mode.
         */
        @Override
        public int getItemViewType(int position) {

            int itemType;
            if (position < mProductList.size()) {
                if (position < getItemCount() - 1 && mProductList.get(position).getHotTagList() != null) {
                    itemType = hotTag;
                } else {
                    if (position < getItemCount() - 1 && mProductList.get(position).getAdvertBean() != null) {
                        itemType = advert;
                    } else {
                        itemType = isGridView ? grid : list;
                    }
                }
            } else {
                itemType = loading;
            }
            return itemType;
        }

        @Override
        public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == grid) {
                view = getLayoutInflater().inflate(R.layout.item_result_grid, parent, false);
            } else if (viewType == list) {
                view = getLayoutInflater().inflate(R.layout.item_result_list, parent, false);
            } else if (viewType == advert) {
                view = getLayoutInflater().inflate(R.layout.item_resut_advert, parent, false);
            } else if (viewType == hotTag) {
                view = getLayoutInflater().inflate(R.layout.item_result_property, parent, false);
            } else {
                view = getLayoutInflater().inflate(R.layout.item_load_more, parent, false);
            }
            ResultHolder holder = new ResultHolder(view, viewType);
            return holder;
        }

        /**
         * The footer spans both columns in grid mode so it sits below the two columns.
         */
        @Override
        public void onBindViewHolder(ResultHolder holder, int position) {

            switch (holder.getItemViewType()) {
                case list:
                case grid:
                    bindData(holder, position);
                    break;
                case loading:
                    bindLoading(holder, position);
                    if (isGridView) {
                        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                        layoutParams.setFullSpan(true);
                        holder.itemView.setLayoutParams(layoutParams);
                    }
                    break;
                case advert:
                    bindAd(holder, position);
                    break;
                case hotTag:
                    // No break, so execution falls to default, which only breaks.
                    bindHotTag(holder, position);
                default:
                    break;
            }

        }

        /**
         * Always creates 8 buttons in up to 4 rows. Width is (screen width − 52dp) / 4; if 52dp is
         * 156px on a 1080px screen, each button is 231px. Missing tags become buttons with empty
         * text.
         */
        private void bindHotTag(ResultHolder holder, int position) {
            FlowLayout mPropertyLayout = (FlowLayout) holder.itemView.findViewById(R.id.fl_property);
            mPropertyLayout.setMaxRowCount(4);
            dm = getResources().getDisplayMetrics();
            int layoutWid = (dm.widthPixels - ConvertUtil.dp2px(SearchResultActivity.this, 52)) / 4;
            int layoutTitleHigt = ConvertUtil.dp2px(SearchResultActivity.this, 30);
            FlowLayout.LayoutParams lpLayout = new FlowLayout.LayoutParams(layoutWid, layoutTitleHigt);
            lpLayout.setMargins(ConvertUtil.dip2px(SearchResultActivity.this, 5), ConvertUtil.dip2px(SearchResultActivity.this, 5), ConvertUtil.dip2px(SearchResultActivity.this, 5), ConvertUtil.dip2px(SearchResultActivity.this, 5));
            mPropertyLayout.removeAllViews();
            mPropertyLayout.setPadding(0, ConvertUtil.dp2px(SearchResultActivity.this, 5), 0, ConvertUtil.dp2px(SearchResultActivity.this, 8));            
            for (int i = 0; i < 8; i++) {
                Button mProperty = new Button(SearchResultActivity.this);
                mProperty.setLayoutParams(lpLayout);
                mProperty.setSingleLine();
                mProperty.setEllipsize(TextUtils.TruncateAt.END);
                mProperty.setPadding(ConvertUtil.dp2px(SearchResultActivity.this, 10), 0, ConvertUtil.dp2px(SearchResultActivity.this, 10), 0);
                mProperty.setBackgroundResource(R.drawable.btn_shape_property);
                ArrayList<HotTagBean> hotTagList = mProductList.get(position).getHotTagList();
                final String tagNameText = hotTagList != null && hotTagList.size() > i ? hotTagList.get(i).getTagname() : "";
                mProperty.setText(tagNameText);
                mProperty.setTextColor(0xff666666);
                mProperty.setTextSize(10);
                final String tagValue = hotTagList != null && hotTagList.size() > i ? hotTagList.get(i).getTagvalue() : "";
                mProperty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A tap adds the tag name to the header keyword, turns the tag value
                            // into a filter and searches again. The value's prefix selects the
                            // filter: "brand,,", "expand_name," or "catid,".
                            mHotTagName += " " + tagNameText;
                            String keyword = mKeyWord + mHotTagName;
                            setKeyWordsArea(keyword);
                            if (tagValue.startsWith("brand,,")) {
                                // 品牌
                                String brand = tagValue.substring(tagValue.indexOf(",") + 2, tagValue.length());
                                mBrandList.add(brand);
                                getBrandScreen(mBrandList);
                            }
                            if (tagValue.startsWith("expand_name,")) {
                                // 公共
                                String mcommenTag = tagValue.substring(tagValue.indexOf(",") + 1, tagValue.length());
                                // "3001::88" splits into value id 3001 under sort id 88; the id
                                // and the tag name are appended to that sort's lists.
                                String[] array = mcommenTag.split("::");
                                if (array.length > 1) {
                                    if (mOtherList.get(array[1]) != null) {
                                        mOtherList.get(array[1]).add(array[0]);
                                    } else {
                                        ArrayList<String> sortList = new ArrayList<>();
                                        sortList.add(array[0]);
                                        mOtherList.put(array[1], sortList);
                                    }
                                    // 名称
                                    if (mCommNameList.get(array[1]) != null) {
                                        mCommNameList.get(array[1]).add(tagNameText);
                                    } else {
                                        ArrayList<String> nameList = new ArrayList<>();
                                        nameList.add(tagNameText);
                                        mCommNameList.put(array[1], nameList);
                                    }
                                    getCommScreen(mOtherList.get(array[1]), mCommNameList.get(array[1]), array[1], tagNameText);
                                }
                            }
                            if (tagValue.startsWith("catid,")) {
                                // catid
                                String mCatid = tagValue.substring(tagValue.indexOf(",") + 1, tagValue.length());
                                // "catid,9" puts catid 9 into mPriceKey, replacing any earlier
                                // category.
                                mPriceKey.put("catid", mCatid);
                            }
                            toRequesatData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mPropertyLayout.addView(mProperty, lpLayout);
            }

        }

        private void bindAd(ResultHolder holder, int position) {
            ImageView img = (ImageView) holder.itemView.findViewById(R.id.img_ad);
            // Grid mode shows the square picture at 250dp high, list mode the long picture at
            // 125dp; a tap opens the ad's target URL through the same deep link scheme as product
            // details.
            if (position < mProductList.size()) {
                if (isGridView) {

                    img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtil.dp2px(SearchResultActivity.this, 250)));
                    ImageLoader.getInstance().displayImage(mProductList.get(position).getAdvertBean().getAdpicurl(), img);
                } else {
                    img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtil.dp2px(SearchResultActivity.this, 125)));
                    ImageLoader.getInstance().displayImage(mProductList.get(position).getAdvertBean().getLongpicurl(), img);
                }
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String strUri = "com.jd.jzyc://webViewPage?param=" + Uri.encode("{\"url\":\"" + mProductList.get(position).getAdvertBean().getTourl() + "\", \"from\":\"app\", \"ref\":\"ProInfoActivity\"}");
                        intent.setData(Uri.parse(strUri));
                        startActivity(intent);
                    }
                });
            }

        }

        private void bindLoading(ResultHolder holder, int position) {
            View loading = holder.itemView.findViewById(R.id.item_load_more_loading);
            View nomore = holder.itemView.findViewById(R.id.item_load_more_nomore);
            final View neterr = holder.itemView.findViewById(R.id.item_load_failed);
            neterr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // page was already increased before the failed request, so retrying asks for
                    // that same page again.
                    LoadMoreData(page);
                }
            });
            // The footer shows one of three views to match mDownloadStatus.
            if (mDownloadStatus == DownloadStatus.GONE) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            } else if (mDownloadStatus == DownloadStatus.HASMORE || mDownloadStatus == DownloadStatus.NONE) {
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);
            } else if (mDownloadStatus == DownloadStatus.NETERR) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds the image URL size from the screen width over 720. On a 1080px screen the scale
         * is 1.5, so Wi-Fi gives 357 × 1.5 → 535 and otherwise 270 × 1.5 → 405. For cid2 "1342" or
         * "1343" the height is width × 1.28, so 535 gives 684.
         */
        private void bindData(ResultHolder holder, int position) {
            double temp = 0.00;
            temp = ScreenUtils.getScreenWidth(SearchResultActivity.this) * 1.0 / 720;
            int width = 0;
            int height = 0;
            if (isGridView) {
                if (0 == position) {
                    if (NetworkUtil.isWifi(SearchResultActivity.this)) {
                        width = new BigDecimal(temp).multiply(new BigDecimal(357)).intValue();
                        height = new BigDecimal(temp).multiply(new BigDecimal(357)).intValue();
                    } else {
                        width = new BigDecimal(temp).multiply(new BigDecimal(270)).intValue();
                        height = new BigDecimal(temp).multiply(new BigDecimal(270)).intValue();
                    }
                    // The first grid cell is always a square half the screen width less 4dp, plus
                    // one pixel of width.
                    holder.mImgBody.setLayoutParams(new RelativeLayout.LayoutParams((point.x - ConvertUtil.dp2px(SearchResultActivity.this, 4)) / 2 + 1, (point.x - ConvertUtil.dp2px(SearchResultActivity.this, 4)) / 2));
                } else {
                    if ("1342".equals(mProductList.get(position).getCid2()) || "1343".equals(mProductList.get(position).getCid2())) {
                        if (NetworkUtil.isWifi(SearchResultActivity.this)) {
                            width = new BigDecimal(temp).multiply(new BigDecimal(357)).intValue();
                            height = new BigDecimal(width).multiply(new BigDecimal(1.28)).intValue();
                        } else {
                            width = new BigDecimal(temp).multiply(new BigDecimal(270)).intValue();
                            height = new BigDecimal(width).multiply(new BigDecimal(1.28)).intValue();
                        }
                        // Cells for those two cid2 values are 1.27 times taller than wide; other
                        // grid cells are square.
                        holder.mImgBody.setLayoutParams(new RelativeLayout.LayoutParams((point.x - ConvertUtil.dp2px(SearchResultActivity.this, 4)) / 2 + 1, (int) ((point.x - ConvertUtil.dp2px(SearchResultActivity.this, 4)) / 2 * 1.27)));
                    } else {
                        if (NetworkUtil.isWifi(SearchResultActivity.this)) {
                            width = new BigDecimal(temp).multiply(new BigDecimal(357)).intValue();
                            height = new BigDecimal(temp).multiply(new BigDecimal(357)).intValue();
                        } else {
                            width = new BigDecimal(temp).multiply(new BigDecimal(270)).intValue();
                            height = new BigDecimal(temp).multiply(new BigDecimal(270)).intValue();
                        }
                        holder.mImgBody.setLayoutParams(new RelativeLayout.LayoutParams((point.x - ConvertUtil.dp2px(SearchResultActivity.this, 4)) / 2 + 1, (point.x - ConvertUtil.dp2px(SearchResultActivity.this, 4)) / 2));
                    }
                }
            } else {
                if ("1342".equals(mProductList.get(position).getCid2()) || "1343".equals(mProductList.get(position).getCid2())) {
                    if (NetworkUtil.isWifi(SearchResultActivity.this)) {
                        width = new BigDecimal(temp).multiply(new BigDecimal(357)).intValue();
                        height = new BigDecimal(width).multiply(new BigDecimal(1.28)).intValue();
                    } else {
                        width = new BigDecimal(temp).multiply(new BigDecimal(270)).intValue();
                        height = new BigDecimal(width).multiply(new BigDecimal(1.28)).intValue();
                    }
                    // In list mode only those two cid2 values get an explicit 120dp by 153.6dp
                    // size; other rows keep the layout's own size.
                    holder.mImgBody.setLayoutParams(new RelativeLayout.LayoutParams(ConvertUtil.dp2px(SearchResultActivity.this, 120), (int) (ConvertUtil.dp2px(SearchResultActivity.this, 120) * 1.28)));
                } else {
                    if (NetworkUtil.isWifi(SearchResultActivity.this)) {
                        width = new BigDecimal(temp).multiply(new BigDecimal(357)).intValue();
                        height = new BigDecimal(temp).multiply(new BigDecimal(357)).intValue();
                    } else {
                        width = new BigDecimal(temp).multiply(new BigDecimal(270)).intValue();
                        height = new BigDecimal(temp).multiply(new BigDecimal(270)).intValue();
                    }
                }
            }
            String url = "";
            StringBuilder sb = new StringBuilder();
            sb.append("http://img.shopimg.example/popshop/");
            // Every "jfs" in the image path becomes "s{w}x{h}_jfs", and non-webp paths also get
            // "!q80.jpg.webp". For example "jfs/t1/a.jpg" at 535×535 becomes
            // "s535x535_jfs/t1/a.jpg!q80.jpg.webp" after the base prefix.
            if (mProductList.get(position).getImageurl().contains(".webp")) {
                url = mProductList.get(position).getImageurl().replace("jfs", ("s" + width + "x" + height) + "_jfs");
            } else {
                url = mProductList.get(position).getImageurl().replace("jfs", ("s" + width + "x" + height) + "_jfs") + "!q80.jpg.webp";
            }
            sb.append(url);
            ImageLoader.getInstance().displayImageCenterCrop(sb.toString(), holder.mImgBody);
            StringBuilder espace = new StringBuilder();
            // Leading spaces keep the title text clear of icons drawn at its start: 13 spaces for
            // the PPMS icon and 9 for the second icon.
            String mPPmsIco = mProductList.get(position).getIco();
            // PPMS活动图标
            if (mPPmsIconMap.get(mPPmsIco) != null) {
                espace.append("             ");
                holder.mTitleImga.setVisibility(View.VISIBLE);
                holder.mTitleImga.setImageBitmap(BitmapUtils.scaledBitmap(mPPmsIconMap.get(mPPmsIco), ConvertUtil.dip2px(SearchResultActivity.this, 30), ConvertUtil.dip2px(SearchResultActivity.this, 16)));
            } else {
                holder.mTitleImga.setVisibility(View.GONE);
            }
            // 全球购
            int value = ConvertUtil.toInt(mProductList.get(position).getProductext());
            // Bit 0x0400 of the numeric productext decides whether the second title icon is shown.
            if ((value & 0x0400) != 0) {
                espace.append("         ");
                holder.mTitleImgb.setVisibility(View.VISIBLE);
            } else {
                holder.mTitleImgb.setVisibility(View.GONE);
            }
            holder.mTitle.setText(espace.toString() + Html.fromHtml(mProductList.get(position).getWarename()));
            // 商品价格
            holder.mPirce.setText(mProductList.get(position).getDredisprice());
            // 商品评价
            holder.mComment.setText(mProductList.get(position).getCommentcount() + "人评价");
            // 无货信息
            holder.mTvStock.setText(proviceName + "无货");
            if ("34".equals(mProductList.get(position).getStock())) {
                holder.mllStock.setVisibility(View.VISIBLE);
            } else {
                holder.mllStock.setVisibility(View.GONE);
            }
            // 促购信息
            initSaleInfo(holder.mSale, mProductList.get(position).getWareid());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGridView) {
                        PtagUtils.addPtag("7119.5.1");
                    } else {
                        PtagUtils.addPtag("7119.4.1");
                    }
                    gotoSkuDetail(mProductList.get(position).getWareid());
                }
            });
            // The sku tag lets StockCallBack tell whether this price view still belongs to the
            // same product.
            holder.mPirce.setTag(mProductList.get(position).getWareid());
            ArrayList<Object> list = new ArrayList<>();
            list.add(holder.mPirce);
            list.add(holder.mllStock);
            list.add(holder.mSale);
            // Registers this row's views in the LRU map, which holds only the six most recently
            // bound skus.
            priceMap.put(mProductList.get(position).getWareid(), list);
        }

        @Override
        public int getItemCount() {
            return mProductList.size() + 1;
        }
    }

    /**
     * 过滤页面
     * 
     */
    private class FilterClickListener implements View.OnClickListener {
        /**
         * Sends the current selections and the whole search bean to FilterActivity; its result is
         * handled in onActivityResult, which checks only the result code.
         */
        @Override
        public void onClick(View view) {
            PtagUtils.addPtag("7119.1.7");
            Intent intent = new Intent(SearchResultActivity.this, FilterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("SearchInfoBean", mSearchBean);
            intent.putExtra("Price", mPriceKey.get("dredisprice"));
            intent.putExtra("Brand", mBrandList);
            intent.putExtra("Color", mOtherList.get("exp_color"));
            intent.putExtra("Size", mOtherList.get("exp_size"));
            intent.putExtra("CommNameList", mCommNameList);
            intent.putExtra("Category", mPriceKey.get("catid"));
            intent.putExtra("ico", mPriceKey.get("ico"));
            intent.putExtra("CommonList", mSrceenFiltType);
            intent.putExtra("CategoryName", mSearchBean.getCategoryName());
            intent.putExtra("ShippingName", mSearchBean.getShippingName());
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 直接去逛
     * 
     */
    private class TocatListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens a screen by implicit intent action and closes this one.
            Intent intent = new Intent("com.jd.wxsq.app.CategoryAndSearchActivity");
            startActivity(intent);
            finish();
        }
    }

    /**
     * 重新加载
     * 
     */
    private class NonetListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Retries with the stored filter strings and current page without rebuilding them.
            requestData(sortType, page, pageSize, screen);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Each extra is read in its own try; a failing read falls back
        // to an empty value, while a missing list extra can come back null.
        switch (resultCode) {
            case RESULT_OK:
                try {
                    mSrceenFiltType = (HashMap<String, String>) ConvertUtil.uncheckedCast(data.getSerializableExtra("CommonMap"));
                } catch (Exception e) {
                    mSrceenFiltType = new HashMap<String, String>();
                }

                ArrayList<String> mBrand = new ArrayList<>();
                try {
                    mBrand = data.getStringArrayListExtra("Brand");
                    mBrandList = mBrand;
                } catch (Exception e) {
                    mBrandList = new ArrayList<String>();
                }
                ArrayList<String> mSize = new ArrayList<>();
                try {
                    mSize = data.getStringArrayListExtra("Size");
                } catch (Exception e) {
                    mSize = new ArrayList<>();
                }
                ArrayList<String> mColor = new ArrayList<>();
                try {
                    mColor = data.getStringArrayListExtra("Color");
                } catch (Exception e) {
                    mColor = new ArrayList<>();
                }
                String mCategory = "";
                try {
                    mCategory = data.getStringExtra("Category");
                } catch (Exception e) {
                }
                try {
                    mSearchBean.setCategoryName(data.getStringExtra("CategoryName"));
                } catch (Exception e) {
                    mSearchBean.setCategoryName("");
                }
                String mPrice = "";
                try {
                    mPrice = data.getStringExtra("Price");
                } catch (Exception e) {
                }
                try {
                    mSearchBean.setShippingName(data.getStringExtra("ShippingName"));
                } catch (Exception e) {
                    mSearchBean.setShippingName("");
                }
                try {
                    mSearchBean.setShipping(data.getStringExtra("Shipping"));
                } catch (Exception e) {
                    mSearchBean.setShipping("");
                }
                try {
                    mSearchBean.setCategoryTitleName(data.getStringExtra("CategoryTitleName"));
                } catch (Exception e) {
                    mSearchBean.setCategoryTitleName("");
                }
                try {
                    mSearchBean.setCategoryValueName(data.getStringExtra("CategoryValueName"));
                } catch (Exception e) {
                    mSearchBean.setCategoryValueName("");
                }
                ArrayList<String> ico = new ArrayList<>();
                try {
                    ico = data.getStringArrayListExtra("ico");
                } catch (Exception e) {
                    ico = new ArrayList<String>();
                }
                // Two codes become "a||b" with both boxes checked. One code checks A if it equals
                // PpmsCid1s, else B. isPPmsScreen is true whenever the new value differs from the
                // current "ico".
                if (ico != null && ico.size() > 0) {
                    String icoValue = "";
                    if (ico.size() > 1) {
                        icoValue = ico.get(0) + "||" + ico.get(1);
                        if (mPriceKey.get("ico") != null && icoValue.equals(mPriceKey.get("ico"))) {
                            isPPmsScreen = false;
                        } else {
                            isPPmsScreen = true;
                        }
                        mCbppmsa.setChecked(true);
                        mCbppmsb.setChecked(true);
                    } else if (ico.size() == 1) {
                        icoValue = ico.get(0);
                        if (mPriceKey.get("ico") != null && icoValue.equals(mPriceKey.get("ico"))) {
                            isPPmsScreen = false;
                        } else {
                            isPPmsScreen = true;
                        }
                        if (icoValue.equals(mSearchBean.getPpmsCid1s())) {
                            mCbppmsa.setChecked(true);
                            mCbppmsb.setChecked(false);
                        } else {
                            mCbppmsb.setChecked(true);
                            mCbppmsa.setChecked(false);
                        }
                    } else {
                        mCbppmsa.setChecked(false);
                        mCbppmsb.setChecked(false);
                    }

                    mPriceKey.put("ico", icoValue);
                } else {
                    mPriceKey.remove("ico");
                    mCbppmsa.setChecked(false);
                    mCbppmsb.setChecked(false);
                }
                // An empty or missing category removes catid. A price is removed only when null,
                // so an empty price string is still sent.
                if (mCategory != null && !"".equals(mCategory)) {
                    mPriceKey.put("catid", mCategory);
                } else {
                    mPriceKey.remove("catid");
                }
                if (mPrice == null) {
                    mPriceKey.remove("dredisprice");
                } else {
                    mPriceKey.put("dredisprice", mPrice);
                }
                // 公共的筛选项
                ArrayList<CommonPropertyBean> commonFilter = new ArrayList<>();
                try {
                    commonFilter = (ArrayList<CommonPropertyBean>) ConvertUtil.uncheckedCast(data.getSerializableExtra("CommonPropertyBeanList"));
                } catch (Exception e) {
                    commonFilter = new ArrayList<>();
                }
                // Rebuilt from the returned list; each common filter also updates the name and id
                // lists and relabels its button through getCommScreen.
                mFilterScreenMap.clear();
                for (int i = 0; i < commonFilter.size(); i++) {
                    CommonPropertyBean mCommonPropertyBean = commonFilter.get(i);
                    mFilterScreenMap.put(mCommonPropertyBean.getSortId(), mCommonPropertyBean.getSortName());
                    mCommNameList.put(mCommonPropertyBean.getSortId(), mCommonPropertyBean.getValueName());
                    mOtherList.put(mCommonPropertyBean.getSortId(), mCommonPropertyBean.getValueId());
                    getCommScreen(mCommonPropertyBean.getValueId(), mCommonPropertyBean.getValueName(), mCommonPropertyBean.getSortId(), mCommonPropertyBean.getSortName());
                }
                // 品牌
                getBrandScreen(mBrandList);
                // color
                if (mColor != null) {
                    mOtherList.put("exp_color", mColor);
                    getOtherScreen(mOtherList.get("exp_color"), "exp_color");
                }
                // size
                if (mSize != null) {
                    mOtherList.put("exp_size", mSize);
                    getOtherScreen(mOtherList.get("exp_size"), "exp_size");
                }

                // The "filter" action makes an empty result restore every filter type from the
                // snapshot.
                mAction = "filter";
                updateAddress();
                toRequesatData();
                break;
        }
    }

    /**
     * 请求更多接口
     * 
     * @param page
     */
    private void LoadMoreData(int page) {
        // Same request as requestData, but without the network check, loading dialog, address
        // refresh or disabling of buttons; the page argument comes from the scroll listener or the
        // retry view.
        StringBuilder areaId = new StringBuilder();
        areaId.append(proviceId).append(",").append(cityId).append(",").append(districtId);
        ClothesSearch.Req searchReq = new ClothesSearch.Req();
        searchReq.key = mKeyWord;
        searchReq.page = page;
        searchReq.pagesize = pageSize;
        searchReq.sort_type = sortType;
        searchReq.area_ids = areaId.toString();
        searchReq.expression_key = mExpKey;
        searchReq.filt_type = mFiltType;
        if (isMultiSelect) {
            searchReq.multi_select = "yes";
        } else {
            searchReq.multi_select = "";
        }
        HttpJson.get(SearchResultActivity.this, "http://search-api.shop.example/clothes/search/", searchReq, "", new LoadMoreSearchLisenter());
    }

    /**
     * 下拉加载更多
     * 
     */

    private class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Constructed on each updateLayout, so the first threshold is half a page: 10 items on
         * Wi-Fi, 5 otherwise.
         */
        RecyclerViewScrollListener() {
            count = pageSize / 2;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Grid mode reads the first column's position; the scroll-to-top button shows once
            // that position passes 3.
            int firstVisibleItem = 0;
            if (isGridView) {
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int[] firstItemPosition = new int[2];
                manager.findFirstVisibleItemPositions(firstItemPosition);
                firstVisibleItem = firstItemPosition[0];
            } else {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisibleItem = manager.findFirstVisibleItemPosition();
            }

            PerformLogUtils performLogUtils = new PerformLogUtils();

            if (firstVisibleItem > 3) {
                mScrollTop.setVisibility(View.VISIBLE);
            } else {
                mScrollTop.setVisibility(View.GONE);
            }
            performLogUtils.mark("SearchResultActivity.onScroll");
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops and no load is pending for this threshold, a last visible
            // position at or past count loads the next page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mRecylerViewIndex != count) {
                int lastVisibleItem = 0;
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] lastItemPosition = new int[2];
                    lastItemPosition = manager.findLastVisibleItemPositions(lastItemPosition);
                    lastVisibleItem = lastItemPosition[0];
                    int[] firstItemPosition = new int[2];
                    firstItemPosition = manager.findFirstVisibleItemPositions(firstItemPosition);
                    // Saved so updateLayout can keep the position after a layout switch.
                    mFirstItem = firstItemPosition[0];
                } else {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItem = manager.findLastVisibleItemPosition();
                    mFirstItem = manager.findFirstVisibleItemPosition();
                }
                if (lastVisibleItem >= count) {
                    mRecylerViewIndex = count;
                    page++;
                    // 加载更多
                    LoadMoreData(page);
                }
            }
        }
    }

    /**
     * 加载更多回调
     * 
     */
    private class LoadMoreSearchLisenter extends HttpListener<ClothesSearch.Req, ClothesSearch.Resp> {
        @Override
        public void onFailure(String url, ClothesSearch.Req req, Exception e) {
            // The footer turns into a retry view that calls LoadMoreData with the same page.
            mDownloadStatus = DownloadStatus.NETERR;
            mResultAdapter.notifyItemChanged(mResultAdapter.getItemCount() - 1);
        }

        @Override
        public void onSuccess(String url, ClothesSearch.Req req, ClothesSearch.Resp resp) {
            try {
                if (resp.Product.size() > 0) {
                    // 获取商品信息基本信息
                    oldCount = proList.size();
                    // Next threshold: current item count plus half the new page. With 20 products
                    // plus the footer (21) and a 20-item page, count becomes 21 + 10 = 31.
                    count = mResultAdapter.getItemCount() + (resp.Product.size()) / 2;
                    // 详情曝光
                    final List<String> skuIds = new ArrayList<>(20);
                    String catid = "";
                    for (int i = 0; i < resp.Product.size(); i++) {
                        // Unlike the first page, every product is appended here, including ones
                        // with an empty image URL.
                        ProductBean productBean = new ProductBean();
                        productBean.setAuthor(resp.Product.get(i).Content.author);
                        productBean.setImageurl(resp.Product.get(i).Content.imageurl);
                        productBean.setWarename(resp.Product.get(i).Content.warename);
                        productBean.setAveragescore(resp.Product.get(i).averagescore);
                        productBean.setCatid(resp.Product.get(i).catid);
                        productBean.setCid1(resp.Product.get(i).cid1);
                        productBean.setCid2(resp.Product.get(i).cid2);
                        productBean.setCommentcount(resp.Product.get(i).commentcount);
                        productBean.setFileformat(resp.Product.get(i).file_format);
                        productBean.setIco(resp.Product.get(i).ico);
                        productBean.setPublishtime(resp.Product.get(i).publishtime);
                        productBean.setShopid(resp.Product.get(i).shop_id);
                        productBean.setWaretype(resp.Product.get(i).wareType);
                        productBean.setWareid(resp.Product.get(i).wareid);
                        productBean.setDredisprice(resp.Product.get(i).dredisprice);
                        productBean.setHprice(resp.Product.get(i).hprice);
                        productBean.setProductext(resp.Product.get(i).productext);
                        productBean.setGood(resp.Product.get(i).good);
                        productBean.setStock(resp.Product.get(i).stock);
                        productBean.setVenderid(resp.Product.get(i).vender_id);
                        proList.add(productBean);
                        if (0 == i) {
                            catid = productBean.getCatid();
                        }
                        skuIds.add(productBean.getWareid());
                    }
                    newCount = proList.size();
                    mSearchBean.setProductList(proList);
                    // Only the new range is inserted, so rows already shown are not redrawn.
                    mResultAdapter.notifyItemRangeInserted(oldCount, newCount - oldCount);
                    // 请求促销信息
                    getSalesInfo();
                    // 详情曝光
                    logExposure(catid, skuIds);
                }
                // The second hot-tag row is inserted when page 2 arrives.
                if (2 == page) {
                    // 插入属性标签
                    insertSecHotTag();
                }
                // 加载更多
                if (resp.Product.size() < pageSize) {
                    mDownloadStatus = DownloadStatus.GONE;
                } else {
                    mDownloadStatus = DownloadStatus.HASMORE;
                }
                mResultAdapter.notifyItemChanged(mResultAdapter.getItemCount() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 注册筛选事件
     */
    private void initReveiver() {
        // Registration is skipped if already registered; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 初始化筛选
     */
    private void initScreen() {
        // The brand button always shows. Color and size, when they have values, take the first
        // free slots; common attributes fill what remains. With color, size and three common
        // attributes only the first common attribute gets a button.
        mScreenBrand.setVisibility(View.VISIBLE);
        mScreenTextView.clear();
        mScreenBtnList.clear();
        mScreena.setVisibility(View.GONE);
        mScreenb.setVisibility(View.GONE);
        mScreenc.setVisibility(View.GONE);
        mScreenBtnList.add(mScreena);
        mScreenBtnList.add(mScreenb);
        mScreenBtnList.add(mScreenc);
        // 颜色
        if (!"".equals(mCommenList.get("exp_color")) && mCommenList.get("exp_color") != null) {
            mScreenBtnList.get(0).setVisibility(View.VISIBLE);
            final String mColorValue = mCommenList.get("exp_color");
            mScreenBtnList.get(0).setText("颜色");
            mScreenBtnList.get(0).setOnClickListener(new OtherBtnListenter(mColorValue, "exp_color"));
            mScreenTextView.put("exp_color", mScreenBtnList.get(0));
            mScreenBtnList.remove(mScreenBtnList.get(0));
        }
        // 尺码
        if (!"".equals(mCommenList.get("exp_size")) && mCommenList.get("exp_size") != null) {
            mScreenBtnList.get(0).setVisibility(View.VISIBLE);
            final String mSizeValue = mCommenList.get("exp_size");
            mScreenBtnList.get(0).setText("尺码");
            mScreenBtnList.get(0).setOnClickListener(new OtherBtnListenter(mSizeValue, "exp_size"));
            mScreenTextView.put("exp_size", mScreenBtnList.get(0));
            mScreenBtnList.remove(mScreenBtnList.get(0));
        }
        // 公共列表
        if (mSearchBean.getCommenList() != null && mSearchBean.getCommenList().size() > 0) {
            // mCommBtnCount counts the common buttons shown and is never reset, so a second
            // initScreen call would add to it.
            for (int i = 0; i < mScreenBtnList.size(); i++) {
                if (i < mSearchBean.getCommenList().size()) {
                    // 计数
                    mCommBtnCount++;
                    mScreenBtnList.get(i).setVisibility(View.VISIBLE);
                    // 获取筛选名字ID
                    mCommNameList.put(mSearchBean.getCommenList().get(i).getExpandsortid(), null);
                    mScreenBtnList.get(i).setText(mSearchBean.getCommenList().get(i).getExpandsortname());
                    mScreenTextView.put(mSearchBean.getCommenList().get(i).getExpandsortid(), mScreenBtnList.get(i));
                    mScreenBtnList.get(i).setOnClickListener(
                            new CommBtnListenter(mSearchBean.getCommenList().get(i).getValueid(), mSearchBean.getCommenList().get(i).getValuename(), mSearchBean
                                    .getCommenList().get(i).getExpandsortid(), mSearchBean.getCommenList().get(i).getExpandsortname()));
                }
            }
        }

    }

    /**
     * 颜色、尺码按钮响应
     * 
     */
    private class OtherBtnListenter implements View.OnClickListener {
        private String value = "";
        private String type = "";

        public OtherBtnListenter(String value, String type) {
            this.value = value;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // A type with no value opens no popup.
            if (!"".equals(value)) {
                PtagUtils.addPtag("7119.3.4");
                mAction = type;
                final Button btn = (Button) v;
                btn.setSelected(true);
                View view = getLayoutInflater().inflate(R.layout.popview_other, null);
                // The popup receives the current selection list for this type.
                OtherPopView popView = new OtherPopView(SearchResultActivity.this, view, value, mOtherList.get(type), type);
                popView.showAsDropDown(v, 0, 10);
                popView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PtagUtils.addPtag("7119.3.5");
                        // After the popup closes the button stays selected only if values remain
                        // chosen for this type.
                        if (mOtherList.get(type) == null) {
                            btn.setSelected(false);
                        } else {
                            if (mOtherList.get(type).size() < 1) {
                                btn.setSelected(false);
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * 普通按钮响应
     * 
     */
    private class CommBtnListenter implements View.OnClickListener {
        private String valueId = "";
        private String valueName = "";
        private String sortId = "";
        private String sortname = "";

        public CommBtnListenter(String valueId, String valueName, String sortId, String sname) {
            this.valueId = valueId;
            this.valueName = valueName;
            this.sortId = sortId;
            this.sortname = sname;
        }

        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7119.3.7");
            // The sort id becomes the action, so an empty result restores only this attribute.
            mAction = sortId;
            final Button btn = (Button) v;
            btn.setSelected(true);
            View view = getLayoutInflater().inflate(R.layout.popview_comm, null);
            CommPopView popView = new CommPopView(SearchResultActivity.this, view, valueId, valueName, sortId, mOtherList.get(sortId), sortname,
                    mCommNameList.get(sortId));
            popView.showAsDropDown(v, 0, 10);
            popView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    PtagUtils.addPtag("7119.3.8");
                    if (mOtherList.get(sortId) == null) {
                        btn.setSelected(false);
                    } else {
                        if (mOtherList.get(sortId).size() < 1) {
                            btn.setSelected(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取颜色、尺码筛选
     * 
     * @param mList
     */
    private void getOtherScreen(ArrayList<String> mList, String type) {
        // 颜色,尺码
        if (mList != null && mList.size() > 0) {
            // Values ["red","blue"] for exp_color give "[(]exp_color,,red[|]exp_color,,blue[)]"
            // and the label "red/blue". A null or empty list removes the fragment and restores the
            // "颜色" or "尺码" label.
            StringBuilder mOtherScreen = new StringBuilder();
            StringBuilder txt = new StringBuilder();
            mOtherScreen.append("[(]");
            for (int i = 0; i < mList.size(); i++) {
                mOtherScreen.append(type).append(",,");
                mOtherScreen.append(mList.get(i));
                txt.append(mList.get(i));
                if (i == mList.size() - 1) {
                    mOtherScreen.append("[)]");
                } else {
                    mOtherScreen.append("[|]");
                    txt.append("/");
                }
            }
            mScreenExpKey.put(type, mOtherScreen.toString());
            if (mScreenTextView.get(type) != null) {
                mScreenTextView.get(type).setBackgroundResource(R.drawable.btn_screen_result);
                mScreenTextView.get(type).setSelected(true);
                mScreenTextView.get(type).setText(txt.toString());
            }

        } else {
            mScreenExpKey.remove(type);
            if (mScreenTextView.get(type) != null) {
                mScreenTextView.get(type).setSelected(false);
                if ("exp_color".equals(type)) {
                    mScreenTextView.get(type).setText("颜色");
                } else {
                    mScreenTextView.get(type).setText("尺码");
                }
                mScreenTextView.get(type).setBackgroundResource(R.drawable.bg_shape_hot_search);
            }
        }
    }

    /**
     * 品牌筛选监听
     * 
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSearchFilterBrand(SearchFilterBrand event) {
        // Sticky delivery on the main thread means the last posted brand event also arrives when
        // this screen registers. Replacing the brand list clears isPPmsScreen and starts a new
        // search.
        mBrandList = event.brandList;
        getBrandScreen(mBrandList);
        isPPmsScreen = false;
        toRequesatData();
    }

    /**
     * 获取品牌筛选
     * 
     * @param brands
     */
    private void getBrandScreen(ArrayList<String> brands) {
        // Same format as getOtherScreen with the "brand" type; an empty list puts back the "品牌"
        // label.
        if (brands != null && brands.size() > 0) {
            StringBuilder mBrandScreen = new StringBuilder();
            StringBuilder txt = new StringBuilder();
            mBrandScreen.append("[(]");
            for (int i = 0; i < brands.size(); i++) {
                mBrandScreen.append("brand,,");
                mBrandScreen.append(brands.get(i));
                txt.append(brands.get(i));
                if (i == brands.size() - 1) {
                    mBrandScreen.append("[)]");
                } else {
                    mBrandScreen.append("[|]");
                    txt.append("/");
                }
            }
            mScreenExpKey.put("brand", mBrandScreen.toString());
            mScreenBrand.setBackgroundResource(R.drawable.btn_screen_result);
            mScreenBrand.setText(txt.toString());
            mScreenBrand.setSelected(true);
        } else {
            mScreenExpKey.remove("brand");
            mScreenBrand.setBackgroundResource(R.drawable.bg_shape_hot_search);
            mScreenBrand.setText("品牌");
            mScreenBrand.setSelected(false);
        }
    }

    /**
     * 获公共筛选
     * 
     * @param popCommList
     * @param resultList
     * @param sort
     * @param sname
     */

    private void getCommScreen(ArrayList<String> popCommList, ArrayList<String> resultList, String sort, String sname) {
        // Value ids are joined with "||" and names with "/"; ids ["11","12"] with names ["A","B"]
        // give "11||12" and the label "A/B". resultList must be at least as long as popCommList.
        if (popCommList != null && popCommList.size() > 0) {
            StringBuilder mCommScreen = new StringBuilder();
            StringBuilder txt = new StringBuilder();
            for (int i = 0; i < popCommList.size(); i++) {
                mCommScreen.append(popCommList.get(i));
                txt.append(resultList.get(i));
                if (i != popCommList.size() - 1) {
                    mCommScreen.append("||");
                    txt.append("/");
                }
            }
            mSrceenFiltType.put(sort, mCommScreen.toString());
            if (mScreenTextView.get(sort) != null) {
                mScreenTextView.get(sort).setBackgroundResource(R.drawable.btn_screen_result);
                mScreenTextView.get(sort).setSelected(true);
                mScreenTextView.get(sort).setText(txt.toString());
            }
        } else {
            mSrceenFiltType.remove(sort);
            if (mScreenTextView.get(sort) != null) {
                mScreenTextView.get(sort).setSelected(false);
                mScreenTextView.get(sort).setText(sname);
                mScreenTextView.get(sort).setBackgroundResource(R.drawable.bg_shape_hot_search);
            }
        }
    }

    /**
     * Stores the selection under its type, rebuilds its fragment and label, clears isPPmsScreen
     * and searches again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSearchFilterOther(SearchFilterOther event) {
        ArrayList<String> mList = event.otherList;
        mOtherList.put(event.type, mList);
        getOtherScreen(mList, event.type);
        isPPmsScreen = false;
        toRequesatData();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSearchFilterComm(SearchFilterComm event) {
        ArrayList<String> mList = event.commList;
        ArrayList<String> mNameList = event.commNameList;
        String sortId = event.sortId;
        mSortname = event.sortname;
        mCommNameList.put(sortId, mNameList);
        mOtherList.put(sortId, mList);
        getCommScreen(mList, mNameList, sortId, mSortname);
        isPPmsScreen = false;
        toRequesatData();
    }

    /**
     * 请求数据
     * 
     */
    private void toRequesatData() {
        // Clears and rebuilds the filter strings, highlights the filter icon when either returned
        // string has content past its prefix, and restarts from page 1.
        screen = "";
        mExpKey = "";
        mFiltType = "";
        boolean isfiterIcon = false;
        // 获取搜索结果
        final String expkey = getExpKey();
        if (!("&expression_key=".equals(expkey))) {
            screen = expkey;
            isfiterIcon = true;
        }
        // 获取过滤条件
        final String filttype = getFiltType();
        if (!("&filt_type=".equals(filttype))) {
            screen += filttype;
            isfiterIcon = true;
        }
        if (isfiterIcon) {
            mFiterIcon.setImageResource(R.drawable.category_black_select);
            mFitlerTxt.setTextColor(getResources().getColor(R.color.redE11644));
        } else {
            mFiterIcon.setImageResource(R.drawable.category_black);
            mFitlerTxt.setTextColor(getResources().getColor(R.color.fontBody666666));
        }
        // 重置加载变量
        page = 1;
        requestData(sortType, page, pageSize, screen);
    }

    /**
     * 获取查询key
     * 
     * @return
     */
    private String getExpKey() {
        String str = "&expression_key=";
        StringBuilder expKey = new StringBuilder();
        try {
            boolean isOnce = true;
            // 判断筛选条件
            if (mBrandList != null && mBrandList.size() > 0 && mBrandList.size() != 1) {
                isOnce = false;
            }
            if (mOtherList.get("exp_color") != null && mOtherList.get("exp_color").size() > 0
                    && mOtherList.get("exp_color").size() != 1) {
                isOnce = false;
            }
            if (mOtherList.get("exp_size") != null && mOtherList.get("exp_size").size() > 0
                    && mOtherList.get("exp_size").size() != 1) {
                isOnce = false;
            }
            // 拼接请求
            if (isOnce) {
                // 单选
                isMultiSelect = false;
                if (mBrandList != null && mBrandList.size() > 0) {
                    // Single-select output is "type,,value;;" pieces, such as
                    // "brand,,abc;;exp_color,,red;;". Common attributes never enter
                    // expression_key.
                    expKey.append("brand,,").append(mBrandList.get(0)).append(";;");
                }

                if (mOtherList.get("exp_color") != null && mOtherList.get("exp_color").size() > 0) {
                    expKey.append("exp_color").append(",,").append(mOtherList.get("exp_color").get(0)).append(";;");
                }

                if (mOtherList.get("exp_size") != null && mOtherList.get("exp_size").size() > 0) {
                    expKey.append("exp_size").append(",,").append(mOtherList.get("exp_size").get(0)).append(";;");
                }

            } else {
                // 多选
                isMultiSelect = true;
                if (mScreenExpKey.size() > 0) {
                    // Fragments are joined with "[+]" in HashMap iteration order, which is not
                    // defined.
                    Set<String> keySet = mScreenExpKey.keySet();
                    Iterator iter = mScreenExpKey.entrySet().iterator();
                    int written = 0;
                    while (iter.hasNext()) {
                        written++;
                        Map.Entry entry = (Map.Entry) iter.next();
                        expKey.append((String) entry.getValue());
                        if (written < keySet.size()) {
                            expKey.append("[+]");
                        }
                    }
                }
            }

            if (expKey != null && !"".equals(expKey.toString())) {
                // The raw text goes to mExpKey; the returned URL-encoded form is only compared
                // with the bare prefix by the caller.
                mExpKey = expKey.toString();
                str += URLEncoder.encode(expKey.toString(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获取过滤条件
     * 
     * @return
     */
    private String getFiltType() {
        // Entries {"88":"3001||3002"}, catid 9 and shipping "redisstore,1;" give
        // "expand_name,3001||3002::88;catid,9;redisstore,1;". A non-null, non-empty shipping
        // string alone makes the filter look active to toRequesatData.
        String str = "&filt_type=";
        StringBuilder filtType = new StringBuilder();
        try {
            if (mSrceenFiltType.size() > 0) {
                filtType.append("expand_name,");
                Set<String> keySet = mSrceenFiltType.keySet();
                Iterator iter = mSrceenFiltType.entrySet().iterator();
                int written = 0;
                while (iter.hasNext()) {
                    written++;
                    Map.Entry entry = (Map.Entry) iter.next();
                    filtType.append((String) entry.getValue()).append("::").append((String) entry.getKey());
                    if (written < keySet.size()) {
                        filtType.append("^^");
                    }
                }
                filtType.append(";");
            }
            if (mPriceKey.size() > 0) {
                Iterator iter = mPriceKey.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    filtType.append((String) entry.getKey()).append(",").append((String) entry.getValue());
                    filtType.append(";");
                }
            }
            if (filtType != null && !"".equals(filtType.toString())) {
                mFiltType = filtType.toString();
                str += URLEncoder.encode(filtType.toString(), "UTF-8");
            }
            if (mSearchBean.getShipping() != null) {
                mFiltType = mFiltType + mSearchBean.getShipping();
                str += URLEncoder.encode(mSearchBean.getShipping(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and clears the filter maps, icon cache and product list.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mScreenExpKey.clear();
        mPriceKey.clear();
        mSrceenFiltType.clear();
        mCommenList.clear();
        mPPmsIconMap.clear();
        proList.clear();
    }

    /**
     * 是否弱相关搜索
     * 
     */
    private void isWeekCorrelation() {
        // Not weakly related when any HcCid1 is in SearchConstants.whiteCate1, or any HcCid3 is in
        // the "whiteCate" list from preferences (with a built-in default). Otherwise the tip
        // layout shows and fades after 2 seconds.
        try {
            boolean isWeekCorrelation = true;
            if (mSearchBean.getHcCid1s() != null && !"".equals(mSearchBean.getHcCid1s())) {
                String[] hccid1Array = mSearchBean.getHcCid1s().split(";");
                outer1:
                for (int k = 0; k < hccid1Array.length; k++) {
                    for (int h = 0; h < SearchConstants.whiteCate1.size(); h++) {
                        if (hccid1Array[k].equals(SearchConstants.whiteCate1.get(h))) {
                            isWeekCorrelation = false;
                            break outer1;
                        }
                    }
                }
            }

            if (mSearchBean.getHcCid3s() != null && !"".equals(mSearchBean.getHcCid3s()) && isWeekCorrelation) {
                String[] hccid3Array = mSearchBean.getHcCid3s().split(";");
                List<String> whiteCate3 = Arrays.asList(SharedPreferenceUtils.getString(SearchResultActivity.this, "whiteCate",
                        "12123|12141|12142|12128|12130|9758|9760|9761|9768|9754|9755|12101|12100|9759|9756|9757|9762|9765|9764|9763|12106|9766|9767|12103|12104|12107|12105|12108|12120|12121|12155|12157|12158|12159|12156|12160|12161|1475|1474|1476|1478|1480|2691|2629|12143|1479|5152|2631|12144|1472|1473|12114|5154|1490|1491|1489|1488|12131|12127|12125|12132|12133|12134|12135|12136|12126|12137|12138|12139|12140|12129|12124|11231|11233|11843|4937|3977|11222|11223|11224|11225|11226|11227|11228|6315|6317|11234|11235|6316|6314|7062|12199|5001|5000|4999|4998|6319|12198|5002|4991|11232|1564|12192|1565|1563|1559|12341|1562|1555|1560|1557|1558|1556|1551|7061|7060|1546|1548|7058|7057|12194|12196|12195|11229|11230|")
                        .split("\\|"));
                outer3:
                for (int i = 0; i < hccid3Array.length; i++) {
                    for (int j = 0; j < whiteCate3.size(); j++) {
                        if (hccid3Array[i].equals(whiteCate3.get(j))) {
                            isWeekCorrelation = false;
                            break outer3;
                        }
                    }
                }
            }
            if (isWeekCorrelation) {
                mTipsLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SearchUtils.setHideAnimation(mTipsLayout, 2000);
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 彩蛋活动
     * 
     * @param keyword
     */
    public void showEgg(String keyword) {
        // Shows only between two fixed epoch-millisecond bounds and on API 18 or later. The first
        // listed word found in the keyword adds a full-screen Board over the root for 15 seconds.
        final long now = System.currentTimeMillis();

        if (now < 1466179199000l) {
            return;
        }
        if (now > 1466438399000l) {
            return;
        }
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }
        List<String> egg = new ArrayList<String>();
        Collections.addAll(egg, "连衣裙|T恤女|半身裙|雪纺衫|凉鞋|单鞋|高跟鞋|迷你包|单肩包|手提包|泳衣|项链|文胸|乳液面霜".split("\\|"));
        for (final String eggName : egg) {
            if (keyword.contains(eggName)) {
                final Board board = new Board(this, null);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((ViewGroup) (rootview.getParent())).addView(board, lp);
                rootview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((ViewGroup) (rootview.getParent())).removeView(board);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 15000);
                break;
            }
        }
    }

    /**
     * 保存本地浏览记录
     * 
     */
    private void setLocalStoreage() {
        // Adds a JSON history entry to the "localStoreage" string set in "share_data". The stored
        // set is copied before adding, since the set returned by getStringSet must not be changed.
        // Each entry has its own timestamp, so every visit adds a new entry.
        try {
            JSONObject newJson = new JSONObject();
            newJson.put("type", "3");
            newJson.put("key", mKeyWord);
            String url = "http://m.shop.example/app/search/style13/search.shtml?key=" + URLEncoder.encode(mKeyWord, "UTF-8") + "&hiddenwordId="+ mHiddenWordId;
            newJson.put("url", url);
            newJson.put("title", "搜索到" + mKeyWord + "相关商品");
            String desc = "筛选条件";
            newJson.put("desc", desc);
            newJson.put("img", "http://static.shopimg.example/fd/app/img/base/app_logo_small.png");
            newJson.put("time", System.currentTimeMillis());
            SharedPreferences sp = getSharedPreferences("share_data", MODE_PRIVATE);
            Set<String> oldValue = sp.getStringSet("localStoreage", new HashSet<String>());
            Set<String> newValue = new HashSet<String>(oldValue);
            newValue.add(newJson.toString());
            sp.edit().putStringSet("localStoreage", newValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面恢复时更新地址信息
     */
    @Override
    protected void onResume() {

        // Refreshes the address before super.onResume, so rows bound afterward show the current
        // province in the no-stock text.
        updateAddress();
        super.onResume();
    }

    /**
     * 更新地址信息
     */
    private void updateAddress() {
        proviceName = AddressUtils.getmCurrentProviceName(this);
        proviceId = AddressUtils.getmCurrentProviceId(this);
        cityId = AddressUtils.getmCurrentCityId(this);
        districtId = AddressUtils.getmCurrentDistrictId(this);
    }

    /**
     * 品牌ptag响应
     * 
     */
    private class BrandBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            PtagUtils.addPtag("7119.3.1");
            // The brand popup opens only when the first response carried brand info; closing it
            // with no brands chosen clears the button's selected state.
            if (mSearchBean.getBrandInfo() != null && !"".equals(mSearchBean.getBrandInfo())) {
                mAction = "brand";
                mScreenBrand.setSelected(true);
                View mBrandView = getLayoutInflater().inflate(R.layout.popview_brand, null);
                BrandPopView popupwindow = new BrandPopView(SearchResultActivity.this, mBrandView, mSearchBean.getBrandInfo(), mBrandList);
                popupwindow.showAsDropDown(view, 0, 10);
                popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PtagUtils.addPtag("7119.3.2");
                        if (mBrandList.size() < 1) {
                            mScreenBrand.setSelected(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * LinkedHashMap in access order (third constructor argument true), so reads move an entry to
     * the end. removeEldestEntry drops the least recently used entry once size exceeds capacity:
     * with capacity 6, a seventh distinct key evicts the oldest.
     */
    class LRULinkedHashMap<KEY, VAL> extends LinkedHashMap<KEY, VAL> {
        private static final long serialVersionUID = 1L;
        private int capacity;

        LRULinkedHashMap(int initialCapacity) {
            super(16, 0.75f, true);
            this.capacity = initialCapacity;
        }

        @Override
        public boolean removeEldestEntry(Map.Entry<KEY, VAL> eldest) {
            return size() > capacity;
        }
    }

}
