/*
 * Runs an Android screen where the user picks an invoice type (normal or VAT), a title and a
 * content, then saves the choice with an HTTP request. onCreate wires the views, init reads the
 * previous selection from the intent, and fetchInvoiceOptions asks the server for the options;
 * GetInvoiceListListener fills the InvoiceType, NormalInvoice and VatInvoice models and picks one
 * of two RecyclerView adapters. View holders build radio buttons whose listeners write the chosen
 * Option back into those models and refresh the adapter. The bottom button sends the choice to
 * saveNormalInvoice or saveVatInvoice, which finish without a request when nothing changed, and
 * finish decides whether to report RESULT_OK.
 */
package com.jd.wxsq.jztrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.TradeConstants;
import com.jd.wxsq.jztrade.bean.Address;
import com.jd.wxsq.jztrade.bean.Consignee;
import com.jd.wxsq.jztrade.bean.Option;
import com.jd.wxsq.jztrade.bean.Vat;
import com.jd.wxsq.jztrade.http.GetInvoiceList;
import com.jd.wxsq.jztrade.http.Invoice;
import com.jd.wxsq.jztrade.http.NormalInvoiceContentVo;
import com.jd.wxsq.jztrade.http.NormalInvoiceVo;
import com.jd.wxsq.jztrade.http.SaveInvoice;
import com.jd.wxsq.jztrade.view.BtnWithLoading;
import com.jd.wxsq.jztrade.view.NormalRadioButton;
import com.jd.wxsq.jztrade.view.PopupAddressView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;

public class InvoiceActivity extends JzBaseActivity {

    /**
     * Root view of the layout, handed to the address popup through setRootParent when the VAT
     * address row is built.
     */
    private View mRootParent;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until a VatViewHolder for the address row is created; saveVatInvoice and
     * hasVatInvoiceChange use null to tell that the address row was never shown.
     */
    private PopupAddressView mPopupAddressView;
    private BtnWithLoading mBtnWithLoading;
    /**
     * The intent's "mode" extra (0 when absent), sent as the action field of both the list request
     * and every save request.
     */
    private int mActionMode;
    /**
     * Maps type and title ids to display labels; filled before the list request is sent so the
     * response handler and initNormal can label options. An id missing from the map gives an
     * option with null text.
     */
    private HashMap<Integer, String> mInvoiceMap;
    /**
     * Usual invoices from the last list response; stays null when the response carried none, and
     * saveNormalInvoice then sends an empty id.
     */
    private ArrayList<UsualInvoice> mUsualInvoices;
    /**
     * Set to true just before a save request is sent, so that finish reports RESULT_OK whether or
     * not the save succeeded.
     */
    private boolean mShouldRefresh;
    /**
     * The type the server reported as selected (or the fallback normal type), never changed by
     * user clicks; comparing it with mInvoiceType.mSelectedOption shows whether the user switched
     * type.
     */
    private Option mSelectedInvoiceType;
    /**
     * Title id from the intent as text; when set, it overrides the server's selected title in
     * initNormal and is the baseline for hasNormalInvoiceChange.
     */
    private String mSelectedTitle;
    private String mSelectedContent;
    /**
     * Company name from the intent, or from the selected usual invoice; used to prefill the
     * company field and to detect a changed name.
     */
    private String mCompany;
    /**
     * The company name field inside the company title option, captured by initOptions; stays null
     * when no company title option was inflated, and saveNormalInvoice then sends an empty name.
     */
    private EditText mCompanyView;

    private NormalInvoice mNormalInvoice;
    private NormalInvoiceAdapter mNormalInvoiceAdapter;
    private VatInvoiceAdapter mVatInvoiceAdapter;
    private VatInvoice mVatInvoice;
    private InvoiceType mInvoiceType;


    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A size of 0 means no invoice types have arrived yet, because the list request is
            // still running or failed.
            if (mInvoiceType.size() == 0) {
                showErrorMsg("页面加载中,请稍候");
            } else if (mInvoiceType.mSelectedOption == null) {
                showErrorMsg("请选择发票类型");
            } else {
                int optionId = mInvoiceType.mSelectedOption.getId();
                if (optionId == TradeConstants.INVOICE_TYPE_NORMAL) {
                    // Any exception from the normal save path, not only an encoding failure, ends
                    // up as the same toast.
                    try {
                        saveNormalInvoice();
                    } catch (Exception x) {
                        showErrorMsg("编码类型不支持");
                    }
                } else if (optionId == TradeConstants.INVOICE_TYPE_VAT) {
                    saveVatInvoice();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        mRootParent = findViewById(R.id.root_invoice);
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText("发票信息");
        View backBtn = findViewById(R.id.id_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnWithLoading = (BtnWithLoading) findViewById(R.id.btn_invoice);
        mBtnWithLoading.setOnClickListener(mBtnClickListener);
        mRecyclerView = (RecyclerView) findViewById(R.id.invoice_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The models are created before fetchInvoiceOptions because its listener fills them; the
        // VAT adapter is only created once the response arrives, so it is null until then.
        mInvoiceType = new InvoiceType();
        mNormalInvoice = new NormalInvoice();
        mVatInvoice = new VatInvoice();
        mNormalInvoiceAdapter = new NormalInvoiceAdapter();
        init();
        fetchInvoiceOptions();
    }

    /**
     * Builds the normal title and content options. A title from the intent wins over the server's
     * selectedInvoiceTitle: with intent "2" and server 1, the option with id 2 is selected. When
     * no id matches, the selection stays null and the save button later asks for it.
     */
    private void initNormal(NormalInvoiceVo normalObject) throws JSONException {
        int selectTitle = normalObject.selectedInvoiceTitle;
        ArrayList<Integer> titleArray = normalObject.invoiceTitle;
        for (int i = 0; i < titleArray.size(); ++i) {
            int id = titleArray.get(i);
            Option option = new Option(id);
            option.setText(mInvoiceMap.get(id));
            mNormalInvoice.mSupportTitles.add(option);
            if (mSelectedTitle != null) {
                // Reparsed on each pass; the result is the same for every option.
                int selectTitleId = ConvertUtil.toInt(mSelectedTitle);
                if (id == selectTitleId) {
                    mNormalInvoice.mSelectedTitle = option;
                }
            } else if (id == selectTitle) {
                mNormalInvoice.mSelectedTitle = option;
            }
        }
        NormalInvoiceContentVo contentObject = normalObject.normalInvoiceContentVO;
        int selectContent = contentObject.selectContent;
        // Content ids arrive as string keys of the supContent map and are parsed to ints; the key
        // set's iteration order sets the radio button order.
        Set<String> keys = contentObject.supContent.keySet();
        for (String key : keys) {
            int id = ConvertUtil.toInt(key);
            Option option = new Option(id);
            option.setText(contentObject.supContent.get(key));
            mNormalInvoice.mSupportContents.add(option);
            // Same rule as for titles: a content id from the intent overrides the server's
            // selectContent.
            if (mSelectedContent != null) {
                int selectContentId = ConvertUtil.toInt(mSelectedContent);
                if (id == selectContentId) {
                    mNormalInvoice.mSelectedContent = option;
                }
            } else if (id == selectContent) {
                mNormalInvoice.mSelectedContent = option;
            }
        }

    }

    /**
     * Checks run in a fixed order: title, then content, then the company name. Each failure shows
     * a toast and returns before the loading state is set.
     */
    private void saveNormalInvoice() throws UnsupportedEncodingException {
        Option titleSelected = mNormalInvoice.mSelectedTitle;
        Option contentSelected = mNormalInvoice.mSelectedContent;
        if (titleSelected == null) {
            showErrorMsg("请选择发票抬头");
            return;
        }
        if (contentSelected == null) {
            showErrorMsg("请选择发票内容");
            return;
        }
        String name = null;
        if (mCompanyView == null) {
            name = "";
        } else {
            // A company title with an empty name field is rejected only when the content id is
            // above 0.
            if(titleSelected.getId() == TradeConstants.INVOICE_TITLE_COMPANY && TextUtils.isEmpty(mCompanyView.getText()) && contentSelected.getId() > 0) {
                showErrorMsg("请填写公司名称");
                return;
            }
            name = String.valueOf(mCompanyView.getText());
        }

        // The loading state is set before the no-change check, so a no-change exit goes straight
        // to finish without a request.
        mBtnWithLoading.setIsLoading(true);
        // True when the user switched away from the server's type, so a type switch alone forces a
        // save even if title and content are unchanged.
        boolean modeChange = mSelectedInvoiceType != null
                && mSelectedInvoiceType.getId() != mInvoiceType.mSelectedOption.getId();
        if (!hasNormalInvoiceChange() && !modeChange) {
            finish();
            return;
        }
        mShouldRefresh = true;
        saveNormalInvoice(titleSelected.getId(), contentSelected.getId(), name);
    }

    private void saveNormalInvoice(int title, int content, String name) throws UnsupportedEncodingException {
        String uId = null;
        if (mUsualInvoices != null) {
            // Reuse the id of the usual invoice whose name matches the title
            String selectedName = name;
            // A personal title matches the usual invoice named "个人"; any other title matches by
            // the typed company name.
            if (title == TradeConstants.INVOICE_TITLE_PERSONAL) {
                selectedName = "个人";
            }
            for (UsualInvoice usual : mUsualInvoices) {
                if (usual.mInvoiceName.equals(selectedName)) {
                    uId = String.valueOf(usual.mId);
                    break;
                }
            }
        }
        // The name is never sent as null; a missing id is sent as an empty string.
        name = name == null ? "" : name;
        SaveInvoice.Req req = new SaveInvoice.Req();
        req.type = TradeConstants.INVOICE_TYPE_NORMAL;
        req.id = uId == null ? "" : uId;
        req.action = mActionMode;
        req.title = title;
        req.company = name;
        req.content = content + "";
        HttpJson.get(this, "https://trade.example/deal/minvoice/saveinvoice", req, "", new SaveInvoiceListener());
    }

    /**
     * Returns true when the intent held no normal invoice, since there is nothing to compare
     * against. Returns false if either current selection is null. Otherwise compares ids; for a
     * personal title the company name is ignored. Example: intent title 1, content 5, the same ids
     * selected, a non-personal title, mCompany "A" and the field "A" gives false.
     */
    private boolean hasNormalInvoiceChange() {
        if (mSelectedTitle != null) {
            int title = ConvertUtil.toInt(mSelectedTitle);
            int content = ConvertUtil.toInt(mSelectedContent);
            if (mNormalInvoice.mSelectedTitle == null || mNormalInvoice.mSelectedContent == null) {
                return false;
            }
            if (title != mNormalInvoice.mSelectedTitle.getId()
                    || content != mNormalInvoice.mSelectedContent.getId()) {
                return true;
            }
            if (title == TradeConstants.INVOICE_TITLE_PERSONAL) {
                return false;
            }
            // With no company baseline the method falls through and reports a change.
            if (mCompany != null) {
                String newCompany = String.valueOf(mCompanyView.getText());
                if (mCompany.equals(newCompany)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Selection is matched by reference (btn.getOption() == selected), so the selected Option must
     * be the same instance that initOptions gave the button. An Option with an equal id but built
     * elsewhere checks nothing.
     */
    private void bindTitleAndOption(BaseViewHolder holder, Option selected) {
        // A null selection leaves the header text as it was, while the loop below then unchecks
        // every button.
        if(holder.mSelectedTextView != null && selected != null) {
            holder.mSelectedTextView.setText(selected.getText());
        }
        final int size = holder.mRadioButtons.size();
        for(int i = 0; i < size; ++i) {
            NormalRadioButton btn = holder.mRadioButtons.get(i);
            btn.setChecked(btn.getOption() == selected);
        }
    }

    /**
     * Copies the server's consignee into an Address so the popup opens prefilled; with no
     * consignee the popup keeps its own content.
     */
    private void bindVatAddress(PopupAddressView view) {
        Consignee cons = mVatInvoice.mConsignee;
        if(cons != null) {
            Address address = new Address();
            address.setUsername(cons.getName());
            address.setMobile(cons.getPhone());
            address.setProvinceId(cons.getProvinceId());
            address.setCityId(cons.getCityId());
            address.setCountyId(cons.getCountyId());
            address.setTownId(cons.getTownId());
            address.setAddressDetail(cons.getAddress());
            view.setAddress(address);
        }
    }

    /**
     * Fills the read-only VAT registration fields of the detail layout; a null vat leaves the
     * inflated text untouched.
     */
    private void bindVatDetail(View parent, Vat vat) {
        if(vat != null) {
            TextView company = (TextView) parent.findViewById(R.id.vat_company);
            company.setText(vat.getCompanyName());
            TextView sn = (TextView) parent.findViewById(R.id.vat_sn);
            sn.setText(vat.getCode());
            TextView address = (TextView) parent.findViewById(R.id.vat_register_address);
            address.setText(vat.getRegAddr());
            TextView phone = (TextView) parent.findViewById(R.id.vat_register_phone);
            phone.setText(vat.getRegPhone());
            TextView bank = (TextView) parent.findViewById(R.id.vat_bank);
            bank.setText(vat.getRegBank());
            TextView account = (TextView) parent.findViewById(R.id.vat_account);
            account.setText(vat.getRegBankAccount());
        }
    }

    /**
     * Runs only when the server sent VAT data. Setting mHasRegister grows VatInvoice.size from two
     * rows to six. The title list holds one option with id 0, preselected; content options are
     * built as for the normal invoice but follow only the server's selectContent, with no intent
     * override.
     */
    private void initVat(Vat vat, Consignee cons) throws Exception {
        if(vat != null) {
            mVatInvoice.mVat = vat;
            mVatInvoice.mConsignee = cons;
            mVatInvoice.mHasRegister = true;
            Option defaultTitle = new Option(0);
            defaultTitle.setText("单位");
            mVatInvoice.mInvoiceTitles.add(defaultTitle);
            mVatInvoice.mSelectedTitle = defaultTitle;
            NormalInvoiceContentVo contentObject = vat.normalInvoiceContentVO;
            int selectContent = contentObject.selectContent;
            Set<String> keys = contentObject.supContent.keySet();
            for (String key : keys) {
                int id = ConvertUtil.toInt(key);
                Option option = new Option(id);
                option.setText(contentObject.supContent.get(key));
                mVatInvoice.mInvoiceContents.add(option);
                if(option.getId() == selectContent) {
                    mVatInvoice.mSelectedContent = option;
                }
            }
        }
    }

    /**
     * Without registered VAT data there is nothing to save, so the screen just closes.
     */
    private void saveVatInvoice() {
        if(mVatInvoice.mHasRegister) {
            if(mPopupAddressView != null) {
                Address address = mPopupAddressView.getSubmitAddress();
                saveVatInvoice(address);
            } else {
                // The address holder exists only once its row has been laid out; scrolling to the
                // last row, the tip just after the address row, brings that row on screen before
                // the dialog asks the user to confirm.
                mRecyclerView.scrollToPosition(mVatInvoiceAdapter.getItemCount() - 1);
                showDialog("请确认收票信息");
            }
        } else {
            finish();
        }
    }

    /**
     * When getSubmitAddress returns null nothing happens here: no request and no toast.
     */
    private void saveVatInvoice(Address address) {
        if(address != null) {
            if (mVatInvoice.mSelectedContent == null) {
                showErrorMsg("请选择发票内容");
                return;
            }
            mBtnWithLoading.setIsLoading(true);
            boolean modeChange = mSelectedInvoiceType != null
                    && mSelectedInvoiceType.getId() != mInvoiceType.mSelectedOption.getId();
            if (!hasVatInvoiceChange() && !modeChange) {
                finish();
                return;
            }
            mShouldRefresh = true;
            SaveInvoice.Req req = new SaveInvoice.Req();
            req.type = TradeConstants.INVOICE_TYPE_VAT;
            // The title is always the company constant for VAT; the single id-0 title option is
            // not sent.
            req.title = TradeConstants.INVOICE_TITLE_COMPANY;
            req.name = address.getUsername();
            req.phone = address.getMobile();
            req.addr = address.getAddressDetail();
            req.prov = address.getProvinceName();
            req.city = address.getCityName();
            req.county = address.getCountyName();
            req.town = address.getTownName();
            // addrid carries the Address's toString output.
            req.addrid = address.toString();
            req.content = mVatInvoice.mSelectedContent.getId() + "";
            req.action = mActionMode;
            HttpJson.get(this, "https://trade.example/deal/minvoice/saveinvoice", req, "", new VatInvoiceListener());
        }
    }

    /**
     * Compares the address being submitted with the server's consignee: names, phones and detail
     * text with equals, region ids by value. A missing popup, a missing consignee or a null
     * address all count as a change.
     */
    private boolean hasVatInvoiceChange() {
        if(mPopupAddressView != null
                && mVatInvoice.mConsignee != null) {
            Address address = mPopupAddressView.getSubmitAddress();
            Consignee consignee = mVatInvoice.mConsignee;
            if(address == null) {
                return true;
            }
            if(!consignee.getName().equals(address.getUsername())
                    || !consignee.getPhone().equals(address.getMobile())
                    || consignee.getProvinceId() != address.getProvinceId()
                    || consignee.getCityId() != address.getCityId()
                    || consignee.getCountyId() != address.getCountyId()
                    || consignee.getTownId() != address.getTownId()
                    || !consignee.getAddress().equals(address.getAddressDetail())) {
                return true;
            }
            return false;
        }
        return true;
    }

    private void init() {
        // The "invoice" extra is read without a null check, so callers must always supply it.
        Intent intent = getIntent();
        mActionMode = intent.getIntExtra("mode", 0);
        Invoice invoiceObj = intent.getParcelableExtra("invoice");
        if(invoiceObj.normal != null) {
            // The concatenation turns the numeric title into text, so whenever normal data exists
            // mSelectedTitle is non-null and overrides the server's choice.
            mSelectedTitle = invoiceObj.normal.selectedTitle + "";
            mSelectedContent = invoiceObj.normal.selectContent;
            mCompany = invoiceObj.normal.companyName;
        }
    }

    /**
     * These ids are the keys used throughout: the TradeConstants INVOICE_TYPE_* values for invoice
     * types and INVOICE_TITLE_* values for titles.
     */
    private void fetchInvoiceOptions() {
        // Labels are put in the map before the request is sent so the response handler can name
        // each option.
        mInvoiceMap = new HashMap<Integer, String>();
        mInvoiceMap.put(TradeConstants.INVOICE_TYPE_NORMAL, "普通发票");
        mInvoiceMap.put(TradeConstants.INVOICE_TYPE_VAT, "增值税发票");
        mInvoiceMap.put(TradeConstants.INVOICE_TITLE_PERSONAL, "个人");
        mInvoiceMap.put(TradeConstants.INVOICE_TITLE_COMPANY, "公司");
        showLoading();
        GetInvoiceList.Req req = new GetInvoiceList.Req();
        // The t field carries the current time in whole seconds.
        req.t = System.currentTimeMillis() / 1000;
        req.action = mActionMode;
        HttpJson.get(this, "https://trade.example/deal/minvoice/getinvoicelist", req, "", new GetInvoiceListListener());
    }

    private void showErrorMsg(String msg) {
        // A null message, for instance a missing errMsg from the server, falls back to a generic
        // busy text.
        msg = msg == null ? "服务器忙,请稍候再试" : msg;
        JzToast.makeText(this, msg, JzToast.DELAY_1000).show();
    }

    private void showDialog(String msg) {
        final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_OK);
        dialog.setMessage("提示", msg);
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void finish() {
        // RESULT_OK is set when a save was sent, when the server's type never arrived, or when the
        // current type differs from the server's. Example: the server chose VAT, the user tapped
        // normal and pressed back, so RESULT_OK is set without any save. Otherwise the result is
        // left unset.
        if(mShouldRefresh) {
            setResult(RESULT_OK);
        } else if (mSelectedInvoiceType == null) {
            setResult(RESULT_OK);
        } else if (mSelectedInvoiceType != null && mInvoiceType.mSelectedOption != null
                && mSelectedInvoiceType.getId() != mInvoiceType.mSelectedOption.getId()) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch down anywhere on the screen clears the popup's field backgrounds before
        // normal dispatch.
        if(ev.getAction() == MotionEvent.ACTION_DOWN && mPopupAddressView != null) {
            mPopupAddressView.clearAllBackground();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Holds the normal-invoice options and selections shown by NormalInvoiceAdapter.
     */
    private class NormalInvoice {

        public NormalInvoice() {
            mSupportTitles = new ArrayList<Option>();
            mSupportContents = new ArrayList<Option>();
        }

        /**
         * Counts the rows: the type row plus one row for titles and one for contents when each
         * list is non-empty, and 0 until types load. Example: types loaded, two titles and three
         * contents give 3 rows.
         */
        public int size() {
            int size = 0;
            if(mInvoiceType.size() != 0) {
                size += mSupportTitles.size() > 0 ? 1 : 0;
                size += mSupportContents.size() > 0 ? 1 : 0;
                size +=  mInvoiceType.size();
            }
            return size;
        }

        public ArrayList<Option> mSupportTitles;
        public ArrayList<Option> mSupportContents;
        private Option mSelectedTitle;
        private Option mSelectedContent;
    }

    /**
     * Holds the VAT registration, consignee, options and selections shown by VatInvoiceAdapter;
     * only initVat fills them.
     */
    private class VatInvoice {

        public VatInvoice() {
            mInvoiceContents =  new ArrayList<Option>();
            mInvoiceTitles = new ArrayList<Option>();
        }

        public int size() {
            if(mInvoiceType.size() == 0) {
                return 0;
            }
            // Registered: type, title, detail, content, address and tip rows; otherwise type and tip only
            return mHasRegister ? mInvoiceType.size() + 5 : mInvoiceType.size() + 1;
        }

        private Vat mVat;
        private Consignee mConsignee;
        public ArrayList<Option> mInvoiceContents;
        public ArrayList<Option> mInvoiceTitles;
        private Option mSelectedTitle;
        private Option mSelectedContent;
        private boolean mHasRegister;
    }

    /**
     * Holds the supported invoice types; size yields 1 row once any type exists, which also serves
     * as the "loaded" test.
     */
    private class InvoiceType {

        public InvoiceType() {
            mSupportTypes = new ArrayList<Option>();
        }

        public int size() {
            return mSupportTypes.size() > 0 ? 1 : 0;
        }

        public ArrayList<Option> mSupportTypes;
        private Option mSelectedOption;
    }

    /**
     * Renders the normal invoice; positions 0, 1 and 2 map directly to the type, title and content
     * rows because the view type is the position.
     */
    private class NormalInvoiceAdapter extends RecyclerView.Adapter<NormalViewHolder> {

        private static final int INVOICE_TYPE = 0;
        private static final int INVOICE_TITLE = 1;
        private static final int INVOICE_CONTENT = 2;

        private NormalInvoiceAdapter() {

        }

        @Override
        public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View parentView = LayoutInflater.from(InvoiceActivity.this)
                    .inflate(R.layout.item_invoice, parent, false);
            NormalViewHolder holder = new NormalViewHolder(parentView, viewType);
            return holder;
        }

        @Override
        public void onBindViewHolder(NormalViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case INVOICE_TYPE:
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mTitleView.getLayoutParams();
                    // The type row, the first row, drops its top margin.
                    params.topMargin = 0;
                    bindTitleAndOption(holder, mInvoiceType.mSelectedOption);
                    break;
                case INVOICE_TITLE:
                    bindTitleAndOption(holder, mNormalInvoice.mSelectedTitle);
                    break;
                case INVOICE_CONTENT:
                    bindTitleAndOption(holder, mNormalInvoice.mSelectedContent);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mNormalInvoice.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A distinct view type per position keeps each holder tied to one row, so holders
            // built for one row are not rebound for another.
            return position;
        }
    }

    /**
     * Renders the VAT invoice: type, title, detail, content, address and tip rows when registered;
     * only type and tip when not.
     */
    private class VatInvoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int INVOICE_TYPE = 0;
        private static final int INVOICE_TITLE = 1;
        private static final int INVOICE_DETAIL = 2;
        private static final int INVOICE_CONTENT = 3;
        private static final int INVOICE_ADDRESS = 4;
        private static final int INVOICE_TIP = 5;

        private VatInvoiceAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // All rows except the tip share the item_invoice layout; the tip row has its own
            // holder type.
            switch (viewType) {
                case INVOICE_TYPE:
                case INVOICE_TITLE:
                case INVOICE_CONTENT:
                case INVOICE_DETAIL:
                case INVOICE_ADDRESS:
                    View parentView = LayoutInflater.from(InvoiceActivity.this)
                            .inflate(R.layout.item_invoice, parent, false);
                    holder = new VatViewHolder(parentView, viewType);
                    break;
                case INVOICE_TIP:
                    parentView = LayoutInflater.from(InvoiceActivity.this)
                            .inflate(R.layout.item_vat_attention, parent, false);
                    holder = new TipViewHolder(parentView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case INVOICE_TYPE:
                    VatViewHolder type = (VatViewHolder) holder;
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) type.mTitleView.getLayoutParams();
                    params.topMargin = 0;
                    bindTitleAndOption(type, mInvoiceType.mSelectedOption);
                    break;
                case INVOICE_TITLE:
                    bindTitleAndOption((VatViewHolder)holder, mVatInvoice.mSelectedTitle);
                    break;
                case INVOICE_CONTENT:
                    bindTitleAndOption((VatViewHolder)holder, mVatInvoice.mSelectedContent);
                    break;
                case INVOICE_TIP:
                    TipViewHolder tipViewHolder = (TipViewHolder) holder;
                    // The tip's layout text is replaced only when no VAT registration exists.
                    if(!mVatInvoice.mHasRegister) {
                        tipViewHolder.mTipView.setText(R.string.text_no_register);
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mVatInvoice.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The last row is always the tip
            return position == getItemCount() - 1 ? INVOICE_TIP : position;
        }
    }

    /**
     * Handles clicks on type options for both invoice kinds.
     */
    private class InvoiceTypeListener implements View.OnClickListener {
        private Option mOption;

        public InvoiceTypeListener(Option option) {
            mOption = option;
        }

        @Override
        public void onClick(View v) {
            // Swapping adapters makes the RecyclerView build fresh holders from the models for the
            // chosen kind; the selection is stored before the refresh so the new rows show it.
            if(mOption.getId() == TradeConstants.INVOICE_TYPE_NORMAL) {
                mRecyclerView.setAdapter(mNormalInvoiceAdapter);
            } else {
                mRecyclerView.setAdapter(mVatInvoiceAdapter);
            }
            mInvoiceType.mSelectedOption = mOption;
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Writes a clicked normal title or content option into mNormalInvoice, then redraws every row.
     */
    private class NormalOptionListener implements View.OnClickListener {

        private int mType;
        private Option mOption;

        public NormalOptionListener(int type, Option option) {
            mType = type;
            mOption = option;
        }

        @Override
        public void onClick(View v) {
            switch (mType) {
                case BaseViewHolder.INVOICE_TYPE:
                    mInvoiceType.mSelectedOption = mOption;
                    break;
                case BaseViewHolder.INVOICE_TITLE:
                    mNormalInvoice.mSelectedTitle = mOption;
                    // The company name field is shown only while the company title is selected.
                    mCompanyView.setVisibility(mOption.getId() == TradeConstants.INVOICE_TITLE_COMPANY ? View.VISIBLE : View.GONE);
                    break;
                case BaseViewHolder.INVOICE_CONTENT:
                    mNormalInvoice.mSelectedContent = mOption;
                    break;
            }
            mNormalInvoiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes a clicked VAT title or content option into mVatInvoice, then redraws every row.
     */
    private class VatOptionListener implements View.OnClickListener {

        private int mType;
        private Option mOption;

        public VatOptionListener(int type, Option option) {
            mType = type;
            mOption = option;
        }

        @Override
        public void onClick(View v) {
            switch (mType) {
                case BaseViewHolder.INVOICE_TYPE:
                    mInvoiceType.mSelectedOption = mOption;
                    break;
                case BaseViewHolder.INVOICE_TITLE:
                    mVatInvoice.mSelectedTitle = mOption;
                    break;
                // The VAT content row's view type is 3, from VatInvoiceAdapter, unlike the normal
                // content value 2, so this case uses the adapter constant.
                case VatInvoiceAdapter.INVOICE_CONTENT:
                    mVatInvoice.mSelectedContent = mOption;
                    break;
            }
            mVatInvoiceAdapter.notifyDataSetChanged();
        }
    }

    private class NormalViewHolder extends BaseViewHolder {

        /**
         * Sets the row header, the current selection text and the radio buttons once, at creation.
         */
        public NormalViewHolder(View parent, int viewType) {
            super(parent);
            switch (viewType) {
                case INVOICE_TYPE:
                    mTitleTextView.setText("发票类型");
                    Option selectedOption = mInvoiceType.mSelectedOption;
                    String selected = selectedOption != null ? selectedOption.getText() : "";
                    mSelectedTextView.setText(selected);
                    initOptions(mInvoiceType.mSupportTypes, viewType, BaseViewHolder.NORMAL);
                    break;
                case INVOICE_TITLE:
                    mTitleTextView.setText("发票抬头");
                    selectedOption = mNormalInvoice.mSelectedTitle;
                    selected = selectedOption != null ? selectedOption.getText() : "";
                    mSelectedTextView.setText(selected);
                    initOptions(mNormalInvoice.mSupportTitles, viewType, BaseViewHolder.NORMAL);
                    break;
                case INVOICE_CONTENT:
                    mTitleTextView.setText("发票内容");
                    selectedOption = mNormalInvoice.mSelectedContent;
                    selected = selectedOption != null ? selectedOption.getText() : "";
                    mSelectedTextView.setText(selected);
                    initOptions(mNormalInvoice.mSupportContents, viewType, BaseViewHolder.NORMAL);
                    break;
                default:
                    break;
            }
        }
    }

    private class VatViewHolder extends BaseViewHolder {

        /**
         * VAT rows reuse the type and title values 0 and 1 from BaseViewHolder and take the other
         * cases from VatInvoiceAdapter's constants.
         */
        public VatViewHolder(View parent, int viewType) {
            super(parent);
            LayoutInflater inflater = null;
            switch (viewType) {
                case INVOICE_TYPE:
                    mTitleTextView.setText("发票类型");
                    // The type and title selections are dereferenced directly; the VAT adapter is
                    // shown only after a type is selected, and initVat always sets the title.
                    mSelectedTextView.setText(mInvoiceType.mSelectedOption.getText());
                    initOptions(mInvoiceType.mSupportTypes, viewType, BaseViewHolder.VAT);
                    break;
                case INVOICE_TITLE:
                    mTitleTextView.setText("发票抬头");
                    mSelectedTextView.setText(mVatInvoice.mSelectedTitle.getText());
                    initOptions(mVatInvoice.mInvoiceTitles, viewType, BaseViewHolder.VAT);
                    break;
                case VatInvoiceAdapter.INVOICE_CONTENT:
                    mTitleTextView.setText("普通商品发票内容");
                    mSelectedTextView.setText(mVatInvoice.mSelectedContent != null ? mVatInvoice.mSelectedContent.getText() : "");
                    initOptions(mVatInvoice.mInvoiceContents, viewType, BaseViewHolder.VAT);
                    break;
                case VatInvoiceAdapter.INVOICE_DETAIL:
                    mTitleTextView.setText("明细");
                    mSelectedTextView.setText("");
                    inflater = LayoutInflater.from(InvoiceActivity.this);
                    // The detail layout goes into the option container in place of radio buttons.
                    View detail = inflater.inflate(R.layout.item_vat_detail, mContainer, false);
                    bindVatDetail(detail, mVatInvoice.mVat);
                    mContainer.addView(detail);
                    break;
                case VatInvoiceAdapter.INVOICE_ADDRESS:
                    mTitleTextView.setText("收票信息");
                    mSelectedTextView.setText("");
                    inflater = LayoutInflater.from(InvoiceActivity.this);
                    // Building the address row is what sets the activity's mPopupAddressView,
                    // which the VAT save path then reads.
                    mPopupAddressView = (PopupAddressView) inflater.inflate(R.layout.item_edit_address, mContainer, false);
                    mPopupAddressView.setRootParent(mRootParent);
                    mContainer.addView(mPopupAddressView);
                    bindVatAddress(mPopupAddressView);
                    break;
            }
        }
    }

    /**
     * Base holder for option rows; NORMAL and VAT tell initOptions which listener family to
     * attach.
     */
    private class BaseViewHolder extends RecyclerView.ViewHolder {
        public static final int INVOICE_TYPE = 0;
        public static final int INVOICE_TITLE = 1;
        public static final int INVOICE_CONTENT = 2;
        public static final int NORMAL = 1;
        public static final int VAT = 2;

        public BaseViewHolder(View parent) {
            super(parent);
            mTitleView = parent.findViewById(R.id.invoice_option_title);
            mTitleTextView = (TextView) mTitleView.findViewById(R.id.text_title);
            mSelectedTextView = (TextView) mTitleView.findViewById(R.id.text_item_selected);
            mContainer = (LinearLayout) parent.findViewById(R.id.invoice_option_container);
            View arrow = parent.findViewById(R.id.icon_switch);
            arrow.setVisibility(View.GONE);
        }

        protected void initOptions(ArrayList<Option> options, int type, int invoice) {
            mRadioButtons = new ArrayList<>();
            // Title rows use a separate option layout, which holds the company name field.
            int layoutId = type == INVOICE_TITLE ? R.layout.item_invoice_title_option : R.layout.item_option_item;
            View.OnClickListener listener = null;
            for(int i = 0; i < options.size(); ++i) {
                Option item = options.get(i);
                LayoutInflater inflater = LayoutInflater.from(InvoiceActivity.this);
                View parent = inflater.inflate(layoutId, mContainer, false);
                NormalRadioButton button = (NormalRadioButton) parent.findViewById(R.id.radio_normal);
                button.setOption(item);
                // Type rows always get InvoiceTypeListener, whatever the invoice kind; other rows
                // get the normal or VAT listener.
                if(type == INVOICE_TYPE) {
                    listener = new InvoiceTypeListener(item);
                } else if(invoice == NORMAL) {
                    listener = new NormalOptionListener(type, item);
                } else {
                    listener = new VatOptionListener(type, item);
                }
                button.setOnClickListener(listener);
                mContainer.addView(parent);
                mRadioButtons.add(button);
                // The last option swaps its margined divider for a full-width one.
                if(i == options.size() - 1) {
                    View divider = parent.findViewById(R.id.divider_option_no_margin);
                    divider.setVisibility(View.VISIBLE);
                    View divider2 = parent.findViewById(R.id.divider_option);
                    divider2.setVisibility(View.GONE);
                }
                // Inflating the company title option captures its name field into the activity,
                // visible only when this exact instance is the selected normal title, and
                // prefilled with mCompany when that is non-empty.
                if(type == INVOICE_TITLE && item.getId() == TradeConstants.INVOICE_TITLE_COMPANY) {
                    mCompanyView = (EditText) button.findViewById(R.id.company_name);
                    mCompanyView.setVisibility(mNormalInvoice.mSelectedTitle == item ? View.VISIBLE : View.GONE);
                    if(!TextUtils.isEmpty(mCompany)) {
                        mCompanyView.setText(mCompany);
                    }
                }
            }
        }

        protected View mTitleView;
        protected TextView mTitleTextView;
        protected TextView mSelectedTextView;
        protected LinearLayout mContainer;
        protected ArrayList<NormalRadioButton> mRadioButtons;
    }

    /**
     * Holder for the tip row; the text it shows is chosen in onBindViewHolder.
     */
    private class TipViewHolder extends RecyclerView.ViewHolder {

        public TipViewHolder(View parent) {
            super(parent);
            mTipView = (TextView) parent.findViewById(R.id.text_warning);
        }

        private TextView mTipView;
    }

    /**
     * Turns the list response into the models and then chooses which adapter to show.
     */
    private class GetInvoiceListListener extends HttpListener<GetInvoiceList.Req, GetInvoiceList.Resp> {

        @Override
        public void onSuccess(String url, GetInvoiceList.Req req, GetInvoiceList.Resp resp) {
            dismissLoading();
            try {
                int code = resp.errCode;
                if(code == 0) {
                    ArrayList<Integer> supported = resp.supportInvoiceType;
                    int selectedId = resp.selectedInvoiceType;
                    final int size = supported.size();
                    for (int i = 0; i < size; ++i) {
                        int id = supported.get(i);
                        // Type ids of 3 or greater are skipped and never become options.
                        if(id >= 3) {
                            continue;
                        }
                        Option option = new Option(id);
                        option.setText(mInvoiceMap.get(id));
                        mInvoiceType.mSupportTypes.add(option);
                        // The current selection and the server baseline start out as the same
                        // Option instance.
                        if(id == selectedId) {
                            mInvoiceType.mSelectedOption = option;
                            mSelectedInvoiceType = option;
                        }
                    }
                    // The fallback looks at the raw list size, so it applies only to an empty
                    // list, not to a list whose ids were all skipped.
                    if(size == 0) {
                        Option option = new Option(TradeConstants.INVOICE_TYPE_NORMAL);
                        option.setText("普通发票");
                        option.setText(mInvoiceMap.get(TradeConstants.INVOICE_TYPE_NORMAL));
                        mInvoiceType.mSupportTypes.add(option);
                        mInvoiceType.mSelectedOption = option;
                        mSelectedInvoiceType = option;
                    }
                    NormalInvoiceVo normalInvoice = resp.normalInvoiceVO;
                    initNormal(normalInvoice);
                    // VAT data is loaded only when more than one type survived the filter and the
                    // response carries vat.
                    if(mInvoiceType.mSupportTypes.size() > 1 && resp.vat != null) {
                        initVat(resp.vat, resp.consignee);
                    }
                    if(resp.usualInvoiceList != null) {
                        mUsualInvoices = resp.usualInvoiceList;
                        for (UsualInvoice usual : resp.usualInvoiceList) {
                            if (usual.mId == resp.selectedUsualInvoiceId) {
                                // The selected usual invoice's name becomes the company only when
                                // no company came from the intent or it is the same name. Example:
                                // intent company null, selected usual "X", so mCompany becomes
                                // "X".
                                if(mCompany == null || mCompany.equals(usual.mInvoiceName)) {
                                    mCompany = usual.mInvoiceName;
                                }
                                break;
                            }
                        }
                    }
                    // The VAT adapter is created only after all models are filled, because its
                    // holders read them as they are built.
                    mVatInvoiceAdapter = new VatInvoiceAdapter();
                    Option selected = mInvoiceType.mSelectedOption;
                    if(selected == null) {
                        mRecyclerView.setAdapter(mNormalInvoiceAdapter);
                    } else {
                        mRecyclerView.setAdapter(selected.getId() == TradeConstants.INVOICE_TYPE_NORMAL ? mNormalInvoiceAdapter : mVatInvoiceAdapter);
                    }
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    JzToast.makeText(InvoiceActivity.this, resp.errMsg, JzToast.SHORT_DELAY).show();
                }
            } catch (Exception x) {
                x.printStackTrace();
                showErrorMsg(null);
            }
        }

        @Override
        public void onFailure(String url, GetInvoiceList.Req req, Exception e) {
            // On failure the types stay empty, so the save button keeps answering with the loading
            // message.
            dismissLoading();
        }
    }

    private class SaveInvoiceListener extends HttpListener<SaveInvoice.Req, SaveInvoice.Resp> {

        @Override
        public void onSuccess(String url, SaveInvoice.Req req, SaveInvoice.Resp resp) {
            mBtnWithLoading.setIsLoading(false);
            int code = resp.errCode;
            // mShouldRefresh is already true here, so finish reports RESULT_OK.
            if(code == 0) {
                finish();
            } else {
                showErrorMsg(resp.errMsg);
            }
        }

        @Override
        public void onFailure(String url, SaveInvoice.Req req, Exception e) {
            mBtnWithLoading.setIsLoading(false);
            showErrorMsg("请求失败,请检查网络");
        }
    }

    /**
     * Handles the VAT save response exactly like SaveInvoiceListener.
     */
    private class VatInvoiceListener extends HttpListener<SaveInvoice.Req, SaveInvoice.Resp> {

        @Override
        public void onSuccess(String url, SaveInvoice.Req req, SaveInvoice.Resp resp) {
            mBtnWithLoading.setIsLoading(false);
            int code = resp.errCode;
            if(code == 0) {
                finish();
            } else {
                showErrorMsg(resp.errMsg);
            }
        }

        @Override
        public void onFailure(String url, SaveInvoice.Req req, Exception e) {
            mBtnWithLoading.setIsLoading(false);
            showErrorMsg("请求失败,请检查网络");
        }
    }

    /**
     * A usual invoice parsed by Gson from the usualInvoiceName and id fields; two instances are
     * equal when their ids match.
     */
    public static class UsualInvoice {

        public UsualInvoice() {}

        @Override
        public boolean equals(Object o) {
            if(o instanceof UsualInvoice){
                return ((UsualInvoice) o).mId == mId;
            }
            return super.equals(o);
        }

        @SerializedName("usualInvoiceName")
        private String mInvoiceName;

        @SerializedName("id")
        private int mId;
    }
}
