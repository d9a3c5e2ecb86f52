package com.jd.wxsq.jzui.animation;

/**
 * Interface for evaluators. Evaluators
 * allow developers to create animations on arbitrary property types, by allowing them to supply
 * custom evaluators for types that are not automatically understood and used by the animation
 * system.
 */
public interface TypeEvaluator<T> {

    /**
     * This function returns the result of linearly interpolating the start and end values, with
     * <code>fraction</code> representing the proportion between the start and end values. The
     * calculation is a simple parametric calculation: if <code>fraction</code>
     * is 0, we should return <code>startValue</code>, if it is 1, we should return <code>endValue
     * </code>, and if it is in between, <code>fraction</code> represents the proportion between the
     * start and end, and <code>startValue</code> must be morphed proportionally to get the
     * corresponding intermediate value.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value.
     * @param endValue   The end value.
     */
    public T evaluate(float fraction, T startValue, T endValue);

}
