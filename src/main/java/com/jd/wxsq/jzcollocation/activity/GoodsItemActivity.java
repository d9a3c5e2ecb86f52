package com.jd.wxsq.jzcollocation.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.http.AddEnjoy;
import com.jd.wxsq.jzcircle.http.DelEnjoy;
import com.jd.wxsq.jzcircle.http.GetClothesFilter;
import com.jd.wxsq.jzcircle.http.GetClothesMatch;
import com.jd.wxsq.jzcircle.http.GetEnjoy;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.fragment.GoodsPoolFavoriteFragment;
import com.jd.wxsq.jzcollocation.utils.FileUtils;
import com.jd.wxsq.jzcollocation.view.LinkedPointerWithViewPager;
import com.jd.wxsq.jzcollocation.view.NewUserGuideDialog;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsFilterConditions;
import com.jd.wxsq.jzdal.bean.GoodsItemImageList;
import com.jd.wxsq.jzdal.bean.GoodsMatchImageBean;
import com.jd.wxsq.jzdal.bean.GoodsPoolItemBean;
import com.jd.wxsq.jzdal.bean.JsonGoodsItem;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.NetworkUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as a DAO result listener, handling only the image-list command in onResult; every
 * other command is ignored.
 */
public class GoodsItemActivity extends JzBaseActivity implements View.OnClickListener, IDaoResultListener {
    /**
     * Message codes for the two response kinds; handleMessage passes them on to analysisJson as
     * the mode, which decides caching and which page index is refreshed.
     */
    private static final int MSG_GET_ALL_GOODS_ITEMS = 0;
    private static final int MSG_GET_FILTER_GOODS_ITEMS = 1;
    /**
     * Request code for the filter screen; onActivityResult reacts only to this code.
     */
    private static final int GET_FILTER_OPTIONS = 100;
    private RecyclerView mGridView;
    private RecyclerViewAdapter mAdapter;
    /**
     * Rebuilt on each cell tap and indexed by ViewPager page, with the item's default image moved
     * to index 0.
     */
    private List<GoodsItemImageList> mShowImageLists; //弹框中展示的数据 encapsulate every item image data
    /**
     * Grid data; the adapter shows one more row than this list holds, so position mShowData.size()
     * is the footer. In unfiltered mode the same list object is also stored in mCacheDatas.
     */
    private ArrayList<GoodsPoolItemBean> mShowData; //gridview中展示的数据 ＝encapsulate every matches data
    private View mNoInternetView; //网络环境不可用的默认视图
    private View mNoFilterView; //没有筛选结果的视图
    private View addFavoriteView; //弹框中添加/取消喜欢视图
    private ImageView mLiked; //是否喜欢标识
    private GoodsPoolItemBean mCurrentItem; //存储当前单品数据，避免当前选中单品发生改变
    /**
     * False after a failed request; the footer then shows its retry view until a later success
     * sets it back.
     */
    private boolean isLoadSuccess; //最新的网络请求是否成功
    /**
     * Set from whether the response total is non-zero; while false the footer shows the no-more
     * view and leftover items are not held back.
     */
    private boolean hasMoreData; //数据源中的文件总数是否已经全部显示
    /**
     * One-shot gate for paging: bindLoading only sends a request when this is true and clears it
     * at once, so rebinding the footer during a load does not send a second request.
     */
    private boolean isLoadFinish; //检测加载更多动画
    private int mWindowWidthPX; //屏幕宽度
    /**
     * Page indices start at 1; failures roll them back by one so a retry asks for the same page
     * again.
     */
    private int mCurrentPageIndex = 1; //当前页面索引
    private int mCurrentFilterPageIndex = 1; //底层含有筛选条件页面的索引
    /**
     * 60 divides by 3, so a full page fills whole grid rows.
     */
    private int mPageSize = 60;//当前页面条目
    private GoodsFilterConditions mFilterConditions;//底层已筛选条件以及是否筛选余量
    /**
     * Items held back from the end of a response so the grid ends on a full row; they are put in
     * front of the next response's items.
     */
    private List<JsonGoodsItem.MatchData> mRedundantData; //存储不足一行（3条）的多余条目，留到下次加载
    private TextView mCurrentSelectGoodsPrice;//当前选择的商品的价格
    private TextView mCurrentSelectGoodsDescribe;//当前商品的描述
    private Dialog mSelectSkuDialog; //单品列表选择弹框
    private ViewPager mViewPager;//展示图片列表
    private LinkedPointerWithViewPager mLinkedPointerWithViewPager;//展示游标
    private TextView mLinkedTextWithViewPager; //取代游标显示图集数量
    /**
     * True when the grid came from the database; cell taps then rebuild image lists from stored
     * JSON instead of the bean's list.
     */
    private boolean mGetDataFromLocal;//当前数据是否来源于本地
    private String mCategoryId;//品类Id
    /**
     * Passed to the first-use guide dialog; set true only when the image count is between 2 and
     * 10.
     */
    private boolean guideIsGone;//游标是否显示
    /**
     * currentCount counts finished database lookups for the current response; when it reaches
     * totalCount, loading is marked finished.
     */
    private int currentCount;//已与数据库比对完成的条目数
    private int totalCount;//本次需加载的条目总数（不含多余条目）
    /**
     * Guards writes of saved local image paths in the image load callbacks.
     */
    private final Object lock = new Object();
    /**
     * Delivers parsed responses to handleMessage on the looper of the thread that created the
     * activity.
     */
    private Handler mHandler = new InnerHandler(this);
    private LocalBroadcastManager mLocalBroadcastManager;
    /*点击详情页面间隙，避免重复点击*/
    private boolean mClickable;

    /**
     * Static, so it outlives this activity within the process; key is the category id, value the
     * shown list. It is written to the saved state bundle and rebuilt from it.
     */
    public static Map<String, ArrayList> mCacheDatas = new HashMap<String, ArrayList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initialStaticData sets the category id and filter state that the others
        // read, initView creates the grid and dialog, and only then can restoredDataFromCache fill
        // them.
        super.onCreate(savedInstanceState);
        initialStaticData();
        initView();
        restoredDataFromCache(savedInstanceState);
    }

    /**
     * 处理当前消息
     *
     * @param msg 消息处理
     */
    public void handleMessage(Message msg) {
        // Both message kinds are parsed the same way; the mode only changes caching and which page
        // range is refreshed.
        switch (msg.what) {
            case MSG_GET_ALL_GOODS_ITEMS:
                //解析当前网络请求回来的数据
                analysisJson(MSG_GET_ALL_GOODS_ITEMS, msg);
                break;
            case MSG_GET_FILTER_GOODS_ITEMS:
                analysisJson(MSG_GET_FILTER_GOODS_ITEMS, msg);
                break;
        }
    }

    /**
     * Turns one page response into grid rows. A negative return code or any exception rolls back
     * the page index or shows the no-internet view; otherwise items are merged with leftovers,
     * trimmed to whole rows, and each one is looked up in the database before being appended in
     * its callback, so rows appear as lookups finish.
     */
    public void analysisJson(final int mode, Message msg) {
        try {
            // A wrong object type, a null or non-numeric return code or a null item list throws
            // here or below and lands in the catch at the end.
            JsonGoodsItem jsonGoodsItem = (JsonGoodsItem) msg.obj;
            // Negative return code: on the first page the full no-internet view appears; on later
            // pages the footer turns into a retry view and the index goes back one page.
            if (Long.parseLong(jsonGoodsItem.retcode) < 0) {
                if (mCurrentPageIndex == 1) {
                    if (mNoInternetView.getVisibility() != View.VISIBLE) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                } else {
                    isLoadSuccess = false;
                    mAdapter.notifyItemChanged(mShowData.size());
                    mCurrentPageIndex--;
                }
            } else {
                final List<JsonGoodsItem.MatchData> itemDatas = jsonGoodsItem.matchdata;
                hasMoreData = ConvertUtil.toInt(jsonGoodsItem.dwTotal) != 0;
                // An empty list with more data left still sets isLoadFinish, so rebinding the
                // footer asks for the next page straight away; with no more data the footer shows
                // its no-more view.
                if (!hasMoreData || itemDatas.size() == 0) {
                    isLoadFinish = true;
                    if (mAdapter != null) {
                        mAdapter.notifyItemChanged(mShowData.size());
                    }
                }
                // Empty first page in filter mode: the no-filter view replaces the grid.
                if ((!hasMoreData && mCurrentFilterPageIndex == 1 && mFilterConditions.isFilterLoadMore())) {
                    mNoFilterView.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.INVISIBLE);
                } else if (!hasMoreData && mCurrentPageIndex == 1 && !mFilterConditions.isFilterLoadMore()) {
                    mNoFilterView.setVisibility(View.VISIBLE);
                    if (mAdapter != null) {
                        mAdapter.notifyItemRemoved(mShowData.size());
                    }
                    mGridView.setVisibility(View.INVISIBLE);
                } else {
                    mNoFilterView.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                }
                // Held-back items go in front so they keep their place ahead of the new page; the
                // response's own list is changed in place.
                itemDatas.addAll(0, mRedundantData);
                mRedundantData.clear();//当前发送网络请求之后就清空
                /*还有更多数据时，将不足一行的多余条目留到下次加载，保证每行对齐*/
                if (itemDatas.size() > 3 && hasMoreData) {
                    int leftover = itemDatas.size() % 3;
                    int totalSize = itemDatas.size();
                    for (int i = totalSize - 1; i >= totalSize - leftover; i--) {
                        mRedundantData.add(itemDatas.get(i));
                        itemDatas.remove(i);
                    }
                }
                // totalCount counts only the items shown from this response, after the hold-back.
                totalCount = itemDatas.size();
                currentCount = 0;
                // Each lookup answers asynchronously, so appends happen in callback order, not in
                // loop order.
                for (final JsonGoodsItem.MatchData itemData : itemDatas) {
                    final GoodsPoolItemBean itemBean = new GoodsPoolItemBean();
                    itemBean.setImageLists(itemData.imageLIst);
                    itemBean.setImageJson(GsonUtils.objectToJsonString(itemData.imageLIst));
                    itemBean.setDwCategoryId(mCategoryId);
                    itemBean.setDefaultImgId(itemData.defItemId);
                    itemBean.setNetImgUri(itemData.sSmallImage);
                    // A missing, empty, zero or negative price is stored as 0, which the dialog
                    // shows as having no price.
                    if (itemData.dwPrice != null && !"".equals(itemData.dwPrice) && !(ConvertUtil.toDouble(itemData.dwPrice) <= 0)) {
                        itemBean.setPrice(ConvertUtil.toDouble(itemData.dwPrice));
                    } else {
                        itemBean.setPrice(0);
                    }
                    itemBean.setDescribe(itemData.sSkuDescribe);
                    itemBean.setEnjoyCount(ConvertUtil.toInt(itemData.dwEnjoyNum));
                    itemBean.setbEnjoy(ConvertUtil.toInt(itemData.bEnjoy));
                    // Matches on category id plus default item id; the callback decides whether
                    // the item is already stored.
                    GoodsMatchesDao.getInstance(GoodsItemActivity.this).getGoodsPoolItemByCategoryIdAndItemId(mCategoryId, itemData.defItemId, new IDaoResultListener() {
                        @Override
                        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                            try {
                                GoodsPoolItemBean localItem = ConvertUtil.uncheckedCast(resp.get("result"));
                                GoodsPoolItemBean netItem = itemBean;
                                // Known item: keep its saved thumbnail path so bindData loads the
                                // file instead of the network image. Unknown item: insert it, and
                                // the thumbnail listener fills in the path once the image is
                                // saved.
                                if (localItem != null) {
                                    if (localItem.getLocalDefaultImgPath() != null) {
                                        netItem.setLocalDefaultImgPath(localItem.getLocalDefaultImgPath());
                                    }
                                } else {
                                    //并将本地没有保存图片集合的图片添加到数据库
                                    GoodsMatchesDao.getInstance(GoodsItemActivity.this).addGoodsPoolItem(netItem, new IDaoResultListener() {
                                        @Override
                                        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                        }
                                    });
                                }
                                mShowData.add(netItem);
                                if (mNoInternetView.getVisibility() == View.VISIBLE) {
                                    mNoInternetView.setVisibility(View.GONE);
                                }
                                //1.缓存非筛选数据
                                if (mode == MSG_GET_ALL_GOODS_ITEMS) {
                                    mCacheDatas.put(mCategoryId, mShowData);
                                }
                                //2.如果当前Adapter 为空则重新设置Adapter
                                if (mAdapter == null) {
                                    mAdapter = new RecyclerViewAdapter();
                                    mGridView.setAdapter(mAdapter);
                                } else {
                                    if (mode == MSG_GET_ALL_GOODS_ITEMS) {
                                        // Only the range for the current page is refreshed. For
                                        // example, page 2 with 60 items per page refreshes
                                        // positions 60 to 119.
                                        mAdapter.notifyItemRangeChanged((mCurrentPageIndex - 1) * mPageSize, mPageSize);
                                    } else if (mode == MSG_GET_FILTER_GOODS_ITEMS) {
                                        // Same range refresh as above, but based on the filter
                                        // page index; for filter page 3 that is positions 120 to
                                        // 179.
                                        mAdapter.notifyItemRangeChanged((mCurrentFilterPageIndex - 1) * mPageSize, mPageSize);
                                    }
                                }
                                //3.当前单品数据加载
                                currentCount++;
                                // After the last lookup of this response the footer is rebound
                                // with isLoadFinish set; while more data exists and the last
                                // request succeeded, that bind sends the next page request, now if
                                // the footer is on screen or later when it is scrolled to.
                                if (currentCount == totalCount) {
                                    isLoadFinish = true;
                                    mAdapter.notifyItemChanged(mShowData.size());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e1) {
            if (mFilterConditions.isFilterLoadMore()) {
                if (mCurrentFilterPageIndex == 1) {
                    mNoInternetView.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.INVISIBLE);
                } else {
                    mCurrentFilterPageIndex--;
                    isLoadSuccess = false;
                    mNoInternetView.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                    if (mAdapter != null) {
                        mAdapter.notifyItemChanged(mShowData.size());
                    }
                }
            } else {
                if (mCurrentPageIndex == 1) {
                    mNoInternetView.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.INVISIBLE);
                } else {
                    mCurrentPageIndex--;
                    isLoadSuccess = false;
                    mNoInternetView.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                    if (mAdapter != null) {
                        mAdapter.notifyItemChanged(mShowData.size());
                    }
                }
            }
        }
    }

    /**
     * 当前页面数据还原
     */
    private void restoredDataFromCache(Bundle savedInstanceState) {
        boolean isNetWorkAvailable = NetworkUtil.isNetworkAvailable(this);
        if (!isNetWorkAvailable) {
            // Offline the footer may request the next page on its first bind; that request's
            // failure turns it into the retry view.
            isLoadFinish = true;
            GoodsMatchesDao.getInstance(this).getAllGoodsPoolItems(mCategoryId, new IDaoResultListener() {
                @Override
                public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                    try {
                        // The database result replaces mShowData outright, so this list is not the
                        // one held in mCacheDatas.
                        mShowData = ConvertUtil.uncheckedCast(resp.get("result"));
                        if (mShowData == null || mShowData.size() == 0) {
                            mNoInternetView.setVisibility(View.VISIBLE);
                        } else {
                            if (mAdapter == null) {
                                mAdapter = new RecyclerViewAdapter();
                                mGridView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            // Restores the position saved in onDestroy, then after layout scrolls
                            // by the saved top offset. Example: a first visible cell whose top was
                            // at -40 px gives scrollBy(0, 40), moving the grid 40 px further, as
                            // it was left.
                            final int currentScrollPosition = SharedPreferenceUtils.getInt(GoodsItemActivity.this,"CURRENT_SCROLL_POSITION"+mCategoryId,0);
                            mGridView.scrollToPosition(currentScrollPosition);
                            final int offsetY = SharedPreferenceUtils.getInt(GoodsItemActivity.this,"CURRENT_VIEW_OFFSETY"+ mCategoryId,0);
                            mGridView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mGridView.scrollBy(0, -offsetY);
                                }
                            });
                            // Page index from the last visit, so the next footer load continues
                            // after the pages already shown.
                            mCurrentPageIndex = SharedPreferenceUtils.getInt(GoodsItemActivity.this, "LAST_GOODS_ITEM_POSITION" + mCategoryId, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dismissLoading();
            mGetDataFromLocal = true;
        } else {
            // Rebuilds the static cache from the saved bundle before it is read below;
            // onRestoreInstanceState later repeats the same rebuild.
            if (savedInstanceState != null) {
                Bundle bundle = savedInstanceState.getBundle("STORED_CACHE_DATA");
                if (bundle != null) {
                    mCacheDatas = new HashMap<String, ArrayList>();
                    Set<String> keys = bundle.keySet();
                    for (String key : keys) {
                        mCacheDatas.put(key, (ArrayList) bundle.getSerializable(key));
                    }
                }
            }
            mShowData = mCacheDatas.get(mCategoryId);
            if (mShowData == null || mShowData.size() == 0) {
                mShowData = new ArrayList<>();
                showLoading("请稍等");
                // No cached list: start from an empty list so the adapter created in analysisJson
                // has something to grow.
                asyncLoadData(mCurrentPageIndex);
            } else {
                // isLoadFinish is set so the footer's first bind requests the page after the
                // restored one.
                isLoadFinish = true;
                mAdapter = new RecyclerViewAdapter();
                mGridView.setAdapter(mAdapter);
                final int currentScrollPosition = SharedPreferenceUtils.getInt(this,"CURRENT_SCROLL_POSITION"+mCategoryId,0);
                mGridView.scrollToPosition(currentScrollPosition);
                final int offsetY = SharedPreferenceUtils.getInt(this,"CURRENT_VIEW_OFFSETY"+ mCategoryId,0);
                mGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        mGridView.scrollBy(0, -offsetY);
                    }
                });
                mCurrentPageIndex = SharedPreferenceUtils.getInt(this, "LAST_GOODS_ITEM_POSITION" + mCategoryId, 1);
            }
        }
    }

    /**
     * 初始化静态数据
     */
    private void initialStaticData() {
        // hasMoreData and isLoadSuccess start true so the footer's first bind reaches the paging
        // branch; the filter conditions start outside filter mode, so paging uses the unfiltered
        // request until a filter is chosen.
        mClickable = true;
        mRedundantData = new ArrayList<>();
        hasMoreData = true;
        isLoadSuccess = true;
        mFilterConditions = new GoodsFilterConditions();//以及的筛选条件
        mFilterConditions.setFilterLoadMore(false);
        mCategoryId = getIntent().getStringExtra("categoryId");
        mWindowWidthPX = ConvertUtil.getWindowWidthPX(this);

    }

    /**
     * 显示单品选择框
     */
    private void showSelectGoodsItemDialog() {
        if (mSelectSkuDialog != null) {
            if (!mSelectSkuDialog.isShowing()) {
                mSelectSkuDialog.show();
                GoodsItemImageList goodsItemImageList = mShowImageLists.get(0);
                if (goodsItemImageList != null) {
                    // 0 is the value analysisJson stores for a missing or non-positive price.
                    if (goodsItemImageList.getPrice() == 0) {
                        mCurrentSelectGoodsPrice.setText("暂无定价");
                    } else {
                        mCurrentSelectGoodsPrice.setText(String.format(getResources().getString(R.string.goods_price), Double.valueOf(goodsItemImageList.getPrice())));
                    }
                    if (goodsItemImageList.getDescribe()!=null&&!"".equals(goodsItemImageList.getDescribe())){
                        mCurrentSelectGoodsDescribe.setVisibility(View.VISIBLE);
                        mCurrentSelectGoodsDescribe.setText(goodsItemImageList.getDescribe());
                    }else{
                        mCurrentSelectGoodsDescribe.setVisibility(View.GONE);
                    }
                    // A new listener is set on each show, so its mode and click gate start fresh
                    // from the stored like flag.
                    if (goodsItemImageList.getbEnjoy() == 0) {
                        mLiked.setImageResource(R.drawable.selector_like_button_white);
                        addFavoriteView.setOnClickListener(new AddFavoriteOnClickListener(0));
                    } else {
                        mLiked.setImageResource(R.drawable.selector_liked_button_white);
                        addFavoriteView.setOnClickListener(new AddFavoriteOnClickListener(1));
                    }
                }
                ImageListPagerAdapter mImageListPagerAdapter = new ImageListPagerAdapter();
                mViewPager.setAdapter(mImageListPagerAdapter);
                //描述和定位器的相对位置
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCurrentSelectGoodsDescribe.getLayoutParams();
                // With at most one page there is no pointer row, so the description moves up;
                // otherwise it is pushed 20 dp down below the pointer.
                if (mViewPager.getAdapter().getCount() <= 1) {  //游标是否显示
                    guideIsGone = false;
                    mLinkedPointerWithViewPager.setVisibility(View.GONE);
                    layoutParams.topMargin = 0;
                    mCurrentSelectGoodsDescribe.setLayoutParams(layoutParams);
                } else {
                    guideIsGone = true;
                    mLinkedPointerWithViewPager.setVisibility(View.VISIBLE);
                    layoutParams.topMargin = ConvertUtil.dp2px(this, 20);
                    mCurrentSelectGoodsDescribe.setLayoutParams(layoutParams);
                }
                // More than 10 images switch to a text counter: old page listeners from earlier
                // shows are removed first so only one updates the text. For 12 images the text
                // reads 1/12 with only the leading 1 coloured.
                if (mViewPager.getAdapter().getCount() > 10) {
                    guideIsGone = false;
                    mLinkedTextWithViewPager.setVisibility(View.VISIBLE);
                    mLinkedPointerWithViewPager.setVisibility(View.GONE);
                    //为了优化Dialog展示清空穿件时候的监听
                    mViewPager.clearOnPageChangeListeners();
                    SpannableStringBuilder mSpannableString = new SpannableStringBuilder(1 + "/" + mViewPager.getAdapter().getCount());
                    mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redE11644)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    mLinkedTextWithViewPager.setText(mSpannableString);
                    mViewPager.addOnPageChangeListener(new OnPageChangeListener());
                } else {
                    mLinkedTextWithViewPager.setVisibility(View.GONE);
                    mLinkedPointerWithViewPager.setVisibility(View.VISIBLE);
                    mLinkedPointerWithViewPager.setViewPager(mViewPager);
                }

                // The guide is shown only the first time, since the preference flag is cleared
                // right after.
                boolean isFristIn = SharedPreferenceUtils.getBoolean(this,"GoodsPool",true);
                if (isFristIn){
                    NewUserGuideDialog newUserGuideDialog = new NewUserGuideDialog(this, R.layout.dialog_newuserguide2, R.style.goods_matches_picked_dialog,guideIsGone);
                    newUserGuideDialog.show();
                    SharedPreferenceUtils.putBoolean(this,"GoodsPool",false);
                }
            }
        }
    }

    /**
     * 异步加载数据集合
     *
     * @param pageIndex 页索引
     */
    private void asyncLoadData(int pageIndex) {
        switch (pageIndex) {
            case 1:
                PtagUtils.addPtag("7290.1.1");
                break;
            case 2:
                PtagUtils.addPtag("7290.1.2");
                break;
            case 3:
                PtagUtils.addPtag("7290.1.3");
                break;
            case 4:
                PtagUtils.addPtag("7290.1.4");
                break;
            default:
                PtagUtils.addPtag("7290.1.5");
                break;
        }
        GetClothesMatch.Req req = new GetClothesMatch.Req();
        req.cid = mCategoryId;
        req.pi = pageIndex;
        req.pc = mPageSize;
        req.tpl = 1;
        HttpJson.post(this, "https://api.shop.example/mcoss/clomatch/getclothesmatch", req, "", new GetClothesMatchListener());
    }

    /**
     * 异步请求加载含有筛选条件数据
     *
     * @param pageIndex 当前页面索引
     */
    private void getFilterData(int pageIndex, GoodsFilterConditions filterConditions) {
        try {
            String gen = getIntent().getStringExtra("categoryType");
            String c2id = filterConditions.getC2id();
            String brid = filterConditions.getBrid();
            String coid = filterConditions.getCoid();
            if (c2id != null) {
                c2id = c2id.replaceAll(",", "|");
                PtagUtils.addPtag("7267.2.9", 1);
            }
            if (brid != null) {
                brid = brid.replaceAll(",", "|");
                PtagUtils.addPtag("7267.2.11", 1);
            }
            if (coid != null) {
                coid = coid.replaceAll(",", "|");
                PtagUtils.addPtag("7267.2.10", 1);
            }
            // The price tag is recorded when either bound is a non-empty string; callers pass
            // mFilterConditions, so this reads the same object as the parameter.
            if ((mFilterConditions.getUpr() != null && !"".equals(mFilterConditions.getUpr()) || (mFilterConditions.getLpr() != null && !"".equals(mFilterConditions.getLpr())))) {
                PtagUtils.addPtag("7267.2.12", 1);
            }
            GetClothesFilter.Req req = new GetClothesFilter.Req();
            req.gen = gen;
            req.cid = mCategoryId;
            req.c2id = c2id;
            req.brid = brid;
            req.coid = coid;
            req.lpr = filterConditions.getLpr();
            req.upr = filterConditions.getUpr();
            req.pi = pageIndex;
            req.pc = mPageSize;
            HttpJson.get(this, "https://api.shop.example/mcoss/clofilter/getclothesfilter", req, "", new GetClothesFilterListener());
            mCurrentPageIndex = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回当前选择的筛选条件
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回当前携带数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GET_FILTER_OPTIONS:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            mFilterConditions = (GoodsFilterConditions) extras.getSerializable("CONDITION_FILTERS");
                            if (mFilterConditions != null) {
                                mFilterConditions.setFilterLoadMore(true);
                                isLoadFinish = false;
                                mCacheDatas.clear();
                                mShowData.clear();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                mRedundantData.clear();
                                mCurrentFilterPageIndex = 1;
                                currentCount = 0;
                                getFilterData(mCurrentFilterPageIndex, mFilterConditions);
                            }
                        }
                    }
                } else if (resultCode == 404) {
                    JzToast.makeText(this, "网络异常，请稍后重试", JzToast.DELAY_1000).show();
                }
                break;
        }
    }

    @Override
    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
        switch (cmd) {
            case AsyncCommands.MSG_GET_IMAGELIST_BY_ITEM:
                try {
                    mShowImageLists = ConvertUtil.uncheckedCast(resp.get("result"));
                    if (mShowImageLists != null && mShowImageLists.size() != 0) {
                        showSelectGoodsItemDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * The filter button shows only when the stored config parses as JSON with a true "val"; an
     * empty or unparseable value throws JSONException and hides it. The grid uses 3 columns, with
     * the footer taking a full row.
     */
    private void initView() {
        setContentView(R.layout.activity_goods_item);
        ImageView titleBack = (ImageView) findViewById(R.id.activity_goback);
        titleBack.setOnClickListener(this);
        View mTitleFilterView = findViewById(R.id.title_filter);
        String isFilterEnableStr = SharedPreferenceUtils.getString(this, "config.wardrobe.filter.enable", "");
        try {
            JSONObject jsonObject = new JSONObject(isFilterEnableStr);
            boolean isFilterEnable = jsonObject.getBoolean("val");
            mTitleFilterView.setVisibility(isFilterEnable ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            mTitleFilterView.setVisibility(View.GONE);
            e.printStackTrace();
        }
        mTitleFilterView.setOnClickListener(this);
        mNoInternetView = findViewById(R.id.no_internet_view);
        mNoFilterView = findViewById(R.id.no_filter_view);
        mNoInternetView.setOnClickListener(this);
        mNoFilterView.setOnClickListener(this);
        TextView category = (TextView) findViewById(R.id.goods_decoration_name);
        String categoryName = getIntent().getStringExtra("categoryName");
        category.setText(categoryName);
        mGridView = (RecyclerView) findViewById(R.id.goods_item_gv);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);
        mGridLayoutManager.setSpanSizeLookup(new SpanSizeLookUp());
        mGridView.setLayoutManager(mGridLayoutManager);
        initialSelectSkuDialog();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Built once per activity; the views found here are kept in fields and reused by every later
     * show of the dialog.
     */
    public void initialSelectSkuDialog() {
        mSelectSkuDialog = new Dialog(this, R.style.goods_matches_picked_dialog);
        mSelectSkuDialog.setContentView(R.layout.dialog_select_goods_item);
        View view = mSelectSkuDialog.findViewById(R.id.select_item);
        View closeView = mSelectSkuDialog.findViewById(R.id.close_dialog);
        addFavoriteView = mSelectSkuDialog.findViewById(R.id.add_favorites);
        mLinkedPointerWithViewPager = (LinkedPointerWithViewPager) mSelectSkuDialog.findViewById(R.id.viewpager_pointer);
        mLinkedTextWithViewPager = (TextView) mSelectSkuDialog.findViewById(R.id.viewpager_pointer_text);
        view.setOnClickListener(this);
        closeView.setOnClickListener(this);
        mCurrentSelectGoodsPrice = (TextView) mSelectSkuDialog.findViewById(R.id.goods_price);
        mCurrentSelectGoodsDescribe = (TextView) mSelectSkuDialog.findViewById(R.id.goods_detail_description);
        mLiked = (ImageView) mSelectSkuDialog.findViewById(R.id.iv_like);
        mViewPager = (ViewPager) mSelectSkuDialog.findViewById(R.id.goods_img_vp);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);//避免滚动过度
        // Dismissing clears the pager's views and re-enables cell taps.
        mSelectSkuDialog.setOnDismissListener(new OnDialogDismissListener());
    }

    @Override
    public void onClick(View view) {
        int currentId = view.getId();
        if (currentId == R.id.activity_goback) {
            finish();
        } else if (currentId == R.id.select_item) {
            PtagUtils.addPtag("7149.3.20", 1);
            // Uses the page currently shown. A local file path is set only once that image has
            // been saved or found in the database, so selection waits for it.
            GoodsItemImageList goodsItemImageList = mShowImageLists.get(mViewPager.getCurrentItem());
            if (goodsItemImageList.getImgUrl() == null || "".equals(goodsItemImageList.getImgUrl())) {
                JzToast.makeText(this, "请等待图片加载完成再添加", JzToast.DELAY_1000).show();
            } else {
                GoodsMatchImageBean m = new GoodsMatchImageBean();
                m.setImagePath(goodsItemImageList.getImgUrl());
                m.setSkuId(goodsItemImageList.getSkuId());
                m.setImageUrl(goodsItemImageList.getNetImgUrl());
                m.setCategoryId(goodsItemImageList.getItemId());
                // Posted as sticky so a subscriber that registers after this activity finishes
                // still gets the choice.
                EventBus.getDefault().postSticky(m);
                finish();
            }
        } else if (currentId == R.id.close_dialog) {
            if (mSelectSkuDialog != null && mSelectSkuDialog.isShowing()) {
                mSelectSkuDialog.dismiss();
            }
        } else if (currentId == R.id.title_filter) {
            PtagUtils.addPtag("7267.2.1", 1);
            Intent intent = new Intent(this, GoodsPoolFilterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cid", "" + mCategoryId);
            bundle.putString("gen", getIntent().getStringExtra("categoryType"));
            bundle.putSerializable("current_filter_conditions", mFilterConditions);
            intent.putExtras(bundle);
            startActivityForResult(intent, GET_FILTER_OPTIONS);
        } else if (currentId == R.id.no_internet_view) {
            // Retry from the no-internet view restarts at page 1 of whichever mode is active.
            if (mFilterConditions.isFilterLoadMore()) {
                mCurrentFilterPageIndex = 1;
                getFilterData(mCurrentFilterPageIndex, mFilterConditions);
            } else {
                mCurrentPageIndex = 1;
                asyncLoadData(mCurrentPageIndex);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            Bundle bundle = new Bundle();
            Set<String> keys = mCacheDatas.keySet();
            for (String key : keys) {
                bundle.putSerializable(key, mCacheDatas.get(key));
            }
            outState.putBundle("STORED_CACHE_DATA", bundle);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            Bundle bundle = savedInstanceState.getBundle("STORED_CACHE_DATA");
            if (bundle != null) {
                mCacheDatas = new HashMap<String, ArrayList>();
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    mCacheDatas.put(key, (ArrayList) bundle.getSerializable(key));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSelectSkuDialog != null && mSelectSkuDialog.isShowing()) {
            mSelectSkuDialog.dismiss();
        }
        SharedPreferenceUtils.putInt(this, "LAST_GOODS_ITEM_POSITION" + mCategoryId, mCurrentPageIndex);
        GridLayoutManager layoutManager = (GridLayoutManager) mGridView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        SharedPreferenceUtils.putInt(this,"CURRENT_SCROLL_POSITION"+mCategoryId,firstVisibleItemPosition);
        View firstVisibleView = layoutManager.findViewByPosition(firstVisibleItemPosition);
        if (firstVisibleView!=null){
            int offsetY = firstVisibleView.getTop();
            SharedPreferenceUtils.putInt(this,"CURRENT_VIEW_OFFSETY"+mCategoryId,offsetY);
        }
    }

    /*监听弹框消失*/
    private class OnDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            mViewPager.removeAllViews();
            mClickable = true;
        }
    }

    /**
     * Listener for dialog pages. A successful network load saves the bitmap to a file and stores
     * that path on the entry and in the database; a failed local load with network up retries from
     * the entry's network URL with a new listener, which then saves again.
     */
    private class MDetailImageLoadingListener implements ImageLoader.DisplayListener {
        private int position;

        MDetailImageLoadingListener(int position) {
            this.position = position;
        }

        /**
         * Only network URIs are saved; images loaded from files already have a path.
         */
        @Override
        public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap bitmap) {
            if (imageUri.startsWith("http") || imageUri.startsWith("https")) {
                FileUtils.saveBitmapToLocal("item", bitmap, new FileUtils.OnFileOperationResult() {
                    @Override
                    public void onSaveSuccess(String savedDir) {
                        try {
                            synchronized (lock) {
                                mShowImageLists.get(position).setImgUrl(savedDir);
                                GoodsMatchesDao.getInstance(GoodsItemActivity.this).updateGoodsPoolItemImageList(mShowImageLists.get(position), new IDaoResultListener() {
                                    @Override
                                    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onJzLoadFailed(String imageUri, ImageView view) {
            try {
                boolean networkAvailable = NetworkUtil.isNetworkAvailable(getApplicationContext());
                if (networkAvailable && imageUri != null && imageUri.startsWith("file://")) {
                    String netImgUrl = mShowImageLists.get(position).getNetImgUrl();
                    ImageLoader.getInstance().displayImage(netImgUrl, view, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo, new MDetailImageLoadingListener(position));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*imageloader 显示监听地址*/
    private class MSmallImageLoadingListener implements ImageLoader.DisplayListener {
        private HashMap<String, Object> params = new HashMap<>();
        private int position;

        MSmallImageLoadingListener(int position) {
            this.position = position;
        }

        @Override
        public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap bitmap) {
            // The position was captured at bind time; the list may have been cleared since (e.g.
            // by a filter change), so a stale index is skipped.
            if (position < mShowData.size()) {
                if (imageUri.startsWith("http") || imageUri.startsWith("https")) {
                    FileUtils.saveBitmapToLocal("item", bitmap, new FileUtils.OnFileOperationResult() {
                        @Override
                        public void onSaveSuccess(String savedDir) {
                            try {
                                synchronized (lock) {
                                    mShowData.get(position).setLocalDefaultImgPath(savedDir);
                                    GoodsMatchesDao.getInstance(GoodsItemActivity.this).updateGoodsPoolItem(mShowData.get(position), new IDaoResultListener() {
                                        @Override
                                        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {

                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onJzLoadFailed(String imageUri, ImageView view) {
            // Falls back to the network thumbnail only when a local file failed to load and the
            // network is up.
            if (view != null) {
                boolean networkAvailable = NetworkUtil.isNetworkAvailable(getApplicationContext());
                if (networkAvailable && imageUri != null && imageUri.startsWith("file://")) {
                    try {
                        ImageLoader.getInstance().displayImage(mShowData.get(position).getNetImgUri(), view, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo, new MSmallImageLoadingListener(position));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Holds the activity weakly so a queued message does not keep a finished activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static class InnerHandler extends Handler {
        WeakReference<GoodsItemActivity> mActivity;

        InnerHandler(GoodsItemActivity activity) {
            mActivity = new WeakReference<GoodsItemActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GoodsItemActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * The footer at index mShowData.size() spans all 3 columns; every data cell takes one.
     */
    private class SpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            return (position == mShowData.size()) ? 3 : 1;
        }
    }

    /**
     * 显示单品适配器
     */
    private class ImageListPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mShowImageLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(GoodsItemActivity.this);
            String showUrl;
            if (mShowImageLists.get(position).getImgUrl() != null) {
                showUrl = "file://" + mShowImageLists.get(position).getImgUrl();
            } else {
                showUrl = mShowImageLists.get(position).getNetImgUrl();
            }
            ImageLoader.getInstance().displayImage(showUrl, iv, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo, new MDetailImageLoadingListener(position));
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Two row kinds: data cells for each item and one footer after them that shows loading, retry
     * or no-more states and drives paging.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter {
        private final int TYPE_DATA = 0;
        private final int TYPE_LOADING = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerViewHolder holder;
            switch (viewType) {
                case TYPE_LOADING:
                    View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
                    holder = new RecyclerViewHolder(view2);
                    break;
                case TYPE_DATA:
                default:
                    View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_pool_item, parent, false);
                    holder = new RecyclerViewHolder(view1);
                    break;
            }
            return holder;
        }

        /**
         * Binds by adapter position and gives the cell a click listener holding that position.
         */
        private void bindData(RecyclerView.ViewHolder holder) {
            View itemView = holder.itemView;
            int position = holder.getAdapterPosition();
            OnRecyclerViewItemClickListener onRecyclerViewItemClickListener = new OnRecyclerViewItemClickListener(position);
            itemView.setOnClickListener(onRecyclerViewItemClickListener);
            TextView itemId = new TextView(GoodsItemActivity.this);
            ImageView goodsItemImg = (ImageView) itemView.findViewById(R.id.goods_item_img);
            // Square cell a third of the screen width, e.g. 360 by 360 px on a 1080 px wide
            // screen, with 10 dp padding.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWindowWidthPX / 3, mWindowWidthPX / 3);
            goodsItemImg.setPadding(ConvertUtil.dip2px(GoodsItemActivity.this, 10), ConvertUtil.dip2px(GoodsItemActivity.this, 10), ConvertUtil.dip2px(GoodsItemActivity.this, 10), ConvertUtil.dip2px(GoodsItemActivity.this, 10));
            goodsItemImg.setLayoutParams(layoutParams);
            String imgUrl;
            // A saved local path wins over the network URL, so thumbnails already stored load from
            // disk.
            if (mShowData.get(position).getLocalDefaultImgPath() != null) {
                imgUrl = "file://" + mShowData.get(position).getLocalDefaultImgPath();
            } else {
                imgUrl = mShowData.get(position).getNetImgUri();
            }
            ImageLoader.getInstance().displayImage(imgUrl, goodsItemImg, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo, new MSmallImageLoadingListener(position));
            itemId.setText(mShowData.get(position).getDefaultImgId());
        }

        /**
         * Footer state, checked in this order: last request failed shows retry, no more data shows
         * no-more, an open gate sends the next request and shows loading, otherwise loading stays
         * shown while a request is pending.
         */
        private void bindLoading(RecyclerView.ViewHolder holder) {
            View view = holder.itemView;
            View loading = view.findViewById(R.id.item_load_more_loading);
            View nomore = view.findViewById(R.id.item_load_more_nomore);
            View neterr = view.findViewById(R.id.item_load_failed);
            // Retry: the failed request already rolled the index back, so adding one asks for the
            // same page again; the gate flag is set and the footer rebound first.
            neterr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isLoadFinish = true;
                    mAdapter.notifyItemChanged(mShowData.size());
                    if (!mFilterConditions.isFilterLoadMore()) {
                        mCurrentPageIndex += 1;
                        asyncLoadData(mCurrentPageIndex);
                    } else {
                        mCurrentFilterPageIndex += 1;
                        getFilterData(mCurrentFilterPageIndex, mFilterConditions);
                    }
                }
            });
            if (!isLoadSuccess) {  //上一次网络请求失败时
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            } else if (!hasMoreData) {//当前数据已经全部显示后
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            } else if (isLoadFinish) {//autoLoadMore 更新Flag
                isLoadFinish = false;
                if (!mFilterConditions.isFilterLoadMore()) {
                    mCurrentPageIndex++;
                    asyncLoadData(mCurrentPageIndex);
                } else {
                    mCurrentFilterPageIndex++;
                    getFilterData(mCurrentFilterPageIndex, mFilterConditions);
                }
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);
            } else {//其他情况
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return (position == mShowData.size()) ? TYPE_LOADING : TYPE_DATA;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_DATA:
                    bindData(holder);
                    break;
                case TYPE_LOADING:
                    bindLoading(holder);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the footer, present even when the list is empty.
            return mShowData.size() + 1;
        }

        class RecyclerViewHolder extends RecyclerView.ViewHolder {
            public RecyclerViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Tap handler for a grid cell. It builds GoodsItemImageList entries from the item's images,
     * looks each one up in the database by network URL, and shows the dialog from the callback for
     * the last image in the loop.
     */
    private class OnRecyclerViewItemClickListener implements View.OnClickListener {
        private int position;

        OnRecyclerViewItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (mShowData != null && mShowData.size() != 0) {
                if (mClickable) {
                    mClickable = false;
                    List<JsonGoodsItem.ImageList> imageLists = null;
                    // Network data carries image list objects; database data has only the stored
                    // JSON text.
                    if (!mGetDataFromLocal) {
                        imageLists = mShowData.get(position).getImageLists();
                    } else {
                        if (mShowData.get(position).getImageJson() != null) {
                            String imageListJson = mShowData.get(position).getImageJson();
                            // Wraps the stored array so Gson can read it as MatchData, e.g.
                            // [{...}] becomes {"imageLIst":[{...}]}.
                            imageListJson = "{\"imageLIst\":" + imageListJson + "}";
                            JsonGoodsItem.MatchData o = GsonUtils.jsonStringToObject(imageListJson, JsonGoodsItem.MatchData.class);
                            imageLists = o.imageLIst;
                        }
                    }
                    mShowImageLists = new ArrayList<>();
                    int currentImageListCount = 0;//当前显示
                    // No images means no dialog, so taps are enabled again here.
                    if (imageLists == null || imageLists.isEmpty()) {
                        mClickable = true;
                    }
                    if (imageLists != null) {
                        final int totalImageListCount = imageLists.size();//总图片集合
                        // Kept so the like toggle can update this grid item's flag later.
                        mCurrentItem = mShowData.get(position);
                        for (JsonGoodsItem.ImageList image : imageLists) {
                            final GoodsItemImageList goodsItemImageList = new GoodsItemImageList();
                            goodsItemImageList.setItemId(mCurrentItem.getDefaultImgId());
                            goodsItemImageList.setCategoryId(mCategoryId);
                            goodsItemImageList.setImgId(image.dwItemId);
                            goodsItemImageList.setNetImgUrl(image.sImageUrl);
                            goodsItemImageList.setSkuId(image.dwSkuId);
                            goodsItemImageList.setPrice(mCurrentItem.getPrice());
                            goodsItemImageList.setDescribe(mCurrentItem.getDescribe());
                            goodsItemImageList.setEnjoyCount(mCurrentItem.getEnjoyCount());
                            goodsItemImageList.setbEnjoy(mCurrentItem.getbEnjoy());
                            currentImageListCount++;//每次对图片集合循环的时候就自增一次
                            HashMap<String, Object> req = new HashMap<>();
                            req.put("netItemImageListUrl", image.sImageUrl);//当前网络图片地址
                            req.put("netImageList", goodsItemImageList);
                            req.put("defaultItemId", mShowData.get(position).getDefaultImgId());
                            req.put("currentImageListCount", currentImageListCount);//当前图片位置索引
                            req.put("totalImageListCount", totalImageListCount);//图片集合总条数
                            // Loop counter for this image; the callback whose counter equals the
                            // total shows the dialog with whatever entries have arrived.
                            final int imgListCount = currentImageListCount;
                            GoodsMatchesDao.getInstance(GoodsItemActivity.this).getGoodsPoolItemImgListByNetImg(image.sImageUrl, new IDaoResultListener() {
                                @Override
                                public void onResult(int cmd, HashMap<String, Object> _req, HashMap<String, Object> _resp) {
                                    try {
                                        //先看本地数据库中是否含有该URL
                                        GoodsItemImageList localGoodsItemImageList = ConvertUtil.uncheckedCast(_resp.get("result"));
                                        GoodsItemImageList netGoodsItemImageList = goodsItemImageList;
                                        String defaultItemId = mShowData.get(position).getDefaultImgId();//固定的itemId
                                        // A stored entry gives its saved file path, which select
                                        // needs; a new entry is inserted without a path, and the
                                        // detail listener fills it in after download.
                                        if (localGoodsItemImageList != null) {
                                            //已经有了图片之后
                                            if (localGoodsItemImageList.getImgUrl() != null) {
                                                netGoodsItemImageList.setImgUrl(localGoodsItemImageList.getImgUrl());
                                            }
                                        } else {
                                            //如果没有则添加到数据库
                                            GoodsMatchesDao.getInstance(GoodsItemActivity.this).addGoodsPoolItemImageList(netGoodsItemImageList, new IDaoResultListener() {
                                                @Override
                                                public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                                }
                                            });
                                        }

                                        // The image whose id matches the item's default id goes
                                        // first, so it is the first page and feeds price and like
                                        // state.
                                        if (netGoodsItemImageList.getImgId().equals(defaultItemId)) {
                                            mShowImageLists.add(0,netGoodsItemImageList);//优先显示默认图片
                                        } else {
                                            mShowImageLists.add(netGoodsItemImageList);
                                        }
                                        if (imgListCount == totalImageListCount) {
                                            showSelectGoodsItemDialog();//图片集合全部显示再展示
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Like toggle for the dialog: mode 0 adds, mode 1 removes, and a success with return code 0
     * flips the mode, the grid item's flag and the icon. The click gate blocks a second request
     * until the current one answers, on success or failure.
     */
    private class AddFavoriteOnClickListener implements View.OnClickListener {

        private int mode = 0;    //0:代表当前方法为增加喜欢主线  1:代表当前方法为减少喜欢主线
        private boolean isClickable = true; //是否可以点击

        AddFavoriteOnClickListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(View v) {
            if (isClickable) {
                isClickable = false; //避免网络请求时候重复点击和点击过快
                // The liked picture is the image on the current pager page.
                GoodsItemImageList goodsItemImageList = mShowImageLists.get(mViewPager.getCurrentItem());
                switch (mode) {
                    case 0: //执行添加喜欢
                        PtagUtils.addPtag("7228.3.4", 1);
                        AddEnjoy.Req req = new AddEnjoy.Req();
                        req.lovpic = goodsItemImageList.getImgId();
                        HttpJson.post(GoodsItemActivity.this, "https://api.shop.example/mcoss/clomatch/AddEnjoy", req, "", new HttpListener<AddEnjoy.Req, AddEnjoy.Resp>() {
                            @Override
                            public void onFailure(String url, AddEnjoy.Req req, Exception e) {
                                isClickable = true;
                            }

                            @Override
                            public void onSuccess(String url, AddEnjoy.Req req, AddEnjoy.Resp resp) {
                                isClickable = true;
                                if (resp.retcode == 0) {
                                    mode = 1;
                                    // Stored on the grid item, so the next dialog for this item
                                    // starts in the new state.
                                    mCurrentItem.setbEnjoy(1);
                                    mLiked.setImageResource(R.drawable.selector_liked_button_white);
                                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(GoodsItemActivity.this.getApplicationContext());
                                    Intent intent = new Intent();
                                    // Local broadcast telling other screens the favorite list
                                    // changed.
                                    intent.setAction("com.jd.wxsq.app.ACTION_ADD_FAVORITE_LISTS");
                                    lbm.sendBroadcast(intent);
                                }
                            }
                        });
                        break;
                    case 1://执行取消喜欢
                        PtagUtils.addPtag("7228.3.5", 1);
                        DelEnjoy.Req delReq = new DelEnjoy.Req();
                        delReq.lovpic = goodsItemImageList.getImgId();
                        HttpJson.post(GoodsItemActivity.this, "https://api.shop.example/mcoss/clomatch/DelEnjoy", delReq, "", new HttpListener<DelEnjoy.Req, DelEnjoy.Resp>() {
                            @Override
                            public void onFailure(String url, DelEnjoy.Req req, Exception e) {
                                isClickable = true;
                            }

                            @Override
                            public void onSuccess(String url, DelEnjoy.Req req, DelEnjoy.Resp resp) {
                                isClickable = true;
                                if (resp.retcode == 0) {
                                    mode = 0;
                                    mCurrentItem.setbEnjoy(0);
                                    mLiked.setImageResource(R.drawable.selector_like_button_white);
                                    // Scans the static favorites list for this item's default id;
                                    // the last match is removed after the loop, since removing
                                    // during the for-each would throw
                                    // ConcurrentModificationException.
                                    List<GetEnjoy.MatchData> mFavoriteData = GoodsPoolFavoriteFragment.mFavoriteData;
                                    GetEnjoy.MatchData removeData = null;
                                    for (GetEnjoy.MatchData data : mFavoriteData) {
                                        if (data.defItemId.equals(mCurrentItem.getDefaultImgId())) {//移除当前被设置的单品
                                            removeData = data;
                                        }
                                    }
                                    if (removeData != null) {
                                        mFavoriteData.remove(removeData);
                                    }
                                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(GoodsItemActivity.this.getApplicationContext());
                                    Intent removeIntent = new Intent();
                                    removeIntent.setAction("com.jd.wxsq.app.ACTION_REMOVE_FAVORITE_LISTS");
                                    lbm.sendBroadcast(removeIntent);
                                }
                            }
                        });
                        break;
                }
            }
        }
    }

    /*更新当前viewpager状态监听器*/
    private class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            SpannableStringBuilder mSpannableString = new SpannableStringBuilder((position + 1) + "/" + mViewPager.getAdapter().getCount());
            mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redE11644)), 0, String.valueOf(position + 1).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mLinkedTextWithViewPager.setText(mSpannableString);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /*过滤网络请求结果监听器*/
    private class GetClothesFilterListener extends HttpListener<GetClothesFilter.Req, JsonGoodsItem> {

        @Override
        public void onFailure(String url, GetClothesFilter.Req req, Exception e) {
            if (mCurrentFilterPageIndex == 1) {
                mNoInternetView.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.INVISIBLE);
            } else {
                mCurrentFilterPageIndex--;
                mNoInternetView.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                isLoadSuccess = false;
                if (mAdapter != null) {
                    mAdapter.notifyItemChanged(mShowData.size());
                }
            }
        }

        @Override
        public void onSuccess(String url, GetClothesFilter.Req req, JsonGoodsItem resp) {
            Message msg = Message.obtain();
            msg.what = MSG_GET_FILTER_GOODS_ITEMS;
            msg.obj = resp;
            mHandler.sendMessage(msg);
            dismissLoading();
            isLoadSuccess = true;
            mGetDataFromLocal = false;
            mNoFilterView.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.GONE);
        }
    }

    /*普通网络请求结果监听器*/
    private class GetClothesMatchListener extends HttpListener<GetClothesMatch.Req, JsonGoodsItem> {

        /**
         * Plain request failure: the index drops by one in every case, from 1 to 0 on the first
         * page; the no-internet retry sets it back to 1 before asking again.
         */
        @Override
        public void onFailure(String url, GetClothesMatch.Req req, Exception e) {
            dismissLoading();
            if (mCurrentPageIndex == 1) {
                mNoInternetView.setVisibility(View.VISIBLE);
            } else {
                mNoInternetView.setVisibility(View.GONE);
            }
            isLoadSuccess = false;
            if (mAdapter != null) {
                mAdapter.notifyItemChanged(mShowData.size());
            }
            mCurrentPageIndex -= 1;
        }

        @Override
        public void onSuccess(String url, GetClothesMatch.Req req, JsonGoodsItem resp) {
            mNoInternetView.setVisibility(View.INVISIBLE);
            Message msg = Message.obtain();
            msg.what = MSG_GET_ALL_GOODS_ITEMS;
            msg.obj = resp;
            mHandler.sendMessage(msg);
            dismissLoading();
            mGetDataFromLocal = false;
            isLoadSuccess = true;
        }
    }
}
