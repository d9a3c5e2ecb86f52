/*
 * Shows the clothes of one first-level category, passed as the "type" extra, in a grid filtered by
 * a second-level tab, and lets the user add, open, select, move and delete items. Every load goes
 * through ClothesDao.sendReq with the shared ClothesDaoResultListener: a list request fills
 * mClothesList, and a count request sets mCurrentSecondLevelCount and resets the selection. Each
 * reload sends both requests. Edit mode, held in isEdit, changes the grid layout: outside it,
 * position 0 is an add tile and item i sits at position i + 1; inside it, item i sits at position
 * i. Selection is kept twice, as a position-to-Boolean map in the adapter and as the
 * mClothesItemBeans list that delete and move act on, so handlers update both together.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.view.ScrollTabView;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.ClothesItemBean;
import com.jd.wxsq.jzdal.dao.ClothesDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.commonbusiness.AlbumSelectorActivity;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.commonbusiness.PictureBottomPopupMenu;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClothesSecondLevelActivity extends JzBaseActivity implements OnClickListener {
    private GridView mSecondLevelGirdView;
    private ScrollTabView mScrollTabView;
    private TextView mEditClothesBtn;
    private Button mDeletePhotosBtn;
    private View mEditDetailView;
    private View mEditRelativeLayout;
    private View mExitEditView;
    private CheckBox mSelectAll;
    private View mSelectAllLayout;
    private Button mMovePhotosBtn;
    private TextView mSelectCount;

    /**
     * Second-level tab labels for the current first-level name, loaded in initTabView; stays null
     * when the name matches none of the listed categories.
     */
    private String[] mSecondNamesArray = null;
    /**
     * Request codes for the album picker, the type selection screen and the detail screen;
     * onActivityResult dispatches on these.
     */
    private static final int REQUEST_CODE_PHOTO_SELECTED = 99;
    private static final int REQUEST_CODE_TYPE_SELECTED = 98;
    private static final int REQUEST_CODE_TYPE_DELETE_CLOTTHES = 97;
    /**
     * Item count for the current filter, taken from the retCode of a
     * CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY response. It bounds every loop over the selection map.
     */
    private int mCurrentSecondLevelCount;
    private TextView mSecondLevelCount;

    private LinearLayout mDefaultAddClothesView;
    private ImageView mDefaultAddClothesImageView;
    private MyListPagerAdapter mGridViewPagerAdapter;

    /**
     * True while the grid is in multi-select mode; the adapter reads it for its count and for how
     * positions map to list items.
     */
    private boolean isEdit = false;

    /**
     * Items from the latest CLOTHDB_GET_CLOTHES_BY_CATEGORY reply, in grid order; replaced on each
     * successful reload.
     */
    private List<ClothesItemBean> mClothesList;
    private String mFirstLevel;
    /**
     * Second-level filter sent with later reloads; null means no filter, which is both the initial
     * value and what the "全部" tab sets.
     */
    private String mSecondLevelName;
    private BitmapUtils mBitmapUtils;


    /**
     * This one listener instance receives the replies of every request this screen sends.
     */
    private ClothesDaoResultListener mClothesDaoResultListener = new ClothesDaoResultListener();
    /**
     * Beans the user has selected; delete and move act on this list, not on the adapter's position
     * map.
     */
    private ArrayList<ClothesItemBean> mClothesItemBeans;
    /**
     * Layout params for item images, built once in initData and applied to each newly inflated
     * item view.
     */
    private RelativeLayout.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clothes_second_level);
        transparentStatusBar(R.id.status_bar);
        setStatusBarDarkMode(true);
        mClothesItemBeans = new ArrayList<ClothesItemBean>();
        mBitmapUtils = new BitmapUtils(this);
        // 加载失败的图片
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.empty_photo);
        // initView must run first because initData reads and registers listeners on the views it
        // looks up.
        initView();
        initData();
        // Stores the current first-level name and clears the stored second-level filter, matching
        // the unfiltered first load; the tab listener overwrites secondLevel later.
        SharedPreferenceUtils.putString(this, "firstLevel", mFirstLevel);
        SharedPreferenceUtils.putString(this, "secondLevel", null);
    }
    private void initView() {
        this.mSecondLevelGirdView = (GridView) findViewById(R.id.gv_secondLevel_all);
        this.mEditClothesBtn = (TextView) this.findViewById(R.id.editClothes);
        this.mEditDetailView = this.findViewById(R.id.edit_detail);
        this.mEditRelativeLayout = this.findViewById(R.id.rl_edit);
        this.mExitEditView = this.findViewById(R.id.exit_edit);
        this.mSelectAll = (CheckBox) this.findViewById(R.id.select_all);
        this.mSelectAllLayout = this.findViewById(R.id.select_all_layout);
        this.mSelectCount = (TextView) this.findViewById(R.id.tv_select_count);
        this.mSelectCount.setText("(已选择0项)");
        this.mDeletePhotosBtn = (Button) this.findViewById(R.id.btn_delete_photos);
        this.mMovePhotosBtn = (Button) this.findViewById(R.id.btn_save_photos);
        this.mMovePhotosBtn.setText("移动");

        this.mDefaultAddClothesView = (LinearLayout) this.findViewById(R.id.showAddClothes);
        this.mDefaultAddClothesImageView = (ImageView) this.findViewById(R.id.addClothes);
        this.mSecondLevelCount = (TextView) this.findViewById(R.id.second_level_count);
        // The checkbox is made non-clickable and non-focusable so taps land on mSelectAllLayout,
        // whose handler toggles it in selectAllOperation.
        this.mSelectAll.setClickable(false);
        this.mSelectAll.setFocusable(false);
        this.mSelectAllLayout.setOnClickListener(this);
        this.mExitEditView.setOnClickListener(this);
        this.mDeletePhotosBtn.setOnClickListener(this);
        this.mMovePhotosBtn.setOnClickListener(this);
        this.mEditClothesBtn.setOnClickListener(this);
        this.mDefaultAddClothesImageView.setOnClickListener(this);
    }
    private void initData() {
        Intent data = this.getIntent();
        // Tile height in px is a third of the window width minus 55dp. For example, a 360dp-wide
        // window gives (360 - 55) / 3, about 101dp.
        this.params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(ClothesSecondLevelActivity.this,
                (ConvertUtil.getWindowWidthDP(ClothesSecondLevelActivity.this) - 55) / 3));
        // The first-level name comes from the launching intent and drives the title, the tab
        // labels and every request.
        this.mFirstLevel = data.getStringExtra("type");
        initTabView();

        View photo = this.findViewById(R.id.title_photo);
        if (photo != null) {
            photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PtagUtils.addPtag("7076.8.3");
                    showAddClothesDialog(v);
                }
            });
        }

        TextView title = (TextView) this.findViewById(R.id.activity_title);
        if (title != null) {
            title.setText(mFirstLevel);
        }
        View back = this.findViewById(R.id.activity_goback);
        if (back != null) {
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PtagUtils.addPtag("7076.8.7");
                    finish();
                }
            });
        }

        // This local map shadows the params field; the first load asks for the whole first level
        // by sending a null secondLevel.
        HashMap<String, Object> params = new HashMap<String,Object>();
        params.put("firstLevel", this.mFirstLevel);
        params.put("secondLevel", null);
        ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_GET_CLOTHES_BY_CATEGORY, params, mClothesDaoResultListener);

        HashMap<String, Object> req = new HashMap<String, Object>();
        req.put("firstLevel", mFirstLevel);
        req.put("secondLevel", null);
        ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY, req, mClothesDaoResultListener);

        // The constructor marks entries below mCurrentSecondLevelCount unselected using the count
        // at that moment; the count reply resets those entries each time it arrives.
        this.mGridViewPagerAdapter = new MyListPagerAdapter();
        // 取消GridView中Item选中时默认的背景色
        mSecondLevelGirdView.setSelector(new ColorDrawable(0));
        mSecondLevelGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // In edit mode, positions equal list indexes because the add tile is not shown.
                if (isEdit) {
                    PtagUtils.addPtag("7076.8.12");
                    ViewHolder holder = (ViewHolder) view.getTag();
                    holder.clothesCheckState.toggle();
                    if (holder.clothesCheckState.isChecked()) {
                        mGridViewPagerAdapter.getIsSelected().put(position, true);
                        mClothesItemBeans.add(mClothesList.get(position));
                    }
                    else {
                        mGridViewPagerAdapter.getIsSelected().put(position, false);
                        mClothesItemBeans.remove(mClothesList.get(position));
                    }

                    // Select all is shown checked only if the first mCurrentSecondLevelCount map
                    // entries are all true, and the label counts the true ones. For example, with
                    // a count of 3 and entries {0: true, 1: false, 2: true}, the loop breaks at 1,
                    // the box is unchecked and the label shows 2.
                    Boolean showCheckAll = false;
                    for (int i = 0; i < mCurrentSecondLevelCount; i++) {
                        Boolean isCheckAll = mGridViewPagerAdapter.getIsSelected().get(i);
                        if (!isCheckAll) {
                            showCheckAll = false;
                            break;
                        }
                        showCheckAll = true;
                    }
                    mSelectAll.setChecked(showCheckAll);
                    int sum = 0;
                    for (int p = 0; p < mCurrentSecondLevelCount; p++) {
                        Boolean isCheck = mGridViewPagerAdapter.getIsSelected().get(p);
                        if (isCheck) {
                            sum++;
                        }
                    }
                    mSelectCount.setText("(已选择" + sum + "项)");
                }
                else {
                    // Outside edit mode, position 0 is the add tile, which handles its own click,
                    // so item i is at position i + 1. The detail screen gets the bean and its
                    // index, and returning from it always reloads the grid.
                    if (position != 0) {
                        PtagUtils.addPtag("7076.8.4");
                        Intent intent = new Intent(ClothesSecondLevelActivity.this, ClothesDetailActivity.class);

                        ClothesItemBean itemBean = mClothesList.get(position - 1);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("itemBean", itemBean);
                        intent.putExtra("index", position-1);
                        intent.putExtra("type", mFirstLevel);
                        intent.putExtras(mBundle);
                        startActivityForResult(intent, REQUEST_CODE_TYPE_DELETE_CLOTTHES);
                    }
                }
            }
        });

        this.mSecondLevelGirdView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mEditDetailView.setVisibility(View.VISIBLE);
                mEditClothesBtn.setVisibility(View.INVISIBLE);
                mScrollTabView.setVisibility(View.INVISIBLE);
                // The offset converts a grid position to a list index: 1 when entering from normal
                // mode, where the add tile occupies position 0, and 0 when already editing. It is
                // read before isEdit is set. For example, a long press at position 3 outside edit
                // mode selects item 2 alone, while in edit mode it adds item 3 to the selection.
                final int offset = isEdit ? 0 : 1;
                isEdit = true;
                // This check skips the add tile when it is long-pressed outside edit mode.
                if (position >= offset) {
                    PtagUtils.addPtag("7076.8.5");
                    for (int i = 0; i < mClothesList.size(); i++) {
                        if (i != position - offset) {
                            // Entering edit mode keeps only the pressed item; in edit mode the
                            // other selections stay.
                            if (offset == 1) {
                                mGridViewPagerAdapter.getIsSelected().put(i, false);
                                mClothesItemBeans.remove(mClothesList.get(i));
                            }
                        }
                        else {
                            mGridViewPagerAdapter.getIsSelected().put(i, true);
                            // The contains check keeps the bean list free of duplicates when an
                            // already selected item is long-pressed again.
                            if (!mClothesItemBeans.contains(mClothesList.get(i))) {
                                mClothesItemBeans.add(mClothesList.get(i));
                            }
                        }
                    }
                    // Redrawing after the map changes makes the grid drop the add tile and show
                    // check boxes with their new states.
                    mGridViewPagerAdapter.notifyDataSetChanged();

                    // Unlike the click handler, this check runs over mClothesList.size() entries,
                    // and the label uses the bean list size.
                    Boolean showCheckAll = false;
                    for (int i = 0; i < mClothesList.size(); i++) {
                        Boolean isCheckAll = mGridViewPagerAdapter.getIsSelected().get(i);
                        if (!isCheckAll) {
                            showCheckAll = false;
                            break;
                        }
                        showCheckAll = true;
                    }
                    mSelectAll.setChecked(showCheckAll);
                    mSelectCount.setText("(已选择" + mClothesItemBeans.size() + "项)");

                }


                return true;
            }
        });

        // Launch extras can ask for a confirmation toast, either after a move (built from
        // moveCount and moveType) or after one item was added to this category.
        boolean isMove = getIntent().getBooleanExtra("isMove", false);
        boolean isAdd = getIntent().getBooleanExtra("isAdd", false);
        String moveType = getIntent().getStringExtra("moveType");
        if (isMove) {
            int moveCount = data.getIntExtra("moveCount", 0);
            JzToast.makeText(this, "已将"+moveCount+"件衣物移动至"+moveType+"分类", JzToast.DELAY_1500).show();
        }
        if (isAdd) {
            JzToast.makeText(this, "已将1件衣物添加至"+mFirstLevel+"分类", JzToast.DELAY_1500).show();
        }
    }
    /**
     * Maps the first-level name to the string array resource whose entries label the tabs.
     */
    private void initTabView() {
        if ("上衣".equals(mFirstLevel)) {
            this.mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_jacket);
        } else if ("裤装".equals(mFirstLevel)) {
            this.mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_pants);
        } else if ("裙子".equals(mFirstLevel)) {
            this.mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_skirt);
        } else if ("鞋".equals(mFirstLevel)) {
            this.mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_shoes);
        } else if ("包".equals(mFirstLevel)) {
            this.mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_bag);
        } else if ("配件".equals(mFirstLevel)) {
            this.mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_accessories);
        } else if ("饰品".equals(mFirstLevel)) {
            this.mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_shipin);
        } else if ("内衣".equals(mFirstLevel)) {
            this.mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_ornaments);
        } else if ("风格".equals(mFirstLevel)) {
            this.mSecondNamesArray = this.getResources().getStringArray(R.array.type_names_style);
        }
        mScrollTabView = (ScrollTabView) findViewById(R.id.clothesTab);
        mScrollTabView.initData(mSecondNamesArray);
        mScrollTabView.setOnItemClickListener(new ScrollTabView.OnItemClickListener() {

            @Override
            public void onItemClick(String value) {
                // The "全部" tab clears the second-level filter by sending null.
                if ("全部".equals(value)) {
                    value = null;
                }
                HashMap<String, Object> req = new HashMap<String, Object>();
                req.put("firstLevel", mFirstLevel);
                req.put("secondLevel", value);
                // Both requests share this req map, and mSecondLevelName keeps the filter so later
                // reloads after add, delete or detail return use the same tab.
                ClothesDao.sendReq(ClothesSecondLevelActivity.this, AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY, req, mClothesDaoResultListener);
                SharedPreferenceUtils.putString(getApplicationContext(), "secondLevel", value);
                mSecondLevelName = value;
                ClothesDao.sendReq(ClothesSecondLevelActivity.this, AsyncCommands.CLOTHDB_GET_CLOTHES_BY_CATEGORY, req, mClothesDaoResultListener);
            }
        });
        // While the tab view reports its second tab visible, the edit bar is hidden; the bar
        // returns when that tab is hidden.
        mScrollTabView.setOnStateChangeListener(new ScrollTabView.OnStateChangeListener() {
            @Override
            public void onSecondTabVisible() {
                mEditRelativeLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSecondTabInvisible() {
                mEditRelativeLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_all_layout) {
            selectAllOperation();
        }
        else if (v.getId() == R.id.editClothes) {
            PtagUtils.addPtag("7076.8.6");
            mEditClothesBtn.setVisibility(View.INVISIBLE);
            mEditDetailView.setVisibility(View.VISIBLE);
            mScrollTabView.setVisibility(View.INVISIBLE);
            // Entering edit mode by the button leaves the selection map as it is;
            // notifyDataSetChanged makes the adapter drop the add tile and show check boxes.
            isEdit = true;
            mGridViewPagerAdapter.notifyDataSetChanged();
        }
        else if (v.getId() == R.id.exit_edit) {
            PtagUtils.addPtag("7076.8.11");
            mEditClothesBtn.setVisibility(View.VISIBLE);
            mEditDetailView.setVisibility(View.INVISIBLE);
            mScrollTabView.setVisibility(View.VISIBLE);
            // Leaving edit mode clears the first mCurrentSecondLevelCount map entries and the bean
            // list so no selection carries over.
            isEdit = false;
            for (int i = 0; i < mCurrentSecondLevelCount; i++) {
                mGridViewPagerAdapter.getIsSelected().put(i, false);
            }
            mGridViewPagerAdapter.notifyDataSetChanged();
            mClothesItemBeans.clear();
            mSelectAll.setChecked(false);
            mSelectCount.setText("(已选择0项)");
        }
        else if (v.getId() == R.id.btn_delete_photos) {
            deletePhotos();
        }
        else if (v.getId() == R.id.btn_save_photos) {
            moveClothes();
        }
        else if (v.getId() == R.id.addClothes) {
            PtagUtils.addPtag("7076.8.13");
            showAddClothesDialog(v);
        }
    }

    private void moveClothes() {
        PtagUtils.addPtag("7076.8.10");
        // Ids of the selected beans are passed in "listIds" with the first-level type. The move
        // screen is started without a request code, so no onActivityResult branch handles its
        // return.
        if (this.mClothesItemBeans.size() == 0 || this.mClothesItemBeans == null) {
            JzToast.makeText(this, "您还没有选择衣物", JzToast.DELAY_1500).show();
        }
        else {
            this.showLoading("", false);
            Intent intent = new Intent(this, MoveClothesActivity.class);
            intent.putExtra("type", this.mFirstLevel);
            ArrayList<Integer> listIds = new ArrayList<>();
            for (ClothesItemBean clothesItemBean : this.mClothesItemBeans) {
                listIds.add(clothesItemBean.getId());
            }
            intent.putIntegerArrayListExtra("listIds", listIds);
            this.dismissLoading();
            startActivity(intent);
        }
    }

    private void deletePhotos() {
        PtagUtils.addPtag("7076.8.9");
        // An empty selection only shows a toast; otherwise a yes/no dialog asks for confirmation
        // before any request is sent.
        if (this.mClothesItemBeans.size() == 0) {
            JzToast.makeText(this, "您还没有选择衣物", JzToast.DELAY_1500).show();
            return;
        }
        final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_YESNO);
        dialog.setMessage("确定删除所选衣物吗？", "");
        dialog.setYesButton("确定", new OnClickListener(){

            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7078.7.1");
                dialog.dismiss();
                showLoading("正在删除...", false);
                // One CLOTHDB_DELETE_CLOTH request per selected item. Each successful reply deletes
                // its local file and triggers its own reload. The loading indicator is dismissed as
                // soon as the requests are issued, without waiting for replies.
                for (ClothesItemBean c : mClothesItemBeans) {
                    HashMap<String, Object> req = new HashMap<String, Object>();
                    req.put("id", c.getId());
                    req.put("imageUrl", c.getImgUrl());
                    ClothesDao.sendReq(ClothesSecondLevelActivity.this, AsyncCommands.CLOTHDB_DELETE_CLOTH, req, mClothesDaoResultListener);
                }
                dismissLoading();
            }
        });
        dialog.setNoButton("取消",  new OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void selectAllOperation() {
        PtagUtils.addPtag("7076.8.8");
        // The checkbox itself cannot be tapped, so the layout click toggles it here, and its new
        // state decides the whole selection.
        mSelectAll.toggle();
        boolean isChecked = mSelectAll.isChecked();
        // The bean list is rebuilt from scratch: it holds all of mClothesList when checked and is
        // empty otherwise, and the map entries below mCurrentSecondLevelCount are set to match.
        mClothesItemBeans.clear();
        if (isChecked) {
            for (int i = 0; i < mCurrentSecondLevelCount; i++) {
                mGridViewPagerAdapter.getIsSelected().put(i, true);
            }
            mClothesItemBeans.addAll(mClothesList);
            mSelectCount.setText("(已选择"+mCurrentSecondLevelCount+"项)");
        } else {
            for (int i = 0; i < mCurrentSecondLevelCount; i++) {
                mGridViewPagerAdapter.getIsSelected().put(i, false);
            }
            mSelectCount.setText("(已选择0项)");
        }
        mGridViewPagerAdapter.notifyDataSetChanged();
    }

    private void showAddClothesDialog(View v) {
        // The popup's buttons are handled by itemsOnClick; the view argument is not used.
        PictureBottomPopupMenu.show(this, itemsOnClick);
    }


    /**
     * Handles the add-photo popup: the camera button starts the system camera, the album button
     * opens AlbumSelectorActivity under REQUEST_CODE_PHOTO_SELECTED, and any other button only
     * records a ptag.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.btn_take_photo){
                PtagUtils.addPtag("7076.4.2");
                ImageUtils.callSystemCamera(ClothesSecondLevelActivity.this);
            }
            else if (v.getId() == R.id.btn_pick_photo) {
                PtagUtils.addPtag("7076.4.1");
                Intent intent = new Intent(ClothesSecondLevelActivity.this, AlbumSelectorActivity.class);

                intent.putExtra("mode", 1);
                intent.putExtra("PHOTO_SELECTOR_ACTIVITY_SCENE", "clip");

                startActivityForResult(intent,REQUEST_CODE_PHOTO_SELECTED);
            }
            else {
                PtagUtils.addPtag("7076.4.3");
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both photo sources end at SelectTypeActivity under REQUEST_CODE_TYPE_SELECTED, which
        // adds the item and reloads; returning from the detail screen reloads regardless of the
        // result.
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_SELECTED:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The picked image path arrives inside a nested bundle; a missing intent
                        // or bundle drops the result without any message.
                        Bundle bundle = data.getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");
                        if (bundle != null) {
                            String uri = bundle.getString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH");
                            Intent intent = new Intent(this, SelectTypeActivity.class);
                            intent.putExtra("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivityForResult(intent, REQUEST_CODE_TYPE_SELECTED);

                        }
                    }
                }
                break;

            // 拍照返回
            case 4:
                if (resultCode == RESULT_OK) {
                    // The photo path is read from ImageUtils rather than from the result intent;
                    // if it is null, an OK dialog is shown and nothing is added.
                    Uri fileUri = ImageUtils.getCameraFileUri();
                    if (fileUri == null) {
                        final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_OK);
                        dialog.setMessage("获取照片路径失败，请重试", "");
                        dialog.setOkButton("确定", new OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                    }


                    // The media scanner is notified of the new photo before the photo is passed on
                    // for type selection.
                    ImageUtils.NotifyScanner(this, fileUri.getPath());
                    String uri = fileUri.getPath();
                    Intent intent = new Intent(this, SelectTypeActivity.class);
                    intent.putExtra("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, REQUEST_CODE_TYPE_SELECTED);
                }
                break;
            case REQUEST_CODE_TYPE_SELECTED:
                // The toast and reload happen only when the result is OK and carries the type
                // bundle.
                if (data != null) {
                    Bundle type = data.getBundleExtra("SELECT_TYPE_SUCCESS");
                    if (resultCode == RESULT_OK) {
                        if (type != null) {
                            String typeStr = type.getString("SELECT_TYPE_NAME");
                            JzToast.makeText(this, "已将1件衣物添加至" + typeStr + "分类", JzToast.DELAY_1500).show();
                            // Adds one unselected entry at the next free key of the selection map
                            // for the new item, before the list and count are reloaded with the
                            // current filter.
                            mGridViewPagerAdapter.getIsSelected().put(mGridViewPagerAdapter.getIsSelected().size(), false);
                            HashMap<String, Object> req = new HashMap<String, Object>();
                            req.put("firstLevel", mFirstLevel);
                            req.put("secondLevel", mSecondLevelName);
                            ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY, req, mClothesDaoResultListener);

                            ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_GET_CLOTHES_BY_CATEGORY, req, mClothesDaoResultListener);
                        }
                    }
                }
                break;
            // Any return from the detail screen, whatever its result code, reloads list and count;
            // the case then falls through to default, which only breaks.
            case REQUEST_CODE_TYPE_DELETE_CLOTTHES:
                HashMap<String, Object> req = new HashMap<String, Object>();
                req.put("firstLevel", mFirstLevel);
                req.put("secondLevel", mSecondLevelName);
                ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_GET_CLOTHES_BY_CATEGORY, req, mClothesDaoResultListener);
                ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY, req, mClothesDaoResultListener);
            default:
                break;
        }
    }

    /**
     * Handles the replies. CLOTHDB_GET_CLOTHES_BY_CATEGORY carries the item list,
     * CLOTHDB_DELETE_CLOTH confirms one deletion, and CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY's retCode
     * is used as the item count. The grid visibility logic in CLOTHDB_GET_CLOTHES_BY_CATEGORY and
     * CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY must agree, since both run after every reload.
     */
    private class ClothesDaoResultListener implements IDaoResultListener {
        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            switch(cmd) {
                case AsyncCommands.CLOTHDB_GET_CLOTHES_BY_CATEGORY:
                    try {
                        // A non-zero retCode leaves mClothesList and the visibility unchanged, but
                        // the adapter is still reattached below.
                        int retCode = (int)ConvertUtil.uncheckedCast(resp.get("retCode"));
                        if (retCode == 0) {
                            mClothesList = (List<ClothesItemBean>) ConvertUtil.uncheckedCast(resp.get("list"));
                            boolean isDelete = false;
                            // Only reloads that follow a deletion carry isDelete; for other
                            // requests, any exception from reading the key is swallowed and
                            // isDelete stays false.
                            try {
                                isDelete = (Boolean) ConvertUtil.uncheckedCast(req.get("isDelete"));

                            } catch (Exception e) {
                            }
                            // After a deletion, an empty list leaves edit mode and a non-empty
                            // list stays in it; in every case, an empty list swaps the grid for
                            // the add-clothes placeholder.
                            if (mClothesList.size() == 0) {
                                if (isDelete) {
                                    mEditDetailView.setVisibility(View.INVISIBLE);
                                    mScrollTabView.setVisibility(View.VISIBLE);
                                    isEdit = false;
                                }
                                mDefaultAddClothesView.setVisibility(View.VISIBLE);
                                mEditClothesBtn.setVisibility(View.INVISIBLE);
                                mSecondLevelGirdView.setVisibility(View.INVISIBLE);
                            }
                            else {
                                if (isDelete) {
                                    mEditDetailView.setVisibility(View.VISIBLE);
                                    mScrollTabView.setVisibility(View.INVISIBLE);
                                    isEdit = true;
                                }

                                mDefaultAddClothesView.setVisibility(View.INVISIBLE);
                                mEditClothesBtn.setVisibility(View.VISIBLE);
                                mSecondLevelGirdView.setVisibility(View.VISIBLE);

                            }

                        }
                        // Reattaching the adapter makes the grid query its count and views again
                        // against the new list.
                        mSecondLevelGirdView.setAdapter(mGridViewPagerAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case AsyncCommands.CLOTHDB_DELETE_CLOTH:
                    try {
                        // On success, the local image file at imageUrl is removed if present, then
                        // list and count are reloaded with the current filter, so each deleted
                        // item triggers its own pair of reloads.
                        int retCode = (int) resp.get("retCode");
                        if (retCode == 0) {
                            String imgUrl = (String) ConvertUtil.uncheckedCast(req.get("imageUrl"));
                            File file = new File(imgUrl);
                            if (file.exists()) {
                                file.delete();
                            }

                            HashMap<String, Object> req1 = new HashMap<String, Object>();
                            req1.put("firstLevel", mFirstLevel);
                            req1.put("secondLevel", mSecondLevelName);
                            // Marks this reload as following a deletion, so the
                            // CLOTHDB_GET_CLOTHES_BY_CATEGORY reply above keeps or leaves edit mode
                            // instead of resetting it.
                            req1.put("isDelete", true);
                            ClothesDao.sendReq(ClothesSecondLevelActivity.this, AsyncCommands.CLOTHDB_GET_CLOTHES_BY_CATEGORY, req1, mClothesDaoResultListener);
                            ClothesDao.sendReq(ClothesSecondLevelActivity.this, AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY, req1, mClothesDaoResultListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY:
                    try {
                        // The count reply's retCode is taken as the number of items under the
                        // filter. Zero hides the grid and edit button and shows the placeholder;
                        // otherwise entries 0 to count - 1 are reset to unselected.
                        mCurrentSecondLevelCount = (int) resp.get("retCode");
                        if (mCurrentSecondLevelCount == 0) {
                            mEditClothesBtn.setVisibility(View.INVISIBLE);
                            mDefaultAddClothesView.setVisibility(View.VISIBLE);
                            mSecondLevelGirdView.setVisibility(View.INVISIBLE);
                        } else {
                            mEditClothesBtn.setVisibility(View.VISIBLE);
                            mDefaultAddClothesView.setVisibility(View.INVISIBLE);
                            mSecondLevelGirdView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mCurrentSecondLevelCount; i++) {
                                mGridViewPagerAdapter.getIsSelected().put(i, false);
                            }

                        }
                        mSecondLevelCount.setText("共" + mCurrentSecondLevelCount + "件");
                        // Every count reply clears the selection, including after a deletion in
                        // edit mode, so the label and select-all box restart at zero.
                        mClothesItemBeans.clear();
                        mSelectAll.setChecked(false);
                        mSelectCount.setText("(已选择0项)");
                        mGridViewPagerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Holds the image and check box of one inflated item view, stored as that view's tag.
     */
    class ViewHolder {
        ImageView clothesImage;
        CheckBox clothesCheckState;
    }

    /**
     * Grid adapter over mClothesList whose item count and position mapping depend on isEdit; it
     * also owns the position-to-selected map that the activity's handlers write.
     */
    class MyListPagerAdapter extends BaseAdapter {
        /**
         * Holder of the view most recently bound; only getView reads it.
         */
        private ViewHolder holder;
        /**
         * Selection state keyed by grid position in edit mode, which equals the list index; the
         * click, long-click, select-all and reply handlers all write it.
         */
        private HashMap<Integer, Boolean> isSelected;

        public MyListPagerAdapter() {
            super();
            this.isSelected = new HashMap<>();
            initCheckBox();
        }

        // 初始化 设置所有item位未选择状态
        private void initCheckBox() {
            for (int i = 0; i < mCurrentSecondLevelCount; i++) {
                getIsSelected().put(i, false);
            }
        }

        @Override
        public int getCount() {
            // Outside edit mode, one extra position is reserved for the add tile. For example, 4
            // items give 5 positions normally and 4 in edit mode.
            return isEdit ? mClothesList.size() : mClothesList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the list item at the raw position, without the add-tile offset.
            return mClothesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only LinearLayout views are reused through their holder tag; the add tile is a bare
            // ImageView with no tag, so it is never treated as a recycled item view.
            boolean flag = (convertView != null && (convertView instanceof LinearLayout));
            if (flag) {
                holder = (ViewHolder) convertView.getTag();
                // Clearing to a transparent image stops a recycled view from showing its previous
                // picture while the new one loads.
                holder.clothesImage.setImageResource(R.drawable.transparent);

            } else {
                holder = new ViewHolder();
                convertView = View.inflate(ClothesSecondLevelActivity.this, R.layout.item_gridview_clothes_second_evel, null);
                holder.clothesImage = (ImageView) convertView.findViewById(R.id.clothes_image);
                holder.clothesImage.setLayoutParams(params);
                holder.clothesCheckState = (CheckBox) convertView.findViewById(R.id.clothes_chose);
                convertView.setTag(holder);
            }

            if (!isEdit) {
                if (position == 0) {
                    // The add tile is built fresh on each call and replaces convertView. It uses
                    // the same height formula as the item images, but with AbsListView params
                    // because it is the grid's direct child.
                    ImageView addView = new ImageView(ClothesSecondLevelActivity.this);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            ConvertUtil.dip2px(getApplicationContext(),
                                    (ConvertUtil.getWindowWidthDP(ClothesSecondLevelActivity.this) - 55) / 3));
                    addView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PtagUtils.addPtag("7076.3.10");
                            showAddClothesDialog(v);
                        }
                    });
                    addView.setImageResource(R.drawable.add);
                    addView.setBackgroundResource(R.drawable.shape_dash_border);
                    addView.setPadding(ConvertUtil.dip2px(getApplicationContext(), 30), 0, ConvertUtil.dip2px(getApplicationContext(), 30), 0);
                    addView.setLayoutParams(params);
                    convertView = addView;
                }
                else {
                    // Normal mode shifts the position by one for the add tile and hides the check
                    // box.
                    String imgUrl = mClothesList.get(position - 1).getImgUrl();
                    mBitmapUtils.display(holder.clothesImage, imgUrl);
                    holder.clothesCheckState.setVisibility(View.INVISIBLE);
                }
            }
            else {
                String imgUrl = mClothesList.get(position).getImgUrl();
                mBitmapUtils.display(holder.clothesImage, imgUrl);

                // Edit mode uses the position directly and restores the check box from the
                // selection map.
                holder.clothesCheckState.setChecked(getIsSelected().get(position));
                holder.clothesCheckState.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Returns the live map rather than a copy, so callers change the adapter's state directly.
         */
        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

    }

}
