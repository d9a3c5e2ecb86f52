/*
 * Shows every image from PhotoSelectorDomain.getCurrentImage in a full-screen pager, with a
 * checkbox to select the current photo and a bottom strip of thumbnails for the selection. The
 * starting selection and page come from the intent, or from saved state if there is any. A
 * background thread loads the photo list, marks photos already selected and posts their
 * thumbnails. It then posts the pager setup to the UI thread. Checkbox toggles, thumbnail taps and
 * page changes all keep mSelectedList, each PhotoModel's checked flag, the strip and the count
 * text in step. Back returns the selection to PhotoPickerActivity, and confirm sends it to
 * SelfPhotoEditActivity.
 */
package com.jd.wxsq.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.CircleImageView;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.SelfPhotoEditActivity;
import com.jd.wxsq.jzdal.bean.CircleBundleArg;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.photopicker.utils.PhotoSelectorDomain;
import com.jd.wxsq.photopicker.utils.model.PhotoModel;

import java.util.ArrayList;

public class PhotoPreviewActivity extends JzBaseActivity {

    private ViewPager mViewPager;
    private PhotoPreviewAdapter mPhotoPreviewAdapter;
    /**
     * Selected photos in the order they were chosen; replaced by the intent or saved-state list,
     * and passed on under "photos" when leaving.
     */
    private ArrayList<PhotoModel> mSelectedList = new ArrayList<PhotoModel>();
    /**
     * Filled on the loading thread; its size is the pager's page count, and its checked flags
     * drive the checkbox.
     */
    private ArrayList<PhotoModel> mPhotoList = new ArrayList<PhotoModel>();
    /**
     * Index of the shown page; set by onPageSelected, saved on rotation, and used by the checkbox
     * listener to find its photo.
     */
    private int mPosition = 0;
    /**
     * Thumbnail strip whose parent is cast to HorizontalScrollView for scrolling; each child is
     * tagged with its photo's original path.
     */
    private LinearLayout mSelectedArea;
    private TextView mSelectedCount;
    private CheckBox mCheckBox;
    private CircleBundleArg circleBundleArg;
    private Handler mHandler;

    /**
     * One shared instance, so onPageSelected can detach it and reattach it around programmatic
     * checkbox updates.
     */
    private OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener();

    private class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PhotoModel pm = mPhotoList.get(mPosition);
            if (isChecked) {
                // When the selection is full, a toast is shown and the box is unchecked, which
                // re-enters this method through the else branch.
                if (mSelectedList.size() == PhotoPickerActivity.MAX_IMAGE) {
                    Toast.makeText(PhotoPreviewActivity.this, "最多只能选取6张照片", Toast.LENGTH_SHORT)
                            .show();
                    buttonView.setChecked(false);
                } else {
                    pm.setChecked(true);
                    // Passes a null button because the shared mCheckBox is updated separately by
                    // the delete listener.
                    addImageBottom(pm, null, mPosition);
                }
            } else {
                pm.setChecked(false);
                removeImageBottom(pm);
            }
        }

    }

    private class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mPosition = position;
            PhotoModel pm = mPhotoList.get(position);
            if (pm != null) {
                // Detaching first keeps the sync to the new page's state from adding or removing
                // thumbnails.
                mCheckBox.setOnCheckedChangeListener(null);
                mCheckBox.setChecked(pm.isChecked());
                mCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        View selectOk = findViewById(R.id.selected_ok);
        View goBack = findViewById(R.id.photo_preview_goback);
        mSelectedCount = (TextView) findViewById(R.id.selected_count);
        mSelectedArea = (LinearLayout) findViewById(R.id.image_container);
        mCheckBox = (CheckBox) findViewById(R.id.photo_preview_checkbox);
        Intent intent = getIntent();
        if (intent != null) {
            circleBundleArg = getIntent().getParcelableExtra("CircleBundleArg");
            mSelectedList = (ArrayList<PhotoModel>) intent
                    .getSerializableExtra("SelectedList");
            mPosition = intent.getIntExtra("Position", 0);
        }

        // Saved state is read after the intent, so after recreation its values override the
        // intent's.
        if (savedInstanceState != null) {
            circleBundleArg = savedInstanceState
                    .getParcelable("CircleBundleArg");
            mSelectedList = (ArrayList<PhotoModel>) savedInstanceState
                    .getSerializable("SelectedList");
            mPosition = savedInstanceState.getInt(
                    "Position", 0);
        }

        // Neither the intent nor the saved state may hold a list, so fall back to an empty one.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<PhotoModel>();
        }

        mHandler = new Handler(getMainLooper());

        showLoading();
        // Loading the photo list runs off the UI thread, and view changes are posted back to it.
        new Thread(new Runnable() {

            @Override
            public void run() {

                PhotoSelectorDomain psd = new PhotoSelectorDomain(
                        PhotoPreviewActivity.this);
                mPhotoList = psd.getCurrentImage();
                int pos = 0;
                for (final PhotoModel selected : mSelectedList) {
                    // pos counts the index in mPhotoList for each selected photo; the break stops
                    // at the first path match. For example, a selected path found third in the
                    // list gives position 2.
                    pos = 0;
                    for (PhotoModel pm : mPhotoList) {
                        if (pm.getOriginalPath().equals(
                                selected.getOriginalPath())) {
                            pm.setChecked(true);
                            // Final copy captured by the posted runnable, and later by the
                            // thumbnail's delete listener.
                            final int position = pos;
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mSelectedArea.addView(getChildByModel(
                                            selected, null, position));
                                    // Set on every match, so the last post leaves the full
                                    // selection size.
                                    mSelectedCount.setText(mSelectedList.size()
                                            + "/6");
                                }
                            });
                            break;
                        }
                        pos++;
                    }
                }

                // Posted after the thumbnail runnables from the same thread, so the UI thread runs
                // it after them.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mViewPager = (ViewPager) findViewById(R.id.photo_preview_viewpager);
                        mPhotoPreviewAdapter = new PhotoPreviewAdapter();
                        mViewPager.setAdapter(mPhotoPreviewAdapter);
                        mViewPager
                                .addOnPageChangeListener(new OnPageChangeListener());
                        mPhotoPreviewAdapter.notifyDataSetChanged();
                        // Opens on the page chosen by the caller or restored from saved state.
                        mViewPager.setCurrentItem(mPosition);
                        PhotoModel pm = mPhotoList.get(mPosition);
                        if (pm != null) {
                            // Checked before the listener is attached, so the initial state adds
                            // no thumbnail.
                            mCheckBox.setChecked(pm.isChecked());
                        }
                        mCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
                        dismissLoading();
                    }
                });

                // Waits 200 ms for the strip to lay out; smoothScrollTo clamps the large x to the
                // end, so the newest thumbnails are shown.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ((HorizontalScrollView) mSelectedArea.getParent())
                                .smoothScrollTo(
                                        10000, 0);
                    }
                }, 200);

            }
        }).start();

        goBack.setOnClickListener(new GoBackClickListener());

        selectOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ok();

            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read back in onCreate.
        outState.putSerializable("SelectedList", mSelectedList);
        outState.putInt("Position", mPosition);
        outState.putParcelable("CircleBundleArg", circleBundleArg);

    }

    private class GoBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(PhotoPreviewActivity.this,
                    PhotoPickerActivity.class);
            Bundle bundle = new Bundle();
            // "photos" is only put when something is selected.
            if (mSelectedList.size() > 0) {
                bundle.putSerializable("photos",
                        mSelectedList);
            }
            // REORDER_TO_FRONT brings an existing picker forward instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            bundle.putParcelable("CircleBundleArg", circleBundleArg);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();

        }
    }

    private void addImageBottom(final PhotoModel model,
            CompoundButton buttonView, final int position) {

        // Photos are matched by original path, so a photo already selected is not added twice.
        for (PhotoModel selected : mSelectedList) {
            if (selected.getOriginalPath().equals(model.getOriginalPath())) {
                return;
            }
        }
        mSelectedList.add(model);
        mSelectedArea.addView(getChildByModel(model, buttonView, position));
        mSelectedCount.setText(mSelectedList.size() + "/6");
        // Scrolls the strip to its end after the new thumbnail lays out.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((HorizontalScrollView) mSelectedArea.getParent())
                        .smoothScrollTo(10000, 0);
            }
        }, 200);

    }

    private void removeImageBottom(PhotoModel model) {
        // The index advances only when nothing was removed, so consecutive entries with the same
        // path are all dropped.
        for (int i = 0; i < mSelectedList.size();) {
            if (mSelectedList.get(i).getOriginalPath()
                    .equals(model.getOriginalPath())) {
                mSelectedList.remove(i);
            } else {
                i++;
            }
        }

        for (int i = 0; i < mSelectedArea.getChildCount(); i++) {
            // Tags are the original paths set by getChildByModel.
            if (mSelectedArea.getChildAt(i).getTag()
                    .equals(model.getOriginalPath())) {
                mSelectedArea.removeView(mSelectedArea.getChildAt(i));
            }
        }

        mSelectedCount.setText(mSelectedList.size() + "/6");

    }

    private View getChildByModel(final PhotoModel model,
            CompoundButton buttonView, final int position) {
        View child = LayoutInflater.from(this).inflate(
                R.layout.item_bottom_sure, null);
        child.setTag(model.getOriginalPath());
        CircleImageView imageView = (CircleImageView) child
                .findViewById(R.id.image);
        imageView.setImageType(1);
        imageView.setImageRoundRadius(3);
        ImageLoader.getInstance().displayImage("file://" + model.getOriginalPath(), imageView);

        ImageView itemImageDel = (ImageView) child
                .findViewById(R.id.item_image_del);
        OnImageDeleteListener deleteListener = new OnImageDeleteListener(
                model, buttonView, position);
        imageView.setOnClickListener(deleteListener);
        itemImageDel.setOnClickListener(deleteListener);

        // 设置宽70 高66
        AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(
                ConvertUtil.dip2px(this, 70), ConvertUtil.dip2px(this, 66));
        // 宽、高
        child.setLayoutParams(itemLayoutParams);
        return child;
    }

    /**
     * Removes one photo from the selection when its thumbnail is tapped; position is the photo's
     * index in mPhotoList, taken when the thumbnail was built.
     */
    private class OnImageDeleteListener implements View.OnClickListener {
        private PhotoModel model;
        private CompoundButton buttonView;
        private int position;

        public OnImageDeleteListener(final PhotoModel model,
                CompoundButton buttonView, final int position) {
            this.model = model;
            this.buttonView = buttonView;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clears the photo's flag and refreshes the pager before the strip and count are
            // updated.
            mPhotoList.get(position).setChecked(false);
            mPhotoPreviewAdapter.notifyDataSetChanged();
            removeImageBottom(model);
            if (buttonView != null) {
                buttonView.setChecked(false);
            }
            // Only the checkbox on the shown page reflects this photo; if it was checked, its
            // listener runs removeImageBottom again, which finds nothing left to remove.
            if (mViewPager.getCurrentItem() == position) {
                mCheckBox.setChecked(false);
            }

        }

    }

    /**
     * Serves pages straight from mPhotoList, creating an image view for each page as the pager
     * asks for it.
     */
    private class PhotoPreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPhotoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(PhotoPreviewActivity.this);
            PhotoModel pm = mPhotoList.get(position);
            ImageLoader.getInstance().displayImage(
                    pm.getOriginalPath(),
                    iv,
                    R.drawable.empty_photo,
                    R.drawable.empty_photo,
                    R.drawable.empty_photo);
            container.addView(iv);
            return iv;
        }
    }

    /**
     * 确认选择
     */
    private void ok() {
        // An empty selection only shows a toast; otherwise the selection and CircleBundleArg go to
        // the edit screen.
        if (mSelectedList.isEmpty()) {
            JzToast.makeText(this, "请先挑选图片！", JzToast.DELAY_1000).show();
        } else {
            Intent data = new Intent(this, SelfPhotoEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", mSelectedList);
            bundle.putParcelable("CircleBundleArg", circleBundleArg);
            data.putExtras(bundle);
            // Unlike going back, this activity is not finished, so it stays in the back stack.
            data.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(data);
            overridePendingTransition(R.anim.alpha_in_action, 0);
        }
    }

}
