/*
 * The main screen's jobs, each from the app's start: the first run through terms and improvement
 * plan, Home connecting to each chip's camera stand-in and losing it, the connection guides, the
 * bottom navigation with an album file opened, the Mine page, and double back to leave.
 */
package com.torbedex.crosstour

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.landerex.actioncamera.camerapreview.SimplePreViewLayoutActivity
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.frame.channel.sendEvent
import com.obtafen.usermodule.ui.AccountInfoActivity
import com.obtafen.usermodule.ui.AddWarrantyActivity
import com.obtafen.usermodule.ui.MessageListActivity
import com.obtafen.usermodule.ui.ProductImprovementPlanActivity
import com.obtafen.usermodule.ui.SelectLoginActivity
import com.obtafen.usermodule.ui.SetUpActivity
import com.obtafen.usermodule.ui.TermsOfUserActivity
import com.solvafen.core.dialog.TipsDialog
import com.solvafen.gallery.allFragments
import com.solvafen.gallery.event.PreviewFileEvent
import com.solvafen.gallery.itemAt
import com.solvafen.gallery.local.LocalAlbumGroupFragment
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.solvafen.gallery.filepreview.MediaFilePreviewActivity
import com.torbedex.crosstour.icatchplayfile.ICatchRemoteVideoPlayerActivity
import com.torbedex.crosstour.ui.MainActivity
import com.torbedex.crosstour.ui.guide.ConnectHelpActivity
import com.torbedex.crosstour.ui.guide.MatchDevGuideCoreActivity
import com.torbedex.crosstour.ui.guide.SupportCameraActivity
import com.torbedex.crosstour.ui.user.support.SupportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Each test starts from the app's launch and drives real screens. Started activities are checked
 * through Robolectric's intent queue unless next() is used to follow them.
 */
class MainScreenTest : AppRun() {

    @Test
    fun firstRunGoesThroughTermsAndPlanLaterRunsStraightHome() {
        // With no earlier run, launch() lands on the terms page; each agree button leads on to the
        // next page.
        val terms = launch() as TermsOfUserActivity
        terms.click(R.id.btnAgree)
        val plan = next(terms, ProductImprovementPlanActivity::class.java)
        plan.click(R.id.btnAgree)
        next(plan, MainActivity::class.java)
        // Starting again goes straight to Home, which shows the not-connected status.
        val main = home()
        assertEquals(main.status(R.string.camera_isnot_connect), main.homeStatus())
    }

    @Test
    fun homeConnectsToEachCameraEntersPreviewAndLosesIt() {
        val main = home()
        // One Home goes through every chip in turn. Each round must begin disconnected, so losing
        // the previous camera has to clear the connection.
        for (chip in Cameras.chips) {
            assertFalse(DeviceConnectManager.isConnected())
            connect(main, chip)
            main.tap(R.id.frameLayoutEnterCamera)
            // Only the intent is checked here; the preview activity is not followed.
            assertEquals(SimplePreViewLayoutActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            wifi(false)
            waitFor("$chip lost") { main.homeStatus() == main.status(R.string.camera_isnot_connect) }
            assertTrue(main.tips().contains("Camera lost connected"))
            camera!!.stop()
            camera = null
        }
    }

    @Test
    fun guidesOpenWifiSettingsAndCloseOnceACameraConnects() {
        val main = home()
        main.tap(R.id.viewSupport)
        val list = next(main, SupportCameraActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.viewRecyclerView)
        // The support list has eight camera rows; row 0 opens the connection guide.
        assertEquals(8, rows.adapter!!.itemCount)
        rows.getChildAt(0).performClick()
        val guide = next(list, MatchDevGuideCoreActivity::class.java)
        guide.click(R.id.buttonManualConnect)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(guide).nextStartedActivity.action)
        // Child 2 of the guide's title bar opens the connection help.
        guide.findViewById<ViewGroup>(R.id.titlebar).getChildAt(2).performClick()
        val help = next(guide, ConnectHelpActivity::class.java)
        // Continue moves the help to page 2 of 2 and relabels the button. Pressing it again opens
        // WiFi settings and finishes both the help and the guide.
        help.tap(R.id.bt_continue)
        assertEquals("2/2", help.findViewById<TextView>(R.id.tv_indicator).text.toString())
        assertEquals(help.getString(R.string.goto_connect), help.findViewById<TextView>(R.id.bt_continue).text.toString())
        help.tap(R.id.bt_continue)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(help).nextStartedActivity.action)
        assertTrue(help.isFinishing && guide.isFinishing)

        // A second help is opened from the list. A camera connecting on Home must then close both
        // the list and the help.
        list.findViewById<ViewGroup>(R.id.viewTitlebar).getChildAt(2).performClick()
        val help2 = next(list, ConnectHelpActivity::class.java)
        connect(main, "hisi")
        assertTrue(list.isFinishing && help2.isFinishing)
    }

    @Test
    fun bottomNavigationAndAnAlbumFileOpening() {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Crosstour")
        // One 10-byte JPG in DCIM/Crosstour becomes the local album's only file.
        File(dir.apply { mkdirs() }, "A.JPG").writeBytes(ByteArray(10))
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Cached album data is dropped so the page scans the folder again with the new file and
        // the granted permissions.
        LocalAlbumDataManager.releaseStoreData()
        val main = home()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        val pager = main.findViewById<ViewPager2>(R.id.viewPager2)
        // Each bottom item must turn the pager to its page, including a return to a page already
        // visited.
        for ((item, page) in listOf(R.id.navigation_gallery to 1, R.id.navigation_mine to 2, R.id.navigation_home to 0, R.id.navigation_gallery to 1)) {
            nav.selectedItemId = item
            assertEquals(page, pager.currentItem)
        }
        waitFor("album") { main.allFragments().any { it is LocalAlbumGroupFragment && it.childFragmentList.all { c -> c.haveOnViewCreated } } }
        val all = main.allFragments().filterIsInstance<LocalAlbumGroupFragment>().single().childFragmentList[0]
        // Two items: the date header and the single JPG.
        waitFor("album file") { all.getAwesomeDataRecyclerView().recyclerView.adapter!!.itemCount == 2 }
        all.getAwesomeDataRecyclerView().recyclerView.itemAt(1).performClick()
        assertEquals(MediaFilePreviewActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val video = MediaInfo().apply { type = 2; name = "VID_0001.MP4"; path = "/VID_0001.MP4" }
        // A video sent as a PreviewFileEvent opens the iCatch remote player instead of the file
        // preview.
        sendEvent(PreviewFileEvent(mutableListOf(video), video, false))
        waitFor("player") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(ICatchRemoteVideoPlayerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun minePageLoggedOutThenLoggedIn() {
        val main = home()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
        // Taps the view and returns the class of the activity it started, consuming that intent so
        // the next call sees only its own.
        fun opens(id: Int) = main.tap(id).let { shadowOf(main).nextStartedActivity.component!!.className }
        assertEquals(main.getString(R.string.mine_log_in), main.findViewById<TextView>(R.id.viewNickname).text.toString())
        // While logged out, the user, messages and warranty rows all lead to the login choice, but
        // settings and support do not.
        for (id in listOf(R.id.viewUser, R.id.viewMessages, R.id.viewWarranty)) assertEquals(SelectLoginActivity::class.java.name, opens(id))
        assertEquals(SetUpActivity::class.java.name, opens(R.id.viewSettings))
        assertEquals(SupportActivity::class.java.name, opens(R.id.viewSupportCenter))

        // After signing up and coming back, the page shows the account and the same three rows
        // open their own screens.
        signUp()
        back(main)
        assertEquals("ann@example.com", main.findViewById<TextView>(R.id.viewAccount).text.toString())
        assertEquals(AccountInfoActivity::class.java.name, opens(R.id.viewUser))
        assertEquals(MessageListActivity::class.java.name, opens(R.id.viewMessages))
        assertEquals(AddWarrantyActivity::class.java.name, opens(R.id.viewWarranty))
    }

    @Test
    fun doubleBackLeaves() {
        val main = home()
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // The first back only shows the exit tip.
        assertEquals(listOf("Press try again to exit application"), main.tips())
        Thread.sleep(2100) // the screen reads the wall clock
        main.onBackPressed()
        // The sleep has passed the exit window, so this back counts as a new first press and
        // starts nothing.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // This press falls within the window after the previous one, so the app leaves by starting
        // the HOME category.
        main.onBackPressed()
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    /**
     * Texts of every TipsDialog the screen is showing, read from each dialog's viewTipText.
     */
    private fun MainActivity.tips() = allFragments().filterIsInstance<TipsDialog>().map { it.dialog!!.findViewById<TextView>(R.id.viewTipText).text.toString() }
}
