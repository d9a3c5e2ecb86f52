/*
 * Lets the user pick up to MAX_IMAGE photos from a three-column grid whose first cell opens the
 * camera, shows the picks in a horizontal bar of thumbnails with a count, and hands the selection
 * to SelfPhotoEditActivity. onCreate restores the selection and CircleBundleArg from the intent or
 * saved state. It loads the list from PhotoSelectorDomain.getCurrentImage on a background thread,
 * then attaches PhotoListAdapter and fills the bar on the UI thread. Three pieces of state must
 * stay in step: each model's checked flag in mPhotoList, mSelectedList, and the bar children
 * tagged by original path; addImageBottom and removeImageBottom update the last two together.
 * Checkbox changes, bar taps and camera results go through those helpers, onNewIntent rebuilds all
 * three directly, and a sticky EventBus event can close the screen.
 */
package com.jd.wxsq.photopicker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.event.JsAddZipaiEvent;
import com.jd.wxsq.frameworks.ui.CircleImageView;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.SelfPhotoEditActivity;
import com.jd.wxsq.jzdal.bean.CircleBundleArg;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.ImageUtils;
import com.jd.wxsq.photopicker.utils.PhotoSelectorDomain;
import com.jd.wxsq.photopicker.utils.model.PhotoModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoPickerActivity extends JzBaseActivity {
    /**
     * Upper bound on the selection. The checkbox listener rejects a new pick once the list holds
     * exactly this many, while the camera listener and the camera result refuse at this size or
     * more.
     */
    public static final int MAX_IMAGE = 6;
    /**
     * Selected photos in the order they were picked. The field is replaced outright from intent
     * extras, saved state or onNewIntent, and listeners read it at click time, so they always see
     * the current list.
     */
    private ArrayList<PhotoModel> mSelectedList = new ArrayList<PhotoModel>();
    /**
     * Every grid photo. Adapter position p shows index p - 1 because position 0 is the camera
     * cell. The list is replaced on the loading thread in onCreate.
     */
    private ArrayList<PhotoModel> mPhotoList = new ArrayList<PhotoModel>();
    /**
     * Square cell size set by measureItemWidth. View holders read it in their constructors, so it
     * must exist before the RecyclerView creates any holder.
     */
    private AbsListView.LayoutParams mItemLayoutParams;
    private RelativeLayout.LayoutParams mCheckboxLayoutParams;
    private OnCameraListener mOnCameraListener = new OnCameraListener();
    private PhotoListAdapter mPhotoListAdapter;


    private LinearLayout mSelectedArea;
    private TextView mSelectedCount;

    /**
     * Bound to the main looper, so scroll runnables posted from the loading thread still run on
     * the UI thread.
     */
    private Handler mHandler;
    private CircleBundleArg circleBundleArg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View selectedOk = findViewById(R.id.selected_ok);
        View goBack = findViewById(R.id.photo_picker_goback);
        mSelectedCount = (TextView) findViewById(R.id.selected_count);
        mSelectedArea = (LinearLayout) findViewById(R.id.image_container);
        if (getIntent().getExtras() != null) {
            circleBundleArg = (CircleBundleArg) getIntent().getExtras().getParcelable("CircleBundleArg");
            mSelectedList = (ArrayList<PhotoModel>) getIntent().getExtras().getSerializable("photos");
        }

        // Saved state is applied after the intent extras, so after recreation the saved selection
        // and argument win.
        if (savedInstanceState != null) {
            circleBundleArg = (CircleBundleArg) savedInstanceState.getParcelable("CircleBundleArg");
            mSelectedList = (ArrayList<PhotoModel>) savedInstanceState.getSerializable("photos");
        }
        // getSerializable yields null when "photos" is absent, and the rest of the class expects a
        // non-null list.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<PhotoModel>();
        }
        mHandler = new Handler(getMainLooper());
        // The listing, the adapter and each model's checked flag are prepared off the UI thread
        // before any view is touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PhotoSelectorDomain psd = new PhotoSelectorDomain(PhotoPickerActivity.this);
                mPhotoList = psd.getCurrentImage();
                mPhotoListAdapter = new PhotoListAdapter();
                for (PhotoModel pm : mPhotoList) {
                    // contains matches through PhotoModel.equals, so a selection passed in from
                    // another screen marks the matching loaded model as checked.
                    if (mSelectedList.contains(pm)) {
                        pm.setChecked(true);
                    } else {
                        pm.setChecked(false);
                    }

                }
                // Posted to the main queue from this thread, so it runs after onCreate has
                // returned and measureItemWidth has set the params the holders need.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView rvPhotoList = (RecyclerView) findViewById(R.id.photo_picker_photolist);
                        rvPhotoList.setLayoutManager(new GridLayoutManager(PhotoPickerActivity.this, 3));
                        rvPhotoList.setAdapter(mPhotoListAdapter);
                        rvPhotoList.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        int pos = 0;
                        // Rebuilds the bar in selection order. The count text is rewritten on each
                        // pass and ends as size/MAX_IMAGE, for example "2/6" with two photos.
                        for (PhotoModel selected : mSelectedList) {
                            mSelectedArea.addView(getChildByModel(selected, null, pos + 1));
                            mSelectedCount.setText(mSelectedList.size() + "/" + MAX_IMAGE);
                            pos++;
                        }
                        // Pairs with the showLoading call at the end of onCreate.
                        dismissLoading();
                    }
                });
                // The bar's parent is the HorizontalScrollView. A target x of 10000 is clamped to
                // the maximum scroll, which brings the right-most, newest thumbnail into view, and
                // the 200 ms delay lets the new children be laid out first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) mSelectedArea.getParent();
                        horizontalScrollView.smoothScrollTo(10000, 0);
                    }
                }, 200);
            }
        }).start();

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectedOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok();
            }
        });

        // Runs before the UI runnable above can run, so both layout params exist when holders are
        // created.
        measureItemWidth();
        showLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If extras are present but lack "photos", the selection resets to empty. With no extras
        // at all, the previous list is kept.
        if (intent.getExtras() != null) {
            circleBundleArg = (CircleBundleArg) intent.getExtras().getParcelable("CircleBundleArg");
            mSelectedList = (ArrayList<PhotoModel>) intent.getExtras().getSerializable("photos");
        }
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        // The bar, every checked flag and the grid are rebuilt by matching original paths.
        // mPhotoListAdapter must already be assigned by the background load in onCreate.
        mSelectedArea.removeAllViews();
        for (PhotoModel model : mPhotoList) {
            model.setChecked(false);
        }
        for (PhotoModel selected : mSelectedList) {
            int position = 0;
            for (PhotoModel pm : mPhotoList) {
                if (pm.getOriginalPath().equals(selected.getOriginalPath())) {
                    pm.setChecked(true);
                    mSelectedArea.addView(getChildByModel(selected, null, position));
                    mSelectedCount.setText(mSelectedList.size() + "/" + MAX_IMAGE);
                }
                position++;
            }
        }
        mPhotoListAdapter.notifyDataSetChanged();
        // Same delayed scroll to the right end, shown here for the rebuilt bar.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) mSelectedArea.getParent();
                horizontalScrollView.smoothScrollTo(10000, 0);
            }
        }, 200);
    }

    /**
     * Splits the screen width, less 2 dp, into three square cells, with a checkbox half a cell
     * wide in the top-right corner. For example, 1080 px at density 3 gives 6 px of padding, so
     * (1080 - 6) / 3 = 358 px cells and 179 px checkboxes.
     */
    public void measureItemWidth() {
        int screenWidth = ConvertUtil.getWindowWidthPX(this);
        int padding = ConvertUtil.dip2px(this, 2);
        int itemWidth = (screenWidth - padding) / 3;
        mItemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
        mCheckboxLayoutParams = new RelativeLayout.LayoutParams(itemWidth / 2, itemWidth / 2);
        mCheckboxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCheckboxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pairs with ImageUtils.callSystemCamera in OnCameraListener. The captured file's Uri is
        // read back from ImageUtils rather than from data.
        if (requestCode == ImageUtils.REQUEST_CODE_CAPTURE_PHOTO && resultCode == RESULT_OK) {
            try {
                Uri fileUri = ImageUtils.getCameraFileUri();

                if (fileUri == null) {
                    final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_OK);
                    dialog.setMessage("获取照片路径失败，请重试", "");
                    dialog.setOkButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // The media scanner is told about the new file, and the same path serves as
                    // both thumbnail and original.
                    ImageUtils.NotifyScanner(this, fileUri.getPath());
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setThumbnailPath(fileUri.getPath());
                    photoModel.setOriginalPath(fileUri.getPath());
                    // At the limit the photo still joins the grid, only unchecked and kept out of
                    // the bar.
                    if (mSelectedList.size() >= MAX_IMAGE) {
                        Toast.makeText(PhotoPickerActivity.this, "只能添加" + PhotoPickerActivity.MAX_IMAGE + "张照片哦", Toast.LENGTH_SHORT).show();
                        photoModel.setChecked(false);
                    } else {
                        photoModel.setChecked(true);
                        addImageBottom(photoModel, null, 0);
                    }
                    // Inserting at index 0 puts the photo at adapter position 1, right after the
                    // camera cell. notifyDataSetChanged rebinds every cell, so the listeners'
                    // stored indices follow the shift.
                    mPhotoList.add(0, photoModel);
                    mPhotoListAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.getMessage();
                // Any exception in the block above ends in this toast rather than a crash.
                Toast.makeText(PhotoPickerActivity.this, "获取照片失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", data.getSerializableExtra("photos"));
            intent.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();

        }
    }

    /**
     * Refuses an empty selection. Otherwise it sends the list and CircleBundleArg to
     * SelfPhotoEditActivity, and FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of it
     * forward instead of stacking a new one.
     */
    private void ok() {//确认提交
        if (mSelectedList.isEmpty()) {
            JzToast.makeText(this, "请先挑选图片！", JzToast.DELAY_1000).show();
        } else {
            Intent intent = new Intent(this, SelfPhotoEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", mSelectedList);
            bundle.putParcelable("CircleBundleArg", circleBundleArg);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_in_action, 0);
        }
    }


    //添加到已选图片栏
    private void addImageBottom(PhotoModel model, CompoundButton buttonView, int position) {
        // Paths are compared first, so a separate object with the same path, such as one from the
        // camera, is not added twice. The contains check then guards by equals.
        for (PhotoModel selected : mSelectedList) {
            if (selected.getOriginalPath().equals(model.getOriginalPath())) {
                return;
            }
        }
        if (!mSelectedList.contains(model)) {
            mSelectedList.add(model);
            // buttonView and position travel into the bar entry so its delete listener can reset
            // the grid checkbox.
            mSelectedArea.addView(getChildByModel(model, buttonView, position));
            mSelectedCount.setText(mSelectedList.size() + "/" + MAX_IMAGE);

            // Scrolls to the newly appended thumbnail once it has been laid out.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HorizontalScrollView horizontalScrollView = (HorizontalScrollView) mSelectedArea.getParent();
                    horizontalScrollView.smoothScrollTo(10000, 0);
                }
            }, 200);
        }

    }

    //从已选图片栏删除
    private void removeImageBottom(PhotoModel model) {
        // i advances only when nothing was removed, so adjacent entries with the same path are all
        // dropped.
        for (int i = 0; i < mSelectedList.size(); ) {
            if (mSelectedList.get(i).getOriginalPath().equals(model.getOriginalPath())) {
                mSelectedList.remove(i);
            } else {
                i++;
            }
        }
        // Bar children are found by the tag getChildByModel set to the original path.
        for (int i = 0; i < mSelectedArea.getChildCount(); i++) {
            if (mSelectedArea.getChildAt(i).getTag().equals(model.getOriginalPath())) {
                mSelectedArea.removeView(mSelectedArea.getChildAt(i));
            }
        }
        // The count is refreshed even when the photo was not selected; with 3 selected it stays
        // "3/6".
        mSelectedCount.setText(mSelectedList.size() + "/" + MAX_IMAGE);

    }

    //已选图片栏中的条目
    private View getChildByModel(PhotoModel model, CompoundButton buttonView, int position) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_bottom_sure, null);
        // This tag is the key removeImageBottom uses to find the view.
        view.setTag(model.getOriginalPath());
        CircleImageView imageView = (CircleImageView) view.findViewById(R.id.image);
        imageView.setImageType(1);
        imageView.setImageRoundRadius(3);
        ImageLoader.getInstance().displayImage("file://" + model.getOriginalPath(), imageView);

        ImageView item_image_del = (ImageView) view.findViewById(R.id.item_image_del);

        // Tapping either the thumbnail or the delete icon removes the photo from the selection.
        imageView.setOnClickListener(new OnImageDeleteListener(model, buttonView, position));
        item_image_del.setOnClickListener(new OnImageDeleteListener(model, buttonView, position));

        // Fixed 70 x 66 dp entry, converted to pixels for the current density.
        AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(ConvertUtil.dip2px(this, 70), ConvertUtil.dip2px(this, 66));
        view.setLayoutParams(itemLayoutParams);
        return view;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, where it overrides the intent extras.
        outState.putSerializable("photos", mSelectedList);
        outState.putParcelable("CircleBundleArg", circleBundleArg);
    }


    /**
     * Shows one camera cell followed by one cell per entry of mPhotoList.
     */
    private class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_PHOTO = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case TYPE_CAMERA:
                    View cameraView = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.layout_camera, parent, false);
                    holder = new CameraViewHolder(cameraView);
                    break;
                case TYPE_PHOTO:
                    View photoView = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.layout_photoitem, parent, false);
                    holder = new PhotoViewHolder(photoView);
                    break;
                default:
                    holder = new PhotoViewHolder(null);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_CAMERA:
                    ((CameraViewHolder) holder).bind(position);
                    break;
                case TYPE_PHOTO:
                    // 第0项为拍照入口，照片下标需减1
                    ((PhotoViewHolder) holder).bind(position - 1);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // One more than the photo count for the camera cell, so an empty photo list still
            // shows the camera.
            return mPhotoList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
        }
    }

    /**
     * Hosts the camera entry. bind is empty because this cell never changes.
     */
    private class CameraViewHolder extends RecyclerView.ViewHolder {
        private View mPhotoCamera;

        public CameraViewHolder(View itemView) {
            super(itemView);
            mPhotoCamera = itemView.findViewById(R.id.photo_picker_camera);
            mPhotoCamera.setOnClickListener(mOnCameraListener);
            itemView.setLayoutParams(mItemLayoutParams);
        }

        public void bind(int position) {

        }

    }


    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private CheckBox mCheckbox;

        /**
         * The layout params are shared instances from measureItemWidth, so every cell has the same
         * square size.
         */
        public PhotoViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_photo_lpsi);
            mCheckbox = (CheckBox) itemView.findViewById(R.id.cb_photo_lpsi);
            itemView.setLayoutParams(mItemLayoutParams);
            mCheckbox.setLayoutParams(mCheckboxLayoutParams);
        }

        /**
         * Listeners are replaced before setChecked. When a recycled holder's check state differs,
         * setChecked therefore fires the new listener for this position. For example, a checked
         * holder rebound to an unchecked photo calls onCheckedChanged(false), which clears the
         * flag and finds nothing to remove.
         */
        public void bind(int position) {
            mImageView.setOnClickListener(new OnPictureClickListener(position));
            mCheckbox.setOnCheckedChangeListener(new OnPhotoItemClickListener(position));
            PhotoModel pm = mPhotoList.get(position);
            ImageLoader.getInstance().displayImage(pm.getThumbnailPath(), mImageView);

            // The tag lets OnImageDeleteListener tell whether this checkbox still shows the photo
            // it removed.
            mCheckbox.setTag(pm);
            mCheckbox.setChecked(pm.isChecked());
        }

        private class OnPhotoItemClickListener implements CompoundButton.OnCheckedChangeListener {
            /**
             * Index into mPhotoList, not the adapter position.
             */
            private int mPosition;

            public OnPhotoItemClickListener(int pos) {
                mPosition = pos;
            }


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PhotoModel pm = mPhotoList.get(mPosition);

                    // A checked event for a photo that is already selected does nothing, which
                    // covers rebinding a selected cell.
                    if (!mSelectedList.contains(pm)) {
                        // The check uses ==, so with 6 selected a seventh pick is rejected.
                        // setChecked(false) then re-enters this listener with isChecked false,
                        // which clears the flag and calls removeImageBottom on an unselected
                        // photo, leaving the list unchanged.
                        if (mSelectedList.size() == MAX_IMAGE) {
                            Toast.makeText(PhotoPickerActivity.this, "最多只能选取" + MAX_IMAGE + "张照片", Toast.LENGTH_SHORT).show();
                            buttonView.setChecked(false);
                        } else {
                            pm.setChecked(true);
                            addImageBottom(pm, buttonView, mPosition);
                        }

                    }
                } else {
                    // Unchecking clears the model flag and drops the photo from both the list and
                    // the bar.
                    PhotoModel pm = mPhotoList.get(mPosition);
                    pm.setChecked(false);
                    removeImageBottom(pm);

                }
            }
        }


        /**
         * Opens PhotoPreviewActivity with the current selection, the photo's mPhotoList index and
         * CircleBundleArg.
         */
        private class OnPictureClickListener implements View.OnClickListener {

            private int mPosition;

            public OnPictureClickListener(int pos) {
                mPosition = pos;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoPickerActivity.this, PhotoPreviewActivity.class);
                intent.putExtra("SelectedList", mSelectedList);
                intent.putExtra("Position", mPosition);
                intent.putExtra("CircleBundleArg", circleBundleArg);
                PhotoPickerActivity.this.startActivity(intent);
            }
        }
    }

    /**
     * Shared by the camera cell. The capture result arrives in onActivityResult.
     */
    private class OnCameraListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mSelectedList.size() >= MAX_IMAGE) {
                Toast.makeText(PhotoPickerActivity.this, "只能添加" + PhotoPickerActivity.MAX_IMAGE + "张照片哦", Toast.LENGTH_SHORT).show();
            } else {
                ImageUtils.callSystemCamera(PhotoPickerActivity.this);
            }
        }
    }

    private class OnImageDeleteListener implements View.OnClickListener {

        private PhotoModel model;
        private CompoundButton buttonView;
        private int position;

        /**
         * buttonView is the grid checkbox that added the photo, or null when the entry was built
         * without one.
         */
        public OnImageDeleteListener(PhotoModel model, CompoundButton buttonView, int position) {
            this.model = model;
            this.buttonView = buttonView;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The photo is looked up by path (PhotoModel.equals) in mPhotoList, and its adapter
            // position is one higher because of the camera cell.
            int index = mPhotoList.indexOf(model);
            if (index >= 0) {
                mPhotoList.get(index).setChecked(false);
                mPhotoListAdapter.notifyItemChanged(index + 1);
            }
            removeImageBottom(model);
            // buttonView is null for bar entries built in onCreate, onNewIntent or from the camera,
            // and is only unchecked while it is still bound to this photo.
            if (buttonView != null && buttonView.getTag() == model) {
                buttonView.setChecked(false);
            }
        }
    }


    /**
     * Sticky delivery means an event posted before registration in onCreate is still received. It
     * runs on the main thread and closes the picker only when the circle argument's actionEntry
     * matches the createZipai action.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void OnJsAddZipai(JsAddZipaiEvent event) {
        if (circleBundleArg.actionEntry.equalsIgnoreCase("com.jd.wxsq.jsapi.event.createZipai")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
