/*
 * Shows the user's shopping-cart goods in a three-column grid where items can be selected, with
 * one full-width footer row after the goods. Setting the adapter binds that footer, and while the
 * state is HASMORE, binding it calls getGoods. GetGoodsListListener then fills mShowData and moves
 * the state to NOMORE or NETERR before redrawing. Taps go through OnItemClickListener to the
 * activity's listener, and selection events arriving over EventBus update the matching row. The
 * fragment receives those events only between onCreate and onDestroy.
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
import com.jd.wxsq.jzcircle.http.CartView;
import com.jd.wxsq.jzcircle.http.CollectiblesGoods;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppCatGoodsFragment extends JzBaseFragment {
    private RecyclerView mGridView;
    private RecyclerViewAdapter mAdapter;
    /**
     * Rows of the grid in order; the footer's adapter position is always mShowData.size(), which
     * is why the failure paths refresh that index.
     */
    private List<CollectiblesGoods.Goods> mShowData = new ArrayList<>();
    private ReleaseAddGoddsActivity.OnGoodClickListener listener;
    /**
     * Goods already chosen before this list loaded; each fetched item that this list contains, by
     * Goods equality, starts out selected.
     */
    private List<CollectiblesGoods.Goods> mSelectGoods;
    /**
     * Decides what the footer shows and whether binding it starts a request; initData sets it to
     * HASMORE.
     */
    private LoadState mLoadState;

    /**
     * HASMORE shows the spinner and fetches, NOMORE shows the end message, and NETERR shows a
     * tappable error view.
     */
    private enum LoadState {
        NOMORE, HASMORE, NETERR
    }

    public ShoppCatGoodsFragment() {
        // The system re-creates the fragment with this after a restore; initData then takes the
        // listener and the selection from the activity.
    }

    /**
     * Used when the fragment is built in code; with a non-null listener here, initData keeps these
     * values instead of reading the activity's.
     */
    public ShoppCatGoodsFragment(ReleaseAddGoddsActivity.OnGoodClickListener listener, ArrayList<CollectiblesGoods.Goods> selectGoods) {
        this.listener = listener;
        this.mSelectGoods = selectGoods;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it handleGoodsSelectEvent never runs,
        // and without the unregister the bus would keep holding a destroyed fragment.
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
        // Lets the footer row take all three columns while each good takes one.
        mGridLayoutManager.setSpanSizeLookup(new SpanSizeLookUp());
        mGridView.setLayoutManager(mGridLayoutManager);
        return view;
    }

    @Override
    public void initData() {
        // A null listener means the default constructor was used, so the listener and the
        // selection list are read from the hosting activity, which must be a
        // ReleaseAddGoddsActivity or the cast throws.
        if (listener == null) {
            listener = ((ReleaseAddGoddsActivity) getActivity()).listener;
            mSelectGoods = ((ReleaseAddGoddsActivity) getActivity()).selectData;
        }
        mLoadState = LoadState.HASMORE;
        mAdapter = new RecyclerViewAdapter();
        // With mShowData empty the adapter holds only the footer, and binding it in the HASMORE
        // state sends the first request.
        mGridView.setAdapter(mAdapter);
    }

    private void getGoods() {
        CartView.Req req = new CartView.Req();
        String url = "http://api.example/deal/mergeorder/cartview";
        // Each call sends a fresh request, and its reply is handled by a new GetGoodsListListener.
        HttpJson.get(mActivityContext, url, req, "", new GetGoodsListListener());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGoodsSelectEvent(CollectiblesGoods.Goods goods) {
        if (goods.type == CollectiblesGoods.Goods.Type.ShoppingCat) {
            // indexOf compares with equals, so a match depends on how Goods defines equality; an
            // item not in the list is ignored.
            int index = mShowData.indexOf(goods);
            if (index != -1) {
                mShowData.get(index).select = goods.select;
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * 负责进行数据绑定
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter {
        /**
         * The view type of the last position; every other position is TYPE_DATA.
         */
        private final int TYPE_DATA = 0;
        private final int TYPE_LOADING = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerViewHolder holder;
            switch (viewType) {
                case TYPE_LOADING:
                    View loadMoreview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
                    holder = new RecyclerViewHolder(loadMoreview);
                    break;

                default:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_item, parent, false);
                    holder = new RecyclerViewHolder(view);
                    break;
            }
            return holder;
        }

        private void bindData(RecyclerView.ViewHolder holder) {
            View itemView = holder.itemView;
            // The position read here is captured by the click listener below, so that listener is
            // replaced each time this view is rebound.
            final int position = holder.getAdapterPosition();
            ImageView goodsItemImg = (ImageView) itemView.findViewById(R.id.image);
            String imgUrl = mShowData.get(position).imageUrl;
            ImageLoader.getInstance().displayImage(imgUrl, goodsItemImg);

            TextView title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            title_tv.setText(mShowData.get(position).commTitle);

            TextView price_tv = (TextView) itemView.findViewById(R.id.price_tv);
            price_tv.setText(mShowData.get(position).favPrice);

            CheckBox cb_good = (CheckBox) itemView.findViewById(R.id.cb_good);

            cb_good.setTag(mShowData.get(position).imageUrl);

            // Both branches set the box, so a recycled view never keeps the previous row's checked
            // state.
            if (mShowData.get(position).select && cb_good.getTag().equals(mShowData.get(position).imageUrl)) {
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
            if (mLoadState == LoadState.NOMORE) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            } else if (mLoadState == LoadState.HASMORE) {
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);
                // Binding the footer is what triggers loading, so a fetch is sent each time the
                // footer is bound while the state is HASMORE.
                getGoods();
            } else if (mLoadState == LoadState.NETERR) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            }

            // Tapping the error view requests again without changing the state, so the footer
            // keeps showing the error until the reply redraws it.
            neterr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getGoods();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Position size() is the footer: with 5 goods, positions 0 to 4 are goods and position
            // 5 is the footer.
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
            // One extra position for the footer, so an empty list still has one row.
            return mShowData.size() + 1;
        }

        class RecyclerViewHolder extends RecyclerView.ViewHolder {

            public RecyclerViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private class GetGoodsListListener extends HttpListener<CartView.Req, CartView.Resp> {
        @Override
        public void onFailure(String url, CartView.Req req, Exception e) {
            // Only the footer is redrawn, switching it to the error view.
            mLoadState = LoadState.NETERR;
            mAdapter.notifyItemChanged(mShowData.size());
        }

        @Override
        public void onSuccess(String url, CartView.Req req, CartView.Resp resp) {
            // Three outcomes: errId "0" with products replaces the list and ends loading, "0" with
            // no products shows the error footer, and any other errId shows the end footer.
            if (resp.errId.equals("0")) {
                //显示数据
                if (resp.products.size() > 0) {
                    // The whole list is replaced rather than appended to, so one reply supplies
                    // every row.
                    mShowData.clear();

                    for (CartView.Data data : resp.products) {
                        CartView.MainSku mainSku = data.mainSku;
                        CollectiblesGoods.Goods good = new CollectiblesGoods.Goods();
                        good.select = false;
                        good.commTitle = mainSku.name;
                        good.commId = mainSku.id;
                        // promoPrice is read as a whole number in hundredths and shown with two
                        // decimal places: "1999" shows as "19.99".
                        good.favPrice = "" + BigDecimal.valueOf(ConvertUtil.toLong(mainSku.promoPrice), 2).toPlainString();
                        good.imageUrl = mainSku.image;
                        good.type = CollectiblesGoods.Goods.Type.ShoppingCat;
                        mShowData.add(good);

                        // The flag is set after the item is added, which is harmless because
                        // nothing is redrawn until after the loop.
                        if (mSelectGoods.contains(good)) {
                            good.select = true;
                        }
                    }
                    // Every row is rebound. The state is set on the next line, and the footer
                    // shows it when it is rebound.
                    mAdapter.notifyDataSetChanged();
                    mLoadState = LoadState.NOMORE;
                } else {
                    mLoadState = LoadState.NETERR;
                    mAdapter.notifyItemChanged(mShowData.size());
                }
            } else {
                mLoadState = LoadState.NOMORE;
                mAdapter.notifyItemChanged(mShowData.size());
            }
        }
    }

    private class SpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // The footer spans all 3 columns: with 4 goods, positions 0 to 3 take one column each
            // and position 4 fills a whole row.
            return (position == mShowData.size()) ? 3 : 1;
        }
    }

    /**
     * Bound to one row with its position and checkbox, it keeps the row's flag, the box and the
     * listener's selection in step.
     */
    private class OnItemClickListener implements View.OnClickListener {
        private int position;
        private CheckBox checkBox;

        public OnItemClickListener(int position, CheckBox checkBox) {
            this.position = position;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            // Deselecting always goes through and is reported to the listener after the flag is
            // cleared.
            if (mShowData.get(position).select) {
                checkBox.setChecked(false);
                mShowData.get(position).select = false;
                listener.removeImageBottom(mShowData.get(position));
            } else {
                // Selecting is up to the listener: if addImageBottom returns false, the box and
                // the flag stay unchanged.
                if (listener.addImageBottom(mShowData.get(position))) {
                    checkBox.setChecked(true);
                    mShowData.get(position).select = true;
                }
            }
        }
    }
}
