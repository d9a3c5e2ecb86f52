/*
 * Shows the user's shipping addresses in a list loaded from a server, and lets the user pick, add,
 * edit or delete them. Every path works on the one mAddresses list that backs the adapter, and
 * each change is followed by an adapter notify call. The "from" extra sets the mode: without it,
 * rows are checkable and a tap returns the chosen id; with it, rows only open the editor or the
 * delete menu. Results go back to the caller by putting extras on the launching intent and calling
 * setResult.
 */
package com.jd.wxsq.jztrade.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.bean.Address;
import com.jd.wxsq.jztrade.http.DelRecvAddr4Jd;
import com.jd.wxsq.jztrade.http.GetRecvAddrListV3;

import java.util.ArrayList;
import java.util.LinkedList;

public class AddressManageActivity extends JzBaseActivity {
    /**
     * Request code for AddressEditActivity; onActivityResult only handles results that carry this
     * code.
     */
    private static final int REQ_CODE = 1;
    private AddressListAdapter mAddressAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Backing list for the adapter; a LinkedList so a newly created address can be put at the top
     * with addFirst.
     */
    private LinkedList<Address> mAddresses;
    /**
     * Id of the address the caller has selected, read from the "addressId" extra (0 when absent);
     * it sets the checked state and the ID-card error row.
     */
    private long mDefaultAddressId;
    /**
     * An empty or null value means the screen is in pick mode, which uses checkable rows and
     * returns a choice.
     */
    private String mFrom;
    private View mConfirmBtn;

    private boolean mForceIdCheck = false;
    /**
     * Error text shown under the selected address when forced ID checking is on; it is replaced by
     * the intent extra, which may be null.
     */
    private String mCitizenIdErrMsg = "";

    // 控制是否显示和需要身份证号
    private boolean mNeedIdCardNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        final TextView titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText("选择收货地址");
        View backBtn = findViewById(R.id.id_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        mFrom = intent.getStringExtra("from");
        // Any non-null "from" value changes the title from "choose address" to "manage addresses".
        if (mFrom != null) {
            titleView.setText("收货地址管理");
        }
        mDefaultAddressId = intent.getLongExtra("addressId", 0);
        mNeedIdCardNum = intent.getBooleanExtra("global", false);
        // 增加是否强制身份证校验的判断
        mForceIdCheck = intent.getBooleanExtra("forceIdCheck", false);
        mCitizenIdErrMsg = intent.getStringExtra("forceIdCheckErr");

        mAddresses = new LinkedList<Address>();
        mRecyclerView = (RecyclerView) findViewById(R.id.address_container);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAddressAdapter = new AddressListAdapter();
        mRecyclerView.setAdapter(mAddressAdapter);
        // The fetch starts after the adapter is attached, so the server response only has to add
        // items and notify.
        fetchAddressList();
        mConfirmBtn = findViewById(R.id.btn_add_address);
        // Built without a holder, so the button opens the editor with no address, meaning a new
        // one.
        mConfirmBtn.setOnClickListener(new EditAddressListener());
    }

    private class AddressListAdapter extends RecyclerView.Adapter<AddressViewHolder> {
        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AddressViewHolder holder = null;
            // The row type depends on mode: checkable rows with a tap-to-select listener in pick
            // mode, plain rows otherwise; bindAddress depends on this when it casts.
            if (TextUtils.isEmpty(mFrom)) {
                View view = View.inflate(AddressManageActivity.this, R.layout.item_address, null);
                holder = new CheckableViewHolder(view);
            } else {
                View view = View.inflate(AddressManageActivity.this, R.layout
                        .item_address_no_radiobutton, null);
                holder = new AddressViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            bindAddress(holder, position);
        }

        @Override
        public int getItemCount() {
            return mAddresses.size();
        }
    }

    private class AddressViewHolder extends RecyclerView.ViewHolder {
        protected TextView mNameView;
        protected TextView mMobileView;
        protected TextView mDetailView;
        protected TextView mIdCardView;
        protected TextView mIdCardErrView;
        protected View mEditView;
        protected View mDefaultView;
        protected View mDividerView;
        protected Address mAddress;

        public AddressViewHolder(View itemView) {
            super(itemView);
            mIdCardView = (TextView) itemView.findViewById(R.id.text_id_card);
            mIdCardErrView = (TextView) itemView.findViewById(R.id.text_id_card_err);
            mNameView = (TextView) itemView.findViewById(R.id.address_username);
            mMobileView = (TextView) itemView.findViewById(R.id.address_mobile);
            mDetailView = (TextView) itemView.findViewById(R.id.address_detail);
            mDividerView = itemView.findViewById(R.id.divider_address);
            mDefaultView = itemView.findViewById(R.id.label_default);
            mEditView = itemView.findViewById(R.id.icon_edit_address);
            // Every row gets a long-press delete menu and an edit icon, whichever mode it is in.
            itemView.setOnLongClickListener(new AddressLongListener(this));
            mEditView.setOnClickListener(new EditAddressListener(this));
        }

        /**
         * The holder keeps the bound Address so its listeners act on whatever address is bound
         * now, as rows are recycled.
         */
        public void setAddress(Address address) {
            mAddress = address;
        }
    }

    private class CheckableViewHolder extends AddressViewHolder {
        private View mCheckView;

        public CheckableViewHolder(View itemView) {
            super(itemView);
            mCheckView = itemView.findViewById(R.id.icon_switch);
            itemView.setOnClickListener(new AddressClickListener(this));
        }

    }

    private class AddressClickListener implements View.OnClickListener {
        private AddressViewHolder mHolder;

        public AddressClickListener(AddressViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            // Marks the tapped address as the only checked one, returns its id as "adid" with
            // RESULT_OK, and closes the screen.
            Address address = mHolder.mAddress;
            setCheckedByAddress(address);
            Intent intent = getIntent();
            intent.putExtra("adid", address.getId());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class EditAddressListener implements View.OnClickListener {
        private AddressViewHolder mHolder;

        public EditAddressListener() {
        }

        public EditAddressListener(AddressViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), AddressEditActivity.class);
            intent.putExtra("global", mNeedIdCardNum);
            // A null holder, from the add button, sends a null address so the editor creates a new
            // one; the ID-card flags are passed on as they are.
            intent.putExtra("address", mHolder == null ? null : mHolder.mAddress);
            intent.putExtra("forceIdCheck", mForceIdCheck);
            startActivityForResult(intent, REQ_CODE);
        }
    }

    private class AddressLongListener implements View.OnLongClickListener {
        private AddressViewHolder mHolder;

        public AddressLongListener(final AddressViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            // The dialog is shown before setContentView, so the custom layout is applied to a
            // dialog that already exists.
            final AlertDialog alertDialog = new AlertDialog.Builder(AddressManageActivity.this,
                    R.style.JzAlertDialogWhite).create();
            alertDialog.show();
            alertDialog.setContentView(R.layout.layout_address_menu);
            // The position is taken when the menu opens; the delete listener later removes the
            // address from the list by its id.
            final int position = mRecyclerView.getChildAdapterPosition(v);
            View delView = alertDialog.findViewById(R.id.del_address_btn);
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // The address is read from the holder when Delete is tapped, not when the menu
                    // opened.
                    Address address = mHolder.mAddress;
                    if (address != null) {
                        delAddressById(address.getId(), position);
                    }
                }
            });
            return true;
        }
    }

    /**
     * Fills one row from mAddresses at the given position; the default label shows only when
     * getDefault() equals 1.
     */
    private void bindAddress(AddressViewHolder holder, int position) {
        Address address = mAddresses.get(position);
        holder.setAddress(address);
        holder.mNameView.setText(address.getUsername());
        holder.mMobileView.setText(address.getMobile());
        holder.mDetailView.setText(address.getAddressFull());
        holder.mDefaultView.setVisibility(address.getDefault() == 1 ? View.VISIBLE : View.GONE);
        final TextView idCardView = holder.mIdCardView;
        // ID-card rows appear only in the "global" mode; a missing number is shown as a red
        // warning text instead of the number.
        if (mNeedIdCardNum) {
            idCardView.setVisibility(View.VISIBLE);
            String idCardNum = address.getIdCard();
            if (TextUtils.isEmpty(idCardNum)) {
                idCardView.setTextColor(getResources().getColor(R.color.redE11644));
                idCardView.setText(getString(R.string.waring_need_id_card_num));
            } else {
                idCardView.setTextColor(getResources().getColor(R.color.fontTitle333333));
                idCardView.setText("身份证号:" + idCardNum);
            }

            // 如果设置了强身校验，对于选中的地址，如果没有填写身份证号，赞不显示错误提示信息
            if (address.getId() == mDefaultAddressId &&
                    !TextUtils.isEmpty(idCardNum) &&
                    mForceIdCheck &&
                    !TextUtils.isEmpty(mCitizenIdErrMsg)) {
                holder.mIdCardErrView.setVisibility(View.VISIBLE);
                holder.mIdCardErrView.setText(mCitizenIdErrMsg);
            } else {
                holder.mIdCardErrView.setVisibility(View.GONE);
            }
        } else {
            idCardView.setVisibility(View.GONE);
        }
        // The cast holds because in pick mode onCreateViewHolder always creates
        // CheckableViewHolder rows.
        if (TextUtils.isEmpty(mFrom)) {
            ((CheckableViewHolder) holder).mCheckView.setSelected(address.isChecked());
        }
        // Hides the divider under the last row only; with 3 addresses, positions 0 and 1 show it
        // and position 2 does not.
        holder.mDividerView.setVisibility(position != mAddresses.size() - 1 ? View.VISIBLE : View
                .GONE);
    }

    /**
     * Compares by reference, so only the same object as target ends up checked and every other
     * entry is cleared.
     */
    private void setCheckedByAddress(Address target) {
        for (Address address : mAddresses) {
            address.setChecked(address == target);
        }
        // A full refresh is needed because both the old and the new checked rows change.
        mAddressAdapter.notifyDataSetChanged();
    }

    private class AddressListListener extends HttpListener<GetRecvAddrListV3.Req,
            GetRecvAddrListV3.Resp> {
        @Override
        public void onFailure(String url, GetRecvAddrListV3.Req req, Exception e) {
            // The loading indicator is dismissed on both success and failure.
            dismissLoading();
            showErrorMsg(null);
        }

        @Override
        public void onSuccess(String url, GetRecvAddrListV3.Req req, GetRecvAddrListV3.Resp resp) {
            dismissLoading();
            int resultCode = resp.errCode;
            if (resultCode == 0) {
                ArrayList<Address> addresses = resp.list;
                // Marks the caller's selected address as checked before the data reaches the list,
                // so pick mode shows the radio state at once.
                for (Address address : addresses) {
                    address.setChecked(address.getId() == mDefaultAddressId);
                }
                // Items are appended, not replaced, so this relies on the list being empty on the
                // single fetch from onCreate.
                mAddresses.addAll(addresses);
                mAddressAdapter.notifyDataSetChanged();
            } else {
                String msg = resp.errMsg;
                showErrorMsg(msg);
            }
        }
    }

    private void fetchAddressList() {
        showLoading();
        GetRecvAddrListV3.Req req = new GetRecvAddrListV3.Req();
        // Request timestamp in whole seconds; 12,345 ms divided by 1000 gives 12.
        req.t = System.currentTimeMillis() / 1000L;
        HttpJson.get(this, "https://deal.store.example/deal/recvaddr/getrecvaddrlistV3", req, "", new
                AddressListListener());
    }

    private void delAddressById(long id, int position) {
        DelRecvAddr4Jd.Req req = new DelRecvAddr4Jd.Req();
        req.adid = id;
        // The listener keeps both id and position; removal is later found again by id, since the
        // list may have changed while the request ran.
        HttpJson.get(this, "https://www.store.example/deal/recvaddr/delrecvaddr", req, "", new
                DelAddressListener(id, position));
    }

    private class DelAddressListener extends HttpListener<DelRecvAddr4Jd.Req, DelRecvAddr4Jd
            .Resp> {
        private long mId;
        private int mPosition;

        public DelAddressListener(long id, int position) {
            mId = id;
            mPosition = position;
        }

        @Override
        public void onFailure(String url, DelRecvAddr4Jd.Req req, Exception e) {
            showErrorMsg(null);
        }

        @Override
        public void onSuccess(String url, DelRecvAddr4Jd.Req req, DelRecvAddr4Jd.Resp resp) {
            int resultCode = resp.errCode;
            if (resultCode == 0) {
                // Finds the deleted address by id in the current list; if it is already gone,
                // index stays -1 and nothing is removed or notified.
                int index = -1;
                for (int i = 0; i < mAddresses.size(); i++) {
                    if (mAddresses.get(i).getId() == mId) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    mAddresses.remove(index);
                    // notifyItemRemoved refreshes only the removed row, so the rows around it keep
                    // their old divider state until they are bound again.
                    mAddressAdapter.notifyItemRemoved(index);
                }
                // If the deleted address was the caller's selection, "adid" 0 is returned with
                // RESULT_OK so the caller can drop its selection.
                if (mId == mDefaultAddressId) {
                    Intent intent = getIntent();
                    intent.putExtra("adid", 0);
                    setResult(RESULT_OK, intent);
                }
            } else {
                String msg = resp.errMsg;
                showErrorMsg(msg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the editor with RESULT_OK are handled, and an address that comes back
        // null is ignored.
        if (resultCode == RESULT_OK && requestCode == REQ_CODE) {
            Address newAddress = data.getParcelableExtra("address");
            if (newAddress != null) {
                // A checked address that comes back from the editor becomes the returned
                // selection, as its id under "adid".
                if (newAddress.isChecked()) {
                    Intent intent = getIntent();
                    intent.putExtra("adid", newAddress.getId());
                    setResult(RESULT_OK, intent);
                }
                // A new default clears the default flag on every cached address. The result is
                // then set to RESULT_CANCELED with "checkedAddressIsDefault", and this replaces
                // the RESULT_OK set just above while the "adid" extra stays on the intent.
                if (newAddress.getDefault() == 1) {
                    for (Address address : mAddresses) {
                        address.setDefault(0);
                    }
                    Intent intent = getIntent();
                    intent.putExtra("checkedAddressIsDefault", newAddress.isChecked());
                    setResult(RESULT_CANCELED, intent);
                } else if (newAddress.isChecked()) {
                    Intent intent = getIntent();
                    intent.putExtra("checkedAddressIsDefault", false);
                    setResult(RESULT_CANCELED, intent);
                }
                // Matching uses Address equality. A match is replaced where it sits, and an
                // address not yet in the list is put at the top.
                if (mAddresses.contains(newAddress)) {
                    int index = mAddresses.indexOf(newAddress);
                    mAddresses.set(index, newAddress);
                } else {
                    mAddresses.addFirst(newAddress);
                }
                // A full refresh covers both the replaced or added item and any default labels
                // cleared above.
                mAddressAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the server's message for errors it reports, and null for network failures, which gives
     * the fallback text.
     */
    private void showErrorMsg(String msg) {
        // A null message falls back to a generic "server busy" text.
        JzToast.makeText(this, msg == null ? "服务器繁忙,请稍候再试" : msg, JzToast.DELAY_1000).show();
    }
}
