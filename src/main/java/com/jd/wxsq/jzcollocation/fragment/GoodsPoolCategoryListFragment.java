/*
 * Shows a two-level list of clothing categories grouped under a female header and a male header,
 * and opens a goods list when a category is tapped. On data init it requests each gender's
 * categories over HTTP. A negative retcode leads to one retry and then the local database; an HTTP
 * failure goes straight to the database. A successful response passes through a weakly held
 * handler, which matches each category against its stored row by network image URL, inserts new
 * rows or reuses a cached local image path, and appends the category under its gender header.
 * Child rows cache network images as local files and record the path back in the database. An item
 * decoration draws dividers by reading the node tags set at bind time.
 */
package com.jd.wxsq.jzcollocation.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.http.GetCategoryInfo;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.activity.GoodsItemActivity;
import com.jd.wxsq.jzcollocation.adapter.TreeAdapter;
import com.jd.wxsq.jzcollocation.utils.FileUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsPoolCategoryBean;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsPoolCategoryListFragment extends JzBaseFragment {

    /**
     * Message codes that route a network result to the matching gender branch in handleMessage.
     */
    private static final int MSG_GET_FEMALE_GOODS_POLL_TIMESTAMP = 0;
    private static final int MSG_GET_MALE_GOODS_POLL_TIMESTAMP = 1;

    private Context mContext;

    private RecyclerView mRecyclerView;
    private TreeAdapter mCategoryListAdapter;
    private LinearLayoutManager mGridLayoutManager;
    /**
     * Attempt budget for the female request: each negative retcode decrements it first, so with 2
     * there is one retry before falling back to the database.
     */
    private int mNetFemaleFetchTimes = 2;
    private int mNetMaleFetchTimes = 2;

    /**
     * Click handler for child rows. It reads the id, name and type from the holder's hidden views,
     * records a usage tag chosen by type and name, then opens the goods list.
     */
    OnGoodsCategoryItemOnClickCallBack mOnGoodsCategoryItemOnClickCallBack = new OnGoodsCategoryItemOnClickCallBack() {
        @Override
        public void onItemClick(GoodsChildTreeViewHolder holder) {
            // These three TextViews are filled in onBindChildView; id and type are never shown and
            // only carry values to this callback.
            String categoryId = holder.categoryId.getText().toString();
            String categoryName = holder.categoryName.getText().toString();
            String categoryType = holder.categoryType.getText().toString();

            // Type "2" is the value sent in the female request, so female categories use one tag
            // set and every other type uses the second. In each set only the first matching
            // resource name adds a tag; a name with no match adds none.
            if (categoryType.equals("2")) {
                do {
                    Resources resources = getResources();

                    if (categoryName.equals(resources.getString(R.string.clothes_jacket))) {
                        PtagUtils.addPtag("7149.3.5", 1);
                    } else if (categoryName.equals(resources.getString(R.string.clothes_coat))) {
                        PtagUtils.addPtag("7149.3.6", 1);
                    } else if (categoryName.equals(resources.getString(R.string.clothes_pants))) {
                        PtagUtils.addPtag("7149.3.7", 1);
                    } else if (categoryName.equals(resources.getString(R.string.clothes_skirt))) {
                        PtagUtils.addPtag("7149.3.8", 1);
                    } else if (categoryName.equals(resources.getString(R.string.clothes_dress))) {
                        PtagUtils.addPtag("7149.3.9", 1);
                    } else if (categoryName.equals(resources.getString(R.string.clothes_shoes))) {
                        PtagUtils.addPtag("7149.3.10", 1);
                    } else if (categoryName.equals(resources.getString(R.string.clothes_bag))) {
                        PtagUtils.addPtag("7149.3.11", 1);
                    } else if (categoryName.equals(resources.getString(R.string.clothes_accessories))) {
                        PtagUtils.addPtag("7149.3.12", 1);
                    } else if (categoryName.equals(resources.getString(R.string.clothes_jewelry))) {
                        PtagUtils.addPtag("7149.3.13", 1);
                    } else if (categoryName.equals(resources.getString(R.string.clothes_decorate))) {
                        PtagUtils.addPtag("7149.3.14", 1);
                    }
                } while (false);
            } else {
                do {
                    Resources resources = getResources();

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
                } while (false);
            }
            // Navigation is skipped when the id or name is empty, so such a row only records its
            // tag.
            if (!"".equals(categoryId) && !"".equals(categoryName)) {
                Intent intent = new Intent(getActivity(), GoodsItemActivity.class);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("categoryName", categoryName);
                intent.putExtra("categoryType", categoryType);
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * Created with the no-arg Handler constructor, so it runs messages on the looper of the thread
     * that builds the fragment.
     */
    private Handler mHandler = new InnerHandler(this);

    /**
     * Decrements before returning: starting from 2, the first call returns 1 (retry allowed) and
     * the second returns 0 (use the database).
     */
    private int getFemaleNetFetchTimes() {
        mNetFemaleFetchTimes--;
        return mNetFemaleFetchTimes;
    }

    private int getMaleNetFetchTimes() {
        mNetMaleFetchTimes--;
        return mNetMaleFetchTimes;
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<Fragment> mFragment;

        InnerHandler(Fragment fragment) {
            mFragment = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GoodsPoolCategoryListFragment fragment = (GoodsPoolCategoryListFragment) mFragment.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    /**
     * Turns a list of network categories into child rows. Each category is looked up
     * asynchronously in the database, so rows are appended in the order the lookups complete.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_FEMALE_GOODS_POLL_TIMESTAMP: {
                try {
                    // An unexpected payload, or a null list in the for-each, throws here and is
                    // handled by the outer catch, which loads the stored female categories.
                    List<GetCategoryInfo.CategoryList> categoryList = (List<GetCategoryInfo.CategoryList>) msg.obj;

                    for (final GetCategoryInfo.CategoryList c : categoryList) {
                        // Built from the response before the lookup and captured by the callback,
                        // so it is this object, not the stored row, that becomes the row's data.
                        final GoodsPoolCategoryBean netBean = new GoodsPoolCategoryBean();
                        netBean.setCategoryID(c.categoryId);
                        netBean.setClassId3(c.classId3);
                        netBean.setCategoryType(c.gender);
                        netBean.setCategoryName(c.categoryName);
                        netBean.setCategoryNetUrl(c.img);
                        // Stored rows are keyed by the network image URL, which links a response
                        // entry to its locally cached image path.
                        GoodsMatchesDao.getInstance(getActivity()).getGoodsPoolCategoryByNetImg(c.img, new IDaoResultListener() {
                            @Override
                            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {

                                try {
                                    GoodsPoolCategoryBean bean = (GoodsPoolCategoryBean) ConvertUtil.uncheckedCast(resp.get("result"));
                                    // No stored row means a new category: it is inserted with no
                                    // local path, so its image will load from the network.
                                    if (bean == null) {
                                        GoodsMatchesDao.getInstance(mContext).addGoodsPoolCategory(netBean, new IDaoResultListener() {
                                            @Override
                                            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                            }
                                        });
                                    } else {
                                        // Copying the stored local path makes onBindChildView load
                                        // the cached file instead of the network image.
                                        if (bean.getCategoryUrl() != null) {
                                            netBean.setCategoryUrl(bean.getCategoryUrl());
                                        }
                                    }

                                    // The adapter is normally created in initView; this covers the
                                    // case where it is still missing when the result arrives.
                                    if (mCategoryListAdapter == null) {
                                        mCategoryListAdapter = new GoodsListTreeAdapter();
                                        mRecyclerView.setAdapter(mCategoryListAdapter);
                                    }

                                    // Only types "2" and "1" are placed; any other type is looked
                                    // up and possibly stored, but never shown.
                                    if (netBean.getCategoryType().equals("2")) {
                                        mCategoryListAdapter.addHeaderViewChild(new GenderHeader("女士"), netBean);
                                    } else if (netBean.getCategoryType().equals("1")) {
                                        mCategoryListAdapter.addHeaderViewChild(new GenderHeader("男士"), netBean);
                                    }
                                } catch (Exception e) {
                                    // Failures inside the database callback are only printed and
                                    // do not trigger the local fallback.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    fetchFemaleLocalDbDate();
                }
                break;
            }
            // Same flow as the female branch, with the male database fallback.
            case MSG_GET_MALE_GOODS_POLL_TIMESTAMP: {
                try {
                    List<GetCategoryInfo.CategoryList> categoryList = (List<GetCategoryInfo.CategoryList>) msg.obj;

                    for (final GetCategoryInfo.CategoryList c : categoryList) {
                        final GoodsPoolCategoryBean netBean = new GoodsPoolCategoryBean();
                        netBean.setCategoryID(c.categoryId);
                        netBean.setClassId3(c.classId3);
                        netBean.setCategoryType(c.gender);
                        netBean.setCategoryName(c.categoryName);
                        netBean.setCategoryNetUrl(c.img);
                        GoodsMatchesDao.getInstance(getActivity()).getGoodsPoolCategoryByNetImg(c.img, new IDaoResultListener() {
                            @Override
                            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                try {
                                    GoodsPoolCategoryBean bean = (GoodsPoolCategoryBean) ConvertUtil.uncheckedCast(resp.get("result"));
                                    if (bean == null) {
                                        HashMap<String, Object> params = new HashMap<>();
                                        params.put("goods_pool_category", netBean);
                                        GoodsMatchesDao.getInstance(mContext).addGoodsPoolCategory(netBean, new IDaoResultListener() {
                                            @Override
                                            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                            }
                                        });
                                    } else {
                                        if (bean.getCategoryUrl() != null) {
                                            netBean.setCategoryUrl(bean.getCategoryUrl());
                                        }
                                    }

                                    if (mCategoryListAdapter == null) {
                                        mCategoryListAdapter = new GoodsListTreeAdapter();
                                        mRecyclerView.setAdapter(mCategoryListAdapter);
                                    }

                                    if (netBean.getCategoryType().equals("2")) {
                                        mCategoryListAdapter.addHeaderViewChild(new GenderHeader("女士"), netBean);
                                    } else if (netBean.getCategoryType().equals("1")) {
                                        mCategoryListAdapter.addHeaderViewChild(new GenderHeader("男士"), netBean);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Reached only if the cast or the iteration throws; errors in the per-item
                    // callbacks are caught separately.
                    fetchMaleLocalDbDate();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows the loading message, then requests categories with gender 1; GetMaleGoodsCategoryInfo
     * handles the response and any retry.
     */
    private void asyncMaleSavePoolData() {
        showLoading("请稍等",false);
        GetCategoryInfo.Req req = new GetCategoryInfo.Req();
        req.gender = 1;
        HttpJson.get(mActivityContext,
                        "http://shop.example/mcoss/clomatch/getcategoryinfo",
                req,
                "",
                new GetMaleGoodsCategoryInfo());
    }

    /**
     * Same request with gender 2, the value the rows later carry as type "2" under the female
     * header.
     */
    private void asyncFemaleSavePoolData() {
        showLoading("请稍等",false);
        GetCategoryInfo.Req req = new GetCategoryInfo.Req();
        req.gender = 2;
        HttpJson.get(mActivityContext,
                        "http://shop.example/mcoss/clomatch/getcategoryinfo",
                req,
                "",
                new GetFemaleGoodsCategoryInfo());
    }

    /**
     * Fallback path: loads every stored female category and adds the whole list under the female
     * header in one call.
     */
    private void fetchFemaleLocalDbDate() {
        GoodsMatchesDao.getInstance(mContext).getFemaleGoodsPoolCategories(new IDaoResultListener() {
            @Override
            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                try {
                    ArrayList<GoodsPoolCategoryBean> list = (ArrayList<GoodsPoolCategoryBean>) ConvertUtil.uncheckedCast(resp.get("result"));

                    // An empty or missing result leaves the header with no children and adds
                    // nothing.
                    if (list == null || list.size() == 0)
                        return;

                    if (mCategoryListAdapter == null) {
                        mCategoryListAdapter = new GoodsListTreeAdapter();
                        mRecyclerView.setAdapter(mCategoryListAdapter);
                    }

                    mCategoryListAdapter.addHeaderViewChild(new GenderHeader("女士"), list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Male counterpart of fetchFemaleLocalDbDate, placing stored rows under the male header.
     */
    private void fetchMaleLocalDbDate() {
        GoodsMatchesDao.getInstance(mContext).getMaleGoodsPoolCategories(new IDaoResultListener() {
            @Override
            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                try {
                    ArrayList<GoodsPoolCategoryBean> list = (ArrayList<GoodsPoolCategoryBean>) ConvertUtil.uncheckedCast(resp.get("result"));

                    if (list == null || list.size() == 0)
                        return;

                    if (mCategoryListAdapter == null) {
                        mCategoryListAdapter = new GoodsListTreeAdapter();
                        mRecyclerView.setAdapter(mCategoryListAdapter);
                    }

                    mCategoryListAdapter.addHeaderViewChild(new GenderHeader("男士"), list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts both requests at once, and each shows the loading indicator. Their results are
     * handled independently, so either header may fill first.
     */
    @Override
    public void initData() {
        asyncFemaleSavePoolData();
        asyncMaleSavePoolData();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_pool_category_list, container, false);

        mContext = getActivity();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.sbp_scroll_view_item);
        mGridLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // Adds no spacing; it only draws dividers over the items.
        mRecyclerView.addItemDecoration(new DividerItemDecoration());

        mCategoryListAdapter = new GoodsListTreeAdapter();
        mRecyclerView.setAdapter(mCategoryListAdapter);

        // Both headers are added before any data arrives, female first. GenderHeader.equals
        // compares only desc, so the new instances created later with the same text are equal to
        // these.
        mCategoryListAdapter.addHeaderView(new GenderHeader("女士"));
        mCategoryListAdapter.addHeaderView(new GenderHeader("男士"));

        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Caches a category image after it loads from the network, so later binds can use the local
     * file.
     */
    private class MImageLoadingListener implements ImageLoader.DisplayListener {
        /**
         * The same bean the child node holds, so the local path set on it takes effect on the next
         * bind.
         */
        GoodsPoolCategoryBean mGoodsPoolCategoryBean = null;

        MImageLoadingListener(GoodsPoolCategoryBean goodsPoolCategoryBean) {
            mGoodsPoolCategoryBean = goodsPoolCategoryBean;
        }

        @Override
        public void onJzLoadFailed(String imageUri, ImageView view) {
        }

        @Override
        public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap bitmap) {
            // Images loaded from the network are cached locally and the saved path is stored
            if (imageUri.startsWith("http") || imageUri.startsWith("https")) {
                FileUtils.saveBitmapToLocal("category", bitmap, new FileUtils.OnFileOperationResult() {
                    @Override
                    public void onSaveSuccess(String savedDir) {
                        // Updates the in-memory bean first and then the stored row, which is
                        // matched through the bean passed to the DAO.
                        mGoodsPoolCategoryBean.setCategoryUrl(savedDir);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("updateCategory", mGoodsPoolCategoryBean);
                        GoodsMatchesDao.getInstance(mContext).updateGoodsPoolCategory(mGoodsPoolCategoryBean, new IDaoResultListener() {
                            @Override
                            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                            }
                        });
                    }
                });
            }
        }

    }


    /**
     * Receives the female category response; there is no retry on transport failure, only the
     * database fallback.
     */
    class GetFemaleGoodsCategoryInfo extends HttpListener<GetCategoryInfo.Req, GetCategoryInfo.Resp> {

        @Override
        public void onFailure(String url, GetCategoryInfo.Req req, Exception e) {
            fetchFemaleLocalDbDate();
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, GetCategoryInfo.Req req, GetCategoryInfo.Resp resp) {
            // Retry while attempts remain, then fall back to the local database
            if (resp.retcode < 0) {
                dismissLoading();
                if (getFemaleNetFetchTimes() > 0) {
                    asyncFemaleSavePoolData();
                } else {
                    fetchFemaleLocalDbDate();
                }
            } else {
                // The list is posted to mHandler rather than processed here, so the merge runs on
                // the handler's looper thread.
                Message msg = Message.obtain();
                msg.what = MSG_GET_FEMALE_GOODS_POLL_TIMESTAMP;
                msg.obj = resp.categoryInfo;
                mHandler.sendMessage(msg);
                dismissLoading();
            }
        }
    }

    /**
     * Receives the male category response and mirrors GetFemaleGoodsCategoryInfo with the male
     * counter and fallback.
     */
    class GetMaleGoodsCategoryInfo extends HttpListener<GetCategoryInfo.Req, GetCategoryInfo.Resp> {
        @Override
        public void onFailure(String url, GetCategoryInfo.Req req, Exception e) {
            fetchMaleLocalDbDate();
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, GetCategoryInfo.Req req, GetCategoryInfo.Resp resp) {
            // Retry while attempts remain, then fall back to the local database
            if (resp.retcode < 0) {
                dismissLoading();
                if (getMaleNetFetchTimes() > 0) {
                    asyncMaleSavePoolData();
                } else {
                    fetchMaleLocalDbDate();
                }
            } else {
                Message msg = Message.obtain();
                msg.what = MSG_GET_MALE_GOODS_POLL_TIMESTAMP;
                msg.obj = resp.categoryInfo;
                mHandler.sendMessage(msg);
                dismissLoading();
            }
        }
    }

    /**
     * Draws a thick shaded line under expanded headers and an inset thin line between children,
     * using the node each item view carries as a tag.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {
        Paint mChildPaint = null;
        Paint mHeaderPaint = null;

        public DividerItemDecoration() {
            mChildPaint = new Paint();
            mChildPaint.setColor(0xffdddddd);
            mChildPaint.setStrokeWidth(1);
            mChildPaint.setAntiAlias(true);

            mHeaderPaint = new Paint();
            mHeaderPaint.setColor(0xffdddddd);
            // The header stroke is 8 px wide, matching the 8 px height of the gradient below.
            mHeaderPaint.setStrokeWidth(8);
            mHeaderPaint.setAntiAlias(true);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // Only attached child views are visited, so dividers are drawn just for items on
            // screen.
            int size = parent.getChildCount();
            for (int i = 0; i < size; i++) {
                View child = parent.getChildAt(i);
                // The tag is set in onBindHeaderView or onBindChildView; a view with neither tag
                // gets no divider.
                if (child.getTag(R.id.id_goods_pool_category_list_fragment) instanceof TreeAdapter.HeaderNode) {
                    TreeAdapter.HeaderNode h = (TreeAdapter.HeaderNode) child.getTag(R.id.id_goods_pool_category_list_fragment);
                    if (h.isDisplayChild()) {
                        Shader mShader = null;
                        // Vertical gradient from child bottom minus 8 to child bottom, dark to
                        // light. CLAMP keeps the end colours beyond that span, since the 8 px
                        // stroke is centred on the bottom edge and extends 4 px below it.
                        mShader = new LinearGradient(child.getLeft(), child.getBottom() - 8, child.getLeft(), child.getBottom(), new int[]{0xffd0d0d0, 0xfffdfdfd},
                                null, Shader.TileMode.CLAMP);
                        mHeaderPaint.setShader(mShader);
                        c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mHeaderPaint);
                    }

                } else if (child.getTag(R.id.id_goods_pool_category_list_fragment) instanceof TreeAdapter.ChildNode) {
                    TreeAdapter.ChildNode ch = (TreeAdapter.ChildNode) child.getTag(R.id.id_goods_pool_category_list_fragment);

                    // No divider below the last child of a header
                    if (ch.getHeaderNode().getChildCounts() != ch.getPosition()) {
                        // Inset by 10 dp on each side, converted to pixels for the current
                        // density.
                        c.drawLine(child.getLeft() + ConvertUtil.dp2px(mContext, 10), child.getBottom(), child.getRight() - ConvertUtil.dp2px(mContext, 10), child.getBottom(), mChildPaint);
                    }
                }

            }
        }
    }

    /**
     * Holds a child row's views. The id and type TextViews are created in code and not attached to
     * the layout; they only carry values to the click callback.
     */
    private class GoodsChildTreeViewHolder extends TreeAdapter.ChildTreeViewHolder {
        View containerLayout;
        ImageView categoryImg;
        TextView categoryName;
        TextView categoryId;
        TextView categoryType;

        public GoodsChildTreeViewHolder(View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.goods_category_container);
            categoryImg = (ImageView) itemView.findViewById(R.id.item_goods_pool_category_img);
            categoryName = (TextView) itemView.findViewById(R.id.item_goods_pool_category_name);
            categoryId = new TextView(GoodsPoolCategoryListFragment.this.getActivity());
            categoryType = new TextView(GoodsPoolCategoryListFragment.this.getActivity());
        }
    }

    /**
     * Holds a header row's views. The checkbox reflects the collapsed state, and the frame around
     * it takes the clicks.
     */
    private class GoodsHeaderTreeViewHolder extends TreeAdapter.HeaderTreeViewHolder {
        public CheckBox ckb;
        public TextView textView;
        public FrameLayout ckbLayout;

        public GoodsHeaderTreeViewHolder(View itemView) {
            super(itemView);
            ckb = (CheckBox) itemView.findViewById(R.id.child_ckb);
            ckbLayout = (FrameLayout) itemView.findViewById(R.id.ckb_layout);
            textView = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }

    /**
     * Header data for a gender group; the adapter reads desc as the header label.
     */
    class GenderHeader {
        String desc;

        GenderHeader(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public boolean equals(Object o) {
            // A null or non-GenderHeader argument throws inside the try and is reported as not
            // equal.
            try {
                return desc.equals(((GenderHeader) o).desc);
            } catch (Exception e) {
                return false;
            }
        }
    }

    interface OnGoodsCategoryItemOnClickCallBack {
        void onItemClick(GoodsChildTreeViewHolder holder);
    }

    /**
     * Binds GenderHeader nodes and GoodsPoolCategoryBean children to their layouts and sets the
     * node tags the divider decoration reads.
     */
    private class GoodsListTreeAdapter extends TreeAdapter {

        private GoodsListTreeAdapter() {
        }

        @Override
        public HeaderTreeViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_pool_category_header, parent, false);
            return new GoodsHeaderTreeViewHolder(view);
        }

        @Override
        public ChildTreeViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_pool_category, parent, false);
            return new GoodsChildTreeViewHolder(view);
        }

        @Override
        public void onBindHeaderView(HeaderTreeViewHolder viewHolder, final int position, final HeaderNode headerNode) {
            // The decoration reads this tag on every draw, so it must be reset on each bind of a
            // recycled view.
            viewHolder.itemView.setTag(R.id.id_goods_pool_category_list_fragment, headerNode);
            // Every header except the one at position 0 gets a 10 dp gap above it. The 0 branch
            // resets the margin on recycled views that previously held a later header.
            if (position > 0) {
                ((ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams()).topMargin = ConvertUtil.dp2px(mContext, 10);
            } else {
                ((ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams()).topMargin = ConvertUtil.dp2px(mContext, 0);
            }
            final GoodsHeaderTreeViewHolder holder = (GoodsHeaderTreeViewHolder) viewHolder;
            // The checkbox is shown checked when the children are hidden, so checked means
            // collapsed.
            if (headerNode.isDisplayChild()) {
                holder.ckb.setChecked(false);
            } else {
                holder.ckb.setChecked(true);
            }
            if (holder.ckbLayout != null) {
                holder.ckbLayout.setTag(headerNode);
                // The header node is read from the view tag at click time, so a recycled header
                // acts on the node it currently shows.
                holder.ckbLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HeaderNode h = (HeaderNode) v.getTag();
                        if (holder.ckb != null) {
                            // Unchecked hides the children and checked shows them, keeping the
                            // same mapping as the bind above.
                            if (!holder.ckb.isChecked()) {
                                holder.ckb.setChecked(false);
                                h.setIsDisplayChild(false);
                                hideChild(h);
                            } else {
                                holder.ckb.setChecked(true);
                                h.setIsDisplayChild(true);
                                displayChild(h);
                            }
                        }
                    }
                });
            }
            if (holder.textView != null) {
                // The header node's data is assumed to be a GenderHeader, as every header added in
                // this class is.
                holder.textView.setText(((GenderHeader) headerNode.getData()).getDesc());
            }
        }

        @Override
        public void onBindChildView(ChildTreeViewHolder viewHolder, int position, ChildNode childNode) {
            // The decoration uses this tag to find the child's header and position.
            viewHolder.itemView.setTag(R.id.id_goods_pool_category_list_fragment, childNode);
            final GoodsChildTreeViewHolder holder = (GoodsChildTreeViewHolder) viewHolder;
            GoodsPoolCategoryBean m = (GoodsPoolCategoryBean) childNode.getData();
            String imgUrl;
            // Prefer the locally cached image over the network one
            if (m.getCategoryUrl() != null) {
                imgUrl = "file://" + m.getCategoryUrl();
            } else {
                imgUrl = m.getCategoryNetUrl();
            }

            // The empty photo drawable is used for every placeholder and error state. The listener
            // receives the bean so a network image can be cached against it.
            ImageLoader.getInstance().displayImage(
                    imgUrl,
                    holder.categoryImg,
                    R.drawable.empty_photo,
                    R.drawable.empty_photo,
                    R.drawable.empty_photo,
                    new MImageLoadingListener(m)
            );

            holder.categoryName.setText(m.getCategoryName());
            // Stored only in the hidden TextViews, for the click callback to read back.
            holder.categoryId.setText(m.getCategoryID());
            holder.categoryType.setText(m.getCategoryType());

            // Re-registered on every bind, so a recycled holder always reports its current values.
            holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnGoodsCategoryItemOnClickCallBack != null) {
                        mOnGoodsCategoryItemOnClickCallBack.onItemClick(holder);
                    }

                }
            });

        }
    }

}
