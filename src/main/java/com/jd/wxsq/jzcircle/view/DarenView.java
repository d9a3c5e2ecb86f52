/*
 * A custom RelativeLayout shows one user's avatar, nickname, level and VIP badges, a timestamp or
 * signature line, and a follow button whose look follows a relation code. setDaren pushes a
 * Daren's fields through the individual setters, which write into the held Daren and update the
 * child views bound in the constructor. Tapping the avatar or nickname opens that user's personal
 * home page. Tapping the button sends a follow or unfollow request and swaps the button for a
 * progress bar. A per-request listener then sets the new relation, restyles the button and posts a
 * feed event.
 */
package com.jd.wxsq.jzcircle.view;

import android.app.Activity;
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

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.event.FeedFollowedEvent;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.activity.PersonalHomePageActivity;
import com.jd.wxsq.jzcircle.bean.Daren;
import com.jd.wxsq.jzcircle.http.CircleFollowDaren;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;

public class DarenView extends RelativeLayout {
    /**
     * Values for showExtra, which chooses between the timestamp line and the signature line.
     */
    public static final int EXTRA_NONE = 0;
    public static final int EXTRA_TIME = 1;
    public static final int EXTRA_SIGN = 2;

    private boolean mIsOfficial;
    private Context mContext;
    private ImageView mAvatarImg;
    private TextView mFollowBtn;
    private TextView mNickNameView;
    private ProgressBar mProgressBar;
    private ImageView mVipSign;
    private ImageView mLevelView;
    /**
     * Backing data for the view. setDaren replaces it with the caller's own object, so the setters
     * below also write into that object.
     */
    private Daren mDaren = new Daren();
    private String mFrom;
    /**
     * The follow and unfollow click handlers are shared, and setRelation and the response
     * listeners reattach them. Each click replaces the HTTP listeners with fresh instances, so
     * each instance captures the user shown at that moment.
     */
    private OnFollowClick mOnFollowClick = new OnFollowClick();
    private CircleFollowDarenListener mCircleFollowDarenListener = new CircleFollowDarenListener();
    private OnUnFollowClick mOnUnFollowClick = new OnUnFollowClick();
    private CircleUnFollowDarenListener mCircleUnFollowDarenListener = new CircleUnFollowDarenListener();
    private RelativeLayout mRelationOperationArea;
    private RelativeLayout mNickNameArea;
    private String mTimestamp;
    /**
     * The default callback only records tracking tags. setItemClickListener can replace it or set
     * it to null, and every caller checks for null.
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void onAvatarClick() {
            PtagUtils.addPtag("7181.4.1");
        }

        @Override
        public void onFollowClick() {
            PtagUtils.addPtag("7181.4.2");
        }

        @Override
        public void onUnFollowClick() {
            PtagUtils.addPtag("7181.4.3");
        }
    };
    private OnPersonHomeClick mOnPersonHomeClick = new OnPersonHomeClick();

    /**
     * Returns the held object itself, so the caller's changes show up in later getters.
     */
    public Daren getDaren() {
        return mDaren;
    }

    /**
     * A null argument is ignored and the view keeps its current user. setUserId runs before
     * setRelation, and setRelation recomputes the operation area's visibility, so the relation
     * decides the final state. Official status and the timestamp are not part of Daren and need
     * their own setters.
     */
    public void setDaren(Daren daren) {
        if (daren != null) {
            this.mDaren = daren;
            setUserId(mDaren.getUserId());
            setNickName(daren.getNickName());
            setAvatarSrc(mDaren.getAvatarUrl());
            setSignature(daren.getSignature());
            setLevel(daren.getDarenLevel());
            setRelation(daren.getRelation());
            setVipRank(daren.getDarenVipLevel());
        }
    }

    /**
     * Removes the home-page handler from the avatar and the nickname area. enablePersonHomeClick
     * puts the same shared handler back.
     */
    public void disablePersonHomeClick() {
        mAvatarImg.setOnClickListener(null);
        mNickNameArea.setOnClickListener(null);
    }

    public void enablePersonHomeClick() {
        mAvatarImg.setOnClickListener(mOnPersonHomeClick);
        mNickNameArea.setOnClickListener(mOnPersonHomeClick);
    }

    /**
     * Notifies the item-click callback first. It then starts the home page with the id and type
     * held in mDaren at tap time.
     */
    private class OnPersonHomeClick implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onAvatarClick();
            }
            Intent intent = new Intent(mContext, PersonalHomePageActivity.class);
            intent.putExtra("userId", mDaren.getUserId());
            intent.putExtra("userType", mDaren.getUserType());
            mContext.startActivity(intent);
        }
    }

    /**
     * Only the attribute-set constructor exists, so the view is built from XML layouts. The layout
     * must be inflated into this view before attachListener looks up the children, and the view
     * setters rely on those lookups having run.
     */
    public DarenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        LayoutInflater.from(context).inflate(R.layout.layout_daren, this);
        attachListener();
    }

    private void attachListener() {
        mAvatarImg = (ImageView) this.findViewById(R.id.id_avatar_img);
        mRelationOperationArea = (RelativeLayout) this.findViewById(R.id.relation_operation_rl);
        mFollowBtn = (TextView) this.findViewById(R.id.id_follow_btn);
        mProgressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        mNickNameArea = (RelativeLayout) this.findViewById(R.id.id_nikename_area);

        // Home-page clicks are on by default.
        mAvatarImg.setOnClickListener(mOnPersonHomeClick);
        mNickNameArea.setOnClickListener(mOnPersonHomeClick);

        mNickNameView = (TextView) mNickNameArea.findViewById(R.id.id_expert_nikename);
        mVipSign = (ImageView) this.findViewById(R.id.id_v_sign);
        mLevelView = (ImageView) findViewById(R.id.id_expert_level);
    }

    public String getNickName() {
        return mDaren.getNickName();
    }

    public void setNickName(String nickName) {
        mDaren.setNickName(nickName);
        mNickNameView.setText(nickName);
    }

    public String getAvatarSrc() {
        return mDaren.getAvatarUrl();
    }

    public void setAvatarSrc(String avatarSrc) {
        mDaren.setAvatarUrl(avatarSrc);
        ImageLoader.getInstance().displayImage(avatarSrc, mAvatarImg, R.drawable.avatar_default,
                R.drawable.avatar_default, R.drawable.avatar_default);
    }

    public long getUserId() {
        return mDaren.getUserId();
    }

    /**
     * Hides the follow area when the shown user is the logged-in user. INVISIBLE keeps the area's
     * space in the layout. If reading the login user throws, the area keeps whatever visibility it
     * had.
     */
    public void setUserId(long userId) {
        mDaren.setUserId(userId);
        try {
            UserInfoBean loginUser = UserDao.getLoginUser();
            if (loginUser.getWid() == mDaren.getUserId()) {
                mRelationOperationArea.setVisibility(View.INVISIBLE);
            } else {
                mRelationOperationArea.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    public int getRelation() {
        return mDaren.getRelation();
    }

    public void setRelation(int relation) {
        mDaren.setRelation(relation);

        // The self check is repeated so setRelation alone can set visibility. Unlike setUserId,
        // this method shows the area when the login user can't be read.
        try {
            UserInfoBean loginUser = UserDao.getLoginUser();
            mRelationOperationArea.setVisibility(loginUser.getWid() == mDaren.getUserId() ? View.INVISIBLE
                    : View.VISIBLE);
        } catch (Exception e) {
            mRelationOperationArea.setVisibility(View.VISIBLE);
        }

        // Relation codes: NONE and MYFANS get the follow-style button and the follow handler,
        // FOLLOW and FRIEND get the followed-style button and the unfollow handler. Any other value
        // hides the whole operation area, overriding the visibility set just above. The listeners
        // move between these codes: follow turns MYFANS into FRIEND and anything else into FOLLOW,
        // unfollow turns FRIEND into MYFANS and anything else into NONE.
        if (mDaren.getRelation() == CircleConstants.RELATION_NONE || mDaren.getRelation() == CircleConstants.RELATION_MYFANS) {
            // The progress bar is hidden in every styled branch. Calling setRelation while a
            // request is pending therefore still ends with the button visible.
            mProgressBar.setVisibility(View.INVISIBLE);
            mFollowBtn.setVisibility(View.VISIBLE);
            mFollowBtn.setText("关注");
            mFollowBtn.setTextColor(0xffe11644);
            mFollowBtn.setBackgroundResource(R.drawable.shape_btn_normal);
            mFollowBtn.setOnClickListener(mOnFollowClick);
            mFollowBtn.setVisibility(View.VISIBLE);
        } else if (mDaren.getRelation() == CircleConstants.RELATION_FOLLOW) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mFollowBtn.setVisibility(View.VISIBLE);
            mFollowBtn.setText("已关注");
            mFollowBtn.setTextColor(0xff999999);
            mFollowBtn.setBackgroundResource(R.drawable.shape_btn_clicked);
            mFollowBtn.setOnClickListener(mOnUnFollowClick);
            mFollowBtn.setVisibility(View.VISIBLE);
        } else if (mDaren.getRelation() == CircleConstants.RELATION_FRIEND) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mFollowBtn.setVisibility(View.VISIBLE);
            mFollowBtn.setText("互相关注");
            mFollowBtn.setTextColor(0xff999999);
            mFollowBtn.setBackgroundResource(R.drawable.shape_btn_clicked);
            mFollowBtn.setOnClickListener(mOnUnFollowClick);
            mFollowBtn.setVisibility(View.VISIBLE);
        } else {
            mRelationOperationArea.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only toggles the area. The next setRelation or setUserId call recomputes it from the login
     * check.
     */
    public void showFollowButton() {
        mRelationOperationArea.setVisibility(View.VISIBLE);
    }

    public void hideFollowButton() {
        mRelationOperationArea.setVisibility(View.INVISIBLE);
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    /**
     * Stores the text and writes it into the timestamp view, which is looked up on each call.
     * showExtra alone decides whether the line is visible.
     */
    public void setTimestamp(String time) {
        this.mTimestamp = time;
        TextView timestamp;
        timestamp = (TextView) this.findViewById(R.id.layout_daren_timestamp);
        timestamp.setText(this.mTimestamp);

    }

    public String getSignature() {
        return mDaren.getSignature();
    }

    /**
     * The text shown is read back from mDaren after it is stored.
     */
    public void setSignature(String sign) {
        mDaren.setSignature(sign);
        TextView signature;
        signature = (TextView) this.findViewById(R.id.layout_daren_signature);
        signature.setText(this.mDaren.getSignature());
    }

    /**
     * Only stored. It is sent as the userType extra when the home page is opened.
     */
    public void setUserType(int userType) {
        this.mDaren.setUserType(userType);
    }

    public void setFrom(String from) {
        this.mFrom = from;
    }

    public String getFrom() {
        return mFrom;
    }

    /**
     * Any type other than EXTRA_TIME or EXTRA_SIGN hides both lines, including EXTRA_NONE and
     * unknown values. GONE is used, so a hidden line takes no space.
     */
    public void showExtra(int type) {
        TextView timestamp;
        timestamp = (TextView) this.findViewById(R.id.layout_daren_timestamp);

        TextView signature;
        signature = (TextView) this.findViewById(R.id.layout_daren_signature);

        if (type == EXTRA_TIME) {
            timestamp.setVisibility(VISIBLE);
            signature.setVisibility(GONE);
        } else if (type == EXTRA_SIGN) {
            timestamp.setVisibility(GONE);
            signature.setVisibility(VISIBLE);
        } else {
            timestamp.setVisibility(GONE);
            signature.setVisibility(GONE);
        }
    }

    public int getLevel() {
        return mDaren.getDarenLevel();
    }

    /**
     * Levels step in tens. For example, level 35 gives lv 3 and the drawable named level_3, while
     * level 9 gives level_0. The drawable is looked up by name in the app package at run time, and
     * getIdentifier returns 0 when no drawable has that name. A level of zero or less still stores
     * the value but leaves the icon view unchanged.
     */
    public void setLevel(int level) {
        mDaren.setDarenLevel(level);
        if (level > 0) {
            int lv = level / 10;
            int id = getResources().getIdentifier("level_" + lv, "drawable", mContext.getPackageName());
            mLevelView.setImageResource(id);
            mLevelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the badge's visibility changes; the rank is not written to mDaren. Any nonzero value
     * shows the badge, including a negative one.
     */
    public void setVipRank(int vipRank) {
        if (vipRank == 0) {
            mVipSign.setVisibility(View.GONE);
        } else {
            mVipSign.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overwrites the level icon and sets its width to 33dp. Call it after setDaren, because
     * setLevel replaces the image when the level is above zero. Passing false changes only the
     * flag and leaves the icon as it is.
     */
    public void setOfficial(boolean official) {
        mIsOfficial = official;
        if (mIsOfficial) {
            mLevelView.setImageResource(R.drawable.icon_official);
            mLevelView.getLayoutParams().width = ConvertUtil.dp2px(mContext, 33);
        }
    }


    /**
     * Replacing the callback drops the default tag recording. Passing null turns the callbacks
     * off.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Each method is called before the view does its own work for that tap.
     */
    public interface OnItemClickListener {
        public void onUnFollowClick();
        public void onFollowClick();
        public void onAvatarClick();
    }


    private class OnUnFollowClick implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onUnFollowClick();
            }

            // Any exception in this block is treated as not being logged in and opens
            // LoginActivity instead. That includes an exception from reading the login user or
            // from casting the context to Activity.
            try {
                UserInfoBean loginUser = UserDao.getLoginUser();

                String URL = "http://circle.example/appcircle/CircleUnFollowDaren";
                CircleFollowDaren.Req req = new CircleFollowDaren.Req();
                // The request carries the logged-in user's id and the shown user's id. Unfollow
                // reuses the follow request type and changes only the URL.
                req.ddwUserId = loginUser.getWid();
                req.ddwFollowId = mDaren.getUserId();
                req.dwType = 0;

                // A new listener is created per request, so its target is the Daren shown now.
                mCircleUnFollowDarenListener = new CircleUnFollowDarenListener();
                HttpJson.get((Activity) mContext, URL, req, "", mCircleUnFollowDarenListener);

                // The button stays hidden behind the progress bar until a listener callback
                // restores it. An invisible button takes no taps, so a second request can't start
                // in the meantime.
                mFollowBtn.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    private class OnFollowClick implements OnClickListener {

        @Override
        public void onClick(View view) {

            // This tag is recorded on every follow tap, alongside whatever the callback records.
            PtagUtils.addPtag("7241.1.3");
            if(mItemClickListener != null){
                mItemClickListener.onFollowClick();
            }
            try {
                UserInfoBean loginUser = UserDao.getLoginUser();

                String URL = "http://circle.example/appcircle/CircleFollowDaren";
                CircleFollowDaren.Req req = new CircleFollowDaren.Req();
                req.ddwUserId = loginUser.getWid();
                req.ddwFollowId = mDaren.getUserId();
                req.dwType = 0;

                mCircleFollowDarenListener = new CircleFollowDarenListener();
                HttpJson.get((Activity) mContext, URL, req, "", mCircleFollowDarenListener);

                mFollowBtn.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * Applies the result of one follow request to its captured target, and to the view when the
     * view still shows that target.
     */
    private class CircleFollowDarenListener extends HttpListener<CircleFollowDaren.Req, CircleFollowDaren.Resp> {
        // The user the request was made for; setDaren may show another user by the time it returns.
        private final Daren mTarget = mDaren;

        @Override
        public void onSuccess(String url, CircleFollowDaren.Req request, CircleFollowDaren.Resp result) {
            try {
                int code = result.result;

                // If the view now shows a different user, only the captured Daren is updated and
                // the event sent, and the button is left for its new user. For example, a target
                // at MYFANS becomes FRIEND, and one at NONE becomes FOLLOW.
                if (code == 0 && mTarget.getUserId() != mDaren.getUserId()) {
                    mTarget.setRelation(mTarget.getRelation() == CircleConstants.RELATION_MYFANS ? CircleConstants.RELATION_FRIEND : CircleConstants.RELATION_FOLLOW);
                    CircleUtils.sendFeedFollowedEvent(new FeedFollowedEvent(mTarget.getUserId(), mTarget.getRelation()));
                    return;
                }
                if (code == 0) {
                    // Only a zero result counts as success. A previous relation of MYFANS becomes
                    // FRIEND and anything else becomes FOLLOW, and the event carries the new relation.
                    if (mDaren.getRelation() == CircleConstants.RELATION_MYFANS) {
                        mDaren.setRelation(CircleConstants.RELATION_FRIEND);

                        mProgressBar.setVisibility(View.INVISIBLE);
                        mFollowBtn.setVisibility(View.VISIBLE);
                        mFollowBtn.setText("互相关注");
                        mFollowBtn.setTextColor(0xff999999);
                        mFollowBtn.setBackgroundResource(R.drawable.shape_btn_clicked);
                        mFollowBtn.setOnClickListener(mOnUnFollowClick);
                    } else {
                        mDaren.setRelation(CircleConstants.RELATION_FOLLOW);

                        mProgressBar.setVisibility(View.INVISIBLE);
                        mFollowBtn.setVisibility(View.VISIBLE);
                        mFollowBtn.setText("已关注");
                        mFollowBtn.setTextColor(0xff999999);
                        mFollowBtn.setBackgroundResource(R.drawable.shape_btn_clicked);
                        mFollowBtn.setOnClickListener(mOnUnFollowClick);
                    }
                    CircleUtils.sendFeedFollowedEvent(new FeedFollowedEvent(mDaren.getUserId(), mDaren.getRelation()));
                } else {
                    // A nonzero result leaves the relation unchanged, brings the button back and
                    // shows a failure message. This branch runs whichever user the view now shows.
                    if (mContext != null) {
                        Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                    }
                    mFollowBtn.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // A null result or any exception while applying it is handled like a nonzero code,
                // and the stack trace is printed.
                if (mContext != null) {
                    Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                }
                mFollowBtn.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);

                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String requestPath, CircleFollowDaren.Req request, Exception cause) {
            // A transport failure gets the same recovery as a nonzero code, and the relation is
            // untouched.
            if (mContext != null) {
                Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
            }

            mFollowBtn.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The unfollow counterpart of the follow listener, with the relation stepping down instead of
     * up.
     */
    private class CircleUnFollowDarenListener extends HttpListener<CircleFollowDaren.Req, CircleFollowDaren.Resp> {
        // The user the request was made for; setDaren may show another user by the time it returns.
        private final Daren mTarget = mDaren;

        @Override
        public void onSuccess(String url, CircleFollowDaren.Req request, CircleFollowDaren.Resp result) {
            try {
                int code = result.result;

                // If the view has moved on to another user, only the captured target steps down
                // and the unfollow event is posted. For example, a target at FRIEND becomes
                // MYFANS, and one at FOLLOW becomes NONE.
                if (code == 0 && mTarget.getUserId() != mDaren.getUserId()) {
                    mTarget.setRelation(mTarget.getRelation() == CircleConstants.RELATION_FRIEND ? CircleConstants.RELATION_MYFANS : CircleConstants.RELATION_NONE);
                    CircleUtils.sendFeedUnFollowedEvent(new FeedFollowedEvent(mTarget.getUserId(), mTarget.getRelation()));
                    return;
                }

                // A previous relation of FRIEND drops to MYFANS and anything else drops to NONE.
                // Both results show the follow button with the follow handler.
                if (code == 0) {
                    if (mDaren.getRelation() == CircleConstants.RELATION_FRIEND) {
                        mDaren.setRelation(CircleConstants.RELATION_MYFANS);
                    } else {
                        mDaren.setRelation(CircleConstants.RELATION_NONE);
                    }

                    mProgressBar.setVisibility(View.INVISIBLE);
                    mFollowBtn.setVisibility(View.VISIBLE);
                    mFollowBtn.setText("关注");
                    mFollowBtn.setTextColor(0xffe11644);
                    mFollowBtn.setBackgroundResource(R.drawable.shape_btn_normal);
                    mFollowBtn.setOnClickListener(mOnFollowClick);
                    // Unfollow posts through sendFeedUnFollowedEvent but reuses FeedFollowedEvent,
                    // which carries the relation after the step down.
                    CircleUtils.sendFeedUnFollowedEvent(new FeedFollowedEvent(mDaren.getUserId(), mDaren.getRelation()));
                } else {
                    // A nonzero code shows the unfollow failure message and restores the button,
                    // keeping its unfollow handler and style.
                    if (mContext != null) {
                        Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
                    }

                    mFollowBtn.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // A null result or any exception while applying it is treated like a nonzero code.
                if (mContext != null) {
                    Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
                }
                mFollowBtn.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);

                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String requestPath, CircleFollowDaren.Req request, Exception cause) {
            // A transport failure leaves the relation as it was and brings the button back.
            if (mContext != null) {
                Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
            }

            mFollowBtn.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }
}
