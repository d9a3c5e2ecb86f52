package com.jd.wxsq.jzcircle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.event.LogoutSuccessEvent;
import com.jd.wxsq.event.UpdateCircleMessage;
import com.jd.wxsq.frameworks.ui.JzTabPagerIndicator;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.http.GetUrMsgNum;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.utils.OnScrollStateChange;
import com.jd.wxsq.jzcircle.view.ReleaseMenuView;
import com.jd.wxsq.jzdal.bean.CircleBundleArg;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.photopicker.PhotoPickerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 首页的圈子tab：广场（SquareFragment）与关注（FollowFragment）两页，
 * 标题栏有消息入口（圈子未读消息数）与发布入口（拍单、搭配），右下角有回到顶部按钮。
 * 首页链接 mainPage?param={"tab":"3","subTab":"2"} 的参数存于 mainPage_circle_param_string，subTab 1为广场、2为关注。
 */
public class CircleFragment extends JzBaseFragment {

    private static final int PAGE_SQUARE = 0;

    private static final int PAGE_FOLLOW = 1;

    /**
     * 从首页发布的拍单、搭配在发布后回到圈子关注页
     */
    private static final String ACTION_ENTRY = "com.jd.wxsq.app.activity.MainActivity";

    private static final String MESSAGE_URL = "http://wqs.shop.example/app/my/style2/message.shtml";

    private static final long OFFICIAL_USER_ID = 518800392L;

    private final Fragment[] mPages = new Fragment[2];

    private ViewPager mViewPager;

    private View mScrollTopBtn;

    private TextView mMessageCountTv;

    private ReleaseMenuView mReleaseMenuView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle, container, false);

        mViewPager = (ViewPager) view.findViewById(R.id.circle_view_pager);
        mViewPager.setAdapter(new CirclePagerAdapter());

        JzTabPagerIndicator indicator = (JzTabPagerIndicator) view.findViewById(R.id.circle_tab_indicator);
        indicator.setViewPager(mViewPager);
        indicator.setOnTabClickListener(new JzTabPagerIndicator.OnTabClickListener() {
            @Override
            public void onClick(int position) {
                // 点击当前页的tab回到顶部
                if (mViewPager.getCurrentItem() == position) {
                    scrollTop(position);
                }
            }
        });
        indicator.setOnDoubleClickListener(new JzTabPagerIndicator.OnTabDoubleClickListener() {
            @Override
            public void onDoubleClick(int position) {
                refresh(position);
            }
        });

        mScrollTopBtn = view.findViewById(R.id.fragment_circle_scroll_top);
        mScrollTopBtn.setVisibility(View.GONE);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollTop(mViewPager.getCurrentItem());
                mScrollTopBtn.setVisibility(View.GONE);
            }
        });

        view.findViewById(R.id.circle_publish_btn).setOnClickListener(new OnReleaseClickListener());

        mMessageCountTv = (TextView) view.findViewById(R.id.circle_message_count);
        view.findViewById(R.id.circle_message_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CircleUtils.getUserInfo(mActivityContext, true) != null) {
                    CircleUtils.openUrl(mActivityContext, MESSAGE_URL);
                }
            }
        });

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void initData() {
        handleUriStartupParams();
        pullMessageCount();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mViewPager == null) {
            return;
        }
        Fragment current = mPages[mViewPager.getCurrentItem()];
        if (current != null) {
            current.setUserVisibleHint(isVisibleToUser);
        }
        if (isVisibleToUser) {
            handleUriStartupParams();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 广场页通过本页打开话题与网页，结果交还广场页
        if (mPages[PAGE_SQUARE] != null) {
            mPages[PAGE_SQUARE].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 读取一次首页链接带来的参数后清除
     */
    private void handleUriStartupParams() {
        String param = SharedPreferenceUtils.getString(mActivityContext, "mainPage_circle_param_string", "");
        if (TextUtils.isEmpty(param)) {
            return;
        }
        SharedPreferenceUtils.putString(mActivityContext, "mainPage_circle_param_string", "");
        try {
            JSONObject json = new JSONObject(param);
            String subTab = json.optString("subTab");
            if ("1".equals(subTab)) {
                mViewPager.setCurrentItem(PAGE_SQUARE);
            } else if ("2".equals(subTab)) {
                mViewPager.setCurrentItem(PAGE_FOLLOW);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollTop(int position) {
        if (mPages[position] instanceof SquareFragment) {
            ((SquareFragment) mPages[position]).scrollTop();
        } else if (mPages[position] instanceof FollowFragment) {
            ((FollowFragment) mPages[position]).scrollTop();
        }
    }

    private void refresh(int position) {
        if (mPages[position] instanceof SquareFragment) {
            ((SquareFragment) mPages[position]).refresh();
        } else if (mPages[position] instanceof FollowFragment) {
            ((FollowFragment) mPages[position]).refresh();
        }
    }

    /**
     * 广场、关注页刷新时更新圈子未读消息数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCircleMessage(UpdateCircleMessage event) {
        pullMessageCount();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        pullMessageCount();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogoutSuccess(LogoutSuccessEvent event) {
        if (mMessageCountTv != null) {
            mMessageCountTv.setVisibility(View.GONE);
        }
    }

    private void pullMessageCount() {
        if (CircleUtils.getUserInfo(mActivityContext, false) == null) {
            mMessageCountTv.setVisibility(View.GONE);
            return;
        }
        HttpJson.get(mActivityContext, GetUrMsgNum.url, new GetUrMsgNum.Req(), "", new GetUrMsgNumListener());
    }

    private class GetUrMsgNumListener extends HttpListener<GetUrMsgNum.Req, GetUrMsgNum.Resp> {
        @Override
        public void onFailure(String url, GetUrMsgNum.Req req, Exception e) {
        }

        @Override
        public void onSuccess(String url, GetUrMsgNum.Req req, GetUrMsgNum.Resp resp) {
            if (mMessageCountTv == null || resp == null) {
                return;
            }
            int sum = 0;
            if (resp.errCode == 0 && resp.data != null && resp.data.unReadNumList != null) {
                for (Integer count : resp.data.unReadNumList) {
                    sum += count == null ? 0 : count;
                }
            }
            if (sum > 0) {
                mMessageCountTv.setText(sum > 99 ? "99+" : String.valueOf(sum));
                mMessageCountTv.setVisibility(View.VISIBLE);
            } else {
                mMessageCountTv.setVisibility(View.GONE);
            }
        }
    }

    private class CirclePagerAdapter extends FragmentPagerAdapter {

        CirclePagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return position == PAGE_SQUARE ? new SquareFragment() : new FollowFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mPages[position] = fragment;
            if (fragment instanceof SquareFragment) {
                ((SquareFragment) fragment).setOnScrollStateChange(new ScrollStateListener(position));
            } else if (fragment instanceof FollowFragment) {
                ((FollowFragment) fragment).setOnScrollStateChange(new ScrollStateListener(position));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mPages.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == PAGE_SQUARE ? "广场" : "关注";
        }
    }

    /**
     * 只有当前页能显示或隐藏回到顶部按钮
     */
    private class ScrollStateListener implements OnScrollStateChange {

        private int mPosition;

        ScrollStateListener(int position) {
            mPosition = position;
        }

        @Override
        public void shouldShowScrollTopBtn() {
            if (mViewPager.getCurrentItem() == mPosition) {
                mScrollTopBtn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void shouldHideScrollTopBtn() {
            if (mViewPager.getCurrentItem() == mPosition) {
                mScrollTopBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 发布：未登录时先登录；官方账号不能发布
     */
    private class OnReleaseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UserInfoBean user;
            try {
                user = UserDao.getLoginUser();
            } catch (Exception e) {
                startActivity(new Intent(mActivityContext, LoginActivity.class));
                return;
            }
            if (user.getWid() == OFFICIAL_USER_ID) {
                JzToast.makeText(mActivityContext, getString(R.string.unsupport_official_user), JzToast.DELAY_1000).show();
                return;
            }
            mReleaseMenuView = new ReleaseMenuView(mActivityContext, new OnSelfieClickListener(), new OnCollocationClickListener());
            mReleaseMenuView.show();
        }
    }

    private void dismissReleaseMenu() {
        try {
            mReleaseMenuView.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mReleaseMenuView = null;
    }

    /**
     * 发布拍单：打开相册选择照片
     */
    private class OnSelfieClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivityContext, PhotoPickerActivity.class);
            CircleBundleArg arg = new CircleBundleArg();
            arg.actionEntry = ACTION_ENTRY;
            Bundle bundle = new Bundle();
            bundle.putParcelable("CircleBundleArg", arg);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            dismissReleaseMenu();
        }
    }

    /**
     * 新建搭配
     */
    private class OnCollocationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent("com.jd.wxsq.jzcollocation.AddGoodsMatchesActivity");
            intent.putExtra("actionEntry", ACTION_ENTRY);
            startActivity(intent);
            dismissReleaseMenu();
        }
    }
}
