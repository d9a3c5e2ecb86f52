/*
 * Inflates a title bar layout chosen by a style name into a header ViewGroup and sets its title
 * text.
 */
package com.jd.wxsq.app.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.wxsq.app.R;

public class TitleUtils {

    /**
     * 根据style值动态指定layout
     */
    public static void initTitleView(Context context,ViewGroup mHead,String style,String title) {


        // Style mapping: a name not starting with "style" becomes style2, "style1" becomes style11
        // and "style4" becomes style2, while a name like "style3" is kept as is.
        if (style.startsWith("style") == false) {
            style = "style2";
        }

        if (style.equals("style1")) {
            style = "style11";
        }

        if (style.equals("style4")) {
            style = "style2";
        }


        // getIdentifier returns 0 when no layout has that name, and the header is then left
        // unchanged.
        int id = context.getResources().getIdentifier(style, "layout", context.getPackageName());
        if(id == 0){
            return;

        }
        View newTitleView = View.inflate(context, id, null);
        if (newTitleView != null) {
            mHead.setWillNotDraw(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Inserting at index 0 places the title layout before any existing children. The tag
            // set afterwards records the style that was actually used.
            mHead.addView(newTitleView, 0, params);
            TextView titleView = null;
            titleView = (TextView) mHead.findViewById(R.id.activity_title);
            if (titleView != null){

                titleView.setText(title);
            }
            mHead.setWillNotDraw(false);
            mHead.setTag(style);
        }


    }
}
