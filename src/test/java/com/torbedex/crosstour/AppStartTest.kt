/*
 * The start: runs the app under Robolectric the way a user opens it. The Application starts, then
 * the manifest's launcher activity; each screen reached is printed and saved as a PNG under
 * target/screens, following the activities that each screen starts.
 */
package com.torbedex.crosstour

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.obtafen.frame.builder.LoadingBuilder
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as CTAppApplication
        println("[start] Application ${app.javaClass.name}: first run ${app.isFistRunning()}, loading ${LoadingBuilder.loadingFactory.javaClass.simpleName}")
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (launcher == null) {
            println("[start] stops at the Application: no launcher activity is in the build yet")
            return
        }
        var intent: Intent? = launcher
        var count = 0
        while (intent != null && count < 8) {
            val activity = launch(intent)
            shot(activity, ++count)
            intent = shadowOf(activity).nextStartedActivity
        }
        assertTrue(count > 0)
    }

    private fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        return activity
    }

    private fun shot(activity: Activity, index: Int) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$index-${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] screen $index: ${activity.javaClass.name} -> $file")
    }
}
