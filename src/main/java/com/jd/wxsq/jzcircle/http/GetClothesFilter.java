/*
 * Request and reply shapes for a clothing filter call. Req carries gender, category, brand and
 * color ids and paging. Resp holds totals and a FilterGroupData with color, brand and category
 * lists. Each of FilterColor, Brand and Category is Parcelable and keeps a checked flag stored as
 * an int 0 or 1 behind boolean accessors. Its only constructor takes a Parcel, so instances come
 * from CREATOR.
 */
package com.jd.wxsq.jzcircle.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class GetClothesFilter {
    public static final String url = "http://wq.jd.com/mcoss/clofilter/getclothesfilter";

    public static class Req {
        public String gen = "";// 男:M女:L
        public String cid = "";// 上级分类
        public String c2id = "";// 当前分类
        public String brid = "";// 品牌ids
        public String coid = "";// 颜色ids
        public String lpr = "";
        public String upr = "";
        /**
         * An int flag rather than a boolean.
         */
        public int gr = 0;// 需要返回品牌
        public int pi = 0;// page index
        public int pc = 0;// 每页数量
    }

    public static class Resp {
        public int retcode = 0;
        public String errmsg = "";
        public int dwTotal = 0;
        public long dwUpdateTime = 0L;
        public String callback = "";
        public FilterGroupData groupdata = new FilterGroupData();
    }

    public static class FilterGroupData {
        public ArrayList<FilterColor> color = new ArrayList<FilterColor>();
        public ArrayList<Brand> brand = new ArrayList<Brand>();
        public ArrayList<Category> category = new ArrayList<Category>();
    }

    /**
     * A brand entry; checked and sortLetters are private, so they change only through their
     * setters or when read from a parcel.
     */
    public static class Brand implements Parcelable {
        public String brandid = "";
        public String brandname = "";
        private int checked = 0;
        private String sortLetters = "";

        /**
         * Reads brandid, brandname, checked and sortLetters in the same order writeToParcel writes
         * them; the two must change together.
         */
        protected Brand(Parcel in) {
            brandid = in.readString();
            brandname = in.readString();
            checked = in.readInt();
            sortLetters = in.readString();
        }

        public String getBrandid() {
            return brandid;
        }

        public void setBrandid(String brandid) {
            this.brandid = brandid;
        }

        public String getBrandname() {
            return brandname;
        }

        public void setBrandname(String brandname) {
            this.brandname = brandname;
        }

        /**
         * Stores 1 or 0; isChecked tests for exactly 1, so any other stored value reads as
         * unchecked.
         */
        public void setChecked(boolean checked) {
            this.checked = checked ? 1 : 0;
        }

        public boolean isChecked() {
            return checked == 1;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(brandid);
            dest.writeString(brandname);
            dest.writeInt(checked);
            dest.writeString(sortLetters);
        }

        public static final Creator<Brand> CREATOR = new Creator<Brand>() {
            @Override
            public Brand createFromParcel(Parcel in) {
                return new Brand(in);
            }

            @Override
            public Brand[] newArray(int size) {
                return new Brand[size];
            }
        };
    }

    public static class Category implements Parcelable {

        public String category2name = "";
        public String category2id = "";
        /**
         * Public here, unlike in Brand and FilterColor, so code can assign values other than 0 or
         * 1 directly; isChecked then treats 2, for example, as unchecked.
         */
        public int checked = 0;

        /**
         * Reads category2name, category2id and checked, matching the write order below.
         */
        protected Category(Parcel in) {
            category2name = in.readString();
            category2id = in.readString();
            checked = in.readInt();
        }

        public String getCategory2name() {
            return category2name;
        }

        public void setCategory2name(String category2name) {
            this.category2name = category2name;
        }

        public String getCategory2id() {
            return category2id;
        }

        public void setCategory2id(String category2id) {
            this.category2id = category2id;
        }

        public void setChecked(boolean checked) {
            this.checked = checked ? 1 : 0;
        }

        public boolean isChecked() {
            return checked == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(category2name);
            dest.writeString(category2id);
            dest.writeInt(checked);
        }

        public static final Creator<Category> CREATOR = new Creator<Category>() {
            @Override
            public Category createFromParcel(Parcel in) {
                return new Category(in);
            }

            @Override
            public Category[] newArray(int size) {
                return new Category[size];
            }
        };
    }

    public static class FilterColor implements Parcelable {
        public String colorname = "";
        public String colorid = "";
        private int checked = 0;
        /**
         * A private int that travels with the color through the parcel and defaults to 0.
         */
        private int colorValue = 0;

        /**
         * Reads colorname, colorid, checked and colorValue, the same four values in the same order
         * writeToParcel writes them.
         */
        protected FilterColor(Parcel in) {
            colorname = in.readString();
            colorid = in.readString();
            checked = in.readInt();
            colorValue = in.readInt();
        }

        /**
         * Accessor names are camel case (ColorName, ColorId) while the fields are all lower case.
         */
        public String getColorName() {
            return colorname;
        }

        public void setColorName(String colorname) {
            this.colorname = colorname;
        }

        public String getColorId() {
            return colorid;
        }

        public void setColorId(String colorid) {
            this.colorid = colorid;
        }

        public void setChecked(boolean checked) {
            this.checked = checked ? 1 : 0;
        }

        public boolean isChecked() {
            return checked == 1;
        }

        public int getColorValue() {
            return colorValue;
        }

        public void setColorValue(int colorValue) {
            this.colorValue = colorValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(colorname);
            dest.writeString(colorid);
            dest.writeInt(checked);
            dest.writeInt(colorValue);
        }

        /**
         * Parcel uses this to rebuild FilterColor instances and arrays.
         */
        public static final Creator<FilterColor> CREATOR = new Creator<FilterColor>() {
            @Override
            public FilterColor createFromParcel(Parcel in) {
                return new FilterColor(in);
            }

            @Override
            public FilterColor[] newArray(int size) {
                return new FilterColor[size];
            }
        };
    }

}
