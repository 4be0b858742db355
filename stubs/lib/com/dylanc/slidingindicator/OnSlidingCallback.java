/*
 * Stand-in for OnSlidingCallback of the dylanc slidingindicator library (not on Maven Central):
 * told the position an indicator slides to.
 */
package com.dylanc.slidingindicator;

public interface OnSlidingCallback {
    void onSlidingPosition(int position);
}
