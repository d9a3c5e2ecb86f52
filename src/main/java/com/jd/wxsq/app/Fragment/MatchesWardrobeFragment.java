/*
 * Shows the user's wardrobe as a three-column grid with one cell per clothing category from
 * `R.array.category_name_array`. Each cell shows the item count and the most recent image from
 * `LocalClothesDBHelper`, or a bundled default image when the count is zero. The adapter pads the
 * grid to complete the last row and adds one invisible spacer whose height follows the bottom pick
 * layout of the host `AddMatchingFirstLevelActivity`. The host reports that height through a
 * listener, and a handler then refreshes the grid. Tapping a category opens
 * `AddMatchingSecondLevelActivity` for that type.
 */
package com.jd.wxsq.app.Fragment;

import android.annotation.TargetApi;
import android.content.Context;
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

import com.jd.wxsq.app.AddMatchingFirstLevelActivity;
import com.jd.wxsq.app.AddMatchingSecondLevelActivity;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.bean.ClothesItemBean;
import com.jd.wxsq.app.db.LocalClothesDBHelper;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.PtagUtils;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MatchesWardrobeFragment extends BaseFragment {


    private List<String>  nearlyImg;
    private MyListAdapter mMyListAdapter;
    private static List<ClothesItemBean> clothesLists;

    /**
     * Category names; the index into this array is the grid position, and `allTypeCount`,
     * `nearlyImg` and `clothesDefaultImg` are indexed the same way.
     */
    private String[] type_names;
    private BitmapUtils mBitMaputils;

    Context mContext;
    private List<Integer> allTypeCount;
    private List<String> clothesDefaultImg;
    private LocalClothesDBHelper dbHelper;
    /**
     * Copy of `type_names` used by the adapter to size the grid.
     */
    private List<String> type_name_list = new ArrayList<String>();

    GridView clothesGridView;
    /**
     * Shared by every image cell: full width, height about one third of the window width less
     * 50dp.
     */
    FrameLayout.LayoutParams params;

    /**
     * Last height reported by the host's bottom pick layout; it sizes the spacer cell.
     */
    private int pickLayoutHeight = 0;


    @Override
    public void initData() {
        mContext = this.getActivity();
        mBitMaputils = new BitmapUtils(mContext);
        dbHelper = new LocalClothesDBHelper(mContext);
        type_names = mContext.getResources().getStringArray(
                R.array.category_name_array);
        for (int i = 0; i < type_names.length; i++) {
            type_name_list.add(type_names[i]);
        }
        // For a 360dp-wide window, (360 - 50) / 3 gives about 103dp, converted to pixels.
        params=new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ConvertUtil.dip2px((ConvertUtil.getWindowWidthDP(getActivity()) - 50) / 3));

        // One default image per category position, used when that category's count is zero;
        // `getView` reads it by position, so the category array must not be longer than this list.
        clothesDefaultImg = new ArrayList<String>();
        clothesDefaultImg.add("drawable://2130837649");
        clothesDefaultImg.add("drawable://2130837673");
        clothesDefaultImg.add("drawable://2130837696");
        clothesDefaultImg.add("drawable://2130837695");
        clothesDefaultImg.add("drawable://2130837568");
        clothesDefaultImg.add("drawable://2130837563");
        clothesDefaultImg.add("drawable://2130837650");
        clothesDefaultImg.add("drawable://2130837727");
        clothesDefaultImg.add("drawable://2130837712");


        // Both lists come back in the order of `type_names`, and `getView` reads them by grid
        // position.
        allTypeCount = dbHelper.getAllTypeCount(type_names);
        nearlyImg = dbHelper.findAllNearlyImgUrlByType(type_names);

        mMyListAdapter = new MyListAdapter();
        // `clothesGridView` already exists because `BaseFragment` runs `initView` before
        // `initData`.
        clothesGridView.setAdapter(mMyListAdapter);
        clothesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PtagUtils.addPtag("7078.2.4", 1);
                Intent mIntent = new Intent(getActivity(), AddMatchingSecondLevelActivity.class);
                mIntent.putExtra("type", type_names[position]);
                startActivity(mIntent);
            }
        });
        ((AddMatchingFirstLevelActivity)getActivity()).setOnWardrobeFragmentListener(new AddMatchingFirstLevelActivity.OnWardrobeFragmentListener() {
            @Override
            public int getBottomPickHeight(int height) {
                // Refreshes only when the height changes, so repeated reports of the same value do
                // not redraw the grid.
                if(height != pickLayoutHeight){
                    pickLayoutHeight = height;
                    // The refresh goes through the handler instead of calling the adapter directly
                    // from inside the callback.
                    mWardrobeHander.sendMessage(mWardrobeHander.obtainMessage());
                }
                return 0;
            }
        });
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View clothesView = View
                .inflate(getActivity(), R.layout.layout_my_wardrobe_clothes, null);
        clothesGridView = (GridView) clothesView.findViewById(R.id.gird_view_clothes);
        // A fully transparent selector hides the grid's press highlight.
        clothesGridView.setSelector(new ColorDrawable(0));
        return clothesView;
    }

    @Override
    public boolean shouldSetTitleStyle(String url, String title) {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return  false;
    }

    /**
     * Lays out real category cells, then invisible padding cells, then one spacer cell.
     */
    private class MyListAdapter extends BaseAdapter {

        ViewHolder holder;
        private int addColumns = 0;
        @Override
        public int getCount() {
            // `addColumns` is computed here and read by `getItemViewType` and `getView`, so those
            // depend on `getCount` having run first. Examples: 9 names gives 9 % 3 = 0, so 1 extra
            // cell (just the spacer, starting a new row); 10 names gives 4 - 1 = 3, which is 2
            // padding cells plus the spacer; 11 names gives 4 - 2 = 2, which is 1 padding cell
            // plus the spacer.
            addColumns = type_name_list.size() % 3;
            if (addColumns == 0) {
                addColumns = 1;
            } else {
                addColumns = 4 - addColumns;
            }
            return type_name_list.size() + addColumns;
        }

        @Override
        public Object getItem(int position) {
            // Padding and spacer positions have no category and return null.
            return position > type_name_list.size() - 1 ? null : type_name_list.get(position);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the trailing spacer and type 1 covers every other cell, so the grid never
            // recycles a spacer into a category cell.
            return (position == type_name_list.size() + addColumns - 1) ? 0 : 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(16)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The spacer is recreated on every call so that its height always matches the current
            // `pickLayoutHeight` plus 2dp; it is invisible and only reserves room under the bottom
            // pick area.
            if (position == type_name_list.size() + addColumns - 1) {
                convertView = new View(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, pickLayoutHeight + ConvertUtil.dip2px(2));
                convertView.setLayoutParams(lp);
                convertView.setClickable(false);
                convertView.setFocusable(false);
                convertView.setVisibility(View.INVISIBLE);
            } else if (type_name_list.size() <= position && position < type_name_list.size() + addColumns - 1){
                convertView = View.inflate(getActivity(), R.layout.item_match_gridview_clothes, null);
                convertView.setClickable(false);
                convertView.setFocusable(false);
                convertView.setVisibility(View.INVISIBLE);
            } else {
                // A recycled padding cell has no tag, so it cannot be reused as a category cell
                // and a new one is inflated.
                if (convertView == null || convertView.getTag() == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(getActivity(), R.layout.item_match_gridview_clothes, null);
                    holder.img = (ImageView) convertView.findViewById(R.id.clothes_image);
                    holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.img.setLayoutParams(params);
                    holder.count = (TextView) convertView.findViewById(R.id.clothes_number);
                    holder.type = (TextView) convertView.findViewById(R.id.clothes_type);
                    holder.show_default = (ImageView) convertView.findViewById(R.id.show_default);
                    // Recorded only when the holder is created; recycled holders keep their first
                    // position.
                    holder.pos = position;
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                int _position = position;
                int count = allTypeCount.get(_position);
                holder.count.setText(count + "");
                // An empty category shows its default image and name and hides the count and
                // photo.
                if (count == 0) {
                    holder.count.setVisibility(View.INVISIBLE);
                    holder.show_default.setVisibility(View.VISIBLE);
                    holder.img.setVisibility(View.INVISIBLE);
                    holder.type.setText((type_names[_position]));
                    ImageLoader.getInstance().displayImage(clothesDefaultImg.get(_position), holder.show_default);
                    holder.btnImg = holder.show_default;
                } else {
                    holder.show_default.setVisibility(View.INVISIBLE);
                    holder.img.setVisibility(View.VISIBLE);
                    holder.count.setVisibility(View.VISIBLE);
                    // Non-empty categories show the most recent image URL from `nearlyImg` for
                    // this position.
                    mBitMaputils.display(holder.img, nearlyImg.get(_position));
                    holder.type.setText((type_name_list.get(_position)));
                    holder.btnImg = holder.img;
                }
            }
            return convertView;
        }

    }

    class ViewHolder {
        ImageView img;
        TextView count;
        TextView type;
        ImageView btnImg;
        ImageView show_default;
        int pos;
    }

    /**
     * Created without a looper, so it handles messages on the thread that constructed the
     * fragment; it only asks the adapter to redraw.
     */
    private final Handler mWardrobeHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mMyListAdapter != null) {
                mMyListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Adds `brightness` to the red, green and blue channels and leaves alpha unchanged; for
     * example, 40 raises each channel by 40.
     */
    private void changeLight(ImageView imageview, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0
        });
        imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

}
