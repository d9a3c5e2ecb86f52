/*
 * Hosts one OpenWardrobeFragment, created in RELEASE_COLLOCATION mode (1), inside
 * R.id.fragment_container, and tags it "OpenWardrobeFragment" so it can be found by tag.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.os.Bundle;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.fragment.OpenWardrobeFragment;

public class OpenWardrobeActivity extends JzBaseActivity {

    public static int RELEASE_COLLOCATION = 1;
    public static int SAVED_COLLOCATION = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_wardrobe);

        // The mode value goes to the fragment factory, which decides what the fragment lists.
        OpenWardrobeFragment mOpenWardrobeFragment = OpenWardrobeFragment.newInstance(RELEASE_COLLOCATION);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, mOpenWardrobeFragment, "OpenWardrobeFragment")
                .commit();
    }
}
