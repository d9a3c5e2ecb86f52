package com.jd.wxsq.jztool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论输入：软键盘与表情面板的切换。
 */
public class JzFastInput {

    /** 软键盘显示/隐藏 */
    public interface OnKeyboardListener {
        void onKeyboardDisplay();

        /**
         * @param isEmojiDisplay true when the keyboard only gave way to the emoji panel
         */
        void onKeyboardHide(boolean isEmojiDisplay);
    }

    /** 表情面板显示/隐藏 */
    public interface OnEmojiListener {
        void onEmojiDisplay();

        void onEmojiHide();
    }

    /**
     * One per activity. The emoji panel is a grid of emoji laid over the bottom of the activity's
     * content; while it shows, the content is padded up so the input bar sits above it. Tapping
     * an emoji inserts it at the cursor of the EditText given to setSupportEmoji.
     */
    public static class JzKeyboardEmojiManager {
        private Activity mActivity;
        private EditText mEmojiEditText;
        private EditText mInputEditText;
        private GridView mEmojiPanel;
        private int mContentPaddingBottom;
        private boolean mKeyboardShown;
        private boolean mEmojiShown;
        private boolean mTouchBlankAutoHide;
        private int mTouchBlankExtra;
        private OnKeyboardListener mOnKeyboardListener;
        private OnEmojiListener mOnEmojiListener;

        public static JzKeyboardEmojiManager newInstace() {
            return new JzKeyboardEmojiManager();
        }

        public JzKeyboardEmojiManager setup(Activity activity) {
            mActivity = activity;
            final Window window = activity.getWindow();
            final Window.Callback callback = window.getCallback();
            if (callback != null) {
                window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                        new Class<?>[]{Window.Callback.class}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                if ("dispatchTouchEvent".equals(method.getName()) && args != null && args.length == 1) {
                                    onTouch((MotionEvent) args[0]);
                                }
                                try {
                                    return method.invoke(callback, args);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                            }
                        }));
            }
            return this;
        }

        public void setOnKeyboardListener(OnKeyboardListener listener) {
            mOnKeyboardListener = listener;
        }

        public void setOnEmojiListener(OnEmojiListener listener) {
            mOnEmojiListener = listener;
        }

        /**
         * When on, a touch outside the input closes keyboard and emoji panel (as cancelInput).
         * Touches on the input bar, the panel, or less than extraPx above the input do not count.
         */
        public void setTouchBlankAutoHideIME(boolean enable, int extraPx) {
            mTouchBlankAutoHide = enable;
            mTouchBlankExtra = extraPx;
        }

        public void setSupportEmoji(EditText editText) {
            mEmojiEditText = editText;
        }

        public void displayKeyboard(EditText editText) {
            mInputEditText = editText;
            boolean emojiWasShown = hideEmojiPanel();
            editText.requestFocus();
            InputMethodManager imm = imm();
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
            mKeyboardShown = true;
            if (emojiWasShown && mOnEmojiListener != null) {
                mOnEmojiListener.onEmojiHide();
            }
            if (mOnKeyboardListener != null) {
                mOnKeyboardListener.onKeyboardDisplay();
            }
        }

        public void switchToKeyboard(EditText editText) {
            displayKeyboard(editText);
        }

        public void switchToEmoji() {
            hideSoftInput();
            if (mKeyboardShown) {
                mKeyboardShown = false;
                if (mOnKeyboardListener != null) {
                    mOnKeyboardListener.onKeyboardHide(true);
                }
            }
            showEmojiPanel();
            mEmojiShown = true;
            if (mOnEmojiListener != null) {
                mOnEmojiListener.onEmojiDisplay();
            }
        }

        /** Hides the soft keyboard only; the emoji panel stays as it is. */
        public void hideKeyboard() {
            hideSoftInput();
            if (mKeyboardShown) {
                mKeyboardShown = false;
                if (mOnKeyboardListener != null) {
                    mOnKeyboardListener.onKeyboardHide(false);
                }
            }
        }

        /** Closes keyboard and emoji panel and ends the input. */
        public void cancelInput() {
            hideSoftInput();
            boolean wasOpen = mKeyboardShown || mEmojiShown;
            mKeyboardShown = false;
            boolean emojiWasShown = hideEmojiPanel();
            if (mInputEditText != null) {
                mInputEditText.clearFocus();
            }
            if (wasOpen && mOnKeyboardListener != null) {
                mOnKeyboardListener.onKeyboardHide(false);
            }
            if (emojiWasShown && mOnEmojiListener != null) {
                mOnEmojiListener.onEmojiHide();
            }
        }

        private void onTouch(MotionEvent event) {
            if (!mTouchBlankAutoHide || event.getAction() != MotionEvent.ACTION_DOWN || !(mKeyboardShown || mEmojiShown)) {
                return;
            }
            EditText input = mInputEditText != null ? mInputEditText : mEmojiEditText;
            if (input == null) {
                return;
            }
            int[] location = new int[2];
            input.getLocationOnScreen(location);
            if (event.getRawY() < location[1] - mTouchBlankExtra) {
                cancelInput();
            }
        }

        private InputMethodManager imm() {
            return mActivity == null ? null : (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        private void hideSoftInput() {
            InputMethodManager imm = imm();
            View focus = mActivity == null ? null : mActivity.getCurrentFocus();
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                        : mActivity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }

        private void showEmojiPanel() {
            FrameLayout content = (FrameLayout) mActivity.findViewById(android.R.id.content);
            if (mEmojiPanel == null) {
                mEmojiPanel = createEmojiPanel();
                int height = ConvertUtil.dip2px(mActivity, 200);
                content.addView(mEmojiPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
            }
            if (mEmojiPanel.getVisibility() != View.VISIBLE || !mEmojiShown) {
                View root = content.getChildAt(0);
                if (root != null && root != mEmojiPanel) {
                    mContentPaddingBottom = root.getPaddingBottom();
                    root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(),
                            mContentPaddingBottom + mEmojiPanel.getLayoutParams().height);
                }
            }
            mEmojiPanel.setVisibility(View.VISIBLE);
        }

        /** Returns whether the panel was showing. */
        private boolean hideEmojiPanel() {
            boolean wasShown = mEmojiShown;
            mEmojiShown = false;
            if (mEmojiPanel != null && mEmojiPanel.getVisibility() == View.VISIBLE) {
                mEmojiPanel.setVisibility(View.GONE);
                FrameLayout content = (FrameLayout) mActivity.findViewById(android.R.id.content);
                View root = content.getChildAt(0);
                if (root != null && root != mEmojiPanel) {
                    root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), mContentPaddingBottom);
                }
            }
            return wasShown;
        }

        private GridView createEmojiPanel() {
            final List<String> emojis = new ArrayList<String>();
            // The emoticon block of Unicode, U+1F600 to U+1F64F.
            for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
                emojis.add(new String(Character.toChars(cp)));
            }
            GridView grid = new GridView(mActivity);
            grid.setNumColumns(8);
            grid.setBackgroundColor(Color.WHITE);
            grid.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, emojis) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setGravity(Gravity.CENTER);
                    view.setTextSize(22);
                    return view;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EditText edit = mEmojiEditText != null ? mEmojiEditText : mInputEditText;
                    if (edit == null) {
                        return;
                    }
                    Editable text = edit.getText();
                    int start = Math.max(edit.getSelectionStart(), 0);
                    int end = Math.max(edit.getSelectionEnd(), 0);
                    text.replace(Math.min(start, end), Math.max(start, end), emojis.get(position));
                }
            });
            return grid;
        }
    }
}
