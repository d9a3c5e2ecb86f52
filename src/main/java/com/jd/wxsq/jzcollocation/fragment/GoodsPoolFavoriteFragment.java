/*
 * Shows the logged-in user's favorite matches as a three-column grid fed from a paged remote list,
 * and opens a dialog for a tapped entry that pages through its images, lets the user pick one and
 * toggles its favorite state. The list lives in a static field, so it outlasts the fragment;
 * initData reuses it and restores the scroll position, pixel offset and page index that onDestroy
 * saved. Network responses pass from GetEnjoyListener through InnerHandler into handleMessage,
 * which adds or merges the items and refreshes the adapter on the handler's thread. Adding a
 * favorite sends a local broadcast that this fragment itself receives to reload from page one.
 * Removing one drops the entry from the grid and fetches a single replacement item, so the loaded
 * pages stay full.
 */
package com.jd.wxsq.jzcollocation.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.frameworks.ui.CornerMark;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.http.AddEnjoy;
import com.jd.wxsq.jzcircle.http.DelEnjoy;
import com.jd.wxsq.jzcircle.http.GetEnjoy;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.activity.GoodsItemActivity;
import com.jd.wxsq.jzcollocation.utils.FileUtils;
import com.jd.wxsq.jzcollocation.view.LinkedPointerWithViewPager;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsItemImageList;
import com.jd.wxsq.jzdal.bean.GoodsMatchImageBean;
import com.jd.wxsq.jzdal.bean.GoodsPoolItemBean;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.NetworkUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户收藏Fragment
 */
public class GoodsPoolFavoriteFragment extends JzBaseFragment implements View.OnClickListener {
    /**
     * 收藏列表的数据集合
     */
    public static List<GetEnjoy.MatchData> mFavoriteData = new ArrayList<GetEnjoy.MatchData>();

    // 添加或删除收藏时的广播接收器
    private ModifyFavoriteLists mBroadCastReceiver;
    // 本地广播管理类
    private LocalBroadcastManager mBroadcastManager;

    /**
     * Grid of favorite cells plus an optional load-more footer; found in initView, so every method
     * that touches it must run after initView.
     */
    private RecyclerView mRecyclerView;

    /**
     * Corner mark inside the dialog, shown only when the tapped favorite entry has a non-empty
     * jBiao.
     */
    private CornerMark mCm;

    // 收藏列表handler
    private Handler mHandler = new InnerHandler(this);

    // 总个数
    private int mCurrentTotalCount;
    // 当前页码
    private int mCurrentPageIndex = 1;
    // 每一页的个数
    private int mPageSize = 36;

    // 是否加载成功
    private boolean isLoadSuccess = true;

    // gridLayout布局
    private GridLayoutManager mGridLayoutManager;

    // 控件添加到收藏
    private View addFavoriteView;
    // 收藏滚动关联标签 显示当前viewPager位置
    private LinkedPointerWithViewPager mLinkedPointerWithViewPager;
    // 收藏滚动关联标签 显示当前viewPager位置
    private TextView mLinkedTextWithViewPager;

    // FavoriteView ViewPager
    private ViewPager mViewPager;

    // viewpager的数据集合
    private List<GoodsItemImageList> mShowImageLists;

    // 对话框当前选中的商品名称
    private TextView mCurrentSelectGoodsDescribe;
    // 对话框当前选中的商品价格
    private TextView mCurrentSelectGoodsPrice;
    // 添加收藏和取消收藏的图片
    private ImageView mLiked;
    // 当前点击的Item
    private GetEnjoy.MatchData mCurrentItem;

    // 对话框关闭前防止重复点击条目
    private boolean mClickable = true;

    // 窗口的宽度（PX）
    private int mWindowWidthPX;

    // 列表没有数据时的页面
    private View noFavoriteView;

    // 没有网络
    private View noInternetView;

    // 选择商品的dialog
    private Dialog mSelectSkuDialog;

    /**
     * Stays null until the first list response arrives or initData reuses the cached list, which
     * is why the failure paths check it before notifying.
     */
    private MyAdapter mAdapter;

    /**
     * Monitor held while a newly saved local file path is written back to an image entry from the
     * file-save callback.
     */
    private Object lock = new Object();

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The receiver is registered here and unregistered in onDestroy, so add and remove broadcasts
     * reach this fragment for its whole life between the two.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBroadCastReceiver = new ModifyFavoriteLists();
        mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jd.wxsq.app.ACTION_ADD_FAVORITE_LISTS");
        intentFilter.addAction("com.jd.wxsq.app.ACTION_REMOVE_FAVORITE_LISTS");
        // 注册本地广播监听器
        mBroadcastManager.registerReceiver(mBroadCastReceiver, intentFilter);
    }

    @Override
    public void initData() {
        // The loading indicator is dismissed directly in the offline and cached branches; on the
        // request branch the response listener dismisses it on success or failure.
        showLoading("请稍等");
        // 获得宽度
        mWindowWidthPX = ConvertUtil.getWindowWidthPX(getActivity());
        // 判断是否有网络
        boolean isNetWork = NetworkUtil.isNetworkAvailable(mActivityContext);
        // Offline, the static cache is emptied too, so the next visit online starts again from the
        // first page.
        if (!isNetWork) {
            noInternetView.setVisibility(View.VISIBLE);
            mFavoriteData.clear();
            dismissLoading();
        } else {
            noInternetView.setVisibility(View.GONE);
            // 加载本地缓存列表数据
            if (mFavoriteData == null || mFavoriteData.size() == 0) {
                // 从服务器获得列表 首次请求第一页数据
                getFavoriteListFromServer(mCurrentPageIndex, mPageSize, 0);
            } else {
                mAdapter = new MyAdapter();
                mRecyclerView.setAdapter(mAdapter);
                // 获得本地存储的滚动位置
                int currentScrollPosition = SharedPreferenceUtils.getInt(getActivity(), "CURRENT_FAVORITE_SCROLL_POSITION", 0);
                // 直接滚动到相应的位置
                mRecyclerView.scrollToPosition(currentScrollPosition);
                // 获得view头部向上移动的偏移量
                final int offsetY = SharedPreferenceUtils.getInt(getActivity(), "CURRENT_FAVORITE_VIEW_OFFSETY", 0);
                // 等到列表数据加载完成后 可以手动下移
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollBy(0, -offsetY);
                    }
                });

                // The saved page index is restored so that scrolling to the end next asks for the
                // page after the cached ones rather than page 2.
                mCurrentPageIndex = SharedPreferenceUtils.getInt(getActivity(), "LAST_FAVORITE_ITEM_POSITION", 1);
                dismissLoading();
            }
        }
    }

    /**
     * 服务器请求获得收藏列表
     *
     * @param index 页码
     */
    private void getFavoriteListFromServer(int index, int pageSize, final int mode) {
        // index is a page number and pageSize the items per page; mode travels with the listener
        // to handleMessage, where 0 adds the result and 1 appends it as a merge. Any exception
        // while building or posting the request is only printed, and then no request goes out.
        try {
            // 获得登录用户的Wid
            UserInfoBean user = UserDao.getLoginUser();
            com.jd.wxsq.jzcircle.http.GetEnjoy.Req req = new com.jd.wxsq.jzcircle.http.GetEnjoy.Req();
            req.pi = index;
            req.pc = pageSize;
            req.tpl = 1;
            // The watched user is the logged-in user, so the list always holds the current login's
            // favorites.
            req.watchuin = user.getWid();

            // The listener carries mode and page size so the response handler knows how to fold
            // the result into mFavoriteData.
            HttpJson.post(mActivityContext, "http://api.example/mcoss/clomatch/GetEnjoy", req, "", new GetEnjoyListener(mode, pageSize));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_goods_favorite, null);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.sbp_scroll_view_item);
        // 无收藏列表
        noFavoriteView = rootView.findViewById(R.id.no_favorite_view);
        // 没有网络的界面
        noInternetView = rootView.findViewById(R.id.no_internet_view);
        noInternetView.setOnClickListener(this);

        // Three columns per row; the span lookup below widens only the footer.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // 设置span的大小
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer sits at position mFavoriteData.size() and spans all three columns,
                // e.g. with 36 items positions 0 to 35 are single cells and position 36 fills a
                // whole row.
                return (position == mFavoriteData.size()) ? 3 : 1;
            }
        });
        // The scroll listener added next drives paging: once the bottom of the last position meets
        // the bottom of the list, the next page is requested.
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // 设置滚动监听器
        mRecyclerView.addOnScrollListener(new FavoriteViewScrollListener());

        // 初始化选择商品的对话框
        initialSelectSkuDialog();
        return rootView;
    }

    /**
     * 初始化选择sku的对话框
     */
    public void initialSelectSkuDialog() {
        // Built once and reused for every tapped entry; showSelectGoodsItemDialog only refills its
        // views and sets a new pager adapter each time.
        mSelectSkuDialog = new Dialog(getActivity(), R.style.goods_matches_picked_dialog);
        mSelectSkuDialog.setContentView(R.layout.dialog_select_goods_item);
        // 选中该商品的控件
        View selectImgLayout = mSelectSkuDialog.findViewById(R.id.select_item);
        // 关闭对话框按钮
        View closeView = mSelectSkuDialog.findViewById(R.id.close_dialog);
        // cm
        mCm = (CornerMark) mSelectSkuDialog.findViewById(R.id.goods_sku_cm);
        // 添加收藏控件
        addFavoriteView = mSelectSkuDialog.findViewById(R.id.add_favorites);
        // 收藏Fragment显示的viewPager当前的位置小圆点
        mLinkedPointerWithViewPager = (LinkedPointerWithViewPager) mSelectSkuDialog.findViewById(R.id.viewpager_pointer);
        // 使用文字的形式来展示当前图片的位置
        mLinkedTextWithViewPager = (TextView) mSelectSkuDialog.findViewById(R.id.viewpager_pointer_text);
        // 设置监听器
        selectImgLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // 商品价格
        mCurrentSelectGoodsPrice = (TextView) mSelectSkuDialog.findViewById(R.id.goods_price);
        // 当前商品的描述
        mCurrentSelectGoodsDescribe = (TextView) mSelectSkuDialog.findViewById(R.id.goods_detail_description);
        // 添加收藏和取消收藏的切换照片
        mLiked = (ImageView) mSelectSkuDialog.findViewById(R.id.iv_like);
        // 显示当前sku的多张照片
        mViewPager = (ViewPager) mSelectSkuDialog.findViewById(R.id.goods_img_vp);
        // Removes the edge effect when swiping past the first or last image.
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 对话框消失的监听
        mSelectSkuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping the pages and re-enabling taps here pairs with the mClickable guard in
                // the item click listener, which stays false from a tap until the dialog closes.
                mViewPager.removeAllViews();
                mClickable = true;
            }
        });
    }

    /**
     * 显示选择商品的dialog
     */
    private void showSelectGoodsItemDialog(final int position) {
        // Does nothing while the dialog is already showing. Expects mShowImageLists to be complete
        // with the default image at index 0, which the item click guarantees before calling.
        if (mSelectSkuDialog != null && !mSelectSkuDialog.isShowing()) {
            // 显示对话框
            mSelectSkuDialog.show();
            // 当前展示的条目图片
            GoodsItemImageList goodsItemImageList = mShowImageLists.get(0);
            if (goodsItemImageList != null) {
                // 显示价格
                if (goodsItemImageList.getPrice() == 0) {
                    mCurrentSelectGoodsPrice.setText("暂无定价");
                } else {
                    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
                    mCurrentSelectGoodsPrice.setText(String.format(getResources().getString(R.string.goods_price), goodsItemImageList.getPrice()));
                }

                // 显示描述 如果没有则隐藏
                if (goodsItemImageList.getDescribe() == null || "".equals(goodsItemImageList.getDescribe())) {
                    mCurrentSelectGoodsDescribe.setVisibility(View.GONE);
                } else {
                    mCurrentSelectGoodsDescribe.setVisibility(View.VISIBLE);
                    mCurrentSelectGoodsDescribe.setText(goodsItemImageList.getDescribe());
                }

                // 添加收藏的图标
                if (goodsItemImageList.getbEnjoy() == 0) {
                    mLiked.setImageResource(R.drawable.selector_like_button_white);
                    addFavoriteView.setOnClickListener(new AddFavoriteOnClickListener(0, position));
                } else {
                    mLiked.setImageResource(R.drawable.selector_liked_button_white);
                    addFavoriteView.setOnClickListener(new AddFavoriteOnClickListener(1, position));
                }
            }

            // The corner mark comes from the favorite entry at the tapped position, not from the
            // image list.
            if (mFavoriteData.get(position) != null && mFavoriteData.get(position).jBiao != null
                    && !(mFavoriteData.get(position).jBiao.equals(""))) {
                mCm.setVisibility(View.VISIBLE);
                mCm.setText(mFavoriteData.get(position).jBiao);
            } else {
                mCm.setVisibility(View.GONE);
            }

            // 实例化 ViewPager 图片滚动的Adapter
            ImageListPagerAdapter mImageListPagerAdapter = new ImageListPagerAdapter();

            // A new adapter per opening makes the pager rebuild its pages from the freshly built
            // mShowImageLists.
            mViewPager.setAdapter(mImageListPagerAdapter);

            // 将描述属性距离顶部的设定距离调整
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCurrentSelectGoodsDescribe.getLayoutParams();

            // A single image needs no page indicator and the description moves to the top; with
            // two or more images it sits 20 dp lower to leave room for the indicator.
            if (mViewPager.getAdapter().getCount() <= 1) {
                // 隐藏分页条控件
                mLinkedPointerWithViewPager.setVisibility(View.GONE);
                // 条目描述 距离顶部的距离
                layoutParams.topMargin = 0;
                mCurrentSelectGoodsDescribe.setLayoutParams(layoutParams);
            } else {
                // 显示分页条控件
                mLinkedPointerWithViewPager.setVisibility(View.VISIBLE);

                // 条目描述 距离顶部的距离
                layoutParams.topMargin = ConvertUtil.dp2px(mActivityContext, 20);

                mCurrentSelectGoodsDescribe.setLayoutParams(layoutParams);
            }

            //判断当前viewPager下方的滚动位置是显示点 还是 当前所在页位置
            if (mViewPager.getAdapter().getCount() <= 10) {
                mLinkedTextWithViewPager.setVisibility(View.GONE);
                mLinkedPointerWithViewPager.setVisibility(mViewPager.getAdapter().getCount() <= 1 ? View.GONE : View.VISIBLE);
                // 联动关联viewPager
                mLinkedPointerWithViewPager.setViewPager(mViewPager);
            } else {
                mLinkedTextWithViewPager.setVisibility(View.VISIBLE);
                mLinkedPointerWithViewPager.setVisibility(View.GONE);

                // Listeners from an earlier opening are cleared first, so only the counter for the
                // current image set updates the text.
                mViewPager.clearOnPageChangeListeners();

                SpannableStringBuilder mSpannableString = new SpannableStringBuilder("1/" + mViewPager.getAdapter().getCount());

                // Only the current page number is colored; on opening that is the single character
                // of 1.
                mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redE11644)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                mLinkedTextWithViewPager.setText(mSpannableString);

                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        SpannableStringBuilder mSpannableString = new SpannableStringBuilder((position + 1) + "/" + mViewPager.getAdapter().getCount());
                        // The colored span covers all digits of the page number, e.g. selecting
                        // index 10 of 12 shows 11/12 with the first two characters colored.
                        mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redE11644)), 0, String.valueOf(position + 1).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        mLinkedTextWithViewPager.setText(mSpannableString);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Handles three clicks: picking the shown image, closing the dialog, and retrying from the
        // no-network view with the first page.
        int currentId = view.getId();
        // 选中当前Item
        if (currentId == R.id.select_item) {
            PtagUtils.addPtag("7149.3.20", 1);
            // The pick uses whichever image the pager currently shows, not necessarily the default
            // one at index 0.
            GoodsItemImageList goodsItemImageList = mShowImageLists.get(mViewPager.getCurrentItem());
            // A local path exists only once the image was found in the local table or was saved
            // after loading in the pager, so picking too early shows a waiting toast and keeps the
            // dialog open.
            if (goodsItemImageList.getImgUrl() != null && !"".equals(goodsItemImageList.getImgUrl())) {
                GoodsMatchImageBean m = new GoodsMatchImageBean();
                m.setImagePath(goodsItemImageList.getImgUrl());
                m.setSkuId(goodsItemImageList.getSkuId());
                m.setImageUrl(goodsItemImageList.getNetImgUrl());
                m.setCategoryId("0");
                // Posted as a sticky event, so a subscriber that registers after this point still
                // receives the last picked image.
                EventBus.getDefault().postSticky(m);
                mSelectSkuDialog.dismiss();
            } else {
                JzToast.makeText(mActivityContext, "请等待图片加载完成再添加", JzToast.DELAY_1000).show();
            }
        } else if (currentId == R.id.close_dialog) {
            // 关闭sku选择对话框
            if (mSelectSkuDialog != null && mSelectSkuDialog.isShowing()) {
                mSelectSkuDialog.dismiss();
            }
        } else if (currentId == R.id.no_internet_view) {
            // 重新加载数据
            getFavoriteListFromServer(1, mPageSize, 0);
        }
    }

    /**
     * 广播接收 添加或者删除商品 重新加载数据
     */
    private class ModifyFavoriteLists extends BroadcastReceiver {
        /**
         * Add broadcasts, including the one this fragment sends after its own AddEnjoy call, clear
         * the list and reload from page one; remove broadcasts refresh the list and fetch one item
         * to fill the gap, as the in-dialog removal does.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.jd.wxsq.app.ACTION_ADD_FAVORITE_LISTS")) {
                // Clearing before notifying keeps the adapter in step with the emptied list while
                // page one reloads; the page index is reset so paging restarts from there.
                mFavoriteData.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mCurrentPageIndex = 1;
                getFavoriteListFromServer(mCurrentPageIndex, mPageSize, 0);
            }
            if (action.equals("com.jd.wxsq.app.ACTION_REMOVE_FAVORITE_LISTS")) {
                mAdapter.notifyDataSetChanged();
                // With one item per page, page number mPageSize*mCurrentPageIndex names the item
                // just past the loaded pages, e.g. item 36 when one page of 36 is loaded.
                getFavoriteListFromServer(mPageSize * mCurrentPageIndex, 1, 1);
            }
        }
    }

    /**
     * One instance per dialog opening. mode says whether the next tap adds (0) or removes (1) the
     * favorite of mCurrentItem, and position is that entry's index in mFavoriteData, used to
     * update the grid after a removal.
     */
    private class AddFavoriteOnClickListener implements View.OnClickListener {
        /**
         * 添加收藏的方式
         */
        private int mode = 0;

        private int position;

        /**
         * Blocks repeated taps until the pending request answers, whether it succeeds or fails.
         */
        private boolean isClickable = true;

        AddFavoriteOnClickListener(int mode, int position) {
            this.mode = mode;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (isClickable) {
                isClickable = false;
                switch (mode) {
                    // 添加到收藏列表
                    case 0:
                        PtagUtils.addPtag("7228.3.4", 1);

                        AddEnjoy.Req req = new AddEnjoy.Req();

                        // The favorite is keyed by the entry's default item id, both here and when
                        // removing.
                        req.lovpic = mCurrentItem.defItemId;

                        HttpJson.post(mActivityContext, "http://api.example/mcoss/clomatch/AddEnjoy", req, "", new HttpListener<AddEnjoy.Req, AddEnjoy.Resp>() {
                            @Override
                            public void onFailure(String url, AddEnjoy.Req req, Exception e) {
                                isClickable = true;
                            }

                            @Override
                            public void onSuccess(String url, AddEnjoy.Req req, AddEnjoy.Resp resp) {
                                try {
                                    isClickable = true;
                                    // A non-zero retcode, or an exception while reading the
                                    // response, leaves the icon and state unchanged; isClickable
                                    // is restored first so the user can tap again.
                                    if (resp.retcode != 0) {
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // 改变添加收藏 图片的状态
                                mode = 1;
                                // Flipping mode makes the next tap on this same listener remove
                                // the favorite; the entry's own flag is updated to match.
                                mCurrentItem.bEnjoy = "1";
                                mLiked.setImageResource(R.drawable.selector_liked_button_white);
                                // 发送广播
                                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
                                Intent intent = new Intent();
                                intent.setAction("com.jd.wxsq.app.ACTION_ADD_FAVORITE_LISTS");
                                // This fragment's own receiver picks up the broadcast and reloads
                                // the whole list from page one, so the new favorite appears in the
                                // grid.
                                lbm.sendBroadcast(intent);
                            }
                        });
                        break;

                    // 取消收藏
                    case 1:
                        PtagUtils.addPtag("7228.3.5", 1);
                        final DelEnjoy.Req delReq = new DelEnjoy.Req();
                        delReq.lovpic = mCurrentItem.defItemId;

                        HttpJson.post(mActivityContext, "http://api.example/mcoss/clomatch/DelEnjoy", delReq, "", new HttpListener<DelEnjoy.Req, DelEnjoy.Resp>() {
                            @Override
                            public void onFailure(String url, DelEnjoy.Req req, Exception e) {
                                isClickable = true;
                            }

                            @Override
                            public void onSuccess(String url, DelEnjoy.Req req, DelEnjoy.Resp resp) {
                                isClickable = true;
                                // Only retcode 0 counts as removed; any other code just re-enables
                                // the button.
                                if (resp.retcode == 0) {
                                    mode = 0;
                                    mCurrentItem.bEnjoy = "0";
                                    if (mSelectSkuDialog != null && mSelectSkuDialog.isShowing()) {
                                        // The dialog is closed because its entry is about to leave
                                        // the grid.
                                        mSelectSkuDialog.dismiss();
                                    }

                                    //修改进入详情页时当前Item的收藏状态 弹出dialog时便于判断更改收藏图片的状态
                                    Map<String, ArrayList> mCacheDatas = GoodsItemActivity.mCacheDatas;
                                    // Entries cached by GoodsItemActivity whose default image id
                                    // matches are marked as not favored, so opening them there
                                    // later shows the right icon.
                                    if (mCacheDatas != null) {
                                        Set<String> keys = mCacheDatas.keySet();
                                        for (String key : keys) {
                                            List<GoodsPoolItemBean> cacheItem = mCacheDatas.get(key);
                                            for (GoodsPoolItemBean item : cacheItem) {
                                                if (item.getDefaultImgId().equals(mCurrentItem.defItemId)) {
                                                    item.setbEnjoy(0);
                                                }
                                            }
                                        }
                                    }
                                    // 改变添加收藏 图片的状态
                                    mLiked.setImageResource(R.drawable.selector_like_button_white);
                                    // Removal happens before the message is sent, so when
                                    // handleMessage runs the list is already one shorter and the
                                    // adapter notifications match it.
                                    mFavoriteData.remove(mCurrentItem);
                                    // 通知列表移除该条目
                                    Message msg = Message.obtain();
                                    // what 1 tells handleMessage to update the grid for a removal
                                    // at arg1 and then fetch one replacement item.
                                    msg.what = 1;
                                    msg.arg1 = position;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * viewpager的Adapter
     */
    private class ImageListPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mShowImageLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is a fresh ImageView added to the container and returned as its own key,
            // which isViewFromObject compares by identity and destroyItem removes.
            ImageView iv = new ImageView(getActivity());
            final GoodsItemImageList imageItem = mShowImageLists.get(position);

            String showUrl;

            if (mShowImageLists.get(position).getImgUrl() != null) {
                showUrl = "file://" + mShowImageLists.get(position).getImgUrl();
            } else {
                showUrl = mShowImageLists.get(position).getNetImgUrl();
            }

            ImageLoader.getInstance().displayImage(showUrl, iv, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo, new ImageLoader.DisplayListener() {
                @Override
                public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap loadedImage) {
                    try {
                        // When the image came from the network, the loaded bitmap is saved locally
                        // and its path stored on the entry, which is what makes the entry
                        // selectable in onClick.
                        if (imageItem.getImgUrl() == null) {
                            FileUtils.saveBitmapToLocal("item", loadedImage, new FileUtils.OnFileOperationResult() {
                                @Override
                                public void onSaveSuccess(String pathname) {
                                    try {
                                        // The path is written under the lock shared by all pages
                                        // of this fragment.
                                        synchronized (lock) {
                                            imageItem.setImgUrl(pathname);
                                            HashMap<String, Object> params = new HashMap<>();
                                            params.put("updateListImage", imageItem);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onJzLoadFailed(String imageUri, ImageView view) {

                }
            });

            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Bound per grid cell with the cell's position; a tap collects every image of that favorite
     * into mShowImageLists through local lookups and opens the dialog once all of them have
     * answered.
     */
    private class OnRecyclerViewItemClickListener implements View.OnClickListener {
        /**
         * 根据id 记录当前的位置
         */
        private int position;

        OnRecyclerViewItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // mClickable stays false until the dialog is dismissed, a lookup throws, or the entry
            // has no images, so taps during loading are ignored.
            if (mClickable) {
                mClickable = false;
                // 点击Item弹出一个对话框
                mShowImageLists = new ArrayList<GoodsItemImageList>();
                // 获得当前商品所对应的全部二级sku
                List<GetEnjoy.ImageList> imageLists = mFavoriteData.get(position).imageLIst;
                // 获得当前item
                mCurrentItem = mFavoriteData.get(position);
                // 全部二级sku的个数
                final int totalImageListCount = imageLists.size();
                // 表示当前对说图片集合的个数
                int currentImageListCount = 0;
                for (GetEnjoy.ImageList image : imageLists) {
                    // Favorite state, favorite count, description and price come from the favorite
                    // entry and are the same on every image; only item id, network URL and SKU id
                    // differ.
                    final GoodsItemImageList goodsItemImageList = new GoodsItemImageList();
                    // 收藏状态
                    goodsItemImageList.setbEnjoy(ConvertUtil.toInt(mCurrentItem.bEnjoy));
                    // 收藏个数
                    goodsItemImageList.setEnjoyCount(ConvertUtil.toInt(mCurrentItem.dwEnjoyNum));
                    // 描述
                    goodsItemImageList.setDescribe(mCurrentItem.sSkuDescribe);
                    // itemId
                    goodsItemImageList.setImgId(image.dwItemId);
                    // 网络图片url
                    goodsItemImageList.setNetImgUrl(image.sImageUrl);
                    // skuId
                    goodsItemImageList.setSkuId(image.dwSkuId);
                    // 个数自增
                    currentImageListCount += 1;
                    // This captures the 1-based order of this image in the loop. The callback that
                    // brings the list to the total opens the dialog; with 3 images, that is the
                    // third to arrive. With no images, no callback runs and taps are re-enabled.
                    final int imgListCount = currentImageListCount;
                    // 根据网络路径获得条目信息
                    GoodsMatchesDao.getInstance(mActivityContext).getGoodsPoolItemImgListByNetImg(goodsItemImageList.getNetImgUrl(), new IDaoResultListener() {
                        @Override
                        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                            // Any exception in this callback re-enables taps; the list then cannot
                            // reach the total, so the dialog does not open for this tap.
                            try {
                                // 获得本地的条目信息
                                GoodsItemImageList localGoodsItemImageList = ConvertUtil.uncheckedCast(resp.get("result"));
                                GoodsItemImageList netGoodsItemImageList = goodsItemImageList;
                                // 获得默认条目的id
                                String defaultItemId = ConvertUtil.uncheckedCast(resp.get("defaultItemId"));
                                // 如果本地数据库中保存有该条目信息 为空则保存到数据库中
                                if (localGoodsItemImageList != null) {
                                    // A locally stored path is copied so the pager loads the saved
                                    // file and the image can be picked at once; an image unknown
                                    // locally is stored, and the result of that insert is ignored.
                                    if (localGoodsItemImageList.getImgUrl() != null) {
                                        netGoodsItemImageList.setImgUrl(localGoodsItemImageList.getImgUrl());
                                    }
                                } else {
                                    GoodsMatchesDao.getInstance(mActivityContext).addGoodsPoolItemImageList(netGoodsItemImageList, new IDaoResultListener() {
                                        @Override
                                        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {

                                        }
                                    });
                                }

                                // 默认条目放在第一位
                                if (netGoodsItemImageList.getImgId().equals(defaultItemId)) {
                                    // Putting the default image at index 0 is what lets
                                    // showSelectGoodsItemDialog read shared fields from the first
                                    // entry and start on it. The dialog opens when the list
                                    // reaches the image count, e.g. on the third answer for three
                                    // images.
                                    mShowImageLists.add(0, netGoodsItemImageList);
                                } else {
                                    mShowImageLists.add(netGoodsItemImageList);
                                }

                                // 判断图片集合为不为空
                                if (mShowImageLists != null && mShowImageLists.size() == totalImageListCount) {
                                    // 显示商品的对话框
                                    showSelectGoodsItemDialog(OnRecyclerViewItemClickListener.this.position);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mClickable = true;
                            }
                        }
                    });

                    // 价格 数据有时会为 ""
                    if (mCurrentItem.dwPrice == null || "".equals(mCurrentItem.dwPrice) || ConvertUtil.toDouble(mCurrentItem.dwPrice) <= 0) {
                        // Empty or non-positive prices become 0, which the dialog shows as its
                        // placeholder text.
                        goodsItemImageList.setPrice(0);
                    } else {
                        goodsItemImageList.setPrice(ConvertUtil.toDouble(mCurrentItem.dwPrice));
                    }
                }
                if (totalImageListCount == 0) {
                    mClickable = true;
                }
            }
        }
    }

    /**
     * Plain holder; views are looked up by id on each bind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Positions 0 to size-1 are favorite cells; once the list holds at least mPageSize entries,
     * one more position holds the load-more footer.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        /**
         * 数据展示Item
         */
        private final int TYPE_DATA = 0;
        /**
         * 加载更多
         */
        private final int TYPE_LOADING = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                // default covers TYPE_DATA; the order of the cases in the switch has no effect.
                default:
                    // 创建布局 View 返回ViewHolder封装
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_pool_item, parent, false);
                    holder = new ViewHolder(view);
                    break;
                case TYPE_LOADING:
                    // 创建布局 View 返回ViewHolder封装
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
                    holder = new ViewHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position just past the data is the footer; it exists only when getItemCount
            // adds it.
            if (position == mFavoriteData.size()) {
                return TYPE_LOADING;
            }
            return TYPE_DATA;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_DATA:
                    bindData(holder, position);
                    break;
                case TYPE_LOADING:
                    bindLoading(holder);
                    break;
            }
        }

        /**
         * A new click listener captures the position at bind time, which is why a removal also
         * notifies a range change so shifted cells rebind with their new positions.
         */
        private void bindData(RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            // 获得图片路径
            String imgUrl = mFavoriteData.get(position).sSmallImage;
            ImageView goodsItemImg = (ImageView) itemView.findViewById(R.id.goods_item_img);
            // Each image is a square of one third of the window width with 10 dp padding on every
            // side.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWindowWidthPX / 3, mWindowWidthPX / 3);
            goodsItemImg.setPadding(ConvertUtil.dip2px(getActivity(), 10), ConvertUtil.dip2px(getActivity(), 10), ConvertUtil.dip2px(getActivity(), 10), ConvertUtil.dip2px(getActivity(), 10));
            goodsItemImg.setLayoutParams(layoutParams);

            OnRecyclerViewItemClickListener onRecyclerViewItemClickListener = new OnRecyclerViewItemClickListener(position);
            itemView.setOnClickListener(onRecyclerViewItemClickListener);
            // 显示图片
            ImageLoader.getInstance().displayImage(imgUrl, goodsItemImg, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
            // The corner mark is shown only for entries with a non-empty jBiao.
            if (mFavoriteData.get(position).jBiao != null && !(mFavoriteData.get(position).jBiao.equals(""))) {
                CornerMark cm = (CornerMark) itemView.findViewById(R.id.goods_item_cm);
                cm.setText(mFavoriteData.get(position).jBiao);
                cm.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows one of three footer states and wires the retry view to request the failed page
         * again.
         */
        private void bindLoading(RecyclerView.ViewHolder holder) {
            View view = holder.itemView;
            View loading = view.findViewById(R.id.item_load_more_loading);
            View nomore = view.findViewById(R.id.item_load_more_nomore);
            View neterr = view.findViewById(R.id.item_load_failed);
            neterr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying switches the footer back to loading, advances the page index that
                    // the failure had stepped back, and requests that page with mode 1 so the
                    // result is appended.
                    isLoadSuccess = true;
                    mAdapter.notifyItemChanged(mFavoriteData.size());
                    mCurrentPageIndex += 1;
                    getFavoriteListFromServer(mCurrentPageIndex, mPageSize, 1);
                }
            });
            // Three footer states: failed; loading while fewer entries than the server total are
            // held; otherwise no more. A total of 0 counts as no more.
            if (!isLoadSuccess) {
                // 网络异常
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            } else if (mFavoriteData.size() != mCurrentTotalCount && mCurrentTotalCount != 0) {
                // 加载中
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);
            } else {
                // 没有更多数据
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Below one full page there is no footer, e.g. 20 items give 20 positions; from
            // mPageSize on there is one extra, e.g. 36 items give 37.
            return mFavoriteData.size() < mPageSize ? mFavoriteData.size() : mFavoriteData.size() + 1;
        }
    }

    /**
     * Loads the next page when the last position is fully shown at the bottom of the list.
     */
    private class FavoriteViewScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 获得列表中最后一项
            View lastChildView = mGridLayoutManager.findViewByPosition(mGridLayoutManager.getItemCount() - 1);
            if (lastChildView != null) {
                // 获得脚布局的位置
                int[] lastViewLocation = new int[2];
                // The last view's bottom must equal the list's bottom exactly, which holds when
                // the list is scrolled to its end.
                lastChildView.getLocationOnScreen(lastViewLocation);
                int[] mLocation = new int[2];
                // 获得RecyclerView的位置
                mRecyclerView.getLocationOnScreen(mLocation);
                // 判断最后一项是否显示完全
                if (lastViewLocation[1] + lastChildView.getHeight() == mLocation[1] + mRecyclerView.getHeight()) {

                    // Requests continue while the held count differs from the server total; once
                    // they match, scrolling to the end requests nothing more.
                    if (mFavoriteData.size() != mCurrentTotalCount) {
                        mCurrentPageIndex += 1;
                        // 从服务器获得列表
                        getFavoriteListFromServer(mCurrentPageIndex, mPageSize, 0);
                    }
                }
            }
        }
    }

    /**
     * Carries the request's mode and page size to the main thread through the handler message.
     */
    private class GetEnjoyListener extends HttpListener<com.jd.wxsq.jzcircle.http.GetEnjoy.Req, com.jd.wxsq.jzcircle.http.GetEnjoy.Resp> {

        // 添加模式 0添加 1合并
        int mode;
        // 每一页请求数据的个数
        int pageSize;

        GetEnjoyListener(int mode, int pageSize) {
            this.mode = mode;
            this.pageSize = pageSize;
        }

        @Override
        public void onFailure(String url, com.jd.wxsq.jzcircle.http.GetEnjoy.Req getEnjoyReq, Exception e) {
            // A failed request switches the footer to its error state with a retry view.
            isLoadSuccess = false;
            if (mAdapter != null) {
                mAdapter.notifyItemChanged(mFavoriteData.size());
            }

            // This undoes the page increment made before a paging request, so a retry asks for the
            // same page again. The retry click increments it once more.
            if (pageSize != 1 && getEnjoyReq.pi > 1) {
                mCurrentPageIndex--;
            }
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, com.jd.wxsq.jzcircle.http.GetEnjoy.Req getEnjoyReq, com.jd.wxsq.jzcircle.http.GetEnjoy.Resp getEnjoyResp) {
            try {
                // The response object is handed over unchanged; handleMessage reads its total and
                // items on the handler's thread.
                noInternetView.setVisibility(View.GONE);

                Message msg = Message.obtain();
                msg.obj = getEnjoyResp;
                msg.what = 0;
                msg.arg1 = mode;
                msg.arg2 = pageSize;

                isLoadSuccess = true;
                mHandler.sendMessage(msg);

                dismissLoading();
            } catch (Exception e) {
                // Any exception while handing the response over is treated as a failed load.
                onFailure(url, getEnjoyReq, e);
            }
        }
    }


    /**
     * Holds the fragment weakly so queued messages do not keep it alive; a message that arrives
     * after the fragment is collected is dropped.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<Fragment> mFragment;

        InnerHandler(Fragment fragment) {
            mFragment = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            GoodsPoolFavoriteFragment mfragment = (GoodsPoolFavoriteFragment) mFragment.get();

            if (mfragment != null) {
                mfragment.handleMessage(msg);
            }

        }
    }

    /**
     * what 0 folds a list response in according to mode and page size; what 1 updates the grid
     * after a removal. Any exception is turned into a failed-load state.
     */
    private void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    // The server total read next drives both the footer state and whether
                    // scrolling requests more.
                    com.jd.wxsq.jzcircle.http.GetEnjoy.Resp getEnjoyResp = (com.jd.wxsq.jzcircle.http.GetEnjoy.Resp) msg.obj;
                    // 获得总个数
                    mCurrentTotalCount = ConvertUtil.toInt(getEnjoyResp.dwTotal);

                    // 当前的请求数据模式 0为加入新数据 1为合并数据
                    int mode = msg.arg1;
                    // 每页请求的个数 为1时表示补充单条数据
                    int pageSize = msg.arg2;
                    // 加入数据集合
                    if (mode == 0) {
                        // In mode 0 a single-item result is put at the front; any other result is
                        // appended after the loaded pages.
                        if (pageSize == 1) {
                            mFavoriteData.addAll(0, getEnjoyResp.matchdata);
                        } else {
                            mFavoriteData.addAll(getEnjoyResp.matchdata);
                        }

                        // The first response creates and sets the adapter; later ones refresh it
                        // as a whole.
                        if (mAdapter == null) {
                            mAdapter = new MyAdapter();
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    // Mode 1 appends; an empty result only rebinds the footer position.
                    if (mode == 1) {
                        //判断当前请求是否没有返回数据
                        if (getEnjoyResp.matchdata.size() == 0) {
                            mAdapter.notifyItemChanged(mFavoriteData.size());
                        } else {
                            mFavoriteData.addAll(getEnjoyResp.matchdata);
                            // Only the last position is announced as inserted, which matches the
                            // single replacement item fetched after a removal.
                            mAdapter.notifyItemInserted(mFavoriteData.size() - 1);
                        }
                    }
                    // 如果列表大小为0 显示一个组件
                    if (mFavoriteData.size() == 0) {
                        noFavoriteView.setVisibility(View.VISIBLE);
                    } else {
                        noFavoriteView.setVisibility(View.GONE);
                    }
                    break;
                // 修改图片的数据
                case 1:
                    // The entry was already removed from mFavoriteData before this message was
                    // sent.
                    int position = msg.arg1;

                    // 刷新移除条目后的列表
                    mAdapter.notifyItemRemoved(position);
                    // With a full page of 36 entries, removing one leaves 35 and getItemCount
                    // drops from 37 to 35, so the footer position disappears too and is announced
                    // as removed.
                    if (mFavoriteData.size() == mPageSize - 1) {
                        mAdapter.notifyItemRemoved(mFavoriteData.size());
                    }
                    // Rebinds every shifted cell plus the footer slot, e.g. removing position 5
                    // with 40 entries left covers 36 positions, 5 through 40.
                    mAdapter.notifyItemRangeChanged(position, mFavoriteData.size() - position + 1);
                    // 获得一条数据
                    getFavoriteListFromServer(mPageSize * mCurrentPageIndex, 1, 1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

            // A failure on page one is shown as no network with an emptied list; on later pages
            // the loaded items stay and only the footer shows the error.
            if (mCurrentPageIndex == 1) {
                noInternetView.setVisibility(View.VISIBLE);
                mFavoriteData.clear();
                dismissLoading();
            } else {
                noInternetView.setVisibility(View.GONE);
            }
            isLoadSuccess = false;
            if (mAdapter != null) {
                mAdapter.notifyItemChanged(mFavoriteData.size());
            }
        }
    }

    /**
     * Saves the page index, first visible position and its top offset for initData to restore,
     * since the static list survives this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        if (mBroadcastManager != null && mBroadCastReceiver != null) {
            mBroadcastManager.unregisterReceiver(mBroadCastReceiver);
        }
        // 保存滚动的位置
        SharedPreferenceUtils.putInt(getActivity(), "LAST_FAVORITE_ITEM_POSITION", mCurrentPageIndex);
        if (mRecyclerView != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                // 获得顶部有多少个Item已经划出屏幕
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                SharedPreferenceUtils.putInt(getActivity(), "CURRENT_FAVORITE_SCROLL_POSITION", firstVisibleItemPosition);
                View firstVisibleView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                if (firstVisibleView != null) {
                    // 获得看不见的高度
                    int offsetY = firstVisibleView.getTop();
                    // The top of the first visible view is zero or negative when it is partly
                    // scrolled off; initData scrolls by its negation to restore it.
                    SharedPreferenceUtils.putInt(getActivity(), "CURRENT_FAVORITE_VIEW_OFFSETY", offsetY);
                }
            }
        }
    }
}
