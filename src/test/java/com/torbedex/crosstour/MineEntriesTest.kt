/*
 * What the Mine page leads to, from the app's start: the customer service chat for the signed-in
 * account, Facebook's login screen from the login chooser, the submit buttons of login and register
 * looking disabled until their fields are right, and About's follow links.
 */
package com.torbedex.crosstour

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.facebook.FacebookActivity
import com.facebook.internal.CallbackManagerImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obtafen.customerservice.view.chat.ChatActivity
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.ui.AboutActivity
import com.obtafen.usermodule.ui.LoginActivity
import com.obtafen.usermodule.ui.RegisterActivity
import com.obtafen.usermodule.ui.SelectLoginActivity
import com.obtafen.usermodule.ui.SetUpActivity
import com.torbedex.crosstour.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Each test starts on the main screen's Mine page, follows one entry and asserts on the screen it
 * opens or on the intent it starts, so a change to any entry's target breaks only its own test.
 */
class MineEntriesTest : AppRun() {

    /**
     * The bottom navigation switches to the Mine page before any entry is tapped. The activity is
     * returned so later steps can tap it and read what it started.
     */
    private fun mine(): MainActivity = home().also {
        it.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
    }

    @Test
    fun customerServiceAsksForLoginThenOpensTheChatForTheAccount() {
        val main = mine()
        main.tap(R.id.viewCustomerService)
        // With nobody signed in, the entry leads to the login chooser instead of the chat. signUp
        // and back return to the main screen signed in, so the second tap reaches the chat.
        next(main, SelectLoginActivity::class.java)
        signUp()
        back(main)
        main.tap(R.id.viewCustomerService)
        val chat = next(main, ChatActivity::class.java)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.cl_chat_bar).visibility)
        // The first item is read only after waitFor sees the list non-empty, since it fills after
        // the screen opens. That item's account must be the one signUp created.
        waitFor("history") { chat.items.isNotEmpty() }
        assertEquals("ann@example.com", chat.items.first().userAccount)
    }

    @Test
    fun facebookOpensItsLoginScreenWhoseResultComesToTheCallbackManager() {
        // Runs before the Mine page is built, so whatever it sets up is in place when the
        // chooser's Facebook entry is clicked.
        createProviders()
        val main = mine()
        main.tap(R.id.viewUser)
        val select = next(main, SelectLoginActivity::class.java)
        select.click(R.id.ll_login_facebook)
        // The Facebook login is started for a result, so nextStartedActivityForResult is read. Its
        // request code must be the login offset that the Facebook SDK's CallbackManagerImpl
        // matches when the result comes back.
        val login = shadowOf(select).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, login.intent.component!!.className)
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), login.requestCode)
    }

    /** The colour at the top middle of the submit button, as drawn. */
    private fun Activity.submitColour(): Int = findViewById<View>(R.id.btn_submit).let {
        // Draws the button into a bitmap of its own size and reads the pixel at half its width, 6
        // pixels down. For a 300 by 48 button that is pixel (150, 6). A zero width or height makes
        // createBitmap throw, so the button must be laid out first.
        Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888).apply { it.draw(Canvas(this)) }.getPixel(it.width / 2, 6)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun loginAndRegisterButtonsLookDisabledUntilTheirFieldsAreRight() {
        val main = mine()
        main.tap(R.id.viewUser)
        val select = next(main, SelectLoginActivity::class.java)
        select.click(R.id.ll_login_email)
        val login = next(select, LoginActivity::class.java)
        // Read before anything is typed, so this is the disabled colour that register's untouched
        // button must match later.
        val disabled = login.submitColour()
        login.type(R.id.et_login_email, "ann@example.com")
        login.type(R.id.et_login_password, "secret1")
        val enabled = login.submitColour()
        assertNotEquals(disabled, enabled)
        // The register link is clicked on the chooser, which stays open under the login screen, so
        // next reads what the chooser starts.
        select.click(R.id.tv_register)
        val register = next(select, RegisterActivity::class.java)
        assertEquals(disabled, register.submitColour())
        register.type(R.id.et_register_email, "ann@example.com")
        register.click(R.id.ck_agree_agreement)
        // Register is expected to look enabled with an email and the ticked agreement, with no
        // password typed, and then must match login's enabled colour exactly.
        assertEquals(enabled, register.submitColour())
    }

    @Test
    fun aboutFollowLinksOpenTheServicesPages() {
        val main = mine()
        main.tap(R.id.viewSettings)
        val setUp = next(main, SetUpActivity::class.java)
        setUp.tap(R.id.layoutAbout)
        val about = next(setUp, AboutActivity::class.java)
        // The follow pages are expected beside the terms page: removing the file name from
        // base/terms_of_service.html gives base/, so the two icons must open base/facebook.html
        // and base/youtube.html.
        val platform = UserModuleRouter.termsOfServiceHtmlUrl.removeSuffix("terms_of_service.html") // as the app started
        for ((icon, page) in listOf(R.id.follow_fb to "facebook.html", R.id.follow_youtube to "youtube.html")) {
            about.click(icon)
            // nextStartedActivity takes the intent off Robolectric's queue, so each pass of the
            // loop reads the intent of its own click.
            val view = shadowOf(about).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(platform + page, view.dataString)
        }
    }
}
