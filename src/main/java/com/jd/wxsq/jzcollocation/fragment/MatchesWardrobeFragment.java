/*
 * Shows the wardrobe's clothing categories in a grid. Each cell has its latest image and item
 * count, or a built-in placeholder when the category is empty, and tapping a cell opens the
 * second-level screen for that category. initData loads the category names, sends two ClothesDao
 * requests keyed by those names, and attaches MyListAdapter before either reply arrives.
 * ClothesDaoResultListener swaps in the count list and the recent-image list as each reply
 * succeeds, then refreshes the grid; the adapter treats missing entries as a zero count. A height
 * change from the host activity's bottom pick layout refreshes the grid through mWardrobeHander so
 * the trailing spacer cell is resized.
 */
package com.jd.wxsq.jzcollocation.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.activity.AddMatchingFirstLevelActivity;
import com.jd.wxsq.jzcollocation.activity.AddMatchingSecondLevelActivity;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.dao.ClothesDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MatchesWardrobeFragment extends JzBaseFragment {
	GridView mGridView;
	/**
	 * Category names from R.array.category_name_array. Their order defines every index used by the
	 * other lists and by the grid positions.
	 */
	private List<String> mFirstLevelTypeList = new ArrayList<String>();
	/**
	 * Per-category counts, aligned by index with mFirstLevelTypeList; empty until the count
	 * request succeeds.
	 */
	private List<Integer> mCountList = new ArrayList<Integer>();
	/**
	 * Per-category recent image URLs, aligned by index with mFirstLevelTypeList; empty until that
	 * request succeeds.
	 */
	private List<String> mRecentlyImageList = new ArrayList<String>();
	private List<String> mDefaultImageList = new ArrayList<String>();
	private BitmapUtils mBitmapUtils;
	private MyListAdapter mMyListAdapter;
	private int mPickLayoutHeight = 0;
	private ClothesDaoResultListener mClothesDaoResultListener = new ClothesDaoResultListener();
	@Override
	public void initData() {
		mBitmapUtils = new BitmapUtils(mActivityContext);
		String[] firstLevelTypeNames = mActivityContext.getResources()
				.getStringArray(R.array.category_name_array);
		Collections.addAll(mFirstLevelTypeList, firstLevelTypeNames);
		mDefaultImageList = new ArrayList<String>();
		// Placeholders by category index. getView reads this list by position for any empty
		// category, so it needs at least as many entries as the category array.
		mDefaultImageList.add("drawable://" + R.drawable.jacket);
		mDefaultImageList.add("drawable://" + R.drawable.pants);
		mDefaultImageList.add("drawable://" + R.drawable.skirt);
		mDefaultImageList.add("drawable://" + R.drawable.shoes);
		mDefaultImageList.add("drawable://" + R.drawable.bag);
		mDefaultImageList.add("drawable://" + R.drawable.accessories);
		mDefaultImageList.add("drawable://" + R.drawable.jewelery);
		mDefaultImageList.add("drawable://" + R.drawable.underware);
		mDefaultImageList.add("drawable://" + R.drawable.style);

		HashMap<String, Object> param = new HashMap<String, Object>();
		// Both requests send the same category array, and their reply lists are read back by
		// position.
		param.put("types", firstLevelTypeNames);
		
		// 1.最近请求
		ClothesDao.sendReq(mActivityContext, AsyncCommands.CLOTHDB_GET_RECENT_IMAGE_URL_FOR_EACH_CATEGORY, param,mClothesDaoResultListener);
		// 2. 数量请求
		ClothesDao.sendReq(mActivityContext, AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_FOR_EACH_CATEGORY,param, mClothesDaoResultListener);

		mMyListAdapter = new MyListAdapter();
		// Relies on initView having set mGridView before this runs.
		mGridView.setAdapter(mMyListAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the last category are filler or spacer cells.
				if (position >= mFirstLevelTypeList.size()) {
					return;
				}
				PtagUtils.addPtag("7078.2.4");
				Intent mIntent = new Intent(getActivity(),AddMatchingSecondLevelActivity.class);
				mIntent.putExtra("type", mFirstLevelTypeList.get(position));
				startActivity(mIntent);
			}
        });
		
		((AddMatchingFirstLevelActivity)getActivity()).setOnWardrobeFragmentListener(new AddMatchingFirstLevelActivity.OnWardrobeFragmentListener() {
			@Override
			public int getBottomPickHeight(int height) {
				// Only a real height change triggers a refresh of the grid through
				// mWardrobeHander.
				if(height != mPickLayoutHeight){
					mPickLayoutHeight = height;
					mWardrobeHander.sendMessage(mWardrobeHander.obtainMessage());
				}
				return 0;
			}
		});
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View clothesView = View.inflate(getActivity(),R.layout.layout_my_wardrobe_clothes, null);
		mGridView = (GridView) clothesView.findViewById(R.id.gird_view_clothes);
		// A transparent selector hides the default press highlight on cells.
		mGridView.setSelector(new ColorDrawable(0));
		return clothesView;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	
	private void changeLight(ImageView imageview, int brightness) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });   //改变亮度
		imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
	}	

	class ViewHolder {
		ImageView img;
		ImageView btnImg;
		ImageView show_default;
		TextView count;
		TextView type;
		int pos;
	}

	private class MyListAdapter extends BaseAdapter {
		private int addColumns = 0;
		@Override
		public int getCount() {
			// pad the last row and add one spacer cell at the end
			addColumns = mFirstLevelTypeList.size() % 3;
			// With 9 categories, 9 % 3 = 0 adds one spacer, giving 10 cells. With 8, 4 - 2 = 2
			// adds one invisible filler to complete the row plus the spacer. With 7, 4 - 1 = 3
			// adds two fillers plus the spacer.
			addColumns = (addColumns == 0 ? 1 : 4 - addColumns);
			return mFirstLevelTypeList.size() + addColumns;
		}

		@Override
		public Object getItem(int position) {
			return position > (mFirstLevelTypeList.size() - 1) ? null : mFirstLevelTypeList.get(position);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Reads addColumns as last set by getCount, so it depends on getCount having been
			// called first, as the grid does before requesting views. Type 0 is only the final
			// spacer cell.
			return position == (mFirstLevelTypeList.size() + addColumns - 1) ? 0 : 1;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		ViewHolder holder;
		
		@TargetApi(16)
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// The final cell is the spacer, sized to the bottom pick layout height plus 2dp.
			if(position == (mFirstLevelTypeList.size() + addColumns - 1)){
				view = new View(mActivityContext);
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mPickLayoutHeight + ConvertUtil.dip2px(mActivityContext, 2)));
				view.setClickable(false);
				view.setFocusable(false);
				view.setVisibility(View.INVISIBLE);
			}else if(mFirstLevelTypeList.size() <= position && position < (mFirstLevelTypeList.size() + addColumns - 1)){
				view = View.inflate(getActivity(), R.layout.item_match_gridview_clothes, null);
				view.setClickable(false);
				view.setFocusable(false);
				view.setVisibility(View.INVISIBLE);
			}else{
				// Only tagged views are data cells. A recycled filler view, which shares view type
				// 1 but has no tag, is replaced by a fresh inflate.
				if (convertView == null || convertView.getTag() == null) {
					int windowWidth = ConvertUtil.getWindowWidthDP(mActivityContext);
					// Image height is a third of the window width less 50dp. For example, a
					// 360dp-wide window gives (360 - 50) / 3 = 103dp after integer division.
					FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(mActivityContext, (windowWidth-50)/3));

					holder = new ViewHolder();
					convertView = View.inflate(getActivity(), R.layout.item_match_gridview_clothes, null);
					holder.img = (ImageView) convertView.findViewById(R.id.clothes_image);
					holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.img.setLayoutParams(parms);
					holder.count = (TextView) convertView.findViewById(R.id.clothes_number);
					holder.type = (TextView) convertView.findViewById(R.id.clothes_type);
					holder.show_default  = (ImageView) convertView.findViewById(R.id.show_default);
					holder.pos = position;
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				int cnt = 0;
				// Counts may not have arrived yet, and a list shorter than the category list
				// leaves the remaining cells at 0.
				if(mCountList.size() > position){
					cnt=mCountList.get(position);
				}

				holder.count.setText(""+cnt);

				// An empty category hides its count and photo and shows its placeholder from
				// mDefaultImageList instead.
				if(cnt==0)
				{
					holder.count.setVisibility(View.INVISIBLE);
					holder.show_default.setVisibility(View.VISIBLE);
					holder.img.setVisibility(View.INVISIBLE);
					holder.type.setText(mFirstLevelTypeList.get(position));
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(mDefaultImageList.get(position), holder.show_default);
		
					// btnImg records which of the two image views is visible in this cell.
					holder.btnImg = holder.show_default;
				}
				else
				{
					holder.count.setVisibility(View.VISIBLE);
					holder.show_default.setVisibility(View.INVISIBLE);
					holder.img.setVisibility(View.VISIBLE);
					// A count with no matching recent URL clears the image, so a recycled cell
					// does not keep another category's picture.
					if (mRecentlyImageList.size() > position) {
						mBitmapUtils.display(holder.img, mRecentlyImageList.get(position));
					} else {
						holder.img.setImageDrawable(null);
					}
					holder.type.setText(mFirstLevelTypeList.get(position));
					holder.btnImg = holder.img;
				}
				view = convertView;
			}
			return view;
		}
	}

	/**
	 * Each reply replaces its whole list only when retCode is 0. Any other code, or an exception
	 * from a missing key or a failed cast, leaves the previous list in place. The two replies may
	 * arrive in either order.
	 */
	private class ClothesDaoResultListener implements IDaoResultListener {
		@Override
		public void onResult(int cmd, HashMap<String, Object> req,
				HashMap<String, Object> resp) {
			switch (cmd) {
			case AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_FOR_EACH_CATEGORY:
				try {
					int retCode = (Integer) resp.get("retCode");
					if (retCode == 0) {
						mCountList = ConvertUtil.uncheckedCast(resp.get("list"));
						mMyListAdapter.notifyDataSetChanged();
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case AsyncCommands.CLOTHDB_GET_RECENT_IMAGE_URL_FOR_EACH_CATEGORY:
				try {
					int retCode = (Integer) resp.get("retCode");
					if (retCode == 0) {
						mRecentlyImageList = ConvertUtil.uncheckedCast(resp.get("list"));
						mMyListAdapter.notifyDataSetChanged();
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so the refresh runs there
	 * rather than in the activity's callback.
	 */
	private final Handler mWardrobeHander = new Handler() {
		public void handleMessage(Message msg) {
			if(mMyListAdapter != null){
				mMyListAdapter.notifyDataSetChanged(); 
			}
		}
	};
}
