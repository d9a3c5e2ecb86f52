/*
 * Shows one category area as a three-column grid of keyword cards grouped under full-width title
 * rows, with an optional letter side bar for jumping to a group. Data arrives only through the
 * EventBus subscriber. The fragment registers that subscriber when its view is built and
 * unregisters it in onDestroy. The subscriber flattens the level-1 groups into one list in which
 * each group's title row comes before its level-2 entries, and each event builds a new adapter.
 * The side bar handler relies on that same layout to work out where a letter's title sits, and
 * tapping a card image opens its link through a view intent.
 */
package com.jd.wxsq.app.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.bean.CategoryEvent;
import com.jd.wxsq.jzsearch.view.GridSpacingItemDecoration;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzcircle.view.SideBar;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CateDetailFragment extends JzBaseFragment {

    private RecyclerView mRecyclerView;

    private GridLayoutManager mManager;
    /**
     * Groups from the last received area; the side bar's scroll calculation reads this list, so it
     * is null until the first event arrives.
     */
    private List<CategoryEvent.Level1words> mLevel1wordsList;
    private RecyclerViewAdapter mAdapter;
    private TextView mLetterTextView;
    private SideBar mSideBar;

    @Override
    public View initView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catedetail, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_cate);
        // Uses the same column count, 3, as the layout manager created below, with 10dp gaps.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ConvertUtil.dp2px(mActivityContext,10),true));
        mManager = new GridLayoutManager(mActivityContext, 3);
        mRecyclerView.setLayoutManager(mManager);
        mSideBar = (SideBar) view.findViewById(R.id.sideBar);
        mLetterTextView = (TextView) view.findViewById(R.id.dialog);
        mSideBar.setTextView(mLetterTextView);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                mLetterTextView.setText(s);
                // Maps the touched label to a group index: '#' goes to 26, after the 26 letters,
                // and an upper-case letter to its offset from 'A' (65), so "C" gives 2.
                int letterIndex = 0;
                if(s.charAt(0) == '#')
                    letterIndex = 26;
                else
                    letterIndex = s.charAt(0) - 65;

                // An offset of 0 puts the group's title row at the top of the list instead of only
                // scrolling it into view.
                int pos = calculateScrollPosition(letterIndex);
                mManager.scrollToPositionWithOffset(pos, 0);
            }
        });
        // The guard stops a second view creation from registering the same instance twice, which
        // EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Returns the adapter position of the title row for group letterIndex, because each earlier
     * group takes its level-2 count plus one title row. With groups of 4 and 3 entries, "C" (index
     * 2) gives 4 + 3 + 2 = 9. Level-1 entry i is treated as the group for letter index i, so the
     * index must be below the group count.
     */
    private int calculateScrollPosition(int letterIndex) {
        int pos =0;
        for (int i = 0; i < letterIndex; i++) {
            pos += mLevel1wordsList.get(i).level2words.size();
        }

        return pos + letterIndex;
    }

    /**
     * event传递过来的类型一定要加 @Subscribe如果不加接不到消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDataFormEventBus(CategoryEvent.KeywordAreas keywordAreas) {
        // A null area is ignored; otherwise the grid is rebuilt from scratch, so switching areas
        // replaces the previous adapter.
        if (keywordAreas != null) {
            mLevel1wordsList = keywordAreas.level1words;
            ArrayList<CategoryEvent.Level2words> level2wordsArrayList = new ArrayList<>();
            for (int i = 0; i < mLevel1wordsList.size(); i++) {
                String keyword = mLevel1wordsList.get(i).keyword;
                CategoryEvent.Level2words level2words = new CategoryEvent.Level2words();
                // The leading space is the only thing that marks a row as a title, because isTitle
                // checks for it. A level-2 keyword that already starts with a space would also
                // render as a title.
                level2words.keyword = " " + keyword;
                level2wordsArrayList.add(level2words);
                for (int j = 0; j < mLevel1wordsList.get(i).level2words.size(); j++) {
                    level2wordsArrayList.add(mLevel1wordsList.get(i).level2words.get(j));
                }
            }
            mAdapter = new RecyclerViewAdapter(level2wordsArrayList, mActivityContext);
            mRecyclerView.setAdapter(mAdapter);
            // Title rows span all 3 columns, so each group starts on a fresh row; cards take one
            // column each.
            mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mAdapter.isTitle(position) ? mManager.getSpanCount() : 1;
                }
            });

            //如果是品牌显示侧边栏,品牌适用间隔
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
            // Only the area whose name equals this literal shows the side bar and reserves a 20dp
            // right margin for it; other areas hide the bar and give the grid the full width.
            if (keywordAreas.areaName.equals("品牌")) {
                mSideBar.setVisibility(View.VISIBLE);
                lp.rightMargin = ConvertUtil.dip2px(getContext(), 20);
            } else {
                mSideBar.setVisibility(View.GONE);
                lp.rightMargin = 0;
            }

        }
    }

    /**
     * Nothing is loaded here; content comes only from events.
     */
    @Override
    public void initData() {

    }
    @Override
    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    /**
     * Renders the flattened list with two view types, chosen for each row by isTitle.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        //标题
        private final static int TYPE_TITLE = 1;
        //卡片
        private final static int TYPE_CARD = 0;

        /**
         * The constructor replaces this empty list with the caller's list itself, so the adapter
         * reads whatever that list holds.
         */
        private ArrayList<CategoryEvent.Level2words> mData = new ArrayList<>();
        private Context mContext;


        public RecyclerViewAdapter(ArrayList<CategoryEvent.Level2words> data, Context mContext) {
            this.mData = data;
            this.mContext = mContext;
        }


        /**
         * 根据 item 中文字前是否存在空格判断是否为标题
         * @param position 位置
         * @return 是否为标题
         */
        private boolean isTitle(int position) {
            return mData.get(position).keyword.startsWith(" ");
        }

        /**
         * 定义第一种 item
         */
        public class CardViewHolder extends RecyclerView.ViewHolder {
            public TextView mTxtCate;
            public ImageView mImgCate;

            public CardViewHolder(View itemView) {
                super(itemView);
                mTxtCate = (TextView)itemView.findViewById(R.id.tv_cateview);
                mImgCate = (ImageView) itemView.findViewById(R.id.img_cateview);
            }
        }

        /**
         * 定义第二张 item
         */
        public class TitleViewHolder extends RecyclerView.ViewHolder {
            public TextView mTitle;

            public TitleViewHolder(View itemView) {
                super(itemView);
                mTitle = (TextView)itemView.findViewById(R.id.tv_head);
            }
        }



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            RecyclerView.ViewHolder holder = null;
            // Any other type would leave holder null; getItemViewType only returns these two
            // constants.
            switch (viewType) {
                case TYPE_CARD:
                    ViewGroup vCard = (ViewGroup)mInflater.inflate(R.layout.item_cateview, parent, false);
                    holder = new CardViewHolder(vCard);
                    break;
                case TYPE_TITLE:
                    ViewGroup vTitle = (ViewGroup)mInflater.inflate(R.layout.item_header, parent, false);
                    holder = new TitleViewHolder(vTitle);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {
                case TYPE_CARD:
                    CardViewHolder cardHolder = (CardViewHolder) holder;
                    cardHolder.mTxtCate.setText(mData.get(position).keyword);
                    ImageLoader.getInstance().displayImage(mData.get(position).imageUrl, cardHolder.mImgCate);
                    final String url = "https:" + mData.get(position).url;
                    cardHolder.mImgCate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The target URL is wrapped in a small JSON object, then Uri.encode
                            // percent-escapes the whole object so it travels as a single query
                            // parameter of the custom-scheme link.
                            intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" +
                                    Uri.encode("{\"url\":\"" + url +
                                            "\", \"from\":\"app\", \"ref\":\"CateDetailFragment\"}")));
                            // If no activity handles the custom scheme, startActivity throws
                            // ActivityNotFoundException.
                            startActivity(intent);
                        }
                    });
                    break;
                case TYPE_TITLE:
                    TitleViewHolder titleHolder = (TitleViewHolder) holder;
                    // The title text is shown with its leading space marker still in place.
                    titleHolder.mTitle.setText(mData.get(position).keyword);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return isTitle(position) ? TYPE_TITLE : TYPE_CARD;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initView; without it the destroyed fragment would stay
        // subscribed to events.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
