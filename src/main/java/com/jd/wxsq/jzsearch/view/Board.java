/*
 * Fills a frame with NUM_CATS image views that fall from above the visible area, each with a size
 * and speed set by its depth, and stops moving them after ten seconds. On attach, a delayed task
 * calls reset and then starts the TimeAnimator. reset rebuilds the children, gives each a depth z,
 * places it through FlyingCat.reset and posts its drawable's start. Each tick passes the elapsed
 * time to every FlyingCat's update. reset, the stop task and onDetachedFromWindow all act on
 * whichever animator the mAnim field holds at the time.
 */
package com.jd.wxsq.jzsearch.view;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.TimeAnimator;
import com.jd.wxsq.jzsearch.R;

import java.util.Random;

public class Board extends FrameLayout {
    static Random sRNG = new Random();
    static int randsign() {
        return sRNG.nextBoolean()?1:-1;
    }
    /**
     * Linear interpolation: f=0 gives a and f=1 gives b. For example, a=200, b=400 and f=0.25 give
     * 250.
     */
    static float lerp(float a, float b, float f) {
        return (b-a)*f + a;
    }
    static float randfrange(float a, float b) {
        return lerp(a, b, sRNG.nextFloat());
    }

    /**
     * Returns null for an empty array rather than calling nextInt(0), which would throw.
     */
    static <E> E pick(E[] array) {
        return (array.length==0) ? null : array[sRNG.nextInt(array.length)];
    }

    public static final int NUM_CATS = 30;

    public static final boolean FIXED_STARS = true;

    public class FlyingCat extends ImageView {
        public static final float VMIN = 200;
        public static final float VMAX = 400;

        public float dist;
        /**
         * Vertical speed in pixels per update unit, from VMIN to VMAX.
         */
        public float v;
        public float vr;
        /**
         * Depth in [0, 1); a larger z gives a bigger and faster view.
         */
        public float z;
        /**
         * Sideways drift speed, up to 7% of v in either direction.
         */
        public float x;

        public ComponentName component;

        public FlyingCat(Context context, AttributeSet as) {
            super(context, as);
            AnimationDrawable animationDrawable =new AnimationDrawable();

            Drawable drawable;
            Random rand = new Random();
            // nextInt(14) gives 0..13, so i runs from 1 to 14 and each value selects one of the
            // fourteen drawables.
            int i = rand.nextInt(14)%14+1;
            switch (i){
                case 1:
                    drawable = getResources().getDrawable(R.drawable.egg_elipse);
                    break;
                case 2:
                    drawable = getResources().getDrawable(R.drawable.egg_ornament);
                    break;
                case 3:
                    drawable = getResources().getDrawable(R.drawable.egg_tri);
                    break;
                case 4:
                    drawable = getResources().getDrawable(R.drawable.egg_bag);
                    break;
                case 5:
                    drawable = getResources().getDrawable(R.drawable.egg_shoe);
                    break;
                case 6:
                    drawable = getResources().getDrawable(R.drawable.egg_ball);
                    break;
                case 7:
                    drawable = getResources().getDrawable(R.drawable.egg_ball2);
                    break;
                case 8:
                    drawable = getResources().getDrawable(R.drawable.egg_block);
                    break;
                case 9:
                    drawable = getResources().getDrawable(R.drawable.egg_circle);
                    break;
                case 10:
                    drawable = getResources().getDrawable(R.drawable.egg_girlcloth);
                    break;
                case 11:
                    drawable = getResources().getDrawable(R.drawable.egg_girlshoes);
                    break;
                case 12:
                    drawable = getResources().getDrawable(R.drawable.egg_star);
                    break;
                case 13:
                    drawable = getResources().getDrawable(R.drawable.egg_ufo);
                    break;
                case 14:
                    drawable = getResources().getDrawable(R.drawable.egg_wave);
                    break;
                default:
                    drawable = getResources().getDrawable(R.drawable.egg_bag);
                    break;
            }
            // The drawable is wrapped as a one-frame AnimationDrawable, which Board.reset casts
            // back and starts.
            animationDrawable.addFrame(drawable,100);
            setImageDrawable(animationDrawable);
        }

        /**
         * z must be set first, because scale, speed and drift all derive from it. For example,
         * z=0.25 gives scale 0.75, v=250 and a drift within ±17.5.
         */
        public void reset() {

            float scale = lerp(0.5f, 1.5f, z);
            setScaleX(scale);
            setScaleY(scale);
            setX(randfrange(0, Board.this.getHeight() - getHeight()*scale));

            // start above the visible area
            setY(randfrange(0, Board.this.getHeight() - getHeight()*scale) - Board.this.getHeight());
            v = lerp(VMIN, VMAX, z);
            x = randfrange((float) (-v * 0.07), (float) (v * 0.07));
            dist = 0;
        }

        /**
         * dt is measured in units of 210 ms. A 16 ms frame gives dt ≈ 0.076, so a view with v=300
         * moves about 22.9 px down.
         */
        public void update(float dt) {
            dist += v*dt;
            setX(getX() + x*dt);
            setY(getY() + v*dt);
        }
    }

    TimeAnimator mAnim;
    Context mContext;

    public Board(Context context, AttributeSet as) {
        super(context, as);
        mContext = context;
    }
    /**
     * Calls removeAllViews first, so a repeated call does not stack views.
     */
    private void reset() {
        removeAllViews();
        ViewGroup.LayoutParams wrap = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i=0;i<NUM_CATS;i++) {
            FlyingCat nv = new FlyingCat(getContext(), null);
            addView(nv, wrap);
            // For example, i=15 gives z=0.5, which squares to 0.25. The last view gets (29/30)² ≈
            // 0.934, so z stays below 1.
            nv.z = (float) i / NUM_CATS;
            // arrange the z distribution so that there are more at the back than at the front
            nv.z *= nv.z;
            nv.reset();

            nv.setX(randfrange(0, getWidth()));
            final AnimationDrawable anim = (AnimationDrawable) nv.getDrawable();
            // start each animation after a random delay
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    anim.start();
                }
            }, (int) randfrange(0, 1000));

        }
        // The old animator's listener reads the board's current children, so if it kept running it
        // would move the new views a second time on each frame.
        if (mAnim!=null) mAnim.cancel();

        mAnim = new TimeAnimator();
        mAnim.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // Reads the live child list on every tick and skips any child that is not a
                // FlyingCat.
                for (int i=0;i<getChildCount();i++) {
                    final View v = getChildAt(i);
                    if (v instanceof FlyingCat) {
                        FlyingCat nv = (FlyingCat) v;
                        nv.update(deltaTime / 210f);
                    }
                }
            }
        });
        // stop the animation after ten seconds
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAnim.end();
            }
        }, 10000);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers a detach that happens before the delayed reset has created an
        // animator.
        if (mAnim!=null) mAnim.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // reset reads the board's width and height, which are zero before layout, so it runs one
        // second after attach. mAnim.start depends on reset having just assigned mAnim.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
                mAnim.start();
            }
        }, 1000);
    }
    @Override
    public boolean isOpaque() {
        return true;
    }
}
