/*
 * Models a self-photo feed entry whose detail data Gson fills from sDetailContent, then desc, then
 * the pic, useritem, keyword and keyworditem arrays; Android Parcelable copies it between
 * components. The outer feed holds only a DetailContent. The list getters reach through
 * DetailContent and SelfPhotoData and return the live lists, so edits to a returned list change
 * the feed. Pic holds an image url and its Labels, and Pic.getUrl can rewrite the stored url when
 * read. Each Parcelable here must write and read its fields in the same order.
 */
package com.jd.wxsq.jzcircle.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jd.wxsq.jzdal.bean.JzRecyclerItemData;
import com.jd.wxsq.jztool.ConvertUtil;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SelfPhotoFeed extends Feed {
    @SerializedName("sDetailContent")
    public DetailContent mDetailContent;

    /**
     * Returns the live picture list. If the detail content or its data is missing, the exception
     * is caught and a new empty list is returned instead; that list is not attached to the feed,
     * so additions to it are lost.
     */
    public ArrayList<Pic> getPicList() {
        ArrayList<Pic> list;
        try {
            list = mDetailContent.mSelfPhotoData.mPicArrayList;
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Same fallback as getPicList, for the list read from the useritem key.
     */
    public ArrayList<Goods> getRecommendGoodList() {
        ArrayList<Goods> list;
        try {
            list = mDetailContent.mSelfPhotoData.mUserGoodsList;
        } catch (Exception e) {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Same fallback, for the keyworditem list that addSelectedGoodList appends to.
     */
    public ArrayList<Goods> getSelectedGoodList() {
        ArrayList<Goods> list;
        try {
            list = mDetailContent.mSelfPhotoData.mkeywordGoodsList;
        } catch (Exception e) {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Appends to the same list getSelectedGoodList returns and keeps any duplicates. It has no
     * fallback, so it throws if the detail content or its data is null.
     */
    public void addSelectedGoodList(List<Goods> goodsList) {
        mDetailContent.mSelfPhotoData.mkeywordGoodsList.addAll(goodsList);
    }

    /**
     * Returns the live keyword list and, with no fallback, needs the whole detail content chain to
     * be non-null.
     */
    public ArrayList<String> getKeywords() {
        return mDetailContent.mSelfPhotoData.mKeyword;
    }

    /**
     * Takes the labels of the first picture only, or a new empty list when there are no pictures.
     * The chain up to the picture list must be non-null.
     */
    public ArrayList<Label> getFistPicLabelData() {
        return mDetailContent.mSelfPhotoData.mPicArrayList.size() > 0 ? mDetailContent.mSelfPhotoData.mPicArrayList.get(0).labelArrayList : new ArrayList<Label>();
    }

    /**
     * Goes through Pic.getUrl, so reading it may rewrite the first picture's stored url and set
     * its width and height.
     */
    public String getFistPicLabelUrl() {
        return mDetailContent.mSelfPhotoData.mPicArrayList.size() > 0 ? mDetailContent.mSelfPhotoData.mPicArrayList.get(0).getUrl() : "";
    }

    public SelfPhotoFeed() {
    }

    /**
     * Reads the Feed part first, then the detail content, matching the order writeToParcel uses.
     */
    protected SelfPhotoFeed(Parcel in) {
        super(in);
        this.mDetailContent = in.readParcelable(SelfPhotoData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mDetailContent, flags);
    }

    public static final Parcelable.Creator<SelfPhotoFeed> CREATOR = new Parcelable.Creator<SelfPhotoFeed>() {
        public SelfPhotoFeed createFromParcel(Parcel source) {
            return new SelfPhotoFeed(source);
        }

        public SelfPhotoFeed[] newArray(int size) {
            return new SelfPhotoFeed[size];
        }
    };

    /**
     * Holds the type and four arrays of the desc object. The parcel methods handle them in one
     * fixed order: type, pictures, user goods, keywords, keyword goods.
     */
    private static class SelfPhotoData implements Parcelable {
        @SerializedName("type")
        private int mType;

        @SerializedName("pic")
        private ArrayList<Pic> mPicArrayList = new ArrayList<>();

        @SerializedName("useritem")
        private ArrayList<Goods> mUserGoodsList = new ArrayList<>();

        @SerializedName("keyword")
        private ArrayList<String> mKeyword = new ArrayList<>();

        @SerializedName("keyworditem")
        private ArrayList<Goods> mkeywordGoodsList = new ArrayList<>();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mType);
            dest.writeTypedList(this.mPicArrayList);
            dest.writeTypedList(this.mUserGoodsList);
            dest.writeStringList(this.mKeyword);
            dest.writeTypedList(mkeywordGoodsList);
        }

        protected SelfPhotoData(Parcel in) {
            this.mType = in.readInt();
            this.mPicArrayList = in.createTypedArrayList(Pic.CREATOR);
            this.mUserGoodsList = in.createTypedArrayList(Goods.CREATOR);
            this.mKeyword = in.createStringArrayList();
            this.mkeywordGoodsList = in.createTypedArrayList(Goods.CREATOR);
        }

        public static final Creator<SelfPhotoData> CREATOR = new Creator<SelfPhotoData>() {
            public SelfPhotoData createFromParcel(Parcel source) {
                return new SelfPhotoData(source);
            }

            public SelfPhotoData[] newArray(int size) {
                return new SelfPhotoData[size];
            }
        };
    }

    /**
     * One product entry used by both the useritem and keyworditem lists. price and evaluate carry
     * no SerializedName, so under Gson's default naming they match JSON keys of the same name.
     */
    public static class Goods extends JzRecyclerItemData implements Parcelable {
        @SerializedName("id")
        public String id;
        @SerializedName("msg")
        public String msg;
        @SerializedName("url")
        public String url;
        @SerializedName("commentcount")
        public String commentcount;
        public String price;
        public String evaluate;


        /**
         * Passes the stored text through Html.fromHtml, so tags are dropped and entities such as
         * &amp; become plain characters.
         */
        public String getMsg() {
            return Html.fromHtml(msg).toString();
        }

        public Goods() {
        }

        /**
         * Prefixes the stored string with a currency sign as it is, with no reformatting: 99 gives
         * the sign followed by 99. A value that parses to zero or below gives the placeholder
         * text.
         */
        public String getPriceString() {
            return ConvertUtil.toDouble(price)<=0?"暂无定价":("￥" + price);
        }

        protected Goods(Parcel in) {
            super(in);
            this.id = in.readString();
            this.msg = in.readString();
            this.url = in.readString();
            this.price = in.readString();
            this.commentcount = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.id);
            dest.writeString(this.msg);
            dest.writeString(this.url);
            dest.writeString(this.price);
            dest.writeString(this.commentcount);
        }

        public static final Creator<Goods> CREATOR = new Creator<Goods>() {
            public Goods createFromParcel(Parcel source) {
                return new Goods(source);
            }

            public Goods[] newArray(int size) {
                return new Goods[size];
            }
        };
    }

    /**
     * A tag placed on a picture. position holds x, y and direction as strings, which the accessors
     * convert at the fixed indexes 0, 1 and 2.
     */
    public static class Label implements Parcelable, Serializable {
        @SerializedName("name")
        public String brand;       // 品牌
        @SerializedName("desc")
        public String describe;    // 品名
        @SerializedName("price")
        public String price;       // 价格
        @SerializedName("position")
        public ArrayList<String> position = new ArrayList<>();  // 位置及方向

        /**
         * Seeds the three position slots, x and y with 0.5 and direction with 0, so the indexed
         * setters can call set without growing the list.
         */
        public Label() {
            position.add("0.5");
            position.add("0.5");
            position.add("0");
        }

        /**
         * Converts only the first two entries. A position list from JSON or a parcel with fewer
         * entries makes get throw, and getDirection likewise needs a third.
         */
        public float[] getPosition() {
            return new float[]{ConvertUtil.toFloat(position.get(0)), ConvertUtil.toFloat(position.get(1))};
        }

        public void setPosition(float x, float y) {
            position.set(0, ConvertUtil.toString(x));
            position.set(1, ConvertUtil.toString(y));
        }

        public int getDirection() {
            return ConvertUtil.toInt(position.get(2));
        }

        public void setDirection(int direction) {
            position.set(2, ConvertUtil.toString(direction));
        }

        /**
         * Replaces the seeded position list with the one from the parcel, so its size is whatever
         * was written.
         */
        protected Label(Parcel in) {
            this.brand = in.readString();
            this.describe = in.readString();
            this.price = in.readString();
            this.position = in.createStringArrayList();
        }

        public static final Creator<Label> CREATOR = new Creator<Label>() {
            public Label createFromParcel(Parcel source) {
                return new Label(source);
            }

            public Label[] newArray(int size) {
                return new Label[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.brand);
            dest.writeString(this.describe);
            dest.writeString(this.price);
            dest.writeStringList(this.position);
        }

        @Override
        public boolean equals(Object o) {
            // position is not compared, so the same brand, description and price placed at two
            // spots count as equal.
            if (o instanceof Label) return equalsString(((Label) o).brand, brand)&&equalsString(((Label) o).describe, describe)&&equalsString(((Label) o).price, price);
            return false;
        }

        /**
         * 避免比较时的空指针异常，空串与null视为相等
         * @return 判断是否相等.
         */
        boolean equalsString(String s1, String s2) {
            return (TextUtils.isEmpty(s1)&&TextUtils.isEmpty(s2))||(!TextUtils.isEmpty(s1)&&!TextUtils.isEmpty(s2)&&s1.equals(s2));
        }
    }

    /**
     * An image with its labels. height and width have no SerializedName; getUrl fills them from
     * the url query, and the parcel carries them.
     */
    public static class Pic extends JzRecyclerItemData implements Parcelable {
        @SerializedName("id")
        public long id = 0;
        @SerializedName("url")
        public String url = "";

        @SerializedName("label")
        public ArrayList<Label> labelArrayList = new ArrayList<>();

        public int height;
        public int width;

        public ArrayList<Label> getLabelList() {
            return this.labelArrayList;
        }

        /**
         * Splits the query on & and keeps the text of the last part containing the name, with
         * name= removed, or an empty string if none matches; for width=300&height=200 and the name
         * height it returns 200.
         */
        private String getValueByName(String url, String name) {
            String result = "";
            String[] lst = url.split("\\&");

            for (String s : lst) {
                if (s.contains(name)) {
                    result = s.replace(name + "=", "");
                }
            }

            return result;
        }

        /**
         * Keeps only the protocol, host and path in this.url, then reads the numbers from urlInfo,
         * whose query is still intact. A url ending in a.jpg?width=300&height=200 ends at a.jpg
         * with width 300 and height 200. A failure while reading the numbers resets both to 0; a
         * malformed url changes nothing.
         */
        private void handlerUrl() {
            try {
                URL urlInfo = new URL(this.url);
                this.url = urlInfo.getProtocol() + "://" + urlInfo.getHost() + urlInfo.getPath();
                try {
                    this.height = ConvertUtil.toInt(getValueByName(urlInfo.getQuery(), "height"));
                    this.width = ConvertUtil.toInt(getValueByName(urlInfo.getQuery(), "width"));
                } catch (Exception ex) {
                    this.height = 0;
                    this.width = 0;
                }
            } catch (MalformedURLException ex) {

            }
        }

        /**
         * Mutates the stored url. A value not starting with http in any letter case gets a fixed
         * image host base path prepended, and one with a query is then stripped by handlerUrl, so
         * later calls find no ? and leave it alone. A null url or one under four characters yields
         * an empty string and stays unchanged.
         */
        public String getUrl() {
            if (this.url != null && this.url.length() >= 4) {
                if (!this.url.substring(0, 4).equalsIgnoreCase("http")) {
                    this.url = "http://img10.360buyimg.com/dapei/" + this.url;
                }

                if (!TextUtils.isEmpty(this.url)&&this.url.contains("?")) {
                    handlerUrl();
                }

                return this.url;
            } else {
                return "";
            }
        }

        public Pic() {
        }

        /**
         * Field order must match writeToParcel: base class, id, url, labels, height, width.
         */
        protected Pic(Parcel in) {
            super(in);
            this.id = in.readLong();
            this.url = in.readString();
            this.labelArrayList = in.createTypedArrayList(Label.CREATOR);
            this.height = in.readInt();
            this.width = in.readInt();
        }

        public static final Creator<Pic> CREATOR = new Creator<Pic>() {
            public Pic createFromParcel(Parcel source) {
                return new Pic(source);
            }

            public Pic[] newArray(int size) {
                return new Pic[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(this.id);
            dest.writeString(this.url);
            dest.writeTypedList(this.labelArrayList);
            dest.writeInt(this.height);
            dest.writeInt(this.width);
        }
    }

    /**
     * Wrapper under the sDetailContent key holding a version number and the desc data. Its parcel
     * methods write and read the version first, then the data.
     */
    public static class DetailContent implements Parcelable {
        @SerializedName("version")
        private int mVersion;
        @SerializedName("desc")
        public SelfPhotoData mSelfPhotoData;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mVersion);
            dest.writeParcelable(this.mSelfPhotoData, flags);
        }

        protected DetailContent(Parcel in) {
            this.mVersion = in.readInt();
            this.mSelfPhotoData = in.readParcelable(SelfPhotoData.class.getClassLoader());
        }

        public static final Creator<DetailContent> CREATOR = new Creator<DetailContent>() {
            public DetailContent createFromParcel(Parcel source) {
                return new DetailContent(source);
            }

            public DetailContent[] newArray(int size) {
                return new DetailContent[size];
            }
        };
    }
}
