/*
 * Shows a gift-pack prompt and, when the user accepts, lets them share the pack through the share
 * menu. The constructor builds the dialog, inflates its layout and wires both buttons, and show()
 * then puts it on screen. The OK button closes the dialog and opens ShareBottomPopupMenu, whose
 * item clicks go to mShareMethodItemClickListener. That listener builds a share message from the
 * logged-in user's wid and the pack id, title and subtitle stored at construction.
 */
package com.jd.wxsq.jztrade.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareUtils;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztrade.R;

public class GiftPackDialog {

    private AlertDialog mDialog = null;
    private View mView = null;

    private String mGiftPackId = "";
    private String mTitle = "";
    private String mSubTitle = "";

    public GiftPackDialog(Activity activityContext, String giftPackId, String title, String subTitle) {
        mGiftPackId = giftPackId;
        mTitle = title;
        mSubTitle = subTitle;

        mDialog = new AlertDialog.Builder(activityContext, R.style.JzAlertDialogWhite).create();
        // Touches outside the dialog are ignored, so it closes through its buttons or the back
        // key.
        mDialog.setCanceledOnTouchOutside(false);
        mView = View.inflate(activityContext, R.layout.layout_gift_pack, null);

        Button cancelBtn = (Button) mView.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        Button okBtn = (Button) mView.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                ShareBottomPopupMenu
                        .show(v.getContext(), mShareMethodItemClickListener, null, new String[]{"WX", "WXfriend"},
                              false);
            }
        });
    }

    public void show() {
        mDialog.show();
        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown, and that layout would replace a view set earlier.
        mDialog.setContentView(mView);
    }

    private View.OnClickListener mShareMethodItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            long wid = 0;
            // If reading the login user throws, including a null user failing at getWid, the click
            // ends and nothing is shared.
            try {
                UserInfoBean userInfoBean = UserDao.getLoginUser();
                wid = userInfoBean.getWid();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The link carries the user's wid and the gift pack id as query parameters.
            String link = "http://promo.example/promote/2015/bag/jzyc.html?suin=" + wid + "&hbid=" + mGiftPackId;
            ShareMsg shareMsg = new ShareMsg();
            shareMsg.setLink(link);
            shareMsg.setContent(mTitle);
            shareMsg.setTitle(mSubTitle);
            shareMsg.setResourceId(R.drawable.app_logo_small);
            boolean needToast = false; // 不需要提示

            // Only the two share item ids are handled; a click on any other item builds the
            // message and then drops it.
            int id = v.getId();
            if (id == R.id.share_wx_friendcircle) {
                // Sharing runs on a new thread, and the cast requires the menu item's context to
                // be an Activity.
                new Thread(new ShareUtils.ShareToWxCircleRunnable((Activity) v.getContext(), shareMsg, needToast)).start();
            } else if (id == R.id.share_wx_friend) {
                new Thread(new ShareUtils.ShareToWxFriendRunnable((Activity) v.getContext(), shareMsg, needToast)).start();
            }
        }
    };
}
