/*
 * Loads the female goods-pool categories from a network endpoint, shows them in a ListView and
 * keeps copies of their images on local storage. InnerHandler passes the HTTP response to
 * handleMessage, which parses it and sends one GoodsMatchesDao lookup per category.
 * OnGoodsMatchesDBResult appends each result to showData and refreshes FemaleCategoryListAdapter.
 * A network failure, a negative retcode or a parse error instead loads the stored categories in a
 * single request. MImageLoadingListener saves images fetched over the network and records their
 * local path. The DAO callbacks use mContext and mShowFemaleCategoryListView, which initView
 * assigns.
 */
package com.jd.wxsq.jzcollocation.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.activity.GoodsItemActivity;
import com.jd.wxsq.jzcollocation.utils.FileUtils;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsPoolCategoryBean;
import com.jd.wxsq.jzdal.bean.JsonGoodsCategory;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.frameworks.network.OkHttpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the female (gender=2, category_type "2") goods-pool categories. It fetches them from the
 * network and falls back to the categories stored through GoodsMatchesDao (request
 * MSG_GET_FEMALE_GOODS_POOL_CATEGORIES) when the fetch fails or its response cannot be parsed.
 */
public class GoodsPoolFemaleFragment extends JzBaseFragment {

    /**
     * Assigned in initView to the host activity and used as the context for DAO requests, so it is
     * null until initView runs.
     */
    private Context mContext;
    /**
     * The only message code handleMessage acts on; its obj carries the response JSON as a String.
     */
    private static final int MSG_GET_GOODS_POLL_TIMESTAMP = 0;

    /**
     * Backing list the adapter reads on every call. The network path appends one bean per lookup
     * result, while the stored-categories path replaces the whole reference with the DAO's list.
     */
    private List<GoodsPoolCategoryBean> showData = new ArrayList<GoodsPoolCategoryBean>();
    /**
     * Created on the first result that brings data; its null check in the lookup branch chooses
     * between setAdapter and notifyDataSetChanged.
     */
    private FemaleCategoryListAdapter mFemaleCategoryListAdapter;
    private ListView mShowFemaleCategoryListView;
    /**
     * InnerHandler keeps only a weak reference, so a pending response message does not keep a
     * discarded fragment alive.
     */
    private Handler mHandler = new InnerHandler(this);

    /**
     * Called from InnerHandler. Example: retcode "0" with three categories sends three lookups,
     * and rows appear as each answer arrives; retcode "-1" sends one stored-categories request
     * instead.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_GOODS_POLL_TIMESTAMP:
                try {
                    String json = (String) msg.obj;
                    JsonGoodsCategory feed = GsonUtils.jsonStringToObject(json, JsonGoodsCategory.class);
                    // Long.parseLong throws on a null or non-numeric retcode, and a null feed
                    // throws here too; the catch below turns both into the fallback.
                    Long retcode = Long.parseLong(feed.retcode);
                    // A negative retcode falls back to the stored categories.
                    if (retcode < 0) {
                        HashMap<String, Object> datas = new HashMap<>();
                        datas.put("category_type", "2");
                        GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_GET_FEMALE_GOODS_POOL_CATEGORIES, datas, mOnGoodsMatchesDBResult);
                        return;
                    }
                    // An empty categoryInfo sends no lookup, so nothing is added and no adapter is
                    // set; a null one throws into the catch.
                    List<JsonGoodsCategory.CategoryList> list = feed.categoryInfo;
                    for (JsonGoodsCategory.CategoryList bean : list) {
                        // The bean's local URL is left unset, so the row shows the network image
                        // unless the lookup finds a stored local path.
                        GoodsPoolCategoryBean categroyObject = new GoodsPoolCategoryBean();
                        categroyObject.setCategoryID(bean.categoryId);
                        categroyObject.setClassId3(bean.classId3);
                        categroyObject.setCategoryType(bean.gender);
                        categroyObject.setCategoryName(bean.categoryName);
                        categroyObject.setCategoryNetUrl(bean.img);
                        HashMap<String, Object> datas = new HashMap<>();
                        datas.put("goodsPoolCategoryNetImg", bean.img);
                        datas.put("netBean", categroyObject);
                        // Sends one MSG_GET_GOODS_POOL_CATEGORY_BY_NETIMG lookup per category. Each
                        // result appends one entry to showData in onResult, so the list fills in
                        // one item at a time.
                        GoodsMatchesDao.sendReq(getActivity(), AsyncCommands.MSG_GET_GOODS_POOL_CATEGORY_BY_NETIMG, datas, mOnGoodsMatchesDBResult);
                    }
                } catch (Exception e1) {
                    // Same stored-categories request as for a negative retcode, reached for any
                    // exception thrown while parsing or iterating.
                    HashMap<String, Object> datas = new HashMap<>();
                    datas.put("category_type", "2");
                    GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_GET_FEMALE_GOODS_POOL_CATEGORIES, datas, mOnGoodsMatchesDBResult);
                }
                break;
        }
    }

    /**
     * Shows the loading dialog, then issues a GET with the anti-XSS token appended to the query.
     * Both callbacks dismiss the dialog.
     */
    private void asyncSavePoolData() {
        showLoading("请稍等", false);
        OkHttpUtil.get(mActivityContext, "https://api.shop.example/mcoss/clomatch/getcategoryinfo?gender=2" + UserDao.getAntiXssToken(), new OkHttpUtil.GetJsonListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Message msg = Message.obtain();
                msg.what = MSG_GET_GOODS_POLL_TIMESTAMP;
                // The response goes through mHandler as a string, so parsing and list changes run
                // on the handler's thread rather than inside the network callback.
                msg.obj = response.toString();
                mHandler.sendMessage(msg);
                dismissLoading();
            }

            @Override
            public void onFailure() {
                // A failed request falls back to the stored categories, the same way a bad
                // response does.
                HashMap<String, Object> datas = new HashMap<>();
                datas.put("category_type", "2");
                GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_GET_FEMALE_GOODS_POOL_CATEGORIES, datas, mOnGoodsMatchesDBResult);
                dismissLoading();
            }
        });
    }

    /**
     * Static, so it holds no implicit reference to the fragment. The cast in handleMessage relies
     * on the only construction passing a GoodsPoolFemaleFragment.
     */
    private static class InnerHandler extends Handler {

        private WeakReference<Fragment> mFragment;

        InnerHandler(Fragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GoodsPoolFemaleFragment fragment = (GoodsPoolFemaleFragment) mFragment.get();
            // If the fragment has already been collected, the message is dropped.
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    @Override
    public void initData() {
        // 准备好要显示的数据(图片地址、类目名字、类目ID)
        // 联网更新
        asyncSavePoolData();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 初始化显示的界面
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The result callbacks use the list view and mContext, so this must run before any DAO
        // result arrives.
        View myView = inflater.inflate(R.layout.fragment_goods_pool, container, false);
        mShowFemaleCategoryListView = (ListView) myView.findViewById(R.id.goods_pool_list_data);
        mShowFemaleCategoryListView.setOnItemClickListener(new FemaleListViewOnItemClickListener());
        mContext = getActivity();
        return myView;
    }

    /**
     * Reads the showData field on every call rather than holding its own list, so appended items
     * show after notifyDataSetChanged and a replaced list is picked up as well.
     */
    private class FemaleCategoryListAdapter extends BaseAdapter {
        /**
         * Reassigned at each getView call and only meaningful during that call.
         */
        private ViewHolder mViewHolder;

        @Override
        public int getCount() {
            return showData.size();
        }

        @Override
        public Object getItem(int position) {
            return showData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The categoryId and categoryType TextViews are created detached from the row layout.
            // They only carry values to the click listener through the row's tag.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_goods_pool_category, null);
                mViewHolder.categoryImg = (ImageView) convertView.findViewById(R.id.item_goods_pool_category_img);
                mViewHolder.categoryName = (TextView) convertView.findViewById(R.id.item_goods_pool_category_name);
                mViewHolder.categoryId = new TextView(getActivity());
                mViewHolder.categoryType = new TextView(getActivity());
                convertView.setTag(mViewHolder);
            }else{
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            String imgUrl;
            if (showData.get(position).getCategoryUrl() != null) {
                imgUrl = "file://" + showData.get(position).getCategoryUrl();
            } else {
                imgUrl = showData.get(position).getCategoryNetUrl();
            }
            // The position is captured so the listener can update the same showData entry once the
            // load ends.
            ImageLoader.getInstance().displayImage(imgUrl,mViewHolder.categoryImg,R.drawable.empty_photo,R.drawable.empty_photo,R.drawable.empty_photo,new MImageLoadingListener(position));  // position是ListView中的索引
            mViewHolder.categoryName.setText(showData.get(position).getCategoryName());
            mViewHolder.categoryId.setText(showData.get(position).getCategoryID());
            mViewHolder.categoryType.setText(showData.get(position).getCategoryType());
            return convertView;
        }

    }

    /**
     * A new instance is created for each display call, with the row index fixed at creation.
     */
    private class MImageLoadingListener implements ImageLoader.DisplayListener {
        private int position;

        MImageLoadingListener(int position) {
            this.position = position;
        }

        @Override
        public void onJzLoadCompleted(final String imageUri, ImageView view, final Bitmap bitmap) {
            if (imageUri.startsWith("http") || imageUri.startsWith("https")) {
                // The bitmap is written under "category", and the resulting path is delivered to
                // onSaveSuccess.
                FileUtils.saveBitmapToLocal("category", bitmap, new FileUtils.OnFileOperationResult() {
                    @Override
                    public void onSaveSuccess(String path) {
                        // Storing the path on the bean in showData makes later getView calls for
                        // this row load the local file.
                        GoodsPoolCategoryBean categoryBean = showData.get(position);
                        showData.get(position).setCategoryUrl(path);
                        categoryBean.setCategoryUrl(path);
                        HashMap<String, Object> datas = new HashMap<>();
                        datas.put("updateCategory", categoryBean);
                        // Request MSG_UPDATE_GOODS_POOL_CATEGORY stores the local path so the next
                        // MSG_GET_GOODS_POOL_CATEGORY_BY_NETIMG lookup can reuse the saved file.
                        GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_UPDATE_GOODS_POOL_CATEGORY, datas, mOnGoodsMatchesDBResult);
                    }
                });
            }
        }

        @Override
        public void onJzLoadFailed(String imageUri, ImageView view) {
            // If a local file load fails (for example because the file is gone), it retries with the
            // network URL. A success then saves the image again.
            if (view != null && imageUri != null && imageUri.startsWith("file://")) {
                // The retry uses the network URL, so if it fails too it is not retried again.
                // Network load failures are never retried and leave the placeholder drawable.
                ImageLoader.getInstance().displayImage(showData.get(position).getCategoryNetUrl(), view,R.drawable.empty_photo,R.drawable.empty_photo,R.drawable.empty_photo,new MImageLoadingListener(position));
            }
        }
    }

    /**
     * Each row keeps its instance as the view tag, and the click listener reads it back from
     * there.
     */
    class ViewHolder {
        ImageView categoryImg;
        TextView categoryName;
        TextView categoryId;
        TextView categoryType;
    }

    /**
     * ListView的item事件处理类
     */
    private class FemaleListViewOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The values come from the clicked row's holder, not from showData.get(position).
            ViewHolder mViewHolder = (ViewHolder) view.getTag();
            String mCategoryId = mViewHolder.categoryId.getText().toString();
            String mCategoryName = mViewHolder.categoryName.getText().toString();
            Resources res = getResources();
            // The displayed name is compared with string resources to pick a ptag. A name that
            // matches none logs nothing but still navigates.
            if (mCategoryName.equals(res.getString(R.string.clothes_jacket))) {
                PtagUtils.addPtag("7149.3.5",1);
            } else if (mCategoryName.equals(res.getString(R.string.clothes_coat))) {
                PtagUtils.addPtag("7149.3.6",1);
            } else if (mCategoryName.equals(res.getString(R.string.clothes_pants))) {
                PtagUtils.addPtag("7149.3.7",1);
            } else if (mCategoryName.equals(res.getString(R.string.clothes_skirt))) {
                PtagUtils.addPtag("7149.3.8",1);
            } else if (mCategoryName.equals(res.getString(R.string.clothes_dress))) {
                PtagUtils.addPtag("7149.3.9",1);
            } else if (mCategoryName.equals(res.getString(R.string.clothes_shoes))) {
                PtagUtils.addPtag("7149.3.10",1);
            } else if (mCategoryName.equals(res.getString(R.string.clothes_bag))) {
                PtagUtils.addPtag("7149.3.11",1);
            } else if (mCategoryName.equals(res.getString(R.string.clothes_accessories))) {
                PtagUtils.addPtag("7149.3.12",1);
            } else if (mCategoryName.equals(res.getString(R.string.clothes_jewelry))) {
                PtagUtils.addPtag("7149.3.13",1);
            } else if (mCategoryName.equals(res.getString(R.string.clothes_decorate))) {
                PtagUtils.addPtag("7149.3.14",1);
            }

            String mCategoryType = mViewHolder.categoryType.getText().toString();
            // Rows with an empty ID or name do not navigate, although the ptag above is already
            // logged.
            if(!"".equals(mCategoryId) && !"".equals(mCategoryName)) {
                Intent intent = new Intent(getActivity(), GoodsItemActivity.class);
                intent.putExtra("categoryId", mCategoryId);
                intent.putExtra("categoryName", mCategoryName);
                intent.putExtra("categoryType", mCategoryType);
                // Started through the host activity, so the result for request code 55 goes to the
                // activity's onActivityResult.
                getActivity().startActivityForResult(intent, 55);
            }
        }
    }

    /**
     * One shared listener for every DAO request, dispatched on state, which matches the request
     * code. Results of save and update requests fall to the default branch and are ignored.
     */
    private class OnGoodsMatchesDBResult implements IDaoResultListener {

        @Override
        public void onResult(int state, HashMap<String, Object> requestData, HashMap<String, Object> responseData) {

            switch (state) {
                case AsyncCommands.MSG_GET_FEMALE_GOODS_POOL_CATEGORIES:
                    try {
                        // Replaces the list wholesale. The adapter is only attached when the
                        // stored list is non-empty; otherwise the list stays blank.
                        showData = ConvertUtil.<List<GoodsPoolCategoryBean>>uncheckedCast(responseData.get("all_goods_pool_categories"));
                        if (showData != null && showData.size() != 0) {
                            mFemaleCategoryListAdapter = new FemaleCategoryListAdapter();
                            mShowFemaleCategoryListView.setAdapter(mFemaleCategoryListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case AsyncCommands.MSG_GET_GOODS_POOL_CATEGORY_BY_NETIMG:
                    try {
                        // "goodsPoolCategoryNetImg" holds the stored category with the same image
                        // URL, if there is one. A stored local path is copied onto the network
                        // bean. With no stored match, the bean is saved through
                        // MSG_SAVE_GOODS_POOL_CATEGORY.
                        GoodsPoolCategoryBean imgBean = ConvertUtil.<GoodsPoolCategoryBean>uncheckedCast(responseData.get("goodsPoolCategoryNetImg"));
                        GoodsPoolCategoryBean netBean = ConvertUtil.<GoodsPoolCategoryBean>uncheckedCast(responseData.get("netBean"));
                        if (imgBean != null) {
                            String localUrl = imgBean.getCategoryUrl();
                            if (localUrl != null) {
                                netBean.setCategoryUrl(imgBean.getCategoryUrl());
                            }
                        } else {
                            HashMap<String, Object> datas = new HashMap<>();
                            datas.put("goods_pool_category", netBean);
                            GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_SAVE_GOODS_POOL_CATEGORY, datas, mOnGoodsMatchesDBResult);
                        }
                        // Added whether or not a stored match existed, so rows appear in the order
                        // the lookup results arrive.
                        showData.add(netBean);
                        // The first result attaches the adapter, and later results only notify it.
                        if (mFemaleCategoryListAdapter == null) {
                            mFemaleCategoryListAdapter = new FemaleCategoryListAdapter();
                            mShowFemaleCategoryListView.setAdapter(mFemaleCategoryListAdapter);
                        } else {
                            mFemaleCategoryListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * This single instance receives the results of every DAO request this fragment sends.
     */
    private OnGoodsMatchesDBResult mOnGoodsMatchesDBResult = new OnGoodsMatchesDBResult();
}
