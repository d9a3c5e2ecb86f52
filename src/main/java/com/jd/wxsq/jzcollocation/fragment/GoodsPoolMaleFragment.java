/*
 * Shows the male goods-pool categories in a list and opens a goods list for the category the user
 * taps. initData starts an HTTP request for the category info, and a success posts the JSON string
 * to a weak-reference Handler. handleMessage turns each category into a GoodsPoolCategoryBean and
 * asks the DAO, once per category, for a locally stored copy. A failed request, a negative retcode
 * or any exception while parsing asks the DAO instead for the stored male categories
 * (category_type "1"). Both kinds of DAO reply arrive in onResult, which fills the shared showData
 * list and installs or refreshes the adapter. The adapter's image listener saves network images to
 * disk and writes the path back through the DAO.
 */
package com.jd.wxsq.jzcollocation.fragment;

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
import com.jd.wxsq.frameworks.ui.JzToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GoodsPoolMaleFragment extends JzBaseFragment implements IDaoResultListener{
    /**
     * Message code for the category-info JSON that the HTTP success callback posts to mHandler.
     */
    private static final int MSG_GET_GOODS_POLL_TIMESTAMP = 1;

    private ListView mShowMaleCategoryListView;
    private MaleCategoryListAdapter mMaleCategoryListAdapter;
    /**
     * Rows backing the adapter. The stored-categories reply replaces the whole list, each
     * per-category reply appends one bean, and a saved image changes a bean in place.
     */
    List<GoodsPoolCategoryBean> showData = new ArrayList<>();

    /**
     * Carries the HTTP success result to handleMessage. The Handler keeps only a weak reference,
     * so a pending message does not hold the fragment alive.
     */
    private Handler mHandler = new InnerHandler(this);

    /**
     * Static, so it holds no implicit reference to the outer fragment. A message that arrives
     * after the fragment has been collected is dropped.
     */
    private static class InnerHandler extends Handler{
        private WeakReference<Fragment> mFragment;

        InnerHandler(Fragment fragment){
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference is typed as Fragment, but the only construction passes this fragment,
            // so the cast holds.
            GoodsPoolMaleFragment fragment = (GoodsPoolMaleFragment)mFragment.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    /**
     * Runs the category-info branch. For example, retcode "-1" takes the stored-category fallback,
     * while "0" builds one bean per server entry.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_GOODS_POLL_TIMESTAMP:
                try {
                    String jsonStr = (String)msg.obj;
                    JsonGoodsCategory resultObj = GsonUtils.jsonStringToObject(jsonStr, JsonGoodsCategory.class);
                    // A null or non-numeric retcode throws here and ends in the catch fallback. So
                    // does a null resultObj or a null categoryInfo list when the loop starts.
                    Long retCode = Long.parseLong(resultObj.retcode);
                    if (retCode < 0) {
                        // A negative retcode falls back to the locally stored categories.
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("category_type", "1");
                        GoodsMatchesDao.sendReq(getActivity(), AsyncCommands.MSG_GET_MALE_GOODS_POOL_CATEGORIES, params, this);
                        break;
                    }

                    List<JsonGoodsCategory.CategoryList> categoryList = resultObj.categoryInfo;
                    for (JsonGoodsCategory.CategoryList c : categoryList) {
                        // The bean copies the server fields. categoryNetUrl keeps the server image
                        // URL, and categoryUrl stays unset until a local copy supplies it.
                        GoodsPoolCategoryBean bean = new GoodsPoolCategoryBean();
                        bean.setCategoryID(c.categoryId);
                        bean.setClassId3(c.classId3);
                        bean.setCategoryType(c.gender);
                        bean.setCategoryName(c.categoryName);
                        bean.setCategoryNetUrl(c.img);

                        // The image URL is the lookup key. onResult reads the server-built bean
                        // back under the same "netBean" key from resp.
                        HashMap<String, Object> req = new HashMap<>();
                        req.put("goodsPoolCategoryNetImg", c.img);
                        req.put("netBean", bean);
                        // One request per category. Each reply (cmd
                        // MSG_GET_GOODS_POOL_CATEGORY_BY_NETIMG) appends one bean to showData, so
                        // the list order follows reply order, not server order.
                        GoodsMatchesDao.sendReq(getActivity(), AsyncCommands.MSG_GET_GOODS_POOL_CATEGORY_BY_NETIMG, req, this);
                    }
                } catch (Exception e) {
                    // fall back to the locally stored categories
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("category_type", "1");
                    GoodsMatchesDao.sendReq(getActivity(), AsyncCommands.MSG_GET_MALE_GOODS_POOL_CATEGORIES, params, this);
                }
                break;
        }
    }

    @Override
    public void initData() {
        asyncSavePoolData();
    }

    /**
     * Shows a loading dialog and appends the anti-XSS token to the query. Each of the two
     * callbacks dismisses the dialog. Success does not parse the reply here; it passes the JSON
     * text to mHandler.
     */
    private void asyncSavePoolData() {
        showLoading("请稍等");
        OkHttpUtil.get(mActivityContext, "http://goods.example/mcoss/clomatch/getcategoryinfo?gender=1" + UserDao.getAntiXssToken(),
                new OkHttpUtil.GetJsonListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        Message msg = Message.obtain();
                        msg.what = MSG_GET_GOODS_POLL_TIMESTAMP;
                        msg.obj = json.toString();
                        mHandler.sendMessage(msg);

                        dismissLoading();
                    }

                    @Override
                    public void onFailure() {
                        // A failed request takes the same stored-categories path as a negative
                        // retcode.
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("category_type", "1");
                        GoodsMatchesDao.sendReq(getActivity(), AsyncCommands.MSG_GET_MALE_GOODS_POOL_CATEGORIES, params, GoodsPoolMaleFragment.this);

                        dismissLoading();
                    }
                });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_pool, container, false);
        mShowMaleCategoryListView = (ListView)rootView.findViewById(R.id.goods_pool_list_data);
        mShowMaleCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row's ViewHolder keeps the category id and type in TextViews that are never
                // attached to the layout, so the click reads them from there instead of indexing
                // showData.
                ViewHolder holder = (ViewHolder) view.getTag();
                String categoryId = holder.categoryId.getText().toString();
                String categoryName = holder.categoryName.getText().toString();
                String categoryType = holder.categoryType.getText().toString();
                Resources resources = getResources();
                // Sends one analytics tag for each known category name, matched against string
                // resources. A name that matches none of them sends no tag.
                if (categoryName.equals(resources.getString(R.string.clothes_jacket))) {
                    PtagUtils.addPtag("7228.3.6", 1);
                } else if (categoryName.equals(resources.getString(R.string.clothes_coat))) {
                    PtagUtils.addPtag("7228.3.7", 1);
                } else if (categoryName.equals(resources.getString(R.string.clothes_pants))) {
                    PtagUtils.addPtag("7228.3.8", 1);
                } else if (categoryName.equals(resources.getString(R.string.clothes_shoes))) {
                    PtagUtils.addPtag("7228.3.9", 1);
                } else if (categoryName.equals(resources.getString(R.string.clothes_bag))) {
                    PtagUtils.addPtag("7228.3.10", 1);
                } else if (categoryName.equals(resources.getString(R.string.clothes_accessories))) {
                    PtagUtils.addPtag("7228.3.11", 1);
                } else if (categoryName.equals(resources.getString(R.string.clothes_ornament))) {
                    PtagUtils.addPtag("7228.3.12", 1);
                } else if (categoryName.equals(resources.getString(R.string.clothes_care_skin))) {
                    PtagUtils.addPtag("7228.3.13", 1);
                }

                // A row whose id or name is empty does not open. The host activity starts
                // GoodsItemActivity with request code 55, so the result goes to the activity's
                // onActivityResult.
                if(!"".equals(categoryId) && !"".equals(categoryName)) {
                    Intent intent = new Intent(getActivity(), GoodsItemActivity.class);
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("categoryName", categoryName);
                    intent.putExtra("categoryType", categoryType);
                    getActivity().startActivityForResult(intent, 55);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
        switch (cmd) {
            case AsyncCommands.MSG_GET_MALE_GOODS_POOL_CATEGORIES:
                try {
                    // The stored categories replace showData entirely. A null or empty reply shows
                    // a retry-later toast and installs no adapter. A non-empty reply installs a
                    // new adapter each time.
                    showData = ConvertUtil.uncheckedCast(resp.get("all_goods_pool_categories"));
                    if(showData == null || showData.size() == 0) {
                        JzToast.makeText(getActivity(), "网络连接不可用，请稍后重试！", JzToast.SHORT_DELAY).show();
                    } else {
                        mMaleCategoryListAdapter = new MaleCategoryListAdapter();
                        mShowMaleCategoryListView.setAdapter(mMaleCategoryListAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AsyncCommands.MSG_GET_GOODS_POOL_CATEGORY_BY_NETIMG:
                try {
                    // bean is the locally stored record found for the image URL, and netBean is
                    // the bean built from the server data.
                    GoodsPoolCategoryBean bean = ConvertUtil.uncheckedCast(resp.get("goodsPoolCategoryNetImg"));
                    GoodsPoolCategoryBean netBean = ConvertUtil.uncheckedCast(resp.get("netBean"));
                    // With no local record, the server bean is saved. With one, its saved file
                    // path is copied over so getView loads the image from disk.
                    if(bean == null) {
                        // not stored locally yet
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("goods_pool_category", netBean);
                        GoodsMatchesDao.sendReq(getActivity(), AsyncCommands.MSG_SAVE_GOODS_POOL_CATEGORY, params, this);
                    } else {
                        if(bean.getCategoryUrl() != null){
                            netBean.setCategoryUrl(bean.getCategoryUrl());
                        }
                    }

                    // netBean is appended whether or not a local copy existed. The first reply
                    // creates the adapter, and later replies only notify it.
                    showData.add(netBean);
                    if (mMaleCategoryListAdapter == null) {
                        mMaleCategoryListAdapter = new MaleCategoryListAdapter();
                        mShowMaleCategoryListView.setAdapter(mMaleCategoryListAdapter);
                    } else {
                        mMaleCategoryListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * categoryImg and categoryName are views in the row layout. categoryId and categoryType are
     * detached TextViews that only store values per row for the click listener.
     */
    class ViewHolder{
        ImageView categoryImg;
        TextView categoryName;
        TextView categoryId;
        TextView categoryType;
    }

    /**
     * Bound to one row index. The callbacks read showData at that index when they fire.
     */
    private class MImageLoadingListener implements ImageLoader.DisplayListener{
        private int position;

        MImageLoadingListener(int position){
            this.position = position;
        }
        @Override
        public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap bitmap) {
            // cache images loaded from the network and remember the local path
            if (imageUri.startsWith("http") || imageUri.startsWith("https")) {
                FileUtils.saveBitmapToLocal("category", bitmap, new FileUtils.OnFileOperationResult(){
                    @Override
                    public void onSaveSuccess(String savedDir) {
                        GoodsPoolCategoryBean goodsPoolCategoryBean = showData.get(position);
                        showData.get(position).setCategoryUrl(savedDir);
                        goodsPoolCategoryBean.setCategoryUrl(savedDir);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("updateCategory", goodsPoolCategoryBean);
                        GoodsMatchesDao.sendReq(getActivity(), AsyncCommands.MSG_UPDATE_GOODS_POOL_CATEGORY,
                                params, GoodsPoolMaleFragment.this);
                    }
                });
            }
        }

        @Override
        public void onJzLoadFailed(String imageUri, ImageView view) {
            // A failed load of a local file is retried from the network URL with a new listener
            // for the same row. A failed network load is not retried.
            if (imageUri != null && imageUri.startsWith("file://")) {
                ImageLoader.getInstance().displayImage(showData.get(position).getCategoryNetUrl(),
                        view, R.drawable.empty_photo, R.drawable.empty_photo,
                        R.drawable.empty_photo, new MImageLoadingListener(position));
            }
        }
    }

    /**
     * Reads showData directly, so any change to the list shows after the next notify or rebind.
     * Item ids are the positions.
     */
    private class MaleCategoryListAdapter extends BaseAdapter{
        /**
         * Reused by every getView call and only meaningful during one call.
         */
        private ViewHolder mViewHolder;
        @Override
        public int getCount() {
            return showData.size();
        }

        @Override
        public Object getItem(int i) {
            return showData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A row is inflated only when no recycled view is passed in. Otherwise its holder
            // comes back from the tag.
            if (view == null){
                mViewHolder = new GoodsPoolMaleFragment.ViewHolder();
                view = View.inflate(getActivity(), R.layout.item_goods_pool_category, null);
                mViewHolder.categoryImg = (ImageView)view.findViewById(R.id.item_goods_pool_category_img);
                mViewHolder.categoryName = (TextView)view.findViewById(R.id.item_goods_pool_category_name);
                mViewHolder.categoryId = new TextView(getActivity());
                mViewHolder.categoryType = new TextView(getActivity());
                view.setTag(mViewHolder);
            }else{
                mViewHolder = (ViewHolder)view.getTag();
            }

            String imgUrl;
            if(showData.get(i).getCategoryUrl() != null){
                imgUrl = "file://" + showData.get(i).getCategoryUrl();
            } else {
                imgUrl = showData.get(i).getCategoryNetUrl();
            }
            // Each bind attaches a new listener for row i, so a failed local load can fall back to
            // the network and a network load can be cached.
            ImageLoader.getInstance().displayImage(imgUrl,
                    mViewHolder.categoryImg, R.drawable.empty_photo, R.drawable.empty_photo,
                    R.drawable.empty_photo, new MImageLoadingListener(i));

            mViewHolder.categoryName.setText(showData.get(i).getCategoryName());

            // Id and type go into the detached views, where the item click reads them back.
            mViewHolder.categoryId.setText(showData.get(i).getCategoryID());
            mViewHolder.categoryType.setText(showData.get(i).getCategoryType());
            return view;
        }
    }
}
