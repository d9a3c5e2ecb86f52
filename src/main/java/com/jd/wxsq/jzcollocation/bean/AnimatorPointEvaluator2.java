package com.jd.wxsq.jzcollocation.bean;

import com.nineoldandroids.animation.TypeEvaluator;

public class AnimatorPointEvaluator2 implements TypeEvaluator {
    // fraction of the previous step; each step interpolates only the change since then
    private float lastFraction = 0.0f;

    /**
     * Returned x and y move from the start point by only the fraction gained since the last call.
     * Scale comes back as a ratio to the start scale.
     */
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        AnimatorPointEvaluator2.AnimPoint startPoint = (AnimatorPointEvaluator2.AnimPoint)startValue;
        AnimatorPointEvaluator2.AnimPoint endPoint = (AnimatorPointEvaluator2.AnimPoint)endValue;

        float tmpScaleX = 0.0F;
        float tmpScaleY = 0.0F;
        if(fraction < lastFraction) {
            // a new run or repeat has begun; measure from the start again
            lastFraction = 0.0f;
        }
        float x = startPoint.getX() + (fraction - lastFraction) * (endPoint.getX() - startPoint.getX());
        float y = startPoint.getY() + (fraction - lastFraction) * (endPoint.getY() - startPoint.getY());
        if(startPoint.getScaleX() > 0.0f) {
            // Example: start scale 2, end 4, fraction going from 0.25 to 0.5 gives (2 + 0.25*2)/2
            // = 1.25. A start scale of 0 or less leaves the ratio at 0.
            tmpScaleX = (startPoint.getScaleX() + (fraction - lastFraction) * (endPoint.getScaleX() - startPoint.getScaleX())) / startPoint.getScaleX();
        }
        if(startPoint.getScaleY() > 0.0F) {
            tmpScaleY = (startPoint.getScaleY() + (fraction - lastFraction) * (endPoint.getScaleY() - startPoint.getScaleY())) / startPoint.getScaleY();
        }
        // State is kept per instance; when the fraction falls back, as on a new run or repeat,
        // it is measured from zero again.
        lastFraction = fraction;
        return new AnimatorPointEvaluator2.AnimPoint(x, y, tmpScaleX, tmpScaleY);
    }

    public static class AnimPoint {
        private float posX;
        private float posY;
        private float scaleX;
        private float scaleY;

        public AnimPoint(float x, float y, float scaleX, float scaleY) {
            this.posX = x;
            this.posY = y;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }

        public float getX() {
            return this.posX;
        }

        public float getY() {
            return this.posY;
        }

        public float getScaleX() {
            return this.scaleX;
        }

        public float getScaleY() {
            return this.scaleY;
        }

        public String toString() {
            return "" + "  x: " + this.posX + " y: " + this.posY + " scaleX: " + this.scaleX + " scaleY: " + this.scaleY;
        }
    }
}
