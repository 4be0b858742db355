/*
 * Wraps an activity's content so that dragging it from a tracked screen edge slides it away; once
 * it leaves the screen, the activity finishes.
 */
package com.obtafen.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

public class SwipeBackLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enable = true;
    /**
     * Left edge by default; tryCaptureView captures only when the pointer went down on one of
     * these edges.
     */
    private int edges = ViewDragHelper.EDGE_LEFT;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(edges);
    }

    /**
     * Takes a ViewDragHelper EDGE_* bitmask. Both the helper's edge tracking and the capture check
     * in tryCaptureView use it.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        edges = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /**
     * When this is false, touches are neither intercepted nor fed to the drag helper, so nothing
     * can be captured.
     */
    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /** Slides the content off to the right; the activity finishes when it is gone. */
    public void scrollToFinishActivity() {
        // A content view with zero width has not been laid out, so there is nothing to slide and
        // the activity finishes at once.
        if (content == null || content.getWidth() == 0) {
            activity.finish();
            return;
        }
        // smoothSlideViewTo returns true while the view still has distance to cover. The settle
        // runnable then moves it frame by frame until onViewPositionChanged sees it at the full
        // width and finishes the activity.
        if (dragHelper.smoothSlideViewTo(content, content.getWidth(), 0)) postOnAnimation(settle);
    }

    /** Moves the decor view's content into this layout, and this layout into the decor view. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        // The helper made the window background transparent, so the theme's background is put on
        // the content itself to keep it opaque while it slides.
        if (background != 0) child.setBackgroundResource(background);
        // The child must leave the decor view before addView, because a view can have only one
        // parent.
        decor.removeView(child);
        addView(child);
        content = child;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enable && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout so the helper can
        // track the drag.
        return true;
    }

    /** Moves the content one animation frame further while it settles. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // continueSettling returns true while the view is still moving, so the runnable
            // reposts itself until the slide ends.
            if (dragHelper.continueSettling(false)) postOnAnimation(this);
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content can be dragged, and only by a pointer that went down on one of the
            // tracked edges.
            return child == content && dragHelper.isEdgeTouched(edges, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper start horizontal drags on the content.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and the layout width; with a width of 1080, a left of
            // -50 becomes 0 and a left of 1200 becomes 1080.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changed, int left, int top, int dx, int dy) {
            // The isFinishing check stops repeated callbacks at full width from finishing the
            // activity twice. The pending transition is zeroed because the content is already off
            // screen.
            if (left >= getWidth() && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            // Any rightward fling, or a release past one third of the width, slides the content
            // out. With a width of 1080 and no fling, a left of 400 (above 360) slides out and 300
            // springs back to 0.
            int left = xvel > 0 || child.getLeft() > getWidth() / 3 ? getWidth() : 0;
            if (dragHelper.settleCapturedViewAt(left, 0)) postOnAnimation(settle);
        }
    }
}
