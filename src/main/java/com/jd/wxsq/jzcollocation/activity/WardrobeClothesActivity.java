/*
 * Shows the user's wardrobe as a grid of clothing categories, each tile with its item count and
 * most recent photo, and lets the user add a garment by camera or album. onCreate builds the views
 * and the grid adapter. Each onResume sends two ClothesDao requests, and one shared listener
 * replaces the per-category recent-image and count lists, then refreshes the grid and the total
 * count. Tapping an empty tile or the title photo button opens a bottom menu; its choice starts
 * the camera or album picker. onActivityResult forwards the resulting image path to
 * SelectTypeActivity, and that screen's result triggers a confirmation toast.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.bean.ImagesPickedBean;
import com.jd.wxsq.jzcollocation.view.MyGridView;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.dao.ClothesDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.commonbusiness.AlbumSelectorActivity;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.commonbusiness.PictureBottomPopupMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen that owns the category grid and the add-photo flow; the chosen category travels to later
 * screens through the shared preference keys "firstLevel" and "secondLevel".
 */
public class WardrobeClothesActivity extends JzBaseActivity implements
        View.OnClickListener {

    /**
     * Request code for the album picker; its result is forwarded to SelectTypeActivity rather than
     * handled here.
     */
    private static final int REQUEST_SELECT_PHOTO_SUCCESS = 0;
    /**
     * Request code for SelectTypeActivity, used by both the album and camera paths; its result
     * only produces a toast.
     */
    private static final int REQUEST_SELECT_TYPE_SUCCESS = 1;

    private Context mContext;
    private MyGridViewAdapter mGridViewAdapter;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Category names from R.array.category_name_array; the adapter's item count is this array's
     * length, and grid positions index this array, the default images and both response lists.
     */
    private String[] mCategoryNameArray;

    /**
     * Screen width in pixels, read once in initView and used to size every tile.
     */
    private int mScreenWidthPx;
    private TextView mTotalClothCountTv;
    /**
     * Placeholder image URIs shown for categories with no clothes, in the same order as
     * mCategoryNameArray.
     */
    private List<String> mCategoryDefaultImgArray = new ArrayList<String>();
    /**
     * Per-category item counts; empty until the count request answers, and replaced wholesale on
     * each successful reply.
     */
    private List<Integer> mAllCategoryPhotoCountList = new ArrayList<Integer>();
    /**
     * Per-category local path of the newest photo, replaced wholesale by the recent-image reply.
     */
    private List<String> mRecentImgForEachCategory = new ArrayList<String>();

    private MyGridView mClothGridView;
    private View mClothesTitleBack;
    private View mClothesTitlePhoto;

    /**
     * A single listener instance receives the replies to both ClothesDao requests and tells them
     * apart by command id.
     */
    private OnGetClothCountByCategoryResult mOnGetClothCountByCategoryResult = new OnGetClothCountByCategoryResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // 显示图片的配置
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        // initView must run first because initData attaches the adapter and click listener to
        // mClothGridView, which initView looks up.
        initView();
        initData();
    }

    /*  选择照片、选择分类及拍照完成后的回调  */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bundle photoinfo;
        Bundle selectType;
        switch (requestCode) {
            case REQUEST_SELECT_PHOTO_SUCCESS:
                if (data != null) {
                    // The picker returns its result nested in a Bundle extra; a cancelled picker
                    // may return no data, which this null check covers.
                    photoinfo = data.getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");
                    if (resultCode == RESULT_OK && photoinfo != null) {
                        String path = photoinfo.getString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH");
                        Log.e("wardrobe", "path:" + path);
                        Intent intent = new Intent(this, SelectTypeActivity.class);
                        intent.putExtra("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", path);
                        // The path is not stored here; SelectTypeActivity receives it and reports
                        // the chosen category back under REQUEST_SELECT_TYPE_SUCCESS.
                        startActivityForResult(intent, REQUEST_SELECT_TYPE_SUCCESS);
                    }
                }
                break;
            case REQUEST_SELECT_TYPE_SUCCESS:
                if (data != null) {
                    selectType = data.getBundleExtra("SELECT_TYPE_SUCCESS");
                    if (resultCode == RESULT_OK && selectType != null) {
                        String typeName = selectType.getString("SELECT_TYPE_NAME");
                        // Only the category name from the reply is used, to build a toast saying
                        // one item was added to that category.
                        JzToast.makeText(this, "已将1件衣物添加至我的" + typeName + "分类", JzToast.DELAY_1500).show();
                    }
                }
                break;
            // 系统相机拍照返回
            case 4:
                // The photo location comes from ImageUtils.getCameraFileUri rather than from the
                // returned intent, so this branch does not require data to be non-null.
                if (resultCode == RESULT_OK) {
                    Uri uri = ImageUtils.getCameraFileUri();
                    if (null == uri) {
                        // With no URI there is no file to classify, so the user gets a
                        // single-button dialog and the flow stops here.
                        final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_OK);
                        dialog.setMessage("获取照片路径失败，请重试", "");
                        dialog.setOkButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        // The file path is passed to ImageUtils.NotifyScanner before being
                        // forwarded, the same way the album path is forwarded above.
                        ImageUtils.NotifyScanner(this, uri.getPath());
                        String path = uri.getPath();
                        Intent intent = new Intent(this, SelectTypeActivity.class);
                        intent.putExtra("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", path);
                        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                        startActivityForResult(intent, REQUEST_SELECT_TYPE_SUCCESS);
                    }
                }
                break;
        }
    }

    /*  初始化数据    */
    private void initData() {
        // Read here for the adapter and again in onResume.
        mCategoryNameArray = getResources().getStringArray(R.array.category_name_array);
        //为9个item分别设置默认的图片
        mCategoryDefaultImgArray = new ArrayList<String>();
        // Nine entries, one per grid position, so their order must match the order of
        // category_name_array.
        mCategoryDefaultImgArray.add("drawable://" + R.drawable.jacket);
        mCategoryDefaultImgArray.add("drawable://" + R.drawable.pants);
        mCategoryDefaultImgArray.add("drawable://" + R.drawable.skirt);
        mCategoryDefaultImgArray.add("drawable://" + R.drawable.shoes);
        mCategoryDefaultImgArray.add("drawable://" + R.drawable.bag);
        mCategoryDefaultImgArray.add("drawable://" + R.drawable.accessories);
        mCategoryDefaultImgArray.add("drawable://" + R.drawable.jewelery);
        mCategoryDefaultImgArray.add("drawable://" + R.drawable.underware);
        mCategoryDefaultImgArray.add("drawable://" + R.drawable.style);

        mGridViewAdapter = new MyGridViewAdapter();
        // Attaching the adapter in a posted Runnable defers it until the grid has been attached
        // and laid out, which getView relies on for its sizing work.
        mClothGridView.post(new Runnable() {
            @Override
            public void run() {
                mClothGridView.setAdapter(mGridViewAdapter);
            }
        });

        mClothGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The counts list is replaced on each CLOTHDB_GET_CLOTH_COUNT_FOR_EACH_CATEGORY
                // reply. An empty category, or one whose count has not arrived yet (shown as 0),
                // opens the add-photo menu instead of the category page.
                int count = mAllCategoryPhotoCountList.size() > position ? mAllCategoryPhotoCountList.get(position) : 0;
                // A tile with no known items starts the add flow with the tapped category
                // preselected instead of opening an empty category page.
                if (0 == count) {
                    PtagUtils.addPtag("7076.3.10", 1);
                    // The category name goes to "firstLevel" and "secondLevel" is cleared, so the
                    // add flow starts at the top level of this category; "isMainFrame" is set to
                    // true only on this path.
                    SharedPreferenceUtils.putString(mContext, "firstLevel", mCategoryNameArray[position]);
                    SharedPreferenceUtils.putString(mContext, "secondLevel", null);
                    SharedPreferenceUtils.putBoolean(mContext, "isMainFrame", true);
                    showTakeAndSelectPhoto(view);
                } else {
                    // Each position logs its own tag, 7076.3.(position + 1): position 4, for
                    // example, logs 7076.3.5. Positions above 8 log nothing but still open the
                    // category page.
                    switch (position) {
                        case 0:
                            PtagUtils.addPtag("7076.3.1", 1);
                            break;
                        case 1:
                            PtagUtils.addPtag("7076.3.2", 1);
                            break;
                        case 2:
                            PtagUtils.addPtag("7076.3.3", 1);
                            break;
                        case 3:
                            PtagUtils.addPtag("7076.3.4", 1);
                            break;
                        case 4:
                            PtagUtils.addPtag("7076.3.5", 1);
                            break;
                        case 5:
                            PtagUtils.addPtag("7076.3.6", 1);
                            break;
                        case 6:
                            PtagUtils.addPtag("7076.3.7", 1);
                            break;
                        case 7:
                            PtagUtils.addPtag("7076.3.8", 1);
                            break;
                        case 8:
                            PtagUtils.addPtag("7076.3.9", 1);
                            break;
                    }
                    Intent intent = new Intent(WardrobeClothesActivity.this, ClothesSecondLevelActivity.class);
                    // The second-level screen receives the category by its display name under the
                    // "type" extra.
                    intent.putExtra("type", mCategoryNameArray[position]);
                    startActivity(intent);
                }
            }
        });
    }

    /*  初始化布局  */
    private void initView() {
        setContentView(R.layout.activity_wardrobe_clothes);
        // The status-bar calls come after setContentView because they act on views in the inflated
        // layout, such as R.id.status_bar.
        transparentStatusBar(R.id.status_bar);
        setStatusBarDarkMode(true);

        mScreenWidthPx = ConvertUtil.getWindowWidthPX(this);
        mTotalClothCountTv = (TextView) findViewById(R.id.totalCount);
        mClothGridView = (MyGridView) findViewById(R.id.gird_view_clothes);
        // A transparent selector removes the grid's default press highlight.
        mClothGridView.setSelector(new ColorDrawable(0));
        mClothesTitleBack = findViewById(R.id.my_clothes_title_back);
        mClothesTitlePhoto = findViewById(R.id.my_clothes_title_photo);
        mClothesTitleBack.setOnClickListener(this);
        mClothesTitlePhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.my_clothes_title_back) {
            finish();
        } else if (id == R.id.my_clothes_title_photo) {
            // The title button clears both levels, so the add flow starts with no category
            // preselected, unlike a tap on an empty tile.
            SharedPreferenceUtils.putString(mContext, "firstLevel", null);
            SharedPreferenceUtils.putString(mContext, "secondLevel", null);
            showTakeAndSelectPhoto(v);
        }
    }

    //底部弹框的点击事件响应函数
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Handles the bottom menu buttons: the camera result comes back under request code 4, and
        // the album result under REQUEST_SELECT_PHOTO_SUCCESS.
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_take_photo) {
                PtagUtils.addPtag("7076.4.2", 1);
                ImageUtils.callSystemCamera(WardrobeClothesActivity.this);
            } else if (id == R.id.btn_pick_photo) {
                PtagUtils.addPtag("7076.4.1", 1);
                // Clears the picked-images singleton first, so earlier selections do not carry
                // into this pick.
                ImagesPickedBean.getInstance().cleanAllPickedImages();
                Intent intent = new Intent(WardrobeClothesActivity.this, AlbumSelectorActivity.class);
                // Mode 1 and the "clip" scene are passed to AlbumSelectorActivity, which reads
                // them.
                intent.putExtra("mode", 1);
                intent.putExtra("PHOTO_SELECTOR_ACTIVITY_SCENE", "clip");
                startActivityForResult(intent, REQUEST_SELECT_PHOTO_SUCCESS);
            } else if (id == R.id.btn_cancel) {
                PtagUtils.addPtag("7076.4.3", 1);
                // Cancel and any other click clear "firstLevel" and "secondLevel" but leave
                // "isMainFrame" as it was.
                SharedPreferenceUtils.putString(mContext, "firstLevel", null);
                SharedPreferenceUtils.putString(mContext, "secondLevel", null);
            } else {
                SharedPreferenceUtils.putString(mContext, "firstLevel", null);
                SharedPreferenceUtils.putString(mContext, "secondLevel", null);
            }
        }
    };

    //显示底部弹框popWindow
    public void showTakeAndSelectPhoto(View v) {
        // The popup-open tag is logged on both entry points, the title button and empty tiles.
        PtagUtils.addPtag("7076.2.3", 1);
        PictureBottomPopupMenu.show(this, itemsOnClick);
    }

    /*   popUpWindow 关闭时的回调函数    */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        // Resets the window alpha to fully opaque when a popup closes.
        public void onDismiss() {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
        }
    };

    @Override
    protected void onResume() {
        // Reloaded on each resume, so the request always carries the current names and counts pick
        // up clothes added on other screens.
        mCategoryNameArray = getResources().getStringArray(R.array.category_name_array);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("types", mCategoryNameArray);
        // CLOTHDB_GET_RECENT_IMAGE_URL_FOR_EACH_CATEGORY: 各分类最近的图片,
        // CLOTHDB_GET_CLOTH_COUNT_FOR_EACH_CATEGORY: 各分类的衣物数量
        ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_GET_RECENT_IMAGE_URL_FOR_EACH_CATEGORY, param, mOnGetClothCountByCategoryResult);
        ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_FOR_EACH_CATEGORY, param, mOnGetClothCountByCategoryResult);
        super.onResume();
    }

    /**
     * Adapter that builds one tile per category name; it reads the activity's lists directly, so
     * replacing those lists and calling notifyDataSetChanged is enough to redraw.
     */
    private class MyGridViewAdapter extends BaseAdapter {

        /**
         * Holder for the view currently being bound, overwritten on every getView call.
         */
        private ViewHolder mHolder;

        @Override
        public int getCount() {
            return mCategoryNameArray.length;
        }

        @Override
        public Object getItem(int position) {
            return mCategoryNameArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                parent.getWidth();
                mHolder = new ViewHolder();
                convertView = View.inflate(WardrobeClothesActivity.this, R.layout.item_gridview_clothes, null);
                mHolder.img = (ImageView) convertView.findViewById(R.id.clothes_image);
                mHolder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Tiles are square with side (screen width − 40dp) / 3. For example, a 1080px
                // screen at density 3 gives 40dp = 120px and a side of (1080 − 120) / 3 = 320px.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((mScreenWidthPx - ConvertUtil.dip2px(WardrobeClothesActivity.this, 40)) / 3, (mScreenWidthPx - ConvertUtil.dip2px(WardrobeClothesActivity.this, 40)) / 3);
                mHolder.img.setLayoutParams(layoutParams);
                mHolder.count = (TextView) convertView.findViewById(R.id.clothes_number);
                mHolder.type = (TextView) convertView.findViewById(R.id.clothes_type);
                mHolder.showDefault = (ImageView) convertView.findViewById(R.id.show_default);
                mHolder.imgAdd = (ImageView) convertView.findViewById(R.id.add_red);
                // The holder is stored on the recycled view, so later calls skip the findViewById
                // lookups.
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            // 当前分类下的衣物数量
            int count = 0;
            // Counts arrive asynchronously from request CLOTHDB_GET_CLOTH_COUNT_FOR_EACH_CATEGORY,
            // so until they do every tile falls back to a count of zero and shows its default
            // artwork.
            if (mAllCategoryPhotoCountList.size() > position) {
                count = mAllCategoryPhotoCountList.get(position);
            }
            //当前分类下有拍照片
            if (count != 0) {
                mHolder.imgAdd.setVisibility(View.GONE);
                mHolder.count.setText("" + count);

                ImageLoader.getInstance().displayImage("file://" + mRecentImgForEachCategory.get(position), mHolder.img, mDisplayImageOptions);
                mHolder.count.setVisibility(View.VISIBLE);
                mHolder.type.setText(mCategoryNameArray[position]);
                // showDefault is hidden with INVISIBLE rather than GONE, so it keeps its space in
                // the tile.
                mHolder.showDefault.setVisibility(View.INVISIBLE);
                mHolder.img.setVisibility(View.VISIBLE);
            }
            //当前分类下面没有数据
            else {
                mHolder.imgAdd.setVisibility(View.VISIBLE);
                mHolder.count.setVisibility(View.INVISIBLE);
                mHolder.showDefault.setVisibility(View.VISIBLE);
                mHolder.img.setVisibility(View.INVISIBLE);
                mHolder.type.setText(mCategoryNameArray[position]);
                ImageLoader.getInstance().displayImage(mCategoryDefaultImgArray.get(position), mHolder.showDefault, mDisplayImageOptions);
            }

            return convertView;
        }
    }

    /**
     * Caches the tile's subviews: image, placeholder, add badge, count and category label.
     */
    class ViewHolder {
        TextView count;
        TextView type;
        ImageView img;
        ImageView showDefault, imgAdd;
    }

    /**
     * Receives both ClothesDao replies; on a nonzero retCode the previous list stays in place, and
     * a missing key or a wrong type throws and is caught, leaving the screen unchanged.
     */
    private class OnGetClothCountByCategoryResult implements IDaoResultListener {

        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            switch (cmd) {
                case AsyncCommands.CLOTHDB_GET_RECENT_IMAGE_URL_FOR_EACH_CATEGORY:
                    try {
                        int retCode = (Integer) resp.get("retCode");
                        if (retCode == 0) {
                            // The reply list replaces the field instead of being copied into it,
                            // and the grid is redrawn right away.
                            mRecentImgForEachCategory = ConvertUtil.uncheckedCast(resp.get("list"));
                            mGridViewAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_FOR_EACH_CATEGORY:
                    try {
                        int retCode = (Integer) resp.get("retCode");
                        if (retCode == 0) {
                            mAllCategoryPhotoCountList = ConvertUtil.uncheckedCast(resp.get("list"));
                            mGridViewAdapter.notifyDataSetChanged();
                            //总数量有修改，那么实时更新总的数量
                            int totalCount = 0;
                            for (Integer item : mAllCategoryPhotoCountList) {
                                totalCount += item;
                            }
                            mTotalClothCountTv.setText(getResources().getString(R.string.my_total_cloth_count, totalCount));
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

}
