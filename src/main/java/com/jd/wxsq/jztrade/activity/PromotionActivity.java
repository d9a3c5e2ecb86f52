/*
 * Lists the cart's promotions in one RecyclerView and lets the user pick gifts per gift group,
 * then sends the changed picks to the server. onCreate reads mode, scene, location and parcelled
 * cart data from the intent, and fetchPromotions turns vendor suits into four DiscountList
 * sections and the order promotion's gift groups into a GiftGroupList. The adapter flattens these
 * into rows: a non-empty section gives one title row plus its items while expanded, and positions
 * are mapped back by subtracting earlier section sizes. Saving diffs each group's picks against
 * mLastSelected and queues add/delete Request objects. execute sends them one at a time, each
 * listener removes the head and calls execute again, and the screen closes when the queue is
 * empty.
 */
package com.jd.wxsq.jztrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.TradeConstants;
import com.jd.wxsq.jztrade.bean.Gift;
import com.jd.wxsq.jztrade.http.AddCmdy;
import com.jd.wxsq.jztrade.http.MfSuit;
import com.jd.wxsq.jztrade.http.MzGift;
import com.jd.wxsq.jztrade.http.MzSuit;
import com.jd.wxsq.jztrade.http.OrderPromotion;
import com.jd.wxsq.jztrade.http.RmvCmdy;
import com.jd.wxsq.jztrade.http.SelectPromotionItem;
import com.jd.wxsq.jztrade.http.Vendor;
import com.jd.wxsq.jztrade.view.BtnWithLoading;
import com.jd.wxsq.jztrade.view.GiftRadioButton;
import com.jd.wxsq.jztrade.view.PredicateLayout;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PromotionActivity extends JzBaseActivity {
	/**
	 * The gift id fills both %1$s slots and the group's promo id fills %2$s. Add and delete
	 * entries differ only in the fifth field. Entries are joined with "$" when the request is
	 * built.
	 */
	private final static String ADD_PROMOTION_FORMAT="%1$s,0,1,%1$s,15,%2$s,0";
	private final static String DEL_PROMOTION_FORMAT="%1$s,0,1,%1$s,16,%2$s,0";
	/**
	 * Used by getGiftByPosition, whose first offset COUNT_HEADER+1 = 2 skips the gift header row
	 * and the first group title.
	 */
	private final static int COUNT_HEADER=1;

	/**
	 * Taken from the "mode" extra (default 0) and sent as the action of each add request.
	 */
	private int mAction;
	/**
	 * Taken from the "scene" extra (default 1) and sent with add requests.
	 */
	private int mScene;
	/**
	 * May be null; both request builders send "" in that case.
	 */
	private String mLocation;

	private BtnWithLoading mBtnWithLoading;
	private PromotionAdapter mAdapter;

	/**
	 * Row sections in display order: cross-vendor free, cross-vendor discount, cross-vendor
	 * manzhe, shop discounts, then gift groups.
	 */
	private DiscountList mCrossVendorFreeList;
	private DiscountList mCrossVendorDiscountList;
	private DiscountList mCrossVendorManzheList;
	private DiscountList mDiscountList;
	private GiftGroupList mGiftGroupList;

	/**
	 * Replaced in fetchPromotions by the intent's "selectedPromotion" list and searched by
	 * getDiscountDescById for promotion notes.
	 */
	private ArrayList<SelectPromotionItem> mSelectedPromotions;
	private RecyclerView mRecyclerView;

	/**
	 * Set when saving queued at least one request, so finish reports RESULT_OK and the caller
	 * reloads the cart.
	 */
	private boolean mShouldRefresh;
	/**
	 * Incremented for each Request so ids are unique, which Request.equals relies on.
	 */
	private int mRequestCount;
	/**
	 * FIFO of pending server calls; the head is the call in flight and is only removed by a
	 * listener callback.
	 */
	private LinkedList<Request> mRequestQueue=new LinkedList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);
		((TextView)findViewById(R.id.header_title)).setText("促销优惠");

		View backBtn=findViewById(R.id.id_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Intent intent=getIntent();
		mAction=intent.getIntExtra("mode", 0);
		mScene=intent.getIntExtra("scene", 1);
		mLocation=intent.getStringExtra("location");

		mDiscountList=new DiscountList();
		mCrossVendorFreeList=new DiscountList();
		mCrossVendorDiscountList=new DiscountList();
		mCrossVendorManzheList=new DiscountList();

		mSelectedPromotions=new ArrayList<>();
		// Starts with an empty group list so getItemCount returns 0 until fetchPromotions fills
		// it.
		mGiftGroupList=new GiftGroupList(new ArrayList<GiftGroup>());

		mBtnWithLoading= (BtnWithLoading) findViewById(R.id.btn_promotion);
		mBtnWithLoading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading state is cleared either in saveAllSelectedGift when nothing changed
				// or in execute once the queue drains.
				mBtnWithLoading.setIsLoading(true);
				saveAllSelectedGift();
			}
		});

		mRecyclerView= (RecyclerView) findViewById(R.id.promotion_recycler);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// All section fields already exist, so the adapter can be attached before any data is
		// loaded.
		mAdapter=new PromotionAdapter();
		mRecyclerView.setAdapter(mAdapter);

		// Parsing stops at the first exception; sections filled before it still show.
		try {
			fetchPromotions();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	//解析传入的数据
	private void fetchPromotions() throws Exception {
		// Vendor suits are parsed first, then order-level gift groups; both only fill lists that
		// the adapter reads.
		Intent intent=getIntent();
		ArrayList<SelectPromotionItem> selectedPromotionData=intent.getParcelableArrayListExtra("selectedPromotion");
		ArrayList<MfSuit> mfSuitObjArray;
		ArrayList<MzSuit> mzSuitObjArray;
		Vendor vendorObj;

		mSelectedPromotions=selectedPromotionData;
		ArrayList<Vendor> vendorObjArray=intent.getParcelableArrayListExtra("venderCart");

		// For each vendor, its mfsuits are handled before its mzsuits, which fixes the row order
		// inside each section.
		if (vendorObjArray != null) {
			for (int i = 0; i < vendorObjArray.size(); i++) {
				vendorObj = vendorObjArray.get(i);

				if (vendorObj.mfsuits != null) {
					mfSuitObjArray = vendorObj.mfsuits;
					initVendorDiscount(mfSuitObjArray);
				}

				if (vendorObj.mzsuits!=null){
					mzSuitObjArray=vendorObj.mzsuits;
					initVendorDiscountByMzSuits(mzSuitObjArray);
				}
			}
		}

		OrderPromotion orderPromoObj=intent.getParcelableExtra("orderPromo");

		// Gift rows exist only when the intent carries an order promotion with gift groups.
		if (orderPromoObj!=null && orderPromoObj.mzGiftGroup!=null){
			ArrayList<GiftGroup> mzGiftGroups;
			GiftGroup giftGroup;
			Gift gift;

			ArrayList<MzGift> mzGiftGroup=orderPromoObj.mzGiftGroup;
			mzGiftGroups=new ArrayList<>();

			for (MzGift mzGift:mzGiftGroup){
				giftGroup=new GiftGroup();
				giftGroup.mPromoId=ConvertUtil.toLong(mzGift.promoId);
				giftGroup.mIsAchieved=mzGift.isAchieved;
				giftGroup.mCanSelectedGiftNum=mzGift.canSelectedGiftNum;
				giftGroup.mSupportSkuIds=mzGift.skuids;
				// Holds every gift of the group, usable or not; GiftGroup.init later filters and
				// sorts them into the usable and selected lists.
				giftGroup.mPromotions=new ArrayList<>();

				for (MzGift.ManGiftSku manGiftSku:mzGift.manGiftSkus){
					gift=new Gift();
					gift.setId(ConvertUtil.toLong(manGiftSku.id));
					gift.setName(manGiftSku.name);
					gift.setImageSrc(manGiftSku.image);
					gift.setNum(manGiftSku.num);
					gift.setPrice(manGiftSku.price);
					gift.setDiscountPrice(manGiftSku.discountPrice);
					gift.setFreeShipping(manGiftSku.freeShipping);
					gift.setGiftNeedMoney(manGiftSku.giftNeedMoney);
					gift.setGiftAddMoney(manGiftSku.giftAddMoney);
					gift.setGiftSelectState(manGiftSku.giftSelectState);
					giftGroup.mPromotions.add(gift);
				}
				mzGiftGroups.add(giftGroup);
			}

			// setGiftGroups drops groups that are not achieved and initialises the rest with their
			// final index.
			mGiftGroupList.setGiftGroups(mzGiftGroups);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds one Discount per suit but keeps only achieved suits (isAchieved == 1). multiPromo
	 * picks the section: the three cross-vendor kinds go through initCrossPromotion, which merges
	 * by promotion id, and anything else goes to mDiscountList. A null description there makes
	 * getDescription build the threshold text itself.
	 */
	private void initVendorDiscount(ArrayList<MfSuit> mfSuitObjArray) throws Exception {
		if (mfSuitObjArray != null) {
			MfSuit mfSuitObj;
			MfSuit.Promotion promotionObj;
			Discount discount;
			ArrayList<com.jd.wxsq.jztrade.http.Product> productObjArray;

			for (int j = 0; j < mfSuitObjArray.size(); j++) {
				mfSuitObj = mfSuitObjArray.get(j);
				promotionObj = mfSuitObj.promotion;

				discount = new Discount();
				discount.mId = ConvertUtil.toLong(promotionObj.pid);
				discount.mDiscount = promotionObj.manfan;
				discount.mNeedMoney = promotionObj.needMoney;
				discount.mNeedNum = promotionObj.needNum;
				// Products come from the same suit as the promotion, so each row shows the items
				// that earned it.
				productObjArray = mfSuitObjArray.get(j).products;
				discount.initProducts(productObjArray);

				int isAchieved=mfSuitObj.isAchieved;
				int multiPromo=mfSuitObj.multiPromo;

				if (isAchieved == 1) {
					if (multiPromo == TradeConstants.CROSS_VENDOR_FREE) {
						initCrossPromotion(mCrossVendorFreeList, discount);
					} else if (multiPromo == TradeConstants.CROSS_VENDOR_DISCOUNT){
						initCrossPromotion(mCrossVendorDiscountList, discount);
					}else if (multiPromo==TradeConstants.CROSS_VENDOR_MANZHE){
						initCrossPromotion(mCrossVendorManzheList,discount);
					} else {
						mDiscountList.getDiscounts().add(discount);
						discount.setDescription(null);
					}
				}
			}
		}
	}

	/**
	 * Keeps only achieved suits with a positive manfan amount and appends them to the shop section
	 * without merging by id, so the same pid from two vendors gives two rows.
	 */
	private void initVendorDiscountByMzSuits(ArrayList<MzSuit> mzArray) throws Exception {
		Discount discount;
		MzSuit.Promotion promotionObject;
		ArrayList<com.jd.wxsq.jztrade.http.Product> productObjArray;

		for (int i = 0; i < mzArray.size(); i++) {
			MzSuit mzObject = mzArray.get(i);

			if (mzObject.isAchieved == 1) {
				promotionObject = mzObject.promotion;
				discount = new Discount();
				discount.mId = ConvertUtil.toLong(promotionObject.pid);
				discount.mDiscount = promotionObject.manfan;
				discount.mNeedMoney = promotionObject.needMoney;
				discount.mNeedNum = promotionObject.needNum;

				if (discount != null && discount.mDiscount > 0) {
					productObjArray = mzObject.products;
					discount.initProducts(productObjArray);
					mDiscountList.getDiscounts().add(discount);
					discount.setDescription(null);
				}
			}
		}
	}

	/**
	 * indexOf relies on Discount.equals, which compares ids only. The first discount with a pid is
	 * kept and described by the selected promotion's note, and later ones only add their products.
	 * Example: vendors A and B both report pid 7 with 2 and 3 products, giving one row with 5
	 * thumbnails.
	 */
	private void initCrossPromotion(DiscountList discountList, Discount discount) {
		int index=discountList.getDiscounts().indexOf(discount);

		if (index<0){
			discountList.getDiscounts().add(discount);
			discount.setDescription(getDiscountDescById(discount.getId()));
		}else{
			discountList.getDiscounts().get(index).getProducts().addAll(discount.getProducts());
		}
	}

	/**
	 * 通过促销ID得到该促销的描述
	 * **/
	private String getDiscountDescById(long pid){
		// Linear scan; the first matching pid wins. A null result makes getDescription fall back
		// to the threshold wording.
		for (SelectPromotionItem promotion : mSelectedPromotions) {
			if (ConvertUtil.toLong(promotion.pid)==pid){
				return promotion.pnote;
			}
		}

		return null;
	}

	//绑定标题
	private void bindDiscountTitle(DiscountList discountList, String title, TitleViewHolder holder){
		// A selected icon means the section is collapsed, hence the negation of mExpand. The
		// selected-count text is unused on these rows.
		holder.mTitleView.setText(title);

		holder.mSelectedView.setVisibility(View.GONE);
		holder.mIconView.setSelected(!discountList.mExpand);
	}

	//绑定gift
	private void bindGiftHeader(GiftGroupList giftGroupList, String title, TitleViewHolder holder){
		// Same binding as bindDiscountTitle, driven by the whole gift list's expand flag.
		holder.mTitleView.setText(title);

		holder.mSelectedView.setVisibility(View.GONE);
		holder.mIconView.setSelected(!giftGroupList.mExpand);
	}

	//绑定gift
	private void bindGiftTitle(GiftGroup giftGroup,String title,TitleViewHolder holder){
		// Same binding for a single group title, driven by that group's expand flag.
		holder.mTitleView.setText(title);

		holder.mSelectedView.setVisibility(View.GONE);
		holder.mIconView.setSelected(!giftGroup.mExpand);
	}

	//绑定商品
	private void bindDiscount(Discount discount,NormalViewHolder holder,boolean lastItem){
		Product product;
		View view;
		TextView numView;
		ImageView imgView;
		// The last row of a section swaps the indented divider for a full-width one.
		PredicateLayout productContainer=holder.mPredicateLayout;

		holder.mDiscountView.setText(discount.getDescription());
		holder.mDivider.setVisibility(lastItem?View.GONE:View.VISIBLE);
		holder.mDividerNoMargin.setVisibility(lastItem?View.VISIBLE:View.GONE);

		//清空缓存，不然会越来越多
		if (productContainer.getChildCount()>0){
			productContainer.removeAllViews();
		}

		for (int i=0;i<discount.getProducts().size();i++){
			product=discount.getProducts().get(i);
			view=LayoutInflater.from(this).inflate(R.layout.item_product, productContainer, false);
			numView= (TextView) view.findViewById(R.id.text_product_num);
			// Counts above 99 show "99+", and the badge is hidden for a count of 1 or less.
			numView.setText(product.getNum()>99 ? "99+" : String.valueOf(product.getNum()));
			numView.setVisibility(product.getNum() > 1 ? View.VISIBLE : View.GONE);

			imgView= (ImageView) view.findViewById(R.id.img_product);
			// Each thumbnail loads from a fixed image host prefix followed by the product's image
			// path.
			ImageLoader.getInstance().displayImage("http://img.example/n1/" + product.getImgSrc(), imgView);
			productContainer.addView(view);
		}
	}

	//绑定赠品
	private void bindGift(Gift gift,boolean isCheck,GiftViewHolder holder,boolean isLastItem){
		GiftRadioButton radioButton=holder.mRadioButton;

		// The button keeps the gift so its click handler can find the group again through the
		// gift's group index.
		radioButton.setGift(gift);
		radioButton.setChecked(isCheck);

		// Unlike discount rows, the divider is shown only under the last usable gift of a group.
		holder.mDivider.setVisibility(isLastItem?View.VISIBLE:View.GONE);
	}

	/**
	 * Compares each group's current picks with the picks loaded from the server. If any pick is
	 * new, one add request carries the whole current selection. Gifts no longer picked go into one
	 * delete request. Per group the add is queued before the delete. Example: loaded {A,B}, now
	 * {B,C}: C is new, so add [B,C]; A was dropped, so delete [A].
	 */
	private void saveAllSelectedGift(){
		Gift gift;
		Request request;
		ArrayList<Gift> mGiftToDel;
		boolean needSendAdd;

		for (GiftGroup giftGroup:mGiftGroupList.mGiftGroups){
			mGiftToDel=new ArrayList<>();
			needSendAdd=false;

			if (giftGroup.mSelectedGifts.size()>0){
				//set a flag to indicate whether to send the add operate to the server
				for (int j=0;j<giftGroup.mSelectedGifts.size();j++){
					gift=giftGroup.mSelectedGifts.get(j);

					if(giftGroup.mLastSelected.indexOf(gift)<0){
						//should to send the add operate
						needSendAdd=true;
						break;
					}
				}

				if (needSendAdd){
					// The request holds the group's own selection list, not a snapshot.
					request=new Request(mRequestCount++, 0, giftGroup, giftGroup.mSelectedGifts);
					mRequestQueue.add(request);
				}
			}

			if (giftGroup.mLastSelected.size()>0){
				for (int j=0;j<giftGroup.mLastSelected.size();j++){
					gift=giftGroup.mLastSelected.get(j);

					if(giftGroup.mSelectedGifts.indexOf(gift)<0){
						//should to send the delete operate
						mGiftToDel.add(gift);
					}
				}

				if (mGiftToDel.size()>0){
					request=new Request(mRequestCount++, 1, giftGroup, mGiftToDel);
					mRequestQueue.add(request);
				}
			}
		}

		// With nothing queued the screen closes without RESULT_OK, so the cart is not reloaded.
		if (mRequestQueue.size()==0){
			//不需要刷新购物车页面
			mBtnWithLoading.setIsLoading(false);
			finish();
		}else{
			//有变更，刷新购物车页面的购物车数据
			mShouldRefresh=true;
			execute();
		}
	}

	/**
	 * Peeks rather than polls, so the head stays in the queue while its call is in flight. The
	 * listener removes it and calls back here, which chains the requests strictly one after
	 * another.
	 */
	private void execute(){
		if (mRequestQueue.size()>0){
			Request request=mRequestQueue.peekFirst();

			try {
				if (request.mType==0){
					addSelectedByGroup(request.mGiftGroup, request.mGifts);
				}else{
					delSelectedGift(request.mGiftGroup, request.mGifts);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				// Only encoding errors from building the request reach here; the queue is left as
				// it is.
				showErrMsg("请求转码异常,请重试");
			}
		}else{
			// Reached when the last listener has advanced the queue; finish then reports the
			// result.
			mBtnWithLoading.setIsLoading(false);
			finish();
		}
	}

	/**
	 * 同组赠品加购
	 * **/
	private void addSelectedByGroup(GiftGroup giftGroup, List<Gift> gifts) throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		String ids;
		AddCmdy.Req req;

		for (int j = 0; j < gifts.size(); j++) {
			ids = String.format(ADD_PROMOTION_FORMAT, gifts.get(j).getId(), giftGroup.getPromoId());
			builder.append(ids);

			if (j != gifts.size() - 1) {
				builder.append("$");
			}
		}

		req = new AddCmdy.Req();
		req.commlist = builder.toString();
		req.action = mAction;
		req.scene = mScene;
		req.locationid = mLocation==null?"":mLocation;
		HttpJson.get(PromotionActivity.this, "http://shop.example/deal/mshopcart/addcmdy", req, "", new SaveSelectedListener());
	}

	/**
	 * 删除同组已选促销
	 * **/
	private void delSelectedGift(GiftGroup giftGroup, List<Gift> gifts) throws UnsupportedEncodingException {
		StringBuilder builder=new StringBuilder();
		String ids;
		RmvCmdy.Req req;

		for (int j = 0; j < gifts.size(); j++) {
			ids = String.format(DEL_PROMOTION_FORMAT, gifts.get(j).getId(), giftGroup.getPromoId());
			builder.append(ids);

			if (j != gifts.size() - 1) {
				builder.append("$");
			}
		}

		req=new RmvCmdy.Req();
		req.commlist=builder.toString();
		req.locationid=mLocation==null?"":mLocation;
		req.type="1";
		req.reg="1";
		req.checked="0";

		HttpJson.get(PromotionActivity.this, "http://shop.example/deal/mshopcart/rmvcmdy", req, "", new DelPromotionListener(giftGroup, gifts));
	}

	private void showErrMsg(String msg) {
		// A null or empty message falls back to the generic "server busy" text.
		JzToast.makeText(this, TextUtils.isEmpty(msg) ? "服务器繁忙,请稍候再试" : msg, JzToast.DELAY_1000).show();
	}

	//促销页面关闭的时候，购物车页面要做刷新
	@Override
	public void finish() {
		// Only a save that queued requests sets mShouldRefresh, so a plain back press returns no
		// result.
		if (mShouldRefresh){
			setResult(RESULT_OK);
		}

		// Dropping pending requests here stops execute from sending anything after the screen has
		// closed.
		mRequestQueue.clear();
		super.finish();
	}

	/**
	 * Title types share one layout and discount item types share another. TitleViewHolder keeps
	 * its view type to know which list a click should toggle.
	 */
	private class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private static final int TYPE_CROSS_FREE_TITLE=0;
		private static final int TYPE_CROSS_FREE_ITEM=1;
		private static final int TYPE_CROSS_DISCOUNT_TITLE=2;
		private static final int TYPE_CROSS_DISCOUNT_ITEM=3;
		private static final int TYPE_CROSS_MANZHE_TITLE=4;
		private static final int TYPE_CROSS_MANZHE_ITEM=5;
		private static final int TYPE_DISCOUNT_TITLE=6;
		private static final int TYPE_DISCOUNT_ITEM=7;
		private static final int TYPE_HEADER_TITLE=8;
		private static final int TYPE_GROUP_TITLE=9;
		private static final int TYPE_GIFT_ITEM=10;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder=null;
			View view;

			switch (viewType){
				case TYPE_CROSS_MANZHE_TITLE:
				case TYPE_CROSS_FREE_TITLE:
				case TYPE_CROSS_DISCOUNT_TITLE:
				case TYPE_DISCOUNT_TITLE:
				case TYPE_HEADER_TITLE:
				case TYPE_GROUP_TITLE:
					view= LayoutInflater.from(PromotionActivity.this).inflate(R.layout.item_option_title, parent, false);
					holder=new TitleViewHolder(view,viewType);
					break;
				case TYPE_CROSS_FREE_ITEM:
				case TYPE_CROSS_DISCOUNT_ITEM:
				case TYPE_CROSS_MANZHE_ITEM:
				case TYPE_DISCOUNT_ITEM:
					view=LayoutInflater.from(PromotionActivity.this).inflate(R.layout.item_discount,parent,false);
					holder=new NormalViewHolder(view);
					break;
				case TYPE_GIFT_ITEM:
					view=LayoutInflater.from(PromotionActivity.this).inflate(R.layout.item_promotion_gift,parent,false);
					holder=new GiftViewHolder(view);
					break;
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int type=holder.getItemViewType();
			View view=holder.itemView;
			Discount discount;
			Gift gift;
			GiftGroup giftGroup;

			int index;

			switch (type){
				case TYPE_CROSS_FREE_TITLE:
					// The first section's title never has a top margin.
					ViewGroup.MarginLayoutParams params= (ViewGroup.MarginLayoutParams) view.getLayoutParams();
					params.topMargin=0;
					bindDiscountTitle(mCrossVendorFreeList, "跨店铺满免", (TitleViewHolder) holder);
					break;
				case TYPE_CROSS_FREE_ITEM:
					// The section starts at position 0 with its title, so the first item is
					// position 1, which is index 0.
					index=position-1;
					discount=mCrossVendorFreeList.getDiscounts().get(index);

					if (index==mCrossVendorFreeList.getDiscounts().size()-1){
						//绑定的时候，最后一个item做特殊处理
						bindDiscount(discount, (NormalViewHolder) holder, true);
					}else{
						bindDiscount(discount, (NormalViewHolder) holder, false);
					}
					break;
				case TYPE_CROSS_DISCOUNT_TITLE:
					// Each later title loses its top margin when the section just before it has no
					// rows.
					if (mCrossVendorFreeList.size()==0){
						ViewGroup.MarginLayoutParams params1= (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						params1.topMargin=0;
					}

					bindDiscountTitle(mCrossVendorDiscountList, "跨店铺满减", (TitleViewHolder) holder);
					break;
				case TYPE_CROSS_DISCOUNT_ITEM:
					// Subtract the free section's row count, its title included, and then this
					// section's own title. Example: free section expanded with 2 discounts has 3
					// rows, so this title is at 3 and position 4 maps to index 4 - 3 - 1 = 0.
					index=position-mCrossVendorFreeList.size()-1;
					discount=mCrossVendorDiscountList.getDiscounts().get(index);

					if (index==mCrossVendorDiscountList.getDiscounts().size()-1){
						//绑定的时候，最后一个item做特殊处理
						bindDiscount(discount, (NormalViewHolder) holder,true);
					}else{
						bindDiscount(discount, (NormalViewHolder) holder,false);
					}
					break;
				case TYPE_CROSS_MANZHE_TITLE:
					if (mCrossVendorDiscountList.size()==0){
						ViewGroup.MarginLayoutParams params2= (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						params2.topMargin=0;
					}

					bindDiscountTitle(mCrossVendorManzheList,"跨店铺满折",(TitleViewHolder)holder);
					break;
				case TYPE_CROSS_MANZHE_ITEM:
					index=position-mCrossVendorFreeList.size()-mCrossVendorDiscountList.size()-1;
					discount=mCrossVendorManzheList.getDiscounts().get(index);

					if (index==mCrossVendorManzheList.getDiscounts().size()-1){
						//绑定的时候，最后一个item做特殊处理
						bindDiscount(discount, (NormalViewHolder) holder,true);
					}else{
						bindDiscount(discount, (NormalViewHolder) holder, false);
					}
					break;
				case TYPE_DISCOUNT_TITLE:
					if (mCrossVendorManzheList.size()==0){
						ViewGroup.MarginLayoutParams params3= (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						params3.topMargin=0;
					}

					bindDiscountTitle(mDiscountList, "店铺满免满减", (TitleViewHolder) holder);
					break;
				case TYPE_DISCOUNT_ITEM:
					// Same rule: all three cross-vendor sections' row counts plus this section's
					// title are removed.
					index=position-mCrossVendorFreeList.size()-mCrossVendorDiscountList.size()-mCrossVendorManzheList.size()-1;
					discount=mDiscountList.getDiscounts().get(index);

					if (index==mDiscountList.getDiscounts().size()-1){
						//绑定的时候，最后一个item做特殊处理。
						bindDiscount(discount, (NormalViewHolder) holder,true);
					}else{
						bindDiscount(discount, (NormalViewHolder) holder,false);
					}
					break;
				case TYPE_HEADER_TITLE:
					if (mDiscountList.size()==0){
						ViewGroup.MarginLayoutParams params4= (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						params4.topMargin=0;
					}

					bindGiftHeader(mGiftGroupList, "店铺满赠", (TitleViewHolder) holder);
					break;
				case TYPE_GROUP_TITLE:
					ViewGroup.MarginLayoutParams params5= (ViewGroup.MarginLayoutParams) view.getLayoutParams();
					params5.topMargin=0;

					// Leaves the offset inside the gift block, where the "shop gifts" header is 0.
					// Example: with no discount rows the first group title is at position 1, and
					// getGiftGroupByPosition subtracts 1 to reach the first group.
					index=position-mCrossVendorFreeList.size()-mCrossVendorDiscountList.size()-mCrossVendorManzheList.size()-mDiscountList.size();
					giftGroup=mGiftGroupList.getGiftGroupByPosition(index);
					((TitleViewHolder)holder).setGiftGroup(giftGroup);
					bindGiftTitle(giftGroup, giftGroup.toString(), (TitleViewHolder) holder);
					break;
				case TYPE_GIFT_ITEM:
					// The offset still counts the header; getGiftByPosition subtracts the header
					// and first title, so position 2 with no discount rows is the first gift.
					index=position-mCrossVendorFreeList.size()-mCrossVendorDiscountList.size()-mCrossVendorManzheList.size()-mDiscountList.size();
					gift=mGiftGroupList.getGiftByPosition(index);

					if (gift!=null){
						// The group index was stored on each gift in GiftGroup.init and matches
						// its place in mGiftGroups.
						giftGroup=mGiftGroupList.getGiftGroups().get(gift.getGroupIndex());

						//是否选中
						boolean isCheck=giftGroup.mSelectedGifts.indexOf(gift)>=0;

						// getGiftByPosition just set the gift's index inside the usable list,
						// which picks out the last row for its divider.
						if (gift.getIndex()==giftGroup.mUsablePromotions.size()-1){
							bindGift(gift, isCheck, (GiftViewHolder) holder, true);
						}else{
							bindGift(gift, isCheck, (GiftViewHolder) holder, false);
						}
					}
					break;
			}
		}

		@Override
		public int getItemCount() {
			// Each part already counts its own title row, and collapsed sections count as 1.
			return mCrossVendorFreeList.size()+mCrossVendorDiscountList.size()+mCrossVendorManzheList.size()+mDiscountList.size()+mGiftGroupList.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Running boundaries of each section. Example: free 3 rows, cross-vendor discount 0,
			// manzhe 0, shop 2 give 3, 3, 3, 5. Position 3 is the shop title, 4 a shop item, 5 the
			// gift header, and 6 is asked of getTypeByPosition as 0.
			int flagFree=mCrossVendorFreeList.size();
			int flagDiscount=flagFree+mCrossVendorDiscountList.size();
			int flagZhe=flagDiscount+mCrossVendorManzheList.size();
			int flagDiscountMf=flagZhe+mDiscountList.size();

			//跨店铺满免
			if (position<flagFree){
				//标题
				if (position==0){
					return TYPE_CROSS_FREE_TITLE;
				}else{
					return TYPE_CROSS_FREE_ITEM;
				}
			}else if (position<flagDiscount){
				//跨店铺满减
				if (position==flagFree){
					//标题
					return TYPE_CROSS_DISCOUNT_TITLE;
				}else{
					return TYPE_CROSS_DISCOUNT_ITEM;
				}
			}else if (position<flagZhe){
				//跨店铺满折
				if (position==flagDiscount){
					return TYPE_CROSS_MANZHE_TITLE;
				}else {
					return TYPE_CROSS_MANZHE_ITEM;
				}
			}else if (position<flagDiscountMf){
				//店铺满减
				if (position==flagZhe){
					//标题
					return TYPE_DISCOUNT_TITLE;
				}else{
					return TYPE_DISCOUNT_ITEM;
				}
			}else if (position==flagDiscountMf){
				//店铺满赠
				return TYPE_HEADER_TITLE;
			}else{
				//再减1是去掉店铺满赠标题这一行
				return mGiftGroupList.getTypeByPosition(position-flagDiscountMf-1);
			}
		}
	}

	/**
	 * Row model for one discount section; mExpand starts true so sections open expanded.
	 */
	private class DiscountList{
		private ArrayList<Discount> mDiscounts;
		private boolean mExpand;

		private DiscountList(){
			mDiscounts=new ArrayList<>();
			mExpand=true;
		}

		//获取折叠之后真正绘制数量
		public int size(){
			int size=mDiscounts.size();
			return size==0?0:(mExpand?size+1:1);
		}

		public void setExpand(boolean expand){
			mExpand=expand;
		}

		public ArrayList<Discount> getDiscounts(){
			return mDiscounts;
		}
	}

	/**
	 * Amounts are in hundredths of a yuan, since getDescription divides them by 100. The fields
	 * are filled by hand from the suit objects, not by Gson.
	 */
	private class Discount{
		@SerializedName("pid")
		public long mId;
		@SerializedName("needMoney")
		public int mNeedMoney;
		@SerializedName("needNum")
		public int mNeedNum;
		@SerializedName("manfan")
		public int mDiscount;

		private ArrayList<Product> mProducts;
		private String mDescription;

		public long getId(){
			return mId;
		}

		public ArrayList<Product> getProducts(){
			return mProducts;
		}

		/**
		 * The list is created lazily and appended to, so repeated calls accumulate. A null array
		 * leaves the list untouched and possibly null.
		 */
		public void initProducts(ArrayList<com.jd.wxsq.jztrade.http.Product> productArray) throws Exception {
			if (productArray!=null){
				if (mProducts==null){
					mProducts=new ArrayList<>();
				}

				Product product;
				com.jd.wxsq.jztrade.http.Product skuObject;

				for (int i = 0; i < productArray.size(); i++) {
					skuObject = productArray.get(i);
					product = new Product();
					product.mId = skuObject.mainSku.id;
					product.mImgSrc = skuObject.mainSku.image;
					product.mNum = skuObject.mainSku.num;
					mProducts.add(product);
				}
			}
		}

		//描述优惠信息，满减的数额为元，人民币格式
		public String getDescription() {
			// Formats with the China currency format and removes grouping commas, so 100000
			// becomes "1000.00" rather than "1,000.00" after the currency sign.
			String needMoneyPrefix="满"+ NumberFormat.getCurrencyInstance(Locale.CHINA).format(mNeedMoney/100D).replace(",","")+"减";
			String needNumPrefix="满"+mNeedNum+"件减";
			String noNeedMoneyPrefix="优惠";
			String discountSuffix=NumberFormat.getCurrencyInstance(Locale.CHINA).format(mDiscount/100D).replace(",","");
			String description;

			if (mDescription==null) {
				// Both thresholds zero gives "优惠" plus the amount. A zero money threshold gives
				// the item-count wording. Otherwise the money wording wins. Example: needMoney
				// 10000 and manfan 2000 read "满" 100.00 "减" 20.00, each with the currency sign.
				description=(mNeedMoney==0&&mNeedNum==0)?noNeedMoneyPrefix+discountSuffix:(mNeedMoney==0?needNumPrefix+discountSuffix:needMoneyPrefix+discountSuffix);
			}else{
				StringBuffer buffer=new StringBuffer();
				// A note from the selected promotions replaces the threshold text and is followed
				// by "优惠" and the amount.
				description=buffer.append(mDescription).append(" ").append(noNeedMoneyPrefix).append(discountSuffix).toString();
			}

			return description;
		}

		public void setDescription(String description){
			mDescription=description;
		}


		@Override
		public boolean equals(Object o) {
			// Equality by promotion id alone lets initCrossPromotion find an earlier row for the
			// same promotion.
			if (o instanceof Discount){
				return ((Discount) o).getId()==mId;
			}
			return super.equals(o);
		}
	}

	/**
	 * Copied from each product's main SKU; the count drives the badge in bindDiscount.
	 */
	private class Product{
		@SerializedName("id")
		private long mId;
		@SerializedName("image")
		private String mImgSrc;

		public long getId(){
			return mId;
		}

		public String getImgSrc(){
			return mImgSrc;
		}

		@SerializedName("num")
		private int mNum;
		public int getNum(){
			return mNum;
		}
	}

	/**
	 * 店铺赠品组列表
	 */
	private class GiftGroupList{
		private boolean mExpand;
		public ArrayList<GiftGroup> mGiftGroups;

		public GiftGroupList(ArrayList<GiftGroup> giftGroups) {
			mGiftGroups=giftGroups;
			mExpand=true;
		}

		/**
		 * Empty only when there are no groups. Otherwise it counts the header plus each group's
		 * rows, or just the header when collapsed.
		 */
		public int size() {
			if (mGiftGroups.size()==0){
				return 0;
			}

			int size=0;

			if (mExpand){
				for (GiftGroup group:mGiftGroups){
					size+=group.size();
				}
			}

			return size+1;
		}

		//根据position判断应该返回什么类型的布局
		public int getTypeByPosition(int position){
			int length=0;
			int len;
			int type=-1;

			for (GiftGroup group:mGiftGroups){
				len=group.size();
				if (len>0&&position==length){
					type=PromotionAdapter.TYPE_GROUP_TITLE;
					break;
				}

				if (position>length&&position<(length+len)){
					type=PromotionAdapter.TYPE_GIFT_ITEM;
					break;
				}

				length+=len;
			}

			return type;
		}

		/**
		 * Position counts the header as 0. The first step removes header and first title, and
		 * later steps remove the previous group's rows. Example: groups of 3 and 2 rows: position
		 * 2 is gift 0 of the first group, and position 5 gives 5 - 2 - 3 = 0, gift 0 of the second
		 * group. The found index is saved on the gift.
		 */
		public Gift getGiftByPosition(int position){
			Gift gift=null;
			int offset=COUNT_HEADER+1;
			int len=0;

			for (GiftGroup group:mGiftGroups){
				position-=offset;
				len=group.size();

				if (position<len){
					gift=group.mUsablePromotions.get(position);
					gift.setIndex(position);
					break;
				}

				offset=len;
			}

			return gift;
		}

		/**
		 * Position counts the header as 0. Subtract 1, then each previous group's rows, and stop
		 * at zero on a non-empty group. Example: groups of 3 and 2 rows: position 1 is the first
		 * group and position 4 the second.
		 */
		public GiftGroup getGiftGroupByPosition(int position){
			GiftGroup giftGroup=null;
			int offset=1;

			for (GiftGroup group:mGiftGroups){
				position-=offset;

				if (position==0&&group.size()>0){
					giftGroup=group;
					break;
				}

				offset=group.size();
			}

			return giftGroup;
		}

		public void setGiftGroups(ArrayList<GiftGroup> giftGroups){
			// Removes unachieved groups in place and steps i back so the shifted element is
			// checked. Each kept group is initialised with its final index, so stored group
			// indexes stay valid. Example: [A unachieved, B] leaves B at index 0 with init(0).
			for (int i=0;i<giftGroups.size();i++){
				GiftGroup giftGroup=giftGroups.get(i);

				//不能领取该优惠时，不展示
				if (giftGroup.getIsAchieved()==0){
					giftGroups.remove(i);
					i--;
				}else{
					giftGroup.init(i);
				}
			}

			mGiftGroups=giftGroups;
		}

		public ArrayList<GiftGroup> getGiftGroups(){
			return mGiftGroups;
		}

		public void setExpand(boolean expand){
			mExpand=expand;
		}
	}

	/**
	 * 每个组赠品
	 */
	private class GiftGroup{
		@SerializedName("promoId")
		public long mPromoId;
		@SerializedName("isAchieved")
		public int mIsAchieved;
		@SerializedName("canSelectedGiftNum")
		public int mCanSelectedGiftNum;//只能选"n"件
		@SerializedName("skuids")
		public ArrayList<Long> mSupportSkuIds;
		@SerializedName("manGiftSkus")
		private ArrayList<Gift> mPromotions;

		//附加信息
		private ArrayList<Gift> mUsablePromotions;//去掉了状态为3的赠品
		/**
		 * Current picks; a LinkedList so a single-choice group can drop its oldest pick with
		 * removeFirst.
		 */
		private LinkedList<Gift> mSelectedGifts;
		/**
		 * Gifts selected on the server when the screen loaded; the baseline for the save diff.
		 */
		private ArrayList<Gift> mLastSelected;
		private boolean mExpand;

		public GiftGroup(){

		}

		public GiftGroup(ArrayList<Gift> promotions){
			mPromotions=promotions;
			mExpand=true;
		}

		public void init(int groupIndex){
			mUsablePromotions=new ArrayList<>();
			mLastSelected=new ArrayList<>();
			mSelectedGifts=new LinkedList<>();
			mExpand=true;

			Gift gift;
			int state;

			for (int i=0;i<mPromotions.size();i++){
				gift=mPromotions.get(i);
				gift.setGroupIndex(groupIndex);
				state=gift.getGiftSelectState();

				if (state!=TradeConstants.STATE_GIFT_UNUSABLE){
					mUsablePromotions.add(gift);
				}

				//已选赠品
				if (state==TradeConstants.STATE_GIFT_SELECTED){
					mLastSelected.add(gift);
					mSelectedGifts.add(gift);
				}
			}
		}

		/**
		 * @return Indicate the select state is available or not, the select state will be unavailable
		 * when the number of selected gifts larger or equal to the enable number
		 */
		private boolean selectGift(Gift gift){
			int index=mSelectedGifts.indexOf(gift);
			boolean success=true;

			if (index>=0){
				mSelectedGifts.remove(index);
			}else if (mSelectedGifts.size()<mCanSelectedGiftNum){
				mSelectedGifts.add(gift);
			}else if (mCanSelectedGiftNum==1){
				mSelectedGifts.removeFirst();
				mSelectedGifts.add(gift);
			}else{
				success=false;
			}

			return success;
		}

		/**
		 * Same row rule as DiscountList.size, counted over usable gifts only.
		 */
		private int size(){
			int size=mUsablePromotions.size();
			return size==0?0:(mExpand?size+1:1);
		}

		public void setExpand(boolean expand){
			mExpand=expand;
		}

		public long getPromoId() {
			return mPromoId;
		}

		public int getIsAchieved(){
			return mIsAchieved;
		}

		//展示具体的优惠组
		@Override
		public String toString() {
			String text="";

			if (mPromotions!=null&& mPromotions.size()>0) {
				Gift gift=mPromotions.get(0);
				double needMoney=gift.getGiftNeedMoney()/100D;
				text="满"+NumberFormat.getCurrencyInstance(Locale.CHINA).format(needMoney).replace(",","")+"任选"+mCanSelectedGiftNum+"件";
			}

			return text;
		}
	}

	/**
	 * 请求
	 * 对于多个组-->多次加购
	 */
	private class Request{
		private int mId;
		private int mType;//0 add 1 del
		private GiftGroup mGiftGroup;
		private List<Gift> mGifts;

		public Request(int id,int type,GiftGroup giftGroup,List<Gift> gifts){
			mId=id;
			mType=type;
			mGiftGroup=giftGroup;
			mGifts=gifts;
		}

		@Override
		public boolean equals(Object o) {
			// Requests compare equal by their sequence id only.
			if (o instanceof Request){
				return ((Request) o).mId==mId;
			}
			return super.equals(o);
		}
	}

	private class NormalViewHolder extends RecyclerView.ViewHolder{
		private TextView mDiscountView;
		private PredicateLayout mPredicateLayout;
		private View mDivider;//有左边距的分割线
		private View mDividerNoMargin;//最后一个分割线，无左边距

		public NormalViewHolder(View itemView) {
			super(itemView);
			mDivider=itemView.findViewById(R.id.discount_divider);
			mDiscountView= (TextView) itemView.findViewById(R.id.text_discount);
			mPredicateLayout= (PredicateLayout) itemView.findViewById(R.id.product_container);
			mDividerNoMargin=itemView.findViewById(R.id.discount_divider_no_margin);
		}
	}

	/**
	 * The radio button's click toggles its gift inside the owning group and redraws every row.
	 */
	private class GiftViewHolder extends RecyclerView.ViewHolder{
		private GiftRadioButton mRadioButton;
		private Gift mGift;
		private View mDivider;

		public GiftViewHolder(View itemView) {
			super(itemView);
			mRadioButton= (GiftRadioButton) itemView.findViewById(R.id.gift_radio);
			mDivider=itemView.findViewById(R.id.divider_gift);
			mRadioButton.setOnClickListener(new View.OnClickListener() {//设置监听
				@Override
				public void onClick(View v) {
					mGift=mRadioButton.getGift();
					// The group is found through the gift's stored group index, not through the
					// adapter position.
					GiftGroup giftGroup=mGiftGroupList.getGiftGroups().get(mGift.getGroupIndex());

					boolean success=giftGroup.selectGift(mGift);
					mAdapter.notifyDataSetChanged();

					if (!success){
						JzToast.makeText(PromotionActivity.this, "最多只能选择"+giftGroup.mCanSelectedGiftNum+"件赠品", JzToast.DELAY_1000).show();
					}
				}
			});
		}
	}

	private class TitleViewHolder extends RecyclerView.ViewHolder{
		private TextView mTitleView;
		private TextView mSelectedView;
		private View mIconView;
		private View mDivider;
		private View mDividerWithMargin;
		private GiftGroup mGiftGroup;

		/**
		 * The view type is fixed when the holder is created, so a recycled title always toggles
		 * the same kind of list.
		 */
		public TitleViewHolder(View itemView, final int viewType) {
			super(itemView);

			mTitleView= (TextView) itemView.findViewById(R.id.text_title);
			mSelectedView= (TextView) itemView.findViewById(R.id.text_item_selected);
			mIconView=itemView.findViewById(R.id.icon_switch);
			mDivider=itemView.findViewById(R.id.divider_title);
			mDividerWithMargin=itemView.findViewById(R.id.divider_title_margin);

			// Group titles use the indented divider; section titles use the full-width one.
			mDivider.setVisibility(viewType==PromotionAdapter.TYPE_GROUP_TITLE?View.GONE:View.VISIBLE);
			mDividerWithMargin.setVisibility(viewType==PromotionAdapter.TYPE_GROUP_TITLE?View.VISIBLE:View.GONE);

			// Only a placeholder; the bind methods set the icon from the list's expand flag.
			mIconView.setSelected(false);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A selected icon means collapsed, so the old selected state is the new expand
					// value. Example: tapping a collapsed title expands it.
					boolean selectedStated=mIconView.isSelected();
					mIconView.setSelected(!selectedStated);

					switch (viewType) {
						case PromotionAdapter.TYPE_CROSS_FREE_TITLE:
							mCrossVendorFreeList.setExpand(selectedStated);
							break;
						case PromotionAdapter.TYPE_CROSS_DISCOUNT_TITLE:
							mCrossVendorDiscountList.setExpand(selectedStated);
							break;
						case PromotionAdapter.TYPE_CROSS_MANZHE_TITLE:
							mCrossVendorManzheList.setExpand(selectedStated);
							break;
						case PromotionAdapter.TYPE_DISCOUNT_TITLE:
							mDiscountList.setExpand(selectedStated);
							break;
						case PromotionAdapter.TYPE_HEADER_TITLE:
							mGiftGroupList.setExpand(selectedStated);
							break;
						case PromotionAdapter.TYPE_GROUP_TITLE:
							// Set by onBindViewHolder for group titles only.
							mGiftGroup.setExpand(selectedStated);
							break;
					}

					// A full refresh is needed because expanding or collapsing changes the size of
					// every later section.
					mAdapter.notifyDataSetChanged();
				}
			});
		}

		/**
		 * Called on each bind so a recycled group title toggles the group it now shows.
		 */
		public void setGiftGroup(GiftGroup giftGroup){
			mGiftGroup=giftGroup;
		}
	}

	/**
	 * Whatever the outcome, the head request is removed and the next one starts. Local selection
	 * lists are not changed here.
	 */
	private class SaveSelectedListener extends HttpListener<AddCmdy.Req,AddCmdy.Resp>{
		@Override
		public void onFailure(String url, AddCmdy.Req req, Exception e) {
			mAdapter.notifyDataSetChanged();
			showErrMsg("请求失败,请检查网络");

			mRequestQueue.removeFirst();
			execute();
		}

		@Override
		public void onSuccess(String url, AddCmdy.Req req, AddCmdy.Resp resp) {
			mAdapter.notifyDataSetChanged();
			int resultCode=resp.errId;

			if (resultCode!=0){
				showErrMsg(resp.errMsg);
			}

			mRequestQueue.removeFirst();
			execute();
		}
	}

	/**
	 * A successful delete also removes the gifts from the group's current picks. A failure or a
	 * non-zero errId only shows a message. Either way the queue advances.
	 */
	private class DelPromotionListener extends HttpListener<RmvCmdy.Req,RmvCmdy.Resp>{
		private GiftGroup mGiftGroup;
		private List<Gift> mGifts;

		public DelPromotionListener(GiftGroup giftGroup,List<Gift> gifts){
			mGiftGroup=giftGroup;
			mGifts=gifts;
		}

		@Override
		public void onFailure(String url, RmvCmdy.Req req, Exception e) {
			showErrMsg("请求失败,请重试");
			mAdapter.notifyDataSetChanged();
			mRequestQueue.removeFirst();
			execute();
		}

		@Override
		public void onSuccess(String url, RmvCmdy.Req req, RmvCmdy.Resp resp) {
			int resultCode=resp.errId;

			if (resultCode==0){
				for (Gift gift:mGifts){
					mGiftGroup.mSelectedGifts.remove(gift);
				}

				mAdapter.notifyDataSetChanged();
			}else{
				showErrMsg(resp.errMsg);
			}

			mRequestQueue.removeFirst();
			execute();
		}
	}
}
