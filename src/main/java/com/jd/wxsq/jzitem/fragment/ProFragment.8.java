package com.jd.wxsq.jzitem.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.ImagePreviewActivity;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.adapter.BiItemAdapter;
import com.jd.wxsq.jzitem.bean.IrServerBean;
import com.jd.wxsq.jzitem.bean.ProInfoBean;
import com.jd.wxsq.jzitem.bean.ShopInfoBean;
import com.jd.wxsq.jzitem.bean.SkuItemBean;
import com.jd.wxsq.jzitem.bean.TicketInfoBean;
import com.jd.wxsq.jzitem.http.CommCouponQuery;
import com.jd.wxsq.jzitem.http.DapeiRecShow;
import com.jd.wxsq.jzitem.http.GetShopDetail;
import com.jd.wxsq.jzitem.http.View2;
import com.jd.wxsq.jzitem.listener.JzOnPageChangeListener;
import com.jd.wxsq.jztool.ImageLoader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class ProFragment extends JzBaseFragment {

    private RelativeLayout mSaleRl;
    private RelativeLayout mRoot;
    private LinearLayout mShopItemCollect;
    private Animation mScalInAnimation2;
    private Animation mScalOutAnimation;
    private ViewPager mImgVp;
    private LinearLayout mHasShopLinearLayout;
    private RelativeLayout mTicketRl;
    private TextView mDaone;
    public ShopInfoBean mShopInfoBean;
    private ArrayList<String> mListUrl;
    private LinearLayout mShop;
    private ArrayList<TicketInfoBean> mTicketList;
    public ProInfoBean mProInfoBeanTEMP;
    public ProInfoBean mProInfoBean;

    private LinearLayout mTipsBox_BI;
    private ImageView[] mTips;
    private ViewPager viewPager;
    private FrameLayout viewPagerContainer;

    private ArrayList<IrServerBean> mIrBeanList = new ArrayList<IrServerBean>();

    private class IndexImgOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float offset,
                                   int offsetPixcel) {
            // Dragging past the last image switches the activity to its next page
            if (position == (mListUrl.size() - 1) && 500 < offsetPixcel) {
                // Snap back to the last image before asking the activity to change page, so the
                // pager never settles on the trailing page.
                mImgVp.setCurrentItem(position);
                ((ProInfoActivity) mActivityContext).changeVpPage();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The modulo keeps the indicator index inside mTips, e.g. with 5 tips the trailing
            // page at position 5 lights tip 0.
            setImageBackground(position % mTips.length);
        }

    }

    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater mInflater;
        private ArrayList<String> mImgUrl;

        ImagePagerAdapter(ArrayList<String> imgUrl) {
            this.mImgUrl = imgUrl;
            mInflater = LayoutInflater.from(mActivityContext);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // One extra trailing page after the images
            return mImgUrl.size() + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // The slot one past the last image is the extra trailing page counted in getCount, so
            // it gets the inflated view_imgleft layout instead of an image.
            if (position == mImgUrl.size()) {
                View layout = mInflater.inflate(R.layout.view_imgleft, null);
                view.addView(layout);
                return layout;
            }
            ImageView mImageView = new ImageView(mActivityContext);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Captured so the preview opens at the tapped image.
            final int current = position;
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PtagUtils.addPtag("7126.3.12");
                    Intent intent = new Intent(mActivityContext, ImagePreviewActivity.class);
                    intent.putExtra("current", current);
                    WindowManager wm = mActivityContext.getWindowManager();
                    Point point = new Point();
                    wm.getDefaultDisplay().getSize(point);
                    // The preview receives the fragment's mListUrl rather than this adapter's
                    // mImgUrl.
                    intent.putStringArrayListExtra("imglist", mListUrl);
                    mActivityContext.startActivity(intent);
                }
            });
            // Only the first image reports its loaded bitmap, which is handed to RefurbishPop; the
            // others load without a listener.
            if (position == 0) {
                ImageLoader.getInstance().crossFadeDisplayImage(mImgUrl.get(position), mImageView, R.drawable.icon_base, 0, 0, new ImageLoader.DisplayListener() {

                    @Override
                    public void onJzLoadFailed(String imageUri, ImageView view) {

                    }

                    @Override
                    public void onJzLoadCompleted(String imageUri, ImageView view, Bitmap loadedImage) {
                        RefurbishPop(loadedImage);
                    }
                });
            } else {
                ImageLoader.getInstance().displayImage(mImgUrl.get(position), mImageView, R.drawable.icon_base, 0, 0);
            }
            view.addView(mImageView);
            return mImageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity with the key object is the
            // match.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to read.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    private class OnPopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Closing the popup plays the scale-out animation on the root.
            mRoot.startAnimation(mScalOutAnimation);
        }

    }

    public class ScalInAnimation1 implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Chains the second scale-in animation once the first one ends.
            mRoot.startAnimation(mScalInAnimation2);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private class View2Listener extends HttpListener<View2.Req, View2.Resp> {

        @Override
        public void onSuccess(String url, View2.Req reqParams,
                              View2.Resp respObj) {
            // This errCode shows a deleted-item toast and closes the activity before any field is
            // read.
            if (respObj.errCode.equals("20160304")) {
                JzToast.makeText(mActivityContext, "该商品已被删除!", 1500).show();
                mActivityContext.finish();
                return;
            }

            // An item with no name or no images opens the web item page when a sku is known,
            // otherwise shows a load-failure toast; the activity finishes in both cases.
            if (respObj.skuName.length() == 0 || respObj.item.image.size() == 0) {
                if (reqParams.sku.length() > 0) {
                    // Fall back to the web item page
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param="
                            + Uri.encode("{\"url\":\"http://item.shop.example/app/item/style10/detail.shtml?sku=" + reqParams.sku
                            + "\", \"from\":\"app\", \"deny\":\"item\", \"ref\":\"ProInfoActivity\"}")));
                    startActivity(intent);
                } else {
                    JzToast.makeText(mActivityContext, "商品加载失败!", 1500).show();
                }

                mActivityContext.finish();
                return;
            }

            mProInfoBeanTEMP.setSkuName(respObj.skuName);

            ArrayList<String> colorList = new ArrayList<String>();
            for (String str : respObj.item.Color) {
                // Empty color entries are skipped; sizes get the same treatment below.
                if (!str.equals("")) {
                    colorList.add(str);
                }
            }
            mProInfoBeanTEMP.setColorList(colorList);
            ArrayList<String> sizeList = new ArrayList<String>();
            for (String str : respObj.item.Size) {
                if (!str.equals("")) {
                    sizeList.add(str);
                }
            }
            mProInfoBeanTEMP.setSizeList(sizeList);
            mProInfoBeanTEMP.setIsPop(respObj.item.isPop);
            mProInfoBeanTEMP.setVenderId(respObj.item.venderID);
            mProInfoBeanTEMP.setDescription(respObj.item.description);

            ArrayList<String> imgList = new ArrayList<String>();
            for (String str : respObj.item.image) {
                imgList.add(str);
            }
            mProInfoBeanTEMP.setImageList(imgList);

            String color = "";
            String size = "";
            ArrayList<SkuItemBean> mSkuItemBeans = new ArrayList<SkuItemBean>();
            for (View2.ColorSize csObj : respObj.item.ColorSize) {
                SkuItemBean mSkuItemBean = new SkuItemBean();
                String sId = csObj.SkuId;
                // Color and size come from the ColorSize entry matching the current sku; if none
                // matches both stay empty.
                if (sId.equals(respObj.item.skuId)) {
                    color = csObj.Color;
                    size = csObj.Size;
                }
                mSkuItemBean.setSkuId(csObj.SkuId);
                mSkuItemBean.setColor(csObj.Color);
                mSkuItemBean.setSize(csObj.Size);
                mSkuItemBeans.add(mSkuItemBean);
            }
            mProInfoBeanTEMP.setSkuItemList(mSkuItemBeans);
            mProInfoBeanTEMP.setSkuId(respObj.item.skuId);

            mProInfoBeanTEMP.setColor(color);
            mProInfoBeanTEMP.setSize(size);

            mProInfoBeanTEMP.setWarestatus(respObj.item.warestatus);
            // Each spAttr flag is true only for the exact string "1"; any other value gives false.
            mProInfoBeanTEMP.setIsXnzt(respObj.item.spAttr.isXnzt.equals("1") ? true : false);
            mProInfoBeanTEMP.setIsSupermarket(respObj.item.spAttr.isSupermarket.equals("1") ? true : false);
            mProInfoBeanTEMP.setIsLuxuryGoods(respObj.item.spAttr.LuxuryGoods.equals("1") ? true : false);
            mProInfoBeanTEMP.setCanUseDq(respObj.item.spAttr.isCanUseDQ.equals("1") ? true : false);
            mProInfoBeanTEMP.setCanUseJq(respObj.item.spAttr.isCanUseJQ.equals("1") ? true : false);
            mProInfoBeanTEMP.setIs7ToReturn(respObj.item.spAttr.is7ToReturn);
            mProInfoBeanTEMP.setIsOverseaPurchase(respObj.item.spAttr.isOverseaPurchase);
            mProInfoBeanTEMP.setYuShouNoWay(respObj.item.spAttr.YuShouNoWay);
            mProInfoBeanTEMP.setYuShou(respObj.item.spAttr.YuShou);


            ArrayList<String> catList = new ArrayList<String>();
            for (String str : respObj.item.category) {
                catList.add(str);
            }
            mProInfoBeanTEMP.setCategory(catList);

            mProInfoBeanTEMP.setcPirce(respObj.price.p);
            mProInfoBeanTEMP.setAd(respObj.AdvertCount.ad);
            mProInfoBeanTEMP.setRn(respObj.stock.rn);

            mProInfoBeanTEMP.setStockState(respObj.stock.StockState);
            mProInfoBeanTEMP.setArrivalDate(respObj.stock.ArrivalDate);

            View2.D shop;
            // A sku id shorter than 10 characters reads shop data from self_D, e.g. "123456789" (9
            // chars); 10 or more reads D.
            if (respObj.item.skuId.length() < 10) {
                shop = respObj.stock.self_D;
            } else {
                shop = respObj.stock.D;
            }
            mShopInfoBean = new ShopInfoBean();

            mShopInfoBean.setShopId(shop.id);
            mShopInfoBean.setShopName(shop.vender);
            mShopInfoBean.setShopUrl(shop.url);
            mProInfoBeanTEMP.setDf(shop.df);
            // Cleared before refilling so a repeated response does not append duplicate service
            // icons.
            mIrBeanList.clear();
            for (View2.Ir si : respObj.stock.ir) {
                IrServerBean mIrBean = new IrServerBean();
                mIrBean.setIconSrc(si.iconSrc);
                mIrBean.setIconTip(si.iconTip);
                mIrBean.setHelpLink(si.helpLink);
                mIrBeanList.add(mIrBean);
            }
            mProInfoBeanTEMP.setwTax(respObj.item.wTax);

            // Published only after every field is filled, and before initPromotion and initProInfo
            // run.
            mProInfoBean = mProInfoBeanTEMP;
            // Any exception here, including an empty promov2 list, hides the sale row instead of
            // failing the page.
            try {
                initPromotion(respObj.promov2.get(0));
            } catch (Exception e) {
                mSaleRl.setVisibility(View.GONE);
            }
            initProInfo();
            logPv();
        }

        @Override
        public void onFailure(String url, View2.Req reqParams, Exception e) {
            // With no activity context there is nothing to update, so the failure is dropped.
            if (mActivityContext != null) {
                mActivityContext.dismissLoading();

                CookieManager cookieManager = CookieManager.getInstance();
                // The jdAddrId cookie is set to an empty value before the activity closes.
                CookieUtils.setCookie(mActivityContext, cookieManager, "jdAddrId", "");
                Toast.makeText(mActivityContext, "服务器开小差了，请重试~", Toast.LENGTH_LONG).show();
                mActivityContext.finish();
            }
        }
    }

    private class DapeiRecShowListener extends HttpListener<DapeiRecShow.Req, DapeiRecShow.Resp> {

        @Override
        public void onFailure(String url, DapeiRecShow.Req reqParams, Exception e) {

        }

        @Override
        public void onSuccess(String url, DapeiRecShow.Req reqParams,
                              DapeiRecShow.Resp respObj) {
            try {
                // mDaone is shown only when retcode is 0.
                if (respObj.retcode == 0) {
                    mDaone.setVisibility(View.VISIBLE);
                } else {
                    mDaone.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class GetShopDetailListener extends HttpListener<GetShopDetail.Req, GetShopDetail.Resp> {

        @Override
        public void onSuccess(String url, GetShopDetail.Req reqParams,
                              GetShopDetail.Resp respObj) {
            try {
                // An empty shop name hides the shop block only for pop items; the collect row is
                // hidden in every case.
                if (respObj.shopname.length() < 1) {
                    if (mProInfoBean.isPop()) {
                        mShop.setVisibility(View.GONE);
                    }
                    mShopItemCollect.setVisibility(View.GONE);
                    return;
                }
                initShopDetail(respObj);
            } catch (Exception e) {
                e.printStackTrace();
                if (mProInfoBean.isPop()) {
                    mShop.setVisibility(View.GONE);
                }
                mShopItemCollect.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String url, GetShopDetail.Req reqParams, Exception e) {
            // On failure both the collect row and the shop layout are hidden, whether or not the
            // item is pop.
            mShopItemCollect.setVisibility(View.GONE);
            mHasShopLinearLayout.setVisibility(View.GONE);
        }
    }

    private class CommCouponQueryListener extends HttpListener<CommCouponQuery.Req, CommCouponQuery.Resp> {

        @Override
        public void onSuccess(String url, CommCouponQuery.Req reqParams,
                              CommCouponQuery.Resp respObj) {
            try {
                ArrayList<CommCouponQuery.Coupon> coupons = respObj.coupons;
                // A fresh list per response; every coupon starts as not yet taken.
                mTicketList = new ArrayList<TicketInfoBean>();
                for (int i = 0; i < coupons.size(); i++) {
                    CommCouponQuery.Coupon coupon = coupons.get(i);
                    TicketInfoBean mTicketInfoBean = new TicketInfoBean();
                    mTicketInfoBean.setKey(coupon.key);
                    mTicketInfoBean.setQuota(coupon.quota);
                    mTicketInfoBean.setName(coupon.name);
                    mTicketInfoBean.setDiscount(coupon.discount);
                    mTicketInfoBean.setTakeBeginTime(coupon.timeDesc);
                    mTicketInfoBean.setRoleId(coupon.roleId);
                    mTicketInfoBean.setIsGet(false);
                    mTicketList.add(mTicketInfoBean);
                }
                // An empty coupon list hides the ticket row instead of calling initTicket.
                if (coupons.size() == 0) {
                    mTicketRl.setVisibility(View.GONE);
                } else {
                    initTicket();
                }
            } catch (Exception e) {
                mTicketRl.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String url, CommCouponQuery.Req reqParams, Exception e) {
            mTicketRl.setVisibility(View.GONE);
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep the fragment alive.
     */
    public static class BiHandler extends Handler {

        WeakReference<ProFragment> mProFragment;

        public BiHandler(ProFragment proFragment) {
            mProFragment = new WeakReference<ProFragment>(proFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ProFragment proFragment = mProFragment.get();
            super.handleMessage(msg);
            // Messages are dropped once the fragment is gone or its pager container was never set.
            if (proFragment != null && proFragment.viewPagerContainer != null) {
                switch (msg.what) {
                    // what 0 hides the recommendation pager; what 1 fills it from the activity's
                    // mBiItemBeanList and shows it.
                    case 0:
                        proFragment.viewPagerContainer.setVisibility(View.GONE);
                        break;
                    case 1:
                        proFragment.viewPager.setAdapter(new BiItemAdapter(proFragment.mActivityContext, ((ProInfoActivity) proFragment.mActivityContext).mBiItemBeanList));
                        // Half the item count rounded up is passed to the listener, e.g. 5 items
                        // give 3 and 4 give 2.
                        proFragment.viewPager.addOnPageChangeListener(new JzOnPageChangeListener(proFragment.mActivityContext, (((ProInfoActivity) proFragment.mActivityContext).mBiItemBeanList.size() + 1) / 2, proFragment.viewPager, proFragment.mTipsBox_BI));
                        proFragment.viewPagerContainer.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

    }

}
