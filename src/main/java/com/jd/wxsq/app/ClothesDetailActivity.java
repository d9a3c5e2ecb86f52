/*
 * Shows locally stored clothing photos one per page in a swipeable pager, with the selected item's
 * remark and add date below it, and lets the user edit the remark, move the item, or delete it
 * along with its image file. onCreate wires the views and reads two category levels from shared
 * preferences. initData then loads that category's items from the local database and opens the
 * pager at the requested item. mClothesItemBean always tracks the page on screen, and every edit,
 * move and delete acts on it. Remark editing hides modifyMain, shows the editor and locks swiping.
 * A successful save, the back key, or a touch above the editor each undo all three.
 */
package com.jd.wxsq.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.app.Fragment.ImageDetailFragment;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.ClothesItemBean;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.db.LocalClothesDBHelper;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.PtagUtils;
import com.jd.wxsq.app.utils.SharedPreferenceUtils;
import com.jd.wxsq.app.view.CanOrNotScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ClothesDetailActivity extends JzActivityBase implements View.OnClickListener {

    /**
     * Items of the stored category, in database order; the pager's page count and fragments are
     * read from this list by position.
     */
    private List<ClothesItemBean> clothesList;
    private ImageView detailImg;
    /**
     * Item shown on the current page; replaced in onPageSelected and used as the target of save,
     * move and delete.
     */
    private ClothesItemBean mClothesItemBean;
    private PopupWindow settingPopupWindow;
    private View editPhotoSetting;
    private View tvMovePhoto;
    private View tvDeletePhoto;
    private boolean isPopupWindowShow = false;
    /**
     * Screen x and y of the settings button, filled just before the popup is placed.
     */
    private int[] location;
    private RelativeLayout modifyMain;
    private View title_back;
    private TextView detailDescribe;
    private TextView detailCreateTime;
    private View layoutRemarkEdit;
    private EditText etEditRemarks;
    private Button btnRemarkSave;
    InputMethodManager im;
    private CanOrNotScrollViewPager mViewPager;
    DisplayImageOptions options;
    /**
     * Taken from the launching intent and forwarded unchanged to MoveClothesActivity.
     */
    private String type;
    private Button modifyContent;
    private LocalClothesDBHelper mLocalClothesDBHelper;
    /**
     * Category filters passed to getAllClothes; they are null when shared preferences hold no
     * value.
     */
    private String firstLevel;
    private String secondLevel;
    private final String TAG = "ClothesDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clothes_detail);
        SysApplication.getInstance().addActivity("衣物详细页", ClothesDetailActivity.this);
        type = this.getIntent().getStringExtra("type");
        im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        editPhotoSetting = findViewById(R.id.edit_photo_setting);
        modifyContent = (Button)findViewById(R.id.modify_content);
        detailDescribe = (TextView)findViewById(R.id.detail_describe);
        detailCreateTime = (TextView)findViewById(R.id.detail_create_time);
        modifyMain = (RelativeLayout)findViewById(R.id.modify_main);
        title_back = findViewById(R.id.title_back);
        layoutRemarkEdit = findViewById(R.id.layout_remark_edit);
        // Must run before the listeners below are set, because tvMovePhoto and tvDeletePhoto are
        // found only inside the popup layout it inflates; until then both are null.
        initPopupWindow();
        editPhotoSetting.setOnClickListener(this);
        modifyContent.setOnClickListener(this);
        tvMovePhoto.setOnClickListener(this);
        tvDeletePhoto.setOnClickListener(this);
        detailDescribe.setOnClickListener(this);

        title_back.setOnClickListener(this);
        detailImg = (ImageView)findViewById(R.id.detail_img);

        etEditRemarks = (EditText)findViewById(R.id.et_edit_remarks);
        btnRemarkSave = (Button)findViewById(R.id.btn_remark_save);
        btnRemarkSave.setOnClickListener(this);
        mViewPager = (CanOrNotScrollViewPager)findViewById(R.id.clothes_viewpager);

        // Sizes the pager to the full display width and height in pixels, whatever the XML layout
        // says.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));

        firstLevel = SharedPreferenceUtils.getString("firstLevel", null);
        secondLevel = SharedPreferenceUtils.getString("secondLevel", null);

        // Shows the same placeholder while loading, for an empty URI and on failure; RGB_565
        // stores two bytes per pixel instead of four, and decoded bitmaps are kept in the memory
        // cache.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo)
            .showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();

        // Needs options, the category levels and mViewPager, so it must stay after them.
        initData();
        SysApplication.getInstance().addActivity("添加衣物", this);
    }

    private void initData() {
        mLocalClothesDBHelper = new LocalClothesDBHelper(this);
        // Logs the thread CPU time spent on the database query, at error level.
        long time1 = SystemClock.currentThreadTimeMillis();
        clothesList = mLocalClothesDBHelper.getAllClothes(firstLevel, secondLevel);
        long time2 = SystemClock.currentThreadTimeMillis();
        Log.e(TAG, time2 - time1 + "");
        // The "index" extra defaults to 0; the list must hold at least index + 1 items, or get
        // throws IndexOutOfBoundsException.
        mClothesItemBean = clothesList.get(getIntent().getIntExtra("index", 0));
        int currentItem = 0;
        // Finds the position whose image path matches the chosen item. If several items share that
        // path, the last one wins, so an index of 1 with equal paths at 1 and 4 opens page 4.
        for (int i = 0; i < clothesList.size(); i++) {

            if (mClothesItemBean.getImgUrl().equals(clothesList.get(i).getImgUrl())) {
                currentItem = i;
                mClothesItemBean = clothesList.get(i);
            }
        }
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);
        // The page listener is attached only after this call, so it does not run for the first
        // page; the text for that page is filled in by hand further down.
        mViewPager.setCurrentItem(currentItem);
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mClothesItemBean = clothesList.get(position);
                String describe = mClothesItemBean.getDescribe();
                // A null or empty remark shows the hint and clears the text, so the previous
                // page's remark does not stay on screen.
                if (null != describe && !"".equals(describe)) {
                    detailDescribe.setText(mClothesItemBean.getDescribe());
                } else {
                    detailDescribe.setHint("暂无备注");
                    detailDescribe.setText(null);
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                String createTime = sdf.format(mClothesItemBean.getCreateTime());
                detailCreateTime.setText("添加日期：" + createTime);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        String imgUrl = "file://" + mClothesItemBean.getImgUrl();
        ImageLoader.getInstance().displayImage(imgUrl, detailImg, options);
        if (null != mClothesItemBean.getDescribe()) {
            detailDescribe.setText(mClothesItemBean.getDescribe());
        }
        if (null != mClothesItemBean.getCreateTime()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            String createTime = sdf.format(mClothesItemBean.getCreateTime());
            detailCreateTime.setText("添加日期：" + createTime);
        }
        // When there is no remark, the hint is shown in place of text.
        if (null != mClothesItemBean.getDescribe() && !"".equals(mClothesItemBean.getDescribe())) {
            detailDescribe.setText(mClothesItemBean.getDescribe());
        } else {
            detailDescribe.setHint("暂无备注");
        }

    }

    @SuppressWarnings("deprecation")
    private void initPopupWindow() {

        // Built on the application context; the content view is inflated separately with this
        // activity.
        settingPopupWindow = new PopupWindow(SysApplication.context);
        settingPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        settingPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        View settingView = View.inflate(this, R.layout.popwindow_clothes_setting, null);
        tvMovePhoto = settingView.findViewById(R.id.tv_move_photo);
        tvDeletePhoto = settingView.findViewById(R.id.tv_delete_photo);
        settingPopupWindow.setContentView(settingView);
        // A background drawable is needed on older Android versions for touches outside the popup
        // to dismiss it.
        settingPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        settingPopupWindow.setOutsideTouchable(true);
        settingPopupWindow.setFocusable(true);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.title_back: {
                PtagUtils.addPtag("7076.9.4", 1);
                finish();
            }
                break;
            case R.id.edit_photo_setting: {
                PtagUtils.addPtag("7076.9.1", 1);
                // The popup's showing state makes this button a toggle for the popup.
                if (!settingPopupWindow.isShowing()) {
                    location = new int[2];
                    editPhotoSetting.getLocationOnScreen(location);
                    // Puts the popup's top-left corner at the button's x minus getpx(24) and at
                    // its bottom edge plus getpx(24), that is, below and slightly left of the
                    // button.
                    settingPopupWindow.showAtLocation(editPhotoSetting, Gravity.TOP | Gravity.START, location[0]
                                    - (int)ConvertUtil.getpx(24),
                            location[1] + editPhotoSetting.getHeight() + (int)ConvertUtil.getpx(24));
                    isPopupWindowShow = true;
                } else {
                    settingPopupWindow.dismiss();
                    isPopupWindowShow = false;
                }

            }
                break;
            case R.id.modify_content: {
                modifyMain.setVisibility(View.GONE);
                layoutRemarkEdit.setVisibility(View.VISIBLE);
                etEditRemarks.requestFocus();

                // Prefills the editor from the displayed text, not from the item; when only the
                // hint is shown, getText is empty and the editor starts blank.
                String describe = detailDescribe.getText().toString().trim();
                // 备注不为空
                if (null != describe && !"".equals(describe)) {
                    etEditRemarks.setText(describe);
                    // 焦点数据末端
                    etEditRemarks.setSelection(describe.length());
                } else {
                    etEditRemarks.setText("");
                }
                // Raises the soft keyboard for the focused editor.
                im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Swiping is locked while editing, so the remark cannot move to another page's
                // item. It is unlocked when the editor closes.
                mViewPager.setIsCanNotScroll(true);

            }
                break;
            case R.id.detail_describe: {
                PtagUtils.addPtag("7076.9.5", 1);
            }
                break;

            case R.id.btn_remark_save: {
                // The item is changed before the database write so that modifyClothes stores the
                // new remark. On failure the old remark is put back, so the item still matches the
                // stored row.
                String modifyDescribe = etEditRemarks.getText().toString().trim();
                String oldDescribe = mClothesItemBean.getDescribe();
                mClothesItemBean.setDescribe(modifyDescribe);
                boolean isModifySuccess = mLocalClothesDBHelper.modifyClothes(mClothesItemBean);
                if (isModifySuccess) {

                    NewAlertDialog dialog = new NewAlertDialog(this, 0, 1);
                    dialog.setMessage("修改成功");
                    dialog.showAndDismiss(1000);
                    modifyMain.setVisibility(View.VISIBLE);
                    layoutRemarkEdit.setVisibility(View.GONE);
                    // Only on success does the editor close and the pager unlock; after a failure
                    // the editor stays open with swiping still locked, so the user can retry.
                    detailDescribe.setText(etEditRemarks.getText().toString().trim());
                    mViewPager.setIsCanNotScroll(false);
                } else {
                    mClothesItemBean.setDescribe(oldDescribe);
                    NewAlertDialog dialog = new NewAlertDialog(this, 0, 2);
                    dialog.setMessage("修改失败");
                    dialog.showAndDismiss(1000);

                }
                // Runs for both outcomes, so the keyboard is hidden after every save attempt.
                if (getWindow().peekDecorView() != null) {
                    InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(etEditRemarks.getWindowToken(), 0);
                }
                mViewPager.invalidate();
            }
                break;

            case R.id.tv_move_photo: {
                PtagUtils.addPtag("7076.9.2", 1);
                // The item travels as a Serializable extra together with the type, and this page
                // closes once the move screen starts.
                Intent intent = new Intent(this, MoveClothesActivity.class);
                intent.putExtra("type", type);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("itemBean", mClothesItemBean);
                intent.putExtras(mBundle);

                this.startActivity(intent);
                this.finish();
            }

                break;

            case R.id.tv_delete_photo: {

                PtagUtils.addPtag("7076.9.3", 1);
                final NewAlertDialog newAlertDialog = new NewAlertDialog(this, 2, 2);
                newAlertDialog.setMessage("确定删除吗？");
                newAlertDialog.setYesButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PtagUtils.addPtag("7078.7.1", 1);
                        // Removes the database row first and then the image file on disk, if it
                        // exists; finishing the activity drops the now stale list.
                        mLocalClothesDBHelper.deleteClothes(mClothesItemBean.getId());
                        File file = new File(mClothesItemBean.getImgUrl());
                        if (file.exists()) {
                            file.delete();
                        }
                        newAlertDialog.dismiss();
                        finish();
                    }
                });
                newAlertDialog.setNoButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newAlertDialog.dismiss();
                    }
                });
                newAlertDialog.show();
            }
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while editing only closes the editor, unlocks swiping and consumes the key.
        // Otherwise the activity finishes and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (null != layoutRemarkEdit && layoutRemarkEdit.isShown()) {
                modifyMain.setVisibility(View.VISIBLE);
                layoutRemarkEdit.setVisibility(View.GONE);
                mViewPager.setIsCanNotScroll(false);
                return true;
            }
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While editing, any touch above the editor's top edge closes the editor and the keyboard
        // and unlocks swiping. It returns false so the touch reaches no view, which means the tap
        // that closes the editor does not also press something on the page.
        if (null != layoutRemarkEdit && layoutRemarkEdit.isShown()) {

            int[] location = new int[2];
            layoutRemarkEdit.getLocationOnScreen(location);
            if (ev.getY() < location[1]) {
                if (getWindow().peekDecorView() != null) {
                    InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(etEditRemarks.getWindowToken(), 0);
                }
                modifyMain.setVisibility(View.VISIBLE);
                layoutRemarkEdit.setVisibility(View.GONE);
                mViewPager.setIsCanNotScroll(false);
                return false;

            }

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the popup before the window goes away avoids Android's leaked-window error
        // when the popup is still open.
        if (null != settingPopupWindow) {
            settingPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Supplies one ImageDetailFragment per item; being a state adapter, it destroys off-screen
     * fragments and keeps only their saved state.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return clothesList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page whenever the adapter
            // reports a data change, rather than reuse the old fragments.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {

            return ImageDetailFragment.newInstance("file://" + clothesList.get(position).getImgUrl(), true);
        }
    }
}
