/*
 * Account jobs through the module's screens against the platform server stand-in: first-run
 * pages, e-mail login and its refusals, registration and password reset by mail code, log-out,
 * a lost session, nickname and avatar.
 */
package com.obtafen.usermodule

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import com.obtafen.fastui.SuperToolbar
import com.obtafen.platformapi.bean.LoginBean
import com.obtafen.platformapi.bean.UserFileEntity
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.ui.AccountInfoActivity
import com.obtafen.usermodule.ui.EnterPassActivity
import com.obtafen.usermodule.ui.LoginActivity
import com.obtafen.usermodule.ui.ModifyNickNameActivity
import com.obtafen.usermodule.ui.ProductImprovementPlanActivity
import com.obtafen.usermodule.ui.RegisterActivity
import com.obtafen.usermodule.ui.SelectLoginActivity
import com.obtafen.usermodule.ui.SelectPictureActivity
import com.obtafen.usermodule.ui.TermsOfUserActivity
import com.obtafen.usermodule.ui.VerifyCodeActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

class AccountTest : UserTestBase() {
    /**
     * The cast fails if the test application is not a UserTestApp; its events list records session
     * callbacks checked below.
     */
    private val app get() = RuntimeEnvironment.getApplication() as UserTestApp

    @Test
    fun firstRunTermsThenImprovementPlanThenMain() {
        val terms = Robolectric.buildActivity(TermsOfUserActivity::class.java).setup().get()
        // Back on the terms screen does not finish it, so the terms cannot be skipped.
        terms.onBackPressed()
        assertFalse(terms.isFinishing)
        terms.click(R.id.btnAgree)
        val next = shadowOf(terms).nextStartedActivity
        // Agreeing opens the improvement plan screen, built next from that same intent.
        assertEquals(ProductImprovementPlanActivity::class.java.name, next.component!!.className)
        val plan = Robolectric.buildActivity(ProductImprovementPlanActivity::class.java, next).setup().get()
        plan.click(R.id.btnAgree)
        assertEquals(HostMainActivity::class.java.name, shadowOf(plan).nextStartedActivity.component!!.className)
        // Agreeing to the plan opens HostMainActivity and finishes both first-run screens.
        assertTrue(terms.isFinishing && plan.isFinishing)
    }

    @Test
    fun emailLoginAndItsRefusals() {
        signUp()
        // The session from signUp() is cleared so login starts signed out.
        UserManager.getInstance().cleanUserInfo()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        fun attempt(email: String, password: String): Int {
            // The status object is kept and waitFor checks identity (!==), so each attempt waits
            // for a newly posted result even when its code repeats the last one.
            val before = login.viewModel.loginStatus.value
            login.viewModel.emailLogin(email, password)
            waitFor { login.viewModel.loginStatus.value !== before }
            return login.viewModel.loginStatus.value!!.code
        }
        // An address not signed up gives 1055, a wrong password 1053, and an address without '@'
        // 1052.
        assertEquals(1055, attempt("bob@example.com", "secret1"))
        assertEquals(1053, attempt("ann@example.com", "wrong12"))
        assertEquals(1052, attempt("ann.example.com", "secret1"))
        // None of the refused attempts leaves a session behind.
        assertFalse(UserManager.getInstance().isLogin)
        login.type(R.id.et_login_email, "ann@example.com")
        login.type(R.id.et_login_password, "secret1")
        // Login through the form fields finishes the screen and stores the account.
        login.click(R.id.btn_submit)
        waitFor("login") { login.isFinishing }
        assertEquals("ann@example.com", UserManager.getInstance().userAccount)
    }

    @Test
    fun registerWithMailCodeThenResetPassword() {
        // The type extra chooses the flow: 0 here registers, 2 below resets the password.
        val register = Robolectric.buildActivity(RegisterActivity::class.java, Intent().putExtra("type", 0)).setup().get()
        register.type(R.id.et_register_email, "cat@example.com")
        // The agreement box is ticked before submitting the address.
        register.findViewById<CheckBox>(R.id.ck_agree_agreement).isChecked = true
        register.click(R.id.btn_submit)
        waitFor("mail code") { register.viewModel.registerStatus.value != null }
        // Each next screen is built from the intent its predecessor started, so the address
        // travels in those extras.
        val verify = Robolectric.buildActivity(VerifyCodeActivity::class.java, shadowOf(register).nextStartedActivity).setup().get()
        // mailedCode reads the code sent to this address.
        verify.type(R.id.et_verify_code, mailedCode("cat@example.com"))
        verify.click(R.id.btn_submit)
        val pass = Robolectric.buildActivity(EnterPassActivity::class.java, shadowOf(verify).nextStartedActivity).setup().get()
        pass.type(R.id.et_enter_password, "first-pass")
        pass.type(R.id.et_enter_confirm_password, "first-pass")
        pass.click(R.id.btn_submit)
        waitFor("registration") { pass.isFinishing }
        // Finishing registration also finishes the address and code screens.
        assertTrue(register.isFinishing && verify.isFinishing)
        assertEquals("cat@example.com", UserManager.getInstance().userAccount)

        // The same address again is refused; a reset by mail code changes the password.
        register.viewModel.requestRegisterCode("cat@example.com")
        // Asking again for an address that is already registered gives 1054.
        waitFor { register.viewModel.registerStatus.value!!.code == 1054 }
        val reset = Robolectric.buildActivity(RegisterActivity::class.java, Intent().putExtra("type", 2)).setup().get()
        reset.type(R.id.et_register_email, "cat@example.com")
        reset.findViewById<CheckBox>(R.id.ck_agree_agreement).isChecked = true
        reset.click(R.id.btn_submit)
        // 1000 marks the reset code as sent.
        waitFor("reset code") { reset.viewModel.registerStatus.value?.code == 1000 }
        val code = mailedCode("cat@example.com")
        val pass2 = Robolectric.buildActivity(EnterPassActivity::class.java, Intent().putExtra("account", "cat@example.com")
            .putExtra("code", "000000".takeIf { it != code } ?: "111111").putExtra("type", 1)).setup().get()
        pass2.type(R.id.et_enter_password, "second-pass")
        pass2.type(R.id.et_enter_confirm_password, "second-pass")
        pass2.click(R.id.btn_submit)
        // A wrong code gives 1057 and leaves the screen open.
        waitFor("wrong code refused") { pass2.viewModel.passRestStatus.value?.code == 1057 }
        pass2.intent.putExtra("code", code)
        // The right code is put into the same intent and a new screen is built from it, since the
        // first one already read its extras.
        val pass3 = Robolectric.buildActivity(EnterPassActivity::class.java, pass2.intent).setup().get()
        pass3.type(R.id.et_enter_password, "second-pass")
        pass3.type(R.id.et_enter_confirm_password, "second-pass")
        pass3.click(R.id.btn_submit)
        waitFor("reset") { pass3.isFinishing }
        // After the reset the old password gives 1053 and the new one 1000.
        assertEquals(1053, call<LoginBean> { UserApiManager.getInstance().emailLogin("cat@example.com", "first-pass", it) }.code)
        assertEquals(1000, call<LoginBean> { UserApiManager.getInstance().emailLogin("cat@example.com", "second-pass", it) }.code)
    }

    @Test
    fun logOutAndLostSessionsGoToTheLoginChooser() {
        signUp()
        val account = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
        account.click(R.id.btn_log_out)
        // Log-out finishes the account screen and ends the session.
        waitFor("log-out") { account.isFinishing }
        assertFalse(UserManager.getInstance().isLogin)

        // A 1 ms token lifetime plus the 5 ms sleep makes the fresh token stale before the next
        // request, which gets 1002.
        server.tokenLifetimeMillis = 1
        call<LoginBean> { UserApiManager.getInstance().emailLogin("ann@example.com", "secret1", it) }
        Thread.sleep(5)
        assertEquals(1002, call<UserFileEntity> { UserApiManager.getInstance().generateFileDownloadSignUrl(it) }.code)
        // The app must record exactly one event, tokenExpired, then drop the session and start the
        // login chooser.
        waitFor("token expiry") { app.events == listOf("tokenExpired") }
        assertFalse(UserManager.getInstance().isLogin)
        assertEquals(SelectLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        server.tokenLifetimeMillis = 60_000
        call<LoginBean> { UserApiManager.getInstance().emailLogin("ann@example.com", "secret1", it) }
        // Saves the first token, logs in again, then puts the first token back, so log-out is sent
        // with a replaced token and gets 1003 plus an otherLogin event.
        val stale = UserManager.getInstance().token
        call<LoginBean> { UserApiManager.getInstance().emailLogin("ann@example.com", "secret1", it) }
        UserManager.getInstance().saveUser(stale, UserManager.getInstance().user)
        assertEquals(1003, call<Any> { UserApiManager.getInstance().logOut(it) }.code)
        waitFor("other login") { app.events.last() == "otherLogin" }
    }

    @Test
    fun editNicknameAndChangeAvatar() {
        signUp()
        val nick = Robolectric.buildActivity(ModifyNickNameActivity::class.java).setup().get()
        nick.type(R.id.et_nick_name, "Annie")
        (nick.findViewById<SuperToolbar>(R.id.titlebar).getChildAt(2)).performClick()
        waitFor("nickname") { nick.isFinishing }
        assertEquals("Annie", UserManager.getInstance().user.nickname)

        // The read permission is granted before the screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val picture = Robolectric.buildActivity(SelectPictureActivity::class.java).setup().get()
        // The option is taken from the latest dialog, then the pick request is read from the
        // started activities.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_take_pic).performClick()
        val pick = shadowOf(picture).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // A small file whose bytes are returned as both the picked and the cropped image.
        val png = File(app.cacheDir, "avatar.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3)) }
        shadowOf(picture).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        val crop = shadowOf(picture).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        // The crop result is returned after the pick, matching the order in which the screen
        // started them.
        shadowOf(picture).receiveResult(crop.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        waitFor("upload") { picture.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(picture).resultCode)
        val photo = UserManager.getInstance().user.photo
        assertTrue(photo.startsWith(server.baseUrl()))
        // The new photo address lies on the test server, and the bytes downloaded from it match
        // the file that was picked.
        assertArrayEquals(png.readBytes(), URL(photo).readBytes())
    }
}
