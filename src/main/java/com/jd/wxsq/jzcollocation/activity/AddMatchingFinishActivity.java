/*
 * Lets the user choose one of several layout templates for the images already picked, optionally
 * add a remark, and save a screenshot of the result. onCreate reads every asset under Styles whose
 * name starts with "style_" plus the picked-image count, parses each JSON template into a
 * MatchImgLayoutBeam, and shows entry 0 in the main layout. A horizontal GridView of thumbnails
 * and the back/forward arrow buttons all switch templates through the shared index lastpos. Saving
 * goes through startScreemShot, which posts message 0 to mHander; the handler's case 55 reacts to
 * a result code in arg1. A global layout listener tracks soft-keyboard height, both to lift the
 * remark panel above it and to run a save that was deferred until the keyboard closes.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.bean.ImagesPickedBean;
import com.jd.wxsq.jzcollocation.bean.MatchImgLayoutBeam;
import com.jd.wxsq.jzcollocation.utils.ScreenShotUtil;
import com.jd.wxsq.jzcollocation.view.MyImageRelativelayout;
import com.jd.wxsq.jzcollocation.view.MyMatchBottomGridImageView;
import com.jd.wxsq.jzcollocation.view.ScrollerHorizontalScrollView;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.commonbusiness.JzBaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddMatchingFinishActivity extends JzBaseActivity {

    private Context mContext;
    MyImageRelativelayout mMyImageRelativelayout;
    LayoutInflater inflater;
    DisplayMetrics dm;
    int screenWidth, screenHeight, itemWidth, itemHeight, paddingWidth, allWidth, matchWidth, matchHeight;
    float density;
    ViewGroup.MarginLayoutParams marginLayoutParams;
    /**
     * Index of the selected template, shared by the grid click, the arrow buttons and the
     * arrow-visibility checks; onCreate sets it to default_item before any listener can fire.
     */
    int lastpos = -1;
    /**
     * Number of matching template files; it is also the length of mMatchImgLayoutBeam and the
     * grid's column count.
     */
    int layoutcounts = 0;
    /**
     * Template file names, in the same order as the entries of mMatchImgLayoutBeam.
     */
    List<String> jsonfilename = new ArrayList<String>();
    ImagesPickedBean mImagesPickedBean = ImagesPickedBean.getInstance();
    MatchImgLayoutBeam[] mMatchImgLayoutBeam;
    GridView bottomGridView;
    GridViewAdapter adapter;
    private ImageButton match_back;
    private ImageButton match_head;
    MyMatchBottomGridImageView mLastClickGridImageView;
    ScrollerHorizontalScrollView horizontalScrollView;
    TextView tv_title, tv_save;
    private EditText etEditRemarks;
    private Button btn_remark_save;
    private View layoutRemarkEdit;

    private int default_item = 0;
    /**
     * Set when a save is requested while the keyboard is open; the layout listener starts the
     * screenshot once it sees the keyboard height fall back to 0, then clears the flag.
     */
    private boolean screenShotPending = false;
    /**
     * Remark text handed to the screenshot; only the remark save button writes it, and it is reset
     * to "" after each shot.
     */
    private String matchDescribe = "";
    /**
     * firstKeyboardHeight is the height difference seen on the first layout pass (bars, no
     * keyboard) and serves as the baseline; keyboardHeight then holds the difference above that
     * baseline.
     */
    private int firstKeyboardHeight = 0;
    private int keyboardHeight = 0;
    private boolean keyboardBaselineTaken = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_matching_finish);
        transparentStatusBar(R.id.status_bar);
        mContext = AddMatchingFinishActivity.this;

        tv_title = (TextView) findViewById(R.id.activity_title);
        tv_title.setText("组合搭配");

        tv_save = (TextView) findViewById(R.id.activity_continue);
        tv_save.setText("保存搭配");

        layoutRemarkEdit = findViewById(R.id.layout_remark_edit);
        layoutRemarkEdit.setVisibility(View.GONE);
        etEditRemarks = (EditText) findViewById(R.id.et_edit_remarks);
        btn_remark_save = (Button) findViewById(R.id.btn_remark_save);
        btn_remark_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                screenShotPending = false;
                matchDescribe = etEditRemarks.getText().toString();
                etEditRemarks.clearFocus();
                // The keyboard counts as open only when keyboardHeight has moved off its baseline
                // value and is non-zero; in that case the shot is deferred to the layout listener
                // instead of starting now.
                if (getWindow().peekDecorView() != null && keyboardHeight != firstKeyboardHeight && keyboardHeight != 0) {
                    screenShotPending = true;
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    startScreemShot();
                }
            }
        });

        ImageView goBack = (ImageView) findViewById(R.id.activity_goback);
        goBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutRemarkEdit.getLayoutParams();
        final RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.layout_matching_finish_activity);
        // Runs on every layout pass to detect the keyboard opening or closing by how much of the
        // window is visible.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                View rootview = AddMatchingFinishActivity.this.getWindow().getDecorView();
                rootview.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootview.getRootView().getHeight();
                // Root view height minus visible frame height; with no keyboard this is just the
                // bars, with a keyboard it includes its height.
                int heightDifference = screenHeight - (r.bottom - r.top);
                // The first pass records the baseline, so a later difference of, say, 900 against
                // a baseline of 100 gives keyboardHeight 800.
                if (!keyboardBaselineTaken) {
                    keyboardBaselineTaken = true;
                    firstKeyboardHeight = heightDifference;
                    keyboardHeight = heightDifference;
                }
                // Recomputes whenever the stored value differs from the raw difference. With
                // baseline 100: opening (900) gives 800; closing (100) gives 0, which resets the
                // margin and runs any pending shot.
                if (keyboardHeight != heightDifference) {
                    keyboardHeight = heightDifference - firstKeyboardHeight;
                    int[] location = new int[2];
                    layoutRemarkEdit.getLocationInWindow(location);
                    Rect rect = new Rect();
                    layoutRemarkEdit.getGlobalVisibleRect(rect);
                    // Raises the panel only when the space below its bottom edge is smaller than
                    // the keyboard; e.g. window 1920, panel bottom 1800, keyboard 800 gives 120 <
                    // 800, so bottomMargin becomes 800.
                    if (ConvertUtil.getWindowHeightPX(AddMatchingFinishActivity.this) - rect.bottom < keyboardHeight) {
                        marginLayoutParams.bottomMargin = keyboardHeight;
                        layoutRemarkEdit.setLayoutParams(marginLayoutParams);
                    }
                    if (keyboardHeight == 0) {
                        marginLayoutParams.bottomMargin = 0;
                        layoutRemarkEdit.setLayoutParams(marginLayoutParams);
                        if (screenShotPending) {
                            screenShotPending = false;
                            startScreemShot();
                        }
                    }
                }
            }
        });

        match_back = (ImageButton) findViewById(R.id.match_back);
        match_head = (ImageButton) findViewById(R.id.match_head);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Template area is the screen width minus 22dp on each side, and two thirds of the height
        // with integer division: 1920 / 3 = 640, times 2 = 1280.
        matchWidth = screenWidth - ConvertUtil.dip2px(this, 22) * 2;
        matchHeight = (screenHeight / 3) * 2;
        mMyImageRelativelayout = (MyImageRelativelayout) findViewById(R.id.img);
        RelativeLayout.LayoutParams relativeLayoutparams = new RelativeLayout.LayoutParams(matchWidth, matchHeight);
        relativeLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mMyImageRelativelayout.setLayoutParams(relativeLayoutparams);

        AssetManager mAssetManager = getAssets();// 得到AssetManager，也就是管理者
        String FileName = "style_" + mImagesPickedBean.getImageCounts();
        try {
            String[] jsonFiles = mAssetManager.list("Styles");// 得到Styles目录下的所有文件名
            for (String filename : jsonFiles) { // 遍历Styles目录
                if (filename.startsWith(FileName)) {
                    layoutcounts++;
                    jsonfilename.add(filename);
                }
            }
        } catch (IOException e) {
        }

        // One layout bean per matched file, built in the same order as jsonfilename so grid
        // positions map to beans directly.
        mMatchImgLayoutBeam = new MatchImgLayoutBeam[layoutcounts];
        for (int i = 0; i < layoutcounts; i++) {
            mMatchImgLayoutBeam[i] = new MatchImgLayoutBeam(mImagesPickedBean.getImageCounts());
            try {
                InputStream in = mAssetManager.open("Styles/" + jsonfilename.get(i));
                // Reads the whole asset with a single read into a buffer sized by available().
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                in.close();
                String jsonString = EncodingUtils.getString(buffer, "UTF-8");
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray jsonArray = jsonObject.getJSONArray("subViews");
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObject2 = (JSONObject) jsonArray.opt(k);
                        JSONArray pointsArray = jsonObject2.getJSONArray("points");
                        for (int j = 0; j < pointsArray.length(); j++) {
                            // Each point is a string with one wrapping character at each end
                            // around "x,y"; the first character is cut from the x part and the
                            // last from the y part, so the two halves parse as floats.
                            String coordinateString = pointsArray.get(j).toString();
                            String[] parts = coordinateString.split(",");
                            mMatchImgLayoutBeam[i].addCoordinate(ConvertUtil.toFloat(parts[0].substring(1)), ConvertUtil.toFloat(parts[1].substring(0, parts[1].length() - 1)));
                            // Tells the bean the template area size; it is set again after every
                            // point with the same values.
                            mMatchImgLayoutBeam[i].setDisplayScreem(matchWidth, matchHeight);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "读取Styles文件失败！！！！", Toast.LENGTH_SHORT).show();
            }
        }
        mMyImageRelativelayout.setDate(mMyImageRelativelayout, mImagesPickedBean.getImageCounts(), mImagesPickedBean.getImagesPath(), mMatchImgLayoutBeam[default_item]);
        mMatchImgLayoutBeam[default_item].setClickStatus(true); // 注意在数据初始化完之后执行此语句

        bottomGridView = (GridView) findViewById(R.id.gridview);
        adapter = new GridViewAdapter();
        bottomGridView.setAdapter(adapter);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final int size = layoutcounts;
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        itemWidth = ConvertUtil.dip2px(this, 65);
        itemHeight = ConvertUtil.dip2px(this, 65);
        paddingWidth = ConvertUtil.dip2px(this, 8);
        allWidth = (itemWidth + paddingWidth) * size;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, itemHeight);
        bottomGridView.setLayoutParams(params);
        bottomGridView.setColumnWidth(itemWidth);
        bottomGridView.setHorizontalSpacing(paddingWidth);
        bottomGridView.setStretchMode(GridView.NO_STRETCH);
        bottomGridView.setNumColumns(size);
        bottomGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        horizontalScrollView = (ScrollerHorizontalScrollView) findViewById(R.id.horizontalGridview);
        lastpos = default_item;

        // Selecting a thumbnail marks its bean selected, toggles its highlight, and unmarks and
        // toggles the previous one when it differs, then redraws the main layout with the new
        // template.
        bottomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                mMatchImgLayoutBeam[position].setClickStatus(true);
                MyMatchBottomGridImageView mMyGridImageView = (MyMatchBottomGridImageView) view.findViewById(R.id.item_image);
                mMyGridImageView.setChangeColor();
                if (lastpos != position) {
                    mMatchImgLayoutBeam[lastpos].setClickStatus(false);
                    // getChildAt(lastpos) works by position because the grid is sized to hold
                    // every template in one row, so every cell exists as a child.
                    MyMatchBottomGridImageView mMyGridImageView2 = (MyMatchBottomGridImageView) parent.getChildAt(lastpos).findViewById(R.id.item_image);
                    mMyGridImageView2.setChangeColor();
                }
                lastpos = position;
                mMyImageRelativelayout.changeData(mMatchImgLayoutBeam[position]);
                mMyImageRelativelayout.requestLayout();
                if (lastpos == 0) {
                    match_back.setVisibility(View.INVISIBLE);
                } else {
                    match_back.setVisibility(View.VISIBLE);
                }
                if (lastpos == layoutcounts - 1) {
                    match_head.setVisibility(View.INVISIBLE);
                } else {
                    match_head.setVisibility(View.VISIBLE);
                }
                // Compares the tapped item's left offset, less the current scroll, with half the
                // screen width. With 146px per item, position 5 and scroll 0: 730 > 540 on a
                // 1080-wide screen, so it scrolls right; an equal value does not scroll.
                if ((itemWidth + paddingWidth) * position - horizontalScrollView.getScrollX() > dm.widthPixels / 2) {
                    horizontalScrollView.startScroll(itemWidth + paddingWidth * 3, 800);
                } else if ((itemWidth + paddingWidth) * position - horizontalScrollView.getScrollX() < dm.widthPixels / 2) {
                    horizontalScrollView.startScroll(-(itemWidth + paddingWidth * 3), 800);
                }
            }
        });

        // Two-step save: the first tap switches to remark mode and relabels the button "跳过"; a tap
        // with that label saves with the current matchDescribe, deferring the shot if the keyboard
        // is open as the remark button does.
        tv_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                screenShotPending = false;
                if (tv_save.getText().toString().equals("跳过")) {
                    if (getWindow().peekDecorView() != null && keyboardHeight != firstKeyboardHeight && keyboardHeight != 0) {
                        screenShotPending = true;
                        etEditRemarks.clearFocus();
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        startScreemShot();
                    }
                    PtagUtils.addPtag("7078.6.2");
                } else {
                    match_back.setVisibility(View.INVISIBLE);
                    match_head.setVisibility(View.INVISIBLE);
                    tv_title.setText("添加备注");
                    tv_save.setText("跳过");
                    layoutRemarkEdit.setVisibility(View.VISIBLE);
                    mMyImageRelativelayout.setInterceptSubViewTouch(true);
                }
            }
        });
        // With a single template there is nothing to step through, so both arrows stay hidden and
        // no arrow listeners are set.
        if (layoutcounts == 1) {
            match_back.setVisibility(View.INVISIBLE);
            match_head.setVisibility(View.INVISIBLE);
        } else {
            if (lastpos == 0) {
                match_back.setVisibility(View.INVISIBLE);
            }
            if (lastpos == layoutcounts - 1) {
                match_head.setVisibility(View.INVISIBLE);
            }
            // The back arrow is visible only when lastpos > 0, so lastpos - 1 is a valid index
            // here; it moves the selection one step left and scrolls the strip left by one item
            // width.
            match_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mMatchImgLayoutBeam[lastpos - 1].setClickStatus(true);
                    MyMatchBottomGridImageView bMyGridImageView2 = (MyMatchBottomGridImageView) bottomGridView.getChildAt(lastpos - 1).findViewById(R.id.item_image);
                    bMyGridImageView2.setChangeColor();
                    mMatchImgLayoutBeam[lastpos].setClickStatus(false);
                    MyMatchBottomGridImageView mMyGridImageView3 = (MyMatchBottomGridImageView) bottomGridView.getChildAt(lastpos).findViewById(R.id.item_image);
                    mMyGridImageView3.setChangeColor();
                    mMyImageRelativelayout.changeData(mMatchImgLayoutBeam[lastpos - 1]);
                    mMyImageRelativelayout.requestLayout();
                    lastpos--;
                    if (lastpos == 0) {
                        match_back.setVisibility(View.INVISIBLE);
                    } else {
                        match_back.setVisibility(View.VISIBLE);
                    }
                    if (lastpos == layoutcounts - 1) {
                        match_head.setVisibility(View.INVISIBLE);
                    } else {
                        match_head.setVisibility(View.VISIBLE);
                    }
                    horizontalScrollView.startScroll(-itemWidth, 600);
                }
            });
            // The forward arrow is visible only while lastpos is below the last index, so lastpos
            // + 1 stays in range; it mirrors the back arrow going right.
            match_head.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mMatchImgLayoutBeam[lastpos + 1].setClickStatus(true);
                    MyMatchBottomGridImageView bMyGridImageView2 = (MyMatchBottomGridImageView) bottomGridView.getChildAt(lastpos + 1).findViewById(R.id.item_image);
                    bMyGridImageView2.setChangeColor();
                    mMatchImgLayoutBeam[lastpos].setClickStatus(false);
                    MyMatchBottomGridImageView mMyGridImageView3 = (MyMatchBottomGridImageView) bottomGridView.getChildAt(lastpos).findViewById(R.id.item_image);
                    mMyGridImageView3.setChangeColor();
                    mMyImageRelativelayout.changeData(mMatchImgLayoutBeam[lastpos + 1]);
                    mMyImageRelativelayout.requestLayout();
                    lastpos++;
                    if (lastpos == layoutcounts - 1) {
                        match_head.setVisibility(View.INVISIBLE);
                    } else {
                        match_head.setVisibility(View.VISIBLE);
                    }
                    if (lastpos == 0) {
                        match_back.setVisibility(View.INVISIBLE);
                    } else {
                        match_back.setVisibility(View.VISIBLE);
                    }
                    horizontalScrollView.startScroll(itemWidth, 600);
                }
            });
        }
        // The thumbnail strip is hidden when only one template exists.
        if (layoutcounts == 1) {
            bottomGridView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows a blocking loading message, then has mHander take the shot 300 ms later instead of
     * running it inline, and logs the save event.
     */
    private void startScreemShot() {
        showLoading("图片正在保存中....", false);
        Message message = mHander.obtainMessage();
        message.what = 0;
        mHander.sendMessageDelayed(message, 300);
        PtagUtils.addPtag("7078.6.1");
    }

    /**
     * One cell per template; a recycled cell is reused, and its image view is always given the
     * bean for the current position.
     */
    final class GridViewAdapter extends BaseAdapter {

        public int getCount() {
            return mMatchImgLayoutBeam.length;
        }

        public Object getItem(int position) {
            return mMatchImgLayoutBeam[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_match_gridview, parent, false);
            }
            MyMatchBottomGridImageView mImageView = (MyMatchBottomGridImageView) convertView.findViewById(R.id.item_image);
            mImageView.setRawData(mMatchImgLayoutBeam[position]);
            return convertView;
        }
    }

    /**
     * Case 0 takes the screenshot of the template area with the remark and clears the remark. Case
     * 55 handles the save result held in arg1.
     */
    final Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ScreenShotUtil.shotBitmap(AddMatchingFinishActivity.this, mHander, mMyImageRelativelayout, matchDescribe);
                    matchDescribe = "";
                    break;
                case 55:
                    // On success clears the picked images and replacement URL, opens tab 4 of the
                    // main page through the app's deep link reusing an existing instance,
                    // announces the new match by local broadcast, and closes this screen.
                    if (msg.arg1 == 0) {
                        mImagesPickedBean.cleanAllPickedImages();
                        mImagesPickedBean.edit_photo_replace_Url = null;
                        dismissLoading();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setData(Uri.parse("com.jd.jzyc://mainPage?param=" + Uri.encode("{\"tab\":\"4\"}")));
                        AddMatchingFinishActivity.this.startActivity(intent);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.jd.wxsq.app.ACTION_ADD_CLOTH_MATCH_SUCCESS"));

                        finish();
                    } else if (msg.arg1 == -1) {
                        dismissLoading();
                        Toast.makeText(mContext, "SD没有被挂载，无法保存！！！", Toast.LENGTH_LONG).show();
                    } else if (msg.arg1 == -2) {
                        dismissLoading();
                        Toast.makeText(mContext, "SD容量不够，无法保存！！！", Toast.LENGTH_LONG).show();
                    } else if (msg.arg1 == -3) {
                        dismissLoading();
                        Toast.makeText(mContext, "保存图片失败！！！", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * While the remark panel is visible, back only hides the keyboard and returns true to report
     * the event as intercepted; otherwise it returns false.
     */
    @Override
    protected boolean shouldInterceptBackEvent() {
        boolean intercepted = false;
        if (layoutRemarkEdit != null && layoutRemarkEdit.isShown()) {
            if (getWindow().peekDecorView() != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(etEditRemarks.getWindowToken(), 0);
            }
            intercepted = true;
        }
        return intercepted;
    }

    /**
     * A touch above the remark panel's top edge hides the keyboard; the event is still passed on
     * normally either way.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (layoutRemarkEdit != null && layoutRemarkEdit.isShown()) {
            int[] location = new int[2];
            layoutRemarkEdit.getLocationInWindow(location);
            if (ev.getY() < location[1]) {
                if (getWindow().peekDecorView() != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(etEditRemarks.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    protected void onDestroy() {
        super.onDestroy();
    }
}
