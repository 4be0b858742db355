/*
 * Rotates an indicator view half a turn about its center to mark an expand or collapse toggle. The
 * caller sets the public mIsExpand flag before calling startSwitcherAnimation, which picks the
 * direction and duration from it.
 */
package com.obtafen.usermodule.widget;

import android.view.View;
import android.view.animation.RotateAnimation;

/**
 * 切换时的动画
 */
public class SwitchAnimationHelper {
    private static final int DEFAULT_DURATION = 300;

    public boolean mIsExpand = false;

    private int mDuration = DEFAULT_DURATION;

    private int mExpandDuration = DEFAULT_DURATION;

    private int mCollapseDuration = DEFAULT_DURATION;

    public void startSwitcherAnimation(View switcherView) {
        switcherView.startAnimation(createRotateAnimation(switcherView,
                mDuration == 0 ? DEFAULT_DURATION : (mIsExpand ? mExpandDuration : mCollapseDuration)));
    }

    private RotateAnimation createRotateAnimation(final View view, int duration) {
        int pivotX = view.getWidth() >> 1;
        int pivotY = view.getHeight() >> 1;
        // Expanding turns from 0 to -180 degrees and collapsing turns back. fillAfter keeps the
        // final angle once the animation ends.
        float fromDegrees = mIsExpand ? 0f : -180f;
        float toDegrees = mIsExpand ? -180f : 0f;
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }
}
