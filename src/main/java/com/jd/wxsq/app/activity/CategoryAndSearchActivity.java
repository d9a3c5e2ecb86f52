/*
 * Hosts a category list fragment and a category detail fragment in two separate containers. A back
 * button closes the screen, and a search entry opens another screen by its action name. onCreate
 * inflates the layout before calling initView and initFragment, because both look up views or
 * containers inside it.
 */
package com.jd.wxsq.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.jd.wxsq.app.Fragment.CateDetailFragment;
import com.jd.wxsq.app.Fragment.CateListFragment;
import com.jd.wxsq.app.R;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.JzBaseFragment;

public class CategoryAndSearchActivity extends JzBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);

        initView();
        initFragment();
        
    }
    private void initView() {
        ImageView mBack = (ImageView)findViewById(R.id.classify_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                finish();
            }
        });

        View searchView = findViewById(R.id.classify_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.jd.wxsq.jzsearch.SearchActivity");
                // SINGLE_TOP reuses the search screen if it is already at the top of the stack,
                // instead of launching a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Existing fragments are looked up by the same simple-name tags used when adding them.
        // After recreation the restored instances are kept, and only missing ones are added.
        JzBaseFragment fragment = findFragmentByTag(CateListFragment.class.getSimpleName());
        if(fragment == null){
            fragment = new CateListFragment();
            transaction.add(R.id.fragment_list, fragment,CateListFragment.class.getSimpleName());
        }
        JzBaseFragment detailFragement = findFragmentByTag(CateDetailFragment.class.getSimpleName());
        if(detailFragement == null){
            detailFragement = new CateDetailFragment();
            transaction.add(R.id.fragment_detail, detailFragement,CateDetailFragment.class.getSimpleName());
        }
        
        // commitAllowingStateLoss avoids an exception if state has already been saved.
        // executePendingTransactions applies the adds immediately, so both fragments are attached
        // by the time onCreate returns.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }


}
