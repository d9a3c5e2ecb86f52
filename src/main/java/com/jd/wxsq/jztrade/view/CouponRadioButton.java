/*
 * Shows one coupon as a selectable row. init inflates the row layout into this view. setCoupon
 * fills the row's text views from a CouponItem: the spend threshold and discount, the platform
 * scope, the validity range and two optional restriction lines. It then enables or disables the
 * row and its icon by whether the coupon is usable.
 */
package com.jd.wxsq.jztrade.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.TradeConstants;
import com.jd.wxsq.jztrade.http.CouponItem;

import java.text.NumberFormat;
import java.util.Locale;

public class CouponRadioButton extends ToggleButton {
    private CouponItem mCoupon;

    public CouponRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    public CouponRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CouponRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // The row is inflated without being attached and then added once, so the findViewById
        // calls in setCoupon can find its views only after init has run.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_coupon_radio, this, false);
        addView(view);
    }

    public CouponItem getCoupon() {
        return mCoupon;
    }

    public void setCoupon(CouponItem coupon) {
        mCoupon = coupon;
        // Both amounts are divided by 100, so a quota of 10000 shows as 100.00. Commas are
        // stripped from the currency text, so 123456 shows as 1234.56 with the currency sign
        // rather than 1,234.56.
        double quota = coupon.quota / 100.0;
        double discount = coupon.discount / 100.0;
        TextView descView = (TextView) findViewById(R.id.coupon_desc);
        descView.setText("满" + NumberFormat.getCurrencyInstance(Locale.CHINA).format(quota).replace(",", "") + "减" + NumberFormat.getCurrencyInstance(Locale.CHINA).format(discount).replace(",", ""));
        TextView platformView = (TextView) findViewById(R.id.coupon_platform);
        // Only PLATFORM_SPEC gets the restricted label; any other value shows the all-platform text.
        platformView.setText(coupon.platform == TradeConstants.PLATFORM_SPEC ? "限平台" : "全平台");
        TextView expireView = (TextView) findViewById(R.id.value_expire);
        // The begin and end times are joined as they come, with no date formatting.
        expireView.setText(coupon.beginTime + " 至 " + coupon.endTime);

        // 是否隐藏分类
        View scopeContainer = findViewById(R.id.container_scope);
        TextView scopeView = (TextView) findViewById(R.id.value_scope);
        // A null or empty limitInfo hides the whole scope row.
        initCanHideView(scopeContainer, scopeView, coupon.limitInfo);

        // 是否隐藏用户类型
        View restrictionContainer = findViewById(R.id.container_restriction);
        TextView restrictionView = (TextView) findViewById(R.id.value_restriction);
        initCanHideView(restrictionContainer, restrictionView, coupon.limitDesc);

        // Usability decides the whole row's state. Every TextView descendant is switched, then
        // this view, then the icon, which also swaps to a non-checkable drawable when the coupon
        // is unusable.
        boolean isEnable = mCoupon.isUsable();
        setRadioEnable(this, isEnable);
        super.setEnabled(isEnable);
        setEnabled(isEnable);
        mIconView.setEnabled(isEnable);
        mIconView.setImageResource(isEnable ? R.drawable.selector_radio_btn : R.drawable.icon_uncheckable);
    }

    /**
     * Walks the view tree recursively and toggles only TextView leaves. ViewGroup containers, and
     * any non-text views such as images, keep their enabled state.
     */
    private void setRadioEnable(View view, boolean isEnable) {
        if (view instanceof TextView) {
            view.setEnabled(isEnable);
        } else if(view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int childCounts = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < childCounts; i++) {
                View child = parent.getChildAt(i);
                setRadioEnable(child, isEnable);
            }
        }
    }

    /**
     * A null or empty text sets the container to GONE so it takes no space, and also blanks the
     * label so stale text from a reused row doesn't remain.
     */
    private void initCanHideView(View container, TextView textView, String text) {
        boolean isEmpty = TextUtils.isEmpty(text);
        container.setVisibility(isEmpty ? GONE : VISIBLE);
        textView.setText(isEmpty ? "" : text);
    }

}
