/*
 * The customer service chat run from its screens, as the app joins it, against the platform server
 * stand-in: login prompt, text, service reply and history, a failed send and its resend, photos
 * picked from a folder and sent, the viewer, the quick questions and the e-mail link.
 */
package com.obtafen.customerservice

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.view.album.AlbumActivity
import com.obtafen.customerservice.view.chat.ChatActivity
import com.obtafen.customerservice.view.review.ReviewActivity
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.HostMainActivity
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.UserTestBase
import com.obtafen.usermodule.ui.LoginActivity
import com.torbedex.crosstour.CTAppApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** MediaStore as the phone's media provider would answer: the paths of the files put in [files]. */
class MediaStoreStandIn : ContentProvider() {
    /**
     * Ignores projection, selection and sort, and returns one DATA row per file in list order.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { files.forEach { addRow(arrayOf(it.path)) } }
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    /**
     * Lives in the companion, so every provider instance shares one list; the photo test clears it
     * first.
     */
    companion object { val files = mutableListOf<File>() }
}

/**
 * The app's own Application class runs, so its setup is in place for the screens.
 */
@Config(application = CTAppApplication::class)
class ChatTest : UserTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the chat as the app does, for the logged-in account. */
    private fun openChat(): ActivityController<ChatActivity> {
        // The chat is started from a host activity, and the intent it launches is used to build
        // the chat.
        val host = Robolectric.buildActivity(HostMainActivity::class.java).setup().get()
        ChatActivity.startChatActivity(host, UserManager.getInstance().userAccount)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // The history is loaded asynchronously, so the screen only counts as open once it has
        // rows.
        waitFor("history") { chat.get().items.isNotEmpty() }
        return chat
    }

    /**
     * toList takes a copy, so tests read rows while the screen keeps changing items.
     */
    private val ChatActivity.rows get() = items.toList()

    private fun ChatActivity.row(record: RecordDataBean): View = findViewById<RecyclerView>(R.id.list).let {
        // Measures and lays out the list 20000 px tall so every row has a bound view holder; the
        // !! fails for an off-screen row.
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1080, 20000)
        it.findViewHolderForAdapterPosition(items.indexOf(record))!!.itemView
    }

    /** Sends text; the record shown for it. */
    private fun ChatActivity.send(text: String): RecordDataBean {
        type(R.id.et_chat, text)
        click(R.id.ll_send)
        // The returned record is the same object the screen holds, so tests later watch its status
        // change.
        waitFor("record shown") { rows.last().content == text }
        return rows.last()
    }

    /**
     * Counts only commits the server logged with the exact result 1000.
     */
    private fun commits() = server.log().count { it == "POST /feedback/commit -> 1000" }

    @Test
    fun loginPromptThenTextReplyHistoryQuickQuestionsAndMail() {
        assertEquals(ChatActivity::class.java, UserModuleRouter.customerActivity)
        val chat = openChat()
        val screen = chat.get()
        // Before login the chat shows the login panel and hides the input bar.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.activity_chat_room_ll_no_login).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cl_chat_bar).visibility)
        screen.click(R.id.activity_chat_room_btn_login)
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        signUp("kim@example.com")
        // Pausing and resuming makes the screen pick up the new login.
        chat.pause().resume()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cl_chat_bar).visibility)

        val sent = screen.send("My camera will not connect")
        waitFor("sent") { commits() == 1 }
        // The user's own text is userType 2, while the service reply in the history below is
        // userType 3.
        assertEquals(2, sent.userType)
        assertEquals("My camera will not connect", sent.content)
        assertEquals(View.GONE, screen.row(sent).findViewById<View>(R.id.iv_status).visibility)
        // Sending also adds a userType 4 row whose text starts with "Today ".
        assertTrue(screen.rows.any { it.userType == 4 && it.content.startsWith("Today ") })
        chat.pause().stop().destroy()

        // Reopened: the text and the service's reply to it are there.
        val again = openChat().get()
        // Keeps only user and service rows, dropping date and question rows.
        val history = again.rows.filter { it.userType == 2 || it.userType == 3 }.map { it.userType to it.content }
        assertEquals(listOf(2 to "My camera will not connect", 3 to "We received your feedback: My camera will not connect"), history)

        // The row with contentType 6 holds the quick questions and the mail link.
        val questions = again.row(again.rows.first { it.contentType == 6 })
        questions.findViewById<View>(R.id.tv_q1).performClick()
        // The question link is started from the application, while the mail intent comes from the
        // activity.
        val faq = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, faq.action)
        assertEquals(server.baseUrl() + "faq.html#q1", faq.dataString)
        questions.findViewById<View>(R.id.tv_email_us).performClick()
        val mail = shadowOf(again).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@vendor.example", mail.dataString)
    }

    @Test
    fun failedSendShowsItsStateAndATapResendsIt() {
        signUp("lee@example.com")
        // A daily limit of 0 makes the server refuse the commit.
        server.feedbackPerDay = 0
        val chat = openChat().get()
        val record = chat.send("Hello?")
        // The refusal sets status 504 on the record and shows its status icon.
        waitFor("failure shown") { record.status == 504 && chat.row(record).findViewById<View>(R.id.iv_status).visibility == View.VISIBLE }
        assertEquals("too much feedback today, try tomorrow", ShadowToast.getTextOfLatestToast())

        server.feedbackPerDay = 3
        // Tapping the icon resends the same record once the limit allows it.
        chat.row(record).findViewById<View>(R.id.iv_status).performClick()
        // The refused send was never logged with 1000, so the resend is the first commit.
        waitFor("resent") { commits() == 1 }
        waitFor("shown as sent") { record.status == 200 && chat.row(record).findViewById<View>(R.id.iv_status).visibility == View.GONE }
        // Resending updates the record in place rather than adding a row.
        assertEquals(record, chat.rows.last())
    }

    @Test
    fun picksPhotosFromAFolderSendsThemAndOpensOneInTheViewer() {
        // Writes a real 40 by 30 PNG under the app's files folder.
        fun photo(path: String) = File(app.filesDir, path).apply {
            parentFile!!.mkdirs()
            ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this)
        }
        MediaStoreStandIn.files.clear()
        // Two photos in DCIM/Trip and one in Pictures/Other make two folders.
        MediaStoreStandIn.files += listOf(photo("DCIM/Trip/a.png"), photo("Pictures/Other/c.png"), photo("DCIM/Trip/b.png"))
        // Registered under "media", MediaStore's authority, so the album's MediaStore queries
        // reach this provider.
        Robolectric.buildContentProvider(MediaStoreStandIn::class.java).create("media")
        signUp("max@example.com")
        val chat = openChat().get()
        chat.click(R.id.ll_add)
        chat.click(R.id.ll_func_img)
        val pick = shadowOf(chat).nextStartedActivityForResult
        val album = Robolectric.buildActivity(AlbumActivity::class.java, pick.intent).setup().get()

        album.click(R.id.activity_album_tv_folder)
        val folders = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_folder_rv_folder)
        // Measuring with unspecified size and then laying out makes the dialog's list bind its
        // rows.
        folders.measure(0, 0); folders.layout(0, 0, 1080, 1920)
        assertEquals(2, folders.adapter!!.itemCount)
        // The first folder is Trip, which holds two of the three photos.
        folders.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val grid = album.findViewById<RecyclerView>(R.id.activity_album_rv_media)
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        assertEquals(2, grid.adapter!!.itemCount)
        // Position 1 is tapped before position 0; the b-then-a order expected below matches the
        // tap order.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        album.click(R.id.activity_album_tv_send)
        val result = shadowOf(album)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Robolectric does not return activity results on its own, so the album's result is handed
        // to the chat.
        shadowOf(chat).receiveResult(pick.intent, result.resultCode, result.resultIntent)

        // Both photos go out in one commit after two uploads.
        waitFor("uploaded and sent") { commits() == 1 }
        val photos = chat.rows.filter { it.contentType == 2 }
        assertEquals(listOf("b.png", "a.png").map { File(app.filesDir, "DCIM/Trip/$it").path }, photos.map { it.content })
        assertEquals(2, server.log().count { it == "PUT /feedback/upload -> 1000" })

        chat.row(photos[0]).findViewById<View>(R.id.iv_content).performClick()
        val viewer = Robolectric.buildActivity(ReviewActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        val image = viewer.findViewById<ImageView>(R.id.activity_review_iv_image)
        // The viewer loads the image asynchronously, so the drawable is polled.
        waitFor("photo shown") { image.drawable != null }
    }
}
