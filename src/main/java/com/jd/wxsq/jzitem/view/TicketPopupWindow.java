/*
 * Shows a full-screen popup with a grid of coupon tiles. A tile is red and tappable unless its
 * TicketInfoBean reports it as already taken. A tap checks login through UserDao.getLoginUser,
 * which sends the user to LoginActivity if it throws; otherwise it stores the tile's position and
 * sends a GET through setmTicket with the coupon's key and role id. ObtainJdShopFreeCouponListener
 * keeps the row holder and a copy of that position. On response codes 14, 15 or 999 it greys the
 * tile and passes the position to the activity's first fragment; any other outcome only shows a
 * toast.
 */
package com.jd.wxsq.jzitem.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.TicketInfoBean;
import com.jd.wxsq.jzitem.fragment.ProFragment;
import com.jd.wxsq.jzitem.http.ObtainJdShopFreeCoupon;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;

/**
 * 优惠券悬浮框
 */
public class TicketPopupWindow extends PopupWindow {
	private GridView mGridView;
	private Context mContext;
	/**
	 * Held by reference; the adapter reads it on every getCount, getItem and getView.
	 */
	private ArrayList<TicketInfoBean> mTicketInfoBeanList;
	/**
	 * Shared by all rows. It is set on each tap and copied into the listener when the request is
	 * sent, so each response reports the position of its own tap.
	 */
	private int mTicketPosition = 0;

	public TicketPopupWindow(final View contentView, Context context,ArrayList<TicketInfoBean> list) {
		// Starts at 0x0 and focusable; setProperty then stretches the popup to MATCH_PARENT.
		super(contentView, 0, 0, true);
		this.mContext = context;
		this.mTicketInfoBeanList = list;
		ImageView mBtnClose = (ImageView) contentView.findViewById(R.id.btnClose);
		mGridView = (GridView) contentView.findViewById(R.id.gv_ticket);
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TicketPopupWindow.this.dismiss();

			}
		});
		setProperty();
		initData();
		// 当点击popupwindow之外的时候topView的页面就消失了.防止点击popupwindow的位置窗口消失，要设置对应的way，点击到哪里范围，窗口才消失
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taps whose y lies above the panel's top dismiss the popup; with the top at 500,
				// an ACTION_UP at y 200 closes it.
				int panelTop = contentView.findViewById(R.id.ll_ticketpop)
						.getTop();
				// 获取触屏的垂直距离
				int y = (int) event.getY();
				// 当触屏时，并且当触屏点在垂直上下范围内时
				if (event.getAction() == MotionEvent.ACTION_UP && y < panelTop) {
					// 关闭popup窗口
					TicketPopupWindow.this.dismiss();
				}
				// Consuming ACTION_DOWN is what keeps ACTION_UP coming to this listener.
				return true;
			}
		});

	}
	private void setProperty() {
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置PopupWindow的宽和高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow得到焦点
		this.setFocusable(true);
		// A non-null background enables PopupWindow's outside-touch and back-key dismissal; this
		// one draws nothing.
		this.setBackgroundDrawable(new BitmapDrawable());
	}
	
	private void initData() {
		// A transparent selector hides the grid's own press highlight, so only each tile's
		// background shows its state.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setAdapter(new TicketAdapter(mContext));

	}
	private void setmTicket(TicketInfoBean entity, ViewHolder holder) {
		ObtainJdShopFreeCoupon.Req req = new ObtainJdShopFreeCoupon.Req();
		req.key = entity.getKey();
		req.roleid = entity.getRoleId();
		// Math.random gives each request a different query value, so no cached earlier response
		// can be reused.
		req._t = Math.random();
		// The listener is built here, so it captures this row's holder and the current value of
		// mTicketPosition.
		HttpJson.get(mContext, "https://coupon.example/activeapi/obtainshopfreecoupon", req, "", new ObtainJdShopFreeCouponListener(holder));
	}
	private class ObtainJdShopFreeCouponListener extends HttpListener<ObtainJdShopFreeCoupon.Req, ObtainJdShopFreeCoupon.Resp>{
		private ViewHolder holder;
		/**
		 * This field shadows the outer one, so the outer value is read through the qualified name.
		 */
		private int mTicketPosition = TicketPopupWindow.this.mTicketPosition;
		public ObtainJdShopFreeCouponListener(ViewHolder holder){
			this.holder = holder;
		}
		@Override
		public void onFailure(String url, ObtainJdShopFreeCoupon.Req req, Exception error) {
			// On failure the tile stays red and clickable, so the user can tap it again.
			Toast.makeText(mContext, "网络开小差了，请稍后重试", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(String urlStr, ObtainJdShopFreeCoupon.Req req, ObtainJdShopFreeCoupon.Resp resp) {
			try {
				// Codes 14, 15 and 999 differ only in their message; each greys and disables the
				// tile and reports the position.
				if (resp.code==14) {
					JzToast.makeText((ProInfoActivity) mContext, "您已经领过这张优惠券啦，别太贪心哦，下次再来", JzToast.DELAY_1000)
							.show();
					holder.mBg.setClickable(false);
					holder.mBg.setBackgroundResource(R.drawable.bg_ticket_grey);
					try {
						// The fragment at index 0 is cast to ProFragment; any failure here is
						// swallowed, so the toast and greying still stand.
						ProFragment mProFragment = ConvertUtil
								.uncheckedCast(((ProInfoActivity) mContext)
										.getFragmentByIndex(0));
						mProFragment.setTicketPosition(mTicketPosition);
					} catch (Exception e) {
						e.getMessage();
					}
				} else if (resp.code==15) {
					JzToast.makeText((ProInfoActivity) mContext, "您今天已经参加过此活动，别太贪心 ，明天再来", JzToast.DELAY_1000)
							.show();
					holder.mBg.setClickable(false);
					holder.mBg.setBackgroundResource(R.drawable.bg_ticket_grey);
					try {
						ProFragment mProFragment = ConvertUtil
								.uncheckedCast(((ProInfoActivity) mContext)
										.getFragmentByIndex(0));
						mProFragment.setTicketPosition(mTicketPosition);
					} catch (Exception e) {
						e.getMessage();
					}
				} else if (resp.code==999) {
					JzToast.makeText((ProInfoActivity) mContext,
							"领取成功！优惠券到账时间约为1~3分钟，请稍后前往个人中心查看", JzToast.DELAY_1000).show();
					holder.mBg.setClickable(false);
					holder.mBg.setBackgroundResource(R.drawable.bg_ticket_grey);
					try {
						ProFragment mProFragment = ConvertUtil
								.uncheckedCast(((ProInfoActivity) mContext)
										.getFragmentByIndex(0));
						mProFragment.setTicketPosition(mTicketPosition);
					} catch (Exception e) {
						e.getMessage();
					}
				} else if (resp.code == -1) {
					JzToast.makeText((ProInfoActivity) mContext, "请先关联京东账号",
							JzToast.DELAY_1000).show();
				} else {
					// Any other code shows the server's message with a duration of 1500.
					JzToast.makeText((ProInfoActivity) mContext, resp.message,
							1500).show();
				}
			} catch (Exception e) {
				// If anything above throws, the outer catch falls back to showing resp.message.
				JzToast.makeText((ProInfoActivity) mContext, resp.message, JzToast.DELAY_1500)
						.show();
			}
		}
	}

	private class ViewHolder {
		private TextView mDis;
		private RelativeLayout mBg;
		private TextView mName;
		private TextView mTime;
	}

	private class TicketAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public TicketAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// An empty list gives an empty grid.
			return mTicketInfoBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTicketInfoBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_ticketpop, null);
				holder.mDis = (TextView) view.findViewById(R.id.pop_ticket_price);
				holder.mName = (TextView) view.findViewById(R.id.pop_ticket_name);
				holder.mTime = (TextView) view.findViewById(R.id.pop_ticket_time);
				holder.mBg = (RelativeLayout) view.findViewById(R.id.rl_popticket);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// Both branches set the background and clickability because views are recycled; the
			// bean's isGet flag alone decides a tile's state on each bind.
			if (mTicketInfoBeanList.get(position).isGet()) {
				holder.mBg.setBackgroundResource(R.drawable.bg_ticket_grey);
				holder.mBg.setClickable(false);
			} else {
				holder.mBg.setBackgroundResource(R.drawable.bg_ticket_red);
				holder.mBg.setClickable(true);
				// The listener captures this bind's position and holder, so the response updates
				// the tile that was tapped.
				holder.mBg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							// 未登录时抛出异常，转到登录页
							UserDao.getLoginUser();
							// Must be set before setmTicket, because the listener copies the value
							// when it is constructed.
							mTicketPosition = position;
							setmTicket(mTicketInfoBeanList.get(position),holder);
						} catch (Exception e) {
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							mContext.startActivity(intent);
						}
					}
				});
			}
			// 优惠券
			holder.mDis.setText("￥" + mTicketInfoBeanList.get(position).getDiscount());
			holder.mName.setText(mTicketInfoBeanList.get(position).getName());
			holder.mTime.setText(mTicketInfoBeanList.get(position).getTakeBeginTime());
			return view;
		}

	}
}
