/*
 * Selectable row showing one gift card: its balance, validity period and face value, and it is
 * disabled when the card cannot be used. init only sets the orientation and inflates the layout.
 * setGiftCard stores the card and fills in and enables or disables the inflated views, so it must
 * be called before the row shows any card.
 */
package com.jd.wxsq.jztrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.http.GiftCardItem;

public class JdCardRadioButton extends ToggleButton {

    private GiftCardItem mGiftCard;

    public JdCardRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    public JdCardRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public JdCardRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_jd_card_radio, this, true);
    }

    public GiftCardItem getGiftCard() {
        return mGiftCard;
    }

    public void setGiftCard(GiftCardItem giftCard) {
        mGiftCard = giftCard;
        TextView balanceView = (TextView) findViewById(R.id.card_balance);
        // Amounts are kept in hundredths. For example, amount 5000 with 1250 used gives 3750 / 100
        // = 37.5, shown as "￥37.5".
        double balance = (giftCard.amount - giftCard.used) / 100d;
        balanceView.setText("￥" + balance);

        TextView expireView = (TextView) findViewById(R.id.card_expire);
        // Start and end times are shown as received, joined by " 至 ".
        expireView.setText(giftCard.beginTime + " 至 " + giftCard.endTime);
        TextView valueView = (TextView) findViewById(R.id.card_value);
        double faceValue = giftCard.amount / 100d;
        // String concatenation of a double keeps the decimal, so an amount of 5000 shows as
        // "￥50.0元".
        valueView.setText("￥" + faceValue + "元");

        boolean isUsable = giftCard.isUsable();
        // Unusable cards disable every TextView descendant, the row itself and the inherited icon
        // view, and the icon switches to the uncheckable drawable.
        setRadioEnable(this, isUsable);
        setEnabled(isUsable);
        super.setEnabled(isUsable);
        mIconView.setEnabled(isUsable);
        mIconView.setImageResource(isUsable ? R.drawable.selector_radio_btn : R.drawable.icon_uncheckable);
    }

    /**
     * Walks the tree depth-first. The TextView test comes first, so TextView subclasses such as
     * Button are set directly, and views that are neither are left unchanged.
     */
    private void setRadioEnable(View view, boolean isEnable) {
        if (view instanceof TextView) {
            view.setEnabled(isEnable);
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int childCounts = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < childCounts; i++) {
                View child = parent.getChildAt(i);
                setRadioEnable(child, isEnable);
            }
        }
    }
}
