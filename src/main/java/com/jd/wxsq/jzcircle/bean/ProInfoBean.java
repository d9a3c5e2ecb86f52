/*
 * Holds one product's detail data as a mutable set of private fields, each reached through a
 * matching getter and setter with no checks across fields. Most getters return the stored value
 * directly. The exceptions are the three id getters, which substitute fixed defaults while the
 * field is still null, and getcPirce, which turns the stored price string into currency text or a
 * no-price placeholder. List fields start as empty ArrayLists, and their setters keep the caller's
 * list by reference. Booleans and the two position ints start at false and 0 until set.
 */
package com.jd.wxsq.jzcircle.bean;

import com.jd.wxsq.jzitem.bean.SkuItemBean;
import com.jd.wxsq.jztool.ConvertUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class ProInfoBean {
    private  String ArrivalDate;
    private  String YuShouNoWay;
    private  String description;
    public int getSizePosition() {
        return sizePosition;
    }

    public void setSizePosition(int sizePosition) {
        this.sizePosition = sizePosition;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }
    /**
     * Both start at 0, and no setter checks them against the length of colorList or sizeList.
     */
    private int colorPosition;
    private   int sizePosition;

    private String mCurrentDistrictName;

    public String getmCurrentDistrictName() {
        return mCurrentDistrictName;
    }

    public void setmCurrentDistrictName(String mCurrentDistrictName) {
        this.mCurrentDistrictName = mCurrentDistrictName;
    }

    public String getArrivalDate() {
        return ArrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        ArrivalDate = arrivalDate;
    }

    public String getYuShouNoWay() {
        return YuShouNoWay;
    }

    public void setYuShouNoWay(String yuShouNoWay) {
        YuShouNoWay = yuShouNoWay;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getmCurrentCityName() {
        return mCurrentCityName;
    }

    private String warestatus;

    public String getWarestatus() {
        return warestatus;
    }

    public void setWarestatus(String warestatus) {
        this.warestatus = warestatus;
    }

    public void setmCurrentCityName(String mCurrentCityName) {
        this.mCurrentCityName = mCurrentCityName;
    }

    private String mCurrentCityName;

    public String getmCurrentProviceName() {
        return mCurrentProviceName;
    }

    public void setmCurrentProviceName(String mCurrentProviceName) {
        this.mCurrentProviceName = mCurrentProviceName;
    }

    private String mCurrentProviceName;
    public String getIsOverseaPurchase() {
        return isOverseaPurchase;
    }

    public void setIsOverseaPurchase(String isOverseaPurchase) {
        this.isOverseaPurchase = isOverseaPurchase;
    }

    private String isOverseaPurchase;
    public String getOrdermin() {
        return ordermin;
    }

    public void setOrdermin(String ordermin) {
        this.ordermin = ordermin;
    }

    private  String ordermin;

    public String getDf() {
        return df;
    }

    public void setDf(String df) {
        this.df = df;
    }

    private  String df;
    public boolean is7ToReturn() {
        return is7ToReturn;
    }

    public void setIs7ToReturn(boolean is7ToReturn) {
        this.is7ToReturn = is7ToReturn;
    }

    private boolean is7ToReturn;
    /**
     * Starts empty, so getCategory returns a list rather than null until setCategory replaces it.
     * The setter stores the given list itself, so later changes made through either reference show
     * in both, and passing null makes the getter return null.
     */
    private ArrayList<String> category = new ArrayList<String>();

    public ArrayList<String> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<String> category) {
        this.category = category;
    }


    private String ext;
    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getStockState() {
        return stockState;
    }

    public boolean isLuxuryGoods() {
        return isLuxuryGoods;
    }

    public void setIsLuxuryGoods(boolean isLuxuryGoods) {
        this.isLuxuryGoods = isLuxuryGoods;
    }

    public boolean isSupermarket() {
        return isSupermarket;
    }

    public void setIsSupermarket(boolean isSupermarket) {
        this.isSupermarket = isSupermarket;
    }

    private boolean isLuxuryGoods;
    private boolean isSupermarket;
    private String stockState;

    public void setStockState(String stockState) {
        this.stockState = stockState;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    private String rn;

    public boolean isXnzt() {
        return isXnzt;
    }

    public void setIsXnzt(boolean isXnzt) {
        this.isXnzt = isXnzt;
    }

    private boolean isXnzt;//是否虚拟主题商品
    private String aId;

    /**
     * Falls back to a fixed default only while the field is null; an empty string set explicitly
     * is returned unchanged.
     */
    public String getaId() {
        return aId==null?"4139":aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    /**
     * Same null-only fallback as getaId, with its own fixed default.
     */
    public String getcId() {
        return cId==null?"72":cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    /**
     * Same null-only fallback, with a separate fixed default.
     */
    public String getpId() {
        return pId==null?"1":pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    private JSONObject pis;
    private String cId;
    private String pId;
    private boolean isPop;//是否pop货
    public boolean isPop() {
        return isPop;
    }

    public void setIsPop(boolean isPop) {
        this.isPop = isPop;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    private  String size;
    private  String color;
    private String freight;

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    private String ad;//广告词
    /**
     * Kept as the raw string. The -1 default means getcPirce shows the placeholder until a
     * positive price is stored.
     */
    private String cPirce="-1";

    /**
     * Parses the stored string and returns the fixed placeholder text when the value is zero or
     * below. Otherwise it formats the value with the China locale currency format and deletes the
     * grouping commas, so 1299.5 formats as the currency symbol followed by 1,299.50 and comes
     * back as the symbol followed by 1299.50.
     */
    public String getcPirce() {
        double price=ConvertUtil.toDouble(cPirce);
        return price<=0?"暂无定价":NumberFormat.getCurrencyInstance(Locale.CHINA).format(ConvertUtil.toDouble(cPirce)).replace(",", "");
    }
    /**
     * Gives the parsed number without formatting, so callers see the -1 default as a negative
     * value instead of the placeholder text.
     */
    public Double getcPirceDouble() {
        return ConvertUtil.toDouble(cPirce);
    }

    public void setcPirce(String cPirce) {
        this.cPirce = cPirce;
    }

    public String getyPrice() {
        return yPrice;
    }

    public void setyPrice(String yPrice) {
        this.yPrice = yPrice;
    }

    private String yPrice;
    /**
     * Like category, starts empty and is replaced by reference through setColorList.
     */
    private ArrayList<String>colorList=new ArrayList<String>();

    public ArrayList<String> getColorList() {
        return colorList;
    }

    public void setColorList(ArrayList<String> colorList) {
        this.colorList = colorList;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    private String skuId;
    /**
     * Starts empty; setSkuItemList keeps the caller's list rather than copying it.
     */
    private ArrayList<SkuItemBean> skuItemList=new ArrayList<SkuItemBean>();

    public ArrayList<SkuItemBean> getSkuItemList() {
        return skuItemList;
    }

    public void setSkuItemList(ArrayList<SkuItemBean> skuItemList) {
        this.skuItemList = skuItemList;
    }

    /**
     * Also starts empty and is replaced by reference.
     */
    private ArrayList<String> sizeList = new ArrayList<String>();
    public ArrayList<String> getSizeList() {
        return sizeList;
    }

    public void setSizeList(ArrayList<String> sizeList) {
        this.sizeList = sizeList;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    private String skuName;
    /**
     * Starts empty and is replaced by reference via setImageList.
     */
    private ArrayList<String> imageList = new ArrayList<String>();
    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public String getVenderId() {
        return venderId;
    }

    public void setVenderId(String venderId) {
        this.venderId = venderId;
    }

    private String venderId;
}
