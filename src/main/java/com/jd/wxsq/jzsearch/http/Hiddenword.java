/*
 * Describes the request and response for fetching guide words, and lets the response travel as an
 * Android Parcel. A Resp holds a list of Plans and each Plan holds a list of Words. Writing a Resp
 * writes its own fields and then its Plan list, which writes each Plan and its Word list, so one
 * call flattens the whole tree. The Parcel constructors rebuild it by reading in the same order.
 */
package com.jd.wxsq.jzsearch.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * url=http://wq.360buyimg.com/data/coss/hiddenword/project/hpj8.jsonp 接口:获取引导词
 */
public final class Hiddenword {
    public final static String url = "http://wq.360buyimg.com/data/coss/hiddenword/project/hpj8.jsonp";

    public static class Req {
        public long t = 0;//UNIX_TIMESTAMP()
    }

    /**
     * Parcelable so the whole response, nested plans and words included, can be written to a
     * Parcel and rebuilt from one.
     */
    public static class Resp implements Parcelable {
        public int errCode = 0;//结果状态
        public int retCode = 0;//0为请求正常
        public String msg = "";//返回消息
        public long projectId = 0;//项目id
        public String projectName = "";//项目名称
        public String lastReleaseUser = "";//最后发布用户
        public String lastReleaseTime = "";//最后发布时间
        public ArrayList<Plan> PlanList = new ArrayList<Plan>();

        /**
         * This is the only constructor declared, so Java supplies no no-argument one. A Parcel
         * stores no field names, so reads must follow writeToParcel in exact type and order.
         * Swapping two reads of the same type silently mixes values; a mismatch in type corrupts
         * every read after it.
         */
        public Resp(Parcel parcel) {
            errCode = parcel.readInt();
            retCode = parcel.readInt();
            msg = parcel.readString();
            projectId = parcel.readLong();
            projectName = parcel.readString();
            lastReleaseUser = parcel.readString();
            lastReleaseTime = parcel.readString();
            // PlanList already holds an empty list from its initializer when this runs, so
            // readList fills it in place. The Plan class loader lets the Parcel find Plan.CREATOR
            // for each element.
            parcel.readList(PlanList, Plan.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The flags argument is ignored, so every field is written the same way whatever
            // flags are passed.
            parcel.writeInt(errCode);
            parcel.writeInt(retCode);
            parcel.writeString(msg);
            parcel.writeLong(projectId);
            parcel.writeString(projectName);
            parcel.writeString(lastReleaseUser);
            parcel.writeString(lastReleaseTime);
            // writeList writes the size and then each Plan as a Parcelable value, which calls
            // Plan.writeToParcel and so writes its Word list too.
            parcel.writeList(PlanList);
        }

        @Override
        public int describeContents() {
            // Zero means the contents hold no file descriptors, which fits because only numbers,
            // strings and lists are written.
            return 0;
        }

        /**
         * Android looks up this public static field by name to rebuild a Resp; newArray serves the
         * creation of typed arrays.
         */
        public static final Creator<Resp> CREATOR = new Parcelable.Creator<Resp>() {

            @Override
            public Resp createFromParcel(Parcel source) {
                return new Resp(source);
            }

            @Override
            public Resp[] newArray(int size) {
                return new Resp[size];
            }
        };
    }

    public static class Plan implements Parcelable {
        public long planId = 0;//方案id
        public int planStatus = 0;//方案状态
        public String planContent = "";//方案内容
        public long startTime = 0;//方案开始时间
        public long finishTime = 0;//方案结束时间
        public String extInfo1 = "";//扩展字段1
        public String extInfo2 = "";//扩展字段2
        public ArrayList<Word> HiddenwordList = new ArrayList<Word>();//引导词

        /**
         * Mirrors writeToParcel field for field: long, int, string, two longs, two strings, then
         * the list. Adding or moving a field means changing both methods in step.
         */
        public Plan(Parcel parcel) {
            planId = parcel.readLong();
            planStatus = parcel.readInt();
            planContent = parcel.readString();
            startTime = parcel.readLong();
            finishTime = parcel.readLong();
            extInfo1 = parcel.readString();
            extInfo2 = parcel.readString();
            // The Word class loader lets readList find Word.CREATOR for each element it appends to
            // the empty HiddenwordList.
            parcel.readList(HiddenwordList, Word.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeLong(planId);
            parcel.writeInt(planStatus);
            parcel.writeString(planContent);
            parcel.writeLong(startTime);
            parcel.writeLong(finishTime);
            parcel.writeString(extInfo1);
            parcel.writeString(extInfo2);
            parcel.writeList(HiddenwordList);
        }

        public static final Creator<Plan> CREATOR = new Parcelable.Creator<Plan>() {
            @Override
            public Plan createFromParcel(Parcel source) {
                return new Plan(source);
            }

            @Override
            public Plan[] newArray(int size) {
                return new Plan[size];
            }
        };
    }

    public static class Word implements Parcelable {
        public long hiddenwordId = 0;//关键词id
        public String searchName = "";//关键词
        public String showName = "";//展示名称
        public String url = "";//点击后跳转URL
        public String className = "";//类型名称（促销，导购等）
        public String classId = "";//类型id（promotion，guide等）
        public int styleType = 0;//展示样式
        public String click = "";//点击后的动作
        public String extInfo1 = "";//extStyle1（字体颜色）,extStyle2（字体颜色透明度）,extStyle3（背景颜色）,extStyle4（背景颜色透明度）,extStyle5,extStyle6,extStyle7
        public String extInfo2 = "";

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirrors writeToParcel below. styleType is the only int and sits between classId and
         * click on both sides, so moving it on one side alone shifts every later read.
         */
        public Word(Parcel parcel) {
            hiddenwordId = parcel.readLong();
            searchName = parcel.readString();
            showName = parcel.readString();
            url = parcel.readString();
            className = parcel.readString();
            classId = parcel.readString();
            styleType = parcel.readInt();
            click = parcel.readString();
            extInfo1 = parcel.readString();
            extInfo2 = parcel.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeLong(hiddenwordId);
            parcel.writeString(searchName);
            parcel.writeString(showName);
            parcel.writeString(url);
            parcel.writeString(className);
            parcel.writeString(classId);
            parcel.writeInt(styleType);
            parcel.writeString(click);
            parcel.writeString(extInfo1);
            parcel.writeString(extInfo2);
        }

        public static final Creator<Word> CREATOR = new Parcelable.Creator<Word>() {
            @Override
            public Word createFromParcel(Parcel source) {
                return new Word(source);
            }

            @Override
            public Word[] newArray(int size) {
                return new Word[size];
            }
        };
    }
}
