/*
 * The start: runs the app under Robolectric the way a user opens it. The Application starts, then
 * the manifest's launcher activity; the first run passes the terms and improvement-plan pages to
 * Home, where the phone joins the WiFi of a camera stand-in (-Dcamera=icatch|hisi|mstar|allwinner,
 * hisi when not given) and Home connects to it and enters live preview; a later run goes straight
 * to Home. Each screen reached is printed and saved as a PNG under target/screens.
 */
package com.torbedex.crosstour

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.torbedex.crosstour.ui.MainActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppRun() {
    private var count = 0

    @Test
    fun start() {
        println("[start] Application ${app.javaClass.name}: first run ${app.isFistRunning()}")
        var screen = shot(launch())
        while (screen !is MainActivity) {
            screen.click(R.id.btnAgree)
            screen = shot(follow(screen))
        }
        connect(screen, System.getProperty("camera")?.takeIf { it.isNotEmpty() } ?: "hisi")
        println("[start] Home connected to the ${camera!!.chip} camera stand-in at ${camera!!.host}")
        shot(screen)
        screen.tap(R.id.frameLayoutEnterCamera)
        shot(follow(screen))
        println("[start] a later run")
        shot(home())
    }

    private fun shot(activity: Activity): Activity {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/${++count}-${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] screen $count: ${activity.javaClass.name} -> $file")
        return activity
    }
}
