/*
 * Delivery slot mapped from JSON by Gson, holding a date, sendpay, time and week index. toString
 * renders the date, a weekday label and the time together. equals compares date, sendpay and time
 * and ignores the week.
 */
package com.jd.wxsq.jztrade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 配送时间
 */
public class Shipment311 {

    @SerializedName("date")
    private String mDate;
    @SerializedName("sendpay")
    private String mSendPay;
    @SerializedName("time")
    private String mTime;
    @SerializedName("week")
    private int mWeek;

    /**
     * Index 0 is today and indexes 1 to 7 are Monday to Sunday. Each label is padded with spaces
     * on both sides, so toString adds no separators.
     */
    private static final String[] WEEKS = new String[]{" 今天 ", " 周一 ", " 周二 ", " 周三 ", " 周四 ", " 周五 ", " 周六 ", " 周日 "};

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getSendPay() {
        return mSendPay;
    }

    public void setSendPay(String sendPay) {
        this.mSendPay = sendPay;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public int getWeek() {
        return mWeek;
    }

    public void setWeek(int week) {
        this.mWeek = week;
    }

    @Override
    public String toString() {
        // A week outside 0 to 7 renders as an empty string. For example, date D, week 3 and time T
        // give "D 周三 T".
        if (mWeek < 0 || mWeek > WEEKS.length - 1) return "";
        return mDate + WEEKS[mWeek] + mTime;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = true;
        if (o == null) {
            isEqual = (this == null);
        } else if (o instanceof Shipment311) {
            Shipment311 s = (Shipment311) o;
            isEqual = s.getDate().equals(mDate) && s.getSendPay().equals(mSendPay) && s.getTime().equals(mTime);
        } else {
            isEqual = super.equals(o);
        }
        return isEqual;
    }
}
