/*
 * Lets the user edit a signature, switching between the soft keyboard and an emoji panel that
 * fills the same space. A global layout listener on the root view measures the keyboard height as
 * screen height minus the visible frame's bottom. It saves that height under "inputLayoutHeight"
 * and calls onOpen or onClose, which size the panel container to that height and show or hide it.
 * The emoji button, the edit field's touch handler and the back key move between the keyboard and
 * the panel, sharing the isClickEmojiButton flag and switching the window between ADJUST_PAN and
 * ADJUST_RESIZE. Save returns the text as the "signature" extra with RESULT_OK, while back
 * finishes without setting a result.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.jzemojicon.EmojiconEditText;
import com.jd.wxsq.frameworks.ui.jzemojicon.EmojiconGridFragment;
import com.jd.wxsq.frameworks.ui.jzemojicon.EmojiconsFragment;
import com.jd.wxsq.frameworks.ui.jzemojicon.JZEmojiconsFragment;
import com.jd.wxsq.frameworks.ui.jzemojicon.emoji.Emojicon;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.utils.StaticClassUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.lang.ref.WeakReference;

/** 
* 编辑个性签名页面
*/
public class EditSignatureActivity extends JzBaseActivity
        implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Set to true when the emoji button hid the keyboard, so that onClose, which runs on every
     * layout pass with the keyboard closed, leaves the panel showing; the touch handler, the emoji
     * button's unchecked branch and changeSoftKeyboardState(false, ...) clear it.
     */
    private boolean isClickEmojiButton = false;

    /**
     * 键盘输入高度
     */
    protected int inputHeight = 0;

    /**
     * 键盘是否开启
     */
    private OnKeyboardStateChangeListener mKeyboardStateChangeListener = new OnKeyboardStateChangeListener() {

        // Runs on every layout pass while the keyboard is measured as open, so the visibility
        // check below makes it act only once per opening.
        @Override
        public void onOpen() {

            // Shows the panel root with its inner container INVISIBLE and sized to the stored
            // keyboard height, defaulting to 800. The space under the keyboard is then already
            // taken, and checking the emoji button only has to reveal the container.
            if (mEmojiconRootLayout.getVisibility() != View.VISIBLE) {
                int inputLayoutHeight = SharedPreferenceUtils.getInt(EditSignatureActivity.this, "inputLayoutHeight", 800);
                if (emojiconLayout.getLayoutParams().height != inputLayoutHeight) {
                    //避免刷新
                    emojiconLayout.getLayoutParams().height = inputLayoutHeight;
                    emojiconLayout.requestLayout();
                }

                mEmojiconRootLayout.setVisibility(View.VISIBLE);
                emojiconLayout.setVisibility(View.INVISIBLE);

                // With the panel holding the space, panning stops the window from being resized
                // again by the keyboard.
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }

        @Override
        public void onClose() {

            // Keeps the panel when the keyboard closed because the emoji button was checked.
            if (!isClickEmojiButton) {
                hideEmojiconLayout();
                // With false, this call only clears isClickEmojiButton.
                changeSoftKeyboardState(false,false);
            }
        }
    };
    protected TextView mLeftCountTv;
    protected EmojiconEditText mEditText;
    protected Window mWindow;

    protected CheckBox emojiconButton;

    protected LinearLayout mEmojiconRootLayout;

    protected FrameLayout emojiconLayout;

    protected InputMethodManager mImm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_signature);

        mLeftCountTv = (TextView) findViewById(R.id.left_count_tv);
        mEditText = (EmojiconEditText) findViewById(R.id.signature_et);
        mWindow = getWindow();
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        emojiconLayout = (FrameLayout) this.findViewById(R.id.emojicons);
        emojiconButton = (CheckBox) this.findViewById(R.id.emojicon_btn);
        mEmojiconRootLayout = (LinearLayout) this.findViewById(R.id.emojicon_layout);

        //添加键盘状态监听
        View root = findViewById(R.id.root_rl);
        // Fires on every layout of the root, including the ones caused by the keyboard opening or
        // closing, which is how keyboard state is detected.
        OnGlobalLayoutListener onGlobalLayoutListener = new OnGlobalLayoutListener(root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        // Puts the emoji grid fragment into the emojicons container; replace means calling this
        // again swaps the fragment instead of stacking another.
        setEmojiconFragment(false);

        //魔术表情按钮点击
        emojiconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the last measured keyboard height, or 800 if none has been saved yet, so
                // the panel matches the keyboard it replaces.
                int emojiconLayoutHeight = SharedPreferenceUtils.getInt(EditSignatureActivity.this, "inputLayoutHeight", 800);
                View currentView = getCurrentFocus();

                if (emojiconLayout.getLayoutParams().height != emojiconLayoutHeight) {
                    //避免刷新
                    emojiconLayout.getLayoutParams().height = emojiconLayoutHeight;
                    emojiconLayout.requestLayout();
                }
                //点击表情按钮，修改软键盘模式
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // A CheckBox toggles before its click listener runs, so checked here means the
                // user just asked for the panel.
                if (emojiconButton.isChecked()) {
                    //打开表情框
                    emojiconLayout.setVisibility(View.VISIBLE);
                    if (mImm != null) {
                        //关闭软键盘
                        mImm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                        // Set after hiding the keyboard so the onClose from the next layout pass
                        // does not hide the panel again.
                        isClickEmojiButton = true;
                    }
                } else {
                    //打开软键盘
                    mImm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);

                    // Shows the keyboard, then hides the panel after 300 ms. The weak-reference
                    // runnable does not keep the views alive if the activity is gone before it
                    // runs.
                    isClickEmojiButton = false;
                    //延迟隐藏表情框
                    new StaticClassUtil.MyHandler().postDelayed(new HideEmojionRunnable(mEmojiconRootLayout, emojiconButton, mWindow), 300L);
                }
            }
        });

        //EditText touch事件
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field while the panel is checked switches back to the keyboard.
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                if (emojiconButton.isChecked()) {
                    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    emojiconButton.setChecked(false);
                    isClickEmojiButton = false;
                }
                mImm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                return false;
            }
        });
        //初始化页面数据
        initData();
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        String oldSignature = getIntent().getStringExtra("old_signature");
        // Registered before setText below so that the initial signature also updates the counter.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows 20 minus the current length; for example, a 5-character text
                // shows 15.
                mLeftCountTv.setText(20 - mEditText.getText().toString().length() + "");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditText.setText(oldSignature);
        // Puts the cursor after the prefilled text.
        mEditText.setSelection(mEditText.getText().toString().length());

        //保存
        findViewById(R.id.save_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ptag add
                PtagUtils.addPtag("7199.1.3");
                // The text is read when save is pressed, so emoji inserted from the panel are
                // included.
                String signature = mEditText.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("signature", signature);

                setResult(RESULT_OK, intent);
                // Hides the panel and keyboard before finishing so neither stays on screen during
                // the transition.
                hideEmojiconLayout();
                mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });

        //返回按钮
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmojiconLayout();
                mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });
    }

    /**
     * sets emojicon fragment
     *
     * @param useSystemDefault
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, JZEmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the picked emoji into the edit field.
        EmojiconsFragment.input(mEditText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // The panel's backspace deletes from the edit field.
        EmojiconsFragment.backspace(mEditText);
    }

    /**
     * 隐藏表情框
     */
    protected void hideEmojiconLayout() {
        // GONE releases the panel's space, and ADJUST_RESIZE lets the window resize for the
        // keyboard again.
        mEmojiconRootLayout.setVisibility(View.GONE);
        emojiconButton.setChecked(false);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * 修改输入框切换状态
     *
     * @param openState true:软键盘显示   false:表情框显示
     */
    private void changeSoftKeyboardState(Boolean openState,Boolean init) {
        // Every call in this class passes false, which only clears the flag. The true branch would
        // show the keyboard after 400 ms when init is set and after 100 ms otherwise.
        if (openState) {//打开软键盘

            if(init){
                new StaticClassUtil.MyHandler().postDelayed(new StaticClassUtil.ShowSoftInputRunable(mImm, mEditText), 400L);
            }else{
                new StaticClassUtil.MyHandler().postDelayed(new StaticClassUtil.ShowSoftInputRunable(mImm, mEditText), 100L);
            }

        } else {

            isClickEmojiButton = false;
        }
    }

    /**
     * 软键盘监听回调接口
     */
    private interface OnKeyboardStateChangeListener {
        public void onOpen();

        public void onClose();
    }

    /**
     * Keyboard detector: compares the root's visible window frame to the full display height on
     * each global layout.
     */
    private class OnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * @param root rootView
         */
        public OnGlobalLayoutListener(View root) {
            super();
            mView = root;
        }

        private View mView;

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            // The visible frame excludes the area covered by the soft keyboard, so its bottom
            // moves up when the keyboard opens.
            mView.getWindowVisibleDisplayFrame(rect);

            int appHeight = rect.bottom;

            // 屏幕高度
            Display display = mWindow.getWindowManager().getDefaultDisplay();
            int screenHeight = 0;
            // Display.getSize exists from API 13; older devices use getHeight.
            if (Build.VERSION.SDK_INT >= 13) {
                Point size = new Point();
                display.getSize(size);
                screenHeight = size.y;
            } else {
                screenHeight = display.getHeight();
            }
            //键盘输入的高度
            inputHeight = screenHeight - appHeight;


            //键盘对话框弹出状态
            boolean inputShow = inputHeight > 100 ? true : false;
            // For example, a screen of 1920 with a visible bottom of 1100 gives 820, which exceeds
            // 100, so the keyboard is open and 820 is saved. Differences of 100 or less count as
            // closed.
            if (inputShow) {
                //保存键盘高度
                SharedPreferenceUtils.putInt(EditSignatureActivity.this, "inputLayoutHeight", inputHeight);

                mKeyboardStateChangeListener.onOpen();
            } else {
                mKeyboardStateChangeListener.onClose();
            }
        }
    }//OnGlobalLayoutListener

    /**
     * 隐藏表情布局
     */
    public static class HideEmojionRunnable implements Runnable {
        //强引用会由于系统中阻塞操作不能被垃圾回收
        private WeakReference<LinearLayout> lineLayoutWeakReference;

        private WeakReference<CheckBox> checkBoxWeakReference;

        private WeakReference<Window> windowWeakReference;

        public HideEmojionRunnable(LinearLayout lineLayout, CheckBox checkBox, Window window) {
            lineLayoutWeakReference = new WeakReference<>(lineLayout);
            checkBoxWeakReference = new WeakReference<>(checkBox);
            windowWeakReference = new WeakReference<>(window);
        }

        @Override
        public void run() {
            // Each view and the window are fetched again, and nothing is done if any of them has
            // been collected.
            LinearLayout mEmojiconRootLayout = lineLayoutWeakReference.get();
            CheckBox emojiconButton = checkBoxWeakReference.get();
            Window mWindow = windowWeakReference.get();
            if (mEmojiconRootLayout == null || emojiconButton == null || mWindow == null) {
                return;
            }
            // Does the same work as hideEmojiconLayout, but through weak references so the delayed
            // post does not hold the activity's views.
            mEmojiconRootLayout.setVisibility(View.GONE);
            emojiconButton.setChecked(false);

            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键时先隐藏表情框
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press only closes the panel and consumes the event; once the panel is
            // gone, back falls through to the default handling.
            if (emojiconButton.isChecked() || mEmojiconRootLayout.getVisibility() == View.VISIBLE) {
                hideEmojiconLayout();
                changeSoftKeyboardState(false,false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
