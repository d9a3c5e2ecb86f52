/*
 * Groups the request fields, the response shape and the endpoint address for one view call into
 * nested classes. Resp carries one Daren and one Dapei, and both implement Parcelable so each can
 * be flattened into a Parcel and rebuilt from it. Each Parcelable writes its strings in a fixed
 * order, and its Parcel constructor reads them back in that same order.
 */
package com.jd.wxsq.jzcircle.http;

import android.os.Parcel;
import android.os.Parcelable;

public final class GetDapeiView {
    /**
     * All six string fields default to an empty string, so a Daren built with the no-argument
     * constructor never holds null until a value is read or assigned.
     */
    public static class Daren implements android.os.Parcelable {
        public String daren_id = "";
        public String user_id = "";
        public String logo = "";
        public String nick = "";
        public String fans_num = "";
        public String daren_follow = "";

        public Daren() {
        }

        /**
         * Reads the six strings in exactly the order writeToParcel writes them. Adding, removing
         * or reordering a field in one method but not the other shifts every later value into the
         * wrong field.
         */
        public Daren(Parcel parcel) {
            this.daren_id = parcel.readString();
            this.user_id = parcel.readString();
            this.logo = parcel.readString();
            this.nick = parcel.readString();
            this.fans_num = parcel.readString();
            this.daren_follow = parcel.readString();
        }

        /**
         * Zero means no file descriptors are flattened into the parcel.
         */
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.daren_id);
            parcel.writeString(this.user_id);
            parcel.writeString(this.logo);
            parcel.writeString(this.nick);
            parcel.writeString(this.fans_num);
            parcel.writeString(this.daren_follow);
        }

        /**
         * Android finds this static field by the name CREATOR when it unparcels the class.
         * newArray only allocates the array and leaves every slot null.
         */
        public static final Creator<Daren> CREATOR = new Creator() {
            public Daren createFromParcel(Parcel source) {
                return new Daren(source);
            }

            public Daren[] newArray(int size) {
                return new Daren[size];
            }
        };
    }

    public static class Dapei implements android.os.Parcelable {
        /**
         * This plays the same role as Daren's CREATOR. createFromParcel can call the protected
         * constructor because the creator is nested in the class.
         */
        public static final Parcelable.Creator<Dapei> CREATOR = new Parcelable.Creator<Dapei>() {
            public Dapei createFromParcel(Parcel source) {
                return new Dapei(source);
            }

            public Dapei[] newArray(int size) {
                return new Dapei[size];
            }
        };

        public String dapei_id = "";
        public String dapei_follow = "";
        public String mainlogo = "";
        public String state = "";
        public String property_mask1 = "";
        public String sns_publish = "";
        public String feed_id = "";
        public String type = "";
        public String title = "";
        public String taocan_id = "";
        public String upload_time = "";

        public Dapei() {
        }

        /**
         * Makes eleven reads that match writeToParcel's eleven writes one for one. For example,
         * the fourth string read lands in state because state is the fourth field written.
         */
        protected Dapei(Parcel in) {
            this.dapei_id = in.readString();
            this.dapei_follow = in.readString();
            this.mainlogo = in.readString();
            this.state = in.readString();
            this.property_mask1 = in.readString();
            this.sns_publish = in.readString();
            this.feed_id = in.readString();
            this.type = in.readString();
            this.title = in.readString();
            this.taocan_id = in.readString();
            this.upload_time = in.readString();
        }

        /**
         * The int flags argument is ignored, so the output is the same whatever flags are passed.
         */
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.dapei_id);
            parcel.writeString(this.dapei_follow);
            parcel.writeString(this.mainlogo);
            parcel.writeString(this.state);
            parcel.writeString(this.property_mask1);
            parcel.writeString(this.sns_publish);
            parcel.writeString(this.feed_id);
            parcel.writeString(this.type);
            parcel.writeString(this.title);
            parcel.writeString(this.taocan_id);
            parcel.writeString(this.upload_time);
        }

        public int describeContents() {
            return 0;
        }
    }

    /**
     * did defaults to 0 here, while ItemView's Req, which has the same fields, starts it at 1.
     */
    public static class Req {
        public String callback = "";
        public long did = 0L;
        public String preview = "";
        public double t = 0.0d;
    }

    /**
     * daren and dapei start as empty instances, so their fields can be read without a null check
     * until something replaces them.
     */
    public static class Resp {
        public int errCode = 0;
        public Daren daren = new Daren();
        public Dapei dapei = new Dapei();
    }

    public static final String url = "http://wq.jd.com/bases/dapei/view";
}
