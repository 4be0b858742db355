/*
 * Checks on a fresh Robolectric start that the Application has set itself up. It must be the
 * shared INSTANCE, report a first run, use AppLoadingFactory for loading and have a
 * CalligraphyInterceptor in ViewPump. Then, through the "runhelp" preferences, it checks that the
 * new-version check reports true once per version and false after that.
 */
package com.torbedex.crosstour

import android.content.Context
import com.android.awesomefont.CalligraphyInterceptor
import com.android.utilkit.RunGuideUtil
import com.obtafen.frame.builder.LoadingBuilder
import com.torbedex.crosstour.configure.AppLoadingFactory
import io.github.inflationx.viewpump.ViewPump
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun startConfiguresTheAppAndSeesTheFirstRun() {
        val app = RuntimeEnvironment.getApplication() as CTAppApplication
        assertSame(app, CTAppApplication.INSTANCE)
        assertTrue(app.isFistRunning())
        assertTrue(LoadingBuilder.loadingFactory is AppLoadingFactory)
        assertTrue(ViewPump.get().interceptors.any { it is CalligraphyInterceptor })
        // A later start of the same version is not a first run; an upgrade is one again.
        assertFalse(RunGuideUtil.isFirstRunNewProgram(app))
        // Writing 0 as the stored version code makes the running version look new. The first check
        // afterwards reports a first run and the next one does not, so the check records the
        // version as it reads it.
        app.getSharedPreferences("runhelp", Context.MODE_PRIVATE).edit().putLong("vercode", 0).commit()
        assertTrue(RunGuideUtil.isFirstRunNewProgram(app))
        assertFalse(RunGuideUtil.isFirstRunNewProgram(app))
    }
}
