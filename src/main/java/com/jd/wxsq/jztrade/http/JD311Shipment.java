/*
 * Holds a chosen date, time and sendpay string, a batch number and a Calendar list, and moves them
 * through a Parcel field by field. The constructor reads them in the order writeToParcel writes
 * them.
 */
package com.jd.wxsq.jztrade.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class JD311Shipment implements Parcelable {

    public String selectDate = "";
    public String selectTime = "";
    public String selectSendpay = "";
    public int batchId = 0;
    public ArrayList<Calendar> calendar = new ArrayList<Calendar>();

    public JD311Shipment() {

    }

    public JD311Shipment(Parcel source) {
        selectDate = source.readString();
        selectTime = source.readString();
        selectSendpay = source.readString();
        batchId = source.readInt();
        // readArrayList rebuilds the list through readValue, using this class's loader to resolve
        // Parcelable elements. A list written as null comes back as null.
        calendar = source.readArrayList(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(selectDate);
        dest.writeString(selectTime);
        dest.writeString(selectSendpay);
        dest.writeInt(batchId);
        // Each Calendar element goes through writeValue, so it must be a type Parcel can write,
        // such as a Parcelable, or writing throws.
        dest.writeList(calendar);
    }

    public static final Parcelable.Creator<JD311Shipment> CREATOR = new Creator<JD311Shipment>() {
        @Override
        public JD311Shipment createFromParcel(Parcel source) {
            return new JD311Shipment(source);
        }

        @Override
        public JD311Shipment[] newArray(int size) {
            return new JD311Shipment[size];
        }
    };
}
