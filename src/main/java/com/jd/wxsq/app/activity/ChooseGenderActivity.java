/*
 * Full-screen gender picker split into a female area on top and a male area below. The two areas'
 * heights are moved in opposite directions within the usable window height H. Drags resize both
 * areas between H/4 and 3H/4, while flings and taps run an animation that grows one area to 3H/4.
 * A tap on an area already taller than H/2 saves the choice to shared preferences, posts a
 * GenderChangeEvent and closes the screen. Every height change is followed by
 * handleMarginAndAlpha, which insets the larger image and dims the smaller area, and the back key
 * is swallowed by an empty onBackPressed.
 */
package com.jd.wxsq.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.event.GenderChangeEvent;
import com.nineoldandroids.animation.ValueAnimator;
import com.jd.wxsq.jztool.ConfigUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import org.greenrobot.eventbus.EventBus;

public class ChooseGenderActivity extends Activity {

    /**
     * Usable height H is the screen height minus the status bar, computed once in onCreate. Every
     * size limit and animation target here is a fraction of it.
     */
    private int mActivityWindowHeight = 0;
    private int mMinHeight            = 0;
    private int mMaxHeight            = 0;

    private View mRootArea;

    private View mFemaleArea;
    private ImageView mFemaleImageView;
    private View mFemaleAlphaCover;

    private View mMaleArea;
    private ImageView mMaleImageView;
    private View mMaleAlphaCover;

    private GestureDetector mGestureDetector;

    private ValueAnimator mValueAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_gender);

        //测量和初始化可使用的区域大小
        mActivityWindowHeight = ConfigUtils.getScreenHeightPixel(this) - ConfigUtils.getStatusBarHeight(this);
        // These are the drag limits. With H = 2000 an area can shrink to 500 and grow to 1500.
        mMinHeight = mActivityWindowHeight / 4;
        mMaxHeight = mActivityWindowHeight * 3 / 4;
        //区域view的初始化
        mRootArea = findViewById(R.id.root_rl);
        mFemaleArea = findViewById(R.id.female_area);
        mFemaleImageView = (ImageView) findViewById(R.id.female_image_view);
        mFemaleAlphaCover = findViewById(R.id.female_alpha_cover);
        mMaleArea = findViewById(R.id.male_area);
        mMaleImageView = (ImageView) findViewById(R.id.male_image_view);
        mMaleAlphaCover = findViewById(R.id.male_alpha_cover);
        // Both covers start hidden because the areas begin at exactly H/2, where no dimming
        // applies.
        mFemaleAlphaCover.setVisibility(View.INVISIBLE);
        mMaleAlphaCover.setVisibility(View.INVISIBLE);
        //手势的初始化
        mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the down event. The touch listener passes this result
                // back, so the root keeps receiving the move and up events that drive scroll,
                // fling and tap.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The female area sits on top, so a y above its current height means the tap
                // landed in it.
                if (e.getY() < mFemaleArea.getLayoutParams().height) {
                    // Only an area already taller than H/2 counts as selected. The first tap on
                    // the smaller area just expands it, and a second tap confirms the choice,
                    // saving 0 for the female area and 1 for the male area.
                    if (mFemaleArea.getLayoutParams().height > mActivityWindowHeight / 2) {
                        //关闭
                        //保存用户性别选择为女
                        SharedPreferenceUtils.putInt(ChooseGenderActivity.this, "chosen_gender", 0);
                        EventBus.getDefault().post(new GenderChangeEvent(0));
                        finish();
                    } else {
                        //向下展开动画
                        startAnimation(mFemaleArea.getLayoutParams().height, mActivityWindowHeight * 3 / 4, true);
                    }
                } else {
                    if (mMaleArea.getLayoutParams().height > mActivityWindowHeight / 2) {
                        //关闭
                        //保存用户性别选择为男
                        SharedPreferenceUtils.putInt(ChooseGenderActivity.this, "chosen_gender", 1);
                        EventBus.getDefault().post(new GenderChangeEvent(1));
                        finish();
                    } else {
                        //向上展开动画
                        startAnimation(mMaleArea.getLayoutParams().height, mActivityWindowHeight * 3 / 4, false);
                    }
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                //处理分区域滑动逻辑
                int scrolledY = (int) distanceY;
                // distanceY is the previous y minus the current y, so dragging up gives a positive
                // value. That value shrinks the female area and grows the male one by the same
                // amount, and each height is clamped to the range H/4 to 3H/4 on its own.
                mFemaleArea.getLayoutParams().height -= scrolledY;
                if (mFemaleArea.getLayoutParams().height < mMinHeight) mFemaleArea.getLayoutParams().height = mMinHeight;
                if (mFemaleArea.getLayoutParams().height > mMaxHeight) mFemaleArea.getLayoutParams().height = mMaxHeight;
                mFemaleArea.requestLayout();
                mMaleArea.getLayoutParams().height += scrolledY;
                if (mMaleArea.getLayoutParams().height < mMinHeight) mMaleArea.getLayoutParams().height = mMinHeight;
                if (mMaleArea.getLayoutParams().height > mMaxHeight) mMaleArea.getLayoutParams().height = mMaxHeight;
                mMaleArea.requestLayout();
                handleMarginAndAlpha();
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A downward fling (positive velocityY) expands the female area and any other
                // fling expands the male one. Either way the area grows from its current height to
                // 3H/4.
                if (velocityY > 0.0f) {
                    //向下展开动画
                    startAnimation(mFemaleArea.getLayoutParams().height, mActivityWindowHeight * 3 / 4, true);
                } else {
                    //向上展开动画
                    startAnimation(mMaleArea.getLayoutParams().height, mActivityWindowHeight * 3 / 4, false);
                }
                return false;
            }
        });
        mRootArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });

        //区域初始状态为二分之一，然后自动展开动画
        mFemaleArea.getLayoutParams().height = mActivityWindowHeight / 2;
        mMaleArea.getLayoutParams().height = mActivityWindowHeight / 2;
        mFemaleArea.requestLayout();
        mMaleArea.requestLayout();
        // The opening animation waits 500 ms after the half-and-half layout, then grows the female
        // area from H/2 to 3H/4.
        mFemaleArea.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation(mActivityWindowHeight / 2, mActivityWindowHeight * 3 / 4, true);
            }
        }, 500);

    }

    /**
     * 根据区域大小，截取处理图片到界面的边距和透明蒙层的透明度
     */
    private void handleMarginAndAlpha() {
        //处理边距
        int deltaHeight = Math.abs(mActivityWindowHeight / 2 - mFemaleArea.getLayoutParams().height);
        //图片需要有的边距
        int marginPx = ConvertUtil.dip2px(this, 25) * deltaHeight / (mActivityWindowHeight / 4);
        //获得男女 image的LayoutParams
        RelativeLayout.LayoutParams femaleLayoutParams = (RelativeLayout.LayoutParams) mFemaleImageView.getLayoutParams();
        //根据场景设置image位置
        if (mFemaleArea.getLayoutParams().height > mActivityWindowHeight / 2) {
            // The margin grows linearly with distance from the middle split. With H = 2000 and the
            // female area at 1500, deltaHeight is 500, which equals H/4, so the larger image gets
            // the full 25 dp on its sides; at 1250 it gets half. The smaller area's image is reset
            // to zero margins.
            femaleLayoutParams.bottomMargin = marginPx;
            femaleLayoutParams.leftMargin = marginPx;
            femaleLayoutParams.rightMargin = marginPx;
        } else {
            femaleLayoutParams.bottomMargin = 0;
            femaleLayoutParams.leftMargin = 0;
            femaleLayoutParams.rightMargin = 0;
        }
        // The male image also gets a top margin, which the female image does not. deltaHeight
        // comes from the female height alone, and it matches the male offset because the two
        // heights move in opposite directions.
        RelativeLayout.LayoutParams maleLayoutParams = (RelativeLayout.LayoutParams) mMaleImageView.getLayoutParams();
        if (mMaleArea.getLayoutParams().height > mActivityWindowHeight / 2) {
            maleLayoutParams.topMargin = marginPx;
            maleLayoutParams.bottomMargin = marginPx;
            maleLayoutParams.leftMargin = marginPx;
            maleLayoutParams.rightMargin = marginPx;
        } else {
            maleLayoutParams.topMargin = 0;
            maleLayoutParams.bottomMargin = 0;
            maleLayoutParams.leftMargin = 0;
            maleLayoutParams.rightMargin = 0;
        }
        //蒙层透明度
        if (mFemaleArea.getLayoutParams().height > mActivityWindowHeight / 2) {
            mFemaleAlphaCover.setVisibility(View.INVISIBLE);
        } else {
            mFemaleAlphaCover.setVisibility(View.VISIBLE);
            // Dimming is zero at H/2 and rises as the area shrinks. With H = 2000 and the area at
            // its 500 minimum, alpha is (1000 - 500) / 1000 = 0.5.
            float alpha = (float) (mActivityWindowHeight / 2 - mFemaleArea.getLayoutParams().height) / (float) (mActivityWindowHeight / 2);
            mFemaleAlphaCover.setAlpha(alpha);
        }
        if (mMaleArea.getLayoutParams().height > mActivityWindowHeight / 2) {
            mMaleAlphaCover.setVisibility(View.INVISIBLE);
        } else {
            mMaleAlphaCover.setVisibility(View.VISIBLE);
            float alpha = (float) (mActivityWindowHeight / 2 - mMaleArea.getLayoutParams().height) / (float) (mActivityWindowHeight / 2);
            mMaleAlphaCover.setAlpha(alpha);
        }
    }

    /**
     * 区域展开动画
     */
    private void startAnimation(int startValue, int endValue, final boolean isDownDirection) {
        // One animator is created on first use and then reused. Its duration is replaced just
        // below on every call.
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofInt(startValue, endValue);
            mValueAnimator.setInterpolator(new AccelerateInterpolator());
            mValueAnimator.setDuration(1500);
        }
        //动画时长随展开距离按比例变化
        int animiationDuration = (int) ((float) (1500 * (endValue - startValue)) / mActivityWindowHeight / 2.0f);
        // Duration scales with the distance to travel. With H = 2000 and a run from 1000 to 1500,
        // 1500 * 500 / 2000 / 2 gives 187 ms.
        mValueAnimator.setDuration(animiationDuration);
        mValueAnimator.setIntValues(startValue, endValue);
        // Earlier listeners must be cleared because the animator is reused. Otherwise each call
        // would add another listener, and an old one with the opposite direction would fight the
        // new one.
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int heightValue = 0;
                if (valueAnimator.getAnimatedValue() != null) {
                    heightValue = (Integer) valueAnimator.getAnimatedValue();
                }
                // The animated value is the height of the growing area, and the other area gets
                // the rest of H, so both move in step.
                if (isDownDirection) {
                    mFemaleArea.getLayoutParams().height = heightValue;
                    mMaleArea.getLayoutParams().height = mActivityWindowHeight - heightValue;
                } else {
                    mFemaleArea.getLayoutParams().height = mActivityWindowHeight - heightValue;
                    mMaleArea.getLayoutParams().height = heightValue;
                }
                mMaleArea.requestLayout();
                mFemaleArea.requestLayout();
                handleMarginAndAlpha();
            }
        });
        mValueAnimator.start();
    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {}
}
