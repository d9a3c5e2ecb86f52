/*
 * Shows the user's saved outfit-match images in a two-column staggered grid, loaded page by page
 * from LocalClothesDBHelper, with an edit mode for selecting matches to delete or copy into the
 * gallery. MatchList holds the loaded beans, and startIndex is the database offset of the next
 * page. The adapter, the scroll listener, the click handlers and the broadcast receiver all read
 * or change MatchList, startIndex, isEdit, selectAllFlag and selectedCounts. Delete and save first
 * show a loading dialog and then run through MyHandler on the main thread. Broadcasts for added or
 * deleted matches reload the first page, and an added match also plays a blurred banner animation.
 */
package com.jd.wxsq.app.Fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.app.AddMatchingFirstLevelActivity;
import com.jd.wxsq.app.MatchBrowseActivity;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.bean.ClothesMatchBean;
import com.jd.wxsq.app.bean.ImagesPickedBean;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.db.LocalClothesDBHelper;
import com.jd.wxsq.app.utils.Blur;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.FileUtil;
import com.jd.wxsq.app.utils.PtagUtils;
import com.jd.wxsq.app.view.LoadingDialog;
import com.jd.wxsq.app.view.ScaleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for every control in the edit bar, so onClick dispatches
 * on view id.
 */
public class WardrobeMatchesFragment extends BaseFragment implements View.OnClickListener {
    Context mContext = null;
    private RecyclerView mAdapterView = null;
    private StaggeredAdapter mAdapter = null;

    /**
     * Shared picked-images holder that is cleared before the add-match screen opens, so no earlier
     * picks carry over.
     */
    private ImagesPickedBean mImagesPickedBean = ImagesPickedBean.getInstance();
    private TextView selectCount;
    private TextView matchesEdit;
    private CheckBox selectAll;
    private ImageView exitEdit;
    private LinearLayout editDetail;
    private Button btnDeletePhotos;
    private Button btnSavePhotos;
    private ViewStub editViewStub;
    private RelativeLayout showDetail;

    private BroadcastReceiver receiver;
    /**
     * When false, adapter position 0 is the add-match entry and match beans sit one position
     * later; when true, positions map straight onto MatchList.
     */
    boolean isEdit = false;
    List<ClothesMatchBean> MatchList;//全局搭配实体类集合
    List<ClothesMatchBean> deleteMatchList;
    TextView tvMatchCounts;//搭配总数
    FrameLayout noMatchLayout;//无搭配
    private RelativeLayout successAddMatch;//添加搭配成功布局
    private TextView saveSuccess;//保存成功提示框
    private LoadingDialog loadingDialog;
    private String loadingMsg;
    LinearLayout.LayoutParams lp;//成功添加时的LayoutParams
    ViewGroup.MarginLayoutParams marginLayoutParams;//成功添加时的MarginLayoutParams
    private boolean interceptClick = false;//截获点击滑动效果
    public LocalClothesDBHelper clothesDBHelper;//服装数据库
    /**
     * Rows fetched per database page. startIndex counts the rows already in MatchList and is the
     * offset for the next fetch.
     */
    private int pageSize = 10;
    private int startIndex = 0;
    /**
     * Set while "select all" is checked, so pages loaded later are marked selected and delete/save
     * also cover rows not yet loaded.
     */
    private boolean selectAllFlag = false;
    /**
     * These values must match MyHandler.DELETEPHONES and SAVEPHONES (0 and 1), because they are
     * used as message codes.
     */
    private final int DELETEPHONES = 0;
    private final int SAVEPHONES = 1;
    /**
     * Total match rows in the database, re-read after changes. Paging stops once startIndex
     * reaches it.
     */
    private int matchCounts = 0;
    /**
     * Kept in step with checkbox toggles. Select-all sets it to matchCounts, including rows not
     * yet loaded.
     */
    private int selectedCounts = 0;
    /**
     * Created in onCreate on the main thread, so the delete and save work it triggers runs on the
     * main looper.
     */
    MyHandler mHandler;
    /**
     * Blurred background of the add-success banner, recycled in afterViewAnimationTask once the
     * banner slides away.
     */
    Bitmap bitmap;

    /**
     * Passes the adapter position, which the fragment maps to a MatchList index differently
     * depending on isEdit.
     */
    private interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Nothing is loaded or registered when the fragment has no activity, which leaves MatchList
     * and the receiver null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (mContext != null) {
            clothesDBHelper = new LocalClothesDBHelper(mContext);
            MatchList = new ArrayList<ClothesMatchBean>();
            deleteMatchList = new ArrayList<ClothesMatchBean>();
            matchCounts = clothesDBHelper.getAllMatchCounts();
            // With fewer rows than a page (for example 7), all rows load at once and startIndex
            // becomes 7. Otherwise only the first 10 load.
            if (matchCounts < pageSize) {
                MatchList = clothesDBHelper.getAllMatchClothes();
                startIndex = MatchList.size();
            } else {
                MatchList = clothesDBHelper.getMatchClothesByPage(startIndex, pageSize);
                startIndex = MatchList.size();
            }
            mHandler = new MyHandler(this);
            // The receiver reacts to three custom actions: a changed user image resets the header
            // and edit state, an added match replays the success banner, and a deletion from the
            // browse screen reloads the first page.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context mContext, Intent intent) {
                    String action = intent.getAction();
                    if ("CHANGEUSERIMG".equals(action)) {
                        notifyDataSetChanged();
                    } else if ("ADD_MATCHES_SUCCESS".equals(action)) {
                        addMatchSuccess();
                    } else if ("DELETE_MATCHES_SUCCESS".equals(action)) {
                        browseDeleteMatches();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CHANGEUSERIMG");
            intentFilter.addAction("ADD_MATCHES_SUCCESS");
            intentFilter.addAction("DELETE_MATCHES_SUCCESS");
            // Registered on the activity here and unregistered in onDestroy, so the two calls must
            // stay paired.
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Both layouts use two vertical columns. initView asks for the staggered one, so cells keep
     * their own image heights.
     */
    private RecyclerView.LayoutManager createLayoutManager(boolean staggered) {
        int SPAN_COUNT = 2; // 两列
        RecyclerView.LayoutManager layoutManager;
        if (staggered) {
            layoutManager = new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        } else {
            layoutManager = new GridLayoutManager(mContext, SPAN_COUNT);
        }
        return layoutManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initData() {
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layoutView = inflater.inflate(R.layout.layout_wardrobe_matches, container, false);
        // The edit bar is a ViewStub. Its views (selectAll, selectCount, the buttons) stay null
        // until the edit button first makes the stub visible and onInflate runs.
        editViewStub = (ViewStub) layoutView.findViewById(R.id.layout_edit_stub);
        matchesEdit = (TextView) layoutView.findViewById(R.id.layout_wardrobe_matches_edit);
        // Binds the edit bar's controls to this fragment each time the stub inflates, which
        // happens once.
        editViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub editViewStub, View layout) {
                selectAll = (CheckBox) layout.findViewById(R.id.select_all);

                View select_all_layout = layout.findViewById(R.id.select_all_layout);
                if (select_all_layout != null) {
                    select_all_layout.setOnClickListener(WardrobeMatchesFragment.this);
                }
                btnDeletePhotos = (Button) layout.findViewById(R.id.btn_delete_photos);
                exitEdit = (ImageView) layout.findViewById(R.id.exit_edit);
                btnSavePhotos = (Button) layout.findViewById(R.id.btn_save_photos);
                editDetail = (LinearLayout) layout.findViewById(R.id.edit_detail);
                selectCount = (TextView) layout.findViewById(R.id.tv_select_count);
                exitEdit.setOnClickListener(WardrobeMatchesFragment.this);
                selectAll.setOnClickListener(WardrobeMatchesFragment.this);
                btnDeletePhotos.setOnClickListener(WardrobeMatchesFragment.this);
                btnSavePhotos.setOnClickListener(WardrobeMatchesFragment.this);
            }
        });

        showDetail = (RelativeLayout) layoutView.findViewById(R.id.show_detail);
        mAdapterView = (RecyclerView) layoutView.findViewById(R.id.list);

        // Requests the staggered layout manager, so each cell can keep the height of its own
        // image.
        mAdapterView.setLayoutManager(createLayoutManager(true));
        mAdapter = new StaggeredAdapter(mContext);
        matchesEdit.setOnClickListener(this);
        mAdapterView.setAdapter(mAdapter);
        successAddMatch = (RelativeLayout) layoutView.findViewById(R.id.success_add_match);
        saveSuccess = (TextView) layoutView.findViewById(R.id.tv_save_success);
        // getLayoutParams returns one object, so lp and marginLayoutParams are the same instance
        // seen through two types. Height and top margin set through either apply to the banner
        // together.
        lp = (LinearLayout.LayoutParams) successAddMatch.getLayoutParams();
        marginLayoutParams = (ViewGroup.MarginLayoutParams) successAddMatch.getLayoutParams();
        noMatchLayout = (FrameLayout) layoutView.findViewById(R.id.no_match_layout);
        noMatchLayout.findViewById(R.id.frist_add_match).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PtagUtils.addPtag("7078.1.1", 1);
                mImagesPickedBean.cleanAllPickedImages();
                Intent intent = new Intent(mContext, AddMatchingFirstLevelActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Chooses between the empty-state panel and the grid based on the first page read in
        // onCreate.
        if (MatchList.size() > 0) {
            noMatchLayout.setVisibility(View.GONE);
        } else {
            noMatchLayout.setVisibility(View.VISIBLE);
        }
        tvMatchCounts = (TextView) layoutView.findViewById(R.id.layout_wardrobe_matches_count);
        tvMatchCounts.setText(String.format(mContext.getString(R.string.my_match_counts), matchCounts));
        // Clicks are routed here from every adapter cell. Their meaning depends on interceptClick
        // and isEdit.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // interceptClick is true while the add-success banner animates, and every cell
                // click is ignored until afterViewAnimationTask clears it.
                if (interceptClick == false) {
                    if (isEdit == false) {
                        // In normal mode position 0 is the add-match entry. Any other position p
                        // opens match p-1, so position 3 shows MatchList.get(2).
                        if (position == 0) {
                            PtagUtils.addPtag("7078.1.1", 1);
                            mImagesPickedBean.cleanAllPickedImages();
                            Intent intent = new Intent(mContext, AddMatchingFirstLevelActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            PtagUtils.addPtag("7078.1.3", 1);
                            Intent intent = new Intent(mContext, MatchBrowseActivity.class);
                            intent.putExtra("imageUrl", MatchList.get(position - 1).getImgUrl());
                            mContext.startActivity(intent);
                        }
                    } else {
                        // Edit mode has no add entry, so the position indexes MatchList directly.
                        // The select flag and counter follow the checkbox's new state.
                        PtagUtils.addPtag("7078.1.8", 1);
                        CheckBox cb = (CheckBox) view.findViewById(R.id.show_checkbox);
                        cb.toggle();
                        if (cb.isChecked()) {
                            MatchList.get(position).setSelectFlag(1);
                            selectedCounts = selectedCounts + 1;
                        } else {
                            MatchList.get(position).setSelectFlag(0);
                            selectedCounts = selectedCounts - 1;
                        }
                        // "Select all" stays checked only while every row in the database is
                        // selected. For example, with 23 matches, selecting all and then
                        // unchecking one leaves 22, so the box clears.
                        if (selectedCounts == matchCounts) {
                            selectAll.setChecked(true);
                        } else {
                            selectAll.setChecked(false);
                        }
                        selectCount.setText("(已选择" + selectedCounts + "项)");
                    }
                }
            }
        });
        mAdapterView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Loads the next page once the first visible cell is within 8 of the end. For
                // example, with 23 matches and 10 loaded, the count is 11, so the page at offset
                // 10 loads once the first visible index reaches 3. Offset 20 returns 3 rows,
                // startIndex becomes 23, and loading stops.
                int firstVisibleItem = view.getChildPosition(view.getChildAt(0));
                view.getChildCount();
                int totalItemCount = view.getAdapter().getItemCount();
                // 接近底部时分页加载更多搭配
                if (firstVisibleItem >= totalItemCount - 8 && startIndex < matchCounts) {
                    List<ClothesMatchBean> list = clothesDBHelper.getMatchClothesByPage(startIndex, pageSize);
                    if (list.size() != 0) {
                        // Keeps pages loaded during select-all consistent with the checked box and
                        // with selectedCounts, which already counts them.
                        if (selectAllFlag) {
                            for (ClothesMatchBean bean : list) {
                                bean.setSelectFlag(1);
                            }
                        }
                        MatchList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // startIndex only moves forward by the rows actually returned, so an empty
                        // page leaves it unchanged.
                        startIndex = startIndex + list.size();
                    }
                }
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
            }

        });
        // Hides the edit button when there is nothing to edit. INVISIBLE keeps its space in the
        // header.
        if (MatchList.size() == 0 || MatchList == null) {
            matchesEdit.setVisibility(View.INVISIBLE);
        } else {
            matchesEdit.setVisibility(View.VISIBLE);
        }
        return layoutView;
    }

    /**
     * Each return to the fragment leaves edit mode and re-reads the total count, but does not
     * reload MatchList.
     */
    @Override
    public void onResume() {
        super.onResume();
        notifyDataSetChanged();
    }

    @Override
    public boolean shouldSetTitleStyle(String style, String title) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    //添加搭配成功
    private void addMatchSuccess() {
        matchesEdit.setVisibility(View.VISIBLE);
        // Resets paging so the list holds only the first page from the database, including the
        // match just added.
        MatchList.clear();
        startIndex = 0;
        MatchList = clothesDBHelper.getMatchClothesByPage(startIndex, pageSize);
        startIndex = MatchList.size();
        successAddMatch.setVisibility(View.VISIBLE);
        // Decodes a downsampled copy of the first row's image, then cuts a 30×30 square around its
        // centre and blurs it to use as the banner background.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 5;
        bitmap = BitmapFactory.decodeFile(MatchList.get(0).getImgUrl(), options);
        if (bitmap != null) {
            // For a 300×400 decoded bitmap, the crop starts at (135, 190) and is 30×30.
            bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - 15, bitmap.getHeight() / 2 - 10, 30, 30);
        }
        if (bitmap != null) {
            bitmap = Blur.fastblur(mContext, bitmap, 100);
        }
        if (bitmap != null) {
            successAddMatch.setBackground(new BitmapDrawable(bitmap));
        }
        // The banner is shown at 150dp high with top margin 0. The animation then slides it up.
        lp.height = ConvertUtil.dip2px(150);
        successAddMatch.setLayoutParams(lp);
        marginLayoutParams.topMargin = 0;
        successAddMatch.setVisibility(View.VISIBLE);
        successAddMatch.setLayoutParams(marginLayoutParams);
        // Blocks grid clicks and the edit button until the banner finishes, so edit mode can't
        // start mid-animation.
        interceptClick = true;
        matchesEdit.setClickable(false);
        // Counts from 0 to the banner height over 500ms after a 1.5s pause.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, lp.height);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                // A negative top margin equal to the animated value pulls the banner up until it
                // is fully hidden.
                marginLayoutParams.topMargin = -value;
                successAddMatch.setLayoutParams(marginLayoutParams);
                // Cleanup runs on the update where the value reaches the full height, which is the
                // end value of this animator.
                if (value >= lp.height) {
                    afterViewAnimationTask();
                    successAddMatch.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.setStartDelay(1500);
        valueAnimator.start();
    }

    //浏览后点击删除搭配回到列表页面
    private void browseDeleteMatches() {
        // MatchList gets a new list from the database, so the adapter, which reads the field on
        // each call, picks up the reload.
        MatchList.clear();
        startIndex = 0;
        MatchList = clothesDBHelper.getMatchClothesByPage(startIndex, pageSize);
        startIndex = MatchList.size();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves edit mode and refreshes the header count and empty panel from the database, without
     * touching MatchList or the selection fields.
     */
    private void notifyDataSetChanged() {
        isEdit = false;
        mAdapter.notifyDataSetChanged();
        // Before the stub has inflated this only hides the stub. After inflation, ViewStub applies
        // the visibility to the inflated edit bar.
        editViewStub.setVisibility(View.GONE);
        showDetail.setVisibility(View.VISIBLE);
        matchCounts = clothesDBHelper.getAllMatchCounts();
        if (matchCounts > 0) {
            noMatchLayout.setVisibility(View.GONE);
        } else {
            noMatchLayout.setVisibility(View.VISIBLE);
        }
        tvMatchCounts.setText(String.format(mContext.getString(R.string.my_match_counts), matchCounts));
    }

    /**
     * Handles clicks from the edit button and the edit bar's controls, all of which name this
     * fragment as listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_all_layout:
                // Clicking the row around the checkbox does not toggle it, so it is toggled here
                // before the shared branch reads isChecked.
                selectAll.toggle();
                // 继续执行全选逻辑
            case R.id.select_all://全选
                PtagUtils.addPtag("7078.1.4", 1);
                if (selectAll.isChecked()) {
                    selectAllFlag = true;
                    // The count uses the database total, not MatchList.size(), because rows not
                    // yet loaded are also covered through selectAllFlag.
                    selectedCounts = matchCounts;
                    for (ClothesMatchBean matchBean : MatchList) {
                        matchBean.setSelectFlag(1);
                    }
                    selectCount.setText("(已选择" + selectedCounts + "项)");
                } else {
                    selectAllFlag = false;
                    selectedCounts = 0;
                    for (ClothesMatchBean matchBean : MatchList) {
                        matchBean.setSelectFlag(0);
                    }
                    selectCount.setText("(已选择0项)");
                }
                mAdapter.notifyDataSetChanged();
                break;

            case R.id.btn_delete_photos:
                PtagUtils.addPtag("7078.1.6", 1);
                // With nothing selected, a short notice shows for 1.5s and no confirmation dialog
                // appears.
                if (selectedCounts == 0) {
                    NewAlertDialog dialog = new NewAlertDialog(mContext, 0, 2);
                    dialog.setMessage("您还没有选择任何搭配");
                    dialog.showAndDismiss(1500);
                } else {
                    final NewAlertDialog dialog = new NewAlertDialog(mContext, 2, 2);
                    dialog.setMessage("是否确认删除此搭配图片？");
                    dialog.setYesButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            showLoading(mContext, "正在删除...", true);
                            // The delay lets the loading dialog show before deleteMatches runs on
                            // the main looper and blocks it.
                            mHandler.sendEmptyMessageDelayed(DELETEPHONES, 200);
                        }
                    });
                    dialog.setNoButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;

            case R.id.btn_save_photos:
                PtagUtils.addPtag("7078.1.7", 1);
                if (selectedCounts == 0) {
                    NewAlertDialog dialog = new NewAlertDialog(mContext, 0, 2);
                    dialog.setMessage("您还没有选择任何搭配");
                    dialog.showAndDismiss(1500);
                } else {
                    // Saving skips the confirmation and, like delete, starts after a short delay
                    // behind the loading dialog.
                    showLoading(mContext, "正在保存...", true);
                    mHandler.sendEmptyMessageDelayed(SAVEPHONES, 200);
                }
                break;

            case R.id.exit_edit:
                PtagUtils.addPtag("7078.1.5", 1);
                editDetail.setVisibility(View.GONE);
                showDetail.setVisibility(View.VISIBLE);
                isEdit = false;
                selectAllFlag = false;
                // Resets every selection trace. Flags on loaded beans are cleared below so they
                // don't return when edit mode is re-entered.
                selectAll.setChecked(false);
                selectCount.setText("(已选择0项)");
                tvMatchCounts.setText(String.format(mContext.getString(R.string.my_match_counts), matchCounts));
                for (ClothesMatchBean matchBean : MatchList) {
                    matchBean.setSelectFlag(0);
                }
                mAdapter.notifyDataSetChanged();
                break;

            case R.id.layout_wardrobe_matches_edit:
                // Making the stub visible inflates the edit bar on first use, which must happen
                // before any edit-bar field is touched.
                editViewStub.setVisibility(View.VISIBLE);
                PtagUtils.addPtag("7078.1.2", 1);
                // With no matches the edit bar appears but isEdit stays false, so the grid keeps
                // its add entry.
                if (MatchList.size() == 0) {
                    matchesEdit.setVisibility(View.INVISIBLE);
                } else {
                    showDetail.setVisibility(View.GONE);
                    isEdit = true;
                    selectAllFlag = false;
                    selectedCounts = 0;
                    mAdapter.notifyDataSetChanged();
                }
                break;


            default:
                break;
        }
    }

    /**
     * Runs on the main looper via MyHandler. Deletes the database row, the image file and the
     * gallery copy for each selected match, then resets edit state and dismisses the loading
     * dialog.
     */
    public void deleteMatches() {
        if (selectAllFlag) {
            // Under select-all, the rows beyond the loaded ones are fetched in one query. With 23
            // total and 20 loaded, that is offset 20, limit 3. They are deleted before the loaded
            // list is scanned.
            List<ClothesMatchBean> list = clothesDBHelper.getMatchClothesByPage(startIndex, matchCounts - MatchList.size());
            if (list.size() != 0) {
                for (ClothesMatchBean bean : list) {
                    clothesDBHelper.deleteMatchClothes(bean.getImgUrl());
                    // The gallery copy is found by the image's file name under the DCIM root,
                    // matching the path that saveMatches copies to.
                    int start = bean.getImgUrl().lastIndexOf("/");
                    if (start != -1) {
                        String fileName = bean.getImgUrl().substring(start + 1);
                        File file = new File(bean.getImgUrl());
                        file.delete();
                        FileUtil.deleteAlbumFile(mContext, FileUtil.getDcimRoot().getAbsolutePath() + "/" + fileName);
                    }
                }
                list.clear();
            }
            selectAllFlag = false;
        }
        // Matches to delete are gathered first and removed afterwards, because removing inside the
        // indexed loop would shift the indices.
        int counts = MatchList.size();
        deleteMatchList.clear();
        for (int i = 0; i < counts; i++) {
            if (MatchList.get(i).getSelectFlag() == 1) {
                clothesDBHelper.deleteMatchClothes(MatchList.get(i).getImgUrl());
                int start = MatchList.get(i).getImgUrl().lastIndexOf("/");
                if (start != -1) {
                    String fileName = MatchList.get(i).getImgUrl().substring(start + 1);
                    File file = new File(MatchList.get(i).getImgUrl());
                    file.delete();
                    FileUtil.deleteAlbumFile(mContext, FileUtil.getDcimRoot().getAbsolutePath() + "/" + fileName);
                }
                deleteMatchList.add(MatchList.get(i));
            }
        }
        MatchList.removeAll(deleteMatchList);
        // Rows still loaded are the first rows in the database after the deletions, so their count
        // is the next page offset.
        startIndex = MatchList.size();
        // If everything loaded was deleted, the next page is fetched from offset 0 so the grid
        // isn't left empty while rows remain.
        if (MatchList.size() == 0) {
            MatchList.addAll(clothesDBHelper.getMatchClothesByPage(startIndex, pageSize));
            startIndex = MatchList.size();
        }
        NewAlertDialog deleteSuccessDialog = new NewAlertDialog(mContext, 0, 1);
        deleteSuccessDialog.setMessage("刪除成功");
        deleteSuccessDialog.showAndDismiss(1500);
        if (MatchList.size() == 0) {
            noMatchLayout.setVisibility(View.VISIBLE);
            showDetail.setVisibility(View.VISIBLE);
            editDetail.setVisibility(View.INVISIBLE);
            isEdit = false;
            selectAll.setChecked(false);
            selectCount.setText("(已选择0项)");
            matchesEdit.setVisibility(View.INVISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            noMatchLayout.setVisibility(View.GONE);
            editDetail.setVisibility(View.GONE);
            showDetail.setVisibility(View.VISIBLE);
            isEdit = false;
            selectAll.setChecked(false);
            selectCount.setText("(已选择0项)");
            mAdapter.notifyDataSetChanged();
        }
        // The total is re-read from the database after deleting, so it also covers rows deleted
        // under select-all.
        matchCounts = clothesDBHelper.getAllMatchCounts();
        tvMatchCounts.setText(String.format(mContext.getString(R.string.my_match_counts), matchCounts));
        dismissLoading();
    }

    /**
     * Copies each selected match not yet saved into the DCIM root, records the saved path in the
     * database and adds the copy to the gallery. Matches that already have a saved path are
     * skipped.
     */
    public void saveMatches() {
        if (selectAllFlag) {
            List<ClothesMatchBean> list = clothesDBHelper.getMatchClothesByPage(startIndex, matchCounts - MatchList.size());
            if (list.size() != 0) {
                for (ClothesMatchBean bean : list) {
                    // An empty saved path marks a match that has never been copied, so saving
                    // again does not duplicate the file.
                    if (bean.getSavedUrl().length() == 0) {
                        int start = bean.getImgUrl().lastIndexOf("/");
                        if (start != -1) {
                            String fileName = bean.getImgUrl().substring(start + 1);
                            FileUtil.copyFile(bean.getImgUrl(), FileUtil.getDcimRoot().getAbsolutePath() + "/" + fileName);
                            clothesDBHelper.modifyMatchToSaved(bean.getImgUrl(), FileUtil.getDcimRoot().getAbsolutePath() + "/" + fileName);
                            FileUtil.saveImageToGallery(mContext, FileUtil.getDcimRoot().getAbsolutePath() + "/" + fileName);
                        }
                    }
                }
                list.clear();
            }
        }
        int counts2 = MatchList.size();
        for (int i = 0; i < counts2; i++) {
            if (MatchList.get(i).getSelectFlag() == 1) {
                if (MatchList.get(i).getSavedUrl().length() == 0) {
                    int start = MatchList.get(i).getImgUrl().lastIndexOf("/");
                    if (start != -1) {
                        String fileName = MatchList.get(i).getImgUrl().substring(start + 1);
                        FileUtil.copyFile(MatchList.get(i).getImgUrl(), FileUtil.getDcimRoot().getAbsolutePath() + "/" + fileName);
                        clothesDBHelper.modifyMatchToSaved(MatchList.get(i).getImgUrl(), FileUtil.getDcimRoot().getAbsolutePath() + "/" + fileName);
                        FileUtil.saveImageToGallery(mContext, FileUtil.getDcimRoot().getAbsolutePath() + "/" + fileName);
                    }
                }
                // Marks handled beans with -1. onBindViewHolder turns -1 back into 1 only while
                // select-all is on.
                MatchList.get(i).setSelectFlag(-1);
            }
        }
        // Reloads the same number of rows from offset 0, so the list picks up the saved paths just
        // written by modifyMatchToSaved.
        MatchList = clothesDBHelper.getMatchClothesByPage(0, startIndex);
        dismissLoading();
        // The message uses selectedCounts, which under select-all is the database total rather
        // than the loaded count.
        saveSuccess.setText("已保存" + selectedCounts + "张搭配图片");
        saveSuccess.setVisibility(View.VISIBLE);
        // Hides the notice after 3s and only then swaps the edit bar for the header.
        saveSuccess.postDelayed(new Runnable() {

            @Override
            public void run() {
                saveSuccess.setVisibility(View.GONE);
                editDetail.setVisibility(View.GONE);
                showDetail.setVisibility(View.VISIBLE);
            }
        }, 3000);
        isEdit = false;
        selectAllFlag = false;
        selectAll.setChecked(false);
        selectCount.setText("(已选择0项)");
        tvMatchCounts.setText(String.format(mContext.getString(R.string.my_match_counts), matchCounts));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new dialog only when the message changes, for example switching from deleting to
     * saving.
     */
    protected void showLoading(Context context, String msg, boolean isBack) {
        // The dialog is reused while the message stays the same.
        if (loadingDialog == null || !msg.equals(loadingMsg)) {
            loadingDialog = new LoadingDialog(context, msg, isBack);
            loadingMsg = msg;
        }

        // Cancelability is applied on every call, so a reused dialog follows the latest isBack.
        loadingDialog.setCancelable(isBack);
        loadingDialog.show();
    }

    /**
     * Safe to call before any loading dialog exists: it does nothing then.
     */
    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Holds the fragment weakly, so a pending delayed message does not keep it alive. If the
     * fragment is gone, the message is dropped.
     */
    static final class MyHandler extends Handler {
        public static final int DELETEPHONES = 0;
        public static final int SAVEPHONES = 1;
        WeakReference<WardrobeMatchesFragment> mFargment;

        MyHandler(WardrobeMatchesFragment fragment) {
            mFargment = new WeakReference<WardrobeMatchesFragment>(fragment);
        }

        /**
         * Runs on the looper of the thread that built the handler, the main thread, so the
         * fragment's views can be touched directly.
         */
        @Override
        public void handleMessage(Message msg) {
            WardrobeMatchesFragment fragment = mFargment.get();
            if (fragment != null) {
                switch (msg.what) {
                    case DELETEPHONES:
                        fragment.deleteMatches();
                        break;

                    case SAVEPHONES:
                        fragment.saveMatches();
                        break;

                    default:
                        break;
                }
            }

        }

    }

    /**
     * Pairs with the registration in onCreate on the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }


    /*
     *搭配图片列表
     */
    public class StaggeredAdapter extends RecyclerView.Adapter<StaggeredAdapter.ViewHolder> {
        private OnItemClickListener listener;// 声明点击监听器对象
        private LayoutInflater layoutInflator;
        private BitmapUtils mBitMaputils;

        /**
         * Replaces the fragment's mContext with the given context. initView passes mContext
         * itself.
         */
        public StaggeredAdapter(final Context context) {
            WardrobeMatchesFragment.this.mContext = context;
            mBitMaputils = new BitmapUtils(context);
            layoutInflator = LayoutInflater.from(context);
        }

        /**
         * The extra cell outside edit mode is the add-match entry. For example, 5 matches give 6
         * cells normally and 5 in edit mode.
         */
        @Override
        public int getItemCount() {
            if (!isEdit) {
                return MatchList.size() + 1;
            } else {
                return MatchList.size();
            }
        }

        /**
         * Position 0 gets its own view type, but onCreateViewHolder inflates the same layout for
         * both, and onBind shows or hides its parts.
         */
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder keeps references to its views, so onBind does not have to look them up
            // again.
            final View view = layoutInflator.inflate(R.layout.infos_list, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.view = view;
            holder.imageView = (ScaleImageView) view.findViewById(R.id.news_pic);
            holder.cb = (CheckBox) view.findViewById(R.id.show_checkbox);
            holder.show_default = (LinearLayout) view.findViewById(R.id.show_default);
            return holder;
        }

        /**
         * Sets checkbox visibility and state, then fills the cell as either the add entry or a
         * match image. The index into MatchList is shifted by one outside edit mode.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isEdit) {
                holder.cb.setVisibility(View.VISIBLE);
                // Under select-all, beans flagged -1 by saveMatches are marked selected again when
                // bound.
                if (selectAllFlag) {
                    if (MatchList.get(position).getSelectFlag() == -1) {
                        MatchList.get(position).setSelectFlag(1);
                    }
                }
                if (1 == MatchList.get(position).getSelectFlag()) {
                    holder.cb.setChecked(true);
                } else {
                    holder.cb.setChecked(false);
                }
            } else {
                holder.cb.setVisibility(View.GONE);
            }
            // Views are recycled, so each branch must set every visibility itself, or a cell
            // reused from the other kind keeps stale state.
            if (!isEdit) {
                if (position == 0) {//添加搭配入口
                    if (!isEdit) {
                        holder.show_default.setVisibility(View.VISIBLE);
                        holder.imageView.setVisibility(View.GONE);
                    } else {
                        holder.show_default.setVisibility(View.GONE);
                    }
                } else {//普通图片
                    holder.show_default.setVisibility(View.GONE);
                    // Passing the stored size lets the ScaleImageView size the cell before the
                    // image loads.
                    holder.imageView.setImageWidth(MatchList.get(position - 1).getWidth());
                    holder.imageView.setImageHeight(MatchList.get(position - 1).getHeight());
                    mBitMaputils.display(holder.imageView, MatchList.get(position - 1).getImgUrl());
                }
            } else {//普通图片
                holder.show_default.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageWidth(MatchList.get(position).getWidth());
                holder.imageView.setImageHeight(MatchList.get(position).getHeight());
                mBitMaputils.display(holder.imageView, MatchList.get(position).getImgUrl());
            }

            // A new listener is attached on each bind and reports the position from this binding.
            if (listener != null) {
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(view, position);
                    }
                });
            }
        }

        /**
         * 设置点击监听器
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ScaleImageView imageView;
            CheckBox cb;
            LinearLayout show_default;
            View view;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Requires API 16 because of View.setBackground.
     */
    @TargetApi(16)
    private void afterViewAnimationTask() {
        interceptClick = false;
        // Ends the click block set in addMatchSuccess and re-enables the edit button.
        matchesEdit.setClickable(true);
        ImageLoader.getInstance().clearMemoryCache();
        // The background is detached before recycling, so the banner never holds a recycled
        // bitmap.
        successAddMatch.setBackground(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
    }
}
