/*
 * Gives an activity its swipe-back layout: made in onCreate, attached once the content exists.
 */
package com.obtafen.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class SwipeBackActivityHelper {
    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call this from onCreate. Clearing the window background lets the screen underneath show
     * through during a slide, and the layout is only built here, not attached.
     */
    public void onActivityCreate() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    /**
     * Call this after setContentView, because attaching moves the decor view's first child into
     * the layout. onActivityCreate must run first, or swipeBackLayout is still null.
     */
    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
