/*
 * An Activity subclass with no members of its own, so it keeps the platform's default behaviour.
 */
package com.jd.wxsq.app;

import android.app.Activity;

public class SplashActivityA extends Activity
{
}
