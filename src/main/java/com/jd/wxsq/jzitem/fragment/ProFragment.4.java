package com.jd.wxsq.jzitem.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.ProInfoBean;
import com.jd.wxsq.jzitem.bean.ShopInfoBean;
import com.jd.wxsq.jzitem.http.CheckChat;
import com.jd.wxsq.jzitem.view.SkuPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class ProFragment extends JzBaseFragment {
    public ProInfoBean mProInfoBean;              //商品
    public ShopInfoBean mShopInfoBean;         //店铺

    public LinearLayout mPromotionLinearLayout = null;                  //促销类型
    public RelativeLayout mGoShopRelativeLayout = null;                //进店铺
    public TextView mBuyTextView = null;                                //购买

    public ImageView mFavImageView = null;                                //收藏图标
    public TextView mFavTextview = null;                                  //收藏字体
    public RelativeLayout mFavRelativeLayout = null;              //收藏
    public RelativeLayout mCustomer = null;                       //客服
    public ImageView mCustomerImageView = null;

    public UserInfoBean loginUser = new UserInfoBean();

    public TextView commentTotalCount, goodCommentPercent;
    public RelativeLayout commentContainer;

    public TextView mAddShoppingCart;                     //加入购物车

    private TextView mTitle;        //标题
    private TextView mDaone;     //大牌奥莱
    private TextView mPrice;        //价格
    private TextView mShopGoods;        //商品数
    private TextView mShopScore;        //服务评分
    private TextView mShopCollects; //关注数
    private LinearLayout mShopItemCollect;
    private LinearLayout mHasShopLinearLayout;
    private ImageView mImgCoShop;   //合作店铺图标
    private TextView mGoShop, mCoShop;       //合作 营业执照
    private ImageView mFreightMore;          //运费信息图标
    private TextView mShopName;     //店铺名称
    private ImageView mShopLogo;    //店铺logo
    private ImageView mIvJqTip;     //运费提示图标

    private TextView mPlaceS;       //发货始地
    private TextView mPlaceE;       //发货目的地
    private TextView mFreight;      //运费
    private TextView mTvShopTip;    //服务提示
    private TextView mTvJqTip;      //运费提示
    private TextView mFreightTitle; //运费title
    private RelativeLayout mRlShopServer;//服务提示rl
    private LinearLayout mllShopSb; //服务B
    private LinearLayout mllShopSc; //服务c
    private TextView mTvShopSa;     //服务A
    private TextView mTvShopSb;     //服务B
    private TextView mTvShopSc;     //服务C
    private RelativeLayout mRlCoshop;   //合作店铺layout
    private RelativeLayout mRlShopTips;

    public View rootview;
    private FrameLayout viewPagerContainer;
    private FrameLayout dapeiViewPagerContainer;
    private RelativeLayout mColorRl;    //颜色大布局
    private RelativeLayout mTicketRl;   //券
    private RelativeLayout mSaleRl;     //促销
    private RelativeLayout mRoot;   //弹层放大移动布局
    private Animation mScalInAnimation1; //放大缩小移动动画
    private Animation mScalInAnimation2; //放大缩小移动动画
    private Animation mScalOutAnimation;  //归位动画
    private ImageView[] mTips;      //导航 广告
    private LinearLayout mShop;   //进店铺
    private LinearLayout mTipsBox, mTipsBox_BI, mTipsBox_DaPei, mBottomTips, mBottomDenyTips;       //轮播 d点点
    private RelativeLayout mTicketa, mTicketb, mTicketc;   //券
    private LayoutInflater mLayoutInflater;
    private TextView mColor, //选择类型
            mTicketa1, mTicketb1, mTicketc1,
            mTicketa2, mTicketb2, mTicketc2,
            mFTitle, mChangeLocation, mNoStockTips;
    private RelativeLayout mRlCommentFirst;
    private TextView mNullComment;
    private LinearLayout mShowAllComment;
    private TextView mCommentText;  //评价
    private ViewPager mImgVp;     //图片轮切
    private Bitmap mSkuBitmap = null;

    private ViewPager viewPager;
    private ViewPager dapeiViewPager;
    private SkuPopupWindow mSkuPopupWindow;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_product, container, false);
        mDaone = (TextView) rootview.findViewById(R.id.tv_daone);
        mShopScore = (TextView) rootview.findViewById(R.id.shop_score);    //服务评分
        mTvShopTip = (TextView) rootview.findViewById(R.id.tv_shop_tip);
        mTvJqTip = (TextView) rootview.findViewById(R.id.tv_jq_tip);
        mRlShopServer = (RelativeLayout) rootview.findViewById(R.id.rl_shopserver);
        mllShopSb = (LinearLayout) rootview.findViewById(R.id.ll_shops2);
        mllShopSc = (LinearLayout) rootview.findViewById(R.id.ll_shops3);
        mTvShopSa = (TextView) rootview.findViewById(R.id.tv_shops1);
        mTvShopSb = (TextView) rootview.findViewById(R.id.tv_shops2);
        mTvShopSc = (TextView) rootview.findViewById(R.id.tv_shops3);
        mRlCoshop = (RelativeLayout) rootview.findViewById(R.id.rl_coshop);
        mRlShopTips = (RelativeLayout) rootview.findViewById(R.id.rl_shops_tips);
        initPriceDesc();
        mShopGoods = (TextView) rootview.findViewById(R.id.shop_goods);
        mShopCollects = (TextView) rootview.findViewById(R.id.shop_peoples);
        mShopItemCollect = (LinearLayout) rootview.findViewById(R.id.ll_shopItemCollect);
        mHasShopLinearLayout = (LinearLayout) rootview.findViewById(R.id.ll_hasShop);
        mGoShop = (TextView) rootview.findViewById(R.id.go_shop);    //进入店铺
        mCoShop = (TextView) rootview.findViewById(R.id.co_shop);  //营业执照
        mFreightMore = (ImageView) rootview.findViewById(R.id.img_fr_more);
        mImgCoShop = (ImageView) rootview.findViewById(R.id.co_shop_img);
        mShopName = (TextView) rootview.findViewById(R.id.shop_name);
        mShopLogo = (ImageView) rootview.findViewById(R.id.shop_logo);
        mIvJqTip = (ImageView) rootview.findViewById(R.id.iv_jq_tip);
        mTicketa1 = (TextView) rootview.findViewById(R.id.tv_ticketa_a);
        mTicketa2 = (TextView) rootview.findViewById(R.id.tv_ticketa_b);
        mTicketb1 = (TextView) rootview.findViewById(R.id.tv_ticketb_a);
        mTicketb2 = (TextView) rootview.findViewById(R.id.tv_ticketb_b);
        mTicketc1 = (TextView) rootview.findViewById(R.id.tv_ticketc_a);
        mTicketc2 = (TextView) rootview.findViewById(R.id.tv_ticketc_b);
        mTicketa = (RelativeLayout) rootview.findViewById(R.id.rl_ticketa);
        mTicketb = (RelativeLayout) rootview.findViewById(R.id.rl_ticketb);
        mTicketc = (RelativeLayout) rootview.findViewById(R.id.rl_ticketc);
        mFTitle = (TextView) rootview.findViewById(R.id.tv_mtitle);
        mRoot = (RelativeLayout) getActivity().findViewById(R.id.ll_root);
        mLayoutInflater = (LayoutInflater) mActivityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mColor = (TextView) rootview.findViewById(R.id.tv_color);
        mColorRl = (RelativeLayout) rootview.findViewById(R.id.ll_color);
        mTicketRl = (RelativeLayout) rootview.findViewById(R.id.ll_ticket);
        mSaleRl = (RelativeLayout) rootview.findViewById(R.id.ll_sale);
        mFreight = (TextView) rootview.findViewById(R.id.tv_freight);
        mPlaceS = (TextView) rootview.findViewById(R.id.tv_place_start);
        mPlaceE = (TextView) rootview.findViewById(R.id.tv_place_end);
        mPrice = (TextView) rootview.findViewById(R.id.tv_price);
        mTitle = (TextView) rootview.findViewById(R.id.tv_title);
        mTipsBox = (LinearLayout) rootview.findViewById(R.id.tipsBox);
        mImgVp = (ViewPager) rootview.findViewById(R.id.vp_imglist);
        mImgVp.setOffscreenPageLimit(2);
        mScalInAnimation1 = AnimationUtils.loadAnimation(mActivityContext, R.anim.root_in);
        mScalInAnimation2 = AnimationUtils.loadAnimation(mActivityContext, R.anim.root_in2);
        mScalOutAnimation = AnimationUtils.loadAnimation(mActivityContext, R.anim.root_out);
        mScalInAnimation1.setAnimationListener(new ScalInAnimation1());
        viewPager = (ViewPager) rootview.findViewById(R.id.BI_viewpager);
        dapeiViewPager = (ViewPager) rootview.findViewById(R.id.dapei_viewpager);
        viewPagerContainer = (FrameLayout) rootview.findViewById(R.id.pager_layout);
        dapeiViewPagerContainer = (FrameLayout) rootview.findViewById(R.id.dapei_layout);
        viewPager.setOffscreenPageLimit(1);
        dapeiViewPager.setOffscreenPageLimit(1);
        mTipsBox_BI = (LinearLayout) rootview.findViewById(R.id.BI_tipsBox);       //轮播 d点点
        mTipsBox_DaPei = (LinearLayout) rootview.findViewById(R.id.dapei_tipsBox);       //轮播 d点点
        mRlCommentFirst = (RelativeLayout) rootview.findViewById(R.id.rl_thr);
        commentContainer = (RelativeLayout) rootview.findViewById(R.id.comment_container);
        commentTotalCount = (TextView) rootview.findViewById(R.id.tv_commentTotalCount);
        goodCommentPercent = (TextView) rootview.findViewById(R.id.tv_commnum);
        mCommentText = (TextView) rootview.findViewById(R.id.tv_comment_text);
        mCustomer = (RelativeLayout) rootview.findViewById(R.id.rl_customer);    //在线客服
        mCustomerImageView = (ImageView) rootview.findViewById(R.id.img_customer);
        mGoShopRelativeLayout = (RelativeLayout) rootview.findViewById(R.id.rl_goShop);     //进店铺
        mAddShoppingCart = (TextView) rootview.findViewById(R.id.tv_add); //加入购物车
        mBuyTextView = (TextView) rootview.findViewById(R.id.tv_buy);  //购买
        mFavImageView = (ImageView) rootview.findViewById(R.id.img_cot);
        mFavTextview = (TextView) rootview.findViewById(R.id.tv_fav);
        mFavRelativeLayout = (RelativeLayout) rootview.findViewById(R.id.rl_fav);
        mPromotionLinearLayout = (LinearLayout) rootview.findViewById(R.id.ll_salea);
        mNullComment = (TextView) rootview.findViewById(R.id.tv_nullcomment);
        mShowAllComment = (LinearLayout) rootview.findViewById(R.id.ll_showallcomment);
        mShop = (LinearLayout) rootview.findViewById(R.id.ll_shop);
        mBottomTips = (LinearLayout) rootview.findViewById(R.id.ll_bottomTips);
        mChangeLocation = (TextView) rootview.findViewById(R.id.tv_ChangeLocation);
        mBottomDenyTips = (LinearLayout) rootview.findViewById(R.id.ll_bottomDenyTips);
        mNoStockTips = (TextView) rootview.findViewById(R.id.tv_NoStockTips);
        mFreightTitle = (TextView) rootview.findViewById(R.id.tv_freight_title);
        FrameLayout mTopImgContainer = (FrameLayout) rootview.findViewById(R.id.fl_top);

        //init mTopImgContainer
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivityContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        mTopImgContainer.setLayoutParams(lp);

        mDaone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打点
                PtagUtils.addPtag("38817.1.2");
                String sku = ((ProInfoActivity) mActivityContext).sku;
                StringBuilder sb = new StringBuilder();
                sb.append("http://wqs.shop.example/app/suit/style11/collocation_bi.shtml?sku=");
                sb.append(sku);
                sb.append("&t=").append(Math.random());
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode("{\"url\":\"" + sb.toString() +
                        "\", \"from\":\"app\", \"ref\":\"ProInfoActivity\"}")));
                startActivity(intent);
            }
        });

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootview;
    }

    private void RefurbishPop(Bitmap bitmap) {
        try {
            mSkuBitmap = bitmap;
            if (mSkuPopupWindow != null) {
                mSkuPopupWindow.RefurbishView(bitmap, mProInfoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置导航d点背景
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < mTips.length; i++) {
            if (i == selectItems) {
                mTips[i].setImageResource(R.drawable.page_indicator_focused1);
            } else {
                mTips[i].setImageResource(R.drawable.page_indicator_unfocused1);
            }
        }
    }

    public void checkKeFuOnline() {
        CheckChat.Req req = new CheckChat.Req();
        req.pid = ((ProInfoActivity) mActivityContext).sku;
        req.shopId = (mShopInfoBean.getShopId() != null) ? mShopInfoBean.getShopIdLong() : 0L;
        req.venderId = (mProInfoBean.getVenderId() != null) ? mProInfoBean.getVenderIdLong() : 0L;
        HttpJson.get(mActivityContext,
                "http://chat1.shop.example/api/checkChat", req, "", new CheckChatListener());
    }

    public void checkFav() {
        try {
            UserDao.getLoginUser();
        } catch (Exception e2) {
            mFavRelativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        loginUser = UserDao.getLoginUser();
                        AddFav();
                        PtagUtils.addPtag("7126.3.11");

                    } catch (Exception e) {
                        Intent intent = new Intent(mActivityContext, LoginActivity.class);
                        mActivityContext.startActivity(intent);
                    }
                }
            });
            return;
        }
        StringBuilder url = new StringBuilder();
        url.append("http://wq.shop.example/fav/comm/FavManyCommQuery?");
        url.append("commId=").append(mProInfoBean.getSkuId());
        url.append("&shopId=").append(mProInfoBean.getVenderId());
        url.append("&t=").append(Math.random());
        url.append(UserDao.getAntiXssToken());
        OkHttpUtil.get(mActivityContext, url.toString(), new OkHttpUtil.GetJsonListener() {

            @Override
            public void onSuccess(JSONObject response) {
                String result = response.toString();
                if (result.contains("success") && result.contains("state\":\"1\"")) {
                    mActivityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFavTextview.setText("已收藏");
                            mFavImageView.setImageResource(R.drawable.checkbox_liked_yellow);
                            mFavRelativeLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    PtagUtils.addPtag("7126.3.11");
                                    DelFav();
                                }
                            });
                        }
                    });
                } else {
                    mFavRelativeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            try {
                                loginUser = UserDao.getLoginUser();
                                AddFav();
                                PtagUtils.addPtag("7126.3.11");
                            } catch (Exception e) {
                                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                                mActivityContext.startActivity(intent);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void DelFav() {
        mFavTextview.setText("收藏");
        mFavImageView.setImageResource(R.drawable.checkbox_unlike_yellow);
        StringBuilder url = new StringBuilder();
        url.append("http://wq.shop.example/fav/comm/FavCommDel?");
        url.append("commId=").append(mProInfoBean.getSkuId());
        url.append("&shopId=").append(mProInfoBean.getVenderId());
        url.append("&t=").append(Math.random());
        url.append(UserDao.getAntiXssToken());
        OkHttpUtil.get(mActivityContext, url.toString(), new OkHttpUtil.GetJsonListener() {

            @Override
            public void onSuccess(JSONObject response) {
                if (!response.toString().contains("iRet\":9999")) {
                    mActivityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JzToast.makeText(mActivityContext, "取消成功", 1000).show();
                            mFavRelativeLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    try {
                                        AddFav();
                                        PtagUtils.addPtag("7126.3.11");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    changeFavLogo(true, "取消失败，请稍后重试");
                }
            }

            @Override
            public void onFailure() {
                changeFavLogo(true, "取消失败，请稍后重试");
            }
        });
    }

    public class ScalInAnimation1 implements AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            mRoot.startAnimation(mScalInAnimation2);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

}
