/*
 * Holds one feed's selected-goods list together with the loading state it inherits from
 * LoadingState. Callers append goods in pages, put single goods at the front, or remove goods
 * matched by equals.
 */
package com.jd.wxsq.jzcircle.model;

import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed.Goods;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleSelectedGoodsLoadingManager extends LoadingState implements Serializable{
	private long mFeedId;
	private ArrayList<Goods> mGoodsList = new ArrayList<Goods>();
	/**
	 * Page size returned by getFetchGoodsCounts.
	 */
	private static final int FETCH_GOODS_COUNTS = 20;
	public void setFeedId(long feedId){
		mFeedId = feedId;
	}
	public long getFeedId(){
		return mFeedId;
	}
	
	public void addAll(ArrayList<Goods> goodsList){
		mGoodsList.addAll(goodsList);
	}
	public void addFirst(Goods goods){
		mGoodsList.add(0, goods);
	}
	// 注意该方法只负责删除内存中数据，数据库和服务器端不负责
	public void delete(Goods goods){
		// Removes only the first Goods equal to the argument; it does nothing if none matches.
		mGoodsList.remove(goods);
	}
	public int getFetchGoodsCounts(){
		return FETCH_GOODS_COUNTS;
	}
	public int getGoodsCounts(){
		return mGoodsList.size();
	}
	/**
	 * Returns the live list, not a copy, so a caller's changes show up in this manager.
	 */
	public ArrayList<Goods> getGoodsList(){
		return mGoodsList;
	}
}
