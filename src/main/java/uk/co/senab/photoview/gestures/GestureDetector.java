/*
 * Contract for a touch handler that takes MotionEvents, reports scale or drag progress, and passes
 * gestures to one listener.
 */
package uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

	public boolean isDragging();

	public float getScaleFactor();

	public void setOnGestureListener(OnGestureListener listener);

}
