/*
 * Watches a horizontal mode picker's touch stream without consuming it, turns swipes into one-step
 * navigation, and reacts to the picker's scroll callbacks. On release, onInterceptTouchEvent asks
 * the subclass, through smoothScrollToPositionByGesture, to move one item forward or back from
 * cur_position. onScrollStart arms scrollToVibrate, so only the first onScroll of each scroll
 * gives a vibration and a showHideItemChange call. Subclasses must keep cur_position and
 * cameraModelList current, because the release step reads both.
 */
package com.obtafen.cameramodeui.base

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.cameramodeui.ModelBean
import com.obtafen.cameramodeui.WorkModelAdapter
import com.zlylib.horizontalviewlib.HorizontalView

abstract class BaseModeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : RecyclerView.OnItemTouchListener, HorizontalView.ScrollStateChangeListener<WorkModelAdapter.ViewHolder>, ConstraintLayout(context, attrs, defStyleAttr) {

    private val TAG: String = BaseModeView::class.java.simpleName
    var X1: Float = 0.0f
    var X2: Float = 0.0f
    var Y1: Float = 0.0f
    var Y2: Float = 0.0f
    var cur_position = -1
    var isLeftMoving = false
    var isMoving = false
    var isRightMoving = false
    var isScrolling = false
    var longMoving = false
    var scrollToVibrate = false
    var vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    val cameraModelList: MutableList<ModelBean> = ArrayList()
    /**
     * When false, onInterceptTouchEvent ignores every event, so no swipe flags change and no
     * gesture step is taken.
     */
    @JvmField var canTouchMove = true

    fun setCanTouchMove(canTouchMove: Boolean) {
        this.canTouchMove = canTouchMove
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {

        Log.i(TAG, "itemPicker--onInterceptTouchEvent:event=$event")

        if (!canTouchMove) {
            Log.i(TAG, "itemPicker--canTouchMove=$canTouchMove 不能滑动")
            return false
        }
        val eventAction = event.action

        val downTime = event.downTime
        val eventTime = event.eventTime

        // This is evaluated on every event, so it reflects only the latest one: it is true once
        // more than 500 ms have passed since the finger went down.
        longMoving = eventTime - downTime > 500

        if (eventAction == MotionEvent.ACTION_DOWN) {
            X1 = event.x
            Y1 = event.y
            isLeftMoving = false
            isRightMoving = false
        }
        if (eventAction == MotionEvent.ACTION_MOVE) {
            isMoving = true
            X2 = event.x
            Y2 = event.y
            // 纵向偏移过大时不算左右滑动
            if (Y1 - Y2 > 150 || Y2 - Y1 > 150) {
            } else {
                // A horizontal travel of more than 50 px counts as a swipe only while vertical
                // drift stays within 150 px; e.g. down at x=300 and a move to x=240 gives 60 and
                // sets isLeftMoving.
                if (X1 - X2 > 50) {
                    isLeftMoving = true
                    isRightMoving = false
                } else if (X2 - X1 > 50) {
                    isRightMoving = true
                    isLeftMoving = false
                }
            }
        }
        if (eventAction == MotionEvent.ACTION_UP) {
            isMoving = false
            if (isLeftMoving) {
                isLeftMoving = false
                // A left swipe advances one item except at the last index, and a right swipe goes
                // back one except at index 0.
                if (cur_position != cameraModelList.size - 1) {
                    smoothScrollToPositionByGesture(cur_position + 1)
                }
            }
            if (isRightMoving) {
                isRightMoving = false
                if (cur_position != 0) {
                    smoothScrollToPositionByGesture(cur_position - 1)
                }
            }
        }
        // Always false, so the RecyclerView keeps receiving and handling the touch itself.
        return false
    }


    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onScrollStart(currentItemHolder: WorkModelAdapter.ViewHolder, adapterPosition: Int, state: Int) {
        Log.i(TAG, "onScrollEnd--- adapterEndPosition = $adapterPosition")
        isScrolling = true
        scrollToVibrate = true
    }

    override fun onScrollEnd(currentItemHolder: WorkModelAdapter.ViewHolder, adapterPosition: Int) {
        Log.i(TAG, "onScrollEnd--- adapterEndPosition = $adapterPosition")
        isScrolling = false
        scrollToVibrate = false
    }

    override fun onScroll(scrollPosition: Float,
                          currentPosition: Int,
                          newPosition: Int,
                          currentHolder:  WorkModelAdapter.ViewHolder?,
                          newCurrent:  WorkModelAdapter.ViewHolder?) {

        // Only the first onScroll after onScrollStart passes this check, giving one 40 ms pulse
        // and one showHideItemChange call per scroll.
        if (scrollToVibrate) {
            vibrator.vibrate(40L)
            scrollToVibrate = false
            showHideItemChange(currentHolder, newCurrent, newPosition, currentPosition)
        }
    }

    abstract fun showHideItemChange(currentHolder: WorkModelAdapter.ViewHolder?,newCurrent:  WorkModelAdapter.ViewHolder?,
                                    newPosition: Int,
                                    currentPosition: Int)
    abstract fun smoothScrollToPositionByGesture(position: Int)

}
