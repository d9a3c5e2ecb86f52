/*
 * A bottom-sheet popup for buying several products together: each row has a check box plus color
 * and size tags, and a shared quantity stepper scales a running total price and item count before
 * checkout. The constructor binds the views, then initData seeds the totals, the selected-id list
 * and the adapter, initBtnClick wires the stepper, and setProperty sizes the window. Rows and
 * listeners share skuItemList (the beans shown), mSkuList (ids sent at checkout), mTotalP
 * (unit-price sum of checked rows) and currentGoods (checked-row count). Picking a color or size
 * swaps in the matching variant id and fetches its details; on success the response replaces that
 * row's bean and a handler recomputes the totals and stock banner, and on failure the old id is
 * restored. The buy button turns mSkuList into an order string and opens a mixed overseas-order
 * dialog, a web confirm page or an order activity.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.frameworks.ui.FlowLayout;
import com.jd.wxsq.frameworks.ui.LoadingDialog;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.ProInfoBean;
import com.jd.wxsq.jzitem.bean.SkuItemBean;
import com.jd.wxsq.jzitem.http.View2;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SkuPopupWindow extends PopupWindow {

	/**
	 * Used to inflate rows, show toasts and the loading dialog, start activities and send
	 * requests.
	 */
	private Context context;
	private TextView mNoStockTips, mChangeLocation, mTotalPrice, mTotalGoods,
			mBuyBtn;

	private ListView mListView;
	private EditText mEtNum;
	private ImageView mBtnAdd, mBtnSub;

	private SkuAdapter mSkuAdapter;
	/**
	 * Quantity applied to every checked item, kept between 1 and 200 by the stepper and mirrored
	 * in mEtNum.
	 */
	private int mGoodsNum;

	/**
	 * Taken from the first bean or from fixed defaults; the names build the no-stock message and
	 * the ids build the request area id.
	 */
	private String pname, cname, aname, pid, cid, aid;

	/**
	 * currentGoods counts checked rows, so each stepper step changes the shown item count by this
	 * much; mTotalG starts at the row count and moves with check box clicks.
	 */
	private int currentGoods, mTotalG;
	private LinearLayout mBottomTips;
	/**
	 * Backs the adapter by position. The constructor keeps the caller's list object, so the
	 * position settings and the beans replaced after a variant fetch also change that list.
	 */
	private ArrayList<ProInfoBean> skuItemList = new ArrayList<ProInfoBean>();
	/**
	 * Ids of the checked rows. A color or size change can replace an id with a variant id appended
	 * at the end, so the order does not follow the rows.
	 */
	private ArrayList<String> mSkuList = new ArrayList<String>();
	/**
	 * True only while every relevant row has stock state "33"; checkBottomTips reads it to show or
	 * hide the banner and enable the buy button.
	 */
	private boolean isBottomTipsGone = true;
	private LoadingDialog loadingDialog;
	/**
	 * Sum of unit prices of the checked rows; one stepper step adds or removes exactly this
	 * amount. Example: checked prices 10.00 and 5.50 give 15.50.
	 */
	private Double mTotalP = 0d;

	/**
	 * Positions of unchecked rows, kept as strings; the handler skips them when it rescans stock.
	 */
	private ArrayList<String> checkBoxIndex = new ArrayList<String>();
	/**
	 * Filled at checkout with the bean of each selected id, then compared against the number of
	 * overseas beans found.
	 */
	private ArrayList<ProInfoBean> globalSkuList = new ArrayList<ProInfoBean>();

	public SkuPopupWindow(View mMenuView, Context context,
			ArrayList<ProInfoBean> skuData) {

		// Size 0x0 here is only temporary: setProperty sets MATCH_PARENT both ways, and the final
		// true makes the window focusable.
		super(mMenuView, 0, 0, true);
		this.context = context;
		this.skuItemList = skuData;
		mChangeLocation = (TextView) mMenuView
				.findViewById(R.id.tv_ChangeLocation);
		mNoStockTips = (TextView) mMenuView.findViewById(R.id.tv_NoStockTips);
		ImageView close = (ImageView) mMenuView.findViewById(R.id.btnClose);
		mListView = (ListView) mMenuView.findViewById(R.id.lv_sku);
		mEtNum = (EditText) mMenuView.findViewById(R.id.et_sum);
		mBtnAdd = (ImageView) mMenuView.findViewById(R.id.btn_add);
		mBtnSub = (ImageView) mMenuView.findViewById(R.id.btn_sub);
		mTotalPrice = (TextView) mMenuView.findViewById(R.id.tv_totalprice);
		mTotalGoods = (TextView) mMenuView.findViewById(R.id.tv_totalgoods);
		mBuyBtn = (TextView) mMenuView.findViewById(R.id.id_buy_btn);
		mBottomTips = (LinearLayout) mMenuView
				.findViewById(R.id.ll_bottomTips);
		loadingDialog = new LoadingDialog(context, "加载中", false);
		mBuyBtn.setOnClickListener(new BuyBtnClick());

		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PtagUtils.addPtag("7278.3.9");
				dismiss();
			}
		});
		// Because the window fills the screen, a release above the top of the content panel
		// ll_skupop counts as an outside tap and dismisses; returning true consumes every touch on
		// the root.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.ll_skupop).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		// initData reads skuItemList.get(0) first, so the list must be non-empty. It runs before
		// initBtnClick, which then resets the quantity to 1 on top of the totals it set.
		initData();
		initBtnClick();
		setProperty();

	}

	private void initBtnClick() {
		// The field starts at "1" with the cursor after its single character, and mGoodsNum is
		// read back from it.
		mEtNum.setText(String.valueOf(1));
		mEtNum.setSelection(1);
		mGoodsNum = ConvertUtil.toInt(mEtNum.getText().toString());
		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PtagUtils.addPtag("7278.3.7");
				// Adding does nothing while no row is checked. Each step reads the shown total and
				// count back from their text views and adds mTotalP and currentGoods. Example:
				// mTotalP 15.50 with two checked rows, so "15.50"/"2" becomes "31.00"/"4".
				if (currentGoods >= 1) {
					if (mGoodsNum < 200) {
						mGoodsNum++;
						mEtNum.setText(String.valueOf(mGoodsNum));
						mBtnSub.setClickable(true);
						mBtnSub.setImageResource(R.drawable.icon_minus);
						Double totalPirce = ConvertUtil.toDouble(mTotalPrice
								.getText().toString());
						totalPirce += mTotalP;
						mTotalPrice.setText(String.format("%.2f", totalPirce));
						int totalGoods = ConvertUtil.toInt(mTotalGoods.getText()
								.toString());
						totalGoods += currentGoods;
						mTotalGoods.setText(String.valueOf(totalGoods));
					} else {
						Toast.makeText(context, "单次购买不能超过200套", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
		mBtnSub.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Quantity never drops below 1, and at 1 the minus button is greyed out and made
				// unclickable until the next add.
				if (mGoodsNum <= 1) {
					return;
				}
				mGoodsNum--;
				mEtNum.setText(String.valueOf(mGoodsNum));
				Double totalPirce = ConvertUtil.toDouble(mTotalPrice.getText()
						.toString());
				totalPirce -= mTotalP;
				mTotalPrice.setText(String.format("%.2f", totalPirce));
				int totalGoods = ConvertUtil.toInt(mTotalGoods.getText()
						.toString());
				totalGoods -= currentGoods;
				mTotalGoods.setText(String.valueOf(totalGoods));
				if (1 == mGoodsNum) {
					mBtnSub.setClickable(false);
					mBtnSub.setImageResource(R.drawable.icon_minus_grey);
				}
			}
		});
	}

	private void setProperty() {
		// Full-screen size is what lets the root touch listener treat taps above the panel as
		// outside taps.
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	private void initData() {
		// The first bean's location is used only when its province name is non-null and non-empty;
		// otherwise a fixed default location with ids 1, 72 and 4139 is used.
		if (skuItemList.get(0).getmCurrentProviceName() != null
				&& !"".equals(skuItemList.get(0).getmCurrentProviceName())) {
			pname = skuItemList.get(0).getmCurrentProviceName();
			cname = skuItemList.get(0).getmCurrentCityName();
			aname = skuItemList.get(0).getmCurrentDistrictName();
			pid = skuItemList.get(0).getpId();
			cid = skuItemList.get(0).getcId();
			aid = skuItemList.get(0).getaId();
		} else {
			pname = "北京市";
			cname = "朝阳区";
			aname = "北苑";
			pid = "1";
			cid = "72";
			aid = "4139";
		}
		if (skuItemList != null && skuItemList.size() > 0) {
			// Every row starts checked. Its price goes into mTotalP and its id into mSkuList, and
			// any row whose stock state is not "33" turns the banner on.
			for (int i = 0; i < skuItemList.size(); i++) {
				Double currentPrice = skuItemList.get(i).getcPirceDouble();
				mTotalP += currentPrice;
				// 设置默认选中
				skuItemList.get(i).setColorPosition(0);
				skuItemList.get(i).setSizePosition(0);

				mSkuList.add(skuItemList.get(i).getSkuId());
				if (!"33".equals(skuItemList.get(i).getStockState())) {
					isBottomTipsGone = false;
				}
			}
			// Example: prices 10.00 and 5.50 show "15.50" and a count of "2"; currentGoods also
			// becomes 2 because all rows start checked.
			mTotalPrice.setText(String.format("%.2f", mTotalP));
			mTotalG = skuItemList.size();
			currentGoods = skuItemList.size();
			mTotalGoods.setText(String.valueOf(mTotalG));
		}
		mSkuAdapter = new SkuAdapter(context);
		mListView.setAdapter(mSkuAdapter);
		checkBottomTips();
	}

	private void checkBoxStatus() {
		// Called after each check box toggle, so unchecked ids no longer count; a selected id that
		// matches no bean is simply skipped.
		isBottomTipsGone = true;
		// 只看每个已选sku的第一条匹配，遇到无货即停止
		outer:
		for (int i = 0; i < mSkuList.size(); i++) {
			for (int j = 0; j < skuItemList.size(); j++) {
				if (mSkuList.get(i).equals(skuItemList.get(j).getSkuId())) {
					if (!skuItemList.get(j).getStockState().equals("33")) {
						isBottomTipsGone = false;
						break outer;
					}
					break;
				}
			}
		}
		checkBottomTips();
	}

	private void checkBottomTips() {
		// The buy button is enabled only when no banner is needed and the shown total is not
		// "0.00", which is the case once every row is unchecked.
		if (isBottomTipsGone) {
			mBottomTips.setVisibility(View.GONE);
			mBuyBtn.setBackgroundResource(R.drawable.shape_btn_normal_solid);
			mBuyBtn.setClickable(true);
			if ("0.00".equals(mTotalPrice.getText().toString())) {
				mBuyBtn.setBackgroundResource(R.drawable.shape_btn_clickable);
				mBuyBtn.setClickable(false);
			}
		} else {
			mBottomTips.setVisibility(View.VISIBLE);
			mBuyBtn.setBackgroundResource(R.drawable.shape_btn_clickable);
			mBuyBtn.setClickable(false);
			// The message uses province plus city, except for one province name that is shown
			// alone.
			String address="北京市朝阳区";
			try{
				address=pname+cname;
				if("钓鱼岛".equals(pname)){
					address="钓鱼岛";
				}
			}catch(Exception e){
				address="北京市朝阳区";
			}
			mNoStockTips.setText("部分商品无货，或不支持配送至"+address);
			// Change-location closes the popup and sends a local broadcast for the city-picker
			// action; any exception from sending is swallowed.
			mChangeLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					try {
						LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
								.getInstance(context);
						Intent intent = new Intent(
								"com.jd.wxsq.app.ACTION_SHOW_CITY");
						localBroadcastManager.sendBroadcast(intent);
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Keeps one checked flag per row in checks, all true at first to match initData selecting
	 * every row. Rows are only replaced in place and never added, so the array stays the same
	 * length as skuItemList.
	 */
	private class SkuAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private boolean[] checks;
		private Double price = 0d;

		public SkuAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			checks = new boolean[skuItemList.size()];
			for (int i = 0; i < checks.length; i++) {
				checks[i] = true;
			}
		}

		@Override
		public int getCount() {
			return skuItemList.size();
		}

		@Override
		public Object getItem(int position) {
			ProInfoBean proInfoBean = null;
			if (position < skuItemList.size()) {
				proInfoBean = skuItemList.get(position);
			}
			return proInfoBean;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the ViewHolder pattern, so a recycled row keeps its old views and listeners until
		 * they are replaced below.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_sku_pop, null);
				holder.mImgTitle = (ImageView) convertView
						.findViewById(R.id.sku_img);
				holder.mSkuName = (TextView) convertView
						.findViewById(R.id.sku_name);
				holder.mSkuPrice = (TextView) convertView
						.findViewById(R.id.sku_price);
				holder.mSkuColor = (TextView) convertView
						.findViewById(R.id.sku_color);
				holder.mSkuSize = (TextView) convertView
						.findViewById(R.id.sku_size);
				holder.mCbSelect = (CheckBox) convertView
						.findViewById(R.id.select);
				holder.mFlcolor = (FlowLayout) convertView
						.findViewById(R.id.fl_color);
				holder.mFlsize = (FlowLayout) convertView
						.findViewById(R.id.fl_size);
				holder.mTvc = (TextView) convertView.findViewById(R.id.tv1);
				holder.mTvs = (TextView) convertView.findViewById(R.id.tv2);
				holder.v1 = convertView.findViewById(R.id.v1);
				holder.mSkuNone = (TextView) convertView
						.findViewById(R.id.sku_none);
				holder.mSkuTips = (TextView) convertView
						.findViewById(R.id.tv_skutips);
				holder.mSkuSizeColor = (TextView) convertView
						.findViewById(R.id.sku_viewcolor);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position < skuItemList.size()) {
				final ProInfoBean proInfoBean = skuItemList.get(position);
				// A row counts as available only with stock state "33" and ware status "1".
				// Otherwise it clears the banner flag, though the banner itself changes only on
				// the next checkBottomTips call.
				if ("33".equals(proInfoBean.getStockState())
						&& "1".equals(proInfoBean.getWarestatus())) {
					holder.mSkuNone.setVisibility(View.GONE);
				} else {
					isBottomTipsGone = false;
					holder.mSkuNone.setVisibility(View.VISIBLE);

				}
				// Both the image and the name open the product detail page through the app's
				// web-view link scheme, with the current sku id inside a URL-encoded JSON param.
				holder.mImgTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse("com.jd.jzyc://webViewPage?param="
										+ Uri.encode("{\"url\":\"http://wqs.shop.example/app/item/style10/detail.shtml?sku="
												+ proInfoBean.getSkuId()
												+ "\", \"from\":\"app\", \"ref\":\"CommentActivity\"}")));
						context.startActivity(intent);

					}
				});
				// Needs at least one image in the bean's list, because the first entry is loaded
				// unconditionally.
				ImageLoader.getInstance().displayImage(
						proInfoBean.getImageList().get(0), holder.mImgTitle,
						R.drawable.empty_photo, R.drawable.empty_photo,
						R.drawable.empty_photo);
				holder.mSkuName.setText(proInfoBean.getSkuName());
				holder.mSkuName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse("com.jd.jzyc://webViewPage?param="
										+ Uri.encode("{\"url\":\"http://wqs.shop.example/app/item/style10/detail.shtml?sku="
												+ proInfoBean.getSkuId()
												+ "\", \"from\":\"app\", \"ref\":\"CommentActivity\"}")));
						context.startActivity(intent);
					}
				});
				holder.mSkuPrice.setText(proInfoBean.getcPirce());

				// The plain color and size views also serve as the row's current selection, which
				// the tag listeners read back. The summary quotes non-empty values: "Red" and "M"
				// give "\"Red\" \"M\""; when both are empty the "已选" label is cleared.
				String color = proInfoBean.getColor();
				holder.mSkuColor.setText(color);
				if (!"".equals(color)) {
					color = "\"" + color + "\"";
				}
				String size = proInfoBean.getSize();
				holder.mSkuSize.setText(size);
				if (!"".equals(size)) {
					size = "\"" + size + "\"";
				}
				holder.mSkuSizeColor.setText(color + " " + size);
				if ("".equals(proInfoBean.getColor())
						&& "".equals(proInfoBean.getSize())) {
					holder.mSkuTips.setText("");
				} else {
					holder.mSkuTips.setText("已选");
				}

				final int pos = position;
				// The new listener replaces the recycled one before setChecked runs. If it ran
				// after, the old listener would write this row's state into another position's
				// slot.
				holder.mCbSelect
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								checks[pos] = isChecked;
							}
						});
				holder.mCbSelect.setChecked(checks[pos]);
				// Totals change only on user clicks, not on setChecked. Checking adds the unit
				// price to mTotalP and price times quantity to the shown total. Example: 5.50 at
				// quantity 3 turns 46.50/6 into 63.00/9. Unchecking reverses it, and remove drops
				// only the first matching id.
				holder.mCbSelect.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						price = proInfoBean.getcPirceDouble();
						if (cb.isChecked()) {
							PtagUtils.addPtag("7278.3.4");
							currentGoods++;
							int num = ConvertUtil.toInt(mEtNum.getText()
									.toString());
							Double totalPirce = ConvertUtil
									.toDouble(mTotalPrice.getText().toString());
							int totalGoods = ConvertUtil
									.toInt(mTotalGoods.getText().toString());
							mTotalP = mTotalP + price;
							mTotalG = mTotalG + num;
							totalPirce = totalPirce + price * num;
							mTotalPrice.setText(String.format("%.2f",
									totalPirce));
							totalGoods += num;
							mTotalGoods.setText(String.valueOf(totalGoods));
							mSkuList.add(proInfoBean.getSkuId());
							checkBoxIndex.remove(String.valueOf(position));
							checkBoxStatus();
						} else {
							PtagUtils.addPtag("7278.3.5");
							currentGoods--;
							int num = ConvertUtil.toInt(mEtNum.getText()
									.toString());
							Double totalPirce = ConvertUtil
									.toDouble(mTotalPrice.getText().toString());
							int totalGoods = ConvertUtil
									.toInt(mTotalGoods.getText().toString());
							mTotalP = mTotalP - price;
							mTotalG = mTotalG - num;
							totalPirce = totalPirce - price * num;
							mTotalPrice.setText(String.format("%.2f",
									totalPirce));
							totalGoods -= num;
							mTotalGoods.setText(String.valueOf(totalGoods));
							mSkuList.remove(proInfoBean.getSkuId());
							checkBoxIndex.add(String.valueOf(position));
							checkBoxStatus();
						}
					}
				});
			}
			// Runs for every bind, so the tag rows are rebuilt from the bean now at this position,
			// including one replaced by a fetch.
			initColorTag(position, holder.mFlcolor, holder.mTvc,
					holder.mSkuColor, holder.mSkuSize);
			initSizeTag(position, holder.mFlsize, holder.mTvs, holder.v1,
					holder.mSkuSize, holder.mSkuColor);
			return convertView;
		}
	}

	private class ViewHolder {
		public ImageView mImgTitle;
		public TextView mSkuName;
		public TextView mSkuPrice;
		public TextView mSkuColor;
		public TextView mSkuSize;
		public CheckBox mCbSelect;
		public FlowLayout mFlcolor, mFlsize;
		public TextView mTvc, mTvs;
		/**
		 * Shown and hidden together with the size row.
		 */
		public View v1;
		public TextView mSkuNone;
		public TextView mSkuTips;
		public TextView mSkuSizeColor;
	}

	/**
	 * Buttons are removed and rebuilt each bind because rows are recycled, and each button's tag
	 * is its index. All buttons share btnSizeList, which is filled as the loop goes, so by click
	 * time each listener sees the full set.
	 */
	private void initSizeTag(final int position, FlowLayout mFlSize,
			TextView mTvSize, View view, TextView mSkuSize, TextView mSkuColor) {
		if (skuItemList.get(position).getSizeList() != null
				&& skuItemList.get(position).getSizeList().size() > 0) {
			mTvSize.setVisibility(View.VISIBLE);
			mFlSize.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			final ArrayList<RadioButton> btnSizeList = new ArrayList<RadioButton>();
			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
					FlowLayout.LayoutParams.WRAP_CONTENT,
					FlowLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(ConvertUtil.dip2px(context, 3),
					ConvertUtil.dip2px(context, 3),
					ConvertUtil.dip2px(context, 3),
					ConvertUtil.dip2px(context, 3));
			mFlSize.setMaxRowCount(30);
			mFlSize.removeAllViews();
			mFlSize.setPadding(ConvertUtil.dip2px(context, 10),
					ConvertUtil.dip2px(context, 5),
					ConvertUtil.dip2px(context, 10),
					ConvertUtil.dip2px(context, 10));
			for (int i = 0; i < skuItemList.get(position).getSizeList().size(); i++) {
				// 循环加入按钮
				RadioButton button = new RadioButton(context);
				button.setBackgroundResource(R.drawable.tag_btn_selecter);
				button.setText(skuItemList.get(position).getSizeList().get(i));
				button.setTextColor(0xff666666);
				button.setTextSize(13);
				button.setTag(i);
				button.setButtonDrawable(android.R.color.transparent);
				// A stored index of 0 falls back to matching the bean's size string, so picking
				// the first size and the initial default both pre-select whatever size the bean
				// currently has.
				if (skuItemList.get(position).getSizePosition() == 0) {
					if (skuItemList.get(position).getSize()
							.equals(skuItemList.get(position).getSizeList()
									.get(i))) {
						button.setChecked(true);
						button.setTextColor(context.getResources().getColor(
								R.color.white));
					}
				} else {
					if (i == skuItemList.get(position).getSizePosition()) {
						button.setChecked(true);
						button.setTextColor(context.getResources().getColor(
								R.color.white));
					}
				}
				btnSizeList.add(button);
				button.setOnClickListener(new BtnSizeClickListener(
						btnSizeList, position, mSkuSize,mSkuColor));
				mFlSize.addView(button, layoutParams);
			}
		} else {
			mTvSize.setVisibility(View.GONE);
			mFlSize.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Same build as the size row, with a separate counter that equals the loop index for each tag
	 * and no separator view to toggle.
	 */
	private void initColorTag(final int position, FlowLayout mFlColor,
			TextView mTvc, final TextView mSkuColor, TextView mSkuSize) {
		if (skuItemList.get(position).getColorList() != null
				&& skuItemList.get(position).getColorList().size() > 0) {
			mTvc.setVisibility(View.VISIBLE);
			mFlColor.setVisibility(View.VISIBLE);
			final ArrayList<RadioButton> btnColorList = new ArrayList<RadioButton>();
			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
					FlowLayout.LayoutParams.WRAP_CONTENT,
					FlowLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(ConvertUtil.dip2px(context, 3),
					ConvertUtil.dip2px(context, 3),
					ConvertUtil.dip2px(context, 3),
					ConvertUtil.dip2px(context, 3));
			mFlColor.setMaxRowCount(30);
			mFlColor.removeAllViews();
			mFlColor.setPadding(ConvertUtil.dip2px(context, 10),
					ConvertUtil.dip2px(context, 5),
					ConvertUtil.dip2px(context, 10),
					ConvertUtil.dip2px(context, 5));
			int index = 0;
			for (int i = 0; i < skuItemList.get(position).getColorList().size(); i++) {
				// 循环加入按钮
				RadioButton button = new RadioButton(context);
				button.setBackgroundResource(R.drawable.tag_btn_selecter);
				button.setText(skuItemList.get(position).getColorList().get(i));
				button.setTag(index++);
				button.setTextSize(13);
				button.setTextColor(0xff666666);
				button.setButtonDrawable(android.R.color.transparent);
				if (skuItemList.get(position).getColorPosition() == 0) {
					if (skuItemList.get(position).getColor()
							.equals(skuItemList.get(position).getColorList()
									.get(i))) {
						button.setChecked(true);
						button.setTextColor(0xffffffff);
					}
				} else {
					if (i == skuItemList.get(position).getColorPosition()) {
						button.setChecked(true);
						button.setTextColor(0xffffffff);
					}
				}
				btnColorList.add(button);

				button.setOnClickListener(new BtnColorClickListener(
						btnColorList, position, mSkuColor, mSkuSize));
				mFlColor.addView(button, layoutParams);
			}
		} else {
			mTvc.setVisibility(View.GONE);
			mFlColor.setVisibility(View.GONE);
		}
	}

	/**
	 * Selects a color and, when a variant matches both the color and the shown size, swaps in that
	 * variant's id and fetches its details.
	 */
	private class BtnColorClickListener implements View.OnClickListener {
		private ArrayList<RadioButton> btnColorList = new ArrayList<RadioButton>();
		private int position;
		private TextView mSkuColor;
		private TextView mSkuSize;

		public BtnColorClickListener(ArrayList<RadioButton> btnColorList,
				int position, TextView mSkuColor, TextView mSkuSize) {
			this.btnColorList = btnColorList;
			this.position = position;
			this.mSkuColor = mSkuColor;
			this.mSkuSize = mSkuSize;
		}

		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7278.3.6");
			RadioButton btn = (RadioButton) v;
			btn.setTextColor(0xffffffff);
			btn.setChecked(true);
			// The row's color text is what the variant lookup below reads, so it must be set
			// before the match.
			this.mSkuColor.setText(btn.getText().toString());
			int tag = (Integer) btn.getTag();
			if (position < skuItemList.size()) {
				skuItemList.get(position).setColorPosition(tag);
				for (int i = 0; i < btnColorList.size(); i++) {
					if (tag != i) {
						btnColorList.get(i).setChecked(false);
						btnColorList.get(i).setTextColor(0xff666666);
					}
				}
				String color = mSkuColor.getText().toString();
				String size = mSkuSize.getText().toString();
				String skuId = "";
				if (position < skuItemList.size()) {
					// Takes the first variant in the bean's list whose color and size both equal
					// the shown texts. Example: variants (Red,M)=A and (Blue,M)=B; choosing Blue
					// with size M gives B.
					for (int i = 0; i < skuItemList.get(position)
							.getSkuItemList().size(); i++) {
						if (color.equals(skuItemList.get(position)
								.getSkuItemList().get(i).getColor())
								&& size.equals(skuItemList.get(position)
										.getSkuItemList().get(i).getSize())) {
							skuId = skuItemList.get(position).getSkuItemList()
									.get(i).getSkuId();
							break;
						}
					}
					// The swap happens only if the row's current id is selected, so an unchecked
					// row is still fetched but stays out of mSkuList. Example: [A, C] becomes [C,
					// B]. No match means no fetch, though the label and position already changed.
					if (!"".equals(skuId)) {
						for (int i = 0; i < mSkuList.size(); i++) {
							if (mSkuList.get(i).equals(
									skuItemList.get(position).getSkuId())) {
								mSkuList.remove(skuItemList.get(position)
										.getSkuId());
								mSkuList.add(skuId);
								break;
							}
						}
						getSkuInfo(skuId, position);
					}
				}
			}
		}
	}

	/**
	 * Mirror of the color listener for sizes; buttons that are not clickable are left checked as
	 * they were.
	 */
	private class BtnSizeClickListener implements View.OnClickListener {
		private ArrayList<RadioButton> btnSizeList = new ArrayList<RadioButton>();
		private int position;
		private TextView mSkuSize;
		private TextView mSkuColor;

		public BtnSizeClickListener(ArrayList<RadioButton> btnSizeList,
				int position, TextView mSkuSize, TextView mSkuColor) {
			this.btnSizeList = btnSizeList;
			this.position = position;
			this.mSkuSize = mSkuSize;
			this.mSkuColor = mSkuColor;
		}

		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7278.3.6");
			RadioButton btn = (RadioButton) v;
			btn.setTextColor(0xffffffff);
			btn.setChecked(true);
			this.mSkuSize.setText(btn.getText().toString());
			int tag = (Integer) btn.getTag();
			// Both texts are read after the size label is updated, so the lookup uses the new size
			// with the current color.
			String color = mSkuColor.getText().toString();
			String size = mSkuSize.getText().toString();
			if (position < skuItemList.size()) {
				skuItemList.get(position).setSizePosition(tag);
				for (int i = 0; i < btnSizeList.size(); i++) {
					if (btnSizeList.get(i).isClickable()) {
						if (tag != i) {
							btnSizeList.get(i).setChecked(false);
							btnSizeList.get(i).setTextColor(0xff666666);
						}
					}
				}
				String skuId = "";
				for (int i = 0; i < skuItemList.get(position).getSkuItemList()
						.size(); i++) {
					if (color.equals(skuItemList.get(position).getSkuItemList()
							.get(i).getColor())
							&& size.equals(skuItemList.get(position)
									.getSkuItemList().get(i).getSize())) {
						skuId = skuItemList.get(position).getSkuItemList()
								.get(i).getSkuId();
						break;
					}
				}
				if (!"".equals(skuId)) {
					for (int i = 0; i < mSkuList.size(); i++) {
						if (mSkuList.get(i).equals(
								skuItemList.get(position).getSkuId())) {
							mSkuList.remove(skuItemList.get(position)
									.getSkuId());
							mSkuList.add(skuId);
							break;
						}
					}
					getSkuInfo(skuId, position);
				}
			}
		}
	}

	/**
	 * The area id joins the three location ids with "_" and a trailing "_0". t takes a new random
	 * number each time, so no two request URLs repeat. The loading dialog is closed by the handler
	 * or by the failure paths in View2Listener.
	 */
	private void getSkuInfo(String skuId, int position) {
		View2.Req viewReq = new View2.Req();
		viewReq.sku = skuId;
		try {
			viewReq.areaid = pid + "_" + cid + "_" + aid + "_0";
		} catch (Exception e) {
			viewReq.areaid = "1_72_4139_0";
		}

		viewReq.u_source = "qq";
		viewReq.t = Math.random();
		viewReq.callback = "skuInfoCB";
		viewReq.datatype = 1;
		HttpJson.get(context, "http://wq.shop.example/item/view2", viewReq, "",
				new View2Listener(position));
		loadingDialog.show();
	}

	/**
	 * Undoes a variant swap by replacing the last occurrence of the new id (the appended one) with
	 * the id of the bean still at that position. Example: [C, B] becomes [C, A]. If the row was
	 * unchecked, the id is absent and nothing changes.
	 */
	private void restoreSkuId(String newSkuId, int position) {
		int index = mSkuList.lastIndexOf(newSkuId);
		if (index >= 0) {
			mSkuList.set(index, skuItemList.get(position).getSkuId());
		}
	}

	/**
	 * Turns the item-detail response into a fresh bean for one row; position is fixed when the
	 * request is made.
	 */
	private class View2Listener extends
			HttpListener<View2.Req, View2.Resp> {

		int position = 0;

		public View2Listener(int position) {
			this.position = position;
		}

		@Override
		public void onSuccess(String url, View2.Req mReq,
				View2.Resp mResp) {
			// Any exception while reading the response, such as a missing section, is handled like
			// a failed request: the id swap is undone and the dialog is closed.
			try {
				ProInfoBean mProInfoBean = new ProInfoBean();
				mProInfoBean.setSkuName(mResp.skuName);
				View2.Item mItem = mResp.item;
				if (mItem.Color.size() > 0) {
					ArrayList<String> colorList = new ArrayList<String>();
					for (int i = 0; i < mItem.Color.size(); i++) {
						if (!"".equals(mItem.Color.get(i))) {
							colorList.add(mItem.Color.get(i));
						}
					}
					mProInfoBean.setColorList(colorList);
				}
				if (mItem.Size.size() > 0) {
					ArrayList<String> sizeList = new ArrayList<String>();
					for (int i = 0; i < mItem.Size.size(); i++) {
						if (!"".equals(mItem.Size.get(i))) {
							sizeList.add(mItem.Size.get(i));
						}
					}
					mProInfoBean.setSizeList(sizeList);
				}
				ArrayList<String> imgList = new ArrayList<String>();
				// Each image path gets the image-host base prefix, and paths without ".webp" get
				// the "!q80.jpg.webp" suffix, so "a.jpg" becomes base + "a.jpg!q80.jpg.webp".
				if (mItem.image.size() > 0) {
					for (int i = 0; i < mItem.image.size(); i++) {
						String bf = "http://img30.shopimg.example/popshop/";
						String imageUrl = mItem.image.get(i);
						if (!imageUrl.contains(".webp")) {
							imageUrl += "!q80.jpg.webp";
						}
						bf = bf + imageUrl;
						imgList.add(bf);
					}
				}
				mProInfoBean.setImageList(imgList);
				String skuId = mItem.skuId;
				String color = "", size = "";

				// Every color/size pair becomes a variant entry for later lookups, and the pair
				// whose id equals the returned sku id supplies the bean's current color and size.
				if (mItem.ColorSize.size() > 0) {
					ArrayList<SkuItemBean> mSkuItemBeans = new ArrayList<SkuItemBean>();
					for (int i = 0; i < mItem.ColorSize.size(); i++) {
						SkuItemBean mSkuItemBean = new SkuItemBean();
						View2.ColorSize mColorSize = mItem.ColorSize.get(i);
						String sId = mColorSize.SkuId;
						if (sId.equals(skuId)) {
							color = mColorSize.Color;
							size = mColorSize.Size;
						}
						mSkuItemBean.setSkuId(mColorSize.SkuId);
						mSkuItemBean.setColor(mColorSize.Color);
						mSkuItemBean.setSize(mColorSize.Size);
						mSkuItemBeans.add(mSkuItemBean);
					}
					mProInfoBean.setSkuItemList(mSkuItemBeans);
				}
				mProInfoBean.setSkuId(skuId);
				mProInfoBean.setColor(color);
				mProInfoBean.setSize(size);
				mProInfoBean.setWarestatus(mItem.warestatus);

				View2.Price mPrice = mResp.price;
				mProInfoBean.setcPirce(mPrice.p);
				View2.Stock mStock = mResp.stock;
				mProInfoBean.setStockState(mStock.StockState);
				// Bean fields not set above, such as the location ids and the overseas flag, keep
				// whatever a new bean starts with. The row update is finished on the handler
				// thread.
				skuItemList.set(position, mProInfoBean);
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				restoreSkuId(mReq.sku, position);
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onFailure(String url, View2.Req mReq, Exception error) {
			restoreSkuId(mReq.sku, position);
			loadingDialog.dismiss();
		}
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that built the popup; it closes
	 * the dialog, recomputes the totals and banner, and rebinds the rows.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadingDialog.dismiss();
			isBottomTipsGone = true;
			// 计算总价格
			Double totleprice = 0.00d;
			// The total is rebuilt from scratch as the sum of unit prices of the items whose id is
			// in mSkuList; the shown total multiplies it by the quantity field. Each matching entry
			// in mSkuList adds the price once more.
			for (int k = 0; k < skuItemList.size(); k++) {
				for (int z = 0; z < mSkuList.size(); z++) {
					if (mSkuList.get(z).equals(skuItemList.get(k).getSkuId())) {
						Double currentPrice = skuItemList.get(k).getcPirceDouble();
						totleprice += currentPrice;
					}
				}
			}
			// Later stepper steps use the new unit-price sum. Example: checked prices 10 and 7 at
			// quantity 3 show "51.00"; the item count text is not recomputed here.
			mTotalP = totleprice;
			mTotalPrice.setText(String.format("%.2f", totleprice
					* ConvertUtil.toInt(mEtNum.getText().toString())));
			// The banner flag is rescanned from all rows except positions recorded in
			// checkBoxIndex as unchecked, and it stops at the first other row whose stock state is
			// not "33".
			for (int i = 0; i < skuItemList.size(); i++) {
				if (checkBoxIndex.size() > 0) {
					boolean isUnchecked = false;
					for (int j = 0; j < checkBoxIndex.size(); j++) {
						if (i == ConvertUtil.toInt(checkBoxIndex.get(j))) {
							isUnchecked = true;
							break;
						}
					}
					if (isUnchecked)
						continue;
				}
				if (!"33".equals(skuItemList.get(i).getStockState())) {
					isBottomTipsGone = false;
					break;
				}
			}
			checkBottomTips();
			// Rebinding rebuilds each row's tags from the replaced bean, so the new color and size
			// lists appear.
			mSkuAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Checks login, builds the order string from mSkuList and the quantity, then chooses a
	 * checkout path by overseas mix and a configured app version.
	 */
	private class BuyBtnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7278.3.8");
			try {
				// Only a thrown exception sends the user to login; a normal return goes on to
				// checkout.
				UserDao.getLoginUser();
			} catch (Exception e) {
				e.printStackTrace();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				return;
			}
			try {
				if (mSkuList != null && mSkuList.size() > 0) {
					String commlist = "";
					boolean mHasGlobal = false;
					int globalSize = 0; // 已选商品中全球购商品的数量
					// Each selected id adds its first matching bean to globalSkuList and counts it
					// as overseas when the flag is non-null and not "0". Entries are
					// "id,,qty,id,1,0,0" joined by "$": ids A and B at quantity 2 give
					// "A,,2,A,1,0,0$B,,2,B,1,0,0".
					for (int i = 0; i < mSkuList.size(); i++) {
						for (int j = 0; j < skuItemList.size(); j++) {
							if (mSkuList.get(i)
									.equals(skuItemList.get(j).getSkuId())) {
								globalSkuList.add(skuItemList.get(j));
								if (skuItemList.get(j).getIsOverseaPurchase() != null
										&& !skuItemList.get(j)
												.getIsOverseaPurchase()
												.equals("0")) {
									mHasGlobal = true;
									globalSize++;
								}
								break;
							}
						}
						if (i == (mSkuList.size() - 1)) {
							commlist += mSkuList.get(i) + ",,"
									+ mEtNum.getText().toString() + ","
									+ mSkuList.get(i) + ",1,0,0";
						} else {
							commlist += mSkuList.get(i) + ",,"
									+ mEtNum.getText().toString() + ","
									+ mSkuList.get(i) + ",1,0,0" + "$";
						}
					}
					String locationId="";
					try{
						locationId=skuItemList.get(0).getpId()+"-"+skuItemList.get(0).getcId()+"-"+skuItemList.get(0).getaId();
					}catch(Exception e){
						e.printStackTrace();
					}
					// A mix of overseas and other items goes to GlobalOrderDialog with the
					// quantity and a location id like "p-c-a"; otherwise the popup closes after
					// starting either checkout screen.
					if (mHasGlobal && globalSize < globalSkuList.size()) {
						int num = ConvertUtil.toInt(mEtNum.getText().toString());
						GlobalOrderDialog globalOrderDialog = new GlobalOrderDialog(context, globalSkuList, num,locationId);
						globalOrderDialog.show();
						dismiss();
					} else {
						Context mContext = v.getContext();
						PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
						int version = ConvertUtil.toInt(ConfigDao.getVal(v.getContext(), "config.order.forceH5.version.android"));
						// A non-zero configured version at or above this app's versionCode opens
						// the web confirm page, which is not given commlist; otherwise the order
						// activity receives commlist, plus the global flag when every item is
						// overseas.
						if(version!=0 && version>=pInfo.versionCode){
							StringBuilder url = new StringBuilder("http://wqs.shop.example/order/jzyc.confirm.shtml");
							JSONObject json = new JSONObject();
					        json.put("url", url.toString());
					        json.put("from", "app");
					        json.put("ref", "CommentActivity");
					        
					        Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(json.toString())));
							mContext.startActivity(intent);
						}else{
							Intent mIntent = new Intent("com.jd.wxsq.jztrade.OrderConfirmActivity");
							if (mHasGlobal) {
								mIntent.putExtra("global", mHasGlobal);
							}
							mIntent.putExtra("commlist", commlist);
							mContext.startActivity(mIntent);
						}

						dismiss();
					}
				}
			} catch (Exception e) {
				// Any failure while building or starting checkout is only printed, and the popup
				// stays open.
				e.printStackTrace();
			}
		}
	}
}
