/*
 * Models product comment pages. Unlike the other endpoints, the address is built per call from a
 * SKU, a status and a page number, and Req holds only t. Resp gathers a comment list, one
 * ProductCommentSummary with counts and rates, and a list of hot tag statistics; each Comment
 * nests its own Image list. Every constructor fills its lists and nested objects, so a fresh Resp
 * can be walked without null checks.
 */
package com.jd.wxsq.jzitem.http;

import java.util.ArrayList;

// 评论
public final class ProductPage {

    /**
     * Concatenates the three arguments between fixed path segments. For example, skuId "123",
     * status 0 and pagenum 2 give a path ending in p-123-s-0-t-3-p-2.html. A null skuId becomes
     * the text null, and nothing checks the range of status or pagenum.
     */
    public static String url(String skuId, int status, int pagenum) {
        return "http://club.jd.com/productpage/p-" + skuId + "-s-" + status + "-t-3-p-" + pagenum + ".html";
    }

    public static class Req {
        public double t;

        public Req() {
            this.t = 0.0;
        }

    }

    public static class Resp {
        public ArrayList<Comment> comments;
        public ProductCommentSummary productCommentSummary;
        public ArrayList<HotCommentTagStatistics> hotCommentTagStatistics;

        public Resp() {
            this.comments = new ArrayList<Comment>();
            this.productCommentSummary = new ProductCommentSummary();
            this.hotCommentTagStatistics = new ArrayList<HotCommentTagStatistics>();
        }
    }

    public static class Comment {
        public ArrayList<Image> images;
        public String userImageUrl;
        public String userLevelName;
        public String creationTime;
        public String nickname;
        public String content;
        public int score;
        public String productColor;
        public String productSize;

        public Comment() {
            this.images = new ArrayList<Image>();
            this.userImageUrl = "";
            this.userLevelName = "";
            this.creationTime = "";
            this.nickname = "";
            this.content = "";
            this.score = 0;
            this.productColor = "";
            this.productSize = "";
        }
    }

    public static class Image {
        /**
         * The ids are long, while available, dealt and isMain are int values starting at 0.
         */
        public long id;
        public long associateId;
        public long productId;
        public String imgUrl;
        public int available;
        public String pin;
        public int dealt;
        public String imgTitle;
        public int isMain;

        public Image() {
            this.id = 0L;
            this.associateId = 0L;
            this.productId = 0L;
            this.imgUrl = "";
            this.available = 0;
            this.pin = "";
            this.dealt = 0;
            this.imgTitle = "";
            this.isMain = 0;
        }
    }

    public static class ProductCommentSummary {
        /**
         * Counts are int and rates are double. Nothing here derives one from the other, so code
         * needing both should read each from the response.
         */
        public int commentCount;
        public int goodCount;
        public int generalCount;
        public int poorCount;
        public int showCount;
        public double goodRate;
        public double generalRate;
        public double poorRate;

        public ProductCommentSummary() {
            this.commentCount = 0;
            this.goodCount = 0;
            this.generalCount = 0;
            this.poorCount = 0;
            this.showCount = 0;
            this.goodRate = 0.0d;
            this.generalRate = 0.0d;
            this.poorRate = 0.0d;
        }
    }

    public static class HotCommentTagStatistics {
        public long id;
        public String name;
        public int status;
        public long rid;
        public long productId;
        public int count;
        /**
         * created and modified are kept as text, not parsed into dates.
         */
        public String created;
        public String modified;
        public int type;

        public HotCommentTagStatistics() {
            this.id = 0L;
            this.name = "";
            this.status = 0;
            this.rid = 0L;
            this.productId = 0L;
            this.count = 0;
            this.created = "";
            this.modified = "";
            this.type = 0;
        }
    }
}
