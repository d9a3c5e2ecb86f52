/*
 * Lets the user move one clothes item (the "itemBean" extra) or a batch of items (the "listIds"
 * extra) to a new first- and second-level category, then opens the second-level page. Two
 * GridViews of RadioButtons are filled by the inner adapters from firstLevels and secondLevels.
 * The tap listeners and both adapters' getView write currentFirstLevelIndex and
 * currentSecondLevelIndex, and the confirm button reads them to pick the new parent and name.
 * Database writes run on worker threads, which post a Boolean result through MoveClothesHandler
 * back to handleMessage on the main thread.
 */
package com.jd.wxsq.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.ClothesItemBean;
import com.jd.wxsq.app.db.LocalClothesDBHelper;
import com.jd.wxsq.app.utils.PtagUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MoveClothesActivity extends JzActivityBase implements
		View.OnClickListener {

	private GridView gvSelectFirstLevel, gvSelectSecondLevel;
	private MyFirstBaseAdapter mFirstBaseAdapter;
	private MySecondBaseAdapter mSecondBaseAdapter;
	private Button confirmMoveClothes;// 确定提交点击按钮
	/**
	 * Loaded from category_name_array; its index matches positions in the first grid and
	 * currentFirstLevelIndex.
	 */
	private String[] firstLevels;
	private String[] secondLevels;
	/**
	 * Raw resource array for the chosen first level; secondLevels is this array without its entry
	 * 0, so a 5-entry buffer gives 4 choices and buffer[1] becomes secondLevels[0].
	 */
	private String[] secondLevelsBuffer;
	/**
	 * Both indexes are read by onClick, so whatever tap or getView call wrote them last decides
	 * where clothes are moved.
	 */
	private int currentFirstLevelIndex = 0;// 当前选中一级项索引位置[用户提交请求参数]
	private int currentSecondLevelIndex = 0;// 当前选中二级项索引位置[用户提交请求参数]
	/**
	 * Null when the intent carries no "listIds" extra, which is the single-item case.
	 */
	private ArrayList<Integer> listIds;

	private ClothesItemBean mClothesItemBean;

	/**
	 * Set only when an itemBean arrived; both names non-null switch the adapters into preselecting
	 * the item's current category.
	 */
	private String firstLevelName;
	private String secondLevelName;
	/**
	 * Becomes true after the first first-level tap, so the second adapter then resets
	 * currentSecondLevelIndex to 0 when it draws position 0.
	 */
	boolean isSwitch = false;
	/**
	 * Position-0 button of the second grid, kept so it can be unchecked once the item's own
	 * second-level name is drawn.
	 */
	private RadioButton secondLevelFirstTab;

	private String type;

	private LocalClothesDBHelper mLocalClothesDBHelper;

	/**
	 * The msg.what codes tell handleMessage whether to report one item or listIds.size() items,
	 * and whether a loading dialog must be closed.
	 */
	private static final int MOVEONECLOTHES = 0;

	private static final int MOVESOMECLOTHES = 1;

	/**
	 * Written by the worker threads and boxed into msg.obj, so the main thread reads the value
	 * carried by the message, not this field.
	 */
	boolean moveSuccess = false;

	private Handler mHandler = new MoveClothesHandler(this);

	/**
	 * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
	 * messages arriving after it is gone are dropped.
	 */
	private static class MoveClothesHandler extends Handler {
		WeakReference<MoveClothesActivity> mActivity;

		MoveClothesHandler(MoveClothesActivity activity) {
			mActivity = new WeakReference<MoveClothesActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MoveClothesActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	private void handleMessage(Message msg) {
		boolean isMoveSuccess = (Boolean) msg.obj;

		// 修改成功后跳转到对应的二级页面
		if (isMoveSuccess) {
			Intent intent = new Intent(MoveClothesActivity.this,
					ClothesSecondLevelActivity.class);
			intent.putExtra("type", type);
			// Uses the first-level index as it stands when the message is handled, not when the
			// write began.
			intent.putExtra("moveType", firstLevels[currentFirstLevelIndex]);
			switch (msg.what) {
			case MOVEONECLOTHES:
				intent.putExtra("moveCount", 1);
				break;
			case MOVESOMECLOTHES:
				// Only the batch path calls showLoading, so only it dismisses it here.
				dismissLoading();
				intent.putExtra("moveCount", listIds.size());
				break;
			}
			intent.putExtra("isMove", true);
			startActivity(intent);
			// 移动时，移动成功后删除添加入口的二级页面
			SysApplication.getInstance().removeActivity("添加衣物");
		} else if (msg.what == MOVESOMECLOTHES) {
			// 批量移动失败时也关闭加载框
			dismissLoading();
		}
	}

	/**
	 * The second registration under "添加衣物" at the end of this method uses the same key that
	 * handleMessage removes after a successful move.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move_clothes);

		SysApplication.getInstance().addActivity("移动衣物页", this);

		mLocalClothesDBHelper = new LocalClothesDBHelper(this);

		// 从intent中取出衣物的实例对象
		mClothesItemBean = (ClothesItemBean) getIntent().getSerializableExtra(
				"itemBean");
		listIds = getIntent().getIntegerArrayListExtra("listIds");
		type = getIntent().getStringExtra("type");

		if (mClothesItemBean != null) {
			firstLevelName = mClothesItemBean.getParent();
			secondLevelName = mClothesItemBean.getName();
		}

		gvSelectFirstLevel = (GridView) findViewById(R.id.gv_select_first_level);
		gvSelectSecondLevel = (GridView) findViewById(R.id.gv_select_second_level);
		confirmMoveClothes = (Button) findViewById(R.id.confirm_move_clothes);

		// 200 out of 255 gives the confirm button a partly transparent background.
		confirmMoveClothes.getBackground().setAlpha(200);

		ImageView activityGoBack = (ImageView) findViewById(R.id.activity_goback);

		activityGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7076.10.3", 1);
				MoveClothesActivity.this.finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.activity_title);
		title.setText("移动分类");

		confirmMoveClothes.setOnClickListener(this);

		firstLevels = getResources().getStringArray(R.array.category_name_array);
		secondLevelsBuffer = getResources().getStringArray(
				R.array.type_names_jacket);
		// A resource array with one entry yields an empty secondLevels; an empty array would give
		// a negative size and throw.
		secondLevels = new String[secondLevelsBuffer.length - 1];
		System.arraycopy(secondLevelsBuffer, 1, secondLevels, 0,
				secondLevels.length);
		// 设置GridView的选择器为透明
		gvSelectFirstLevel.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvSelectSecondLevel.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 添加GridView的数据适配器BaseAdapter
		mFirstBaseAdapter = new MyFirstBaseAdapter();
		mSecondBaseAdapter = new MySecondBaseAdapter();
		gvSelectFirstLevel.setAdapter(mFirstBaseAdapter);
		gvSelectSecondLevel.setAdapter(mSecondBaseAdapter);

		// 单品移动时，反显item
		if (firstLevelName != null && secondLevelName != null) {
			// With isSecondAdapter false, the first adapter's getView may write
			// currentFirstLevelIndex for the matching name; adapter() loads that category's list
			// so the second grid can find secondLevelName.
			isSecondAdapter = false;
			adapter(firstLevelName);
		}

		// 设置一级项的GridView的OnItemClick事件监听器
		gvSelectFirstLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				PtagUtils.addPtag("7076.10.1", 1);

				// Makes the second adapter take position 0 as the new default after the list is
				// swapped.
				isSwitch = true;// 标致[切换一级页面]

				// 单选 : 采用setChecked进行布尔的切换
				for (int i = 0; i < firstLevels.length; i++) {
					if (i == position) {
						((RadioButton) view).setChecked(true);
						currentFirstLevelIndex = position;
					} else {
						((RadioButton) parent.getChildAt(i)).setChecked(false);
					}
				}
				String firstTypeName = firstLevels[position];

				// 切换适配器
				isSecondAdapter = true;

				adapter(firstTypeName);
			}
		});

		gvSelectSecondLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				PtagUtils.addPtag("7076.10.2", 1);

				// 判断GridView中选中的item是否为点击的当前项
				for (int i = 0; i < secondLevels.length; i++) {
					if (i == position) {
						((RadioButton) view).setChecked(true);
						currentSecondLevelIndex = position;
					} else {
						((RadioButton) parent.getChildAt(i)).setChecked(false);
					}
				}
			}
		});

		SysApplication.getInstance().addActivity("添加衣物", this);
	}

	/**
	 * False until the first first-level tap; while false, the first adapter's getView decides
	 * currentFirstLevelIndex.
	 */
	private boolean isSecondAdapter = false;// 是否适配二级适配器

	/**
	 * Maps a first-level name to its resource array; a name matching no branch keeps the previous
	 * buffer, so the old second-level list is reused. It does not reset currentSecondLevelIndex;
	 * that relies on the second adapter's getView during the redraw that notifyDataSetChanged
	 * triggers.
	 */
	public void adapter(String firstTypeName) {
		if ("上衣".equals(firstTypeName)) {
			secondLevelsBuffer = getResources().getStringArray(
					R.array.type_names_jacket);
		} else if ("裤装".equals(firstTypeName)) {
			secondLevelsBuffer = getResources().getStringArray(
					R.array.type_names_pants);
		} else if ("裙子".equals(firstTypeName)) {
			secondLevelsBuffer = getResources().getStringArray(
					R.array.type_names_skirt);
		} else if ("鞋".equals(firstTypeName)) {
			secondLevelsBuffer = getResources().getStringArray(
					R.array.type_names_shoes);
		} else if ("包".equals(firstTypeName)) {
			secondLevelsBuffer = getResources().getStringArray(
					R.array.type_names_bag);
		} else if ("配件".equals(firstTypeName)) {
			secondLevelsBuffer = getResources().getStringArray(
					R.array.type_names_accessories);
		} else if ("饰品".equals(firstTypeName)) {
			secondLevelsBuffer = getResources().getStringArray(
					R.array.type_names_shipin);
		} else if ("内衣".equals(firstTypeName)) {
			secondLevelsBuffer = getResources().getStringArray(
					R.array.type_names_ornaments);
		} else if ("风格".equals(firstTypeName)) {
			secondLevelsBuffer = getResources().getStringArray(
					R.array.type_names_style);
		}
		secondLevels = new String[secondLevelsBuffer.length - 1];
		System.arraycopy(secondLevelsBuffer, 1, secondLevels, 0,
				secondLevels.length);
		mSecondBaseAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.confirm_move_clothes:

			PtagUtils.addPtag("7076.10.4", 1);

			// Single-item move: the bean is updated on the main thread, then written on a worker
			// thread.
			if (mClothesItemBean != null) {
				mClothesItemBean.setParent(firstLevels[currentFirstLevelIndex]);
				mClothesItemBean
						.setName(secondLevels[currentSecondLevelIndex]);

				new Thread() {
					public void run() {
						moveSuccess = mLocalClothesDBHelper
								.modifyClothes(mClothesItemBean);
						Message msg = Message.obtain();
						msg.what = MOVEONECLOTHES;
						msg.obj = moveSuccess;
						mHandler.sendMessage(msg);
					};
				}.start();
			}

			// Independent of the branch above, so an intent with both extras starts both writes.
			if (listIds != null && listIds.size() != 0) {

				showLoading("正在移动...", false);

				new Thread() {

					@Override
					public void run() {
						if (listIds != null && listIds.size() != 0) {

							// Each id is loaded, given the chosen parent and name, and written
							// back.
							for (int i = 0; i < listIds.size(); i++) {
								ClothesItemBean clothesItem = mLocalClothesDBHelper
										.getClothesItemByID(listIds.get(i));
								if (firstLevels[currentFirstLevelIndex] != null
										&& secondLevels[currentSecondLevelIndex] != null) {
									// 修改数据
									clothesItem
											.setParent(firstLevels[currentFirstLevelIndex]);
									clothesItem
											.setName(secondLevels[currentSecondLevelIndex]);
									// The first item's result is taken as is and later ones are
									// ANDed in; results true, false, true give true, false, false,
									// so one failure marks the batch failed.
									moveSuccess = mLocalClothesDBHelper
											.modifyClothes(clothesItem) && (i == 0 || moveSuccess);
								}
							}
						}

						// Sent even when no item was written, carrying whatever moveSuccess held.
						Message msg = Message.obtain();
						msg.what = MOVESOMECLOTHES;
						msg.obj = moveSuccess;
						mHandler.sendMessage(msg);

					}
				}.start();
			}
			break;
		}
	}

	// 一级项适配
	class MyFirstBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return firstLevels.length;
		}

		@Override
		public Object getItem(int position) {
			return firstLevels[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates only when GridView offers no recycled view.
			if (convertView == null) {
				// 加载GridView单个Item的布局
				convertView = View.inflate(MoveClothesActivity.this,
						R.layout.item_radio_button, null);
			}

			RadioButton mRadioButton = (RadioButton) convertView
					.findViewById(R.id.tab_btn);

			// 单选的实现
			mRadioButton.setChecked(false);
			// 设置固定item透明度
			mRadioButton.getBackground().setAlpha(200);

			// Single move: checks the item's current first level and, before any tap, records its
			// index.
			if (firstLevelName != null) {// 单品移动详情页传过来的一级项有值

				if (firstLevelName.equals(firstLevels[position])) {
					mRadioButton.setChecked(true);
					if (!isSecondAdapter) {
						currentFirstLevelIndex = position;
					}
				}

			} else { // 批量移动时默认值
				// Batch move: position 0 is the default and every draw before a tap sets the index
				// back to 0.
				if (!isSecondAdapter) {
					if (position == 0) {
						// 当前显示的是第一个再进行hack[出现其他页跳转回来默认效果]
						mRadioButton.setChecked(true);
						currentFirstLevelIndex = position;
					} else {
						currentFirstLevelIndex = 0;
					}
				}
			}

			// 设置文字显示
			mRadioButton.setText(firstLevels[position]);

			return convertView;
		}
	}

	// 二级项适配
	class MySecondBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return secondLevels.length;
		}

		@Override
		public Object getItem(int position) {
			return secondLevels[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 没有可复用的View时加载单个Item布局
			if (convertView == null) {
				// 加载GridView中单个Item布局
				convertView = View.inflate(MoveClothesActivity.this,
						R.layout.item_radio_button, null);
			}

			RadioButton mRadioButton = (RadioButton) convertView
					.findViewById(R.id.tab_btn);

			// 单选的实现
			// 采用先设置全部未选中,点击的item改为选中
			mRadioButton.setChecked(false);
			// 设置固定item透明度
			mRadioButton.getBackground().setAlpha(200);

			// Single move: position 0 is checked first, then replaced by the item's current second
			// level if present.
			if (firstLevelName != null && secondLevelName != null) {

				if (position == 0) {
					// 当前显示的是第一个再进行hack[出现其他页跳转回来默认效果]
					secondLevelFirstTab = mRadioButton;
					mRadioButton.setChecked(true);
					// Only after a first-level tap does position 0 reset the index; before that
					// the item's own name decides it.
					if (isSwitch) {
						currentSecondLevelIndex = position;
					}

				}

				// Expects position 0 to have been drawn already so secondLevelFirstTab is set;
				// e.g. a name at position 3 unchecks position 0 and sets the index to 3.
				if (secondLevelName.equals(secondLevels[position])) {
					// 取消第一个TAB的默认选中
					secondLevelFirstTab.setChecked(false);
					mRadioButton.setChecked(true);
					currentSecondLevelIndex = position;
				}

			} else {
				// Batch move: position 0 is checked by default and sets the index to 0.
				if (position == 0) {
					// 当前显示的是第一个再进行hack[出现其他页跳转回来默认效果]
					mRadioButton.setChecked(true);
					currentSecondLevelIndex = position;
				}
			}

			// 设置文字显示
			mRadioButton.setText(secondLevels[position]);

			return convertView;
		}
	}
}
