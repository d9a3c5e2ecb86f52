/*
 * Shows a feed card that pairs a snapshot image with a product (SKU) image, price, description and
 * a like button. setSnapshotsAndSKU binds the model through initSKU, then asks the server for a
 * fresh price and title when the item carries a positive sku number. Like taps post an add or
 * delete request straight to the server. The response listeners update the button and the model's
 * isLike flag, then send a FeedItemLikeEvent tagged with the from value. Every request and toast
 * casts the context to Activity, so the view must be created inside an Activity.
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
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.SnapshotsAndSku;
import com.jd.wxsq.jzcircle.http.AddEnjoy;
import com.jd.wxsq.jzcircle.http.DelEnjoy;
import com.jd.wxsq.jzcircle.http.GetPad;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

public class ItemSnapshotsCommodityView extends RelativeLayout{
    private Context                mContext;

    private SquareImageView        mSnapshotsImg;
    private SquareImageView        mSkuImg;
    private TextView               mPriceTextView;
    private TextView               mMsgTextView;
    private TextView               mSkuMsgTextView;
    private View                   mLike;
    private Feed                   mFeed;
    /**
     * Source tag placed in the like and unlike events so that receivers can tell where they came
     * from.
     */
    private String                 from;
    private LocalBroadcastManager  mBroadcastManager;
    private SnapshotsAndSku        mSnapshotsAndSku;

    public ItemSnapshotsCommodityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.item_snapshots_sku, this);
        mBroadcastManager = LocalBroadcastManager.getInstance( context );
    }

    /**
     * The model is stored before initSKU runs because the click listeners and response listeners
     * read mSnapshotsAndSku rather than the argument.
     */
    public void setSnapshotsAndSKU(SnapshotsAndSku snapshotsAndSku, int position) {
        mSnapshotsAndSku = snapshotsAndSku;
        initSKU(snapshotsAndSku);
        // The price is fetched only for a positive sku number; otherwise the values already in the
        // model stay on screen.
        if(snapshotsAndSku.getSku().getSku() > 0){
            fetchSkuPrice();
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    private void fetchSkuPrice() {
        GetPad.Req req = new GetPad.Req();
        req.area = "";
        // The request is keyed by the item id (getId), not by the sku number tested above.
        req.id = mSnapshotsAndSku.getSku().getId() + "";
        req.origin = "4";
        req.source = "wxsq";
        // The response is matched back by id in OnGetSkuPriceListener, because several views may
        // have requests in flight.
        HttpJson.get((Activity) mContext, "http://wq.jd.com/mcoss/clomatch/GetPad", req, "", new OnGetSkuPriceListener());
    }

    private void initSKU(SnapshotsAndSku snapshotsAndSku){
        mSnapshotsImg = (SquareImageView) findViewById(R.id.snapshots_img);
        //判断图片是全路径还是截取的URL
        if(snapshotsAndSku.getSnapshots().getPicUrl().regionMatches(true, 0, "http", 0, 4)) {
            ImageLoader.getInstance().displayImage(snapshotsAndSku.getSnapshots().getPicUrl(), mSnapshotsImg, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
        } else {
            ImageLoader.getInstance().displayImage("http://img10.360buyimg.com/dapei/" + snapshotsAndSku.getSnapshots().getPicUrl(), mSnapshotsImg, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
        }

        mSkuImg = (SquareImageView) findViewById(R.id.good_img);
        //判断图片是全路径还是截取的URL
        if(snapshotsAndSku.getSku().getPicUrl().regionMatches(true, 0, "http", 0, 4)) {
            ImageLoader.getInstance().displayImage(snapshotsAndSku.getSku().getPicUrl(), mSkuImg, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
        } else {
            ImageLoader.getInstance().displayImage("http://img10.360buyimg.com/dapei/" + snapshotsAndSku.getSku().getPicUrl(), mSkuImg, R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo);
        }

        mPriceTextView = (TextView) findViewById(R.id.sku_price);
        // The price first comes from the model; fetchSkuPrice may overwrite it once the reply
        // arrives.
        mPriceTextView.setText(String.format(getResources().getString(R.string.goods_price), snapshotsAndSku.getSku().getPrice()));
        mSkuMsgTextView = (TextView) findViewById(R.id.sku_describe);
        mSkuMsgTextView.setText(snapshotsAndSku.getSku().getMsg());
        mMsgTextView = (TextView) findViewById(R.id.snapshots_sku_describe);
        if(snapshotsAndSku.getSnapshots().getMsg().length() > 0){//如果描述是空就不显示
            mMsgTextView.setVisibility(View.VISIBLE);
            mMsgTextView.setText(snapshotsAndSku.getSnapshots().getMsg());
        } else{
            mMsgTextView.setVisibility(View.GONE);
        }

        mLike = findViewById(R.id.sku_like);
        // The button is selected only when the SKU's isLike is exactly 1.
        mLike.setSelected(snapshotsAndSku.getSku().getIsLike()==1);
        mLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No state is changed on tap; the button flips only after the server confirms, in
                // DelLikeListener or OnAddLikeListener.
                if(mLike.isSelected()) {
                    PtagUtils.addPtag("7296.12.10");
                    delItemLike();
                } else{
                    PtagUtils.addPtag("7296.12.1");
                    addItemLike();
                }
            }
        });

        mSkuImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7296.12.14");
                // Navigation uses the sku number (getSku), while the like requests use getId.
                gotoProInfoActivity(mSnapshotsAndSku.getSku().getSku());
            }
        });

        mSkuMsgTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7296.12.15");
                gotoProInfoActivity(mSnapshotsAndSku.getSku().getSku());
            }
        });
    }

    private class OnGetSkuPriceListener extends HttpListener<GetPad.Req, GetPad.Resp> {
        @Override
        public void onFailure(String url, GetPad.Req req, Exception e) {
            // On a network failure both the price and the snapshot description become INVISIBLE,
            // which keeps their space in the layout.
            mPriceTextView.setVisibility(View.INVISIBLE);
            mMsgTextView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSuccess(String url, GetPad.Req req, GetPad.Resp resp) {
            try {
                int retCode = resp.retcode;
                if (retCode == 0) {
                    // An empty result list leaves the values set by initSKU untouched.
                    if (resp.paddata.size() <= 0)
                        return;
                    long id = resp.paddata.get(0).id;
                    String p = resp.paddata.get(0).price;
                    String t = resp.paddata.get(0).title;
                    // Only the first entry is read, and it is applied only if its id matches the
                    // item currently bound, so a late reply for an earlier binding is dropped.
                    if (id == mSnapshotsAndSku.getSku().getId()) {
                        // A negative price, for example "-1", shows the no-price text; "99.00" is
                        // formatted through the goods_price string.
                        if (ConvertUtil.toFloat(p) < 0 ) {
                            mPriceTextView.setText("暂无定价");
                        } else {
                            mPriceTextView.setText(String.format(getResources().getString(R.string.goods_price), p));
                        }
                        // The fetched title and price are written back into the model, so a later
                        // rebind of the same data shows them without waiting for a new reply.
                        mSnapshotsAndSku.getSku().setMsg(t);
                        mSnapshotsAndSku.getSku().setPrice(p);
                        mSkuMsgTextView.setText(mSnapshotsAndSku.getSku().getMsg());
                    }
                }
            } catch (Exception e) {
                // Any error while reading the reply, such as a missing field, hides the price and
                // the snapshot description, as onFailure does.
                e.printStackTrace();
                 mPriceTextView.setVisibility(View.INVISIBLE);
                 mMsgTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void gotoProInfoActivity(long sku) {
        PtagUtils.addPtag("38944.5.2");
        String ptag = "CT.38944.5.2";
        Hermes.logPvOrderPercent(mContext, ptag);
        // The click tags are logged every time, but the product screen opens only for a positive
        // sku number.
        if (sku > 0) {
            // An implicit intent by action string, with the sku number passed as a string extra.
            Intent intent = new Intent("com.jd.wxsq.jzitem.ProInfoActivity");
            intent.putExtra("sku", sku + "");
            mContext.startActivity(intent);
        }
    }

    private void addItemLike() {
        try {
            // The result is discarded; the call serves only as a login check, and if it throws,
            // the login screen opens and no request is sent.
            UserDao.getLoginUser();
            AddEnjoy.Req req = new AddEnjoy.Req();
            // The item id, not the sku number, identifies what is being liked.
            req.lovpic = mSnapshotsAndSku.getSku().getId() + "";
            HttpJson.post((Activity) mContext, "http://wq.jd.com/mcoss/clomatch/AddEnjoy", req, "", new OnAddLikeListener());
        } catch (Exception e) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    private void delItemLike() {
        try {
            // Same login check as addItemLike, made before the delete request is built.
            UserDao.getLoginUser();

            DelEnjoy.Req delReq = new DelEnjoy.Req();
            delReq.lovpic = mSnapshotsAndSku.getSku().getId() + "";
            HttpJson.post((Activity)mContext, "http://wq.jd.com/mcoss/clomatch/DelEnjoy", delReq, "", new DelLikeListener());
        } catch (Exception e) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    private void showErrMsg() {
        JzToast.makeText((Activity)mContext, "服务器开小差,请重试", JzToast.DELAY_1000).show();
    }

    private class DelLikeListener extends HttpListener<DelEnjoy.Req, DelEnjoy.Resp> {
        @Override
        public void onFailure(String url, DelEnjoy.Req req, Exception e) {
            // A transport failure only shows a toast; the button and model stay as they were.
            JzToast.makeText((Activity)mContext, "请求失败,请检查网络", JzToast.DELAY_1000).show();
        }

        @Override
        public void onSuccess(String url, DelEnjoy.Req req, DelEnjoy.Resp resp) {
            try {
                int retCode = resp.retcode;
                if (retCode == 0) {
                    // retcode 0 confirms the delete, so the button is deselected and the model is
                    // set to 0 before the unlike event goes out.
                    mLike.setSelected(false);
                    mSnapshotsAndSku.getSku().setIsLike(0);
                    CircleUtils.sendItemUnLikeEvent(new FeedItemLikeEvent(from, mSnapshotsAndSku.getSku().getId()));
                } else {
                    // A non-zero retcode leaves the like state unchanged and shows the retry
                    // message.
                    showErrMsg();
                }
            } catch (Exception e) {
                showErrMsg();
                Log.d("SquareView", e.toString());
            }
        }
    }

    private class OnAddLikeListener extends HttpListener<AddEnjoy.Req, AddEnjoy.Resp> {
        @Override
        public void onFailure(String url, AddEnjoy.Req req, Exception e) {
            JzToast.makeText((Activity)mContext, "请求失败,请检查网络", JzToast.DELAY_1000).show();
        }

        @Override
        public void onSuccess(String url, AddEnjoy.Req req, AddEnjoy.Resp resp) {
            try {
                int retCode = resp.retcode;
                if (retCode == 0) {
                    // On retcode 0 the button is selected and the model is set to 1, and then the
                    // like event carries the source tag and item id to other listeners.
                    mLike.setSelected(true);
                    mSnapshotsAndSku.getSku().setIsLike(1);
                    CircleUtils.sendItemLikeEvent(new FeedItemLikeEvent(from, mSnapshotsAndSku.getSku().getId()));
                } else {
                    // As with unlike, a non-zero retcode changes nothing and shows only the retry
                    // message.
                    showErrMsg();
                }
            } catch (Exception e) {
                showErrMsg();
                Log.d("SquareView", e.toString());
            }
        }
    }
}
