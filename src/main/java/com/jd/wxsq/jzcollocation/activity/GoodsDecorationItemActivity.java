/*
 * Lists the decoration images of one category, named by the cName and cId extras, in a
 * three-column grid and lets the user pick one as a sticker. onCreate asks GoodsMatchesDao for
 * stored items, and if none come back it downloads all decoration groups. That response passes
 * through AppImgGroupListener and InnerHandler to handleMessage, which keeps the matching group,
 * stores its items and rebuilds the adapter. Each cell shows the item's local copy if one is
 * recorded, or else the network image, whose bitmap is saved to disk with the new path written
 * back through the DAO. Confirming a picked item posts a sticky GoodsMatchImageBean on EventBus
 * and finishes, and onDestroy saves the scroll state per category for the next visit.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.http.AppImgGroup;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.utils.FileUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsMatchImageBean;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 描述  装饰素材选择页面
 */
public class GoodsDecorationItemActivity extends JzBaseActivity {
    private RecyclerView mPullToRefreshRecyclerView;
    private GoodsDecorationItemRecyclerAdapter mAdapter;
    /**
     * Shared by the adapter, the holders and every callback. It is replaced as a whole by the DAO
     * result or by handleMessage, and the localPic of each entry is filled in place as images are
     * saved.
     */
    private List<JsonGoodsDecoration.Pictures> picturesList;
    /**
     * Only one confirm dialog exists at a time: taps while it is showing are ignored, and
     * onDestroy dismisses it.
     */
    private Dialog dialog;
    /**
     * Read in onCreate before the DAO request, so it is set before any adapter creates holders.
     */
    private int windowWidthPX;
    /**
     * Keyed by adapter position. An entry becomes false once a load for that position has
     * completed; a missing or true entry lets the next completed load save the bitmap locally.
     */
    private HashMap<Integer, Boolean> mLoadedCached;
    /**
     * Taken from the cName extra. It selects the matching group in handleMessage, is the suffix of
     * the saved scroll-state keys, and chooses the sticker's category id.
     */
    private String mCurrentCategory;

    /**
     * Message code sent by AppImgGroupListener after a successful group download and handled in
     * handleMessage.
     */
    private final int GET_DECORATION_ITEM_SUCCESS = 0;
    private Handler mHandler = new InnerHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_item);
        initView();
        windowWidthPX = ConvertUtil.getWindowWidthPX(this);
        mCurrentCategory = this.getIntent().getStringExtra("cName");
        mLoadedCached = new HashMap<Integer, Boolean>();
        // The DAO result's "result" entry becomes the list. An empty or missing list starts the
        // network fetch, but an adapter is still attached here, showing zero items until
        // handleMessage replaces it.
        GoodsMatchesDao.getInstance(this).getDecorationItemList(getIntent().getStringExtra("cId")
                , new IDaoResultListener() {
                    @Override
                    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                        try {
                            picturesList = ConvertUtil.uncheckedCast(resp.get("result"));
                            if (picturesList == null || picturesList.size() == 0) {
                                asyncAllDecorationAndSaveDataToDB();
                            }
                            if (mAdapter == null) {
                                mAdapter = new GoodsDecorationItemRecyclerAdapter();
                                mPullToRefreshRecyclerView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            // Restores what onDestroy saved, under keys ending in the category
                            // name so each category keeps its own scroll. Both values default to 0
                            // on a first visit.
                            int currentScrollPosition = SharedPreferenceUtils.getInt(GoodsDecorationItemActivity.this, "CURRENT_SCROLL_POSITION" + mCurrentCategory, 0);
                            mPullToRefreshRecyclerView.scrollToPosition(currentScrollPosition);
                            final int offsetY = SharedPreferenceUtils.getInt(GoodsDecorationItemActivity.this, "CURRENT_VIEW_OFFSETY" + mCurrentCategory, 0);
                            // Posted so it runs after the layout pass from scrollToPosition.
                            // Scrolling by -offsetY puts the item back where it was: a saved top
                            // of -40 px scrolls by 40 px, so the item's top returns to -40.
                            mPullToRefreshRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPullToRefreshRecyclerView.scrollBy(0, -offsetY);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        View titleBack = findViewById(R.id.activity_goback);
        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        View titletab = findViewById(R.id.title_tab);
        // Clears every margin of the title tab. The cast requires the tab's parent to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titletab.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        titletab.setLayoutParams(params);

        TextView title = (TextView) findViewById(R.id.goods_decoration_name);
        title.setText(getIntent().getStringExtra("cName"));
        title.setVisibility(View.VISIBLE);
        findViewById(R.id.title_filter).setVisibility(View.GONE);

        mPullToRefreshRecyclerView = (RecyclerView) findViewById(R.id.goods_item_gv);
        // Three columns, matching the cell width of windowWidthPX / 3 set in RecyclerViewHolder.
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        mPullToRefreshRecyclerView.setLayoutManager(manager);

    }


    /**
     * 方法描述   拉取所有装饰分组数据，结果在 handleMessage 中存入数据库
     */
    private void asyncAllDecorationAndSaveDataToDB() {
        AppImgGroup.Req req = new AppImgGroup.Req();
        // Each request carries the current time in milliseconds as t.
        req.t = System.currentTimeMillis();
        HttpJson.get(GoodsDecorationItemActivity.this, "http://shop.example/sinclude/update/wx/201507/app_img_group.shtml",
                req, "", new AppImgGroupListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Saves the first visible position and how far that item's top sits from the list top, for
        // onCreate to restore. With no items the position is -1, findViewByPosition gives null,
        // and only the position is written.
        GridLayoutManager manager = (GridLayoutManager) mPullToRefreshRecyclerView.getLayoutManager();
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        SharedPreferenceUtils.putInt(this, "CURRENT_SCROLL_POSITION" + mCurrentCategory, firstVisibleItemPosition);
        View firstVisibleView = manager.findViewByPosition(firstVisibleItemPosition);
        if (firstVisibleView!=null) {
            int offsetY = firstVisibleView.getTop();
            SharedPreferenceUtils.putInt(this, "CURRENT_VIEW_OFFSETY" + mCurrentCategory, offsetY);
        }
    }

    /**
     * 获取所有装饰分组信息的网络回调
     */
    private class AppImgGroupListener extends HttpListener<AppImgGroup.Req, JsonGoodsDecoration> {

        /**
         * Hands the parsed response to mHandler, so handleMessage runs on the handler's thread
         * rather than inside the HTTP callback.
         */
        @Override
        public void onSuccess(String url, AppImgGroup.Req req, JsonGoodsDecoration response) {
            Message msg = Message.obtain();
            msg.what = GET_DECORATION_ITEM_SUCCESS;
            msg.obj = response;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(String url, AppImgGroup.Req req, Exception exp) {
        }

    }

    /**
     * Only the group whose name equals mCurrentCategory is used; if none matches, the grid stays
     * empty. Each of that group's pictures gets a new random dItemId and the category name, is
     * added through the DAO, and a new adapter then replaces the one attached in onCreate.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case GET_DECORATION_ITEM_SUCCESS:
                JsonGoodsDecoration jsonObj = (JsonGoodsDecoration) msg.obj;
                List<JsonGoodsDecoration.Data> dataList = jsonObj.data;
                if (dataList != null) {
                    for (JsonGoodsDecoration.Data data : dataList) {
                        if (data.name.equals(mCurrentCategory)) {
                            picturesList = data.pics;
                            for (JsonGoodsDecoration.Pictures pictures : picturesList) {
                                pictures.dItemId = UUID.randomUUID().toString();
                                pictures.decorationName = mCurrentCategory;
                            }
                            // One DAO write is started per picture, and the adapter is rebuilt
                            // without waiting for any of their results.
                            for (JsonGoodsDecoration.Pictures pictures : picturesList) {
                                GoodsMatchesDao.getInstance(this).addDecorationItem(pictures, new IDaoResultListener() {
                                    @Override
                                    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {

                                    }
                                });
                            }
                            mAdapter = new GoodsDecorationItemRecyclerAdapter();
                            mPullToRefreshRecyclerView.setAdapter(mAdapter);
                        }
                    }
                }
                break;
        }
    }

    private class GoodsDecorationItemRecyclerAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(GoodsDecorationItemActivity.this, R.layout.item_goods_pool_item, null);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            RecyclerViewHolder viewHolder = (RecyclerViewHolder)holder;
            viewHolder.position = position;
            String showImgUrl;
            if (picturesList.get(position).localPic!=null) {
                showImgUrl = "file://" + picturesList.get(position).localPic;
            }else {
                showImgUrl = picturesList.get(position).pic;
            }
            ImageLoader.getInstance().displayImage(showImgUrl, viewHolder.goodsItemImg,
                    R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo,
                    new ImageLoader.DisplayListener() {
                        @Override
                        public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap resource) {
                            // The first completed load for a position with no local copy saves the
                            // bitmap, stores the path on the item and updates its DAO row. The
                            // position is then marked false whether or not a save started, so
                            // later rebinds of that cell save nothing.
                            Boolean isFirstLoaded = mLoadedCached.get(position);
                            if ((isFirstLoaded==null || isFirstLoaded) && picturesList.get(position).localPic==null) {
                                FileUtils.saveBitmapToLocal("decoration", resource, new FileUtils.OnFileOperationResult() {

                                    @Override
                                    public void onSaveSuccess(String localPath) {
                                        picturesList.get(position).localPic = localPath;
                                        GoodsMatchesDao.getInstance(GoodsDecorationItemActivity.this).updateDecorationItem(picturesList.get(position), new IDaoResultListener() {
                                            @Override
                                            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                            }
                                        });
                                    }
                                });
                            }
                            mLoadedCached.put(position, false);
                        }
                        @Override
                        public void onJzLoadFailed(String url, ImageView view) {
                            // If loading fails, the network URL is retried. The bitmap is saved,
                            // replacing any recorded local path.
                            ImageLoader.getInstance().displayImage(picturesList.get(position).pic, view,
                                    R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo,
                                    new ImageLoader.DisplayListener() {
                                        @Override
                                        public void onJzLoadCompleted(String url, ImageView view, Bitmap resource) {
                                            // Unlike the first load path, this save does not check
                                            // mLoadedCached.
                                            FileUtils.saveBitmapToLocal("decoration", resource, new FileUtils.OnFileOperationResult() {

                                                @Override
                                                public void onSaveSuccess(String localPath) {
                                                    picturesList.get(position).localPic = localPath;
                                                    GoodsMatchesDao.getInstance(GoodsDecorationItemActivity.this).updateDecorationItem(picturesList.get(position), new IDaoResultListener() {
                                                        @Override
                                                        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                                        }
                                                    });
                                                }
                                            });
                                        }

                                        @Override
                                        public void onJzLoadFailed(String url, ImageView view) {
                                        }
                                    });
                        }
                    });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so an adapter attached before the data arrives
            // draws nothing.
            return picturesList == null ? 0 : picturesList.size();
        }

    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView goodsItemImg;
        /**
         * Set on every bind, so the click handler reads the item that the holder currently shows.
         */
        public int position;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            // Each cell is a square one third of the window wide with 10 dp padding on every side;
            // a 1080 px wide window gives 360 × 360 px cells.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(windowWidthPX / 3, windowWidthPX / 3);
            goodsItemImg = (ImageView) itemView.findViewById(R.id.goods_item_img);
            goodsItemImg.setPadding(ConvertUtil.dip2px(getApplicationContext(), 10), ConvertUtil.dip2px(getApplicationContext(), 10),
                    ConvertUtil.dip2px(getApplicationContext(), 10), ConvertUtil.dip2px(getApplicationContext(), 10));
            goodsItemImg.setLayoutParams(layoutParams);
            goodsItemImg.setOnClickListener(this);
        }

        @Override
        public void onClick(View arg0) {
            // A tap while the dialog is showing is ignored, so dialogs never stack.
            if (dialog !=null && dialog.isShowing()) {
                return;
            }
            // Only items with a saved local file can be picked, since both the preview and the
            // posted sticker use localPic.
            if (picturesList.get(position).localPic==null) {
                JzToast.makeText(GoodsDecorationItemActivity.this, "请等待图片加载完成再添加", JzToast.DELAY_1000).show();
                return;
            }
            dialog = new Dialog(GoodsDecorationItemActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
            dialog.setContentView(R.layout.dialog_select_goods_decoration);

            final View confirm = dialog.findViewById(R.id.select_item);
            View closeDialog = dialog.findViewById(R.id.close_dialog);
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PtagUtils.addPtag("7149.3.21", 1);
                    String localPicUrl = picturesList.get(position).localPic;
                    String netPicUrl = picturesList.get(position).pic;
                    GoodsMatchImageBean stickerImage = new GoodsMatchImageBean();
                    stickerImage.setImagePath(localPicUrl);
                    stickerImage.setImageUrl(netPicUrl);
                    // The sticker gets category id "1" when the category name contains the
                    // decoration_background string, and "0" otherwise.
                    if (mCurrentCategory.contains(getResources().getString(R.string.decoration_background))) {
                        stickerImage.setCategoryId("1");
                    } else {
                        stickerImage.setCategoryId("0");
                    }
                    // Posted as sticky, so a subscriber that registers after this activity has
                    // finished still receives the bean.
                    EventBus.getDefault().postSticky(stickerImage);
                    finish();
                }
            });
            String localPicUrl = picturesList.get(position).localPic;
            ImageView decorationItem = (ImageView) dialog.findViewById(R.id.goods_decoration_img);
            // The preview loads from the local file, which the check above guarantees is recorded.
            ImageLoader.getInstance().displayImage("file://" + localPicUrl, decorationItem,
                    R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
            dialog.show();
        }

    }

    /**
     * 弱引用持有页面，避免 Handler 导致内存泄漏
     */
    static class InnerHandler extends Handler {
        private WeakReference<Activity> mActivity;

        InnerHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been garbage-collected are dropped. The
            // cast requires the referenced activity to be a GoodsDecorationItemActivity.
            GoodsDecorationItemActivity activity = (GoodsDecorationItemActivity) mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

}
