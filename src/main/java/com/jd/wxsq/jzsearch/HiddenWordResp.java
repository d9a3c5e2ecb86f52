/*
 * Models a server response that Gson fills from JSON by the @SerializedName keys, and that can be
 * passed between Android components as a Parcelable. The data nests three levels deep: the
 * response holds a list of Plan objects, and each Plan holds a list of Hiddenword entries. Each
 * level writes its own fields in writeToParcel and reads them back in its Parcel constructor, and
 * nested lists are handed on to the element type's own parcel code. The read order and the write
 * order must stay identical at every level.
 */
package com.jd.wxsq.jzsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

 public class HiddenWordResp implements Parcelable {

    /**
     * Android finds this static field by name to rebuild a response from a parcel;
     * createFromParcel defers to the Parcel constructor, and newArray only sizes an empty array
     * for typed-array reads.
     */
    public static final Creator<HiddenWordResp> CREATOR = new Creator<HiddenWordResp>() {
        public HiddenWordResp createFromParcel(Parcel source) {
            return new HiddenWordResp(source);
        }

        public HiddenWordResp[] newArray(int size) {
            return new HiddenWordResp[size];
        }
    };
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("retCode")
    public int retCode;
    @SerializedName("msg")
    public String msg;
    @SerializedName("projectId")
    public long projectId;
    @SerializedName("projectName")
    public String projectName;
    @SerializedName("lastReleaseUser")
    public String lastReleaseUser;
    @SerializedName("lastReleaseTime")
    public String lastReleaseTime;
    /**
     * The JSON key starts with a capital letter, unlike the other keys, and it must match the
     * server's spelling exactly or the list stays unset.
     */
    @SerializedName("PlanList")
    public List<Plan> plans;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
     * other shifts every later read, for example msg would read bytes that were written for
     * retCode.
     */
    public HiddenWordResp(Parcel in) {
        errCode = in.readInt();
        retCode = in.readInt();
        msg = in.readString();
        projectId = in.readLong();
        projectName = in.readString();
        lastReleaseUser = in.readString();
        lastReleaseTime = in.readString();
        // readList appends to the list it is given, so a fresh list is created first; Plan's class
        // loader lets the parcel locate Plan and its CREATOR for each element.
        plans = new ArrayList<>();
        in.readList(plans, Plan.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are carried in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
        dest.writeInt(retCode);
        dest.writeString(msg);
        dest.writeLong(projectId);
        dest.writeString(projectName);
        dest.writeString(lastReleaseUser);
        dest.writeString(lastReleaseTime);
        // writeList serialises each Plan through Plan.writeToParcel, which in turn writes its
        // hidden words, so the whole tree goes out in this one call.
        dest.writeList(plans);
    }

    /**
     * Middle level of the tree: one plan with its time range, status, extra strings and the hidden
     * words it carries.
     */
    public static class Plan implements Parcelable {

        public static final Creator<Plan> CREATOR = new Creator<Plan>() {
            public Plan createFromParcel(Parcel source) {
                return new Plan(source);
            }

            public Plan[] newArray(int size) {
                return new Plan[size];
            }
        };
        @SerializedName("planId")
        public long planId;
        @SerializedName("planStatus")
        public int planStatus;
        @SerializedName("planContent")
        public String planContent;
        @SerializedName("startTime")
        public long startTime;
        @SerializedName("finishTime")
        public long finishTime;
        @SerializedName("extInfo1")
        public String extInfo1;
        @SerializedName("extInfo2")
        public String extInfo2;
        /**
         * Capitalised JSON key, which must match the server's spelling exactly.
         */
        @SerializedName("HiddenwordList")
        public List<Hiddenword> hiddenwords;

        /**
         * Same ordering rule as the outer class: long, int, string, two longs, two strings, then
         * the list, mirroring writeToParcel below.
         */
        public Plan(Parcel in) {
            planId = in.readLong();
            planStatus = in.readInt();
            planContent = in.readString();
            startTime = in.readLong();
            finishTime = in.readLong();
            extInfo1 = in.readString();
            extInfo2 = in.readString();
            // The list starts empty so that readList can fill it, and Hiddenword's class loader
            // resolves each element.
            hiddenwords = new ArrayList<>();
            in.readList(hiddenwords, Hiddenword.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(planId);
            dest.writeInt(planStatus);
            dest.writeString(planContent);
            dest.writeLong(startTime);
            dest.writeLong(finishTime);
            dest.writeString(extInfo1);
            dest.writeString(extInfo2);
            dest.writeList(hiddenwords);
        }
    }

    /**
     * Leaf level of the tree, with no nested lists, so its parcel form is a flat run of ten
     * values.
     */
    public static class Hiddenword implements Parcelable {

        public static final Creator<Hiddenword> CREATOR = new Creator<Hiddenword>() {
            public Hiddenword createFromParcel(Parcel source) {
                return new Hiddenword(source);
            }

            public Hiddenword[] newArray(int size) {
                return new Hiddenword[size];
            }
        };
        @SerializedName("hiddenwordId")
        public long hiddenwordId;
        @SerializedName("searchName")
        public String searchName;
        @SerializedName("showName")
        public String showName;
        @SerializedName("url")
        public String url;
        @SerializedName("className")
        public String className;
        @SerializedName("classId")
        public String classId;
        @SerializedName("styleType")
        public int styleType;
        @SerializedName("click")
        public String click;
        @SerializedName("extInfo1")
        public String extInfo1;
        @SerializedName("extInfo2")
        public String extInfo2;

        /**
         * The order of the ten reads (one long, five strings, an int, three strings) must match
         * writeToParcel field for field.
         */
        public Hiddenword(Parcel in) {
            hiddenwordId = in.readLong();
            searchName = in.readString();
            showName = in.readString();
            url = in.readString();
            className = in.readString();
            classId = in.readString();
            styleType = in.readInt();
            click = in.readString();
            extInfo1 = in.readString();
            extInfo2 = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(hiddenwordId);
            dest.writeString(searchName);
            dest.writeString(showName);
            dest.writeString(url);
            dest.writeString(className);
            dest.writeString(classId);
            dest.writeInt(styleType);
            dest.writeString(click);
            dest.writeString(extInfo1);
            dest.writeString(extInfo2);
        }
    }
}
