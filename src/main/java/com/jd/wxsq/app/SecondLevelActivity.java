/*
 * A separate activity type that inherits all of its behaviour from WebBrowserActivity unchanged.
 */
package com.jd.wxsq.app;

import com.jd.wxsq.app.activity.WebBrowserActivity;

public class SecondLevelActivity extends WebBrowserActivity
{
}
