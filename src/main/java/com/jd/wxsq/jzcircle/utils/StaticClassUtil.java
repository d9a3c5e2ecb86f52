/*
 * Runnables that show the soft keyboard, dismiss a dialog, or hide an emoji panel while resetting
 * its toggle and the window's input mode, plus an empty Handler subclass. Each runnable holds its
 * targets only through WeakReferences and does nothing if any target has been collected by the
 * time it runs. A pending post therefore does not keep those views, dialogs or windows alive.
 */
package com.jd.wxsq.jzcircle.utils;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.jd.wxsq.frameworks.ui.jzemojicon.EmojiconEditText;

import java.lang.ref.WeakReference;

/**
 * The nested classes are static, so they hold no enclosing instance; the weak references are their
 * only link to UI objects.
 */
public class StaticClassUtil {
    public static class ShowSoftInputRunable implements Runnable {
        private WeakReference<InputMethodManager> inputMethodManagerWeakWeakReference;
        private WeakReference<EmojiconEditText> emojiconEditTextWeakReference;

        public ShowSoftInputRunable(InputMethodManager inputMethodManager, EmojiconEditText emojiconEditText) {
            inputMethodManagerWeakWeakReference = new WeakReference<InputMethodManager>(inputMethodManager);
            emojiconEditTextWeakReference = new WeakReference<EmojiconEditText>(emojiconEditText);
        }

        @Override
        public void run() {
            InputMethodManager inputMethodManager = inputMethodManagerWeakWeakReference.get();
            EmojiconEditText emojiconEditText = emojiconEditTextWeakReference.get();
            // Both the input manager and the edit text must still be reachable, or the keyboard
            // request is skipped.
            if (inputMethodManager != null && emojiconEditText != null) {
                inputMethodManager.showSoftInput(emojiconEditText, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * Adds nothing to Handler: messages reach the base handleMessage, which does nothing by
     * default.
     */
    public static class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    public static class AutoDismissRunable implements Runnable {
        private WeakReference<AlertDialog> alertDialogWeakReference;

        public AutoDismissRunable(AlertDialog alertDialog) {
            alertDialogWeakReference = new WeakReference<AlertDialog>(alertDialog);
        }

        @Override
        public void run() {
            AlertDialog alertDialog = alertDialogWeakReference.get();
            // If the dialog has been collected, there is nothing left to dismiss.
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }

    public static class HideEmojionRunnable implements Runnable {
        private WeakReference<FrameLayout> frameLayoutWeakReference;
        private WeakReference<Window> windowWeakReference;
        private WeakReference<CheckBox> checkBoxWeakReference;

        public HideEmojionRunnable(FrameLayout frameLayout, CheckBox checkBox, Window window) {
            this.frameLayoutWeakReference = new WeakReference<FrameLayout>(frameLayout);
            this.checkBoxWeakReference = new WeakReference<CheckBox>(checkBox);
            this.windowWeakReference = new WeakReference<Window>(window);
        }

        @Override
        public void run() {
            FrameLayout frameLayout = frameLayoutWeakReference.get();
            CheckBox checkBox = checkBoxWeakReference.get();
            Window dialogWindow = windowWeakReference.get();
            // All three targets must still exist. If any one is gone, no change is made, so the
            // panel, the check box and the input mode stay consistent with one another.
            if (frameLayout != null && checkBox != null && dialogWindow != null) {
                frameLayout.setVisibility(View.GONE);
                checkBox.setChecked(false);
                // With ADJUST_RESIZE the window resizes to make room for the soft keyboard once
                // the emoji panel is hidden.
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

    }

}
