/*
 * Shows a dialog that splits a product list into overseas-purchase items and all other items. Each
 * group lists its item count and price total, multiplied by one shared quantity. Two checkboxes
 * act like radio buttons so that one group is picked. The constructor inflates the layout, binds
 * the views and fills them, and show() displays the result. On confirm, the picked group's SKUs go
 * to an order-confirm screen, which is native or a web page depending on a config version. The
 * other group's SKUs are added to the cart over HTTP.
 */
package com.jd.wxsq.jzcircle.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.ProInfoBean;
import com.jd.wxsq.jzcircle.http.Addcmdy;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class GlobalOrderDialog {
    private Context mContext;
    private AlertDialog mDialog;
    private View mView;

    private ListView mListGolbal;
    private ListView mListNormal;
    private CheckBox mGlobalcb;
    private CheckBox mNormalcb;

    private TextView mGlobaltv;
    private TextView mNormaltv;
    private TextView mGlobalPrice;
    private TextView mNormalPrice;
    private Button mCancel;
    private Button mOrder;
    private ScrollView sv;

    private ArrayList<ProInfoBean> mSkuList;
    /**
     * Quantity applied to every SKU. It multiplies the counts, totals and row prices, and it is
     * the count field in each order entry.
     */
    private int mNum;
    /**
     * initData fills this with items whose overseas flag is non-null and not "0"; mNormalSkuList
     * receives the rest. Both fill only once, from the constructor.
     */
    private ArrayList<ProInfoBean> mGlobalSkuList = new ArrayList<ProInfoBean>();
    private ArrayList<ProInfoBean> mNormalSkuList = new ArrayList<ProInfoBean>();

    private String mLocationId;

    public GlobalOrderDialog(Context context, ArrayList<ProInfoBean> list, int num, String locationId) {
        mContext = context;
        mSkuList = list;
        mNum = num;
        mLocationId = locationId;

        mDialog = new AlertDialog.Builder(context, R.style.JzAlertDialogWhite).create();
        mDialog.setCanceledOnTouchOutside(true);
        mView = View.inflate(context, R.layout.dialog_global_order, null);

        // initView must run before initData, because initData writes into the views bound here.
        initView();

        initData();
    }

    private void initView() {
        mGlobalcb = (CheckBox) mView.findViewById(R.id.select1);
        mNormalcb = (CheckBox) mView.findViewById(R.id.select2);
        mGlobaltv = (TextView) mView.findViewById(R.id.tv_golbal_num);
        mNormaltv = (TextView) mView.findViewById(R.id.tv_normal_num);
        mGlobalPrice = (TextView) mView.findViewById(R.id.tv_golbal_price);
        mNormalPrice = (TextView) mView.findViewById(R.id.tv_normal_price);
        mCancel = (Button) mView.findViewById(R.id.global_cancel);
        mOrder = (Button) mView.findViewById(R.id.global_order);
        mListGolbal = (ListView) mView.findViewById(R.id.lv_golbal);
        mListNormal = (ListView) mView.findViewById(R.id.lv_normal);
        sv = (ScrollView) mView.findViewById(R.id.sv_golbal);

        mCancel.setOnClickListener(new CancelClickListener());
        mOrder.setOnClickListener(new OrderClickListener());

        mGlobalcb.setOnClickListener(new CheckBoxGolbalListener());
        mNormalcb.setOnClickListener(new CheckBoxNormalListener());
    }

    /**
     * Sends the cart-add request and ignores its result, since both callbacks are empty.
     * Exceptions thrown while building or sending the request are only printed.
     */
    public void addShoppingCart(String commList,boolean isXnzt ){
        try {
            Addcmdy.Req req = new Addcmdy.Req();
            req.commlist = commList;
            req.locationid = mLocationId;
            //来源类型
            req.scene="2";
            // A fresh random value is sent as t with each request.
            req.t = Math.random();
            //购物类型
            req.type = isXnzt?"3":"0";
            HttpJson.get(mContext, "http://cart.shop.example/deal/mshopcart/addcmdy", req, "", new HttpListener<Addcmdy.Req, String>() {
                @Override
                public void onSuccess(String url, Addcmdy.Req request, String cmdy) {
                }

                @Override
                public void onFailure(String url, Addcmdy.Req request, Exception e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Example: one overseas item at 12.5 and normal items at 8 and 4, with mNum 3. This shows 3
     * overseas items at ￥37.50 and 6 other items at ￥36.00. A null list leaves every view
     * unfilled.
     */
    private void initData() {
        if (null != mSkuList) {
            int globalCount = 0;
            int normalCount = 0;
            Double globalTotal = 0.0;
            Double normalTotal = 0.0;
            for (int i = 0; i < mSkuList.size(); i++) {
                // A null flag or "0" puts the item in the normal group.
                if (mSkuList.get(i).getIsOverseaPurchase() != null && !mSkuList.get(i).getIsOverseaPurchase().equals("0")) {
                    globalCount++;
                    globalTotal = globalTotal + mSkuList.get(i).getcPirceDouble();
                    mGlobalSkuList.add(mSkuList.get(i));
                } else {
                    normalCount++;
                    normalTotal = normalTotal + mSkuList.get(i).getcPirceDouble();
                    mNormalSkuList.add(mSkuList.get(i));
                }
            }

            // Multiplying the sums by mNum gives the same totals as pricing each item at mNum
            // units.
            globalTotal = globalTotal * mNum;
            normalTotal = normalTotal * mNum;
            globalCount = globalCount * mNum;
            normalCount = normalCount * mNum;
            mGlobaltv.setText("京东全球购商品" + String.valueOf(globalCount) + "件");
            mNormaltv.setText("其他商品" + String.valueOf(normalCount) + "件");
            // Rounded to two fixed decimals, e.g. "￥46.50".
            mGlobalPrice.setText("￥" + String.format(Locale.US, "%.2f", globalTotal));
            mNormalPrice.setText("￥" + String.format(Locale.US, "%.2f", normalTotal));
            mListGolbal.setAdapter(new GlobalAdapter(mContext, mGlobalSkuList));
            mListNormal.setAdapter(new NormalAdapter(mContext, mNormalSkuList));
            // These run after the adapters are set, because the helper measures rows through the
            // adapter.
            setListViewHeightBasedOnChildren(mListGolbal);
            setListViewHeightBasedOnChildren(mListNormal);
            // Scrolls the outer ScrollView back to its top.
            sv.smoothScrollTo(0, 0);
        }
    }

    public void show() {
        mDialog.show();
        // The custom layout is set as the dialog content only after show() has created its window.
        mDialog.setContentView(mView);
    }


    /**
     * Each row shows the first image, the name, the unit price times mNum and mNum itself.
     */
    private class GlobalAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<ProInfoBean> mData;

        public GlobalAdapter(Context context, ArrayList<ProInfoBean> list) {
            mInflater = LayoutInflater.from(context);
            mData = list;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GlobalHolder holder;
            // A new row inflates the layout and caches its views in a holder on the tag. A
            // recycled row reuses that holder.
            if (convertView == null) {
                holder = new GlobalHolder();
                convertView = mInflater.inflate(R.layout.item_global, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.img_golbal);
                holder.mTitle = (TextView) convertView.findViewById(R.id.item_golbal_title);
                holder.mPrice = (TextView) convertView.findViewById(R.id.item_golbal_price);
                holder.mGoodsNum = (TextView) convertView.findViewById(R.id.item_golbal_num);
                convertView.setTag(holder);
            } else {
                holder = (GlobalHolder) convertView.getTag();
            }

            ProInfoBean mSku = mData.get(position);
            // Requires at least one image; an empty image list throws here.
            ImageLoader.getInstance().displayImage(mSku.getImageList().get(0), holder.mImg);
            holder.mTitle.setText(mSku.getSkuName());
            Double price = mSku.getcPirceDouble();
            price = price * mNum;
            holder.mPrice.setText("￥" + String.format(Locale.US, "%.2f", price));
            holder.mGoodsNum.setText(String.valueOf(mNum));
            return convertView;
        }
    }

    /**
     * Renders rows exactly as GlobalAdapter does, with the same row layout and holder.
     */
    private class NormalAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<ProInfoBean> mData;

        public NormalAdapter(Context context, ArrayList<ProInfoBean> list) {
            mInflater = LayoutInflater.from(context);
            mData = list;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GlobalHolder holder;
            if (convertView == null) {
                holder = new GlobalHolder();
                convertView = mInflater.inflate(R.layout.item_global, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.img_golbal);
                holder.mTitle = (TextView) convertView.findViewById(R.id.item_golbal_title);
                holder.mPrice = (TextView) convertView.findViewById(R.id.item_golbal_price);
                holder.mGoodsNum = (TextView) convertView.findViewById(R.id.item_golbal_num);
                convertView.setTag(holder);
            } else {
                holder = (GlobalHolder) convertView.getTag();
            }

            ProInfoBean mSku = mData.get(position);
            ImageLoader.getInstance().displayImage(mSku.getImageList().get(0), holder.mImg);
            holder.mTitle.setText(mSku.getSkuName());
            Double price = mSku.getcPirceDouble();
            price = price * mNum;
            holder.mPrice.setText("￥" + String.format(Locale.US, "%.2f", price));
            holder.mGoodsNum.setText(String.valueOf(mNum));
            return convertView;
        }
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById.
     */
    private class GlobalHolder {
        public ImageView mImg;
        public TextView mTitle;
        public TextView mPrice;
        public TextView mGoodsNum;
    }

    private class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mDialog.dismiss();
        }
    }

    /**
     * Each SKU becomes "skuId,,mNum,skuId,1,0,0", and entries are joined by "$". Example: SKUs 111
     * and 222 with mNum 2 give "111,,2,111,1,0,0$222,,2,222,1,0,0". A checked group's entries go
     * to commlist for the confirm screen, and an unchecked group's entries go to carList for the
     * cart.
     */
    private class OrderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String commlist = "";//最终使用的数据（跳转）
            String carList = "";//用于加入购物车
            // Set true only when the overseas box is checked and that group has items. It is
            // passed to the native confirm screen.
            boolean global = false;
            if (mGlobalcb.isChecked()) {
                if (null != mGlobalSkuList && mGlobalSkuList.size() > 0) {
                    for (int i = 0; i < mGlobalSkuList.size(); i++) {
                        if (i == mGlobalSkuList.size() - 1) {
                            commlist = commlist + mGlobalSkuList.get(i).getSkuId() + ",," + mNum + "," + mGlobalSkuList.get(i).getSkuId() + ",1,0,0";
                        } else {
                            commlist = commlist + mGlobalSkuList.get(i).getSkuId() + ",," + mNum + "," + mGlobalSkuList.get(i).getSkuId() + ",1,0,0$";
                        }
                    }
                    global = true;
                }
            }else{
                if (null != mGlobalSkuList && mGlobalSkuList.size() > 0) {
                    for (int i = 0; i < mGlobalSkuList.size(); i++) {
                        if (i == mGlobalSkuList.size() - 1) {
                            carList = carList + mGlobalSkuList.get(i).getSkuId() + ",," + mNum + "," + mGlobalSkuList.get(i).getSkuId() + ",1,0,0";
                        } else {
                            carList = carList + mGlobalSkuList.get(i).getSkuId() + ",," + mNum + "," + mGlobalSkuList.get(i).getSkuId() + ",1,0,0$";
                        }
                    }
                }
            }
            if (mNormalcb.isChecked()) {
                if (null != mNormalSkuList && mNormalSkuList.size() > 0) {
                    for (int i = 0; i < mNormalSkuList.size(); i++) {
                        if (i == mNormalSkuList.size() - 1) {
                            commlist = commlist + mNormalSkuList.get(i).getSkuId() + ",," + mNum + "," + mNormalSkuList.get(i).getSkuId() + ",1,0,0";
                        } else {
                            commlist = commlist + mNormalSkuList.get(i).getSkuId() + ",," + mNum + "," + mNormalSkuList.get(i).getSkuId() + ",1,0,0$";
                        }
                    }
                }
            }else{
                if (null != mNormalSkuList && mNormalSkuList.size() > 0) {
                    // Adds the "$" separator only when overseas entries are already in carList, so
                    // the list never starts with "$".
                    if (carList.length() > 0) {
                        carList = carList + "$";
                    }
                    for (int i = 0; i < mNormalSkuList.size(); i++) {
                        if (i == mNormalSkuList.size() - 1) {
                            carList = carList + mNormalSkuList.get(i).getSkuId() + ",," + mNum + "," + mNormalSkuList.get(i).getSkuId() + ",1,0,0";
                        } else {
                            carList = carList + mNormalSkuList.get(i).getSkuId() + ",," + mNum + "," + mNormalSkuList.get(i).getSkuId() + ",1,0,0$";
                        }
                    }
                }
            }

            try {
                Context context = v.getContext();
                PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                // A config value chooses the confirm screen. If it is 0 or below the app's
                // versionCode, the native activity opens. Otherwise the web page opens. Example:
                // config 120 with versionCode 118 opens the web page; versionCode 125 opens the
                // native screen.
                int h5Version = ConvertUtil.toInt(ConfigDao.getVal(v.getContext(), "config.order.forceH5.version.android"));
                if (h5Version == 0 || h5Version < packInfo.versionCode) {
                    Intent intent = new Intent("com.jd.wxsq.jztrade.OrderConfirmActivity");
                    intent.putExtra("commlist", commlist);
                    intent.putExtra("global", global);
                    context.startActivity(intent);
                } else {
                    final String url="http://order.shop.example/order/jzyc.confirm.shtml";
                    JSONObject jsonObject = new JSONObject();
                    // The web branch passes only the page URL and source tags. commlist and global
                    // are not sent to it.
                    jsonObject.put("url", url.toString());
                    jsonObject.put("from", "app");
                    jsonObject.put("ref", "CommentActivity");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String param = jsonObject.toString();
                    // The JSON is URL-encoded into the param query of the app's own web-view link.
                    intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(param)));
                    context.startActivity(intent);
                }

                // Runs after either confirm screen is launched. The first SKU's isXnzt picks the
                // cart type for every item. An empty mSkuList throws here, and the catch below
                // only prints it.
                addShoppingCart(carList,mSkuList.get(0).isXnzt());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class CheckBoxGolbalListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Checking this box unchecks the other one. It also makes this box unclickable, so a
            // tap cannot clear it, and makes the other box clickable so the user can switch.
            if (mGlobalcb.isChecked()) {
                mNormalcb.setChecked(false);
                mGlobalcb.setClickable(false);
                mNormalcb.setClickable(true);
            }
        }
    }

    private class CheckBoxNormalListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Mirror of the overseas listener: the normal box becomes the single locked selection.
            if (mNormalcb.isChecked()) {
                mGlobalcb.setChecked(false);
                mGlobalcb.setClickable(true);
                mNormalcb.setClickable(false);
            }
        }
    }

    //重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的效果，在嵌套使用时起冲突的问题
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        if (listView == null) {
            return;
        }
        // Any exception is swallowed, which leaves the list's height unchanged.
        try {
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter();

            if (listAdapter == null) {
                // pre-condition
                return;
            }
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目

                // Each row is created fresh with no recycled view. It is measured with unspecified
                // width and height, so it takes its natural size.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Adds a divider for each gap between rows. Example: 3 rows of 100 px with 2 px
            // dividers give 300 + 2×2 = 304.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度

            listView.setLayoutParams(params);
        } catch (Exception e) {

        }
    }
}
