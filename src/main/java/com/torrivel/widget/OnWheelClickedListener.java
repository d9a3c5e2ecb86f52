package com.torrivel.widget;

/**
 * Callback contract for a click on a wheel item, identified by its index.
 */
public interface OnWheelClickedListener {
	
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
    void onItemClicked(WheelView wheel, int itemIndex);
}
