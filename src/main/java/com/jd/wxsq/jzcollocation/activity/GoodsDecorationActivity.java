/*
 * Shows a list of decoration categories that is fetched from the network at most once a day, and
 * is otherwise read from a local store through GoodsMatchesDao commands. On a successful fetch,
 * the JSON text is posted through InnerHandler to the main thread, where handlerMessage parses it,
 * sends it to be stored and shows it. Stored lists come back in onResult, which fills or refreshes
 * the adapter. Each row prefers a saved local image, saves remote images locally and sends the
 * updated item back to the store. Tapping a row opens GoodsDecorationItemActivity, and an OK
 * result carrying photo info is passed straight back to this activity's caller.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.utils.FileUtils;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.JsonGoodsDecoration;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.frameworks.ui.JzToast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GoodsDecorationActivity extends JzBaseActivity implements IDaoResultListener {
	
	/**
	 * Message code posted from the network success callback and handled in handlerMessage.
	 */
	private static final int GET_DECORATION_SUCCESS = 1;

	private DecorationAdapter mAdapter;

	private ListView mCategoryListView;

	/**
	 * Created during field initialisation with this activity, so every message it delivers reaches
	 * handlerMessage of this instance while it is still reachable.
	 */
	private Handler mHandler = new InnerHandler(this);

	/**
	 * Keyed by list position: false once a fallback image load has completed for that position,
	 * and no entry or true while none has.
	 */
	private HashMap<Integer, Boolean> mLoadedCached;

	/**
	 * Runs on the main thread, with msg.obj holding the fetched JSON text; command
	 * MSG_CLEAR_POOL_DECORATION is sent with no params before the body is parsed.
	 */
	private void handlerMessage(Message msg) {
		switch (msg.what) {
		case GET_DECORATION_SUCCESS:
			GoodsMatchesDao.sendReq(GoodsDecorationActivity.this, AsyncCommands.MSG_CLEAR_POOL_DECORATION, null, this);
			String jsonStr = (String) msg.obj;
			JsonGoodsDecoration jsonObj = null;
			try {
				// If the body cannot be parsed, the cached list is loaded through command
				// MSG_GET_DECORATION_CATEGORY instead, and its reply fills the list in onResult.
				jsonObj = GsonUtils.jsonStringToObject(jsonStr, JsonGoodsDecoration.class);
			} catch (Exception e) {
				getAllDecorationFormDB();
				break;
			}
			// The same parsed list objects are both sent to the store and shown, so later changes
			// to an item's localImg affect both.
			List<JsonGoodsDecoration.Data> datas = jsonObj.data;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("decorationList", datas);
			// The fetched list is passed to command MSG_SAVE_DECORATION_CATEGORY_LIST under
			// "decorationList" and also shown directly, without waiting for that request.
			GoodsMatchesDao.sendReq(GoodsDecorationActivity.this, AsyncCommands.MSG_SAVE_DECORATION_CATEGORY_LIST, params, this);
			// Any adapter already set is replaced, not updated.
			mAdapter = new DecorationAdapter(datas);
			mCategoryListView.setAdapter(mAdapter);
			
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_decoration);
		mLoadedCached = new HashMap<Integer, Boolean>();
		initView();
		// A stored time of 0 means no fetch has been recorded, or the last one failed, because
		// onFailure writes 0 back.
		long lastUpdateTime = SharedPreferenceUtils.getLong(this, "goods_decoration_update_time", 0);
		long nowTime = System.currentTimeMillis();
		// Fetch from the network at most once a day, otherwise read the cached copy
		if (lastUpdateTime == 0 || nowTime - lastUpdateTime >= 24 * 60 * 60 * 1000) {
			saveDecorationToDB();
			// The time is written before the fetch finishes, so a failure has to reset it for the
			// next launch to retry.
			SharedPreferenceUtils.putLong(this, "goods_decoration_update_time", nowTime);
		} else {
			getAllDecorationFormDB();
		}
	}

	/**
	 * The reply arrives in onResult under the key "all_decorations".
	 */
	private void getAllDecorationFormDB() {
		GoodsMatchesDao.sendReq(this, AsyncCommands.MSG_GET_DECORATION_CATEGORY, null, this);
	}

	private void saveDecorationToDB() {
		// Performs a network GET, with the token from UserDao.getAntiXssToken() appended as the _t
		// query value; the stored list is not touched until the reply is handled.
		OkHttpUtil.get(this, "https://static.shop.example/sinclude/update/wx/201507/app_img_group.shtml?_t=" + UserDao.getAntiXssToken(), new OkHttpUtil.GetJsonListener() {
			@Override
			public void onSuccess(JSONObject json) {
				// The callback only hands the JSON string to the main thread through mHandler, so
				// views are changed in handlerMessage rather than here.
				Message msg = Message.obtain();
				msg.what = GET_DECORATION_SUCCESS;
				msg.obj = json.toString();
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFailure() {
				// Shows a toast and resets the update time to 0, so the next onCreate fetches
				// again; no stored list is loaded on this path.
				JzToast.makeText(GoodsDecorationActivity.this, "网络连接不可用，请稍后重试！", JzToast.SHORT_DELAY).show();
				SharedPreferenceUtils.putLong(GoodsDecorationActivity.this, "goods_decoration_update_time", 0);
			}
		});
	}

	private void initView() {
		View titleBack = findViewById(R.id.activity_goback);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoodsDecorationActivity.this.finish();
			}
		});
		mCategoryListView = (ListView) this.findViewById(R.id.decoration_lv);
		mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's ViewHolder is read from its tag. cId comes from the hidden categoryId
				// view, which getView fills with the item's name.
				ViewHolder holder = (ViewHolder) view.getTag();
				String cId = holder.categoryId.getText().toString();
				String cName = holder.categoryName.getText().toString();
				Intent intent = new Intent(GoodsDecorationActivity.this, GoodsDecorationItemActivity.class);
				intent.putExtra("cId", cId);
				intent.putExtra("cName", cName);
				// Request code 55 is the case handled in onActivityResult.
				startActivityForResult(intent, 55);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 55:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// The result is forwarded only when it is OK and carries a bundle under this
					// key; otherwise the list stays open.
					Bundle bundle = data.getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");
					if(bundle != null){
						// The child's own intent is returned unchanged to this activity's caller.
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
		// Only replies to MSG_GET_DECORATION_CATEGORY are used; replies to the save, update and
		// clear commands fall through. A null resp or a failed cast throws inside the try, is
		// printed, and leaves the list unchanged.
		switch (cmd) {
		case AsyncCommands.MSG_GET_DECORATION_CATEGORY:
			try {
				List<JsonGoodsDecoration.Data> resultDatas = (List<JsonGoodsDecoration.Data>) ConvertUtil.uncheckedCast(resp.get("all_decorations"));
				// When an adapter already exists, its list is swapped and the adapter notified,
				// instead of setting a new adapter.
				if (mAdapter == null) {
					mAdapter = new DecorationAdapter(resultDatas);
					mCategoryListView.setAdapter(mAdapter);
				} else {
					mAdapter.setDatas(resultDatas);
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Holds the list reference it is given, so datas must be non-null before the list view asks
	 * for its count.
	 */
	private class DecorationAdapter extends BaseAdapter {
		private ViewHolder mViewHolder;
		private List<JsonGoodsDecoration.Data> datas;

		public DecorationAdapter(List<JsonGoodsDecoration.Data> datas) {
			this.datas = datas;
		}

		public void setDatas(List<JsonGoodsDecoration.Data> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just its position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row is inflated only when there is no recycled view. The categoryId TextView is
			// created in code rather than found in the layout, and it only carries text for the
			// click listener.
			if (convertView == null) {
				convertView = View.inflate(GoodsDecorationActivity.this, R.layout.item_goods_pool_category, null);
				mViewHolder = new ViewHolder();
				mViewHolder.categoryImg = (ImageView) convertView.findViewById(R.id.item_goods_pool_category_img);
				mViewHolder.categoryName = (TextView) convertView.findViewById(R.id.item_goods_pool_category_name);
				mViewHolder.categoryId = new TextView(GoodsDecorationActivity.this);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			
			final String showImgUrl;
			if(datas.get(position).localImg != null){
				showImgUrl = "file://" + datas.get(position).localImg;
			} else {
				showImgUrl = datas.get(position).img;
			}
			
			ImageLoader.getInstance().displayImage(showImgUrl, mViewHolder.categoryImg, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo, new ImageLoader.DisplayListener() {
				// position is captured as final, so these callbacks act on the item this row was
				// bound to when the load started.
				public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap loadedBitmap) {
					if(datas.get(position).localImg == null){
						// After a remote image loads, it is saved locally and the item is stored
						// through command MSG_UPDATE_DECORATION_CATEGORY, so later views read the
						// file.
						FileUtils.saveBitmapToLocal("decoration", loadedBitmap, new FileUtils.OnFileOperationResult(){
							public void onSaveSuccess(String savedDir) {
								datas.get(position).localImg = savedDir;
								HashMap<String, Object> params = new HashMap<String, Object>();
								params.put("updateDecorationCategory", datas.get(position));
								GoodsMatchesDao.sendReq(GoodsDecorationActivity.this, AsyncCommands.MSG_UPDATE_DECORATION_CATEGORY, params, GoodsDecorationActivity.this);
							}
						});
					}
				}
				// When loading showImgUrl fails, for example a saved file that can no longer be
				// read, the remote img URL is tried instead.
				public void onJzLoadFailed(String iamgeUri, ImageView view) {
					ImageLoader.getInstance().displayImage(datas.get(position).img, view, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo, new ImageLoader.DisplayListener() {							
						@Override
						public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap loadedBitmap) {
							Boolean isFirstLoaded = mLoadedCached.get(position);
							// A null or true entry means this position has not finished a fallback
							// load yet. Only that first completion saves a copy, replacing any recorded path.
							if(isFirstLoaded == null || isFirstLoaded == true){
								FileUtils.saveBitmapToLocal("decoration", loadedBitmap, new FileUtils.OnFileOperationResult(){
									public void onSaveSuccess(String savedDir) {
										datas.get(position).localImg = savedDir;
										HashMap<String, Object> params = new HashMap<String, Object>();
										params.put("updateDecorationCategory", datas.get(position));
										GoodsMatchesDao.sendReq(GoodsDecorationActivity.this, AsyncCommands.MSG_UPDATE_DECORATION_CATEGORY, params, GoodsDecorationActivity.this);
									}
								});
							}
							// Set after every fallback completion, so later fallback loads for
							// this position skip saving.
							mLoadedCached.put(position, false);
						}						
						@Override
						public void onJzLoadFailed(String imageUri, ImageView view) {
							
						}
					});
				}
			});
			// The name fills both the visible label and the hidden categoryId view.
			mViewHolder.categoryName.setText(datas.get(position).name);
			mViewHolder.categoryId.setText(datas.get(position).name);
			return convertView;
		}

	}

	/**
	 * Stored as each row's tag; categoryId is not part of the row layout.
	 */
	class ViewHolder {
		public TextView categoryId;
		public TextView categoryName;
		public ImageView categoryImg;
	}

	/**
	 * Static, so it holds no implicit reference to the activity. The weak reference lets the
	 * activity be collected while messages are still queued, and such messages are then dropped.
	 */
	private static class InnerHandler extends Handler {

		private WeakReference<Activity> mActivity;

		InnerHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The cast relies on the handler having been built with a GoodsDecorationActivity, as
			// the mHandler field does.
			GoodsDecorationActivity activity = (GoodsDecorationActivity) mActivity.get();
			if (activity != null) {
				activity.handlerMessage(msg);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
