/*
 * Base screen for choosing up to a fixed number of images, shown as a single-row strip inside a
 * horizontal scroll view with a count label and a done button. Picked paths live in the shared
 * ImagesPickedBean instance, which the camera result, the edit-photo broadcast receiver and the
 * per-item delete buttons all modify. Changes go through pickedImageChange, or through a delete
 * message, to the handler mbaseHander, which resizes the grid to the item count, scrolls the strip
 * and notifies the adapter. The done button opens AddMatchingFinishActivity, first waiting on a
 * background thread until the bean reports it is ready.
 */
package com.jd.wxsq.app;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.app.bean.ImagesPickedBean;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.ImageUtils;
import com.jd.wxsq.app.utils.PtagUtils;
import com.jd.wxsq.app.view.ScrollerHorizontalScrollView;
import com.lidroid.xutils.BitmapUtils;

public class AddMatchingBaseActivity extends JzActivityBase {
    private int itemMaxSize;
    private Context mContext;
    private BitmapUtils mBitMaputils;
    /**
     * Shared instance from getInstance(); the adapter, handler, receiver and camera path all read
     * and change this one object.
     */
    ImagesPickedBean mImagesPickedBean = ImagesPickedBean.getInstance();

    private MyPickImageAdapter mMyPickImageAdapter;
    private GridView clothesPickedGridView;
    private ScrollerHorizontalScrollView horizontalScrollView;
    private TextView pickednums;
    /**
     * Screen width in pixels; onResume and message 23 never lay the grid out narrower than this,
     * so the strip spans the screen even with few items.
     */
    private int allWidth;
    private int layoutPaddingLeft;
    private int itemWidth;
    private int itemPadding;
    /**
     * Filled in initPickedView and read later by the handler to compare the content width with the
     * screen width.
     */
    private DisplayMetrics dm;

    LinearLayout pickLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before any findViewById below and before baseSetContentView
        // adds a child screen into it.
        setContentView(R.layout.layout_select_photo_baselayout);

        mContext = this;
        mBitMaputils = new BitmapUtils(mContext);

        pickLayout = (LinearLayout) findViewById(R.id.pick_display);

        TextView baseTextView = (TextView) findViewById(R.id.activity_title);
        baseTextView.setText("选择图片");

        ImageView goBack = (ImageView) findViewById(R.id.activity_goback);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackFinish();
                finish();
            }
        });

        View photo = findViewById(R.id.title_photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7078.2.3", 1);
                ImageUtils.callSystemCameraNoEdit(AddMatchingBaseActivity.this);
            }
        });

        initPickedView();

        // If either replacement URL is set in the shared bean, the camera entry and the
        // picked-image strip are hidden for this visit.
        if (mImagesPickedBean.replace_Url != null || mImagesPickedBean.edit_photo_replace_Url != null) {
            hidePickedWindow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 5 is handled, and it reads the picture path from
        // ImageUtils.getCameraFileUri() rather than from the returned Intent.
        switch (requestCode) {
            case 5:
                if (resultCode == RESULT_OK) {
                    PtagUtils.addPtag("7078.2.13", 1);
                    if (ImageUtils.getCameraFileUri().getPath() != null && ImageUtils.getCameraFileUri().getPath().length() > 0) {
                        // A path that is already picked is not added again, but
                        // pickedImageChange(1) still runs to refresh the label and re-layout.
                        if (false == mImagesPickedBean.isContains(ImageUtils.getCameraFileUri().getPath())) {
                            // At the limit the toast is shown and break leaves the switch, so the
                            // count and layout are left untouched.
                            if (mImagesPickedBean.getImageCounts() >= mImagesPickedBean.getImagesMaxCounts()) {
                                Toast.makeText(getApplicationContext(), "最多选择7张图片", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            mImagesPickedBean.addImagesPath(ImageUtils.getCameraFileUri().getPath());
                        }
                        pickedImageChange(1);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Inflates a screen layout into the layout_content container of the base layout; it depends on
     * onCreate having set that layout first, and each call appends another child.
     */
    public void baseSetContentView(int layoutResId) {
        LinearLayout llContent = (LinearLayout) this.findViewById(R.id.layout_content);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layoutResId, null);
        llContent.addView(v);
    }

    /**
     * Runs from the back button just before finish(); the body here is empty.
     */
    void goBackFinish(){

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pickednums.setText(String.format(getString(R.string.pickedimage_nums), mImagesPickedBean.getImageCounts(),
                mImagesPickedBean.getImagesMaxCounts()));
        // Width needed to show every item in one row, at 85 dp plus 2 dp per item; taking the max
        // with the screen width keeps the grid at least screen wide when few or no items are
        // picked.
        int curAllWidth = mImagesPickedBean.getImageCounts() * (itemWidth + itemPadding);
        clothesPickedGridView.setLayoutParams(new LinearLayout.LayoutParams(Math.max(curAllWidth, allWidth),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mMyPickImageAdapter.notifyDataSetChanged();
    }

    protected void hidePickeView() {
        clothesPickedGridView.setVisibility(View.GONE);
    }

    private void initPickedView() {
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mMyPickImageAdapter = new MyPickImageAdapter();
        pickednums = (TextView) findViewById(R.id.tv_nums);
        pickednums.setText(String.format(getString(R.string.pickedimage_nums), mImagesPickedBean.getImageCounts(),
                mImagesPickedBean.getImagesMaxCounts()));

        clothesPickedGridView = (GridView) findViewById(R.id.gird_view_clothes);
        // Columns equal the maximum count, so with NO_STRETCH all picks sit on one row, and the
        // grid's width, not its row count, grows as items are added.
        itemMaxSize = mImagesPickedBean.getImagesMaxCounts();
        itemWidth = ConvertUtil.dip2px(85);
        itemPadding = ConvertUtil.dip2px(2);
        layoutPaddingLeft = ConvertUtil.dip2px(10);
        allWidth = dm.widthPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        clothesPickedGridView.setLayoutParams(params);
        clothesPickedGridView.setColumnWidth(itemWidth);
        clothesPickedGridView.setHorizontalSpacing(itemPadding);
        clothesPickedGridView.setStretchMode(GridView.NO_STRETCH);
        clothesPickedGridView.setNumColumns(itemMaxSize);
        clothesPickedGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        clothesPickedGridView.setAdapter(mMyPickImageAdapter);

        horizontalScrollView = (ScrollerHorizontalScrollView) findViewById(R.id.horizontalGridview);

        findViewById(R.id.btn_pick_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With zero picks this only shows a toast; otherwise the finish screen opens at
                // once if the bean is ready, or after the wait below.
                if (mImagesPickedBean.getImageCounts() > 0) {
                    if (mImagesPickedBean.isReadyToMatch()) {
                        // Records a separate ptag for each count from 1 to 7; other counts record
                        // none. The same switch is repeated in the handler's case 5 for the
                        // delayed path.
                        switch (mImagesPickedBean.getImageCounts()) {
                            case 1:
                                PtagUtils.addPtag("7078.2.15", 1);
                                break;
                            case 2:
                                PtagUtils.addPtag("7078.2.16", 1);
                                break;
                            case 3:
                                PtagUtils.addPtag("7078.2.17", 1);
                                break;
                            case 4:
                                PtagUtils.addPtag("7078.2.18", 1);
                                break;
                            case 5:
                                PtagUtils.addPtag("7078.2.19", 1);
                                break;
                            case 6:
                                PtagUtils.addPtag("7078.2.20", 1);
                                break;
                            case 7:
                                PtagUtils.addPtag("7078.2.21", 1);
                                break;
                        }
                        pickImageFinshed();
                        Intent mIntent = new Intent(AddMatchingBaseActivity.this, AddMatchingFinishActivity.class);
                        startActivity(mIntent);
                    } else {
                        showLoading("图片加载中...", false);
                        // Polls the bean every 300 ms off the main thread, then posts message 5 so
                        // that the ptag, dismissLoading and the activity start happen on the
                        // handler's thread. An interrupt is only printed, and the loop keeps
                        // polling.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (!mImagesPickedBean.isReadyToMatch()) {
                                    try {
                                        Thread.sleep(300);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Message msg = mbaseHander.obtainMessage();
                                msg.what = 5;
                                mbaseHander.sendMessage(msg);
                            }
                        }).start();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请至少选择一张图片", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void pickImageFinshed(){
    }

    private void hidePickedWindow(){
        findViewById(R.id.title_photo).setVisibility(View.GONE);
        findViewById(R.id.pick_display).setVisibility(View.GONE);
    }

    void pickLayoutHeightChange(){

    };

    void pickedImageDeleteItem(){

    };

    /**
     * Always sends message 22, the grow-and-scroll-to-end layout, then refreshes the label and the
     * adapter.
     */
    public void pickedImageChange(){
        pickednums.setText(String.format(getString(R.string.pickedimage_nums), mImagesPickedBean.getImageCounts(),
                mImagesPickedBean.getImagesMaxCounts()));
        Message msg = mbaseHander.obtainMessage();
        msg.what = 22;
        mbaseHander.sendMessage(msg);
        mMyPickImageAdapter.notifyDataSetChanged();
    }

    /**
     * changeType 1 sends message 22 to grow the strip and scroll to its end; 0 sends 23 to
     * re-layout and scroll back by one item.
     */
    public void pickedImageChange(int changeType){
        pickednums.setText(String.format(getString(R.string.pickedimage_nums), mImagesPickedBean.getImageCounts(),
                mImagesPickedBean.getImagesMaxCounts()));
        Message msg = mbaseHander.obtainMessage();
        if(changeType == 1){
            msg.what = 22;
        }
        else if(changeType == 0){
            msg.what = 23;
        }
        mbaseHander.sendMessage(msg);
        mMyPickImageAdapter.notifyDataSetChanged();
    }

    /**
     * Created on the main thread while the activity is constructed, so it runs on the main looper.
     * Message codes: 22 after an add, 0 for a delete from an item's button, 23 after a removal,
     * and 5 when the background wait for readiness ends.
     */
    private final Handler mbaseHander = new Handler() {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 22:
                    int size = mImagesPickedBean.getImageCounts();

                    // Worked example, if dip2px gives 170, 4 and 20 px for 85, 2 and 10 dp on a
                    // 1080 px screen: 7 items need 7 * 174 = 1218 px, so the grid widens to 1218;
                    // with scrollX 0 the strip then scrolls by 1218 - 1080 - 0 + 20 = 158 px to
                    // show the newest item.
                    int curAllWidth2 = size * (itemWidth + itemPadding);
                    // The grid is only widened here, never narrowed; narrowing is left to case 23
                    // and onResume.
                    if (curAllWidth2 > dm.widthPixels) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(curAllWidth2,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        clothesPickedGridView.setLayoutParams(params);
                    }

                    if (curAllWidth2 > dm.widthPixels + horizontalScrollView.getScrollX()) {
                        horizontalScrollView.startScroll(curAllWidth2 - dm.widthPixels
                                - horizontalScrollView.getScrollX() + layoutPaddingLeft, 600);
                    }
                    pickLayoutHeightChange();
                    break;
                case 0:
                    // The URL was read from the bean when the delete button was clicked, and the
                    // path is removed by that URL rather than by msg.arg1.
                    String deleteUrl = msg.getData().getString("deleteSrcUrl");
                    mImagesPickedBean.deleteImagesPath(deleteUrl);
                    pickednums.setText(String.format(getString(R.string.pickedimage_nums),
                            mImagesPickedBean.getImageCounts(), mImagesPickedBean.getImagesMaxCounts()));
                    mMyPickImageAdapter.notifyDataSetChanged();
                    pickedImageDeleteItem();
                    // falls through to re-layout the shrunken list
                case 23:
                    int size1 = mImagesPickedBean.getImageCounts();
                    // Unlike case 22, this both grows and shrinks the grid, falling back to the
                    // screen width when the items fit; e.g. 5 items need 870 px, so the grid gets
                    // 1080 in the example above.
                    int curAllWidth1 = size1 * (itemWidth + itemPadding);
                    if (curAllWidth1 > dm.widthPixels) {
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(curAllWidth1,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        clothesPickedGridView.setLayoutParams(params1);
                    } else {
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(allWidth,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        clothesPickedGridView.setLayoutParams(params1);
                    }
                    // Always scrolls left by one item width, 174 px in the example above.
                    horizontalScrollView.startScroll(-(itemPadding + itemWidth), 600);
                    PtagUtils.addPtag("7078.2.9", 1);
                    pickLayoutHeightChange();
                    break;
                case 5:
                    // Same per-count ptag as the done button, recorded here after the background
                    // wait; the loading dialog is dismissed before moving to the finish screen.
                    switch (mImagesPickedBean.getImageCounts()) {
                        case 1:
                            PtagUtils.addPtag("7078.2.15", 1);
                            break;
                        case 2:
                            PtagUtils.addPtag("7078.2.16", 1);
                            break;
                        case 3:
                            PtagUtils.addPtag("7078.2.17", 1);
                            break;
                        case 4:
                            PtagUtils.addPtag("7078.2.18", 1);
                            break;
                        case 5:
                            PtagUtils.addPtag("7078.2.19", 1);
                            break;
                        case 6:
                            PtagUtils.addPtag("7078.2.20", 1);
                            break;
                        case 7:
                            PtagUtils.addPtag("7078.2.21", 1);
                            break;
                    }
                    dismissLoading();
                    pickImageFinshed();
                    Intent mIntent = new Intent(AddMatchingBaseActivity.this, AddMatchingFinishActivity.class);
                    startActivity(mIntent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads items straight from the shared bean, so notifyDataSetChanged must follow every change
     * to it for the grid to match.
     */
    private class MyPickImageAdapter extends BaseAdapter {

        /**
         * Written on every getView call; the click handler below uses the position parameter, not
         * these fields.
         */
        int pos;
        String path;
        ViewHolder holder;

        @Override
        public int getCount() {
            return mImagesPickedBean.getImageCounts();
        }

        @Override
        public Object getItem(int position) {
            return mImagesPickedBean.getImageUrl(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            pos = position;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_gridview_picked_clothes, null);
                holder.img = (ImageView) convertView.findViewById(R.id.clothes_image);
                holder.delete = (ImageButton) convertView.findViewById(R.id.btn_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled views are rebound each time with a new path, tag and image.
            path = mImagesPickedBean.getImageUrl(position);
            holder.img.setTag(path);
            mBitMaputils.display(holder.img, path);

            // A new listener replaces the old one on each bind, so a recycled button deletes the
            // item at the position it was last bound to; the URL is looked up again at click time.
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = mbaseHander.obtainMessage();
                    Bundle bundle = new Bundle();
                    msg.what = 0;
                    msg.arg1 = position;
                    bundle.putString("deleteSrcUrl", mImagesPickedBean.getImageUrl(position));
                    msg.setData(bundle);
                    mbaseHander.sendMessage(msg);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView img;
            ImageButton delete;
        }
    }

    /**
     * On the edit-photo finished broadcast it applies the same add rules as the camera result: it
     * skips duplicates, stops with a toast at the limit, and otherwise adds the path, then
     * refreshes through pickedImageChange(1).
     */
    class CameraPhotoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i("devlog", "intent.getAction()  " + intent.getAction());
            if (intent.getAction().toString().equals("com.jd.wxsq.app.editPhotoFinishBoardcast")) {
                if (false == mImagesPickedBean.isContains(intent.getStringExtra("image"))) {
                    if (mImagesPickedBean.getImageCounts() >= mImagesPickedBean.getImagesMaxCounts()) {
                        Toast.makeText(getApplicationContext(), "最多选择7张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mImagesPickedBean.addImagesPath(intent.getStringExtra("image"));
                }
                pickedImageChange(1);
            }
        }
    }
}
