/*
 * Full-screen bottom popup with a single wheel for choosing one item from a list, reporting the
 * choice through OnSelected. Callers set the listener, default and edit flag before setData,
 * because setData reads mDefault and mHasEdit to pick the starting position. When the flag is
 * false, setData also confirms that choice at once. Confirm passes the current wheel item to the
 * listener and dismisses. The close button, or a touch released above the panel, only dismisses.
 */
package com.jd.wxsq.jztrade.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.torrivel.widget.OnWheelChangedListener;
import com.torrivel.widget.WheelView;
import com.torrivel.widget.adapters.ArrayWheelAdapter;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jztrade.R;

import java.util.ArrayList;

public class SinglePopupWheel<T> extends PopupWindow implements OnWheelChangedListener, View.OnClickListener {

    private WheelView mSingleWheel;

    private Context mContext;

    private ArrayList<T> mData;
    private OnSelected mOnSelected;
    private T mDefault;
    /**
     * When false, setData selects the default and confirms it automatically. When true, setData
     * selects index 0 and waits for the user.
     */
    private boolean mHasEdit;
    private View mBtnConfirm;

    public void setOnSelected(OnSelected onSelected) {
        mOnSelected = onSelected;
    }

    public void setDefault(T aDefault) {
        mDefault = aDefault;
    }

    public void setHasEdit(boolean hasEdit) {
        mHasEdit = hasEdit;
    }

    public SinglePopupWheel(View contentView, Context context) {
        // The popup is created focusable, and the zero width and height are replaced with
        // match-parent in setProperty.
        super(contentView, 0, 0, true);
        mContext = context;
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView(contentView);
        mData = new ArrayList<T>();
        // toArray copies the list, so the adapter holds a snapshot, and setData and clear build a
        // new adapter after each change.
        mSingleWheel.setViewAdapter(new ArrayWheelAdapter<Object>(mContext, mData.toArray()));
        mSingleWheel.setVisibleItems(7);
        setProperty();
    }

    public void setData(ArrayList<T> data) {
        // Null data is ignored and the previous list stays in place.
        if (null != data) {
            mData.clear();
            mData.addAll(data);
            mSingleWheel.setViewAdapter(new ArrayWheelAdapter<Object>(mContext, mData.toArray()));
            // Matching uses equals. For example, with data [A, B, C], default B and no edit, the
            // wheel moves to index 1 and the automatic confirm reports B.
            if (!mHasEdit && null != mDefault) {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).equals(mDefault)) {
                        mSingleWheel.setCurrentItem(i);
                        break;
                    }
                }
            } else if (mData.size() >0) {
                mSingleWheel.setCurrentItem(0);
            }
            if (!mHasEdit) {
                // performClick runs the confirm listener directly, so OnSelected fires and dismiss
                // is called even if the popup was never shown.
                mBtnConfirm.performClick();
            }
        }
    }

    public void clear() {
        mData.clear();
        mSingleWheel.setViewAdapter(new ArrayWheelAdapter<Object>(mContext, mData.toArray()));
    }

    private void initView(View contentView) {
        View btnClose = contentView.findViewById(R.id.btn_close);
        mBtnConfirm = contentView.findViewById(R.id.btn_popup_confirm);

        mSingleWheel = (WheelView) contentView.findViewById(R.id.wheel_single);

        btnClose.setOnClickListener(mBtnCloseListener);
        mBtnConfirm.setOnClickListener(mBtnConfirmListener);

        // Dismiss when the touch is released above the popup panel
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // panelTop and event.getY are both measured within the content view, so comparing
                // them tells whether the touch is above the panel.
                int panelTop = contentView.findViewById(R.id.popup_single).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < panelTop) {
                        dismiss();
                    }
                }
                // Returning true for every event keeps touches on the backdrop from reaching
                // anything beneath.
                return true;
            }
        });
    }

    private View.OnClickListener mBtnConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // An empty list dismisses without calling the listener.
            if (mData.size() == 0) {
                dismiss();
            } else {
                int pos = mSingleWheel.getCurrentItem();
                // A wheel index outside the list shows a retry toast and leaves the popup open.
                // The toast casts mContext to Activity.
                if (pos >= 0 && pos < mData.size()) {
                    T t = mData.get(pos);
                    if (null != mOnSelected) {
                        mOnSelected.onComplete(t);
                    }
                    dismiss();
                } else {
                    JzToast.makeText((Activity) mContext, "信息不合法,请重试", JzToast.DELAY_1000).show();
                }
            }
        }
    };

    private View.OnClickListener mBtnCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    private void setProperty() {
        setAnimationStyle(R.style.AnimBottom);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The window is given a non-null background drawable.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public interface OnSelected<T> {
        public void onComplete(T t);
    }
}
