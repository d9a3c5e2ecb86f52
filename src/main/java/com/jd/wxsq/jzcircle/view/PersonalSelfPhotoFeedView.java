/*
 * Renders one feed item on a personal page: a collocation image sized to half the screen width
 * plus a social toolbar whose "more" entry shows only to the feed's author. Construction inflates
 * the item layout, sizes the image and wires the toolbar listeners. assembleFeedView then fills
 * the item from mFeed. Tapping the image opens a self-photo detail screen for detail type 6 and
 * the comment screen otherwise. Deleting from the "more" popup sends a server request; on success
 * it broadcasts a FeedDeleteEvent, removes the local collocation record and closes a hosting
 * CommentActivity.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareCircleUtils;
import com.jd.wxsq.event.FeedDeleteEvent;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.activity.SelfPhotoDetailActivity;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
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

/**
 * 
 * 个人主页feed布局
 * 
 */
public class PersonalSelfPhotoFeedView extends AbstractFeedView {

	private static final String TAG = PersonalSelfPhotoFeedView.class.getSimpleName();

	/**
	 * Cached screen width in pixels; it sets the image height in initView.
	 */
	private int mWindowWidthPx;

	/** 配搭图片 */
	private ImageView mPublishFeedPic;
	private View mMoreView;
	private View mShareView;

	public PersonalSelfPhotoFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PersonalSelfPhotoFeedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	public void initCollocationView() {
		LayoutInflater.from(mContext).inflate(R.layout.item_feeds_personal, mCollocationContainer, true);

		mPublishFeedPic = (ImageView) mCollocationContainer.findViewById(R.id.feed_publish_pic);
		// Navigation happens only when a collocation click listener is set; that listener is
		// called first, then the detail screen opens.
		mPublishFeedPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCollocationClickListener != null) {
					PtagUtils.addPtag("7241.1.5");
					mCollocationClickListener.onClick(v);
					// 自拍类型 feed
					if (mFeed.getDetailType() == 6) {
						openSelfPhotoFeedDetail();
					} else {
						openFeedDetail();
					}
				}
			}
		});
	}

	private void openSelfPhotoFeedDetail() {
		// The cast relies on detail type 6 feeds being SelfPhotoFeed instances.
		SelfPhotoFeed mSelfPhotoFeed = (SelfPhotoFeed) mFeed;
		Intent intent = new Intent(mContext, SelfPhotoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("feedId", mSelfPhotoFeed.getId());
		bundle.putParcelable("feed", mSelfPhotoFeed);
		bundle.putLong("userId", mSelfPhotoFeed.getUserId());
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	private void openFeedDetail() {
		Intent intent = new Intent(mContext, CommentActivity.class);
		intent.putExtra("feed", mFeed);
		intent.putExtra("wDarenLevel", mFeed.getDarenLevel());
		intent.putExtra("feedId", mFeed.getId());
		intent.putExtra("collocationId", mFeed.getCollocationId());
		intent.putExtra("userId", mFeed.getUserId());
		mContext.startActivity(intent);
	}

	private void initView() {
		// Inflates the item layout before the findViewById calls below, which would find nothing
		// without it.
		initCollocationView();
		mWindowWidthPx = ConvertUtil.getWindowWidthPX(mContext);
		mPublishFeedPic = (ImageView) findViewById(R.id.feed_publish_pic);

		// 设置高度为屏幕宽度的一半
		final ViewGroup.LayoutParams layoutParams = mPublishFeedPic.getLayoutParams();
		// Example: a 1080 px wide window gives a 540 px tall image.
		layoutParams.height = mWindowWidthPx / 2;
		mPublishFeedPic.setLayoutParams(layoutParams);

		mMoreView = mSocialToolsContainer.findViewById(R.id.item_social_toolbar_more);
		mMoreView.setOnClickListener(mOnMoreClickListener);

		mShareView = mSocialToolsContainer.findViewById(R.id.item_social_toolbar_share);
		mShareView.setOnClickListener(mOnShareClickListener);

		setInteractToolClickListener(mInteractToolClickListener);
	}

	private OnClickListener mOnMoreClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Returns early so a second tap cannot open another popup over the one already
			// showing.
			if (ShareBottomPopupMenu.isShowing()) {
				return;
			}

			PtagUtils.addPtag("7379.2.5");
			// Passing true selects the self-share text; the popup gets no share callback here,
			// only the delete action.
			ShareBottomPopupMenu.show(mContext, createCircleShareMsg(true), null, mOnDeleteClickListener);
		}
	};

	private OnDeleteClickListener mOnDeleteClickListener = new OnDeleteClickListener();

	private class OnDeleteClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7181.4.13");
			UserInfoBean user = null;
			// Any exception while building or sending the request, such as a null login user
			// making user.getWid() throw, opens the login screen instead.
			try {
				user = UserDao.getLoginUser();

				CircleFeedDel.Req req = new CircleFeedDel.Req();
				req.ddwFeedId = mFeed.getId();
				req.ddwUserId = user.getWid();
				req.dwOption = "100";
				HttpJson.get(mContext, "http://api.store.example/appcircle/CircleFeedDel", req, "",
						mOnCircleFeedDelListener);
			} catch (Exception e) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
		}
	}

	private OnCircleFeedDelListener mOnCircleFeedDelListener = new OnCircleFeedDelListener();

	/**
	 * 删除圈子feed返回
	 */
	private class OnCircleFeedDelListener extends HttpListener<CircleFeedDel.Req, CircleFeedDel.Resp> {
		@Override
		public void onSuccess(String url, CircleFeedDel.Req req, CircleFeedDel.Resp resp) {
			try {
				int retCode = resp.result;
				String errMsg = resp.sErrMsg;

				// A result of 0 means the server deleted the feed; any other value is shown in a
				// toast with its message.
				if (retCode == 0) {
					CircleUtils.sendFeedDeleteEvent(new FeedDeleteEvent(mFeed.getId()));
					delLocalCollocation();
					// When the item is hosted by the comment screen, that screen is closed because
					// the feed it shows is gone.
					if (mContext instanceof CommentActivity) {
						CommentActivity activity = (CommentActivity) mContext;
						activity.finish();
					}
				} else {
					Toast.makeText(mContext, "删除失败, result:" + retCode + ", sErrMsg:" + errMsg, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String url, CircleFeedDel.Req req, Exception e) {
			Toast.makeText(mContext, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only feeds with a positive collocation id have a collocation to remove. The local
	 * GoodsMatchesDao rows are deleted only after the server returns retCode "0", and a failed
	 * request is ignored.
	 */
	private void delLocalCollocation() {

		if (mFeed.getCollocationId() > 0) {
			DownUserDapei.Req req = new DownUserDapei.Req();
			req.dapei_id = mFeed.getCollocationId() + "";
			HttpJson.get(mContext, "http://api.store.example/bases/dapeiadmin/downuserdapei", req, "",
					new HttpListener<DownUserDapei.Req, DownUserDapei.Resp>() {
						@Override
						public void onSuccess(String url, DownUserDapei.Req req, DownUserDapei.Resp resp) {
							try {
								if ("0".equals(resp.retCode)) {
									HashMap<String, Object> params = new HashMap<String, Object>();
									params.put("DapeiId", mFeed.getCollocationId());
									GoodsMatchesDao.getInstance(mContext).deleteGoodsMatchByDapeiId(
											mFeed.getCollocationId(), new IDaoResultListener() {
												@Override
												public void onResult(int cmd, HashMap<String, Object> req,
														HashMap<String, Object> resp) {
												}
											});
								}
							} catch (Exception e) {
								Log.e("NormalFeedView", e.toString());
							}
						}

						@Override
						public void onFailure(String url, DownUserDapei.Req req, Exception e) {
						}
					});
		}
	}

	private OnClickListener mOnShareClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7188.9.4");
			// Passing false selects the other-user share text, and the callback below records
			// which platform was chosen.
			ShareBottomPopupMenu.show(mContext, createCircleShareMsg(false), mOnShareItemClickCallBackListener, null);
		}
	};

	private ShareBottomPopupMenu.OnShareItemClickCallBackListener mOnShareItemClickCallBackListener = new ShareBottomPopupMenu.OnShareItemClickCallBackListener() {
		// Each platform callback adds its own tag and then the shared tag, so both are recorded
		// for every share.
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
	 * Like, unlike and comment only log and add tags; share and more do nothing here because the
	 * toolbar's own share and more views have separate listeners set in initView.
	 */
	private InteractToolClickListener mInteractToolClickListener = new InteractToolClickListener() {

		@Override
		public void onLikeClick() {
			Log.d(TAG, "个人主页喜欢搭配");
			PtagUtils.addPtag("7188.9.1");
		}

		@Override
		public void onUnLikeClick() {
			Log.d(TAG, "个人主页取消喜欢搭配");
			PtagUtils.addPtag("7188.9.2");
		}

		@Override
		public void onCommentClick() {
			Log.d(TAG, "个人主页评论");
			PtagUtils.addPtag("7188.9.3");
		}

		@Override
		public void onShare() {
		}

		@Override
		public void onMore() {
		}
	};

	@Override
	protected void assembleFeedView() {
		super.assembleFeedView();

		// If getting the login user throws, for example when nobody is logged in, both views are
		// hidden.
		try {
			UserInfoBean user = UserDao.getLoginUser();

			boolean isSelf = false;
			if (user.getWid() == (mFeed.getUserId())) {
				isSelf = true;
			}

			// The share view is always hidden, and the more view appears only when the logged-in
			// user's wid equals the feed author's id.
			mShareView.setVisibility(View.GONE);
			mMoreView.setVisibility(isSelf ? View.VISIBLE : View.GONE);

		} catch (Exception e) {
			mShareView.setVisibility(View.GONE);
			mMoreView.setVisibility(View.GONE);
		}

		if (mFeed != null) {
			String url = null;
			// Type 6 feeds store a complete image URL; other feeds store a name that is appended
			// to a fixed image base path.
			if (mFeed.getDetailType() == 6) {
				url = mFeed.getCollocationPic();
			} else {
				url = "http://img.store.example/dapei/" + mFeed.getCollocationPic();
			}
			
			ImageLoader.getInstance().displayImage(url, mPublishFeedPic, R.drawable.empty_photo,
					R.drawable.empty_photo, R.drawable.empty_photo);

		}
	}

	/**
	 * isSelf chooses the self or other share text; any exception returns null instead of a
	 * partial message.
	 */
	private ShareCircleUtils.CircleShareMsg createCircleShareMsg(boolean isSelf) {
		ShareCircleUtils.CircleShareMsg msg = new ShareCircleUtils.CircleShareMsg();
		try {
			// With a rendered author view, the avatar and level bitmaps are taken from its image
			// views; otherwise only the avatar path from the feed is passed.
			if (mDarenView != null) {
				ImageView iv = (ImageView) mDarenView.findViewById(R.id.id_avatar_img);
				msg.setHeaderImg(BitmapUtils.getBitmapFromImageView(iv));

				ImageView level = (ImageView) mDarenView.findViewById(R.id.id_expert_level);
				// The level bitmap is sent only when the level icon is visible, so hidden levels
				// are shared as null.
				msg.setLevelImg(level.getVisibility() == View.VISIBLE ? BitmapUtils.getBitmapFromImageView(level)
						: null);
			} else {
				msg.setHeaderImgPath(mFeed.getHeadPic());
			}

			if (mPublishFeedPic != null) {
				msg.setShareImg(BitmapUtils.getBitmapFromImageView(mPublishFeedPic));
			}

			msg.setDapeiId(mFeed.getCollocationId());
			msg.setNickName(mFeed.getNikeName());
			msg.setSignature(mFeed.getSignature());
			msg.setVip(mFeed.getVipRank() > 0);
			msg.setShareContent(isSelf ? getResources().getString(R.string.content_share_self_feed) : getResources()
					.getString(R.string.content_Share_other_feed));
			msg.setFeedId(mFeed.getId());
			msg.setDapeiCreatorWid(mFeed.getUserId());
		} catch (Exception e) {
			msg = null;
		}
		return msg;
	}
}
