/*
 * Data contract for the self-photo detail screen, returning rx Observables for the feed detail and
 * for goods lists looked up by a string of sku ids.
 */
package com.jd.wxsq.jzcircle.activity.model;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;

import java.util.List;

import rx.Observable;

public interface ISelfPhotoDetailActivityModel {
	public Observable<SelfPhotoFeed> fetchSelfPhotoFeedDetail(Context ctx, long feedId, long ownerId, long curentUserId);
	public Observable<List<SelfPhotoFeed.Goods>> getSelectGoods(Context ctx, String skuIdStr, int fromType, int isRecommend);
	public Observable<List<SelfPhotoFeed.Goods>> getGoodsPrice(Context ctx, String skuIdStr, String from);
}
