/*
 * Groups gift cards of one type with a bind flag and the SKUs they cannot pay for, and passes the
 * group through Android parcels. The card list is written with writeList and the SKU list as one
 * Serializable. The Parcel constructor reads type, cards, flag and SKUs back in that same order.
 */
package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 礼品卡类型
 */
public class GiftCardType implements Parcelable {
    public int type;
    public ArrayList<GiftCardItem> giftcard = new ArrayList<GiftCardItem>();
    /**
     * 绑定标记，以下标记需要支付json中返回值的gcbind字段是011或111才能显示
     * 001：该礼品卡最高可使用金额、结算金额将变更，请在下单完成后，
     * 进入【我的礼品卡】重新绑定，以免造成损失。点击【我的礼品卡】，
     * 进入充值账户页面，点击【生日/礼品卡充值】按钮，即可重新绑定
     * 011:该礼品卡不支持购买虚拟产品（如：游戏点卡、QQ充值、游戏分区、电子书等），
     * 请在结算页修改提示
     * 111:该礼品卡不支持购买图书商品，请在结算页修改提示
     */
    public int bindFlag = 0;
    /**
     * 购物车中不可用于该礼品卡的商品sku列表
     * 示例：{"cannotUseSkus":[101870]}
     */
    public ArrayList<Long> cannotUseSkus = new ArrayList<Long>();

    protected GiftCardType(Parcel in) {
        type = in.readInt();
        // The class loader of this class is passed so the parcel can resolve the GiftCardItem
        // entries that writeList wrote. The returned raw list is assigned without a check.
        giftcard = in.readArrayList(getClass().getClassLoader());
        bindFlag = in.readInt();
        // ArrayList of Long is Serializable, so the whole list goes out in one writeSerializable
        // call and comes back as a new list cast to its element type.
        cannotUseSkus = (ArrayList<Long>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeList(giftcard);
        dest.writeInt(bindFlag);
        dest.writeSerializable(cannotUseSkus);
    }

    public static final Creator<GiftCardType> CREATOR = new Creator<GiftCardType>() {
        @Override
        public GiftCardType createFromParcel(Parcel in) {
            return new GiftCardType(in);
        }

        @Override
        public GiftCardType[] newArray(int size) {
            return new GiftCardType[size];
        }
    };
}
