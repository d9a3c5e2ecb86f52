/*
 * WebView subclass that calls the page's onActiveView JavaScript function whenever its window
 * becomes visible, and reports a zero-distance scroll on each touch-down. It also stores a failing
 * URL that other code sets and reads through its accessors.
 */
package com.jd.wxsq.app.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class JzWebView extends WebView {

    private String failingUrl;

    public JzWebView(Context context) {
        super(context);
    }

    public JzWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JzWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 0 is View.VISIBLE.
        if(visibility == 0){
            // The JavaScript try/catch lets pages that define no onActiveView ignore the call
            // instead of raising a script error.
            this.loadUrl("javascript:try{onActiveView()} catch(e){}");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 按下时触发一次 onScrollChanged
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Old and new positions are identical, so any scroll hook sees a touch-down as a
            // scroll event with no movement.
            onScrollChanged(getScrollX(),getScrollY(),getScrollX(),getScrollY());
        }
        return super.onTouchEvent(event);
    }

    public String getFailingUrl() {
        return failingUrl;
    }

    public void setFailingUrl(String failingUrl) {
        this.failingUrl = failingUrl;
    }
}
