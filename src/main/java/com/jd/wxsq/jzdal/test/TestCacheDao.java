/*
 * Runs a fixed insert, read, update, read, delete, delete sequence against CacheDao for one key
 * and adds each step to the adapter as a row marked passed or failed. The order matters: each read
 * expects the value written just before it, and the last delete expects -1 because the delete
 * before it has already removed the row.
 */
package com.jd.wxsq.jzdal.test;

import android.content.Context;

import com.jd.wxsq.jzdal.bean.LocalCache;
import com.jd.wxsq.jzdal.dao.CacheDao;

import java.util.HashMap;

class TestCacheDao {
	private Context mContext;
	private TestResultListAdapter mAdapter;
	private HashMap<String, Object> mReq = new HashMap<String, Object>();
	private HashMap<String, Object> mResp = new HashMap<String, Object>();
	private LocalCache mLocalCache;

	public TestCacheDao(Context context, TestResultListAdapter adapter) {
		mContext = context;
		mAdapter = adapter;
	}

	public void test() {
		// Clearing first means a repeated tap shows only the latest run instead of appending to
		// the old rows.
		mAdapter.clear();

		mLocalCache = new LocalCache();
		mLocalCache.setKey("20150810");
		mLocalCache.setContent("val_20150810");
		mLocalCache.setExpires(10);
		long retCode = CacheDao.getInstance(mContext).syncInsertJsCache(
				mLocalCache);
		// The row passes only when the insert returns exactly 0.
		mAdapter
				.add("CacheDBHandlerThread.18. 同步插入key=20150810, 预期结果0(插入成功)\r\nretCode["
						+ retCode + "]", retCode == 0);

		LocalCache localCache = CacheDao.getInstance(mContext).syncGetJsCache("20150810");
		// A null result becomes a failed row with an empty val, so the null is never dereferenced.
		if (localCache != null) {
			mAdapter
					.add("CacheDBHandlerThread.19. 同步查询key=20150810, 预期结果0(val=val_20150810, 查询成功)\r\nretCode["
							+ mResp.get("retCode")
							+ "] val["
							+ localCache.getContent() + "]",
							localCache.getContent().equals("val_20150810"));
		} else {
			mAdapter
					.add("CacheDBHandlerThread.19. 同步查询key=20150810, 预期结果0(val=val_20150810, 查询成功)\r\nretCode["
							+ mResp.get("retCode") + "] val[]", false);
		}

		// Reuses the same key with new content, so step 21's read passes only if the update
		// replaced the earlier value.
		mLocalCache = new LocalCache();
		mLocalCache.setKey("20150810");
		mLocalCache.setContent("val_20150810_new");
		mLocalCache.setExpires(10);
		retCode = CacheDao.getInstance(mContext)
				.syncUpdateJsCache(mLocalCache);
		mAdapter.add("CacheDBHandlerThread.20. 更新key=20150810, 预期结果0(更新成功)\r\nretCode["
				+ retCode + "]", retCode == 0);

		localCache = CacheDao.getInstance(mContext).syncGetJsCache("20150810");
		if (localCache != null) {
			mAdapter
					.add("CacheDBHandlerThread.21. 同步查询key=20150810, 预期结果0(val=val_20150810_new, 查询成功)\r\nretCode["
							+ mResp.get("retCode")
							+ "] val["
							+ localCache.getContent() + "]",
							localCache.getContent().equals("val_20150810_new"));
		} else {
			mAdapter
					.add("CacheDBHandlerThread.21. 同步查询key=20150810, 预期结果0(val=val_20150810_new, 查询成功)\r\nretCode["
							+ mResp.get("retCode") + "] val[]", false);
		}

		retCode = CacheDao.getInstance(mContext).syncDeleteJsCache("20150810");
		mAdapter.add("CacheDBHandlerThread.22. 删除key=20150810, 预期结果0(删除成功)\r\nretCode["
				+ retCode + "]", retCode == 0);

		// Deletes the same key a second time; with the expected sequence insert 0, delete 0, this
		// call must return -1 for the row to pass.
		retCode = CacheDao.getInstance(mContext).syncDeleteJsCache("20150810");
		mAdapter.add("CacheDBHandlerThread.23. 删除key=20150810, 预期结果-1(删除失败)\r\netCode["
				+ retCode + "]", retCode == -1);
	}
}
