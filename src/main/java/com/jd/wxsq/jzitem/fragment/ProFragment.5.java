package com.jd.wxsq.jzitem.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.AddressSelector;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.Hermes;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.ProInfoBean;
import com.jd.wxsq.jzitem.bean.ShopInfoBean;
import com.jd.wxsq.jzitem.utils.ProUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class ProFragment extends JzBaseFragment {
    public ShopInfoBean mShopInfoBean;
    public ProInfoBean mProInfoBean;
    public Boolean isInit = false;
    private TextView mShopCollects;
    private TextView mCoShop;
    private ImageView mImgCoShop;
    private RelativeLayout mRlCoshop;
    public TextView mFavTextview;
    public ImageView mFavImageView;
    public RelativeLayout mFavRelativeLayout;
    public UserInfoBean loginUser = new UserInfoBean();
    private RelativeLayout mRoot;
    private Animation mScalInAnimation1;
    private class V extends Hermes.V {
        String sku_id = "";
        String skus = "";
        String item = "";
        String shop = "";
        String venderid = "";
        String leaf = "";
        String dapeiid = "";
        String isJD = "";
        String isItem = "";

        public V(Context context, String url) {
            super(context, url);
        }
    }

    //删除收藏的店铺
    private void delCoshop() {
        StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append("http://api.mall.example/fav/shop/DelShopFav");
        urlStringBuilder.append("?shopId=").append(mShopInfoBean.getShopId());
        urlStringBuilder.append("&callback=delFavCkb");
        urlStringBuilder.append("&t=").append(Math.random());
        urlStringBuilder.append(UserDao.getAntiXssToken());

        OkHttpUtil.get(mActivityContext, urlStringBuilder.toString(), new OkHttpUtil.GetJsonListener() {
            @Override
            public void onFailure() {
                changeCoShopLogo(true, "取消失败，请稍后重试");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject.toString().contains("\"iRet\":\"0\"")) {
                    mActivityContext.runOnUiThread(new Runnable() {
                        public void run() {
                            if (ConvertUtil.toInt(mShopCollects.getText().toString().replace("万", "")) < 10000 && ConvertUtil.toInt(mShopCollects.getText().toString().replace("万", "")) > 0) {
                                mShopCollects.setText(ConvertUtil.toInt(mShopCollects.getText().toString()) - 1 + "");
                            }
                            mCoShop.setText("收藏店铺");
                            mImgCoShop.setImageResource(R.drawable.checkbox_unlike_yellow);
                            JzToast.makeText(mActivityContext, "取消收藏成功", 1000).show();
                            mRlCoshop.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PtagUtils.addPtag("7126.3.27");
                                    setCoShop();
                                }
                            });
                        }
                    });

                } else {
                    changeCoShopLogo(true, "取消失败，请稍后重试");
                }
            }
        });
    }

    //收藏的店铺
    public void checkCoShop() {
        try {
            UserDao.getLoginUser();
        } catch (Exception e) {
            mRlCoshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loginUser = UserDao.getLoginUser();
                        setCoShop();
                        PtagUtils.addPtag("7126.3.27");
                    } catch (Exception e) {
                        Intent intent = new Intent(mActivityContext, LoginActivity.class);
                        mActivityContext.startActivity(intent);
                    }
                }
            });
            return;
        }
        StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append("http://api.mall.example/fav/shop/QueryOneShopFav?callback=checkFavCkb");
        urlStringBuilder.append("&shopId=").append(mShopInfoBean.getShopId());
        urlStringBuilder.append("&t=").append(Math.random());
        urlStringBuilder.append(UserDao.getAntiXssToken());
        OkHttpUtil.get(mActivityContext, urlStringBuilder.toString(), new OkHttpUtil.GetJsonListener() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String favStr = jsonObject.toString();
                if (favStr.contains("success") && favStr.contains("state\":\"1\"")) {//收藏了
                    mActivityContext.runOnUiThread(new Runnable() {
                        public void run() {
                            mCoShop.setText("已收藏");
                            mImgCoShop.setImageResource(R.drawable.checkbox_liked_yellow);
                            mRlCoshop.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PtagUtils.addPtag("7126.3.27");
                                    delCoshop();
                                }
                            });
                        }
                    });

                } else {//没有收藏
                    try {
                        mActivityContext.runOnUiThread(new Runnable() {
                            public void run() {

                                mCoShop.setText("收藏店铺");
                                mImgCoShop.setImageResource(R.drawable.checkbox_unlike_yellow);
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRlCoshop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                loginUser = UserDao.getLoginUser();
                                setCoShop();
                                PtagUtils.addPtag("7126.3.27");
                            } catch (Exception e) {
                                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                                mActivityContext.startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
    }

    //收藏店铺的接口
    private void setCoShop() {
        StringBuilder urlStrBuilder = new StringBuilder();
        urlStrBuilder.append("http://api.mall.example/fav/shop/AddShopFav");//用户收藏店铺接口
        urlStrBuilder.append("?shopId=").append(mShopInfoBean.getShopId());
        urlStrBuilder.append("&callback=addShopFavCB");
        urlStrBuilder.append("&t=").append(Math.random());
        urlStrBuilder.append(UserDao.getAntiXssToken());
        OkHttpUtil.get(mActivityContext, urlStrBuilder.toString(), new OkHttpUtil.GetJsonListener() {
            @Override
            public void onFailure() {
                changeCoShopLogo(false, "收藏失败，请稍后再试");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String result = jsonObject.toString();
                if (result.contains("\"iRet\":\"3\"") || result.contains("\"iRet\":\"0\"")) {
                    mActivityContext.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (ConvertUtil.toInt(mShopCollects.getText().toString().replace("万", "")) < 10000 && ConvertUtil.toInt(mShopCollects.getText().toString().replace("万", "")) > 0) {
                                    mShopCollects.setText(ConvertUtil.toInt(mShopCollects.getText().toString()) + 1 + "");
                                }
                                mCoShop.setText("已收藏");
                                mImgCoShop.setImageResource(R.drawable.checkbox_liked_yellow);
                                JzToast.makeText(mActivityContext, "收藏成功", 1000).show();
                                mRlCoshop.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PtagUtils.addPtag("7126.3.27");
                                        delCoshop();
                                    }
                                });
                            } catch (Exception e) {
                                e.getMessage();
                            }

                        }
                    });

                } else {
                    changeCoShopLogo(false, "收藏失败，请稍后再试");
                }
            }
        });
    }


    //收藏的商品
    public void AddFav() throws UnsupportedEncodingException {
        StringBuilder UrlStrBuilder = new StringBuilder();
        UrlStrBuilder.append("http://api.mall.example/fav/comm/FavCommAdd?");

        UrlStrBuilder.append("commId=").append(mProInfoBean.getSkuId());
        UrlStrBuilder.append("&shopId=").append(mProInfoBean.getVenderId());
        UrlStrBuilder.append("&commTitle=").append(URLEncoder.encode(mProInfoBean.getSkuName(), "UTF-8"));
        UrlStrBuilder.append("&commPrice=").append(mProInfoBean.getcPirceDouble());
        UrlStrBuilder.append("&shopName=").append(URLEncoder.encode(mShopInfoBean.getShopName(), "UTF-8"));
        UrlStrBuilder.append("&imageUrl=").append(mProInfoBean.getImageList().get(0));
        UrlStrBuilder.append("&commColor=").append(URLEncoder.encode(mProInfoBean.getColor(), "UTF-8"));
        UrlStrBuilder.append("&commSize=").append(URLEncoder.encode(mProInfoBean.getSize(), "UTF-8"));
        UrlStrBuilder.append("&t=").append(Math.random());
        UrlStrBuilder.append(UserDao.getAntiXssToken());

        OkHttpUtil.get(mActivityContext, UrlStrBuilder.toString(), new OkHttpUtil.GetJsonListener() {
            @Override
            public void onFailure() {
                changeFavLogo(false, "收藏失败，请稍后再试");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String result = jsonObject.toString();
                if (result.contains("iRet\":3") || result.contains("iRet\":0")) {
                    mActivityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFavTextview.setText("已收藏");
                            mFavImageView.setImageResource(R.drawable.checkbox_liked_yellow);
                            JzToast.makeText(mActivityContext, "收藏成功", 1000).show();
                            mFavRelativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DelFav();
                                    PtagUtils.addPtag("7126.3.11");
                                }
                            });
                        }
                    });
                } else if (result.contains("iRet\":2")) {
                    changeFavLogo(false, "已达到商品收藏上限");
                } else {
                    changeFavLogo(false, "收藏失败，请稍后再试");
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            ((ProInfoActivity) mActivityContext).initCart();
            checkFav();
            checkCoShop();
        }
    }

    private void changeFavLogo(Boolean validate, final String desc) {
        try {
            if (validate) {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JzToast.makeText(mActivityContext, desc, 1000).show();
                        mFavTextview.setText("已收藏");
                        mFavImageView.setImageResource(R.drawable.checkbox_liked_yellow);
                    }
                });
            } else {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JzToast.makeText(mActivityContext, desc, 1000).show();
                        mFavTextview.setText("收藏");
                        mFavImageView.setImageResource(R.drawable.checkbox_unlike_yellow);

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeCoShopLogo(Boolean validate, final String desc) {
        try {
            if (validate) {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JzToast.makeText(mActivityContext, desc, 1000).show();
                        mCoShop.setText("已收藏");
                        mImgCoShop.setImageResource(R.drawable.checkbox_liked_yellow);
                    }
                });
            } else {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JzToast.makeText(ProFragment.this.mActivityContext, desc, 1000).show();
                        mCoShop.setText("收藏店铺");
                        mImgCoShop.setImageResource(R.drawable.checkbox_unlike_yellow);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class OnPopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            mRoot.startAnimation(mScalOutAnimation);
        }
    }

    public void showCityPopupWindow() {
        boolean isLoadArea = SharedPreferenceUtils.getBoolean(getActivity(), "loadAddress", false);
        if (isLoadArea) {
            PtagUtils.addPtag("7126.3.15");
            AddressSelector popupWindow = new AddressSelector(mActivityContext, mProInfoBean.getmCurrentProviceName(), mProInfoBean.getmCurrentCityName(), mProInfoBean.getmCurrentDistrictName());
            popupWindow.setOnDismissListener(new OnPopupDismissListener());
            popupWindow.showAtLocation(mActivityContext.findViewById(R.id.llytRootParent), Gravity.CENTER, 0, 0);
            mRoot.startAnimation(mScalInAnimation1);
        }
    }

    private void logPv() {
        try {
            String ptag = "";
            if (((ProInfoActivity) mActivityContext).currentURL == null) {
                ptag = PtagUtils.getLatestPtag();
                ((ProInfoActivity) mActivityContext).currentURL = "http://m.mall.example/app/item/style10/detail.shtml?ptag=" + ptag + "&sku=" + mProInfoBean.getSkuId();
            } else {
                String query = new URL(((ProInfoActivity) mActivityContext).currentURL).getQuery();
                if (query != null) {
                    String[] params = query.split("&");
                    for (String param : params)
                        if (param.toLowerCase().startsWith("ptag=")) {
                            ptag = param.substring(5);
                        }
                }
            }

            if (((ProInfoActivity) mActivityContext).refURL == null) {
                ((ProInfoActivity) mActivityContext).refURL = "";
            }
            //重新生成PPRD_P
            String cookie = CookieUtils.getCookies(mActivityContext, "http://api.mall.example/");
            android.webkit.CookieManager mCookieManager = android.webkit.CookieManager.getInstance();
            String[] paras = cookie.split(";");
            for (String temp : paras) {
                if (temp.contains("PPRD_P=")) {
                    ArrayList<String> arraysPPRD_P = new ArrayList<String>(Arrays.asList(temp.replace("PPRD_P=", "").replace(" ", "").split("-")));

                    Boolean flag = false;
                    for (int i = 0; i < arraysPPRD_P.size(); i++) {
                        if (arraysPPRD_P.get(i).contains("LOGID.")) {
                            arraysPPRD_P.set(i, "LOGID." + System.currentTimeMillis() + "." + Math.round(Math.random() * Integer.MAX_VALUE));
                            flag = true;
                        }
                    }

                    if (!flag) {
                        arraysPPRD_P.add("LOGID." + System.currentTimeMillis() + "." + Math.round(Math.random() * Integer.MAX_VALUE));
                    }

                    CookieUtils.setCookie(mActivityContext, mCookieManager, "PPRD_P", ProUtils.join(arraysPPRD_P.toArray(), '-'));//这样的话PPRD_P就写进去了
                }
            }

            if (!cookie.contains("PPRD_P")) {
                CookieUtils.setCookie(mActivityContext, mCookieManager, "PPRD_P", "LOGID." + System.currentTimeMillis() + "." + Math.round(Math.random() * Integer.MAX_VALUE));
            }


            //生成cookie结束

            V v = new V(mActivityContext, ((ProInfoActivity) mActivityContext).currentURL);
            v.sku_id = mProInfoBean.getSkuId();
            v.skus = mProInfoBean.getSkus();
            v.item = "";
            v.shop = (mShopInfoBean != null) ? mShopInfoBean.getShopId() : "";
            v.venderid = mProInfoBean.getVenderId();
            v.leaf = mProInfoBean.getCategory().get(2);
            v.isJD = "1";
            v.isItem = "1";
            try {
                Pattern r = Pattern.compile("(?<=dapeiid=)[\\d]+");
                Matcher m = r.matcher(((ProInfoActivity) mActivityContext).currentURL);
                if (m.find()) {
                    v.dapeiid = m.group(0);
                }
            } catch (Exception e) {
            }

            Hermes.logPvWithPtag(mActivityContext, "CT." + ptag, v, ((ProInfoActivity) mActivityContext).currentURL, ((ProInfoActivity) mActivityContext).refURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
