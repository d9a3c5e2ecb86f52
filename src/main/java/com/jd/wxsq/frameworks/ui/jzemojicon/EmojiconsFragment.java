package com.jd.wxsq.frameworks.ui.jzemojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.frameworks.ui.jzemojicon.emoji.Emojicon;
import com.jd.wxsq.frameworks.ui.utils.ConvertUtil;

/**
 * The emoji panel: an EmojiconGridFragment with a backspace key under it. The backspace key is
 * handed to the activity when it implements OnEmojiconBackspaceClickedListener.
 */
public class EmojiconsFragment extends Fragment {

    private static final String KEY_GRID_ID = "grid_id";
    private int mGridId;

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    /**
     * Puts the emoji in place of the selection, or at the cursor.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0,
                    emojicon.getEmoji().length());
        }
    }

    /**
     * Deletes as the delete key does: the selection, or the character (a whole emoji) before the
     * cursor.
     */
    public static void backspace(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            return;
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid's container keeps its id across a re-creation, so the restored grid finds it.
        mGridId = savedInstanceState != null ? savedInstanceState.getInt(KEY_GRID_ID)
                : (mGridId != 0 ? mGridId : View.generateViewId());
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout gridContainer = new FrameLayout(getActivity());
        gridContainer.setId(mGridId);
        root.addView(gridContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView backspace = new TextView(getActivity());
        backspace.setText("\u232B");
        backspace.setTextSize(22);
        backspace.setGravity(Gravity.CENTER);
        int pad = ConvertUtil.dip2px(getActivity(), 8);
        backspace.setPadding(pad, pad, pad, pad);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                    ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        root.addView(backspace, lp);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(mGridId, new EmojiconGridFragment()).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_GRID_ID, mGridId);
    }
}
