/*
 * Shows the user's collected goods in a three-column grid, nine per page, and lets the user tick
 * items for the hosting ReleaseAddGoddsActivity. A footer cell after the last item drives paging:
 * binding it while the state is HASMORE calls getGoods. The response appends to mShowData,
 * pre-marks items already in the selection list, and sets the state to HASMORE, NOMORE or NETERR.
 * Ticking and unticking go through the activity's OnGoodClickListener. Goods posted on the default
 * EventBus with type Collect are copied back into the grid.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.ReleaseAddGoddsActivity;
import com.jd.wxsq.jzcircle.http.CollectiblesGoods;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectiblesGoodsFragment extends JzBaseFragment {

    private RecyclerView mGridView;
    private RecyclerViewAdapter mAdapter;
    private ReleaseAddGoddsActivity.OnGoodClickListener listener;

    private List<CollectiblesGoods.Goods> mShowData = new ArrayList<>();
    /**
     * Goods already chosen before this screen opened; every loaded item equal to one of them is
     * marked selected. May be null or empty.
     */
    private List<CollectiblesGoods.Goods> mSelectGoods;
    private int pageSize = 9;

    /**
     * Number of the last page requested: getGoods increments it before sending, so the first
     * request asks for page 1, and each failure decrements it again.
     */
    private int pageNum = 0;
    private LoadState mLoadState;
    /**
     * True while a request is in flight, so repeated binds of the footer or taps on its error view
     * do not start a second request.
     */
    private boolean mLoading = false;

    public CollectiblesGoodsFragment() {
        // The system re-creates the fragment with this after a restore; initData then takes the
        // listener and the selection from the activity.
    }

    /**
     * These two fields are not saved anywhere, so after a restore through the no-argument
     * constructor they are null until initData fills them in.
     */
    public CollectiblesGoodsFragment(ReleaseAddGoddsActivity.OnGoodClickListener listener,
                                     ArrayList<CollectiblesGoods.Goods> selectGoods) {
        this.listener = listener;
        mSelectGoods = selectGoods;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so handleGoodsSelectEvent only receives
        // events while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_off_goods, container, false);
        mGridView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Three columns; SpanSizeLookUp lets the footer take the full row.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mActivityContext, 3);
        mGridLayoutManager.setSpanSizeLookup(new SpanSizeLookUp());
        mGridView.setLayoutManager(mGridLayoutManager);
        return view;
    }

    @Override
    public void initData() {
        // A null listener means the no-argument constructor was used, so listener and selection
        // come from the host activity; a host of any other type makes the cast throw.
        if (listener == null) {
            listener = ((ReleaseAddGoddsActivity) getActivity()).listener;
            mSelectGoods = ((ReleaseAddGoddsActivity) getActivity()).selectData;
        }
        // No page is fetched here: starting in HASMORE makes the first bind of the footer, which
        // shows even with no data, trigger the load of page 1.
        mLoadState = LoadState.HASMORE;
        mAdapter = new RecyclerViewAdapter();
        mGridView.setAdapter(mAdapter);
    }

    private void getGoods() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        // Incremented before sending so the request asks for the next page; onFailure and an error
        // response undo this.
        pageNum++;
        CollectiblesGoods.Req req = new CollectiblesGoods.Req();
        req.callback = "getGoodsCBA";
        req.cp = pageNum + "";
        req.pageSize = pageSize;
        // A fresh random value on each call, so no two requests send the same query string.
        req.t = Math.random() + "";
        HttpJson.get(mActivityContext,
                "http://api.shop.example/fav/comm/FavCommQueryFilterCategory",
                req, "", new GetGoodsListListener());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private class OnItemClickListener implements View.OnClickListener {

        private int position;
        private CheckBox checkBox;

        public OnItemClickListener(int position, CheckBox checkBox) {
            this.position = position;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            // Unticking always succeeds and tells the listener. Ticking only takes effect when
            // addImageBottom returns true, so a rejected item keeps its checkbox clear and its
            // select flag false.
            if (mShowData.get(position).select) {
                checkBox.setChecked(false);
                mShowData.get(position).select = false;
                listener.removeImageBottom(mShowData.get(position));
            } else {
                if (listener.addImageBottom(mShowData.get(position))) {
                    checkBox.setChecked(true);
                    mShowData.get(position).select = true;
                }
            }
        }
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter {

        private final int TYPE_DATA = 0;
        private final int TYPE_LOADING = 1;

        class RecyclerViewHolder extends RecyclerView.ViewHolder {
            public RecyclerViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case TYPE_LOADING: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
                    holder = new RecyclerViewHolder(view);
                    break;
                }
                case TYPE_DATA:
                default: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_item, parent, false);
                    holder = new RecyclerViewHolder(view);
                    break;
                }
            }
            return holder;
        }

        private void bindData(RecyclerView.ViewHolder holder) {
            View itemView = holder.itemView;
            // The row index is read from the holder, and the click listener built below keeps this
            // same index.
            int position = holder.getAdapterPosition();

            ImageView goodsItemImg = (ImageView) itemView.findViewById(R.id.image);
            String imgUrl = mShowData.get(position).imageUrl;
            ImageLoader.getInstance().displayImage(imgUrl, goodsItemImg);

            TextView title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            title_tv.setText(mShowData.get(position).commTitle);

            TextView price_tv = (TextView) itemView.findViewById(R.id.price_tv);
            price_tv.setText(mShowData.get(position).favPrice);

            CheckBox cb_good = (CheckBox) itemView.findViewById(R.id.cb_good);
            cb_good.setTag(mShowData.get(position).imageUrl);
            // The checkbox is set in both branches because recycled views keep the previous item's
            // checked state.
            if (mShowData.get(position).select
                    && cb_good.getTag().equals(mShowData.get(position).imageUrl)) {
                cb_good.setChecked(true);
            } else {
                cb_good.setChecked(false);
            }

            itemView.setOnClickListener(new OnItemClickListener(position, cb_good));
        }

        private void bindLoading(RecyclerView.ViewHolder holder) {
            View view = holder.itemView;
            View loading = view.findViewById(R.id.item_load_more_loading);
            View nomore = view.findViewById(R.id.item_load_more_nomore);
            View neterr = view.findViewById(R.id.item_load_failed);

            // Only one of the three footer views is visible at a time, chosen by mLoadState.
            if (mLoadState == LoadState.NOMORE) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            } else if (mLoadState == LoadState.HASMORE) {
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);

                // Binding the footer while more pages remain loads the next page, so scrolling to
                // the end pages automatically; mLoading turns repeat binds into no-ops.
                getGoods();
            } else if (mLoadState == LoadState.NETERR) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            }

            // Tapping the error view retries, and because pageNum was rolled back on failure, the
            // same page is requested again.
            neterr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getGoods();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // The single position just past the data is the footer: with 9 goods, positions 0–8
            // are goods and 9 is the footer.
            return (position == mShowData.size()) ? TYPE_LOADING : TYPE_DATA;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_DATA:
                    bindData(holder);
                    break;

                case TYPE_LOADING:
                    bindLoading(holder);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // One extra cell for the footer, so an empty list still has one cell, and binding it
            // starts the first load.
            return mShowData.size() + 1;
        }
    }

    private class SpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {
        /**
         * The footer position spans all three columns; every goods cell spans one.
         */
        @Override
        public int getSpanSize(int position) {
            // 3 是列数
            return (position == mShowData.size()) ? 3 : 1;
        }
    }

    private class GetGoodsListListener extends HttpListener<CollectiblesGoods.Req, CollectiblesGoods.Resp> {
        @Override
        public void onFailure(String url, CollectiblesGoods.Req req, Exception e) {
            // Clears the in-flight flag, shows the error view in the footer, and rolls back
            // pageNum so a retry asks for the same page.
            mLoading = false;
            mLoadState = LoadState.NETERR;
            mAdapter.notifyItemChanged(mShowData.size());
            pageNum--;
        }

        @Override
        public void onSuccess(String url, CollectiblesGoods.Req req, CollectiblesGoods.Resp resp) {
            mLoading = false;
            if (resp.iRet.equals("0")) {
                // Total number of pages. It is compared with pageNum below to decide whether more
                // remain.
                int totalNum = Integer.parseInt(resp.totalPage);
                if (resp.data.size() > 0) {
                    // The first page replaces whatever the list held.
                    if (pageNum == 1)
                        mShowData.clear();

                    for (CollectiblesGoods.Goods m : resp.data) {
                        // Tagging items as Collect lets handleGoodsSelectEvent recognise later
                        // events about them.
                        m.type = CollectiblesGoods.Goods.Type.Collect;
                    }

                    if (mSelectGoods != null && mSelectGoods.size() > 0) {
                        for (CollectiblesGoods.Goods goods : mSelectGoods) {
                            // Matching uses Goods.equals, so a selected item matches a loaded one
                            // when equals returns true for them, even when they are separate
                            // objects.
                            int index = resp.data.indexOf(goods);
                            if (index != -1) {
                                resp.data.get(index).select = true;
                            }
                        }
                    }
                    mShowData.addAll(resp.data);
                    mAdapter.notifyDataSetChanged();

                    // For example, with totalPage 3, page 2 leaves HASMORE and page 3 gives
                    // NOMORE.
                    if (totalNum > pageNum) {
                        mLoadState = LoadState.HASMORE;
                    } else {
                        mLoadState = LoadState.NOMORE;
                    }
                } else {
                    // An empty page ends paging, and only the footer is redrawn to show the
                    // no-more view.
                    mLoadState = LoadState.NOMORE;
                    mAdapter.notifyItemChanged(mShowData.size());
                }
            } else {
                // A non-"0" iRet is handled like a network failure, with the error view shown and
                // the page number rolled back.
                mLoadState = LoadState.NETERR;
                mAdapter.notifyItemChanged(mShowData.size());
                pageNum--;
            }
        }
    }

    private enum LoadState {
        NOMORE,
        HASMORE,
        NETERR,
    }

    /**
     * Runs on the main thread. It only handles goods of type Collect that equal a shown item,
     * copies their select flag into that item and redraws that one cell.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGoodsSelectEvent(CollectiblesGoods.Goods goods) {
        if (goods.type == CollectiblesGoods.Goods.Type.Collect) {
            int index = mShowData.indexOf(goods);
            if (index != -1) {
                mShowData.get(index).select = goods.select;
                mAdapter.notifyItemChanged(index);
            }
        }
    }
}
