/*
 * Shows a feed's comment list in a RecyclerView and lets the user post top-level comments or
 * replies from a bottom input bar with emoji support. onCreate sets up the keyboard/emoji manager,
 * builds the views, and then initData reads the feed and an optional comment manager from the
 * intent, finishing at once if the feed is missing. Two item sections, the comments and then a
 * "more" item, share one adapter and are filled once startOrderRequestData is called. Publishing
 * goes through the presenter, which reports back through addCommentSuccess or addCommentFailed.
 * mCommentToPublish is shared by reply selection, publishing and the keyboard-hide reset, and the
 * comment manager is posted on EventBus when the activity is destroyed.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.frameworks.ui.jzemojicon.EmojiconEditText;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.presenter.SelfPhotoMoreCommentActivityPresenter;
import com.jd.wxsq.jzcircle.activity.view.ISelfPhotoMoreCommentActivityView;
import com.jd.wxsq.jzcircle.adapter.JzItemViewHolder;
import com.jd.wxsq.jzcircle.adapter.JzRecyclerAdapter;
import com.jd.wxsq.jzcircle.adapter.JzRecyclerItemView;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.model.CircleCommentManager;
import com.jd.wxsq.jzcircle.model.LoadingState;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.view.DetailCommentItemView;
import com.jd.wxsq.jzcircle.view.DetailCommentMoreItemView;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.JzRecyclerItemData;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.JzFastInput.JzKeyboardEmojiManager;
import com.jd.wxsq.jztool.JzFastInput.OnEmojiListener;
import com.jd.wxsq.jztool.JzFastInput.OnKeyboardListener;
import com.jd.wxsq.jztool.JzIntent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class SelfPhotoMoreCommentActivity extends JzBaseActivity
        implements DetailCommentItemView.OnCommentItemClickListener,
        ISelfPhotoMoreCommentActivityView,
        View.OnClickListener,
        JzToast.JzToastOnDismissListener {
    private static final String TAG = SelfPhotoMoreCommentActivity.class.getSimpleName();

    private CheckBox mEmojiconSwtichBtn; // 表情按钮

    private EmojiconEditText mBottomCommentInputEditText; // 输入框
    private View mBottomPublishBtn; // 发布按钮

    private View mBackBtn;

    private RecyclerView mRecyclerView;
    private JzRecyclerAdapter mAdapter;
    private View mPublishingView;

    private Context mContext;
    protected JzKeyboardEmojiManager mJzKeyboardEmojiManager;

    private CircleCommentManager mCircleCommentManager; // 评论管理器
    private CommentItemView mCommentItemView; // 评论项
    private CommentMoreItemView mCommentMoreItemView; // 更多评论项

    private View mCommentReplyItemView; // 回复某个评论的view
    private int mCommentReplayPosition;
    private int mCommentReplayOffsetTop;

    private String mFrom; // 本页面的标识
    private Comment mCommentToPublish; // 选中的正在PUBLISHING的comment
    private Feed mFeed; // 外面传过来的 Feed
    private SelfPhotoMoreCommentActivityPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_photo_more_comment);
        mContext = this;
        // Builds an identifier for this instance from the class name plus its hash in hex, for
        // example "SelfPhotoMoreCommentActivity1a2b3c", and hands it to the presenter.
        mFrom = this.getClass().getSimpleName() + Integer.toHexString(this.hashCode());
        mJzKeyboardEmojiManager = JzKeyboardEmojiManager.newInstace().setup(this);
        mJzKeyboardEmojiManager.setOnKeyboardListener(new changeKeyboardListener());
        // Tapping blank space hides the soft keyboard; the 50dp value is converted to pixels for
        // the current screen density.
        mJzKeyboardEmojiManager.setTouchBlankAutoHideIME(true, ConvertUtil.dip2px(mContext, 50));

        initView();
        initData(getIntent());
    }

    private void initView() {
        mBackBtn = this.findViewById(R.id.id_back_btn);
        mBackBtn.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here, before initData runs, because both item sections take it in
        // their constructors.
        mAdapter = new JzRecyclerAdapter(mRecyclerView, true);
        mRecyclerView.setAdapter(mAdapter);

        mBottomCommentInputEditText = (EmojiconEditText) this.findViewById(R.id.id_collocation_comment);
        mBottomCommentInputEditText.addTextChangedListener(mTextWatcher);

        mEmojiconSwtichBtn = (CheckBox) this.findViewById(R.id.emojicon_switch_btn);
        mEmojiconSwtichBtn.setOnClickListener(this);

        mJzKeyboardEmojiManager.setSupportEmoji(mBottomCommentInputEditText);
        mJzKeyboardEmojiManager.setOnEmojiListener(new changeEmojiListener());

        mPublishingView = findViewById(R.id.id_publishing_btn);
        mPublishingView.setVisibility(View.GONE);

        mBottomPublishBtn = this.findViewById(R.id.bottom_publish_comment_tv);
        mBottomPublishBtn.setOnClickListener(this);

    }

    private void initData(Intent intent) {
        mFeed = JzIntent.getParcelableExtra(intent, "feed");
        // Without a feed there is nothing to show or comment on, so the activity closes and no
        // presenter or sections are created.
        if (mFeed == null) {
            finish();
        } else {
            mPresenter = new SelfPhotoMoreCommentActivityPresenter(this, mFrom);
            // The comment manager is optional; when it is null, no comment section is built,
            // getCommentItemView returns null and only the "more" section exists.
            mCircleCommentManager = (CircleCommentManager) JzIntent.getSerializableExtra(intent, "commentManager");
            if (null != mCircleCommentManager) {
                mCommentItemView = new CommentItemView(mAdapter);
                // Comments already held by the manager are appended before loading starts, so they
                // appear without a fetch.
                if (mCircleCommentManager.getCommentsCounts() > 0) {
                    mCommentItemView.addItemDataLastByViewTypeOrderAndNotifyChanged(mCircleCommentManager.getCommentsList());
                }
            }
            mCommentMoreItemView = new CommentMoreItemView(mAdapter);
            // Called only after both sections have been constructed with mAdapter.
            mAdapter.startOrderRequestData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard 50 ms after every resume, including the first.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mJzKeyboardEmojiManager.hideKeyboard();
            }
        }, 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCircleCommentManager != null) {
            // Posts the manager, including any comments added on this screen through addFirst, so
            // other EventBus subscribers receive the updated list.
            EventBus.getDefault().post(mCircleCommentManager);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_back_btn) {
            finish();
        } else if (id == R.id.emojicon_switch_btn) { // 表情按钮
            // The checkbox has already toggled when the click arrives, so a checked state means
            // the emoji panel should be shown.
            if (mEmojiconSwtichBtn.isChecked()) {
                mJzKeyboardEmojiManager.switchToEmoji();
            } else {
                mJzKeyboardEmojiManager.switchToKeyboard(mBottomCommentInputEditText);
            }
        } else if (id == R.id.bottom_publish_comment_tv) { // 发布评论
            publishComment();
        }
    }


    // 发布评论
    private void publishComment() {
        UserInfoBean userInfoBean = CircleUtils.getUserInfo(mContext, true);
        if (userInfoBean == null || mFeed == null) {
            return;
        }

        CharSequence msg = mBottomCommentInputEditText.getText();
        if (TextUtils.isEmpty(msg)) {
            showToast("评论内容不能为空");
        } else { // 可以发布评论
            // A fresh top-level comment (property 1) addressed to the feed owner is built when
            // there is no target, or when the pending one is itself top-level, for example after a
            // failed publish. A target set by onCommentClickCallBack becomes a reply (property 2)
            // and keeps its receiver.
            if (mCommentToPublish == null || mCommentToPublish.getProperty() == 1) {
                PtagUtils.addPtag("7278.5.3");
                mCommentToPublish = new Comment();
                mCommentToPublish.setReceiverId(mFeed.getUserId()); // 设置feed主人的ID
                mCommentToPublish.setProperty(1); // 一级评论
            } else {
                PtagUtils.addPtag("7278.5.3");
                mCommentToPublish.setProperty(2);
            }
            mCommentToPublish.setSponsorId(userInfoBean.getWid());
            mCommentToPublish.setFeedId(mFeed.getId());

            // 评论中的回车替换为空格
            String content = msg.toString().replaceAll("\n", " ");
            mCommentToPublish.setContent(content);

            // The nickname is stored encoded; onCommentClickCallBack decodes it again before
            // showing it in the hint.
            mCommentToPublish.setSponsorNickName(CircleUtils.Text.encode(userInfoBean.getNickname()));
            mCommentToPublish.setSponsorAvatarSrc(userInfoBean.getHeadimgurl());

            // The creation time is stored in whole seconds since the epoch, not milliseconds.
            mCommentToPublish.setCreateTime(System.currentTimeMillis() / 1000);
            //评论后一直进度条转直到被成功更新
            switchPublishBtnState(false);

            //结果通过 addCommentSuccess、addCommentFailed 回调更新 UI
            mPresenter.addComment(this, mCommentToPublish, mFeed);
            // Input is cancelled only after the comment has been handed to the presenter, so the
            // text is read first.
            mJzKeyboardEmojiManager.cancelInput();
        }
    }

    /**
     * true shows the publish button again and hides the progress view; false hides and disables
     * the button while the progress view is shown.
     */
    private void switchPublishBtnState(boolean isCompleted) {
        if (isCompleted) {
            mBottomPublishBtn.setClickable(true);  //发布按钮可点
            mBottomPublishBtn.setVisibility(View.VISIBLE);
            mPublishingView.setVisibility(View.GONE);
        } else {
            mBottomPublishBtn.setClickable(false);  //发布按钮不可点
            mBottomPublishBtn.setVisibility(View.GONE);
            mPublishingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCommentClickCallBack(View view, Comment comment, int position) {
        UserInfoBean userInfoBean = CircleUtils.getUserInfo(mContext, true);
        if (comment == null || userInfoBean == null) {
            return;
        }
        // The decoded name goes into both the reply target and the hint, for example "回复 Tom:".
        String sponsorNickName = CircleUtils.Text.decode(comment.getSponsorNickName());
        mCommentToPublish = new Comment();
        mCommentToPublish.setReceiverId(comment.getSponsorId());
        mCommentToPublish.setReceiverNickName(sponsorNickName);

        mBottomCommentInputEditText.setHint("回复 " + sponsorNickName + ":");
        // The tapped view and its position are kept so that onKeyboardDisplay can scroll that
        // comment into view above the keyboard.
        mCommentReplyItemView = view;
        mCommentReplayPosition = position;
        mJzKeyboardEmojiManager.displayKeyboard(mBottomCommentInputEditText);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            // Keeps the publish button disabled and styled as pressed while the input is empty;
            // publishComment checks for empty text again as well.
            if (TextUtils.isEmpty(s)) {
                mBottomPublishBtn.setClickable(false);//发布按钮不可点
                mBottomPublishBtn.setBackgroundResource(R.drawable.shape_btn_clicked_solid);
            } else {
                mBottomPublishBtn.setClickable(true); //发布按钮可点
                mBottomPublishBtn.setBackgroundResource(R.drawable.shape_btn_normal_solid);
            }
        }
    };

    /**
     * Comment section of the list; it is only created when a comment manager was passed in, which
     * onGenerateData relies on.
     */
    public class CommentItemView extends JzRecyclerItemView<Comment> {
        public CommentItemView(JzRecyclerAdapter adapter) {
            super(adapter);
        }

        @Override
        public View onCreateViewHolder(ViewGroup parent) {
            DetailCommentItemView view = new DetailCommentItemView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return view;
        }

        @Override
        public void onBindViewHolder(JzItemViewHolder holder, int position, Comment data) {
            DetailCommentItemView commentItemView = (DetailCommentItemView) holder.itemView;
            if (data != null) {
                commentItemView.setComment(mFeed, data, position);
            }
        }

        @Override
        public void onGenerateData() {
            // Fetches from the server only while the manager's state is not done. On success the
            // comments are appended; on error the manager is marked as error. Either path calls
            // next(), as does the already-done branch.
            if (mCircleCommentManager.getState() != LoadingState.State.done) {
                mPresenter.fetchCommentList(mContext, mFeed).subscribe(new Action1<ArrayList<Comment>>() {
                    @Override
                    public void call(ArrayList<Comment> comments) {
                        mCommentItemView.addItemDataLastByViewTypeOrderAndNotifyChanged(comments);
                        mCommentItemView.next();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mCircleCommentManager.setState(LoadingState.State.error);
                        mCommentItemView.next();
                    }
                });
            } else {
                next();
            }
        }
    }

    public class CommentMoreItemView extends JzRecyclerItemView {
        public CommentMoreItemView(JzRecyclerAdapter adapter) {
            super(adapter);
        }

        @Override
        public View onCreateViewHolder(ViewGroup parent) {
            DetailCommentMoreItemView view = new DetailCommentMoreItemView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return view;
        }

        @Override
        public void onBindViewHolder(JzItemViewHolder holder, int position, JzRecyclerItemData data) {
            DetailCommentMoreItemView commentMoreItemView = (DetailCommentMoreItemView) holder.itemView;
            // Each bind passes the feed, the comment section and the manager to the "more" view;
            // the section itself carries no real data.
            commentMoreItemView.initData(mFeed, mCommentItemView, mCircleCommentManager);
        }

        @Override
        public void onGenerateData() {
            // On the first call it adds a single placeholder entry so the "more" row exists; later
            // calls only refresh that row.
            if (getItemAllDataList().size() == 0) {
                addVirtualDataLastByViewTypeOrderAndNotifyChanged();
            } else {
                notifyAllThisItemsDataSetChanged();
            }
        }
    }

    public CircleCommentManager getCommentManager() {
        return mCircleCommentManager;
    }

    public CommentItemView getCommentItemView() {
        return mCommentItemView;
    }


    /**
     * 添加评论成功
     */
    @Override
    public void addCommentSuccess(int rescode, Comment addedComment) {
        // Clears the reply target, hint and text, so the next publish is top-level.
        switchPublishBtnState(true);
        mCommentToPublish = null;
        mBottomCommentInputEditText.setHint("");
        mBottomCommentInputEditText.setText("");
        Toast.makeText(getApplicationContext(), "评论成功！", Toast.LENGTH_SHORT).show();
        if (mCircleCommentManager != null) {
            // The new comment is put at the front of both the manager and the displayed list, and
            // the list scrolls to the start of the comment section to show it.
            mCircleCommentManager.addFirst(addedComment);
            mCommentItemView.addItemDataFirstByViewTypeOrderAndNotifyChanged(addedComment);
            mAdapter.scrollToByViewTypeFirstPositionWithOffset(mCommentItemView.getViewType(), 0);
        }
        updateBottomCommentLayout();
    }

    /**
     * 添加评论失败
     */
    @Override
    public void addCommentFailed() {
        // On failure only the button is restored; mCommentToPublish and the typed text are kept so
        // the user can retry.
        switchPublishBtnState(true);
    }

    @Override
    public void updateBottomCommentLayout() {
        switchPublishBtnState(true);
    }

    @Override
    public void onCommentDelete(Comment deleteComment) {
        // Deletion goes only to the presenter; this method does not change the displayed list.
        mPresenter.delComment(mContext, deleteComment, mFeed);
    }


    private class changeKeyboardListener implements OnKeyboardListener {
        @Override
        public void onKeyboardDisplay() { // 键盘显示时，滚动到被回复的评论处
            if (mCommentReplyItemView != null) {
                // The offset puts the replied-to item's bottom at the bottom of the list area. For
                // example, a 1200 px list and a 200 px item give an offset of 1000 px. The value
                // is stored so onEmojiDisplay can reuse it.
                mCommentReplayOffsetTop = mRecyclerView.getHeight() - mCommentReplyItemView.getHeight();
                mAdapter.scrollToPositionWithOffset(mCommentReplayPosition, mCommentReplayOffsetTop);
            } else if (mCommentItemView != null) {
                mAdapter.scrollToByViewTypeFirstPositionWithOffset(mCommentItemView.getViewType(), 0);
            }
        }

        @Override
        public void onKeyboardHide(boolean isEmojiDisplay) {
            // Ignored when the keyboard hides only because the emoji panel took its place, so the
            // reply context survives switching.
            if (!isEmojiDisplay) {
                mCommentReplyItemView = null;
                // The reply target and hint are reset only if the input is empty; unsent text
                // keeps its target for the next publish.
                if (TextUtils.isEmpty(mBottomCommentInputEditText.getText().toString())) {
                    mBottomCommentInputEditText.setText("");
                    mBottomCommentInputEditText.setHint("说点什么吧~");
                    mCommentToPublish = null;
                }
            }
        }
    }

    private class changeEmojiListener implements OnEmojiListener {

        @Override
        public void onEmojiDisplay() {
            // Keeps the switch checkbox in step with the panel when the manager shows it by other
            // means.
            mEmojiconSwtichBtn.setChecked(true);
            if (mCommentReplyItemView != null) {
                // Reuses the offset computed by the last keyboard display rather than measuring
                // again.
                mAdapter.scrollToPositionWithOffset(mCommentReplayPosition, mCommentReplayOffsetTop);
            } else if (mCommentItemView != null) {
                mAdapter.scrollToByViewTypeFirstPositionWithOffset(mCommentItemView.getViewType(), 0);
            }
        }

        @Override
        public void onEmojiHide() {
            mEmojiconSwtichBtn.setChecked(false);
        }
    }

    /**
     * Closes the activity when a JzToast dismiss callback reaches this listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    private void showFeedDelMessage() {
        JzToast.makeText(SelfPhotoMoreCommentActivity.this, "该搭配信息已被删除!", JzToast.DELAY_1500).show();
    }

    @Override
    public void feedAlreadyDeleted() {
        showFeedDelMessage();
    }

}
