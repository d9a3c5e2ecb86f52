/*
 * Selectable item that inflates the gift layout into itself and shows a Gift's name, quantity and
 * picture. Every constructor calls init, so the child views exist before setGift is used.
 */
package com.jd.wxsq.jztrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.bean.Gift;

public class GiftRadioButton extends ToggleButton {

    private static final String PRE_IMG_URL = "http://img.example/n1/";

    private TextView mGiftNameView;
    private TextView mGiftNumView;
    private ImageView mGiftImgView;

    private Gift mGift;

    public GiftRadioButton(Context context) {
        super(context);
        init(context);
    }

    public GiftRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this with attachToRoot true adds the layout's views as children of the button,
        // so the findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_gift_radio, this, true);
        mGiftNameView = (TextView) findViewById(R.id.text_gift_name);
        mGiftNumView = (TextView) findViewById(R.id.text_gift_num);
        mGiftImgView = (ImageView) findViewById(R.id.promotion_img);
    }

    public Gift getGift() {
        return mGift;
    }

    public void setGift(Gift gift) {
        mGift = gift;
        mGiftNameView.setText(gift.getName());
        mGiftNumView.setText(String.valueOf(gift.getNum()));
        // The count appears only for quantities above one; a quantity of 1 hides it, while 3 shows
        // "3".
        mGiftNumView.setVisibility(gift.getNum() > 1 ? VISIBLE : GONE);

        // The image address is the fixed prefix joined directly to the gift's image path, so
        // imageSrc must be the part that follows the prefix.
        ImageLoader.getInstance().displayImage(PRE_IMG_URL + gift.getImageSrc(), mGiftImgView);
    }
}
