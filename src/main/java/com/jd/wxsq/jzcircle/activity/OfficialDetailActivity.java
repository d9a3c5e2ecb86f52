/*
 * Shows the detail screen for an officially recommended feed. onCreate only inflates
 * activity_official_detail after the base activity's setup. The inner RecyclerView adapter
 * declares eight view-type codes and an empty Integer list. As written it reports zero items, so
 * RecyclerView never asks it to create or bind rows.
 */
package com.jd.wxsq.jzcircle.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.Feed;

import java.util.ArrayList;

/**
 * 官方推荐的详情
 *
 */
public class OfficialDetailActivity extends JzBaseActivity {


    private Feed mFeed;

    private int mFeedFloor;

    private int mCommentFloor;


    private OfficialDetailAdapter mDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView comes after super.onCreate so the base activity is initialised before the
        // layout is attached.
        setContentView(R.layout.activity_official_detail);



    }




    /**
     * As a non-static inner class, each adapter instance holds a reference to its enclosing
     * activity.
     */
    private class OfficialDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Codes 0 through 7 are distinct, which RecyclerView needs so that holders of different
         * kinds are never recycled into each other.
         */
        private static final int TYPE_THEME = 0;
        private static final int TYPE_COLLOCATION = 1;
        private static final int TYPE_ITEM = 2;
        private static final int TYPE_PAIR = 3;
        private static final int TYPE_DAREN = 4;
        private static final int TYPE_LIKE_AREA = 5;
        private static final int TYPE_COMMENT_AMOUNT = 6;
        private static final int TYPE_COMMENT = 7;

        /**
         * Set to an empty list in the constructor, so it is never null.
         */
        private ArrayList<Integer> mTypeList;

        private OfficialDetailAdapter() {
            mTypeList = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Returning 0 means onCreateViewHolder and onBindViewHolder are not called, so the
            // null holder above is never handed to RecyclerView.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The base implementation returns 0 for every position, which equals TYPE_THEME.
            return super.getItemViewType(position);
        }

    }

}
