/*
 * Robolectric tests of the frame layer on two minimal BaseAppActivity screens. The event channel
 * delivers only to a receiver with the matching tag and payload type, and only while it is alive.
 * ActivityManageHelper finishes tracked activities by class. The swipe-back layout finishes a
 * screen after a drag from the left edge, and only while swipe-back is enabled.
 */
package com.obtafen.frame

import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import java.time.Duration
import com.obtafen.frame.base.EmptyBaseViewModel
import com.obtafen.frame.channel.receiveEvent
import com.obtafen.frame.channel.sendEvent
import com.obtafen.frame.helper.ActivityManageHelper
import com.solvafen.core.base.BaseAppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

class ScreenA : BaseAppActivity<EmptyBaseViewModel>() {
    val received = mutableListOf<String>()
    override fun bindLayout() = android.R.layout.simple_list_item_1
    override fun bindViewModel() = EmptyBaseViewModel(this, this)
    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Subscribes in onViewCreated for String events tagged "a" and records each one.
        receiveEvent<String>("a") { received.add(it) }
    }
}

class ScreenB : BaseAppActivity<EmptyBaseViewModel>() {
    override fun bindLayout() = android.R.layout.simple_list_item_1
    override fun bindViewModel() = EmptyBaseViewModel(this, this)
}

@RunWith(RobolectricTestRunner::class)
class FrameTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun eventsReachLiveReceiversByTagAndStopAtDestroy() {
        val controller = Robolectric.buildActivity(ScreenA::class.java).setup()
        val screen = controller.get()
        sendEvent("for a", "a")
        sendEvent("for b", "b")
        sendEvent(42, "a")
        // Sent events arrive only once the main looper runs.
        idle()
        // The "b" tag and the Int payload under tag "a" are both skipped.
        assertEquals(listOf("for a"), screen.received)
        controller.pause().stop().destroy()
        sendEvent("late", "a")
        idle()
        // After destroy the receiver no longer gets events.
        assertEquals(listOf("for a"), screen.received)
    }

    @Test
    fun activityStackFinishesAllButOneClass() {
        val a = Robolectric.buildActivity(ScreenA::class.java).setup().get()
        val b = Robolectric.buildActivity(ScreenB::class.java).setup().get()
        // Finishes every tracked activity except instances of ScreenA.
        ActivityManageHelper.getInstance().finishAllExceptActivity(ScreenA::class.java)
        assertFalse(a.isFinishing)
        assertTrue(b.isFinishing)
        // Finishes the tracked instances of the given class.
        ActivityManageHelper.getInstance().finshActivities(ScreenA::class.java)
        assertTrue(a.isFinishing)
    }

    /**
     * Presses at x=1 at the left edge and drags past the layout's width before lifting. All events
     * share one down time, and the two-second idle lets the settle animation finish.
     */
    private fun dragFromLeftEdge(screen: ScreenA) {
        shadowOf(Looper.getMainLooper()).idle()
        val layout = screen.swipeBackLayout
        val time = SystemClock.uptimeMillis()
        val touch = { action: Int, x: Float -> layout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 100f, 0)) }
        touch(MotionEvent.ACTION_DOWN, 1f)
        for (x in listOf(40f, 120f, 240f, layout.width + 10f)) touch(MotionEvent.ACTION_MOVE, x)
        touch(MotionEvent.ACTION_UP, layout.width + 10f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun swipeFromTheEdgeFinishesOnlyWhileEnabled() {
        val off = Robolectric.buildActivity(ScreenA::class.java).setup().get()
        // With swipe-back turned off, the same drag must leave the screen open.
        off.swipeBack(false)
        dragFromLeftEdge(off)
        assertFalse(off.isFinishing)
        val on = Robolectric.buildActivity(ScreenA::class.java).setup().get()
        dragFromLeftEdge(on)
        assertTrue(on.isFinishing)
        val scrolled = Robolectric.buildActivity(ScreenA::class.java).setup().get()
        // Finishing by scroll needs no touch events.
        scrolled.scrollToFinishActivity()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(scrolled.isFinishing)
    }
}
