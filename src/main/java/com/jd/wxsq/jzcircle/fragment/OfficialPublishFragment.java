/*
 * Reuses ContentListFragment as it is, setting mOption to 1 at construction.
 */
package com.jd.wxsq.jzcircle.fragment;

public class OfficialPublishFragment extends ContentListFragment {
    {
        mOption = 1;
    }
}
