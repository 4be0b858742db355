/*
 * Base for the main screen that watches the device connection and the storage permission and
 * handles leaving the app. A lost connection releases ConnectProvider and posts to
 * lostConnectLiveData, which camera screens observe. Each resume compares the storage permission
 * with the last known value and sends a change event only when it differs. The back key must be
 * pressed twice within two seconds to exit.
 */
package com.solvafen.core.base

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.util.Log

import com.solvafen.core.dialog.showTips
import com.solvafen.core.event.RwritePermissionsChangeEvent
import com.solvafen.core.event.ShowHideNavigationEvent
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.frame.base.BaseViewModel
import com.obtafen.frame.channel.receiveEvent
import com.obtafen.frame.channel.sendEvent
import com.obtafen.frame.hasRWPermission

abstract class BaseMainActivity<BVM : BaseViewModel> : BaseAppActivity<BVM>() {
    var firstTime: Long = 0 //再点一次退出程序时间设置
    private val TAG = BaseMainActivity::class.java.simpleName
    /**
     * Starts false, so the first resume sends an event only if the permission is already granted.
     */
    private var hasRWPermissions = false


    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        // Navigation changes are applied only while this screen is in front, and events that
        // arrive in the background are dropped.
        receiveEvent<ShowHideNavigationEvent> {
            if (isFront()) showNavigation(it.show)
        }
        DeviceConnectManager.observeConnectSuccess(this) {
        }
        DeviceConnectManager.observeConnectFailed(this) {
        }

        DeviceConnectManager.observeConnecting(this) {
        }
        DeviceConnectManager.observeLostConnected(this) {
            Log.i(
                TAG,
                "设备断开连接，确保取消所有正在请求的网络接口Task，提示用户设备已断开"
            )
            // Releases the connection provider, then sets the lost-connection value that
            // BaseCameraActivity screens react to.
            ConnectProvider.release()
            CameraALiveDataManager.lostConnectLiveData.value = "Device lost connect"
        }
    }

    override fun onActivityResume() {
        super.onActivityResume()
        val hasRWPermission = hasRWPermission(context)
        Log.i(TAG, "Permission STORAGE is hasRW = $hasRWPermission")
        if (hasRWPermission != hasRWPermissions) {
            hasRWPermissions = hasRWPermission
            sendEvent(RwritePermissionsChangeEvent(hasRWPermission))
        }
    }


    /**
     * 根据回显事件进行界面状态的取舍
     */
    open fun showNavigation(show: Boolean) {}


    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Example: firstTime starts at 0, so a press at 10000 ms gives a gap above 2000, which
        // shows the tip and stores 10000. A second press at 11500 ms gives a gap of 1500, and the
        // app exits.
        if (secondTime - firstTime > 2000) {    //如果两次按键时间间隔大于2秒，则不退出
            showTips(
                supportFragmentManager,
                this,
                "Press try again to exit application",
                1500L
            )

            firstTime = secondTime//更新firstTime
        } else {
            // Sends the user to the home screen, releases the view model and then kills this
            // process rather than only finishing the activity.
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(startMain)
            viewModel.release()
            Process.killProcess(Process.myPid())
        }
    }

}
