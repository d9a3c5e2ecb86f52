/*
 * Lets the user pick friends from a letter-indexed list and hands the picks back to the calling
 * activity. onCreate reads any friends already selected and posts a database load. That load's
 * callback fills the stored list and starts paged server requests through
 * CircleGetDarenListListener, which keeps asking for FETCH_COUNT entries until a short page
 * arrives. mergeFriendsList then combines stored and fetched entries, writes changes to the
 * database, assigns pinyin sort letters, sorts, marks selections and moves the official account to
 * the top. FriendListAdapter renders mMergedFriendList, and its SectionIndexer methods let the
 * SideBar jump to a letter.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.database.CircleFriendDao;
import com.jd.wxsq.jzcircle.http.CircleGetDarenList;
import com.jd.wxsq.jzcircle.view.SideBar;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.CircleFriendsBean;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.JzIntent;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.sina.weibo.sdk.register.mobile.PinyinUtils;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发圈子 显示好友列表
 */   
public class CircleFriendsListActivity extends JzBaseActivity {

	/**
	 * Set in onCreate before initViews, because the adapter constructor and the layout manager
	 * both read it.
	 */
	private Context mContext;
	
	/*******************************************
	 * 排序列表相关变量*
	 ********************************************/
	// 排序好友列表
	private RecyclerView mSortListView;
	// 好友列表适配器
	private FriendListAdapter mAdapter;
	// 字母条控件
	private SideBar mSideBar;
	// 当前字母显示控件
	private TextView mCurrentSortLetterView;
	// 好友列表布局管理器
	private LinearLayoutManager mLayoutManager;
	// 京东圈好友
	private CircleFriendsBean mOfficialBean;
	/*******************************************
	 * 好友列表相关变量*
	 ********************************************/

	// 无数据提示View
	private View mNoDataTipsView;
	/**
	 * One listener instance serves every page request, so all pages feed the same mNetFriendList.
	 */
	protected CircleGetDarenListListener mCircleGetDarenList = new CircleGetDarenListListener();

	/*******************************************
	 * 拉取好友列表相关变量*
	 ********************************************/
	// 每次拉取好友数量
	private static final int FETCH_COUNT = 200;
	// 下一个score
	private long mNextScore = 0;
	// 是否需要重新拉取全部好友列表
	private boolean mNeedFetchAllFriendData = false;
	// 合成后的数据
	private List<CircleFriendsBean> mMergedFriendList = new ArrayList<CircleFriendsBean>();
	// 旧数据
	private List<CircleFriendsBean> mOldFriendList = new ArrayList<CircleFriendsBean>();
	// 新数据
	private List<CircleFriendsBean> mNetFriendList = new ArrayList<CircleFriendsBean>();
	/**
	 * The merge combines stored and fetched entries only when both flags are true; otherwise
	 * mergeFriendsList just re-sorts and shows whatever mMergedFriendList already holds.
	 */
	private boolean mOldFriendOk = false;
	/**
	 * Becomes true only after the last, short page, never after an intermediate full page.
	 */
	private boolean mNetFriendOk = false;
	/*******************************************
	 * 拉取好有列表相关变量*
	 ********************************************/

	/*******************************************
	 * 已经选中的好友列表相关变量*
	 ********************************************/
	private ArrayList<CircleFriendsBean> mSelectedFriendsList = new ArrayList<CircleFriendsBean>();

	/**
	 * Checked by the item click handler before another friend can be added; onCreate may raise it
	 * to 11.
	 */
	private int mSelectFriendsMaxNum = 10;

	/*******************************************
	 * end*
	 ********************************************/

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator mPinyinComparator = new PinyinComparator();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_friends_list_activity);
		mContext = this;
		initViews();
		Intent intent = getIntent();
		// The "data" bundle may carry "selected_friends"; a missing array becomes an empty list so
		// later size() calls work.
		Bundle data  = JzIntent.getBundleExtra(intent, "data");
		if(data != null){
			mSelectedFriendsList = data.getParcelableArrayList("selected_friends");
			if(mSelectedFriendsList == null){
				mSelectedFriendsList = new ArrayList<CircleFriendsBean>();
			}
			if(mSelectedFriendsList != null && mSelectedFriendsList.size() > 0 ){
				CircleFriendsBean dto = mSelectedFriendsList.get(0);
				// 首个已选好友ID为1时，可选上限加一
				if(dto.getDdwUserId() == 0x01){
					mSelectFriendsMaxNum = 11;
				}
			}
		}    

		// If reading the login user or its wid throws, the stack trace is printed and neither the
		// loading indicator nor the database load starts.
		try{   
			final UserInfoBean user = UserDao.getLoginUser();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("loginUser_wid", user.getWid());
			// 从数据库中拉取数据
			showLoading("正在加载...");
			// View.post defers the query to the main thread queue, so it runs after onCreate has
			// returned.
			mSortListView.post(new Runnable() {
				@Override
				public void run() {
					CircleFriendDao.getInstance(mContext).getAllFriendsByWid( user.getWid(), mGetAllLocalFriendsCallback);
				}
			});
		}catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * A non-empty result becomes the merged list, and its beans are also copied into a separate
	 * mOldFriendList. The merge can then compare against that snapshot while entries are removed
	 * from or added to mMergedFriendList.
	 */
	private IDaoResultListener mGetAllLocalFriendsCallback = new IDaoResultListener() {
		public void onResult(final int cmd,
				final HashMap<String, Object> reqKV,
				final HashMap<String, Object> resKV) {
			List<CircleFriendsBean> daoList = (List<CircleFriendsBean>) resKV.get("result");
			if (daoList != null && daoList.size() > 0) {
				mMergedFriendList = daoList;
				mOldFriendList.clear();
				for(CircleFriendsBean m : mMergedFriendList){
					mOldFriendList.add(m);
				}
			}else{//数据库没有数据时，要清除上次访问的时间
				// Zeroing the stored time makes the next fetch see more than 600000 ms elapsed and
				// request the full list from score 0.
				SharedPreferenceUtils.putLong(mContext, "circle_friends_list_full access_nextScore", 0);
				SharedPreferenceUtils.putLong(mContext, "circle_friends_list_full_access_time", 0);
			}
			mOldFriendOk = true;
			// The server fetch starts whether or not any local data was found.
			fetchFriendsListFromServer();
		}
	};

	/**
	 * The start score has three cases. If earlier pages exist in mNetFriendList, paging continues
	 * from mNextScore. If the last full fetch was over 600000 ms (ten minutes) ago, a full refresh
	 * starts from 0 and flags the merge to delete stale entries. Otherwise an incremental fetch
	 * resumes from the saved score; for example, reopening five minutes after a full fetch uses
	 * the saved score.
	 */
	private void fetchFriendsListFromServer(){
		long allfriendsLastAccessTime = SharedPreferenceUtils.getLong(mContext, "circle_friends_list_full_access_time", 0);
		if(!mNetFriendList.isEmpty()){
			// 翻页请求沿用上一页返回的 mNextScore
		}else if(System.currentTimeMillis() - allfriendsLastAccessTime > 600000){
			mNeedFetchAllFriendData = true;
			mNextScore = 0;
		}else{
			mNextScore = SharedPreferenceUtils.getLong(mContext, "circle_friends_list_full access_nextScore", 0);
		}
		// If the login lookup throws, the request is still sent with wid 0.
		long mWid = 0;
		try {
			UserInfoBean user = UserDao.getLoginUser();
			mWid = user.getWid();
		} catch (Exception e) {
		}
		// The watcher and the user are both the logged-in wid; each page asks for FETCH_COUNT
		// entries starting at ddwScore.
		CircleGetDarenList.Req req = new CircleGetDarenList.Req();
		req.ddwWatcherId = mWid;
		req.ddwUserId = mWid;
		req.dwOption = 1;
		req.ddwScore = mNextScore;
		req.dwCounts = FETCH_COUNT;
		req.dwSource = "20160108";
		req.dwScrollFlag = 1;
		HttpString.get(this, "https://api.shop.example/appcircle/CircleGetDarenList", req, "", mCircleGetDarenList);
	}

	/**
	 * With old {1,2,3} and fetched {2,3,4}, a full refresh removes 1 and adds 4, giving {2,3,4},
	 * while an incremental fetch gives {1,2,3,4}. Ids in both lists keep the stored bean object,
	 * not the fetched one.
	 */
	private void mergeFriendsList(){

		if (mOldFriendOk && mNetFriendOk) {
			if(mNeedFetchAllFriendData){
				//拉取所有的数据，需要把本地数据库的不属于后台拉取列表中的数据删除
				for(CircleFriendsBean m : mOldFriendList){
					boolean del = true;
					for(CircleFriendsBean n : mNetFriendList){
						if(m.getDdwUserId() == n.getDdwUserId()){
							del = false;
							break;
						}
					}
					if(del){
						mMergedFriendList.remove(m);
						//删除数据库里面的字段
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("loginUser_wid", UserDao.getLoginWid());
						params.put("friend_wid", m.getDdwUserId());
						// The row is deleted by the login wid and friend id; the result callback
						// does nothing.
						CircleFriendDao.getInstance(this).deleteCircleFriendByDdwUserId(UserDao.getLoginWid(),
									     m.getDdwUserId(), new IDaoResultListener() {
									@Override
									public void onResult(int cmd, HashMap<String, Object> reqKV,
												HashMap<String, Object> resKV) {
										}
									});
					}
				}
			}
			// Only fetched ids absent from the stored snapshot are added to the list and written
			// with replace.
			for (CircleFriendsBean m : mNetFriendList) {
				boolean needToInsert = true;
				for (CircleFriendsBean n : mOldFriendList) {
					if (m.getDdwUserId() == n.getDdwUserId()) {//需要插入的是从服务器拉取的，而不是原有的
						needToInsert = false;
						break;
					}
				}
				if (needToInsert) {
					mMergedFriendList.add(m);
					Collections.sort(mMergedFriendList, mPinyinComparator);
					//插入或修改数据库
					CircleFriendDao.getInstance(this).replaceCircleFriendsBean(UserDao.getLoginWid(), m, new IDaoResultListener() {
						@Override
						public void onResult(int cmd, HashMap<String, Object> reqKV, HashMap<String, Object> resKV) {
						}
					});		
				}
			}	
		}

		// Runs on every path, including the failure fallback. Letters are assigned first because
		// the comparator reads them.
		decideSortLetter(mMergedFriendList);
		Collections.sort(mMergedFriendList, mPinyinComparator);
		// Matching is by id because the parcelled selected beans are different objects from the
		// list entries.
		if(mSelectedFriendsList.size() > 0){
			for(CircleFriendsBean m : mSelectedFriendsList){
				for(CircleFriendsBean n : mMergedFriendList){
					if(m.getDdwUserId() == n.getDdwUserId()){
						n.setSelected(true);
						break;
					}
				}
			}
		} 
		// The snapshot is refreshed so any later merge compares against what is now shown.
		mOldFriendList.clear();
		for(CircleFriendsBean cfb : mMergedFriendList){
			mOldFriendList.add(cfb);
		}
		if(mMergedFriendList.size() > 0){
			mSortListView.setVisibility(View.VISIBLE);
			mSideBar.setVisibility(View.VISIBLE);
			mNoDataTipsView.setVisibility(View.GONE);
			//找到是否有官方账号
			checkoutOfficialAccount(mMergedFriendList);
			mAdapter.notifyDataSetChanged();  
		}else{ 
			mNoDataTipsView.setVisibility(View.VISIBLE);
			mSortListView.setVisibility(View.GONE);
			mSideBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * On failure, a non-zero result or any parse error, the merge runs without mNetFriendOk, so
	 * only stored entries are shown. dismissLoading runs on the first response, even while later
	 * pages are still pending.
	 */
	protected class CircleGetDarenListListener extends HttpListener<CircleGetDarenList.Req, String> {
		@Override
		public void onFailure(String url, CircleGetDarenList.Req req, Exception e) {
			dismissLoading();
			mergeFriendsList();//用旧数据
		}
		@Override
		public void onSuccess(String url, CircleGetDarenList.Req req, String response) {
			dismissLoading();
			try {
				JSONObject json = new JSONObject(response);
				int result = json.getInt("result");
				if (result != 0) {
					dismissLoading();
					mergeFriendsList();//用旧数据
				} else {
					JSONArray jsonList = json.getJSONArray("vecDarenInfo");
					for (int i = 0; i < jsonList.length(); i++) {
						CircleFriendsBean circleFriendsBean = GsonUtils.jsonStringToObject(jsonList.get(i).toString(), CircleFriendsBean.class);
						// 保存插入到数据库中
						mNetFriendList.add(circleFriendsBean);
						UserInfoBean user = UserDao.getLoginUser();
						// Each fetched bean is written to the database at once, as well as
						// collected for the merge.
						CircleFriendDao.getInstance(CircleFriendsListActivity.this).replaceCircleFriendsBean(user.getWid(), circleFriendsBean, new IDaoResultListener() {
							@Override
							public void onResult(int cmd, HashMap<String, Object> reqKV, HashMap<String, Object> resKV) {
							}
						});
					}
					// The next page starts at the score the server returns.
					mNextScore = json.getLong("ddwNextScore");
					// A page shorter than FETCH_COUNT ends paging. With FETCH_COUNT 200, a page of
					// 200 triggers another request, while a page of 150 finishes and merges.
					if (jsonList.length() == 0 || jsonList.length() < FETCH_COUNT) {
						mNetFriendOk = true;
						mergeFriendsList();
						// Only a full refresh updates the access time, so incremental fetches
						// don't postpone the next full refresh.
						if(mNeedFetchAllFriendData){
							SharedPreferenceUtils.putLong(mContext, "circle_friends_list_full_access_time", System.currentTimeMillis());
						}
						// The saved score lets the next visit resume an incremental fetch where
						// this one stopped.
						SharedPreferenceUtils.putLong(mContext, "circle_friends_list_full access_nextScore", mNextScore);
					}else{
						fetchFriendsListFromServer();
					}
				}
			} catch (Exception e) { 
				dismissLoading();
				mergeFriendsList();//用旧数据
			}
		}
	}

	@Override
	protected void onDestroy() { 
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache(this);
	}

	private void initViews() { 
		//初始化头部
		ImageView goBack = (ImageView) findViewById(R.id.activity_goback);
		goBack.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				PtagUtils.addPtag("7201.1.1");
				finish();
			}
		});
		//初始化右边的字母 
		mSideBar = (SideBar) findViewById(R.id.sidrbar);
		mCurrentSortLetterView = (TextView) findViewById(R.id.dialog);
		mSideBar.setTextView(mCurrentSortLetterView);

		// 设置右侧触摸监听
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				PtagUtils.addPtag("7201.1.2");
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mLayoutManager.scrollToPositionWithOffset(position, 0);
				}
			}
		});

		// 初始化好友列表
		mSortListView = (RecyclerView) findViewById(R.id.friend_listview);
		mLayoutManager = new LinearLayoutManager(mContext);
		mSortListView.setLayoutManager(mLayoutManager);
		mAdapter = new FriendListAdapter();
		mSortListView.setAdapter(mAdapter);

		mNoDataTipsView = findViewById(R.id.no_data_tips);
		
		// The position is the one captured when the row was bound. Unchecking removes every
		// selected entry with the same id, and checking is refused once the list reaches
		// mSelectFriendsMaxNum.
		mAdapter.setOnItemClickListener(new OnItemClickListener() {
			// 点击事件
			@Override
			public void onItemClick(View view, int position) {
				CheckBox cbx = (CheckBox) view.findViewById(R.id.select_checkbox);
				if (!cbx.isChecked()) {
					if (mSelectedFriendsList.size() < mSelectFriendsMaxNum) {
						cbx.setChecked(true);
						mMergedFriendList.get(position).setSelected(true);
						mSelectedFriendsList.add(mMergedFriendList.get(position));
					} else {
						Toast.makeText(mContext, "最多添加10个好友哦！", Toast.LENGTH_SHORT).show();
					}
				}else{
					cbx.setChecked(false);
					mMergedFriendList.get(position).setSelected(false);
					Iterator<CircleFriendsBean> iterator = mSelectedFriendsList.iterator();
					while (iterator.hasNext()) {
						CircleFriendsBean m = iterator.next();
						if(m.getDdwUserId() == mMergedFriendList.get(position).getDdwUserId()){
							iterator.remove();
						}
					}
				}
			}
		});

		TextView finishBtn = (TextView) findViewById(R.id.activity_finish);
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7201.1.3");
				Intent intent = new Intent();
				// The selected beans go back under "friends" with RESULT_OK.
				intent.putParcelableArrayListExtra("friends", mSelectedFriendsList);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Letters are recomputed for every entry on each merge, overwriting any earlier value.
	 */
	private void decideSortLetter(List<CircleFriendsBean> data) {
		for (int i = 0; i < data.size(); i++) {
			setPinyin(data.get(i));
		}
	}

	/**
	 * The first pinyin character is uppercased; A–Z is kept, and anything else or empty pinyin
	 * gives "#". Per the comparator, "#" entries sort last.
	 */
	private void setPinyin(CircleFriendsBean data) {
		String pinyin = PinyinUtils.getInstance(mContext).getPinyin(data.getsNickName());
		if (pinyin.length() > 0) {
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				data.setSortLetters(sortString.toUpperCase());
			} else {
				data.setSortLetters("#");
			}
		} else {
			data.setSortLetters("#");
		}
	}

	/**
	 * Searches by CircleConstants.OFFICIAL_WID and moves that bean to index 0. Once found,
	 * mOfficialBean is cached and later calls return at once.
	 */
	private void checkoutOfficialAccount(List<CircleFriendsBean> friendList){
		//无数据，或者已经找到官方账号，就不再找
		if(friendList.size() == 0 ||(mOfficialBean != null && mOfficialBean.getDdwUserId() != 0)){
			return;
		}
        for (CircleFriendsBean m : friendList) {
            if(m.getDdwUserId() == CircleConstants.OFFICIAL_WID){
               mOfficialBean = m;
               break;
            }
        }
        //如果存在京东圈好友，将其位置调到第一位
        if (mOfficialBean != null && mOfficialBean.getDdwUserId() != 0) {
            friendList.remove(mOfficialBean);
            friendList.add(0, mOfficialBean);
        }
	}
	
	/**
	 * 
	 * 为RecyclerView 添加监听事件
	 */
	private interface OnItemClickListener {
		/**
		 * Receives the clicked row view and its adapter position.
		 */
		void onItemClick(View view, int position);
	}

	/*******************************************
	 * 排序列表实例
	 ********************************************/

	public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.ViewHolder> implements SectionIndexer {

		private LayoutInflater mLayoutInflator;

		/**
		 * Must be set before rows are bound; initViews sets it before any data arrives.
		 */
		private OnItemClickListener mClickListener;

		public FriendListAdapter() {
			super();
			mLayoutInflator = LayoutInflater.from(mContext);
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			View rootLayout;
			TextView tvTitle;
			// 首字母
			TextView tvLetter;
			// 最底部分割线
			View divideLine;
			// 头像
			ImageView headImage;
			// 是否选中
			CheckBox selected;
			// 个性签名
			TextView signInfo;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}

		@Override
		public int getItemCount() {
			return mMergedFriendList.size();
		}
		
		/**
		 * Row 0 gets type 0 and all others type 1, though onCreateViewHolder inflates the same
		 * layout for both.
		 */
		@Override
		public int getItemViewType(int position) { 
			if(position == 0){
				return 0;
			}else{
				return 1;
			}
		}
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {  
			// The child views are looked up once here and held in the holder for each later bind.
			View view = mLayoutInflator.inflate(R.layout.circle_friend_item, parent, false);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.rootLayout = view.findViewById(R.id.item_layout);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title_textview);
			viewHolder.signInfo = (TextView) view.findViewById(R.id.sign_textview);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.divideLine = view.findViewById(R.id.title_dividing_line);
			viewHolder.headImage = (ImageView) view.findViewById(R.id.headimage);
			viewHolder.selected = (CheckBox) view.findViewById(R.id.select_checkbox);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int position) {
			CircleFriendsBean mContent = mMergedFriendList.get(position);
			//官方账号置顶时不显示首字母和分割线
			if(position == 0 && mOfficialBean != null && mOfficialBean.getDdwUserId() != 0){
				viewHolder.tvLetter.setVisibility(View.GONE);
                viewHolder.divideLine.setVisibility(View.GONE);
			}else{
				// 根据position 取得分类的首字母asii 码
				int section = getSectionForPosition(position);

				// 如果当前位置等于该分类首字母的首次出现的位置
				if (position == getPositionForSection(section)) {
					viewHolder.tvLetter.setVisibility(View.VISIBLE);
					viewHolder.divideLine.setVisibility(View.GONE);
					viewHolder.tvLetter.setText(mContent.getSortLetters());
				} else {
					viewHolder.tvLetter.setVisibility(View.GONE);
					viewHolder.divideLine.setVisibility(View.VISIBLE);
				}
			}
			// 该位置是否被选中
			if (mMergedFriendList.get(position).isSelected()) {
				viewHolder.selected.setChecked(true);
			} else {
				viewHolder.selected.setChecked(false);
			}

			viewHolder.tvTitle.setText(mMergedFriendList.get(position).getsNickName());
			viewHolder.signInfo.setText(mMergedFriendList.get(position).getsSignature());

			// A saved local file takes priority over the network URL.
			String url;
			if(mMergedFriendList.get(position).getsHeadPicPath() != null &&
					mMergedFriendList.get(position).getsHeadPicPath().length() > 0){
				url = "file://" + mMergedFriendList.get(position).getsHeadPicPath();
			}else{
				url = mMergedFriendList.get(position).getsHeadPic() ;
			}
			// Tagging the view with its current bean lets the async callback update the bean bound
			// at load time.
			viewHolder.headImage.setTag(R.id.id_circle_friends_list_activity, mMergedFriendList.get(position));
			ImageLoader.getInstance().displayImage(url, viewHolder.headImage, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo, new ImageLoader.DisplayListener() {
				@Override
				public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap loadedImage) {
					// Only network loads are saved. The timestamp plus a random UUID gives each
					// file a distinct name, and the stored path makes the next bind load from
					// disk.
					if(!imageUri.startsWith("file://")){
						// 将网络头像保存到本地并记录路径
						String matchRootPath = FileUtil.getMatchRoot().getAbsolutePath();
						String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
						String imageFileName = matchRootPath + "/IMG" + timeStamp + "_" + UUID.randomUUID() + ".jpg";
						BitmapUtils.saveBitmapAsFile(loadedImage,imageFileName);
						CircleFriendsBean circleFriendsBean = (CircleFriendsBean) view.getTag(R.id.id_circle_friends_list_activity);
						circleFriendsBean.setsHeadPicPath(imageFileName);
						long wid = 0;
						try {
							UserInfoBean userInfoBean = UserDao.getLoginUser();
							wid = userInfoBean.getWid();
						} catch (Exception e) {
							e.printStackTrace();
						}   
						// The stored row is rewritten so the local path survives across visits;
						// the result is ignored.
						CircleFriendDao.getInstance(CircleFriendsListActivity.this).replaceCircleFriendsBean(wid, circleFriendsBean, new IDaoResultListener() {
							@Override
							public void onResult(int cmd, HashMap<String, Object> reqKV,	HashMap<String, Object> resKV) {
							}
						});
					}
				}
				@Override
				public void onJzLoadFailed(String imageUri,ImageView view) {
				}
			});
			// 把点击事件传个Activity
			if (mClickListener != null) {
				viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PtagUtils.addPtag("7201.1.4");
						mClickListener.onItemClick(v, position);
					}
				});
			}
		}

		/**
		 * 点击事件
		 * 
		 * @param listener
		 */
		public void setOnItemClickListener(OnItemClickListener listener) {
			this.mClickListener = listener;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		/**
		 * Returns the char code of the entry's sort letter, computing the letter first if the
		 * entry has none yet.
		 */
		@Override
		public int getSectionForPosition(int position) {
			if(mMergedFriendList.get(position).getSortLetters() == null){
				//考虑到回调的问题，如果没获取拼音，就先获取一下
				setPinyin(mMergedFriendList.get(position));
			}
			return mMergedFriendList.get(position).getSortLetters().charAt(0);
		}

		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < getItemCount(); i++) {
				String sortStr = mMergedFriendList.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}
	}

	/*******************************************
	 * 排序实例*
	 ********************************************/

	/**
	 * 
	 * 根据拼音来排列ListView里面的数据类
	 * 
	 */
	class PinyinComparator implements Comparator<CircleFriendsBean> {
		/**
		 * Fills in any missing letters, then compares: "#" sorts after every letter, and letters
		 * compare by a Chinese-locale Collator. Equal letters give 0, so Collections.sort, which
		 * is stable, keeps entries with the same letter in their prior order.
		 */
		public int compare(CircleFriendsBean o1, CircleFriendsBean o2) {
			if (o1 != null &&o1.getSortLetters() == null) {
				// 考虑到回调的问题，如果没获取拼音，就先获取一下
				setPinyin(o1);
			}
			if (o2 != null && o2.getSortLetters() == null) {
				// 考虑到回调的问题，如果没获取拼音，就先获取一下
				setPinyin(o2);
			}

			int flag = 0;
			Collator myCollator = Collator.getInstance(Locale.CHINA);
			if (o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
				flag = 0;
			} else if (o1.getSortLetters().equals("#")) {// #应该排在最后
				flag = 1;
			} else if (o2.getSortLetters().equals("#")) {
				flag = -1;
			} else if (myCollator.compare(o1.getSortLetters(), o2.getSortLetters()) < 0) {
				flag = -1;
			} else if (myCollator.compare(o1.getSortLetters(), o2.getSortLetters()) > 0) {
				flag = 1;
			} else {
				flag = 0;
			}
			return flag;

		}
	}

	/*******************************************
	 * end*
	 ********************************************/

}
