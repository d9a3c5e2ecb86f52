/*
 * Shows two commodities side by side in one row, each with an image, price, description and like
 * toggle, bound from a Sku2 pair. setSKU first fills the views from the pair's stored data through
 * initSKU. It then calls fetchSkuPrice, which asks the GetPad endpoint for fresh prices and
 * titles, and the listener writes them into both the views and the Sku objects. A like tap posts
 * AddEnjoy or DelEnjoy, and the matching listener flips the selected state, updates the Sku and
 * sends a like event tagged with the from value. The hosting context must be an Activity, since
 * requests and toasts cast it.
 */
package com.jd.wxsq.jzcircle.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.event.FeedItemLikeEvent;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.Hermes;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Sku;
import com.jd.wxsq.jzcircle.bean.Sku2;
import com.jd.wxsq.jzcircle.http.AddEnjoy;
import com.jd.wxsq.jzcircle.http.DelEnjoy;
import com.jd.wxsq.jzcircle.http.GetPad;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

public class ItemSingleCommodityView extends RelativeLayout {

    /**
     * Inflates item_good_sku2 into this layout as its children. The child view fields are only
     * assigned later in initSKU, so they stay null until setSKU runs.
     */
    public ItemSingleCommodityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_good_sku2, this);
    }

    private Context mContext;
    private SquareImageView mSkuImg;
    private SquareImageView mSkuImg2;
    private TextView mSkuMsgTextView;
    private TextView mSkuMsgTextView2;
    private TextView mPriceTextView;
    private TextView mPriceTextView2;
    private View mLike;
    private View mLike2;
    /**
     * The pair last passed to setSKU. The price listener and the image and text click handlers
     * read this field when they run, not when they were bound.
     */
    private Sku2 mSku2;
    /**
     * Source tag put into each FeedItemLikeEvent. It stays null unless setFrom is called before a
     * like request succeeds.
     */
    private String from;

    /**
     * The order matters: initSKU assigns the views that the price listener writes to, and mSku2
     * must be set before fetchSkuPrice reads it.
     */
    public void setSKU(final Sku2 sku2) {
        mSku2 = sku2;
        initSKU(sku2);
        fetchSkuPrice();
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Joins the ids of the slots whose sku number is positive into a comma list and requests them
     * in one GET. For example, slot one with sku 5 and id 101 and slot two with sku 0 give 101,
     * while both positive with ids 101 and 202 give 101,202. When neither slot qualifies, no
     * request is sent and the values shown by initSKU stay.
     */
    private void fetchSkuPrice() {
        String sku = "";
        if (mSku2.getSku1().getSku() > 0) {
            sku += mSku2.getSku1().getId();
        }
        if (mSku2.getSku2().getSku() > 0) {
            // Adds the comma only when slot one already contributed, so a lone slot two id has no
            // leading separator.
            if (sku.length() > 0) {
                sku += ",";
            }
            sku += mSku2.getSku2().getId();
        }
        if (sku.length() > 0) {
            GetPad.Req req = new GetPad.Req();
            req.area = "";
            req.id = sku;
            req.origin = "4";
            req.source = "wxsq";
            String domain = "http://wq.shop.example";
            String reqUrl = domain + "/mcoss/clomatch/GetPad";
            // The answer arrives in OnGetSkuPriceListener, which reads mSku2 again, so it is
            // matched against whatever pair is bound when the response comes back.
            HttpJson.get((Activity) mContext, reqUrl, req, "", new OnGetSkuPriceListener());
        }
    }

    /**
     * 得到商品数据
     */
    private class OnGetSkuPriceListener extends HttpListener<GetPad.Req, GetPad.Resp> {

        @Override
        public void onFailure(String url, GetPad.Req request, Exception e) {
            // A failed request hides both prices and both descriptions instead of leaving the
            // initSKU values. Images and like buttons stay visible.
            mPriceTextView.setVisibility(View.INVISIBLE);
            mPriceTextView2.setVisibility(View.INVISIBLE);
            mSkuMsgTextView.setVisibility(View.INVISIBLE);
            mSkuMsgTextView2.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSuccess(String url, GetPad.Req request, GetPad.Resp response) {
            try {
                if (response.retcode == 0) {
                    // Each returned entry is matched by id against slot one first, so if both
                    // slots carry the same id only slot one is updated. Entries matching neither
                    // id are skipped.
                    for (int i = 0; i < response.paddata.size(); i++) {
                        long id = response.paddata.get(i).id;
                        String priceStr = response.paddata.get(i).price;
                        String title = response.paddata.get(i).title;
                        if (id == mSku2.getSku1().getId()) {
                            float price = ConvertUtil.toFloat(priceStr);
                            // A price string that converts below zero shows the no-price text
                            // instead of the formatted amount. The raw string is still stored on
                            // the Sku.
                            if (price < 0) {
                                mPriceTextView.setText("暂无定价");
                            } else {
                                // The raw price is stored below, so a later initSKU formats it
                                // only once.
                                mPriceTextView.setText(
                                        String.format(getResources().getString(R.string.goods_price), priceStr));
                            }
                            mSku2.getSku1().setPrice(priceStr);
                            mSku2.getSku1().setMsg(title);
                        } else if (id == mSku2.getSku2().getId()) {
                            float price = ConvertUtil.toFloat(priceStr);
                            if (price < 0) {
                                mPriceTextView2.setText("暂无定价");
                            } else {
                                mPriceTextView2.setText(
                                        String.format(getResources().getString(R.string.goods_price), priceStr));
                            }
                            mSku2.getSku2().setPrice(priceStr);
                            mSku2.getSku2().setMsg(title);
                        }
                    }
                }


                // Runs even when retcode is not 0, so both slots fall back to whatever message the
                // Sku objects already hold. A price is set only for a slot updated above.
                mSkuMsgTextView.setText(mSku2.getSku1().getMsg());
                mSkuMsgTextView2.setText(mSku2.getSku2().getMsg());

            } catch (Exception e) {
                // Any exception while applying the response, such as a null paddata list, hides
                // prices and descriptions just as onFailure does.
                mPriceTextView.setVisibility(View.INVISIBLE);
                mPriceTextView2.setVisibility(View.INVISIBLE);
                mSkuMsgTextView.setVisibility(View.INVISIBLE);
                mSkuMsgTextView2.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Opens the detail screen through an implicit intent with the ProInfoActivity action string.
     * The sku is passed as a string extra, so 123 becomes "123". A value of zero or below does
     * nothing, so taps on a slot without a positive sku are ignored.
     */
    private void gotoProInfoActivity(long sku) {
        if (sku > 0) {//sku大于0才能跳转到商品详情
            // The ptag and the page-view log are recorded only for a positive sku, after the
            // caller has already added its own click ptag.
            PtagUtils.addPtag("38944.5.1");
            String ptag = "CT.38944.5.1";
            Hermes.logPvOrderPercent(mContext, ptag);
			Intent intent = new Intent("com.jd.wxsq.jzitem.ProInfoActivity");
            intent.putExtra("sku", sku + "");
            mContext.startActivity(intent);
        }
    }

    /**
     * Looks the child views up again on each call, fills them from the stored Sku data and wires
     * every click handler. The like handlers capture the sku2 argument, while the image and text
     * handlers read the mSku2 field; these are the same object when reached through setSKU. A slot
     * whose id is -1 has all four of its views made INVISIBLE, so the other slot keeps its
     * position.
     */
    private void initSKU(final Sku2 sku2) {
        mSkuImg = (SquareImageView) findViewById(R.id.good_img1);
        mSkuImg2 = (SquareImageView) findViewById(R.id.good_img2);
        mPriceTextView = (TextView) findViewById(R.id.sku_price1);
        mPriceTextView2 = (TextView) findViewById(R.id.sku_price2);
        // The price is formatted with goods_price here. The price listener stores the raw price.
        mPriceTextView.setText(String.format(getResources().getString(R.string.goods_price), sku2.getSku1().getPrice()));
        mPriceTextView2.setText(String.format(getResources().getString(R.string.goods_price), sku2.getSku2().getPrice()));
        mSkuMsgTextView = (TextView) findViewById(R.id.sku_describe1);
        mSkuMsgTextView2 = (TextView) findViewById(R.id.sku_describe2);
        mSkuMsgTextView.setText(sku2.getSku1().getMsg());
        mSkuMsgTextView2.setText(sku2.getSku2().getMsg());
        mLike = findViewById(R.id.sku_like1);
        mLike2 = findViewById(R.id.sku_like2);
        // The like view is selected only when isLike equals 1. Any other value shows it
        // unselected.
        mLike.setSelected(sku2.getSku1().getIsLike() == 1);
        mLike2.setSelected(sku2.getSku2().getIsLike() == 1);

        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state, not the Sku's isLike, decides between removing and
                // adding. The state changes only after the server answers with retcode 0, so
                // nothing flips while a request is pending.
                if (mLike.isSelected()) {
                    PtagUtils.addPtag("7296.10.10");
                    delItemLike(sku2.getSku1(), mLike);
                } else {
                    PtagUtils.addPtag("7296.10.1");
                    addItemLike(sku2.getSku1(), mLike);
                }
            }
        });
        mLike2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLike2.isSelected()) {
                    PtagUtils.addPtag("7296.10.10");
                    delItemLike(sku2.getSku2(), mLike2);
                } else {
                    PtagUtils.addPtag("7296.10.1");
                    addItemLike(sku2.getSku2(), mLike2);
                }
            }
        });
        mSkuImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7296.10.14");
                gotoProInfoActivity(mSku2.getSku1().getSku());
            }
        });
        mSkuImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7296.10.14");
                gotoProInfoActivity(mSku2.getSku2().getSku());
            }
        });
        mSkuMsgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7296.10.15");
                gotoProInfoActivity(mSku2.getSku1().getSku());
            }
        });
        mSkuMsgTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7296.10.15");
                gotoProInfoActivity(mSku2.getSku2().getSku());
            }
        });
        if (sku2.getSku1().getId() != -1) { // 有商品1
            mSkuImg.setVisibility(View.VISIBLE);
            mPriceTextView.setVisibility(View.VISIBLE);
            mSkuMsgTextView.setVisibility(View.VISIBLE);
            mLike.setVisibility(View.VISIBLE);
            // The picture path is appended to a fixed image host, and empty_photo is passed for
            // all three drawable arguments.
            ImageLoader.getInstance().displayImage("http://img.shop.example/dapei/" + sku2.getSku1().getPicUrl(),
                    mSkuImg, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
        } else { // 没有商品1
            mSkuImg.setVisibility(View.INVISIBLE);
            mPriceTextView.setVisibility(View.INVISIBLE);
            mSkuMsgTextView.setVisibility(View.INVISIBLE);
            mLike.setVisibility(View.INVISIBLE);
        }

        if (sku2.getSku2().getId() != -1) { // 有商品2
            mSkuImg2.setVisibility(View.VISIBLE);
            mPriceTextView2.setVisibility(View.VISIBLE);
            mSkuMsgTextView2.setVisibility(View.VISIBLE);
            mLike2.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage("http://img.shop.example/dapei/" + sku2.getSku2().getPicUrl(),
                    mSkuImg2, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
        } else { // 没有商品2
            mSkuImg2.setVisibility(View.INVISIBLE);
            mPriceTextView2.setVisibility(View.INVISIBLE);
            mSkuMsgTextView2.setVisibility(View.INVISIBLE);
            mLike2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts the Sku id as lovpic to AddEnjoy. The result of getLoginUser is discarded. Any
     * exception thrown inside the try, from that call or from building and posting the request,
     * opens LoginActivity instead of sending.
     */
    private void addItemLike(Sku sku, View v) {
        try {
            UserDao.getLoginUser();
            String domain = "http://wq.shop.example";
            String reqUrl = domain + "/mcoss/clomatch/AddEnjoy";
            AddEnjoy.Req req = new AddEnjoy.Req();
            req.lovpic = sku.getId() + "";
            HttpJson.post((Activity) mContext, reqUrl, req, "", new AddLikeListener(sku, v, mContext));
        } catch (Exception e) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Mirrors addItemLike for DelEnjoy with the same login fallback. Its listener clears the like
     * on success.
     */
    private void delItemLike(Sku sku, View v) {
        try {
            UserDao.getLoginUser();
            String domain = "http://wq.shop.example";
            String reqUrl = domain + "/mcoss/clomatch/DelEnjoy";
            DelEnjoy.Req delReq = new DelEnjoy.Req();
            delReq.lovpic = sku.getId() + "";
            HttpJson.post((Activity) mContext, reqUrl, delReq, "", new DelLikeListener(sku, v, mContext));
        } catch (Exception e) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Keeps the Sku and the view from the tap that started the request. On retcode 0 it clears the
     * selection, sets isLike to 0 and sends an unlike event with the from tag and the Sku id. Any
     * other retcode, or an exception such as a null response, shows the retry toast.
     */
    private class DelLikeListener extends HttpListener<DelEnjoy.Req, DelEnjoy.Resp> {

        private Sku mSku;
        private Context mContext;
        private View mView;
        private LocalBroadcastManager mBroadcastManager;

        public DelLikeListener(Sku sku, View v, Context context) {
            mSku = sku;
            mView = v;
            mContext = context;
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }

        @Override
        public void onFailure(String url, DelEnjoy.Req request, Exception e) {
            // A transport failure shows a network toast and leaves the like state and the Sku
            // unchanged.
            JzToast.makeText((Activity) mContext, "请求失败,请检查网络", JzToast.DELAY_1000).show();
        }

        @Override
        public void onSuccess(String url, DelEnjoy.Req request, DelEnjoy.Resp response) {
            try {
                int retCode = response.retcode;
                if (retCode == 0) {
                    mView.setSelected(false);
                    mSku.setIsLike(0);
                    CircleUtils.sendItemUnLikeEvent(new FeedItemLikeEvent(from, mSku.getId()));
                } else {
                    showErrMsg();
                }
            } catch (Exception e) {
                showErrMsg();
                Log.d("SquareView", e.toString());
            }
        }
    }

    /**
     * Shared by both like listeners, both for non-zero retcodes and for exceptions while a
     * response is handled.
     */
    private void showErrMsg() {
        JzToast.makeText((Activity) mContext, "服务器开小差,请重试", JzToast.DELAY_1000).show();
    }

    /**
     * Counterpart of DelLikeListener. On retcode 0 it selects the view, sets isLike to 1 and sends
     * a like event. Otherwise it shows the retry toast, and a transport failure shows the network
     * toast.
     */
    private class AddLikeListener extends HttpListener<AddEnjoy.Req, AddEnjoy.Resp> {

        private Sku mSku;
        private Context mContext;
        private View mView;
        private LocalBroadcastManager mBroadcastManager;

        public AddLikeListener(Sku sku, View v, Context context) {
            mSku = sku;
            mView = v;
            mContext = context;
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }

        @Override
        public void onFailure(String url, AddEnjoy.Req request, Exception e) {
            JzToast.makeText((Activity) mContext, "请求失败,请检查网络", JzToast.DELAY_1000).show();
        }

        @Override
        public void onSuccess(String url, AddEnjoy.Req request, AddEnjoy.Resp response) {
            try {
                int retCode = response.retcode;
                if (retCode == 0) {
                    mView.setSelected(true);
                    mSku.setIsLike(1);
                    CircleUtils.sendItemLikeEvent(new FeedItemLikeEvent(from, mSku.getId()));
                } else {
                    showErrMsg();
                }
            } catch (Exception e) {
                showErrMsg();
                Log.d("SquareView", e.toString());
            }
        }
    }
}
