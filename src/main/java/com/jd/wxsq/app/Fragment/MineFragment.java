package com.jd.wxsq.app.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.activity.SettingActivity;
import com.jd.wxsq.app.bean.GetAllToPayNum;
import com.jd.wxsq.app.bean.UserMsgEvent;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.event.LogoutSuccessEvent;
import com.jd.wxsq.event.UserAvatarChangeEvent;
import com.jd.wxsq.event.UserNameChangeEvent;
import com.jd.wxsq.frameworks.ui.CircleImageView;
import com.jd.wxsq.frameworks.ui.JzRedDot;
import com.jd.wxsq.jzcircle.http.GetAllUrMsgNum;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends JzBaseFragment {

    private RelativeLayout mOrder, mPay, mTake, mReturn, mTicket, mCar, mStorage, mAddr, mDapei, mCollect, mHelp, mPass;

    private CircleImageView mCircleImageView;

    private TextView mNickName;

    private TextView mJDpin;

    private JzRedDot mRedDotUnread;
    private JzRedDot mRedDotPay;
    private JzRedDot mRedDotPick;
    private JzRedDot mRedDotRe;
    /**
     * on logout success
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogoutSuccess(LogoutSuccessEvent event){
        if(mRedDotUnread != null) {
            mRedDotUnread.setVisibility(View.GONE);
        }
        if(mRedDotPay != null){
            mRedDotPay.setVisibility(View.GONE);
        }
        if(mRedDotPick != null){
            mRedDotPick.setVisibility(View.GONE);
        }
        if (mRedDotRe != null) {
            mRedDotRe.setVisibility(View.GONE);
        }
        mJDpin.setVisibility(View.GONE);
        mNickName.setText("点击登录");
        mCircleImageView.setImageResource(R.drawable.avatar_init);
        mCircleImageView.setClickable(true);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event){
        try {
            UserDao.getLoginUser();
            ImageLoader.getInstance().displayImage(UserDao.getLoginUser().getHeadimgurl(), mCircleImageView);
            mNickName.setText(UserDao.getLoginUser().getNickname());
            if("".equals(UserDao.getLoginUser().getPin()) || null == UserDao.getLoginUser().getPin()){

            }else {
                mJDpin.setVisibility(View.VISIBLE);
                mJDpin.setText("关联京东账号: " + UserDao.getLoginUser().getPin());
            }
            mCircleImageView.setClickable(false);
            GetAllUrMsgNum.Req req = new GetAllUrMsgNum.Req();
            req.msgfrom = 1;

            HttpJson.get(mActivityContext, "http://wq.shop.example/bases/msggw/GetAllUrMsgNum", req, "", new GetAllUrMsgNumListener());
        }catch (Exception e){
            e.getMessage();
        }
    }

    private class GetAllUrMsgNumListener extends HttpListener<GetAllUrMsgNum.Req, GetAllUrMsgNum.Resp> {

        @Override
        public void onSuccess(String s, GetAllUrMsgNum.Req req, GetAllUrMsgNum.Resp resp) {
            int sum = 0;
            try {
                for (Integer unReadNum : resp.data.unReadNumList) {
                    sum += unReadNum;
                }
                if(mRedDotUnread != null) {
                    if (resp.errCode == 0 && sum > 0) {
                        mRedDotUnread.setText("" + sum);
                        mRedDotUnread.setVisibility(View.VISIBLE);
                    } else {
                        mRedDotUnread.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String s, GetAllUrMsgNum.Req req, Exception e) {
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserAvatarChanged(UserAvatarChangeEvent event){
        try {
            UserDao.getLoginUser();
            ImageLoader.getInstance().displayImage(UserDao.getLoginUser().getHeadimgurl(), mCircleImageView);
            mCircleImageView.setClickable(false);
        }catch (Exception e){
            e.getMessage();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNickNameChangeEvent(UserNameChangeEvent event){
        try {
            UserDao.getLoginUser();
            mNickName.setText(UserDao.getLoginUser().getNickname());
            if("".equals(UserDao.getLoginUser().getPin()) || null == UserDao.getLoginUser().getPin()){

            }else {
                mJDpin.setVisibility(View.VISIBLE);
                mJDpin.setText("关联京东账号: " + UserDao.getLoginUser().getPin());
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        /*
        * title
        * */
        View setting = view.findViewById(R.id.title_setting);
        setting.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        View message = view.findViewById(R.id.title_message);
        message.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                try {
                    UserDao.getLoginUser();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String param = "{\"url\":\"http://wqs.shop.example/app/my/style2/message.shtml\", \"from\":\"app\", \"ref\":\"MineFragment\"}";
                    Uri uri = Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(param));
                    intent.setData(uri);
                    startActivity(intent);
                }catch(Exception e){
                    Intent intent = new Intent(mActivityContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        mRedDotUnread = (JzRedDot) view.findViewById(R.id.fragment_mine_unread);

        mRedDotPay = (JzRedDot) view.findViewById(R.id.reddot_pay);
        mRedDotPick = (JzRedDot) view.findViewById(R.id.reddot_pick);
        mRedDotRe = (JzRedDot) view.findViewById(R.id.reddot_re);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        mCircleImageView = (CircleImageView) view.findViewById(R.id.img_header);
        mNickName = (TextView) view.findViewById(R.id.tv_nickname);
        mJDpin = (TextView) view.findViewById(R.id.tv_jdpin);
        mOrder = (RelativeLayout) view.findViewById(R.id.ll_order);
        mPay = (RelativeLayout) view.findViewById(R.id.ll_pay);
        mTake = (RelativeLayout) view.findViewById(R.id.ll_take);
        mReturn = (RelativeLayout) view.findViewById(R.id.ll_return);
        mTicket = (RelativeLayout) view.findViewById(R.id.rl_jdticket);
        mCar = (RelativeLayout) view.findViewById(R.id.rl_jdcar);
        mStorage = (RelativeLayout) view.findViewById(R.id.rl_jdstorage);
        mAddr = (RelativeLayout) view.findViewById(R.id.rl_jdadd);
        mDapei = (RelativeLayout) view.findViewById(R.id.rl_jddapei);
        mCollect = (RelativeLayout) view.findViewById(R.id.rl_jdcollect);
        mHelp = (RelativeLayout) view.findViewById(R.id.rl_jdhelp);
        mPass = (RelativeLayout) view.findViewById(R.id.rl_jdpass);
        mCircleImageView.setOnClickListener(new CircleImageViewListener());
        mOrder.setOnClickListener(new OrderListener());
        mPay.setOnClickListener(new PayListener());
        mTake.setOnClickListener(new TakeListener());
        mReturn.setOnClickListener(new RerturnListener());
        mTicket.setOnClickListener(new TicketListener());
        mCar.setOnClickListener(new CarListener());
        mStorage.setOnClickListener(new StorageListener());
        mAddr.setOnClickListener(new AddrListener());
        mDapei.setOnClickListener(new DapeiListener());
        mCollect.setOnClickListener(new CollectListener());
        mHelp.setOnClickListener(new HelpListener());
        mPass.setOnClickListener(new PassListener());
        try {
            UserDao.getLoginUser();
            ImageLoader.getInstance().displayImage(UserDao.getLoginUser().getHeadimgurl(), mCircleImageView);
            mNickName.setText(UserDao.getLoginUser().getNickname());
            mJDpin.setVisibility(View.VISIBLE);
            mJDpin.setText("关联京东账号: " + UserDao.getLoginUser().getPin());
            mCircleImageView.setClickable(false);
        }catch (Exception e){
            e.getMessage();
        }

        return view;
    }

    private void goToWebBrowserActivity(String webviewUrl){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String param = "{\"url\":\"" + webviewUrl + "\", \"from\":\"app\", \"ref\":\"MineFragment\"}";
        Uri uri = Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(param));
        intent.setData(uri);
        startActivity(intent);
    }

    private class CircleImageViewListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            try {
                UserDao.getLoginUser();
            }catch (Exception e){
                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }



    private class OrderListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            try {
                UserDao.getLoginUser();
                String webviewUrl = "http://wqs.shop.example/order/orderlist_merge_jzycapp.shtml?ptag=37868.2.5";
                goToWebBrowserActivity(webviewUrl);
            }catch (Exception e){
                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private class PayListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            try {
                UserDao.getLoginUser();
                String webviewUrl = "http://wqs.shop.example/order/orderlist_merge_jzycapp.shtml?ptag=37868.2.6&tab=2#wechat_redirect";
                goToWebBrowserActivity(webviewUrl);
            }catch (Exception e){
                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private class TakeListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            try {
                UserDao.getLoginUser();
                String webviewUrl = "http://wqs.shop.example/order/orderlist_merge_jzycapp.shtml?ptag=37868.2.7&tab=3#wechat_redirect";
                goToWebBrowserActivity(webviewUrl);
            }catch (Exception e){
                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private class RerturnListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            try {
                UserDao.getLoginUser();
                String webviewUrl = "http://wqs.shop.example/app/refund/style2/myOrder.shtml?ptag=37868.2.8";
                goToWebBrowserActivity(webviewUrl);
            }catch (Exception e){
                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private class TicketListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            try {
                UserDao.getLoginUser();
                String webviewUrl = "http://wqs.shop.example/my/coupon/app.shtml?ptag=37868.2.9";
                goToWebBrowserActivity(webviewUrl);
            }catch (Exception e){
                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private class CarListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            try {
                UserDao.getLoginUser();
                String webviewUrl = "http://wqs.shop.example/my/cart/jdshopcart_jzycapp.shtml?ptag=37868.2.10";
                goToWebBrowserActivity(webviewUrl);
            }catch (Exception e){
                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private class StorageListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            String webviewUrl = "http://wqs.shop.example/app/my/style2/recently.shtml?ptag=37868.2.11";
            goToWebBrowserActivity(webviewUrl);
        }
    }

    private class AddrListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            try {
                UserDao.getLoginUser();
                String webviewUrl = "http://wqs.shop.example/my/my_address_app.shtml?ptag=37868.2.12";
                goToWebBrowserActivity(webviewUrl);
            }catch (Exception e){
                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private class DapeiListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            try {
                UserDao.getLoginUser();
                String webviewUrl = "http://wqs.shop.example/app/my/style2/collocation_my.shtml?ptag=37868.2.18";
                goToWebBrowserActivity(webviewUrl);
            }catch (Exception e){
                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private class CollectListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            try {
                UserDao.getLoginUser();
                String webviewUrl = "http://wqs.shop.example/app/my/style2/favorite.shtml?ptag=37868.2.13";
                goToWebBrowserActivity(webviewUrl);
            }catch (Exception e){
                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private class HelpListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            String webviewUrl = "http://wqs.shop.example/app/my/style2/help.shtml?ptag=37868.2.14";
            goToWebBrowserActivity(webviewUrl);
        }
    }

    private class PassListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            try {
                UserDao.getLoginUser();
                String webviewUrl = "http://wqs.shop.example/my/password.shtml?ptag=37868.2.15";
                goToWebBrowserActivity(webviewUrl);
            }catch (Exception e){
                Intent intent = new Intent(mActivityContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerAllUrMsgNum(UserMsgEvent event) {
        int sum = 0;
        for (Integer unReadNum : event.unReadNumList) {
            sum += unReadNum;
        }
        if(mRedDotUnread != null) {
            if (event.errCode == 0 && sum > 0) {
                mRedDotUnread.setText(sum+"");
                mRedDotUnread.setVisibility(View.VISIBLE);
            } else {
                mRedDotUnread.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            UserDao.getLoginUser();

            GetAllToPayNum.Req req = new GetAllToPayNum.Req();
            req.t = String.valueOf(Math.random());
            String uri = "http://www.shop.example/";
            HttpJson.get(mActivityContext, "http://wq.shop.example/bases/orderlist/GetOrderSiteCount", req, uri, new GetAllToPayNumListener());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private class GetAllToPayNumListener extends HttpListener<GetAllToPayNum.Req, GetAllToPayNum.Resp> {

        @Override
        public void onSuccess(String s, GetAllToPayNum.Req req, GetAllToPayNum.Resp resp) {
            try {
                if("0".equals(resp.ret_code)){
                    if(!"0".equals(resp.waitPayCount)){
                        mRedDotPay.setVisibility(View.VISIBLE);
                        mRedDotPay.setText(resp.waitPayCount);
                    }else{
                        mRedDotPay.setVisibility(View.GONE);
                    }
                    if(!"0".equals(resp.waitPickCount)){
                        mRedDotPick.setVisibility(View.VISIBLE);
                        mRedDotPick.setText(resp.waitPickCount);
                    }else{
                        mRedDotPick.setVisibility(View.GONE);
                    }
                    if(!"0".equals(resp.waitReceiveCount)){
                        mRedDotRe.setVisibility(View.VISIBLE);
                        mRedDotRe.setText(resp.waitReceiveCount);
                    }else{
                        mRedDotRe.setVisibility(View.GONE);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String s, GetAllToPayNum.Req req, Exception e) {
        }
    }
}
