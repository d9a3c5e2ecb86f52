/*
 * Fetches one page of product comments over HTTP on a background thread and merges the result into
 * a CommentFragment on the UI thread. doInBackground builds the URL from params 0 and 1 and the
 * page number in param 2, decodes the GBK body as JSON and stores the summary, tag statistics and
 * comment array in fields. onPostExecute reads those fields rather than its argument, which is set
 * only for an unsuccessful HTTP status. It fills the fragment's totals and tags on page "0" and
 * either replaces or extends the comment list depending on param 3. It appends a bottom marker
 * when a page is short, then ends the loading and refresh indicators. Like any AsyncTask an
 * instance runs once, so the fields always describe a single request.
 */
package com.jd.wxsq.jzitem.task;

import android.os.AsyncTask;
import android.view.View;

import com.jd.wxsq.jzitem.bean.CommentItemBean;
import com.jd.wxsq.jzitem.fragment.CommentFragment;
import com.jd.wxsq.jzitem.utils.CommentUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCommentAsyncTask extends AsyncTask<Object, Void, JSONObject> {

    private CommentFragment mCommentFragment;
    private JSONObject productCommentSummary;
    private JSONArray hotCommentTagStatistics;
    private JSONArray comments;
    /**
     * Both flags start as empty strings, so the equals checks in onPostExecute still run when
     * doInBackground fails before setting them.
     */
    private String isBackTop = "";
    private String pagenum = "";

    public GetCommentAsyncTask(CommentFragment commentFragment) {
        mCommentFragment = commentFragment;
    }

    @Override
    protected JSONObject doInBackground(Object... params) {
        JSONObject mReturnJSON = null;
        Response response = null;
        try {
            // Params are read with toString: index 3 is the list-replacing flag, index 2 the page,
            // and indexes 0 and 1 fill the URL path.
            isBackTop = params[3].toString();
            pagenum = params[2].toString();
            final URL url = new URL("http://club.store.example/productpage/p-"
                    + params[0].toString() + "-s-" + params[1].toString()
                    + "-t-3-p-" + pagenum + ".html");
            response = OkHttpUtil.getUrlFromHttpBySync(
                    mCommentFragment.getActivity(), url.toString());
            // An unsuccessful status produces a JSON object such as {"err": "404"}; a successful
            // fetch returns null and leaves its data in the fields.
            if (response.isSuccessful()) {
                InputStream is = response.body().byteStream();
                // The response body is decoded as GBK before parsing.
                String jsonString = ConvertUtil.getStringFromStream(is, "GBK");
                JSONObject responseJson = new JSONObject(jsonString);
                productCommentSummary = responseJson
                        .getJSONObject("productCommentSummary");
                hotCommentTagStatistics = responseJson
                        .getJSONArray("hotCommentTagStatistics");
                comments = responseJson.getJSONArray("comments");
            } else {
                mReturnJSON = new JSONObject("{\"err\": \""
                        + response.code() + "\"}");
            }
        } catch (Exception e) {
            // On any exception, including a missing JSON key, only a log line is written; fields
            // not yet assigned stay null and null is returned.
            LogUtils.e("GetCommentAsyncTask getJSONFromServer() Exception["
                    + e.getMessage() + "]");
        } finally {
            // The body is closed on every path that obtained a response, whether parsing succeeded
            // or not.
            if (response != null) {
                try {
                    response.body().close();
                } catch (Exception ignored) {
                }
            }
        }
        return mReturnJSON;
    }

    @Override
    protected void onPostExecute(JSONObject param) {
        // Only page "0" sets the summary counts and tags. With zero comments this method returns
        // early after ending the loading and refresh indicators, skipping the list update.
        if (pagenum.equals("0")) {
            ArrayList<String> hotCommentTag = new ArrayList<String>();
            try {
                // For a product with no comments, the empty-state layout is shown and the
                // indicators are ended here, because the rest of the method is skipped.
                if (productCommentSummary.getInt("commentCount") == 0) {
                    mCommentFragment.mNoCommentLayout
                            .setVisibility(View.VISIBLE);
                    mCommentFragment.dismissLoading();
                    mCommentFragment.mCommentAdapter.notifyDataSetChanged();
                    mCommentFragment.mSwipeRefreshListView.setRefreshing(false);
                    return;
                }
                mCommentFragment.commentTotalBean
                        .setTotalComment(productCommentSummary
                                .getInt("commentCount"));
                mCommentFragment.commentTotalBean
                        .setGoodComment(productCommentSummary
                                .getInt("goodCount"));
                mCommentFragment.commentTotalBean
                        .setGeneralComment(productCommentSummary
                                .getInt("generalCount"));
                mCommentFragment.commentTotalBean
                        .setPoorComment(productCommentSummary
                                .getInt("poorCount"));
                mCommentFragment.commentTotalBean
                        .setPicComment(productCommentSummary
                                .getInt("showCount"));
                mCommentFragment.commentTotalBean
                        .setGoodRate(productCommentSummary
                                .getDouble("goodRate"));
                mCommentFragment.commentTotalBean
                        .setGeneralRate(productCommentSummary
                                .getDouble("generalRate"));
                mCommentFragment.commentTotalBean
                        .setPoorRate(productCommentSummary
                                .getDouble("poorRate"));

                // Each hot tag becomes "name(count)", e.g. name "fits well" with count "12" gives
                // "fits well(12)".
                for (int i = 0; i < hotCommentTagStatistics.length(); ++i) {
                    hotCommentTag.add(((JSONObject) hotCommentTagStatistics
                            .get(i)).getString("name")
                            + "("
                            + ((JSONObject) hotCommentTagStatistics.get(i))
                                    .getString("count") + ")");
                }
                mCommentFragment.commentTotalBean.setCommentTag(hotCommentTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // An isBackTop of "0" means the page is appended to the existing list; any other value
            // clears the list first, so the page replaces it.
            if (!isBackTop.equals("0")) {
                mCommentFragment.commentItem.clear();
            }

            for (CommentItemBean cib : CommentUtils
                    .getCommentItemArrayList(comments)) {
                mCommentFragment.commentItem.add(cib);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The header counts are written only while the total label still reads "0", so later
            // pages leave the first page's numbers in place.
            if (mCommentFragment.mTotalComment.getText().equals("0")) {
                mCommentFragment.mTotalComment.setText(CommentUtils
                        .formatCommentCount(productCommentSummary
                                .getInt("commentCount")));
                mCommentFragment.mGoodComment.setText(CommentUtils
                        .formatCommentCount(productCommentSummary
                                .getInt("goodCount")));
                mCommentFragment.mGeneralComment.setText(CommentUtils
                        .formatCommentCount(productCommentSummary
                                .getInt("generalCount")));
                mCommentFragment.mPoorComment.setText(CommentUtils
                        .formatCommentCount(productCommentSummary
                                .getInt("poorCount")));
                mCommentFragment.mPicComment.setText(CommentUtils
                        .formatCommentCount(productCommentSummary
                                .getInt("showCount")));
            }

            if (!isBackTop.equals("0")) {
                // When the list is replaced, the loading footer is added unless a footer is
                // already present, and the scroll listener is reattached so paging can resume.
                if (mCommentFragment.mSwipeRefreshListView
                        .getRefreshableView().getFooterViewsCount() == 0) {
                    mCommentFragment.mSwipeRefreshListView
                            .getRefreshableView().addFooterView(
                                    mCommentFragment.mLoadingView);
                }
                mCommentFragment.mSwipeRefreshListView.getRefreshableView()
                        .setOnScrollListener(
                                mCommentFragment.mOnScrollListener);
                mCommentFragment.mSwipeRefreshListView
                        .setLayoutAnimation(CommentFragment
                                .getAnimationController());
            }

            // A short page means the end was reached: append the bottom marker once
            if (mCommentFragment.commentItem.size() == 0
                    || (comments.length() < 10
                            && !mCommentFragment.commentItem
                                    .get(mCommentFragment.commentItem.size() - 1)
                                    .getIsBottom())) {
                // E.g. a page of 7 comments whose last list item is not yet a marker gets one
                // appended; the scroll listener and loading footer are then removed so no further
                // pages are requested. An empty list also gets a marker, so the adapter always has
                // a row to show.
                CommentItemBean ibean = new CommentItemBean();
                ibean.setIsBottom(true);
                mCommentFragment.commentItem.add(ibean);
                mCommentFragment.mSwipeRefreshListView.getRefreshableView().setOnScrollListener(null);
                mCommentFragment.mSwipeRefreshListView.getRefreshableView()
                        .removeFooterView(mCommentFragment.mLoadingView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These final steps run even if the blocks above threw, so the loading and refresh
        // indicators are always ended.
        mCommentFragment.dismissLoading();

        mCommentFragment.mCommentAdapter.notifyDataSetChanged();

        // A replaced list is scrolled back to its first row; appended pages keep the current
        // scroll position.
        if (!isBackTop.equals("0")) {
            mCommentFragment.mSwipeRefreshListView.getRefreshableView()
                    .setSelection(0);
        }

        mCommentFragment.mSwipeRefreshListView.setRefreshing(false);

        super.onPostExecute(param);
    }

}
