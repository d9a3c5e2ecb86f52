/*
 * Shows a user's homepage with four tabbed list pages under the header inherited from
 * HomepageActivity. When the id belongs to the official account, it hands off to
 * OfficialHomePageActivity instead. onCreate first reads a wid parameter from the launch URI into
 * mUserId and the userId extra, then runs the base setup. mViewPager is used right after that, so
 * it must be assigned by then; only then is the adapter created and the tab indicator bound. The
 * adapter constructor fills mFragmentList, whose indices match pager positions, tab titles and the
 * back-to-top handler. Each onStart reloads the profile with a listener that adds score and level
 * on top of the base listener's work. Tapping the score label opens a rules web page, but only for
 * the signed-in owner of the page.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JazzyViewPager;
import com.jd.wxsq.frameworks.ui.utils.LogUtils;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.fragment.ContentListFragment;
import com.jd.wxsq.jzcircle.fragment.DapeiListFragment;
import com.jd.wxsq.jzcircle.fragment.GoodsListFragment;
import com.jd.wxsq.jzcircle.fragment.IScroll2Top;
import com.jd.wxsq.jzcircle.fragment.PublishListFragment;
import com.jd.wxsq.jzcircle.http.GetDarenInfo;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.view.JzTabPagerIndicatorBase;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.JzIntent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人主页
 *
 */
public class PersonalHomePageActivity extends HomepageActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the id from the URI is already in mUserId and in the
        // userId extra when the base setup runs.
        handleUriStartupParams();
        super.onCreate(savedInstanceState);
        // The official account is shown on its own homepage
        if(CircleConstants.OFFICIAL_WID==mUserId){
            Intent intent=new Intent(PersonalHomePageActivity.this,OfficialHomePageActivity.class);
            intent.putExtra("userId",mUserId);
            // The id travels on as the userId extra, and finish removes this screen so going back
            // does not return to it.
            startActivity(intent);
            finish();
        }else{
            // The adapter constructor reads mUserId, which by now reflects any wid from the URI.
            // The tab indicator is attached only after the adapter has been set.
            mViewPager.setAdapter(new PersonalHomePagerAdapter(getSupportFragmentManager()));
            if (mViewPager != null && mViewPager.getAdapter() != null) {
                mJzTabPagerIndicator.setViewPager(mViewPager);
            }
        }
    }

    @Override
    public void isNeedHideTopView(boolean isNeed) {
        // Calls that arrive before initView has found the button are ignored.
        if(mBackTopView!=null){
            if(isNeed){
                mBackTopView.setVisibility(View.GONE);
            }else {
                mBackTopView.setVisibility(View.VISIBLE);
            }
        }
    }

    private JazzyViewPager mViewPager;
    private JzTabPagerIndicatorBase mJzTabPagerIndicator;
    private View mBackTopView;
    /**
     * Shows the peak score filled in by PersonalGetDarenListener.
     */
    private TextView mScoreTv;
    /**
     * Pages in tab order: PublishListFragment, GoodsListFragment, DapeiListFragment,
     * ContentListFragment. They are built once by the adapter constructor.
     */
    private List<Fragment> mFragmentList=new ArrayList<>();



    @Override
    public void initView() {
        // The content view is set first so that view lookups, here and in super.initView, search
        // this layout.
        setContentView(R.layout.activity_personal_homepage);
        super.initView();

        mScoreTv=(TextView) findViewById(R.id.score_tv);
        View scoreLabel= findViewById(R.id.score_rl);
        // Clicks on the score area go to mScoreLabelListener, which acts only when the signed-in
        // user owns this page.
        scoreLabel.setOnClickListener(mScoreLabelListener);

        mViewPager = (JazzyViewPager) findViewById(R.id.view_pager);
        mJzTabPagerIndicator = (JzTabPagerIndicatorBase) findViewById(R.id.tab_rl);

        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.FlipHorizontal);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mJzTabPagerIndicator.setVisibility(View.VISIBLE);


        mBackTopView =  findViewById(R.id.fragment_circle_scroll_top);
        // Starts hidden until isNeedHideTopView reveals it, and a click hides it again.
        mBackTopView.setVisibility(View.GONE);
        mBackTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppBarLayout.setExpanded(true);
                // The current pager position is used as the index into mFragmentList. The scroll
                // happens only for pages that implement IScroll2Top.
                if(mFragmentList.get(mViewPager.getCurrentItem()) instanceof IScroll2Top)
                    ((IScroll2Top) mFragmentList.get(mViewPager.getCurrentItem())).scroll2Top();
                mBackTopView.setVisibility(View.GONE);
            }
        });


        RelativeLayout topTitle= (RelativeLayout) findViewById(R.id.header_view);
        Bitmap bitmap = CircleUtils.zipPic(getResources(), R.drawable.default_head_bg);
        // The header background is the default_head_bg drawable passed through CircleUtils.zipPic.
        topTitle.setBackgroundDrawable(new BitmapDrawable(bitmap));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new listener is made on each start. It reloads the profile and fills the score and
        // level on top of what the base listener does.
        refreshData(new PersonalGetDarenListener());
    }
    /**
     * Extends the base profile handling. A failure only dismisses the loading indicator. A success
     * runs the base GetDarenListener first, then fills the score text and level icon from the
     * first returned entry.
     */
    private class PersonalGetDarenListener extends HttpListener<GetDarenInfo.Req,GetDarenInfo.Resp> {
        @Override
        public void onFailure(String s, GetDarenInfo.Req req, Exception e) {
            dismissLoading();
        }

        @Override
        public void onSuccess(String s, GetDarenInfo.Req req, GetDarenInfo.Resp resp) {
            // A fresh GetDarenListener handles the shared profile fields before the personal
            // extras are added.
            new GetDarenListener().onSuccess(s, req, resp);
            try {
                // An empty list changes nothing. Any exception, such as from a null darenlist, is
                // logged and stops the remaining steps.
                if(resp.darenlist.size()>0){
                    GetDarenInfo.Daren daren=resp.darenlist.get(0);

                    mScoreTv.setText(ConvertUtil.toString(daren.peakScore));
                    int rank=daren.rank;
                    // The level drawable comes from rank by integer division by 10. For example,
                    // rank 37 gives level 3 and the drawable "level_3". getIdentifier returns 0
                    // when no drawable has that name.
                    int level=rank/10;
                    int resId=getResources().getIdentifier("level_"+level,"drawable",getPackageName());
                    mLevelView.setImageResource(resId);
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * Builds the four pages in a fixed order that the cases of getPageTitle must match: 0 is
     * PublishListFragment, 1 GoodsListFragment, 2 DapeiListFragment and 3 ContentListFragment.
     */
    private class PersonalHomePagerAdapter extends FragmentPagerAdapter {
        private FragmentManager mFragmentManager;
        public PersonalHomePagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager=fm;
            List<Fragment> fragmentList = mFragmentManager.getFragments();
            // A non-empty list from the fragment manager means fragments were restored, so each
            // expected class is looked up there first. Otherwise all four are created fresh.
            if (fragmentList != null && !fragmentList.isEmpty()) {
                // Reuse fragments restored by the fragment manager, create missing ones
                Class[] classArray = new Class[]{PublishListFragment.class,
                        GoodsListFragment.class,
                        DapeiListFragment.class,
                        ContentListFragment.class};

                // For index i, the first restored fragment of classArray[i] goes to position i.
                // Without a match, a new no-argument instance gets the userId argument. For
                // example, if only PublishListFragment and DapeiListFragment were restored,
                // positions 0 and 2 reuse them and positions 1 and 3 are created.
                for (int i = 0; i < classArray.length; i++) {
                    boolean findFlag=false;
                    for (Fragment f : fragmentList) {
                        if (classArray[i].isInstance(f)) {
                            mFragmentList.add(i, f);
                            findFlag=true;
                            break;
                        }
                    }
                    if(!findFlag){
                        try {
                            Fragment fragment = (Fragment) classArray[i].newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putLong("userId",mUserId);
                            fragment.setArguments(bundle);
                            mFragmentList.add(i, fragment);
                        } catch (Exception e) {
                            Log.e(JzBaseActivity.TAG,e.toString());
                        }
                    }
                }
            } else {
                // One Bundle instance, holding only userId, is passed to all four fragments.
                Bundle bundle = new Bundle();
                bundle.putLong("userId",mUserId);
                PublishListFragment publishListFragment=new PublishListFragment();
                publishListFragment.setArguments(bundle);
                GoodsListFragment goodsListFragment =new GoodsListFragment();
                goodsListFragment .setArguments(bundle);
                DapeiListFragment dapeiListFragment = new DapeiListFragment();
                dapeiListFragment.setArguments(bundle);
                ContentListFragment contentListFragment = new ContentListFragment();
                contentListFragment.setArguments(bundle);

                mFragmentList.add(0, publishListFragment);
                mFragmentList.add(1, goodsListFragment );
                mFragmentList.add(2, dapeiListFragment);
                mFragmentList.add(3, contentListFragment);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String title = "";
            // Positions outside 0 to 3 get an empty title.
            switch (position) {
                case 0:
                    title = "发布";
                    break;
                case 1:
                    title = "单品";
                    break;
                case 2:
                    title = "搭配";
                    break;
                case 3:
                    title = "专题";
                    break;

            }

            return title;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            // Hands each instantiated page object to the pager under its position.
            mViewPager.setObjectForPosition(obj, position);
            return obj;
        }

        @Override
        public int getCount() {
            // Four when every page was found or created.
            return mFragmentList.size();
        }
    }
    /**
     * Reads the wid query parameter of the launch URI into mUserId and the userId extra. For the
     * query wid=12345&from=x, the first pair sets mUserId to 12345 through ConvertUtil.toLong and
     * the second pair is ignored. When wid appears more than once, the last one wins. With no
     * intent, no URI or an empty query, nothing changes.
     */
    private void handleUriStartupParams() {
        Intent intent = getIntent();
        if (intent == null) return;
        Uri uri = JzIntent.getData(intent);
        if (uri == null) return;
        intent.setData(null);

        String query = uri.getQuery();
        if (TextUtils.isEmpty(query)) return;
        String[] params = query.split("&");
        if (params == null) return;
        for (int i = 0; i < params.length; i++) {
            String[] argv = params[i].split("=");
            // A pair without "=" is skipped, and later pairs are still read. For "a&wid=5", "a"
            // splits to one part and is skipped, so wid is still picked up. A value that contains
            // "=" keeps only the text before its second "=".
            if (argv == null || argv.length < 2) continue;
            // The key match is exact and case-sensitive, so WID is not read.
            if (argv[0] != null && argv[0].equals("wid")) {
                mUserId = ConvertUtil.toLong(argv[1]);
                intent.putExtra("userId",mUserId);
            }
        }
    }
    /**
     * Acts only when the page belongs to the signed-in user: both UserDao.getLoginWid and the
     * login user's wid must equal mUserId.
     */
    private View.OnClickListener mScoreLabelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(UserDao.getLoginWid()==mUserId){
                PtagUtils.addPtag("7188.1.5");
                long loginId=0;
                try {
                     // If the login user cannot be read, the exception is swallowed and loginId
                     // stays 0, so the page opens only if mUserId is 0 as well.
                     loginId=UserDao.getLoginUser().getWid();
                }catch (Exception e){}

                if(loginId==mUserId){
                    try {
                        JSONObject jsonObj=new JSONObject();
                        jsonObj.put("url","http://circle.example/app/circlefront/style2/score_rule.shtml");
                        jsonObj.put("from","app");
                        jsonObj.put("ref","http://circle.example/");
                        Intent intent=new Intent(Intent.ACTION_VIEW);
                        // The JSON with url, from and ref is percent-encoded by Uri.encode and
                        // passed as the param value of a custom-scheme URI in a VIEW intent. If no
                        // activity handles it, startActivity throws and the error is printed.
                        intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param="+ Uri.encode(jsonObj.toString())));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

}
