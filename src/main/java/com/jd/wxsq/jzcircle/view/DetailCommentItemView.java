/*
 * Binds one comment or reply into a list row showing the avatar, the VIP sign, the nickname, the
 * time and the content. A bind runs setComment, then initCommentItem, then
 * initCommentClickListener. For a reply, the content is built as "回复 name:" plus the text, and a
 * tappable span on the name opens the receiver's home page. The click and long-press handlers are
 * chosen by comparing the logged-in user with the comment's sponsor and the feed's owner. Clicks
 * and confirmed deletes go to the hosting Context when it implements OnCommentItemClickListener.
 */
package com.jd.wxsq.jzcircle.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.utils.LinkMovementClickMethod;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.TimeFormatUtils;

public class DetailCommentItemView extends FrameLayout {

	private Context mContext;
	ImageView mAvatarView;
	View vSign;
	TextView mNikeNameView;
	TextView mCreateTimeView;
	TextView mContentView;
	private String mFrom;

	public DetailCommentItemView(Context context) {
		this(context, null);
	}

	public DetailCommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.item_comment, this);
		initView();
	}

	private void initView() {
		mAvatarView = (ImageView) findViewById(R.id.id_avatar_img);
		vSign = findViewById(R.id.id_v_sign);
		mNikeNameView = (TextView) findViewById(R.id.id_nikename);
		mCreateTimeView = (TextView) findViewById(R.id.id_comment_publish_date);
		mContentView = (TextView) findViewById(R.id.id_comment_content);
	}

	/**
	 * Stored on every bind; the delete confirmation reads it later and forwards the delete only
	 * while a feed is bound.
	 */
	private Feed mFeed;

	/**
	 * The row binds itself, and nIndex becomes the position handed to onCommentClickCallBack.
	 */
	public void setComment(Feed mFeed, Comment comment, int nIndex) {
		initCommentItem(this, mFeed, comment, nIndex);
	}

	protected void initCommentItem(final View vCurrentView, Feed mFeed,
			final Comment comment, final int pos) {
		this.mFeed = mFeed;
		ImageLoader.getInstance().displayImage(comment.getSponsorAvatarSrc(),
				mAvatarView, R.drawable.empty_photo, R.drawable.empty_photo,
				R.drawable.empty_photo);
		// 头像点击事件
		mAvatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7278.5.1");
				CircleUtils.goToHomePageById(mContext,
						comment.getSponsorId());
			}
		});
		// A VIP rank of 0 hides the sign; any other value, including a negative one, shows it.
		int nVipRank = comment.getSponsorVipRank();
		if (nVipRank == 0) {
			vSign.setVisibility(View.GONE);
		} else {
			vSign.setVisibility(View.VISIBLE);
		}
		mNikeNameView.setText(CircleUtils.Text.decode(comment.getSponsorNickName()));
		// 评论回复发布时间
		mCreateTimeView.setText(TimeFormatUtils.format(comment.getCreateTime()));
		String strContent = comment.getContent();
		// A property of 1 shows the content as stored; every other value is laid out as a reply
		// with a receiver name.
		if (comment.getProperty() == 1) {// 评论
			mContentView.setText(strContent);
		} else {// 回复
			SpannableStringBuilder style = new SpannableStringBuilder();
            String receiverName = CircleUtils.Text.decode(comment.getReceiverNickName());
            long nReceiverId = comment.getReceiverId();
            UserInfoBean infoBean = CircleUtils.getUserInfo(mContext, false);
            // When the reply is addressed to the logged-in user, their name is shown as "我"
            // instead of the receiver's nickname.
            if (infoBean != null && nReceiverId == infoBean.getWid()) {
                receiverName = "我";
            }
            NickNameClickableSpan clickableSpan1 = new NickNameClickableSpan(comment);
            String replyPrefix = "回复 ";
			style.append(replyPrefix).append(receiverName).append(":")
					.append(CircleUtils.Text.decode(strContent));
			// The span covers only the name, not the prefix or the colon; for example, the prefix
			// "回复 " has length 3 and the receiver "Tom" has length 3, so the span is [3, 6).
			int start = replyPrefix.length();
			int end = start + receiverName.length();

            // With INCLUSIVE_EXCLUSIVE, text inserted at the name's start joins the span and text
            // appended after it does not, so the colon and the content stay plain.
            style.setSpan(clickableSpan1, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mContentView.setText(style);
            // A ClickableSpan only receives taps when the TextView has a movement method; without
            // it the name would be blue but inert.
            mContentView.setMovementMethod(LinkMovementClickMethod.getInstance());
		}
		// Runs after the nickname is set because it may overwrite that text with "我" for the
		// user's own comment.
		initCommentClickListener(vCurrentView, mNikeNameView, mFeed, comment,
				pos);
	}

	/**
	 * Draws the receiver name in the blue theme colour with no underline, and opens the receiver's
	 * home page on tap.
	 */
	private class NickNameClickableSpan extends ClickableSpan {

        private Comment mComment;

        public NickNameClickableSpan(Comment comment) {
            this.mComment = comment;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.fontBlue3D82D8));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            CircleUtils.goToHomePageById(mContext, mComment.getReceiverId());
        }

    }

	private void initCommentClickListener(final View vCurrentView,
			TextView textView, Feed mFeed, final Comment mComment,
			final int nPos) {
		final UserInfoBean userInfo = CircleUtils.getUserInfo(mContext, false);
		boolean isCollocateSelf = false;
		boolean isCommentSelf = false;
		// Cleared first so a reused row never keeps the click or delete long-press from a previous binding.
		vCurrentView.setOnLongClickListener(null);
		vCurrentView.setOnClickListener(null);
		// Built once and reused by both the logged-in branch and the anonymous branch.
		final OnClickCommentContentListener onClickCommentContentListener = new OnClickCommentContentListener(
				mComment, nPos);
		// Own comment: long-press delete and no tap. Another user's comment: tap callback, plus
		// long-press delete when the user owns the feed. Not logged in or no feed: tap callback
		// only.
		if (userInfo != null && mFeed != null) {
			if (mFeed.getUserId() == userInfo.getWid()) {
				isCollocateSelf = true;
			}
			if (mComment.getSponsorId() == userInfo.getWid()) {
				isCommentSelf = true;
			}
			if (isCommentSelf) {
				vCurrentView
						.setOnLongClickListener(new OnCommentLongClick(mComment));
				// Overwrites the nickname set earlier in initCommentItem.
				textView.setText("我");
			} else {
				vCurrentView.setOnClickListener(onClickCommentContentListener);
				if (isCollocateSelf) {// 本人晒的图片，可以删除别人评论
					vCurrentView
							.setOnLongClickListener(new OnCommentLongClick(
									mComment));
				}
			}
		} else {
			vCurrentView.setOnClickListener(onClickCommentContentListener);
		}
	}

	/**
	 * 评论长按，弹出评论项菜单列表
	 */
	private void showCommentMenu(final Comment comment) {
		new AlertDialog.Builder(mContext,
				R.style.JzAlertDialogWhite).create();
		try {
			// The cast requires an Activity context; any other context throws here, the catch at
			// the bottom absorbs it, and no dialog appears.
			final JzAlertDialogWhite alert = new JzAlertDialogWhite(
					(Activity) mContext, JzAlertDialogWhite.STYLE_YESNO);
			alert.setMessage("确定删除该评论？", "");
			alert.setYesButton("确定", new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						PtagUtils.addPtag("7186.4.3");
						if (mFeed != null) {
							// 删除回调方法
							if (mContext instanceof OnCommentItemClickListener) {
								((OnCommentItemClickListener) mContext)
										.onCommentDelete(comment);
							}
							alert.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			alert.setNoButton("取消", new OnClickListener() {

				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 评论长按事件
	 */
	private class OnCommentLongClick implements View.OnLongClickListener {
		private Comment mComment;

		public OnCommentLongClick(Comment comment) {
			this.mComment = comment;
		}

		@Override
		public boolean onLongClick(View v) {
			showCommentMenu(mComment);
			// Returning true consumes the long press, so no click event follows it.
			return true;
		}
	}

	/**
	 * 评论点击事件
	 */
	private class OnClickCommentContentListener implements OnClickListener {

		private Comment mComment;
		private int mPosition;

		public OnClickCommentContentListener(Comment comment, int nPos) {
			mComment = comment;
			mPosition = nPos;
		}

		@Override
		public void onClick(View v) {
			// Hosts that don't implement the interface get no callback, and the tap does nothing.
			if (mContext instanceof OnCommentItemClickListener) {
				((OnCommentItemClickListener) mContext).onCommentClickCallBack(
						v, mComment, mPosition);
			}
		}

	}

	public interface OnCommentItemClickListener {
		/**
		 * 点击评论回调事件
		 */
		void onCommentClickCallBack(View v, Comment comment, int nPos);

		/**
		 * 删除评论回调事件
		 */
		void onCommentDelete(Comment comment);
	}

}
