/*
 * Shows a full-screen popup menu that slides in from the bottom with cancel, new, open and save
 * rows, and passes each tap to an ItemOnClickListener supplied by the caller. The constructor
 * inflates the layout, hides the save row when asked, and wires every row to onClick, which picks
 * the callback by view id; only cancel also closes the popup. Showing it through showAtLocation
 * dims the host activity window first. updateButtonStatus can later grey out and disable the new
 * and save rows.
 */
package com.jd.wxsq.jzcollocation.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.wxsq.jzcollocation.R;

/**
 * ************************************************************************
 * 自定义动画弹出框
 * <p/>
 * ************************************************************************
 */
public class AddMatchMoreAlertPopupWindow extends PopupWindow implements
        View.OnClickListener {

    private View mMenuView;
    /**
     * Row containers found by id in the inflated layout; their ids decide which branch onClick
     * takes.
     */
    private LinearLayout openMatch, saveMatch, newMatch;
    private TextView newTextView, saveTextView;
    /**
     * Host activity whose window is dimmed in showAtLocation.
     */
    private Activity mContext;

    /**
     * Callbacks the caller implements; the popup closes itself only for cancel, so the other
     * callbacks must dismiss it if that is wanted.
     */
    public interface ItemOnClickListener {
        void onCancelClick();

        void onNewMatchClick();

        void onOpenMatchClick();

        void onSaveMatchClick();
    }

    private ItemOnClickListener mItemOnClickListener;

    public AddMatchMoreAlertPopupWindow(Activity context, ItemOnClickListener itemOnClickListener, boolean isSaveVisibility) {
        super(context);
        this.mItemOnClickListener = itemOnClickListener;
        this.mContext = context;
        mMenuView = View.inflate(context, R.layout.layout_add_match_more_popup_window, null);
        newMatch = (LinearLayout) mMenuView.findViewById(R.id.btn_new);
        openMatch = (LinearLayout) mMenuView.findViewById(R.id.btn_open);
        saveMatch = (LinearLayout) mMenuView.findViewById(R.id.btn_save);
        newTextView = (TextView) mMenuView.findViewById(R.id.new_tv);
        saveTextView = (TextView) mMenuView.findViewById(R.id.save_tv);
        LinearLayout mCancel = (LinearLayout) mMenuView.findViewById(R.id.btn_cancel);
        // When false the save row is GONE and takes no space; updateButtonStatus does not bring it
        // back.
        if (!isSaveVisibility) {
            saveMatch.setVisibility(View.GONE);
        }
        // 取消按钮
        mCancel.setOnClickListener(this);
        // 新建穿搭
        newMatch.setOnClickListener(this);
        // 打开穿搭
        openMatch.setOnClickListener(this);
        // 保存穿搭
        saveMatch.setOnClickListener(this);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x333333);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Closes the popup when a finger lifts above the top of pop_layout, the menu panel.
            // For example, with the panel top at 1200 px, a lift at y 300 dismisses and a lift at
            // y 1500 does not. Returning true consumes every touch on the root view.
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    // 处理按钮点击事件
    public void onClick(View v) {
        // With no listener set, taps do nothing at all, including cancel.
        int id = v.getId();
        if (mItemOnClickListener != null) {
            if (id == R.id.btn_cancel) {
                mItemOnClickListener.onCancelClick();
                dismiss();
            } else if (id == R.id.btn_new) {
                mItemOnClickListener.onNewMatchClick();
            } else if (id == R.id.btn_open) {
                mItemOnClickListener.onOpenMatchClick();
            } else if (id == R.id.btn_save) {
                mItemOnClickListener.onSaveMatchClick();
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Sets the host window to 30% opacity before showing; nothing in this class sets it back
        // when the popup closes.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.3f;
        mContext.getWindow().setAttributes(lp);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * false disables a row and turns its label grey (0xff999999); true re-enables it with opaque
     * black text. The two rows are handled independently of each other.
     */
    public void updateButtonStatus(boolean isNewBtn, boolean isSaveButton) {
        if (!isNewBtn) {
            newMatch.setClickable(false);
            newTextView.setTextColor(0xff999999);
        } else {
            newMatch.setClickable(true);
            newTextView.setTextColor(0xff000000);
        }

        if (!isSaveButton) {
            saveMatch.setClickable(false);
            saveTextView.setTextColor(0xff999999);
        } else {
            saveMatch.setClickable(true);
            saveTextView.setTextColor(0xff000000);
        }
    }

}
