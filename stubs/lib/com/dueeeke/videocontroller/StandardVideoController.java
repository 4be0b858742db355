/*
 * Stand-in for DKVideoPlayer's StandardVideoController (com.dueeeke.videocontroller, not served by
 * Maven Central): the controller view that holds the control components shown over a VideoView.
 */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class StandardVideoController extends FrameLayout {
    public StandardVideoController(Context context) {
        super(context);
    }

    public void addControlComponent(View component, boolean isPrivate) {
        if (component.getParent() == null && !isPrivate) addView(component);
    }

    public void addControlComponent(View... components) {
        for (View component : components) addControlComponent(component, false);
    }

    public void setEnableOrientation(boolean enableOrientation) {
    }
}
