/*
 * What the app's job tests share: the platform server stand-in on loopback with the app pointed at
 * it, screens started as the app starts them (each following the intent the last one sent), and
 * waiting for answers that come from other threads.
 */
package com.torbedex.crosstour

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.platformserver.PlatformServer
import com.talbelia.rxhttp.callback.RequestCallback
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.LoginBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
abstract class AppRun {
    lateinit var server: PlatformServer
    val app get() = RuntimeEnvironment.getApplication() as CTAppApplication

    @Before
    fun startServer() {
        server = PlatformServer(0).start()
        System.setProperty("platform.base.url", server.baseUrl())
        UserManager.getInstance().cleanUserInfo()
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [done] holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun <A : Activity> start(cls: Class<A>, intent: Intent = Intent(app, cls)): A =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The screen that [from] started last, which must be of [cls], started and shown. */
    fun <A : Activity> next(from: Activity, cls: Class<A>): A {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        assertEquals(cls.name, intent.component?.className)
        return start(cls, intent)
    }

    /** An account signed in through the platform API. */
    fun signUp(email: String = "ann@example.com") {
        var done = false
        val cb = { _: Any? -> done = true }
        UserApiManager.getInstance().requestRegisterCode(email, callback<Any>(cb))
        waitFor("code") { done }
        done = false
        val code = server.log().last { it.startsWith("mail to $email:") }.takeLast(6)
        UserApiManager.getInstance().register(email, "secret1", code, callback<LoginBean>(cb))
        waitFor("login") { done && UserManager.getInstance().isLogin }
    }

    private fun <T> callback(done: (Any?) -> Unit) = object : RequestCallback<BaseResponse<T>>() {
        override fun requestSuccess(t: BaseResponse<T>) = done(t)
        override fun requestFailed(code: Int, msg: String?) = done(msg)
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
}
