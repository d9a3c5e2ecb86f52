/*
 * Fills a RecyclerView from a shared list of Feed objects: each position below the list size is a
 * feed item, and the position equal to the list size is a load-more footer. Every holder is a bare
 * RelativeLayout. The item layout is inflated into it on its first bind, and its inner views are
 * cached as tags on that container, so later binds fetch them instead of searching again. Template
 * 1 draws feeds as square photo cells in rows of three, which open the comment screen on tap after
 * a login check. Other templates bind a NormalFeedView. Only template 2 fills the footer, with a
 * loading or no-more view chosen by setHasMoreFeed.
 */
package com.jd.wxsq.jzcircle.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.fragment.TopicHotFeedsFragment;
import com.jd.wxsq.jzcircle.view.NormalFeedView;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.List;

/**
 * 分页Adapter
 */
public class ImageLoadAdapter extends RecyclerView.Adapter<ImageLoadAdapter.ViewHolder> {

    /**
     * 分页Adapter
     *
     * @param context  上下文
     * @param template 模板类型，1为搭配模板
     * @param from     页面来源，如TopicHotFeedsFragment
     * @param feeds    数据
     */
    public ImageLoadAdapter(Context context, int template, String from, List<Feed> feeds) {
        // The list is kept by reference, so items added through addFirstItem or by the caller are
        // seen by getItemCount and by binding.
        this.mData = feeds;
        this.mFrom = from;
        this.mContext = context;
        this.mTemplate = template;
        // Must run after mContext is set, because the window width is read through it.
        initData();
    }

    private Context mContext;
    private String mFrom;
    private int mTemplate;

    private List<Feed> mData;
    /**
     * Screen width in pixels, read once at construction; template 1 splits it into three cell
     * widths.
     */
    private int mWindowWidthPx;


    /**
     * Picks the footer view: true shows the loading view, false the no-more view. A change only
     * appears on a footer bound after it.
     */
    private boolean mHasMoreFeed = true;

    public void setHasMoreFeed(boolean mHasMoreFeed) {
        this.mHasMoreFeed = mHasMoreFeed;
    }


    private void initData() {
        mWindowWidthPx = ConvertUtil.getWindowWidthPX(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder starts as an empty container whatever its view type. Content is built in
        // onBindViewHolder, which is why a child count of zero there means the holder is new.
        RelativeLayout container = new RelativeLayout(mContext);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return new ViewHolder(container, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Uses the type stored in the holder when it was created rather than asking
        // getItemViewType again.
        switch (holder.mViewType) {
            case VIEW_TYPE_NORMAL:

                NormalFeedView normalFeedView = null;
                ImageView collocationImageView = null;
                RelativeLayout collocationRootRl = null;

                // A recycled holder keeps the children inflated on its first bind. Tags keyed by
                // resource ids hold the inner views, so each holder looks them up by id only once.
                if (holder.mRootContainer.getChildCount() == 0) {//未初始化

                    // mTemplate never changes after construction, so a holder filled with one
                    // layout is always read back with the same tag keys.
                    if (mTemplate == 1) {
                        View item = View.inflate(mContext, R.layout.item_topic_collocation_left, holder.mRootContainer);
                        collocationImageView = (ImageView) item.findViewById(R.id.photo);
                        collocationRootRl = (RelativeLayout) item.findViewById(R.id.root_rl);

                        holder.mRootContainer.setTag(R.id.photo, collocationImageView);
                        holder.mRootContainer.setTag(R.id.root_rl, collocationRootRl);
                    } else {
                        View item = View.inflate(mContext, R.layout.item_feeds, holder.mRootContainer);
                        normalFeedView = (NormalFeedView) item.findViewById(R.id.feed_view);
                        holder.mRootContainer.setTag(R.layout.item_feeds, normalFeedView);
                    }
                } else {
                    if (mTemplate == 1) {
                        collocationImageView = (ImageView) holder.mRootContainer.getTag(R.id.photo);
                        collocationRootRl = (RelativeLayout) holder.mRootContainer.getTag(R.id.root_rl);
                    } else {
                        normalFeedView = (NormalFeedView) holder.mRootContainer.getTag(R.layout.item_feeds);
                    }
                }

                // The cell's column is position % 3. Column 0 gets the full space on its left and
                // the small one on its right, column 2 the reverse, and column 1 the full space
                // minus the small one on both sides. Top padding is always the full space and
                // bottom padding is zero.
                if (mTemplate == 1) {
                    final int padding = mContext.getResources().getDimensionPixelSize(R.dimen.topic_collocation_major_space);
                    final int paddingSmall = mContext.getResources().getDimensionPixelSize(R.dimen.topic_collocation_minor_space);
                    switch (position % 3) {
                        case 0:
                            collocationRootRl.setPadding(padding, padding, paddingSmall, 0);
                            break;
                        case 1:
                            collocationRootRl.setPadding(padding - paddingSmall, padding, padding - paddingSmall, 0);
                            break;
                        case 2:
                            collocationRootRl.setPadding(paddingSmall, padding, padding, 0);
                            break;
                    }

                    // The horizontal paddings of the three columns add up to 4 * padding, so three
                    // cells of this side plus the padding fill the window. With a 1080 px width
                    // and a 30 px space: (1080 - 120) / 3 = 320 px.
                    int tSize = (mWindowWidthPx - padding * 4) / 3;

                    collocationImageView.getLayoutParams().height = tSize;
                    collocationImageView.getLayoutParams().width = tSize;

                    // The feed's picture path is appended to a fixed base address, and empty_photo
                    // fills all three drawable arguments.
                    ImageLoader.getInstance().displayImage("http://img10.360buyimg.com/dapei/" + mData.get(position).getCollocationPic()
                            , collocationImageView, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);

                    // Each bind sets a new listener that replaces the old one; position is
                    // captured as a final value at bind time.
                    collocationImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Serves only as a login test: any exception counts as not logged
                                // in and opens LoginActivity instead of the comment screen.
                                UserDao.getLoginUser();
                            } catch (Exception e) {
                                //登录拦截
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                return;
                            }
                            // The ptag recorded depends on whether mFrom equals the simple name of
                            // TopicHotFeedsFragment; mFrom must not be null here.
                            if (mFrom.equals(TopicHotFeedsFragment.class.getSimpleName())) {
                                PtagUtils.addPtag("7184.2.1", 1);
                            } else {
                                PtagUtils.addPtag("7184.3.1", 1);
                            }
                            Intent intent = new Intent(mContext, CommentActivity.class);
                            Feed feed = mData.get(position);

                            // A null feed still opens CommentActivity, only without the three
                            // extras.
                            if (feed != null) {
                                intent.putExtra("wDarenLevel", feed.getDarenLevel());
                                intent.putExtra("feedId", feed.getId());
                                intent.putExtra("userId", feed.getUserId());
                            }

                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // Source and collocation listener are set on every bind, recycled views
                    // included.
                    normalFeedView.setFrom(mFrom);
                    normalFeedView.setCollocationClickListener(new CollocationClickListener(mFrom));
                    fillFeedView(position, normalFeedView);
                    // The parent is the inflated item layout around the feed view; its bottom
                    // padding is set from the large circle spacing dimension.
                    View parent = (View) normalFeedView.getParent();
                    CircleUtils.settingPaddingBottom(mContext, parent, R.dimen.circle_space_large);
                }
                break;
            case VIEW_TYPE_LOAD_MORE:

                // Only template 2 fills the footer, so for other templates it stays an empty
                // container. Template 1 never reaches this branch, because getItemCount adds no
                // footer for it.
                if (mTemplate == 2) {
                    View rotateView = null;
                    View itemLoadMoreLoadingView = null;
                    View itemLoadMoreNoMoreView = null;

                    if (holder.mRootContainer.getChildCount() == 0) {//未初始化
                        View item = View.inflate(mContext, R.layout.item_load_more, holder.mRootContainer);
                        rotateView = item.findViewById(R.id.rotate_view);
                        itemLoadMoreLoadingView = item.findViewById(R.id.item_load_more_loading);
                        itemLoadMoreNoMoreView = item.findViewById(R.id.item_load_more_nomore);

                        holder.mRootContainer.setTag(R.id.rotate_view, rotateView);
                        holder.mRootContainer.setTag(R.id.item_load_more_loading, itemLoadMoreLoadingView);
                        holder.mRootContainer.setTag(R.id.item_load_more_nomore, itemLoadMoreNoMoreView);
                    } else {
                        rotateView = (View) holder.mRootContainer.getTag(R.id.rotate_view);
                        itemLoadMoreLoadingView = (View) holder.mRootContainer.getTag(R.id.item_load_more_loading);
                        itemLoadMoreNoMoreView = (View) holder.mRootContainer.getTag(R.id.item_load_more_nomore);
                    }
                    // INVISIBLE rather than GONE keeps the hidden view's space, so the footer's
                    // height stays the same when the flag flips.
                    if (mHasMoreFeed) {
                        itemLoadMoreLoadingView.setVisibility(View.VISIBLE);
                        itemLoadMoreNoMoreView.setVisibility(View.INVISIBLE);
                    } else {
                        itemLoadMoreLoadingView.setVisibility(View.INVISIBLE);
                        itemLoadMoreNoMoreView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 填充feed到NormalFeedView中
     *
     * @param position       数据位置
     * @param normalFeedView 要填充的视图
     */
    protected void fillFeedView(int position, NormalFeedView normalFeedView) {
        // A position outside the list is ignored and the view keeps what it showed before, which
        // for a recycled view is its old feed.
        if (mData != null && mData.size() > position) {
            Feed feed = mData.get(position);
            // The login user and its wid are read but not kept; any exception is only printed, and
            // the feed is set either way.
            try {
                UserInfoBean userInfoBean = UserDao.getLoginUser();
                userInfoBean.getWid();
            } catch (Exception e) {
                e.printStackTrace();
            }
            normalFeedView.setFeed(feed);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only the position one past the last feed is the footer: with three feeds, positions 0 to
        // 2 are normal and 3 is load-more.
        return position == mData.size() ? VIEW_TYPE_LOAD_MORE
                : VIEW_TYPE_NORMAL;
    }


    /**
     * Inserts at the front of the shared list without notifying the RecyclerView, so the caller
     * must do that for the item to appear.
     */
    public void addFirstItem(Feed feed) {
        mData.add(0, feed);
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even a footer. Template 1 counts every feed as one grid
        // cell, with no footer. Otherwise it counts every feed plus one footer.
        return mData.size() == 0 ? 0 : (mTemplate == 1 ?
                mData.size() : mData.size() + 1);
    }

    /**
     * View type codes; getItemViewType returns them and ViewHolder keeps the one it was created
     * with.
     */
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_LOAD_MORE = 1;

    /**
     * Holds the root container and the view type it was created for; onBindViewHolder reads both.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v, int viewType) {
            super(v);
            this.mRootContainer = (ViewGroup) v;
            this.mViewType = viewType;
        }

        ViewGroup mRootContainer;
        int mViewType;
    }
}
