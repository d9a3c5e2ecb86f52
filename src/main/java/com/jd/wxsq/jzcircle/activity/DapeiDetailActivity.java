/*
 * Shows one collocation in a RecyclerView of three rows: the feed card, a grid of its SKUs, and a
 * total-price row. From this screen the user can collect the collocation, share it, and open a buy
 * popup. Data arrives in a chain. A passed-in or fetched dapei/daren pair goes through initDapei
 * into mFeed, getSkuList then loads item details into skuItemList, and getStock loads stock
 * states, builds skuViews and the totals, and refreshes rows 1 and 2. The fields skuItemList,
 * skuViews, totalPrice, hasStockSkuCount and isloading carry these results between the callbacks
 * and the adapter, while RefreshLoading polls isloading to animate the buy button. The first SKU
 * holds the delivery area, which an AddressBean event can change.
 */
package com.jd.wxsq.jzcircle.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.AddressBean;
import com.jd.wxsq.commonbusiness.AddressSelector;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.RecyclerViewClickListener;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.ProInfoBean;
import com.jd.wxsq.jzitem.bean.SkuItemBean;
import com.jd.wxsq.jzcircle.http.FavoriteSc;
import com.jd.wxsq.jzcircle.http.GetDapeiView;
import com.jd.wxsq.jzcircle.http.ItemView;
import com.jd.wxsq.jzcircle.http.QueryStockStateListByArea;
import com.jd.wxsq.jzcircle.utils.StaticClassUtil;
import com.jd.wxsq.jzcircle.view.DarenView;
import com.jd.wxsq.jzcircle.view.NormalFeedView;
import com.jd.wxsq.jzcircle.view.SkuPopupWindow;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.dao.ItemAddDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.ScreenUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DapeiDetailActivity extends JzBaseActivity implements RecyclerViewClickListener {
    private static final String TAG = DapeiDetailActivity.class.getSimpleName();

    /**
     * Marks an id that was not supplied. getSkuList compares mCollocationId against it and skips
     * the item request when they match.
     */
    private static final int DEFAULT_VALUE = -1;

    private LocalBroadcastManager mBroadcastManager;
    private RecyclerView mRecyclerView;
    private CommentAdapter mAdapter;

    /**
     * Read from extras or saved state and saved back in onSaveInstanceState, but not read anywhere
     * else in this class.
     */
    private long mCommentId;
    private long mCollocationId;
    /**
     * Defaults to the logged-in user's id when the bundle has no "userId" entry.
     */
    private long mFeedOwnerId;
    /**
     * When non-null, the more button opens the share menu built from this bean instead of the feed
     * view's own share handler, and the publish action can start.
     */
    private GoodsMatchBean shareGoodsMatchBean;

    private View mMoreBtn;
    /**
     * Set by the first bind of row 0. initDapei checks it to decide whether that row must be
     * rebound.
     */
    private NormalFeedView mFeedView;
    /**
     * Built by initDapei. It is read by row 0's binding and by finish, which returns its topic id
     * to the caller.
     */
    private Feed mFeed;

    private LinearLayout mCollectLayout;

    /**
     * The first scale-in animation. When it ends, ScalInAnimation1 starts mScalInAnimation2 on
     * mRoot, so the two play in sequence whenever a popup opens.
     */
    private Animation mScalInAnimation1;
    private Animation mScalInAnimation2;
    /**
     * Played on mRoot by OnPopupDismissListener when the SKU popup or the address selector closes.
     */
    private Animation mScalOutAnimation;

    private RelativeLayout mRoot;
    private LayoutInflater mLayoutInflater;

    private ShowCityPopWindowReceiver showCityPopWindowReceiver;
    /**
     * One entry per item kept from the item-view response. Entry 0 also carries the delivery area
     * ids and names that getStock, the address receiver and getAddress read.
     */
    ArrayList<ProInfoBean> skuItemList = new ArrayList<ProInfoBean>();

    /**
     * Only cleared, in the stock callback. No code in this class adds to it.
     */
    ArrayList<HashMap<String, Object>> skuItem = new ArrayList<HashMap<String, Object>>();

    public GridLayout mSkuGridView;

    private boolean isloading = true;
    /**
     * Built by the stock callback, with one inflated cell per entry of skuItemList in the same
     * order. It stays null until stock arrives, and row 1 binds collapsed while it is null.
     */
    public View[] skuViews;
    public TextView mBuyButton;

    /**
     * Not read by any code in this class.
     */
    private int mIndex = 5;
    /**
     * Counts the items whose ware status is "1", with their prices summed in totalPrice. Both are
     * reset and recomputed on each stock response and drive the total row and the final buy-button
     * text.
     */
    int hasStockSkuCount = 0;
    Double totalPrice = 0.0;
    private RefreshLoading mRefreshLoading = new RefreshLoading();
    /**
     * Bound to the main looper, so RefreshLoading's reposts run on the UI thread. onDestroy
     * removes pending runs.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Written into the saved state but never assigned here, so restoring reads no collocation from
     * it.
     */
    private String mDapeiJson;

    /**
     * initView must run before initData. initData can call initDapei synchronously, which changes
     * the collect views and notifies the adapter that initView created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dapei_detail_no_comment);
        initView();

        // A saved state never holds a "dapei" parcelable, because onSaveInstanceState does not
        // write one. After recreation, initData therefore always fetches the collocation again.
        if (savedInstanceState != null) {
            initData(savedInstanceState);
        } else {
            initData(getIntent().getExtras());
        }

        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        showCityPopWindowReceiver = new ShowCityPopWindowReceiver();
        // The receiver listens for the show-city action and opens the address selector. onDestroy
        // unregisters it.
        mBroadcastManager.registerReceiver(showCityPopWindowReceiver, new IntentFilter("com.jd.wxsq.app.ACTION_SHOW_CITY"));
        // The isRegistered check keeps a second register call from happening if this instance is
        // already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        View backBtn = findViewById(R.id.id_back_btn);
        // The back button records a tag before the normal back handling.
        backBtn.setOnClickListener(new OnBackBtnClickListener());
        mMoreBtn = findViewById(R.id.id_more_btn);


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.id_comment_recycler);
        // The layout manager is a field initialised with this activity when the instance is built,
        // so it exists before this method uses it.
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new CommentAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mCollectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        mRoot = (RelativeLayout) findViewById(R.id.rl_root);

        mScalInAnimation1 = AnimationUtils.loadAnimation(this, R.anim.root_in);
        mScalInAnimation2 = AnimationUtils.loadAnimation(this, R.anim.root_in2);
        mScalOutAnimation = AnimationUtils.loadAnimation(this, R.anim.root_out);
        mScalInAnimation1.setAnimationListener(new ScalInAnimation1());
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBuyButton = (TextView) findViewById(R.id.tv_buy);
        // Starts the polling loop straight away. While isloading is true, the buy button shows an
        // animated loading text that changes every 500 ms.
        mRefreshLoading.run();

    }

    /**
     * Restores ids and the share bean from the bundle. It then shows the collocation right away
     * when a dapei parcelable is present, and otherwise fetches it.
     */
    private void initData(Bundle bundle) {
        mCommentId = bundle.getLong("commentId", DEFAULT_VALUE);
        mCollocationId = bundle.getLong("collocationId", DEFAULT_VALUE);
        shareGoodsMatchBean = bundle.getParcelable("shareGoodsMatchBean");
        mFeedOwnerId = bundle.getLong("userId", UserDao.getLoginWid());
        GetDapeiView.Dapei dapei = bundle.getParcelable("dapei");
        GetDapeiView.Daren daren = bundle.getParcelable("daren");

        // Any exception from initDapei with the passed objects, such as a null daren, falls back
        // to fetching the collocation from the server.
        if (dapei != null) {
            try {
                initDapei(dapei, daren);
            } catch (Exception e) {
                showLoading("搭配正在加载中....", true);
                getDapei();
            }
        } else {
            showLoading("搭配正在加载中....", true);
            getDapei();
        }
    }

    /**
     * Returns null when building or showing the dialog throws, so callers must check before using
     * the result.
     */
    private AlertDialog createDialog(String message) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(this, R.style.JzAlertDialogWhite).create();
            // show() runs before setContentView, so the custom layout replaces the content the
            // dialog installs when it first shows. findViewById then finds the message view in
            // that layout.
            dialog.show();
            dialog.setContentView(R.layout.layout_dialog);
            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
            messageView.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }
    /**
     * Closing the dialog also closes the activity.
     */
    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    };
    /**
     * Shows a deleted-collocation message that closes itself after 2000 ms. Its dismissal then
     * ends the activity through mDismissListener.
     */
    private void showFeedDelMessage() {
        String message = "该搭配信息已被删除!";
        AlertDialog dialog = createDialog(message);
        if (dialog != null) {
            dialog.setOnDismissListener(mDismissListener);
            autoDismiss(dialog, 2000);
        }
    }


    /**
     * 自动关闭
     */
    public void autoDismiss(AlertDialog dialog, long time) {
        // A new handler is made on each call, and the dialog is dismissed by a runnable posted
        // after the given delay in milliseconds.
        StaticClassUtil.MyHandler handler = new StaticClassUtil.MyHandler();
        handler.postDelayed(new StaticClassUtil.AutoDismissRunable(dialog), time);
    }

    @Override
    public void recyclerViewItemClicked(View v, int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Because the subscription is sticky, a login event posted before this activity registered is
     * still delivered on registration. Each delivery rebinds all three rows on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        try {
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBroadcastManager.unregisterReceiver(showCityPopWindowReceiver);
        // Stops the RefreshLoading loop. Without this line, the loop would keep reposting itself
        // for as long as isloading stayed true.
        mHandler.removeCallbacks(mRefreshLoading);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void finish() {
        // Returns the topic id as an OK result only when a feed was built. Otherwise the result is
        // left unset.
        if (mFeed != null) {
            Intent intent = new Intent();
            intent.putExtra("topicId", mFeed.getTopicId());
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones initData reads, so a restored instance gets the same ids,
        // share bean and owner.
        outState.putLong("commentId", mCommentId);
        outState.putLong("collocationId", mCollocationId);
        outState.putParcelable("shareGoodsMatchBean", shareGoodsMatchBean);
        outState.putLong("userId", mFeedOwnerId);
        outState.putString("json", mDapeiJson);
        super.onSaveInstanceState(outState);
    }

    public void refresh(View view) {
        // Rebinds the last row, the total-price row, since getItemCount is fixed at 3.
        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
    }

    private class OnBackBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PtagUtils.addPtag("7186.1.1");
            onBackPressed();
        }
    }

    /**
     * Asks RecyclerView to lay out 1600 extra pixels beyond the visible area. Rows below the
     * screen are then bound before they scroll in.
     */
    private RecyclerView.LayoutManager mLinearLayoutManager = new LinearLayoutManager(this) {
        @Override
        protected int getExtraLayoutSpace(RecyclerView.State state) {
            return 1600;
        }
    };

    /**
     * Each view type equals its row position, so position 0 is the collocation card, 1 the SKU
     * grid and 2 the total price. The constants are also used as positions in notifyItemChanged
     * calls.
     */
    private class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
        private static final int TYPE_COLLOCATION = 0;
        private static final int TYPE_SKU_LIST = 1;
        private static final int TYPE_TOTAL_PRICE = 2;
        private Context mContext;

        public CommentAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getItemViewType(int position) {
            // Position is returned as the type, so each of the three rows gets its own holder and
            // is never recycled into another row's layout.
            return position;
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CommentViewHolder holder = null;
            switch (viewType) {

                case TYPE_COLLOCATION:
                    View feedView = View.inflate(mContext, R.layout.item_feeds, null);

                    holder = new CommentViewHolder(feedView, viewType, DapeiDetailActivity.this);

                    break;
                case TYPE_SKU_LIST:
                    View skuListView = View.inflate(mContext, R.layout.layout_comment_sku, null);
                    // Full-width, wrap-content params are set because the view was inflated with
                    // no parent and would otherwise carry no layout params.
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    skuListView.setLayoutParams(layoutParams);
                    holder = new CommentViewHolder(skuListView, viewType, DapeiDetailActivity.this);
                    break;
                case TYPE_TOTAL_PRICE:
                    View totalPriceView = View.inflate(mContext, R.layout.item_comment_totalprice, null);
                    ViewGroup.LayoutParams priceGroup = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    totalPriceView.setLayoutParams(priceGroup);
                    holder = new CommentViewHolder(totalPriceView, viewType, DapeiDetailActivity.this);
                    break;

                // Reached only for a type above 2. Since types equal positions and the count is 3,
                // none of the shown rows uses it.
                default:
                    View itemView = View.inflate(mContext, R.layout.item_load_more, null);
                    holder = new CommentViewHolder(itemView, viewType, DapeiDetailActivity.this);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            switch (holder.mViewType) {
                case TYPE_COLLOCATION:
                    View view = holder.itemView;
                    NormalFeedView feedView = (NormalFeedView) view.findViewById(R.id.feed_view);
                    feedView.setFrom(TAG);
                    feedView.setIsShowSocialTools(false);
                    // The two-argument setFeed is used only when the feed belongs to the logged-in
                    // user. mFeed may still be null here if the collocation has not arrived yet.
                    if (mFeed != null && mFeed.getUserId() == UserDao.getLoginWid()) {
                        feedView.setFeed(mFeed, true);
                    } else {
                        feedView.setFeed(mFeed);
                    }
                    feedView.setIsClearMaxLinesSetting(true);
                    feedView.getDarenView().setItemClickListener(mDarenViewItemListener);
                    feedView.setCollocationClickListener(null);

                    // Keeps the bound feed view so initDapei knows row 0 exists and can be
                    // refreshed.
                    mFeedView = feedView;
                    //整体搭配分享
                    if (shareGoodsMatchBean == null) {
                        mMoreBtn.setOnClickListener(mFeedView.getOnShareClickListener());
                    } else {
                        mMoreBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSharePopupMenuWindow(v);
                            }
                        });
                    }
                    break;
                case TYPE_SKU_LIST:
                    View skuList = holder.itemView;

                    mSkuGridView = (GridLayout) skuList.findViewById(R.id.sku_gridLayout);
                    // Before stock arrives the row is collapsed to zero height. Once skuViews
                    // exists, the row gets wrap-content params again.
                    if (skuViews == null) {
                        ViewGroup.LayoutParams layoutParams = skuList.getLayoutParams();
                        layoutParams.height = 0;
                    } else {
                        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        skuList.setLayoutParams(layoutParams);
                        // The grid is refilled only when it holds fewer cells than skuViews, so
                        // rebinding an already filled grid adds nothing.
                        if (mSkuGridView.getChildCount() < skuViews.length) {
                            for (View skuview : skuViews) {
                                // A view can belong to one parent only. Each cell's old parent is
                                // emptied first so addView does not fail on a cell still attached
                                // elsewhere.
                                if (skuview.getParent() != null) {
                                    ((ViewGroup) skuview.getParent()).removeAllViews();
                                }
                                mSkuGridView.addView(skuview);
                            }
                        }
                    }

                    break;
                case TYPE_TOTAL_PRICE:
                    View totalPriceView = holder.itemView;
                    TextView mTotalPrice = (TextView) totalPriceView.findViewById(R.id.tv_total_price);
                    TextView mTotalSkuCount = (TextView) totalPriceView.findViewById(R.id.tv_total_sku_count);
                    // With no items the row is collapsed to zero height. Otherwise the inner buy
                    // button is hidden and the activity-level mBuyButton is used for buying.
                    if (skuItemList == null || skuItemList.size() == 0) {
                        ViewGroup.LayoutParams layoutParams = totalPriceView.getLayoutParams();
                        layoutParams.height = 0;
                    } else {
                        View mButton = totalPriceView.findViewById(R.id.id_buy_btn);
                        mButton.setVisibility(View.GONE);
                        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        totalPriceView.setLayoutParams(layoutParams);
                        // Only items with ware status "1" are counted. Example: statuses "1", "1",
                        // "0" give a count of 2.
                        mTotalSkuCount.setText("共" + hasStockSkuCount + "件商品，不含运费");
                        // With no item in status "1", no buy handler is set on mBuyButton and the
                        // price reads as unpriced.
                        if (hasStockSkuCount == 0) {
                            mTotalPrice.setText("暂无定价");
                        } else {
                            mBuyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        ArrayList<ProInfoBean> popSkuList = new ArrayList<ProInfoBean>();
                                        // Only items with ware status "1" are passed to the popup.
                                        for (int i = 0; i < skuItemList.size(); i++) {
                                            if (skuItemList.get(i).getWarestatus().equals("1")) {
                                                popSkuList.add(skuItemList.get(i));
                                            }
                                        }
                                        SkuPopupWindow mSkuPopupWindow = new SkuPopupWindow(mLayoutInflater.inflate(R.layout.layout_skupop, null), DapeiDetailActivity.this, popSkuList);
                                        mSkuPopupWindow.setOnDismissListener(new OnPopupDismissListener());
                                        mSkuPopupWindow.showAtLocation((View) findViewById(R.id.id_comment_container), Gravity.CENTER, 0, 0);
                                        // The popup opens together with the two-step scale-in on
                                        // the root. OnPopupDismissListener scales the root back
                                        // out when the popup closes.
                                        mRoot.startAnimation(mScalInAnimation1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            // Formats the summed price to two decimals. For example, 99.0 + 50.5
                            // shows "￥149.50".
                            mTotalPrice.setText("￥" + String.format("%.2f", totalPrice));
                        }

                    }


                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /**
     * Every holder stores the view type it was created for, and onBindViewHolder switches on that
     * value rather than on the position.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int mViewType;
        public ViewGroup mRootViewGroup;
        private RecyclerViewClickListener mListener;

        public CommentViewHolder(View itemView, int viewType, RecyclerViewClickListener listener) {
            super(itemView);
            mRootViewGroup = (ViewGroup) itemView;
            mViewType = viewType;
            mListener = listener;
        }

        public void attachListener(View v) {
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Forwards clicks to the activity's recyclerViewItemClicked, which does nothing.
            // attachListener, which wires this up, is not called by any code in this class.
            mListener.recyclerViewItemClicked(v, getAdapterPosition());
        }
    }


    /**
     * Shows a cover with the failure tip. Tapping the cover hides it and requests the collocation
     * again.
     */
    private void showLoadFailTips() {
        RelativeLayout mCoverArea = (RelativeLayout) findViewById(R.id.cover_rl);
        RelativeLayout mLoadFailTipsArea = (RelativeLayout) mCoverArea.findViewById(R.id.load_fail_rl);
        mCoverArea.setVisibility(View.VISIBLE);
        mCoverArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RelativeLayout mCoverArea = (RelativeLayout) findViewById(R.id.cover_rl);
                mCoverArea.setVisibility(View.GONE);
                try {
                    getDapei();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mLoadFailTipsArea.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the item-view response into ProInfoBeans in skuItemList and then requests stock. Any
     * failure clears isloading so RefreshLoading settles the buy button.
     */
    private class ItemViewListener extends HttpListener<ItemView.Req, ItemView.Resp> {

        @Override
        public void onFailure(String url, ItemView.Req req, Exception e) {
            isloading = false;
        }

        @Override
        public void onSuccess(String url, ItemView.Req req, ItemView.Resp resp) {
            try {
                int result = resp.errCode;
                // A non-zero errCode ends the chain without clearing isloading.
                if (result == 0) {
                    ArrayList<ItemView.Item> viewItem = resp.item;
                    ArrayList<ItemView.Price> price = resp.prices;
                    for (int i = 0; i < viewItem.size(); i++) {
                        ProInfoBean item = new ProInfoBean();
                        // Only the first built item gets the delivery area, read from cookies.
                        // getStock and the address code read it from entry 0.
                        if (i == 0) {  //注册个人的初始化地址;
                            initPlace(item);
                        }
                        item.setSkuId(viewItem.get(i).skuid);
                        item.setSkuName(viewItem.get(i).title);
                        ItemView.Content content = viewItem.get(i).content;
                        // Items whose content errCode is "1" are skipped and never reach
                        // skuItemList.
                        if (!content.errCode.equals("1")) {
                            ArrayList<String> colors = content.Color;
                            if (colors.size() > 0) {
                                for (int k = 0; k < colors.size(); k++) {
                                    // Empty color and size strings are dropped from the lists.
                                    if (colors.get(k).length() > 0) {
                                        item.getColorList().add(colors.get(k));
                                    }
                                }
                            }
                            ArrayList<String> sizes = content.Size;
                            if (sizes.size() > 0) {
                                for (int j = 0; j < sizes.size(); j++) {
                                    if (sizes.get(j).length() > 0) {
                                        item.getSizeList().add(sizes.get(j));
                                    }
                                }
                            }
                            try {
                                ArrayList<String> image = content.image;
                                ArrayList<String> imgList = new ArrayList<String>();
                                if (image.size() > 0) {
                                    for (int j = 0; j < image.size(); j++) {
                                        // Each image name is wrapped in a fixed URL prefix and
                                        // suffix. The stock callback later displays entry 0 of
                                        // this list.
                                        imgList.add("http://img14.images.example/dapei/s350x350_"
                                                + image.get(j)
                                                + "!q80.jpg.webp");
                                    }
                                }
                                item.setImageList(imgList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ArrayList<ItemView.ColorSize> colorSizes = content.ColorSize;
                            if (colorSizes.size() > 0) {
                                String color = "";
                                String size = "";
                                ArrayList<SkuItemBean> mSkuItemBeans = new ArrayList<SkuItemBean>();
                                for (int j = 0; j < colorSizes.size(); j++) {
                                    SkuItemBean mSkuItemBean = new SkuItemBean();
                                    String sId = colorSizes.get(j).SkuId;
                                    // Every variant goes into the SKU list, but only the variant
                                    // whose SkuId equals this item's own SKU sets the item's
                                    // current color and size. With no match, both stay empty.
                                    if (sId.equals(item.getSkuId())) {
                                        color = colorSizes.get(j).Color;
                                        size = colorSizes.get(j).Size;
                                    }
                                    mSkuItemBean.setSkuId(colorSizes.get(j).SkuId);
                                    mSkuItemBean.setColor(colorSizes.get(j).Color);
                                    mSkuItemBean.setSize(colorSizes.get(j).Size);
                                    mSkuItemBeans.add(mSkuItemBean);

                                }
                                item.setSkuItemList(mSkuItemBeans);
                                item.setColor(color);
                                item.setSize(size);
                            }

                            item.setWarestatus(content.warestatus);
                            try {
                                // Prices are matched by SKU id. If several entries match, the last
                                // one wins, and with no match the price stays unset.
                                for (int j = 0; j < price.size(); j++) {
                                    if (price.get(j).skuid.equals(item.getSkuId())) {
                                        item.setcPirce(price.get(j).p);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            skuItemList.add(item);
                        }
                    }

                    // Only runs after the loop has finished, so the stock request covers every
                    // item kept.
                    getStock();
                }
            } catch (Exception e) {
                e.printStackTrace();
                isloading = false;
            }

        }
    }

    private class GetDapeiViewListener extends HttpListener<GetDapeiView.Req, GetDapeiView.Resp> {

        /**
         * Shows the retry cover instead of the collocation.
         */
        @Override
        public void onFailure(String url, GetDapeiView.Req req, Exception e) {

            showLoadFailTips();
        }

        @Override
        public void onSuccess(String url, GetDapeiView.Req req, GetDapeiView.Resp resp) {

            initDapei(resp.dapei, resp.daren);

        }

    }

    /**
     * Each follow-related click on the daren view only records its own tag.
     */
    private DarenView.OnItemClickListener mDarenViewItemListener = new DarenView.OnItemClickListener() {
        @Override
        public void onAvatarClick() {
            PtagUtils.addPtag("7278.1.3");
        }

        @Override
        public void onFollowClick() {
            PtagUtils.addPtag("7278.1.1");
        }

        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7186.2.3");
        }
    };

    /**
     * Stamps the sold-out watermark on a loaded SKU image whenever the item's ware status is
     * anything other than "1". A null status throws inside the try, and the image is left as
     * loaded.
     */
    public class skuImageLoadingListener implements ImageLoader.DisplayListener {
        private String mItemWarestatus;

        public skuImageLoadingListener(String itemWarestatus) {
            mItemWarestatus = itemWarestatus;
        }

        @Override
        public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap loadedImage) {
            try {
                if (!mItemWarestatus.equals("1")) {
                    createWaterMaskImage(view, loadedImage, BitmapFactory.decodeResource(getResources(), R.drawable.soldout));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onJzLoadFailed(String imageUri, ImageView view) {
        }
    }

    public class skuOnClickListener implements View.OnClickListener {
        private String sku;

        public skuOnClickListener(String skuid) {
            sku = skuid;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the app's web-view deep link. Its param is URL-encoded JSON holding the item
            // detail page URL for this SKU, the source and the referrer.
            intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param="
                    + Uri.encode("{\"url\":\"http://wqs.shop.example/app/item/style10/detail.shtml?sku=" + sku + "\", \"from\":\"app\", "
                    + "\"ref\":\"CommentActivity\"}")));

            startActivity(intent);

        }

    }

    public class ScalInAnimation1 implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {


            // Chains the second scale-in step once the first one ends.
            mRoot.startAnimation(mScalInAnimation2);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * 获取商品库存信息，并加载到界面上
     */

    private class QueryStockStateListByAreaListener extends HttpListener<QueryStockStateListByArea.Req, String> {

        @Override
        public void onFailure(String url, QueryStockStateListByArea.Req req, Exception e) {
            isloading = false;
        }

        /**
         * The response is a callback-wrapped JSON string. Stripping the callback name and every
         * parenthesis leaves the object. For example, realStockCB({"111":"33"}) becomes
         * {"111":"33"}, keyed by SKU id.
         */
        @Override
        public void onSuccess(String url, QueryStockStateListByArea.Req req, String s) {
            //解析json，获取库存信息，并加载到界面上
            try {
                String s1 = s.replaceAll("realStockCB", "").replaceAll("\\(", "").replaceAll("\\)", "");

                JSONObject json = new JSONObject(s1);
                // The totals are reset before the loop, so each response recomputes them from
                // scratch rather than adding to the old values.
                if (skuItem != null) {
                    skuItem.clear();
                    totalPrice = 0.0;
                    hasStockSkuCount = 0;
                }
                mSkuGridView.removeAllViews();
                // skuViews is rebuilt in skuItemList order. mSkuGridView must already be bound by
                // row 1, because it is emptied here.
                skuViews = new View[skuItemList.size()];
                for (int i = 0; i < skuItemList.size(); i++) {
                    // getString throws when the response has no entry for a SKU. The catch then
                    // leaves the grid empty and clears isloading.
                    skuItemList.get(i).setStockState(json.getString(skuItemList.get(i).getSkuId()));

                    View convertView = View.inflate(DapeiDetailActivity.this, R.layout.item_comment_sku, null);

                    ImageView imageView = (ImageView) convertView.findViewById(R.id.item_imageview);
                    TextView priceTextView = (TextView) convertView.findViewById(R.id.item_price);
                    LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_biItem_info);
                    ll.setOnClickListener(new skuOnClickListener(skuItemList.get(i).getSkuId()));
                    ImageLoader.getInstance().displayImage(skuItemList.get(i).getImageList().get(0), imageView, R.drawable.empty_photo,
                            R.drawable.empty_photo, R.drawable.empty_photo, new skuImageLoadingListener(skuItemList.get(i).getWarestatus()));

                    priceTextView.setText(skuItemList.get(i).getcPirce());
                    // Each cell's info block is a third of the screen wide, so the grid shows
                    // three items per line.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(DapeiDetailActivity.this) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
                    convertView.findViewById(R.id.ll_biItem_info).setLayoutParams(lp);
                    skuViews[i] = convertView;
                    // Only items with status "1" add to the total and the count. For example,
                    // prices 99.0 and 50.5 in that status plus one item in another status give
                    // 149.5 and 2.
                    if (skuItemList.get(i).getWarestatus() != null && skuItemList.get(i).getWarestatus().equals("1")) {
                        totalPrice = totalPrice + skuItemList.get(i).getcPirceDouble();
                        hasStockSkuCount++;
                    }
                }
                // Row positions equal the type constants, so these calls rebind the SKU grid and
                // the total-price row.
                mAdapter.notifyItemChanged(CommentAdapter.TYPE_SKU_LIST);
                mAdapter.notifyItemChanged(CommentAdapter.TYPE_TOTAL_PRICE);
                isloading = false;
            } catch (Exception e) {
                e.printStackTrace();
                isloading = false;
            }


        }

    }


    /**
     * Opens the address selector only when the "loadAddress" preference is true. It uses the area
     * names held by the first SKU. Any exception, such as an empty item list, is swallowed and no
     * selector opens.
     */
    private class ShowCityPopWindowReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean loadAddress = SharedPreferenceUtils.getBoolean(DapeiDetailActivity.this, "loadAddress", false);
            if (loadAddress) {
                try {
                    PtagUtils.addPtag("7126.3.15");
                    AddressSelector addressSelector = new AddressSelector(DapeiDetailActivity.this,
                            skuItemList.get(0).getmCurrentProviceName(),
                            skuItemList.get(0).getmCurrentCityName(),
                            skuItemList.get(0).getmCurrentDistrictName());
                    addressSelector.setOnDismissListener(new OnPopupDismissListener());
                    addressSelector.showAtLocation((View) findViewById(R.id.id_comment_container), Gravity.CENTER, 0, 0);
                    mRoot.startAnimation(mScalInAnimation1);
                } catch (Exception e) {
                }
            }

        }
    }

    private class OnPopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {

            mRoot.startAnimation(mScalOutAnimation);
        }
    }


    /**
     * opType 1 means collect and any other value means cancel. Only errCode 0 updates the toast
     * and button state.
     */
    private class FavoriteScListener extends HttpListener<FavoriteSc.Req, FavoriteSc.Resp> {
        int opType;

        public FavoriteScListener(int opType) {
            this.opType = opType;
        }

        @Override
        public void onFailure(String url, FavoriteSc.Req req, Exception e) {

        }

        /**
         * The toast text and the new collect state both follow the opType this listener was
         * created with, not anything from the response.
         */
        @Override
        public void onSuccess(String url, FavoriteSc.Req req, FavoriteSc.Resp resp) {
            //errCode为0时候表示成功
            try {
                if (resp.errCode == 0) {
                    JzToast.makeText(DapeiDetailActivity.this, opType == 1 ? "收藏成功" : "取消成功", JzToast.DELAY_1000).show();
                    changeCollectState(opType == 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * DEFAULT_VALUE means no collocation id was passed, and then no request is made.
     */
    private void getSkuList() {

        if (mCollocationId != DEFAULT_VALUE) {
            ItemView.Req req = new ItemView.Req();
            req.callback = "itemViewCB";
            req.did = mCollocationId;
            req.t = Math.random();
            req.preview = "";
            HttpJson.get(this, "http://wq.shop.example/bases/dapei/itemview2", req, "",
                    new ItemViewListener());
        }
    }


    /**
     * Sends the area of the first SKU and every SKU id, joined by commas with a trailing comma.
     * For example, ids 11 and 22 give "11,22,". skuItemList must not be empty.
     */
    public void getStock() {
        QueryStockStateListByArea.Req req = new QueryStockStateListByArea.Req();
        req.setAreaId(skuItemList.get(0).getpId(), skuItemList.get(0).getcId(),
                skuItemList.get(0).getaId());
        StringBuilder stringBuilder = new StringBuilder();
        for (ProInfoBean sku : skuItemList) {
            stringBuilder.append(sku.getSkuId()).append(",");
        }
        req.skuIds = stringBuilder.toString();
        HttpString.get(this, "http://ss.stock.example/rs/queryStockStateListByArea",
                req, "", new QueryStockStateListByAreaListener());
    }


    /**
     * Fills the area ids and names of the given item from the cookies of the shop domain. Cookie
     * pairs are split on ";" and a later matching pair overwrites an earlier one.
     */
    public void initPlace(ProInfoBean proInfo) {

        String cookie = CookieUtils.getCookies(this, "http://wq.shop.example/");
        String jdAddId = "";
        String jdaddrname = "";
        String[] cookies = cookie.split(";");
        for (String temp : cookies) {
            if (temp.contains("jdAddrId=")) {
                jdAddId = temp.replace("jdAddrId=", "").replace(" ", "");
            }
            if (temp.contains("jdaddrname=")) {
                jdaddrname = URLDecoder.decode(temp).replace("jdaddrname=", "").replace(" ", "");
            }
        }

        // For example, "5_10_20_0" splits into ids 5, 10 and 20, and the fourth part is ignored.
        // The names cookie is URL-decoded first and split the same way.
        String[] jdAddArray = jdAddId.split("_");
        String[] jdaddrnameArray = jdaddrname.split("_");
        if (jdAddArray != null && jdAddArray.length >= 3) {
            proInfo.setpId(jdAddArray[0]);
            proInfo.setcId(jdAddArray[1]);
            proInfo.setaId(jdAddArray[2]);
            // With three ids but fewer than three names, the fixed fallback area replaces the ids
            // as well as the names.
            if (jdaddrnameArray.length >= 3) {
                proInfo.setmCurrentProviceName(jdaddrnameArray[0]);
                proInfo.setmCurrentCityName(jdaddrnameArray[1]);
                proInfo.setmCurrentDistrictName(jdaddrnameArray[2]);
            } else {
                proInfo.setpId("1");
                proInfo.setcId("72");
                proInfo.setaId("4139");
                proInfo.setmCurrentProviceName("北京");
                proInfo.setmCurrentCityName("朝阳区");
                proInfo.setmCurrentDistrictName("北苑");
            }

        } else {
            proInfo.setpId("1");
            proInfo.setcId("72");
            proInfo.setaId("4139");
            proInfo.setmCurrentProviceName("北京");
            proInfo.setmCurrentCityName("朝阳区");
            proInfo.setmCurrentDistrictName("北苑");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reposts itself every 500 ms while isloading is true, cycling the button text through one,
     * two and three dots. For example, counts 0, 1, 2 and 3 show ".", "..", "..." and ".". After
     * isloading turns false, the next run sets the final text and does not repost.
     */
    private class RefreshLoading implements Runnable {
        private int mButtonCount = 0;

        @Override
        public void run() {

            if (isloading) {
                if (mBuyButton != null) {
                    if (mButtonCount % 3 == 0) {
                        mBuyButton.setText("单品信息加载中 .");
                    } else if (mButtonCount % 3 == 1) {
                        mBuyButton.setText("单品信息加载中 ..");
                    } else if (mButtonCount % 3 == 2) {
                        mBuyButton.setText("单品信息加载中 ...");
                    }
                    mButtonCount++;
                }
                mHandler.postDelayed(this, 500);
            } else {
                if (mBuyButton != null) {
                    // With at least one item in status "1", the button offers buying on a red
                    // background. Otherwise it reads as nothing available on grey.
                    if (hasStockSkuCount != 0) {
                        mBuyButton.setText("立即购买");
                        mBuyButton.setBackgroundColor(0xFFE11644);
                    } else {
                        mBuyButton.setText("无可购买单品");
                        mBuyButton.setBackgroundColor(0xFF999999);
                    }
                }
            }
        }
    }

    /**
     * Builds the sold-out overlay on a background thread and hands the result to the UI thread. A
     * null source bitmap ends the work without changing the view.
     */
    private void createWaterMaskImage(final ImageView imageView, final Bitmap src,
                                      final Bitmap watermark) {
        new Thread(new Runnable() {
            public void run() {// 开启线程

                Log.d("createBitmap","create a new bitmap");
                if (src == null) {
                    return;
                }
                int w = src.getWidth();
                int h = src.getHeight();
                int ww = watermark.getWidth();
                int wh = watermark.getHeight();
                // The watermark is scaled to 90% of the source width and offset by 5% of that
                // width on both axes. For example, a 350-wide source and a 100×100 mark give scale
                // 3.5, a 315×315 mark and an offset of (int) 17.5 = 17.
                float scale = (float) w / watermark.getWidth();
                Paint paint = new Paint();//创建画笔
                // 60% of 255 in integer math is 153, so the grey fill below is drawn partly
                // transparent over the source.
                paint.setAlpha(60 * 255 / 100);

                Bitmap maskedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);// 创建一个新的和sr一样大小的位图
                Canvas cv = new Canvas(maskedBitmap);//画布
                cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
                // A full-size bitmap of one solid grey colour is built pixel by pixel, then
                // blended over the copy of the source using the alpha paint.
                int[] colors = new int[w * h];
                int count = 0;
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        colors[count++] = 0xFF333333;
                    }
                }
                Bitmap grayBitmap = Bitmap.createBitmap(colors, w, h, Bitmap.Config.RGB_565);
                cv.drawBitmap(grayBitmap, 0, 0, paint);

                Paint p1 = new Paint();
                p1.setAntiAlias(true);
                Bitmap scaledWatermark = Bitmap.createScaledBitmap(watermark, (int) (ww * scale * 0.90), (int) (wh * scale * 0.90), true);

                Matrix matrix1 = new Matrix();
                matrix1.postTranslate((int) (0.05 * w), (int) (0.05 * w));
                cv.drawBitmap(scaledWatermark, matrix1, p1);
                cv.save(Canvas.ALL_SAVE_FLAG);// 保存
                cv.restore();// 恢复
                // Views may only be touched on the UI thread, so the finished bitmap is set from
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(maskedBitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * opType 1 collects and 2 cancels, as changeCollectState passes them. The listener gets the
     * same value so it can report the matching result.
     */
    public void setCollect(final int opType){
        FavoriteSc.Req req = new FavoriteSc.Req();
        req.callback="likeCB";
        req.dpid=mCollocationId;
        req.optype=opType;
        req.t=Math.random();

        HttpJson.get(this, "http://wq.shop.example/bases/favorite/sc", req, "", new FavoriteScListener(opType));
    }

    public void changeCollectState(final Boolean isLike) {
        View collectView = findViewById(R.id.id_collect);
        TextView mCollectTv = (TextView) findViewById(R.id.tx_collect);
        collectView.setSelected(isLike);
        mCollectTv.setText(isLike ? "已收藏" : "收藏");
        // The listener is replaced on each call, so the next tap always sends the opposite
        // operation of the state just shown.
        mCollectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCollect(isLike ? 2 : 1);
            }
        });
    }


    /**
     * Fetches the collocation by mCollocationId. Success goes to initDapei, and failure shows the
     * retry cover.
     */
    public void getDapei() {
        GetDapeiView.Req req = new GetDapeiView.Req();
        req.callback = "viewCB";
        req.did = mCollocationId;
        req.preview = "";
        req.t = Math.random();
        HttpJson.get(this, "http://wq.shop.example/bases/dapei/view", req, "", new GetDapeiViewListener());
    }

    /**
     * Copies the dapei/daren fields into a fresh mFeed, sets the collect state, and then starts
     * the SKU request. Any exception, such as a null field or an id that is not a number, shows
     * the retry cover, and no SKU request is sent.
     */
    public void initDapei(GetDapeiView.Dapei dapei, GetDapeiView.Daren daren) {
        try {

            dismissLoading();
            mFeed = new Feed();

            // A follow value of "2" means the collocation is already collected, and any other
            // value shows it as not collected.
            if (dapei.dapei_follow.equals("2")) {
                changeCollectState(true);
            } else {
                changeCollectState(false);
            }

            if (dapei.dapei_id.length() > 0) {
                mFeed.setCollocationId(Long.parseLong(dapei.dapei_id));
            }
            mFeed.setTopicName("");
            mFeed.setMsg("");
            if (dapei.mainlogo.length() > 0) {
                mFeed.setCollocationPic(dapei.mainlogo);
            }
            if (dapei.upload_time.length() > 0) {
                mFeed.setCreateTime(Long.parseLong(dapei.upload_time));
            }
            if (daren.nick.length() > 0) {
                mFeed.setNickName(daren.nick);
            }
            if (daren.logo.length() > 0) {
                mFeed.setHeadPic(daren.logo);
            }
            if (daren.daren_id.length() > 0) {
                mFeed.setmUserId(Long.parseLong(daren.daren_id));
            }

            // When both ids are present, user_id overwrites daren_id as the feed's user id.
            if (daren.user_id.length() > 0) {
                mFeed.setmUserId(Long.parseLong(daren.user_id));
            }


            // Row 0 is refreshed only if it was bound before. Otherwise its first bind reads the
            // new mFeed anyway.
            if (mFeedView != null) {
                mAdapter.notifyItemChanged(CommentAdapter.TYPE_COLLOCATION);
            }

            getSkuList();

        } catch (Exception e) {
            showLoadFailTips();
        }
    }

    //更新用户地址信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAddress(AddressBean mAddressBean) {

        final String mCurrentProviceName = mAddressBean.getmCurrentProviceName();
        final String mCurrentCityName = mAddressBean.getmCurrentCityName();
        final String mCurrentDistrictName = mAddressBean.getmCurrentDistrictName();
        // Stores the new names on the first SKU, then resolves province, city and district ids one
        // after another. Each lookup uses the ids found by the previous step, and the chain stops
        // if a province or city id comes back null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                skuItemList.get(0).setmCurrentProviceName(mCurrentProviceName);
                skuItemList.get(0).setmCurrentCityName(mCurrentCityName);
                skuItemList.get(0).setmCurrentDistrictName(mCurrentDistrictName);
                try {
                    final HashMap<String, Object> mReq = new HashMap<String, Object>();
                    mReq.put("provinceName", mCurrentProviceName);
                    mReq.put("cityName", mCurrentCityName);
                    mReq.put("districtName", mCurrentDistrictName);

                    ItemAddDao.sendReq(DapeiDetailActivity.this,AsyncCommands.ITEM_ADDRESS_GET_PROVINCEID,mReq,new IDaoResultListener() {
                        @Override
                        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                            if(resp.get("provinceId")!=null){
                                skuItemList.get(0).setpId(resp.get("provinceId").toString());
                                mReq.put("pid", resp.get("provinceId").toString());
                                ItemAddDao.sendReq(DapeiDetailActivity.this,AsyncCommands.ITEM_ADDRESS_GET_CITYID,mReq,new IDaoResultListener(){

                                    @Override
                                    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                        if(resp.get("cityId")!=null){
                                            skuItemList.get(0).setcId(resp.get("cityId").toString());
                                            mReq.put("cid", resp.get("cityId").toString());
                                            ItemAddDao.sendReq(DapeiDetailActivity.this,AsyncCommands.ITEM_ADDRESS_GET_DISTRICTID,mReq,new IDaoResultListener(){

                                                @Override
                                                public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                                    // A missing, empty or "null" district id is stored
                                                    // as "0".
                                                    if(resp.get("districtId")!=null&&!resp.get("districtId").equals("") && !resp.get("districtId").equals("null")){
                                                        skuItemList.get(0).setaId(resp.get("districtId").toString());
                                                    }else{
                                                        skuItemList.get(0).setaId("0");
                                                    }
                                                    CookieManager cookieManager = CookieManager.getInstance();
                                                    // The cookies are written in the same underscore
                                                    // format that initPlace parses. For example, ids 5,
                                                    // 10 and 0 give "5_10_0_0". Names are written with a
                                                    // trailing "_", which split drops, so the next
                                                    // initPlace finds three names.
                                                    CookieUtils.setCookie(DapeiDetailActivity.this,cookieManager,"jdAddrId",
                                                            skuItemList.get(0).getpId() + "_" + skuItemList.get(0).getcId() + "_" + skuItemList.get(0).getaId()+"_0");
                                                    CookieUtils.setCookie(DapeiDetailActivity.this,cookieManager,"jdaddrname",
                                                            mCurrentProviceName + "_" + mCurrentCityName + "_" + mCurrentDistrictName+"_");
                                                    // Parses the area back from the cookies just
                                                    // written, so the first SKU holds exactly what the
                                                    // cookies hold before stock is queried again.
                                                    initPlace(skuItemList.get(0));

                                                    getStock();

                                                    // Reopens the buy popup when a buy handler has been
                                                    // set. That happens only after a total row was bound
                                                    // with at least one item in status "1".
                                                    mBuyButton.performClick();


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

    public void showSharePopupMenuWindow(View v) {
        PtagUtils.addPtag("7149.2.4", 1);
        // Opens the share menu for shareGoodsMatchBean with a publish entry. The share callbacks
        // below do nothing, and the publish entry is handled by releaseItemsOnClick.
        ShareBottomPopupMenu.show(this, shareGoodsMatchBean,
                onShareItemClickCallBackListener,"发布",releaseItemsOnClick);
    }

    private ShareBottomPopupMenu.OnShareItemClickCallBackListener onShareItemClickCallBackListener = new ShareBottomPopupMenu.OnShareItemClickCallBackListener() {
        @Override
        public void OnWXCircleClicked() {
        }

        @Override
        public void OnWXFriendClicked() {
        }

        @Override
        public void OnQQZoneClicked() {
        }

        @Override
        public void OnQQFriendClicked() {
        }

        @Override
        public void OnWeiBoClicked() {
        }
    };

    //发布话题点击事件
    private View.OnClickListener releaseItemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts the share-release screen by action string, passing the match URL and the
            // entry action, but only when a share bean exists.
            if (shareGoodsMatchBean != null) {
                Intent intent = new Intent("com.jd.wxsq.jzcircle.activity.CircleShareActivity");
                intent.putExtra("goodsmatch_url", shareGoodsMatchBean.getgMatchUrl());
                String invokeActionString = "com.jd.wxsq.circle.release.attention";
                intent.putExtra("actionEntry", invokeActionString);
                startActivity(intent);
                PtagUtils.addPtag("7228.6.1", 1);
            }
        }
    };
}
