/*
 * Converts comment data, taken either from the ProductPage message classes or from raw JSON, into
 * CommentTotalBean and CommentItemBean objects. It also builds the views that show them: tag chips
 * in a FlowLayout, compact comment counts, and thumbnails that open ImagePreviewActivity when
 * clicked. Each pair of same-named methods maps the same fields. The JSON overloads return null
 * when a required field cannot be read, while the message-class overloads have no try block, so
 * any exception reaches the caller. Every method is static and keeps no state between calls.
 */
package com.jd.wxsq.jzitem.utils;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.commonbusiness.ImagePreviewActivity;
import com.jd.wxsq.frameworks.ui.FlowLayout;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.CommentItemBean;
import com.jd.wxsq.jzitem.bean.CommentTotalBean;
import com.jd.wxsq.jzitem.http.ProductPage;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentUtils {

    public CommentUtils() {
        Class<Hack> c = Hack.class;
    }

    /**
     * 把PB中评论部分的内容取出来，封装到评论总览部分的bean中
     *
     * @param productCommentSummary   评论总览
     * @param hotCommentTagStatistics 热门评论标签统计
     * @return 评论总览bean
     */
    public static CommentTotalBean getCommentTotalBean(ProductPage.ProductCommentSummary productCommentSummary,
                                                       List<ProductPage.HotCommentTagStatistics> hotCommentTagStatistics) {
        CommentTotalBean commentTotalBean = new CommentTotalBean();

        commentTotalBean.setTotalComment(productCommentSummary.commentCount);
        commentTotalBean.setGoodComment(productCommentSummary.goodCount);
        commentTotalBean.setGeneralComment(productCommentSummary.generalCount);
        commentTotalBean.setPoorComment(productCommentSummary.poorCount);
        commentTotalBean.setPicComment(productCommentSummary.showCount);
        commentTotalBean.setGoodRate(productCommentSummary.goodRate);
        commentTotalBean.setGeneralRate(productCommentSummary.generalRate);
        commentTotalBean.setPoorRate(productCommentSummary.poorRate);
        // Each tag becomes its name followed by its count in brackets, so a tag with count 12
        // becomes name(12).
        ArrayList<String> hotCommentTag = new ArrayList<String>();
        for (int i = 0; i < hotCommentTagStatistics.size(); i++) {
            hotCommentTag.add(hotCommentTagStatistics.get(i).name + "(" + hotCommentTagStatistics.get(i).count + ")");
        }
        commentTotalBean.setCommentTag(hotCommentTag);
        return commentTotalBean;
    }


    /**
     * Same mapping as the overload above, but read from JSON. getInt and getDouble throw when a
     * key is missing or not numeric, and any such exception yields null rather than a partly
     * filled bean.
     */
    public static CommentTotalBean getCommentTotalBean(JSONObject productCommentSummary,
                                                       JSONArray hotCommentTagStatistics) {
        CommentTotalBean commentTotalBean = new CommentTotalBean();

        ArrayList<String> hotCommentTag = new ArrayList<String>();


        try {
            commentTotalBean.setTotalComment(productCommentSummary.getInt("commentCount"));
            commentTotalBean.setGoodComment(productCommentSummary.getInt("goodCount"));
            commentTotalBean.setGeneralComment(productCommentSummary.getInt("generalCount"));
            commentTotalBean.setPoorComment(productCommentSummary.getInt("poorCount"));
            commentTotalBean.setPicComment(productCommentSummary.getInt("showCount"));
            commentTotalBean.setGoodRate(productCommentSummary.getDouble("goodRate"));
            commentTotalBean.setGeneralRate(productCommentSummary.getDouble("generalRate"));
            commentTotalBean.setPoorRate(productCommentSummary.getDouble("poorRate"));

            for (int i = 0; i < hotCommentTagStatistics.length(); i++) {
                // count is read with getString, so a numeric JSON value comes out as its text
                // form. A non-object element throws ClassCastException, which the catch below also
                // turns into null.
                hotCommentTag.add(((JSONObject) hotCommentTagStatistics.get(i)).getString("name") + "(" + ((JSONObject) hotCommentTagStatistics.get(i)).getString("count") + ")");
            }
            commentTotalBean.setCommentTag(hotCommentTag);

        } catch (Exception e) {
            e.printStackTrace();
            commentTotalBean = null;
        }


        return commentTotalBean;
    }

    /**
     * 把PB中评论部分内容取出来，封装到每一条评论的bean中，返回一组评论的ArrayList
     *
     * @param comments 评论部分网络接口返回的内容
     */

    public static ArrayList<CommentItemBean> getCommentItemArrayList(
            ArrayList<ProductPage.Comment> comments) {
        // Produces one bean per comment in input order. A null images list, head URL or level name
        // makes this throw, because nothing is caught here.
        ArrayList<CommentItemBean> commentItem = new ArrayList<CommentItemBean>();
        //遍历所有评论内容，每条评论封装到CommentItemBean中
        for (ProductPage.Comment comment : comments) {
            CommentItemBean item = new CommentItemBean();
            ArrayList<String> imgurl = new ArrayList<String>();
            for (ProductPage.Image img : comment.images) {
                // A URL that already contains .webp anywhere is kept as is; otherwise .webp is
                // appended, so a.jpg becomes a.jpg.webp.
                imgurl.add(img.imgUrl.contains(".webp")?img.imgUrl:img.imgUrl+".webp");
            }
            item.setImgUrl(imgurl);

            if (comment.userImageUrl.contains("misc.shopimg.example")) {
                item.setHeadImgUrl("drawable://" + R.drawable.avatar_default);
            } else {

                item.setHeadImgUrl("http://" + comment.userImageUrl);
            }
            // Four exact level names map to their own icons; any other name gets the generic VIP
            // icon.
            if (comment.userLevelName.equals("金牌会员")) {
                item.setLevelImg("drawable://" + R.drawable.icon_jin);
            } else if (comment.userLevelName.equals("钻石会员")) {
                item.setLevelImg("drawable://" + R.drawable.icon_zuan);
            } else if (comment.userLevelName.equals("银牌会员")) {
                item.setLevelImg("drawable://" + R.drawable.icon_yin);
            } else if (comment.userLevelName.equals("铜牌会员")) {
                item.setLevelImg("drawable://" + R.drawable.icon_tong);
            } else {
                item.setLevelImg("drawable://" + R.drawable.icon_vip);
            }


            item.setDate(comment.creationTime);
            item.setUserName(comment.nickname);
            item.setCommentContent(comment.content);
            // score is numeric here but stored as text, which matches the JSON overload reading it
            // with getString.
            item.setRatingStarNum(String.valueOf(comment.score));

            item.setProductColor(comment.productColor);
            item.setProductSize(comment.productSize);

            commentItem.add(item);
        }

        return commentItem;
    }

    /**
     * 把PB中评论部分内容取出来，封装到每一条评论的bean中，返回一组评论的ArrayList
     *
     * @param comments 评论部分网络接口返回的内容
     * @return 解析出错时返回null
     */

    public static ArrayList<CommentItemBean> getCommentItemArrayList(
            JSONArray comments) throws NullPointerException {
        // Each optional field is read in its own try block and falls back to a default. The four
        // required fields (creationTime, nickname, content, score) are read without one, so their
        // JSONException reaches the outer catch and the method returns null instead of a partial
        // list.
        ArrayList<CommentItemBean> commentItem = new ArrayList<CommentItemBean>();
        //遍历所有评论内容，每条评论封装到CommentItemBean中
        try {
            for (int i = 0; i < comments.length(); i++) {

                CommentItemBean item = new CommentItemBean();

                // If images is missing, setImgUrl is never called, and the bean keeps whatever
                // CommentItemBean starts with. A bad element stops the loop before setImgUrl, so
                // the images already read are dropped too.
                try {
                    ArrayList<String> imgurl = new ArrayList<String>();
                    JSONObject commentJson = (JSONObject) comments.get(i);
                    JSONArray images = commentJson.getJSONArray("images");
                    for (int j = 0; j < images.length(); j++) {
                        String url = ((JSONObject) images.get(j)).getString("imgUrl");
                        imgurl.add(url.contains(".webp")?url:url+".webp");
                    }
                    item.setImgUrl(imgurl);
                } catch (JSONException e) {
                }

                // Any failure here, including a missing key, falls back to the default avatar.
                try {
                    if (((JSONObject) comments.get(i)).getString("userImageUrl").contains("misc.shopimg.example")) {
                        item.setHeadImgUrl("drawable://" + R.drawable.avatar_default);
                    } else {

                        item.setHeadImgUrl("http://" + ((JSONObject) comments.get(i)).getString("userImageUrl"));
                    }
                } catch (Exception e) {
                    LogUtils.i("评论接口没有userImageUrl字段，头像置为默认");
                    item.setHeadImgUrl("drawable://" + R.drawable.avatar_default);
                }
                try {
                    String levelname = ((JSONObject) comments.get(i)).getString("userLevelName");
                    if (levelname.equals("金牌会员")) {
                        item.setLevelImg("drawable://" + R.drawable.icon_jin);
                    } else if (levelname.equals("钻石会员")) {
                        item.setLevelImg("drawable://" + R.drawable.icon_zuan);
                    } else if (levelname.equals("银牌会员")) {
                        item.setLevelImg("drawable://" + R.drawable.icon_yin);
                    } else if (levelname.equals("铜牌会员")) {
                        item.setLevelImg("drawable://" + R.drawable.icon_tong);
                    } else {
                        item.setLevelImg("drawable://" + R.drawable.icon_vip);
                    }
                } catch (Exception e) {
                    LogUtils.i("评论接口没有userLevelName字段，等级置为默认");
                    item.setLevelImg("drawable://" + R.drawable.icon_vip);
                }
                item.setDate(((JSONObject) comments.get(i)).getString("creationTime"));
                item.setUserName(((JSONObject) comments.get(i)).getString("nickname"));
                item.setCommentContent(((JSONObject) comments.get(i)).getString("content"));
                item.setRatingStarNum(((JSONObject) comments.get(i)).getString("score"));

                // Color is set before size is read, so a comment with a color but no size keeps
                // its color. If color is missing, neither value is set.
                try {
                    item.setProductColor(((JSONObject) comments.get(i)).getString("productColor"));
                    item.setProductSize(((JSONObject) comments.get(i)).getString("productSize"));

                } catch (Exception e) {
                }
                commentItem.add(item);
            }
        } catch (Exception e) {
            // A null comments array also ends up here, because comments.length() throws inside
            // this try.
            LogUtils.e(e);
            return null;
        }
        return commentItem;
    }

    /**
     * 初始化评论总览部分的标签
     */
    public static void initializeTagArea(Context context, FlowLayout flowLayout, ArrayList<String> mHotKeywordsList) {

        // One params object is shared by every tag view added below. Each chip gets 5dp side
        // margins, a 3dp top margin and a 4dp bottom margin.
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 3), ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 4));

        // Removing the old children first lets the method be called again on the same layout
        // without duplicating tags.
        flowLayout.removeAllViews();

        flowLayout.setPadding(ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 11), ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 11));
        for (int i = 0, index = 0; i < mHotKeywordsList.size(); i++) {


            TextView button = new TextView(context);

            button.setBackgroundResource(R.drawable.tag_button_shape);
            button.setText(mHotKeywordsList.get(i));
            button.setPadding(ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 5));

            button.setTextColor(0xFF666666);
            // The size is passed in pixels after converting 10dp, so it follows screen density but
            // not the user's font scale setting.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtil.dip2px(context, 10));
            // Each chip carries its position 0, 1, 2, ... as its tag object, matching the list
            // order at the time of the call.
            button.setTag(index++);

            flowLayout.addView(button, params);

        }

        // Moves the head element to the tail size times. Since the size never changes, every
        // element ends at its starting index: [a, b, c] passes through [b, c, a] and [c, a, b] and
        // returns to [a, b, c].
        for (int i = 0; i < mHotKeywordsList.size(); i++) {
            String tempTag = mHotKeywordsList.get(0);
            mHotKeywordsList.remove(0);
            mHotKeywordsList.add(tempTag);
        }
    }

    /**
     * 初始化评论总览部分的标签，底部无内边距
     */
    public static void initializeTagAreaIndex(Context context, FlowLayout flowLayout, ArrayList<String> mHotKeywordsList) {

        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 3), ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 4));

        flowLayout.removeAllViews();

        // Identical to initializeTagArea except that the bottom padding is 0dp instead of 11dp.
        flowLayout.setPadding(ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 11), ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 0));
        for (int i = 0, index = 0; i < mHotKeywordsList.size(); i++) {


            TextView button = new TextView(context);

            button.setBackgroundResource(R.drawable.tag_button_shape);
            button.setText(mHotKeywordsList.get(i));
            button.setPadding(ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 5), ConvertUtil.dip2px(context, 5));

            button.setTextColor(0xFF666666);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtil.dip2px(context, 10));
            button.setTag(index++);

            flowLayout.addView(button, params);

        }

        for (int i = 0; i < mHotKeywordsList.size(); i++) {
            String tempTag = mHotKeywordsList.get(0);
            mHotKeywordsList.remove(0);
            mHotKeywordsList.add(tempTag);
        }
    }

    /**
     * 评论数达到一万时以“万”为单位显示，保留两位小数（截断）
     */
    public static String formatCommentCount(int count) {
        String s;
        // Worked example: 123456 gives 12 before the point and 34 after it, so 12.34万. The last
        // two digits are dropped rather than rounded. Counts below 10000, including negatives, are
        // printed unchanged.
        if (count >= 10000) {
            String temp = "" + count;
            s = temp.substring(0, temp.length() - 4) + "." + temp.substring(temp.length() - 4, temp.length() - 2) + "万";
        } else {
            s = "" + count;
        }
        return s;
    }

    /**
     * Builds one thumbnail cell. pos is this image's index in totalUrl and is passed to the
     * preview as its current extra.
     */
    public static View getCommentImageView(final Context mContext, String url, final ArrayList<String> totalUrl, final int pos) {
        LinearLayout layout = new LinearLayout(mContext);
        // The first cell is 80dp wide with 5dp right padding. The others are 85dp wide with the
        // 75dp image centred, which leaves about 5dp on each side.
        if (pos == 0) {
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    ConvertUtil.dip2px(mContext, 75 + 5), ConvertUtil.dip2px(mContext, 75)));
            layout.setPadding(0, 0, ConvertUtil.dip2px(mContext, 5), 0);
        } else {
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    ConvertUtil.dip2px(mContext, 85), ConvertUtil.dip2px(mContext, 75)));
        }
        layout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                ConvertUtil.dip2px(mContext, 75), ConvertUtil.dip2px(mContext, 75)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The preview list is built by replacing s128x96_jfs with jfs in every URL, while the
        // thumbnail itself loads url unchanged.
        final ArrayList<String> bigTotalUrl = new ArrayList<String>();
        for (String s : totalUrl) {
            bigTotalUrl.add(s.replace("s128x96_jfs", "jfs"));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            {
                Class<Hack> c = Hack.class;
            }

            @Override
            public void onClick(View view) {
                //点击查看大图
                Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                intent.putExtra("current", pos);
                intent.putStringArrayListExtra("imglist", bigTotalUrl);
                mContext.startActivity(intent);
            }
        });
        layout.addView(imageView);
        // The same icon_base drawable is passed for all three placeholder arguments.
        ImageLoader.getInstance().displayImage(url, imageView, R.drawable.icon_base, R.drawable.icon_base, R.drawable.icon_base);
        return layout;
    }
}
