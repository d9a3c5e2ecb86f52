/*
 * Carries a source string and an item id; isLike stays false until setLikeState is called or the
 * public field is written.
 */
package com.jd.wxsq.event;

/**
 * 动态“单品”-新增一个收藏
 *
 * 
 */
public class FeedItemLikeEvent {

	public String from;
	
	public long itemId; // 单品id
	
	public boolean isLike = false; // 是否收藏成功
	
	public FeedItemLikeEvent(String from, long itemId) {
		this.from = from;
		this.itemId = itemId;

	}
	public void setLikeState(boolean isLike) {
		this.isLike = isLike;
	}
	
}
