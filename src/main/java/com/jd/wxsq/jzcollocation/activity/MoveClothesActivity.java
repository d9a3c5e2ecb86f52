/*
 * Lets the user move clothing to a new first-level and second-level category, either for one item
 * passed in the intent or for a list of item ids, and then returns to ClothesSecondLevelActivity.
 * Two GridViews of radio buttons show the two levels. Their adapters and click listeners share the
 * current index fields, and adapter() swaps in the second-level array whenever the first level
 * changes. On confirm, a single item is modified directly through ClothesDao. For a batch, each id
 * is first fetched, and the result listener rewrites that item with the category selected at reply
 * time. A Handler message then opens the result screen with the move count.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.content.Intent;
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

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.ClothesItemBean;
import com.jd.wxsq.jzdal.dao.ClothesDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.commonbusiness.JzBaseActivity;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 移动衣服
 */
public class MoveClothesActivity extends JzBaseActivity implements View.OnClickListener {

    /**
     * Message.what values that tell a single-item move from a batch move; handleMessage uses them
     * to pick the moveCount extra.
     */
    private static final int MOVEONECLOTHES = 0;
    private static final int MOVESOMECLOTHES = 1;
    /**
     * Item read from the "itemBean" extra; when present, its parent and name seed the initial
     * selection and are overwritten on confirm.
     */
    private ClothesItemBean mClothesItemBean;
    private RadioButton secondLevelFirstTab;
    /**
     * The item's current category; both stay null when no item is passed, which makes both
     * adapters default to position 0.
     */
    private String firstLevelName, secondLevelName;

    /**
     * secondLevels is always secondLevelsBuffer without its first entry, so its indexes are
     * shifted by one relative to the resource array.
     */
    private String[] firstLevels, secondLevels;
    private GridView gvSelectFirstLevel, gvSelectSecondLevel;
    private Button confirmMoveClothes;

    private MySecondBaseAdapter mSecondBaseAdapter;
    private MyFirstBaseAdapter mFirstBaseAdapter;
    private String[] secondLevelsBuffer;
    //当前一级列表选择索引
    private int currentFirstLevelIndex = 0;
    //当前二级列表选择索引
    private int currentSecondLevelIndex = 0;
    /**
     * Set once the user taps a first-level tab; from then on, drawing position 0 in the second
     * grid resets currentSecondLevelIndex to 0, unless the item's own name matches a later entry.
     */
    boolean isSwitch = false;
    /**
     * False during the initial layout; a first-level click sets it true, which stops
     * MyFirstBaseAdapter from writing the item's original category back into
     * currentFirstLevelIndex.
     */
    private boolean isSecondAdapter = false;
    private Handler mHandler = new MoveClothesHandler(this);
    private String type;
    ClothesDaoResultListener mClothesDaoResultListener = new ClothesDaoResultListener();
    /**
     * Ids for a batch move; a null or empty list means no batch is run.
     */
    private ArrayList<Integer> listIds;
    boolean moveSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_clothes);
        transparentStatusBar(R.id.status_bar);
        setStatusBarDarkMode(true);

        /**
         *从传来的对象中获取衣服的类别
         */
        mClothesItemBean = (ClothesItemBean) getIntent().getSerializableExtra("itemBean");

        // Null when the intent carries no "listIds" extra.
        listIds = getIntent().getIntegerArrayListExtra("listIds");

        type = getIntent().getStringExtra("type");

        if (mClothesItemBean != null) {
            firstLevelName = mClothesItemBean.getParent();
            secondLevelName = mClothesItemBean.getName();
        }

        /**
         * 初始化部分试图
         */
        gvSelectFirstLevel = (GridView) findViewById(R.id.gv_select_first_level);
        gvSelectSecondLevel = (GridView) findViewById(R.id.gv_select_second_level);
        confirmMoveClothes = (Button) findViewById(R.id.confirm_move_clothes);
        // Alpha 200 out of 255 makes the button background slightly translucent.
        confirmMoveClothes.getBackground().setAlpha(200);

        /**
         * 执行返回时的操作
         */
        ImageView activityGoBack = (ImageView) findViewById(R.id.activity_goback);
        activityGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7076.10.3");
                finish();
            }
        });

        /**
         * 设置顶部标题
         */
        TextView tvTitle = (TextView) findViewById(R.id.activity_title);
        tvTitle.setText("移动分类");

        confirmMoveClothes.setOnClickListener(this);

        // The item's new parent is the entry of this array at currentFirstLevelIndex.
        firstLevels = getResources().getStringArray(R.array.category_name_array);
        // Before any selection the second grid shows the jacket array; for example, a buffer of 5
        // entries yields a secondLevels of 4, copied from index 1.
        secondLevelsBuffer = getResources().getStringArray(R.array.type_names_jacket);
        secondLevels = new String[secondLevelsBuffer.length - 1];
        // 去掉第一项
        System.arraycopy(secondLevelsBuffer, 1, secondLevels, 0, secondLevels.length);
        //让GvItem点击选中时去掉selector选择器
        gvSelectFirstLevel.setSelector(new ColorDrawable(0));
        gvSelectSecondLevel.setSelector(new ColorDrawable(0));
        /**
         * 两个GridView的适配器
         */
        mFirstBaseAdapter = new MyFirstBaseAdapter();
        mSecondBaseAdapter = new MySecondBaseAdapter();

        gvSelectFirstLevel.setAdapter(mFirstBaseAdapter);
        gvSelectSecondLevel.setAdapter(mSecondBaseAdapter);
        // Only when the item supplies both names, the grid loads the second-level array of the
        // item's parent; isSecondAdapter stays false so the first adapter can record the item's
        // first-level index.
        if (firstLevelName != null && secondLevelName != null) {
            isSecondAdapter = false;
            adapter(firstLevelName);
        }

        gvSelectFirstLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PtagUtils.addPtag("7076.10.1");
                // From here on, the second adapter may reset its index to position 0 for the newly
                // loaded list.
                isSwitch = true;
                // The clicked view is found among the laid-out children, whose indexes differ from
                // adapter positions once the grid scrolls.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) == view) {
                        RadioButton firstLevelFirstTab = (RadioButton) view;
                        firstLevelFirstTab.setChecked(true);
                        currentFirstLevelIndex = position;
                    } else {
                        RadioButton otherFirstTab = (RadioButton) parent.getChildAt(i);
                        otherFirstTab.setChecked(false);
                    }
                }
                // The adapter position equals the array index, because MyFirstBaseAdapter serves
                // firstLevels in order.
                String firstTypeName = firstLevels[position];
                isSecondAdapter = true;
                adapter(firstTypeName);
            }
        });

        gvSelectSecondLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PtagUtils.addPtag("7076.10.2");
                // Only laid-out children are unchecked here; recycled views are cleared again in
                // getView.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) == view) {
                        RadioButton selectRadioButton = (RadioButton) view;
                        selectRadioButton.setChecked(true);
                        currentSecondLevelIndex = position;
                    } else {
                        RadioButton otherRadioButton = (RadioButton) parent.getChildAt(i);
                        otherRadioButton.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * 根据一级类别名称更新二级类别列表
     */
    public void adapter(final String firstTypeName) {
        // Maps each first-level name to its resource array; a name matching no branch keeps the
        // previous buffer, so the second list stays as it was.
        if ("上衣".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_jacket);
        } else if ("裤装".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_pants);
        } else if ("裙子".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_skirt);
        } else if ("鞋".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_shoes);
        } else if ("包".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_bag);
        } else if ("配件".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_accessories);
        } else if ("饰品".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_shipin);
        } else if ("内衣".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_ornaments);
        } else if ("风格".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_style);
        }
        // Every array needs at least one entry, because entry 0 is dropped and the length minus
        // one must not be negative.
        secondLevels = new String[secondLevelsBuffer.length - 1];
        System.arraycopy(secondLevelsBuffer, 1, secondLevels, 0, secondLevels.length);
        // The redraw runs MySecondBaseAdapter.getView, which recomputes currentSecondLevelIndex
        // for the new list.
        mSecondBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_move_clothes) {
            PtagUtils.addPtag("7076.10.4");
            // The single-item and batch branches are independent; both run if the intent carries
            // both extras.
            if (mClothesItemBean != null) {
                //变更对象中衣服的类别
                mClothesItemBean.setParent(firstLevels[currentFirstLevelIndex]);
                mClothesItemBean.setName(secondLevels[currentSecondLevelIndex]);

                //将变更后的对象进行数据更新操作
                final HashMap<String, Object> req = new HashMap<>();
                req.put("clothesItemBean", mClothesItemBean);
                ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_MODIFY_CLOTH, req, mClothesDaoResultListener);
                // The message is sent right after the request is queued, not after a DAO reply;
                // the listener ignores CLOTHDB_MODIFY_CLOTH results.
                moveSuccess = true;
                Message msg = Message.obtain();
                msg.what = MOVEONECLOTHES;
                msg.obj = moveSuccess;
                mHandler.sendMessage(msg);
            }
            if (listIds != null && listIds.size() != 0) {
                // The loading view stays up until handleMessage dismisses it in the
                // MOVESOMECLOTHES case.
                showLoading("正在移动...", false);
                if (listIds != null && listIds.size() != 0) {
                    for (int i = 0; i < listIds.size(); i++) {
                        final HashMap<String, Object> req = new HashMap<>();
                        req.put("id", listIds.get(i));
                        // Command CLOTHDB_GET_CLOTH_BY_ID is sent once per id. Each successful
                        // reply triggers a second request in the listener that stores the new
                        // category.
                        ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_GET_CLOTH_BY_ID, req, mClothesDaoResultListener);
                    }
                }
                moveSuccess = true;
                Message msg = Message.obtain();
                msg.what = MOVESOMECLOTHES;
                msg.obj = moveSuccess;
                mHandler.sendMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        // Unboxes msg.obj; onClick always sends a Boolean here.
        boolean isMoveSuccess = (boolean) msg.obj;
        if (isMoveSuccess) {
            Intent intent = new Intent(this, ClothesSecondLevelActivity.class);
            intent.putExtra("type", type);
            // The first-level name chosen when the message is handled, not when confirm was
            // pressed.
            intent.putExtra("moveType", firstLevels[currentFirstLevelIndex]);
            // If ClothesSecondLevelActivity is already in the task, this brings it to the top and
            // closes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            switch (msg.what) {
                case MOVEONECLOTHES:
                    intent.putExtra("moveCount", 1);
                    break;
                case MOVESOMECLOTHES:
                    dismissLoading();
                    // Counts the ids requested, not the writes that succeeded.
                    intent.putExtra("moveCount", listIds.size());
                    break;
            }
            intent.putExtra("isMove", true);
            startActivity(intent);
        }
    }
    /**
     * 一级列表的自定义适配器
     */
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
            // Recycled views are reused, so every state set below must be set again for each
            // position.
            if (convertView == null) {
                convertView = View.inflate(MoveClothesActivity.this, R.layout.item_radio_button, null);
            }
            RadioButton mRadioButton = (RadioButton) convertView.findViewById(R.id.tab_btn);

            // Clears the checked state a recycled view may carry from another position.
            mRadioButton.setChecked(false);
            mRadioButton.getBackground().setAlpha(200);
            // With an item, only the button matching its parent is checked, and its index is
            // recorded only before any first-level click.
            if (firstLevelName != null) {
                if (firstLevelName.equals(firstLevels[position])) {
                    mRadioButton.setChecked(true);
                    if (!isSecondAdapter) {
                        currentFirstLevelIndex = position;
                    }
                }
            } else {
                // Without an item, position 0 is checked and every position, including position 0,
                // leaves currentFirstLevelIndex at 0 until a click sets isSecondAdapter.
                if (!isSecondAdapter) {
                    if (position == 0) {
                        mRadioButton.setChecked(true);
                        currentFirstLevelIndex = position;
                    } else {
                        currentFirstLevelIndex = 0;
                    }
                }
            }
            mRadioButton.setText(firstLevels[position]);
            return convertView;
        }
    }

    /**
     * 二级列表的自定义适配器
     */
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
            if (convertView == null) {
                convertView = View.inflate(MoveClothesActivity.this, R.layout.item_radio_button, null);

            }
            RadioButton mRadioButton = (RadioButton) convertView.findViewById(R.id.tab_btn);
            // 先清除复用视图的选中状态
            mRadioButton.setChecked(false);
            mRadioButton.getBackground().setAlpha(200);

            // Position 0 is checked first and kept in secondLevelFirstTab; if a later entry
            // matches the item's name, position 0 is unchecked again. For example, with the item's
            // name at position 2, drawing position 2 unchecks position 0 and sets the index to 2.
            if (firstLevelName != null && secondLevelName != null) {
                if (position == 0) {
                    secondLevelFirstTab = mRadioButton;
                    mRadioButton.setChecked(true);
                    // After a first-level switch, the default index falls back to 0 for the new
                    // list.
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
                // Without an item, the first entry is the default selection.
                if (position == 0) {
                    mRadioButton.setChecked(true);
                    currentSecondLevelIndex = position;
                }
            }

            mRadioButton.setText(secondLevels[position]);
            return convertView;
        }
    }

    /**
     * 监听数据库操作的回调
     */
    private class ClothesDaoResultListener implements IDaoResultListener {
        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            // Only fetch-by-id replies are acted on; modify replies from the single-item path fall
            // through.
            switch (cmd) {
                case AsyncCommands.CLOTHDB_GET_CLOTH_BY_ID:
                    try {
                        // A missing retCode throws on unboxing and is swallowed by the catch
                        // below, which skips that item.
                        int retCode = (int) resp.get("retCode");
                        if (retCode == 0) {
                            ClothesItemBean clothesItem = ConvertUtil.uncheckedCast(resp.get("clothesItemBean"));
                            // Reads the indexes when the reply arrives, so a selection changed
                            // after confirm applies to the remaining items.
                            if (firstLevels[currentFirstLevelIndex] != null && secondLevels[currentSecondLevelIndex] != null) {
                                clothesItem.setParent(firstLevels[currentFirstLevelIndex]);
                                clothesItem.setName(secondLevels[currentSecondLevelIndex]);
                                // The create time is reset to the moment of the move.
                                clothesItem.setCreateTime(new Date(System.currentTimeMillis()));
                                HashMap<String, Object> req2 = new HashMap<String, Object>();
                                req2.put("clothesItemBean", clothesItem);
                                // Passing a null listener means the result of this write is never
                                // observed.
                                ClothesDao.sendReq(MoveClothesActivity.this, AsyncCommands.CLOTHDB_MODIFY_CLOTH, req2, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 消息处理类
     */
    private static class MoveClothesHandler extends Handler {
        /**
         * A weak reference lets the activity be collected; messages handled after that are
         * dropped.
         */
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
}
