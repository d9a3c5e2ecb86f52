package com.jd.wxsq.frameworks.ui.jzemojicon;

/**
 * The emoji panel the circle screens put into their emojicons container.
 */
public class JZEmojiconsFragment extends EmojiconsFragment {

    /**
     * @param useSystemDefault whether emoji are drawn by the system font rather than by own
     *            images; this panel has no own images, so the system font draws them either way
     */
    public static JZEmojiconsFragment newInstance(boolean useSystemDefault) {
        return new JZEmojiconsFragment();
    }
}
