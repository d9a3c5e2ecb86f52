package com.jd.wxsq.frameworks.ui.jzemojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jd.wxsq.frameworks.ui.jzemojicon.emoji.Emojicon;
import com.jd.wxsq.frameworks.ui.utils.ConvertUtil;

/**
 * A grid of emoji. A tap hands the emoji to the activity when it implements
 * OnEmojiconClickedListener.
 */
public class EmojiconGridFragment extends Fragment {

    /**
     * The emoticons block of Unicode, U+1F600..U+1F64F.
     */
    private static final int FIRST = 0x1F600;
    private static final int LAST = 0x1F64F;

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Emojicon[] emojicons = new Emojicon[LAST - FIRST + 1];
        for (int i = 0; i < emojicons.length; i++) {
            emojicons[i] = Emojicon.fromCodePoint(FIRST + i);
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(7);
        final int pad = ConvertUtil.dip2px(getActivity(), 6);
        grid.setAdapter(new ArrayAdapter<Emojicon>(getActivity(), 0, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(24);
                tv.setPadding(0, pad, 0, pad);
                tv.setText(getItem(position).getEmoji());
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() instanceof OnEmojiconClickedListener) {
                    ((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(emojicons[position]);
                }
            }
        });
        return grid;
    }
}
