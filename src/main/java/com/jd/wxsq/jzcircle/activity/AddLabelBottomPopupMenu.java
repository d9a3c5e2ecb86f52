/*
 * A popup activity for adding or editing a label on a self-photo: the label's brand, description
 * and price are each picked in SearchBrandActivity and collected into a SelfPhotoFeed.Label.
 * Static fields carry the tap position or the label being edited, plus a callback, from the static
 * show methods into the new activity instance, and onDestroy clears them. Pressing finish builds a
 * new LabelSurfaceImage and posts an AddLabelEvent on the default EventBus; an AddLabelFeedBack
 * posted back on the bus either closes the popup or shows its message. finish then hands the built
 * image, or null, to the registered listener.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.PictureBottomPopupMenu;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.LabelSurfaceImage;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.model.SurfaceImageFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddLabelBottomPopupMenu extends PictureBottomPopupMenu implements View.OnClickListener {

    /**
     * Static so show() can hand data over before the activity exists; only one request is held at
     * a time, and a second show() overwrites whatever the first stored.
     */
    private static float[] sLabelPosition;
    private static LabelSurfaceImage sLabelSurfaceImage;
    private static OnAddLabelListener sOnAddLabelListener;

    /**
     * Stays null until finish is pressed with a label present, so the listener receives null when
     * the popup is closed any other way.
     */
    LabelSurfaceImage mImage=null;

    TextView mEditBrand;
    TextView mEditDescribe;
    TextView mEditPrice;
    /**
     * Created lazily, either from the edited label in initView or on the first search result; if
     * neither happens, pressing finish posts nothing.
     */
    private SelfPhotoFeed.Label mLabel;

    public static void show(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AddLabelBottomPopupMenu.class);
            // With SINGLE_TOP, if this popup is already at the top of the task, Android reuses it
            // instead of starting a second copy; a null context does nothing.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * position must hold at least two values, x then y, which are read only when a new label is
     * finished; the array is kept by reference.
     */
    public static void show(Context context, float[] position, OnAddLabelListener listener) {
        if (context != null) {
            sLabelPosition = position;
            sOnAddLabelListener = listener;
            show(context);
        }
    }

    public static void show(Context context, LabelSurfaceImage labelSurfaceImage, OnAddLabelListener listener) {
        if (context != null) {
            sLabelSurfaceImage = labelSurfaceImage;
            sOnAddLabelListener = listener;
            show(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.layout_self_photo_add_label);
        findViewById(R.id.root_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.finish).setOnClickListener(this);
        mEditBrand = (TextView) findViewById(R.id.edit_brand);
        mEditDescribe = (TextView) findViewById(R.id.edit_describe);
        mEditPrice = (TextView) findViewById(R.id.edit_price);
        findViewById(R.id.del_brand).setOnClickListener(this);
        findViewById(R.id.del_describe).setOnClickListener(this);
        findViewById(R.id.del_price).setOnClickListener(this);

        mEditPrice.setOnClickListener(this);
        mEditDescribe.setOnClickListener(this);
        mEditBrand.setOnClickListener(this);

        // Copying position and direction into mLabel here is what lets an edited label keep its
        // place, since the finish step sets a position only for new labels.
        if (sLabelSurfaceImage != null){
            mEditBrand.setText(sLabelSurfaceImage.getLabelData().brand);
            mEditDescribe.setText(sLabelSurfaceImage.getLabelData().describe);
            mEditPrice.setText(sLabelSurfaceImage.getLabelData().price);
            if (mLabel == null) {
                mLabel = new SelfPhotoFeed.Label();
            }
            mLabel.brand = sLabelSurfaceImage.getLabelData().brand;
            mLabel.describe = sLabelSurfaceImage.getLabelData().describe;
            mLabel.price = sLabelSurfaceImage.getLabelData().price;
            mLabel.setPosition(sLabelSurfaceImage.getLabelData().getPosition()[0],sLabelSurfaceImage.getLabelData().getPosition()[1]);
            mLabel.setDirection(sLabelSurfaceImage.getLabelData().getDirection());
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.edit_brand) {
            SearchBrandActivity.invoteActivity(AddLabelBottomPopupMenu.this, SearchBrandActivity.GET_BRAND, mEditBrand.getText().toString());
        } else if (id == R.id.edit_describe) {
            SearchBrandActivity.invoteActivity(AddLabelBottomPopupMenu.this, SearchBrandActivity.GET_DESCRIBE, mEditDescribe.getText().toString());
        } else if (id == R.id.edit_price) {
            String price = mEditPrice.getText().toString();
            // The stored price carries a leading ￥, but the search screen gets the bare number;
            // onActivityResult adds the symbol back, e.g. "￥99" goes out as "99" and a returned
            // "99" becomes "￥99".
            if (price.startsWith("￥")) {
                price = price.substring(1, price.length());
            }
            SearchBrandActivity.invoteActivity(AddLabelBottomPopupMenu.this, SearchBrandActivity.GET_PRICE, price);
        } else if (id == R.id.del_brand) {
            mEditBrand.setText("");
            if (mLabel != null) {
                mLabel.brand = "";
            }
        } else if (id == R.id.del_describe) {
            mEditDescribe.setText("");
            if (mLabel != null) {
                mLabel.describe = "";
            }
        } else if (id == R.id.del_price) {
            mEditPrice.setText("");
            if (mLabel != null) {
                mLabel.price = "";
            }
        } else if (id == R.id.finish) {
            // Without mLabel nothing is posted and mImage stays null, but the ptag below is still
            // recorded.
            if (mLabel!=null){

                mImage = SurfaceImageFactory.createLabelSurfaceImage(LabelSurfaceImage.class,this);
                //判断是修改标签还是新增标签，修改标签不需要修改原标签的位置。
                if (sLabelSurfaceImage == null && sLabelPosition != null) {
                    mLabel.setPosition(sLabelPosition[0], sLabelPosition[1]);
                }
                mImage.setLabelData(mLabel);
                // oldImage is null when adding, which is how a subscriber can tell a new label
                // from a replacement of sLabelSurfaceImage.
                EventBus.getDefault().post(new AddLabelEvent(mImage,sLabelSurfaceImage));
            }
            PtagUtils.addPtag("7384.2.6");
        }

    }

    @Override
    public void finish() {
        // super.finish() runs first, then the listener gets mImage; this happens on every close
        // path, including a tap outside the panel or on cancel.
        super.finish();
        if (sOnAddLabelListener != null){
            sOnAddLabelListener.addLabelCallBack(mImage);
        }
    }

    /**
     * Runs on the main thread so it can finish or show a Toast; on failure the popup stays open
     * with the user's input intact.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerLabelEvent(AddLabelFeedBack addLabelFeedBack){
        if (addLabelFeedBack.isSuccess){
            finish();
        }else {
            Toast.makeText(this, addLabelFeedBack.msg, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            if (mLabel == null) {
                mLabel = new SelfPhotoFeed.Label();
            }
            // Request codes match the ones onClick passes to SearchBrandActivity.
            if (requestCode == SearchBrandActivity.GET_BRAND) {
                mLabel.brand = data.getStringExtra("content");
                mEditBrand.setText(mLabel.brand);
            } else if (requestCode == SearchBrandActivity.GET_DESCRIBE) {
                mLabel.describe = data.getStringExtra("content");
                mEditDescribe.setText(mLabel.describe);
            } else if (requestCode == SearchBrandActivity.GET_PRICE) {
                String price = data.getStringExtra("content").trim();
                // An empty result is stored as an empty string without the ￥, so a cleared price
                // field stays empty.
                if (!TextUtils.isEmpty(price)) {
                    price = "￥" + price;
                }
                mLabel.price = price;
                mEditPrice.setText(mLabel.price);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the statics keeps a later show() from reusing stale data or calling an old
        // listener; unregistering pairs with the register call in onCreate.
        sLabelSurfaceImage = null;
        sLabelPosition= null;
        sOnAddLabelListener= null;
        EventBus.getDefault().unregister(this);
    }

    public interface OnAddLabelListener {
        //编辑标签之后的一些回调
        void addLabelCallBack(LabelSurfaceImage labelSurfaceImage);
    }

    /**
     * newImage is the freshly built label; oldImage is the label being edited, or null for a new
     * one.
     */
    public static class AddLabelEvent{
        public AddLabelEvent(LabelSurfaceImage newImage,LabelSurfaceImage oldImage){
            this.oldImage = oldImage;
            this.newImage = newImage;
        }
        public LabelSurfaceImage newImage;
        public LabelSurfaceImage oldImage;
    }
    public static class AddLabelFeedBack {
        boolean isSuccess;
        String msg;

        public AddLabelFeedBack(boolean isSuccess, String msg) {
            this.isSuccess = isSuccess;
            this.msg = msg;
        }
    }
}
