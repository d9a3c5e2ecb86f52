/*
 * Holds one coupon offered at checkout and lets it pass between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so the two methods must change together. mIsUsable is not part of that order and is set
 * separately through setUsable.
 */
package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponItem implements Parcelable {

    /**
     * CREATOR is the static field the Parcelable contract looks up to rebuild items from a parcel
     * and to allocate arrays of them.
     */
    public static final Creator<CouponItem> CREATOR = new Creator<CouponItem>() {
        @Override
        public CouponItem createFromParcel(Parcel source) {
            return new CouponItem(source);
        }

        @Override
        public CouponItem[] newArray(int size) {
            return new CouponItem[size];
        }
    };
    /**
     * jdCoupon id
     * */
    public String id = "";
    public String key = "";
    /**
     * 1 = 全品券  2 = 限品券
     */
    public int type;
    /**
     * 面值
     */
    public int quota;
    /**
     * 优惠额度, 单位分
     */
    public int discount = 0;
    /**
     * 优惠券使用开始时间
     */
    public String beginTime = "";
    public String endTime = "";
    public int selected = 0;
    /**
     * 全品券为空
     * 支持的限品规则类型 10=支持商品 20=支持分类 30=支持品牌 40 = 满足条件才减（新增） 50=支持分类多级串(新增)
     * 优惠券上面的提示都不用写，直接写此字段传给服务端。
     * app内部不需要对其做任何解析，选中将此字段转传给客户端即可。
     */
    public String limitType = "";
    /**
     * 全品券为空
     * 使用规则，多个用英文逗号分隔。
     * 分类格式：第一级分类;第二级分类;第三级分类
     * 优惠券上面的提示都不用写，直接写此字段传给服务端。
     * app内部不需要对其做任何解析，选中将此字段转传给客户端即可
     */
    public String limitInfo = "";
    /**
     * 只用于显示
     */
    public String limitDesc = "";
    /**
     * 优惠金额（可以直接显示或用于比较）
     */
    public String optimum = "";
    /**
     * 店铺ID   0表示商城
     */
    public String venderId = "";
    /**
     * 券的id+批号for comments
     */
    public String batchId = "";
    /**
     * 隐藏的备注的文字
     */
    public String hideLimitDesc = "";
    /**
     * 差价
     */
    public String differAmount = "";
    public int platform;
    /**
     * 是否固定只用此优惠券，服务端返回
     */
    public int readOnly;

    /**
     * Not written to the parcel, so an item rebuilt by the Parcel constructor reports false from
     * isUsable() until setUsable is called.
     */
    private boolean mIsUsable;

    /**
     * Reads strings and ints in the same sequence writeToParcel uses. platform is read between
     * optimum and venderId, and readOnly between venderId and batchId, which matches the writer
     * but not the order the fields are declared in. Any change to order or type in one method
     * shifts every later field unless the other method changes the same way.
     */
    public CouponItem(Parcel source) {
        id = source.readString();
        key = source.readString();
        type = source.readInt();
        quota = source.readInt();
        discount = source.readInt();
        beginTime = source.readString();
        endTime = source.readString();
        selected = source.readInt();
        limitType = source.readString();
        limitInfo = source.readString();
        limitDesc = source.readString();
        optimum = source.readString();
        platform = source.readInt();
        venderId = source.readString();
        readOnly = source.readInt();
        batchId = source.readString();
        hideLimitDesc = source.readString();
        differAmount = source.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(key);
        dest.writeInt(type);
        dest.writeInt(quota);
        dest.writeInt(discount);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeInt(selected);
        dest.writeString(limitType);
        dest.writeString(limitInfo);
        dest.writeString(limitDesc);
        dest.writeString(optimum);
        dest.writeInt(platform);
        dest.writeString(venderId);
        dest.writeInt(readOnly);
        dest.writeString(batchId);
        dest.writeString(hideLimitDesc);
        dest.writeString(differAmount);
    }

    public boolean isUsable() {
        return mIsUsable;
    }

    public void setUsable(boolean mIsUsable) {
        this.mIsUsable = mIsUsable;
    }

}
