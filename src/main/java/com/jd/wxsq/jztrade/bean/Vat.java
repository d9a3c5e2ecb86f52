/*
 * VAT invoice details mapped from JSON by Gson: company name, code, registered address, phone,
 * bank and bank account, each with a getter and setter. The normal invoice content object at the
 * end has no accessors and is reached directly.
 */
package com.jd.wxsq.jztrade.bean;

import com.google.gson.annotations.SerializedName;
import com.jd.wxsq.jztrade.http.NormalInvoiceContentVo;

/**
 * 增票信息
 */

public class Vat {
    @SerializedName("companyName")
    private String mCompanyName;

    @SerializedName("code")
    private String mCode;

    @SerializedName("regAddr")
    private String mRegAddr;

    @SerializedName("regPhone")
    private String mRegPhone;

    @SerializedName("regBank")
    private String mRegBank;

    @SerializedName("regBankAccount")
    private String mRegBankAccount;

    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        this.mCompanyName = companyName;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getRegAddr() {
        return mRegAddr;
    }

    public void setRegAddr(String regAddr) {
        this.mRegAddr = regAddr;
    }

    public String getRegPhone() {
        return mRegPhone;
    }

    public void setRegPhone(String regPhone) {
        this.mRegPhone = regPhone;
    }

    public String getRegBank() {
        return mRegBank;
    }

    public void setRegBank(String regBank) {
        this.mRegBank = regBank;
    }

    public String getRegBankAccount() {
        return mRegBankAccount;
    }

    public void setRegBankAccount(String regBankAccount) {
        this.mRegBankAccount = regBankAccount;
    }


    public NormalInvoiceContentVo normalInvoiceContentVO;
}
