/*
 * A popup as wide as the screen that offers two rows. Tapping a row posts a GenderChangeEvent on
 * the default EventBus, 0 for the female area and 1 for the male area, and then dismisses the
 * popup. The selected index paints its row grayFAFAFA, first in the constructor and later through
 * setSelectedIndex, which finds both rows again in the content view.
 */
package com.jd.wxsq.app.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.event.GenderChangeEvent;
import com.jd.wxsq.jztool.ConfigUtils;

import org.greenrobot.eventbus.EventBus;

public class GenderDropDownMenu extends PopupWindow {
    private int mSelectedIndex = 0;

    public GenderDropDownMenu(Context context, int defaultSelectedIndex) {
        super(context);

        mSelectedIndex = defaultSelectedIndex;
        int screenWidth = ConfigUtils.getScreenWidthPixel(context);
        setWidth(screenWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = View.inflate(context, R.layout.layout_gender_drop_down_menu, null);
        View femaleArea = view.findViewById(R.id.female_area);
        femaleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GenderChangeEvent(0));
                GenderDropDownMenu.this.dismiss();
            }
        });

        View maleArea = view.findViewById(R.id.male_area);
        maleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GenderChangeEvent(1));
                GenderDropDownMenu.this.dismiss();
            }
        });



        // The constructor only paints the chosen row, and the other row keeps the background from
        // the layout file. An index other than 0 or 1 highlights neither row.
        switch (defaultSelectedIndex) {
            case 0:
                femaleArea.setBackgroundResource(R.color.grayFAFAFA);
                break;
            case 1:
                maleArea.setBackgroundResource(R.color.grayFAFAFA);
                break;
        }

        setContentView(view);
        // A transparent drawable gives the window a background with no visible fill, and outside
        // touches are enabled on the window.
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        setOutsideTouchable(true);
    }

    public void setSelectedIndex(int index) {
        // Indexes outside 0..1 are ignored and leave the current highlight as it is.
        if (index < 0 || index > 1) {
            return;
        }
        mSelectedIndex = index;
        final View view = getContentView();
        View femaleArea = view.findViewById(R.id.female_area);
        View maleArea = view.findViewById(R.id.male_area);

        // Unlike the constructor, this resets the other row to white, so repeated calls keep
        // exactly one row highlighted.
        if (mSelectedIndex == 0) {
            femaleArea.setBackgroundResource(R.color.grayFAFAFA);
            maleArea.setBackgroundResource(R.color.white);
        } else {
            maleArea.setBackgroundResource(R.color.grayFAFAFA);
            femaleArea.setBackgroundResource(R.color.white);
        }
    }

}
