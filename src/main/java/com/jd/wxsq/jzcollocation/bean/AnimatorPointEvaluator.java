package com.jd.wxsq.jzcollocation.bean;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * Moves a point in a straight line from the start point to the end point: the returned x and y
 * are the start plus the fraction of the whole distance (MatchGoodsSurfaceView's delete animation
 * translates by the gap between this point and the image's current centre).
 */
public class AnimatorPointEvaluator implements TypeEvaluator {

    public Object evaluate(float fraction, Object startValue, Object endValue) {
        AnimatorPointEvaluator.AnimPoint startPoint = (AnimatorPointEvaluator.AnimPoint) startValue;
        AnimatorPointEvaluator.AnimPoint endPoint = (AnimatorPointEvaluator.AnimPoint) endValue;
        float x = startPoint.getX() + fraction * (endPoint.getX() - startPoint.getX());
        float y = startPoint.getY() + fraction * (endPoint.getY() - startPoint.getY());
        return new AnimatorPointEvaluator.AnimPoint(x, y);
    }

    public static class AnimPoint {
        private float posX;
        private float posY;

        public AnimPoint(float x, float y) {
            this.posX = x;
            this.posY = y;
        }

        public float getX() {
            return this.posX;
        }

        public float getY() {
            return this.posY;
        }
    }
}
