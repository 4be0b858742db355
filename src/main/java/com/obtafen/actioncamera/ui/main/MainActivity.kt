/*
 * Hosts the app's main screen: three fragments (device, local album, user) sit in a ViewPager that
 * cannot be swiped and is switched only by a custom bottom tab bar. Before the content view is
 * set, the window is made to draw under a transparent status bar. onResume and onPause toggle
 * isAppVisible, which decides whether recvRxEvents acts on share events. onResume also asks the
 * presenter to remind about the last download. Back must be pressed twice within 2000 ms to leave,
 * which releases the camera case and kills the process.
 */
package com.obtafen.actioncamera.ui.main

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.dialogFactory.remindShareLastDownload
import com.obtafen.actioncamera.rxEvents.NotifyUserShareDownloadFiles
import com.obtafen.actioncamera.ui.LocalCameraAlbumGroupFragment
import com.obtafen.actioncamera.ui.device.fragment.DeviceFragment
import com.obtafen.actioncamera.ui.user.fragment.UserFragment
import com.obtafen.actioncamera.widget.TestRepeatTab
import com.obtafen.coreManager.base.BaseCoreActivity
import com.obtafen.coreManager.contract.MainViewContract
import com.obtafen.coreManager.user.CameraUserManager
import com.talbelia.fastdev.adapter.ViewpagerAdapter
import com.talbelia.fastdev.utils.BarModeColorUtils
import kotlinx.android.synthetic.main.activity_main.*
import m.mifan.acase.core.CameraCompat
import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

class MainActivity : BaseCoreActivity<MainPresenter, MainViewContract.View>(), MainViewContract.View {
    private var mNavigationController: NavigationController? = null
    /**
     * True only between onResume and onPause; share events arriving while false are dropped, not
     * queued.
     */
    var isAppVisible: Boolean = false


    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= 19) {
            val window = window
            val decorView = window.decorView
            //lay out content behind the status bar
            decorView.systemUiVisibility = 1280
        }
        setTransparentForWindow(this)

    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_main
    }

    override fun initPresenter(): MainPresenter? {
        return MainPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        swipeBack(false)
        val fragmentList = java.util.ArrayList<Fragment>()
        val deviceFragment = DeviceFragment.newInstance()
        fragmentList.add(deviceFragment)

        val local = LocalCameraAlbumGroupFragment.newInstance(0)
        fragmentList.add(local)

        val userFragment = UserFragment.newInstance()
        fragmentList.add(userFragment)

        //Prohibit Scrollable
        viewPager.adapter = ViewpagerAdapter(getSupportFragmentManager(), fragmentList)
        // With three pages, a limit of 2 keeps every fragment alive whichever page is selected.
        viewPager.offscreenPageLimit = 2
        viewPager.currentItem = 0
        viewPager.setScrollble(false)
        //导航
        mineView = newItem_test(R.drawable.nav_menu_me_off, R.drawable.nav_menu_me_on) as TestRepeatTab

        // The third tab is the mineView instance itself, so hasUnReadMessage changes the tab
        // actually shown; mineView must be assigned before this build.
        mNavigationController = mTab.custom()
            .addItem(newItem_test(R.drawable.nav_menu_device_off, R.drawable.nav_menu_device_on))
            .addItem(newItem_test(R.drawable.nav_menu_gallery_off, R.drawable.nav_menu_gallery_on))
            .addItem(mineView!!).enableAnimateLayoutChanges().build()
        // Links tab selection to pages; since swiping is off, the tabs are the only way to change
        // page.
        mNavigationController!!.setupWithViewPager(viewPager)

    }

    /**
     * Null until initView runs; hasUnReadMessage dereferences it with !!, so it must not be called
     * earlier.
     */
    var mineView: TestRepeatTab? = null

    /**
     * Takes the unchecked and checked drawable resource ids for the tab icon.
     */
    private fun newItem_test(drawable: Int, checkedDrawable: Int): BaseTabItem {

        val tabItem = TestRepeatTab(this)
        tabItem.initialize(drawable, checkedDrawable)
        return tabItem
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun render() {

    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    var firstTime:Long=0



    /**
     * Any event other than NotifyUserShareDownloadFiles is ignored here.
     */
    override fun recvRxEvents(rxPostEvent:Any ) {
        if(rxPostEvent is NotifyUserShareDownloadFiles && isAppVisible){
            //通知用户分享文件：在APP内,可以通過這個event監聽到網絡文件下載完成同時提示用戶共享文件
            CameraUserManager.getDefault().doShareCacheWillLocalFiles()
        }
    }

    //通知用戶分享下載的文件
    override fun onResume() {
        super.onResume()

        isAppVisible = true
        // Runs on every resume, not only on first start.
        mPresenter.remindShareLastDownloadFile()
    }

    override fun onPause() {
        super.onPause()

        isAppVisible = false
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun netReConnected(connectType: Int, connectName: String) {

    }

    override fun netDisConnected() {

    }

    override fun onBackPressed() {

        val secondTime = System.currentTimeMillis()
        // Example: firstTime 0, press at 10000 ms gives 10000 > 2000, so the hint shows and
        // firstTime becomes 10000; a press at 11500 gives 1500, so the app exits. A gap of exactly
        // 2000 also exits.
        if (secondTime - firstTime > 2000) {
            showDefaultSnackbar("Press again to exit the app.")
            firstTime = secondTime
        } else {
            // Brings the home screen to the front before the process is killed.
            val i = Intent(Intent.ACTION_MAIN)
            i.addCategory(Intent.CATEGORY_HOME)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(i)
            // The camera case is released here because killProcess ends the process without
            // further lifecycle callbacks.
            CameraCompat.getCase().release()
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    override fun remindShareLastDownloadFile() {
        // Shows the reminder through this activity's support fragment manager.
        remindShareLastDownload(context, getSupportFragmentManager())
    }

    fun setBottomTabMenuVisible(visible:Int){
        // Expects a View visibility constant such as View.VISIBLE or View.GONE.
        mTab.visibility = visible
    }

    /**
     * Status bar text colour follows the theme factory's statuBarUseDart flag.
     */
    override fun renderTheme() {
        //狀態欄文本顏色跟隨主題設置
        BarModeColorUtils.setStatusTextColor(themeFactory.statuBarUseDart,activity)


    }

    fun showDefaultSnackbar(tips: String?) {
        // A null tips throws here because of !!.
        val mysnackbar = Snackbar.make(rootView, tips!!, Snackbar.LENGTH_SHORT)
        val snackbarView = mysnackbar.view
        if (snackbarView != null) {
            // Replaces the default snackbar colours with a blue-grey background and white text.
            snackbarView!!.setBackgroundColor(ContextCompat.getColor(context, R.color.md_blue_grey_300))
            val snackbar_text = snackbarView!!.findViewById<View>(R.id.snackbar_text) as TextView
            snackbar_text!!.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        mysnackbar.show()

    }

    fun hasUnReadMessage(have: Boolean) {
        mineView!!.setHasMessage(have)
    }

}
