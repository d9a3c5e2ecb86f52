package com.jd.wxsq.jzui.animation;

import cn.jiajixin.nuwa.Hack;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors.
 */
public class ArgbEvaluator implements TypeEvaluator {
    public ArgbEvaluator() {
        Class<Hack> c = Hack.class;
    }

    /**
     * This function returns the calculated in-between value for a color
     * interpolation. This interpolation simply determines the Red, Green,
     * Blue and Alpha values independently for each component.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue A 32-bit int value, where each byte represents a
     *                   color. The bytes in startValue represent color components Alpha, Red, Green and Blue, from left to right.
     * @param endValue   A 32-bit int value, where each byte represents a
     *                   color. The bytes in endValue represent color components Alpha, Red, Green and Blue, from left to right.
     * @return A 32-bit int value, where each byte represents a color.
     * The bytes in the result represent color components Alpha, Red, Green and Blue, from left to right.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) &  0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >>  8) & 0xff;
        int endB = endInt & 0xff;

        return ((startA + (int)(fraction * (endA - startA))) << 24) |
                    ((startR + (int)(fraction * (endR - startR))) << 16) |
                    ((startG + (int)(fraction * (endG - startG))) << 8) |
                    ((startB + (int)(fraction * (endB - startB))));
    }
}
