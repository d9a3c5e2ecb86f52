/*
 * Shows a three-column grid of the user's purchased goods, loaded page by page from an order-list
 * HTTP endpoint, and lets the user pick goods for a post through the activity's
 * OnGoodClickListener. The grid always ends with one extra footer cell. Binding that footer while
 * the state is HASMORE calls getGoods, so the first request and every later page come from
 * scrolling the footer into view, not from an explicit call. GetGoodsListListener appends results
 * to mShowData, advances the paging state and refreshes the footer. EventBus events posted
 * elsewhere keep the check state of shown goods in step with selections made outside this grid.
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
import com.jd.wxsq.jzcircle.http.GetPurchaseOffGood;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseOffGoodsFragment extends JzBaseFragment {
    private RecyclerView mGridView;
    private RecyclerViewAdapter mAdapter;
    private List<CollectiblesGoods.Goods> mShowData = new ArrayList<>();

    /**
     * Drives the footer cell: HASMORE shows a spinner and fetches, NOMORE shows the end marker,
     * and NETERR shows a tappable retry view.
     */
    private LoadState mLoadState;
    /**
     * Stays true while a request is in flight, so repeated footer binds cannot start a second
     * request for the same page.
     */
    private boolean mLoading = false;
    private int pageSize = 18;
    /**
     * Holds the number of the last page requested. getGoods increments it before sending, and
     * failures decrement it so a retry asks for the same page again.
     */
    private int pageNum = 0 ;
    /**
     * Stays 0 until the first short or empty page arrives, then holds that page number. It is sent
     * with every later request, and the next short page ends loading.
     */
    private int last_page = 0 ;
    /**
     * Holds a random token that initData sets once; every page request of this fragment instance
     * sends the same token.
     */
    private String t = "" ;

    private ReleaseAddGoddsActivity.OnGoodClickListener listener;
    private List<CollectiblesGoods.Goods> mSelectGoods;

    public PurchaseOffGoodsFragment() {
        // The system re-creates the fragment with this after a restore; initData then takes the
        // listener and the selection from the activity.
    }

    /**
     * Keeps the caller's list by reference, so contains checks in onSuccess see selections the
     * activity makes later.
     */
    public PurchaseOffGoodsFragment(ReleaseAddGoddsActivity.OnGoodClickListener listener,
                                    ArrayList<CollectiblesGoods.Goods> selectGoods) {
        this.listener = listener;
        mSelectGoods = selectGoods;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so selection events are received even
        // while the view is not shown.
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
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mActivityContext, 3);
        mGridLayoutManager.setSpanSizeLookup(new SpanSizeLookUp());
        mGridView.setLayoutManager(mGridLayoutManager);
        return view;
    }

    @Override
    public void initData() {
        // A null listener means the no-argument constructor was used, so both the listener and the
        // selection list are read from the hosting ReleaseAddGoddsActivity; any other host
        // activity would fail the cast.
        if (listener == null) {
            listener = ((ReleaseAddGoddsActivity) getActivity()).listener;
            mSelectGoods = ((ReleaseAddGoddsActivity) getActivity()).selectData;
        }
        t = "" + Math.random();
        // With an empty list the footer is position 0, so attaching the adapter binds it in
        // HASMORE and triggers the first page load.
        mLoadState = LoadState.HASMORE;//默认首次认为有数据
        mAdapter = new RecyclerViewAdapter();
        mGridView.setAdapter(mAdapter);
    }

    private void getGoods() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        // Increments before building the request, so the first call sends start_page 1 and
        // getCallBack picks its name from the new number.
        pageNum ++;
        GetPurchaseOffGood.Req req = new GetPurchaseOffGood.Req();
        req.callback = getCallBack();
        req.start_page = pageNum;
        req.page_size = pageSize;
        req.last_page = last_page;
        req.t = t;

        HttpJson.get(mActivityContext, "https://wq.jd.com/bases/orderlist/deallist", req, "http://www.jd.com/", new GetGoodsListListener());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGoodsSelectEvent(CollectiblesGoods.Goods info) {
        if (info.type == CollectiblesGoods.Goods.Type.Purchase) {
            int index = mShowData.indexOf(info);
            if (index != -1) {
                mShowData.get(index).select = info.select;
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    private class SpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // The footer sits at index mShowData.size() and spans all 3 columns; every goods cell
            // takes one column.
            return position == mShowData.size() ? 3 : 1;
        }
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public RecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }


    private enum LoadState {
        NOMORE, HASMORE, NETERR
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter {
        private final int TYPE_DATA = 0;
        private final int TYPE_LOADING = 1;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_LOADING: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
                    return new RecyclerViewHolder(view);
                }
                case TYPE_DATA:
                default: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_item, parent, false);
                    return new RecyclerViewHolder(view);
                }
            }
        }

        /**
         * Reads the position from the holder at bind time and sets the image, title, price and
         * check box from the matching goods entry.
         */
        private void bindData(RecyclerView.ViewHolder holder) {

            View itemView = holder.itemView;
            int position = holder.getAdapterPosition();
            ImageView goodsItemImg = (ImageView) itemView.findViewById(R.id.image);

            String imgUrl = mShowData.get(position).imageUrl;

            ImageLoader.getInstance().displayImage(imgUrl,goodsItemImg);

            TextView title_tv = (TextView) itemView.findViewById(R.id.title_tv);

            title_tv.setText(mShowData.get(position).commTitle);

            TextView price_tv = (TextView) itemView.findViewById(R.id.price_tv);

            price_tv.setText(mShowData.get(position).favPrice);

            CheckBox cb_good = (CheckBox) itemView.findViewById(R.id.cb_good);

            cb_good.setTag(mShowData.get(position).imageUrl);

            if(mShowData.get(position).select && cb_good.getTag().equals(mShowData.get(position).imageUrl)) {
                cb_good.setChecked(true);
            }else {
                cb_good.setChecked(false);
            }
            // A new listener is attached on every bind, so a recycled view always acts on the
            // position it was last bound to.
            itemView.setOnClickListener(new OnItemClickListener(position,cb_good));
        }

        private class OnItemClickListener implements View.OnClickListener{
            private int position;
            private CheckBox checkBox;
            public OnItemClickListener(int position, CheckBox checkBox) {
                this.position = position;
                this.checkBox = checkBox;
            }

            @Override
            public void onClick(View v) {
                // Deselecting always succeeds and notifies the listener. Selecting happens only if
                // addImageBottom returns true, so the listener can refuse, and then the box and
                // the select flag stay unchanged.
                if(mShowData.get(position).select){
                    checkBox.setChecked(false);
                    mShowData.get(position).select =false;
                    listener.removeImageBottom(mShowData.get(position));
                }else{
                    if(listener.addImageBottom(mShowData.get(position))){
                        checkBox.setChecked(true);
                        mShowData.get(position).select =true;
                    }

                }

            }
        }

        private void bindLoading(RecyclerView.ViewHolder holder) {
            View view = holder.itemView;
            View loading = view.findViewById(R.id.item_load_more_loading);
            View nomore = view.findViewById(R.id.item_load_more_nomore);
            View neterr = view.findViewById(R.id.item_load_failed);

            if (mLoadState == LoadState.NOMORE) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            } else if (mLoadState == LoadState.HASMORE) {
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);
                // Binding the footer in HASMORE starts a fetch; the mLoading guard turns repeated
                // binds into no-ops until the response arrives.
                getGoods();
            } else if (mLoadState == LoadState.NETERR) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            }

            // The retry listener is set in every state, but it only shows on screen in NETERR, the
            // one state where the error view is visible.
            neterr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getGoods();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position == mShowData.size() ? TYPE_LOADING : TYPE_DATA;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewtype = holder.getItemViewType();
            switch (viewtype) {
                case TYPE_DATA:
                    bindData(holder);
                    break;
                case TYPE_LOADING:
                    bindLoading(holder);
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The count is one more than the data size because of the footer, so it is at least 1
            // even when nothing has loaded.
            return mShowData.size() + 1;
        }
    }

    /**
     * Pages 1 to 8 each get their own callback name, and page 9 and every later page share
     * "allPayI". For example, the third request (pageNum 3) sends "allPayC".
     */
    private String getCallBack() {
        String callback;
        switch (pageNum){
            case 1:
                callback = "allPayA";
                break;
            case 2:
                callback = "allPayB";
                break;
            case 3:
                callback = "allPayC";
                break;
            case 4:
                callback = "allPayD";
                break;
            case 5:
                callback = "allPayE";
                break;
            case 6:
                callback = "allPayF";
                break;
            case 7:
                callback = "allPayG";
                break;
            case 8:
                callback = "allPayH";
                break;
            default:
                callback = "allPayI";
        }
        return callback;
    }


    private class GetGoodsListListener extends HttpListener<GetPurchaseOffGood.Req, GetPurchaseOffGood.Resp> {

        @Override
        public void onFailure(String url, GetPurchaseOffGood.Req request, Exception exception) {
            mLoading = false;
            mLoadState = LoadState.NETERR;

            mAdapter.notifyItemChanged(mShowData.size());
            // Rolls the page back, so tapping retry calls getGoods, which increments it to the
            // same page number again.
            pageNum --;
        }

        @Override
        public void onSuccess(String url, GetPurchaseOffGood.Req request, GetPurchaseOffGood.Resp response) {
            mLoading = false;

            // Any ret_code other than "0" is handled like a network failure further down: NETERR
            // is set and the page is rolled back.
            if(response.ret_code.equals("0")){
                ArrayList<GetPurchaseOffGood.Deal> deal_list = response.deal_list;
                if(deal_list.size() >0){
                    for(GetPurchaseOffGood.Deal dealone : deal_list){
                        // Only the first trade of each deal becomes a grid item, and deals with no
                        // trades are skipped. A page can therefore add fewer items than it has
                        // deals.
                        if(dealone.trade_list.size() >0){
                            GetPurchaseOffGood.Item  item = dealone.trade_list.get(0);
                            CollectiblesGoods.Goods good = new CollectiblesGoods.Goods();
                            good.select = false;
                            good.commTitle = item.item_title;
                            good.commId = item.item_skuid;
                            // total_price is read as an unscaled amount with two decimal places.
                            // For example, 12345 becomes "123.45".
                            good.favPrice = ""+BigDecimal.valueOf(dealone.total_price, 2).toPlainString();
                            good.imageUrl = item.item_pic;
                            good.type = CollectiblesGoods.Goods.Type.Purchase;
                            mShowData.add(good);

                            // Marks an item as selected when the caller's selection already holds
                            // an equal goods entry, so reloaded pages show earlier picks as
                            // checked.
                            if(mSelectGoods.contains(good)){
                                good.select = true;
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // A full page of 18 deals, equal to pageSize, keeps HASMORE. A short page is
                    // counted as the end only if one was already seen: the first short page saves
                    // its number in last_page and keeps loading, and the next short page sets
                    // NOMORE.
                    if(deal_list.size() == 18){
                        mLoadState = LoadState.HASMORE;
                        mAdapter.notifyItemChanged(mShowData.size());
                    }else{
                        if (last_page!=0){
                            mLoadState = LoadState.NOMORE;
                            mAdapter.notifyItemChanged(mShowData.size());
                        }else{
                            last_page = pageNum;
                            mLoadState = LoadState.HASMORE;
                            mAdapter.notifyItemChanged(mShowData.size());
                        }

                    }
                }else{
                    // An empty page follows the same rule as a short page: the first one records
                    // last_page and loads again, and a second one ends loading.
                    if (last_page!=0){
                        mLoadState = LoadState.NOMORE;
                        mAdapter.notifyItemChanged(mShowData.size());
                    }else{
                        last_page = pageNum;
                        mLoadState = LoadState.HASMORE;
                        mAdapter.notifyItemChanged(mShowData.size());
                    }
                }
            }else{
                mLoadState = LoadState.NETERR;

                mAdapter.notifyItemChanged(mShowData.size());
                pageNum --;

            }

        }
    }
}
