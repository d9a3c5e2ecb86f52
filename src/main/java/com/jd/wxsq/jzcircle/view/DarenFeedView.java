/*
 * Shows one expert (Daren) entry in a feed: a DarenView header plus a panel of up to three square
 * preview images of that expert's collocations. init inflates the layout, clears the root's
 * background and top margin, and sizes the panel to fit one row of images. setDaren binds the
 * header and fills the image slots in order from a JSON array. Tapping an image logs tags and
 * opens CommentActivity for that feed, using the Daren most recently stored by setDaren.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.jzbigdata.Hermes;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.bean.Daren;
import com.jd.wxsq.jztool.ConfigUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DarenFeedView extends LinearLayout {
	
	private Context mContext;
	private DarenView mDarenView;
	
	private View mCollocationPanel;
	private SquareImageView mLeftImg;
	private SquareImageView mMidImg;
	private SquareImageView mRightImg;
	private Daren mDaren;
	
	/**
	 * The header callbacks only record tracking tags; none of them navigates.
	 */
	private DarenView.OnItemClickListener mItemClickListener = new DarenView.OnItemClickListener(){
		{
			Class<Hack> c1 = Hack.class;
		}

		@Override
		public void onAvatarClick() {
			PtagUtils.addPtag("7296.3.1");
		}

		@Override
		public void onFollowClick() {
			PtagUtils.addPtag("7296.3.2");
		}

		@Override
		public void onUnFollowClick() {
			PtagUtils.addPtag("7296.3.4");
		}
	};
	
	public DarenFeedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		Class<Hack> c = Hack.class;
	}

	public DarenFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		Class<Hack> c = Hack.class;
	}
	
	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_daren_in_feed, this);
		
		int screenWidth = ConfigUtils.getScreenWidthPixel(context);
		// This is the screen width minus four 10dp gaps, split across three images. For example,
		// at 1080px wide and 3x density, 10dp is 30px, so the side is (1080-120)/3 = 320px.
		int imageSide = (screenWidth-(ConvertUtil.dip2px(context, 10))*4)/3;
		
		View root = findViewById(R.id.root_rl);
		root.setBackgroundResource(0);
		// The cast requires the root's parent to give it margin-capable layout params.
		MarginLayoutParams layoutParams = (MarginLayoutParams) root.getLayoutParams();
		layoutParams.topMargin = 0;
		mCollocationPanel = findViewById(R.id.recommend_ll);
		mCollocationPanel.setPadding(0, 0, 0, ConvertUtil.dip2px(mContext, 10));
		// The height is the 10dp bottom padding plus one image side, for example 30+320 = 350px,
		// so each square image fits exactly.
		mCollocationPanel.getLayoutParams().height = ConvertUtil.dip2px(mContext, 10)+imageSide;
		
		mDarenView = (DarenView) findViewById(R.id.expert_view);
		mDarenView.setItemClickListener(mItemClickListener);
		
		mLeftImg = (SquareImageView) findViewById(R.id.image_view_left);
		mMidImg = (SquareImageView) findViewById(R.id.image_view_middle);
		mRightImg = (SquareImageView) findViewById(R.id.image_view_right);

	}

	public void setDaren(Daren daren, JSONArray dapeiList) {
		// If either argument is null, the call does nothing and the previous binding stays on
		// screen.
		if (daren != null && dapeiList != null) {
			mDaren = daren;
			mDarenView.setDaren(daren);
			mDarenView.showExtra(DarenView.EXTRA_SIGN);

			SquareImageView mDapeiViews[] = {mLeftImg, mMidImg, mRightImg};

			int i = 0;
			try {
				// Stops at whichever runs out first, so array entries beyond the third are
				// ignored.
				for (; i < dapeiList.length() && i < mDapeiViews.length; i++) {
					bindDapei(mDapeiViews[i], dapeiList.getJSONObject(i));
				}
				// i is 0 only for an empty array. The panel is then hidden, and the old slot
				// contents are left as they were.
				if (i == 0) {
					mCollocationPanel.setVisibility(GONE);
				} else {
					mCollocationPanel.setVisibility(VISIBLE);
					// 把后面的搭配清空
					for (; i < mDapeiViews.length; i++) {
						bindDapei(mDapeiViews[i], null);
					}
				}
			} catch (JSONException e) {
				Log.e("DarenFeedView", e.toString());
			}
		}
	}

	/**
	 * Fills a slot from a JSON object, or blanks it when the object is null. getString and getLong
	 * throw JSONException if either key is missing, and setDaren catches that.
	 */
	private void bindDapei(SquareImageView imageView, JSONObject dapeiObject) throws JSONException {
		if (imageView != null && dapeiObject != null) {
			imageView.setVisibility(View.VISIBLE);
			String picUrl = dapeiObject.getString("sCollocationPic");
			long feedId = dapeiObject.getLong("ddwFeedId");

			// All three drawable arguments are the same empty-photo image.
			ImageLoader.getInstance().displayImage("http://img10.cdn.example/dapei/" + picUrl,
					imageView,
					R.drawable.empty_photo,
					R.drawable.empty_photo,
					R.drawable.empty_photo);
			imageView.setOnClickListener(new DapeiClickListener(feedId));

		} else if (dapeiObject == null) {
			imageView.setImageDrawable(null);
			imageView.setOnClickListener(null);
			// The slot is hidden but still takes up its space in the layout.
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Captures the feed id when the image is bound, but reads mDaren at click time, so a click
	 * uses the latest setDaren value.
	 */
	private class DapeiClickListener implements OnClickListener {
		private long mId;

		public DapeiClickListener(long id) {
			mId = id;
			Class<Hack> c = Hack.class;
		}
		
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7296.3.3");
			Hermes.logPvOrderPercent(v.getContext(), "CT.38944.1.10");
			// Before any setDaren call, the tags are still logged but no activity starts.
			if (mDaren != null) {
				Intent intent = new Intent(mContext, CommentActivity.class);
				intent.putExtra("wDarenLevel", mDaren.getDarenLevel());
				intent.putExtra("userId", mDaren.getUserId());
				intent.putExtra("feedId", mId);
				mContext.startActivity(intent);
			}

		}
		
	}
}
