/*
 * Lets rows built on SlideViewHolder be dragged left to reveal an action area, with one row open
 * at a time. Intercept picks the holder under the finger on down and claims mostly horizontal
 * drags. onTouchEvent then scrolls that row on each move and snaps it open or closed on up.
 * oldHolder holds the last released row and mOpening records whether it is open, so touching
 * another row or dragging vertically closes it.
 */
package com.obtafen.usermodule.widget.slide;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class OnItemTouch implements RecyclerView.OnItemTouchListener {

    private int mLastX, mLastY;

    private SlideViewHolder curHolder;

    private SlideViewHolder oldHolder;

    private Boolean mOpening = false;

    private int MIN_WIDTH = 30;

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View childView = rv.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && rv.getChildViewHolder(childView) instanceof SlideViewHolder) {
                    curHolder = ((SlideViewHolder) rv.getChildViewHolder(childView));
                } else {
                    curHolder = null;
                }

                // While a row is open, a touch on any other row or on empty space only closes that
                // row and leaves the gesture to the list.
                if (mOpening && oldHolder != null &&curHolder!=oldHolder) {
                    closeItem();
                    return false;
                }
                mLastX = (int) e.getX();
                mLastY = (int) e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (e.getX() - mLastX);
                int dy = (int) (e.getY() - mLastY);
                // A mostly vertical move closes any open row. A gesture is claimed only when
                // horizontal travel from the down point is over twice the vertical and more than
                // MIN_WIDTH: dx 40, dy 15 is claimed, while dx 40, dy 25 is not.
                if (Math.abs(dx) < Math.abs(dy)) {
                    if (oldHolder != null && mOpening) {
                        closeItem();
                    }
                } else if (Math.abs(dx) > Math.abs(dy) * 2) {
                    if (Math.abs(dx) > MIN_WIDTH && curHolder!=null) {
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (curHolder!=null && curHolder.getSlideView().getScrollX() >= 0) {
                    onScroll(e);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (curHolder!=null) {
                    oldHolder = curHolder;
                    // The snap threshold is half the action width: with a 200 px area, release at
                    // scrollX 100 opens the row fully and release at 99 closes it.
                    if (curHolder.getSlideView().getScrollX() >= curHolder.getActionWidth() / 2f) {
                        openItem();
                    } else {
                        closeItem();
                    }
                }
                break;
        }
        // Recording the position after every event turns each move into an incremental delta for
        // onScroll.
        mLastX = (int) e.getX();
        mLastY = (int) e.getY();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    private void closeItem() {
        if (oldHolder != null) {
            mOpening = false;
            oldHolder.setState(mOpening);
            oldHolder.closeItem();
        }
    }

    private void openItem() {
        if (oldHolder != null) {
            mOpening = true;
            oldHolder.setState(mOpening);

            int actionWidth = (int) oldHolder.getActionWidth();
            // Scrolls only the distance left up to actionWidth: at scrollX 150 of 200 it moves 50,
            // and at 200 or beyond it moves nothing.
            int temp = oldHolder.getSlideView().getScrollX() > actionWidth ? actionWidth : oldHolder.getSlideView().getScrollX();
            int dx = temp < actionWidth ? (actionWidth - temp) : 0;
            oldHolder.getSlideView().scrollBy(dx, 0);
        }
    }

    private void onScroll(MotionEvent event) {
        if (curHolder==null) {
            return;
        }
        int dx = (int) (event.getX() - mLastX);
        int actionWidth = (int) curHolder.getActionWidth();
        //向左滑动
        if (dx < 0 && curHolder.getSlideView().getScrollX() <= actionWidth) {
            int temp = actionWidth - curHolder.getSlideView().getScrollX();
            if (Math.abs(dx) < temp) {
                curHolder.getSlideView().scrollBy(Math.abs(dx), 0);
            } else {
                curHolder.getSlideView().scrollBy(temp, 0);
                mOpening = true;
                curHolder.setState(mOpening);
            }
        }
        //向右滑动
        if (dx > 0) {
            int scrollX = curHolder.getSlideView().getScrollX();
            if (scrollX >= 0) {
                // A right drag stops at zero and marks the row closed when it reaches it.
                if (Math.abs(dx) < scrollX) {
                    curHolder.getSlideView().scrollBy(-dx, 0);
                } else {
                    curHolder.getSlideView().scrollBy(-scrollX, 0);
                    mOpening = false;
                    curHolder.setState(mOpening);
                }
            }
        }
    }
}
