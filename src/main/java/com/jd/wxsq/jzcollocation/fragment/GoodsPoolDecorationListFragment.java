/*
 * Shows a vertical list of decoration categories, fetching them from a remote JSON endpoint at
 * most about once per 24 hours and otherwise reading them from the local database. initData picks
 * the path from a saved timestamp. A network success is posted through mHandler to handleMessage,
 * which clears both decoration tables, re-inserts categories and their pictures, and then feeds
 * the adapter. A network failure resets the timestamp and falls back to the database. When binding
 * a row, the adapter prefers a locally saved image file, and after a network image loads it saves
 * the bitmap and writes the path back to the row and the database. Tapping a row opens
 * GoodsDecorationItemActivity, passing the category name as both cId and cName.
 */
package com.jd.wxsq.jzcollocation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzcircle.http.AppImgGroup;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.activity.GoodsDecorationItemActivity;
import com.jd.wxsq.jzcollocation.utils.FileUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.JsonGoodsDecoration;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class GoodsPoolDecorationListFragment extends JzBaseFragment
{
    /**
     * Message code that AppImgGroupListener.onSuccess posts and handleMessage switches on.
     */
    private static final int GET_DECORATION_SUCCESS = 1;

    private RecyclerView mRecyclerView;
    /** 添加一个adapter **/
    DecorationListAdapter mDecorationListAdapter;
    /** 添加一个LinearLayoutManager **/
    private LinearLayoutManager mGridLayoutManager;

    private Context mContext;

    /**
     * Keyed by adapter position, it records whether the remote fallback load for that position has
     * already completed; a missing or true entry allows a save. It is created in initData, so
     * image callbacks rely on initData having run.
     */
    private HashMap<Integer,Boolean> mLoadedCached;



    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_goods_pool_category_list, container, false);

        // The host activity; saveAllDecorationToDB casts it to Activity, and initData and the
        // callbacks read it, so it must be set here before they run.
        mContext = getActivity();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.sbp_scroll_view_item);  //开始RecyclerView
        //layout管理器
        mGridLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // Adds the thin line drawn between rows; see DividerItemDecoration.
        mRecyclerView.addItemDecoration(new DividerItemDecoration());
        //初始化适配器
        mDecorationListAdapter = new DecorationListAdapter();
        //把设置好的adapter传入
        mRecyclerView.setAdapter(mDecorationListAdapter);

        return rootView;
    }

    @Override
    public void initData()
    {
        mLoadedCached = new HashMap<>();
        long lastUpdateTime = SharedPreferenceUtils.getLong(mContext, "goods_decoration_update_time", 0);
        long nowTime = System.currentTimeMillis();
        // 86400000 ms is 24 hours: with the last update at T, a call at T+23h reads the database,
        // while T+25h fetches again. A value of 0 means nothing was saved yet, or the last request
        // failed.
        if (lastUpdateTime == 0 || nowTime - lastUpdateTime >= 86400000)
        {
            saveAllDecorationToDB();
            // The timestamp is written when the request is sent, not when it succeeds;
            // AppImgGroupListener.onFailure puts 0 back so the next initData retries.
            SharedPreferenceUtils.putLong(mContext, "goods_decoration_update_time", nowTime);
        }
        else
        {
            getAllDecorationFormDB();
        }
    }

    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    /**
     * Draws a 1-pixel light grey line along the bottom of each attached child except the last one,
     * inset 10dp on both sides. getItemOffsets adds no extra space, so the line sits on the
     * child's bottom edge. Drawing in onDrawOver puts it above the child content.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration
    {
        Paint mChildPaint = new Paint();

        public DividerItemDecoration()
        {
            mChildPaint.setColor(0xFFDDDDDD);
            mChildPaint.setStrokeWidth(1);
            mChildPaint.setAntiAlias(true);
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            super.getItemOffsets(outRect, view, parent, state);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
        {
            super.onDrawOver(c, parent, state);
            int size = parent.getChildCount();
            for (int i = 0; i < size; i++)
            {
                View child = parent.getChildAt(i);
                // Counts only the children currently attached, so the line is skipped under the
                // last visible row, not only under the last adapter item.
                if (i != size - 1)
                { // 除最后一个item外都绘制
                    c.drawLine(child.getLeft() + ConvertUtil.dp2px(mContext, 10), child.getBottom(), child.getRight() - ConvertUtil.dp2px(mContext, 10), child.getBottom(), mChildPaint);// 水平分割线
                }
            }
        }
    }

    /**
     * Holds the list by reference; it is null until setData is first called, and getItemCount
     * reports 0 in that state.
     */
    private class DecorationListAdapter extends RecyclerView.Adapter
    {
        private List<JsonGoodsDecoration.Data> dataList;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_pool_category, parent, false);
            //返回的时候需要将itemview传入ViewHolder中
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
        {

            final ViewHolder mViewHolder = (ViewHolder) holder;

            String showImgUrl = null;
            //优先加载本地地址
            if (dataList.get(position).localImg != null)
            {
                showImgUrl = "file://" + dataList.get(position).localImg;
            }
            else
            {
                showImgUrl = dataList.get(position).img;
            }

            ImageLoader.getInstance().displayImage(showImgUrl, mViewHolder.categoryImg, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo, new ImageLoader.DisplayListener()
            {
                @Override
                public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap loadedImage)
                {
                    // Saves only when the row had no local path, so the image came from the remote
                    // URL; a loaded local file is not written again.
                    if (dataList.get(position).localImg == null)
                    {
                        FileUtils.saveBitmapToLocal("decoration", loadedImage, new FileUtils.OnFileOperationResult()
                        {
                            @Override
                            public void onSaveSuccess(String fileAbsolutePath)
                            {
                                // Updates the in-memory row first, then persists it, so later
                                // binds and later database reads both pick up the file path.
                                dataList.get(position).localImg = fileAbsolutePath;
                                GoodsMatchesDao.getInstance(mContext).updateDecorationCategory(dataList.get(position), new IDaoResultListener()
                                {
                                    @Override
                                    public void onResult(int event, HashMap<String, Object> inParams, HashMap<String, Object> outParams)
                                    {
                                    }
                                });
                            }
                        });
                    }

                }

                // The first load failed, for example because the local file is gone, so the remote
                // img URL is loaded into the same view.
                @Override
                public void onJzLoadFailed(String imageUri, ImageView view)
                {
                    //本地加载失败，显示服务端图片
                    ImageLoader.getInstance().displayImage(dataList.get(position).img, view, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo, new ImageLoader.DisplayListener()
                    {
                        @Override
                        public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap loadedImage)
                        {
                            Boolean isFirstLoaded = mLoadedCached.get(position);
                            // Saves only on the first completion of this fallback for this
                            // position, replacing any recorded local path; the flag is set
                            // false after any completion.
                            if (isFirstLoaded == null || isFirstLoaded)
                            {
                                FileUtils.saveBitmapToLocal("decoration", loadedImage, new FileUtils.OnFileOperationResult()
                                {
                                    @Override
                                    public void onSaveSuccess(String fileAbsolutePath)
                                    {
                                        dataList.get(position).localImg = fileAbsolutePath;
                                        GoodsMatchesDao.getInstance(mContext).updateDecorationCategory(dataList.get(position), new IDaoResultListener()
                                        {
                                            @Override
                                            public void onResult(int event, HashMap<String, Object> inParams, HashMap<String, Object> outParams)
                                            {
                                            }
                                        });
                                    }
                                });
                            }
                            mLoadedCached.put(position, false);
                        }

                        @Override
                        public void onJzLoadFailed(String imageUri, ImageView view)
                        {

                        }
                    });
                }
            });

            mViewHolder.categoryName.setText(dataList.get(position).name);
            // categoryId is given the category name, not a separate id, so the cId extra sent on
            // click equals the name.
            mViewHolder.categoryId.setText(dataList.get(position).name);

            mViewHolder.containerLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads the texts from the holder at click time, so the values are whatever
                    // was last bound to this (possibly recycled) holder.
                    String cId = mViewHolder.categoryId.getText().toString();
                    String cName = mViewHolder.categoryName.getText().toString();
                    Intent intent = new Intent(mContext, GoodsDecorationItemActivity.class);
                    intent.putExtra("cId", cId);
                    intent.putExtra("cName", cName);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            //返回数据源的大小
            return dataList != null ? dataList.size() : 0;
        }

        /**
         * Replaces the list reference and redraws every row; both the database path and the
         * network path show data through this.
         */
        public void setData(List<JsonGoodsDecoration.Data> dataList)
        {
            this.dataList = dataList;
            notifyDataSetChanged();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder
    {
        View containerLayout;
        public ImageView categoryImg;
        public TextView categoryName;
        public TextView categoryId;

        public ViewHolder(View itemView)
        {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.goods_category_container);
            categoryImg = (ImageView) itemView.findViewById(R.id.item_goods_pool_category_img);
            categoryName = (TextView) itemView.findViewById(R.id.item_goods_pool_category_name);
            // Created in code rather than found in the item layout, so it is never on screen and
            // only carries the value read by the click handler.
            categoryId = new TextView(mContext);
        }
    }

    /**
     * Receives the response of the request made in saveAllDecorationToDB. On failure it resets the
     * timestamp to 0 so a later initData fetches again, and it shows whatever the database holds
     * now.
     */
    private class AppImgGroupListener extends HttpListener<AppImgGroup.Req, JsonGoodsDecoration>
    {
        @Override
        public void onFailure(String url, AppImgGroup.Req req, Exception e)
        {
            SharedPreferenceUtils.putLong(mContext, "goods_decoration_update_time", 0);
            getAllDecorationFormDB();
        }

        @Override
        public void onSuccess(String url, AppImgGroup.Req req, JsonGoodsDecoration response)
        {
            // Passes the response to mHandler, so handleMessage runs on that handler's looper
            // instead of in this callback.
            Message msg = Message.obtain();
            msg.what = GET_DECORATION_SUCCESS;
            msg.obj = response;
            mHandler.sendMessage(msg);
        }
    }

    private void getAllDecorationFormDB()
    {
        GoodsMatchesDao.getInstance(mContext).getAllDecorationCategories(new IDaoResultListener()
        {
            @Override
            public void onResult(int event, HashMap<String, Object> inParams, HashMap<String, Object> outParams)
            {
                try
                {
                    // The DAO returns rows under the "result" key. If the cast or setData throws,
                    // the trace is printed and the adapter keeps its previous list.
                    List<JsonGoodsDecoration.Data> resultDatas = ConvertUtil.uncheckedCast(outParams.get("result"));
                    mDecorationListAdapter.setData(resultDatas);
                }
                catch (Exception exp)
                {
                    exp.printStackTrace();
                }
            }
        });
    }

    private void saveAllDecorationToDB()
    {
        AppImgGroup.Req req = new AppImgGroup.Req();
        req.t = System.currentTimeMillis();
        // The response is parsed into JsonGoodsDecoration and delivered to AppImgGroupListener.
        HttpJson.get((Activity) mContext, "http://images.example/sinclude/update/wx/201507/app_img_group.shtml", req, "", new AppImgGroupListener());
    }

    /**
     * For GET_DECORATION_SUCCESS it clears both tables, inserts every category, then every
     * picture, and finally shows the categories. All DAO results are ignored through empty
     * listeners.
     */
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case GET_DECORATION_SUCCESS:
                // 清缓存
                GoodsMatchesDao.getInstance(mContext).clearDecorationCategoryTable(new IDaoResultListener()
                {
                    @Override
                    public void onResult(int event, HashMap<String, Object> inParams, HashMap<String, Object> outParams)
                    {
                    }
                });
                GoodsMatchesDao.getInstance(mContext).clearDecorationItemTable(new IDaoResultListener()
                {
                    @Override
                    public void onResult(int event, HashMap<String, Object> inParams, HashMap<String, Object> outParams)
                    {
                    }
                });

                JsonGoodsDecoration jsonGoodsDecoration = (JsonGoodsDecoration) msg.obj;
                List<JsonGoodsDecoration.Data> datas = jsonGoodsDecoration.data;
                // 1. 存分类
                for (JsonGoodsDecoration.Data data : datas)
                {
                    GoodsMatchesDao.getInstance(mContext).addDecorationCategory(data, new IDaoResultListener()
                    {
                        @Override
                        public void onResult(int event, HashMap<String, Object> inParams, HashMap<String, Object> outParams)
                        {
                        }
                    });
                }
                // 2. 存入图片
                for (JsonGoodsDecoration.Data data : datas)
                {
                    List<JsonGoodsDecoration.Pictures> picturesList = data.pics;
                    for (JsonGoodsDecoration.Pictures pictures : picturesList)
                    {
                        // Each picture gets a fresh random id and its category's name, which links
                        // item rows to their category in the database.
                        pictures.dItemId = UUID.randomUUID().toString();
                        pictures.decorationName = data.name;
                    }
                    for (JsonGoodsDecoration.Pictures picture : picturesList)
                    {
                        GoodsMatchesDao.getInstance(mContext).addDecorationItem(picture, new IDaoResultListener()
                        {
                            @Override
                            public void onResult(int event, HashMap<String, Object> inParams, HashMap<String, Object> outParams)
                            {
                            }
                        });
                    }
                }
                // The adapter shows the network objects directly instead of re-reading the
                // database. Their localImg starts unset, so each image is downloaded first and
                // then saved by the bind callbacks.
                mDecorationListAdapter.setData(datas);
                break;
        }
    }

    /**
     * 注意使用静态内部类防止内存泄露
     */
    private static class InnerHandler extends Handler
    {
        /**
         * Held weakly so that queued messages do not keep the fragment alive; once it has been
         * collected, incoming messages are dropped.
         */
        private WeakReference<Fragment> mFragment;

        InnerHandler(Fragment fragment)
        {
            mFragment = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The cast assumes the referenced fragment is this class, which holds for the only
            // construction site, mHandler.
            GoodsPoolDecorationListFragment fragment = (GoodsPoolDecorationListFragment)mFragment.get();
            if (null != fragment)
            {
               fragment.handleMessage(msg);
            }
        }
    }

    /**
     * Created during fragment construction; a Handler built without a looper binds to the looper
     * of the thread that constructs it.
     */
    private Handler mHandler = new InnerHandler(this);

}
