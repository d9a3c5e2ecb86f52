/*
 * Builds a row view for an official account entry: it inflates a fixed layout and holds its
 * avatar, nickname area, follow controls and publish date. Taps on the avatar or nickname area
 * both go to OnPersonHomeClick, which first notifies the current OnItemClickListener and then
 * opens PersonalHomeActivity. The default listener only records tags through PtagUtils, and
 * callers can replace it with setItemClickListener. The follow and unfollow JSON callbacks share
 * one recovery step: when a request fails or its result code is not 0, they show a toast, make the
 * follow button visible again and hide the progress bar.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.PersonalHomeActivity;

import org.json.JSONObject;

public class ItemOfficialAvatarView extends RelativeLayout {

    /**
     * Kept from the constructor and used both to start PersonalHomeActivity and as the owner of
     * the failure toasts.
     */
    private Context mContext;

    private ImageView mAvatarImg;
    private RelativeLayout mNickNameArea;
    private RelativeLayout mRelationOperationArea;
    private TextView mNickNameView;


    private TextView mFollowBtn;
    private ProgressBar mProgressBar;
    /**
     * Each listener is created once per view, so enablePersonHomeClick can reattach the same
     * object that disablePersonHomeClick removed.
     */
    private OnFollowClick mOnFollowClick = new OnFollowClick();
    private CircleFollowDarenListener mCircleFollowDarenListener = new CircleFollowDarenListener();

    private OnUnFollowClick mOnUnFollowClick = new OnUnFollowClick();
    private CircleUnFollowDarenListener mCircleUnFollowDarenListener = new CircleUnFollowDarenListener();

    private OnPersonHomeClick mOnPersonHomeClick = new OnPersonHomeClick();

    private String mTimestamp;




    /**
     * The layout is inflated with this view as its parent before attachListener runs. This order
     * matters because every findViewById lookup there would return null if the children were not
     * yet attached.
     */
    public ItemOfficialAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_official_fellow, this);
        attachListener();
    }

    /**
     * Only the avatar and nickname area lose their listener, so taps on them no longer reach
     * OnPersonHomeClick or the item listener.
     */
    public void disablePersonHomeClick() {
        mAvatarImg.setOnClickListener(null);
        mNickNameArea.setOnClickListener(null);
    }

    public void enablePersonHomeClick() {
        mAvatarImg.setOnClickListener(mOnPersonHomeClick);
        mNickNameArea.setOnClickListener(mOnPersonHomeClick);
    }

    private void attachListener(){

        // The ids must exist in layout_official_fellow, or the casts and later setVisibility calls
        // fail. The nickname text is looked up inside the nickname area and not across the whole
        // view.
        mAvatarImg= (ImageView) findViewById(R.id.id_avatar_img);


        mRelationOperationArea = (RelativeLayout) findViewById(R.id.relation_operation_rl);

        mFollowBtn = (TextView) findViewById(R.id.id_follow_btn);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mNickNameArea = (RelativeLayout) findViewById(R.id.id_nikename_area);
        mAvatarImg.setOnClickListener(mOnPersonHomeClick);
        mNickNameArea.setOnClickListener(mOnPersonHomeClick);
        mNickNameView = (TextView) mNickNameArea.findViewById(R.id.id_expert_nikename);


    }



    public void setUserId(long mUserId) {
    }



    public String getAvatarSrc() {
        return null;
    }

    public void setAvatarSrc(String avatarSrc) {
    }



    public int getRelation() {
        return 0;
    }

    public void setRelation(int relation) {
    }



    /**
     * The follow area is shown and hidden as a whole, which covers both the button and the
     * progress bar inside it.
     */
    public void showFollowButton(){
        mRelationOperationArea.setVisibility(View.VISIBLE);
    }


    /**
     * INVISIBLE keeps the area's space in the layout, so hiding the follow controls does not shift
     * the nickname or date.
     */
    public void hideFollowButton(){
        mRelationOperationArea.setVisibility(View.INVISIBLE);
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    /**
     * The date view is looked up again on each call instead of being cached in a field. The raw
     * string is shown as given, with no formatting.
     */
    public void setTimestamp(String time) {
        mTimestamp = time;
        final TextView timestamp= (TextView) findViewById(R.id.publish_date);
        timestamp.setText(mTimestamp);
    }



    /**
     * The default implementation only records a tag for each action. If setItemClickListener
     * replaces it with null, the click handlers skip the callback, but a person-home tap still
     * opens the activity.
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener(){

        public void onAvatarClick(){
            //点击头像跳入个人主页
            PtagUtils.addPtag("7181.4.1");

        }

        public void onFollowClick(){
            //关注按钮
            PtagUtils.addPtag("7181.4.2");

        }

        public void onUnFollowClick(){
            //取消关注按钮
            PtagUtils.addPtag("7181.4.3");
        }
    };


    public void setItemClickListener(OnItemClickListener itemClickListener){
        mItemClickListener = itemClickListener;
    }


    public static interface  OnItemClickListener{
        public void onAvatarClick();
        public void onFollowClick();
        public void onUnFollowClick();
    }



    /**
     * 跳转到达人个人主页
     */
    private class OnPersonHomeClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The callback runs before the activity starts, so the tag or the caller's handler
            // sees the tap even if startActivity throws.
            if (mItemClickListener != null){
                mItemClickListener.onAvatarClick();
            }
            // The intent carries no extras, so the opened screen gets no user id from this view.
            Intent intent = new Intent(mContext, PersonalHomeActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * 关注达人
     */
    private class OnFollowClick implements OnClickListener{

        @Override
        public void onClick(View v) {
            // The tag is recorded only when a listener is set, and it is recorded in addition to
            // whatever that listener does.
            if (mItemClickListener != null){
                PtagUtils.addPtag("7241.1.3");
                mItemClickListener.onFollowClick();
            }
        }

    }


    /**
     * Handles the follow request's JSON reply. Every failure route restores the button and hides
     * the progress bar, so the user can try again.
     */
    private class CircleFollowDarenListener implements OkHttpUtil.GetJsonListener{

        @Override
        public void onFailure() {
            if(mContext!=null){
                Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
            }
            mFollowBtn.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSuccess(JSONObject json) {
            try {
                // getInt throws when "result" is missing or not numeric. The catch below handles
                // that exception the same way as a nonzero code, so both end in the same recovery.
                int resultCode = json.getInt("result");
                if(resultCode == 0){
                }else {
                    if(mContext!=null){
                        Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                    }
                    mFollowBtn.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                if(mContext!=null){
                    Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                }
                mFollowBtn.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        }

    }


    /**
     * 取消关注
     */
    private class OnUnFollowClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null){
                mItemClickListener.onUnFollowClick();
            }

        }

    }


    /**
     * This is the unfollow counterpart of CircleFollowDarenListener. It uses the same recovery
     * steps and differs only in the toast text.
     */
    private class CircleUnFollowDarenListener implements OkHttpUtil.GetJsonListener{

        @Override
        public void onFailure() {
            if(mContext!=null){
                Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
            }
            mFollowBtn.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSuccess(JSONObject json) {
            try {
                // A missing or non-numeric "result" value is handled in the catch block, the same
                // way as a nonzero code.
                int resultCode = json.getInt("result");
                if(resultCode == 0){
                }else {
                    if(mContext!=null){
                        Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
                    }
                    mFollowBtn.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                if(mContext!=null){
                    Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
                }
                mFollowBtn.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        }

    }


}
