/*
 * Two argument-less callbacks, one for each swipe direction.
 */
package com.welretix.droid.views;

public interface SwipeCallback {
	public void onSwipeLeft();
	public void onSwipeRight();
}
