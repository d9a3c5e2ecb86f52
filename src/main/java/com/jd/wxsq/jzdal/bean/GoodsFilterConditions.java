/*
 * Keeps the current goods filter state as a Serializable bean, so it can be passed whole between
 * components. It holds two kinds of values. The short code fields (coid, brid, gen, cid, coname,
 * c2id, gr, lpr, upr) hold raw string values. The select* fields hold the currently chosen filter,
 * price, brand, category and color. A filter name, a load-more flag and a checked flag ride along.
 * clearCondition resets only part of this state; everything else is changed only through setters.
 */
package com.jd.wxsq.jzdal.bean;

import java.io.Serializable;

/**
 * 商品筛选条件
 */

public class GoodsFilterConditions implements Serializable {
    /**
     * Every code field is a String with null meaning unset. clearCondition relies on null as the
     * cleared state, so callers should test for null rather than empty.
     */
    private String coid;
    private String brid;
    private String gen;
    private String cid;
    private String coname;
    private String c2id;
    private String gr;
    private String lpr;
    private String upr;

    private String selectFilter;//当前选中筛选条件
    private String selectPrice;//当前选中的价格区间
    private String selectBrand;//当前选中的品牌
    private String selectCategory;//当前选中的分类
    private String selectColor;//当前选中的颜色

    private String filterName;

    /**
     * Both flags start false and are not touched by clearCondition; only their setters change
     * them.
     */
    private boolean filterLoadMore;//是否加载更多的筛选条件
    private boolean checked;

    /**
     * 清理筛选条件
     */
    public void clearCondition(){
        // Sets coid, brid, c2id, lpr and upr plus the four select* labels for brand, category,
        // color and price to null. It keeps gen, cid, coname, gr, selectFilter, filterName and
        // both flags. So a cleared object still carries those values forward. A field added here
        // must also be added to this list, or it will survive a clear.
        coid = null;
        brid = null;
        c2id = null;

        selectBrand = null;
        selectCategory = null;
        selectColor = null;
        selectPrice = null;
        lpr = null;
        upr = null;
    }


    public String getGen() {
        return gen;
    }

    public void setGen(String gen) {
        this.gen = gen;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getC2id() {
        return c2id;
    }

    public void setC2id(String c2id) {
        this.c2id = c2id;
    }

    public String getBrid() {
        return brid;
    }

    public void setBrid(String brid) {
        this.brid = brid;
    }

    public String getCoid() {
        return coid;
    }

    public void setCoid(String coid) {
        this.coid = coid;
    }

    public String getConame() {
        return coname;
    }

    public void setConame(String coname) {
        this.coname = coname;
    }

    public String getLpr() {
        return lpr;
    }

    public void setLpr(String lpr) {
        this.lpr = lpr;
    }

    public String getUpr() {
        return upr;
    }

    public void setUpr(String upr) {
        this.upr = upr;
    }

    public String getGr() {
        return gr;
    }

    public void setGr(String gr) {
        this.gr = gr;
    }

    public boolean isFilterLoadMore() {
        return filterLoadMore;
    }

    public void setFilterLoadMore(boolean filterLoadMore) {
        this.filterLoadMore = filterLoadMore;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getSelectFilter() {
        return selectFilter;
    }

    public void setSelectFilter(String selectFilter) {
        this.selectFilter = selectFilter;
    }

    public String getSelectCategory() {
        return selectCategory;
    }

    public void setSelectCategory(String selectCategory) {
        this.selectCategory = selectCategory;
    }

    public String getSelectPrice() {
        return selectPrice;
    }

    public void setSelectPrice(String selectPrice) {
        this.selectPrice = selectPrice;
    }

    public String getSelectBrand() {
        return selectBrand;
    }

    public void setSelectBrand(String selectBrand) {
        this.selectBrand = selectBrand;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
