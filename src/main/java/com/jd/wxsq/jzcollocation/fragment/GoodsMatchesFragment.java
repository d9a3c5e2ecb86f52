/*
 * Shows the logged-in user's goods matches, read from a local database, in a two-column grid that
 * can load more entries from the network and lets the user select and delete matches. onResume and
 * onHiddenChanged call update, which queries the DAO. OnGoodsMatchesDBResult merges the rows into
 * mGoodsMatchList and can then ask GoodsMatchesNetHandlerThread for more dapei ids. Network
 * results come back as local broadcasts on an action picked by DAPEI_STATUS and go to
 * onNetTransactionResult, while file-delete results arrive on ACTION_IO_ASYNCFILE and go to
 * onResult. mGoodsMatchList is read directly by StaggeredAdapter and changed by the callbacks, and
 * mSelectedItemCount links item selection to the chain of delete results.
 */
package com.jd.wxsq.jzcollocation.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.GoodsMatchesNetHandlerThread;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.activity.AddGoodsMatchesActivity;
import com.jd.wxsq.jzcollocation.activity.GoodsMatchBrowseActivity;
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
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.frameworks.ui.LoadingDialog;
import com.jd.wxsq.frameworks.ui.ScaleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GoodsMatchesFragment extends JzBaseFragment implements View.OnClickListener {
    public static final String TAG = GoodsMatchesFragment.class.getSimpleName();
    /**
     * View type for a match cell. StaggeredAdapter gives it to every position below
     * mGoodsMatchList.size().
     */
    private static final int TYPE_MATCHES = 1;
    /**
     * View type for the single trailing footer, which shows the loading, no-more or retry state
     * and spans the full grid row.
     */
    private static final int TYPE_LOADING = 3;
    /**
     * onCreate replaces this value with an _1 or _0 variant. initData builds its IntentFilter from
     * whatever value the field holds when it runs.
     */
    private String ACTION_GOODS_MATCHES_NET_COMPLETE_F = "com.jd.wxsq.app.ACTION_GOODS_MATCHES_NET_COMPLETE";
    private LoadingDialog loadingDialog;
    /**
     * A value of 1 is sent as release_state 1, and any other value as release_state 0. It also
     * picks the broadcast action, the empty prompts, the ptags and the extras of the item click.
     */
    private int DAPEI_STATUS = 1;
    private Context mContext;
    private ViewStub mTopToolbarViewStub;
    private ViewGroup mTopToolbarContainer;
    private TextView mTotalClothCountTv;
    private TextView mEditBtn;
    private TextView mDeleteDoneTv;
    private ViewStub mNoClothMatchViewStub;
    private ViewGroup mNoClothMatchContainer;
    private ImageView mAddFirstClothMatchBtn;
    private ViewStub mGoodsMatchListViewStub;
    private ViewGroup mGoodsMatchListContainer;
    BroadcastReceiver mGoodsMatchesHandlerThreadReceiver;
    BroadcastReceiver mAsyncFileReceiver;
    /**
     * Read by bindLoading to choose which footer child is visible and whether to ask for another
     * page. NONE is handled the same as HASMORE.
     */
    private DownloadStatus mDownloadStatus = DownloadStatus.NONE;
    /**
     * The adapter has no copy of its own and reads this list directly. The DB callback may replace
     * the reference outright, so code must not keep an older reference to it.
     */
    List<GoodsMatchBean> mGoodsMatchList = new ArrayList<GoodsMatchBean>();
    /**
     * Raised and lowered by item taps in edit mode, then lowered once for each DB delete result.
     * The loading dialog closes when it reaches zero or below.
     */
    private int mSelectedItemCount = 0;
    private RecyclerView mRecyclerView = null;
    private StaggeredAdapter mStaggeredAdapter = null;
    /**
     * The total reported by the network (allNetDaipeiIdCounts). It is lowered when a DB reload
     * returns fewer rows than last time.
     */
    private int allMatchCounts = 0;
    /**
     * Used only to find how many rows disappeared between two DB loads: 10 before and 7 now lowers
     * allMatchCounts by 3.
     */
    private int lastAllMatchCountsDB = 0;//上次从数据库读取到的搭配数量
    private String parentEntry = "";

    public GoodsMatchesFragment() {
    }

    /**
     * Stores the status under "arg" and the entry name under "parentEntry". onCreate reads both
     * keys back from getArguments.
     */
    public static GoodsMatchesFragment newInstance(int mDAPEI_STATUS, String parentEntry) {
        GoodsMatchesFragment fragment = new GoodsMatchesFragment();
        Bundle b = new Bundle();
        b.putInt("arg", mDAPEI_STATUS);
        b.putString("parentEntry", parentEntry);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        // The saved values stand only when no arguments exist. Once newInstance has set arguments,
        // the block below overwrites them with the argument values.
        if (null != savedInstanceState && savedInstanceState.containsKey("release_state")) {
            DAPEI_STATUS = savedInstanceState.getInt("release_state");
            parentEntry = savedInstanceState.getString("parentEntry");
        }

        Bundle bundle = getArguments();
        // With no arguments and no saved state, the defaults are status 1 and an empty entry. With
        // arguments, the argument values always win.
        if (bundle != null || savedInstanceState == null) {
            //bundle != null 是在SECOND页面新加一个实例，父类调用时得到值。
            //bundle != null and  savedInstanceState == null 是在父类直接加载实例。
            DAPEI_STATUS = bundle != null ? bundle.getInt("arg") : 1;
            parentEntry = bundle != null ? bundle.getString("parentEntry") : "";
        }

        // Picks the suffix, so that instances with different DAPEI_STATUS values register for
        // different actions and each gets only the broadcasts sent on its own action.
        if (DAPEI_STATUS == 1) {
            ACTION_GOODS_MATCHES_NET_COMPLETE_F = "com.jd.wxsq.app.ACTION_GOODS_MATCHES_NET_COMPLETE_1";
        } else {
            ACTION_GOODS_MATCHES_NET_COMPLETE_F = "com.jd.wxsq.app.ACTION_GOODS_MATCHES_NET_COMPLETE_0";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that onCreate and onViewStateRestored check, so the status survives
        // re-creation when there are no arguments.
        outState.putInt("release_state", DAPEI_STATUS);
        outState.putString("parentEntry", parentEntry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Applies the saved values again after onCreate. This can override the argument values
        // that onCreate chose.
        if (null != savedInstanceState && savedInstanceState.containsKey("release_state")) {
            DAPEI_STATUS = savedInstanceState.getInt("release_state");
            parentEntry = savedInstanceState.getString("parentEntry");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initData() {
        // The handler thread is given a context here, before this fragment sends it any request.
        GoodsMatchesNetHandlerThread.getInstance().initialize(mContext);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());

        // Unpacks the "what" code and the "delegateParams" map and forwards them. A failing cast
        // or a later exception is caught and printed, so a malformed broadcast cannot crash the
        // fragment.
        mGoodsMatchesHandlerThreadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context paramContext, Intent intent) {
                String action = intent.getAction();

                if (ACTION_GOODS_MATCHES_NET_COMPLETE_F.equals(action)) {
                    try {
                        int what = intent.getIntExtra("what", 0);
                        HashMap<String, Object> delegateParams = (HashMap<String, Object>) intent
                                .getSerializableExtra("delegateParams");
                        onNetTransactionResult(what, delegateParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The filter captures the action string that onCreate chose, so changing the field
        // afterwards has no effect on this registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GOODS_MATCHES_NET_COMPLETE_F);
        lbm.registerReceiver(mGoodsMatchesHandlerThreadReceiver, intentFilter);
        // 注册异步文件处理回调接口的广播器
        mAsyncFileReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context paramContext, Intent intent) {

                String action = intent.getAction();

                // 执行异步文件处理回调接口
                if ("com.jd.wxsq.app.ACTION_IO_ASYNCFILE".equals(action)) {
                    try {
                        // A missing "what" extra defaults to 0, which onResult treats as the
                        // default case and ignores.
                        int what = intent.getIntExtra("what", 0);
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> delegateParams = (HashMap<String, Object>) intent
                                .getSerializableExtra("delegateParams");
                        onResult(what, delegateParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        lbm.registerReceiver(mAsyncFileReceiver, new IntentFilter(
                "com.jd.wxsq.app.ACTION_IO_ASYNCFILE"));

        // 注册登录和登出广播状态的广播器
        mChangeUserReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context paramContext, Intent intent) {

                String action = intent.getAction();
                HashMap<String, Object> delegateParams = new HashMap<String, Object>();
                // 登录状态广播处理
                if ("com.jd.wxsq.app.ACTION_USER_LOGIN_SUCCESS".equals(action)) {
                } else {
                    displayNoMatchesView();
                }
            }
        };

        // The same receiver is registered twice with one action per filter, so both login and
        // logout reach a single onReceive.
        lbm.registerReceiver(mChangeUserReceiver, new IntentFilter("com.jd.wxsq.app.ACTION_USER_LOGIN_SUCCESS"));
        lbm.registerReceiver(mChangeUserReceiver, new IntentFilter("com.jd.wxsq.app.ACTION_USER_LOGOUT_SUCCESS"));
    }

    BroadcastReceiver mChangeUserReceiver;//登录和注销广播

    /**
     * Returns false only when UserDao.getLoginUser throws. The returned user object is not looked
     * at.
     */
    private boolean isUserLogin() {
        boolean isLogined = true;
        try {
            UserInfoBean user = UserDao.getLoginUser();
        } catch (Exception e) {
            isLogined = false;
        }
        return isLogined;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the top toolbar stub is inflated here. The empty-view and list stubs are only
        // looked up, and displayNoMatchesView and displayRecyclerView inflate them later on first
        // use.
        View rootView = inflater.inflate(R.layout.layout_goods_matches, container, false);
        mDeleteDoneTv = (TextView) rootView.findViewById(R.id.delete_done);
        mDeleteDoneTv.setOnClickListener(this);

        mTopToolbarViewStub = (ViewStub) rootView.findViewById(R.id.top_tool_bar_vs);
        // A ViewStub can be inflated only once. Later code therefore checks the container fields
        // for null instead of inflating again.
        View view = mTopToolbarViewStub.inflate();
        // Looked up from rootView, because the stub has been replaced in the hierarchy by the
        // layout it inflated.
        mTopToolbarContainer = (RelativeLayout) rootView.findViewById(R.id.top_toolbar_rl);

        mTotalClothCountTv = (TextView) view.findViewById(R.id.layout_wardrobe_matches_count);
        mTotalClothCountTv.setText("共0套");

        mEditBtn = (TextView) view.findViewById(R.id.layout_wardrobe_matches_edit);
        mEditBtn.setOnClickListener(this);

        TextView wardrobeTitle = (TextView) view.findViewById(R.id.layout_wardrobe_matches_title);
        wardrobeTitle.setText("我的商品搭配");

        mNoClothMatchViewStub = (ViewStub) rootView.findViewById(R.id.no_cloth_match_vs);
        mGoodsMatchListViewStub = (ViewStub) rootView.findViewById(R.id.cloth_match_detail_vs);

        return rootView;
    }

    /**
     * Returns null until displayRecyclerView has inflated the list stub for the first time.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Runs on every resume and every time the fragment is shown. It reloads from the DB and syncs
     * the two toolbar buttons with the adapter's edit mode.
     */
    private void update() {
        // An empty list shows the empty view first. It is replaced once the DB result
        // (MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_INFO) arrives with data.
        if (mGoodsMatchList.size() <= 0) {
            displayNoMatchesView();
        }
        try {
            // Passes true, so that the DB callback goes on to request dapei ids from the network.
            loadingLoginUserALLGoodsMatchesFromDB(true);
            // The adapter exists only after displayRecyclerView has run once. Before that the
            // toolbar buttons are left as they are.
            if (null != mStaggeredAdapter) {
                if (mStaggeredAdapter.getEditModel()) {
                    mDeleteDoneTv.setVisibility(View.VISIBLE);
                    mEditBtn.setVisibility(View.GONE);
                } else {
                    mDeleteDoneTv.setVisibility(View.GONE);
                    mEditBtn.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            displayNoMatchesView();
        }
    }


    /**
     * Any exception, including a failing getLoginUser, is caught. No query is sent, and the
     * empty view is shown.
     */
    private void loadingLoginUserALLGoodsMatchesFromDB(boolean isNeedFindNetDapeiId) {
        try {
            UserInfoBean user = UserDao.getLoginUser();

            HashMap<String, Object> params = new HashMap<String, Object>();
            // The query is scoped to the login user's wid. If getLoginUser threw, execution has
            // already jumped to the catch.
            params.put("loginUser_wid", user.getWid());
            if (DAPEI_STATUS == 1) {
                params.put("release_state", 1);
            } else {
                params.put("release_state", 0);
            }

            // Only the presence of this key matters. The MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_INFO
            // result checks containsKey, so the key is added only when true; putting false would
            // still trigger the net request.
            if (isNeedFindNetDapeiId) {
                params.put("isNeedFindNetDapeiId", isNeedFindNetDapeiId);//网络请求dapeiid同一标志
            }
            GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_INFO,
                    params, mOnGoodsMatchesDBResult);
        } catch (Exception e) {
            displayNoMatchesView();
        }
    }


    /**
     * Sends request 1 only when isUserLogin holds. Its replies arrive as what 1 in
     * onNetTransactionResult. Both this method and the handler's paging message call it.
     */
    private void loadingLoginUserAllDapeiIdFormNet() {
        if (isUserLogin()) {
            HashMap<String, Object> params = new HashMap<String, Object>();

            if (DAPEI_STATUS == 1) {
                params.put("release_state", 1);
            } else {
                params.put("release_state", 0);
            }
            // "filter" carries the raw status, while release_state is reduced to 0 or 1. For
            // example, a status of 2 sends release_state 0 and filter 2.
            params.put("filter", DAPEI_STATUS);

            GoodsMatchesNetHandlerThread.getInstance().sendReq(1, params);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when becoming visible. Hiding the fragment triggers no work.
        if (!hidden) {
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
        // Returns false in every case and does nothing else.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The edit button enters edit mode. The done button either leaves edit mode or, when items
        // are selected, asks for confirmation before deleting.
        int viewId = v.getId();
        if (viewId == R.id.layout_wardrobe_matches_edit) {
            if (DAPEI_STATUS == 1) {
                PtagUtils.addPtag("7228.4.2", 1);
            } else {
                PtagUtils.addPtag("7228.5.2", 1);
            }
            mDeleteDoneTv.setVisibility(View.VISIBLE);
            mEditBtn.setVisibility(View.GONE);
            // The counter restarts at zero for each edit session. The cancel path and the confirm
            // path both clear the select flags.
            mSelectedItemCount = 0;
            mStaggeredAdapter.setEditModel(true);
            mStaggeredAdapter.notifyDataSetChanged();
        } else if (viewId == R.id.delete_done) {
            if (DAPEI_STATUS == 1) {
                PtagUtils.addPtag("7228.4.3", 1);
            } else {
                PtagUtils.addPtag("7228.5.3", 1);
            }
            // With nothing selected, done just leaves edit mode and no dialog is shown.
            if (mSelectedItemCount == 0) {
                mEditBtn.setVisibility(View.VISIBLE);
                mDeleteDoneTv.setVisibility(View.GONE);
                mStaggeredAdapter.setEditModel(false);
                mStaggeredAdapter.notifyDataSetChanged();

            } else {
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(mActivityContext, JzAlertDialogWhite.STYLE_YESNO);
                dialog.setMessage("是否确认删除此搭配图片？", "");
                dialog.setYesButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        mTopToolbarContainer.setVisibility(View.VISIBLE);
                        showLoadingDialog(mActivityContext, "正在删除...", true);
                        // Removes the selected items from mGoodsMatchList before the notify below,
                        // so the refresh already shows them gone.
                        deleteSelectedClothMatches();

                        // mSelectedItemCount is not reset here. Each DB delete result (cmd
                        // MSG_DELETE_GOODS_MATCH_BY_IMAGE_URL) decrements it, and the loading
                        // dialog closes and the list reloads only when it reaches zero.
                        mStaggeredAdapter.setEditModel(false);
                        mStaggeredAdapter.notifyDataSetChanged();
                        // Only unselected items remain at this point, so this loop just makes sure
                        // that no flag is left set for the next edit session.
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
                dialog.setNoButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mStaggeredAdapter.setEditModel(false);
                        mStaggeredAdapter.notifyDataSetChanged();
                        for (GoodsMatchBean goodsMatchBean : mGoodsMatchList) {
                            goodsMatchBean.setSelectFlag(0);
                        }
                        // Resetting the counter matters here, because no delete results will
                        // arrive to bring it down.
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
     * For every selected item this sends a DB delete (MSG_DELETE_GOODS_MATCH_BY_IMAGE_URL), deletes
     * the local match image (FILE_UTILS_DELETE) and, when a saved path is non-empty, deletes the
     * saved file (FILE_UTILS_DELETE_ALBUM_PHOTO). It collects the dapei id unless it is -1, then
     * removes the item from the list. One net delete (3) is sent after the loop, even when the id
     * list is empty.
     */
    private void deleteSelectedClothMatches() {
        // Initialized on every delete with the activity context before the file transactions are
        // launched.
        AsyncFileUtils.getInstance().initialize(mActivityContext);
        List<String> delDapeiId = new LinkedList<>(); //delete dapeiId delete in net
        // An explicit Iterator is used because removing through it while looping is allowed,
        // whereas removing from the list inside a for-each would throw
        // ConcurrentModificationException.
        for (Iterator<GoodsMatchBean> iterator = mGoodsMatchList.iterator(); iterator.hasNext(); ) {
            GoodsMatchBean goodsMatchBean = iterator.next();
            if (goodsMatchBean.getSelectFlag() == 1) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                // The local match path serves both as the DB key and, below, as the file path to
                // delete.
                params.put("image_url", goodsMatchBean.getgMatchUrl());
                //从数据库中删除数据
                GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_DELETE_GOODS_MATCH_BY_IMAGE_URL,
                        params, mOnGoodsMatchesDBResult);
                //删除本地的搭配图片文件
                HashMap<String, Object> params1 = new HashMap<String, Object>();
                params1.put("file_path", goodsMatchBean.getgMatchUrl());
                AsyncFileUtils.getInstance().launchAsyncTransaction(
                        AsyncCommands.FILE_UTILS_DELETE,
                        params1);
                //删除已保存的图片文件
                String fileUrl = goodsMatchBean.getSavedUrl();
                if (null != fileUrl && fileUrl.length() > 0) {
                    HashMap<String, Object> params2 = new HashMap<String, Object>();
                    params2.put("file_name", fileUrl);
                    AsyncFileUtils.getInstance().launchAsyncTransaction(
                            AsyncCommands.FILE_UTILS_DELETE_ALBUM_PHOTO,
                            params2);
                }

                //delete in net
                if (-1 != goodsMatchBean.getgMatchDaPeiId()) {
                    delDapeiId.add(ConvertUtil.toString(goodsMatchBean.getgMatchDaPeiId()));
                }
                iterator.remove();
            }
        }
        //delete in net
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The list of ids goes under "DapeiId", with the string form of each collected id.
        params.put("DapeiId", delDapeiId);
        if (DAPEI_STATUS == 1) {
            params.put("release_state", 1);
        } else {
            params.put("release_state", 0);
        }
        GoodsMatchesNetHandlerThread.getInstance().sendReq(3, params);

    }

    // ------------------- transaction result ---------------------//
    public void onNetTransactionResult(int what, HashMap<String, Object> result) {
        // Codes: 1 brings the page status and total, 5 reloads from the DB, 6 refreshes one cell
        // after an image re-download, and 101 marks a network error. Any exception, including an
        // NPE when the adapter does not exist yet, is caught and printed.
        try {
            switch (what) {
                case 1:
                    if (result.containsKey("downloadStatus")) {
                        // A status of 1 means more pages exist. Any other value marks the end, and
                        // the footer at index getItemCount() - 1 (equal to the list size) is
                        // rebound to show the no-more view.
                        if (((Integer) result.get("downloadStatus")).intValue() == 1) {
                            mDownloadStatus = DownloadStatus.HASMORE;
                        } else {
                            mDownloadStatus = DownloadStatus.GONE;
                            mStaggeredAdapter.notifyItemChanged(mStaggeredAdapter.getItemCount() - 1);
                        }
                    }
                    if (result.containsKey("allNetDaipeiIdCounts")) {
                        allMatchCounts = (Integer) result.get("allNetDaipeiIdCounts");
                        // Formats the count through the my_match_counts string resource with the
                        // network total.
                        mTotalClothCountTv.setText(getResources().getString(R.string.my_match_counts, allMatchCounts));
                    }
                    break;
                case 5:
                    // Passes false, so the reload does not send another network request. That
                    // keeps a net result from starting a new round of itself.
                    loadingLoginUserALLGoodsMatchesFromDB(false);
                    break;
                case 6:
                    // The position comes from the params that onJzLoadFailed sent with request 6.
                    mStaggeredAdapter.notifyItemChanged((Integer) result.get("update_position"));
                    break;
                case 101:
                    // The footer then shows the retry view. Tapping it runs OnNetErrClickListener,
                    // which sets HASMORE again.
                    mDownloadStatus = DownloadStatus.NETERR;
                    mStaggeredAdapter.notifyItemChanged(mStaggeredAdapter.getItemCount() - 1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------- 数据查询回调 ----------------------//
    private OnGoodsMatchesDBResult mOnGoodsMatchesDBResult = new OnGoodsMatchesDBResult();

    /**
     * Handles DAO replies: the full list query fills or merges the grid, and each delete reply
     * lowers the pending-delete counter.
     */
    private class OnGoodsMatchesDBResult implements IDaoResultListener {

        @Override
        public void onResult(int cmd, HashMap<String, Object> req,
                             HashMap<String, Object> resp) {
            switch (cmd) {
                case AsyncCommands.MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_INFO:
                    try {
                        // A null result, as well as an empty one, shows the empty view. The null
                        // case returns before the follow-up network check.
                        List<GoodsMatchBean> allGoodsMatchInfo = (List<GoodsMatchBean>) resp.get("result");
                        if (null == allGoodsMatchInfo) {
                            displayNoMatchesView();
                            return;
                        }
                        //首先显示最新获取的数据库信息
                        if (0 == allGoodsMatchInfo.size()) {
                            displayNoMatchesView();
                        } else {
                            displayRecyclerView();
                            // Example: the last load had 10 rows and this one has 7, so
                            // allMatchCounts of 30 becomes 27. The DB total is then recorded for
                            // the next comparison.
                            if (allGoodsMatchInfo.size() < lastAllMatchCountsDB) {
                                allMatchCounts -= (lastAllMatchCountsDB - allGoodsMatchInfo.size());
                            }
                            lastAllMatchCountsDB = allGoodsMatchInfo.size();
                            // Merges by matching gMatchUrl at the same index. With old [a,b] and
                            // new [a,c,d], index 1 is replaced with c and index 2 inserts d, so
                            // only the changed cells are notified.
                            if (allGoodsMatchInfo.size() >= mGoodsMatchList.size()) {
                                int oldCount = mGoodsMatchList.size();
                                //通过imageUrl刷新adapter的数据。
                                for (int i = 0; i < allGoodsMatchInfo.size(); i++) {
                                    if (i < mGoodsMatchList.size() && allGoodsMatchInfo.get(i).getgMatchUrl().equals(mGoodsMatchList.get(i).getgMatchUrl())) {
                                        continue;
                                    } else {
                                        //old data
                                        if (mGoodsMatchList.size() > i && null != mGoodsMatchList.get(i)) {
                                            mGoodsMatchList.set(i, allGoodsMatchInfo.get(i));
                                            mStaggeredAdapter.notifyItemChanged(i);
                                        } else {
                                            mGoodsMatchList.add(i, allGoodsMatchInfo.get(i));
                                            mStaggeredAdapter.notifyItemInserted(i);
                                        }
                                    }
                                }
                                // After inserts the footer sits at the new end; rebinding it
                                // there lets it show and request the next page.
                                if (mGoodsMatchList.size() > oldCount) {
                                    mStaggeredAdapter.notifyItemChanged(mGoodsMatchList.size());
                                }
                            } else {
                                mGoodsMatchList = allGoodsMatchInfo;
                                mStaggeredAdapter.notifyDataSetChanged();
                            }

                            // Shows the larger of the network total and the local row count. For
                            // example, before any network reply the total is 0, so 4 local rows
                            // display as 4.
                            if (allMatchCounts < mGoodsMatchList.size()) {
                                mTotalClothCountTv.setText(getResources().getString(R.string.my_match_counts, mGoodsMatchList.size()));
                            } else {
                                mTotalClothCountTv.setText(getResources().getString(R.string.my_match_counts, allMatchCounts));
                            }

                        }
                        // Only the key's presence is tested, which the existing note on the query
                        // explains. A follow-up network request is sent only from update's load.
                        if (req.containsKey("isNeedFindNetDapeiId")) {
                            loadingLoginUserAllDapeiIdFormNet();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case AsyncCommands.MSG_DELETE_GOODS_MATCH_BY_IMAGE_URL:
                    // One MSG_DELETE_GOODS_MATCH_BY_IMAGE_URL result arrives per selected item,
                    // because deleteSelectedClothMatches sends one DB delete for each. The counter
                    // must therefore equal the number of deletes sent, or the dialog stays open or
                    // closes early.
                    mSelectedItemCount--;
                    if (mSelectedItemCount <= 0) {
                        dismissLoadingDialog();
                        loadingLoginUserALLGoodsMatchesFromDB(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the grid and adapter once, on first use. Every call then hides the empty view, shows
     * the list and syncs the toolbar with edit mode.
     */
    private void displayRecyclerView() {
        if (null == mGoodsMatchListContainer) {
            View view = mGoodsMatchListViewStub.inflate();
            mGoodsMatchListContainer = (ViewGroup) view.findViewById(R.id.cloth_match_list_rl);

            mRecyclerView = (RecyclerView) view.findViewById(R.id.id_stickynavlayout_innerrecycleview);
            // Two columns. Match cells take one span each.
            final GridLayoutManager manager = new GridLayoutManager(mActivityContext, 2);
            mRecyclerView.setLayoutManager(manager);

            mStaggeredAdapter = new StaggeredAdapter();

            mRecyclerView.setAdapter(mStaggeredAdapter);
            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(0xffcccccc));
            mStaggeredAdapter.setOnItemClickListener(mOnItemClickListener);

            // The footer type returns the full span count, so it gets a row of its own below the
            // cells.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //加载更多的footer占满整行
                    return mStaggeredAdapter.getItemViewType(position) == TYPE_LOADING ? manager.getSpanCount() : 1;
                }
            });
        }
        // INVISIBLE, not GONE, so the hidden empty view keeps its layout space.
        if (null != mNoClothMatchContainer) {
            mNoClothMatchContainer.setVisibility(View.INVISIBLE);
        }
        mGoodsMatchListContainer.setVisibility(View.VISIBLE);
        if (mStaggeredAdapter.getEditModel()) {
            mEditBtn.setVisibility(View.GONE);
            mDeleteDoneTv.setVisibility(View.VISIBLE);
        } else {
            mEditBtn.setVisibility(View.VISIBLE);
            mDeleteDoneTv.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the shared list only when the adapter exists. The empty view is inflated once, and
     * later calls only toggle visibility.
     */
    private void displayNoMatchesView() {
        if (null != mStaggeredAdapter && null != mGoodsMatchList) {
            mGoodsMatchList.clear();
            mStaggeredAdapter.notifyDataSetChanged();
        }
        if (null == mNoClothMatchContainer) {
            View view = mNoClothMatchViewStub.inflate();
            mNoClothMatchContainer = (ViewGroup) view.findViewById(R.id.no_match_layout);
            TextView tip = (TextView) view.findViewById(R.id.default_tip);
            ImageView defaultImage = (ImageView) view.findViewById(R.id.default_img);
            defaultImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*
                        我的搭配列表页为空时，不点文案，点图标，一直是跳转搭配编辑页面
                     */
                    Intent intent = new Intent("com.jd.wxsq.jzcollocation.AddGoodsMatchesActivity");
                    getActivity().startActivity(intent);

                    PtagUtils.addPtag("7149.1.3", 1);
                }
            });
            String contentPrompt;
            // Unless parentEntry equals "OpenWardrobeFragment", the prompt gets a second line
            // about the top button. Inside the wardrobe entry only the first line is used.
            if (null == parentEntry || parentEntry.length() <= 0 || !parentEntry.equals("OpenWardrobeFragment")) {
                if (DAPEI_STATUS == 1) {
                    contentPrompt = "你还没有发布过任何搭配哦！\n点击顶部“创建搭配”，开始搭配吧！";
                } else {
                    contentPrompt = "你还没有保存过任何搭配哦！\n点击顶部“创建搭配”，开始搭配吧！";
                }
            } else {
                //在衣橱界面显示我的搭配的时候
                if (DAPEI_STATUS == 1) {
                    contentPrompt = "你还没有发布过任何搭配哦！";
                } else {
                    contentPrompt = "你还没有保存过任何搭配哦！";
                }
            }
            tip.setText(contentPrompt);
        }
        if (null != mGoodsMatchListContainer) {
            mGoodsMatchListContainer.setVisibility(View.INVISIBLE);
        }
        mNoClothMatchContainer.setVisibility(View.VISIBLE);
        // Both toolbar buttons are hidden and the count text is reset, so edit mode cannot start
        // on an empty list.
        mEditBtn.setVisibility(View.GONE);
        mDeleteDoneTv.setVisibility(View.GONE);
        mTotalClothCountTv.setText("共0套");
    }

    /**
     * Receives the async file results forwarded by mAsyncFileReceiver. Only the delete and
     * save-to-album codes produce a toast.
     */
    public void onResult(int what, HashMap<String, Object> result) {
        switch (what) {
            // FILE_UTILS_DELETE comes back once per deleted match file, so each deleted item shows
            // its own toast. FILE_UTILS_DELETE_ALBUM_PHOTO shows none. The getActivity check skips
            // the toast once detached.
            case AsyncCommands.FILE_UTILS_DELETE:
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity != null){
                    final JzToast jzToast = JzToast.makeText(mActivityContext, "删除成功", JzToast.DELAY_1500);
                    jzToast.show();
                }
                break;
            case AsyncCommands.FILE_UTILS_SAVE_IMAGE_TO_ALBUM:
                // Like the delete case, the toast is shown only while the fragment is still
                // attached to an activity.
                FragmentActivity fragmentActivity1 = getActivity();
                if (fragmentActivity1 != null){
                    final JzToast jzToast = JzToast.makeText(mActivityContext, "保存成功", JzToast.DELAY_1500);
                    jzToast.show();
                }

                break;
            default:
                break;
        }
    }

    private enum DownloadStatus {
        NONE, GONE, HASMORE, NETERR
    }

    /**
     * Reads the outer mGoodsMatchList directly and adds one footer after the last match. Edit mode
     * is a plain flag that the fragment sets and then refreshes with notify calls.
     */
    public class StaggeredAdapter extends RecyclerView.Adapter<MatchesListViewHolder> {

        private LayoutInflater layoutInflator;
        private boolean isEditModel = false;
        private OnItemClickListener mClickListener;

        public StaggeredAdapter() {
            layoutInflator = LayoutInflater.from(mActivityContext);
        }

        public void setEditModel(boolean model) {
            isEditModel = model;
        }

        public boolean getEditModel() {
            return isEditModel;
        }

        @Override
        public int getItemCount() {
            // Always at least 1: an empty list still holds the footer at position 0.
            return mGoodsMatchList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < mGoodsMatchList.size() ? TYPE_MATCHES : TYPE_LOADING;
        }

        @Override
        public MatchesListViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            MatchesListViewHolder holder;
            // The footer is inflated without a parent. Its retry child is wired to the shared
            // OnNetErrClickListener.
            if (type == TYPE_LOADING) {
                View view = View.inflate(mActivityContext, R.layout.item_load_more, null);
                View neterr = view.findViewById(R.id.item_load_failed);
                neterr.setOnClickListener(mOnNetErrClickListener);
                holder = new MatchesListViewHolder(view);
            } else {
                View view = layoutInflator.inflate(R.layout.infos_list, viewGroup, false);
                holder = new MatchesListViewHolder(view);
                //由于一次没有inflate 所有的layout,所以像这个添加View的语句只能写在这里.
                holder.mItemViewRoot = view;
                holder.mScaleImageView = (ScaleImageView) view.findViewById(R.id.news_pic);
                holder.mSelectCheckBox = (CheckBox) view.findViewById(R.id.show_checkbox);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(MatchesListViewHolder holder, int position) {
            // Dispatches on the holder's own view type, which getItemViewType assigned when the
            // holder was created.
            switch (holder.getItemViewType()) {
                case TYPE_MATCHES:
                    bindMatches(holder, position);
                    break;
                case TYPE_LOADING:
                    bindLoading(holder, position);
                    break;
            }
        }

        //RecyclerView 没有setOnItemClickListener方法.得自己模拟一个.
        public void setOnItemClickListener(OnItemClickListener c) {
            mClickListener = c;
        }

        /**
         * Sets the checkbox from the item's select flag, reloads the image only when the bound
         * item changed, and attaches the click listener.
         */
        private void bindMatches(MatchesListViewHolder holder, final int position) {

            if (isEditModel) {
                holder.mSelectCheckBox.setVisibility(View.VISIBLE);
                if (mGoodsMatchList.get(position).getSelectFlag() == 1) {
                    holder.mSelectCheckBox.setChecked(true);
                } else {
                    holder.mSelectCheckBox.setChecked(false);
                }
            } else {
                // INVISIBLE keeps the checkbox's space, so cells keep the same layout inside and
                // outside edit mode.
                holder.mSelectCheckBox.setVisibility(View.INVISIBLE);
            }


            // The tag holds the bean that was last loaded into this image view. A recycled holder
            // showing a different URL reloads, while a rebind of the same item skips reloading.
            if (holder.mScaleImageView.getTag(R.id.id_goods_matches_fragment) == null
                    || !((GoodsMatchBean) holder.mScaleImageView.getTag(R.id.id_goods_matches_fragment)).getgMatchUrl().equals(
                    mGoodsMatchList.get(position).getgMatchUrl())) {
                //复用!!!必须set上一个避免错位重用(ΦωΦ)ﾉﾉ
                holder.mScaleImageView.setImageWidth(mGoodsMatchList.get(position).getWidth());
                holder.mScaleImageView.setImageHeight(mGoodsMatchList.get(position).getHeight());
                holder.mScaleImageView.setTag(R.id.id_goods_matches_fragment, mGoodsMatchList.get(position));
                ImageLoader.getInstance().displayImage("file://" + mGoodsMatchList.get(position).getgMatchUrl(),
                        holder.mScaleImageView,
                        R.drawable.default_white,
                        R.drawable.empty_photo,
                        R.drawable.empty_photo, new ImageLoader.DisplayListener() {
                            @Override
                            public void onJzLoadCompleted(String imageUri,
                                                          ImageView view, Bitmap bitmap) {
                            }

                            @Override
                            public void onJzLoadFailed(String imageUri,
                                                       ImageView view) {
                                // Returns early if the view was already cleared by a previous
                                // failure, which avoids sending duplicate requests for one view.
                                if (null == view || null == view.getTag(R.id.id_goods_matches_fragment)) {
                                    return;
                                }
                                GoodsMatchBean goodsMatchBean = (GoodsMatchBean) view.getTag(R.id.id_goods_matches_fragment);
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("dbImagePath", goodsMatchBean.getgMatchUrl());
                                params.put("netImageUrl", goodsMatchBean.getgMatchUploadUrl());
                                // indexOf gives -1 if the bean has left the list since it was
                                // bound.
                                params.put("position", mGoodsMatchList.indexOf(goodsMatchBean));
                                if (DAPEI_STATUS == 1) {
                                    params.put("release_state", 1);
                                } else {
                                    params.put("release_state", 0);
                                }
                                GoodsMatchesNetHandlerThread.getInstance().sendReq(6, params);
                                // Clearing the tag makes the next bind reload the image, which
                                // happens when the case-6 result calls notifyItemChanged.
                                view.setTag(R.id.id_goods_matches_fragment, null);
                            }
                        });
            }

            // A new listener is set on each bind. It captures the position as it was at bind time.
            if (mClickListener != null) {
                holder.mItemViewRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickListener.onItemClick(v, position);
                    }
                });
            }

        }

        /**
         * Shows the footer child that matches mDownloadStatus. In the loading state it also asks
         * for the next page, at most about once every 4 seconds.
         */
        private void bindLoading(MatchesListViewHolder holder, int position) {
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
                // Example: if the last request was 2 seconds ago, any pending message is dropped
                // and a new one is posted 4 seconds later, so repeated binds merge into one
                // delayed request.
                long now = System.currentTimeMillis();
                if (position >= 5) {
                    // 距上次请求超过4秒立即请求，否则延迟4秒再请求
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

            // The footer sits at the list size, so with 0 to 4 matches it is hidden and never asks
            // for a page from here.
            if (position < 5) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Match cells fill all three fields. Footer holders use only itemView.
     */
    private class MatchesListViewHolder extends RecyclerView.ViewHolder {
        private ScaleImageView mScaleImageView;
        private CheckBox mSelectCheckBox;
        private View mItemViewRoot;

        public MatchesListViewHolder(View itemView) {
            super(itemView);
        }
    }


    private interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Outside edit mode, an item tap opens the editor when parentEntry equals
     * "OpenWardrobeFragment", or the browser otherwise. In edit mode it toggles the checkbox and
     * adjusts the selection counter.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (!mStaggeredAdapter.getEditModel()) {
                if (!(null == parentEntry || parentEntry.length() <= 0) && parentEntry.equals("OpenWardrobeFragment")) {
                    //跳转搭配编辑页
                    if (DAPEI_STATUS == 1) {
                        PtagUtils.addPtag("7228.4.7", 1);
                        PtagUtils.addPtag("7200.3.2", 1);
                    } else {
                        PtagUtils.addPtag("7149.2.1", 1);
                        PtagUtils.addPtag("7200.3.3", 1);
                    }
                    // An empty or null child JSON means no editor is opened. Only the ptags are
                    // recorded.
                    if (null != mGoodsMatchList.get(position).getgMatchesChildJson() && mGoodsMatchList.get(position).getgMatchesChildJson().length() > 0) {
                        Intent intent = new Intent(mContext, AddGoodsMatchesActivity.class);
                        // The extra needDeleteFixMatchesID is added only when DAPEI_STATUS is not
                        // 1. fixMatchesID is always added.
                        if (DAPEI_STATUS != 1) {
                            intent.putExtra("needDeleteFixMatchesID", mGoodsMatchList.get(position).getgMatchId());
                        }
                        intent.putExtra("fixMatchesID", mGoodsMatchList.get(position).getgMatchId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mActivityContext, GoodsMatchBrowseActivity.class);
                    intent.putExtra("imageUrl", mGoodsMatchList.get(position).getgMatchUrl());
                    if (DAPEI_STATUS == 1) {
                        intent.putExtra("release_state", 1);
                    } else {
                        intent.putExtra("release_state", 0);
                    }
                    mActivityContext.startActivity(intent);
                }
            } else {
                PtagUtils.addPtag("7078.1.8", 1);
                // The view is the item root. The checkbox is toggled here by hand, because the tap
                // lands on the row, not on the box.
                CheckBox cb = (CheckBox) v.findViewById(R.id.show_checkbox);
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

    /**
     * Time of the last immediate paging request. bindLoading compares it with the current time for
     * the 4-second throttle.
     */
    private long lastUpdateTime = 0;//dapei-ID 请求的上一次时间记录
    /**
     * Built with the no-argument constructor, so the handler runs on the looper of the thread that
     * creates the fragment. onDetach clears its pending messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Message 0 is the only one posted, by bindLoading, and it requests the next page
                // of dapei ids.
                case 0:
                    //发送请求上拉加载更多
                    loadingLoginUserAllDapeiIdFormNet();
                    break;
                default:
                    break;
            }
        }
    };

    private class OnNetErrClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Setting HASMORE and rebinding the footer lets bindLoading schedule a new request, if
            // the footer is at position 5 or beyond.
            mDownloadStatus = DownloadStatus.HASMORE;
            mStaggeredAdapter.notifyItemChanged(mStaggeredAdapter.getItemCount() - 1);
        }
    }

    private OnNetErrClickListener mOnNetErrClickListener = new OnNetErrClickListener();

    /**
     * The dialog is created only once. Later calls update cancelable but keep the text from the
     * first call.
     */
    protected void showLoadingDialog(Context context, String text,
                                     boolean cancelable) {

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

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops pending paging messages, so no request runs after the fragment leaves its
        // activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three receivers are registered in initData through the activity's
        // LocalBroadcastManager and are removed here.
        LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mGoodsMatchesHandlerThreadReceiver);
        LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mAsyncFileReceiver);
        LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mChangeUserReceiver);
    }
}
