/*
 * Checks two dialog helpers on a ScreenA activity. The first is showTips, a fragment dialog that
 * shows a message, closes itself after a given timeout and reports to its dismiss listener. The
 * second is the pair of loading dialogs: the activity's showLoading/dismissLoading and
 * AppLoadingFactory's themed dialog. The main looper is advanced in virtual time with idleFor, so
 * the timeouts run without real waiting.
 */
package com.solvafen.core.dialog

import android.app.ProgressDialog
import android.os.Looper
import android.widget.TextView
import com.obtafen.frame.ScreenA
import com.solvafen.core.R
import com.torbedex.crosstour.configure.AppLoadingFactory
import com.torbedex.crosstour.configure.CTThemeLoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogTest {
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun tipShowsItsMessageAndClosesAfterItsTimeout() {
        val screen = Robolectric.buildActivity(ScreenA::class.java).setup().get()
        var closedWithHost: Boolean? = null
        showTips(screen.supportFragmentManager, screen, "Press try again", 1500L).addOnDismissListener { closedWithHost = it }
        // A short idle lets the fragment transaction commit, so the tip is in the fragment manager
        // and has its dialog.
        idleFor(100)
        val tip = screen.supportFragmentManager.fragments.single() as TipsDialog
        assertEquals("Press try again", tip.dialog!!.findViewById<TextView>(R.id.viewTipText).text.toString())
        idleFor(1000)
        // At 1100 ms of the 1500 ms timeout the tip is still open and the listener has not run.
        assertNull(closedWithHost)
        idleFor(1000)
        // At 2100 ms the timeout has passed, and the listener was called with true.
        assertEquals(true, closedWithHost)
        assertTrue(screen.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun loadingDialogsShowAndHide() {
        val screen = Robolectric.buildActivity(ScreenA::class.java).setup().get()
        screen.showLoading("Loading")
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(progress.isShowing)
        screen.dismissLoading()
        // dismissLoading takes effect only after a looper pass, unlike the factory's
        // dismissLoading(0) below, which hides the dialog at once.
        idleFor(10)
        assertFalse(progress.isShowing)

        val app = AppLoadingFactory()
        app.showLoading(screen, "")
        val themed = ShadowDialog.getLatestDialog() as CTThemeLoadingDialog
        assertTrue(themed.isShowing)
        app.dismissLoading(0)
        assertFalse(themed.isShowing)
    }
}
