/*
 * Messages, warranty, settings and feedback through the module's screens (and the platform API for
 * feedback, whose screen is the app's) against the platform server stand-in.
 */
package com.obtafen.usermodule

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obtafen.frame.LoadResponse
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.MessagePage
import com.obtafen.platformapi.bean.WarrantyBean
import com.obtafen.platformapi.body.FeedbackCommitBodyV2
import com.obtafen.platformapi.feedback.FeedbackManager
import com.obtafen.platformapi.message.MessageManager
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.usermodule.bean.MessageInfo
import com.obtafen.usermodule.ui.AboutActivity
import com.obtafen.usermodule.ui.AddWarrantyActivity
import com.obtafen.usermodule.ui.ApplyWarrantyActivity
import com.obtafen.usermodule.ui.LanguageActivity
import com.obtafen.usermodule.ui.MessageDetailActivity
import com.obtafen.usermodule.ui.MessageListActivity
import com.obtafen.usermodule.ui.ReadAllEventListener
import com.obtafen.usermodule.ui.SetUpActivity
import com.obtafen.usermodule.util.MMKVManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class ServicesTest : UserTestBase() {
    /**
     * Registers a warranty for the given order with the signed-in account. As the message test
     * asserts, each success adds a "Warranty registered" message on the server.
     */
    private fun apply(order: String) = call<WarrantyBean> {
        UserApiManager.getInstance().applyWarranty(order, "CT9000", "UNKNOWN", "ann@example.com", "UNKNOWN", 1, it)
    }

    /**
     * Reads the account's messages directly from the server, with the arguments as given, so
     * assertions can check the server apart from the screen.
     */
    private fun serverMessages() = call<MessagePage> { MessageManager.getInstance().loadMessageList(50, 0, 1, it) }.data.list

    /**
     * mDisplayList mixes String date headers with MessageInfo rows; this keeps only the messages.
     */
    private fun MessageListActivity.shown() = mDisplayList.filterIsInstance<MessageInfo>()

    @Test
    fun listReadDeleteReadAllDeleteAllMessages() {
        signUp()
        apply("A-1")
        apply("A-2")
        val list = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        // Sign-up's welcome message plus one per apply gives three.
        waitFor("messages") { list.shown().size == 3 }
        // The welcome message was made first and is listed last, after the two warranty messages.
        assertEquals(listOf("Warranty registered", "Warranty registered", "Welcome"), list.shown().map { it.title })
        assertTrue(mDisplayHeaders(list) >= 1)

        val first = list.shown().first()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView creates view holders only after measure and layout, so without this
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        // The adapter position is the index in the full mDisplayList, which counts headers, not
        // the index in shown().
        rows.findViewHolderForAdapterPosition(list.mDisplayList.indexOf(first))!!.itemView.findViewById<View>(R.id.layoutMessage).performClick()
        // Robolectric does not launch the started activity, so the detail screen is built from the
        // Intent the list recorded.
        val detail = Robolectric.buildActivity(MessageDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals(first.title, detail.findViewById<TextView>(R.id.activity_faq_tv_title).text.toString())
        // Opening the detail marks the message read on the server; the answer arrives
        // asynchronously, so the server is polled.
        waitFor("read") { serverMessages().first { it.get("id").asInt == first.id }.get("isRead").asBoolean }

        rows.findViewHolderForAdapterPosition(list.mDisplayList.indexOf(first))!!.itemView.findViewById<View>(R.id.layoutDelete).performClick()
        waitFor("delete") { list.shown().size == 2 }
        // The delete also reached the server, not only the screen.
        assertEquals(2, serverMessages().size)

        // The listener's callbacks are called directly on a new instance wrapping the list.
        ReadAllEventListener(list).onSave()
        waitFor("read all") { serverMessages().all { it.get("isRead").asBoolean } }
        // The list reloads after read-all, so it must reach both the right size and the read
        // flags.
        waitFor { list.shown().size == 2 && list.shown().all { it.isRead } }
        ReadAllEventListener(list).onDeleteAll()
        // The no-news layout is the screen's empty state.
        waitFor("delete all") { list.findViewById<LinearLayout>(R.id.ll_no_news).visibility == View.VISIBLE }
        assertTrue(list.shown().isEmpty())
        assertTrue(serverMessages().isEmpty())
    }

    /**
     * Header entries are the Strings in mDisplayList.
     */
    private fun mDisplayHeaders(list: MessageListActivity) = list.mDisplayList.count { it is String }

    @Test
    fun applyForWarrantyAndSeeItsCard() {
        signUp()
        val cards = Robolectric.buildActivity(AddWarrantyActivity::class.java).setup().get()
        assertTrue(cards.findViewById<TextView>(R.id.tv_tips).text.isNotEmpty())
        cards.click(R.id.btn_submit)
        val form = Robolectric.buildActivity(ApplyWarrantyActivity::class.java, shadowOf(cards).nextStartedActivity).setup().get()
        // The form loads the supported products from the server before the picker can offer them.
        waitFor("products") { form.cacheSupportProductList.isNotEmpty() }
        // The email is prefilled from the account created by signUp.
        assertEquals("ann@example.com", form.findViewById<TextView>(R.id.et_email).text.toString())
        form.findViewById<View>(R.id.et_product_name).performClick()
        val picker = ShadowDialog.getLatestDialog()
        val choices = picker.findViewById<RecyclerView>(R.id.dialog_list_rv_choose)
        choices.measure(0, 0); choices.layout(0, 0, 800, 2000)
        // The third choice in the picker is CT8500.
        choices.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("CT8500", form.findViewById<TextView>(R.id.et_product_name).text.toString())
        form.type(R.id.et_order, "ORDER-7")
        form.click(R.id.done)
        // A successful application finishes the form.
        waitFor("application") { form.isFinishing }

        // The cards screen is not resumed by this test, so its view model reload is called
        // directly.
        cards.viewModel.loadWarranties()
        waitFor("cards") { (cards.viewModel.warranties.value as? LoadResponse.Success)?.data?.size == 1 }
        val pager = cards.findViewById<ViewPager>(R.id.viewPager)
        // ViewPager creates its pages only after measure and layout.
        pager.measure(0, 0); pager.layout(0, 0, 1080, 600)
        assertEquals(View.VISIBLE, pager.visibility)
        assertEquals("CT8500", pager.getChildAt(0).findViewById<TextView>(R.id.tv_device_name).text.toString())
        assertEquals(1, pager.adapter!!.count)
    }

    @Test
    fun settingsCacheSwitchesLanguageAbout() {
        // The test application's getCacheSize and clearCache go through DataCleanManager.
        val app = RuntimeEnvironment.getApplication() as UserTestApp
        File(app.cacheDir, "junk.bin").writeBytes(ByteArray(2048))
        val setUp = Robolectric.buildActivity(SetUpActivity::class.java).setup().get()
        // 2048 bytes are 2048 / 1024 = 2.0 KB.
        assertEquals("2.0KB", setUp.findViewById<TextView>(R.id.tv_cache).text.toString())
        setUp.click(R.id.layoutCache)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_sure).performClick()
        assertFalse(File(app.cacheDir, "junk.bin").exists())
        // Confirming the dialog clears the cache, so the size drops to 0B.
        assertEquals("0B", app.getCacheSize())

        setUp.findViewById<SwitchCompat>(R.id.switchAuto).isChecked = true
        setUp.findViewById<SwitchCompat>(R.id.switchImprove).isChecked = false
        // Setting the switches writes to MMKVManager without any waiting.
        assertTrue(MMKVManager.getFirmwareAuto())
        assertFalse(MMKVManager.getImprovement())

        setUp.click(R.id.layoutLanguage)
        val language = Robolectric.buildActivity(LanguageActivity::class.java, shadowOf(setUp).nextStartedActivity).setup().get()
        val rows = language.findViewById<RecyclerView>(R.id.recyclerView)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        // Row 1 is "Deutsch", type 1 in the test app's setLanguages; languageChange stores it, and
        // the screen closes.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, app.language)
        assertTrue(language.isFinishing)

        setUp.click(R.id.layoutAbout)
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(setUp).nextStartedActivity).setup().get()
        assertEquals("1.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    /**
     * Uses FeedbackManager's Observables with blockingFirst, so no looper waiting is needed.
     */
    @Test
    fun feedbackWithUploadUntilTheDailyLimit() {
        signUp()
        val shot = File(RuntimeEnvironment.getApplication().cacheDir, "shot.jpg").apply { writeBytes(ByteArray(100) { it.toByte() }) }
        val feedback = FeedbackManager.getInstance()
        // Each round checks permission (1000), then commits a report with the photo attached.
        repeat(3) {
            assertEquals(1000, feedback.checkUserCanCommitFeedbackObs.blockingFirst().code)
            assertEquals(1000, feedback.commitFeedbackV2(FeedbackCommitBodyV2(1, 2, "ann@example.com", "Preview stutters $it", null), listOf(shot.path)).blockingFirst().code)
        }
        // After three commits the same check answers 1901.
        assertEquals(1901, feedback.checkUserCanCommitFeedbackObs.blockingFirst().code)
        // The server posts one type-7 message per commit, and each reply counts the attached
        // files.
        val replies = serverMessages().filter { it.get("type").asInt == 7 }
        assertEquals(3, replies.size)
        assertTrue(replies.first().get("content").asString.contains("1 file"))
    }
}
