/*
 * Fills one comment row of a feed with the author's avatar, V badge, nickname, time and text. A
 * reply starts with a clickable receiver name that opens that user's home page. setComment stores
 * the presenter, then binds the inflated layout. The logged-in user decides the touch behavior:
 * long-pressing their own comment, or any comment on their own feed, opens a delete dialog that
 * calls the presenter. Row taps go to the hosting Context when it implements
 * OnCommentItemClickListener.
 */
package com.jd.wxsq.jzcircle.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.presenter.IOfficialCommentActivityPresenter;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.utils.LinkMovementClickMethod;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.TimeFormatUtils;

public class ItemCommentView extends LinearLayout {

	private IOfficialCommentActivityPresenter mPresenter;
	private Context mContext;
	/**
	 * Feed of the current row. Its owner id is passed as boardUserId when deleting, and the delete
	 * step is skipped while this is null.
	 */
	private Feed mFeed;
	
	public ItemCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.item_comment, this);
		
	}

	/**
	 * Built per bind with the row's comment and list position. A tap does nothing unless the
	 * hosting Context implements OnCommentItemClickListener.
	 */
	private class OnClickCommentContentListener implements OnClickListener{

		private Comment mComment;
		private int mPosition;
		
		public OnClickCommentContentListener(Comment comment, int position) {
			this.mComment = comment;
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			if(mContext instanceof OnCommentItemClickListener)
				((OnCommentItemClickListener)mContext).onCommentClickCallBack(v, mComment, mPosition);
		}
		
	}
	
	private class OnCommentLongClick implements OnLongClickListener{

		private Comment mComment;
		
		public OnCommentLongClick(Comment comment) {
			this.mComment = comment;
		}
		
		@Override
		public boolean onLongClick(View v) {
			showCommentMenu(mComment);
			// Returning true consumes the long press, so a click listener on the row does not
			// also fire when the finger lifts.
			return true;
		}
		
	}
	
	
	/**
	 * Can be called again on the same view. Each call rebinds every field and replaces listeners,
	 * because initCommentClickListener clears the long-press listener and sets the click listener
	 * in every branch.
	 */
	public void setComment(
			Feed feed,
			Comment curComment, 
			int position,
			IOfficialCommentActivityPresenter presenter) {
		this.mPresenter = presenter;
		initCommentItem(this, feed, curComment, position);
	}

	// 获取登录用户
	private UserInfoBean getUserInfo(boolean isNeedOpenLoginActivity) {
		// Returns null when getLoginUser throws, and callers treat that as logged out.
		// LoginActivity is opened only when isNeedOpenLoginActivity is true, and both callers here
		// pass false.
		UserInfoBean userInfo = null;
		try {
			userInfo = UserDao.getLoginUser();
		} catch (Exception e) {
			
			if(isNeedOpenLoginActivity){
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
		}
		return userInfo;
	}

	/**
	 * Used for avatar taps, which pass the sponsor id, and reply-name taps, which pass the
	 * receiver id. The id travels in the "userId" extra.
	 */
	private void goToHomePageById(long userId) {
		Intent intent = new Intent(mContext, PersonalHomePageActivity.class);
		intent.putExtra("userId", userId);
		mContext.startActivity(intent);
	}

	private void initCommentItem(View view, Feed feed, final Comment comment, int position) {
		// Kept so the delete dialog, shown later, can read the feed owner's id.
		this.mFeed = feed;
		// user avatar
		ImageView sponsorAvatar = (ImageView) view.findViewById(R.id.id_avatar_img);
		ImageLoader.getInstance().displayImage(comment.getSponsorAvatarSrc(), sponsorAvatar, 
				R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
		sponsorAvatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7278.5.1");
				goToHomePageById(comment.getSponsorId());
			}
		});
		// user vipRank
		View vSign = view.findViewById(R.id.id_v_sign);
		int vipRank = comment.getSponsorVipRank();
		// Only rank 0 hides the V badge; any other value shows it.
		if (vipRank == 0) {
			vSign.setVisibility(View.GONE);
		} else {
			vSign.setVisibility(View.VISIBLE);
		}
		// user nickName
		TextView sponsorNickName = (TextView) view.findViewById(R.id.id_nikename);
		String nikeNamePure = comment.getSponsorNickName();
		// initCommentClickListener may later replace this with "我" when the comment is the user's
		// own.
		sponsorNickName.setText(CircleUtils.Text.decode(nikeNamePure));
		// comment publish date
		TextView publishDate = (TextView) view.findViewById(R.id.id_comment_publish_date);
		publishDate.setText(TimeFormatUtils.format(comment.getCreateTime()));

		// comment content
		TextView content_tv = (TextView) view.findViewById(R.id.id_comment_content);
		String content = comment.getContent();
		// Property 1 is a plain comment, shown without the decode used in the reply branch. Any
		// other value is treated as a reply.
		if (comment.getProperty() == 1) {
			// 普通的评论
			content_tv.setText(content);
		} else {
			// 回复某人评论
			// 回复 [A]:XXXXXXXXXXX
			SpannableStringBuilder spannable = new SpannableStringBuilder();
			String receiverNickName = CircleUtils.Text.decode(comment.getReceiverNickName());
			long receiverId = comment.getReceiverId();
			
			UserInfoBean userInfoBean = getUserInfo(false);
			// A reply aimed at the logged-in user shows "我" instead of the receiver's name.
			if(userInfoBean != null && receiverId == userInfoBean.getWid())
				receiverNickName = "我";
			
			NickNameClickableSpan command = new NickNameClickableSpan(comment);
			String prefix = "回复 ";
			spannable.append(prefix).append(receiverNickName).append(":").append(CircleUtils.Text.decode(content));
			// Example: prefix "回复 " has length 3, and the nickname "Tom" gives the span 3..6. Only
			// "Tom" is tappable, not the colon or the content after it.
			int startIndex = prefix.length();
			int endIndex = startIndex + receiverNickName.length();
			spannable.setSpan(command, startIndex, endIndex,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			content_tv.setText(spannable);
			// A TextView does not pass taps to a ClickableSpan unless it has a movement method;
			// the plain branch leaves it unset.
			content_tv.setMovementMethod(LinkMovementClickMethod.getInstance());
		}
		// set click listener
		initCommentClickListener(view, sponsorNickName, feed, comment, position);
	}

	private void initCommentClickListener(View view, TextView sponsorNickName, Feed feed, Comment comment, int position) {
		boolean isMyCollocation = false;
		boolean isMyComment = false;
		UserInfoBean user = getUserInfo(false);
		// Cleared first so a rebound row loses a long-press listener left over from an earlier
		// comment when none applies now.
		view.setOnLongClickListener(null);
		OnClickCommentContentListener onClickCommentContentListener = new OnClickCommentContentListener(comment, position);
		// With no logged-in user or no feed, every comment is only tappable and there is no delete
		// menu.
		if (null != user && feed != null) {
			if (feed.getUserId() == user.getWid())
				isMyCollocation = true;
			if (comment.getSponsorId() == user.getWid())
				isMyComment = true;

			// For an own comment, tapping is off, a long press deletes and the name becomes "我".
			// For others' comments, taps are forwarded, and a long press deletes only when the
			// user owns the feed.
			if (isMyComment) {
				view.setOnClickListener(null);
				view.setOnLongClickListener(new OnCommentLongClick(comment));
				sponsorNickName.setText("我");
			} else {
				view.setOnClickListener(onClickCommentContentListener);
				if (isMyCollocation) {
					view.setOnLongClickListener(new OnCommentLongClick(comment));
				} 
			}
		} else {
			view.setOnClickListener(onClickCommentContentListener);
		}
	}

	private void showCommentMenu( final Comment comment) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.JzAlertDialogWhite);
		builder.create();
		try {
			// The cast needs mContext to be an Activity. A failed cast is caught below and no
			// dialog appears.
			final JzAlertDialogWhite alert = new JzAlertDialogWhite((Activity)mContext, JzAlertDialogWhite.STYLE_YESNO);
			alert.setMessage("", "确定删除该评论？");
			alert.setYesButton("确定",new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						PtagUtils.addPtag("7186.4.3");
						// The dialog closes only when mFeed is set and the delete call did not
						// throw; otherwise it stays open.
						if(mFeed != null) {
							deleteComment(comment, mFeed.getUserId());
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
	
	private void deleteComment(Comment comment, long boardUserId) {
		mPresenter.delComment(mContext, comment, boardUserId);
	}

	private class NickNameClickableSpan extends ClickableSpan {
		private Comment mComment;

		public NickNameClickableSpan(Comment comment) {
			mComment = comment;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super applies the default link style first. The lines below then override it so the
			// name is blue with no underline.
			super.updateDrawState(ds);

			// 获得颜色，设置样式
			ds.setColor(mContext.getResources().getColor(R.color.fontBlue3D82D8));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// 跳转到Ta的主页
			goToHomePageById(mComment.getReceiverId());
		}
	}

	/**
	 * Implemented by the hosting Context, which is checked with instanceof. It receives row taps
	 * with the comment and its position.
	 */
	public interface OnCommentItemClickListener {
		public void onCommentClickCallBack(View v, Comment comment, int position);
	}
}
