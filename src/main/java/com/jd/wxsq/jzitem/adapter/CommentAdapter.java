/*
 * Feeds a comment list whose row 0 is a tag area and whose rows 1 to n show the n entries of
 * mList, at index position-1. getItemViewType picks one of three row types, and getView inflates
 * or reuses a view with its holder before binding it. getImageView builds each clickable
 * thumbnail, which opens ImagePreviewActivity at the tapped image. Entries flagged as bottom
 * render a fixed bottom layout instead of comment content. The tag row reads its tags from
 * mCommentTotalBean each time it is bound.
 */
package com.jd.wxsq.jzitem.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.ImagePreviewActivity;
import com.jd.wxsq.frameworks.ui.FlowLayout;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.CommentItemBean;
import com.jd.wxsq.jzitem.bean.CommentTotalBean;
import com.jd.wxsq.jzitem.utils.CommentUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

	/**
	 * These values must stay within 0 to getViewTypeCount()-1, that is 0 to 2, for ListView
	 * recycling to accept them.
	 */
	final int TYPE_TAG = 0;
	final int TYPE_COMMENT = 1;
	final int TYPE_BOTTOM = 2;
	private ArrayList<String> mHotKeywordsList = new ArrayList<String>();// 热门关键字标签集合
	private CommentTotalBean mCommentTotalBean;// 评论池对象
	private FlowLayout mFlowLayout;
	private ArrayList<CommentItemBean> mList;// 评论列表集合
	private Context mContext;// 上下文
	private LayoutInflater mInflater;// 布局装载器对象

	public CommentAdapter(Context context, CommentTotalBean commentTotalBean,
			ArrayList<CommentItemBean> commentItemBean) {
		mContext = context;
		mList = commentItemBean;
		mCommentTotalBean = commentTotalBean;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The extra row is the tag header, so 3 comments give 4 rows.
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Positions 0 and 1 both map to index 0, position k maps to k-1, and anything past n maps
		// to the last entry. With 3 comments, position 4 returns index 2. mList must hold at least
		// one entry for any call.
		return position > mList.size() ? mList.get(mList.size() - 1)
				: mList.get(Math.max(position - 1, 0));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder2 holder2 = null;
		ViewHolder1 holder1 = null;
		// A fresh view gets its holder attached as tag, and a recycled one supplies it. This works
		// because ListView only hands back views of the same type.
		if (convertView == null) {
			mInflater = LayoutInflater.from(mContext);
			switch (type) {
			case TYPE_TAG:
				convertView = mInflater.inflate(R.layout.comment_tag, null);
				holder1 = new ViewHolder1();
				convertView.setTag(holder1);
				holder1.commentTag = (FlowLayout) convertView
						.findViewById(R.id.comment_tag_container);
				holder1.commentTag.setMaxRowCount(2);
				break;
			case TYPE_COMMENT:
				holder2 = new ViewHolder2();
				convertView = mInflater
						.inflate(R.layout.comment_content, null);
				holder2.UserName = (TextView) convertView
						.findViewById(R.id.comment_username);
				holder2.CommentStar = (RatingBar) convertView
						.findViewById(R.id.ratingBar);
				holder2.CommentDate = (TextView) convertView
						.findViewById(R.id.comment_date);
				holder2.CommentExt = (TextView) convertView
						.findViewById(R.id.comment_ext);
				holder2.CommentExtLayout = (LinearLayout)convertView.findViewById(R.id.ll_comment_ext);
				convertView.setTag(holder2);

				holder2.HeadImgView = (ImageView) convertView
						.findViewById(R.id.head_imageView);
				holder2.LevelImgView = (ImageView) convertView
						.findViewById(R.id.level_imageView);
				holder2.CommentContent = (TextView) convertView
						.findViewById(R.id.comment_content_textview);
				holder2.CommentImgLayout = (LinearLayout) convertView
						.findViewById(R.id.mygallery);
				holder2.CommentImgContainerLayout = (LinearLayout)convertView.findViewById(R.id.comment_img_layout);
				break;
			case TYPE_BOTTOM:
				convertView = mInflater
						.inflate(R.layout.comment_nothings_bottom, null);
				break;
			}
		} else {
			switch (type) {
			case TYPE_TAG:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_COMMENT:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			// Bottom rows carry no holder and are inflated anew even when a recycled view is
			// offered.
			case TYPE_BOTTOM:
				convertView = mInflater
						.inflate(R.layout.comment_nothings_bottom, null);
				break;
			}
		}

		switch (type) {
		case TYPE_TAG:
			// Tags are re-read from mCommentTotalBean on every bind, and an empty tag list hides
			// the whole flow layout.
			mHotKeywordsList = mCommentTotalBean.getCommentTag();
			mFlowLayout = holder1.commentTag;
			if (mHotKeywordsList.size() == 0) {
				mFlowLayout.setVisibility(View.GONE);
			} else {
				mFlowLayout.setVisibility(View.VISIBLE);
				CommentUtils.initializeTagArea(mContext, mFlowLayout,
						mHotKeywordsList);
			}
			break;
		case TYPE_COMMENT:
			// Recycled rows still hold the previous comment's thumbnails, so they are cleared
			// before this comment's are added. The container is hidden when there are none.
			holder2.CommentImgLayout.removeAllViews();
			ArrayList<String> totalUrl = mList.get(position - 1).getImgUrl();
			if (totalUrl.size() != 0) {
				holder2.CommentImgContainerLayout.setVisibility(View.VISIBLE);
			} else {
				holder2.CommentImgContainerLayout.setVisibility(View.GONE);
			}
			for (int i = 0; i < totalUrl.size(); i++) {
				// Each cell gets its index so the preview opens on the tapped image.
				holder2.CommentImgLayout.addView(getImageView(
						totalUrl.get(i), totalUrl, i));
			}
			ImageLoader.getInstance().displayImage(
					mList.get(position - 1).getLevelImg(),
					holder2.LevelImgView, R.drawable.empty_photo,
					R.drawable.empty_photo, R.drawable.empty_photo);

			if (mList.get(position - 1).getHeadImgUrl().contains("drawable")) {
				ImageLoader.getInstance().displayImage(
						mList.get(position - 1).getHeadImgUrl(),
						holder2.HeadImgView, R.drawable.empty_photo,
						R.drawable.empty_photo, R.drawable.avatar_default);
			} else {
				ImageLoader.getInstance().displayImage(
						mList.get(position - 1).getHeadImgUrl(),
						holder2.HeadImgView, R.drawable.empty_photo,
						R.drawable.empty_photo, R.drawable.avatar_default);
			}

			holder2.UserName.setText(mList.get(position - 1).getUserName());

			holder2.CommentStar.setRating(1f);
			holder2.CommentStar.setRating(ConvertUtil.toInt(mList
					.get(position - 1).getRatingStarNum()));

			// Color and size share one line, joined by two spaces: "Red" and "XL" become "Red
			// XL". The line is hidden only when both are empty.
			if (mList.get(position - 1).getProductColor().isEmpty() && mList.get(position - 1).getProductSize().isEmpty()) {
				holder2.CommentExtLayout.setVisibility(View.GONE);
			}else {
				holder2.CommentExtLayout.setVisibility(View.VISIBLE);
				holder2.CommentExt.setText(mList.get(position - 1)
						.getProductColor()
						+ "  "
						+ mList.get(position - 1).getProductSize());
			}

			holder2.CommentDate.setText(mList.get(position - 1).getDate());
			holder2.CommentContent.setText(mList.get(position - 1)
					.getCommentContent());
			// The three-line ellipsized state is reapplied on every bind, so a recycled row starts
			// collapsed. Tapping clears the ellipsis, and setSingleLine(false) lifts the line
			// limit to show the full text.
			holder2.CommentContent.setEllipsize(TextUtils.TruncateAt.END);
			holder2.CommentContent.setMaxLines(3);
			holder2.CommentContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((TextView) v).setEllipsize(null);
					((TextView) v).setSingleLine(false);
				}

			});
			break;
		case TYPE_BOTTOM:
			break;
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the tag row. Later positions are bottom rows when their entry's
		// isBottom flag is set, and comment rows otherwise.
		return position > 0 && mList.get(position - 1).getIsBottom() ? TYPE_BOTTOM
				: (position == 0 ? TYPE_TAG : TYPE_COMMENT);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	public static class ViewHolder1 {
		public FlowLayout commentTag;
	}

	/**
	 * Caches the comment row's views so findViewById runs only when the row is inflated.
	 */
	public static class ViewHolder2 {
		public LinearLayout CommentExtLayout;
		public LinearLayout CommentImgContainerLayout;
		public TextView UserName;
		public RatingBar CommentStar;
		public ImageView HeadImgView;
		public TextView CommentDate;
		public TextView CommentExt;
		public TextView CommentContent;
		public LinearLayout CommentImgLayout;
		public ImageView LevelImgView;
	}

	/**
	 * Builds one thumbnail cell. The first cell is 80dp wide with 5dp right padding, later cells
	 * are 85dp wide, and all are 75dp tall around a 75×75dp image.
	 */
	private View getImageView(String url, final ArrayList<String> totalUrl,
			final int pos) {
		LinearLayout layout = new LinearLayout(mContext);
		if (pos == 0) {
			layout.setLayoutParams(new LinearLayout.LayoutParams(ConvertUtil.dip2px(
					mContext, 75 + 5), ConvertUtil.dip2px(mContext, 75)));
			layout.setPadding(0, 0, ConvertUtil.dip2px(mContext, 5), 0);
		} else {
			layout.setLayoutParams(new LinearLayout.LayoutParams(ConvertUtil.dip2px(
					mContext, 85), ConvertUtil.dip2px(mContext, 75)));
		}
		layout.setGravity(Gravity.CENTER);
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(ConvertUtil.dip2px(mContext,
				75), ConvertUtil.dip2px(mContext, 75)));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// 预览时使用原图地址
		final ArrayList<String> bigTotalUrl = new ArrayList<String>();
		for (String url1 : totalUrl) {
			// A separate full-size list is built for each thumbnail. A URL such as
			// ".../s128x96_jfs/a.jpg" becomes ".../jfs/a.jpg", and URLs without that text pass
			// unchanged.
			bigTotalUrl.add(url1.replace("s128x96_jfs", "jfs"));
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7126.3.52");
				Intent intent = new Intent(mContext, ImagePreviewActivity.class);
				// "current" is the tapped index within imglist, which holds as many URLs as
				// totalUrl.
				intent.putExtra("current", pos);
				intent.putStringArrayListExtra("imglist", bigTotalUrl);
				mContext.startActivity(intent);
			}

		});

		layout.addView(imageView);
		ImageLoader.getInstance().displayImage(url, imageView,
				R.drawable.empty_photo, R.drawable.empty_photo,
				R.drawable.empty_photo);

		return layout;
	}

}
