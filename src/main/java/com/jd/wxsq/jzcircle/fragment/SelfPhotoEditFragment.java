/*
 * Edits one photo of a self-photo post. It loads the original image sized to the surface view and
 * adds a hidden plus-dot over it. It then replays a saved series of labels and decorations one
 * step at a time through a Handler. Taps on the photo or a label open the add-label menu, and
 * label and goods-pool events arrive over EventBus only while this page is visible. When the page
 * is hidden or the activity asks for a save, it writes the composed bitmap, the converted labels
 * and a clone of the surface state back into the PhotoModel and the activity's shared bitmap map,
 * so the next instance can restore them. initView must run before initData, which uses the surface
 * view it finds.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.event.CloseDecorationEvent;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.AddLabelBottomPopupMenu;
import com.jd.wxsq.jzcircle.activity.SelfPhotoEditActivity;
import com.jd.wxsq.jzcircle.bean.BeanUtil;
import com.jd.wxsq.jzcircle.bean.DecorationSurfaceImage;
import com.jd.wxsq.jzcircle.bean.DotSurfaceImage;
import com.jd.wxsq.jzcircle.bean.ISurfaceCloneInfo;
import com.jd.wxsq.jzcircle.bean.ISurfaceImage;
import com.jd.wxsq.jzcircle.bean.LabelSurfaceImage;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoInfo;
import com.jd.wxsq.jzcircle.bean.SelfPhotoSurfaceImage;
import com.jd.wxsq.jzcircle.model.ReleaseDetailContent;
import com.jd.wxsq.jzcircle.model.SurfaceImageFactory;
import com.jd.wxsq.jzcircle.model.SurfaceImageManager;
import com.jd.wxsq.jzcircle.view.SelfPhotoSurfaceView;
import com.jd.wxsq.jzdal.bean.GoodsMatchImageBean;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.ImageSize;
import com.jd.wxsq.photopicker.utils.model.PhotoModel;

import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Desc: 晒照片编辑fragment
 */
public class SelfPhotoEditFragment extends JzBaseFragment implements SurfaceImageManager.ImageClickedListener,
        SelfPhotoEditActivity.OnSaveSelfPhotoListener {
    /**
     * Message codes for the Handler: RESTORE_DATA starts a restore once the base photo is on the
     * surface, and RESTORE_START replays the next queued item.
     */
    private static final int RESTORE_DATA = 0;
    private static final int RESTORE_START = 1;
    private SelfPhotoSurfaceView mSelfPhotoSurfaceView;
    private SurfaceImageFactory mSurfaceImageFactory;
    private SurfaceImageManager mSurfaceImageManager;
    /**
     * Working copy of the saved series; its head is removed after each replay step, and an empty
     * list ends the restore.
     */
    private LinkedList<ISurfaceCloneInfo> mSeriesLinkList;


    private PhotoModel mPhotoModel;
    /**
     * Mirrors the last user-visible hint and decides whether the loading indicator is shown when a
     * restore begins.
     */
    private boolean isVisible;

    /**
     * The PhotoModel travels in the arguments under "photo", so initData can read it back after
     * the fragment is recreated.
     */
    public static SelfPhotoEditFragment getInstance(PhotoModel photoModel) {
        SelfPhotoEditFragment instance = new SelfPhotoEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("photo", photoModel);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SelfPhotoEditActivity) mActivityContext).setOnSaveSelfPhotoListener(this);
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            mPhotoModel = (PhotoModel) args.getSerializable("photo");
        }
        mSurfaceImageManager = new SurfaceImageManager();
        mSurfaceImageManager.setImageClickedListener(this);
        mSurfaceImageFactory = new SurfaceImageFactory();

        mSelfPhotoSurfaceView.setSurfaceImageManager(mSurfaceImageManager);

        // Waits for the first pre-draw, when the view has been laid out, so getWidth and getHeight
        // give real sizes for decoding and placing the photo.
        mSelfPhotoSurfaceView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on its first call so the photo loads only once. Returning false below
                // skips drawing that one frame.
                mSelfPhotoSurfaceView.getViewTreeObserver().removeOnPreDrawListener(this);

                ImageLoader.getInstance().loadImage(mActivityContext, mPhotoModel.getOriginalPath(),
                        new ImageSize(mSelfPhotoSurfaceView.getWidth(), mSelfPhotoSurfaceView.getHeight()),
                        R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo,
                        new ImageLoader.LoadImageListener() {
                            @Override
                            public void onLoadingComplete(Bitmap loadedImage) {
                                // The photo image is added first and sized to the view. The dot
                                // comes after it, and the restore is triggered only when the
                                // bitmap has arrived, so restored items land on an existing photo.
                                SelfPhotoSurfaceImage selfPhotoSurfaceImage = mSurfaceImageFactory.createSurfaceImage(SelfPhotoSurfaceImage.class);
                                selfPhotoSurfaceImage.setBitmap(loadedImage);
                                selfPhotoSurfaceImage.setImageUrl(mPhotoModel.getOriginalPath());
                                mSurfaceImageManager.addSurfaceImage(selfPhotoSurfaceImage,
                                        mSelfPhotoSurfaceView.getWidth(), mSelfPhotoSurfaceView.getHeight());
                                //添加加号点
                                DotSurfaceImage dotSurfaceImage = SurfaceImageFactory.createDotSurfaceImage(DotSurfaceImage.class, mActivityContext);
                                dotSurfaceImage.setVisibility(DotSurfaceImage.DotState.Invisible);
                                mSurfaceImageManager.addSurfaceImage(dotSurfaceImage);
                                mHandler.sendEmptyMessage(RESTORE_DATA);
                            }
                        });
                return false;
            }
        });
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESTORE_DATA:
                    // Without saved info nothing is restored and the loading indicator is never
                    // shown.
                    SelfPhotoInfo selfPhotoInfo = mPhotoModel.getSelfPhotoInfo();
                    if (selfPhotoInfo != null) {
                        if(isVisible) {
                            mActivityContext.showLoading();
                        }
                        // The saved list is cloned so that consuming it with removeFirst leaves
                        // the PhotoModel's copy intact.
                        mSeriesLinkList = BeanUtil.cloneTo(selfPhotoInfo.getSeriesLinkList());
                        restoreStart();
                    }
                    break;

                case RESTORE_START:
                    // An empty queue means every item has been replayed, so the loading indicator
                    // shown above is dismissed.
                    if(mSeriesLinkList.size() == 0) {
                        mActivityContext.dismissLoading();
                        return;
                    }
                    // Each branch breaks, so one message handles one item. A SelfPhoto entry only
                    // advances, because the photo is already drawn. A label is rebuilt at once,
                    // and a decoration advances only when its image has loaded. For example,
                    // [SelfPhoto, Label, Decoration] takes four RESTORE_START messages, the last
                    // finding the list empty.
                    for (ISurfaceCloneInfo cloneInfo : mSeriesLinkList) {
                        if(cloneInfo instanceof SelfPhotoInfo.SelfPhoto) {
                            restoreStart();
                            break;
                        } else if(cloneInfo instanceof SelfPhotoInfo.LabelInfo) {
                            restoreLabel((SelfPhotoInfo.LabelInfo)cloneInfo);
                            break;
                        } else if(cloneInfo instanceof SelfPhotoInfo.DecorationPhoto) {
                            restoreDecoration((SelfPhotoInfo.DecorationPhoto)cloneInfo);
                            break;
                        }
                    }

                    // The head is dropped here, before the Handler processes the message queued by
                    // the branch above, so the next step sees the following item.
                    mSeriesLinkList.removeFirst();
                    break;
            }
        }
    };

    private void restoreStart() {
        // While the fragment is not attached, the step is retried every 300 ms until it is.
        if(isAdded()) {
            mHandler.sendEmptyMessage(RESTORE_START);
        } else {
            mHandler.sendEmptyMessageDelayed(RESTORE_START, 300);
        }
    }

    private void restoreLabel(SelfPhotoInfo.LabelInfo labelInfo) {
        LabelSurfaceImage labelSurfaceImage = SurfaceImageFactory.createLabelSurfaceImage(LabelSurfaceImage.class, mActivityContext);
        labelSurfaceImage.setLabelData(labelInfo.label);
        // The restored label is marked fixed before it is added, and onRestore is applied after it
        // joins the manager, using the saved LabelInfo.
        labelSurfaceImage.setFixFlag();
        mSurfaceImageManager.addSurfaceImage(labelSurfaceImage);
        labelSurfaceImage.onRestore(labelInfo);
        restoreStart();
    }

    private void restoreDecoration(final SelfPhotoInfo.DecorationPhoto decorationPhoto) {
        // Decorations are decoded at a 100dp square. The restore chain pauses until
        // onLoadingComplete calls restoreStart.
        ImageLoader.getInstance().loadImage(mActivityContext, decorationPhoto.imageUrl,
                new ImageSize(ConvertUtil.dip2px(mActivityContext, 100), ConvertUtil.dip2px(mActivityContext, 100)),
                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo,
                new ImageLoader.LoadImageListener() {
                    @Override
                    public void onLoadingComplete(Bitmap loadedImage) {
                        DecorationSurfaceImage decorationSurfaceImage = mSurfaceImageFactory.createSurfaceImage(DecorationSurfaceImage.class);
                        decorationSurfaceImage.setBitmap(loadedImage);
                        decorationSurfaceImage.setImageUrl(decorationPhoto.imageUrl);
                        // Each decoration gets the delete icon bitmap, decoded anew for every
                        // image.
                        Bitmap deleteBmp = BitmapFactory.decodeResource(mActivityContext.getResources(), R.drawable.item_upload_img_del);
                        decorationSurfaceImage.setDeleteDotBitmap(deleteBmp);
                        mSurfaceImageManager.addSurfaceImage(decorationSurfaceImage);
                        decorationSurfaceImage.onRestore(decorationPhoto);
                        restoreStart();
                    }
                });
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_self_photo_edit, null);
        mSelfPhotoSurfaceView = (SelfPhotoSurfaceView) rootView.findViewById(R.id.photo_surface_view);
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the visible page subscribes, so label and goods events reach one fragment. The
        // isRegistered checks avoid EventBus's error on double registration.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        } else {
            isVisible = false;
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
            // Leaving the page saves its edits. saveNewBitmap checks for a null manager because
            // the hint can arrive before initData.
            saveNewBitmap();
        }
    }

    void saveNewBitmap() {
        if (mSurfaceImageManager != null) {
            Bitmap newBitmap = mSurfaceImageManager.saveSelfPhotoBitmap();
            if (newBitmap != null) {
                // The composed bitmap is stored in the activity's static map under the original
                // path, and the model takes its size.
                SelfPhotoEditActivity.mNewBitmapMap.put(mPhotoModel.getOriginalPath(), newBitmap);
                mPhotoModel.setmWidth(newBitmap.getWidth());
                mPhotoModel.setmHeight(newBitmap.getHeight());
            }

            //save label
            ArrayList<SelfPhotoFeed.Label> labels = mSurfaceImageManager.saveSelfPhotoLabel();
            ArrayList<ReleaseDetailContent.Label> labelArrayList = new ArrayList<ReleaseDetailContent.Label>();
            for(SelfPhotoFeed.Label label : labels) {
                ReleaseDetailContent.Label releaseLabel = new ReleaseDetailContent.Label();
                releaseLabel.name = label.brand;
                releaseLabel.desc = label.describe;
                releaseLabel.price = label.price;
                // Strips the currency suffix from a price, for example "199人民币" becomes "199". It
                // cuts at the first occurrence.
                if(!TextUtils.isEmpty(releaseLabel.price) && releaseLabel.price.endsWith("人民币")) {
                    releaseLabel.price = releaseLabel.price.substring(0, releaseLabel.price.indexOf("人民币"));
                }
                // Position is sent as three strings: x, y and then the label direction.
                releaseLabel.position[0] = ConvertUtil.toString(label.getPosition()[0]);
                releaseLabel.position[1] = ConvertUtil.toString(label.getPosition()[1]);
                releaseLabel.position[2] = ConvertUtil.toString(label.getDirection());
                labelArrayList.add(releaseLabel);
            }
            mPhotoModel.setLabelList(labelArrayList);

            // The cloned surface state is what RESTORE_DATA replays when this photo is opened
            // again.
            mPhotoModel.setSelfPhotoInfo(mSurfaceImageManager.cloneData());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment unregisters here too, because it may be destroyed while still visible.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        ((SelfPhotoEditActivity) mActivityContext).cancelOnSaveSelfPhotoListener(this);
    }


    @Subscribe
    public void handleLabelEvent(final AddLabelBottomPopupMenu.AddLabelEvent addLabelEvent) {
        // A photo holds at most six labels. A seventh, or a label duplicating an existing one, is
        // refused and the reason is posted back to the menu.
        if (mSurfaceImageManager.getLabelSurfaceImageCounts() >= 6) {
            EventBus.getDefault().post(new AddLabelBottomPopupMenu.AddLabelFeedBack(false, "无法添加更多标签了！"));
        } else if (mSurfaceImageManager.isLabelSurfaceImageExist(addLabelEvent.newImage, addLabelEvent.oldImage)) {
            EventBus.getDefault().post(new AddLabelBottomPopupMenu.AddLabelFeedBack(false, "已存在相同标签！"));
        } else {
            // A non-null oldImage means an edit. The old label is removed and the replacement is
            // marked fixed, as restored labels are.
            if (addLabelEvent.oldImage != null) {
                mSurfaceImageManager.deleteSurfaceImage(addLabelEvent.oldImage);
                addLabelEvent.newImage.setFixFlag();
            }
            mSurfaceImageManager.addSurfaceImage(addLabelEvent.newImage);
            EventBus.getDefault().post(new AddLabelBottomPopupMenu.AddLabelFeedBack(true, ""));
        }
    }

    /**
     * Sticky delivery means a goods item posted before this page registered is still received once
     * registration happens in setUserVisibleHint.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGoodsPoolItemEvent(final GoodsMatchImageBean goodsMatchImageBean) {
        ImageLoader.getInstance().loadImage(mActivityContext, goodsMatchImageBean.getImagePath(),
                new ImageSize(ConvertUtil.dip2px(mActivityContext, 100), ConvertUtil.dip2px(mActivityContext, 100)),
                R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo,
                new ImageLoader.LoadImageListener() {
                    @Override
                    public void onLoadingComplete(Bitmap loadedImage) {
                        DecorationSurfaceImage decorationSurfaceImage = mSurfaceImageFactory.createSurfaceImage(DecorationSurfaceImage.class);
                        decorationSurfaceImage.setBitmap(loadedImage);
                        decorationSurfaceImage.setImageUrl(goodsMatchImageBean.getImagePath());
                        Bitmap deleteBmp = BitmapFactory.decodeResource(mActivityContext.getResources(), R.drawable.item_upload_img_del);
                        decorationSurfaceImage.setDeleteDotBitmap(deleteBmp);
                        mSurfaceImageManager.addSurfaceImage(decorationSurfaceImage);
                    }
                });
        // The sticky event is removed so another registration does not add the same decoration
        // again. The close event is posted at once, without waiting for the image load.
        EventBus.getDefault().removeStickyEvent(goodsMatchImageBean);
        EventBus.getDefault().post(new CloseDecorationEvent());
    }


    /**
     * After the menu adds a label, the plus-dot marking the tap point is hidden again.
     */
    AddLabelBottomPopupMenu.OnAddLabelListener listener = new AddLabelBottomPopupMenu.OnAddLabelListener() {
        @Override
        public void addLabelCallBack(LabelSurfaceImage newImage) {
            mSurfaceImageManager.getDotSurfaceImage().setVisibility(DotSurfaceImage.DotState.Invisible);
        }
    };

    @Override
    public void onSelfPhotoClicked(ISurfaceImage sender, float[] position) {
        // The hidden dot is moved to the tapped point and shown, and the menu opens at the same
        // position so a new label is placed there.
        mSurfaceImageManager.getDotSurfaceImage().setDisplayPosition(position);
        mSurfaceImageManager.getDotSurfaceImage().setVisibility(DotSurfaceImage.DotState.Visible);
        AddLabelBottomPopupMenu.show(mActivityContext, position, listener);
        PtagUtils.addPtag("7384.2.7");
    }

    @Override
    public void onLabelClicked(LabelSurfaceImage senderImage) {
        // Passes the tapped label so the menu can work on that existing label.
        AddLabelBottomPopupMenu.show(mActivityContext, senderImage, listener);
    }

    @Override
    public void onSaveSelfPhoto() {
        // A save requested by the activity writes the same state as hiding the page does.
        saveNewBitmap();
    }
}
