/*
 * Shows the logged-in user's goods matches, either released or saved depending on DAPEI_STATUS, in
 * a two-column grid with a full-width footer row. Each resume or un-hide reads matches from the
 * local database and merges them into mGoodsMatchList. It then fetches the server's id list,
 * deletes local rows the server no longer has, and downloads up to ten missing matches. Those are
 * saved to the database and the list is reloaded. The footer's bind schedules the next server sync
 * through mHandler, so binding pages the download in steps. Edit mode lets the user select matches
 * and delete them locally, from the file cache and on the server, with mSelectedItemCount tracking
 * outstanding deletes.
 */
package com.jd.wxsq.jzcollocation.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.event.LogoutSuccessEvent;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.frameworks.ui.LoadingDialog;
import com.jd.wxsq.frameworks.ui.ScaleImageView;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.commonbusiness.GoodsMatchUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.activity.AddGoodsMatchesActivity;
import com.jd.wxsq.jzcollocation.activity.OpenWardrobeActivity;
import com.jd.wxsq.jzcollocation.view.DividerItemDecoration;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.AsyncFileUtils;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenWardrobeFragment extends JzBaseFragment implements View.OnClickListener {

    public static final String TAG = OpenWardrobeFragment.class.getSimpleName();

    //搭配平台上所有发布搭配
    private int DAPEI_STATUS = 1;

    /**
     * View types returned by the adapter: every list position is TYPE_MATCHES and the extra last
     * position is TYPE_LOADING, the footer.
     */
    private static final int TYPE_MATCHES = 1;
    private static final int TYPE_LOADING = 3;
    private Context mContext;
    private ViewGroup mNoClothMatchContainer;
    private ViewStub mNoClothMatchViewStub;
    private ImageView mGoBackBtn;         //返回按钮
    private TextView mEditBtn;            //编辑按钮
    private TextView mDeleteDoneTv;            //删除按钮
    private TextView mTitleTextView;      //我的搭配标题

    /**
     * Drives the footer: NONE and HASMORE show the spinner and schedule a server sync, GONE shows
     * the no-more view and NETERR shows the retry view.
     */
    private DownloadStatus mDownloadStatus = DownloadStatus.NONE;
    /**
     * Backing list that the adapter reads directly. The adapter always reports one more item than
     * this list holds, for the footer. A shorter database result replaces the list reference
     * outright instead of merging into it.
     */
    List<GoodsMatchBean> mGoodsMatchList = new ArrayList<GoodsMatchBean>();
    /**
     * Raised and lowered by checkbox toggles in edit mode. Each database delete callback then
     * lowers it again, and the loading dialog closes once it reaches zero.
     */
    private int mSelectedItemCount = 0;               //已选中的条目数
    private RecyclerView mRecyclerView = null;

    /**
     * Stores the status under "arg", which onCreate reads back into DAPEI_STATUS.
     */
    public static OpenWardrobeFragment newInstance(int dapeiStatus) {

        OpenWardrobeFragment fragment = new OpenWardrobeFragment();
        Bundle b = new Bundle();
        b.putInt("arg",dapeiStatus);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (savedInstanceState != null && savedInstanceState.containsKey("release_state")) {
            DAPEI_STATUS = savedInstanceState.getInt("release_state");
        }
        Bundle bundle = getArguments();
        if (bundle == null && savedInstanceState == null) {
            DAPEI_STATUS = 1;
        } else {
            if (bundle != null) {
                DAPEI_STATUS = bundle.getInt("arg");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Persisted so a recreated fragment without arguments keeps showing the same kind of
        // matches.
        outState.putInt("release_state", DAPEI_STATUS);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("release_state")) {
            DAPEI_STATUS = savedInstanceState.getInt("release_state");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void initData() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        mAsyncFileReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if ("com.jd.wxsq.app.ACTION_IO_ASYNCFILE".equals(action)) {
                    try {
                        // A missing extra gives 0, which onResult ignores. A failed cast of
                        // delegateParams is caught and only printed.
                        int what = intent.getIntExtra("what", 0);
                        HashMap<String, Object> delegateParams = (HashMap<String, Object>) intent
                                .getSerializableExtra("delegateParams");
                        onResult(what,delegateParams);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        lbm.registerReceiver(mAsyncFileReceiver, new IntentFilter("com.jd.wxsq.app.ACTION_IO_ASYNCFILE"));

        ImageLoader.getInstance().clearMemoryCache(mContext);

    }

    /**
     * Sticky and delivered on the main thread, so a logout posted before this fragment registered
     * still clears the list and shows the empty view once registration happens.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onLogoutSuccess(LogoutSuccessEvent event) {
        displayNoMatchesView();
    }
    /**
     * Login is judged only by whether getLoginUser throws. The returned user is not inspected, so
     * a null return still counts as logged in.
     */
    private boolean isUserLogin(){
        boolean isLogin = false;
        try {
            UserDao.getLoginUser();
            isLogin = true;
        }catch (Exception ignored){

        }
        return isLogin;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_open_wardrobe, container, false);

        mGoBackBtn = (ImageView) rootView.findViewById(R.id.go_back);     //返回按钮
        mGoBackBtn.setOnClickListener(this);
        mEditBtn = (TextView) rootView.findViewById(R.id.edit_tv);   //编辑按钮
        mEditBtn.setOnClickListener(this);
        mDeleteDoneTv = (TextView) rootView.findViewById(R.id.delete_tv); //删除按钮
        mDeleteDoneTv.setOnClickListener(this);
        mDeleteDoneTv.setVisibility(View.GONE);
        mTitleTextView = (TextView) rootView.findViewById(R.id.title_tv);  //搭配文字title
        mTitleTextView.setText("我的搭配");

        mNoClothMatchViewStub = (ViewStub) rootView.findViewById(R.id.no_cloth_match_vs);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.collocation_rv);

        final GridLayoutManager manager = new GridLayoutManager(mActivityContext, 2);
        mRecyclerView.setLayoutManager(manager);
        mStaggeredAdapter = new StaggeredAdapter();

        mRecyclerView.setAdapter(mStaggeredAdapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(Color.LTGRAY));
        mStaggeredAdapter.setOnItemClickListener(mOnItemClickListener);
        //搭配item占1个span,loading占满一行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mStaggeredAdapter.getItemViewType(position) == TYPE_LOADING ? manager.getSpanCount() : 1;
            }
        });

        // The guard avoids a second registration when the view is recreated while still
        // registered.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        return  rootView;
    }

    /**
     * Runs on every resume and every un-hide. An empty list first shows the empty view, and that
     * view is hidden again once the database returns rows. The method then reloads with the server
     * sync enabled and aligns the edit and delete buttons with the adapter's edit mode. Any
     * exception falls back to the empty view.
     */
    private void update() {

        if (mGoodsMatchList.size() <= 0) {
            displayNoMatchesView();
        }

        try {
            loadingLoginUserALLGoodsMatchesFromDB(true);
            if (mStaggeredAdapter != null){
                if (mStaggeredAdapter.getEditModel()){
                    mDeleteDoneTv.setVisibility(View.VISIBLE);
                    mEditBtn.setVisibility(View.GONE);
                }else{
                    mDeleteDoneTv.setVisibility(View.GONE);
                    mEditBtn.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            displayNoMatchesView();
        }
    }

    /**
     * Loads this user's matches for release state 1 or 0. Any exception, including one from
     * getLoginUser, is caught, and the empty view is displayed.
     */
    private void loadingLoginUserALLGoodsMatchesFromDB(final boolean isNeedFindNetDapeiId) {
        UserInfoBean user = null;
        try{
            user = UserDao.getLoginUser();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("loginUser_wid", user.getWid());
            if (DAPEI_STATUS == 1) {
                //设置从数据库中取出上传到平台的搭配
                params.put("release_state", 1);
            }else{
                params.put("release_state", 0);
            }
            if (isNeedFindNetDapeiId) {
                params.put("isNeedFindNetDapeiId",isNeedFindNetDapeiId);
            }
            // The DAO reports asynchronously, and the rows arrive in the listener under the
            // "result" key.
            GoodsMatchesDao.getInstance(mContext).getAllLoginUserGoodsMatchesByReleaseState(user.getWid(), DAPEI_STATUS == 1 ? 1 : 0, new IDaoResultListener() {
                @Override
                public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                    try {
                        List<GoodsMatchBean> allGoodsMatchInfo = (List<GoodsMatchBean>) resp.get("result");
                        if (allGoodsMatchInfo == null) {
                            displayNoMatchesView();
                        }else{
                            if (allGoodsMatchInfo.size() == 0) {
                                displayNoMatchesView();
                            }else{
                                displayRecyclerView();
                                // Keeps the server total in step with local deletions. Example:
                                // the previous database count was 8, now 6, and allMatchCounts 12
                                // becomes 12 - (8 - 6) = 10.
                                if (allGoodsMatchInfo.size() < lastAllMatchCountsDB){
                                    allMatchCounts = allMatchCounts - (lastAllMatchCountsDB - allGoodsMatchInfo.size());
                                }
                                lastAllMatchCountsDB = allGoodsMatchInfo.size();

                                //将数据库中的搭配合并到列表
                                if (allGoodsMatchInfo.size() >= mGoodsMatchList.size()) {
                                    int oldCount = mGoodsMatchList.size();
                                    for (int i = 0; i < allGoodsMatchInfo.size(); i++) {
                                        if (i < mGoodsMatchList.size() && allGoodsMatchInfo.get(i).getgMatchUploadUrl().equals(mGoodsMatchList.get(i).getgMatchUploadUrl())) {
                                            continue;
                                        }

                                        if (mGoodsMatchList.size() > i && mGoodsMatchList.get(i) != null ) {
                                            mGoodsMatchList.set(i, allGoodsMatchInfo.get(i));
                                            mStaggeredAdapter.notifyItemChanged(i);
                                        } else {
                                            mGoodsMatchList.add(i, allGoodsMatchInfo.get(i));
                                            mStaggeredAdapter.notifyItemInserted(i);
                                        }
                                    }
                                    // After inserts the footer sits at the new end; rebinding it
                                    // there lets it show and start the next sync.
                                    if (mGoodsMatchList.size() > oldCount) {
                                        mStaggeredAdapter.notifyItemChanged(mGoodsMatchList.size());
                                    }
                                }else{
                                    // The adapter reads the field on every call, so swapping the
                                    // reference and notifying a full change is enough to show the
                                    // shorter result.
                                    mGoodsMatchList = allGoodsMatchInfo;
                                    mStaggeredAdapter.notifyDataSetChanged();
                                }
                                // The title shows the larger of the server total and the local
                                // count.
                                if (allMatchCounts < mGoodsMatchList.size()){
                                    mTitleTextView.setText("我的搭配("+mGoodsMatchList.size()+")");
                                }else{
                                    mTitleTextView.setText("我的搭配("+allMatchCounts+")");
                                }
                            }
                            /************* 获得后台的userdapeiId列表**************/
                            if (isNeedFindNetDapeiId) {
                                loadingLoginUserAllDapeiIdFormNet();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            displayNoMatchesView();
        }
    }

    /*
     * 从网络获取搭配列表
     * */
    private void loadingLoginUserAllDapeiIdFormNet() {
        // Does nothing when not logged in. Both branches pass the id list to handleCollocationId.
        // On failure both mark NETERR and rebind the last adapter item, the footer, so it shows
        // the retry view.
        if (isUserLogin()){
            if (DAPEI_STATUS == OpenWardrobeActivity.RELEASE_COLLOCATION) {
                //获得搭配列表
                GoodsMatchUtils.getInstance().getAllReleaseCollocationId(mContext, new GoodsMatchUtils.Result() {
                    @Override
                    public void onSuccess(List list) {
                        handleCollocationId(list);
                    }

                    @Override
                    public void onFailed() {
                        mDownloadStatus = DownloadStatus.NETERR;
                        mStaggeredAdapter.notifyItemChanged(mStaggeredAdapter.getItemCount() - 1);
                    }
                });
            } else {
                GoodsMatchUtils.getInstance().getAllSaveCollocationId(mContext, new GoodsMatchUtils.Result() {
                    @Override
                    public void onSuccess(List list) {
                        handleCollocationId(list);
                    }

                    @Override
                    public void onFailed() {
                        mDownloadStatus = DownloadStatus.NETERR;
                        mStaggeredAdapter.notifyItemChanged(mStaggeredAdapter.getItemCount() - 1);
                    }
                });
            }
        }
    }
    /*
     * 用网络获取的搭配id同步本地列表,并下载缺少的搭配
     * */
    private void handleCollocationId(List<String> collocationIdList) {
        // An empty server list means nothing remains there. Every local row is deleted by id, and
        // the empty view then clears the in-memory list.
        if (collocationIdList.size() == 0) {
            for (GoodsMatchBean m : mGoodsMatchList) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("DapeiId", m.getgMatchDaPeiId());
                GoodsMatchesDao.getInstance(mContext).deleteGoodsMatchByDapeiId(m.getgMatchDaPeiId(), new IDaoResultListener() {
                    @Override
                    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {

                    }
                });
            }
            displayNoMatchesView();
        }else{
            // A non-empty server list sets the server total used in the title.
            allMatchCounts = collocationIdList.size();
            mTitleTextView.setText("我的搭配("+allMatchCounts+")");
            List<String> doneCollocationId = new ArrayList<String>();

            // Walks the local list, drops each match whose id is absent from the server list and
            // keeps the ids of the rest. The database delete callbacks do nothing.
            try{
                Iterator<GoodsMatchBean> iterator = mGoodsMatchList.iterator();
                while (iterator.hasNext()){
                    GoodsMatchBean m = iterator.next();
                    String id = ConvertUtil.toString(m.getgMatchDaPeiId());
                    if (!collocationIdList.contains(id)){
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("DapeiId", ConvertUtil.toLong(id));
                        GoodsMatchesDao.getInstance(mContext).deleteGoodsMatchByDapeiId(ConvertUtil.toLong(id), new IDaoResultListener() {
                            @Override
                            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {

                            }
                        });

                        // The index is taken before iterator.remove, so it is the position the
                        // adapter still shows for this match.
                        int index = mGoodsMatchList.indexOf(m);
                        mStaggeredAdapter.notifyItemRemoved(index);
                        iterator.remove();
                    }else{
                        doneCollocationId.add(id);
                    }
                }
            }catch(Exception ignored){
            }

            // Mutates the caller's list so that only server ids with no local match remain.
            // Example: 25 server ids with 12 kept locally leave 13 to download.
            collocationIdList.removeAll(doneCollocationId);

            // Downloads at most downloadPageNum ids per call. With 13 remaining, 10 are fetched
            // now and 3 on a later footer-triggered sync.
            if (collocationIdList.size() > 0){
                mDownloadStatus = DownloadStatus.HASMORE;
                ArrayList<String> downloadMatch = new ArrayList<>();
                if (collocationIdList.size() > downloadPageNum){
                    downloadMatch.addAll(collocationIdList.subList(0,downloadPageNum));
                }else{
                    downloadMatch.addAll(collocationIdList);
                }
                try{
                    UserInfoBean user = UserDao.getLoginUser();
                    if (user != null){
                        GoodsMatchUtils.getInstance().getCollocationInfo(mContext, downloadMatch, user.getWid(), new GoodsMatchUtils.Result() {
                            @Override
                            public void onSuccess(List list) {
                                handleCollocationInfo((ArrayList<GoodsMatchBean>)list);
                            }

                            @Override
                            public void onFailed() {
                                // A failed download only resets the status to HASMORE and does not
                                // rebind the footer.
                                mDownloadStatus = DownloadStatus.HASMORE;
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    displayNoMatchesView();
                }

            }else{
                // No ids remain to download, so the footer is rebound to show the no-more view.
                mDownloadStatus = DownloadStatus.GONE;
                mStaggeredAdapter.notifyItemChanged(mStaggeredAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Queues a database insert for each downloaded match and reloads from the database with the
     * server sync disabled. The reload is issued without waiting for the insert callbacks.
     */
    public void handleCollocationInfo(ArrayList<GoodsMatchBean> goodsMatchBeanArrayList){
        for (GoodsMatchBean m : goodsMatchBeanArrayList){
            HashMap<String,Object> params = new HashMap<>();
            params.put("addGoodsMatchBean",m);
            GoodsMatchesDao.getInstance(mContext).addGoodsMatch(m, new IDaoResultListener() {
                @Override
                public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {

                }
            });
        }
        loadingLoginUserALLGoodsMatchesFromDB(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            update();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go_back) {
            getActivity().finish();
        } else if (id == R.id.edit_tv) {
            if (DAPEI_STATUS == 1) {
                PtagUtils.addPtag("7228.4.2",1);
            }else{
                PtagUtils.addPtag("7228.5.2",1);
            }
            mDeleteDoneTv.setVisibility(View.VISIBLE);
            mEditBtn.setVisibility(View.GONE);
            mSelectedItemCount = 0;
            mStaggeredAdapter.setEditModel(true);
            mStaggeredAdapter.notifyDataSetChanged();
        } else if (id == R.id.delete_tv) {
            if (DAPEI_STATUS == 1) {
                PtagUtils.addPtag("7228.4.3",1);
            }else{
                PtagUtils.addPtag("7228.5.3",1);
            }
            if (mSelectedItemCount == 0) {
                mEditBtn.setVisibility(View.VISIBLE);
                mDeleteDoneTv.setVisibility(View.GONE);
                mStaggeredAdapter.setEditModel(false);
                mStaggeredAdapter.notifyDataSetChanged();
                return;
            }
            final JzAlertDialogWhite dialog2 = new JzAlertDialogWhite(mActivityContext,JzAlertDialogWhite.STYLE_YESNO);
            dialog2.setMessage("是否确认删除此搭配图片？","");
            dialog2.setYesButton("确定",new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The selected matches are removed from the list synchronously by
                    // deleteSelectedClothMatches before the adapter is refreshed.
                    // mSelectedItemCount is left as is here because the delete callbacks count it
                    // down to close the loading dialog.
                    dialog2.dismiss();
                    showLoadingDialog(mActivityContext, "正在删除...", true);
                    deleteSelectedClothMatches();
                    mStaggeredAdapter.setEditModel(false);
                    mStaggeredAdapter.notifyDataSetChanged();
                    for (GoodsMatchBean goodsMatchBean : mGoodsMatchList) {
                        goodsMatchBean.setSelectFlag(0);
                    }
                    mEditBtn.setVisibility(View.VISIBLE);
                    mDeleteDoneTv.setVisibility(View.GONE);
                    if (DAPEI_STATUS == 1) {
                        PtagUtils.addPtag("7228.4.4",1);
                    }else{
                        PtagUtils.addPtag("7228.5.4",1);
                    }
                }
            });
            dialog2.setNoButton("取消",new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Cancelling clears every selection flag and the count, and leaves edit mode
                    // without deleting anything.
                    dialog2.dismiss();
                    mStaggeredAdapter.setEditModel(false);
                    mStaggeredAdapter.notifyDataSetChanged();
                    for (GoodsMatchBean goodsMatchBean : mGoodsMatchList) {
                        goodsMatchBean.setSelectFlag(0);
                    }
                    mSelectedItemCount = 0;
                    mEditBtn.setVisibility(View.VISIBLE);
                    mDeleteDoneTv.setVisibility(View.GONE);
                    PtagUtils.addPtag("7149.1.7",1);
                }
            });
            dialog2.show();
        }
    }

    /*
     * 删除已选择的搭配实体
     * */
    private void deleteSelectedClothMatches() {
        /** 将选中搭配从数据库中删除*/
        AsyncFileUtils.getInstance().initialize(mActivityContext);
        // Collects server ids for one batch delete after the loop. Ids equal to -1 are not added.
        List<String> delDapeiId = new LinkedList<String>();
        for(Iterator<GoodsMatchBean> iterator = mGoodsMatchList.iterator(); iterator.hasNext();){
            final GoodsMatchBean goodsMatchBean = iterator.next();
            if (goodsMatchBean.getSelectFlag() == 1) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("image_url", goodsMatchBean.getgMatchUploadUrl());
                // Each callback lowers the outstanding count. Example: with 3 selected, the third
                // callback brings it to 0, which closes the dialog and reloads from the database
                // without a server sync.
                GoodsMatchesDao.getInstance(mContext).deleteGoodsMatchByImageUploadUrl(goodsMatchBean.getgMatchUploadUrl(), new IDaoResultListener() {
                    @Override
                    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                        mSelectedItemCount--;
                        if (mSelectedItemCount <= 0) {
                            dismissLoadingDialog();
                            loadingLoginUserALLGoodsMatchesFromDB(false);
                        }
                    }
                });

                // The cached file delete runs as an async transaction whose result comes back
                // through the local broadcast to onResult, which shows the toast.
                if (goodsMatchBean.getgMatchUrl() != null) {
                    HashMap<String, Object> params1 = new HashMap<String, Object>();
                    params1.put("file_path", goodsMatchBean.getgMatchUrl());
                    /** 删除本地缓存文件*/
                    AsyncFileUtils.getInstance().launchAsyncTransaction(AsyncCommands.FILE_UTILS_DELETE, params1);
                }

                if(goodsMatchBean.getgMatchDaPeiId()!=-1L)
                    delDapeiId.add(ConvertUtil.toString(goodsMatchBean.getgMatchDaPeiId()));

                // Removing through the iterator keeps the loop valid while the list shrinks.
                iterator.remove();
            }
        }

        //删除搭配id列表
        GoodsMatchUtils.getInstance().deleteCollocationById(mContext, delDapeiId, null);
    }

    private StaggeredAdapter mStaggeredAdapter = null;

    /**
     * Retry for the footer's network-error view: it sets HASMORE and rebinds the footer, whose
     * bind schedules a new server sync.
     */
    private class OnNetErrClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            mDownloadStatus = DownloadStatus.HASMORE;
            mStaggeredAdapter.notifyItemChanged(mStaggeredAdapter.getItemCount()-1);
        }
    }
    /**
     * Match holders fill all three fields. The footer holder leaves them null, so only bindLoading
     * may touch a footer holder.
     */
    private class MatchesListViewHolder extends  RecyclerView.ViewHolder{
        private ScaleImageView mScaleImageView;
        private CheckBox mSelectCheckBox;
        private View mItemViewRoot;
        public MatchesListViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Reads the fragment's list and status fields directly, and owns only the edit-mode flag and
     * the click listener.
     */
    public class StaggeredAdapter extends RecyclerView.Adapter<MatchesListViewHolder> {

        private boolean isEditModel = false;
        public void setEditModel(boolean editModel){
            isEditModel = editModel;
        }
        public boolean getEditModel(){
            return this.isEditModel;
        }
        private LayoutInflater layoutInflator;

        public StaggeredAdapter() {
            super();
            layoutInflator = LayoutInflater.from(mActivityContext);
        }

        @Override
        public int getItemCount() {
            return mGoodsMatchList.size() + 1;
        }

        @Override
        public int getItemViewType (int position){
            if (position < mGoodsMatchList.size()){
                return TYPE_MATCHES;
            }
            return TYPE_LOADING;
        }

        @Override
        public MatchesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The footer is inflated without a parent, and its retry view shares one listener
            // instance.
            if(viewType == TYPE_LOADING){
                View view = View.inflate(mActivityContext,R.layout.item_load_more,null);
                View neterr = view.findViewById(R.id.item_load_failed);
                neterr.setOnClickListener(mOnNetErrClickListener);
                return new MatchesListViewHolder(view);
            }
            View view = layoutInflator.inflate(R.layout.infos_list, parent, false);
            MatchesListViewHolder holder = new MatchesListViewHolder(view);
            holder.mItemViewRoot = view;
            holder.mScaleImageView = (ScaleImageView) view.findViewById(R.id.news_pic);
            holder.mSelectCheckBox = (CheckBox) view.findViewById(R.id.show_checkbox);
            return holder;
        }

        @Override
        public void onBindViewHolder(MatchesListViewHolder holder, final int position) {
            switch (holder.getItemViewType()){
                case TYPE_MATCHES:
                    bindMatches(holder, position);
                    break;
                case TYPE_LOADING:
                    bindLoading(holder, position);
                    break;
            }
        }

        private OnItemClickListener mClickListener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mClickListener = listener;
        }

        /**
         * In edit mode the checkbox is shown and mirrors the match's selection flag. Otherwise it
         * is made invisible, which keeps its layout space.
         */
        private void bindMatches(final MatchesListViewHolder holder, final int position) {
            if (isEditModel) {
                holder.mSelectCheckBox.setVisibility(View.VISIBLE);
                if (mGoodsMatchList.get(position).getSelectFlag() == 1){
                    holder.mSelectCheckBox.setChecked(true);
                }else{
                    holder.mSelectCheckBox.setChecked(false);
                }

            } else {
                holder.mSelectCheckBox.setVisibility(View.INVISIBLE);
            }

            // The bound match is kept as a view tag. The image is reloaded only when the tag is
            // missing or its upload url differs, so rebinding the same match on edit toggles skips
            // the reload.
            if (holder.mScaleImageView.getTag(R.id.id_goods_matches_fragment) == null || !((GoodsMatchBean)holder.mScaleImageView.getTag(R.id.id_goods_matches_fragment)).getgMatchUploadUrl().equals(mGoodsMatchList.get(position).getgMatchUploadUrl())){

                // The match's stored size is given to the ScaleImageView before the image loads.
                int width = mGoodsMatchList.get(position).getWidth();
                int height = mGoodsMatchList.get(position).getHeight();
                holder.mScaleImageView.setImageWidth(width);
                holder.mScaleImageView.setImageHeight(height);

                holder.mScaleImageView.setTag(R.id.id_goods_matches_fragment,mGoodsMatchList.get(position));
                String url = "http://img10.images.example/dapei/"+mGoodsMatchList.get(position).getgMatchUploadUrl();
                ImageLoader.getInstance().displayImage(url, holder.mScaleImageView, R.drawable.default_white,
                        R.drawable.empty_photo, R.drawable.empty_photo);
            }

            if (mClickListener != null) {
                // The click uses the holder's current adapter position.
                holder.mItemViewRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            mClickListener.onItemClick(v,pos);
                        }
                    }
                });
            }
        }

        /**
         * The footer's position equals the list size, so a position of 5 or more means at least
         * five matches are shown.
         */
        private void bindLoading(MatchesListViewHolder holder, final int position) {
            View loading = holder.itemView.findViewById(R.id.item_load_more_loading);
            View nomore = holder.itemView.findViewById(R.id.item_load_more_nomore);
            View neterr = holder.itemView.findViewById(R.id.item_load_failed);
            if(mDownloadStatus == DownloadStatus.GONE){
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            }else if(mDownloadStatus == DownloadStatus.HASMORE||mDownloadStatus == DownloadStatus.NONE){
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);
                // Throttles the sync: a bind more than 4000 ms after the last immediate send syncs
                // now, and a sooner bind replaces any pending message with one 4000 ms later.
                // Example: lastUpdateTime starts at 0, so the first bind sends at once; a bind
                // 1500 ms later posts a sync for 4000 ms after that. lastUpdateTime changes only
                // on immediate sends.
                long now = System.currentTimeMillis();
                if(position >=5){
                    if ((now - lastUpdateTime) > 4000) {
                        lastUpdateTime = System.currentTimeMillis();
                        mHandler.sendEmptyMessage(0);
                    }else {
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessageDelayed(0, 4000);
                    }
                }
            }else if(mDownloadStatus == DownloadStatus.NETERR){
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            }
            // With fewer than five matches the footer is hidden and never schedules a sync.
            if(position<5)
                holder.itemView.setVisibility(View.GONE);
            else
                holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In normal mode, opens AddGoodsMatchesActivity for the clicked match, but only when its child
     * JSON is non-empty. The CLEAR_TOP and SINGLE_TOP flags let an existing instance of that
     * activity be reused. In edit mode the click toggles the clicked view's checkbox and updates
     * the match's flag and the selection count to match.
     */
    private OnItemClickListener mOnItemClickListener = new  OnItemClickListener(){
        @Override
        public void onItemClick(View view, int position) {
            if (!mStaggeredAdapter.getEditModel()) {
                if (DAPEI_STATUS == 1) {
                    PtagUtils.addPtag("7228.4.7",1);
                    PtagUtils.addPtag("7200.3.2",1);
                }else{
                    PtagUtils.addPtag("7149.2.1",1);
                    PtagUtils.addPtag("7200.3.3",1);
                }
                if (mGoodsMatchList.get(position).getgMatchesChildJson() != null && mGoodsMatchList.get(position).getgMatchesChildJson().length() > 0) {
                    Intent intent1  = new Intent(mContext,AddGoodsMatchesActivity.class);
                    intent1.putExtra("fixMatchesID", mGoodsMatchList.get(position).getgMatchId());
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent1);
                }

            } else {
                PtagUtils.addPtag("7078.1.8",1);
                final CheckBox cb = (CheckBox) view.findViewById(R.id.show_checkbox);
                cb.toggle();
                if (cb.isChecked()) {
                    mGoodsMatchList.get(position).setSelectFlag(1);
                    mSelectedItemCount = mSelectedItemCount + 1;
                } else {
                    mGoodsMatchList.get(position).setSelectFlag(0);
                    mSelectedItemCount--;
                }
            }
        }
    };

    /**
     * Largest number of missing matches downloaded by one sync.
     */
    private static final int downloadPageNum = 10;
    /**
     * Time of the last immediate sync sent by bindLoading, used for the 4000 ms throttle.
     */
    private long lastUpdateTime = 0;
    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the
     * fragment. What 0 runs the server sync and what 1 rebinds the item at arg1. Pending messages
     * are cleared in onDetach.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    loadingLoginUserAllDapeiIdFormNet();
                    break;
                case 1:
                    mStaggeredAdapter.notifyItemChanged(msg.arg1);
                    break;
                default:
                    break;

            }
        }
    };
    private interface OnItemClickListener{

        public void onItemClick(View view, int position);

    }
    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();
    private enum DownloadStatus{
        NONE,GONE,HASMORE,NETERR
    }
    /**
     * Server-side total shown in the title. It is set from the server id count and lowered when
     * the database shrinks.
     */
    private int allMatchCounts = 0;
    /**
     * Database row count from the previous load, used to work out how many rows were removed
     * since.
     */
    private int lastAllMatchCountsDB = 0;

    BroadcastReceiver mGoodsMatchesHandlerThreadReceiver;
    BroadcastReceiver mAsyncFileReceiver;
    BroadcastReceiver mChangeUserReceiver;
    /**
     * FILE_UTILS_DELETE is the cached-file delete result; the toast is shown only while attached
     * to an activity.
     */
    public void onResult(int what, HashMap<String, Object> result){
        switch (what) {
            case AsyncCommands.FILE_UTILS_DELETE: {
                /** 成功删除本地缓存文件*/
                FragmentActivity activity = getActivity();
                if(activity != null) {
                    JzToast.makeText(mActivityContext, "删除成功", JzToast.DELAY_1500).show();
                }
                break;
            }
            default:
                break;
        }
    }

    private LoadingDialog loadingDialog;

    /**
     * The dialog is created once. Later calls reuse it with its first text and context and only
     * update whether it can be cancelled.
     */
    protected void showLoadingDialog(Context context,String text,boolean cancelable) {
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(context,text,cancelable);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Dropping queued messages stops a delayed sync from running after the fragment is
        // detached.
        super.onDetach();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initView.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy (){
        // Unregisters both receiver fields from the local broadcast manager.
        super.onDestroy();
        LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mGoodsMatchesHandlerThreadReceiver);
        LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mAsyncFileReceiver);
    }

    /**
     * Hides the empty view if it was ever inflated, and shows edit or delete according to the
     * adapter's edit mode.
     */
    private void displayRecyclerView(){
        if (mNoClothMatchContainer != null ){
            mNoClothMatchContainer.setVisibility(View.INVISIBLE);
        }
        if (mStaggeredAdapter.getEditModel()){
            mEditBtn.setVisibility(View.GONE);
            mDeleteDoneTv.setVisibility(View.VISIBLE);
        }else{
            mEditBtn.setVisibility(View.VISIBLE);
            mDeleteDoneTv.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the list so the adapter shows only the footer. A ViewStub can be inflated only once,
     * so the container is cached and the prompt text is chosen by DAPEI_STATUS at that first
     * inflation only. Both title-bar buttons are hidden and the title loses its count.
     */
    private void displayNoMatchesView(){
        if (mStaggeredAdapter != null && mGoodsMatchList != null ) {
            mGoodsMatchList.clear();
            mStaggeredAdapter.notifyDataSetChanged();
        }
        if (mNoClothMatchContainer == null){
            View view = mNoClothMatchViewStub.inflate();
            mNoClothMatchContainer = (ViewGroup)view.findViewById(R.id.no_match_layout);
            TextView tip = (TextView) view.findViewById(R.id.default_tip);
            ImageView defaultImage = (ImageView) view.findViewById(R.id.default_img);
            defaultImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the add screen by an action string rather than by class.
                    Intent intent = new Intent("com.jd.wxsq.jzcollocation.AddGoodsMatchesActivity");
                    getActivity().startActivity(intent);
                    PtagUtils.addPtag("7149.1.3",1);
                }
            });
            String contentPrompt;
            if (DAPEI_STATUS == 1) {
                contentPrompt = "你还没有发布过任何搭配哦！";
            }else{
                contentPrompt = "你还没有保存过任何搭配哦！";
            }
            tip.setText(contentPrompt);
        }
        mNoClothMatchContainer.setVisibility(View.VISIBLE);
        mEditBtn.setVisibility(View.GONE);
        mDeleteDoneTv.setVisibility(View.GONE);
        mTitleTextView.setText("我的搭配");
    }
}
