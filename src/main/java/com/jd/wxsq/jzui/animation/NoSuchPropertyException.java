package com.jd.wxsq.jzui.animation;

import cn.jiajixin.nuwa.Hack;

/**
 * This exception is thrown by ObjectAnimator when it is initialized with
 * a property name for which the class does not have the corresponding
 * setter or getter function. The property can be given to the
 * ObjectAnimator either through its constructor or some factory method
 * such as ofInt().
 * The application can choose to handle the exception itself or let the
 * default exception handler handle it.
 */
public class NoSuchPropertyException extends RuntimeException {

    public NoSuchPropertyException(String s) {
        super(s);
        Class<Hack> c = Hack.class;
    }

}
