/*
 * Two-page horizontal guide that shows how to connect a camera: first turn the camera on, then
 * open Wi-Fi. configureRecyclerView fills the page list and attaches it to a paged horizontal
 * RecyclerView. configureClickEvents lets the continue button step through the pages through
 * onSelected, which keeps currentItem, the indicator text and the button label in step. On the
 * last page, the button opens the system Wi-Fi settings and closes both guide screens. A device
 * connection reported by DeviceConnectManager closes the screen at any point.
 */
package com.torbedex.crosstour.ui.guide

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.core.base.BaseAppActivity
import com.android.utilkit.extensions.clickWithDuration
import com.android.utilkit.startWifiSettings
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.recyclerview.OnViewPagerListener
import com.obtafen.fastui.recyclerview.ViewPagerLayoutManager
import com.obtafen.frame.EmptyViewModel
import com.obtafen.frame.helper.ActivityManageHelper
import com.torbedex.crosstour.R
import com.camera.resource.GlobalThemeConfig
import com.landerex.actioncamera.datamodel.ConnectHelpDataModel

class ConnectHelpActivity : BaseAppActivity<EmptyViewModel>() {
    /////////////////////////////////////////////////////////////////////////////
    // Fields
    /////////////////////////////////////////////////////////////////////////////
    /**
     * data repository
     */
    private val connectHelpDataModelList: MutableList<ConnectHelpDataModel> = mutableListOf()

    /**
     * recycler view's adapter
     */
    var connectHelpAdapter: ConnectHelpAdapter? = null

    /**
     * recycler view's layout manager
     */
    var layoutManager: ViewPagerLayoutManager? = null

    /**
     * index of the current item
     */
    private var currentItem = 0

    /////////////////////////////////////////////////////////////////////////////
    // Override Message Methods
    /////////////////////////////////////////////////////////////////////////////
    override fun bindLayout(): Int {
        return R.layout.activity_connect_help
    }

    override fun bindViewModel(): EmptyViewModel {
        return EmptyViewModel(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        darkMode(this, GlobalThemeConfig.darkMode)
        immersive(this)
        val titleBar = findViewById<com.obtafen.fastui.SuperToolbar>(R.id.titlebar)
        titleBar.statusPadding()

        configureRecyclerView()
        configureClickEvents()

        // Registered with this activity as owner, so the guide closes as soon as a device
        // connection succeeds.
        DeviceConnectManager.observeConnectSuccess(this) {
            finish()
        }
    }

    override fun onActivityResume() {
    }

    override fun onActivityPause() {
    }

    override fun onActivityDestroy() {
    }

    /////////////////////////////////////////////////////////////////////////////
    // Configure RecyclerView
    /////////////////////////////////////////////////////////////////////////////
    /**
     * configure recycler view
     */
    private fun configureRecyclerView() {
        // Page order matters: boot camera is index 0 and open Wi-Fi is index 1, the last page,
        // where the button switches to the connect action; adding a page moves that point.
        connectHelpDataModelList.add(
            ConnectHelpDataModel(
                R.drawable.help_boot_animation,
                false,
                getString(R.string.connect_help_boot_camera_title),
                getString(R.string.connect_help_boot_camera_content)
            )
        )
        connectHelpDataModelList.add(
            ConnectHelpDataModel(
                R.drawable.help_wifi_animation,
                false,
                getString(R.string.connect_help_open_wifi),
                getString(R.string.connect_help_open_wifi_guide)
            )
        )

        // configure adapter
        connectHelpAdapter = ConnectHelpAdapter(context, connectHelpDataModelList)

        // Paged layout manager, so one guide step fills the view and scrolling snaps between
        // steps.
        layoutManager = ViewPagerLayoutManager(this, LinearLayoutManager.HORIZONTAL)

        (findViewById<RecyclerView>(R.id.rv)).layoutManager = layoutManager
        (findViewById<RecyclerView>(R.id.rv)).adapter = connectHelpAdapter
        (findViewById<RecyclerView>(R.id.rv)).scrollToPosition(currentItem)
        // Keep the selection in step when the user swipes between pages.
        layoutManager?.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {}
            override fun onPageRelease(isNext: Boolean, position: Int) {}
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                if (position != currentItem) onSelected(position, false)
            }
        })
    }

    /////////////////////////////////////////////////////////////////////////////
    // Configure Events
    /////////////////////////////////////////////////////////////////////////////
    /**
     * configure its events
     */
    private fun configureClickEvents() {
        // 点击继续按钮后的行为
        (findViewById<Button>(R.id.bt_continue)).clickWithDuration {
            // With two pages, the first tap at index 0 passes 0 < 1 and moves to page 1; the next
            // tap matches 1 == 1 and takes the connect branch.
            if (currentItem < connectHelpDataModelList.size - 1) {
                // Pre-increment passes the new index, so onSelected scrolls to the next page and
                // updates the labels for it.
                onSelected(++currentItem, true)
            } else if (currentItem == connectHelpDataModelList.size - 1) {
                (findViewById<Button>(R.id.bt_continue)).text =
                    getString(R.string.goto_connect)

                // prompt to connect
                startWifiSettings(context)
                // Passes MatchDevGuideCoreActivity to ActivityManageHelper for finishing before
                // this screen finishes, so both guide screens close together once Wi-Fi settings
                // open.
                ActivityManageHelper.getInstance()
                    .finshActivities(MatchDevGuideCoreActivity::class.java)
                finish()
            }
        }

        (findViewById<SuperToolbar>(R.id.titlebar)).setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * On item selected callback
     */
    private fun onSelected(selection: Int, needSmooth: Boolean) {
        // update selection
        currentItem = selection

        // The indicator resource takes two arguments, the 1-based page number and the page count;
        // at index 1 of two pages it gets "2" and "2".
        var string = getString(R.string.indicator)
        string = string.format(
            currentItem.plus(1).toString(),
            connectHelpDataModelList.size.toString()
        )
        (findViewById<TextView>(R.id.tv_indicator)).text = string

        // update recycler view
        if (needSmooth) {
            (findViewById<RecyclerView>(R.id.rv)).smoothScrollToPosition(currentItem)
        }

        // Label rule: "continue" on every page before the last, "go to connect" on the last one.
        if (currentItem < connectHelpDataModelList.size - 1) {
            (findViewById<Button>(R.id.bt_continue)).text =
                getString(R.string.action_continue)
        } else if (currentItem == connectHelpDataModelList.size - 1) {
            (findViewById<Button>(R.id.bt_continue)).text =
                getString(R.string.goto_connect)
        }
    }
}
