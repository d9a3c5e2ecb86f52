/*
 * Lets the user pick up to six goods across three tabbed fragment pages and hands the picks back
 * to the calling activity. The selection list selectData starts from the "selectGoods" extra and
 * is passed, with one shared listener, to each fragment. It changes through that listener's add
 * and remove callbacks or through a thumbnail's delete button. Every change updates both the
 * bottom thumbnail strip and the "n/6" counter. The confirm button puts the list under "goods" in
 * a RESULT_OK intent and finishes; cancel finishes without setting a result.
 */
package com.jd.wxsq.jzcircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.CircleImageView;
import com.jd.wxsq.frameworks.ui.JzTabPagerIndicator;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.fragment.CollectiblesGoodsFragment;
import com.jd.wxsq.jzcircle.fragment.PurchaseOffGoodsFragment;
import com.jd.wxsq.jzcircle.fragment.ShoppCatGoodsFragment;
import com.jd.wxsq.jzcircle.http.CollectiblesGoods;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReleaseAddGoddsActivity extends JzBaseActivity{
	
	private JzTabPagerIndicator mTabPagerIndicator;
	private ViewPager mGoodsViewPager;
	private List<Fragment> mGoodsFragmentLists;
	private CollectiblesGoods.Goods.Type mType;
	private View mSelectedOk;
	private TextView mSelectedCount;
	/**
	 * Holds one thumbnail per selected goods, each tagged with its commId so removal can find it.
	 */
	private LinearLayout image_container;
	/**
	 * Current selection; replaced by the incoming extra in initData before any fragment is built.
	 */
	public ArrayList<CollectiblesGoods.Goods> selectData = new ArrayList<CollectiblesGoods.Goods>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_add_goods);
		// Views must be bound first because initData fills the pager, indicator, strip and
		// counter.
		initView();
		initData();
	}
	
	private void initView() {
		mTabPagerIndicator = (JzTabPagerIndicator) findViewById(R.id.goods_pool_indicator);
		mGoodsViewPager = (ViewPager) findViewById(R.id.viewpager_item);
		mSelectedOk = (LinearLayout) findViewById(R.id.selected_ok);
		mSelectedCount = (TextView) findViewById(R.id.selected_count);
		image_container=(LinearLayout) findViewById(R.id.image_container);
		
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@SuppressWarnings("unchecked")
	private void initData(){
		// Extras are read before the fragments are created so each fragment receives the incoming
		// selection and not the empty default list.
		if(getIntent().getExtras()!=null){
			selectData=getIntent().getExtras().getParcelableArrayList("selectGoods");
			mType=(CollectiblesGoods.Goods.Type) getIntent().getExtras().getSerializable("type");
		}
		mGoodsFragmentLists = new ArrayList<Fragment>();
		// Insertion order fixes the page indices 0, 1 and 2 that the type switch and getPageTitle
		// rely on.
		mGoodsFragmentLists.add(new PurchaseOffGoodsFragment(listener,selectData));
		mGoodsFragmentLists.add(new CollectiblesGoodsFragment(listener, selectData));
		mGoodsFragmentLists.add(new ShoppCatGoodsFragment(listener, selectData));
		GoodsPoolFragmentPagerAdapter mFragmentPagerAdapter = new GoodsPoolFragmentPagerAdapter(getSupportFragmentManager());
		mGoodsViewPager.setAdapter(mFragmentPagerAdapter);
		// With three pages, a limit of 2 keeps every fragment alive whichever tab is shown.
		mGoodsViewPager.setOffscreenPageLimit(2);
		mTabPagerIndicator.setViewPager(mGoodsViewPager);
		mTabPagerIndicator.setOnItemClickListener(new JzTabPagerIndicator.OnItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				switch (position) {
				default:
					break;
				}
			}
		});
		
		// Collect opens page 1, ShoppingCat page 2, and any other or missing type page 0.
		if (mType != null) {
			switch (mType) {
			case Collect:
				mGoodsViewPager.setCurrentItem(1);
				break;
			case ShoppingCat:
				mGoodsViewPager.setCurrentItem(2);
				break;
			default:
				mGoodsViewPager.setCurrentItem(0);
				break;
			}
		} else {
			mGoodsViewPager.setCurrentItem(0);
		}
		
		mSelectedOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok();
			}
		});
		// Rebuilds thumbnails for goods that were already selected when the screen opened.
		for (int i = 0; i < selectData.size(); i++) {
			image_container.addView(getChildByModel(selectData.get(i)));
		}
		mSelectedCount.setText(selectData.size()+"/6");
	}
	
	/**
	 * One listener instance is shared by all three fragments, so they all edit the same strip and
	 * counter.
	 */
	public OnGoodClickListener listener=new OnGoodClickListener();
	
	public class OnGoodClickListener implements ObserverListener{

		@Override
		public boolean  addImageBottom(CollectiblesGoods.Goods good) {
			if(selectData.size()==6){
				Toast.makeText(ReleaseAddGoddsActivity.this, "已超出最大数量", Toast.LENGTH_SHORT).show();
				good.select=false;
				return false;
			}
			// A goods already in the list per equals is not added twice, but the call still
			// returns true.
			if (!selectData.contains(good)) {
				selectData.add(good);
				image_container.addView(getChildByModel(good));
			}
			mSelectedCount.setText(selectData.size()+"/6");
			return true;
		}

		@Override
		public void removeImageBottom(CollectiblesGoods.Goods good) {
			selectData.remove(good);
			// Removing a child shifts later children left, so i is stepped back to recheck the
			// same index; every thumbnail tagged with this commId is removed.
			for (int i = 0; i < image_container.getChildCount(); i++) {
				if(image_container.getChildAt(i).getTag().equals(good.commId)){
					image_container.removeView(image_container.getChildAt(i));
					i--;
				}
			}
			mSelectedCount.setText(selectData.size()+"/6");
		}
	}
	
	public interface ObserverListener{
		public boolean addImageBottom(CollectiblesGoods.Goods good);
		public void removeImageBottom(CollectiblesGoods.Goods good);
	}
	
	/**
	 * Serves pages straight from mGoodsFragmentLists; any position above 1 gets the third title.
	 */
	private class GoodsPoolFragmentPagerAdapter extends FragmentPagerAdapter {
		
		public GoodsPoolFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mGoodsFragmentLists.get(position);
		}

		@Override
		public int getCount() {
			return mGoodsFragmentLists.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0 ? "购买过的" : position == 1 ? "收藏的" : "购物车";
		}
	}
	
	/**
	 * Same work as the listener's remove callback, used by the thumbnail delete button.
	 */
	private void removeImageBottom(CollectiblesGoods.Goods good) {
		selectData.remove(good);
		for (int i = 0; i < image_container.getChildCount(); i++) {
			if(image_container.getChildAt(i).getTag().equals(good.commId)){
				image_container.removeView(image_container.getChildAt(i));
				i--;
			}
		}
		mSelectedCount.setText(selectData.size()+"/6");
	}
	
	/**
	 * Builds one thumbnail whose tag is the goods' commId, the key both removal loops match on.
	 */
	private View getChildByModel(final CollectiblesGoods.Goods good){
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent, so layout params are set explicitly below at 70 by 66 dp.
		View child=inflater.inflate(R.layout.item_bottom_sure, null);
		child.setTag(good.commId);
		CircleImageView imageView=(CircleImageView) child.findViewById(R.id.image);
		imageView.setImageType(1);
		imageView.setImageRoundRadius(3);
		ImageLoader.getInstance().displayImage(good.imageUrl, imageView);
		ImageView item_image_del=(ImageView) child.findViewById(R.id.item_image_del);
		item_image_del.setOnClickListener(new OnImageDeleteListener(good));
		ViewGroup.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(ConvertUtil.dip2px(this,70), ConvertUtil.dip2px(this,66));
		child.setLayoutParams(itemLayoutParams);
		return child;
	}
	
	
	/**
	 * Remembers which goods its thumbnail stands for.
	 */
	private class OnImageDeleteListener implements View.OnClickListener{
		
		private CollectiblesGoods.Goods good;
		public OnImageDeleteListener(CollectiblesGoods.Goods good) {
			this.good=good;
		}

		@Override
		public void onClick(View v) {
			// Removes the thumbnail and the list entry, clears the goods' selected flag, then
			// posts the goods on the default EventBus so any subscriber can update its own view.
			removeImageBottom(good);
			good.select=false;
			selectData.remove(good);
			EventBus.getDefault().post(good);
		}
	}
	
	/**
	 * Returns the whole current selection, possibly empty, as a Serializable ArrayList.
	 */
	private void ok() {
		// ptag
		PtagUtils.addPtag("7384.2.11");
		
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("goods", selectData);
		data.putExtras(bundle);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

}
