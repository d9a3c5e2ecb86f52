/*
 * Displays an official post as a feed card. On construction it inflates a layout with two
 * SquarePairView rows and a two-line description into the inherited collocation container. It also
 * shows the social tools, hides sharing and pins the comment button to the right. setSquares fills
 * the rows and takes the top pair's type to pick one tracking listener, which the daren view,
 * interaction tools and description share. Each listener records a tag through PtagUtils per
 * click, and description clicks also open the comment activity. setFeed marks the daren view
 * official and shows the formatted publish time in two views.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.OfficialCommentActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.Square;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.TimeFormatUtils;

import java.util.ArrayList;

public class OfficialFeedView extends AbstractFeedView {

    /**
     * Type reported by the top pair on the last setSquares call with at least two squares; null
     * until then, and it decides which tracking listener is installed.
     */
    private PairType mType;
    private SquarePairView mTopPairView;
    private SquarePairView mBottomPairView;

    /**
     * Last list passed to setSquares, kept as given, including null.
     */
    private ArrayList<Square> mSquares;

    public OfficialFeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init runs only after the base constructor, so the inherited containers it touches
        // already exist.
        init(context);
    }

    public OfficialFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void initCollocationView() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflated straight into the collocation container, so every findViewById below searches
        // that container.
        LayoutInflater.from(mContext).inflate(R.layout.layout_official_feed, this.mCollocationContainer, true);
        mTopPairView = (SquarePairView) mCollocationContainer.findViewById(R.id.pair_top);
        mBottomPairView = (SquarePairView)mCollocationContainer.findViewById(R.id.pair_bottom);
        mDescriptionView = (EllipsizeTextView) mCollocationContainer.findViewById(R.id.id_collocation_description);
        mDescriptionView.setMaxLines(2);
        // A tap on the container opens the detail screen whatever the pair type, separately from
        // the description listener.
        mCollocationContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedDetail();
            }
        });
    }

    /**
     * With no feed set, the activity starts with no feedId or userId extras.
     */
    private  void openFeedDetail() {
        Intent intent = new Intent(mContext, OfficialCommentActivity.class);
        if (mFeed != null) {
            intent.putExtra("feedId", mFeed.getId());
            intent.putExtra("userId", mFeed.getUserId());
        }
        mContext.startActivity(intent);
    }

    private void init(Context context) {
        // mContext must be set before initCollocationView, which inflates with it.
        mContext = context;
        initCollocationView();
        setIsShowSocialTools(true);
        setDefaultLikeContent("喜欢");
        mShareContainer.setVisibility(GONE);
        // The cast needs the comment container's parent to be a RelativeLayout; 10 dp is turned
        // into pixels for the current screen density.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mCommentContainer.getLayoutParams();
        lp.rightMargin= ConvertUtil.dip2px(context, 10);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * Example: three squares fill the top row with squares 0 and 1 and hide the bottom row; four
     * fill both rows; one leaves both rows and mType as they were.
     */
    public void setSquares(ArrayList<Square> squares) {
        this.mSquares = squares;

        // A null list returns before any row or listener changes.
        if (mSquares == null) return;
        if (mSquares.size() >= 2) {

            Square left = mSquares.get(0);
            Square right = mSquares.get(1);

            mTopPairView.setPair(left, right);
            mType = mTopPairView.getType();

            if (mSquares.size() == 4) {
                mTopPairView.setPair(mSquares.get(0),mSquares.get(1));
                mBottomPairView.setPair(mSquares.get(2), mSquares.get(3));
                mBottomPairView.setVisibility(VISIBLE);
            } else {
                mBottomPairView.setVisibility(GONE);
            }
        }

        // Pick the click-tracking listener matching the pair type
        if (mType == null) {
            // With no type known, the listeners are cleared so clicks record no tag.
            mDarenView.setItemClickListener(null);
            setInteractToolClickListener(null);
            setDescriptionClickListener(null);
        } else {
            PtagListener listener = null;
            // A type with no case here leaves listener null, which clears the listeners as in the
            // branch above.
            switch (mType) {
                case UNION_COLLOCATION:
                    listener = new CollocationUnionPtagListener();
                    break;
                case UNION_ITEM:
                    listener = new ItemUnionPtagListener();
                    break;
                case PIC_UNION_COLLOCATION:
                    listener = new PicUnionCollocationPtagListener();
                    break;
                case PIC_UNION_ITEM:
                    listener = new PicUnionItemPtagListener();
                    break;
            }

            mDarenView.setItemClickListener(listener);
            setInteractToolClickListener(listener);
            setDescriptionClickListener(listener);
        }
    }

    @Override
    public void setFeed(Feed feed) {
        super.setFeed(feed);
        // Marked after the base setup; feed is dereferenced just below.
        mDarenView.setOfficial(true);
        // Uses the publish time, as does the two-argument overload. feed must
        // be non-null.
        String publishTime = TimeFormatUtils.format(feed.getPublishTime());
        mDarenView.setTimestamp(publishTime);
        mPublishDateView.setText(publishTime);
    }

    @Override
    public void setFeed(Feed feed, boolean hideFollowBtn) {
        super.setFeed(feed, hideFollowBtn);
        mDarenView.setOfficial(true);
        String publishTime = TimeFormatUtils.format(feed.getPublishTime());
        mDarenView.setTimestamp(publishTime);
        mPublishDateView.setText(publishTime);
    }

    /**
     * Hides the whole daren header, including the timestamp set by setFeed.
     */
    public void hideDarenInfo() {
        mDarenView.setVisibility(GONE);
    }

    /**
     * Only makes the date view visible; setFeed fills its text either way.
     */
    public void showPublishDataInfo() {mPublishDateView.setVisibility(VISIBLE);}

    /**
     * Empty bodies for every callback of the three interfaces, so subclasses override only the
     * events they tag; no subclass overrides onNickNameClick, onTopicClick, onMore or onShare, so
     * those do nothing.
     */
    private abstract class PtagListener implements DarenView.OnItemClickListener, AbstractFeedView.InteractToolClickListener
            , AbstractFeedView.DescriptionClickListener{

        @Override
        public void onAvatarClick() {

        }

        @Override
        public void onFollowClick() {

        }

        @Override
        public void onUnFollowClick() {

        }

        @Override
        public void onNickNameClick() {

        }

        @Override
        public void onDescClick(View v) {

        }

        @Override
        public void onTopicClick() {

        }

        @Override
        public void onLikeClick() {

        }

        @Override
        public void onCommentClick() {

        }

        @Override
        public void onMore() {

        }

        @Override
        public void onUnLikeClick() {

        }

        @Override
        public void onShare() {

        }
    }

    /**
     * Listener installed for UNION_COLLOCATION pairs; its tags all begin with 7296.5.
     */
    private class CollocationUnionPtagListener extends PtagListener {

        @Override
        public void onAvatarClick() {
            PtagUtils.addPtag("7296.5.1");
        }

        @Override
        public void onFollowClick() {
            PtagUtils.addPtag("7296.5.2");
        }

        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7296.5.8");
        }

        @Override
        public void onDescClick(View v) {
            // The detail screen opens before the tag is recorded.
            openFeedDetail();
            PtagUtils.addPtag("7296.5.5");
        }

        @Override
        public void onLikeClick() {
            PtagUtils.addPtag("7296.5.6");
        }

        @Override
        public void onUnLikeClick() {
            PtagUtils.addPtag("7296.5.10");
        }

        @Override
        public void onCommentClick() {
            PtagUtils.addPtag("7296.5.7");
        }
    }

    /**
     * Listener installed for UNION_ITEM pairs; its tags all begin with 7296.6.
     */
    private class ItemUnionPtagListener extends PtagListener {
        @Override
        public void onAvatarClick() {
            PtagUtils.addPtag("7296.6.1");
        }

        @Override
        public void onFollowClick() {
            PtagUtils.addPtag("7296.6.2");
        }

        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7296.6.8");
        }

        @Override
        public void onDescClick(View v) {
            openFeedDetail();
            PtagUtils.addPtag("7296.6.5");
        }

        @Override
        public void onLikeClick() {
            PtagUtils.addPtag("7296.6.6");
        }

        @Override
        public void onUnLikeClick() {
            PtagUtils.addPtag("7296.6.10");
        }

        @Override
        public void onCommentClick() {
            PtagUtils.addPtag("7296.6.7");
        }
    }

    /**
     * Listener installed for PIC_UNION_COLLOCATION pairs; its tags begin with 7296.7 and use
     * different final numbers from the first two listeners for the same events.
     */
    private class PicUnionCollocationPtagListener extends PtagListener {
        @Override
        public void onAvatarClick() {
            PtagUtils.addPtag("7296.7.1");
        }

        @Override
        public void onFollowClick() {
            PtagUtils.addPtag("7296.7.2");
        }

        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7296.7.9");
        }

        @Override
        public void onDescClick(View v) {
            openFeedDetail();
            PtagUtils.addPtag("7296.7.6");
        }

        @Override
        public void onLikeClick() {
            PtagUtils.addPtag("7296.7.7");
        }

        @Override
        public void onUnLikeClick() {
            PtagUtils.addPtag("7296.7.11");
        }

        @Override
        public void onCommentClick() {
            PtagUtils.addPtag("7296.7.8");
        }
    }

    /**
     * Listener installed for PIC_UNION_ITEM pairs; its tags begin with 7296.8, with the same final
     * numbers as the 7296.7 listener.
     */
    private class PicUnionItemPtagListener extends PtagListener {
        @Override
        public void onAvatarClick() {
            PtagUtils.addPtag("7296.8.1");
        }

        @Override
        public void onFollowClick() {
            PtagUtils.addPtag("7296.8.2");
        }

        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7296.8.9");
        }

        @Override
        public void onDescClick(View v) {
            openFeedDetail();
            PtagUtils.addPtag("7296.8.6");
        }

        @Override
        public void onLikeClick() {
            PtagUtils.addPtag("7296.8.7");
        }

        @Override
        public void onUnLikeClick() {
            PtagUtils.addPtag("7296.8.11");
        }

        @Override
        public void onCommentClick() {
            PtagUtils.addPtag("7296.8.8");
        }
    }
}
