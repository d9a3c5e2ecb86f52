/*
 * Shows the coupons handed in by the starting intent and lets the user toggle each one against a
 * server-side order. Coupons are sorted into three CouponList groups, and CouponAdapter lays them
 * out in one RecyclerView as a tip row, then a title row and coupon rows for each group. Tapping a
 * coupon shows a blocking loading dialog and sends a setcouponlist request. SetCouponListener then
 * rebuilds all three groups from the response and redraws the list. Once any request has been
 * sent, finish() reports RESULT_OK so the caller can refresh.
 */
package com.jd.wxsq.jztrade.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.frameworks.ui.LoadingDialog;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.TradeConstants;
import com.jd.wxsq.jztrade.http.CouponItem;
import com.jd.wxsq.jztrade.http.SetCouponList;
import com.jd.wxsq.jztrade.view.CouponRadioButton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CouponActivity extends JzBaseActivity {
    private CouponAdapter mAdapter;
    private CouponList mJingCouponList;
    private CouponList mDongCouponList;
    private CouponList mShippingCouponList;
    /**
     * Filled only while the intent's coupons are first classified (mNewFetch still false), with
     * those already marked selected on entry.
     */
    private ArrayList<CouponItem> mLastSelected;
    /**
     * Starts as the entry selection; each successful toggle adds or removes the tapped coupon.
     */
    private ArrayList<CouponItem> mNewSelected;
    /**
     * Set once the first request is sent; finish() then returns RESULT_OK.
     */
    private boolean mShouldRefresh;
    /**
     * False only during the first classification in initCoupons, so later rebuilds from server
     * responses do not add to the selection lists.
     */
    private boolean mNewFetch;
    private JzAlertDialogWhite mRuleDialog;
    private boolean mIsGlobal;
    /**
     * Start mode read from the intent, possibly remapped by initActionMode, and sent as the
     * request action.
     */
    private int mMode;
    private ForceWaitingLoadingDialog mLoadingDialog;
    /**
     * Shared by every coupon row, so the 500 ms guard applies across the whole list, not per
     * coupon.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        ((TextView) findViewById(R.id.header_title)).setText("京东券");

        View backBtn = findViewById(R.id.id_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Created before initCoupons, because its classification may add to them.
        mLastSelected = new ArrayList<CouponItem>();
        mNewSelected = new ArrayList<CouponItem>();
        mRuleDialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_OK);
        initCoupons();

        RecyclerView recycler = (RecyclerView) findViewById(R.id.coupon_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CouponAdapter();
        recycler.setAdapter(mAdapter);

        View btnView = findViewById(R.id.btn_use_coupon);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called from a title row with the icon's selected flag, which is true while the group is
     * collapsed, so passing it as visible flips the group. Collapsing makes size() return 0, and
     * the full redraw removes or restores that group's coupon rows. Any type other than the three
     * titles does nothing.
     */
    private void switchVisible(int type, boolean visible) {
        CouponList couponList = null;
        switch (type) {
            case CouponAdapter.TYPE_JING_TITLE:
                couponList = mJingCouponList;
                break;
            case CouponAdapter.TYPE_DONG_TITLE:
                couponList = mDongCouponList;

                break;
            case CouponAdapter.TYPE_SHIPPING_TITLE:
                couponList = mShippingCouponList;
                break;
        }
        if (couponList != null) {
            couponList.setExpand(visible);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initCoupons() {
        Intent intent = getIntent();
        mIsGlobal = intent.getBooleanExtra("global", false);
        mMode = intent.getIntExtra("mode", 0);
        initActionMode();
        @SuppressWarnings("unchecked") ArrayList<CouponItem> usableCoupons = (ArrayList<CouponItem>) intent.getSerializableExtra("usableCoupons");
        @SuppressWarnings("unchecked") ArrayList<CouponItem> unusableCoupons = (ArrayList<CouponItem>) intent.getSerializableExtra("unusableCoupons");

        // Groups are created before classify, which adds into them; an exception during
        // classification is only logged, leaving whatever was added so far.
        mJingCouponList = new CouponList();
        mDongCouponList = new CouponList();
        mShippingCouponList = new CouponList();
        try {
            classify(usableCoupons, true);
            classify(unusableCoupons, false);
            // From here on addCoupon stops recording selected coupons, so the rebuilds in
            // onSuccess leave mLastSelected untouched.
            if (!mNewFetch) {
                mNewFetch = true;
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Sends one toggle for one coupon: the coupon is written as id|key into use when applying and
     * into cancel when removing, with the other field empty. For example id 12 with key k and use
     * true gives use "12|k" and cancel "". The loading dialog stays up until SetCouponListener
     * dismisses it, and the listener carries the coupon so the response can update mNewSelected.
     */
    private void setCoupon(CouponItem coupon, boolean use) throws UnsupportedEncodingException {
        showLoading();
        if (!mShouldRefresh) {
            mShouldRefresh = true;
        }
        SetCouponListener listener = new SetCouponListener();
        listener.mCoupon = coupon;
        SetCouponList.Req req = new SetCouponList.Req();

        String idAndKey = coupon.id + "|" + coupon.key;
        req.cancel = use ? "" : idAndKey;
        req.use = use ? idAndKey : "";
        req.action = mMode;
        // Global purchases go to the globalpurchase path and all others to masset; both end in
        // setcouponlist.
        String apiPrefix;
        if (mIsGlobal) {
            apiPrefix = "https://deal.shop.example/deal/globalpurchase/";
        } else {
            apiPrefix = "https://deal.shop.example/deal/masset/";
        }
        HttpJson.get(this, apiPrefix + "setcouponlist",
                req,
                "",
                listener);

    }

    /**
     * Must run after mIsGlobal is read. For global purchases the shopping-bag and single-product
     * start modes become their global actions, and any other value is kept.
     */
    private void initActionMode() {
        if (mIsGlobal) {
            if (mMode == TradeConstants.START_MODE_FROM_SHOPPING_BAG) {
                mMode = TradeConstants.ACTION_GLOBAL_SHOPPING_BAG;
            } else if (mMode == TradeConstants.START_MODE_BUY_SINGLE_PRODUCT) {
                mMode = TradeConstants.ACTION_GLOBAL_SINGLE_PRODUCT;
            }
        }
    }

    /**
     * A null list is skipped. Coupons whose type is not COUPON_JING, COUPON_DONG or
     * COUPON_SHIPPING are dropped.
     */
    private void classify(ArrayList<CouponItem> coupons, boolean usable) {
        if (coupons != null) {
            for (CouponItem coupon : coupons) {
                // Marks usability before grouping; addCoupon sets it again and may override it.
                coupon.setUsable(usable);
                switch (coupon.type) {
                    case TradeConstants.COUPON_JING:
                        mJingCouponList.addCoupon(coupon, usable);
                        break;
                    case TradeConstants.COUPON_DONG:
                        mDongCouponList.addCoupon(coupon, usable);
                        break;
                    case TradeConstants.COUPON_SHIPPING:
                        mShippingCouponList.addCoupon(coupon, usable);
                        break;
                }
            }
        }
    }

    private void showErrMsg(String msg) {
        // A null message, such as a response without errMsg, falls back to a generic busy notice.
        if (msg == null) {
            msg = "服务器繁忙,请稍后重试";
        }
        JzToast.makeText(this, msg, JzToast.DELAY_1000).show();
    }

    @Override
    public void showLoading() {
        // Created lazily on first use and reused; outside touches cannot dismiss it, and its key
        // handler closes the whole screen instead.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ForceWaitingLoadingDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // A screen that sent at least one request reports RESULT_OK; otherwise the result is left
        // unset.
        if (mShouldRefresh) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private void showRuleDialog() {
        // Message and OK handler are set again on each show; OK only dismisses the dialog.
        if (mRuleDialog != null) {
            mRuleDialog.setMessage("优惠券使用规则", getResources().getString(R.string.text_coupon_rules));
            mRuleDialog.setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRuleDialog.dismiss();
                }
            });
            mRuleDialog.show();
        }
    }

    /**
     * Holder for the single tip row at position 0; tapping it opens the coupon rules dialog.
     */
    private class NormalViewHolder extends RecyclerView.ViewHolder {

        public NormalViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRuleDialog();
                }
            });
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitleView;
        private View mIconView;
        private int mTopMargin;
        private int mHeight;

        /**
         * Saves the inflated top margin and height so bindTitle can restore them after an empty
         * group zeroed them. The icon's selected state means collapsed: a tap passes the current
         * flag to switchVisible and then inverts it, matching bindTitle's !mExpand.
         */
        public TitleViewHolder(View itemView, final int type) {
            super(itemView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            mTopMargin = params.topMargin;
            mHeight = params.height;
            mTitleView = (TextView) itemView.findViewById(R.id.text_title);
            // Title rows here never show a selected-item summary.
            itemView.findViewById(R.id.text_item_selected).setVisibility(View.GONE);
            mIconView = itemView.findViewById(R.id.icon_switch);
            mIconView.setSelected(false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean visible = mIconView.isSelected();
                    switchVisible(type,visible);
                    mIconView.setSelected(!visible);
                }
            });
        }
    }

    private class CouponViewHolder extends RecyclerView.ViewHolder {
        private CouponRadioButton mRadioButton;
        private View mDivider;
        private View mDividerNoMargin;

        public CouponViewHolder(View itemView) {
            super(itemView);
            mRadioButton = (CouponRadioButton) itemView.findViewById(R.id.radio_coupon);
            mDivider = itemView.findViewById(R.id.divider_coupon);
            mDividerNoMargin = itemView.findViewById(R.id.divider_coupon_no_margin);
            mRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CouponItem coupon = mRadioButton.getCoupon();
                    // Ignore rapid repeated clicks and restore the current state
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        mRadioButton.setChecked(coupon.selected == 1);
                    } else {
                        // Only accepted clicks move the timestamp, so the window counts from the
                        // last request sent.
                        mLastClickTime = SystemClock.elapsedRealtime();
                        try {
                            // The checked state is not changed here. The redraw after the response
                            // rebinds it from coupon.selected, so a coupon with selected 1 is
                            // cancelled and any other value applies it.
                            setCoupon(coupon, !(coupon.selected == 1));
                        } catch (UnsupportedEncodingException e) {
                            Log.e(TAG, e.toString());
                        }
                    }

                }
            });
        }
    }

    /**
     * Row positions are derived from the three groups' current size(), so any change to a group's
     * contents or expand state needs notifyDataSetChanged.
     */
    private class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_TIP = 0;
        private static final int TYPE_JING_TITLE = 1;
        private static final int TYPE_JING_COUPON = 2;
        private static final int TYPE_DONG_TITLE = 3;
        private static final int TYPE_DONG_COUPON = 4;
        private static final int TYPE_SHIPPING_TITLE = 5;
        private static final int TYPE_SHIPPING_COUPON = 6;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An unknown viewType leaves holder null.
            RecyclerView.ViewHolder holder = null;
            View view;
            switch (viewType) {
                case TYPE_TIP:
                    view = LayoutInflater.from(CouponActivity.this).inflate(R.layout.item_coupon_tip, parent, false);
                    holder = new NormalViewHolder(view);
                    break;
                case TYPE_JING_TITLE:
                case TYPE_DONG_TITLE:
                case TYPE_SHIPPING_TITLE:
                    view = LayoutInflater.from(CouponActivity.this).inflate(R.layout.item_option_title, parent, false);
                    holder = new TitleViewHolder(view, viewType);
                    break;
                case TYPE_JING_COUPON:
                case TYPE_DONG_COUPON:
                case TYPE_SHIPPING_COUPON:
                    view = LayoutInflater.from(CouponActivity.this).inflate(R.layout.item_coupon, parent, false);
                    holder = new CouponViewHolder(view);
                    break;

            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each coupon offset subtracts the rows before that group: the tip, every title up to
            // and including its own, and the shown coupons of earlier groups.
            int type = holder.getItemViewType();
            switch (type) {
                case TYPE_JING_TITLE:
                    bindTitle((TitleViewHolder) holder, mJingCouponList, "京券");
                    break;
                case TYPE_JING_COUPON:
                    if (mJingCouponList.size() > 0) {
                        // Jing coupons start after the tip and jing title, so position 2 is index
                        // 0.
                        int newPos = position - 2;
                        bindCoupon((CouponViewHolder) holder, mJingCouponList, newPos);
                    }
                    break;
                case TYPE_DONG_TITLE:
                    bindTitle((TitleViewHolder) holder, mDongCouponList, "东券");

                    break;
                case TYPE_DONG_COUPON:
                    if (mDongCouponList.size() > 0) {
                        // With 2 jing coupons, dong coupons start at position 5, and 5 - 2 - 3
                        // gives index 0.
                        int newPos = position - mJingCouponList.size() - 3;
                        bindCoupon((CouponViewHolder) holder, mDongCouponList, newPos);
                    }
                    break;
                case TYPE_SHIPPING_TITLE:
                    bindTitle((TitleViewHolder) holder, mShippingCouponList, "免运费券");
                    break;
                case TYPE_SHIPPING_COUPON:
                    if (mShippingCouponList.size() > 0) {
                        // With 2 jing and 1 dong coupon, shipping coupons start at position 7, and
                        // 7 - 1 - 2 - 4 gives index 0.
                        int newPos = position - mDongCouponList.size() - mJingCouponList.size() - 4;
                        bindCoupon((CouponViewHolder) holder, mShippingCouponList, newPos);
                    }
                    break;
            }
        }

        private void bindTitle(TitleViewHolder holder, CouponList couponList, String title) {
            // capacity() ignores the expand flag, so a collapsed group with coupons keeps its
            // title, while a group with none has its title squeezed to zero height and margin.
            if (couponList.capacity() > 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                params.topMargin = holder.mTopMargin;
                params.height = holder.mHeight;
                holder.itemView.setLayoutParams(params);
                holder.mTitleView.setText(title);
                // Icon selected marks the group collapsed, the same convention TitleViewHolder's
                // click uses.
                holder.mIconView.setSelected(!couponList.mExpand);
            } else {
                // Collapse the title row when the group has no coupons
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                params.topMargin = 0;
                params.height = 0;
            }
        }

        private void bindCoupon(CouponViewHolder holder, CouponList couponList, int position) {
            if (couponList.size() > 0) {
                CouponRadioButton radioButton = holder.mRadioButton;
                // Index is within the group, with usable coupons first and unusable ones after.
                CouponItem coupon = couponList.getCoupon(position);
                radioButton.setCoupon(coupon);

                radioButton.setChecked(coupon.selected == 1);
                // The last row of a group shows the full-width divider instead of the inset one.
                boolean isLast = position == couponList.size() - 1;
                holder.mDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
                holder.mDividerNoMargin.setVisibility(isLast ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Four fixed rows, the tip and three titles, stay in the count even when a group is
            // empty or collapsed.
            return mJingCouponList.size() + mDongCouponList.size() + mShippingCouponList.size() + 4;
        }

        // Rows: tip, jing title, jing coupons, dong title, dong coupons, shipping title, shipping coupons
        @Override
        public int getItemViewType(int position) {
            // For 2 jing, 1 dong and 3 shipping coupons: 0 tip, 1 jing title, 2–3 jing, 4 dong
            // title, 5 dong, 6 shipping title, 7–9 shipping, ten rows matching getItemCount.
            int jingStart = 1;
            int jingStep = mJingCouponList.size();
            // dongStart skips the jing coupons and the dong title, so it is one past the dong
            // title's position.
            int dongStart = jingStart + jingStep + 2;
            int dongStep = mDongCouponList.size();
            int type;
            if (position == 0) {
                type = TYPE_TIP;
            } else if (position == jingStart) {
                type = TYPE_JING_TITLE;
            } else if (position > jingStart && position < jingStart + jingStep + 1) {
                type = TYPE_JING_COUPON;
            } else if (position == jingStart + jingStep + 1) {
                type = TYPE_DONG_TITLE;
            } else if (position >= dongStart && position < dongStart + dongStep) {
                type = TYPE_DONG_COUPON;
            } else if (position == dongStart + dongStep) {
                type = TYPE_SHIPPING_TITLE;

            } else {
                // Every position after the shipping title lands here; getItemCount keeps them
                // within the shipping group.
                type = TYPE_SHIPPING_COUPON;
            }
            return type;
        }

    }

    /**
     * One coupon group, held as two lists so usable coupons come before unusable ones in row
     * order; a new group starts expanded.
     */
    private class CouponList {

        private ArrayList<CouponItem> mUsableCoupons;
        private ArrayList<CouponItem> mUnUsableCoupons;
        private boolean mExpand;

        public void setExpand(boolean visible) {
            mExpand = visible;
        }

        public CouponList() {
            mUsableCoupons = new ArrayList<CouponItem>();
            mUnUsableCoupons = new ArrayList<CouponItem>();
            mExpand = true;
        }

        /**
         * Number of coupon rows shown: zero while collapsed, even when the group holds coupons.
         */
        private int size() {
            return mExpand ? mUsableCoupons.size() + mUnUsableCoupons.size() : 0;
        }

        private int capacity() {
            return mUsableCoupons.size() + mUnUsableCoupons.size();
        }


        /**
         * A readOnly coupon from the usable list is marked unusable yet still goes into the usable
         * list, so it keeps its place ahead of the unusable ones.
         */
        private void addCoupon(CouponItem coupon, boolean usable) {
            coupon.setUsable(usable);
            if (usable) {
                if (coupon.readOnly == 1) {
                    coupon.setUsable(false);
                }
                mUsableCoupons.add(coupon);
                // Only during the first classification are coupons already selected recorded as
                // both the entry and the current selection.
                if (!mNewFetch && coupon.selected == 1) {
                    mLastSelected.add(coupon);
                    mNewSelected.add(coupon);
                }
            } else {
                coupon.setUsable(false);
                mUnUsableCoupons.add(coupon);
            }
        }

        /**
         * With 3 usable coupons, position 4 returns the second unusable coupon, since 4 - 3 = 1.
         */
        public CouponItem getCoupon(int position) {
            int division = mUsableCoupons.size();

            return position >= division ? mUnUsableCoupons.get(position - division) : mUsableCoupons.get(position);
        }

        /**
         * Empties both lists but keeps the expand flag, so a rebuild after a response keeps the
         * group's collapsed state.
         */
        public void clear() {
            mUsableCoupons.clear();
            mUnUsableCoupons.clear();
        }
    }

    /**
     * One listener per request; mCoupon is the coupon object tapped before the response, not one
     * from the rebuilt lists.
     */
    private class SetCouponListener extends HttpListener<SetCouponList.Req, SetCouponList.Resp> {
        private CouponItem mCoupon;

        @Override
        public void onFailure(String url, SetCouponList.Req req, Exception e) {
            dismissLoading();
            showErrMsg("请求失败,请检查网络");
            // Redrawing rebinds each radio button from coupon.selected, undoing any checked state
            // the tap left unconfirmed.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSuccess(String url, SetCouponList.Req req, SetCouponList.Resp resp) {
            dismissLoading();
            int resultCode = resp.errId;

            // errId 0 means success; any other value keeps the current groups and only shows the
            // server's message.
            if (resultCode == 0) {
                // The response replaces all three groups; classify must follow these clears or
                // coupons would be listed twice.
                mJingCouponList.clear();
                mDongCouponList.clear();
                mShippingCouponList.clear();
                ArrayList<CouponItem> usableCouponList = resp.couponList;
                classify(usableCouponList, true);
                ArrayList<CouponItem> unUsableCouponList = resp.cannotUseCouponList;
                classify(unUsableCouponList, false);
                // mCoupon still holds its state from before the toggle: unselected (0) means it
                // was just applied and joins mNewSelected, otherwise it was cancelled and is
                // removed if indexOf finds it.
                if (mCoupon.selected == 0) {
                    mNewSelected.add(mCoupon);
                } else {
                    int index = mNewSelected.indexOf(mCoupon);
                    if (index > -1) {
                        mNewSelected.remove(index);
                    }
                }

            } else {
                showErrMsg(resp.errMsg);
            }
            // Runs for both outcomes, so the list shows either the rebuilt groups or the unchanged
            // state.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loading dialog that handles key releases itself: instead of closing only the dialog, a key
     * release while it is shown dismisses it and leaves the screen.
     */
    private class ForceWaitingLoadingDialog extends LoadingDialog {
        private Context mContext;

        public ForceWaitingLoadingDialog(Context context) {
            super(context);
            mContext = context;
        }


        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {


            // mLoadingDialog is this dialog, and the context is the activity passed in by
            // showLoading, so the cast finishes this screen with RESULT_OK. Returning true
            // consumes the event.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                setResult(RESULT_OK);
                ((Activity) mContext).finish();
            }

            return true;
        }
    }
}
