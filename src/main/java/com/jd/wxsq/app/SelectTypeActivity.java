/*
 * Lets the user pick a two-level clothing category for a chosen image and saves the choice as a
 * local clothes record. Two GridViews of radio buttons draw from this activity's arrays. Tapping a
 * first-level item calls adapter(), which loads the matching second-level resource array, keeps
 * all but its first entry in secondLevels and redraws the second grid. The tap handlers and both
 * adapters' getView write currentFirstLevelIndex and currentSecondLevelIndex. The confirm button
 * reads those indices to build and insert a ClothesItemBean, then opens the next screen based on
 * the category names restored from shared preferences.
 */
package com.jd.wxsq.app;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.ClothesItemBean;
import com.jd.wxsq.app.bean.ThumbnailsUtil;
import com.jd.wxsq.app.bean.UserInfoBean;
import com.jd.wxsq.app.db.LocalClothesDBHelper;
import com.jd.wxsq.app.db.LocalUserDBHelper;
import com.jd.wxsq.app.utils.PtagUtils;
import com.jd.wxsq.app.utils.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.Date;

/**
 * 选择衣服类型,确认上传分类页
 */
public class SelectTypeActivity extends JzActivityBase implements View.OnClickListener {

	/**
	 * Becomes true once adapter() has reloaded the second level. From then on the first-level
	 * adapter no longer checks position 0 by default when no first-level name was saved.
	 */
	private boolean isSecondAdapter = false;
	private LocalClothesDBHelper mLocalClothesDBHelper;
	private LocalUserDBHelper mLocalUserDBHelper;
	private EditText addClothesDescribe;
	private String imgUrl;
	private ImageView clothesSmallImage;
	private Button confirmSaveClothes;
	private TextView activityTitle;

	// First-level category names
	private String[] firstLevels;

	// Saved first-level category name
	private String firstLevelName;

	// Second-level category names, without the first resource entry
	private String[] secondLevels;

	// Saved second-level category name
	private String secondLevelName;

	// Raw second-level resource array
	private String[] secondLevelsBuffer;
	
	/**
	 * Indices into firstLevels and secondLevels that are read on confirm. Both start at 0, so
	 * confirming without any tap or redraw saves the first entry of each list.
	 */
	private int currentFirstLevelIndex = 0;
	private int currentSecondLevelIndex = 0;

	private GridView gvSelectFirstLevel;
	private GridView gvSelectSecondLevel;

	/**
	 * Set by any first-level tap so that the second-level adapter resets its index to 0 when the
	 * saved second-level name is not in the newly loaded list.
	 */
	boolean isSwitch = false;
	private MyFirstBaseAdapter mFirstBaseAdapter;
	private MySecondBaseAdapter mSecondBaseAdapter;
	// Record of secondary classification of the first item
	private RadioButton secondLevelFirstTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_type);
		SysApplication.getInstance().addActivity("选择分类页", SelectTypeActivity.this);
		mLocalClothesDBHelper = new LocalClothesDBHelper(this);
		mLocalUserDBHelper = new LocalUserDBHelper(this);

		gvSelectFirstLevel = (GridView) findViewById(R.id.gv_select_first_level);
		gvSelectSecondLevel = (GridView) findViewById(R.id.gv_select_second_level);

		confirmSaveClothes = (Button) findViewById(R.id.confirm_save_clothes);
		addClothesDescribe = (EditText) findViewById(R.id.add_clothes_describe);

		// An alpha of 200 out of 255 makes these backgrounds partly see-through.
		addClothesDescribe.getBackground().setAlpha(200);
		confirmSaveClothes.getBackground().setAlpha(200);

		activityTitle = (TextView) findViewById(R.id.activity_title);
		activityTitle.setText("选择分类");
		ImageView activityGoBack = (ImageView) findViewById(R.id.activity_goback);
		activityGoBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PtagUtils.addPtag("7076.7.5", 1);
				SelectTypeActivity.this.finish();
			}
		});
		
		this.addClothesDescribe.setOnClickListener(this);
		this.clothesSmallImage = (ImageView) this.findViewById(R.id.clothes_small_image);
		this.confirmSaveClothes.setOnClickListener(this);

		this.firstLevels = getResources().getStringArray(R.array.category_name_array);

		// Before any first level is chosen, the second grid shows the jacket array. Entry 0 of
		// every type array is skipped, so an array of 5 entries yields 4 choices, which are
		// entries 1 to 4.
		this.secondLevelsBuffer = getResources().getStringArray(R.array.type_names_jacket);
		this.secondLevels = new String[this.secondLevelsBuffer.length - 1];
		System.arraycopy(this.secondLevelsBuffer, 1, this.secondLevels, 0, this.secondLevels.length);

		// A ColorDrawable with color 0 is fully transparent, which hides the grid's own press
		// highlight so that only the radio button state shows.
		this.gvSelectFirstLevel.setSelector(new ColorDrawable(0));
		this.gvSelectSecondLevel.setSelector(new ColorDrawable(0));
		
		Intent intent = getIntent();
		imgUrl = intent.getStringExtra("image");
		ImageLoader.getInstance().displayImage("file://" + imgUrl, this.clothesSmallImage);

		mFirstBaseAdapter = new MyFirstBaseAdapter();
		mSecondBaseAdapter = new MySecondBaseAdapter();

		this.gvSelectFirstLevel.setAdapter(mFirstBaseAdapter);
		this.gvSelectSecondLevel.setAdapter(mSecondBaseAdapter);
		// Both names are null when nothing was saved. A saved first-level name preloads its
		// second-level list, and the pair of names drives which items the adapters check.
		firstLevelName = SharedPreferenceUtils.getString("firstLevel", null);
		secondLevelName = SharedPreferenceUtils.getString("secondLevel", null);
		
		if (firstLevelName != null) {
			adapter(firstLevelName);
		}

		this.gvSelectFirstLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PtagUtils.addPtag("7076.7.2", 1);
				isSwitch = true;
				// Unchecks siblings by child index across firstLevels.length. This relies on each
				// first-level item having a grid child at the same index as its position.
				for (int i = 0; i < firstLevels.length; i++) {
				    // Check the pressed radio button and uncheck the others
					if (i == position) {
						((RadioButton) view).setChecked(true);
						currentFirstLevelIndex = position;
					} else {
						((RadioButton) parent.getChildAt(i)).setChecked(false);
					}
				}
				String firstTypeName = firstLevels[position];
				adapter(firstTypeName);
			}
		});

		this.gvSelectSecondLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PtagUtils.addPtag("7076.7.3", 1);
				// This loop matches the tapped view itself rather than its index, because grid
				// child indices need not equal adapter positions. The adapter position is what
				// gets stored.
				for (int i = 0; i < parent.getChildCount(); i++) {
                    // Check the pressed radio button and uncheck the others
					if (parent.getChildAt(i) == view) {
						((RadioButton) view).setChecked(true);
						currentSecondLevelIndex = position;
					} else {
						((RadioButton) parent.getChildAt(i)).setChecked(false);
					}
				}
			}
		});

	}

	/**
	 * Maps a first-level name to its second-level resource array. A name that matches no branch
	 * keeps the previous buffer, so the second list stays unchanged.
	 */
	public void adapter(String firstTypeName) {

		if ("上衣".equals(firstTypeName)) {
			this.secondLevelsBuffer = getResources().getStringArray(R.array.type_names_jacket);
		} else if ("裤装".equals(firstTypeName)) {
			this.secondLevelsBuffer = getResources().getStringArray(R.array.type_names_pants);
		} else if ("裙子".equals(firstTypeName)) {
			this.secondLevelsBuffer = getResources().getStringArray(R.array.type_names_skirt);
		} else if ("鞋".equals(firstTypeName)) {
			this.secondLevelsBuffer = getResources().getStringArray(R.array.type_names_shoes);
		} else if ("包".equals(firstTypeName)) {
			this.secondLevelsBuffer = getResources().getStringArray(R.array.type_names_bag);
		} else if ("配件".equals(firstTypeName)) {
			this.secondLevelsBuffer = getResources().getStringArray(R.array.type_names_accessories);
		} else if ("饰品".equals(firstTypeName)) {
			this.secondLevelsBuffer = getResources().getStringArray(R.array.type_names_shipin);
		} else if ("内衣".equals(firstTypeName)) {
			this.secondLevelsBuffer = getResources().getStringArray(R.array.type_names_ornaments);
		} else if ("风格".equals(firstTypeName)) {
			this.secondLevelsBuffer = getResources().getStringArray(R.array.type_names_style);
		}

		// Uses the same drop-the-first-entry copy as onCreate, so a buffer with one entry yields
		// an empty second grid.
		this.secondLevels = new String[this.secondLevelsBuffer.length - 1];
		System.arraycopy(this.secondLevelsBuffer, 1, this.secondLevels, 0, this.secondLevels.length);
		// Redrawing re-runs the second adapter's getView, which sets currentSecondLevelIndex again
		// for the new list.
		isSecondAdapter = true;
			mSecondBaseAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_clothes_describe:
				PtagUtils.addPtag("7076.7.1", 1);
				
				break;
			case R.id.confirm_save_clothes:
				PtagUtils.addPtag("7076.7.4", 1);
				// Reads whatever indices the last tap or redraw left. secondLevels always holds
				// the list of the most recently loaded first level.
				String parentName = firstLevels[currentFirstLevelIndex];
				String name = secondLevels[currentSecondLevelIndex];
				String describe = addClothesDescribe.getText().toString().trim();
				ClothesItemBean mClothesItemBean = new ClothesItemBean();
				mClothesItemBean.setParent(parentName);
				mClothesItemBean.setName(name);
				mClothesItemBean.setCreateTime(new Date(System.currentTimeMillis()));
				mClothesItemBean.setDescribe(describe);
				mClothesItemBean.setImgUrl(imgUrl);
				// The record gets the logged-in user's wid only when a login user exists.
				// Otherwise it is inserted without one.
				UserInfoBean userInfoBean = mLocalUserDBHelper.getLoginUser();
				if(userInfoBean!=null){
					mClothesItemBean.setWid(userInfoBean.getWid());
				}
				mLocalClothesDBHelper.insertClothes(mClothesItemBean);
				
				boolean isMainFrame = SharedPreferenceUtils.getBoolean("isMainFrame", false);
				// Opens MainActivity with "num" 3 and the isAdd preference set when neither level
				// name was saved, or when isMainFrame is true. Otherwise it opens
				// ClothesSecondLevelActivity for the chosen parent category.
				if((firstLevelName==null && secondLevelName==null) || isMainFrame){
					Intent intent = new Intent(SelectTypeActivity.this, MainActivity.class);
					
					SharedPreferenceUtils.putBoolean("isAdd", true);
					intent.putExtra("num", 3);
					startActivity(intent);
				}else{
					Intent intent = new Intent(SelectTypeActivity.this, ClothesSecondLevelActivity.class);
					intent.putExtra("isAdd", true);
					intent.putExtra("type", parentName);
					startActivity(intent);
				}

				// Removes the add-clothes screen from the application's registry, resets
				// isMainFrame to false for the next visit, and clears cached thumbnails before
				// leaving.
				SysApplication.getInstance().removeActivity("添加衣物");
				SharedPreferenceUtils.putBoolean("isMainFrame", false);
				ThumbnailsUtil.clear();
				// Updates the image file's timestamp and asks the media scanner to rescan that
				// path. Any exception here is only logged, and the activity still finishes.
				try {
					File file = new File(imgUrl);
					file.setLastModified(System.currentTimeMillis());
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.parse("file://" + imgUrl)));
				} catch (Exception e) {
					Log.e("ss=========", e.getMessage());
				}
				finish();
				break;
			default:
				break;
		}
	}

	// Second level classification of adapters
	class MySecondBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return secondLevels.length;// The return value of the total number
		}

		@Override
		public Object getItem(int position) {
			return secondLevels[position];// Back to position location objects
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// @param position Represents the current need to draw the position of the item View
		// @param convertView The View
		// @param parent View's parent control (i.e. our GridView)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 1. Layout View
			if (convertView == null) {
				convertView = View.inflate(SelectTypeActivity.this,R.layout.item_radio_button, null);
			}

			// 2. Data
			RadioButton mRadioButton = (RadioButton) convertView
					.findViewById(R.id.tab_btn);
			// Reset the checked state, since item views are recycled
			mRadioButton.setChecked(false);
			// When both saved names exist, position 0 is checked first and remembered in
			// secondLevelFirstTab. A later position matching the saved second-level name unchecks
			// that tab, checks itself and becomes the index. Example: with the saved name at
			// position 2, position 0 is drawn checked, then position 2 takes the check and sets
			// the index to 2.
			if (firstLevelName != null && secondLevelName != null) {
				if (position == 0) {
					secondLevelFirstTab = mRadioButton;
					mRadioButton.setChecked(true);
					if (isSwitch) {
						currentSecondLevelIndex = position;
					}
				}
				if (secondLevelName.equals(secondLevels[position])) {
					secondLevelFirstTab.setChecked(false);
					mRadioButton.setChecked(true);
					currentSecondLevelIndex = position;
				}
			} else {
				// Without both saved names, position 0 is the default selection each time the grid
				// is drawn.
				if (position == 0) {
					mRadioButton.setChecked(true);
					currentSecondLevelIndex = position;
				}
			}

			mRadioButton.setText(secondLevels[position]);
			mRadioButton.getBackground().setAlpha(200);
			return convertView;
		}

	}

	// First level classification of adapters
	class MyFirstBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return firstLevels.length;// The return value of the total number
		}

		@Override
		public Object getItem(int position) {
			return firstLevels[position];// Back to position location objects
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// @param position Represents the current need to draw the position of the item View
		// @param convertView The View
		// @param parent View's parent control (i.e. our GridView)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 1. Layout View
			if (convertView == null) {
				convertView = View.inflate(SelectTypeActivity.this,R.layout.item_radio_button, null);
			}

			// 2. Data
			RadioButton mRadioButton = (RadioButton) convertView.findViewById(R.id.tab_btn);			
			mRadioButton.setChecked(false);
			// With a saved first-level name, only the matching entry is checked and its position
			// stored. If nothing matches, no item is checked and the index keeps its old value.
			if (firstLevelName != null) {
				if (firstLevelName.equals(firstLevels[position])) {
					mRadioButton.setChecked(true);
					currentFirstLevelIndex = position;
				}
			} else {
				
				// Without a saved name, position 0 is the default only until adapter() has run.
				// After a first-level tap, redraws leave the checked state to the tap handler.
				if(!isSecondAdapter){
					if (position == 0) {
						mRadioButton.setChecked(true);
						currentFirstLevelIndex = position;
					}
				}
				
				
			}

			mRadioButton.setText(firstLevels[position]);
			mRadioButton.getBackground().setAlpha(200);
			return convertView;
		}
	}
}
