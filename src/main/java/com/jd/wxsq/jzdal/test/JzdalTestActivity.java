/*
 * Builds a manual test screen with two result lists, one for cache-database checks and one for
 * config-database checks, each backed by its own TestResultListAdapter. Tapping the cache button
 * runs TestCacheDao, which clears and refills the cache list. The config button's handler has an
 * empty body, so that list stays empty.
 */
package com.jd.wxsq.jzdal.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jd.wxsq.jzcircle.R;

public class JzdalTestActivity extends Activity {

	/**
	 * Created in onCreate before bindClickListener runs, so it is already set when any tap reaches
	 * the click handler.
	 */
	private TestResultListAdapter mCacheDBAdapter;
	private TestResultListAdapter mConfigDBAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jzdal_test);

		// cache
		mCacheDBAdapter = new TestResultListAdapter(this);
		final ListView lv_cachedb = (ListView) this
				.findViewById(R.id.test_cachedb_result_list);
		lv_cachedb.setAdapter(mCacheDBAdapter);

		// config
		mConfigDBAdapter = new TestResultListAdapter(this);
		final ListView lv_configdb = (ListView) this
				.findViewById(R.id.test_configdb_result_list);
		lv_configdb.setAdapter(mConfigDBAdapter);

		// 绑定测试用例
		bindClickListener();
	}

	private void bindClickListener() {
		Button btn_cachedb_handler = (Button) this
				.findViewById(R.id.test_cachedb_handler_thread);
		btn_cachedb_handler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TestCacheDao testCacheDBHandlerThread = new TestCacheDao(
						JzdalTestActivity.this, mCacheDBAdapter);
				// Runs on the UI thread from this click handler, and test() waits for each
				// CacheDao call's return value before adding the next row.
				testCacheDBHandlerThread.test();
			}
		});

		Button btn_configdb_handler = (Button) this
				.findViewById(R.id.test_configdb_handler_thread);
		btn_configdb_handler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

}
