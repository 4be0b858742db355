/*
 * Support: the FAQ entries open and close; feedback asks for login when nobody is logged in, and
 * once logged in checks the message and the contact, sends, and stops at the server's daily limit.
 */
package com.torbedex.crosstour

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.usermodule.ui.LoginActivity
import com.torbedex.crosstour.ui.user.faq.FAQActivity
import com.torbedex.crosstour.ui.user.support.FeedbackActivity
import com.torbedex.crosstour.ui.user.support.SupportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class SupportTest : AppRun() {

    @Test
    fun faqEntriesOpenAndClose() {
        // Each test opens the Support screen directly, without going through the main screen.
        val support = start(SupportActivity::class.java)
        support.click(R.id.st_faq)
        val faq = next(support, FAQActivity::class.java)
        val list = faq.findViewById<RecyclerView>(R.id.rv)
        // Six FAQ entries are expected. getChildAt(0) is the first laid-out row, which is the
        // first entry while the list sits at its top.
        assertEquals(6, list.adapter!!.itemCount)
        val first = list.getChildAt(0)
        val answer = first.findViewById<View>(R.id.expandableLayout)
        assertEquals(View.GONE, answer.visibility)
        // Each tap on the title toggles the same answer view, GONE to VISIBLE and back.
        first.findViewById<View>(R.id.root_title).performClick()
        assertEquals(View.VISIBLE, answer.visibility)
        first.findViewById<View>(R.id.root_title).performClick()
        assertEquals(View.GONE, answer.visibility)
    }

    @Test
    fun feedbackNeedsLoginThenChecksAndSendsUntilTheDailyLimit() {
        val support = start(SupportActivity::class.java)
        support.click(R.id.st_feedback)
        // Unlike the Mine entries, feedback without login opens the email login screen, not the
        // chooser.
        next(support, LoginActivity::class.java)

        signUp()
        support.click(R.id.st_feedback)
        val feedback = next(support, FeedbackActivity::class.java)
        // After signUp the contact is filled with the account's email, yet send stays disabled
        // while the message is empty.
        assertEquals("ann@example.com", feedback.findViewById<android.widget.EditText>(R.id.ex_extend).text.toString())
        assertFalse(feedback.findViewById<View>(R.id.bt_next).isEnabled)
        // the message typed before the contact
        feedback.type(R.id.ex_extend, "")
        // The button must enable when the contact is typed after the message, not only the other
        // way round.
        feedback.type(R.id.et_edit, "Preview stutters")
        feedback.type(R.id.ex_extend, "ann@example.com")
        assertTrue(feedback.findViewById<View>(R.id.bt_next).isEnabled)
        // send expects the button enabled for any non-empty pair, so each check below comes from
        // the click and shows as a toast.
        fun send(message: String, contact: String) {
            feedback.type(R.id.ex_extend, contact)
            feedback.type(R.id.et_edit, message)
            assertTrue(feedback.findViewById<View>(R.id.bt_next).isEnabled)
            feedback.click(R.id.bt_next)
        }
        // A five-letter message is refused as too short and "ann@" as an invalid contact; a phone
        // number passes as a contact.
        send("short", "ann@example.com")
        assertEquals(feedback.getString(R.string.feedback_enter_more), ShadowToast.getTextOfLatestToast())
        send("Preview stutters", "ann@")
        assertEquals(feedback.getString(R.string.tips_invalid_contact), ShadowToast.getTextOfLatestToast())
        send("Preview stutters", "+4915112345678")
        // A successful send finishes the screen. The commit path must then appear in the test
        // server's log.
        waitFor("sent") { feedback.isFinishing }
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast())
        assertTrue(server.log().any { it.contains("feedback/commit") })

        // With one feedback already sent and the server's daily limit set to 1, the new screen's
        // send is refused with the server's text and the screen stays open. No contact is typed,
        // so the account's email is relied on.
        server.feedbackPerDay = 1
        val again = start(FeedbackActivity::class.java)
        again.type(R.id.et_edit, "Preview stutters again")
        again.click(R.id.bt_next)
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "too much feedback today, try tomorrow" }
        assertFalse(again.isFinishing)
    }
}
