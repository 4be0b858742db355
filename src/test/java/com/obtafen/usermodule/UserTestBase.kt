/*
 * What the user module's tests share: an application that sets up the module as the host app
 * does (context, router entries, host events over DataCleanManager), the platform server stand-in
 * on loopback with the base-address setting pointed at it, and helpers that wait for answers.
 */
package com.obtafen.usermodule

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.obtafen.frame.ContextHolder
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.LoginBean
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.platformserver.PlatformServer
import com.obtafen.usermodule.bean.FAQDataModel
import com.obtafen.usermodule.bean.LanguageBean
import com.obtafen.usermodule.imp.UserModuleEvent
import com.obtafen.usermodule.ui.SelectLoginActivity
import com.torbedex.crosstour.configure.DataCleanManager
import com.talbelia.rxhttp.callback.RequestCallback
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class HostMainActivity : Activity()

class UserTestApp : Application(), UserModuleEvent {
    val events = mutableListOf<String>()
    var language = 0

    override fun onCreate() {
        super.onCreate()
        ContextHolder.initial(this)
        UserModuleRouter.setMainActivityRouter(HostMainActivity::class.java)
        UserModuleRouter.termsOfServiceHtmlUrl = "about:blank#terms"
        UserModuleRouter.privacyPolicyHtmlUrl = "about:blank#privacy"
        UserModuleRouter.userExperienceImprovementPlanHtmlUrl = "about:blank#plan"
        UserModuleRouter.userModuleEvent = this
    }

    override fun clearCache() = DataCleanManager.clearAllCache(this)
    override fun getCacheSize(): String = DataCleanManager.getTotalCacheSize(this)
    override fun setLanguages(): MutableList<LanguageBean> = mutableListOf(LanguageBean("English", 0), LanguageBean("Deutsch", 1))
    override fun languageChange(type: Int) { language = type }
    override fun getLanguagePosition(): Int = language
    override fun setFAQ(): MutableList<FAQDataModel> = mutableListOf(FAQDataModel("How to connect?", "Join the camera's Wi-Fi."))

    // As the app's UserModuleDeal: a lost session sends the user to the login chooser.
    override fun otherLogin() = relogin("otherLogin")
    override fun tokenExpired() = relogin("tokenExpired")
    private fun relogin(why: String) {
        events.add(why)
        UserManager.getInstance().cleanUserInfo()
        startActivity(Intent(this, SelectLoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = UserTestApp::class)
abstract class UserTestBase {
    lateinit var server: PlatformServer

    @Before
    fun startServer() {
        server = PlatformServer(0).start()
        System.setProperty("platform.base.url", server.baseUrl())
        UserManager.getInstance().cleanUserInfo()
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [done] holds (answers come from the server on other threads). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The code the server would have mailed to [email] last, read from its log. */
    fun mailedCode(email: String): String =
        server.log().last { it.startsWith("mail to $email:") }.takeLast(6)

    fun <T> call(block: (RequestCallback<BaseResponse<T>>) -> Unit): BaseResponse<T> {
        var answer: BaseResponse<T>? = null
        block(object : RequestCallback<BaseResponse<T>>() {
            override fun requestSuccess(t: BaseResponse<T>) { answer = t }
            override fun requestFailed(code: Int, msg: String?) { answer = BaseResponse<T>().apply { this.code = code; this.msg = msg } }
        })
        waitFor("server answer") { answer != null }
        return answer!!
    }

    /** An account made through the platform API, signed in. */
    fun signUp(email: String = "ann@example.com", password: String = "secret1") {
        assertTrue(call<Any> { UserApiManager.getInstance().requestRegisterCode(email, it) }.isSuccess)
        assertTrue(call<LoginBean> { UserApiManager.getInstance().register(email, password, mailedCode(email), it) }.isSuccess)
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
}
