/*
 * Lets the user pick a delivery time slot for an order and saves the choice to the server.
 * onCreate reads the slot list, the fee and the start flags from the launching Intent, then builds
 * a wheel popup fed with those slots, and the user's picks arrive through onComplete. The confirm
 * button either closes the page when the choice is unchanged or sends a SetPayShip request, and
 * that request's listener finishes the page on success. finish returns RESULT_OK once any save has
 * been started, so the caller knows to refresh.
 */
package com.jd.wxsq.jztrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.bean.Shipment311;
import com.jd.wxsq.jztrade.http.Calendar;
import com.jd.wxsq.jztrade.http.JD311Shipment;
import com.jd.wxsq.jztrade.http.SetPayShip;
import com.jd.wxsq.jztrade.view.BtnWithLoading;
import com.jd.wxsq.jztrade.view.SinglePopupWheel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 配送时间选择页
 */
public class ShipmentOptionActivity extends JzBaseActivity implements SinglePopupWheel.OnSelected<Calendar> {
    private static final String TAG = ShipmentOptionActivity.class.getSimpleName();
    /**
     * Values of the "mode" Intent extra. setPayShip picks the request action from them, and any
     * mode other than instant buy takes the shopping-bag branch.
     */
    private static final int START_MODE_FROM_SHOPPING_BAG = 0;
    private static final int START_MODE_INSTANT_BUY = 1;
    private View mRootParent;
    private TextView mShipmentView;
    private TextView mFeeView;
    private BtnWithLoading mBtnWithLoading;
    private ArrayList<Calendar> mCalendarList;
    private SinglePopupWheel<Calendar> mOptionWheel;
    private Animation mScaleInAnimation;
    private Animation mScaleOutAnimation;
    private Animation mScaleInAnimationEnd;
    /**
     * Slot last reported by the wheel through onComplete. It stays null until a pick arrives, and
     * confirming is refused while it is null.
     */
    private Calendar mCurrentSelected;
    /**
     * Slot that matches the order's saved selection, found in init311Shipments. It is used as the
     * wheel default and to detect an unchanged choice.
     */
    private Calendar mLastSelected;
    /**
     * Set once a save request has been started, and read by finish to decide whether to return
     * RESULT_OK.
     */
    private boolean mShouldRefresh;
    private int mStartMode = START_MODE_INSTANT_BUY;
    private JD311Shipment mJd311ShipmentObj;
    private boolean mIsGlobalPurchase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment_option);
        // 标题
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText("配送方式");
        View backBtn = findViewById(R.id.id_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the page as cancelled before leaving. If back navigation reaches finish
                // after a save was started, finish switches the result to RESULT_OK.
                setResult(RESULT_CANCELED);
                onBackPressed();
            }
        });

        // 初始化动画
        mScaleInAnimation = AnimationUtils.loadAnimation(this, R.anim.root_in);
        mScaleInAnimationEnd = AnimationUtils.loadAnimation(this, R.anim.root_in2);
        // Only the first zoom-in carries the listener, so root_in2 plays once after root_in ends
        // and does not retrigger itself.
        mScaleInAnimation.setAnimationListener(mAnimationEndListener);
        mScaleOutAnimation = AnimationUtils.loadAnimation(this, R.anim.root_out);
        mRootParent = findViewById(R.id.activity_311shipment);
        View shipmentContainer = findViewById(R.id.edit_shipment_container);
        shipmentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel exists only when slot data was present in onCreate; without it the
                // user gets a not-ready message.
                if (mOptionWheel != null) {
                    mOptionWheel.setHasEdit(true);
                    mOptionWheel.showAtLocation(mRootParent, Gravity.CENTER, 0, 0);
                    mRootParent.startAnimation(mScaleInAnimation);
                } else {
                    showErrMsg("配送数据未就绪,请稍后重试");
                }
            }
        });
        // 控件引用
        mShipmentView = (TextView) findViewById(R.id.shipment_time);
        mFeeView = (TextView) findViewById(R.id.shipment_fee);
        mBtnWithLoading = (BtnWithLoading) findViewById(R.id.btn_shipment);
        mBtnWithLoading.setOnClickListener(mConfirmListener);

        // Must run after the view lookups above, because it writes the fee text into mFeeView.
        init311Shipments();
        // With no "311shipment" extra the list is an empty ArrayList, so the wheel is still built
        // but has nothing to offer.
        if (mCalendarList != null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_single_popup, null);
            mOptionWheel = new SinglePopupWheel<Calendar>(contentView, this);
            mOptionWheel.setOnSelected(this);
            mOptionWheel.setOnDismissListener(mPopupDismissListener);
            // Preselects the order's saved slot, but only when init311Shipments found a match.
            if (mLastSelected != null) {
                mOptionWheel.setDefault(mLastSelected);
            }
            mOptionWheel.setData(mCalendarList);
        }
    }

    // 选项监听
    @Override
    public void onComplete(Calendar shipment311) {
        // mCurrentSelected changes only in this callback.
        mCurrentSelected = shipment311;
        mShipmentView.setText(shipment311.toString());
    }

    private Animation.AnimationListener mAnimationEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mRootParent != null) {
                mRootParent.startAnimation(mScaleInAnimationEnd);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private PopupWindow.OnDismissListener mPopupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (mRootParent != null) {
                mRootParent.startAnimation(mScaleOutAnimation);
            }
        }
    };

    // 配送组装逻辑
    private void init311Shipments() {
        // Starts with an empty list so the check in onCreate sees a non-null list when the Intent
        // carries no "311shipment" parcel.
        mCalendarList = new ArrayList<Calendar>();
        final Intent intent = getIntent();
        mJd311ShipmentObj = intent.getParcelableExtra("311shipment");
        if (mJd311ShipmentObj != null) {
            /* 加载费用 */
            int fee = intent.getIntExtra("shippingFee", 0);
            if (fee != 0) {
                String feeText = NumberFormat.getCurrencyInstance(Locale.CHINA).format(fee / 100d).replace(",", "");
                mFeeView.setText(feeText);
            }
            // A missing "mode" extra defaults to instant buy.
            mStartMode = intent.getIntExtra("mode", START_MODE_INSTANT_BUY);
            mIsGlobalPurchase = intent.getBooleanExtra("globalPurchase", false);
            mCalendarList = mJd311ShipmentObj.calendar;
            String selectDate = mJd311ShipmentObj.selectDate;
            String selectTime = mJd311ShipmentObj.selectTime;
            String selectSendPay = mJd311ShipmentObj.selectSendpay;
            // Takes the first slot whose date, time and sendpay all match the saved selection. If
            // none match, mLastSelected stays null and the wheel gets no default.
            for (Calendar c : mCalendarList) {
                if (c.date.equals(selectDate) && c.time.equals(selectTime) && c.sendpay.equals(selectSendPay)) {
                    mLastSelected = c;
                    break;
                }
            }
        }
    }

    private View.OnClickListener mConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checks run in this order: wheel not built, nothing picked, unchanged pick
            // (closes the page without a request), and otherwise the new slot is saved.
            if (mOptionWheel == null) {
                showErrMsg("页面初始化中,请稍后重试");
            } else if (mCurrentSelected == null) {
                showErrMsg("配送时间不合法");
            } else if (mCurrentSelected.equals(mLastSelected)) {
                finish();
            } else {
                setPayShip(mCurrentSelected);
            }
        }
    };

    // 确认支付方式和配送方式
    private class SetPayShipListener extends HttpListener<SetPayShip.Req, SetPayShip.Resp> {
        /**
         * Slot this request saves; setPayShip assigns it right after construction.
         */
        private Calendar mCalendar;

        @Override
        public void onFailure(String path, SetPayShip.Req req, Exception ex) {
            // The loading state is cleared in both callbacks so the button can be used again.
            mBtnWithLoading.setIsLoading(false);
            showErrMsg("请求失败,请检查网络");
        }

        @Override
        public void onSuccess(String path, SetPayShip.Req req, SetPayShip.Resp resp) {
            mBtnWithLoading.setIsLoading(false);
            // errId 0 means the save succeeded. Otherwise the server's message is shown, and
            // showErrMsg substitutes a generic text when that message is null.
            if (resp.errId == 0) {
                // Saving the slot the page opened with needs no refresh by the caller, so the flag
                // is cleared before finish reads it.
                if (mCalendar.equals(mLastSelected)) {
                    mShouldRefresh = false;
                }
                finish();
            } else {
                showErrMsg(resp.errMsg);
            }
        }
    }

    private void setPayShip(final Calendar calendar) {
        mBtnWithLoading.setIsLoading(true);
        SetPayShipListener setPayShipListener = new SetPayShipListener();
        setPayShipListener.mCalendar = calendar;
        // 发生过保存操作,则需要刷新
        if (!mShouldRefresh) {
            mShouldRefresh = true;
        }
        SetPayShip.Req req = new SetPayShip.Req();
        req.paytype = "0";
        req.paychannel = "0";
        String shipStr = generateShipString(calendar);
        req.ship = shipStr;
        req.reg = "1";
        // The action depends on start mode and global purchase. Instant buy gives "6" for a global
        // purchase and "1" otherwise; the shopping-bag mode gives "5" and "0".
        if (mStartMode == START_MODE_INSTANT_BUY) {
            if (mIsGlobalPurchase) {
                req.action = "6";
            } else {
                req.action = "1";
            }
        } else {
            if (mIsGlobalPurchase) {
                req.action = "5";
            } else {
                req.action = "0";
            }
        }

        showLoading();
        HttpJson.get(this, "http://deal-api.example/deal/mship/setpayship", req, "", setPayShipListener);
    }

    /**
     * Fills a fixed 16-slot template, turning null slots into empty fields and following every
     * slot, including the last, with "|". With date D, time T, sendpay S and batchId 3 the result
     * is 0|65|4|||0||1||D|T|S|3||||.
     */
    private String generateShipString(final Calendar calendar) {
        // 16 段配送参数,以 "|" 分隔,未填的段留空
        String shipStr = "";
        String[] ships = new String[]{"0", "65", "4", null, null, "0", null, "1", null, calendar.date, calendar.time,
                calendar.sendpay, "" + calendar.batchId, null, null, null};
        for (String s : ships) {
            if (s == null) {
                shipStr += "|";
            } else {
                shipStr += s + "|";
            }
        }
        if (shipStr.endsWith("1")) {
            shipStr = shipStr.substring(0, shipStr.length() - 1);
        }
        return shipStr;
    }

    private void showErrMsg(String msg) {
        // A null message, such as a missing server errMsg, falls back to a generic retry text.
        JzToast.makeText(this, msg != null ? msg : "请求失败,请重试", JzToast.DELAY_1000).show();
    }

    @Override
    public void finish() {
        // Reports RESULT_OK only when a save was started; otherwise any result set earlier stays
        // in place.
        if (mShouldRefresh) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private class ShipmentList extends TypeToken<ArrayList<Shipment311>> {
    }
}
