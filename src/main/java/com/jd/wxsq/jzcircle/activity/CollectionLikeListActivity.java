package com.jd.wxsq.jzcircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.fragment.CollectionLikeListFragment;

/**
 * 赞过一条搭配的用户列表；列表在CollectionLikeListFragment中，它从本页的intent读取"feedId"
 */
public class CollectionLikeListActivity extends JzBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_like_list);

        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("赞");
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initializeWithFragment(R.id.fragment_container, new CollectionLikeListFragment(),
                CollectionLikeListFragment.class.getSimpleName());
    }
}
