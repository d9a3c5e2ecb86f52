/*
 * Lets the user file a clothes photo under a category and a sub-category, store it, and return the
 * chosen category to the caller. The image path arrives as an intent extra. Two grids of radio
 * buttons, fed by the two inner adapters, show the top-level categories and the sub-categories of
 * the current one. adapter() swaps in a new sub-category array whenever the top-level choice
 * changes. Row drawing in both adapters and the grid clicks all write currentFirstLevelIndex and
 * currentSecondLevelIndex, which the save click then reads to build a ClothesItemBean, send an
 * insert request, rescan the file and finish with RESULT_OK.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.bean.ClothesItemBean;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.ClothesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.Date;
import java.util.HashMap;

public class SelectTypeActivity extends JzBaseActivity implements View.OnClickListener {

    /**
     * Position-0 button of the second grid, remembered so that a later row matching the selected
     * name can uncheck it.
     */
    private RadioButton secondLevelFirstTab;

    private MyFirstBaseAdapter mFirstBaseAdapter;
    private MySecondBaseAdapter mSecondBaseAdapter;

    private GridView gvSelectFirstLevel;
    private GridView gvSelectSecondLevel;

    /**
     * Top-level names from resources, and the source the save button reads; a grid position is an
     * index into this array.
     */
    private String[] firstLevels;
    /**
     * Sub-category names shown in the second grid: the current buffer without its first entry.
     */
    private String[] secondLevels;
    /**
     * Raw resource array for the current top-level category, whose first entry is never shown.
     */
    private String[] secondLevelsBuffer;

    /**
     * Read by the save button; updated both by taps and as a side effect of drawing rows.
     */
    private int currentFirstLevelIndex = 0;
    private int currentSecondLevelIndex = 0;

    private TextView confirmSaveClothes;
    private EditText addClothesDescribe;
    private ImageView clothesSmallImage;


    private String imgUrl;  //传过来的图片地址
    private TextView activityTitle;
    /**
     * Becomes true on the first tap in the first grid and never goes back to false; after that,
     * the first grid is checked by index rather than by the saved name.
     */
    boolean isSwitch = false;
    /**
     * Pre-selection names loaded from shared preferences; secondLevelName is also overwritten when
     * a sub-category is tapped.
     */
    private String firstLevelName;
    private String secondLevelName;
    /**
     * Set once adapter() has run; after that, the first grid stops defaulting to position 0 when
     * no saved name exists.
     */
    private boolean isSecondAdapter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);
        transparentStatusBar(R.id.status_bar);
        setStatusBarDarkMode(true);
        gvSelectFirstLevel = (GridView) findViewById(R.id.gv_select_first_level);
        gvSelectSecondLevel = (GridView) findViewById(R.id.gv_select_second_level);
        confirmSaveClothes = (TextView) findViewById(R.id.confirm_save_clothes);
        addClothesDescribe = (EditText) findViewById(R.id.add_clothes_describe);
        //设置透明度
        addClothesDescribe.getBackground().setAlpha(200);
        confirmSaveClothes.getBackground().setAlpha(200);

        activityTitle = (TextView)findViewById(R.id.activity_title);
        activityTitle.setText("选择分类");

        ImageView activityGoBack = (ImageView) findViewById(R.id.activity_goback);
        activityGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7076.7.5");
                finish();
            }
        });

        addClothesDescribe.setOnClickListener(this);
        clothesSmallImage = (ImageView)findViewById(R.id.clothes_small_image);
        confirmSaveClothes.setOnClickListener(this);
        // The initial sub-category list is the jacket array minus its first entry; a 6-entry array
        // yields 5 names copied from index 1. The array must have at least one entry, or the new
        // array size is negative.
        firstLevels = getResources().getStringArray(R.array.category_name_array);
        secondLevelsBuffer = getResources().getStringArray(R.array.type_names_jacket);
        secondLevels = new String[secondLevelsBuffer.length-1];
        System.arraycopy(secondLevelsBuffer, 1, secondLevels, 0, secondLevels.length);

        // A transparent selector leaves the radio buttons' checked state as the only visible
        // selection.
        gvSelectFirstLevel.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gvSelectSecondLevel.setSelector(new ColorDrawable(Color.TRANSPARENT));

        Intent intent = getIntent();
        imgUrl = intent.getStringExtra("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH");
        //显示对应的衣服图片
        ImageLoader.getInstance().displayImage("file://" + imgUrl, clothesSmallImage);

        mFirstBaseAdapter = new MyFirstBaseAdapter();
        mSecondBaseAdapter = new MySecondBaseAdapter();

        gvSelectFirstLevel.setAdapter(mFirstBaseAdapter);
        gvSelectSecondLevel.setAdapter(mSecondBaseAdapter);

        // Both keys default to null, which makes the adapters fall back to checking position 0.
        firstLevelName = SharedPreferenceUtils.getString(this, "firstLevel", null);
        secondLevelName = SharedPreferenceUtils.getString(this, "secondLevel", null);

        // Loads the saved category's sub-categories before the grids first draw, so the second
        // grid matches the restored first choice.
        if (firstLevelName != null) {
            adapter(firstLevelName);
        }
        // The loop visits only the children currently laid out, and matches the tapped one by
        // identity.
        gvSelectFirstLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PtagUtils.addPtag("7076.7.2");
                isSwitch = true;
                //遍历所有的tab，屏蔽不是当前位置的
                for(int i = 0; i < parent.getChildCount(); i ++) {
                    if(parent.getChildAt(i) == view) {
                        //获取RadioButton控件
                        RadioButton mRadio = (RadioButton) view;
                        //设置选中
                        mRadio.setChecked(true);
                        currentFirstLevelIndex = position;
                    }else {
                        //其他tab，全部置为不选中
                        RadioButton mRadio = (RadioButton) parent.getChildAt(i);
                        mRadio.setChecked(false);
                    }
                }
                // Reloads the sub-category list for the newly tapped top-level category.
                String firstTypeName = firstLevels[position];
                adapter(firstTypeName);
            }
        });
        // Records both the index and the name, so that redraws of the second grid keep this choice
        // checked.
        gvSelectSecondLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PtagUtils.addPtag("7076.7.3");
                //遍历所有的tab，屏蔽不是当前位置的
                for(int i = 0; i < parent.getChildCount(); i ++) {

                    if(parent.getChildAt(i) == view) {
                        //获取RadioButton控件
                        RadioButton mRadio = (RadioButton) view;
                        //设置选中
                        mRadio.setChecked(true);
                        currentSecondLevelIndex = position;
                        secondLevelName = secondLevels[position];
                    }else {
                        //其他tab，全部置为不选中
                        RadioButton mRadio = (RadioButton) parent.getChildAt(i);
                        mRadio.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * Picks the sub-category array for a known top-level name. An unrecognised name keeps the
     * previous buffer, so the list is rebuilt from whatever was loaded last.
     */
    public void adapter(String firstTypeName) {
        if("上衣".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_jacket);
        }else if("裤装".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_pants);
        }else if("裙子".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_skirt);
        }else if("鞋".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_shoes);
        }else if("包".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_bag);
        }else if("配件".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_accessories);
        }else if("饰品".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_shipin);
        }else if("内衣".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_ornaments);
        }else if("风格".equals(firstTypeName)) {
            secondLevelsBuffer = getResources().getStringArray(R.array.type_names_style);
        }
        // The first entry is stripped the same way as in onCreate; for example, a 4-entry array
        // gives 3 shown names.
        secondLevels = new String[secondLevelsBuffer.length-1];
        System.arraycopy(secondLevelsBuffer, 1, secondLevels, 0, secondLevels.length);
        isSecondAdapter = true;
        // Redrawing the second grid re-runs its getView, which resets currentSecondLevelIndex to
        // the default or matching row.
        mSecondBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The save button reads both current indices, so it relies on them pointing into the
        // present firstLevels and secondLevels arrays.
        if(v.getId() == R.id.confirm_save_clothes){
            PtagUtils.addPtag("7076.7.4");
            String parentName = firstLevels[currentFirstLevelIndex];
            String name = secondLevels[currentSecondLevelIndex];
            // The description is trimmed, so surrounding whitespace is never stored.
            String describe = addClothesDescribe.getText().toString().trim();
            ClothesItemBean mClothesItemBean = new ClothesItemBean();
            mClothesItemBean.setParent(parentName);
            mClothesItemBean.setName(name);
            mClothesItemBean.setCreateTime(new Date(System.currentTimeMillis()));
            mClothesItemBean.setDescribe(describe);
            mClothesItemBean.setImgUrl(imgUrl);
            try {
                // The wid is set only when a user is logged in; otherwise the bean is sent without
                // one.
                UserInfoBean loginUser = UserDao.getLoginUser();
                if (loginUser != null)
                    mClothesItemBean.setWid(loginUser.getWid());
                // The insert is sent as an async command with the bean under the "clothesItemBean"
                // key. Any exception is printed and swallowed, so the file update and the result
                // still happen.
                HashMap<String, Object> req = new HashMap<>();
                req.put("clothesItemBean", mClothesItemBean);
                ClothesDao.sendReq(this, AsyncCommands.CLOTHDB_INSERT_CLOTH, req, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Touches the file's modification time, then asks the media scanner to rescan the file
            // URI. Failures here are also printed and ignored.
            try {
                File file = new File(imgUrl);
                file.setLastModified(System.currentTimeMillis());
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgUrl)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the top-level name is returned, wrapped in a Bundle under
            // "SELECT_TYPE_SUCCESS".
            String selectTypeName = firstLevels[currentFirstLevelIndex];
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("SELECT_TYPE_NAME", selectTypeName);
            data.putExtra("SELECT_TYPE_SUCCESS", bundle);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if(v.getId() == R.id.add_clothes_describe) {
            PtagUtils.addPtag("7076.7.1");
        }
    }

    /**
     * Backs the first grid with firstLevels; each item id is simply its position.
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

            // Recycled rows are reused, and new ones are inflated from item_radio_button, whose
            // RadioButton tab_btn carries both the text and the checked state.
            if (convertView == null) {
                convertView = View.inflate(SelectTypeActivity.this,
                        R.layout.item_radio_button, null);

            }

            RadioButton mRadioButton = (RadioButton) convertView.findViewById(R.id.tab_btn);
            // Clears any checked state left over from a recycled row before the rules below decide
            // it.
            mRadioButton.setChecked(false);
            // Until the user taps a category, drawing a row also updates currentFirstLevelIndex,
            // so the saved first-level name decides which index the save button uses.
            if (isSwitch) {
                mRadioButton.setChecked(position == currentFirstLevelIndex);
            } else if (firstLevelName != null) {
                if (firstLevelName.equals(firstLevels[position])) {
                    mRadioButton.setChecked(true);
                    currentFirstLevelIndex = position;
                }
            } else {
                // With no saved name and before any sub-category reload, the first category is the
                // default.
                if(!isSecondAdapter) {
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

    /**
     * Reads secondLevels on every call, so notifyDataSetChanged after adapter() swaps the array
     * shows the new list and count.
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
                convertView = View.inflate(SelectTypeActivity.this, R.layout.item_radio_button, null);
            }

            RadioButton mRadioButton = (RadioButton) convertView.findViewById(R.id.tab_btn);
            mRadioButton.setChecked(false);
            // With a saved or tapped selection, position 0 is checked first, then unchecked if
            // that second-level name is found. This relies on position 0 being drawn before the
            // matching row, because secondLevelFirstTab is only assigned there.
            if (secondLevelName != null) {
                if (position == 0) {
                    secondLevelFirstTab = mRadioButton;
                    mRadioButton.setChecked(true);
                    // After a top-level tap, position 0 becomes the fallback index; it is
                    // overwritten only if the saved or tapped name also appears in the new list.
                    if(isSwitch) {
                        currentSecondLevelIndex = position;
                    }
                }
                if (secondLevelName.equals(secondLevels[position])) {
                    secondLevelFirstTab.setChecked(false);
                    mRadioButton.setChecked(true);
                    currentSecondLevelIndex = position;
                }
            } else {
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
}
