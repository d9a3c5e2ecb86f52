/*
 * Shows the logged-in user's released or saved outfit matches in a two-column grid and keeps a
 * local database copy in step with the server. On resume, or when the fragment is shown again,
 * update reads the local rows into mGoodsMatchList and then fetches the server's id list. Ids the
 * server no longer has are deleted locally, and up to ten unknown ids at a time are fetched in
 * full, written to the database and read back. Binding the adapter's trailing loading row posts a
 * throttled handler message that repeats the id sync, which pages in the rest. An edit mode lets
 * the user tick matches and, after confirmation, delete them from the database, from disk and from
 * the server.
 */
package com.jd.wxsq.jzcollocation.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * Acts as the click listener for the back, edit and delete buttons, and routes every data callback
 * back into mGoodsMatchList, which the adapter reads directly.
 */
public class CollocationFragment extends JzBaseFragment implements OnClickListener {

    public static final String TAG = CollocationFragment.class.getSimpleName();
    /**
     * Serves both as the adapter view type for match cells and as the handler message code that
     * rebinds one row.
     */
    private static final int TYPE_MATCHES = 1;
    /**
     * View type of the single extra row after the matches; that row spans the full grid width and
     * carries the loading, no-more and network-error states.
     */
    private static final int TYPE_LOADING = 3;
    /**
     * 1 selects released matches (release_state 1 in the database query); any other value selects
     * saved matches (release_state 0). It also picks the analytics tags and the empty-view tip.
     */
    private int DAPEI_STATUS = 1;
    /**
     * Upper bound on ids sent in one detail request; for example, 23 unknown ids are fetched as
     * 10, then 10, then 3 over successive syncs.
     */
    private static final int downloadPageNum = 10;
    BroadcastReceiver mGoodsMatchesHandlerThreadReceiver;
    BroadcastReceiver mAsyncFileReceiver;
    BroadcastReceiver mChangeUserReceiver;
    /**
     * Backing list for the adapter. The database callback may replace this reference outright, so
     * code must read the field each time rather than keep a copy.
     */
    List<GoodsMatchBean> mGoodsMatchList = new ArrayList<>();
    private TextView mCollocatinCount;
    private ImageView mAddFirstClothMatchBtn; // 点击添加服饰搭配按钮
    private ViewGroup mNoClothMatchContainer; // 点击添加服饰搭配按钮的父容器
    private Context mContext;
    private RecyclerView mRecyclerView;
    private StaggeredAdapter mStaggeredAdapter = null;
    private LoadingDialog loadingDialog;
    /**
     * Outside edit mode, a click opens the editor for the match. In edit mode it toggles the
     * cell's checkbox and keeps mSelectedItemCount equal to the number of ticked rows.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (!mStaggeredAdapter.getEditModel()) {
                if (DAPEI_STATUS == 1) {
                    PtagUtils.addPtag("7228.4.7", 1);
                    PtagUtils.addPtag("7200.3.2", 1);
                } else {
                    PtagUtils.addPtag("7149.2.1", 1);
                    PtagUtils.addPtag("7200.3.3", 1);
                }

                // The editor is opened only for matches that have non-empty child JSON; any other
                // tap does nothing.
                if (mGoodsMatchList.get(position).getgMatchesChildJson() != null && mGoodsMatchList.get(position).getgMatchesChildJson().length() > 0) {
                    Intent intent = new Intent(mContext, AddGoodsMatchesActivity.class);
                    intent.putExtra("fixMatchesID", mGoodsMatchList.get(position).getgMatchId());
                    // For saved matches the editor also receives the server id, passed under the
                    // key needDeleteCollocationId.
                    if (DAPEI_STATUS != 1) {
                        intent.putExtra("needDeleteCollocationId", mGoodsMatchList.get(position).getgMatchDaPeiId());
                    }
                    // CLEAR_TOP with SINGLE_TOP reuses an editor instance already on the back
                    // stack instead of stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            } else {
                PtagUtils.addPtag("7078.1.8", 1);
                // The checkbox state is the source of truth here: selectFlag and the counter
                // follow whatever state the toggle produced.
                CheckBox cb = (CheckBox) view.findViewById(R.id.show_checkbox);
                cb.toggle();
                if (cb.isChecked()) {
                    mGoodsMatchList.get(position).setSelectFlag(1);
                    mSelectedItemCount++;
                } else {
                    mGoodsMatchList.get(position).setSelectFlag(0);
                    mSelectedItemCount--;
                }
            }
        }
    };
    private TextView mDeleteDoneTv;             // 删除/完成搭配 按钮
    private TextView mEditBtn;                  // 编辑搭配按钮点击切换成删除按钮
    private ViewStub mNoClothMatchViewStub;     // 没有搭配
    /**
     * Decremented again by each database delete callback during a bulk delete; reaching zero there
     * is what closes the progress dialog.
     */
    private int mSelectedItemCount = 0;         // 记录已选中搭配


    /**
     * Drives what the trailing loading row shows and whether binding it starts another sync; NONE
     * and HASMORE both count as more to fetch.
     */
    private DownloadStatus mDownloadStatus = DownloadStatus.NONE;

    /**
     * Total count reported by the server's id list, which can exceed the number of rows held
     * locally while pages are still downloading.
     */
    private int allMatchCounts = 0;//真实搭配总数量
    /**
     * Row count from the previous database read, used to lower allMatchCounts when local rows
     * disappear.
     */
    private int lastAllMatchCountsDB = 0;           //用于上次本地数据库内的搭配总数量
    /**
     * Time of the last immediate sync request, used to space syncs at least four seconds apart.
     */
    private long lastUpdateTime = 0;
    /**
     * Runs on the thread that creates the fragment. Message 0 starts a server id sync;
     * TYPE_MATCHES rebinds the row at arg1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingLoginUserAllDapeiIdFormNet();
                    break;
                case TYPE_MATCHES:
                    mStaggeredAdapter.notifyItemChanged(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };
    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();

    private interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CollocationFragment() {
    }

    /**
     * The status travels in the arguments bundle under "arg", which onCreate reads back.
     */
    public static CollocationFragment newInstance(int status) {
        CollocationFragment fragment = new CollocationFragment();
        Bundle b = new Bundle();
        b.putInt("arg", status);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Saved state is applied first, but arguments, when present, override it, so a recreated
        // fragment from newInstance keeps its original status.
        if (savedInstanceState != null && savedInstanceState.containsKey("release_state")) {
            DAPEI_STATUS = savedInstanceState.getInt("release_state");
        }
        Bundle bundle = getArguments();
        // Defaults to released only when there are neither arguments nor saved state; with saved
        // state alone, the restored value stands.
        if (bundle == null && savedInstanceState == null) {
            DAPEI_STATUS = 1;
        } else if (bundle != null) {
            DAPEI_STATUS = bundle.getInt("arg");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before the superclass call so that onCreate and onViewStateRestored can read the
        // status back after recreation.
        outState.putInt("release_state", DAPEI_STATUS);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Applies the saved status again after view restore.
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
        // Listens for local broadcasts from the async file worker and passes their code and
        // parameter map to onResult. A malformed extra is caught and printed instead of crashing
        // the receiver.
        if (mActivityContext != null) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());

            mAsyncFileReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("com.jd.wxsq.app.ACTION_IO_ASYNCFILE".equals(action)) {
                        try {
                            int what = intent.getIntExtra("what", 0);
                            HashMap<String, Object> delegateParams = (HashMap<String, Object>) intent
                                    .getSerializableExtra("delegateParams");
                            onResult(what, delegateParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            lbm.registerReceiver(mAsyncFileReceiver, new IntentFilter("com.jd.wxsq.app.ACTION_IO_ASYNCFILE"));

            // Clears the image loader's memory cache when this screen's data is initialised.
            ImageLoader.getInstance().clearMemoryCache(mContext);
        }
    }

    /**
     * Sticky, so a logout posted before registration is still delivered once the fragment
     * registers in initView; it runs on the main thread because it touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogoutSuccess(final LogoutSuccessEvent event) {
        //用户退出登陆了，刷新界面
        displayNoMatchesView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so each new view registers the fragment again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Login is judged only by whether getLoginUser throws; any non-throwing return counts as
     * logged in.
     */
    private boolean isUserLogin() {
        boolean flag = false;

        try {
            UserDao.getLoginUser();
            flag = true;
        } catch (Exception e) {
        }

        return flag;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the header, the empty-view stub and the grid. Listeners are attached here so that
        // update can toggle the edit and delete buttons as soon as data arrives.
        View rootView = inflater.inflate(R.layout.fragment_collocation, container, false);

        mEditBtn = (TextView) rootView.findViewById(R.id.edit_tv);
        mEditBtn.setOnClickListener(this);

        mDeleteDoneTv = (TextView) rootView.findViewById(R.id.delete_tv);
        mDeleteDoneTv.setOnClickListener(this);
        // The delete/done button is shown only in edit mode, and the edit button only outside it.
        mDeleteDoneTv.setVisibility(View.GONE);

        mCollocatinCount = (TextView) rootView.findViewById(R.id.count_tv);
        mCollocatinCount.setText("共0套");

        mNoClothMatchViewStub = (ViewStub) rootView.findViewById(R.id.no_cloth_match_vs);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.collocation_rv);
        // Two columns; the span lookup below gives the loading row both, so it always sits alone
        // on the last line.
        final GridLayoutManager manager = new GridLayoutManager(mActivityContext, 2);

        mRecyclerView.setLayoutManager(manager);

        mStaggeredAdapter = new StaggeredAdapter();
        mRecyclerView.setAdapter(mStaggeredAdapter);

        // 去掉拉到底部的阴影
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 添加间隔
        mRecyclerView.addItemDecoration(new DividerItemDecoration(0xFFcccccc));

        mStaggeredAdapter.setOnItemClickListener(mOnItemClickListener);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with 3 matches, position 3 is the loading row and gets span 2;
                // positions 0–2 get span 1.
                return mStaggeredAdapter.getItemViewType(position) == TYPE_LOADING ? manager.getSpanCount() : 1;
            }
        });

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    private void update() {

        // An empty list shows the empty view at once, so the screen isn't blank while the database
        // query runs.
        if (mGoodsMatchList.size() <= 0) {
            displayNoMatchesView();
        }

        try {
            // Passing true makes the database callback chain into the server id sync once the
            // local rows are shown.
            loadingLoginUserALLGoodsMatchesFromDB(true);

            if (mStaggeredAdapter != null) {
                // Restores the button pair to match the adapter's current mode, for example when
                // the fragment is shown again in edit mode.
                if (mStaggeredAdapter.getEditModel()) {

                    mDeleteDoneTv.setVisibility(View.VISIBLE);
                    mEditBtn.setVisibility(View.GONE);
                } else {

                    mDeleteDoneTv.setVisibility(View.GONE);
                    mEditBtn.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {

            // Any exception, including one from the login lookup, falls back to the empty view.
            displayNoMatchesView();
        }
    }

    /**********加载本地数据库内所有的服饰搭配信息********/
    private void loadingLoginUserALLGoodsMatchesFromDB(final boolean isNeedFindNetDapeiId) {
        try {
            // Throws when no user is logged in, which the outer catch turns into the empty view.
            UserInfoBean user = UserDao.getLoginUser();

            HashMap<String, Object> params = new HashMap<>();
            params.put("loginUser_wid", user.getWid());
            if (DAPEI_STATUS == 1) {
                params.put("release_state", 1);
            } else {
                params.put("release_state", 0);
            }

            if (isNeedFindNetDapeiId) {
                params.put("isNeedFindNetDapeiId", isNeedFindNetDapeiId);
            }

            GoodsMatchesDao.getInstance(mContext).getAllLoginUserGoodsMatchesByReleaseState(user.getWid(),
                    (DAPEI_STATUS == 1) ? 1 : 0,
                    new IDaoResultListener() {
                        @Override
                        public void onResult(int cmd, HashMap<String, Object> req,
                                             HashMap<String, Object> resp) {
                            try {
                                // The DAO returns its rows under the key "result"; null and an
                                // empty list both lead to the empty view.
                                List<GoodsMatchBean> allGoodsMatchInfo = (List<GoodsMatchBean>) resp.get("result");

                                if (allGoodsMatchInfo == null) { // 处理异常情况
                                    displayNoMatchesView();
                                } else {
                                    if (allGoodsMatchInfo.size() == 0) {
                                        displayNoMatchesView();
                                    } else {
                                        displayRecyclerView();
                                        // Lowers the server total by the number of rows lost
                                        // locally. Example: total 20, previous read 12 rows, now 9
                                        // rows, giving 20 - (12 - 9) = 17.
                                        if (allGoodsMatchInfo.size() < lastAllMatchCountsDB) {
                                            allMatchCounts = allMatchCounts - (lastAllMatchCountsDB - allGoodsMatchInfo.size());
                                        }
                                        lastAllMatchCountsDB = allGoodsMatchInfo.size();
                                        //增量更新或复用
                                        if (allGoodsMatchInfo.size() >= mGoodsMatchList.size()) {
                                            // When the new result is at least as long, the list is
                                            // merged by upload URL position by position: an index
                                            // with a different URL is replaced and notified as
                                            // changed, and indices past the old end are appended
                                            // and notified as inserted. Example: old [a,b], new
                                            // [a,c,d] replaces index 1 and inserts index 2. A
                                            // shorter result instead replaces the whole list and
                                            // redraws everything.
                                            int oldCount = mGoodsMatchList.size();
                                            for (int i = 0; i < allGoodsMatchInfo.size(); i++) {
                                                if (i >= mGoodsMatchList.size() || !allGoodsMatchInfo.get(i).getgMatchUploadUrl().equals(mGoodsMatchList.get(i).getgMatchUploadUrl())) {
                                                    if (mGoodsMatchList.size() > i && mGoodsMatchList.get(i) != null) {
                                                        mGoodsMatchList.set(i, allGoodsMatchInfo.get(i));
                                                        mStaggeredAdapter.notifyItemChanged(i);
                                                    } else {
                                                        mGoodsMatchList.add(i, allGoodsMatchInfo.get(i));
                                                        mStaggeredAdapter.notifyItemInserted(i);
                                                    }
                                                }
                                            }
                                            // After inserts the loading row sits at the new end;
                                            // rebinding it there lets it show and start the next sync.
                                            if (mGoodsMatchList.size() > oldCount) {
                                                mStaggeredAdapter.notifyItemChanged(mGoodsMatchList.size());
                                            }
                                        } else {
                                            mGoodsMatchList = allGoodsMatchInfo;
                                            mStaggeredAdapter.notifyDataSetChanged();
                                        }

                                        // Shows whichever is larger, the server total or the local
                                        // row count. Example: total 17 with 20 rows shows 20, and
                                        // total 23 with 10 rows shows 23.
                                        if (allMatchCounts < mGoodsMatchList.size()) {
                                            mCollocatinCount.setText("共" + mGoodsMatchList.size() + "套");
                                        } else {
                                            mCollocatinCount.setText("共" + allMatchCounts + "套");
                                        }
                                    }

                                    // Only the first read of a cycle syncs with the server; the
                                    // reloads after detail downloads or deletions pass false, so
                                    // they don't loop.
                                    if (isNeedFindNetDapeiId) {
                                        loadingLoginUserAllDapeiIdFormNet();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            displayNoMatchesView();
        }
    }


    /********** 加载服务器上所有的Id信息,如果出现新搭配，继而去获取搭配详情 ********/
    private void loadingLoginUserAllDapeiIdFormNet() {
        // 判断用户是否登陆
        if (isUserLogin()) {
            // Fetches released or saved ids depending on status. A failure keeps the local list and
            // shows the error on the loading row.
            if (DAPEI_STATUS == OpenWardrobeActivity.RELEASE_COLLOCATION) {
                // Both branches end in handleCollocationId; on failure the trailing row is rebound
                // at getItemCount() - 1, its last position, so it shows the error view.
                GoodsMatchUtils.getInstance().getAllReleaseCollocationId(mContext, new GoodsMatchUtils.Result() {
                    @Override
                    public void onSuccess(List result) {
                        handleCollocationId(result);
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
                    public void onSuccess(List result) {
                        handleCollocationId(result);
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

    // 处理获取id列表
    private void handleCollocationId(List<String> collocationIdList) {
        // 先判断删除
        if (collocationIdList.size() == 0) {//全部都删除掉
            // An empty server list means every local match is gone: each row is deleted from the
            // database by its server id and the grid is emptied. The delete callbacks are ignored.
            for (GoodsMatchBean m : mGoodsMatchList) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("DapeiId", m.getgMatchDaPeiId());
                GoodsMatchesDao.getInstance(mContext).deleteGoodsMatchByDapeiId(m.getgMatchDaPeiId(), new IDaoResultListener() {
                    @Override
                    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                    }
                });
            }
            displayNoMatchesView();
        } else {
            // The server's id count becomes the displayed total even while only some of the
            // matches are held locally.
            allMatchCounts = collocationIdList.size();
            mCollocatinCount.setText("共" + allMatchCounts + "套");
            List<String> doneCollocationId = new ArrayList<String>();
            try {
                // Local matches whose id is absent on the server are deleted from the database and
                // removed from the grid; kept ids are collected so that only unknown ids remain
                // afterwards. The removal goes through the iterator because the list is being
                // walked.
                for (Iterator<GoodsMatchBean> iterator = mGoodsMatchList.iterator(); iterator.hasNext(); ) {
                    GoodsMatchBean m = iterator.next();
                    String id = ConvertUtil.toString(m.getgMatchDaPeiId());
                    if (!collocationIdList.contains(id)) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("DapeiId", ConvertUtil.toLong(id));
                        GoodsMatchesDao.getInstance(mContext).deleteGoodsMatchByDapeiId(ConvertUtil.toLong(id), new IDaoResultListener() {
                            @Override
                            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                            }
                        });
                        // The index is taken before the iterator removes the item, so the adapter
                        // is told which position disappears.
                        int index = mGoodsMatchList.indexOf(m);

                        mStaggeredAdapter.notifyItemRemoved(index);

                        iterator.remove();
                    } else {
                        doneCollocationId.add(id);
                    }
                }
            } catch (Exception e) {
            }

            // What remains are server ids with no local row, the candidates for downloading.
            collocationIdList.removeAll(doneCollocationId);
            // 再判断添加
            if (collocationIdList.size() > 0) {
                // HASMORE keeps the loading row in its spinner state, so the next bind of that row
                // can request the following page.
                mDownloadStatus = DownloadStatus.HASMORE;
                ArrayList<String> downloadMatch = new ArrayList<>();
                if (collocationIdList.size() > downloadPageNum) {
                    // Only the first downloadPageNum ids go into this request; the rest stay
                    // unknown and are picked up by later syncs.
                    downloadMatch.addAll(collocationIdList.subList(0, downloadPageNum));
                } else {
                    downloadMatch.addAll(collocationIdList);
                }
                try {
                    UserInfoBean user = UserDao.getLoginUser();
                    if (user != null) {
                        GoodsMatchUtils.getInstance().getCollocationInfo(mContext, downloadMatch, user.getWid(),
                                new GoodsMatchUtils.Result() {
                                    @Override
                                    public void onSuccess(List result) {
                                        handleCollocationInfo((ArrayList<GoodsMatchBean>) result);
                                    }

                                    @Override
                                    public void onFailed() {
                                        // A failed detail request leaves the status as
                                        // more-to-fetch, so a later bind of the loading row
                                        // retries.
                                        mDownloadStatus = DownloadStatus.HASMORE;
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayNoMatchesView();
                }
            } else {
                // Nothing left to download: the trailing row switches to its no-more state.
                mDownloadStatus = DownloadStatus.GONE;
                mStaggeredAdapter.notifyItemChanged(mStaggeredAdapter.getItemCount() - 1);
            }
        }
    }

    // 根据id列表获取详情后，添加到本地数据库
    public void handleCollocationInfo(ArrayList<GoodsMatchBean> goodsMatchBeanArrayList) {
        // Each downloaded match is added to the database, and the callbacks are ignored. The list
        // is then read back from the database without another server sync, and that read's merge
        // rebinds the loading row to continue paging.
        for (GoodsMatchBean m : goodsMatchBeanArrayList) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("addGoodsMatchBean", m);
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

        // Refreshes whenever the fragment becomes visible again, not when it is hidden.
        if (!hidden) {
            update();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the database and starts a server sync.
        update();

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // go_back is handled here, but initView attaches this listener only to the edit and delete
        // buttons.
        if (id == R.id.go_back) {
            getActivity().finish();
        } else if (id == R.id.edit_tv) {
            if (DAPEI_STATUS == 1) {
                PtagUtils.addPtag("7228.4.2", 1);
            } else {
                PtagUtils.addPtag("7228.5.2", 1);
            }
            mDeleteDoneTv.setVisibility(View.VISIBLE);
            mEditBtn.setVisibility(View.GONE);
            // Entering edit mode starts with no rows counted as selected; the redraw shows the
            // checkboxes.
            mSelectedItemCount = 0;
            mStaggeredAdapter.setEditModel(true);
            mStaggeredAdapter.notifyDataSetChanged();
        } else if (id == R.id.delete_tv) {
            if (DAPEI_STATUS == 1) {
                PtagUtils.addPtag("7228.4.3", 1);
            } else {
                PtagUtils.addPtag("7228.5.3", 1);
            }

            // Pressing delete with nothing ticked just leaves edit mode, without asking for
            // confirmation.
            if (mSelectedItemCount == 0) {
                mEditBtn.setVisibility(View.VISIBLE);
                mDeleteDoneTv.setVisibility(View.GONE);
                mStaggeredAdapter.setEditModel(false);
                mStaggeredAdapter.notifyDataSetChanged();
            } else {
                //接页面，确认删除吗
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(mActivityContext, JzAlertDialogWhite.STYLE_YESNO);
                dialog.setMessage("是否确认删除此搭配图片？", "");
                dialog.setYesButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The progress dialog stays up until the last database delete callback in
                        // deleteSelectedClothMatches brings the counter to zero.
                        showLoadingDialog(mActivityContext, "正在删除...", true);
                        deleteSelectedClothMatches();
                        mStaggeredAdapter.setEditModel(false);
                        mStaggeredAdapter.notifyDataSetChanged();
                        // Clears the flags on the rows that remain, so they come back unticked the
                        // next time edit mode is entered.
                        for (GoodsMatchBean goodsMatchBean : mGoodsMatchList) {
                            goodsMatchBean.setSelectFlag(0);
                        }
                        mEditBtn.setVisibility(View.VISIBLE);
                        mDeleteDoneTv.setVisibility(View.GONE);

                        if (DAPEI_STATUS == 1) {
                            PtagUtils.addPtag("7228.4.4", 1);
                        } else {
                            PtagUtils.addPtag("7228.5.4", 1);
                        }
                    }
                });
                dialog.setNoButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling clears every selection and resets the counter, so the next
                        // edit session starts from zero.
                        dialog.dismiss();
                        mStaggeredAdapter.setEditModel(false);
                        mStaggeredAdapter.notifyDataSetChanged();
                        for (GoodsMatchBean goodsMatchBean : mGoodsMatchList) {
                            goodsMatchBean.setSelectFlag(0);
                        }
                        mSelectedItemCount = 0;
                        mEditBtn.setVisibility(View.VISIBLE);
                        mDeleteDoneTv.setVisibility(View.GONE);
                        PtagUtils.addPtag("7149.1.7", 1);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * For each selected match this does four things. It deletes the database row by upload url and
     * deletes the local file through async transaction FILE_UTILS_DELETE. It queues the server id
     * unless it is -1, and it removes the row from the list. All queued ids go to the server in one
     * call at the end.
     */
    private void deleteSelectedClothMatches() {
        // The async file worker is initialised with the activity before any delete transaction is
        // launched.
        AsyncFileUtils.getInstance().initialize(mActivityContext);
        List<String> delDapeiId = new LinkedList<>();
        for (Iterator<GoodsMatchBean> iterator = mGoodsMatchList.iterator(); iterator.hasNext(); ) {
            GoodsMatchBean goodsMatchBean = iterator.next();
            if (goodsMatchBean.getSelectFlag() == 1) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("image_url", goodsMatchBean.getgMatchUploadUrl());

                GoodsMatchesDao.getInstance(mContext).deleteGoodsMatchByImageUploadUrl(goodsMatchBean.getgMatchUploadUrl(), new IDaoResultListener() {
                    @Override
                    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                        // Runs once per deleted row; when the count reaches zero, the list is
                        // reloaded from the database to match what is left.
                        mSelectedItemCount--;
                        if (mSelectedItemCount <= 0) {
                            dismissLoadingDialog();
                            loadingLoginUserALLGoodsMatchesFromDB(false);
                        }
                    }
                });

                if (goodsMatchBean.getgMatchUrl() != null) {
                    HashMap<String, Object> params1 = new HashMap<>();
                    params1.put("file_path", goodsMatchBean.getgMatchUrl());
                    // FILE_UTILS_DELETE is the same code onResult handles to show the success
                    // toast.
                    AsyncFileUtils.getInstance().launchAsyncTransaction(AsyncCommands.FILE_UTILS_DELETE, params1);
                }
                if (goodsMatchBean.getgMatchDaPeiId() != -1) {
                    delDapeiId.add(ConvertUtil.toString(goodsMatchBean.getgMatchDaPeiId()));
                }
                iterator.remove();
            }
        }
        // Ids queued for the server are sent together, with a null callback, after the loop.
        GoodsMatchUtils.getInstance().deleteCollocationById(mContext, delDapeiId, null);
    }

    private void displayRecyclerView() {
        // INVISIBLE rather than GONE keeps the inflated empty layout in place; the grid shows
        // either way.
        if (mNoClothMatchContainer != null) {
            mNoClothMatchContainer.setVisibility(View.INVISIBLE);
        }
        if (mStaggeredAdapter.getEditModel()) {
            mEditBtn.setVisibility(View.GONE);
            mDeleteDoneTv.setVisibility(View.VISIBLE);
        } else {
            mEditBtn.setVisibility(View.VISIBLE);
            mDeleteDoneTv.setVisibility(View.GONE);
        }
    }

    private void displayNoMatchesView() {
        // Clearing the list and redrawing leaves only the trailing row, which bindLoading hides at
        // position 0.
        if (mStaggeredAdapter != null && mGoodsMatchList != null) {
            mGoodsMatchList.clear();
            mStaggeredAdapter.notifyDataSetChanged();
        }

        // A ViewStub can be inflated only once, so the inflated container is kept and reused; the
        // tip text is therefore fixed by the status at the first inflation.
        if (mNoClothMatchContainer == null) {
            View view = mNoClothMatchViewStub.inflate();
            mNoClothMatchContainer = (ViewGroup) view.findViewById(R.id.no_match_layout);
            TextView tip = (TextView) view.findViewById(R.id.default_tip);
            ImageView defaultImage = (ImageView) view.findViewById(R.id.default_img);
            defaultImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the add-match screen through an implicit action string rather than a
                    // class reference.
                    Intent intent = new Intent("com.jd.wxsq.jzcollocation.AddGoodsMatchesActivity");
                    getActivity().startActivity(intent);
                    PtagUtils.addPtag("7149.1.3", 1);
                }
            });
            String contentPrompt;
            if (DAPEI_STATUS == 1) {
                contentPrompt = "你还没有发布过任何搭配哦！";
            } else {
                contentPrompt = "你还没有保存过任何搭配哦！";
            }
            tip.setText(contentPrompt);
        }

        // Hides both edit buttons and resets the count, since there is nothing to edit.
        mNoClothMatchContainer.setVisibility(View.VISIBLE);
        mEditBtn.setVisibility(View.GONE);
        mDeleteDoneTv.setVisibility(View.GONE);
        mCollocatinCount.setText("共0套");
    }

    /**
     * Only code FILE_UTILS_DELETE is handled. The toast is shown only while the fragment is
     * attached to an activity.
     */
    public void onResult(int what, HashMap<String, Object> result) {
        switch (what) {
            case AsyncCommands.FILE_UTILS_DELETE:
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity != null) {
                    JzToast.makeText(mActivityContext, "删除成功", JzToast.DELAY_1500).show();
                }
                break;

        }
    }

    /**
     * Only the first call creates the dialog, so later calls reuse it with its original text; only
     * the cancelable flag is updated.
     */
    protected void showLoadingDialog(Context context, String text, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, text, cancelable);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Holds one cell per entry of mGoodsMatchList plus one trailing status row. Edit mode is a
     * flag read during binding, so callers must call notifyDataSetChanged after changing it.
     */
    public class StaggeredAdapter extends RecyclerView.Adapter<MatchesListViewHolder> {
        private boolean isEditModel = false;
        private LayoutInflater layoutInflator;
        private OnItemClickListener mClickListener;

        public StaggeredAdapter() {
            layoutInflator = LayoutInflater.from(mActivityContext);
        }

        public void setEditModel(boolean editModel) {
            isEditModel = editModel;
        }

        public boolean getEditModel() {
            return isEditModel;
        }

        @Override
        public int getItemCount() {
            // The extra item is the loading row, which always exists, even when the list is empty.
            return mGoodsMatchList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position past the matches, meaning the last one, is the loading row.
            if (position < mGoodsMatchList.size()) {
                return TYPE_MATCHES;
            }
            return TYPE_LOADING;
        }

        @Override
        public MatchesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MatchesListViewHolder holder;

            if (viewType == TYPE_LOADING) {
                // The error view's listener is set once here, when the holder is created, rather
                // than on every bind.
                View view = View.inflate(mActivityContext, R.layout.item_load_more, null);
                View neterr = view.findViewById(R.id.item_load_failed);
                neterr.setOnClickListener(mOnNetErrClickListener);
                holder = new MatchesListViewHolder(view);
            } else {
                // Only match cells get their root, image and checkbox fields filled; the loading
                // holder leaves them null.
                View view = layoutInflator.inflate(R.layout.infos_list, parent, false);
                holder = new MatchesListViewHolder(view);
                holder.mItemViewRoot = view;
                holder.mScaleImageView = (ScaleImageView) view.findViewById(R.id.news_pic);
                holder.mSelectCheckBox = (CheckBox) view.findViewById(R.id.show_checkbox);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(MatchesListViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {
                case TYPE_MATCHES:
                    bindMatches(holder, position);
                    break;
                case TYPE_LOADING:
                    bindLoading(holder, position);
                    break;
            }
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mClickListener = listener;
        }

        private void bindMatches(final MatchesListViewHolder holder, final int position) {
            if (isEditModel) {
                holder.mSelectCheckBox.setVisibility(View.VISIBLE);
                // The checkbox mirrors selectFlag on each bind, so recycled views don't carry
                // another row's tick.
                if (mGoodsMatchList.get(position).getSelectFlag() == 1) {
                    holder.mSelectCheckBox.setChecked(true);
                } else {
                    holder.mSelectCheckBox.setChecked(false);
                }
            } else {
                holder.mSelectCheckBox.setVisibility(View.INVISIBLE);
            }

            // The bean stored as a tag lets a rebind skip reloading the image when the cell
            // already shows the same upload URL, for example after notifyItemChanged on an
            // unchanged row.
            if (holder.mScaleImageView.getTag(R.id.id_goods_matches_fragment) == null ||
                    !((GoodsMatchBean) holder.mScaleImageView.getTag(R.id.id_goods_matches_fragment)).getgMatchUploadUrl().equals(mGoodsMatchList.get(position).getgMatchUploadUrl())) {
                // The image's width and height are set before loading, so the view can size itself
                // ahead of the bitmap.
                holder.mScaleImageView.setImageWidth(mGoodsMatchList.get(position).getWidth());
                holder.mScaleImageView.setImageHeight(mGoodsMatchList.get(position).getHeight());
                holder.mScaleImageView.setTag(R.id.id_goods_matches_fragment, mGoodsMatchList.get(position));

                // The upload URL is a path appended to a fixed image host.
                String url = "http://img10.cdn.example/dapei/" + mGoodsMatchList.get(position).getgMatchUploadUrl();
                ImageLoader.getInstance().displayImage(url, holder.mScaleImageView,
                        R.drawable.default_white, R.drawable.empty_photo, R.drawable.empty_photo);
            }

            // The click listener is set again on every bind and reads the position the holder was
            // last laid out at when clicked.
            if (mClickListener != null) {
                holder.mItemViewRoot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentPosition = holder.getLayoutPosition();
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            mClickListener.onItemClick(v, currentPosition);
                        }
                    }

                });
            }
        }

        private void bindLoading(MatchesListViewHolder holder, int position) {
            // The three child views are shown one at a time, according to mDownloadStatus.
            View loading = holder.itemView.findViewById(R.id.item_load_more_loading);
            View nomore = holder.itemView.findViewById(R.id.item_load_more_nomore);
            View neterr = holder.itemView.findViewById(R.id.item_load_failed);

            if (mDownloadStatus == DownloadStatus.GONE) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);
                neterr.setVisibility(View.GONE);
            } else if (mDownloadStatus == DownloadStatus.HASMORE || mDownloadStatus == DownloadStatus.NONE) {
                loading.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.GONE);

                long now = System.currentTimeMillis();
                // 只有满足下拉刷新的条件，才会获取数据, 显示位置 >= 5
                if (position >= 5) {
                    // Throttles syncs: more than 4000 ms since the last one sends now. Otherwise
                    // any pending sync is dropped and one is posted 4000 ms later, so a burst of
                    // binds ends in a single request.
                    if (now - lastUpdateTime > 4000) {
                        lastUpdateTime = System.currentTimeMillis();
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessageDelayed(0, 4000);
                    }
                }
            } else if (mDownloadStatus == DownloadStatus.NETERR) {
                loading.setVisibility(View.GONE);
                nomore.setVisibility(View.GONE);
                neterr.setVisibility(View.VISIBLE);
            }

            // 显示位置小于 5 全部隐藏
            if (position < 5) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops pending sync messages, so no delayed request runs once the fragment has left its
        // activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the local receivers.
        LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mGoodsMatchesHandlerThreadReceiver);
        LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mAsyncFileReceiver);
        LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mChangeUserReceiver);
    }

    private enum DownloadStatus {
        /**
         * NONE is the starting state and behaves like HASMORE in bindLoading; GONE means all ids
         * are local; NETERR means the id request failed.
         */
        NONE, GONE, HASMORE, NETERR;
    }

    /**
     * Only mItemViewRoot, mScaleImageView and mSelectCheckBox are filled, and only for match
     * cells.
     */
    private class MatchesListViewHolder extends RecyclerView.ViewHolder {

        private View mItemViewRoot;
        private ScaleImageView mScaleImageView;
        private CheckBox mSelectCheckBox;

        public MatchesListViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Retrying sets the status back to more-to-fetch and rebinds the trailing row; that bind shows
     * the spinner and, when at position 5 or later, schedules a new sync.
     */
    private class OnNetErrClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            mDownloadStatus = DownloadStatus.HASMORE;
            mStaggeredAdapter.notifyItemChanged(mStaggeredAdapter.getItemCount() - 1);
        }
    }

}
