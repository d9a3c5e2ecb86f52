/*
 * Wraps the circle feed's HTTP calls (goods search, prices, likes, comments and feed detail) as
 * RxJava Observables. Each Observable method builds its request inside Observable.create, so
 * nothing is sent until something subscribes, and every new subscription sends a new request. An
 * HttpListener callback forwards the outcome to the subscriber. A failure goes to onError. A
 * success either emits one value and completes, or, for some result codes, completes without a
 * value. The like and comment methods also change the passed Feed or Comment, or post an event
 * through CircleUtils, once the server accepts the change; the class has no fields, so calls share
 * no state.
 */
package com.jd.wxsq.jzcircle.model;

import android.content.Context;

import com.jd.wxsq.event.FeedAddCommentEvent;
import com.jd.wxsq.event.FeedDelCommentEvent;
import com.jd.wxsq.event.FeedLikeEvent;
import com.jd.wxsq.event.FeedUnlikeEvent;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed.Goods;
import com.jd.wxsq.jzcircle.http.CircleCommentAdd;
import com.jd.wxsq.jzcircle.http.CircleCommentDel;
import com.jd.wxsq.jzcircle.http.CircleGetFeedCommentList;
import com.jd.wxsq.jzcircle.http.CircleGetFeedDetail;
import com.jd.wxsq.jzcircle.http.CircleGetFeedLikeList;
import com.jd.wxsq.jzcircle.http.CircleLikeAdd;
import com.jd.wxsq.jzcircle.http.CircleLikeDel;
import com.jd.wxsq.jzsearch.http.ClothesSearch;
import com.jd.wxsq.jzsearch.http.ClothesSearch.Product;
import com.jd.wxsq.jzsearch.http.PriceInfo;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.AddressUtils;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CircleModel<T extends Feed> implements ICircleModel {
	
	/**
	 * Searches clothes by key for one page and emits the products that have an image, each mapped
	 * to a Goods.
	 */
	@Override
	public Observable<List<Goods>> getSelectGoods(final Context context,final String key,final int page,final int pageSize){
		Observable<List<SelfPhotoFeed.Goods>> obs = Observable.create(new Observable.OnSubscribe<List<SelfPhotoFeed.Goods>>() {
			@Override
			public void call(final Subscriber<? super List<SelfPhotoFeed.Goods>> subscriber) {
				AddressUtils.getmCurrentProviceName(context);
				String provinceId = AddressUtils.getmCurrentProviceId(context);
				String cityId = AddressUtils.getmCurrentCityId(context);
				String countyId = AddressUtils.getmCurrentDistrictId(context);
				// The area ids are the current province, city and district ids joined by commas;
				// for example ids 1, 72 and 2799 give "1,72,2799".
				StringBuilder afterSaleRuleRegionCode = new StringBuilder();
				afterSaleRuleRegionCode.append(provinceId).append(",").append(cityId).append(",").append(countyId);
				
				ClothesSearch.Req req = new ClothesSearch.Req();
				req.key = key;
				req.page = page;
				req.pagesize = pageSize;
				req.area_ids = afterSaleRuleRegionCode.toString();
				// Fixed expression and filter values are sent with every search.
				req.expression_key = "";
				req.filt_type = "redisstore,1";
				HttpJson.get(context,"http://search.example/clothes/search/", req, "", new HttpListener<ClothesSearch.Req, ClothesSearch.Resp>() {
					@Override
					public void onFailure(String url, ClothesSearch.Req request, Exception exception) {
						// The empty catch drops any exception thrown by the subscriber's error
						// handler, so it does not escape into the HTTP callback.
						try {
							subscriber.onError(exception);
						}catch(Exception e){
						}
					}

					@Override
					public void onSuccess(String url, ClothesSearch.Req req, ClothesSearch.Resp data) {
						try {
							// pageSize only sets the initial capacity; the list holds just the
							// products kept below, so it can be shorter or empty.
							List<Goods> list = new ArrayList<Goods>(pageSize);
							// A null Product list throws here, and the catch below reports it
							// through onError. An empty list emits an empty result.
							if (data.Product.size() > 0) {
								for (int i = 0; i < data.Product.size(); i++){
									// Products whose image name is the empty string are left out;
									// a null name is not equal to "" and is kept.
									if (!"".equals(data.Product.get(i).Content.imageurl)) {
										Product pr = data.Product.get(i);
										Goods gd = new Goods();
										gd.commentcount = pr.commentcount;
										// The Goods price comes from the product's dredisprice,
										// and the image URL is a fixed prefix plus the product's
										// image path.
										gd.price = pr.dredisprice;
										gd.id = pr.wareid;
										gd.url = "http://img.example/n0/" + pr.Content.imageurl;
										gd.msg = pr.Content.warename;
										list.add(gd);
									}
								}
							}
							subscriber.onNext(list);
							subscriber.onCompleted();
						}catch(Exception e){
							subscriber.onError(e);
						}
					}
				});
			}
		});
		return obs;
	}
	/**
	 * Fetches prices for the skuIds string in area and emits one Goods per returned JSON entry;
	 * only id and price are set on each.
	 */
	@Override
	public Observable<List<Goods>> getGoodsPrice(final Context context,final String skuIds,final String area){
		Observable<List<SelfPhotoFeed.Goods>> obs = Observable.create(new Observable.OnSubscribe<List<Goods>>() {
			@Override
			public void call(final Subscriber<? super List<SelfPhotoFeed.Goods>> subscriber) {
						PriceInfo.Req req = new PriceInfo.Req();
						req.skuids = skuIds;
						req.area = area;
						HttpString.get(context, "http://price.example/prices/pcpmgets", req, "", new HttpListener<PriceInfo.Req, String>() {
							@Override
							public void onFailure(String url, PriceInfo.Req request, Exception exception) {
								subscriber.onError(exception);
							}

							@Override
							public void onSuccess(String url,PriceInfo.Req request, String data) {
								String jsonStr = "";
								// The reply may come wrapped as reaPriceCb(...); the text between
								// the first "(" and the first ")" is parsed. For example,
								// reaPriceCb([{"id":"1","p":"9.90"}]) gives
								// [{"id":"1","p":"9.90"}]. Any other reply is parsed as is.
								if (data.startsWith("reaPriceCb")) {
									jsonStr = data.substring(data.indexOf("(") + 1, data.indexOf(")"));
								} else {
									jsonStr = data;
								}
								try {
									JSONArray jsonArray = new JSONArray(jsonStr);
									List<SelfPhotoFeed.Goods> list = new ArrayList<>();
									if (jsonArray != null && jsonArray.length() > 0) {
										for(int i = 0;i<jsonArray.length();i++){
											// An entry that is not a JSON object fails the cast,
											// and a missing "id" or "p" makes getString throw;
											// both go to the catch below.
											JSONObject object = (JSONObject) jsonArray.opt(i);
											Goods go = new Goods();
											go.id = object.getString("id");
											go.price = object.getString("p");
											list.add(go);
										}
									}
									subscriber.onNext(list);
									subscriber.onCompleted();
								}catch(Exception e){
									// If onError itself throws, the stack trace is printed and
									// onError is called a second time with that new exception.
									try {
										subscriber.onError(e);
									}catch(Exception e1){
										e1.printStackTrace();
										subscriber.onError(e1);
									}
								}
							}
						});
			}
		});
		return obs;
	}
	
	/**
	 * Requests maxCount + 1 likes from the start of the list (watcher id 0, score 0, scroll flag
	 * 1); maxCount 10 sends a count of 11. A maxCount of -1 gives a count of 0, so no request is
	 * sent.
	 */
	public void fetchLikeList(Context context, long feedId, int maxCount, HttpListener<CircleGetFeedLikeList.Req, CircleGetFeedLikeList.Resp> listener) {
		int fetchCount = maxCount + 1;
		fetchLikeList(context, feedId,0, 0, fetchCount, 1, listener);
	}
	/**
	 * Sends one like-list request and hands the response straight to listener. With count 0
	 * nothing is sent and the listener is never called.
	 */
	public void fetchLikeList(Context context, long feedId, long ddwWatcherId,long score,int count,int flag, HttpListener<CircleGetFeedLikeList.Req, CircleGetFeedLikeList.Resp> listener) {
		if (count == 0){
			// nothing to do
			return;
		}
		CircleGetFeedLikeList.Req req = new CircleGetFeedLikeList.Req();
		req.ddwFeedId = feedId;
		// The score is sent as a string through ConvertUtil, while the watcher id and feed id stay
		// longs.
		req.ddwScore = ConvertUtil.toString(score);
		req.dwCounts = count;
		req.dwScrollFlag = flag;
		req.ddwWatcherId = ddwWatcherId;
		HttpJson.get(context, "http://api.example/appcircle/CircleGetFeedLikeList", req, "", listener);
	}
	/**
	 * Emits whatever like-list response arrives, without checking its result code. If maxCount + 1
	 * is 0, no request is sent, so the subscriber receives no value and no terminal event.
	 */
	@Override
	public Observable<CircleGetFeedLikeList.Resp> fetchLikeList(final Context context, final long feedId, final int maxCount) {
		Observable<CircleGetFeedLikeList.Resp> obs = Observable.create(new Observable.OnSubscribe<CircleGetFeedLikeList.Resp>() {
			@Override
			public void call(final Subscriber<? super CircleGetFeedLikeList.Resp> subscriber) {
				fetchLikeList(context, feedId, maxCount, new HttpListener<CircleGetFeedLikeList.Req, CircleGetFeedLikeList.Resp>() {
					@Override
					public void onFailure(String url, CircleGetFeedLikeList.Req request, Exception exception) {
						try {
							subscriber.onError(exception);
						}catch(Exception e){

						}
					}

					@Override
					public void onSuccess(String url, CircleGetFeedLikeList.Req req, CircleGetFeedLikeList.Resp resp) {
						subscriber.onNext(resp);
						subscriber.onCompleted();
					}
				});
			}
		});

		return obs;
	}
	
	/**
	 * Asks the server to add user's like to feed; the request carries the feed owner's id, the
	 * feed id and the user's wid as sponsor.
	 */
	@Override
	public Observable<CircleLikeAdd.Resp> onCircleLikeAdd(final Context context, final Feed feed, final UserInfoBean user, final String from) {
		Observable<CircleLikeAdd.Resp> obs = Observable.create(new Observable.OnSubscribe<CircleLikeAdd.Resp>() {
			@Override
			public void call(final Subscriber<? super CircleLikeAdd.Resp> subscriber) {
				try {
					CircleLikeAdd.Req req = new CircleLikeAdd.Req();
					req.ddwUserId = feed.getUserId();
					req.ddwFeedId = feed.getId();
					req.ddwUserId_oSponsor = user.getWid();
					HttpJson.get(context, "http://api.example/appcircle/CircleLikeAdd", req, "", new HttpListener<CircleLikeAdd.Req, CircleLikeAdd.Resp>() {
						@Override
						public void onFailure(String url, CircleLikeAdd.Req request, Exception exception) {
							try {
								subscriber.onError(exception);
							}catch(Exception e){
							}
						}

						@Override
						public void onSuccess(String url, CircleLikeAdd.Req req, CircleLikeAdd.Resp resp) {
							// Results 0, APP_CIRCLE_DB_NO_DATA and APP_CIRCLE_LIKE_ADD_REPEAT all count
							// as liked. Any other result only completes: no value is emitted and the
							// feed is left unchanged.
							switch (resp.result){
								case 0:
								case CircleConstants.APP_CIRCLE_DB_NO_DATA:
								case CircleConstants.APP_CIRCLE_LIKE_ADD_REPEAT:
									// The passed feed object is already updated when the
									// FeedLikeEvent is posted, and both happen before the response
									// is emitted.
									feed.setLikeCounts(feed.getLikeCounts() + 1);
									feed.setIsLike(1);
									CircleUtils.sendFeedLikeEvent(new FeedLikeEvent(from, feed.getId(), user));
									subscriber.onNext(resp);
									subscriber.onCompleted();
									break;
								default:
									subscriber.onCompleted();
									break;
							}
						}
					});
				}catch(Exception e){
					subscriber.onError(e);
				}
			}
		});
		return obs;
	}
	
	/**
	 * Asks the server to remove user's like from feed; the user's wid is sent as the like sponsor
	 * id.
	 */
	@Override
	public Observable<CircleLikeDel.Resp> onCircleLikeDel(final Context context, final Feed feed, final UserInfoBean user, final String from) {
		Observable<CircleLikeDel.Resp> obs = Observable.create(new Observable.OnSubscribe<CircleLikeDel.Resp>() {
			@Override
			public void call(final Subscriber<? super CircleLikeDel.Resp> subscriber) {
				try {
					CircleLikeDel.Req req = new CircleLikeDel.Req();
					req.ddwUserId = feed.getUserId();
					req.ddwFeedId = feed.getId();
					req.ddwLikeSponsorId = user.getWid();
					HttpJson.get(context,"http://api.example/appcircle/CircleLikeDel", req, "", new HttpListener<CircleLikeDel.Req, CircleLikeDel.Resp>() {
						@Override
						public void onFailure(String url, CircleLikeDel.Req request, Exception exception) {
							try {
								subscriber.onError(exception);
							}catch(Exception e){
							}

						}

						@Override
						public void onSuccess(String url, CircleLikeDel.Req req, CircleLikeDel.Resp resp) {
							// Results 0 and APP_CIRCLE_DB_NO_DATA count as unliked and update the local
							// feed before the event is posted. Any other result completes without a value.
							switch (resp.result){
								case 0:
								case CircleConstants.APP_CIRCLE_DB_NO_DATA:
									// The local like count drops by one and the like flag is
									// cleared before the FeedUnlikeEvent is posted.
									feed.setLikeCounts(feed.getLikeCounts() - 1);
									feed.setIsLike(0);
									CircleUtils.sendFeedUnLikeEvent(new FeedUnlikeEvent(from, feed.getId(), user));
									subscriber.onNext(resp);
									subscriber.onCompleted();
									break;
								default:
									subscriber.onCompleted();
									break;
							}
						}
					});
				}catch(Exception e){
					subscriber.onError(e);
				}
			}
		});
		return obs;
	}
	
	/**
	 * Fetches up to count comments of feedId from score, with the logged-in user's wid as watcher,
	 * and emits the response without checking its result code.
	 */
	@Override
	public Observable<CircleGetFeedCommentList.Resp> fetchCommentList(final Context context, final long feedId, final long score, final int count) {
		Observable<CircleGetFeedCommentList.Resp> obs = Observable.create(new Observable.OnSubscribe<CircleGetFeedCommentList.Resp>() {
			@Override
			public void call(final Subscriber<? super CircleGetFeedCommentList.Resp> subscriber) {
				CircleGetFeedCommentList.Req req = new CircleGetFeedCommentList.Req();
				req.ddwFeedId = feedId;
				req.ddwWatcherId = UserDao.getLoginWid();
				req.ddwScore = score;
				req.dwCounts = count;
				HttpJson.get(context,"http://api.example/appcircle/CircleGetFeedCommentList", req, "", new HttpListener<CircleGetFeedCommentList.Req, CircleGetFeedCommentList.Resp>() {
					@Override
					public void onFailure(String url, CircleGetFeedCommentList.Req request, Exception exception) {
						try {
							subscriber.onError(exception);
						}catch(Exception e){
						}

					}

					@Override
					public void onSuccess(String url, CircleGetFeedCommentList.Req req, CircleGetFeedCommentList.Resp resp) {
						subscriber.onNext(resp);
						subscriber.onCompleted();
					}
				});
			}
		});
		return obs;
	}
	
	/**
	 * Posts a new comment built from comment's fields plus feedOwnerId; dwSource is a fixed string
	 * value.
	 */
	@Override
	public Observable<CircleCommentAdd.Resp> addComment(final Context context, final Comment comment, final long feedOwnerId, final String from){
		Observable<CircleCommentAdd.Resp> obs = Observable.create(new Observable.OnSubscribe<CircleCommentAdd.Resp>() {
			@Override
			public void call(final Subscriber<? super CircleCommentAdd.Resp> subscriber) {
				CircleCommentAdd.Req req = new CircleCommentAdd.Req();
				req.ddwUserId = feedOwnerId;
				req.ddwFeedId = comment.getFeedId();
				req.ddwUserId_oSponsor = comment.getSponsorId();
				req.ddwUserId_oReceiver = comment.getReceiverId();
				req.dwProperty = comment.getProperty();
				req.sMsg = comment.getContent();
				req.dwSource = "20160108";
				HttpJson.get(context,"http://api.example/appcircle/CircleCommentAdd", req, "", new HttpListener<CircleCommentAdd.Req, CircleCommentAdd.Resp>() {
					@Override
					public void onFailure(String url, CircleCommentAdd.Req request, Exception exception) {
						try {
							subscriber.onError(exception);
						}catch(Exception e){
						}
					}

					@Override
					public void onSuccess(String url, CircleCommentAdd.Req req, CircleCommentAdd.Resp resp) {
						try{
							// Only result 0 stores the server-assigned comment id on the passed
							// comment and posts a FeedAddCommentEvent carrying comment.clone().
							switch (resp.result){
								case 0:
									long commentId = resp.ddwCommentId;
									comment.setId(commentId);
									CircleUtils.sendFeedAddCommentEvent(new FeedAddCommentEvent(from, comment.getFeedId(), comment.clone()));
									break;
								default:
									break;
							}
							// The response is emitted for every result code, unlike the like
							// methods, so subscribers must check resp.result themselves.
							subscriber.onNext(resp);
							subscriber.onCompleted();
						}catch(Exception e){
							subscriber.onError(e);
						}
					}
				});
			}
		});
		return obs;
	}
	
	/**
	 * Deletes comment from the feed owned by feedOwnerId, sending the comment id, the feed id and
	 * the fixed option value 1.
	 */
	@Override
	public Observable<CircleCommentDel.Resp> delComment(final Context context, final Comment comment, final long feedOwnerId, final String from) {
		Observable<CircleCommentDel.Resp> obs = Observable.create(new Observable.OnSubscribe<CircleCommentDel.Resp>() {
			@Override
			public void call(final Subscriber<? super CircleCommentDel.Resp> subscriber) {
				CircleCommentDel.Req req = new CircleCommentDel.Req();
				req.ddwCommentId = comment.getId();
				req.ddwFeedId = comment.getFeedId();
				req.ddwUserId = feedOwnerId;
				req.dwOption = 1;
				HttpJson.get(context,"http://api.example/appcircle/CircleCommentDel", req, "", new HttpListener<CircleCommentDel.Req, CircleCommentDel.Resp>() {
					@Override
					public void onFailure(String url, CircleCommentDel.Req request, Exception exception) {
						try {
							subscriber.onError(exception);
						}catch(Exception e){
						}

					}

					@Override
					public void onSuccess(String url, CircleCommentDel.Req req, CircleCommentDel.Resp resp) {
						try {
							// Results 0 and APP_CIRCLE_DB_NO_DATA both post the delete event and emit the
							// response.
							switch (resp.result){
								case 0:
								case CircleConstants.APP_CIRCLE_DB_NO_DATA:
									// The event carries comment.clone(); the passed comment itself
									// is not changed here.
									CircleUtils.sendFeedDelCommentEvent(new FeedDelCommentEvent(from, comment.getFeedId(), comment.clone()));
									subscriber.onNext(resp);
									subscriber.onCompleted();
									break;
								default:
									subscriber.onCompleted();
									break;
							}
						}catch(Exception e){
							subscriber.onError(e);
						}
					}
				});
			}
		});
		return obs;
	}
	
	/**
	 * Fetches one feed's detail as viewed by ddwWatcherId, with the fixed option value 100. The
	 * response is parsed straight into a SelfPhotoFeed and emitted without a result check.
	 */
	@Override
	public Observable<SelfPhotoFeed> fetchSelfPhotoFeedDetail(final Context context, final long feedId, final long feedOwnerId, final long ddwWatcherId) {
		Observable<SelfPhotoFeed> obs = Observable.create(new Observable.OnSubscribe<SelfPhotoFeed>() {
			@Override
			public void call(final Subscriber<? super SelfPhotoFeed> subscriber) {
				CircleGetFeedDetail.Req req = new CircleGetFeedDetail.Req();
				req.ddwFeedId = feedId;
				req.ddwUserId = feedOwnerId;
				req.ddwWatcherId = ddwWatcherId;
				req.dwOption = 100;
				HttpJson.get(context, "http://api.example/appcircle/CircleGetFeedDetail", req, "", new HttpListener<CircleGetFeedDetail.Req, SelfPhotoFeed>() {
					@Override
					public void onFailure(String url, CircleGetFeedDetail.Req request, Exception exception) {
						subscriber.onError(exception);
					}

					@Override
					public void onSuccess(String url, CircleGetFeedDetail.Req req, SelfPhotoFeed feed) {
						subscriber.onNext(feed);
						subscriber.onCompleted();
					}
				});
			}
		});

		return obs;
	}
	
}
