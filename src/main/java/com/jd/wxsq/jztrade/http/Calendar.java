package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配送时间: one delivery slot of JD311Shipment.calendar.
 * week is 0 for today and 1 to 7 for Monday to Sunday.
 */
public class Calendar implements Parcelable {

    private static final String[] WEEKS = new String[]{" 今天 ", " 周一 ", " 周二 ", " 周三 ", " 周四 ", " 周五 ", " 周六 ", " 周日 "};

    public String date = "";
    public String time = "";
    public String sendpay = "";
    public int batchId = 0;
    public int week = 0;

    public Calendar() {

    }

    public Calendar(Parcel source) {
        date = source.readString();
        time = source.readString();
        sendpay = source.readString();
        batchId = source.readInt();
        week = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(sendpay);
        dest.writeInt(batchId);
        dest.writeInt(week);
    }

    public static final Creator<Calendar> CREATOR = new Creator<Calendar>() {
        @Override
        public Calendar createFromParcel(Parcel source) {
            return new Calendar(source);
        }

        @Override
        public Calendar[] newArray(int size) {
            return new Calendar[size];
        }
    };

    /**
     * The slot as the picker shows it, e.g. "2016-05-20 周五 09:00-15:00".
     */
    @Override
    public String toString() {
        if (week < 0 || week > WEEKS.length - 1) return date + " " + time;
        return date + WEEKS[week] + time;
    }

}
