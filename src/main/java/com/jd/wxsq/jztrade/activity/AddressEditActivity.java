/*
 * Lets the user add or edit a shipping address and returns the saved address to the caller. A
 * two-row RecyclerView holds the PopupAddressView editor in row 0 and a default-address toggle in
 * row 1. Creating the row-0 holder stores the editor in mAddressView, and the submit button, touch
 * handling, back handling and onSuccess all read that field. Submitting passes the default flag
 * and the ID-check flag to the editor, which reports back through onSuccess or onFailed. On
 * success the submitted address goes into the result intent and the activity finishes.
 */
package com.jd.wxsq.jztrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.bean.Address;
import com.jd.wxsq.jztrade.view.BtnWithLoading;
import com.jd.wxsq.jztrade.view.PopupAddressView;

public class AddressEditActivity extends JzBaseActivity implements PopupAddressView.OnCommitListener {

    private RecyclerView mRecyclerView;

    private Address mAddress;

    private PopupAddressView mAddressView; // 地址编辑视图，由列表第一项创建
    private View mRootParent;
    private BtnWithLoading mBtnWithLoading;

    private boolean mForceIdCheck; // 是否需要强制验证身份证号码
    private boolean mNeedIdCardNum; // 在本页面中不用处理，传递给地址编辑视图

    private boolean mSetDefault; // 是否设置成默认

    /**
     * mAddressView stays null until the adapter has created the first row, so a tap made earlier
     * only shows a toast.
     */
    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == mAddressView) {
                JzToast.makeText(AddressEditActivity.this, "页面还未就绪,请稍等", JzToast.DELAY_1000).show();
            } else {
                // 提交对应数据
                mAddressView.setUseAsDefault(mSetDefault);
                // Only a true return from commit starts the loading state, which onSuccess or
                // onFailed clears later.
                boolean submitted = mAddressView.commit(mForceIdCheck);
                if (submitted) {
                    mBtnWithLoading.setIsLoading(true);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);

        Intent intent = getIntent();
        try {
            // A failed unparcel is caught and leaves mAddress null, so the screen then behaves as
            // "add new address", with that title and no prefilled data.
            mAddress = intent.getParcelableExtra("address");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRootParent = findViewById(R.id.parent_root);
        TextView tv = (TextView) findViewById(R.id.header_title);
        tv.setText(null == mAddress ? "新增收货地址" : "编辑收货地址");
        View backBtn = findViewById(R.id.id_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The "global" extra becomes mNeedIdCardNum, which is passed to the editor when row 0 is
        // bound.
        mNeedIdCardNum = intent.getBooleanExtra("global", false);
        mForceIdCheck = intent.getBooleanExtra("forceIdCheck", false);

        mBtnWithLoading = (BtnWithLoading) findViewById(R.id.btn_edit_address);
        mBtnWithLoading.setOnClickListener(mBtnClickListener);

        mRecyclerView = (RecyclerView) findViewById(R.id.edit_address_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new EditAdapter());

    }

    @Override
    public void onSuccess() {
        if (null != mBtnWithLoading) {
            mBtnWithLoading.setIsLoading(false);
        }
        Intent intent = new Intent();
        intent.putExtra("address", mAddressView.getSubmitAddress());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFailed(String protocolStringMsg) {
        if (null != mBtnWithLoading) {
            mBtnWithLoading.setIsLoading(false);
        }
        // A null server message falls back to a generic failure text.
        JzToast.makeText(this, null == protocolStringMsg ? "地址设置失败,请稍候再试" : protocolStringMsg, JzToast.DELAY_1000).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (null != mAddressView) {
                mAddressView.clearAllBackground();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rs = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            rs = true;
        }

        return rs;
    }

    @Override
    public void onBackPressed() {
        if (mAddressView != null)
            mAddressView.dismiss();

        if (mAddressView != null && mAddressView.hasUncommitedContent()) {
            final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_YESNO);
            dialog.setMessage("", "未提交地址，确认退出吗？");
            dialog.setYesButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This calls super directly, because calling onBackPressed here would run this
                    // override again and reopen the prompt.
                    AddressEditActivity.super.onBackPressed();
                }
            });
            dialog.setNoButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The view type equals the position, so position 0 is always the address editor and position 1
     * is always the default toggle, out of exactly two rows.
     */
    private class EditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ADDRESS = 0;
        private static final int TYPE_DEFAULT = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only types 0 and 1 can occur, since getItemCount is 2 and the type equals the
            // position.
            RecyclerView.ViewHolder vh = null;

            switch (viewType) {
                case TYPE_ADDRESS:
                    View view = LayoutInflater.from(AddressEditActivity.this).inflate(R.layout.item_edit_address, parent, false);
                    vh = new AddressViewHolder(view);
                    break;

                case TYPE_DEFAULT:
                    view = LayoutInflater.from(AddressEditActivity.this).inflate(R.layout.item_set_default_address, parent, false);
                    vh = new DefaultViewHolder(view);
                    break;
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            int itemViewType = holder.getItemViewType();
            switch (itemViewType) {
                case TYPE_ADDRESS:
                    // Binding goes through mAddressView, set by the AddressViewHolder constructor,
                    // rather than through the holder; the address is filled in only when editing.
                    mAddressView.setNeedIdCardNum(mNeedIdCardNum);
                    if (mAddress != null) {
                        mAddressView.setAddress(mAddress);
                    }
                    break;
                case TYPE_DEFAULT:
                    DefaultViewHolder dvh = (DefaultViewHolder) holder;
                    View iconView = dvh.mIconView;

                    // 根据当前接口提供的信息设置默认
                    if (null != mAddress) {
                        // A stored default of 1 selects the toggle; each rebind resets mSetDefault
                        // to this stored value. For a new address, mSetDefault stays false until
                        // the user taps.
                        mSetDefault = mAddress.getDefault() == 1;
                        iconView.setSelected(mSetDefault);
                    }

                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return 2;
        }

    }

    /**
     * Constructing this holder stores the row view as the activity's editor, gives it the root
     * view, and registers the activity as its commit listener.
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder {

        public AddressViewHolder(View itemView) {
            super(itemView);

            mAddressView = (PopupAddressView) itemView;
            mAddressView.setRootParent(mRootParent);

            mAddressView.setOnCommitListener(AddressEditActivity.this);
        }
    }

    private class DefaultViewHolder extends RecyclerView.ViewHolder {

        private View mIconView;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            mIconView = itemView.findViewById(R.id.icon_switch);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click flips the icon's selection, and mSetDefault mirrors it so the
                    // submit listener sends the current choice.
                    mIconView.setSelected(mIconView.isSelected() ? false : true);
                    mSetDefault = mIconView.isSelected();
                }
            });
        }
    }

}
