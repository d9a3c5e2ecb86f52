/*
 * Contract for the self-photo detail presenter: paged loading of goods related to the feed, access
 * to that paging state, loading a feed's details by id and owner, and refreshing goods prices.
 */
package com.jd.wxsq.jzcircle.activity.presenter;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoSelectGoods;
import com.jd.wxsq.jzcircle.model.CircleSelectedGoodsLoadingManager;

import java.util.List;

import rx.Observable;

public interface ISelfPhotoDetailActivityPresenter {

    Observable<List<SelfPhotoSelectGoods>> getSelectGoodsByPage(Context context, SelfPhotoFeed feed);

    CircleSelectedGoodsLoadingManager getSelectedGoodsLoadingManager();

    Observable<SelfPhotoFeed> fetchSelfPhotoFeedDetail(Context context, long feedId, long feedOwnerId);

    void getGoodsPrice(Context context, SelfPhotoFeed feed);

}
