/*
 * Lets an activity expose its swipe-back layout, toggle swiping, and finish by scrolling away.
 */
package com.obtafen.swipeback;

public interface SwipeBackActivityBase {
	
	/**
	 * @return the SwipeBackLayout associated with this activity.
	 */
	SwipeBackLayout getSwipeBackLayout();
	
	void setSwipeBackEnable(boolean enable);

	void scrollToFinishActivity();
}
