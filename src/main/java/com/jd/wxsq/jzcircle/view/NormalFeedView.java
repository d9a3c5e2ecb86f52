/*
 * A feed card for a collocation post that wires the social toolbar's share and more buttons to a
 * bottom share popup, and the collocation image and description to a detail screen. Both
 * constructors run initView, which finds the toolbar buttons in the superclass's
 * mSocialToolsContainer and inflates the collocation layout. assembleFeedView shows the more
 * button only when the logged-in user wrote the feed, and the share button otherwise. The more
 * popup carries a delete action: the server delete request comes first, and only after it succeeds
 * does the view broadcast a FeedDeleteEvent, remove the collocation remotely and from
 * GoodsMatchesDao, and close a hosting CommentActivity. Most handlers also record a tracking tag
 * through PtagUtils.
 */
package com.jd.wxsq.jzcircle.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareCircleUtils;
import com.jd.wxsq.event.FeedDeleteEvent;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.http.CircleFeedDel;
import com.jd.wxsq.jzcircle.http.DownUserDapei;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.HashMap;

public class NormalFeedView extends AbstractFeedView {

	private ImageView mCollocationImg;
	private View mMoreView;
	private View mShareView;
	/**
	 * Notifies mInteractToolClickListener first (mPtagListener after initCollocationView), then
	 * opens the popup with a non-owner message and a null delete listener.
	 */
	private OnClickListener mOnShareClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != mInteractToolClickListener) {
				mInteractToolClickListener.onShare();
			}
			PtagUtils.addPtag("7379.2.4");
			ShareBottomPopupMenu.show(mContext,
					createCircleShareMsg(false),
					mOnShareItemClickCallBackListener,
					null);
		}
	};
	/**
	 * Each channel records two tags, the second shared by all five channels. The click handlers
	 * read this field at click time, so a replacement set through the setter below applies to
	 * every later click.
	 */
	private ShareBottomPopupMenu.OnShareItemClickCallBackListener mOnShareItemClickCallBackListener = new ShareBottomPopupMenu.OnShareItemClickCallBackListener() {
		@Override
		public void OnWXCircleClicked() {
			PtagUtils.addPtag("7181.4.9");
			PtagUtils.addPtag("7241.1.4");
		}

		@Override
		public void OnWXFriendClicked() {
			PtagUtils.addPtag("7181.4.10");
			PtagUtils.addPtag("7241.1.4");
		}

		@Override
		public void OnQQZoneClicked() {
			PtagUtils.addPtag("7181.4.11");
			PtagUtils.addPtag("7241.1.4");
		}

		@Override
		public void OnQQFriendClicked() {
			PtagUtils.addPtag("7181.4.12");
			PtagUtils.addPtag("7241.1.4");
		}

		@Override
		public void OnWeiBoClicked() {
			PtagUtils.addPtag("7181.4.14");
			PtagUtils.addPtag("7241.1.4");
		}
	};

	/**
	 * Same popup as share, but built with the owner message and given mOnDeleteClickListener so
	 * the popup can offer the delete action.
	 */
	private OnClickListener mOnMoreClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != mInteractToolClickListener) {
				mInteractToolClickListener.onMore();
			}
			ShareBottomPopupMenu.show(mContext,
					createCircleShareMsg(true),
					mOnShareItemClickCallBackListener,
					mOnDeleteClickListener);
		}
	};

	private OnDeleteClickListener mOnDeleteClickListener = new
			OnDeleteClickListener();
	private OnCircleFeedDelListener mOnCircleFeedDelListener = new
			OnCircleFeedDelListener();
	private PtagListener mPtagListener = new PtagListener();


	/**
	 * Both constructors call initView after super, so mSocialToolsContainer and
	 * mCollocationContainer must already be set up by the superclass constructor.
	 */
	public NormalFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NormalFeedView(Context context, AttributeSet attrs,
	                      int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	public void initCollocationView() {
		LayoutInflater.from(mContext).inflate(R.layout
				.item_collocation_with_topic, mCollocationContainer, true);
		mCollocationLabelView = mCollocationContainer.findViewById(R.id
				.id_collocation_label_layout);
		mCollocationLabelTv = (TextView) mCollocationContainer
				.findViewById(R.id.id_collocation_label_tv);
		mDescriptionView = (EllipsizeTextView) mCollocationContainer
				.findViewById(R.id.id_collocation_description);
		mCollocationImg = (ImageView) mCollocationContainer
				.findViewById(R.id.id_collocation_img);
		mCollocationImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCollocationClickListener != null) {
					PtagUtils.addPtag("7241.1.5");
					mCollocationClickListener.onClick(v);
					gotoDetail();
				}
			}
		});
		setInteractToolClickListener(mPtagListener);
		setDescriptionClickListener(new DescriptionClickListener() {
			@Override
			public void onDescClick(View v) {
				PtagUtils.addPtag("7181.4.19");
				if (mFeed != null) {

				}
				if (mCollocationClickListener != null)
					mCollocationClickListener.onClick(v);
			}

			@Override
			public void onTopicClick() {
				PtagUtils.addPtag("7181.4.15");
			}

			@Override
			public void onNickNameClick() {
				PtagUtils.addPtag("7181.4.16");
			}
		});
	}

	/**
	 * Picks a tag by substring match on mFrom: neither tag is recorded if both names are absent.
	 * The whole feed and several of its fields go to CommentActivity as extras, so mFeed and mFrom
	 * must be non-null here.
	 */
	private void gotoDetail() {
		if (mFrom.contains("SquareFragment")) {
			PtagUtils.addPtag("7381.2.4");
		} else if (mFrom.contains("FollowFragment")) {
			PtagUtils.addPtag("7381.2.5");
		}
		Intent intent = new Intent(mContext, CommentActivity.class);
		intent.putExtra("feed", mFeed);
		intent.putExtra("wDarenLevel", mFeed.getDarenLevel());
		intent.putExtra("feedId", mFeed.getId());
		intent.putExtra("collocationId", mFeed.getCollocationId());
		intent.putExtra("userId", mFeed.getUserId());
		mContext.startActivity(intent);

	}

	/**
	 * The click listeners are attached before initCollocationView runs, so the toolbar works even
	 * if inflating the collocation layout fails.
	 */
	private void initView() {
		mMoreView = mSocialToolsContainer.findViewById(R.id
				.item_social_toolbar_more);
		mMoreView.setOnClickListener(mOnMoreClickListener);
		mShareView = mSocialToolsContainer.findViewById(R.id
				.item_social_toolbar_share);
		mShareView.setOnClickListener(mOnShareClickListener);
		initCollocationView();
	}

	@Override
	protected void assembleFeedView() {
		super.assembleFeedView();
		try {
			UserInfoBean user = UserDao.getLoginUser();
			boolean isSelf = user.getWid() == mFeed.getUserId();
			mShareView.setVisibility(isSelf ? GONE : VISIBLE);
			mMoreView.setVisibility(isSelf ? VISIBLE : GONE);
		} catch (Exception e) {
			mShareView.setVisibility(VISIBLE);
			mMoreView.setVisibility(GONE);
		}
		if (mFeed != null) {
			// The image address is a fixed prefix plus the feed's collocation picture name. The
			// same empty_photo drawable fills all three placeholder slots.
			ImageLoader.getInstance().displayImage("http://img10" +
							".mall-img.example/dapei/" + mFeed.getCollocationPic(),
					mCollocationImg,
					R.drawable.empty_photo, R.drawable.empty_photo, R
							.drawable.empty_photo);

		}
	}

	/**
	 * Builds the popup payload from the bitmaps currently shown on screen. The level badge is
	 * included only when visible, otherwise null. isOwner selects the self or other share text.
	 * Any exception makes the method return null, and that null goes to ShareBottomPopupMenu.show.
	 */
	private ShareCircleUtils.CircleShareMsg createCircleShareMsg(boolean
			                                                             isOwner) {
		ShareCircleUtils.CircleShareMsg msg = new ShareCircleUtils
				.CircleShareMsg();
		try {
			if (null != mDarenView) {
				ImageView iv = (ImageView) mDarenView.findViewById(
						R.id.id_avatar_img);
				msg.setHeaderImg(BitmapUtils
						.getBitmapFromImageView(iv));

				ImageView level = (ImageView) mDarenView.findViewById(R.id
						.id_expert_level);
				Bitmap levelImg = null;
				if (level.getVisibility() == VISIBLE) {
					levelImg = BitmapUtils.getBitmapFromImageView(level);
				}
				msg.setLevelImg(levelImg);
			}
			if (null != mCollocationImg) {
				msg.setShareImg(BitmapUtils
						.getBitmapFromImageView(mCollocationImg));
			}

			msg.setDapeiId(mFeed.getCollocationId());
			msg.setNickName(mFeed.getNikeName());
			msg.setSignature(mFeed.getSignature());
			msg.setVip(mFeed.getVipRank() > 0);
			String shareContent = isOwner ? getResources().getString(R.string
					.content_share_self_feed) : getResources()
					.getString(R.string
							.content_Share_other_feed);
			msg.setShareContent(shareContent);
			msg.setFeedId(mFeed.getId());
			msg.setDapeiCreatorWid(mFeed.getUserId());
		} catch (Exception e) {
			msg = null;
		}
		return msg;
	}

	public void setOnShareItemClickCallBackListener
			(ShareBottomPopupMenu.OnShareItemClickCallBackListener
					 onShareItemClickCallBackListener) {
		mOnShareItemClickCallBackListener = onShareItemClickCallBackListener;
	}


	/**
	 * Sends the delete request with the feed id and the logged-in user's wid. Any exception opens
	 * LoginActivity instead, for example a null user or a context that is not an Activity.
	 */
	private class OnDeleteClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7181.4.13");
			try {
				UserInfoBean user = UserDao.getLoginUser();
				CircleFeedDel.Req req = new CircleFeedDel.Req();
				req.ddwFeedId = mFeed.getId();
				req.ddwUserId = user.getWid();
				req.dwOption = "100";
				HttpJson.get((Activity) mContext, "http://wq.mall.example/appcircle/CircleFeedDel",
						req, "", mOnCircleFeedDelListener);
			} catch (Exception e) {
				Intent intent = new Intent(mContext, LoginActivity
						.class);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Runs only for a positive collocation id. When retCode is "0", the id sent as a string is
	 * converted back to a long to delete the matching local goods-match rows. Request failures and
	 * the DAO result are ignored.
	 */
	private void delLocalCollocation() { // 删除搭配记录
		if (mFeed.getCollocationId() > 0) {
			DownUserDapei.Req req = new DownUserDapei.Req();
			req.dapei_id = "" + mFeed.getCollocationId();
			HttpJson.get(mContext, "http://wq.mall.example/bases/dapeiadmin/downuserdapei", req, "", new
					HttpListener<DownUserDapei.Req, DownUserDapei.Resp>() {
						@Override
						public void onFailure(String tag, DownUserDapei.Req
								req, Exception error) {

						}

						@Override
						public void onSuccess(String tag, final DownUserDapei
								.Req
								req, DownUserDapei.Resp resp) {
							try {
								if ("0".equals(resp.retCode)) {
									GoodsMatchesDao.getInstance(mContext)
											.deleteGoodsMatchByDapeiId
													(ConvertUtil.toLong(req
															.dapei_id), new
															 IDaoResultListener() {
														 @Override
														 public void onResult
																 (int cmdResult,
																  HashMap<String, Object> req,
																  HashMap<String, Object>
																		  resp) {

														 }
													 });
								}
							} catch (Exception e) {
								Log.e("NormalFeedView", e.toString());
							}
						}
					});
		}
	}

	private class OnCircleFeedDelListener
			extends HttpListener<CircleFeedDel.Req,
			CircleFeedDel.Resp> {

		@Override
		public void onFailure(String tag, CircleFeedDel.Req req, Exception
				error) {
			// A failed request leaves the view unchanged and only shows a toast.
			Toast.makeText(mContext, "请求失败,请检查网络", Toast
					.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onSuccess(String tag, CircleFeedDel.Req req,
		                      CircleFeedDel.Resp result) {
			try {
				int ret = result.result;
				String errMsg = result.sErrMsg;
				// On result 0, the delete event is broadcast before cleanup so listeners can drop
				// the card. The hosting CommentActivity is then finished, because its feed no
				// longer exists.
				if (ret == 0) {
					CircleUtils.sendFeedDeleteEvent(new FeedDeleteEvent
							(mFeed.getId()));
					// The local collocation cleanup waits for the server's answer.
					delLocalCollocation();
					if (mContext instanceof CommentActivity) {
						((CommentActivity) mContext).finish();
					}
				} else {
					// For example, result 5 with message "x" shows "删除失败, result:5, sErrMsg:x".
					String msg = "删除失败, result:" + ret + ", sErrMsg:" +
							errMsg;
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				// Exceptions, such as a null result, are only printed, so the user gets no
				// feedback in that case.
				e.printStackTrace();
			}
		}

	}

	/**
	 * These getters return the same listener and view instances, so another view can trigger the
	 * same share and more behaviour.
	 */
	public View getShareView() {
		return mShareView;
	}

	public OnClickListener getOnMoreClickListener() {
		return mOnMoreClickListener;
	}

	public OnClickListener getOnShareClickListener() {
		return mOnShareClickListener;
	}


	/**
	 * Maps each toolbar action to one tracking tag. onShare and onMore are called from the click
	 * listeners above before the popup opens.
	 */
	private class PtagListener implements InteractToolClickListener {

		@Override
		public void onLikeClick() {
			PtagUtils.addPtag("7181.4.4");
		}

		@Override
		public void onUnLikeClick() {
			PtagUtils.addPtag("7181.4.5");
		}

		@Override
		public void onCommentClick() {
			PtagUtils.addPtag("7181.4.6");
		}

		@Override
		public void onShare() {
			PtagUtils.addPtag("7181.4.7");
		}

		@Override
		public void onMore() {
			PtagUtils.addPtag("7181.4.8");

		}
	}
}
