/*
 * Shows the logged-in user's saved outfit matches as swipeable full-screen images, opening on the
 * one whose URL equals the "imageUrl" extra. onCreate asks GoodsMatchesDao for the user's matches
 * asynchronously, passing the release_state extra along. The result listener stores the list,
 * picks the start page and installs the pager adapter, which builds one ImageDetailFragment per
 * match. A page-change listener keeps curPage in step with the pager, and the share, edit and buy
 * handlers all read goodsMatchList.get(curPage). release_state decides which ptag codes are logged
 * and which screens open next.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareGoodsMatchesUtils;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.activity.CommentActivity;
import com.jd.wxsq.jzcircle.activity.DapeiDetailActivity;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.fragment.ImageDetailFragment;
import com.jd.wxsq.jzcollocation.view.ScrollViewPager;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搭配浏览界面
 *
 */
public class GoodsMatchBrowseActivity extends JzBaseActivity implements
		View.OnClickListener {
	private ImageView goBack, goodsMatchShare;
	private ScrollViewPager img_pager;

	private String imgUrl;

	private Context mContext;

	ImageVeiwPagerAdapter viewpager_adapter;
	List<View> viewList;
	/**
	 * Index of the match on screen. It is set by the DAO result and by the page listener, and
	 * every action handler reads it.
	 */
	int curPage;
	/**
	 * True while the pager is idle or settling. It is false while the user drags, so
	 * onPageScrolled does not overwrite curPage mid-drag.
	 */
	private boolean scroll_stop = true;
	// 搭配详情
	private View editMatches, bugMatches;

	/**
	 * Null until the DAO result arrives; the adapter's getCount and getItem read it directly.
	 */
	List<GoodsMatchBean> goodsMatchList;

	// 由调用方传入，用0,1来区别
	private int release_state;
	
	
    /**
     * @Des  分享item点击回调
     */
	private ShareBottomPopupMenu.OnShareItemClickCallBackListener onShareItemClickCallBackListener=new ShareBottomPopupMenu.OnShareItemClickCallBackListener() {

		// Each share callback only logs a ptag: release_state 1 picks the 7228.4.x code, and any
		// other value picks the 7228.6.x code.
		@Override
		public void OnWXCircleClicked() {
			if(release_state==1 )
				PtagUtils.addPtag("7228.4.8", 1);
			else
				PtagUtils.addPtag("7228.6.2", 1);
		}

		@Override
		public void OnWXFriendClicked() {
			if(release_state==1 )
				PtagUtils.addPtag("7228.4.9", 1);
			else
				PtagUtils.addPtag("7228.6.3", 1);
		}

		@Override
		public void OnQQZoneClicked() {
			if(release_state==1 )
				PtagUtils.addPtag("7228.4.10", 1);
			else
				PtagUtils.addPtag("7228.6.4", 1);
		
		}

		@Override
		public void OnQQFriendClicked() {
			if(release_state==1 )
				PtagUtils.addPtag("7228.4.11", 1);
			else
				PtagUtils.addPtag("7228.6.5", 1);
			
		
		}

		@Override
		public void OnWeiBoClicked() {
			if(release_state==1 )
				PtagUtils.addPtag("7228.4.12", 1);
			else
				PtagUtils.addPtag("7228.6.6", 1);
		
		} 
	};
	
    /**
     * @Des  发布item点击回调
     */
	private View.OnClickListener releaseItemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This listener is only handed to the menu when release_state is not 1. It rereads the
			// current page's match at click time and opens the circle share screen through an
			// implicit action, passing the image URL.
			shareGoodsMatchBean = goodsMatchList.get(curPage);
			Intent shareIntent= new Intent("com.jd.wxsq.jzcircle.activity.CircleShareActivity");
			shareIntent.putExtra("goodsmatch_url",
					shareGoodsMatchBean.getgMatchUrl());
			shareIntent.putExtra("actionEntry",
					"com.jd.wxsq.circle.release.attention");
			startActivity(shareIntent);
			PtagUtils.addPtag("7228.6.1",1);
		}
	};

	private ShareGoodsMatchesUtils shareUtils;
	
	private GoodsMatchBean shareGoodsMatchBean;

	private OnGoodsMatchesDBResult mOnGoodsMatchesDBResult = new OnGoodsMatchesDBResult();

	/**
	 * Handles only MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_INFO; other commands fall through the switch
	 * untouched.
	 */
	private class OnGoodsMatchesDBResult implements IDaoResultListener {

		@SuppressWarnings("unchecked")
		@Override
		public void onResult( int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
			switch (cmd) {
			case AsyncCommands.MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_INFO:
				try {
					// Any exception here, such as a failed cast or a missing "result", is printed,
					// and the pager is left without an adapter.
					goodsMatchList = (List<GoodsMatchBean>) resp.get("result");
					curPage = 0;
					viewList = new ArrayList<View>();
					// Scans the whole list, so if several matches share imgUrl the last one wins;
					// with no hit curPage stays 0. Example: URLs [a, b, c] with imgUrl b gives
					// curPage 1.
					for (int i = 0; i < goodsMatchList.size(); i++) {
						// 找到图片默认位置
						if (goodsMatchList.get(i).getgMatchUrl().equals(imgUrl))
							curPage = i;
					}
					// The adapter is created only after goodsMatchList is assigned, because
					// getCount reads it as soon as the pager binds.
					viewpager_adapter = new ImageVeiwPagerAdapter(getSupportFragmentManager());
					img_pager.setAdapter(viewpager_adapter);
					img_pager.setCurrentItem(curPage);
					// Keeps two pages on each side of the current one alive.
					img_pager.setOffscreenPageLimit(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_matches_browse);
		imgUrl = getIntent().getStringExtra("imageUrl");

		// Defaults to 0 when the caller passes no value, which takes the non-1 branches
		// everywhere.
		release_state = getIntent().getIntExtra("release_state", 0);
		mContext = this;

		// If reading the login user or sending the request throws, the activity closes before any
		// view is bound. The result handler uses img_pager, which is only assigned further down in
		// this method.
		try {
			UserInfoBean loginUser = UserDao.getLoginUser();

			HashMap<String, Object> reqArgs = new HashMap<String, Object>();
			reqArgs.put("loginUser_wid", loginUser.getWid());
			reqArgs.put("release_state", release_state);

			GoodsMatchesDao.sendReq(mContext,
					AsyncCommands.MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_INFO,
					reqArgs, mOnGoodsMatchesDBResult);

		} catch (Exception e1) {
			finish();
			return;
		}

		goodsMatchShare = (ImageView) findViewById(R.id.goods_match_share);
		
		goBack = (ImageView) findViewById(R.id.go_back);
		goBack.setOnClickListener(this);
		goodsMatchShare.setOnClickListener(this);

		editMatches = findViewById(R.id.btn_edit);
		editMatches.setOnClickListener(this);
		bugMatches = findViewById(R.id.add_shopping);
		bugMatches.setOnClickListener(this);
		img_pager = (ScrollViewPager) findViewById(R.id.img_viewpager);

		shareUtils = new ShareGoodsMatchesUtils(this);
		img_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the page at the left edge during a scroll, so it is applied only
				// when no drag is in progress.
				if (scroll_stop) {
					curPage = position;
				}
			}

			@Override
			public void onPageSelected(int position) {
				curPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 2 and 0 are ViewPager's settling and idle states; 1 (dragging) clears the flag.
				if (state == 2 || state == 0) {
					scroll_stop = true;
				} else {
					scroll_stop = false;
				}
			}
		});
	}

	/**
     * @Des  显示分享菜单窗口
     */
	public void showSharePopupMenuWindow(View view) {
		// goodsMatchList stays null until the MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_INFO result
		// arrives, and curPage must be a valid index into it.
		if (!hasCurrentMatch()) {
			return;
		}
		shareGoodsMatchBean = goodsMatchList.get(curPage);
        // With release_state 1 the menu has only share targets; otherwise it also gets a "发布" item
        // wired to releaseItemsOnClick.
        if (release_state == 1) {
			PtagUtils.addPtag("7228.4.6", 1);
			ShareBottomPopupMenu.show(this, shareGoodsMatchBean,onShareItemClickCallBackListener, null);
		} else {
			PtagUtils.addPtag("7149.2.4", 1);
			ShareBottomPopupMenu.show(this, shareGoodsMatchBean,onShareItemClickCallBackListener,
					"发布", releaseItemsOnClick);
		}
	}

	/**
	 * False before the list arrives and for an empty list, so callers never index past the end.
	 */
	private boolean hasCurrentMatch() {
		return goodsMatchList != null && curPage >= 0 && curPage < goodsMatchList.size();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.go_back) {
			finish();
		} else if (id == R.id.goods_match_share) {
			showSharePopupMenuWindow(v);
		} else if (id == R.id.btn_edit) {
		    // The ptag is logged even when the edit below does not go ahead.
		    if(release_state == 1){
		        PtagUtils.addPtag("7228.4.7", 1);
		    }else{
		        PtagUtils.addPtag("7149.2.1", 1);
		        
		    }
		    // Only matches with a non-empty child JSON open the editor; otherwise the click does
		    // nothing more.
		    if(hasCurrentMatch() && goodsMatchList.get(curPage).getgMatchesChildJson() != null && goodsMatchList.get(curPage).getgMatchesChildJson().length() > 0){
			    Intent mIntent = new Intent(this, AddGoodsMatchesActivity.class);
				
				// Outside release_state 1, the same id is also sent as needDeleteFixMatchesID.
				if(release_state != 1){
					mIntent.putExtra("needDeleteFixMatchesID", goodsMatchList.get(curPage).getgMatchId());
				}
				mIntent.putExtra("fixMatchesID", goodsMatchList.get(curPage).getgMatchId());
				// CLEAR_TOP with SINGLE_TOP reuses an AddGoodsMatchesActivity already in the task
				// and drops the screens above it, and this browser then finishes.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(mIntent);
				finish();
			}
		} else if (id == R.id.add_shopping) {
			// 去购买
			if (!hasCurrentMatch()) {
				return;
			}
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Navigation requires a string form longer than one character. Example: an id printing
			// as "0" is skipped, while "12" proceeds.
			String strDaPeiId=String.valueOf(goodsMatchList.get(curPage).getgMatchDaPeiId());
			if (strDaPeiId.length() > 1) {
			    if(release_state == 1){
	                // release_state 1 opens the comment screen. Otherwise the detail screen opens
	                // with the whole bean plus its feed and collocation ids.
	                Intent mToCircleCommentActIntent=new Intent(mContext,CommentActivity.class);
	                mToCircleCommentActIntent.putExtra("collocationId", goodsMatchList.get(curPage).getgMatchDaPeiId());
	                mToCircleCommentActIntent.putExtra("userId", UserDao.getLoginWid());
	                mContext.startActivity(mToCircleCommentActIntent);
			    }
			    else{
			        shareGoodsMatchBean = goodsMatchList.get(curPage);

			        Intent mToDapeiDetailActIntent=new Intent(mContext,DapeiDetailActivity.class);
			        mToDapeiDetailActIntent.putExtra("shareGoodsMatchBean", shareGoodsMatchBean);					
			        mToDapeiDetailActIntent.putExtra("feedId", goodsMatchList.get(curPage).getgMatchId());
			        mToDapeiDetailActIntent.putExtra("collocationId", goodsMatchList.get(curPage).getgMatchDaPeiId());
			        mToDapeiDetailActIntent.putExtra("userId", UserDao.getLoginWid());
                    mContext.startActivity(mToDapeiDetailActIntent);
			        
			    }
			    
			}
			
			// Logged whether or not a screen was opened above.
			if(release_state == 1){
			    PtagUtils.addPtag("38145.3.1", 1);
			}else{
			    PtagUtils.addPtag("38145.1.1", 1);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops the image loader's memory cache before the base teardown.
		ImageLoader.getInstance().clearMemoryCache(this);
		super.onDestroy();
	}

	class ImageVeiwPagerAdapter extends FragmentStatePagerAdapter {

		public ImageVeiwPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes every page rebuild whenever the adapter's data set changes,
			// instead of keeping old fragments.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
		@Override
		public int getCount() {
			return goodsMatchList.size();
		}

		@Override
		public Fragment getItem(int i) {
			return ImageDetailFragment.newInstance("file://" + goodsMatchList.get(i).getgMatchUrl(), true);
		}
	}
}
