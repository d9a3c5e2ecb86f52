/*
 * Shows a self-photo feed's detail page as one recycler list built from a set of item views, each
 * of which adds its rows in onGenerateData. Most of them call next() once their rows are in place,
 * so the next section can build. The base activity supplies the feed, the adapter and the shared
 * like and comment item views. initFeed builds this page's sections only for a SelfPhotoFeed and
 * otherwise closes the page. At most three comments show here, plus a row that opens a separate
 * comments activity; the add, delete and comment-manager handlers keep that cap. Selected goods
 * come either embedded in the feed or page by page from the injected presenter, whose loading
 * manager state drives the load-more row.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.event.FeedFollowedEvent;
import com.jd.wxsq.event.UserAvatarChangeEvent;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.module.SelfPhotoDetailActivityModule;
import com.jd.wxsq.jzcircle.activity.presenter.ISelfPhotoDetailActivityPresenter;
import com.jd.wxsq.jzcircle.adapter.JzItemViewHolder;
import com.jd.wxsq.jzcircle.adapter.JzRecyclerAdapter;
import com.jd.wxsq.jzcircle.adapter.JzRecyclerItemView;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.bean.SelfPhotoSelectGoods;
import com.jd.wxsq.jzcircle.bean.SelfPhotoSelectGoodsManager;
import com.jd.wxsq.jzcircle.model.CircleCommentManager;
import com.jd.wxsq.jzcircle.model.LoadingState;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.view.AbstractFeedView;
import com.jd.wxsq.jzcircle.view.DarenView;
import com.jd.wxsq.jzcircle.view.DetailCommentMoreItemView;
import com.jd.wxsq.jzcircle.view.DetailGoodsSelectView;
import com.jd.wxsq.jzcircle.view.ISelfPhotoDetailActivityView;
import com.jd.wxsq.jzcircle.view.LabelImageView;
import com.jd.wxsq.jzcircle.view.SelfPhotoDetailHeaderView;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.JzRecyclerItemData;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

/**
 * 自拍详情页
 */

public class SelfPhotoDetailActivity extends CircleDetailBaseActivity implements View.OnClickListener, ISelfPhotoDetailActivityView {

    /**
     * Passed to the header view through setFrom when the header row is created.
     */
    private static final String TAG = SelfPhotoDetailActivity.class.getSimpleName();

    /**
     * Set only in initFeed when the feed is a SelfPhotoFeed. Every page-specific item view reads
     * it while generating rows, so they depend on initFeed having succeeded first.
     */
    private SelfPhotoFeed mSelfPhotoFeed;

    /**
     * Filled by the injection in beforeInitFeed. It must be set before initFeed, which calls
     * getGoodsPrice on it.
     */
    @Inject
    public ISelfPhotoDetailActivityPresenter mPresenter;

    private View mBackBtn;
    /**
     * No listener is set here. The header row wires it to the header's more menu for the feed's
     * owner and hides it for everyone else.
     */
    private View mMoreBtn;

    /**
     * Each section view below is created in initFeed with the shared mAdapter; they stay null if
     * the feed was not a SelfPhotoFeed.
     */
    private SelfPhotoHeaderItemView mSelfPhotoHeaderItemView;
    private SelfPhotoItemView mSelfPhotoItemView;
    private RecommendGoodsHeaderItemView mRecommendGoodsHeaderItemView;
    private RecommendGoodsItemView mRecommendGoodsItemView;

    private MoreCommentItemView mMoreCommentItemView;
    private SelectGoodsItemView mSelectedGoodsItemView;
    private SelectGoodsMoreItemView mSelectGoodsMoreItemView;

    @Override
    protected void beforeInitFeed() {

        // Class name plus the hex hash code, which tells instances apart; for example, a hash code
        // of 255 gives "SelfPhotoDetailActivityff".
        String from = this.getClass().getSimpleName()+Integer.toHexString(this.hashCode());

        // Builds the component with a module bound to this view and the from string, then injects,
        // which assigns mPresenter.
        mBaseComponent.get(new SelfPhotoDetailActivityModule(this, from)).inject(this);
    }

    @Override
    protected void initTitleView(final ViewGroup parentLayout) {
        // Passing parentLayout as root attaches the inflated title, so the findViewById calls
        // below can find its buttons through the activity.
        LayoutInflater.from(mContext).inflate(R.layout.layout_self_photo_title, parentLayout);
        mBackBtn = findViewById(R.id.id_back_btn);
        mBackBtn.setOnClickListener(this);
        mMoreBtn = findViewById(R.id.id_more_btn);
    }

    @Override
    protected void initFeed(Feed feed) {

        // Any other feed type closes the page, and none of the section fields are created.
        if(feed instanceof SelfPhotoFeed){
            mSelfPhotoFeed = (SelfPhotoFeed) feed;

            // Collecting is not offered on this page.
            hideCollectLayout();

            mSelfPhotoHeaderItemView = new SelfPhotoHeaderItemView(mAdapter);
            mSelfPhotoItemView = new SelfPhotoItemView(mAdapter);
            mRecommendGoodsHeaderItemView = new RecommendGoodsHeaderItemView(mAdapter);
            mRecommendGoodsItemView = new RecommendGoodsItemView(mAdapter);

            // These fields come from the base class and are replaced here with instances bound to
            // this adapter.
            mLikeBarItemView = new LikeBarItemView(mAdapter);
            mCommentManager = new CircleCommentManager();
            // The feed id is what handleCommentManagerChange compares to decide whether a posted
            // manager belongs to this page.
            mCommentManager.setFeedId(feed.getId());
            mCommentsTotalItemView = new CommentsTotalItemView(mAdapter);
            mCommentItemView = new CommentItemView(mAdapter);
            mMoreCommentItemView = new MoreCommentItemView(mAdapter);
            mSelectedGoodsItemView = new SelectGoodsItemView(mAdapter);
            mSelectGoodsMoreItemView = new SelectGoodsMoreItemView(mAdapter);

            // 获取精选商品价格
            mPresenter.getGoodsPrice(mContext, mSelfPhotoFeed);

        } else{
            finish();
        }
    }

    @Override
    protected Observable<? extends Feed> fetchFeedDetail(long feedId, long feedOwnerId) {
        // Delegates loading to the presenter; the base activity consumes the returned Observable.
        return mPresenter.fetchSelfPhotoFeedDetail(mContext, feedId, feedOwnerId);
    }

    @Override
    protected void changeFeedFollowed(FeedFollowedEvent event) {
        // 单独刷新头部UI
        mSelfPhotoHeaderItemView.mHeaderView.setFeed(mFeed);
        // Only the header rows are rebound; the feed is pushed into the existing header view
        // first, because that view reads the feed only when it is set.
        mSelfPhotoHeaderItemView.notifyAllThisItemsDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the back button is added here.
        super.onClick(v);

        if(v.getId() == R.id.id_back_btn){
            finish();
        }
    }

    /**
     * 添加评论成功处理
     * @param comment
     */
    @Override
    protected void handlerAddCommentSuccess(Comment comment) {
        // After the base class adds the comment, the comment list may hold more than three rows.
        super.handlerAddCommentSuccess(comment);

        // 如果原数据大于3条
        if(mCommentItemView.getItemAllDataList().size() > 3){
            // Removes everything past the third row; for example, with four rows, subList(3, 4)
            // removes only the fourth.
            List<Comment> deleteList = mCommentItemView.getItemAllDataList().subList(3, mCommentItemView.getItemAllDataList().size());
            mCommentItemView.notifyItemRemoved(deleteList);
            // 是否添加下拉更多
            if(mMoreCommentItemView.getItemAllDataList().size() == 0){
                // The size check keeps a second more-comments row from being added when one
                // already exists.
                mMoreCommentItemView.addVirtualDataLastByViewTypeOrderAndNotifyChanged();
            }
        }

    }


    @Override
    protected void handlerCommentDelete(Comment comment) {
        super.handlerCommentDelete(comment);

        // Refills up to three rows from the manager; for example, with two rows shown and five
        // comments left, subList(2, 3) adds one comment.
        if(mCommentItemView.getItemAllDataList().size() < 3 && mCommentManager.getCommentsCounts() >= 3){
            List<Comment> addCommentList = mCommentManager.getCommentsList().subList(mCommentItemView.getItemAllDataList().size(), 3);
            mCommentItemView.addItemDataLastByViewTypeOrderAndNotifyChanged(addCommentList);
        }

        // With three or fewer comments, all of them fit on this page, so the more-comments row is
        // removed; if it is absent, the list removed is empty.
        if(mCommentManager.getCommentsCounts() <= 3){
            mMoreCommentItemView.notifyItemRemoved(mMoreCommentItemView.getItemAllDataList());
        }
    }

    /**
     * Delivered on the main thread because the handler changes adapter rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCommentManagerChange(CircleCommentManager manager){

        // Managers posted for other feeds are ignored.
        if(manager.getFeedId() == mFeed.getId()){

            // Keeping the newest manager means the more-comments row passes current data to the
            // next activity.
            mCommentManager = manager;

            List<Comment> newCommentList;

            // For example, with five comments, the first three are shown and the more row is added
            // if it is missing.
            if(mCommentManager.getCommentsList().size() > 3){
                newCommentList = mCommentManager.getCommentsList().subList(0, 3);
                if(mMoreCommentItemView.getItemAllDataList().size() == 0){
                    mMoreCommentItemView.addVirtualDataLastByViewTypeOrderAndNotifyChanged();
                }
            }else {
                newCommentList = mCommentManager.getCommentsList();
                mMoreCommentItemView.notifyItemRemoved(mMoreCommentItemView.getItemAllDataList());
            }

            // 如果原数据大于新数据，删掉多余的数据
            if(mCommentItemView.getItemAllDataList().size() > newCommentList.size()){
                // For example, with three rows shown and a new list of two, subList(2, 3) drops
                // the last row.
                List<Comment> delCommentList = mCommentItemView.getItemAllDataList().subList(newCommentList.size(), mCommentItemView.getItemAllDataList().size());
                mCommentItemView.notifyItemRemoved(delCommentList);
            }

            // Updates rows in place by position instead of rebuilding the section.
            for (int i = 0; i < newCommentList.size(); i++) {
                // 先检查原数据中是否有这一位置，若有，比较替换。若没有，添加数据
                if(mCommentItemView.getItemAllDataList().size() > i){
                    if(!mCommentItemView.getItemAllDataList().get(i).equals(newCommentList.get(i))){
                        // The new comment's content is copied into the existing row object, and
                        // only that row is refreshed.
                        mCommentItemView.getItemAllDataList().get(i).setComment(newCommentList.get(i));
                        mCommentItemView.notifyItem(mCommentItemView.getItemAllDataList().get(i));
                    }
                }else {
                    // Positions beyond the current row count are appended.
                    mCommentItemView.addItemDataLastByViewTypeOrderAndNotifyChanged(newCommentList.get(i));
                }
            }
        }
    }

    /**
     * With no thread mode given, this runs on the posting thread.
     */
    @Subscribe
    public void handleAvatarChangeEvent(UserAvatarChangeEvent event){
        String avatarUrl = event.avatarUrl;
        // Only an avatar change by the feed's owner updates the header.
        if(mFeed.getUserId() == event.userWid) {
            mFeed.setHeadPic(avatarUrl);
            mSelfPhotoHeaderItemView.notifyAllThisItemsDataSetChanged();
        }
    }

    /**
     *
     * Item 相关内部类
     *
     */

    /**
     * 主图片内容ViewData
     */
    private class SelfPhotoItemView extends JzRecyclerItemView<SelfPhotoFeed.Pic> {

        public SelfPhotoItemView(JzRecyclerAdapter adapter) {
            super(adapter);
        }

        @Override
        public View onCreateViewHolder(ViewGroup parent) {
            View convertView = View.inflate(mContext, R.layout.item_self_photo_detail_photo, null);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return convertView;
        }

        /**
         * Reassigned on every bind, so it refers to the most recently bound row.
         */
        private LabelImageView labelImageView;

        @Override
        public void onBindViewHolder(JzItemViewHolder holder, int position, SelfPhotoFeed.Pic pic) {

            labelImageView = (LabelImageView) holder.itemView.findViewById(R.id.id_labelView);

            // Position 1 gets no top margin and every other position gets the large spacing.
            if(position != 1){
                CircleUtils.settingMarginTop(mContext, holder.itemView.getLayoutParams(), R.dimen.circle_space_large);
            }else {
                CircleUtils.settingMarginTop(mContext, holder.itemView.getLayoutParams(), R.dimen.circle_space_zero);
            }

            String imageUrl = pic.getUrl();

            // Recycled views may carry labels from an earlier picture, so they are cleared before
            // this picture's labels are added.
            labelImageView.setImageSize(pic.width, pic.height);
            labelImageView.clearAllLabel();

            // 添加标签列表
            labelImageView.addLabel(pic.getLabelList());

            // The listener captures this final copy, so a later bind that replaces the field
            // cannot redirect the labels to another row.
            final LabelImageView boundLabelView = labelImageView;

            // The same placeholder is used for loading, failure and empty URL. Labels are revealed
            // only after the image loads; on failure they stay hidden.
            ImageLoader.getInstance().displayImage(imageUrl, labelImageView.getImageView(), R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo, new ImageLoader.DisplayListener() {
                @Override
                public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap loadedImage) {

                    boundLabelView.displayAllLabel();
                }

                @Override
                public void onJzLoadFailed(String imageUri, ImageView view) {

                }
            });

        }

        @Override
        public void onGenerateData() {
            // Adds one row per picture in the feed.
            addItemDataLastByViewTypeOrderAndNotifyChanged(mSelfPhotoFeed.getPicList());
            next();
        }
    }

    /**
     * 自拍详情页头部ViewData
     */
    public class SelfPhotoHeaderItemView extends JzRecyclerItemView {

        /**
         * Assigned in onCreateViewHolder; it is null until the header row has been created at
         * least once.
         */
        public SelfPhotoDetailHeaderView mHeaderView;

        public SelfPhotoHeaderItemView(JzRecyclerAdapter adapter) {
            super(adapter);
        }

        @Override
        public View onCreateViewHolder(ViewGroup parent) {
            View convertView = View.inflate(mContext, R.layout.item_self_photo_detail_header, null);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mHeaderView = (SelfPhotoDetailHeaderView) convertView.findViewById(R.id.self_photo_detail_headerView);
            mHeaderView.setFrom(TAG);
            // The feed is given once when the view is created, because binding does nothing; later
            // refreshes set the feed again before notifying.
            mHeaderView.setFeed(mFeed);
            mHeaderView.setIsClearMaxLinesSetting(true);

            mHeaderView.getDarenView().setItemClickListener(mDarenViewItemListener);
            mHeaderView.setCollocationClickListener(null);
            mHeaderView.setDescriptionClickListener(mDescriptionClick);

            // A login id of 0 means no user; only the feed's owner gets the more menu.
            if(UserDao.getLoginWid() != 0 && UserDao.getLoginWid() == mFeed.getUserId()) {
                mMoreBtn.setOnClickListener(mHeaderView.getOnMoreClickListener());
            }else {
                mMoreBtn.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Empty because the header content is filled when the view is created.
         */
        @Override
        public void onBindViewHolder(JzItemViewHolder holder, int position, JzRecyclerItemData itemData) {

        }

        @Override
        public void onGenerateData() {
            // The header is a single placeholder row with no data object.
            addVirtualDataLastByViewTypeOrderAndNotifyChanged();
            next();
        }
    }

    /**
     * Description taps do nothing; topic and nickname taps only record a ptag.
     */
    private AbstractFeedView.DescriptionClickListener mDescriptionClick = new AbstractFeedView.DescriptionClickListener() {
        @Override
        public void onDescClick(View v) {

        }

        @Override
        public void onTopicClick() {
            PtagUtils.addPtag("7278.2.1");
        }

        @Override
        public void onNickNameClick() {
            PtagUtils.addPtag("7278.2.2");
        }
    };

    /**
     * Follow and unfollow record the same ptag; avatar taps record a separate one.
     */
    private DarenView.OnItemClickListener mDarenViewItemListener = new DarenView.OnItemClickListener() {
        @Override
        public void onAvatarClick() {
            PtagUtils.addPtag("7385.2.3");
        }

        @Override
        public void onFollowClick() {
            PtagUtils.addPtag("7385.2.4");
        }

        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7385.2.4");
        }
    };

    /**
     * 推荐商品标题ViewData
     */
    private class RecommendGoodsHeaderItemView extends JzRecyclerItemView {

        public RecommendGoodsHeaderItemView(JzRecyclerAdapter adapter) {
            super(adapter);
        }

        @Override
        public View onCreateViewHolder(ViewGroup parent) {
            View convertView = View.inflate(mContext, R.layout.item_self_photo_detail_recomment_goods_header, null);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Gives the recommended-goods section its large top spacing.
            CircleUtils.settingMarginTop(mContext, convertView.getLayoutParams(), R.dimen.circle_space_large);
            return convertView;
        }

        @Override
        public void onBindViewHolder(JzItemViewHolder holder, int position, JzRecyclerItemData itemData) {
        }

        @Override
        public void onGenerateData() {
            // The title row appears only when recommended goods exist, but next() runs either way.
            if(mSelfPhotoFeed.getRecommendGoodList().size() > 0) {
                addVirtualDataLastByViewTypeOrderAndNotifyChanged();
            }
            next();
        }
    }

    /**
     * 推荐商品ViewData
     */
    private class RecommendGoodsItemView extends JzRecyclerItemView<SelfPhotoFeed.Goods> {

        public RecommendGoodsItemView(JzRecyclerAdapter adapter) {
            super(adapter);
        }

        @Override
        public View onCreateViewHolder(ViewGroup parent) {
            View convertView = View.inflate(mContext, R.layout.item_self_photo_detail_recomment_goods, null);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return convertView;
        }

        @Override
        public void onBindViewHolder(JzItemViewHolder holder, int position, SelfPhotoFeed.Goods goods) {

            View divider = holder.itemView.findViewById(R.id.divider_line);
            ImageView img = (ImageView) holder.itemView.findViewById(R.id.good_image);
            TextView describe = (TextView) holder.itemView.findViewById(R.id.good_describe);
            TextView price = (TextView) holder.itemView.findViewById(R.id.good_price);

            // The position in the feed's list hides the divider above the first item and is passed
            // to the click listener; equal goods share the first matching index.
            int index = mSelfPhotoFeed.getRecommendGoodList().indexOf(goods);
            if(index == 0){
                divider.setVisibility(View.GONE);
            }else{
                divider.setVisibility(View.VISIBLE);
            }

            describe.setText(goods.getMsg());
            price.setText(goods.getPriceString());
            ImageLoader.getInstance().displayImage(goods.url, img);

            // A fresh listener is attached on each bind, so a recycled row opens the goods it
            // currently shows.
            holder.itemView.setOnClickListener(new skuOnClickListener(goods.id, index));
        }

        @Override
        public void onGenerateData() {
            addItemDataLastByViewTypeOrderAndNotifyChanged(mSelfPhotoFeed.getRecommendGoodList());
            next();
        }
    }

    /**
     * 精选商品ViewData
     */
    private class SelectGoodsItemView extends JzRecyclerItemView<SelfPhotoSelectGoods> {

        /**
         * Holds all selected goods added so far; the load-more view appends later pages to this
         * list as well.
         */
        ArrayList<SelfPhotoSelectGoods> mSelfPhotoSelectGoodsList = new ArrayList<SelfPhotoSelectGoods>();
        DetailGoodsSelectView mDetailGoodsSelectView;

        public SelectGoodsItemView(JzRecyclerAdapter adapter) {
            super(adapter);
        }

        @Override
        public View onCreateViewHolder(ViewGroup parent) {
            View convertView = new DetailGoodsSelectView(mContext);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return convertView;
        }

        @Override
        public void onBindViewHolder(JzItemViewHolder holder, int position, SelfPhotoSelectGoods selfPhotoSelectGoods) {
            mDetailGoodsSelectView = (DetailGoodsSelectView) holder.itemView;
            // Passes the row's index doubled; for example, the third row passes 4.
            mDetailGoodsSelectView.setGoodsData(selfPhotoSelectGoods, getItemAllDataList().indexOf(selfPhotoSelectGoods) * 2);

        }

        @Override
        public void onGenerateData() {
            if (mSelfPhotoFeed.getSelectedGoodList().size() > 0) {

                // Goods embedded in the feed are converted and added all at once.
                mSelfPhotoSelectGoodsList = SelfPhotoSelectGoodsManager.getNewIntsance().produceSelfPhotoGoodsOnce(mSelfPhotoFeed.getSelectedGoodList());
                addItemDataLastByViewTypeOrderAndNotifyChanged(mSelfPhotoSelectGoodsList);

                // 当通过mSelfPhotoFeed中的selectedGoodList获取数据，将精选商品加载状态标记为done
                mPresenter.getSelectedGoodsLoadingManager().setState(LoadingState.State.done);

                // next() runs only after the state is set to done, so the load-more row starts
                // from that state.
                next();

            } else {

                // No goods are embedded, so the first page is requested; a null observable means
                // there is nothing to page.
                Observable<List<SelfPhotoSelectGoods>> observable = mPresenter.getSelectGoodsByPage(mContext, mSelfPhotoFeed);
                if (observable != null) {
                    observable.subscribe(new Action1<List<SelfPhotoSelectGoods>>() {
                        @Override
                        public void call(List<SelfPhotoSelectGoods> goodsList) {
                            // An empty page adds no rows, but next() still runs so the rest of the
                            // page builds.
                            if (goodsList.size() > 0) {
                                mSelfPhotoSelectGoodsList.addAll(goodsList);
                                addItemDataLastByViewTypeOrderAndNotifyChanged(goodsList);
                            }
                            next();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failure sets the error state and still continues the chain.
                            mPresenter.getSelectedGoodsLoadingManager().setState(LoadingState.State.error);
                            next();
                        }
                    });

                } else {
                    // 没有可分页加载的请求时，将状态标记为done
                    mPresenter.getSelectedGoodsLoadingManager().setState(LoadingState.State.done);
                    next();
                }
            }
        }
    }

    /**
     * 精选商品加载更多ViewData
     */
    private class SelectGoodsMoreItemView extends CommentMoreItemView {

        /**
         * Reuses the comment load-more row's view, but binds it to the selected-goods loading
         * manager.
         */
        public SelectGoodsMoreItemView(JzRecyclerAdapter adapter) {
            super(adapter);
        }

        @Override
        public void onBindViewHolder(JzItemViewHolder holder, int position, JzRecyclerItemData itemData) {

            DetailCommentMoreItemView view = (DetailCommentMoreItemView)holder.itemView;
            // The row view receives the loading manager, so what it shows follows the done or
            // error state set elsewhere.
            view.initData(mFeed, this, mPresenter.getSelectedGoodsLoadingManager());
        }

        @Override
        public void onGenerateData() {

            // The first call adds the single row and starts locating to the comments; this method
            // never calls next().
            if (getItemAllDataList().size() == 0) {
                addVirtualDataLastByViewTypeOrderAndNotifyChanged();
                SelfPhotoDetailActivity.this.startLocateToComment();
            } else {
                // Later calls fetch the next page; results go into the selected-goods view's list
                // and rows, then this row rebinds to show the new state. If no observable comes
                // back, nothing happens.
                Observable<List<SelfPhotoSelectGoods>> observable = mPresenter.getSelectGoodsByPage(mContext, mSelfPhotoFeed);
                if(observable != null){
                    observable.subscribe(new Action1<List<SelfPhotoSelectGoods>>() {
                        @Override
                        public void call(List<SelfPhotoSelectGoods> goodsList) {
                            if(goodsList.size() > 0){
                                mSelectedGoodsItemView.mSelfPhotoSelectGoodsList.addAll(goodsList);
                                mSelectedGoodsItemView.addItemDataLastByViewTypeOrderAndNotifyChanged(goodsList);
                            }
                            notifyAllThisItemsDataSetChanged();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            mPresenter.getSelectedGoodsLoadingManager().setState(LoadingState.State.error);
                            notifyAllThisItemsDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * 评论下拉更多ViewData
     */
    private class MoreCommentItemView extends JzRecyclerItemView<JzRecyclerItemData> {

        public MoreCommentItemView(JzRecyclerAdapter adapter) {
            super(adapter);
        }

        @Override
        public View onCreateViewHolder(ViewGroup parent) {
            View convertView = View.inflate(mContext, R.layout.item_self_photo_detail_more_comment, null);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(SelfPhotoDetailActivity.this, SelfPhotoMoreCommentActivity.class);
                    // The feed and the current comment manager travel to the comments activity as
                    // intent extras.
                    intent.putExtra("feed", mFeed);
                    intent.putExtra("commentManager", mCommentManager);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public void onBindViewHolder(JzItemViewHolder holder, int position, JzRecyclerItemData data) {

        }

        @Override
        public void onGenerateData() {
            // The more row appears only when the manager counts over three comments.
            if(mCommentManager.getCommentsCounts() > 3){
                addVirtualDataLastByViewTypeOrderAndNotifyChanged();
            }
            next();
        }
    }

    /**
     * Opens a goods page for one SKU and records the goods' list position as a ptag.
     */
    public class skuOnClickListener implements View.OnClickListener {

        private String sku;
        private int position;

        public skuOnClickListener(String skuid,int index) {
            sku = skuid;
            position = index;
        }

        @Override
        public void onClick(View view) {

            // The position is shifted by one, so the first goods gives suffix 1; an index of -1
            // would give 0.
            PtagUtils.addPtag("39756.2." + (position+1));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The page address, the latest ptag and the SKU are put into a JSON parameter, and
            // Uri.encode lets that JSON pass as one query value of the app's web-view link.
            Uri uri = Uri.parse("com.jd.jzyc://webViewPage?param="+ Uri.encode("{\"url\":\"http://shop.example/app/item/style10/detail.shtml?ptag=" + PtagUtils.getLatestPtag() + "&sku=" + sku + "\", \"from\":\"app\", \"ref\":\"SelfPhotoDetailActivity\"}"));
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    public JzRecyclerAdapter getJzRecyclerAdapter() {
        // Exposes the shared adapter through the view interface.
        return mAdapter;
    }

}
