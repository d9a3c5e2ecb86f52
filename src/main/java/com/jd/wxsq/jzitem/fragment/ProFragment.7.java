package com.jd.wxsq.jzitem.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.frameworks.ui.FlowLayout;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.Hermes;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.CommentItemBean;
import com.jd.wxsq.jzitem.bean.CommentTotalBean;
import com.jd.wxsq.jzitem.bean.ProInfoBean;
import com.jd.wxsq.jzitem.http.CheckChat;
import com.jd.wxsq.jzitem.utils.CommentUtils;
import com.jd.wxsq.jztool.ImageLoader;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class ProFragment extends JzBaseFragment{

    public UserInfoBean loginUser = new UserInfoBean();
    private RelativeLayout mRlShopTips;

    public RelativeLayout mCustomer;
    public ImageView mCustomerImageView;
    public ProInfoBean mProInfoBean;
    public View rootview;

    private LinearLayout mShowAllComment;
    public TextView commentTotalCount;
    public TextView goodCommentPercent;

    private TextView mNullComment;
    private RelativeLayout mRlCommentFirst;
    private TextView mCommentText;
    public RelativeLayout commentContainer;

    /**
     * mRlShopTips must be non-null before this is called.
     */
    public void initPriceDesc(){
        mRlShopTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final JzAlertDialogWhite alertDialogWhite = new JzAlertDialogWhite(mActivityContext,1);
                alertDialogWhite.setMessage("价格说明", Html.fromHtml("<b>优选价：</b>优选价为商品的销售价，是您最终决定是否购买商品的依据。<br><br><b>划线价：</b>商品展示的划横线价格为参考价，该价格可能是品牌专柜标价、商品吊牌价或由品牌供应商提供的正品零售价（如厂商指导价、建议零售价等）或该商品在优选平台上曾经展示过的销售价；由于地区、时间的差异性和市场行情波动，品牌专柜标价、商品吊牌价等可能会与您购物时展示的不一致，该价格仅供您参考。<br><br><b>折扣：</b>如无特殊说明，折扣指销售商在原价、或划线价（如品牌专柜标价、商品吊牌价、厂商指导价、厂商建议零售价）等某一价格基础上计算出的优惠比例或优惠金额；如有疑问，您可在购买前联系销售商进行咨询。<br><br><b>异常问题：</b>商品促销信息以商品详情页“促销”栏中的信息为准；商品的具体售价以订单结算页价格为准；如您发现活动商品售价或促销信息有异常，建议购买前先联系销售商咨询。"));
                alertDialogWhite.show();
                alertDialogWhite.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogWhite.dismiss();
                    }
                });
            }
        });
    }
    /**
     * 初始化税费
     */
    public void initTax(){
        // The tax row stays hidden unless the tax rate is positive.
        if(mProInfoBean.getwTax() > 0){
            LinearLayout taxLayout = (LinearLayout) rootview.findViewById(R.id.ll_tax);
            taxLayout.setVisibility(View.VISIBLE);
            TextView taxTextLayout = (TextView) rootview.findViewById(R.id.tv_tax);
            taxTextLayout.setText("需缴纳"+mProInfoBean.getwTax()+"%跨境电商综合税");
            taxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The configured description takes precedence, and the built-in text is used
                    // only when the config value is empty.
                    String taxDesc = ConfigDao.getVal(getContext(), "config.item.taxdesc");
                    if (taxDesc.equals("")){
                        taxDesc = "1.财政部，海关总署，国家税务总局发布跨境电子商务零售进口税收政策，自2016年4月8日起，跨境电商单次交易限值为人民币2000元，个人年度交易限值为人民币20000元。\n\n2.跨境电商综合税需按一般贸易增值税及消费税税额的70%征收，优选全球购代征代缴，税费以结算页金额为准。\n\n3.商品价格不包含税费。";
                    }
                    final JzAlertDialogWhite alertDialogWhite = new JzAlertDialogWhite(mActivityContext,1);
                    alertDialogWhite.setMessage("税费说明", taxDesc);
                    alertDialogWhite.show();
                    alertDialogWhite.setOkButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogWhite.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * 写入到分享本地存储
     */
    private void setLocalStorage() {
        // Any failure while building or saving the entry is only logged, and nothing is written.
        try {
            JSONObject newJson = new JSONObject();
            newJson.put("type", "2");
            newJson.put("key", mProInfoBean.getSkuId());
            newJson.put("url", "//share.shop.example/app/item/style10/detail.shtml?mode=share&sku=" + mProInfoBean.getSkuId());
            newJson.put("title", mProInfoBean.getSkuName());
            newJson.put("desc", mProInfoBean.getcPirce());
            // An empty image list throws here, and the catch below then leaves the stored shares
            // unchanged.
            newJson.put("img", "http://img.shop.example/popshop/s128x128_" + mProInfoBean.getImageList().get(0));
            newJson.put("time", System.currentTimeMillis());

            SharedPreferences sp = mActivityContext.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            // The set returned by getStringSet must not be modified, so it is copied before a new
            // entry is added.
            Set<String> oldValue = sp.getStringSet("localStoreage", new HashSet<String>());
            HashSet<String> newValue = new HashSet<String>(oldValue);
            // Every entry carries the current time, so each call adds a distinct string rather
            // than replacing the earlier entry for the same sku.
            newValue.add(newJson.toString());
            sp.edit().putStringSet("localStoreage", newValue).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The registration check keeps onDestroy from unregistering a fragment that never
        // subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private class V extends Hermes.V {

        /**
         * All tracking fields start as empty strings rather than null.
         */
        String sku_id = "";
        String skus = "";
        String item = "";
        String shop = "";
        String venderid = "";
        String leaf = "";
        String dapeiid = "";
        String isJD = "";
        String isItem = "";


        public V(Context context, String refer) {
            super(context, refer);
        }
    }



    public class CheckChatListener extends HttpListener<CheckChat.Req,CheckChat.Resp>{

        @Override
        public void onFailure(String path, CheckChat.Req requestObject, Exception e) {
            try {
                mCustomerImageView.setImageResource(R.drawable.icon_customer_grey);
                mCustomer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivityContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JzToast.makeText(mActivityContext,"客服暂时不在线，请稍后联系",1000).show();
                            }
                        });
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        @Override
        public void onSuccess(String path, CheckChat.Req requestObject, CheckChat.Resp responseObject) {
            try {
                // Only code 1 enables chat. Any other code, or a failed request, greys the icon
                // and makes a tap show an "offline" toast.
                if (responseObject.code == 1){
                    mActivityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCustomerImageView.setImageResource(R.drawable.icon_customer);
                        }
                    });


                    mCustomer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                // The login user is re-read on every tap. Any exception while
                                // building the chat link sends the user to the login screen
                                // instead.
                                ProFragment.this.loginUser = UserDao.getLoginUser();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The sku name is URL-encoded inside the inner link, and then the
                                // whole JSON parameter is Uri-encoded again for the outer scheme.
                                intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode("{\"url\":\"" + "http://wq.shop.example/wqmsg/dongdong/goodsquery?skuid=" + ((ProInfoActivity)mActivityContext).sku + "&imgUrl=" + mProInfoBean.getImageList().get(0) + "&name=" + URLEncoder.encode(mProInfoBean.getSkuName())+ "&price=" + mProInfoBean.getcPirceDouble() + UserDao.getAntiXssToken() + "&source=1&entry=11" + "\"" + ", \"from\":" + "\"app\", \"ref\":\"ProInfoActivity\"}")));
                                startActivity(intent);
                                PtagUtils.addPtag("7126.3.9");
                            }catch (Exception e){
                                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                                mActivityContext.startActivity(intent);
                            }
                        }
                    });

                }else{
                    mActivityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCustomerImageView.setImageResource(R.drawable.icon_customer_grey);
                        }
                    });


                    mCustomer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivityContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JzToast.makeText(mActivityContext,"客服暂时不在线，请稍后联系",1000).show();
                                }
                            });
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static handler that holds the fragment only weakly, so queued comment messages do not keep a
     * destroyed fragment alive.
     */
    public static class CommentHandler extends Handler {

        WeakReference<ProFragment> mProFragment;

        public CommentHandler(ProFragment proFragment){
            mProFragment = new WeakReference<ProFragment>(proFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment may already be collected, or its views not yet bound, when the message
            // arrives. Both cases drop the message.
            final ProFragment proFragment = mProFragment.get();
            try{
                if (proFragment == null || proFragment.commentContainer == null){
                    return ;
                }
                super.handleMessage(msg);
                // These Bundle keys must match the ones the sender uses. A missing key yields
                // null, and the null checks below skip that part.
                CommentTotalBean ctb = (CommentTotalBean)msg.getData().getParcelable("CommentTotalBean");
                ArrayList<CommentItemBean> indexCommentItemList = msg.getData().getParcelableArrayList("indexCommentItemList");

                //绑定评价点击事件
                proFragment.mRlCommentFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PtagUtils.addPtag("7126.3.22");
                        ((ProInfoActivity) proFragment.mActivityContext).mViewPager.setCurrentItem(2);
                    }
                });
                proFragment.commentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PtagUtils.addPtag("7126.3.23");
                        ((ProInfoActivity) proFragment.mActivityContext).mViewPager.setCurrentItem(2);
                    }
                });

                //设置评论总数和好评率
                if(ctb!=null){
                    proFragment.commentTotalCount.setText(""+ctb.getTotalComment());
                    // The rate is formatted to one decimal and "%" is appended without any
                    // scaling. For example, 97.26 becomes "97.3%".
                    NumberFormat nf = new DecimalFormat("0.0");
                    proFragment.goodCommentPercent.setText(nf.format(ctb.getGoodRate())+"%");
                }

                //初始化评价标签,设置商品概览的标签区域
                if(ctb!=null&&ctb.getCommentTag().size()!=0){
                    FlowLayout commentTag=(FlowLayout)proFragment.rootview.findViewById(R.id.comment_tag_container);
                    commentTag.setMaxRowCount(2);
                    commentTag.setVisibility(View.VISIBLE);
                    CommentUtils.initializeTagAreaIndex(proFragment.mActivityContext, commentTag, ctb.getCommentTag());
                }

                //如果评价的数据不为空
                if(indexCommentItemList!=null){
                    // An empty list shows the "no comments" view and hides the show-all link, the
                    // comment text and the good-rate label. A null list leaves every view
                    // unchanged.
                    if(indexCommentItemList.size()==0){
                        proFragment.mNullComment.setVisibility(View.VISIBLE);
                        proFragment.mShowAllComment.setVisibility(View.GONE);
                        proFragment.mCommentText.setVisibility(View.GONE);
                        proFragment.goodCommentPercent.setVisibility(View.GONE);

                    }else if(indexCommentItemList.size()>0){

                        LinearLayout mComment1Layout =(LinearLayout)proFragment.rootview.findViewById(R.id.ll_comment1);
                        LinearLayout mComment2Layout =(LinearLayout)proFragment.rootview.findViewById(R.id.ll_comment2);

                        ImageView mComment1HeadImgView=(ImageView)proFragment.rootview.findViewById(R.id.comment1_head_imageView);
                        ImageView mComment1LevelImgView=(ImageView)proFragment.rootview.findViewById(R.id.comment1_level_imageView);
                        TextView  mComment1CommentContent=(TextView)proFragment.rootview.findViewById(R.id.comment1_content_textview);

                        //设置商品评论
                        mComment1Layout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(indexCommentItemList.get(0).getHeadImgUrl(),mComment1HeadImgView,R.drawable.avatar_default,R.drawable.avatar_default,R.drawable.avatar_default);
                        ImageLoader.getInstance().displayImage(indexCommentItemList.get(0).getLevelImg(),mComment1LevelImgView,R.drawable.empty_photo,R.drawable.empty_photo,R.drawable.empty_photo);
                        mComment1CommentContent.setText(indexCommentItemList.get(0).getCommentContent());

                        // The second comment slot is filled only when at least two comments exist.
                        // Otherwise it is hidden.
                        if(indexCommentItemList.size()>1){

                            ImageView mComment2HeadImgView=(ImageView)proFragment.rootview.findViewById(R.id.comment2_head_imageView);
                            ImageView mComment2LevelImgView=(ImageView)proFragment.rootview.findViewById(R.id.comment2_level_imageView);
                            TextView  mComment2CommentContent=(TextView)proFragment.rootview.findViewById(R.id.comment2_content_textview);
                            LinearLayout mComment2ImgLayout=(LinearLayout)proFragment.rootview.findViewById(R.id.comment2_mygallery);
                            View mComment2ImgContainerLayout=proFragment.rootview.findViewById(R.id.comment2_img_layout);

                            //设置商品评论
                            mComment2Layout.setVisibility(View.VISIBLE);

                            ImageLoader.getInstance().displayImage(indexCommentItemList.get(1).getHeadImgUrl(),mComment2HeadImgView,R.drawable.avatar_default,R.drawable.avatar_default,R.drawable.avatar_default);
                            ImageLoader.getInstance().displayImage(indexCommentItemList.get(1).getLevelImg(),mComment2LevelImgView,R.drawable.empty_photo,R.drawable.empty_photo,R.drawable.empty_photo);
                            mComment2CommentContent.setText(indexCommentItemList.get(1).getCommentContent());

                            //清空图片布局
                            mComment2ImgLayout.removeAllViews();

                            //有图片时才显示图片区域
                            ArrayList<String> totalUrl = indexCommentItemList.get(1).getImgUrl();
                            // The image row takes space only when the second comment has pictures.
                            if(totalUrl.size()!=0){
                                mComment2ImgContainerLayout.setVisibility(View.VISIBLE);
                            }else{
                                mComment2ImgContainerLayout.setVisibility(View.GONE);
                            }

                            // Each thumbnail receives the full URL list and its own index, so
                            // tapping one can page through all of them.
                            for (int i = 0; i < totalUrl.size() ; i++) {
                                mComment2ImgLayout.addView(CommentUtils.getCommentImageView(proFragment.mActivityContext, totalUrl.get(i), totalUrl, i));
                            }

                        }else{
                            mComment2Layout.setVisibility(View.GONE);
                        }
                    }

                }
                // The block is revealed only after every step above has succeeded.
                proFragment.commentContainer.setVisibility(View.VISIBLE);

            }catch(Exception e){
                // Any failure while binding comments hides the whole comment block instead of
                // leaving it half filled. The instanceof test is false only when commentContainer
                // is null.
                if (proFragment.commentContainer instanceof View){
                    proFragment.commentContainer.setVisibility(View.GONE);
                }

            }
        }
    }





}
