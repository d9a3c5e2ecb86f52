/*
 * Shows one system notice as a single-item list: the time, a fixed system icon and an HTML letter
 * chosen by the notice type. onCreate takes time, name, type and detail from the saved state when
 * the activity is re-created, and from the starting intent otherwise. It then attaches
 * NotificationDetailListAdapter to the RecyclerView. The adapter's one item fills a letter
 * template with the HTML-encoded name and detail and renders it with Html.fromHtml. LeftTriangle
 * is a separate view that draws a white left-pointing triangle outlined in grey on its two slanted
 * edges.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

public class NotificationDetailActivity extends JzBaseActivity {

	private String mTime;
	private String mName;
	/**
	 * Selects the letter template in onBindViewHolder; only 13 to 17 have one.
	 */
	private int mType;
	private String mDetail;
	
	
	private OnBackClickListener mOnBackClickListener = new OnBackClickListener();
	private NotificationDetailListAdapter mNotificationDetailListAdapter = new NotificationDetailListAdapter();
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the ImageLoader memory cache, which holds the system icon shown in the item.
		ImageLoader.getInstance().clearMemoryCache(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving all four fields lets onCreate rebuild the same notice after the activity is
		// re-created, without the original intent extras.
		outState.putString("time", mTime);
		outState.putString("name", mName);
		outState.putInt("type", mType);
		outState.putString("detail", mDetail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_detail);
		
		if (savedInstanceState != null) {
			mTime = savedInstanceState.getString("time");
			mName = savedInstanceState.getString("name");
			// 10 is the fallback when no type is stored. It matches no case in onBindViewHolder,
			// so the screen closes itself when the item is bound.
			mType = savedInstanceState.getInt("type", 10);
			mDetail = savedInstanceState.getString("detail");
		} else {
			Intent intent = getIntent();
			mTime = intent.getStringExtra("time");
			mName = intent.getStringExtra("name");
			mType = intent.getIntExtra("type", 10);
			mDetail = intent.getStringExtra("detail");
		}
		
		
		View back = findViewById(R.id.activity_notification_detail_back);
		back.setOnClickListener(mOnBackClickListener);
		
		try {
			// Any failure while wiring the list is printed and swallowed, leaving the screen with
			// only the back button working.
			RecyclerView mRecyclerView = ConvertUtil.uncheckedCast(findViewById(R.id.activity_notification_detail_list));
			mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
			mRecyclerView.setItemAnimator(new DefaultItemAnimator());
			mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mRecyclerView.setAdapter(mNotificationDetailListAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private static String escapeHtml(String s) {
		// HTML-encodes the text so that characters such as < or & in a user's name or post show as
		// literal text inside the template instead of being read as markup. For example, "A&B"
		// becomes "A&amp;B", which fromHtml shows as A&B. Null stays null, and String.format then
		// prints it as "null".
		return s == null ? null : TextUtils.htmlEncode(s);
	}
	
	private class NotificationDetailListAdapter extends RecyclerView.Adapter<NotificationDetailListViewHolder> {

		@Override
		public int getItemCount() {
			// The list always holds exactly one item, the letter itself.
			return 1;
		}

		@Override
		public NotificationDetailListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = View.inflate(NotificationDetailActivity.this, R.layout.item_notification_detail_list, null);
			return new NotificationDetailListViewHolder(v);
		}

		@Override
		public void onBindViewHolder(NotificationDetailListViewHolder holder, int position) {
			
			try {
				TextView time = (TextView) holder.itemView.findViewById(R.id.item_notification_detail_list_timestamp);
				time.setText(mTime);
				
				
				ImageView logo = (ImageView) holder.itemView.findViewById(R.id.item_notification_detail_list_thumbnail);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.circle_message_system, logo, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
				
				
				String text = null;
				String safeName = escapeHtml(mName);
				String safeDetail = escapeHtml(mDetail);
				// Each template takes the encoded name as its first %s and the encoded detail as
				// its second. The templates for 15 and 16 have only one %s, so String.format
				// ignores the detail there.
				switch (mType) {
				case 13: // 禁言48小时
					text = String.format("<p>致&nbsp;&nbsp;<b>%s：</b></p>"
							+ "<p>"
							+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
							+ "你好！因你发表的评论或回复“%s”违反圈子规定，你的账号在48小时内被禁言，无法发布评论或回复。"
							+ "</p>"
							+ "<p>"
							+ "<b>违规原因：</b>含有暴力/黄色淫秽/反动/恐怖的内容。"
							+ "</p>"
							+ "<p>"
							+ "<b>京致衣橱提醒您：</b>当你违规多次时，将被永久禁言。为了避免这种情况发生，从今天开始，请发表友善的评论吧！"
							+ "</p>"
							+ "<p>"
							+ "再次感谢您的理解和配合！"
							+ "<br/>&nbsp;<br/>"
							+ "</p>"
							+ "<p>"
							+ "京致衣橱"
							+ "<br/>&nbsp;"
							+ "</p>", safeName, safeDetail);
					break;
				case 14: // 多次违规，禁言48小时
					text = String.format("<p>致&nbsp;&nbsp;<b>%s：</b></p>"
							+ "<p>"
							+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
							+ "你好！因你发表的评论或回复“%s”违反圈子规定，你的账号在48小时内被禁言，无法发布评论或回复。"
							+ "</p>"
							+ "<p>"
							+ "同时，因为你已多次违规，如果你在短期内再次发表违规评论或回复，你的账号将被永久禁言。"
							+ "</p>"
							+ "<p>"
							+ "<b>违规原因：</b>含有暴力/黄色淫秽/反动/恐怖的内容。"
							+ "</p>"
							+ "<p>"
							+ "<b>京致衣橱提醒您：</b>当你违规多次时，将被永久禁言。为了避免这种情况发生，从今天开始，请发表友善的评论吧！"
							+ "</p>"
							+ "<p>"
							+ "再次感谢您的理解和配合！"
							+ "<br/>&nbsp;<br/>"
							+ "</p>"
							+ "<p>"
							+ "京致衣橱"
							+ "<br/>&nbsp;"
							+ "</p>", safeName, safeDetail);
					break;
				case 15: // 永久被封号
					text = String.format("<p>致&nbsp;&nbsp;<b>%s：</b></p>"
							+ "<p>"
							+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
							+ "你好！很遗憾，因你多次发表违规评论或回复，你的账号已被永久禁言，无法发布评论或回复。"
							+ "</p>"
							+ "<p>"
							+ "同时，因为你已多次违规，如果你在短期内再次发表违规评论或回复，你的账号将被永久禁言。"
							+ "</p>"
							+ "<p>"
							+ "<b>京致衣橱提醒您：</b>为了能够再次愉快地在圈子里发表评论，请重新注册账号。请用新账号发表友善的评论哦！"
							+ "<p>"
							+ "再次感谢您的理解和配合！"
							+ "<br/>&nbsp;<br/>"
							+ "</p>"
							+ "<p>"
							+ "京致衣橱"
							+ "<br/>&nbsp;"
							+ "</p>", safeName, safeDetail);
					break;
				case 16: // 被系统错误封号
					text = String.format("<p>致&nbsp;&nbsp;<b>%s：</b></p>"
							+ "<p>"
							+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
							+ "你好！因系统错误，你的账号被禁言，现已恢复。"
							+ "</p>"
							+ "<p>"
							+ "<b>京致衣橱向你表示诚挚的歉意，请你谅解。请继续愉快地发表评论吧~！"
							+ "<p>"
							+ "再次感谢您的理解和配合！"
							+ "<br/>&nbsp;<br/>"
							+ "</p>"
							+ "<p>"
							+ "京致衣橱"
							+ "<br/>&nbsp;"
							+ "</p>", safeName, safeDetail);
					break;
				case 17: // 内容违规被删除
					text = String.format("<p>致&nbsp;&nbsp;<b>%s：</b></p>"
							+ "<p>"
							+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
							+ "你好！你发布的搭配内容“%s”已经违规，并被系统删除。"
							+ "</p>"
							+ "<p>"
							+ "<b>违规原因：</b>含有暴力/黄色淫秽/反动/恐怖的内容。"
							+ "</p>"
							+ "<p>"
							+ "<b>京致衣橱提醒您：</b>当违规次数超过3次时，会被封号。为了避免这种情况发生，从今天开始，请按照要求发布搭配吧！"
							+ "</p>"
							+ "<p>"
							+ "再次感谢您的理解和配合！"
							+ "<br/>&nbsp;<br/>"
							+ "</p>"
							+ "<p>"
							+ "京致衣橱"
							+ "<br/>&nbsp;"
							+ "</p>", safeName, safeDetail);
					break;
				default:
					// Any other type, including the fallback 10, closes the screen without setting
					// any text.
					finish();
					return;
				}
				
				TextView detail = (TextView) holder.itemView.findViewById(R.id.item_notification_detail_list_text);
				// The text is HTML; fromHtml turns the tags and &nbsp; runs into styled text.
				detail.setText(Html.fromHtml(text));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Holds no view references of its own; onBindViewHolder looks views up through itemView on
	 * each bind.
	 */
	private class NotificationDetailListViewHolder extends RecyclerView.ViewHolder {
		public NotificationDetailListViewHolder(View itemView) {
			super(itemView);
		}
	}

	public static class LeftTriangle extends View {

		Paint  mPaint = new Paint();
		Path mPath = new Path();
		
		public LeftTriangle(Context context) {
			this(context, null);
		}

		public LeftTriangle(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public LeftTriangle(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Colour and style are reset on every draw because the same Paint is switched to grey
			// for the outline below.
			mPaint.setColor(0xffffffff);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			
			int w = getWidth();
			int h = getHeight();
			
			mPath.reset();
			// The fill path runs from the top-right corner to the middle of the left edge, then to
			// the bottom-right corner and back. For w=20 and h=30 the tip sits at (0,15); h / 2 is
			// integer division, so with h=31 the tip is still at y=15.
			mPath.moveTo(w, 0);
			mPath.lineTo(0, h / 2);
			mPath.lineTo(w, h);
			mPath.lineTo(w, 0);
			mPath.close();
			canvas.drawPath(mPath, mPaint);
			
			// drawLines reads four coordinates per segment, so these eight values draw two
			// segments: top-right to tip, and tip to bottom-right. The right edge gets no outline.
			float[] pt = {
					w, 0, 
					0, h / 2, 
					0, h / 2, 
					w, h
			};
			
			mPaint.setStrokeWidth(1);
			mPaint.setColor(0xffcccccc);
			canvas.drawLines(pt, mPaint);
		}
	}
	
	private class OnBackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Closes the screen and returns to whatever started it, setting no result.
			finish();
		}
	}
}
