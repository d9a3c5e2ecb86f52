/*
 * Shows a product's comments in a pull-down list, filtered by one of five tabs and loaded from
 * HTTP one page at a time. initView hooks each tab layout up to the same sequence: reset the page
 * counter, bump mRequestGeneration, mark the tab selected and request page 0. A scroll listener
 * asks for the next page when the list comes to rest at its last row. ProductPageListener merges
 * each response into the shared commentItem list and commentTotalBean, which the CommentAdapter
 * built in initData reads, so initData must run after initView. CommentHandler is a second path
 * that fills the counts and the list from a Message's Bundle.
 */
package com.jd.wxsq.jzitem.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.frameworks.ui.SwipeRefreshListView;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.adapter.CommentAdapter;
import com.jd.wxsq.jzitem.bean.CommentItemBean;
import com.jd.wxsq.jzitem.bean.CommentTotalBean;
import com.jd.wxsq.jzitem.http.ProductPage;
import com.jd.wxsq.jzitem.utils.CommentUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 商品评论页面
 */
public class CommentFragment extends JzBaseFragment {
    public SwipeRefreshListView mSwipeRefreshListView;
    public TextView mTotalComment;
    public TextView mGoodComment;
    public TextView mGeneralComment;
    public TextView mPoorComment;
    public TextView mPicComment;
    private RelativeLayout mTotalCommentLayout;
    private RelativeLayout mGoodCommentLayout;
    private RelativeLayout mGeneralCommentLayout;
    private RelativeLayout mPoorCommentLayout;
    public LinearLayout mNoCommentLayout;
    private RelativeLayout mPicCommentLayout;
    public CommentAdapter mCommentAdapter;
    public AbsListView.OnScrollListener mOnScrollListener;
    /**
     * Passed unchanged into ProductPage.url; a tab click sets it before its request, so later
     * scroll loads keep the same filter.
     */
    private int type = 0;//0：全部 1：差评 2：中评 3：好评 4：有图
    /**
     * Replaced once in initData before the adapter is built, so the adapter and every listener
     * share that one instance.
     */
    public CommentTotalBean commentTotalBean = new CommentTotalBean();
    /**
     * The list object itself is never replaced, only cleared and appended to, so the adapter
     * created in initData keeps seeing the current contents.
     */
    public ArrayList<CommentItemBean> commentItem = new ArrayList<>();
    /**
     * Index of the most recently requested page: tab clicks set it to -1 and pre-increment it to
     * 0, scroll loads pre-increment it, and onFailure may roll it back by one.
     */
    private int pagecount = 0;
    /**
     * Raised on every tab click; responses to requests made before the latest click are ignored.
     */
    private int mRequestGeneration = 0;
    /**
     * Footer row shown while more pages may follow; it is added on a tab reset and removed once
     * the bottom marker item is appended.
     */
    public View mLoadingView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, null);
        mSwipeRefreshListView = (SwipeRefreshListView) view.findViewById(R.id.commentValue);
        mSwipeRefreshListView.setEnabled(false);
        mSwipeRefreshListView.setLayoutAnimation(getAnimationController());
        mSwipeRefreshListView.getRefreshableView().setHeaderDividersEnabled(false);
        // Passing the list as parent with attachToRoot false gives the row list layout params
        // without attaching it, because it is attached later through addFooterView.
        mLoadingView = inflater.inflate(R.layout.item_load_more, mSwipeRefreshListView.getRefreshableView(), false);
        mTotalComment = (TextView) view.findViewById(R.id.commentCount);
        mGoodComment = (TextView) view.findViewById(R.id.goodCount);
        mGeneralComment = (TextView) view.findViewById(R.id.generalCount);
        mPoorComment = (TextView) view.findViewById(R.id.poorCount);
        mPicComment = (TextView) view.findViewById(R.id.showCount);
        mTotalCommentLayout = (RelativeLayout) view.findViewById(R.id.commentCount_layout);
        mGoodCommentLayout = (RelativeLayout) view.findViewById(R.id.goodCount_layout);
        mGeneralCommentLayout = (RelativeLayout) view.findViewById(R.id.generalCount_layout);
        mPoorCommentLayout = (RelativeLayout) view.findViewById(R.id.poorCount_layout);
        mPicCommentLayout = (RelativeLayout) view.findViewById(R.id.showCount_layout);
        mNoCommentLayout = (LinearLayout) view.findViewById(R.id.ll_nocomment);
        mOnScrollListener = new AbsListView.OnScrollListener() {
            // Latches true once the last row is visible and stays true until the idle-state load
            // clears it, so a fling that passes the end still triggers one load when it stops.
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example first 5, visible 6, total 11 gives 11 == 11, so the end is reached;
                // the totalItemCount > 0 check keeps an empty list from counting as the end.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView paramView, int scrollState) {
                // Waiting for SCROLL_STATE_IDLE sends one request per stop rather than one per
                // scroll callback.
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ProductPage.Req req = new ProductPage.Req();
                    // ++pagecount runs before the listener is built, so the listener records the
                    // new page number; false means the page is appended rather than replacing the
                    // list.
                    HttpJson.get(mActivityContext, ProductPage.url(((ProInfoActivity) mActivityContext).sku, type, ++pagecount), req, "", new ProductPageListener(pagecount, false));
                    isLastRow = false;

                }
            }
        };
        mSwipeRefreshListView.getRefreshableView().setOnScrollListener(mOnScrollListener);
        mTotalCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全部评论
                PtagUtils.addPtag("7126.3.47");
                showLoading("加载中");
                // Set to -1 so the ++pagecount below yields 0, which makes the listener treat the
                // response as a first page and refresh the summary.
                pagecount = -1;
                // Bumping the generation makes responses still in flight from earlier tabs or
                // scroll loads return early in ProductPageListener.
                mRequestGeneration++;
                changeCommentTagTextViewSelected(mTotalCommentLayout);
                type = 0;
                ProductPage.Req req = new ProductPage.Req();
                // true tells the listener to clear the list, restore the footer and scroll back to
                // the top.
                HttpJson.get(mActivityContext, ProductPage.url(((ProInfoActivity) mActivityContext).sku, type, ++pagecount), req, "", new ProductPageListener(pagecount, true));
            }
        });
        mGoodCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //好评
                PtagUtils.addPtag("7126.3.48");
                showLoading("加载中");
                pagecount = -1;
                mRequestGeneration++;
                changeCommentTagTextViewSelected(mGoodCommentLayout);
                // Same reset sequence as the total tab, with filter code 3.
                type = 3;
                ProductPage.Req req = new ProductPage.Req();
                HttpJson.get(mActivityContext, ProductPage.url(((ProInfoActivity) mActivityContext).sku, type, ++pagecount), req, "", new ProductPageListener(pagecount, true));
            }
        });
        mGeneralCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //中评
                PtagUtils.addPtag("7126.3.49");
                showLoading("加载中");
                pagecount = -1;
                mRequestGeneration++;
                changeCommentTagTextViewSelected(mGeneralCommentLayout);
                // Same reset sequence, filter code 2.
                type = 2;
                ProductPage.Req req = new ProductPage.Req();
                HttpJson.get(mActivityContext, ProductPage.url(((ProInfoActivity) mActivityContext).sku, type, ++pagecount), req, "", new ProductPageListener(pagecount, true));
            }
        });
        mPoorCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //差评
                PtagUtils.addPtag("7126.3.50");
                showLoading("加载中");
                pagecount = -1;
                mRequestGeneration++;
                changeCommentTagTextViewSelected(mPoorCommentLayout);
                // Same reset sequence, filter code 1.
                type = 1;
                ProductPage.Req req = new ProductPage.Req();
                HttpJson.get(mActivityContext, ProductPage.url(((ProInfoActivity) mActivityContext).sku, type, ++pagecount), req, "", new ProductPageListener(pagecount, true));
            }
        });
        mPicCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有图
                PtagUtils.addPtag("7126.3.51");
                showLoading("加载中");
                pagecount = -1;
                mRequestGeneration++;
                changeCommentTagTextViewSelected(mPicCommentLayout);
                // Same reset sequence, filter code 4.
                type = 4;
                ProductPage.Req req = new ProductPage.Req();
                HttpJson.get(mActivityContext, ProductPage.url(((ProInfoActivity) mActivityContext).sku, type, ++pagecount), req, "", new ProductPageListener(pagecount, true));
            }
        });
        return view;
    }

    @Override
    public void initData() {
        commentTotalBean = new CommentTotalBean();
        changeCommentTagTextViewSelected(mTotalCommentLayout);
        mCommentAdapter = new CommentAdapter(mActivityContext, commentTotalBean, commentItem);
        mSwipeRefreshListView.getRefreshableView().setAdapter(mCommentAdapter);
        // The first load is started by simulating a tab click unless currentItem is 5; in that
        // case nothing loads here and the list stays empty until a tab is clicked or
        // CommentHandler fills it.
        if (((ProInfoActivity) mActivityContext).currentItem != 5) {
            mTotalCommentLayout.performClick();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each row fades from 0 to 1 while sliding down from one of its own heights above into place
     * over 300 ms. The 0.5 delay staggers rows by half the duration, so row n starts at n × 150
     * ms, in first-to-last order.
     */
    public static LayoutAnimationController getAnimationController() {
        int duration = 300;
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(duration);
        set.addAnimation(animation);
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    /**
     * One instance per request, remembering the page it asked for, whether it is a tab reset, and
     * the generation current when it was created.
     */
    private class ProductPageListener extends HttpListener<ProductPage.Req, ProductPage.Resp> {
        private int mPageNum = 0;
        private boolean mBackTop = false;
        private int mGeneration = 0;

        public ProductPageListener(int pagenum, boolean isBackTop) {
            // Constructed right after the click handler increments mRequestGeneration, so this
            // snapshot equals the latest generation until another tab is clicked.
            mGeneration = mRequestGeneration;
            mDecoder = Decoder.ForceGbk;
            mPageNum = pagenum;
            mBackTop = isBackTop;
        }

        @Override
        public void onSuccess(String url, ProductPage.Req req, ProductPage.Resp resp) {
            // Stale responses are dropped before touching any shared state.
            if (mGeneration != mRequestGeneration) {
                return;
            }
            // Only page 0 carries the summary update. A zero comment count shows the empty layout
            // and returns before the list is cleared or the loading indicator is left showing.
            if (mPageNum == 0) {
                ArrayList<String> hotCommentTag = new ArrayList<>();
                try {
                    if (resp.productCommentSummary.commentCount == 0) {
                        mNoCommentLayout.setVisibility(View.VISIBLE);
                        dismissLoading();
                        return;
                    }
                    commentTotalBean.setTotalComment(resp.productCommentSummary.commentCount);
                    commentTotalBean.setGoodComment(resp.productCommentSummary.goodCount);
                    commentTotalBean.setGeneralComment(resp.productCommentSummary.generalCount);
                    commentTotalBean.setPoorComment(resp.productCommentSummary.poorCount);
                    commentTotalBean.setPicComment(resp.productCommentSummary.showCount);
                    commentTotalBean.setGoodRate(resp.productCommentSummary.goodRate);
                    commentTotalBean.setGeneralRate(resp.productCommentSummary.generalRate);
                    commentTotalBean.setPoorRate(resp.productCommentSummary.poorRate);

                    for (ProductPage.HotCommentTagStatistics hotCommentTagStatistics : resp.hotCommentTagStatistics) {
                        // Each hot tag becomes name followed by its count in parentheses, e.g.
                        // name "fit" with count 12 gives "fit(12)".
                        hotCommentTag.add(hotCommentTagStatistics.name + "(" + hotCommentTagStatistics.count + ")");
                    }
                    commentTotalBean.setCommentTag(hotCommentTag);
                } catch (Exception e) {
                    // A missing summary or tag field only skips the rest of the summary; the list
                    // update below still runs.
                    e.printStackTrace();
                }

            }
            try {
                // Only a tab reset clears the list, so scroll-loaded pages accumulate after it.
                if (mBackTop) {
                    commentItem.clear();
                }
                // An exception while converting leaves whatever items were already added in place.
                for (CommentItemBean cib : CommentUtils.getCommentItemArrayList(resp.comments)) {
                    commentItem.add(cib);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The five tab labels are written only while the total label still reads "0", so
                // after the first successful load, later pages and tab switches leave the counts
                // as they were.
                if (mTotalComment.getText().equals("0")) {
                    mTotalComment.setText(CommentUtils.formatCommentCount(resp.productCommentSummary.commentCount));
                    mGoodComment.setText(CommentUtils.formatCommentCount(resp.productCommentSummary.goodCount));
                    mGeneralComment.setText(CommentUtils.formatCommentCount(resp.productCommentSummary.generalCount));
                    mPoorComment.setText(CommentUtils.formatCommentCount(resp.productCommentSummary.poorCount));
                    mPicComment.setText(CommentUtils.formatCommentCount(resp.productCommentSummary.showCount));
                }
                if (mBackTop) {
                    // The footer-count check keeps repeated resets from adding the loading row
                    // twice; the scroll listener and animation are reattached for the refreshed
                    // list.
                    if (mSwipeRefreshListView.getRefreshableView().getFooterViewsCount() == 0) {
                        mSwipeRefreshListView.getRefreshableView().addFooterView(mLoadingView);
                    }
                    mSwipeRefreshListView.getRefreshableView().setOnScrollListener(mOnScrollListener);
                    mSwipeRefreshListView.setLayoutAnimation(getAnimationController());
                }

                // Appends the bottom marker when the list is empty, or when fewer than 10 comments
                // came back and the last item is not already a marker. && binds before ||, so a
                // page of 7 after a reset gets a marker, while an empty page after a marker adds
                // none.
                if (commentItem.size() == 0 || resp.comments.size() < 10 && !commentItem.get(commentItem.size() - 1).getIsBottom()) {
                    CommentItemBean item = new CommentItemBean();
                    item.setIsBottom(true);
                    commentItem.add(item);
                    mSwipeRefreshListView.getRefreshableView().removeFooterView(mLoadingView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissLoading();
            // Notified once, after all list mutations, and after dismissLoading so the indicator
            // closes even when nothing changed.
            mCommentAdapter.notifyDataSetChanged();
            if (mBackTop) {
                // Only resets jump to the first row; appended pages keep the scroll position.
                mSwipeRefreshListView.getRefreshableView().setSelection(0);
            }
            mSwipeRefreshListView.setRefreshing(false);
        }

        @Override
        public void onFailure(String url, ProductPage.Req req, Exception e) {
            if (mGeneration != mRequestGeneration) {
                return;
            }
            dismissLoading();
            // Rolls back only when this was the latest page requested, so the next scroll retries
            // it: pagecount 3 with page 3 failing becomes 2, and the next load asks for 3 again.
            if (mPageNum == pagecount) {
                pagecount--;
            }
        }
    }


    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep it
     * reachable.
     */
    public static class CommentHandler extends Handler {
        WeakReference<CommentFragment> mCommentFragment;

        public CommentHandler(CommentFragment commentFragment) {
            mCommentFragment = new WeakReference<>(commentFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CommentFragment commentFragment = mCommentFragment.get();
            super.handleMessage(msg);
            // Without a CommentTotalBean in the Bundle the message has no effect.
            CommentTotalBean ctb = msg.getData().getParcelable("CommentTotalBean");

            if (ctb != null) {
                try {
                    // Unlike the listener, this path always overwrites the five tab labels.
                    commentFragment.mTotalComment.setText(CommentUtils.formatCommentCount(ctb.getTotalComment()));
                    commentFragment.mGoodComment.setText(CommentUtils.formatCommentCount(ctb.getGoodComment()));
                    commentFragment.mGeneralComment.setText(CommentUtils.formatCommentCount(ctb.getGeneralComment()));
                    commentFragment.mPoorComment.setText(CommentUtils.formatCommentCount(ctb.getPoorComment()));
                    commentFragment.mPicComment.setText(CommentUtils.formatCommentCount(ctb.getPicComment()));
                    ArrayList<CommentItemBean> totalcommentItem = msg.getData().getParcelableArrayList("totalcommentItem");
                    if (totalcommentItem != null) {
                        // An empty list shows the no-comment layout and leaves the current items
                        // untouched; a missing list changes only the labels.
                        if (totalcommentItem.size() == 0) {
                            commentFragment.mNoCommentLayout.setVisibility(View.VISIBLE);
                        } else {
                            commentFragment.commentItem.clear();
                            commentFragment.commentTotalBean.setCommentTag(ctb.getCommentTag());
                            for (CommentItemBean cmb : totalcommentItem) {
                                commentFragment.commentItem.add(cmb);
                            }
                            // Uses the same page size of 10 as the listener: fewer items means no
                            // further page exists, so the bottom marker is added.
                            if (totalcommentItem.size() < 10) {
                                CommentItemBean item = new CommentItemBean();
                                item.setIsBottom(true);
                                commentFragment.commentItem.add(item);
                            }
                            if (commentFragment.mSwipeRefreshListView.getRefreshableView().getFooterViewsCount() == 0) {
                                // The footer is added only when no footer is present and the last
                                // item is not the marker, that is, when at least 10 items arrived.
                                if (!commentFragment.commentItem.get(commentFragment.commentItem.size() - 1).getIsBottom()) {
                                    commentFragment.mSwipeRefreshListView.getRefreshableView().addFooterView(commentFragment.mLoadingView);
                                }
                            }
                            commentFragment.mSwipeRefreshListView.getRefreshableView().setOnScrollListener(commentFragment.mOnScrollListener);
                            commentFragment.mSwipeRefreshListView.setLayoutAnimation(getAnimationController());
                            commentFragment.mCommentAdapter.notifyDataSetChanged();
                            commentFragment.mSwipeRefreshListView.setRefreshing(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Clears all five tabs before selecting the given one, so exactly one tab shows as selected.
     */
    public void changeCommentTagTextViewSelected(RelativeLayout relativeLayout) {
        mTotalCommentLayout.setSelected(false);
        mGoodCommentLayout.setSelected(false);
        mGeneralCommentLayout.setSelected(false);
        mPoorCommentLayout.setSelected(false);
        mPicCommentLayout.setSelected(false);
        relativeLayout.setSelected(true);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
