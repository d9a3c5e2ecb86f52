/*
 * Presents the self-photo detail screen: it loads the feed's details, pages through goods that
 * match the first brand found in the feed's picture labels, and fills in prices for both the
 * recommended and the selected goods. Goods paging keeps its page number and loading state in its
 * own CircleSelectedGoodsLoadingManager, starting at page 1. Every loaded page is also added to
 * the feed's selected goods list. getGoodsPrice reads that list, so it prices only the selected
 * goods that earlier pages have loaded.
 */
package com.jd.wxsq.jzcircle.activity.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jd.wxsq.jzcircle.activity.model.ISelfPhotoDetailActivityModel;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed.Goods;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed.Label;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed.Pic;
import com.jd.wxsq.jzcircle.bean.SelfPhotoSelectGoods;
import com.jd.wxsq.jzcircle.bean.SelfPhotoSelectGoodsManager;
import com.jd.wxsq.jzcircle.model.CircleDataManager;
import com.jd.wxsq.jzcircle.model.CircleSelectedGoodsLoadingManager;
import com.jd.wxsq.jzcircle.model.LoadingState;
import com.jd.wxsq.jzcircle.view.ISelfPhotoDetailActivityView;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.AddressUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SelfPhotoDetailActivityPresenter implements ISelfPhotoDetailActivityPresenter {

    private ISelfPhotoDetailActivityView mView;
    private String from;
    private SelfPhotoSelectGoodsManager mSelfPhotoSelectGoodsManager;
    private ISelfPhotoDetailActivityModel mModel;
    /**
     * Page counter and loading state for goods paging; the getter lets the view read whether more
     * pages exist.
     */
    private CircleSelectedGoodsLoadingManager mGoodsLoadingManager;

    public SelfPhotoDetailActivityPresenter(ISelfPhotoDetailActivityView iSelfPhotoDetailActivityView, String from) {
        mView = iSelfPhotoDetailActivityView;
        this.from = from;
        mModel = CircleDataManager.getInstance().getSelfPhotoDetailActivityModel();
        mSelfPhotoSelectGoodsManager = SelfPhotoSelectGoodsManager.getNewIntsance();
        mGoodsLoadingManager = new CircleSelectedGoodsLoadingManager();
        // Goods pages are numbered from 1, and each non-empty page advances the number by one.
        mGoodsLoadingManager.setNextScore(1);
    }

    public CircleSelectedGoodsLoadingManager getSelectedGoodsLoadingManager() {
        return mGoodsLoadingManager;
    }

    @Override
    public Observable<List<SelfPhotoSelectGoods>> getSelectGoodsByPage(Context context, final SelfPhotoFeed feed) {
        // Searches the pictures in order and, within each picture, its labels in order; the first
        // non-empty brand stops both loops. For example, labels "" and "X" on the first picture
        // and "Y" on the second give "X".
        String brandCnName = "";
        ArrayList<SelfPhotoFeed.Pic> mPicArrayList = feed.getPicList();
        for (Pic pic : mPicArrayList) {
            if (pic.getLabelList().size() > 0) {
                for (Label label : pic.getLabelList()) {
                    if (!TextUtils.isEmpty(label.brand) && label.brand.length() > 0) {
                        brandCnName = label.brand;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(brandCnName)) {
                    break;
                }
            }
        }
        // With no brand anywhere, including an empty picture list, this returns null rather than
        // an Observable, so callers must check the result before subscribing.
        if (brandCnName.length() == 0) {
            return null;
        }
        // Sends the current page number, cast to int, and the page size.
        return mModel.getSelectGoods(context, brandCnName, (int) mGoodsLoadingManager.getNextScore(), mGoodsLoadingManager.getFetchGoodsCounts())
                .map(new Func1<List<SelfPhotoFeed.Goods>, List<SelfPhotoSelectGoods>>() {
                    @Override
                    public List<SelfPhotoSelectGoods> call(List<Goods> data) {
                        // An empty page marks loading done without advancing the page; a non-empty
                        // page moves to the next page and keeps hasMore. For example, if pages 1
                        // and 2 return goods and page 3 returns none, the counter stops at 3 with
                        // state done.
                        if (data.size() > 0) {
                            mGoodsLoadingManager.setNextScore(mGoodsLoadingManager.getNextScore() + 1);
                            mGoodsLoadingManager.setState(LoadingState.State.hasMore);
                        } else {
                            mGoodsLoadingManager.setState(LoadingState.State.done);
                        }
                        // The raw goods go into the feed's selected list before conversion, so
                        // getGoodsPrice can price them later.
                        feed.addSelectedGoodList(data);
                        return mSelfPhotoSelectGoodsManager.produceSelfPhotoGoodsListIncrement(data);

                    }
                });
    }

    @Override
    public void getGoodsPrice(final Context context, final SelfPhotoFeed feed) {
        // Collects the ids of the recommended goods, then the selected goods, each followed by a
        // comma, skipping empty ids; duplicates are kept. For example, recommended 11 and 12 with
        // selected 12 give "11,12,12,".
        final StringBuffer skuIds = new StringBuffer();
        if (feed.getRecommendGoodList() != null) {
            for (Goods goods : feed.getRecommendGoodList()) {
                if (!TextUtils.isEmpty(goods.id)) {
                    skuIds.append(goods.id).append(",");
                }
            }
        }
        if (feed.getSelectedGoodList() != null) {
            for (Goods goods : feed.getSelectedGoodList()) {
                if (!TextUtils.isEmpty(goods.id)) {
                    skuIds.append(goods.id).append(",");
                }
            }
        }
        // If there are no ids to price, no request is sent.
        if (TextUtils.isEmpty(skuIds.toString())) {
            return;
        }

        // Area key in the form province_city_district; for example, ids 1, 2 and 3 give "1_2_3".
        StringBuilder areaSB = new StringBuilder();
        areaSB.append(AddressUtils.getmCurrentProviceId(context)).append("_")
                .append(AddressUtils.getmCurrentCityId(context)).append("_")
                .append(AddressUtils.getmCurrentDistrictId(context));

        mModel.getGoodsPrice(context, skuIds.toString(), areaSB.toString())
                .subscribe(new Action1<List<Goods>>() {
                    @Override
                    public void call(List<Goods> goodsList) {
                        // Each returned price is copied onto every recommended and selected item
                        // with the same id, so an item present in both lists gets the price in
                        // both. Items absent from the response keep their old price. One full
                        // adapter refresh follows.
                        for (Goods goods : goodsList) {
                            //设置推荐列表中的价格
                            if (feed.getRecommendGoodList() != null) {
                                for (Goods rcmdGoods : feed.getRecommendGoodList()) {
                                    if (rcmdGoods.id.equals(goods.id)) {
                                        rcmdGoods.price = goods.price;
                                    }
                                }
                            }
                            //设置已选列表的价格
                            if (feed.getSelectedGoodList() != null) {
                                for (Goods selectedGoods : feed.getSelectedGoodList()) {
                                    if (selectedGoods.id.equals(goods.id)) {
                                        selectedGoods.price = goods.price;
                                    }
                                }
                            }
                        }
                        mView.getJzRecyclerAdapter().getReallyDataManager().notifyAllDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // When the request fails, the goods keep their old prices.
                    }
                });
    }

    @Override
    public Observable<SelfPhotoFeed> fetchSelfPhotoFeedDetail(Context context, long feedId, long feedOwnerId) {
        // Sends the logged-in user's id from UserDao along with the feed id and the owner id.
        return mModel.fetchSelfPhotoFeedDetail(context, feedId, feedOwnerId, UserDao.getLoginWid());

    }
}
